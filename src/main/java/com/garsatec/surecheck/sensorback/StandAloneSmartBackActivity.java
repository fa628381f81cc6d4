/*
 * Runs the sensor-back screen: a tabbed action bar whose probe, infrared, RFID and barcode tabs
 * each show a fragment, plus status icons for the server and the TMD. Most coordination runs
 * through named broadcasts. StatusBarReceiver turns actions such as start or stop NFC and start or
 * stop barcode scan into calls here, and results leave as new broadcasts. An NFC reading goes from
 * foreground dispatch to onNewIntent, through GetTempFromCardTask off the main thread, and back by
 * broadcast to processCompiledNFCdata. Barcode reads go from scanning API callbacks to a
 * data-found broadcast. Static flags such as isScaning, and the Global fields, decide which steps
 * run.
 */
package com.garsatec.surecheck.sensorback;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatec.surecheck.DialogAlertNotification;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.LoadingActivity;
import com.garsatec.surecheck.LoginActivity;
import com.garsatec.surecheck.ParAutoLogout;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.smartback.util.SmartBackFWOperations;
import com.garsatec.surecheck.smartback.util.SmartBackNFCcommand;
import com.garsatec.surecheck.smartback.util.SmartBackUSBClient;
import com.garsatec.surecheck.smartback.util.SmartBackcommand;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;
import com.fenrozo.epx.scanning.api.ScanException;
import com.fenrozo.epx.scanning.api.ScanManager;
import com.fenrozo.epx.scanning.api.ScanStatus;
import com.fenrozo.epx.scanning.api.ScannerInfo;
import com.fenrozo.epx.scanning.api.Symbology;

import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StandAloneSmartBackActivity extends FragmentActivity implements Animation.AnimationListener{
    // Prefix of the NFC technology class names.
    private final String prefix = "android.nfc.tech.";

    public static boolean isTest = false;

    private ActionBar actionBar;
    private ActionBar.Tab tabRfid;
    private ActionBar.Tab tabIr;
    private ActionBar.Tab tabProbeTab;
    private ActionBar.Tab tabBarcodeTab;
    private TextView txtUserName;
    private TextView txtHandheldDevice;
    private TextView txtLocation;
    private TextView txtVersionNo;
    private View layoutFooterAppVersion;
    private View layoutFooter;

    private Animation animFadein;
    private LinearLayout customToastLayoutId;
    private ImageView imgToastIcon;
    private TextView txtToastLable;
    private ImageView imgTMDStatus;
    private ImageView imgServerStatus;

    /**
     * Every notification dialog shown by showCheckListAlert is added here, so onDestroy can
     * dismiss them all in one call.
     */
    private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
    private NfcAdapter mNfcAdapter;

    /**
     * All four are rebuilt on every StartNfcScan call and handed to enableForegroundDispatch. The
     * filter accepts tag, tech and NDEF discovery, and the tech list names only NfcV.
     */
    private static PendingIntent mPendingIntent;
    private static IntentFilter filter;//NfcV
	private static IntentFilter[] mIntentFilters;
	private static String[][] mNFCTechLists;

    /**
     * None of these is assigned in this class. onDestroy unregisters each receiver that is
     * non-null and then resets that field to null.
     */
    public static IntentFilter statusReceiverIRFilter;
    public static IntentFilter statusReceiverProbeFilter;
    public static IntentFilter statusReceiverRFIDFilter;
    public static IntentFilter statusReceiverBarcodeFilter;
    public static BroadcastReceiver smartBackIRReceiver;
    public static BroadcastReceiver smartBackRFIDReceiver;
    public static BroadcastReceiver smartBackProbeReceiver;
    public static BroadcastReceiver smartBackBarCodeReceiver;
    private BroadcastReceiver statusBarReceiver;
    private BroadcastReceiver tmdCommunicationReceiver;
    
    /**
     * Set true by startFreshNFCScanning while an NFC scan waits for a tag. While it is true, back,
     * home and the close menu items do nothing, and onNewIntent reads a tag at once instead of
     * storing it. onResume and stopNfsScan set it back to false.
     */
    public static Boolean isScaning=false;

    public static Boolean isInfraredTabSelected = false;
    public static Boolean isInfraredTabSelected1 = false;
    public static Boolean isInfraredTabSelected2 = false;
    public static Boolean isInfraredTabSelected3 = false;
    public static Boolean isProbeTabSelected = false;
    /**
     * isRFIDTabSelected decides in onNewIntent whether a discovered tag is kept for a later
     * PAR_SMARTBACK_START_NFC or read immediately.
     */
    public static Boolean isRFIDTabSelected = false;

    private final String stringtag = "SearchSmartBackScanner";
    /**
     * Maps a list position to a scanner. updateScannerChoice rebuilds it from scratch, so keys run
     * from 0 to size minus 1 in the order the scan manager reported the scanners. The
     * onScannersAvailable loop fetches entries by those indexes.
     */
    protected final HashMap<Integer, ScannerInfo> posToScannerInfo = new HashMap<>();
    protected ScanManager scanManager;
    /**
     * scanner is the opened device and easyScanner wraps it. connectToScanner replaces both
     * together, and startScan, cancelScan and onDestroy act only through easyScanner, which stays
     * null until the first successful connection.
     */
    protected ScanManager.Scanner scanner;
    protected boolean connected = false;
    ScanManager.EasyScanner easyScanner;

    @Override
    public void onUserInteraction(){
        // Called for every touch or key that reaches this activity. The stop-then-start pair below
        // therefore restarts the auto-logout countdown from zero on each interaction.
        PAREnumerations.log("e","onUserInteraction","User Interacted... ");
        super.onUserInteraction();
        // the user is interacting with the current activity --> cancel any auto logout kicking in
        ParAutoLogout.stopAutoLogoutTimer();
        // ready to start countdown to auto logout when the activity is paused
        ParAutoLogout.startAutoLogoutTimer();
    }

    /**
     * Returns the info of the scanner that is currently open, or null before any connection.
     * onScannersAvailable compares each candidate with this value by reference (!=), not by
     * equals.
     */
    protected ScannerInfo getScannerInfo() {
        if (scanner != null) {
            return scanner.getScannerInfo();
        }
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When Global.isAppKillByOS is null, the screen does no setup at all. It restarts
        // LoadingActivity with CLEAR_TOP and finishes, so in that case no view, receiver or
        // scanner of this activity exists.
        if(Global.isAppKillByOS==null) {
            Intent reLaunchMain = new Intent(this,
                    LoadingActivity.class);
            reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(reLaunchMain);
            finish();
        } else {
            // Set here and again in onResume. The NFC methods, the background task and the
            // camera-key handler send broadcasts or enable dispatch through it, so it must point
            // at this activity while those run.
            Global.globleActivityContext= this;
            // Resets the shared NFC flag. StartNfcScan sets it to true and stopNfsScan sets it
            // back to false.
            PAREnumerations.isNFCscanningRunning=false;

            SmartBackFWOperations.getProbeStateRequest();
            overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
            // The layout must be in place before setTheUIElements and initStatusBar run, because
            // both look up their views by id.
            setContentView(R.layout.activity_probe_baseline_adjustment);
            try {
                // Creating the ScanManager can throw SecurityException or ScanException, and both
                // are only logged. If the constructor throws, scanManager stays null, yet the rest
                // of the screen is still built below.
                scanManager = new ScanManager(this);
                scanManager.setCallback(new ScanManager.ApiCallback() {
                    @Override
                    public void onConnected(boolean connected) {
                        if (connected) {
                            PAREnumerations.log("e","","Connected to scanner service");
                        } else {
                            PAREnumerations.log("e","","Lost connection to scanner service");
                        }
                    }

                    @Override
                    public void onScannersAvailable(List<ScannerInfo> list) {
                        updateScannerChoice();
                        for (int i = 0; i < posToScannerInfo.size(); i++) {
                            ScannerInfo si = posToScannerInfo.get(i);
                            PAREnumerations.log("d", "SearchSmartBackScanner", "onItemSelected(" + i + ") scanner=" + si);
                            PAREnumerations.log("w", "Manufacturer Name", ""+si.getManufacturerName());
                            PAREnumerations.log("w", "Model Number", ""+si.getModelNumber());
                            PAREnumerations.log("w", "Name", ""+si.getName());
                            PAREnumerations.log("w", "Product Id", ""+si.getProductId());
                            PAREnumerations.log("w", "Product Name", ""+si.getProductName());
                            PAREnumerations.log("w", "Serial Number", ""+si.getSerialNumber());
                            PAREnumerations.log("w", "Vendor Id", ""+si.getVendorId());
                            if ((si != null) && (si != getScannerInfo())) {
                                // The global flag is set before the found broadcast. The handler
                                // for that broadcast in StatusBarReceiver rebuilds the tabs, and
                                // it adds the barcode tab only when Global.isSymbolPLConnected is
                                // true.
                                if(si.getName().equalsIgnoreCase("Symbol PL")){
                                    Global.isSymbolPLConnected = true;
                                    connectToScanner(si);
                                    Intent intent = new Intent();
                                    intent.setAction("PAR_SMARTBACK_SYMBOL_PL_FOUND");
                                    sendBroadcast(intent);
                                }
                            }
                        }
                    }
                });
            } catch (SecurityException ex) {
                PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
            } catch (ScanException ex) {
                PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
            }
            // These three run only on the normal path. The two receivers they register are
            // unregistered again in onDestroy.
            setTheUIElements();
            initStatusBar();
            initTMDBroadcastReceiver();
        }
    }

    /**
     * Opens si and attaches scannerCallback before touching the old connection, so a failed open
     * returns early and leaves the previous scanner and easyScanner in place. On success, the old
     * easyScanner is closed, both fields are replaced, and the enable-button broadcast goes out.
     * The two beeps are then turned off one at a time; a failure of either is ignored and does not
     * undo the connection.
     */
    protected void connectToScanner(ScannerInfo si)  {
        ScanManager.Scanner newScanner = null;
        try {
            newScanner = scanManager.openScanner(si);
            newScanner.setCallback(scannerCallback);
            PAREnumerations.log("d", "SearchSmartBackScanner", "Connected to scanner " + si);
            if(easyScanner!=null)
                easyScanner.close();
            scanner = newScanner;
            easyScanner = new ScanManager.EasyScanner(newScanner);
            enableButtons(true);
        } catch (ScanException e) {
            PAREnumerations.log("e", "SearchSmartBackScanner", "Could not connect to scanner " + si);
            return;
        }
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
     * Reports scanner readiness only by broadcast: the enable-button action for true and the
     * disable-button action for false. The broadcast is sent from the UI thread because
     * onScannerReady calls this from the scanner callback.
     */
    void enableButtons(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(enable){
                    Intent intent = new Intent();
                    intent.setAction("PAR_SMARTBACK_SYMBOL_PL_ENABLE_BUTTON");
                    sendBroadcast(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setAction("PAR_SMARTBACK_SYMBOL_PL_DISABLE_BUTTON");
                    sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Posts the rebuild to the UI thread, so when it is called from another thread the map changes
     * later, not before this returns. The map is cleared first, then filled 0, 1, 2… in
     * getScanners order; two scanners A and B give {0: A, 1: B}. Any exception is logged and
     * leaves whatever entries were added before it.
     */
    void updateScannerChoice() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PAREnumerations.log("d", "SearchSmartBackScanner", "updateScannerChoice()");
                    List<ScannerInfo> scanners = getScanners();
                    List<String> scannerNames = new ArrayList<>();
                    int pos = 0;
                    posToScannerInfo.clear();
                    for (ScannerInfo si : scanners) {
                        PAREnumerations.log("d", "SearchSmartBackScanner", "getScannerNames() adding " + si);
                        scannerNames.add(si.getName());
                        posToScannerInfo.put(pos++, si);
                    }
                    PAREnumerations.log("d", "SearchSmartBackScanner", "posToScannerInfo size =" + posToScannerInfo.size());
                } catch(Exception e) {
                    PAREnumerations.log("e", "SearchSmartBackScanner", "Exception in updateScannerChoice:" + e);
                }

            }
        });

    }

    /**
     * Runs on the start-scan broadcast from StatusBarReceiver. Any exception is logged and
     * swallowed, including the one thrown when easyScanner is still null because no scanner has
     * connected.
     */
    void startScan() {
        try {
            easyScanner.startScan();
        } catch(Exception e) {
            PAREnumerations.log("e", "", "Exception: " + e);
  }

    }

    /**
     * Runs on the stop-scan broadcast. Like startScan, it logs and swallows every exception,
     * including the case where no scanner is connected yet.
     */
    void cancelScan() {
        try {
            easyScanner.stopScan();
        } catch(Exception e) {
            PAREnumerations.log("e","","Exception: "+e);
  }
    }


    /**
     * Receives events from the opened scanner. Readiness becomes an enable or disable broadcast
     * through enableButtons, and each scan status is handled on the UI thread.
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
                    // Status 1 is the only branch that reads a barcode and forwards it. Status 2
                    // plays sound 3 and broadcasts a failure. Status 3 only plays the sound and
                    // logs. Any other status is ignored.
                    if (scanStatus.getStatus() == 1) {
                        String fmt = scanStatus.getBarcode();
                        Symbology symbology = scanStatus.getSymbology();
                        PAREnumerations.log("e", stringtag, "Barcode  :" + fmt);
                        PAREnumerations.log("e", stringtag, "symbology:" + symbology.getDescription());
                        Intent intent = new Intent();
                        intent.setAction("PAR_SMARTBACK_SYMBOL_PL_DATA_FOUND");
                        // Barcode_Data holds the code after HandleDataBarCodeData has dropped a
                        // trailing check digit. Barcode_Type holds the symbology description
                        // unchanged.
                        intent.putExtra("Barcode_Data", "" + HandleDataBarCodeData(symbology.getDescription(), fmt));
                        intent.putExtra("Barcode_Type", "" + symbology.getDescription());
                        sendBroadcast(intent);
                    } else if(scanStatus.getStatus() == 2) {
                        PARDuplications.playSound(3);
                        Intent intent = new Intent();
                        intent.setAction("PAR_SMARTBACK_SYMBOL_PL_STATUS_FAILED");
                        sendBroadcast(intent);
                        PAREnumerations.log("e","","Scan failed");
                    } else if(scanStatus.getStatus() == 3) {
                        PARDuplications.playSound(3);
                        PAREnumerations.log("e","","Scan stopped");
                    }//end of if
                }//end of run

                // Because && binds tighter than ||, the last character is dropped in two cases:
                // the description contains UPC-A and the code has at least 12 characters, or it
                // contains EAN and the code has at least 13. Example: UPC-A with 123456789012
                // becomes 12345678901, while an EAN code of 8 characters is returned as is.
                private String HandleDataBarCodeData(String Scan_result_formate, String Scan_Code) {
                    if (Scan_result_formate.contains("UPC-A") && Scan_Code.length() >= 12 || Scan_result_formate.contains("EAN") && Scan_Code.length() >= 13) {
                        //Remove checksum digit
                        Scan_Code = Scan_Code.substring(0, Scan_Code.length() - 1);
                        PAREnumerations.log("e", "CheckSum Removed", "Updated Data:: " + Scan_Code);
                    }
                    return Scan_Code;
                }
            });   //end of runOnUiThread
        }
    };



    /**
     * Copies the scan manager's available scanners into a new list, in the order they are
     * returned. A null scanManager throws here, and updateScannerChoice catches that.
     */
    protected List<ScannerInfo> getScanners() {
        PAREnumerations.log("d", "SearchSmartBackScanner", "getScanners()");
        List<ScannerInfo> list = new ArrayList<>();
        for (ScannerInfo si : scanManager.getAvailableScanners()) {
            PAREnumerations.log("d", "SearchSmartBackScanner", "getScanners() adding " + si);
            list.add(si);
        }
        return list;
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_smartback_menu, menu);
        // The inflated menu supplies menu_SmartBack and menu_settings, which onOptionsItemSelected
        // handles.
        return super.onCreateOptionsMenu(menu);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // retValue stays true for every case handled here, so home and menu_SmartBack consume the
        // click even while isScaning blocks the finish. Only the default path asks the superclass.
        boolean retValue=true;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!isScaning) {
                    finish();
                }
                break;
            case R.id.menu_SmartBack:
                if (!isScaning) {
                    finish();
                }
                break;
            case R.id.menu_settings:
                if (!isScaning) {
                    // Opens the settings screen only when no NFC scan is pending. The break sits
                    // inside the if, so the scanning case continues into default.
                    Intent intent = new Intent(this, TMDSmartBackSettingsActivity.class);
                    startActivity(intent);
                    break;
                }
                // while scanning, falls through to the default handling
            default:
                retValue=super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Back is ignored while isScaning is true. Otherwise the screen finishes directly, without
        // calling the superclass.
        if (!isScaning) {
            finish();
        }
    }

    /**
     * Rebuilds the whole action bar each time: all tabs are removed and re-added in the order
     * probe, infrared, RFID, barcode, each with its own TabListener. The default sensing mode then
     * picks the selected tab. Called from onCreate, from onResume when tab 0 no longer matches the
     * probe state, and on the probe-change and scanner-found broadcasts. Any exception is printed
     * and logged, and every step after the one that failed is skipped.
     */
    public void setTheUIElements() {
        try {
            PAREnumerations.log("e","", "setTheUIElements");
            if(actionBar!=null){
                actionBar=null;
            }
            // This is the platform ActionBar, so these tabs work with android.app fragments even
            // though the activity extends the support FragmentActivity.
            actionBar = getActionBar();
            actionBar.removeAllTabs();
            PAREnumerations.log("e","", "getTabCount: "+actionBar.getTabCount());
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

            txtUserName = (TextView) findViewById(R.id.txtUserName);
            txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
            txtLocation = (TextView) findViewById(R.id.txtLocation);

            txtUserName.setText(Global.userName);
            txtHandheldDevice.setText(Global.handHeald);
            txtLocation.setText(Global.locationname);

            PAREnumerations.log("d", "txtUserName", "" + txtUserName.getText());
            PAREnumerations.log("d", "txtHandheldDevice", "" + txtHandheldDevice.getText());
            PAREnumerations.log("d", "txtLocation", "" + txtLocation.getText());

            txtVersionNo = (TextView) findViewById(R.id.txtVersionNo);
            txtVersionNo.setText(Global.appVersion);
            layoutFooterAppVersion = findViewById(R.id.bottomLayoutwithversion);
            layoutFooter = findViewById(R.id.bottomLayout);
            if (Global.userName.isEmpty()) {
                layoutFooter.setVisibility(View.GONE);
            } else {
                layoutFooterAppVersion.setVisibility(View.GONE);
            }

            layoutFooterAppVersion.setVisibility(View.GONE);
            layoutFooter.setVisibility(View.GONE);

            // Reset so that the sensing-mode switch below selects a probe tab only when one was
            // created on this pass.
            tabProbeTab = null;
            if(Global.isProbeAttached) {
                tabProbeTab = actionBar.newTab();
                tabProbeTab.setContentDescription(Global.currentLanguageOBJ.getString("LB_PROBE"));
                tabProbeTab.setIcon(R.drawable.probe_icon_invert);
                TabListener<StandAloneSmartBackProbeTabFragment> tabProbe = new TabListener<StandAloneSmartBackProbeTabFragment>(
                        this, "", StandAloneSmartBackProbeTabFragment.class);
                tabProbeTab.setTabListener(tabProbe);
                actionBar.addTab(tabProbeTab);
            }

            // The infrared tab is added only when the device is not a blind back and its USB
            // product ID is 257. A null port, driver or device throws here, and the catch at the
            // end skips every later step.
            if (!Global.isBlindBack && SmartBackUSBClient.port.getDriver().getDevice().getProductId() == 257) {

                tabIr = actionBar.newTab();
                tabIr.setContentDescription(Global.currentLanguageOBJ.getString("LB_IR"));
                tabIr.setIcon(R.drawable.ir_icon_invert);
                TabListener<StandAloneSmartBackInfraredTabFragment> tabIR = new TabListener<StandAloneSmartBackInfraredTabFragment>(
                        this, "", StandAloneSmartBackInfraredTabFragment.class);
                tabIr.setTabListener(tabIR);
                actionBar.addTab(tabIr);
            }

            // The RFID tab is added on every pass that gets this far, so the bar then has at least
            // one tab.
            tabRfid = actionBar.newTab();
            tabRfid.setContentDescription(Global.currentLanguageOBJ.getString("LB_RFID"));
            tabRfid.setIcon(R.drawable.rfid_icon_invert);
            TabListener<StandAloneSmartBackRFIDTabFragment> tabRFID = new TabListener<StandAloneSmartBackRFIDTabFragment>(
                    this, "", StandAloneSmartBackRFIDTabFragment.class);
            tabRfid.setTabListener(tabRFID);
            actionBar.addTab(tabRfid);

            // The barcode tab needs a connected scanner (set by onScannersAvailable) and a device
            // that is not a blind back.
            if(Global.isSymbolPLConnected && !Global.isBlindBack) {
                tabBarcodeTab = actionBar.newTab();
                tabBarcodeTab.setContentDescription(Global.currentLanguageOBJ.getString("LB_BARCODE"));
                tabBarcodeTab.setIcon(R.drawable.barcode_id);
                TabListener<StandAloneSmartBackBarcodeTabFragment> tabBarcode = new TabListener<StandAloneSmartBackBarcodeTabFragment>(
                        this, "", StandAloneSmartBackBarcodeTabFragment.class);
                tabBarcodeTab.setTabListener(tabBarcode);
                actionBar.addTab(tabBarcodeTab);
            }

            actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_TMD_SENSOR_BACK"));
            actionBar.setIcon(R.drawable.smartback_icon_invert);
            // Turn off embedded tabs through reflection
            @SuppressWarnings({ "rawtypes", "unchecked" })
            final Class actionBarClass = actionBar.getClass();
            // setHasEmbeddedTabs is looked up as a declared method of the action bar's runtime
            // class. If that class lacks it, NoSuchMethodException reaches the catch below, and
            // the tab selection and device command that follow are skipped.
            final Method setHasEmbeddedTabsMethod = actionBarClass.getDeclaredMethod(
                    "setHasEmbeddedTabs", boolean.class);
            setHasEmbeddedTabsMethod.setAccessible(true);
            setHasEmbeddedTabsMethod.invoke(actionBar, false);

            // Global.defaultSensingMode picks the starting tab: 2 probe, 3 infrared, 4 RFID, 5
            // barcode. Any other value, or a tab that is null, leaves the selection the action bar
            // made when the first tab was added.
            switch (Global.defaultSensingMode) {
                case 2:
                    PAREnumerations.log("v", "", "Sensing Mode Probe");
                    if(tabProbeTab!=null)
                        actionBar.selectTab(tabProbeTab);
                    break;

                case 3:
                    PAREnumerations.log("v", "", "Sensing Mode IR");
                    if(tabIr!=null)
                        actionBar.selectTab(tabIr);
                    break;

                case 4:
                    PAREnumerations.log("v", "", "Sensing Mode RFID");
                    if(tabRfid!=null)
                        actionBar.selectTab(tabRfid);
                    break;
                case 5:
                    PAREnumerations.log("v", "", "Sensing Mode BarCode");
                    if(tabBarcodeTab!=null)
                        actionBar.selectTab(tabBarcodeTab);
                    break;
                default:
                    break;
            }
            // When the USB device's product ID is 256, command 5 from SmartBackcommand is written
            // once the tabs are ready.
            if(SmartBackUSBClient.port.getDriver().getDevice().getProductId()==256 ){
                byte[] command =  SmartBackcommand.getCommand(5);
                SmartBackcommand.writeCommand(command);
            }
        } catch (Exception ex) {
            System.out.print(ex);
            PAREnumerations.log("e","", "" + ex);
        }
    }

    /**
     * Shows one fragment class per tab. The fragment is created on first selection, detached when
     * the tab is left, and attached again when the tab is selected, so the same instance lives
     * through tab switches. Every listener here is built with an empty tag.
     */
    private class TabListener<T extends Fragment> implements
            ActionBar.TabListener {
        private Fragment mFragment;
        private final Activity mActivity;
        private final String mTag;
        private final Class<T> mClass;

        public TabListener(Activity activity, String tag, Class<T> clz) {
            mActivity = activity;
            mTag = tag;
            mClass = clz;
        }

        /*
         * The following are each of the ActionBar.TabListener callbacks
         */

        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Check if the fragment is already initialized
            if (mFragment == null) {
                // If not, instantiate and add it to the activity
                mFragment = Fragment.instantiate(mActivity, mClass.getName());
                // Added into android.R.id.content, the frame that also holds the layout set in
                // onCreate, rather than into a view of that layout.
                ft.add(android.R.id.content, mFragment, mTag);
            } else {
                // If it exists, simply attach it in order to show it
                ft.attach(mFragment);
            }
        }

        /**
         * Detaching removes the view but keeps the instance in mFragment. That is what lets
         * onTabSelected attach it again instead of creating a new one.
         */
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            if (mFragment != null) {
                // Detach the fragment, because another one is being attached
                ft.detach(mFragment);
            }
        }

        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            // User selected the already selected tab. Usually do nothing.
        }
    }


    /**
     * Initialises the status bar views and registers the status receiver
     */
    public void initStatusBar() {

        // Every view here is found by id, so this must run after setContentView. The fade
        // animation reports to this activity, whose onAnimationEnd hides the toast layout again.
        customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
        imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
        txtToastLable = (TextView) findViewById(R.id.txtToastLable);
        animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.toast_animation);
        animFadein.setAnimationListener(this);
        imgTMDStatus=(ImageView)findViewById(R.id.imgTMDStatus);
        imgServerStatus=(ImageView)findViewById(R.id.imgServerStatus);
        // The server icon starts from PARNetworkConnectivity.CURRENT_STATUS and the TMD icon from
        // Global.tmdState; both change later through broadcasts.
        imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
        imgTMDStatus.setBackgroundResource(Global.tmdState);
        // With a TMD connected, a known battery icon replaces the state icon. If the battery icon
        // is still the disconnected drawable, a PAR_ACTION_GET_PARTMD_BATTERY_STATE broadcast asks
        // for the battery state instead. TMDBroadcastReceiver handles the
        // PAR_ACTION_SET_PARTMD_BATTERY_STATE action.
        if (Global.isTMDConnected ) {
            if(Global.tmdBatteryState!=R.drawable.tmd_disconnected){
                imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
            }else{
                Intent intentTMDStatus = new Intent();
                intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
                sendBroadcast(intentTMDStatus);
            }
        }
        // One receiver covers status-bar updates, barcode scanner control, probe changes and NFC
        // control. Each action is matched by name in StatusBarReceiver.onReceive, so an action
        // added here needs a branch there as well.
        IntentFilter statusReceiverFilter;
        statusReceiverFilter = new IntentFilter();
        statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
        statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
        statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
        statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
        statusReceiverFilter.addAction("PAR_SMARTBACK_SYMBOL_PL_FOUND");
        statusReceiverFilter.addAction("PAR_SMARTBACK_SYMBOL_PL_START_SCAN");
        statusReceiverFilter.addAction("PAR_SMARTBACK_SYMBOL_PL_STOP_SCAN");
        statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
        statusReceiverFilter.addAction("PAR_SMARTBACK_START_NFC");
        statusReceiverFilter.addAction("PAR_SMARTBACK_STOP_NFC");
        statusReceiverFilter.addAction("PAR_SMARTBACK_START_NFC_FROM_THREAD");
        statusReceiverFilter.addAction("PAR_SMARTBACK_GET_TEMP_FROM_CARD_TASK");
        statusBarReceiver=new StatusBarReceiver();
        PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);

    }

    /**
     * Used to differentiate parcelable from new intent and connected or disconnected RFID tags
     */
    public static boolean checkIsCardConnected(Intent storedRFIDCardTagIntent) {
        // Tells whether the tag behind a stored discovery intent can still be reached. An intent
        // that carries NDEF messages counts as not connected. Otherwise an NfcV connection is
        // opened, closed again at once when it succeeds, and true is returned. An IOException from
        // connect or close gives false.
        try {
            Parcelable[] rawMsgs = storedRFIDCardTagIntent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMsgs != null) {
                NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }
                return false;
            }

            //Get the Tag
            Tag tag = storedRFIDCardTagIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            NfcV nfcTag = NfcV.get(tag);
            nfcTag.connect();
            if(nfcTag.isConnected()) {
                nfcTag.close();
                return true;
            } else {
                return false;
            }


        } catch (IOException e) {
            PAREnumerations.log("I",   "checkIsCardConnected", "IOException ::" + e);
        }
        return false;
    }

    /**
     *
     * New Intent has come
     */
    protected void onNewIntent(Intent intent) {

        // Receives tags from the foreground dispatch set up in StartNfcScan, whose single-top
        // pending intent targets this class. Only intents without NDEF messages are handled. When
        // the RFID tab is selected and no scan is pending, a copy of the intent goes to
        // Global.storedRFIDCardTagIntent for a later PAR_SMARTBACK_START_NFC; in every other case
        // the temperature is read at once.
        String action = intent.getAction();
        if ((NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) || (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) || (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action))) {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMsgs == null) {
                if (isRFIDTabSelected && !isScaning) {
                    Global.storedRFIDCardTagIntent = new Intent(intent);
                } else {
                    getTempViaTag(intent);
                }
            }
        }
    }

    /**
     * Reads the tag from the intent and starts reading the temperature from the card.
     * @param intent
     */
    private void getTempViaTag(Intent intent){
        // NDEF intents end here. For a raw tag, the UID comes from getHex, which reverses the ID
        // bytes. The tag name lists each tech without the android.nfc.tech. prefix, and then the
        // background read starts. Example: techs android.nfc.tech.NfcV and
        // android.nfc.tech.NdefFormatable give the name "NfcV, NdefFormatable, ", trailing
        // separator included.
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMsgs != null) {
            NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
            for (int i = 0; i < rawMsgs.length; i++) {
                msgs[i] = (NdefMessage) rawMsgs[i];
            }

        } else {
            //Get the Tag
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            StringBuilder sb = new StringBuilder();

            byte[] id = tag.getId();
            String tagUID = getHex(id) ;
            sb.append("TAG => " + tagUID);

            sb.append("\n");
            sb.append("TAG TYPE => ");
            String tagName = "";
            for (String tech : tag.getTechList()) {
                sb.append(tech.substring(prefix.length()));
                sb.append(", ");
                tagName+=tech.substring(prefix.length());
                tagName+=", ";
            }

            // Only sb loses its last comma; tagName, which is passed on, keeps its trailing ", ".
            sb.deleteCharAt(sb.lastIndexOf(","));
            getTempFromCard(tagUID,tag,tagName);
        }
    }

    /**
     * Final step of a card read. It republishes the task result as PAR_SMARTBACK_NFC_DATA with the
     * UID, tech names and temperature, where an empty temperature means no valid reading. It also
     * clears the stored tag intent, so the next PAR_SMARTBACK_START_NFC starts a fresh scan
     * instead of reusing this card.
     */
    private void processCompiledNFCdata(String sTemprature, String sTagUID,String sTagName){
        Intent intent = new Intent();
        intent.setAction("PAR_SMARTBACK_NFC_DATA");
        intent.putExtra("NFC_TAG", "" + sTagUID);
        intent.putExtra("NFC_Detail", "" + sTagName);
        if (!sTemprature.isEmpty()) {
            intent.putExtra("NFC_Temprature", "" + sTemprature);
        } else {
            intent.putExtra("NFC_Temprature", "");
        }
        Global.storedRFIDCardTagIntent = null;
        Global.globleActivityContext.sendBroadcast(intent);
    }


    /**
     *
     * @param tagUID
     * @param tag
     * @param tagName
     */
    public static void getTempFromCard(String tagUID,Tag tag,String tagName) {
        // Each call starts a new GetTempFromCardTask. The reading comes back later as a broadcast,
        // not as a return value.
        new GetTempFromCardTask(tagUID,tag,tagName).execute();
    }



    /**
     * Left-pads a binary string with zeros to 32 bits.
     *
     * @param val1
     * @return
     */
    public static String convertto32bit(String val1) {
        // Pads on the left with zeros up to 32 characters; a longer string is returned unchanged.
        // Example: "101" becomes 29 zeros followed by "101".
        if (val1.length() < 32) {
            String s ="";
            for (int i = 32-val1.length(); i > 0; i--) {
                s+="0";
            } val1=s+val1;
        }
        return val1;
    }

    /**
     * Decodes a hex string whose value fits in 32 bits. It parses the string to binary, pads to 32
     * bits, swaps the two 16-bit halves, then reads sign, 8-bit exponent and 23-bit fraction as in
     * IEEE 754 single precision, always adding the implicit leading 1. Example: "00003F80" pads to
     * high half 0x0000 and low half 0x3F80. Swapped, that is 0x3F800000: sign 0, exponent 127,
     * fraction 0, so the result is 1.0 × 2^0 = 1.0.
     */
    public static double getBlocksValue(String hexforNFC){
        //Convert from Hex to binary value.
        String binValue = new BigInteger(hexforNFC, 16).toString(2);

        //Convert it to 32 bit value.
        binValue=convertto32bit(binValue);

        PAREnumerations.log("d", "Calculated BinValue", "" + binValue);

        //Swap the Higher Word and Lower Word
        String formatedValue = binValue.substring(16) + binValue.substring(0, 16);

        // Sign bit: 1 means negative.
        int sign;
        if (formatedValue.substring(0, 1).equalsIgnoreCase("1")) {
            sign = -1;
        } else {
            sign = 1;
        }
        // Exponent value.
        int exponant = Integer.parseInt(formatedValue.substring(1, 9), 2);

        // Bits 9 to 31 are scaled by 2^-23 and added to 1, so midval always lies in [1, 2).
        double midval = 1.0 + ((double) Integer.parseInt(formatedValue.substring(9, 32), 2)) * Math.pow(2, -23);
        double finalResult = sign * midval * Math.pow(2, exponant - 127);
        return finalResult;
    }

    /**
     *
     * Polls the device status word until the busy bit is cleared or the attempts run out.
     *
     **/
    public static boolean checkStatusWord(NfcV nfcTag){

        // Polls up to 30 times, sleeping 100 ms before each read, so it waits about 3 seconds at
        // most. It returns true as soon as bit 0 of the second response byte is clear. It returns
        // false when that bit is still set on the 30th poll, or when any read throws, including a
        // response shorter than two bytes. Example: busy twice, then idle, leaves the counter at
        // 28 and returns true.
        boolean checkStatus;
        int checkNFCStatus=30;
        do{
            try {
                PAREnumerations.log("d", "Thread sleep for a time", "Thread sleep for a time");
                Thread.sleep(100);

                //Command to read the status word
                byte[] result = nfcTag.transceive(SmartBackNFCcommand
                        .getCommand(19));

                PAREnumerations.log("w", "READ_INTERNAL_DEVICE_STATUS_WORD",
                        "NFC  transceive data: " + getHexforNFC(result) + " , transceive data length:" + result.length);

                //bit#0==0x01 means the device is busy
                if((result[1] & 0x01)!=0 && checkNFCStatus>0){
                    checkNFCStatus=checkNFCStatus-1;
                    checkStatus= checkNFCStatus>0;
                }else{
                    checkStatus=false;
                }
            } catch (Exception ex) {
                PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
                return false;
            }
        }while(checkStatus);

        if(checkNFCStatus==0){
            //Error we reached limit.
            return false;
        }
        return true;
    }



    /**
     * This function converts the bytes to their respective hex-reflection.
     *
     * @param bytes
     * @return
     */
    public static String getHexforNFC(byte[] bytes) {
        // Keeps the byte order and writes two lowercase digits per byte; {0x0A, 0xFF} gives
        // "0aff". This is the form getBlocksValue parses and the log lines print.
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            int bt = b & 0xff;
            if (bt < 0x10)
                sb.append('0');
            sb.append(Integer.toHexString(bt));
        }
        return sb.toString();
    }



    /**
     * Unlike getHexforNFC, this walks the bytes from last to first and uppercases the result, so
     * {0x0A, 0xFF} gives "FF0A". Tag UIDs and the ADC reading in GetTempFromCardTask are both
     * taken from this reversed form.
     */
    public static String getHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = bytes.length - 1; i >= 0; --i) {
            int b = bytes[i] & 0xff;
            if (b < 0x10)
                sb.append('0');
            sb.append(Integer.toHexString(b));
            if (i > 0) {
                sb.append("");
            }
        }
        return sb.toString().toUpperCase();
    }

    /**
     * This function is used to show the alert dialog while we get the alert notification
     * @param notificationID
     */
    public void showCheckListAlert(int notificationID,int checkListInsatnceID) {
        // Shows the dialog only when the top activity of the foremost running task is this class,
        // compared by full class name with case ignored; otherwise the notification is dropped.
        // showToast, StartNfcScan, stopNfsScan and StatusBarReceiver repeat the same check.
        boolean isActivityOpened=false;
        ActivityManager am = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        String activityPath="com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity";
        if(activityPath.equalsIgnoreCase(taskInfo.get(0).topActivity.getClassName())) {
            isActivityOpened=true;
        }
        if(isActivityOpened) {
            DialogAlertNotification dlg = new DialogAlertNotification(this,
                    this, notificationID, checkListInsatnceID);
            dlgList.add(dlg);
            dlg.DisplayDlg();
        }
    }

    /**
     * This function is used to initilize the TMD battery receiver
     */
    public void initTMDBroadcastReceiver() {
        // Registered apart from the status receiver through the same helper, it handles only
        // PAR_ACTION_SET_PARTMD_BATTERY_STATE and is unregistered in onDestroy.
        IntentFilter responseReceiver = new IntentFilter();
        responseReceiver.addAction("PAR_ACTION_SET_PARTMD_BATTERY_STATE");
        tmdCommunicationReceiver = new TMDBroadcastReceiver();
        PAREnumerations.registerAppReceiver(this, tmdCommunicationReceiver, responseReceiver);
    }



    /**
     * Triggerd when we transit from this screen to another screen
     */
    @Override
    protected void onPause()
    {
        // Sets the exit animation used when this screen is covered. It pairs with the enter
        // animation set in onCreate.
        super.onPause();
        PAREnumerations.log("e",""," onPause()");
        overridePendingTransition(R.anim.hold,
                R.anim.push_out_to_bottom);
    }

    /**
     * Triggerd when we come back to this screen
     */
    @Override
    protected void onResume(){
        // A scan still pending from before the pause is stopped, and isScaning is forced to false,
        // so coming back always starts with no pending NFC scan. If Global.gotoLogin is set, the
        // screen moves to LoginActivity and finishes. Otherwise the tabs are rebuilt only when
        // whether tab 0 is the probe tab no longer matches Global.isProbeAttached.
        super.onResume();
        try {
            PAREnumerations.log("e","Activity ", " onResume()");
            Global.globleActivityContext = this;

            if(isScaning){
                stopNfsScan();
            }
            isScaning=false;
            if (Global.gotoLogin) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            } else {
                // Example: the probe was detached while the screen was away, yet tab 0 still reads
                // LB_PROBE. The second half is then true, and setTheUIElements drops the probe
                // tab.
                if((Global.isProbeAttached && !actionBar.getTabAt(0).getContentDescription().toString().equalsIgnoreCase(Global.currentLanguageOBJ.getString("LB_PROBE"))) || (!Global.isProbeAttached && actionBar.getTabAt(0).getContentDescription().toString().equalsIgnoreCase(Global.currentLanguageOBJ.getString("LB_PROBE")))){
                    setTheUIElements();
                }
            }
        } catch (Exception ex) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
        }
    }

    /**
     * Releases the scanner, dialogs and receivers
     */
    @Override
    protected void onDestroy() {
        // Dismisses every tracked dialog and closes the barcode connection before the receivers
        // are removed. Each receiver field is set to null after it is unregistered, so a second
        // pass would skip it.
        PARDuplications.dissmissAllDialogs(dlgList);
        if(easyScanner!=null)
            easyScanner.close();
        try {
            if (statusBarReceiver != null) {
                unregisterReceiver(statusBarReceiver);
                statusBarReceiver=null;
            }
            if(smartBackIRReceiver!=null) {
                unregisterReceiver(smartBackIRReceiver);
                smartBackIRReceiver=null;
            }
            if(smartBackProbeReceiver!=null) {
                unregisterReceiver(smartBackProbeReceiver);
                smartBackProbeReceiver=null;
            }
            if(smartBackBarCodeReceiver!=null) {
                unregisterReceiver(smartBackBarCodeReceiver);
                smartBackBarCodeReceiver=null;
            }
            if(smartBackRFIDReceiver!=null){
                unregisterReceiver(smartBackRFIDReceiver);
                smartBackRFIDReceiver=null;
            }
            if (tmdCommunicationReceiver != null) {
                unregisterReceiver(tmdCommunicationReceiver);
                tmdCommunicationReceiver=null;
            }
            Global.storedRFIDCardTagIntent=null;
        } catch (IllegalArgumentException e) {
            PAREnumerations.log("I",  "com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity", "IllegalArgumentException" + e);
        }

        // Runs before super.onDestroy so foreground dispatch is turned off while the activity
        // still exists. stopNfsScan only does that when this class is still the top activity.
        if(isScaning){
            stopNfsScan();
        }
        super.onDestroy();
    }


    /**
     *
     * @param v
     */
    public void onFooterItemClick(View v) {

        // Maps the clicked footer layout to an icon and the matching Global text, then shows them
        // through showToast. Unknown ids are only logged.
        switch (v.getId()) {

            case R.id.layoutUserName:
                showToast(R.drawable.icon_user,
                        Global.userName);
                break;
            case R.id.layoutHandheldName:
                showToast(R.drawable.icon_handheld,
                        Global.handHeald);
                break;
            case R.id.layoutLocationName:
                showToast(R.drawable.icon_location, ""
                        + Global.locationname);
                break;
            case R.id.layoutVersionNo:
                showToast(R.drawable.icon_version,
                        Global.appVersion);

                break;
            default:
                PAREnumerations.log("d", "","The clause shouldn't take appropriate action");
                break;
        }
    }

    /**
     *
     * @param imgID
     * @param toastMSG
     */
    public void showToast(int imgID, String toastMSG) {

        // Shows the screen's own toast layout, not an Android Toast. It sets the icon and text,
        // makes the layout visible and runs the fade animation, whose end hides it again. Nothing
        // happens unless this class is the top activity.
        boolean isActivityOpened=false;
        ActivityManager am = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        String activityPath="com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity";
        if(activityPath.equalsIgnoreCase(taskInfo.get(0).topActivity.getClassName())){
            isActivityOpened=true;
        }
        if(isActivityOpened) {
            imgToastIcon.setImageResource(imgID);
            txtToastLable.setText(toastMSG);
            customToastLayoutId.setVisibility(View.VISIBLE);
            customToastLayoutId.startAnimation(animFadein);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // animFadein is the only animation that reports to this listener, so the toast is hidden
        // without checking which animation ended.
        customToastLayoutId.setVisibility(View.GONE);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
    /**
     * Enables NFC foreground dispatch for NfcV tags while this activity is on top.
     */

    public void StartNfcScan(){
        // Turns on foreground dispatch so NFC tags reach onNewIntent of this activity while it is
        // in front, and sets PAREnumerations.isNFCscanningRunning. When another activity is on
        // top, it does nothing.
        boolean isActivityOpened=false;
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        String activityPath="com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity";
        if(activityPath.equalsIgnoreCase(taskInfo.get(0).topActivity.getClassName())){
            isActivityOpened=true;
        }
        if(isActivityOpened){
            PAREnumerations.isNFCscanningRunning = true;

            mNfcAdapter = NfcAdapter.getDefaultAdapter(Global.globleActivityContext);
            mNfcAdapter = NfcAdapter.getDefaultAdapter(Global.globleActivityContext);
            filter = new IntentFilter();
            filter.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
            filter.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
            filter.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
            mIntentFilters = new IntentFilter[] { filter };
            mNFCTechLists = new String[][] { new String[] { NfcV.class.getName() } };
            // FLAG_ACTIVITY_SINGLE_TOP delivers each tag to the existing instance through
            // onNewIntent instead of starting a new copy of this screen.
            mPendingIntent = PendingIntent.getActivity(Global.globleActivityContext, 0, new Intent(Global.globleActivityContext, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            mNfcAdapter.enableForegroundDispatch(Global.globleActivityContext, mPendingIntent, mIntentFilters, mNFCTechLists);

        }
    }

    /**
     * Returns the adapter set by the most recent StartNfcScan, or null before the first one.
     */
    public NfcAdapter getmNfcAdapter() {
        return  mNfcAdapter;
    }

    /**
     * Always forgets the stored tag intent, even when nothing else happens. Foreground dispatch is
     * disabled, isScaning cleared and the running flag reset only when an adapter exists and this
     * class is the top activity. disableForegroundDispatch must be called while the activity is
     * resumed, and any exception from it or from the task lookup is swallowed.
     */
    public void stopNfsScan() {
        Global.storedRFIDCardTagIntent = null;
        try {
            if(mNfcAdapter!=null){
                boolean isActivityOpened=false;
                ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                String activityPath="com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity";
                if(activityPath.equalsIgnoreCase(taskInfo.get(0).topActivity.getClassName())){
                    isActivityOpened=true;
                }
                if(isActivityOpened) {
                    isScaning=false;
                    mNfcAdapter.disableForegroundDispatch(this);
                    PAREnumerations.isNFCscanningRunning = false;
                }
            }
        } catch(Exception e) {
        }
    }

    /**
     * Handles the camera button, which is used for scanning with the device.
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes both the down and up events of the camera key but acts only on the up event, so
        // each press sends one PAR_CAMERA_BUTTON_ACTION_UP_FOR_SMARTBACK broadcast through
        // Global.globleActivityContext. Every other key goes through normal dispatch.
        boolean retVal=true;
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
                if (action == KeyEvent.ACTION_UP) {
                    PAREnumerations.log("e", "", "Start Scan From Device Hard Button");
                    Intent intent = new Intent();
                    intent.setAction("PAR_CAMERA_BUTTON_ACTION_UP_FOR_SMARTBACK");
                    Global.globleActivityContext.sendBroadcast(intent);
                }
                break;
            default:
                retVal=super.dispatchKeyEvent(event);
        }
        return retVal;
    }

    /**
     * Reads the temperature from the card in the background
     */
    public static class GetTempFromCardTask extends AsyncTask<String, Void, String> {
        /**
         * Holds the UID, tag and tech names captured on the main thread. doInBackground talks to
         * the tag, and onPostExecute sends the outcome as PAR_SMARTBACK_GET_TEMP_FROM_CARD_TASK,
         * which StatusBarReceiver hands to processCompiledNFCdata.
         */
        private final String tagUid;
        private final Tag tag;
        private final String tagName;
        GetTempFromCardTask(String tagUID,Tag tag,String tagName){
            this.tagUid = tagUID;
            this.tag=tag;
            this.tagName=tagName;
        }


        @Override
        protected void onPostExecute(String temprature) {
            // Runs on the main thread. doInBackground never returns null, so Temprature is either
            // a number's text or empty.
            super.onPostExecute(temprature);
            Intent intent = new Intent();
            intent.setAction("PAR_SMARTBACK_GET_TEMP_FROM_CARD_TASK");

            intent.putExtra("Temprature", "" + temprature);
            intent.putExtra("Tag_UID", "" + tagUid);
            intent.putExtra("Tag_Name", "" + tagName);
            PAREnumerations.log("I",   "temprature", "Robin - "+temprature);
            PAREnumerations.log("I",   "tagUID", "Robin - "+tagUid);
            PAREnumerations.log("I",   "tagName", "Robin - "+tagName);
            Global.globleActivityContext.sendBroadcast(intent);
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns the temperature as text. It returns an empty string for every failure: a UID
            // whose second hex pair is not 1F, a device that stays busy, an error flag in a
            // response, any exception, or a result outside -40 to 105. The sequence is: status
            // check, command 18, status check, command 20 for the raw ADC value, then commands 21
            // and 22 for slope and intercept. The temperature is (adc − intercept) / slope.
            String sTemprature="";

            // tagUid is the reversed, uppercase ID, so characters 2 and 3 are the second-to-last
            // ID byte.
            if (tagUid.substring(2, 4).trim().equalsIgnoreCase("1F")) {
                //If its a Sens Device: Then only proceed.
                PAREnumerations.log("v", "", "RFID card Sens VI found");

                //NfcV gives access to NFC-V (ISO 15693) properties and I/O operations on the Tag.
                NfcV nfcTag = NfcV.get(tag);
                try {

                    // -1000 stays when the slope is zero. It lies outside -40 to 105, so that case
                    // also ends with an empty result.
                    float sTTemp = -1000;


                    //Connect the NFC tag via the NFCVobject
                    nfcTag.connect();
                    PAREnumerations.log("d", "Thread sleep for a time", "Thread sleep for a time :: NFC status "+nfcTag.isConnected());
                    Thread.sleep(50);

                    //CHECK IF STATUS CAN BE OBTAINED
                    if (checkStatusWord(nfcTag)) {

                        byte[] result;


                        //Step1: READ_INTERNAL_ADC_BUFFER_SENSOR_ZERO
                        result = nfcTag.transceive(SmartBackNFCcommand.getCommand(18));
                        PAREnumerations.log("w", "READ_INTERNAL_ADC_BUFFER_SENSOR_ZERO",
                                "NFC  transceive data: " + getHexforNFC(result) + " , transceive data length:" + result.length);

                        if (checkStatusWord(nfcTag)) {

                            //Step2: READ_INTERNAL_DEVICE_LOCAL_BUFFER
                            Thread.sleep(50);
                            result = nfcTag.transceive(SmartBackNFCcommand.getCommand(20));
                            PAREnumerations.log("w", "READ_INTERNAL_DEVICE_LOCAL_BUFFER",
                                    "NFC  transceive data: " + getHexforNFC(result) + " , transceive data length:" + result.length);


                            //Check the first bit and 0x01
                            if ((result[0] & 0x01) != 0) {
                                //close the transceive communication
                                nfcTag.close();
                            } else {
                                // The raw ADC count is the first four hex digits of the reversed
                                // response, that is its last two bytes with the last byte first.
                                // Example: response {0x00, 0x34, 0x12} gives "123400", so sTadc is
                                // 0x1234 = 4660.
                                double sTadc = Integer.parseInt("" + getHex(result).substring(0, 4), 16);

                                //Step3: READBLOCK_0X2B_0X2C
                                Thread.sleep(50);
                                // Steps 3 and 4 each pass their whole response through
                                // getHexforNFC and getBlocksValue. The slope comes from the first
                                // and the intercept from the second.
                                result = nfcTag.transceive(SmartBackNFCcommand.getCommand(21));
                                PAREnumerations.log("w", "READBLOCK_0X2B_0X2C",
                                        "NFC  transceive data: " + getHexforNFC(result) + " , transceive data length:" + result.length);

                                //Check the first bit and 0x01
                                if ((result[0] & 0x01) != 0) {
                                    //close the transceive communication
                                    nfcTag.close();
                                } else {
                                    //CALC_FIELD_VALUE_FOR_READBLOCK_0X2B_0X2C
                                    double sTSlope = getBlocksValue(getHexforNFC(result));

                                    //Step4: READBLOCK_0X2D_0X2E
                                    Thread.sleep(50);
                                    result = nfcTag.transceive(SmartBackNFCcommand.getCommand(22));
                                    PAREnumerations.log("w", "READBLOCK_0X2D_0X2E",
                                            "NFC  transceive data: " + getHexforNFC(result) + " , transceive data length:" + result.length);

                                    //Check the first bit and 0x01
                                    if ((result[0] & 0x01) != 0) {
                                        //close the transceive communication
                                        nfcTag.close();
                                    } else {
                                        //CALC_FIELD_VALUE_FOR_READBLOCK_0X2D_0X2E
                                        double sTIntercept = getBlocksValue(getHexforNFC(result));


                                        //DISPLAY the value of T_ADC, READBLOCK_0X2D_0X2E, Slope
                                        PAREnumerations.log("w", "T_adc", "NFC  T_adc data: " + sTadc +
                                                " , substring(0, 4) of READ_INTERNAL_DEVICE_LOCAL_BUFFER");

                                        PAREnumerations.log("w", "T_Intercept", "NFC  T_Intercept data: " + sTIntercept +
                                                " , Get Blocks Value from of READBLOCK_0X2D_0X2E");

                                        PAREnumerations.log("w", "T_Slope", "NFC  T_Slope data: " + sTSlope +
                                                " , Get Blocks Value from of READBLOCK_0X2B_0X2C");

                                        PAREnumerations.log("w", "T_Slope", "NFC  transceive data: T_Temp = (float) ((T_adc - T_Intercept) / T_Slope) ");

                                        // Example: adc 4660, intercept 4000 and slope 22 give
                                        // (4660 − 4000) / 22 = 30.0, which is inside the accepted
                                        // range.
                                        if (sTSlope != 0) {
                                            //formula for calculated T_Temp = (float)((T_adc - T_Intercept) / T_Slope);
                                            sTTemp = (float) ((sTadc - sTIntercept) / sTSlope);
                                            PAREnumerations.log("w", "T_Slope", "NFC  transceive data: " + sTTemp + " = (float) ((" + sTadc + " - " + sTIntercept + ") / " + sTSlope + ") ");

                                        }
                                        PAREnumerations.log("e", "Calculated T_Temp", "" + sTTemp);

                                        // Readings outside -40 to 105 become an empty string. The
                                        // finally block closes the tag whichever branch runs.
                                        if ((sTTemp < -40.0) || (sTTemp > 105.0)) {
                                            sTemprature="";

                                        } else {
                                            nfcTag.close();
                                            sTemprature = sTTemp+"";
                                        }
                                    }
                                }
                            }
                        }
                    }//checkStatusWord
                } catch (Exception ex) {
                    PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
                } finally {
                    // Runs on every way out of the try, including after an exception, so the NfcV
                    // connection opened above is closed in each case.
                    try {
                        if (nfcTag != null) {
                            nfcTag.close();
                        }
                    } catch (IOException e) {
                        PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
                    }
                }
            }
            return sTemprature;
        }
    }

    /**
     * An inner, non-static receiver registered by initStatusBar, so it can call the activity's
     * methods and change its views directly. Branches are matched by action name. The NFC-result
     * and probe-change branches act only when this class is the top activity; the others run no
     * such check here.
     */
    public class StatusBarReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("PAR_SMARTBACK_GET_TEMP_FROM_CARD_TASK".equals(action)) {
                boolean isActivityOpened=false;
                ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                String activityPath="com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity";
                if(activityPath.equalsIgnoreCase(taskInfo.get(0).topActivity.getClassName())){
                    isActivityOpened=true;
                }
                if(isActivityOpened) {
                    // Each extra is turned to text with "" +, so a missing extra becomes the text
                    // "null" rather than a null reference.
                    String temprature = "" + intent.getSerializableExtra("Temprature");
                    String tagUID = "" + intent.getSerializableExtra("Tag_UID");
                    String tagName = "" + intent.getSerializableExtra("Tag_Name");
                    processCompiledNFCdata(temprature, tagUID, tagName);
                }
            } else if("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) {
                boolean isActivityOpened=false;
                ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                String activityPath="com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity";
                if(activityPath.equalsIgnoreCase(taskInfo.get(0).topActivity.getClassName())){
                    isActivityOpened=true;
                }
                if(isActivityOpened) {
                    // Rebuilds the tabs so the probe tab appears or disappears, then shows the
                    // probe dialog.
                    setTheUIElements();
                    SmartBackShowProbeDialog.showDialogNotification();
                }
            } else if(action.equals("PAR_SMARTBACK_SYMBOL_PL_START_SCAN")) {
                PAREnumerations.log("d", "StatusBarReceiver",
                        "PAR_SMARTBACK_SYMBOL_PL_START_SCAN");
                startScan();
            } else if(action.equals("PAR_SMARTBACK_SYMBOL_PL_STOP_SCAN")) {
                PAREnumerations.log("d", "StatusBarReceiver",
                        "PAR_SMARTBACK_SYMBOL_PL_STOP_SCAN");
                cancelScan();
            }  else if(action.equals("PAR_SMARTBACK_SYMBOL_PL_FOUND")) {
                PAREnumerations.log("d", "StatusBarReceiver",
                        "PAR_SMARTBACK_SYMBOL_PL_FOUND");
                setTheUIElements();
            } else if(action.equals("PAR_SMARTBACK_START_NFC_FROM_THREAD")){
                // Starts foreground dispatch without touching isScaning or the stored tag intent,
                // unlike the PAR_SMARTBACK_START_NFC branch below.
                StartNfcScan();
            }else if(action.equals("PAR_SMARTBACK_START_NFC")) {
                PAREnumerations.log("d", "StatusBarReceiver",
                        "PAR_SMARTBACK_START_NFC");

                // A tag intent stored by onNewIntent is reused only if the card still answers; the
                // temperature is then read at once. Otherwise, or when nothing is stored, a fresh
                // scan starts, and the next tag reaches onNewIntent with isScaning true, so it is
                // read instead of stored.
                if(Global.storedRFIDCardTagIntent!=null){
                        if(checkIsCardConnected(Global.storedRFIDCardTagIntent)){
                            getTempViaTag(Global.storedRFIDCardTagIntent);
                        }else{
                            startFreshNFCScanning();
                        }
                }else{
                    startFreshNFCScanning();
                }

            }  else if(action.equals("PAR_SMARTBACK_STOP_NFC")) {
                PAREnumerations.log("d", "StatusBarReceiver",
                        "PAR_SMARTBACK_STOP_NFC");
                stopNfsScan();
            } else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)) {
                // Both extras are parsed from their text form, so either an Integer extra or a
                // numeric String extra works.
                int notificationID = Integer.parseInt(""+intent.getSerializableExtra("ID"));
                int checkListInsatnceID = Integer.parseInt(""+intent.getSerializableExtra("checkListInsatnceID"));
                showCheckListAlert(notificationID, checkListInsatnceID);
            }else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action)
                    || "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action)) {
                // The icon extra is a drawable resource id. It updates the server icon first; the
                // toast then shows only when this screen is on top.
                int iConID = Integer.parseInt(""
                        + intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
                String networkConnectivityMessage = ""
                        + intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
                imgServerStatus.setBackgroundResource(iConID);
                showToast(iConID, networkConnectivityMessage);
            } else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {
                try {
                    // status_symbol_id is used as the TMD icon and applied twice, once before and
                    // once after the other extras are parsed. A flag of 1 also shows the message
                    // as a toast. A parse failure is only logged.
                    int tmdstate = Integer.parseInt(""
                            + intent.getSerializableExtra("status_symbol_id"));
                    imgTMDStatus.setBackgroundResource(tmdstate);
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
                } catch (Exception e) {
                    PAREnumerations.log("d", "Exception ", "Exception : " + e);
                }
            }
        }


        /**
         * Order matters here. The old dispatch is stopped first, then isScaning is set true before
         * StartNfcScan, so a tag arriving right after dispatch is enabled finds isScaning true and
         * is read at once in onNewIntent rather than stored.
         */
        private void startFreshNFCScanning(){
            stopNfsScan(); //stop any active NFC scan
            Global.storedRFIDCardTagIntent = null;
            isScaning = true;
            StartNfcScan();
        }
    }


    /**
     * Answers PAR_ACTION_SET_PARTMD_BATTERY_STATE by showing Global.tmdBatteryState, then
     * replacing it with the status_symbol_id icon. If any extra fails to parse, the exception is
     * swallowed and the battery icon from the first step stays.
     */
    public class TMDBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if ("PAR_ACTION_SET_PARTMD_BATTERY_STATE".equals(action)) {
                    imgTMDStatus
                            .setBackgroundResource(Global.tmdBatteryState);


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
                }
            } catch (Exception ex) {

            }

        }
    }



}
