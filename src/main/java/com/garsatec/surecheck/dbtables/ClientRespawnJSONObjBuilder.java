/*
 * Builds the JSON request that lists the locally created checklist instances still waiting for
 * server ids, along with their check items, nested pick-list items and violation conditions.
 * prepareJsonObjOfClientRespawnChkListInst reads the pending checklist rows from the cache table
 * and calls the item builder for each one. The item builder calls the violation-condition builder
 * and the pick-list builder for each item, and the pick-list builder calls itself for deeper
 * levels. Every entry carries its client id, the id it was regenerated from, and a server id of 0.
 * The builders log their exceptions and return what they have built so far instead of throwing.
 */
package com.garsatec.surecheck.dbtables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientRespawnJSONObjBuilder {

	/**
	 * Returns null when no cache row is pending, meaning a non-zero client id, not uploaded and
	 * percentComplete above 0. Otherwise it returns an object with DeviceId, CurrentDeviceLocaleId
	 * and ChecklistInstanceIds. An exception after the loop starts is logged, and the object is
	 * returned holding only the keys put before it.
	 */
	public static JSONObject prepareJsonObjOfClientRespawnChkListInst() {

		SQLiteDatabase database = Global.partechDB.getWritableDatabase();

		JSONObject json = new JSONObject();
		JSONArray ChecklistInstanceIds = new JSONArray();
		Cursor cursor = database
				.rawQuery(
						"select clientChecklistInstanceID, regeneratedFromId, deviceID, DeviceLocale_Id from CacheCheckListInstanceSet_Table where clientChecklistInstanceID != 0 And isUploaded = 0 AND percentComplete > 0",
						new String[] {});
		// The cursor is closed here because the else branch, which closes it later, is not
		// entered.
		if (cursor.getCount() == 0) {
			cursor.close();
			json = null;
		} else {
			try {
				while (cursor.moveToNext()) {
					JSONObject singleChkListInst = new JSONObject();
					singleChkListInst.put("ClientChecklistInstanceId",
							cursor.getInt(0));
					singleChkListInst.put(
							"RegeneratedFromChecklistInstanceId",
							cursor.getInt(1));
					// ClientRespawnJSONObjParser skips any checklist whose
					// ServerChecklistInstanceId is still 0 in the reply.
					singleChkListInst.put("ServerChecklistInstanceId", 0);
					singleChkListInst
							.put("CheckItemInstanceIds",
									chkItemInstPrepareJsonObjOfClientRespawn(cursor
											.getInt(0)));
					ChecklistInstanceIds.put(singleChkListInst);
				}
				cursor.close();

				// Device id and locale are taken from the first pending checklist instance
				String DeviceId = "";
				int CurrentDeviceLocaleId = 0;
				cursor = database
						.rawQuery(
								"select clientChecklistInstanceID, regeneratedFromId, deviceID, DeviceLocale_Id from CacheCheckListInstanceSet_Table where clientChecklistInstanceID != 0 And isUploaded = 0 AND percentComplete > 0",
								new String[] {});
				if (cursor.moveToNext()) {
					DeviceId = cursor.getString(2);
					CurrentDeviceLocaleId = cursor.getInt(3);
				}
				cursor.close();

				PAREnumerations.log("d", "configDevID",
						"configDevID" + DeviceId);
				// An empty device id is sent as the string "0". Both values go out as strings, so
				// locale 3 becomes "3".
				if (DeviceId.isEmpty())
					json.put("DeviceId", "0");
				else
					json.put("DeviceId", DeviceId + "");

				json.put("CurrentDeviceLocaleId", "" + CurrentDeviceLocaleId);
				json.put("ChecklistInstanceIds", ChecklistInstanceIds);
				LoggerTable.insertInLoggerTable("", "0",
						"SyncInstanceIds started. " + json.toString());
			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
		}
		return json;
	}

	/**
	 * Lists the top-level items of one checklist: rows with a non-zero client id whose
	 * ClientPicklistInstanceId is 0 or whose check_Type is 7. For example, item 11
	 * (ClientPicklistInstanceId 0) and item 12 (ClientPicklistInstanceId 11) give one entry for
	 * 11, with 12 inside its PickListCheckItemInstanceIds, unless 12 has check_Type 7.
	 */
	public static JSONArray chkItemInstPrepareJsonObjOfClientRespawn(
			int CheckListInstanceID) {
		JSONArray CheckItemInstanceIds = new JSONArray();

		SQLiteDatabase database = Global.partechDB.getWritableDatabase();

		try {
			String QUERY = "select ClientCheckItemInstancesId, regeneratedFromId from CacheCheckItemInstances_Table where ClientCheckItemInstancesId != 0 "
					+ "and (ClientPicklistInstanceId = 0 or check_Type = 7) "
					+ "and ClientChecklistInstanceID = " + CheckListInstanceID;
			Cursor cursor = database.rawQuery(QUERY, new String[] {});

			while (cursor.moveToNext()) {
				JSONObject singleChkItemInst = new JSONObject();
				// A JSONException here drops only this item, and the loop goes on with the next
				// row.
				try {
					singleChkItemInst.put("ClientCheckItemInstanceId",
							cursor.getInt(0));
					singleChkItemInst.put(
							"RegeneratedFromCheckItemInstanceId",
							cursor.getInt(1));
					singleChkItemInst.put("ServerCheckItemInstanceId", 0);
					singleChkItemInst
							.put("ViolationConditionInstanceIds",
									violationCondInstprepareJsonObjOfClientRespawn(cursor
											.getInt(0)));
					singleChkItemInst
							.put("PickListCheckItemInstanceIds",
									pickListChkItemInstPrepareJsonObjOfClientRespawn(cursor
											.getInt(0)));
					CheckItemInstanceIds.put(singleChkItemInst);
				} catch (JSONException e) {
					PAREnumerations.log("v", "printStackTrace", "Exception : "
							+ e);
				}
			}
			cursor.close();

		} catch (Exception e) {
			// Any other failure, such as a query error, ends the list early, and the items built
			// so far are returned.
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			return CheckItemInstanceIds;
		}
		return CheckItemInstanceIds;
	}

	/**
	 * Lists the items whose ClientPicklistInstanceId equals the given item id, each with its own
	 * conditions and, through a call to itself, its own children. The nesting therefore goes as
	 * deep as the rows link, and recursion stops at an item that no row points to. Unlike the
	 * top-level query, this one does not filter out rows with a zero client id.
	 */
	public static JSONArray pickListChkItemInstPrepareJsonObjOfClientRespawn(
			int checkItemInstanceId) {
		JSONArray PickList_CheckItemInstanceIds = new JSONArray();
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			String QUERY = "select ClientCheckItemInstancesId, regeneratedFromId from CacheCheckItemInstances_Table where ClientPicklistInstanceId = "
					+ checkItemInstanceId;

			Cursor cursor = database.rawQuery(QUERY, new String[] {});

			while (cursor.moveToNext()) {
				JSONObject PickList_singleChkItemInst = new JSONObject();
				try {
					PickList_singleChkItemInst.put(
							"ClientCheckItemInstanceId", cursor.getInt(0));
					PickList_singleChkItemInst.put(
							"RegeneratedFromCheckItemInstanceId",
							cursor.getInt(1));
					PickList_singleChkItemInst.put("ServerCheckItemInstanceId",
							0);
					PickList_singleChkItemInst
							.put("ViolationConditionInstanceIds",
									violationCondInstprepareJsonObjOfClientRespawn(cursor
											.getInt(0)));
					PickList_singleChkItemInst
							.put("PickListCheckItemInstanceIds",
									pickListChkItemInstPrepareJsonObjOfClientRespawn(cursor
											.getInt(0)));
					PickList_CheckItemInstanceIds
							.put(PickList_singleChkItemInst);
				} catch (JSONException e) {
					PAREnumerations.log("v", "printStackTrace", "Exception : "
							+ e);
				}
			}
			cursor.close();

		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			return PickList_CheckItemInstanceIds;
		}
		return PickList_CheckItemInstanceIds;
	}

	/**
	 * Lists the violation conditions stored under one check item, leaving out rows whose client
	 * condition id is 0. The server id key is spelled ServerViolationCondtionInstanceId, the same
	 * spelling the parser reads.
	 */
	public static JSONArray violationCondInstprepareJsonObjOfClientRespawn(
			int checkItemInstanceId) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		JSONArray ViolationConditionInstanceId = new JSONArray();
		try {
			String QUERY = "select ClientViolationConditionInstanceID, regeneratedFromId from CacheViolationConditionInstances_Table where ClientViolationConditionInstanceID != 0 and ClientCheckItemInstancesId = "
					+ checkItemInstanceId;
			Cursor cursor = database.rawQuery(QUERY, new String[] {});

			while (cursor.moveToNext()) {
				JSONObject singleViolationCondInst = new JSONObject();
				try {
					singleViolationCondInst.put(
							"ClientViolationConditionInstanceId",
							cursor.getInt(0));
					singleViolationCondInst
							.put("RegeneratedFromViolationConditionInstanceId",
									cursor.getInt(1));
					singleViolationCondInst.put(
							"ServerViolationCondtionInstanceId", 0);

					ViolationConditionInstanceId.put(singleViolationCondInst);
				} catch (JSONException e) {
					PAREnumerations.log("v", "printStackTrace", "Exception : "
							+ e);
				}
			}
			cursor.close();

		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			return ViolationConditionInstanceId;
		}
		return ViolationConditionInstanceId;
	}
}
