/*
 * Shows a logout confirmation screen with the current user, handheld and location, where the user
 * either logs out or goes back to the app. Logging out restores the primary language, stops the
 * auto-logout timer, closes the Bluetooth socket, clears the user name and opens LoginActivity.
 * While the screen is open, a broadcast receiver updates the server and TMD status icons and can
 * open checklist alerts and SmartBack probe dialogs. Most on-screen output is gated on this
 * activity being the top activity of the running task, and any user touch restarts the auto-logout
 * countdown.
 */
package com.garsatec.surecheck;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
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
import android.widget.TextView;

import com.garsatec.surecheck.dbtables.DeviceConfigTable;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements AnimationListener so the bottom status strip can be hidden again once its fade
 * animation ends.
 */
public class LogOutAcivity extends FragmentActivity implements Animation.AnimationListener {
	private Menu menu;
	private ActionBar actionBar;
	private TextView txtLogoutMSG, txtLogOutMSGSuccess, txtdoNotLogOutMSG,
			txtUserName, txtHandheldDevice, txtLocation, txtToastLable;
	private BroadcastReceiver statusBarReceiver;
	private ImageView imgServerStatus, imgTMDStatus, imgToastIcon;
	private LinearLayout customToastLayoutId;
	private Animation animFadein;
	/**
	 * Every checklist alert opened here is kept so onDestroy can dismiss them all together.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	/**
	 * Compared case-insensitively with the class name of the top running activity to decide
	 * whether dialogs, toasts and menu updates may be shown.
	 */
	private final String activityPath = "com.garsatec.surecheck.LogOutAcivity";

	@Override
	public void onUserInteraction() {
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		// Stopping and then starting the timer resets the countdown on each touch, so logout
		// happens only after a full idle period.
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the static flag is still null, the activity sends the user to LoadingActivity and
		// finishes without inflating its layout, so none of the view fields are set.
		if (Global.isAppKillByOS == null) {
			Intent reLaunchMain = new Intent(LogOutAcivity.this,
					LoadingActivity.class);
			// finishing all the already created activity.
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		} else {
			overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
			setContentView(R.layout.activity_log_out_acivity);
			// Also set again in onResume, so the shared context follows this screen whenever it
			// returns to the front.
			Global.globleActivityContext = this;
			this.setTheUIElements();
			this.initStatusBar();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so setSmartBackMenu can toggle the SmartBack item; until this runs, that method
		// keeps retrying.
		this.menu = menu;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_login_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home arrow, enabled in setTheUIElements, just finishes the screen, the same as
			// choosing to continue.
			case R.id.menu_SmartBack:
				Intent intent = new Intent(LogOutAcivity.this,
						StandAloneSmartBackActivity.class);
				startActivity(intent);
				break;
			case android.R.id.home:
				this.finish();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void setSmartBackMenu() {
		ActivityManager manager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Takes the single most recent task and reads its top activity; showCheckListAlert,
		// showToast and the receiver repeat this check.
		List<RunningTaskInfo> taskList = manager.getRunningTasks(1);
		RunningTaskInfo taskInfo = taskList.get(0);
		String currentActivityName = taskInfo.topActivity.getClassName();
		if (activityPath.equalsIgnoreCase(currentActivityName)) {
			// The Handler binds to the calling thread, which is the UI thread when called from
			// onResume, so the posted work can touch the menu.
			final Handler handler = new Handler();
			new Thread(new Runnable() {
				public void run() {
					try {
						// The 100 ms wait runs on a background thread. If the menu is still null
						// afterwards, the whole method runs again, including the top-activity
						// check and another wait, until the menu exists or the screen is no longer
						// on top.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						PAREnumerations.log("d", "InterruptedException",
								"" + e);
					}
					// POST a Runnable to get UI thread
					handler.post(new Runnable() {
						public void run() {
							if (menu != null) {
								MenuItem itemDown = menu
										.findItem(R.id.menu_SmartBack);
								// Item visibility simply mirrors Global.isSmartBack each time the
								// screen resumes.
								if (Global.isSmartBack) {
									itemDown.setVisible(true);
								} else {
									itemDown.setVisible(false);
								}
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
	 * Initialize the UI elements for this activity
	 */
	public void setTheUIElements() {
		// All steps share one try block, so if any step throws (for example getActionBar returning
		// null), the remaining labels are left unset and nothing is logged.
		try {
			actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_LOG_OUT"));
			actionBar.setIcon(R.drawable.logout_actionbar_icon);
			txtLogoutMSG = (TextView) findViewById(R.id.txtLogoutMSG);
			txtLogOutMSGSuccess = (TextView) findViewById(R.id.txtLogOutMSGSuccess);
			txtdoNotLogOutMSG = (TextView) findViewById(R.id.txtdoNotLogOutMSG);
			txtUserName = (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation = (TextView) findViewById(R.id.txtLocation);
			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);
			// Concatenating with an empty string means a null lookup result is displayed as the
			// text "null".
			txtLogoutMSG.setText(""
					+ Global.currentLanguageOBJ
							.getString("LB_ARE_YOU_DONE_USING_SURECHECK"));
			txtLogOutMSGSuccess.setText(""
					+ Global.currentLanguageOBJ
							.getString("LB_LOGOUT_OF_APP_SHORT_NAME"));
			txtdoNotLogOutMSG.setText(""
					+ Global.currentLanguageOBJ
							.getString("LB_CONTINUE_USING_APP_SHORT_NAME"));
		} catch (Exception e) {
		}
	}

	/**
	 * Initialize the Status bar to display the message at bottom of the page
	 */
	public void initStatusBar() {
		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);
		animFadein = AnimationUtils.loadAnimation(this.getApplicationContext(),
				R.anim.toast_animation);
		animFadein.setAnimationListener(this);
		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);

		// Both icons start from the current static state; later changes arrive through
		// StatusBarReceiver.
		imgServerStatus
				.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		// A connected TMD whose battery drawable is not the disconnected one shows that drawable.
		// If it is connected but the stored state is still the disconnected drawable, a broadcast
		// asks for the battery state instead.
		if (Global.isTMDConnected
				&& Global.tmdBatteryState != R.drawable.tmd_disconnected) {
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		} else if (Global.isTMDConnected) {
			Intent intentTMDStatus = new Intent();
			intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
			sendBroadcast(intentTMDStatus);
		}
		// Listens for five actions: notification alerts, the two network states, TMD status and
		// SmartBack probe changes.
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter
				.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter
				.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter
				.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		this.statusBarReceiver = new StatusBarReceiver();
		// Registered through PAREnumerations and removed in onDestroy with unregisterReceiver.
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}

	/**
	 * This show the checkList Alert
	 */
	public void showCheckListAlert(int notificationID, int checkListInsatnceID) {
		ActivityManager manager = (ActivityManager) this.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> taskList = manager.getRunningTasks(1);
		RunningTaskInfo taskInfo = taskList.get(0);
		String currentActivityName = taskInfo.topActivity.getClassName();
		if (activityPath.equalsIgnoreCase(currentActivityName)) {
			DialogAlertNotification dlg = new DialogAlertNotification(
					LogOutAcivity.this, LogOutAcivity.this, notificationID,
					checkListInsatnceID);
			// Added to the list before display, so the dialog is dismissed in onDestroy even if
			// the user never closes it.
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}

	/**
	 * LogOut List item OnClick events occur in this method.
	 */
	public void onObjectClick(final View v) {
		switch (v.getId()) {
			case R.id.layoutLogOutSureCheck:
				PAREnumerations.log("e", "doLingualChangeToPrimaryLingual","layoutLogOutSureCheck");
				// Logout order: restore the primary language, stop auto-logout, drop the TMD link,
				// clear the user, then open LoginActivity.
				DeviceConfigTable.doLingualChangeToPrimaryLingual();
				ParAutoLogout.stopAutoLogoutTimer();
					if (Global.btSocket != null) {
						try {
							PAREnumerations.log("e", "1", "isTMDConnected"+Global.isTMDConnected);
							// The flag is cleared before close(), so it is already false even when
							// close() throws IOException.
							Global.isTMDConnected =false;
							Global.btSocket.close();
						} catch (IOException e) {
							PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
						}
					}
					Global.userName = "";
					// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing LoginActivity
					// in the back stack.
					Intent intent = new Intent(LogOutAcivity.this,
							LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
					this.finish();
				break;
			case R.id.layoutContinueSureCheck:
				this.finish();
				break;
			default:
				PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Applies the slide-down exit animation whenever the screen leaves the foreground.
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After finish(), execution still continues below, so the shared context and the SmartBack
		// menu check are still set for this activity.
		if (Global.gotoLogin) {
			Intent intent = new Intent(this.getApplicationContext(),
					LoginActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
		}
		Global.globleActivityContext = this;
		setSmartBackMenu();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the alerts before the receiver is removed.
		PARDuplications.dissmissAllDialogs(dlgList);
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; it is only logged here.
		try {
			if (statusBarReceiver != null) {
				unregisterReceiver(statusBarReceiver);
			}
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath,"IllegalArgumentException" + e);
		}
	}

	/**
	 * Each footer row shows its full value in the status strip. The location is concatenated with
	 * an empty string, so null prints as "null".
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
				showToast(R.drawable.icon_location, "" + Global.locationname);
				break;
			default:
				PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
				break;
		}
	}

	/**
	 * This method shows toast at bottom of the page
	 * 
	 * @param imgID
	 *            : Toast icon
	 * @param toastMSG
	 *            : Message to be displayed
	 */
	public void showToast(int imgID, String toastMSG) {
		ActivityManager manager = (ActivityManager) this.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> taskList = manager.getRunningTasks(1);
		RunningTaskInfo taskInfo = taskList.get(0);
		String currentActivityName = taskInfo.topActivity.getClassName();
		// The strip becomes visible and fades. onAnimationEnd sets it back to GONE, so each call
		// shows it once.
		if (activityPath.equalsIgnoreCase(currentActivityName)) {
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(LinearLayout.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	/**
	 * Non-static inner class, so it uses this activity's views and activityPath directly.
	 */
	public class StatusBarReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) {
				ActivityManager manager = (ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<RunningTaskInfo> taskList = manager.getRunningTasks(1);
				RunningTaskInfo taskInfo = taskList.get(0);
				String currentActivityName = taskInfo.topActivity.getClassName();
				if (activityPath.equalsIgnoreCase(currentActivityName)) {
					SmartBackShowProbeDialog.showDialogNotification();
				}
			} else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT"
					.equals(action)) {
				// Extras are turned into text and then parsed. A missing extra becomes "null", and
				// parseInt throws NumberFormatException.
				int notificationID = Integer.parseInt(""
						+ intent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt(""
						+ intent.getSerializableExtra("checkListInsatnceID"));
				showCheckListAlert(notificationID, checkListInsatnceID);
			} else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE"
					.equals(action)
					|| "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE"
							.equals(action)) {
				// The icon extra is a drawable resource id used both for the server icon and for
				// the strip image.
				int iConID = Integer.parseInt(""
						+ intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage = ""
						+ intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID, networkConnectivityMessage);
			} else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {
				int tmdState = Integer.parseInt(""
						+ intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = ""
						+ intent.getSerializableExtra("status_message");
				int tmdStateMessageFlag = Integer.parseInt(""
						+ intent.getSerializableExtra("status_message_show_flag"));
				imgTMDStatus.setBackgroundResource(tmdState);
				// Only a flag of 1 shows the strip; any other value updates the TMD icon silently.
				if (tmdStateMessageFlag == 1) {
					showToast(tmdState, tmdStateMessage);
				}
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the strip when the fade ends, ready for the next showToast.
		customToastLayoutId.setVisibility(LinearLayout.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
