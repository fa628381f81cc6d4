/*
 * Tracks the sync state of each web service in WebServicesStatus_Table, where each row holds a
 * name, a FirstSyncStatus flag and a LastSyncStatus flag. Whenever a status of 1 is written, the
 * current time is also stored in shared preferences as the last sync time.
 * updateSyncStatusInWebServicesStatusTable uses the row count from firstTimeLaunch to decide
 * between inserting and updating. CheckForOfflineLoading and CheckForCacheMode read the flags back
 * to choose offline behaviour. Most methods log and swallow exceptions.
 */
package com.garsatec.surecheck.dbtables;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WebServicesStatusTable {
	
	/**
	 * This method does not check for an existing row with the same name, so repeated calls add
	 * duplicate rows. It has no try/catch, and the flags are stored as strings.
	 */
	public static void insertRecordInWebServicesStatusTable(String WebService_name,int FirstSyncStatus,int LastSyncStatus){
		ContentValues cv = new ContentValues();
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		cv.put("Name", ""+WebService_name);
		cv.put("FirstSyncStatus", ""+FirstSyncStatus);
		cv.put("LastSyncStatus", ""+LastSyncStatus);
		
		PAREnumerations.log("v", "FirstSyncStatus", "FirstSyncStatus:: "+FirstSyncStatus);
		PAREnumerations.log("v", "LastSyncStatus", "LastSyncStatus:: "+LastSyncStatus);
		PAREnumerations.log("e", "WebServicesStatus_Table",""+WebService_name+" Status inserted.");
		databaseLocal.insert("WebServicesStatus_Table", null,cv);
		cv.clear();
		
		if (LastSyncStatus == 1){
			setLastSync();
		}
	}
	
	public static boolean CheckForOfflineLoading(String WebService_name){
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		PAREnumerations.log("e", "WebServicesStatus_Table","CheckForOfflineLoading");
			try{
				int FirstSyncStatus = 0;
				int LastSyncStatus = 0;
				
				// SELECT * relies on the column order Name, FirstSyncStatus, LastSyncStatus, which
				// is the same order printWebServicesStatusTable reads.
				Cursor c1 = database.rawQuery("SELECT * FROM WebServicesStatus_Table Where Name = ?",new String[]{""+WebService_name});
				
				if(c1.getCount()>=1){
					// If several rows share the name, the values of the last row read win.
					while(c1.moveToNext()) {
						FirstSyncStatus = c1.getInt(1);
						LastSyncStatus = c1.getInt(2);
					}
				}
				c1.close();
				PAREnumerations.log("v", "FirstSyncStatus", "FirstSyncStatus:: "+FirstSyncStatus);
				PAREnumerations.log("v", "LastSyncStatus", "LastSyncStatus:: "+LastSyncStatus);
				
				// Returns false only when the first sync succeeded and the last one did not, for
				// example 1 and 0. With no row, both flags stay 0 and the method returns true, and
				// it also returns true after an exception.
				if ((FirstSyncStatus == 1) && (LastSyncStatus == 0)){
					c1.close();
				    return false;
				}
			}catch(Exception e){
				PAREnumerations.log("v","printStackTrace", "Exception : " + e);
			}
		return true;
	}
	
	/**
	 * Counts the rows with this name. Returning 0 on error makes
	 * updateSyncStatusInWebServicesStatusTable insert a new row.
	 */
	public static int firstTimeLaunch(String WebService_name){
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		int count = 0;
			try{
				PAREnumerations.log("e", "WebServicesStatus_Table","firstTimeLaunch");
				String Query = "SELECT count(*) FROM WebServicesStatus_Table Where Name = ?";
				PAREnumerations.log("e", "WebServicesStatus_Table::Query",""+Query);
				Cursor cursor = database.rawQuery(Query, new String[]{""+WebService_name});
				PAREnumerations.log("e", "WebServicesStatus_Table::Query","cursor.getCount()"+cursor.getCount());
				if (cursor.moveToNext()) {
						count = cursor.getInt(0);
				} 
				PAREnumerations.log("e", "WebServicesStatus_Table::count",""+count);
				cursor.close();
			}catch(Exception e){
				PAREnumerations.log("v","printStackTrace", "Exception : " + e);
			}
		return count;
	}
	
	/**
	 * Updates every row with this name, and does nothing when none exists.
	 */
	public static void updateLastSyncStatusInWebServicesStatusTable(String WebService_name, int LastSyncStatus){
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try{
			PAREnumerations.log("e", "WebServicesStatus_Table","update Last Sync Status In Web Services Status Table");
			ContentValues values = new ContentValues();
			values.put("LastSyncStatus",LastSyncStatus);
			database.update("WebServicesStatus_Table", values, "Name = ?" , new String[]{""+WebService_name});
			if (LastSyncStatus == 1){
				setLastSync();
			}
		}catch(Exception e){
			PAREnumerations.log("v","printStackTrace", "Exception : " + e);
		}
	}
	
	/**
	 * Sets both flags on every row with this name, and stamps the sync time when LastSyncStatus is
	 * 1.
	 */
	public static void updateValueInWebServicesStatusTable(String WebService_name, int FirstSyncStatus, int LastSyncStatus){
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try{
			PAREnumerations.log("e", "WebServicesStatus_Table","update Last Sync Status In Web Services Status Table");
			ContentValues values = new ContentValues();
			values.put("LastSyncStatus",LastSyncStatus);
			values.put("FirstSyncStatus",FirstSyncStatus);
			database.update("WebServicesStatus_Table", values, "Name = ?" , new String[]{""+WebService_name});
			if (LastSyncStatus == 1){
				setLastSync();
			}
		}catch(Exception e){
			PAREnumerations.log("v","printStackTrace", "Exception : " + e);
		}
	}
	
	public static void printWebServicesStatusTable(){
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		PAREnumerations.log("d", "","");
			try{
				Cursor c1 = database.rawQuery("SELECT * FROM WebServicesStatus_Table",new String[0]);
				
				if(c1.getCount()>=1){
					while(c1.moveToNext()) {						
						String name = c1.getString(0);
						int FirstSyncStatus = c1.getInt(1);
						int LastSyncStatus = c1.getInt(2);
						PAREnumerations.log("v",""+name,"FirstSyncStatus:: "+FirstSyncStatus+", LastSyncStatus:: "+LastSyncStatus);
					}
				}
				c1.close();
				
			}catch(Exception e){
				PAREnumerations.log("v","printStackTrace", "Exception : " + e);
			}
	}
	
	/**
	 * Returns false only when the first row returned has FirstSyncStatus 0. An empty table or an
	 * exception returns true.
	 */
	public static boolean CheckForCacheMode(){
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try{
			Cursor c1 = database.rawQuery("SELECT FirstSyncStatus FROM WebServicesStatus_Table",new String[0]);
			// Only the first row decides the cache mode
			if(c1.moveToNext()) {	
				int FirstSyncStatus = c1.getInt(0);
				if (FirstSyncStatus == 0){
					c1.close();
					return false;
				}
			}
		 c1.close();
		 
		}catch(Exception e){
			PAREnumerations.log("v","printStackTrace", "Exception : " + e);
		}
		return true;
	}
	
	/**
	 * With no row for the name, both flags are inserted as SyncStatus. With a row, a status of 1
	 * sets both flags to 1, and any other value changes only LastSyncStatus, so an earlier
	 * successful first sync stays recorded.
	 */
	public static void updateSyncStatusInWebServicesStatusTable(String WebService_name, int SyncStatus){
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		ContentValues values = new ContentValues();		
		try{
			int count =   firstTimeLaunch(WebService_name);
			if(count == 0){
			    values.put("Name", ""+WebService_name);
			    values.put("FirstSyncStatus", ""+SyncStatus);
			    values.put("LastSyncStatus", ""+SyncStatus);
			    database.insert("WebServicesStatus_Table", null,values);
			    if (SyncStatus == 1){
					setLastSync();
				}
			}else{
				
				if (SyncStatus == 1){
					setLastSync();
					values.put("LastSyncStatus",SyncStatus);
					values.put("FirstSyncStatus",SyncStatus);
					database.update("WebServicesStatus_Table", values, "Name = ?" , new String[]{""+WebService_name});
				}else{
					values.put("LastSyncStatus",SyncStatus);
					database.update("WebServicesStatus_Table", values, "Name = ?" , new String[]{""+WebService_name});
				}
			}
		}catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}	
	}

	/**
	 * Saves the current time under LAST_SYNC_TIME in the same preferences file as the client id
	 * counter. The format is US month/day/year with a 12-hour clock and an AM/PM marker. It uses
	 * Global.loadingContext, and a failure is only logged.
	 */
	public static void setLastSync() {
		try {
			SimpleDateFormat loogerDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
			String Last_sync_time;
			SharedPreferences prefs = Global.loadingContext.getSharedPreferences("PAR_Device_UUID_FILE", 0);
			Last_sync_time = loogerDateFormat.format(new Date());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("LAST_SYNC_TIME", Last_sync_time);
			editor.commit();
			
		} catch (Exception e) {
			PAREnumerations.log("v", "Unique ID", "Exception");
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}
}
