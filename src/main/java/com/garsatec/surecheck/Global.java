/*
 * Holds the app's shared, mutable state as public static fields, so every activity, receiver and
 * helper reads and writes the same values without passing them around. It covers the signed-in
 * user, the selected checklist and department, language objects, device and firmware identity,
 * sensor and measurement defaults, server and probe connection status, feature switches held as
 * ints, and references to live activity instances. Nothing guards access: fields are read and
 * assigned directly with no synchronization. A value set by one screen stays visible to the next
 * until something overwrites it, and the initializers below only describe the state before the
 * first assignment.
 */
package com.garsatec.surecheck;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garsatec.surecheck.dbtables.CheckItemInfo;
import com.garsatec.surecheck.dbtables.ObservationInfo;
import com.garsatec.surecheck.partmd.TMDResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class Global {
	/**
	 * Both are static final compile-time constants, so Java inlines them into the code that reads
	 * them; changing one means recompiling those callers, not just this class.
	 */
	public static final boolean isHaveToSupportMultiLingual = true;
	public static final boolean iSShowTMDTempError = true;

	public static BluetoothSocket btSocket = null;
	public static ObservationInfo prevRecordedObservation = null;
	public static ObservationInfo recordedObservation = null;
	public static CheckItemInfo updatedCheckItem = null;
	/**
	 * Fields without an initializer start at Java defaults: 0 for the ints and null for the
	 * Strings and objects. Unlike the fields initialized to "" further down, these Strings are
	 * null until assigned.
	 */
	public static int checkListID;
	public static String checkListName;
	public static String checkListType;
	public static int deaprtment_ID;
	public static int checkListInstanceID;
	public static int checkItemInstanceID;
	public static int checkItemID;
	public static String departmentName;

	public static JSONObject currentLanguageOBJ = null;
	public static String currentLanguage;
	public static boolean isAppLanguageChanged;
	public static boolean isAppLocationChanged;

	/**
	 * Activities such as InputCheckpointIDActivity reassign this in both onCreate and onResume, so
	 * it tracks the screen shown most recently.
	 */
	public static FragmentActivity globleActivityContext;

	public static String deviceID = "";

	public static String fwVersionNumber = "";
	public static String fwSerialNumber = "";
	public static String fwModelNumber = "";

	public static int fwUpdateProgressState = 0;

	public static boolean isSmartBack = false;
    public static boolean isBlindBack = false;

	public static int measurementHistorySortType = 0;
	public static int measurementHistorySortVia = 0;
	
	/*--------------SmartBack Properties---------------*/
	public static int smartBackIRMeasurementType = 0;
	public static int smartBackProbeMeasurementType = 7;

	public static int isShowHACCPIcons = 1;

	public static int defaultSmartBackFunction = 0;
	public static int automaticMeasurementSensitivity = 2;
	public static int continuousMeasurementTimeout = 30;
	public static int defaultSensingMode = 1;
	public static int altitudeAboveSeelevel = 0;
	public static double adjustedTemperatureCold = 89.6;
	/**
	 * Uses double division so the result is F = 32 + 1.8 × 100 = 212.0, the Fahrenheit form of 100
	 * °C; with int division, 9 / 5 would be 1 and the result would be 132.
	 */
	public static double adjustedTemperatureHot = 32.0 + (9.0 / 5.0) * 100.0;
	public static int defaultSensorSource = 0;
	public static int defaultSensorMode = 2;
	public static int defaultWeightSensorSource = 0;
	public static int defaultWeightSensorMode = 5;
	public static int defaultEntrySensorSource = 0;
	public static int defaultEntrySensorMode = 5;

	/*------------------------------------------------*/

	public static String policyID;
	public static String requiredNoOfChecks;

	public static Intent storedRFIDCardTagIntent = null;

	public static int userID = 0;
	public static int configDevID = 0;
	public static int isPDAadmin;
	public static int autoLogOutTime = 0;
	public static int sendUpdateMinutes;

	public static int langCultureCode;
	public static String langCultureCodeISO;

	public static double probeBaselineAdjustmentTemprature = 0.0;
	
	public static int currentDeviceLocaleId = 0;
	public static int sdkINT;

	public static boolean IsSyncInterrupted;
	
	public static Activity activityContext;
	public static ManageCheckpointClassActivity manageCheckpointClassContext;
	public static ManageCheckpointIdsActivity manageCheckpointIdsContext;
	public static CorrectiveActionActivity correctiveActionContext;
	public static ChecklistActivity checklistContext;
	public static ChecklistItemActivity checklistItemContext;
	public static ObservationChoiceTypeActivity observationChoiceTypeContext;
	public static PicklistActivity picklistContext;
	public static LoadingActivity loadingContext;
	public static DepartmentsActivity departmentContext;
	public static Activity imagerActivity;
	public static Activity observationActivity;
	
	/**
	 * InputCheckpointIDActivity treats null here as "app state not set up yet": it relaunches
	 * LoadingActivity and finishes instead of building its screen.
	 */
	public static String isAppKillByOS = null;

	public static boolean isAskedForSmartBackConnection = false;

	public static boolean isLogOutOnCheckList = false;

	public static boolean isTMDConnected = false;
	public static boolean isTMDEnabled = true;
	/**
	 * These hold drawable resource IDs, not numeric states, and both start as the disconnected
	 * icon. InputCheckpointIDActivity compares tmdBatteryState with that icon to decide whether a
	 * battery icon is already known or must be requested by broadcast.
	 */
	public static int tmdState = R.drawable.tmd_disconnected;
	public static int tmdBatteryState = R.drawable.tmd_disconnected;

	public static String serverConnected = "Connection to server established.";
	public static String serverDisconnected = "Connection to server lost.";

	public static int notificationID = 0;
	public static int notificationCheckListID = 0;
	public static int alertVisibilityStatus = View.GONE;

	public static ArrayList<Integer> stackedAlerstIDs = new ArrayList<Integer>();
	public static ArrayList<Integer> stackedAlertCheckListIDs = new ArrayList<Integer>();
	public static String userName = "";

	public static boolean checkCall = true;
	public static boolean isObsFahrenheitFlag = true;
	public static boolean isObsCentimetersFlag = true;
	public static boolean isObsGramsFlag = true;
	public static boolean isFahrenheit = true;
	public static boolean isSoundOn = true;
	public static boolean isCentimeters = true;
	public static boolean isGrams = true;
	public static boolean gotoLogin=false;
	public static String defaultProvisioningURL="http://provisioning.app.example";
	public static String provisioningURL="http://provisioning.app.example";
	public static String firmwareURL="https://downloads.vendor.example/autoload/";
	public static String hostURL="";
	public static String locationid="";
	public static String locationname="";
	public static String appVersion="";
	public static String handHeald="";
	public static String customerToken="";
	public static String lastWebServicehit="";
	public static String reasonOfWebServiceFailed="";
	/**
	 * Locale.US fixes the digits and pattern regardless of the device locale: month/day/four-digit
	 * year, and 24-hour hours:minutes.
	 */
	public static SimpleDateFormat localeDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
	public static SimpleDateFormat localeTimeFormat = new SimpleDateFormat("HH:mm", Locale.US);
	public static int lowValue= 20;
	public static int midValue =66;
	public static boolean bluetoothStatus=true;
	public static boolean serverStatus=true;
	public static String iP="";
	public static boolean isScanning=false;
	public static String deviceModel="";
	public static String osVersion="";
	public static int statuscode=0;
	public static boolean isSmartBackPortOpen=false;
	public static boolean fwinstallProcessStart=false;
	public static boolean isProbeAttached=false;
	public static boolean isSymbolPLConnected = false;
	public static String smartBackResponse="";
	public static JSONObject oldLanguageOBJ=null;
	public static JSONObject currentPrimeryLanguageOBJ=null;


	public static boolean frameEscape = false;
	public static int frameBufferOffset = 0;
	/**
	 * Both byte buffers start as one-byte arrays rather than null.
	 */
	public static byte[] frameBuffer = new byte[1];
    public static byte[] FWfileResult = new byte[1];

	public static int defaultSensingModeForScanCheckPoint = 4;
	public static int syncSettingsTimeInterval;

	public static PARDBHelper partechDB = null;

	public static TMDResponse tmdObject = null;

	public static int authenticationMode = 0;
    /**
     * Among this run of int switches (autoReobserveEnabled through dataBarcodeEnabled), only
     * barCodeAsEntryCheckEnabled starts at 1; the others start at 0.
     */
    public static int autoReobserveEnabled = 0;
    public static int disableWeightMeasurementUnitSelection = 0;
    public static int weightCheckScanningEnabled = 0;
    public static int barCodeAsEntryCheckEnabled = 1;
    public static int pluAtChecklistLevelEnabled = 0;
	public static int dataBarcodeEnabled = 0;
	public static boolean isCheckForClientRespawnTask = false;
    public static boolean showPLUConfirmationDialog = false;

    public static int imageNotesEnabled = 0;
    /**
     * 100 is the top of the 0–100 JPEG quality scale.
     */
    public static int jpgQualityFactor = 100;
    public static int maxImageNotesPixelDimension = 0;
    /**
     * Default upper limit of 10 image notes for a single check.
     */
    public static int maxImageNotesPerCheck=10;

	public static int IsSetDefault=1;
	public static boolean isDatawedgeInstalled=false;

}
