/*
 * Shows the observation choices for the current check item instance and lets the user confirm that
 * item's checkpoint by scanning a tag. onCreate reads the host activity's intent before
 * onCreateView uses the RFID status to pick the tag icon and load the choice list. The tag button
 * opens ScanCheckpointIDActivity, and its results return as broadcasts to the receiver registered
 * here. The receiver passes them through onActivityResultCustom to the TMD or NFC check method,
 * which either marks the item identified or opens RFIDTagActivity with a SCREEN_TYPE. State is
 * shared through static fields on ObservationChoiceTypeActivity, Global, RFIDTagActivity and
 * ScanCheckpointIDActivity, and onResume must run before a barcode broadcast for that broadcast to
 * be accepted.
 */
package com.garsatec.surecheck;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatec.surecheck.adapters.ObservationChoiceListAdapter;
import com.garsatec.surecheck.barcodecheckpoint.ScanCheckpointIDActivity;
import com.garsatec.surecheck.barcodecheckpoint.TypeBarCodeCheckpointIDActivity;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.CheckPointInfo;
import com.garsatec.surecheck.dbtables.CheckPointTable;
import com.garsatec.surecheck.dbtables.ViolationConditionInstancesInfo;
import com.garsatec.surecheck.dbtables.ViolationConditionInstancesTable;
import com.garsatec.surecheck.partmd.TMDResponse;
import com.garsatec.surecheck.partmd.TMDResponseParser;
import com.garsatec.surecheck.util.PAREnumerations;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * Fragment for the observation tab, and the click listener for its tag button.
 */
public class ObservationChoiceTypeActivityObsTabFragment extends Fragment
		implements View.OnClickListener {

	private ListView listChoiceItems;
	private TextView txtObservationMsg;
	private Intent intentPassedValue;
	/**
	 * Static, so every instance of this fragment shares it: set from the intent in onCreate and
	 * changed to CONFIRM_RFID or MISSED_RFID by the receiver and the check methods.
	 */
	private static String RFIDStatus;
	private ImageView imgRFIDTag;
	private Button btnRFIDTag;
	/**
	 * Set true just before a check method is called from a scan result, so that method's
	 * top-activity test passes; onCreate resets it to false.
	 */
	private boolean isComeFromScanCheckpointIDActivity = false;
	/**
	 * Compared case-insensitively with the TAG_METHOD extra to choose checkTheTMDScannedRFID.
	 */
	private final String stringTMD = "TMD";
	/**
	 * Compared case-insensitively with the TAG_METHOD extra to choose checkTheNFCScannedRFID.
	 */
	private final String stringNFC = "NFC";

	/**
	 * Degree sign plus unit letter, stored as the temperature unit when Global.isFahrenheit is
	 * set.
	 */
	private static final String FAHRENHEIT = "\u00B0F";
	private static final String CELSIUS = "\u00B0C";
	/**
	 * Compared with the class name of the top activity of the running task, to check that the
	 * observation screen is in front.
	 */
	private final String activityPath = "com.garsatec.surecheck.ObservationChoiceTypeActivity";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View observationTabview = inflater.inflate(
				R.layout.fragment_observation_choicetype_obstab, container,
				false);

		// Initializing views starts
		listChoiceItems = (ListView) observationTabview
				.findViewById(R.id.listChoiceItems);

		txtObservationMsg = (TextView) observationTabview
				.findViewById(R.id.txtCheckItemSummaryTitle);

		imgRFIDTag = (ImageView) observationTabview
				.findViewById(R.id.imgRFIDTag);

		btnRFIDTag = (Button) observationTabview.findViewById(R.id.btnRFIDTag);
		btnRFIDTag.setOnClickListener(this);
		// Initializing views ends

		ObservationChoiceTypeActivity.isIdentified = "false";
		ObservationChoiceTypeActivity.flagForIsIdentified = 0;

		// RFIDStatus was already set in onCreate, which runs before onCreateView; a status
		// matching none of these branches leaves the icon with its layout default.
		if (RFIDStatus.equals("NO_RFID")) {

			imgRFIDTag.setVisibility(View.GONE);
			// With no tag the icon is hidden and the button stops responding, so
			// processForCheckPointScan cannot be reached by a click.
			btnRFIDTag.setClickable(false);

		} else if (RFIDStatus.equals("ASGN_RFID")) {

			imgRFIDTag.setBackgroundResource(R.drawable.rfid_asgn);

		} else if (RFIDStatus.equals("EMPTY_RFID")) {

			imgRFIDTag.setBackgroundResource(R.drawable.rfid_empty);

		} else if (RFIDStatus.equals("MISSED_RFID")) {

			imgRFIDTag.setBackgroundResource(R.drawable.rfid_missed);

		} else if (RFIDStatus.equals("CONFIRM_RFID")) {

			// A confirmed status marks the item identified as soon as the tab is built, the same
			// state the receiver sets on PAR_ACTION_RFID_CONFIRMED.
			imgRFIDTag.setBackgroundResource(R.drawable.rfid_ok);
			ObservationChoiceTypeActivity.isIdentified = "true";
			ObservationChoiceTypeActivity.flagForIsIdentified = 1;

		}

		// observationTabBroadcastReceiver
		initObservationTabBroadcastReceiver();

		// String concatenation turns a missing msg extra into the text "null" instead of failing.
		txtObservationMsg.setText(""
				+ intentPassedValue.getSerializableExtra("msg"));

		// The lookup key is Global.checkItemInstanceID converted to a string.
		List<ViolationConditionInstancesInfo> allChoices = ViolationConditionInstancesTable
				.getViolationConditionInstancesWhere(""
						+ Global.checkItemInstanceID);

		// The adapter is built with Global.observationChoiceTypeContext, not with this fragment's
		// activity.
		ObservationChoiceListAdapter adapter = new ObservationChoiceListAdapter(
				Global.observationChoiceTypeContext, allChoices);
		listChoiceItems.setAdapter(adapter);

		return observationTabview;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isComeFromScanCheckpointIDActivity = false;
		// The intent is read before super.onCreate, and onCreateView depends on it for the msg
		// extra.
		intentPassedValue = getActivity().getIntent();

		// The RFIDStatus extra is read with toString, so the host intent must carry it.
		RFIDStatus = intentPassedValue.getSerializableExtra("RFIDStatus")
				.toString();

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.btnRFIDTag) {
			// The tag button is the only view that has this fragment as its click listener.
			processForCheckPointScan();
		}

	}

	private void processForCheckPointScan() {

		// Clearing the flag first means the second branch at the end starts the scan screen
		// whenever at least one visibility is true; when both are false nothing starts.
		RFIDTagActivity.isDoNothingHere = false;

		Intent intent = new Intent(Global.globleActivityContext,
				ScanCheckpointIDActivity.class);

		// BARCODE VISIBLITY, RFID VISIBLITY
		boolean barcodeVisibility = true;
		// Defaults apply when no checkpoint lookup changes them: barcode shown, RFID hidden.
		boolean rfidVisibility = false;
		CheckPointInfo checkPointInfo = CheckPointTable
				.getDetailsOfCheckPointWhereCheckItemID(Global.checkItemInstanceID);

		// An empty tag needs assigning, so both scan methods are offered without a checkpoint
		// lookup.
		if (RFIDStatus.equals("EMPTY_RFID")) {
			rfidVisibility = true;
			barcodeVisibility = true;
		} else {
			if (checkPointInfo != null) {

				// tag type 2 = barcode, 1 = RFID
				try {
					// If either lookup throws, barcodeVisibility becomes false and rfidVisibility
					// stays false, because the second assignment never ran or the first value was
					// false; with both false no screen opens.
					barcodeVisibility = CheckPointTable
							.checkPointVisibilityOfSingleCheckByTagType(
									checkPointInfo.getCheckpointID(),
									2);
					rfidVisibility = CheckPointTable
							.checkPointVisibilityOfSingleCheckByTagType(
									checkPointInfo.getCheckpointID(),
									1);
				} catch (Exception e) {
					barcodeVisibility = false;
				}
			} else {
				// To Handled the When Check Item Created Without the
				// Checkpoint.
				barcodeVisibility = true;
			}
		}

		// The scan screen receives the visibilities as 1 or 0 ints, not booleans.
		intent.putExtra("BARCODE_VISIBLE", barcodeVisibility ? 1 : 0);
		intent.putExtra("RFID_VISIBLE", rfidVisibility ? 1 : 0);

		if (rfidVisibility && barcodeVisibility
				&& RFIDTagActivity.isDoNothingHere) {
			RFIDTagActivity.isDoNothingHere = false;

			startActivity(intent);
		} else if ((rfidVisibility || barcodeVisibility)
				&& !RFIDTagActivity.isDoNothingHere) {
			startActivity(intent);
		}

	}

	@Override
	public void onDestroy() {

		// Unregistering and nulling the static field lets a later instance of this fragment
		// register a fresh receiver through initObservationTabBroadcastReceiver.
		if (ObservationChoiceTypeActivity.observationTabBroadcastReceiver != null) {

			getActivity().unregisterReceiver(
					ObservationChoiceTypeActivity.observationTabBroadcastReceiver);
			ObservationChoiceTypeActivity.observationTabBroadcastReceiver = null;
		}

		super.onDestroy();
	}

	/**
	 * Inner, non-static class, so it can update this fragment's imgRFIDTag and call its private
	 * result handler.
	 */
	public class ObservationTabBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Barcode results are handled only while ScanCheckpointIDActivity.CallingActivity
			// equals OBSERVATION_ACTIVITY, ignoring case; onResume sets that value.
			if (action.equals("PAR_BARCODE_AS_CHECK_POINT_ACTION")
					&& ScanCheckpointIDActivity.CallingActivity
							.equalsIgnoreCase("OBSERVATION_ACTIVITY")) {

				PAREnumerations.log("e", "BroadcastReceiver::" ,"PAR_BARCODE_AS_CHECK_POINT_ACTION");
				// Missing codes default to 0, which fails the requestCode 102 test in
				// onActivityResultCustom, so such a broadcast does nothing there.
				int requestCode = intent.getIntExtra("REQUEST_CODE", 0);
				int resultCode = intent.getIntExtra("RESULT_CODE", 0);

				onActivityResultCustom(requestCode, resultCode, intent);
			} else if(action.equals("PAR_ACTION_RFID_CONFIRMED")){
				// Sets the same confirmed state as onCreateView: the ok icon and both
				// identification flags.
				RFIDStatus = "CONFIRM_RFID";
				imgRFIDTag.setBackgroundResource(R.drawable.rfid_ok);
				ObservationChoiceTypeActivity.isIdentified = "true";
				ObservationChoiceTypeActivity.flagForIsIdentified = 1;
			}else if(action.equals("PAR_ACTION_RFID_MISSED")){
				// A missed tag changes the icon and status only; isIdentified and
				// flagForIsIdentified keep their current values.
				imgRFIDTag.setBackgroundResource(R.drawable.rfid_missed);
				RFIDStatus = "MISSED_RFID";
			}
		}

	}

	public void initObservationTabBroadcastReceiver() {
		// The filter and receiver are static on ObservationChoiceTypeActivity, so this null check
		// keeps one registration until onDestroy clears it.
		if (ObservationChoiceTypeActivity.observationTabBroadcastReceiver == null) {
			ObservationChoiceTypeActivity.observationTabIntentFilter = new IntentFilter();
			ObservationChoiceTypeActivity.observationTabIntentFilter
					.addAction("PAR_BARCODE_AS_CHECK_POINT_ACTION");
			ObservationChoiceTypeActivity.observationTabIntentFilter
					.addAction("PAR_ACTION_RFID_CONFIRMED");
			ObservationChoiceTypeActivity.observationTabIntentFilter
			.addAction("PAR_ACTION_RFID_MISSED");
			ObservationChoiceTypeActivity.observationTabBroadcastReceiver = new ObservationTabBroadcastReceiver();
			PAREnumerations.registerAppReceiver(getActivity(), ObservationChoiceTypeActivity.observationTabBroadcastReceiver, ObservationChoiceTypeActivity.observationTabIntentFilter);

		}
	}

	@Override
	public void onResume() {
		// Claims the scanner's results for this screen on each resume, before the user can tap the
		// tag button.
		ScanCheckpointIDActivity.CallingActivity = "OBSERVATION_ACTIVITY";
		super.onResume();
	}

	private void onActivityResultCustom(int requestCode, int resultCode,
			Intent data) {
		PAREnumerations
				.log("I",
						"onActivityResult",
						"onActivityResult requestCode :: " + requestCode
								+ ", resultCode :: " + resultCode);

		// All three conditions are needed: a TAG_TYPE extra, requestCode 102 and RESULT_OK; any
		// other combination is only logged.
		if (data != null && data.hasExtra("TAG_TYPE")) {
			if (requestCode == 102) {
				if (resultCode == Activity.RESULT_OK) {

					// TAG_TYPE: 5 = typed barcode, 2 = captured tag data, 1 = phone NFC / TMD
					if (data.getIntExtra("TAG_TYPE", -1) == 5) {
						Intent calling_intent = new Intent(
								Global.globleActivityContext,
								TypeBarCodeCheckpointIDActivity.class);
						// A typed barcode opens the typing screen; no tag data is checked here.
						startActivity(calling_intent);

					} else if (data.getIntExtra("TAG_TYPE", -1) == 2) {

						String currentTagData = ""
								+ data.getSerializableExtra("TAG_DATA");

						PAREnumerations.log("I", "onActivityResult",
								"Recived Capture Data:: " + currentTagData);

						isComeFromScanCheckpointIDActivity = true;
						// Captured tag data has no temperature, so an empty string is passed and
						// the NFC check skips its number formatting; 2 becomes the tag type used
						// for the lookup and the next screen.
						checkTheNFCScannedRFID("", currentTagData, 2);

					} else if (data.getIntExtra("TAG_TYPE", -1) == 1) {
						String currentTagData;
						String currentTagMethod;
						String currentTagTemprature;

						currentTagMethod = ""
								+ data.getSerializableExtra("TAG_METHOD");

						currentTagTemprature = "";

						// Only NFC and TMD methods are handled; any other TAG_METHOD value leaves
						// the result unprocessed.
						if (stringNFC.equalsIgnoreCase(currentTagMethod)) {

							// The temperature is optional for NFC; without it the empty string is
							// passed on.
							if (data.hasExtra("TAG_TEMP")) {

								currentTagTemprature = ""
										+ data.getSerializableExtra("TAG_TEMP");

							}

							currentTagData = ""
									+ data.getSerializableExtra("TAG_UID");

							isComeFromScanCheckpointIDActivity = true;

							checkTheNFCScannedRFID(currentTagTemprature,
									currentTagData, 1);

						} else if (stringTMD.equalsIgnoreCase(currentTagMethod)) {

							// For TMD the raw response, temperature and unit are passed unchanged,
							// and TMDResponseParser builds the tag data from them.
							String currentTempResponce = ""
									+ data.getSerializableExtra("TAG_TEMP_RESPONCE");

							currentTagTemprature = ""
									+ data.getSerializableExtra("TAG_TEMP");

							String tempUnit = ""
									+ data.getSerializableExtra("TAG_TEMP_UNIT");

							isComeFromScanCheckpointIDActivity = true;

							checkTheTMDScannedRFID(currentTempResponce,
									currentTagTemprature, tempUnit);

						}
					}

				}
			}
		}

	}
	
	/**
	 * Parses a TMD scan result and checks it against the checkpoint of Global.checkItemInstanceID,
	 * either confirming the item in place or opening RFIDTagActivity with a SCREEN_TYPE chosen by
	 * assignment, admin flag and checkpoint match; it always uses tag type 1.
	 */
	public void checkTheTMDScannedRFID( String currentTempResponce, String currentTempTemp, String tempUnit){	 		 
		
		//COMPARE THE CurrentRunningActivity WITH INSIDE ACTIVITY.

		PAREnumerations.log("v", "INSIDE::6", activityPath);

		// Work is done only if ObservationChoiceTypeActivity is the top activity of the first
		// running task, or if the call came from a scan result.
		if (activityPath
				.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager) Global.observationActivity
						.getSystemService("activity")).getRunningTasks(1).get(0)).topActivity
						.getClassName()) || isComeFromScanCheckpointIDActivity) {
						
			TMDResponse tagData = TMDResponseParser.parseTMDResponse(currentTempResponce, currentTempTemp, tempUnit);	
			// A value of 0 selects the not-assigned screens below; any other value goes on to the
			// checkpoint comparison.
			int chkPt = CheckItemInstancesTable.isCheckpointAssigned(Global.checkItemInstanceID);
			
			
			// The branches are tried in order: with parsed data and chkPt 0, Global.isPDAadmin 1
			// or 0 chooses the screen; the third branch is reached only when tagData is null,
			// chkPt is 0 and the user is not admin.
			if(tagData!=null && chkPt == 0 && Global.isPDAadmin ==1){
				PAREnumerations.log("v", "CHECK_ITEM_DETAILS", "Check not having checkpoint assigned.");
				Intent chkPtWindow = new Intent(getActivity(), RFIDTagActivity.class);
				chkPtWindow.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_NOT_ASSIGNED_ADMIN" );				
				chkPtWindow.putExtra("TAG_TYPE", 1);
				startActivity(chkPtWindow);
			}else if(tagData!=null && chkPt == 0 && Global.isPDAadmin ==0){
				PAREnumerations.log("v", "CHECK_ITEM_DETAILS", "Check not having checkpoint assigned.");
				Intent chkPtWindow = new Intent(getActivity(), RFIDTagActivity.class);
				chkPtWindow.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_NOT_ASSIGNED_NON_ADMIN" );				
				chkPtWindow.putExtra("TAG_TYPE", 1);
				startActivity(chkPtWindow);			
			}else if (chkPt == 0 && Global.isPDAadmin ==0){
				PAREnumerations.log("v", "CHECK_ITEM_DETAILS", "Check not having checkpoint assigned.");
				Intent chkPtWindow = new Intent(getActivity(), RFIDTagActivity.class);
				chkPtWindow.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_ASSIGNED" );				
				chkPtWindow.putExtra("TAG_TYPE", 1);
				startActivity(chkPtWindow);
			}else if(tagData != null){
			
				PAREnumerations.log("v", "CHKID", "" + Global.checkItemID);
				PAREnumerations.log("v", "checkItemInstanceID", ""
						+ Global.checkItemInstanceID);	
				
				
				// The checkpoint found by the scanned tag is compared with the checkpoint linked
				// to the current check item instance.
				CheckPointInfo c_Point_1 = CheckPointTable
						.getDetailsOfCheckPointWhereTag("" + tagData.getTagID(), 1);
				CheckPointInfo c_Point_From_CheckItemInstanceID = null;	

				c_Point_From_CheckItemInstanceID = CheckPointTable
						.getDetailsOfCheckPointWhereCheckItemID(Global.checkItemInstanceID);
				
				// The tag belongs to no checkpoint, but the item has one and the user is admin, so
				// the assign screen gets the item's checkpoint and the new tag.
				if (c_Point_1 == null && c_Point_From_CheckItemInstanceID !=null && Global.isPDAadmin ==1) {
	 				Intent assignRFIDTag = new Intent(getActivity(), RFIDTagActivity.class);					
					assignRFIDTag.putExtra("TAG_TYPE", 1);
					assignRFIDTag.putExtra("SCREEN_TYPE", "ASSIGN_RFID_TAG" );
					
					assignRFIDTag.putExtra("CHECKPOINT_ID", ""+ c_Point_From_CheckItemInstanceID.getCheckpointID() );
					assignRFIDTag.putExtra("CHECKPOINT_NAME", ""+ c_Point_From_CheckItemInstanceID.getChkPointName() );
					assignRFIDTag.putExtra("TAG", ""+ tagData.getTagID() );
					
					startActivity(assignRFIDTag);
					
					PAREnumerations.log("v", "CheckPointID_2 :: ", "" + c_Point_From_CheckItemInstanceID.getCheckpointID());
					PAREnumerations.log("v", "CheckPointName_2 :: ", "" + c_Point_From_CheckItemInstanceID.getChkPointName());
					PAREnumerations.log("v", "Tag_2 :: ", "" + c_Point_From_CheckItemInstanceID.getTag());
				} else if (c_Point_1 != null && c_Point_From_CheckItemInstanceID != null) {										

					// Same checkpoint: the item is confirmed in place, with the same icon and
					// flags as a PAR_ACTION_RFID_CONFIRMED broadcast, and no screen opens.
					if (c_Point_1.getCheckpointID() == c_Point_From_CheckItemInstanceID
							.getCheckpointID()) {

						RFIDStatus = "CONFIRM_RFID";

						imgRFIDTag.setBackgroundResource(R.drawable.rfid_ok);
						ObservationChoiceTypeActivity.isIdentified = "true";
						ObservationChoiceTypeActivity.flagForIsIdentified = 1;
						
					} else if (c_Point_1.getCheckpointID() != c_Point_From_CheckItemInstanceID
							.getCheckpointID()) {

						if(Global.isPDAadmin ==1){
		 				
							Intent assignRFIDTag = new Intent(getActivity(), RFIDTagActivity.class);											
							// Admins get the mismatch screen with the scanned checkpoint as the
							// source and the item's checkpoint as the destination.
							assignRFIDTag.putExtra("SCREEN_TYPE", "CHECKPOINT_MISMATCH" );				
							assignRFIDTag.putExtra("TAG_TYPE", 1);
							
							assignRFIDTag.putExtra("SCANED_CHECKPOINT_NAME",""+ c_Point_1.getChkPointName());
							assignRFIDTag.putExtra("SCANED_CHECKPOINT_ID", ""+ c_Point_1.getCheckpointID());
							assignRFIDTag.putExtra("CHECKITEM_INSTANCE_ID",""+ Global.checkItemID);
							
							// Logging alone needs a numeric pickListItemID extra in the host
							// intent; Integer.parseInt throws NumberFormatException otherwise.
							PAREnumerations.log("v", "OBSPiclist_CHKID::1",""+ CheckItemInstancesTable.getCheckItemID( Integer.parseInt( intentPassedValue.getSerializableExtra("pickListItemID").toString() ) ));
							PAREnumerations.log("v", "OBSPiclist_CHKID::2",""+ Global.checkItemID  );	
							
							assignRFIDTag.putExtra("DEST_CHECKPOINT_ID", ""+ c_Point_From_CheckItemInstanceID.getCheckpointID() );								
							
							startActivity(assignRFIDTag);
							
						}else if(Global.isPDAadmin ==0){
							PAREnumerations.log("v", "CHECK_ITEM_DETAILS", "Check not having checkpoint assigned.");
							Intent chkPtWindow = new Intent(getActivity(),
									RFIDTagActivity.class);							
							chkPtWindow.putExtra("TAG_TYPE", 1);
							chkPtWindow.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_ASSIGNED" );
							startActivity(chkPtWindow);
						}
					}
					
					// These logs run after either the match or the mismatch branch, since both
					// checkpoints are non-null here.
					PAREnumerations.log("v", "CheckPointID_1 :: ", "" + c_Point_1.getCheckpointID());
					PAREnumerations.log("v", "CheckPointName_1 :: ", "" + c_Point_1.getChkPointName());
					PAREnumerations.log("v", "Tag_1 :: ", "" + c_Point_1.getTag());
					PAREnumerations.log("v", "CheckPointID_2 :: ", "" + c_Point_From_CheckItemInstanceID.getCheckpointID());
					PAREnumerations.log("v", "CheckPointName_2 :: ", "" + c_Point_From_CheckItemInstanceID.getChkPointName());
					PAREnumerations.log("v", "Tag_2 :: ", "" + c_Point_From_CheckItemInstanceID.getTag());
				}
				
			}
		}
	}
	
	/**
	 * Checks an NFC or captured tag the same way as checkTheTMDScannedRFID, but builds the tag
	 * data from the raw ID and temperature itself and passes nfcOrPhoneNFC through as the lookup
	 * tag type and the TAG_TYPE extra.
	 */
	public void checkTheNFCScannedRFID( String currentTagTemprature, String currentTagData, int nfcOrPhoneNFC ){
		
		//COMPARE THE CurrentRunningActivity WITH INSIDE ACTIVITY.

		PAREnumerations.log("v", "INSIDE::6", activityPath);

		if (activityPath
				.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager) Global.observationActivity
						.getSystemService("activity")).getRunningTasks(1).get(0)).topActivity
						.getClassName()) || isComeFromScanCheckpointIDActivity) {
						
			// Here tagData is always built, so the later null checks on it always pass.
			TMDResponse tagData = new TMDResponse();
			tagData.setTagID(currentTagData);
			
			// One decimal place with Locale.US symbols, so the separator is a dot on every device;
			// for example "23.456" becomes "23.5".
			DecimalFormat decimalFormat = new DecimalFormat("########0.0");
			decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
			
			// An empty reading, as from captured data, is passed on empty; a non-empty one that is
			// not a number makes Float.parseFloat throw NumberFormatException.
			if (!currentTagTemprature.isEmpty()){
				currentTagTemprature = decimalFormat.format( Float.parseFloat(currentTagTemprature));
			}
			
			// The reading is treated as Celsius: it is converted only when the app shows
			// Fahrenheit, otherwise it is stored as is with the Celsius unit.
			if (Global.isFahrenheit) {
				tagData.setTemperature(PAREnumerations
						.celsiusToFahrenheit(currentTagTemprature));
				tagData.setTempUnit(FAHRENHEIT);
			} else {
				tagData.setTemperature(currentTagTemprature);
				tagData.setTempUnit(CELSIUS);
			}

			// The sensor mode is RFID for both NFC and captured tags.
			tagData.setTempSensorMode("RFID");
			
			int chkPt = CheckItemInstancesTable.isCheckpointAssigned(Global.checkItemInstanceID);	
					
			if(tagData!=null && chkPt == 0 && Global.isPDAadmin ==1){
				PAREnumerations.log("v", "CHECK_ITEM_DETAILS", "Check not having checkpoint assigned.");
				Intent chkPtWindow = new Intent(getActivity(), RFIDTagActivity.class);
				chkPtWindow.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_NOT_ASSIGNED_ADMIN" );				
				chkPtWindow.putExtra("TAG_TYPE", nfcOrPhoneNFC);
				startActivity(chkPtWindow);
			}else if(tagData!=null && chkPt == 0 && Global.isPDAadmin ==0){
				PAREnumerations.log("v", "CHECK_ITEM_DETAILS", "Check not having checkpoint assigned.");
				Intent chkPtWindow = new Intent(getActivity(), RFIDTagActivity.class);
												
				chkPtWindow.putExtra("TAG_TYPE", nfcOrPhoneNFC);
				chkPtWindow.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_NOT_ASSIGNED_NON_ADMIN" );
				startActivity(chkPtWindow);			
			}else if (chkPt == 0 && Global.isPDAadmin ==0){
				PAREnumerations.log("v", "CHECK_ITEM_DETAILS", "Check not having checkpoint assigned.");
				Intent chkPtWindow = new Intent(getActivity(), RFIDTagActivity.class);
				
				chkPtWindow.putExtra("TAG_TYPE", nfcOrPhoneNFC);
				chkPtWindow.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_ASSIGNED" );
				startActivity(chkPtWindow);
			}else if(tagData != null){
			
				PAREnumerations.log("v", "CHKID", "" + Global.checkItemID);
				PAREnumerations.log("v", "checkItemInstanceID", ""
						+ Global.checkItemInstanceID);	
				
				
				// The tag lookup uses nfcOrPhoneNFC, so a captured tag (2) is matched against
				// checkpoints under tag type 2, not 1.
				CheckPointInfo c_Point_1 = CheckPointTable
						.getDetailsOfCheckPointWhereTag("" + tagData.getTagID(),nfcOrPhoneNFC);
				CheckPointInfo c_Point_From_CheckItemInstanceID = null;	

				c_Point_From_CheckItemInstanceID = CheckPointTable
						.getDetailsOfCheckPointWhereCheckItemID(Global.checkItemInstanceID);
				
				// Same assign case as the TMD method, with the given tag type in the extras.
				if (c_Point_1 == null && c_Point_From_CheckItemInstanceID !=null && Global.isPDAadmin ==1) {
	 				Intent assignRFIDTag = new Intent(getActivity(), RFIDTagActivity.class);					
					assignRFIDTag.putExtra("TAG_TYPE", nfcOrPhoneNFC);
					assignRFIDTag.putExtra("SCREEN_TYPE", "ASSIGN_RFID_TAG" );
					
					assignRFIDTag.putExtra("CHECKPOINT_ID", ""+ c_Point_From_CheckItemInstanceID.getCheckpointID() );
					assignRFIDTag.putExtra("CHECKPOINT_NAME", ""+ c_Point_From_CheckItemInstanceID.getChkPointName() );
					assignRFIDTag.putExtra("TAG", ""+ tagData.getTagID() );
					
					startActivity(assignRFIDTag);
					
					PAREnumerations.log("v", "CheckPointID_2 :: ", "" + c_Point_From_CheckItemInstanceID.getCheckpointID());
					PAREnumerations.log("v", "CheckPointName_2 :: ", "" + c_Point_From_CheckItemInstanceID.getChkPointName());
					PAREnumerations.log("v", "Tag_2 :: ", "" + c_Point_From_CheckItemInstanceID.getTag());
				} else if (c_Point_1 != null && c_Point_From_CheckItemInstanceID != null) {										

					// A matching checkpoint confirms the item in place, as in the TMD method.
					if (c_Point_1.getCheckpointID() == c_Point_From_CheckItemInstanceID
							.getCheckpointID()) {

						RFIDStatus = "CONFIRM_RFID";

						imgRFIDTag.setBackgroundResource(R.drawable.rfid_ok);
						ObservationChoiceTypeActivity.isIdentified = "true";
						ObservationChoiceTypeActivity.flagForIsIdentified = 1;
						
					} else if (c_Point_1.getCheckpointID() != c_Point_From_CheckItemInstanceID
							.getCheckpointID()) {

						if(Global.isPDAadmin ==1){
		 				
							Intent assignRFIDTag = new Intent(getActivity(), RFIDTagActivity.class);											
							assignRFIDTag.putExtra("SCREEN_TYPE", "CHECKPOINT_MISMATCH" );				
							assignRFIDTag.putExtra("TAG_TYPE", nfcOrPhoneNFC);
							
							assignRFIDTag.putExtra("SCANED_CHECKPOINT_NAME",""+ c_Point_1.getChkPointName());
							assignRFIDTag.putExtra("SCANED_CHECKPOINT_ID", ""+ c_Point_1.getCheckpointID());
							assignRFIDTag.putExtra("CHECKITEM_INSTANCE_ID",""+ Global.checkItemID);
							
							PAREnumerations.log("v", "OBSPiclist_CHKID::1",""+ CheckItemInstancesTable.getCheckItemID( Integer.parseInt( intentPassedValue.getSerializableExtra("pickListItemID").toString() ) ));
							PAREnumerations.log("v", "OBSPiclist_CHKID::2",""+ Global.checkItemID  );	
							
							assignRFIDTag.putExtra("DEST_CHECKPOINT_ID", ""+ c_Point_From_CheckItemInstanceID.getCheckpointID() );								
							
							startActivity(assignRFIDTag);
							
						}else if(Global.isPDAadmin ==0){
							PAREnumerations.log("v", "CHECK_ITEM_DETAILS", "Check not having checkpoint assigned.");
							Intent chkPtWindow = new Intent(getActivity(),
									RFIDTagActivity.class);							
							chkPtWindow.putExtra("TAG_TYPE", nfcOrPhoneNFC);
							chkPtWindow.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_ASSIGNED" );
							startActivity(chkPtWindow);
						}
					}
					
					PAREnumerations.log("v", "CheckPointID_1 :: ", "" + c_Point_1.getCheckpointID());
					PAREnumerations.log("v", "CheckPointName_1 :: ", "" + c_Point_1.getChkPointName());
					PAREnumerations.log("v", "Tag_1 :: ", "" + c_Point_1.getTag());
					PAREnumerations.log("v", "CheckPointID_2 :: ", "" + c_Point_From_CheckItemInstanceID.getCheckpointID());
					PAREnumerations.log("v", "CheckPointName_2 :: ", "" + c_Point_From_CheckItemInstanceID.getChkPointName());
					PAREnumerations.log("v", "Tag_2 :: ", "" + c_Point_From_CheckItemInstanceID.getTag());
				} else if( c_Point_1 == null ){
					PAREnumerations.log("v", "CHECK_ITEM_DETAILS", "Check not having checkpoint assigned.");
					Intent chkPtWindow = new Intent(getActivity(), RFIDTagActivity.class);			
					chkPtWindow.putExtra("TAG_TYPE", nfcOrPhoneNFC);
					chkPtWindow.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_ASSIGNED" );
					startActivity(chkPtWindow);
				}
				
			}
		}
	
	}
}
