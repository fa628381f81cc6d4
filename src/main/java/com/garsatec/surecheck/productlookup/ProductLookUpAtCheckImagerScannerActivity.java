/*
 * Runs a barcode-scan screen that looks up a scanned code in the product table and sends the user
 * on with the extras it was launched with. Touching the scanner image broadcasts soft-scan start
 * and stop requests. Decoded results come back as broadcasts with ourIntentAction, which
 * broadCastMC40Receiver passes to handleDecodeData and then to codeAction. codeAction counts the
 * matching products: none shows an error, one opens an observation screen, and several open
 * ProductListActivity. The scan receiver and the scanner input plugin are switched on in onResume
 * and off in onPause, while the status-bar receiver stays registered from its first registration
 * until onDestroy.
 */
package com.garsatec.surecheck.productlookup;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatec.surecheck.DialogAlertNotification;
import com.garsatec.surecheck.Global;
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
import com.garsatec.surecheck.dbtables.MeasurementHistoryTable;
import com.garsatec.surecheck.dbtables.ObservationInfo;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.dbtables.ProductLookUpInfo;
import com.garsatec.surecheck.dbtables.ProductLookUpTable;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;

/**
 * Implements AnimationListener so that the fade animation on the in-page toast can hide the toast
 * layout when it ends.
 */
@SuppressLint("NewApi") public class ProductLookUpAtCheckImagerScannerActivity extends FragmentActivity
		implements AnimationListener {
	private ActionBar actionBar;

	/**
	 * Must equal this class's fully qualified name. showToast, showCheckListAlert,
	 * onMenuItemEditer and the probe branch of StatusBarReceiver compare it with the top activity
	 * of the running task and act only when they match.
	 */
	private final String activityPath = "com.garsatec.surecheck.productlookup.ProductLookUpAtCheckImagerScannerActivity";
	private Menu menu;
	private TextView txtHeader;
	EditText scanCodevalue;
	/**
	 * The launch intent. Every extra passed to later screens is read from here and turned into
	 * text with "" + value, so a missing extra becomes the text "null".
	 */
	Intent passedValueByIntent;
	private TextView txterror, txtScanCode;

	/**
	 * The action that scan results arrive with. registerMC40BroadcastReceiver filters on it, and
	 * handleDecodeData ignores any other action.
	 */
	public static String ourIntentAction = "com.garsatec.surecheck.Barcode.Receiver";
	public static String ourIntentCategory = "android.intent.category.DEFAULT";

	private TextView txtHandheldDevice;
	private TextView txtLocation;

	private TextView txtUserName;
	/**
	 * Alert dialogs opened by showCheckListAlert, kept so that onDestroy can dismiss all of them.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	
	
	/**
	 * Soft-scan trigger action and its extra key; the touch listener sends START_SCANNING or
	 * STOP_SCANNING through them.
	 */
	private final static String ACTION_SOFTSCANTRIGGER = "com.motorolasolutions.emdk.datawedge.api.ACTION_SOFTSCANTRIGGER";
	private final static String EXTRA_PARAM = "com.motorolasolutions.emdk.datawedge.api.EXTRA_PARAMETER";
	private final static String DWAPI_START_SCANNING = "START_SCANNING";
	private final static String DWAPI_STOP_SCANNING = "STOP_SCANNING";
	/**
	 * Extra keys that handleDecodeData reads from an incoming scan broadcast.
	 */
	private final static String LABEL_TYPE_TAG = "com.motorolasolutions.emdk.datawedge.label_type";
	private final static String DATA_STRING_TAG = "com.motorolasolutions.emdk.datawedge.data_string";
	public final static String EXTRADATA = "com.motorolasolutions.emdk.datawedge.api.EXTRA_PARAMETER";
	/**
	 * Action and extra key that the static plugin methods use to send ENABLE_PLUGIN or
	 * DISABLE_PLUGIN.
	 */
	public final static String SCANNER_INPUT_PLUGIN = "com.motorolasolutions.emdk.datawedge.api.ACTION_SCANNERINPUTPLUGIN";	

	private final static String SOURCE_TAG = "com.motorolasolutions.emdk.datawedge.source";
	private ImageView imagerScannerImg;

	public ProductLookUpAtCheckImagerScannerActivity() {

	}

	/**
	 * Restarts the auto-logout timer on every touch or key event, so the countdown always runs
	 * from the last interaction.
	 */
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
		setContentView(R.layout.activity_imager_scanner);

		// Stored globally before anything else, so the static plugin methods and other code using
		// Global can reach this instance.
		Global.imagerActivity = this;
		Global.globleActivityContext = this;

		imagerScannerImg = (ImageView) findViewById(R.id.imager_scanner_img);

		// Press-and-hold trigger. A press starts a soft scan and a release stops it, each 250 ms
		// after its event. The image turns red while scanning and switches back on release.
		imagerScannerImg.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					// Each press posts its own delayed runnable, so even a quick tap still sends
					// both the start and the stop broadcast.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {// change image
							
							imagerScannerImg.setImageResource(R.drawable.imager_scanner_red);
							Intent i = new Intent();
							i.setAction(ACTION_SOFTSCANTRIGGER);
							i.putExtra(EXTRA_PARAM, DWAPI_START_SCANNING);
							sendBroadcast(i);
							

						}
					}, 250L);

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					Handler handler = new Handler();

					handler.postDelayed(new Runnable() {
						public void run() {// change image
							imagerScannerImg.setImageResource(R.drawable.imager_scanner_invert);
							Intent i = new Intent();
							i.setAction(ACTION_SOFTSCANTRIGGER);
							i.putExtra(EXTRA_PARAM, DWAPI_STOP_SCANNING);
							sendBroadcast(i);

						}
					}, 250L);

				} else {
					// Other motion actions are not consumed and go to default handling.
					return false;
				}
				
				// Returning true for ACTION_DOWN lets this view keep receiving the gesture,
				// including the ACTION_UP that stops the scan.
				return true;
			}
		});

		passedValueByIntent = getIntent();

		// The title extra works as the required launch marker. Without it the screen closes, and
		// setUIElements and initStatusBar are skipped in onCreate.
		if (passedValueByIntent.getSerializableExtra("titel") == null) {
			PAREnumerations.log("d", "ProductLookUpAtCheckImagerScannerActivity",
					"ProductLookUpAtCheckImagerScannerActivity got Null passedValueByIntent");
			ProductLookUpAtCheckImagerScannerActivity.this.finish();
		} else {
			// These log calls record the extras that are later passed on; they change no state.
			PAREnumerations.log("d", "flagForIsIdentified", "0");
			PAREnumerations.log("d", "isItComeFromPickList", ""
					+ passedValueByIntent.getSerializableExtra("isItComeFromPickList"));
			PAREnumerations.log("d", "isNPA", ""
					+ passedValueByIntent.getSerializableExtra("isNPA"));
			PAREnumerations.log("d", "type", ""
					+ passedValueByIntent.getSerializableExtra("type"));
			PAREnumerations.log("d", "msg", ""
					+ passedValueByIntent.getSerializableExtra("msg"));
			PAREnumerations.log("d", "policyID", ""
					+ passedValueByIntent.getSerializableExtra("policyID"));
			PAREnumerations.log("d", "RFIDStatus", ""
					+ passedValueByIntent.getSerializableExtra("RFIDStatus"));
			PAREnumerations.log("d", "measurementUnitID", ""
					+ passedValueByIntent.getSerializableExtra("measurementUnitID"));
			PAREnumerations.log("d", "pickListItemID", ""
					+ passedValueByIntent.getSerializableExtra("pickListItemID"));
			PAREnumerations.log("d", "observedValue" , ""+
				passedValueByIntent.getSerializableExtra("observedValue"));
			PAREnumerations.log("d", "entryObservedValue" , ""+
				passedValueByIntent.getSerializableExtra("entryObservedValue"));
			PAREnumerations.log("d", "entryCheckType" , ""+
				passedValueByIntent.getSerializableExtra("entryCheckType"));
			PAREnumerations.log("d", "maxEntryCheckLength" , ""+
				passedValueByIntent.getSerializableExtra("maxEntryCheckLength"));
			PAREnumerations.log("d", "minEntryCheckLength" , ""+
				passedValueByIntent.getSerializableExtra("minEntryCheckLength"));
			PAREnumerations.log("d", "applicationIdentifier", "" +
				passedValueByIntent.getSerializableExtra("applicationIdentifier"));
			setUIElements();
			initStatusBar();
			// The scanned code and the no-match message stay hidden until codeAction finds no
			// product or fails.
			txtScanCode.setVisibility(View.GONE);
			txterror.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the action bar and text views and fills them from the launch intent, the current
	 * language object and Global. onResume calls it again, so it must stay repeatable. A missing
	 * language key throws JSONException, which is logged. In that case txterror and txtScanCode
	 * are already bound, but scanCodevalue and the footer texts are left unset in that call.
	 */
	private void setUIElements() {
		try {

			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(""
					+ passedValueByIntent.getSerializableExtra("titel"));
			actionBar.setIcon(R.drawable.barcode_id_actionbar_icon);

			txtHeader = (TextView) findViewById(R.id.textHeader);

			txtUserName = (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation = (TextView) findViewById(R.id.txtLocation);

			txterror = (TextView) findViewById(R.id.texterror);
			txtScanCode = (TextView) findViewById(R.id.textScanCode);
			txtHeader.setText(""+ Global.currentLanguageOBJ.getString("Press_Icon"));
			txterror.setText("" + Global.currentLanguageOBJ.getString("LB_NO_MATCHING_PRODUCT_FOUND_PLEASE_TRY_AGAIN"));
			scanCodevalue = (EditText) findViewById(R.id.scanCodevalue);

			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);
		} catch (JSONException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		getMenuInflater().inflate(R.menu.barcode_imager_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Home acts like the back key. imager_stop_it records a no-product observation and opens
	 * NoProductAvailableActivity. imager_type_it just closes this screen with a slide transition.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		} else if (id == R.id.imager_stop_it) {
			callNPA();
		} else if (id == R.id.imager_type_it) {
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Besides leaving this screen, it also closes the observation screen held in Global, if any.
	 * The finish() here follows super.onBackPressed(), which by default already finishes the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		if (Global.observationActivity != null) {
			Global.observationActivity.finish();
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The camera key is only logged; it still goes on to default handling.
		if (keyCode == KeyEvent.KEYCODE_CAMERA) {
			PAREnumerations.log("e", "", "CAMERA Button Selected");
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * First stores a no-product-available observation in Global.recordedObservation, then opens
	 * NoProductAvailableActivity with flagForIsIdentified set to "0" and the launch extras copied
	 * as text. Unlike codeAction, it does not pass sensorID, titel or the summary extras.
	 */
	private void callNPA() {
		recordObservation("");

		Intent intent;
		intent = new Intent(ProductLookUpAtCheckImagerScannerActivity.this,
				NoProductAvailableActivity.class);
		intent.putExtra("flagForIsIdentified", "0");
		intent.putExtra("isItComeFromPickList", ""
				+ passedValueByIntent.getSerializableExtra("isItComeFromPickList"));
		intent.putExtra("isNPA",
				"" + passedValueByIntent.getSerializableExtra("isNPA"));
		intent.putExtra("type",
				"" + passedValueByIntent.getSerializableExtra("type"));
		intent.putExtra("msg",
				"" + passedValueByIntent.getSerializableExtra("msg"));
		intent.putExtra("policyID",
				"" + passedValueByIntent.getSerializableExtra("policyID"));
		intent.putExtra("RFIDStatus",
				"" + passedValueByIntent.getSerializableExtra("RFIDStatus"));
		intent.putExtra("measurementUnitID",
				"" + passedValueByIntent.getSerializableExtra("measurementUnitID"));
		intent.putExtra("pickListItemID",
				"" + passedValueByIntent.getSerializableExtra("pickListItemID"));
		intent.putExtra("observedValue", ""
				+ passedValueByIntent.getSerializableExtra("observedValue"));
		intent.putExtra("entryObservedValue", ""
				+ passedValueByIntent.getSerializableExtra("entryObservedValue"));
		intent.putExtra("entryCheckType", ""
				+ passedValueByIntent.getSerializableExtra("entryCheckType"));
		intent.putExtra("maxEntryCheckLength", ""
				+ passedValueByIntent.getSerializableExtra("maxEntryCheckLength"));
		intent.putExtra("minEntryCheckLength", ""
				+ passedValueByIntent.getSerializableExtra("minEntryCheckLength"));
		intent.putExtra("applicationIdentifier",
				"" + passedValueByIntent.getSerializableExtra("applicationIdentifier"));
		startActivity(intent);

	}

	/**
	 * Builds an observation for the current check item from Global ids and the launch extras and
	 * places it in Global.recordedObservation; nothing is written to a table here. It is marked
	 * unidentified, not uploaded, no product available and sensor used, with a fresh random UUID
	 * as its private id. Integer.valueOf on the type extra and Integer.parseInt on
	 * Global.locationid throw NumberFormatException when those values are not whole numbers.
	 */
	public void recordObservation(String observedValue) {
		ObservationInfo observedRecord = new ObservationInfo();
		// The time stamp is month first, in 12-hour form with an AM/PM marker, using US locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"MM-dd-yyyy hh:mm:ss a", Locale.US);
		observedRecord.setObservationType(Integer.valueOf(""
				+ passedValueByIntent.getSerializableExtra("type")));

		observedRecord.setObservationValue(observedValue);

		observedRecord.setObervationTime(dateFormat.format(new Date()));
		observedRecord.setChoiceItems("" + 0);
		observedRecord.setChkListInstanceID("" + Global.checkListInstanceID);
		observedRecord.setIdentified("false");
		observedRecord.setIsDeleted("false");
		observedRecord.setChkListID(Global.checkListID);
		observedRecord.setChkItemID(Global.checkItemID);
		observedRecord.setFollowUpTypeId(0);
		observedRecord.setObservationSourceId(1);
		observedRecord.setIsRecovery("No");
		// The reobserved flag comes from the observation table for the current check item
		// instance.
		observedRecord.setIsReobserved(ObservationTable
				.isRecordReobserved("" + Global.checkItemInstanceID));

		observedRecord.setLocationID(Integer.parseInt(Global.locationid));
		observedRecord.setLogicalDevID("" + Global.configDevID);
		observedRecord.setMeasurementUnitID("0");
		observedRecord.setPickListItemID(""
				+ passedValueByIntent.getSerializableExtra("pickListItemID"));
		observedRecord.setNotes("");
		observedRecord.setProbID(0);
		observedRecord.setProductCodeID(0);
		observedRecord.setUserID(Global.userID);
		observedRecord.setChkItemInstanceID(Global.checkItemInstanceID);
		observedRecord.setIsUploaded("No");
		observedRecord.setPrivobsid("" + UUID.randomUUID());
		observedRecord.setActionID("");
		observedRecord.setViolationConditionInstanceID(0);
		observedRecord.setActionID("");
		observedRecord.setNoProductAvailable(1);
		observedRecord.setIsManualObserved(0);
		observedRecord.setUsedSensor(1);
		Global.recordedObservation = observedRecord;
	}

	/**
	 * If a logout is pending, it sends the user to LoginActivity with CLEAR_TOP and closes this
	 * screen, skipping all scanner setup. Otherwise it points Global back at this instance,
	 * refreshes the views and menu, enables the input plugin and registers the scan receiver;
	 * onPause undoes the last two.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (Global.gotoLogin) {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			this.finish();
		} else {
			// Reassigned on every resume, because the delayed plugin broadcast below is sent
			// through globleActivityContext when it fires.
			Global.globleActivityContext = this;
			Global.imagerActivity = this;
			PAREnumerations.log("e", "onResume", "onResume");
			setUIElements();
			initStatusBar();
			onMenuItemEditer();
			enableScannerInputPlugin();
			registerMC40BroadcastReceiver();
		}

	}
	
	/**
	 * Key code 103 is consumed and only re-enables the scanner input plugin. Every other key goes
	 * through default dispatch, which includes onKeyDown.
	 */
	public boolean dispatchKeyEvent( KeyEvent event )
	{
		event.getAction();  
		int keyCode = event.getKeyCode(); 
		PAREnumerations.log("e", "keyCode", "keyCode:: "+keyCode+"");
		if ( keyCode == 103 )
		{
			enableScannerInputPlugin();
		    return true;
		}
		else
		   return super.dispatchKeyEvent(event);
	}

	/**
	 * Sends ENABLE_PLUGIN 250 ms later through whatever Global.globleActivityContext holds at that
	 * moment. The no-argument Handler binds to the calling thread's Looper, so this must be called
	 * from a thread that has one, such as the UI thread.
	 */
	public static void enableScannerInputPlugin()
			
	{    
		PAREnumerations.log("e", "MC40", "MC40::  enableScannerInputPlugin");

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent i = new Intent();
				i.setAction(SCANNER_INPUT_PLUGIN);
				i.putExtra(EXTRADATA, "ENABLE_PLUGIN");
				Global.globleActivityContext.sendBroadcast(i);
				
			}
		}, 250L);
	}
	
	/**
	 * Mirrors enableScannerInputPlugin with DISABLE_PLUGIN, the same 250 ms delay and the same
	 * context rule. onPause calls it only when Global.isDatawedgeInstalled is set.
	 */
	public static void disableScannerInputPlugin()
	{ 
		PAREnumerations.log("e", "MC40", "MC40::  disableScannerInputPlugin");
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent i = new Intent();
				i.setAction(SCANNER_INPUT_PLUGIN);
				i.putExtra(EXTRADATA, "DISABLE_PLUGIN");
				Global.globleActivityContext.sendBroadcast(i); 
			}
			}, 250L);
	}
	
	/**
	 * Sets which menu items show, but only while this activity is the top of the task. The handler
	 * is created on the calling UI thread; a worker thread sleeps 100 ms and then posts back, so
	 * the menu changes run on the UI thread. If onCreateOptionsMenu has not yet stored the menu,
	 * the method calls itself again, retrying about every 100 ms until the menu exists or another
	 * activity is on top.
	 */
	private void onMenuItemEditer() {
		if (activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningTasks(1).get(0)).topActivity.getClassName())) {
	
		Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						PAREnumerations.log("d", "InterruptedException", ""
								+ e);

					}
					handler.post(new Runnable() {
						public void run() {
							if (menu != null) {
								String flag = ""
										+ passedValueByIntent.getSerializableExtra("isNPA");
								String allowOffTheFloor = ""
										+ passedValueByIntent.getSerializableExtra("allowOffTheFloor");
								String isPDAAdmin = ""
										+ passedValueByIntent.getSerializableExtra("isadmin");
								MenuItem item = menu.findItem(R.id.imager_stop_it);
								
								// The stop-it item shows when isNPA is "1", or when isadmin and
								// allowOffTheFloor are both "1" in any case. Missing extras read
								// as "null" and hide it.
								if ("1".equals(flag)) {
									item.setVisible(true);
								} else if (
										isPDAAdmin.equalsIgnoreCase("1") &&
										allowOffTheFloor.equalsIgnoreCase("1")
								) {
									item.setVisible(true);
								} else {
									item.setVisible(false);
								}
								
								MenuItem menuSmartBack = menu.findItem(R.id.menu_SmartBack);

								// The SmartBack menu item simply follows Global.isSmartBack.
								if(Global.isSmartBack){
									menuSmartBack.setVisible(true);
								}else{
									menuSmartBack.setVisible(false);
								}
							
							} else {
								onMenuItemEditer();
							}
							
						}
					});
				}
			}).start();
		} 
	}
	
	/**
	 * Only delegates. setIntent is not called, so passedValueByIntent keeps the intent from
	 * onCreate and extras from a new intent are not used.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}
	
	/*
	 * Handler for the different scanner entry events.
	 */
	private void handleDecodeData(Intent i) {
		// A broadcast without an action is dropped before any extra is read.
		if (i.getAction() == null) return;

		if ((i.getAction().contentEquals(ourIntentAction))) {
			String info = "";
			String data = "";
			String sLabelType = "";

			// A scan without a source extra is treated as scanner input.
			String source = i.getStringExtra(SOURCE_TAG);
			if (source == null) source = "scanner";
			
			data = i.getStringExtra(DATA_STRING_TAG);
			Integer dataLen = 0;
			if (data != null) dataLen = data.length();

			// The info text built for scanner or MSR input only feeds the log below. The label
			// type is set only for non-empty scanner data and stays empty otherwise.
			if (source.equalsIgnoreCase("scanner")) {
				if ((data != null) && (data.length() > 0)) {
					sLabelType = i.getStringExtra(LABEL_TYPE_TAG);
					if ((sLabelType != null) && (sLabelType.length()>0))
					{
						// The label type that is passed on loses its first 11 characters; an empty
						// or missing label type becomes "Unknown".
						sLabelType  = sLabelType.substring(11);
					}
					else
					{
						sLabelType = "Unknown"; 
					}
					
					info = " Source: Scanner, \n" +
							" Symbology: " + sLabelType + ",\n" +
							" Length: " + dataLen.toString() + ",\n" +
							" Data: ...";
					
				}
			}
			
			if (source.equalsIgnoreCase("msr")) {
				info = " Source: MSR,\n" +
						" Length: " + dataLen.toString() + ", " +
						"Data: ...";
			}
			
			PAREnumerations.log("e", "Imager Hacked data", info + " " + data);
			// handleDataBarCodeData turns the label type and raw data into the code to look up. A
			// null result ends handling, with nothing recorded or shown.
			String finalData = PAREnumerations.handleDataBarCodeData(sLabelType,
					data);
			if (finalData != null) {
				// Each usable code is written to measurement history with the fixed arguments
				// shown before the product lookup runs.
				MeasurementHistoryTable.insertInMeasurementHistory(
						5, "" + finalData, "", 0);

				codeAction(finalData);

			}
		}
	}

	/**
	 * Looks up a scanned code and routes by the number of matching products. With 0 matches it
	 * shows the code and the no-match message and plays sound 3. With exactly 1 it opens an
	 * observation screen for that product. With any other count it opens ProductListActivity with
	 * the code. Both navigation paths pass the launch extras on as text, add the summary extras
	 * when SHOW_OBSERVATION_SUMMARY_SCREEN was passed, close Global.observationActivity if it is
	 * set, and finish this screen.
	 */
	private void codeAction(String pluCode) {
		long pluint;
		int count;
		try {
			txterror.setVisibility(View.GONE);
			txtScanCode.setText("" + pluCode);
			PAREnumerations.log("d", "condition", "Scan value going for check in UPC only");
			// An empty code takes the else branch below, with the same error display as a
			// no-match.
			if(!pluCode.isEmpty()){
				 // A code that is not a whole number within long range throws
				 // NumberFormatException, which the catch below turns into the error display. For
				 // example, "0012A" fails here, while "0012" parses to 12.
				 pluint = Long.parseLong(pluCode);
				PAREnumerations.log("d", "", "PLU -- " + pluint);
				
				// A code that parses to zero, such as "000", skips the table lookup and counts as
				// no match.
				if(pluint != 0){
					
					count = ProductLookUpTable.isInputedUPCProductCodeAvailable(pluCode.toString().trim());
					PAREnumerations.log("d", "count", "count--" + count);
					
				}else{
					count = 0;
				}
					PAREnumerations.log("d", "PLU Item Matched Count", "--->" + count);
					switch (count) {
					case 0:
						 txterror.setVisibility(View.VISIBLE);
						 txtScanCode.setVisibility(View.VISIBLE);
						 PARDuplications.playSound(3);
						break;
					case 1:
						Intent intent;
						// A single match opens the observation screen for that product
						ProductLookUpInfo deptDetails = ProductLookUpTable
								.getSingleUPCProductCodeAvailableWhere(pluCode.toString().trim());
	
						// The screen is chosen by type: "1" opens simple, "2" choice, "5" weight
						// only while Global.disableWeightMeasurementUnitSelection is 0, "7"
						// picklist and "8" entry. Anything else, including "5" when that setting
						// is non-zero, opens the general ObservationActivity. A missing type extra
						// makes toString throw, which lands in the catch below.
						if (passedValueByIntent.getSerializableExtra("type").toString()
								.equals("1")) {
							intent = new Intent(ProductLookUpAtCheckImagerScannerActivity.this,
									ObservationSimpleTypeActivity.class);
						} else if (passedValueByIntent.getSerializableExtra("type")
								.toString().equals("2")) {
							intent = new Intent(ProductLookUpAtCheckImagerScannerActivity.this,
									ObservationChoiceTypeActivity.class);
						} else if (passedValueByIntent.getSerializableExtra("type")
								.toString().equals("5") && 
								Global.disableWeightMeasurementUnitSelection == 0) {
							intent = new Intent(ProductLookUpAtCheckImagerScannerActivity.this,
									ObservationWeightTypeActivity.class);
						} else if (passedValueByIntent.getSerializableExtra("type")
								.toString().equals("7")) {
							intent = new Intent(ProductLookUpAtCheckImagerScannerActivity.this,
									PicklistActivity.class);
						} else if (passedValueByIntent.getSerializableExtra("type")
									.toString().equals("8")) {
								intent = new Intent(ProductLookUpAtCheckImagerScannerActivity.this,
								    ObservationEntryTypeActivity.class);
					   }else{
							intent = new Intent(ProductLookUpAtCheckImagerScannerActivity.this,
									ObservationActivity.class);
						}
						// The single product's ID and name replace the launch values for
						// productCodeID and titel.
						intent.putExtra("productCodeID", "" + deptDetails.getID());
	
						intent.putExtra("isItComeFromPickList",
								""
										+ passedValueByIntent
												.getSerializableExtra("isItComeFromPickList"));
						intent.putExtra("isNPA",
								"" + passedValueByIntent.getSerializableExtra("isNPA"));
						intent.putExtra("sensorID", ""
								+ passedValueByIntent.getSerializableExtra("sensorID"));
						intent.putExtra("type", ""
								+ passedValueByIntent.getSerializableExtra("type"));
						intent.putExtra("titel", ""
								+ deptDetails.getName());
						intent.putExtra("msg", ""
								+ passedValueByIntent.getSerializableExtra("msg"));
						intent.putExtra("policyID", ""
								+ passedValueByIntent.getSerializableExtra("policyID"));
						intent.putExtra("RFIDStatus", ""
								+ passedValueByIntent.getSerializableExtra("RFIDStatus"));
						intent.putExtra("measurementUnitID", ""
								+ passedValueByIntent.getSerializableExtra("measurementUnitID"));
						intent.putExtra("pickListItemID", ""
								+ passedValueByIntent.getSerializableExtra("pickListItemID"));
	
						intent.putExtra("observedValue",
								"" + passedValueByIntent.getSerializableExtra("observedValue"));
						intent.putExtra("entryObservedValue",
								"" + passedValueByIntent.getSerializableExtra("entryObservedValue"));
						intent.putExtra("entryCheckType",
								"" + passedValueByIntent.getSerializableExtra("entryCheckType"));
						intent.putExtra("maxEntryCheckLength",
								"" + passedValueByIntent.getSerializableExtra("maxEntryCheckLength"));
						intent.putExtra("minEntryCheckLength",
								"" + passedValueByIntent.getSerializableExtra("minEntryCheckLength"));
						intent.putExtra("applicationIdentifier",
								"" + passedValueByIntent.getSerializableExtra("applicationIdentifier"));
						
						// The summary extras are passed on only when the launch intent carried
						// this marker, which is passed on with an empty value. observationID stays
						// an int and defaults to 0.
						if(passedValueByIntent.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN"))
						{	
							intent.putExtra("SHOW_OBSERVATION_SUMMARY_SCREEN", "");
							intent.putExtra("usedSensor",
									"" + passedValueByIntent.getSerializableExtra("usedSensor"));
							intent.putExtra("CheckItemTimeSpent",
									"" + passedValueByIntent.getSerializableExtra("CheckItemTimeSpent"));
							intent.putExtra("CheckItemUserName", 
									"" + passedValueByIntent.getSerializableExtra("CheckItemUserName"));
							intent.putExtra("observationID", passedValueByIntent.getIntExtra("observationID", 0));
							intent.putExtra("measurementUnitId", 
									"" + passedValueByIntent.getSerializableExtra("measurementUnitId"));
							intent.putExtra("CheckItemSummaryTitle", 
									"" + passedValueByIntent.getSerializableExtra("CheckItemSummaryTitle"));
							intent.putExtra("CheckItemObservationTime", 
									"" + passedValueByIntent.getSerializableExtra("CheckItemObservationTime"));
							intent.putExtra("CheckItemObservedValue",
									"" + passedValueByIntent.getSerializableExtra("CheckItemObservedValue"));
						}	
						
						if (Global.observationActivity != null) {
							Global.observationActivity.finish();
						}
						
						// Calling finish() after startActivity removes this scan screen from the
						// back stack, so going back from the next screen does not return here.
						startActivity(intent);
						finish();
						
						break;
	
					// Any count other than 0 or 1 lands here. The list screen receives the trimmed
					// code as pluCode and the original launch title instead of a product name.
					default:
						intent = new Intent(ProductLookUpAtCheckImagerScannerActivity.this,ProductListActivity.class);
						intent.putExtra("pluCode", "" + pluCode.toString().trim());
						intent.putExtra("isItComeFromPickList",
								""
										+ passedValueByIntent
												.getSerializableExtra("isItComeFromPickList"));
						intent.putExtra("isNPA",
								"" + passedValueByIntent.getSerializableExtra("isNPA"));
						intent.putExtra("sensorID", ""
								+ passedValueByIntent.getSerializableExtra("sensorID"));
						intent.putExtra("type", ""
								+ passedValueByIntent.getSerializableExtra("type"));
						intent.putExtra("titel", ""
								+ passedValueByIntent.getSerializableExtra("titel"));
						intent.putExtra("msg", ""
								+ passedValueByIntent.getSerializableExtra("msg"));
						intent.putExtra("policyID", ""
								+ passedValueByIntent.getSerializableExtra("policyID"));
						intent.putExtra("RFIDStatus", ""
								+ passedValueByIntent.getSerializableExtra("RFIDStatus"));
						intent.putExtra("measurementUnitID", ""
								+ passedValueByIntent.getSerializableExtra("measurementUnitID"));
						intent.putExtra("pickListItemID", ""
								+ passedValueByIntent.getSerializableExtra("pickListItemID"));
	
						intent.putExtra("observedValue",
								"" + passedValueByIntent.getSerializableExtra("observedValue"));
						intent.putExtra("entryObservedValue",
								"" + passedValueByIntent.getSerializableExtra("entryObservedValue"));
						intent.putExtra("entryCheckType",
								"" + passedValueByIntent.getSerializableExtra("entryCheckType"));
						intent.putExtra("maxEntryCheckLength",
								"" + passedValueByIntent.getSerializableExtra("maxEntryCheckLength"));
						intent.putExtra("minEntryCheckLength",
								"" + passedValueByIntent.getSerializableExtra("minEntryCheckLength"));
						intent.putExtra("applicationIdentifier",
								"" + passedValueByIntent.getSerializableExtra("applicationIdentifier"));
						
						if(passedValueByIntent.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN"))
						{	
							intent.putExtra("SHOW_OBSERVATION_SUMMARY_SCREEN", "");
							intent.putExtra("usedSensor",
									"" + passedValueByIntent.getSerializableExtra("usedSensor"));
							intent.putExtra("CheckItemTimeSpent",
									"" + passedValueByIntent.getSerializableExtra("CheckItemTimeSpent"));
							intent.putExtra("CheckItemUserName", 
									"" + passedValueByIntent.getSerializableExtra("CheckItemUserName"));
							intent.putExtra("observationID", passedValueByIntent.getIntExtra("observationID", 0));
							intent.putExtra("measurementUnitId", 
									"" + passedValueByIntent.getSerializableExtra("measurementUnitId"));
							intent.putExtra("CheckItemSummaryTitle", 
									"" + passedValueByIntent.getSerializableExtra("CheckItemSummaryTitle"));
							intent.putExtra("CheckItemObservationTime", 
									"" + passedValueByIntent.getSerializableExtra("CheckItemObservationTime"));
							intent.putExtra("CheckItemObservedValue",
									"" + passedValueByIntent.getSerializableExtra("CheckItemObservedValue"));
						}
						
						if (Global.observationActivity != null) {
							Global.observationActivity.finish();
						}
						
						startActivity(intent);
						finish();
						
						break;
					}
				
			} else {
				
					PARDuplications.playSound(3);
					 txterror.setVisibility(View.VISIBLE);
					 txtScanCode.setVisibility(View.VISIBLE);
				}
			
		} catch (Exception e) {
			txterror.setVisibility(View.VISIBLE);
			txtScanCode.setVisibility(View.VISIBLE);
			PAREnumerations.log("v", "Exception::", "" + e);

		}
	}
	
	/**
	 * Views and state for the status bar and the in-page toast, all set in initStatusBar.
	 */
	private ImageView imgServerStatus;
	private ImageView imgTMDStatus;
	private LinearLayout customToastLayoutId;
	private ImageView imgToastIcon;
	private TextView txtToastLable;
	private Animation animFadein;
	private BroadcastReceiver statusBarReceiver;

	/**
	 * Binds the status icons and toast views and sets the server and TMD icons from current global
	 * state. It runs from both onCreate and onResume. The null check means the status receiver is
	 * created and registered only once, and onDestroy unregisters it.
	 */
	public void initStatusBar()
	{
		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);
		animFadein = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.toast_animation);
		animFadein.setAnimationListener(this);

		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		// When TMD is connected and a battery icon other than the disconnected one is known, that
		// icon replaces tmdState. When it is connected without such an icon, a battery-state
		// request is broadcast instead.
		if(Global.isTMDConnected && Global.tmdBatteryState != R.drawable.tmd_disconnected)
		{
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		}
		else if(Global.isTMDConnected)
		{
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

		if (statusBarReceiver == null)
		{
			statusBarReceiver = new StatusBarReceiver();
			PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
		}
	}

/**
 * Registers broadCastMC40Receiver for ourIntentAction in the default category. It is called on
 * every onResume and paired with the unregister in onPause.
 */
public void registerMC40BroadcastReceiver(){
		
		IntentFilter intentFilter = new IntentFilter(ourIntentAction);
		intentFilter.addCategory(ourIntentCategory);
		
		registerReceiver(broadCastMC40Receiver, intentFilter);
		PAREnumerations.log("I", "", "Inside registerBroadcastReceiver::Enabled broadcast receiver"); 		
	}
	
	
	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
	 * logged and ignored here. So this call from onPause also copes with a resume that went to
	 * login without registering.
	 */
	public void unregisterMC40BroadcastReceiver(){
		
		try {
			unregisterReceiver(broadCastMC40Receiver);
			PAREnumerations.log("I", "", "Inside unregisterBroadcastReceiver::Disabled broadcast receiver");
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath, "IllegalArgumentException"+e);
		}
		 
	}
	
	
	/**
	 * Updates the status bar and shows alerts in response to app broadcasts while this activity is
	 * alive. Numeric extras are read as text and then parsed, so a missing or non-numeric ID, icon
	 * or flag throws NumberFormatException inside onReceive.
	 */
	public class StatusBarReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			if("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action))
			{
				// The probe dialog opens only when this class is the top activity of the task.
				if(activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager) 
						getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(
								1).get(0)).topActivity.getClassName()))
				{
					SmartBackShowProbeDialog.showDialogNotification();
				}
			}
			else if("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action))
			{
				int notificationID = Integer.parseInt("" + intent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt("" + intent.getSerializableExtra("checkListInsatnceID"));
				showCheckListAlert(notificationID, checkListInsatnceID);
			}
			else if("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action)
					|| "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action))
			{
				int iConID = Integer.parseInt("" + intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage = "" + intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID, networkConnectivityMessage);
			}
			else if("PAR_ACTION_PARTMD_STATUS".equals(action))
			{
				int tmdState = Integer.parseInt("" + intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = "" + intent.getSerializableExtra("status_message");
				int tmdStateMessageFlag = Integer.parseInt("" + intent.getSerializableExtra("status_message_show_flag"));
				imgTMDStatus.setBackgroundResource(tmdState);
				// A flag of 1 shows a toast with the new icon and message; any other value only
				// changes the icon.
				if(tmdStateMessageFlag == 1)
				{
					showToast(tmdState, tmdStateMessage);
				}
			}
		}
	}
	
	/**
	 * Receives scan results through the filter set in registerMC40BroadcastReceiver and passes
	 * them to handleDecodeData on the main thread.
	 */
	private final BroadcastReceiver broadCastMC40Receiver = new BroadcastReceiver() {
 
		@Override
		public void onReceive(Context context, Intent intent) {
	 
			if (intent!= null) {
				handleDecodeData(intent);
			} else {
				PAREnumerations.log("I", "", "No data found");
			}
		}
	};
	
	
	
	
	/**
	 * Opens a check-list alert only when this activity is on top, and keeps the dialog so that
	 * onDestroy can dismiss it. When another activity is on top, the alert is dropped here.
	 */
	public void showCheckListAlert(int notificationID, int checkListInsatnceID)
	{
		if(activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager) 
				getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(
						1).get(0)).topActivity.getClassName()))
		{ 
			DialogAlertNotification dlg = new DialogAlertNotification(this, this, notificationID, checkListInsatnceID);
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
		
	}
	
	/**
	 * Undoes the scanner part of onResume: it stops listening for scans and, when
	 * Global.isDatawedgeInstalled is set, disables the input plugin 250 ms later. The status-bar
	 * receiver stays registered until onDestroy.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
		if(broadCastMC40Receiver != null){
			unregisterMC40BroadcastReceiver();
		}
		if(Global.isDatawedgeInstalled) {
			disableScannerInputPlugin();
		}
	}
	
	/**
	 * Dismisses every dialog opened by showCheckListAlert and unregisters the status-bar receiver,
	 * logging the IllegalArgumentException if it was not registered.
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		PARDuplications.dissmissAllDialogs(dlgList);
			try {
				if(statusBarReceiver != null)
				{
					unregisterReceiver(statusBarReceiver);
				}
			} catch (IllegalArgumentException e) {
				PAREnumerations.log("I", activityPath, "IllegalArgumentException"+e);
			}
	}
	
	/**
	 * A footer tap shows the tapped item's value (user, handheld or location) in the toast with
	 * its icon; any other view is only logged.
	 */
	public void onFooterItemClick(View v)
	{
		switch (v.getId()) {
		case R.id.layoutUserName:
			showToast(R.drawable.icon_user, Global.userName);
			break;
		case R.id.layoutHandheldName:
			showToast(R.drawable.icon_handheld, Global.handHeald);
			break;
		case R.id.layoutLocationName:
			showToast(R.drawable.icon_location,""+ Global.locationname);
			break;
			
		default:
			PAREnumerations.log("d", "",
					"The clause shouldn't take appropriate action");
			break;
		}
	}
	
	/**
	 * Shows the in-page toast with an icon and a message and starts the fade animation, whose end
	 * hides it again through onAnimationEnd. Nothing is shown when another activity is on top.
	 */
	public void showToast(int imgID,String toastMSG)
	{
		if(activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager) 
				getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(
						1).get(0)).topActivity.getClassName()))
		{
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}
	
	/**
	 * Hides the toast layout after each fade run, undoing the VISIBLE set in showToast.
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
}
