/*
 * Reads and writes the local SQLite table of checklist instances and keeps client-made copies of
 * them. insertRecordInCheckListInstanceSetTable upserts instances from a server JSON array; rows
 * flagged IsClientRespawn become hidden templates (isTemplate 1) and get a client copy through
 * addRespawnChecklistInstance, whose IDs come from a SharedPreferences counter and which also
 * writes a row to CacheCheckListInstanceSet_Table. getTheClientRespawnChecklist later makes a
 * fresh copy for each completed respawn instance, one transaction per row. The department-filtered
 * queries that count instances and sort them into display groups rely on Global.userID and on the
 * IDs in CheckListIsRespawnUtill.fifoList. The other helpers read or update single columns of one
 * instance by ID, such as percentComplete, totalTimeSpent, startedAt and productID.
 */
package com.garsatec.surecheck.dbtables;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.dbtables.multilingual.ChecklistCultureTable;
import com.garsatec.surecheck.util.CheckListIsRespawnUtill;
import com.garsatec.surecheck.util.PAREnumerations;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods over Global.partechDB; the private constructor prevents instances.
 */
public class CheckListInstanceSetTable {
	/**
	 * Shared formatter for the startedAt column: a 12-hour clock with an AM/PM marker in the US
	 * locale. updateStartedAtTime writes with it and getStartedAtTime parses with it, so changing
	 * the pattern makes rows already stored unreadable by getStartedAtTime.
	 */
	private static SimpleDateFormat startedAtDateFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US);

	/**
	 * Never called from this class; it only logs.
	 */
	private CheckListInstanceSetTable() {
		PAREnumerations.log("d","",  "constructer");
	}

	/*
	 * Function to Insert the Record in Data Base.
	 */
	public static void insertRecordInCheckListInstanceSetTable(
			JSONArray chkListInstancesJSONArray, SQLiteDatabase dbObject) {
		// Per element: build the row, update it or insert it, then handle respawn. After the loop:
		// purge deleted rows and refresh notifications.
		PAREnumerations.log("v","DB Opration",  "** Opration on CheckList Instance Set Table");
		// One ContentValues is reused for every element and cleared at the end of each pass, so no
		// key from one element carries into the next.
		ContentValues cv = new ContentValues();

		// Only getInt("Revision") and getInt("Id") can throw here. A missing key ends the whole
		// loop at that element: rows already written stay, and the delete and notification steps
		// after the loop are skipped.
		try {
			for (int i=0; i<chkListInstancesJSONArray.length(); i++) {
				JSONObject element = chkListInstancesJSONArray.getJSONObject(i);
				PAREnumerations.log("v","CheckListInstance Response",  "*Object "+ i+" "+  chkListInstancesJSONArray.getJSONObject(i).toString());
				// The opt* reads turn a missing key into false, 0, "0" or "", so an element needs
				// only Id and Revision to be stored.
				cv.put("isAlrtE", element.optBoolean("IsAlertEnd",false));
				cv.put("chkListID",element.optInt("ChecklistId",0));
				cv.put("type",element.optString("Type", "0"));
				cv.put("IsClientRespawn",element.optBoolean("IsClientRespawn",false));
				cv.put("isProcess",element.optBoolean("IsProcess",false));
				cv.put("revision",element.getInt("Revision"));
				cv.put("reqChecks",element.optInt("RequiredChecks",0));
				cv.put("alertMinutes",element.optString("AlertMinutes", "0"));
				cv.put("isDeleted",element.optBoolean("IsDeleted", false));
				cv.put("ID",element.getInt("Id"));		
				// Server rows get ServerID equal to their ID. Copies made on the device get
				// ServerID 0 in addRespawnChecklistInstance, which getCheckListInstanceServerID
				// then returns for them.
				cv.put("ServerID",element.getInt("Id"));// Assigning the Server ID to ClientID			
				cv.put("endTime",element.optString("EndTime",""));
				cv.put("startTime",element.optString("StartTime",""));
				PAREnumerations.log( "v","StartTime - "+element.optString("StartTime",""), "/ EndTime - "+element.optString("EndTime",""));
				cv.put("isAlrtS",element.optBoolean("IsAlertStart",false));

				// A non-empty StartTime forces isSOD to false whatever IsStartOfDay says. For
				// example StartTime "…T09:00:00" with IsStartOfDay true stores isSOD false, while
				// an empty StartTime stores IsStartOfDay, or false when that key is missing.
				if(!element.optString("StartTime",""). toString().isEmpty())/* A given start time means the checklist is not start of day */{
					cv.put("isSOD",false);
				}else{
					cv.put("isSOD",element.optBoolean("IsStartOfDay",false));
				}

				// isEOD is the one boolean here that defaults to true when the key is absent.
				cv.put("isEOD",element.optBoolean("IsEndOfDay", true));

				/* Default values for the client-side fields. */
				cv.put("compExp",0);
				cv.put("dueDateTime","0");
				cv.put("percentComplete",0);
				cv.put("ClientChecklistInstanceID",0);
				cv.put("totalTimeSpent","00:00:00");
				cv.put("regeneratedFromId",0);
				cv.put("percentComplete",0);
				cv.put("productID",0);

				// Respawn rows become templates. Every list and count query in this class filters
				// on isTemplate = 0, so only their client copies are shown.
				if (element.optBoolean("IsClientRespawn",false)) {
					cv.put("isTemplate",1);
				}else{
					cv.put("isTemplate",0);
				}

				
				// Upsert keyed on ID: update() returns the number of rows changed, and an insert
				// happens only when no row with this ID existed.
				if(dbObject.update("CheckListInstanceSet_Table", cv, "ID = "+element.getInt("Id"), null) ==0) {
					dbObject.insert("CheckListInstanceSet_Table", null, cv);
				}

				// This must run after the upsert, because addRespawnChecklistInstance reads the
				// template row back by its ID to copy it.
				if (element.optBoolean("IsClientRespawn",false)) {
					// The new client ID is both the key of the copied row and the target ID for
					// the copied checks on the next line.
					int clientCHKID = addRespawnChecklistInstance(element.getInt("Id")+"", Global.activityContext, dbObject);
					CheckItemInstancesTable.addRespawnChecklistInstanceChecks(element.getInt("Id")+"", clientCHKID+"", Global.activityContext, dbObject);
					// The ID was pushed in addRespawnChecklistInstance before the rows were
					// written. It is pulled only after the checks are copied.
					CheckListIsRespawnUtill.pullFromLinkList(clientCHKID);

					// Broadcast PAR_ACTION_DEPT_REFRESH through Global.globleActivityContext once
					// per respawned element.
					Intent intnt = new Intent();
					intnt.setAction("PAR_ACTION_DEPT_REFRESH");
					Global.globleActivityContext.sendBroadcast(intnt);
				}
				cv.clear();
			}
			// Only deleted rows that are not complete are removed. Deleted rows at percentComplete
			// 100 stay in the table.
			dbObject.delete("CheckListInstanceSet_Table", "isDeleted = 1 AND percentComplete<100", null);
			// Both notification passes run once, after all elements are stored, on the same
			// database handle.
			LocalNotificationTable.getDueCheckListForStartTimeAlert(dbObject);
			LocalNotificationTable.getDueCheckListWherePercentCompleteLessThan100(dbObject);
		} catch (JSONException e) {
			PAREnumerations.log( "v","printStackTrace",  "Exception : "+e);
		} 



	}

	/**
	 * Copies the instance with the given ID into a new row under a fresh client ID and adds a
	 * matching cache row. The counter is advanced and the ID pushed before the lookup, so the new
	 * ID is returned even when no source row exists and nothing is inserted. Lineage always points
	 * at the first instance: source 500 with regeneratedFromId 0 gives a copy with
	 * regeneratedFromId 500, and a later copy of that copy gets 500 again.
	 */
	public static int addRespawnChecklistInstance(String checklistID, Activity context, SQLiteDatabase dbObject){
		ContentValues cv = new ContentValues();
		ContentValues CachecV = new ContentValues();

		// The column positions below depend on this select order: 11 is ID, 18 is
		// ClientChecklistInstanceID and 20 is regeneratedFromId.
		Cursor cursor = dbObject.rawQuery("SELECT isAlrtE, type, IsClientRespawn, isProcess, revision, reqChecks, alertMinutes, chkListID, isEOD, isSOD, isDeleted, ID, endTime, startTime, isAlrtS, compExp, dueDateTime, percentComplete, ClientChecklistInstanceID, totalTimeSpent, regeneratedFromId FROM CheckListInstanceSet_Table where ID = "+checklistID, new String[]{} );
		// Each call takes a new ID from the shared preference counter, so every call uses up one
		// number even when it inserts nothing.
		int clientCHKID = getLastClientInstanceID(context);
		// The new ID is registered through CheckListIsRespawnUtill before any row exists. Callers
		// pull it again once the checks are copied.
		CheckListIsRespawnUtill.pushToLinkList(clientCHKID);
		if (cursor.moveToNext()) {
			cv.put("isAlrtE", cursor.getInt(0));
			cv.put("type", cursor.getString(1));
			cv.put("IsClientRespawn", cursor.getInt(2));
			cv.put("isProcess", cursor.getInt(3));
			cv.put("revision", cursor.getInt(4));
			cv.put("reqChecks", cursor.getInt(5));
			cv.put("alertMinutes", cursor.getString(6));
			cv.put("chkListID", cursor.getInt(7));
			cv.put("isEOD", cursor.getInt(8));
			cv.put("isSOD", cursor.getInt(9));
			cv.put("isDeleted", cursor.getInt(10));
			// The copy uses the client counter value as its ID, not the source ID.
			cv.put("ID", clientCHKID);
			cv.put("endTime", cursor.getString(12));
			cv.put("startTime", cursor.getString(13));
			cv.put("isAlrtS", cursor.getInt(14));
			cv.put("compExp", 0);
			cv.put("dueDateTime", "0");
			cv.put("percentComplete", 0);
			cv.put("isTemplate", 0);
			// ServerID 0 marks the row as made on the device.
			cv.put("ServerID", 0);

			// A source with no ClientChecklistInstanceID (0) links the copy to its own ID;
			// otherwise the link it already carries is passed on.
			if (cursor.getInt(18) == 0) {
				cv.put("ClientChecklistInstanceID", cursor.getInt(11));
			}else{
				cv.put("ClientChecklistInstanceID", cursor.getInt(18));
			}
			cv.put("totalTimeSpent", "00:00:00");

			// Both tables get the same regeneratedFromId, so
			// deleteRecordInCheckListInstanceSetTable can find every copy of a server instance
			// through this one column.
			if (cursor.getInt(20) == 0) {
				cv.put("regeneratedFromId", cursor.getInt(11));
				CachecV.put("regeneratedFromId", cursor.getInt(11));
			}else{
				cv.put("regeneratedFromId", cursor.getInt(20));
				CachecV.put("regeneratedFromId", cursor.getInt(20));
			}			

			// The cache row is keyed by the new client ID;
			// updatePercentageCompleteCacheChkListInstanceSetTable later finds it through
			// ClientChecklistInstanceID.
			CachecV.put("ClientChecklistInstanceID", clientCHKID);
			CachecV.put("ServerChkListInstanceID", 0);
			CachecV.put("isUploaded", 0);//no
			CachecV.put("deviceID", Global.configDevID);
			CachecV.put("DeviceLocale_Id", Global.currentDeviceLocaleId);
			CachecV.put("percentComplete", 0);

			// Both inserts go through the caller's handle, so when getTheClientRespawnChecklist's
			// transaction covers that handle they commit or roll back together.
			dbObject.insert("CheckListInstanceSet_Table", null, cv );
			dbObject.insert("CacheCheckListInstanceSet_Table", null, CachecV );
			cv.clear();
			CachecV.clear();
		}
		// The cursor is closed whether or not a source row was found.
		cursor.close();
		return clientCHKID;
	}

	/**
	 * Clearing the flag takes the instance out of the IsClientRespawn = 1 filter in
	 * checkRemainingCheckListToGenrateInDept, which is how getTheClientRespawnChecklist's loop
	 * moves past it. SQLite matches column names without regard to case.
	 */
	public static void updateIsRespawnWherechecklistInstanceID(int checkListInstanceID, SQLiteDatabase dbObject) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("isClientRespawn", 0);
			dbObject.update("CheckListInstanceSet_Table", cv, "ID = "+checkListInstanceID, null);
		} catch (Exception e) {
			PAREnumerations.log( "v","printStackTrace",  "Exception : "+e);
		}
	}

	/**
	 * Despite the name, advances the stored counter and returns the new value. First call: the key
	 * is missing, so -1 is read, 1 is stored and 1 returned; with 1 stored, 2 is stored and
	 * returned. Client IDs therefore start at 1. Any exception returns 0 without advancing.
	 */
	public static int getLastClientInstanceID(Activity context) {
		int ClientUniqueID=0;
		try {
			// The counter lives in the private preference file PAR_Device_UUID_FILE under
			// PAR_Device_LastClientInstanceID.
			SharedPreferences sharedPref = context.getSharedPreferences("PAR_Device_UUID_FILE", context.MODE_PRIVATE);
			ClientUniqueID = 0;
			ClientUniqueID = sharedPref.getInt("PAR_Device_LastClientInstanceID", -1);
			// Both branches store the read value plus one; the first only turns -1 into 0 first.
			if (ClientUniqueID == -1) {
				ClientUniqueID=0;
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putInt("PAR_Device_LastClientInstanceID", ClientUniqueID+1);
				// commit() writes synchronously, so the getInt that follows reads back the value
				// just stored.
				editor.commit();
				ClientUniqueID = sharedPref.getInt("PAR_Device_LastClientInstanceID", -1);
			}else{
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putInt("PAR_Device_LastClientInstanceID", ClientUniqueID+1);
				editor.commit();
				ClientUniqueID = sharedPref.getInt("PAR_Device_LastClientInstanceID", -1);
			}

		} catch (Exception e) {
			PAREnumerations.log("v", "Unique ID", "Exception");
			PAREnumerations.log( "v","printStackTrace",  "Exception : "+e);
			return 0;
		}
		return ClientUniqueID;
	}

	/*
	 * Function to delete the unfinished CheckList Instances of the array together with their checks.
	 */
	public static void deleteRecordInCheckListInstanceSetTable(JSONArray chkListInstancesJSONArray, SQLiteDatabase dbObject) {
		// Only instances still below 100 percent are removed. Completed ones stay, along with
		// their checks and observations.
		PAREnumerations.log("v","DB Opration",  "** Opration on CheckList Instance Set Table");
		// The string "true" is used only for the Observation_Table update below.
		ContentValues cv = new ContentValues();
		cv.put("isDeleted", "true");
		try {
			for (int i=0; i<chkListInstancesJSONArray.length(); i++) {
				JSONObject element = chkListInstancesJSONArray.getJSONObject(i);
				// The cursor has a row only when the local instance exists and is incomplete, so
				// the deletes below run only in that case.
				Cursor c1 = dbObject.rawQuery("SELECT percentComplete from CheckListInstanceSet_Table where ID = "+element.getInt("Id") + " AND percentComplete<100",new String[]{});
				while (c1.moveToNext()) {
					// The row is removed before its checks; there is no foreign key order to
					// follow here.
					dbObject.delete("CheckListInstanceSet_Table", "ID = "+element.getInt("Id"), null);
					dbObject.delete("CheckItemInstances_Table", "ChecklistInstanceId = "+element.getInt("Id"), null);
					// Observations are kept and only marked deleted, unlike the instance and its
					// checks.
					dbObject.update("Observation_Table", cv, "chkListInstanceID = "+element.getInt("Id"), null);/* Keep the Observation Instances Record, and just change it with DELETED STATUS "true" */
					// Copies made on the device from this instance go too, whatever their own
					// percentComplete.
					dbObject.delete("CheckListInstanceSet_Table", "regeneratedFromId = "+element.getInt("Id"), null);
				}
				c1.close();
			}
			// Runs once after the loop, even for an empty array, and removes violation rows whose
			// check item no longer exists.
			dbObject.delete("ViolationConditionInstances_Table", "CheckItemInstanceId not in (select CheckItemInstancesId from CheckItemInstances_Table)", null);
		}catch (JSONException e) {
			PAREnumerations.log( "v","printStackTrace",  "Exception : "+e);
		}

	}

	/*
	 * Fuction to log every Record of the table.
	 */
	public static void getRecordFromCheckListInstanceSetTable(){
		// Debug dump: every row, templates included, is logged one column at a time.
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();

		try {
			Cursor c1 = database.rawQuery("SELECT isAlrtE, type, IsClientRespawn, isProcess, revision, reqChecks, alertMinutes," +
									      " chkListID, isEOD, isSOD, isDeleted, ID, endTime," +
									      " startTime, isAlrtS, compExp, dueDateTime, percentComplete," +
									      " ClientChecklistInstanceID, totalTimeSpent FROM CheckListInstanceSet_Table",new String[]{});
			// The getCount test only skips the loop on an empty table; moveToNext alone would do
			// the same.
			if (c1.getCount() >=1) {
				while (c1.moveToNext()) {
					PAREnumerations.log("v", "New Record", "****New Record****");
					PAREnumerations.log("v", "isAlrtE", (c1.getInt(0)+""));
					PAREnumerations.log("v", "type", (c1.getString(1)+""));
					PAREnumerations.log("v", "IsClientRespawn", (c1.getInt(2)+""));
					PAREnumerations.log("v", "isProcess", (c1.getInt(3)+""));
					PAREnumerations.log("v", "revision", (c1.getInt(4)+""));
					PAREnumerations.log("v", "reqChecks", (c1.getInt(5)+""));
					PAREnumerations.log("v", "alertMinutes", (c1.getString(6)+""));
					PAREnumerations.log("v", "chkListID", (c1.getInt(7)+""));
					PAREnumerations.log("v", "isEOD", (c1.getInt(8)+""));
					PAREnumerations.log("v", "isSOD", (c1.getInt(9)+""));
					PAREnumerations.log("v", "isDeleted", (c1.getInt(10)+""));
					PAREnumerations.log("v", "ID", (c1.getInt(11)+""));
					PAREnumerations.log("v", "endTime", (c1.getString(12)+""));
					PAREnumerations.log("v", "startTime", (c1.getString(13)+""));
					PAREnumerations.log("v", "isAlrtS", (c1.getInt(14)+""));
					PAREnumerations.log("v", "compExp", (c1.getInt(15)+""));
					PAREnumerations.log("v", "dueDateTime", c1.getString(16)+"");
					PAREnumerations.log("v", "percentComplete", c1.getInt(17)+"");
					PAREnumerations.log("v", "ClientChecklistInstanceID", c1.getInt(18)+"");
					PAREnumerations.log("v", "totalTimeSpent", c1.getString(19)+"");
				}
			}
			c1.close();
		} catch (Exception e) {
			PAREnumerations.log( "v","printStackTrace",  "Exception : "+e);
		}
	}

	/*
	 * Function to get the max Revision.
	 */
	public static int getMaxRevision() {
		// Returns 0 on an exception as well as through the fallback return below.
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			// An aggregate without GROUP BY always yields exactly one row, even when the table is
			// empty.
			Cursor cursor = database.rawQuery("SELECT max(revision) MAXREVISION FROM CheckListInstanceSet_Table",new String[]{});
			// The body returns on its first pass, so this works as a single read.
			while (cursor.moveToNext()) {
				int revision = cursor.getInt(0);
				cursor.close();
				return revision;
			}
			cursor.close();
		} catch (Exception e) {
			PAREnumerations.log( "v","printStackTrace",  "Exception : "+e);
		}
		return 0;
	}

	/**
	 * The query is re-run after each pass. Every processed row has IsClientRespawn cleared, which
	 * drops it from the next result, so the loop ends when no completed respawn instances remain,
	 * or when a pass clears none of them.
	 * Each row gets its own transaction, so a failure rolls back only that row.
	 */
	public static void getTheClientRespawnChecklist(int deptID){
		// The department ID only picks the query in checkRemainingCheckListToGenrateInDept; every
		// row it returns is handled the same way.
		PAREnumerations.log("v", "deaprtmentID :: "+deptID, "ISRespawn -> -"+ "get The Client Respawn Checklist");
		try{

			// A fresh query each pass picks up any instance that reached the filter while the
			// previous pass ran.
			while (true) {
				Cursor cursor = checkRemainingCheckListToGenrateInDept(deptID);
				// Stops the outer loop when every row of a pass threw. Their flags are still set,
				// so the same rows would come back on every pass.
				boolean anyRowDone = false;
				if (cursor.getCount() > 0) {
					PAREnumerations.log("I", "deaprtmentID :: "+deptID, "ISRespawn -> -"+"do DataBase Opration " + "OnThe Command Of IsRespawn--- ");
					while(cursor.moveToNext()){
						// The transaction is opened on the handle from Global.partechDB;
						// doDataBaseOpration fetches its own handle from the same helper.
						SQLiteDatabase dbObject = Global.partechDB.getWritableDatabase();
						dbObject.beginTransaction();
						try {	
							// Counted as done even when the callee only clears the flag without
							// making a copy.
							doDataBaseOprationOnTheCommandOfIsRespawn(deptID, cursor);
							anyRowDone = true;
							dbObject.setTransactionSuccessful();	
						} catch (Exception e) {
							// The failing row's transaction ends without setTransactionSuccessful,
							// so its writes roll back and the loop goes on with the next row.
							e.printStackTrace();
						}finally{
							dbObject.endTransaction();
						}				

					}
					cursor.close();
					// Reached only after a non-empty pass; an empty result leaves through the else
					// branch instead.
					if (!anyRowDone) {
						break;
					}
				}else{
					cursor.close();
					break;
				}				

			}



		}catch(Exception e){
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
	}

	/*
	 * Function To Do The DataBase Opration on the Commad of IsRespawn.
	 */
	public static void doDataBaseOprationOnTheCommandOfIsRespawn(int deptID, Cursor cursor) {
		// The cursor rows come from checkRemainingCheckListToGenrateInDept: column 0 is the
		// completed instance's ID and column 1 is its regeneratedFromId.
		SQLiteDatabase dbObject = Global.partechDB.getWritableDatabase();
		PAREnumerations.log("d", "deaprtmentID :: "+deptID, "ISRespawn -> -"+ "checklistIntsanceIDs--- "+cursor.getInt(1));
		// Both counts are taken on the completed instance, column 0, not on the source it was
		// copied from.
		int AllChecksCount = CheckItemInstancesTable.getAllChecksCountWhere(cursor.getInt(0)+"");
		int totalOTFcount = CheckItemInstancesTable.getAllOTFcount(cursor.getInt(0)+"");
		
		Log.wtf("AllChecksCount", AllChecksCount+"");
		Log.wtf("totalOTFcount", totalOTFcount+"");
		
		// A copy is made only when some checks are not counted by getAllOTFcount. For example 5
		// checks with 2 counted gives a copy; 5 with 5 counted only clears the flag.
		if(AllChecksCount != totalOTFcount){
			PAREnumerations.log("e", "If", "ISRespawn inside loop");
			PAREnumerations.log("d", "deaprtmentID :: "+deptID, "ISRespawn -> -"+ "start--- ");
			// The copy is taken from column 1, the first instance in the chain, so each copy
			// starts from the server template and not from the completed copy. For example,
			// completed copy 7 with regeneratedFromId 500 gives a new copy of 500.
			int clientCHKID = addRespawnChecklistInstance(cursor.getInt(1)+"", Global.globleActivityContext, dbObject);
			PAREnumerations.log("e", "If", "ISRespawn inside loop adding... Respawn ChecklistInstance Checks");
			CheckItemInstancesTable.addRespawnChecklistInstanceChecks(cursor.getInt(1)+"", clientCHKID+"", Global.activityContext, dbObject);
			PAREnumerations.log("e", "if", "ISRespawn -> - updating... IsRespawn Where checklist InstanceID");
			// Clearing the flag on the completed instance keeps the next query pass from returning
			// it again.
			updateIsRespawnWherechecklistInstanceID(cursor.getInt(0), dbObject);
			PAREnumerations.log("e", "If", "ISRespawn inside loop adding... Respawn Due CheckList For Start Time Alert");
			// Notifications are added for the new client ID, based on the completed instance.
			LocalNotificationTable.addRespawnDueCheckListForStartTimeAlert(cursor.getInt(0), clientCHKID, dbObject);
			PAREnumerations.log("e", "If", "ISRespawn inside loop adding... Respawn Due CheckList Percent Complete Less Than100");
			LocalNotificationTable.addRespawnDueCheckListWherePercentCompleteLessThan100(cursor.getInt(0), clientCHKID, dbObject);
			PAREnumerations.log("d", "deaprtmentID :: "+deptID, "ISRespawn -> -"+ "end--- ");
			// Pulled only after the checks and notifications are in place.
			CheckListIsRespawnUtill.pullFromLinkList(clientCHKID);

			
			// Each copy made sends its own refresh broadcast.
			Intent intnt = new Intent();
			intnt.setAction("PAR_ACTION_DEPT_REFRESH");
			Global.globleActivityContext.sendBroadcast(intnt);

		}else{
			PAREnumerations.log("e", "else", "ISRespawn -> - update IsRespawn Where checklist InstanceID");
			// With no copy to make, clearing the flag is the only step, so the row still drops out
			// of the next pass.
			updateIsRespawnWherechecklistInstanceID(cursor.getInt(0), dbObject);
		}
	}

	/*
	 * Funsction to check the Remaining CheckList To Generate.
	 */
	public static Cursor checkRemainingCheckListToGenrateInDept(int deptID){
		// Returns an open cursor over instance ID and regeneratedFromId for completed respawn
		// instances; the caller must close it. deptID 0 means the user's departments, or every
		// instance when the user has none; any other ID limits the result to that department.
		String query = "";

		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		PAREnumerations.log("w", "deaprtmentID :: "+deptID, "ISRespawn -> -"+ "check Remaining CheckList To Genrate In Dept inside 1");

		// Passing 0 means "all of the user's departments".
		if(deptID == 0) {

			// This cursor is used only for its row count and is closed right after the query is
			// chosen.
			Cursor isAllDeptAssignCursor = database.rawQuery("select * from Departments_table where dept_ID"
					+" IN(select distinct dept_ID from UserDepartments_Table"
					+" where User_ID = "+Global.userID+") "
					+"order by Dept_Name ASC",new String[]{});

			PAREnumerations.log("d", "deaprtmentID :: "+deptID, "ISRespawn -> -"+ "Raw query  2");

			// DISTINCT is needed in this branch because the cross join with CheckList_Dept gives
			// one row per matching department link, and department 0 also matches.
			if(isAllDeptAssignCursor.getCount() > 0){
				PAREnumerations.log("v", "Condition::1", "Condition::1");
				query ="select distinct T1.ID, T1.regeneratedFromId"
						+" from CheckList_Dept T3, CheckListInstanceSet_Table"
						+" T1 INNER JOIN CheckList_table T2 "
						+"ON T1.chkListID = T2.Checklist_ID"
						+" Where T3.chklistID = T2.Checklist_ID"
						+" AND (T3.deptId in (select distinct dept_Id"
						+" from UserDepartments_Table where user_Id = "
						+Global.userID+" ) OR T3.deptId = 0"
						+") AND T1.IsClientRespawn = 1"
						+" AND T1.percentComplete = 100"
						+" order by T2.Checklist_Name";

			}else{
				PAREnumerations.log("v", "Condition::2", "Condition::2");
				// With no department assigned, no CheckList_Dept join is made, so every completed
				// respawn instance is returned.
				query ="select T1.ID, T1.regeneratedFromId from CheckListInstanceSet_Table"
						+" T1 INNER JOIN CheckList_table T2 "
						+"ON T1.chkListID = T2.Checklist_ID"
						+" Where T1.IsClientRespawn = 1"
						+" AND T1.percentComplete = 100"
						+" order by T1.startTime, T2.Checklist_Name"; 
			}
			isAllDeptAssignCursor.close();
		}else{
			PAREnumerations.log("v", "Condition::3", "Condition::3");
			// One department: the instance is returned only if its checklist is linked to deptID.
			query ="select T1.ID, T1.regeneratedFromId from "
					+"CheckList_Dept T3, CheckListInstanceSet_Table"
					+" T1 INNER JOIN CheckList_table T2 "
					+"ON T1.chkListID = T2.Checklist_ID"
					+" Where T1.IsClientRespawn = 1"
					+" AND T1.percentComplete = 100"
					+" AND T3.chklistID = T2.Checklist_ID"
					+" AND T3.deptId = "+deptID
					+" order by T1.startTime, T2.Checklist_Name"; 
		}
		// Every branch ends here with an open cursor, even when it is empty.
		Cursor cursor = database.rawQuery(query ,new String[]{});
		PAREnumerations.log("d", "deaprtmentID :: "+deptID, "ISRespawn -> -"+ " cursor count --- "+cursor.getCount());
		return cursor;
	}


	
	
	/*
	 * Function to return the Total Checklist Instances Count.
	 */
	public static int getAllChecklistInstancesCount(){
		// Counts every non-null ID, templates and copies in progress included. The DISTINCT
		// applies to the single result row, not to the IDs.
		int checklistCount = 0;

		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		// An aggregate always returns one row, so the count is 0 for an empty table.
		Cursor cursor = database.rawQuery("select distinct count(ID) from CheckListInstanceSet_Table", new String[]{});
		try {
			if (cursor.moveToNext()) {
				checklistCount = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return checklistCount;
	}

	/**
	 * Function to return the Total Checklist Instances Count.
	 * @param showHiddenCount also count completed instances and instances outside their time window
	 * @return int
	 */
	public static int getAllChecklistInstancesCount(boolean showHiddenCount){
		// Stays 0 when the queries fail, because the exception is caught below.
		int checklistCount = 0;


		SQLiteDatabase database = Global.partechDB.getWritableDatabase();

		// The current time is formatted like the stored startTime and endTime. Fixed-width text of
		// this shape compares in time order, so the >= and <= tests below work on plain strings:
		// "…T09:00:00" sorts before "…T14:30:00".
		DateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);

		Date dateObj = new Date();        

		// Taken once per call, so both bounds in the query are checked against the same moment.
		String currentDatenTime = dateFormater.format(dateObj);

		try {
			Cursor isAllDeptAssignCursor = database.rawQuery("select * from Departments_table where dept_ID"
					+" IN(select distinct dept_ID from UserDepartments_Table"
					+" where User_ID = "+Global.userID+") "
					+"order by Dept_Name ASC",new String[]{});

			// Created on first use so that toString below never runs on null.
			if (CheckListIsRespawnUtill.fifoList == null) {
				CheckListIsRespawnUtill.fifoList = new LinkedList<Integer>(); 
			}

			// The list's text loses its brackets to fit into NOT IN: a list holding 3 and 7 prints
			// as "[3, 7]" and becomes "3, 7", so those instances are not counted.
			String fifo = CheckListIsRespawnUtill.fifoList.toString().replace("[", "").replace("]", "");

			// The user having at least one department switches to the department-filtered queries.
			if(isAllDeptAssignCursor.getCount() > 0){
				
				String query1 ;
				// Checklists of the user's departments, of all departments, or of deleted departments
				// when no existing department outside the user's holds the checklist.
				if (showHiddenCount) {
					// Hidden count: same department rule as the visible one, but with no percent
					// or time-window filter.
					query1 = "select  count(distinct T1.ID"
							+") from CheckList_Dept"
							+" T3, CheckListInstanceSet_Table"
							+" T1 INNER JOIN CheckList_table"
							+" T2 ON T1.chkListID = T2.Checklist_ID"
							+" Where T1.ID"
							+" not in ( "+fifo+" )"
							+" And T1.isTemplate"
							+" = 0 AND T3.chklistID"
							+" = T2.Checklist_ID"
							+" AND ("
							+"T3.deptId in (select distinct dept_Id"
							+" from UserDepartments_Table where user_Id = "
							+Global.userID+" ) OR T3.deptId = 0"
							+" OR ("
							+"T3.deptId not in (select distinct dept_Id from Departments_table))"
							+" AND "
							+"(T3.chklistID not in (select distinct chklistID"
							+" from CheckList_Dept"
							+" where deptId in (select distinct dept_Id from Departments_table)"
							+" and deptId not in (select distinct dept_Id from UserDepartments_Table"
							+" where user_Id = "+Global.userID+"))"
							+")) order by T1.endTime"
							+","+"T2.Checklist_Name COLLATE NOCASE";
				}else{
					// Visible count keeps incomplete instances whose window is open. For example,
					// endTime "…T14:30:00" with isEOD 0 counts until 14:30, and isEOD 1 keeps it
					// counted after that; a future startTime counts only when isSOD is 1.
					query1 = "select  count(distinct T1.ID"
							+") from CheckList_Dept"
							+" T3, CheckListInstanceSet_Table"
							+" T1 INNER JOIN CheckList_table"
							+" T2 ON T1.chkListID = T2.Checklist_ID"
							+" Where T1.ID"
							+" not in ( "+fifo+" )"
							+" And T1.isTemplate"
							+" = 0 AND T3.chklistID"
							+" = T2.Checklist_ID"
							+" AND T1.percentComplete < 100"
							+" AND (T1.endTime >= '"
							+currentDatenTime+"' OR T1."
							+"isEOD = 1) AND (T1."
							+"startTime <= '"
							+currentDatenTime+"' OR T1."
							+"isSOD = 1) AND ("
							+"T3.deptId in (select distinct dept_Id"
							+" from UserDepartments_Table where user_Id = "
							+Global.userID+" ) OR T3.deptId = 0"
							+" OR ("
							+"T3.deptId not in (select distinct dept_Id from Departments_table))"
							+" AND "
							+"(T3.chklistID not in (select distinct chklistID"
							+" from CheckList_Dept"
							+" where deptId in (select distinct dept_Id from Departments_table)"
							+" and deptId not in (select distinct dept_Id from UserDepartments_Table"
							+" where user_Id = "+Global.userID+"))"
							+")) order by T1.endTime"
							+","+"T2.Checklist_Name COLLATE NOCASE";
				}

				// count(distinct T1.ID) counts an instance once even when several CheckList_Dept
				// rows match it. The ORDER BY has no effect on a single count.
				Cursor cursor = database.rawQuery(query1 ,new String[]{});
				if (cursor.moveToNext()) {
					// Adds to 0, so this matches a plain assignment.
					checklistCount += cursor.getInt(0);
				}
				cursor.close();
			}else{
				// The user has no department: count over the whole table, with no department
				// filter.
				String query;
				if (showHiddenCount) {
					// Same exclusions as the department branch (fifo IDs and templates) but no
					// join, so instances whose checklist is missing from CheckList_table are
					// counted too.
					query = "select distinct count(ID) from CheckListInstanceSet_Table"
							+" Where ID not in ( "+fifo
							+" ) And isTemplate = 0";
				}else{
					// The same window rule as the department query, applied to the bare table.
					query = "select distinct count(ID) from CheckListInstanceSet_Table"
							+" Where ID not in ( "+fifo
							+" ) And isTemplate"
							+" = 0 AND percentComplete < 100"
							+" AND (endTime >= '"
							+currentDatenTime+"' OR "
							+"isEOD = 1) AND ("
							+"startTime <= '"
							+currentDatenTime+"' OR "
							+"isSOD = 1)";
				}

				// count() returns one row even when nothing matches, so 0 is read in that case.
				Cursor cursor1 = database.rawQuery(query ,new String[]{});
				if (cursor1.moveToNext()) {
					checklistCount= cursor1.getInt(0);
				}
				cursor1.close();
			}
			isAllDeptAssignCursor.close();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return checklistCount;
	}
	
	
	
	
	/**
	 * Builds one ChecklistInfo for an instance ID, or returns null when there is no matching row
	 * or an exception happens before one is made. A ParseException leaves the object already built
	 * with raw time strings and no image type.
	 */
	public static ChecklistInfo getChecklistInfoWhere(int checkListInsatnceID) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		// Stays null when the join finds nothing, for example when the instance's checklist is
		// missing from CheckList_table.
		ChecklistInfo checkListElement = null;
		DateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);

		Calendar startDateCalendar = Calendar.getInstance();
		Calendar etartDateCalendar = Calendar.getInstance();
		Calendar todaysDateCalendar = Calendar.getInstance();     
		todaysDateCalendar.setTime(new Date());
		Date today = new Date();
		// The differences computed below are only logged; the result depends on the flags and the
		// end-time text.
		try {
			// Columns: 0 ID, 1 chkListID, 2 percentComplete, 3 startTime, 4 endTime, 5 reqChecks,
			// 7 isSOD, 8 isEOD. The name in column 6 is not used; the title comes from
			// ChecklistCultureTable.
			Cursor cursor1 = database.rawQuery("select T1.ID"
					+", T1.chkListID"
					+", T1.percentComplete"
					+", T1.startTime"
					+", T1.endTime"
					+", T1.reqChecks"
					+", T2.checklist_Name"
					+", T1.isSOD"
					+", T1.isEOD"
					+" from CheckListInstanceSet_Table"
					+" T1, CheckList_table"
					+" T2 Where T1.chkListID"
					+" = T2.checklist_ID"
					+" AND T1.ID"
					+" = "+checkListInsatnceID, new String[]{});

			PAREnumerations.log("v", "Cursor Count==>", ""+cursor1.getCount());

			if (cursor1.getCount() > 0) {

				while (cursor1.moveToNext()) {
					checkListElement = new ChecklistInfo();
					checkListElement.setCheckListInstanceID(cursor1.getInt(0));
					checkListElement.setCheckListID(cursor1.getInt(1));
					checkListElement.setCheckListInstancePercentComplete(cursor1.getInt(2));
					checkListElement.setCheckListInstanceStartTime(cursor1.getString(3));
					checkListElement.setCheckListInstanceEndTime(cursor1.getString(4));
					checkListElement.setRequiredNoOfChecks(cursor1.getInt(5));
					// The title is looked up by checklist ID in ChecklistCultureTable, not taken
					// from column 6.
					checkListElement.setCheckListTitle(ChecklistCultureTable.getNameFromChecklistCultureTableViaID(cursor1.getInt(1)+""));
					checkListElement.setIsSOD(cursor1.getInt(7));
					checkListElement.setIsEOD(cursor1.getInt(8));

					try {

						long diffStartTime = 0;
						// An empty time becomes an empty display string; a stored time is
						// reformatted with Global.localeTimeFormat.
						if (!cursor1.getString(3).trim().isEmpty()) {
							Date responseStartTime = dateFormater.parse(cursor1.getString(3));
							startDateCalendar.setTime(responseStartTime);
							diffStartTime =todaysDateCalendar.getTimeInMillis()-startDateCalendar.getTimeInMillis();
							checkListElement.setCheckListInstanceStartTime(Global.localeTimeFormat.format(responseStartTime));

							PAREnumerations.log("v", "StartTime", responseStartTime.toString()+"" );
							PAREnumerations.log("v", "CurrentDate", today.toString()+"" );
							PAREnumerations.log("v", "Second", (diffStartTime/1000 % 60)+"" );
							PAREnumerations.log("v", "Minute", (diffStartTime/(60 * 1000))+"" );
							PAREnumerations.log("v", "Hours", (diffStartTime/(60 * 60 * 1000))+"" );
							PAREnumerations.log("v", "Day", (diffStartTime/(24 * 60 * 60 * 1000))+"" );
							diffStartTime=diffStartTime/1000 % 60;
						}else{
							checkListElement.setCheckListInstanceStartTime("");
						}

						long diffEndTime = 0;
						if (!cursor1.getString(4).trim().isEmpty()) {
							Date responseEndTime = dateFormater.parse(cursor1.getString(4));
							etartDateCalendar.setTime(responseEndTime);
							diffEndTime = todaysDateCalendar.getTimeInMillis()-etartDateCalendar.getTimeInMillis();
							checkListElement.setCheckListInstanceEndTime(Global.localeTimeFormat.format(responseEndTime));

							PAREnumerations.log("v", "EndTime", responseEndTime.toString()+"" );
							PAREnumerations.log("v", "CurrentDate", today.toString()+"" );
							PAREnumerations.log("v", "Second", (diffEndTime/1000 % 60)+"" );
							PAREnumerations.log("v", "Minute", (diffEndTime/(60 * 1000))+"" );
							PAREnumerations.log("v", "Hours", (diffEndTime/(60 * 60 * 1000))+"" );
							PAREnumerations.log("v", "Day", (diffEndTime/(24 * 60 * 60 * 1000))+"" );
							diffEndTime = diffEndTime/1000 % 60;
						}else{
							checkListElement.setCheckListInstanceEndTime("");
						}


						// ANYTIME when both isSOD and isEOD are set, or when the raw end time
						// contains 23:59:59 and isEOD is 0. For example, end "…T23:59:59" with
						// isEOD 0 gives ANYTIME, while end "…T17:00:00" with isSOD 1 and isEOD 0
						// gives SCHEDULED.
						if ((cursor1.getInt(7)!=0 && cursor1.getInt(8)!=0)  || (cursor1.getString(4).contains("23:59:59") && cursor1.getInt(8)==0)) {
							checkListElement.setCheckListImgType("ANYTIME");
						}else{
							checkListElement.setCheckListImgType("SCHEDULED");
						}

					} catch (ParseException e) {
						PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
					}

				}
			}
			cursor1.close();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return checkListElement;
	}



	/*
	 * Function to get the CheckList Instances of a department grouped by their state.
	 */
	public static  HashMap<String, List<ChecklistInfo>> getAllRecordsFromCheckListCheckListInstanceSetWhere(int deptID){
		// Sorts the department's non-template instances into display lists, returned under six
		// fixed keys. If anything throws before the puts at the end, the map comes back empty and
		// every key reads as null.
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();

		// Keys are plain strings. Callers must use the exact spellings below, including
		// ovserdueChecklist.
		HashMap<String, List<ChecklistInfo>>  allTypeOfChecklist = new HashMap<String, List<ChecklistInfo>>();

		// Lists keep the query order: end time, then checklist name ignoring case.
		List<ChecklistInfo> completedCheckList = new ArrayList<ChecklistInfo>();
		List<ChecklistInfo> datePassedCheckList = new ArrayList<ChecklistInfo>();
		List<ChecklistInfo> upcomingCheckList = new ArrayList<ChecklistInfo>();
		List<ChecklistInfo> futureCheckList = new ArrayList<ChecklistInfo>();

		// Only the map put at the end reads sodTrueCheckList; no branch below adds to it.
		List<ChecklistInfo> sodTrueCheckList = new ArrayList<ChecklistInfo>();
		List<ChecklistInfo> sodFalseCheckList = new ArrayList<ChecklistInfo>();
		try {
			String query;
			// The same three department cases as checkRemainingCheckListToGenrateInDept, here with
			// every column the lists need.
			if(deptID == 0){

				Cursor isAllDeptAssignCursor = database.rawQuery("select * from Departments_table where dept_ID"
						+" IN(select distinct dept_ID from UserDepartments_Table"
						+" where User_ID = "+Global.userID+") "
						+"order by Dept_Name ASC",new String[]{});

				PAREnumerations.log("e", "isAllDeptAssignCursor", ""+isAllDeptAssignCursor.getCount());

				// Only this branch uses DISTINCT against the repeats from the CheckList_Dept join;
				// its department rule also admits checklists whose department no longer exists, as
				// the comment above it explains.
				if(isAllDeptAssignCursor.getCount() > 0){
					PAREnumerations.log("e", "\tif(isAllDeptAssignCursor.getCount()>0)", "if");
					// Checklists of the user's departments, of all departments, or of deleted departments
					// when no existing department outside the user's holds the checklist.
					query = "select distinct "
							+"T2.isShowSummaryScreen, T2.revision, T2.isDeleted, T2.description, T2.checklist_ID, T2.checklist_Name, T2.deptId"
							+", T1.ID, T1.chkListID, T1.type, T1.IsClientRespawn, T1.isSOD, T1.isEOD, T1.endTime, T1.startTime"
							+", T1.isProcess, T1.isDeleted, T1.isAlrtS, T1.isAlrtE, T1.reqChecks, T1.revision, T1.alertMinutes"
							+", T1.compExp, T1.dueDateTime, T1.percentComplete, T1.ClientChecklistInstanceID, T1.totalTimeSpent"
							+", T1.regeneratedFromId, T1.isTemplate, T1.ServerID, T1.startedAt"
							+" from "
							+"CheckList_Dept"
							+" T3, "
							+"CheckListInstanceSet_Table"
							+" T1 INNER JOIN CheckList_table T2 " 
							+"ON T1.chkListID = T2.Checklist_ID"
							+" Where T1."
							+"isTemplate = 0"
							+" AND T3.chklistID"
							+" = T2.Checklist_ID"
							+" AND (T3.deptId"
							+" in (select distinct dept_Id"
							+" from UserDepartments_Table"
							+" where user_Id"
							+" = "+Global.userID+" ) OR T3.deptId = 0"
							+" OR (T3.deptId"
							+" not in (select distinct dept_Id"
							+" from Departments_table"
							+")) AND ("
							+"T3.chklistID not in (select distinct chklistID"
							+" from CheckList_Dept"
							+" where deptId in (select distinct dept_Id"
							+" from Departments_table)"
							+" and deptId not in (select distinct dept_Id"
							+" from UserDepartments_Table"
							+" where user_Id = "+Global.userID+")"
							+")"
							+")"
							+") order by T1.endTime,T2.Checklist_Name COLLATE NOCASE";
				}else{
					PAREnumerations.log("e", "\tif(isAllDeptAssignCursor.getCount()>0)", "else");
					// With no department assigned, every non-template instance is listed.
					query ="select T2.isShowSummaryScreen, T2.revision, T2.isDeleted, T2.description, T2.checklist_ID, T2.checklist_Name, T2.deptId"
							+", T1.ID, T1.chkListID, T1.type, T1.IsClientRespawn, T1.isSOD, T1.isEOD, T1.endTime, T1.startTime"
							+", T1.isProcess, T1.isDeleted, T1.isAlrtS, T1.isAlrtE, T1.reqChecks, T1.revision, T1.alertMinutes"
							+", T1.compExp, T1.dueDateTime, T1.percentComplete, T1.ClientChecklistInstanceID, T1.totalTimeSpent"
							+", T1.regeneratedFromId, T1.isTemplate, T1.ServerID, T1.startedAt"
							+" from "
							+"CheckListInstanceSet_Table"
							+" T1 INNER JOIN CheckList_table T2 " 
							+"ON T1.chkListID"
							+" = T2.Checklist_ID"
							+" Where T1.isTemplate = 0"
							+" order by T1.endTime, T2.Checklist_Name COLLATE NOCASE";
				}
				isAllDeptAssignCursor.close();

			}else{
				PAREnumerations.log("e", "\t!deptID == 0 | if(isAllDeptAssignCursor.getCount()>0) ", "else");
				// One department: only instances whose checklist is linked to deptID.
				query ="select T2.isShowSummaryScreen, T2.revision, T2.isDeleted, T2.description, T2.checklist_ID, T2.checklist_Name, T2.deptId"
						+", T1.ID, T1.chkListID, T1.type, T1.IsClientRespawn, T1.isSOD, T1.isEOD, T1.endTime, T1.startTime"
						+", T1.isProcess, T1.isDeleted, T1.isAlrtS, T1.isAlrtE, T1.reqChecks, T1.revision, T1.alertMinutes"
						+", T1.compExp, T1.dueDateTime, T1.percentComplete, T1.ClientChecklistInstanceID, T1.totalTimeSpent"
						+", T1.regeneratedFromId, T1.isTemplate, T1.ServerID, T1.startedAt"
						+" from "
						+"CheckList_Dept"
						+" T3, "
						+"CheckListInstanceSet_Table"
						+" T1 INNER JOIN CheckList_table"
						+" T2 "
						+"ON T1.chkListID" 
						+" = T2.Checklist_ID"
						+" Where T1.isTemplate"
						+" = 0"
						+" AND T3.chklistID" 
						+" = T2.Checklist_ID"
						+" AND T3.deptId" 
						+" = "+deptID
						+" order by T1.endTime, T2.Checklist_Name COLLATE NOCASE";
			}

			// Column positions used below: 4 checklist_ID, 7 T1.ID, 11 isSOD, 12 isEOD, 13
			// endTime, 14 startTime, 19 reqChecks, 24 percentComplete.
			Cursor cursor = database.rawQuery(query ,new String[]{});

			// With no rows, the lists stay empty but all keys are still put.
			if( cursor.getCount() > 0){

				// Same parse pattern as the stored startTime and endTime.
				DateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);

				Calendar startDateCalendar = Calendar.getInstance();
				Calendar etartDateCalendar = Calendar.getInstance();
				Calendar todaysDateCalendar = Calendar.getInstance();        

				todaysDateCalendar.setTime(new Date());

				// Both differences are "now minus the stored time": positive once the time has
				// passed, negative before it.
				long diffStartTime = 0;
				long diffEndTime = 0;
				while(cursor.moveToNext()){
					diffStartTime = 0;
					diffEndTime = 0;
					// Instances whose ID isElementInList reports are left out of every list.
					if (!CheckListIsRespawnUtill.isElementInList(cursor.getInt(7))) {

						ChecklistInfo checkListElement = new ChecklistInfo();

						checkListElement.setCheckListTitle( ChecklistCultureTable.getNameFromChecklistCultureTableViaID(cursor.getInt(4)+"") );
						checkListElement.setCheckListID( cursor.getInt(4) );
						// The instance ID comes from column 7, T1.ID; column 4 is the checklist
						// ID.
						checkListElement.setCheckListInstanceID( cursor.getInt(7) );	
						checkListElement.setCheckListInstancePercentComplete(cursor.getInt(24));
						checkListElement.setCheckListInstanceStartTime(cursor.getString(14));
						checkListElement.setCheckListInstanceEndTime(cursor.getString(13));

						checkListElement.setIsSOD(cursor.getInt(11));
						checkListElement.setIsEOD(cursor.getInt(12));
						checkListElement.setRequiredNoOfChecks(cursor.getInt(19));

						try {
							if (!cursor.getString(14).trim().isEmpty()) {
								Date responseStartTime = dateFormater.parse(cursor.getString(14));
								startDateCalendar.setTime(responseStartTime);
								diffStartTime =todaysDateCalendar.getTimeInMillis()-startDateCalendar.getTimeInMillis();
								checkListElement.setCheckListInstanceStartTime(Global.localeTimeFormat.format(responseStartTime));
							}else{
								checkListElement.setCheckListInstanceStartTime("");
							}

							if (!cursor.getString(13).trim().isEmpty()) {
								Date responseEndTime = dateFormater.parse(cursor.getString(13));
								etartDateCalendar.setTime(responseEndTime);
								diffEndTime =todaysDateCalendar.getTimeInMillis()-etartDateCalendar.getTimeInMillis();
								checkListElement.setCheckListInstanceEndTime(Global.localeTimeFormat.format(responseEndTime));
							}else{
								checkListElement.setCheckListInstanceEndTime("");
							}
						} catch (ParseException e) {
							PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
						}

						// The first matching branch wins. 100 percent is always completed, grey.
						// Then overdue: diffEndTime >= 0 with isEOD 0. An empty end time leaves
						// the difference at 0, so an incomplete instance with no end time and
						// isEOD 0 also counts as overdue.
						if (cursor.getInt(24) == 100) {
							checkListElement.setCheckListImgType("CHECKED");
							checkListElement.setCheckListInstanceColorCode("GREY");
							completedCheckList.add(checkListElement);
						}else if (diffEndTime>=0 && cursor.getInt(12)==0) {
							// isEOD is 0 in this branch, so ANYTIME can follow only from an end
							// time containing 23:59:59.
							if (cursor.getInt(12)!=0 && cursor.getInt(11)!=0 || (cursor.getString(13).contains("23:59:59")  && cursor.getInt(12)==0)) {
								checkListElement.setCheckListImgType("ANYTIME");
							}else{
								checkListElement.setCheckListImgType("SCHEDULED");
							}
							checkListElement.setCheckListInstanceColorCode("RED");

							// The observation count is per checklist ID, so a not-yet-started
							// instance drops from the overdue list as soon as any instance of the
							// same checklist has observations.
							if (CheckRespawanDidAnyObservation(checkListElement.getCheckListID()) && (checkListElement.getCheckListInstancePercentComplete() == 0)){
								/* Not started instances of a checklist that already has observations are left out. */
							}else{
								datePassedCheckList.add(checkListElement);
							}
						}else if (diffStartTime<0  && cursor.getInt(11)==0) {
							if (cursor.getInt(12)!=0 && cursor.getInt(11)!=0 || (cursor.getString(13).contains("23:59:59")  && cursor.getInt(12)==0)) {
								checkListElement.setCheckListImgType("ANYTIME");
							}else{
								checkListElement.setCheckListImgType("SCHEDULED");
							}

							checkListElement.setCheckListInstanceColorCode("GREY");
							futureCheckList.add(checkListElement);
						}else if(cursor.getInt(12)==0){
							if (cursor.getInt(12)!=0 && cursor.getInt(11)!=0 || (cursor.getString(13).contains("23:59:59")  && cursor.getInt(12)==0)) {
								checkListElement.setCheckListImgType("ANYTIME");
							}else{
								checkListElement.setCheckListImgType("SCHEDULED");
							}

							checkListElement.setCheckListInstanceColorCode("WHITE");
							upcomingCheckList.add(checkListElement);
						}else if (cursor.getInt(11)==0) {
							if (cursor.getInt(12)!=0 && cursor.getInt(11)!=0 || (cursor.getString(13).contains("23:59:59")  && cursor.getInt(12)==0)) {
								checkListElement.setCheckListImgType("ANYTIME");
							}else{
								checkListElement.setCheckListImgType("SCHEDULED");
							}

							checkListElement.setCheckListInstanceColorCode("WHITE");
							sodFalseCheckList.add(checkListElement);
						}else{
							if (cursor.getInt(12)!=0 && cursor.getInt(11)!=0 || (cursor.getString(13).contains("23:59:59")  && cursor.getInt(12)==0)) {
								checkListElement.setCheckListImgType("ANYTIME");
							}else{
								checkListElement.setCheckListImgType("SCHEDULED");
							}

							checkListElement.setCheckListInstanceColorCode("WHITE");
							sodFalseCheckList.add(checkListElement);
						}
					}else{
						// Logged, not added to any list.
						PAREnumerations.log("v", "printStackTrace","Skipped "+cursor.getInt(7)+"From List Coz in process");
					}
				}

			}
			// The cursor is closed only when no exception happened; the catch below does not close
			// it.
			cursor.close();
			cursor.close();
			// Overdue instances go under the key ovserdueChecklist.
			allTypeOfChecklist.put("ovserdueChecklist", datePassedCheckList);
			allTypeOfChecklist.put("upcomingChecklist", upcomingCheckList);
			allTypeOfChecklist.put("sodFalseChecklist", sodFalseCheckList);
			allTypeOfChecklist.put("sodTrueChecklist", sodTrueCheckList);
			allTypeOfChecklist.put("futureCheckList", futureCheckList);
			allTypeOfChecklist.put("completedCheckList", completedCheckList);

		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}

		return allTypeOfChecklist;
	}

	/**
	 * True when ObservationTable reports at least one observation for the checklist ID.
	 */
	private static boolean CheckRespawanDidAnyObservation(int chkListID){
		boolean isObsAvalibe = false;
		// A negative count is treated the same as 0.
		int obsCount =  ObservationTable.getNoOFObservation(chkListID);
		if (obsCount > 0) {
			isObsAvalibe = true;
		}
		return isObsAvalibe;
	}

	/*
	 * Function to update the percentage complete of CheckList.
	 */
	public static void updatePercentageComplete(int percenatage, int checkListInstanceID) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();

		try {
			ContentValues cv = new ContentValues();
			cv.put("percentComplete", percenatage);
			// Updates only the main table. The cache row is changed only by
			// updatePercentageCompleteCacheChkListInstanceSetTable.
			database.update("CheckListInstanceSet_Table", cv, "ID = "+checkListInstanceID,null);
		} catch (Exception e) {
			PAREnumerations.log( "v","printStackTrace",   "Exception : "+e);
		}
	}
	/**
	 * Cache rows are found by ClientChecklistInstanceID, which addRespawnChecklistInstance sets to
	 * the client ID; other callers must pass that ID, not a server ID.
	 */
	public static void updatePercentageCompleteCacheChkListInstanceSetTable(int percenatage, int checkListInstanceID) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		ContentValues cv = new ContentValues();
		try {
			cv.put("percentComplete", percenatage);
			// When no cache row matches, nothing is changed and nothing is reported.
			database.update("CacheCheckListInstanceSet_Table", cv, "ClientChecklistInstanceID = "+checkListInstanceID,null);
		} catch (Exception e) {
			PAREnumerations.log( "v","printStackTrace",   "Exception : "+e);
		}
	}

	/**
	 * Each server sync resets productID to 0 in insertRecordInCheckListInstanceSetTable.
	 */
	public static void updateProductID(int productID, int checkListInstanceID) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		ContentValues cv = new ContentValues();
		try {
			cv.put("productID", productID);
			database.update("CheckListInstanceSet_Table", cv, "ID = "+checkListInstanceID,null);
		} catch (Exception e) {
			PAREnumerations.log( "v","printStackTrace",   "Exception : "+e);
		}
	}

	/**
	 * Returns 0 when there is no row or the query fails; with several matching rows the last one
	 * read wins.
	 */
	public static int getProductID(int checkListInstanceID){

		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		int productId = 0;
		try {
			Cursor c1 = database.rawQuery("Select productID from CheckListInstanceSet_Table Where ID = "+checkListInstanceID,new String[]{});
			while(c1.moveToNext()){
				productId = c1.getInt(0);
			}
			c1.close();
		} catch (Exception e) {
			PAREnumerations.log( "v","printStackTrace",  "Exception : "+e);
		}
		return productId;
	}


	/*
	 * Function to update the Total TimeSpent.
	 */
	public static void updateCheckListTimeSpent(int hours, int minutes, int seconds, int checkListInstanceID) {
		// Adds a duration to the stored "h:m:s" total. Each of seconds and minutes carries at most
		// once, so the added parts are expected below 60. Example: stored "1:59:50" plus 0:0:15
		// gives 65 seconds, which becomes 5 with one carried minute; 59+1 is 60, which becomes 0
		// with one carried hour; the result is "2:0:5".
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();

		try {			
			// An instance with no row leaves the cursor empty, so nothing is written.
			Cursor cursor = database.rawQuery("SELECT totalTimeSpent FROM CheckListInstanceSet_Table where ID = "+checkListInstanceID,new String[]{});

			// Both loops break after their first pass, so at most one row is read and updated.
			while (cursor.getCount() >0) {
				while (cursor.moveToNext()) {
					// The stored value must have three colon-separated integers; otherwise the
					// exception is caught and the total stays as it was.
					String [] timeValues = cursor.getString(0).split(":");

					int dbSeconds = Integer.valueOf(timeValues[2]);
					int dbMinutes = 0;
					int dbHours = 0;

					//for seconds
					dbSeconds = dbSeconds+seconds;
					// With 50 stored and 130 added, 180 becomes 120: one carry is all this step
					// applies.
					if(dbSeconds >= 60){
						dbSeconds = dbSeconds-60; 
						minutes++;
					}

					//for minutes
					dbMinutes = Integer.valueOf(timeValues[1]);
					dbMinutes = dbMinutes+minutes;
					if (dbMinutes >= 60) {
						dbMinutes= dbMinutes-60;
						hours++;
					}

					//for hours
					dbHours = Integer.valueOf(timeValues[0]);
					dbHours = dbHours+hours;

					// Written without zero padding, e.g. "2:0:5"; getTimeSpentforSummarization
					// pads it when read.
					String newTime = dbHours+":"+dbMinutes+":"+dbSeconds;

					ContentValues cv = new ContentValues();
					cv.put("totalTimeSpent",newTime);
					database.update("CheckListInstanceSet_Table", cv, "ID = "+checkListInstanceID,null);

					// The update is issued once, even if more rows share the ID.
					break;
				}
				break;
			}
			cursor.close();
		} catch (Exception e) {
			PAREnumerations.log( "v","printStackTrace",   "Exception : "+e);
		}
	}


	/**
	 * Records the first start time: the value is written only while the column still reads "not
	 * started" (any case), so later calls change nothing.
	 */
	public static void updateStartedAtTime(int checkListInstanceID){
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();

		try {			
			// A missing row leaves the cursor empty and nothing happens.
			Cursor cursor = database.rawQuery("SELECT startedAt FROM CheckListInstanceSet_Table where ID = "+checkListInstanceID,new String[]{});

			while (cursor.getCount() >0) {
				while (cursor.moveToNext()) {
					// The concatenation turns a NULL column into the text "null", which is not
					// "not started", so such a row is never updated.
					String timeValue = ""+cursor.getString(0);
					if (timeValue.equalsIgnoreCase("not started")) {
						// US symbols keep the AM/PM marker in the form that getStartedAtTime
						// parses back.
						startedAtDateFormat.setDateFormatSymbols(new DateFormatSymbols(Locale.US));
						ContentValues cv = new ContentValues();
						cv.put("startedAt", startedAtDateFormat.format(new Date()));
						database.update("CheckListInstanceSet_Table", cv, "ID = "+checkListInstanceID,null);
						PAREnumerations.log("I", "Time","Time Spent :: Started At time updated"+startedAtDateFormat.format(new Date()));
					}else{
						PAREnumerations.log("e", "Time","Time Spent :: Started At time already updated");
					}
					break;
				}
				break;
			}
			cursor.close();
		} catch (Exception e) {
			PAREnumerations.log( "v","printStackTrace",   "Exception : "+e);
		}
	}

	/**
	 * Returns the start as localized date and time joined by a space, or "00:00:00" when the
	 * instance has not started, has no row, or its value does not parse.
	 */
	public static String getStartedAtTime(int checkListInstanceID) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();

		try {			
			Cursor cursor = database.rawQuery("SELECT startedAt FROM CheckListInstanceSet_Table where ID = "+checkListInstanceID,new String[]{});

			while (cursor.getCount() >0) {
				while (cursor.moveToNext()) {
					// The "not started" text, or a NULL read as "null", falls through to the
					// default.
					String timeValue = ""+cursor.getString(0);
					if (!timeValue.equalsIgnoreCase("not started")) {
						try {
							// The same stored text is parsed twice, once for the date part and
							// once for the time part.
							String timeSpent = Global.localeDateFormat.format(startedAtDateFormat.parse(timeValue))
									+" "+Global.localeTimeFormat.format(startedAtDateFormat.parse(timeValue));
							cursor.close();
							return timeSpent;
						} catch (ParseException e) {
							PAREnumerations.log( "v","printStackTrace",   "Exception : "+e);
						}
					}
					break;
				}
				break;
			}
			cursor.close();
		} catch (Exception e) {
			PAREnumerations.log( "v","printStackTrace",   "Exception : "+e);
		}

		// Not a duration here but the fallback text for "no start time".
		return "00:00:00";
	}

	/*
	 * Function to get the total TimeSpent for the Particular CheckList.
	 */
	public static String getTimeSpent(int checkListInstanceID) {
		// Returns "Hh Mm Ss" with the stored parts unpadded, e.g. "2:0:5" becomes "2h 0m 5s".
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		String timeSpent = "0h 0m 0s";
		try {			
			Cursor cursor = database.rawQuery("SELECT totalTimeSpent FROM CheckListInstanceSet_Table where ID = "+checkListInstanceID,new String[]{});

			while (cursor.getCount() >0) {
				while (cursor.moveToNext()) {

					// A value with fewer than three parts throws; the catch keeps the "0h 0m 0s"
					// default.
					String [] timeValues = cursor.getString(0).split(":");
					timeSpent = timeValues[0]+"h "+timeValues[1]+"m "+timeValues[2]+"s";
					break;
				}
				break;
			}
			cursor.close();
		} catch (Exception e) {
			PAREnumerations.log( "v","printStackTrace",  "Exception : "+e);
		}
		return timeSpent;
	}

	/*
	 * Function to get the total TimeSpent for the Particular CheckList as hh:mm:ss.
	 */
	public static String getTimeSpentforSummarization(int checkListInstanceID) {
		// Without a row, the default keeps the "0h 0m 0s" form, not the padded one.
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		String timeSpent = "0h 0m 0s";
		try {			
			Cursor cursor = database.rawQuery("SELECT totalTimeSpent FROM CheckListInstanceSet_Table where ID = "+checkListInstanceID,new String[]{});

			while (cursor.getCount() >0) {
				while (cursor.moveToNext()) {

					String [] timeValues = cursor.getString(0).split(":");
					// Each part is padded to two digits: "2:0:5" becomes "02:00:05".
					timeSpent = formateTime( timeValues[0])+":"+formateTime( timeValues[1]) +":"+formateTime( timeValues[2]) ;
					break;
				}
				break;
			}
			cursor.close();
		} catch (Exception e) {
			PAREnumerations.log( "v","printStackTrace",   "Exception : "+e);
		}
		return timeSpent;
	}

	/**
	 * Only single-character parts get a leading zero; "123" and "" come back unchanged.
	 */
	private static String formateTime(String time) {
		if (time.length() == 1) {
			return "0"+time;
		}else {
			return time;
		}

	}

	/*
	 * Function to set default value of TimeSpent.
	 */
	public static void updateTimeSpentToDefaultWhere(int checkListInstanceID) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		ContentValues cv = new ContentValues();
		try {
			// Stores "0:0:0", while new rows start at "00:00:00"; both split into three integers
			// alike.
			cv.put("totalTimeSpent","0:0:0");
			database.update("CheckListInstanceSet_Table", cv, "ID = "+checkListInstanceID,null);
		} catch (Exception e) {
			PAREnumerations.log( "v","printStackTrace",   "Exception : "+e);
		}
	}

	/**
	 * Adds up totalTimeSpent over the instances in scope: deptID 0 covers the user's departments
	 * and department 0, or every instance when the user has none; any other ID covers that
	 * department. Example: "0:40:50" and "0:30:20" give 70 seconds, which becomes 10 with a
	 * carried minute (41); 41+30 is 71, which becomes 11 with a carried hour; the result is "1h
	 * 11m 10s".
	 */
	public static String getOverAllTimeSpentWhere(int deptID) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		String timeSpent = "0h 0m 0s";
		Cursor c1 = null;
		try {			
			// The all-instances query is run every time, but used only when the user has no
			// department.
			Cursor c2 = database.rawQuery("select T1.totalTimeSpent"
					+" from CheckList_Dept T3, CheckListInstanceSet_Table"
					+" T1 INNER JOIN CheckList_table T2 ON T1.chkListID"
					+" = T2.Checklist_ID"
					+" Where T3.chklistID"
					+" = T2.Checklist_ID"
					+" order by T1.startTime, T2.Checklist_Name",new String[]{});


			// 0 means "all of the user's departments", as in the other department queries.
			if (deptID == 0) {
				Cursor isAllDeptAssignCursor = database.rawQuery("select * from "
						+"Departments_table"
						+" where dept_ID"
						+" IN(select distinct dept_ID"
						+" from UserDepartments_Table"
						+" where User_ID = "+Global.userID
						+") order by Dept_Name ASC",new String[]{});
				// At least one assigned department selects the filtered query; with none, the
				// all-instances cursor is reused.
				if(isAllDeptAssignCursor.getCount() > 0){
					c1= database.rawQuery("select T1.totalTimeSpent "
							+" from "
							+"CheckList_Dept T3, "
							+"CheckListInstanceSet_Table"
							+" T1 INNER JOIN CheckList_table"
							+" T2 ON T1.chkListID"
							+" = T2.Checklist_ID"
							+" Where T3.chklistID"
							+" = T2.Checklist_ID"
							+" AND (T3.deptId"
							+" in (select distinct dept_Id"
							+" from UserDepartments_Table"
							+" where user_Id = "+Global.userID+" ) OR T3."
							+"deptId"
							+" = 0)",new String[]{});
				}else{
					// c1 and c2 are now the same cursor, which is why it is closed only once at
					// the end.
					c1 = c2;
				}
				isAllDeptAssignCursor.close();
			}else{
				c1 = database.rawQuery("select T1.totalTimeSpent" 
						+" from CheckList_Dept T3, CheckListInstanceSet_Table" 
						+" T1 INNER JOIN CheckList_table T2 ON T1.chkListID" 
						+" = T2.Checklist_ID"
						+" Where T3.chklistID" 
						+" = T2.Checklist_ID"
						+" AND T3.deptId" 
						+" = "+deptID+" order by T1.startTime, T2."
						+"Checklist_Name",
						new String[]{});
			}

			// Seconds and minutes carry into the next unit at 60, as in updateCheckListTimeSpent.
			// The result is built from every row read.
			int dbHours = 0, dbMinutes=0, dbSeconds=0;


			// The outer loop runs at most once; an empty cursor leaves the "0h 0m 0s" default.
			while (c1.getCount() >0) {
				while (c1.moveToNext()) {

					// A malformed value throws; the catch returns the total only as far as it got.
					String [] timeValues = c1.getString(0).split(":");

					//for seconds
					dbSeconds = dbSeconds+Integer.valueOf(timeValues[2]);
					if(dbSeconds >= 60){
						dbSeconds = dbSeconds-60; 
						dbMinutes++;
					}

					//for minutes
					dbMinutes = dbMinutes+Integer.valueOf(timeValues[1]);
					if (dbMinutes >= 60) {
						dbMinutes= dbMinutes-60;
						dbHours++;
					}

					//for hours
					dbHours = dbHours+Integer.valueOf(timeValues[0]);

					// Rebuilt after each row, so it always reflects the rows read so far.
					timeSpent = dbHours+"h "+dbMinutes+"m "+dbSeconds+"s";
				}
				break;
			}
			c1.close();
			// Avoids closing the shared cursor a second time.
			if (c2 != c1) {
				c2.close();
			}
		} catch (Exception e) {
			PAREnumerations.log( "v","printStackTrace",  "Exception : "+e);
		}
		return timeSpent;
	}

	/**
	 * Returns the stored end time as 24-hour "HH:mm", or "" when the end time is empty, the row is
	 * missing, or parsing fails. A failed parse leaves the date null, the format call then throws,
	 * and the outer catch returns "".
	 */
	public static String  getChecklistEndTimeWhere(int checkListInsatnceID) {
		PAREnumerations.log("e", "checkListInsatnceID", ""+checkListInsatnceID);
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		String checkListInstanceEndTime ="";
		try {
			// The join with CheckList_table means an instance whose checklist is missing from it
			// also gives "".
			Cursor cursor = database.rawQuery("select T1.ID, T1.chkListID, T1.percentComplete, T1.startTime, T1.endTime, T1.reqChecks, T2.checklist_Name, T1.isSOD, T1.isEOD from CheckListInstanceSet_Table T1, CheckList_table T2 Where T1.chkListID = T2.checklist_ID AND T1.ID = "+checkListInsatnceID, new String[]{});

			if (cursor.moveToNext()){
				// This "HH:mm" output is what CheckforDueChecklist adds to today's date.
				SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",Locale.US);
				DateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);
				Date responseEndTime = null;
				// An empty end time closes the cursor and returns "".
				if (!cursor.getString(4).trim().isEmpty()) {
					try {
						responseEndTime = dateFormater.parse(cursor.getString(4));
					} catch (ParseException e) {
						PAREnumerations.log( "v","printStackTrace",   "Exception : "+e);
					}
					cursor.close();
					// The cursor is closed in every branch before the return value is set.
					checkListInstanceEndTime = timeFormat.format(responseEndTime);
				}else{
					cursor.close();
					checkListInstanceEndTime = "";
				}
			}else{
				cursor.close();
			}
		} catch (Exception e) {
			PAREnumerations.log( "v","printStackTrace",   "Exception : "+e);
		}

		return checkListInstanceEndTime;
	}


	/**
	 * Returns 0 for instances made on the device, whose ServerID is 0, and for missing rows.
	 */
	public static int getCheckListInstanceServerID(int checkListInstanceID){
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();

		int serverID = 0;
		try {
			Cursor c1 = database.rawQuery("Select ServerID from CheckListInstanceSet_Table Where "
					+"ID = "+checkListInstanceID,new String[]{});
			// With several matching rows, the last one read wins.
			while(c1.moveToNext()){
				serverID = c1.getInt(0);
			}
			c1.close();
		} catch (Exception e) {
			PAREnumerations.log( "v","printStackTrace",  "Exception : "+e);
		}
		return serverID;
	}

	/**
	 * The ID arrives as a string and is put straight into the query.
	 */
	public static int getRequiredCheckCountWherechklistInstanceID(String chklistInstanceID){
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();

		int count = 0;

		try {
			// reqChecks comes from RequiredChecks at sync and is 0 when the server omitted it.
			Cursor cursor = database.rawQuery("select reqchecks" 
					+" from CheckListInstanceSet_Table where id ="+chklistInstanceID,new String[]{});
			if(cursor.getCount() > 0){
				while (cursor.moveToNext()) {
					count =cursor.getInt(0); 
					break;
				}
			}
			cursor.close();
		} catch (Exception e) {
			PAREnumerations.log( "v","printStackTrace",   "Exception : "+e);
		}
		return count;
	}

	/**
	 * Returns true when today's end time has already passed. An empty end time counts as 23:55
	 * today. For example, an end of 14:30 at 14:45 gives -15 minutes and returns true, as does any
	 * moment after the end. Only the time of day is used; the instance's end date is ignored.
	 */
	public static boolean CheckforDueChecklist(int checkListInsatnceID, String checkListInstanceEndTime){
		PAREnumerations.log( "e","tag","Started at");
		PAREnumerations.log( "e","tag","CheckforDueChecklist"+ checkListInstanceEndTime);
		// Only today's date is kept; the end time comes from the table and is put on today.
		DateFormat todaysDateFormater = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		DateFormat dateFormater2 = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.US);

		Calendar etartDateCalendar = Calendar.getInstance();
		Calendar todaysDateCalendar = Calendar.getInstance();        

		Date dateObj = new Date();        
		todaysDateCalendar.setTime(dateObj);
		etartDateCalendar.setTime(dateObj);

		try {
			// The end time passed in is only tested for emptiness; when it is not empty, the time
			// is read again from the table by instance ID.
			if (checkListInstanceEndTime.isEmpty()) {
				String dateStr = todaysDateFormater.format(new Date());
				dateStr+=" 23:55";
				etartDateCalendar.setTime(dateFormater2.parse(dateStr));
			}else{
				// If getChecklistEndTimeWhere returns "", the text is just today's date and a
				// space. The parse then fails, the end stays at now, and the result is false.
				String dateStr = todaysDateFormater.format(new Date())+" "+getChecklistEndTimeWhere(checkListInsatnceID);
				PAREnumerations.log( "e","tag","CheckforDueChecklist"+ dateStr);
				etartDateCalendar.setTime(dateFormater2.parse(dateStr));
			}
		} catch (ParseException e) {
			// After a parse failure, etartDateCalendar still holds the current time.
			PAREnumerations.log( "v","printStackTrace",   "Exception : "+e);
		}

		// The minute difference is only logged; the decision below compares milliseconds.
		long diffEndTime =(etartDateCalendar.getTimeInMillis()-todaysDateCalendar.getTimeInMillis());
		diffEndTime= diffEndTime/(60 * 1000);
		PAREnumerations.log( "v","TimeDifference", diffEndTime+"");
		PAREnumerations.log( "v","Currenttime", todaysDateCalendar.getTime()+"");
		PAREnumerations.log( "v","EndTime", etartDateCalendar.getTime()+"");

		// Strict comparison: the exact same instant is not due yet.
		if(etartDateCalendar.getTimeInMillis() < todaysDateCalendar.getTimeInMillis()){
			return true;
		}else{
			return false;
		}
	}


	/**
	 * Returns 0 when the instance has no row or the query fails.
	 */
	public static int getPercentageCompleted(int checkListInstanceID) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		int percenatage = 0;
		try {
			Cursor c1 = database.rawQuery("Select percentComplete from CheckListInstanceSet_Table Where ID = "+checkListInstanceID,new String[]{});
			while(c1.moveToNext()){
				percenatage = c1.getInt(0);
			}
			c1.close();
		} catch (Exception e) {
			PAREnumerations.log( "v","printStackTrace",  "Exception : "+e);
		}
		return percenatage;
	}

	/**
	 * Returns the end time in Global.localeTimeFormat, or "" when there is no row, the value is
	 * empty, or it does not parse.
	 */
	public static String getEndTimeViaCheckListInsatnceID(int checkListInsatnceID) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		String endTimestr= "";
		try {
			Cursor cursor = database.rawQuery("select endTime from CheckListInstanceSet_Table where ID = " +checkListInsatnceID, new String[]{});
			try {
				// Only the first row is read.
				if (cursor.getCount() > 0) {
					cursor.moveToNext();
					DateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);
					// An empty end time throws a ParseException here; the outer catch returns "".
					Date responseEndTime = dateFormater.parse(cursor.getString(0));
					endTimestr= ""+Global.localeTimeFormat.format(responseEndTime);
				}
			} finally {
				// The finally closes the cursor even when parsing throws.
				cursor.close();
			}
		} catch (Exception e) {
			PAREnumerations.log( "v","printStackTrace",  "Exception : "+e);
		}
		return endTimestr;
	}
	/**
	 * Sets IsDataBarcodeScanned for one instance by ID; no matching row means no change.
	 */
	public static void updateIsDataBarcodeScanned(int isDataBarcodeScanned, int checkListInstanceID) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("IsDataBarcodeScanned", isDataBarcodeScanned);
			database.update("CheckListInstanceSet_Table", cv, "ID = "+checkListInstanceID,null);
		} catch (Exception e) {
			PAREnumerations.log( "v","printStackTrace",   "Exception : "+e);
		}
	}

}
