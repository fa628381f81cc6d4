/*
 * Keeps a local Policy_Table in step with a JSON policy feed and reads it back.
 * insertRecordInPolicyTable upserts each record by policy_ID inside one transaction and then
 * removes rows flagged as deleted. getMaxRevision gives the highest stored revision,
 * getPolicyDescriptionWhereID returns one description by ID, and getRecordFromPolicyTable only
 * logs rows. All methods go through the shared Global.partechDB helper.
 */
package com.garsatec.surecheck.dbtables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyTable {

	/**
	 * Upserts the batch in one transaction: each record updates the row with its policy_ID, and is
	 * inserted instead when no row changed; afterwards, rows whose isDeleted text is 'true' are
	 * deleted. A missing key or wrong type throws JSONException, which skips
	 * setTransactionSuccessful, so endTransaction rolls back every row of the batch.
	 */
	public static void insertRecordInPolicyTable(JSONArray policyJSONArray) {
		ContentValues cv = new ContentValues();

		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();

		databaseLocal.beginTransaction();

		DeviceConfigTable.getDeviceLocaleId();

		try {
			// A malformed record aborts the whole batch; the transaction is rolled back
			try {
				for (int i = 0; i < policyJSONArray.length(); i++) {
					JSONObject element = policyJSONArray.getJSONObject(i);
					cv.put("policy_ID", element.getInt("Id"));
					cv.put("revision", element.getInt("Revision"));
					cv.put("PolicyDetailDescription", element.getString("Description"));
					cv.put("policy_Name", element.getString("Name"));
					cv.put("isDeleted", element.getString("IsDeleted"));
					// update returns the number of affected rows; 0 means this ID is not stored
					// yet, so the same values are inserted instead.
					int updateStatus = databaseLocal.update("Policy_Table", cv, "policy_ID = " + element.getInt("Id"), null);
					if (updateStatus == 0) {
						databaseLocal.insert("Policy_Table", null, cv);
					}
					// cv is reused for every record, so clearing it keeps one record's values out
					// of the next.
					cv.clear();
				}
				// This runs after the loop, so a record sent with IsDeleted "true" is first
				// written and then removed in the same transaction.
				databaseLocal.delete("Policy_Table", "isDeleted = 'true'", null);
				databaseLocal.setTransactionSuccessful();
			} catch (JSONException e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}

		} finally {
			databaseLocal.endTransaction();
		}

	}

	/* Logs every record of Policy_Table */
	public static void getRecordFromPolicyTable() {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			Cursor c1 = database.rawQuery("SELECT policy_ID, revision, PolicyDetailDescription, policy_Name, isDeleted FROM Policy_Table", new String[] {});
			if (c1.getCount() >= 1) {
				while (c1.moveToNext()) {
					PAREnumerations.log("v", "New Record", "****New Record****");
					PAREnumerations.log("v", "policy_ID", "" + c1.getInt(0));
					PAREnumerations.log("v", "revision", "" + c1.getInt(1));
					PAREnumerations.log("v", "PolicyDetailDescription", "" + c1.getString(2));
					PAREnumerations.log("v", "policy_Name", "" + c1.getString(3));
					PAREnumerations.log("v", "isDeleted", "" + c1.getString(4));
				}
			}
			c1.close();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/**
	 * max() always yields exactly one row, so the loop returns on its first pass; the final 0 is
	 * reached only when the query throws.
	 */
	public static int getMaxRevision() {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			Cursor c1 = database.rawQuery("SELECT max(revision) MAXREVISION FROM Policy_Table", new String[] {});
			while (c1.moveToNext()) {
				int revision = c1.getInt(0);
				c1.close();
				return revision;
			}
			c1.close();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return 0;
	}

	/**
	 * Returns the description of the first row with this ID, or "" when no row matches or the
	 * query fails.
	 */
	public static String getPolicyDescriptionWhereID(String strPolicyID) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			Cursor c1 = database.rawQuery("SELECT PolicyDetailDescription FROM Policy_Table where policy_ID = ?", new String[] { strPolicyID });
			while (c1.moveToNext()) {
				String policyDescription = c1.getString(0);
				c1.close();
				return policyDescription;
			}
			c1.close();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return "";
	}

}
