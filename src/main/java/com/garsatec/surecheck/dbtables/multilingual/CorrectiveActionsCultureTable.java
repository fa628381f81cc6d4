/*
 * Stores and reads per-culture translations of corrective actions in
 * CorrectiveActions_CultureTable through the shared database in Global.partechDB. Writes are
 * upserts keyed by action ID plus culture code. Lookups use the culture in Global.langCultureCode
 * and fall back to CorrectiveActions_Table when no translated row exists. getMaxRevision reports
 * the highest stored revision across a set of culture codes. Every method logs and swallows
 * exceptions, so callers get 0 or an empty string instead of an error.
 */
package com.garsatec.surecheck.dbtables.multilingual;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.multilingual.LoadingSecondaryTranslation;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONArray;

public class CorrectiveActionsCultureTable {

    /**
     * Writes one translated record as an upsert. It updates the row matching both action ID and
     * culture code, and inserts only if no row was updated. It then deletes every row in the table
     * flagged IsDeleted, not just this one. A record sent as deleted is therefore stored and then
     * removed right away, so it ends up absent rather than flagged.
     */
    public static void insertRecordInCorrectiveActionsCultureTable(int correctiveActionID, String correctiveActionName,
                                                                   String description, int cultureCodeID, int Revision, boolean IsDeleted) {
        // records without a culture code are ignored
        if (cultureCodeID != 0) {
            SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
            ContentValues cv = new ContentValues();

            try {
                cv.put("action_ID", correctiveActionID);
                cv.put("action_Name", correctiveActionName);
                cv.put("description", description);
                cv.put("CultureCodeID", cultureCodeID);
                cv.put("Revision", Revision);
                // SQLite has no boolean type, so the flag is stored as 1 or 0, and the purge step
                // matches on the value 1.
                if (IsDeleted)
                    cv.put("IsDeleted", 1);
                else
                    cv.put("IsDeleted", 0);
                //  **UPDATE**
                int updatedRow = databaseLocal.update("CorrectiveActions_CultureTable", cv, "action_ID = "
                        + correctiveActionID + " AND CultureCodeID = " + cultureCodeID, null);
                // Zero updated rows means this action and culture pair is new. For example, the
                // first sync of action 12 in culture 3 inserts a row, and a later sync with
                // revision 5 overwrites that same row in place.
                if (updatedRow == 0) {
                    databaseLocal.insert("CorrectiveActions_CultureTable", null, cv);
                }
                //  **DELETE**
                databaseLocal.delete("CorrectiveActions_CultureTable", "isDeleted = 1", null);

                cv.clear();
            } catch (Exception exception) {
                // Any failure in the update, insert or purge is only logged, and the caller gets
                // no sign that the write did not happen.
                PAREnumerations.log("v", "printStackTrace", "Exception : " + exception);
            }
        }
    }

    /**
     * Returns the highest Revision among rows whose culture code is in the given array, or 0 if
     * the query fails. The IN list text comes from
     * LoadingSecondaryTranslation.getCultureCodeString. If that text does not form a valid SQL
     * list, the query throws and the method returns 0.
     */
    public static int getMaxRevision(JSONArray correctiveActionCultureIdsArray) {
        SQLiteDatabase db = Global.partechDB.getWritableDatabase();
        Cursor c;
        try {
            String MaxRevisionQuery = "SELECT max(Revision) MAXREVISION FROM CorrectiveActions_CultureTable"
                    + " WHERE CultureCodeID IN (" +
                    LoadingSecondaryTranslation.getCultureCodeString(correctiveActionCultureIdsArray) + ")";
            c = db.rawQuery(MaxRevisionQuery, new String[]{});
            // Only the first row is read, because the loop returns on its first pass.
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
     * Resolves the display name of one action in the current culture. It tries the translated name
     * first, then the base name in CorrectiveActions_Table, and otherwise returns an empty string.
     * The ID is bound as a query argument, while the culture code is concatenated into the SQL.
     */
    public static String getNameFromCorrectiveActionsCultureTableViaID(String correctiveActionID) {
        SQLiteDatabase db = Global.partechDB.getWritableDatabase();
        Cursor c;
        try {
            String Query = "SELECT action_Name FROM CorrectiveActions_CultureTable"
                    + " where action_ID = ?" +
                    " AND CultureCodeID = " + Global.langCultureCode;
            c = db.rawQuery(Query, new String[]{correctiveActionID});
            while (c.moveToNext()) {
                String string = c.getString(0);
                c.close();
                return string;
            }
            // No translation exists for this culture, so the lookup falls back to the untranslated
            // base table by the same ID.
            c.close();
            String checkItemsTableQuery = "SELECT action_Name"
                    + " FROM CorrectiveActions_Table"
                    + " where action_ID = ?";
            c = db.rawQuery(checkItemsTableQuery, new String[]{correctiveActionID});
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
     * Uses the same two-step lookup as the name method but returns the description column. For
     * example, with no culture-3 row for action 12, the text comes from CorrectiveActions_Table,
     * and an unknown ID gives "".
     */
    public static String getDescriptionFromCorrectiveActionsCultureTableViaID(String correctiveActionID) {
        SQLiteDatabase db = Global.partechDB.getWritableDatabase();
        Cursor c;
        try {
            String Query = "SELECT description FROM CorrectiveActions_CultureTable"
                    + " where action_ID = ?" +
                    " AND CultureCodeID = " + Global.langCultureCode;
            c = db.rawQuery(Query, new String[]{correctiveActionID});
            while (c.moveToNext()) {
                String string = c.getString(0);
                c.close();
                return string;
            }
            c.close();
            String checkItemsTableQuery = "SELECT description"
                    + " FROM CorrectiveActions_Table"
                    + " where action_ID = ?";
            c = db.rawQuery(checkItemsTableQuery, new String[]{correctiveActionID});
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
