/*
 * Moves check-item definitions between JSON and the SQLite table CheckItems_Table through static
 * methods on the shared Global.partechDB helper. insertRecordInCheckItemsTable upserts a JSON
 * batch keyed by checkItem_ID inside one transaction, then purges rows marked deleted. The other
 * methods read back the highest revision, one item's columns as a cursor, or one item's UnitID, or
 * dump every row to the log. Read methods catch exceptions and log them instead of throwing, then
 * return 0, null or nothing.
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

public class CheckItemsTable
{
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private CheckItemsTable()
	{
		PAREnumerations.log("d", "", "constructer");
	}

	public static void insertRecordInCheckItemsTable(
			JSONArray checkitemsJSONArray)
	{
		ContentValues cv = new ContentValues();
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		databaseLocal.beginTransaction();
		try
		{
			
			DeviceConfigTable.getDeviceLocaleId();
			
			// Id, Name, Description, IsDeleted, Revision and IconName are read with get methods
			// and must be present. A missing one throws JSONException, which skips
			// setTransactionSuccessful, so endTransaction rolls back every item already written in
			// this batch. The other keys are optional and default to false, an empty string or 0.
			for (int i = 0; i < checkitemsJSONArray.length(); i++)
			{
				JSONObject jsonCheckItems = checkitemsJSONArray.getJSONObject(i);
				cv.put("checkItem_ID", jsonCheckItems.getInt("Id"));
				cv.put("checkItem_Name", jsonCheckItems.getString("Name"));
				cv.put("description", jsonCheckItems.getString("Description"));
				cv.put("isDeleted", jsonCheckItems.getString("IsDeleted"));
				cv.put("revision", jsonCheckItems.getInt("Revision"));
				cv.put("check_IconName", jsonCheckItems.getString("IconName"));
				cv.put("isproductlookup",
						jsonCheckItems.optBoolean("IsProductLookup", false));
				cv.put("isHACCP", jsonCheckItems.optString("ishaccp", ""));
				cv.put("policy_ID", jsonCheckItems.optInt("policyid", 0));
				cv.put("check_Type", jsonCheckItems.optString("checktype", ""));
				cv.put("sensorid", jsonCheckItems.optString("sensorid", ""));
				cv.put("UnitID", jsonCheckItems.optInt("UnitID", 0));
				
				// Update the existing row; insert when none matched
				if (databaseLocal.update("CheckItems_Table",
						cv,
						"checkItem_ID = " + jsonCheckItems.getInt("Id"),
						null) == 0)
				{
					// Reached for Id 12 when no stored row has that ID: update affected 0 rows, so
					// the values go in as a new row. A later batch with Id 12 takes the update
					// path.
					databaseLocal.insert("CheckItems_Table", null, cv);
				}
				cv.clear();
			}
			// Runs after the whole batch is written. IsDeleted is stored via getString, so a JSON
			// true becomes the text 'true' and matches here, removing those items along with any
			// earlier rows already flagged.
			databaseLocal.delete("CheckItems_Table", "isDeleted = 'true'", null);
			databaseLocal.setTransactionSuccessful();
		}
		catch (JSONException exception)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "
					+ exception);
		}
		finally
		{
			databaseLocal.endTransaction();
		}
	}

	public static void getRecordFromCheckItemsTable()
	{
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try
		{
			String query =
					"SELECT isHACCP, checkItem_ID, revision, check_IconName, description, isproductlookup, checkItem_Name, isDeleted, policy_ID, check_Type, sensorid FROM CheckItems_Table";
			Cursor c1 =
					database.rawQuery(query, new String[]
					{});
			if (c1.getCount() >= 1)
			{
				// Columns are read by their position in the SELECT list, so adding or reordering
				// columns in the query shifts every index below.
				while (c1.moveToNext())
				{
					PAREnumerations.log("v", "New Record",
							"****New Record****");
					PAREnumerations.log("v", "isHACCP", ""
							+ c1.getString(0));
					PAREnumerations.log("v", "checkItem_ID", ""
							+ c1.getInt(1));
					PAREnumerations.log("v", "revision", ""
							+ c1.getInt(2));
					PAREnumerations.log("v", "check_IconName", ""
							+ c1.getString(3));
					PAREnumerations.log("v", "description", ""
							+ c1.getString(4));
					PAREnumerations.log("v", "isproductlookup", ""
							+ c1.getString(5));
					PAREnumerations.log("v", "checkItem_Name", ""
							+ c1.getString(6));
					PAREnumerations.log("v", "isDeleted", ""
							+ c1.getString(7));
					PAREnumerations.log("v", "policy_ID", ""
							+ c1.getInt(8));
					PAREnumerations.log("v", "check_Type", ""
							+ c1.getString(9));
					PAREnumerations.log("v",
							"sensorid", ""
							+ c1.getInt(10));
				}
			}
			c1.close();
		}
		catch (Exception exception)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "
					+ exception);
		}

	}

	public static int getMaxRevision()
	{
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try
		{
			String query =
					"SELECT max(revision) MAXREVISION FROM CheckItems_Table";

			Cursor cursor =
					database.rawQuery(query, new String[]
						{});
			// max() yields exactly one row even on an empty table, holding NULL there, which
			// getInt reads as 0. With revisions 3, 7 and 5 stored, it returns 7.
			if (cursor.moveToNext())
			{
				int maxrevision = cursor.getInt(0);//column count starts from 0 index
				cursor.close();
				return maxrevision;
			}
			else
			{
				cursor.close();
				return 0;
			}
		}
		catch (Exception exception)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "
					+ exception);
			return 0;
		}
	}

	/**
	 * The caller receives the cursor still open and must close it; it is null when the query
	 * threw. CheckItem_ID matches the checkItem_ID column because SQLite compares column names
	 * without regard to case.
	 */
	public static Cursor getCheckItemRecord(int checkItemId)
	{
		Cursor cursor = null;
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try
		{
			String checkItemQuery =
					"select checkItem_ID, checkItem_Name, check_Type, check_IconName, policy_ID, description, isproductlookup from CheckItems_Table where CheckItem_ID = "
							+ checkItemId;

			cursor =
					database.rawQuery(checkItemQuery, new String[]
							{});
		}
		catch (Exception exception)
		{
			PAREnumerations.log("v",
					"printStackTrace", "Exception : " + exception);
		}

		return cursor;
	}
	
	

	public static int getUnitID(int checkItemId)
	{
		int unitId = 0;
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try
		{
			String unitIDQuary =
					"Select UnitID from CheckItems_Table Where CheckItem_ID = " + checkItemId;

			Cursor c =
					database.rawQuery(unitIDQuary, new String[]
							{});
			// If several rows share the ID, the last one read wins. With no matching row, unitId
			// stays 0, so item 12 stored with UnitID 4 yields 4 and an unknown ID yields 0.
			while (c.moveToNext())
			{
				unitId = c.getInt(0);
			}
			c.close();
		}
		catch (Exception exception)
		{
			PAREnumerations.log("v",
					"printStackTrace", "Exception : " + exception);
			return unitId;
		}

		return unitId;
	}
}
