/*
 * Runs the settings screen: each resume refills its labels from Global and the current language
 * object, then shows or hides the SmartBack-only rows once the options menu exists. onCreate binds
 * the status bar views and registers two receivers that keep the TMD and server icons, the TMD
 * text and a sliding toast current from app broadcasts. Toasts, alert dialogs and probe dialogs
 * appear only while this activity is at the top of the task, which is checked through
 * ActivityManager each time. Row clicks open other settings screens, or flip and save the HACCP
 * icon flag. onDestroy dismisses the open alerts and unregisters both receivers.
 */
package com.garsatec.surecheck;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.dbtables.ClearEventLogTable;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.sensorback.TMDSmartBackSettingsActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Implements AnimationListener so that the end of the toast fade animation can hide the toast
 * layout again.
 */
public class SettingsActivity extends FragmentActivity implements Animation.AnimationListener{

	//======== Declare Variable ========//
	private ActionBar actionBar;//ActionBar
	private TextView txtUserName,txtHandheldDevice,txtLocation,txtAppVersionNumber,txtLstSyncTime;//TextView
	private TextView txtTMDStatus,txtTMDSmartBackStatus,txtOtherSettings,txtSyncSettings,txtSensorsandProbes;
	private TextView txtAboutSureCheck,txtLocaleSetting;
	private TextView txtSetShowHACCPIcons, txtTMDSmartBackSettings,txtShowHACCPIcons;
	private ImageView imgTMDStatus;
	private ImageView imgServerStatus,imgToastIcon;
	/**
	 * Registered in initStatusBar and unregistered in onDestroy; stays null when onCreate took the
	 * LoadingActivity route.
	 */
	private BroadcastReceiver statusBarReceiver; /** BroadcastReceiver instance to manage */
	private BroadcastReceiver tmdCommunicationReceiver; /** BroadcastReceiver instance to manage */
	/**
	 * Collects every alert opened by showCheckListAlert so that onDestroy can dismiss them all at
	 * once.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	private LinearLayout customToastLayoutId;// Layout
	private TextView txtToastLable;// TextView 
	private Animation animFadein;//Animation
	/**
	 * Null until onCreateOptionsMenu runs, which may be after onResume; setSmartBackMenu keeps
	 * retrying until it is set.
	 */
	private Menu menu;

	/**
	 * Compared case-insensitively with the top activity's class name to decide whether this screen
	 * is the one showing.
	 */
	private final String activityPath = "com.garsatec.surecheck.SettingsActivity";//=> Current activity Full classpath

	//========On user interact=========//
	@Override public void onUserInteraction() 
	{
		// Stopping and then starting the timer makes the auto logout countdown begin again from
		// the full time on each touch or key press.
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");		
		super.onUserInteraction();

		//stop auto logout timer
		ParAutoLogout.stopAutoLogoutTimer();

		//start auto logout timer 
		ParAutoLogout.startAutoLogoutTimer();		
	}

	//========onCreate=========//
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// A null Global.isAppKillByOS sends the user to LoadingActivity and finishes without
		// setting content, so none of the views or receivers below exist on that path.
		if(Global.isAppKillByOS == null)
		{
			Intent reLaunchMain = new Intent(this, LoadingActivity.class); 
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		}
		else
		{
			//set animation when Activity In
			overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);		
			setContentView(R.layout.activity_settings);

			// Published so that code running outside this class, such as the export confirmation
			// dialog, can show fragments on this activity.
			Global.globleActivityContext = this;		
			// Must run before any broadcast arrives, because both receivers write to views bound
			// in initStatusBar.
			initStatusBar();
			initTMDBroadcastReceiver();
		}

	}	

	//========Settings Activity Data Initialize==========//
	public void setTheUIElements() 
	{
		// The whole body sits in one try, so a missing language key stops the filling at that
		// point and leaves every later label unset; the error is only logged.
		try 
		{			 
			//========ActionBar Initialize==========//
			actionBar = getActionBar();
			// The back arrow arrives in onOptionsItemSelected as android.R.id.home and finishes
			// the activity.
			actionBar.setDisplayHomeAsUpEnabled(true);//showing the back button in action bar
			actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_SETTINGS"));
			actionBar.setIcon(R.drawable.settings_actionbar_icon);

			//========TextView Var Initialize==========//
			txtAppVersionNumber = (TextView) findViewById(R.id.txtAppVersionNumber);
			txtLstSyncTime = (TextView)findViewById(R.id.txtLstSyncTime);
			txtTMDStatus = (TextView)findViewById(R.id.txtTMDStatus);
			txtTMDSmartBackStatus = (TextView)findViewById(R.id.txtTMDSmartBackStatus);

			txtOtherSettings= (TextView)findViewById(R.id.txtOtherSettings);
			txtSyncSettings= (TextView)findViewById(R.id.txtSyncSettings);
			txtSensorsandProbes= (TextView)findViewById(R.id.txtSensorsandProbes);
			txtAboutSureCheck= (TextView)findViewById(R.id.txtAboutSureCheck);
			txtLocaleSetting= (TextView)findViewById(R.id.txtLocaleSetting);
			txtUserName = (TextView) findViewById (R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById (R.id.txtHandheldDevice);
			txtLocation = (TextView) findViewById (R.id.txtLocation);
			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);

			txtTMDSmartBackSettings= (TextView)findViewById(R.id.txtTMDSmartBackSettings);
			txtTMDSmartBackSettings.setText(Global.currentLanguageOBJ.getString("LB_TMD_SMARTBACK_SETTINGS"));

			txtShowHACCPIcons = (TextView)findViewById(R.id.txtShowHACCPIcons);
			txtShowHACCPIcons.setText(Global.currentLanguageOBJ.getString("LB_SHOW_HACCP_ICON"));		

			//bind the settings page UI variables to the local variables
			txtAppVersionNumber.setText(Global.currentLanguageOBJ.getString("LB_VERSION")+" "+Global.appVersion);
			// Read from ClearEventLogTable on every resume, so the time shown is updated after a
			// sync done on another screen.
			txtLstSyncTime.setText(Global.currentLanguageOBJ.getString("LB_LAST_SUCCESSFUL_SYNC_AT")+" "+ClearEventLogTable.getLastSyncTime());		
			txtOtherSettings.setText(Global.currentLanguageOBJ.getString("LB_OTHER_SETTINGS"));
			txtSyncSettings.setText(Global.currentLanguageOBJ.getString("LB_SYNC_SETTINGS"));
			txtSensorsandProbes.setText(Global.currentLanguageOBJ.getString("LB_SENSORS_N_PROBES"));
			txtAboutSureCheck.setText(Global.currentLanguageOBJ.getString("LB_ABOUT_APP_SHORT_NAME"));	
			txtLocaleSetting.setText(Global.currentLanguageOBJ.getString("Locale_Setting"));	


			// Modes 2 to 5 map to probe, IR, RFID and barcode; any other value leaves the mode
			// text unchanged.
			switch (Global.defaultSensingMode) 
			{
			case 2:   
				txtTMDSmartBackStatus.setText(Global.currentLanguageOBJ.getString("LB_CURRENT_MODE")+": "+Global.currentLanguageOBJ.getString("LB_PROBE"));
				break;
			case 3:
				txtTMDSmartBackStatus.setText(Global.currentLanguageOBJ.getString("LB_CURRENT_MODE")+": "+Global.currentLanguageOBJ.getString("LB_IR"));
				break;
			case 4:
				txtTMDSmartBackStatus.setText(Global.currentLanguageOBJ.getString("LB_CURRENT_MODE")+": "+Global.currentLanguageOBJ.getString("LB_RFID"));

				break;
			case 5:
				txtTMDSmartBackStatus.setText(Global.currentLanguageOBJ.getString("LB_CURRENT_MODE")+": "+Global.currentLanguageOBJ.getString("LB_BARCODE"));

				break;
			}

			// When connected, a battery request is broadcast; its
			// PAR_ACTION_SET_PARTMD_BATTERY_STATE reply is handled by TMDBroadcastReceiver, which
			// overwrites this text with the battery level.
			if(Global.isTMDConnected)
			{
				txtTMDStatus.setText(Global.currentLanguageOBJ.getString("LB_TMD_CONNECTED"));
				Intent intentTMDStatus = new Intent();
				intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");		
				sendBroadcast(intentTMDStatus);
			}
			else
			{
				txtTMDStatus.setText(Global.currentLanguageOBJ.getString("LB_TMD_DISCONNECTED"));
			}

			txtSetShowHACCPIcons = (TextView)findViewById(R.id.txtSetShowHACCPIcons);
			// A flag of 0 is shown as Yes and any other value as No; TogglesShowHACCPIcons uses
			// the same mapping.
			if(Global.isShowHACCPIcons == 0)
			{
				txtSetShowHACCPIcons.setText(Global.currentLanguageOBJ.getString("LB_YES"));
			}
			else
			{
				txtSetShowHACCPIcons.setText(Global.currentLanguageOBJ.getString("LB_NO"));
			}	
		} 
		catch (Exception e) 
		{ PAREnumerations.log("d", "Exception ", "Exception : "+e); }

	}

	//========Create menu===============//
	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		this.menu = menu;
		// The inflated menu holds menu_SmartBack, whose visibility is decided later in
		// setSmartBackMenu.
		getMenuInflater().inflate(R.menu.activity_login_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Stays true for the items handled here; any other item takes the result of the
		// superclass.
		boolean retVal = true;

		switch (item.getItemId()) 
		{
		case android.R.id.home:
			finish();
			break;
			
		case R.id.menu_SmartBack:
			Intent intent = new Intent(SettingsActivity.this, StandAloneSmartBackActivity.class);
			startActivity(intent);
			break;

		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		
		return retVal;
	}

	/**
	 * Shows the SmartBack menu item and settings row and hides the HACCP row when
	 * Global.isSmartBack is set, or the reverse when it is not. Nothing happens unless this screen
	 * is on top. A worker thread waits 100 ms and then posts the UI change to the main thread; if
	 * the menu is still null at that point the method calls itself again, so it polls about every
	 * 100 ms until the menu exists or another activity is on top.
	 */
	private void setSmartBackMenu()
	{
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		// Asks for a single running task; its topActivity is the activity currently showing.
		ComponentName componentInfo = (am.getRunningTasks(1).get(0)).topActivity;

		if ((activityPath).equalsIgnoreCase(componentInfo.getClassName())) 
		{
			//========Creating sub Thread==========//
			final Handler handler = new Handler();
			Runnable UpdateTrainingHistory = new Runnable() 
			{				
				@Override public void run() 
				{
					//Taking wait time 100 ms
					try 
					{	Thread.sleep(100);	} 
					catch (InterruptedException e) 
					{	PAREnumerations.log("d", "InterruptedException", ""+e); }

					handler.post(new Runnable() 
					{						
						@Override public void run() 
						{
							if(menu != null)
							{
								MenuItem itemDown = menu.findItem(R.id.menu_SmartBack);
								RelativeLayout TMDSmartBackSettingslayout = (RelativeLayout)findViewById(R.id.layoutTMDSmartBackSettings);
								RelativeLayout  ShowHACCPlayout  = (RelativeLayout)findViewById(R.id.layoutShowHACCPIcons);
								
								if(Global.isSmartBack)
								{
									itemDown.setVisible(true);	
									TMDSmartBackSettingslayout.setVisibility(View.VISIBLE);
									ShowHACCPlayout.setVisibility(View.GONE);
								}
								else
								{
									itemDown.setVisible(false);
									TMDSmartBackSettingslayout.setVisibility(View.GONE);
									ShowHACCPlayout.setVisibility(View.VISIBLE);
								}
							}
							else
							{ setSmartBackMenu(); }// menu not created yet, try again
						}
					});
				}
			};
			new Thread(UpdateTrainingHistory).start();//start Thread
		}
	}
	//========initStatusBar=========//
	public void initStatusBar()
	{
		///////Toast Layout////
		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon= (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable= (TextView) findViewById(R.id.txtToastLable);
		// This activity is the animation listener, so onAnimationEnd hides the toast once the fade
		// has played.
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.toast_animation);
		animFadein.setAnimationListener(SettingsActivity.this);
		///////Toast Layout////	

		///////Status Bar Layout////	
		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus= (ImageView) findViewById(R.id.imgServerStatus);
		// Network broadcasts handled by StatusBarReceiver later change this icon.
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		// Starts from the stored TMD state and is replaced by the battery icon below when one is
		// known.
		imgTMDStatus.setBackgroundResource(Global.tmdState);

		// A connected TMD whose battery drawable is still the disconnected one has no known
		// battery state yet, so the next branch asks for it instead.
		if(Global.isTMDConnected && Global.tmdBatteryState != R.drawable.tmd_disconnected)
		{
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		}
		else if(Global.isTMDConnected)
		{
			Intent intentTMDStatus = new Intent();
			intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");		
			sendBroadcast(intentTMDStatus);
		}	

		// start Status Bar Receiver
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		statusBarReceiver = new StatusBarReceiver();
		// Registered through PAREnumerations.registerAppReceiver and unregistered in onDestroy.
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);		
	}

	//========show CheckList Alert=========//
	public void showCheckListAlert(int notificationID , int checkListInsatnceID)//show Check List Alert = > notificationID
	{
		ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		@SuppressWarnings("deprecation") ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;

		// When another activity is on top the notification gets no dialog here.
		if (activityPath.equalsIgnoreCase(componentInfo.getClassName())) 
		{
			final DialogAlertNotification dlg = new DialogAlertNotification(SettingsActivity.this, SettingsActivity.this,notificationID,checkListInsatnceID);
			// Kept in dlgList so that onDestroy can dismiss it if it is still open.
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}

	//========initTMDBroadcastReceiver=========//
	/**
	 * Method for initTMDBroadcastReceiver
	 */
	public void initTMDBroadcastReceiver()
	{   		 
		IntentFilter responseReceiver = new IntentFilter();
		// Only the battery reply action is listened for; the request is sent with
		// PAR_ACTION_GET_PARTMD_BATTERY_STATE elsewhere in this class.
		responseReceiver.addAction("PAR_ACTION_SET_PARTMD_BATTERY_STATE");
		tmdCommunicationReceiver = new TMDBroadcastReceiver();
		PAREnumerations.registerAppReceiver(this, tmdCommunicationReceiver, responseReceiver);
	}

	//========onObjectClick=========//
	public void onObjectClick(View view)
	{
		// Each row opens its own screen with FLAG_ACTIVITY_CLEAR_TOP, so an instance of that
		// screen already in the task is brought forward and the activities above it are cleared.
		switch (view.getId()) 
		{
		case R.id.btnBack://If Back button click 
			finish();
			break;

		case R.id.layoutAboutSureCheck://If Jump Aboutsurecheck
			Intent intent = new Intent(SettingsActivity.this,AboutSureCheckActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.layoutSyncSettings://If Jump SyncSettings
			Intent intent2 = new Intent(SettingsActivity.this,SyncSettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			break;

		case R.id.layoutSensorProbe:
			Intent intent3 = new Intent(SettingsActivity.this,SensorsAndProbesActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent3);
			break;

		case R.id.layoutLocaleSetting://If Jump LocaleSettings 
			Intent Locale = new Intent(SettingsActivity.this, LocaleSettings.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(Locale);
			break;	

		case R.id.layoutTMDSmartBackSettings://If Jump TMDSmartBackSettings	
			Intent TMDSmartBackSettings = new Intent(SettingsActivity.this, TMDSmartBackSettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(TMDSmartBackSettings);
			break;	

			// Unlike the other rows, this one changes the setting in place and opens no screen.
			case R.id.layoutShowHACCPIcons://Toggle Show HACCP Icons	
	
				TogglesShowHACCPIcons();
				break;				
	
			case R.id.layoutOtherSettings://If Jump Others 
				Intent o = new Intent(SettingsActivity.this, OtherSettings.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(o);
				break;										

		default:PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
		break;
		}
	}

	/**
	 * Flips Global.isShowHACCPIcons between 0 and 1, updates the label, and saves the flag as a
	 * string, for example "1", under IsShowHACCPIcons in the PAR_Device_UUID_FILE preferences.
	 */
	private void TogglesShowHACCPIcons() 
	{
		try 
		{
			if(Global.isShowHACCPIcons == 0)
			{
				// The flag is set before the label lookup, so even if getString throws, the new
				// value is still the one saved below.
				Global.isShowHACCPIcons = 1;
				txtSetShowHACCPIcons.setText(Global.currentLanguageOBJ.getString("LB_NO"));
			}
			else
			{
				Global.isShowHACCPIcons = 0;
				txtSetShowHACCPIcons.setText(Global.currentLanguageOBJ.getString("LB_YES"));
			}
		} catch (JSONException e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		SharedPreferences prefs = getSharedPreferences("PAR_Device_UUID_FILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("IsShowHACCPIcons", ""+Global.isShowHACCPIcons);
		// apply writes to disk in the background without blocking the click.
		editor.apply();
	}
	
	@Override protected void onPause() 
	{
		super.onPause();
		// Plays the hold and push-out-to-bottom transition as this screen leaves.
		overridePendingTransition(R.anim.hold,R.anim.push_out_to_bottom);		
	}

	@Override protected void onResume() 
	{
		super.onResume();
		
		
		// When Global.gotoLogin is set, the screen sends the user to LoginActivity and finishes
		// instead of refreshing.
		if(Global.gotoLogin)
		{
			Intent intent = new Intent(getApplicationContext(),LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 	
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
		else
		{
			// Set again on each resume so it points here whenever this screen becomes active
			// again.
			Global.globleActivityContext = SettingsActivity.this;	
			setTheUIElements();
			setSmartBackMenu();
		}
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();

		// Dismisses the alerts opened by showCheckListAlert.
		PARDuplications.dissmissAllDialogs(dlgList);

		try
		{
			// The null checks cover the LoadingActivity route in onCreate, where no receiver was
			// registered.
			if (null != statusBarReceiver)
			{ unregisterReceiver(statusBarReceiver); }	

			if (null != tmdCommunicationReceiver)
			{
				unregisterReceiver(tmdCommunicationReceiver);
				tmdCommunicationReceiver = null;				
			}
		}
		catch(IllegalArgumentException e){ PAREnumerations.log("I", activityPath, "IllegalArgumentException"+e);}	
	}

	//========onFooterItemClick=========//
	public void onFooterItemClick(View v)
	{	
		// Footer rows show the user, handheld or location name in the toast, each with its own
		// icon.
		switch (v.getId()) 
		{
		case R.id.layoutUserName:		 showToast(R.drawable.icon_user,Global.userName);break;
		case R.id.layoutHandheldName:	 showToast(R.drawable.icon_handheld,Global.handHeald);break;	
		case R.id.layoutLocationName:	 showToast(R.drawable.icon_location,""+Global.locationname);break;	
		default:PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");		break;
		}
	}

	//========showToast=========//
	public void showToast(int imgID,String toastMSG)// Call for Show Toast => imgID=>Icon , toastMSG => MSG
	{
		ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		@SuppressWarnings("deprecation") ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;

		// The toast is shown only when this screen is on top, so broadcasts received in the
		// background show nothing.
		if (activityPath.equalsIgnoreCase(componentInfo.getClassName())) 
		{ 	
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			// The toast layout becomes visible here and is hidden again by onAnimationEnd.
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	/**
	 * An inner class, so it writes straight to this activity's views and calls showToast and
	 * showCheckListAlert.
	 */
	public class StatusBarReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();

			// The probe dialog is shown only when this screen is on top.
			if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action))
			{
				ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);
				@SuppressWarnings("deprecation") 
				ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;		

				if (activityPath.equalsIgnoreCase(componentInfo.getClassName()))
				{
					SmartBackShowProbeDialog.showDialogNotification();
				}
			}
			else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)) 
			{		
				// Each extra is turned into text and parsed; a missing extra becomes "null", and
				// parseInt rejects that with NumberFormatException, which this branch does not
				// catch.
				int ID = Integer.parseInt(intent.getSerializableExtra("ID")+"");// get from intent notificationID	
				int checkListInsatnceID = Integer.parseInt(intent.getSerializableExtra("checkListInsatnceID")+"");
				showCheckListAlert(ID,checkListInsatnceID);
			}	
			else if("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action) || "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action)) 
			{
				// The same drawable id is used for the status bar icon and the toast icon.
				int iConID = Integer.parseInt(intent.getSerializableExtra("KEY_CONNECTIVITY_ICON")+"");// get from intent iconRescId	
				String networkConnectivityMessage  = intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE")+"";
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID,networkConnectivityMessage);	
			}
			else if ("PAR_ACTION_PARTMD_STATUS".equals(action))
			{
				// Parse failures and missing language keys in this branch are logged and stop the
				// rest of the update.
				try
				{
					int tmdstate = Integer.parseInt(intent.getSerializableExtra("status_symbol_id")+"");
					imgTMDStatus.setBackgroundResource(tmdstate);
					int tmdState = Integer.parseInt(intent.getSerializableExtra("status_symbol_id")+"");
					String tmdStateMessage = intent.getSerializableExtra("status_message")+"";
					int tmdStateMessageFlag = Integer.parseInt(intent.getSerializableExtra("status_message_show_flag")+"");
					imgTMDStatus.setBackgroundResource(tmdState);
					// A flag of 1 also shows the message as a toast; any other value only changes
					// the icon.
					if(tmdStateMessageFlag ==1)
					{showToast(tmdState,tmdStateMessage);}

					// A status change while connected sends a new battery request, so the TMD text
					// gains the battery level again once the reply arrives.
					if(Global.isTMDConnected)
					{
						txtTMDStatus.setText(Global.currentLanguageOBJ.getString("LB_TMD_CONNECTED"));
						Intent intentTMDStatus = new Intent();
						intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");		
						sendBroadcast(intentTMDStatus);
					}
					else
					{
						txtTMDStatus.setText(Global.currentLanguageOBJ.getString("LB_TMD_DISCONNECTED"));
					}
				}
				catch(Exception e)
				{ PAREnumerations.log("d", "Exception ", "Exception : "+e); }
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) 
	{
		// Runs when the fade animation ends and hides the toast layout until the next showToast.
		customToastLayoutId.setVisibility(View.GONE);		
	}

	@Override	public void onAnimationRepeat(Animation animation) {	}
	@Override	public void onAnimationStart(Animation animation) { }	

	/**
	 * Handles the battery reply that is requested from setTheUIElements, initStatusBar and
	 * StatusBarReceiver.
	 */
	public class TMDBroadcastReceiver extends BroadcastReceiver
	{		
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();

			// Any exception here, such as a missing extra, is dropped without logging, and the
			// text and icon keep whatever was set before the failure.
			try
			{
				if ("PAR_ACTION_SET_PARTMD_BATTERY_STATE".equals(action))
				{
					// Builds the text from the connected label, ", ", the battery label, a space
					// and the batteryLevel extra.
					txtTMDStatus.setText(Global.currentLanguageOBJ.getString("LB_TMD_CONNECTED")+", "+Global.currentLanguageOBJ.getString("LB_BATTERY")+" "+intent.getSerializableExtra("batteryLevel"));
					imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
					int tmdState = Integer.parseInt(intent.getSerializableExtra("status_symbol_id")+"");
					String tmdStateMessage = intent.getSerializableExtra("status_message")+"";
					int tmdStateMessageFlag = Integer.parseInt(intent.getSerializableExtra("status_message_show_flag")+"");
					// Replaces the stored battery icon set a few lines above with the icon id sent
					// in the reply.
					imgTMDStatus.setBackgroundResource(tmdState);
					if(tmdStateMessageFlag ==1)
					{showToast(tmdState,tmdStateMessage);}						
				}
			}catch(Exception e){

			}
		}
	}
}
