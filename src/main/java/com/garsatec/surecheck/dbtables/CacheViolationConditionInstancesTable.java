/*
 * Debug helper that logs every row of CacheViolationConditionInstances_Table linked to one client
 * check item instance id, one labelled column per line between separator lines.
 */
package com.garsatec.surecheck.dbtables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

public class CacheViolationConditionInstancesTable
{
	/**
	 * Private so only the static method is used.
	 */
	private CacheViolationConditionInstancesTable()
	{
		PAREnumerations.log("d","", "constructer");
	}
	
	
	
	/** 		************** Description for printDataFromTableWhereclientChkItemInstID *************     */
	/**
	 * This function will print records from CacheViolationConditionInstances_Table for the given client check item instance.
	 */
	public static void printDataFromTableWhereclientChkItemInstID(String clientChkItemInstID)
	{
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();	
		try
		{
			// The id is bound as a string parameter; SELECT * ties the positional getters below to
			// the table's column order.
			Cursor c1 =databaseLocal.rawQuery("SELECT * FROM CacheViolationConditionInstances_Table where ClientCheckItemInstancesId = ?",new String[]{clientChkItemInstID});
			
			if(c1.getCount() >=1)
			{
				while(c1.moveToNext())
				{
					
					PAREnumerations.log("v","--------------------------------","----------------------------------------------------------------");
					// All six logged columns are read as integers, starting at position 0.
					PAREnumerations.log("v","ClientViolationConditionInstanceID",""+c1.getInt(0));
					PAREnumerations.log("v","regeneratedFromId",""+c1.getInt(1));
					PAREnumerations.log("v","ServerViolationConditionInstancesId",""+c1.getInt(2));
					PAREnumerations.log("v","ClientCheckItemInstancesId",""+c1.getInt(3));
					PAREnumerations.log("v","ServerCheckItemInstanceID",""+c1.getInt(4));
					PAREnumerations.log("v","isUploaded",""+c1.getInt(5));
					PAREnumerations.log("v","--------------------------------","----------------------------------------------------------------");
				}
			}
			c1.close();
		}
		catch(Exception e)
		{
			// Errors are logged and swallowed; the method returns nothing either way.
			PAREnumerations.log("v","printStackTrace", "Exception : "+e);	
		}
	}
	
} // End Main Class
