/*
 * Schedules and polls local checklist alerts stored in LocalNotification_Table, built from rows in
 * CheckListInstanceSet_Table. Start alerts use an instance's startTime and end alerts use endTime
 * minus alertMinutes; the start builder first deletes the whole table, so calling it after the end
 * builder would erase the end alerts, while the end builder and the two single-instance variants
 * only append. The poller returns alerts for the current minute and then clears the snooze flag on
 * every alert whose time has arrived; updateAlertTime moves one alert to now plus a snooze period
 * and sets that flag, which getTheNoOfSnoozeAlerts counts. Times arrive as "yyyy-MM-dd'T'HH:mm:ss"
 * and are stored as "yyyy-MM-dd HH:mm:ss".
 */
package com.garsatec.surecheck.dbtables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocalNotificationTable {

	/**
	 * Private constructor: every member is static, so the class is never instantiated.
	 */
	private LocalNotificationTable(){
		PAREnumerations.log("d", "", "constructer");
	}
	
	/***
	 * Fetch Record From LocalNotification Table
	 * @return notifications whose alert time is the current minute
	 */
	public static List<NotificationInfo> getRecordFromLocalNotificationTable(){
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		List<NotificationInfo> notificationInfo = new ArrayList<NotificationInfo>();
		DateFormat dbDateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		DateFormat formatTodaysDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		
		// The current time is cut to the minute with seconds forced to 00; a clock of 14:37:52
		// gives a value ending "14:37:00", matching alerts stored on whole minutes.
		String todaysDate = formatTodaysDate.format(new Date());
		todaysDate          += ":00";
		
		dbDateFormater.format(new Date());
		try{
			// Matches alerts for exactly this minute whose instance is below 100 percent and is
			// not a template; Datetime() normalises both sides before comparing. Columns are then
			// read by position from T1.*, so the code relies on the table's column order.
			Cursor c1 = database.rawQuery("SELECT T1.* FROM LocalNotification_Table T1, CheckListInstanceSet_Table T2 where" +
					" Datetime(T1.alertTime) = Datetime('"+todaysDate+"') and T1.checkListInsatnceID = T2.ID " +
					"and T2.percentComplete != 100 and T2.isTemplate = 0", new String[] {});
			
			database.rawQuery("SELECT T1.* FROM LocalNotification_Table T1, CheckListInstanceSet_Table T2 " +
					"where Datetime(T1.alertTime) = Datetime('"+todaysDate+"') and T1.checkListInsatnceID = T2.ID" +
					" and T1.isAlertSnooze = 1", new String[] {}).close();
			
			if (c1.getCount() >= 1){
				while (c1.moveToNext()) {
					PAREnumerations.log("v", "Found one Notification", "Found one Notification");
					PAREnumerations.log("v", "ID", 		""+c1.getInt(0));
					NotificationInfo item = new NotificationInfo();
					item.setNotificationID( c1.getInt(0));
					item.setCheckListInsatnceID(c1.getInt(1));
					item.setCheckListname(c1.getString(4));
					notificationInfo.add(item);
				} 
			}
			
			c1.close();
			
			// This runs after the matching rows have been collected; it resets the snooze flag on
			// every alert at or before this minute, so getTheNoOfSnoozeAlerts stops counting
			// snoozes whose time has come.
			ContentValues cv  = new ContentValues();
			cv.put("isAlertSnooze", 0);
			
			database.update("LocalNotification_Table", cv, "Datetime(alertTime) <= Datetime('"+todaysDate+"')", null);
			
			
		} catch (Exception e){PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return notificationInfo;
	}
	
	/***
	 * @param dbObject
	 */
	public static void getDueCheckListForStartTimeAlert( SQLiteDatabase dbObject){
		// Only instances that have not started (percentComplete 0) with isSOD 0 and isAlrtS 1 get
		// a start alert.
		String checkListSetNameQuery = "select ID, startTime, chkListID from CheckListInstanceSet_Table where " +
						"percentComplete = 0 and isSOD = 0  and isAlrtS = 1 order by startTime ";
		
		Cursor cursor = dbObject.rawQuery(checkListSetNameQuery, new String[]{});
		ContentValues cv = new ContentValues();
		DateFormat responseDateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		DateFormat dbDateFormater       = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		
		// Clears all alerts, including end alerts and snoozed ones, before the start alerts are
		// rebuilt.
		dbObject.delete("LocalNotification_Table", "", null);
		while(cursor.moveToNext()){
			try {
				cv.put("checkListInsatnceID", cursor.getInt(0));
				// Converts the 'T' form to the stored form, e.g. "…T08:30:00" becomes "…
				// 08:30:00"; a startTime that fails to parse skips only that instance.
				cv.put("alertTime", dbDateFormater.format(responseDateFormater.parse(cursor.getString(1))));
				cv.put("status", "0");
				cv.put("checkListName", getCheckListName(cursor.getInt(2)));
				cv.put("isAlertSnooze", 0);
				
				dbObject.insert("LocalNotification_Table", null, cv);
				cv.clear();
			} catch (ParseException e) {PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
		}
		cursor.close();
	}
	
	
	/**
	 * Besides the no-department case, returns true only when the instance's checklist is linked
	 * through CheckList_Dept to a department of Global.userID that is also listed in
	 * Departments_table; false otherwise and on any exception.
	 */
	public static boolean checkChecklistIsAssignedtoUserOrNot( int checkListInstanceID) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			String QUERY = "select T2.*, T1.*  from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID Where T3.chklistID = " +
					"T2.Checklist_ID AND T1.ID = "
					+ checkListInstanceID
					+ " AND T3.deptId IN (select dept_ID from Departments_table where dept_ID IN(select distinct dept_ID from UserDepartments_Table where User_ID = "
					+ Global.userID + " ))";

			String deptImplantQrySuperUser = "select * from Departments_table where dept_ID IN(select distinct dept_ID from UserDepartments_Table where User_ID = "
					+ Global.userID + ") order by Dept_Name ASC";
			int Count = 0;
			Cursor cursor = database.rawQuery(deptImplantQrySuperUser,new String[] {});
			Count = cursor.getCount();

			// A user without any departments sees every checklist
			if (Count <= 0) {
			cursor.close();
			return true;
			}
			cursor.close();

			cursor = database.rawQuery(QUERY, new String[] {});
			Count = cursor.getCount();

			if (Count > 0) {
			cursor.close();
			return true;
			}
			cursor.close();
		}catch(Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
		return false;
	}
	
	
	/***
	 * @return return the No of alerts to snooze
	 */
	public static int getTheNoOfSnoozeAlerts(){
		// Counts alerts currently marked as snoozed; returns 0 when the query fails.
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		int count = 0;
		try{
			Cursor cursor = database.rawQuery("SELECT count(id) FROM LocalNotification_Table where isAlertSnooze = 1", new String[]{});
			if(cursor.moveToNext()){
				count = cursor.getInt(0);
			}
			cursor.close();
		}catch(Exception e){PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return count;
	}
	
	/***
	 * @param dbObject
	 */
	public static void getDueCheckListWherePercentCompleteLessThan100(SQLiteDatabase dbObject){
		
		// Selects unfinished instances with isEOD 0 and isAlrtE 1; this builder does not clear the
		// table, so its rows are appended to whatever is already there.
		String checkListSetNameQuery = "select ID, endTime, chkListID, alertMinutes from CheckListInstanceSet_Table where " +
				"percentComplete<'100' and isEOD = 0  and isAlrtE = 1 order by endTime";
		Cursor cursor = dbObject.rawQuery(checkListSetNameQuery, new String[]{});
		
		ContentValues cv = new ContentValues();
		DateFormat responseDateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		DateFormat dbDateFormater       = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		
		while(cursor.moveToNext()) 
		{
			try {
				cv.put("checkListInsatnceID", cursor.getInt(0));
				
				Calendar calendar = Calendar.getInstance();
				// Alert time is endTime minus alertMinutes, and alertMinutes must parse as an
				// integer. Calendar is lenient, so a MINUTE below zero rolls back into the
				// previous hour: endTime 10:05 with alertMinutes 15 gives 09:50.
				Date alrtTime = dbDateFormater.parse((dbDateFormater.format(responseDateFormater.parse(cursor.getString(1)))));
				calendar.setTime(alrtTime);
				calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) - Integer.parseInt(cursor.getString(3)));
				alrtTime = calendar.getTime();
				
				cv.put("alertTime", dbDateFormater.format(alrtTime));
				cv.put("status", "0");
				cv.put("checkListName", getCheckListName(cursor.getInt(2)));
				cv.put("isAlertSnooze", 0);
				
				dbObject.insert("LocalNotification_Table", null, cv);
				cv.clear();
			} catch (ParseException e) {PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
		}
		cursor.close();
	}
	
	
	/***
	 * @param ID
	 * @param dbObject
	 */
	public static void addRespawnDueCheckListForStartTimeAlert( int ID, int ClientcheckListInsatnceID, SQLiteDatabase dbObject)
	{
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			// Same filter as the start builder but limited to one instance; it reads through
			// Global.partechDB, writes through dbObject, and deletes nothing, so calling it twice
			// for one instance stores two alerts.
			String checkListSetNameQuery = "select ID, startTime, chkListID from CheckListInstanceSet_Table where " +
					"percentComplete = 0 and isSOD = 0  and isAlrtS = 1 and ID = " +ClientcheckListInsatnceID+" order by startTime";
			
			Cursor cursor = database.rawQuery(checkListSetNameQuery, new String[] {});

			ContentValues cv = new ContentValues();
			DateFormat responseDateFormater = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss", Locale.US);
			DateFormat dbDateFormater = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.US);
			
			// The loop has no braces, so its body is only the try; cursor.close below runs once,
			// after the loop.
			while (cursor.moveToNext())
				try {
					cv.put("checkListInsatnceID", ClientcheckListInsatnceID);
					cv.put("alertTime", dbDateFormater
							.format(responseDateFormater.parse(cursor
									.getString(1))));
					cv.put("status", "0");
					cv.put("checkListName", getCheckListName(cursor.getInt(2)));
					cv.put("isAlertSnooze", 0);

					dbObject.insert("LocalNotification_Table", null, cv);
					cv.clear();
				} catch (ParseException e) {PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
				}

				cursor.close();
		} catch(Exception e){
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/***
	 * @param ID
	 * @param dbObject
	 */
	public static void addRespawnDueCheckListWherePercentCompleteLessThan100( int ID, int ClientcheckListInsatnceID, SQLiteDatabase dbObject){
		
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
				// End-alert variant for a single instance: same filter and minute subtraction as
				// the bulk builder, appending rows keyed by ClientcheckListInsatnceID.
				String checkListSetNameQuery = "select ID, endTime, chkListID, alertMinutes from CheckListInstanceSet_Table where " +
						"percentComplete<'100' and isEOD = 0  and isAlrtE = 1 and ID = "+ClientcheckListInsatnceID+ " order by endTime";
				Cursor cursor = database.rawQuery(checkListSetNameQuery, new String[] {});
		
				ContentValues cv = new ContentValues();
				DateFormat responseDateFormater = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss", Locale.US);
				DateFormat dbDateFormater = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.US);
		
				// Braceless loop: only the try repeats, and the close below runs once afterwards.
				while (cursor.moveToNext())
					try {
						cv.put("checkListInsatnceID", ClientcheckListInsatnceID);
		
						Calendar calendar = Calendar.getInstance();
						Date alrtTime = dbDateFormater.parse((dbDateFormater
								.format(responseDateFormater.parse(cursor
										.getString(1)))));
						calendar.setTime(alrtTime);
						calendar.set(Calendar.MINUTE, calendar
								.get(Calendar.MINUTE)
								- Integer.parseInt(cursor.getString(3)));
						alrtTime = calendar.getTime();
		
						cv.put("alertTime", dbDateFormater.format(alrtTime));
						cv.put("status", "0");
						cv.put("checkListName", getCheckListName(cursor.getInt(2)));
						cv.put("isAlertSnooze", 0);
		
						dbObject.insert("LocalNotification_Table", null, cv);
						cv.clear();
					} catch (ParseException e) {PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
					}
					cursor.close();
		} catch (Exception e){
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/***
	 * @param checklistID
	 */
	public static String getCheckListName(int checklistID){
		
		// Returns "" rather than null when no checklist matches or the query throws, so alert rows
		// always get a non-null name.
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		String checklist_Name = "";
		try{
			String query = "select checklist_Name from Checklist_Table where checklist_ID = "+checklistID;
			Cursor cursor = database.rawQuery(query, new String[] {});
			
			if (cursor.moveToNext()){
				checklist_Name = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e){PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return checklist_Name;
	}
	
	
	
	/***
	 * @param notificationID
	 */
	public static void updateAlertTime(int notificationID, int noOfMinutesToSnooz){
		
		// The row's stored alertTime is not read; the lookup only decides whether a row with this
		// id exists. The new time is the current minute plus noOfMinutesToSnooz, e.g. now 14:37:52
		// with 5 minutes gives "… 14:42:00", and isAlertSnooze becomes 1.
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			String getPercentComplete = "select alertTime from LocalNotification_Table where id = "+notificationID;
			Cursor cursor = database.rawQuery(getPercentComplete, new String[] {});

			if (cursor.moveToNext()) {
				// "00" is literal text in this pattern, so formatting always writes zero seconds
				// and parsing that output yields a Date on the whole minute.
				SimpleDateFormat dbDateFormater = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:00", Locale.US);

				Calendar calendar = Calendar.getInstance();
				Date alrtTime = dbDateFormater
						.parse("" + dbDateFormater.format(new Date()));
				calendar.setTime(alrtTime);
				calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE)
						+ noOfMinutesToSnooz);
				alrtTime = calendar.getTime();

				PAREnumerations.log("e", "alrtTime", "Updated alrtTime :: "
						+ dbDateFormater.format(alrtTime));

				ContentValues cv = new ContentValues();
				cv.put("alertTime", dbDateFormater.format(alrtTime));
				cv.put("isAlertSnooze", 1);

				database.update("LocalNotification_Table", cv, "id = "
						+ notificationID, null);
			}
			cursor.close();
		} catch (Exception e){PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}
}
