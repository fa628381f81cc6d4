/*
 * Drives the screen where one observation is entered for the current check item, and wires its
 * tabs, menu and side devices to the rest of the app through shared Global state and named
 * broadcasts. onCreate builds the action-bar tabs from the launch intent, starts a time-spent
 * counter, registers StatusBarReceiver and picks a barcode source: an intent-based scanner
 * receiver or a ScanManager imager. Barcodes from the intent scanner, the imager or the camera
 * scan activity are all forwarded as one PAR_BARCODE_FOR_WEIGHT_TYPE_ACTION broadcast. The menu OK
 * item either saves note and images for a summary or hands the typed value to
 * ObservationWeightTypeObsTabFragment. onDestroy unregisters receivers, closes the imager and
 * saves the elapsed hours, minutes and seconds to CheckItemInstancesTable.
 */
package com.garsatec.surecheck;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatec.surecheck.checklistdetails.CheckItemSummarizationObsTabFragment;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.ObservationImagesTable;
import com.garsatec.surecheck.dbtables.ObservationInfo;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.dbtables.multilingual.PolicyCultureTable;
import com.garsatec.surecheck.pictureTab.ObservationImageTab;
import com.garsatec.surecheck.productlookup.ProductLookUpAtCheckImagerScannerActivity;
import com.garsatec.surecheck.sensorback.SmartBackMessageDialog;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;
import com.fenrozo.epx.scanning.api.ScanException;
import com.fenrozo.epx.scanning.api.ScanManager;
import com.fenrozo.epx.scanning.api.ScanStatus;
import com.fenrozo.epx.scanning.api.ScannerInfo;
import com.fenrozo.epx.scanning.api.Symbology;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;

@SuppressWarnings("deprecation")
public class ObservationWeightTypeActivity extends FragmentActivity implements Animation.AnimationListener{
	static IntentFilter filter;
	/**
	 * Static, so it is shared by every instance and outlives this one. onCreate reloads it.
	 * onBackPressAction compares it with the stored note, and it is written by updateNote,
	 * updateNoteInLastObservation and recordObservation.
	 */
	public static String noteText="";
	/**
	 * Static handle to the most recently created instance, assigned in onCreate after the relaunch
	 * check passes.
	 */
	public static ObservationWeightTypeActivity ownObj;
	/**
	 * Collects every alert dialog opened by showCheckListAlert so that onDestroy can dismiss them
	 * all.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	/**
	 * Static receiver slot. unregisterReceivers unregisters it and sets it to null whenever it is
	 * non-null.
	 */
	public static BroadcastReceiver observationChkPointBroadcastReceiver;
	private BroadcastReceiver statusBarReceiver;
	private TextView txtUserName, txtHandheldDevice, txtLocation;
	public static  BroadcastReceiver smartBackBarCodeReceiver;
	public static IntentFilter observationTabIntentFilter;
	/**
	 * Fully qualified name of this class. It is compared with the top activity of the running task
	 * so broadcasts, toasts and dialogs act only while this screen is in front.
	 */
	private final String activityPath="com.garsatec.surecheck.ObservationWeightTypeActivity";
	/**
	 * Replaced by a fresh Timer on each setTheTimer call. It is cancelled on screen-off and in
	 * onDestroy.
	 */
	private Timer trackTime;
	/**
	 * Elapsed time counters. The Timer thread and the UI thread both touch them, so every access
	 * synchronizes on this activity.
	 */
	private int seconds,minutes,hours;
	private ImageView imgServerStatus, imgTMDStatus;

	/**
	 * Reset to 1 in onCreate. It is passed as the sensor argument when the OK item hands a typed
	 * value to the observation fragment.
	 */
	public static int smartBackLastObservedSensor;
	private LinearLayout customToastLayoutId;
	private ImageView imgToastIcon;
	private TextView txtToastLable;
	private Animation animFadein;
	/**
	 * The launch intent, captured in onCreate after the relaunch check. It stays null if that
	 * check sent the user back to LoadingActivity, and onDestroy tests for exactly that.
	 */
	private Intent intentPassedValue;
	/**
	 * Set only in onCreateOptionsMenu. setSmartBackMenu keeps retrying until it is non-null.
	 */
	private Menu menu;
	/**
	 * Static flag. While it is true, the back action, SmartBack and NPA menu items do nothing.
	 */
	public static boolean isScaning=false;
	/**
	 * Becomes true when OBSERVATION_IMAGE_UPDATED arrives. setCheckIcon needs it, together with
	 * typed text or summary mode, to show the OK menu item.
	 */
	boolean showCheckOKButton = false;
	/**
	 * Marks that images changed during this visit. onDestroy then calls updateObservedRecordToNO
	 * for the observation passed in the intent.
	 */
	private boolean isImageDataUpdated = false;
	@Override
	public void onUserInteraction() 
	{
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction(); 
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}
	/**
	 * Starts counting time spent from zero, one tick per second after an initial one-second delay.
	 * It runs at creation and on each screen-on. The count before a screen-off has already been
	 * saved by then, so the restart does not lose it.
	 */
	public void setTheTimer() 
	{
		trackTime = new Timer();
		// The counters are reset under the same lock that UpdateTimeTask and the save paths use.
		synchronized (ObservationWeightTypeActivity.this) {
			seconds = 0;
			minutes = 0;
			hours = 0;
		}
		trackTime.schedule(new UpdateTimeTask(), 1000, 1000);
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The steps inside the outer try depend on Global state and intent extras. Any exception
		// there is swallowed, but the TMD connection and scanner setup after the try still run.
		super.onCreate(savedInstanceState);
		try
		{
			// A null Global.isAppKillByOS means the app's globals were lost, for example after the
			// OS killed the process. The screen restarts from LoadingActivity and finishes before
			// touching any other state.
			if(Global.isAppKillByOS==null){
				Intent reLaunchMain = new Intent(this, LoadingActivity.class);
				reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(reLaunchMain);
				this.finish();
				return;
			}
			ownObj = this;
			PAREnumerations.log("e", activityPath, "com.garsatec.surecheck.ObservationWeightTypeActivity");
			// Each new observation screen starts with sensor value 1 and with NFC scanning marked
			// as not running.
			smartBackLastObservedSensor = 1;
			PAREnumerations.isNFCscanningRunning=false;
			// Registering this instance in Global lets other classes reach it, and lets dialogs
			// use its fragment manager. onResume repeats the assignment.
			Global.observationActivity=this;
			Global.globleActivityContext=this;

			overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
			intentPassedValue = getIntent();
			setContentView(R.layout.activity_observation);
			/** Setup Action bar Start**/
			final ActionBar actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			// Tabs mode is required because every section of this screen is an action-bar tab
			// driven by TabListener.
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);


			txtUserName = (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation = (TextView) findViewById(R.id.txtLocation);
			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);

			// Tab order is fixed: observation or summary first, then notes, then policy and
			// picture when their conditions hold. The first tab added is selected, which creates
			// its fragment.
			ActionBar.Tab tab;
			tab = actionBar.newTab();
			tab.setIcon(R.drawable.observation_btn_actionbar_icon);
			try
			{
				// The SHOW_OBSERVATION_SUMMARY_SCREEN extra switches the first tab to the
				// read-only summary fragment and also changes the menu, the OK-item rule and the
				// OK action.
				if(intentPassedValue.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN"))
				{
					noteText = ObservationTable.getObservedItemNoteFromObservationTable(""+Global.checkItemInstanceID);
					tab.setIcon(R.drawable.observation_btn_actionbar_icon);
					TabListener<CheckItemSummarizationObsTabFragment> tl = new TabListener<CheckItemSummarizationObsTabFragment>(this, "",CheckItemSummarizationObsTabFragment.class);
					tab.setTabListener(tl);
					actionBar.addTab(tab);
				}
				else
				{
					// With image notes enabled ("1"), the note starts empty. Otherwise it is
					// loaded from the last observation of this check item instance.
					noteText = (""+Global.imageNotesEnabled).equals("1")?"":ObservationTable.getObservedItemNoteFromObservationTable(""+Global.checkItemInstanceID);
					TabListener<ObservationWeightTypeObsTabFragment> tl = new TabListener<ObservationWeightTypeObsTabFragment>(this, "",ObservationWeightTypeObsTabFragment.class);
					tab.setTabListener(tl);
					actionBar.addTab(tab);
				}


				tab = actionBar.newTab();
				tab.setIcon(R.drawable.notes_btn_actionbar_icon);
				TabListener<ObservationWeightTypeNoteTabFragment> t2 = new TabListener<ObservationWeightTypeNoteTabFragment>(this, "",ObservationWeightTypeNoteTabFragment.class);
				tab.setTabListener(t2);
				actionBar.addTab(tab);

				// The policy ID is stored globally as a string. A missing extra becomes the text
				// "null".
				Global.policyID = ""+intentPassedValue.getSerializableExtra("policyID");
				String policyDescription=PolicyCultureTable.getDescriptionFromPolicyCultureTableViaID(""+ intentPassedValue.getSerializableExtra("policyID"));
				// The policy tab is added only when the policy has a non-blank description in the
				// current culture.
				if(!policyDescription.toString().trim().isEmpty()){
					tab = actionBar.newTab();
					tab.setIcon(R.drawable.policy_btn_actionbar_icon);
					TabListener<ObservationActivityPolicyTabFragment> t3 = new TabListener<ObservationActivityPolicyTabFragment>(this, "",ObservationActivityPolicyTabFragment.class);
					tab.setTabListener(t3);
					actionBar.addTab(tab);
				}

				if((""+Global.imageNotesEnabled).equals("1"))
				{
					tab = actionBar.newTab();
					tab.setIcon(R.drawable.picture_actionbar_icon);
					TabListener<ObservationImageTab> t4 = new TabListener<ObservationImageTab>(this, "",ObservationImageTab.class);
					tab.setTabListener(t4);
					actionBar.addTab(tab);
				}
			}
			catch (Exception e) 
			{
				System.out.print(e);
				PAREnumerations.log("e", "", ""+e);
			}
			initStatusBar();
			setTheTimer();

			// The title comes from the extra spelled "titel", so a sender must use that exact key.
			actionBar.setTitle(""+intentPassedValue.getSerializableExtra("titel"));
			/*Logic to define unit type Start*/
			String s=""+intentPassedValue.getSerializableExtra("type");
			// A non-numeric type throws here. The outer catch then skips the icon choice and the
			// tab-embedding tweak.
			observationType = Integer.parseInt(s);
			// Each recognised type code gets its own action-bar icon. Any other code keeps the
			// default icon.
			if(s.equals("5"))
			{
				actionBar.setIcon(R.drawable.weight_type_actionbar_icon);
			}
			else if(s.equals("4"))
			{
				actionBar.setIcon(R.drawable.count_type_actionbar_icon);
			}
			else if(s.equals("3"))
			{
				actionBar.setIcon(R.drawable.temperature_type_actionbar_icon);
			}
			else if(s.equals("6"))
			{
				actionBar.setIcon(R.drawable.length_type_actionbar_icon);
			}
			/*Logic to define unit type End*/

			@SuppressWarnings("rawtypes")
			Class c = actionBar.getClass();
			// Calls the hidden setHasEmbeddedTabs(false) through reflection, so tabs show as a
			// separate row instead of being packed into the action bar. If the method is absent,
			// the error is only logged.
			try {
				@SuppressWarnings("unchecked")
				Method m = c.getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
				m.setAccessible(true);
				m.invoke(actionBar, false);
			} catch (Exception e) {
				System.out.print(e);
				PAREnumerations.log("e", "", ""+e);
			}

		}catch(Exception e){}
		// Runs even when the try above failed, so the TMD connect or mode request is always
		// attempted.
		connectToTheTMD();
		// When weight-check scanning is on, the intent-based scanner receiver is preferred. The
		// ScanManager imager is set up only when that scanner is absent and the Global flag says
		// the imager is connected.
		if(Global.weightCheckScanningEnabled == 1)
		{
			if (Global.isDatawedgeInstalled) 
			{
				registerMC40BroadcastReceiver();
			}
			else if (Global.isSymbolPLConnected) 
			{
				setupSmartBackImager();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// The extra is converted to a string, so a missing isNPA becomes "null" and does not match
		// "1".
		String flag = ""+intentPassedValue.getSerializableExtra("isNPA");
		int allowOffTheFloor=CheckItemInstancesTable.checkIsOffTheFloor(Global.checkItemInstanceID);
		boolean isNoSummeryscreen;
		if(intentPassedValue.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN"))
		{
			isNoSummeryscreen=false;
		}
		else
		{
			isNoSummeryscreen=true;
		}
		if(("1".equals(flag)) && isNoSummeryscreen)
		{
			this.menu = menu;
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.no_product_available_menu, menu);
			return super.onCreateOptionsMenu(menu);
		} 
		else if(Global.isPDAadmin ==1 && allowOffTheFloor == 1 && isNoSummeryscreen)
		{
			this.menu = menu;
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.no_product_available_menu, menu);
			return super.onCreateOptionsMenu(menu);
		}
		else
		{
			this.menu = menu;
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.activity_login_menu, menu);
			return super.onCreateOptionsMenu(menu);
		}

	}

	/**
	 * If the stored note differs from noteText, the unsaved-data dialog is shown instead of
	 * leaving. Otherwise the screen closes at once.
	 */
	private void onBackPressAction() {	
		if(ObservationTable.checkForNoteNotSaveWarning(Global.checkItemInstanceID,noteText))
		{
			showUnsavedDataWarning();

		}
		else 
		{
			onBackPressActionActivityFinish();
		}
	}
	@Override
	public void onBackPressed() {
		onBackPressAction();
	}
	private void onBackPressActionActivityFinish() {
		// This static flag is set for RFIDTagActivity before this screen leaves.
		RFIDTagActivity.isDoNothingHere=true;
		// While a scan is running, the back action is dropped entirely rather than deferred.
		if (!isScaning) 
		{
			super.onBackPressed();
		}
	} 
	private void setCheckIcon() 
	{
		String editboxTxt = "";
		// If the observation fragment or its field does not exist yet, the exception is ignored
		// and the text counts as empty.
		try {
			editboxTxt = ObservationWeightTypeObsTabFragment.obsTabFragmentOwnObj.edtTxtObservedValue.getText().toString();
		} catch (Exception e) {

		}
		if(showCheckOKButton && ( !editboxTxt.isEmpty() || intentPassedValue.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN") ) ) 
		{
			menu.findItem(R.id.menu_select_corrective_action).setVisible(true);
		}
		else 
		{
			menu.findItem(R.id.menu_select_corrective_action).setVisible(false);
		}
	}
	private void onOKButtonSelection()
	{
		if(intentPassedValue.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN"))
		{
			PARDuplications.playSound(1);
			// Defaults to 0 when the launch intent carries no observationID.
			int observationID = intentPassedValue.getIntExtra("observationID", 0);
			if((Global.imageNotesEnabled+"").equals("1")){
				// Relinks the observation images to this observation ID. This happens only when
				// image notes are enabled.
				ObservationImagesTable.updateAllObesrvationID(observationID);
			}
			ObservationTable.updateNote(observationID, noteText);
			onBackPressAction();
		}
		else
		{
			ObservationWeightTypeObsTabFragment.obsTabFragmentOwnObj.recordObservation(ObservationWeightTypeObsTabFragment.obsTabFragmentOwnObj.edtTxtObservedValue.getText().toString().trim(), 0, smartBackLastObservedSensor);
		}
	}

	private void showUnsavedDataWarning() 
	{

		try 
		{
			SmartBackMessageDialog showUnsavedDataWarningDialog=new SmartBackMessageDialog();
			Bundle clearDialogBundle = new Bundle();
			clearDialogBundle.putSerializable("DialogTitle",""+intentPassedValue.getSerializableExtra("titel"));
			clearDialogBundle.putSerializable("DialogsIcon",""+intentPassedValue.getSerializableExtra("type"));
			clearDialogBundle.putSerializable("DialogMessage","There is unsaved data");
			// The positive label is the LB_OK language entry plus " Save". If the key is missing,
			// getString throws, the trace is printed and no dialog appears.
			clearDialogBundle.putSerializable("TextPositiveButton",""+Global.currentLanguageOBJ.getString("LB_OK") +" Save");
			clearDialogBundle.putSerializable("TextNegativeButton","Ignore");
			showUnsavedDataWarningDialog.setArguments(clearDialogBundle);  
			// Uses the fragment manager of Global.globleActivityContext, which onCreate and
			// onResume point at this activity.
			showUnsavedDataWarningDialog.show(Global.globleActivityContext.getSupportFragmentManager(), null);
		} catch (JSONException e) {
			e.printStackTrace();

		}

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean flag = true;
		switch (item.getItemId()) 
		{
		case android.R.id.home:
			// The home/up arrow follows the same unsaved-note check as the hardware back key.
			onBackPressAction();
			break;
		case R.id.menu_SmartBack:
			if (!isScaning) 
			{
				Intent intent = new Intent(ObservationWeightTypeActivity.this, StandAloneSmartBackActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.menu_select_corrective_action:
			onOKButtonSelection();
			break;
		case R.id.menu_npa:
			if (!isScaning) 
			{
				// Builds a placeholder NPA observation in Global.recordedObservation before
				// NoProductAvailableActivity starts, so that screen has a record to work with.
				recordObservation("");
				Intent intent = new Intent(ObservationWeightTypeActivity.this, NoProductAvailableActivity.class);
				// A pick-list item confirmed with a scanned card is always marked not identified
				// ("0"). Otherwise the fragment's current identification flag is forwarded.
				if (intentPassedValue.getSerializableExtra("isItComeFromPickList").toString().equalsIgnoreCase("1") && intentPassedValue.hasExtra("isPickListConfirmedWithScannedCard")) 
				{
					PAREnumerations.log("d","","isItComeFromPickList :: NO_RFID :: PickListConfirmedWithScannedCard");
					intent.putExtra("flagForIsIdentified", "0");
				}
				else
				{
					intent.putExtra("flagForIsIdentified", ""+ObservationWeightTypeObsTabFragment.flagForIsIdentified);
				}
				// Each extra is forwarded as a string, so a missing source extra arrives as
				// "null".
				intent.putExtra("isItComeFromPickList",""+intentPassedValue.getSerializableExtra("isItComeFromPickList"));
				intent.putExtra("isNPA",""+intentPassedValue.getSerializableExtra("isNPA"));
				intent.putExtra("type",""+intentPassedValue.getSerializableExtra("type"));
				intent.putExtra("msg",""+intentPassedValue.getSerializableExtra("msg"));
				intent.putExtra("policyID",""+intentPassedValue.getSerializableExtra("policyID"));
				intent.putExtra("RFIDStatus",""+intentPassedValue.getSerializableExtra("RFIDStatus"));
				intent.putExtra("measurementUnitID",""+intentPassedValue.getSerializableExtra("measurementUnitID"));
				intent.putExtra("pickListItemID",""+intentPassedValue.getSerializableExtra("pickListItemID"));
				intent.putExtra("observedValue",""+intentPassedValue.getSerializableExtra("observedValue"));
				startActivity(intent);
			}
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}
	/**
	 * Numeric observation type parsed in onCreate. tmdModenum reads it to choose the temperature
	 * unit, and it stays 0 if parsing failed.
	 */
	int observationType;
	void setSmartBackMenu() 
	{	
		String activityName =((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName();
		if (activityPath.equalsIgnoreCase(activityName)) 
		{
			final Handler handler = new Handler();
			new Thread(new Runnable() {
				@Override
				public void run() { 
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						PAREnumerations.log("d", "InterruptedException", ""+e);
					}
					handler.post(new Runnable() 
					{
						@Override
						public void run() 
						{
							if (menu != null) 
							{
								MenuItem itemDown = menu.findItem(R.id.menu_SmartBack);
								if (Global.isSmartBack) {
									itemDown.setVisible(true);
								} else {
									itemDown.setVisible(false);
								}
								setCheckIcon();

							} else {
								setSmartBackMenu();
							}

						}
					});

				}
			}).start();
		}
	}  
	public void recordObservation(String observedValue)
	{
		ObservationInfo observedRecord = new ObservationInfo();
		// Twelve-hour time with an AM/PM marker. The US locale fixes the marker text whatever the
		// device language.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US);

		// Same pick-list rule as the NPA menu item: a card-confirmed pick-list item is recorded as
		// identified "false".
		if (intentPassedValue.getSerializableExtra("isItComeFromPickList").toString().equalsIgnoreCase("1") && intentPassedValue.hasExtra("isPickListConfirmedWithScannedCard")) 
		{
			PAREnumerations.log("d","","isItComeFromPickList :: NO_RFID :: PickListConfirmedWithScannedCard");
			observedRecord.setIdentified("false");
		}
		else
		{
			observedRecord.setIdentified(ObservationWeightTypeObsTabFragment.isIdentified);
		}

		// A missing or non-numeric type extra throws NumberFormatException here, and no record is
		// stored.
		observedRecord.setObservationType(Integer.valueOf(""+intentPassedValue.getSerializableExtra("type")));
		observedRecord.setObservationValue(null);
		observedRecord.setObervationTime(dateFormat.format(new Date()));
		observedRecord.setChoiceItems(null); 
		observedRecord.setChkListInstanceID(""+Global.checkListInstanceID );
		observedRecord.setIsDeleted("false");
		observedRecord.setChkListID(Global.checkListID); 
		observedRecord.setChkItemID(Global.checkItemID);
		observedRecord.setFollowUpTypeId(0);
		observedRecord.setObservationSourceId(1);
		observedRecord.setIsRecovery("No");
		// Whether this counts as a re-observation is looked up from earlier observations of the
		// same check item instance.
		observedRecord.setIsReobserved(ObservationTable.isRecordReobserved(""+Global.checkItemInstanceID));
		// Global.locationid must hold an integer string, or parseInt throws.
		observedRecord.setLocationID(Integer.parseInt(Global.locationid));
		observedRecord.setLogicalDevID("" + Global.configDevID);
		observedRecord.setMeasurementUnitID("0");
		observedRecord.setPickListItemID(""+intentPassedValue.getSerializableExtra("pickListItemID"));
		observedRecord.setNotes(noteText);
		observedRecord.setProbID(0);
		// The product code ID comes from a static string on the observation fragment and must
		// parse as an integer.
		observedRecord.setProductCodeID(Integer.valueOf(ObservationWeightTypeObsTabFragment.productCodeID));
		observedRecord.setUserID(Global.userID);
		observedRecord.setChkItemInstanceID(Global.checkItemInstanceID);
		observedRecord.setIsUploaded("No");
		// A random UUID gives each record its own private observation ID.
		observedRecord.setPrivobsid(""+ UUID.randomUUID());
		observedRecord.setActionID("");
		observedRecord.setIsManualObserved(0);
		observedRecord.setUsedSensor(1);
		observedRecord.setViolationConditionInstanceID(0);
		observedRecord.setActionID("");
		observedRecord.setNoProductAvailable(1);
		Global.recordedObservation = observedRecord;
	}

	//************************************************************* bluetooth Methods *************************************************************************
	public void connectToTheTMD() 
	{
		if (Global.isTMDEnabled) {
			// Mode 0 is Context.MODE_PRIVATE. Both keys return null when no device was ever
			// paired.
			SharedPreferences prefs = getSharedPreferences("PAR_Device_UUID_FILE", 0);
			String parTmdName = prefs.getString("PAR_TMD_NAME", null);
			String parTMDmacAddesss = prefs.getString("PAR_TMD_MAC_ADDRESS", null);
			if (parTMDmacAddesss != null && !Global.isTMDConnected) {

				Intent intentConnectToTMD = new Intent();
				intentConnectToTMD.setAction("PAR_ACTION_CONNECT_PARTMD");
				intentConnectToTMD.putExtra("PAR_TMD_NAME",parTmdName);
				intentConnectToTMD.putExtra("PAR_TMD_MAC_ADDRESS",parTMDmacAddesss);
				sendBroadcast(intentConnectToTMD);
			}
			else
			{
				setTMDMode();
			}
		}
	}

	public void setTMDMode()
	{
		String rfidType=""+intentPassedValue.getSerializableExtra("RFIDStatus");
		String observationType=""+intentPassedValue.getSerializableExtra("type");
		boolean flag = false;
		if(rfidType.equals("ASGN_RFID") || rfidType.equals("EMPTY_RFID") || rfidType.equals("MISSED_RFID")){
			flag = true;
		}
		// Looked up before the branches, although only the temperature branches use it.
		int tmdMode=CheckItemInstancesTable.getSensorID(Global.checkItemInstanceID);
		if(Global.isTMDConnected && observationType.equals("3"))
		{
			PAREnumerations.log("e", "1", "setTMDMode");
			tmdModenum(tmdMode);
		}
		else if(Global.isTMDConnected && flag){
			PAREnumerations.log("e", "2", "setTMDMode");
			tmdModenum(4);
		}
		else if(Global.isTMDConnected && observationType.equals("3"))
		{
			tmdModenum(tmdMode);
			PAREnumerations.log("e", "3", "setTMDMode");
		}
	}

	public void tmdModenum(int tmdMode) {
		// Broadcasts the TMD mode command for a mode number. Modes 1 and 2 both select probe mode,
		// 3 selects IR and 4 selects RFID. Any other number sends nothing.
		Intent intentSetTMDMOde = new Intent();
		// Stays -1 for non-temperature observations. For type 3 it is 0 with Fahrenheit and 1
		// otherwise, so a Celsius temperature check sends tempUnit "1".
		int tempUnit=-1;
		if(observationType==3){
			if(Global.isFahrenheit){
				tempUnit=0;
			} else{
				tempUnit=1;
			}
		}
		PAREnumerations.log("v","TEMPUNIT++++>",""+tempUnit);
		switch (tmdMode) {
		case 1:
			//Sensor Probe
			intentSetTMDMOde.setAction("PAR_ACTION_SET_PARTMD_PROBE_MODE");
			intentSetTMDMOde.putExtra("tempUnit",""+tempUnit);
			sendBroadcast(intentSetTMDMOde);
			break;
		case 2:
			//Sensor Probe
			intentSetTMDMOde.setAction("PAR_ACTION_SET_PARTMD_PROBE_MODE");
			intentSetTMDMOde.putExtra("tempUnit",""+tempUnit);
			sendBroadcast(intentSetTMDMOde);
			break;
		case 3:
			//IR
			intentSetTMDMOde.setAction("PAR_ACTION_SET_PARTMD_IR_MODE");
			intentSetTMDMOde.putExtra("tempUnit",""+tempUnit);
			sendBroadcast(intentSetTMDMOde);
			break;
		case 4:
			//RFID
			intentSetTMDMOde.setAction("PAR_ACTION_SET_PARTMD_RFID_MODE");
			intentSetTMDMOde.putExtra("tempUnit",""+tempUnit);
			sendBroadcast(intentSetTMDMOde);
			break;
		default:
			break;
		}
	}
	// initiate the  Status and Menu bar 
	public void initStatusBar() {
		// Binds the toast and status views and sets the status icons. It then registers
		// StatusBarReceiver for the actions below, and onDestroy unregisters it. Registering this
		// as the animation listener is what lets onAnimationEnd hide the toast.
		customToastLayoutId= (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon=(ImageView)findViewById(R.id.imgToastIcon);
		txtToastLable=(TextView)findViewById(R.id.txtToastLable);

		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.toast_animation);
		animFadein.setAnimationListener(this);
		// now initialize the status bar menu details
		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		// A known battery icon replaces the TMD state icon. If the battery icon still shows
		// disconnected while a TMD is connected, the state is requested, and
		// PAR_ACTION_SET_PARTMD_BATTERY_STATE later updates the icon.
		if (Global.isTMDConnected && Global.tmdBatteryState!= R.drawable.tmd_disconnected) {
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		} else if (Global.isTMDConnected) {
			Intent intentTMDStatus = new Intent();
			intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
			sendBroadcast(intentTMDStatus);
		}  
		// While a TMD is connected, the battery icon is applied whatever value it currently has.
		if(Global.isTMDConnected){
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		}

		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_ACTION_SET_PARTMD_BATTERY_STATE");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE"); 
		statusReceiverFilter.addAction("PAR_START_NFC_FOR_OBSERVATION_FROM_THREAD");
		statusReceiverFilter.addAction("SMARTBACK_IMAGER_WEIGHT_START_SCAN");
		statusReceiverFilter.addAction("SMARTBACK_IMAGER_WEIGHT_STOP_SCAN");
		statusReceiverFilter.addAction("DEVICE_BACK_CAMERA_START_SCAN");
		statusReceiverFilter.addAction("PAR_POSITIVE_BUTTON_ACTION");
		statusReceiverFilter.addAction("PAR_SMARTBACK_DIALOG_FINISH");
		statusReceiverFilter.addAction("OBSERVATION_IMAGE_UPDATED");
		statusReceiverFilter.addAction(Intent.ACTION_SCREEN_ON);
		statusReceiverFilter.addAction(Intent.ACTION_SCREEN_OFF);

		statusBarReceiver = new StatusBarReceiver();
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}

	/**
	 * Handles status, scanner, dialog and screen-power broadcasts. Branches that finish the screen
	 * or open dialogs first check that this activity is on top, so a copy in the background does
	 * not react.
	 */
	public class StatusBarReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// An image change marks the visit as modified and turns on the OK item's flag before
			// re-evaluating its visibility.
			if(action.equals("OBSERVATION_IMAGE_UPDATED")){
				PAREnumerations.log("d","StatusBarReceiver","OBSERVATION_IMAGE_UPDATED");
				isImageDataUpdated = true;
				showCheckOKButton = true;
				setCheckIcon();
			}
			else if (action.equals("PAR_POSITIVE_BUTTON_ACTION")) {
				String activityName =((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName();
				// Saves noteText into the latest observation, then leaves through the path that
				// still honours isScaning.
				if (activityPath.equalsIgnoreCase(activityName)){
					ObservationTable.updateNoteInLastObservation(Global.checkItemInstanceID,noteText);
					onBackPressActionActivityFinish();
				}
			} else if (action.equals("PAR_SMARTBACK_DIALOG_FINISH")) {
				String activityName =((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName();
				if(activityPath.equalsIgnoreCase(activityName)){
					onBackPressActionActivityFinish();
				}
			} else if (action.equals("DEVICE_BACK_CAMERA_START_SCAN")) {
				PAREnumerations.log("d","StatusBarReceiver","DEVICE_BACK_CAMERA_START_SCAN");
				startCaptureActivityScaning();
			} else if (action.equals("SMARTBACK_IMAGER_WEIGHT_START_SCAN")) {
				PAREnumerations.log("d",
						"StatusBarReceiver",
						"PAR_SMARTBACK_SYMBOL_PL_START_SCAN");
				try {
					easyScanner.startScan();
				} catch (Exception e) {
					PAREnumerations.log("e", "", "Exception: " + e);
				}
			} else if (action.equals("SMARTBACK_IMAGER_WEIGHT_STOP_SCAN")) {
				PAREnumerations.log("d",
						"StatusBarReceiver",
						"PAR_SMARTBACK_SYMBOL_PL_STOP_SCAN");
				try {
					easyScanner.stopScan();
				} catch (Exception e) {
					PAREnumerations.log("e", "", "Exception: " + e);
				}
			}
			
			else if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) {
				String activityName =((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName();
				if(activityPath.equalsIgnoreCase(activityName)){
					SmartBackShowProbeDialog.showDialogNotification();
				}

			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				PAREnumerations.log("e", "ACTION_SCREEN_Status::","ACTION_SCREEN_ON");
				setTheTimer();
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				PAREnumerations.log("e", "ACTION_SCREEN_Status::","ACTION_SCREEN_OFF");
				trackTime.cancel();
				synchronized (ObservationWeightTypeActivity.this) {
					CheckItemInstancesTable.updateCheckItemTimeSpent(hours, minutes, seconds,Global.checkItemInstanceID);
				}
			} else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)) {
				// Both extras are expected as numeric text. A missing one throws
				// NumberFormatException inside the receiver.
				int notificationID = Integer.parseInt("" + intent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt("" + intent.getSerializableExtra("checkListInsatnceID"));
				showCheckListAlert(notificationID, checkListInsatnceID);
			} else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action)
					|| "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action)) {
				// The sender supplies the icon resource ID and message. The server icon changes
				// even when the toast is suppressed because another screen is on top.
				int iConID = Integer.parseInt("" + intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage = "" + intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID,networkConnectivityMessage);
			} else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {
				// Shows the TMD state icon. A toast appears only when status_message_show_flag is
				// 1, and a connected TMD is asked for its battery state.
				int tmdState = Integer.parseInt("" + intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = "" + intent.getSerializableExtra("status_message");
				int tmdStateMessageFlag=Integer.parseInt(""+intent.getSerializableExtra("status_message_show_flag"));
				imgTMDStatus.setBackgroundResource(tmdState);
				if(tmdStateMessageFlag==1){
					showToast(tmdState,tmdStateMessage);
				}
				if (Global.isTMDConnected) {
					Intent intentTMDStatus = new Intent();
					intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
					sendBroadcast(intentTMDStatus);
				}
			} else if ("PAR_ACTION_SET_PARTMD_BATTERY_STATE".equals(action)) {
				PAREnumerations.log("v","INSIDE::","PAR_ACTION_SET_PARTMD_BATTERY_STATE");
				// Shows the battery icon already held in Global, then uses the extras only to
				// decide about the toast.
				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
				int tmdState = Integer.parseInt("" + intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = "" + intent.getSerializableExtra("status_message");
				int tmdStateMessageFlag=Integer.parseInt(""+intent.getSerializableExtra("status_message_show_flag"));
				if(tmdStateMessageFlag==1){
					showToast(tmdState,tmdStateMessage);
				}
			}
		}
	}

	public void showCheckListAlert(int notificationID,int checkListInsatnceID) 
	{
		String activityName =((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName();
		if (activityPath.equalsIgnoreCase(activityName)){
			DialogAlertNotification dlg = new DialogAlertNotification(this,this,notificationID,checkListInsatnceID);
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		// Pairs with the pull-in animation from onCreate, so the screen slides back down when it
		// is left.
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}
	@Override
	protected void onResume() 
	{
		// Global.gotoLogin sends the user to LoginActivity with the back stack cleared. Otherwise
		// the Global activity references point back at this screen, since another activity may
		// have replaced them, and the SmartBack menu state is refreshed.
		super.onResume();
		if (Global.gotoLogin) 
		{
			Intent intent = new Intent(getApplicationContext(),LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			finish();
		}
		Global.observationActivity=this;
		Global.globleActivityContext=this;
		setSmartBackMenu();
	}

	@Override
	protected void onDestroy() 
	{
		PARDuplications.dissmissAllDialogs(dlgList);
		// A null intent means onCreate returned early through the relaunch path.
		if (intentPassedValue == null) {
			super.onDestroy();
			return;
		}
		int observationID = intentPassedValue.getIntExtra("observationID", 0);
		if ( isImageDataUpdated && observationID!=0) {
			PAREnumerations.log("I", activityPath, "updateObservedRecordToNO id = " + observationID);
			ObservationTable.updateObservedRecordToNO(observationID);
		}
		PARDuplications.dissmissAllDialogs(dlgList);
		unregisterReceivers();
		// Turns off the intent scanner plugin that registerMC40BroadcastReceiver relied on.
		if (Global.isDatawedgeInstalled) {
			ProductLookUpAtCheckImagerScannerActivity.disableScannerInputPlugin();
		}
		// The imager wrapper is closed and cleared so a later screen can open the scanner again.
		if (easyScanner != null) {
			easyScanner.close();
			easyScanner = null;
		}
		trackTime.cancel();
		synchronized (ObservationWeightTypeActivity.this) {
			CheckItemInstancesTable.updateCheckItemTimeSpent(hours, minutes, seconds,Global.checkItemInstanceID);
		}
		super.onDestroy();
	}

	private void unregisterReceivers() {
		// Each receiver is released in its own try, so one that was never registered does not stop
		// the others from being released. The static slots are set to null after release.
		try {
			if (statusBarReceiver != null) {
				unregisterReceiver(statusBarReceiver);
				statusBarReceiver=null;
			}
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath, "1 IllegalArgumentException" + e);
		}
		try {
			if (observationChkPointBroadcastReceiver != null) {
				unregisterReceiver(observationChkPointBroadcastReceiver);
				observationChkPointBroadcastReceiver=null;
			}
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath, "2 IllegalArgumentException"+ e);
		}
		try {
			if (smartBackBarCodeReceiver!= null) {
				unregisterReceiver(smartBackBarCodeReceiver);
				smartBackBarCodeReceiver=null;
			}
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath, "3 IllegalArgumentException"+ e);
		}
		try {
			// Matches the condition under which onCreate registered this receiver.
			if (broadCastMC40Receiver!= null && Global.isDatawedgeInstalled) {
				unregisterReceiver(broadCastMC40Receiver);
				broadCastMC40Receiver=null;
			}
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath, "4 IllegalArgumentException"+ e);
		}
	}

	@SuppressWarnings("unused")
	public void onFooterItemClick(View v) {
		// Shows a toast naming the footer item that was tapped: user, handheld device or location.
		switch (v.getId()) {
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
			PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
			break;
		}
	}

	public void showToast(int imgID,String toastMSG){
		// Shows the custom toast with the given icon and text only while this screen is on top.
		// The fade animation's end hides it again.
		String activityName =((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName();
		if(activityPath.equalsIgnoreCase(activityName)){
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	@Override
	public void onAnimationEnd(Animation anim) 
	{
		// Hides the toast layout once the fade animation in animFadein finishes.
		customToastLayoutId.setVisibility(View.GONE);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
	@Override
	protected void onNewIntent(Intent intent) 
	{	

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		boolean processed = true;
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		PAREnumerations.log("e", "keyCode", "keyCode - :: "+keyCode+" action - :: "+action);
		switch (keyCode) 
		{
		case 103:
		case 27:
			if(action==KeyEvent.ACTION_UP)
			{
				if(Global.weightCheckScanningEnabled ==1)
				{
					Intent intent = new Intent();
					intent.setAction("PAR_CAMERA_BUTTON_ACTION_UP_FOR_WEIGHT");
					Global.globleActivityContext.sendBroadcast(intent);
				}
			}
			break; 
		default:
			processed = super.dispatchKeyEvent(event);
			break;
		}
		return processed;
	}

	/** Part related to MC40N0  Start**/
	public static IntentFilter statusReceiverBarcodeFilter;
	/**
	 * Receives decoded barcodes from the intent-based scanner. Data is processed only while this
	 * screen is on top, so a copy in the background ignores scans.
	 */
	private BroadcastReceiver broadCastMC40Receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String activityName =((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName();
			if (activityPath.equalsIgnoreCase(activityName)){
				PAREnumerations.log("I", "", "In broadCastMC40Receiver");
				if (intent != null) {
					handleMC40BarCodeDecodeData(intent);
				} else {
					PAREnumerations.log("I", "", "No data found");
				}
			}
		}
	};
	/**
	 * ScanManager state for the imager path. scanner and easyScanner hold the open device, and
	 * posToScannerInfo maps list positions to available scanners.
	 */
	protected ScanManager scanManager;
	protected ScanManager.Scanner scanner;
	protected HashMap<Integer, ScannerInfo> posToScannerInfo = new HashMap<Integer, ScannerInfo>();
	protected boolean connected = false;
	private final String stringtag = "Searching... SmartBackScanner";

	/**
	 * Listens for the action and category that ProductLookUpAtCheckImagerScannerActivity defines.
	 * The receiver is registered only when the intent scanner is installed and weight-check
	 * scanning is on.
	 */
	private void registerMC40BroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter(ProductLookUpAtCheckImagerScannerActivity.ourIntentAction);
		intentFilter.addCategory(ProductLookUpAtCheckImagerScannerActivity.ourIntentCategory);
		registerReceiver(broadCastMC40Receiver, intentFilter);
		PAREnumerations.log("I", "", "Inside registerBroadcastReceiver::Enabled broadcast receiver");
	}

	/**
	 * Reads the source, defaulting to "scanner", plus the data and label type from the scanner
	 * intent. It builds a log line, then forwards any non-null data with source code 5. Empty data
	 * and data from the "msr" source are forwarded too.
	 */
	private void handleMC40BarCodeDecodeData(Intent intent) {
		String SOURCE_TAG = "com.motorolasolutions.emdk.datawedge.source";
		String LABEL_TYPE_TAG = "com.motorolasolutions.emdk.datawedge.label_type";
		String DATA_STRING_TAG = "com.motorolasolutions.emdk.datawedge.data_string";
		PAREnumerations.log("e", "Imager Hacked data", "Action");
		/*
		 * This is useful for debugging to verify the format of received intents
		 * from DataWedge
		 */
		String out = "";
		String source = intent.getStringExtra(SOURCE_TAG);
		if (source == null)
			source = "scanner";
		String data = intent.getStringExtra(DATA_STRING_TAG);
		String sLabelType = "";
		Integer dataLen = 0;
		if (data != null) {
			dataLen = data.length();

		}

		if (source.equalsIgnoreCase("scanner") && (data != null)&& (data.length() > 0)) {
			sLabelType = intent.getStringExtra(LABEL_TYPE_TAG);
			if ((sLabelType != null) && (sLabelType.length() > 0))
				sLabelType = sLabelType.substring(11);
			else
				sLabelType = "Unknown";
			out = " Source: Scanner, \n Symbology: " + sLabelType + ",\n Length: " + dataLen.toString() + ",\n Data: ...";
		}
		if (source.equalsIgnoreCase("msr")) {
			out = " Source: MSR,\n Length: " + dataLen.toString()+ ", Data: ...";
		}
		PAREnumerations.log("e", "Imager Hacked data", out + " " + data);
		if (data != null) {
			PAREnumerations.log("I", "Process Capture Data", "Final Capture Data:: " + data);
			broadcastBarcodeDataToFragment(data, sLabelType,5);
		}
	}

	void updateScannerChoice() 
	{
		runOnUiThread(new Runnable() {
			@SuppressWarnings("unused")
			@Override
			public void run() 
			{
				try {
					PAREnumerations.log("d", "Searching... SmartBackScanner","updateScannerChoice()");
					List<ScannerInfo> scanners = getScanners();
					List<String> scannerNames = new ArrayList<String>();
					int pos = 0;
					posToScannerInfo.clear();
					for (ScannerInfo si : scanners) {
						PAREnumerations.log("d", "Searching... SmartBackScanner", "getScannerNames() adding " + si);
						scannerNames.add(si.getName());
						// Positions are assigned 0, 1, 2 and so on in the order getScanners
						// returns the devices.
						int pos1 = pos + 1;
						int i = pos;
						posToScannerInfo.put(i, si);
						pos = pos1;
					}
					PAREnumerations.log("d", "Searching... SmartBackScanner","posToScannerInfo size =" + posToScannerInfo.size());
				} catch (Exception e) {
					PAREnumerations.log("e", "Searching... SmartBackScanner", "Exception in updateScannerChoice:" + e);
				}
			}
		});
	}

	/**
	 * Copies ScanManager's available scanners into a new list.
	 */
	protected List<ScannerInfo> getScanners() {
		PAREnumerations.log("d", "Searching... SmartBackScanner", "getScanners()");
		ArrayList<ScannerInfo> list = new ArrayList<ScannerInfo>();
		for (ScannerInfo si : scanManager.getAvailableScanners()) {
			PAREnumerations.log("d", "Searching... SmartBackScanner","getScanners() adding " + si);
			list.add(si);
		}
		return list;
	}

	/**
	 * Returns null until connectToScanner has opened a device.
	 */
	protected ScannerInfo getScannerInfo() {
		return scanner != null ? scanner.getScannerInfo() : null;
	}

	protected void connectToScanner(ScannerInfo si) {
		// Opens the device and attaches scannerCallback. If opening fails, it logs and returns,
		// leaving any previous scanner in place. On success it closes the old wrapper, swaps in
		// the new one and broadcasts button enabling.
		try {
			ScanManager.Scanner newScanner = scanManager.openScanner(si);
			newScanner.setCallback(scannerCallback);
			PAREnumerations.log("d", "Searching... SmartBackScanner",
					"Connected to scanner " + si);
			if (easyScanner != null) {
				easyScanner.close();
			}
			scanner = newScanner;
			easyScanner = new ScanManager.EasyScanner(newScanner);
			enableButtons(true);
		} catch (ScanException e) {
			PAREnumerations.log("e", "Searching... SmartBackScanner",
					"Could not connect to scanner " + si);
			return;
		}

		// Each beep setting is tried separately, so a device that rejects one still gets the
		// other. Failures are ignored.
		try {
			easyScanner.setSuccessBeepEnabled(false);
		} catch (ScanException ignore) {
		}
		try {
			easyScanner.setFailureBeepEnabled(false);
		} catch (ScanException ignore) {
		}
	}

	/**
	 * Shared imager wrapper. StatusBarReceiver starts and stops scans through it, and onDestroy
	 * closes it.
	 */
	ScanManager.EasyScanner easyScanner;

	ScanManager.ScannerCallback scannerCallback = new ScanManager.ScannerCallback() {
		@Override
		public void onScannerReady(boolean ready) {
			enableButtons(ready);
		}

		@Override
		public void onScanStatus(final ScanStatus scanStatus) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					String activityName = ((ActivityManager) getApplicationContext()
							.getSystemService(Context.ACTIVITY_SERVICE))
							.getRunningTasks(1).get(0).topActivity
							.getClassName();
					if (activityPath.equalsIgnoreCase(activityName)) {
						if (scanStatus.getStatus() == 1) {
							String barcodeValue = scanStatus.getBarcode();
							Symbology symbology = scanStatus.getSymbology();
							PAREnumerations.log("e", stringtag, "Barcode  :"+ barcodeValue);
							PAREnumerations.log("e", stringtag, "symbology:"+ symbology.getDescription());
							broadcastBarcodeDataToFragment(barcodeValue,symbology.getDescription(),5);
						} else if (scanStatus.getStatus() == 2) {
							PARDuplications
							.playSound(3);
							Intent intent = new Intent();
							intent.setAction("PAR_SMARTBACK_SYMBOL_PL_STATUS_FAILED");
							sendBroadcast(intent);
							PAREnumerations.log("e", "", "Scan failed");
						} else if (scanStatus.getStatus() == 3) {
							PARDuplications
							.playSound(3);
							PAREnumerations.log("e", "", "Scan stopped");
						}
					}
				}
			});
		}

	};

	void enableButtons(final boolean enable) {
		// Tells listening screens, through a broadcast, to enable or disable their imager scan
		// buttons according to the scanner's readiness.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (enable) {
					Intent intent = new Intent();
					intent.setAction("PAR_SMARTBACK_SYMBOL_PL_ENABLE_BUTTON");
					sendBroadcast(intent);
				} else {
					Intent intent = new Intent();
					intent.setAction("PAR_SMARTBACK_SYMBOL_PL_DISABLE_BUTTON");
					sendBroadcast(intent);
				}
			}
		});
	}

	private void broadcastBarcodeDataToFragment(String barcode,String symbology,int sensingModeBarcode) {
		// All three barcode sources meet here. Every Unicode control or format character is
		// replaced with '*', so "12" followed by a newline and "34" becomes "12*34". TAG_SOURCE is
		// 5 for the intent scanner and imager, and 6 for the camera scan.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("TAG_DATA",barcode.replaceAll("\\p{C}", "*"));
		returnIntent.putExtra("TAG_TYPE", symbology);
		returnIntent.putExtra("TAG_SOURCE", sensingModeBarcode);
		returnIntent.setAction("PAR_BARCODE_FOR_WEIGHT_TYPE_ACTION");
		Global.globleActivityContext.sendBroadcast(returnIntent);
	}
	@Deprecated
	private String handleSmartBackBarCodeDecodeData(String scanResultFormate,String Scan_Code) {
		if (((scanResultFormate.contains("UPC-A")) && (Scan_Code.length() >= 12))|| ((scanResultFormate.contains("EAN")) && (Scan_Code.length() >= 13))) 
		{
			Scan_Code = Scan_Code.substring(0, Scan_Code.length() - 1);
			PAREnumerations.log("e", "CheckSum Removed", "Updated Data:: "+ Scan_Code);
		}
		return Scan_Code;
	}

	private void setupSmartBackImager() 
	{
		try {
			scanManager = new ScanManager(this);

			scanManager.setCallback(new ScanManager.ApiCallback() {
				@Override
				public void onConnected(boolean isConnected) {
					if (isConnected) {
						PAREnumerations.log("e", "",
								"Connected to scanner service");
					} else {
						PAREnumerations.log("e", "",
								"Lost connection to scanner service");
					}
				}

				@Override
				public void onScannersAvailable(List<ScannerInfo> scanners) {
					updateScannerChoice();
					for (int i = 0; i < posToScannerInfo.size(); i++) {
						ScannerInfo si = posToScannerInfo.get(i);
						PAREnumerations.log(
								"d",
								"Searching... SmartBackScanner",
								"onItemSelected(" + i + ") scanner=" + si);
						PAREnumerations.log("w", "Manufacturer Name", ""
								+ si.getManufacturerName());
						PAREnumerations.log("w", "Model Number", ""
								+ si.getModelNumber());
						PAREnumerations.log("w", "Name", "" + si.getName());
						PAREnumerations.log("w", "Product Id", ""
								+ si.getProductId());
						PAREnumerations.log("w", "Product Name", ""
								+ si.getProductName());
						PAREnumerations.log("w", "Serial Number", ""
								+ si.getSerialNumber());
						PAREnumerations.log("w", "Vendor Id", ""
								+ si.getVendorId());
						// The comparison is by reference, so only the very same ScannerInfo object
						// counts as already connected.
						if (si != null
								&& si != getScannerInfo()
								&& si.getName().equalsIgnoreCase(
										"Symbol PL")) {
							Global.isSymbolPLConnected=true;
							connectToScanner(si);
						}
					}
				}
			});
		} catch (SecurityException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		} catch (ScanException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}
	private void startCaptureActivityScaning() 
	{
		try {
			String msg_camera_status = Global.currentLanguageOBJ.getString("msg_camera_status");
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("ASSUME_GS1", true);
			intent.putExtra("msg_camera_status", ""+msg_camera_status);
			intent.putExtra("LB_Scan_Barcode", "Scan Barcode");
			intent.putExtra("isNPA", ""+0);
			intent.putExtra("allowOffTheFloor","0");
			intent.putExtra("isadmin", ""+Global.isPDAadmin);
			startActivityForResult(intent, 103);
		} catch (Exception e) {
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		PAREnumerations.log("e", "onActivityResult::","onActivityResult..... ObservationWeightTypeActivity");
		if (requestCode == 103) {
			utilizeCaptureActivityData(resultCode, intent);
		}
	} 
	private void utilizeCaptureActivityData(int resultCode, Intent intent) {
		// The "finish" extra decides the outcome: "finish_type_it" closes this screen, and the
		// other three named values are only logged. Only when the extra is present and matches
		// none of them does a RESULT_OK result forward the scanned code with source code 6. A null
		// intent or missing extra throws, and the catch just logs it.
		try
		{
			if(intent.getStringExtra("finish").equals("finish_type_it"))
			{
				PAREnumerations.log("e", "Position::","checkListItemScreen  (Back Button)");
				finish();
			}
			else if(intent.getStringExtra("finish").equals("Stop_Button_Action"))
			{
				PAREnumerations.log("e", "Position::","PLU screen  (Stop Button Selected...)");
			}
			else if(intent.getStringExtra("finish").equals("Start_type_it"))
			{
				PAREnumerations.log("e", "Position::","PLU screen  (type-it Button Selected...)");
			}
			else if(intent.getStringExtra("finish").equals("Device_back_button_type_it"))
			{
				PAREnumerations.log("e", "Position::","PLU screen  (type-it Button Selected...)");
			}
			else if(resultCode ==RESULT_OK)
			{
				String Scannedcode 		= intent.getStringExtra("SCAN_RESULT");
				String scanResultFormate = intent.getStringExtra("SCAN_RESULT_FORMAT");
				PAREnumerations.log("d", "Provided BarCode","--->"+ Scannedcode);
				PAREnumerations.log("d", "Provided BarCode Formate","--->"+ scanResultFormate);
				broadcastBarcodeDataToFragment(Scannedcode,scanResultFormate,6);
			}

		} catch (Exception e) {
			PAREnumerations.log("v", "Exception::", e  + "");
		}
	}

	private class TabListener<T extends Fragment> implements ActionBar.TabListener
	{
		private Fragment mFragment;
		private final Activity mActivity;
		private final String mTag;
		private final Class<T> mClass;

		public TabListener(Activity activity, String tag, Class<T> clz)
		{
			mActivity = activity;
			mTag = tag;
			mClass = clz;
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
		{
			// Create the fragment on first selection, re-attach it afterwards
			if (mFragment == null)
			{
				mFragment = Fragment.instantiate(mActivity, mClass.getName());
				ft.add(android.R.id.content, mFragment, mTag);
			}
			else
			{
				ft.attach(mFragment);
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
		{
			if (mFragment != null)
			{
				ft.detach(mFragment);
			}
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
		{
		}
	}

	class UpdateTimeTask extends TimerTask
	{

		@Override
		public void run() {
			synchronized (ObservationWeightTypeActivity.this) {
				seconds++;
				if (seconds == 60) 
				{
					minutes++;
					seconds = 0;
				}
				if (minutes == 60) {
					hours++;
					minutes = 0;
				}
			}
		}
	};
}
