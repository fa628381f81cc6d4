/*
 * Stores and reads per-language policy text in Policy_CultureTable through the shared
 * Global.partechDB database. Writes are upserts keyed on policy ID plus culture code. The readers
 * first look for the row matching Global.langCultureCode and fall back to Policy_Table. Every
 * method catches and logs its own exceptions, so callers get 0 or an empty string instead of an
 * error.
 */
package com.garsatec.surecheck.dbtables.multilingual;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.multilingual.LoadingSecondaryTranslation;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONArray;

public class PolicyCultureTable {

    /**
     * this method is used to insert Policy Culture List into Database
     */
    public static void insertRecordInPolicyCultureTable(int policyId, String PolicyName, String PolicyDetailDescription,
                                                        int cultureCodeId, int revision, boolean isDeleted) {
        // A culture code of 0 skips the whole method, so nothing is written and no purge runs for
        // that call.
        if (cultureCodeId != 0) {
            SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
            ContentValues cv = new ContentValues();
            try {
                cv.put("policy_ID", policyId);
                cv.put("policy_Name", PolicyName);
                cv.put("PolicyDetailDescription", PolicyDetailDescription);
                cv.put("CultureCodeID", cultureCodeId);
                cv.put("Revision", revision);
                // The flag is stored as integer 1 or 0 so that the purge below can match it with
                // isDeleted = 1.
                if (isDeleted)
                    cv.put("IsDeleted", 1);
                else
                    cv.put("IsDeleted", 0);
                // The update runs first and the insert only runs when no row matched, which keeps
                // one row per policy_ID and CultureCodeID pair. For example, policy 7 in culture 2
                // sent with revision 3 and then revision 4 leaves a single row holding revision 4.
                int updatedRows = databaseLocal.update("Policy_CultureTable", cv, "policy_ID = " + policyId + " AND CultureCodeID = " + cultureCodeId, null);
                if (updatedRows == 0) {
                    databaseLocal.insert("Policy_CultureTable", null, cv);
                }
                //delete policy culture records which are marked deleted
                databaseLocal.delete("Policy_CultureTable", "isDeleted = 1", null);
                cv.clear();
            } catch (Exception e) {
                // An exception thrown after the update leaves that update in place, since nothing
                // here rolls it back.
                PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
            }
        }
    }


    /**
     * this method is used to get max Revision Number from Policy Culture Table
     */
    public static int getMaxRevision(JSONArray cultureCodeIDs) {
        SQLiteDatabase acDatabase = Global.partechDB.getWritableDatabase();
        try {
            // The text returned by getCultureCodeString is placed into the IN clause unchanged.
            Cursor cur = acDatabase.rawQuery
                    ("SELECT max(Revision) MAXREVISION FROM Policy_CultureTable WHERE CultureCodeID IN ("
                            + LoadingSecondaryTranslation.getCultureCodeString(cultureCodeIDs) + ")", new String[]{});

            // The while loop acts as an if: it closes the cursor and returns the first row's
            // value.
            while (cur.moveToNext()) {
                int maxRevision = cur.getInt(0);
                cur.close();
                return maxRevision;
            }
            cur.close();

        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);

        }
        // This default is reached when the query throws or yields no row.
        return 0;
    }


    /**
     * this method is used to get Policy Name from Policy  Culture Table
     */
    public static String getNameFromPolicyCultureTableViaID(String policy_ID) {
        SQLiteDatabase acDatabase = Global.partechDB.getWritableDatabase();
        try {
            //Look up the name in the current language first, falling back to Policy_Table
            Cursor curMain = acDatabase.rawQuery("SELECT policy_Name FROM Policy_CultureTable where policy_ID = ? AND CultureCodeID = ?", new String[]{policy_ID, String.valueOf(Global.langCultureCode)});
            // Only the first matching row is read. A row in the current culture ends the lookup,
            // so Policy_Table is consulted only when no such row exists.
            while (curMain.moveToNext()) {
                String title = curMain.getString(0); //for title column
                curMain.close();
                return title;
            }
            curMain.close();
            // The fallback reads the base policy name by ID alone, without a culture filter.
            Cursor cur = acDatabase.rawQuery("SELECT policy_Name FROM Policy_Table where policy_ID = ?", new String[]{policy_ID});
            while (cur.moveToNext()) {
                String title = cur.getString(0); //for title column
                cur.close();
                return title;
            }
            cur.close();

        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);

        }
        // Returned when neither table has the ID or when a query throws.
        return "";
    }


    /**
     * this method is used to get Policy Description from Policy  Culture Table
     */
    public static String getDescriptionFromPolicyCultureTableViaID(String policy_ID) {
        SQLiteDatabase acDatabase = Global.partechDB.getWritableDatabase();
        try {
            //Look up the description in the current language first, falling back to Policy_Table
            Cursor cur = acDatabase.rawQuery("SELECT PolicyDetailDescription FROM Policy_CultureTable where policy_ID = ? AND CultureCodeID = ?", new String[]{policy_ID, String.valueOf(Global.langCultureCode)});
            // Like the name lookup, a current-culture row takes precedence over the Policy_Table
            // fallback below.
            while (cur.moveToNext()) {
                String description = cur.getString(0); //for description column
                cur.close();
                return description;
            }
            cur.close();
            // The cursor variable is reused; the earlier cursor was already closed on the previous
            // line.
            cur = acDatabase.rawQuery("SELECT PolicyDetailDescription FROM Policy_Table where policy_ID = ?", new String[]{policy_ID});
            while (cur.moveToNext()) {
                String description = cur.getString(0); //for description column
                cur.close();
                return description;
            }
            cur.close();

        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);

        }
        // Returned when neither table has the ID or when a query throws.
        return "";
    }
}
