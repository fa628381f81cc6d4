/*
 * Shows the screen for replacing or removing a checkpoint ID, with icons and prompt text chosen
 * from the "idtype" intent extra. onCreate first checks Global.isAppKillByOS; if it is null, the
 * activity starts LoadingActivity and finishes instead of building the UI. Otherwise it sets up a
 * status bar whose receiver updates the server and probe icons and shows checklist alerts from app
 * broadcasts, then fills the user, device and location labels from Global. Alert dialogs, the
 * probe dialog and the SmartBack menu refresh run only while this class is the task's top
 * activity, which is checked by comparing class names with activityPath. onDestroy dismisses any
 * alerts it opened and unregisters the receiver.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.List;

public class InputCheckpointIDActivity extends FragmentActivity {

	/* Controls */
	private EditText edtInputCurrentIdValue;
	private ImageView imgCheckpointType1;
	private ImageView imgCheckpointType2;
	private TextView txtCurrentIdValue;
	private TextView txtCurrentIdScanedValue;
    private TextView txtHandheldDevice;
    private TextView txtLocation;
	private TextView txtMSG;

	/* End */
	private BroadcastReceiver statusBarReceiver;
	private Intent intentByPassValue;
	private ActionBar actionBar;
	/**
	 * Each alert shown by showCheckListAlert is added here so onDestroy can dismiss all of them
	 * together.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();

	/**
	 * Compared case-insensitively with the top activity's class name, so it must stay equal to
	 * this class's fully qualified name or every "on top" check fails.
	 */
	private final String activityPath = "com.garsatec.surecheck.InputCheckpointIDActivity";

	private ImageView imgServerStatus;
	private ImageView imgTMDStatus;
    private TextView txtUserName;
	private Menu menu;

	@Override
	public void onUserInteraction() {
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When null, the rest of onCreate is skipped; it would read the intent and Global values.
        // CLEAR_TOP removes activities above LoadingActivity if it is already on the stack.
        if(Global.isAppKillByOS==null) {
            Intent reLaunchMain = new Intent(this, LoadingActivity.class);
            reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(reLaunchMain);
            finish();
        } else {

            this.overridePendingTransition(R.anim.pull_in_from_bottom,
                    R.anim.hold);
            setContentView(R.layout.activity_input_checkpoint_id);

            intentByPassValue = getIntent();
            Global.globleActivityContext = this;

            actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Remove ID");

		/* Init Status Bar */
            initStatusBar();
            // initUI reads intentByPassValue and actionBar, so both must be assigned above before
            // it runs.
            initUI();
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
		// Kept so setSmartBackMenu can toggle the SmartBack item later; it stays null until the
		// system calls this method.
		this.menu=menu;
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.activity_login_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.menu_SmartBack:
				Intent intent = new Intent(this,StandAloneSmartBackActivity.class);
				startActivity(intent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * Runs only while this screen is on top. It sleeps 100 ms on a worker thread, then posts to a
	 * Handler created on the calling thread (the UI thread when called from onResume) so the menu
	 * is changed on that thread. The SmartBack item is visible exactly when Global.isSmartBack is
	 * true.
	 */
	private void setSmartBackMenu(){
		if(activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((android.app.ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName())) {
			final Handler handler = new Handler();
			(new Thread(new Runnable() {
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
								}else{
									itemDown.setVisible(false);
								}
							}else{
								// If the options menu has not been created yet, this call repeats
								// the on-top check and the 100 ms wait until the menu exists or
								// another screen is on top.
								setSmartBackMenu();
							}

						}
					});
				}
			})).start();
		}
	}
	public void initUI() {

		imgCheckpointType1 = (ImageView) findViewById(R.id.imgCheckpointType1);
		imgCheckpointType2 = (ImageView) findViewById(R.id.imgCheckpointType2);
		txtCurrentIdValue = (TextView) findViewById(R.id.txtCurrentIdValue);
		txtCurrentIdScanedValue = (TextView) findViewById(R.id.txtCurrentIdScanedValue);
		txtMSG = (TextView) findViewById(R.id.txtMSG);
		edtInputCurrentIdValue = (EditText) findViewById(R.id.edtInputCurrentIdValue);

		// Concatenating with "" turns a missing extra into the string "null", so no branch matches
		// and the layout's default icons and text stay. Matching is case-sensitive, so "rfid"
		// would also fall through.
		String idType = "" + intentByPassValue.getSerializableExtra("idtype");
		// RFID and Barcode IDs are scanned, so the text input is hidden; Other and Serialnumber
		// IDs are typed, so the scanned-value label is hidden instead.
		if (idType.equals("RFID")) {
			actionBar.setIcon(R.drawable.rfid_ok_actionbar_icon);
			imgCheckpointType1.setBackgroundResource(R.drawable.rfid_ok);
			imgCheckpointType2.setBackgroundResource(R.drawable.rfid_ok);
			txtMSG.setText("Scan the replacement tag or remove this ID.");
			edtInputCurrentIdValue.setVisibility(View.GONE);
		} else if (idType.equals("Barcode")) {
			actionBar.setIcon(R.drawable.barcode_id_actionbar_icon);
			imgCheckpointType1.setBackgroundResource(R.drawable.barcode_id);
			imgCheckpointType2.setBackgroundResource(R.drawable.barcode_id);
			txtMSG.setText("Scan the replacement tag or remove this ID.");
			edtInputCurrentIdValue.setVisibility(View.GONE);
		}else if (idType.equals("Other")) {
			actionBar.setIcon(R.drawable.note_id_actionbar_icon);
			imgCheckpointType1.setBackgroundResource(R.drawable.note_id);
			imgCheckpointType2.setBackgroundResource(R.drawable.note_id);
			txtMSG.setText("Type the replacement tag or remove this ID.");
			txtCurrentIdScanedValue.setVisibility(View.GONE);
		}else if (idType.equals("Serialnumber")) {
			actionBar.setIcon(R.drawable.serialnumber_id_actionbar_icon);
			imgCheckpointType1.setBackgroundResource(R.drawable.serialnumber_id);
			imgCheckpointType2.setBackgroundResource(R.drawable.serialnumber_id);
			txtMSG.setText("Type the replacement tag or remove this ID.");
			txtCurrentIdScanedValue.setVisibility(View.GONE);
		}

	}

	public void initStatusBar() {
		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);
		imgServerStatus
				.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		// The TMD state icon is shown first. When connected, it is replaced by the cached battery
		// icon; if none is cached yet, a broadcast requests the battery state, and the icon stays
		// as is until the receiver gets a later status broadcast.
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		if (Global.isTMDConnected) {
			if(Global.tmdBatteryState!=R.drawable.tmd_disconnected){
				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
			}else{
				Intent intentTMDStatus = new Intent();
				intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
				sendBroadcast(intentTMDStatus);
			}
		}
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		// The receiver is an inner class, so it can reach this instance's views and
		// showCheckListAlert.
		statusBarReceiver = new StatusBarReceiver();
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}

	public void showCheckListAlert(int notificationID, int checkListInsatnceID) {
		// An alert that arrives while another screen is on top is dropped here, not queued for
		// later.
		if(activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((android.app.ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName())) {
			DialogAlertNotification dlg = new DialogAlertNotification(this, this, notificationID, checkListInsatnceID);
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}

	public void onObjectClick(View v) {

		switch (v.getId()) {
		// Closes the screen just like the action bar's home button.
		case R.id.btnBack:
			finish();
			break;
		default:
			break;

		}

	}

	public class StatusBarReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) {
				if(activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((android.app.ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName())) {
					SmartBackShowProbeDialog.showDialogNotification();
				}

			} else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)) {
				// The extras may arrive as Integer or String; both are turned into text and
				// parsed, so Integer 5 and "5" each give 5.
				int notificationID = Integer.parseInt(""
						+ intent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt(""
						+ intent.getSerializableExtra("checkListInsatnceID"));
				showCheckListAlert(notificationID, checkListInsatnceID);
			} else if (("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE")
					.equals(action)
					|| ("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE")
							.equals(action)) {

				// The sender supplies the drawable resource ID itself, so this only swaps the
				// icon.
				int iConID = Integer
						.parseInt(""
								+ intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				imgServerStatus.setBackgroundResource(iConID);

			} else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {
				int tmdstate = Integer
						.parseInt(""
								+ intent.getSerializableExtra("status_symbol_id"));
				imgTMDStatus.setBackgroundResource(tmdstate);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reverses the pull-in from the bottom used in onCreate: the incoming screen holds while
		// this one slides out downward.
		this.overridePendingTransition(R.anim.hold,
				R.anim.push_out_to_bottom);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Global.gotoLogin being true sends the user to LoginActivity, with CLEAR_TOP removing
		// activities above it, and finishes this screen.
		if (Global.gotoLogin==true){
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
		}
            Global.globleActivityContext = this;
		setSmartBackMenu();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PARDuplications.dissmissAllDialogs(dlgList);
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so that case is logged instead of crashing onDestroy.
		try {
			if (statusBarReceiver != null)
				unregisterReceiver(statusBarReceiver);
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I",activityPath,"IllegalArgumentException"+e);
		}
	}
}
