/*
 * Runs the startup screen that prepares the device before login. onCreate fills process-wide state
 * in Global, loads saved settings, and checks the EULA flag. It then starts WebServiceTask, an
 * AsyncTask that makes a set order of server calls: provisioning, log submission, device
 * configuration, reference data, instance data, uploads, users and translations. Each result is
 * written into local tables, and each step sets Global.lastWebServicehit and progressPercentage
 * and calls publishProgress so onProgressUpdate can show them. A failed step either continues or
 * stops with the failure panel. onPostExecute picks the next screen from the pairing and failure
 * flags, and the retry button runs a new task.
 */
package com.garsatec.surecheck;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.dbtables.ActionGroupTable;
import com.garsatec.surecheck.dbtables.BoilingPointofWaterPerAltitudeTable;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.CheckItemsTable;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.CheckPointTable;
import com.garsatec.surecheck.dbtables.ChecklistTable;
import com.garsatec.surecheck.dbtables.ClearEventLogTable;
import com.garsatec.surecheck.dbtables.ClientRespawnJSONObjParser;
import com.garsatec.surecheck.dbtables.CorrectiveActionsTable;
import com.garsatec.surecheck.dbtables.DepartmentsTable;
import com.garsatec.surecheck.dbtables.DeviceConfigTable;
import com.garsatec.surecheck.dbtables.LoggerTable;
import com.garsatec.surecheck.dbtables.MarkCheckItemOffTheFloor;
import com.garsatec.surecheck.dbtables.ObservationImagesTable;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.dbtables.PolicyTable;
import com.garsatec.surecheck.dbtables.ProductLookUpTable;
import com.garsatec.surecheck.dbtables.ProvisioningTable;
import com.garsatec.surecheck.dbtables.UserTable;
import com.garsatec.surecheck.dbtables.ViolationConditionInstancesTable;
import com.garsatec.surecheck.dbtables.WebServicesStatusTable;
import com.garsatec.surecheck.dbtables.multilingual.ActionGroupCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.CheckItemsCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.CheckPointCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.ChecklistCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.ChoiceCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.CorrectiveActionsCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.CultureDeviceConfigTable;
import com.garsatec.surecheck.dbtables.multilingual.CultureDownloadedStatusTable;
import com.garsatec.surecheck.dbtables.multilingual.DepartmentsCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.PickListsCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.PolicyCultureTable;
import com.garsatec.surecheck.multilingual.LoadingSecondaryTranslation;
import com.garsatec.surecheck.productlookup.ProductLookUpAtCheckImagerScannerActivity;
import com.garsatec.surecheck.sensorback.SmartBackExportDBDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.smartback.util.SmartBackEstablishConnection;
import com.garsatec.surecheck.util.CustomizedExceptionHandler;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views below are looked up in setTheUIElements and updated only on the UI thread, through
 * onProgressUpdate, onPreExecute, onPostExecute and onObjectClick.
 */
public class LoadingActivity extends FragmentActivity {

	private ImageView progressBar;
	private TextView txtPercentageComplete;
	private TextView txtProgressStatus;
	private TextView txtAppVersion;
	private Menu menu;
	private RelativeLayout layoutRefreshBtn;
	private RelativeLayout layoutFailedMSG;
	private RelativeLayout layoutProgress;
	/**
	 * Progress text such as "40%". doInBackground writes it on the worker thread, and
	 * onProgressUpdate shows it on the next publishProgress.
	 */
	private String progressPercentage;
	/**
	 * Status line shown at the start of a run. It is built from localized labels in onPreExecute,
	 * and later steps show Global.lastWebServicehit instead.
	 */
	private String progressWebservice;
	private Button btnLogLink;
	private Button btnRefresh;
	private TextView txtFailedReason;
	private TextView txtFailedMSG;
	/**
	 * Set when provisioning returns no hosts or a pairing-related error. onPostExecute then opens
	 * PairingActivity and clears the flag, and onPreExecute also clears it before every run.
	 */
	private boolean haveToPair;
	/**
	 * Set for auto provisioning error codes 402, 412, 409 and 417, and for location validation
	 * codes 102, 101, -1 and 0. onPostExecute opens AutoPairingFailed with responseCode and clears
	 * it; onPreExecute does not reset it.
	 */
	private boolean autoPairingFailed;
	/**
	 * Set when location validation answers 103. onPostExecute then opens PairingConfirmation,
	 * passing on deviceNameV2, locationName and autoSenseLocationChangeId, and clears the flag.
	 */
	private boolean pairingConfirmation;
	private String deviceNameV2;
	private String autoSenseLocationChangeId;
	private String locationName;
	/**
	 * Holds the last code read from an error response's "Code" or a validation response's
	 * "ResponseCode". AutoPairingFailed receives it as text, so a code of 102 arrives as "102".
	 */
	private int responseCode;

	/** Class name compared against the top activity of the running task. */
	private final String activityPath = "com.garsatec.surecheck.LoadingActivity";
	/**
	 * Assigned in onPreExecute from the progress image's background, then started by
	 * StartAnimation once that runnable is posted to the view.
	 */
	AnimationDrawable processAnimation = null;

	/**
	 * Static, so every new instance of this screen replaces the context object that other code
	 * reads from here.
	 */
	public static ParContext parContext = null;
	/**
	 * Set by parseDeviceConfigResponse when the server's device locale differs from the current
	 * one. The next onProgressUpdate reapplies the localized labels through setTheUIElements and
	 * clears it.
	 */
	private boolean isHandheldLanguageChanged = false;
	/**
	 * True from onPreExecute until onPostExecute. While it is true, setSmartBackVisibility hides
	 * the SmartBack menu item, so that screen cannot open during loading.
	 */
	private boolean isLoadingInProcess = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh context object is made on every creation, and this activity is set as its
		// application context.
		parContext = new ParContext();
		parContext.setApplicationContext(this);

		// The database helper is created first, because the task later opens its writable database
		// from Global.partechDB for the instance transactions.
		Global.partechDB = new PARDBHelper(this);
		Global.globleActivityContext = this;

		// Resets the connectivity status fields at each start. checkForDayChenge and
		// setNetworkStatus may later replace CURRENT_STATUS with the cached or disconnected icon.
		PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_active;
		PARNetworkConnectivity.SUCCESSFUL_SYNC = 1;
		PARNetworkConnectivity.UNSUCCESSFUL_SYNC = 0;

		Global.osVersion = Build.VERSION.RELEASE;
		Global.deviceModel = Build.MODEL;
		
		// Checks two scanner-service packages, and either one being installed sets the global
		// flag. This code only sets the flag and never clears it.
		boolean isdataWedgeInstalled = (PAREnumerations.isAppInstalled("com.motorolasolutions.emdk.datawedge", LoadingActivity.this))||(PAREnumerations.isAppInstalled("com.symbol.datawedge", LoadingActivity.this));
		if(isdataWedgeInstalled){
			Global.isDatawedgeInstalled=true;
		}
		Global.sdkINT = Build.VERSION.SDK_INT;
		PAREnumerations.log("d", "android.os.Build.MODEL", "MODEL: " + Global.deviceModel + ", OS_Version :" + Global.osVersion+ ", SDK :"+ Global.sdkINT);

		// With the scanner service present, a profile database asset is copied to external storage
		// by copyFile and the scanner input plugin is disabled.
		if (Global.isDatawedgeInstalled) {
			/**
			 * If it is not Motorola device or if evice is Motorola but No
			 * DataWedge Service, don't copy.
			 */
			copyFile(LoadingActivity.this, "dwprofile_SureCheckProfile.db");
			ProductLookUpAtCheckImagerScannerActivity
					.disableScannerInputPlugin();
		}

		// These customer-data calls run before the EULA check, so they happen even when this
		// screen gives way to EULAActivity.
		CustomerData.createFile();
		CustomerData.getcustomerDataFromSDCARD();
		CustomerData.createProvisioningFile();
		// checkForEULA returns false only when the stored flag is "1". Otherwise it has already
		// started EULAActivity and called finish, and the rest of startup is skipped, because
		// finish does not end onCreate by itself.
		if(!checkForEULA()){

			BoilingPointofWaterPerAltitudeTable.setBoilingPointofWaterPerAltitudeTableValues();
			CultureDeviceConfigTable.setCultureDeviceConfigTableValues();


			// Should not allow the app to start from recent task stack.
			if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
				// If the app is already open just finish this activity. This is to ensure, The app is open only once.
				finish();
			} else {

				CustomerData.setProvisioningURL();
				// Installs a process-wide default handler for uncaught exceptions on every thread,
				// replacing any earlier default for the whole app.
				Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler("/mnt/sdcard/"));

				// The layout must be set before setTheUIElements, because findViewById returns
				// null until the content view exists.
				setContentView(R.layout.activity_loading);

				Global.isAppKillByOS = "";
				Global.customerToken = "";
				Global.loadingContext = this;
				// Runs before setTheUIElements, which reads every label from
				// Global.currentLanguageOBJ.
				DeviceConfigTable.setTheLanguage(getApplicationContext());

				// Binds the views and hides the failure and retry panels before the task's
				// onPreExecute touches the progress image and text views.
				setTheUIElements();

				startService(new Intent("com.garsatec.surecheck.StatusBarService"));

				// Copies the saved measurement and sensing settings into Global before the task
				// starts, so later screens see them even if loading stops early.
				setSharedPreferencesDefaultvalues();
				// Global.deviceID has to be set before the task, because the device configuration
				// step writes it into its completion log entry.
				getUniqueID();
				// Execute webservices sequentially
				new WebServiceTask().execute();
			}


		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Keeps the menu reference. setSmartBackMenu keeps polling until this field is non-null,
		// and setSmartBackVisibility does nothing until then.
		this.menu = menu;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_login_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		// Opens the SmartBack screen. The item is visible only when loading is not running and
		// Global.isSmartBack is true.
		case R.id.menu_SmartBack:
			Intent intent = new Intent(LoadingActivity.this,
					StandAloneSmartBackActivity.class);
			startActivity(intent);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * While this activity is on top, waits until the options menu exists and
	 * then updates the SmartBack menu item.
	 */
	private void setSmartBackMenu() {
		// Uses the first entry of getRunningTasks(1) and compares its top activity class name,
		// ignoring case, with activityPath. When another screen is on top, nothing is scheduled
		// and polling stops.
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(Activity.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).get(0);
		String topActivity = foregroundTaskInfo.topActivity.getClassName();
		if(this.activityPath.equalsIgnoreCase(topActivity)){

			// The Handler is bound to the calling thread's looper. Since onResume runs on the UI
			// thread, the posted runnable also runs there and may touch the menu.
			final Handler handler = new Handler();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Waits about 100 ms per round. If the menu is still null after a round,
						// setSmartBackMenu is called again, which repeats the top-activity check
						// before waiting once more.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						PAREnumerations.log("d", "InterruptedException", "" + e);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Once the options menu exists, the visibility is applied and the
							// polling ends.
							if (menu != null) {
								setSmartBackVisibility();
							} else {
								setSmartBackMenu();
							}
						}
					});
				}
			}).start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts polling in case the menu is not yet created. The direct call after it covers a
		// menu that already exists, for example when returning from another screen.
		setSmartBackMenu();
		setSmartBackVisibility();
	}

	private void setSmartBackVisibility() {
		if (menu != null) {
			MenuItem itemDown = menu.findItem(R.id.menu_SmartBack);
			// The item is shown only when no load is running and SmartBack is enabled globally.
			// Any other case hides it.
			if (!isLoadingInProcess && Global.isSmartBack) {
				itemDown.setVisible(true);
			} else {
				itemDown.setVisible(false);
			}
		}
	}

	/**
	 * sets the elements of activity_loading.xml file
	 */
	public void setTheUIElements() {

		// All lookups and labels share one try block. A missing label key throws JSONException,
		// and a failed package lookup also throws. Either is only logged, and the steps after the
		// failure are skipped while the views found before it stay assigned.
		try {
			progressBar = (ImageView) findViewById(R.id.progressbar);
			txtAppVersion = (TextView) findViewById(R.id.txtAppVersion);
			txtPercentageComplete = (TextView) findViewById(R.id.txtPercentageComplete);
			txtProgressStatus = (TextView) findViewById(R.id.txtProgressStatus);

			layoutRefreshBtn = (RelativeLayout) findViewById(R.id.layoutRefreshBtn);
			layoutProgress = (RelativeLayout) findViewById(R.id.layoutProgress);
			layoutFailedMSG = (RelativeLayout) findViewById(R.id.layoutFailedMSG);
			btnLogLink = (Button) findViewById(R.id.btnLogLink);
			btnRefresh = (Button) findViewById(R.id.btnRefresh);
			txtFailedReason = (TextView) findViewById(R.id.txtFailedReason);
			txtFailedMSG = (TextView) findViewById(R.id.txtFailedMSG);

			// Failure and retry panels start hidden. onProgressUpdate shows them when a step sets
			// isWebserviceFailed, and rerunning this method sets them back to GONE.
			layoutRefreshBtn.setVisibility(View.GONE);
			layoutFailedMSG.setVisibility(View.GONE);

			PackageInfo packageInfo;
			packageInfo = getApplicationContext().getPackageManager()
					.getPackageInfo(getApplicationContext().getPackageName(), 0);
			// Stores the installed versionName in Global, then shows it after the localized
			// version label.
			Global.appVersion = packageInfo.versionName;

			txtAppVersion.setText(Global.currentLanguageOBJ
					.getString("LB_VERSION") + " " + Global.appVersion);
			btnLogLink.setText(Global.currentLanguageOBJ.getString("LB_LOGS"));
			btnRefresh.setText(Global.currentLanguageOBJ.getString("LB_RETRY"));
		} catch (Exception e) {

			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}

	}

	public void getUniqueID() {
		try {
			// Reads the platform's per-device ANDROID_ID into Global.deviceID. If this fails, the
			// exception is logged and Global.deviceID keeps whatever value it had.
			Global.deviceID = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);

		} catch (Exception e) {
			PAREnumerations.log("v", "Unique ID", "Exception");
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}

	}

	public boolean checkForEULA() {
		// Starts true and becomes false only on the "1" branch, so an exception while reading
		// preferences also returns true, and onCreate then stops without starting the task.
		boolean isEulaAcepted = true;
		try {
			SharedPreferences prefs = getSharedPreferences("PAR_Device_UUID_FILE", 0);
			String EULA_FLAG = prefs.getString("EULA_FLAG", null);
			// No flag stored means first run: the culture config is seeded, the default
			// preferences are written, and the EULA screen is opened before this screen finishes.
			if (EULA_FLAG == null) {
				CultureDeviceConfigTable.setCultureDeviceConfigTableValues();
				initSharedPreferences();
				Intent intent = new Intent(LoadingActivity.this, EULAActivity.class);
				startActivity(intent);
				finish();
			} else {
				// Any stored value other than "1" reopens the EULA screen, and loading is stopped
				// the same way as on first run.
				if ("1".equals(EULA_FLAG)) {
					isEulaAcepted = false;
				} else {
					Intent intent = new Intent(LoadingActivity.this, EULAActivity.class);
					startActivity(intent);
					finish();
				}
			}

		} catch (Exception e) {
			PAREnumerations.log("v", "Unique ID", "Exception");
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return isEulaAcepted;

	}

	private void initSharedPreferences() {
		SharedPreferences prefs = getSharedPreferences("PAR_Device_UUID_FILE", 0);
		SharedPreferences.Editor editor = prefs.edit();

		// All numeric defaults are stored as strings, because setSharedPreferencesDefaultvalues
		// reads them with getString and parses them. For example, "30" becomes a timeout of 30 and
		// "89.6" becomes the double 89.6.
		editor.putString("DefaultSmartBackFunction", "0");
		editor.putString("DefaultSensingMode", "2");
		editor.putString("DefaultSensingSource", "0");
		editor.putString("DefaultSensorMode", "2");
		editor.putString("AutomaticMeasurementTimeout", "30");
		editor.putString("IsShowHACCPIcons", "1");
		editor.putString("AutoMeasurementSensitivity", "1");
		// Altitude is parsed with Integer.parseInt, so it must stay whole-number text. A value
		// such as "10.5" would throw NumberFormatException out of onCreate.
		editor.putString("AltitudeAboveSeelevel", "0");
		editor.putString("AdjustedTemperatureCold", "89.6");
		editor.putString("AdjustedTemperatureHot", "212.0");
		editor.putString("LAST_SYNC_TIME", "");
		// Because "IsSetDefault" is stored as "1", the unit booleans below are not copied into
		// Global at startup until this value becomes "0".
		editor.putString("IsSetDefault", "1");

		editor.putBoolean("isFahrenheit", true);
		editor.putBoolean("isCentimeters", true);
		editor.putBoolean("isGrams", true);
		// commit writes synchronously, so the defaults are on disk before the boiling point table
		// is filled and before EULAActivity starts.
		editor.commit();

		BoilingPointofWaterPerAltitudeTable.setBoilingPointofWaterPerAltitudeTableValues();
	}

	private void setSharedPreferencesDefaultvalues() {
		SharedPreferences prefs = getSharedPreferences("PAR_Device_UUID_FILE", 0);
		// Each key is copied into Global only when it is present. A missing key leaves the Global
		// field at its existing value, and a non-numeric value throws NumberFormatException, which
		// is not caught here.
		String DefaultSmartBackFunction = prefs.getString("DefaultSmartBackFunction", null);
		if (DefaultSmartBackFunction != null) {
			Global.defaultSmartBackFunction = Integer
					.parseInt(DefaultSmartBackFunction);
		}

		String DefaultSensingMode = prefs.getString("DefaultSensingMode", null);
		String DefaultSensingSource = prefs.getString("DefaultSensingSource",
				null);
		String DefaultSensorMode = prefs.getString("DefaultSensorMode", null);

		if (DefaultSensingMode != null) {
			Global.defaultSensingMode = Integer.parseInt(DefaultSensingMode);
		}

		if (DefaultSensingSource != null) {
			Global.defaultSensorSource = Integer.parseInt(DefaultSensingSource);
		}

		if (DefaultSensorMode != null) {
			Global.defaultSensorMode = Integer.parseInt(DefaultSensorMode);
		}

		String AutomaticMeasurementTimeout = prefs.getString(
				"AutomaticMeasurementTimeout", null);
		if (AutomaticMeasurementTimeout != null) {
			Global.continuousMeasurementTimeout = Integer
					.parseInt(AutomaticMeasurementTimeout);
		}

		String IsShowHACCPIcons = prefs.getString("IsShowHACCPIcons", null);

		if (IsShowHACCPIcons != null) {
			Global.isShowHACCPIcons = Integer.parseInt(IsShowHACCPIcons);
		}

		String AutoMeasurementSensitivity = prefs.getString(
				"AutoMeasurementSensitivity", null);

		if (AutoMeasurementSensitivity != null) {
			Global.automaticMeasurementSensitivity = Integer
					.parseInt(AutoMeasurementSensitivity);
		}

		String AltitudeAboveSeelevel = prefs.getString(
				"AltitudeAboveSeelevel", null);
		if (AltitudeAboveSeelevel != null) {
			Global.altitudeAboveSeelevel = Integer
					.parseInt(AltitudeAboveSeelevel);
		}

		String AdjustedTemperatureCold = prefs.getString(
				"AdjustedTemperatureCold", null);
		if (AdjustedTemperatureCold != null) {
			Global.adjustedTemperatureCold = Double
					.parseDouble(AdjustedTemperatureCold);
		}

		String AdjustedTemperatureHot = prefs.getString(
				"AdjustedTemperatureHot", null);
		if (AdjustedTemperatureHot != null) {
			Global.adjustedTemperatureHot = Double
					.parseDouble(AdjustedTemperatureHot);
		}

		String IsSetDefault = prefs.getString("IsSetDefault", null);
		if (IsSetDefault != null) {
			Global.IsSetDefault = Integer.parseInt(IsSetDefault);
		}

		// Unit preferences are read only when IsSetDefault parsed to 0. A missing boolean key
		// defaults to true, so Fahrenheit, centimeters and grams are chosen.
		if (Global.IsSetDefault == 0) {

			boolean isFahrenheit = prefs.getBoolean("isFahrenheit", true);
			Global.isFahrenheit = isFahrenheit;

			boolean isCentimeters = prefs.getBoolean("isCentimeters", true);
			Global.isCentimeters = isCentimeters;

			boolean isGrams = prefs.getBoolean("isGrams", true);
			Global.isGrams = isGrams;
		}

		PAREnumerations.log("d", "SmartBackDefaultvalues",
				"DefaultSmartBackFunction : " + Global.defaultSmartBackFunction);
		PAREnumerations.log("d", "SmartBackDefaultvalues",
				"DefaultSensingMode : " + Global.defaultSensingMode);
		PAREnumerations.log("d", "SmartBackDefaultvalues",
				"AutomaticMeasurementTimeout : "+ Global.continuousMeasurementTimeout);
		PAREnumerations.log("d", "SmartBackDefaultvalues", "IsShowHACCPIcons : "+ Global.isShowHACCPIcons);
		PAREnumerations.log("d", "SmartBackDefaultvalues","AutoMeasurementSensitivity : "+ Global.automaticMeasurementSensitivity);
		PAREnumerations.log("d", "SmartBackDefaultvalues","AltitudeAboveSeelevel : "+ Global.altitudeAboveSeelevel);
		PAREnumerations.log("d", "SmartBackDefaultvalues","AdjustedTemperatureCold : "+ Global.adjustedTemperatureCold);
		PAREnumerations.log("d", "SmartBackDefaultvalues","AdjustedTemperatureHot : "+ Global.adjustedTemperatureHot);

	}

	protected String doInBackground(String... params) {
		return null;
	}

	protected void m1() {
		doInBackground("sample");
	}

	/**
	 * Posted through progressBar.post, so start runs on the UI thread after the background
	 * drawable has been set in onPreExecute.
	 */
	public class StartAnimation implements Runnable {
		@Override
		public void run() {
			processAnimation.start();
		}
	}

	/** ASYNC TASK */
	public class WebServiceTask extends AsyncTask<String, Void, String> {
		/**
		 * Set from the map that parseListUpdatedTranslationsByEntityTypesResponse returns. Each
		 * flag that is true causes one getTranslationsByEntityType call near the end of
		 * doInBackground.
		 */
		private boolean isHavetoCallActionGroup = false;
		private boolean isHavetoCallCheckItems = false;
		private boolean isHavetoCallCheckList = false;
		private boolean isHavetoCallCheckPoint = false;
		private boolean isHavetoCallCorrectiveActions = false;
		private boolean isHavetoCallDepartments = false;
		private boolean isHavetoCallPolicy = false;
		private boolean isHavetoCallChoice = false;
		private boolean isHavetoCallPickLists = false;
		/**
		 * Culture ids read from CultureDownloadedStatusTable. They are used for the local maximum
		 * revision lookups and, wrapped as {"CultureCodeIds": [...]} in cultureCodeIds, as the
		 * request body for translation calls.
		 */
		private JSONArray cultureCodeIdsArray;
		private JSONObject cultureCodeIds;

		/**
		 * Shared across all steps, and each call overwrites it. doActionForUploadLogs also writes
		 * to it, so no step can rely on a value from an earlier step.
		 */
		JSONObject jsonObj;
		JSONArray jsonArray;
		JSONObject ValidateLocationjson;
		// Track the status
		boolean isWebserviceFailed = false;
		int prgress = 0;
		final private int startIndex = 0;

		/**
		 * Pre execute
		 */
		@Override
		protected void onPreExecute() {

			// Clears the flags from any earlier run so that a retry starts fresh.
			// autoPairingFailed and pairingConfirmation are cleared only when onPostExecute acts
			// on them.
			haveToPair = false;
			isWebserviceFailed = false;

			// Hides the SmartBack item for the whole run. onPostExecute sets this back to false
			// and shows the item again.
			isLoadingInProcess = true;
			setSmartBackVisibility();

			progressPercentage = "5%";
			try {
				// If a label is missing, the JSONException is only logged and the previous status
				// text stays on screen.
				progressWebservice = Global.currentLanguageOBJ
						.getString("LB_PROVISIONING") + " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")
						+ "." + "";
			} catch (JSONException e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}

			progressBar.setBackgroundResource(R.drawable.animation);
			processAnimation = (AnimationDrawable) progressBar.getBackground();
			// The animation is started through a post rather than directly, so it runs after the
			// view has handled its pending layout work.
			progressBar.post(new StartAnimation());

			txtPercentageComplete.setText(progressPercentage);
			txtProgressStatus.setText(progressWebservice);
		}

		@Override
		protected String doInBackground(final String... args) {

			// One try block wraps the whole sequence. An exception not handled inside is logged
			// and marks the run failed, so onPostExecute keeps the failure panel open instead of
			// going to login with partial data.
			try {

				// One communication object serves every call in this run.
				PARCommunication cm = new PARCommunication();

				// Runs first, so a day change clears the local database before any fresh data is
				// stored.
				checkForDayChenge();
				WebServicesStatusTable.printWebServicesStatusTable();
				// Provisioning W.S.
				progressPercentage = "5%";
				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_PROVISIONING")
						+ " "
						+ Global.currentLanguageOBJ
								.getString("LB_PLEASE_WAIT") + ".";

				publishProgress();
				// Decides between the auto provisioning path and the default provisioning path.
				boolean ISAutoprovisioningCall = PARCommunication
						.CheckForAutoprovisioningCall();

				LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0",
						"Provisioning started.");

				Intent intent = getIntent();
				// A PAIRING_CONFIRMATION extra forces the default provisioning path even when auto
				// provisioning applies. A PAIRING_CONFIRMATION_CANCEL extra skips provisioning
				// entirely and goes on with the host URL already in Global.
				boolean isPairingFailed = intent.hasExtra("PAIRING_CONFIRMATION");
				if (intent.hasExtra("PAIRING_CONFIRMATION_CANCEL")) {

					PAREnumerations.log("d", "PAIRING_CONFIRMATION_CANCEL","provisioning skipped... ");

				} else if (ISAutoprovisioningCall && !isPairingFailed) {

					jsonObj = cm.autoprovisioningCall();
					// Checking for Auto provisioning call. If Web service call
					// Fails return null, so null check is done here.
					if (jsonObj == null) {

						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_PROVISIONING")
								+ " "
								+ Global.currentLanguageOBJ
										.getString("LB_FAILED");

						if (OfflineAppLaunch("LB_PROVISIONING")
								&& ProvisioningTable.CheckForDataAvailability()) {

							isWebserviceFailed = true;
							publishProgress();

							LoggerTable.insertInLoggerTable(
									Global.lastWebServicehit, "1",
									Global.reasonOfWebServiceFailed);
							return null;

						} else {

							PAREnumerations.log("d", "AutoprovisioningCall","Auto provisioning Call Skipped. Offline launch Activated...");
							PAREnumerations.log("", "", "");

							Global.hostURL = ProvisioningTable.getHostURL();
							PAREnumerations.log("v", "URLLLLL", Global.hostURL);
						}
					} else {

						// A "GOTO" key marks an error response. ParseErrorForAutoprovisioningCall
						// sets the failure or pairing flags from its "Code", and that code is kept
						// for AutoPairingFailed.
						if (jsonObj.has("GOTO")) {

							ParseErrorForAutoprovisioningCall(jsonObj);
							responseCode = jsonObj.getInt("Code");

							Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_PROVISIONING")+ " "+ Global.currentLanguageOBJ.getString("LB_FAILED");

							LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "1",Global.reasonOfWebServiceFailed);
							publishProgress();
							return null;

						} else {

							JSONArray HostosJsonArray = jsonObj.getJSONArray("Hosts");

							PAREnumerations.log("d", "HostosJsonArray::","HostosJsonArray.length():: "+ HostosJsonArray.length());

							// A response with an empty "Hosts" array sends the device to pairing.
							if (HostosJsonArray.length() == 0) {
								// check for autoprovisioning has data.

								haveToPair = true;
								publishProgress();
								return null;

							} else {
								// Parse data
								if (!jsonObj.has("GOTO")) {
									try {
										JSONArray hostJsonArray = jsonObj.getJSONArray("Hosts");
										if (hostJsonArray.length() >= 1) {
											// Each entry overwrites Global.hostURL, so the last
											// host's URL wins, with spaces removed. With hosts "a
											// b" and "c", the result is "c".
											for (int i = 0; i < hostJsonArray.length(); i++) {
												Global.hostURL = hostJsonArray.getJSONObject(i).getString("URL").replace(" ", "");
											}
										}
									} catch (JSONException e) {
										PAREnumerations.log("v","printStackTrace","Exception : " + e);
									}
								}

								LoggerTable.insertInLoggerTable("",
										"0",
										"ValidateLocation started. IPAddress="
												+ Global.iP);

								// The whole provisioning response is passed to location
								// validation, and its "ResponseCode" then picks the branch below.
								ValidateLocationjson = cm.validateLocationvalidation(jsonObj);
								if (ValidateLocationjson == null) {

									isWebserviceFailed = true;
									publishProgress();

									return null;

								} else {

									// An error response from validation is handled like an auto
									// provisioning error. ParseErrorForAutoprovisioningCall
									// publishes progress only for its pairing codes.
									if (ValidateLocationjson.has("GOTO")) {

										ParseErrorForAutoprovisioningCall(ValidateLocationjson);
										responseCode = ValidateLocationjson.getInt("Code");
										publishProgress();
										return null;

									}

									// The code 200 stores the provisioning data, 103 asks for
									// pairing confirmation, and 102, 101, -1 and 0 mark auto
									// pairing as failed. Any other code falls through to the log
									// submission step without storing the hosts.
									responseCode = ValidateLocationjson.getInt("ResponseCode");
									locationName = ValidateLocationjson.getString("LocationName");
									autoSenseLocationChangeId = ValidateLocationjson.getString("AutoSenseLocationChangeId");

									LoggerTable.insertInLoggerTable(
											"",
											"0",
											"ValidateLocation completed. ResponseCode="
													+ responseCode
													+ ", LocationName="
													+ locationName
													+ ", AutoSenseLocationChangeId="
													+ autoSenseLocationChangeId);

									if (responseCode == 200) {
										Global.lastWebServicehit = Global.currentLanguageOBJ
												.getString("LB_PROVISIONING")
												+ " "
												+ Global.currentLanguageOBJ
														.getString("LB_DONE");
										InsertRecordInWebServicesTable("LB_PROVISIONING");
										parseProvisioningResponse(jsonObj);

										LoggerTable.insertInLoggerTable(
												Global.lastWebServicehit, "0",
												"Provisioning completed. "
														+ Global.hostURL);

									} else if (responseCode == 103) {
										// The device name comes from the provisioning response,
										// while the location fields came from the validation
										// response.
										deviceNameV2 = jsonObj.getString("DeviceName");
										pairingConfirmation = true;

										isWebserviceFailed = true;
										publishProgress();
										return null;

									} else if (responseCode == 102|| responseCode == 101
											|| responseCode == -1
											|| responseCode == 0) {

										autoPairingFailed = true;
										isWebserviceFailed = true;

										LoggerTable
												.insertInLoggerTable(
														"",
														"1",
														Global.reasonOfWebServiceFailed);

										publishProgress();
										return null;
									}
								}
							}
						}
					}
				} else {

					// The default provisioning path handles a failed call the same way as the auto
					// path: it either stops with the failure panel or falls back to the stored
					// host URL.
					jsonObj = cm.defaultprovisioningcall();

					if (jsonObj == null) {
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_PROVISIONING")
								+ " "
								+ Global.currentLanguageOBJ
										.getString("LB_FAILED");

						if (OfflineAppLaunch("LB_PROVISIONING")
								&& ProvisioningTable.CheckForDataAvailability()) {

							isWebserviceFailed = true;
							publishProgress();

							LoggerTable.insertInLoggerTable(
									Global.lastWebServicehit, "1",
									Global.reasonOfWebServiceFailed);
							return null;

						} else {

							Global.hostURL = ProvisioningTable.getHostURL();
							PAREnumerations.log("v", "URLLLLL", Global.hostURL);
						}
					} else {
						// The provisioning status row is marked successful as soon as any response
						// object arrives, and this happens before the GOTO check below.
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_PROVISIONING")
								+ " "
								+ Global.currentLanguageOBJ
										.getString("LB_DONE");
						InsertRecordInWebServicesTable("LB_PROVISIONING");

						// With an error response, haveToPair is set whatever the code, so
						// onPostExecute opens PairingActivity.
						// ParseErrorForDefaultprovisioningcall only adds the reason text or
						// publishes progress first.
						if (jsonObj.has("GOTO")) {

							ParseErrorForDefaultprovisioningcall(jsonObj);
							haveToPair = true;
							isWebserviceFailed = true;
							publishProgress();
							return null;

						} else {

							JSONArray HostosJsonArray = jsonObj.getJSONArray("Hosts");
							PAREnumerations.log("d", "HostosJsonArray::","HostosJsonArray.length():: "+ HostosJsonArray.length());

							if (HostosJsonArray.length() == 0) {
								haveToPair = true;
								publishProgress();

								return null;

							} else {

								parseProvisioningResponse(jsonObj);

								LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0","Provisioning completed. "+ Global.hostURL);

							}
						}
					}

				}
				PAREnumerations.log("v", "ACTION", "SubmitLogEntry");

				// Log submission cannot stop the run. On success the logger table is emptied
				// before the completion entry is written. On failure the entries stay for the next
				// run.
				if (cm.submitLogEntry()) {

					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_SUBMIT_LOG_ENTRY")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_DONE");

					LoggerTable.deleteRecordFromLoggerTable();

					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"0", "SubmitLogEntry completed.");

				} else {

					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_SUBMIT_LOG_ENTRY")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_FAILED");

					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"1", Global.reasonOfWebServiceFailed);
				}

				PAREnumerations.log("v", "ACTION", "SyncInstanceIds");
				// Instance id sync is optional. A null result is only logged, and a response is
				// parsed with this activity as context.
				jsonObj = cm.syncInstanceIds();
				if (jsonObj == null) {
					PAREnumerations.log("e", "ParCommunication","SyncInstanceIds Skipped...");
				} else {
					PAREnumerations.log("e", "ParCommunication","SyncInstanceIds updating in Database...");
					ClientRespawnJSONObjParser
							.parseJsonObjOfClientRespawnChkListInst(jsonObj,LoadingActivity.this);
				}

				PAREnumerations.log("v", "ACTION", "DeviceConfig");
				progressPercentage = "10%";
				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_RETRIEVING_DEVICE_CONFIGURATION")
						+ " "
						+ Global.currentLanguageOBJ
								.getString("LB_PLEASE_WAIT") + ".";
				publishProgress();

				// Retrieving device config
				jsonObj = cm.deviceConfig();

				if (jsonObj == null) {
					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_DEVICE_CONFIGURATION")
							+ " "
							+ Global.currentLanguageOBJ
									.getString("LB_FAILED");

					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"1", Global.reasonOfWebServiceFailed);

					if (OfflineAppLaunch("LB_RETRIEVING_DEVICE_CONFIGURATION")
							&& DeviceConfigTable.checkForDataAvailability()) {

						isWebserviceFailed = true;
						publishProgress();

						return null;

					} else {

						DeviceConfigTable.setDeviceConfigGlobleValues();

						setNetworkStatus();
					}
				} else {
					// If parsing fails, for example because a required key such as "LocationId" is
					// missing, the run stops with a generic message that asks the user to contact
					// the administrator or try again.
					if (!parseDeviceConfigResponse(jsonObj)) {

						isWebserviceFailed = true;
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_DEVICE_CONFIGURATION")
								+ " "
								+ Global.currentLanguageOBJ
										.getString("LB_FAILED");
						Global.reasonOfWebServiceFailed = Global.currentLanguageOBJ
								.getString("ERROR_PLEASE_CONTACT_YOUR_SYETEM_ADMINISTRATOR_OR_TRY_AGAIN");

						LoggerTable
								.insertInLoggerTable(
										Global.lastWebServicehit,
										"1",
										Global.reasonOfWebServiceFailed);

						publishProgress();
						return null;

					} else {
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_DEVICE_CONFIGURATION")
								+ " "
								+ Global.currentLanguageOBJ.getString("LB_DONE");
						LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0","DeviceConfig completed."+ " Device ID=" + Global.deviceID+ ", Location ID=" + Global.locationid+ ", Location Name=" + Global.locationname+ ", Locale ID=" + Global.currentDeviceLocaleId);

						InsertRecordInWebServicesTable("LB_RETRIEVING_DEVICE_CONFIGURATION");
					}

				}

				// A flag in the stored device configuration asks for the main log file to be
				// uploaded. doActionForUploadLogs exports the logs first when the file is missing.
				if (DeviceConfigTable.checkForSendLog()) {

					String logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/par_logs.txt";

					doActionForUploadLogs(cm, logPath);

				}

				String path = Environment.getExternalStorageDirectory().toString() + "/SureCheck";

				File f = new File(path);

				// Every file in the app's external storage folder whose name contains ".txt" is
				// uploaded. Because the test is contains, a name like "a.txt.old" matches as well.
				File file[] = f.listFiles();
				if (file == null)
					file = new File[0];

				Log.d("Files", "Size: " + file.length);
				for (int i = 0; i < file.length; i++) {
					PAREnumerations.log("d", "Files", "FileName:"
							+ file[i].getName());
					if (file[i].getName().contains(".txt")) {
						doActionForUploadLogs(cm, path + "/" + file[i].getName());
					}
				}

				// Same pattern for the database: it is exported when the file is missing, then
				// uploaded. An upload failure only updates the status text, because
				// isWebserviceFailed stays false.
				if (DeviceConfigTable.checkForSendDB()) {
					String dbPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/par_surecheck.db";

					if (!PAREnumerations.isFileExist(dbPath)) {
						SmartBackExportDBDialog.exportDataBaseToSdCard();
					}

					if (PAREnumerations.isFileExist(dbPath)) {
						progressPercentage = "15%";
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("UPLOADING_DATABASE")
								+ " "
								+ Global.currentLanguageOBJ
										.getString("LB_PLEASE_WAIT") + ".";
						publishProgress();

						jsonObj = cm.uploadFileToLoggingServer(dbPath,
								"multipart/form-data");
						if (jsonObj == null) {

							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("UPLOADING_DATABASE")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_FAILED");

							LoggerTable.insertInLoggerTable(
									Global.lastWebServicehit, "1",
									Global.reasonOfWebServiceFailed);
							publishProgress();
						} else {
							PAREnumerations.log("d", "uploadlogs",
									"Database successfully Uploaded!");
							DeviceConfigTable.parseLoggingServerResponse(jsonObj);
						}
					}
				}

				PAREnumerations.log("v", "ACTION", "Departments");
				progressPercentage = "20%";
				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_RETRIEVING_DEPARTMENTS")
						+ " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")
						+ ".";
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0",
						"Departments started.");
				publishProgress();

				// The reference-data steps below follow one pattern. If the call returns null, the
				// failure is logged, and the run stops with the failure panel only when
				// OfflineAppLaunch and the user-table data check both return true. Otherwise it
				// goes on to the next step without new data.
				jsonArray = cm.departmentsWebservice();

				if (jsonArray == null) {

					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_DEPARTMENTS")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_FAILED");
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"1", Global.reasonOfWebServiceFailed);

					// Every reference step from here on uses the user table, not the step's own
					// table, to decide whether to stop.
					if (OfflineAppLaunch("LB_RETRIEVING_DEPARTMENTS")
							&& UserTable.CheckForDataAvailability()) {

						PAREnumerations.log("e","",
								"LB_RETRIEVING_DEPARTMENTS"+ OfflineAppLaunch("LB_RETRIEVING_DEPARTMENTS")+ " , "+ UserTable.CheckForDataAvailability());
						isWebserviceFailed = true;
						publishProgress();
						return null;
					}
				} else {
					// On success the rows are stored, the status row is marked through
					// InsertRecordInWebServicesTable, and the count is logged.
					DepartmentsTable.insertRecordInDepartmentsTable(jsonArray);

					InsertRecordInWebServicesTable("LB_RETRIEVING_DEPARTMENTS");
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0", "Departments completed. Count="+ jsonArray.length());
				}

				PAREnumerations.log("v", "ACTION", "CheckList");
				// The percentages rise by step: departments 20%, checklists 30%, check items 40%,
				// checkpoints 50%, actions 60%, action groups 70%, then policies and products both
				// 80%.
				progressPercentage = "30%";
				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_RETRIEVING_CHECKLISTS")
						+ " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")
						+ ".";
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0",
						"Checklists started.");
				publishProgress();

				jsonArray = cm.checklistsWebservice();

				if (jsonArray == null) {

					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_CHECKLISTS")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_FAILED");

					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"1", Global.reasonOfWebServiceFailed);

					if (OfflineAppLaunch("LB_RETRIEVING_CHECKLISTS")
							&& UserTable.CheckForDataAvailability()) {

						isWebserviceFailed = true;
						publishProgress();
						return null;
					}
				} else {

					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_CHECKLISTS")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_DONE");
					// Checklists are stored only after the label is switched to done, so the done
					// text is what the log entry records.
					ChecklistTable.insertRecordInChecklistTable(jsonArray);
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0", "Checklists completed. Count="+ jsonArray.length());
					InsertRecordInWebServicesTable("LB_RETRIEVING_CHECKLISTS");
				}

				PAREnumerations.log("v", "ACTION", "CheckItems");
				progressPercentage = "40%";
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECK_ITEMS")+ " "+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+ ".";
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0","CheckItems started.");
				publishProgress();

				jsonArray = cm.checkItemsWebservice();

				if (jsonArray == null) {

					Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECK_ITEMS")+ " "+ Global.currentLanguageOBJ.getString("LB_FAILED");

					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"1", Global.reasonOfWebServiceFailed);

					if (OfflineAppLaunch("LB_RETRIEVING_CHECK_ITEMS")&& UserTable.CheckForDataAvailability()) {

						isWebserviceFailed = true;
						publishProgress();
						return null;
					}
				} else {

					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_CHECK_ITEMS")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_DONE");
					// Check items are stored, then logged with the array length as their count.
					CheckItemsTable.insertRecordInCheckItemsTable(jsonArray);
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0","CheckItems completed. Count="+jsonArray.length());
					InsertRecordInWebServicesTable("LB_RETRIEVING_CHECK_ITEMS");
				}

				PAREnumerations.log("v", "ACTION", "Checkpoints");
				progressPercentage = "50%";
				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_RETRIEVING_CHECKPOINTS")
						+ " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")
						+ ".";
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0",
						"Get Checkpoints started.");
				publishProgress();

				jsonArray = cm.checkPointsWebservice();

				if (jsonArray == null) {

					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_CHECKPOINTS")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_FAILED");
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"1", Global.reasonOfWebServiceFailed);

					if (OfflineAppLaunch("LB_RETRIEVING_CHECKPOINTS")
							&& UserTable.CheckForDataAvailability()) {
						isWebserviceFailed = true;
						publishProgress();
						return null;
					}
				} else {

					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_CHECKPOINTS")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_DONE");
					// Checkpoints use the same store, log and status sequence as the steps above.
					CheckPointTable.insertRecordInCheckPointTable(jsonArray);
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"0", "Get Checkpoints completed. Count="
									+ jsonArray.length());
					InsertRecordInWebServicesTable("LB_RETRIEVING_CHECKPOINTS");
				}

				PAREnumerations.log("v", "ACTION", "Actions");
				progressPercentage = "60%";
				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_RETRIEVING_CORRECTIVE_ACTIONS")
						+ " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")
						+ ".";
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0",
						"Get Actions started.");
				publishProgress();

				jsonArray = cm.actionsWebservice();

				if (jsonArray == null) {

					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_CORRECTIVE_ACTIONS")
							+ " " + Global.currentLanguageOBJ.getString("LB_FAILED");
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"1", Global.reasonOfWebServiceFailed);

					if (OfflineAppLaunch("LB_RETRIEVING_CORRECTIVE_ACTIONS")
							&& UserTable.CheckForDataAvailability()) {

						isWebserviceFailed = true;

						publishProgress();
						return null;
					}
				} else {

					Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CORRECTIVE_ACTIONS")+ " "+Global.currentLanguageOBJ.getString("LB_DONE");
					// Corrective actions are stored from the array the service returned.
					CorrectiveActionsTable.insertRecordInCorrectiveActionsTable(jsonArray);
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0", "Get Actions completed. Count=" + jsonArray.length());
					InsertRecordInWebServicesTable("LB_RETRIEVING_CORRECTIVE_ACTIONS");
				}

				PAREnumerations.log("v", "ACTION", "ActionGroups");
				progressPercentage = "70%";
				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS")
						+ " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")
						+ ".";
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0",
						"Get ActionGroups started.");
				publishProgress();

				jsonArray = cm.actionsGroupsWebservice();

				if (jsonArray == null) {

					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_FAILED");
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"1", Global.reasonOfWebServiceFailed);

					if (OfflineAppLaunch("LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS")
							&& UserTable.CheckForDataAvailability()) {
						isWebserviceFailed = true;
						publishProgress();
						return null;
					}
				} else {

					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_DONE");
					// Action groups are stored before their status row is marked successful.
					ActionGroupTable.insertRecordInActionGroupTable(jsonArray);
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"0", "Get ActionGroups completed. Count="
									+ jsonArray.length());
					InsertRecordInWebServicesTable("LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS");
				}

				PAREnumerations.log("v", "ACTION", "Policies");
				progressPercentage = "80%";
				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_RETRIEVING_POLICIES")
						+ " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")
						+ ".";
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0",
						"Policies started.");
				publishProgress();

				jsonArray = cm.policiesWebservice();

				if (jsonArray == null) {

					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_POLICIES")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_FAILED");
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"1", Global.reasonOfWebServiceFailed);

					if (OfflineAppLaunch("LB_RETRIEVING_POLICIES")
							&& UserTable.CheckForDataAvailability()) {
						isWebserviceFailed = true;
						publishProgress();
						return null;
					}
				} else {

					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_POLICIES")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_DONE");
					// Policies are stored, then read back from PolicyTable right away.
					PolicyTable.insertRecordInPolicyTable(jsonArray);
					PolicyTable.getRecordFromPolicyTable();
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"0", "Get Policies completed. Count="
									+ jsonArray.length());
					InsertRecordInWebServicesTable("LB_RETRIEVING_POLICIES");
				}

				PAREnumerations.log("v", "ACTION", "ProductCodes");
				// Product codes reuse the policies percentage, so the bar does not move between
				// these two steps.
				progressPercentage = "80%";
				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_RETRIEVING_PRODUCTS")
						+ " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")
						+ ".";
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0",
						"ProductCodes started.");
				publishProgress();

				jsonArray = cm.productCodesWebservice();

				if (jsonArray == null) {

					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_PRODUCTS")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_FAILED");
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"1", Global.reasonOfWebServiceFailed);

					if (OfflineAppLaunch("LB_RETRIEVING_PRODUCTS")
							&& UserTable.CheckForDataAvailability()) {

						isWebserviceFailed = true;
						publishProgress();
						return null;
					}
				} else {

					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_PRODUCTS")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_DONE");
					ProductLookUpTable
							.insertRecordInProductLookUpTable(jsonArray);
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"0", "Get ProductCodes completed. Count="
									+ jsonArray.length());
					InsertRecordInWebServicesTable("LB_RETRIEVING_PRODUCTS");

				}
				// Global.activityContext is set before the instance steps. It is set again inside
				// the transaction before the checklist instance insert.
				Global.activityContext = LoadingActivity.this;

				PAREnumerations.log("v", "ACTION", "ChecklistInstances");
				progressPercentage = "85%";
				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_RETRIEVING_CHECKLIST_INSTANCES")
						+ " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")
						+ ".";
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0",
						"ChecklistInstances started.");
				publishProgress();

				jsonObj = cm.checkListInstancesWebservice();

				if (jsonObj == null) {
					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_CHECKLIST_INSTANCES")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_FAILED");

					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"1", Global.reasonOfWebServiceFailed);

					if (OfflineAppLaunch("LB_RETRIEVING_CHECKLIST_INSTANCES")
							&& UserTable.CheckForDataAvailability()) {

						isWebserviceFailed = true;
						publishProgress();
						return null;
					}
				} else {
					// All writes of this step share one transaction on dbObject. If any expected
					// array is missing, JSONException skips setTransactionSuccessful, so
					// endTransaction rolls back every instance write of this step, and the run
					// still continues.
					SQLiteDatabase dbObject = Global.partechDB.getWritableDatabase();
					dbObject.beginTransaction();
					PAREnumerations.log("v", "DB Opration", "** Opration *beginTransaction*");
					try {
						
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_CHECKLIST_INSTANCES")
								+ " "
								+ Global.currentLanguageOBJ.getString("LB_DONE");

						// Writes happen in this order: violation conditions, check item instances,
						// picklist instances, checklist instance inserts, then checklist
						// deletions. The deletions run last within the same transaction.
						JSONArray ViolConditionInstances = jsonObj
								.getJSONArray("ViolationConditionInstances");

						ViolationConditionInstancesTable
								.insertRecordInViolationConditionInstancesTable(ViolConditionInstances, dbObject);

						JSONArray CheckItemInstances = jsonObj
								.getJSONArray("CheckItemInstances");

						CheckItemInstancesTable
								.insertRecordInCheckItemInstancesTable(CheckItemInstances, dbObject);

						// toString(2) pretty-prints the array with two-space indentation for the
						// log.
						PAREnumerations.log("v", "CheckItemInstances", ""
								+ jsonObj.getJSONArray("CheckItemInstances")
										.toString(2));
						PAREnumerations.log("v", "CheckItemInstances",
								"ChecklistInstances completed. ChecklistInstances Count="
										+ jsonObj.getJSONArray(
												"ChecklistInstances").length()
										+ ", DeletedChecklistInstances Count="
										+ jsonObj
												.getJSONArray(
														"DeletedChecklistInstances")
												.length()
										+ ", CheckItemInstances Count="
										+ jsonObj
												.getJSONArray(
														"CheckItemInstances")
												.length()
										+ ", PicklistInstances Count="
										+ jsonObj
												.getJSONArray("PicklistInstances")
												.length()
										+ ", ViolationConditionIntances Count="
										+ jsonObj
												.getJSONArray(
														"ViolationConditionInstances")
												.length());

						CheckItemInstancesTable
								.insertRecordInCheckItemInstancesTablePicklistInstances(
										jsonObj.getJSONArray("PicklistInstances"), dbObject);

						Global.activityContext = LoadingActivity.this;
						CheckListInstanceSetTable
								.insertRecordInCheckListInstanceSetTable(jsonObj
										.getJSONArray("ChecklistInstances"), dbObject);

						CheckListInstanceSetTable
								.deleteRecordInCheckListInstanceSetTable(jsonObj
										.getJSONArray("DeletedChecklistInstances"), dbObject);

						InsertRecordInWebServicesTable("LB_RETRIEVING_CHECKLIST_INSTANCES");
						LoggerTable
								.insertInLoggerTable(
										Global.lastWebServicehit,
										"0",
										"ChecklistInstances completed. ChecklistInstances Count="
												+ jsonObj.getJSONArray(
														"ChecklistInstances")
														.length()
												+ ", DeletedChecklistInstances Count="
												+ jsonObj
														.getJSONArray(
																"DeletedChecklistInstances")
														.length()
												+ ", CheckItemInstances Count="
												+ jsonObj
														.getJSONArray(
																"CheckItemInstances")
														.length()
												+ ", PicklistInstances Count="
												+ jsonObj
														.getJSONArray(
																"PicklistInstances")
														.length()
												+ ", ViolationConditionIntances Count="
												+ jsonObj
														.getJSONArray(
																"ViolationConditionInstances")
														.length());

						dbObject.setTransactionSuccessful();
						PAREnumerations.log("v", "DB Opration", "** Opration *setTransactionSuccessful*");
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {

						PAREnumerations.log("v", "DB Opration", "** Opration *endTransaction*");
						dbObject.endTransaction();
					}
				}

				PAREnumerations.log("v", "ACTION", "CheckItemInstances");
				progressPercentage = "90%";
				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_RETRIEVING_CHECKITEM_INSTANCES")
						+ " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")
						+ ".";
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0",
						"CheckItemInstances started.");
				publishProgress();

				jsonObj = cm.checkItemInstances();
				if (jsonObj == null) {

					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_CHECKITEM_INSTANCES")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_FAILED");
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"1", Global.reasonOfWebServiceFailed);

					if (OfflineAppLaunch("LB_RETRIEVING_CHECKITEM_INSTANCES")
							&& UserTable.CheckForDataAvailability()) {

						isWebserviceFailed = true;

						publishProgress();
						return null;
					}
				} else {
					// Same rollback rule as the checklist instance step. A missing
					// "CheckItemInstances" or "PicklistInstances" array undoes both inserts of
					// this step.
					SQLiteDatabase dbObject = Global.partechDB.getWritableDatabase();
					try {
						
						dbObject.beginTransaction();
						PAREnumerations.log("v", "DB Opration", "** Opration *beginTransaction*");

						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_CHECKITEM_INSTANCES")
								+ " "
								+ Global.currentLanguageOBJ.getString("LB_DONE");

						JSONArray CheckItemInstances = jsonObj
								.getJSONArray("CheckItemInstances");

						CheckItemInstancesTable
								.insertRecordInCheckItemInstancesTable(CheckItemInstances, dbObject);

						JSONArray PicklistInstances = jsonObj
								.getJSONArray("PicklistInstances");

						CheckItemInstancesTable
								.insertRecordInCheckItemInstancesTablePicklistInstances(PicklistInstances, dbObject);

						InsertRecordInWebServicesTable("LB_RETRIEVING_CHECKITEM_INSTANCES");
						LoggerTable
								.insertInLoggerTable(
										Global.lastWebServicehit,
										"0",
										"CheckItemInstances completed."
												+ "CheckItemInstances Count="
												+ jsonObj
														.getJSONArray("CheckItemInstances")
														.length()
												+ ", PicklistInstances Count="
												+ jsonObj
														.getJSONArray( "PicklistInstances")
														.length());

						dbObject.setTransactionSuccessful();
						PAREnumerations.log("v", "DB Opration", "** Opration *setTransactionSuccessful*");
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						
						dbObject.endTransaction();
						PAREnumerations.log("v", "DB Opration", "** Opration *endTransaction*");
					}
				}

				PAREnumerations.log("v", "ACTION", "SubmitObservations");
				progressPercentage = "95%";
				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_LOADING_SUBMIT_OBSERVATION")
						+ " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")
						+ ".";
				publishProgress();
				// Uploads pending observations. The returned array is passed to
				// ObservationTable.updateObservedRecord, and a null result follows the same
				// stop-or-continue rule as the reference steps.
				jsonArray = cm.uploadObservedObservations();

				if (jsonArray == null) {

					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_LOADING_SUBMIT_OBSERVATION")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_FAILED");
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"1", Global.reasonOfWebServiceFailed);

					if (OfflineAppLaunch("LB_LOADING_SUBMIT_OBSERVATION")
							&& UserTable.CheckForDataAvailability()) {

						isWebserviceFailed = true;

						publishProgress();
						return null;
					}
				} else {

					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_LOADING_SUBMIT_OBSERVATION")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_DONE");

					InsertRecordInWebServicesTable("LB_LOADING_SUBMIT_OBSERVATION");
					PAREnumerations.log("v", "Response", "" + jsonArray.toString(2));

					ObservationTable.updateObservedRecord(jsonArray);

					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"0", "SubmitObservations completed. Count="
									+ jsonArray.length());
				}

				// Image notes are uploaded only when device configuration set imageNotesEnabled to
				// 1. Each image that fails is logged and the loop moves on to the next one.
				if (Global.imageNotesEnabled == 1) {

					Cursor cursor = ObservationImagesTable
							.getDataForUploadOnES();
					try {
					while (cursor.moveToNext()) {
						progressPercentage = "99%";
						// getPosition is zero-based, so with three pending images the status reads
						// "(0/3)", "(1/3)" and then "(2/3)".
						Global.lastWebServicehit = "("
								+ cursor.getPosition()
								+ "/"
								+ cursor.getCount()
								+ ") "
								+ Global.currentLanguageOBJ
										.getString("LB_LOADING_SUBMIT_IMAGE_NOTE")
								+ " "
								+ Global.currentLanguageOBJ
										.getString("LB_PLEASE_WAIT") + ".";
						publishProgress();
						int imageID = cursor.getInt(0);
						jsonObj = cm.uploadImageRecord(imageID);

						if (jsonObj == null) {

							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_UPLOADING_IMAGE")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_FAILED");
							LoggerTable.insertInLoggerTable(
									Global.lastWebServicehit, "1",
									Global.reasonOfWebServiceFailed);

						} else {

							PAREnumerations.log("d", "uploadImage",
									"Image successfully submitted!");
							ObservationImagesTable
									.ParseObservationImageNotesResponse(jsonObj);
						}
					}
					} finally {
						cursor.close();
					}
				}
				PAREnumerations.log("v", "ACTION", "MarkCheckItemOffTheFloor");
				// Queued off-the-floor marks are sent one row at a time, with columns 1 to 5 as
				// the arguments. Column 0 is the key used to delete a row once the server accepts
				// it, so rows that fail stay queued for the next run.
				Cursor OtF_cursor = MarkCheckItemOffTheFloor
						.getRecordsFromMarkCheckItemOffTheFloorTable();
				while (OtF_cursor.moveToNext()) {
					boolean OtF_flag = cm.markCheckItemOffTheFloor(OtF_cursor.getString(1),
							OtF_cursor.getString(2),OtF_cursor.getString(3), OtF_cursor.getInt(4),
							OtF_cursor.getInt(5));
					
					// The started entry is logged after the call has returned, using the same
					// check item id and off-the-floor value that were sent.
					LoggerTable.insertInLoggerTable("",
							"0",
							"MarkCheckItemOffTheFloor started. CheckItemId="
									+ OtF_cursor.getString(1) + ", IsOffTheFloor="+ OtF_cursor.getInt(5));
					
					if (OtF_flag) {
						MarkCheckItemOffTheFloor
								.deleteRecordsFromMarkCheckItemOffTheFloorTable(OtF_cursor.getString(0));
						
						LoggerTable
								.insertInLoggerTable(
										Global.lastWebServicehit,
										"0",
										"MarkCheckItemOffTheFloor completed.");
					}
				}
				OtF_cursor.close();
				PAREnumerations.log("v", "ACTION", "Users");
				progressPercentage = "99%";
				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_RETRIEVING_HANDHELD_USERS")
						+ " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")
						+ ".";
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0",
						"Users started.");

				publishProgress();
				jsonArray = cm.users();
				if (jsonArray == null) {

					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_HANDHELD_USERS")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_FAILED");
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"1", Global.reasonOfWebServiceFailed);

					// When users cannot be fetched and the stop check returns false,
					// isWebserviceFailed is forced back to false, so the run continues to the
					// translations.
					if (OfflineAppLaunch("LB_RETRIEVING_HANDHELD_USERS")
							&& UserTable.CheckForDataAvailability()) {

						isWebserviceFailed = true;
						publishProgress();
						return null;
					} else {
						isWebserviceFailed = false;
					}
				} else {

					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_HANDHELD_USERS")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_DONE");

					UserTable.insertRecordsInUserTable(jsonArray);
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"0", "Users completed. Count=" + jsonArray.length());
					InsertRecordInWebServicesTable("LB_RETRIEVING_HANDHELD_USERS");

				}

				// Web service for Culture Related data
				cultureCodeIds = new JSONObject();
				// If building the request fails, the exception is only logged and cultureCodeIds
				// is left without the id array.
				try {
					cultureCodeIdsArray = CultureDownloadedStatusTable
							.getUserCultureCodeIdJSONArray();
					PAREnumerations.log("v", "printStackTrace", "cultureCodeIdsArray.length() : "
							+ cultureCodeIdsArray.length());
					cultureCodeIds.put("CultureCodeIds", cultureCodeIdsArray);
					PAREnumerations.log("v", "printStackTrace", "cultureCodeIdsArray.length() : "
							+ cultureCodeIds.toString());
				} catch (JSONException e) {
					PAREnumerations.log("v", "printStackTrace", "Exception :::: " + e);
				}

				@SuppressWarnings("unused")
				HashMap<String, String> entityTypes = new HashMap<String, String>();

				// Ask the server which translated entity types have been updated.
				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_LIST_UPDATED_ENTITIES")
						+ " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")
						+ ".";
				publishProgress();
				// Asks which translated entity types changed. A null result ends the run here, and
				// with no failure flag set, onPostExecute goes to login without fetching any
				// translations.
				jsonArray = cm.getListUpdatedTranslationsByEntityTypes();

				if (jsonArray == null) {

					Global.lastWebServicehit = "Get List Updated Translations By Entity Types"
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_FAILED");
					return null;
				} else {

					Global.lastWebServicehit = "Get List Updated Translations By Entity Types"
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_DONE");
					// The map is keyed by the server's entity type names. Each value is unboxed
					// into a flag, so a missing key would throw and end the run through the outer
					// catch.
					HashMap<String, Boolean> keyValue = LoadingSecondaryTranslation
							.parseListUpdatedTranslationsByEntityTypesResponse(
									jsonArray, cultureCodeIdsArray);

					isHavetoCallActionGroup = keyValue.get("ActionsGroups");
					isHavetoCallCheckItems = keyValue.get("Checks");
					isHavetoCallCheckList = keyValue.get("Checklists");
					isHavetoCallCheckPoint = keyValue.get("CheckPoints");
					isHavetoCallCorrectiveActions = keyValue.get("Actions");
					isHavetoCallDepartments = keyValue.get("Departments");
					isHavetoCallPickLists = keyValue.get("Picklists");
					isHavetoCallPolicy = keyValue.get("Policies");
					isHavetoCallChoice = keyValue.get("Choice");

				}

				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS")
						+ " " + Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT") + ".";
				publishProgress();

				// Each translation call passes the local maximum revision for these cultures, the
				// server's maximum revision for the entity type taken from jsonArray, a zero, and
				// the culture request body. A failure only changes the status text and is logged.
				if (isHavetoCallActionGroup) {
					PAREnumerations.log("v", "", "isHavetoCallActionGroup");
					if (!cm.getTranslationsByEntityType("ActionsGroups",
							ActionGroupCultureTable
									.getMaxRevision(cultureCodeIdsArray),
							LoadingSecondaryTranslation
									.getServerMaxRevision(jsonArray,
											"ActionsGroups"), 0, cultureCodeIds)) {
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS")
								+ " " + Global.currentLanguageOBJ.getString("LB_FAILED");

						PAREnumerations.log(
								"I",
								"Loading Failed...",
								"Multi Lingual ActionGroup Culture Table");
					}
				}

				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_RETRIEVING_CHECKLIST_INSTANCES")
						+ " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")
						+ ".";
				publishProgress();

				// Checklists and picklists both show the checklist instances label, so the visible
				// text stays the same across these two calls.
				if (isHavetoCallCheckList) {
					PAREnumerations.log("v", "", "isHavetoCallCheckList");
					if (!cm.getTranslationsByEntityType("Checklists",
							ChecklistCultureTable
									.getMaxRevision(cultureCodeIdsArray),
							LoadingSecondaryTranslation
									.getServerMaxRevision(jsonArray,
											"Checklists"), 0, cultureCodeIds)) {
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_CHECKLIST_INSTANCES")
								+ " " + Global.currentLanguageOBJ.getString("LB_FAILED");

						PAREnumerations.log("I", "Loading Failed...","Multi Lingual Checklist Culture Table");
					}
				}

				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_RETRIEVING_CHECKLIST_INSTANCES")
						+ " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")
						+ ".";
				publishProgress();
				if (isHavetoCallPickLists) {
					PAREnumerations.log("v", "", "isHavetoCallPickLists");
					if (!cm.getTranslationsByEntityType("Picklists",
							PickListsCultureTable
									.getMaxRevision(cultureCodeIdsArray),
							LoadingSecondaryTranslation
									.getServerMaxRevision(jsonArray,
											"Picklists"), 0, cultureCodeIds)) {
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_CHECKLIST_INSTANCES")
								+ " " + Global.currentLanguageOBJ.getString("LB_FAILED");

						PAREnumerations.log("I", "Loading Failed...","Multi Lingual picklist Culture Table");
					}
				}

				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_RETRIEVING_CHECKPOINTS")
						+ " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")
						+ ".";
				publishProgress();
				// Checkpoint translations are fetched only when the server reported them as
				// updated.
				if (isHavetoCallCheckPoint) {
					PAREnumerations.log("v", "", "isHavetoCallCheckPoint");
					if (!cm.getTranslationsByEntityType("CheckPoints",
							CheckPointCultureTable
									.getMaxRevision(cultureCodeIdsArray),
							LoadingSecondaryTranslation
									.getServerMaxRevision(jsonArray,
											"CheckPoints"), 0, cultureCodeIds)) {
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_CHECKPOINTS") + " "
								+ Global.currentLanguageOBJ.getString("LB_FAILED");

						PAREnumerations.log("I", "Loading Failed...", "Multi Lingual CheckPoint Culture Table");
					}
				}

				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_RETRIEVING_CHECKITEM_INSTANCES")
						+ " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")
						+ ".";
				publishProgress();
				// Check item translations use the entity type name "Checks", which matches the map
				// key read above.
				if (isHavetoCallCheckItems) {
					PAREnumerations.log("v", "", "isHavetoCallCheckItems");
					if (!cm.getTranslationsByEntityType("Checks",
							CheckItemsCultureTable
									.getMaxRevision(cultureCodeIdsArray),
							LoadingSecondaryTranslation
									.getServerMaxRevision(jsonArray, "Checks"),
							0, cultureCodeIds)) {
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_CHECKITEM_INSTANCES")
								+ " " + Global.currentLanguageOBJ.getString("LB_FAILED");

						PAREnumerations.log("I", "Loading Failed...", "Multi Lingual CheckItems Culture Table");
					}
				}

				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_RETRIEVING_CORRECTIVE_ACTIONS")
						+ " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")
						+ ".";
				publishProgress();
				// Corrective action translations use the entity type name "Actions".
				if (isHavetoCallCorrectiveActions) {
					PAREnumerations.log("v", "", "isHavetoCallCorrectiveActions");
					if (!cm.getTranslationsByEntityType("Actions",
							CorrectiveActionsCultureTable
									.getMaxRevision(cultureCodeIdsArray),
							LoadingSecondaryTranslation
									.getServerMaxRevision(jsonArray, "Actions"),
							0, cultureCodeIds)) {
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_CORRECTIVE_ACTIONS")
								+ " "
								+ Global.currentLanguageOBJ.getString("LB_FAILED");

						PAREnumerations.log("I", "Loading Failed...","Multi Lingual CorrectiveActions Culture Table");
					}
				}

				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_RETRIEVING_DEPARTMENTS") + " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT") + ".";
				publishProgress();
				// A failed department translation fetch does not stop the run.
				if (isHavetoCallDepartments) {
					PAREnumerations.log("v", "", "isHavetoCallDepartments");
					if (!cm.getTranslationsByEntityType("Departments",
							DepartmentsCultureTable
									.getMaxRevision(cultureCodeIdsArray),
							LoadingSecondaryTranslation
									.getServerMaxRevision(jsonArray,
											"Departments"), 0, cultureCodeIds)) {
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_DEPARTMENTS") + " "
								+ Global.currentLanguageOBJ.getString("LB_FAILED");

						PAREnumerations.log("I", "Loading Failed...", "Multi Lingual Departments Culture Table");
					}
				}

				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_RETRIEVING_POLICIES") + " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT") + ".";
				publishProgress();
				// The policy label is shown both for policies and for the Choice step that
				// follows.
				if (isHavetoCallPolicy) {
					PAREnumerations.log("v", "", "isHavetoCallPolicy");
					if (!cm.getTranslationsByEntityType("Policies",
							PolicyCultureTable
									.getMaxRevision(cultureCodeIdsArray),
							LoadingSecondaryTranslation
									.getServerMaxRevision(jsonArray, "Policies"), 0,
							cultureCodeIds)) {
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_POLICIES") + " "
								+ Global.currentLanguageOBJ.getString("LB_FAILED");
						PAREnumerations.log("I", "Loading Failed...","Multi Lingual Policy Culture Table");
					}
				}

				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_RETRIEVING_POLICIES") + " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT") + ".";
				publishProgress();
				if (isHavetoCallChoice) {
					PAREnumerations.log("v", "", "isHavetoCallChoice");
					if (!cm.getTranslationsByEntityType("Choice",
							ChoiceCultureTable
									.getMaxRevision(cultureCodeIdsArray),
							LoadingSecondaryTranslation
									.getServerMaxRevision(jsonArray, "Choice"),
							0, cultureCodeIds)) {
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_POLICIES") + " "
								+ Global.currentLanguageOBJ.getString("LB_FAILED");
						PAREnumerations.log("I", "Loading Failed...",
								"Multi Lingual Choice Culture Table");
						// Choice is the last step, so returning here ends the task the same way as
						// falling through to the final return.
						return null;
					}
				}

			} catch (Exception e) {

				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
				isWebserviceFailed = true;
				publishProgress();
			}

			return null;
		}

		/**
		 * Uploads a log file to the logging server, exporting the logcat
		 * first if the file does not exist.
		 * 
		 * @param cm
		 * @param logPath
		 * @throws JSONException
		 */
		private void doActionForUploadLogs(PARCommunication cm, String logPath) throws JSONException {
			// When the file is missing, the logcat is exported at the stored verbosity before the
			// file is checked again. Only a file that exists after that is uploaded.
			if (!PAREnumerations.isFileExist(logPath)) {
				SmartBackExportDBDialog.exportLogCatToSdCard(DeviceConfigTable.getVerbosity());
			}
			PAREnumerations.log("d", "is log file exist ", PAREnumerations.isFileExist(logPath) + "in " + logPath);
			if (PAREnumerations.isFileExist(logPath)) {

				progressPercentage = "15%";
				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_UPLOADING_LOGS") + " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")
						+ ".";
				publishProgress();

				// Overwrites the shared jsonObj. An upload failure only updates the status text,
				// because isWebserviceFailed is not set here.
				jsonObj = cm.uploadFileToLoggingServer(logPath, "text/plain");
				if (jsonObj == null) {
					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_UPLOADING_LOGS") + " "
							+ Global.currentLanguageOBJ.getString("LB_FAILED");

					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"1", Global.reasonOfWebServiceFailed);
					publishProgress();
				} else {
					PAREnumerations.log("d", "uploadlogs","logs successfully Uploaded!");
					DeviceConfigTable.parseLoggingServerResponse(jsonObj);
				}
			}
		}

		/**
		 * Handles an error response of the default provisioning call.
		 * 
		 * @param jsonObj2
		 */
		private void ParseErrorForDefaultprovisioningcall(JSONObject jsonObj2) {

			try {

				int code = jsonObj2.getInt("Code");

				// The codes 403 and 406 turn the error into a pairing request, and progress is
				// published right away. Any other code gets a localized reason and marks the run
				// failed without publishing progress.
				if (code == 403 || code == 406) {
					haveToPair = true;
					isWebserviceFailed = true;
					publishProgress();
				} else {
					setReasonOfWebServiceFailed(code);
					isWebserviceFailed = true;
				}

			} catch (JSONException e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
		}

		/**
		 * Handles an error response of the auto provisioning call.
		 * 
		 * @param jsonObj2
		 */
		private void ParseErrorForAutoprovisioningCall(JSONObject jsonObj2) {
			try {
				int code = jsonObj2.getInt("Code");
				// The codes 402, 417, 412 and 409 send the device to AutoPairingFailed. Other
				// codes get a localized reason and mark the run failed.
				if (code == 402 || code == 417 || code == 412 || code == 409) {
					autoPairingFailed = true;
					isWebserviceFailed = true;
					publishProgress();

				} else {

					setReasonOfWebServiceFailed(code);
					isWebserviceFailed = true;
				}

			} catch (JSONException e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
		}

		/**
		 * Sets Global.reasonOfWebServiceFailed to the localized message for
		 * the given error code, taken from Global.currentLanguageOBJ.
		 * 
		 * @param code
		 */
		private void setReasonOfWebServiceFailed(final int code) {

			try {

				// Maps each known code to a label key in Global.currentLanguageOBJ. For example,
				// 405 selects the "parameters were not supplied correctly" message. Any code not
				// listed selects the unknown provisioning error.
				if (code == 505) {

					Global.reasonOfWebServiceFailed = Global.currentLanguageOBJ
							.getString("ERROR_SYNC_VERSION_NOT_SUPPORTED");

				} else if (code == 502) {

					Global.reasonOfWebServiceFailed = Global.currentLanguageOBJ
							.getString("ERROR_5544_DESCRIPTION");

				} else if (code == 500) {

					Global.reasonOfWebServiceFailed = Global.currentLanguageOBJ
							.getString("ERROR_5598_DESCRIPTION");

				} else if (code == 406) {

					Global.reasonOfWebServiceFailed = Global.currentLanguageOBJ
							.getString("ERROR_5541_DESCRIPTION");

				} else if (code == 405) {

					Global.reasonOfWebServiceFailed = Global.currentLanguageOBJ
							.getString("ERROR_PARAMETERS_WERE_NOT_SUPPLIED_CORRECTLY");

				} else if (code == 403) {

					Global.reasonOfWebServiceFailed = Global.currentLanguageOBJ
							.getString("ERROR_5543_DESCRIPTION");

				} else if (code == 303) {

					Global.reasonOfWebServiceFailed = Global.currentLanguageOBJ
							.getString("ERROR_5599_DESCRIPTION");

				} else if (code == 300) {

					Global.reasonOfWebServiceFailed = Global.currentLanguageOBJ
							.getString("ERROR_503_DESCRIPTION");

				} else if (code == 203) {

					Global.reasonOfWebServiceFailed = Global.currentLanguageOBJ
							.getString("ERROR_533_DESCRIPTION");

				} else if (code == 401) {
					Global.reasonOfWebServiceFailed = Global.currentLanguageOBJ
							.getString("ERROR_5540_DESCRIPTION");

				} else {
					PAREnumerations.log("e", "else ",
							"ERROR_UNKNOWN_PROVISIONING_ERROR");
					Global.reasonOfWebServiceFailed = Global.currentLanguageOBJ
							.getString("ERROR_UNKNOWN_PROVISIONING_ERROR");

				}
			} catch (JSONException e) {

				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}

		}

		/**
		 * insert value in WebServicesStatusTable on First time launch
		 * 
		 * @param WebService_name
		 */
		private void InsertRecordInWebServicesTable(String WebService_name) {

			// Works as an upsert: firstTimeLaunch returns 0 when no row exists yet, so a row is
			// inserted, and otherwise the existing row is updated. Both paths write the same two
			// values of 1.
			if (WebServicesStatusTable.firstTimeLaunch("" + WebService_name) == 0) {
				WebServicesStatusTable.insertRecordInWebServicesStatusTable(
						"" + WebService_name, 1, 1);

			} else {

				WebServicesStatusTable.updateValueInWebServicesStatusTable(
						"" + WebService_name, 1, 1);

			}
		}

		/**
		 * check the status of the Offline launch
		 * 
		 * @param WebService_name
		 * @return
		 */
		private boolean OfflineAppLaunch(String WebService_name) {
			// Every call records a failure, so it must be called only on failure paths. The first
			// run inserts the row with both values 0, and later runs mark only the last sync as
			// failed.
			boolean result = false;

			/**
			 * first check for the launch. if it is first launch insert value as
			 * 0 or not
			 */
			if (WebServicesStatusTable.firstTimeLaunch("" + WebService_name) == 0) {

				WebServicesStatusTable.insertRecordInWebServicesStatusTable(
						"" + WebService_name, 0, 0);
				PAREnumerations.log("e", "Web Service Status", WebService_name + " Failed During First time launch");

			} else {

				/**
				 * Not the first launch: mark the last sync of this web service
				 * as failed.
				 */
				WebServicesStatusTable
						.updateLastSyncStatusInWebServicesStatusTable(
								"" + WebService_name, 0);

				PAREnumerations.log("e", "Web Service Status", WebService_name+ "Failed During launch,bring data back from previous succussfully launched.");

			}

			// CheckForOfflineLoading gives the result. When it returns true, progress is also
			// published so the current failure text is shown.
			Boolean status = WebServicesStatusTable.CheckForOfflineLoading(""+WebService_name);

			if (status) {
				publishProgress();
				result = true;

			} else {
				result = false;
			}
			return result;
		}

		/**
		 * Post execute
		 */
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {

			// The branches below are checked in a fixed order: pairing confirmation, auto pairing
			// failure, pairing, failure, then success. Each navigation flag is cleared when it is
			// acted on, so a later run does not act on it again.
			isLoadingInProcess = false;
			setSmartBackVisibility();

			Intent intent;
			if (pairingConfirmation) {
				pairingConfirmation = false;

				intent = new Intent(LoadingActivity.this,PairingConfirmation.class);
				// Every extra is concatenated with "" so it is sent as a string. A null field
				// becomes the text "null".
				intent.putExtra("Device_Name", "" + deviceNameV2);
				intent.putExtra("AutoSenseLocationChangeId", "" + autoSenseLocationChangeId);
				intent.putExtra("Location_Name", "" + locationName);
				intent.putExtra("Pairing_Code", "AutoPairing");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				finish();

			} else if (autoPairingFailed) {
				autoPairingFailed = false;

				intent = new Intent(LoadingActivity.this, AutoPairingFailed.class);
				intent.putExtra("ResponseCode", "" + responseCode);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				finish();

			} else if (haveToPair) {
				haveToPair = false;

				intent = new Intent(LoadingActivity.this, PairingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				finish();

			} else if (isWebserviceFailed) {

				// On failure the culture download is recorded as incomplete. The screen stays open
				// with the retry button that onProgressUpdate showed.
				CultureDownloadedStatusTable
						.insertRecordInCultureDownloadedStatusTable(
								Global.langCultureCode, false);
				PAREnumerations.log("d", "Global.isAskedForSmartBackConnection", "" + Global.isAskedForSmartBackConnection);

				// The SmartBack connection is opened at most once until a successful load sets
				// isAskedForSmartBackConnection back to false.
				if (!Global.isAskedForSmartBackConnection) {
					Global.isAskedForSmartBackConnection = true;
					SmartBackEstablishConnection connect = new SmartBackEstablishConnection(LoadingActivity.this.getApplicationContext());
					connect.establishPortConnection();
				}

				setSmartBackVisibility();
				isWebserviceFailed = false;

			} else {
				isWebserviceFailed = false;
				progressPercentage = "100%";
				progressWebservice = "Complete Loading.";
				txtPercentageComplete.setText(progressPercentage);

				// Adds a row to the clear-event log, the table that checkForDayChenge reads its
				// last clear date from on later starts.
				ClearEventLogTable.insertInClearEventLogTable();

				Intent broadIntent = new Intent();
				broadIntent.setAction("PAR_ACTION_START_SYNC_TIMER");
				// The sync interval is sent as text from sendUpdateMinutes. Device configuration
				// sets it, with 5 as the default when "SendUpdatesMinutes" is missing.
				broadIntent.putExtra("syncTimeInterval",""+ Global.sendUpdateMinutes);
				sendBroadcast(broadIntent);

				CultureDownloadedStatusTable.insertRecordInCultureDownloadedStatusTable(Global.langCultureCode,true);

				intent = new Intent(LoadingActivity.this, LoginActivity.class);
				Global.isAskedForSmartBackConnection = false;
				intent.putExtra("IsComeFrom", "LoadingActivity");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				finish();
			}
		}

		/**
		 * Progress Update
		 */
		@Override
		protected void onProgressUpdate(Void... items) {

			// A failure replaces the progress area with the last step's label and
			// Global.reasonOfWebServiceFailed. Otherwise the percentage and current step text are
			// updated.
			if (isWebserviceFailed) {
				txtFailedReason.setText(Global.lastWebServicehit);
				txtFailedMSG.setText(Global.reasonOfWebServiceFailed);
				layoutRefreshBtn.setVisibility(View.VISIBLE);
				layoutFailedMSG.setVisibility(View.VISIBLE);
				layoutProgress.setVisibility(View.GONE);

			} else {
				txtPercentageComplete.setText(progressPercentage);
				txtProgressStatus.setText(Global.lastWebServicehit);
			}

			// After a language change the labels are reapplied once. This also sets the failure
			// and retry panels back to GONE.
			if (isHandheldLanguageChanged) {
				setTheUIElements();
				isHandheldLanguageChanged = false;
			}
		}
	}

	public class WebServiceTask1 extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return null;
		}
	}

	/** Click handler for the log link and retry buttons. */
	public void onObjectClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// Opens the log viewer. It can be reached from the failure panel.
		case R.id.btnLogLink:
			intent = new Intent(LoadingActivity.this, LogViewerActivity.class);
			startActivity(intent);

			break;

		case R.id.btnRefresh:

			// Restores the progress area before starting again. A new task object is needed
			// because an AsyncTask instance can run only once.
			layoutRefreshBtn.setVisibility(View.GONE);
			layoutFailedMSG.setVisibility(View.GONE);
			layoutProgress.setVisibility(View.VISIBLE);
			new WebServiceTask().execute();

			break;

		default:
			PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
			break;
		}
	}

	/**
	 * The back button does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Copies an asset file to /mnt/sdcard.
	 * 
	 * @param activity
	 * @param filename
	 */
	public static void copyFile(Activity activity, String filename) {

		// Copies the asset in 1 KB chunks to a file of the same name at the external storage root,
		// overwriting any earlier copy. Failures are logged, not thrown.
		InputStream in = null;
		OutputStream out = null;

		try {

			AssetManager assetManager = activity.getAssets();
			String newFileName = "/mnt/sdcard/" + filename;

			PAREnumerations.log("e", "", "Path - " + newFileName);
			PAREnumerations.log("e", "", filename + " File Coping...");

			in = assetManager.open(filename);
			out = new FileOutputStream(newFileName);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Setting in to null stops the finally block from closing it again. out stays
			// non-null, so finally closes it a second time, which has no effect on a closed
			// FileOutputStream.
			in.close();
			in = null;

			// write the output file
			out.flush();

			out.close();

		} catch (Exception e) {

			PAREnumerations.log("e", "tag", "Failed to copy asset file: "
					+ filename + e);

		} finally {

			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					PAREnumerations.log("e", "tag",
							"Exception while closing input stream" + ex);
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {
					PAREnumerations.log("e", "tag",
							"Exception while closing output stream" + ex);
				}
			}

		}

	}

	/**
	 * Clears the local database when the last clear date is on a different
	 * day than today.
	 */
	public void checkForDayChenge() {

		// An empty last clear date skips the whole check, so the database is cleared only once a
		// clear date has been recorded.
		String lastClearDate = ClearEventLogTable.getLastClearDate();
		boolean todayNotSynced = lastClearDate.isEmpty();
		try {

			if (!todayNotSynced) {

				// The stored date is parsed with time, then formatted and reparsed with the
				// date-only pattern, which truncates it to midnight. Today's date is truncated the
				// same way before the two are compared.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm a", Locale.US);
				SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy",Locale.US);

				Date todayDate = sdf.parse(lastClearDate);

				String todayDateStr = sdf1.format(todayDate);

				Date todayDate1 = sdf1.parse(todayDateStr);

				Date currDate = new Date();
				String currDateStr = sdf1.format(currDate);

				currDate = sdf1.parse(currDateStr);

				// Example: the last clear was at 11:50 PM on day D and now it is 12:10 AM on day
				// D+1, so the earlier date wins and the database is cleared. Two times on the same
				// day compare equal and nothing happens.
				if (todayDate1.before(currDate)) {

					PAREnumerations.log("v", "Before", "Before");

					final NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancelAll();

					// Pending notifications are cancelled first, then the local database is
					// cleared. A new clear event is recorded so the same day is not cleared twice.
					Global.partechDB.clearDataBase();

					// Make a record in Clear Log table.
					ClearEventLogTable.insertInClearEventLogTable();

					// With the server unreachable, the same cached-or-disconnected broadcast as
					// setNetworkStatus is sent. Each icon is passed as its resource id in string form.
					if (!Global.serverStatus) {
						Intent networkIntent = new Intent();
						networkIntent.setAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");

						boolean value = WebServicesStatusTable.CheckForCacheMode();

						if (value) {
							PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_cached;
							networkIntent.putExtra("KEY_CONNECTIVITY_ICON", "" + R.drawable.server_cached);
						} else {
							PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_disconnect;
							networkIntent.putExtra("KEY_CONNECTIVITY_ICON", "" + R.drawable.server_disconnect);
						}
						networkIntent.putExtra("KEY_CONNECTIVITY_MESSAGE", Global.serverDisconnected);
						sendBroadcast(networkIntent);
					}
				} else if (todayDate1.after(currDate)) {

					PAREnumerations.log("v", "after", "after");

					final NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancelAll();
					Global.partechDB.clearDataBase();

					if (!Global.serverStatus) {
						Intent networkIntent = new Intent();
						networkIntent.setAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");

						boolean value = WebServicesStatusTable.CheckForCacheMode();

						if (value) {
							PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_cached;
							networkIntent.putExtra("KEY_CONNECTIVITY_ICON", "" + R.drawable.server_cached);
						} else {
							PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_disconnect;
							networkIntent.putExtra("KEY_CONNECTIVITY_ICON", "" + R.drawable.server_disconnect);
						}
						networkIntent.putExtra("KEY_CONNECTIVITY_MESSAGE", Global.serverDisconnected);
						sendBroadcast(networkIntent);
					}
				}
			}

		} catch (ParseException e) {

			// An unparseable stored date is only logged, and nothing is cleared.
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}

	}

	/**
	 * To parse the Provisioning web service response
	 * 
	 * @param jsonObj
	 */
	public void parseProvisioningResponse(JSONObject jsonObj) {

		// Hosts are stored only for responses without "GOTO". Global.hostURL ends up as the last
		// host's URL with spaces removed.
		if (!jsonObj.has("GOTO")) {
			try {
				JSONArray HostosJsonArray = jsonObj.getJSONArray("Hosts");
				ProvisioningTable obj = new ProvisioningTable();

				// The hosts are saved to the provisioning table and then read back, before
				// Global.hostURL is set from the array itself.
				obj.insertDataInProvisioningTable(HostosJsonArray);
				obj.getDataFromProvisioningTable();

				if (HostosJsonArray.length() >= 1) {
					for (int i = 0; i < HostosJsonArray.length(); i++) {

						Global.hostURL = HostosJsonArray.getJSONObject(i)
								.getString("URL").replace(" ", "");
					}

				}
			} catch (JSONException e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
		}
	}

	/**
	 * To parse the Device Config web service response
	 * 
	 * @param jsonObj
	 */
	public boolean parseDeviceConfigResponse(JSONObject jsonObj) {

		boolean isSuccess = true;

		try {

			if (jsonObj != null) {
				// clear the local database if the language or location changed
				PAREnumerations.log("d", "isAppLanguageChanged", "LanguageChanged From Loading Activity");
				// The language check runs first. Because of the short-circuit, isLocationChanged
				// is evaluated only when the language did not change.
				isHandheldLanguageChanged = DeviceConfigTable.isLanguageChanged(getApplicationContext(),
								jsonObj.getJSONObject("DeviceLocale").getString("LanguageCode"),
								jsonObj.getJSONObject("DeviceLocale").getString("LanguageCultureCode"));

				PAREnumerations.log("e", "isHandheldLanguageChanged::","" + isHandheldLanguageChanged);

				// A language or location change clears the whole local database, so every later
				// step stores fresh data. The provisioning sync status is then set to 1 again,
				// because provisioning already succeeded in this run.
				if (isHandheldLanguageChanged|| DeviceConfigTable.isLocationChanged(jsonObj.getString("LocationId"))) {
					Global.partechDB.clearDataBase();

					PAREnumerations.log("e", "Database Status", "cleaned...");

					WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_PROVISIONING", 1);

					if (!Global.serverStatus) {
						setNetworkStatus();
					}
				}

				// The configuration is stored before the required fields below are read. A missing
				// "Name" therefore leaves the table written but makes this method return false.
				DeviceConfigTable.insertDataInDeviceConfigTable(jsonObj);

				// MobileAutoLogout keeps its previous value when the key is absent. Every optional
				// flag after it is reset to 0 when its key is missing.
				if (jsonObj.has("MobileAutoLogout")) {
					Global.autoLogOutTime = jsonObj.optInt("MobileAutoLogout", 0);
				}

				if (jsonObj.has("AutoReobserveEnabled")) {
					Global.autoReobserveEnabled = jsonObj.optInt("AutoReobserveEnabled", 0);
				} else {
					Global.autoReobserveEnabled = 0;
				}

				if (jsonObj.has("AuthenticationMode")) {
					Global.authenticationMode = jsonObj.optInt("AuthenticationMode", 0);
				} else {
					Global.authenticationMode = 0;
				}

				if (jsonObj.has("DisableWeightMeasurementUnitSelection")) {
					Global.disableWeightMeasurementUnitSelection = jsonObj.optInt("DisableWeightMeasurementUnitSelection", 0);
				} else {
					Global.disableWeightMeasurementUnitSelection = 0;
				}

				if (jsonObj.has("WeightCheckScanningEnabled")) {
					Global.weightCheckScanningEnabled = jsonObj.optInt("WeightCheckScanningEnabled", 0);
				} else {
					Global.weightCheckScanningEnabled = 0;
				}

				if (jsonObj.has("BarCodeAsEntryCheckEnabled")) {
					Global.barCodeAsEntryCheckEnabled = jsonObj.optInt("BarCodeAsEntryCheckEnabled", 0);
				} else {
					Global.barCodeAsEntryCheckEnabled = 0;
				}

				if (jsonObj.has("PLUAtChecklistLevelEnabled")) {
					Global.pluAtChecklistLevelEnabled = jsonObj.optInt("PLUAtChecklistLevelEnabled", 0);
				} else {
					Global.pluAtChecklistLevelEnabled = 0;
				}

				if (jsonObj.has("DataBarcodeEnabled")) {
					Global.dataBarcodeEnabled = jsonObj.optInt("DataBarcodeEnabled", 0);
				} else {
					Global.dataBarcodeEnabled = 0;
				}

				if (jsonObj.has("ImageNotesEnabled")) {
					Global.imageNotesEnabled = jsonObj.optInt("ImageNotesEnabled", 0);
				} else {
					Global.imageNotesEnabled = 0;
				}

				// The image-note limits come from here. The imageNotesEnabled value set just above
				// decides whether the upload loop in doInBackground runs.
				if (jsonObj.has("JpgQualityFactor")) {
					Global.jpgQualityFactor = jsonObj.optInt("JpgQualityFactor", 0);
				} else {
					Global.jpgQualityFactor = 0;
				}

				if (jsonObj.has("MaxImageNotesPixelDimension")) {
					Global.maxImageNotesPixelDimension = jsonObj.optInt("MaxImageNotesPixelDimension", 0);
				} else {
					Global.maxImageNotesPixelDimension = 0;
				}

				if (jsonObj.has("MaxImageNotesPerCheck")) {
					Global.maxImageNotesPerCheck = jsonObj.optInt("MaxImageNotesPerCheck", 0);
				} else {
					Global.maxImageNotesPerCheck = 0;
				}

				PAREnumerations.log("v", "MobileAutoLogout", ""+ "MobileAutoLogout" + Global.autoLogOutTime + " min.");

				// These keys are required. If any one is missing, getJSONObject or getString
				// throws JSONException, and the catch below returns false.
				Global.currentDeviceLocaleId = jsonObj.getJSONObject("DeviceLocale").getInt("Id");
				Global.locationid = jsonObj.getString("LocationId");
				Global.locationname = jsonObj.getString("LocationName");
				Global.handHeald = jsonObj.getString("Name");
				Global.configDevID = jsonObj.optInt("Id", 0);

				// Defaults to 5 minutes when absent. The same value drives both the sync settings
				// interval and the broadcast sent when loading succeeds.
				Global.sendUpdateMinutes = jsonObj.optInt("SendUpdatesMinutes", 5);
				Global.syncSettingsTimeInterval = Global.sendUpdateMinutes;

			} else {
				isSuccess = false;
				Global.lastWebServicehit = "Loading DeviceConfig... Failed.";
				Global.reasonOfWebServiceFailed = "";
			}

		} catch (JSONException e) {

			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			isSuccess = false;
		}

		return isSuccess;

	}

	private void setNetworkStatus() {

		Intent networkIntent = new Intent();
		networkIntent.setAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");

		// CheckForCacheMode picks the status. With cached data available, the cached icon is used;
		// otherwise the disconnected icon is used, and both come with the same disconnected
		// message.
		boolean value = WebServicesStatusTable.CheckForCacheMode();

		if (value) {
			PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_cached;
			networkIntent.putExtra("KEY_CONNECTIVITY_ICON", "" + R.drawable.server_cached);
		} else {
			PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_disconnect;
			networkIntent.putExtra("KEY_CONNECTIVITY_ICON", "" + R.drawable.server_disconnect);
		}

		networkIntent.putExtra("KEY_CONNECTIVITY_MESSAGE", Global.serverDisconnected);
		// The broadcast carries the icon's resource id as text and the message from
		// Global.serverDisconnected to whatever receiver handles this action.
		sendBroadcast(networkIntent);
	}

}
