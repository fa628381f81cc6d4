/*
 * An Android screen that reads a barcode through the EPX scanning service and routes the user to
 * the next screen based on how many products in the local lookup table match. onCreate builds the
 * views, wires the scan button, registers status broadcast receivers and creates a ScanManager.
 * When the service reports scanners, a scanner named "Symbol PL" is opened, and its callback feeds
 * decoded barcodes into codeAction. codeAction queries ProductLookUpTable and forwards the
 * incoming intent's extras to an observation screen, to a product list, or keeps the user here
 * with an error. The static isScaning flag, toggled by the scan button, the camera key and scanner
 * callbacks, blocks menu and back navigation while a scan runs.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.garsatec.surecheck.dbtables.ObservationInfo;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.dbtables.ProductLookUpInfo;
import com.garsatec.surecheck.dbtables.ProductLookUpTable;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.sensorback.TMDSmartBackSettingsActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;
import com.fenrozo.epx.scanning.api.ScanException;
import com.fenrozo.epx.scanning.api.ScanManager;
import com.fenrozo.epx.scanning.api.ScanStatus;
import com.fenrozo.epx.scanning.api.ScannerInfo;
import com.fenrozo.epx.scanning.api.Symbology;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;

/**
 * Listens for animation events to hide the custom toast once its fade ends; its
 * View.OnClickListener implementation is empty, so clicks on the scan image are handled by a
 * separate anonymous listener.
 */
public class ProductLookUpAtCheckSmartBackActivity extends FragmentActivity implements Animation.AnimationListener,
																					   View.OnClickListener {

	/**
	 * Static, so one flag is shared by every instance of this class; it is set by startScan,
	 * cleared by cancelScan, by each scanner status callback and by onResume, and gates the menu
	 * and back actions.
	 */
	public static Boolean isScaning = false;
	private TextView txterror, txtHeader, txtScanCode;
	private ImageView imager_scanner_img;
	private EditText scanCodevalue;
	/**
	 * Every alert dialog shown by showCheckListAlert is kept here so onDestroy can dismiss them
	 * all at once.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<>();
	protected String stringtag = "ProductLookUpAtCheckSmartBackActivity";
	protected ScanManager scanManager;
	protected ScanManager.Scanner scanner;
	private ImageView imgTMDStatus, imgServerStatus;
    private BroadcastReceiver statusBarReceiver, tmdCommunicationReceiver;
    private final String activityPath = "com.garsatec.surecheck.productlookup.ProductLookUpAtCheckSmartBackActivity";
	private ActionBar actionBar;
	private Menu menu;
	private ImageView imgToastIcon;
	private LinearLayout customToastLayoutId;
	private Animation animFadein;
	private TextView txtToastLable;
	private TextView txtUserName;
	private TextView txtHandheldDevice;
	private TextView txtLocation;
	private Intent passedValueByIntent;
	/**
	 * Stays null until connectToScanner succeeds, so startScan and cancelScan called before then
	 * throw inside their try blocks; startScan then restores the idle state and cancelScan only
	 * logs.
	 */
	ScanManager.EasyScanner easyScanner;
	/**
	 * Scanner events may arrive off the main thread, so enableButtons and the status handler both
	 * post their view updates with runOnUiThread.
	 */
	ScanManager.ScannerCallback scannerCallback = new ScanManager.ScannerCallback() {

		@Override
		public void onScannerReady(boolean ready) {
			enableButtons(ready);
		}

		@Override
		public void onScanStatus(final ScanStatus scanStatus) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Status 1 is the only branch that carries a barcode; every branch resets the
					// scan icon and isScaning so the next tap or camera key press starts a fresh
					// scan.
					if (scanStatus.getStatus() == 1) {
						imager_scanner_img.setImageResource(R.drawable.imager_scanner_invert);
						isScaning = false;
						String barcode = scanStatus.getBarcode();
						Symbology symbology = scanStatus.getSymbology();
						PAREnumerations.log("e", stringtag, "Barcode  :" + barcode);
						PAREnumerations.log("e", stringtag, "symbology:" + symbology.getDescription());
						// The raw barcode is normalised according to its symbology description; an
						// empty result is dropped silently with no error text or sound.
						String barcodeData = PAREnumerations.handleDataBarCodeData(symbology.getDescription(), barcode);
						symbology.getDescription();
						if(!barcodeData.isEmpty()) {

							codeAction(barcodeData);
						}
					} else if (scanStatus.getStatus() == 2) {
						// Status 2 shows the localised scan-failure message, and a failed lookup
						// of that string is only logged, leaving whatever text was showing before.
						imager_scanner_img.setImageResource(R.drawable.imager_scanner_invert);
						isScaning = false;
						try {
							txterror.setText("" + Global.currentLanguageOBJ.getString("LB_SCAN_FAILURE"));
						} catch (JSONException e) {
							PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
						}
						txterror.setVisibility(View.VISIBLE);
						PARDuplications.playSound(3);
						PAREnumerations.log("e", "", "Scan failed");
					} else if (scanStatus.getStatus() == 3) {
						// Status 3 handles a stopped scan, for example after cancelScan, with the
						// localised aborted message and the same sound as a failure.
						imager_scanner_img.setImageResource(R.drawable.imager_scanner_invert);
						isScaning = false;
						PAREnumerations.log("e", "", "Scan stopped");
						try {
							txterror.setText("" + Global.currentLanguageOBJ.getString("LB_SCAN_ABORTED"));
						} catch (JSONException e) {
							PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
						}
						txterror.setVisibility(View.VISIBLE);
						PARDuplications.playSound(3);
					}
				}
			});
		}
	};
	/**
	 * Maps list position to scanner, filled with keys 0 to n-1 in the order the service returns
	 * them; it is rebuilt from scratch by updateScannerChoice on every availability update.
	 */
	protected HashMap<Integer, ScannerInfo> posToScannerInfo = new HashMap<Integer, ScannerInfo>();
	protected boolean connected = false;

	/**
	 * Every touch or key event restarts the shared auto-logout countdown by stopping and starting
	 * its timer.
	 */
	@Override
	public void onUserInteraction() {
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When Global.isAppKillByOS is null, the screen builds nothing and hands off to
		// LoadingActivity with CLEAR_TOP; onDestroy still works because the receivers and scanner
		// stay null.
		if (Global.isAppKillByOS == null) {
			Intent reLaunchMain = new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		} else {
			// The order matters: views are bound first because handleSmartBackImager and
			// initStatusBar use them, and the receivers are registered before the scanner service
			// can start sending events that touch those views.
			Global.imagerActivity = this;
			Global.globleActivityContext = ProductLookUpAtCheckSmartBackActivity.this;
			passedValueByIntent = getIntent();
			overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
			setContentView(R.layout.activity_imager_scanner);
			setTheUIElements();
			handleSmartBackImager();
			initStatusBar();
			initTMDBroadcastReceiver();

			// The scanner is only connected later, inside onScannersAvailable, so the scan button
			// does nothing useful until the service reports a matching scanner.
			try {
				scanManager = new ScanManager(this);
				scanManager.setCallback(new ScanManager.ApiCallback() {
					@Override
					public void onConnected(boolean connected) {
						if (connected) {
							PAREnumerations.log("e", "", "Connected to scanner service");
						}
						else {
							PAREnumerations.log("e", "", "Lost connection to scanner service");
						}

					}

					// Refreshes posToScannerInfo, then walks it to log every scanner's identity
					// fields before deciding whether to connect.
					@Override
					public void onScannersAvailable(List<ScannerInfo> scanners) {
						updateScannerChoice();


						for (int i = 0; i < posToScannerInfo.size(); i++) {
							ScannerInfo si = posToScannerInfo.get(i);
							PAREnumerations.log("d", stringtag, "onItemSelected(" + i + ") scanner=" + si);
							PAREnumerations.log("w", "Manufacturer Name",""+si.getManufacturerName());
							PAREnumerations.log("w", "Model Number",""+si.getModelNumber());

							PAREnumerations.log("w", "Name",""+si.getName());
							PAREnumerations.log("w", "Product Id",""+si.getProductId());
							PAREnumerations.log("w", "Product Name",""+si.getProductName());
							PAREnumerations.log("w", "Serial Number",""+si.getSerialNumber());
							PAREnumerations.log("w", "Vendor Id",""+si.getVendorId());


							// Connects only to a scanner whose name equals "Symbol PL", ignoring
							// case, when it is not the same ScannerInfo object already held; the
							// global flag tells other screens that this scanner is present.
							if (si != null && si != getScannerInfo() && si.getName().equalsIgnoreCase("Symbol PL")) {
								Global.isSymbolPLConnected = true;
								connectToScanner(si);
							}
						}
					}
				});
			} catch (SecurityException e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			} catch (ScanException e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
		}
	}

	/**
	 * Without a "titel" extra the screen finishes at once, though onCreate still goes on to
	 * register its receivers; otherwise it logs the forwarded extras and makes the scan image a
	 * start/stop toggle.
	 */
	private void handleSmartBackImager() {

		if (passedValueByIntent.getSerializableExtra("titel") == null) {
			PAREnumerations.log("d", "ProductLookUpAtCheckImagerScannerActivity",
					"ProductLookUpAtCheckImagerScannerActivity got Null passedValueByIntent");
			finish();
		}

		else {
			PAREnumerations.log("d", "flagForIsIdentified", "" + 0);
			PAREnumerations.log("d", "isItComeFromPickList",
					"" + passedValueByIntent.getSerializableExtra("isItComeFromPickList"));
			PAREnumerations.log("d", "isNPA", "" + passedValueByIntent.getSerializableExtra("isNPA"));
			PAREnumerations.log("d", "type", "" + passedValueByIntent.getSerializableExtra("type"));
			PAREnumerations.log("d", "msg", "" + passedValueByIntent.getSerializableExtra("msg"));
			PAREnumerations.log("d", "policyID", "" + passedValueByIntent.getSerializableExtra("policyID"));
			PAREnumerations.log("d", "RFIDStatus", "" + passedValueByIntent.getSerializableExtra("RFIDStatus"));
			PAREnumerations.log("d", "measurementUnitID",
					"" + passedValueByIntent.getSerializableExtra("measurementUnitID"));
			PAREnumerations.log("d", "pickListItemID", "" + passedValueByIntent.getSerializableExtra("pickListItemID"));
			PAREnumerations.log("d", "observedValue", "" + passedValueByIntent.getSerializableExtra("observedValue"));
			PAREnumerations.log("d", "entryObservedValue",
					"" + passedValueByIntent.getSerializableExtra("entryObservedValue"));
			PAREnumerations.log("d", "entryCheckType", "" + passedValueByIntent.getSerializableExtra("entryCheckType"));
			PAREnumerations.log("d", "maxEntryCheckLength",
					"" + passedValueByIntent.getSerializableExtra("maxEntryCheckLength"));
			PAREnumerations.log("d", "minEntryCheckLength",
					"" + passedValueByIntent.getSerializableExtra("minEntryCheckLength"));
			PAREnumerations.log("d", "applicationIdentifier",
					"" + passedValueByIntent.getSerializableExtra("applicationIdentifier"));


			// The scanned code and error lines start hidden and are shown again by codeAction only
			// when a lookup fails.
			txtScanCode.setVisibility(View.GONE);
			txterror.setVisibility(View.GONE);
			// Tapping the image flips between scanning and idle, switching the icon before the
			// call; startScan restores the idle icon if the scanner call throws.
			imager_scanner_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (isScaning) {
						imager_scanner_img.setImageResource(R.drawable.imager_scanner_invert);
						cancelScan();
					} else {
						imager_scanner_img.setImageResource(R.drawable.imager_scanner_red);
						startScan();
					}

				}
			});
		}

	}


	/**
	 * Returns null until a scanner has been opened, which lets the availability callback tell an
	 * already connected scanner from a new one.
	 */
	protected ScannerInfo getScannerInfo() {
		return scanner != null ? scanner.getScannerInfo() : null;
	}

	/**
	 * Opens the given scanner and swaps it in as the current one, closing the previous EasyScanner
	 * first; if opening fails, the old scanner stays in use and nothing else changes.
	 */
	protected void connectToScanner(ScannerInfo si) {
		ScanManager.Scanner newScanner;
		try {
			newScanner = scanManager.openScanner(si);
			newScanner.setCallback(scannerCallback);
			PAREnumerations.log("d", stringtag, "Connected to scanner " + si);
			// The old wrapper is closed only after the new scanner has opened, so a failed open
			// never leaves the screen without a scanner.
			if (easyScanner != null) {
				easyScanner.close();
			}
			scanner = newScanner;
			easyScanner = new ScanManager.EasyScanner(newScanner);
			enableButtons(true);
		} catch (ScanException e) {
			PAREnumerations.log("e", stringtag, "Could not connect to scanner " + si);
			return;
		}
		// The scanner's own beeps are turned off, since this screen plays its own sounds on
		// failure; a device that rejects either setting is simply left as it is.
		try {
			easyScanner.setSuccessBeepEnabled(false);
		} catch (ScanException e) {

		}
		try {
			easyScanner.setFailureBeepEnabled(false);
		} catch (ScanException e) {

		}

	}

	/**
	 * Looks the scanned code up as a UPC and branches on the match count: 0 shows an error, 1
	 * opens the observation screen for that product, and more than 1 opens ProductListActivity so
	 * the user can choose. Any exception, such as a non-numeric code or a missing "type" extra,
	 * lands in the final catch, which only reveals the error and code views.
	 */
	private void codeAction(String pluCode) {
		int count = 0;
		try {
			txterror.setVisibility(View.GONE);
			txtScanCode.setText("" + pluCode);

			PAREnumerations.log("d", "condition", "Scan value going for check in UPC only");
			// Long.parseLong runs only to check for a value of zero, while the table query uses
			// the trimmed string; a code with letters, or more than 19 digits, throws and goes to
			// the catch.
			if (!pluCode.isEmpty()) {
				long pluint = Long.parseLong(pluCode);
				PAREnumerations.log("d", "", "PLU -- " + pluint);
				// An all-zero code such as "0000" parses to 0 and is treated as no match without
				// querying the table.
				if (pluint != 0) {
					count = ProductLookUpTable.isInputedUPCProductCodeAvailable(pluCode.toString().trim());
					PAREnumerations.log("d", "count", "count--" + count);
				} else {
					count = 0;
				}
				PAREnumerations.log("d", "PLU Item Matched Count", "--->" + count);
				// Example: a code matching two rows gives count 2 and takes the default branch,
				// passing the code on as "pluCode" so the list screen can query the same rows.
				switch (count) {
					// Stays on this screen so the user can scan again; the no-match text set here
					// is the same one set at startup.
					case 0:
						txterror.setText("" + Global.currentLanguageOBJ.getString("LB_NO_MATCHING_PRODUCT_FOUND_PLEASE_TRY_AGAIN"));
						txterror.setVisibility(View.VISIBLE);
						txtScanCode.setVisibility(View.VISIBLE);
						PARDuplications.playSound(3);
						break;
					// With exactly one match, the product's ID and name are passed on; the name
					// replaces the incoming "titel" for the next screen's title.
					case 1:
						ProductLookUpInfo deptDetails = ProductLookUpTable.getSingleUPCProductCodeAvailableWhere(pluCode.toString().trim());
						Intent intent;
						// The "type" extra selects the target screen, and any other value falls
						// through to ObservationActivity. Type "5" goes to the weight screen only
						// while Global.disableWeightMeasurementUnitSelection is 0; otherwise it
						// also reaches ObservationActivity.
						if (passedValueByIntent.getSerializableExtra("type").toString().equals("1")) {
							intent = new Intent(ProductLookUpAtCheckSmartBackActivity.this, ObservationSimpleTypeActivity.class);
						} else if (passedValueByIntent.getSerializableExtra("type").toString().equals("2")) {
							intent = new Intent(ProductLookUpAtCheckSmartBackActivity.this, ObservationChoiceTypeActivity.class);
						} else if (passedValueByIntent.getSerializableExtra("type").toString().equals("5") && Global.disableWeightMeasurementUnitSelection == 0) {
							intent = new Intent(ProductLookUpAtCheckSmartBackActivity.this, ObservationWeightTypeActivity.class);
						} else if (passedValueByIntent.getSerializableExtra("type").toString().equals("7")) {
							intent = new Intent(ProductLookUpAtCheckSmartBackActivity.this, PicklistActivity.class);
						} else if (passedValueByIntent.getSerializableExtra("type").toString().equals("8")) {
							intent = new Intent(ProductLookUpAtCheckSmartBackActivity.this, ObservationEntryTypeActivity.class);
						} else {
							intent = new Intent(ProductLookUpAtCheckSmartBackActivity.this, ObservationActivity.class);
						}
						// Extras are forwarded as strings built with "" +, so an extra absent from
						// the incoming intent arrives downstream as the text "null", not as a
						// missing key.
						intent.putExtra("productCodeID", "" + deptDetails.getID());
						intent.putExtra("isItComeFromPickList",
								"" + passedValueByIntent.getSerializableExtra("isItComeFromPickList"));
						intent.putExtra("isNPA", "" + passedValueByIntent.getSerializableExtra("isNPA"));
						intent.putExtra("sensorID", "" + passedValueByIntent.getSerializableExtra("sensorID"));
						intent.putExtra("type", "" + passedValueByIntent.getSerializableExtra("type"));
						intent.putExtra("titel", "" + deptDetails.getName());
						intent.putExtra("msg", "" + passedValueByIntent.getSerializableExtra("msg"));
						intent.putExtra("policyID", "" + passedValueByIntent.getSerializableExtra("policyID"));
						intent.putExtra("RFIDStatus", "" + passedValueByIntent.getSerializableExtra("RFIDStatus"));
						intent.putExtra("measurementUnitID",
								"" + passedValueByIntent.getSerializableExtra("measurementUnitID"));
						intent.putExtra("pickListItemID", "" + passedValueByIntent.getSerializableExtra("pickListItemID"));
						intent.putExtra("observedValue", "" + passedValueByIntent.getSerializableExtra("observedValue"));
						intent.putExtra("entryObservedValue",
								"" + passedValueByIntent.getSerializableExtra("entryObservedValue"));
						intent.putExtra("entryCheckType", "" + passedValueByIntent.getSerializableExtra("entryCheckType"));
						intent.putExtra("maxEntryCheckLength",
								"" + passedValueByIntent.getSerializableExtra("maxEntryCheckLength"));
						intent.putExtra("minEntryCheckLength",
								"" + passedValueByIntent.getSerializableExtra("minEntryCheckLength"));
						intent.putExtra("applicationIdentifier",
								"" + passedValueByIntent.getSerializableExtra("applicationIdentifier"));
						// The summary extras are copied only when the caller set the marker; the
						// marker itself is forwarded with an empty value because only its presence
						// is tested.
						if (passedValueByIntent.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN")) {

							intent.putExtra("SHOW_OBSERVATION_SUMMARY_SCREEN", "");
							intent.putExtra("usedSensor",
									"" + passedValueByIntent.getSerializableExtra("usedSensor"));
							intent.putExtra("CheckItemTimeSpent",
									"" + passedValueByIntent.getSerializableExtra("CheckItemTimeSpent"));
							intent.putExtra("CheckItemUserName",
									"" + passedValueByIntent.getSerializableExtra("CheckItemUserName"));
							// observationID is the one extra forwarded as an int, read with a
							// default of 0, so the next screen must read it with getIntExtra.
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
						// Any open observation screen is closed before the new one starts and this
						// screen finishes, so the user never goes back through a stale observation
						// or this scanner screen.
						if (Global.observationActivity != null) {
							Global.observationActivity.finish();
						}
						startActivity(intent);
						finish();
						break;
					// The intent variable declared in case 1 is reused here because all cases of a
					// switch share one scope.
					default:
						// Unlike case 1, the original "titel" is kept, since no single product
						// name applies.
						intent = new Intent(ProductLookUpAtCheckSmartBackActivity.this, ProductListActivity.class);
						intent.putExtra("pluCode", "" + pluCode.toString().trim());
						intent.putExtra("isItComeFromPickList",
								"" + passedValueByIntent.getSerializableExtra("isItComeFromPickList"));
						intent.putExtra("isNPA", "" + passedValueByIntent.getSerializableExtra("isNPA"));
						intent.putExtra("sensorID", "" + passedValueByIntent.getSerializableExtra("sensorID"));
						intent.putExtra("type", "" + passedValueByIntent.getSerializableExtra("type"));
						intent.putExtra("titel", "" + passedValueByIntent.getSerializableExtra("titel"));
						intent.putExtra("msg", "" + passedValueByIntent.getSerializableExtra("msg"));
						intent.putExtra("policyID", "" + passedValueByIntent.getSerializableExtra("policyID"));
						intent.putExtra("RFIDStatus", "" + passedValueByIntent.getSerializableExtra("RFIDStatus"));
						intent.putExtra("measurementUnitID",
								"" + passedValueByIntent.getSerializableExtra("measurementUnitID"));
						intent.putExtra("pickListItemID", "" + passedValueByIntent.getSerializableExtra("pickListItemID"));
						intent.putExtra("observedValue", "" + passedValueByIntent.getSerializableExtra("observedValue"));
						intent.putExtra("entryObservedValue",
								"" + passedValueByIntent.getSerializableExtra("entryObservedValue"));
						intent.putExtra("entryCheckType", "" + passedValueByIntent.getSerializableExtra("entryCheckType"));
						intent.putExtra("maxEntryCheckLength",
								"" + passedValueByIntent.getSerializableExtra("maxEntryCheckLength"));
						intent.putExtra("minEntryCheckLength",
								"" + passedValueByIntent.getSerializableExtra("minEntryCheckLength"));
						intent.putExtra("applicationIdentifier",
								"" + passedValueByIntent.getSerializableExtra("applicationIdentifier"));

						if (passedValueByIntent.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN")) {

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

				// Reached only for an empty code; it shows the error and code views without
				// changing their text.
				PARDuplications.playSound(3);
				txterror.setVisibility(View.VISIBLE);
				txtScanCode.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// The error view keeps whatever message it last held, so a parse failure after a
			// failed scan shows the older text.
			txterror.setVisibility(View.VISIBLE);
			txtScanCode.setVisibility(View.VISIBLE);
			PAREnumerations.log("v", "Exception::", "" + e);

		}
	}

	/**
	 * Controls whether the scan image accepts taps, driven by onScannerReady and by a successful
	 * connectToScanner.
	 */
	void enableButtons(final boolean enable) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (enable) {
					imager_scanner_img.setClickable(true);

				} else {
					imager_scanner_img.setClickable(false);

				}
			}
		});
	}

	/**
	 * Rebuilds posToScannerInfo from the service's current list on the UI thread; any exception is
	 * logged and can leave the map empty.
	 */
	void updateScannerChoice() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					PAREnumerations.log("d", stringtag, "updateScannerChoice()");
					List<ScannerInfo> scanners = getScanners();
					List<String> scannerNames = new ArrayList<>();
					int pos = 0;
					// Clearing first makes sure a scanner that was removed cannot keep its old
					// position.
					posToScannerInfo.clear();
					for (ScannerInfo si : scanners) {
						PAREnumerations.log("d", stringtag, "getScannerNames() adding " + si);
						scannerNames.add(si.getName());
						posToScannerInfo.put(pos++, si);
					}

					PAREnumerations.log("d", stringtag, "posToScannerInfo size =" + posToScannerInfo.size());
				} catch (Exception e) {
					PAREnumerations.log("e", stringtag, "Exception in updateScannerChoice:" + e);
				}

			}

		});

	}

	/**
	 * isScaning is set before the scanner call so that a second tap or camera key press cancels
	 * the scan instead of starting another.
	 */
	void startScan() {
		isScaning = true;

		txtScanCode.setText("");
		txterror.setVisibility(View.GONE);
		try {
			easyScanner.startScan();
		} catch (Exception e) {
			PAREnumerations.log("e", "", "Exception: " + e);
			isScaning = false;
			imager_scanner_img.setImageResource(R.drawable.imager_scanner_invert);
		}
	}

	/**
	 * Clears the flag at once, and the scanner then reports status 3 through scannerCallback,
	 * which shows the aborted message.
	 */
	void cancelScan() {

		isScaning = false;
		try {
			easyScanner.stopScan();
		} catch (Exception e) {
			PAREnumerations.log("e", "", "Exception: " + e);
		}

	}

	/**
	 * Copies the service's available scanners into a new list, so callers iterate a snapshot
	 * rather than the service's own collection.
	 */
	protected List<ScannerInfo> getScanners() {
		PAREnumerations.log("d", stringtag, "getScanners()");
		final List<ScannerInfo> list = new ArrayList<>();
		for (ScannerInfo si : scanManager.getAvailableScanners()) {
			PAREnumerations.log("d", stringtag, "getScanners() adding " + si);
			list.add(si);
		}
		return list;
	}

	/**
	 * Keeps the inflated menu so onMenuItemEditer can toggle item visibility after it has been
	 * built.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu items for use in the action bar
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.barcode_imager_menu, menu);
		this.menu = menu;

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Each action is ignored while isScaning is true, so the user must stop the scan before
	 * leaving or opening another screen.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		switch (id) {

			// Up navigation also closes any open observation screen, then falls out of the switch
			// to return true.
			case android.R.id.home:
				if (!isScaning) {
					if (Global.observationActivity != null) {
						Global.observationActivity.finish();
					}

					finish();
				}
				break;
			// Opens the standalone SmartBack screen on top of this one; this screen is not
			// finished.
			case R.id.menu_SmartBack:
				if (!isScaning) {

					Intent intent = new Intent(ProductLookUpAtCheckSmartBackActivity.this, StandAloneSmartBackActivity.class);
					startActivity(intent);
				}

				return true;
			case R.id.menu_settings:
				if (!isScaning) {

					final Intent pref = new Intent(this, TMDSmartBackSettingsActivity.class);
					startActivity(pref);
				}
				return true;
			// Records a no-product-available observation and opens its screen through callNPA; its
			// visibility is decided in onMenuItemEditer.
			case R.id.imager_stop_it:
				if (!isScaning) {

					callNPA();
				}

				return true;
			// Returns to the previous screen with a slide transition instead of the pull-out set
			// in onPause.
			case R.id.imager_type_it:
				if (!isScaning) {

					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					finish();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * The observation screen is closed even during a scan, but this screen stays open until the
	 * scan ends.
	 */
	@Override
	public void onBackPressed() {
		if (Global.observationActivity != null) {
			Global.observationActivity.finish();
		}
		if (!isScaning) {

			finish();
		}
	}

	/**
	 * Stores an observation with an empty value in Global.recordedObservation first, then opens
	 * NoProductAvailableActivity with flagForIsIdentified "0" and the forwarded extras; this
	 * screen stays in the back stack.
	 */
	private void callNPA() {
		recordObservation("");
		Intent intent = new Intent(ProductLookUpAtCheckSmartBackActivity.this, NoProductAvailableActivity.class);
		intent.putExtra("flagForIsIdentified", "" + 0);
		intent.putExtra("isItComeFromPickList",
				"" + passedValueByIntent.getSerializableExtra("isItComeFromPickList"));

		intent.putExtra("isNPA", "" + passedValueByIntent.getSerializableExtra("isNPA"));
		intent.putExtra("type", "" + passedValueByIntent.getSerializableExtra("type"));
		intent.putExtra("msg", "" + passedValueByIntent.getSerializableExtra("msg"));
		intent.putExtra("policyID", "" + passedValueByIntent.getSerializableExtra("policyID"));
		intent.putExtra("RFIDStatus", "" + passedValueByIntent.getSerializableExtra("RFIDStatus"));
		intent.putExtra("measurementUnitID", "" + passedValueByIntent.getSerializableExtra("measurementUnitID"));
		intent.putExtra("pickListItemID", "" + passedValueByIntent.getSerializableExtra("pickListItemID"));
		intent.putExtra("observedValue", "" + passedValueByIntent.getSerializableExtra("observedValue"));
		intent.putExtra("entryObservedValue", "" + passedValueByIntent.getSerializableExtra("entryObservedValue"));
		intent.putExtra("entryCheckType", "" + passedValueByIntent.getSerializableExtra("entryCheckType"));
		intent.putExtra("maxEntryCheckLength", "" + passedValueByIntent.getSerializableExtra("maxEntryCheckLength"));
		intent.putExtra("minEntryCheckLength", "" + passedValueByIntent.getSerializableExtra("minEntryCheckLength"));
		intent.putExtra("applicationIdentifier", ""
				+ passedValueByIntent.getSerializableExtra("applicationIdentifier"));
		startActivity(intent);
	}

	/**
	 * Builds an ObservationInfo for the current checklist item from the globals and the intent,
	 * and hands it over through Global.recordedObservation instead of writing it to a table here.
	 * It throws NumberFormatException if the "type" extra or Global.locationid is missing or not
	 * an integer.
	 */
	public void recordObservation(String observedValue) {

		final ObservationInfo observedRecord = new ObservationInfo();
		// The time uses a 12-hour clock with an AM/PM marker and US locale, so the text is the
		// same whatever the device language.
		SimpleDateFormat _sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US);
		observedRecord.setObservationType(Integer.valueOf("" + passedValueByIntent.getSerializableExtra("type")));
		observedRecord.setObservationValue(observedValue);
		observedRecord.setObervationTime(_sdf.format(new Date()));
		observedRecord.setChoiceItems("0");
		observedRecord.setChkListInstanceID("" + Global.checkListInstanceID);
		observedRecord.setIdentified("false");
		observedRecord.setIsDeleted("false");
		observedRecord.setChkListID(Global.checkListID);
		observedRecord.setChkItemID(Global.checkItemID);
		observedRecord.setFollowUpTypeId(0);
		observedRecord.setObservationSourceId(1);

		observedRecord.setIsRecovery("No");
		// Whether this counts as a re-observation is looked up by the current check item instance
		// ID.
		observedRecord.setIsReobserved(ObservationTable.isRecordReobserved(""
				+ Global.checkItemInstanceID));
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

		// A random UUID gives each record its own identifier even when two are made for the same
		// item.
		observedRecord.setPrivobsid("" + UUID.randomUUID());

		observedRecord.setActionID("");
		observedRecord.setViolationConditionInstanceID(0);
		observedRecord.setActionID("");
		observedRecord.setNoProductAvailable(1);

		observedRecord.setIsManualObserved(0);
		observedRecord.setUsedSensor(1);
		// Each call replaces the previous record held in this global.
		Global.recordedObservation = observedRecord;

	}

	// WIDGETS
	public void setTheUIElements() {
		// Binds the views and fills in the title, localised header and footer. It is called again
		// on a probe state change to refresh them; a missing language key throws JSONException and
		// skips every step after it, including the footer text.
		try {
			// Header ActionBar
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(""
					+ passedValueByIntent.getSerializableExtra("titel"));
			actionBar.setIcon(R.drawable.barcode_id_actionbar_icon);

			imager_scanner_img = (ImageView) findViewById(R.id.imager_scanner_img);
			txtHeader = (TextView) findViewById(R.id.textHeader);
			txtUserName = (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation = (TextView) findViewById(R.id.txtLocation);
			txterror = (TextView) findViewById(R.id.texterror);
			txtScanCode = (TextView) findViewById(R.id.textScanCode);
			txtHeader.setText("" + Global.currentLanguageOBJ.getString("Press_Icon"));
			txterror.setText("" + Global.currentLanguageOBJ.getString("LB_NO_MATCHING_PRODUCT_FOUND_PLEASE_TRY_AGAIN"));
			scanCodevalue = (EditText) findViewById(R.id.scanCodevalue);
			// Footer Text Views
			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);
		} catch (JSONException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/**
	 * Handles the app's status broadcasts while the screen exists; the probe and notification
	 * actions only react when this activity is in front, while icon updates happen regardless.
	 */
	public class StatusBarReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context arg0, Intent intent)
		{
			String action = intent.getAction();
			if("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)){

				// The top task's top activity is compared by class name, ignoring case, so the
				// probe dialog never appears over another screen.
				if("com.garsatec.surecheck.productlookup.ProductLookUpAtCheckSmartBackActivity".equalsIgnoreCase(((ActivityManager.RunningTaskInfo)((ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName())) {

					setTheUIElements();
					SmartBackShowProbeDialog.showDialogNotification();
				}

			}else if("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)){

				// Both IDs come in as serializable extras and are parsed from text; a missing
				// extra becomes "null" and throws NumberFormatException, which this branch does
				// not catch.
				int notificationID = Integer.parseInt(""+intent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt(""+intent.getSerializableExtra("checkListInsatnceID"));
				showCheckListAlert(notificationID, checkListInsatnceID);

			}
			else if("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action) || "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action)){

				// The extra holds a drawable resource ID, used both as the server icon background
				// and as the toast icon.
				int iConID = Integer.parseInt(""+intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage = ""+intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID, networkConnectivityMessage);

			}
			else if("PAR_ACTION_PARTMD_STATUS".equals(action)){

				try {
					// status_symbol_id is a drawable resource ID for the TMD icon; the toast is
					// shown only when status_message_show_flag is 1, and any parse failure is
					// logged and leaves the icon as set so far.
					int tmdstate = Integer.parseInt("" + intent.getSerializableExtra("status_symbol_id"));
					imgTMDStatus.setBackgroundResource(tmdstate);
					int tmdState = Integer.parseInt(""+intent.getSerializableExtra("status_symbol_id"));
					String tmdStateMessage = ""+intent.getSerializableExtra("status_message");
					int tmdStateMessageFlag =  Integer.parseInt(""+intent.getSerializableExtra("status_message_show_flag"));
					imgTMDStatus.setBackgroundResource(tmdState);

					//Flag of message to show
					if(tmdStateMessageFlag == 1){

						showToast(tmdState, tmdStateMessage);
					}

				} catch (Exception e) {
					PAREnumerations.log("d", "Exception ", "Exception : "+e);
				}

			}

		}

	}

	/**
	 * Receives the battery-state action, the counterpart of the GET action that initStatusBar
	 * sends when a TMD is connected but no battery drawable is held.
	 */
	public class TMDBroadcastReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			try {
				if("PAR_ACTION_SET_PARTMD_BATTERY_STATE".equals(action)){
					// The stored battery drawable is applied first and then replaced by the one in
					// the broadcast; any exception is swallowed silently, which can leave the
					// first image showing.
					imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
					int tmdState = Integer.parseInt(""+intent.getSerializableExtra("status_symbol_id"));
					String tmdStateMessage = ""+intent.getSerializableExtra("status_message");
					int tmdStateMessageFlag =  Integer.parseInt(""+intent.getSerializableExtra("status_message_show_flag"));
					imgTMDStatus.setBackgroundResource(tmdState);

					//Flag of message to show
					if(tmdStateMessageFlag == 1){

						showToast(tmdState, tmdStateMessage);
					}

				}
			} catch (Exception e) {
			}

		}

	}


	/**
	 * Shows the checklist alert only when this activity is on top; every dialog shown is added to
	 * dlgList for dismissal in onDestroy.
	 */
	public void showCheckListAlert(int notificationID, int checkListInsatnceID){

		if("com.garsatec.surecheck.productlookup.ProductLookUpAtCheckSmartBackActivity".equalsIgnoreCase(((ActivityManager.RunningTaskInfo)((ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName())) {

			DialogAlertNotification dlg = new DialogAlertNotification(this, ProductLookUpAtCheckSmartBackActivity.this, notificationID, checkListInsatnceID);
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}

	}


	/**
	 * Binds the toast and status bar views, sets their starting icons from the globals, and
	 * registers StatusBarReceiver; onDestroy unregisters it.
	 */
	public void initStatusBar(){

		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.toast_animation);
		animFadein.setAnimationListener(this);

		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);

		imgTMDStatus.setBackgroundResource(Global.tmdState);
		// A connected TMD with a known battery drawable shows it at once; if connected but the
		// held state is the disconnected drawable, it asks by broadcast instead, and the answer
		// arrives through TMDBroadcastReceiver.
		if(Global.isTMDConnected && Global.tmdBatteryState != R.drawable.tmd_disconnected){
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		}else if(Global.isTMDConnected){
			Intent intentTMDStatus = new Intent();
			intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
			sendBroadcast(intentTMDStatus);
		}

		// Five actions go to one receiver, which branches on the action string in onReceive.
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		statusBarReceiver = new StatusBarReceiver();
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}

	/**
	 * Registered separately from the status bar receiver and also unregistered in onDestroy.
	 */
	public void initTMDBroadcastReceiver(){
		IntentFilter responseReceiver = new IntentFilter();
		responseReceiver.addAction("PAR_ACTION_SET_PARTMD_BATTERY_STATE");
		tmdCommunicationReceiver = new TMDBroadcastReceiver();
		PAREnumerations.registerAppReceiver(this, tmdCommunicationReceiver, responseReceiver);
	}

	@Override
	protected void onPause() {
		// A running scan is cancelled so the scanner does not keep reading while another screen is
		// in front.
		if (isScaning) {
			cancelScan();
		}
		super.onPause();
		PAREnumerations.log("e", "", " onPause()");
		Global.globleActivityContext = ProductLookUpAtCheckSmartBackActivity.this;
		// Input plugin control is delegated to static methods of
		// ProductLookUpAtCheckImagerScannerActivity; it is disabled only when DataWedge is
		// installed, but onResume enables it without that check.
		if (Global.isDatawedgeInstalled) {
			ProductLookUpAtCheckImagerScannerActivity.disableScannerInputPlugin();
		}
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}

	@Override
	protected void onResume() {

		super.onResume();
		PAREnumerations.log("e", "ProductLookUpAtCheckSmartBackActivity", " onResume()");
		Global.globleActivityContext = ProductLookUpAtCheckSmartBackActivity.this;
		ProductLookUpAtCheckImagerScannerActivity.enableScannerInputPlugin();
		// Cleared because onPause cancelled any scan, so the flag matches the idle icon when the
		// user comes back.
		isScaning = false;
		// A pending logout sends the user to LoginActivity with CLEAR_TOP and finishes; otherwise
		// the menu items are adjusted.
		if (Global.gotoLogin) {
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		} else {
			onMenuItemEditer();
		}
	}

	/**
	 * Tears down in a set order: dialogs, then the scanner wrapper, then both receivers. Each
	 * receiver field is nulled after unregistering so a repeat call does not unregister it twice.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PARDuplications.dissmissAllDialogs(dlgList);
		if(easyScanner!=null) {
			easyScanner.close();
		}
		// An IllegalArgumentException from unregistering a receiver that is not registered is
		// logged, not thrown.
		try {

			if(statusBarReceiver != null){
				unregisterReceiver(statusBarReceiver);
				statusBarReceiver = null;
			}

			if(tmdCommunicationReceiver != null){
				unregisterReceiver(tmdCommunicationReceiver);
				tmdCommunicationReceiver = null;
			}

		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath, "IllegalArgumentException"+ e);
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Shows the toast with the icon and text of the tapped footer item; unknown view IDs are only
	 * logged.
	 */
	public void onFooterItemClick(View v){

		switch (v.getId()) {
			case R.id.layoutUserName:
				showToast(R.drawable.icon_user, Global.userName);
				break;
			case R.id.layoutHandheldName:
				showToast(R.drawable.icon_handheld, Global.handHeald);
				break;
			case R.id.layoutLocationName:
				showToast(R.drawable.icon_location, ""+Global.locationname);
				break;
			case R.id.layoutVersionNo:
				showToast(R.drawable.icon_version, Global.appVersion);
				break;

			default:
				PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
				break;
		}

	}

	/**
	 * Shows the icon and message in the in-layout toast and starts the fade animation;
	 * onAnimationEnd hides it. Nothing happens unless this activity is on top.
	 */
	public void showToast(int imgID, String toastMSG){

		if("com.garsatec.surecheck.productlookup.ProductLookUpAtCheckSmartBackActivity".equalsIgnoreCase(((ActivityManager.RunningTaskInfo)((ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName())) {

			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);

		}

	}

	/**
	 * Sets menu item visibility once the options menu exists, polling until it does.
	 */
	private void onMenuItemEditer() {
		//Check for the current activity , if never is in foreground than it will not show


		if("com.garsatec.surecheck.productlookup.ProductLookUpAtCheckSmartBackActivity".equalsIgnoreCase(((ActivityManager.RunningTaskInfo)((ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName())) {

			//Efficient handler which is post a message in the main GUI thread

			final Handler handler = new Handler();
			// A background thread waits 100 ms and then posts back through the handler, which
			// belongs to the calling main thread, so the menu is read and changed only on the UI
			// thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// An interrupt cuts the wait short and is only logged; the post still
						// happens.
						Thread.sleep(100);
					}  catch(InterruptedException e) {
						PAREnumerations.log("d", "InterruptedException", ""+e);

					}
					handler.post(new Runnable() {
						@Override
						public void run() {

							// If the menu is still null, the method calls itself again, repeating
							// the foreground check and another 100 ms wait, until the menu exists
							// or another activity is on top.
							if (menu != null) {
								String flag = "" + passedValueByIntent.getSerializableExtra("isNPA");
								String allowOffTheFloor = "" + passedValueByIntent.getSerializableExtra("allowOffTheFloor");
								String isPDA_Admin = "" + passedValueByIntent.getSerializableExtra("isadmin");
								MenuItem item = menu.findItem(R.id.imager_stop_it);
								// The stop item shows when isNPA is "1", or when both isadmin and
								// allowOffTheFloor are "1" (case ignored); missing extras become
								// "null" and hide it.
								if ("1".equals(flag)) {
									item.setVisible(true);

								} else if (isPDA_Admin.equalsIgnoreCase("1") && allowOffTheFloor.equalsIgnoreCase("1")) {
									item.setVisible(true);

								} else {
									item.setVisible(false);

								}

								MenuItem menuSmartBack = menu.findItem(R.id.menu_SmartBack);

								//Show the smart back menu only when smart back is enabled
								if (Global.isSmartBack) {
									menuSmartBack.setVisible(true);
								} else {
									menuSmartBack.setVisible(false);
								}

							} else {
								// Menu not created yet, try again
								onMenuItemEditer();
							}

						}
					});

				}
			}).start();

		}

	}

	/**
	 * Hides the toast once its fade animation ends, so each showToast call gives one timed
	 * display.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

		customToastLayoutId.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}

	/**
	 * Intercepts the camera hardware key to toggle scanning like a tap on the scan image, and
	 * passes every other key to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		int action = event.getAction();


		// Both press and release of the camera key return true, so the system never gets this key
		// while this screen is in front.
		if (event.getKeyCode() == KeyEvent.KEYCODE_CAMERA) {
			// Action 1 is KeyEvent.ACTION_UP, so scanning toggles once per release rather than
			// repeating while the key is held.
			if (action == 1) {
				PAREnumerations.log("e", "", "Start Scan From Device Hard Button");
				if (isScaning) {
					imager_scanner_img.setImageResource(R.drawable.imager_scanner_invert);
					cancelScan();
				} else {
					imager_scanner_img.setImageResource(R.drawable.imager_scanner_red);
					startScan();
				}
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
}
