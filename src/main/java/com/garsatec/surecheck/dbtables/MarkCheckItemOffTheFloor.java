/*
 * Reads and writes rows of MarkCheckItemOffTheFloor_Table through the shared Global.partechDB.
 * Each row records whether a check item is off the floor, with the device, location, user and a
 * timestamp taken from Global. The insert stores the time as text in the "MM-dd-yyyy hh:mm:ss a"
 * US pattern, and getOTFobervationTime parses that text back with the same pattern before
 * reformatting it with the Global locale formats, so the two patterns must stay identical. Errors
 * are caught and logged, and the lookups then return their defaults of 0 or "-".
 */
package com.garsatec.surecheck.dbtables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MarkCheckItemOffTheFloor {

	/**
	 * Used only to parse stored times. The pattern uses a 12-hour clock, so the AM/PM marker is
	 * needed to recover the hour: an hour of 14 is written as 02 followed by PM.
	 */
	private static SimpleDateFormat loogerDateFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a",  Locale.US);

	/**
	 * Returns every row as an open cursor, which the caller must close.
	 */
	public static Cursor getRecordsFromMarkCheckItemOffTheFloorTable(){
		Cursor cursor = null;
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		cursor = databaseLocal.rawQuery("SELECT * FROM MarkCheckItemOffTheFloor_Table", new String[] {});
		return cursor;
	}

	public static void deleteRecordsFromMarkCheckItemOffTheFloorTable(String ID){
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try{
			// The ID text is placed directly into the where clause, so it must be a numeric value.
			// An ID that matches no row deletes nothing, and errors are logged rather than thrown.
			database.delete("MarkCheckItemOffTheFloor_Table","ID = "+ID,null);
		}catch(Exception e){
			PAREnumerations.log("v", "printStackTrace", "Exception : "+ e);
		}
	}
	
	/**
	 * Insert off-the-floor record for a check item
	 * @param chkItemId
	 * @param setOTFAvailable
	 */
	public static void insertRecordInMarkCheckItemOffTheFloorTable(int chkItemId, int setOTFAvailable){
		ContentValues cv = new ContentValues();

		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();

		try{
			// This pattern must match the static loogerDateFormat, because getOTFobervationTime
			// parses the stored value with that formatter.
			SimpleDateFormat loogerDateFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a",  Locale.US); 
			Date now = new Date();

			// Every value is stored as text. Each call adds a new row, so one check item can have
			// several rows, and the lookups read only the first row returned.
			cv.put("CheckItemId",""+chkItemId);
			cv.put("DeviceId", ""+Global.configDevID);
			cv.put("LocationId",""+Global.locationid);
			cv.put("UserId",""+Global.userID);
			cv.put("IsOffTheFloor",""+setOTFAvailable);
			cv.put("OTFobervationTime",loogerDateFormat.format(now));
			databaseLocal.insert("MarkCheckItemOffTheFloor_Table", null, cv);
			cv.clear();
		}catch(Exception e ){
			PAREnumerations.log("v", "printStackTrace", "Exception : "+ e);
		}
	}

	/**
	 * Returns true if the off-the-floor table has any records.
	 */
	public static boolean checkForSyncMarkCheckItemOffTheFloor(){
		boolean bResponse = false;
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try{
			Cursor cursor = database.rawQuery("SELECT * FROM MarkCheckItemOffTheFloor_Table", new String[] {});
			PAREnumerations.log("d", "SELECT * from MarkCheckItemOffTheFloor_Table", ""+cursor.getCount());
			// The cursor is closed on both branches, and the result stays false when the query
			// throws.
			if(cursor.getCount() > 0){
				cursor.close();
				bResponse = true;
			}else{
				cursor.close();
			}
		}catch(Exception e){
			PAREnumerations.log("v", "printStackTrace", "Exception : "+ e);
		}
		return bResponse;
	}

	/**
	 * Returns the userID for OTF Item, or 0 if none is found
	 */
	public static	int  getUserNameByUserId(int checkItemID){
		PAREnumerations.log("I", "checkItemID", ""+checkItemID);
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		int userID = 0;
		try{
			Cursor cursor = database.rawQuery("SELECT UserId FROM MarkCheckItemOffTheFloor_Table where CheckItemId ='"+checkItemID+"'", new String[] {});
			PAREnumerations.log("e", "getCount", ""+cursor.getCount());
			// Only the first matching row is read. When nothing matches, the method returns 0.
			if(cursor.moveToNext()){
				userID = cursor.getInt(0);
				cursor.close(); 
			}else{
				cursor.close();
			}
		}catch(Exception e){
			PAREnumerations.log("v", "printStackTrace", "Exception : "+ e);
		}
		return userID;
	}
	
	public static 	String getOTFobervationTime(int checkItemID){
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		// "-" is returned when no row matches or when the stored text cannot be parsed.
		String getOTFobervationTime = "-";

		try{
			PAREnumerations.log("e", "checkItemID", ""+checkItemID);
			Cursor cursor = database.rawQuery("SELECT OTFobervationTime FROM MarkCheckItemOffTheFloor_Table where CheckItemId = '"+checkItemID+"'", new String[] {});
			PAREnumerations.log("e", "getCount", ""+cursor.getCount());
			if(cursor.moveToNext()){
				// The stored string is parsed twice, once for the date part and once for the time
				// part, and the two are joined with a space. A parse failure is caught below and
				// leaves "-".
				getOTFobervationTime = Global.localeDateFormat.format(loogerDateFormat.parse(cursor.getString(0))) +" "+ Global.localeTimeFormat.format(loogerDateFormat.parse(cursor.getString(0)));

				cursor.close(); 
			}else{
				cursor.close();
			}
		}catch(Exception e){
			PAREnumerations.log("v", "printStackTrace", "Exception : "+ e);
		}
		return getOTFobervationTime;
	}
}
