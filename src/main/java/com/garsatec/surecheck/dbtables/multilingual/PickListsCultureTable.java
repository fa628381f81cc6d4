/*
 * Stores and reads per-culture translations of pick lists in PickLists_CultureTable through the
 * shared database in Global.partechDB. Writes are upserts keyed by ID plus culture code. Name and
 * description lookups use Global.langCultureCode, and when no translation exists they fall back to
 * CheckItems_Table. getMaxRevision gives the highest stored revision for a set of cultures. All
 * methods log and swallow exceptions, returning 0 or an empty string.
 */
package com.garsatec.surecheck.dbtables.multilingual;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.multilingual.LoadingSecondaryTranslation;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONArray;

public class PickListsCultureTable {

    /**
     * Upserts one translated pick list. It updates the row matching both ID and culture code and
     * inserts only if no row changed. It then deletes every row in the table flagged deleted, so a
     * record sent as deleted is stored and removed at once.
     */
    public static void insertRecordInPickListsCultureTable(int pickListID, String name,
                                                           String description, int cultureCodeID, int Revision, boolean IsDeleted) {
        // records without a culture code are ignored
        if (cultureCodeID != 0) {
            SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
            ContentValues cv = new ContentValues();

            try {
                cv.put("ID", pickListID);
                cv.put("Name", name);
                cv.put("description", description);
                cv.put("CultureCodeID", cultureCodeID);
                cv.put("Revision", Revision);
                // The flag is stored as 1 or 0, the form the purge's "isDeleted = 1" filter
                // matches.
                if (IsDeleted)
                    cv.put("IsDeleted", 1);
                else
                    cv.put("IsDeleted", 0);
                //  **UPDATE**
                int updatedRow = databaseLocal.update("PickLists_CultureTable", cv, "ID = "
                        + pickListID + " AND CultureCodeID = " + cultureCodeID, null);
                // Zero updated rows means a new ID and culture pair. For example, ID 9 in culture
                // 5 is inserted on first sync and updated in place afterwards.
                if (updatedRow == 0) {
                    databaseLocal.insert("PickLists_CultureTable", null, cv);
                }
                //  **DELETE**
                databaseLocal.delete("PickLists_CultureTable", "isDeleted = 1", null);

                cv.clear();
            } catch (Exception exception) {
                PAREnumerations.log("v", "printStackTrace", "Exception : " + exception);
            }
        }
    }


    /**
     * Returns the highest Revision among rows whose culture code is in the given array, or 0 if
     * the query fails. The IN list text comes from
     * LoadingSecondaryTranslation.getCultureCodeString, and the loop reads only the first row.
     */
    public static int getMaxRevision(JSONArray pickListsCultureIdsArray) {
        SQLiteDatabase db = Global.partechDB.getWritableDatabase();
        Cursor c;
        try {
            String MaxRevisionQuery = "SELECT max(Revision) MAXREVISION FROM PickLists_CultureTable"
                    + " WHERE CultureCodeID IN (" +
                    LoadingSecondaryTranslation.getCultureCodeString(pickListsCultureIdsArray) + ")";

            c = db.rawQuery(MaxRevisionQuery, new String[]{});
            while (c.moveToNext()) {
                int maxRevision = c.getInt(0);
                c.close();
                return maxRevision;
            }
            c.close();
        } catch (Exception exception) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + exception);
        }
        return 0;
    }

    /**
     * Looks up the translated Name for the current culture. Without one, it falls back to
     * checkItem_Name in CheckItems_Table, matching the given ID against checkItem_ID. It returns
     * "" if neither table has a row or a query fails.
     */
    public static String getNameFromPickListsCultureTableViaID(String pickListID) {
        SQLiteDatabase db = Global.partechDB.getWritableDatabase();
        Cursor c;
        try {
            String Query = "SELECT Name FROM PickLists_CultureTable"
                    + " where ID = ?" +
                    " AND CultureCodeID = " + Global.langCultureCode;
            c = db.rawQuery(Query, new String[]{pickListID});
            while (c.moveToNext()) {
                String string = c.getString(0);
                c.close();
                return string;
            }
            // No translated row was found, so the same ID is looked up as a checkItem_ID.
            c.close();
            String pickListsTableQuery = "SELECT checkItem_Name"
                    + " FROM CheckItems_Table"
                    + " where checkItem_ID = ?";
            c = db.rawQuery(pickListsTableQuery, new String[]{pickListID});
            while (c.moveToNext()) {
                String string = c.getString(0);
                c.close();
                return string;
            }
            c.close();
        } catch (Exception exception) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + exception);
        }
        return "";
    }

    /**
     * Uses the same two-step lookup for descriptions, reading the description column from
     * PickLists_CultureTable and then from CheckItems_Table, or returning "" when neither matches.
     */
    public static String getDescriptionFromPickListsCultureTableViaID(String pickListID) {
        SQLiteDatabase db = Global.partechDB.getWritableDatabase();
        Cursor c;
        try {
            String Query = "SELECT description FROM PickLists_CultureTable"
                    + " where ID = ?" +
                    " AND CultureCodeID = " + Global.langCultureCode;
            c = db.rawQuery(Query, new String[]{pickListID});
            while (c.moveToNext()) {
                String string = c.getString(0);
                c.close();
                return string;
            }
            c.close();
            String checkItemsTableQuery = "SELECT description"
                    + " FROM CheckItems_Table"
                    + " where checkItem_ID = ?";
            c = db.rawQuery(checkItemsTableQuery, new String[]{pickListID});
            while (c.moveToNext()) {
                String string = c.getString(0);
                c.close();
                return string;
            }
            c.close();
        } catch (Exception exception) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + exception);
        }
        return "";
    }

}
