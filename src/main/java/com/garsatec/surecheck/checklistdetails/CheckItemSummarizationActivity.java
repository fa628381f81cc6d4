/*
 * Shows one check item's details in action-bar tabs built from the launching Intent's extras, with
 * a footer status bar for user, device, location, server and TMD state. onCreate either sends the
 * user back to LoadingActivity, or sets the layout and then calls initStatusBar, setTheUIElements
 * and initTMDBroadcastReceiver in that order. The broadcast receivers and footer clicks all lead
 * to showToast or showCheckListAlert. Those two act only when the top activity of the running task
 * is this class. Intent values are shared with other classes through public static fields.
 * onDestroy unregisters both receivers and dismisses every dialog held in dlgList.
 */
package com.garsatec.surecheck.checklistdetails;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatec.surecheck.DialogAlertNotification;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.LoadingActivity;
import com.garsatec.surecheck.LoginActivity;
import com.garsatec.surecheck.ParAutoLogout;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.pictureTab.ObservationImageTab;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * This activity shows all detailed item which come under check item itself.
 * As per type and properties of check item previous activity called this activity
 * and pass all related data to this activity. 
 *
 */
public class CheckItemSummarizationActivity extends FragmentActivity implements MediaPlayer.OnCompletionListener,Animation.AnimationListener{
	private ActionBar actionBar;
	private Intent intentPassedValue;
	/**
	 * Set in setTheUIElements from the "type" extra with a "" prefix, so a missing extra becomes
	 * the text "null" rather than null.
	 */
	public static String type;
	public static String title; 
	public static String isItComeFromPickList;
	public static String pickListItemID;
	/**
	 * Starts as "" and is set in onCreate from the "Note" extra, where a missing extra becomes
	 * "null". Being static, it keeps the last value across instances.
	 */
	public static String noteText="";
	public static String productCodeID;
	private MediaPlayer mPlayer;
	/**
	 * Set to 1 in onCreate when the RFIDStatus extra equals "CONFIRM_RFID". As a static field it
	 * keeps its value after this activity ends.
	 */
	public static int flagForIsIdentified=0;
	/* Variable declared for Status bar */
	private BroadcastReceiver statusBarReceiver;
	private TextView txtUserName;
	private TextView txtHandheldDevice;
	private TextView txtLocation;
	/** This field keeps reference for status bar medium server connection status image */
	private ImageView imgServerStatus;
	/** This field keeps reference for status bar medium TMD status image */
	private ImageView imgTMDStatus;

	private BroadcastReceiver tmdCommunicationReceiver;
	/** This List of dialog contains all the open dialog which are dismissed when the activity is destroyed */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	//custom toast
	private LinearLayout customToastLayoutId;
	private ImageView imgToastIcon;
	private TextView txtToastLable;
	private Animation animFadein;
	
	// Declared for SmartBack
	private Menu menu;
	/**
	 * Compared case-insensitively with the class name of the task's top activity, to tell whether
	 * this screen is in front before it shows menus, dialogs or toasts.
	 */
	private final String activityPath = "com.garsatec.surecheck.checklistdetails.CheckItemSummarizationActivity";
	
	@Override
	public void onUserInteraction() {
		// Every touch or key press restarts the auto-logout countdown. It stops the timer and
		// starts it again, so the full interval begins from this interaction.
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");

		super.onUserInteraction();
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}
	
/*The Activitys onCreate method which gets called whenever the activity is started.
     First we set the screen to be viewed using setContentView method.
*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A null Global.isAppKillByOS sends the user to LoadingActivity with CLEAR_TOP and
		// finishes this activity without building any UI or registering receivers. That is why
		// onDestroy null-checks each receiver.
		if(Global.isAppKillByOS==null){
			Intent  reLaunchMain = new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		}
		else{
		// Stores this activity as the global context. onResume stores it again when the screen
		// returns to the front.
		Global.globleActivityContext = CheckItemSummarizationActivity.this;
		overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
		setContentView(R.layout.activity_observation_choice_type);
		intentPassedValue = getIntent();
		noteText=""+intentPassedValue.getSerializableExtra("Note");
		// Must follow setContentView, because it looks up the status bar and toast views. The
		// receivers registered later depend on those views already being assigned.
		initStatusBar();
		setTheUIElements();
		// The player is created but not started here. onCompletion releases it once playback ends.
		mPlayer = MediaPlayer.create(this.getBaseContext(), R.raw.observed_right);
	    mPlayer.setOnCompletionListener(this);
	    
	    // The RFIDStatus extra must be present, because equals is called on it directly and a
	    // missing extra throws NullPointerException.
	    if(intentPassedValue.getSerializableExtra("RFIDStatus").equals("CONFIRM_RFID"))
	    	flagForIsIdentified=1;
	    else
	    	flagForIsIdentified=0;
	    
	     // Registered last, so imgTMDStatus already exists when a battery-state broadcast arrives.
	     initTMDBroadcastReceiver();
		}
	}
	
	/**
	 * Shows or hides menu_SmartBack according to Global.isSmartBack, but only while this activity
	 * is on top. A background thread sleeps 100 ms and then posts to a Handler created on the
	 * calling thread, which is the main thread when called from onResume. If onCreateOptionsMenu
	 * has not run yet and menu is still null, the method calls itself again, repeating the top
	 * check and the 100 ms wait until the menu exists.
	 */
	private void setSmartBackMenu()
	{
		ActivityManager mngr = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
	    // getRunningTasks(1) returns at most the most recent task. Its topActivity is the activity
	    // currently in front of that task.
	    List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
	     ActivityManager.RunningTaskInfo taskInfo = (ActivityManager.RunningTaskInfo) taskList.get(0);
	     String calssName = taskInfo.topActivity.getClassName();

		if(activityPath.equalsIgnoreCase(calssName))
		{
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
		                	if(menu!=null)
		                	{
		                		MenuItem itemDown =menu.findItem(R.id.menu_SmartBack);     
		                		if(Global.isSmartBack)
		                		{
		                			itemDown.setVisible(true);
		                		}
		                		else
		                		{
		                			itemDown.setVisible(false);
		                		}
		                	}
		                	else
		                	{
		                		setSmartBackMenu();
		                	}
		                }
		            });
		        }
		    }).start();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 // Keeps the menu so setSmartBackMenu can find and toggle the SmartBack item after the
		 // menu is inflated.
		 this.menu = menu;
		
          // Inflate the menu; this adds items to the action bar if it is present.
          getMenuInflater().inflate(R.menu.activity_login_menu, menu);
          return super.onCreateOptionsMenu(menu);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The home arrow behaves like onBackPressedAction, SmartBack opens
		// StandAloneSmartBackActivity, and every other item is passed to super, whose result is
		// returned.
		boolean returnValue=true;
		   switch (item.getItemId()) {
		      case android.R.id.home :
		    	  onBackPressedAction();
		    	  break;
		    	  
		      case R.id.menu_SmartBack :
		    	  
		    	  Intent intent = new Intent(this, StandAloneSmartBackActivity.class);
		    	  startActivity(intent);
		    	  break;

		      default:
		    	  returnValue=super.onOptionsItemSelected(item);
		   }

		   return returnValue;
	}
	
	
	public void onBackPressedAction(){
		// Finishes with a slide-right transition, the reverse of the pull-in animation used in
		// onCreate.
		finish();
	    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * Listens only for PAR_ACTION_SET_PARTMD_BATTERY_STATE. The receiver is unregistered and
	 * nulled in onDestroy.
	 */
	public void initTMDBroadcastReceiver() {
		// Set the intent filter for the broadcasting
		IntentFilter responseReceiver = new IntentFilter();
		responseReceiver.addAction("PAR_ACTION_SET_PARTMD_BATTERY_STATE");
		tmdCommunicationReceiver = new TMDBroadcastReceiver();
		PAREnumerations.registerAppReceiver(this, tmdCommunicationReceiver, responseReceiver);
	}

	public class TMDBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("PAR_ACTION_SET_PARTMD_BATTERY_STATE".equals(action)) {

				// The icon comes from Global.tmdBatteryState, not from the broadcast's extras.
				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);

				// Extras are turned into text with "" + value before parsing. A missing
				// status_symbol_id or status_message_show_flag becomes "null", and parseInt then
				// throws NumberFormatException.
				int tmdState = Integer.parseInt(""+ intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = "" + intent.getSerializableExtra("status_message");

				int tmdStateMessageFlag = Integer.parseInt(intent.getSerializableExtra("status_message_show_flag") + "");
				// Only a flag of exactly 1 shows a toast. Any other number just leaves the icon
				// updated.
				if (tmdStateMessageFlag == 1) {
					showToast(tmdState, tmdStateMessage);
				}
			}
		}
	}
	
	/**
	 * Function will initiate All the UI element for the Title Bar & Footer in 
	 * screen and assign All the values to all elements.   
	 */
	public void setTheUIElements(){
		// Needs a window with an action bar, since getActionBar is used without a null check.
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setTitle(""+intentPassedValue.getSerializableExtra("titel"));
		
		// Observation and notes tabs are always added, in that order. The corrective-action and
		// picture tabs follow only when their conditions hold. Adding the first tab to the
		// ActionBar selects it, so its TabListener creates the observation fragment.
		ActionBar.Tab tab = actionBar.newTab();
		tab.setIcon(R.drawable.observation_btn_actionbar_icon);
		TabListener<CheckItemSummarizationObsTabFragment> tl = new TabListener<CheckItemSummarizationObsTabFragment>(
				this, "", CheckItemSummarizationObsTabFragment.class);
		tab.setTabListener(tl);
		actionBar.addTab(tab);
		
		tab = actionBar.newTab();
		tab.setIcon(R.drawable.notes_btn_actionbar_icon);
		TabListener<CheckItemSummarizationNotesTabFragment> tl2 = new TabListener<CheckItemSummarizationNotesTabFragment>(
				this, "", CheckItemSummarizationNotesTabFragment.class);
		tab.setTabListener(tl2);
		actionBar.addTab(tab);

		// Publishes the policyID extra globally, with a missing extra stored as "null".
		Global.policyID=""+intentPassedValue.getSerializableExtra("policyID");
		
		// The actionID extra must be present, because toString is called on it directly. An empty
		// string leaves out the corrective-action tab.
		if(!(intentPassedValue.getSerializableExtra("actionID").toString().isEmpty())){
			tab = actionBar.newTab();
			tab.setIcon(R.drawable.corrective_action_actionbar_icon);
			TabListener<CheckItemSummarizationCorrectiveActionTabFragment> tl3 = new TabListener<CheckItemSummarizationCorrectiveActionTabFragment>(
					this, "", CheckItemSummarizationCorrectiveActionTabFragment.class);
			tab.setTabListener(tl3);
			actionBar.addTab(tab);
		}
		
		// The picture tab appears only when Global.imageNotesEnabled is exactly 1.
		if(Global.imageNotesEnabled==1){
			tab = actionBar.newTab();
			tab.setIcon(R.drawable.picture_actionbar_icon);
			TabListener<ObservationImageTab> tl4 = new TabListener<ObservationImageTab>(
					this, "", ObservationImageTab.class);
			tab.setTabListener(tl4);
			actionBar.addTab(tab);
		}
		String Checktype=""+intentPassedValue.getSerializableExtra("type");
		// The mere presence of the updateItemForNPAandOTF extra overrides the type icon, whatever
		// its value. Otherwise the icon follows type: "3" gives the temperature icon, and any
		// unlisted value such as "7", "9" or "null" falls through to the picklist icon.
		if(intentPassedValue.hasExtra("updateItemForNPAandOTF")){
			actionBar.setIcon(R.drawable.no_product_available);
		}else{
			 if("1".equals(Checktype))
			{
				actionBar.setIcon(R.drawable.simple_type_actionbar_icon);

			}else if ("2".equals(Checktype))
			{
				actionBar.setIcon(R.drawable.choice_type_actionbar_icon);
			}
			else if ("3".equals(Checktype))
			{
				actionBar.setIcon(R.drawable.temperature_type_actionbar_icon);

			}
			else if ("4".equals(Checktype))
			{
				actionBar.setIcon(R.drawable.count_type_actionbar_icon);

			}
			else if ("5".equals(Checktype))
			{
				actionBar.setIcon(R.drawable.weight_type_actionbar_icon);

			}
			else if ("6".equals(Checktype))
			{
				actionBar.setIcon(R.drawable.length_type_actionbar_icon);

			}
			else if ("8".equals(Checktype))
			{
				actionBar.setIcon(R.drawable.entry_type_actionbar_icon);

			}else
			{
				actionBar.setIcon(R.drawable.picklist_type_actionbar_icon);
			}
		}
	
		// Uses reflection to call the non-public setHasEmbeddedTabs(false) on the runtime
		// ActionBar class, which puts the tabs in a separate row below the bar. Any failure, such
		// as the method not existing on that class, is caught and logged, and the default tab
		// placement is kept.
		try {
			Class<?> actionBarClass = actionBar.getClass();
			Method method = actionBarClass.getDeclaredMethod("setHasEmbeddedTabs",	boolean.class);
			method.setAccessible(true);
			method.invoke(actionBar, false);
		} catch (Exception e) {
			System.out.print(e);
			PAREnumerations.log("e", "", ""+e);
			}
		
		
		txtUserName = (TextView) findViewById(R.id.txtUserName);
		txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
		txtLocation = (TextView) findViewById(R.id.txtLocation);
		
		/* Set User Name, Handheld Device value & location name on footer */
		txtUserName.setText(Global.userName);
		// The footer shows the current Global values. Clicking a footer item repeats the same
		// value in a toast through onFooterItemClick.
		txtHandheldDevice.setText(Global.handHeald);
		txtLocation.setText(Global.locationname);
		// Static copies are written only after the tabs are added.
		type=""+intentPassedValue.getSerializableExtra("type");
		title=""+intentPassedValue.getSerializableExtra("titel");
	}
	
	
	/**
	 * init status bar compoenent( Images, events) etc.. 
	 */
	public void initStatusBar()
	{
		/* custom toast initialize*/
		customToastLayoutId =  (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);
		// This activity is the animation listener. onAnimationEnd hides the toast layout again, so
		// each toast lasts one run of toast_animation.
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
            R.anim.toast_animation);
	    animFadein.setAnimationListener(this);

		//Link up the Server and TMD status components with layout variables
		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);
		
		//Update status
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		// Starts with the general TMD state icon and switches to the battery icon only when
		// Global.isTMDConnected is true.
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		
		if(Global.isTMDConnected){
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		}
		
		//Register the broadcast receiver
		IntentFilter statusReceiverFilter = new IntentFilter();
		// Each action is handled by a matching branch in StatusBarReceiver.onReceive. The receiver
		// is unregistered in onDestroy.
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter.addAction("PAR_ACTION_CLOCK_UPDATE");
		statusReceiverFilter.addAction("PAR_ACTION_BLUETOOTH_ON");
		statusReceiverFilter.addAction("PAR_ACTION_BLUETOOTH_OFF");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_BATTERY_STATUS");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		statusBarReceiver = new StatusBarReceiver();
	    PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter); 
		
	}

/**
 * Sorts status broadcasts by action. Probe changes open a dialog, notification alerts open a
 * check-list dialog, connectivity changes update the server icon and show a toast, and TMD status
 * updates the TMD icon.
 */
public class StatusBarReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
	     // The SmartBack probe dialog opens only when this class is the task's top activity.
	     if("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action))
	     {		   
		     ActivityManager mngr = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		     List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
		     ActivityManager.RunningTaskInfo taskInfo = (ActivityManager.RunningTaskInfo) taskList.get(0);
		     String calssName = taskInfo.topActivity.getClassName();

			if(activityPath.equalsIgnoreCase(calssName))
			{
				SmartBackShowProbeDialog.showDialogNotification();
			}
	     }else
		if("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)){
				// Both IDs are parsed from "" + extra, so a missing extra throws
				// NumberFormatException before any dialog is shown.
				int notificationID = Integer.parseInt(""+intent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt(""+intent.getSerializableExtra("checkListInsatnceID"));
				showCheckListAlert(notificationID,checkListInsatnceID);
			}
		else if("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action) || "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action) ){
			
			// The same drawable ID from the intent serves as the server status image and as the
			// toast icon.
			int iConID=Integer.parseInt(""+ intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
			String networkConnectivityMessage=""+ intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
			imgServerStatus.setBackgroundResource(iConID);
			showToast(iConID, networkConnectivityMessage);
		 
		}else if("PAR_ACTION_PARTMD_STATUS".equals(action)){
			int tmdState = Integer.parseInt(""+intent.getSerializableExtra("status_symbol_id"));
			String tmdStateMessage =""+ intent.getSerializableExtra("status_message");
			int tmdStateMessageFlag = Integer.parseInt(""+ intent.getSerializableExtra("status_message_show_flag"));
			
			// The icon is always updated, while the toast appears only when
			// status_message_show_flag is 1.
			imgTMDStatus.setBackgroundResource(tmdState);
			if(tmdStateMessageFlag==1)//Flag 1 is show message
			showToast(tmdState,tmdStateMessage);
			
			// While connected, it asks for the battery state. TMDBroadcastReceiver applies
			// Global.tmdBatteryState when a PAR_ACTION_SET_PARTMD_BATTERY_STATE broadcast arrives.
			if(Global.isTMDConnected){
			Intent intentTMDStatus = new Intent();
            intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
            sendBroadcast(intentTMDStatus);
			}
			
		}
	}
}

	/**
	 * Show Dialog Notification for a check list when this activity is on top.
	 * @param notificationID
	 * @param checkListInsatnceID
	 */
	public void showCheckListAlert(int notificationID,int checkListInsatnceID){
		// Each dialog is added to dlgList so onDestroy can dismiss any that are still open.
		// Nothing is shown unless this class is on top.
		ActivityManager mngr = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
		ActivityManager.RunningTaskInfo taskInfo = (ActivityManager.RunningTaskInfo) taskList.get(0);
		String calssName = taskInfo.topActivity.getClassName();
		if(("com.garsatec.surecheck.checklistdetails.CheckItemSummarizationActivity").equalsIgnoreCase(calssName)){
			final DialogAlertNotification dlg = new DialogAlertNotification(CheckItemSummarizationActivity.this, CheckItemSummarizationActivity.this,notificationID,checkListInsatnceID);
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the pull-in animation in onCreate, so the screen slides out downward.
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}
      
	@Override
	protected void onResume() {
		super.onResume();
		
		//Go back to the login screen when requested
		if(Global.gotoLogin){
			// When Global.gotoLogin is set, it opens LoginActivity with CLEAR_TOP and finishes
			// this activity.
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class).setFlags(
            		Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            this.finish();
		}
		
		Global.globleActivityContext=CheckItemSummarizationActivity.this;
		// Runs on every resume, because Global.isSmartBack may have changed while another screen
		// was in front.
		setSmartBackMenu();
		
		imgTMDStatus.setBackgroundResource(Global.tmdState);
        // The battery icon is shown only when the stored battery state is not tmd_disconnected. If
        // the TMD is connected but that state is stale, a battery-state request is broadcast
        // instead.
        if(Global.isTMDConnected && Global.tmdBatteryState != R.drawable.tmd_disconnected){
                imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
        }else if(Global.isTMDConnected){
            Intent intentTMDStatus = new Intent();
            intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
            sendBroadcast(intentTMDStatus);
        }
	}
      
	 @Override
   protected void onDestroy() {
       super.onDestroy();
       
       // Dismisses the dialogs first, then unregisters the receivers. Unregistering a receiver
       // that is not registered throws IllegalArgumentException, which is caught and logged.
       PARDuplications.dissmissAllDialogs(dlgList);
       try{
       if (null != statusBarReceiver){
           unregisterReceiver(statusBarReceiver);
       }
       if (null != tmdCommunicationReceiver){
           unregisterReceiver(tmdCommunicationReceiver);
           tmdCommunicationReceiver = null;
       }
       }catch( IllegalArgumentException e){
       	PAREnumerations.log("I",activityPath,"IllegalArgumentException"+e);
       }
       if (null != mPlayer){
           mPlayer.release();
           mPlayer = null;
       }
     }
	

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
	 // Frees the player as soon as playback ends, so mPlayer must not be used again after this
	 // call.
	 mPlayer.release();	
	 mPlayer = null;
	}
	
	/**
	 * Creates each tab's fragment the first time the tab is selected and adds it to
	 * android.R.id.content under mTag, which is "" for every tab here. Later selections reattach
	 * the same instance, and unselecting detaches it. Detaching destroys the fragment's views but
	 * keeps the fragment and its state, so switching tabs does not create new fragments.
	 */
	private class TabListener<T extends Fragment> implements ActionBar.TabListener {
		private Fragment mFragment;
		private final Activity mActivity;
		private final String mTag;
		private final Class<T> mClass;

		public TabListener(Activity activity, String tag, Class<T> clz) {
			mActivity = activity;
			mTag = tag;
			mClass = clz;
		}

		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (mFragment == null) {

				// Fragment.instantiate builds the class through its public no-argument
				// constructor.
				mFragment = Fragment.instantiate(mActivity, mClass.getName());
				ft.add(android.R.id.content, mFragment, mTag);
			} else {
				ft.attach(mFragment);
			}
		}

		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (mFragment != null) {
				ft.detach(mFragment);
			}
		}

		/**
		 * Reselecting the current tab does nothing.
		 */
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) { }
	}

	/**
	 * Function will be called on Footer Items Click Event
	 * @param v Object of current view
	 */
	public void onFooterItemClick(View v){
		// Each footer area shows its icon with the matching Global value in the custom toast.
		// Views with other IDs are only logged.
		switch(v.getId()){
		case R.id.layoutUserName:
			showToast( R.drawable.icon_user, Global.userName);
			break;
		case R.id.layoutHandheldName:
			showToast( R.drawable.icon_handheld, Global.handHeald);
			break;
		case R.id.layoutLocationName:
			showToast( R.drawable.icon_location, ""+Global.locationname);
			break;
			default: 
				PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
		}
	}
	
	/**
	 * This method shows the custom toast message to user
	 * when this activity is on top.
	 * @param imgID icon of the message
	 * @param toastMSG text of the message
	 */
	public void showToast(final int imgID,final String toastMSG){

		// The toast shows only when this class is the task's top activity, so broadcasts received
		// while another screen is in front change nothing visible. It sets the icon and text,
		// makes the layout visible and starts the fade animation.
		ActivityManager mngr = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
		ActivityManager.RunningTaskInfo taskInfo = (ActivityManager.RunningTaskInfo) taskList.get(0);
		String calssName = taskInfo.topActivity.getClassName();
		if(activityPath.equalsIgnoreCase(calssName)){
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the toast layout after each animation run, which ends the toast started in
		// showToast.
		customToastLayoutId.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
	
	}
}
