/*
 * Handles checklist translations in Checklist_CultureTable: an upsert per checklist and culture
 * code, a purge of rows flagged deleted, a maximum-revision query over several culture codes, and
 * two lookups. The lookups use Global.langCultureCode and fall back to Checklist_Table when that
 * culture has no row. Each method catches and logs its exceptions, and returns an empty string or
 * 0 in that case.
 */
package com.garsatec.surecheck.dbtables.multilingual;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.multilingual.LoadingSecondaryTranslation;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONArray;

public class ChecklistCultureTable {

	/**
	 * The database is opened before the culture check, but nothing is written when the culture
	 * code is 0.
	 */
	public static void insertRecordInChecklistCultureTable(int iChecklistID,
			String sChecklistName, String sDescription, int iCultureCodeId, int iRevision, boolean blDeleted) {
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		if(iCultureCodeId != 0){
			try {
				ContentValues contentValues = new ContentValues();
				contentValues.put("checklist_ID", iChecklistID);
				contentValues.put("checklist_Name", sChecklistName);
				contentValues.put("description", sDescription);
				contentValues.put("CultureCodeID",iCultureCodeId );
				contentValues.put("Revision", iRevision);
				if(blDeleted){
					contentValues.put("IsDeleted", 1);
				}else{
					contentValues.put("IsDeleted", 0);
				}
				// A zero update count means no row exists for this checklist and culture, so the
				// same values are inserted. For example, checklist 3 in culture 1 ends up as
				// exactly one row.
				if ( databaseLocal.update("Checklist_CultureTable", contentValues, "checklist_ID = " + iChecklistID + " AND CultureCodeID = " + iCultureCodeId, null) ==  0) {
					databaseLocal.insert("Checklist_CultureTable", null,contentValues);
				}
				// This removes every row flagged deleted across the table, including the one just
				// written when blDeleted is true.
				databaseLocal.delete("Checklist_CultureTable", "isDeleted = '1'", null);
				contentValues.clear();
			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
			}
	    }
	}

	/**
	 * Returns the largest Revision for the culture codes in the array. For example, revisions 2
	 * and 7 give 7. The aggregate yields one row, and an error yields 0.
	 */
	public static int getMaxRevision(JSONArray iCultureCodeId) {
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		int  iMaxRevision = 0;
		try{
			String sQuery = "SELECT max(Revision) MAXREVISION FROM Checklist_CultureTable WHERE CultureCodeID IN ("+LoadingSecondaryTranslation.getCultureCodeString(iCultureCodeId)+")";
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
	 * Takes the first matching row in the current culture, otherwise the base table's name,
	 * otherwise an empty string.
	 */
	public static String getNameFromChecklistCultureTableViaID(String iChecklistID) {
       
		String sChklistName = "";
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		try{
			// The id is placed straight into the SQL text, so it must be a numeric literal.
			String sQuery = "SELECT checklist_Name FROM Checklist_CultureTable where checklist_ID = "+iChecklistID + " AND CultureCodeID = "+Global.langCultureCode;
			Cursor cur = databaseLocal.rawQuery(sQuery, new String[] {});
			while (cur.moveToNext()) {
				sChklistName = cur.getString(0);
				cur.close();
				
				return sChklistName;
			}
			cur.close();
			
			// No translation for the current culture: fall back to the base table
			String sQueryForChecklistTbl = "SELECT checklist_Name FROM Checklist_Table where checklist_ID ="+iChecklistID;
			Cursor curForChecklistTbl = databaseLocal.rawQuery(sQueryForChecklistTbl, new String[] {});
			while (curForChecklistTbl.moveToNext()) {
				sChklistName = curForChecklistTbl.getString(0);
				curForChecklistTbl.close();
				
				return sChklistName;
			}
			curForChecklistTbl.close();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return "";
	}

	/**
	 * This uses the same culture-then-base-table order as the name lookup, but reads description.
	 */
	public static String getDescriptionFromChecklistCultureTableViaID(String iChecklistID) {
       
		String sChklistDescription = "";
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		try{
			String sQuery = "SELECT description FROM Checklist_CultureTable where checklist_ID = "+iChecklistID + " AND CultureCodeID = "+Global.langCultureCode;
			Cursor cur = databaseLocal.rawQuery(sQuery, new String[] {});
			while (cur.moveToNext()) {
				sChklistDescription = cur.getString(0);
				cur.close();
				return sChklistDescription;
			}
			cur.close();
			
			// No translation for the current culture: fall back to the base table
			String sQueryForChecklistTbl = "SELECT description FROM Checklist_Table where checklist_ID ="+iChecklistID;
			Cursor curForChecklistTbl = databaseLocal.rawQuery(sQueryForChecklistTbl, new String[] {});
			while (curForChecklistTbl.moveToNext()) {
				sChklistDescription = curForChecklistTbl.getString(0);
				curForChecklistTbl.close();
				
				return sChklistDescription;
			}
			
			curForChecklistTbl.close();
		}catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return "";
	}
}
