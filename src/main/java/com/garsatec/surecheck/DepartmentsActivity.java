/*
 * Drives the department list screen shown after login. On creation it checks shared session state
 * in Global and may hand off to the loading, login or checklist screen instead of building its own
 * UI. Otherwise it registers two broadcast receivers and a list click handler. onResume then fills
 * the footer, sets up the SmartBack menu item and loads the list. Tapping a department opens
 * either the department's checklist list or its first checklist directly. Broadcasts update the
 * server and TMD status icons and show a fading banner or alert dialogs, but only while this
 * screen is the top activity.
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
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatec.surecheck.adapters.DepartmentsListAdapter;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.ChecklistInfo;
import com.garsatec.surecheck.dbtables.ChecklistTable;
import com.garsatec.surecheck.dbtables.DepartmentsInfo;
import com.garsatec.surecheck.dbtables.LocalNotificationTable;
import com.garsatec.surecheck.dbtables.UserTable;
import com.garsatec.surecheck.multilingual.MultiLingualChangeAlertDialog;
import com.garsatec.surecheck.productlookup.ProductLookUpAtCheckListActivity;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements AnimationListener so the end of the banner fade animation can hide the banner again.
 */
public class DepartmentsActivity extends FragmentActivity implements
		Animation.AnimationListener {
	/**
	 * Compared case-insensitively with the top task's activity class name to decide whether this
	 * screen is in front, so it must equal this class's fully qualified name or every such check
	 * fails.
	 */
	private final String activityPath = "com.garsatec.surecheck.DepartmentsActivity";
	private ActionBar actionBar;
	private TextView txtUserName, txtHandheldDevice, txtLocation;
	/**
	 * Passed to UserTable.getDepartmentList by refreshList and flipped by the menu_view item;
	 * every new instance starts with false.
	 */
	private boolean showHideItems;
	private ListView listDepartments;
	/**
	 * Rebuilt by each refreshList call; the click handler reads the tapped department from
	 * whichever adapter is current.
	 */
	DepartmentsListAdapter adapter;
	private BroadcastReceiver statusBarReceiver, tmdCommunicationReceiver;
	private LinearLayout customToastLayoutId;
	private TextView txtToastLable;
	private Animation animFadein;
	private ImageView imgToastIcon, imgTMDStatus, imgServerStatus;
	private Menu menu;
	/**
	 * Static, so every instance shares it, and each refreshList call replaces it.
	 */
	public static List<DepartmentsInfo> allShowRecords;
	private Intent intentPassedValue;

	/**
	 * Records every alert dialog shown from this screen so onDestroy can dismiss them all.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();

	@Override
	public void onUserInteraction() {
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		// Stopping and then starting the timer makes the auto-logout period count from the latest
		// touch.
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intentPassedValue = getIntent();
		// The click handler starts activities and finishes through Global.departmentContext, so it
		// must point at this instance before the listener can fire.
		Global.departmentContext = this;
		showHideItems = false;
		Global.globleActivityContext = this;

		// Both extras must be present and numeric: a missing extra becomes the text "null" and
		// parseInt throws. The ids go onto the two stacked lists at the same index, and
		// notificationID is set so that checkForNotificationAlert below shows this alert at once.
		if (intentPassedValue.getIntExtra("isScreenCallByNotification", 0) == 1) {
			Global.notificationID = Integer.parseInt(""
					+ intentPassedValue.getSerializableExtra("ID"));
			Global.notificationCheckListID = Integer.parseInt(""
					+ intentPassedValue
							.getSerializableExtra("checkListInsatnceID"));
			Global.alertVisibilityStatus = 0;
			Global.stackedAlerstIDs.add(Global.notificationID);
			Global.stackedAlertCheckListIDs
					.add(Global.notificationCheckListID);

			PAREnumerations.log("v", "ID==>2", ""
					+ intentPassedValue.getSerializableExtra("ID"));
			PAREnumerations
					.log("v", "checkListInsatnceID==>2", ""
							+ intentPassedValue
									.getSerializableExtra("checkListInsatnceID"));

		}

		// A null isAppKillByOS means the shared Global state was never set up in this process, so
		// the app restarts through LoadingActivity and this instance ends without a layout or
		// receivers.
		if (Global.isAppKillByOS == null) {
			Intent reLaunchMain = new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			this.finish();
		} else {
			// The layout, receivers and list handler are set up only when
			// checkForNotificationAlert did not redirect to another screen and finish this one.
			if (checkForNotificationAlert() == false) {
				setContentView(R.layout.activity_departments);
				initStatusBar();

				initTMDBroadcastReceiver();
				listDepartments = (ListView) findViewById(R.id.listDepartments);
				listDepartments
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								// For single check list allocation
								Intent intent = new Intent(
										Global.departmentContext,
										ChecklistActivity.class);
								DepartmentsInfo deptDetails = adapter
										.getItem(position);
								Global.deaprtment_ID = deptDetails
										.getDepartmentID();
								Global.departmentName = deptDetails
										.getDepartmentName() + "";

								PAREnumerations.log("v", "NoOfCheckList", deptDetails.getNoOfCheckList() + "");
								
								// A department with more than one checklist opens
								// ChecklistActivity, which receives the department name and id as
								// extras.
								if (deptDetails.getNoOfCheckList() > 1) {
									intent.putExtra("deptName", deptDetails
											.getDepartmentName());
									intent.putExtra("deptID",
											deptDetails.getDepartmentID());
									Global.departmentContext
											.startActivity(intent);
									Global.departmentContext
											.overridePendingTransition(
													R.anim.slide_in_right,
													R.anim.slide_out_left);
									Global.departmentContext.finish();
								} else {

									// This local list shadows the static field of the same name
									// and leaves the department list unchanged.
									List<ChecklistInfo> allShowRecords;
									// The map must contain all three keys, because addAll on a
									// missing key's null value throws. The add order (upcoming,
									// then SOD false, then SOD true) decides which checklist is
									// opened first.
									HashMap<String, List<ChecklistInfo>> hashMapRecordSet = CheckListInstanceSetTable
											.getAllRecordsFromCheckListCheckListInstanceSetWhere(Global.deaprtment_ID);

									// Open the first checklist directly, skipping the checklist screen
									allShowRecords = new ArrayList<ChecklistInfo>();
									allShowRecords.clear();
									allShowRecords.addAll(hashMapRecordSet
											.get("upcomingChecklist"));
									allShowRecords.addAll(hashMapRecordSet
											.get("sodFalseChecklist"));
									allShowRecords.addAll(hashMapRecordSet
											.get("sodTrueChecklist"));

									// A department with no checklists in any group falls back to
									// ChecklistActivity, the same as the multi-checklist case.
									if (allShowRecords.size() > 0) {

										ChecklistInfo checkListDetails = allShowRecords
												.get(0);
										Global.checkListInstanceID = checkListDetails
												.getCheckListInstanceID();
										Global.checkListID = checkListDetails
												.getCheckListID();
										int productID = CheckListInstanceSetTable
												.getProductID(Global.checkListInstanceID);

										// The product lookup screen is used only when the feature
										// flag is 1, the instance has no product yet and the
										// checklist is flagged for lookup. For example, flag 1,
										// productID 0 and isProductLookUp true opens the lookup
										// screen, while productID 5 opens the item screen.
										if (Global.pluAtChecklistLevelEnabled == 1
												&& productID == 0
												&& ChecklistTable
														.isProductLookUp(Global.checkListID)) {
											intent = new Intent(
													Global.departmentContext,
													ProductLookUpAtCheckListActivity.class);
										} else {
											intent = new Intent(
													Global.departmentContext,
													ChecklistItemActivity.class);
										}
										// Both values are converted to strings with + "", so a
										// null title is passed on as the text "null".
										intent.putExtra("checkListType",
												checkListDetails
														.getCheckListImgType()
														+ "");
										intent.putExtra("checkListName",
												checkListDetails
														.getCheckListTitle()
														+ "");
										Global.departmentContext
												.startActivity(intent);
										Global.departmentContext
												.overridePendingTransition(
														R.anim.slide_in_right,
														R.anim.slide_out_left);
										// Finishing here removes this screen from the back stack,
										// so leaving the next screen does not return to this
										// instance.
										Global.departmentContext.finish();
									} else {
										intent.putExtra("deptName", deptDetails
												.getDepartmentName());
										intent.putExtra("deptID",
												deptDetails.getDepartmentID());
										Global.departmentContext
												.startActivity(intent);
										Global.departmentContext
												.overridePendingTransition(
														R.anim.slide_in_right,
														R.anim.slide_out_left);
										Global.departmentContext.finish();
									}
								}

							}
						});

				showLocaleChangeDialog();
			}

		}

	}

	/**
	 * Offers a language change only when the server is reachable, the screen came from login with
	 * the flag 1, and the user's stored culture code differs from the current one.
	 */
	private void showLocaleChangeDialog() {
		Intent intent = getIntent();
		if (Global.serverStatus) {
			if (intent.hasExtra("IS_COME_FROM_LOGIN")) {

				// The extra's toString must be numeric or parseInt throws.
				if (Integer.parseInt(intent.getSerializableExtra(
						"IS_COME_FROM_LOGIN").toString()) == 1
						&& UserTable.getUserCultureCodeID(Global.userID) != Global.langCultureCode) {
					MultiLingualChangeAlertDialog alertDialog = new MultiLingualChangeAlertDialog(
							this);
					alertDialog.displayDlg();
				}
			}
		}

	}

	public void setTheUIElements() {

		// Any exception, such as a null action bar, is caught and dropped, and the footer fields
		// after the failing step then stay unset.
		try {
			// Action Bar
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(Global.currentLanguageOBJ
					.getString("LB_DEPARTMENTS"));
			actionBar.setIcon(R.drawable.departments_action_bar_icon);

			// Footer layout
			txtUserName = (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation = (TextView) findViewById(R.id.txtLocation);

			// Bind the data
			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Intitalization
		this.menu = menu;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_department_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every case listed here counts as handled; the default case takes its answer from the
		// superclass.
		boolean handled = true;

		// Handle item selection
		switch (item.getItemId()) {
		// The up button opens the logout screen instead of navigating back, just as onBackPressed
		// does.
		case android.R.id.home: {
			Intent intent = new Intent(DepartmentsActivity.this,
					LogOutAcivity.class);
			startActivity(intent);
		}
			break;

		case R.id.menu_view: {
			// Each tap flips the flag, reloads the list and swaps the icon; view_btn_down is shown
			// while the flag is true.
			if (showHideItems) {
				showHideItems = false;
				refreshList();
				item.setIcon(R.drawable.view_btn);
			} else {
				showHideItems = true;
				refreshList();
				item.setIcon(R.drawable.view_btn_down);
			}
		}
			break;
		case R.id.menu_SmartBack: {
			Intent intent = new Intent(DepartmentsActivity.this,
					StandAloneSmartBackActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.menu_settings: {
			Intent intent = new Intent(DepartmentsActivity.this,
					SettingsActivity.class);
			startActivity(intent);
		}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * Shows or hides the SmartBack menu item, retrying until the menu exists
	 */
	private void setSmartBackMenu() {
		// check top activity and implement menu only when current top activity
		// is department activity
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Reads the class name of the top activity in the top running task, so the rest of the
		// method runs only while this screen is in front.
		ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;

		String topClassName = componentInfo.getClassName();

		if (activityPath.equalsIgnoreCase(topClassName)) {
			// The Handler is created on the calling thread, so the posted runnable runs there. The
			// worker thread only waits 100 ms before posting.
			final Handler handler = new Handler();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						PAREnumerations.log("d", "InterruptedException",
								e + "");
					}
					handler.post(new Runnable() {

						@Override
						public void run() {
							// While onCreateOptionsMenu has not run yet, the method calls itself
							// again. This retries about every 100 ms until the menu exists, or
							// until another screen is on top.
							if (menu != null) {
								MenuItem itemDown = (MenuItem) DepartmentsActivity.this.menu
										.findItem(R.id.menu_SmartBack);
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
	 * Checks run in a fixed order: an empty user name redirects to login, a logout on checklist
	 * redirects to ChecklistActivity, and anything else shows pending alerts. Only the two
	 * redirects return true. Global.userName must not be null.
	 */
	public boolean checkForNotificationAlert() {
		boolean redirected = false;

		if (Global.userName.isEmpty()) {
			redirected = true;
			Intent reLaunchMain = new Intent(this, LoginActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			this.finish();
		} else if (Global.isLogOutOnCheckList == true) {
			redirected = true;

			PAREnumerations.log("v", "=====>1", "INSIDE");
			Intent reLaunchMain = new Intent(this, ChecklistActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			this.finish();

		} else {

			// The ids are copied and the globals reset to 0 before the alert is shown, so a later
			// call does not show it again. The alert appears only if the checklist is assigned to
			// the current user.
			if (Global.notificationID != 0 && Global.notificationCheckListID != 0) {
				PAREnumerations.log("v", "=====>2", "INSIDE");
				int notificationID = Global.notificationID;
				int checkListInsatnceID = Global.notificationCheckListID;

				Global.notificationID = 0;
				Global.notificationCheckListID = 0;
				Global.alertVisibilityStatus = 0;
				if (LocalNotificationTable
						.checkChecklistIsAssignedtoUserOrNot(checkListInsatnceID)) {
					showCheckListAlert(notificationID, checkListInsatnceID);
				}
			} else if (Global.stackedAlerstIDs.size() > 0) {
				dlgList.clear();
				// The check-list id list must be at least as long as the alert id list, since both
				// are read at the same index.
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
		return redirected;
	}

	/**
	 * This needs listDepartments, which is only set when onCreate took the layout path.
	 */
	public void refreshList() {

		allShowRecords = UserTable.getDepartmentList(showHideItems);
		adapter = new DepartmentsListAdapter(Global.departmentContext,
				allShowRecords);
		listDepartments.setAdapter(adapter);
	}

	// Bottom status bar
	public void initStatusBar() {

		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.toast_animation);
		animFadein.setAnimationListener(this);

		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);

		imgServerStatus
				.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		// The battery icon replaces the plain TMD state icon only while the TMD is connected and
		// its battery state is not the disconnected drawable.
		if (Global.isTMDConnected == true
				&& Global.tmdBatteryState != R.drawable.tmd_disconnected) {
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		}

		// These six actions are all dispatched by StatusBarReceiver; actions it does not match are
		// ignored.
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter
				.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter
				.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		statusReceiverFilter.addAction("PAR_ACTION_DEPT_REFRESH");

		statusBarReceiver = new StatusBarReceiver();
		registerAppReceiver(statusBarReceiver, statusReceiverFilter);

	}

	/**
	 * Broadcasts from other apps do not reach the receiver (PAREnumerations.registerAppReceiver),
	 * and callers ignore the returned intent.
	 */
	private Intent registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		return PAREnumerations.registerAppReceiver(this, receiver, filter);
	}

	public class StatusBarReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String parAction = intent.getAction();
			// The list is refreshed only while this screen is in front; otherwise onResume reloads
			// it when the screen comes back.
			if ("PAR_ACTION_DEPT_REFRESH".equals(parAction)) {
				String TopActivity = ((ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE))
						.getRunningTasks(1).get(0).topActivity.getClassName();
				if (DepartmentsActivity.this.activityPath
						.equalsIgnoreCase(TopActivity)) {
					refreshList();
				}

			} else if ("PAR_SMARTBACK_PROBE_STATE_CHANGE"
					.equals(parAction)) {
				String TopActivity = ((ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE))
						.getRunningTasks(1).get(0).topActivity.getClassName();
				if (DepartmentsActivity.this.activityPath
						.equalsIgnoreCase(TopActivity)) {
					SmartBackShowProbeDialog.showDialogNotification();
				}
					
			} else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(parAction)) {
				// Both extras must be present and numeric, as in onCreate. showCheckListAlert then
				// drops the alert if this screen is not in front.
				int notificationID = Integer.parseInt(""
						+ intent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt(""
						+ intent.getSerializableExtra("checkListInsatnceID"));

				showCheckListAlert(notificationID, checkListInsatnceID);

			} else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE"
					.equals(parAction)
					|| "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE"
							.equals(parAction)) {
				// KEY_CONNECTIVITY_ICON carries a drawable resource id, used both as the server
				// status icon and as the banner icon.
				int iConID = Integer
						.parseInt(""
								+ intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage = ""
						+ intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");

				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID, networkConnectivityMessage);

			} else if ("PAR_ACTION_PARTMD_STATUS".equals(parAction)) {
				int tmdState = Integer.parseInt(""
						+ intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = "" + intent
						.getSerializableExtra("status_message");
				int tmdStateMessageFlag = Integer.parseInt(""
						+ intent.getSerializableExtra("status_message_show_flag"));

				imgTMDStatus.setBackgroundResource(tmdState);
				// A status_message_show_flag of 1 also shows the banner; any other value only
				// updates the icon.
				if (tmdStateMessageFlag == 1) {
					showToast(tmdState, tmdStateMessage);
				}

			}

		}

	}

	public void showCheckListAlert(int notificationID, int checkListInsatnceID) {

		String TopActivity = ((ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1)
				.get(0).topActivity.getClassName();

		// A dialog is created and recorded in dlgList only when this screen is in front; otherwise
		// the alert is dropped here.
		if (this.activityPath.equalsIgnoreCase(TopActivity)) {
			DialogAlertNotification dlg = new DialogAlertNotification(this,
					this, notificationID, checkListInsatnceID);
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back opens the logout screen and this activity stays alive.
		Intent intent = new Intent(DepartmentsActivity.this, LogOutAcivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When gotoLogin is set, the screen returns to login with the reverse slide animation and
		// finishes without building its UI.
		if (Global.gotoLogin == true) {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();

		} else {
			imgTMDStatus.setBackgroundResource(Global.tmdState);
			if (Global.isTMDConnected == true
					&& Global.tmdBatteryState != R.drawable.tmd_disconnected) {
				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
			} else if (Global.isTMDConnected == true) {
				// REFRESH BATTERY STATUS
				Intent intentTMDStatus = new Intent();
				intentTMDStatus
						.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
				sendBroadcast(intentTMDStatus);
			}
			// Another screen may have replaced the shared context while this one was paused, so it
			// is set again on every resume.
			Global.globleActivityContext = this;
			setTheUIElements();
			setSmartBackMenu();
			refreshList();
		}

	}

	/**
	 * A second receiver is used only for battery state replies, so it is registered separately
	 * from the status bar actions.
	 */
	public void initTMDBroadcastReceiver() {
		PAREnumerations.log("v", "INSIDE::0", "initTMDBroadcastReceiver");
		// intializaing tmd broadcast receiver
		IntentFilter responseReceiver = new IntentFilter();
		responseReceiver
				.addAction("PAR_ACTION_SET_PARTMD_BATTERY_STATE");
		tmdCommunicationReceiver = new TMDBroadcastReceiver();
		registerAppReceiver(tmdCommunicationReceiver, responseReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dialogs are dismissed first, then both receivers unregistered. When onCreate redirected,
		// the receivers are null and skipped. An IllegalArgumentException from unregisterReceiver
		// is only logged.
		PARDuplications.dissmissAllDialogs(dlgList);

		try {
			if (statusBarReceiver != null) {
				unregisterReceiver(statusBarReceiver);
			}
			if (tmdCommunicationReceiver != null) {
				unregisterReceiver(tmdCommunicationReceiver);
			}
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath, "IllegalArgumentException"
					+ e);
		}

	}

	/**
	 * Shows the full user, handheld or location value in the banner; an id that is not listed is
	 * only logged.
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
			showToast(R.drawable.icon_location, Global.locationname + "");
			break;
		default:
			PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
			break;
		}

	}

	public void showToast(int imgID, String toastMSG) {
		// The banner is shown only while this screen is in front. The fade animation's end
		// callback hides it again.
		if(activityPath.equalsIgnoreCase(((ActivityManager) 
				getApplicationContext()
		.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1)
		.get(0).topActivity.getClassName())){
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		// The banner is hidden once the fade animation finishes, so each showToast call shows it
		// for exactly one animation run.
		customToastLayoutId.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation anim) {
	}

	public class TMDBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String parAction = intent.getAction();

			if ("PAR_ACTION_SET_PARTMD_BATTERY_STATE".equals(parAction)) {
				// The battery icon is set first but is then overwritten by status_symbol_id, so
				// the symbol sent with the broadcast is what stays shown.
				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
				int tmdState = Integer.parseInt(""
						+ intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = "" + intent
						.getSerializableExtra("status_message");
				int tmdStateMessageFlag = Integer.parseInt(""
						+ intent.getSerializableExtra("status_message_show_flag"));

				imgTMDStatus.setBackgroundResource(tmdState);
				// As in StatusBarReceiver, the banner appears only when the show flag is 1 and
				// this screen is in front.
				if (tmdStateMessageFlag == 1) {
					showToast(tmdState, tmdStateMessage);
				}

			}
		}
	}
}
