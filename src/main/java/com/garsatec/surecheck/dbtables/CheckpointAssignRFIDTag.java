/*
 * Holds RFID tag assignments made on the device in the CheckpointAssignRFIDTag table until they
 * are sent. insertRecordInCheckpointAssignRFIDTag appends one row per call,
 * getRecordsFromCheckpointAssignRFIDTag hands back every queued row, and
 * deleteRecordFromCheckpointAssignRFIDTag removes rows by checkpoint, tag and ID type.
 */
package com.garsatec.surecheck.dbtables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

/**
 * Queue of RFID tag assignments; rows are appended here, read, and removed once sent.
 */
public class CheckpointAssignRFIDTag
{
	/**
	 * Appends a new row on every call, even when an identical assignment is already queued; the
	 * location, user, device and locale values are stored but play no part in the delete.
	 */
	public static void insertRecordInCheckpointAssignRFIDTag(String chkPointId, String locationID, String tag, int userID, int configDevID, int currentDeviceLocaleId, int IdType)
	{
		ContentValues cv = new ContentValues();
		
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		try 
		{
			cv.put("chkPointId", chkPointId);
			cv.put("locationID", locationID);
			cv.put("tag", tag);
			cv.put("userID", userID);
			cv.put("configDevID", configDevID);
			cv.put("currentDeviceLocaleId", currentDeviceLocaleId);
			cv.put("IdType", IdType);
			
			_databaseLocal.insert("CheckpointAssignRFIDTag", null, cv);
			
			cv.clear();
		} 
		catch (Exception e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}
	
	/**
	 * Returns an open cursor over every queued row; the caller owns it and must close it.
	 */
	public static Cursor getRecordsFromCheckpointAssignRFIDTag()
	{
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		Cursor _tempCursor = _databaseLocal.rawQuery
				(
						"SELECT * FROM CheckpointAssignRFIDTag",
						new String[]{}
				);
		
		return _tempCursor;
	}
	
	/**
	 * Removes the queued assignment of this tag to this checkpoint (all its copies) once it is sent.
	 */
	public static void deleteRecordFromCheckpointAssignRFIDTag(String chkPointId, String tag, String IdType)
	{
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		_databaseLocal.delete("CheckpointAssignRFIDTag", "chkPointId = ? AND tag = ? AND IdType = ?", new String[]{chkPointId, tag, IdType});
	}
}
