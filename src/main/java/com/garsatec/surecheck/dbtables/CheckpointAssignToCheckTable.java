/*
 * Holds checkpoint-to-check assignments made on the device in CheckpointAssignToCheck_Table until
 * they are sent. Each insert call appends one row, getRecordsFromCheckpointAssignToCheckTable
 * returns all queued rows through a cursor, and deleteRecordFromCheckpointAssignToCheckTable
 * removes the rows that match a checkpoint and check pair.
 */
package com.garsatec.surecheck.dbtables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

/**
 * Queue of checkpoint-to-check assignments, appended, read, and removed once sent.
 */
public class CheckpointAssignToCheckTable
{
	/**
	 * Private, so the class is used only through its static methods; the constructor only logs.
	 */
	private CheckpointAssignToCheckTable()
	{
		PAREnumerations.log("d", "", "constructer");
	}
	
	/**
	 * Appends a row even when the same pair is already queued; location, user, device and locale
	 * are stored for the sender but are not used when rows are deleted.
	 */
	public static void insertRecordInCheckpointAssignToCheckTable(String checkPoitnID, String checkID, String locationId, int userID, int configDevID, int currentDeviceLocaleId)
	{
		ContentValues cv = new ContentValues();
		
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		try 
		{
			cv.put("checkPoitnID", checkPoitnID);
			cv.put("checkID", checkID);
			cv.put("locationId", locationId);
			cv.put("userID", userID);
			cv.put("configDevID", configDevID);
			cv.put("currentDeviceLocaleId", currentDeviceLocaleId);
			
			_databaseLocal.insert("CheckpointAssignToCheck_Table", null, cv);
			
			cv.clear();
		} 
		catch (Exception e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}
	
	/**
	 * Returns an open cursor over all queued rows; the caller owns it and must close it.
	 */
	public static Cursor getRecordsFromCheckpointAssignToCheckTable()
	{
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		Cursor _tempCursor = _databaseLocal.rawQuery
				(
						"SELECT * FROM CheckpointAssignToCheck_Table",
						new String[]{}
				);
		
		return _tempCursor;
	}
	
	/**
	 * Removes the queued assignment of this checkpoint to this check (all its copies) once it is sent.
	 */
	public static void deleteRecordFromCheckpointAssignToCheckTable(String checkPoitnID, String checkID)
	{
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		_databaseLocal.delete("CheckpointAssignToCheck_Table", "checkPoitnID = ? AND checkID = ?", new String[]{checkPoitnID, checkID});
	}
}
