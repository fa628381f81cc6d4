/*
 * Asks the user whether to clear every recorded observation of the checklist instance held in
 * Global.checkListInstanceID, and does the clearing when they agree. onCreate sends the user back
 * to LoadingActivity when global state is gone; otherwise it builds the labels, the footer and the
 * status bar. "Clear all" runs the static deleteAllObservationsofChecklistInstance, which removes
 * images and rows, resets item states and time spent, and stores a recomputed percentage in two
 * tables. A StatusBarReceiver keeps the server and TMD icons current and raises toasts or alert
 * dialogs. Most of these UI actions first check through ActivityManager that this screen is the
 * top activity.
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
import android.widget.TextView;

import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AnimationListener so that the toast's fade animation can report its end, which hides
 * the toast layout again.
 */
public class DeleteObservetionsActivity extends FragmentActivity implements
		Animation.AnimationListener {

	/**
	 * The launching intent, stored in onCreate before setTheUIElements reads its "screenTitle"
	 * extra.
	 */
	private Intent						intentPassedValue;
	private ActionBar					actionBar;
	private TextView					txtTrashMsg, txtTrashAll, txtDoNotTrashAll,
			txtUserName, txtHandheldDevice, txtLocation;
	/**
	 * Stays null until onCreateOptionsMenu runs; setSmartBackMenu keeps retrying until it is set.
	 */
	private Menu						menu;
	private TextView					txtToastLable;
	private LinearLayout				customToastLayoutId;
	private Animation					animFadein;
	private ImageView					imgToastIcon, imgTMDStatus, imgServerStatus;
	private BroadcastReceiver			statusBarReceiver;
	/**
	 * Every alert dialog opened by showCheckListAlert is kept here so onDestroy can dismiss them
	 * all.
	 */
	private final List<DialogAlertNotification>	dlgList		= new ArrayList<DialogAlertNotification>();
	/**
	 * Compared case-insensitively with the class name of the top activity in the most recent
	 * running task, so toasts, dialogs and menu updates happen only while this screen is in front.
	 */
	private final String				activityPath=DeleteObservetionsActivity.class.getCanonicalName();
	@Override
	public void onUserInteraction() {
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		// Each touch or key press stops and then starts the auto-logout timer, so idle time is
		// counted from the last interaction.
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Global.isAppKillByOS == null) {
			// App state was lost, restart from the loading screen
			Intent intent = new Intent(this, LoadingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// Finishing here skips the rest of setup, because the layout was never set and the
			// views would be missing.
			this.finish();
		} else {
			overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
			setContentView(R.layout.activity_delete_observetions);
			// Set again in onResume, so the global context points to this screen whenever it comes
			// back to the front.
			Global.globleActivityContext = this;
			intentPassedValue = getIntent();
			// Must follow setContentView because initStatusBar looks up views in the inflated
			// layout.
			this.initStatusBar();
			setTheUIElements();

		}
	}

	public void setTheUIElements() {
		// Any exception, such as a missing action bar or language string, is only logged; the
		// fields after the failing line stay unset.
		try {
			// Setting action bar Text
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			// String concatenation turns a missing extra into the text "null" instead of throwing.
			actionBar.setTitle("" + intentPassedValue.getSerializableExtra("screenTitle"));
			actionBar.setIcon(R.drawable.trash_actionbar_icon);
			txtTrashMsg = (TextView) findViewById(R.id.txtTrashMsg);
			txtTrashAll = (TextView) findViewById(R.id.txtTrashAll);
			txtDoNotTrashAll = (TextView) findViewById(R.id.txtDoNotTrashAll);

			txtTrashMsg.setText(Global.currentLanguageOBJ
					.getString("LB_CLEAR_ALL_RECORDED_OBSERVATIONS_AND_VIOLATIONS"));
			txtTrashAll.setText(Global.currentLanguageOBJ.getString("LB_CLEAR_ALL"));
			txtDoNotTrashAll.setText(Global.currentLanguageOBJ.getString("LB_DONT_CLEAR_ALL"));

			// FOR FOOTER
			txtUserName = (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation = (TextView) findViewById(R.id.txtLocation);
			// Set header and footer status
			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);
		} catch (Exception e) {
			PAREnumerations.log("v", "Exception::", "" + e);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		// Reuses the login screen's menu; setSmartBackMenu later toggles the visibility of its
		// SmartBack item.
		getMenuInflater().inflate(R.menu.activity_login_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean state;

		switch (item.getItemId()) {
			case android.R.id.home:
				// The up arrow leaves without deleting anything, just like the "don't clear"
				// option.
				finish();
				state = true;
				break;
			case R.id.menu_SmartBack:
				Intent smartBackIntent = new Intent(this, StandAloneSmartBackActivity.class);
				startActivity(smartBackIntent);
				state = true;
				break;
			default:
				state = super.onOptionsItemSelected(item);

		}
		return state;
	}

	// Shows or hides the SmartBack menu item once the menu is available
	private void setSmartBackMenu() {
		// Nothing happens unless this screen is the top activity, so a screen in the background
		// never starts the delayed check.
		if (activityPath
				.equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity
						.getClassName())) {
			// Created on the calling thread (onResume's main thread), so the posted runnable runs
			// there and can change menu items.
			final Handler handler = new Handler();
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The 100 ms pause gives onCreateOptionsMenu a chance to run; an
						// interruption is only logged and the post still happens.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						PAREnumerations.log("d", "InterruptedException", "" + e);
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
							} else {

								// When the menu is still null the whole method runs again: another
								// top-activity check and another 100 ms wait, repeating until the
								// menu exists or the screen is no longer on top.
								setSmartBackMenu();
							}
						}

					});
				}
			});

			thread.start();
		}
	}

	// UI Button Click listener is implemented over here
	public void onObjectClick(View view) {
		switch (view.getId()) {
			case R.id.layoutClearAll:
				// The deletion runs on the UI thread and completes before finish closes the
				// screen.
				deleteAllObservationsofChecklistInstance();
				this.finish();
				break;

			case R.id.layoutDoNotClear:
				
				this.finish();
				break;

			default:
				PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
				break;
		}
	}

	/**
	 * Deletes all the observations of the current checklist instance and resets its
	 * time spent and percentage complete.
	 */
	public static void deleteAllObservationsofChecklistInstance() {
		PAREnumerations.log("e", "deleteAllObservationsofChecklistInstance", "checkListInstanceID:: "+Global.checkListInstanceID);
		// Deleting observation images with ID
		ObservationTable.deleteObservedImagesBeforeTrashObservationRecord(""
				+ Global.checkListInstanceID);
		// delete the rows that were not uploaded yet
		ObservationTable.deleteObservedRecordWhereIfNotUploaded(""
				+ Global.checkListInstanceID);
		// update the rows that were already uploaded
		ObservationTable.updateObservedRecordWhereIfUploaded(""
				+ Global.checkListInstanceID);

		// update user data checklist instancesetTable
		CheckItemInstancesTable.updateObservedStatusWhere(Global.checkListInstanceID);
		// Resets the time spent of the instance along with the per-item observed states updated
		// just above.
		CheckListInstanceSetTable.updateTimeSpentToDefaultWhere(Global.checkListInstanceID);
		// ALGORITHM STARTS HERE
		// Total checks count present in checklist
		int totalChecks = CheckItemInstancesTable.getAllChecksCountWhere(""
				+ Global.checkListInstanceID);

		// Total Observed Checks count (optional+required)
		int ObservedRecordCount = CheckItemInstancesTable.getAllObservedChecksCount(""
				+ Global.checkListInstanceID);

		// Total Required Checks observed count
		int observedReqChecksCount = CheckItemInstancesTable
				.getTotalReqChecksObserved(""
						+ Global.checkListInstanceID);

		// Total Required Checks available in checklist
		int totalRequiredChecks = CheckItemInstancesTable
				.getTotalReqChecksCount(""
						+ Global.checkListInstanceID);

		// checklist required checks count
		int requiredChecksCount = CheckListInstanceSetTable.getRequiredCheckCountWherechklistInstanceID(""
				+ Global.checkListInstanceID);

		// Total optional obsereved count
		int totalOptionalObserved = (ObservedRecordCount - observedReqChecksCount);

		// Total optional check required
		int totalUsuableOptionalObserved;
		// Optional observations count only up to the gap between the checklist's required count
		// and its required items. Example: requiredChecksCount 10, totalRequiredChecks 6 and 7
		// optional observed gives 4 usable; with 3 optional observed it gives 3. If the required
		// count is below the number of required items, the cap is negative.
		if (totalOptionalObserved > (requiredChecksCount - totalRequiredChecks)) {
			totalUsuableOptionalObserved = (requiredChecksCount - totalRequiredChecks);
		} else {
			totalUsuableOptionalObserved = totalOptionalObserved;
		}
		// Only the counts are logged; nothing here changes stored data.
		PAREnumerations.log("I", "ObservedRecordCount", "Total Observed Checks count:: "
				+ ObservedRecordCount);
		PAREnumerations.log("I", "observedReqChecksCount", "Total Observed Required Checks count:: "
				+ observedReqChecksCount);
		PAREnumerations.log("I", "totalRequiredChecks",
				"Total Required Checks available in checklist count:: " + totalRequiredChecks);
		PAREnumerations.log("I", "requiredChecksCount", "Checklist Required checks count:: "
				+ requiredChecksCount);
		PAREnumerations.log("I", "totalOptionalObserved", "Total optional obsereved count:: "
				+ totalOptionalObserved);
		PAREnumerations.log("I", "totalUsuableOptionalObserved", "Total optional check required:: "
				+ totalUsuableOptionalObserved);

		float percentageComplete;
		if (totalUsuableOptionalObserved + observedReqChecksCount >= requiredChecksCount) {
			PAREnumerations.log("I", "percentageComplete", "CheckList 100% Completed...");
		} else {
			percentageComplete = ((float) (totalUsuableOptionalObserved + observedReqChecksCount) / (float) requiredChecksCount) * 100;
			PAREnumerations.log("I", "percentageComplete", "CheckList not Completed yet...");
		}

		// ALGORITHM ENDS HERE

		float percentageOberved = ((float) ObservedRecordCount / (float) totalChecks) * 100;
		// Example: 3 of 12 checks observed gives 25.0, stored as 25, and 1 of 3 gives 33.33,
		// truncated to 33. When totalChecks is 0, float division yields NaN (0/0, cast to 0) or
		// infinity (cast to Integer.MAX_VALUE) rather than throwing.
		if (percentageOberved < 0) {
			percentageOberved = 0;
		}

		// The stored value is the observed share of all checks, and the same integer goes to both
		// the instance set table and its cache table.
		CheckListInstanceSetTable.updatePercentageComplete((int) percentageOberved,
				Global.checkListInstanceID);
		CheckListInstanceSetTable.updatePercentageCompleteCacheChkListInstanceSetTable((int) percentageOberved,Global.checkListInstanceID);

	}

	// Initializes the status bar icons and registers the status receiver
	public void initStatusBar() {
		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);
		// Initialize the fade in animation
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_animation);
		// Hooks the animation end so the toast disappears after each fade.
		animFadein.setAnimationListener(this);

		// Server Connectivity Icon
		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);
		// The icons start from the last known global states until broadcasts bring updates.
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		// Set TMD State Icon
		imgTMDStatus.setBackgroundResource(Global.tmdState);

		// A connected TMD with a known battery drawable shows it at once; a connected TMD without
		// one triggers a broadcast asking for its battery state.
		if (Global.isTMDConnected && !(Global.tmdBatteryState == R.drawable.tmd_disconnected)) {
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);

		} else if (Global.isTMDConnected) {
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
		// Removed again in onDestroy.
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}

	/**
	 * An inner, non-static class, so it can reach this activity's views, activityPath and helper
	 * methods.
	 */
	public class StatusBarReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			try {
				if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) {

					if (activityPath
							.equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(
									Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity
									.getClassName())) {
						SmartBackShowProbeDialog.showDialogNotification();
					}

				} else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)) {

					// Extras are turned into strings and parsed, so a missing or non-numeric extra
					// raises NumberFormatException and drops this broadcast.
					int notificationID = Integer.parseInt("" + intent.getSerializableExtra("ID"));
					int checkListInsatnceID = Integer.parseInt(""
							+ intent.getSerializableExtra("checkListInsatnceID"));

					showCheckListAlert(notificationID, checkListInsatnceID);

				} else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE"
						.equals(action)
						|| "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE"
								.equals(action)) {

					int iConID = Integer
							.parseInt(""
									+ intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));

					String networkConnectivityMessage = ""
							+ intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");

					// The server icon is updated even in the background; showToast shows the
					// message only while this screen is on top.
					imgServerStatus.setBackgroundResource(iConID);

					showToast(iConID, networkConnectivityMessage);

				} else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {

					int tmdState = Integer.parseInt("" + intent.getSerializableExtra("status_symbol_id"));

					String tmdStateMessage = "" + intent.getSerializableExtra("status_message");

					int tmdStateMessageFlag = Integer
							.parseInt("" + intent.getSerializableExtra("status_message_show_flag"));

					imgTMDStatus.setBackgroundResource(tmdState);

					// A status message is shown only when the sender sets the flag to 1; the icon
					// is updated in every case.
					if (tmdStateMessageFlag == 1)
						showToast(tmdState, tmdStateMessage);

				}
			} catch (NumberFormatException e) {
				// Malformed numeric extras are only logged, and the icons stay as they were.
				PAREnumerations.log("I", activityPath, "NumberFormatException" + e);
			}

		}
	}

	/**
	 * If this activity is on top, show the checklist alert for the passed notification and
	 * checklist instance id.
	 * 
	 * @param notificationID
	 * @param checkListInsatnceID
	 */
	public void showCheckListAlert(int notificationID, int checkListInsatnceID) {
		if (activityPath
				.equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity
						.getClassName())) {

			DialogAlertNotification dlg = new DialogAlertNotification(DeleteObservetionsActivity.this,
					DeleteObservetionsActivity.this, notificationID, checkListInsatnceID);
			// Recorded so the dialog can be dismissed when the activity is destroyed.
			dlgList.add(dlg);
			dlg.DisplayDlg();

		}

	}

	/*** Transition effect for back*****/
	@Override
	protected void onPause() {
		super.onPause();
		// The exit slide pairs with the pull-in animation set in onCreate.
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}

	/**
	 * Returns to the login screen when a login is required.
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
 
		// When a login is needed the screen opens LoginActivity on a cleared stack and finishes;
		// the two lines after this block still run.
		if (Global.gotoLogin) {
			Intent ssoItent = new Intent(getApplicationContext(), LoginActivity.class)
			.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(ssoItent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish(); // call this to finish the current activity
		}
		Global.globleActivityContext = this;
		setSmartBackMenu();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dialogs are dismissed before the receiver is removed, so none remain tied to a destroyed
		// activity.
		PARDuplications.dissmissAllDialogs(dlgList);

		try {
			if (statusBarReceiver != null) {
				// IllegalArgumentException, thrown when the receiver is not registered with this
				// context, is caught and logged.
				unregisterReceiver(statusBarReceiver);
			}
		} catch (java.lang.IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath, "IllegalArgumentException" + e);
		}

	}
	// onClick of footer elements will pop-up with related Toast

	public void onFooterItemClick(View v) {
		switch (v.getId()) {
			case R.id.layoutUserName:
				// Like every toast here, it appears only while this screen is the top activity.
				showToast(R.drawable.icon_user, Global.userName);
				break;
			case R.id.layoutHandheldName:
				showToast(R.drawable.icon_handheld, Global.handHeald);
				break;
			case R.id.layoutLocationName:
				// Concatenation shows "null" when no location name is set.
				showToast(R.drawable.icon_location, ""+Global.locationname);
				break;
			default:
				PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
				break;
		}

	}

	// Show toast
	public void showToast(int imgID, String toastMSG) {
		if (activityPath
				.equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity
						.getClassName())) {
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			// The layout is made visible first, because onAnimationEnd hides it again when the
			// fade finishes.
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the toast once the fade completes; since the same Animation instance is reused,
		// each new toast restarts it.
		customToastLayoutId.setVisibility(View.GONE);
	}

	/**
	 * Only the end of the animation matters, so repeat and start do nothing.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
