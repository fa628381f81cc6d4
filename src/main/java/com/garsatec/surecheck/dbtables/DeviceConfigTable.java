/*
 * Keeps one device configuration row from the server in DeviceConfig_Table and exposes its fields
 * through static methods that mostly write into Global. insertDataInDeviceConfigTable replaces
 * that row from a JSON object, acts on the reset commands and rebuilds the date and time formats.
 * Other methods read the row, or read CultureDeviceConfig_Table for the current
 * Global.langCultureCode, to set units, formats, upload flags and language texts. A language
 * switch loads a JSON asset chosen by ISO culture code, so the culture-keyed readers see the new
 * code only after doLanguageChangeTo has run. Most methods catch their own exceptions, log them
 * and fall back to a default value.
 */
package com.garsatec.surecheck.dbtables;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.partmd.PARTMDStatus;
import com.garsatec.surecheck.util.PAREnumerations;

import java.io.File;
import java.io.InputStream;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A holder of static helpers only; the private constructor below means no instance is ever made,
 * and all state lives in the database and in Global.
 */
public class DeviceConfigTable {

    private DeviceConfigTable() {
        PAREnumerations.log("d", "", "constructer");
    }

    /**
     * Builds one ContentValues from the server JSON, then swaps it in as the only row. Keys read
     * with getInt, getString or getJSONObject are required, so a missing one throws and jumps to
     * the catch before the delete below; the old row then stays in place. Keys read with optInt or
     * optString fall back to 0 or "". The log and command values start at "" and 0 so the row
     * always gets those columns, even when "Log" or "DeviceCommands" is absent.
     */
    public static void insertDataInDeviceConfigTable(JSONObject deviceCinfigData) {
        ContentValues cv = new ContentValues();
        String logServerURL = "", verbosity = "";
        int repairConfig = 0, resetDB = 0, sendDB = 0, sendLog = 0;
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        try {
            cv.put("Checkupdates_Minutes", deviceCinfigData.getInt("CheckUpdatesMinutes"));
            // Enabledsensors_ID is written as 0 on every insert, whatever the JSON holds.
            cv.put("Enabledsensors_ID", 0);
            cv.put("Error", deviceCinfigData.optString("Error", ""));
            cv.put("Id", deviceCinfigData.getInt("Id"));
            cv.put("Location_Id", deviceCinfigData.getInt("LocationId"));
            cv.put("Location_Name", deviceCinfigData.getString("LocationName"));
            cv.put("Name", deviceCinfigData.getString("Name"));
            cv.put("Probe_Configs", deviceCinfigData.getString("ProbeConfigs"));
            cv.put("Sendupdates_Minutes", deviceCinfigData.getInt("SendUpdatesMinutes"));
            // Set only when the key exists; without it this column is left out of the insert.
            if (deviceCinfigData.has("MobileAutoLogout"))
                cv.put("MobileAutoLogout", deviceCinfigData.getInt("MobileAutoLogout"));
            // Each feature flag defaults to 0 when the server omits it, so a missing key is stored
            // the same as an explicit 0.
            cv.put("AuthenticationMode", deviceCinfigData.optInt("AuthenticationMode", 0));
            cv.put("AutoReobserveEnabled", deviceCinfigData.optInt("AutoReobserveEnabled", 0));
            cv.put("DisableWeightMeasurementUnitSelection", deviceCinfigData.optInt("DisableWeightMeasurementUnitSelection", 0));
            cv.put("WeightCheckScanningEnabled", deviceCinfigData.optInt("WeightCheckScanningEnabled", 0));
            cv.put("BarCodeAsEntryCheckEnabled", deviceCinfigData.optInt("BarCodeAsEntryCheckEnabled", 0));
            cv.put("PLUAtChecklistLevelEnabled", deviceCinfigData.optInt("PLUAtChecklistLevelEnabled", 0));
            cv.put("DataBarcodeEnabled", deviceCinfigData.optInt("DataBarcodeEnabled", 0));
            cv.put("ImageNotesEnabled", deviceCinfigData.optInt("ImageNotesEnabled", 0));
            cv.put("JpgQualityFactor", deviceCinfigData.optInt("JpgQualityFactor", 0));
            cv.put("MaxImageNotesPixelDimension", deviceCinfigData.optInt("MaxImageNotesPixelDimension", 0));
            cv.put("MaxImageNotesPerCheck", deviceCinfigData.optInt("MaxImageNotesPerCheck", 0));
            // The optional "Log" object supplies the remote log target and level that
            // getLogServerURL and getVerbosity later read back.
            if (deviceCinfigData.has("Log")) {
                JSONObject logObj = deviceCinfigData.getJSONObject("Log");

                if (logObj.has("LogServerURL")) {
                    PAREnumerations.log("v", "printStackTrace", "Exception : ");
                    logServerURL = logObj.optString("LogServerURL");
                }
                if (logObj.has("Verbosity")) {
                    PAREnumerations.log("v", "printStackTrace", "Exception : ");
                    verbosity = logObj.optString("Verbosity");
                }
            }

            // The optional "DeviceCommands" object carries one-shot commands; each is read with a
            // default of 0, so only a value of 1 triggers anything below.
            if (deviceCinfigData.has("DeviceCommands")) {
                PAREnumerations.log("v", "printStackTrace", "Exception : ");

                JSONObject logObj = deviceCinfigData.getJSONObject("DeviceCommands");

                if (logObj.has("RepairConfig")) {
                    PAREnumerations.log("v", "printStackTrace", "Exception : ");
                    repairConfig = logObj.optInt("RepairConfig", 0);
                }
                if (logObj.has("ResetDB")) {
                    PAREnumerations.log("v", "printStackTrace", "Exception : ");
                    resetDB = logObj.optInt("ResetDB", 0);
                }

                // The database is cleared as soon as both flags are known, while the ContentValues
                // are still being built and before DeviceConfig_Table is deleted and rewritten
                // further down in this call.
                if (resetDB == 1 || repairConfig == 1) {
                    // Clear data base
                    Global.partechDB.clearDataBase();

                }

                // SendDB and SendLog are only stored here; checkForSendDB and checkForSendLog act
                // on them later, and updateSendDB and updateSendLog reset them to 0 after a
                // successful upload.
                if (logObj.has("SendDB")) {
                    PAREnumerations.log("v", "printStackTrace", "Exception : ");
                    sendDB = logObj.optInt("SendDB", 0);
                }

                if (logObj.has("SendLog")) {
                    PAREnumerations.log("v", "printStackTrace", "Exception : ");
                    sendLog = logObj.optInt("SendLog", 0);
                }
            }

            // Appending "" stores each value as the text of its number or string, for example
            // resetDB 1 becomes "1".
            cv.put("LogServerURL", logServerURL + "");
            cv.put("Verbosity", verbosity + "");
            cv.put("RepairConfig", repairConfig + "");
            cv.put("ResetDB", resetDB + "");
            cv.put("SendDB", sendDB + "");
            cv.put("SendLog", sendLog + "");


            // DeviceLocale is required; without it the method stops here after any clear above has
            // already run, and nothing is written to DeviceConfig_Table.
            JSONObject DeviceLocale = deviceCinfigData.getJSONObject("DeviceLocale");
            // Global.currentLanguage changes at this point, before the row is written, so it keeps
            // the new name even if a later field throws.
            Global.currentLanguage = (DeviceLocale.getString("DisplayName"));
            PAREnumerations.log("d", "Device Config_Table", "current display name ----->" + Global.currentLanguage);

            cv.put("CountUnit", DeviceLocale.getInt("CountUnit"));
            cv.put("DateFormat", DeviceLocale.getInt("DateFormat"));

            // Both key spellings are accepted: "DecimalSeparator" first, then "DecimalSeperator";
            // if neither exists getInt throws and the whole insert is abandoned.
            if (DeviceLocale.has("DecimalSeparator")) {
                cv.put("DecimalSeparator", DeviceLocale.getInt("DecimalSeparator"));
                PAREnumerations.log("e", "::", "decimalsep'A'rator");
            } else {
                cv.put("DecimalSeparator", DeviceLocale.getInt("DecimalSeperator"));
                PAREnumerations.log("e", "::", "decimalsep'E'rator");
            }

            cv.put("DisplayName", DeviceLocale.getString("DisplayName"));
            cv.put("DeviceLocale_Id", DeviceLocale.getInt("Id"));
            cv.put("LanguageCode", DeviceLocale.getString("LanguageCode"));
            cv.put("LanguageCultureCode", DeviceLocale.getString("LanguageCultureCode"));
            cv.put("LengthUnit", DeviceLocale.getInt("LengthUnit"));
            cv.put("TemperatureUnit", DeviceLocale.getInt("TemperatureUnit"));
            cv.put("TimeFormat", DeviceLocale.getInt("TimeFormat"));
            cv.put("UnitStandard", DeviceLocale.getInt("UnitStandard"));
            cv.put("WeekStartDay", DeviceLocale.getInt("WeekStartDay"));
            cv.put("WeightUnit", DeviceLocale.getInt("WeightUnit"));

            // Every existing row is deleted first, so the update below matches nothing and the
            // insert runs, leaving exactly this one row in the table.
            database.delete("DeviceConfig_Table", "", null);

            PAREnumerations.log("e", "id", "" + deviceCinfigData.getInt("Id"));
            if (0 == database.update("DeviceConfig_Table", cv, "Id = " + deviceCinfigData.getInt("Id"), null)) {
                PAREnumerations.log("e", "", "database.insert(DeviceConfig_Table,null,cv)");
                database.insert("DeviceConfig_Table", null, cv);
            }
            // The formats are refreshed from CultureDeviceConfig_Table for the current
            // Global.langCultureCode, which this method does not change, so the result depends on
            // the language already active.
            setTimeFormatFormater();
            cv.clear();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
    }

    /**
     * Only writes each row's core fields to the verbose log; it returns nothing and changes no
     * state.
     */
    public static void getDataFromDeviceConfigTable() {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        try {
            // Column positions 0 to 8 in the loop below follow the order of this SELECT list, not
            // the table layout.
            Cursor c1 = database.rawQuery("SELECT Checkupdates_Minutes, Enabledsensors_ID, Error, Id, Location_Id, Location_Name, Name, Probe_Configs, Sendupdates_Minutes FROM DeviceConfig_Table", new String[]{});
            PAREnumerations.log("e", "", "getDataFromDeviceConfig_Table getCount:: " + c1.getCount());

            if (c1.getCount() >= 1) {
                while (c1.moveToNext()) {
                    PAREnumerations.log("v", "New Record", "****New Record****");
                    PAREnumerations.log("v", "Checkupdates_Minutes", "" + c1.getInt(0));
                    PAREnumerations.log("v", "Enabledsensors_ID", "" + c1.getInt(1));
                    PAREnumerations.log("v", "Error", "" + c1.getString(2));
                    PAREnumerations.log("v", "Id", "" + c1.getInt(3));
                    PAREnumerations.log("v", "Location_Id", "" + c1.getInt(4));
                    PAREnumerations.log("v", "Location_Name", "" + c1.getString(5));
                    PAREnumerations.log("v", "Name", "" + c1.getString(6));
                    PAREnumerations.log("v", "Probe_Configs", "" + c1.getString(7));
                    PAREnumerations.log("v", "Sendupdates_Minutes", "" + c1.getInt(8));
                }
            }
            c1.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }

    }

    /**
     * This method will set the values of
     * isFahrenheit, isGrams, isCentimeters
     * accroding to Culture Code id and store them in the shared preferences.
     */
    public static void setTheDefaultFlags() {
        // Reads the unit columns for the active culture, so Global.langCultureCode must already be
        // set. The flags come from exact matches: isFahrenheit when the temperature unit is 0,
        // isGrams only when the weight unit is 41, isCentimeters only when the length unit is 31.
        // Any other value sets the flag to false.
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        try {

            Cursor cursor = database.rawQuery("SELECT TemperatureUnit, WeightUnit, LengthUnit FROM CultureDeviceConfig_Table where CultureCodeID = " + Global.langCultureCode, new String[]{});
            PAREnumerations.log("w", "TemperatureUnit, WeightUnit, LengthUnit", "cursor.getCount() :: " + cursor.getCount());

            // With no matching culture row the cursor is empty, getInt throws, and the catch
            // leaves the Global flags and the stored preferences unchanged.
            cursor.moveToNext();
            //Setting the values for Temperature
            if (cursor.getInt(0) == 0)
                Global.isFahrenheit = true;
            else
                Global.isFahrenheit = false;

            //Setting the values for Weight
            if (cursor.getInt(1) == 41)
                Global.isGrams = true;
            else
                Global.isGrams = false;

            //Setting the values for Length
            if (cursor.getInt(2) == 31)
                Global.isCentimeters = true;
            else
                Global.isCentimeters = false;

            cursor.close();

            // The three flags are also saved in the private "PAR_Device_UUID_FILE" preferences so
            // they can be read without this table.
            SharedPreferences prefs = Global.globleActivityContext.getSharedPreferences("PAR_Device_UUID_FILE",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putBoolean("isFahrenheit", Global.isFahrenheit);
            editor.putBoolean("isGrams", Global.isGrams);
            editor.putBoolean("isCentimeters", Global.isCentimeters);

            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background, so the call returns without waiting for the write.
            editor.apply();

        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
    }

    /**
     * This method will return the current values as per the Current Culture Code ID
     * accroding to the flag provided as input.
     *
     * @param checkType 3 temperature, 4 battery, 5 weight, 6 length
     * @return the unit for the given type, or 0 if unknown
     */
    public static int getCurrentDeviceLocaleUnit(int checkType) {
        // Picks one unit column from the active culture's row by checkType: 3 gives
        // TemperatureUnit, 5 WeightUnit, 6 LengthUnit. Any other type falls through to 0, and so
        // does an empty result, because getInt then throws into the catch.
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        try {

            Cursor cursor = database.rawQuery("SELECT TemperatureUnit, WeightUnit, LengthUnit FROM CultureDeviceConfig_Table where CultureCodeID = " + Global.langCultureCode, new String[]{});
            cursor.moveToNext();
            if (checkType == 3) {

                //return temperature unit of the current culture
                int TUnit = cursor.getInt(0);
                cursor.close();
                return TUnit;


            } else if (checkType == 4) {

                // Type 4 needs no column: the cursor is closed and the fixed value 20 is returned
                // whatever the culture.
                cursor.close();
                return 20;

            } else if (checkType == 5) {

                //return Weight unit of the current culture
                int WUnit = cursor.getInt(1);
                cursor.close();
                return WUnit;

            } else if (checkType == 6) {

                //return Length unit of the current culture
                int LUnit = cursor.getInt(2);
                cursor.close();
                return LUnit;

            }

            cursor.close();

        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return 0;
    }

    /**
     * Rebuilds Global.localeDateFormat and Global.localeTimeFormat from the active culture's
     * DateFormat and TimeFormat codes. It must run after Global.langCultureCode is set, which is
     * why the language-related methods call it.
     */
    public static void setTimeFormatFormater() {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        try {

            Cursor cursor = database.rawQuery("SELECT DateFormat, TimeFormat FROM CultureDeviceConfig_Table where CultureCodeID = " + Global.langCultureCode, new String[]{});
            if (cursor.moveToNext()) {

                // Codes 0, 1 and 2 select month-first, day-first or year-first patterns; any other
                // code leaves the previous date format in place.
                switch (cursor.getInt(0)) {
                    case 0:
                        Global.localeDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                        break;
                    case 1:
                        Global.localeDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        break;
                    case 2:
                        Global.localeDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                        break;
                    default:
                }

                // Code 0 gives a 12-hour clock with an AM/PM marker, 1 a 24-hour clock. US symbols
                // are set so the marker text does not follow the device language. Any other code
                // leaves the previous time format.
                switch (cursor.getInt(1)) {
                    case 0:
                        Global.localeTimeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                        Global.localeTimeFormat.setDateFormatSymbols(new DateFormatSymbols(Locale.US));
                        break;
                    case 1:
                        Global.localeTimeFormat = new SimpleDateFormat("HH:mm", Locale.US);
                        Global.localeTimeFormat.setDateFormatSymbols(new DateFormatSymbols(Locale.US));
                        break;
                    default:
                }
            } else {
                // With no culture row, both formats fall back to the US month-first date and the
                // 12-hour time.
                Global.localeDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                Global.localeTimeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                Global.localeTimeFormat.setDateFormatSymbols(new DateFormatSymbols(Locale.US));
            }

            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }

    }

    /**
     * Returns false only when a stored row exists and its Location_Id, read as text, equals the
     * argument exactly, for example "12" against a stored 12. No row, a different id or any
     * exception all give true.
     */
    public static boolean isLocationChanged(String NewLocationId) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT Location_Id FROM DeviceConfig_Table", new String[]{});
            if (cursor.moveToNext()) {
                PAREnumerations.log("e", "Old Location ID :: ", "" + cursor.getString(0));
                PAREnumerations.log("e", "New Location ID ::", "" + NewLocationId);

                if (NewLocationId.equals(cursor.getString(0))) {
                    cursor.close();
                    return false;
                }
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return true;

    }

    /* switch to the language stored in the device config */
    public static void doLingualChangeToPrimaryLingual() {
        // Re-applies the language saved in DeviceConfig_Table. The formats are rebuilt first, with
        // the culture code that is active before the switch.
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        try {
            setTimeFormatFormater();

            Cursor cursor = database.rawQuery("SELECT LanguageCode,LanguageCultureCode FROM DeviceConfig_Table", new String[]{});

            String LangCultureCode = null;
            PAREnumerations.log("e", "doLingualChangeToPrimaryLingual",
                    "cursor.getCount()" + cursor.getCount());
            if (cursor.moveToNext()) {
                PAREnumerations.log("e", "doLingualChangeToPrimaryLingual",
                        "cursor.getCount()" + cursor.getString(1));
                // Concatenating with "" turns a null column into the text "null"; when there is no
                // row the code stays null. Either value matches no asset, so doLanguageChangeTo
                // fails inside its own catch and the current language stays.
                LangCultureCode = "" + cursor.getString(1);
            }
            doLanguageChangeTo(LangCultureCode);

            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }

    }

    /**
     * Converts the stored ISO culture code to its numeric id through PAREnumerations; returns 0
     * when there is no row or the lookup throws.
     */
    public static int getDeviceLocaleId() {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        int DeviceLocale_Id = 0;
        try {
            Cursor cursor = database.rawQuery("SELECT LanguageCultureCode FROM DeviceConfig_Table", new String[]{});
            PAREnumerations.log("e", "", "cursor.getCount()" + cursor.getCount());
            if (cursor.moveToNext()) {

                DeviceLocale_Id = PAREnumerations.getCultureCodeIdViaISOCultureCode(cursor.getString(0));

            }

            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return DeviceLocale_Id;

    }

    /**
     * Loads the language file for the culture stored in DeviceConfig_Table into
     * Global.currentPrimeryLanguageOBJ, independent of the language currently shown. It uses the
     * same asset list and read steps as doLanguageChangeTo, but any failure is swallowed without a
     * log.
     */
    public static void setPrimeryLanguageObj() {

        // getDeviceLocaleId returns 0 when the table is empty, so the culture code here is
        // whatever PAREnumerations maps 0 to.
        String langCultureCode = PAREnumerations.getISOCultureCodeViaCultureCodeId(getDeviceLocaleId());
    try {
        Context context = Global.globleActivityContext;
        InputStream is = null;

        if ("zh-CHS".equals(langCultureCode)) {
            is = context.getAssets().open("Chinese_Simplified_zh_CHS.text");
        } else if ("zh-CHT".equals(langCultureCode)) {
            is = context.getAssets().open("Chinese_Traditional_zh_CHT.text");
        } else if ("en-CA".equals(langCultureCode)) {
            is = context.getAssets().open("English_Canada_en_CA.text");
        } else if ("en-IE".equals(langCultureCode)) {
            is = context.getAssets().open("English_Ireland_en_IE.text");
        } else if ("en-GB".equals(langCultureCode)) {
            is = context.getAssets().open("English_United_Kingdom_en_GB.text");
        } else if ("en-US".equals(langCultureCode)) {
            is = context.getAssets().open("English_United_States_en_US.text");
        } else if ("fr-CA".equals(langCultureCode)) {
            is = context.getAssets().open("French_Canada_fr_CA.text");
        } else if ("fr-FR".equals(langCultureCode)) {
            is = context.getAssets().open("French_France_fr_FR.text");
        } else if ("de-DE".equals(langCultureCode)) {
            is = context.getAssets().open("German_Germany_de_DE.text");
        } else if ("pt-BR".equals(langCultureCode)) {
            is = context.getAssets().open("Portuguese_Brazil_pt_BR.text");
        } else if ("pt-PT".equals(langCultureCode)) {
            is = context.getAssets().open("Portuguese_Portugal_pt_PT.text");
        } else if ("es-MX".equals(langCultureCode)) {
            is = context.getAssets().open("Spanish_Mexico_es_MX.text");
        } else if ("es-PR".equals(langCultureCode)) {
            is = context.getAssets().open("Spanish_Puerto_Rico_es_PR.text");
        } else if ("es-ES".equals(langCultureCode)) {
            is = context.getAssets().open("Spanish_Spain_es_ES.text");
        } else if ("sv-SE".equals(langCultureCode)) {
            is = context.getAssets().open("Swedish_Sweden_sv_SE.text");
        } else if ("ja-JP".equals(langCultureCode)) {
            is = context.getAssets().open("Japanese_Japan_ja_JP.text");
        }


        // A code outside the list leaves the stream null, so this line throws and the primary
        // object keeps its previous value.
        int size = is.available();
        byte[] buffer = new byte[size];

        is.read(buffer);
        is.close();

        String bufferString = new String(buffer);

        Global.currentPrimeryLanguageOBJ = new JSONObject(bufferString);
    }catch (Exception e){

    }

    }

    /**
     * Switches the app language by loading the matching JSON asset, then updating every Global and
     * PARTMDStatus value that depends on it. All the assignments come after the file is read and
     * parsed, so an unknown code or a bad file changes nothing.
     */
    public static void doLanguageChangeTo(String langCultureCode) {
        try {
            Context context = Global.globleActivityContext;
            InputStream is = null;

            // Only these exact culture codes are handled, matched case by case; for example
            // "en-us" matches none of them and leaves the stream null.
            if ("zh-CHS".equals(langCultureCode)) {
                is = context.getAssets().open("Chinese_Simplified_zh_CHS.text");
            } else if ("zh-CHT".equals(langCultureCode)) {
                is = context.getAssets().open("Chinese_Traditional_zh_CHT.text");
            } else if ("en-CA".equals(langCultureCode)) {
                is = context.getAssets().open("English_Canada_en_CA.text");
            } else if ("en-IE".equals(langCultureCode)) {
                is = context.getAssets().open("English_Ireland_en_IE.text");
            } else if ("en-GB".equals(langCultureCode)) {
                is = context.getAssets().open("English_United_Kingdom_en_GB.text");
            } else if ("en-US".equals(langCultureCode)) {
                is = context.getAssets().open("English_United_States_en_US.text");
            } else if ("fr-CA".equals(langCultureCode)) {
                is = context.getAssets().open("French_Canada_fr_CA.text");
            } else if ("fr-FR".equals(langCultureCode)) {
                is = context.getAssets().open("French_France_fr_FR.text");
            } else if ("de-DE".equals(langCultureCode)) {
                is = context.getAssets().open("German_Germany_de_DE.text");
            } else if ("pt-BR".equals(langCultureCode)) {
                is = context.getAssets().open("Portuguese_Brazil_pt_BR.text");
            } else if ("pt-PT".equals(langCultureCode)) {
                is = context.getAssets().open("Portuguese_Portugal_pt_PT.text");
            } else if ("es-MX".equals(langCultureCode)) {
                is = context.getAssets().open("Spanish_Mexico_es_MX.text");
            } else if ("es-PR".equals(langCultureCode)) {
                is = context.getAssets().open("Spanish_Puerto_Rico_es_PR.text");
            } else if ("es-ES".equals(langCultureCode)) {
                is = context.getAssets().open("Spanish_Spain_es_ES.text");
            } else if ("sv-SE".equals(langCultureCode)) {
                is = context.getAssets().open("Swedish_Sweden_sv_SE.text");
            } else if ("ja-JP".equals(langCultureCode)) {
                is = context.getAssets().open("Japanese_Japan_ja_JP.text");
            }

            // The buffer is sized from available() and filled with a single read; new String then
            // decodes the bytes with the platform default charset.
            int size = is.available();
            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();

            String bufferString = new String(buffer);

            PAREnumerations.log("d", "isAppLanguageChanged",
                    "Global.OldLanguageOBJ = Global.currentLanguageOBJ ");
            // The outgoing texts are kept in oldLanguageOBJ before being replaced, so both the old
            // and the new language objects remain reachable.
            Global.oldLanguageOBJ = Global.currentLanguageOBJ;
            Global.currentLanguageOBJ = new JSONObject(bufferString);
            Global.langCultureCodeISO = langCultureCode;
            // The numeric id is derived from the same ISO code, so the culture-keyed queries in
            // this class follow the switch from now on.
            Global.langCultureCode = PAREnumerations
                    .getCultureCodeIdViaISOCultureCode(langCultureCode);
            // Each getString throws if the key is missing, which stops the remaining updates;
            // values assigned before that point stay changed.
            Global.serverConnected = Global.currentLanguageOBJ
                    .getString("LB_CONNECTION_TO_SERVER_ESTABLISHED");
            Global.serverDisconnected = Global.currentLanguageOBJ
                    .getString("LB_CONNECTION_TO_SERVER__LOST");
            PARTMDStatus.TMD_CONNECTED_STR = Global.currentLanguageOBJ
                    .getString("LB_TMD_CONNECTED");
            PARTMDStatus.TMD_DISCONNECTED_STR = Global.currentLanguageOBJ
                    .getString("LB_TMD_DISCONNECTED");
            PARTMDStatus.TMD_CONNECTED_LOW_BATTERY_STR = Global.currentLanguageOBJ
                    .getString("LB_TMD_BATTERY_IS_LOW");

            // The primary-language object is reloaded from the stored configuration, not from the
            // code passed in.
            setPrimeryLanguageObj();

            PAREnumerations.log("e", "langCultureCode ", "here");
            PAREnumerations.log("e", "langCultureCode ", "" + Global.langCultureCode);
            PAREnumerations.log("e", "langCultureCodeISO ", "" + Global.langCultureCodeISO);

        } catch (Exception e) {
            PAREnumerations.log("v", "doLingualChangeTo", "Exception:: " + e);
        }
    }

    /**
     * Compares the requested culture code with the stored one and switches when they differ. It
     * returns false when they match, and also when the table is empty, after loading the requested
     * language. It returns true after a switch, or when the query itself fails, in which case no
     * switch happens. context and langCode are not read.
     */
    public static boolean isLanguageChanged(Context context, String langCode,
                                            String LangCultureCode) {
        PAREnumerations.log("d", "isAppLanguageChanged",
                "DeviceConfig_Table.isLanguageChanged");
        setTimeFormatFormater();
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        Cursor cursor;
        try {
            cursor = database.rawQuery(
                    "SELECT LanguageCode,LanguageCultureCode FROM DeviceConfig_Table",
                    new String[]{});
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
            // A failed query returns true without loading any language.
            return true;
        }
        try {
            PAREnumerations.log("e", "",
                    "cursor.getCount()" + cursor.getCount());
            if (cursor.moveToNext()) {


                PAREnumerations.log("e", "",
                        "cursor.getCount()" + cursor.getString(1));
                // LangCultureCode must be non-null; equals on null throws into the catch below,
                // which skips the switch and still returns true.
                if (LangCultureCode.equals(cursor.getString(1))) {
                    cursor.close();
                    return false;
                }
            } else {
                doLanguageChangeTo(LangCultureCode);
                cursor.close();
                return false;
            }

            // Reached only when a stored row exists with a different code.
            doLanguageChangeTo(LangCultureCode);
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }

        // the cursor is closed even when the comparison above failed
        try {
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }

        return true;
    }

    /**
     * Loads the stored language, or "en-US" when the table has no row or the query fails, so a
     * language is always requested. The formats are rebuilt before the switch, from the culture
     * code active at call time.
     */
    public static void setTheLanguage(Context context) {
        setTimeFormatFormater();
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();

        String LangCultureCode = "en-US";
        try {
            Cursor cursor = database.rawQuery(
                    "SELECT LanguageCode,LanguageCultureCode FROM DeviceConfig_Table",
                    new String[]{});

            if (cursor.moveToNext()) {

                // A null column makes LangCultureCode null, which matches no asset in
                // doLanguageChangeTo.
                LangCultureCode = cursor.getString(1);
            }

            cursor.close();

        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }

        doLanguageChangeTo(LangCultureCode);
    }

    /**
     * Returns the stored Checkupdates_Minutes, or 0 when there is no row or the query fails; the
     * local name does not reflect the value.
     */
    public static int returnCheckupdatesMinutes() {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        int Current_language = 0;
        try {
            Cursor cursor = database.rawQuery("SELECT Checkupdates_Minutes FROM DeviceConfig_Table", null);

            if (cursor.moveToNext()) {
                Current_language = cursor.getInt(0);
                PAREnumerations.log("d", "----->", "current display name----->"
                        + cursor.getInt(0));
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return Current_language;
    }

    /**
     * Returns the raw Sendupdates_Minutes, or 0 when missing; unlike setDeviceConfigGlobleValues,
     * no lower bound is applied here.
     */
    public static int returnSyncSettingsTimeInterval() {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        int Current_language = 0;
        try {
            Cursor cursor = database.rawQuery("SELECT Sendupdates_Minutes FROM DeviceConfig_Table", null);

            if (cursor.moveToNext()) {
                Current_language = cursor.getInt(0);
                PAREnumerations.log("d", "----->", "current display name----->"
                        + cursor.getInt(0));
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return Current_language;
    }

    /**
     * Reads the decimal separator code for the active culture; an empty result makes getInt throw,
     * and the method then returns the fixed fallback 25.
     */
    public static int getLocaleDecimalSeparatorType() {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT DecimalSeparator FROM CultureDeviceConfig_Table where CultureCodeID = " +
                    Global.langCultureCode, new String[]{});
            cursor.moveToNext();
            int i = cursor.getInt(0);
            cursor.close();
            return i;
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return 25;
    }

    public static int getAuthenticationMode() {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        // The default is 1 when the table has no row, whereas insertDataInDeviceConfigTable stores
        // 0 when the server omits the key.
        int authenticationMode = 1;
        try {
            Cursor cursor = database.rawQuery("SELECT AuthenticationMode FROM DeviceConfig_Table", new String[]{});
            PAREnumerations.log("e", "", "cursor.getCount()" + cursor.getCount());
            if (cursor.moveToNext()) {
                authenticationMode = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return authenticationMode;
    }

    /**
     * @return true when the device config table is empty
     */

    public static boolean checkForDataAvailability() {
        // The count of all rows decides the result: any row at all gives false, and a failed query
        // also leaves true.
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();

        boolean Available = true;

        try {
            Cursor c1 = database.rawQuery("SELECT * FROM DeviceConfig_Table", new String[]{});

            PAREnumerations.log("v", "", "Count in users :: " + c1.getCount());

            if (c1.getCount() > 0) {
                Available = false;
            }

            c1.close();

        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }

        return Available;
    }

    /**
     * Copies the configuration row into Global in one pass. Columns are read by position from
     * SELECT *, so every index depends on the column order of DeviceConfig_Table; adding or moving
     * a column shifts these values. With no row, Global is left unchanged.
     */
    public static void setDeviceConfigGlobleValues() {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM DeviceConfig_Table", new String[]{});

            if (cursor.moveToNext()) {

                // The send interval has a floor of 5 minutes: a stored 3 becomes 5, a stored 10
                // stays 10, and 5 itself takes the else branch and stays 5.
                if (cursor.getInt(8) > 5) {
                    Global.sendUpdateMinutes = cursor.getInt(8);
                } else {
                    Global.sendUpdateMinutes = 5;
                }

                Global.configDevID = cursor.getInt(3);
                Global.locationid = cursor.getString(4);
                Global.locationname = cursor.getString(5);
                Global.handHeald = cursor.getString(6);
                Global.currentDeviceLocaleId = cursor.getInt(13);
                // The sync interval reuses the clamped send interval, not a separate column.
                Global.syncSettingsTimeInterval = Global.sendUpdateMinutes;
                Global.authenticationMode = cursor.getInt(23);
                Global.autoReobserveEnabled = cursor.getInt(24);
                Global.disableWeightMeasurementUnitSelection = cursor.getInt(25);
                Global.weightCheckScanningEnabled = cursor.getInt(26);
                Global.pluAtChecklistLevelEnabled = cursor.getInt(27);
                Global.imageNotesEnabled = cursor.getInt(28);
                Global.jpgQualityFactor = cursor.getInt(29);
                Global.maxImageNotesPixelDimension = cursor.getInt(30);
                Global.maxImageNotesPerCheck = cursor.getInt(31);
                Global.barCodeAsEntryCheckEnabled = cursor.getInt(32);
                Global.dataBarcodeEnabled = cursor.getInt(39);
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
    }

    /**
     * True only when the first row's SendLog equals 1; an empty table, any other value or an
     * exception gives false.
     */
    public static boolean checkForSendLog(){

        SQLiteDatabase database = Global.partechDB.getWritableDatabase();

        boolean uploadLogs = false;

        try {

            Cursor c1 = database.rawQuery("SELECT SendLog FROM DeviceConfig_Table",new String[]{});

            PAREnumerations.log("v", "", "Count in users :: " + c1.getCount());

            if(c1.getCount() > 0){

                c1.moveToFirst();

                if(c1.getInt(0) == 1){
                    uploadLogs = true;
                }else{
                    uploadLogs = false;
                }
            }

            c1.close();

        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }

        return uploadLogs;
    }

    /**
     * Same rule as checkForSendLog but for SendDB. The cursor moves to the first row before the
     * count check, which is harmless when there are no rows.
     */
    public static boolean checkForSendDB(){
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();

        boolean uploadLogs = false;

        try {

            Cursor c1 = database.rawQuery("SELECT SendDB FROM DeviceConfig_Table",new String[]{});

            PAREnumerations.log("v", "", "Count in users :: " + c1.getCount());

            c1.moveToFirst();
            if(c1.getCount() > 0){
                if(c1.getInt(0) == 1){
                    uploadLogs = true;
                }else{
                    uploadLogs = false;
                }
            }

            c1.close();

        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }

        return uploadLogs;
    }

    /**
     * Returns the stored log server address, or "" when there is no row or the read fails.
     */
    public static String getLogServerURL(){
        String url="";
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();

        try {

            Cursor c1 = database.rawQuery("SELECT LogServerURL FROM DeviceConfig_Table",new String[]{});

            PAREnumerations.log("v", "", "Count in users :: " + c1.getCount());

            c1.moveToFirst();
            if(c1.getCount() > 0){
                url =url+ c1.getString(0);
                c1.close();
            }

        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }


        return url;
    }

    /**
     * Maps the stored level name, ignoring case, to the one-letter codes used by
     * PAREnumerations.log. "Info" maps to "I", and an unknown name or an empty table maps to "d".
     * If the read fails after the result was set, the method returns "".
     */
    public static String getVerbosity(){
        String url="";
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();

        try {

            Cursor c1 = database.rawQuery("SELECT Verbosity FROM DeviceConfig_Table",new String[]{});

            PAREnumerations.log("v", "", "Count in users :: " + c1.getCount());

            c1.moveToFirst();
            if(c1.getCount() > 0){
                String s=c1.getString(0);
                // A null column makes equalsIgnoreCase throw, which leaves the result as "".
                if(s.equalsIgnoreCase("Verbose"))
                    url ="v";
                else if(s.equalsIgnoreCase("Debug"))
                    url ="d";
                else if(s.equalsIgnoreCase("Info"))
                    url ="I";
                else if(s.equalsIgnoreCase("Warning"))
                    url ="w";
                else if(s.equalsIgnoreCase("Error"))
                    url ="e";
                else
                    url ="d";

                c1.close();
            }else {
                url="d";
            }

        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }

        return url;
    }

    /**
     * Passing null as the where clause updates every row, so SendLog becomes 0 and checkForSendLog
     * returns false until a new configuration sets it again.
     */
    public static void updateSendLog(){

        SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();

        try {

            ContentValues cv = new ContentValues();

            cv.put("SendLog", 0);
            databaseLocal.update("DeviceConfig_Table", cv, null, null);

            PAREnumerations.log("v", "updateSendLog", " Done");

        }catch (Exception e){
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }

    }

    /**
     * Resets SendDB to 0 on every row, so checkForSendDB stops requesting a database upload.
     */
    public static void updateSendDB(){
        SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();

        try {

            ContentValues cv = new ContentValues();

            cv.put("SendDB", 0);
            databaseLocal.update("DeviceConfig_Table", cv, null, null);

            PAREnumerations.log("v", "updateSendDB", " Done");

        }catch (Exception e){
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
    }

    /**
     * Handles the upload server's reply by looking only at the first entry of "files". Both
     * branches need "uploaded successfully" in the message. A ".db" name is tested first, so a
     * name such as "a.db.txt" takes the database branch.
     */
    public static void parseLoggingServerResponse(JSONObject jsonObj) {
        String filename = "";

        try {
            String message = jsonObj.optString("message","");

            if (jsonObj.has("files")) {
                JSONArray arr = jsonObj.getJSONArray("files");
                // Without a "files" array the name stays "", neither branch matches, and nothing
                // changes.
                filename = arr.getJSONObject(0).optString("filename","");
            }
            if (message.contains("uploaded successfully") && filename.contains(".db")) {
                updateSendDB();
            } else if (message.contains("uploaded successfully") && filename.contains(".txt")) {
                updateSendLog();
                // The uploaded log is expected in the SureCheck folder on external storage, for
                // example "log.txt" resolves to that folder plus "/log.txt".
                String ImageURI = Environment.getExternalStorageDirectory()+ "/SureCheck/"+filename;
                File file=new File(ImageURI);
                String logDirPath = new File(Environment.getExternalStorageDirectory(), "SureCheck").getCanonicalPath() + File.separator;
                // Both paths are canonicalised before comparing, so a name like "../other.txt"
                // resolves outside the folder, fails the prefix check and is not deleted.
                if(file.getCanonicalPath().startsWith(logDirPath) && file.exists()){
                    boolean deleted=file.delete();
                    PAREnumerations.log("v", "uploaded log file delete satus", "is deleted : " + deleted);
                }

            }
        }catch (Exception e){
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }

    }

}
