/*
 * Maintains translations of checkpoint names and descriptions in CheckPoint_CultureTable, keyed by
 * CheckpointID and CultureCodeID. The insert method updates the matching row or inserts a new one,
 * then clears every row marked deleted. getMaxRevision reads the highest Revision stored for a
 * given set of culture codes. The name and description lookups prefer the row for
 * Global.langCultureCode, fall back to CheckPoint_Table, and return an empty string when nothing
 * is found or an exception is logged.
 */
package com.garsatec.surecheck.dbtables.multilingual;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.multilingual.LoadingSecondaryTranslation;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONArray;

public class CheckPointCultureTable {

	/**
	 * A culture code of 0 skips the write entirely. Failures are only logged.
	 */
	public static void insertRecordInCheckPointCultureTable( int iCheckpointID,
			String sChkPointName, String sDescription, int iCultureCodeId, int iRevision, boolean blIsDeleted) {
		if(iCultureCodeId != 0){
			SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			try {
				contentValues.put("CheckpointID", iCheckpointID);
				contentValues.put("ChkPointName", sChkPointName);
				contentValues.put("description", sDescription);
				contentValues.put("CultureCodeID", iCultureCodeId);
				contentValues.put("Revision", iRevision);
				if(blIsDeleted){
					contentValues.put("IsDeleted", 1);
				}else{
					contentValues.put("IsDeleted", 0);
				}
				// Update comes first. An insert follows only when zero rows matched, e.g.
				// checkpoint 8 in culture 4 seen for the first time.
				if ( databaseLocal.update("CheckPoint_CultureTable", contentValues,  "CheckpointID = " + iCheckpointID+ " AND CultureCodeID = " + iCultureCodeId, null) == 0) {
					databaseLocal.insert("CheckPoint_CultureTable", null,contentValues);
				}
				// This deletes flagged rows for all checkpoints, not only the one just written, so
				// deleted records never persist past this call.
				databaseLocal.delete("CheckPoint_CultureTable", "isDeleted = 1", null);
				contentValues.clear();
			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
			}
	    }
	}

	/**
	 * max() returns one row for the IN list built from the array, so the loop returns on its first
	 * pass. Errors yield 0.
	 */
	public static int getMaxRevision(JSONArray iCultureCodeId) {
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		int  iMaxRevision = 0;
		try{
			String sQuery = "SELECT max(Revision) MAXREVISION FROM CheckPoint_CultureTable WHERE CultureCodeID IN ("+LoadingSecondaryTranslation.getCultureCodeString(iCultureCodeId)+")";
			Cursor cur = databaseLocal.rawQuery(sQuery, new String[] {});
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

	/**
	 * Returns the first row's name. The id is concatenated into the SQL, so it must be numeric
	 * text.
	 */
	public static String getNameFromCheckPointCultureTableViaID(String iCheckPointID) {
        
		String sChkpointName = "";
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		try{
			String sQuery = "SELECT ChkPointName FROM CheckPoint_CultureTable where CheckpointID = "+iCheckPointID + " AND CultureCodeID = "+Global.langCultureCode;
			Cursor cur = databaseLocal.rawQuery(sQuery, new String[] {});
			while (cur.moveToNext()) {
				sChkpointName = cur.getString(0);
				cur.close();
				
				return sChkpointName;
			}
			cur.close();
			
			// No translation for the current culture: fall back to the base table
			String sQueryForCheckPointTable = "SELECT ChkPointName FROM CheckPoint_Table where CheckpointID ="+iCheckPointID;
			Cursor curForChkPointTable = databaseLocal.rawQuery(sQueryForCheckPointTable, new String[] {});
			while (curForChkPointTable.moveToNext()) {
				sChkpointName = curForChkPointTable.getString(0);
				curForChkPointTable.close();
				
				return sChkpointName;
			}
			
			curForChkPointTable.close();
		}catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		
		return "";
	}

	/**
	 * This mirrors the name lookup but reads the description column from both tables.
	 */
	public static String getDescriptionFromCheckPointCultureTableViaID(String iCheckPointID) {
        
		String sChkpointDescription = "";
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		try{
			String sQuery = "SELECT description FROM CheckPoint_CultureTable where CheckpointID = "+iCheckPointID + " AND CultureCodeID = "+Global.langCultureCode;
			Cursor cur = databaseLocal.rawQuery(sQuery, new String[] {});
			while (cur.moveToNext()) {
				sChkpointDescription = cur.getString(0);
				cur.close();
				
				return sChkpointDescription;
			}
			cur.close();
			// No translation for the current culture: fall back to the base table
			String sQueryForChkPointTbl = "SELECT description FROM CheckPoint_Table where CheckpointID ="+iCheckPointID;
			Cursor curForChkPointTbl = databaseLocal.rawQuery(sQueryForChkPointTbl, new String[] {});
			while (curForChkPointTbl.moveToNext()) {
				sChkpointDescription = curForChkPointTbl.getString(0);
				curForChkPointTbl.close();
				
				return sChkpointDescription;
			}
			
			curForChkPointTbl.close();
		}catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return "";
	}
}
