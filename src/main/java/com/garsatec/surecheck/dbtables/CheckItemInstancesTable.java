/*
 * Stores and reads check item instances in CheckItemInstances_Table of the app's SQLite database.
 * Two sync methods upsert server JSON by server id. The respawn methods copy a checklist
 * instance's checks, the children of its picklist checks and their violation conditions into new
 * rows numbered by a SharedPreferences counter, and add a matching row to
 * CacheCheckItemInstances_Table for each copy. Most readers turn rows into CheckItemInfo objects,
 * filling in RFID status, observed values, NPA and titles from CheckPointTable, ObservationTable,
 * CheckItemsTable and CheckItemsCultureTable, and often split them into "ShowRecords" and
 * "HideRecords" lists. The rest are counters, flag updates, time-spent bookkeeping and a GS1
 * barcode matcher that records observations for matching entry checks.
 */
package com.garsatec.surecheck.dbtables;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garsatec.surecheck.ChecklistItemActivity;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.dbtables.multilingual.CheckItemsCultureTable;
import com.garsatec.surecheck.gs128decoder.GS1AI;
import com.garsatec.surecheck.gs128decoder.GS1Info;
import com.garsatec.surecheck.gs128decoder.GS1Utill;
import com.garsatec.surecheck.util.PAREnumerations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods. Most of them fetch the shared database from Global.partechDB on each
 * call. The sync and respawn methods instead write through the SQLiteDatabase their caller passes
 * in, so they run inside whatever connection or transaction that caller holds. Many queries keep
 * only rows whose PicklistInstanceID is 0, plus type 7 rows; type 7 rows are the ones other rows
 * point at through PicklistInstanceId.
 */
public class CheckItemInstancesTable {
    /**
     * The constructor is private, so the class is never instantiated and its methods are called
     * statically. The only thing the constructor does is write a debug log line.
     */
    private CheckItemInstancesTable() {
        PAREnumerations.log("d", "", "constructer");
    }

    /**
     * Upserts one row per server JSON element, keyed on CheckItemInstancesId = the element's "Id".
     * Optional keys fall back to "0", false or 0, so a sparse element still writes every column.
     * One try block wraps the whole loop. Any exception, such as a missing "Id", is logged and the
     * elements after it are skipped. Rows already written stay in place.
     */
    public static void insertRecordInCheckItemInstancesTable(JSONArray chkItemInstancesJSONArray, SQLiteDatabase dbObject) {
        // A single ContentValues is reused for every element. It is cleared at the end of each
        // pass so that keys from one element, such as ReObserveSensorId, cannot leak into the next
        // element's row.
        ContentValues cv = new ContentValues();

        try {
            for (int i = 0; i < chkItemInstancesJSONArray.length(); i++) {
                JSONObject element = chkItemInstancesJSONArray.getJSONObject(i);

                cv.put("IsHACCP", element.optBoolean("IsHaccp", false));
                cv.put("MeasurementUnitId", element.optString("MeasurementUnitId", "0"));
                cv.put("SensorId", element.optString("SensorId", "0"));
                cv.put("PolicyId", element.optString("PolicyId", "0"));
                cv.put("IsRequired", element.optBoolean("IsRequired", false));
                cv.put("Type", element.optString("Type", "0"));
                cv.put("CheckpointId", element.optString("CheckpointId", "0"));
                // getInt throws when "Id" is absent or not numeric. That exception jumps to the
                // catch below and ends the whole sync, not just this element.
                cv.put("CheckItemInstancesId", element.getInt("Id"));
                // ReObserveSensorId is written only when the key is present. On the update path
                // this means an existing stored value is kept, instead of being overwritten with a
                // default, when the server leaves the key out.
                if (element.has("ReObserveSensorId")) {
                    cv.put("ReObserveSensorId", element.getInt("ReObserveSensorId"));
                }
                cv.put("AllowOffTheFloor", element.optBoolean("AllowOffTheFloor", false));
                cv.put("IsOffTheFloor", element.optBoolean("IsOffTheFloor", false));

                cv.put("revision", element.optString("Revision", "0"));
                // A JSON null makes optString return the text "null". That text is turned into "0"
                // so picklist membership tests such as PicklistInstanceID = 0 still treat the row
                // as top level. For example, {"PicklistInstanceId": null} is stored as "0", and
                // {"PicklistInstanceId": 42} is stored as "42".
                String rcv = element.optString("PicklistInstanceId","0");
                if (rcv.equals("null")){
                    rcv = "0";
                }
                cv.put("PicklistInstanceId", rcv);

                cv.put("ChecklistInstanceId", element.optString("ChecklistInstanceId", "0"));
                cv.put("Sequence", element.optInt("Sequence", 0));
                cv.put("CheckItemId", element.optString("CheckItemId","0"));
                cv.put("isNPA", element.optBoolean("AllowNoProductAvailable", false));

                cv.put("EntryCheckType", element.optInt("EntryCheckType", 0));
                cv.put("MaxEntryCheckLength", element.optInt("MaxEntryCheckLength", 0));
                cv.put("MinEntryCheckLength", element.optInt("MinEntryCheckLength", 0));

                // The server's identifier is stored as the int it sent, with -1 when the key is
                // missing. The one exception is the value 1, which is replaced by the text that
                // GS1AI.GTIN.getAI() returns, so that column can hold both numbers and GS1 AI
                // strings.
                int ai = element.optInt("ApplicationIdentifier", -1);
                if(ai == 1){
                    cv.put("ApplicationIdentifier", GS1AI.GTIN.getAI());
                }else{
                    cv.put("ApplicationIdentifier", ai);
                }

                // ServerID keeps the server id as text. Respawned copies store the literal "null"
                // here instead, and getServerInstanceIDWhere later returns this value to callers.
                cv.put("ServerID", element.getInt("Id") + "");

                // The update is tried first. A return of 0 rows affected means no local row has
                // this id yet, so the row is inserted. Otherwise the existing row has just been
                // refreshed, and the client-side state columns that the insert branch sets are
                // left untouched.
                if (dbObject.update("CheckItemInstances_Table", cv, "CheckItemInstancesId = " + element.getInt("Id"), null) == 0) {
                    // These defaults are set only on first insert. Later syncs never reset
                    // isObserved, isIdentified or the client id, so observations made on the
                    // device survive a re-download of the same instance.
                    cv.put("ClientCheckItemInstanceId", 0);
                    cv.put("isObserved", "No");
                    cv.put("isIdentified", 0);
                    dbObject.insert("CheckItemInstances_Table", null, cv);
                } else {
                    // Respawned copies store their source row's CheckItemInstancesId in
                    // ClientCheckItemInstanceId. This second update therefore pushes the server's
                    // new off-the-floor flags onto every local copy made from this instance.
                    // SQLite matches column names without regard to case, so
                    // "clientCheckItemInstanceId" names the same column.
                    ContentValues cv2 = new ContentValues();
                    cv2.put("AllowOffTheFloor", element.optBoolean("AllowOffTheFloor", false));
                    cv2.put("IsOffTheFloor", element.optBoolean("IsOffTheFloor", false));
                    dbObject.update("CheckItemInstances_Table", cv2, "clientCheckItemInstanceId = " + element.getInt("Id"), null);
                }

                // The clear has to happen after both the update and the insert, because the insert
                // branch adds extra keys to the same ContentValues object.
                cv.clear();
            }
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
    }

    /**
     * Maps the server's ordinal for the identifier to a fixed AI string and stores it as text. For
     * example, 4 gives "17" and 12 gives "10". Any value outside 0..13, including the -1 default
     * for a missing key, leaves skey as "-1".
     */
    private static void putApplicationIdentifier(JSONObject element, ContentValues cv) {
        String skey = "-1";
        int key = element.optInt("ApplicationIdentifier", -1);
        switch (key) {
            case 0:
                skey = "01";
                break;
            case 1:
                skey = "11";
                break;
            case 2:
                skey = "13";
                break;
            case 3:
                skey = "15";
                break;
            case 4:
                skey = "17";
                break;
            case 5:
                skey = "3000";
                break;
            case 6:
                skey = "3101";
                break;
            case 7:
                skey = "3102";
                break;
            case 8:
                skey = "3103";
                break;
            case 9:
                skey = "3201";
                break;
            case 10:
                skey = "3202";
                break;
            case 11:
                skey = "5000";
                break;
            case 12:
                skey = "10";
                break;
            case 13:
                skey = "21";
                break;
        }
                    // The column receives the string form even when no case matched, so a missing
                    // key is stored as "-1" rather than as an absent value.
                    cv.put("ApplicationIdentifier", skey);
    }

    /**
     * Same upsert as the checklist sync, applied to picklist item JSON. This variant reads
     * "MeasureUnitId" and "PicklistId" instead of the checklist keys, and never writes
     * ReObserveSensorId. Errors have the same effect as in the other sync: the first exception is
     * logged and the remaining elements are skipped.
     */
    public static void insertRecordInCheckItemInstancesTablePicklistInstances(JSONArray PickchkItemInstancesJSONArray, SQLiteDatabase dbObject) {
        ContentValues cv = new ContentValues();

        try {
            PAREnumerations.log("v", "DB Opration", "** Opration on CheckItemInstancesTable PicklistInstances Table");
            for (int i = 0; i < PickchkItemInstancesJSONArray.length(); i++) {
                JSONObject element = PickchkItemInstancesJSONArray.getJSONObject(i);

                cv.put("IsHACCP", element.optBoolean("IsHaccp", false));
                cv.put("PolicyId", element.optString("PolicyId", "0"));
                cv.put("IsRequired", element.optBoolean("IsRequired", false));
                cv.put("Type", element.optString("Type", "0"));
                cv.put("CheckpointId", element.optString("CheckpointId", "0"));
                // The picklist payload names this field "MeasureUnitId". Its value lands in the
                // same MeasurementUnitId column that the checklist sync fills from
                // "MeasurementUnitId".
                cv.put("MeasurementUnitId", element.optString("MeasureUnitId", "0"));
                cv.put("CheckItemInstancesId", element.getInt("Id"));
                // For picklist elements the picklist's own id fills CheckItemId. Readers look up
                // titles by CheckItemId and type, and many queries filter on CheckItemId IN
                // CheckItems_Table, so this id has to exist there for the row to be listed.
                cv.put("CheckItemId", element.optString("PicklistId", "0"));
                cv.put("ChecklistInstanceId", element.optString("ChecklistInstanceId", "0"));
                cv.put("Sequence", element.optInt("Sequence", 0));
                cv.put("SensorId", element.optString("SensorId", "0"));
                cv.put("AllowOffTheFloor", element.optBoolean("AllowOffTheFloor", false));
                cv.put("IsOffTheFloor", element.optBoolean("IsOffTheFloor", false));
                cv.put("revision", element.optString("Revision", "0"));

                cv.put("EntryCheckType", element.optInt("EntryCheckType", 0));
                cv.put("MaxEntryCheckLength", element.optInt("MaxEntryCheckLength", 0));
                cv.put("MinEntryCheckLength", element.optInt("MinEntryCheckLength", 0));
                int ai = element.optInt("ApplicationIdentifier", -1);
                if(ai == 1){
                    cv.put("ApplicationIdentifier", GS1AI.GTIN.getAI());
                }else{
                    cv.put("ApplicationIdentifier", ai);
                }

                cv.put("ServerID", element.getInt("Id") + "");
                // isNPA and PicklistInstanceId are set only when the row is new, both to 0. A
                // later sync of the same id leaves the stored values alone, because the update
                // branch never puts these keys.
                if (dbObject.update("CheckItemInstances_Table", cv, "CheckItemInstancesId = " + element.getInt("Id"), null) == 0) {
                    cv.put("isNPA", 0);
                    cv.put("PicklistInstanceId", "0");
                    cv.put("ClientCheckItemInstanceId", 0);
                    cv.put("isObserved", "No");
                    cv.put("isIdentified", 0);
                    dbObject.insert("CheckItemInstances_Table", null, cv);
                } else {
                    ContentValues cv2 = new ContentValues();
                    cv2.put("AllowOffTheFloor", element.optBoolean("AllowOffTheFloor", false));
                    cv2.put("IsOffTheFloor", element.optBoolean("IsOffTheFloor", false));
                    dbObject.update("CheckItemInstances_Table", cv2, "clientCheckItemInstanceId = " + element.getInt("Id"), null);
                }

                cv.clear();
            }
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
    }

    /**
     * Copies every listed check of checkListInstanceID into the client checklist instance
     * clientChkInstID, one new row per source row, taken in sequence order. Each copy gets a fresh
     * id from getLastClientInstanceID, starts unobserved, and has a cache row added for it. Type 7
     * checks also get their children copied, and every copied check gets its violation conditions
     * copied. Exceptions are logged and stop the copy part-way; rows inserted before the failure
     * remain.
     */
    public static void addRespawnChecklistInstanceChecks(String checkListInstanceID, String clientChkInstID, Activity context, SQLiteDatabase dbObject) {
        ContentValues cv = new ContentValues();
        ContentValues contentValues = new ContentValues();
        try {
            // The explicit column list fixes the cursor indices read below. Index 0 is the source
            // id, 5 is Type, 20 is ReObserveSensorId and 21 is ApplicationIdentifier. Inserting a
            // column in the middle of this list shifts every index after it.
            Cursor cursor = dbObject.rawQuery("select CheckItemInstancesId, IsHACCP, SensorId, PolicyId, IsRequired, Type, CheckpointId, MeasurementUnitId, PicklistInstanceId, ChecklistInstanceId, Sequence, CheckItemId, ClientCheckItemInstanceId, isObserved, isNPA , AllowOffTheFloor, IsOffTheFloor, EntryCheckType, MinEntryCheckLength, MaxEntryCheckLength, ReObserveSensorId, ApplicationIdentifier from CheckItemInstances_Table where ChecklistInstanceId = " + checkListInstanceID + " and (PicklistInstanceID = 0 or type = 7) and CheckItemId IN (select checkItem_ID from CheckItems_Table) order by sequence", new String[]{});
            while (cursor.moveToNext()) {
                // Each row draws its own id, so copying three checks advances the
                // SharedPreferences counter by three. A failed preference read returns 0, so the
                // copy would then be stored with id 0.
                int clientIteID = getLastClientInstanceID(context);
                cv.put("CheckItemInstancesId", clientIteID);
                cv.put("IsHACCP", cursor.getInt(1));
                cv.put("SensorId", cursor.getString(2));
                cv.put("ReObserveSensorId",cursor.getString(20));
                cv.put("PolicyId", cursor.getString(3));
                cv.put("IsRequired", cursor.getInt(4));
                cv.put("Type", cursor.getString(5));
                cv.put("CheckpointId", cursor.getString(6));
                cv.put("MeasurementUnitId", cursor.getString(7));

                // A copied type 7 check becomes top level in the new instance. Any other row keeps
                // the PicklistInstanceId it was read with.
                if ("7".equals(cursor.getString(5))) {
                    cv.put("PicklistInstanceId", 0);
                } else {
                    cv.put("PicklistInstanceId", cursor.getString(8));
                }

                // The copy belongs to the client checklist instance passed in, not to the source
                // instance the query read from.
                cv.put("ChecklistInstanceId", clientChkInstID);
                cv.put("Sequence", cursor.getInt(10));
                cv.put("CheckItemId", cursor.getString(11));
                cv.put("isNPA", cursor.getString(14));
                cv.put("AllowOffTheFloor", cursor.getString(15));
                cv.put("IsOffTheFloor", cursor.getString(16));
                cv.put("EntryCheckType", cursor.getString(17));
                cv.put("MinEntryCheckLength", cursor.getString(18));
                cv.put("MaxEntryCheckLength", cursor.getString(19));
                cv.put("ApplicationIdentifier", cursor.getString(21));

                // ClientCheckItemInstanceId records which source row this copy came from. The sync
                // methods match on it to push off-the-floor flags onto copies.
                cv.put("ClientCheckItemInstanceId", cursor.getString(0));
                cv.put("isObserved", "No");
                cv.put("isIdentified", 0);
                // ServerID is stored as the text "null" to mark a row that has no server
                // counterpart yet.
                cv.put("ServerID", "null");


                //From here Check Items Cache is updated:::::
                contentValues.put("ClientCheckItemInstancesId", clientIteID);
                contentValues.put("ServerCheckItemInstanceID", 0);
                contentValues.put("check_Type", cursor.getString(5));
                contentValues.put("ClientPicklistInstanceId", 0);
                // The cache row links the new client id back to its source through
                // regeneratedFromId. It records clientChkInstID as both the client checklist and
                // the root. ServerChkListInstanceID and isUploaded start at 0.
                contentValues.put("regeneratedFromId", cursor.getString(0));
                contentValues.put("ClientChecklistInstanceID", clientChkInstID);
                contentValues.put("ServerChkListInstanceID", 0);
                contentValues.put("isUploaded", 0);
                contentValues.put("rootCheckListID", clientChkInstID);
                //Ends Here:::::


                if ("7".equals(cursor.getString(5))) {
                    // For type 7 checks the children are copied before this parent row itself is
                    // inserted. The children are given the parent's new client id as their
                    // PicklistInstanceId.
                    CheckItemInstancesTable.addRespawnChecklistInstancePcklist("" + cursor.getInt(0), "" + clientIteID, context, dbObject, clientChkInstID);
                }
                // Violation conditions are copied for every check, keyed from the source id to the
                // new client id.
                ViolationConditionInstancesTable.addRespawnChecksViolationConditions("" + cursor.getInt(0), "" + clientIteID, context, dbObject, clientChkInstID);

                // cv and contentValues are cleared after both inserts so the next cursor row
                // starts from empty values.
                dbObject.insert("CheckItemInstances_Table", null, cv);
                dbObject.insert("CacheCheckItemInstances_Table", null, contentValues);
                cv.clear();
                contentValues.clear();
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
    }

    /**
     * Returns the AllowOffTheFloor column of the given instance, despite the method's name. The
     * result is 0 when no row matches or the query fails.
     */
    public static int checkIsOffTheFloor(int checkItemInstanceID) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        int allowOffTheFloor = 0;
        try {
            Cursor cursor = database.rawQuery("select AllowOffTheFloor FROM CheckItemInstances_Table WHERE CheckItemInstancesId = " + checkItemInstanceID, new String[]{});
            // If several rows share the id, the last one read wins.
            while (cursor.moveToNext()) {
                allowOffTheFloor = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return allowOffTheFloor;
    }

    /**
     * Returns the IsOffTheFloor column of the given instance. The result is 0 when no row matches
     * or the query fails.
     */
    public static int checkIsOTFAvailable(int checkItemInstanceID) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        int isOffTheFloor = 0;
        try {
            Cursor cursor = database.rawQuery("select IsOffTheFloor FROM CheckItemInstances_Table WHERE CheckItemInstancesId = " + checkItemInstanceID, new String[]{});
            while (cursor.moveToNext()) {
                isOffTheFloor = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return isOffTheFloor;
    }

    /**
     * Copies every child row of the source picklist checkItemInstanceID under the new parent
     * ClientCheckItemInstancesId, numbering each copy with getLastClientInstanceID. This method
     * has no try block. An exception here propagates into addRespawnChecklistInstanceChecks, whose
     * catch then ends the whole respawn.
     */
    public static void addRespawnChecklistInstancePcklist(String checkItemInstanceID, String ClientCheckItemInstancesId, Activity context, SQLiteDatabase dbObject, String clientChkInstID) {
        ContentValues cv = new ContentValues();
        ContentValues contentValues = new ContentValues();
        // This column list has no ReObserveSensorId, so index 20 is ApplicationIdentifier here.
        // Copied children therefore never carry a ReObserveSensorId.
        Cursor cursor = dbObject.rawQuery("select CheckItemInstancesId, IsHACCP, SensorId, PolicyId, IsRequired, Type, CheckpointId, MeasurementUnitId, PicklistInstanceId, ChecklistInstanceId, Sequence, CheckItemId, ClientCheckItemInstanceId, isObserved, isNPA, AllowOffTheFloor, IsOffTheFloor, EntryCheckType, MinEntryCheckLength, MaxEntryCheckLength,ApplicationIdentifier from CheckItemInstances_Table where PicklistInstanceId = " + checkItemInstanceID, new String[]{});
        while (cursor.moveToNext()) {
            int clientIteID = getLastClientInstanceID(context);
            cv.put("CheckItemInstancesId", clientIteID);
            cv.put("IsHACCP", cursor.getInt(1));
            cv.put("SensorId", cursor.getString(2));
            cv.put("PolicyId", cursor.getString(3));
            cv.put("IsRequired", cursor.getInt(4));
            cv.put("Type", cursor.getString(5));
            cv.put("CheckpointId", cursor.getString(6));
            cv.put("MeasurementUnitId", cursor.getString(7));

            // PicklistInstanceId and ChecklistInstanceId are both set to the new parent's id. A
            // child therefore never matches a query that filters on the client checklist instance
            // id.
            cv.put("PicklistInstanceId", ClientCheckItemInstancesId);
            cv.put("ChecklistInstanceId", ClientCheckItemInstancesId);
            cv.put("Sequence", cursor.getInt(10));
            cv.put("CheckItemId", cursor.getString(11));
            cv.put("isNPA", cursor.getString(14));
            cv.put("AllowOffTheFloor", cursor.getString(15));
            cv.put("IsOffTheFloor", cursor.getString(16));

            cv.put("EntryCheckType", cursor.getString(17));
            cv.put("MinEntryCheckLength", cursor.getString(18));
            cv.put("MaxEntryCheckLength", cursor.getString(19));
            cv.put("ApplicationIdentifier", cursor.getString(20));

            cv.put("ServerID", "null");
            cv.put("ClientCheckItemInstanceId", cursor.getString(0));
            cv.put("isObserved", "No");
            cv.put("isIdentified", 0);

            //From here Check Items Cache is updated:::::
            contentValues.put("ClientCheckItemInstancesId", clientIteID);
            contentValues.put("ServerCheckItemInstanceID", 0);
            contentValues.put("check_Type", cursor.getString(5));
            contentValues.put("regeneratedFromId", cursor.getString(0));
            // In the cache row, children are linked to their picklist rather than to a checklist,
            // so ClientChecklistInstanceID is 0. The root checklist is still recorded in
            // rootCheckListID.
            contentValues.put("ClientPicklistInstanceId", ClientCheckItemInstancesId);
            contentValues.put("ClientChecklistInstanceID", 0);
            contentValues.put("ServerChkListInstanceID", 0);
            contentValues.put("isUploaded", 0);
            contentValues.put("rootCheckListID", clientChkInstID);
            //Ends Here:::::

            ViolationConditionInstancesTable.addRespawnChecksViolationConditions("" + cursor.getInt(0), "" + clientIteID, context, dbObject, clientChkInstID);

            dbObject.insert("CheckItemInstances_Table", null, cv);
            dbObject.insert("CacheCheckItemInstances_Table", null, contentValues);
            cv.clear();
            contentValues.clear();
        }
        cursor.close();

    }

    /**
     * Hands out device-local ids from a counter kept in SharedPreferences. The first call ever
     * stores and returns 1. Each later call returns the stored value plus one and saves it, so 1,
     * 2, 3 and so on follow across app restarts. On any exception it returns 0 without saving
     * anything.
     */
    public static int getLastClientInstanceID(Activity context) {
        int lastClientInstanceID = 0;
        try {
            // Mode 0 opens a file private to the app. The file name and key must stay unchanged,
            // or numbering would restart at 1 and collide with ids already stored in the table.
            SharedPreferences localCollectingPreferences = context.getSharedPreferences("PAR_Device_UUID_FILE", 0);
            lastClientInstanceID = localCollectingPreferences.getInt("PAR_Device_LastClientInstanceID", -1);
            // -1 is the default returned when the key has never been written, and this branch
            // treats that case as the first use of the counter.
            if (lastClientInstanceID == -1) {
                SharedPreferences.Editor edit = localCollectingPreferences.edit();
                edit.putInt("PAR_Device_LastClientInstanceID", 1);
                // commit writes synchronously, so the new value is on disk before the id is used
                // in an insert.
                edit.commit();
                lastClientInstanceID = 1;
            } else {
                SharedPreferences.Editor edit = localCollectingPreferences.edit();
                edit.putInt("PAR_Device_LastClientInstanceID", lastClientInstanceID + 1);
                edit.commit();
                lastClientInstanceID++;
            }
        } catch (Exception e) {
            PAREnumerations.log("v", "Unique ID", "Exception");
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
            // Reset to 0 because the failure may have come after the increment or before it.
            lastClientInstanceID = 0;
        }
        return lastClientInstanceID;
    }

    /**
     * Writes every row of the table to the log field by field and changes nothing. An empty table
     * logs nothing.
     */
    public static void getRecordFromCheckItemInstancesTable() {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        try {
            String s1 = "SELECT CheckItemInstancesId, IsHACCP, SensorId, PolicyId, IsRequired, Type, CheckpointId, MeasurementUnitId, PicklistInstanceId, ChecklistInstanceId, Sequence, CheckItemId, ClientCheckItemInstanceId, isObserved FROM CheckItemInstances_Table";
            Cursor c1 = database.rawQuery(s1, new String[]{});
            if (c1.getCount() >= 1) {
                while (c1.moveToNext()) {
                    PAREnumerations.log("v", "New Record", "****New Record****");
                    PAREnumerations.log("v", "CheckItemInstancesId", "" + c1.getInt(0));
                    PAREnumerations.log("v", "IsHACCP", "" + c1.getInt(1));
                    PAREnumerations.log("v", "SensorId", "" + c1.getString(2));
                    PAREnumerations.log("v", "PolicyId", "" + c1.getString(3));
                    PAREnumerations.log("v", "IsRequired", "" + c1.getInt(4));
                    PAREnumerations.log("v", "Type", "" + c1.getString(5));
                    PAREnumerations.log("v", "CheckpointId", "" + c1.getString(6));
                    PAREnumerations.log("v", "MeasurementUnitId", "" + c1.getString(7));
                    PAREnumerations.log("v", "PicklistInstanceId", "" + c1.getString(8));
                    PAREnumerations.log("v", "ChecklistInstanceId", "" + c1.getString(9));
                    PAREnumerations.log("v", "Sequence", "" + c1.getInt(10));
                    PAREnumerations.log("v", "CheckItemId", "" + c1.getString(11));
                    PAREnumerations.log("v", "ClientCheckItemInstanceId", "" + c1.getInt(12));
                    PAREnumerations.log("v", "isObserved", "" + c1.getString(13));
                }
            }
            c1.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
    }

    /**
     * Sets isObserved and isIdentified on the single row with this instance id. When no row has
     * that id the update changes nothing and nothing is reported.
     */
    public static void updateObservedStatus(String status, int isIdentified, int CheckItemInstancesId) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("isObserved", status);
            values.put("isIdentified", isIdentified);
            database.update("CheckItemInstances_Table", values, "CheckItemInstancesId = " + CheckItemInstancesId, null);
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
    }

    /**
     * Refreshes the given CheckItemInfo in place from its row. The row must also pass the
     * top-level and CheckItems_Table filters. When it does not, the object keeps whatever values
     * it already had. The RFID, observation, NPA and metadata steps below recur in the other
     * readers of this class.
     */
    public static void updateValues(CheckItemInfo checkItemElement) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        try {
            // Because this is select *, every column is read by position, so indices such as 13
            // for the observation status and 25 for the application identifier depend on the
            // table's column order.
            String query = "select * from CheckItemInstances_Table where CheckItemInstancesId = " + checkItemElement.getCheckItemInstanceId() + " and (PicklistInstanceID = 0 or type = 7) and CheckItemId IN (select checkItem_ID from CheckItems_Table) order by sequence";
            Cursor cursor = database.rawQuery(query, new String[]{});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    checkItemElement.setCheckItemInstanceId(cursor.getInt(0));
                    String checkPointId = cursor.getString(3);
                    PAREnumerations.log("v", "CHKPTID", "" + checkPointId);
                    // A checkpoint id of "0" means no checkpoint, which gives NO_RFID. Otherwise
                    // the status comes from CheckPointTable. Once the check is observed, column 14
                    // decides instead: 1 gives CONFIRM_RFID and anything else gives MISSED_RFID.
                    // For example, a row observed "Yes" with column 14 = 0 ends as MISSED_RFID.
                    if ("0".equals(checkPointId)) {
                        checkItemElement.setCheckItemInstanceRFIDStatus("NO_RFID");
                    } else {
                        checkItemElement.setCheckItemInstanceRFIDStatus(CheckPointTable.getCheckPointRFIDStatus(checkPointId, cursor.getInt(14)));
                        if (!cursor.getString(13).equalsIgnoreCase("No")) {
                            if (cursor.getInt(14) == 1) {
                                checkItemElement.setCheckItemInstanceRFIDStatus("CONFIRM_RFID");
                            } else {
                                checkItemElement.setCheckItemInstanceRFIDStatus("MISSED_RFID");
                            }
                        }
                    }
                    // An unobserved row clears the observed value, product name, unit and entry
                    // value. An observed row loads them from ObservationTable by this instance id.
                    if (cursor.getString(13).equalsIgnoreCase("No")) {
                        checkItemElement.setCheckItemInstanceObservalue("");
                        checkItemElement.setproductCodeName("");
                        checkItemElement.setObservedMessumentUnitID(0);
                        checkItemElement.setCheckItemEntryObservedValue("");
                    } else {
                        checkItemElement.setCheckItemInstanceObservalue(ObservationTable.getObservedValueFromObservationTable("" + cursor.getInt(0)));
                        checkItemElement.setproductCodeName(ObservationTable.getProductCodeTitle("" + cursor.getInt(0)));
                        checkItemElement.setObservedMessumentUnitID(ObservationTable.getobservedMessumentUnitID("" + cursor.getInt(0)));
                        checkItemElement.setCheckItemEntryObservedValue(ObservationTable.getEntryObservedValueFromObservationTable("" + cursor.getInt(0)));
                    }
                    checkItemElement.setCheckItemInstanceMeasurementUnitId(cursor.getString(6));
                    checkItemElement.setCheckItemInstancePicklistInstanceId(cursor.getString(7));
                    checkItemElement.setCheckItemInstanceObservationStatus(cursor.getString(13));
                    checkItemElement.setCheckItemType(cursor.getString(11));
                    checkItemElement.setCheckItemEntryCheckType(cursor.getInt(19));
                    checkItemElement.setCheckItemMinEntryCheckLength(cursor.getInt(20));
                    checkItemElement.setCheckItemMaxEntryCheckLength(cursor.getInt(21));
                    checkItemElement.setCheckItemEntryApplicationIdentifier(cursor.getString(25));
                    checkItemElement.setCheckItemPolicyID(cursor.getInt(8));
                    checkItemElement.setSensorID(cursor.getString(9));
                    checkItemElement.setCheckItemIsRequired(cursor.getInt(5));
                    // For type 7 rows, NPA is derived from the children: 1 if any child has isNPA
                    // = 1. Other rows use their own column 15.
                    if (cursor.getInt(11) == 7) {
                        checkItemElement.setIsNPA(CheckItemInstancesTable.getIsPicklistWithNPACheck(cursor.getInt(0)));
                    } else {
                        checkItemElement.setIsNPA(cursor.getInt(15));
                    }
                    // Column 1 keys the CheckItemsTable lookup. Title and description are looked
                    // up in the culture table by check item id and type. If no check item row
                    // exists, these fields keep their previous values.
                    Cursor cursorCheckItem = CheckItemsTable.getCheckItemRecord(cursor.getInt(1));
                    checkItemElement.setIsOffTheFloor(cursor.getInt(18));
                    if (cursorCheckItem.getCount() > 0 && cursorCheckItem.moveToNext()) {
                        checkItemElement.setCheckItemID(cursorCheckItem.getInt(0));
                        checkItemElement.setCheckItemTitle(CheckItemsCultureTable.getNameFromCheckItemsCultureTableViaIdAndType("" + cursorCheckItem.getInt(0), "" + cursor.getString(11)));
                        checkItemElement.setCheckItemIconName(cursorCheckItem.getString(3));
                        checkItemElement.setCheckItemDescription(CheckItemsCultureTable.getDescriptionFromCheckItemsCultureTableViaIdAndType("" + cursorCheckItem.getInt(0), "" + cursor.getString(11)));
                        checkItemElement.setIsproductlookup(cursorCheckItem.getInt(6));
                    }
                    cursorCheckItem.close();
                }
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
    }

    /**
     * Same refresh as updateValues. In addition it sets the hide flag, so the screen can tell
     * whether this check still belongs in the to-do list.
     */
    public static void updateValuesforOTFunctions(CheckItemInfo checkItemElement) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        try {
            String query = "select * from CheckItemInstances_Table where CheckItemInstancesId = " + checkItemElement.getCheckItemInstanceId() + " and (PicklistInstanceID = 0 or type = 7) and CheckItemId IN (select checkItem_ID from CheckItems_Table) order by sequence";
            Cursor cursor = database.rawQuery(query, new String[]{});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    checkItemElement.setCheckItemInstanceId(cursor.getInt(0));
                    String checkPointId = cursor.getString(3);
                    PAREnumerations.log("v", "CHKPTID", "" + checkPointId);
                    if ("0".equals(checkPointId)) {
                        checkItemElement.setCheckItemInstanceRFIDStatus("NO_RFID");
                    } else {
                        checkItemElement.setCheckItemInstanceRFIDStatus(CheckPointTable.getCheckPointRFIDStatus(checkPointId, cursor.getInt(14)));
                        if (!cursor.getString(13).equalsIgnoreCase("No")) {
                            if (cursor.getInt(14) == 1) {
                                checkItemElement.setCheckItemInstanceRFIDStatus("CONFIRM_RFID");
                            } else {
                                checkItemElement.setCheckItemInstanceRFIDStatus("MISSED_RFID");
                            }

                        }
                    }
                    if (cursor.getString(13).equalsIgnoreCase("No")) {
                        checkItemElement.setCheckItemInstanceObservalue("");
                        checkItemElement.setproductCodeName("");
                        checkItemElement.setObservedMessumentUnitID(0);
                        checkItemElement.setCheckItemEntryObservedValue("");
                    } else {
                        checkItemElement.setCheckItemInstanceObservalue(ObservationTable.getObservedValueFromObservationTable("" + cursor.getInt(0)));
                        checkItemElement.setproductCodeName(ObservationTable.getProductCodeTitle("" + cursor.getInt(0)));
                        checkItemElement.setObservedMessumentUnitID(ObservationTable.getobservedMessumentUnitID("" + cursor.getInt(0)));
                        checkItemElement.setCheckItemEntryObservedValue(ObservationTable.getEntryObservedValueFromObservationTable("" + cursor.getInt(0)));
                    }
                    checkItemElement.setCheckItemInstanceMeasurementUnitId(cursor.getString(6));
                    checkItemElement.setCheckItemInstancePicklistInstanceId(cursor.getString(7));
                    checkItemElement.setCheckItemInstanceObservationStatus(cursor.getString(13));
                    checkItemElement.setCheckItemEntryCheckType(cursor.getInt(19));
                    checkItemElement.setCheckItemMinEntryCheckLength(cursor.getInt(20));
                    checkItemElement.setCheckItemMaxEntryCheckLength(cursor.getInt(21));
                    checkItemElement.setCheckItemEntryApplicationIdentifier(cursor.getString(25));
                    checkItemElement.setCheckItemType(cursor.getString(11));
                    checkItemElement.setCheckItemPolicyID(cursor.getInt(8));
                    checkItemElement.setSensorID(cursor.getString(9));
                    checkItemElement.setCheckItemIsRequired(cursor.getInt(5));
                    if (cursor.getInt(11) == 7) {
                        checkItemElement.setIsNPA(CheckItemInstancesTable.getIsPicklistWithNPACheck(cursor.getInt(0)));
                    } else {
                        checkItemElement.setIsNPA(cursor.getInt(15));
                    }
                    Cursor cursorCheckItem = CheckItemsTable.getCheckItemRecord(cursor.getInt(1));
                    checkItemElement.setIsOffTheFloor(cursor.getInt(18));
                    // A check is hidden once it has any observation status other than "No", or
                    // once its off-the-floor column is non-zero.
                    if (!cursor.getString(13).equalsIgnoreCase("No") || cursor.getInt(18) != 0) {
                        checkItemElement.setIsHaveToHide(true);
                    } else {
                        checkItemElement.setIsHaveToHide(false);
                    }
                    if (cursorCheckItem.getCount() > 0 && cursorCheckItem.moveToNext()) {
                        checkItemElement.setCheckItemID(cursorCheckItem.getInt(0));
                        checkItemElement.setCheckItemTitle(CheckItemsCultureTable.getNameFromCheckItemsCultureTableViaIdAndType("" + cursorCheckItem.getInt(0), "" + cursor.getString(11)));
                        checkItemElement.setCheckItemIconName(cursorCheckItem.getString(3));
                        checkItemElement.setCheckItemDescription(CheckItemsCultureTable.getDescriptionFromCheckItemsCultureTableViaIdAndType("" + cursorCheckItem.getInt(0), "" + cursor.getString(11)));
                        checkItemElement.setIsproductlookup(cursorCheckItem.getInt(6));
                    }
                    cursorCheckItem.close();
                }
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
    }

    /**
     * Builds one list of checks for the given checklist instance, filtered by summaryType. It
     * returns the list under "ShowRecords". Each row is fully populated before the filter decides
     * whether to keep it. If an exception occurs the map is returned with no key, so a caller
     * doing get("ShowRecords") receives null.
     */
    public static HashMap<String, List<CheckItemInfo>> getTotalChecksForSummarizationWhereChklistInstanceId(int checkListInstanceID, int summaryType) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        List<CheckItemInfo> showCheckItem = new ArrayList<CheckItemInfo>();
        HashMap<String, List<CheckItemInfo>> recordSet = new HashMap<String, List<CheckItemInfo>>();
        try {
            String query = "select * from CheckItemInstances_Table where ChecklistInstanceId = " + checkListInstanceID + " and (PicklistInstanceID = 0 or type = 7) and CheckItemId IN (select checkItem_ID from CheckItems_Table) order by sequence";
            Cursor cursor = database.rawQuery(query, new String[]{});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    CheckItemInfo checkItemElement = new CheckItemInfo();
                    checkItemElement.setCheckItemInstanceId(cursor.getInt(0));
                    checkItemElement.setRfidTAG("");
                    String checkPointId = cursor.getString(3);
                    if ("0".equals(checkPointId)) {
                        checkItemElement.setCheckItemInstanceRFIDStatus("NO_RFID");
                    } else {
                        checkItemElement.setRfidTAG("" + CheckPointTable.getCheckPointRFIDTag(checkPointId));
                        checkItemElement.setCheckItemInstanceRFIDStatus(CheckPointTable.getCheckPointRFIDStatus(checkPointId, cursor.getInt(14)));
                        if (!cursor.getString(13).equalsIgnoreCase("No")) {
                            if (cursor.getInt(14) == 1) {
                                checkItemElement.setCheckItemInstanceRFIDStatus("CONFIRM_RFID");
                            } else {
                                checkItemElement.setCheckItemInstanceRFIDStatus("MISSED_RFID");
                            }
                        }
                    }
                    if (cursor.getString(13).equalsIgnoreCase("No")) {
                        checkItemElement.setCheckItemInstanceObservalue("");
                        checkItemElement.setproductCodeName("");
                        checkItemElement.setObservedMessumentUnitID(0);
                        checkItemElement.setCheckItemEntryObservedValue("");
                    } else {
                        checkItemElement.setCheckItemInstanceObservalue(ObservationTable.getObservedValueFromObservationTable("" + cursor.getInt(0)));
                        checkItemElement.setproductCodeName(ObservationTable.getProductCodeTitle("" + cursor.getInt(0)));
                        checkItemElement.setObservedMessumentUnitID(ObservationTable.getobservedMessumentUnitID("" + cursor.getInt(0)));
                        checkItemElement.setCheckItemEntryObservedValue(ObservationTable.getEntryObservedValueFromObservationTable("" + cursor.getInt(0)));
                    }
                    checkItemElement.setCheckItemInstanceMeasurementUnitId(cursor.getString(6));
                    checkItemElement.setCheckItemInstancePicklistInstanceId(cursor.getString(7));
                    checkItemElement.setCheckItemInstanceObservationStatus(cursor.getString(13));
                    checkItemElement.setCheckItemType(cursor.getString(11));
                    checkItemElement.setCheckItemPolicyID(cursor.getInt(8));
                    checkItemElement.setSensorID(cursor.getString(9));
                    checkItemElement.setCheckItemEntryCheckType(cursor.getInt(19));
                    checkItemElement.setCheckItemMinEntryCheckLength(cursor.getInt(20));
                    checkItemElement.setCheckItemMaxEntryCheckLength(cursor.getInt(21));
                    checkItemElement.setCheckItemEntryApplicationIdentifier(cursor.getString(25));
                    checkItemElement.setCheckItemIsRequired(cursor.getInt(5));
                    if (cursor.getInt(11) == 7) {
                        checkItemElement.setIsNPA(CheckItemInstancesTable.getIsPicklistWithNPACheck(cursor.getInt(0)));
                    } else {
                        checkItemElement.setIsNPA(cursor.getInt(15));
                    }
                    Cursor cursorCheckItem = CheckItemsTable.getCheckItemRecord(cursor.getInt(1));
                    if (cursorCheckItem.moveToNext()) {
                        checkItemElement.setCheckItemID(cursorCheckItem.getInt(0));
                        checkItemElement.setCheckItemTitle(CheckItemsCultureTable.getNameFromCheckItemsCultureTableViaIdAndType("" + cursorCheckItem.getInt(0), "" + cursor.getString(11)));
                        checkItemElement.setCheckItemIconName(cursorCheckItem.getString(3));
                        checkItemElement.setCheckItemDescription(CheckItemsCultureTable.getDescriptionFromCheckItemsCultureTableViaIdAndType("" + cursorCheckItem.getInt(0), "" + cursor.getString(11)));
                        checkItemElement.setIsproductlookup(cursorCheckItem.getInt(6));
                    }
                    cursorCheckItem.close();
                    checkItemElement.setIsOffTheFloor(cursor.getInt(18));
                    // Cases 4 and any value not listed here match no branch, so the list comes
                    // back empty.
                    switch (summaryType) {
                        case 1:
                            showCheckItem.add(checkItemElement);
                            break;
                        case 2:
                            // Case 2 keeps every check that is done: observed, or off the floor
                            // with column 18 = 1.
                            if (!cursor.getString(13).equalsIgnoreCase("NO") || cursor.getInt(18) == 1) {
                                showCheckItem.add(checkItemElement);
                            }
                            break;
                        case 3:
                            if (cursor.getString(13).equalsIgnoreCase("Violated")) {
                                showCheckItem.add(checkItemElement);
                            }
                            break;
                        case 5:
                            if (cursor.getString(13).equalsIgnoreCase("Unavailable") || cursor.getInt(18) == 1) {
                                showCheckItem.add(checkItemElement);
                            }
                            break;
                        case 6:
                            // Case 6 keeps checks that have a checkpoint and were observed without
                            // identification (column 14 not 1). These are the rows that get
                            // MISSED_RFID above.
                            if (!"0".equals(checkPointId) && !cursor.getString(13).equalsIgnoreCase("No") && cursor.getInt(14) != 1) {
                                showCheckItem.add(checkItemElement);
                            }
                            break;
                        case 7:
                            // parseInt of the type text throws for a non-numeric type. The catch
                            // then returns a map without the "ShowRecords" key.
                            if (!cursor.getString(13).equalsIgnoreCase("NO") && ObservationTable.isTempTypeCheckItemMannualObserverd(checkItemElement.getCheckItemInstanceId(), Integer.parseInt(checkItemElement.getCheckItemType()))) {
                                PAREnumerations.log("d", "", "Added");
                                showCheckItem.add(checkItemElement);
                            }
                            break;
                        case 8:
                            // Case 8 keeps a check that has its own photos. For a type 7 check it
                            // also keeps the check when any child row's observation has photos.
                            String observationID = ObservationTable.getObservationIDFromObservationTableWhereCheckItem("" + cursor.getInt(0));
                            if (ObservationImagesTable.isCheskWithPhotos(observationID)) {
                                showCheckItem.add(checkItemElement);
                            } else {
                                if (cursor.getString(11).equalsIgnoreCase("7")) {
                                    boolean isPhotoPickExist = false;
                                    // Every child is checked even after one with photos has been
                                    // found, because the loop only sets a flag and never breaks
                                    // out.
                                    Cursor pickCursor = database.rawQuery("select CheckItemInstancesId from CheckItemInstances_Table where PicklistInstanceId = " + cursor.getInt(0) + " order by sequence", new String[]{});
                                    while (pickCursor.moveToNext()) {
                                        String observationID1 = ObservationTable.getObservationIDFromObservationTableWhereCheckItem("" + pickCursor.getInt(0));
                                        if (ObservationImagesTable.isCheskWithPhotos(observationID1)) {
                                            isPhotoPickExist = true;
                                        }
                                    }
                                    if (isPhotoPickExist) {
                                        showCheckItem.add(checkItemElement);
                                    }
                                }
                            }
                            break;
                    }
                }
            }
            cursor.close();
            // The key is added only after the cursor loop finishes without error.
            recordSet.put("ShowRecords", showCheckItem);
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return recordSet;
    }

    /**
     * Splits the listed checks of one checklist instance into "ShowRecords" (unobserved and not
     * off the floor) and "HideRecords" (everything else), each kept in sequence order. Both keys
     * are present even when the checklist is empty, unless an exception occurs.
     */
    public static HashMap<String, List<CheckItemInfo>> getAllRecordsWhereChklistInstanceId(int checkListInstanceID) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        List<CheckItemInfo> checkItemsNotObserved = new ArrayList<CheckItemInfo>();
        List<CheckItemInfo> checkItemsObserved = new ArrayList<CheckItemInfo>();
        HashMap<String, List<CheckItemInfo>> recordSet = new HashMap<String, List<CheckItemInfo>>();
        try {
            String query = "select * from CheckItemInstances_Table where ChecklistInstanceId = " + checkListInstanceID + " and (PicklistInstanceID = 0 or type = 7) and CheckItemId IN (select checkItem_ID from CheckItems_Table) order by sequence";
            Cursor cursor = database.rawQuery(query, new String[]{});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    CheckItemInfo checkItemElement = new CheckItemInfo();
                    checkItemElement.setCheckItemInstanceId(cursor.getInt(0));
                    checkItemElement.setRfidTAG("");
                    String checkPointId = cursor.getString(3);
                    if ("0".equals(checkPointId)) {
                        checkItemElement.setCheckItemInstanceRFIDStatus("NO_RFID");
                    } else {
                        checkItemElement.setRfidTAG("" + CheckPointTable.getCheckPointRFIDTag(checkPointId));
                        checkItemElement.setCheckItemInstanceRFIDStatus(CheckPointTable.getCheckPointRFIDStatus(checkPointId, cursor.getInt(14)));
                        if (!cursor.getString(13).equalsIgnoreCase("No")) {
                            if (cursor.getInt(14) == 1) {
                                checkItemElement.setCheckItemInstanceRFIDStatus("CONFIRM_RFID");
                            } else {
                                checkItemElement.setCheckItemInstanceRFIDStatus("MISSED_RFID");
                            }
                        }
                    }
                    if (cursor.getString(13).equalsIgnoreCase("No")) {
                        checkItemElement.setCheckItemInstanceObservalue("");
                        checkItemElement.setproductCodeName("");
                        checkItemElement.setObservedMessumentUnitID(0);
                        checkItemElement.setCheckItemEntryObservedValue("");
                    } else {
                        checkItemElement.setCheckItemInstanceObservalue(ObservationTable.getObservedValueFromObservationTable("" + cursor.getInt(0)));
                        checkItemElement.setproductCodeName(ObservationTable.getProductCodeTitle("" + cursor.getInt(0)));
                        checkItemElement.setObservedMessumentUnitID(ObservationTable.getobservedMessumentUnitID("" + cursor.getInt(0)));
                        checkItemElement.setCheckItemEntryObservedValue(ObservationTable.getEntryObservedValueFromObservationTable("" + cursor.getInt(0)));
                    }
                    checkItemElement.setCheckItemInstanceMeasurementUnitId(cursor.getString(6));
                    checkItemElement.setCheckItemInstancePicklistInstanceId(cursor.getString(7));
                    checkItemElement.setCheckItemInstanceObservationStatus(cursor.getString(13));
                    checkItemElement.setCheckItemType(cursor.getString(11));
                    checkItemElement.setCheckItemPolicyID(cursor.getInt(8));
                    checkItemElement.setSensorID(cursor.getString(9));
                    checkItemElement.setCheckItemEntryCheckType(cursor.getInt(19));
                    checkItemElement.setCheckItemMinEntryCheckLength(cursor.getInt(20));
                    checkItemElement.setCheckItemMaxEntryCheckLength(cursor.getInt(21));
                    checkItemElement.setCheckItemEntryApplicationIdentifier(cursor.getString(25));
                    checkItemElement.setCheckItemIsRequired(cursor.getInt(5));
                    if (cursor.getInt(11) == 7) {
                        checkItemElement.setIsNPA(CheckItemInstancesTable.getIsPicklistWithNPACheck(cursor.getInt(0)));
                    } else {
                        checkItemElement.setIsNPA(cursor.getInt(15));
                    }
                    Cursor cursorCheckItem = CheckItemsTable.getCheckItemRecord(cursor.getInt(1));
                    if (cursorCheckItem.moveToNext()) {
                        checkItemElement.setCheckItemID(cursorCheckItem.getInt(0));
                        checkItemElement.setCheckItemTitle(CheckItemsCultureTable.getNameFromCheckItemsCultureTableViaIdAndType("" + cursorCheckItem.getInt(0), "" + cursor.getString(11)));
                        checkItemElement.setCheckItemIconName(cursorCheckItem.getString(3));
                        checkItemElement.setCheckItemDescription(CheckItemsCultureTable.getDescriptionFromCheckItemsCultureTableViaIdAndType("" + cursorCheckItem.getInt(0), "" + cursor.getString(11)));
                        checkItemElement.setIsproductlookup(cursorCheckItem.getInt(6));
                    }
                    cursorCheckItem.close();
                    checkItemElement.setIsOffTheFloor(cursor.getInt(18));

                    // For example, a row with isObserved "No" and column 18 = 1 still goes to
                    // HideRecords, because being off the floor counts as done.
                    if (!cursor.getString(13).equalsIgnoreCase("No") || cursor.getInt(18) != 0) {
                        checkItemElement.setIsHaveToHide(true);
                        checkItemsObserved.add(checkItemElement);
                    } else {
                        checkItemElement.setIsHaveToHide(false);
                        checkItemsNotObserved.add(checkItemElement);
                    }
                }
            }
            cursor.close();
            recordSet.put("ShowRecords", checkItemsNotObserved);
            recordSet.put("HideRecords", checkItemsObserved);
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return recordSet;
    }

    /**
     * Lists the checks of one checklist instance whose checkpoint has a tag equal to rfidTag with
     * the given idType. The tag is passed as a bound argument, so any characters in it are matched
     * literally. The rows are split into show and hide lists by the shared helper below.
     */
    public static HashMap<String, List<CheckItemInfo>> getAllRecordsWhereChklistInstanceIdandRFID(int checkListInstanceID, String rfidTag, int tagType) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        HashMap<String, List<CheckItemInfo>> recordSet = new HashMap<String, List<CheckItemInfo>>();
        try {
            // The join multiplies rows, so if one checkpoint had the same tag twice with this
            // idType, each of its checks would appear twice.
            String query = "select T1.* from CheckItemInstances_Table T1, CheckPointTags_Table T2 where T2.idType = " + tagType + " and T2.CheckpointID = T1.CheckpointId and T2.tag = ? and T1.ChecklistInstanceId = " + checkListInstanceID + " and (T1.PicklistInstanceID = 0 or T1.type = 7) and T1.CheckItemId IN (select checkItem_ID from CheckItems_Table) order by sequence";
            Cursor cursor = database.rawQuery(query, new String[]{"" + rfidTag});
            setAllRecordsWhereChklistInstanceIdandRFID(cursor, recordSet);
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return recordSet;
    }

    /**
     * Same tag lookup as the previous method, limited to children of the picklist
     * picklistInstanceID instead of the top-level checks of a checklist.
     */
    public static HashMap<String, List<CheckItemInfo>> getAllRecordsWhereChkItemInstanceIdandRFID(int picklistInstanceID, String rfidTag, int tagType) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        HashMap<String, List<CheckItemInfo>> recordSet = new HashMap<String, List<CheckItemInfo>>();
        try {
            String query = "select T1.* from CheckItemInstances_Table T1, CheckPointTags_Table T2 where T2.idType = " + tagType + " and T2.CheckpointID = T1.CheckpointId and T2.tag = ? and T1.PicklistInstanceID = " + picklistInstanceID + " and T1.CheckItemId IN (select checkItem_ID from CheckItems_Table) order by sequence";
            Cursor cursor = database.rawQuery(query, new String[]{"" + rfidTag});
            setAllRecordsWhereChklistInstanceIdandRFID(cursor, recordSet);
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return recordSet;
    }

    /**
     * Fills recordSet with "ShowRecords" and "HideRecords" from the cursor, using the same
     * observed-or-off-the-floor rule as getAllRecordsWhereChklistInstanceId. It closes the cursor
     * itself, so callers must not read from it afterwards.
     */
    private static void setAllRecordsWhereChklistInstanceIdandRFID(Cursor cursor, HashMap<String, List<CheckItemInfo>> recordSet) {
        List<CheckItemInfo> checkItemsNotObserved = new ArrayList<CheckItemInfo>();
        List<CheckItemInfo> checkItemsObserved = new ArrayList<CheckItemInfo>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CheckItemInfo checkItemElement = new CheckItemInfo();
                checkItemElement.setCheckItemInstanceId(cursor.getInt(0));
                checkItemElement.setRfidTAG("");
                String checkPointId = cursor.getString(3);
                if ("0".equals(checkPointId)) {
                    checkItemElement.setCheckItemInstanceRFIDStatus("NO_RFID");
                } else {
                    checkItemElement.setRfidTAG("" + CheckPointTable.getCheckPointRFIDTag(checkPointId));
                    checkItemElement.setCheckItemInstanceRFIDStatus(CheckPointTable.getCheckPointRFIDStatus(checkPointId, cursor.getInt(14)));
                    // Every row here was matched through a tag on its checkpoint, so the status
                    // just fetched is replaced at once with CONFIRM_RFID.
                    checkItemElement.setCheckItemInstanceRFIDStatus("CONFIRM_RFID");
                }
                if (cursor.getString(13).equalsIgnoreCase("No")) {
                    checkItemElement.setCheckItemInstanceObservalue("");
                    checkItemElement.setproductCodeName("");
                    checkItemElement.setObservedMessumentUnitID(0);
                    checkItemElement.setCheckItemEntryObservedValue("");
                } else {
                    checkItemElement.setCheckItemInstanceObservalue(ObservationTable.getObservedValueFromObservationTable("" + cursor.getInt(0)));
                    checkItemElement.setproductCodeName(ObservationTable.getProductCodeTitle("" + cursor.getInt(0)));
                    checkItemElement.setObservedMessumentUnitID(ObservationTable.getobservedMessumentUnitID("" + cursor.getInt(0)));
                    checkItemElement.setCheckItemEntryObservedValue(ObservationTable.getEntryObservedValueFromObservationTable("" + cursor.getInt(0)));
                }
                checkItemElement.setCheckItemInstanceMeasurementUnitId(cursor.getString(6));
                checkItemElement.setCheckItemInstancePicklistInstanceId(cursor.getString(7));
                checkItemElement.setCheckItemInstanceObservationStatus(cursor.getString(13));
                checkItemElement.setCheckItemType(cursor.getString(11));
                checkItemElement.setCheckItemPolicyID(cursor.getInt(8));
                checkItemElement.setSensorID(cursor.getString(9));
                checkItemElement.setCheckItemEntryCheckType(cursor.getInt(19));
                checkItemElement.setCheckItemMinEntryCheckLength(cursor.getInt(20));
                checkItemElement.setCheckItemMaxEntryCheckLength(cursor.getInt(21));
                checkItemElement.setCheckItemEntryApplicationIdentifier(cursor.getString(25));
                checkItemElement.setCheckItemIsRequired(cursor.getInt(5));
                if (cursor.getInt(11) == 7) {
                    checkItemElement.setIsNPA(CheckItemInstancesTable.getIsPicklistWithNPACheck(cursor.getInt(0)));
                } else {
                    checkItemElement.setIsNPA(cursor.getInt(15));
                }
                Cursor cursorCheckItem = CheckItemsTable.getCheckItemRecord(cursor.getInt(1));
                if (cursorCheckItem.getCount() > 0 && cursorCheckItem.moveToNext()) {
                    checkItemElement.setCheckItemID(cursorCheckItem.getInt(0));
                    checkItemElement.setCheckItemTitle(CheckItemsCultureTable.getNameFromCheckItemsCultureTableViaIdAndType("" + cursorCheckItem.getInt(0), "" + cursor.getString(11)));
                    checkItemElement.setCheckItemIconName(cursorCheckItem.getString(3));
                    checkItemElement.setCheckItemDescription(CheckItemsCultureTable.getDescriptionFromCheckItemsCultureTableViaIdAndType("" + cursorCheckItem.getInt(0), "" + cursor.getString(11)));
                    checkItemElement.setIsproductlookup(cursorCheckItem.getInt(6));
                }
                cursorCheckItem.close();

                PAREnumerations.log("v", "", cursor.getString(13));
                checkItemElement.setIsOffTheFloor(cursor.getInt(18));
                if (!cursor.getString(13).equalsIgnoreCase("No") || cursor.getInt(18) != 0) {
                    PAREnumerations.log("v", "Inside", "1");
                    checkItemElement.setIsHaveToHide(true);
                    checkItemsObserved.add(checkItemElement);
                } else {
                    PAREnumerations.log("v", "Inside", "0");
                    checkItemElement.setIsHaveToHide(false);
                    checkItemsNotObserved.add(checkItemElement);
                }
            }
        }
        // Both keys are put even for an empty cursor, so the callers of this helper always receive
        // two lists unless an exception occurs.
        cursor.close();

        recordSet.put("ShowRecords", checkItemsNotObserved);
        recordSet.put("HideRecords", checkItemsObserved);
    }

    /**
     * Lists the children of picklist checkItemInstanceID in sequence order. Unlike the other
     * readers, it splits them by off-the-floor alone: observed children stay in ShowRecords. When
     * isComeAfterConfirm is 1, every child takes the given rfidStatus instead of a status computed
     * from its checkpoint.
     */
    public static HashMap<String, List<CheckItemInfo>> getAllRecordsWhereChkItemInstanceId(int checkItemInstanceID, String rfidStatus, int isComeAfterConfirm) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        List<CheckItemInfo> checkItemsNoOtf = new ArrayList<CheckItemInfo>();
        List<CheckItemInfo> checkItemsotf = new ArrayList<CheckItemInfo>();
        HashMap<String, List<CheckItemInfo>> recordSet = new HashMap<String, List<CheckItemInfo>>();
        try {
            String query = "select * from CheckItemInstances_Table where PicklistInstanceId = " + checkItemInstanceID + " order by sequence";
            Cursor cursor = database.rawQuery(query, new String[]{});
            PAREnumerations.log("v", "Selected PicklistInstanceId", "" + checkItemInstanceID);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    CheckItemInfo checkItemElement = new CheckItemInfo();
                    checkItemElement.setCheckItemInstanceId(cursor.getInt(0));
                    String checkPointId = cursor.getString(3);
                    PAREnumerations.log("v", "CHKPTID", "" + checkPointId);
                    // Without a prior confirmation, a checkpoint status of CONFIRM_RFID is shown
                    // as ASGN_RFID. Other statuses pass through unchanged. For example, NO_RFID
                    // for checkpoint "0" and any other value returned by CheckPointTable.
                    if (isComeAfterConfirm == 1) {
                        checkItemElement.setCheckItemInstanceRFIDStatus(rfidStatus);
                    } else if ("0".equals(checkPointId)) {
                        checkItemElement.setCheckItemInstanceRFIDStatus("NO_RFID");
                    } else {
                        String getCheckPointRFIDStatus = CheckPointTable.getCheckPointRFIDStatus(checkPointId, cursor.getInt(14));
                        if (getCheckPointRFIDStatus.equalsIgnoreCase("CONFIRM_RFID")) {
                            checkItemElement.setCheckItemInstanceRFIDStatus("ASGN_RFID");
                        } else {
                            checkItemElement.setCheckItemInstanceRFIDStatus(getCheckPointRFIDStatus);
                        }
                    }
                    if (cursor.getString(13).equalsIgnoreCase("No")) {
                        checkItemElement.setCheckItemInstanceObservalue("");
                        checkItemElement.setproductCodeName("");
                        checkItemElement.setObservedMessumentUnitID(0);
                        checkItemElement.setCheckItemEntryObservedValue("");
                    } else {
                        checkItemElement.setCheckItemInstanceObservalue(ObservationTable.getObservedValueFromObservationTable("" + cursor.getInt(0)));
                        checkItemElement.setproductCodeName(ObservationTable.getProductCodeTitle("" + cursor.getInt(0)));
                        checkItemElement.setObservedMessumentUnitID(ObservationTable.getobservedMessumentUnitID("" + cursor.getInt(0)));
                        checkItemElement.setCheckItemEntryObservedValue(ObservationTable.getEntryObservedValueFromObservationTable("" + cursor.getInt(0)));
                    }
                    checkItemElement.setCheckItemInstanceMeasurementUnitId(cursor.getString(6));
                    checkItemElement.setCheckItemInstancePicklistInstanceId(cursor.getString(7));
                    checkItemElement.setCheckItemInstanceObservationStatus(cursor.getString(13));
                    checkItemElement.setCheckItemType(cursor.getString(11));
                    checkItemElement.setCheckItemPolicyID(cursor.getInt(8));
                    checkItemElement.setSensorID(cursor.getString(9));
                    checkItemElement.setCheckItemEntryCheckType(cursor.getInt(19));
                    checkItemElement.setCheckItemMinEntryCheckLength(cursor.getInt(20));
                    checkItemElement.setCheckItemMaxEntryCheckLength(cursor.getInt(21));
                    checkItemElement.setCheckItemEntryApplicationIdentifier(cursor.getString(25));
                    checkItemElement.setCheckItemIsRequired(cursor.getInt(5));
                    if (cursor.getInt(11) == 7) {
                        checkItemElement.setIsNPA(CheckItemInstancesTable.getIsPicklistWithNPACheck(cursor.getInt(0)));
                    } else {
                        checkItemElement.setIsNPA(cursor.getInt(15));
                    }
                    Cursor cursorCheckItem = CheckItemsTable.getCheckItemRecord(cursor.getInt(1));
                    checkItemElement.setIsOffTheFloor(cursor.getInt(18));
                    if (cursorCheckItem.getCount() > 0 && cursorCheckItem.moveToNext()) {
                        checkItemElement.setCheckItemID(cursorCheckItem.getInt(0));
                        checkItemElement.setCheckItemTitle(CheckItemsCultureTable.getNameFromCheckItemsCultureTableViaIdAndType("" + cursorCheckItem.getInt(0), "" + cursor.getString(11)));
                        checkItemElement.setCheckItemIconName(cursorCheckItem.getString(3));
                        checkItemElement.setCheckItemDescription(CheckItemsCultureTable.getDescriptionFromCheckItemsCultureTableViaIdAndType("" + cursorCheckItem.getInt(0), "" + cursor.getString(11)));
                        checkItemElement.setIsproductlookup(cursorCheckItem.getInt(6));
                    }
                    cursorCheckItem.close();

                    // Column 18 = 0 keeps the child visible. Any other value moves it to
                    // HideRecords.
                    if (cursor.getInt(18) == 0) {
                        PAREnumerations.log("v", "Inside", "0");
                        checkItemElement.setIsHaveToHide(false);
                        checkItemsNoOtf.add(checkItemElement);
                    } else {
                        PAREnumerations.log("v", "Inside", "1");
                        checkItemElement.setIsHaveToHide(true);
                        checkItemsotf.add(checkItemElement);
                    }
                    // The keys are put inside the loop, so a picklist with no children returns a
                    // map with neither key.
                    recordSet.put("ShowRecords", checkItemsNoOtf);
                    recordSet.put("HideRecords", checkItemsotf);
                }
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return recordSet;
    }

    /**
     * Returns 1 when at least one child of the given picklist has isNPA = 1, and 0 otherwise,
     * including when the query fails.
     */
    public static int getIsPicklistWithNPACheck(int checkItemInstanceID) {
        int count = 0;
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        try {
            String query = "select count(*) from CheckItemInstances_Table where isNPA = 1 and PicklistInstanceId = " + checkItemInstanceID;
            Cursor cursor = database.rawQuery(query, new String[]{});
            if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                count = 1;
                cursor.close();
            } else {
                PAREnumerations.log("v", "Test 2", "out-side if loop");
                cursor.close();
            }
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return count;
    }

    /**
     * Returns the row for one instance id as a list of 0 or 1 items, without the top-level or
     * CheckItems_Table filters.
     */
    public static List<CheckItemInfo> getRecordsWhereChkItemInstanceId(int checkItemInstanceID) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        List<CheckItemInfo> checkItems = new ArrayList<CheckItemInfo>();
        try {
            String query = "select * from CheckItemInstances_Table where CheckItemInstancesId = " + checkItemInstanceID;
            Cursor cursor = database.rawQuery(query, new String[]{});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    CheckItemInfo checkItemElement = new CheckItemInfo();
                    checkItemElement.setCheckItemInstanceId(cursor.getInt(0));
                    String checkPointId = cursor.getString(3);
                    PAREnumerations.log("v", "CHKPTID", "" + checkPointId);
                    if ("0".equals(checkPointId)) {
                        checkItemElement.setCheckItemInstanceRFIDStatus("NO_RFID");
                    } else {
                        checkItemElement.setCheckItemInstanceRFIDStatus(CheckPointTable.getCheckPointRFIDStatus(checkPointId, cursor.getInt(14)));
                        // Here any observed row with a checkpoint becomes MISSED_RFID. The
                        // identified flag is not consulted, so CONFIRM_RFID is never produced by
                        // this method.
                        if (!cursor.getString(13).equalsIgnoreCase("No")) {
                            checkItemElement.setCheckItemInstanceRFIDStatus("MISSED_RFID");
                        }
                    }
                    if (cursor.getString(13).equalsIgnoreCase("No")) {
                        checkItemElement.setCheckItemInstanceObservalue("");
                        checkItemElement.setproductCodeName("");
                        checkItemElement.setObservedMessumentUnitID(0);
                        checkItemElement.setCheckItemEntryObservedValue("");
                    } else {
                        checkItemElement.setCheckItemInstanceObservalue(ObservationTable.getObservedValueFromObservationTable("" + cursor.getInt(0)));
                        checkItemElement.setproductCodeName(ObservationTable.getProductCodeTitle("" + cursor.getInt(0)));
                        checkItemElement.setObservedMessumentUnitID(ObservationTable.getobservedMessumentUnitID("" + cursor.getInt(0)));
                        checkItemElement.setCheckItemEntryObservedValue(ObservationTable.getEntryObservedValueFromObservationTable("" + cursor.getInt(0)));
                    }
                    checkItemElement.setCheckItemInstanceMeasurementUnitId(cursor.getString(6));
                    checkItemElement.setCheckItemInstancePicklistInstanceId(cursor.getString(7));
                    checkItemElement.setCheckItemInstanceObservationStatus(cursor.getString(13));
                    checkItemElement.setCheckItemType(cursor.getString(11));
                    checkItemElement.setCheckItemPolicyID(cursor.getInt(8));
                    checkItemElement.setSensorID(cursor.getString(9));
                    checkItemElement.setCheckItemEntryCheckType(cursor.getInt(19));
                    checkItemElement.setCheckItemMinEntryCheckLength(cursor.getInt(20));
                    checkItemElement.setCheckItemMaxEntryCheckLength(cursor.getInt(21));
                    checkItemElement.setCheckItemEntryApplicationIdentifier(cursor.getString(25));
                    checkItemElement.setCheckItemIsRequired(cursor.getInt(5));
                    if (cursor.getInt(11) == 7) {
                        checkItemElement.setIsNPA(CheckItemInstancesTable.getIsPicklistWithNPACheck(cursor.getInt(0)));
                    } else {
                        checkItemElement.setIsNPA(cursor.getInt(15));
                    }
                    checkItemElement.setIsOffTheFloor(cursor.getInt(18));
                    Cursor cursorCheckItem = CheckItemsTable.getCheckItemRecord(cursor.getInt(1));
                    if (cursorCheckItem.getCount() > 0 && cursorCheckItem.moveToNext()) {
                        checkItemElement.setCheckItemID(cursorCheckItem.getInt(0));
                        checkItemElement.setCheckItemTitle(CheckItemsCultureTable.getNameFromCheckItemsCultureTableViaIdAndType("" + cursorCheckItem.getInt(0), "" + cursor.getString(11)));
                        checkItemElement.setCheckItemIconName(cursorCheckItem.getString(3));
                        checkItemElement.setCheckItemDescription(CheckItemsCultureTable.getDescriptionFromCheckItemsCultureTableViaIdAndType("" + cursorCheckItem.getInt(0), "" + cursor.getString(11)));
                        checkItemElement.setIsproductlookup(cursorCheckItem.getInt(6));
                    }
                    checkItems.add(checkItemElement);
                    cursorCheckItem.close();
                }
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return checkItems;
    }

    /**
     * Returns the checkpoint id of the instance as an int, which is 0 when none is assigned, no
     * row exists, or the query fails.
     */
    public static int isCheckpointAssigned(int checkItemInstanceID) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        int chkPtId = 0;
        try {
            Cursor cursor = database.rawQuery("select CheckpointId from CheckItemInstances_Table where CheckItemInstancesId = " + checkItemInstanceID, new String[]{});
            if (cursor.moveToNext()) {
                chkPtId = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return chkPtId;
    }

    /**
     * Returns the SensorId column as an int, 0 when no row exists or the query fails.
     */
    public static int getSensorID(int checkItemInstanceID) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        int sensorID = 0;
        try {
            Cursor cursor = database.rawQuery("select SensorId from CheckItemInstances_Table where CheckItemInstancesId = " + checkItemInstanceID, new String[]{});
            if (cursor.moveToNext()) {
                sensorID = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return sensorID;
    }

    /**
     * Returns the CheckItemId column of the instance, 0 when not found. The local variable is
     * called sensorID but holds the check item id.
     */
    public static int getCheckItemID(int checkItemInstanceID) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        int sensorID = 0;
        try {
            Cursor cursor = database.rawQuery("select CheckItemId from CheckItemInstances_Table where CheckItemInstancesId = " + checkItemInstanceID, new String[]{});
            if (cursor.moveToNext()) {
                sensorID = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return sensorID;
    }

    /**
     * Counts the listed checks of a checklist instance, using the same filters as the list
     * readers, so the count equals the size of getAllRecordsWhereChklistInstanceId's two lists
     * combined.
     */
    public static int getAllChecksCountWhere(String checkListInstanceID) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        int count = 0;
        try {
            String query = "select count(*) from CheckItemInstances_Table where ChecklistInstanceId = " + checkListInstanceID + " and (PicklistInstanceID = 0 or type = 7) and CheckItemId IN (select checkItem_ID from CheckItems_Table) order by sequence";
            Cursor cursor = database.rawQuery(query, new String[]{});
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return count;
    }

    /**
     * Counts the listed checks of the instance with IsOffTheFloor = 1, whether or not they were
     * also observed.
     */
    public static int getAllOTFcount(String checkListInstanceID) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        int count = 0;
        try {

            String query = "select count(*) from CheckItemInstances_Table where ChecklistInstanceId = "
                    + checkListInstanceID + " and IsOffTheFloor = 1" + " and (PicklistInstanceID = 0 or type = 7)" + " and CheckItemId IN (select checkItem_ID from CheckItems_Table) order by sequence";
            Cursor cursor = database.rawQuery(query, new String[]{});
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return count;
    }


    /**
     * Counts checks that are done: any status other than "No", or off the floor. This is the size
     * of HideRecords from getAllRecordsWhereChklistInstanceId.
     */
    public static int getAllObservedChecksCount(String checkListInstanceID) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        int count = 0;
        try {
            String query = "select count(*) from CheckItemInstances_Table where ChecklistInstanceId = " + checkListInstanceID + " and (isObserved != 'No' or IsOffTheFloor = 1) and (PicklistInstanceID = 0 or type = 7) and CheckItemId IN (select checkItem_ID from CheckItems_Table) order by sequence";
            Cursor cursor = database.rawQuery(query, new String[]{});
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return count;
    }

    /**
     * Counts checks with the given status, passed as a bound argument. Asking for "Unavailable"
     * also counts off-the-floor checks. For example, two Unavailable rows and one off-the-floor
     * row that is unobserved give 3. Any other status counts exact matches only.
     */
    public static int getAllObservedChecksCountWhere(String checkListInstanceID, String isObserved) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        int count = 0;
        try {
            String query;
            if (isObserved.equalsIgnoreCase("Unavailable")) {
                query = "select count(*) from CheckItemInstances_Table where ChecklistInstanceId = " + checkListInstanceID + " and (IsOffTheFloor = 1 or isObserved = ?) and (PicklistInstanceID = 0 or type = 7) and CheckItemId IN (select checkItem_ID from CheckItems_Table) order by sequence";
            } else {
                query = "select count(*) from CheckItemInstances_Table where ChecklistInstanceId = " + checkListInstanceID + " and (isObserved = ?) and (PicklistInstanceID = 0 or type = 7) and CheckItemId IN (select checkItem_ID from CheckItems_Table) order by sequence";
            }
            Cursor cursor = database.rawQuery(query, new String[]{isObserved});
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return count;
    }

    /**
     * Counts observed checks with a checkpoint that were never identified, which are the rows
     * shown as MISSED_RFID. The Type = 7 branch is equivalent to the usual top-level filter. This
     * count does not require the CheckItemId to exist in CheckItems_Table.
     */
    public static int getMissedCheckPointCount(String checkListInstanceID) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        int count = 0;
        try {
            String query = "select count(*) from CheckItemInstances_Table where isObserved != 'No' and CheckpointID != '0' and (PicklistInstanceId = 0 OR ( PicklistInstanceId != 0 and Type = 7)) and CheckListInstanceID = " + checkListInstanceID + " and isIdentified = 0";
            Cursor cursor = database.rawQuery(query, new String[]{});
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return count;
    }

    /**
     * Resets a checklist instance to unobserved: its own rows first, then the children of its type
     * 7 rows, with the time spent set back to "00:00:00".
     */
    public static void updateObservedStatusWhere(int checkListInstancesId) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("isObserved", "No");
            values.put("isIdentified", 0);
            values.put("totalTimeSpent", "00:00:00");
            database.update("CheckItemInstances_Table", values, "ChecklistInstanceID = " + checkListInstancesId, null);

            // Also reset the items of the picklist checks of this checklist instance
            String sql = "Update CheckItemInstances_Table set isObserved = \"No\"," + "isIdentified = 0," + "totalTimeSpent = \"00:00:00\" " + "Where PicklistInstanceId IN (Select CheckItemInstancesId from CheckItemInstances_Table where Type = 7 AND ChecklistInstanceId = " + checkListInstancesId + ")";
            // The children update is a raw UPDATE with a subquery, which ContentValues-based
            // update cannot express, so it runs as a compiled statement.
            SQLiteStatement statement = database.compileStatement(sql);
            statement.execute();
            statement.close();

        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
    }

    /**
     * Assigns the checkpoint to the instance whose id is held in Global.checkItemInstanceID. That
     * global must be set before this call, or the wrong row, or no row, is changed.
     */
    public static void assignCheckpointToCheck(String checkpointId) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("CheckpointId", checkpointId);
            database.update("CheckItemInstances_Table", values, "CheckItemInstancesId = " + Global.checkItemInstanceID, null);

        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
    }

    /**
     * Counts listed checks across checklist instances of a department. A non-zero deptID counts
     * only that department. deptID "0" counts the departments assigned to Global.userID plus
     * department 0 when the user has any assignment. Without any assignment, it counts every
     * instance in the join with no department filter. Duplicate instance ids from the joins do not
     * inflate counts, because IN only tests membership.
     */
    public static int getOverAllChecksCountWhere(String deptID) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        int count = 0;
        try {
            String query = "select count(*) from CheckItemInstances_Table where (PicklistInstanceID = 0 or type = 7) and ChecklistInstanceId IN (select T1.ID from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID Where T3.chklistID = T2.Checklist_ID AND T3.deptId = " + deptID + " order by T1.startTime, T2.Checklist_Name)";
            // The department-assignment check only decides which query is used. Its rows are never
            // read.
            if ("0".equals(deptID)) {
                Cursor isAllDeptAssignCursor = database.rawQuery("select * from Departments_table where dept_ID IN(select distinct dept_ID from UserDepartments_Table where User_ID = " + Global.userID + ") order by Dept_Name ASC", new String[]{});
                if (isAllDeptAssignCursor.getCount() > 0) {
                    PAREnumerations.log("v", "Cond::1", "Cond::1");
                    query = "select count(*) from CheckItemInstances_Table where (PicklistInstanceID = 0 or type = 7) and ChecklistInstanceId IN (select distinct T1.ID "
                            + " from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID Where T3.chklistID = T2.Checklist_ID AND (T3.deptId in (select distinct dept_Id from UserDepartments_Table where user_Id = " + Global.userID + " ) OR T3.deptId = 0))";
                } else {
                    PAREnumerations.log("v", "Cond::2", "Cond::2");
                    // With no department rows for the user, CheckList_Dept is cross-joined without
                    // a condition. Every instance with a checklist therefore qualifies, as long as
                    // CheckList_Dept has at least one row.
                    query = "select count(*) from CheckItemInstances_Table where (PicklistInstanceID = 0 or type = 7) and ChecklistInstanceId IN (select T1.ID from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID order by T1.startTime, T2.Checklist_Name)";
                }
                isAllDeptAssignCursor.close();
            } else {
                PAREnumerations.log("v", "Cond::3", "Cond::3");
            }
            Cursor cursor = database.rawQuery(query, new String[]{});
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return count;
    }

    /**
     * Same department scoping as getOverAllChecksCountWhere. It counts checks that are observed as
     * "Yes" or "Violated", or off the floor. Other non-"No" statuses such as "Unavailable" are not
     * counted here unless the row is also off the floor.
     */
    public static int getOverAllObservedChecksCountWhere(String deptID) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        int count = 0;
        try {
            String query = "select count(*) from CheckItemInstances_Table where (IsOffTheFloor = 1 OR isObserved = 'Yes' or isObserved = 'Violated') and (PicklistInstanceID = 0 or type = 7) and ChecklistInstanceId IN (select T1.ID from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID Where T3.chklistID = T2.Checklist_ID AND T3.deptId = " + deptID + " order by T1.startTime, T2.Checklist_Name)";
            if ("0".equals(deptID)) {
                Cursor isAllDeptAssignCursor = database.rawQuery("select * from Departments_table where dept_ID IN(select distinct dept_ID from UserDepartments_Table where User_ID = " + Global.userID + ") order by Dept_Name ASC", new String[]{});
                if (isAllDeptAssignCursor.getCount() > 0) {
                    query = "select count(*) from CheckItemInstances_Table where (IsOffTheFloor = 1 OR isObserved = 'Yes' or isObserved = 'Violated') and (PicklistInstanceID = 0 or type = 7) and ChecklistInstanceId IN (select distinct T1.ID "
                            + " from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID Where T3.chklistID = T2.Checklist_ID AND (T3.deptId in (select distinct dept_Id from UserDepartments_Table where user_Id = " + Global.userID + " ) OR T3.deptId = 0))";
                } else {
                    query = "select count(*) from CheckItemInstances_Table where (IsOffTheFloor = 1 OR isObserved = 'Yes' or isObserved = 'Violated') and (PicklistInstanceID = 0 or type = 7) and ChecklistInstanceId IN (select T1.ID from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID order by T1.startTime, T2.Checklist_Name)";
                }
                isAllDeptAssignCursor.close();
            }
            Cursor cursor = database.rawQuery(query, new String[]{});

            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return count;
    }

    /**
     * Same department scoping, counting only checks observed as "Violated".
     */
    public static int getOverAllViolatedChecksCountWhere(String deptID) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        int count = 0;
        try {
            String query = "select count(*) from CheckItemInstances_Table where isObserved = 'Violated' and (PicklistInstanceID = 0 or type = 7) and ChecklistInstanceId IN (select T1.ID from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID Where T3.chklistID = T2.Checklist_ID AND T3.deptId = " + deptID + " order by T1.startTime, T2.Checklist_Name)";
            if ("0".equals(deptID)) {
                Cursor isAllDeptAssignCursor = database.rawQuery("select * from Departments_table where dept_ID IN(select distinct dept_ID from UserDepartments_Table where User_ID = " + Global.userID + ") order by Dept_Name ASC", new String[]{});
                if (isAllDeptAssignCursor.getCount() > 0) {
                    query = "select count(*) from CheckItemInstances_Table where (isObserved = 'Violated') and (PicklistInstanceID = 0 or type = 7) and ChecklistInstanceId IN (select distinct T1.ID "
                            + " from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID Where T3.chklistID = T2.Checklist_ID AND (T3.deptId in (select distinct dept_Id from UserDepartments_Table where user_Id = " + Global.userID + " ) OR T3.deptId = 0))";
                } else {
                    query = "select count(*) from CheckItemInstances_Table where isObserved = 'Violated' and (PicklistInstanceID = 0 or type = 7) and ChecklistInstanceId IN (select T1.ID from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID order by T1.startTime, T2.Checklist_Name)";
                }
                isAllDeptAssignCursor.close();
            }
            Cursor cursor = database.rawQuery(query, new String[]{});
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return count;
    }

    /**
     * Same department scoping, counting checks that are "Unavailable" or off the floor. A check
     * that is both is counted once.
     */
    public static int getOverAllUnavailableChecksCountWhere(String deptID) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        int count = 0;
        try {
            String query = "select count(*) from CheckItemInstances_Table where ((IsOffTheFloor = 1) OR (isObserved = 'Unavailable')) and (PicklistInstanceID = 0 or type = 7) and ChecklistInstanceId IN (select T1.ID from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID Where T3.chklistID = T2.Checklist_ID AND T3.deptId = " + deptID + " order by T1.startTime, T2.Checklist_Name)";
            PAREnumerations.log("e", "getOverAllUnavailableChecksCountWhere", "1");
            if ("0".equals(deptID)) {
                Cursor isAllDeptAssignCursor = database.rawQuery("select * from Departments_table where dept_ID IN(select distinct dept_ID from UserDepartments_Table where User_ID = " + Global.userID + ") order by Dept_Name ASC", new String[]{});
                if (isAllDeptAssignCursor.getCount() > 0) {
                    PAREnumerations.log("e", "getOverAllUnavailableChecksCountWhere", "2");
                    query = "select count(*) from CheckItemInstances_Table where ((IsOffTheFloor = 1) OR (isObserved = 'Unavailable')) and (PicklistInstanceID = 0 or type = 7) and ChecklistInstanceId IN (select distinct T1.ID "
                            + " from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID Where T3.chklistID = T2.Checklist_ID AND (T3.deptId in (select distinct dept_Id from UserDepartments_Table where user_Id = " + Global.userID + " ) OR T3.deptId = 0))";
                } else {
                    PAREnumerations.log("e", "getOverAllUnavailableChecksCountWhere", "3");
                    query = "select count(*) from CheckItemInstances_Table where ((IsOffTheFloor = 1) OR (isObserved = 'Unavailable')) and (PicklistInstanceID = 0 or type = 7) and ChecklistInstanceId IN (select T1.ID from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID order by T1.startTime, T2.Checklist_Name)";
                }
                isAllDeptAssignCursor.close();
            } else {
                PAREnumerations.log("e", "getOverAllUnavailableChecksCountWhere", "4");
            }
            Cursor cursor = database.rawQuery(query, new String[]{});
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            PAREnumerations.log("e", "getOverAllUnavailableChecksCountWhere", "6" + count);
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return count;
    }

    /**
     * Same department scoping. It counts observed checks with a checkpoint, but unlike
     * getMissedCheckPointCount it ignores isIdentified and includes picklist children and rows
     * whose CheckItemId is absent from CheckItems_Table.
     */
    public static int getOverAllMissedRFIDTagWhere(String deptID) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        int count = 0;
        try {
            String query = "select count(*) from CheckItemInstances_Table where isObserved != 'No' and CheckpointId != '0'  and ChecklistInstanceId IN (select T1.ID from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID Where T3.chklistID = T2.Checklist_ID AND T3.deptId = " + deptID + " order by T1.startTime, T2.Checklist_Name)";
            if ("0".equals(deptID)) {
                Cursor isAllDeptAssignCursor = database.rawQuery("select * from Departments_table where dept_ID IN(select distinct dept_ID from UserDepartments_Table where User_ID = " + Global.userID + ") order by Dept_Name ASC", new String[]{});
                if (isAllDeptAssignCursor.getCount() > 0) {
                    query = "select count(*) from CheckItemInstances_Table where isObserved != 'No' and CheckpointId != '0' and ChecklistInstanceId IN (select distinct T1.ID "
                            + " from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID Where T3.chklistID = T2.Checklist_ID AND (T3.deptId in (select distinct dept_Id from UserDepartments_Table where user_Id = " + Global.userID + " ) OR T3.deptId = 0))";
                } else {
                    query = "select count(*) from CheckItemInstances_Table where isObserved != 'No' and CheckpointId != '0'  and ChecklistInstanceId IN (select T1.ID from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID order by T1.startTime, T2.Checklist_Name)";
                }
                isAllDeptAssignCursor.close();
            }
            Cursor cursor = database.rawQuery(query, new String[]{});
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return count;
    }

    /**
     * Returns the largest stored revision, used as the high-water mark for the server's revision
     * values. It returns 0 when the query fails. An empty table still yields one row, with a NULL
     * maximum.
     */
    public static int getMaxRevision() {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        try {
            String query = "SELECT max(revision) MAXREVISION FROM " + "CheckItemInstances_Table";
            Cursor cursor = database.rawQuery(query, new String[]{});
            if (cursor.moveToNext()) {
                int maxRevision = cursor.getInt(0);
                cursor.close();
                return maxRevision;
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return 0;
    }

    /**
     * Sets IsOffTheFloor on the given instance, then on every row for the same check item in
     * checklist instances that are not yet 100 percent complete, and on every picklist child row
     * for that check item. For example, marking check item 9 off the floor in one checklist marks
     * it off in every unfinished checklist and in every picklist that holds it.
     */
    public static void updateIsOffTheFloor(int checkItemInstanceID, int isOTFAvailable) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            int checkItemId = 0;
            Cursor cursor = database.rawQuery("select CheckItemId, ChecklistInstanceId from CheckItemInstances_Table where CheckItemInstancesId = " + checkItemInstanceID, new String[]{});
            int checkListInstanceId = 0;
            while (cursor.moveToNext()) {
                checkItemId = cursor.getInt(0);
                checkListInstanceId = cursor.getInt(1);
            }

            PAREnumerations.log("e", "CheckItemId", checkItemId + " isOTFAvailable updated");

            // The count is only written to the log. It does not affect which rows are updated.
            String query = "select count(*) from CheckItemInstances_Table where CheckItemId =" + checkItemId;
            cursor.close();
            cursor = database.rawQuery(query, new String[]{});
            int count = 0;
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }

            PAREnumerations.log("e", "count ", count + " check isOTFAvailable updated");

            values.put("IsOffTheFloor", isOTFAvailable);
            database.update("CheckItemInstances_Table", values, "CheckItemInstancesId = " + checkItemInstanceID, null);
            // Completed checklist instances are left out, so their recorded results keep the flag
            // they had.
            database.update("CheckItemInstances_Table", values, "CheckItemId = " + checkItemId + " AND ChecklistInstanceId IN (select ID from CheckListInstanceSet_Table where percentComplete!=100 AND ID IN(select distinct ChecklistInstanceId from CheckItemInstances_Table where CheckItemId = " + checkItemId + "))", null);
            // Picklist child rows are updated without regard to completion, because this condition
            // does not check percentComplete.
            database.update("CheckItemInstances_Table", values, "CheckItemId = " + checkItemId + " AND PicklistInstanceId !=0", null);
            cursor.close();

        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
    }

    /**
     * Returns the observation status text, or an empty string when no row matches or the query
     * fails.
     */
    public static String checkIsObserved(int checkItemInstanceId) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        String isObserved = "";
        try {
            Cursor cursor = database.rawQuery("select isObserved FROM CheckItemInstances_Table WHERE CheckItemInstancesId = " + checkItemInstanceId, new String[]{});
            while (cursor.moveToNext()) {
                isObserved = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return isObserved;
    }

    /**
     * checkListInstanceID is spliced into IN(...), so a caller may pass one id or a
     * comma-separated list such as "12,15". Required checks count as done when observed or off the
     * floor.
     */
    public static int getTotalReqChecksObserved(String checkListInstanceID) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        int count = 0;
        try {
            String query = "select count (*) from CheckItemInstances_Table where (PicklistInstanceID = 0 or type = 7) and (isObserved != 'No' or IsOffTheFloor = 1) "
                    + "and IsRequired = 1 and CheckListInstanceId in(" + checkListInstanceID + ")";
            Cursor cursor = database.rawQuery(query, new String[]{});
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return count;
    }

    /**
     * Counts required listed checks for one instance or a comma-separated list of instances, with
     * no CheckItems_Table filter.
     */
    public static int getTotalReqChecksCount(String checkListInstanceID) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        int count = 0;
        try {
            String query = "select count (*) from CheckItemInstances_Table where (PicklistInstanceID = 0 or type = 7) "
                    + "and IsRequired = 1 and CheckListInstanceId in(" + checkListInstanceID + ")";
            Cursor cursor = database.rawQuery(query, new String[]{});
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return count;
    }

    /**
     * Returns the ServerID text. The result is "null" both when no row exists and for respawned
     * rows, which store that literal, so callers cannot tell these two cases apart by the return
     * value.
     */
    public static String getServerInstanceIDWhere(int chkItemInstanceID) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        PAREnumerations.log("e", "''''", "chkItemInstanceID :: " + chkItemInstanceID);
        try {
            Cursor cursor = database.rawQuery("select ServerID from CheckItemInstances_Table where CheckItemInstancesId = " + chkItemInstanceID, new String[]{});
            if (cursor.moveToNext()) {
                String checkItemInstanceID = (String) cursor.getString(0);
                cursor.close();
                return checkItemInstanceID;
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return "null";
    }

    /**
     * Returns the stored time spent with each part padded to two digits. The result is "00:00:00"
     * when there is no row, when the stored value is exactly that text, or on error.
     */
    public static String getCheckItemTimeSpent(int chkItemInstanceID) {
        SQLiteDatabase sqLiteDatabase = Global.partechDB.getWritableDatabase();
        try {
            String query = "SELECT totalTimeSpent FROM " + "CheckItemInstances_Table where CheckItemInstancesId = " + chkItemInstanceID;
            Cursor c1 = sqLiteDatabase.rawQuery(query, new String[]{});
            if (c1.getCount() > 0) {
                if (c1.moveToNext()) {
                    // Appending "" turns a NULL column into the text "null", so the comparison
                    // does not throw. A NULL value then fails the later split and is caught, which
                    // returns "00:00:00".
                    if ((c1.getString(0) + "").equalsIgnoreCase("00:00:00")) {
                        c1.close();
                        return "00:00:00";
                    }
                    // Stored times are written unpadded by updateCheckItemTimeSpent, so "2:0:5"
                    // becomes "02:00:05" here.
                    String[] timeValues = c1.getString(0).split(":");
                    String totalTimeSpent = formateTime(timeValues[0]) + ":" + formateTime(timeValues[1]) + ":" + formateTime(timeValues[2]);
                    c1.close();
                    return totalTimeSpent;
                }
                c1.close();
                return "00:00:00";
            } else {
                c1.close();
            }
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return "00:00:00";
    }

    /**
     * Pads a one-character part with a leading zero. Longer parts, such as "125" hours, are
     * returned unchanged.
     */
    private static String formateTime(String time) {
        if (time.length() == 1) {
            return "0" + time;
        }
        return time;
    }

    /**
     * Adds the given duration to the stored total. Each unit carries into the next at most once,
     * so seconds and minutes below 60 keep the result normalised. Worked example: stored "1:59:50"
     * plus 0h 0m 15s gives seconds 65, which becomes 5 with a carry. Minutes 59 + 1 = 60, which
     * becomes 0 with a carry. Hours 1 + 1 = 2, so "2:0:5" is stored.
     */
    public static void updateCheckItemTimeSpent(int hours, int minutes, int seconds, int chkItemInstanceID) {
        SQLiteDatabase sqLiteDatabase = Global.partechDB.getWritableDatabase();
        PAREnumerations.log("e", "No Product Available", "update CheckItem TimeSpent for :: " + chkItemInstanceID);
        try {
            String query = "SELECT totalTimeSpent FROM " + "CheckItemInstances_Table where CheckItemInstancesId = " + chkItemInstanceID;
            Cursor c1 = sqLiteDatabase.rawQuery(query, new String[]{});
            if (c1.getCount() > 0) {
                if (c1.moveToNext()) {
                    String timeSpent = c1.getString(0);
                    PAREnumerations.log("e", "", "timeSpent :: " + timeSpent);
                    String[] timeValues = timeSpent.split(":");
                    // The stored value must have three colon-separated numeric parts. A NULL or
                    // malformed value throws here, is logged, and leaves the row unchanged.
                    int dbSeconds = Integer.valueOf(timeValues[2]);
                    dbSeconds += seconds;
                    if (dbSeconds >= 60) {
                        dbSeconds -= 60;
                        minutes++;
                    }
                    int dbMinutes = Integer.valueOf(timeValues[1]);
                    dbMinutes += minutes;
                    if (dbMinutes >= 60) {
                        dbMinutes -= 60;
                        hours++;
                    }
                    int dbHours = Integer.valueOf(timeValues[0]);
                    dbHours += hours;
                    // The new total is written without zero padding. The reading methods pad it.
                    String newTime = dbHours + ":" + dbMinutes + ":" + dbSeconds;
                    ContentValues values = new ContentValues();
                    values.put("totalTimeSpent", newTime);
                    PAREnumerations.log("e", "", "totalTimeSpent :: " + newTime);
                    sqLiteDatabase.update("CheckItemInstances_Table", values, "CheckItemInstancesId = " + chkItemInstanceID, null);
                }
            }
            c1.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
    }

    //Calculations for Avg time per check
    public static String calculateAverageOfTime(String timeInHHmmss) {
        // The input is a list of HH:MM:SS values, each preceded by a space, so split[0] is the
        // empty text before the first space and the loop starts at 1. Worked example: " 00:01:00
        // 00:02:30" gives a total of 210 seconds over 2 entries, an average of 105 seconds, which
        // is returned as "00:01:45".
        String[] split = timeInHHmmss.split(" ");
        int hh = 0;
        int mm = 0;
        int ss = 0;
        for (int i = 1; i < split.length; i++) {
            String[] split1 = split[i].split(":");
            hh += Integer.parseInt(split1[0].trim());
            mm += Integer.parseInt(split1[1].trim());
            ss += Integer.parseInt(split1[2].trim());
        }
        // The divisor is the number of entries. An input with no entries gives 0 here and throws
        // ArithmeticException, which is why getAvgTimePerCheck only calls this method with a
        // non-empty string.
        int devider = split.length - 1;
        PAREnumerations.log("I", "avgPerCheck", "avgPerCheck totalTimes: " + devider);

        // Average over the total seconds so that remainders carry into the smaller units
        int avgSeconds = (hh * 3600 + mm * 60 + ss) / devider;
        // Integer division truncates, so any fraction of a second in the average is dropped before
        // the value is split back into hours, minutes and seconds.
        hh = avgSeconds / 3600;
        mm = (avgSeconds % 3600) / 60;
        ss = avgSeconds % 60;

        String hms = String.format("%02d:%02d:%02d", hh, mm, ss);
        return hms;
    }

    /**
     * Averages only checks with non-zero time. It gives "00:00:00" when none have time or there
     * are no rows. cursor1 is closed before the averaged value is returned.
     */
    public static String getAvgTimePerCheck(int checkListInstanceID) {
        SQLiteDatabase sqLiteDatabase = Global.partechDB.getWritableDatabase();
        PAREnumerations.log("I", "avgPerCheck", "avgPerCheck getAvgTimePerCheck");
        try {
            // Every row of the instance is read, including rows that the top-level filter would
            // hide elsewhere.
            String query = "SELECT totalTimeSpent FROM " + "CheckItemInstances_Table where ChecklistInstanceId =" + checkListInstanceID;
            Cursor cursor1 = sqLiteDatabase.rawQuery(query, new String[]{});
            PAREnumerations.log("I", "avgPerCheck", "avgPerCheck cursor.getCount : " + cursor1.getCount());
            String totalTimes = "";
            String avgTimePerCheck = "00:00:00";
            if (cursor1.getCount() > 0) {
                while (cursor1.moveToNext()) {
                    if (cursor1.getString(0).equalsIgnoreCase("00:00:00")) {
                        continue;
                    }
                    String[] newValues = cursor1.getString(0).split(":");
                    String totalTimeSpent = formateTime("" + newValues[0]) + ":" + formateTime("" + newValues[1]) + ":" + formateTime("" + newValues[2]);
                    // Each time is padded and prefixed with a space, producing the format
                    // calculateAverageOfTime expects. For example, two rows "0:1:0" and "0:2:30"
                    // build " 00:01:00 00:02:30".
                    totalTimes += (" " + totalTimeSpent);
                }
                PAREnumerations.log("I", "avgPerCheck", "avgPerCheck totalTimes: " + totalTimes);
                if (!totalTimes.isEmpty()) {
                    avgTimePerCheck = calculateAverageOfTime(totalTimes);
                }
                cursor1.close();
                return avgTimePerCheck;
            }
            cursor1.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return "00:00:00";
    }

    /**
     * Returns the sensor id as text, "0" when no row exists or the query fails. A NULL column
     * comes back as "0" through getInt.
     */
    public static String getSensorIDviaChkItemInstanceID(int chkItemInstanceID) {
        SQLiteDatabase sqLiteDatabase = Global.partechDB.getWritableDatabase();
        try {
            String query = "SELECT SensorId FROM " + "CheckItemInstances_Table where CheckItemInstancesId =" + chkItemInstanceID;
            Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{});
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                String sensorID = "" + cursor.getInt(0);
                cursor.close();
                return sensorID;
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return "0";
    }

    //This Method is for showing and hiding menu items from checkItemlist Screen
    public static boolean checkPointVisibilityByTagType(int checkListInstanceID, int tagType) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        try {
            // The result is true when at least one unobserved listed check has a checkpoint of the
            // given tag type. After the first match, the remaining rows are still iterated but no
            // more lookups are made.
            String query = "select CheckpointId, isObserved from CheckItemInstances_Table where ChecklistInstanceId = " + checkListInstanceID + " and (PicklistInstanceID = 0 or type = 7) and CheckItemId IN (select checkItem_ID from CheckItems_Table) order by sequence";
            Cursor cursor = database.rawQuery(query, new String[]{});
            boolean isAppeared = false;
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (!isAppeared) {
                        String checkPointId = cursor.getString(0);
                        if (!"0".equals(checkPointId) && cursor.getString(1).equalsIgnoreCase("No")) {
                            if (CheckPointTable.isTagType(checkPointId, tagType)) {
                                isAppeared = true;
                            }
                        }
                    }
                }
            }
            cursor.close();
            return isAppeared;
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return false;
    }

    /**
     * Returns true when any unobserved listed check has a checkpoint that has any tag at all.
     * Every row is looked up, even after a match.
     */
    public static boolean isHaveToShowCheckPointMenu(int checkListInstanceID) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        try {
            String query = "select CheckpointId, isObserved from CheckItemInstances_Table where ChecklistInstanceId = " + checkListInstanceID + " and (PicklistInstanceID = 0 or type = 7) and CheckItemId IN (select checkItem_ID from CheckItems_Table) order by sequence";
            Cursor cursor = database.rawQuery(query, new String[]{});
            boolean isAppeared = false;
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String checkPointId = cursor.getString(0);
                    if (!"0".equals(checkPointId) && cursor.getString(1).equalsIgnoreCase("No")) {
                        if (CheckPointTable.checkIsCheckPointHasTag("" + checkPointId)) {
                            isAppeared = true;
                        }
                    }
                }
            }
            cursor.close();
            return isAppeared;
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return false;
    }

    /**
     * Returns true when any child of the picklist has a checkpoint of the given tag type. Unlike
     * the checklist version, observed children count too.
     */
    public static boolean checkPointVisibilityByTagTypeForPickItems(int picklistInstanceID, int tagType) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        try {
            String query = "select CheckpointId from CheckItemInstances_Table where PicklistInstanceId = " + picklistInstanceID;
            Cursor cursor = database.rawQuery(query, new String[]{});
            boolean isAppeared = false;
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (!isAppeared) {
                        String checkPointId = cursor.getString(0);
                        if (!"0".equals(checkPointId)) {
                            if (CheckPointTable.isTagType(checkPointId, tagType)) {
                                isAppeared = true;
                            }
                        }
                    }
                }
            }
            cursor.close();
            return isAppeared;
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return false;
    }

    /**
     * Checks the picklist check's own checkpoint rather than its children. Any exception, for
     * instance when no checkpoint details come back, gives false.
     */
    public static boolean checkPointVisibilityByTagTypeForPickList(int picklistInstanceID, int tagType) {
        boolean isAppeared = false;

        try {
            if (CheckPointTable.isTagType("" + CheckPointTable.getDetailsOfCheckPointWhereCheckItemID(picklistInstanceID).getCheckpointID(), tagType)) {
                isAppeared = true;
            }
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
            isAppeared = false;
        }
        return isAppeared;
    }

    /**
     * Unless rfidStatus is NO_RFID, the result is true for any picklist that has at least one
     * child. With NO_RFID, it is true only when some child's checkpoint has a tag. A picklist with
     * no children gives false either way.
     */
    public static boolean isHaveToShowCheckPointMenuInPickList(int picklistInstanceID, String rfidStatus) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        try {
            String query = "select CheckpointId from CheckItemInstances_Table where PicklistInstanceId = " + picklistInstanceID;
            Cursor cursor = database.rawQuery(query, new String[]{});
            boolean isAppeared = false;
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String checkPointId = cursor.getString(0);
                    if (rfidStatus.equalsIgnoreCase("NO_RFID")) {
                        if (!"0".equals(checkPointId) && CheckPointTable.checkIsCheckPointHasTag("" + checkPointId)) {
                            isAppeared = true;
                        }
                    } else {
                        isAppeared = true;
                    }
                }
            }
            cursor.close();
            return isAppeared;
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return false;
    }

    /**
     * Returns the ReObserveSensorId as an Integer. The result is null when no row matches or the
     * query fails.
     */
    public static Integer getReObserveSensorIdViaCheckItemInstanceID(int checkItemInstanceID) {
        SQLiteDatabase sqLiteDatabase = Global.partechDB.getWritableDatabase();
        Integer reObserveSensorId = null;
        try {
            String query = "select ReObserveSensorId from CheckItemInstances_Table where CheckItemInstancesId = " + checkItemInstanceID;
            Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{});
            if (cursor.moveToNext()) {
                reObserveSensorId = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return reObserveSensorId;
    }

    /**
     * Text form of the same column: "" when no row matches or on error, and the number as text
     * otherwise.
     */
    public static String getReObserveSensorIdviaChkItemInstanceID(int chkItemInstanceID) {
        SQLiteDatabase sqLiteDatabase = Global.partechDB.getWritableDatabase();
        String reObserveSensorID = "";
        try {
            String query = "SELECT ReObserveSensorId FROM " + "CheckItemInstances_Table where CheckItemInstancesId =" + chkItemInstanceID;
            Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{});
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                reObserveSensorID = "" + cursor.getInt(0);
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return reObserveSensorID;
    }

    /**
     * Decides whether to open the GS1 scanner for a checklist. Only type 8 checks with entry check
     * type 2 and an identifier other than "-1" matter, taken in sequence order. The first one
     * already observed "Yes" without manual observation returns false. An unobserved one returns
     * false if the checklist's IsDataBarcodeScanned is 1, and otherwise sets the result to true.
     * The result is true only if no earlier row forced false.
     */
    public static boolean isHaveToOpenGS128Scanner(int checkListInstanceID) {
        SQLiteDatabase database = Global.partechDB.getWritableDatabase();
        try {
            String query = "select ApplicationIdentifier, isObserved,CheckItemInstancesId,EntryCheckType from CheckItemInstances_Table where ChecklistInstanceId = " + checkListInstanceID + " and type = 8 and CheckItemId IN (select checkItem_ID from CheckItems_Table) order by sequence";
            Cursor cursor = database.rawQuery(query, new String[]{});
            boolean isAppeared = false;
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String ai = cursor.getString(0);
                    // A NULL identifier makes ai null and this call throw. The exception is caught
                    // and the method returns false.
                    if(!ai.equalsIgnoreCase("-1") && cursor.getString(1).equalsIgnoreCase("Yes") && !ObservationTable.isCheckItemMannualObserverd(cursor.getInt(2), 8) && cursor.getInt(3) == 2){
                        cursor.close();
                        return  false;
                    }
                    // Rows observed with any status other than "Yes" or "No" match neither branch
                    // and do not affect the result.
                    if (!ai.equalsIgnoreCase("-1") && cursor.getString(1).equalsIgnoreCase("No") && cursor.getInt(3) == 2) {
                        // No scanner needed once the barcode data of this checklist has been captured
                        Cursor cursor1 = database.rawQuery("select IsDataBarcodeScanned from CheckListInstanceSet_Table where ID = " + checkListInstanceID, new String[]{});
                        if(cursor1.getCount() > 0 && cursor1.moveToNext()){
                            int isBarcodeCaptureForProcessNeeded = cursor1.getInt(0);
                            cursor1.close();
                            if(isBarcodeCaptureForProcessNeeded == 1){
                                // The outer cursor is closed before this return.
                                cursor.close();
                                return  false;
                            }
                            // isAppeared is set only when the checklist instance row exists. A
                            // missing instance row leaves the result unchanged for this check.
                            isAppeared = true;
                        }
                    }
                }
            }
            cursor.close();
            return isAppeared;
        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return false;
    }

    /**
     * Matches decoded GS1 elements against the barcode entry checks of the current checklist and
     * records an observation for every check each element matches. One element can fill several
     * checks. The result is true if anything matched. A null list returns false, and the
     * checklistInstanceID parameter is never read.
     */
    public static boolean findMatchForAIInChecklist(ArrayList<GS1Info> gs1Infos, int checkListInstanceID){

        // The candidate checks come from ChecklistItemActivity.allShowRecords. The call above
        // queries the checklist held in Global.checkListInstanceID and its returned map is not
        // used.
        getAllRecordsWhereChklistInstanceId(Global.checkListInstanceID);
        List<CheckItemInfo> allShowRecords = ChecklistItemActivity.allShowRecords;

        boolean isMatchesFound = false;
        if(gs1Infos != null) {
            for (GS1Info gs1Info : gs1Infos) {
                String entrderAI = gs1Info.getAI();
                // An AI containing "d" carries a variable decimal digit. "d" is replaced by the
                // number of digits after the '.' in the value. Example: AI "310d" with value
                // "12.345" gives index 2 and decimal 6 - 2 - 1 = 3, so the AI becomes "3103". A
                // value with no '.' gives index -1, so the whole length is used.
                if(entrderAI.contains("d")){
                    try {
                        entrderAI = entrderAI.replaceAll("d", "");
                        String dataWithoutFormat = gs1Info.getValue();
                        int index = dataWithoutFormat.indexOf('.');
                        int decimal = dataWithoutFormat.length() - index - 1;
                        entrderAI = entrderAI + decimal;
                    } catch (Exception e) {
                        entrderAI = entrderAI.replaceAll("d", "");
                    }
                }
                for (CheckItemInfo checkItemInfo : allShowRecords) {
                    // Only type 8 checks with entry check type 2 are candidates. Type and entry
                    // type come from the CheckItemInfo objects, as last refreshed.
                    if (checkItemInfo.getCheckItemType().equalsIgnoreCase("8") && checkItemInfo.getCheckItemEntryCheckType() == 2) {
                        String entryCheckAI = "" + checkItemInfo.getCheckItemEntryApplicationIdentifier();
                        PAREnumerations.log("d", "process BarCode Capture Data", "entryCheckAI : " + entrderAI + " = " + entryCheckAI);
                        // A check matches on an exact AI. A check set to NetWeight also accepts
                        // any AI containing "310" or "320". A check set to SerialBatch accepts the
                        // unmodified SerialNumber or BatchLot AI of the element.
                        if (entrderAI.equalsIgnoreCase(entryCheckAI) || (entryCheckAI.equalsIgnoreCase(GS1AI.NetWeight.getAI()) && (entrderAI.contains("310") || entrderAI.contains("320"))) || (entryCheckAI.equalsIgnoreCase(GS1AI.SerialBatch.getAI()) && ((gs1Info.getAI().equalsIgnoreCase(GS1AI.SerialNumber.getAI()) || gs1Info.getAI().equalsIgnoreCase(GS1AI.BatchLot.getAI()))))) {
                            //If we have a match for entered AI and the set entry AI for the element the update the observations.
                            String values = GS1Utill.validateFinalObs(gs1Info.getAI(), gs1Info.getValue(), entryCheckAI);
                            String notes = GS1Utill.getNotes(gs1Info.getValue(), entryCheckAI)+"";
                            ObservationTable.recordObservationForBarcodeEntryCheck(values, notes, checkItemInfo, 2, 5);
                            // The matched check is stored in Global.updatedCheckItem and then
                            // reloaded from the database, so the list entry reflects the
                            // observation just recorded.
                            Global.updatedCheckItem = checkItemInfo;
                            CheckItemInstancesTable.updateValues(Global.updatedCheckItem);
                            isMatchesFound = true;
                        }
                    }
                }
            }
        }
        // This is false when gs1Infos is null, empty, or no element matched any check.
        return isMatchesFound;
    }

}
