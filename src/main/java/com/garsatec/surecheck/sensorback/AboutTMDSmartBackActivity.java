/*
 * Runs the SmartBack firmware screen: it shows the attached device's model and firmware version,
 * checks a firmware server or a browsed local file for a newer image, downloads it, and streams it
 * to the device over the USB serial port in framed blocks. Progress lives in the shared
 * Global.fwUpdateProgressState (0 check now, 1 checking, 2 install, 3 installing, 4 downloading, 5
 * browse), which each step writes before calling setFirmwareState to redraw the controls. Work
 * moves from the check task to the download task, then to an install trigger, then to the
 * installation task, with datFilePath and the fWFile fields carrying results between them. Two
 * broadcast receivers feed device responses, status icons and alerts back into the UI.
 */
package com.garsatec.surecheck.sensorback;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsatec.surecheck.DialogAlertNotification;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.LoadingActivity;
import com.garsatec.surecheck.LoginActivity;
import com.garsatec.surecheck.PARCommunication;
import com.garsatec.surecheck.ParAutoLogout;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.smartback.util.SmartBackBrowseActivity;
import com.garsatec.surecheck.smartback.util.SmartBackEstablishConnection;
import com.garsatec.surecheck.smartback.util.SmartBackFWOperations;
import com.garsatec.surecheck.smartback.util.SmartBackFirmWareFileReader;
import com.garsatec.surecheck.smartback.util.SmartBackResponseParser;
import com.garsatec.surecheck.smartback.util.SmartBackUSBClient;
import com.garsatec.surecheck.smartback.util.SmartBackUtil;
import com.garsatec.surecheck.smartback.util.SmartBackcommand;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for both firmware buttons and the animation listener for the
 * fade-in status toast. Much of the state it reads and writes lives in Global and is shared with
 * the AsyncTasks and receivers below.
 */
public class AboutTMDSmartBackActivity extends FragmentActivity implements
		AnimationListener, OnClickListener {

	/**
	 * Holds the dialogs opened by showCheckListAlert; onDestroy dismisses every dialog in this
	 * list.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	/**
	 * Fully qualified name of this class. It is compared with the top task's activity class name
	 * to decide whether toasts, probe dialogs and checklist alerts are shown.
	 */
	private final String activityPath = "com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity";
	private ImageView imageViewProbe, imageViewBarcode, imgToastIcon;
	private TextView setversionTextView, setmodelTextView, txtVersionNo,
			txtLocation, txtHandheldDevice, txtUserName, versionTextView,
			installedSensorsTextView, firmwareUpdateTextView,
			firmwareUpdateStatus, modelTextView, txtToastLable;
	private View layoutFooterAppVersion, layoutFooter;

	private Button firmwareUpdateButton, firmwareBrowseButton;

	/**
	 * Both receivers are null until they are registered; onDestroy checks for null before
	 * unregistering them.
	 */
	private BroadcastReceiver statusBarReceiver;
	private BroadcastReceiver tmdCommunicationReceiver;
	/**
	 * The server file number, name, model and size come from doCheckforFWUpdate and are used to
	 * build the download URL and the download percentage. doFWBrowseOpration, the check task and a
	 * finished install clear them.
	 */
	private int fWFileNo;
	private String fWFileName = "";
	private String modelNo = "";
	private int fWFileSize;
	/**
	 * Path of the firmware image to install; an empty string means there is none. A download or
	 * the browse result fills it, and in state 2 it decides whether onClick downloads or installs.
	 */
	private String datFilePath = "";

	private ProgressBar firmwareUpdateProgressBar;
	private ImageView imgTMDStatus, imgServerStatus;

	private LinearLayout customToastLayoutId;
	private Animation animFadein;

	private ActionBar actionBar;

	/**
	 * Gate for starting installation from the bootloader broadcast. It is raised when an install
	 * begins and cleared as the installation task is launched, so one install request starts at
	 * most one task from that broadcast.
	 */
	private Boolean readFwFile = false;

	/**
	 * Each touch on this screen stops the auto-logout timer and starts it again.
	 */
	@Override
	public void onUserInteraction() {

		PAREnumerations.log("e", "onUserInteraction",
				"Firmware :: User Interacted... ");
		super.onUserInteraction();
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}

	/**
	 * Sends device command 5, then either relaunches the app through LoadingActivity or builds the
	 * screen. The build resets the firmware state, registers the receivers and, for product id
	 * 256, opens the port connection.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The command is written before the kill check, so it goes out even when the activity
		// finishes straight away below.
		byte[] CMD = SmartBackcommand.getCommand(5);
		SmartBackcommand.writeCommand(CMD);

		// A null Global.isAppKillByOS is treated as a restarted process. The stack is cleared back
		// to LoadingActivity and this activity ends before any view or receiver is set up.
		if (Global.isAppKillByOS == null) {
			Intent reLaunchMain = new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			this.finish();
			return;
		}

		overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
		this.setContentView(R.layout.activity_about_tmd_smartback);

		// Each new instance starts in state 0 with no install running, so Back is allowed and
		// admins see the check button.
		Global.fwUpdateProgressState = 0;
		Global.fwinstallProcessStart = false;

		Global.globleActivityContext = this;
		Global.observationActivity = this;

		// Order matters here: initStatusBar and setTheUIElements bind the views that
		// setFirmwareState and both receivers later touch, so they run first.
		this.initStatusBar();
		setTheUIElements();
		setFirmwareState();
		this.initTMDBroadcastReceiver();

		// Reads SmartBackUSBClient.port with no null check, so a port must already exist when this
		// screen opens. Product id 256 is the only case where this screen sets up the connection
		// itself, and the same id later sends an install straight to the installation task.
		if (SmartBackUSBClient.port.getDriver().getDevice().getProductId() == 256) {
			SmartBackEstablishConnection estblishConnection = new SmartBackEstablishConnection(
					this.getApplicationContext());
			estblishConnection.establishPortConnection();
		}
	}

	/**
	 * The action-bar Up item goes through the same path as Back, so it is ignored while an install
	 * runs; other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {

		case android.R.id.home:
			doBackPressAction();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	/**
	 * Set the UI elements for show Broadcast Data and Show the TMD Background
	 * Incoming Data
	 **/
	@SuppressLint("NewApi")
	public void setTheUIElements() {

		// Everything below shares one try block. A missing label key in Global.currentLanguageOBJ
		// (JSONException) or any other exception is logged and skips the rest of the setup,
		// leaving the views after that point unbound.
		try {

			actionBar = getActionBar();

			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(Global.currentLanguageOBJ
					.getString("LB_ABOUT_TMD_SMARTBACK"));
			actionBar.setIcon(R.drawable.smartback_icon_invert);

			txtUserName = (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation = (TextView) findViewById(R.id.txtLocation);
			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);

			imageViewProbe = (ImageView) findViewById(R.id.ImageViewProbe);
			imageViewBarcode = (ImageView) findViewById(R.id.ImageViewBarcode);

			// The probe and barcode icons appear only when the matching Global flag is true;
			// StatusBarReceiver toggles the probe icon again later.
			if (!Global.isProbeAttached) {
				this.imageViewProbe.setVisibility(View.GONE);
			}

			if (!Global.isSymbolPLConnected) {
				this.imageViewBarcode.setVisibility(View.GONE);
			}

			setversionTextView = (TextView) findViewById(R.id.set_version_TextView);
			modelTextView = (TextView) findViewById(R.id.model_TextView);
			modelTextView.setText(Global.currentLanguageOBJ
					.getString("LB_MODEL") + ":");
			versionTextView = (TextView) findViewById(R.id.version_TextView);
			versionTextView.setText(Global.currentLanguageOBJ
					.getString("LB_FIRMWARE_VERSION") + ":");
			installedSensorsTextView = (TextView) findViewById(R.id.installed_Sensors_TextView);
			installedSensorsTextView.setText(Global.currentLanguageOBJ
					.getString("LB_NEW_INSTALLED_SENSOR") + ":");
			firmwareUpdateTextView = (TextView) findViewById(R.id.firmware_Update_TextView);
			firmwareUpdateTextView.setText(Global.currentLanguageOBJ
					.getString("LB_FIRMWARE_UPDATE") + ":");
			setmodelTextView = (TextView) findViewById(R.id.set_model_TextView);
			setmodelTextView.setText(Global.fwModelNumber);
			setversionTextView.setText(Global.fwVersionNumber);
			txtLocation.setText(Global.locationname);
			txtVersionNo = (TextView) findViewById(R.id.txtVersionNo);
			txtVersionNo.setText(Global.appVersion);
			layoutFooterAppVersion = findViewById(R.id.bottomLayoutwithversion);
			layoutFooter = (View) findViewById(R.id.bottomLayout);

			/*******************************************************************
			 * INITIALIZING the Firmware UI Element
			 ***************************************************************/

			firmwareUpdateButton = (Button) findViewById(R.id.firmware_Update_Button);

			firmwareUpdateStatus = (TextView) findViewById(R.id.firmware_Update_Status);
			firmwareUpdateStatus.setText("");

			firmwareUpdateProgressBar = (ProgressBar) findViewById(R.id.firmware_Update_ProgressBar);
			firmwareUpdateProgressBar
					.setMax(100);

			firmwareBrowseButton = (Button) findViewById(R.id.firmware_Browse_Button);
			firmwareBrowseButton.setText(Global.currentLanguageOBJ
					.getString("LB_BROWSE"));

			/*******************************************************************
			 * END OF INITIALIZING the Firmware UI Element
			 ***************************************************************/

			firmwareUpdateButton.setOnClickListener(this);
			firmwareBrowseButton.setOnClickListener(this);

			// With no user name the update button reads Check Now. The two lines after this branch
			// hide both footers in either case.
			if (Global.userName.isEmpty()) {
				firmwareUpdateButton.setText(Global.currentLanguageOBJ
						.getString("LB_CHECK_NOW"));
				layoutFooter.setVisibility(View.INVISIBLE);
			} else {
				layoutFooterAppVersion.setVisibility(View.INVISIBLE);
			}
			layoutFooterAppVersion.setVisibility(View.INVISIBLE);
			layoutFooter.setVisibility(View.INVISIBLE);

			// Asks the device for its firmware version and model number. StatusBarReceiver copies
			// Global.fwVersionNumber and Global.fwModelNumber into the text views when the
			// matching response broadcasts arrive.
			final SmartBackFWOperations fWOperations = new SmartBackFWOperations(
					getApplicationContext());
			fWOperations.getSmartBackFirmwareVersion();
			fWOperations.getSmartBackModelNumberRequest();

		} catch (Exception e) {
			System.out.print(e);
			PAREnumerations.log("e", "", "Firmware :: " + e);
		}
	}

	// Detect the click events of the Check Now/Install/Browse update button
	// and the Browse button.
	@Override
	public void onClick(View v) {
		// The update button's action depends on the state: 0 starts the online check, 2 downloads
		// when no file path is known and installs otherwise, and 5 opens the file browser. States
		// 1, 3 and 4 do nothing here.
		if (v.getId() == R.id.firmware_Update_Button) {
			switch (Global.fwUpdateProgressState) {
			case 0:
				doFWonlineCheckNowOpration();
				break;
			case 2:
				if (datFilePath.isEmpty()) {
					doFWdownloadOpration();
				} else {
					doFWinstallOpration();
				}
				break;
			case 5:
				doFWBrowseOpration();
			}
		} else if (v.getId() == R.id.firmware_Browse_Button) {
			doFWBrowseOpration();
		}
	}

	/**
	 * Browse button operation
	 * */
	private void doFWBrowseOpration() {
		// Clears the server result and the path first, so only a file chosen in
		// SmartBackBrowseActivity (request code 1) can be installed next. Because fWFileName stays
		// empty, the cleanup after an install does not delete a browsed file.
		fWFileNo = 0;
		fWFileName = "";
		modelNo = "";
		fWFileSize = 0;
		datFilePath = "";

		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), SmartBackBrowseActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * Download firmware from FW server with Async task
	 * */
	private void doFWdownloadOpration() {
		// Without a file name from a successful server check there is nothing to download, so the
		// click is ignored.
		if (!fWFileName.isEmpty()) {
			new FWdownloadAsyncTask().execute();
		}
	}

	/**
	 * Call FW server for check firmware updates with Async task.
	 * */
	private void doFWonlineCheckNowOpration() {
		new FWCheckingAsyncTask().execute();
	}

	/**
	 * Get the dot Bin file path
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK is handled. The string form of the returned URI
		// becomes datFilePath, and when it is non-empty the file's version is read and offered for
		// install.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1
				&& resultCode == RESULT_OK) {

			datFilePath = data.getData().toString();

			PAREnumerations.log("e", "onActivityResult",
					"" + data.getData().toString());

			if (!datFilePath.isEmpty()) {
				doFWcheckNowOpration();
			}
		}
	}

	@Override
	public void onBackPressed() {
		PAREnumerations.log("I", "", "onBackPressed");
		doBackPressAction();
	}

	/**
	 * Both Back and Up call this method. While Global.fwinstallProcessStart is true the press is
	 * dropped, so the screen cannot close during a transfer.
	 */
	@SuppressWarnings("deprecation")
	private void doBackPressAction() {
		if (!Global.fwinstallProcessStart) {
			finish();
		}
	}

	/**
	 * Reads the version from the selected firmware file and offers it for
	 * installation.
	 * */
	private void doFWcheckNowOpration() {

		try {

			// Proceeds when either a file path or a device version is known. The state moves to 1
			// while the file is read, then to 2 or 0, and each change is followed by a redraw.
			if (!datFilePath.isEmpty() || !Global.fwVersionNumber.isEmpty()) {

				this.firmwareUpdateProgressBar
						.setProgress(0);
				this.firmwareUpdateStatus.setText("");
				Global.fwUpdateProgressState = 1;
				setFirmwareState();

				double tempFwVinDatFile = SmartBackFirmWareFileReader
						.getVersionFromDownloadedFWfile(datFilePath);

				double fwVersionSmartBack = 0.0;

				// An unparsable device version leaves fwVersionSmartBack at 0.0.
				try {
					fwVersionSmartBack = Double
							.parseDouble(Global.fwVersionNumber);
				} catch (Exception e) {
				}

				if (fwVersionSmartBack <= tempFwVinDatFile
						|| fwVersionSmartBack > tempFwVinDatFile) {
					this.firmwareUpdateStatus.setText(tempFwVinDatFile + " "
							+ Global.currentLanguageOBJ
									.getString("LB_UPDATE_AVAILABLE"));
					PAREnumerations.log("d", "", tempFwVinDatFile + " "
							+ Global.currentLanguageOBJ
									.getString("LB_UPDATE_AVAILABLE"));
					// State 2 together with a non-empty datFilePath makes the next click install
					// this file instead of downloading one.
					Global.fwUpdateProgressState = 2;

				} else {
					Global.fwUpdateProgressState = 0;
					this.firmwareUpdateStatus
							.setText(Global.currentLanguageOBJ
									.getString("LB_CURRENT_FIRMWARE_UP_TO_DATE"));
					PAREnumerations
							.log("d",
									"",
									""
											+ Global.currentLanguageOBJ
													.getString("LB_CURRENT_FIRMWARE_UP_TO_DATE"));
				}
				setFirmwareState();
			}
		} catch (JSONException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/**
	 * Call when click on Install firmware button it will set the reading process
	 * false and call installation process
	 * */
	private void doFWinstallOpration() {
		// Starts an install: state 3, Back blocked through Global.fwinstallProcessStart, button
		// disabled and progress bar shown. For product id 256 the installation task starts at
		// once. Otherwise command 4 is written, and StatusBarReceiver starts the task later, when
		// the device reports FWmode 42.
		try {

			System.gc();

			Global.fwinstallProcessStart = true;
			// readFwFile is raised before the branch. The id-256 path lowers it again, so a later
			// bootloader broadcast cannot start a second task.
			this.readFwFile = true;
			Global.fwUpdateProgressState = 3;
			setFirmwareState();

			this.firmwareUpdateButton.setText(Global.currentLanguageOBJ
					.getString("LB_INSTALLING"));
			this.firmwareUpdateButton.setTextColor(Color.GRAY);
			this.firmwareUpdateButton.setEnabled(false);
			this.firmwareUpdateProgressBar.setVisibility(View.VISIBLE);
			this.firmwareUpdateStatus.setVisibility(View.INVISIBLE);

			PAREnumerations.log("e", "Firmware",
					"Firmware :: SmartBackStartBootloaderRequest");

			if (SmartBackUSBClient.port.getDriver().getDevice().getProductId() == 256) {
				this.readFwFile = false;
				new FWInstallationAsyncTask().execute();

			} else {
				byte[] CMD = SmartBackcommand
						.getCommand(4);

				boolean writeStatus = SmartBackcommand.writeCommand(CMD);

				// A failed write undoes the install state: Back is allowed again, the state
				// returns to 0, the button is re-enabled and the status shows Update Failed.
				if (!writeStatus) {
					Global.fwinstallProcessStart = false;
					this.readFwFile = false;
					Global.fwUpdateProgressState = 0;

					setFirmwareState();

					this.firmwareUpdateButton.setEnabled(true);
					this.firmwareUpdateProgressBar.setVisibility(View.INVISIBLE);
					this.firmwareUpdateStatus.setVisibility(View.VISIBLE);
					this.firmwareUpdateStatus.setText(Global.currentLanguageOBJ
							.getString("LB_UPDATE_FAILED"));
					PAREnumerations.log("d", "Mode 257", "LB_UPDATE_FAILED");
				}
			}

		} catch (JSONException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/**
	 * Binds the status-bar views and sets the server and TMD icons from their last known Global
	 * values. It then registers StatusBarReceiver for connectivity, device status, firmware
	 * response, probe and alert broadcasts.
	 */
	public void initStatusBar() {
		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);

		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.toast_animation);
		animFadein.setAnimationListener(this);
		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);

		imgServerStatus
				.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);

		imgTMDStatus.setBackgroundResource(Global.tmdState);
		// A connected TMD with a known battery drawable shows that drawable directly. If the TMD
		// is connected but the battery drawable is still the disconnected icon, a battery-state
		// request is broadcast instead.
		if (Global.isTMDConnected
				&& Global.tmdBatteryState != R.drawable.tmd_disconnected) {
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		} else if (Global.isTMDConnected) {
			Intent intentTMDStatus = new Intent();
			intentTMDStatus
					.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
			this.sendBroadcast(intentTMDStatus);
		}

		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter
				.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter
				.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter
				.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");

		statusReceiverFilter
				.addAction("PAR_FIRMWARE_VERSION_RESPONSE");
		statusReceiverFilter
				.addAction("PAR_FIRMWARE_MODEL_NUMBER_RESPONSE");

		statusReceiverFilter
				.addAction("PAR_FIRMWARE_VERSION_RESPONSE_FOR_BOOTLOADER");

		statusReceiverFilter
				.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");

		statusBarReceiver = new StatusBarReceiver();
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}

	// THis is a broadcast receiver for catch incoming intents.
	public class StatusBarReceiver extends BroadcastReceiver {

		/**
		 * Dispatches on the action string. Most branches refresh a view from Global or from the
		 * intent's extras, and onReceive runs on the main thread, so views are touched directly.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// A probe change refreshes the probe icon. The probe dialog appears only while this
			// activity is the top activity of the single task that getRunningTasks(1) returns.
			if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) {
				final ActivityManager activityManager = (ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE);

				final List<RunningTaskInfo> services = activityManager
						.getRunningTasks(1);

				// This will check that currently this activity has topActivity
				// or not
				if (activityPath
						.equalsIgnoreCase(services.get(0).topActivity
								.getClassName())) {
					SmartBackShowProbeDialog.showDialogNotification();
				}

				if (!Global.isProbeAttached) {
					imageViewProbe.setVisibility(View.GONE);
				} else {
					imageViewProbe.setVisibility(View.VISIBLE);
				}

			} else if (action
					.equals("PAR_FIRMWARE_MODEL_NUMBER_RESPONSE")) {
				setmodelTextView.setText(Global.fwModelNumber);
			} else if (action
					.equals("PAR_FIRMWARE_VERSION_RESPONSE")) {
				setversionTextView.setText("" + Global.fwVersionNumber);

				// During an install (state 3 with the install flag raised), each version response
				// writes command 4 again.
				if (Global.fwUpdateProgressState == 3) {
					if (Global.fwinstallProcessStart) {
						PAREnumerations
								.log("d",
										"",
										"Firmware :: Bootloader mode = 0x46 Smart Back Start Boot loader Request.");
						byte[] CMD = SmartBackcommand
								.getCommand(4);

						SmartBackcommand.writeCommand(CMD);
					}
				}
			} else if (action
					.equals("PAR_FIRMWARE_VERSION_RESPONSE_FOR_BOOTLOADER")) {
				setversionTextView.setText(Global.fwVersionNumber);

				// The installation task starts only when all of these hold: state 3, a FWmode
				// extra equal to "42", the install flag set, and readFwFile still true. readFwFile
				// is cleared first, so a repeated broadcast does not start a second task.
				if (Global.fwUpdateProgressState == 3) {
					if (intent.getSerializableExtra("FWmode").toString()
							.equalsIgnoreCase("42")) {
						// Start OTA..... here by calling AsyncTask
						PAREnumerations.log("e", "",
								"Firmware :: Global.FWinstallProcessStart."
										+ Global.fwinstallProcessStart);
						if (Global.fwinstallProcessStart && readFwFile) {
							PAREnumerations
									.log("d",
											"",
											"Firmware :: Bootloader mode = 0x42 Ready to start Installation process.");

							readFwFile = false;
							new FWInstallationAsyncTask().execute();
						}
					}
				}
			} else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT"
					.equals(action)) {
				// Extras are turned into ints through string concatenation, so a missing extra
				// becomes "null" and parseInt throws.
				int ID = Integer.parseInt(""
						+ intent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt(""
						+ intent.getSerializableExtra("checkListInsatnceID"));
				showCheckListAlert(ID, checkListInsatnceID);
			} else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE"
					.equals(action)
					|| "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE"
							.equals(action)) {
				// The icon resource id and the message both come from the intent. The icon is
				// updated even when showToast skips the message because another activity is on
				// top.
				int iConID = Integer.parseInt(""
						+ intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage = ""
						+ intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				imgServerStatus.setBackgroundResource(iConID);

				// Show toast message on Server Connectivity
				showToast(iConID, networkConnectivityMessage);
			} else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {
				// Both parses read the same status_symbol_id extra. The toast is shown only when
				// status_message_show_flag is 1, and any parse failure is logged.
				try {
					int tmdstate = Integer.parseInt(""
							+ intent.getSerializableExtra("status_symbol_id"));
					imgTMDStatus.setBackgroundResource(tmdstate);

					int tmdState = Integer.parseInt(""
							+ intent.getSerializableExtra("status_symbol_id"));
					String tmdStateMessage = ""
							+ intent.getSerializableExtra("status_message");
					int tmdStateMessageFlag = Integer
							.parseInt(""
									+ intent.getSerializableExtra("status_message_show_flag"));
					imgTMDStatus.setBackgroundResource(tmdState);
					if (tmdStateMessageFlag == 1) {
						showToast(tmdState, tmdStateMessage);
					}
				} catch (Exception e) {
					PAREnumerations.log("d", "Exception ", "Exception : " + e);
				}
			}
		}
	}

	/**
	 * Class for Firmware Downloading TASK
	 * 
	 * */

	private class FWdownloadAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * Percentage shown in the bar: 10 at the start, then 10 plus up to 90 according to the
		 * bytes received.
		 */
		private int updateProgressPercentage = 0;

		/**
		 * After the download, a non-empty datFilePath goes straight into doFWinstallOpration. An
		 * empty one, left by the failure handler, returns to state 0 with Update Failed.
		 */
		@Override
		protected void onPostExecute(String result) {
			PAREnumerations.log("w", "FWdownloadAsyncTask", "onPostExecute");

			try {
				if (!datFilePath.isEmpty()) {
					PAREnumerations.log("w", "", "Ready For Installation");
					doFWinstallOpration();

				} else {
					Global.fwUpdateProgressState = 0;
					firmwareUpdateStatus.setText(Global.currentLanguageOBJ
							.getString("LB_UPDATE_FAILED"));
					PAREnumerations.log("d", "datFilePath isEmpty",
							"LB_UPDATE_FAILED");
					setFirmwareState();
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}

		/**
		 * State 4 disables both buttons and shows the bar at 10%.
		 */
		@Override
		protected void onPreExecute() {
			Global.fwUpdateProgressState = 4;
			updateProgressPercentage = 10;
			firmwareUpdateProgressBar.setProgress(updateProgressPercentage);
			setFirmwareState();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				PAREnumerations
						.log("w", "", "Downloading Process Start...");

				// The model and file number come from the last doCheckforFWUpdate. The response
				// body is saved under fWFileName at the root of external storage.
				String Url = Global.firmwareURL + "?Model="
						+ modelNo + "&file=" + fWFileNo;

				PAREnumerations.log("e", "URL", "" + Url);

				URL url = new URL(Url);

				HttpURLConnection connection = null;

				connection = (HttpURLConnection) url.openConnection();
				FileOutputStream fileOutput = null;
				InputStream inputStream = null;
				try {

				connection.setDoInput(true);
				connection.setRequestMethod("POST");
				// Asks for an unencoded body, so the bytes counted below can be compared with the
				// server's filesize.
				connection.setRequestProperty("Accept-Encoding", "identity");
				connection.connect();

				String PATH_op = String.valueOf(Environment
						.getExternalStorageDirectory().getPath())
						+ "/" + fWFileName;

				fileOutput = new FileOutputStream(PATH_op);

				// Store the datFilePath value to update firmware
				datFilePath = PATH_op;

				inputStream = connection.getInputStream();

				byte[] buffer = new byte[1024];
				int i = 0;
				long totel = 0;
				while (true) {
					int lenght = inputStream.read(buffer);
					if (lenght > 0) {
						i++;
						totel += lenght;
						// Example: with fWFileSize 10240 and 5120 bytes received, 90*5120/10240+10
						// gives 55%. A fWFileSize of 0 throws ArithmeticException, which is
						// handled like any other download error.
						updateProgressPercentage = (int) ((90 * totel / fWFileSize) + 10);

						PAREnumerations.log("w",
								"" + i,
								"Downloading... " + updateProgressPercentage
										+ " %");
						fileOutput.write(buffer, 0, lenght);
					} else {
						break;
					}
					// Called once per non-empty chunk; onProgressUpdate redraws only when the
					// value has changed.
					publishProgress();
				}

				} finally {
					// The streams and the connection are closed whether the copy ends normally or
					// by exception, before the outer catch runs.
					if (fileOutput != null) {
						fileOutput.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
					connection.disconnect();
				}
				
				
				PAREnumerations.log("w", "", "Downloading finish...");
			} catch (Exception exception) {
				PAREnumerations.log("e", "", "Exception :: " + exception);
				// Any failure deletes the partial file and empties datFilePath, which
				// onPostExecute reads as a failed download.
				PAREnumerations.deleteFileFromSDcard(datFilePath);
				datFilePath = "";
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			try {

				if (firmwareUpdateProgressBar.getProgress() != updateProgressPercentage) {
					firmwareUpdateProgressBar.setProgress(updateProgressPercentage);
					setFirmwareState();
				}

			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Redraws both firmware buttons, the status text and the progress bar to match
	 * Global.fwUpdateProgressState.
	 */
	private void setFirmwareState() {
		final Handler handler = new Handler();
		try {
			// The state drives the UI only for an admin (isPDAadmin 1) with a non-empty user name.
			// Anyone else gets disabled buttons with progress and status hidden.
			if (Global.isPDAadmin == 1 && !Global.userName.isEmpty()) {

				switch (Global.fwUpdateProgressState) {
				// In every state the browse button stays invisible. State 5 instead relabels the
				// update button as Browse, and onClick routes that button to the file picker.
				case 0:
					PAREnumerations.log("e", "", "FWCheckNow");
					this.firmwareUpdateButton
							.setText(Global.currentLanguageOBJ
									.getString("LB_CHECK_NOW"));
					this.firmwareUpdateButton.setEnabled(true);
					this.firmwareUpdateButton.setTextColor(Color.BLACK);
					this.firmwareUpdateProgressBar.setVisibility(View.INVISIBLE);
					this.firmwareUpdateStatus.setVisibility(View.VISIBLE);
					this.firmwareBrowseButton.setVisibility(View.INVISIBLE);
					this.firmwareBrowseButton.setEnabled(true);
					this.firmwareBrowseButton.setTextColor(Color.BLACK);
					break;
				case 1:
					PAREnumerations
							.log("e",
									"",
									"FWChecking "
											+ Global.currentLanguageOBJ
													.getString("LB_CHECKING"));
					this.firmwareUpdateButton
							.setText(""
									+ Global.currentLanguageOBJ
											.getString("LB_CHECKING"));
					this.firmwareUpdateButton.setTextColor(Color.GRAY);
					this.firmwareUpdateStatus.setVisibility(View.INVISIBLE);
					this.firmwareUpdateProgressBar.setVisibility(View.VISIBLE);
					this.firmwareUpdateButton.setEnabled(false);
					this.firmwareUpdateStatus.setVisibility(View.INVISIBLE);
					this.firmwareBrowseButton.setVisibility(View.INVISIBLE);
					this.firmwareBrowseButton.setEnabled(false);
					this.firmwareBrowseButton.setTextColor(Color.GRAY);
					break;
				case 2:
					PAREnumerations.log("e", "", "FWInstall");
					this.firmwareUpdateButton
							.setText(""
									+ Global.currentLanguageOBJ
											.getString("LB_INSTALL"));
					this.firmwareUpdateStatus.setVisibility(View.VISIBLE);
					this.firmwareUpdateButton.setTextColor(Color.BLACK);
					this.firmwareUpdateButton.setEnabled(true);
					this.firmwareUpdateProgressBar.setVisibility(View.INVISIBLE);
					this.firmwareBrowseButton.setVisibility(View.INVISIBLE);
					this.firmwareBrowseButton.setEnabled(false);
					this.firmwareBrowseButton.setTextColor(Color.GRAY);
					break;
				// State 3 leaves the progress bar's visibility as it is; doFWinstallOpration and
				// the installation task show it themselves.
				case 3:
					PAREnumerations.log("e", "", "FWInstalling");
					this.firmwareUpdateButton
							.setText(""
									+ Global.currentLanguageOBJ
											.getString("LB_INSTALLING"));
					this.firmwareUpdateButton.setTextColor(Color.GRAY);
					this.firmwareUpdateStatus.setVisibility(View.INVISIBLE);
					this.firmwareUpdateButton.setEnabled(false);
					this.firmwareBrowseButton.setVisibility(View.INVISIBLE);
					this.firmwareBrowseButton.setEnabled(false);
					this.firmwareBrowseButton.setTextColor(Color.GRAY);
					break;
				case 4:
					PAREnumerations.log("e", "", "FWDownloading");
					this.firmwareUpdateButton
							.setText(Global.currentLanguageOBJ
									.getString("LB_DOWNLOADING")
									+ ""
									+ "...");
					this.firmwareUpdateButton.setTextColor(Color.GRAY);
					this.firmwareUpdateButton.setEnabled(false);

					this.firmwareBrowseButton.setEnabled(false);

					this.firmwareUpdateProgressBar.setVisibility(View.VISIBLE);
					this.firmwareBrowseButton.setVisibility(View.INVISIBLE);
					this.firmwareUpdateStatus.setText("");
					this.firmwareBrowseButton.setTextColor(Color.GRAY);
					break;
				case 5:
					PAREnumerations.log("e", "", "FWDownloading");
					this.firmwareUpdateButton
							.setText(""
									+ Global.currentLanguageOBJ
											.getString("LB_BROWSE"));
					this.firmwareUpdateButton.setEnabled(true);
					this.firmwareUpdateButton.setTextColor(Color.BLACK);
					this.firmwareUpdateProgressBar.setVisibility(View.INVISIBLE);
					this.firmwareUpdateStatus.setVisibility(View.VISIBLE);
					this.firmwareBrowseButton.setVisibility(View.INVISIBLE);
					this.firmwareBrowseButton.setEnabled(true);
					this.firmwareBrowseButton.setTextColor(Color.BLACK);
					break;
				}
			} else {
				// Non-admins and sessions with no user name get inert controls, whatever the
				// state.
				this.firmwareUpdateButton.setTextColor(Color.GRAY);
				this.firmwareUpdateButton.setEnabled(false);
				this.firmwareUpdateProgressBar.setVisibility(View.INVISIBLE);
				this.firmwareUpdateStatus.setVisibility(View.INVISIBLE);
				this.firmwareBrowseButton.setVisibility(View.INVISIBLE);
				this.firmwareBrowseButton.setEnabled(false);
				this.firmwareBrowseButton.setTextColor(Color.GRAY);
			}
		} catch (JSONException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/**
	 * Class for Firmware Checking TASK because this task perform under
	 * background process
	 * 
	 * */
	private class FWCheckingAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * fwUpdateStatus is the text written into the status view on each progress update.
		 * updateProgressPercentage is shared between the timer thread and doInBackground.
		 */
		private String fwUpdateStatus = "";
		private int updateProgressPercentage = 0;

		/**
		 * Clears the earlier server result before asking again, so a failed check leaves no stale
		 * file number or name to download.
		 */
		@Override
		protected void onPreExecute() {
			fWFileNo = 0;
			fWFileName = "";
			modelNo = "";
			fWFileSize = 0;
			Global.fwUpdateProgressState = 1;
			setFirmwareState();
			startProgress();
			super.onPreExecute();
		}

		/**
		 * Shows time-based progress while the web service call runs. A thread adds 1 every 50 ms
		 * up to 90, about 4.5 s from 0, and posts each value to the bar. When doInBackground sets
		 * 99, the loop ends early.
		 */
		private void startProgress() {
			Thread checkingProgress = new Thread(new Runnable() {
				@Override
				public void run() {
					while (updateProgressPercentage < 90) {
						updateProgressPercentage = doSomeWork();
						handler.post(new Runnable() {
							@Override
							public void run() {
								firmwareUpdateProgressBar.setProgress(updateProgressPercentage);
							}
						});
					}
				}

				// This Handler is created along with the Runnable inside onPreExecute, so it is
				// bound to the main looper and its posts run on the UI thread.
				private final Handler handler = new Handler();

				private int doSomeWork() {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						PAREnumerations.log("v", "printStackTrace",
								"Exception : " + e);
					}
					return ++updateProgressPercentage;
				}

			});
			checkingProgress.start();
		}

		/**
		 * Calls the firmware check web service and wraps the returned object in a one-element
		 * array for doCheckforFWUpdate. It publishes twice: first to clear the status text, then
		 * with the result at 99%.
		 */
		@Override
		protected String doInBackground(String... params) {
			PARCommunication cm = new PARCommunication();
			JSONObject jsonObject = cm.fWUpdateCheckingWebservice();

			JSONArray jsonArray = new JSONArray();
			jsonArray.put(jsonObject);

			fwUpdateStatus = "";
			publishProgress();

			PAREnumerations.log("d", "jsonArray", "" + jsonArray);

			try {
				updateProgressPercentage = 99;
				// If an update is found, the state becomes 2 and datFilePath is emptied, so the
				// next click downloads from the server instead of installing a browsed file.
				// Otherwise state 5 offers Browse with No Update Found.
				if (doCheckforFWUpdate(jsonArray)) {
					Global.fwUpdateProgressState = 2;
					datFilePath = "";

				} else {
					Global.fwUpdateProgressState = 5;
					fwUpdateStatus = Global.currentLanguageOBJ
							.getString("LB_NO_UPDATE_FOUND");
					PAREnumerations.log("d", "",
							"No newer update found.  Browse for local file.");
				}
				publishProgress();
			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
			return null;
		}

		/**
		 * Get the Json File data
		 * */

		private boolean doCheckforFWUpdate(JSONArray jsonArray) {
			// Reads file, fileExtension, FileName, filesize, dateloaded and version from element
			// 0; a missing key or a wrong type lands in the catch and returns false. It returns
			// true only when the server version, parsed as a double, is greater than the device
			// version, e.g. device 1.2 and server 1.3. An unparsable value counts as 0.
			if (jsonArray == null) {
				return false;
			} else {
				try {

					android.util.Log.d(activityPath, "JSONARRAY ::" + jsonArray);
					android.util.Log.d(activityPath,
							"JSONOBJECT ::" + jsonArray.getJSONObject(0));
					android.util.Log.d(activityPath,
							"JSONINT ::" + jsonArray.getJSONObject(0).getInt("file"));

					int file = jsonArray.getJSONObject(0).getInt("file");
					PAREnumerations.log("e", "file :: ", file + "");
					String fileExtension = jsonArray.getJSONObject(0).getString(
							"fileExtension");
					String FileName = jsonArray.getJSONObject(0).getString(
							"FileName");
					int filesize = jsonArray.getJSONObject(0).getInt("filesize");
					JSONObject dateloaded = jsonArray.getJSONObject(0)
							.getJSONObject("dateloaded");
					String date = dateloaded.getString("date");
					int timezone_type = dateloaded.getInt("timezone_type");
					String timezone = dateloaded.getString("timezone");
					String version = jsonArray.getJSONObject(0).getString(
							"version");

					PAREnumerations.log("e", "file :: ", file + "");
					PAREnumerations.log("e", "fileExtension :: ", fileExtension
							+ "");
					PAREnumerations.log("e", "FileName :: ", FileName + "");
					PAREnumerations.log("e", "filesize :: ", filesize + "");
					PAREnumerations.log("e", "date :: ", date + "");
					PAREnumerations.log("e", "timezone :: ", timezone + "");
					PAREnumerations.log("e", "timezone_type :: ", timezone_type
							+ "");
					PAREnumerations.log("e", "version :: ", version + "");

					// These values are stored before the version comparison, so they are kept even
					// when no newer version is found.
					fWFileNo = file;
					fWFileName = FileName;
					modelNo = Global.fwModelNumber;
					fWFileSize = filesize;

					// With no device version known yet, control falls through to return false, and
					// the screen offers Browse.
					if (!Global.fwVersionNumber.isEmpty()) {

						double fwAppVersion = 0;

						try {
							fwAppVersion = Double.parseDouble(version);
						} catch (Exception e) {
							PAREnumerations.log("v", "printStackTrace",
									"Exception : " + e);
						}

						double fwVersionSmartBack = 0.0;

						try {
							fwVersionSmartBack = Double
									.parseDouble(Global.fwVersionNumber);
						} catch (Exception e) {
						}

						android.util.Log
								.e(activityPath, fwVersionSmartBack + "::"
										+ fwAppVersion);

						if (fwVersionSmartBack < fwAppVersion) {
							fwUpdateStatus = fwAppVersion
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_UPDATE_AVAILABLE");
							PAREnumerations
									.log("d",
											"",
											fwAppVersion
													+ " "
													+ Global.currentLanguageOBJ
															.getString("LB_UPDATE_AVAILABLE"));
							return true;
						} else {
							return false;
						}
					}
				} catch (Exception e) {
					return false;
				}
			}
			return false;
		}

		/**
		 * Runs on the UI thread: copies the shared percentage and status text into the views, then
		 * redraws for the state that doInBackground set.
		 */
		@Override
		protected void onProgressUpdate(Void... values) {
			try {
				firmwareUpdateProgressBar.setProgress(updateProgressPercentage);
				firmwareUpdateStatus.setText(fwUpdateStatus);
				setFirmwareState();
			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Class for Firmware installation TASK Data write in binary Stream of 480
	 * bytes
	 * */
	private class FWInstallationAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * firmwareInstallingTask ends true only when the read loop reaches the end of the file.
		 * UpdateProgressPercentage reaches 100 only after the final block is written.
		 */
		private boolean firmwareInstallingTask;
		private int UpdateProgressPercentage = 0;

		/**
		 * On each completion this clears the install flag, returns to state 0, reconnects the port
		 * and redraws. Success shows Update Complete only at 100%; a failure resets the button to
		 * Check Now with Update Failed.
		 */
		@Override
		protected void onPostExecute(String result) {
			Global.fwinstallProcessStart = false;
			Global.fwUpdateProgressState = 0;

			if (firmwareInstallingTask) {
				PAREnumerations.log("e", "", "onPostExecute if");
				firmwareUpdateProgressBar.setProgress(UpdateProgressPercentage);
				PAREnumerations.log("e", "Update", "Firmware :: "
						+ UpdateProgressPercentage + " % update completed");
				// These pauses, 200 ms here and 500 ms below, run on the main thread, so the UI
				// stalls while they last.
				sleep(200);

				if (UpdateProgressPercentage == 100) {
					PAREnumerations
							.log("e",
									"com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity",
									"Firmware :: ProgressBar INVISIBLE");

					firmwareUpdateProgressBar.setVisibility(View.INVISIBLE);

					try {
						firmwareUpdateStatus.setText(Global.currentLanguageOBJ
								.getString("LB_UPDATE_COMPLETE"));
					} catch (JSONException e) {
						PAREnumerations.log("v", "printStackTrace",
								"Exception : " + e);
					}
				}
			} else

			{
				try {
					PAREnumerations.log("e", "", "onPostExecute else");
					firmwareUpdateButton.setText(Global.currentLanguageOBJ
							.getString("LB_CHECK_NOW"));
					firmwareUpdateButton.setEnabled(true);
					firmwareUpdateProgressBar.setVisibility(View.INVISIBLE);
					firmwareUpdateStatus.setVisibility(View.VISIBLE);
					firmwareUpdateStatus.setText(Global.currentLanguageOBJ
							.getString("LB_UPDATE_FAILED"));
					PAREnumerations.log("d", "FirmwareInstallingTask false",
							"LB_UPDATE_FAILED");
				} catch (JSONException e) {
					PAREnumerations.log("v", "printStackTrace",
							"Exception : " + e);
				}
			}
			sleep(500);

			// Create the connection again
			SmartBackEstablishConnection estblishConnection = new SmartBackEstablishConnection(
					getApplicationContext());
			// A fresh port connection is set up after each finished attempt, successful or not.
			estblishConnection.establishPortConnection();

			setFirmwareState();

			// Only a server check sets fWFileName, so a downloaded image is deleted and the fields
			// are reset. A browsed local file is left in place, and datFilePath keeps its path.
			if (!fWFileName.isEmpty()) {
				// Remove the downloaded firmware file
				PAREnumerations.deleteFileFromSDcard(datFilePath);

				fWFileNo = 0;
				fWFileName = "";
				modelNo = "";
				fWFileSize = 0;
				datFilePath = "";
			}
		}

		/**
		 * Sets state 3 and shows an empty bar; unlike setFirmwareState, it does not check the
		 * admin rule.
		 */
		@Override
		protected void onPreExecute() {
			Global.fwUpdateProgressState = 3;

			UpdateProgressPercentage = 0;
			firmwareUpdateProgressBar.setProgress(UpdateProgressPercentage);

			try {
				firmwareUpdateButton.setText(Global.currentLanguageOBJ
						.getString("LB_INSTALLING"));
			} catch (JSONException e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}

			firmwareUpdateButton.setTextColor(Color.GRAY);
			firmwareUpdateButton.setEnabled(false);
			firmwareUpdateProgressBar.setVisibility(View.VISIBLE);
			firmwareUpdateStatus.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// Show the progress bar.
			firmwareUpdateProgressBar.setProgress(UpdateProgressPercentage);
		}

		/**
		 * Streams the image block by block. The first block is written, then each acknowledgement
		 * read from the port lets the next 480-byte block go, until endOffset reaches the file
		 * length. A write failure, a read exception, an empty read, a non-zero status or an
		 * FD/DD-terminated reply ends the task as failed.
		 */
		@Override
		protected String doInBackground(String... params) {

			firmwareInstallingTask = true;

			// For devices other than product id 256, background reading is paused by broadcast;
			// the loop below then reads the port directly.
			if (SmartBackUSBClient.port.getDriver().getDevice().getProductId() != 256) {
				// Pause the background reading process
				Intent intent = new Intent();
				intent.setAction("PAR_SMARTBACK_STOP_READING");
				sendBroadcast(intent);
				PAREnumerations.log("d",
						"com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity",
						"Firmware :: PAR_SMARTBACK_STOP_READING");
			}

			SmartBackUSBClient client = new SmartBackUSBClient();

			byte[] firmware;
			// Replies are read at most 20 bytes at a time and each read is parsed alone, so a
			// reply must arrive within one read to count.
			final byte[] readData = new byte[20];
			byte[] tempReadData = new byte[1];
			boolean isContinue = true;
			byte[] fullRead;
			int rcount;

			int firmwareLength = SmartBackFirmWareFileReader
					.readFileLength(datFilePath);

			PAREnumerations
					.log("d",
							"com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity",
							"Firmware :: Firmware File Length :: "
									+ firmwareLength + " Bytes");
			String data = "";

			int startOffset;
			int endOffset;

			UpdateProgressPercentage = 0;

			// A length below 1 fails at once, without writing anything.
			if (firmwareLength < 1) {
				// Empty firmware file: report failure

				firmwareInstallingTask = false;
				publishProgress();

			} else {
				// A file shorter than one block is sent as a single final
				// packet, otherwise the first block is read from 16 to 496
				if (firmwareLength < 480) {
					// A file shorter than 480 bytes goes out as one block flagged final, from
					// offset 16 to its end. endOffset already equals firmwareLength, so the loop
					// stops after its first read.
					startOffset = 16;
					endOffset = firmwareLength;
					firmware = SmartBackFirmWareFileReader.readFile(datFilePath,
							startOffset, endOffset);

					if (!firstFWStep(client, firmware, true)) {
						firmwareInstallingTask = false;
						publishProgress();
						return null;
					}

					if (UpdateProgressPercentage == 100) {
						publishProgress();
					}
				} else {

					// Larger files start with offsets 16 to 496, sent as a non-final first block.
					startOffset = 16;
					endOffset = 496;
					firmware = SmartBackFirmWareFileReader.readFile(datFilePath,
							startOffset, endOffset);

					if (!firstFWStep(client, firmware, false)) {
						firmwareInstallingTask = false;
						publishProgress();
						return null;
					}

					if (UpdateProgressPercentage == 100) {
						publishProgress();
					}

				}

				/**
				 * Start Reading Incoming data for firmware installing if not
				 * start syncing then this process break automatically
				 * */

				while (isContinue) {

					// Each pass reads one reply with a 100 ms timeout, logs it as hex and hands it
					// to SmartBackResponseParser before deciding whether to send more.
					try {
						PAREnumerations
								.log("d",
										"com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity",
										"Firmware :: Read Started");

						int numBytesRead = SmartBackUSBClient.port.read(readData,
								100);

						PAREnumerations
								.log("d",
										"com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity",
										"Firmware :: Read " + numBytesRead
												+ " bytes.");

						tempReadData = Arrays.copyOfRange(tempReadData, 0, 1);
						tempReadData = Arrays.copyOfRange(readData, 0,
								numBytesRead);

						fullRead = new byte[tempReadData.length];
						System.arraycopy(readData, 0, fullRead, 0,
								numBytesRead);

						data = "" + SmartBackUtil.bytesToHex(fullRead);

						PAREnumerations
								.log("d",
										"com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity",
										"Firmware :: Read Data " + data);
						SmartBackResponseParser.parseSmartBackResponce(fullRead);

					} catch (Exception e) {

						PAREnumerations
								.log("d",
										"com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity",
										"Firmware :: Exception while Reading");
						PAREnumerations.log("v", "printStackTrace",
								"Exception : " + e);

						firmwareInstallingTask = false;
						publishProgress();

						return null;

					}

					PAREnumerations
							.log("d",
									"com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity",
									"Firmware :: Counting frame length");
					// Number of bytes received in this pass.
					rcount = tempReadData.length;

					PAREnumerations.log("d",
							"com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity",
							"Firmware :: rcount    " + rcount);
					PAREnumerations.log("d",
							"com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity",
							"Firmware :: endOffset " + endOffset);

					// The check comes after the read, so once the final block is written the loop
					// takes one more reply and then stops.
					if (endOffset == firmwareLength) {
						PAREnumerations.log("d",
								"com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity",
								"Firmware :: Step1");

						isContinue = false;

					} else {
						try {
							// An empty read while blocks remain ends the install as failed.
							if (rcount <= 0) // there was an error -
												// disconnection.
							{
								isContinue = false;
								firmwareInstallingTask = false;
								publishProgress();
								return null;
							}

							int msgLen, msgType, statusCode;
							// Only replies whose last byte is FE are parsed. An FD or DD ending
							// aborts, and any other ending just reads again.
							if (data.substring(data.length() - 2)
									.equalsIgnoreCase("FE")) {

								if (tempReadData.length < 2) {
									continue;
								}

								// Reply layout, big-endian: bytes 0-1 length, 2-3 type, 6-7
								// status. The length is capped at the bytes received minus two, so
								// msgLen of at least 2 guarantees bytes 2-3 exist.
								msgLen = ((tempReadData[0] & 0xFF) << 8)
										| (tempReadData[1] & 0xFF);

								if (msgLen > (tempReadData.length - 2)) {
									msgLen = tempReadData.length
											- 2;
								}

								if (msgLen < 2) {
									continue;
								}

								msgType = ((tempReadData[2] & 0xFF) << 8)
										| (tempReadData[3] & 0xFF);

								// A reply that is too short or of another type is skipped with
								// continue; the offsets stay unchanged and no block is resent, so
								// the loop waits for the next reply.
								if (msgType != 2176) {
									continue;
								}

								// A msgLen of at least 6 means at least 8 bytes were received, so
								// bytes 6 and 7 read below exist.
								if (msgLen < 6) {
									continue;
								}

								boolean isFinish;
								// Advances the window by 480. With firmwareLength 1200, after the
								// first block 16-496 the next acknowledgement gives 496-976. The
								// one after that gives 976-1200 with isFinish true, because
								// 976+480=1456 is not below 1200.
								startOffset = endOffset;
								if ((endOffset + 480) < firmwareLength) {
									endOffset += 480;
									isFinish = false;

								} else {
									endOffset = firmwareLength;
									isFinish = true;
								}

								statusCode = ((tempReadData[6] & 0xFF) << 8)
										| (tempReadData[7] & 0xFF);

								PAREnumerations
										.log("d",
												"com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity",
												"Firmware :: statusCode"
														+ statusCode);
								// A non-zero status code from the device aborts the transfer as
								// failed.
								if (statusCode != 0) {
									isContinue = false;
									firmwareInstallingTask = false;

									publishProgress();
									return null;
								}

								PAREnumerations
										.log("d",
												"com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity",
												"Firmware :: Step10");

								firmware = SmartBackFirmWareFileReader
										.readFile(datFilePath, startOffset,
												endOffset);

								// Progress is the share already acknowledged, at most 99 until the
								// final write sets 100: startOffset 976 of 1200 gives 99*976/1200
								// = 80. The product is computed in long, so large offsets cannot
								// overflow an int.
								UpdateProgressPercentage = (int) (99L * startOffset / firmwareLength);

								publishProgress();

								if (!nextFWPStep(client, firmware, isFinish)) {
									firmwareInstallingTask = false;
									publishProgress();

									return null;
								}

								if (UpdateProgressPercentage == 100) {
									publishProgress(); // Show progress 100%

								}
							} else if (data.substring(data.length() - 2)
									.equalsIgnoreCase("FD")
									|| data.substring(data.length() - 2)
											.equalsIgnoreCase("DD")) {
								// An FD- or DD-terminated reply ends the install as failed.
								isContinue = false;
								firmwareInstallingTask = false;
								publishProgress();
								return null;
							}
						} catch (Exception e) {
							// Exceptions while handling a reply are only logged; the loop goes on
							// to the next read.
							PAREnumerations.log("v", "printStackTrace",
									"Exception : " + e);
						}
					}
				}
				// Reached only after the loop stops at the end of the file, so the transfer is
				// reported as a success.
				firmwareInstallingTask = true;
				publishProgress();

				// Memory figures are read and logged and a collection is requested; nothing here
				// affects the transfer result.
				Runtime.getRuntime().maxMemory();
				Runtime.getRuntime().freeMemory();

				PAREnumerations
						.log("d",
								"max memory",
								"memory "
										+ Runtime.getRuntime().maxMemory() + "");
				PAREnumerations
						.log("d",
								"total memory",
								"memory "
										+ Runtime.getRuntime().totalMemory() + "");
				PAREnumerations
						.log("d",
								"free memory",
								"memory "
										+ Runtime.getRuntime().freeMemory() + "");

				Runtime.getRuntime().gc();

				PAREnumerations
						.log("d",
								"free memory second",
								"memory "
										+ Runtime.getRuntime().freeMemory() + "");
			}
			return null;
		}

		/**
		 * Sends the next firmware block; the last block is flagged as finish
		 * */
		private boolean nextFWPStep(SmartBackUSBClient client, byte[] firmware,
				boolean isFinish) {
			// Wraps a block in a 6-byte header. Bytes 0-3 are 0,1,0,0 for a middle block or
			// 0,7,0,2 for the final one, and bytes 4-5 hold the block length big-endian, e.g. 480
			// gives 0x01, 0xE0. The framed command is written with a 100 ms timeout; an
			// IOException returns false, otherwise the result is true.
			boolean result = false;

			byte[] msgBuffer = new byte[6];

			int eventID_LCD = 0;

			msgBuffer[0] = 0;
			msgBuffer[1] = 1;
			msgBuffer[2] = 0;
			msgBuffer[3] = 0;
			int length = firmware.length;
			msgBuffer[4] = (byte) ((length >> 8) & 0x00FF);
			msgBuffer[5] = (byte) (length & 0x00FF);
			if (isFinish) {
				eventID_LCD |= 2;
				msgBuffer[0] = 0;
				msgBuffer[1] = 7;// command
				msgBuffer[2] = 0;
				msgBuffer[3] = 2;
			}

			byte[] Datas = SmartBackUtil.concatByteArray(msgBuffer, firmware);

			byte[] theCommand = getTheCommand(Datas, Datas.length,
					1920);

			try {
				int numBytesWrite = SmartBackUSBClient.port.write(theCommand,
						100);
				PAREnumerations
						.log("d",
								"com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity",
								"Firmware :: Successfully Write bytes:: "
										+ numBytesWrite);
				PAREnumerations
						.log("d",
								"com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity",
								"Firmware :: HEX Data==> "
										+ SmartBackUtil.bytesToHex(theCommand));

				result = true;

			} catch (IOException e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
				return false;
			}

			// Only the final block sets 100%, which doInBackground and onPostExecute use to
			// recognise completion.
			if (isFinish) {
				PAREnumerations
						.log("d",
								"com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity",
								"Firmware :: FW upgrade finish");
				UpdateProgressPercentage = 100;

				result = true;

			} else {
				PAREnumerations
						.log("d",
								"com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity",
								"Firmware :: FW upgrade Next block written successfully ");

				result = true;
			}
			return result;
		}

		/**
		 * Sends the first firmware block to start the upgrade
		 * */
		private boolean firstFWStep(SmartBackUSBClient client, byte[] firmware,
				boolean isFinish) {
			// Uses the same header as nextFWPStep, except bytes 0-3 are 0,1,0,1, or 0,7,0,3 when
			// this first block is also the last. An empty block or a null port returns false
			// without writing.
			boolean result = false;

			byte[] msgBuffer = new byte[6];

			int eventID_LCD = 1;

			msgBuffer[0] = 0;
			msgBuffer[1] = 1;
			msgBuffer[2] = 0;
			msgBuffer[3] = 1;
			int length = firmware.length;

			if (length < 1) {
				return false;
			}

			msgBuffer[4] = (byte) ((length >> 8) & 0x00FF);
			msgBuffer[5] = (byte) (length & 0x00FF);

			if (isFinish) {
				eventID_LCD |= 2;
				msgBuffer[0] = 0;
				msgBuffer[1] = 7;// command
				msgBuffer[2] = 0;
				msgBuffer[3] = 3;
			}

			byte[] Datas = SmartBackUtil.concatByteArray(msgBuffer, firmware);

			byte[] theCommand = getTheCommand(Datas, Datas.length,
					1920);

			try {
				if (SmartBackUSBClient.port != null) {
					PAREnumerations
							.log("I",
									"",
									""
											+ SmartBackUSBClient.port
													.getDriver()
													.getDevice()
													.getProductId());
					int numBytesWrite = SmartBackUSBClient.port.write(theCommand, 100);
					PAREnumerations
							.log("d",
									"com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity",
									"Firmware :: Successfully Write bytes:: "
											+ numBytesWrite);
					PAREnumerations
							.log("d",
									"com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity",
									"Firmware :: HEX Data==> "
											+ SmartBackUtil.bytesToHex(theCommand));
					result = true;
				}
			} catch (IOException e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
				return false;
			}

			if (!result) {
				return false;
			}

			if (isFinish) {
				PAREnumerations
						.log("d",
								"com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity",
								"Firmware :: FW upgrade finish");
				// A single-block file reaches 100% here, before the read loop runs.
				UpdateProgressPercentage = 100;
				result = true;

			} else {
				PAREnumerations
						.log("d",
								"com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity",
								"Firmware :: FW upgrade First block written successfully ");
				result = true;
			}
			return result;
		}

		/**
		 * Builds a frame: length and type header, payload, with 0xFD/0xFE
		 * escaped and 0xFE end markers on both sides
		 * */
		private byte[] getTheCommand(final byte[] theData, final int dataLen,
				final int msgType) {
			// Builds a 4-byte header holding blen (payload length + 2) and msgType, both
			// big-endian, followed by the payload. For example, 486 data bytes give blen 488
			// (0x01, 0xE8) and a 490-byte buffer; if no byte needs escaping, the frame is 492
			// bytes. Payloads over 65533 bytes are cut, so blen fits in two bytes.
			int msgLength = 0;

			if (theData != null) {
				msgLength = Math.min(65533, (theData != null) ? dataLen
						: 0);
			}
			int blen = 2 + msgLength;

			byte[] msgBuffer = new byte[blen + 2];

			msgBuffer[0] = (byte) ((blen >> 8) & 0x00FF);
			msgBuffer[1] = (byte) (blen & 0x00FF);
			msgBuffer[2] = (byte) ((msgType >> 8) & 0x00FF);
			msgBuffer[3] = (byte) (msgType & 0x00FF);

			if (theData != null && msgLength > 0) {
				System.arraycopy(theData, 0, msgBuffer,
						4, msgLength);
			}


			int len = 0;

			// This first pass sizes the frame: 0xFD and 0xFE take two bytes each once escaped, and
			// every other byte takes one.
			for (byte chld : msgBuffer) {
				int ichld = ((int) chld) & 0xFF;
				if ((ichld == 253)
						|| (ichld == 254)) {
					len += 2;
					continue;
				} else {
					len += 1;
				}
			}

			// The frame is the escaped buffer plus a leading and a trailing 0xFE (-2 as a signed
			// byte). encodeBuffer returns the index just past its last write, which is the frame's
			// last slot.
			byte[] fullframe = new byte[len + 2];
			fullframe[0] = -2;

			final int rc = encodeBuffer(msgBuffer, fullframe, 1);

			fullframe[rc] = -2;

			return fullframe;

		}

		/**
		 * Copies w_msg into buffer starting at index rc. For 0xFD and 0xFE it writes 0xFD followed
		 * by the byte XOR 0x20, so 0xFE becomes 0xFD 0xDE and 0xFD becomes 0xFD 0xDD. Returns rc
		 * plus the number of bytes written.
		 */
		private int encodeBuffer(byte[] w_msg, byte[] buffer, int rc) {
			int len = 0;

			for (byte jjj : w_msg) {
				int intjjj = ((int) jjj) & 0xFF;

				if ((intjjj == 253)
						|| (intjjj == 254)) {
					buffer[len + rc] = -3;

					int b = intjjj ^ 0x20;
					buffer[len + rc + 1] = (byte) b;

					len += 2;
				} else {
					buffer[len + rc] = (byte) intjjj;
					len += 1;
				}
			}
			return len + rc;
		}

		/**
		 * An interruption is logged and ends the pause early.
		 */
		private void sleep(int milliseconds) {
			try {
				Thread.sleep(milliseconds);
			} catch (InterruptedException e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
		}
	}

	/**
	 * Applies the hold / push-out transition pair whenever the screen is paused.
	 */
	@Override
	protected void onPause() {

		super.onPause();
		PAREnumerations.log("e", "", "Firmware ::  onPause()");
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);

	}

	/**
	 * Calling in case when activity restart from background process
	 * */
	@Override
	protected void onResume() {
		// Makes this activity Global.globleActivityContext again. If Global.gotoLogin is set, it
		// opens LoginActivity with the stack cleared and finishes; otherwise it redraws the
		// firmware controls for the current state.
		super.onResume();
		PAREnumerations.log("e", "", "Firmware ::  onResume()");

		Global.globleActivityContext = this;

		if (Global.gotoLogin) {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class).setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			this.finish();

		}else{
			setFirmwareState();	
		}
	}

	/***
	 * Calling in case for remove listener event on TMD
	 * */
	@Override
	protected void onDestroy() {

		// Dismisses the checklist dialogs and unregisters both receivers. If the first unregister
		// throws IllegalArgumentException, the exception is logged and the second unregister is
		// skipped.
		super.onDestroy();
		PARDuplications.dissmissAllDialogs(dlgList);

		try {
			if (statusBarReceiver != null) {
				unregisterReceiver(statusBarReceiver);
			}

			if (tmdCommunicationReceiver != null) {
				unregisterReceiver(tmdCommunicationReceiver);
			}

		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath, "IllegalArgumentException" + e);
		}
	}

	/**
	 * Handles only PAR_ACTION_SET_PARTMD_BATTERY_STATE. It shows Global.tmdBatteryState, replaces
	 * it with the status_symbol_id from the intent, and shows the message as a toast when the flag
	 * is 1. Parse errors are ignored.
	 */
	public class TMDBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			try {
				if ("PAR_ACTION_SET_PARTMD_BATTERY_STATE"
						.equals(action)) {
					imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
					int tmdState = Integer.parseInt(""
							+ intent.getSerializableExtra("status_symbol_id"));

					String tmdStateMessage = ""
							+ intent.getSerializableExtra("status_message");

					int tmdStateMessageFlag = Integer
							.parseInt(""
									+ intent.getSerializableExtra("status_message_show_flag"));

					imgTMDStatus.setBackgroundResource(tmdState);

					if (tmdStateMessageFlag == 1) {
						showToast(tmdState, tmdStateMessage);
					}
				}
			} catch (Exception exception) {
			}
		}
	}

	/**
	 * Registered in onCreate after the status-bar receiver; onDestroy unregisters it.
	 */
	public void initTMDBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("PAR_ACTION_SET_PARTMD_BATTERY_STATE");
		tmdCommunicationReceiver = new TMDBroadcastReceiver();
		PAREnumerations.registerAppReceiver(this, tmdCommunicationReceiver, filter);
	}

	/**
	 * A tap on a footer item shows its value (user, handheld, location or app version) in the
	 * custom toast; other ids are only logged.
	 */
	public void onFooterItemClick(View v) {

		switch (v.getId()) {
		case R.id.layoutUserName:
			showToast(R.drawable.icon_user, Global.userName);
			break;
		case R.id.layoutHandheldName:
			showToast(R.drawable.icon_handheld, Global.handHeald);
			break;
		case R.id.layoutLocationName:
			showToast(R.drawable.icon_location, "" + Global.locationname);
			break;
		case R.id.layoutVersionNo:
			showToast(R.drawable.icon_version, Global.appVersion);
			break;
		default:
			PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
		}

	}

	/**
	 * This method will display the Notification data in Toast form. This data can
	 * be Server Connectivity or Battery Connectivity
	 */
	public void showToast(int imgID, String toastMSG) {

		// This will keep the list of Current Running Task in currently running
		// application
		final ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Only the top entry of the task list is fetched. The toast appears only when that entry's
		// top activity is this class; otherwise the call does nothing. The layout stays visible
		// until onAnimationEnd hides it.
		final List<RunningTaskInfo> services = activityManager
				.getRunningTasks(1);

		// This will check that currently this activity has topActivity or not
		if (activityPath.equalsIgnoreCase(services.get(0).topActivity
				.getClassName())) {

			// Set the image resource to Image View
			imgToastIcon.setImageResource(imgID);

			// Setting up the Toast message
			txtToastLable.setText(toastMSG);

			// Make Layout visible and set Animation on it
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	/**
	 * Animation listener for the Toast message of Server and Battery
	 * Connectivity
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the toast layout when the fade animation finishes, so each toast disappears by
		// itself.
		customToastLayoutId.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Shows a checklist alert dialog only when this activity is on top, and adds it to dlgList so
	 * onDestroy can dismiss it.
	 */
	public void showCheckListAlert(int ID, int checkListInsatnceID) {

		// Get the Running activity list...
		final ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		// GET the ListActivity
		final List<RunningTaskInfo> services = activityManager
				.getRunningTasks(1);

		// Show as per Current Activity
		if (activityPath.equalsIgnoreCase(services.get(0).topActivity
				.getClassName())) {
			DialogAlertNotification objNotification;
			objNotification = new DialogAlertNotification(this, this, ID,
					checkListInsatnceID);
			// Add this to Lis for Duplication prevention
			dlgList.add(objNotification);
			objNotification.DisplayDlg();
		}
	}

}
