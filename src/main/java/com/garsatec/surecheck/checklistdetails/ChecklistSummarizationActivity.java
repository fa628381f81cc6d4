/*
 * Shows the list of checklist items behind one summary figure for the current checklist instance,
 * plus a header with the user, device, location and completion percentage. onCreate either sends
 * the user back through LoadingActivity when global state is gone, or builds the views and
 * registers the status receivers. Each onResume re-reads the launching intent's extras into the UI
 * and reloads the records through refreshList and setHashMapRecord. Broadcasts update the server
 * and TMD icons and raise toasts or alert dialogs, which appear only while this activity is on top
 * of the task. onDestroy dismisses those dialogs and unregisters both receivers.
 */
package com.garsatec.surecheck.checklistdetails;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsatec.surecheck.DialogAlertNotification;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.LoadingActivity;
import com.garsatec.surecheck.LoginActivity;
import com.garsatec.surecheck.ParAutoLogout;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.SettingsActivity;
import com.garsatec.surecheck.dbtables.CheckItemInfo;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.partmd.PARTMDStatus;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ChecklistSummarizationActivity extends FragmentActivity implements MediaPlayer.OnCompletionListener, AbsListView.OnScrollListener, Animation.AnimationListener
{
	/**
	 * Static list shared with the adapter: refreshList clears and refills this same instance, and
	 * onCreate replaces it with a new list for each activity instance.
	 */
	public static List<CheckItemInfo> allShowRecords;
	/**
	 * Position handed to setSelection; refreshList sets it back to 0 whenever it loads a non-empty
	 * record set.
	 */
	public static int listposition=0;
	private ActionBar actionBar;
	/**
	 * Read from the "summaryType" intent extra, default 0; 1 to 8 choose the title and query, and
	 * any other value finishes the activity.
	 */
	private int summaryType;
	private TextView txtUserName;	
	private TextView txtHandheldDevice;	
	private TextView txtLocation;
	private HashMap<String, List<CheckItemInfo>>hashMapRecordSet;
	private int percentageComplete;
	private TextView txtPercentageComplete;	
	private ProgressBar progressbar;
	private BroadcastReceiver tmdCommunicationReceiver;
	private BroadcastReceiver statusBarReceiver;
	private ImageView imgTMDStatus;		
	private Intent intentPassedValue;
	private ChecklistSummarizationAdapter adapter;
	private ListView listOfChecklistItem;
	/**
	 * Reset to false in both onCreate and onResume; static, so other classes in the package read
	 * and write the same flag.
	 */
	protected static boolean isAlredyClicked;
	/**
	 * Compared case-insensitively with the running task's top activity, so menus, toasts and
	 * dialogs are only touched while this screen is in front.
	 */
	private final String activityPath = "com.garsatec.surecheck.checklistdetails.ChecklistSummarizationActivity";
	/**
	 * setTheTMDModeToRFID sends its broadcast only while this count is above zero.
	 */
	int countOfCheckpoint=0;

	// variable to show the toast
	private LinearLayout customToastLayoutId;
	private ImageView imgToastIcon;
	private TextView txtToastLable;
	private Animation animFadein;

	// variables for app state indication
	private ImageView imgServerStatus;
	/**
	 * Every alert dialog opened by showCheckListAlert is kept here so onDestroy can dismiss them
	 * all.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	private Menu menu;
	
	@Override
	public void onUserInteraction(){		
		// Any touch or key restarts the auto-logout countdown: the timer is stopped, then started
		// again from zero.
		PAREnumerations.log("e","onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		// A null flag means the app's global state was lost, so the app restarts through
		// LoadingActivity and this screen finishes without building its views.
		if (Global.isAppKillByOS == null) {
			Intent reLaunchMain = new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			this.finish();			
		} else {
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			setContentView(R.layout.activity_checklist_item);		
			// Kept so setTheUIElements can read the extras again on every resume.
			this.intentPassedValue=getIntent();			
			// Must run first: it finds imgTMDStatus, which the TMD receiver and onResume both
			// write to.
			initStatusBar();	
			initTMDBroadcastReceiver();			
			Global.globleActivityContext=this;	
			allShowRecords=new ArrayList<CheckItemInfo>();	
			txtPercentageComplete = (TextView)findViewById(R.id.txtPercentageComplete);					 
			progressbar = (ProgressBar) findViewById(R.id.progressbar); 
			isAlredyClicked=false;
			// A maximum of 100 lets the percentage extra be used as the progress value directly,
			// e.g. 75 fills three quarters of the bar.
			progressbar.setMax(100);		
			listOfChecklistItem=(ListView)findViewById(R.id.listOfChecklistItem);			
			listOfChecklistItem.setOnScrollListener(this);	
			// Retries until the options menu exists, then shows or hides the SmartBack item.
			setSmartBackMenu();
		}
	}	

	protected void onResume() {
		Global.globleActivityContext=this;	
		// super.onResume is called in both branches because Android requires it even when the
		// activity is about to finish.
		if (Global.gotoLogin) {
			super.onResume();
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
		} else {
			isAlredyClicked=false;		
			// Must precede refreshList, since it sets summaryType, which setHashMapRecord switches
			// on.
			setTheUIElements();		
			refreshList();	
			imgTMDStatus.setBackgroundResource(Global.tmdState);
			// A known battery icon replaces the plain state icon; when connected but the battery
			// icon still reads disconnected, a battery-state request is broadcast and the reply is
			// handled by TMDBroadcastReceiver.
			if (Global.isTMDConnected
					&& Global.tmdBatteryState != R.drawable.tmd_disconnected) {
				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
			} else if (Global.isTMDConnected) {
				Intent intentTMDStatus = new Intent();
				intentTMDStatus
						.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
				sendBroadcast(intentTMDStatus);
			}

			super.onResume();
		}
	}

	/**
	 * Rebuilds the list: the shared record list is cleared, refilled from the query map, and
	 * wrapped in a new adapter. Any exception is only logged.
	 */
	private void refreshList(){
        try{        	
            // clear out the records
            allShowRecords.clear();  
            PAREnumerations.log("v","Global.checkListInstanceID",""+Global.checkListInstanceID);
                    setHashMapRecord();            
                    // Records are copied only when the "ShowRecords" list is non-empty; otherwise
                    // the cleared list stays empty and listposition is left unchanged.
                    if(hashMapRecordSet.get("ShowRecords").size()>0){                     	
                    	listposition=0;
                    	allShowRecords.addAll(hashMapRecordSet.get("ShowRecords"));  
                    } 
            // Global.globleActivityContext was set to this activity in onResume just before, so
            // the adapter inflates against this screen.
            adapter=new ChecklistSummarizationAdapter(Global.globleActivityContext,allShowRecords);
            listOfChecklistItem.setAdapter(adapter);
            listOfChecklistItem.setSelection(listposition);
          // The first visible child's top offset is read only for logging; it is 0 when the list
          // has no child views yet.
          View v = listOfChecklistItem.getChildAt(0);
          int top = 0;
          if(v!= null){
            top = v.getTop();
          }
          PAREnumerations.log("v","top",""+top);
          PAREnumerations.log("v","List Position",""+listposition);
        }catch(Exception e){
            PAREnumerations.log("e","error","error"+e);
        }
    }

	/**
	 * Loads the record map for summaryType. Types 1–3 and 5–8 share one query keyed by the
	 * checklist instance id and the type. Type 4 (time spent) leaves the map as it was, and any
	 * other value, such as 0 when the extra is missing, finishes the activity.
	 */
	private void setHashMapRecord() {
			try {
				switch (summaryType) {
				case 1:
				case 2:
				case 3:
				case 5:
				case 6:
				case 7:
				case 8:
					hashMapRecordSet=CheckItemInstancesTable.getTotalChecksForSummarizationWhereChklistInstanceId(Global.checkListInstanceID,summaryType);
					break;
				case 4:
					// time spent has no record list
					break;
				default:
					onBackPressedAction();
					break;
				}
			} catch (Exception e) {
				PAREnumerations.log("e", "error", "error" + e);
			}
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Stored so setSmartBackMenu's retry loop can see when the menu has been inflated.
		this.menu = menu;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.setting_with_smartback_menu, menu);		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			// The action-bar home arrow behaves like the back key, including the reverse slide
			// animation.
			case android.R.id.home:
				onBackPressedAction();
				return true;

			case R.id.menu_SmartBack:
				Intent intent = new Intent(this, StandAloneSmartBackActivity.class);
				startActivity(intent);
				return true;

			case R.id.menu_settings:
				Intent intent1 = new Intent(this, SettingsActivity.class);
				startActivity(intent1);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}


	/**
	 * Runs only while this activity is on top. A worker thread waits 100 ms, then posts back
	 * through the Handler. If the menu is still null, the whole method runs again, so it polls
	 * about every 100 ms until onCreateOptionsMenu stores the menu. SmartBack visibility then
	 * mirrors Global.isSmartBack.
	 */
	private void setSmartBackMenu() {
		ActivityManager mngr = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
		ComponentName componentInfo = taskList.get(0).topActivity;
		if (componentInfo.getClassName().equalsIgnoreCase(activityPath)) {
			// Created on the calling (UI) thread, so the posted Runnable can touch the menu on
			// that thread.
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
								MenuItem  itemDown = menu.findItem(R.id.menu_SmartBack);
								if (Global.isSmartBack) {
									itemDown.setVisible(true);
								} else {
									itemDown.setVisible(false);
								}
							}else{
								// menu not inflated yet, try again later
								setSmartBackMenu();
							}
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Listens only for the battery-state reply, which updates the TMD icon and may show a toast.
	 */
	public void initTMDBroadcastReceiver() {
		PAREnumerations.log("v","INSIDE::0","initTMDBroadcastReceiver")	;
		IntentFilter responseReceiver  = new IntentFilter();
		responseReceiver.addAction("PAR_ACTION_SET_PARTMD_BATTERY_STATE"); 
		tmdCommunicationReceiver  = new TMDBroadcastReceiver();	
		PAREnumerations.registerAppReceiver(this, tmdCommunicationReceiver, responseReceiver);
	}

	public void setTheUIElements(){	
		summaryType=intentPassedValue.getIntExtra("summaryType", 0);
		txtUserName=(TextView)findViewById(R.id.txtUserName);	
		txtHandheldDevice=(TextView)findViewById(R.id.txtHandheldDevice);	
		txtLocation=(TextView)findViewById(R.id.txtLocation);	
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarTitle();
		percentageComplete=intentPassedValue.getIntExtra("percentageComplete", 0);		
		txtPercentageComplete.setText(percentageComplete+"%");
		progressbar.setProgress(percentageComplete); 	
		txtUserName.setText(Global.userName);
		txtHandheldDevice.setText(Global.handHeald);
		txtLocation.setText(Global.locationname);
		// Concatenating with "" turns a missing extra into the text "null", which matches no
		// branch, so the icon is left as it was.
		String checkListType=""+intentPassedValue.getSerializableExtra("checkListType");
		if("CHECKED".equals(checkListType)){
			actionBar.setIcon(R.drawable.checked_actionbar_icon);
		} else if("SCHEDULED".equals(checkListType)){
			actionBar.setIcon(R.drawable.scheduled_actionbar_icon);
		} else if("ANYTIME".equals(checkListType)){
			actionBar.setIcon(R.drawable.anytime_actionbar_icon);
		}
	}

	/**
	 * Titles come from the current language JSON; a missing key raises JSONException, which is
	 * logged and leaves the title unchanged.
	 */
	private void setActionBarTitle() {
		try {
			switch (summaryType) {
			case 1:
				actionBar.setTitle(""+ Global.currentLanguageOBJ.getString("LB_TOTAL_CHECKS"));
				break;
			case 2:
				actionBar.setTitle(""+ Global.currentLanguageOBJ.getString("LB_OBSERVED_CHECKS"));
				break;
			case 3:
				actionBar.setTitle(""+ Global.currentLanguageOBJ.getString("LB_CHECKS_WITH_VIOLATIONS"));
				break;
			case 4:
				actionBar.setTitle(""+ Global.currentLanguageOBJ.getString("LB_TIME_SPENT"));
				break;
			case 5:
				actionBar.setTitle(""+ Global.currentLanguageOBJ.getString("LB_UNAVAILABLE_CHECK"));
				break;
			case 6:
				actionBar.setTitle(""+ Global.currentLanguageOBJ.getString("LB_CHECKPOINTS_MISSED"));
				break;
			case 7:
				actionBar.setTitle(""+ Global.currentLanguageOBJ.getString("LB_MANUAL_TEMP_ENTRIES"));
				break;
			case 8:
				actionBar.setTitle(""+ Global.currentLanguageOBJ.getString("LB_CHECKS_WITH_PHOTOS"));
				break;
			
			
			default:
				onBackPressedAction();
				break;
			}

		} catch (JSONException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/**
	 * Wires the toast overlay, whose fade animation reports its end to this activity so it can
	 * hide itself, sets the initial server and TMD icons, and registers the status receiver for
	 * five actions.
	 */
	public void initStatusBar() {

		// get the layout & TextView control ID's of the toast layout file
		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.toast_animation);
		animFadein.setAnimationListener(this);

		/* TMD and server status icons */
		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);

		imgTMDStatus.setBackgroundResource(Global.tmdState);

		// The battery icon overrides the state icon only when connected and the battery state is
		// not the disconnected drawable.
		if (Global.isTMDConnected && Global.tmdBatteryState != R.drawable.tmd_disconnected) {
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		}
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter
				.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter
				.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter
				.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter
				.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter
				.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		statusBarReceiver = new StatusBarReceiver();
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
  }

  /**
   * Handles app-wide status broadcasts for this screen: the SmartBack probe dialog, checklist
   * alerts, network status and TMD status.
   */
  public class StatusBarReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context mcontext, Intent intent) {

			final String action = intent.getAction();

			if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) {
				
				ActivityManager mngr = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
				ComponentName componentInfo = taskList.get(0).topActivity;
				// The probe dialog is shown only while this activity is in front, so a background
				// instance stays silent.
				if (componentInfo.getClassName().equalsIgnoreCase(activityPath)) {
					SmartBackShowProbeDialog.showDialogNotification();
				}

			} else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)) {
				// Extras are parsed through string concatenation, so a missing extra becomes
				// "null" and parseInt throws NumberFormatException.
				int notificationID = Integer.parseInt(""+ intent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt(""+ intent.getSerializableExtra("checkListInsatnceID"));
				showCheckListAlert(notificationID, checkListInsatnceID);
			} else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action)|| "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action)) {

				int iConID = Integer.parseInt(""+ intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage = ""+ intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				
				// The extra is a drawable resource id, used both as the server icon and as the
				// toast icon.
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID, networkConnectivityMessage);
			} else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {
				
				int tmdState = Integer.parseInt(""+ intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = "" + intent.getSerializableExtra("status_message");
				int tmdStateMessageFlag = Integer.parseInt("" + intent.getSerializableExtra("status_message_show_flag"));
				
				imgTMDStatus.setBackgroundResource(tmdState);
				// A flag of 1 adds a toast; any other value only swaps the icon.
				if (tmdStateMessageFlag == 1) {
					showToast(tmdState, tmdStateMessage);					
				}
				
				// Any state other than TMD_DISCONNECTED asks the probe to switch to RFID mode,
				// subject to the checkpoint count.
				if (PARTMDStatus.TMD_DISCONNECTED != tmdState) {
					setTheTMDModeToRFID();
				}
				
				// The battery answer comes back as PAR_ACTION_SET_PARTMD_BATTERY_STATE to
				// TMDBroadcastReceiver.
				if(Global.isTMDConnected){
					Intent intentTMDStatus = new Intent();
					intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
					sendBroadcast(intentTMDStatus);
				}
				
			} 
		}
	}

	public class TMDBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context mcontext, Intent intent) {			
			final String action = intent.getAction();			
			if ("PAR_ACTION_SET_PARTMD_BATTERY_STATE".equals(action)) {				
				// The icon from the status_symbol_id extra is set a few lines below, so that one
				// is what stays shown.
				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);			

				int tmdState = Integer.parseInt(""+ intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = "" + intent.getSerializableExtra("status_message");
				int tmdStateMessageFlag = Integer.parseInt("" + intent.getSerializableExtra("status_message_show_flag"));
				
				imgTMDStatus.setBackgroundResource(tmdState);
				if (tmdStateMessageFlag == 1) {
					showToast(tmdState, tmdStateMessage);					
				}				
			}
		}
	}

	/**
	 * Opens an alert dialog for the given notification and checklist instance only while this
	 * screen is on top, and records it in dlgList for cleanup.
	 */
	public void showCheckListAlert(int notificationID,int checkListInsatnceID) {
			ActivityManager mngr = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
			ComponentName componentInfo = taskList.get(0).topActivity;
			if (componentInfo.getClassName().equalsIgnoreCase(activityPath)) {
				DialogAlertNotification dlg = new DialogAlertNotification(this, this, notificationID, checkListInsatnceID);
				dlgList.add(dlg);
				dlg.DisplayDlg();
			}
		}

	/**
	 * finish comes first, then the left-to-right slide that undoes the entry animation from
	 * onCreate.
	 */
	public void onBackPressedAction() {		
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);               
	}

	/**
	 * Broadcasts a request to put the TMD into RFID mode with the temperature unit taken from
	 * Global.isFahrenheit.
	 */
	public void setTheTMDModeToRFID() {
		if(countOfCheckpoint>0){
			Intent intentSetTMDMOde = new Intent();
			intentSetTMDMOde
					.setAction("PAR_ACTION_SET_PARTMD_RFID_MODE");
			if (Global.isFahrenheit) {
				// DegreeF
				intentSetTMDMOde.putExtra("tempUnit", "0");
			} else {
				// DegreeC
				intentSetTMDMOde.putExtra("tempUnit", "1");
			}
			sendBroadcast(intentSetTMDMOde);
		}
	}
	
	@Override
	public void onBackPressed() {	
		onBackPressedAction();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Open alert dialogs are dismissed before the receivers are unregistered.
		PARDuplications.dissmissAllDialogs(dlgList);
		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// is caught and logged here.
		try
		{
			if(statusBarReceiver != null){
				unregisterReceiver(statusBarReceiver);
			}

			if (tmdCommunicationReceiver != null) {
				unregisterReceiver(tmdCommunicationReceiver);
				tmdCommunicationReceiver = null;
			}
		}catch(IllegalArgumentException ex){
			PAREnumerations.log("I",activityPath,"IllegalArgumentException"+ex);
		}
	}
	
	/**
	 * Current offsets follow onScroll; onPause copies them into the saved pair.
	 */
	int mCurrentX=0, mCurrentY=0;
	int mSavedX=0, mSavedY=0;
	protected void onPause() {
		super.onPause();
		PAREnumerations.log("e","ChecklistSummarizationActivity","onPause");		
		mSavedX = mCurrentX;
		mSavedY = mCurrentY;		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {	
		// These are the list view's own pixel scroll offsets, not item positions.
		mCurrentX = view.getScrollX();
		mCurrentY = view.getScrollY();		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Footer taps show the matching header value as a toast with its icon; other view ids are only
	 * logged.
	 */
	public void onFooterItemClick(View v) {
		switch (v.getId()) {

		case R.id.layoutUserName:
			showToast(R.drawable.icon_user, Global.userName);
			break;

		case R.id.layoutHandheldName:
			showToast(R.drawable.icon_handheld, Global.handHeald);
			break;

		case R.id.layoutLocationName:
			// Appending "" makes a null location show as the text "null" instead of failing in
			// setText.
			showToast(R.drawable.icon_location, Global.locationname + "");
			break;

		default:
			PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
			break;
		}
	}

	/**
	 * Shows the custom overlay toast only while this activity is on top: it sets the icon and
	 * text, makes the layout visible and starts the fade, and onAnimationEnd hides it again.
	 */
	public void showToast(int imgID, String toastMSG) {
			ActivityManager mngr = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
			ComponentName componentInfo = taskList.get(0).topActivity;
			if (componentInfo.getClassName().equalsIgnoreCase(activityPath)) {
				imgToastIcon.setImageResource(imgID);
				txtToastLable.setText(toastMSG);
				customToastLayoutId.setVisibility(View.VISIBLE);
				customToastLayoutId.startAnimation(animFadein);
			}
		}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the overlay once the fade finishes, so each showToast call displays it for exactly
		// one run of the animation.
		customToastLayoutId.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
