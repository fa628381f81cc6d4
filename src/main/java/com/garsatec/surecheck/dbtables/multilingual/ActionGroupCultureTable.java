/*
 * Stores and reads per-culture translations of action-group names and descriptions in
 * ActionGroup_CultureTable, using the shared helper in Global.partechDB. The insert method upserts
 * one row per group and culture, then purges every row flagged as deleted. getMaxRevision reports
 * the highest stored revision for a set of culture codes. The two lookups read the row for
 * Global.langCultureCode, fall back to ActionGroup_Table, and return an empty string when neither
 * table has the group or a query fails.
 */
package com.garsatec.surecheck.dbtables.multilingual;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.multilingual.LoadingSecondaryTranslation;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONArray;

public class ActionGroupCultureTable {

	/**
	 * Writes one translation row. A culture code of 0 writes nothing, and any database exception
	 * is logged and swallowed, so the caller gets no failure signal.
	 */
	public static void insertRecordInActionGroupCultureTable(int iGroupID,
			String sGroupName, String sDescription, int iCultureCodeId, int iRevision, boolean blIsDeleted) {
		if(iCultureCodeId != 0){
			SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			try {
				contentValues.put("group_ID", iGroupID);
				contentValues.put("group_Name", sGroupName);
				contentValues.put("description", sDescription);
				contentValues.put("CultureCodeID", iCultureCodeId);
				contentValues.put("Revision", iRevision);
				if(blIsDeleted){
					contentValues.put("IsDeleted", 1);
				}else{
					contentValues.put("IsDeleted", 0);
				}
				// update returns how many rows matched. Only when no row has the pair, e.g.
				// group_ID = 5 AND CultureCodeID = 3, is a new row inserted, which keeps one row
				// per group and culture.
				if ( databaseLocal.update("ActionGroup_CultureTable", contentValues, "group_ID = " + iGroupID + " AND CultureCodeID = " + iCultureCodeId, null) == 0) {
					databaseLocal.insert("ActionGroup_CultureTable", null,contentValues);
				}
				// This purge covers the whole table, not just this group, so a row written with
				// blIsDeleted true is removed right after being stored.
				databaseLocal.delete("ActionGroup_CultureTable", "isDeleted = '1'", null);
				contentValues.clear();
			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
			}
	    }
	}

	/**
	 * Returns the highest Revision among rows whose CultureCodeID is in the array. For example,
	 * revisions 4 and 9 under codes [1, 3] give 9. A failing query yields 0.
	 */
	public static int getMaxRevision(JSONArray iCultureCodeId) {
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		int  iMaxRevision = 0;
		try{
			String sQuery = "SELECT max(Revision) MAXREVISION FROM ActionGroup_CultureTable WHERE CultureCodeID IN ("+LoadingSecondaryTranslation.getCultureCodeString(iCultureCodeId)+")";
			Cursor cur = databaseLocal.rawQuery(sQuery, new String[] {});
			// max() produces a single row, so this body runs at most once.
			while (cur.moveToNext()) {
				iMaxRevision = cur.getInt(0);
				cur.close();
				
				return iMaxRevision;
			}
			cur.close();
		}catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return 0;
	}

	public static String getNameFromActionGroupCultureTableViaID(String iGroupID) {
        
		String sActionGroupName = "";
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		try {
			String sQuery = "SELECT group_Name FROM ActionGroup_CultureTable where group_ID = "+iGroupID + " AND CultureCodeID = "+ Global.langCultureCode;
			Cursor cur = databaseLocal.rawQuery(sQuery, new String[] {});
			// Only the first matching row is read, because the return inside the loop makes it act
			// as an if.
			while (cur.moveToNext()) {
				sActionGroupName = cur.getString(0);
				cur.close();
				
				return sActionGroupName;
			}
			cur.close();
			// No translation for the current culture: fall back to the base table
			String sQueryForAGTable = "SELECT group_Name FROM ActionGroup_Table where group_ID ="+iGroupID;
			Cursor curForAGTable = databaseLocal.rawQuery(sQueryForAGTable, new String[] {});
			while (curForAGTable.moveToNext()) {
				sActionGroupName = curForAGTable.getString(0);
				curForAGTable.close();
				
				return sActionGroupName;
			}
			curForAGTable.close();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return "";
	}

	public static String getDescriptionFromActionGroupCultureTableViaID(String iGroupID) {
        
		String sActionGroupDescription = "";
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		// This first query runs before the try, so an exception it throws reaches the caller
		// instead of being logged.
		Cursor cur = databaseLocal.rawQuery("SELECT description FROM ActionGroup_CultureTable where group_ID = "+iGroupID + " AND CultureCodeID = "+ Global.langCultureCode, new String[] {});
		try {
			while (cur.moveToNext()) {
				sActionGroupDescription = cur.getString(0);
				cur.close();
				
				return sActionGroupDescription;
			}
			cur.close();
			
			// No translation for the current culture: fall back to the base table
			String sDescriptionQuery = "SELECT description FROM ActionGroup_Table where group_ID ="+iGroupID;
			cur = databaseLocal.rawQuery(sDescriptionQuery, new String[] {});
			while (cur.moveToNext()) {
				sActionGroupDescription = cur.getString(0);
				cur.close();
				
				return sActionGroupDescription;
			}
			cur.close();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return "";
	}
}
