package com.garsatec.surecheck.dbtables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

/**
 * This class will have database operation related to BoilingPointofWaterPerAltitude_Table
 * 
 *
 */
public class BoilingPointofWaterPerAltitudeTable
{

 /**
  * This function will insert detail in BoilingPointofWaterPerAltitude_Table
  * @param iFeet
  * @param dFahrenheit
  * @param dCelsius
  */
 public static void insertInBoilingPointofWaterPerAltitudeTable(int iFeet,double dFahrenheit,double dCelsius)
 {
	 // Each insert runs on its own with no transaction, and a failure is only logged.
	 SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
	 try
	 {
		 ContentValues cv= new ContentValues();
		 cv.put("Feet", iFeet);
		 cv.put("Fahrenheit", dFahrenheit);
		 cv.put("Celsius", dCelsius);
	 
		 databaseLocal.insert("BoilingPointofWaterPerAltitude_Table", null, cv);
		 cv.clear();
	 }
	 catch(Exception e)
	 {
		PAREnumerations.log("v","printStackTrace", "Exception : "+e);
	 }
	 
 }	
 
 
 private BoilingPointofWaterPerAltitudeTable()
 {
		PAREnumerations.log("d","", "constructer");
 }
 
 
 /**
	 * This method will insert all the boiling point of water per altitude values when the table is empty
	 */
 public static void setBoilingPointofWaterPerAltitudeTableValues()
 {
	 // Seeds the reference table only when it is empty, so calling this again never adds duplicate
	 // rows.
	 if(BoilingPointofWaterPerAltitudeTable.getCount() == 0)
	 {
	 		// Rows go in 250 ft steps up to 5000 ft, then 5000 ft steps up to 20000 ft. Each row
	 		// pairs the water boiling point in Fahrenheit with the same point in Celsius, for
	 		// example 1000 ft gives 210.1 F and 98.9 C.
	 		insertInBoilingPointofWaterPerAltitudeTable(0,212.0,100.0);
		 
		 	insertInBoilingPointofWaterPerAltitudeTable(250,211.5,99.7);
		 
		 	insertInBoilingPointofWaterPerAltitudeTable(500,211, 99.5);
		 
		 	insertInBoilingPointofWaterPerAltitudeTable (750,210.5, 99.2);
		 
		 	insertInBoilingPointofWaterPerAltitudeTable (1000,210.1,98.9);
			
		   	insertInBoilingPointofWaterPerAltitudeTable (1250,209.6, 98.6);
			
		   	insertInBoilingPointofWaterPerAltitudeTable (1500,209.1,98.4);
			
		   	insertInBoilingPointofWaterPerAltitudeTable (1750,208.6, 98.1);
			
		   	insertInBoilingPointofWaterPerAltitudeTable (2000,208.1, 97.8);
			
		   	insertInBoilingPointofWaterPerAltitudeTable (2250,207.6, 97.6);
			
		   	insertInBoilingPointofWaterPerAltitudeTable (2500,207.2, 97.3);
			
		   	insertInBoilingPointofWaterPerAltitudeTable (2750,206.7, 97.1);
			
		   	insertInBoilingPointofWaterPerAltitudeTable (3000,206.2, 96.8);
			
		   	insertInBoilingPointofWaterPerAltitudeTable (3250,205.7, 96.5);
			
		   	insertInBoilingPointofWaterPerAltitudeTable (3500,205.3, 96.3);
			
		   	insertInBoilingPointofWaterPerAltitudeTable (3750,204.8, 96.0);
			
		   	insertInBoilingPointofWaterPerAltitudeTable (4000,204.3, 95.7);
			
		   	insertInBoilingPointofWaterPerAltitudeTable (4250,203.8, 95.5);
			
		   	insertInBoilingPointofWaterPerAltitudeTable (4500,203.4, 95.2);
			
		   	insertInBoilingPointofWaterPerAltitudeTable (4750,202.9, 94.9);
			
		   	insertInBoilingPointofWaterPerAltitudeTable (5000,202.4, 94.7);
			
		   	insertInBoilingPointofWaterPerAltitudeTable (10000,193.2, 89.6);
			
		   	insertInBoilingPointofWaterPerAltitudeTable (15000,184.4, 84.7);
			
		   	insertInBoilingPointofWaterPerAltitudeTable (20000,175.9, 79.9);
	    }
 }
 
 /**
 	 * This method will return the number of records from the  BoilingPointofWaterPerAltitude_Table
 	 * @return
 	 * */
	 public static int getCount()
	 {
		 int count = 0;
		 SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
			 
			try	
			{
				// Fetches every row just to count them.
				Cursor cursorTest = databaseLocal.rawQuery("SELECT * FROM BoilingPointofWaterPerAltitude_Table", new String[]{});
		        count = cursorTest.getCount();
		        cursorTest.close();
		    }
			catch(Exception e)
			{
				PAREnumerations.log("v","printStackTrace", "Exception : "+e);
			}
		    return count;
	 }
 
 	/**		**************	Description for getRecordFromBoilingPointofWaterPerAltitudeTable ************** 	*/
	/**
	 * This method will return all the records from the  BoilingPointofWaterPerAltitude_Table
	 * @return
	 * */
	public static Cursor getRecordFromBoilingPointofWaterPerAltitudeTable()
	{
			Cursor c1 = null;
			SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
			 try
			 {
				 c1 =databaseLocal.rawQuery("SELECT Feet,Fahrenheit,Celsius FROM BoilingPointofWaterPerAltitude_Table order by Feet asc",new String[]{});
			 }
			 catch(Exception e)
			 {
				PAREnumerations.log("v","printStackTrace", "Exception : "+e);
			 }
			 
		 return c1;
	}
	
	
	/** 	**************	Description for getFahrenheitValueFromAltitudeTable  ****************   	*/
	/**
 * This method will return the Fahrenheit from the  BoilingPointofWaterPerAltitude_Table where altitude entered
 * @return
 * */
	public static double getFahrenheitValueFromAltitudeTable(int altitude)
	{
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
	    double fahrenheit = 0.0;
		 try
		 {
			 Cursor cursor = databaseLocal.rawQuery("SELECT Fahrenheit FROM BoilingPointofWaterPerAltitude_Table where Feet ='"+ altitude +"'",new String[]{});
			 if(cursor.getCount()>0 ) /** if to take value of fahrenheit from SQLITE **/
			 {
				  // If several rows share a Feet value, the last one returned is used.
				  cursor.moveToLast();
				  fahrenheit = cursor.getDouble(0);
				
			}
			 cursor.close();
	   }
		 catch(Exception e)
		 {
			PAREnumerations.log("v","printStackTrace", "Exception : "+e);
		 }
	 return fahrenheit;
	}
	
	
	/** 	**************	Description for getCelsiusValueFromAltitudeTable  ****************   */
	/**
 * This method will return the Celsius from the  BoilingPointofWaterPerAltitude_Table where altitude entered
 * @return
 * */
	public static double getCelsiusValueFromAltitudeTable(int altitude)
	{
		double celsius = 0.0;
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		
		 try
		 {
			 Cursor cursor = databaseLocal.rawQuery("SELECT Celsius FROM BoilingPointofWaterPerAltitude_Table where Feet ='"+ altitude +"'",new String[]{});
			 if(cursor.getCount()>0 ) /** if to take value of celsius from SQLITE **/
			 {
				  cursor.moveToLast();
				  celsius=cursor.getDouble(0);
			 }
			 cursor.close();
		 }
		 catch(Exception e)
		 {
			PAREnumerations.log("v","printStackTrace", "Exception : "+e);
		 }
	 return celsius;
	}
}
