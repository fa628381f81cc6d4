/*
 * Settings screen for a connected SmartBack sensor: it shows and changes stored preferences such
 * as the default function, HACCP icons, sensing mode, timeout and sensitivity, and opens
 * sub-screens and dialogs for them. onCreate and onResume send firmware requests and fill every
 * label from Global values through setTheUIElements. Two broadcast receivers then keep the status
 * icons, the firmware version and the settings labels current as responses and state changes
 * arrive. Toggled values are written both to Global and to the "PAR_Device_UUID_FILE" shared
 * preferences. onDestroy unregisters both receivers and dismisses any checklist dialogs opened by
 * the screen.
 */
package com.garsatec.surecheck.sensorback;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.DialogAlertNotification;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.LoadingActivity;
import com.garsatec.surecheck.LoginActivity;
import com.garsatec.surecheck.ParAutoLogout;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.smartback.util.SmartBackFWOperations;
import com.garsatec.surecheck.smartback.util.SmartBackcommand;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TMDSmartBackSettingsActivity extends FragmentActivity implements Animation.AnimationListener 
{
	/**
	 * Tag used for log output from the activity and its inner receivers.
	 */
	private  final String activityName = "TMDSmartBackSettingsActivity";
	/**
	 * Checklist alert dialogs opened by showCheckListAlert, kept so onDestroy can dismiss all of
	 * them at once.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	/**
	 * Fully qualified class name, compared with the top running activity so alerts, toasts and
	 * navigation happen only while this screen is in front.
	 */
	private final String activityPath = "com.garsatec.surecheck.sensorback.TMDSmartBackSettingsActivity";
	private ActionBar actionBar;
	private TextView txtUserName,txtHandheldDevice, txtLocation;
	private TextView txtVersionNo;
	private RelativeLayout layoutAboutTMDSmartBack, layoutAutomaticMeasurementSensitivity,layoutAutomaticMeasurementTimeout,layoutDefaultSensingMode;
	private RelativeLayout layoutProbeBaselineAdjustment;
	private TextView txtAppVersionNumber,txtAboutTMDSmartBack,txtDefaultSmartBackFunction,txtSetDefaultSmartBackFunction;
	private TextView txtAutomaticMeasurementSensitivity,txtAutomaticMeasurementTimeout,txtMeasurementHistory;
	private TextView txtProbeBaselineAdjustment,txtShowHACCPIcons,txtDefaultSensingMode,txtSetDefaultSensingMode,txtSetShowHACCPIcons;
	private TextView txtSetAutomaticMeasurementSensitivity,txtSetAutomaticMeasurementTimeout;

	/**
	 * Views and fade animation for the in-screen toast; onAnimationEnd hides the layout again once
	 * the animation finishes.
	 */
	private LinearLayout customToastLayoutId;
	private TextView txtToastLable;
	private ImageView imgToastIcon;
	private Animation animFadein;
	private ImageView imgTMDStatus, imgServerStatus;
	private BroadcastReceiver statusBarReceiver;
	private BroadcastReceiver tmdCommunicationReceiver;
	private View layoutFooterWithAppVersion, layoutFooter;
	/**
	 * Each touch or key press restarts the auto-logout countdown by stopping the running timer and
	 * starting a fresh one.
	 */
	@Override
	public void onUserInteraction() 
	{
		PAREnumerations.log("e", activityName,"User Interacted... ");
		super.onUserInteraction();
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}


	/**
	 * Sets up the screen, sends the firmware requests and registers the receivers, unless shared
	 * global state is missing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// A null flag is taken as the sign that global state is not set up, so the app restarts
		// from LoadingActivity and this screen closes without building its UI.
		if(Global.isAppKillByOS == null)
		{
			Intent reLaunchMain = new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		}
		else
		{
			// Slides the screen in from the bottom; onPause plays the matching push-out animation.
			overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
			setContentView(R.layout.activity_tmd_smartback_settings);
			
			/* Get command to get the firmware version */
			SmartBackcommand.writeCommand(SmartBackcommand.getCommand(2));
			
			setTheUIElements();
			// Set after setTheUIElements has already run once; onResume sets it again before its
			// own call, which matters because showDefaultSensingMode reads preferences through
			// this context.
			Global.globleActivityContext=this;
			
			/*Get the probe state*/
			SmartBackFWOperations.getProbeStateRequest();

			// Both receivers are registered before the next command is written, so broadcasts sent
			// in response to it can already be received.
			initStatusBar();
			initTMDBroadcastReceiver();
			// Runs again here because the call made inside setTheUIElements happens before
			// layoutProbeBaselineAdjustment has been looked up.
			setProbeBaselineAdjustmentlayout();
			SmartBackcommand.writeCommand(SmartBackcommand.getCommand(5));

		}
	}

	/**
	 * Method Name -	setProbeBaselineAdjustmentlayout()
	 * Note				This method used for check whether probe connected or not and hide the adjust baseline layout setting .
	 */
	private void setProbeBaselineAdjustmentlayout()
	{
		// Any exception, such as a row that has not been looked up yet, ends the method quietly
		// and leaves the remaining rows as they were.
		try
		{
			if(layoutProbeBaselineAdjustment!=null)
			{
				// The baseline adjustment row is shown only while a probe is attached.
				if(!Global.isProbeAttached)
				{
					layoutProbeBaselineAdjustment.setVisibility(View.GONE);
				}
				else
				{
					layoutProbeBaselineAdjustment.setVisibility(View.VISIBLE);
				}
			}

			// In blind-back mode five rows are hidden, the baseline row among them, whatever the
			// probe state; otherwise four rows are shown and the baseline row keeps the visibility
			// chosen above.
			if (Global.isBlindBack) {
				layoutProbeBaselineAdjustment.setVisibility(View.GONE);
				layoutAboutTMDSmartBack.setVisibility(View.GONE);
				layoutAutomaticMeasurementTimeout.setVisibility(View.GONE);
				layoutAutomaticMeasurementSensitivity.setVisibility(View.GONE);
				layoutDefaultSensingMode.setVisibility(View.GONE);
			} else {
				layoutAboutTMDSmartBack.setVisibility(View.VISIBLE);
				layoutAutomaticMeasurementTimeout.setVisibility(View.VISIBLE);
				layoutAutomaticMeasurementSensitivity.setVisibility(View.VISIBLE);
				layoutDefaultSensingMode.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * The action bar's home (up) arrow closes the screen like the back button; every other item
	 * goes to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		} else {
			returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}

	/**
	 * Method Name -	onObjectClick()
	 * Note				This method used for Click Action of Layout Control Buttons
	 */
	public void onObjectClick(View v)
	{
		Intent in;
		switch (v.getId()) 
		{
		case R.id.btnBack:
			finish();
			break;

		case R.id.layoutShowHACCPIcons:
			togglesShowHaccpIcons();
			break;

			case R.id.layoutAboutTMDSmartBack:
				in = new Intent();
				in.setClass(this, AboutTMDSmartBackActivity.class);
				startActivity(in); 
				break;

			case R.id.layoutDefaultSmartBackFunction:
				togglesDefaultSmartBackFunction();
				break;

			case R.id.layoutDefaultSensingMode:
				// The dialog fragments are shown with a null tag. Their results come back through
				// the PAR_SMARTBACK_DIALOG_FINISH broadcast, which makes StatusBarReceiver refresh
				// the labels.
				SmartBackDefaultSensingModeDialog defaultSensingModeDialogFragment = new  SmartBackDefaultSensingModeDialog();
				defaultSensingModeDialogFragment.show(getSupportFragmentManager(), null);

				break;

			case R.id.layoutAutomaticMeasurementTimeout:
				SetAutomaticTimeoutDialog automaticMeasurementTimeoutdialogFragment = new  SetAutomaticTimeoutDialog();
				automaticMeasurementTimeoutdialogFragment.show(getSupportFragmentManager(), null);
				break;

			case R.id.layoutAutomaticMeasurementSensitivity:
				SetAutomaticMeasurementSensitivityDialog automaticMeasurementSensitivityDialog = new  SetAutomaticMeasurementSensitivityDialog();
				automaticMeasurementSensitivityDialog.show(getSupportFragmentManager(), null);
				break;

			case R.id.layoutProbeBaselineAdjustment:
				in = new Intent();
				in.setClass(this, ProbeBaselineAdjustmentActivity.class);
				startActivity(in); 
				break;

			case R.id.layoutMeasurementHistory:
				in = new Intent();
				in.setClass(this, MeasurementHistoryActivity.class);
				startActivity(in); 
				break;

		default:
			PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
			break;
		}
	}


	/**
	 * Flips Global.isShowHACCPIcons between 0 and 1 and saves it. A value of 0 is labelled Yes and
	 * 1 is labelled No, which is the same mapping setTheUIElements uses.
	 */
	private void togglesShowHaccpIcons() 
	{
		try 
		{
			if(Global.isShowHACCPIcons == 0)
			{
				// The global is changed before the label lookup, so a JSONException from the
				// language object still lets the new value be saved below. Example: 0 becomes 1,
				// the label reads No, and the stored string is "1".
				Global.isShowHACCPIcons = 1;
				txtSetShowHACCPIcons.setText(Global.currentLanguageOBJ.getString("LB_NO"));
			}
			else
			{
				Global.isShowHACCPIcons = 0;
				txtSetShowHACCPIcons.setText(Global.currentLanguageOBJ.getString("LB_YES"));
			}
		}
		catch (JSONException e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		SharedPreferences prefs;
		prefs = getSharedPreferences("PAR_Device_UUID_FILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Saved as a string, not as an int, in the same preferences file that the other settings
		// here use.
		editor.putString("IsShowHACCPIcons", ""+ Global.isShowHACCPIcons);
		editor.apply();
	}




	/**
	 * Flips Global.defaultSmartBackFunction between 0 (shown with the app short name) and 1 (shown
	 * as standalone SmartBack measurement), then saves it as a string and logs the value read back
	 * from preferences.
	 */
	private void togglesDefaultSmartBackFunction() 
	{
		try 
		{
			if(Global.defaultSmartBackFunction == 0)
			{
				Global.defaultSmartBackFunction = 1;
				txtSetDefaultSmartBackFunction.setText(Global.currentLanguageOBJ.getString("LB_STANDALONE_SMARTBACK_MEASUREMENT"));
			}
			else
			{
				Global.defaultSmartBackFunction = 0;
				txtSetDefaultSmartBackFunction.setText(Global.currentLanguageOBJ.getString("LB_APP_SHORT_NAME"));
			}
		} 
		catch (JSONException e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		SharedPreferences prefs;
		prefs = getSharedPreferences("PAR_Device_UUID_FILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("DefaultSmartBackFunction", ""+ Global.defaultSmartBackFunction);
		editor.apply();
		PAREnumerations.log("v","TMDSmartBackSettingsActivity",""+prefs.getString("DefaultSmartBackFunction", null));
	}

	/**
	 * Looks up every view and fills it from Global and the language object. It is re-run on resume
	 * and on several broadcasts to refresh the screen. Everything sits in one try block, so an
	 * exception stops all later lookups and leaves those fields as they were.
	 */
	public void setTheUIElements()
	{
		try 
		{
			layoutAboutTMDSmartBack = (RelativeLayout)findViewById(R.id.layoutAboutTMDSmartBack);
			layoutAutomaticMeasurementTimeout = (RelativeLayout)findViewById(R.id.layoutAutomaticMeasurementTimeout);
			layoutAutomaticMeasurementSensitivity = (RelativeLayout)findViewById(R.id.layoutAutomaticMeasurementSensitivity);
			layoutDefaultSensingMode = (RelativeLayout)findViewById(R.id.layoutDefaultSensingMode);
			// Logs the firmware version request. The request itself is written in onCreate before
			// this method runs.
			PAREnumerations.log("d",activityName, "Requsted for SmartBack Firmware Version");

			actionBar = getActionBar();
			// Enables the up arrow that onOptionsItemSelected handles as close.
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_TMD_SMARTBACK_SETTINGS"));
			actionBar.setIcon(R.drawable.settings_actionbar_icon);

			txtUserName = (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation= (TextView) findViewById(R.id.txtLocation);
			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);

			txtVersionNo=(TextView)findViewById(R.id.txtVersionNo);
			txtVersionNo.setText(Global.appVersion);

			layoutFooterWithAppVersion= (View)findViewById(R.id.bottomLayoutwithversion);
			layoutFooter=(View)findViewById(R.id.bottomLayout);

			// An empty user name selects which footer to hide, but the two lines after this block
			// hide both footers in either case.
			if(Global.userName.isEmpty())
			{
				layoutFooter.setVisibility(View.GONE);
			}
			else
			{
				layoutFooterWithAppVersion.setVisibility(View.GONE);
			}

		    layoutFooterWithAppVersion.setVisibility(View.GONE);
			layoutFooter.setVisibility(View.GONE);



			txtAboutTMDSmartBack = (TextView)findViewById(R.id.txtAboutTMDSmartBack);
			txtAboutTMDSmartBack.setText(Global.currentLanguageOBJ.getString("LB_ABOUT_TMD_SMARTBACK"));

			txtAppVersionNumber = (TextView)findViewById(R.id.txtAppVersionNumber);
			// Firmware version is shown as label plus version, and may still be empty here.
			// StatusBarReceiver rewrites this text when PAR_FIRMWARE_VERSION_RESPONSE arrives with
			// a non-empty version.
			txtAppVersionNumber.setText(Global.currentLanguageOBJ.getString("LB_FIRMWARE_VERSION") + " " + Global.fwVersionNumber );


			txtDefaultSmartBackFunction = (TextView)findViewById(R.id.txtDefaultSmartBackFunction);
			txtDefaultSmartBackFunction.setText(Global.currentLanguageOBJ.getString("LB_DEFAULT_SMARTBACK_FUNCTION"));

			txtSetDefaultSmartBackFunction = (TextView)findViewById(R.id.txtSetDefaultSmartBackFunction);
			if(Global.defaultSmartBackFunction == 0)
			{
				txtSetDefaultSmartBackFunction.setText(Global.currentLanguageOBJ.getString("LB_APP_SHORT_NAME"));
			}
			else
			{
				txtSetDefaultSmartBackFunction.setText(Global.currentLanguageOBJ.getString("LB_STANDALONE_SMARTBACK_MEASUREMENT"));
			}


			txtShowHACCPIcons = (TextView)findViewById(R.id.txtShowHACCPIcons);
			txtShowHACCPIcons.setText(Global.currentLanguageOBJ.getString("LB_SHOW_HACCP_ICON"));

			txtSetShowHACCPIcons = (TextView)findViewById(R.id.txtSetShowHACCPIcons);
			// A value of 0 is labelled Yes and any other value No, matching togglesShowHaccpIcons.
			if(Global.isShowHACCPIcons == 0)
			{
				txtSetShowHACCPIcons.setText(Global.currentLanguageOBJ.getString("LB_YES"));
			}
			else
			{
				txtSetShowHACCPIcons.setText(Global.currentLanguageOBJ.getString("LB_NO"));
			}


			txtDefaultSensingMode = (TextView)findViewById(R.id.txtDefaultSensingMode);
			txtDefaultSensingMode.setText(Global.currentLanguageOBJ.getString("LB_DEFAULT_SENSING_MODE"));

			// May throw NumberFormatException for missing preference keys. That exception lands in
			// the catch below and skips every lookup after this point.
			showDefaultSensingMode();


			// On the first run layoutProbeBaselineAdjustment is still null at this point, so only
			// the blind-back branch has an effect; later runs reuse the row found further down.
			setProbeBaselineAdjustmentlayout();

			txtAutomaticMeasurementSensitivity = (TextView)findViewById(R.id.txtAutomaticMeasurementSensitivity);
			txtAutomaticMeasurementSensitivity.setText(Global.currentLanguageOBJ.getString("LB_AUTOMATIC_MEASUREMENT_SENSITIVITY"));

			txtSetAutomaticMeasurementSensitivity = (TextView)findViewById(R.id.txtSetAutomaticMeasurementSensitivity);
			// Levels 0, 1 and 2 map to Loose, Normal and Strict. Any other value leaves the
			// label's previous text unchanged.
			switch(Global.automaticMeasurementSensitivity ) 
			{
			case 0:                  
				txtSetAutomaticMeasurementSensitivity.setText(Global.currentLanguageOBJ.getString("LB_LOOSE"));
				break;      
			case 1:           
				txtSetAutomaticMeasurementSensitivity.setText(Global.currentLanguageOBJ.getString("LB_NORMAL"));
				break;
			case 2:            
				txtSetAutomaticMeasurementSensitivity.setText(Global.currentLanguageOBJ.getString("LB_STRICT"));
				break;  

			default:break;  
			}

			txtAutomaticMeasurementTimeout = (TextView)findViewById(R.id.txtAutomaticMeasurementTimeout);
			txtAutomaticMeasurementTimeout.setText(Global.currentLanguageOBJ.getString("LB_CONTINUOUSE_MEASUREMENT_MAX_DURATION"));

			txtSetAutomaticMeasurementTimeout = (TextView)findViewById(R.id.txtSetAutomaticMeasurementTimeout);
			// Shows the timeout as a number followed by the seconds label. Example: a value of 30
			// shows as "30" plus a space and the localized word for seconds.
			txtSetAutomaticMeasurementTimeout.setText(Global.continuousMeasurementTimeout +" "+Global.currentLanguageOBJ.getString("LB_SECONDS"));

			layoutProbeBaselineAdjustment = (RelativeLayout)findViewById(R.id.layoutProbeBaselineAdjustment);
			txtProbeBaselineAdjustment = (TextView)findViewById(R.id.txtProbeBaselineAdjustment);
			txtProbeBaselineAdjustment.setText(Global.currentLanguageOBJ.getString("LB_PROBE_BASELINE_ADJUSTMENT"));

			txtMeasurementHistory = (TextView)findViewById(R.id.txtMeasurementHistory);
			txtMeasurementHistory.setText(Global.currentLanguageOBJ.getString("LB_MEASUREMENT_HISTORY"));

		} 
		catch (Exception e) 
		{
			System.out.print(e);
			PAREnumerations.log("e",activityName, ""+e);
		}
	}






	/**
	 * Method Name : showDefaultSensingMode()
	 * Note : this method is used for show the default sensing mode.
	 * @throws JSONException 
	 */
	private void showDefaultSensingMode() throws JSONException 
	{

		SharedPreferences prefs;
		prefs = Global.globleActivityContext.getSharedPreferences("PAR_Device_UUID_FILE", Context.MODE_PRIVATE);
		// Both keys must hold integer strings. A missing key is concatenated as the text "null",
		// which parseInt rejects with NumberFormatException.
		int key = Integer.parseInt("" + prefs.getString("DefaultSensingMode", null));

		int sensingSource = Integer.parseInt("" + prefs.getString("DefaultSensingSource", null));

		SharedPreferences.Editor editor = prefs.edit();

		// For source 0, mode 2 needs an attached probe and mode 5 needs
		// Global.isSymbolPLConnected. For source 1, mode 5 always falls back, and mode 2 falls
		// back only while no TMD is connected.
		if(sensingSource == 0 && Global.isProbeAttached == false && key == 2)
		{
			key = 3;
		}

		if(sensingSource == 0 && Global.isSymbolPLConnected == false && key == 5)
		{
			key = 3;
		}

		if(sensingSource == 1  && key == 5)
		{
			key = 3;
		}

		// Example: source 1, stored mode 2 and a disconnected TMD give key 3. The preference is
		// then overwritten with "3" and the label reads IR.
		if(sensingSource == 1 && key == 2)
		{
			if(Global.isTMDConnected == false)
			{
				key = 3;
			}
		}

		// The fallback is written back, so a downgraded mode stays stored even after the device
		// reconnects.
		editor.putString("DefaultSensingMode", ""+key);
		editor.apply();

		txtSetDefaultSensingMode = (TextView)findViewById(R.id.txtSetDefaultSensingMode);

		// Modes 2 to 5 map to the Probe, IR, RFID and Barcode labels. Any other value leaves the
		// label text as it was.
		switch(key) 
		{                   

		case 3:                       
			txtSetDefaultSensingMode.setText(Global.currentLanguageOBJ.getString("LB_IR"));
			break;

		case 2:           
			txtSetDefaultSensingMode.setText(Global.currentLanguageOBJ.getString("LB_PROBE"));
			break;

		case 4:            
			txtSetDefaultSensingMode.setText(Global.currentLanguageOBJ.getString("LB_RFID"));
			break;
		case 5:            
			txtSetDefaultSensingMode.setText(Global.currentLanguageOBJ.getString("LB_BARCODE"));
			break;       
		default:break;   

		}
	}

	/**
	 * Method Name - initStatusBar()
	 * Note        - Initialize the status bar included GUI elements and status bar broadcast receiver. 
	 */
	@SuppressWarnings("deprecation")
	public void initStatusBar()
	{
		// Toast views and the fade animation; this activity is the animation listener, so
		// onAnimationEnd hides the toast layout again.
		customToastLayoutId = ((LinearLayout) findViewById(R.id.custom_toast_layout_id));
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);

		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.toast_animation);
		animFadein.setAnimationListener(this);


		imgTMDStatus = (ImageView)findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView)findViewById(R.id.imgServerStatus);
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		// The TMD icon starts from Global.tmdState. It is replaced by the battery icon when the
		// device is connected and that icon is known.
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		//Show the known TMD battery state, otherwise request it.
		if(Global.isTMDConnected && Global.tmdBatteryState != R.drawable.tmd_disconnected)
		{
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		}
		else if (Global.isTMDConnected)
		{
			Intent intentTMDStatus = new Intent();
			intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
			sendBroadcast(intentTMDStatus);
		}

		// Every action listed here is handled by StatusBarReceiver. The firmware, timeout and
		// sensitivity responses refresh the settings labels; the rest update status icons, toasts,
		// alerts or navigation.
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_DIALOG_FINISH");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		statusReceiverFilter.addAction("PAR_FIRMWARE_VERSION_RESPONSE");
		statusReceiverFilter.addAction("PAR_GET_CONTINUOUSE_TIMEOUT_RESPONSE");
		statusReceiverFilter.addAction("PAR_GET_AUTOMATIC_SENSITIVITY_RESPONSE");
		statusReceiverFilter.addAction("EXTRA_PERMISSION_NOT_GRANTED");
		statusReceiverFilter.addAction("EXTRA_PERMISSION_GRANTED");
		statusBarReceiver = new StatusBarReceiver();
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}


	/**
	 * Method Name -showCheckListAlert()
	 * Note        -Displays the checklist alert popup when checklist received from server.
	 */
	public void showCheckListAlert(int notificationID, int checkListInsatnceID )
	{
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns only the front task, so its top activity is the one currently
		// visible.
		List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		String currentRunningActivityName = taskInfo.get(0).topActivity.getClassName();
		if(activityPath.equalsIgnoreCase(currentRunningActivityName))
		{
			DialogAlertNotification dlg = new DialogAlertNotification(this, this, notificationID, checkListInsatnceID);
			dlgList.add(dlg);
			dlg.DisplayDlg();	
		}
	}

	/**
	 * Method Name - initTMDBroadcastReceiver()
	 * Note        - Initialize TMDBroadcastReceiver Receives broadcast when any states change in TMD.
	 */
	public void initTMDBroadcastReceiver()
	{
		IntentFilter responseReceiver = new IntentFilter();
		responseReceiver.addAction("PAR_ACTION_SET_PARTMD_BATTERY_STATE");
		tmdCommunicationReceiver = new TMDBroadcastReceiver();
		PAREnumerations.registerAppReceiver(this, tmdCommunicationReceiver, responseReceiver);
	}

	/**
	 * Description  Class To listen broadcasts from  TMD.
	 */
	public class TMDBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String SENSOR_TMD_STATUS_FULL     = "PAR_ACTION_SET_PARTMD_BATTERY_STATE";
			String action = intent.getAction();
			try
			{
				if(SENSOR_TMD_STATUS_FULL.equals(action))
				{
					// Sets the stored battery icon first, then overrides it with the symbol
					// carried in the intent.
					imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);

					// Extras are turned into text and then parsed. A missing or non-numeric extra
					// throws, and the empty catch leaves the icon as it was just set.
					int tmdState = Integer.parseInt("" + intent.getSerializableExtra("status_symbol_id"));
					String tmdStateMessage = "" + intent.getSerializableExtra("status_message");
					int tmdStateMessageFlag = Integer.parseInt("" + intent.getSerializableExtra("status_message_show_flag"));
					imgTMDStatus.setBackgroundResource(tmdState);
					// Only a flag of 1 shows the toast; any other value only changes the icon.
					if(tmdStateMessageFlag==1){
						showToast(tmdState, tmdStateMessage);
					}
				}
			} 
			catch (Exception e) 
			{
			}

		}
	}

	@Override
	protected void onResumeFragments() 
	{

		super.onResumeFragments();
		PAREnumerations.log("e",activityName, " onResumeFragments()");
		// Sends the user to login with CLEAR_TOP when a logout has been flagged, and closes this
		// screen.
		if(Global.gotoLogin)
		{
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		PAREnumerations.log("e",activityName, " onPause()");
		// Exit animation that mirrors the pull-in used in onCreate.
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}


	/**
	 * Asks the firmware for its timeout and sensitivity on each resume. StatusBarReceiver calls
	 * setTheUIElements again when the matching response actions arrive.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		PAREnumerations.log("e",activityName, " onResume()");

		/* Request the timeout and sensitivity settings */
		SmartBackFWOperations.getManualTimeoutRequest();
		SmartBackFWOperations.getAutomaticSensitivityRequest();

		// Set before setTheUIElements so that showDefaultSensingMode reads preferences through
		// this activity.
		Global.globleActivityContext=this;
		if(Global.gotoLogin)
		{
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
		else
		{
			setTheUIElements();

		}
	}


	@Override
	protected void onDestroy() 
	{
		// Dismisses the collected checklist dialogs, then unregisters both receivers.
		super.onDestroy();
		PARDuplications.dissmissAllDialogs(dlgList);
		try
		{
			if( statusBarReceiver != null)
			{
				unregisterReceiver(statusBarReceiver);
			}
			if( tmdCommunicationReceiver != null)
			{
				unregisterReceiver(tmdCommunicationReceiver);
			}
		}
		catch(IllegalArgumentException e)
		{
			PAREnumerations.log("I", "com.garsatec.surecheck.sensorback.TMDSmartBackSettingsActivity", "IllegalArgumentException"+e);
		}

	}


	/**
	 * Description  Class To receive status bar specific notifications and messages.
	 */
	public class StatusBarReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			if("EXTRA_PERMISSION_NOT_GRANTED".equals(action))
			{
				ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
				List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
				String currentRunningActivityName = taskInfo.get(0).topActivity.getClassName();
				// Permission refused: only the row visibility is re-evaluated.
				if(activityPath.equalsIgnoreCase(currentRunningActivityName))
				{
					setProbeBaselineAdjustmentlayout();
				}
			}
			else if("EXTRA_PERMISSION_GRANTED".equals(action))
			{
				ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
				List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
				String currentRunningActivityName = taskInfo.get(0).topActivity.getClassName();
				// Permission granted: the user is sent to login with CLEAR_TOP and this screen
				// closes.
				if(activityPath.equalsIgnoreCase(currentRunningActivityName))
				{
					Intent intents = new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intents);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					finish();
				}
			}else if("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action))
			{
				ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
				List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
				String currentRunningActivityName = taskInfo.get(0).topActivity.getClassName();
				// Shows the probe dialog and re-evaluates whether the baseline row should be
				// visible.
				if(activityPath.equalsIgnoreCase(currentRunningActivityName))
				{
					SmartBackShowProbeDialog.showDialogNotification();
					setProbeBaselineAdjustmentlayout();
				}
			}
			else if (action.equals("PAR_SMARTBACK_DIALOG_FINISH")||action.equals("PAR_GET_CONTINUOUSE_TIMEOUT_RESPONSE")
					||action.equals("PAR_GET_AUTOMATIC_SENSITIVITY_RESPONSE")) 
			{
				// Dialog results and firmware responses have updated Global values, so the whole
				// screen is refilled from them.
				setTheUIElements();
			}
			else if(action.equals("PAR_FIRMWARE_VERSION_RESPONSE"))
			{
				// An empty version leaves the current text, so the label is never blanked by an
				// empty response.
				if(!Global.fwVersionNumber.isEmpty())
				{
					try 
					{
						txtAppVersionNumber.setText(Global.currentLanguageOBJ.getString("LB_FIRMWARE_VERSION") + " " + Global.fwVersionNumber );
					} 
					catch (JSONException e) 
					{
						PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
					}
				}
			} 
			else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action))
			{
				// Both IDs arrive as extras that are turned into text and parsed;
				// showCheckListAlert shows the alert only if this screen is in front.
				int iD = Integer.parseInt("" + intent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt("" + intent.getSerializableExtra("checkListInsatnceID"));
				showCheckListAlert(iD,checkListInsatnceID);
			}
			else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action) || "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action))
			{
				// The icon extra is used directly as a drawable resource ID for both the status
				// icon and the toast.
				int iConID = Integer.parseInt("" + intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage = ""	+ intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID, networkConnectivityMessage);
			} 
			else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) 
			{
				try {

					// The symbol ID is parsed twice and set twice with the same value. Any parse
					// failure is caught and logged, leaving the icon as it was.
					int i = Integer.parseInt("" + intent.getSerializableExtra("status_symbol_id"));
					imgTMDStatus.setBackgroundResource(i);

					int tmdState = Integer.parseInt("" + intent.getSerializableExtra("status_symbol_id"));
					String tmdStateMessage = "" + intent.getSerializableExtra("status_message");
					int tmdStateMessageFlag = Integer.parseInt("" + intent.getSerializableExtra("status_message_show_flag"));
					imgTMDStatus.setBackgroundResource(tmdState);
					if(tmdStateMessageFlag==1){
						showToast(tmdState, tmdStateMessage);
					}

				} catch (Exception e) 
				{
					PAREnumerations.log("d", "Exception ", "Exception : "+e);
				}
			}

		}
	}

	/**
	 * Method Name -	onFooterItemClick()
	 * Note				Desc: Displays toast messages in the TMD settings screen.
	 */
	public void onFooterItemClick(View v) 
	{

		switch (v.getId()) 
		{

		case R.id.layoutUserName:
			showToast(R.drawable.icon_user, Global.userName);
			break;
		case R.id.layoutHandheldName:
			showToast(R.drawable.icon_handheld, Global.handHeald);
			break;
		case R.id.layoutLocationName:
			// The location is concatenated with an empty string, so a null location shows as the
			// text "null" instead of throwing.
			showToast(R.drawable.icon_location, "" + Global.locationname);
			break;
		case R.id.layoutVersionNo:
			showToast(R.drawable.icon_version, Global.appVersion);
			break;
		default:
			PAREnumerations.log("d", "",
					"The clause shouldn't take appropriate action");
			break;
		}
	}


	/**
	 * Method Name - showToast()
	 * Note        - Displays the toast messages in the activity screen.
	 * @param imgID-  Image to be displayed in toast.
	 * @param toastMSG - Message to be displayed in toast.
	 */
	public void showToast(int imgID, String toastMSG) 
	{

		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		String currentRunningActivityName = taskInfo.get(0).topActivity.getClassName();
		if(activityPath.equalsIgnoreCase(currentRunningActivityName))
		{
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	/**
	 * Hides the toast layout when the fade animation finishes, ending each toast started by
	 * showToast.
	 */
	@Override
	public void onAnimationEnd(Animation animation) 
	{
		customToastLayoutId.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
