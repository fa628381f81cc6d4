/*
 * Holds the server host URL in Provisioning_Table as a single Seq and URL row.
 * insertDataInProvisioningTable replaces the table contents from JSON provisioning records, and
 * getHostURL returns the stored URL. CheckForDataAvailability reports whether the table is still
 * empty, and getDataFromProvisioningTable only logs rows. All of them use Global.partechDB.
 */
package com.garsatec.surecheck.dbtables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProvisioningTable {

	/*********** Insert Sequence and URL Info From Provisioning Records ************/
	public void insertDataInProvisioningTable(JSONArray provisionRecords) {

		ContentValues cv = new ContentValues();
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			for (int i = 0; i < provisionRecords.length(); i++) {
				JSONObject element = provisionRecords.getJSONObject(i);
				cv.put("Seq", element.getInt("Seq"));
				cv.put("URL", element.getString("URL"));
				// Maintaining a single row for Hostname
				database.delete("Provisioning_Table","",null);
				database.insert("Provisioning_Table", null, cv);
				cv.clear();
			}
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/******** Get URl/Hostname Info From Provisioning Table ************/
	public void getDataFromProvisioningTable() {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			Cursor c1 = database.rawQuery("SELECT Seq, URL FROM Provisioning_Table", new String[] {});
			if (c1.getCount() >= 1) {
				while (c1.moveToNext()) {
					PAREnumerations.log("v", "New Record", "****New Record****");
					PAREnumerations.log("v", "Seq", "" + c1.getInt(0));
					PAREnumerations.log("v", "URL", "" + c1.getString(1));

				}
			}
			c1.close();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/*********** Check For Data Availability In Provisioning Table ************/
	public static boolean CheckForDataAvailability() {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		boolean available = true;
		try {
			Cursor c1 = database.rawQuery("SELECT * FROM Provisioning_Table", new String[] {});
			PAREnumerations.log("v", "", "Count in users :: " + c1.getCount());
			if (c1.getCount()>0) {
				available = false;
			}
			c1.close();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return available;
	}

	/**
	 * Each row overwrites HostURL, so the last URL in cursor order wins; "" means the table is
	 * empty or the query failed.
	 */
	public static String getHostURL() {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		String HostURL = "";
		try {
			Cursor c1 = database.rawQuery("SELECT URL FROM Provisioning_Table",new String[] {});

			if (c1.getCount() >= 1) {
				while (c1.moveToNext()) {
					HostURL = c1.getString(0);
				}
			}
			c1.close();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return HostURL;
	}

}
