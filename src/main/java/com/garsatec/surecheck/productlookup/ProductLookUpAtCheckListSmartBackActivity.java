/*
 * Lets the user scan a barcode, either with an external scanner opened through the scanning API's
 * ScanManager or with the device camera key, and looks the code up in ProductLookUpTable. One
 * match opens ChecklistItemActivity, several matches open ProductListActivity, and no match shows
 * an error line; in each case the checklist type and name received in the launching intent are
 * passed on. The static isScaning flag links the scan icon, the camera key, the scanner callback,
 * the menu and back navigation: startScan sets it, while scan results, cancelScan and onResume
 * clear it. Two broadcast receivers keep the header status bar up to date (network, TMD, probe
 * state, alert dialogs). onCreate must build the views in setTheUIElements before
 * handleSmartBackImager and initStatusBar use them.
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
import com.garsatec.surecheck.LoadingActivity;
import com.garsatec.surecheck.LoginActivity;
import com.garsatec.surecheck.ParAutoLogout;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.ProductLookUpInfo;
import com.garsatec.surecheck.dbtables.ProductLookUpTable;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;
import com.fenrozo.epx.scanning.api.ScanException;
import com.fenrozo.epx.scanning.api.ScanManager;
import com.fenrozo.epx.scanning.api.ScanStatus;
import com.fenrozo.epx.scanning.api.ScannerInfo;
import com.fenrozo.epx.scanning.api.Symbology;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Serves as the AnimationListener for the custom toast's fade animation, so the toast hides itself
 * when the animation ends; the View.OnClickListener method has an empty body.
 */
public class ProductLookUpAtCheckListSmartBackActivity extends FragmentActivity implements
		Animation.AnimationListener, View.OnClickListener
{
	/**
	 * Static, so every instance shares it; true from startScan until a scan result, cancelScan or
	 * onResume clears it. While it is true, back navigation and the Smart Back and type-it menu
	 * actions do nothing.
	 */
	public static Boolean isScaning = false;
	private ImageView imager_scanner_img;
	private TextView txterror, txtScanCode;
	private Intent passedValueByIntent;
	private ActionBar actionBar;
	private Menu menu;
	private TextView txtHeader;
	private TextView txtUserName;
	private TextView txtHandheldDevice;
	private TextView txtLocation;
	/**
	 * Each alert dialog opened by showCheckListAlert is kept here so that onDestroy can dismiss
	 * all of them together.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	/**
	 * Handles the five actions that initStatusBar registers. Each numeric extra is read as
	 * getSerializableExtra(...) + "" and then parsed, so a missing extra becomes the text "null"
	 * and parseInt throws.
	 */
	public class StatusBarReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// A probe state change only reloads the views and shows the probe dialog when this
			// class is the top activity of the first running task.
			if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)){
				/**
				 * Display only when application is in foreground
				 */
				if (activityPath.equalsIgnoreCase(((ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName()))
				{
					setTheUIElements();
					SmartBackShowProbeDialog.showDialogNotification();
				}
			}else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT"
					.equals(action))
			{
				/**
				 * Showing the dialog of the Total Alerts.
				 */
				final int notificationID = Integer.parseInt(intent
						.getSerializableExtra("ID") + "");
				final int checkListInsatnceID = Integer.parseInt(intent
						.getSerializableExtra("checkListInsatnceID") + "");
				// Both IDs come from the string form of their extras; a missing or non-numeric
				// extra makes parseInt throw out of onReceive before any dialog is shown.
				showCheckListAlert(notificationID, checkListInsatnceID);
			} else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE"
					.equals(action)
					|| "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE"
							.equals(action))
			{
				/**
				 * Set the Connectivity Icon
				 */
				final int iConID = Integer.parseInt(intent
						.getSerializableExtra("KEY_CONNECTIVITY_ICON")
						+ ""); // The connectivity status icon.
				final String networkConnectivityMessage = intent
						.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE")
						+ ""; // The text to be displayed on the toast.

				// The same drawable resource id becomes the server status image and the toast
				// icon.
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID, networkConnectivityMessage);

			} else if ("PAR_ACTION_PARTMD_STATUS".equals(action))
			{
				// Any failure is logged and the rest of the branch is skipped, so the TMD icon can
				// be updated even when no toast follows.
				try
				{
					// status_symbol_id holds a drawable resource id; the icon is set here and set
					// again below from the same extra.
					int tmdstate = Integer.parseInt(intent
							.getSerializableExtra("status_symbol_id") + "");
					imgTMDStatus.setBackgroundResource(tmdstate);
					/**
					 * Display the status message to user
					 */
					final int tmdState = Integer.parseInt(intent
							.getSerializableExtra("status_symbol_id") + "");
					final String tmdStateMessage = intent
							.getSerializableExtra("status_message") + "";
					final int tmdStateMessageFlag = Integer.parseInt(intent
							.getSerializableExtra("status_message_show_flag")
							+ "");

					imgTMDStatus.setBackgroundResource(tmdState);
					/**
					 * Show the message to user as per the message flag.
					 */
					if (tmdStateMessageFlag == 1)
					{
						// A toast appears only when the flag equals 1; any other value just
						// updates the icon.
						showToast(tmdState, tmdStateMessage);
					}
				} catch (Exception e)
				{
					PAREnumerations.log("d", "Exception ", "Exception : " + e);
				}
			}
		}
	}
	
	/**
	 * Every touch or key event restarts the auto-logout countdown, by stopping the timer and then
	 * starting it again.
	 */
	@Override
	public void onUserInteraction() {
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		// Here we re-start the timer. Because the user pressed something on the touch screen
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}
	/**
	 * Compared, ignoring case, with the class name of the top activity in the first running task,
	 * so that dialogs, toasts and menu edits happen only while this screen is in front.
	 */
	private final String activityPath = "com.garsatec.surecheck.productlookup.ProductLookUpAtCheckListSmartBackActivity";

	protected String stringtag = "ProductLookUpAtCheckListSmartBackActivity";

	/**
	 * Keys run 0..n-1 in the order getAvailableScanners returns the scanners; updateScannerChoice
	 * clears the map and fills it again.
	 */
	protected HashMap<Integer, ScannerInfo> posToScannerInfo = new HashMap<Integer, ScannerInfo>();
	protected boolean connected = false;

	/**
	 * Returns null until connectToScanner has succeeded; onScannersAvailable uses it so it does
	 * not reopen the scanner that is already open.
	 */
	protected ScannerInfo getScannerInfo()
	{
		if (scanner != null)
		{
			return scanner.getScannerInfo();
		}

		return null;
	}

	protected ScanManager.Scanner scanner;
	protected ScanManager scanManager;
	/**
	 * Set on every scanner that connectToScanner opens. Readiness switches whether the scan icon
	 * can be clicked, and scan results are handled on the UI thread because they change views.
	 */
	ScanManager.ScannerCallback scannerCallback = new ScanManager.ScannerCallback()
	{

		@Override
		public void onScannerReady(boolean ready)
		{
			enableButtons(ready);

		}

		@Override
		public void onScanStatus(final ScanStatus scanStatus)
		{

			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Verify status: 1 = success, 2 = failure, 3 = aborted
					if (scanStatus.getStatus() == 1)
					{
						// On success the icon goes back to its idle image and the flag is cleared
						// before the lookup, since codeAction may start another activity and
						// finish this one.
						imager_scanner_img
								.setImageResource(R.drawable.imager_scanner_invert);
						isScaning = false;
						String barcode = scanStatus.getBarcode();

						Symbology symbology = scanStatus.getSymbology();
						
						/*
						 * Logging the Symbologies for different barcode
						 */
						PAREnumerations.log("e", stringtag, "Barcode  :"
								+ barcode);
						// handleDataBarCodeData turns the symbology description and the raw
						// barcode into the string to look up; if it returns an empty string the
						// scan is dropped with no lookup and no error shown.
						PAREnumerations.log("e", stringtag, "symbology:"
								+ symbology.getDescription());

						/*
						 * Formatting logic for Bar Code
						 */
						final String barcodeData = PAREnumerations.handleDataBarCodeData(symbology.getDescription(), barcode);
						symbology.getDescription();
						/*
						 * Handling all possible Symbology for BarCode.
						 */
						if (!barcodeData.isEmpty())
							codeAction(barcodeData);

					} else if (scanStatus.getStatus() == 2)
					{
						// Status 2 (failure): the icon goes back to idle, the localized failure
						// text is shown and sound 3 is played.
						imager_scanner_img
								.setImageResource(R.drawable.imager_scanner_invert);
						isScaning = false;
						// If the language key is missing, the JSONException is logged and the
						// error line keeps whatever text it already had, but it is still made
						// visible.
						try
						{
							txterror.setText(""
									+ Global.currentLanguageOBJ
											.getString("LB_SCAN_FAILURE"));
						} catch (JSONException e2)
						{
							PAREnumerations.log("v", "printStackTrace", "Exception : " + e2);
						}
						txterror.setVisibility(View.VISIBLE);
						PARDuplications.playSound(3);
						PAREnumerations.log("e", "", "Scan failed");
					} else if (scanStatus.getStatus() == 3)
					{
						// Status 3 (aborted) works like a failure but shows the aborted text.
						imager_scanner_img
								.setImageResource(R.drawable.imager_scanner_invert);
						isScaning = false;
						PAREnumerations.log("e", "", "Scan stopped");
						try
						{
							txterror.setText(""
									+ Global.currentLanguageOBJ
											.getString("LB_SCAN_ABORTED"));
						} catch (JSONException e1)
						{
							PAREnumerations.log("v", "printStackTrace", "Exception : " + e1);
						}
						txterror.setVisibility(View.VISIBLE);
						PARDuplications.playSound(3);
					}
				}
			});
		}
	};

	/**
	 * A wrapper around the open scanner. connectToScanner closes the old wrapper before replacing
	 * it, and onDestroy closes it. startScan and cancelScan catch any exception, including the
	 * NullPointerException they get when no scanner has been opened yet.
	 */
	ScanManager.EasyScanner easyScanner;
	private BroadcastReceiver statusBarReceiver;
	private BroadcastReceiver tmdCommunicationReceiver;
	private TextView txtToastLable;
	private ImageView imgToastIcon;
	private Animation animFadein;
	private LinearLayout customToastLayoutId;
	private ImageView imgTMDStatus;
	private ImageView imgServerStatus;
	private EditText scanCodevalue;

	/**
	 * This classes is responsible to display the TMD status images to screen.
	 */
	public class TMDBroadcastReceiver extends BroadcastReceiver
	{

		/**
		 * Handles only the battery-state action. The icon is first set from Global.tmdBatteryState
		 * and then replaced by the status_symbol_id extra. Any exception, such as a parse failure
		 * on a missing extra, is swallowed without logging.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			/**
			 * Retrieving the Intent Action.
			 */
			final String action = intent.getAction();
			try
			{
				if ("PAR_ACTION_SET_PARTMD_BATTERY_STATE"
						.equals(action))
				{
					/**
					 * Set current TMD battery state
					 */
					imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
					/**
					 * Display the status message to user
					 */
					final int tmdState = Integer.parseInt(intent
							.getSerializableExtra("status_symbol_id") + "");
					final String tmdStateMessage = intent
							.getSerializableExtra("status_message") + "";
					final int tmdStateMessageFlag = Integer.parseInt(intent
							.getSerializableExtra("status_message_show_flag")
							+ "");

					// The icon from the intent replaces the cached battery icon set just above.
					imgTMDStatus.setBackgroundResource(tmdState);
					/**
					 * Show the message to user as per the message flag.
					 */
					if (tmdStateMessageFlag == 1)
					{
						showToast(tmdState, tmdStateMessage);
					}
				}
			} catch (Exception e)
			{
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// When Global.isAppKillByOS is null the screen is not built: LoadingActivity is started
		// with CLEAR_TOP and this activity finishes.
		if (Global.isAppKillByOS == null)
		{
			Intent reLaunchMain = new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();

		} else
		{
			// Registers this instance in the shared globals as the current imager activity and as
			// the current context.
			Global.imagerActivity = this;
			Global.globleActivityContext = this;
			
			passedValueByIntent = getIntent();
			
			overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
	
			setContentView(R.layout.activity_imager_scanner);
			// setTheUIElements finds the views, so it must run before handleSmartBackImager, which
			// hides txtScanCode and txterror and wires the scan icon.
			setTheUIElements();
			handleSmartBackImager();
			initStatusBar();
			initTMDBroadcastReceiver();
			
			try
			{
	
				// If the constructor or setCallback throws a SecurityException or ScanException,
				// the error is only logged; the screen stays open with no scanner, and the scan
				// icon then does nothing beyond its catch path.
				scanManager = new ScanManager(this);
	
				// start a session to send API commands to one or more scanners
				scanManager.setCallback(new ScanManager.ApiCallback()
				{
					@Override
					public void onConnected(boolean connected)
					{
						if (connected)
						{
							PAREnumerations.log("e", "", "Connected to scanner service");
						} else
						{
							PAREnumerations.log("e", "",
									"Lost connection to scanner service");
						}
					}
	
					// The scanners list is not read directly; the map is rebuilt through
					// updateScannerChoice and the loop then walks posToScannerInfo.
					@Override
					public void onScannersAvailable(List<ScannerInfo> scanners)
					{
						updateScannerChoice();
						for (int i = 0; i < posToScannerInfo.size(); i++)
						{
							ScannerInfo si = posToScannerInfo.get(i);
							PAREnumerations.log("d", stringtag,
									"onItemSelected(" + i + ") scanner=" + si);						
							PAREnumerations.log("w", "Manufacturer Name", si.getManufacturerName() + "");
							PAREnumerations.log("w", "Model Number", si.getModelNumber() + "");
							PAREnumerations.log("w", "Name", si.getName() + "");
							PAREnumerations.log("w", "Product Id", si.getProductId() + "");
							PAREnumerations.log("w", "Product Name", si.getProductName() + "");
							PAREnumerations.log("w", "Serial Number", si.getSerialNumber() + "");
							PAREnumerations.log("w", "Vendor Id", si.getVendorId() + "");
							
							// Every entry named "Symbol PL" (ignoring case) whose info is not the
							// same object as the open scanner's info sets
							// Global.isSymbolPLConnected and gets opened.
							if (si != null && si != getScannerInfo() && si.getName().equalsIgnoreCase("Symbol PL"))
							{
		        				Global.isSymbolPLConnected = true;
		        				connectToScanner(si);
		        			}
						}
					}
				});
			} catch (SecurityException ex)
			{
				PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
			} catch (ScanException e)
			{
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
		}
	}

	private void handleSmartBackImager()
	{
		// A null extra is checked separately because "" + null gives "null", which would pass the
		// empty-string test. If the checklist name is missing the screen finishes at once.
		if (passedValueByIntent.getSerializableExtra("checkListName") == null
				|| ("" + passedValueByIntent.getSerializableExtra("checkListName")).equalsIgnoreCase(""))
		{
			PAREnumerations.log("d", "ProductLookUpAtCheckImagerScannerActivity", "ProductLookUpAtCheckImagerScannerActivity got Null passedValueByIntent");
			finish();
		} else
		{
			txtScanCode.setVisibility(View.GONE);
			txterror.setVisibility(View.GONE);
			imager_scanner_img.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The icon works as a toggle: red while scanning, the inverted image while
					// idle. dispatchKeyEvent repeats the same logic for the camera key.
					if (isScaning)
					{
						imager_scanner_img
								.setImageResource(R.drawable.imager_scanner_invert);
						cancelScan();
					} else
					{
						imager_scanner_img
								.setImageResource(R.drawable.imager_scanner_red);
						startScan();
					}
				}
			});
		}
	}

	protected void connectToScanner(ScannerInfo si)
	{
		ScanManager.Scanner newScanner;
		try
		{
			newScanner = scanManager.openScanner(si);
			newScanner.setCallback(scannerCallback);

			PAREnumerations.log("d", stringtag, "Connected to scanner " + si);
			// The old wrapper is closed only after the new scanner opened without error; if
			// openScanner throws, the method returns and the old scanner, wrapper and button state
			// are left as they were.
			if (easyScanner != null)
			{
				easyScanner.close();
			}
			scanner = newScanner;
			easyScanner = new ScanManager.EasyScanner(scanner);
			enableButtons(true);
		} catch (ScanException e)
		{
			PAREnumerations.log("e", stringtag, "Could not connect to scanner " + si);
			return;
		}
		// The scanner's own success and failure beeps are turned off in two separate tries, so if
		// one setting fails the other is still attempted.
		try
		{
			easyScanner.setSuccessBeepEnabled(false);
		} catch (ScanException e)
		{
			// Ignored
		}
		try
		{
			easyScanner.setFailureBeepEnabled(false);
		} catch (ScanException e)
		{
			// Ignored
		}

	}


	/**
	 * Maps the number of products that match the scanned code to the next screen; any exception,
	 * including a NumberFormatException, ends in the catch below, which shows the error line and
	 * the code.
	 */
	private void codeAction(final String pluCode)
	{
		
		try
		{
			txterror.setVisibility(View.GONE);
			txtScanCode.setText(""+pluCode);
			int count = 0;
			PAREnumerations.log("d", "condition", "Scan value going for check in UPC only");
			// An empty code skips the lookup and goes to the empty-scan branch, which plays the
			// sound and shows the error.
			if (!pluCode.isEmpty())
			{
				// The code must parse as a long: "12A4" or a code longer than 19 digits throws and
				// ends in the catch below. The original string, not the parsed number, is what
				// gets looked up.
				long pluint = Long.parseLong(pluCode);
				PAREnumerations.log("d", "", "PLU -- " + pluint);
				// A code whose value is zero, such as "0000", skips the lookup, so count stays 0
				// and the "no matching product" text is shown.
				if (pluint != 0)
				{
					count = ProductLookUpTable
							.isInputedUPCProductCodeAvailable(pluCode
									.toString().trim());
					PAREnumerations.log("d", "count", "count--" + count);
				}

				PAREnumerations.log("d", "PLU Item Matched Count", "--->"
						+ count);

				// count 0 shows the error, 1 opens ChecklistItemActivity for that product, and 2
				// or more open ProductListActivity with the code so the user can choose.
				switch (count)
				{

					case 0:
					// NO RECORD FOUND
						txterror.setText(""
								+ Global.currentLanguageOBJ
										.getString("LB_NO_MATCHING_PRODUCT_FOUND_PLEASE_TRY_AGAIN"));
						txterror.setVisibility(View.VISIBLE);
						txtScanCode.setVisibility(View.VISIBLE);
						PARDuplications.playSound(3);
						break;
					// The single match's ID and name go into the intent together with the
					// checklist type and name. When isComeFromAlert is "1", isComeFromChecklist is
					// also added.
					case 1:
					// ONLY ONE RECORD FOUND
						final ProductLookUpInfo productDetail = ProductLookUpTable
								.getSingleUPCProductCodeAvailableWhere(pluCode
										.toString().trim());
						Intent intent = new Intent(ProductLookUpAtCheckListSmartBackActivity.this,
								ChecklistItemActivity.class);
						// Add extra to determine if activity is launched from
						// ProductLookUpAtCheckListActivity or ChecklistActivity
						intent.putExtra("productCodeID", ""
								+ productDetail.getID());
						intent.putExtra("subtitle", ""
								+ productDetail.getName());
						intent.putExtra("checkListType", ""
								+ passedValueByIntent.getSerializableExtra("checkListType"));
						intent.putExtra("checkListName", ""
								+ passedValueByIntent.getSerializableExtra("checkListName"));
						if (("" + passedValueByIntent.getSerializableExtra("isComeFromAlert")).equals("1"))
						{
							intent.putExtra("isComeFromChecklist", "1");
						}
	
						// Update product id
						CheckListInstanceSetTable.updateProductID(
								productDetail.getID(),
								Global.checkListInstanceID);
	
						/*
						 * Since this is final destination we have terminate the
						 * observation activity as well.
						 */
						if (Global.observationActivity != null)
						{
							Global.observationActivity.finish();
						}
						// Before moving on, the product ID is stored for
						// Global.checkListInstanceID and any open observation activity is
						// finished; this flag is then set so the next screen can react to it.
						Global.showPLUConfirmationDialog = true;
						startActivity(intent);
						finish();
						break;
					// Several matches: the trimmed code is passed with an empty
					// isProductForCheckList extra, and the alert flag is handled as in the
					// single-match case.
					default:
					// MORE THAN ONE RECORD FOUND
						if (Global.observationActivity != null)
						{
							Global.observationActivity.finish();
						}
						Intent intent1 = new Intent(ProductLookUpAtCheckListSmartBackActivity.this,
								ProductListActivity.class);
						intent1.putExtra("pluCode", ""
								+ pluCode.toString().trim());
						intent1.putExtra("isProductForCheckList", "");
						intent1.putExtra("checkListType", ""
								+ passedValueByIntent.getSerializableExtra("checkListType"));
						intent1.putExtra("checkListName", ""
								+ passedValueByIntent.getSerializableExtra("checkListName"));
						if (("" + passedValueByIntent.getSerializableExtra("isComeFromAlert")).equals("1"))
						{
							intent1.putExtra("isComeFromChecklist", "1");
						}
					startActivity(intent1);
					finish();
						break;
				}
			}
			// Empty scan code
			else
			{
				// Sound 3 is the same sound the failed and aborted scans play.
				PARDuplications.playSound(3);
				txterror.setVisibility(View.VISIBLE);
				txtScanCode.setVisibility(View.VISIBLE);
			}

		} catch (Exception e)
		{
			// The error line shows whatever text it last held; this is the "no matching product"
			// text set in setTheUIElements unless a failed or aborted scan replaced it.
			txterror.setVisibility(View.VISIBLE);
			txtScanCode.setVisibility(View.VISIBLE);
			PAREnumerations.log("v", "Exception::", ""+e);
		}
	}

	/**
	 * Enable or disable the scan button depending on status
	 */
	// Should be run on UI thread
	void enableButtons(final boolean enable)
	{
		// Can be called from any thread because the change is posted through runOnUiThread;
		// clickability is the only thing that gates the scan icon.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (enable)
				{
					imager_scanner_img.setClickable(true);
				} else
				{
					imager_scanner_img.setClickable(false);
				}
			}
		});
	}

	// Helper function to update the scanner mapping.
	// A mapping of position to scanner is used since the scanner names may
	// be the same (such as Symbol-1)
	void updateScannerChoice()
	{
		// Should be run on UI thread
		runOnUiThread(new Runnable()
		{
			// Clears the map and then fills it in the order of getScanners; if an exception occurs
			// it is logged and the map may be left partly filled.
			public void run()
			{

				try
				{
					String name = "";
					PAREnumerations.log("d", stringtag, "updateScannerChoice()");

					// Retrieve any scanners
					List<ScannerInfo> scanners = getScanners();
					List<String> scannerNames = new ArrayList<String>();
					int pos = 0;
					posToScannerInfo.clear();

					// Loop through the list of scanners setting their names
					for (ScannerInfo si : scanners)
					{
						PAREnumerations.log("d", stringtag,
								"getScannerNames() adding " + si);
						name = si.getName();
						scannerNames.add(name);
						posToScannerInfo.put(pos++, si);
					}

					PAREnumerations.log("d", stringtag, "posToScannerInfo size ="
							+ posToScannerInfo.size());
				} catch (Exception e)
				{
					PAREnumerations.log("e", stringtag, "Exception in updateScannerChoice:" + e);
				}

			}
		});
	}

	/**
	 * The flag is set before the call. If starting fails for any reason, the flag and the icon are
	 * reset, so the next tap tries to start again instead of cancelling.
	 */
	void startScan()
	{
		isScaning = true;
		txtScanCode.setText("");
		txterror.setVisibility(View.GONE);
		try
		{
			easyScanner.startScan();
		} catch (Exception e)
		{
			PAREnumerations.log("e", "", "Exception: " + e);
			isScaning = false;
			imager_scanner_img.setImageResource(R.drawable.imager_scanner_invert);
		}
	}

	/**
	 * The flag is cleared before stopScan, so this screen counts as idle even when stopping
	 * throws.
	 */
	void cancelScan()
	{
		isScaning = false;
		try
		{
			easyScanner.stopScan();
		} catch (Exception e)
		{
			PAREnumerations.log("e", "", "Exception: " + e);
		}
	}

	// Retrieve available scanners
	protected List<ScannerInfo> getScanners()
	{
		PAREnumerations.log("d", stringtag, "getScanners()");

		// Create list of ScannerInfo items (list used to retrieve names
		// and matched to positions using posToScannerInfo)
		ArrayList<ScannerInfo> list = new ArrayList<ScannerInfo>();
		// Copies the available scanners into a new list, in the same order updateScannerChoice
		// uses for its map positions.
		for (ScannerInfo si : scanManager.getAvailableScanners())
		{
			PAREnumerations.log("d", stringtag,
					"getScanners() adding " + si);
			list.add(si);
		}

		return list;
	}


	/**
	 * The menu is kept so that onMenuItemEditer, which keeps retrying until this has run, can
	 * change its items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.barcode_imager_menu, menu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The Smart Back and type-it items are ignored while a scan is running but still report the
	 * event as handled. Type-it just finishes this screen with a slide animation.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent = getIntent();

		boolean isHandled = true;

		switch (item.getItemId())
		{
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				onBackPressAction();
				break;

			case R.id.menu_SmartBack:
				if (!isScaning)
				{
					Intent smartBack = new Intent(ProductLookUpAtCheckListSmartBackActivity.this,
							StandAloneSmartBackActivity.class);
					startActivity(smartBack);
				}
				break;

			case R.id.imager_type_it:
				if (!isScaning)
				{
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
					finish();
				}
				break;

			default:
				isHandled = super.onOptionsItemSelected(item);
				break;
		}
		return isHandled;
	}

	/**
	 * Back Press Action.
	 */
	private void onBackPressAction()
	{
		// While scanning, back does nothing. Otherwise the destination depends on isComeFromAlert:
		// "1" goes to ChecklistActivity when Global.isLogOutOnCheckList is set and to
		// DepartmentsActivity when it is not; any other value goes to ChecklistActivity with
		// deptName "All".
		if (!isScaning)
		{
			if (Global.observationActivity != null)
			{
				Global.observationActivity.finish();
			}
			Intent intent = getIntent();
			Intent intent1;
			if (("" + intent.getSerializableExtra("isComeFromAlert")).equals("1"))
			{
				if (Global.isLogOutOnCheckList)
				{
					intent1 = new Intent(ProductLookUpAtCheckListSmartBackActivity.this, ChecklistActivity.class);
				} else
				{
					intent1 = new Intent(ProductLookUpAtCheckListSmartBackActivity.this, DepartmentsActivity.class);
				}
			} else
			{
				intent1 = new Intent(ProductLookUpAtCheckListSmartBackActivity.this, ChecklistActivity.class);
				intent1.putExtra("deptName", "All");
			}
			startActivity(intent1);
			finish();
		}
	}

	/**
	 * When device should go to back page.
	 */
	@Override
	public void onBackPressed()
	{
		// super is not called, so the default finish never happens; all back navigation goes
		// through onBackPressAction.
		onBackPressAction();
	}


	/**
	 * Also called from the probe-state broadcast to refresh the screen. A missing language key
	 * throws a JSONException that skips every step after it, including the view lookups that come
	 * later.
	 */
	public void setTheUIElements()
	{
		try
		{
			actionBar = getActionBar();
			// Enabling Up / Back navigation
			actionBar.setDisplayHomeAsUpEnabled(true);
			
			String chkListName = ""+passedValueByIntent.getSerializableExtra("checkListName");
			actionBar.setTitle(chkListName);
			
			actionBar.setIcon(R.drawable.barcode_id_actionbar_icon);

			imager_scanner_img = (ImageView) findViewById(R.id.imager_scanner_img);
			txtHeader = (TextView) findViewById(R.id.textHeader);
			txtUserName = (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation = (TextView) findViewById(R.id.txtLocation);
			txterror = (TextView) findViewById(R.id.texterror);
			txtScanCode = (TextView) findViewById(R.id.textScanCode);
			// The header and the error line both take their text from the current language object.
			txtHeader.setText(Global.currentLanguageOBJ.getString("Press_Icon") + "");
			txterror.setText(Global.currentLanguageOBJ.getString("LB_NO_MATCHING_PRODUCT_FOUND_PLEASE_TRY_AGAIN") + "");
			scanCodevalue = (EditText) findViewById(R.id.scanCodevalue);
			
			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);
		} catch (JSONException e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}

	}

	/**
	 * This method is responsible to initialize the message status bar displayed
	 * at header of all the screen. <br>
	 * 1. TMD status.<br>
	 * 2. Server Communication status.<br>
	 * 3. Broadcast event for status updates. <br>
	 */
	public void initStatusBar()
	{
		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);

		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.toast_animation);
		animFadein.setAnimationListener(this);

		/* Update the TMD and Server status connectivity status */
		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);
		imgServerStatus
				.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		/*
		 * Get current battery state
		 */
		if (Global.isTMDConnected)
		{
			// When the TMD is connected and the cached battery icon is not the disconnected one,
			// that icon is shown; otherwise the battery state is requested with a broadcast.
			if (Global.tmdBatteryState != R.drawable.tmd_disconnected)
			{
				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
			} else
			{
				Intent intentTMDStatus = new Intent();
				intentTMDStatus
						.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
				sendBroadcast(intentTMDStatus);
			}
		}
		/* Register the broadcast receiver for updating messages on the screen */
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter
				.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter
				.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter
				.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");

		statusBarReceiver = new StatusBarReceiver();

		// Registered through the app's helper and unregistered in onDestroy.
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);

	}

	/**
	 * This method is used to display the customized alert for showing the check
	 * list instance details for the Alert selected.
	 * 
	 * @param notificationID
	 *            The identifier for the alert.
	 * @param checkListInsatnceID
	 *            The identifier for the checklist instance set.
	 */
	public void showCheckListAlert(int notificationID, int checkListInsatnceID)
	{
		/**
		 * Display only when application is in foreground
		 */
		if (activityPath.equalsIgnoreCase(((ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName()))
		{
			// A dialog is created only while this screen is in front, and it is kept in dlgList so
			// it can be dismissed when the screen is destroyed.
			DialogAlertNotification dlg = new DialogAlertNotification(this,
					this, notificationID, checkListInsatnceID);
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}


	/**
	 * Initialization the Broadcast receiver to receiving the Broadcast message
	 * from TMD.
	 */
	public void initTMDBroadcastReceiver()
	{
		// Listens only for the battery-state action; the receiver is unregistered in onDestroy.
		IntentFilter responseReceiver = new IntentFilter();
		responseReceiver.addAction("PAR_ACTION_SET_PARTMD_BATTERY_STATE");
		tmdCommunicationReceiver = new TMDBroadcastReceiver();
		// Registers the receiver so that your service will listen for broadcasts
		PAREnumerations.registerAppReceiver(this, tmdCommunicationReceiver, responseReceiver);

	}

	@Override
	protected void onPause()
	{
		// An active scan is cancelled before pausing, so the scanner does not keep scanning after
		// the screen leaves the foreground.
		if (isScaning) {
			cancelScan();
		}
		super.onPause();
		
		PAREnumerations.log("e", "", " onPause()");
		Global.globleActivityContext = this;
		// The scanner input plugin is disabled only when Global.isDatawedgeInstalled is set, but
		// onResume enables it without checking that flag.
		if (Global.isDatawedgeInstalled)
		{
			ProductLookUpAtCheckImagerScannerActivity.disableScannerInputPlugin();
		}
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		PAREnumerations.log("e", "ProductLookUpAtCheckListSmartBackActivity", " onResume()");

		Global.globleActivityContext = this;
		// isScaning is reset on every resume because the flag is static and could still be true
		// from a scan that was never finished.
		ProductLookUpAtCheckImagerScannerActivity.enableScannerInputPlugin();
		isScaning = false;
		// Start the Login activity when comes from the remote log out
		if (Global.gotoLogin)
		{
			// A remote logout request, signalled by Global.gotoLogin, sends the user to
			// LoginActivity with CLEAR_TOP instead of updating the menu.
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		} else
		{
			/*
			 * Show or hide the Smart Back menu item.
			 */
			onMenuItemEditer();
		}

	}

	@Override
	protected void onDestroy()
	{
		// Dialogs are dismissed and the scanner wrapper closed before the two receivers are
		// unregistered.
		super.onDestroy();
		PARDuplications.dissmissAllDialogs(dlgList);
		if (easyScanner != null)
		{
			easyScanner.close();
		}
		// An IllegalArgumentException from unregistering is logged and ignored; the field is
		// cleared only after its own receiver was unregistered.
		try
		{
			if (this.statusBarReceiver != null)
			{
				unregisterReceiver(this.statusBarReceiver);
				statusBarReceiver = null;
			}
			if (this.tmdCommunicationReceiver != null)
			{
				unregisterReceiver(tmdCommunicationReceiver);
				tmdCommunicationReceiver = null;
			}
		} catch (IllegalArgumentException e)
		{
			PAREnumerations.log("I", activityPath, "IllegalArgumentException"
					+ e);
			// Ignore all illegal argument exceptions.
		}

	}

	public void onFooterItemClick(View v)
	{
		// Each footer entry shows its matching global value in the custom toast; any other view id
		// is only logged.
		switch (v.getId())
		{
			case R.id.layoutUserName:
				showToast(R.drawable.icon_user, Global.userName);
				break;
			case R.id.layoutHandheldName:
				showToast(R.drawable.icon_handheld, Global.handHeald);
				break;
			case R.id.layoutLocationName:
				showToast(R.drawable.icon_location, Global.locationname + "");
				break;
			case R.id.layoutVersionNo:
				showToast(R.drawable.icon_version, Global.appVersion);
				break;
			default:
				PAREnumerations.log("d", "",
						"The clause shouldn't take appropriate action");
				break;
		}
	}

	/**
	 * To showing the custom toast on screen.
	 * 
	 * @param imgID
	 *            parameter will take the Image id need to display on toast.
	 * @param toastMSG
	 *            parameter will take the text need to display on toast.
	 */
	public void showToast(int imgID, String toastMSG)
	{
		/**
		 * Display only when application is in foreground
		 */
		if (activityPath.equalsIgnoreCase(((ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName()))
		{
			// Skipped when this screen is not in front. The toast is made visible and the fade
			// animation started; onAnimationEnd then hides it again.
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	private void onMenuItemEditer()
	{
		/**
		 * Display only when application is in foreground
		 */
		if (activityPath.equalsIgnoreCase(((ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName()))
		{
			// The Handler is created on the calling thread, and its posted block edits the menu
			// there after a background thread has waited about 100 ms.
			final Handler handler = new Handler();
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Short delay before checking the menu (retried until it is created)
					try
					{
						Thread.sleep(100);
					} catch (InterruptedException e)
					{
						PAREnumerations.log("d", "InterruptedException", ""+e);
					}

					handler.post(new Runnable()
					{
						public void run()
						{
							// imager_stop_it is always hidden, and the Smart Back item follows
							// Global.isSmartBack.
							if (menu != null)
							{
								menu.findItem(R.id.imager_stop_it).setVisible(false);
								MenuItem menuSmartBack = menu.findItem(R.id.menu_SmartBack);
								/*
								 * Show the Smart Back menu item only when
								 * Smart Back is enabled.
								 */
								if (Global.isSmartBack)
								{
									menuSmartBack.setVisible(true);
								} else
								{
									menuSmartBack.setVisible(false);
								}
							} else
							{
								// When the menu is not created yet the method calls itself again.
								// That call checks the foreground again and waits another ~100 ms,
								// so it keeps retrying until the menu exists or the screen is no
								// longer in front.
								onMenuItemEditer();
							}
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Hides the custom toast once its fade animation has finished.
		customToastLayoutId.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{

	}

	@Override
	public void onAnimationStart(Animation animation)
	{

	}
	
	@Override
	public void onClick(View v)
	{
		
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isBreak = true;     
		int action = event.getAction();     
		// The camera key is consumed on both press and release so it never reaches super; only the
		// release toggles scanning, which gives one toggle per press.
		if(event.getKeyCode() == KeyEvent.KEYCODE_CAMERA)
		{         
			if (action == KeyEvent.ACTION_UP) 
			{
				PAREnumerations.log("e", "", "Start Scan From Device Hard Button");
				if (isScaning)
				{
					imager_scanner_img
							.setImageResource(R.drawable.imager_scanner_invert);
					cancelScan();
				} else
				{
					imager_scanner_img
					.setImageResource(R.drawable.imager_scanner_red);
					startScan();
				}
			}
		}else {             
			isBreak = super.dispatchKeyEvent(event);
		}          
		return isBreak;
	}

}
