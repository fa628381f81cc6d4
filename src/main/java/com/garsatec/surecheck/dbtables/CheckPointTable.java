/*
 * Stores checkpoints received as JSON in CheckPoint_Table and their tags in CheckPointTags_Table,
 * and answers lookups across both tables through static methods. The sync path is
 * insertRecordInCheckPointTable. Inside one transaction it upserts each checkpoint, rebuilds that
 * checkpoint's tag rows through insertRecordsInCheckPointTagsTable, and then purges rows marked
 * deleted. Each checkpoint row carries a "tags" flag, "YesTag" or "NoTag", which the sync,
 * assignTagToCheckPoint and moveTagFromCheckPoint write and which checkIsCheckPointHasTag,
 * getCheckPointRFIDStatus and the non-admin count read. Every method opens the shared database
 * from Global.partechDB on its own, and the two count queries also read
 * Global.checkListInstanceID, so that value must be set before they are called.
 */
package com.garsatec.surecheck.dbtables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.dbtables.multilingual.CheckPointCultureTable;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own: every member is static and works directly on the database, and the
 * private constructor only writes a log line.
 */
public class CheckPointTable {

    private CheckPointTable() {
        PAREnumerations.log("d","","constructer");
    }

    /**
     * Insert record in CheckPoint_Table Dynamically
     *
     * @param checkitemsJSONArray: JSONArray of checkpoints
     */
    public static void insertRecordInCheckPointTable(JSONArray checkitemsJSONArray) {
        // One ContentValues instance is reused for every element, so it is cleared at the end of
        // each loop pass; otherwise a column set for one checkpoint would carry over into the next
        // one.
        ContentValues cv = new ContentValues();
        SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
        // Every upsert, tag rewrite and deletion in this call runs in a single transaction. It
        // commits only if setTransactionSuccessful is reached, so a JSONException from any element
        // makes endTransaction roll back the whole batch, including elements that were processed
        // earlier.
        databaseLocal.beginTransaction();

        try {
            DeviceConfigTable.getDeviceLocaleId();
            JSONObject element;
            for (int i = 0; i < checkitemsJSONArray.length(); i++) {
                // Id, Name, Description, IsDeleted and Revision must be present, or the getter
                // throws and the batch rolls back. PolicyId falls back to 0 when absent, and
                // ChkPointClassName is always stored as "0".
                element = checkitemsJSONArray.getJSONObject(i);

                cv.put("CheckpointID", element.getInt("Id"));
                cv.put("ChkPointName", element.getString("Name"));
                cv.put("Description", element.getString("Description"));
                cv.put("isDeleted", element.getString("IsDeleted"));
                cv.put("revision", element.getInt("Revision"));
                cv.put("policyID", element.optInt("PolicyId", 0));
                cv.put("ChkPointClassName", "0");

                //Delete previous records from CheckPointTags_Table
                databaseLocal.delete("CheckPointTags_Table", "checkPointId = " + element.getInt("Id"), null);

                /**
                 * Read Tags Array Object;
                 * a missing or non-array value marks the checkpoint as untagged
                 */
                try {
                    JSONArray tagsJSONArray = element.getJSONArray("Tags");
                    if (tagsJSONArray != null) {
                        for (int j = 0; j < tagsJSONArray.length(); j++) {
                            JSONObject tagElement = tagsJSONArray.getJSONObject(j);
                            // Tag rows are keyed by checkpoint id and IdType, and this
                            // checkpoint's old rows were deleted just above. So two tags with the
                            // same IdType in one array leave only the last one: [{IdType 1, Tag
                            // "A"}, {IdType 1, Tag "B"}] inserts "A" and then updates it to "B".
                            // Missing IdType becomes 0 and missing Tag becomes "0".
                            insertRecordsInCheckPointTagsTable(tagElement.optInt("IdType", 0), tagElement.optString("Tag", "0"), element.getInt("Id"), databaseLocal);
                        }
                        // An empty Tags array still gives "YesTag", because the flag is set after
                        // the loop whatever the number of tags.
                        cv.put("tags", "YesTag");
                    } else {
                        cv.put("tags", "NoTag");
                        PAREnumerations.log("v","department","null");
                    }
                } catch (Exception checkTag) {
                    cv.put("tags", "NoTag");
                }

                // Upsert step: update by CheckpointID first, and insert only when no row matched.
                // A checkpoint already stored is therefore overwritten with the incoming values,
                // revision included.
                if (databaseLocal.update("CheckPoint_Table", cv, "CheckpointID = " + element.getInt("Id"), null) == 0)
                    databaseLocal.insert("CheckPoint_Table", null, cv);


                cv.clear();
            }

            //Check the records isDeleted or not
            Cursor cursor = databaseLocal.rawQuery("SELECT CheckpointID FROM CheckPoint_Table where isDeleted = 'true'",new String[]{});
            // Runs once after all elements. Any row whose isDeleted text is exactly 'true',
            // whether it arrived in this batch or earlier, loses its tag rows and then its own
            // row. The tag rows are removed first, while their ids can still be read from the
            // cursor.
            if (cursor.getCount() > 0) {
                // remove the checkpoints from the tag table which are deleted from server.
                while (cursor.moveToNext())
                    databaseLocal.delete("CheckPointTags_Table","checkPointId = " + cursor.getInt(0), null);

                // delete the checkpoint from check point table which are deleted from server.
                databaseLocal.delete("CheckPoint_Table", "isdeleted = 'true'", null);
            }
            cursor.close();

            databaseLocal.setTransactionSuccessful();
        } catch (JSONException jsonException) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + jsonException);
        } finally {
            databaseLocal.endTransaction();
        }
    }

    /**
     * Check is the tagtype exist under this checkpoint or not
     *
     * @param pointID: checkpoint id
     * @param tagtype: tagtype of identified tag
     * @return bollan : if there checkpoint has same tag type then return true else return false
     */
    public static boolean isTagType(String pointID, int tagtype) {
        // Scans every idType stored for the checkpoint and stops at the first one equal to
        // tagtype; for example, rows with idType 1 and 3 and a tagtype of 3 give true on the
        // second row. Returns false when there are no rows or the query throws.
        boolean flag = false;
        try {
            SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
            Cursor cursor = databaseLocal.rawQuery("select idType from CheckPointTags_Table where CheckpointId = ?", new String[]{pointID});
            PAREnumerations.log("d","cursor", "cursor.count :: " + cursor.getCount());
            while (cursor.moveToNext()) {
                PAREnumerations.log("d","cursor.getInt(0)","cursor.getInt(0) :: " + cursor.getInt(0));
                if (cursor.getInt(0) == tagtype) {
                    flag = true;
                    break;
                }
            }
            cursor.close();
        } catch (Exception ex) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
        }
        return flag;
    }

    /**
     * Checking check point is assign to the tag or not
     *
     * @param checkPointID
     * @return true if the checkpoint is marked as tagged
     */
    public static boolean checkIsCheckPointHasTag(String checkPointID) {
        boolean flag = false;
        try {
            SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
            // Only the first matching row is looked at, because of the break. The result is true
            // only when tags equals "YesTag", ignoring case. No row, "NoTag", or a NULL value
            // (whose equalsIgnoreCase call throws and is caught) all give false.
            Cursor cursor = databaseLocal.rawQuery("select tags from CheckPoint_Table where CheckpointID = ?", new String[]{checkPointID});
            while (cursor.moveToNext()) {
                if (cursor.getString(0).equalsIgnoreCase("YesTag")) {
                    flag = true;
                }
                break;
            }
            cursor.close();
        } catch (Exception ex) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
        }
        return flag;
    }

    /**
     * Read record from the CheckPoint_Table and display all the values of the columns on debug view
     */
    public static void getRecordFromCheckPointTable() {
        // Debug helper: logs every column of every checkpoint row and changes nothing.
        SQLiteDatabase database = null;
        Cursor c1 = null;
        database = Global.partechDB.getWritableDatabase();
        try {
            c1 = database.rawQuery("SELECT CheckpointID, " +
                            "revision, " +
                            "Description, " +
                            "policyID, " +
                            "ChkPointName, " +
                            "isDeleted, " +
                            "ChkPointClassName, " +
                            "tags " +
                            "FROM CheckPoint_Table",
                    new String[]{});

            if (c1.getCount() >= 1) {
                while (c1.moveToNext()) {
                    PAREnumerations.log("v", "New Record", "****New Record****");
                    PAREnumerations.log("v", "CheckpointID", "" + c1.getInt(0));
                    PAREnumerations.log("v", "revision", "" + c1.getInt(1));
                    PAREnumerations.log("v", "Description", "" + c1.getString(2));
                    PAREnumerations.log("v", "policy_ID", "" + c1.getInt(3));
                    PAREnumerations.log("v", "ChkPointName", "" + c1.getString(4));
                    PAREnumerations.log("v", "isDeleted", "" + c1.getString(5));
                    PAREnumerations.log("v", "ChkPointClassName", "" + c1.getString(6));
                    PAREnumerations.log("v", "tags", "" + c1.getString(7));
                }
            }
            c1.close();
        } catch (Exception ex) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
        }
    }

    /**
     * Insert records in CheckPointTags_Table
     *
     * @param idtype
     * @param tag
     * @param checkpointID
     * @param databaseLocal
     */
    public static void insertRecordsInCheckPointTagsTable(int idtype, String tag, int checkpointID, SQLiteDatabase databaseLocal) {
        // Upserts one tag row keyed by checkpoint id and idType, so this path keeps at most one
        // tag per idType for a checkpoint. The caller passes in its open database, so the write
        // joins the caller's transaction.
        ContentValues cv = new ContentValues();
        cv.put("idType", idtype);
        cv.put("tag", tag);
        cv.put("checkPointId", checkpointID);

        if (databaseLocal.update("CheckPointTags_Table", cv, "checkPointId = " + checkpointID + " and idType = " + idtype, null) == 0)
            databaseLocal.insert("CheckPointTags_Table", null, cv);
        cv.clear();
    }

    /**
     * Read record from the CheckPointTags_Table and display all the values of the columns on debug view
     */
    public static void getRecordFromCheckPointTagsTable() {
        SQLiteDatabase database = null;
        Cursor c1 = null;
        database = Global.partechDB.getWritableDatabase();
        try {
            // Debug helper: logs every tag row and changes nothing.
            c1 = database.rawQuery("SELECT ID, " +
                            "idType, " +
                            "tag, " +
                            "checkPointId " +
                            "FROM CheckPointTags_Table",
                    new String[]{});
            if (c1.getCount() >= 1) {
                while (c1.moveToNext()) {
                    PAREnumerations.log("v", "New Record", "****New Record****");
                    PAREnumerations.log("v", "ID", "" + c1.getInt(0));
                    PAREnumerations.log("v", "idType", "" + c1.getInt(1));
                    PAREnumerations.log("v", "tag", "" + c1.getString(2));
                    PAREnumerations.log("v", "checkPointId", "" + c1.getInt(3));
                }
            }
            c1.close();
        } catch (Exception ex) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
        }
    }

    /**
     * get maximum revision
     */
    public static int getMaxRevision() {
        SQLiteDatabase database = null;
        Cursor c1 = null;
        database = Global.partechDB.getWritableDatabase();
        try {
            // The aggregate yields one row even when the table is empty. The method returns 0 only
            // when the query throws or no row comes back.
            c1 = database.rawQuery("SELECT max(revision) MAXREVISION FROM CheckPoint_Table",
                    new String[]{});
            if (c1.moveToNext()) {
                int revison = c1.getInt(0);
                c1.close();
                return revison;
            } else {
                c1.close();
            }
        } catch (Exception ex) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
        }
        return 0;
    }

    /**
     * get CheckPoint RFID Tag
     */
    public static String getCheckPointRFIDTag(String CheckpointID) {
        SQLiteDatabase database = null;
        Cursor c1 = null;
        database = Global.partechDB.getWritableDatabase();
        String tag = "";
        try {
            // When a checkpoint has tags of several idTypes, only the first row SQLite returns is
            // used. The result is "" when there is no tag row or the query fails.
            c1 = database.rawQuery("SELECT tag FROM CheckPointTags_Table where CheckpointID = ?",
                    new String[]{CheckpointID});
            if (c1.moveToNext()) {
                tag = c1.getString(0);
            }
            c1.close();
        } catch (Exception ex) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
        }
        return tag;
    }

    /**
     * get Details Of CheckPoint Where Tag
     *
     * @param tag
     * @param idType
     * @return CheckPointInfo, or null if no checkpoint has this tag
     */
    public static CheckPointInfo getDetailsOfCheckPointWhereTag(String tag, int idType) {

        SQLiteDatabase database = null;
        Cursor c1 = null;
        database = Global.partechDB.getWritableDatabase();
        CheckPointInfo checkPointInfo;

        try {
            // Finds the checkpoint whose tag row matches both the idType and the exact tag text,
            // and returns only the first match. Its name comes from CheckPointCultureTable by id,
            // not from the ChkPointName column. Returns null when nothing matches or the query
            // throws.
            c1 = database.rawQuery("SELECT T1.CheckpointID, T1.ChkPointName, T2. tag FROM CheckPoint_Table T1, CheckPointTags_Table T2 where T2.idType = " + idType + " AND T1.CheckpointID = T2.checkPointId AND T2.idType = " + idType + " AND T2.tag = ?",
                    new String[]{tag});

            while (c1.moveToNext()) {
                checkPointInfo = new CheckPointInfo();
                checkPointInfo.setCheckpointID(c1.getInt(0));
                checkPointInfo.setChkPointName(CheckPointCultureTable.getNameFromCheckPointCultureTableViaID("" + c1.getInt(0)));
                checkPointInfo.setTag(c1.getString(2));

                c1.close();
                return checkPointInfo;

            }
            c1.close();
        } catch (Exception ex) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
        }
        return null;
    }

    /**
     * get DetailsOf Check Point and Tag Where CheckItemID
     *
     * @param CheckItemID: CheckItemID
     * @return CheckPointInfo: CheckPointInfo
     */
    public static CheckPointInfo getDetailsOfCheckPointWhereCheckItemID(int CheckItemID) {
        SQLiteDatabase database = null;
        Cursor c1 = null;
        database = Global.partechDB.getWritableDatabase();
        CheckPointInfo checkPointInfo;
        try {
            // Resolves a check item instance to its checkpoint. The tag comes from
            // getCheckPointRFIDTag, so it is the first tag of any idType, or "" when the
            // checkpoint has none. Returns null when the instance has no matching checkpoint.
            c1 = database.rawQuery("SELECT T1.CheckpointID, T1.ChkPointName FROM CheckPoint_Table T1, CheckItemInstances_Table T2 where T1.CheckpointID = T2.CheckpointId and T2.CheckItemInstancesId = " + CheckItemID,
                    new String[]{});

            while (c1.moveToNext()) {
                checkPointInfo = new CheckPointInfo();
                checkPointInfo.setCheckpointID(c1.getInt(0));
                checkPointInfo.setChkPointName(CheckPointCultureTable.getNameFromCheckPointCultureTableViaID("" + c1.getInt(0)));
                checkPointInfo.setTag(getCheckPointRFIDTag("" + c1.getInt(0)));

                PAREnumerations.log("I", "getDetailsOfCheckPointWhereCheckItemID", "setCheckpointID :: " + checkPointInfo.getCheckpointID());
                PAREnumerations.log("I", "getDetailsOfCheckPointWhereCheckItemID", "getChkPointName :: " + checkPointInfo.getChkPointName());
                PAREnumerations.log("I", "getDetailsOfCheckPointWhereCheckItemID", "getTag :: " + checkPointInfo.getTag());
                c1.close();
                return checkPointInfo;
            }
            c1.close();
        } catch (Exception ex) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
        }
        return null;
    }

    /**
     * Assign new tag to the checkpoint
     *
     * @param idtype:       TagType
     * @param tag:          RFIDNumber
     * @param checkPointID: CheckPointID
     */
    public static void assignTagToCheckPoint(int idtype, String tag, String checkPointID) {
        SQLiteDatabase database = null;
        database = Global.partechDB.getWritableDatabase();

        ContentValues cv = new ContentValues();
        try {
            cv.put("idType", idtype);
            cv.put("tag", tag);
            cv.put("checkPointId", checkPointID);

            // Replaces the tag of this checkpoint and idType, or adds it, and then flags the
            // checkpoint "YesTag". If no checkpoint row has this id, the tag row is still written
            // and the flag update simply matches nothing.
            if (database.update("CheckPointTags_Table", cv, "checkPointId = ? and idType = " + idtype, new String[]{checkPointID}) == 0)
                database.insert("CheckPointTags_Table", null, cv);

            cv.clear();

            //Update flag in Checkpoint table
            cv.put("tags", "YesTag");
            database.update("CheckPoint_Table", cv, "CheckpointID = ?", new String[]{checkPointID});
            cv.clear();
        } catch (Exception ex) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
        }
    }

    /**
     * move Tag from one checkpoint to another
     *
     * @param sourcecheckpointID
     * @param destinationcheckpointID
     */
    public static void moveTagFromCheckPoint(String sourcecheckpointID, String destinationcheckpointID) {
        SQLiteDatabase database = null;
        database = Global.partechDB.getWritableDatabase();
        ContentValues cv = new ContentValues();
        try {
            //Delete previous assigned tag to destination checkpoint
            database.delete("CheckPointTags_Table", "checkPointId = ?", new String[]{destinationcheckpointID});

            cv.put("checkPointId", destinationcheckpointID);
            database.update("CheckPointTags_Table", cv, "checkPointId = ?", new String[]{sourcecheckpointID});
            cv.clear();

            //Update flag in source checkpoint
            cv.put("tags", "NoTag");
            database.update("CheckPoint_Table", cv, "CheckpointID = ?", new String[]{sourcecheckpointID});
            cv.clear();
            //Update flag in destination checkpoint
            cv.put("tags", "YesTag");
            database.update("CheckPoint_Table", cv, "CheckpointID = ?", new String[]{destinationcheckpointID});
            cv.clear();
        } catch (Exception ex) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
        }
    }

    /**
     * get tag status
     *
     * @param CheckpointID
     * @param isDigital
     * @return CONFIRM_RFID, EMPTY_RFID, ASGN_RFID or NO_RFID
     */
    public static String getCheckPointRFIDStatus(String CheckpointID, int isDigital) {
        SQLiteDatabase database = null;
        Cursor c1 = null;
        database = Global.partechDB.getWritableDatabase();
        try {
            // The checks run in this order. An unknown checkpoint gives NO_RFID. If it exists,
            // isDigital == 1 gives CONFIRM_RFID whatever the flag says. Otherwise "NoTag" gives
            // EMPTY_RFID and "YesTag" gives ASGN_RFID. Any other flag value, or an exception,
            // falls through to NO_RFID. For example, a row with tags "YesTag" and isDigital 0
            // returns ASGN_RFID.
            c1 = database.rawQuery("SELECT tags FROM CheckPoint_Table where CheckpointID = ?",
                    new String[]{CheckpointID});
            if (c1.getCount() > 0) {
                if (c1.moveToNext()) {
                    if (isDigital == 1) {
                        c1.close();
                        return "CONFIRM_RFID";
                    }
                    if ("NoTag".equals(c1.getString(0))) {
                        c1.close();
                        return "EMPTY_RFID";
                    } else if ("YesTag".equals(c1.getString(0))) {
                        c1.close();
                        return "ASGN_RFID";
                    }
                }
            } else {
                c1.close();
                return "NO_RFID";
            }
        } catch (Exception ex) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
        }
        return "NO_RFID";
    }

    /**
     * get Checks Count With Checkpoint Assign T oNon Admin User
     *
     * @return number of checks whose checkpoint is tagged
     */
    public static int getChecksCountWithCheckpointAssignToNonAdminUser() {
        SQLiteDatabase database = null;
        Cursor c1 = null;
        database = Global.partechDB.getWritableDatabase();
        int checkItemsCount = 0;
        try {
            // Counts the check item instances of the current checklist instance that have a
            // nonzero checkpoint flagged "YesTag". count(*) returns one row, so the loop reads it
            // once. The result stays 0 if the query throws.
            String Query = "select count(*) from CheckItemInstances_Table T1, CheckPoint_Table T2 where T1.CheckListInstanceId = "
                    + Global.checkListInstanceID + " and T1.CheckpointId != 0 and T2. CheckpointID = T1.CheckpointId and T2.tags = 'YesTag'";
            c1 = database.rawQuery(Query,
                    new String[]{});

            while (c1.moveToNext()) {
                checkItemsCount = c1.getInt(0);
            }
            c1.close();
        } catch (Exception ex) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
        }
        return checkItemsCount;
    }

    /**
     * get Checks Count With Checkpoint Assign To Admin User
     *
     * @return number of checks that have a checkpoint
     */
    public static int getChecksCountWithCheckpointAssignToAdminUser() {
        SQLiteDatabase database = null;
        Cursor c1 = null;
        database = Global.partechDB.getWritableDatabase();
        int checkItemsCount = 0;
        try {
            // Same count as the non-admin version but without the join or the tag condition, so
            // every instance with a nonzero checkpoint counts, tagged or not.
            String Query = "select count(*) from CheckItemInstances_Table T1 where T1.CheckListInstanceId = "
                    + Global.checkListInstanceID + " and T1.CheckpointId != 0";
            c1 = database.rawQuery(Query,
                    new String[]{});

            while (c1.moveToNext()) {
                checkItemsCount = c1.getInt(0);
            }
            c1.close();
        } catch (Exception ex) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
        }
        return checkItemsCount;
    }

    /**
     * checkPointVisibilityOfSingleCheckByTagType
     * @param checkPointID CheckPointInstanceID
     * @param tagType CheckItem's TagType
     * @return return true if CheckPoint has same tagtype else return false
     */
    public static boolean checkPointVisibilityOfSingleCheckByTagType(int checkPointID,int tagType) {

        // Logs the inputs and Global.checkItemID for tracing only; they do not affect the result.
        PAREnumerations.log("v","checkPointId",""+ checkPointID);
        PAREnumerations.log("v","Global.checkItemID",""+ Global.checkItemID);

        SQLiteDatabase databaseLocal;
        try {
            databaseLocal = Global.partechDB.getWritableDatabase();
            // Unlike isTagType, which scans in Java, this filters on both checkpoint id and idType
            // in SQL. It is true as soon as one such tag row exists, and false on no match or on
            // an exception.
            Cursor cursor = databaseLocal.rawQuery("select idType from CheckPointTags_Table where "
                    + "checkPointId = " + checkPointID + " and idType = " + tagType, new String[]{});

            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception ex) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
        }
        return false;
    }
}
