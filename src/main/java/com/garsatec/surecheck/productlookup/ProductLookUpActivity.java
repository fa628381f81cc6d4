/*
 * Finds the product for the current check item, either by starting a barcode scanner (camera scan
 * intent, a DataWedge imager screen or a SmartBack screen) or through an on-screen numeric keypad.
 * The scanned or typed code is counted against the product lookup table in CodeAction. No match
 * shows an error, one match opens the observation screen picked by the check's type in
 * singleProductMatch, and several matches open a product list. The check context travels as string
 * extras copied from the launch intent to each next screen, while user, location and check ids
 * come from Global. A once-a-second timer counts time spent on the check item and saves it on
 * screen-off and destroy, and a broadcast receiver keeps the status bar icons and toasts current.
 */
package com.garsatec.surecheck.productlookup;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsatec.surecheck.DialogAlertNotification;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.LoadingActivity;
import com.garsatec.surecheck.LoginActivity;
import com.garsatec.surecheck.NoProductAvailableActivity;
import com.garsatec.surecheck.ObservationActivity;
import com.garsatec.surecheck.ObservationChoiceTypeActivity;
import com.garsatec.surecheck.ObservationEntryTypeActivity;
import com.garsatec.surecheck.ObservationSimpleTypeActivity;
import com.garsatec.surecheck.ObservationWeightTypeActivity;
import com.garsatec.surecheck.ParAutoLogout;
import com.garsatec.surecheck.PicklistActivity;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.ObservationInfo;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.dbtables.ProductLookUpInfo;
import com.garsatec.surecheck.dbtables.ProductLookUpTable;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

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
 * Implements the animation listener so the fade animation of the status toast can hide its layout
 * when it ends.
 */
public class ProductLookUpActivity extends FragmentActivity implements MediaPlayer.OnCompletionListener, Animation.AnimationListener {

	/**
	 * Filled by the custom keypad buttons; ENT reads it, and CodeAction clears it or refills it
	 * with the scanned code when nothing matches.
	 */
	private EditText edtTxtProductCode;
	private TextView errorMSG, txtPLUcodeMSG;
	private ActionBar actionBar;
	private TextView txtUserName, txtHandheldDevice, txtLocation;
	/**
	 * A new Timer is made on each setTheTimer call, because a cancelled Timer cannot be scheduled
	 * again.
	 */
	private Timer trackTime;
	/**
	 * Elapsed time on the check item, written by UpdateTimeTask on the Timer thread and read by
	 * the screen-off handler and onDestroy, so every access holds this activity's monitor.
	 */
	private int seconds, minutes, hours;
	/**
	 * Kept from onCreateOptionsMenu so setSmartBackMenu can toggle the SmartBack item later; it is
	 * null until the menu is created.
	 */
	private Menu menu;
	/**
	 * Same launch intent as intentPassedValue, from getIntent(); methods read extras from either
	 * one.
	 */
	Intent passedValueByIntent;
	private Intent intentPassedValue;

	/**
	 * Registered in initStatusBar and unregistered in onDestroy; it stays null when onCreate goes
	 * back to the loading screen.
	 */
	private BroadcastReceiver statusBarReceiver;
	private LinearLayout customToastLayoutId;
	private Animation animFadein;
	private ImageView imgToastIcon, imgTMDStatus, imgServerStatus;
	private TextView txtToastLable;
	private MediaPlayer mPlayer;
	/**
	 * Every alert dialog shown by showCheckListAlert is kept here so onDestroy can dismiss them
	 * together.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();

	/**
	 * Compared with the class name of the top activity of the running task, so toasts, dialogs and
	 * menu changes only happen while this screen is in front.
	 */
	private final String activityPath = "com.garsatec.surecheck.productlookup.ProductLookUpActivity";

	/**
	 * Each touch or key press stops and restarts the auto-logout countdown, so logout only follows
	 * a period with no interaction.
	 */
	public void onUserInteraction() {
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}
	
	/**
	 * Resets the counters to zero under the lock, then schedules UpdateTimeTask to tick once a
	 * second, starting one second from now. It is called from onCreate and again on each screen-on
	 * broadcast.
	 */
	public void setTheTimer(){
		trackTime = new Timer();
		synchronized (ProductLookUpActivity.this) {
			seconds = 0;
			minutes = 0;
			hours = 0;
		}
		trackTime.schedule(new UpdateTimeTask(), 1000, 1000);
	}

	/**
	 * Either sends the user back to the loading screen or builds this screen and at once hands off
	 * to a scanner or, for the summary flow, to the observation screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With Global.isAppKillByOS null, the activity relaunches LoadingActivity with CLEAR_TOP
		// and finishes without setting up views, timer or receiver; the null checks in onDestroy
		// cover this path.
		if (Global.isAppKillByOS == null) {
			Intent reLaunchMain = new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(reLaunchMain);
			this.finish();
		} else {

			intentPassedValue = getIntent();

			passedValueByIntent = getIntent();

			// Publishes this instance through Global as the current context and as the observation
			// and imager activity; onResume sets the first two again.
			Global.globleActivityContext = this;
			Global.observationActivity = this;
			Global.imagerActivity = this;

			overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);

			setContentView(R.layout.activity_product_look_up);
			// Must follow setContentView, because setUIElements and initStatusBar look up views in
			// that layout.
			setUIElements();
			
			setTheTimer();
			
			initStatusBar();

			try {

				// In the summary flow the scanner is skipped: the product id and title already
				// stored for the current check item instance are read from ObservationTable and
				// passed to singleProductMatch, which opens the observation screen and finishes
				// this one.
				if(intentPassedValue.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN")){
					int productCodeID = ObservationTable.getProductCodeId(""+Global.checkItemInstanceID);
					String productCodeTitle = ObservationTable.getProductCodeTitle(""+Global.checkItemInstanceID);
					singleProductMatch(productCodeID, productCodeTitle);
				} else {
					// The "" + concatenation turns a missing extra into the text "null" instead of
					// a null reference, so later checks such as "1".equals(flag) cannot throw.
					String flag = "" + intentPassedValue.getSerializableExtra("isNPA");
					
					// Passed on to the scanner as a string, and compared with 1 in
					// onCreateOptionsMenu to pick the menu.
					int allowOffTheFloor =  CheckItemInstancesTable.checkIsOffTheFloor(Global.checkItemInstanceID);
					
					PAREnumerations.log("d","Global.Device_Model", "Global.Device_Model:: " + Global.deviceModel);
					// DataWedge devices go to the imager screen first. SmartBack devices use their
					// screen only while the Symbol connection is up and otherwise fall back to the
					// camera, as do all other devices. Imager screens start with no result
					// expected, while the camera returns through onActivityResult.
					if (Global.isDatawedgeInstalled) {
						Intent intent = new Intent(ProductLookUpActivity.this, ProductLookUpAtCheckImagerScannerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						openImager(intent, flag, allowOffTheFloor);
					} else if (Global.isSmartBack) {
						if (Global.isSymbolPLConnected) {
							Intent intent = new Intent(ProductLookUpActivity.this, ProductLookUpAtCheckSmartBackActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							openImager(intent, flag, allowOffTheFloor);
						} else {
							openCamera(flag, allowOffTheFloor);
						}
					} else {
						openCamera(flag, allowOffTheFloor);
					}
				}
			} catch (Exception e) {
				// Any failure here, including a missing language key, is logged and shown as a
				// long toast, and the activity stays open on its keypad.
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
				Toast.makeText(getApplicationContext(), "ERROR::" + e, Toast.LENGTH_LONG).show();
			}
		}
	}

	/* Opens the camera barcode scanner with localized labels */
	private void openCamera(String flag, int allowOffTheFloor) throws JSONException {
		// Both labels come from the current language JSON; a missing key throws JSONException up
		// to the catch in onCreate.
		String msg_camera_status = Global.currentLanguageOBJ.getString("msg_camera_status");
		String LB_Scan_Barcode = Global.currentLanguageOBJ.getString("LB_Scan_Barcode");

		// Implicit intent for the ZXing scan action; SCAN_MODE asks for QR and product barcodes,
		// and the labels and flags travel as string extras.
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
		intent.putExtra("msg_camera_status", "" + msg_camera_status);
		intent.putExtra("LB_Scan_Barcode", "" + LB_Scan_Barcode);
		intent.putExtra("isNPA", "" + flag);
		intent.putExtra("allowOffTheFloor", ""+allowOffTheFloor);
		intent.putExtra("isadmin", "" + Global.isPDAadmin);
		// Request code 0 is the value onActivityResult requires before it reads SCAN_RESULT.
		startActivityForResult(intent, 0);
	}

	/**
	 * Copies the check context from the launch intent onto the given scanner intent as strings, so
	 * a missing extra arrives as "null". observationID is the only int extra and defaults to 0.
	 * This activity is not finished and expects no result from the scanner.
	 */
	private void openImager(Intent intent, String flag, int allowOffTheFloor) {
		intent.putExtra("isItComeFromPickList", "" + intentPassedValue.getSerializableExtra("isItComeFromPickList"));
		intent.putExtra("type", "" + intentPassedValue.getSerializableExtra("type"));
		intent.putExtra("titel", "" + intentPassedValue.getSerializableExtra("titel"));
		intent.putExtra("msg", "" + intentPassedValue.getSerializableExtra("msg"));
		intent.putExtra("policyID", "" + intentPassedValue.getSerializableExtra("policyID"));
		intent.putExtra("RFIDStatus", "" + intentPassedValue.getSerializableExtra("RFIDStatus"));
		intent.putExtra("sensorID", "" + intentPassedValue.getSerializableExtra("sensorID"));
		intent.putExtra("measurementUnitID", "" + intentPassedValue.getSerializableExtra("measurementUnitID"));
		intent.putExtra("pickListItemID", "" + intentPassedValue.getSerializableExtra("pickListItemID"));
		intent.putExtra("observedValue", "" + intentPassedValue.getSerializableExtra("observedValue"));

		intent.putExtra("entryObservedValue", "" + intentPassedValue.getSerializableExtra("entryObservedValue"));
		intent.putExtra("entryCheckType", "" + intentPassedValue.getSerializableExtra("entryCheckType"));
		intent.putExtra("maxEntryCheckLength", "" + intentPassedValue.getSerializableExtra("maxEntryCheckLength"));
		intent.putExtra("minEntryCheckLength", "" + intentPassedValue.getSerializableExtra("minEntryCheckLength"));
		intent.putExtra("applicationIdentifier", "" + intentPassedValue.getSerializableExtra("applicationIdentifier"));
		intent.putExtra("isNPA", "" + flag);
		intent.putExtra("allowOffTheFloor", ""+allowOffTheFloor);
		intent.putExtra("isadmin", "" + Global.isPDAadmin);
		
		// The summary flag is forwarded with an empty value, since hasExtra checks only whether
		// the key is present.
		if (intentPassedValue.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN")) {
			intent.putExtra("SHOW_OBSERVATION_SUMMARY_SCREEN", "");
			intent.putExtra("usedSensor", "" + intentPassedValue.getSerializableExtra("usedSensor"));
			intent.putExtra("CheckItemTimeSpent", "" + intentPassedValue.getSerializableExtra("CheckItemTimeSpent"));
			intent.putExtra("CheckItemUserName", "" + intentPassedValue.getSerializableExtra("CheckItemUserName"));
			intent.putExtra("observationID", intentPassedValue.getIntExtra("observationID", 0));
			
			intent.putExtra("measurementUnitId", ""+intentPassedValue.getSerializableExtra("measurementUnitId"));
			intent.putExtra("CheckItemSummaryTitle", ""+intentPassedValue.getSerializableExtra("CheckItemSummaryTitle"));
			intent.putExtra("CheckItemObservationTime", ""+intentPassedValue.getSerializableExtra("CheckItemObservationTime"));
			intent.putExtra("CheckItemObservedValue", ""+intentPassedValue.getSerializableExtra("CheckItemObservedValue"));
		}
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		startActivity(intent);
	}

	/**
	 * Inflates the no-product-available menu when isNPA is "1", or when the user is a PDA admin
	 * and the check item allows off-the-floor; otherwise the login menu. For example, isNPA
	 * "null", isPDAadmin 1 and allowOffTheFloor 0 give the login menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		String flag = "" + intentPassedValue.getSerializableExtra("isNPA");
		int allowOffTheFloor =  CheckItemInstancesTable.checkIsOffTheFloor(Global.checkItemInstanceID);
		if ("1".equals(flag)) {
			this.menu = menu;
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.no_product_available_menu, menu);
			return super.onCreateOptionsMenu(menu);
		} else if(Global.isPDAadmin == 1 && allowOffTheFloor == 1){
			this.menu = menu;
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.no_product_available_menu, menu);
			return super.onCreateOptionsMenu(menu);
		} else {
			this.menu = menu;
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.activity_login_menu, menu);
			return super.onCreateOptionsMenu(menu);
		}
	}

	/**
	 * Runs only while this screen is on top. A worker thread waits 100 ms, then posts to a Handler
	 * bound to the calling thread, which sets the SmartBack item's visibility from
	 * Global.isSmartBack.
	 */
	private void setSmartBackMenu() {
		boolean isCurrent = activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName());
		if (isCurrent) {
			// Created here on the caller's thread (onResume runs on the main thread), so the
			// posted Runnable can change menu items.
			final Handler handler = new Handler();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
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
								// When the options menu is not created yet, the check runs again,
								// repeating every 100 ms or so until the menu exists or this
								// screen leaves the top.
								setSmartBackMenu();
							}
						}
					});
				}
			}).start();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar Up arrow simply finishes, returning to the screen that started this one.
		case android.R.id.home:
			finish();
			return true;

		// The stop action of the no-product-available menu.
		case R.id.menu_npa:
			CallNPA();
			return true;

		case R.id.menu_SmartBack:
			Intent intentSmartbackScan = new Intent(ProductLookUpActivity.this, StandAloneSmartBackActivity.class);
			startActivity(intentSmartbackScan);
			return true;
		}
		return super.onOptionsItemSelected(item);
		
	}

	/**
	 * Stores a no-product observation with an empty value in Global first, then opens
	 * NoProductAvailableActivity with flagForIsIdentified "0" and the check context copied as
	 * strings. This activity is not finished.
	 */
	private void CallNPA() {
		recordObservation("");
		Intent intent = new Intent(this, NoProductAvailableActivity.class);
		intent.putExtra("flagForIsIdentified", "0");
		intent.putExtra("isItComeFromPickList", "" + intentPassedValue.getSerializableExtra("isItComeFromPickList"));
		intent.putExtra("isNPA", "" + intentPassedValue.getSerializableExtra("isNPA"));
		intent.putExtra("type", "" + intentPassedValue.getSerializableExtra("type"));
		intent.putExtra("msg", "" + intentPassedValue.getSerializableExtra("msg"));
		intent.putExtra("policyID", "" + intentPassedValue.getSerializableExtra("policyID"));
		intent.putExtra("RFIDStatus", "" + intentPassedValue.getSerializableExtra("RFIDStatus"));
		intent.putExtra("sensorID", "" + passedValueByIntent.getSerializableExtra("sensorID"));
		intent.putExtra("measurementUnitID", "" + intentPassedValue.getSerializableExtra("measurementUnitID"));
		intent.putExtra("pickListItemID", "" + intentPassedValue.getSerializableExtra("pickListItemID"));
		intent.putExtra("observedValue", "" + intentPassedValue.getSerializableExtra("observedValue"));

		intent.putExtra("entryObservedValue", "" + intentPassedValue.getSerializableExtra("entryObservedValue"));
		intent.putExtra("entryCheckType", "" + intentPassedValue.getSerializableExtra("entryCheckType"));
		intent.putExtra("maxEntryCheckLength", "" + intentPassedValue.getSerializableExtra("maxEntryCheckLength"));
		intent.putExtra("minEntryCheckLength", "" + intentPassedValue.getSerializableExtra("minEntryCheckLength"));
		intent.putExtra("applicationIdentifier", "" + intentPassedValue.getSerializableExtra("applicationIdentifier"));
		startActivity(intent);
	}

	/**
	 * Builds the observation only in memory and stores it in Global.recordedObservation; nothing
	 * is written to the database here. It is marked not identified, not uploaded, no product
	 * available and product code 0.
	 */
	public void recordObservation(String strObservedValue) {

		ObservationInfo recordedObservation = new ObservationInfo();
		// Month-day-year with a 12-hour clock and AM/PM marker, fixed to US locale so month and
		// marker text do not follow the device language.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US);

		// A missing "type" extra becomes the text "null" and Integer.valueOf throws
		// NumberFormatException, as Integer.parseInt does for a non-numeric Global.locationid
		// below.
		recordedObservation.setObservationType(Integer.valueOf("" + intentPassedValue.getSerializableExtra("type")));
		recordedObservation.setObservationValue(strObservedValue);
		recordedObservation.setObervationTime(simpleDateFormat.format(new Date()));
		recordedObservation.setChoiceItems("0");
		recordedObservation.setChkListInstanceID("" + Global.checkListInstanceID);
		recordedObservation.setIdentified("false");
		recordedObservation.setIsDeleted("false");
		recordedObservation.setChkListID(Global.checkListID);
		recordedObservation.setChkItemID(Global.checkItemID);

		CheckItemInstancesTable.getReObserveSensorIdViaCheckItemInstanceID(Global.checkItemInstanceID);
		recordedObservation.setFollowUpTypeId(0);
		recordedObservation.setObservationSourceId(1);

		recordedObservation.setIsRecovery("No");
		recordedObservation.setIsReobserved(ObservationTable.isRecordReobserved("" + Global.checkItemInstanceID));
		recordedObservation.setLocationID(Integer.parseInt(Global.locationid));
		recordedObservation.setLogicalDevID("" + Global.configDevID);
		recordedObservation.setMeasurementUnitID("0");
		recordedObservation.setPickListItemID("" + intentPassedValue.getSerializableExtra("pickListItemID"));
		recordedObservation.setNotes("");
		recordedObservation.setProbID(0);
		recordedObservation.setProductCodeID(0);
		recordedObservation.setUserID(Global.userID);
		recordedObservation.setChkItemInstanceID(Global.checkItemInstanceID);
		recordedObservation.setIsUploaded("No");
		// A new random UUID on each call gives every recorded observation its own identifier.
		recordedObservation.setPrivobsid("" + UUID.randomUUID());
		recordedObservation.setActionID("");
		recordedObservation.setViolationConditionInstanceID(0);
		recordedObservation.setActionID("");
		// This flag, together with the empty value, sets the record apart from a normal product
		// observation.
		recordedObservation.setNoProductAvailable(1);
		recordedObservation.setIsManualObserved(0);
		recordedObservation.setUsedSensor(1);

		Global.recordedObservation = recordedObservation;
	}

	/* After Scan Camera and select type it */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The "finish" extra on the returned intent tells which action closed the scan screen; any
		// other non-null value falls to the camera branch. A null intent or a missing "finish"
		// extra throws inside this try and is only logged.
		try {
			/* come from type it screen */
			if (intent.getStringExtra("finish").equals("finish_type_it")) {
				PAREnumerations.log("e", "Position::", "checkListItemScreen  (Back Button)");
				finish();
			} else if (intent.getStringExtra("finish").equals("Stop_Button_Action")) {
				// Press Stop Button on PLU Scan screen
				PAREnumerations.log("e", "Position::", "PLU screen  (Stop Button Selected...)");
				CallNPA();
			} else if (intent.getStringExtra("finish").equals("Start_type_it")) {
				// Press type it Button on PLU Scan screen
				PAREnumerations.log("e", "Position::", "PLU screen  (type-it Button Selected...)");
			} else if (intent.getStringExtra("finish").equals("Device_back_button_type_it")) {
				// Device back button on type it screen
				PAREnumerations.log("e", "Position::", "PLU screen  (type-it Button Selected...)");
				finish();
			} else {
				// Scan Via Camera
				PAREnumerations.log("e", "Position::", "PLU screen || checkListItemScreen (auto scan via camera )");
				// Only the camera request (code 0) with RESULT_OK is handled; any other result
				// leaves this screen unchanged.
				if (requestCode == 0 && resultCode == RESULT_OK) {
					String Scannedcode = intent.getStringExtra("SCAN_RESULT");
					String SCAN_RESULT_FORMAT = intent.getStringExtra("SCAN_RESULT_FORMAT");
					PAREnumerations.log("d", "Provided BarCode", "--->" + Scannedcode);
					PAREnumerations.log("d", "Provided BarCode Formate", "--->" + SCAN_RESULT_FORMAT);
					// The raw result is normalized by handleDataBarCodeData using its format, then
					// counted as a UPC only, the checkOnlyUPC true path of CodeAction.
					CodeAction(PAREnumerations.handleDataBarCodeData(SCAN_RESULT_FORMAT, Scannedcode), true);
				}
			}
		} catch (Exception e) {
			PAREnumerations.log("v", "Exception::", "" + e);
		}
	}

	// set up UI Elements
	public void setUIElements() {
		// Every lookup is in one try, so a missing language key or action bar is only logged and
		// the views after that point stay unassigned.
		try {
			/* actionbar setup */
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			// The title comes from the "titel" extra and shows "null" when that extra is missing.
			actionBar.setTitle("" + passedValueByIntent.getSerializableExtra("titel"));
			actionBar.setIcon(R.drawable.barcode_id_actionbar_icon);
			edtTxtProductCode = (EditText) findViewById(R.id.edtTxtProductCode);
			txtPLUcodeMSG = (TextView) findViewById(R.id.txtPLUcodeMSG);
			errorMSG = (TextView) findViewById(R.id.errorMSG);

			/* Localized labels */
			txtPLUcodeMSG.setText(Global.currentLanguageOBJ.getString("LB_ENTER_PLU_CODE_TO_FIND_ITEM_TO_CHECK"));
			errorMSG.setText(Global.currentLanguageOBJ.getString("LB_NO_MATCHING_PRODUCT_FOUND_PLEASE_TRY_AGAIN"));

			txtUserName = (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation = (TextView) findViewById(R.id.txtLocation);

			/* User Name and Handheld Device */
			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);
		} catch (Exception e) {
			PAREnumerations.log("v", "Exception::", "" + e);
		}
	}

	// initialize the status bar
	public void initStatusBar() {
		// Builds the custom toast and the two status icons, then registers the receiver that keeps
		// them current.
		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_animation);
		animFadein.setAnimationListener(this);

		/* status bar icon's */
		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);

		// Starts from the last known states; the receiver updates both icons from broadcasts after
		// that.
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);

		// When the TMD is connected and a battery icon other than the disconnected drawable is
		// known, that icon is used; when connected but no battery state is known yet, a broadcast
		// asks for it.
		if ((Global.isTMDConnected) && (!(Global.tmdBatteryState == R.drawable.tmd_disconnected))) {
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		} else {
			if (Global.isTMDConnected) {
				Intent intentTMDStatus = new Intent();
				intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
				sendBroadcast(intentTMDStatus);
			}
		}

		// Covers notification alerts, network up or down, TMD status, SmartBack probe changes and
		// screen on or off, each handled in StatusBarReceiver.
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");

		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");

		statusReceiverFilter.addAction(Intent.ACTION_SCREEN_ON);
		statusReceiverFilter.addAction(Intent.ACTION_SCREEN_OFF);

		statusBarReceiver = new StatusBarReceiver();
		// Registered through the helper, but onDestroy unregisters with unregisterReceiver
		// directly and catches IllegalArgumentException.
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}

	/* Status Bar Receiver */
	public class StatusBarReceiver extends BroadcastReceiver {
		/**
		 * Inner class, so it can reach this activity's views, timer and counters directly.
		 */
		@Override
		public void onReceive(Context cntx, Intent recdIntent) {
			String action = recdIntent.getAction();
			// The probe dialog opens only while this screen is on top.
			if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) {
				if (activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName())) {
					SmartBackShowProbeDialog.showDialogNotification();
				}
			} else if(action.equals(Intent.ACTION_SCREEN_ON)){
				// Screen-on starts a new Timer through setTheTimer, so the counters start again
				// from zero.
				PAREnumerations.log("e", "ACTION_SCREEN_Status::","ACTION_SCREEN_ON");
				setTheTimer();
			} else if(action.equals(Intent.ACTION_SCREEN_OFF)){
				// Screen-off stops the ticks and saves the counters under the lock, so no tick can
				// change them during the save.
				PAREnumerations.log("e", "ACTION_SCREEN_Status::","ACTION_SCREEN_OFF");
				trackTime.cancel();
				synchronized (ProductLookUpActivity.this) {
					CheckItemInstancesTable.updateCheckItemTimeSpent(hours,minutes, seconds, Global.checkItemInstanceID);
				}
			}  else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)) {
				// Both extras are parsed from their text form; a missing one becomes "null" and
				// throws NumberFormatException, which nothing here catches.
				int notificationID = Integer.parseInt("" + recdIntent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt("" + recdIntent.getSerializableExtra("checkListInsatnceID"));
				showCheckListAlert(notificationID, checkListInsatnceID);
			} else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action) || "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action)) {
				// The icon extra is a drawable resource id; it replaces the server icon and is
				// shown with the message in the custom toast.
				int iConID = Integer.parseInt("" + recdIntent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage = "" + recdIntent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID, networkConnectivityMessage);

			} else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {
				int tmdState = Integer.parseInt("" + recdIntent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = "" + recdIntent.getSerializableExtra("status_message");

				// The TMD icon is always updated, but the toast appears only when this flag is 1.
				int tmdStateMessageFlag = Integer.parseInt("" + recdIntent.getSerializableExtra("status_message_show_flag"));

				imgTMDStatus.setBackgroundResource(tmdState);
				if (tmdStateMessageFlag == 1) {
					showToast(tmdState, tmdStateMessage);
				}
			}
		}
	}

	/* Shows a checklist alert when this activity is on top */
	public void showCheckListAlert(int notificationID, int checkListInsatnceID) {
		// Only while this screen is on top is the dialog built, kept in dlgList for onDestroy, and
		// shown.
		boolean isCurrent = activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName());
		if (isCurrent) {
			DialogAlertNotification DialogAlertNotification = new DialogAlertNotification(ProductLookUpActivity.this, ProductLookUpActivity.this, notificationID, checkListInsatnceID);
			dlgList.add(DialogAlertNotification);
			DialogAlertNotification.DisplayDlg();
		}
	}
	/* Activity Over-write method */
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}

	/**
	 * On each return to the front this turns off the DataWedge input plugin, sends the user to
	 * login when Global asks for it, sets the Global activity slots again and refreshes the
	 * SmartBack item.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (Global.isDatawedgeInstalled) {
			ProductLookUpAtCheckImagerScannerActivity.disableScannerInputPlugin();
		}

		// finish() does not return, so the Global assignments and setSmartBackMenu below still run
		// in this pass.
		if (Global.gotoLogin) {
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}

		Global.observationActivity = this;
		Global.globleActivityContext = this;

		setSmartBackMenu();
	}

	// onDestroy of an activity
	@Override
	protected void onDestroy() {
		// Dismisses open alerts, unregisters the receiver, then stops the timer and saves the time
		// spent.
		super.onDestroy();

		PARDuplications.dissmissAllDialogs(dlgList);

		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is only logged.
			if (statusBarReceiver != null) {
				unregisterReceiver(statusBarReceiver);
			}
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath, "IllegalArgumentException" + e);
		}
		// the timer is not started when onCreate relaunches the loading screen
		if (trackTime != null) {
			trackTime.cancel();
			synchronized (ProductLookUpActivity.this) {
				CheckItemInstancesTable.updateCheckItemTimeSpent(hours,minutes, seconds, Global.checkItemInstanceID);
			}
		}
	}

	// on item click on footer's
	public void onFooterItemClick(View v) {
		// A tap on a footer entry shows its full value in the status toast with the matching icon.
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

	// displays the toast with the corresponding message
	public void showToast(int imgID, String toastMSG) {
		// Only while this screen is on top; each call resets the icon and text and starts the fade
		// again, and onAnimationEnd hides the layout.
		boolean isCurrent = activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName());
		if (isCurrent) {
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	// animation end of toast
	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the toast layout once the fade ends, so it does not stay on screen.
		customToastLayoutId.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/* Check Button Click On CustomeKeyboard */
	public void onCustomeBtnClick(View view) {
		// Any key hides the no-match error first, so it clears as soon as the user edits the code
		// again.
		errorMSG.setVisibility(View.GONE);

		switch (view.getId()) {
		case R.id.btnCLR:
			edtTxtProductCode.setText("");
			break;
		case R.id.btnNo1:
			edtTxtProductCode.setText(edtTxtProductCode.getText().toString() + "1");
			// setText puts the cursor back at the start, so it is moved after the last digit; the
			// same step follows every digit key.
			edtTxtProductCode.setSelection(edtTxtProductCode.getText().length());
			break;
		case R.id.btnNo2:
			edtTxtProductCode.setText(edtTxtProductCode.getText().toString() + "2");
			edtTxtProductCode.setSelection(edtTxtProductCode.getText().length());
			break;
		case R.id.btnNo3:
			edtTxtProductCode.setText(edtTxtProductCode.getText().toString() + "3");
			edtTxtProductCode.setSelection(edtTxtProductCode.getText().length());
			break;
		case R.id.btnNo4:
			edtTxtProductCode.setText(edtTxtProductCode.getText().toString() + "4");
			edtTxtProductCode.setSelection(edtTxtProductCode.getText().length());
			break;
		case R.id.btnNo5:
			edtTxtProductCode.setText(edtTxtProductCode.getText().toString() + "5");
			edtTxtProductCode.setSelection(edtTxtProductCode.getText().length());
			break;
		case R.id.btnNo6:
			edtTxtProductCode.setText(edtTxtProductCode.getText().toString() + "6");
			edtTxtProductCode.setSelection(edtTxtProductCode.getText().length());
			break;
		case R.id.btnNo7:
			edtTxtProductCode.setText(edtTxtProductCode.getText().toString() + "7");
			edtTxtProductCode.setSelection(edtTxtProductCode.getText().length());
			break;
		case R.id.btnNo8:
			edtTxtProductCode.setText(edtTxtProductCode.getText().toString() + "8");
			edtTxtProductCode.setSelection(edtTxtProductCode.getText().length());
			break;
		case R.id.btnNo9:
			edtTxtProductCode.setText(edtTxtProductCode.getText().toString() + "9");
			edtTxtProductCode.setSelection(edtTxtProductCode.getText().length());
			break;
		case R.id.btnNo0:
			edtTxtProductCode.setText(edtTxtProductCode.getText().toString() + "0");
			edtTxtProductCode.setSelection(edtTxtProductCode.getText().length());
			break;
		case R.id.btnENT:
			// ENT sends the trimmed text to CodeAction with checkOnlyUPC false, the lookup used
			// for typed codes.
			String pluCode = edtTxtProductCode.getText().toString().trim();
			PAREnumerations.log("d", "Provided PLU Code", "--->" + pluCode);
			CodeAction(pluCode, false);
			break;
		}
	}

	/* entered such code is match any record in PLU Staging table's Code's or Not */
	private void CodeAction(String pluCode, boolean checkOnlyUPC) {
		// Stays 0 when the lookup is skipped, so zero-only input takes the no-match path.
		int count = 0;

		PAREnumerations.log("d", "condition", "Scan value going for check in PLU ,UPC ,Iten# only");
		// Empty input, such as ENT on a blank field, gets the same error sound and message as a
		// code with no match.
		if (!pluCode.isEmpty()) {
			// Codes made only of zeros with an optional sign, such as "000" or "-0", are never
			// looked up; "0042" passes and is looked up.
			if (!pluCode.matches("[+-]?0+")) {
				// Scanned codes are counted against the UPC column only; typed codes use the
				// broader product code lookup.
				if (checkOnlyUPC) {
					count = ProductLookUpTable.isInputedUPCProductCodeAvailable(pluCode.toString().trim());
					PAREnumerations.log("d", "count", "count--" + count);
				} else {
					count = ProductLookUpTable.isInputedProductCodeAvailable(pluCode.toString().trim());
				}
			}
			PAREnumerations.log("d", "PLU Item Matched Count", "--->" + count);
			switch (count) {

			// Count 0 plays sound 3 and shows the error; count 1 opens the observation screen; any
			// higher count goes to the product list.
			case 0:
				PARDuplications.playSound(3);
				errorMSG.setVisibility(View.VISIBLE);
				// A scanned code stays in the field so the user can see what was read, while a
				// typed code is cleared for a new try.
				if (checkOnlyUPC)
					edtTxtProductCode.setText("" + pluCode);
				else
					edtTxtProductCode.setText("");
				break;
			case 1:
				// The single matching record is fetched with the same lookup kind used for the
				// count, and its id and name go to singleProductMatch.
				ProductLookUpInfo deptDetails;
				if (checkOnlyUPC) {
					deptDetails = ProductLookUpTable.getSingleUPCProductCodeAvailableWhere(pluCode.toString().trim());
				} else {
					deptDetails = ProductLookUpTable.getSingleProductCodeAvailableWhere(pluCode.toString().trim());
				}

				/* Now Display Only One Observation Type */
				singleProductMatch(deptDetails.getID(), deptDetails.getName());
				break;
			default:
				// Several matches: ProductListActivity gets the trimmed code and the full check
				// context, and this screen finishes.
				Intent intent = new Intent(this, ProductListActivity.class);
				intent.putExtra("pluCode", "" + pluCode.toString().trim());
				/* put extra's */
				intent.putExtra("isItComeFromPickList", "" + passedValueByIntent.getSerializableExtra("isItComeFromPickList"));
				intent.putExtra("isNPA", "" + passedValueByIntent.getSerializableExtra("isNPA"));
				intent.putExtra("type", "" + passedValueByIntent.getSerializableExtra("type"));
				intent.putExtra("titel", "" + passedValueByIntent.getSerializableExtra("titel"));
				intent.putExtra("msg", "" + passedValueByIntent.getSerializableExtra("msg"));
				intent.putExtra("policyID", "" + passedValueByIntent.getSerializableExtra("policyID"));
				intent.putExtra("RFIDStatus", "" + passedValueByIntent.getSerializableExtra("RFIDStatus"));
				intent.putExtra("measurementUnitID", "" + passedValueByIntent.getSerializableExtra("measurementUnitID"));
				intent.putExtra("sensorID", "" + passedValueByIntent.getSerializableExtra("sensorID"));
				intent.putExtra("pickListItemID", "" + passedValueByIntent.getSerializableExtra("pickListItemID"));
				intent.putExtra("observedValue", "" + passedValueByIntent.getSerializableExtra("observedValue"));

				/* add extra's for entry observation type */
				intent.putExtra("entryCheckType", "" + intentPassedValue.getSerializableExtra("entryCheckType"));
				intent.putExtra("entryObservedValue", "" + intentPassedValue.getSerializableExtra("entryObservedValue"));
				intent.putExtra("maxEntryCheckLength", "" + intentPassedValue.getSerializableExtra("maxEntryCheckLength"));
				intent.putExtra("minEntryCheckLength", "" + intentPassedValue.getSerializableExtra("minEntryCheckLength"));
				intent.putExtra("applicationIdentifier", "" + intentPassedValue.getSerializableExtra("applicationIdentifier"));
				
				// Summary extras are forwarded only when this screen was opened for the summary
				// flow.
				if (intentPassedValue.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN")) {
					intent.putExtra("SHOW_OBSERVATION_SUMMARY_SCREEN", "");
					intent.putExtra("usedSensor", "" + intentPassedValue.getSerializableExtra("usedSensor"));
					intent.putExtra("CheckItemTimeSpent", "" + intentPassedValue.getSerializableExtra("CheckItemTimeSpent"));
					intent.putExtra("CheckItemUserName", "" + intentPassedValue.getSerializableExtra("CheckItemUserName"));
					
					intent.putExtra("observationID", intentPassedValue.getIntExtra("observationID", 0));
					intent.putExtra("measurementUnitId", ""+intentPassedValue.getSerializableExtra("measurementUnitId"));
					intent.putExtra("CheckItemSummaryTitle", ""+intentPassedValue.getSerializableExtra("CheckItemSummaryTitle"));
					intent.putExtra("CheckItemObservationTime", ""+intentPassedValue.getSerializableExtra("CheckItemObservationTime"));
					intent.putExtra("CheckItemObservedValue", ""+intentPassedValue.getSerializableExtra("CheckItemObservedValue"));
				}

				startActivity(intent);
				finish();
				break;
			}
		} else {
			PARDuplications.playSound(3);
			errorMSG.setVisibility(View.VISIBLE);
			edtTxtProductCode.setText("");
		}
	}

	/* Now Display Only One Observation Type */
	private void singleProductMatch(int productCodeId, String ProductCodeTitle) {
		// Picks the screen from the "type" extra: "1" simple, "2" choice, "5" weight only while
		// Global.disableWeightMeasurementUnitSelection is 0, "7" picklist, "8" entry; anything
		// else goes to ObservationActivity. For example, type "5" with that setting at 1 opens
		// ObservationActivity.
		Intent intent;
		if (passedValueByIntent.getSerializableExtra("type").toString().equals("1")) {
			intent = new Intent(ProductLookUpActivity.this, ObservationSimpleTypeActivity.class);
		} else if (passedValueByIntent.getSerializableExtra("type").toString().equals("2")) {
			intent = new Intent(ProductLookUpActivity.this, ObservationChoiceTypeActivity.class);
		} else if (passedValueByIntent.getSerializableExtra("type").toString().equals("5") && (Global.disableWeightMeasurementUnitSelection == 0)) {
			intent = new Intent(ProductLookUpActivity.this, ObservationWeightTypeActivity.class);
		} else if (passedValueByIntent.getSerializableExtra("type").toString().equals("7")) {
			intent = new Intent(ProductLookUpActivity.this, PicklistActivity.class);
		} else if (passedValueByIntent.getSerializableExtra("type").toString().equals("8")) {
			intent = new Intent(ProductLookUpActivity.this, ObservationEntryTypeActivity.class);
		} else {
			intent = new Intent(ProductLookUpActivity.this, ObservationActivity.class);
		}

		// The product id travels as a string; the receiving screens get text for all check context
		// values.
		intent.putExtra("productCodeID", "" + productCodeId);
		intent.putExtra("isItComeFromPickList", "" + passedValueByIntent.getSerializableExtra("isItComeFromPickList"));
		intent.putExtra("isNPA", "" + passedValueByIntent.getSerializableExtra("isNPA"));
		intent.putExtra("type", "" + passedValueByIntent.getSerializableExtra("type"));
		// The matched product's title replaces the incoming "titel" extra.
		intent.putExtra("titel", "" + ProductCodeTitle);
		intent.putExtra("msg", "" + passedValueByIntent.getSerializableExtra("msg"));
		intent.putExtra("sensorID", "" + passedValueByIntent.getSerializableExtra("sensorID"));
		intent.putExtra("policyID", "" + passedValueByIntent.getSerializableExtra("policyID"));
		intent.putExtra("RFIDStatus", "" + passedValueByIntent.getSerializableExtra("RFIDStatus"));
		intent.putExtra("measurementUnitID", "" + passedValueByIntent.getSerializableExtra("measurementUnitID"));
		intent.putExtra("pickListItemID", "" + passedValueByIntent.getSerializableExtra("pickListItemID"));
		intent.putExtra("observedValue", "" + passedValueByIntent.getSerializableExtra("observedValue"));
		intent.putExtra("entryObservedValue", "" + intentPassedValue.getSerializableExtra("entryObservedValue"));
		intent.putExtra("entryCheckType", "" + intentPassedValue.getSerializableExtra("entryCheckType"));
		intent.putExtra("maxEntryCheckLength", "" + intentPassedValue.getSerializableExtra("maxEntryCheckLength"));
		intent.putExtra("minEntryCheckLength", "" + intentPassedValue.getSerializableExtra("minEntryCheckLength"));
		intent.putExtra("applicationIdentifier", "" + intentPassedValue.getSerializableExtra("applicationIdentifier"));
		
		if (intentPassedValue.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN")) {
			intent.putExtra("SHOW_OBSERVATION_SUMMARY_SCREEN", "");
			intent.putExtra("usedSensor", "" + intentPassedValue.getSerializableExtra("usedSensor"));
			intent.putExtra("CheckItemTimeSpent", "" + intentPassedValue.getSerializableExtra("CheckItemTimeSpent"));
			intent.putExtra("CheckItemUserName", "" + intentPassedValue.getSerializableExtra("CheckItemUserName"));
			
			intent.putExtra("observationID", intentPassedValue.getIntExtra("observationID", 0));
			
			intent.putExtra("measurementUnitId", ""+intentPassedValue.getSerializableExtra("measurementUnitId"));
			intent.putExtra("CheckItemSummaryTitle", ""+intentPassedValue.getSerializableExtra("CheckItemSummaryTitle"));
			intent.putExtra("CheckItemObservationTime", ""+intentPassedValue.getSerializableExtra("CheckItemObservationTime"));
			intent.putExtra("CheckItemObservedValue", ""+intentPassedValue.getSerializableExtra("CheckItemObservedValue"));
		}
		
		startActivity(intent);
		// This screen finishes, so going back from the observation screen does not return to the
		// product search.
		finish();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mPlayer.release();
	}

	/**
	 * Runs on the Timer's background thread once a second and rolls seconds into minutes and
	 * minutes into hours; hours have no upper limit.
	 */
	class UpdateTimeTask extends TimerTask {

		public void run() {
			synchronized (ProductLookUpActivity.this) {
				seconds++;
				if (seconds == 60) {
					minutes++;
					seconds = 0;
				}
				// Checked after the seconds rollover, so both can roll in one tick: 59 min 59 s
				// becomes 1 h 0 min 0 s.
				if (minutes == 60) {
					hours++;
					minutes = 0;
				}
			}
		}
	}

}
