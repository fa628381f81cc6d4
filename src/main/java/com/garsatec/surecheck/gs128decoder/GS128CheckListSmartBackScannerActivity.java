/*
 * Runs the screen where the user scans a data barcode with an external imager for the current
 * checklist and checks it against that checklist's items. onCreate checks app state, binds the
 * views, registers two status receivers and creates a ScanManager. That manager's callback lists
 * the available scanners and opens the one with the matching name. Tapping the scan image or
 * pressing the camera key toggles between startScan and cancelScan. The scanner status callback
 * resets the shared static isScaning flag and hands any read barcode to codeAction. codeAction
 * parses the barcode as GS1 data and, on a match, closes both this screen and the observation
 * screen.
 */
package com.garsatec.surecheck.gs128decoder;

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

import com.garsatec.surecheck.DialogAlertNotification;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.LoadingActivity;
import com.garsatec.surecheck.LoginActivity;
import com.garsatec.surecheck.ParAutoLogout;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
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

public class GS128CheckListSmartBackScannerActivity extends FragmentActivity implements Animation.AnimationListener, View.OnClickListener {

	/**
	 * Created and registered in initStatusBar; unregistered and set to null in onDestroy.
	 */
	private BroadcastReceiver statusBarReceiver;
	private TextView txtHeader;
	private TextView txtUserName;
	private TextView txtHandheldDevice;
	private TextView txtLocation;
	private EditText scanCodevalue;
	private ImageView imager_scanner_img;
	/**
	 * The launching intent. setTheUIElements and handleSmartBackImager both read its
	 * "checkListName" extra, so it must be assigned before either of them runs.
	 */
	private Intent passedValueByIntent;
	private TextView txterror;
	private TextView txtScanCode;
	private Menu menu;
	private ActionBar actionBar;
	private TextView txtToastLable;
	private ImageView imgToastIcon;
	private LinearLayout customToastLayoutId;
	private Animation animFadein;
	private ImageView imgTMDStatus;
	private ImageView imgServerStatus;
	/**
	 * Static, so it is shared by every instance. It is true from startScan until a status
	 * callback, cancelScan or onResume clears it. While it is true, back, home, the SmartBack menu
	 * item and the type-it menu item do nothing.
	 */
	public static Boolean isScaning = false;
	private BroadcastReceiver tmdCommunicationReceiver;
	/**
	 * Holds every dialog that showCheckListAlert displays, so onDestroy can dismiss them all at
	 * once.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	protected String stringtag = "ProductLookUpAtCheckListSmartBackActivity";
	protected ScanManager scanManager;
	protected ScanManager.Scanner scanner;
	/**
	 * Maps positions 0..n-1 to scanners in the order getScanners returned them.
	 * updateScannerChoice clears and refills it, and onScannersAvailable reads it by index.
	 */
	protected HashMap<Integer, ScannerInfo> posToScannerInfo = new HashMap<Integer,ScannerInfo>();
	protected boolean connected = false;

	/** The activity name path. */
	private final String activityPath = "com.garsatec.surecheck.gs128decoder.GS128CheckListSmartBackScannerActivity";

	/**
	 * The Class TMDBroadcastReceiver.
	 */
	public class TMDBroadcastReceiver extends BroadcastReceiver {

		/* (non-Javadoc)
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
		 */
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Only the battery-state action is registered for this receiver in
			// initTMDBroadcastReceiver.
			final String action = intent.getAction();
			try {				
				if ("PAR_ACTION_SET_PARTMD_BATTERY_STATE".equals(action)) {
					// The footer icon is set from Global first. If any extra below fails to parse,
					// the empty catch leaves this icon in place.
					imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
					// Each extra is concatenated with "", so a missing extra becomes the text
					// "null". parseInt then throws, and the catch below ends the handler.
					final int tmdState = Integer.parseInt(""
							+ intent.getSerializableExtra("status_symbol_id"));
					final String tmdStateMessage = ""
							+ intent.getSerializableExtra("status_message");
					final int tmdStateMessageFlag = Integer
							.parseInt(""
									+ intent.getSerializableExtra("status_message_show_flag"));

					imgTMDStatus.setBackgroundResource(tmdState);
					// A flag of 1 shows a toast as well; any other value only changes the icon.
					if (tmdStateMessageFlag == 1) {
						showToast(tmdState, tmdStateMessage);

					}
				}
			} catch (final Exception e) {
			}
		}

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onUserInteraction()
	 */
	public void onUserInteraction() {
		PAREnumerations.log("e", "onUserInteraction","User Interacted... ");
		super.onUserInteraction();
		// Stopping and then starting the timer makes each touch begin a fresh auto-logout
		// countdown.
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}

	/**
	 * Gets the scanner info.
	 *
	 * @return the scanner info
	 */
	protected ScannerInfo getScannerInfo() {
		// Stays null until connectToScanner has opened a scanner.
		return this.scanner != null ? this.scanner.getScannerInfo() : null;
	}
	/**
	 * Attached to every scanner that connectToScanner opens. Readiness controls whether the scan
	 * image can be clicked.
	 */
	ScanManager.ScannerCallback scannerCallback = new ScanManager.ScannerCallback() {
	    @Override
	    public void onScannerReady(final boolean success) {
	            enableButtons(success);
	    }

	    @Override
	    public void onScanStatus(final ScanStatus scanStatus) {
	        // The handler changes views, so all of its work is posted to the UI thread.
	        runOnUiThread(new Runnable() {
	            public void run() {
	                // Status 1: barcode read, 2: scan failed, 3: scan stopped
	                if (scanStatus.getStatus() == 1) {
	                	// Each of statuses 1, 2 and 3 sets the checklist instance's
	                	// barcode-scanned flag to 1, restores the idle image and clears isScaning.
	                	// Any other status value changes nothing, so isScaning stays true.
	                	CheckListInstanceSetTable.updateIsDataBarcodeScanned(1, Global.checkListInstanceID);
	                	imager_scanner_img.setImageResource(R.drawable.imager_scanner_invert);
	                    isScaning = false;
	                    String medID = scanStatus.getBarcode();
	                    Symbology symbology = scanStatus.getSymbology();
	                    PAREnumerations.log("e",stringtag,"Barcode  :" + medID);
	                    PAREnumerations.log("e",stringtag,"symbology:"+symbology.getDescription());
	                    String scanBarcodeID = medID;
	                    symbology.getDescription();
	                    // An empty barcode has already reset the image but shows no message and is
	                    // not checked.
	                    if(!scanBarcodeID.isEmpty())
						{
	                    	codeAction(scanBarcodeID);
						}
	                }
	                else if(scanStatus.getStatus() == 2)
	                {
	                	CheckListInstanceSetTable.updateIsDataBarcodeScanned(1, Global.checkListInstanceID);
	                	imager_scanner_img.setImageResource(R.drawable.imager_scanner_invert);
	                    isScaning = false;
	                    try {
							// The text comes from the language JSON by key. If the key is missing,
							// the JSONException is logged and the label keeps its earlier text.
							txterror.setText(""+Global.currentLanguageOBJ.getString("LB_SCAN_FAILURE"));
						} catch (JSONException e) {
							PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
						}
						txterror.setVisibility(View.VISIBLE);
						// Uses sound id 3, the same id codeAction plays for a barcode that does
						// not match.
						PARDuplications.playSound(3);
	                    PAREnumerations.log("e", "","Scan failed");
	                }
	                else if(scanStatus.getStatus() == 3)
	                {
	                	CheckListInstanceSetTable.updateIsDataBarcodeScanned(1, Global.checkListInstanceID);
	                	imager_scanner_img.setImageResource(R.drawable.imager_scanner_invert);
	                    isScaning = false;
	                    PAREnumerations.log("e", "","Scan stopped");
	                    try {
							txterror.setText(""+Global.currentLanguageOBJ.getString("LB_SCAN_ABORTED"));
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
	ScanManager.EasyScanner easyScanner;
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When Global.isAppKillByOS is null, none of the setup runs: LoadingActivity is started
		// with CLEAR_TOP and this activity finishes.
		if (Global.isAppKillByOS == null) {
			final Intent goLoadingActivity = new Intent(this,
					LoadingActivity.class);
			goLoadingActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(goLoadingActivity);
			finish();
		} else {
			// Publishes this instance in Global so code outside this class can reach it.
			Global.imagerActivity = this;
			Global.globleActivityContext = this;
			this.passedValueByIntent = this.getIntent();
			overridePendingTransition(R.anim.pull_in_from_bottom,R.anim.hold);
			setContentView(R.layout.activity_imager_scanner);
			// Order matters here. setTheUIElements binds the views that handleSmartBackImager and
			// initStatusBar then use.
			setTheUIElements();
			handleSmartBackImager();
			initStatusBar();
			initTMDBroadcastReceiver();
	
			try {
				// If constructing or configuring the manager throws SecurityException or
				// ScanException, the error is only logged and no scanner is opened. A later
				// startScan call then fails inside its own catch, which resets the flag and the
				// image.
				this.scanManager = new ScanManager(this);
				
				this.scanManager.setCallback(new ScanManager.ApiCallback() {
		            @Override
		            public void onConnected(final boolean success) {
		                if(success)
		                {
		                	PAREnumerations.log("e", "","Connected to scanner service");
		                }
		                else
		                {
		                	PAREnumerations.log("e", "","Lost connection to scanner service");
		                }
		            }
		            
		        @Override
                public void onScannersAvailable(final List<ScannerInfo> scanners) {
                        GS128CheckListSmartBackScannerActivity.this.updateScannerChoice();
                        for (int i = 0; i < GS128CheckListSmartBackScannerActivity.this.posToScannerInfo.size(); ++i)
						{
                        	final ScannerInfo si = GS128CheckListSmartBackScannerActivity.this.posToScannerInfo.get(i);
                        	PAREnumerations.log("d", stringtag, "onItemSelected(" + i + ") scanner=" + si);
                        	PAREnumerations.log("w", "Manufacturer Name", "" + si.getManufacturerName());
                        	PAREnumerations.log("w", "Model Number", "" + si.getModelNumber());
                        	PAREnumerations.log("w", "Name", "" + si.getName());
                        	PAREnumerations.log("w", "Product Id", "" + si.getProductId());
                        	PAREnumerations.log("w", "Product Name", "" + si.getProductName());
                        	PAREnumerations.log("w", "Serial Number", "" + si.getSerialNumber());
                        	PAREnumerations.log("w", "Vendor Id", "" + si.getVendorId());

                        	if (si != null) {
                        		// Skips the scanner that is already open, compared by reference
                        		// with getScannerInfo().
                        		if (si != getScannerInfo())
                        		{
                        			// Only a scanner whose name equals this fixed name, ignoring
                        			// case, is opened. If several match, each one is opened in
                        			// turn and the last one stays, because connectToScanner
                        			// replaces the earlier EasyScanner.
                        			if (si.getName().equalsIgnoreCase("Symbol PL"))
                        			{
                        				Global.isSymbolPLConnected = true;
                        				connectToScanner(si);
                        			}
                        		}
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
	 * Handle smart back imager.
	 *
	 */
	private void handleSmartBackImager() {

		// A missing extra becomes "null", not "". So the finish branch runs only when the extra
		// exists and its string form is empty.
		final String smartbackExtraID = "" + passedValueByIntent.getSerializableExtra("checkListName");
		if (smartbackExtraID.equalsIgnoreCase("")) {
			PAREnumerations.log("d", "ProductLookUpAtCheckImagerScannerActivity",
					"ProductLookUpAtCheckImagerScannerActivity got Null passedValueByIntent");
			// finish() does not stop onCreate, which goes on with initStatusBar and the rest of
			// its setup after this returns.
			finish();
		} else {
			// The scanned-code and error labels stay hidden until a scan produces a result.
			txtScanCode.setVisibility(View.GONE);
			txterror.setVisibility(View.GONE);
			imager_scanner_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View arg0) {
					// The tap toggles the scan: while scanning it restores the idle image and
					// cancels, otherwise it shows the red image and starts. dispatchKeyEvent does
					// the same for the camera key.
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
	 * Connect to scanner.
	 *
	 * @param si the si
	 */
	protected void connectToScanner(final ScannerInfo si) {
	    try {
	    	// If the open fails, the catch logs and returns, so the current scanner and
	    	// EasyScanner are kept.
	    	final ScanManager.Scanner newScanner = scanManager.openScanner(si);
	        // The callback is attached before the scanner is stored, so its status and readiness
	        // events reach scannerCallback.
	        newScanner.setCallback(this.scannerCallback);
        	PAREnumerations.log("d", stringtag, "Connected to scanner " + si);
	        // teardown any resources associated with a currently open scanner.
	        if (easyScanner != null)
			{
	        	// The previous EasyScanner is closed before it is replaced, so only the latest one
	        	// is held and later closed in onDestroy.
	        	easyScanner.close();
			}
	        this.scanner = newScanner;
		    easyScanner = new ScanManager.EasyScanner(newScanner);
		    enableButtons(true);
	    }
	    catch (ScanException e) {
	        PAREnumerations.log("e", stringtag, "Could not connect to scanner " + si);
	        return;
	    }
		// Each beep setting has its own try block, so a failure to turn off one beep still lets
		// the other be turned off. The screen plays its own sounds through
		// PARDuplications.playSound.
		try {
			easyScanner.setSuccessBeepEnabled(false);
		} catch (ScanException e) {
		}
		try {
			// Disable failure beeps:
			easyScanner.setFailureBeepEnabled(false);
		} catch (ScanException e) {
		}
	}

	/**
	 * Code action.
	 *
	 * @param finalData the data
	 */
	private void codeAction(final String finalData) {

		// GS1Parser splits the raw barcode into GS1Info entries. findMatchForAIInChecklist then
		// tests those entries against the current checklist instance.
		final ArrayList<GS1Info> gs1Infos = GS1Parser.getParsedData(finalData);
		// With no match, the screen stays open for another scan. It shows the localized error,
		// plays sound 3 and displays the raw text that was read.
		if (!CheckItemInstancesTable.findMatchForAIInChecklist(gs1Infos, Global.checkListInstanceID)) {
			try {
				txterror.setText(""+Global.currentLanguageOBJ.getString("LB_INVALID_BARCODE"));
			} catch (final JSONException e) {
				e.printStackTrace();
			}
			PARDuplications.playSound(3);
			txterror.setVisibility(View.VISIBLE);
			txtScanCode.setText(""+finalData);
			txtScanCode.setVisibility(View.VISIBLE);
		} else {
			// On a match, sound 1 plays and both the observation screen and this one are finished.
			PARDuplications.playSound(1);
			Global.observationActivity.finish();
			finish();
		}
	}

	/**
	 * Enable buttons.
	 *
	 * @param enable the enable
	 */
	void enableButtons(final boolean enable)
	{
	        // Called from the scanner's ready callback, so the change is posted to the UI thread.
	        // A non-clickable image ignores taps, so no scan can be toggled by touch.
	        runOnUiThread(new Runnable() {
	                public void run() {
	                        if (enable)
							{
	                        	imager_scanner_img.setClickable(true);
							}
	                        else
	                        {
	                        	imager_scanner_img.setClickable(false);
	                        }
	                }
	        });
	}

	/**
	 * Update scanner choice.
	 */
	void updateScannerChoice()
	{
	    // The map is cleared first, then refilled with consecutive positions starting at 0. Any
	    // exception, for example when scanManager is null, is logged and leaves the map empty or
	    // partly filled.
	    runOnUiThread(new Runnable() {
	        public void run() {
	        	try{
	        	PAREnumerations.log("d", stringtag, "updateScannerChoice()");
				final List<ScannerInfo> scanners = getScanners();
				final List<String> scannerNames = new ArrayList<String>();
				int pos = 0;
				GS128CheckListSmartBackScannerActivity.this.posToScannerInfo.clear();
				for (final ScannerInfo si : scanners) {
					PAREnumerations.log("d", stringtag, "getScannerNames() adding " + si);
					scannerNames.add(si.getName());
					GS128CheckListSmartBackScannerActivity.this.posToScannerInfo.put(pos++, si);
				}
				PAREnumerations.log("d", stringtag, "posToScannerInfo size =" + GS128CheckListSmartBackScannerActivity.this.posToScannerInfo.size());
				}
				catch(Exception e)
				{
					PAREnumerations.log("e", stringtag,"Exception in updateScannerChoice:"+e);
				}
	        }
	    });
	}

	/**
	 * Start scan.
	 */
	//Call this method to start scanning
	void startScan()
	{
		// The flag is set before the call. If startScan throws, for example because no EasyScanner
		// exists yet, the flag is cleared and the idle image is restored so the screen does not
		// stay in its scanning state.
		isScaning = true;
		// Clears the previous result and hides the old error before a new attempt.
		txtScanCode.setText("");
		txterror.setVisibility(View.GONE);
		try {
			easyScanner.startScan();
		} catch (final Exception e) {
			PAREnumerations.log("e", "","Exception: "+e);
			isScaning = false;
			imager_scanner_img.setImageResource(R.drawable.imager_scanner_invert);
		}
	}

	/**
	 * Cancel scan.
	 */
	//Call this method to cancel scanning
	void cancelScan()
	{
		// The flag is cleared even if stopScan throws. Callers set the image themselves.
		isScaning = false;
		try {
			easyScanner.stopScan();
		} catch (final Exception e) {
			PAREnumerations.log("e", "","Exception: "+e);
		}
    }

	/**
	 * Gets the scanners.
	 *
	 * @return the scanners
	 */
	protected List<ScannerInfo> getScanners() {
		// Copies the manager's available scanners into a new list. scanManager must be non-null
		// here.
		PAREnumerations.log("d", this.stringtag, "getScanners()");
		final ArrayList<ScannerInfo> list = new ArrayList<ScannerInfo>();
		for (final ScannerInfo si : this.scanManager.getAvailableScanners()) {
			PAREnumerations.log("d", this.stringtag, "getScanners() adding " + si);
			list.add(si);
		}
		return list;
	} 
	/**
	 * onCreateOptionsMenu add menu item to actionbar.
	 *
	 * @return true, if successful
	 * @see menu the menu event for creating the option in action bar.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// The stored menu is what onMenuItemEditer waits for before it changes item visibility.
		getMenuInflater().inflate(R.menu.barcode_imager_menu, menu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		boolean isShown = true;
		getIntent();
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressAction();
			break;

		case R.id.menu_SmartBack:
			// While scanning, this item is ignored but still reported as handled, because isShown
			// stays true.
			if(!isScaning) {	
				final Intent intent = new Intent(this, StandAloneSmartBackActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.imager_type_it:
			if(!isScaning) {	
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				// Leaves this screen with a slide transition while the observation screen stays
				// open.
				finish();
			}
			break;
		default:
			isShown = super.onOptionsItemSelected(item);
			break;
		}

		return isShown;
	}
	/**
	 * The function onBackPressAction().The function will call while the user is pressed the back button.
	 */
	private void onBackPressAction() {
		// Ignored while a scan is running. Otherwise the observation screen is finished too if it
		// is set, and then this one.
		if(!isScaning) {	
			if (Global.observationActivity != null) {
				Global.observationActivity.finish();
			}
			finish();
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Hardware back and the action-bar home button both use the same rule.
		onBackPressAction();
	}
	/**
	 * The function setTheUIElements().The function binds the layout views and sets up the action bar and labels.
	 */
	public void setTheUIElements() {
		try {

		this.actionBar = this.getActionBar();
		this.actionBar.setDisplayHomeAsUpEnabled(true);
		// The checklist name becomes the action-bar title; a missing extra shows as "null".
		final String chkListName = "" + passedValueByIntent.getSerializableExtra("checkListName");
		
		this.actionBar.setTitle(chkListName);
		this.actionBar.setIcon(R.drawable.barcode_id_actionbar_icon);
		this.imager_scanner_img = (ImageView) this.findViewById(R.id.imager_scanner_img);
		this.txtHeader = (TextView) this.findViewById(R.id.textHeader);

		this.txtUserName = (TextView) this.findViewById(R.id.txtUserName);
		this.txtHandheldDevice = (TextView) this
				.findViewById(R.id.txtHandheldDevice);
		this.txtLocation = (TextView) this.findViewById(R.id.txtLocation);
		
		this.txterror = (TextView) this.findViewById(R.id.texterror);
		this.txtScanCode = (TextView) this.findViewById(R.id.textScanCode);
		// A missing language key throws JSONException here. That skips every bind and text after
		// this line, including the user, handheld and location footer labels.
		txtHeader.setText(""+Global.currentLanguageOBJ.getString("LB_SCAN_DATA_BARCODE"));
		// This is only the starting text; scan results replace it with their own messages.
		this.txterror.setText(""+Global.currentLanguageOBJ.getString("LB_NO_MATCHING_PRODUCT_FOUND_PLEASE_TRY_AGAIN"));
		this.scanCodevalue = (EditText) this.findViewById(R.id.scanCodevalue);

		this.txtUserName.setText(Global.userName);
		this.txtHandheldDevice.setText(Global.handHeald);
		this.txtLocation.setText(Global.locationname);

		} catch (final JSONException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}

	}

	/**
	 * The function initStatusBar().The function initialises the footer status bar, the toast views and
	 * registers the status broadcast receiver.
	 */
	public void initStatusBar() {

		this.customToastLayoutId = (LinearLayout) this
				.findViewById(R.id.custom_toast_layout_id);
		this.imgToastIcon = (ImageView) this.findViewById(R.id.imgToastIcon);
		this.txtToastLable = (TextView) this.findViewById(R.id.txtToastLable);

		this.animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.toast_animation);
		// onAnimationEnd hides the toast layout, so each toast disappears when its fade animation
		// ends.
		this.animFadein.setAnimationListener(this);
		this.imgTMDStatus = (ImageView) this.findViewById(R.id.imgTMDStatus);
		this.imgServerStatus = (ImageView) this
				.findViewById(R.id.imgServerStatus);

		// The server icon starts from PARNetworkConnectivity.CURRENT_STATUS and later follows the
		// network broadcasts.
		this.imgServerStatus
		.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);

		this.imgTMDStatus.setBackgroundResource(Global.tmdState);

		// If the handheld device is connected and its battery state is known, that state is shown.
		// If it is connected but still marked disconnected, a request for the battery state is
		// broadcast instead.
		if ((Global.isTMDConnected)
				&& (Global.tmdBatteryState != R.drawable.tmd_disconnected)) {

			this.imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		} else if (Global.isTMDConnected) {
			final Intent intentTMDStatus = new Intent();
			intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");

			this.sendBroadcast(intentTMDStatus);

		}
		// Lists the five actions that StatusBarReceiver handles.
		final IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter
		.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter
		.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter
		.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		this.statusBarReceiver = new StatusBarReceiver();
		// Registered through PAREnumerations.registerAppReceiver; onDestroy removes it with
		// unregisterReceiver.
		PAREnumerations.registerAppReceiver(this, this.statusBarReceiver, statusReceiverFilter);
	}

	/**
	 * Show check list alert.
	 *
	 * @param notificationID the notification id
	 * @param checkListInsatnceID the check list insatnce id
	 */
	public void showCheckListAlert(final int notificationID,final int checkListInsatnceID) {
		// Reads the top activity of the first running task. Only when that activity is this screen
		// is a dialog created, kept in dlgList and shown; otherwise the alert is dropped.
		if (this.activityPath
				.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE))
						.getRunningTasks(1).get(0)).topActivity
						.getClassName())) {
			final DialogAlertNotification dlg = new DialogAlertNotification(this,
					this, notificationID, checkListInsatnceID);
			this.dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}

	/**
	 * The class StatusBarReceiver receives the status broadcasts (notification alerts, network state,
	 * TMD status and SmartBack probe changes) and updates the footer.
	 */
	public class StatusBarReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			// A probe state change reloads the labels and shows the probe dialog, but only while
			// this screen is in front.
			if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) {
				if (activityPath
						.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext()
								.getSystemService(Context.ACTIVITY_SERVICE))
								.getRunningTasks(1).get(0)).topActivity
								.getClassName())) {
					setTheUIElements();
					SmartBackShowProbeDialog.showDialogNotification();
				}
			} else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)) {

				final int notificationID =Integer.parseInt("" + intent.getSerializableExtra("ID"));
				final int checkListInsatnceID =Integer.parseInt("" + intent.getSerializableExtra("checkListInsatnceID"));

				showCheckListAlert(notificationID, checkListInsatnceID);

			} else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE"
					.equals(action)
					|| "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE"
					.equals(action)) {

				// The icon id from the extra is used both for the footer server icon and for the
				// toast.
				final int iConID = Integer.parseInt(""
						+ intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				final String networkConnectivityMessage = ""
						+ intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID, networkConnectivityMessage);

			} else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {
				try {
					// Parsed the same way as in TMDBroadcastReceiver. Here any parse failure is
					// logged rather than ignored.
					final int tmdstate = Integer.parseInt(""
							+ intent.getSerializableExtra("status_symbol_id"));

					imgTMDStatus.setBackgroundResource(tmdstate);

					final int tmdState = Integer.parseInt(""
							+ intent.getSerializableExtra("status_symbol_id"));
					final String tmdStateMessage = ""
							+ intent.getSerializableExtra("status_message");
					final int tmdStateMessageFlag = Integer
							.parseInt(""
									+ intent.getSerializableExtra("status_message_show_flag"));

					imgTMDStatus.setBackgroundResource(tmdState);
					if (tmdStateMessageFlag == 1) {
						showToast(tmdState, tmdStateMessage);
					}
				} catch (final Exception e) {
					PAREnumerations.log("d", "Exception ", "Exception : " + e);
				}

			}
		}

	}

	/**
	 * Inits the tmd broadcast receiver.
	 */
	public void initTMDBroadcastReceiver() {
		// Only the battery-state reply action is routed to TMDBroadcastReceiver.
		final IntentFilter responseReceiver = new IntentFilter();
		responseReceiver
		.addAction("PAR_ACTION_SET_PARTMD_BATTERY_STATE");
		this.tmdCommunicationReceiver = new TMDBroadcastReceiver();
		PAREnumerations.registerAppReceiver(this, this.tmdCommunicationReceiver, responseReceiver);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// A running scan is stopped before the screen leaves the foreground.
		if(isScaning) {
			cancelScan();
		}
		super.onPause();
		PAREnumerations.log("e", "", " onPause()");
		Global.globleActivityContext = this;
		// The scanner input plugin is disabled only when Global.isDatawedgeInstalled is set.
		if (Global.isDatawedgeInstalled) {
			GS128CheckListImagerScannerActivity.disableScannerInputPlugin();
		}  
		overridePendingTransition(R.anim.hold,R.anim.push_out_to_bottom);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		PAREnumerations.log("e", "ProductLookUpAtCheckListSmartBackActivity"," onResume()");
		Global.globleActivityContext = this;
		GS128CheckListImagerScannerActivity.enableScannerInputPlugin();
		// The static flag is reset, since a value left over from an earlier scan or instance would
		// block back and menu navigation.
		isScaning = false;
		// When Global.gotoLogin is set, the login screen opens with CLEAR_TOP and this one
		// finishes. Otherwise the action-bar items are updated.
		if (Global.gotoLogin) {
			final Intent backToLoginIntent = new Intent(
					getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(backToLoginIntent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();

		} else {
			onMenuItemEditer();
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup dismisses the dialogs, closes the EasyScanner and unregisters both receivers.
		// Setting each receiver to null stops a second unregister, and an IllegalArgumentException
		// from unregistering is logged.
		PARDuplications.dissmissAllDialogs(this.dlgList);
		if (easyScanner != null)
		{
			easyScanner.close();
		}
		try {
			if (this.statusBarReceiver != null) {
				unregisterReceiver(this.statusBarReceiver);
				this.statusBarReceiver = null;
			}
			if (this.tmdCommunicationReceiver != null) {
				unregisterReceiver(this.tmdCommunicationReceiver);
				this.tmdCommunicationReceiver = null;
			}
		} catch (final IllegalArgumentException e) {
			PAREnumerations.log("I", this.activityPath,
					"IllegalArgumentException" + e);
		}
	}

	/**
	 * On footer item click.
	 *
	 * @param v the v
	 */
	public void onFooterItemClick(final View v) {

		// Each footer area shows a toast with its own icon and the matching Global value.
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
	 * Show toast.
	 *
	 * @param imgID the img id
	 * @param toastMSG the toast msg
	 */
	public void showToast(final int imgID, final String toastMSG) {

		// Only runs while this screen is in front. The fade animation started here hides the
		// layout again when it ends.
		if (this.activityPath
				.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE))
						.getRunningTasks(1).get(0)).topActivity
						.getClassName())) {
			this.imgToastIcon.setImageResource(imgID);
			this.txtToastLable.setText(toastMSG);
			this.customToastLayoutId.setVisibility(View.VISIBLE);
			this.customToastLayoutId.startAnimation(this.animFadein);
		}
	}

	/**
	 * The Function onMenuItemEditer() sets the visibility of the menu items in the action bar.
	 */
	private void onMenuItemEditer() {
		// A background thread waits 100 ms and then posts to the UI thread through a Handler
		// created by the caller. If the menu is not yet inflated, the method calls itself again.
		// It keeps retrying about every 100 ms while this screen stays on top, until
		// onCreateOptionsMenu has stored the menu.
		if (this.activityPath
				.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE))
						.getRunningTasks(1).get(0)).topActivity
						.getClassName())) {
			final Handler handler = new Handler();
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(100);
					} catch (final InterruptedException e1) {
						PAREnumerations.log("d", "InterruptedException", "" + e1);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (menu != null) {
								// The stop item is always hidden, and the SmartBack item is
								// visible exactly when Global.isSmartBack is true.
								menu.findItem(R.id.imager_stop_it).setVisible(false);
								final MenuItem menuSmartBack = menu.findItem(R.id.menu_SmartBack);
								if (Global.isSmartBack) {
									menuSmartBack.setVisible(true);
								} else {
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

	/* (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationEnd(final Animation animation) {
		// Ends every toast started by showToast.
		this.customToastLayoutId.setVisibility(View.GONE);
	}

	/* (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationRepeat(final Animation animation) {

	}

	/* (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationStart(final Animation animation) {

	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View v) {

	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isShown = true;
		final int action = event.getAction();
		final int keyCode = event.getKeyCode();
		// Only the camera key is handled here. Its key-down is consumed without any action, and
		// its key-up toggles the scan. All other keys go to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_CAMERA:
			if (action == KeyEvent.ACTION_UP) {
				PAREnumerations.log("e", "", "Start Scan From Device Hard Button");
				if(isScaning) {
					imager_scanner_img.setImageResource(R.drawable.imager_scanner_invert);
					cancelScan();
				} else {
					imager_scanner_img.setImageResource(R.drawable.imager_scanner_red);
					startScan();
				}
			}
			break;
		default:
			isShown = super.dispatchKeyEvent(event);
		}
		return isShown;
	}
}
