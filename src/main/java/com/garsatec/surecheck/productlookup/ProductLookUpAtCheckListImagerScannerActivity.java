/*
 * Runs a barcode-scan screen that looks up a scanned product code for the checklist named in the
 * launching intent, then routes to the matching checklist item or to a product list. Scanning is
 * driven by broadcasts. onResume enables the scanner input plugin and registers
 * broadCastMC40Receiver, touching the scanner image or pressing R1 triggers scans, and onPause
 * unregisters and disables again. Decoded intents pass through handleDecodeData, which converts
 * the code and hands it to codeAction for the database lookup and navigation. A second receiver is
 * registered once in initStatusBar and removed in onDestroy; it updates status icons and shows
 * alerts, dialogs and toasts only while this activity is the top of the task.
 */
package com.garsatec.surecheck.productlookup;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatec.surecheck.ChecklistActivity;
import com.garsatec.surecheck.ChecklistItemActivity;
import com.garsatec.surecheck.DepartmentsActivity;
import com.garsatec.surecheck.DialogAlertNotification;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.LoginActivity;
import com.garsatec.surecheck.ParAutoLogout;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.MeasurementHistoryTable;
import com.garsatec.surecheck.dbtables.ProductLookUpInfo;
import com.garsatec.surecheck.dbtables.ProductLookUpTable;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ProductLookUpAtCheckListImagerScannerActivity extends FragmentActivity implements
		Animation.AnimationListener {

	/**
	 * Broadcast action and extra key of the scanner service's API; the extra carries command
	 * strings such as ENABLE_PLUGIN, DISABLE_PLUGIN, START_SCANNING or STOP_SCANNING.
	 */
	public static final String SCANNER_INPUT_PLUGIN = "com.motorolasolutions.emdk.datawedge.api.ACTION_SCANNERINPUTPLUGIN";
	private static final String EXTRA_PARAM = "com.motorolasolutions.emdk.datawedge.api.EXTRA_PARAMETER";

	private static final String DWAPI_START_SCANNING = "START_SCANNING";
	private static final String DWAPI_STOP_SCANNING = "STOP_SCANNING";

	/**
	 * Soft trigger action, sent with EXTRA_PARAM set to a DWAPI_ value to start or stop a scan
	 * without the hardware key.
	 */
	private static final String ACTION_SOFTSCANTRIGGER = "com.motorolasolutions.emdk.datawedge.api.ACTION_SOFTSCANTRIGGER";
	public static final String EXTRADATA = "com.motorolasolutions.emdk.datawedge.api.EXTRA_PARAMETER";

	/**
	 * Compared, ignoring case, with the class name of the task's top activity to decide whether
	 * this screen is in front before menu edits, dialogs or toasts; it must stay equal to this
	 * class's fully qualified name.
	 */
	private final String activityPath = "com.garsatec.surecheck.productlookup.ProductLookUpAtCheckListImagerScannerActivity";

	private TextView txtHeader, txtUserName, txtHandheldDevice, txtLocation,
			texterror, txtScanCode;
	private ActionBar actionBar;

	private ImageView imgTMDStatus, imgServerStatus, imagerScannerImg;

	private TextView txtToastLable;
	private ImageView imgToastIcon;
	private Animation animFadein;
	private LinearLayout customToastLayoutId;
	/**
	 * Null until initStatusBar first registers it; the null check there keeps repeated onResume
	 * calls from registering a second receiver, and onDestroy unregisters it.
	 */
	private BroadcastReceiver statusBarReceiver;
	EditText scanCodevalue;
	/**
	 * Launching intent; its checkListName, checkListType and isComeFromAlert extras are forwarded
	 * when a product is chosen.
	 */
	Intent passedValueByIntent;
	/**
	 * Every dialog opened by showCheckListAlert is kept here so onDestroy can dismiss them all.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();

	/**
	 * Any touch or key restarts the auto-logout countdown by stopping and then starting the shared
	 * timer.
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

		// The static plugin helpers send their broadcasts through Global.globleActivityContext, so
		// it must point at a live activity before any scan command is posted.
		Global.imagerActivity = this;
		Global.globleActivityContext = this;

		imagerScannerImg = (ImageView) findViewById(R.id.imager_scanner_img);
		// Pressing the image starts a soft scan and releasing it stops one, each 250 ms later on
		// the main thread, with the image turned red while scanning. Returning true for
		// ACTION_DOWN keeps the view receiving the matching ACTION_UP; other actions return false.
		imagerScannerImg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean resp = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							imagerScannerImg
									.setImageResource(R.drawable.imager_scanner_red);

							Intent myIntent = new Intent();
							myIntent.setAction(ACTION_SOFTSCANTRIGGER);
							myIntent.putExtra(EXTRA_PARAM,
									DWAPI_START_SCANNING);
							sendBroadcast(myIntent);

						}
					}, 250);
					resp = true;

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							imagerScannerImg
									.setImageResource(R.drawable.imager_scanner_invert);

							Intent myIntent = new Intent();
							myIntent.setAction(ACTION_SOFTSCANTRIGGER);
							myIntent.putExtra(EXTRA_PARAM, DWAPI_STOP_SCANNING);
							sendBroadcast(myIntent);

						}
					}, 250);
					resp = true;
				}
				return resp;
			}
		});

		passedValueByIntent = getIntent();
		// Without a checklist name there is nothing to look up for, so the activity closes before
		// any views are bound or the status bar is set up.
		if (passedValueByIntent.getSerializableExtra("checkListName") == null) {
			PAREnumerations
					.log("d",
							"ProductLookUpAtCheckImagerScannerActivity",
							"ProductLookUpAtCheckImagerScannerActivity got Null passedValueByIntent");
			finish();
		} else {
			setUIElements();
			initStatusBar();
			// The scanned code and the no-match message stay hidden until codeAction finds no
			// product.
			txtScanCode.setVisibility(View.GONE);
			texterror.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the header and footer views and fills them from Global and the current language table.
	 * It runs from both onCreate and onResume, so the texts pick up changes in Global. A missing
	 * language key throws JSONException, which is only logged and leaves the later lines of the
	 * try block unrun.
	 */
	private void setUIElements() {
		try {
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			// onCreate has already ensured this extra is present; concatenation turns the
			// serializable into its text form.
			String chkListName = ""
					+ passedValueByIntent.getSerializableExtra("checkListName");
			actionBar.setTitle(chkListName);
			actionBar.setIcon(R.drawable.barcode_id_actionbar_icon);

			txtHeader = (TextView) findViewById(R.id.textHeader);
			txtUserName = (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation = (TextView) findViewById(R.id.txtLocation);
			texterror = (TextView) findViewById(R.id.texterror);
			txtScanCode = (TextView) findViewById(R.id.textScanCode);

			txtHeader.setText("" + Global.currentLanguageOBJ.getString("Press_Icon"));
			texterror.setText("" + Global.currentLanguageOBJ.getString("LB_NO_MATCHING_PRODUCT_FOUND_PLEASE_TRY_AGAIN"));
			scanCodevalue = (EditText) findViewById(R.id.scanCodevalue);
			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);

		} catch (JSONException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/**
	 * Held so onMenuItemEditer can hide items; it is null until onCreateOptionsMenu runs, which
	 * may happen after onResume.
	 */
	private Menu menu;

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		this.menu = menu;
		getMenuInflater().inflate(R.menu.barcode_imager_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {

		// Switches back to typing the code by closing this screen, which returns to the activity
		// below it in the back stack.
		case R.id.imager_type_it:
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
			break;

		case android.R.id.home:
			onBackPressAction();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Closes any open observation screen and goes to a fixed screen instead of the back stack.
	 * When isComeFromAlert is "1", the target is ChecklistActivity if Global.isLogOutOnCheckList
	 * is set, otherwise DepartmentsActivity. In any other case it is ChecklistActivity with
	 * deptName All. A missing extra concatenates to the text null and takes the last branch.
	 */
	private void onBackPressAction() {
		if (Global.observationActivity != null) {
			Global.observationActivity.finish();
		}
		Intent goBackIntent;
		Intent intent = getIntent();
		if (("" + intent.getSerializableExtra("isComeFromAlert")).equals("1")) {
			if (Global.isLogOutOnCheckList) {
				goBackIntent = new Intent(
						ProductLookUpAtCheckListImagerScannerActivity.this,
						ChecklistActivity.class);
			} else {
				goBackIntent = new Intent(
						ProductLookUpAtCheckListImagerScannerActivity.this,
						DepartmentsActivity.class);
			}
		} else {
			goBackIntent = new Intent(
					ProductLookUpAtCheckListImagerScannerActivity.this,
					ChecklistActivity.class);
			goBackIntent.putExtra("deptName", "All");
		}
		startActivity(goBackIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
		onBackPressAction();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// The camera key is only logged and then handled normally.
		if (keyCode == KeyEvent.KEYCODE_CAMERA) {
			PAREnumerations.log("e", "", "CAMERA Button Selected");
		}
		return super.onKeyDown(keyCode, e);
	}

	// MC40 imager code
	private final BroadcastReceiver broadCastMC40Receiver = new BroadcastReceiver() {
		// Receives decoded scans for ourIntentAction while registered between onResume and
		// onPause.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				handleDecodeData(intent);
			} else {
				PAREnumerations.log("I", "", "No data found");
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Global.gotoLogin sends the user to the login screen, clearing activities above it, and
		// skips all scanner setup.
		if (Global.gotoLogin) {
			Intent nextScreen = new Intent(getApplicationContext(),
					LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(nextScreen);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
		} else {
			Global.globleActivityContext = this;
			Global.imagerActivity = this;
			PAREnumerations.log("e", "onResume", "onResume");
			// Views and status bar are rebound on every resume; initStatusBar re-registers its
			// receiver only if none exists.
			setUIElements();
			initStatusBar();
			onMenuItemEditer();

			// The plugin and scan receiver are enabled here and undone in onPause, so decoded data
			// arrives only while the screen is in the foreground.
			enableScannerInputPlugin();
			registerMC40BroadcastReceiver();

		}
	}

	/**
	 * R1 key events, both down and up, re-enable the scanner plugin and are consumed so nothing
	 * else sees them; all other keys go through normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		event.getAction();
		final int keyCode = event.getKeyCode();

		PAREnumerations.log("e", "keyCode", "keyCode:: " + keyCode);
		boolean isImagerKeyPressed = false;

		if (keyCode == KeyEvent.KEYCODE_BUTTON_R1) {
			enableScannerInputPlugin();
			isImagerKeyPressed = true;
		} else {
			isImagerKeyPressed = super.dispatchKeyEvent(event);
		}
		return isImagerKeyPressed;
	}

	/**
	 * Posts an ENABLE_PLUGIN broadcast 250 ms later through a Handler bound to the calling
	 * thread's looper, so the caller needs a looper, as the main thread has. The context is read
	 * from Global when the runnable runs, not when it is posted.
	 */
	public static void enableScannerInputPlugin() {
		PAREnumerations.log("e", "MC40", "MC40::  enableScannerInputPlugin");
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent enableplugin = new Intent();
				enableplugin.setAction(SCANNER_INPUT_PLUGIN);
				enableplugin.putExtra(EXTRA_PARAM, "ENABLE_PLUGIN");
				Global.globleActivityContext.sendBroadcast(enableplugin);
			}
		}, 250);
	}

	/**
	 * Counterpart of enableScannerInputPlugin; it sends DISABLE_PLUGIN with the same delay and the
	 * same reliance on Global.globleActivityContext.
	 */
	public static void disableScannerInputPlugin() {
		PAREnumerations.log("e", "MC40", "MC40::  disableScannerInputPlugin");
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent enableplugin = new Intent();
				enableplugin.setAction(SCANNER_INPUT_PLUGIN);
				enableplugin.putExtra(EXTRA_PARAM, "DISABLE_PLUGIN");
				Global.globleActivityContext.sendBroadcast(enableplugin);
			}
		}, 250);
	}

	/**
	 * Hides the imager_stop_it and menu_SmartBack items once the options menu exists. If this
	 * activity is on top, a worker thread waits 100 ms and then posts back to the main thread,
	 * where menu items are touched. If the menu is still null, the method calls itself again and
	 * repeats the wait until onCreateOptionsMenu has run or another activity is in front.
	 */
	private void onMenuItemEditer() {

		ActivityManager manager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.RunningTaskInfo currentTask = manager.getRunningTasks(1).get(0);

		if (activityPath.equalsIgnoreCase(currentTask.topActivity
				.getClassName())) {
			final Handler handler = new Handler();
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						PAREnumerations.log("d", "InterruptedException", ""
								+ e);
					}
					// Post a message to the main thread
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (menu != null) {
								menu.findItem(R.id.imager_stop_it).setVisible(
										false);
								menu.findItem(R.id.menu_SmartBack).setVisible(
										false);

							} else {
								// menu not created yet, try again
								onMenuItemEditer();
							}
						}
					});

				}
			});
			// Start the Thread
			thread.start();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Action the scan receiver filters on, and which handleDecodeData checks again before using an
	 * intent.
	 */
	public static String ourIntentAction = "com.garsatec.surecheck.Barcode.Receiver";
	public static String ourIntentCategory = "android.intent.category.DEFAULT";

	private static final String LABEL_TYPE_TAG = "com.motorolasolutions.emdk.datawedge.label_type";
	private static final String DATA_STRING_TAG = "com.motorolasolutions.emdk.datawedge.data_string";
	private static final String SOURCE_TAG = "com.motorolasolutions.emdk.datawedge.source";

	/**
	 * Accepts only intents whose action is ourIntentAction. The out text is only logged. The code
	 * used is whatever PAREnumerations.handleDataBarCodeData returns for the label type and raw
	 * data, and a null result discards the scan. A non-null result is recorded in the measurement
	 * history and then passed to codeAction.
	 */
	private void handleDecodeData(Intent intent) {
		// check the intent action is for us
		if (intent.getAction() != null
				&& intent.getAction().contentEquals(ourIntentAction)) {

			String out = "";

			// get the source of the data
			String source = intent.getStringExtra(SOURCE_TAG);
			// A missing source is treated as the scanner.
			if (source == null) {
				// no source data - should not happen
				source = "scanner";
			}
			String decodedData = intent.getStringExtra(DATA_STRING_TAG);
			// The label type stays empty when the source is not the scanner or no data came, and
			// that empty string is still passed to handleDataBarCodeData.
			String sLabelType = "";

			// dataLen stays 0 when no data string came with the intent.
			Integer dataLen = 0;
			if (decodedData != null) {
				dataLen = decodedData.length();
			}

			// check if the data has come from the barcode scanner and there is any data
			if (source.equalsIgnoreCase("scanner") && decodedData != null
					&& decodedData.length() > 0) {
				// get the label type that corresponds with the value
				// received in the intent
				// extra and translate this to a human-readable string
				sLabelType = intent.getStringExtra(LABEL_TYPE_TAG);
				if (sLabelType != null && sLabelType.length() > 0) {
					// Drops the first 11 characters of a non-empty label type; for a 15-character
					// value, only its last 4 remain.
					sLabelType = sLabelType.substring(11);
				} else {
					sLabelType = "Unknown";
				}

				out = " Source: Scanner, \n" + " Symbology: "
						+ sLabelType + ",\n Length: " + dataLen.toString()
						+ ",\n Data: ...";
			}
			// check if the data has come from the mag stripe reader
			if (source.equalsIgnoreCase("msr")) {
				// A magnetic stripe source only changes the logged text; its data still goes
				// through the same conversion below.
				out = " Source: MSR,\n Length: " + dataLen.toString()
						+ ", Data: ...";
			}

			PAREnumerations.log("e", "Imager Hacked data", "" + out + " "
					+ decodedData);
			String finalData = PAREnumerations.handleDataBarCodeData(sLabelType,
					decodedData);

			if (finalData != null) {
				// MeasurementHistory Table for UPC scan code
				MeasurementHistoryTable.insertInMeasurementHistory(5, ""
						+ finalData, "", 0);

				codeAction(finalData);
			}

		}
	}

	/**
	 * Looks the code up among UPC product codes and routes by the number of matches. None shows
	 * the error, exactly one opens ChecklistItemActivity for that product, and any other count
	 * opens ProductListActivity to pick from. Each routed case also closes this screen.
	 */
	private void codeAction(String pluCode) {
		try {
			int count = 0;
			texterror.setVisibility(View.GONE);
			txtScanCode.setText("" + pluCode);
			PAREnumerations.log("d", "condition",
					"Scan value going for check in UPC only");

			if (!pluCode.isEmpty()) {

				// Long.parseLong throws for non-digit text or values above Long.MAX_VALUE, which
				// lands in the catch below and shows the no-match message. A code that parses to
				// 0, such as "0000", skips the lookup and counts as no match.
				long pluint = Long.parseLong(pluCode);
				PAREnumerations.log("d", "", "PLU -- " + pluint);
				if (pluint != 0) {
					// The lookup uses the trimmed text, not the parsed number, so leading zeros
					// are kept.
					count = ProductLookUpTable
							.isInputedUPCProductCodeAvailable(pluCode
									.toString().trim());
					PAREnumerations.log("d", "count", "count--" + count);

				} else {
					count = 0;
				}

				PAREnumerations
						.log("d", "PLU Item Matched Count", "--->" + count);
				switch (count) {
				case 0:
					texterror.setVisibility(View.VISIBLE);
					txtScanCode.setVisibility(View.VISIBLE);

					// The same sound as the empty-code branch flags the miss.
					PARDuplications.playSound(3);
					break;
				case 1:
					ProductLookUpInfo productDetail = ProductLookUpTable
							.getSingleUPCProductCodeAvailableWhere(pluCode
									.toString().trim());

					// The checklist type and name from the launching intent are forwarded;
					// isComeFromChecklist is added only when this screen was opened from an alert.
					Intent intent = new Intent(
							ProductLookUpAtCheckListImagerScannerActivity.this,
							ChecklistItemActivity.class);
					intent.putExtra("productCodeID", ""
							+ productDetail.getID());
					intent.putExtra("subtitle", ""
							+ productDetail.getName());
					intent.putExtra("checkListType", ""
							+ passedValueByIntent
									.getSerializableExtra("checkListType"));
					intent.putExtra("checkListName", ""
							+ passedValueByIntent
									.getSerializableExtra("checkListName"));

					if (("" + passedValueByIntent.getSerializableExtra("isComeFromAlert"))
							.equals("1")) {
						intent.putExtra("isComeFromChecklist", "1");
					}

					// Ties the chosen product to the checklist instance in
					// Global.checkListInstanceID before leaving, and sets
					// Global.showPLUConfirmationDialog for the next screen.
					CheckListInstanceSetTable.updateProductID(
							productDetail.getID(),
							Global.checkListInstanceID);
					if (Global.observationActivity != null) {
						Global.observationActivity.finish();
					}
					Global.showPLUConfirmationDialog = true;
					startActivity(intent);
					finish();

					break;
				default:

					// Reached for any count other than 0 or 1; the list screen receives the
					// trimmed code so it can show the matching products.
					if (Global.observationActivity != null) {
						Global.observationActivity.finish();
					}
					Intent productIntent = new Intent(
							ProductLookUpAtCheckListImagerScannerActivity.this,
							ProductListActivity.class);
					productIntent.putExtra("pluCode", ""
							+ pluCode.toString().trim());

					productIntent.putExtra("isProductForCheckList", "");
					productIntent.putExtra("checkListType", ""
							+ passedValueByIntent
									.getSerializableExtra("checkListType"));
					productIntent.putExtra("checkListName", ""
							+ passedValueByIntent
									.getSerializableExtra("checkListName"));

					if (("" + passedValueByIntent.getSerializableExtra("isComeFromAlert"))
							.equals("1")) {
						productIntent.putExtra("isComeFromChecklist", "1");
					}

					startActivity(productIntent);
					finish();

					break;
				}
			} else {

				// An empty code never reaches the database and gets the same sound and error
				// display as a miss.
				PARDuplications.playSound(3);

				texterror.setVisibility(View.VISIBLE);
				txtScanCode.setVisibility(View.VISIBLE);

			}

		} catch (Exception e) {

			// Any exception during parsing, lookup or navigation is reduced to the error display
			// and a log line.
			texterror.setVisibility(View.VISIBLE);
			txtScanCode.setVisibility(View.VISIBLE);

			PAREnumerations.log("v", "Exception::", "" + e);
		}
	}

	/**
	 * StatusBar Related Details
	 */
	public void initStatusBar() {
		// Binds the toast overlay and status icons, then sets the icons from the shared
		// connectivity and TMD state.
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

		// A connected TMD shows its stored battery icon when one is known; while the stored state
		// is still the disconnected drawable, a broadcast asks for the battery state instead.
		if (Global.isTMDConnected
				&& Global.tmdBatteryState != R.drawable.tmd_disconnected) {
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		} else {
			if (Global.isTMDConnected) {
				Intent intentTMDStatus = new Intent();
				intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
				sendBroadcast(intentTMDStatus);
			}
		}

		// The filter lists exactly the actions StatusBarReceiver handles.
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter
				.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter
				.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");

		if (statusBarReceiver == null) {
			statusBarReceiver = new StatusBarReceiver();
			PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
		}
	}

	/**
	 * Dispatches status broadcasts by action. The probe dialog and alerts appear only when this
	 * activity is on top, while icon updates apply either way; toasts go through showToast, which
	 * repeats the top check. Numeric extras arrive as serializables and are read through their
	 * text form with Integer.parseInt.
	 */
	public class StatusBarReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) {
				// get the lastest activity running from Task Manager.. compare
				// with this activity...

				ActivityManager manager = (ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE);

				ActivityManager.RunningTaskInfo currentTask = manager.getRunningTasks(1).get(0);

				if (activityPath
						.equalsIgnoreCase(currentTask.topActivity.getClassName())) {

					SmartBackShowProbeDialog.showDialogNotification();
				}
			} else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)) {

				int notificationID = Integer.parseInt(""
						+ intent.getSerializableExtra("ID"));

				int checkListInsatnceID = Integer.parseInt(""
						+ intent.getSerializableExtra("checkListInsatnceID"));

				showCheckListAlert(notificationID, checkListInsatnceID);

			} else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action)
					|| "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE"
							.equals(action)) {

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

				// The TMD message is shown only when the sender sets status_message_show_flag to
				// 1; the icon is updated either way.
				if (tmdStateMessageFlag == 1) {
					showToast(tmdState, tmdStateMessage);
				}
			}
		}
	}

	/**
	 * Registers for ourIntentAction in the DEFAULT category; onResume calls this each time and
	 * onPause removes it, which keeps a single registration at a time.
	 */
	public void registerMC40BroadcastReceiver() {

		IntentFilter filter = new IntentFilter(ourIntentAction);
		filter.addCategory(ourIntentCategory);

		registerReceiver(broadCastMC40Receiver, filter);
		PAREnumerations.log("I", "",
				"Inside registerBroadcastReceiver::Enabled broadcast receiver");
	}

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
	 * caught and logged so onPause can call this without checking.
	 */
	public void unregisterMC40BroadcastReceiver() {
		try {
			unregisterReceiver(broadCastMC40Receiver);
			PAREnumerations
					.log("I", "",
							"Inside unregisterBroadcastReceiver::Disabled broadcast receiver");
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath, "IllegalArgumentException"
					+ e);
		}
	}

	/**
	 * Opens an alert dialog for the notification and checklist instance only if this activity is
	 * in front; otherwise the request is dropped. Each dialog is kept in dlgList for onDestroy.
	 */
	public void showCheckListAlert(int notificationID, int checkListInsatnceID) {
		ActivityManager manager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.RunningTaskInfo currentTask = manager.getRunningTasks(1).get(0);

		if (activityPath.equalsIgnoreCase(currentTask.topActivity
				.getClassName())) {
			DialogAlertNotification dlg = new DialogAlertNotification(this,
					ProductLookUpAtCheckListImagerScannerActivity.this,
					notificationID, checkListInsatnceID);
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);

		// The receiver field is final and always set, so the unregister always runs; its own catch
		// covers the case where registration never happened.
		if (broadCastMC40Receiver != null) {
			unregisterMC40BroadcastReceiver();
		}

		// The plugin is disabled only when Global reports the scanner service as installed.
		if (Global.isDatawedgeInstalled) {
			disableScannerInputPlugin();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Open alert dialogs are dismissed before the status receiver is removed; the catch covers
		// a receiver that was never registered.
		PARDuplications.dissmissAllDialogs(dlgList);
		try {
			if (statusBarReceiver != null) {
				unregisterReceiver(statusBarReceiver);
			}
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath, "IllegalArgumentException"
					+ e);
		}
	}

	// showing toast menu bar items detail
	public void onFooterItemClick(View v) {
		// Shows the user, handheld or location name with its icon for the tapped footer layout;
		// other ids are only logged.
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
			PAREnumerations.log("d", "",
					"The clause shouldn't take appropriate action");
			break;
		}
	}

	/**
	 * Does nothing unless this activity is the top of the task. Otherwise it makes the overlay
	 * visible and starts the fade animation; onAnimationEnd hides it again, so each new toast
	 * restarts the animation on the same layout.
	 */
	public void showToast(int imgID, String toastMSG) {

		ActivityManager manager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.RunningTaskInfo currentTask = manager.getRunningTasks(1).get(0);

		if (activityPath.equalsIgnoreCase(currentTask.topActivity
				.getClassName())) {

			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	/**
	 * Hides the toast overlay when its animation finishes; the listener was attached in
	 * initStatusBar.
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
