/*
 * Shows a fixed list of four checkpoint names, the user, handheld and location from Global, and a
 * status bar whose server and TMD icons a broadcast receiver keeps current. When
 * Global.isAppKillByOS is null, setup is skipped and LoadingActivity is relaunched. Each user
 * interaction restarts the auto-logout timer. The receiver also opens checklist notification
 * dialogs when this activity is on top and keeps them in dlgList, so onDestroy can dismiss them
 * before unregistering the receiver.
 */
package com.garsatec.surecheck;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatec.surecheck.adapters.ManageCheckpointClasssListAdapter;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.List;

public class ManageCheckpointClassActivity extends FragmentActivity {

	ManageCheckpointClasssListAdapter adapter;
	private ListView listCheckpointClass;
	
	private TextView txtUserName;
	private TextView txtHandheldDevice;
	private TextView txtLocation;
	
	private ActionBar actionBar;
	
	/** notification alert dialogs shown by this activity */
	private final List<DialogAlertNotification> dlgList = new ArrayList<>();
	
	/**for network and tmd status */
	private BroadcastReceiver statusBarReceiver;
	private ImageView imgTMDStatus,imgServerStatus;
	
	/**
	 * These fixed labels are the list content handed to the adapter in onCreate.
	 */
	String[] values = { "Checkpoint1", "Checkpoint2", "Checkpoint3", "Checkpoint4"};
	
	/** this is a path of activity including the name of package which helps to find out name of activity which is running on top  */
	private final String activityPath = "com.garsatec.surecheck.ManageCheckpointClassActivity";
		
	@Override
	public void onUserInteraction() {
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		// Stopping before starting resets the timer, so auto-logout is always counted from the
		// latest touch or key press.
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the flag is null, the activity relaunches LoadingActivity with CLEAR_TOP and
		// finishes, leaving statusBarReceiver null for onDestroy.
		if (Global.isAppKillByOS == null) {
            Intent reLaunchMain = new Intent(this, LoadingActivity.class);
            reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(reLaunchMain);
            finish();
        } else {
        	overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
    		setContentView(R.layout.activity_manage_checkpoint_class);
    		
    		actionBar = getActionBar();
    		actionBar.setDisplayHomeAsUpEnabled(true);
    		
    		actionBar.setTitle("Checkpoint Class");
    		actionBar.setIcon(R.drawable.rfid_empty_actionbar_icon);
    		
    		Global.globleActivityContext = this;
    		// Must be set before the adapter is created, because the adapter is built with this
    		// Global context, not with this directly.
    		Global.manageCheckpointClassContext = this;
    		initStatusBar();
    		
    		listCheckpointClass = (ListView)this.findViewById(R.id.listCheckpointClass);
    		
    		adapter = new ManageCheckpointClasssListAdapter(Global.manageCheckpointClassContext, values);
    		listCheckpointClass.setAdapter(adapter);
    		
    		txtUserName = (TextView)findViewById(R.id.txtUserName);
    		txtHandheldDevice = (TextView)findViewById(R.id.txtHandheldDevice);
    		txtLocation = (TextView)findViewById(R.id.txtLocation);
    		
    		txtUserName.setText(Global.userName);
    		txtHandheldDevice.setText(Global.handHeald);
    		txtLocation.setText(Global.locationname);
        }
	}
	
	@Override
	public boolean onOptionsItemSelected  (MenuItem item){
		boolean itemreturn=true;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				itemreturn = super.onOptionsItemSelected(item);
		}
		return itemreturn;
	}
	
	public void initStatusBar(){
		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		// A connected TMD shows its battery drawable unless that drawable is tmd_disconnected; in
		// that case the tmdState icon stays and a battery-state request is broadcast.
		if(Global.isTMDConnected && Global.tmdBatteryState != R.drawable.tmd_disconnected){
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		}else if(Global.isTMDConnected){
			Intent intentTMDStatus = new Intent();
			intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
			sendBroadcast(intentTMDStatus);
		}
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		statusBarReceiver = new StatusBarReceiver();
		// Unregistered in onDestroy after the dialogs are dismissed.
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}
	
	/** this is BroadcastReceiver which listens for intent(s) brodcsted from background service and update UI accordingly and this is inner class of this activity */
	public class StatusBarReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)){
				ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName currentActivity = am.getRunningTasks(1).get(0).topActivity;
			    if (activityPath.equalsIgnoreCase(currentActivity.getClassName())) {
			    	SmartBackShowProbeDialog.showDialogNotification();
			    }
			}else if("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)){
				// Both extras are parsed through their text form, so a missing or non-numeric
				// extra throws NumberFormatException in this receiver.
				int notificationID = Integer.parseInt("" + intent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt("" + intent.getSerializableExtra("checkListInsatnceID"));
				showCheckListAlert(notificationID, checkListInsatnceID);
			}else if (("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action)) || ("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action))) {
				int iConID = Integer.parseInt("" + intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				// Only the icon changes here; neither the network nor the TMD status shows a toast
				// in this activity.
				imgServerStatus.setBackgroundResource(iConID);
			} else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {
				int tmdstate = Integer.parseInt("" + intent.getSerializableExtra("status_symbol_id"));
				imgTMDStatus.setBackgroundResource(tmdstate);
			}
		}
	}
	
	/**This method shows a checklist notification alert when this activity is on top.<br>
	 * It is called for PAR_ACTION_SHOW_NOTIFICATION_ALERT broadcasts */
	public void showCheckListAlert(int notificationID,int checkListInsatnceID) {
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
 	    ComponentName currentActivity = am.getRunningTasks(1).get(0).topActivity;
        // The alert is created only when this activity is on top; a broadcast that arrives while
        // another activity is in front is dropped.
        if (activityPath.equalsIgnoreCase(currentActivity.getClassName())) {
			DialogAlertNotification dlg = new DialogAlertNotification(this,this,notificationID,checkListInsatnceID);
			// Added to the list before display so that onDestroy can dismiss it even if it is
			// still open.
			dlgList.add(dlg);
			dlg.DisplayDlg();
        }
	}
		
	/**This method performs action for the object selected by user according to its id 
	 *@param view It denotes the objects selected by user<br> */
	public void onObjectClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Sets the exit animation to slide down to the bottom, the reverse of the pull-in set in
		// onCreate.
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When Global.gotoLogin is set, LoginActivity is started with CLEAR_TOP and this activity
		// finishes; the context assignment below still runs.
		if (Global.gotoLogin) {
			/** To call the login activity (first activity) from this current activity. .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) helps to clear all other activites from the stack */
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);			
			this.finish();
		}
		// Reassigned on every resume, so after returning from another activity that replaced it,
		// this activity is the global context again.
		Global.globleActivityContext = this;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		/** To dismiss all notification alert dialogs shown by this activity */
		PARDuplications.dissmissAllDialogs(dlgList);
		try {
			if(statusBarReceiver!=null){
				unregisterReceiver(statusBarReceiver);
			}
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath, "IllegalArgumentException" + e);
		}
	}
}
