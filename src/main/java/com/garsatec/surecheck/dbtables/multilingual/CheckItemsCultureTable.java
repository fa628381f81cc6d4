/*
 * Keeps per-culture names and descriptions of check items in CheckItems_CultureTable. Writes
 * upsert one row per item and culture code, then delete every row flagged IsDeleted = 1.
 * getMaxRevision gives the top revision over a set of culture codes. Reads go through the
 * ...ViaIdAndType methods: type 7 is routed to PickListsCultureTable, and any other type goes to
 * this class's own lookups. Those try the current Global.langCultureCode first, then
 * CheckItems_Table, and end with an empty string.
 */
package com.garsatec.surecheck.dbtables.multilingual;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.multilingual.LoadingSecondaryTranslation;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONArray;

public class CheckItemsCultureTable {

	/**
	 * Nothing is written when the culture code is 0. Exceptions are logged and not rethrown.
	 */
	public static void insertRecordInCheckItemsCultureTable(int iCheckItemID,
			String sCheckItemName, String sDescription, int iCultureCodeId, int iRevision, boolean blIsDeleted) {
		if(iCultureCodeId != 0){
			SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			try {
				contentValues.put("checkItem_ID", iCheckItemID);
				contentValues.put("checkItem_Name", sCheckItemName);
				contentValues.put("description", sDescription);
				contentValues.put("CultureCodeID",iCultureCodeId );
				contentValues.put("Revision", iRevision);
				if(blIsDeleted){
					contentValues.put("IsDeleted", 1);
				}else{
					contentValues.put("IsDeleted", 0);
				}
				// If update matches no row for this item and culture, the same values are inserted
				// instead. For example, item 12 in culture 2 is updated in place on a second call
				// rather than duplicated.
				if ( databaseLocal.update("CheckItems_CultureTable", contentValues, "checkItem_ID = " + iCheckItemID + " AND CultureCodeID = " + iCultureCodeId, null) == 0) {
					databaseLocal.insert("CheckItems_CultureTable", null,contentValues);
				}
				// The purge is table-wide and runs after the upsert, so a record sent with
				// blIsDeleted true is removed in the same call.
				databaseLocal.delete("CheckItems_CultureTable", "isDeleted = 1", null);
				contentValues.clear();
			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
			}
	    }
	}

	/**
	 * The culture codes are turned into a SQL IN list by
	 * LoadingSecondaryTranslation.getCultureCodeString. The single aggregate row gives the result,
	 * and an exception gives 0.
	 */
	public static int getMaxRevision(JSONArray iCultureCodeId) {
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		int  iMaxRevision = 0;
		try{
			String sQuery = "SELECT max(Revision) MAXREVISION FROM CheckItems_CultureTable WHERE CultureCodeID IN ("+LoadingSecondaryTranslation.getCultureCodeString(iCultureCodeId)+")";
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

	public static String getNameFromCheckItemsCultureTableViaIdAndType(String iGroupID, String iCheckItemType){
		String sCheckItemName = "";
		// parseInt runs outside any try, so a null or non-numeric type string throws
		// NumberFormatException to the caller.
		if(Integer.parseInt(iCheckItemType) == 7)//===Picklist
		{
			// The same id is passed on unchanged, so for type 7 it is treated as a pick-list id.
			sCheckItemName = PickListsCultureTable.getNameFromPickListsCultureTableViaID(iGroupID);
		}
		else
		{
			sCheckItemName = getNameFromCheckItemsCultureTableViaId(iGroupID);
		}
		
		return sCheckItemName;
	}

	/**
	 * Both queries concatenate the id into the SQL text, so it must form a valid numeric literal.
	 */
	public static String getNameFromCheckItemsCultureTableViaId(String iGroupID) {
        
		String sCheckItemName = "";
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		try{
			String sQuery = "SELECT checkItem_Name FROM CheckItems_CultureTable where checkItem_ID = "+iGroupID + " AND CultureCodeID = "+Global.langCultureCode;
			Cursor cur = databaseLocal.rawQuery(sQuery, new String[] {});
			// The first row is taken and the cursor closed before returning.
			while (cur.moveToNext()) {
				sCheckItemName = cur.getString(0);
				cur.close();
				
				return sCheckItemName;
			}
			cur.close();
			// No translation for the current culture: fall back to the base table
			String sQueryCheckItemsTable = "SELECT checkItem_Name FROM CheckItems_Table where checkItem_ID ="+iGroupID;
			Cursor curCheckItemsTable = databaseLocal.rawQuery(sQueryCheckItemsTable, new String[] {});
			while (curCheckItemsTable.moveToNext()) {
				sCheckItemName = curCheckItemsTable.getString(0);
				curCheckItemsTable.close();
				
				return sCheckItemName;
			}
			curCheckItemsTable.close();
		}catch(Exception e){
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return "";
	}

	public static String getDescriptionFromCheckItemsCultureTableViaIdAndType(String iGroupID, String iCheckItemType){
		String sCheckItemDescription = "";
		// This uses the same type-7 routing as the name lookup, with the same
		// NumberFormatException behaviour.
		if(Integer.parseInt(iCheckItemType) == 7)//===Picklist
		{
			sCheckItemDescription = PickListsCultureTable.getDescriptionFromPickListsCultureTableViaID(iGroupID);
		}
		else
		{
			sCheckItemDescription = getDescriptionFromCheckItemsCultureTableViaId(iGroupID);
		}
		
		return sCheckItemDescription;
	}

	/**
	 * This follows the same order as the name lookup: the current culture first, then
	 * CheckItems_Table, then an empty string. Exceptions are logged.
	 */
	public static String getDescriptionFromCheckItemsCultureTableViaId(String iGroupID) {
        
		String sCheckItemDescription = "";
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		try{
			String sDescriptionQuery = "SELECT description FROM CheckItems_CultureTable where checkItem_ID = "+iGroupID + " AND CultureCodeID = "+Global.langCultureCode;
			Cursor cur = databaseLocal.rawQuery(sDescriptionQuery, new String[] {});
			while (cur.moveToNext()) {
				sCheckItemDescription = cur.getString(0);
				cur.close();
				
				return sCheckItemDescription;
			}
			cur.close();
			// No translation for the current culture: fall back to the base table
			String sDescriptionQueryCheckItemTbl = "SELECT description FROM CheckItems_Table where checkItem_ID ="+iGroupID;
			Cursor curCheckItemTbl = databaseLocal.rawQuery(sDescriptionQueryCheckItemTbl, new String[] {});
			while (curCheckItemTbl.moveToNext()) {
				sCheckItemDescription = curCheckItemTbl.getString(0);
				curCheckItemTbl.close();
				
				return sCheckItemDescription;
			}
			
			curCheckItemTbl.close();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return "";
	}
}
