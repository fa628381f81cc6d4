/*
 * Shows the settings screen for the TMD: a checkbox turns it on or off, a single button either
 * searches for a device or forgets the saved one, and text fields show the latest temperature,
 * unit, tag and sensor mode. Two broadcast receivers drive the screen. One handles TMD readings,
 * battery state and Bluetooth disconnects; the other handles network, TMD status, Bluetooth
 * on/off, checklist alerts and SmartBack probe changes. State is shared through static fields on
 * Global (isTMDEnabled, isTMDConnected, bluetoothStatus, btSocket, tmdState) and through the TMD
 * name saved in the "PAR_Device_UUID_FILE" preferences. The isForgetEnable flag decides what the
 * button does.
 */
package com.garsatec.surecheck;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatec.surecheck.dbtables.DeviceConfigTable;
import com.garsatec.surecheck.partmd.PARTMDStatus;
import com.garsatec.surecheck.partmd.TMDInfo;
import com.garsatec.surecheck.partmd.TMDListActivity;
import com.garsatec.surecheck.partmd.TMDResponse;
import com.garsatec.surecheck.partmd.TMDResponseParser;
import com.garsatec.surecheck.sensorback.SmartBackMessageDialog;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Implements AnimationListener so that onAnimationEnd can hide the custom toast layout once
 * animFadein has finished.
 */
public class SensorsAndProbesActivity extends FragmentActivity implements Animation.AnimationListener  {

	/**
	 * Registered in initTMDBroadcastReceiver and initStatusBar and unregistered in onDestroy; both
	 * stay null when onCreate takes the relaunch path, and onDestroy checks for that.
	 */
	private BroadcastReceiver tmdCommunicationReceiver,statusBarReceiver;
	private ActionBar actionBar;
	private Menu menu;
	private TextView txtUserName, txtHandheldDevice,txtLocation,txtToastLable;
	private TextView txtSensorsAndProbesMSG, txtTMDLabel,txtPairingMsgLabel,
	txtTMDCurrentTemp,txtChkBoxLabel,txtTempSensorType,txtTempUnit,txtRfidTagId; 
	private TextView txtTMDTempLable, txtTMDTagLable,txtTMDSearchedDeviceLable,txtMACAddLabel;
	private Button scanTMD;
	/**
	 * Request code passed to startActivityForResult when the system is asked to turn Bluetooth on.
	 */
	public static int REQUEST_BLUETOOTH = 1;
	/**
	 * True while the scan button shows the forget label; onObjectClick then forgets the saved TMD
	 * instead of opening the search list. It is set by setTheTMDName (when connected with a saved
	 * name) and by setTheTMDNameWhenNotConnected, and cleared wherever the button returns to the
	 * search label.
	 */
	private boolean isForgetEnable;
	private CheckBox chkBoxTMDSettings;
	
	// Region: Checklist alert message 
	private LinearLayout customToastLayoutId;
	private ImageView imgToastIcon,imgServerStatus,imgTMDStatus;
	private Animation animFadein;
	/**
	 * Every checklist alert dialog shown here is kept so that onDestroy can dismiss all of them
	 * through PARDuplications.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	/**
	 * Read by runnable: 1 broadcasts PAR_SHOW_TMD_DAILOG if a TMD is connected, and 2 shows a
	 * connection-failed dialog; onResume schedules runnable only when this is non-zero, and
	 * runnable sets it back to 0.
	 */
	public static int notify=0;
	private final String activityPath="com.garsatec.surecheck.SensorsAndProbesActivity";
	private final Handler handler=new Handler();
	private final int interval = 1000; // 1 Second
	public List<TMDInfo> contentlist = new ArrayList<TMDInfo>();
	/**
	 * Read once per instance by the initializer below; a value of 1 makes setTheTMDDetails show
	 * the temperature with a comma as the decimal separator.
	 */
	private final int localeDecimalSeperatorType;
	
 
	{
		 localeDecimalSeperatorType = DeviceConfigTable.getLocaleDecimalSeparatorType();
	}
	
	/**
	 * This method will be override locally to monitor user interactions.
	 * It is used to perform the auto logout functionality.
	 * It restarts the auto logout timer of ParAutoLogout on every user interaction.
	 * */
	@Override
	public void onUserInteraction(){
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When Global.isAppKillByOS is null, the screen is not built: LoadingActivity is started
		// with CLEAR_TOP and this activity finishes, so no views are bound and no receivers are
		// registered.
		if(Global.isAppKillByOS==null){
			Intent reLaunchMain=new Intent(this,LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			this.finish();
		}else{ 
			isForgetEnable = false;
			overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
			setContentView(R.layout.activity_sensors_and_probes);
			 
			// Lets the receivers and runnable reach the current activity; onResume sets it again.
			Global.globleActivityContext = this;
			// Views must be bound first, because initStatusBar, setTheTMDName and the listener
			// below all use them.
			setTheUIElements();
			initStatusBar();
			// Syncs the checkbox with Global.isTMDEnabled before the listener is attached, so this
			// first setChecked does not run the enable or disable logic.
			setTheTMDName();
			
			initTMDBroadcastReceiver();
			
			// If checked, the TMD is enabled and if unchecked the TMD is disabled.
			chkBoxTMDSettings.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					try{
					// Enabling clears the old readings, broadcasts TMD_DISCONNECTED and shows the
					// saved device name if there is one; if Bluetooth is off, the label asks the
					// user to turn it on and the button shows the "on" label instead.
					if (isChecked) {
						Global.isTMDEnabled=true;
						scanTMD.setEnabled(Global.isTMDEnabled);
						txtTMDCurrentTemp.setText("");
						txtRfidTagId.setText("");
						txtTempSensorType.setText("");
						txtTempUnit.setText("");
						tmdStateChange(PARTMDStatus.TMD_DISCONNECTED);
						if(!Global.bluetoothStatus){
							txtTMDSearchedDeviceLable.setText(" "+Global.currentLanguageOBJ.getString("LB_TURN_ON_BLUETOOTH"));
							scanTMD.setText(Global.currentLanguageOBJ.getString("LB_ON"));
						}
						setTheTMDNameWhenNotConnected();
					} else { 
						txtTMDSearchedDeviceLable.setText(" "+Global.currentLanguageOBJ.getString("LB_NO_DEVICE"));
						txtTMDCurrentTemp.setText("");
						txtRfidTagId.setText("");
						txtTempSensorType.setText("");
						txtTempUnit.setText("");
						scanTMD.setText(Global.currentLanguageOBJ.getString("LB_SEARCH"));
						isForgetEnable = false;
						Global.isTMDConnected=false;
						Global.isTMDEnabled = false;
						if(Global.btSocket!=null){
							// If close throws, the outer catch only logs it, and the state
							// broadcast and button update after this line do not run.
							Global.btSocket.close();
						}
						tmdStateChange(PARTMDStatus.TMD_DISABLED);
						scanTMD.setEnabled(Global.isTMDEnabled);
						if(!Global.bluetoothStatus){
							txtTMDSearchedDeviceLable.setText(" "+Global.currentLanguageOBJ.getString("LB_NO_DEVICE"));
							scanTMD.setText(Global.currentLanguageOBJ.getString("LB_ON"));
						}
					}
					}catch(Exception e){
						PAREnumerations.log("v","printStackTrace","Exception : "+e);
					}
				}
			});
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so that setSmartBackMenu can show or hide menu_SmartBack later; it stays null until
		// the framework calls this method.
		this.menu=menu;
		getMenuInflater().inflate(R.menu.activity_login_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen; menu_SmartBack opens StandAloneSmartBackActivity on top of it.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.menu_SmartBack:
			Intent intent = new Intent(this,StandAloneSmartBackActivity.class);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	

	public void setTheUIElements() {
		// Any exception, including a missing language key, is only logged and stops the remaining
		// assignments, so the views after the failing step stay unbound.
		try{
			txtTMDCurrentTemp = (TextView) findViewById(R.id.txtTMDCurrentTemp);
			txtRfidTagId = (TextView) findViewById(R.id.txtRfidTagId);
			txtTempUnit = (TextView) findViewById(R.id.txtTempUnit);
			txtTempSensorType = (TextView) findViewById(R.id.txtTempSensorType);
			txtTMDSearchedDeviceLable = (TextView) findViewById(R.id.txtTMDSearchedDeviceLable);
			txtSensorsAndProbesMSG = (TextView) findViewById(R.id.txtSensorsAndProbesMSG);
			txtTMDLabel = (TextView) findViewById(R.id.txtTMDLabel);
			txtChkBoxLabel = (TextView) findViewById(R.id.txtChkBoxLabel);
			txtPairingMsgLabel = (TextView) findViewById(R.id.txtPairingMsgLabel); 
			txtTMDTempLable = (TextView) findViewById(R.id.txtTMDTempLable);
			txtTMDTagLable = (TextView) findViewById(R.id.txtTMDTagLable);
			txtMACAddLabel = (TextView) findViewById(R.id.txtMACAddLabel);
			scanTMD = (Button) findViewById(R.id.scanTMD);
			chkBoxTMDSettings = (CheckBox) findViewById(R.id.chkBoxTMDSettings);
			
			txtSensorsAndProbesMSG.setText(Global.currentLanguageOBJ.getString("LB_CHANGED_TILL_NEXT_LOGIN"));
			txtTMDLabel.setText(Global.currentLanguageOBJ.getString("LB_TMD_DEVICE"));
			txtChkBoxLabel.setText(Global.currentLanguageOBJ.getString("LB_ENABLE_THIS_DEVICE")); 
			txtTMDSearchedDeviceLable.setText(" "+Global.currentLanguageOBJ.getString("LB_NO_DEVICE")); 
			scanTMD.setText(Global.currentLanguageOBJ.getString("LB_SEARCH"));
			txtPairingMsgLabel.setText(Global.currentLanguageOBJ.getString("LB_SET_TMD_TO_DISCOVERABLE_AND_CLICK_SEARCH_MSG"));
			txtTMDTempLable.setText(Global.currentLanguageOBJ.getString("LB_TEMP"));
			txtTMDTagLable.setText(Global.currentLanguageOBJ.getString("LB_TAG"));
			txtMACAddLabel.setText(Global.currentLanguageOBJ.getString("LB_TMD"));
			
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_SENSORS_N_PROBES"));
			actionBar.setIcon(R.drawable.tmd_actionbar_icon);

			txtUserName = (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation = (TextView) findViewById(R.id.txtLocation);
			
			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);
			
			// With Bluetooth off, the default "no device" and "search" labels are replaced by the
			// turn-on prompt and the "on" button label.
			if(!Global.bluetoothStatus){
				txtTMDSearchedDeviceLable.setText(" "+Global.currentLanguageOBJ.getString("LB_TURN_ON_BLUETOOTH")); 
				scanTMD.setText(Global.currentLanguageOBJ.getString("LB_ON"));
			}
		}catch(Exception e){
			PAREnumerations.log("v","printStackTrace","Exception : "+e);
		}
	}
	/**
	 * Stores the new state in Global.tmdState and broadcasts PAR_ACTION_PARTMD_STATUS, which this
	 * activity's StatusBarReceiver uses to update the TMD icon. The message extra is
	 * TMD_DISCONNECTED_STR for every state, but it is sent with the do-not-show flag, so no toast
	 * appears.
	 */
	public  void tmdStateChange(int tmdConnectionState){
		Global.tmdState=tmdConnectionState;
		Intent intentTMDStatus = new Intent();
		if (PARTMDStatus.TMD_DISABLED == tmdConnectionState || PARTMDStatus.TMD_DISCONNECTED == tmdConnectionState) {
			// The disabled and disconnected states re-arm the battery-low message so it can be
			// shown again after a later reconnect.
			PARTMDStatus.IS_SHOW_BATTERY_LOW_MSG = true;
		}
		intentTMDStatus.setAction("PAR_ACTION_PARTMD_STATUS");
		intentTMDStatus.putExtra("status_symbol_id", tmdConnectionState);
		intentTMDStatus.putExtra("status_message", PARTMDStatus.TMD_DISCONNECTED_STR);
		intentTMDStatus.putExtra("status_message_show_flag", PARTMDStatus.TMD_MESSAGE_DO_NOT_SHOW);
		sendBroadcast(intentTMDStatus);
	}
	/**
	 * Registered with registerReceiver directly, while the status receiver goes through
	 * PAREnumerations.registerAppReceiver; onDestroy unregisters both with unregisterReceiver.
	 */
	public void initTMDBroadcastReceiver(){
		IntentFilter responseReceiver = new IntentFilter();
		responseReceiver.addAction("PAR_ACTION_RESPONSE_RECEIVED_BY_TMD");
		responseReceiver.addAction("PAR_ACTION_TEMP_RESPONSE_RECEIVED_BY_TMD");
		responseReceiver.addAction("PAR_ACTION_SET_PARTMD_BATTERY_STATE");
		responseReceiver.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);	
		tmdCommunicationReceiver=new TMDBroadcastReceiver();
		registerReceiver(tmdCommunicationReceiver, responseReceiver);
	}
	
	/**
	 * Inner class, so it updates this activity's views and fields directly.
	 */
	public class  TMDBroadcastReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context,Intent intent) {
			String action = intent.getAction();
			try{
			if (("PAR_ACTION_RESPONSE_RECEIVED_BY_TMD").equals(action)) {
				// Concatenating with "" turns a missing extra into the text "null" rather than a
				// null reference before it is passed to the parser.
				String response = ""+intent.getSerializableExtra("tmd_response_string");
				String currentTempResponse = ""+intent.getSerializableExtra("tmd_current_temperature_response_string");
				String currentTempUnit = ""+intent.getSerializableExtra("tmd_current_temperature_unit_string");
				
				// set the UI text with the current temperature
				setTheTMDDetails(response,currentTempResponse,currentTempUnit);
			}else if (("PAR_ACTION_TEMP_RESPONSE_RECEIVED_BY_TMD").equals(action)) {
				
				// The temperature-only action is handled the same way as the full response.
				String response = ""+intent.getSerializableExtra("tmd_response_string");
				String currentTempResponse = ""+intent.getSerializableExtra("tmd_current_temperature_response_string");
				String currentTempUnit = ""+intent.getSerializableExtra("tmd_current_temperature_unit_string");
				
				// set the UI text with the current temperature
				setTheTMDDetails(response,currentTempResponse,currentTempUnit);
				
			}else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				
				// Only devices whose name contains "PAR-TMD" change anything here; disconnects
				// from other Bluetooth devices are ignored.
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				PAREnumerations.log("v", "INSIDE :: ", "ACTION_ACL_DISCONNECTED :: "+device.getName());
				if (device.getName().contains("PAR-TMD")) {
					PAREnumerations.log("v", "INSIDE :: ", "ACTION_ACL_DISCONNECTED");
					if (Global.isTMDConnected) {
						Global.isTMDConnected = false;
						// Builds the class name of whichever activity last set
						// globleActivityContext and shows the disconnect dialog only when that
						// activity is at the top of the running task.
						String activityName = Global.globleActivityContext.getApplication().getPackageName()+"."+Global.globleActivityContext.getLocalClassName();
						// Display notifications in respective activities
						if (activityName.equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName())) {
							SureCheckShowTMDDialog.ShowTMDDialogNotification();
						}
					}					
					PAREnumerations.log("e","3","isTMDConnected" + Global.isTMDConnected);
					// The flag is cleared even when it was already false, so the dialog above
					// appears only on the first disconnect.
					Global.isTMDConnected = false;					
					// Readings and labels are reset only while the TMD is enabled; afterwards,
					// setTheTMDNameWhenNotConnected may put the saved name and the forget label
					// back.
					if (Global.isTMDEnabled) {
						txtTMDSearchedDeviceLable.setText(" "+Global.currentLanguageOBJ.getString("LB_NO_DEVICE"));
						scanTMD.setText(Global.currentLanguageOBJ.getString("LB_SEARCH"));
						isForgetEnable = false;
						txtTMDCurrentTemp.setText("");
						txtRfidTagId.setText("");
						txtTempSensorType.setText("");
						txtTempUnit.setText("");
					}
					setTheTMDNameWhenNotConnected();
				}
			} else if (("PAR_ACTION_SET_PARTMD_BATTERY_STATE").equals(action)) {
				PAREnumerations.log("v","INSIDE::","PAR_ACTION_SET_PARTMD_BATTERY_STATE");
				// The icon set from Global.tmdBatteryState is replaced a few lines below by the
				// resource id carried in status_symbol_id.
				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
				
				// A missing extra becomes "null", and parseInt then throws NumberFormatException,
				// which the outer catch only logs.
				int tmdState=Integer.parseInt(""+intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage=""+intent.getSerializableExtra("status_message");
				int tmdStateMessageFlag=Integer.parseInt(""+intent.getSerializableExtra("status_message_show_flag"));
				
				imgTMDStatus.setBackgroundResource(tmdState);
				
				// A show flag of 1 is the only value that pops up the toast.
				if (tmdStateMessageFlag == 1) {
					showToast(tmdState, tmdStateMessage);
				}
				
			}
			}catch(Exception e){				
				PAREnumerations.log("v","printStackTrace","Exception : "+e);
			}
		}
	}
	
	/**
	 * Receives the status-bar actions registered in initStatusBar and, like TMDBroadcastReceiver,
	 * works on this activity's views.
	 */
	public class StatusBarReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context,Intent intent) {
			try{
			String action = intent.getAction();
			
			// Clears the readings; a connected TMD keeps its name and forget label, otherwise the
			// button returns to search, and a saved name can still override that.
			if (("PAR_ACTION_NO_TMD_SELECTED").equals(action)) {
				txtTMDCurrentTemp.setText("");
				txtRfidTagId.setText("");
				txtTempSensorType.setText("");
				txtTempUnit.setText("");
				if (Global.isTMDConnected) {
					setTheTMDName(); 
				}else{
					txtTMDSearchedDeviceLable.setText(" "+Global.currentLanguageOBJ.getString("LB_NO_DEVICE"));
					scanTMD.setText(Global.currentLanguageOBJ.getString("LB_SEARCH"));
					isForgetEnable = false;
				}
				setTheTMDNameWhenNotConnected();
			} else if (("PAR_SMARTBACK_PROBE_STATE_CHANGE").equals(action)) {
				//Updating object color according to probe status and removing Dialog from stack
				if (SensorsAndProbesActivity.class.getName().equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName())) {
					SmartBackShowProbeDialog.showDialogNotification();
				}
			} else if (("PAR_ACTION_SHOW_NOTIFICATION_ALERT").equals(action)) {
				  // Both ids come in as serializable extras and are parsed from text, so a missing
				  // extra throws and is only logged.
				  int notificationID = Integer.parseInt(""+intent.getSerializableExtra("ID"));
				  int checkListInsatnceID = Integer.parseInt(""+intent.getSerializableExtra("checkListInsatnceID"));
				  showCheckListAlert(notificationID,checkListInsatnceID);
			 } else if (("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE").equals(action) || ("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE").equals(action) ) {
				 	
				 // KEY_CONNECTIVITY_ICON holds a drawable resource id that is used both for the
				 // server icon and for the toast image.
				 int iConID	=	Integer.parseInt(""+intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				 String networkConnectivityMessage=""+intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				 imgServerStatus.setBackgroundResource(iConID);
				 showToast(iConID,networkConnectivityMessage );
			} else if("PAR_ACTION_PARTMD_STATUS".equals(action)){
				int tmdState=Integer.parseInt(""+intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage=""+intent.getSerializableExtra("status_message");
				int tmdStateMessageFlag=Integer.parseInt(""+intent.getSerializableExtra("status_message_show_flag"));
				imgTMDStatus.setBackgroundResource(tmdState);
				
				if (tmdStateMessageFlag == 1) {
					showToast(tmdState, tmdStateMessage);
				}
				// While connected, the saved name is shown again and the battery state is
				// requested with PAR_ACTION_GET_PARTMD_BATTERY_STATE.
				if (Global.isTMDConnected) {
					 setTheTMDName();
					 Intent intentTMDStatus = new Intent();
					 intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
					 sendBroadcast(intentTMDStatus);
				 }
				
			} else if (("PAR_ACTION_BLUETOOTH_ON").equals(action) || ("PAR_ACTION_BLUETOOTH_OFF").equals(action)) {				
					// Bluetooth turning on or off resets the readings and the button; when
					// Bluetooth is off, the turn-on prompt replaces the "no device" text.
					txtTMDSearchedDeviceLable.setText(" "+Global.currentLanguageOBJ.getString("LB_NO_DEVICE"));
					scanTMD.setText(Global.currentLanguageOBJ.getString("LB_SEARCH"));
					isForgetEnable = false;
					txtTMDCurrentTemp.setText("");
					txtRfidTagId.setText("");
					txtTempSensorType.setText("");
					txtTempUnit.setText("");
				 if (!Global.bluetoothStatus) {
					txtTMDSearchedDeviceLable.setText(" "+Global.currentLanguageOBJ.getString("LB_TURN_ON_BLUETOOTH")); 
					scanTMD.setText(Global.currentLanguageOBJ.getString("LB_ON"));
				 }
				setTheTMDNameWhenNotConnected();
			} 
			}catch(Exception e){
				PAREnumerations.log("v","printStackTrace","Exception : "+e);
			}
		}
	}
 
	public void setTheTMDDetails(String response,String currentTempResponse,String currentTempUnit) {
		 
		// When the parser returns null, nothing on screen changes.
		TMDResponse tmdObject = TMDResponseParser.parseTMDResponse(response,currentTempResponse,currentTempUnit);
		String convertobservedValue = tmdObject != null ? tmdObject.getTemperature()+"" : "";
		if (tmdObject != null) {
			
			// Example: a temperature of 23.5 is shown as "23,5" when the separator type is 1; any
			// other type shows 23.5.
			if (localeDecimalSeperatorType == 1) {
				convertobservedValue = convertobservedValue.replace(".", ",");
				txtTMDCurrentTemp.setText(convertobservedValue);
			}else {
				txtTMDCurrentTemp.setText(tmdObject.getTemperature()+"");
			}
			try {
				txtTempUnit.setText(tmdObject.getTempUnit()+"");	
				// The tag id gets a leading space, the same way the device name label does.
				txtRfidTagId.setText(" "+tmdObject.getTagID());
				
				// The sensor mode is matched case-insensitively: RFID, IR and Probe map to
				// translated labels, and any other mode is shown as received.
				if (tmdObject.getTempSensorMode().equalsIgnoreCase("RFID")) {
					PAREnumerations.log("d", "Mode", "RFID 1");
					txtTempSensorType.setText(""+Global.currentLanguageOBJ.getString("LB_RFID"));
				}else if (tmdObject.getTempSensorMode().equalsIgnoreCase("IR")) {
					PAREnumerations.log("d", "Mode", "RFID 2");
					txtTempSensorType.setText(""+Global.currentLanguageOBJ.getString("LB_IR"));
				}else if (tmdObject.getTempSensorMode().equalsIgnoreCase("Probe")) {
					PAREnumerations.log("d", "Mode", "RFID 3");
					txtTempSensorType.setText(""+Global.currentLanguageOBJ.getString("LB_PROBE"));
				}else {
					PAREnumerations.log("d", "Mode", "Direct from TMD 4");
					txtTempSensorType.setText(""+tmdObject.getTempSensorMode());
				}
				
			} catch (JSONException e) {
				PAREnumerations.log("v","printStackTrace","Exception : "+e);
			}
		}
	}
	
	/**
	 * This method initialize the Status Bar Receiver to update server & tmd icons, also update toast messages on top
	 */
	public void initStatusBar() {
		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon=(ImageView)findViewById(R.id.imgToastIcon);
		txtToastLable= (TextView)findViewById(R.id.txtToastLable);
		animFadein= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.toast_animation);
		animFadein.setAnimationListener(this);
		imgTMDStatus=(ImageView)findViewById(R.id.imgTMDStatus);
		imgServerStatus=(ImageView)findViewById(R.id.imgServerStatus);
		// The icons start from the last known network status and TMD state; when a TMD is
		// connected, the battery state icon replaces the TMD state icon.
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		if(Global.isTMDConnected){
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		}
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_BLUETOOTH_ON");
		statusReceiverFilter.addAction("PAR_ACTION_BLUETOOTH_OFF");
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		statusReceiverFilter.addAction("PAR_ACTION_NO_TMD_SELECTED");
		
		statusBarReceiver = new StatusBarReceiver(); 
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}
	
	/**
	 * Shows the saved name with the forget label only while connected, and always syncs the
	 * checkbox and the scan button with Global.isTMDEnabled.
	 */
	public void setTheTMDName(){
		try{ 
			SharedPreferences prefs = getSharedPreferences("PAR_Device_UUID_FILE", MODE_PRIVATE);
			String PAR_TMD_NAME = prefs.getString("PAR_TMD_NAME", null);
			if(PAR_TMD_NAME!=null){ 
				if (Global.isTMDConnected) {
					txtTMDSearchedDeviceLable.setText(" "+PAR_TMD_NAME);
					PAREnumerations.log("d", "txtTMDSearchedDeviceLable 5", "---->"+txtTMDSearchedDeviceLable.getText());
					scanTMD.setText(""+ Global.currentLanguageOBJ.getString("LB_FORGET"));
					isForgetEnable = true;
				}
			} 
			chkBoxTMDSettings.setChecked(Global.isTMDEnabled);
			scanTMD.setEnabled(Global.isTMDEnabled);
		
			}catch(Exception e) {
				PAREnumerations.log("v","printStackTrace","Exception : "+e);
			}
	}
	
	/**
	 * Shows the saved name and the forget label whether or not a TMD is connected. Names of length
	 * 0 or 1 count as no saved device, and in that case the checkbox and button are left
	 * unchanged.
	 */
	public void setTheTMDNameWhenNotConnected(){
		try{ 
			SharedPreferences prefs = getSharedPreferences("PAR_Device_UUID_FILE", MODE_PRIVATE);
			String PAR_TMD_NAME = prefs.getString("PAR_TMD_NAME", null);
			if (PAR_TMD_NAME != null  && PAR_TMD_NAME.length() > 1 ) { 
				txtTMDSearchedDeviceLable.setText(" "+PAR_TMD_NAME);
				PAREnumerations.log("d", "txtTMDSearchedDeviceLable 5", "---->"+txtTMDSearchedDeviceLable.getText());
				scanTMD.setText(""+ Global.currentLanguageOBJ.getString("LB_FORGET"));
				isForgetEnable = true;
				chkBoxTMDSettings.setChecked(Global.isTMDEnabled);
				scanTMD.setEnabled(Global.isTMDEnabled);
			}  
		}catch(Exception e) {
			PAREnumerations.log("v","printStackTrace","Exception : "+e);
		}
	}
	
	/**
	 * Handles clicks on the back and scan buttons; any exception thrown here is dropped without
	 * being logged.
	 */
	public void onObjectClick(View view) {
		try {
			switch (view.getId()) {
				case R.id.btnBack:
					finish();
					break; 
					 
				case R.id.scanTMD: 
					// Forget: clears the saved TMD by storing empty strings through
					// StatusBarService, resets the readings and, if a TMD was connected, closes
					// the socket and broadcasts TMD_DISCONNECTED.
					if (isForgetEnable) {
						txtTMDSearchedDeviceLable.setText(" "+Global.currentLanguageOBJ.getString("LB_NO_DEVICE"));	
						StatusBarService.storeLastConnectedTMD("", "", this);
						txtTMDCurrentTemp.setText("");
						txtRfidTagId.setText("");
						txtTempSensorType.setText("");
						txtTempUnit.setText("");
						scanTMD.setText(Global.currentLanguageOBJ.getString("LB_SEARCH"));
						isForgetEnable = false;
						if (Global.isTMDConnected) {
							Global.isTMDConnected = false;
							if(Global.btSocket!=null){
								Global.btSocket.close();	
							}
							tmdStateChange(PARTMDStatus.TMD_DISCONNECTED);
							scanTMD.setEnabled(Global.isTMDEnabled); 
						}
					} else {
						
							// Search: with Bluetooth on, TMDListActivity is started as a new task
							// from Global.activityContext; otherwise the system is asked to turn
							// Bluetooth on.
							if(Global.bluetoothStatus){
								Intent tmdActivity = new Intent();
								tmdActivity.setClass(Global.activityContext,TMDListActivity.class);
								tmdActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(tmdActivity);
							}else{
									Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
									startActivityForResult(enableBT, REQUEST_BLUETOOTH);
								}
					}
					break;
					
				default:
					PAREnumerations.log("d","","The clause shouldn't take appropriate action");
					break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// The login redirect finishes this screen, but the steps below still run in this call.
		if(Global.gotoLogin) {
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);;
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
		Global.globleActivityContext = this;
		setSmartBackMenu();
		setTheTMDNameWhenNotConnected();
		if(notify!=0) {
			// runnable is posted twice, both about one second from now. The first run acts on
			// notify and sets it to 0, so the second run finds 0, shows nothing and only sets it
			// to 0 again.
			handler.postAtTime(runnable, SystemClock.uptimeMillis()+interval);
			handler.postDelayed(runnable, interval);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dialogs are dismissed before the receivers are removed; if the receivers were never
		// registered, IllegalArgumentException is logged instead of ending the app.
		PARDuplications.dissmissAllDialogs(dlgList);
		try{
			if(statusBarReceiver != null) {
				unregisterReceiver(statusBarReceiver);
			}
			if (tmdCommunicationReceiver!=null) {
				unregisterReceiver(tmdCommunicationReceiver);
			}
		}catch(IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath, "IllegalArgumentException"+e);
		}
	}
	
	/**
	 * Runs only while this screen is at the top of the task. A background thread waits 100 ms and
	 * then posts to a handler created on the calling thread. If the menu has not been created yet,
	 * the method calls itself again, retrying every 100 ms while the screen stays on top. Once the
	 * menu exists, the SmartBack item's visibility follows Global.isSmartBack.
	 */
	private void setSmartBackMenu(){
		//To show/hide SmartBack Menu
		if (SensorsAndProbesActivity.class.getName().equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName())) {
				final Handler handler = new Handler();
			    new Thread(new Runnable() {
			        @Override
			        public void run() {
			            try {
			            	Thread.sleep(100);
			            } catch (InterruptedException e) {
			            	PAREnumerations.log("d","InterruptedException",e+"");
			            }
			            handler.post(new Runnable() {
			                @Override
			                public void run() {
			                	if (menu!=null) {
			                		MenuItem itemDown = menu.findItem(R.id.menu_SmartBack);
			                		if (Global.isSmartBack) {
			                			itemDown.setVisible(true);
									}else{
										itemDown.setVisible(false);
									}
								}else{
									setSmartBackMenu();
								}
							}
			            });
			        }
			    }).start();
			}
	}
	
	/**
	 * Footer taps show the full user, handheld or location text in the custom toast, each with its
	 * own icon.
	 */
	public void onFooterItemClick(View v){
		
		switch(v.getId()){
		
			case R.id.layoutUserName:
				showToast(R.drawable.icon_user,Global.userName);
				break;
			
			case R.id.layoutHandheldName:
				showToast(R.drawable.icon_handheld,Global.handHeald);
				break;
			
			case R.id.layoutLocationName:
				showToast(R.drawable.icon_location,""+Global.locationname);
				break;
				
			default:
				PAREnumerations.log("d","","The clause shouldn't take appropriate action");
				break;
		}
	}
	/**
	 * The toast appears only while this screen is at the top of the task; onAnimationEnd hides the
	 * layout again.
	 */
	public void showToast(int imgID,String toastMSG) {
		if (SensorsAndProbesActivity.class.getName().equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName())) {
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}
	/**
	 * showCheckListAlert(int notificationID,int checkListInsatnceID) shows alert to user with new notifications of records id
	 */
	public void showCheckListAlert(int notificationID,int checkListInsatnceID){
		
		if (SensorsAndProbesActivity.class.getName().equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName())) {
			// Each dialog is added to dlgList before it is displayed, so that onDestroy can
			// dismiss it.
			DialogAlertNotification dlg = new DialogAlertNotification(this, this,notificationID,checkListInsatnceID);
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}
	
	/**
	 * onAnimationEnd(Animation animation) AnimationListener method to perform action when viewing toast animation is finished
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the custom toast after the fade animation ends, so it does not stay on screen.
		customToastLayoutId.setVisibility(View.GONE);
	}

	/**
	 * onAnimationRepeat(Animation animation) AnimationListener method to rule toast animation 
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	/**
	 * onAnimationStart(Animation animation) AnimationListener start method to rule toast animation 
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	
	/**
	 * Posted from onResume when notify is non-zero; it sends or shows its result through
	 * Global.globleActivityContext, which may be whichever activity set it last.
	 */
	private final Runnable runnable = new Runnable() {
		
	@Override
	public void run() {

		// With notify 1, the TMD dialog broadcast is sent only while a TMD is connected; when none
		// is connected, nothing is shown and notify is still reset.
		if(notify==1  && Global.isTMDConnected) {
			Intent info = new Intent();
			info.setAction("PAR_SHOW_TMD_DAILOG");
			Global.globleActivityContext.sendBroadcast(info);
		}else if(notify ==2 ) {
			Bundle clearDialogBundle = new Bundle();
			try {
				clearDialogBundle.putSerializable("DialogTitle",Global.currentLanguageOBJ.getString("LB_INFORMATION"));
				clearDialogBundle.putSerializable("DialogMessage",""+(Global.currentLanguageOBJ.getString("LB_TMD"))+" "+(Global.currentLanguageOBJ.getString("ERROR_CONNECTION_FAILED")));
				clearDialogBundle.putSerializable("DialogsIcon","tmd_connected");
				clearDialogBundle.putSerializable("TextPositiveButton",Global.currentLanguageOBJ.getString("LB_OK"));
				SmartBackMessageDialog SetProbeBaselineAdjustmentDialog = new SmartBackMessageDialog();
				SetProbeBaselineAdjustmentDialog.setArguments(clearDialogBundle);
				// Shown on the fragment manager of globleActivityContext, with a title, an error
				// message, an icon name and an OK button passed in the bundle.
				SetProbeBaselineAdjustmentDialog.show(Global.globleActivityContext.getSupportFragmentManager(), null);
			} catch (JSONException e) {
				notify=0;
				PAREnumerations.log("v","printStackTrace","Exception : "+e);
			}
		}
		// Resets notify after every run, so one onResume request acts at most once.
		notify=0;
	  }
	};
}
