/*
 * Settings screen for temperature, length and weight units and for whether the device's locale
 * defaults are overridden. Each choice lives in a static Global field and is also written to the
 * "PAR_Device_UUID_FILE" preferences. onCreate either sends the user to LoadingActivity or
 * inflates the layout and calls initStatusBar, which registers StatusBarReceiver. Every onResume
 * rebuilds the controls through setTheUIElements and schedules the smart-back menu update.
 * Broadcasts update the status icons and can raise toasts or checklist dialogs, and onDestroy
 * dismisses those dialogs and unregisters the receiver.
 */
package com.garsatec.surecheck;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.garsatec.surecheck.dbtables.DeviceConfigTable;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.List;

public class LocaleSettings extends FragmentActivity implements Animation.AnimationListener {

	/**
	 * Three radio pairs; each pair mirrors one Global boolean, with the first button checked when
	 * the flag is true and the second when it is false.
	 */
	private RadioButton optionCelcius, optionFahrenheit, optionLengthCm,
			optionLengthInches, optionWeightGm, optionWeightOz;
	private TextView txtHandheldDevice, txtUserName, txtLocation;
	private TextView txtTempLabel, txtLengthLabel, txtWeightLabel,
			txtOtherSettingsMSG;
	private ActionBar actionBar;
	/**
	 * Every dialog opened by showCheckListAlert is kept here so onDestroy can dismiss all of them
	 * at once.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();

	private ImageView imgTMDStatus, imgServerStatus;

	private BroadcastReceiver statusBarReceiver;
	private Animation animFadein;
	private LinearLayout customToastLayoutId;
	private ImageView imgToastIcon;
	private TextView txtToastLable;
	/**
	 * Compared case-insensitively with the top task's activity class name in setSmartBackMenu,
	 * showCheckListAlert and showToast to decide whether this screen is in front.
	 */
	private final String activityPath = "com.garsatec.surecheck.LocaleSettings";
	/**
	 * Null until onCreateOptionsMenu runs; setSmartBackMenu keeps retrying while it is still null.
	 */
	private Menu menu;
	/**
	 * Checked means the locale defaults are overridden (Global.IsSetDefault 0) and the unit
	 * buttons are enabled.
	 */
	Switch tSwitch;

	// need to call the Autologout functionality
	@Override
	public void onUserInteraction() {
		// Stopping and then starting the timer on every touch resets the auto-logout countdown.
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// If this static is null, the screen goes to LoadingActivity and finishes without
		// inflating a layout. onResume is then skipped, and statusBarReceiver stays null for
		// onDestroy.
		if(Global.isAppKillByOS==null){
			Intent reLaunchMain =new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
			
		}else{
		
        overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
        
		setContentView(R.layout.activity_locale_settings);

		// Must come after setContentView, because initStatusBar looks up views in that layout.
		initStatusBar();
		}
	}

	/**
	 * Shared by both temperature buttons. The flag is read from the Fahrenheit button, so a click
	 * on Celsius stores false. apply() writes the preference in the background.
	 */
	View.OnClickListener myOptionOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (optionFahrenheit.isChecked()) {
				Global.isFahrenheit = true;
			} else {
				Global.isFahrenheit = false;
			}
			SharedPreferences prefs = getSharedPreferences(
					"PAR_Device_UUID_FILE", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isFahrenheit", Global.isFahrenheit);
			editor.apply();
		}
	};

	/**
	 * Runs on every onResume. It finds the views again, reattaches listeners, syncs the buttons
	 * from the Globals and relabels everything from Global.currentLanguageOBJ. Any exception is
	 * caught at the end and printed, so the steps after the failing line are skipped.
	 */
	public void setTheUIElements() {
		try {
			optionCelcius = (RadioButton) findViewById(R.id.OptionCelcius);
			optionFahrenheit = (RadioButton) findViewById(R.id.OptionFahrenheit);
			optionLengthCm = (RadioButton) findViewById(R.id.OptionLengthCm);
			optionLengthInches = (RadioButton) findViewById(R.id.OptionLengthInches);
			optionWeightGm = (RadioButton) findViewById(R.id.OptionWeightGm);
			optionWeightOz = (RadioButton) findViewById(R.id.OptionWeightOz);
			txtTempLabel = (TextView) findViewById(R.id.txtTempLabel);
			txtLengthLabel = (TextView) findViewById(R.id.txtLengthLabel);
			txtWeightLabel = (TextView) findViewById(R.id.txtWeightLabel);
			txtOtherSettingsMSG = (TextView) findViewById(R.id.txtOtherSettingsMSG);

			optionCelcius.setOnClickListener(myOptionOnClickListener);
			optionFahrenheit.setOnClickListener(myOptionOnClickListener);
			optionLengthCm.setOnClickListener(lengthOptClickListener);
			optionLengthInches.setOnClickListener(lengthOptClickListener);
			optionWeightGm.setOnClickListener(weightOptClickListener);
			optionWeightOz.setOnClickListener(weightOptClickListener);
			// setChecked does not fire the OnClickListeners above, so this sync writes nothing to
			// preferences.
			optionFahrenheit.setChecked(Global.isFahrenheit);
			optionCelcius.setChecked(!Global.isFahrenheit);
			optionLengthCm.setChecked(Global.isCentimeters);
			optionLengthInches.setChecked(!Global.isCentimeters);
			optionWeightGm.setChecked(Global.isGrams);
			optionWeightOz.setChecked(!Global.isGrams);
			// set actionbar title from json value
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(Global.currentLanguageOBJ
					.getString("Locale_Setting"));
			actionBar.setIcon(R.drawable.locale_flag_actionbar);

			txtUserName = (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation = (TextView) findViewById(R.id.txtLocation);

			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);
			// Display the settings scope message
			txtOtherSettingsMSG.setText(Global.currentLanguageOBJ
					.getString("LB_THESE_SETTINGS_APPLY_TO_ALL_USERS"));

			// set temperature, length and weight unit
			txtTempLabel.setText(Global.currentLanguageOBJ
					.getString("LB_TEMPERATURE_UNITS"));
			txtLengthLabel.setText(Global.currentLanguageOBJ
					.getString("LB_LENGTH_UNITS"));
			txtWeightLabel.setText(Global.currentLanguageOBJ
					.getString("LB_WEIGHT_UNITS"));

			optionFahrenheit.setText(Global.currentLanguageOBJ
					.getString("LB_IMPERIAL_TEMP"));
			optionCelcius.setText(Global.currentLanguageOBJ
					.getString("LB_METRIC_TEMP"));

			optionLengthCm.setText(Global.currentLanguageOBJ
					.getString("LB_METRIC_LENGTH"));
			optionLengthInches.setText(Global.currentLanguageOBJ
					.getString("LB_IMPERIAL_LENGTH"));
			optionWeightGm.setText(Global.currentLanguageOBJ
					.getString("LB_METRIC_WEIGHT"));
			optionWeightOz.setText(Global.currentLanguageOBJ
					.getString("LB_IMPERIAL_WEIGHT"));

			tSwitch = (Switch) findViewById(R.id.togglebutton);
			tSwitch.setText(Global.currentLanguageOBJ
					.getString("LB_OVERRIDE_LOCALE_DEFAULTS"));
			// IsSetDefault 1 means the defaults apply, so the switch starts off and, through
			// setEnableKeys, the unit buttons are disabled.
			if (Global.IsSetDefault == 1) {
				tSwitch.setChecked(false);
			} else {
				tSwitch.setChecked(true);
			}
			//To Enable Or Disable the Locale Default
			setEnableKeys(tSwitch.isChecked());
						
			// Switching off sets IsSetDefault to 1 and calls DeviceConfigTable.setTheDefaultFlags.
			// The radios are then re-synced from the Global flags. Switching on only sets
			// IsSetDefault to 0 and keeps the current units. In both cases the flag is persisted
			// and the buttons are enabled or disabled to match.
			tSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked==false){
						PAREnumerations.log("I","toggle button"," The toggle is enabled");
						Global.IsSetDefault = 1;
						//To set the Locale Default Value
						DeviceConfigTable.setTheDefaultFlags();
						optionFahrenheit.setChecked(Global.isFahrenheit);
			            optionCelcius.setChecked(!Global.isFahrenheit);
			            optionLengthCm.setChecked(Global.isCentimeters);
			            optionLengthInches.setChecked(!Global.isCentimeters);
			            optionWeightGm.setChecked(Global.isGrams);
			            optionWeightOz.setChecked(!Global.isGrams);
					}else{
						PAREnumerations.log("I","toggle button"," The toggle is disabled");
						Global.IsSetDefault = 0;
					}
					
					SharedPreferences prefs = getSharedPreferences(
							"PAR_Device_UUID_FILE", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					// Stored as a string, for example "1" or "0", not as an int.
					editor.putString("IsSetDefault", ""+Global.IsSetDefault);
					editor.apply();
					setEnableKeys(tSwitch.isChecked());
				}
			});
			
		} catch (Exception e) {
			System.out.print("" + e);
		}
	}
	
	// all unit options are enabled or disabled together
	private void setEnableKeys(boolean b) {
		
		            optionFahrenheit.setEnabled(b);
		            optionCelcius.setEnabled(b);
		            optionLengthCm.setEnabled(b);
		            optionLengthInches.setEnabled(b);
		            optionWeightGm.setEnabled(b);
		            optionWeightOz.setEnabled(b);
		            
					
	}
	
	/**
	 * on click of length
	 */
	View.OnClickListener lengthOptClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (optionLengthCm.isChecked()) {
				Global.isCentimeters = true;
			} else {
				Global.isCentimeters = false;
			}
			SharedPreferences prefs = getSharedPreferences(
					"PAR_Device_UUID_FILE", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isCentimeters", Global.isCentimeters);
			editor.apply();
		}
	};
	
	/**
	 * on weight click
	 */
	View.OnClickListener weightOptClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (optionWeightGm.isChecked()) {
				Global.isGrams = true;
			} else {
				Global.isGrams = false;
			}
			SharedPreferences prefs = getSharedPreferences(
					"PAR_Device_UUID_FILE", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isGrams", Global.isGrams);
			editor.apply();
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so setSmartBackMenu can show or hide the smart-back item later.
		this.menu = menu;
		getMenuInflater().inflate(R.menu.activity_login_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The smart-back item opens StandAloneSmartBackActivity. The action-bar home arrow,
		// enabled in setTheUIElements, closes this screen.
		switch (item.getItemId()) {
		case R.id.menu_SmartBack:
			Intent intent = new Intent(this,
					StandAloneSmartBackActivity.class);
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
	  * Runs only while this screen is on top. A worker thread waits 100 ms and then posts to a
	  * Handler bound to the calling thread, so the menu is touched there. If the menu is not
	  * inflated yet, the method calls itself again. This repeats about every 100 ms until the menu
	  * exists or the screen leaves the top.
	  */
	 private void setSmartBackMenu() {		 
		 String topActiviyFullName = "";
		 ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		 // With a limit of 1, the list holds the front task, and index 0 gives its top activity.
		 List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		 topActiviyFullName = taskInfo.get(0).topActivity.getClassName();
		 if(activityPath.equalsIgnoreCase(topActiviyFullName)){
		 
				 
			final Handler handler = new Handler();
			Thread th = new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						PAREnumerations.log("d", "InterruptedException",
								"" + e);
					}

					handler.post(new Runnable() {
						@Override
						public void run() {
							if (menu != null) {
								MenuItem itemDown = menu
										.findItem(R.id.menu_SmartBack);
								if (Global.isSmartBack) {
									itemDown.setVisible(true);
								} else {
									itemDown.setVisible(false);
								}
							} else {
								setSmartBackMenu();
							}
						}
					});
				}
			});
			th.start();} 
	
	}
	
	

	public void initStatusBar() {

		// The custom toast views and fade animation used by showToast; this activity is the
		// animation listener, so onAnimationEnd can hide the toast.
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
		// The TMD icon starts from Global.tmdState. When connected, a known battery drawable
		// replaces it. If the stored state is still the disconnected drawable, a battery-state
		// request is broadcast instead, and a later PAR_ACTION_PARTMD_STATUS reply updates the
		// icon.
		imgTMDStatus.setBackgroundResource(Global.tmdState);

		if (Global.isTMDConnected) {
			if (Global.tmdBatteryState != R.drawable.tmd_disconnected) {
				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
			} else {
				Intent intentTMDStatus = new Intent();
				intentTMDStatus
						.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
				sendBroadcast(intentTMDStatus);
			}
		}

		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusBarReceiver = new StatusBarReceiver();
		// Listens for the four actions handled by StatusBarReceiver; onDestroy undoes this
		// registration.
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}

	/**
	 * Each numeric extra is turned into text and then parsed, so a sender may put either an
	 * Integer or a String. For example, 42 and "42" both give 42.
	 */
	public class StatusBarReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)) {
				int notificationID = Integer.parseInt(""
						+ intent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt(""
						+ intent.getSerializableExtra("checkListInsatnceID"));
				showCheckListAlert(notificationID, checkListInsatnceID);

			} else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE"
					.equals(action)
					|| "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE"
							.equals(action)) {

				// The extra is used directly as a drawable resource id for the server icon.
				int iConID = Integer.parseInt(""
						+ intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage = ""
						+ intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID, networkConnectivityMessage);

			} else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {

				int tmdState = Integer.parseInt(""
						+ intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = ""
						+ intent.getSerializableExtra("status_message");
				int tmdStateMessageFlag = Integer
						.parseInt(""
								+ intent.getSerializableExtra("status_message_show_flag"));
				imgTMDStatus.setBackgroundResource(tmdState);
				// The TMD icon is always updated; the toast appears only when the sender sets the
				// flag to 1.
				if (tmdStateMessageFlag == 1) {
					showToast(tmdState, tmdStateMessage);
				}
			}
		}
	}

	/**
	 * Shows the checklist notification dialog when this screen is on top.
	 */
	public void showCheckListAlert(int notificationID,
			int checkListInsatnceID) {

		// The same top-activity check as showToast. The dialog is added to dlgList before it is
		// displayed so onDestroy can dismiss it.
		String topActiviyFullName = "";
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		topActiviyFullName = taskInfo.get(0).topActivity.getClassName();
		if (activityPath.equalsIgnoreCase(topActiviyFullName)) {
			DialogAlertNotification dlg = new DialogAlertNotification(this,
					this, notificationID, checkListInsatnceID);
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}

	public void onObjectClick(View view) {
		// Click handler for views in the layout; only btnBack acts, by closing the screen.
		if (view.getId() == R.id.btnBack) {
			this.finish();
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Pairs with the pull-in transition from onCreate, so the screen slides out to the bottom.
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Republishes this activity as the app-wide current context each time it comes to the
		// front.
		Global.globleActivityContext = LocaleSettings.this;

		// When Global.gotoLogin is set, LoginActivity is opened with CLEAR_TOP and this screen
		// finishes before its controls are rebuilt.
		if (Global.gotoLogin) {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
		} else {
			setTheUIElements();
			setSmartBackMenu();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dissmiss all of notification dailog
		PARDuplications.dissmissAllDialogs(dlgList);

		try {
			// The null check covers the LoadingActivity path, where nothing was registered;
			// IllegalArgumentException from unregistering is caught and logged.
			if (statusBarReceiver != null) {
				unregisterReceiver(statusBarReceiver);
			}
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", "com.garsatec.surecheck.OtherSettings",
					"IllegalArgumentException" + e);
		}
	}

	/**
	 * Shows the full text of the tapped footer item as a toast.
	 */
	public void onFooterItemClick(View v) {

		// Each footer row shows its full value, with a matching icon, in the custom toast.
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
		default:
			PAREnumerations.log("d", "",
					"The clause shouldn't take appropriate action");
			break;
		}
	}

	/**
	 * Shows the custom toast when this screen is on top.
	 */
	public void showToast(int imgID, String toastMSG) {
		String topActiviyFullName = "";
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		topActiviyFullName = taskInfo.get(0).topActivity.getClassName();
		// Only shows while this screen is on top. The layout is made visible and the fade
		// animation started; onAnimationEnd hides it again.
		if (activityPath.equalsIgnoreCase(topActiviyFullName)) {
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the toast when its fade animation finishes, so the next showToast starts from a
		// hidden layout.
		customToastLayoutId.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
