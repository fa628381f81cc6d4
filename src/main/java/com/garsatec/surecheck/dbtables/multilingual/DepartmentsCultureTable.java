/*
 * Stores and reads per-culture translations of departments in Departments_CultureTable through the
 * shared database in Global.partechDB. Writes are upserts keyed by department ID plus culture
 * code. Name and description lookups use Global.langCultureCode and fall back to Departments_Table
 * when no translated row exists. getMaxRevision gives the highest stored revision for a set of
 * cultures. Every method logs exceptions and returns 0 or an empty string instead of raising them.
 */
package com.garsatec.surecheck.dbtables.multilingual;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.multilingual.LoadingSecondaryTranslation;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONArray;

public class DepartmentsCultureTable {

    /**
     * Upserts one translated department. It updates the row matching both dept_Id and culture code
     * and inserts only when nothing was updated. It then purges every row flagged deleted across
     * the whole table. A department sent as deleted is written and immediately removed.
     */
    public static void insertRecordInDepartmentsCultureTable(int departmentID, String departmentName,
                                                             String description, int cultureCodeID, int Revision, boolean IsDeleted) {
        // records without a culture code are ignored
        if (cultureCodeID != 0) {
            SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
            ContentValues cv = new ContentValues();

            try {
                cv.put("dept_Id", departmentID);
                cv.put("dept_Name", departmentName);
                cv.put("description", description);
                cv.put("CultureCodeID", cultureCodeID);
                cv.put("Revision", Revision);
                // The boolean is stored as 1 or 0, because the purge step selects rows by the
                // value 1.
                if (IsDeleted)
                    cv.put("IsDeleted", 1);
                else
                    cv.put("IsDeleted", 0);
                //  **UPDATE**
                int updatedRow = databaseLocal.update("Departments_CultureTable", cv, "dept_Id = "
                        + departmentID + " AND CultureCodeID = " + cultureCodeID, null);
                // No updated row means this department and culture pair is new. For example,
                // department 4 in culture 2 is inserted on first sync and overwritten on later
                // ones.
                if (updatedRow == 0) {
                    databaseLocal.insert("Departments_CultureTable", null, cv);
                }
                //  **DELETE**
                databaseLocal.delete("Departments_CultureTable", "isDeleted = 1", null);

                cv.clear();
            } catch (Exception exception) {
                // Errors from the update, insert or purge are only logged, and the caller cannot
                // tell the write failed.
                PAREnumerations.log("v", "printStackTrace", "Exception : " + exception);
            }
        }
    }

    /**
     * Returns the highest Revision among rows whose culture code is in the given array, or 0 if
     * the query throws. The IN list text comes from
     * LoadingSecondaryTranslation.getCultureCodeString and must form valid SQL list content.
     */
    public static int getMaxRevision(JSONArray departmentCultureIdsArray) {
        SQLiteDatabase db = Global.partechDB.getWritableDatabase();
        Cursor c;
        try {
            String MaxRevisionQuery = "SELECT max(Revision) MAXREVISION FROM Departments_CultureTable"
                    + " WHERE CultureCodeID IN ("
                    + LoadingSecondaryTranslation.getCultureCodeString(departmentCultureIdsArray) + ")";

            c = db.rawQuery(MaxRevisionQuery, new String[]{});
            // The aggregate query gives one row, and the loop returns on its first pass.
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
     * Returns the department name in the current culture. It tries the translated name first, then
     * dept_Name from Departments_Table, and returns "" if neither has a row or a query fails. The
     * ID is bound as an argument, and the culture code is concatenated into the SQL.
     */
    public static String getNameFromDepartmentsCultureTableViaID(String departmentID) {
        SQLiteDatabase db = Global.partechDB.getWritableDatabase();
        Cursor c;
        try {
            String Query = "SELECT dept_Name FROM Departments_CultureTable"
                    + " where dept_Id = ?" +
                    " AND CultureCodeID = " + Global.langCultureCode;
            c = db.rawQuery(Query, new String[]{departmentID});
            while (c.moveToNext()) {
                String string = c.getString(0);
                c.close();
                return string;
            }
            // No translation was found for this culture, so the lookup reads the base table with
            // the same ID.
            c.close();
            String checkItemsTableQuery = "SELECT dept_Name"
                    + " FROM Departments_Table"
                    + " where dept_Id = ?";
            c = db.rawQuery(checkItemsTableQuery, new String[]{departmentID});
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
     * Uses the same two-step lookup for the description column. For example, with no culture-2 row
     * for department 4, the base description is returned.
     */
    public static String getDescriptionFromDepartmentsCultureTableViaID(String departmentID) {
        SQLiteDatabase db = Global.partechDB.getWritableDatabase();
        Cursor c;
        try {
            String Query = "SELECT description FROM Departments_CultureTable"
                    + " where dept_Id = ?" +
                    " AND CultureCodeID = " + Global.langCultureCode;
            c = db.rawQuery(Query, new String[]{departmentID});
            while (c.moveToNext()) {
                String string = c.getString(0);
                c.close();
                return string;
            }
            c.close();
            String checkItemsTableQuery = "SELECT description"
                    + " FROM Departments_Table"
                    + " where dept_Id = ?";
            c = db.rawQuery(checkItemsTableQuery, new String[]{departmentID});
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
