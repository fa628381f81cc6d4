/*
 * Shows a list of four fixed checkpoint class labels and keeps a status bar of user, handheld,
 * location, server and TMD icons current. onCreate either sends the user back to LoadingActivity
 * when Global.isAppKillByOS is null, or builds the screen and calls initStatusBar. initStatusBar
 * fills the icons from Global state and registers a StatusBarReceiver. That receiver changes the
 * icons from broadcast extras, and it opens dialogs only while this activity is the top task.
 * Dialogs are kept in dlgList so that onDestroy can dismiss them before it unregisters the
 * receiver, and each user interaction restarts the auto-logout timer.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatec.surecheck.adapters.ManageCheckpointIdsListAdapter;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.List;

public class ManageCheckpointIdsActivity extends FragmentActivity
{
	private TextView txtUserName;
	private TextView txtHandheldDevice;
	private ImageView imgServerStatus;
	private ImageView imgTMDStatus;
	private TextView txtLocation;
	private ListView listCheckpointClass;
	/**
	 * Every dialog opened by showCheckListAlert is added here so onDestroy can dismiss them all;
	 * entries are never removed in this class.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	ManageCheckpointIdsListAdapter adapter;
	private BroadcastReceiver statusBarReceiver;
	private ActionBar actionBar;
	/**
	 * The list shows exactly these four labels, since they are the only data passed to the
	 * adapter.
	 */
	String[] values = new String[] { "Checkpoint Class1", "Checkpoint Class2", "Checkpoint Class3", "Checkpoint Class4" }; 
	
	/**
	 * Compared with the class name of the top running activity, so it must equal this class's
	 * fully qualified name or alerts never appear; it also serves as the log tag.
	 */
	private final String activityPath = "com.garsatec.surecheck.ManageCheckpointIdsActivity";
	
	@Override
	public void onUserInteraction()
	{
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		// Stopping and then starting resets the countdown, so each touch or key press pushes the
		// automatic logout further away.
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A null flag is treated as lost static state, so the app restarts from LoadingActivity
		// and the setup below never runs, which leaves statusBarReceiver null.
		if (Global.isAppKillByOS == null)
		{
			Intent reLaunchMain = new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		}
		else
		{
			overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
			setContentView(R.layout.activity_manage_checkpoint_ids);
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("Manage Checkpoint IDs");
			actionBar.setIcon(R.drawable.rfid_empty_actionbar_icon);
			// Must be set before the adapter is built, because the adapter receives
			// Global.manageCheckpointIdsContext rather than this.
			Global.manageCheckpointIdsContext = this;
			// Runs after setContentView because initStatusBar looks up the status icons in this
			// layout.
			initStatusBar();
			Global.globleActivityContext = this;
			
			listCheckpointClass = (ListView) findViewById(R.id.listCheckpointClass);
			adapter = new ManageCheckpointIdsListAdapter(Global.manageCheckpointIdsContext,values);
			listCheckpointClass.setAdapter(adapter);
			
			txtUserName = (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation = (TextView) findViewById(R.id.txtLocation);
			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);
		}	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void initStatusBar()
	{
		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);

		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		if (Global.isTMDConnected)
		{
			// A battery drawable equal to tmd_disconnected means no reading is held yet, so a
			// battery-state request is broadcast instead of showing a stale icon.
			if (Global.tmdBatteryState != R.drawable.tmd_disconnected)
				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
			else
			{
				/* Ask for TMD Battery update on load */
				if (Global.isTMDConnected)
				{
					Intent intentTMDStatus = new Intent();
					intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
					sendBroadcast(intentTMDStatus);
				}
			}
		}

		/*
		 * Register status receiver to update Wifi and TMD connectivity icon
		 */
		final IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");

		statusBarReceiver = new StatusBarReceiver();
		// Registered through the helper; onDestroy undoes this with unregisterReceiver.
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);

	}

	
	/**
	 * Shows a check list notification alert if this activity is currently on top.
	 */
	public void showCheckListAlert(int notificationID, int checkListInsatnceID) {
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for one task, the most recent, and takes its top activity to decide whether this
		// screen is in front.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentActivity = cn.getClassName();
		
		if (activityPath.equalsIgnoreCase(currentActivity)) {
			DialogAlertNotification dlg = new DialogAlertNotification(this, this, notificationID, checkListInsatnceID);
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}
	
	
	
	public class StatusBarReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action))
			{
				ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				String currentActivity = cn.getClassName();
				if (activityPath.equalsIgnoreCase(currentActivity)) {
					SmartBackShowProbeDialog.showDialogNotification();
				}
			}
			else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action))
			{
				// Extras can be any Serializable, so appending "" turns them into text before
				// parsing; Integer 7 becomes "7", while a missing extra becomes "null" and
				// parseInt throws NumberFormatException.
				int notificationID = Integer.parseInt(intent.getSerializableExtra("ID") + "");
				int checkListInsatnceID = Integer.parseInt(intent.getSerializableExtra("checkListInsatnceID") + "");
				showCheckListAlert(notificationID, checkListInsatnceID);
			}
			else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action) || "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action))
			{
				// The extra carries a drawable resource id, which is used directly as the icon
				// background.
				int iConID = Integer.parseInt(intent.getSerializableExtra("KEY_CONNECTIVITY_ICON") + "");
				imgServerStatus.setBackgroundResource(iConID);
			}
			else if ("PAR_ACTION_PARTMD_STATUS".equals(action))
			{
				// Same string-then-parse route as the network extras; the parsed value is a
				// drawable id for the TMD icon.
				int tmdstate = Integer.parseInt(intent.getSerializableExtra("status_symbol_id") + "");
				imgTMDStatus.setBackgroundResource(tmdstate);
			}

		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Plays the slide-down exit animation that matches the pull-in used in onCreate.
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		/** To open Login Activity when a return to login is requested. */

		if (Global.gotoLogin)
		{
			// CLEAR_TOP removes the activities above an existing LoginActivity, so back does not
			// return here after a forced return to login.
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
		// Reassigned on every resume so the global context points at this screen again after
		// another activity replaced it.
		Global.globleActivityContext = this;

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismissing the dialogs here stops them from being left attached to a destroyed window.
		PARDuplications.dissmissAllDialogs(dlgList);
		try
		{
			// The receiver is null when onCreate took the relaunch branch, and an
			// IllegalArgumentException from an unregistered receiver is logged instead of
			// crashing.
			if (statusBarReceiver != null)
			{
				unregisterReceiver(statusBarReceiver);
			}
		}
		catch (IllegalArgumentException e)
		{
			PAREnumerations.log("I", activityPath, "IllegalArgumentException" + e);
		}
	}
}
