/*
 * Writes the server ids from a sync reply back into the local tables, walking the reply level by
 * level: checklists, their check items, the pick-list children of items, and violation conditions.
 * For each entry with a non-zero server id it updates three things. First, the main table gets
 * ServerID, and for checklists and conditions the client id column is cleared. Second, the
 * matching cache row gets the server ids plus isUploaded = 1. Third, the Observation_Table and
 * Observation_Images_Table columns that point at the client id are updated. Entries with a server
 * id of 0 are logged through LoggerTable and skipped. The top method wraps the work in one
 * transaction, while the helpers catch and log their own exceptions so that a failure inside them
 * does not stop the caller.
 */
package com.garsatec.surecheck.dbtables;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientRespawnJSONObjParser {

	/**
	 * Expects a ChecklistInstanceIds array. If that key is missing, the outer catch logs it and
	 * nothing is written. Each checklist's items are parsed before the checklist rows themselves
	 * are updated.
	 */
	public static void parseJsonObjOfClientRespawnChkListInst(
			JSONObject jsonObject, Context context) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			JSONArray ChecklistInstanceIdsArrays = jsonObject
					.getJSONArray("ChecklistInstanceIds");
			// Any exception inside the loop skips setTransactionSuccessful, so endTransaction
			// rolls back the updates made in this transaction together.
			database.beginTransaction();
			try {
				// Both value sets are reused across iterations. Each key is overwritten with the
				// current element's value before every update.
				ContentValues cv = new ContentValues();
				ContentValues contentValues = new ContentValues();
				for (int i = 0; i < ChecklistInstanceIdsArrays.length(); i++) {
					JSONObject element = ChecklistInstanceIdsArrays
							.getJSONObject(i);

					// A returning 0 skips this checklist only. The other checklists in this reply
					// are still processed and committed. The skipped log line is still written
					// through LoggerTable.
					if (element.getInt("ServerChecklistInstanceId") == 0) {
						LoggerTable.insertInLoggerTable(
								Global.lastWebServicehit, "0",
								"ServerChecklistInstanceId 0 for ClientChecklistInstanceId = "
										+ element
												.getInt("ClientChecklistInstanceId"));
						continue;
					}
					cv.put("ServerID",
							element.getInt("ServerChecklistInstanceId"));
					cv.put("ClientChecklistInstanceID", 0);

					chkItemInstParseJsonObjOfClientRespawn(element
							.getJSONArray("CheckItemInstanceIds"), element
							.getInt("ServerChecklistInstanceId"));

					contentValues.put("ServerChkListInstanceID",
							element.getInt("ServerChecklistInstanceId"));
					contentValues.put("isUploaded", 1);

					// Matches the main row by ID = client id and ClientChecklistInstanceID =
					// regenerated id. For example, {Client 5, RegeneratedFrom 2, Server 900} gives
					// the row with ID 5 and ClientChecklistInstanceID 2 the values ServerID 900
					// and ClientChecklistInstanceID 0.
					database.update("CheckListInstanceSet_Table", cv, "ID = "
							+ element.getInt("ClientChecklistInstanceId")
							+ " and ClientChecklistInstanceID = "
							+ element.getInt("RegeneratedFromChecklistInstanceId"),
							null);
					// Setting isUploaded to 1 takes the cache row out of the builder's pending
					// query, which selects isUploaded = 0.
					database.update("CacheCheckListInstanceSet_Table",
							contentValues, "ClientChecklistInstanceID = "
									+ element
											.getInt("ClientChecklistInstanceId")
									+ " and regeneratedFromId = "
									+ element
											.getInt("RegeneratedFromChecklistInstanceId"),
							null);

					checklistInstUpdateObservationTable(
							element.getInt("ServerChecklistInstanceId"),
							element.getInt("ClientChecklistInstanceId"));
					PAREnumerations.log("v", "UPDATE_SYNC_IDS", "ID==>"
							+ element.getInt("ClientChecklistInstanceId"));
					// Logged once per checklist that received a server id, not once per reply.
					LoggerTable.insertInLoggerTable("", "0",
							"SyncInstanceIds completed");
				}
				database.setTransactionSuccessful();
			} catch (JSONException e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			} finally {
				database.endTransaction();
			}
		} catch (JSONException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}

	}

	/**
	 * Sets isUploaded to the text "No" on the Observation_Table rows whose chkListInstanceID
	 * equals the client checklist id.
	 */
	public static void chkListInstUpdateObservationTable(
			int ServerCheckListInstanceId, int ClientCheckListInstanceId) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("isUploaded", "No");
			database.update("Observation_Table", cv, "chkListInstanceID = "
					+ ClientCheckListInstanceId, null);
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/**
	 * Writes the server checklist id into ChecklistInstanceId of every Observation_Table row whose
	 * chkListInstanceID equals the client id.
	 */
	public static void checklistInstUpdateObservationTable(
			int ServerCheckListInstanceId, int ClientCheckListInstanceId) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("ChecklistInstanceId", ServerCheckListInstanceId);
			database.update("Observation_Table", cv, "chkListInstanceID = "
					+ ClientCheckListInstanceId, null);
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/**
	 * An item with a zero server id is skipped; the remaining items in this array are still
	 * processed. The checklist update in the caller still goes ahead.
	 */
	public static void chkItemInstParseJsonObjOfClientRespawn(
			JSONArray jsonArray, int ChecklistInstanceID) {
		// For each non-zero item, the observation rows, conditions and pick-list children are
		// updated first, all keyed by the item's server id, and then the item's own main and cache
		// rows.
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			ContentValues contentValues = new ContentValues();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject element = jsonArray.getJSONObject(i);

				// ServerID is put before the zero check. This has no effect, because the skip
				// comes before any update.
				cv.put("ServerID",
						element.getInt("ServerCheckItemInstanceId"));
				if (element.getInt("ServerCheckItemInstanceId") == 0) {
					LoggerTable
							.insertInLoggerTable(
									Global.lastWebServicehit,
									"0",
									"ServerCheckItemInstanceId 0 for ClientCheckItemInstanceId = "
											+ element
													.getInt("ClientCheckItemInstanceId"));
					continue;
				}

				contentValues.put("ServerCheckItemInstanceID",
						element.getInt("ServerCheckItemInstanceId"));
				// The cache row also records the parent checklist's server id, which the caller
				// passes in.
				contentValues.put("ServerChkListInstanceID", ChecklistInstanceID);
				contentValues.put("isUploaded", 1);

				chkItemInstUpdateObservationTable(
						element.getInt("ServerCheckItemInstanceId"),
						element.getInt("ClientCheckItemInstanceId"));

				violationCondInstParseJsonObjOfClientRespawn(
						element.getJSONArray("ViolationConditionInstanceIds"),
						element.getInt("ServerCheckItemInstanceId"));
				// Pick-list children receive this item's server id as their parent id, and its
				// client id for the observation lookup.
				pickListInstParseJsonObjOfClientRespawn(element
						.getJSONArray("PickListCheckItemInstanceIds"), element
						.getInt("ServerCheckItemInstanceId"), element
						.getInt("ClientCheckItemInstanceId"));
				// Matches the main row by CheckItemInstancesId = client id and
				// clientCheckItemInstanceId = regenerated id. Only ServerID changes on it.
				database.update("CheckItemInstances_Table", cv,
						"CheckItemInstancesId = "
								+ element
										.getInt("ClientCheckItemInstanceId")
								+ " and clientCheckItemInstanceId = "
								+ element
										.getInt("RegeneratedFromCheckItemInstanceId"),
						null);
				database.update("CacheCheckItemInstances_Table",
						contentValues, "ClientCheckItemInstancesId = "
								+ element
										.getInt("ClientCheckItemInstanceId")
								+ " and regeneratedFromId = "
								+ element
										.getInt("RegeneratedFromCheckItemInstanceId"),
						null);
			}
		} catch (Exception e) {
			// A missing key or failed update ends the loop for the rest of this array. Updates
			// already made stay in place, and the caller continues as normal.
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}

	}

	/**
	 * Handles one level of pick-list children and does not read their own
	 * PickListCheckItemInstanceIds arrays. Each child with a non-zero server id has its
	 * observations, conditions, main row and cache row updated the same way as a top-level item.
	 */
	public static void pickListInstParseJsonObjOfClientRespawn(
			JSONArray jsonArray, int CheckItemInstanceID,
			int ClientCheckItemInstanceId) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			ContentValues contentValues = new ContentValues();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject element = jsonArray.getJSONObject(i);
				cv.put("ServerID",
						element.getInt("ServerCheckItemInstanceId"));
				if (element.getInt("ServerCheckItemInstanceId") == 0) {
					LoggerTable
							.insertInLoggerTable(
									Global.lastWebServicehit,
									"0",
									"ServerCheckItemInstanceId 0 for ClientCheckItemInstanceId = "
											+ element
													.getInt("ClientCheckItemInstanceId"));
					continue;
				}
				contentValues.put("ServerCheckItemInstanceID",
						element.getInt("ServerCheckItemInstanceId"));
				// The parent's server id is written into ClientPicklistInstanceId on the cache row.
				contentValues.put("ClientPicklistInstanceId",
						CheckItemInstanceID);
				contentValues.put("isUploaded", 1);

				// Uses the parent's ids, not the child's, and repeats the same write for every
				// non-zero child. For example, parent client 11 with server 700 and two children
				// writes pickListInst_ServerID 700 where picklistItemID is 11, twice.
				pickListInstUpdateObservationTable(CheckItemInstanceID,
						ClientCheckItemInstanceId);
				chkItemInstUpdateObservationTable(
						element.getInt("ServerCheckItemInstanceId"),
						element.getInt("ClientCheckItemInstanceId"));

				violationCondInstParseJsonObjOfClientRespawn(
						element.getJSONArray("ViolationConditionInstanceIds"),
						element.getInt("ServerCheckItemInstanceId"));

				database.update("CheckItemInstances_Table", cv,
						"CheckItemInstancesId = "
								+ element
										.getInt("ClientCheckItemInstanceId")
								+ " and clientCheckItemInstanceId = "
								+ element
										.getInt("RegeneratedFromCheckItemInstanceId"),
						null);

				database.update("CacheCheckItemInstances_Table",
						contentValues, "ClientCheckItemInstancesId = "
								+ element
										.getInt("ClientCheckItemInstanceId")
								+ " and regeneratedFromId = "
								+ element
										.getInt("RegeneratedFromCheckItemInstanceId"),
						null);
			}
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}

	}

	public static void pickListInstUpdateObservationTable(
			int ServerCheckItemInstanceId, int ClientCheckItemInstanceId) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("pickListInst_ServerID", ServerCheckItemInstanceId);
			database.update("Observation_Table", cv, "picklistItemID = "
					+ ClientCheckItemInstanceId, null);
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/**
	 * The same checkItemInst_ServerID value goes into both observation tables, matched on the
	 * client item id (chkItemInstanceID and checkItemInstID respectively).
	 */
	public static void chkItemInstUpdateObservationTable(
			int ServerCheckItemInstanceId, int ClientCheckItemInstanceId) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("checkItemInst_ServerID", ServerCheckItemInstanceId);
			database.update("Observation_Table", cv, "chkItemInstanceID = "
					+ ClientCheckItemInstanceId, null);
			database.update("Observation_Images_Table", cv, "checkItemInstID = "
					+ ClientCheckItemInstanceId, null);
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/**
	 * A condition with a zero server id is skipped; the remaining conditions of this item are
	 * still processed.
	 */
	public static void violationCondInstParseJsonObjOfClientRespawn(
			JSONArray jsonArray, int CheckItemInstanceID) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			ContentValues contentValues = new ContentValues();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject element = jsonArray.getJSONObject(i);
				cv
						.put("ServerID", element
								.getInt("ServerViolationCondtionInstanceId"));
				if (element.getInt("ServerViolationCondtionInstanceId") == 0) {
					LoggerTable
							.insertInLoggerTable(
									Global.lastWebServicehit,
									"0",
									"ServerViolationCondtionInstanceId 0 for ClientViolationConditionInstanceId = "
											+ element
													.getInt("ClientViolationConditionInstanceId"));
					continue;
				}
				// Unlike check items, the main condition row also has its client id column set to
				// 0.
				cv.put("clientViolationConditionInstanceID", 0);
				contentValues
						.put(
								"ServerViolationConditionInstancesId",
								element
										.getInt("ServerViolationCondtionInstanceId"));
				contentValues.put("ServerCheckItemInstanceID",
						CheckItemInstanceID);
				contentValues.put("isUploaded", 1);

				violationCondInstUpdateObservationTable(element
						.getInt("ServerViolationCondtionInstanceId"), element
						.getInt("ClientViolationConditionInstanceId"));
				// For example, {ClientViolationConditionInstanceId 40, RegeneratedFrom 0, Server
				// 1200} under item server id 700 sets ServerID 1200 on the row with
				// violationConditionInstancesId 40 and clientViolationConditionInstanceID 0. Its
				// cache row then gets 1200, 700 and isUploaded 1.
				database
						.update(
								"ViolationConditionInstances_Table",
								cv,
								"violationConditionInstancesId = "
										+ element
												.getInt("ClientViolationConditionInstanceId")
										+ " and clientViolationConditionInstanceID = "
										+ element
												.getInt("RegeneratedFromViolationConditionInstanceId"),
								null);
				database
						.update(
								"CacheViolationConditionInstances_Table",
								contentValues,
								"ClientViolationConditionInstanceID = "
										+ element
												.getInt("ClientViolationConditionInstanceId")
										+ " and regeneratedFromId = "
										+ element
												.getInt("RegeneratedFromViolationConditionInstanceId"),
								null);
			}
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/**
	 * Writes the server condition id into violationCondInst_ServerID of the Observation_Table rows
	 * linked to the client condition id.
	 */
	public static void violationCondInstUpdateObservationTable(
			int ServerViolationCondtionInstanceId,
			int ClientViolationConditionInstanceId) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("violationCondInst_ServerID",
					ServerViolationCondtionInstanceId);
			database.update("Observation_Table", cv,
					"violationConditionInstanceID = "
							+ ClientViolationConditionInstanceId, null);
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

}
