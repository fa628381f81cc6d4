/*
 * Runs one observation screen for a check item. It builds action-bar tabs for the observation or
 * its summary, the note, the policy and, optionally, pictures, and it keeps a footer status bar, a
 * slide-in toast and a running count of how long the screen has been on. onCreate reads the
 * launching intent's extras and then calls initStatusBar, setTheTimer and setTheUIElements in that
 * order. onResume shows or hides menu items once the menu exists. A broadcast receiver updates
 * icons, shows alerts and dialogs and pauses the count while the screen is off. onDestroy stores
 * the elapsed time against Global.checkItemInstanceID.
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
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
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
import com.garsatec.surecheck.sensorback.SmartBackMessageDialog;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;

public class ObservationSimpleTypeActivity extends FragmentActivity implements Animation.AnimationListener
{
	/**
	 * Note text for the current check item. onCreate clears it and setTheUIElements loads it, and
	 * it is then handed to the save-warning check, updateNote, updateNoteInLastObservation and the
	 * no-product record. Being static, it outlives the instance.
	 */
	public static String noteText;
	/**
	 * Holds the "productCodeID" extra as text, or "0" when the extra is absent. recordObservation
	 * parses it with Integer.valueOf, so it must hold digits.
	 */
	public static String productCodeID;
	private  Intent intentPassedValue;
	private  ActionBar actionBar;
	private  TextView txtUserName;
	private  TextView txtHandheldDevice;
	private  TextView txtLocation;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static ObservationSimpleTypeActivity ownObj;
	private  ImageView imgServerStatus;
	private  ImageView imgTMDStatus;
	/**
	 * Compared with the class name of the running task's top activity, so that toasts, dialogs and
	 * broadcast-driven finishes only act while this screen is in front.
	 */
	private final String activityPath="com.garsatec.surecheck.ObservationSimpleTypeActivity";
	private BroadcastReceiver statusBarReceiver;
	/**
	 * Every alert opened by showCheckListAlert is kept here so onDestroy can dismiss them.
	 */
	private final List<DialogAlertNotification> 	dlgList			= new ArrayList<DialogAlertNotification>();
	/**
	 * Set to true only by the OBSERVATION_IMAGE_UPDATED broadcast. Together with the
	 * SHOW_OBSERVATION_SUMMARY_SCREEN extra, it makes the check menu item visible.
	 */
	boolean showCheckOKButton=false;
	private ImageView imgToastIcon;
	private Animation animFadein;
	private TextView txtToastLable;
	private LinearLayout customToastLayoutId;
	/**
	 * Stored by onCreateOptionsMenu and null until then; setSmartBackMenu keeps retrying until it
	 * is set.
	 */
	private Menu menu;
	/**
	 * The Timer thread increments the three counters below once a second, and the activity's
	 * monitor guards them whenever they are read for saving.
	 */
	private Timer trackTime;
	private int seconds;
	private int minutes;
	private int hours;
	
	@Override
	public void onUserInteraction()
	{
		PAREnumerations.log("e","onUserInteraction","User Interacted... ");
        super.onUserInteraction();
        // Stopping and then starting the auto-logout timer means any touch or key press restarts
        // its countdown.
        ParAutoLogout.stopAutoLogoutTimer(); 
        ParAutoLogout.startAutoLogoutTimer();
	}
	
	/**
	 * Called from onCreate and on ACTION_SCREEN_ON, so each call restarts the count at 0:0:0 with
	 * a fresh Timer. The screen-off branch cancels the previous Timer before this runs again.
	 */
	public void setTheTimer() {
		trackTime = new Timer();
		seconds=minutes=hours=0;
		
        // The first tick comes after 1000 ms and then one every 1000 ms, so after 90 ticks the
        // counters read 0 h 1 m 30 s.
        trackTime.schedule(new UpdateTimeTask(), 1000, 1000);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if (Global.isAppKillByOS==null) {
			// Program has been terminated and restarted by OS, start again from the loading screen
			Intent reLaunchMain = new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			// Finishing here leaves intentPassedValue null, and onDestroy checks exactly that
			// before touching anything else.
			finish();
		} else {
			noteText="";
			Global.observationActivity=this;
			ownObj=this;
			overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
			setContentView(R.layout.activity_observation_simple_type);
			intentPassedValue=getIntent();
			// For example, an extra of 42 gives "42".
			productCodeID=""+intentPassedValue.getSerializableExtra("productCodeID");
			if(intentPassedValue.hasExtra("productCodeID")) {
				productCodeID=""+ intentPassedValue.getSerializableExtra("productCodeID");
			} else {
				productCodeID="0";
			}
			// showUnsavedDataWarning takes its fragment manager from this global, so it must point
			// at this activity.
			Global.globleActivityContext=this;
			// The status bar views and receiver come first, then the time count, then the tabs and
			// footer texts.
			initStatusBar();
			setTheTimer();
			setTheUIElements();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Reads the isNPA extra as text, so an absent extra yields "null". The no-product menu is
		// used when this flag is "1" or when an admin is on an off-the-floor item, and in both
		// cases only outside summary mode. Otherwise the login menu is used. For example, isNPA
		// "1" without the summary extra gives no_product_available_menu.
		String flag=""+intentPassedValue.getSerializableExtra("isNPA");
		int allowOffTheFloor = CheckItemInstancesTable.checkIsOffTheFloor(Global.checkItemInstanceID);
		PAREnumerations.log("v", "NPA Flag",""+flag);
		boolean isNoSummeryscreen = intentPassedValue.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN")? false: true;
		if ("1".equals(flag) && isNoSummeryscreen) {
			this.menu=menu;
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.no_product_available_menu, menu);
			return super.onCreateOptionsMenu(menu);
		}else if(Global.isPDAadmin == 1 && allowOffTheFloor == 1 && isNoSummeryscreen) {
			this.menu=menu;
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.no_product_available_menu, menu);
			return super.onCreateOptionsMenu(menu);
		} else {
			this.menu=menu;
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.activity_login_menu, menu);
			return super.onCreateOptionsMenu(menu);
		}
	}
	private void onBackPressAction() {
		// Asks ObservationTable whether noteText calls for a save warning. If it does, the dialog
		// opens and the activity stays; otherwise the activity finishes. The back key, the home
		// button and the OK action all come through here.
		boolean	isNotSaveWarning = ObservationTable.checkForNoteNotSaveWarning(Global.checkItemInstanceID,noteText);
		if(isNotSaveWarning) {
			showUnsavedDataWarning();
		}else {
			onBackPressActionActivityFinish();
		}
	}
	/**
	 * On back Button press,
	 * check if data in note has not saved
	 * 
	 */
	@Override
	public void onBackPressed() {
		onBackPressAction();
	}
	/**
	 * Close this activiity
	 */
	private void onBackPressActionActivityFinish() {
		finish();
	}
	/**
	 * Show the warning if note has Unsaved. 
	 */
	private void showUnsavedDataWarning() {
		// getString can throw JSONException. The catch only prints the trace, so no dialog appears
		// and the activity stays open.
		try {
			SmartBackMessageDialog showUnsavedDataWarningDialog=new SmartBackMessageDialog();
			Bundle clearDialogBundle = new Bundle();
			clearDialogBundle.putSerializable("DialogTitle", ""+intentPassedValue.getSerializableExtra("titel"));
			clearDialogBundle.putSerializable("DialogsIcon", ""+intentPassedValue.getSerializableExtra("type"));
			clearDialogBundle.putSerializable("DialogMessage", "There is unsaved data");
			clearDialogBundle.putSerializable("TextPositiveButton", Global.currentLanguageOBJ.getString("LB_OK")+" Save");
			clearDialogBundle.putSerializable("TextNegativeButton", "Ignore");
			showUnsavedDataWarningDialog.setArguments(clearDialogBundle);
			showUnsavedDataWarningDialog.show(Global.globleActivityContext.getSupportFragmentManager(), null);
		} catch (JSONException je) {
			je.printStackTrace();
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home arrow goes through the same unsaved-note check as the back key.
			case android.R.id.home:
				onBackPressAction();
				
				return true;
	
			case R.id.menu_SmartBack:
				Intent intent = new Intent(this, StandAloneSmartBackActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_select_corrective_action:
				onOKButtonSelection();
				break;
			case R.id.menu_npa:
				// Builds a no-product observation with choice "0" into Global.recordedObservation,
				// then opens NoProductAvailableActivity with the launching extras forwarded as
				// strings. Absent extras arrive there as "null".
				recordObservation("0");
				Intent intentNPA=new Intent(this, NoProductAvailableActivity.class);
				intentNPA.putExtra("flagForIsIdentified",""+ObservationActivityObservationTabFragment.flagForIsIdentified);
				intentNPA.putExtra("isItComeFromPickList",""+intentPassedValue.getSerializableExtra("isItComeFromPickList"));
				intentNPA.putExtra("isNPA",""+intentPassedValue.getSerializableExtra("isNPA"));
				intentNPA.putExtra("type",""+intentPassedValue.getSerializableExtra("type"));
				intentNPA.putExtra("msg",""+intentPassedValue.getSerializableExtra("msg"));
				intentNPA.putExtra("policyID",""+intentPassedValue.getSerializableExtra("policyID"));
				intentNPA.putExtra("RFIDStatus",""+intentPassedValue.getSerializableExtra("RFIDStatus"));
				intentNPA.putExtra("measurementUnitID",""+intentPassedValue.getSerializableExtra("measurementUnitID"));
				intentNPA.putExtra("pickListItemID",""+intentPassedValue.getSerializableExtra("pickListItemID"));
				intentNPA.putExtra("observedValue",""+intentPassedValue.getSerializableExtra("observedValue"));
				startActivity(intentNPA);
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
	/**
	 * Shows or hides the SmartBack menu item once the menu has been created.
	 */
	void setSmartBackMenu() {
		// Acts only while this activity is on top. A worker thread waits 100 ms, then posts to the
		// Handler created on the calling thread. If the menu is still null, the posted code calls
		// this method again, so it retries about every 100 ms, re-checking the top activity each
		// time, until onCreateOptionsMenu has stored the menu.
		if (activityPath
				.equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName())) {
			final Handler handler = new Handler();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						PAREnumerations.log("d","InterruptedException",""+e);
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
	/**
	 * Needs menu to be set. The check item shows only after an image update and only in summary
	 * mode.
	 */
	private void setCheckIcon() {
		if(showCheckOKButton && intentPassedValue.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN") ) {
			menu.findItem(R.id.menu_select_corrective_action).setVisible(true);
		} else {
			menu.findItem(R.id.menu_select_corrective_action).setVisible(false);
		}
	}
	/**
	 * On Check Icon(OK button) selection.
	 */
	private void onOKButtonSelection() {
		
		// Acts only in summary mode. observationID falls back to 0 when the extra is missing.
		// Images are linked to the observation and the note is written before the back check, so
		// the check sees the stored note.
		if(intentPassedValue.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN") ) {
			/** Setting sound for the button touch  */
			PARDuplications.playSound(1);
			
			int observationID = this.intentPassedValue.getIntExtra("observationID",0);
			
			//If Image Notes in Enable mode then update the Observation id for image into Database
			if(Global.imageNotesEnabled == 1){
				ObservationImagesTable.updateAllObesrvationID(observationID);
			}
			//Update observation with NOTES
			ObservationTable.updateNote(observationID,noteText);
			//After completion of this Check mark, this page needs to be closed
			onBackPressAction();
		}
	}

	/**
	 * Fills an ObservationInfo for a no-product-available entry and leaves it in
	 * Global.recordedObservation. Nothing is written to the database here.
	 */
	public void recordObservation( String selectedItemTag ){
		ObservationInfo observedRecord = new ObservationInfo();
		// Uses a 12-hour clock with an AM/PM marker in the US locale, so the text does not depend
		// on the device language.
		SimpleDateFormat sdfDate = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US);
			// Parses the "type" extra via its string form; a missing extra gives "null" and
			// Integer.valueOf throws NumberFormatException.
			observedRecord.setObservationType(Integer.valueOf(""+intentPassedValue.getSerializableExtra("type")));
			observedRecord.setObservationValue(null);
			observedRecord.setObervationTime(sdfDate.format(new Date()));
			observedRecord.setChoiceItems(selectedItemTag);
			observedRecord.setChkListInstanceID(""+Global.checkListInstanceID);
				observedRecord.setIdentified("false");
			observedRecord.setIsDeleted("false");
			observedRecord.setChkListID(Global.checkListID);
			observedRecord.setChkItemID(Global.checkItemID);
				observedRecord.setFollowUpTypeId(0);
			
			
			observedRecord.setObservationSourceId(1);
			observedRecord.setIsRecovery("No");
			// Whether this is a re-observation is looked up for the current check item instance.
			observedRecord.setIsReobserved(ObservationTable.isRecordReobserved(""+Global.checkItemInstanceID));
			
			// Global.locationid must hold digits, or parseInt throws.
			observedRecord.setLocationID(Integer.parseInt(Global.locationid));
			observedRecord.setLogicalDevID(""+Global.configDevID);
			observedRecord.setMeasurementUnitID(null);
			observedRecord.setPickListItemID(""+intentPassedValue.getSerializableExtra("pickListItemID"));
			observedRecord.setNotes(noteText);
			
			observedRecord.setProbID(0);
			observedRecord.setProductCodeID(Integer.valueOf(productCodeID));
			observedRecord.setUserID(Global.userID);
				observedRecord.setViolationConditionInstanceID(0);
				observedRecord.setActionID("");
			
			
			observedRecord.setChkItemInstanceID(Global.checkItemInstanceID);
			observedRecord.setIsUploaded("No");
			// A new random UUID on every call, so each built record gets its own private id.
			observedRecord.setPrivobsid(""+UUID.randomUUID());
			
			observedRecord.setNoProductAvailable(1);
			//Below are extra columns in the table Observation.
			observedRecord.setIsManualObserved(0);
			observedRecord.setUsedSensor(1);
			observedRecord.setEntryCheck("");
			Global.recordedObservation=observedRecord;
	}

	/**
	 * Tabs appear in the order they are added: observation or summary, notes, policy and pictures.
	 * Any exception inside the try is logged and skips the tabs after it. For example, if the
	 * policy lookup throws, the picture tab is not added.
	 */
	public void setTheUIElements()
	{
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true); 
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setTitle(""+intentPassedValue.getSerializableExtra("titel"));
		actionBar.setIcon(R.drawable.simple_type_actionbar_icon);
		ActionBar.Tab tab=actionBar.newTab();
		
		try 
		{
			if(intentPassedValue.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN") ) {
				// In summary mode the stored note is always loaded. Otherwise the note starts
				// blank whenever image notes are enabled.
				noteText=ObservationTable.getObservedItemNoteFromObservationTable(""+Global.checkItemInstanceID);	
				tab.setIcon(R.drawable.observation_btn_actionbar_icon);
				TabListener<CheckItemSummarizationObsTabFragment> tl =new TabListener<CheckItemSummarizationObsTabFragment>(this,"",CheckItemSummarizationObsTabFragment.class );
				tab.setTabListener(tl);
				actionBar.addTab(tab);
				
			} else {
				// '1' means the image notes feature is enabled
				noteText=Global.imageNotesEnabled==1?"":ObservationTable.getObservedItemNoteFromObservationTable(""+Global.checkItemInstanceID);
				tab.setIcon(R.drawable.observation_btn_actionbar_icon);
				TabListener<ObservationSimpleTypeActivityObsTabFragment> tl =new TabListener<ObservationSimpleTypeActivityObsTabFragment>(this,"",ObservationSimpleTypeActivityObsTabFragment.class);
				tab.setTabListener(tl);
				actionBar.addTab(tab);
			}		

			// Notes Page
			tab=actionBar.newTab();
			tab.setIcon (R.drawable.notes_btn_actionbar_icon);
			TabListener<ObservationSimpleTypeActivityNotesTabFragment> tl2 =new TabListener<ObservationSimpleTypeActivityNotesTabFragment>(this,"",ObservationSimpleTypeActivityNotesTabFragment.class);
			tab.setTabListener(tl2);
			actionBar.addTab(tab);
			// Policy page
			Global.policyID=""+intentPassedValue.getSerializableExtra("policyID");
			String policyDescription=PolicyCultureTable.getDescriptionFromPolicyCultureTableViaID(""+intentPassedValue.getSerializableExtra("policyID"));
			// The policy tab is added only when the description has non-blank text.
			if (!policyDescription.toString().trim().isEmpty()) {
				tab=actionBar.newTab();
				tab.setIcon(R.drawable.policy_btn_actionbar_icon);
				TabListener<ObservationSimpleTypeActivityPolicyTabFragment> tl3 =new TabListener<ObservationSimpleTypeActivityPolicyTabFragment>(this,"",ObservationSimpleTypeActivityPolicyTabFragment.class);
				tab.setTabListener(tl3);
				actionBar.addTab(tab);
			}
			/** IMAGE Page - For Image Note
			 * Check For the Condition, For ImageNotes Enable/Disable Feature */
			if(Global.imageNotesEnabled == 1){
				tab = actionBar.newTab();
				tab.setIcon(R.drawable.picture_actionbar_icon);
				TabListener<ObservationImageTab> tl3 = new TabListener<ObservationImageTab>(this,"",ObservationImageTab.class);
				tab.setTabListener(tl3);
				actionBar.addTab(tab);
			}
		} catch (Exception e) {
			System.out.print(e);
			PAREnumerations.log("e","",""+e);
		}
        // Reflection calls the ActionBar implementation's hidden setHasEmbeddedTabs(false), which
        // keeps the tabs in their own row below the bar. If the method is absent, the exception is
        // logged and the default layout stays.
        Class<?> actionBarClass = actionBar.getClass();
        
        try {
			Method method = actionBarClass.getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
			method.setAccessible(true); 
			method.invoke(actionBar, false);
		} catch (Exception e) {
			System.out.print(e);
			PAREnumerations.log("e","",""+e);
		} 
		
		// Footer texts come straight from the Global session values.
		txtUserName=(TextView)findViewById(R.id.txtUserName);
		txtHandheldDevice=(TextView)findViewById(R.id.txtHandheldDevice);
		txtLocation=(TextView)findViewById(R.id.txtLocation);
		txtUserName.setText(Global.userName);
		txtHandheldDevice.setText(Global.handHeald);
		txtLocation.setText(Global.locationname);
	}
	
	
	/**
	 * Sets up the status bar icons, the toast view and the status broadcast receiver.
	 */
	public void initStatusBar()
	{
		
		 // The toast views and the fade animation are set up here. The listener is this activity,
		 // so onAnimationEnd hides the layout again.
		 customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		 
		  imgToastIcon  = (ImageView) findViewById(R.id.imgToastIcon);
		  txtToastLable  = (TextView) findViewById(R.id.txtToastLable);
		  animFadein = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.toast_animation);
		  animFadein.setAnimationListener(this);

		  
		imgTMDStatus=(ImageView)findViewById(R.id.imgTMDStatus);
		imgServerStatus=(ImageView)findViewById(R.id.imgServerStatus);
		// The server icon takes the current connectivity drawable, and the TMD icon starts from
		// Global.tmdState.
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		// When the device is connected and its battery state is not the disconnected drawable, the
		// battery icon replaces the state icon. When it is connected but the battery state is
		// still that drawable, a broadcast asks for the battery state instead.
		if(Global.isTMDConnected && Global.tmdBatteryState!=R.drawable.tmd_disconnected){
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		}else if(Global.isTMDConnected){
			Intent intentTMDStatus = new Intent();
			intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
			sendBroadcast(intentTMDStatus);
		}

		
		// These are every action the receiver below handles. onDestroy unregisters it.
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		statusReceiverFilter.addAction("PAR_POSITIVE_BUTTON_ACTION");
		statusReceiverFilter.addAction("PAR_SMARTBACK_DIALOG_FINISH");
		statusReceiverFilter.addAction("OBSERVATION_IMAGE_UPDATED");
		statusReceiverFilter.addAction(Intent.ACTION_SCREEN_ON);
		statusReceiverFilter.addAction(Intent.ACTION_SCREEN_OFF);
		statusBarReceiver = new StatusBarReceiver();
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}
	
	/**
	 * Dispatches on the intent action. The dialog and finish branches act only while this activity
	 * is on top.
	 */
	public class StatusBarReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			if(action.equals("OBSERVATION_IMAGE_UPDATED")){
				PAREnumerations.log("d","StatusBarReceiver","OBSERVATION_IMAGE_UPDATED");
				// Also makes onDestroy mark the observation through updateObservedRecordToNO,
				// provided observationID is non-zero.
				isImageDataUpdated = true;
				showCheckOKButton=true;
				setCheckIcon();
			}else if( action.equals( "PAR_POSITIVE_BUTTON_ACTION" ) ){
				// The note is written to the latest observation of the check item, then the
				// activity finishes without going through the unsaved-note check.
				if(activityPath.equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName())) {
					ObservationTable.updateNoteInLastObservation(Global.checkItemInstanceID,ObservationSimpleTypeActivity.noteText) ;
					onBackPressActionActivityFinish();
				}
			} else if ( action.equals("PAR_SMARTBACK_DIALOG_FINISH")) {
				if(activityPath.equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName())) {
					onBackPressActionActivityFinish();
				}
			}else if("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)){
				if(activityPath.equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName())) {
					SmartBackShowProbeDialog.showDialogNotification();
				}
			}
			
			else if(action.equals(Intent.ACTION_SCREEN_ON))
			{
				PAREnumerations.log("e","ACTION_SCREEN_Status::","ACTION_SCREEN_ON");
					setTheTimer();
			}
			else if(action.equals(Intent.ACTION_SCREEN_OFF))
			{
				PAREnumerations.log("e","ACTION_SCREEN_Status::","ACTION_SCREEN_OFF");
					// Cancelling the Timer does not interrupt a tick that is already running, so
					// the counters are read under the same monitor UpdateTimeTask uses, which
					// keeps the saved hours, minutes and seconds consistent.
					trackTime.cancel();
					synchronized (ObservationSimpleTypeActivity.this) {
					CheckItemInstancesTable.updateCheckItemTimeSpent(hours,minutes,seconds,Global.checkItemInstanceID);
					}
			}
			
			else if("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action))
			{
				
				// Both ids arrive as extras and are parsed via their string form; non-numeric
				// values throw NumberFormatException.
				int notificationID				=	Integer.parseInt(""+intent.getSerializableExtra("ID"));
				int checkListInsatnceID			=	Integer.parseInt(""+intent.getSerializableExtra("checkListInsatnceID"));
				
				//Show the Notification Alert
				showCheckListAlert(notificationID, checkListInsatnceID);

			}
			else if("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action) || "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action))
			{
				String k="KEY_CONNECTIVITY_ICON";
				// The icon extra is a drawable resource id. It becomes the server icon and is also
				// shown in the toast with the message.
				int iConID = Integer.parseInt(""+intent.getSerializableExtra(k));
				String m="KEY_CONNECTIVITY_MESSAGE";
				String networkConnectivityMessage = "" + intent.getSerializableExtra(m);
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID, networkConnectivityMessage);
			}
			else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {
				// The TMD icon always takes the new state, but the toast appears only when
				// status_message_show_flag parses to 1.
				int tmdState = Integer.parseInt("" + intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = "" + intent.getSerializableExtra("status_message");
				String showMessageFlag = "" + intent.getSerializableExtra("status_message_show_flag");
				int tmdStateMessageFlag = Integer.parseInt(showMessageFlag);
				ObservationSimpleTypeActivity.this.imgTMDStatus.setBackgroundResource(tmdState);
				if (tmdStateMessageFlag == 1) {
					showToast(tmdState, tmdStateMessage);
				}
				
			}
		
		}
	}

	/**
	 * Acts only while this activity is on top. The dialog is added to dlgList before it is
	 * displayed, so onDestroy can dismiss it.
	 */
	public void showCheckListAlert(int notificationID , int checkListInsatnceID)
	{
		if(activityPath.equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName())) {
			DialogAlertNotification	dlg			= new DialogAlertNotification(this,this,notificationID, checkListInsatnceID);
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}
	
    @Override
    protected void onPause() 
    {
        super.onPause(); 
		// Plays the slide-out-to-bottom animation that matches the pull-in used in onCreate.
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
    }
    @Override
    protected void onResume() 
    {
        super.onResume(); 
        
        // Global.gotoLogin sends the user to LoginActivity, clearing activities above it, and
        // finishes this one.
        if(Global.gotoLogin)
        {
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
    		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    		finish();
        }
        Global.observationActivity=this;
        Global.globleActivityContext=this;
		// The menu may not exist yet when this runs, which is why setSmartBackMenu polls.
		setSmartBackMenu();
    }
	/**
	 * Set by the OBSERVATION_IMAGE_UPDATED broadcast and read in onDestroy.
	 */
	private boolean	isImageDataUpdated	= false;
    @Override
	protected void onDestroy() 
	{
    	// Nothing was set up when onCreate relaunched the loading screen
    	if (intentPassedValue == null) {
    		super.onDestroy();
    		return;
    	}
    	// Closes any notification alerts opened by showCheckListAlert.
    	PARDuplications.dissmissAllDialogs(dlgList);
    	int observationID = this.intentPassedValue.getIntExtra("observationID",0);
    	// The observation is marked only when images changed and an observationID extra other than
    	// 0 was passed.
    	if(isImageDataUpdated && observationID != 0){
    		PAREnumerations.log("I",activityPath,"updateObservedRecordToNO id = "+observationID);
			ObservationTable.updateObservedRecordToNO(observationID);
    	}
		super.onDestroy();
		PARDuplications.dissmissAllDialogs(dlgList);
        try
        {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; that case is only logged.
			if ( statusBarReceiver != null ) {
				unregisterReceiver(statusBarReceiver);
			}
        } catch(IllegalArgumentException e) {
        	PAREnumerations.log("I",activityPath,"IllegalArgumentException"+e);
        }
        // Stops counting and saves the elapsed time under the lock shared with UpdateTimeTask.
        trackTime.cancel();
		synchronized (this) {
		CheckItemInstancesTable.updateCheckItemTimeSpent(hours,minutes,seconds,Global.checkItemInstanceID);
		}
	}
	
	public void onFooterItemClick(View v)
	{
		// Each footer area shows its own value in the custom toast. For example, the location area
		// shows the location icon with Global.locationname.
		switch (v.getId()) 
		{
			case R.id.layoutUserName:
				showToast(R.drawable.icon_user, Global.userName);
				break;
				
			case R.id.layoutHandheldName:
				showToast(R.drawable.icon_handheld, Global.handHeald);
				break;
				
			case R.id.layoutLocationName:
				showToast(R.drawable.icon_location, ""+Global.locationname);
				break;
	
			default:
				PAREnumerations.log("d","", "The clause shouldn't take appropriate action");
				break;
		}
		
	}
	
	/**
	 * Show toast using custom layout with image and text
	 */
	public void showToast(int imgID, String toastMSG)
	{
		// Only shown while this activity is on top. Starting the animation again while it is still
		// running restarts it.
		if(activityPath.equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName())) {
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the toast layout once the fade ends, whether the toast was shown once or
		// restarted.
		customToastLayoutId.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Method not needed right now
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Method not needed right now
	}
	/**
	 * Runs on the Timer thread and carries seconds into minutes and minutes into hours. For
	 * example, 0:59:59 plus one tick becomes 1:00:00.
	 */
	class UpdateTimeTask extends TimerTask {
        public void run() {
        	
        	synchronized (ObservationSimpleTypeActivity.this) {
        	seconds++;
        	if(seconds==60){
        		minutes++;
        		seconds=0;
        	}
        	if(minutes==60){
        		hours++;
        		minutes=0;
        	}
        	}
        }
	}
	
	/**
	 * Creates its fragment on first selection and adds it to android.R.id.content under the given
	 * tag. Later selections attach and detach the same instance, so the fragment keeps its state
	 * between tab switches. It uses the platform Fragment class from android.app.
	 */
	private class TabListener<T extends Fragment> implements ActionBar.TabListener {
		private final Activity mActivity;
	    private final String mTag;
	    private final Class<T> mClass;
	    private Fragment mFragment;

	    /** Constructor used each time a new tab is created.
	      * @param activity  The host Activity, used to instantiate the fragment
	      * @param tag  The identifier tag for the fragment
	      * @param clz  The fragment's Class, used to instantiate the fragment
	      */
	    public TabListener(Activity activity, String tag, Class<T> clz) {
	        mActivity = activity;
	        mTag = tag;
	        mClass = clz;
	    }

	    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
	        // Check if the fragment is already initialized
	        if (mFragment == null) {
	            // If not, instantiate and add it to the activity
	            mFragment = Fragment.instantiate(mActivity, mClass.getName());
	            ft.add(android.R.id.content, mFragment, mTag);
	        } else {
	            // If it exists, simply attach it in order to show it
	            ft.attach(mFragment);
	        }
	    }

	    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	        if (mFragment != null) {
	            // Detach the fragment, because another one is being attached
	            ft.detach(mFragment);
	        }
	    }

	    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	        // User selected the already selected tab. Usually do nothing.
	    }
	}
}
