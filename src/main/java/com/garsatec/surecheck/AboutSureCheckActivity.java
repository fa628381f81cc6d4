/*
 * Shows an about and status screen with app version, WLAN and Bluetooth MAC addresses, server URL,
 * access point SSID, last sync time, TMD link state and firmware, the auto-logout timeout, and a
 * footer with user, handheld and location. onCreate either hands off to LoadingActivity or builds
 * the layout, status bar and two broadcast receivers. onResume either sends the user to login or
 * refills every field from the shared static Global state and toggles the SmartBack menu item. The
 * inner receivers update status icons and text from app broadcasts. Dialogs and toasts appear only
 * while this activity is the top activity of the front task. onDestroy dismisses the dialogs and
 * unregisters the receivers.
 */
package com.garsatec.surecheck;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatec.surecheck.dbtables.ClearEventLogTable;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AnimationListener so the fade animation started on the toast layout calls back into
 * onAnimationEnd, which hides that layout again.
 */
public class AboutSureCheckActivity extends FragmentActivity implements
		Animation.AnimationListener {
	/**
	 * Value views, looked up and filled in setTheUIElement on every resume.
	 */
	private TextView txtAppVersionNumber, txtWLANMACAddress, txtBTMACAddress,
			txtSureCheckWebURL, txtWLANAccessPoint,
			txtLastSyncDateTime, txtTMDStatus;
	/**
	 * Caption views, filled from Global.currentLanguageOBJ, except txtToastLable, which belongs to
	 * the in-screen toast set up in initStatusBar.
	 */
	private TextView txtAppVersionLabel, txtWLANMACAddressLabel,
			txtBTMACAddressLabel, txtSureCheckServerLabel,
			txtWLANAccessPointLabel, txtLastSyncDateTimeLabel,
			txtTMDStatusLabel, txtToastLable;

	private TextView txtAutoTimeoutLabel, txtTimeOutTime;
	private TextView txtLinkToSync;
	private ImageView imgTMDStatus, imgServerStatus, imgToastIcon;
	/**
	 * Registered in initStatusBar and unregistered in onDestroy.
	 */
	private BroadcastReceiver statusBarReceiver;
	private Animation animFadein;
	private LinearLayout customToastLayoutId;
	/**
	 * Stays null until onCreateOptionsMenu runs; setSmartBackMenu keeps retrying until it is set.
	 */
	private Menu menu;

	/**
	 * Receives the battery-state replies to the requests broadcast from initStatusBar and
	 * StatusBarReceiver.
	 */
	private BroadcastReceiver tmdCommunicationReceiver;

	private ActionBar actionBar;
	private TextView txtUserName, txtHandheldDevice, txtLocation;

	/**
	 * Every alert dialog opened by showCheckListAlert is kept here so onDestroy can dismiss them
	 * all at once.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	/**
	 * Empty until onCreate assigns the fully qualified class name; every top-activity check
	 * compares against it case-insensitively, so if onCreate returns early no such check can pass.
	 */
	private String stringTag = "";
	private TextView txtTMDFWVersion, txtTMDFWVersionLabel;

	// Override user's activity to stop and start auto logout timer
	@Override
	public void onUserInteraction() {
		PAREnumerations.log("e", "onUserInteraction",
				"User Interacted... ");
		super.onUserInteraction();
		// Stopping and then starting the timer makes the auto-logout countdown begin afresh on
		// each touch or key event.
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the Global flag is null, the screen relaunches LoadingActivity with CLEAR_TOP and
		// finishes; the early return skips layout and receiver setup, so onDestroy finds both
		// receivers still null.
		if (Global.isAppKillByOS == null) {
			Intent reLaunchMain = new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
			return;
		}
		stringTag = "com.garsatec.surecheck.AboutSureCheckActivity";
		// The pull-in entry animation is paired with the push-out exit animation set in onPause.
		overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
		setContentView(R.layout.activity_about_sure_check);
		Global.globleActivityContext = this;
		// Must come after setContentView, because initStatusBar looks up views in this layout.
		initStatusBar();
		initTMDBroadcastReceiver();
	}

	/* this method is used to initialise and create an option menu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Keeps the menu so setSmartBackMenu can later change the visibility of the SmartBack
		// item.
		this.menu = menu;
		getMenuInflater().inflate(R.menu.activity_login_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean boolResult = true;
		// SmartBack opens the stand-alone SmartBack screen, and home (the up arrow enabled in
		// setTheUIElement) closes this screen; any other item is left to the superclass.
		switch (item.getItemId()) {
		case R.id.menu_SmartBack:
			Intent intent = new Intent(this, StandAloneSmartBackActivity.class);
			startActivity(intent);
			break;

		case android.R.id.home:
			finish();
			break;
		default:
			boolResult = super.onOptionsItemSelected(item);
			break;
		}
		return boolResult;
	}

	private void setSmartBackMenu() {
		// getRunningTasks(1) returns the front task, and its top activity's class name is compared
		// with stringTag to learn whether this screen is in front.
		boolean isActivityTop = stringTag
				.equalsIgnoreCase((((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE))
						.getRunningTasks(1).get(0)).topActivity.getClassName()));
		if (isActivityTop) {
			// The Handler is bound to the calling thread, which is the main thread when called
			// from onResume, so the posted runnable can touch the menu; the worker thread only
			// waits 100 ms first.
			final Handler handler = new Handler();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						PAREnumerations.log("d", "InterruptedException",
								e + "");
					}

					handler.post(new Runnable() {
						@Override
						public void run() {
							// When the menu is still null, the method calls itself again. That
							// rechecks the top activity and waits another 100 ms, repeating until
							// the menu exists or this screen is no longer in front.
							if (menu != null) {
								MenuItem itemDown = menu
										.findItem(R.id.menu_SmartBack);

								// The item's visibility mirrors Global.isSmartBack each time the
								// screen resumes.
								if (Global.isSmartBack) {
									itemDown.setVisible(true);
								} else {
									itemDown.setVisible(false);
								}
							} else {
								// menu not created yet, try again
								setSmartBackMenu();
							}
						}
					});
				}
			}).start();
		}
	}

	public void initTMDBroadcastReceiver() {
		IntentFilter responseReceiver = new IntentFilter();
		// Listens only for the battery-state reply; the request is a separate broadcast action
		// sent elsewhere in this class.
		responseReceiver.addAction("PAR_ACTION_SET_PARTMD_BATTERY_STATE");
		tmdCommunicationReceiver = new TMDBroadcastReceiver();
		PAREnumerations.registerAppReceiver(this, tmdCommunicationReceiver, responseReceiver);
	}

	/**
	 * Runs on every onResume, so the values shown refresh each time the screen returns to the
	 * front. All steps share one try block, so an exception logs and leaves any later fields
	 * unset.
	 */
	public void setTheUIElement() {
		try {
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(Global.currentLanguageOBJ
					.getString("LB_ABOUT_APP_SHORT_NAME"));
			actionBar.setIcon(R.drawable.eslogo_actionbar_icon);

			txtAppVersionNumber = (TextView) findViewById(R.id.txtAppVersionNumber);
			txtWLANMACAddress = (TextView) findViewById(R.id.txtWLANMACAddress);
			txtBTMACAddress = (TextView) findViewById(R.id.txtBTMACAddress);
			txtSureCheckWebURL = (TextView) findViewById(R.id.txtSureCheckWebURL);
			txtWLANAccessPoint = (TextView) findViewById(R.id.txtWLANAccessPoint);
			txtLastSyncDateTime = (TextView) findViewById(R.id.txtLastSyncDateTime);
			txtTMDStatus = (TextView) findViewById(R.id.txtTMDStatus);
			txtTMDFWVersion = (TextView) findViewById(R.id.txtTMDFWVersion);

			txtAutoTimeoutLabel = (TextView) findViewById(R.id.txtAutoTimeoutLabel);
			txtTimeOutTime = (TextView) findViewById(R.id.txtTimeOutTime);

			txtAppVersionLabel = (TextView) findViewById(R.id.txtAppVersionLabel);
			txtWLANMACAddressLabel = (TextView) findViewById(R.id.txtWLANMACAddressLabel);
			txtBTMACAddressLabel = (TextView) findViewById(R.id.txtBTMACAddressLabel);
			txtSureCheckServerLabel = (TextView) findViewById(R.id.txtSureCheckServerLabel);
			txtWLANAccessPointLabel = (TextView) findViewById(R.id.txtWLANAccessPointLabel);
			txtLastSyncDateTimeLabel = (TextView) findViewById(R.id.txtLastSyncDateTimeLabel);
			txtTMDStatusLabel = (TextView) findViewById(R.id.txtTMDStatusLabel);
			txtTMDFWVersionLabel = (TextView) findViewById(R.id.txtTMDFWVersionLabel);
			txtLinkToSync = (TextView) findViewById(R.id.txtLinkToSync);

			txtUserName = (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation = (TextView) findViewById(R.id.txtLocation);

			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);
			// A timeout of 0 shows the localized "no timeout" text; for example, 5 shows "5 "
			// followed by the localized minutes label.
			if (Global.autoLogOutTime == 0) {
				txtTimeOutTime.setText(Global.currentLanguageOBJ
						.getString("No_Timeout"));
			} else {
				txtTimeOutTime.setText(Global.autoLogOutTime + " "
						+ Global.currentLanguageOBJ.getString("LB_MINUTES"));
			}

			txtAppVersionLabel.setText(Global.currentLanguageOBJ
					.getString("LB_APP_SHORT_NAME_VERSION"));
			txtWLANMACAddressLabel.setText(Global.currentLanguageOBJ
					.getString("LB_WLAN_MAC_ADDRESS"));
			txtBTMACAddressLabel.setText(Global.currentLanguageOBJ
					.getString("LB_BT_MAC_ADDRESS"));
			txtSureCheckServerLabel.setText(Global.currentLanguageOBJ
					.getString("LB_APP_SHORT_NAME_SERVER"));
			txtWLANAccessPointLabel.setText(Global.currentLanguageOBJ
					.getString("LB_ACCESS_POINT"));
			txtLastSyncDateTimeLabel.setText(Global.currentLanguageOBJ
					.getString("LB_LAST_SYNC"));
			txtTMDStatusLabel.setText(Global.currentLanguageOBJ
					.getString("LB_TMD_STATUS"));
			txtAutoTimeoutLabel.setText(Global.currentLanguageOBJ
					.getString("Auto_Timeout"));
			txtTMDFWVersionLabel.setText(Global.currentLanguageOBJ
					.getString("TMD_Firmware"));
			// Wraps the localized sync label in parentheses and underline tags so it reads as a
			// link; taps on it are handled in onObjectClick.
			String url = "(" + "<u>"
					+ Global.currentLanguageOBJ.getString("LB_SYNC_NOW")
					+ "</u>" + ")";
			txtLinkToSync.setText(Html.fromHtml(url));

			txtAppVersionNumber.setText(Global.appVersion);
			WifiManager wifiMan = (WifiManager) this
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			// The empty-string concatenation turns a null value into the text "null" instead of
			// failing.
			txtWLANMACAddress.setText("" + wifiInf.getMacAddress());
			BluetoothAdapter devBtAdapter = BluetoothAdapter
					.getDefaultAdapter();
			// getDefaultAdapter returns null on a device without Bluetooth, and the field is then
			// left empty.
			txtBTMACAddress.setText(devBtAdapter != null ? ""
					+ devBtAdapter.getAddress() : "");
			txtSureCheckWebURL.setText("" + Global.hostURL);
			txtWLANAccessPoint.setText("" + wifiInf.getSSID());
			txtLastSyncDateTime
					.setText("" + ClearEventLogTable.getLastSyncDate());
			// The firmware version is read from the private preferences file only while the TMD is
			// connected; otherwise the field is cleared.
			if (Global.isTMDConnected) {
				txtTMDStatus.setText(Global.currentLanguageOBJ
						.getString("LB_CONNECTED"));
				String parTmdFwVersion = getSharedPreferences(
						"PAR_Device_UUID_FILE", 0).getString(
						"PAR_TMD_FW_VERSION", "");
				txtTMDFWVersion.setText(parTmdFwVersion);
			} else {
				txtTMDStatus.setText(Global.currentLanguageOBJ
						.getString("LB_DISCONNECTED"));
				getSharedPreferences("PAR_Device_UUID_FILE", 0).getString(
						"PAR_TMD_FW_VERSION", "");
				txtTMDFWVersion.setText("");
			}
		} catch (Exception e) {
			PAREnumerations.log("v", stringTag, e + "");
		}
	}

	public void initStatusBar() {
		try {
			// Status bar initialization
			customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
			imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
			txtToastLable = (TextView) findViewById(R.id.txtToastLable);
			animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.toast_animation);
			animFadein.setAnimationListener(this);

			imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
			imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);
			// The server icon starts from the last status held in PARNetworkConnectivity and is
			// updated later by connectivity broadcasts.
			imgServerStatus
					.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
			imgTMDStatus.setBackgroundResource(Global.tmdState);
			// When connected and a battery drawable other than the disconnected one is cached,
			// that drawable replaces the plain TMD state icon straight away.
			if (Global.isTMDConnected
					&& Global.tmdBatteryState != R.drawable.tmd_disconnected) {
				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
			} else if (Global.isTMDConnected) {
				Intent intentTMDStatus = new Intent();
				intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
				sendBroadcast(intentTMDStatus);
			}
			// While connected, a battery-state request is broadcast so the reply, through
			// TMDBroadcastReceiver, refreshes the icon.
			if (Global.isTMDConnected) {
				Intent intentTMDStatus = new Intent();
				intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
				sendBroadcast(intentTMDStatus);
			}
			// One receiver covers notification alerts, both server connectivity states, TMD status
			// and SmartBack probe changes.
			IntentFilter statusReceiverFilter = new IntentFilter();
			statusReceiverFilter
					.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
			statusReceiverFilter
					.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
			statusReceiverFilter
					.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
			statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
			statusReceiverFilter
					.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
			this.statusBarReceiver = new StatusBarReceiver();
			PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
		} catch (Exception e) {
			PAREnumerations.log("v", stringTag, e + "");
		}
	}

	// Function to Show check list Alert
	public void showCheckListAlert(int notificationID, int checkListInsatnceID) {
		// The alert opens only when this screen is in front; otherwise the notification is dropped
		// here.
		boolean isActivityTop = stringTag
				.equalsIgnoreCase((((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE))
						.getRunningTasks(1).get(0)).topActivity.getClassName()));
		if (isActivityTop) {
			final DialogAlertNotification dlg = new DialogAlertNotification(
					this, this, notificationID, checkListInsatnceID);
			// Stored before display so onDestroy can dismiss it even if it is still open.
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}

	// Handle on click of buttons..
	public void onObjectClick(View view) {
		// The sync link opens the sync settings screen, and the back button closes this screen.
		switch (view.getId()) {
		case R.id.txtLinkToSync: {
			Intent intent = new Intent(this, SyncSettingsActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.btnBack: {
			finish();
		}
			break;
		default:
			PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
			break;
		}
	}

	// Handle on click of Footer bar...
	public void onFooterItemClick(View v) {
		// Each footer item shows its full value in the in-screen toast.
		switch (v.getId()) {
		case R.id.layoutUserName: {
			showToast(R.drawable.icon_user, Global.userName);
		}
			break;
		case R.id.layoutHandheldName: {
			showToast(R.drawable.icon_handheld, Global.handHeald);
		}
			break;
		case R.id.layoutLocationName: {
			showToast(R.drawable.icon_location, "" + Global.locationname);
		}
			break;
		default:
			PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
			break;
		}
	}

	// show the toast
	@SuppressWarnings("deprecation")
	public void showToast(final int imgID, final String toastMSG) {
		// Like the other checks, the toast is shown only while this activity is on top.
		boolean isActivityTop = stringTag
				.equalsIgnoreCase((((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE))
						.getRunningTasks(1).get(0)).topActivity.getClassName()));
		if (isActivityTop) {
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			// The layout is made visible before the fade starts; onAnimationEnd sets it back to
			// GONE.
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sets the exit animation that matches the entry animation set in onCreate.
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When Global.gotoLogin is set, the login screen is opened with CLEAR_TOP and this screen
		// finishes without refreshing its fields.
		if (Global.gotoLogin) {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
		} else {
			// The global context is pointed back at this screen each time it resumes.
			Global.globleActivityContext = this;
			setTheUIElement();		
			setSmartBackMenu();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dialogs are dismissed before the receivers go away, so no alert is left attached to a
		// destroyed activity.
		PARDuplications.dissmissAllDialogs(dlgList);
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; that case is logged instead of crashing the teardown.
		try {
			if (statusBarReceiver != null) {
				unregisterReceiver(statusBarReceiver);
			}
			if (tmdCommunicationReceiver != null) {
				unregisterReceiver(tmdCommunicationReceiver);
				tmdCommunicationReceiver = null;
			}
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", "", "IllegalArgumentException" + e);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		customToastLayoutId.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Each action handled here updates icons or text in place; all parsing errors are caught and
	 * logged at the end.
	 */
	public class StatusBarReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			try {
				// The probe dialog is shown only while this screen is in front.
				if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) {
					boolean isActivityVisible = stringTag
							.equalsIgnoreCase((((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext()
									.getSystemService(
											Context.ACTIVITY_SERVICE))
									.getRunningTasks(1).get(0)).topActivity
									.getClassName()));
					if (isActivityVisible) {
						SmartBackShowProbeDialog.showDialogNotification();
					}
				} else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)) {
					// Alert Notification
					int notificationID = Integer.parseInt(""
							+ intent.getSerializableExtra("ID"));
					int checkListInsatnceID = Integer.parseInt(""
							+ intent.getSerializableExtra("checkListInsatnceID"));

					showCheckListAlert(notificationID, checkListInsatnceID);
				} else if (action
						.equals("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE")
						|| action
								.equals("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE")) {
					// Server connectivity
					int iConID = Integer.parseInt(""
							+ intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
					String networkConnectivityMessage = ""
							+ intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
					imgServerStatus.setBackgroundResource(iConID);

					showToast(iConID, networkConnectivityMessage);
				} else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {
					// TMD status receiver...
					int tmdState = Integer.parseInt(""
							+ intent.getSerializableExtra("status_symbol_id"));
					String tmdStateMessage = ""
							+ intent.getSerializableExtra("status_message");
					int tmdStateMessageFlag = Integer
							.parseInt(""
									+ intent.getSerializableExtra("status_message_show_flag"));

					// The icon always updates, but the toast appears only when the show flag is
					// exactly 1.
					imgTMDStatus.setBackgroundResource(tmdState);
					if (tmdStateMessageFlag == 1) {
						showToast(tmdState, tmdStateMessage);
					}
					// request the battery status...
					if (Global.isTMDConnected) {
						Intent intentTMDStatus = new Intent();
						intentTMDStatus
								.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
						sendBroadcast(intentTMDStatus);
					}
					// Status text and firmware version are refreshed the same way setTheUIElement
					// fills them.
					if (Global.isTMDConnected) {
						txtTMDStatus.setText(Global.currentLanguageOBJ
								.getString("LB_CONNECTED"));
						String parTmdFwVersion = getApplicationContext()
								.getSharedPreferences("PAR_Device_UUID_FILE",
										0).getString("PAR_TMD_FW_VERSION", "");
						txtTMDFWVersion.setText(parTmdFwVersion);
					} else {
						txtTMDStatus.setText(Global.currentLanguageOBJ
								.getString("LB_DISCONNECTED"));
						getApplicationContext()
								.getSharedPreferences("PAR_Device_UUID_FILE",
										0).getString("PAR_TMD_FW_VERSION", "");
						txtTMDFWVersion.setText("");
					}
				}
			} catch (Exception e) {
				// Any failure in the handler is logged under stringTag, and whatever steps remain
				// are skipped.
				PAREnumerations.log("v", stringTag, e + "");
			}
		}
	}

	/**
	 * Applies battery-state replies to the TMD icon and shows their message when the show flag is
	 * 1.
	 */
	public class TMDBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("PAR_ACTION_SET_PARTMD_BATTERY_STATE".equals(action)) {
				// The cached battery drawable is applied first and is then replaced by
				// status_symbol_id from the intent. There is no try block here, so a missing or
				// non-numeric extra throws out of onReceive.
				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
				int tmdState = Integer.parseInt(""
						+ intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = ""
						+ intent.getSerializableExtra("status_message");
				int tmdStateMessageFlag = Integer.parseInt(""
						+ intent.getSerializableExtra("status_message_show_flag"));

				imgTMDStatus.setBackgroundResource(tmdState);

				if (tmdStateMessageFlag == 1) {
					showToast(tmdState, tmdStateMessage);
				}
			}
		}
	}

}
