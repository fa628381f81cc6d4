/*
 * Screen for recording a choice-type observation against the current check item
 * (Global.checkItemInstanceID), with optional RFID confirmation through a TMD. onCreate builds the
 * tabs, starts a one-second timer that counts time spent, builds a pending ObservationInfo in
 * Global.recordedObservation, registers two broadcast receivers and then broadcasts a TMD connect
 * or RFID-mode request. Tag scans come back as broadcasts. checkTheScannedRFID either marks the
 * check identified and rebuilds the pending record, or hands off to RFIDTagActivity. Public static
 * fields such as isIdentified, flagForIsIdentified and noteText hold this state beyond the
 * instance. onDestroy stores the time spent and unregisters the receivers.
 */
package com.garsatec.surecheck;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatec.surecheck.checklistdetails.CheckItemSummarizationObsTabFragment;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.CheckPointInfo;
import com.garsatec.surecheck.dbtables.CheckPointTable;
import com.garsatec.surecheck.dbtables.ObservationImagesTable;
import com.garsatec.surecheck.dbtables.ObservationInfo;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.dbtables.multilingual.PolicyCultureTable;
import com.garsatec.surecheck.partmd.TMDResponse;
import com.garsatec.surecheck.partmd.TMDResponseParser;
import com.garsatec.surecheck.pictureTab.ObservationImageTab;
import com.garsatec.surecheck.sensorback.SmartBackMessageDialog;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;

/**
 * Implements OnCompletionListener for the confirmation sound player, and AnimationListener so the
 * status-bar toast hides itself when its fade animation ends.
 */
public class ObservationChoiceTypeActivity extends FragmentActivity implements MediaPlayer.OnCompletionListener,
		Animation.AnimationListener {
	/**
	 * Host for the observation, notes, policy and picture tabs added in setTheUIElements.
	 */
	private ActionBar actionBar;

	/**
	 * Launching intent, read by nearly every method; it stays null when onCreate takes the
	 * relaunch branch, which onDestroy checks before using it.
	 */
	private Intent intentPassedValue;

	/**
	 * Check-list alert dialogs opened by showCheckListAlert; onDestroy dismisses them through
	 * PARDuplications.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();

	/**
	 * Receiver for TMD responses, RFID confirmation and battery state; registered in
	 * initTMDBroadcastReceiver, unregistered and nulled in onDestroy.
	 */
	private BroadcastReceiver tmdCommunicationReceiver;
	/**
	 * Static and public, so it outlives this instance; onDestroy only ever reads it indirectly
	 * through the receiver below.
	 */
	public static IntentFilter observationTabIntentFilter;
	/**
	 * Static receiver that onDestroy unregisters and then sets to null whenever it is non-null at
	 * that point.
	 */
	public static BroadcastReceiver observationTabBroadcastReceiver;
	/**
	 * StatusBarReceiver instance registered in initStatusBar and unregistered in onDestroy.
	 */
	private BroadcastReceiver statusBarReceiver;
	/**
	 * Points at the most recently created instance; onCreate reassigns it each time it runs setup.
	 */
	public static ObservationChoiceTypeActivity ownObj;

	/**
	 * Plays R.raw.observed_right; onCompletion and onDestroy both release it.
	 */
	private MediaPlayer mPlayer;

	/**
	 * Views of the in-layout toast that showToast fills and animates and onAnimationEnd hides.
	 */
	private LinearLayout customToastLayoutId;
	private TextView txtUserName, txtHandheldDevice, txtLocation, txtToastLable;
	private ImageView imgToastIcon, imgTMDStatus, imgServerStatus;
	private Animation animFadein;

	/**
	 * Captured in onCreateOptionsMenu; it stays null until then, which is why setSmartBackMenu
	 * retries.
	 */
	private Menu menu;
	/**
	 * Set to true when OBSERVATION_IMAGE_UPDATED arrives. Together with the summary-screen extra,
	 * it makes setCheckIcon show the corrective-action item.
	 */
	public boolean showCheckOKButton = false; // By Default false
	/**
	 * When true and the intent carries a non-zero observationID, onDestroy calls
	 * ObservationTable.updateObservedRecordToNO.
	 */
	private boolean isImageDataUpdated = false;

	/**
	 * isIdentified holds "true" or "false" as text and is copied into the pending record. noteText
	 * is loaded in setTheUIElements and saved by the note-update calls.
	 */
	public static String isIdentified, noteText;
	/**
	 * Copies of launch extras taken as strings in setTheUIElements; an absent extra becomes
	 * "null".
	 */
	public static String type, title, isItComeFromPickList, pickListItemID,
			productCodeID;

	/**
	 * Compared with the top task's activity class name, so that toasts, dialogs and RFID handling
	 * happen only while this screen is in front.
	 */
	private final String activityPath = "com.garsatec.surecheck.ObservationChoiceTypeActivity";

	@Override
	public void onUserInteraction() {
		// Each touch stops and restarts the auto-logout timer, so the logout countdown starts over
		// from the last interaction.
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A null Global.isAppKillByOS skips all setup. The activity restarts at LoadingActivity
		// with CLEAR_TOP and finishes, leaving intentPassedValue, the receivers and the timer
		// unset.
		if (Global.isAppKillByOS == null) {
			Intent reLaunchMain = new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();

		} else {
			// These statics keep values from any earlier instance, so they are reset here, before
			// recordObservation reads isIdentified.
			isIdentified = "false";
			flagForIsIdentified = 0;
			noteText = "";

			// Both globals point at this instance so other code can reach the live screen;
			// onResume sets them again.
			ownObj = this;
			Global.observationActivity = this;

			Global.globleActivityContext = this;

			// Slides this screen in from the bottom; onPause plays the matching push-out.
			overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);

			setContentView(R.layout.activity_observation_choice_type);

			intentPassedValue = getIntent();

			productCodeID = "" + intentPassedValue.getSerializableExtra("productCodeID");

			// Falls back to "0" when the extra is absent, because recordObservation passes
			// productCodeID to Integer.valueOf.
			productCodeID = intentPassedValue.hasExtra("productCodeID") ? ""
					+ intentPassedValue.getSerializableExtra("productCodeID")
					: "0";

			// Needs the content view set just above, since it binds views and registers the status
			// receiver. setTheTimer starts the one-second tick that measures time spent.
			initStatusBar();
			setTheTimer(); // For Capture TimeSpent

			// Must run before recordObservation, because it loads noteText, which the pending
			// record copies as its notes.
			setTheUIElements();

			Global.observationChoiceTypeContext = this;

			// set up MediaPlayer
			mPlayer = MediaPlayer.create(getBaseContext(),R.raw.observed_right);
			mPlayer.setOnCompletionListener(this);

			/* Initially Assuming RFID is missing */
			if (intentPassedValue.getSerializableExtra("RFIDStatus").equals("CONFIRM_RFID")) {
				isIdentified = "true";
				flagForIsIdentified = 1;
			}
			// Builds the first pending record with isNPA 0; later RFID confirmations and the NPA
			// menu item rebuild it.
			recordObservation(0);

			// The receiver is registered before connectToTheTMD broadcasts, so replies to that
			// broadcast can be delivered.
			initTMDBroadcastReceiver();
			connectToTheTMD();
		}
	}

	/**
	 * Runs only while this screen is in front. A worker thread waits 100 ms, then posts to the
	 * handler. If menu is still null, the whole method runs again, repeating about every 100 ms
	 * until onCreateOptionsMenu has stored the menu. Otherwise it sets the SmartBack item's
	 * visibility from Global.isSmartBack and refreshes the check icon.
	 */
	public void setSmartBackMenu() {

		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		// Only the first running task is fetched; its top activity is the one in front.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (activityPath.equalsIgnoreCase(taskInfo.get(0).topActivity
				.getClassName())) {
			// Created on the calling thread (the main thread when called from onResume), so the
			// posted runnable touches the menu on that thread.
			final Handler handler = new Handler();
			new Thread(new Runnable() {
				@Override
				public void run() {
					int millitime = 100;
					try {
						Thread.sleep(millitime);
					} catch (InterruptedException e) {
						PAREnumerations.log("d", "InterruptedException", "" + e);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (menu != null) {
								MenuItem itemDown = menu.findItem(R.id.menu_SmartBack);

								if (Global.isSmartBack) {
									// Show SmartBack menu
									itemDown.setVisible(true);
								} else {
									// Hide SmartBack menu
									itemDown.setVisible(false);
								}

								// setCheckIcon dereferences menu, which is why it is called only
								// in this non-null branch.
								setCheckIcon();

							} else {
								// Menu not created yet, try again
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

		// "1" For NPA
		// "0" For Normal
		String flag = "" + intentPassedValue.getSerializableExtra("isNPA");

		MenuInflater inflater;
		// Result is compared with 1 below, together with the admin flag.
		int canWeLogIn = CheckItemInstancesTable.checkIsOffTheFloor(Global.checkItemInstanceID);

		PAREnumerations.log("v", "NPA Flag", "" + flag);
		// True when the launch intent lacks SHOW_OBSERVATION_SUMMARY_SCREEN; summary mode never
		// gets the NPA menu.
		boolean isNoSummeryscreen = intentPassedValue.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN") ? false : true;

		// Picks a menu. isNPA "1" outside summary mode gives the NPA menu; an admin on a check for
		// which checkIsOffTheFloor returns 1 also gets it; every other case gets the login menu.
		// Example: isNPA "0", isPDAadmin 1, check result 1, no summary extra gives the NPA menu.
		// Every branch stores the menu, which setSmartBackMenu waits for.
		if ("1".equals(flag) && isNoSummeryscreen) {
			this.menu = menu;
			inflater = getMenuInflater();
			inflater.inflate(R.menu.no_product_available_menu, menu);
			return super.onCreateOptionsMenu(menu);
		} else if (Global.isPDAadmin == 1 && canWeLogIn == 1 && isNoSummeryscreen) {
			// Admin on an off-the-floor check also gets the NPA menu
			this.menu = menu;
			inflater = getMenuInflater();
			inflater.inflate(R.menu.no_product_available_menu, menu);
			return super.onCreateOptionsMenu(menu);
		} else {
			this.menu = menu;
			getMenuInflater().inflate(R.menu.activity_login_menu, menu);
			return super.onCreateOptionsMenu(menu);
		}
	}

	/*
	 * Intercept the event, starts
	 */

	private void onBackPressAction() {

		// Shows a warning dialog instead of finishing when ObservationTable reports that noteText
		// has not been saved for this check item.
		if (ObservationTable.checkForNoteNotSaveWarning(
				Global.checkItemInstanceID, noteText)) {
			showUnsavedDataWarning();
		} else {
			onBackPressActionActivityFinish();
		}

	}

	/**
	 * The back key and the action-bar home item both go through onBackPressAction, so they share
	 * the unsaved-note check.
	 */
	@Override
	public void onBackPressed() {
		// Intercepting back button event
		onBackPressAction();
	}

	private void onBackPressActionActivityFinish() {
		finish();
	}

	/**
	 * Builds a SmartBackMessageDialog from a Bundle. The title comes from the "titel" extra, the
	 * icon from the "type" extra, and the positive label from the current language's LB_OK plus "
	 * Save". A JSONException from getString is printed and no dialog is shown.
	 */
	private void showUnsavedDataWarning() {
		SmartBackMessageDialog showUnsavedDataWarningDialog;

		try {
			showUnsavedDataWarningDialog = new SmartBackMessageDialog();
			Bundle clearDialogBundle = new Bundle();

			clearDialogBundle.putSerializable("DialogTitle",
					"" + intentPassedValue.getSerializableExtra("titel"));
			clearDialogBundle.putSerializable("DialogsIcon",
					"" + intentPassedValue.getSerializableExtra("type"));

			clearDialogBundle.putSerializable("DialogMessage", "There is unsaved data");

			clearDialogBundle.putSerializable("TextPositiveButton",
					Global.currentLanguageOBJ.getString("LB_OK") + " Save");
			clearDialogBundle.putSerializable("TextNegativeButton", "Ignore");
			showUnsavedDataWarningDialog.setArguments(clearDialogBundle);
			// Uses the support fragment manager of Global.globleActivityContext, which onCreate
			// and onResume point at this activity.
			showUnsavedDataWarningDialog.show(
					Global.globleActivityContext.getSupportFragmentManager(),
					null);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Intercept the event, stops
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here
		switch (item.getItemId()) {
		// Home is handled like back, including the unsaved-note warning.
		case android.R.id.home:
			onBackPressAction();
			break;

		case R.id.menu_SmartBack:/*
								 * This id comes from the ActionBar item ids.
								 */
			Intent intent = new Intent(this, StandAloneSmartBackActivity.class);
			startActivity(intent);

			break;

		// Present only in the summary-mode menu state managed by setCheckIcon.
		case R.id.menu_select_corrective_action:
			onOKButtonSelection();

			break;

		case R.id.menu_npa:/*
							 * This id comes from the ActionBar item ids.
							 */
			recordObservation(1);

			Intent i = new Intent(this, NoProductAvailableActivity.class);

			i.putExtra("flagForIsIdentified", ""
					+ flagForIsIdentified);
			i.putExtra("isItComeFromPickList",
					"" + intentPassedValue.getSerializableExtra("isItComeFromPickList"));
			i.putExtra("isNPA", "" + intentPassedValue.getSerializableExtra("isNPA"));
			i.putExtra("type", "" + intentPassedValue.getSerializableExtra("type"));
			i.putExtra("msg", "" + intentPassedValue.getSerializableExtra("msg"));
			i.putExtra("policyID",
					"" + intentPassedValue.getSerializableExtra("policyID"));
			i.putExtra("RFIDStatus",
					"" + intentPassedValue.getSerializableExtra("RFIDStatus"));
			i.putExtra("measurementUnitID", ""
					+ intentPassedValue.getSerializableExtra("measurementUnitID"));
			i.putExtra("pickListItemID", ""
					+ intentPassedValue.getSerializableExtra("pickListItemID"));
			i.putExtra("observedValue",
					"" + intentPassedValue.getSerializableExtra("observedValue"));

			startActivity(i);
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		// Every handled item reports the event as consumed; others go to the superclass.
		return true;
	}

	/**
	 * Acts only in summary mode. It plays the "right" sound, links saved images to observationID
	 * when image notes are enabled, and writes noteText to that observation. It then leaves
	 * through the same back path. A missing observationID extra means 0 is passed.
	 */
	private void onOKButtonSelection() {
		if (intentPassedValue.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN")) {
			PARDuplications.playSound(1); // playing the right sound
			int observationID = intentPassedValue.getIntExtra("observationID", 0);
			if (Global.imageNotesEnabled == 1) {
				ObservationImagesTable.updateAllObesrvationID(observationID);
			}
			ObservationTable.updateNote(observationID, noteText);
			onBackPressAction();
		}
	}

	private void setCheckIcon() {
		// The item shows only when an image update arrived and the screen is in summary mode;
		// otherwise it is hidden each time this runs.
		if ((showCheckOKButton && intentPassedValue.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN"))) {
			menu.findItem(R.id.menu_select_corrective_action).setVisible(true);
		} else {
			menu.findItem(R.id.menu_select_corrective_action).setVisible(false);
		}
	}

	// #START_TMD_HANDLING
	// Connect to the TMD, starts
	public void connectToTheTMD() {
		// Does nothing when TMD support is off. With a stored MAC address and no connection, it
		// broadcasts a connect request carrying the saved name and MAC. When already connected, it
		// only broadcasts the RFID-mode request. With no stored MAC and no connection, nothing is
		// sent.
		if (Global.isTMDEnabled) {
			// Mode 0 is Context.MODE_PRIVATE; both keys default to null when they were never
			// saved.
			SharedPreferences prefs = getSharedPreferences("PAR_Device_UUID_FILE", 0);
			String PAR_TMD_NAME = prefs.getString("PAR_TMD_NAME", null);
			String PAR_TMD_MAC_ADDRESS = prefs.getString("PAR_TMD_MAC_ADDRESS", null);
			if (PAR_TMD_MAC_ADDRESS != null && !Global.isTMDConnected) {
			    /* Lets connect to the TMD */
				Intent intentConnectToTMD = new Intent();
				intentConnectToTMD.setAction("PAR_ACTION_CONNECT_PARTMD");
				intentConnectToTMD.putExtra("PAR_TMD_NAME", PAR_TMD_NAME);
				intentConnectToTMD.putExtra("PAR_TMD_MAC_ADDRESS", PAR_TMD_MAC_ADDRESS);
				sendBroadcast(intentConnectToTMD);
			} else if (Global.isTMDConnected) {
			    /* TMD is connected before, just set the RFID Mode */
				Intent intentSetTMDMOde = new Intent();
				intentSetTMDMOde.setAction("PAR_ACTION_SET_PARTMD_RFID_MODE");
				// tempUnit is "0" for Fahrenheit and "1" otherwise.
				if (Global.isFahrenheit) {
					intentSetTMDMOde.putExtra("tempUnit", "0");
				} else {
					intentSetTMDMOde.putExtra("tempUnit", "1");
				}
				sendBroadcast(intentSetTMDMOde);
			}
		}
	}
	// Connect to the TMD, ends
	public void initTMDBroadcastReceiver() {
		// Three actions share this receiver: a scanned TMD response, an RFID confirmation, and a
		// battery-state update.
		IntentFilter responseReceiver = new IntentFilter();
		responseReceiver.addAction("PAR_ACTION_RESPONSE_RECEIVED_BY_TMD");
		responseReceiver.addAction("PAR_ACTION_RFID_CONFIRMED");
		responseReceiver.addAction("PAR_ACTION_SET_PARTMD_BATTERY_STATE");

		tmdCommunicationReceiver = new TMDBroadcastReceiver();
		PAREnumerations.registerAppReceiver(this, tmdCommunicationReceiver, responseReceiver);
	}

	/**
	 * Inner class, so it can call the activity's methods and update the TMD status icon directly.
	 */
	public class TMDBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Passes the raw response and both temperature strings on for tag matching; absent
			// extras become "null".
			if ("PAR_ACTION_RESPONSE_RECEIVED_BY_TMD".equals(action)) {
				PAREnumerations.log("v", "INSIDE::", "PAR_ACTION_RESPONSE_RECEIVED_BY_TMD");
				String response = "" + intent.getSerializableExtra("tmd_response_string");
				String currentTempResponse = "" + intent.getSerializableExtra("tmd_current_temperature_response_string");
				String currentTempUnit = "" + intent.getSerializableExtra("tmd_current_temperature_unit_string");
				checkTheScannedRFID(response, currentTempResponse, currentTempUnit);
			} else if (action.equals("PAR_ACTION_RFID_CONFIRMED")) {
				isIdentified = "true";
				flagForIsIdentified = 1;
				recordObservation(0);
			} else if ("PAR_ACTION_SET_PARTMD_BATTERY_STATE".equals(action)) {

				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);

				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
				// The status icon id, message and flag arrive as serializable extras converted
				// through strings; a flag of 1 also shows the toast.
				int tmdState = Integer.parseInt(""
						+ intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = "" + intent.getSerializableExtra("status_message");
				int tmdStateMessageFlag = Integer.parseInt(""
						+ intent.getSerializableExtra("status_message_show_flag"));
				if (tmdStateMessageFlag == 1) {
					showToast(tmdState, tmdStateMessage);
				}
			}
		}
	}
	// Connect to the TMD, ends

	public void checkTheScannedRFID(String response, String currentTempResponse, String currentTempUnit) {
		PAREnumerations.log("v", "INSIDE::6", "" + activityPath);

		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		// Scans are handled only while this screen is in front, so a tag read for another screen
		// does not start RFIDTagActivity from here.
		if (activityPath.equalsIgnoreCase(taskInfo.get(0).topActivity.getClassName())) {

			/* Parse the TMD Response for Checkpoint TAG */
			TMDResponse tmdObject = TMDResponseParser.parseTMDResponse(response, currentTempResponse, currentTempUnit);

			// 0 means no checkpoint is assigned to this check item instance.
			int chkPtId = CheckItemInstancesTable.isCheckpointAssigned(Global.checkItemInstanceID);
			// Decision order for a parsed tag. Without a checkpoint, admins and non-admins get
			// different unknown-checkpoint screens. Non-admins with a checkpoint get
			// UNKNOWN_CHKPT_ASSIGNED. Remaining cases fall through to tag matching. A null parse
			// result does nothing.
			if (tmdObject != null && chkPtId == 0 && Global.isPDAadmin == 1) {
				/*
				 * If there is no Checkpoint assigned to this check, AND logged
				 * in user is Admin
				 */
				PAREnumerations.log("v", "CHECK_ITEM_DETAILS", "Check not having checkpoint assigned.");

				Intent intent = new Intent(this, RFIDTagActivity.class);
				intent.putExtra("TAG_TYPE", 1);
				intent.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_NOT_ASSIGNED_ADMIN");
				startActivity(intent);
			} else if (tmdObject != null && chkPtId == 0 && Global.isPDAadmin == 0) {
				/*
				 * If there is no Checkpoint assigned to this check, AND logged
				 * in user is non-Admin
				 */
				PAREnumerations.log("v", "CHECK_ITEM_DETAILS", "Check not having checkpoint assigned.");

				Intent intent = new Intent(this, RFIDTagActivity.class);
				intent.putExtra("TAG_TYPE", 1);
				intent.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_NOT_ASSIGNED_NON_ADMIN");
				startActivity(intent);
			} else if (tmdObject != null && Global.isPDAadmin == 0) {
				/* Checkpoint is assigned, logged in user is non-Admin */
				Intent intent = new Intent(this, RFIDTagActivity.class);
				intent.putExtra("TAG_TYPE", 1);
				intent.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_ASSIGNED");
				startActivity(intent);
			} else if (tmdObject != null && tmdObject != null) {

				PAREnumerations.log("v", "CHKID", "" + Global.checkItemID);
				PAREnumerations.log("v", "checkItemInstanceID", "" + Global.checkItemInstanceID);

				// Looks up the checkpoint registered for the scanned tag and the checkpoint the
				// current check item sits at; either can be null.
				CheckPointInfo chkPntInfoWithTAG = CheckPointTable.getDetailsOfCheckPointWhereTag(
						"" + tmdObject.getTagID(), 1);
				CheckPointInfo chkPntInfoWithCheckItem = CheckPointTable
						.getDetailsOfCheckPointWhereCheckItemID(Global.checkItemInstanceID);

				// CASE_1
				if (chkPntInfoWithTAG == null && chkPntInfoWithCheckItem != null) {
					/*
					 * Tag is not registered, take you on
					 * RFIDTagActivity to register the tag
					 */
					Intent intent = new Intent(this, RFIDTagActivity.class);
					intent.putExtra("TAG_TYPE", 1);
					intent.putExtra("SCREEN_TYPE", "ASSIGN_RFID_TAG");
					intent.putExtra("CHECKPOINT_ID", "" + chkPntInfoWithCheckItem.getCheckpointID());
					intent.putExtra("CHECKPOINT_NAME", "" + chkPntInfoWithCheckItem.getChkPointName());
					intent.putExtra("TAG", "" + tmdObject.getTagID());
					startActivity(intent);

					PAREnumerations.log("v", "CheckPointID_2 :: ", "" + chkPntInfoWithCheckItem.getCheckpointID());
					PAREnumerations.log("v", "CheckPointName_2 :: ", "" + chkPntInfoWithCheckItem.getChkPointName());
					PAREnumerations.log("v", "Tag_2 :: ", "" + chkPntInfoWithCheckItem.getTag());

				} else if (chkPntInfoWithTAG != null && chkPntInfoWithCheckItem != null) {
					// Equal IDs confirm that the user is at the check's own checkpoint; the
					// pending record is rebuilt with identified set to "true".
					if ((chkPntInfoWithTAG.getCheckpointID() == chkPntInfoWithCheckItem.getCheckpointID())) {
						/*
						 * Comparing value of Checkpoint ID, while comparing results matches
						 */
						isIdentified = "true";
						flagForIsIdentified = 1;
						recordObservation(0);
					} else {
						/*
						 * Comparing value of Checkpoint ID, while comparing results not matches
						 */
						/*
						 * Tag is registered with another checkpoint than the
						 * one the check is located at
						 */
						Intent intent = new Intent(this, RFIDTagActivity.class);
						intent.putExtra("SCREEN_TYPE", "CHECKPOINT_MISMATCH");
						intent.putExtra("TAG_TYPE", 1);
						intent.putExtra("SCANED_CHECKPOINT_NAME", ""
								+ chkPntInfoWithTAG.getChkPointName());
						intent.putExtra("SCANED_CHECKPOINT_ID", ""
								+ chkPntInfoWithTAG.getCheckpointID());
						intent.putExtra("CHECKITEM_INSTANCE_ID", "" + Global.checkItemID);
						intent.putExtra("DEST_CHECKPOINT_ID", ""
								+ chkPntInfoWithCheckItem.getCheckpointID());
						startActivity(intent);
					}

					PAREnumerations.log("v", "CheckPointID_1 :: ", "" + chkPntInfoWithTAG.getCheckpointID());
					PAREnumerations.log("v", "CheckPointName_1 :: ", "" + chkPntInfoWithTAG.getChkPointName());
					PAREnumerations.log("v", "Tag_1 :: ", "" + chkPntInfoWithTAG.getTag());

					PAREnumerations.log("v", "CheckPointID_2 :: ", "" + chkPntInfoWithCheckItem.getCheckpointID());
					PAREnumerations.log("v", "CheckPointName_2 :: ", "" + chkPntInfoWithCheckItem.getChkPointName());
					PAREnumerations.log("v", "Tag_2 :: ", "" + chkPntInfoWithCheckItem.getTag());

				}
			}
		}
	}

	/**
	 * Configures the action bar with tabs. The first tab shows the summary fragment in summary
	 * mode and the observation fragment otherwise. A notes tab always follows; a policy tab is
	 * added only for a non-blank policy description; a picture tab is added only when image notes
	 * are enabled. Any exception stops the remaining tabs, and it is only logged. The method then
	 * fills the footer and copies launch extras into the static fields.
	 */
	public void setTheUIElements() {

		// actionBar
		actionBar = getActionBar();
		// Home-as-up sends the home item into onOptionsItemSelected; tab mode is needed for
		// addTab.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setTitle("" + intentPassedValue.getSerializableExtra("titel"));
		actionBar.setIcon(R.drawable.choice_type_actionbar_icon);

		/*
		 * Tab 1
		 */

		ActionBar.Tab tab = actionBar.newTab();

		try {

			// In summary mode, noteText is always loaded from the stored observation of this check
			// item.
			if (intentPassedValue.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN")) {
				noteText = ObservationTable.getObservedItemNoteFromObservationTable(""
						+ Global.checkItemInstanceID);

				tab.setIcon(R.drawable.observation_btn_actionbar_icon);
				TabListener<CheckItemSummarizationObsTabFragment> tl = new TabListener<CheckItemSummarizationObsTabFragment>(
						this, "", CheckItemSummarizationObsTabFragment.class);
				tab.setTabListener(tl);
				actionBar.addTab(tab);

			} else {

				// Outside summary mode, noteText starts empty when image notes are enabled;
				// otherwise it is loaded from ObservationTable.
				noteText = (Global.imageNotesEnabled == 1) ? "" : ObservationTable
						.getObservedItemNoteFromObservationTable(""
								+ Global.checkItemInstanceID);

				tab.setIcon(R.drawable.observation_btn_actionbar_icon);
				TabListener<ObservationChoiceTypeActivityObsTabFragment> tl = new TabListener<ObservationChoiceTypeActivityObsTabFragment>(
						this, "", ObservationChoiceTypeActivityObsTabFragment.class);
				tab.setTabListener(tl);
				actionBar.addTab(tab);

			}

			// Notes tab, added unconditionally after the first tab.
			tab = actionBar.newTab();
			tab.setIcon(R.drawable.notes_btn_actionbar_icon);
			TabListener<ObservationChoiceTypeActivityNotesTabFragment> tl2 = new TabListener<ObservationChoiceTypeActivityNotesTabFragment>(
					this, "", ObservationChoiceTypeActivityNotesTabFragment.class);
			tab.setTabListener(tl2);
			actionBar.addTab(tab);

			/* #Policy tab according to value */

			/* Sending PolicyIDs from intent to global variable */
			Global.policyID = ""
					+ intentPassedValue.getSerializableExtra("policyID");

			/* Getting policy description for Policy ID */
			String policyDescription = PolicyCultureTable
					.getDescriptionFromPolicyCultureTableViaID(""
							+ intentPassedValue.getSerializableExtra("policyID"));
			// Calls toString and trim on the result, so the policy tab is skipped for an empty or
			// all-whitespace description.
			if (!policyDescription.toString().trim().isEmpty()) {
				// Create a TabListener object
				tab = actionBar.newTab();
				tab.setIcon(R.drawable.policy_btn_actionbar_icon);
				TabListener<ObservationChoiceTypeActivityPolicyTabFragment> tl3 = new TabListener<ObservationChoiceTypeActivityPolicyTabFragment>(
						this, "",
						ObservationChoiceTypeActivityPolicyTabFragment.class);

				// Associate it with the tab
				tab.setTabListener(tl3);

				// Add to the tab bar to establish
				actionBar.addTab(tab);
			}

			/* Create picture and notes tab */
			if (Global.imageNotesEnabled == 1) {
				// Picture tab with ObservationImageTab, tied to the same imageNotesEnabled flag
				// that clears noteText above.
				tab = actionBar.newTab();
				tab.setIcon(R.drawable.picture_actionbar_icon);

				TabListener<ObservationImageTab> tl3 = new TabListener<ObservationImageTab>(
						this, "", ObservationImageTab.class);
				tab.setTabListener(tl3);
				actionBar.addTab(tab);
			}
		} catch (Exception e) {
			System.out.print(e);
			PAREnumerations.log("e", "", "" + e);
		}
		Class<?> actionBarClass = actionBar.getClass();
		try {

			// Calls the action bar's non-public setHasEmbeddedTabs(false) by reflection so tabs
			// sit on their own row. If the method is missing on a platform, the exception is only
			// logged.
			Method method = actionBarClass.getDeclaredMethod(
					"setHasEmbeddedTabs", boolean.class);
			method.setAccessible(true);
			method.invoke(actionBar, false);
		} catch (Exception e) {
			System.out.print(e);
			PAREnumerations.log("e", "", "" + e);
		}

		// Footer labels show the global user, handheld and location; onFooterItemClick repeats
		// them as toasts.
		txtUserName = (TextView) findViewById(R.id.txtUserName);
		txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
		txtLocation = (TextView) findViewById(R.id.txtLocation);

		txtUserName.setText(Global.userName);
		txtHandheldDevice.setText(Global.handHeald);
		txtLocation.setText(Global.locationname);

		// Static copies of the launch extras as strings; "titel" is the key used throughout for
		// the title.
		type = "" + intentPassedValue.getSerializableExtra("type");
		title = "" + intentPassedValue.getSerializableExtra("titel");
		isItComeFromPickList = "" + intentPassedValue.getSerializableExtra("isItComeFromPickList");
		pickListItemID = "" + intentPassedValue.getSerializableExtra("pickListItemID");
	}

	/**
	 * Binds the toast and status icons. It sets the server icon from
	 * PARNetworkConnectivity.CURRENT_STATUS and the TMD icon from Global.tmdState, replaced by the
	 * battery icon when connected. It then registers StatusBarReceiver for notification, network,
	 * TMD, SmartBack, image, dialog and screen on/off actions.
	 */
	public void initStatusBar() {
		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);

		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.toast_animation);
		// With this activity as listener, onAnimationEnd hides the toast layout once the fade
		// finishes.
		animFadein.setAnimationListener(this);

		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);

		imgServerStatus
				.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);

		if (Global.isTMDConnected) {
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		intentFilter.addAction("PAR_ACTION_CLOCK_UPDATE");
		intentFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		intentFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		intentFilter.addAction("PAR_ACTION_PARTMD_STATUS");

		intentFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");

		intentFilter.addAction("PAR_POSITIVE_BUTTON_ACTION");
		intentFilter.addAction("PAR_SMARTBACK_DIALOG_FINISH");

		intentFilter.addAction("OBSERVATION_IMAGE_UPDATED");

		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

		statusBarReceiver = new StatusBarReceiver();
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, intentFilter);
	}

	/**
	 * Opens the alert only while this screen is in front. Each dialog is kept in dlgList so
	 * onDestroy can dismiss it.
	 */
	public void showCheckListAlert(int notificationID, int checkListInsatnceID) {

		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (activityPath.equalsIgnoreCase(taskInfo.get(0).topActivity.getClassName())) {
			DialogAlertNotification dlg = new DialogAlertNotification(this, this,
					notificationID, checkListInsatnceID);
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}

	/**
	 * Creates a new Timer on each call and zeroes the counters under the activity lock. The first
	 * tick comes after 1000 ms and then every 1000 ms. It is called from onCreate and on
	 * screen-on, so counting restarts at zero after every screen-off.
	 */
	public void setTheTimer() {

		// Tracking Time Spent for Selecting Observation Choice Type
		trackTimeforChoice = new Timer();
		// The Timer thread increments these counters, so resets and reads share the activity's
		// monitor.
		synchronized (ObservationChoiceTypeActivity.this) {
			seconds = 0;
			minutes = 0;
			hours = 0;
		}
		trackTimeforChoice.schedule(new UpdateTimeTask(), 1000, 1000);

	}

	/* For Recording new Observation info starts */
	public static int flagForIsIdentified;

	/*
	 * 1 value of isNPA would define that recordObservation is called from NPA
	 * menu item, else 0
	 */
	public void recordObservation(int isNPA) {
		// Each call builds a fresh record and replaces Global.recordedObservation. It is not
		// inserted into a table here. Fields fixed for choice observations include null value,
		// choice items and unit, sensor use 1 and source 1.
		ObservationInfo observedRecord = new ObservationInfo();
		// Month-day-year with a 12-hour clock and AM/PM marker; Locale.US keeps the digits and
		// marker in English on any device locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"MM-dd-yyyy hh:mm:ss a", Locale.US);

		// A pick-list observation confirmed with a scanned card counts as identified only when
		// RFIDStatus is "NO_RFID" and isPickListConfirmedWithScannedCard is present.
		if (intentPassedValue.getSerializableExtra("isItComeFromPickList").toString()
				.equalsIgnoreCase("1")) {
			/*
			 * When isItComeFromPickList picklist is confirmed & card tapped
			 */
			if (intentPassedValue.hasExtra("isPickListConfirmedWithScannedCard")
					&& intentPassedValue.getSerializableExtra("RFIDStatus").toString()
					.equalsIgnoreCase("NO_RFID")) {
				PAREnumerations.log("d", "", "isItComeFromPickList :: "
						+ "NO_RFID :: PickListConfirmedWithScannedCard");
				isIdentified = "true";
				flagForIsIdentified = 1;
			}
		}

		// The "type" extra is converted to text and parsed as an integer, so it must hold a
		// number.
		observedRecord.setObservationType(Integer.valueOf("" + intentPassedValue.getSerializableExtra("type")));
		observedRecord.setObservationValue(null);
		observedRecord.setObervationTime(dateFormat.format(new Date()));/* Set Current Date Time */
		observedRecord.setChoiceItems(null);
		observedRecord.setChkListInstanceID("" + Global.checkListInstanceID);
		observedRecord.setIdentified(isIdentified);
		observedRecord.setIsDeleted("false");
		observedRecord.setChkListID(Global.checkListID);
		observedRecord.setChkItemID(Global.checkItemID);
		observedRecord.setIsRecovery("No");
		observedRecord.setIsReobserved(ObservationTable.isRecordReobserved(""+Global.checkItemInstanceID));
		// Global.locationid is kept as text and parsed here.
		observedRecord.setLocationID(Integer.parseInt(Global.locationid));
		observedRecord.setLogicalDevID("" + Global.configDevID);
		observedRecord.setMeasurementUnitID(null);
		observedRecord.setPickListItemID("" + intentPassedValue.getSerializableExtra("pickListItemID"));
		observedRecord.setNotes(noteText);
		observedRecord.setProbID(0);
		observedRecord.setProductCodeID(Integer.valueOf(productCodeID));
		observedRecord.setUserID(Global.userID);
		observedRecord.setIsManualObserved(0);
		observedRecord.setUsedSensor(1);
		observedRecord.setViolationConditionInstanceID(0);
		observedRecord.setActionID("");
		observedRecord.setChkItemInstanceID(Global.checkItemInstanceID);
		observedRecord.setIsUploaded("No");
		// A new random UUID per call, so every rebuild gives the pending record a new private
		// observation id.
		String observationUUID = "" + UUID.randomUUID();
		observedRecord.setPrivobsid(observationUUID);
		// 1 only when called from the NPA menu item, 0 from every other caller.
		observedRecord.setNoProductAvailable(isNPA);

		observedRecord.setEntryCheck("");
		/* Set DefaultFollowID=0; */
		observedRecord.setFollowUpTypeId(0);

		observedRecord.setObservationSourceId(1);

		// Later code reads the pending record from Global.recordedObservation, so the latest call
		// wins.
		Global.recordedObservation = observedRecord;
	}
	/* For Recording new Observation info Ends */

	class UpdateTimeTask extends TimerTask {
		@Override
		public void run() {

			// Runs on the Timer thread. Rollover example: seconds 59 becomes 60, which resets to 0
			// and adds a minute; minutes reaching 60 resets to 0 and adds an hour.
			synchronized (ObservationChoiceTypeActivity.this) {
				seconds = seconds + 1;
				if (seconds == 60) {
					minutes = minutes + 1;
					seconds = 0;
				}
				if (minutes == 60) {
					hours = hours + 1;
					minutes = 0;
				}
			}
		}

	}

	/**
	 * Inner class, so it can update this activity's icons, flags and timer in response to status
	 * broadcasts.
	 */
	public class StatusBarReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// An image change enables the check item in summary mode and marks the observation for
			// the onDestroy update.
			if (action.equals("OBSERVATION_IMAGE_UPDATED")) {
				PAREnumerations.log("d", "StatusBarReceiver", "OBSERVATION_IMAGE_UPDATED");
				isImageDataUpdated = true;
				showCheckOKButton = true;
				setCheckIcon();
			} else if (action.equals("PAR_POSITIVE_BUTTON_ACTION")) {
				// notes dialog returns from popup with positive result

				ActivityManager am = (ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE);
				// Only while this screen is in front, the note is saved into the last observation
				// of the check item and the activity finishes without a further warning.
				List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
				if (activityPath.equalsIgnoreCase(taskInfo.get(0).topActivity
						.getClassName())) {
					ObservationTable.updateNoteInLastObservation(
							Global.checkItemInstanceID, noteText);

					onBackPressActionActivityFinish();

				}
			} else if (action.equals("PAR_SMARTBACK_DIALOG_FINISH")) {
				// Finishes directly, only when this screen is in front, without the unsaved-note
				// check.
				ActivityManager am = (ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
				if (activityPath.equalsIgnoreCase(taskInfo.get(0).topActivity
						.getClassName())) {

					onBackPressActionActivityFinish();

				}
			} else if ("PAR_SMARTBACK_PROBE_STATE_CHANGE"
					.equals(action)) {

				ActivityManager am = (ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
				if (activityPath.equalsIgnoreCase(taskInfo.get(0).topActivity
						.getClassName())) {
					// show PROBE popup notification
					SmartBackShowProbeDialog.showDialogNotification();
				}

			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				/**
				 * Screen gets ON
				 */

				PAREnumerations.log("e", "ACTION_SCREEN_Status::",
						"ACTION_SCREEN_ON");
				// Screen on starts a new timer with counters at zero.
				setTheTimer();

			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {

				/**
				 * Screen gets OFF
				 */
				PAREnumerations.log("e", "ACTION_SCREEN_Status::",
						"ACTION_SCREEN_OFF");
				// Screen off stops counting and stores the current hours, minutes and seconds
				// under the counter lock.
				trackTimeforChoice.cancel();
				synchronized (ObservationChoiceTypeActivity.this) {
					CheckItemInstancesTable.updateCheckItemTimeSpent(hours, minutes,
							seconds, Global.checkItemInstanceID);
				}

			} else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)) {
				// Both IDs arrive as serializable extras and are parsed from their string form.
				int notificationID = Integer.parseInt(""
						+ intent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt(""
						+ intent.getSerializableExtra("checkListInsatnceID"));

				showCheckListAlert(notificationID, checkListInsatnceID);
			}
			else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action) ||
					"PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action)) {

				// Network changes always update the server icon and show the message; showToast
				// only shows it when this screen is in front.
				int iConID = Integer.parseInt(""
						+ intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));

				String networkConnectivityMessage = "" + intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");

				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID, networkConnectivityMessage);
			} else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {
				// Shows the TMD status icon and, when the flag is 1, a toast. When connected, it
				// then broadcasts a battery-state request; the TMD receiver handles
				// PAR_ACTION_SET_PARTMD_BATTERY_STATE by showing Global.tmdBatteryState.
				int tmdState = Integer.parseInt(""
						+ intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = ""
						+ intent.getSerializableExtra("status_message");
				int tmdStateMessageFlag = Integer.parseInt(""
						+ intent.getSerializableExtra("status_message_show_flag"));

				imgTMDStatus.setBackgroundResource(tmdState);
				if (tmdStateMessageFlag == 1) {
					showToast(tmdState, tmdStateMessage);
				}

				if (Global.isTMDConnected) {
					Intent intentTMDStatus = new Intent();
					intentTMDStatus
							.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
					sendBroadcast(intentTMDStatus);
				}
			}
		}
	}

	/**
	 * Builds each tab's framework Fragment lazily on first selection and adds it to
	 * android.R.id.content. Later switches detach and reattach the same instance, so each tab
	 * keeps its fragment. All tabs here pass "" as the tag.
	 */
	private class TabListener<T extends Fragment> implements ActionBar.TabListener {
		/**
		 * Null until the tab is first selected; from then on it is reused for every attach and
		 * detach.
		 */
		private Fragment mFragment;
		private final Activity mActivity;
		private final String mTag;
		private final Class<T> mClass;

		/**
		 * Constructor used each time a new tab is created.
		 *
		 * @param activity
		 *            The host Activity, used to instantiate the fragment
		 * @param tag
		 *            The identifier tag for the fragment class
		 * @param clz
		 *            The fragment's Class, used to instantiate the fragment
		 */
		public TabListener(Activity activity, String tag, Class<T> clz) {
			mActivity = activity;
			mTag = tag;
			mClass = clz;
		}

		/* The following are each of the ActionBar.TabListener callbacks */

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Check if the fragment is already initialized
			if (mFragment == null) {
				// If not, instantiate and add it to the activity
				mFragment = Fragment.instantiate(mActivity, mClass.getName());
				// Added to the window's content root, so the fragment lays out over that view.
				ft.add(android.R.id.content, mFragment, mTag);
			} else {
				// If it exists, simply attach it in order to show it
				ft.attach(mFragment);
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			// A tab that was never selected has no fragment, so there is nothing to detach.
			if (mFragment != null) {
				// Detach the fragment, because another one is being attached
				ft.detach(mFragment);
			}
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			// User selected the already selected tab. Usually do nothing.
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Plays the push-out animation with the screen held beneath it.
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}

	/**
	 * Replaced on each setTheTimer call; screen-off and onDestroy cancel it.
	 */
	private Timer trackTimeforChoice;

	/**
	 * Elapsed counters updated by UpdateTimeTask and read under the activity's monitor.
	 */
	private int seconds;
	private int minutes;

	private int hours;

	@Override
	protected void onResume() {
		super.onResume();
		// Re-points the globals at this instance each time it comes to the front.
		Global.observationActivity = this;

		// When Global.gotoLogin is set, it opens LoginActivity with CLEAR_TOP and finishes. The
		// rest of onResume still runs afterwards.
		if (Global.gotoLogin) {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
		Global.globleActivityContext = this;

		// Menu visibility is refreshed on each resume; this covers Global.isSmartBack changing
		// while another screen was in front.
		setSmartBackMenu();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the alert dialogs collected in dlgList.
		PARDuplications.dissmissAllDialogs(dlgList);
		PARDuplications.dissmissAllDialogs(dlgList);

		// Activity was finished in onCreate before being set up
		if (intentPassedValue == null) {
			// Stops here when onCreate took the relaunch branch, since the receivers, timer and
			// player were never set up.
			return;
		}

		// Defaults to 0 without the extra, which skips the update below.
		int observationID = intentPassedValue.getIntExtra("observationID", 0);
		if (isImageDataUpdated && observationID != 0) {
			PAREnumerations.log("I", activityPath, "updateObservedRecordToNO id = "
					+ observationID);
			ObservationTable.updateObservedRecordToNO(observationID);
		}

		// Android throws IllegalArgumentException for a receiver that is not registered. Catching
		// it lets onDestroy still stop the timer and release the player, but the receivers after
		// the failing call in this block are not unregistered.
		try {
			if (statusBarReceiver != null) {
				unregisterReceiver(statusBarReceiver);
			}
			/* unregister all receivers */
			if (tmdCommunicationReceiver != null) {
				unregisterReceiver(tmdCommunicationReceiver);
				tmdCommunicationReceiver = null;
			}
			if (observationTabBroadcastReceiver != null) {
				unregisterReceiver(observationTabBroadcastReceiver);
				observationTabBroadcastReceiver = null;
			}

		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath, "IllegalArgumentException" + e);
		}

		// Final stop of the time tracking; the counters are written for the current check item
		// instance under the same lock the Timer thread uses.
		trackTimeforChoice.cancel();
		synchronized (ObservationChoiceTypeActivity.this) {
			CheckItemInstancesTable.updateCheckItemTimeSpent(hours, minutes,
					seconds, Global.checkItemInstanceID);
		}

		// Nulled after release so a second onDestroy path does not reach it.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Frees the player once the sound finishes playing.
		mPlayer.release();
	}

	/**
	 * Each footer item repeats its label as a toast with a matching icon; other views only log.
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
			PAREnumerations.log("d", "",	"The clause shouldn't take appropriate action");
			break;
		}

	}

	/**
	 * Shows the toast only while this screen is in front. It sets the icon and text, makes the
	 * layout visible and starts the fade; onAnimationEnd hides it, so the toast lasts as long as
	 * R.anim.toast_animation.
	 */
	public void showToast(int imgID, String toastMSG) {

		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (activityPath.equalsIgnoreCase(taskInfo.get(0).topActivity
				.getClassName())) {
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	// //////////////////////////////
	// Start Custom Toast
	// //////////////////////////////

	@Override
	public void onAnimationEnd(Animation animation) {
		// Ends the toast started by showToast; the layout stays GONE until the next showToast
		// call.
		customToastLayoutId.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	// //////////////////////////////
	// End Custom Toast
	// //////////////////////////////
}
