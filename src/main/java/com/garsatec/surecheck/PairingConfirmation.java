/*
 * Shows the device and location names passed in the launching Intent and lets the user accept or
 * reject that pairing. OK runs ConfirmPairing in the background. It calls the location-adjustment
 * service when the pairing code is "AutoPairing" and the pairing-confirmation service otherwise,
 * then sets flags that onPostExecute reads to open LoadingActivity or AutoPairingFailed. Cancel
 * returns to LoadingActivity or PairingActivity. StatusBarReceiver, registered in initStatusBar
 * and unregistered in onDestroy, keeps the server and TMD icons current. showToast shows a fading
 * banner only while this activity is the top task.
 */
package com.garsatec.surecheck;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatec.surecheck.dbtables.LoggerTable;
import com.garsatec.surecheck.dbtables.ProvisioningTable;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Pairing Confirmation activity is responsible to display required details of
 * paired device for user confirmation activity will show details like : device
 * name, location name and required action buttons .Action buttons
 * include : Ok = Allow user to confirm the pairing process done Cancel = cancel
 * pairing prosses and navigate to pairing activity..
 */
public class PairingConfirmation extends FragmentActivity implements
		Animation.AnimationListener {

	private TextView txtDeviceName;
	private TextView txtLocation;
	private TextView txtVersionNo1;
	private TextView txtMsg;

	private String deviceName;
	private String locationName;
	private String pairingCode;
	private boolean pairingConfirmation;

	private ActionBar actionBar;

	private Intent responseIntent;
	private BroadcastReceiver statusBarReceiver;
	private ImageView imgServerStatus;
	private ImageView imgTMDStatus;
	private final String activityPath = "com.garsatec.surecheck.PairingConfirmation";
	private LinearLayout customToastLayoutId;
	private ImageView imgToastIcon;
	private TextView txtToastLable;
	private Animation animFadein;
	private boolean autoPairingFailed;
	int responseCode;

	/**
	 * on create method set layout resource and call status bar init method.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null Global.isAppKillByOS sends the user back to LoadingActivity without building this
		// screen, so statusBarReceiver stays null and onDestroy skips unregistering.
		if (Global.isAppKillByOS == null) {
			Intent reLaunchMain = new Intent(PairingConfirmation.this,
					LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		} else {
			setContentView(R.layout.activity_pairing_confirmation);
			// initStatusBar uses findViewById, so it must run after setContentView.
			initStatusBar();
			responseIntent = getIntent();
			// set controls reference
			txtDeviceName = (TextView) findViewById(R.id.txtDeviceName);
			txtLocation = (TextView) findViewById(R.id.txtLocation);
			txtVersionNo1 = (TextView) findViewById(R.id.txtVersionNo1);
			txtMsg = (TextView) findViewById(R.id.txtMsg);

			// set action bar
			actionBar = getActionBar();
			try {
				// set action bar title
				actionBar.setTitle(Global.currentLanguageOBJ
						.getString("LB_CONFIRMATION"));
				// get pairing details
				txtVersionNo1.setText(Global.appVersion + "");
				// Concatenating with "" turns a missing extra into the text "null" rather than a
				// null reference, so later equalsIgnoreCase calls on pairingCode cannot throw
				// NullPointerException.
				pairingCode = "" + responseIntent.getSerializableExtra("Pairing_Code");
				deviceName = responseIntent.getSerializableExtra("Device_Name").toString();
				locationName = responseIntent.getSerializableExtra("Location_Name").toString();
				// The "AutoPairing" marker only swaps the message text here, but it also selects
				// the Cancel target and the web service used on OK.
				if (pairingCode.equalsIgnoreCase("AutoPairing")) {
					txtMsg.setText(Global.currentLanguageOBJ
							.getString("THIS_AUTO_SANSED_DEVICE"));
				}
				txtDeviceName.setText(deviceName);
				txtLocation.setText(locationName);
			} catch (JSONException e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
		}
	}

	/*
	 * Inetializes the status bar.
	 */
	public void initStatusBar() {
		// Binds the banner views and the icons, and loads the fade animation with this activity as
		// listener so that onAnimationEnd can hide the banner.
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

		// When the TMD is connected and a real battery icon is cached, that icon is shown. When it
		// is connected but only the disconnected icon is cached, a broadcast asks for the battery
		// state instead.
		if (Global.isTMDConnected == true
				&& Global.tmdBatteryState != R.drawable.tmd_disconnected) {
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		} else if (Global.isTMDConnected == true) {
			Intent intentTMDStatus = new Intent();
			intentTMDStatus
					.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
			sendBroadcast(intentTMDStatus);
		}

		// Actions from this filter are dispatched in StatusBarReceiver.onReceive.
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter
				.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter
				.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter
				.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction(
				"PAR_SMARTBACK_PROBE_STATE_CHANGE");
		statusBarReceiver = new StatusBarReceiver();
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, so that case is only logged.
			if (statusBarReceiver != null)
				unregisterReceiver(statusBarReceiver);
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath,
					"IllegalArgumentException" + e);
		}
	}

	/**
	 * Button event handler for Ok and cancel buttons.
	 * 
	 * @param view
	 */
	public void onObjectClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// On cancel button press navigate user to pairing screen to do re
		// pairing process
		case R.id.btnCancel:
			PAREnumerations.log("d", "AutoPairing", "On btnCancel - Flag 1  - "	+ pairingCode.equalsIgnoreCase("AutoPairing"));
			PAREnumerations.log("d", "AutoPairing", "On btnCancel - Flag 2  - "
							+ !ProvisioningTable.getHostURL().equalsIgnoreCase(""));
			// Cancel during auto pairing with a stored host URL goes to LoadingActivity with the
			// cancel extra. For example, "AutoPairing" with an empty host URL falls through to
			// PairingActivity for manual re-pairing.
			if (pairingCode.equalsIgnoreCase("AutoPairing")
					&& !ProvisioningTable.getHostURL().equalsIgnoreCase("")) {

				PAREnumerations.log("d", "AutoPairing", "On btnCancel - AutoPairing - true");
				PAREnumerations.log("d", "getHostURL", "On btnCancel - HostUrl - " + ProvisioningTable.getHostURL());
				intent = new Intent(this, LoadingActivity.class);
				intent.putExtra("PAIRING_CONFIRMATION_CANCEL", "false");

			} else {
				intent = new Intent(this, PairingActivity.class);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
			break;
		// On other hand if user agree with re paired details then navigate user
		// to loading activity to fetch all configuration data.
		case R.id.btnOK:
			// Each click builds a new task because an AsyncTask instance can be executed only
			// once.
			new ConfirmPairing().execute();
			break;
		default:
			PAREnumerations.log("d", "",
					"The clause shouldn't take appropriate action");
		}
	}

	/** Don not allow user to back key pressed */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Navigate to login activity if the login flag is set.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so a login request raised while this screen was hidden takes
		// effect as soon as it returns.
		if (Global.gotoLogin) {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
		}
	}

	/**
	 * Footer button click handler.
	 */
	public void onFooterItemClick(View v) {
		switch (v.getId()) {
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
			PAREnumerations.log("d", "",
					"The clause shouldn't take appropriate action");
		}
	}

	/**
	 * Show message and set image as a notification like toaster
	 * 
	 * @param imgID
	 * @param toastMSG
	 */
	public void showToast(int imgID, String toastMSG) {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns the frontmost task, so the banner appears only while this
		// activity is on top.
		List<RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
		if (activityPath
				.equalsIgnoreCase(taskInfo.get(0).topActivity.getClassName())) {
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			// The banner is hidden again in onAnimationEnd once the fade finishes.
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	/**
	 * Toast animation listener to set toast invisible after some time
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		customToastLayoutId.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Method call not required.

	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Method call not required.
	}

	/**
	 * Inner broadcast receiver that receives the status broadcast messages
	 * and updates the status bar.
	 */
	public class StatusBarReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Each action gets its own branch. An action that matches no branch is ignored.
			String action = intent.getAction();
			if ("PAR_SMARTBACK_PROBE_STATE_CHANGE"
					.equals(action)) {
				ActivityManager activityManager = (ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<RunningTaskInfo> taskInfo = activityManager
						.getRunningTasks(1);
				// The probe dialog is shown only when this activity is the visible top activity.
				if (activityPath.equalsIgnoreCase(taskInfo.get(0).topActivity
						.getClassName())) {
					SmartBackShowProbeDialog.showDialogNotification();
				}
			} else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE"
					.equals(action)
					|| "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE"
							.equals(action)) {

				// Update the network connection state.
				int iConID = Integer
						.parseInt(""
								+ intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				// The icon extra must hold a numeric drawable resource id. A missing extra becomes
				// "null", and parseInt then throws NumberFormatException.
				String networkConnectivityMessage = ""
						+ intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID, networkConnectivityMessage);

			} else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {
				// Added the action filter for TMD Status.
				int tmdState = Integer.parseInt(""
						+ intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = ""
						+ intent.getSerializableExtra("status_message");
				// A flag of 1 also shows the status message as a banner. Any other value only
				// updates the icon.
				int tmdStateMessageFlag = Integer
						.parseInt(""
								+ intent.getSerializableExtra("status_message_show_flag"));
				imgTMDStatus.setBackgroundResource(tmdState);
				if (tmdStateMessageFlag == 1) {

					showToast(tmdState, tmdStateMessage);

				}
			}
		}
	}

	/**
	 * This class responds to the Confirm Pairing button.
	 * 
	 */
	private class ConfirmPairing extends AsyncTask<String, Void, String> {

		/**
		 * Holds the web service reply. A null reply counts as a failure.
		 */
		JSONObject json;
		ProgressDialog processingSpinner;

		@Override
		protected String doInBackground(String... params) {
			PARCommunication communication = new PARCommunication();

			// The auto-pairing path confirms the sensed location change by its id. The other path
			// confirms the pairing code.
			if (pairingCode.equalsIgnoreCase("AutoPairing")) {
				json = communication
						.confirmLocationAdjustment(
								""
										+ responseIntent
												.getSerializableExtra("AutoSenseLocationChangeId"),
								deviceName);
				// A reply with Code 200 sets pairingConfirmation. A null reply, another code, or a
				// missing or non-integer Code sets autoPairingFailed.
				if (json != null) {
					try {
						int code = json.getInt("Code");

						LoggerTable.insertInLoggerTable(
								"",
								"0",
								"ConfirmLocationAdjustment completed . Code ="
										+ code);

						// Stored on the activity so that onPostExecute can pass it on. For
						// example, a 404 reply reaches AutoPairingFailed as "404".
						responseCode = code;

						if (code == 200) {
							pairingConfirmation = true;
						} else {
							autoPairingFailed = true;
						}

					} catch (JSONException e) {
						PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
						autoPairingFailed = true;
					}
				} else {
					autoPairingFailed = true;
				}
			} else {

				// Same outcome rules as the auto-pairing branch, applied to the manual pairing
				// code.
				json = communication
						.pairingConformationWebservice(pairingCode);

				if (json != null) {
					try {
						int code = json.getInt("Code");

						LoggerTable
								.insertInLoggerTable("", "0",
										"ConfirmLocationAdjustment completed . Code ="
												+ code);
						responseCode = code;
						if (code == 200) {
							pairingConfirmation = true;
						} else {
							autoPairingFailed = true;
						}

					} catch (JSONException e) {
						PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
						autoPairingFailed = true;
					}
				} else {
					autoPairingFailed = true;
				}
			}
			// The result is unused. The outcome travels through the activity's flags, which
			// onPostExecute reads on the UI thread.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// Success is checked before failure, and each flag is reset before navigation. Each
			// path dismisses the spinner and finishes this activity.
			if (pairingConfirmation) {
				pairingConfirmation = false;

				processingSpinner.dismiss();

				// set flag to start the loading screen first time.
				Intent intent = new Intent(PairingConfirmation.this,
						LoadingActivity.class);
				// Only manual pairing passes the PAIRING_CONFIRMATION extra to LoadingActivity.
				if (!pairingCode.equalsIgnoreCase("AutoPairing")) {

					intent.putExtra("PAIRING_CONFIRMATION", "false");
				}
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				finish();
			} else if (autoPairingFailed) {

				autoPairingFailed = false;
				processingSpinner.dismiss();
				autoPairingFailed = false;
				Intent intent = new Intent(PairingConfirmation.this,
						AutoPairingFailed.class);
				// When no Code was read, for example with a null reply, responseCode keeps the int
				// default and "0" is sent.
				intent.putExtra("ResponseCode", responseCode + "");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				finish();
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground. The spinner is non-cancelable, so the
			// user cannot interact while the request runs.
			processingSpinner = new ProgressDialog(
					PairingConfirmation.this,
					android.R.style.Theme_Translucent_NoTitleBar);

			processingSpinner.setMessage("Processing");
			// The window is sized to wrap its content before show.
			processingSpinner.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);

			processingSpinner
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			processingSpinner.setCancelable(false);
			processingSpinner.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}

}
