/*
 * Offers the four checkpoint ID types and opens InputCheckpointIDActivity with an "idtype" extra
 * naming the chosen one. It relies on Global state set up elsewhere: it restarts LoadingActivity
 * when that state is missing and redirects to LoginActivity when Global.gotoLogin is set on
 * resume. A StatusBarReceiver registered in initStatusBar updates the server and TMD icons, shows
 * the SmartBack probe dialog and opens checklist alert dialogs. Those dialogs are kept in dlgList
 * so onDestroy can dismiss them before it unregisters the receiver. Every user touch restarts the
 * auto-logout timer.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.List;

/**
 * UI to capture Checkpoint ID Types
 *  
 */
public class CheckpointIdsActivity extends FragmentActivity { 

	private BroadcastReceiver statusBarReceiver;
	/**
	 * onCreateOptionsMenu saves this reference. setSmartBackMenu reads it from a posted runnable
	 * and keeps retrying while it is still null.
	 */
	private Menu menu;
	/**
	 * Every checklist alert shown is added here and never removed, so onDestroy can dismiss them
	 * all at once.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	private ActionBar actionBar;
	private ImageView imgTMDStatus,imgServerStatus;
	private TextView  txtUserName,txtHandheldDevice,txtLocation;
	/**
	 * This must equal this class's fully qualified name. The top-activity checks compare it
	 * without regard to case, and they show nothing when it does not match.
	 */
	private final String activityPath = "com.garsatec.surecheck.CheckpointIdsActivity";	

	@Override 
	public void onUserInteraction() {
		/**
		 * This method is run whenever
		 * there is user interaction
		 */
		PAREnumerations.log("e","onUserInteraction","User Interacted... ");
		super.onUserInteraction();
		// The timer is stopped and then started, so each touch restarts the auto-logout countdown.
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null static here means the app's global setup has not run in this process, so the
		// screen returns to LoadingActivity without inflating views. statusBarReceiver then stays
		// null, which onDestroy checks for.
		if(Global.isAppKillByOS==null){
			Intent reLaunchMain =new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		}else{	
		// This enter transition pairs with the exit transition set in onPause: the screen slides
		// up from the bottom on entry and slides back down when it leaves.
		overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
		setContentView(R.layout.activity_checkpoint_ids);
		initStatusBar();
		Global.globleActivityContext = this;
		actionBar=getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Checkpoint IDs");
		actionBar.setIcon(R.drawable.rfid_empty_actionbar_icon);

		txtUserName = (TextView) findViewById(R.id.txtUserName);
		txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
		txtLocation = (TextView) findViewById(R.id.txtLocation);

		txtUserName.setText(Global.userName);
		txtHandheldDevice.setText(Global.handHeald);
		txtLocation.setText(Global.locationname);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		// setSmartBackMenu later shows or hides the SmartBack item in this menu.
		getMenuInflater().inflate(R.menu.activity_login_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		/**
		 * Opens the stand-alone SmartBack screen
		 * */
		case R.id.menu_SmartBack:
			Intent intentBack = new Intent(this, StandAloneSmartBackActivity.class);
			startActivity(intentBack);
			return true;

		// The up arrow enabled in onCreate simply closes this screen.
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item); 
		}
	} 

	/**
	 * Runs from onResume. When this activity is in front, a worker thread waits 100 ms and then
	 * posts back through the Handler, which gives the menu time to be inflated; the SmartBack item
	 * is then shown or hidden to match Global.isSmartBack. While the menu is null the whole check
	 * repeats, each round adding another 100 ms wait, and it stops once another activity is on
	 * top.
	 */
	private void setSmartBackMenu() { 
		ActivityManager am = (ActivityManager) getApplicationContext()
		.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		String topActivity = taskInfo.get(0).topActivity.getClassName();
		if(activityPath.equalsIgnoreCase(topActivity)){

			// The Handler is created on the thread that called setSmartBackMenu, which from
			// onResume is the main thread, so the posted runnable changes the menu on that thread.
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
							if(menu!=null){
								MenuItem itemDown = menu.findItem(R.id.menu_SmartBack);
								if(Global.isSmartBack){
									itemDown.setVisible(true);
								}else {
									itemDown.setVisible(false);
								}
							}else{
								// Menu not inflated yet; try again
								setSmartBackMenu();
							}
						}
					});
				}
			}).start();
		}
	}

	public void initStatusBar(){		
		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);

		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);	

		if (Global.isTMDConnected && Global.tmdBatteryState != R.drawable.tmd_disconnected) {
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
		// Besides network and TMD updates, this receiver also handles SmartBack probe changes and
		// checklist alerts.
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		statusBarReceiver = new StatusBarReceiver();
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}

	public class StatusBarReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// The probe dialog is shown only while this activity is in front, so the broadcast has
			// no effect while another screen is on top.
			if("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)){
				ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
				String topActivity = taskInfo.get(0).topActivity.getClassName();
				if(activityPath.equalsIgnoreCase(topActivity)){
					SmartBackShowProbeDialog.showDialogNotification();
				}
			}else	if("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)){
				// Both ids arrive as Serializable extras, are parsed from their string form and
				// are passed on unchanged.
				int notificationID = Integer.parseInt(""+intent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt(""+intent.getSerializableExtra("checkListInsatnceID"));
				showCheckListAlert(notificationID,checkListInsatnceID);
			}else if("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action) || 
					"PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action)){
				// On this screen, connectivity and TMD updates only change the icons; no toast is
				// shown.
				int iConID = Integer.parseInt(""+intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				imgServerStatus.setBackgroundResource(iConID); 
			}else	if("PAR_ACTION_PARTMD_STATUS".equals(action)){
				int tmdstate=  Integer.parseInt(""+intent.getSerializableExtra("status_symbol_id"));
				imgTMDStatus.setBackgroundResource(tmdstate);
			}
		}
	}

	/**
	 * Shows a DialogAlertNotification for the given notification and checklist instance, but only
	 * when this activity is on top. Each dialog shown is recorded in dlgList so onDestroy can
	 * dismiss it.
	 */
	public void showCheckListAlert(int notificationID,int checkListInsatnceID){
		ActivityManager am = (ActivityManager) getApplicationContext()
		.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		String topActivity = taskInfo.get(0).topActivity.getClassName();

		if(activityPath.equalsIgnoreCase(topActivity)){
			DialogAlertNotification dlg = new DialogAlertNotification(this,this, notificationID, checkListInsatnceID);
			dlgList.add(dlg); 
			dlg.DisplayDlg();   
		}
	}

	public void onObjectClick(View view){
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		// All four layouts open the same InputCheckpointIDActivity and differ only in the "idtype"
		// extra: "RFID", "Barcode", "Other" for the note layout, and "Serialnumber".
		case R.id.layoutRFIDCheckpointID:
			Intent intent = new Intent(this, InputCheckpointIDActivity.class);
			intent.putExtra("idtype", "RFID");
			startActivity(intent);
			break; 
		case R.id.layoutBarcodeCheckpointID:
			intent = new Intent(this, InputCheckpointIDActivity.class);
			intent.putExtra("idtype", "Barcode");
			startActivity(intent);
			break;
		case R.id.layoutNoteCheckpointID:
			intent = new Intent(this, InputCheckpointIDActivity.class);
			intent.putExtra("idtype", "Other");
			startActivity(intent);
			break;
		case R.id.layoutSerialnumberCheckpointID:
			intent = new Intent(this, InputCheckpointIDActivity.class);
			intent.putExtra("idtype", "Serialnumber");
			startActivity(intent);
			break;
		default:
			PAREnumerations.log("d",  "", "The clause shouldn't take appropriate action");
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Applies the slide-down exit animation to whatever screen change caused the pause.
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The redirect clears the activities above LoginActivity. The assignment and the
		// setSmartBackMenu call below still run afterwards.
		if(Global.gotoLogin){
			Intent intent = new Intent(getApplicationContext(),LoginActivity.class)
			.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);         
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			finish();
		}
		Global.globleActivityContext = this;
		setSmartBackMenu();
	}

	@Override
	protected void onDestroy() { 
		super.onDestroy();
		// Dismisses every alert opened through showCheckListAlert.
		PARDuplications.dissmissAllDialogs(dlgList);
		try {
			// The receiver is null when onCreate took the relaunch branch.
			// IllegalArgumentException is caught in case the receiver is no longer registered.
			if(statusBarReceiver!=null){
				unregisterReceiver(statusBarReceiver);
			}
		}catch (IllegalArgumentException e) {
			PAREnumerations.log("I","com.garsatec.surecheck.CheckpointIdsActivity","IllegalArgumentException"+e);
		}
	}
}
