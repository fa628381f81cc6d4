/*
 * Holds checkpoint move requests made on the device in CheckpointMoveRFIDTag_Table until they are
 * sent. Each insert call appends one row, getRecordsFromCheckpointMoveRFIDTagTable returns every
 * queued row through a cursor, and deleteRecordFromCheckpointMoveRFIDTagTable removes rows by
 * destination checkpoint, source checkpoint and ID type.
 */
package com.garsatec.surecheck.dbtables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

/**
 * Queue of checkpoint move requests, appended, read, and removed once sent.
 */
public class CheckpointMoveRFIDTagTable
{
	/**
	 * Private, so the class is used only through its static methods; the constructor only logs.
	 */
	private CheckpointMoveRFIDTagTable()
	{
		PAREnumerations.log("d", "", "constructer");
	}
	
	/**
	 * Appends one row per call with no duplicate check. No tag value is stored, only the two
	 * checkpoint IDs together with the device, user, location, locale and IdType.
	 */
	public static void insertRecordInCheckpointMoveRFIDTagTable(String destChkPointID, int deviceID, int userID, String locationID, String sourceChkPointID, int currentDeviceLocaleId, int IdType)
	{
		ContentValues cv = new ContentValues();
		
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		try 
		{
			cv.put("destChkPointID", destChkPointID);
			cv.put("deviceID", deviceID);
			cv.put("userID", userID);
			cv.put("locationID", locationID);
			cv.put("sourceChkPointID", sourceChkPointID);
			cv.put("currentDeviceLocaleId", currentDeviceLocaleId);
			cv.put("IdType", IdType);
			
			_databaseLocal.insert("CheckpointMoveRFIDTag_Table", null, cv);
			
			cv.clear();
		} 
		catch (Exception e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}
	
	/**
	 * Returns an open cursor over every queued move; the caller owns it and must close it.
	 */
	public static Cursor getRecordsFromCheckpointMoveRFIDTagTable()
	{
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		Cursor _tempCursor = _databaseLocal.rawQuery
				(
						"SELECT * FROM CheckpointMoveRFIDTag_Table",
						new String[]{}
				);
		
		return _tempCursor;
	}
	
	/**
	 * Removes the queued move between these checkpoints (all its copies) once it is sent.
	 */
	public static void deleteRecordFromCheckpointMoveRFIDTagTable(String destChkPointID, String sourceChkPointID, String IdType)
	{
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		_databaseLocal.delete("CheckpointMoveRFIDTag_Table", "destChkPointID = ? AND sourceChkPointID = ? AND IdType = ?", new String[]{destChkPointID, sourceChkPointID, IdType});
	}
}
