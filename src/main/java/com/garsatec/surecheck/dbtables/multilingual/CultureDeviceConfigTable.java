/*
 * Seeds and counts a per-culture configuration table that holds format and unit settings for each
 * culture code. setCultureDeviceConfigTableValues fills the table once. It uses getCount to skip
 * seeding when any row already exists and writes each row through
 * insertInCultureDeviceConfigTable. Failures in any of these steps are logged and not raised.
 */
package com.garsatec.surecheck.dbtables.multilingual;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

public class CultureDeviceConfigTable {

    /**
     * Inserts one row with a plain insert and never checks for an existing culture code. Calling
     * it twice for the same code adds a second row unless the table schema rejects it, so callers
     * rely on the empty-table guard in the seeding method.
     */
    public static void insertInCultureDeviceConfigTable(int cultureCodeID, int languageCodeId, int dateFormat, int timeFormat,
                                                        int weekStartOn, int decimalSeparator, int unitStandard, int temperatureUnit,
                                                        int lengthUnit, int weightUnit, int countUnit) {
        SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
        ContentValues cv = new ContentValues();

        try {
            cv.put("CultureCodeID", cultureCodeID);
            cv.put("LanguageCodeId", languageCodeId);
            cv.put("DateFormat", dateFormat);
            cv.put("TimeFormat", timeFormat);
            cv.put("WeekStartsOn", weekStartOn);
            cv.put("DecimalSeparator", decimalSeparator);
            cv.put("UnitStandard", unitStandard);
            cv.put("TemperatureUnit", temperatureUnit);
            cv.put("LengthUnit", lengthUnit);
            cv.put("WeightUnit", weightUnit);
            cv.put("CountUnit", countUnit);
            databaseLocal.insert("CultureDeviceConfig_Table", null, cv);
            cv.clear();
        } catch (Exception exception) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + exception);
        }
    }

    /**
     * Arguments map to columns by position: culture code, language code, date format, time format,
     * week start, decimal separator, unit standard, temperature unit, length unit, weight unit and
     * count unit. For example, culture 1 gets length 30, weight 40 and count 20, while cultures 2
     * to 16 use 31 and 41. Several cultures share a language code, such as cultures 1, 5, 6 and 8,
     * which all use language 1.
     */
    public static void setCultureDeviceConfigTableValues() {
        // fill the table once with one row per culture code
        if (getCount() == 0) {
            // The guard is all or nothing: a table holding even one row is left untouched, so a
            // partly filled table is never completed here.
            insertInCultureDeviceConfigTable(1, 1, 0, 0, 0, 0, 0, 0, 30, 40, 20);
            insertInCultureDeviceConfigTable(2, 2, 1, 1, 1, 1, 1, 1, 31, 41, 20);
            insertInCultureDeviceConfigTable(3, 3, 1, 1, 1, 1, 1, 1, 31, 41, 20);
            insertInCultureDeviceConfigTable(4, 4, 2, 1, 1, 1, 1, 1, 31, 41, 20);
            insertInCultureDeviceConfigTable(5, 1, 0, 0, 0, 0, 1, 1, 31, 41, 20);
            insertInCultureDeviceConfigTable(6, 1, 1, 0, 1, 0, 1, 1, 31, 41, 20);
            insertInCultureDeviceConfigTable(7, 5, 2, 1, 1, 1, 1, 1, 31, 41, 20);
            insertInCultureDeviceConfigTable(8, 1, 1, 1, 1, 0, 1, 1, 31, 41, 20);
            insertInCultureDeviceConfigTable(9, 2, 1, 0, 0, 0, 1, 1, 31, 41, 20);
            insertInCultureDeviceConfigTable(10, 2, 1, 0, 0, 0, 1, 1, 31, 41, 20);
            insertInCultureDeviceConfigTable(11, 3, 2, 1, 0, 1, 1, 1, 31, 41, 20);
            insertInCultureDeviceConfigTable(12, 6, 2, 0, 1, 0, 1, 1, 31, 41, 20);
            insertInCultureDeviceConfigTable(13, 6, 2, 0, 1, 0, 1, 1, 31, 41, 20);
            insertInCultureDeviceConfigTable(14, 7, 1, 1, 0, 1, 1, 1, 31, 41, 20);
            insertInCultureDeviceConfigTable(15, 7, 1, 1, 0, 1, 1, 1, 31, 41, 20);
            insertInCultureDeviceConfigTable(16, 8, 1, 0, 0, 0, 0, 1, 31, 41, 20);
        }
    }

    /**
     * Counts rows by fetching them all and reading the cursor size. A failed query returns 0,
     * which makes the seeding method treat the table as empty.
     */
    public static int getCount() {
        int count = 0;
        SQLiteDatabase db = Global.partechDB.getWritableDatabase();
        Cursor c;
        try {
            String Query = "SELECT * FROM CultureDeviceConfig_Table";
            c = db.rawQuery(Query, new String[]{});
            count = c.getCount();
            c.close();

        } catch (Exception exception) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + exception);
        }
        return count;
    }

}
