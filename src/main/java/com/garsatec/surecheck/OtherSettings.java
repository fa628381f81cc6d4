/*
 * Shows a settings screen where the user switches sound effects on or off in Global.isSoundOn,
 * with a footer showing user, handheld and location, and a status bar with server and TMD icons.
 * onCreate either sends the user back to LoadingActivity or inflates the layout and sets up the
 * status bar. onResume then either redirects to login or fills the labels and sets the SmartBack
 * menu item. A registered receiver updates the status icons, shows an animated in-layout toast, or
 * opens checklist alert dialogs. Toasts and alerts appear only while this activity is the top
 * running activity. onDestroy dismisses every collected dialog and unregisters the receiver.
 */
package com.garsatec.surecheck;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.List;

public class OtherSettings extends FragmentActivity implements Animation.AnimationListener {

	private TextView txtUserName;
	private TextView txtHandheldDevice;
	private TextView txtLocation;
	private ImageView imgServerStatus;
	private ImageView imgTMDStatus;
	private BroadcastReceiver statusBarReceiver;

	private RadioButton optionSoundOn;
	private RadioButton optionSoundOff;
	private TextView txtOtherSettingsMSG;
	private TextView txtSoundLabel;

	private ActionBar actionBar;

	private Menu menu;
	/**
	 * Each alert dialog opened by showCheckListAlert is added here so onDestroy can dismiss them
	 * all through PARDuplications.dissmissAllDialogs.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	/**
	 * Compared case-insensitively with the class name of the top running activity to decide
	 * whether toasts, alerts and the SmartBack update apply to this screen.
	 */
	private final String activityPath = "com.garsatec.surecheck.OtherSettings";

	private LinearLayout customToastLayoutId;
	private ImageView imgToastIcon;

	private TextView txtToastLable;

	private Animation animFadein;

	@Override
	public void onUserInteraction() {
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		// Stopping and then starting the timer restarts the auto-logout countdown on every touch
		// or key interaction.
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When Global.isAppKillByOS is null the global session state is treated as unset: the app
		// restarts at LoadingActivity with CLEAR_TOP, and this screen finishes without inflating
		// its layout.
		if (Global.isAppKillByOS == null) {
			Intent reLaunchMain = new Intent(OtherSettings.this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		} else {
			this.overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
			setContentView(R.layout.activity_other_settings);

			// Must follow setContentView, because initStatusBar looks up views in the inflated
			// layout.
			initStatusBar();
		}
	}

	/**
	 * Runs on every onResume, so labels, radio states and footer values are re-read from Global
	 * each time the screen returns. Any exception, such as a null action bar, is printed, and the
	 * remaining setup steps are skipped.
	 */
	public void setTheUIElements() {
		try {

			optionSoundOn = (RadioButton) findViewById(R.id.OptionSoundOn);
			optionSoundOff = (RadioButton) findViewById(R.id.OptionSoundOff);
			txtOtherSettingsMSG = (TextView) findViewById(R.id.txtOtherSettingsMSG);
			txtSoundLabel = (TextView) findViewById(R.id.txtSoundLabel);

			optionSoundOn.setOnClickListener(soundOptionOnClickListener);
			optionSoundOff.setOnClickListener(soundOptionOnClickListener);
			// Both buttons mirror the current Global.isSoundOn, so exactly one of them starts
			// checked.
			optionSoundOn.setChecked(Global.isSoundOn);
			optionSoundOff.setChecked(!Global.isSoundOn);

			// Setting up the action bar

			actionBar = getActionBar();
			// Home displayed as up
			actionBar.setDisplayHomeAsUpEnabled(true);
			// Setting up the activity title
			actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_OTHER_SETTINGS"));
			actionBar.setIcon(R.drawable.settings_actionbar_icon);

			// ****Setting the footer****//

			txtUserName = (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation = (TextView) findViewById(R.id.txtLocation);
			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);

			// *****Setting the label value*****//

			txtOtherSettingsMSG.setText(Global.currentLanguageOBJ.getString("LB_CHANGED_TILL_NEXT_LOGIN"));
			txtSoundLabel.setText(Global.currentLanguageOBJ.getString("LB_SOUND_EFFECTS"));
			optionSoundOn.setText(Global.currentLanguageOBJ.getString("LB_ON"));
			optionSoundOff.setText(Global.currentLanguageOBJ.getString("LB_OFF"));
		} catch (Exception e) {
			System.out.print("" + e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Stored so setSmartBackMenu can wait for a non-null menu before toggling the SmartBack
		// item.
		this.menu = menu;
		getMenuInflater().inflate(R.menu.activity_login_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_SmartBack:
			Intent intent = new Intent(OtherSettings.this, StandAloneSmartBackActivity.class);
			startActivity(intent);
			return true;
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Only when this screen is the top activity, starts a thread that sleeps 100 ms and then posts
	 * to the handler to show or hide the SmartBack item according to Global.isSmartBack.
	 */
	private void setSmartBackMenu() {
		boolean isGotoSmartBackActivity = false;
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		ComponentName componentInfo = taskInfo.get(0).topActivity;
		String currentActivity = componentInfo.getClassName();

		if ("com.garsatec.surecheck.OtherSettings".equalsIgnoreCase(currentActivity)) {
			isGotoSmartBackActivity = true;
		}

		if (isGotoSmartBackActivity) {
			// The Handler binds to the calling thread's looper; called from onResume, that is the
			// UI thread, so the menu change runs there.
			final Handler handler = new Handler();
			// Retries until the options menu has been created
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						PAREnumerations.log("d", "InterruptedException", "" + e);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (menu != null) {
								MenuItem itemDown = menu.findItem(R.id.menu_SmartBack);
								if (Global.isSmartBack) {
									itemDown.setVisible(true);
								} else {
									itemDown.setVisible(false);
								}
							} else {
								// Each retry re-checks the top activity, so polling every 100 ms
								// stops once the menu exists or another activity comes to the top.
								setSmartBackMenu();
							}
						}
					});
				}
			});
			t.start();
		}
	}

	/**
	 * Shared by both radio buttons. The value comes from whether the On button is checked after
	 * the click, so a click on either button writes the matching boolean.
	 */
	View.OnClickListener soundOptionOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (optionSoundOn.isChecked()) {
				Global.isSoundOn = true;
				PAREnumerations.log("v", "Click1", "Click1");
			} else {
				Global.isSoundOn = false;
				PAREnumerations.log("v", "Click", "Click");
			}
		}
	};

	public void initStatusBar() {
		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_animation);
		animFadein.setAnimationListener(this);

		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);

		// Initial icons come from the last known global values. The battery drawable replaces the
		// TMD state icon only when connected and the battery state is not the disconnected
		// drawable.
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);

		if (Global.isTMDConnected && (Global.tmdBatteryState != R.drawable.tmd_disconnected)) {
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		} else if (Global.isTMDConnected) {
			// Connected but with no usable battery icon, so the battery state is requested by
			// broadcast instead.
			Intent intentTMDStatus = new Intent();
			intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
			sendBroadcast(intentTMDStatus);
		}

		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");

		statusBarReceiver = new StatusBarReceiver();

		// Registered through the PAREnumerations helper. onDestroy undoes this with
		// unregisterReceiver and logs the IllegalArgumentException thrown when the receiver is not
		// registered.
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);

	}

	/**
	 * Extras are turned into ints by concatenating with "" and parsing. A missing extra becomes
	 * "null", so Integer.parseInt throws, the exception is logged, and the rest of that broadcast
	 * is ignored.
	 */
	public class StatusBarReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			try {
			if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)) {
				int notificationID = Integer.parseInt("" + intent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt("" + intent.getSerializableExtra("checkListInsatnceID"));
				showCheckListAlert(notificationID, checkListInsatnceID);
			} else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action)
					|| "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action)) {
				int iConID = Integer.parseInt("" + intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage = "" + intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID, networkConnectivityMessage);
			} else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {
				int tmdState = Integer.parseInt("" + intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = "" + intent.getSerializableExtra("status_message");
				int tmdStateMessageFlag = Integer.parseInt("" + intent.getSerializableExtra("status_message_show_flag"));
				imgTMDStatus.setBackgroundResource(tmdState);
				// The TMD icon is always updated, but a toast appears only when
				// status_message_show_flag parses to 1.
				if (tmdStateMessageFlag == 1) {
					showToast(tmdState, tmdStateMessage);
				}
			}
			} catch (NumberFormatException e) {
				PAREnumerations.log("I", activityPath, "NumberFormatException" + e);
			}
		}
	}

	/*
	 * Showing the notification alert to the user
	 */
	public void showCheckListAlert(int notificationID, int checkListInsatnceID) {
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		ComponentName componentInfo = taskInfo.get(0).topActivity;
		String currentActivity = componentInfo.getClassName();

		// Alerts that arrive while another activity is on top are dropped, not queued.
		if (activityPath.equalsIgnoreCase(currentActivity)) {

			DialogAlertNotification dlg = new DialogAlertNotification(OtherSettings.this, OtherSettings.this, notificationID, checkListInsatnceID);
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}

	public void onObjectClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the transition in onCreate: the screen slides out downward while the next one
		// holds.
		this.overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Global.globleActivityContext = OtherSettings.this;
		// With Global.gotoLogin set, the screen opens LoginActivity with CLEAR_TOP and finishes,
		// skipping UI setup and the SmartBack update.
		if (Global.gotoLogin) {
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		} else {
			this.setTheUIElements();
			setSmartBackMenu();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dialogs are dismissed before the receiver is removed. The null check skips unregistering
		// when onCreate took the relaunch path and never set up the status bar.
		PARDuplications.dissmissAllDialogs(dlgList);
		try {
			if (statusBarReceiver != null)
				unregisterReceiver(statusBarReceiver);
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath, "IllegalArgumentException" + e);
		}

	}

	public void onFooterItemClick(View v) {
		switch (v.getId()) {
		case R.id.layoutUserName:
			showToast(R.drawable.icon_user, Global.userName);
			break;
		case R.id.layoutHandheldName:
			showToast(R.drawable.icon_handheld, Global.handHeald);
			break;
		case R.id.layoutLocationName:
			// Concatenating with "" makes a null location display as the text "null".
			showToast(R.drawable.icon_location, Global.locationname + "");
			break;
		default:
			PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
			break;
		}
	}

	public void showToast(int imgID, String toastMSG) {
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		ComponentName componentInfo = taskInfo.get(0).topActivity;
		String currentActivity = componentInfo.getClassName();
		// Same top-activity check as in showCheckListAlert: a toast requested while another screen
		// is in front is dropped.
		if (activityPath.equalsIgnoreCase(currentActivity)) {
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			// The layout becomes visible for the length of the toast_animation resource;
			// onAnimationEnd hides it again.
			customToastLayoutId.startAnimation(animFadein);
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
}
