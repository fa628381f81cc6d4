/*
 * Runs a department's checklist screen, which shows either a list of checklist instances or an
 * overall summary of counts, together with a status bar for the TMD device, the server connection
 * and a fading toast. onResume drives the screen: it queues any pending client respawn work, fills
 * the header from Global, reloads the record groups from CheckListInstanceSetTable into the static
 * allShowRecords list through refreshRecordSet, and binds that list to the ListView through
 * refreshList. btnState decides whether the next refresh shows the full list or the compact view.
 * A BroadcastReceiver redraws the screen and shows alert dialogs when background sync, respawn,
 * network or TMD events arrive. A background AsyncTask works through the department queue in
 * DeptListIsRespawnUtill and writes each pending row in its own database transaction.
 */
package com.garsatec.surecheck;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.adapters.CheckListAdapter;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.ChecklistInfo;
import com.garsatec.surecheck.dbtables.LocalNotificationTable;
import com.garsatec.surecheck.dbtables.ObservationImagesTable;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.dbtables.UserTable;
import com.garsatec.surecheck.multilingual.MultiLingualChangeAlertDialog;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.DeptListIsRespawnUtill;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import static com.garsatec.surecheck.util.PAREnumerations.log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Implements AnimationListener so that the status toast can hide itself when its fade animation
 * ends.
 */
public class ChecklistActivity extends FragmentActivity implements Animation.AnimationListener {
	/**
	 * Holds every alert dialog this screen opens, so that onDestroy can dismiss all of them in one
	 * call.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	/**
	 * Compared, ignoring case, with the class name of the top running activity; receivers, toasts
	 * and dialogs act only when this screen is in front.
	 */
	private final String activityPath = "com.garsatec.surecheck.ChecklistActivity";
	private RelativeLayout layoutChecksWithPhotos;
	private TextView txtTotalChecks, txtTotalObservedChecks, txtTotalPhotos,
			txtTotalObservedViolatedChecks, txtTotalChecksWithPhotos,
			txtTotalManualEntry, txtTotalRFIDTagMissed, txtNextChecklist,
			txtTotalNoProductAvailable, txtNoCheckListForToday;
	private TextView txtUserName, txtHandheldDevice, txtLocation;
	/**
	 * Holds the showHideItems value that the next tap on the view menu item will use. The refresh
	 * paths flip it before calling refreshRecordSet, which flips it again, so a redraw keeps the
	 * current mode while a menu tap switches it.
	 */
	private boolean btnState;
	/**
	 * Static, so a single list is shared by every instance; initContextsAndRecords replaces it,
	 * and refreshRecordSet clears and refills it in place before refreshList wraps it in a new
	 * adapter.
	 */
	private static List<ChecklistInfo> allShowRecords;
	private CheckListAdapter adapter;
	private HashMap<String, List<ChecklistInfo>> hashMapRecordSet;
	private ListView listOfChecklist;
	private LinearLayout layoutOverallSummary;
	private ActionBar actionBar;
	/**
	 * The row that refreshList scrolls to; refreshRecordSet sets it to the first future or
	 * completed item when the full list is shown.
	 */
	private int listposition;
	private TextView txtTotalObservationTimeSpent;
	private ImageView imgTMDStatus;
	private ImageView imgServerStatus;
	/**
	 * Captured in onCreateOptionsMenu; setSmartBackMenu keeps retrying until it is non-null.
	 */
	private android.view.Menu menu;
	private BroadcastReceiver statusBarReceiver;
	private LinearLayout customToastLayoutId;
	private ImageView imgToastIcon;
	private TextView txtToastLable;
	private Animation animFadein;

	/**
	 * Restarts the auto-logout countdown on every touch or key event, so the timer measures idle
	 * time from the last interaction.
	 */
	@Override
	public void onUserInteraction() {
		log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}

	/**
	 * Starts btnState as true, so the first onResume, which flips it and passes the flipped value,
	 * shows the compact view or the summary first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnState = true;

		listposition = 0;
		// A null Global.isAppKillByOS is treated as lost process state, so the app restarts at
		// LoadingActivity and this activity finishes without building its views.
		if (Global.isAppKillByOS == null) {
			Intent reLaunchMain = new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		} else {
			setContentView(R.layout.activity_checklist);

			// Called after setContentView because it looks up the toast and status views and
			// registers the broadcast receiver.
			initStatusBar();

			initContextsAndRecords();

			txtTotalChecks = (TextView) findViewById(R.id.txtTotalChecks);
			txtTotalObservedChecks = (TextView) findViewById(R.id.txtTotalObservedChecks);
			txtTotalObservedViolatedChecks = (TextView) findViewById(R.id.txtTotalObservedViolatedChecks);
			txtTotalChecksWithPhotos = (TextView) findViewById(R.id.txtTotalChecksWithPhotos);
			txtTotalPhotos = (TextView) findViewById(R.id.txtTotalPhotos);
			layoutChecksWithPhotos = (RelativeLayout) findViewById(R.id.layoutPhotoChecks);
			layoutChecksWithPhotos.setClickable(false);
			txtTotalObservationTimeSpent = (TextView) findViewById(R.id.txtTotalObservationTimeSpent);
			txtTotalManualEntry = (TextView) findViewById(R.id.txtTotalManualEntry);
			txtTotalRFIDTagMissed = (TextView) findViewById(R.id.txtTotalRFIDTagMissed);
			txtNextChecklist = (TextView) findViewById(R.id.txtNextChecklist);
			txtTotalNoProductAvailable = (TextView)findViewById(R.id.txtTotalNoProductAvailable);
			txtNoCheckListForToday = (TextView)findViewById(R.id.txtNoCheckListForToday);
			listOfChecklist = (ListView) findViewById(R.id.listOfChecklist);
			layoutOverallSummary = (LinearLayout) findViewById(R.id.layoutOverallSummary);
			try {
				// A missing language key only skips this label; the JSONException is logged.
				txtNoCheckListForToday.setText(""+ Global.currentLanguageOBJ.getString("LB_NO_CHECKLIST_FOR_TODAY"));
			} catch (JSONException e) {
				log("v", "printStackTrace", "Exception : " + e);
				
			}

			btnState = true;
			log("v", "ChecklistActivity", "ChecklistActivity");
			// Runs last, after the layout and the globals that the dialog may use are set.
			showLocaleChangeDialog();
		}
	}

	/**
	 * Publishes this instance through the Global context fields that other classes use for this
	 * screen and its fragment manager, and starts a new empty record list.
	 */
	private void initContextsAndRecords() {
		Global.checklistContext = this;
		Global.globleActivityContext = this;
		allShowRecords = new ArrayList<ChecklistInfo>();
	}

	/**
	 * Offers a language change only on the first entry after login: the server must be reachable,
	 * the intent extra IS_COME_FROM_LOGIN must parse to 1, and the user's stored culture code must
	 * differ from the current one. A non-numeric extra would throw NumberFormatException from
	 * parseInt.
	 */
	private void showLocaleChangeDialog() {
		Intent intent = getIntent();
		if (Global.serverStatus && intent.hasExtra("IS_COME_FROM_LOGIN")) {

			int isComeFromLogin = Integer.parseInt(intent.getSerializableExtra(
					"IS_COME_FROM_LOGIN").toString());
			if (isComeFromLogin == 1) {
				if (UserTable.getUserCultureCodeID(Global.userID) != Global.langCultureCode) {
					MultiLingualChangeAlertDialog alertDialog = new MultiLingualChangeAlertDialog(
							this);
					alertDialog.displayDlg();
				}
			}
		}
	}

	/**
	 * Sets Global.activityContext to this activity first and then asks CheckListInstanceSetTable
	 * for the department's client respawn checklist.
	 */
	private void checkForClientRespawn(int deaprtmentID) {
		activityContext();

		CheckListInstanceSetTable
				.getTheClientRespawnChecklist(deaprtmentID);

	}

	private void activityContext() {
		Global.activityContext = this;
	}

	/**
	 * Keeps a reference to the menu so that setSmartBackMenu can show or hide the SmartBack item
	 * after the menu is built.
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		this.menu = menu;
		getMenuInflater().inflate(R.menu.activity_checklist_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The view item switches between the full list and the compact view. Because refreshRecordSet
	 * flips btnState, a tap with btnState true shows all six groups and sets the pressed icon, and
	 * the next tap shows the compact view again.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_view:

			if (btnState) {
				refreshRecordSet(btnState);
				refreshList();
				item.setIcon(R.drawable.view_btn_down);
			} else {
				refreshRecordSet(btnState);
				refreshList();
				item.setIcon(R.drawable.view_btn);
			}
			break;
		case R.id.menu_SmartBack:
			Intent intent = new Intent(this, StandAloneSmartBackActivity.class);
			startActivity(intent);
			break;

		case R.id.menu_settings:
			Intent settings = new Intent(this, SettingsActivity.class);
			// Started through the global activity context instead of this, which is normally this
			// same activity once onResume has run.
			Global.globleActivityContext.startActivity(settings);
			break;
		case android.R.id.home:
			// The action bar's up arrow follows the same path as the hardware back button.
			onBackPressedAction();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Shows the SmartBack menu item when Global.isSmartBack is set. It runs only while this screen
	 * is the top activity. A worker thread waits 100 ms and then posts to the main thread, because
	 * the options menu may not exist yet during onResume.
	 */
	private void setSmartBackMenu() {
		ActivityManager mngr = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		// getRunningTasks(1) returns only the front task, and its topActivity is the screen the
		// user sees.
		List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
		ComponentName componentInfo = taskList.get(0).topActivity;

		if (activityPath.equalsIgnoreCase(componentInfo.getClassName())) {
			final Handler handler = new Handler();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						log("d", "InterruptedException", "" + e);
					}

					handler.post(new Runnable() {
						@Override
						public void run() {
							// Retry until the options menu has been created
							if (menu != null) {
								MenuItem itemDown = menu
										.findItem(R.id.menu_SmartBack);
								if (Global.isSmartBack) {
									itemDown.setVisible(true);
								} else {
									itemDown.setVisible(false);
								}
							} else {
								// Each retry starts the whole check again, so the retries stop if
								// another activity comes to the front before the menu exists.
								setSmartBackMenu();
							}
						}
					});
				}

			}).start();
		}
	}

	/**
	 * Must run before refreshRecordSet, which sets the title through actionBar. Any failure here,
	 * such as a missing action bar or view, is logged, and the method stops at that point.
	 */
	public void setTheUIElements() {
		try {
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("" + Global.departmentName);
			actionBar.setIcon(R.drawable.home_actionbar_icon);
			txtUserName = (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation = (TextView) findViewById(R.id.txtLocation);
			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);
			// When image notes are disabled (value 0), the photo row of the summary is hidden.
			if (Global.imageNotesEnabled == 0) {
				layoutChecksWithPhotos.setVisibility(View.GONE);
			}

		}

		catch (Exception e) {
			log("v", "com.garsatec.surecheck.ChecklistActivity", "" + e);
		}
	}

	/**
	 * Shows notification alerts that arrived while the screen was away. A single pending alert,
	 * with both IDs non-zero, takes priority, and its globals are cleared only when the checklist
	 * is assigned to this user. Otherwise every stacked alert whose checklist is assigned is
	 * shown, using the parallel ID lists by index. The method returns false on every path.
	 */
	public boolean checkForNotificationAlert() {
		if (Global.notificationID != 0 && Global.notificationCheckListID != 0) {

			log("v", "=====>3", "INSIDE");
			int notificationID = Global.notificationID;

			int checkListInsatnceID = Global.notificationCheckListID;
			if (LocalNotificationTable
					.checkChecklistIsAssignedtoUserOrNot(checkListInsatnceID)) {

				// Zeroes the pending notification globals before the dialog opens, so the same
				// alert is not raised again on a later call.
				extracted();
				DialogAlertNotification dlg = new DialogAlertNotification(this,
						this, notificationID, checkListInsatnceID);
				dlgList.add(dlg);
				dlg.DisplayDlg();

			}
		} else {
			if (Global.stackedAlerstIDs.size() > 0) {
				// The earlier dialogs are dropped from tracking before the stacked alerts add
				// their own.
				dlgList.clear();
				for (int alertCount = 0; alertCount < Global.stackedAlerstIDs
						.size(); alertCount++) {
					int notificationID = Global.stackedAlerstIDs
							.get(alertCount);
					int checkListInsatnceID = Global.stackedAlertCheckListIDs
							.get(alertCount);
					if (LocalNotificationTable
							.checkChecklistIsAssignedtoUserOrNot(checkListInsatnceID)) {

						showCheckListAlert(notificationID, checkListInsatnceID);
					}
				}
			}
		}
		return false;
	}

	/**
	 * Resets the single pending notification and its visibility flag to 0.
	 */
	private void extracted() {
		Global.notificationID = 0;
		Global.notificationCheckListID = 0;
		Global.alertVisibilityStatus = 0;
	}

	/**
	 * The logging step reads every group from hashMapRecordSet. If the map is null or a group is
	 * missing, the resulting exception empties allShowRecords, so the adapter then shows an empty
	 * list instead of stale rows.
	 */
	public void refreshList() {
		try {
			log("v", "allShowRecords size", "" + allShowRecords.size());
			log("v", "ovserdueChecklist",
					"" + hashMapRecordSet.get("ovserdueChecklist").size());
			log("v", "upcomingChecklist",
					"" + hashMapRecordSet.get("upcomingChecklist").size());
			log("v", "sodFalseChecklist",
					"" + hashMapRecordSet.get("sodFalseChecklist").size());
			log("v", "sodTrueChecklist",
					"" + hashMapRecordSet.get("sodTrueChecklist").size());
			log("v", "futureCheckList",
					"" + hashMapRecordSet.get("futureCheckList").size());
			log("v", "completedCheckList",
					"" + hashMapRecordSet.get("completedCheckList").size());

		} catch (Exception e) {
			allShowRecords.clear();
		}
		// A new adapter is built on each refresh over the shared allShowRecords list.
		adapter = new CheckListAdapter(Global.checklistContext, allShowRecords);

		log("w", "adapter.getCount()", ":: " + adapter.getCount());
		listOfChecklist.setAdapter(adapter);
		log("w", "listOfChecklist.getCount()", ":: "
				+ listOfChecklist.getCount());
		// Scrolls to the row that refreshRecordSet chose, or to 0.
		listOfChecklist.setSelection(listposition);
	}

	/**
	 * Rebuilds allShowRecords and the visible layout from the department's six record groups. When
	 * any upcoming or start-of-day group is non-empty, the list is shown, in full or in compact
	 * form. Otherwise showHideItems picks between the full list, or the no-checklist message if
	 * the list would be empty, and the overall summary. Any exception, such as a missing group or
	 * a missing language key, is logged and leaves the screen partly updated.
	 */
	public void refreshRecordSet(boolean showHideItems) {
		try {
			// Flipped first, so that btnState changes even when a later step throws.
			btnState = !btnState;

			allShowRecords.clear();
			hashMapRecordSet = CheckListInstanceSetTable
					.getAllRecordsFromCheckListCheckListInstanceSetWhere(
							Global.deaprtment_ID);

			// Counts the groups shown in compact mode: upcoming and both start-of-day groups.
			int checkShowCheckListCount = hashMapRecordSet.get(
					"upcomingChecklist").size()
					+ hashMapRecordSet.get("sodFalseChecklist").size()
					+ hashMapRecordSet.get("sodTrueChecklist").size();
			if (checkShowCheckListCount >= 1) {
				layoutOverallSummary.setVisibility(View.GONE);
				listOfChecklist.setVisibility(View.VISIBLE);
				txtNoCheckListForToday.setVisibility(View.GONE);
				actionBar.setTitle("" + Global.departmentName);
				if (showHideItems) {
					log("w", "Stage", ":: ");

					// Example: overdue 2, upcoming 1, sodFalse 0, sodTrue 3 and future 4 give a
					// listposition of 2 + 4 = 6. Row 6 is the first future item, because the
					// groups are added below in the order overdue, upcoming, sodFalse, sodTrue,
					// future, completed.
					if (hashMapRecordSet.get("futureCheckList").size()
							+ hashMapRecordSet.get("completedCheckList")
									.size() >= 1) {

						listposition = hashMapRecordSet.get("ovserdueChecklist")
								.size() + checkShowCheckListCount;

					} else {
						listposition = 0;
					}

					allShowRecords.addAll(hashMapRecordSet
							.get("ovserdueChecklist"));
					allShowRecords.addAll(hashMapRecordSet
							.get("upcomingChecklist"));
					allShowRecords.addAll(hashMapRecordSet
							.get("sodFalseChecklist"));
					allShowRecords.addAll(hashMapRecordSet
							.get("sodTrueChecklist"));
					allShowRecords
							.addAll(hashMapRecordSet.get("futureCheckList"));
					allShowRecords.addAll(hashMapRecordSet
							.get("completedCheckList"));
				} else {
					// In compact mode the overdue, future and completed groups are left out and
					// the list starts at the top.
					log("w", "Stage", ":: ");
					listposition = 0;
					allShowRecords.addAll(hashMapRecordSet
							.get("upcomingChecklist"));
					allShowRecords.addAll(hashMapRecordSet
							.get("sodFalseChecklist"));
					allShowRecords.addAll(hashMapRecordSet
							.get("sodTrueChecklist"));
				}

			} else {
				// Nothing is due now. In full mode every group is still listed, and only when all
				// six are empty does the screen show the no-checklist message with the home title.
				if (showHideItems) {
					layoutOverallSummary.setVisibility(View.GONE);
					listOfChecklist.setVisibility(View.VISIBLE);
					
					actionBar.setTitle("" + Global.departmentName);

					log("e", "hashMapRecordSet.size()", ""
							+ hashMapRecordSet.size());
					int hashMapRecordSetCount = hashMapRecordSet.get(
							"ovserdueChecklist").size()
							+ hashMapRecordSet.get("upcomingChecklist").size()
							+ hashMapRecordSet.get("sodFalseChecklist").size()
							+ hashMapRecordSet.get("completedCheckList").size()
							+ hashMapRecordSet.get("futureCheckList").size()
							+ hashMapRecordSet.get("sodTrueChecklist").size();
					if (hashMapRecordSetCount == 0) {
						log("w", "Stage", ":: ");
						listOfChecklist.setVisibility(View.GONE);

						actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_HOME"));

						txtNoCheckListForToday.setVisibility(View.VISIBLE);

					} else {
						log("w", "Stage", ":: ");
						txtNoCheckListForToday.setVisibility(View.GONE);
						listposition = 0;
						allShowRecords.addAll(hashMapRecordSet
								.get("ovserdueChecklist"));
						allShowRecords.addAll(hashMapRecordSet
								.get("upcomingChecklist"));
						allShowRecords.addAll(hashMapRecordSet
								.get("sodFalseChecklist"));
						allShowRecords.addAll(hashMapRecordSet
								.get("sodTrueChecklist"));
						allShowRecords.addAll(hashMapRecordSet
								.get("futureCheckList"));
						allShowRecords.addAll(hashMapRecordSet
								.get("completedCheckList"));

					}
				} else {
					// The summary replaces the list. Each count is queried from its table for the
					// current department, passing the ID as a string to most queries.
					layoutOverallSummary.setVisibility(View.VISIBLE);
					listOfChecklist.setVisibility(View.GONE);
					txtNoCheckListForToday.setVisibility(View.GONE);
					actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_OVERALL_SUMMARY"));

					int totalCheckCount = CheckItemInstancesTable
							.getOverAllChecksCountWhere(Global.deaprtment_ID
									+ "");

					int observedChecksCount = CheckItemInstancesTable
							.getOverAllObservedChecksCountWhere(Global.deaprtment_ID
									+ "");
					int checksWithviolatedCount = CheckItemInstancesTable
							.getOverAllViolatedChecksCountWhere(Global.deaprtment_ID
									+ "");
					int checksWithPhotoCount = ObservationImagesTable
							.getTotalChecksWithPhotoCountOfDept(Global.deaprtment_ID
									+ "");
					int totalPhotoCount = ObservationImagesTable
							.getTotalPhotoCountOfDept(Global.deaprtment_ID + "");

					int rfidTagMissedCount = CheckItemInstancesTable
							.getOverAllMissedRFIDTagWhere(Global.deaprtment_ID
									+ "");
					int manualTempEntryCount = ObservationTable
							.getOverAllObservedTempManualEntryCount(Global.deaprtment_ID
									+ "");
					
					int unavailableChecksCount = CheckItemInstancesTable
							.getOverAllUnavailableChecksCountWhere(Global.deaprtment_ID
									+ "");
					
					String timeSpent = CheckListInstanceSetTable
							.getOverAllTimeSpentWhere(Global.deaprtment_ID);
					// Each label uses the singular key when the count is exactly 1, and the plural
					// key for any other count, including 0.
					txtTotalChecks.setText(totalCheckCount
							+ " "
							+ ((totalCheckCount == 1) ? Global.currentLanguageOBJ
									.getString("LB_TOTAL_CHECK")
									: Global.currentLanguageOBJ
											.getString("LB_TOTAL_CHECKS")));
					txtTotalObservedChecks
							.setText(observedChecksCount
									+ " "
									+ ((observedChecksCount == 1) ? Global.currentLanguageOBJ
											.getString("LB_OBSERVED_CHECK")
											: Global.currentLanguageOBJ
													.getString("LB_OBSERVED_CHECKS")));
					txtTotalObservedViolatedChecks
							.setText(checksWithviolatedCount
									+ " "
									+ ((checksWithviolatedCount == 1) ? Global.currentLanguageOBJ
											.getString("LB_CHECK_WITH_VIOLATION")
											: Global.currentLanguageOBJ
													.getString("LB_CHECKS_WITH_VIOLATIONS")));
					txtTotalChecksWithPhotos
							.setText(checksWithPhotoCount
									+ " "
									+ ((checksWithPhotoCount == 1) ? Global.currentLanguageOBJ
											.getString("LB_CHECK_WITH_PHOTOS")
											: Global.currentLanguageOBJ
													.getString("LB_CHECKS_WITH_PHOTOS")));
					txtTotalPhotos.setText(totalPhotoCount
							+ " "
							+ ((totalPhotoCount == 1) ? Global.currentLanguageOBJ
									.getString("LB_TOTAL_PHOTO")
									: Global.currentLanguageOBJ
											.getString("LB_TOTAL_PHOTOS")));
					txtTotalRFIDTagMissed
							.setText(rfidTagMissedCount
									+ " "
									+ ((rfidTagMissedCount == 1) ? Global.currentLanguageOBJ
											.getString("LB_CHECKPOINT_MISSED")
											: Global.currentLanguageOBJ
													.getString("LB_CHECKPOINTS_MISSED")));
					txtTotalManualEntry
							.setText(manualTempEntryCount
									+ " "
									+ ((manualTempEntryCount == 1) ? Global.currentLanguageOBJ
											.getString("LB_MANUAL_TEMP_ENTERY")
											: Global.currentLanguageOBJ
													.getString("LB_MANUAL_TEMP_ENTRIES")));
					
					// Both keys here differ only slightly in name; they are used as they stand.
					txtTotalNoProductAvailable.setText(unavailableChecksCount
							+ " "
							+ ((unavailableChecksCount == 1) ? Global.currentLanguageOBJ
									.getString("LB_UNAVAILABLECHECK")
									: Global.currentLanguageOBJ
											.getString("LB_UNAVAILABLE_CHECK")));
					

					txtTotalObservationTimeSpent.setText(timeSpent
							+ " "
							+ Global.currentLanguageOBJ
									.getString("LB_TIME_SPENT"));

					// Uses the start time of the first item in the future group as the next
					// checklist time, so that group's order decides which time is shown.
					if (hashMapRecordSet.get("futureCheckList").size() > 0) {
						txtNextChecklist.setText(Global.currentLanguageOBJ
								.getString("LB_NEXT_CHECKLIST_AT")
								+ " "
								+ hashMapRecordSet.get("futureCheckList")
										.get(0).getCheckListInstanceStartTime());
					} else {
						txtNextChecklist.setText(""+
								Global.currentLanguageOBJ
										.getString("LB_NO_UPCOMING_CHECKLIST"));
					}
					
				}
			}

		} catch (Exception e) {
			log("v", "TAG", "" + e);

		}
	}

	/**
	 * Looks up the toast views and the status icons, sets the icons from the current Global state,
	 * and registers a StatusBarReceiver for the app's status, refresh and alert actions. The
	 * receiver is unregistered in onDestroy.
	 */
	public void initStatusBar() {
		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);

		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.toast_animation);
		animFadein.setAnimationListener(this);

		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);
		// Default set
		imgTMDStatus.setBackgroundResource(Global.tmdState);

		// A connected TMD whose battery icon is not the disconnected drawable shows that battery
		// icon directly. If it is connected but only the disconnected icon is stored, a broadcast
		// asks for the current battery state instead.
		if (Global.isTMDConnected
				&& Global.tmdBatteryState != R.drawable.tmd_disconnected) {
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		} else if (Global.isTMDConnected) {
			Intent intentTMDStatus = new Intent();
			intentTMDStatus
					.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
			sendBroadcast(intentTMDStatus);
		}

		imgServerStatus
				.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);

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
		statusReceiverFilter
				.addAction("BACKGROUND_SYNC_COMPLETED");
		statusReceiverFilter
				.addAction("BACKGROUND_IS_RESPAWN_COMPLETED");
		statusReceiverFilter
				.addAction("PAR_REFRESH_CHECKLIST_ACTION");
		statusBarReceiver = new StatusBarReceiver();
		// Registered through PAREnumerations.registerAppReceiver instead of calling
		// registerReceiver directly.
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}

	/**
	 * Non-static inner class, so each branch can update this activity's views and call its refresh
	 * methods.
	 */
	public class StatusBarReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Respawn progress redraws the list in its current mode: the extra flip here cancels
			// the flip inside refreshRecordSet. This happens only when this screen is on top.
			if (action.equals("BACKGROUND_IS_RESPAWN_COMPLETED")) {
				ActivityManager mngr = (ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE);

				List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
				ComponentName componentInfo = taskList.get(0).topActivity;

				if (activityPath.equalsIgnoreCase(componentInfo.getClassName())) {
					btnState = !btnState;
					refreshRecordSet(btnState);
					refreshList();
				}

			}else if (action.equals("BACKGROUND_SYNC_COMPLETED")) {
				ActivityManager mngr = (ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE);

				List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
				ComponentName componentInfo = taskList.get(0).topActivity;

				if (activityPath.equalsIgnoreCase(componentInfo.getClassName())) {
					// A finished sync calls onResume directly to reload everything, but only while
					// this screen is in front.
					onResume();
				}

			}else if ("PAR_SMARTBACK_PROBE_STATE_CHANGE"
					.equals(action)) {

				ActivityManager mngr = (ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE);

				List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
				ComponentName componentInfo = taskList.get(0).topActivity;

				if (activityPath.equalsIgnoreCase(componentInfo.getClassName())) {
					SmartBackShowProbeDialog.showDialogNotification();
				}
			} else if ("PAR_REFRESH_CHECKLIST_ACTION"
					.equals(action)) {

				log("e", "tag", "PAR_REFRESH_CHECKLIST_ACTION");

				String checklistName = "" + intent.getSerializableExtra(
						"Checklist_name");

				// Reloads the screen and then tells the user that the named checklist has been
				// closed; the name comes from the Checklist_name extra, and a missing extra yields
				// the text "null".
				onResume();
				showDueChecklistDialog(checklistName);

			} else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT"
					.equals(action)) {

				log("d",
						"com.garsatec.surecheck.ChecklistActivity",
						"PAR_ACTION_SHOW_NOTIFICATION_ALERT");

				int notificationID;
				int checkListInsatnceID;
				try {
					// Both IDs arrive as serializable extras and are parsed through their string
					// form. A missing or non-numeric extra is logged, and the alert is dropped.
					notificationID = Integer.parseInt("" + intent
							.getSerializableExtra("ID"));
					checkListInsatnceID = Integer.parseInt("" + intent
							.getSerializableExtra("checkListInsatnceID"));
				} catch (NumberFormatException e) {
					log("v", "printStackTrace", "Exception : " + e);
					return;
				}
				showCheckListAlert(notificationID, checkListInsatnceID);

			} else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE"
					.equals(action)
					|| "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE"
							.equals(action)) {

				// The icon extra is a drawable resource ID; it becomes the server status icon and
				// the toast icon.
				int iConID = Integer.parseInt("" + intent.getSerializableExtra(
						"KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage = "" + intent
						.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				imgServerStatus.setBackgroundResource(iConID);

				showToast(iConID,networkConnectivityMessage);

			} else if ("PAR_ACTION_PARTMD_STATUS"
					.equals(action)) {

				int tmdState = Integer.parseInt("" + intent.getSerializableExtra(
						"status_symbol_id"));
				String tmdStateMessage = "" + intent.getSerializableExtra(
						"status_message");
				// The toast appears only when status_message_show_flag is 1; any other value
				// updates only the icon.
				int tmdStateMessageFlag = Integer.parseInt("" + intent
						.getSerializableExtra("status_message_show_flag"));

				imgTMDStatus.setBackgroundResource(tmdState);

				if (tmdStateMessageFlag == 1) {

					showToast(tmdState,tmdStateMessage);
				}
			}

		}
	}

	/**
	 * Calls onResume first so that the list reflects the alert's checklist. The dialog opens only
	 * if this screen is in front, and it is added to dlgList so that onDestroy can dismiss it.
	 */
	public void showCheckListAlert(int notificationID,
			int checkListInsatnceID) {

		onResume();

		log("I", "com.garsatec.surecheck.ChecklistActivity show Alert", "onResume");

		ActivityManager mngr = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
		ComponentName componentInfo = taskList.get(0).topActivity;

		if (activityPath.equalsIgnoreCase(componentInfo.getClassName())) {
			DialogAlertNotification dlg = new DialogAlertNotification(this,
					this, notificationID, checkListInsatnceID);
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}

	/**
	 * Builds the arguments for a warning dialog titled with the checklist name and shows it
	 * through Global.checklistContext's fragment manager, which is this activity once
	 * initContextsAndRecords has run. A missing language key is logged, and no dialog is shown.
	 */
	public void showDueChecklistDialog(String checklistName) {
		log("e", "tag", "ShowDueChecklistDialog");
		try{
		Bundle clearDialogBundle = new Bundle();
		clearDialogBundle.putSerializable("DialogTitle",
				checklistName+"");
		clearDialogBundle.putSerializable("DialogMessage",
				""+Global.currentLanguageOBJ.getString("LB_THIS_CHECKLIST_IS_NO_LONGER_AVAILABLE_AND_HAS_BEEN_CLOSED"));
		clearDialogBundle.putSerializable("TextPositiveButton", ""+Global.currentLanguageOBJ.getString("LB_OK"));
		clearDialogBundle.putSerializable("DialogsIcon", "warning");
		DueChecklistDialog setDialog = new DueChecklistDialog();
		setDialog.setArguments(clearDialogBundle);

		// Redraws the list once more before the dialog covers it.
		onResume();

		setDialog.show(Global.checklistContext.getSupportFragmentManager(),
				null);
		}catch(JSONException e){
			log("v", "printStackTrace", "Exception : " + e);
			
		}
	}

	/**
	 * When logout on the checklist screen is enabled, LogOutAcivity is started, and this activity
	 * stays in the back stack. Otherwise the app returns to the departments screen with a slide
	 * animation and finishes this one.
	 */
	public void onBackPressedAction() {
		if (Global.isLogOutOnCheckList) {
			Intent intent = new Intent(this, LogOutAcivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, DepartmentsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		onBackPressedAction();
	}

	/**
	 * Also called directly by the receiver and the alert methods to force a full reload.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		log("e", "com.garsatec.surecheck.ChecklistActivity", "onResume tmdState "+Global.isTMDConnected);
		// A pending Global.gotoLogin request sends the user to login and finishes this screen,
		// skipping the reload.
		if (Global.gotoLogin) {
			Intent intent = new Intent(this.getApplicationContext(),
					LoginActivity.class).setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
		} else {
			// Queues respawn work before the list is read, so progress broadcasts can redraw it
			// later.
			genrateAllPendingClientRespawnChecklist();
			Global.globleActivityContext = this;
			setTheUIElements();
			// Flipped here and again inside refreshRecordSet, so the screen is drawn in its
			// current mode and btnState ends unchanged.
			btnState = !btnState;
			refreshRecordSet(btnState);
			setSmartBackMenu();
			refreshList();
		}

	}

	/**
	 * Starts the respawn task only when the department has rows left to generate and no task is
	 * marked as running. Otherwise the department is not queued, and a running task will not see
	 * it. The cursor is closed whichever branch runs.
	 */
	private void genrateAllPendingClientRespawnChecklist() {
		Cursor cursor = CheckListInstanceSetTable
		 .checkRemainingCheckListToGenrateInDept(Global.deaprtment_ID);
		if (Global.isCheckForClientRespawnTask == false) {
			if (cursor.getCount() > 0) {
				DeptListIsRespawnUtill.pushToLinkList(Global.deaprtment_ID);
				new CheckForClientRespawnTask().execute();
			}
		}
		cursor.close();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses every dialog tracked in dlgList so that none outlives the activity.
		PARDuplications.dissmissAllDialogs(dlgList);

		try {
			if (statusBarReceiver != null) {
				// unregisterReceiver throws IllegalArgumentException if the receiver is not
				// registered; that case is only logged.
				unregisterReceiver(statusBarReceiver);
			}

		} catch (IllegalArgumentException e) {
			log("I", "com.garsatec.surecheck.ChecklistActivity",
					"IllegalArgumentException" + e);
		}
	}

	/**
	 * Footer taps show the user, handheld or location name in the status toast; other view IDs are
	 * only logged.
	 */
	public void onFooterItemClick(View v) {
		int switchID = v.getId();
		switch (switchID) {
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
			log("d", "",
					"The clause shouldn't take appropriate action");
			break;
		}
	}

	 /**
	  * Shows the custom status toast only while this screen is the top activity. It sets the icon
	  * and text, makes the layout visible and starts the fade animation, and onAnimationEnd hides
	  * it again.
	  */
	 public void showToast(int imgID, String toastMSG) {
		 ActivityManager mngr = (ActivityManager) getApplicationContext()
					.getSystemService(Context.ACTIVITY_SERVICE);

			List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
			ComponentName componentInfo = taskList.get(0).topActivity;

			if (activityPath.equalsIgnoreCase(componentInfo.getClassName())) {
				imgToastIcon.setImageResource(imgID);
				 txtToastLable.setText(toastMSG);
				 customToastLayoutId.setVisibility(View.VISIBLE);
				 customToastLayoutId.startAnimation(animFadein);
		 }
	 }

	/**
	 * Hides the toast layout once the fade finishes, so the next showToast starts from a hidden
	 * state.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		customToastLayoutId.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Background worker that generates the pending client respawn rows for every queued
	 * department, one row per transaction. The running flag is set in onPreExecute and cleared at
	 * the end of doInBackground, even after an exception.
	 */
	private class CheckForClientRespawnTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			int cursorCount;
			try{
			// Set here, on the worker thread, before any table operation runs.
			Global.activityContext = ChecklistActivity.this;

			// Works through the shared queue until it is empty, one department at a time. The
			// department is removed only after its repeat loop ends.
			while (DeptListIsRespawnUtill.fifo.size() > 0) {

				int deptID = DeptListIsRespawnUtill.getFirstFromLinkList();
				log("v", "deaprtmentID :: " + Global.deaprtment_ID,
						"ISRespawn -> - get The Client Respawn Checklist");
				// Repeats the query for the department until it returns no rows, because each pass
				// can leave more rows to generate.
				do {
					
					Cursor cursor = CheckListInstanceSetTable
							.checkRemainingCheckListToGenrateInDept(deptID);
					try {
					cursorCount = cursor.getCount();

					if (cursorCount > 0) { // if pending checklists are there
						
						log("I", "deaprtmentID :: " + deptID,
								"ISRespawn -> -do DataBase Opration OnThe" +
										" Command Of IsRespawn--- ");
						
						// Each row is written in its own transaction, so a failure rolls back only
						// that row. The remaining rows in the cursor are still processed.
						while (cursor.moveToNext()) {
							SQLiteDatabase dbObject = Global.partechDB
									.getWritableDatabase();

							dbObject.beginTransaction();
							try {
								
								CheckListInstanceSetTable
										.doDataBaseOprationOnTheCommandOfIsRespawn(
												deptID, cursor);
								
								dbObject.setTransactionSuccessful();
							
							} catch (Exception e1) {
								e1.printStackTrace();
								// A failed row sets the count to 0, so the department is not
								// queried again after this pass.
								cursorCount = 0;
							} finally {
								dbObject.endTransaction();
							}

							// Sent after every row, whether it succeeded or not, so that the
							// screen redraws progressively through the
							// BACKGROUND_IS_RESPAWN_COMPLETED branch of the receiver.
							if (Global.globleActivityContext != null) {
								Intent intent = new Intent();
								intent.setAction("BACKGROUND_IS_RESPAWN_COMPLETED");
								Global.globleActivityContext
										.sendBroadcast(intent);
							}
						}
					}
					} finally {
						cursor.close();
					}
				} while (cursorCount > 0);
				DeptListIsRespawnUtill.removeFirstFromLinkList();
			}
			
			}catch(Exception e){
				log("v", "printStackTrace", "Exception : " + e);
				
			}
			
			// Runs after the outer catch, so a later onResume can start a new task even if this
			// one failed.
			Global.isCheckForClientRespawnTask = false;
			return null;
		}

		/**
		 * Runs on the main thread before doInBackground, so the flag is set before
		 * genrateAllPendingClientRespawnChecklist can check it again.
		 */
		@Override
		protected void onPreExecute() {
			Global.isCheckForClientRespawnTask = true;
			log("e", "onPreExecute", "ISRespawn -> - Starting BackGround Task");
		}

		@Override
		protected void onProgressUpdate(Void... result) {

		}

		@Override
		protected void onPostExecute(String s) {

		}

	}

}
