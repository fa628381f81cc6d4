/*
 * Debug helper that writes to the log every row of CacheCheckItemInstances_Table belonging to one
 * client checklist instance.
 */
package com.garsatec.surecheck.dbtables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

/**
 * This class will have database operation related to CacheCheckItemInstances_Table
 * 
 *
 */
public class CacheCheckItemInstancesTable
{
	
	 /**
	  * Private so the class is used only through its static method.
	  */
	 private CacheCheckItemInstancesTable()
	 {
			PAREnumerations.log("d","", "constructer");
	 }
	 
	 
	 
	/** 		************** Description for printRecordWhereCheckListInstanceID *************     */
	/**
	 * This function will print records from CacheCheckItemInstances_Table for the given checklist instance.
	 */
	public static void printRecordWhereCheckListInstanceID(int checkListInstanceID)
	{
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();	
		try
		{
			// The int id is concatenated into the SQL, and SELECT * ties the positional getters
			// below to the table's column order.
			Cursor c1 =databaseLocal.rawQuery("SELECT * FROM CacheCheckItemInstances_Table where ClientChecklistInstanceID = "+checkListInstanceID,new String[]{});
			
			if(c1.getCount() >=1)
			{
				while(c1.moveToNext())
				{
					
					PAREnumerations.log("v","--------------------------------","----------------------------------------------------------------");
					// The labels assume this column order; columns 1 and 2 are read as text and
					// the rest as integers.
					PAREnumerations.log("v","ClientCheckItemInstancesId",""+c1.getInt(0));
					PAREnumerations.log("v","ServerCheckItemInstanceID",""+c1.getString(1));
					PAREnumerations.log("v","check_Type",""+c1.getString(2));
					PAREnumerations.log("v","regeneratedFromId",""+c1.getInt(3));
					PAREnumerations.log("v","ClientChecklistInstanceID",""+c1.getInt(4));
					PAREnumerations.log("v","ServerChkListInstanceID",""+c1.getInt(5));
					PAREnumerations.log("v","ClientPicklistInstanceId",""+c1.getInt(6));
					PAREnumerations.log("v","isUploaded",""+c1.getInt(7));
					PAREnumerations.log("v","--------------------------------","----------------------------------------------------------------");
				}
			}
			c1.close();
		}
		catch(Exception e)
		{
			// Failures are only logged, so callers get no signal either way.
			PAREnumerations.log("v","printStackTrace", "Exception : "+e);	
		}
	}
	
} // End Main Class
