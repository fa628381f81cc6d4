/*
 * Defines an on-device SQLite schema of more than forty tables, covering checklists, check items
 * and their instances, observations and images, users, departments, sync caches and per-culture
 * text, and manages it through Android's SQLiteOpenHelper. Table names and their CREATE and DROP
 * statements are kept as string constants. onCreate runs every CREATE, and onUpgrade runs
 * dropDBTables and then onCreate, so any version change rebuilds an empty schema. clearDataBase
 * and resetDataBase empty tables on the writable database; they differ in which tables they keep
 * and in whether failures are caught.
 */
package com.garsatec.surecheck;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garsatec.surecheck.dbtables.ObservationImagesTable;
import com.garsatec.surecheck.util.PAREnumerations;

/**
 * Database access object for the main database
 */




public class PARDBHelper extends SQLiteOpenHelper {

    /**
     * File name passed to SQLiteOpenHelper; Android keeps it in the app's private databases
     * folder, so changing it makes the app start on a new, empty file and leaves the old one in
     * place.
     */
    static final String DATABASE_NAME = "par_surecheck.db";
    /**
     * Schema version compared with the one stored in the file. Raising it makes the next
     * getWritableDatabase call run onUpgrade, which drops and recreates every table, so every
     * installed device loses all local rows, including observations not yet uploaded. Lowering it
     * is not handled here, so the base class's downgrade handling applies.
     */
    private static final int DATABASE_VERSION = 15;
    /**
     * Table name constants used by the delete and update calls below. The CREATE and DROP strings
     * spell the same names again as literals, so renaming a table means changing its constant and
     * both statements together, or the deletes will address a table that does not exist.
     */
    public static final String PROVISIONING_TABLE = "Provisioning_Table";
    public static final String DEVICE_CONFIG_TABLE = "DeviceConfig_Table";
    public static final String CONFIGURATION_TABLE = "Configuration_Table";
    public static final String SESSION_TABLE = "Session_Table";
    public static final String DEPARTMENTS_TABLE = "Departments_Table";
    public static final String USER_TABLE = "User_Table";
    public static final String USER_ROLES_TABLE = "UserRoles_Table";
    public static final String USER_DEPARTMENTS_TABLE = "UserDepartments_Table";
    public static final String CHECK_LIST_TABLE = "Checklist_Table";
    public static final String CHECK_LIST_DEPT_TABLE = "Checklist_Dept";
    public static final String CHECK_ITEMS_TABLE = "CheckItems_Table";
    public static final String CHECK_POINT_TABLE = "CheckPoint_Table";
    public static final String CORRECTIVE_ACTIONS_TABLE = "CorrectiveActions_Table";
    public static final String ACTIONGROUP_TABLE = "ActionGroup_Table";
    public static final String OBSERVATION_ACTIONS_TABLE = "Observation_Actions_Table";
    public static final String POLICY_TABLE = "Policy_Table";
    public static final String VIOLATION_CONDITION_ACTIONS_TABLE = "ViolationCondition_Actions_Table ";
    public static final String VIOLATION_CONDITION_INSTANCES_TABLE = "ViolationConditionInstances_Table";
    public static final String CHECK_ITEM_INSTANCES_TABLE = "CheckItemInstances_Table";
    public static final String CHECK_LIST_INSTANCE_SET_TABLE = "CheckListInstanceSet_Table";
    public static final String LOGGER_TABLE = "Logger_Table";
    public static final String OBSERVATION_TABLE = "Observation_Table";
    public static final String OBSERVATION_IMAGES_TABLE = "Observation_Images_Table";
    public static final String CLEAR_EVENT_LOG_TABLE = "ClearEventLog_Table";
    public static final String LOCAL_NOTIFICATION_TABLE = "LocalNotification_Table";
    public static final String CHECK_POINT_ID_ENTITIES_TABLE = "CheckpointIdentities_Table";
    public static final String CHECK_POINT_TAGS_TABLE = "CheckPointTags_Table";

    /**
     * Tables from here down to the culture tables hold device-side records: RFID tag assignments
     * and moves, off-the-floor marks, sync status, the client-to-server id caches, measurement
     * history and the altitude lookup.
     */
    public static final String CHECK_POINT_ASSIGN_RFID_TAG_TABLE = "CheckpointAssignRFIDTag";
    public static final String CHECK_POINT_MOVE_RFID_TAG_TABLE = "CheckpointMoveRFIDTag_Table";
    public static final String CHECK_POINT_ASSIGN_TO_CHECK_TABLE = "CheckpointAssignToCheck_Table";
    public static final String PRODUCT_LOOKUP_TABLE = "ProductLookUp_Table ";
    public static final String MARK_CHECK_ITEM_OFF_THE_FLOOR_TABLE = "MarkCheckItemOffTheFloor_Table";
    public static final String WEB_SERVICES_STATUS_TABLE = "WebServicesStatus_Table";
    public static final String CACHE_CHECK_LIST_INSTANCE_SET_TABLE = "CacheCheckListInstanceSet_Table";
    public static final String CACHE_CHECK_ITEM_INSTANCES_TABLE = "CacheCheckItemInstances_Table";
    public static final String CACHE_VIOLATION_CONDITION_INSTANCES_TABLE = "CacheViolationConditionInstances_Table";
    public static final String MEASUREMENT_HISTORY_TABLE = "Measurement_History_Table";
    public static final String BOILING_POINT_OF_WATER_PER_ALTITUDE_TABLE = "BoilingPointofWaterPerAltitude_Table";
    public static final String ACTIONGROUP_CULTURE_TABLE = "ActionGroup_CultureTable";
    public static final String CHECKITEMS_CULTURE_TABLE = "CheckItems_CultureTable";
    public static final String CHOICE_CULTURE_TABLE = "Choice_CultureTable";
    public static final String PICKLISTS_CULTURE_TABLE = "PickLists_CultureTable";
    public static final String CHECKLIST_CULTURE_TABLE = "Checklist_CultureTable";
    public static final String CHECKPOINT_CULTURE_TABLE = "CheckPoint_CultureTable";
    public static final String CORRECTIVE_ACTIONS_CULTURE_TABLE = "CorrectiveActions_CultureTable";
    public static final String DEPARTMENTS_CULTURE_TABLE = "Departments_CultureTable";
    public static final String POLICY_CULTURE_TABLE = "Policy_CultureTable";
    public static final String CULTURE_DOWNLOADED_STATUS_TABLE = "CultureDownloadedStatus_Table";
    public static final String CULTURE_DEVICE_CONFIG_TABLE = "CultureDeviceConfig_Table";


    /**
     * Only stores the name and version; no file is opened here. The database is created or
     * upgraded lazily, on the first getWritableDatabase or getReadableDatabase call made through
     * this helper.
     */
    public PARDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called by SQLiteOpenHelper only when the file has no schema yet, and by onUpgrade after the
     * drop. None of the CREATE statements use IF NOT EXISTS, so running this while any table still
     * exists throws. No statement declares a foreign key, so the order of creation is free. Each
     * table created here needs a matching line in dropDBTables, or an upgrade would try to create
     * it a second time and fail.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_PROVISIONING_TABLE);
        db.execSQL(CREATE_DEVICE_CONFIG_TABLE);
        db.execSQL(CREATE_DEPARTMENTS_TABLE);
        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_USER_DEPARTMENTS_TABLE);
        db.execSQL(CREATE_CHECK_LIST_TABLE);
        db.execSQL(CREATE_CHECK_LIST_DEPT_TABLE);
        db.execSQL(CREATE_CHECK_ITEMS_TABLE);
        db.execSQL(CREATE_CHECK_POINT_TABLE);
        db.execSQL(CREATE_CHECK_POINT_TAGS_TABLE);
        db.execSQL(CREATE_CORRECTIVE_ACTIONS_TABLE);
        db.execSQL(CREATE_ACTIONGROUP_TABLE);
        db.execSQL(CREATE_POLICY_TABLE);
        db.execSQL(CREATE_VIOLATION_CONDITION_INSTANCES_TABLE);
        db.execSQL(CREATE_CHECK_ITEM_INSTANCES_TABLE);
        db.execSQL(CREATE_CHECK_LIST_INSTANCE_SET_TABLE);
        db.execSQL(CREATE_LOGGER_TABLE);
        db.execSQL(CREATE_OBSERVATION_TABLE);
        db.execSQL(CREATE_OBSERVATION_IMAGES_TABLE);
        db.execSQL(CREATE_CLEAR_EVENT_LOG_TABLE);
        db.execSQL(CREATE_LOCAL_NOTIFICATION_TABLE);
        db.execSQL(CREATE_CHECK_POINT_ASSIGN_RFID_TAG_TABLE);
        db.execSQL(CREATE_CHECK_POINT_MOVE_RFID_TAG_TABLE);
        db.execSQL(CREATE_CHECK_POINT_ASSIGN_TO_CHECK_TABLE);
        db.execSQL(CREATE_PRODUCT_LOOKUP_TABLE);
        db.execSQL(CREATE_MARK_CHECK_ITEM_OFF_THE_FLOOR_TABLE);
        db.execSQL(CREATE_WEB_SERVICES_STATUS_TABLE);
        db.execSQL(CREATE_CACHE_CHECK_LIST_INSTANCE_SET_TABLE);
        db.execSQL(CREATE_CACHE_CHECK_ITEM_INSTANCES_TABLE);
        db.execSQL(CREATE_CACHE_VIOLATION_CONDITION_INSTANCES_TABLE);
        db.execSQL(CREATE_MEASUREMENT_HISTORY_TABLE);
        db.execSQL(CREATE_BOILING_POINT_OF_WATER_PER_ALTITUDE_TABLE);
        db.execSQL(CREATE_ACTIONGROUP_CULTURE_TABLE);
        db.execSQL(CREATE_CHECKITEMS_CULTURE_TABLE);
        db.execSQL(CREATE_CHOICE_CULTURE_TABLE);
        db.execSQL(CREATE_PICKLISTS_CULTURE_TABLE);
        db.execSQL(CREATE_CHECKLIST_CULTURE_TABLE);
        db.execSQL(CREATE_CHECKPOINT_CULTURE_TABLE);
        db.execSQL(CREATE_CORRECTIVE_ACTIONS_CULTURE_TABLE);
        db.execSQL(CREATE_DEPARTMENTS_CULTURE_TABLE);
        db.execSQL(CREATE_POLICY_CULTURE_TABLE);
        db.execSQL(CREATE_CULTURE_DOWNLOADED_STATUS_TABLE);
        db.execSQL(CREATE_CULTURE_DEVICE_CONFIG_TABLE);
    }


    /**
     * Ignores oldVersion and newVersion: every upgrade, from any version, drops all tables and
     * recreates them empty. No data migrates. Dropping must come first because the CREATE
     * statements fail on tables that already exist.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PAREnumerations.log("v", "PARDBHelper::","onUpgrade");
        dropDBTables(db);
        onCreate(db);
    }


    /**
     * CREATE statements run by onCreate. SQLite maps declared types by affinity, so varchar and
     * nvarchar columns act as TEXT, double as REAL and NUMERIC as numeric. Tables with INTEGER
     * PRIMARY KEY get that column as the rowid and reject duplicates. Tables without a primary
     * key, such as the instance tables, accept the same id any number of times.
     */
    public static final String CREATE_PROVISIONING_TABLE = "CREATE TABLE Provisioning_Table (Seq INTEGER PRIMARY KEY, URL TEXT)";
    /**
     * One wide row of device settings: sync intervals, locale and unit formats, login and image
     * options, barcode switches and remote maintenance flags. clearDataBase keeps this table and
     * resetDataBase empties it.
     */
    public static final String CREATE_DEVICE_CONFIG_TABLE = "CREATE TABLE DeviceConfig_Table (Checkupdates_Minutes NUMERIC, Enabledsensors_ID NUMERIC, Error TEXT, Id INTEGER PRIMARY KEY, Location_Id NUMERIC, Location_Name TEXT, Name TEXT, Probe_Configs TEXT, Sendupdates_Minutes NUMERIC, CountUnit INTEGER, DateFormat INTEGER, DecimalSeparator INTEGER, DisplayName varchar, DeviceLocale_Id INTEGER, LanguageCode varchar, LanguageCultureCode varchar, LengthUnit INTEGER, TemperatureUnit INTEGER, TimeFormat INTEGER, UnitStandard INTEGER, WeekStartDay INTEGER, WeightUnit INTEGER,MobileAutoLogout INTEGER,AuthenticationMode INTEGER , AutoReobserveEnabled INTEGER, DisableWeightMeasurementUnitSelection INTEGER, WeightCheckScanningEnabled INTEGER, PLUAtChecklistLevelEnabled INTEGER,ImageNotesEnabled INTEGER,JpgQualityFactor INTEGER,MaxImageNotesPixelDimension INTEGER,MaxImageNotesPerCheck INTEGER, BarCodeAsEntryCheckEnabled INTEGER,LogServerURL String,RepairConfig INTEGER,ResetDB INTEGER,SendDB INTEGER,SendLog INTEGER,Verbosity String,dataBarcodeEnabled INTEGER)";
    public static final String CREATE_DEPARTMENTS_TABLE = "CREATE TABLE Departments_Table (dept_Id INTEGER PRIMARY KEY, dept_Name TEXT, description TEXT, isdeleted TEXT, revision NUMERIC)";
    public static final String CREATE_USER_TABLE = "CREATE TABLE User_Table (IsPda_Admin NUMERIC, Pin varchar, Last_Name TEXT, First_Name TEXT, Revision NUMERIC, Name NUMERIC, Isdeleted TEXT, Id INTEGER PRIMARY KEY, Description TEXT, DeptId varchar, RolesId varchar,CultureCodeID INTEGER )";
    public static final String CREATE_USER_DEPARTMENTS_TABLE = "CREATE TABLE UserDepartments_Table (dept_ID integer, user_ID integer)";
    public static final String CREATE_CHECK_LIST_TABLE = "CREATE TABLE Checklist_Table (isShowSummaryScreen TEXT, revision NUMERIC, isDeleted TEXT, description TEXT, checklist_ID integer PRIMARY KEY, checklist_Name varchar, deptId varchar,isproductlookup INTEGER, confirmProductLookup INTEGER)";
    public static final String CREATE_CHECK_LIST_DEPT_TABLE = "CREATE TABLE Checklist_Dept (chklistID integer, deptID integer)";
    public static final String CREATE_CHECK_ITEMS_TABLE = "CREATE TABLE CheckItems_Table (revision NUMERIC, isHACCP TEXT, description TEXT, isDeleted TEXT, checkItem_ID INTEGER PRIMARY KEY, checkItem_Name TEXT, check_Type TEXT, check_IconName TEXT, policy_ID NUMERIC, isproductlookup INTEGER, sensorid NUMERIC, UnitID INTEGER)";
    public static final String CREATE_CHECK_POINT_TABLE = "CREATE TABLE CheckPoint_Table (CheckpointID INTEGER PRIMARY KEY, Description TEXT, isDeleted varchar, ChkPointName TEXT, revision INTEGER, policyID INTEGER, tags TEXT, ChkPointClassName nvarchar)";
    /**
     * AUTOINCREMENT means SQLite records the highest ID it has issued, so IDs are not reused after
     * deletes. clearDataBase removes rows but does not reset that counter; only dropping the table
     * in onUpgrade does.
     */
    public static final String CREATE_CHECK_POINT_TAGS_TABLE = "CREATE TABLE CheckPointTags_Table (ID INTEGER PRIMARY KEY AUTOINCREMENT, idType NUMERIC, tag nvarchar, checkPointId Integer)";
    public static final String CREATE_CORRECTIVE_ACTIONS_TABLE = "CREATE TABLE CorrectiveActions_Table (action_ID integer PRIMARY KEY, action_Name varchar, description varchar, isDeleted varchar, revision NUMERIC)";
    public static final String CREATE_ACTIONGROUP_TABLE = "CREATE TABLE ActionGroup_Table (group_ID integer PRIMARY KEY, group_Name varchar, description varchar, action_ID TEXT, revision NUMERIC, isDeleted varchar)";
    public static final String CREATE_POLICY_TABLE = "CREATE TABLE Policy_Table (policy_ID integer PRIMARY KEY, policy_Name varchar NOT NULL, revision NUMERIC, PolicyDetailDescription NVARCHAR, isDeleted varchar)";
    /**
     * No primary key, so the same instance id can appear more than once. Client and server ids sit
     * side by side in ClientViolationConditionInstanceID and ServerID for matching against the
     * cache tables.
     */
    public static final String CREATE_VIOLATION_CONDITION_INSTANCES_TABLE = "CREATE TABLE ViolationConditionInstances_Table (ViolationConditionInstancesId INTEGER, Abs TEXT, CheckItemInstanceId TEXT, ChoiceId TEXT, CorrectiveActionGroupId TEXT, Max double, Min double, OperatorId TEXT, Sequence TEXT, Type TEXT, ClientViolationConditionInstanceID INTEGER, strCorrectiveActionId varchar, measurementUnitID Integer, ServerID INTEGER)";
    /**
     * Column defaults fill rows inserted without them: ServerID becomes null, totalTimeSpent
     * becomes '00:00:00' and ApplicationIdentifier becomes '-1'. Any reader that tests for these
     * exact strings depends on inserts leaving those columns out.
     */
    public static final String CREATE_CHECK_ITEM_INSTANCES_TABLE = "CREATE TABLE CheckItemInstances_Table (CheckItemInstancesId INTEGER, CheckItemId TEXT, ChecklistInstanceId TEXT, CheckpointId TEXT, IsHACCP NUMERIC, IsRequired NUMERIC, MeasurementUnitId TEXT, PicklistInstanceId TEXT, PolicyId TEXT, SensorId TEXT, Sequence NUMERIC, Type TEXT, ClientCheckItemInstanceId INTEGER, isObserved varchar, isIdentified INTEGER, isNPA Integer,revision NUMERIC,AllowOffTheFloor NUMERIC,IsOffTheFloor NUMERIC, EntryCheckType INTEGER, MinEntryCheckLength INTEGER, MaxEntryCheckLength INTEGER,ServerID varchar DEFAULT (null), totalTimeSpent varchar default ('00:00:00'),ReObserveSensorId INTEGER,ApplicationIdentifier varchar default ('-1'))";
    /**
     * Defaults apply when an insert omits the column: startedAt becomes the text 'not started' and
     * IsDataBarcodeScanned becomes 0. ID is not a key, so duplicates are not rejected.
     */
    public static final String CREATE_CHECK_LIST_INSTANCE_SET_TABLE = "CREATE TABLE CheckListInstanceSet_Table (ID INTEGER, chkListID INTEGER, type TEXT, IsClientRespawn NUMERIC, isSOD NUMERIC, isEOD NUMERIC, endTime TEXT, startTime TEXT, isProcess NUMERIC, isDeleted NUMERIC, isAlrtS NUMERIC, isAlrtE NUMERIC, reqChecks NUMERIC, revision NUMERIC, alertMinutes TEXT, compExp NUMERIC, dueDateTime varchar, percentComplete Integer, ClientChecklistInstanceID INTEGER, totalTimeSpent varchar, regeneratedFromId INTEGER, isTemplate INTEGER, ServerID INTEGER, startedAt varchar default ('not started'),ProductID INTEGER,IsDataBarcodeScanned NUMERIC default (0))";
    public static final String CREATE_LOGGER_TABLE = "CREATE TABLE Logger_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT, log_Description varchar, device_ID varchar, date_Time varchar , webServiceStatus varchar,Message varchar)";
    /**
     * Each observation records the client ids of its checklist and check item instances together
     * with the server ids cached at the time. isUploaded is compared with the text 'Yes' by
     * clearDataBase, so uploaded rows must store exactly that value to be purged.
     */
    public static final String CREATE_OBSERVATION_TABLE = "CREATE TABLE Observation_Table (observationID INTEGER PRIMARY KEY AUTOINCREMENT, observationType NUMERIC, observationValue varchar, obervationTime varchar, choiceItems varchar, chkListInstanceID Integer, identified varchar, isDeleted varchar, chkListID Integer, chkItemID Integer, isRecovery varchar, isReobserved varchar, locationID Integer, logicalDevID varchar, measurementUnitID varchar, pickListItemID varchar, notes varchar, previousObsID Integer, productCodeID Integer, userID Integer, actionID nvarchar, violationConditionInstanceID NUMERIC, chkItemInstanceID Integer, isUploaded varchar, privobsid nvarchar, noProductAvailable Integer , entryCheck varchar, isManualObserved Integer, checkItemInst_ServerID varchar DEFAULT (null) , violationCondInst_ServerID INTEGER, pickListInst_ServerID varchar DEFAULT (null), usedSensor Integer DEFAULT (0),SensorId Integer DEFAULT (0), FollowUpTypeId INTEGER, ChecklistId INTEGER, ChecklistInstanceId INTEGER, ObservationSourceId INTEGER)";
    /**
     * imageRawData is NOT NULL, so inserting an image row without its bytes fails. Rows point to
     * observations through observationID and to check item instances through both client and
     * server ids.
     */
    public static final String CREATE_OBSERVATION_IMAGES_TABLE = "CREATE TABLE Observation_Images_Table (imageID INTEGER PRIMARY KEY AUTOINCREMENT, privImageid nvarchar, imageRawData BLOB not null, imagesCapturedTime varchar, isUploaded varchar, observationID INTEGER, imageTitle varchar,checkItemInstID INTEGER,checkItemInst_ServerID String)";
    public static final String CREATE_CLEAR_EVENT_LOG_TABLE = "CREATE TABLE ClearEventLog_Table (lastClearDate nvarchar, lastSyncDate varchar)";
    public static final String CREATE_LOCAL_NOTIFICATION_TABLE = "CREATE TABLE LocalNotification_Table (id INTEGER PRIMARY KEY AUTOINCREMENT, checkListInsatnceID INTEGER, alertTime varchar, status varchar,checkListName varchar, isAlertSnooze INTEGER)";
    public static final String CREATE_CHECK_POINT_ASSIGN_RFID_TAG_TABLE = "CREATE TABLE CheckpointAssignRFIDTag (chkPointId INTEGER, locationID INTEGER, tag TEXT, userID INTEGER,configDevID INTEGER , currentDeviceLocaleId INTEGER, IdType INTEGER)";
    public static final String CREATE_CHECK_POINT_MOVE_RFID_TAG_TABLE = "CREATE TABLE CheckpointMoveRFIDTag_Table (destChkPointID TEXT, deviceID TEXT, userID INTEGER, locationID INTEGER, sourceChkPointID INTEGER , currentDeviceLocaleId INTEGER, IdType INTEGER)";
    public static final String CREATE_CHECK_POINT_ASSIGN_TO_CHECK_TABLE = "CREATE TABLE CheckpointAssignToCheck_Table (checkPoitnID INTEGER, checkID INTEGER, locationId TEXT, userID INTEGER, configDevID INTEGER , currentDeviceLocaleId INTEGER)";
    public static final String CREATE_PRODUCT_LOOKUP_TABLE = "CREATE TABLE ProductLookUp_Table  (id INTEGER, isdeleted TEXT, name varchar, revision NUMERIC, department NUMERIC, itemnumber NUMERIC, plu NUMERIC, upc varchar, description varchar)";
    public static final String CREATE_MARK_CHECK_ITEM_OFF_THE_FLOOR_TABLE = "CREATE TABLE MarkCheckItemOffTheFloor_Table (ID INTEGER PRIMARY KEY AUTOINCREMENT, CheckItemId TEXT, deviceID TEXT, locationId TEXT, userID INTEGER, IsOffTheFloor NUMERIC,OTFobervationTime varchar)";
    public static final String CREATE_WEB_SERVICES_STATUS_TABLE = "CREATE TABLE WebServicesStatus_Table (Name varchar, FirstSyncStatus INTEGER , LastSyncStatus INTEGER)";
    /**
     * ClientChecklistInstanceID is the key, giving one cache row per client checklist instance.
     * Its isUploaded and percentComplete values decide, in clearDataBase, whether the row and the
     * child rows that name it as rootCheckListID are purged.
     */
    public static final String CREATE_CACHE_CHECK_LIST_INSTANCE_SET_TABLE = "CREATE TABLE CacheCheckListInstanceSet_Table (ClientChecklistInstanceID INTEGER PRIMARY KEY , ServerChkListInstanceID INTEGER, regeneratedFromId INTEGER ,isUploaded INTEGER, deviceID TEXT, DeviceLocale_Id INTEGER, percentComplete Integer)";
    /**
     * Maps client check item instance ids to server ids. rootCheckListID links each row to a row
     * of the checklist instance cache, and clearDataBase deletes by that link.
     */
    public static final String CREATE_CACHE_CHECK_ITEM_INSTANCES_TABLE = "CREATE TABLE CacheCheckItemInstances_Table (ClientCheckItemInstancesId INTEGER PRIMARY KEY, ServerCheckItemInstanceID TEXT, check_Type TEXT, regeneratedFromId INTEGER, ClientChecklistInstanceID INTEGER,ServerChkListInstanceID INTEGER, ClientPicklistInstanceId INTEGER, isUploaded INTEGER, rootCheckListID INTEGER)";
    public static final String CREATE_CACHE_VIOLATION_CONDITION_INSTANCES_TABLE = "CREATE TABLE CacheViolationConditionInstances_Table (ClientViolationConditionInstanceID INTEGER, regeneratedFromId INTEGER, ServerViolationConditionInstancesId INTEGER, ClientCheckItemInstancesId INTEGER, ServerCheckItemInstanceID INTEGER, isUploaded INTEGER, rootCheckListID INTEGER)";
    public static final String CREATE_MEASUREMENT_HISTORY_TABLE = "CREATE TABLE Measurement_History_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT, date_Time varchar ,measurementType INTEGER, BarCodeData varchar, tempValue varchar, tempType varchar,isUploaded INTEGER)";
    /**
     * Feet is the primary key, so each altitude has one row, with the boiling point in both
     * Fahrenheit and Celsius.
     */
    public static final String CREATE_BOILING_POINT_OF_WATER_PER_ALTITUDE_TABLE = "CREATE TABLE BoilingPointofWaterPerAltitude_Table (Feet INTEGER PRIMARY KEY,Fahrenheit double,Celsius double)";
    /**
     * Culture tables hold translated names and descriptions. They have no primary key, so the same
     * item id can appear once for each CultureCodeID. The NOT NULL columns make an insert fail
     * unless it supplies the id, culture code, revision and deleted flag.
     */
    public static final String CREATE_ACTIONGROUP_CULTURE_TABLE = "CREATE TABLE ActionGroup_CultureTable(group_ID INTEGER NOT NULL , group_Name VARCHAR, description VARCHAR, CultureCodeID INTEGER NOT NULL , Revision INTEGER NOT NULL ,IsDeleted INTEGER NOT NULL)";
    public static final String CREATE_CHECKITEMS_CULTURE_TABLE = "CREATE TABLE CheckItems_CultureTable(checkItem_ID INTEGER NOT NULL , checkItem_Name TEXT, description TEXT, CultureCodeID INTEGER NOT NULL , Revision INTEGER NOT NULL,IsDeleted INTEGER NOT NULL)";
    public static final String CREATE_CHOICE_CULTURE_TABLE = "CREATE TABLE Choice_CultureTable(choice_ID INTEGER NOT NULL , choice_Name TEXT, description TEXT, CultureCodeID INTEGER NOT NULL , Revision INTEGER NOT NULL,IsDeleted INTEGER NOT NULL)";
    public static final String CREATE_PICKLISTS_CULTURE_TABLE = "CREATE TABLE PickLists_CultureTable(ID INTEGER NOT NULL , Name TEXT, description TEXT, CultureCodeID INTEGER NOT NULL , Revision INTEGER NOT NULL,IsDeleted INTEGER NOT NULL)";
    public static final String CREATE_CHECKLIST_CULTURE_TABLE = "CREATE TABLE Checklist_CultureTable (checklist_ID INTEGER NOT NULL , checklist_Name VARCHAR, description TEXT, CultureCodeID INTEGER NOT NULL , Revision INTEGER NOT NULL , IsDeleted INTEGER NOT NULL)";
    public static final String CREATE_CHECKPOINT_CULTURE_TABLE = "CREATE TABLE CheckPoint_CultureTable (CheckpointID INTEGER NOT NULL , ChkPointName TEXT, Description TEXT, CultureCodeID INTEGER NOT NULL , Revision INTEGER NOT NULL , IsDeleted INTEGER NOT NULL)";
    public static final String CREATE_CORRECTIVE_ACTIONS_CULTURE_TABLE = "CREATE TABLE CorrectiveActions_CultureTable(action_ID INTEGER NOT NULL , action_Name VARCHAR, description VARCHAR, CultureCodeID INTEGER NOT NULL , Revision INTEGER NOT NULL , IsDeleted INTEGER NOT NULL)";
    public static final String CREATE_DEPARTMENTS_CULTURE_TABLE = "CREATE TABLE Departments_CultureTable(dept_Id INTEGER NOT NULL , dept_Name TEXT, description TEXT, CultureCodeID INTEGER NOT NULL , Revision INTEGER NOT NULL , IsDeleted INTEGER NOT NULL)";
    public static final String CREATE_POLICY_CULTURE_TABLE = "CREATE TABLE Policy_CultureTable(policy_ID INTEGER NOT NULL , policy_Name VARCHAR, PolicyDetailDescription NVARCHAR, CultureCodeID INTEGER NOT NULL , Revision INTEGER NOT NULL , IsDeleted INTEGER NOT NULL)";
    /**
     * One row per culture code. Downloaded_Status defaults to 0 when an insert leaves it out.
     */
    public static final String CREATE_CULTURE_DOWNLOADED_STATUS_TABLE = "CREATE TABLE CultureDownloadedStatus_Table(CultureCodeID INTEGER PRIMARY KEY  NOT NULL , Downloaded_Status INTEGER NOT NULL DEFAULT 0)";
    /**
     * Per-culture format and unit settings keyed by CultureCodeID. resetDataBase leaves this table
     * untouched, so these rows survive both kinds of clearing and are lost only when onUpgrade
     * rebuilds the schema.
     */
    public static final String CREATE_CULTURE_DEVICE_CONFIG_TABLE = "CREATE TABLE CultureDeviceConfig_Table(CultureCodeID INTEGER PRIMARY KEY  NOT NULL , LanguageCodeId INTEGER ,DateFormat INTEGER ,TimeFormat INTEGER ,WeekStartsOn INTEGER ,DecimalSeparator INTEGER ,UnitStandard INTEGER ,TemperatureUnit INTEGER ,LengthUnit INTEGER ,WeightUnit INTEGER ,CountUnit INTEGER)";

    /**
     * DROP statements run by dropDBTables. IF EXISTS turns a drop of an absent table into a no-op,
     * so a partly built or older schema still drops cleanly before onCreate rebuilds it.
     */
    public static final String DROP_PROVISIONING_TABLE = "DROP TABLE IF EXISTS Provisioning_Table";
    public static final String DROP_DEVICE_CONFIG_TABLE = "DROP TABLE IF EXISTS DeviceConfig_Table";
    public static final String DROP_DEPARTMENTS_TABLE = "DROP TABLE IF EXISTS Departments_Table";
    public static final String DROP_USER_TABLE = "DROP TABLE IF EXISTS User_Table";
    public static final String DROP_USER_DEPARTMENTS_TABLE = "DROP TABLE IF EXISTS UserDepartments_Table";
    public static final String DROP_CHECK_LIST_TABLE = "DROP TABLE IF EXISTS Checklist_Table";
    public static final String DROP_CHECK_LIST_DEPT_TABLE = "DROP TABLE IF EXISTS Checklist_Dept";
    public static final String DROP_CHECK_ITEMS_TABLE = "DROP TABLE IF EXISTS CheckItems_Table";
    public static final String DROP_CHECK_POINT_TABLE = "DROP TABLE IF EXISTS CheckPoint_Table";
    public static final String DROP_CHECK_POINT_TAGS_TABLE = "DROP TABLE IF EXISTS CheckPointTags_Table";
    public static final String DROP_CORRECTIVE_ACTIONS_TABLE = "DROP TABLE IF EXISTS CorrectiveActions_Table";
    public static final String DROP_ACTIONGROUP_TABLE = "DROP TABLE IF EXISTS ActionGroup_Table";
    public static final String DROP_POLICY_TABLE = "DROP TABLE IF EXISTS Policy_Table";
    public static final String DROP_VIOLATION_CONDITION_INSTANCES_TABLE = "DROP TABLE IF EXISTS ViolationConditionInstances_Table";
    public static final String DROP_CHECK_ITEM_INSTANCES_TABLE = "DROP TABLE IF EXISTS CheckItemInstances_Table";
    public static final String DROP_CHECK_LIST_INSTANCE_SET_TABLE = "DROP TABLE IF EXISTS CheckListInstanceSet_Table";
    public static final String DROP_LOGGER_TABLE = "DROP TABLE IF EXISTS Logger_Table";
    public static final String DROP_OBSERVATION_TABLE = "DROP TABLE IF EXISTS Observation_Table";
    public static final String DROP_OBSERVATION_IMAGES_TABLE = "DROP TABLE IF EXISTS Observation_Images_Table";
    public static final String DROP_CLEAR_EVENT_LOG_TABLE = "DROP TABLE IF EXISTS ClearEventLog_Table";
    public static final String DROP_LOCAL_NOTIFICATION_TABLE = "DROP TABLE IF EXISTS LocalNotification_Table";
    public static final String DROP_CHECK_POINT_ASSIGN_RFID_TAG_TABLE = "DROP TABLE IF EXISTS CheckpointAssignRFIDTag";
    public static final String DROP_CHECK_POINT_MOVE_RFID_TAG_TABLE = "DROP TABLE IF EXISTS CheckpointMoveRFIDTag_Table";
    public static final String DROP_CHECK_POINT_ASSIGN_TO_CHECK_TABLE = "DROP TABLE IF EXISTS CheckpointAssignToCheck_Table";
    public static final String DROP_PRODUCT_LOOKUP_TABLE = "DROP TABLE IF EXISTS ProductLookUp_Table ";
    public static final String DROP_MARK_CHECK_ITEM_OFF_THE_FLOOR_TABLE = "DROP TABLE IF EXISTS MarkCheckItemOffTheFloor_Table";
    public static final String DROP_WEB_SERVICES_STATUS_TABLE = "DROP TABLE IF EXISTS WebServicesStatus_Table";
    public static final String DROP_CACHE_CHECK_LIST_INSTANCE_SET_TABLE = "DROP TABLE IF EXISTS CacheCheckListInstanceSet_Table";
    public static final String DROP_CACHE_CHECK_ITEM_INSTANCES_TABLE = "DROP TABLE IF EXISTS CacheCheckItemInstances_Table";
    public static final String DROP_CACHE_VIOLATION_CONDITION_INSTANCES_TABLE = "DROP TABLE IF EXISTS CacheViolationConditionInstances_Table";
    public static final String DROP_MEASUREMENT_HISTORY_TABLE = "DROP TABLE IF EXISTS Measurement_History_Table";
    public static final String DROP_BOILING_POINT_OF_WATER_PER_ALTITUDE_TABLE = "DROP TABLE IF EXISTS BoilingPointofWaterPerAltitude_Table";
    public static final String DROP_ACTIONGROUP_CULTURE_TABLE = "DROP TABLE IF EXISTS ActionGroup_CultureTable";
    public static final String DROP_CHECKITEMS_CULTURE_TABLE = "DROP TABLE IF EXISTS CheckItems_CultureTable";
    public static final String DROP_CHOICE_CULTURE_TABLE = "DROP TABLE IF EXISTS Choice_CultureTable";
    public static final String DROP_PICKLISTS_CULTURE_TABLE = "DROP TABLE IF EXISTS PickLists_CultureTable";
    public static final String DROP_CHECKLIST_CULTURE_TABLE = "DROP TABLE IF EXISTS Checklist_CultureTable";
    public static final String DROP_CHECKPOINT_CULTURE_TABLE = "DROP TABLE IF EXISTS CheckPoint_CultureTable";
    public static final String DROP_CORRECTIVE_ACTIONS_CULTURE_TABLE = "DROP TABLE IF EXISTS CorrectiveActions_CultureTable";
    public static final String DROP_DEPARTMENTS_CULTURE_TABLE = "DROP TABLE IF EXISTS Departments_CultureTable";
    public static final String DROP_POLICY_CULTURE_TABLE = "DROP TABLE IF EXISTS Policy_CultureTable";
    public static final String DROP_CULTURE_DOWNLOADED_STATUS_TABLE = "DROP TABLE IF EXISTS CultureDownloadedStatus_Table";
    public static final String DROP_CULTURE_DEVICE_CONFIG_TABLE = "DROP TABLE IF EXISTS CultureDeviceConfig_Table";




    /// dropping the tables
    public void dropDBTables(SQLiteDatabase db) {
        db.execSQL(DROP_PROVISIONING_TABLE);
        db.execSQL(DROP_DEVICE_CONFIG_TABLE);
        db.execSQL(DROP_DEPARTMENTS_TABLE);
        db.execSQL(DROP_USER_TABLE);
        db.execSQL(DROP_USER_DEPARTMENTS_TABLE);
        db.execSQL(DROP_CHECK_LIST_TABLE);
        db.execSQL(DROP_CHECK_LIST_DEPT_TABLE);
        db.execSQL(DROP_CHECK_ITEMS_TABLE);
        db.execSQL(DROP_CHECK_POINT_TABLE);
        db.execSQL(DROP_CHECK_POINT_TAGS_TABLE);
        db.execSQL(DROP_CORRECTIVE_ACTIONS_TABLE);
        db.execSQL(DROP_ACTIONGROUP_TABLE);
        db.execSQL(DROP_POLICY_TABLE);
        db.execSQL(DROP_VIOLATION_CONDITION_INSTANCES_TABLE);
        db.execSQL(DROP_CHECK_ITEM_INSTANCES_TABLE);
        db.execSQL(DROP_CHECK_LIST_INSTANCE_SET_TABLE);
        db.execSQL(DROP_LOGGER_TABLE);
        db.execSQL(DROP_OBSERVATION_TABLE);
        db.execSQL(DROP_OBSERVATION_IMAGES_TABLE);
        db.execSQL(DROP_CLEAR_EVENT_LOG_TABLE);
        db.execSQL(DROP_LOCAL_NOTIFICATION_TABLE);
        db.execSQL(DROP_CHECK_POINT_ASSIGN_RFID_TAG_TABLE);
        db.execSQL(DROP_CHECK_POINT_MOVE_RFID_TAG_TABLE);
        db.execSQL(DROP_CHECK_POINT_ASSIGN_TO_CHECK_TABLE);
        db.execSQL(DROP_PRODUCT_LOOKUP_TABLE);
        db.execSQL(DROP_MARK_CHECK_ITEM_OFF_THE_FLOOR_TABLE);
        db.execSQL(DROP_WEB_SERVICES_STATUS_TABLE);
        db.execSQL(DROP_CACHE_CHECK_LIST_INSTANCE_SET_TABLE);
        db.execSQL(DROP_CACHE_CHECK_ITEM_INSTANCES_TABLE);
        db.execSQL(DROP_CACHE_VIOLATION_CONDITION_INSTANCES_TABLE);
        db.execSQL(DROP_MEASUREMENT_HISTORY_TABLE);
        db.execSQL(DROP_BOILING_POINT_OF_WATER_PER_ALTITUDE_TABLE);
        db.execSQL(DROP_ACTIONGROUP_CULTURE_TABLE);
        db.execSQL(DROP_CHECKITEMS_CULTURE_TABLE);
        db.execSQL(DROP_CHOICE_CULTURE_TABLE);
        db.execSQL(DROP_PICKLISTS_CULTURE_TABLE);
        db.execSQL(DROP_CHECKLIST_CULTURE_TABLE);
        db.execSQL(DROP_CHECKPOINT_CULTURE_TABLE);
        db.execSQL(DROP_CORRECTIVE_ACTIONS_CULTURE_TABLE);
        db.execSQL(DROP_DEPARTMENTS_CULTURE_TABLE);
        db.execSQL(DROP_POLICY_CULTURE_TABLE);
        db.execSQL(DROP_CULTURE_DOWNLOADED_STATUS_TABLE);
        db.execSQL(DROP_CULTURE_DEVICE_CONFIG_TABLE);
    }




    //deletes all the data exists in the PAR database tables(except Provisioning,DeviceConfig, User, Station Assignment,check point assignment tables and culture related tables); observations, images and cache entries are only removed once uploaded
    public void clearDataBase()
    {
            SQLiteDatabase db= this.getWritableDatabase();
            // The shared Global.stackedAlerstIDs collection is cleared together with the local
            // notification rows below, so it holds no ids for rows that are about to disappear.
            // The null check lets this run before that collection has been set up.
            if(Global.stackedAlerstIDs != null)
            Global.stackedAlerstIDs.clear();
            db.delete(DEPARTMENTS_TABLE, "", null);
            db.delete(CHECK_LIST_TABLE, "", null);
            db.delete(CHECK_LIST_DEPT_TABLE, "", null);
            db.delete(CHECK_ITEMS_TABLE, "", null);
            db.delete(CHECK_POINT_TABLE, "", null);
            db.delete(CHECK_POINT_TAGS_TABLE, "", null);
            db.delete(CORRECTIVE_ACTIONS_TABLE, "", null);
            db.delete(ACTIONGROUP_TABLE, "", null);
            db.delete(POLICY_TABLE, "", null);
            db.delete(VIOLATION_CONDITION_INSTANCES_TABLE, "", null);
            db.delete(CHECK_ITEM_INSTANCES_TABLE, "", null);
            db.delete(CHECK_LIST_INSTANCE_SET_TABLE, "", null);
            db.delete(LOGGER_TABLE, "", null);
            db.delete(CLEAR_EVENT_LOG_TABLE, "", null);
            db.delete(LOCAL_NOTIFICATION_TABLE, "", null);
            db.delete(PRODUCT_LOOKUP_TABLE, "", null);
            // Sync status rows are kept, and only their flags are set to 0 in every row. Table
            // names written there survive, while both first and last sync states read as zero
            // afterwards.
            ContentValues cv = new ContentValues();
            cv.put("FirstSyncStatus", 0);
            cv.put("LastSyncStatus", 0);
            db.update(WEB_SERVICES_STATUS_TABLE, cv, "", null);
            // Only observations whose isUploaded is exactly 'Yes' go. Any other value, including
            // null, keeps the row, so data not yet sent to the server survives a clear.
            db.delete(OBSERVATION_TABLE, "isUploaded = 'Yes'", null);
            // Image rows are purged by ObservationImagesTable, which is given this same database
            // handle.
            ObservationImagesTable.deleteAllImagesWhereIsUploadedYes(db);
            db.delete(CACHE_CHECK_ITEM_INSTANCES_TABLE, "rootCheckListID in (select ClientChecklistInstanceID from CacheCheckListInstanceSet_Table where isUploaded = 1 or percentComplete = 0)", null);
            // Same subquery and the same reason for order as the line above: it must run while the
            // parent rows are still present.
            db.delete(CACHE_VIOLATION_CONDITION_INSTANCES_TABLE, "rootCheckListID in (select ClientChecklistInstanceID from CacheCheckListInstanceSet_Table where isUploaded = 1 or percentComplete = 0)", null);
            // Runs last among the cache deletes, with the same condition the two subqueries used,
            // so exactly the parents whose children were just removed are deleted.
            db.delete(CACHE_CHECK_LIST_INSTANCE_SET_TABLE, "isUploaded = 1 or percentComplete = 0", null);
            db.delete(MEASUREMENT_HISTORY_TABLE, "", null);
        return;
    }




    // deletes all the data in the PAR database tables (except the culture device config, measurement history and boiling point tables)
    public void resetDataBase() {
        // Unlike clearDataBase, everything here sits in a try block. A failure on any delete stops
        // the remaining deletes, leaves the earlier ones done, and is only logged, so the caller
        // cannot tell a full reset from a partial one.
        try{
        SQLiteDatabase db= this.getWritableDatabase();
        if(Global.stackedAlerstIDs != null)
        Global.stackedAlerstIDs.clear();
        db.delete(DEPARTMENTS_TABLE,"",null);
        db.delete(CHECK_LIST_TABLE,"",null);
        db.delete(CHECK_LIST_DEPT_TABLE,"",null);
        db.delete(CHECK_ITEMS_TABLE,"",null);
        db.delete(CHECK_POINT_TABLE,"",null);
        db.delete(CHECK_POINT_TAGS_TABLE,"",null);
        db.delete(CORRECTIVE_ACTIONS_TABLE,"",null);
        db.delete(ACTIONGROUP_TABLE,"",null);
        db.delete(POLICY_TABLE,"",null);
        db.delete(VIOLATION_CONDITION_INSTANCES_TABLE,"",null);
        db.delete(CHECK_ITEM_INSTANCES_TABLE, "", null);
        db.delete(CHECK_LIST_INSTANCE_SET_TABLE,"",null);
        db.delete(LOGGER_TABLE, "", null);
        db.delete(CLEAR_EVENT_LOG_TABLE, "", null);
        db.delete(LOCAL_NOTIFICATION_TABLE, "", null);
        db.delete(PRODUCT_LOOKUP_TABLE, "", null);
        db.delete(PROVISIONING_TABLE, "", null);
        db.delete(DEVICE_CONFIG_TABLE,"",null);
        db.delete(USER_TABLE,"",null);
        db.delete(USER_DEPARTMENTS_TABLE, "", null);
        db.delete(CHECK_POINT_ASSIGN_RFID_TAG_TABLE, "", null);
        db.delete(CHECK_POINT_MOVE_RFID_TAG_TABLE, "", null);
        db.delete(CHECK_POINT_ASSIGN_TO_CHECK_TABLE, "", null);
        db.delete(MARK_CHECK_ITEM_OFF_THE_FLOOR_TABLE, "", null);
        // Observations, images and cache rows are removed whether or not they were uploaded,
        // unlike clearDataBase, which keeps rows not yet sent.
        db.delete(OBSERVATION_TABLE, "", null);
        db.delete(OBSERVATION_IMAGES_TABLE, "", null);
        db.delete(CACHE_CHECK_LIST_INSTANCE_SET_TABLE, "", null);
        db.delete(CACHE_CHECK_ITEM_INSTANCES_TABLE, "", null);
        db.delete(CACHE_VIOLATION_CONDITION_INSTANCES_TABLE, "", null);
        // Here the sync status rows themselves are deleted, not just reset to 0 as in
        // clearDataBase, so this table starts empty.
        db.delete(WEB_SERVICES_STATUS_TABLE, "", null);
        db.delete(ACTIONGROUP_CULTURE_TABLE, "", null);
        db.delete(CHECKITEMS_CULTURE_TABLE, "", null);
        db.delete(CHOICE_CULTURE_TABLE, "", null);
        db.delete(PICKLISTS_CULTURE_TABLE, "", null);
        db.delete(CHECKLIST_CULTURE_TABLE, "", null);
        db.delete(CHECKPOINT_CULTURE_TABLE, "", null);
        db.delete(CORRECTIVE_ACTIONS_CULTURE_TABLE, "", null);
        db.delete(DEPARTMENTS_CULTURE_TABLE, "", null);
        db.delete(POLICY_CULTURE_TABLE, "", null);
        db.delete(CULTURE_DOWNLOADED_STATUS_TABLE, "", null);
        }
        catch(Exception e)
        {
            // The exception text is appended to the message, so the log shows the cause, but
            // nothing is rethrown or returned.
            PAREnumerations.log("I", "ResetDataBase", "ResetDataBase :: " + e);
        }
    }


}
