/*
 * Runs the screen where one check item is observed, with action bar tabs for the observation or
 * its summary, notes, and an optional policy tab and picture tab. onCreate builds those tabs,
 * starts a one-second timer that counts time spent on the item, registers StatusBarReceiver and
 * asks the TMD to connect. Most coordination goes through static fields on Global and through
 * broadcast actions: the receiver updates status icons, shows footer toasts, starts or stops NFC
 * foreground dispatch and finishes the screen on dialog results. An NFC read either reuses a
 * stored tag intent or waits for onNewIntent, and the temperature comes back as a broadcast that
 * is sent on to the observation tab. onDestroy writes the counted time to CheckItemInstancesTable
 * and unregisters the receivers.
 */
package com.garsatec.surecheck;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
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
import com.garsatec.surecheck.smartback.util.SmartBackFWOperations;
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

/**
 * Implements AnimationListener so that the footer toast layout can hide itself when its fade
 * animation ends.
 */
public class ObservationActivity extends FragmentActivity implements Animation.AnimationListener{

	private ImageView imgTMDStatus,imgToastIcon,imgServerStatus;
	private Intent intentPassedValue;
	private LinearLayout customToastLayoutId ;
	private TextView txtUserName,txtHandheldDevice,txtLocation,txtToastLable;
	private BroadcastReceiver statusBarReceiver;
	private Animation animFadein;
	/**
	 * Every alert dialog opened by showCheckListAlert is kept here so that onDestroy can dismiss
	 * all of them together.
	 */
	private List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	/**
	 * The NFC dispatch settings below are static and are rebuilt on each startNfcScan call.
	 */
	private NfcAdapter mNfcAdapter;
	private static IntentFilter[] mIntentFilters;
	private static String[][] mNFCTechLists;
	private static PendingIntent mPendingIntent;
	static IntentFilter filter;

	/**
	 * onDestroy unregisters this receiver from this activity whenever it is non-null.
	 */
	public static IntentFilter observationTabIntentFilter;
	public static BroadcastReceiver observationTabBroadcastReceiver;
	
	/**
	 * Set true by the OBSERVATION_IMAGE_UPDATED broadcast when image notes are enabled;
	 * setCheckIcon shows the OK menu item only while this is true.
	 */
	boolean showCheckOKButton = false;
	/**
	 * Loaded in onCreate, compared by onBackPressAction to detect an unsaved note, and written to
	 * ObservationTable by the OK item and by the positive dialog button.
	 */
	public static String noteText = "";
	/**
	 * When this is true and the intent carries a non-zero observationID, onDestroy calls
	 * ObservationTable.updateObservedRecordToNO for that id.
	 */
	private boolean isImageDataUpdated = false;
	public static ObservationActivity ownObj;
	/**
	 * Stored by onCreateOptionsMenu. Until then it stays null, and setSmartBackMenu keeps retrying
	 * while it is null.
	 */
	private Menu menu;
	/**
	 * Parsed from the "type" extra. The value 3 makes tmdModenum send a temperature unit and lets
	 * the two special keys in dispatchKeyEvent broadcast.
	 */
	int observationType;
	
	/**
	 * Set true only by startFreshNFCScanning and cleared by stopNfsScan. While true, back, the
	 * SmartBack item and the NPA item do nothing, and onNewIntent reads a tag at once instead of
	 * storing it.
	 */
	public static boolean isScaning;
	
	/**
	 * Its length is cut from the front of each tag tech class name, so "android.nfc.tech.NfcV"
	 * becomes "NfcV".
	 */
	private final String prefix = "android.nfc.tech."; 
	/**
	 * Compared with the class name of the running task's top activity, so that dialogs, toasts and
	 * NFC work only while this screen is in front.
	 */
	private final String activityPath = "com.garsatec.surecheck.ObservationActivity";
	/**
	 * Reset to 1 in onCreate and passed as the last argument of the tab fragment's
	 * recordObservation when OK is chosen.
	 */
	public static int smartBackLastObservedSensor;
	
	/*
	 * for capture time spent by each and every check item
	 * */
	private Timer trackTime;
	/**
	 * Guarded by a lock on this activity, because UpdateTimeTask increments them on the Timer
	 * thread while the main thread resets and saves them.
	 */
	private int seconds,minutes,hours;
	
	/**
	 * Each touch or key press restarts the auto-logout countdown.
	 */
	@Override
	public void onUserInteraction() {
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
	    super.onUserInteraction();
	    // Stopping before starting makes the countdown begin again from its full length, not run
	    // on from the earlier start.
	    ParAutoLogout.stopAutoLogoutTimer();
	    ParAutoLogout.startAutoLogoutTimer();
	}
	
	/**
	 * Each call creates a new Timer and counts from zero. After a screen-off save and a screen-on
	 * restart, the next saved value therefore covers only the time since the screen came back on.
	 */
	public void setTheTimer() {
		trackTime = new Timer();
		synchronized (ObservationActivity.this) {
			seconds=0;minutes=0;hours=0;
		}
		// The first tick comes one second after scheduling, and then one tick follows each second.
		trackTime.schedule(new UpdateTimeTask(), 1000L, 1000L);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			// A null Global.isAppKillByOS is treated as global state not being set up. The screen
			// sends the user to LoadingActivity and finishes without building tabs, so
			// intentPassedValue stays null, which onDestroy checks.
			if(Global.isAppKillByOS==null){
				Intent reLaunchMain =new Intent(ObservationActivity.this, LoadingActivity.class);
				reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(reLaunchMain);
				finish();
			}else{
				
				PAREnumerations.log("e",activityPath, "com.garsatec.surecheck.ObservationActivity");
				
				smartBackLastObservedSensor = 1;
			
				//reset the NFC scanning flag
				PAREnumerations.isNFCscanningRunning = false;      	
				
				// Dialogs, broadcast handlers and the NFC calls reach this instance through these
				// globals, so they must be set before any tab or receiver runs.
				Global.observationActivity = this;
				Global.globleActivityContext = this;
				ownObj = this;
				overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
				intentPassedValue=getIntent();
				setContentView(R.layout.activity_observation);
					    
				SmartBackFWOperations.getProbeStateRequest();
				
				final ActionBar actionBar = getActionBar();
				// Tab navigation mode is needed for the ActionBar.Tab objects added below to be
				// shown.
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

				txtUserName = ((TextView) findViewById(R.id.txtUserName));
				txtHandheldDevice = ((TextView) findViewById(R.id.txtHandheldDevice));
				txtLocation = ((TextView) findViewById(R.id.txtLocation));

				txtUserName.setText(Global.userName);
				txtHandheldDevice.setText(Global.handHeald);
				txtLocation.setText(Global.locationname);
				final ActionBar.Tab tab = actionBar.newTab();
				
				try{
					// The presence of SHOW_OBSERVATION_SUMMARY_SCREEN selects summary mode. The
					// first tab then shows CheckItemSummarizationObsTabFragment and the note
					// already stored for this check item instance.
					if(intentPassedValue.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN")){				
						
						noteText = ObservationTable.getObservedItemNoteFromObservationTable(""+Global.checkItemInstanceID);								
						tab.setIcon(R.drawable.observation_btn_actionbar_icon);
						TabListener<CheckItemSummarizationObsTabFragment> tl = new TabListener<CheckItemSummarizationObsTabFragment>
						(this, "",CheckItemSummarizationObsTabFragment.class);
												
						tab.setTabListener(tl);
						actionBar.addTab(tab);									
					}else{	
						
						// In normal mode the note starts empty when image notes are enabled (value
						// 1); otherwise it is the stored note.
						noteText = Global.imageNotesEnabled == 1 ? "" :ObservationTable.getObservedItemNoteFromObservationTable(""+Global.checkItemInstanceID);
						tab.setIcon(R.drawable.observation_btn_actionbar_icon);
						TabListener<ObservationActivityObservationTabFragment> tl = new TabListener<ObservationActivityObservationTabFragment>
						(this, "",ObservationActivityObservationTabFragment.class);
					
						tab.setTabListener(tl);
						actionBar.addTab(tab);							
					}
					
					// The notes tab is added in both modes.
					final ActionBar.Tab tab2 = actionBar.newTab();
					tab2.setIcon(R.drawable.notes_btn_actionbar_icon);
					TabListener<ObservationActivityNotesTabFragment> tl2 = new TabListener<ObservationActivityNotesTabFragment>
					(this, "",ObservationActivityNotesTabFragment.class);
										
					tab2.setTabListener(tl2);
					actionBar.addTab(tab2);						
									
					// A missing policyID extra becomes the string "null" through the string
					// concatenation.
					Global.policyID = intentPassedValue.getSerializableExtra("policyID")+"";
					String policyDescription = PolicyCultureTable.getDescriptionFromPolicyCultureTableViaID(intentPassedValue.getSerializableExtra("policyID")+"");
					
					// The policy tab is added only when the policy has a non-blank description.
					if(policyDescription.toString().trim().isEmpty()== false){		
						final ActionBar.Tab tab3 = actionBar.newTab();
						tab3.setIcon(R.drawable.policy_btn_actionbar_icon);
						TabListener<ObservationActivityPolicyTabFragment> tl3 = new TabListener<ObservationActivityPolicyTabFragment>
						(this, "",ObservationActivityPolicyTabFragment.class);
											
						tab3.setTabListener(tl3);
						actionBar.addTab(tab3);
					}				
					
					// The picture tab exists only when image notes are enabled, the same condition
					// that decides the starting note above.
					if(Global.imageNotesEnabled == 1){						
						final ActionBar.Tab tab4 = actionBar.newTab();
						tab4.setIcon(R.drawable.picture_actionbar_icon);
						TabListener<ObservationImageTab> tl4 = new TabListener<ObservationImageTab>
						(this, "",ObservationImageTab.class);										
						tab4.setTabListener(tl4);
						actionBar.addTab(tab4);						
					}	
					
				}
				catch (Exception e) {
					System.out.print(e);
					PAREnumerations.log("e","", e+"");
				}
								
				initStatusBar(); 
				
				setTheTimer();
				
				// The title comes from the extra keyed "titel", spelled that way.
				actionBar.setTitle(intentPassedValue.getSerializableExtra("titel")+"");
				String typeValue = intentPassedValue.getSerializableExtra("type")+"";		
				// A type extra that is not numeric throws here. The outer catch then swallows it,
				// which skips the icon choice and the tab layout call.
				observationType = Integer.parseInt(typeValue);
				// Type codes 5, 4, 3 and 6 get the weight, count, temperature and length icons;
				// any other code keeps the default icon.
				if(typeValue.equals("5")){
					actionBar.setIcon(R.drawable.weight_type_actionbar_icon);						
				}else if(typeValue.equals("4")){
					actionBar.setIcon(R.drawable.count_type_actionbar_icon);						
				}else if(typeValue.equals("3")){
					actionBar.setIcon(R.drawable.temperature_type_actionbar_icon);						
				}else if(typeValue.equals("6")){
					actionBar.setIcon(R.drawable.length_type_actionbar_icon);
				}
				//to show all tabs on default
				Class<?> actionBarClass = actionBar.getClass();
				try {
					Method method = actionBarClass.getDeclaredMethod ( "setHasEmbeddedTabs", boolean.class );
					method.setAccessible ( true );
					method.invoke ( actionBar, false );

				} catch (Exception e) {
					System.out.print(e);
					PAREnumerations.log("e","", e+"");
				}

			}
		}	catch(Exception e){
			
		}
		// Runs after both branches, including the relaunch branch.
		connectToTheTMD();
	}
	
	/**
	 * Chooses the menu in three branches. With isNPA "1" outside summary mode it uses the
	 * no-product-available menu. Otherwise it uses the login menu when the user is not a PDA
	 * admin, the item is not off the floor, or the screen is in summary mode. For example, an
	 * admin (1) on an off-the-floor item (1), outside summary mode and with isNPA "0", falls
	 * through to the no-product-available menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		boolean isReturnStatement;
		
		// A missing isNPA extra becomes "null", which never equals "1".
		String flag=intentPassedValue.getSerializableExtra("isNPA")+"";
		
		// Queried from CheckItemInstancesTable for the current instance each time the menu is
		// built.
		int allowOffTheFloor = CheckItemInstancesTable.checkIsOffTheFloor(Global.checkItemInstanceID);
		
		boolean isNoSummeryscreen; 
		
		if(intentPassedValue.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN")){				
			isNoSummeryscreen = false;	
		}else{
			isNoSummeryscreen = true;	
		}
			
		if("1".equals(flag) && isNoSummeryscreen   ){
			
			// The menu is kept in every branch so that setSmartBackMenu and setCheckIcon can
			// change item visibility later.
			this.menu = menu;
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.no_product_available_menu, menu);
			isReturnStatement= super.onCreateOptionsMenu(menu);		
			
		}else if(Global.isPDAadmin != 1 || allowOffTheFloor != 1 ||  isNoSummeryscreen==false){			
			this.menu = menu;	
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.activity_login_menu, menu);
			isReturnStatement= super.onCreateOptionsMenu(menu);
			
		}else{
			
			this.menu = menu;
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.no_product_available_menu, menu);
	        isReturnStatement= super.onCreateOptionsMenu(menu);
		}
		
		return isReturnStatement;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		boolean isReturnStatement = true;
		switch(item.getItemId()){
		// The action bar Up button takes the same unsaved-note check as the back key.
		case android.R.id.home:		
			onBackPressAction();	
			break;
		case R.id.menu_SmartBack:
			// The standalone SmartBack screen is not opened while an NFC scan is in progress.
			if(!isScaning){		
				intent = new Intent(this, StandAloneSmartBackActivity.class);
				startActivity(intent);								
			}	
			break;
		case R.id.menu_select_corrective_action:						
			onOKButtonSelection();
			break;
		case R.id.menu_npa:
			if(!isScaning){	
				// recordObservation builds the no-product record in Global.recordedObservation
				// before NoProductAvailableActivity starts. Every intent extra is then forwarded
				// as a string, so absent extras arrive as "null".
				recordObservation("");
				intent = new Intent(this, NoProductAvailableActivity.class);
				// A pick-list item confirmed with a scanned card is sent as not identified ("0"),
				// matching the setIdentified("false") branch in recordObservation.
				if(intentPassedValue.getSerializableExtra("isItComeFromPickList").toString().equalsIgnoreCase("1") && intentPassedValue.hasExtra("isPickListConfirmedWithScannedCard")) {
					PAREnumerations.log("d", "", "isItComeFromPickList :: NO_RFID :: PickListConfirmedWithScannedCard" );

					intent.putExtra("flagForIsIdentified", "0");
				}else{
					intent.putExtra("flagForIsIdentified", ObservationActivityObservationTabFragment.flagForIsIdentified+"");
				}		    	
				intent.putExtra("isItComeFromPickList", intentPassedValue.getSerializableExtra("isItComeFromPickList")+""); 
				intent.putExtra("isNPA", intentPassedValue.getSerializableExtra("isNPA")+"");
				intent.putExtra("type", intentPassedValue.getSerializableExtra("type")+"");
				intent.putExtra("msg",intentPassedValue.getSerializableExtra("msg")+"");
				intent.putExtra("policyID", intentPassedValue.getSerializableExtra("policyID")+"");
				intent.putExtra("RFIDStatus", intentPassedValue.getSerializableExtra("RFIDStatus")+"");
				intent.putExtra("measurementUnitID", intentPassedValue.getSerializableExtra("measurementUnitID")+"");
				intent.putExtra("pickListItemID", intentPassedValue.getSerializableExtra("pickListItemID")+"");
				intent.putExtra("observedValue", intentPassedValue.getSerializableExtra("observedValue")+"");
				startActivity(intent);					
			}
			break;
		default:
			isReturnStatement = super.onOptionsItemSelected(item);
		}
		return isReturnStatement;
	}
	
	/**
	 * In summary mode this plays a sound, links pending images to the existing observation, saves
	 * the note and leaves through the back path. Otherwise it hands the trimmed typed value, 0 and
	 * the last SmartBack sensor to the observation tab fragment's recordObservation.
	 */
	private void onOKButtonSelection() {

		if(intentPassedValue.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN")){				
			PARDuplications.playSound(1);

			// Defaults to 0 when the extra is missing.
			int observationID = intentPassedValue.getIntExtra("observationID", 0);

			if(Global.imageNotesEnabled == 1 ){
				ObservationImagesTable.updateAllObesrvationID(observationID);					
			}					
			ObservationTable.updateNote(observationID, noteText);
			// Leaves through the same unsaved-note check as the back key, which now runs after the
			// note has been saved.
			onBackPressAction();					
			
		} else{
			ObservationActivityObservationTabFragment.obsTabFragmentOwnObj.recordObservation
			(ObservationActivityObservationTabFragment.obsTabFragmentOwnObj.edtTxtObservedValue.getText().toString().trim(),0,smartBackLastObservedSensor);		
		}
	} 

	
	/**
	 * Asks ObservationTable whether noteText differs from what is stored for this check item
	 * instance. A true answer opens the warning dialog; otherwise the screen finishes.
	 */
	private void onBackPressAction() {
		

		//if there is unsaved data simply show a dialog message else simply finish
		if(ObservationTable.checkForNoteNotSaveWarning(Global.checkItemInstanceID, noteText)){
			showUnsavedDataWarning();
		}else{		
		/**
		 * by default back press action
		 */
			onBackPressActionActivityFinish();
		}
	}
	
	/**
	 * RFIDTagActivity.isDoNothingHere is set on every call, even when a running NFC scan keeps the
	 * screen open.
	 */
	private void onBackPressActionActivityFinish(){
		RFIDTagActivity.isDoNothingHere = true;		
		if(!isScaning){			
			this.finish();
		}	
	}

		
	/**
	 * The dialog takes its title and icon from the "titel" and "type" extras. The JSONException
	 * that the language lookup can throw is caught and only printed, and in that case no dialog
	 * appears.
	 */
	private void showUnsavedDataWarning(){
		
		try {
			
			SmartBackMessageDialog showUnsavedDataWarningDialog = new SmartBackMessageDialog();
			Bundle clearDialogBundle = new Bundle();

			clearDialogBundle.putSerializable("DialogTitle", intentPassedValue.getSerializableExtra("titel")+"");
			clearDialogBundle.putSerializable("DialogsIcon", intentPassedValue.getSerializableExtra("type")+"");			
			clearDialogBundle.putSerializable("DialogMessage", "There is unsaved data"	);
			
			clearDialogBundle.putSerializable("TextPositiveButton", Global.currentLanguageOBJ.getString("LB_OK")+ " Save");
			clearDialogBundle.putSerializable("TextNegativeButton", "Ignore");	        	

			showUnsavedDataWarningDialog.setArguments(clearDialogBundle);			
			// Shown through the fragment manager of the activity held in Global, which onCreate
			// and onResume set to this screen.
			showUnsavedDataWarningDialog.show(Global.globleActivityContext.getSupportFragmentManager(), null);

		} catch (JSONException e) {
			e.printStackTrace();
		}			
	}
	
	@Override
	public void onBackPressed() {	
		onBackPressAction();
	}	

	/**
	 * Acts only while this screen is on top. It waits 100 ms on a worker thread, then posts to the
	 * handler. If the menu is still null it calls itself again, repeating every 100 ms until
	 * onCreateOptionsMenu has stored the menu.
	 */
	void setSmartBackMenu() {
		
		if(activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get( 0 )).topActivity.getClassName())){
			// The handler binds to the calling thread's looper, which is the main thread when
			// called from onResume, so menu changes run on the UI thread.
			final Handler handler = new android.os.Handler();			
			new Thread(new Runnable() {
				public void run() {
					try { Thread.sleep(100); 
					} catch (InterruptedException e) {	PAREnumerations.log("d","InterruptedException", ""+e);	}				
					handler.post(new Runnable() {
					public void run() {
						if (menu != null) {
							MenuItem itemDown = menu.findItem(R.id.menu_SmartBack);
							if(Global.isSmartBack){
								itemDown.setVisible(true);
							}else{
								itemDown.setVisible(false);
							}
							setCheckIcon();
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
	 * If the observation tab fragment or its edit box is not available, the exception is swallowed
	 * and the text stays empty. The OK item is then shown only in summary mode, and only when
	 * showCheckOKButton is true.
	 */
	private void setCheckIcon() {
		String editboxTxt = "";
		try{
			editboxTxt = ObservationActivityObservationTabFragment.obsTabFragmentOwnObj.edtTxtObservedValue.getText().toString();
		}catch(Exception e){			
		}			
		if(showCheckOKButton && (editboxTxt.isEmpty() == false || intentPassedValue.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN"))){
			menu.findItem(R.id.menu_select_corrective_action).setVisible(true);
		}else{
			menu.findItem(R.id.menu_select_corrective_action).setVisible(false);
		}		
	}
	
	/**
	 * Builds a no-product-available record: null value and choices, NoProductAvailable 1, not
	 * uploaded, and a new random private id. It only assigns the record to
	 * Global.recordedObservation and writes nothing to the database.
	 */
	public void recordObservation(String observedValue) {
		ObservationInfo observedRecord = new ObservationInfo();

		// A 12-hour clock with an AM/PM marker; the US locale keeps the marker in English whatever
		// the device language.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US);
		// A pick-list item confirmed with a scanned card is recorded as not identified; otherwise
		// the tab fragment's isIdentified value is copied.
		if(intentPassedValue.getSerializableExtra("isItComeFromPickList").toString().equalsIgnoreCase("1") && intentPassedValue.hasExtra("isPickListConfirmedWithScannedCard")) {
			PAREnumerations.log("d", "", "isItComeFromPickList :: NO_RFID :: PickListConfirmedWithScannedCard" );
			observedRecord.setIdentified("false");
		}else{
			observedRecord.setIdentified(ObservationActivityObservationTabFragment.isIdentified);
		}    	
		observedRecord.setObservationType(Integer.valueOf(intentPassedValue.getSerializableExtra("type")+""));	
		observedRecord.setObservationValue(null);
		observedRecord.setObervationTime(format.format(new Date()));
		observedRecord.setChoiceItems(null);
		observedRecord.setChkListInstanceID(Global.checkListInstanceID+"");
		observedRecord.setIsDeleted("false");			
		observedRecord.setChkListID(Global.checkListID);
		observedRecord.setChkItemID(Global.checkItemID);	
		observedRecord.setFollowUpTypeId(0);
		observedRecord.setObservationSourceId(1);
		observedRecord.setIsRecovery("No");
		// The reobserved flag is looked up in ObservationTable for the current check item
		// instance.
		observedRecord.setIsReobserved(ObservationTable.isRecordReobserved(""+Global.checkItemInstanceID));
		// Global.locationid is a string and must parse as an int here.
		observedRecord.setLocationID(Integer.parseInt(Global.locationid));
		observedRecord.setLogicalDevID(Global.configDevID+"");
		observedRecord.setMeasurementUnitID("0");
		observedRecord.setPickListItemID(intentPassedValue.getSerializableExtra("pickListItemID")+"");
		observedRecord.setNotes(noteText);
		observedRecord.setProbID(0);
		observedRecord.setProductCodeID(Integer.valueOf(ObservationActivityObservationTabFragment.productCodeID));
		observedRecord.setUserID(Global.userID);
		observedRecord.setChkItemInstanceID(Global.checkItemInstanceID);
		observedRecord.setIsUploaded("No");
		observedRecord.setPrivobsid(UUID.randomUUID()+"");
		observedRecord.setActionID("");
		observedRecord.setIsManualObserved(0);
		observedRecord.setUsedSensor(1);
		observedRecord.setViolationConditionInstanceID(0);
		observedRecord.setActionID("");
		observedRecord.setNoProductAvailable(1);
		Global.recordedObservation=observedRecord;     	
	}

	/**
	 * Does nothing unless TMD is enabled. When a MAC address is saved and the TMD is not
	 * connected, it broadcasts a connect request with the saved name and MAC. Otherwise, including
	 * when no MAC was ever saved, it calls setTMDMode.
	 */
	public void connectToTheTMD(){
		if(Global.isTMDEnabled){
			SharedPreferences deviceUUIDPrefs = getSharedPreferences("PAR_Device_UUID_FILE", 0);
			String parTmdName=deviceUUIDPrefs.getString("PAR_TMD_NAME", null);
			String parTMDmacAddesss=deviceUUIDPrefs.getString("PAR_TMD_MAC_ADDRESS", null);
			if(parTMDmacAddesss!=null && Global.isTMDConnected==false){
				Intent intentConnectToTMD=new Intent();
				intentConnectToTMD.setAction("PAR_ACTION_CONNECT_PARTMD");
				intentConnectToTMD.putExtra("PAR_TMD_NAME", parTmdName);
				intentConnectToTMD.putExtra("PAR_TMD_MAC_ADDRESS", parTMDmacAddesss);
				sendBroadcast(intentConnectToTMD);	
			}else{
				setTMDMode();
			}
		}
	}
	
	/**
	 * Nothing is sent unless the TMD is connected. Temperature type "3" has priority and sends the
	 * sensor id stored for the check item instance. Otherwise an RFID status of ASGN_RFID,
	 * EMPTY_RFID or MISSED_RFID sends mode 4. For example, type "4" with "EMPTY_RFID" selects RFID
	 * mode.
	 */
	public void setTMDMode() {
		String RFIDStatus = intentPassedValue.getSerializableExtra ("RFIDStatus") + "";	
		String observationType = intentPassedValue.getSerializableExtra("type") + "";
				
		boolean flag = false;
		if(RFIDStatus.equals("ASGN_RFID") || RFIDStatus.equals("EMPTY_RFID") || RFIDStatus.equals("MISSED_RFID")){
			flag = true;
		}	
		int tmdMode = CheckItemInstancesTable.getSensorID(Global.checkItemInstanceID);
		if (Global.isTMDConnected && observationType.equals("3")) {
			PAREnumerations.log("e","1", "setTMDMode");
			tmdModenum(tmdMode);
		} else if (Global.isTMDConnected && flag) {
			PAREnumerations.log("e","2", "setTMDMode");
			tmdModenum(4);
		}else if (Global.isTMDConnected && observationType.equals("3")) {
			tmdModenum(tmdMode);
			PAREnumerations.log("e","3", "setTMDMode");			
		}
	}

	/**
	 * tempUnit stays -1 unless the observation type is 3, where it becomes 0 for Fahrenheit and 1
	 * otherwise. Modes 1 and 2 both send probe mode, 3 sends IR mode and 4 sends RFID mode; any
	 * other value sends nothing.
	 */
	public void tmdModenum(int tmdMode) {
		Intent intentSetTMDMOde = new Intent();
		int tempUnit = -1;
		if(observationType == 3){
			if (Global.isFahrenheit){
				tempUnit = 0;
			}else{
				tempUnit = 1;
			}
		}
		PAREnumerations.log("v","TEMPUNIT++++>",tempUnit + "");
		switch (tmdMode) {

		case 1:
			intentSetTMDMOde.setAction("PAR_ACTION_SET_PARTMD_PROBE_MODE");
			intentSetTMDMOde.putExtra("tempUnit", tempUnit + "");
			sendBroadcast(intentSetTMDMOde);
			break;
		case 2:
			intentSetTMDMOde.setAction("PAR_ACTION_SET_PARTMD_PROBE_MODE");
			intentSetTMDMOde.putExtra("tempUnit", tempUnit + "");
			sendBroadcast(intentSetTMDMOde);
			break;
		case 3:
			intentSetTMDMOde.setAction("PAR_ACTION_SET_PARTMD_IR_MODE");
			intentSetTMDMOde.putExtra("tempUnit", tempUnit + "");
			sendBroadcast(intentSetTMDMOde);
			break;
		case 4:
			intentSetTMDMOde.setAction("PAR_ACTION_SET_PARTMD_RFID_MODE");
			intentSetTMDMOde.putExtra("tempUnit", tempUnit + "");
			sendBroadcast(intentSetTMDMOde);
			break;
		}
	}
	
	/**
	 * Init status bar icons and set all needed properties to their respected icons. 
	 * Also register broadcast receiver
	 */	
	
	public void initStatusBar() {
		// Looks up the footer toast views and the status icons that the receiver and showToast
		// update later.
		customToastLayoutId=((LinearLayout)findViewById(R.id.custom_toast_layout_id));
		imgToastIcon=((ImageView)findViewById(R.id.imgToastIcon));
		txtToastLable=((TextView)findViewById(R.id.txtToastLable));
        animFadein = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.toast_animation);        
        animFadein.setAnimationListener(this);       
		imgTMDStatus=((ImageView)findViewById(R.id.imgTMDStatus));
		imgServerStatus=((ImageView)findViewById(R.id.imgServerStatus));
		// The server icon starts from the connectivity status held by PARNetworkConnectivity.
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		
		// The TMD icon starts from Global.tmdState. When connected, it ends up as the battery
		// drawable either way. If that drawable is still the disconnected one, a battery state
		// request is also broadcast to get a fresh value.
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		if(Global.isTMDConnected && Global.tmdBatteryState != R.drawable.tmd_disconnected){
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		}else if(Global.isTMDConnected){
			Intent intentTMDStatus=new Intent();
			intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
			sendBroadcast(intentTMDStatus);
		}
		if(Global.isTMDConnected){
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		}
		// Every action listed here must also be handled in StatusBarReceiver.onReceive; an action
		// missing from this filter never reaches the receiver.
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_ACTION_SET_PARTMD_BATTERY_STATE");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		statusReceiverFilter.addAction("PAR_SMARTBACK_START_NFC_FOR_OBSERVATION");
		statusReceiverFilter.addAction("PAR_SMARTBACK_STOP_NFC_FOR_OBSERVATION");
		statusReceiverFilter.addAction("PAR_START_NFC_FOR_OBSERVATION_FROM_THREAD");
		statusReceiverFilter.addAction("PAR_SMARTBACK_GET_TEMP_FROM_CARD_TASK");
		
		statusReceiverFilter.addAction("PAR_POSITIVE_BUTTON_ACTION");
		
		statusReceiverFilter.addAction("PAR_SMARTBACK_DIALOG_FINISH");
		
		statusReceiverFilter.addAction("OBSERVATION_IMAGE_UPDATED");
		
		//for pausing and restarting time capture when the screen turns off and on
		statusReceiverFilter.addAction(Intent.ACTION_SCREEN_ON);
		statusReceiverFilter.addAction(Intent.ACTION_SCREEN_OFF);
		
		statusBarReceiver = new StatusBarReceiver();    
		// Registered through PAREnumerations and unregistered directly in onDestroy.
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}
	
	/**
	 * @param notificationID
	 * If current activity is showing at top in stack then show dialog otherwise simply
	 * ignore the received broadcast  
	 */	
	public void showCheckListAlert(int notificationID,int checkListInsatnceID ) { 
		
		// The alert appears only while this screen is on top; otherwise the broadcast is ignored.
		if(activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get( 0 )).topActivity.getClassName())){
			DialogAlertNotification dlg = new DialogAlertNotification(this, this,notificationID,checkListInsatnceID); 
			dlgList.add(dlg); 
			dlg.DisplayDlg(); 
		}
	}
	
	/**
	 * Called as part of the activity lifecycle when an activity is going into the background, but hasnt been killed
	 */	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the pull-in transition from onCreate so the screen slides out downward.
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}

	/**
	 * Called when activity resumed.. 
	 */	
	@Override
	protected void onResume() {
		// Runs after onCreate and after returning from any other screen.
		super.onResume();
		// When DataWedge is installed, the scanner input plugin is turned off while this screen is
		// shown.
		if(Global.isDatawedgeInstalled){
			ProductLookUpAtCheckImagerScannerActivity.disableScannerInputPlugin();
		}
		// When the app has asked for a return to login, this screen opens LoginActivity on top of
		// a cleared stack and finishes.
		if (Global.gotoLogin) {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
		}
		// Takes the globals back from any screen that replaced them while this one was in the
		// background.
		Global.observationActivity=this;
		Global.globleActivityContext = this;
		setSmartBackMenu();
	}

	/** 
	 * Perform any final cleanup before an activity is destroyed. 
	 */	
	@Override
	protected void onDestroy() { 
		// Dialogs are dismissed first, because that step is needed even when onCreate took the
		// relaunch path.
		super.onDestroy();
		
		PARDuplications.dissmissAllDialogs(dlgList);
		
		// activity was finished during onCreate before it was set up
		if(intentPassedValue == null){
			return;
		}
		
		// An observationID of 0 (also the default when the extra is missing) skips the update
		// below.
		int observationID = intentPassedValue.getIntExtra("observationID", 0);
		
		if(isImageDataUpdated && observationID != 0){
			PAREnumerations.log("I", activityPath, "updateObservedRecordToNO id = "+observationID);
			ObservationTable.updateObservedRecordToNO(observationID);
		}
		try{
			// Unregistering a receiver that this context does not hold throws
			// IllegalArgumentException. The exception is caught so the timer cleanup below still
			// runs.
			if(observationTabBroadcastReceiver!=null){
				unregisterReceiver(observationTabBroadcastReceiver);
			}
			if(statusBarReceiver!=null){
				unregisterReceiver(statusBarReceiver);
			}
		}catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath, "IllegalArgumentException"+e);
		}
		// The timer is cancelled before the counters are saved, and the save takes the same lock
		// as UpdateTimeTask, so the saved value cannot change during the save.
		if(trackTime != null){
			trackTime.cancel();
			synchronized (ObservationActivity.this) {
				CheckItemInstancesTable.updateCheckItemTimeSpent(hours, minutes, seconds, Global.checkItemInstanceID);
			}
		}
	}

	/** 
	 * Implementation of the footer button--user name, handheld name and location name click 
	 */	
	public void onFooterItemClick(View v) {
		// Each of the three footer areas shows a toast with its own icon and the matching global
		// value.
		switch (v.getId()) {
		case R.id.layoutUserName:
			showToast(R.drawable.icon_user, Global.userName);
			break;
		
		case R.id.layoutHandheldName:
			showToast( R.drawable.icon_handheld, Global.handHeald);
			break;

		case R.id.layoutLocationName:
			showToast(R.drawable.icon_location,"" + Global.locationname);
			break;

		default:
			PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
			break;
		}
	}
	/** 
	 * @param imgID
	 * @param toastMSG
	 * 
	 * Show toast on relative activity onfooter click and status bar icon click.. 
	 */	
	public void showToast(int imgID, String toastMSG){
		
		// Acts only while this screen is on top. It shows the custom toast layout and starts the
		// fade animation, and onAnimationEnd hides the layout again.
		if(activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get( 0 )).topActivity.getClassName())){
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		customToastLayoutId.setVisibility(View.GONE);		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Nothing happens on repeat of fadein		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Nothing happens at the start of fadein		
	}

	/**
	 * For NFC
	 */	
	public void startNfcScan() {
		
		// Acts only while this screen is on top. It dispatches tag, tech and NDEF discoveries
		// limited to NfcV tags. The PendingIntent uses SINGLE_TOP on this class, so a discovered
		// tag reaches onNewIntent of the running instance instead of starting a new one.
		if(activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get( 0 )).topActivity.getClassName())){
			mNfcAdapter = NfcAdapter.getDefaultAdapter(Global.globleActivityContext);
			
			filter = new IntentFilter();
			filter.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
			filter.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
			filter.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
			mIntentFilters = new IntentFilter[] { filter, };
			mNFCTechLists = new String[][] { new String[] { NfcV.class.getName() } };
			
			PAREnumerations.isNFCscanningRunning = true;
			
			mPendingIntent = PendingIntent.getActivity(Global.globleActivityContext, 0, new Intent(Global.globleActivityContext, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);			
			mNfcAdapter.enableForegroundDispatch(Global.globleActivityContext, mPendingIntent,mIntentFilters,mNFCTechLists); 
		}		
	}
	
	/**
	 * Returns null until startNfcScan has run.
	 */
	public NfcAdapter getmNfcAdapter() {
		return mNfcAdapter;
	}
	
	/**
	 * Always drops the stored tag intent. The scanning flags are cleared and dispatch is disabled
	 * only when an adapter exists and this screen is on top.
	 */
	public void stopNfsScan() {
		
		Global.storedRFIDCardTagIntent = null;
			
		if(mNfcAdapter != null && activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get( 0 )).topActivity.getClassName())){ 
	     	 isScaning = false;
	 	     PAREnumerations.isNFCscanningRunning = false;
	 	     mNfcAdapter.disableForegroundDispatch(Global.globleActivityContext);	         	                 
		}		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Only tag intents without NDEF messages are handled. When no scan is requested, a copy is
		// stored for the next start request; during a scan the tag is read at once.
		String action = intent.getAction();

		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)|| NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
				|| NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
			Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			if (rawMsgs == null) {
				if (!isScaning) {				
					Global.storedRFIDCardTagIntent = new Intent(intent);						
				} else {
					getTempViaTag(intent);
				}
			}
		}
	}

	/**
	 * Converts the tag id to hex through StandAloneSmartBackActivity.getHex and joins its tech
	 * names without the package prefix. For example, techs NfcV and NdefFormatable give "NfcV,
	 * NdefFormatable, ". These are passed with the Tag to getTempFromCard.
	 */
	private void getTempViaTag(Intent intent) {
		Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (rawMsgs != null) {
			NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
			for (int i = 0; i < rawMsgs.length; i++) {
				msgs[i] = (NdefMessage) rawMsgs[i];
			}			
		} else {
			StringBuilder sb = new StringBuilder();
			Parcelable p = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			Tag tag = (Tag) p;
			byte[] id = tag.getId();
			String tagUID = StandAloneSmartBackActivity.getHex(id);
			sb.append("TAG => " + tagUID);
			sb.append("\n");
			sb.append("TAG TYPE => ");
			
			String sTagName = "";
			  
			for (String tech : tag.getTechList()) {
				sb.append(tech.substring(prefix.length()));
				sb.append(", ");
				sTagName = sTagName + tech.substring(prefix.length()) + ", ";
			}
			sb.deleteCharAt(sb.lastIndexOf(","));  
			
			StandAloneSmartBackActivity.getTempFromCard(tagUID,tag,sTagName);
		}
	}	
	
	/**
	 * Sends the reading on as PAR_SMARTBACK_NFC_DATA_FOR_OBSERVATION. Because the caller
	 * concatenates extras into strings, a missing temperature arrives as "null" and is forwarded
	 * as is. The stored tag is cleared so the next start request begins a fresh scan.
	 */
	private void processCompiledNFCdata(String sTemprature,String sTagUID,String sTagName) {		
		Intent nfcIntent = new Intent();
		nfcIntent.setAction("PAR_SMARTBACK_NFC_DATA_FOR_OBSERVATION");
		nfcIntent.putExtra("NFC_TAG", ""+sTagUID);
		nfcIntent.putExtra("NFC_Detail", ""+sTagName);
		
		if(!sTemprature.isEmpty()){						
			nfcIntent.putExtra("NFC_Temprature", ""+sTemprature);
		}else{
			nfcIntent.putExtra("NFC_Temprature", "");
		}		
		Global.storedRFIDCardTagIntent = null;
		
		Global.globleActivityContext.sendBroadcast(nfcIntent);				
	}
	
	
	/**
	 * Broadcast Receiver for receiving different types of sensor in application. 
	 */	
	public class StatusBarReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Marks that images changed so onDestroy resets the stored observation, and enables
			// the OK item.
			if(action.equals("OBSERVATION_IMAGE_UPDATED")){
				PAREnumerations.log("d", "StatusBarReceiver", "OBSERVATION_IMAGE_UPDATED");
				if(Global.imageNotesEnabled == 1){
					isImageDataUpdated = true;
					showCheckOKButton = true;
					setCheckIcon();
				}					
			}else if(action.equals("PAR_POSITIVE_BUTTON_ACTION")){				
				// Saves the current note into the last observation for this check item instance,
				// then finishes unless a scan is running.
				ObservationTable.updateNoteInLastObservation(Global.checkItemInstanceID, noteText);
				onBackPressActionActivityFinish();					
			}else if(action.equals("PAR_SMARTBACK_DIALOG_FINISH")){
				onBackPressActionActivityFinish();
			}else if("PAR_SMARTBACK_GET_TEMP_FROM_CARD_TASK".equals(action)) {   
				// The card reading is used only while this screen is on top.
				if(activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get( 0 )).topActivity.getClassName())){
					String temprature = "" + intent.getSerializableExtra("Temprature");
					String tagUID = "" + intent.getSerializableExtra("Tag_UID");
					String tagName = "" + intent.getSerializableExtra("Tag_Name");
					processCompiledNFCdata(temprature, tagUID, tagName);
				}        	
			}else if(action.equals("PAR_START_NFC_FOR_OBSERVATION_FROM_THREAD")){
				startNfcScan();
			}else if(action.equals("PAR_SMARTBACK_START_NFC_FOR_OBSERVATION")){
				PAREnumerations.log("d", "StatusBarReceiver", "PAR_SMARTBACK_START_NFC");				
				// If a tag was stored earlier and the card is still connected, it is read at once;
				// otherwise dispatch is restarted and the app waits for a new tag.
				if(Global.storedRFIDCardTagIntent != null && StandAloneSmartBackActivity.checkIsCardConnected(Global.storedRFIDCardTagIntent)){	
					getTempViaTag(Global.storedRFIDCardTagIntent);							
				}else{       		
					startFreshNFCScanning();					
				}				
			} else if(action.equals("PAR_SMARTBACK_STOP_NFC_FOR_OBSERVATION")){				
				stopNfsScan();
			} else if("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) {  
				if(activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get( 0 )).topActivity.getClassName())){
					SmartBackShowProbeDialog.showDialogNotification();
				}        	
			}else if(action.equals(Intent.ACTION_SCREEN_ON)){
				PAREnumerations.log("e", "ACTION_SCREEN_Status::", "ACTION_SCREEN_ON");
				// Screen on restarts counting from zero with a new Timer.
				setTheTimer();
			}else if(action.equals(Intent.ACTION_SCREEN_OFF)){
				PAREnumerations.log("e", "ACTION_SCREEN_Status::", "ACTION_SCREEN_OFF");
				// Screen off stops the timer and saves the count so far for this check item
				// instance.
				trackTime.cancel();
				synchronized (ObservationActivity.this) {
					CheckItemInstancesTable.updateCheckItemTimeSpent(hours, minutes, seconds, Global.checkItemInstanceID);
				}
			}else if("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)) {      		
				// Both ids must be numeric strings; any other value throws NumberFormatException
				// from onReceive.
				int notificationID=Integer.parseInt(""+intent.getSerializableExtra("ID"));
				int checkListInsatnceID=Integer.parseInt(""+intent.getSerializableExtra("checkListInsatnceID"));
				showCheckListAlert(notificationID,checkListInsatnceID);
			} else if("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action) || "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action)) {  
				// The connectivity icon id comes from the broadcast, and the same id is used for
				// the toast icon.
				int iConID=Integer.parseInt(""+intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage=""+intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID, networkConnectivityMessage);

			}else if("PAR_ACTION_PARTMD_STATUS".equals(action)){
				// The toast is shown only when the flag extra is 1; the icon updates in every
				// case.
				int iTMDStateID=Integer.parseInt(""+intent.getSerializableExtra("status_symbol_id"));				
				String tmdStateMessage=""+intent.getSerializableExtra("status_message");				
				int tmdStateMessageFlag= Integer.parseInt(""+intent.getSerializableExtra("status_message_show_flag"));				
				imgTMDStatus.setBackgroundResource(iTMDStateID);
				if(tmdStateMessageFlag==1){
					showToast(iTMDStateID ,tmdStateMessage);
				}
				// After each status change while connected, a fresh battery state is requested.
				if(Global.isTMDConnected){
					Intent intentTMDStatus=new Intent();
					intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
					sendBroadcast(intentTMDStatus);					
				}          		

			} else if("PAR_ACTION_SET_PARTMD_BATTERY_STATE".equals(action)){
				PAREnumerations.log("v", "INSIDE::", "PAR_ACTION_SET_PARTMD_BATTERY_STATE");
				// The icon comes from Global.tmdBatteryState, not from the broadcast; the
				// broadcast's symbol id is used only for the toast.
				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
				int iTMDStateID=Integer.parseInt(""+intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage=""+intent.getSerializableExtra("status_message");				
				int tmdStateMessageFlag= Integer.parseInt(""+intent.getSerializableExtra("status_message_show_flag"));
				if(tmdStateMessageFlag==1){
					showToast(iTMDStateID ,tmdStateMessage);
				}
			}  
		}		
		/**
		 * stopNfsScan sets isScaning to false, so isScaning must be set after it and before
		 * startNfcScan, or the next tag would be stored instead of read.
		 */
		private void startFreshNFCScanning() {       									
			stopNfsScan();											
			Global.storedRFIDCardTagIntent = null;      
			isScaning = true;
			startNfcScan();     	
		}
	}
	
	 /**
	  * Key codes 27 and 103 are always consumed, so the system never sees them. Only on key-up,
	  * during a temperature observation with SmartBack or TMD active, is
	  * PAR_CAMERA_BUTTON_ACTION_UP broadcast.
	  */
	 @Override 
	    public boolean dispatchKeyEvent(KeyEvent event) { 
		boolean returnValue;
	    int action = event.getAction();
	    int keyCode = event.getKeyCode();
	    PAREnumerations.log("e", "keyCode", "keyCode:: "+keyCode);
	        switch (keyCode) {
	        case 27: 	    	
	        case 103: 
	        	if(action == KeyEvent.ACTION_UP&&(Global.isSmartBack||Global.isTMDConnected)&&observationType==3){
	        		Intent intent=new Intent();
	    			intent.setAction("PAR_CAMERA_BUTTON_ACTION_UP");
	    			Global.globleActivityContext.sendBroadcast(intent);
	        	}
	            returnValue =true;
	            break;
	        default: 
	        	returnValue = super.dispatchKeyEvent(event);
	        } 
	        return returnValue;
	    } 
	      
	/**
	 * A tab listener that is used to notify the activity fragments when tabs are changed, added, or removed. 
	 * TabListener is implemented by an Activity in order to be notified of events in the user interface.
	 */
	private class TabListener<T extends Fragment> implements ActionBar.TabListener {
		private Fragment mFragment;
		private final Activity mActivity;
		private final String mTag;
		private final Class<T> mClass;

		/**
		 * Constructor used each time a new tab is created.
		 * 
		 * @param activity
		 *            The host Activity, used to instantiate the fragment
		 * @param tag
		 *            The identifier tag for the fragment
		 * @param clz
		 *            The fragment's Class, used to instantiate the fragment
		 */
		public TabListener(Activity activity, String tag, Class<T> clz) {
			mActivity = activity;
			mTag = tag;
			mClass = clz;
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

		/**
		 * called when a tab enters the selected state
		 * 
		 * @param tab
		 *            The tab that was selected
		 * @param ft
		 *            A FragmentTransaction for queuing fragment operations to execute once this method returns.
		 */
		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Check if the fragment is already initialized
			if (mFragment == null) {
				// If not, instantiate and add it to the activity
				mFragment = Fragment.instantiate(mActivity, mClass.getName());
				// The fragment goes into android.R.id.content, the activity's root content
				// container.
				ft.add(android.R.id.content, mFragment, mTag);
			} else {
				// If it exists, simply attach it in order to show it
				ft.attach(mFragment);
			}
		}

		/**
		 * called when a tab exits the selected state
		 * 
		 * @param tab
		 *            The tab that was unselected
		 * @param ft
		 *            A FragmentTransaction for queuing fragment operations to execute once this method returns.
		 */
		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (mFragment != null) {
				// Detach the fragment, because another one is being attached
				ft.detach(mFragment);
			}
		}
	}
	
	/**
	 * Runs each second on the Timer thread and carries seconds into minutes and minutes into
	 * hours. For example, a tick at 0:59:59 gives seconds 60, which becomes minute 60 and then
	 * hour 1, leaving 1:00:00.
	 */
	class UpdateTimeTask extends TimerTask {
		public void run() {
			synchronized (ObservationActivity.this) {
				seconds+=1;
				if(seconds==60){
					minutes+=1;
					seconds=0;
				}
				if(minutes==60){
					hours+=1;
					minutes=0;
				}
			}
		}
	}
}
