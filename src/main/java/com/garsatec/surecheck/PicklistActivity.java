/*
 * Shows the pick list items of the check item instance held in Global.checkItemInstanceID and
 * reacts to tags read through TMD broadcasts, NFC results or barcode results. A read tag can
 * confirm the pick list's checkpoint, open the single matching item's observation screen, narrow
 * the list to several matching items, or route to RFIDTagActivity with a screen type. onCreate
 * registers two broadcast receivers, and onResume builds the screen through setTheUIElements and
 * refreshPickListItem, then sets the menu icons once the menu exists. Tag input flows from
 * checkTheTMDScannedRFID or checkTheNFCandBarcodeScannedRFID into checkForCaptureDataFromAny,
 * which branches on how many items match the tag. Static flags shared with other screens, such as
 * RFIDTagActivity.isDoNothingHere, ChecklistItemActivity.isOnNewIntent and
 * isPickListConfirmedWithScannedCard, decide whether the checkpoint scan screen opens on resume,
 * on a key press or on back.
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatec.surecheck.adapters.PicklistAdapter;
import com.garsatec.surecheck.barcodecheckpoint.ScanCheckpointIDActivity;
import com.garsatec.surecheck.barcodecheckpoint.TypeBarCodeCheckpointIDActivity;
import com.garsatec.surecheck.dbtables.CheckItemInfo;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.CheckPointInfo;
import com.garsatec.surecheck.dbtables.CheckPointTable;
import com.garsatec.surecheck.dbtables.ObservationInfo;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.dbtables.ProductLookUpTable;
import com.garsatec.surecheck.partmd.TMDResponse;
import com.garsatec.surecheck.partmd.TMDResponseParser;
import com.garsatec.surecheck.productlookup.ProductLookUpActivity;
import com.garsatec.surecheck.productlookup.ProductLookUpAtCheckImagerScannerActivity;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * This activity is used to display the list of pick list checks.
 * This Activity is also executes after selecting pick list type check form check list detail screen.
 */
public class PicklistActivity extends FragmentActivity implements
        Animation.AnimationListener {
	// TMD Menu
	private Menu menu;

	/**
	 * True while the checkpoint menu item is visible, as set by setSmartBackMenu; dispatchKeyEvent
	 * opens the checkpoint scan from the camera or R1 key only when this is true.
	 */
	private boolean ismenuCheckpointShow;

	// Layout Objects

	private ListView listPicklistChecks;

	/**
	 * Prompt above the list, filled from the current language object with the LB_CHOOSE_AN_ITEM
	 * string.
	 */
	private TextView txtPicklistItemMsg;

	/**
	 * Footer labels showing the global user name, handheld name and location name;
	 * onFooterItemClick repeats them in the custom toast.
	 */
	private TextView txtUserName, txtHandheldDevice, txtLocation;

	private ActionBar actionBar;

	/**
	 * The launching intent, whose extras ("titel", "RFIDStatus", "isNPA", "type", "pickListItemID"
	 * and others) are read throughout the activity and forwarded to the NPA screen.
	 */
	private Intent intentPassedValue;

	/**
	 * True while the list shows only the items matching a scanned tag (more than one match); back
	 * then restores the full list or reopens the checkpoint scan instead of finishing.
	 */
	private boolean isShowingRFIDMachedItems;

	/**
	 * Alert dialogs opened by showCheckListAlert, kept so onDestroy can dismiss them all.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();

	/**
	 * Snapshot of Global.checkItemInstanceID taken in onCreate; the menu_npa branch restores it
	 * because opening a matched item overwrites that global with the item's own instance ID.
	 */
	private int chkiteminstanceid_temp;

	/**
	 * Static click guard, reset to false in onCreate and on each resume that rebuilds the screen.
	 */
	public static boolean isAlredyClicked;

	// Toast Layout Variables
	private LinearLayout customToastLayoutId;
	private ImageView imgToastIcon;
	private TextView txtToastLable;
	/**
	 * Fade animation for the custom toast; this activity is its listener, and onAnimationEnd hides
	 * the toast layout again.
	 */
	private Animation animFadein;

	/**
	 * Footer status icons for the TMD device and the server connection, updated by both broadcast
	 * receivers.
	 */
	private ImageView imgTMDStatus, imgServerStatus;

	/**
	 * Last full record set, keyed "ShowRecords" and "HideRecords"; the list shows the show records
	 * first and then the hide records.
	 */
	private HashMap<String, List<CheckItemInfo>> hashMapRecordSet;

	/**
	 * Receives the TMD tag response, battery state and RFID confirmed or missed broadcasts;
	 * unregistered and cleared in onDestroy.
	 */
	private BroadcastReceiver tmdCommunicationReceiver;

	/**
	 * Set by onActivityResultCustom so that the next onResume skips its screen rebuild once and
	 * clears the flag.
	 */
	private boolean iSonActivityResultCustom;

	/**
	 * Tag ID and tag type of the last capture, saved so refreshRecordSetOnRFIDTagReceived and
	 * checkTheScannedRFID can reuse them after checkForCaptureDataFromAny returns.
	 */
	private String receivedRFIDtag;
	private int receivedRFIDtype;

	/**
	 * Static flag that the pick list's checkpoint was confirmed by a scan; set from the
	 * CONFIRM_RFID status, the RFID confirmed broadcast or a matching scan, and reset in onCreate
	 * and in onDestroy of the current pick list instance.
	 */
	public static boolean isPickListConfirmedWithScannedCard = false;

	/**
	 * Receives notification, network, TMD status, probe state and barcode checkpoint broadcasts;
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver statusBarReceiver;

	public PicklistActivity() {
	}

	/**
	 * Compared case-insensitively with the "TAG_METHOD" extra of a scan result to tell an NFC read
	 * from a TMD read.
	 */
	private final String stringTMD = "TMD";
	private final String stringNFC = "NFC";
	/**
	 * Fully qualified class name compared with the top activity of the running task, so screen
	 * actions happen only while this activity is in front; it must match the class name exactly,
	 * apart from case.
	 */
	private final String activityPath = "com.garsatec.surecheck.PicklistActivity";

	/**
	 * Lets the next tag check run even when this activity is not yet on top, because the scan
	 * result arrives while the scan screen may still be in front; each check method clears it
	 * before processing.
	 */
	private boolean isComeFromScanCheckpointIDActivity;

	/**
	 * Unit suffixes with the degree sign, set on NFC readings according to Global.isFahrenheit.
	 */
	private static final String FAHRENHEIT = "\u00B0F";
	private static final String CELSIUS = "\u00B0C";



	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onUserInteraction() {
		// On each user interaction the auto logout timer is stopped and started again, so the
		// timeout counts from the latest touch or key.
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this global is null the app state was not set up in this process, so
		// LoadingActivity is relaunched and this screen finishes; the receivers stay unregistered
		// and their null fields are checked in onDestroy.
		if (Global.isAppKillByOS == null) {
			Intent reLaunchMain = new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		} else {
			// Clears per-instance flags and the shared new-intent flag so a fresh screen starts
			// with no pending tag or scan state.
			isShowingRFIDMachedItems = false;
			isComeFromScanCheckpointIDActivity = false;
			iSonActivityResultCustom = false;
			ChecklistItemActivity.isOnNewIntent = false;
			// setSmartBackMenu runs only while Global.observationActivity is this instance.
			Global.observationActivity = this;
		
			Global.globleActivityContext = this;
			
			// Kept for the NPA menu, since opening a matched item later replaces the global
			// instance ID.
			chkiteminstanceid_temp = Global.checkItemInstanceID;

			// Save Values passed from the ChecklistItem
			intentPassedValue = getIntent();

			// Enter animation; onPause sets the matching exit animation.
			overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);

			// Set current view object.
			setContentView(R.layout.activity_picklist);

			// Global.picklistContext is passed to the list adapters and is the activity finished
			// after a matched item is opened; onDestroy compares against it before resetting the
			// confirmed flag.
			Global.picklistContext = PicklistActivity.this;
			isPickListConfirmedWithScannedCard = false;
			isAlredyClicked = false;

			// Both calls must follow setContentView because initStatusBar looks up views, and the
			// receivers update those views.
			initStatusBar();
			initTMDBroadcastReceiver();
		}
	}

	/**
	 * Create Menu From Menu XML Resource to build menu on Action Bar.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The NPA menu is used when the "isNPA" extra is "1", or when the user is a PDA admin and
		// the instance is off the floor (checkIsOffTheFloor returns 1); otherwise the normal pick
		// list menu is used. A missing extra turns into the string "null" and so takes the normal
		// path.
		boolean ISAVL = false;
		String flag = "" + intentPassedValue.getSerializableExtra("isNPA");

		final int allowOffTheFloor = CheckItemInstancesTable
				.checkIsOffTheFloor(Global.checkItemInstanceID);

		PAREnumerations.log("v", "NPA Flag", "" + flag);

		if ("1".equals(flag)) {
			getMenuInflater().inflate(R.menu.picklist_no_product_available_menu, menu);
			// The inflated menu is kept in the field because the receivers, setSmartBackMenu and
			// checkForCaptureDataFromAny change its checkpoint icon later.
			this.menu = menu;
			ISAVL = super.onCreateOptionsMenu(menu);
		} else {
			if (Global.isPDAadmin == 1 && allowOffTheFloor == 1) {
				getMenuInflater().inflate(R.menu.picklist_no_product_available_menu, menu);
				this.menu = menu;
				ISAVL = super.onCreateOptionsMenu(menu);
			} else {
				getMenuInflater().inflate(R.menu.activity_picklist_menu, menu);
				this.menu = menu;
				ISAVL = super.onCreateOptionsMenu(menu);
			}
		}
		
		return ISAVL;
	}

	/**
	 * Static values(type or title) in the ActionBar are drawn quickly but if
	 * any image of icon like SmartBack or RFID Tag is not drawn quickly that's
	 * why we need to check that before draw image or icon on menu item on tool
	 * bar of a ActionBar.
	 */
	private void setSmartBackMenu() {
		// Waits 100 ms on a background thread and then sets the menu items on the thread that owns
		// the handler; if the menu is still null it calls itself again, so it keeps retrying every
		// 100 ms until onCreateOptionsMenu has stored the menu.
		if (Global.observationActivity == PicklistActivity.this) {
			// Created on the calling thread, the main thread when called from onResume, so the
			// posted runnable changes menu items on the UI thread.
			final Handler handler = new Handler();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						PAREnumerations.log("d", "InterruptedException", ""
								+ e);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (menu != null) {
								MenuItem itemDown = menu
										.findItem(R.id.menu_SmartBack);
								// The menu_SmartBack item is shown only when Global.isSmartBack is
								// set.
								if (Global.isSmartBack) {
									itemDown.setVisible(true);
								} else {
									itemDown.setVisible(false);
								}
								itemDown = menu.findItem(R.id.menu_Checkpoint);
								// The checkpoint item's visibility comes from a table query using
								// the instance ID and the "RFIDStatus" extra.
								if (CheckItemInstancesTable.isHaveToShowCheckPointMenuInPickList(Global.checkItemInstanceID,""+ intentPassedValue.getSerializableExtra("RFIDStatus"))) {
									itemDown.setVisible(true);
									// CONFIRM_RFID also marks the pick list as confirmed;
									// MISSED_RFID and EMPTY_RFID only change the icon, and any
									// other status keeps the icon from the menu resource.
									if ((intentPassedValue.getSerializableExtra("RFIDStatus").toString().equalsIgnoreCase("CONFIRM_RFID"))) {
										isPickListConfirmedWithScannedCard = true;
										itemDown.setIcon(R.drawable.rfid_ok_actionbar_icon);
									} else if ((intentPassedValue.getSerializableExtra("RFIDStatus").toString().equalsIgnoreCase("MISSED_RFID"))) {
										itemDown.setIcon(R.drawable.rfid_missed_actionbar_icon);
									} else if ((intentPassedValue.getSerializableExtra("RFIDStatus").toString().equalsIgnoreCase("EMPTY_RFID"))) {
										itemDown.setIcon(R.drawable.rfid_empty_actionbar_icon);
									}
									// Records visibility so the camera or R1 key only starts a
									// checkpoint scan while the item is shown.
									ismenuCheckpointShow = true;
								} else {
									itemDown.setVisible(false);
									ismenuCheckpointShow = false;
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
	 * Function to register tmd broadcast receiver.
	 */
	public void initTMDBroadcastReceiver() {
		// Registers the TMD receiver for four actions: the tag response, battery state, and RFID
		// confirmed or missed.
		IntentFilter responseReceiver;
		responseReceiver = new IntentFilter();
		responseReceiver.addAction("PAR_ACTION_RESPONSE_RECEIVED_BY_TMD");
		responseReceiver.addAction("PAR_ACTION_RFID_CONFIRMED");
		responseReceiver.addAction("PAR_ACTION_RFID_MISSED");
		responseReceiver.addAction("PAR_ACTION_SET_PARTMD_BATTERY_STATE");
		tmdCommunicationReceiver = new TMDBroadcastReceiver();
		// tmdCommunicationReceiver is the broadcast receiver.
		PAREnumerations.registerAppReceiver(this, tmdCommunicationReceiver, responseReceiver);

	}

	/**
	 * This class used to communicate with tmd to get multiple action on their event.
	 */
	public class TMDBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Dispatches on the action; each unknown action is ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if ("PAR_ACTION_RESPONSE_RECEIVED_BY_TMD"
					.equals(action)) {
				PAREnumerations.log("v", "INSIDE::",
						"PAR_ACTION_RESPONSE_RECEIVED_BY_TMD");
				// Extras are joined with "" so a missing extra becomes the string "null" instead
				// of a null reference.
				String response = ""
						+ intent.getSerializableExtra("tmd_response_string");
				String currentTempResponse = ""+ intent.getSerializableExtra("tmd_current_temperature_response_string");
				String currentTempUnit = "" + intent.getSerializableExtra("tmd_current_temperature_unit_string");
				// Setting isOnNewIntent makes the next processForCheckPointScan call only clear
				// the flag, and stops onResume from opening the scan screen for this tag.
				ChecklistItemActivity.isOnNewIntent = true;
				checkTheTMDScannedRFID(response,currentTempResponse,currentTempUnit);
			} else if ("PAR_ACTION_SET_PARTMD_BATTERY_STATE"
					.equals(action)) {
				PAREnumerations.log("v", "INSIDE::", "PAR_ACTION_SET_PARTMD_BATTERY_STATE");
				// Shows the battery icon whose drawable ID is stored in Global.tmdBatteryState.
				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);

			} else if (action.equals("PAR_ACTION_RFID_CONFIRMED")) {
				// Confirmed and missed broadcasts update the shared flag and the checkpoint icon
				// held in the menu field.
				isPickListConfirmedWithScannedCard = true;
				menu.findItem(R.id.menu_Checkpoint).setIcon(R.drawable.rfid_ok_actionbar_icon);
			} else if (action.equals("PAR_ACTION_RFID_MISSED")) {
				isPickListConfirmedWithScannedCard = false;
				menu.findItem(R.id.menu_Checkpoint).setIcon(R.drawable.rfid_missed_actionbar_icon);
			}
		}
	}

	/**
	 * Handles a TMD tag read only while this activity is on top or right after a scan result; the
	 * response strings are parsed into a TMDResponse and passed on with tag type 1.
	 */
	public void checkTheTMDScannedRFID(String response,String currentTempResponse,String currentTempUnit) {
		PAREnumerations.log("v", "INSIDE::6", activityPath);
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Reads the top activity of the most recent running task to compare with activityPath.
		ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;

		if (activityPath.equalsIgnoreCase(componentInfo.getClassName())
				|| isComeFromScanCheckpointIDActivity) {
			// Clears the one-shot flag before processing so a later broadcast again needs this
			// screen on top.
			isComeFromScanCheckpointIDActivity = false;
			TMDResponse tmdObject = TMDResponseParser.parseTMDResponse(response,currentTempResponse,currentTempUnit);
			RFIDTagActivity.isDoNothingHere = false;
			checkForCaptureDataFromAny(tmdObject, 1);
		}
	}

	/**
	 * Builds a TMDResponse from an NFC or barcode read and passes it on with the caller's tag
	 * type; barcode reads pass an empty temperature.
	 */
	public void checkTheNFCandBarcodeScannedRFID(String NFC_Temprature,String tagUID,int tag_Type) {
		PAREnumerations.log("v", "INSIDE::6", activityPath);
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;

		if (activityPath.equalsIgnoreCase(componentInfo.getClassName())
				|| isComeFromScanCheckpointIDActivity) {
			RFIDTagActivity.isDoNothingHere = false;
			isComeFromScanCheckpointIDActivity = false;
			TMDResponse tmdObject = new TMDResponse();
			tmdObject.setTagID(tagUID);
			// Pattern with one fixed decimal and US symbols, so "4.26" becomes "4.3" and "12"
			// becomes "12.0" whatever the device locale; an empty temperature skips formatting and
			// stays empty.
			DecimalFormat dec = new DecimalFormat("########0.0");
			dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
			if (!NFC_Temprature.isEmpty()) {
				NFC_Temprature = dec.format(Float.parseFloat(NFC_Temprature));
			}

			// The NFC reading is taken as Celsius and converted through celsiusToFahrenheit when
			// the app shows Fahrenheit; the unit suffix is set to match.
			if (Global.isFahrenheit) {
				tmdObject.setTemperature(PAREnumerations
						.celsiusToFahrenheit(NFC_Temprature));
				tmdObject.setTempUnit(FAHRENHEIT);
			} else {
				tmdObject.setTemperature(NFC_Temprature);
				tmdObject.setTempUnit(CELSIUS);
			}

			// The sensor mode is "RFID" for both NFC and barcode reads.
			tmdObject.setTempSensorMode("RFID");

			checkForCaptureDataFromAny(tmdObject, tag_Type);
		}
	}

	/**
	 * This Method call for all tmd and nfc and bar code
	 * @param tmdObject
	 * @param tag_Type
	 */
	private void checkForCaptureDataFromAny(TMDResponse tmdObject, int tag_Type) {
		// If Picklist instance have check point and that is same as scanned than show ok on menu.
		boolean picklistJustConfirm = false;
		// First compares the checkpoint found by the tag with the checkpoint of the pick list
		// instance; on a match not confirmed before, it confirms the pick list, sets the icon and
		// notes picklistJustConfirm.
		CheckPointInfo checkPointOnTagBasis = CheckPointTable
				.getDetailsOfCheckPointWhereTag("" + tmdObject.getTagID(),tag_Type);
		CheckPointInfo checkPointOnCheckItem = CheckPointTable
				.getDetailsOfCheckPointWhereCheckItemID(Global.checkItemInstanceID);

		if (checkPointOnTagBasis != null && checkPointOnCheckItem != null) {
			if (!isPickListConfirmedWithScannedCard) {
				if (checkPointOnTagBasis.getCheckpointID() == checkPointOnCheckItem.getCheckpointID()) {
					isPickListConfirmedWithScannedCard = true;
					picklistJustConfirm = true;
					menu.findItem(R.id.menu_Checkpoint).setIcon(R.drawable.rfid_ok_actionbar_icon);
				}
			}
		}
		if (tmdObject != null) {

			// Looks up the items of this instance that match the tag; this local map is separate
			// from the hashMapRecordSet field, which keeps the full list.
			HashMap<String, List<CheckItemInfo>> hashMapRecordSet = CheckItemInstancesTable.getAllRecordsWhereChkItemInstanceIdandRFID(Global.checkItemInstanceID, "" + tmdObject.getTagID(), tag_Type);

			int TotalRecordsCount = hashMapRecordSet.get("ShowRecords").size();

			// Saved for the later list refresh and for the tag type extra sent to RFIDTagActivity.
			receivedRFIDtag = "" + tmdObject.getTagID();
			receivedRFIDtype = tag_Type;

			PAREnumerations.log("d", "TotalRecordsCount ", "axy TotalRecordsCount :: " + TotalRecordsCount);
			PAREnumerations.log("d", "picklistJustConfirm ", "axy picklistJustConfirm :: " + picklistJustConfirm);

			// No item matched: the tag goes to checkTheScannedRFID, unless it just confirmed the
			// checkpoint, in which case nothing more happens; for example a checkpoint tag that
			// matches no item only turns the icon to OK.
			if (TotalRecordsCount == 0) {
				if (!picklistJustConfirm) {
					checkTheScannedRFID(tmdObject);
				}
			} else if (TotalRecordsCount == 1) {
				// Exactly one item matched, so its observation screen opens directly.
				singlePickListItemMatchWithRFIDTag(hashMapRecordSet.get("ShowRecords").get(0),tmdObject);

			} else if (TotalRecordsCount > 1) {
				// Several items matched: the list is narrowed to them, and back later restores the
				// full list.
				isShowingRFIDMachedItems = true;
				refreshRecordSetOnRFIDTagReceived();

			}

		}
	}

	/**
	 * this method exist for single picklist check match witch tag id
	 *
	 * @param chkItemInfo
	 * @param tmdObject
	 */
	private void singlePickListItemMatchWithRFIDTag(CheckItemInfo chkItemInfo,TMDResponse tmdObject) {
		// Picks the target screen in a fixed order: off-the-floor first, then product lookup when
		// no product is set for the checklist instance, then the check item type codes "1", "2",
		// "8", "5", "3" and "7", with ObservationActivity for anything else. For example type "5"
		// with Global.disableWeightMeasurementUnitSelection set to 1 falls through to
		// ObservationActivity.
		Intent intent;

		boolean isHaveToSendTemprature = false;

		int productID = CheckListInstanceSetTable.getProductID(Global.checkListInstanceID);

		// Off-the-floor items open NoProductAvailableActivity from the checklist item context with
		// FLAG_ACTIVITY_CLEAR_TOP, and this list stays open afterwards.
		if (chkItemInfo.getIsOffTheFloor() == 1) {
			PAREnumerations.log("d","Inside OnClickListener type 1 (Simple type)"," Isproductlookup() == 1 && Global.isPDA_Admin == 1");
			intent = new Intent(Global.checklistItemContext,NoProductAvailableActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if ((chkItemInfo.getIsproductlookup() == 1) && productID == 0) {
			intent = new Intent(Global.checklistItemContext,ProductLookUpActivity.class);
		} else if ("1".equals(chkItemInfo.getCheckItemType().toString())) {
			intent = new Intent(Global.picklistContext,ObservationSimpleTypeActivity.class);
		} else if ("2".equals(chkItemInfo.getCheckItemType().toString())) {
			intent = new Intent(Global.picklistContext,ObservationChoiceTypeActivity.class);
		} else if ("8".equals(chkItemInfo.getCheckItemType().toString())) {
			intent = new Intent(Global.picklistContext,ObservationEntryTypeActivity.class);
		} else if ("5".equals(chkItemInfo.getCheckItemType().toString()) && Global.disableWeightMeasurementUnitSelection == 0) {
			intent = new Intent(Global.picklistContext,ObservationWeightTypeActivity.class);
		} else if ("3".equals(chkItemInfo.getCheckItemType().toString())) {
			// For type "3" a non-empty temperature is handed over through Global.tmdObject
			// together with the "hasTemperature" extra.
			if (tmdObject.getTemperature().length() > 0) {
				isHaveToSendTemprature = true;
			}
			intent = new Intent(PicklistActivity.this,ObservationActivity.class);
		} else if ("7".equals(chkItemInfo.getCheckItemType().toString())) {
			// Type "7" opens another pick list screen and clears Global.checkCall.
			intent = new Intent(Global.picklistContext,PicklistActivity.class);
			Global.checkCall = false;
		} else {
			intent = new Intent(Global.picklistContext, ObservationActivity.class);
		}
		// A confirmed checkpoint marks the next observation as identified through the shared
		// fragment flag; it is not reset here.
		if (isPickListConfirmedWithScannedCard) {
			ObservationActivityObservationTabFragment.flagForIsIdentified = 1;
		}
		if (isHaveToSendTemprature) {
			intent.putExtra("hasTemperature", 1);
			Global.tmdObject = tmdObject;
		}

		String titleString = "" + chkItemInfo.getCheckItemTitle();

		// With a product chosen for the checklist instance the title gets the product code name in
		// parentheses, such as "Title (Code)", and the product ID goes along as "productCodeID".
		if (productID != 0) {
			titleString = chkItemInfo.getCheckItemTitle()+ " ("+ ProductLookUpTable.getProductCodeName(productID)+ ")";
			intent.putExtra("productCodeID", "" + productID);
		}

		// Extra keys, including the "titel" spelling, must match the keys the target screens read;
		// every value is sent as a string.
		intent.putExtra("titel", titleString);
		intent.putExtra("isItComeFromPickList", "1");
		intent.putExtra("isNPA", "" + chkItemInfo.getIsNPA());
		intent.putExtra("type", "" + chkItemInfo.getCheckItemType());
		intent.putExtra("msg", "" + chkItemInfo.getCheckItemDescription());
		intent.putExtra("policyID", "" + chkItemInfo.getCheckItemPolicyID());
		intent.putExtra("sensorID", "" + chkItemInfo.getSensorID());
		intent.putExtra("RFIDStatus","" + chkItemInfo.getCheckItemInstanceRFIDStatus());
		intent.putExtra("measurementUnitID", "" + chkItemInfo.getCheckItemInstanceMeasurementUnitId());
		intent.putExtra("pickListItemID", ""+ chkItemInfo.getCheckItemInstancePicklistInstanceId());
		intent.putExtra("observedValue", ""+ chkItemInfo.getCheckItemInstanceObservalue());
		intent.putExtra("entryObservedValue", ""+ chkItemInfo.getCheckItemEntryObservedValue());
		intent.putExtra("entryCheckType", ""+ chkItemInfo.getCheckItemEntryCheckType());
		intent.putExtra("maxEntryCheckLength", ""+ chkItemInfo.getCheckItemMaxEntryCheckLength());
		intent.putExtra("minEntryCheckLength", ""+ chkItemInfo.getCheckItemMinEntryCheckLength());
		intent.putExtra("applicationIdentifier", ""+ chkItemInfo.getCheckItemEntryApplicationIdentifier());

		// The globals now point at the chosen item, so the target screen works on it; the NPA menu
		// later restores the pick list's own instance ID from chkiteminstanceid_temp.
		Global.checkItemID = chkItemInfo.getCheckItemID();
		Global.checkItemInstanceID = chkItemInfo.getCheckItemInstanceId();


		startActivity(intent);

		// Off-the-floor items keep the pick list open; otherwise the pick list held in
		// Global.picklistContext is finished.
		if (chkItemInfo.getIsOffTheFloor() == 1) {
		} else {
			Global.picklistContext.finish();
		}
	}
	/**
	 * when RFID Confirmed then list of picklist item can show
	 */
	public void refreshRecordSetOnRFIDTagReceived() {
		// Re-queries the items matching the saved tag ID and type and shows the matching records
		// followed by the hidden ones.
		List<CheckItemInfo> allShowRecords = new ArrayList<CheckItemInfo>();
		allShowRecords.clear();
		HashMap<String, List<CheckItemInfo>> hashMapRecordSet = CheckItemInstancesTable.getAllRecordsWhereChkItemInstanceIdandRFID(Global.checkItemInstanceID, receivedRFIDtag, receivedRFIDtype);
		PAREnumerations.log("e", "if(ShowHideItems)", "refreshRecordSetOnRFIDTagReceived");
		allShowRecords.addAll(hashMapRecordSet.get("ShowRecords"));
		allShowRecords.addAll(hashMapRecordSet.get("HideRecords"));
		PicklistAdapter adapter = new PicklistAdapter(Global.picklistContext,allShowRecords);
		listPicklistChecks.setAdapter(adapter);

	}

	/**
	 * The camera and R1 keys start a checkpoint scan on key up when the checkpoint item is
	 * visible; both key down and key up return true, so these keys never reach the default
	 * handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ISVALFORCHECK = false;
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_BUTTON_R1:
			if (action == KeyEvent.ACTION_UP) {
				if (ismenuCheckpointShow) {
					ChecklistItemActivity.isOnNewIntent = false;
					RFIDTagActivity.isDoNothingHere = false;
					processForCheckPointScan();
				}
			}
			ISVALFORCHECK = true;
			break;

		default:
			ISVALFORCHECK = super.dispatchKeyEvent(event);
		}
		return ISVALFORCHECK;
	}

	/**
	 * CHECK THE SCANNED RFID TAG VALIDATION
	 *
	 * @param tmdObject
	 */
	public void checkTheScannedRFID(TMDResponse tmdObject) {
		// If NFC_Tag is Unknown than will go for assinged rfid tag with
		// checkpoint
		PAREnumerations.log("v", "INSIDE::6", activityPath);
		CheckPointInfo checkPointOnTagBasis;
		CheckPointInfo checkPointOnCheckItem;
		// A checkpoint ID of 0 means none is assigned to this check item instance.
		int chkPtId = CheckItemInstancesTable.isCheckpointAssigned(Global.checkItemInstanceID);
		// An unknown tag on an instance without a checkpoint opens RFIDTagActivity with an admin
		// or non-admin screen type, depending on Global.isPDAadmin.
		if ((tmdObject != null) && (chkPtId == 0)&& (Global.isPDAadmin == 1)) {
			PAREnumerations.log("v", "CHECK_ITEM_DETAILS","Check not having checkpoint assigned.");
			Intent intent = new Intent(this, RFIDTagActivity.class);
			intent.putExtra("TAG_TYPE", receivedRFIDtype);
			intent.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_NOT_ASSIGNED_ADMIN");
			startActivity(intent);
		} else if (tmdObject != null && chkPtId == 0 && Global.isPDAadmin == 0) {
			PAREnumerations.log("v", "CHECK_ITEM_DETAILS","Check not having checkpoint assigned.");
			Intent intent = new Intent(this, RFIDTagActivity.class);
			intent.putExtra("TAG_TYPE", receivedRFIDtype);
			intent.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_NOT_ASSIGNED_NON_ADMIN");
			startActivity(intent);
		} else if (tmdObject != null && Global.isPDAadmin == 0) {
			Intent intent = new Intent(this, RFIDTagActivity.class);
			intent.putExtra("TAG_TYPE", receivedRFIDtype);
			intent.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_ASSIGNED");
			startActivity(intent);
		} else if (tmdObject != null) {
			PAREnumerations.log("v", "CHKID", "" + Global.checkItemID);
			PAREnumerations.log("v", "checkItemInstanceID", ""+ Global.checkItemInstanceID);

			checkPointOnTagBasis = CheckPointTable.getDetailsOfCheckPointWhereTag("" + tmdObject.getTagID(), receivedRFIDtype);

			checkPointOnCheckItem = CheckPointTable.getDetailsOfCheckPointWhereCheckItemID(Global.checkItemInstanceID);

			// The tag is not known yet but the instance has a checkpoint, so the admin is offered
			// to assign the tag to it; the checkpoint ID, name and tag are passed as string
			// extras.
			if (checkPointOnTagBasis == null && checkPointOnCheckItem != null) {
				// Rfid tag not used for any other checkpoint,but we have a
				// checkpoint for this checkitem(instance) so allow the admin to
				// assign rfid to Existing checkpoint
				Intent intent = new Intent(this, RFIDTagActivity.class);
				intent.putExtra("TAG_TYPE", receivedRFIDtype);
				intent.putExtra("SCREEN_TYPE", "ASSIGN_RFID_TAG");
				intent.putExtra("CHECKPOINT_ID",""+ checkPointOnCheckItem.getCheckpointID());
				intent.putExtra("CHECKPOINT_NAME",""+ checkPointOnCheckItem.getChkPointName());
				intent.putExtra("TAG",""+ tmdObject.getTagID());
				startActivity(intent);

				PAREnumerations.log("v", "CheckPointID_2 :: ",""+ checkPointOnCheckItem.getCheckpointID());
				PAREnumerations.log("v", "CheckPointName_2 :: ",""+ checkPointOnCheckItem.getChkPointName());
				PAREnumerations.log("v", "Tag_2 :: ",""+ checkPointOnCheckItem.getTag());

			} else if (checkPointOnTagBasis != null
					&& checkPointOnCheckItem != null) {
				// Rfid tag Found,its already assigned to a checkpoint , so now
				// need to check that checkpoint is same as checkpoint Id of
				// checkitem instance

				if (checkPointOnTagBasis.getCheckpointID() == checkPointOnCheckItem
						.getCheckpointID()) {
					// It's matching with checkpoint of check item instance.->
					// show the list with the RFID confirmed status.
					PAREnumerations.log("v", "INSIDE::",
							"PAR_ACTION_RFID_CONFIRMED");
					// Same checkpoint: reloads the list with the CONFIRM_RFID status and flag 1
					// instead of the launching status and flag 0 used by refreshPickListItem.
					List<CheckItemInfo> allCheckItems = new ArrayList<CheckItemInfo>();
					hashMapRecordSet = CheckItemInstancesTable
							.getAllRecordsWhereChkItemInstanceId(
									Global.checkItemInstanceID,
									"CONFIRM_RFID", 1);
					allCheckItems.addAll(hashMapRecordSet.get("ShowRecords"));
					allCheckItems.addAll(hashMapRecordSet.get("HideRecords"));

					PicklistAdapter adapter = new PicklistAdapter(
							Global.picklistContext, allCheckItems);

					listPicklistChecks.setAdapter(adapter);
				} else {
					// Mismatch... show a alert telling u matching before with
					// checkpointid -
					// ChekpointtID_1 and now your scanning checkpointId is
					// -ChekpointtID_2
					Intent intent = new Intent(this, RFIDTagActivity.class);
					intent.putExtra("TAG_TYPE", receivedRFIDtype);
					// The tag belongs to another checkpoint, so the mismatch screen gets the
					// scanned checkpoint and the expected one.
					intent.putExtra("SCREEN_TYPE", "CHECKPOINT_MISMATCH");
					intent.putExtra("SCANED_CHECKPOINT_NAME",""+ checkPointOnTagBasis.getChkPointName());
					intent.putExtra("SCANED_CHECKPOINT_ID","" + checkPointOnTagBasis.getCheckpointID());
					intent.putExtra("CHECKITEM_INSTANCE_ID",""+ Global.checkItemID);
					PAREnumerations.log("v", "Piclist_CHKID::",""+ Global.checkItemID);
					intent.putExtra("DEST_CHECKPOINT_ID",""+ checkPointOnCheckItem.getCheckpointID());
					startActivity(intent);
				}

				PAREnumerations.log("v", "CheckPointID_1 :: ",
						"" + checkPointOnTagBasis.getCheckpointID());
				PAREnumerations.log("v", "CheckPointName_1 :: ",
						"" + checkPointOnTagBasis.getChkPointName());
				PAREnumerations.log("v", "Tag_1 :: ",
						"" + checkPointOnTagBasis.getTag());

				PAREnumerations.log("v", "CheckPointID_2 :: ",
						"" + checkPointOnCheckItem.getCheckpointID());
				PAREnumerations.log("v", "CheckPointName_2 :: ",
						"" + checkPointOnCheckItem.getChkPointName());
				PAREnumerations.log("v", "Tag_2 :: ",
						"" + checkPointOnCheckItem.getTag());
			}
		}
	}

	/**
	 * Handle the menu closing options
	 *
	 * @param item
	 *            Menu options object with respective ID.
	 * @return Attached item with respective ID.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for each handled item and defers other IDs to the superclass.
		boolean isItOnOptionsItemSelected = true;
		Intent intent;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressedAction();
			break;

		case R.id.menu_npa:
			// Restores the pick list's own instance ID before the NPA observation is built,
			// because a matched item may have replaced the global.
			Global.checkItemInstanceID = chkiteminstanceid_temp;

			// Stores the NPA observation in Global.recordedObservation before
			// NoProductAvailableActivity starts, and the launching extras are forwarded to it as
			// strings.
			recordObservation("");

			intent = new Intent(this, NoProductAvailableActivity.class);
			intent.putExtra("flagForIsIdentified",""+ ObservationActivityObservationTabFragment.flagForIsIdentified);
			intent.putExtra("isItComeFromPickList",""+ intentPassedValue.getSerializableExtra("isItComeFromPickList"));
			intent.putExtra("isNPA", ""+ intentPassedValue.getSerializableExtra("isNPA"));
			intent.putExtra("type", ""+ intentPassedValue.getSerializableExtra("type"));
			intent.putExtra("msg", ""+ intentPassedValue.getSerializableExtra("msg"));
			intent.putExtra("policyID", ""+ intentPassedValue.getSerializableExtra("policyID"));
			intent.putExtra("RFIDStatus", ""+ intentPassedValue.getSerializableExtra("RFIDStatus"));
			intent.putExtra("measurementUnitID",""+ intentPassedValue.getSerializableExtra("measurementUnitID"));
			intent.putExtra("pickListItemID", ""+ intentPassedValue.getSerializableExtra("pickListItemID"));
			intent.putExtra("observedValue", ""+ intentPassedValue.getSerializableExtra("observedValue"));
			intent.putExtra("entryObservedValue",""+ intentPassedValue.getSerializableExtra("entryObservedValue"));
			intent.putExtra("entryCheckType", ""+ intentPassedValue.getSerializableExtra("entryCheckType"));
			intent.putExtra("maxEntryCheckLength",""+ intentPassedValue.getSerializableExtra("maxEntryCheckLength"));
			intent.putExtra("minEntryCheckLength",""+ intentPassedValue.getSerializableExtra("minEntryCheckLength"));
			intent.putExtra("applicationIdentifier",""+ intentPassedValue.getSerializableExtra("applicationIdentifier"));
			startActivity(intent);
			break;

		case R.id.menu_SmartBack:
			// The SmartBack screen opens with the new-intent flag cleared.
			ChecklistItemActivity.isOnNewIntent = false;
			intent = new Intent(this, StandAloneSmartBackActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_Checkpoint:
			// Clearing isDoNothingHere lets processForCheckPointScan open the scan screen when
			// either barcode or RFID scanning is visible.
			RFIDTagActivity.isDoNothingHere = false;
			processForCheckPointScan();
			break;
		default:
			isItOnOptionsItemSelected = super.onOptionsItemSelected(item);
			break;
		}
		return isItOnOptionsItemSelected;
	}

	@Override
	public void onBackPressed() {
		onBackPressedAction();
	}

	/**
	 * With a narrowed list shown, back either reopens the checkpoint scan, when both barcode and
	 * RFID scanning are available and no tag is pending, or restores the full list; otherwise it
	 * finishes the activity.
	 */
	private void onBackPressedAction() {

		if (isShowingRFIDMachedItems) {
			String CheckpointId = "";
			RFIDTagActivity.isDoNothingHere = false;
			CheckPointInfo checkPointInfo = CheckPointTable.getDetailsOfCheckPointWhereCheckItemID(Global.checkItemInstanceID);
			boolean barcode_Visibility_pick_items, rfid_Visibility_pick_items;
			if (checkPointInfo != null){
				CheckpointId = "" + checkPointInfo.getCheckpointID();
			}
			// Barcode scanning counts as available when the instance's checkpoint has tag type 2,
			// or else when the pick items have a checkpoint of tag type 2.
			if (!CheckpointId.isEmpty()
					&& CheckPointTable.isTagType(CheckpointId, 2)) {
				barcode_Visibility_pick_items = true;
			} else {
				barcode_Visibility_pick_items = CheckItemInstancesTable
						.checkPointVisibilityByTagTypeForPickItems(
								Global.checkItemInstanceID, 2);
			}

			if (!CheckpointId.isEmpty()
					&& CheckPointTable.isTagType(CheckpointId, 1)) {
				rfid_Visibility_pick_items = true;
			} else {
				rfid_Visibility_pick_items = CheckItemInstancesTable
						.checkPointVisibilityByTagTypeForPickItems(
								Global.checkItemInstanceID, 1);
			}


			// RFID scanning is not available without a connected TMD and without NFC on the
			// device.
			if(!Global.isTMDConnected && !PARDuplications.checkIsNFCHas()){
				rfid_Visibility_pick_items = false;
			}


			if (barcode_Visibility_pick_items && rfid_Visibility_pick_items
					&& !ChecklistItemActivity.isOnNewIntent) {
				isShowingRFIDMachedItems = false;
				ChecklistItemActivity.isOnNewIntent = false;
				processForCheckPointScan();

			} else {
				refreshPickListItem();
				isShowingRFIDMachedItems = false;
			}
		} else {
			finish();
		}
	}

	/**
	 * A pending tag (isOnNewIntent) only clears the flag; otherwise it works out which scan kinds
	 * to offer and opens ScanCheckpointIDActivity.
	 */
	private void processForCheckPointScan() {
		PAREnumerations.log("d", "", "processForCheckPointScan");
		if (ChecklistItemActivity.isOnNewIntent) {
			PAREnumerations.log("d", "", "isOnNewIntent true");
			ChecklistItemActivity.isOnNewIntent = false;
		} else {
			Intent intent = new Intent(this, ScanCheckpointIDActivity.class);
			CheckPointInfo checkPointInfo;
			String CheckpointId = "";
			boolean barcode_Visibility_pick_items, rfid_Visibility_pick_items,barcodeVisibilityPickLst, rfidVisibilityPickLst;
			checkPointInfo = CheckPointTable.getDetailsOfCheckPointWhereCheckItemID(Global.checkItemInstanceID);
			CheckPointInfo checkPointOnPickList = CheckPointTable.getDetailsOfCheckPointWhereCheckItemID(Global.checkItemInstanceID);
			// Visibility of barcode (type 2) and RFID (type 1) for the pick list's own checkpoint;
			// false when it has none.
			barcodeVisibilityPickLst = checkPointOnPickList != null
					&& CheckPointTable.checkPointVisibilityOfSingleCheckByTagType(checkPointOnPickList.getCheckpointID(), 2);
			rfidVisibilityPickLst = checkPointOnPickList != null
					&& CheckPointTable.checkPointVisibilityOfSingleCheckByTagType(checkPointOnPickList.getCheckpointID(), 1);


			if (checkPointInfo != null){
				CheckpointId = "" + checkPointInfo.getCheckpointID();
			}
			if (!CheckpointId.isEmpty() && CheckPointTable.isTagType(CheckpointId, 2)) {
				barcode_Visibility_pick_items = true;
			} else {
				barcode_Visibility_pick_items = CheckItemInstancesTable.checkPointVisibilityByTagTypeForPickItems(Global.checkItemInstanceID, 2);
			}
			if (!CheckpointId.isEmpty() && CheckPointTable.isTagType(CheckpointId, 1)) {
				rfid_Visibility_pick_items = true;
			} else {
				rfid_Visibility_pick_items = CheckItemInstancesTable.checkPointVisibilityByTagTypeForPickItems(Global.checkItemInstanceID, 1);
			}

			// Either source can turn a scan kind on: the checkpoint's tag type, the pick items, or
			// the pick list checkpoint's visibility.
			if(!barcode_Visibility_pick_items && barcodeVisibilityPickLst)
				barcode_Visibility_pick_items = barcodeVisibilityPickLst;

			if(!rfid_Visibility_pick_items && rfidVisibilityPickLst)
				rfid_Visibility_pick_items = rfidVisibilityPickLst;

			// When nothing turned a kind on but the "RFIDStatus" extra is non-empty, both kinds
			// are offered.
			if (!barcode_Visibility_pick_items && !rfid_Visibility_pick_items&& !intentPassedValue.getSerializableExtra("RFIDStatus").toString().isEmpty()) {
				barcode_Visibility_pick_items = true;
				rfid_Visibility_pick_items = true;
			}

			// The scan screen reads the visibility as 1 or 0.
			intent.putExtra("BARCODE_VISIBLE",barcode_Visibility_pick_items ? 1 : 0);
			intent.putExtra("RFID_VISIBLE", rfid_Visibility_pick_items ? 1 : 0);

			// With isDoNothingHere set the screen opens only when both kinds are visible, and the
			// flag is cleared; without it either kind is enough. For example RFID visible, barcode
			// hidden and isDoNothingHere true opens nothing.
			if (rfid_Visibility_pick_items && barcode_Visibility_pick_items && RFIDTagActivity.isDoNothingHere) {
				RFIDTagActivity.isDoNothingHere = false;
				startActivity(intent);
			} else if ((rfid_Visibility_pick_items || barcode_Visibility_pick_items) && !RFIDTagActivity.isDoNothingHere) {
				startActivity(intent);
			}
		}

	}

	/**
	 * Record observation when NPA button Click While check was process
	 *
	 * @param observedValue
	 */
	public void recordObservation(String observedValue) {
		// Builds a no-product-available observation for the current instance and stores it in
		// Global.recordedObservation; nothing is saved to the table here.
		ObservationInfo observedRecord = new ObservationInfo();
		// Two-digit month-day-year with 12-hour time and an AM/PM marker in US symbols.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a",Locale.US);
		// XXX Type need to be change (for NPA)
		observedRecord.setObservationType(Integer.valueOf("" + intentPassedValue.getSerializableExtra("type")));
		observedRecord.setObservationValue(null);
		observedRecord.setObervationTime(dateFormat.format(new Date()));
		observedRecord.setChoiceItems("0"); /*
		 * Choice item set null
		 * in case of choice type
		 */
		observedRecord.setChkListInstanceID("" + Global.checkListInstanceID);
		observedRecord.setIdentified("false");
		observedRecord.setIsDeleted("false");
		observedRecord.setChkListID(Global.checkListID);
		observedRecord.setChkItemID(Global.checkItemID);
		observedRecord.setFollowUpTypeId(0);
		observedRecord.setObservationSourceId(1); /* Online =1 Offline =2 */
		observedRecord.setIsRecovery("No");
		// Whether this instance already has an observation comes from the observation table.
		observedRecord.setIsReobserved(ObservationTable.isRecordReobserved("" + Global.checkItemInstanceID));
		// Global.locationid must hold a number, else parseInt throws.
		observedRecord.setLocationID(Integer.parseInt(Global.locationid));
		observedRecord.setLogicalDevID("" + Global.configDevID);
		observedRecord.setMeasurementUnitID("0");
		observedRecord.setPickListItemID("" + intentPassedValue.getSerializableExtra("pickListItemID"));
		observedRecord.setNotes("");
		observedRecord.setProbID(0);
		observedRecord.setProductCodeID(0);
		observedRecord.setIsManualObserved(0);
		observedRecord.setUsedSensor(1); /*
		 * 0 .For keypad, 1 for auto
		 */
		observedRecord.setUserID(Global.userID);
		observedRecord.setChkItemInstanceID(Global.checkItemInstanceID);
		observedRecord.setIsUploaded("No");
		// A random UUID gives each observation its own local ID.
		observedRecord.setPrivobsid("" + UUID.randomUUID());
		observedRecord.setActionID("");
		observedRecord.setViolationConditionInstanceID(0);
		observedRecord.setActionID("");
		observedRecord.setNoProductAvailable(1);
		Global.recordedObservation = observedRecord;
	}

	/**
	 * Sets up the action bar, the footer texts and the pick list items.
	 */
	public void setTheUIElements() {
		// Any exception while building the screen is logged and ends the setup, so later steps
		// such as the list refresh are skipped.
		try {
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);

			// Title from the "titel" extra, with the pick list icon.
			actionBar.setTitle("" + intentPassedValue.getSerializableExtra("titel"));
			actionBar.setIcon(R.drawable.picklist_type_actionbar_icon);

			txtPicklistItemMsg = (TextView) findViewById(R.id.txtPicklistItemMsg);
			txtPicklistItemMsg.setText(Global.currentLanguageOBJ.getString("LB_CHOOSE_AN_ITEM"));
			txtUserName = (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation = (TextView) findViewById(R.id.txtLocation);
			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);
			listPicklistChecks = (ListView) findViewById(R.id.listPicklistChecks);

			// A CONFIRM_RFID launch status marks the pick list as confirmed before the list is
			// loaded.
			if ((intentPassedValue.getSerializableExtra("RFIDStatus").toString().equalsIgnoreCase("CONFIRM_RFID")))
				isPickListConfirmedWithScannedCard = true;

			refreshPickListItem();

		} catch (Exception e) {
			PAREnumerations.log("v", "Exception::", "" + e);
		}
	}

	private void refreshPickListItem() {
		List<CheckItemInfo> allCheckItems = new ArrayList<CheckItemInfo>();
		// Loads all items of the instance with the launching RFID status and flag 0, and keeps the
		// map in the field; show records come before hide records.
		hashMapRecordSet = CheckItemInstancesTable.getAllRecordsWhereChkItemInstanceId(Global.checkItemInstanceID,""
				+ intentPassedValue.getSerializableExtra("RFIDStatus"),0);
		allCheckItems.addAll(hashMapRecordSet.get("ShowRecords"));
		allCheckItems.addAll(hashMapRecordSet.get("HideRecords"));

		PicklistAdapter adapter = new PicklistAdapter(Global.picklistContext,allCheckItems);

		listPicklistChecks.setAdapter(adapter);
	}

	/**
	 * Initialized all objects used in Status bar
	 */
	public void initStatusBar() {
		// Initializing Toast Layout Variables
		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		// The toast views and fade animation used by showToast; this activity listens for the end
		// of the animation.
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.toast_animation);
		animFadein.setAnimationListener(this);

		// Get Tool Bar Objects
		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);

		// Starts the icons from the last known server and TMD states.
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);

		// With a TMD connected, a known battery state is shown at once; otherwise
		// PAR_ACTION_GET_PARTMD_BATTERY_STATE is broadcast, and the icon changes when a
		// PAR_ACTION_SET_PARTMD_BATTERY_STATE broadcast arrives.
		if (Global.isTMDConnected) {
			if (Global.tmdBatteryState != R.drawable.tmd_disconnected) {
				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
			} else {
				Intent intentTMDStatus = new Intent();
				intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
				sendBroadcast(intentTMDStatus);
			}
		}

		// Six actions go to the status bar receiver: notifications, network available or not, TMD
		// status, probe state and barcode checkpoint results.
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		statusReceiverFilter.addAction("PAR_BARCODE_AS_CHECK_POINT_ACTION");

		statusBarReceiver = new StatusBarReceiver();
		// statusBarReceiver is the broadcast receiver.
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}

	/**
	 * BroadcastReceiver used to communicate with service to get multiple action
	 * on different event.
	 */
	public class StatusBarReceiver extends BroadcastReceiver {
		/**
		 * Handles the barcode checkpoint result first in its own check, then the other actions in
		 * one else-if chain.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// A barcode checkpoint result is handled only when onResume of this screen set
			// ScanCheckpointIDActivity.CallingActivity, and is skipped while either imager scanner
			// screen is on top.
			if (action.equals("PAR_BARCODE_AS_CHECK_POINT_ACTION")&& ScanCheckpointIDActivity.CallingActivity.equalsIgnoreCase("PICKLIST_ITEM_ACTIVITY")) {
				ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
				String activityOntop = componentInfo.getClassName();

				if(!activityOntop.equalsIgnoreCase("com.garsatec.surecheck.sensorback.SmartBackImagerActivity")
						&& !activityOntop.equalsIgnoreCase("com.garsatec.surecheck.productlookup.ProductLookUpAtCheckImagerScannerActivity")){
					PAREnumerations.log("e", "BroadcastReceiver::","PAR_BARCODE_AS_CHECK_POINT_ACTION");
					// Request and result codes default to 0 when absent, which
					// onActivityResultCustom does not accept.
					int requestCode = intent.getIntExtra("REQUEST_CODE", 0);
					int resultCode = intent.getIntExtra("RESULT_CODE", 0);
					onActivityResultCustom(requestCode, resultCode, intent);			
				}
			}

			if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) {

				ActivityManager am = (ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;

				// The probe dialog is shown only while this screen is on top.
				if (activityPath.equalsIgnoreCase(componentInfo.getClassName()))
					SmartBackShowProbeDialog.showDialogNotification();

			} else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT"
					.equals(action)) {
				// The ID and checklist instance extras must be numeric strings, else parseInt
				// throws.
				int notificationID = Integer.parseInt(""
						+ intent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt(""
						+ intent.getSerializableExtra("checkListInsatnceID"));

				showCheckListAlert(notificationID, checkListInsatnceID);

			} else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE"
					.equals(action)
					|| "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE"
							.equals(action)) {
				// The icon extra is a drawable resource ID, used for both the server icon and the
				// toast.
				int iConID = Integer.parseInt(""
						+ intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage = ""
						+ intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");

				imgServerStatus.setBackgroundResource(iConID);

				showToast(iConID, networkConnectivityMessage);

			} else if ("PAR_ACTION_PARTMD_STATUS"
					.equals(action)) {
				// The TMD status symbol becomes the icon; the toast appears only when the show
				// flag is 1.
				int tmdState = Integer.parseInt(""
						+ intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = ""
						+ intent.getSerializableExtra("status_message");
				int tmdStateMessageFlag = Integer.parseInt(""
						+ intent.getSerializableExtra("status_message_show_flag"));

				imgTMDStatus.setBackgroundResource(tmdState);
				if (tmdStateMessageFlag == 1)
					showToast(tmdState, tmdStateMessage);
			}
		}
	}

	/**
	 * This method is used to show check list notification alert.
	 *
	 * @param notificationID
	 *            notification id
	 * @param checkListInstanceID
	 *            check list instance id
	 */
	public void showCheckListAlert(int notificationID, int checkListInstanceID) {
		// Alerts appear only while this screen is on top and are kept in dlgList so onDestroy can
		// dismiss them.
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
		if (activityPath.equalsIgnoreCase(componentInfo.getClassName())) {
			DialogAlertNotification dlg = new DialogAlertNotification(this,this, notificationID, checkListInstanceID);
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}

	/**
	 * On receiving intent for the callback from external barcode.
	 * @param requestCode
	 * @param resultCode
	 * @param intent reference to pick the data passes to be handled
	 */

	private void onActivityResultCustom(int requestCode, int resultCode, Intent intent) {
			
		// Unless isDoNothingHere is set, the next onResume skips its rebuild so the tag just
		// handled is not overwritten by a fresh list.
		if(!RFIDTagActivity.isDoNothingHere)
			iSonActivityResultCustom = true;
		
		PAREnumerations.log("I","onActivityResult","onActivityResult requestCode :: " + requestCode+ ", resultCode :: " + resultCode);
		
		// Only results with a TAG_TYPE extra, request code 102 and RESULT_OK are handled; the flag
		// lets the check methods run while the scan screen may still be on top.
		if (intent != null && intent.hasExtra("TAG_TYPE") && requestCode == 102 && resultCode == RESULT_OK) {
			isComeFromScanCheckpointIDActivity = true;
			
			// Tag type 5 opens TypeBarCodeCheckpointIDActivity, type 2 uses the barcode data as
			// the tag ID with no temperature, and type 1 goes the NFC or TMD way according to
			// TAG_METHOD.
			if(intent.getIntExtra("TAG_TYPE", -1) ==  5){
			Intent calling_intent = new Intent(PicklistActivity.this, TypeBarCodeCheckpointIDActivity.class);
			startActivity(calling_intent);
			}else if (intent.getIntExtra("TAG_TYPE", -1) == 2) {
				String data = ""+ intent.getSerializableExtra("TAG_DATA");
				PAREnumerations.log("I", "onActivityResult", "Recived Capture Data :: "+ data);
				ChecklistItemActivity.isOnNewIntent = false;
				checkTheNFCandBarcodeScannedRFID("", data, 2);
			} else if (intent.getIntExtra("TAG_TYPE", -1) == 1) {
				if (stringNFC.equalsIgnoreCase(""+ intent.getSerializableExtra("TAG_METHOD"))) {
					String NFC_Temprature = "";
					// The NFC temperature is optional; without it the reading carries an empty
					// temperature.
					if(intent.hasExtra("TAG_TEMP")){
						NFC_Temprature = ""+ intent.getSerializableExtra("TAG_TEMP");
					}
					String tagUID = "" + intent.getSerializableExtra("TAG_UID");
					checkTheNFCandBarcodeScannedRFID(NFC_Temprature, tagUID, 1);
				} else if (stringTMD.equalsIgnoreCase(""+ intent.getSerializableExtra("TAG_METHOD"))) {
					// A TMD read passes the raw response, current temperature and unit to the same
					// path as a TMD broadcast.
					String response = "" + intent.getSerializableExtra("TAG_TEMP_RESPONCE");

					String currentTempResponse = "" + intent.getSerializableExtra("TAG_TEMP");
     				String currentTempUnit = "" + intent.getSerializableExtra("TAG_TEMP_UNIT");
     				checkTheTMDScannedRFID(response,currentTempResponse,currentTempUnit);
				}
			}
		}
	
	}

	/**
	 * This method is called when the activity will interact with the user.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// The scanner input plugin is disabled when Global.isDatawedgeInstalled is set.
		if(Global.isDatawedgeInstalled)
			ProductLookUpAtCheckImagerScannerActivity.disableScannerInputPlugin();

		// Marks this screen as the receiver of barcode checkpoint results.
		ScanCheckpointIDActivity.CallingActivity = "PICKLIST_ITEM_ACTIVITY";

		// A scan still pending from RFIDTagActivity reopens the checkpoint scan when no tag is
		// waiting.
		if (RFIDTagActivity.isDoNothingHere && !ChecklistItemActivity.isOnNewIntent) {
			PAREnumerations.log("d", "","RFIDTagActivityisDoNothingHere and ChecklistItemActivity.isOnNewIntent");
			processForCheckPointScan();
		}

		// A rebuild right after a scan result is skipped once, keeping the narrowed list or
		// confirmation.
		if (iSonActivityResultCustom) {
			iSonActivityResultCustom = false;
		} else {
			PAREnumerations.log("d", "", "onResume");
			PAREnumerations.log("d", "","RFIDTagActivityisDoNothingHere and ChecklistItemActivity.isOnNewIntent");
			RFIDTagActivity.isDoNothingHere = false;

			// A pending return to login replaces this screen with LoginActivity.
			if (Global.gotoLogin) {
				Intent intent = new Intent(getApplicationContext(),LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
				finish();
			} else {
				Global.globleActivityContext = this;
				isAlredyClicked = false;

				// Rebuilds the screen and list on each ordinary resume, then sets the menu icons
				// once the menu exists.
				setTheUIElements();
				setSmartBackMenu(); // sets the SmartBack and checkpoint menu visibility
			}
		}

	}

	/**
	 * This method is called when the activity will go behind the dialog.
	 */
	@Override
	protected void onPause() {
		// Clears isDoNothingHere so a scan request does not carry over to another screen; the exit
		// animation matches the enter animation set in onCreate.
		RFIDTagActivity.isDoNothingHere = false;
		super.onPause();
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}

	/**
	 * This method is called when the activity will be remove from the screen.
	 */
	@Override
	protected void onDestroy() {
		// Resets the confirmed flag only when this instance is the current pick list; a newer pick
		// list opened for a type "7" item has already made itself Global.picklistContext and keeps
		// its flag.
		if (Global.picklistContext == this) {
			PicklistActivity.isPickListConfirmedWithScannedCard = false;
		}
		super.onDestroy();
		// Dismisses every alert opened by showCheckListAlert.
		PARDuplications.dissmissAllDialogs(dlgList);
		// Unregisters both receivers; an IllegalArgumentException from a receiver that is not
		// registered is caught and logged.
		try{
			if(statusBarReceiver!= null){
				unregisterReceiver(statusBarReceiver);
			}
			if(tmdCommunicationReceiver!=null){
				unregisterReceiver(tmdCommunicationReceiver);
				tmdCommunicationReceiver = null;
			}
		}catch(IllegalArgumentException illegalArgumentException){
			PAREnumerations.log("I",
					PicklistActivity.class.getName(),
					"IllegalArgumentException"
							+ illegalArgumentException);
		}

	}

	/**
	 * On click method for the bottom tool controls on action bar.
	 *
	 * @param v
	 *            View menu item object.
	 */
	public void onFooterItemClick(View v) {
		// Tapping a footer entry repeats its text in the custom toast with the matching icon.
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
			PAREnumerations.log("d", "",
					"The clause shouldn't take appropriate action");
		}
	}

	/**
	 * Initializes and calls the toast animation for the custom toast message.
	 *
	 * @param imgID
	 *            Image type to show in the toast.
	 * @param toastMSG
	 *            Message to show in the toast.
	 */
	public void showToast(int imgID, String toastMSG) {

		// The toast is shown only while this screen is on top, and the fade animation plays once.
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
		if (activityPath.equalsIgnoreCase(componentInfo.getClassName())) {
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	/**
	 * This method is called when animation will be finished.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the toast layout once its animation has played.
		customToastLayoutId.setVisibility(View.GONE);
	}

	/**
	 * This method is called when animation will be repeat.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * This method is called when animation will be started.
	 */
	@Override
	public void onAnimationStart(Animation animation) {

	}

}
