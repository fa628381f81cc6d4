/*
 * Lets the user decide what happens to the check item for Global.checkItemInstanceID: mark it
 * unavailable for this observation, mark it off the floor until further notice, mark it available
 * again, or leave it unchanged. onCreate either sends the user back to LoadingActivity when global
 * state is gone, or builds the screen. setTheUIElements reads the off-the-floor flags from
 * CheckItemInstancesTable and the "isNPA" intent extra to decide which option rows are shown. A
 * tap on a row goes through onObjectClick, which writes to ObservationTable,
 * CheckItemInstancesTable and MarkCheckItemOffTheFloor, refreshes ChecklistItemActivity, and
 * closes the observation and imager screens held in Global. StatusBarReceiver keeps the server and
 * TMD icons current, and the animated toast appears only while this activity is on top.
 */
package com.garsatec.surecheck;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.MarkCheckItemOffTheFloor;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.List;

public class NoProductAvailableActivity extends FragmentActivity implements Animation.AnimationListener  {
	/**
	 * Holds every notification dialog opened by showCheckListAlert so that onDestroy can dismiss
	 * them all at once through PARDuplications.dissmissAllDialogs.
	 */
	final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	/**
	 * Compared case-insensitively with the class name of the running task's top activity, so that
	 * menu changes, dialogs and toasts happen only while this screen is in front.
	 */
	private final String activityPath = "com.garsatec.surecheck.NoProductAvailableActivity"; 
	
	private TextView txtUserName,txtUnavailableToObserved, txtHandheldDevice,txtLocation,txtNPAMsg,txtUnavailableuntilFurtherNotice,txtDoNotMarkUnavailable,txtRemainUnavailable,txtMarkAsAvailable,txtMSGLine1,txtMSGLine2;
	private RelativeLayout layoutUnavailableuntilFurtherNotice,layoutUnavailableToObserved,layoutMarkAsAvailable,layoutRemainUnavailable,layoutDoNotMarkUnavailable;
	private LinearLayout layoutNPAandOTFOptions,layoutMsgNonAdminUser,customToastLayoutId;
	private Intent intentPassedValue;
	private ActionBar actionBar;
	private Menu menu;
	private ImageView imgTMDStatus, imgServerStatus, imgToastIcon;
	private TextView txtToastLable;
	private Animation animFadein;
	private BroadcastReceiver statusBarReceiver;
	/**
	 * Integer flags where 1 means set. AllowOffTheFloor and isOTFAvailable are read from
	 * CheckItemInstancesTable for the current instance, and isNPA comes from the intent;
	 * setTheUIElements combines all three to pick the visible options.
	 */
	private int AllowOffTheFloor,isOTFAvailable,isNPA;
	
	@Override
	public void onUserInteraction() {
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		// Each touch or key press restarts ParAutoLogout's timer, stopping it before starting it
		// again.
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}
	
	/**
	 * Set to true by the first tap handled in onObjectClick, so later taps before the activity
	 * closes do not repeat the database writes; it is reset only in onCreate.
	 */
	private boolean singleClickEvent;
	
	@Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Global.isAppKillByOS == null)
		{
			// Restart from the loading page when the app state has been lost.
			Intent reLaunchMain = new Intent(NoProductAvailableActivity.this, LoadingActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing LoadingActivity in the
			// task, and finish() then closes this screen without building its UI.
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		}
		else
		{
	        singleClickEvent = false;
	        // Slide-in animation; onPause sets the matching push_out_to_bottom exit.
	        overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
	        setContentView (R.layout.activity_no_product_available);
	        // Must be stored before setTheUIElements, which reads "isNPA" from it; onObjectClick
	        // later reads the pick-list extras from the same intent.
	        intentPassedValue = getIntent();
	        setTheUIElements();
	        Global.globleActivityContext=this;
	        // Runs after setContentView because it looks up the status bar and toast views inside
	        // this layout.
	        initStatusBar(); 
		}
     
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so that setSmartBackMenu can toggle the SmartBack item; until this method runs,
		// menu is null.
		this.menu=menu;
		getMenuInflater().inflate(R.menu.activity_login_menu, menu);
        return super.onCreateOptionsMenu(menu);
	}
	
	@Override
  	public boolean onOptionsItemSelected(MenuItem item) { 
  		boolean returnValue = true;
  		switch (item.getItemId()) {
  		
  		// The home/up arrow, which is enabled in the non-admin read-only case, just closes the
  		// screen.
  		case android.R.id.home:
            finish();
            break;
  		case R.id.menu_SmartBack:
  			Intent intent = new Intent(NoProductAvailableActivity.this, StandAloneSmartBackActivity.class);
	    	startActivity(intent);
  			break;
  			
  		default:
            returnValue = super.onOptionsItemSelected(item);
            break;
  			
  		}
  		return returnValue;
  	}
	
	/**
	 * method will show/hide the smart back menu item according to whether smart back is enabled or not
	 */
    private void setSmartBackMenu() {
     	// Name of the top activity in the current task, read through
     	// ActivityManager.getRunningTasks(1).
     	String className = ((ActivityManager.RunningTaskInfo)((ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName();
  		if (activityPath.equalsIgnoreCase(className)) {
      			// Created on the calling UI thread, so the runnable posted to it changes the menu
      			// on that thread.
      			final Handler handler = new Handler();
      			new Thread(new Runnable() {
  					@Override
  					public void run() {
  					 	  try {
  					 	    // Waits 100 ms for the options menu to be created. If menu is still
  					 	    // null afterwards, setSmartBackMenu is called again, which repeats
  					 	    // every 100 ms for as long as this activity stays on top.
  					 	    Thread.sleep(100);
  					 	    } catch (InterruptedException e) {
  					 	    PAREnumerations.log("d", "InterruptedException", ""+e);
  					 	    }
  					 	  handler.post(new Runnable() {
  					 	  @Override
  					 	  public void run() {	
  					 		 if(menu!=null){
  				     	        MenuItem itemDown = menu.findItem(R.id.menu_SmartBack);
  				     	        // The item's visibility simply follows Global.isSmartBack.
  				     	        if(Global.isSmartBack)
  							   		itemDown.setVisible(true);
  							    else
  							    	itemDown.setVisible(false);
  				     	        
  					 		 }else
  					 			 setSmartBackMenu();
  					        }
  					    });
  					  }
  				 }).start();
      	}
 	 }
    
	/**
	 * This method will be use to set all the UI element that will be use on this activity and also assign the value whatever currently required
	 */
	public void setTheUIElements()
	{
		try
		{
			actionBar = getActionBar();
			// Default title; the admin off-the-floor branch and the non-admin branch below replace
			// it.
			actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_MARK_UNAVAILABLE"));
			actionBar.setIcon(R.drawable.no_product_available);
			
			txtUserName = (TextView)findViewById(R.id.txtUserName);
	        txtHandheldDevice = (TextView)findViewById(R.id.txtHandheldDevice);
	        txtLocation = (TextView)findViewById(R.id.txtLocation);
	        txtNPAMsg =(TextView)findViewById(R.id.txtNPAMsg);
	        txtUnavailableToObserved =(TextView)findViewById(R.id.txtUnavailableToObserved);
	       
	        txtUnavailableuntilFurtherNotice =(TextView)findViewById(R.id.txtUnavailableuntilFurtherNotice);
	        txtDoNotMarkUnavailable =(TextView)findViewById(R.id.txtDoNotMarkUnavailable);
	        txtRemainUnavailable =(TextView)findViewById(R.id.txtRemainUnavailable);
	        txtMarkAsAvailable =(TextView)findViewById(R.id.txtMarkAsAvailable);
	        
	        txtMSGLine1 = (TextView)findViewById(R.id.txtMSGLine1);
	        txtMSGLine2 =(TextView)findViewById(R.id.txtMSGLine2);
	        
	        layoutUnavailableuntilFurtherNotice=(RelativeLayout)findViewById(R.id.layoutUnavailableuntilFurtherNotice);
	        layoutUnavailableToObserved =(RelativeLayout)findViewById(R.id.layoutUnavailableToObserved);
	        layoutMarkAsAvailable=(RelativeLayout)findViewById(R.id.layoutMarkAsAvailable);
	        layoutRemainUnavailable=(RelativeLayout)findViewById(R.id.layoutRemainUnavailable);
	        layoutDoNotMarkUnavailable =(RelativeLayout)findViewById(R.id.layoutDoNotMarkUnavailable);
	        
	        layoutNPAandOTFOptions = (LinearLayout)findViewById(R.id.layoutNPAandOTFOptions);
	        layoutMsgNonAdminUser = (LinearLayout)findViewById(R.id.layoutMsgNonAdminUser);
	        
	        txtUserName.setText(Global.userName);
	        txtHandheldDevice.setText(Global.handHeald);
	        txtLocation.setText(Global.locationname);
	        
	        txtNPAMsg.setText(Global.currentLanguageOBJ.getString("LB_ARE_YOU_SURE_YOU_WANT_TO_MARK_THIS_ITEM_AS_UNAVAILABLE"));
	        txtUnavailableToObserved.setText(Global.currentLanguageOBJ.getString("LB_UNAVAILABLE_TO_OBSERVE"));
	        txtUnavailableuntilFurtherNotice.setText(Global.currentLanguageOBJ.getString("LB_UNAVAILABLE_UNTIL_FURTHER_NOTICE"));
	        txtDoNotMarkUnavailable.setText(Global.currentLanguageOBJ.getString("LB_DONT_MARK_AS_UNAVAILABLE"));
	        txtRemainUnavailable.setText(Global.currentLanguageOBJ.getString("LB_REMAIN_UNAVAILABLE"));
	        txtMarkAsAvailable.setText(Global.currentLanguageOBJ.getString("LB_AVAILABLE_TO_OBSERVE"));
	        
	        // Both flags are looked up for the same Global.checkItemInstanceID.
	        AllowOffTheFloor=CheckItemInstancesTable.checkIsOffTheFloor(Global.checkItemInstanceID);     
			isOTFAvailable=CheckItemInstancesTable.checkIsOTFAvailable(Global.checkItemInstanceID);
			// A missing extra becomes the string "null", so parseInt throws; the catch below logs
			// it, and none of the visibility rules below are applied.
			isNPA=Integer.parseInt(intentPassedValue.getSerializableExtra("isNPA")+"");
						
			// Admins get the option rows, and the non-admin footer message is hidden. For example,
			// with AllowOffTheFloor=1 and isOTFAvailable=1 the first branch leaves only
			// MarkAsAvailable and RemainUnavailable visible.
			if(Global.isPDAadmin == 1) //check for that the login user is admin
			{
				layoutMsgNonAdminUser.setVisibility(View.GONE);
				
				// The item is already off the floor, so the title and icon switch to the
				// mark-available form and only the rows that reverse or keep that state remain.
				if(AllowOffTheFloor == 1 && isOTFAvailable == 1)
				{
					actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_MARK_AVAILABLE"));
					txtNPAMsg.setText(Global.currentLanguageOBJ.getString("LB_ARE_YOU_SURE_YOU_WANT_TO_MARK_THIS_ITEM_AS_AVAILABLE_TO_OBSERVE"));
					actionBar.setIcon(R.drawable.otf);
					PAREnumerations.log("v", "Condition 1 ::", "AllowOffTheFloor == 1 && isOTFAvailable == 1");
					
					layoutUnavailableToObserved.setVisibility(View.GONE);
					layoutUnavailableuntilFurtherNotice.setVisibility(View.GONE);
					layoutDoNotMarkUnavailable.setVisibility(View.GONE);
				}
				else if(isNPA == 1 && AllowOffTheFloor == 1 && isOTFAvailable == 0)
				{
					txtNPAMsg.setText(Global.currentLanguageOBJ.getString("LB_ARE_YOU_SURE_YOU_WANT_TO_MARK_THIS_ITEM_AS_UNAVAILABLE"));
					PAREnumerations.log("v", "Condition 2 ::", "isNPA == 1 && AllowOffTheFloor == 1 && isOTFAvailable == 0");
					
					layoutMarkAsAvailable.setVisibility(View.GONE);
					layoutRemainUnavailable.setVisibility(View.GONE);
				}
				else if(isNPA == 0 && AllowOffTheFloor == 1 && isOTFAvailable == 0)
				{
					txtNPAMsg.setText(Global.currentLanguageOBJ.getString("LB_ARE_YOU_SURE_YOU_WANT_TO_MARK_THIS_ITEM_AS_UNAVAILABLE_TO_OBSERVE_UNTILL_FURTHER_NOTICE"));
					PAREnumerations.log("v", "Condition 3 ::", "isNPA == 0 && AllowOffTheFloor == 1 && isOTFAvailable == 00");
					actionBar.setIcon(R.drawable.otf);
					layoutUnavailableToObserved.setVisibility(View.GONE);
					layoutMarkAsAvailable.setVisibility(View.GONE);
					layoutRemainUnavailable.setVisibility(View.GONE);
				}
				else if(isNPA== 1 && AllowOffTheFloor == 0)
				{
					txtNPAMsg.setText(Global.currentLanguageOBJ.getString("LB_ARE_YOU_SURE_YOU_WANT_TO_MARK_THIS_ITEM_AS_UNAVAILABLE"));
					PAREnumerations.log("v", "Condition 4 ::", "isNPA == 1 && AllowOffTheFloor == 0");
					
					layoutUnavailableuntilFurtherNotice.setVisibility(View.GONE);
					layoutMarkAsAvailable.setVisibility(View.GONE);
					layoutRemainUnavailable.setVisibility(View.GONE);
				}
			}
			else if(AllowOffTheFloor == 1 && isOTFAvailable == 1)
			{
				PAREnumerations.log("v", "Condition 5 ::", "isPDA_Admin == 0 && AllowOffTheFloor == 1 && isOTFAvailable == 1");
				actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_UNAVAILABLE_ITEM"));
				actionBar.setDisplayHomeAsUpEnabled(true);
				 //set the msg in footer section
				txtMSGLine1.setText(Global.currentLanguageOBJ.getString("LB_NON_ADMIN_USER_MSG"));
				txtMSGLine2.setText(Global.currentLanguageOBJ.getString("LB_NON_ADMIN_USER_MSG_TO_CONTACT_MANAGER"));
				
				layoutNPAandOTFOptions.setVisibility(View.GONE);
			}
			else if(isNPA == 1)
			{
				// Non-admin with isNPA 1: the footer message is hidden and only
				// UnavailableToObserved and DoNotMarkUnavailable remain.
				PAREnumerations.log("v", "Condition 6 ::", "isNPA == 1 && isPDA_Admin == 0");
				txtNPAMsg.setText(Global.currentLanguageOBJ.getString("LB_ARE_YOU_SURE_YOU_WANT_TO_MARK_THIS_ITEM_AS_UNAVAILABLE"));
				
				layoutMsgNonAdminUser.setVisibility(View.GONE);
				layoutUnavailableuntilFurtherNotice.setVisibility(View.GONE);
				layoutMarkAsAvailable.setVisibility(View.GONE);
				layoutRemainUnavailable.setVisibility(View.GONE);
			}
		}
		catch(Exception ex)
		{
			// Any exception stops setup at that point and is only logged. Views already configured
			// keep their state.
			PAREnumerations.log("e", activityPath, "setTheUIElements Exception :: " + ex);
        	
        }
	}
	
	public void initStatusBar() {
	
		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);

		// This activity is the listener, so onAnimationEnd hides the toast layout after each fade.
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_animation);
		animFadein.setAnimationListener(this);

		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);

		// Icons start from the last known states: PARNetworkConnectivity.CURRENT_STATUS and
		// Global.tmdState.
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		// When the TMD is connected and a battery drawable other than tmd_disconnected is known,
		// that drawable replaces the state icon. When it is connected without one, a broadcast
		// asks for the battery state; the icon changes later only if a PAR_ACTION_PARTMD_STATUS
		// broadcast arrives.
		if (Global.isTMDConnected && Global.tmdBatteryState != R.drawable.tmd_disconnected) {
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		}
		else if (Global.isTMDConnected) {
				Intent intentTMDStatus = new Intent();
				intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
				sendBroadcast(intentTMDStatus);
		 }

		// These five actions are exactly the ones StatusBarReceiver handles.
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");

		statusBarReceiver = new StatusBarReceiver();

		// Registered through PAREnumerations.registerAppReceiver; onDestroy unregisters this same
		// instance.
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);

	}
	
	/**
	 * Inner class so it can reach this activity's views and methods. Numeric extras are turned
	 * into strings and then parsed, so a missing numeric extra makes onReceive throw
	 * NumberFormatException.
	 */
	public class StatusBarReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) {
				String className = ((ActivityManager.RunningTaskInfo)((ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName();
				// The probe dialog is shown only while this screen is in front.
				if (activityPath.equalsIgnoreCase(className)) {
					SmartBackShowProbeDialog.showDialogNotification();
				}
			}
			else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)) {
				int notificationID = Integer.parseInt((intent.getSerializableExtra("ID")) + "");
				int checkListInsatnceID = Integer.parseInt((intent.getSerializableExtra("checkListInsatnceID")) + "");
				// The parsed notification ID and checklist instance ID go to showCheckListAlert,
				// which opens the dialog only when this screen is on top.
				showCheckListAlert(notificationID,checkListInsatnceID);
			} 
			else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action)
					|| "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action)) {
				int iConID = Integer.parseInt((intent.getSerializableExtra("KEY_CONNECTIVITY_ICON")) + "");
				String networkConnectivityMessage = "" + intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				
				// The server icon is always updated; showToast decides on its own whether the
				// message appears.
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID,networkConnectivityMessage);
			}
			else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {
				int tmdState = Integer.parseInt("" + intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = "" + intent.getSerializableExtra("status_message");
				int tmdStateMessageFlag = Integer.parseInt("" + intent.getSerializableExtra("status_message_show_flag"));
				
				imgTMDStatus.setBackgroundResource(tmdState);
				
				// The TMD icon always changes, but the message is shown only when the sender sets
				// status_message_show_flag to 1.
				if(tmdStateMessageFlag == 1)
				{
					showToast(tmdState, tmdStateMessage);
				}
			}
		}
	}
	
	/**
	 * This method will be use as triggering when any notification will come from notification service.
	 * It shows the notification dialog only when this activity is currently on top.
	 */
	public void showCheckListAlert(int notificationID,int checkListInsatnceID)
	{
		String className = ((ActivityManager.RunningTaskInfo)((ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName();
		if(activityPath.equalsIgnoreCase(className))
       	{
	        DialogAlertNotification dlg = new DialogAlertNotification( NoProductAvailableActivity.this,this, notificationID,checkListInsatnceID);
			// Tracked before display so that onDestroy can dismiss it even while it is still open.
			dlgList.add(dlg); 
	        dlg.DisplayDlg(); 
		}
	}
	
	/**
	 * Handles taps on the option rows. onBackPressed runs before the switch, and singleClickEvent
	 * lets only the first tap reach the switch.
	 */
	public void onObjectClick(View view)
	{
		onBackPressed();
		if(singleClickEvent == false)
		{
			singleClickEvent = true;
			switch(view.getId())
			{
				case R.id.layoutUnavailableToObserved:
					// Saves Global.recordedObservation with the two boolean arguments before the
					// status update below.
					ObservationTable.insertRecordInObservationTable(Global.recordedObservation,false,true);
					
					int flagForIsIdentified = 0;
					
					// flagForIsIdentified defaults to 0. finish() does not return, so the updates
					// below still run whether or not the extra is present.
					if(intentPassedValue.hasExtra("flagForIsIdentified"))
					{
						flagForIsIdentified = Integer.parseInt(intentPassedValue.getSerializableExtra("flagForIsIdentified") + "");
					}
					else
					{
    					finish();
    				}
					
					// A pick-list entry confirmed with a scanned card forces the flag to 0.
					// toString() here requires the isItComeFromPickList extra; if it is absent,
					// this line throws NullPointerException.
					if(intentPassedValue.getSerializableExtra("isItComeFromPickList").toString().equalsIgnoreCase("1") && intentPassedValue.hasExtra("isPickListConfirmedWithScannedCard") == true) 
		            {
						PAREnumerations.log("d", "", "isItComeFromPickList :: NO_RFID :: PickListConfirmedWithScannedCard");
						flagForIsIdentified = 0;
		            }
					
					 // Marks the current instance "Unavailable" with the chosen identified flag.
					 CheckItemInstancesTable.updateObservedStatus("Unavailable", flagForIsIdentified, Global.checkItemInstanceID);
					 
					  //below block will execute when item come from pick list and pass the pickListItemID in table
					  if((""+intentPassedValue.getSerializableExtra("isItComeFromPickList")).equals("1"))
					  {
						  // For pick-list entries, the row identified by the pickListItemID extra
						  // gets the same status.
						  CheckItemInstancesTable.updateObservedStatus("Unavailable",flagForIsIdentified, Integer.parseInt(intentPassedValue.getSerializableExtra("pickListItemID") + ""));
					  }
					 // Closes the observation and imager screens held in Global, so the user does
					 // not land back on them.
					 if(Global.observationActivity != null)
	    				 Global.observationActivity.finish();
					 if(Global.imagerActivity != null)
	    				 Global.imagerActivity.finish();
					 finish();
				break;
			case R.id.layoutUnavailableuntilFurtherNotice:
				
				//set the value (pass 1) in the CheckItemInstances tabel to note that this particular check item is not available for observe
				int setOTFAvailable = 1;
				PAREnumerations.log("v", "NPA SCREEN::", "setOTFAvailable = 1");
				// 1 marks the instance as off the floor. The instance ID is then mapped to its
				// check item ID for the refresh and log steps.
				CheckItemInstancesTable.updateIsOffTheFloor(Global.checkItemInstanceID,setOTFAvailable);
				int ChkItemId=CheckItemInstancesTable.getCheckItemID(Global.checkItemInstanceID);
				
				//refresh the previous list also
				ChecklistItemActivity.refreshListOnClickOfUnavailableuntilFurtherNotice(""+intentPassedValue.getSerializableExtra("isItComeFromPickList"),ChkItemId);
				
				//record the off-the-floor change for this check item in the local table
				MarkCheckItemOffTheFloor.insertRecordInMarkCheckItemOffTheFloorTable(ChkItemId,setOTFAvailable);
				PAREnumerations.log("v", "NPA SCREEN::", "Complete");
				if(Global.observationActivity != null)
    				 Global.observationActivity.finish();
				if(Global.imagerActivity != null)
    				 Global.imagerActivity.finish();
				finish();
				break;
			case R.id.layoutMarkAsAvailable:
				
				//set the value (pass 0) in the CheckItemInstances tabel to note that this particular check item is available for observe
				setOTFAvailable = 0;
				// 0 clears the off-the-floor mark; the steps after it mirror the
				// until-further-notice case.
				CheckItemInstancesTable.updateIsOffTheFloor(Global.checkItemInstanceID,setOTFAvailable);
				ChkItemId=CheckItemInstancesTable.getCheckItemID(Global.checkItemInstanceID);
				
				//refresh the previous list also
				ChecklistItemActivity.refreshListOnClickOfMarkAsAvailable(""+intentPassedValue.getSerializableExtra("isItComeFromPickList"),ChkItemId);
				
				//record the off-the-floor change for this check item in the local table
				MarkCheckItemOffTheFloor.insertRecordInMarkCheckItemOffTheFloorTable(ChkItemId,setOTFAvailable);
				 if(Global.observationActivity != null)
    				 Global.observationActivity.finish();
				 if(Global.imagerActivity != null)
    				 Global.imagerActivity.finish();
				finish();
				break;
			case R.id.layoutDoNotMarkUnavailable:
			// Both rows close the screen without writing anything.
			case R.id.layoutRemainUnavailable:
				
				finish();
				break;
				
			default:
				// Reached for taps from views whose IDs are not listed above.
				PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
				break;
			}
		}
	}
	
  	/**
  	 * Footer taps show the full user, handheld or location name in the toast, where the footer
  	 * text alone may be too short to read.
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
				showToast(R.drawable.icon_location, Global.locationname + "");
				break;
			
			default:
				PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
				break;
		}
	}
  	
  	/**
  	 * Only while this screen is on top: sets the icon and text, shows the toast layout and runs
  	 * the fade animation. A new call while a fade is running restarts the animation on the same
  	 * view.
  	 */
  	public void showToast(int imgID, String toastMSG) {

		String className = ((ActivityManager.RunningTaskInfo)((ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName();
		if (activityPath.equalsIgnoreCase(className)) {
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Each fade ends with the toast removed from the layout until the next showToast call.
		customToastLayoutId.setVisibility(View.GONE);	
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Exit animation that pairs with the pull_in_from_bottom entry set in onCreate.
		overridePendingTransition(R.anim.hold,R.anim.push_out_to_bottom);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// When Global.gotoLogin is set, the user is sent to LoginActivity, activities above it are
		// cleared, and this screen finishes. The rest of onResume still runs after finish().
		if(Global.gotoLogin)
		{
			Intent intent = new Intent(getApplicationContext(),LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();	
		}
		// The SmartBack item is checked again on every resume, since Global.isSmartBack may have
		// changed while the screen was in the background.
		setSmartBackMenu();	
		// Points the global context at this activity again, because another screen may have
		// replaced it while this one was in the background.
		Global.globleActivityContext=this;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismisses every dialog opened by showCheckListAlert.
		PARDuplications.dissmissAllDialogs(dlgList);
		try
		{
			// statusBarReceiver stays null when onCreate took the relaunch path. An
			// IllegalArgumentException from a receiver that is not registered is only logged.
			if(statusBarReceiver != null)
				unregisterReceiver(statusBarReceiver);
		}
		catch (IllegalArgumentException e)
		{
			PAREnumerations.log("I", activityPath, "IllegalArgumentException"+e);
		}
	}
	
}
