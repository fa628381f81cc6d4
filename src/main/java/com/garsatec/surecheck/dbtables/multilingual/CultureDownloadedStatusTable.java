/*
 * Tracks which culture codes have their translations downloaded, keeping one status row per
 * culture in CultureDownloadedStatus_Table. The insert method first checks whether the culture
 * exists and then inserts or updates. checkForLingualStatus tests a single culture.
 * getUserCultureCodeIdJSONArray lists the downloaded cultures and falls back to the device locale
 * from DeviceConfigTable when none are marked.
 */
package com.garsatec.surecheck.dbtables.multilingual;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.dbtables.DeviceConfigTable;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONArray;

public class CultureDownloadedStatusTable {

    /**
     * Upserts the status keyed by culture code, stored as 1 or 0. A null isDownloaded throws on
     * unboxing inside the try, so it is only logged and nothing is written.
     */
    public static void insertRecordInCultureDownloadedStatusTable(int cultureCodeID, Boolean isDownloaded) {
        ContentValues cv = new ContentValues();
        SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();

        try {
            cv.put("CultureCodeID", cultureCodeID);
            if (isDownloaded)
                cv.put("Downloaded_Status", 1);
            else
                cv.put("Downloaded_Status", 0);

            // The existence check runs as a separate query before the write, so the check and the
            // write are not atomic.
            if (!cultureCodeIDAlreadyExist(cultureCodeID)) {
                databaseLocal.insert("CultureDownloadedStatus_Table", null, cv);
            }
            else {
                databaseLocal.update("CultureDownloadedStatus_Table", cv, "CultureCodeID = " + cultureCodeID, null);
            }
            cv.clear();
        } catch (Exception exception) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + exception);
        }
    }

    /**
     * Returns true only when exactly one row has this culture code. Zero rows, two or more rows,
     * or a failed query all give false. The while loop acts as an if, returning on its first test.
     */
    private static boolean cultureCodeIDAlreadyExist(int cultureCodeID) {
        SQLiteDatabase db = Global.partechDB.getWritableDatabase();
        Cursor c;
        try {
            String Query = "SELECT * FROM CultureDownloadedStatus_Table"
                    + " Where cultureCodeID =  " + cultureCodeID;
            c = db.rawQuery(Query, new String[]{});
            while (c.getCount() == 1) {
                c.close();
                return true;
            }
            c.close();
        } catch (Exception exception) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + exception);
        }
        return false;
    }

    /**
     * Returns true only when the first matching row has Downloaded_Status 1. No row, any other
     * value or an error gives false.
     */
    public static boolean checkForLingualStatus(int langCultureCode) {
        SQLiteDatabase db = Global.partechDB.getWritableDatabase();
        Cursor c ;
        int Status = 0;
        try {
            String Query = "SELECT Downloaded_Status"
                    + " FROM CultureDownloadedStatus_Table" +
                    " Where cultureCodeID =  " + langCultureCode;
            c = db.rawQuery(Query, new String[]{});

            if (c.getCount() >= 1) {
                if (c.moveToNext()) {
                    Status = c.getInt(0);
                    if (Status == 1) {
                        c.close();
                        return true;
                    }
                }
            }
            c.close();
        } catch (Exception exception) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + exception);
        }
        return false;
    }

    /**
     * Returns the culture codes marked downloaded, for example [2, 7] when those two rows have
     * status 1. With none marked, it returns a one-element array holding the device locale ID. If
     * the query or that fallback throws, the array may come back empty.
     */
    public static JSONArray getUserCultureCodeIdJSONArray() {
        SQLiteDatabase db = Global.partechDB.getWritableDatabase();
        Cursor c;
        JSONArray cultureCodeArray = new JSONArray();
        try {
            String Query = "SELECT cultureCodeID"
                    + " FROM CultureDownloadedStatus_Table" +
                    " Where Downloaded_Status =  " + 1;
            c = db.rawQuery(Query, new String[]{});
            if (c.getCount() == 0) {
                cultureCodeArray.put(DeviceConfigTable.getDeviceLocaleId());
            } else if (c.getCount() >= 1) {
                while (c.moveToNext()) {
                    cultureCodeArray.put(c.getInt(0));
                }
            }
            c.close();
        } catch (Exception exception) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + exception);
        }
        return cultureCodeArray;
    }

}
