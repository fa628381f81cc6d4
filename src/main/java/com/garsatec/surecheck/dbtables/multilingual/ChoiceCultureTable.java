/*
 * Stores choice translations in Choice_CultureTable and reads them back. The insert upserts by
 * choice and culture code and then deletes every row flagged IsDeleted = 1. getMaxRevision returns
 * the highest revision over a set of culture codes. Unlike the other translation tables here, the
 * name and description lookups have no base-table fallback: a missing row for
 * Global.langCultureCode gives an empty string.
 */
package com.garsatec.surecheck.dbtables.multilingual;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.multilingual.LoadingSecondaryTranslation;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONArray;

public class ChoiceCultureTable {

	/**
	 * A culture code of 0 writes nothing. Exceptions are logged and swallowed.
	 */
	public static void insertRecordInChoiceCultureTable(int iChoiceID,
			String sChoiceName, String sDescription, int iCultureCodeId, int iRevision, boolean blIsDeleted) {
		if(iCultureCodeId != 0){
			SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
			ContentValues cv = new ContentValues();
			try {
				cv.put("choice_ID", iChoiceID);
				cv.put("choice_Name", sChoiceName);
				cv.put("description", sDescription);
				cv.put("CultureCodeID", iCultureCodeId);
				cv.put("Revision", iRevision);
				if(blIsDeleted){
					cv.put("IsDeleted", 1);
				}else{
					cv.put("IsDeleted", 0);
				}
				// The row is inserted only when update matched none, which keeps one row per
				// choice_ID and CultureCodeID pair.
				if ( databaseLocal.update("Choice_CultureTable", cv, "choice_ID = " + iChoiceID + " AND CultureCodeID = " + iCultureCodeId, null)  == 0) {
					databaseLocal.insert("Choice_CultureTable", null,cv);
				}
				// This is a table-wide purge, so a choice sent with blIsDeleted true is gone when
				// the call returns.
				databaseLocal.delete("Choice_CultureTable", "isDeleted = 1", null);
				cv.clear();
			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
			}
	    }
	}

	/**
	 * The single row from max() over the IN list is the result. For example, revisions 1 and 5
	 * give 5, and any failure gives 0.
	 */
	public static int getMaxRevision(JSONArray iCultureCodeId) {
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		int  iMaxRevision = 0;
		try{
			String sQuery = "SELECT max(Revision) MAXREVISION FROM Choice_CultureTable WHERE CultureCodeID IN ("+LoadingSecondaryTranslation.getCultureCodeString(iCultureCodeId)+")";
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
	 * Reads only the current culture's row, so callers must expect an empty string when no
	 * translation exists.
	 */
	public static String getNameFromChoiceCultureTableViaID(String iChoiceID) {
       
		String sChoiceName = "";
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		try{
			String sQuery = "SELECT choice_Name FROM Choice_CultureTable where choice_ID = "+iChoiceID + " AND CultureCodeID = "+Global.langCultureCode;
			Cursor cur = databaseLocal.rawQuery(sQuery, new String[] {});
			while (cur.moveToNext()) {
				sChoiceName = cur.getString(0);
				
				cur.close();
				return sChoiceName;
			}
			cur.close();
		}catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return "";
	}

	/**
	 * This has the same single-table behaviour as the name lookup: the first matching description,
	 * otherwise an empty string.
	 */
	public static String getDescriptionFromChoiceCultureTableViaID(String iChoiceID) {
       
		String sChoiceDescription = "";
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		try{
			String sQuery = "SELECT description FROM Choice_CultureTable where choice_ID = "+iChoiceID + " AND CultureCodeID = "+Global.langCultureCode;
			Cursor cur = databaseLocal.rawQuery(sQuery, new String[] {});
			while (cur.moveToNext()) {
				sChoiceDescription = cur.getString(0);
				
				cur.close();
				
				return sChoiceDescription;
			}
			cur.close();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return "";
	}
}
