/*
 * Lets the user capture a checkpoint identifier either as a barcode or as an RFID reading, then
 * report it to the rest of the app and close. The launching intent's BARCODE_VISIBLE and
 * RFID_VISIBLE extras decide which inputs are set up. Barcodes come from a broadcast-driven device
 * imager, a ScanManager scanner or a camera scan activity. RFID comes from NFC foreground dispatch
 * or from a TMD driven by broadcasts. Every path ends in processBarCodeCaptureData or
 * processRFIDCaptureData, which broadcast PAR_BARCODE_AS_CHECK_POINT_ACTION at most once per
 * instance, guarded by isAlreadyLauched. A one-second timer stops NFC and TMD scans left running.
 */
package com.garsatec.surecheck.barcodecheckpoint;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.DialogAlertNotification;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.LoginActivity;
import com.garsatec.surecheck.ParAutoLogout;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.RFIDTagActivity;
import com.garsatec.surecheck.SensorsAndProbesActivity;
import com.garsatec.surecheck.dbtables.MeasurementHistoryTable;
import com.garsatec.surecheck.productlookup.ProductLookUpAtCheckImagerScannerActivity;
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

public class ScanCheckpointIDActivity extends FragmentActivity implements Animation.AnimationListener
{
	/**
	 * Static and shared by every instance of the screen.
	 */
	public static String CallingActivity="";
	private ActionBar 			actionBar;
	private ImageView 			barcodeScanImg,barcodeRfidImg;
	private ImageView imgToastIcon,imgTMDStatus,imgServerStatus;
	private TextView txtToastLable;
	private 	LinearLayout	 customToastLayoutId;
	private final List<DialogAlertNotification> dlgList=new ArrayList<DialogAlertNotification>();
	private Animation 			animFadein;
	private BroadcastReceiver 	statusBarReceiver;
	private 	RelativeLayout 	NFCRelativeLayout;
	private TextView txtHeader,txtUserName,txtHandheldDevice,txtLocation,nfc_message;
	/**
	 * Filled by updateScannerChoice as list index to scanner, so keys run 0 to size-1; that is
	 * what lets onScannersAvailable loop over it by index.
	 */
	private final HashMap<Integer, ScannerInfo> posToScannerInfo = new HashMap<Integer, ScannerInfo>();
	private String activityPath="";
	private boolean barcode_scaning=false;
	private Menu menu;
	/**
	 * Both visibility values come from the launching intent: 0 skips that input, any non-zero
	 * value sets up its handlers, and only 1 shows its icon.
	 */
	private int barCodeVisibility=0;
	private int rfidVisibility=0;
	private NfcAdapter  		mNfcAdapter;
	private boolean nfcScanning=false;
	private boolean tmdScanning=false;
	/**
	 * Number of timer ticks an NFC or TMD scan may run; with timeoutValue reset to 1 on start, the
	 * twentieth tick raises it to 21 and stops the scan, roughly twenty seconds.
	 */
	private final int sensitivityTime=20;
	private Thread graphTimingThread = null;
	/**
	 * Volatile because the timer thread reads it in its loop condition while onDestroy clears it
	 * on the UI thread; the null must become visible there so the loop ends.
	 */
	private volatile Handler graphTimingHandler = null;
	/**
	 * Tick counter for the scan timeout; each scan start resets it to 1.
	 */
	private int timeoutValue=1;
	private static final String ACTION_SOFTSCANTRIGGER = "com.motorolasolutions.emdk.datawedge.api.ACTION_SOFTSCANTRIGGER";
	private static final String EXTRA_PARAM = "com.motorolasolutions.emdk.datawedge.api.EXTRA_PARAMETER"; 
	private static final String DWAPI_START_SCANNING = "START_SCANNING"; 
	private static final String DWAPI_STOP_SCANNING = "STOP_SCANNING";
	private static final String DATA_STRING_TAG = "com.motorolasolutions.emdk.datawedge.data_string";
	private static final String LABEL_TYPE_TAG = "com.motorolasolutions.emdk.datawedge.label_type";
	private static final String SOURCE_TAG = "com.motorolasolutions.emdk.datawedge.source";
	/**
	 * Static, so the NFC filter, tech list and pending intent last built by startNFCscan are
	 * shared by every instance.
	 */
	static IntentFilter filter;    
	private static String[][] mNFCTechLists;        
	private static IntentFilter[] mIntentFilters;
	private static PendingIntent mPendingIntent;
	/**
	 * True when the RFID icon drives NFC and false for TMD; startScaningForRFID uses it to pick
	 * the path for hardware key presses.
	 */
	private boolean isNFCScaningSetup=false;
	/**
	 * Chooses what the settings button under the NFC notice does: true opens the NFC settings,
	 * false opens SensorsAndProbesActivity to pair a TMD.
	 */
	private boolean nfcButtonStatus;
	/**
	 * Set only in onCreate; each result path sends its broadcast only while this is true and then
	 * clears it, so one instance reports at most one result.
	 */
	private boolean isAlreadyLauched=false;
	private ScanManager scanManager;
	private ScanManager.Scanner scanner;
	ScanManager.EasyScanner easyScanner;



	/**
	 * Restarts the auto-logout countdown on every touch or key, so the timer measures idle time
	 * since the last interaction.
	 */
	@Override
	public void onUserInteraction() {
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}
	private ScannerInfo getScannerInfo() {
		return scanner != null ? scanner.getScannerInfo() : null;
	}

	/**
	 * The setup order matters: the layout must be set before views are looked up, and
	 * getVisibility must read the extras before setBarcodeMode and setUIElements act on them. The
	 * sensing mode is loaded from shared preferences, defaulting to 4 (RFID), and onDestroy writes
	 * it back, so the last mode chosen carries over to the next instance.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_checkpoint_id);
		Global.globleActivityContext=ScanCheckpointIDActivity.this;
		activityPath="com.garsatec.surecheck.barcodecheckpoint.ScanCheckpointIDActivity";
		overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
		barcodeScanImg = (ImageView)findViewById(R.id.barcode_scan_img);
		barcodeRfidImg = (ImageView)findViewById(R.id.barcode_rfid_img);
		SharedPreferences devicePrefs=getSharedPreferences("PAR_Device_UUID_FILE", 0);
		Global.defaultSensingModeForScanCheckPoint=devicePrefs.getInt("DefaultSensingModeForScanCheckPoint",4);
		RFIDTagActivity.isDoNothingHere=false;
		isAlreadyLauched=true;
		Intent i = getIntent();
		getVisibility(i);
		setBarcodeMode();
		setUIElements();
		initStatusBar();
		UpdateGraphTimingThread();
	}
	/**
	 * Wires the RFID icon to NFC or TMD only when RFID is enabled; any other method string leaves
	 * isNFCScaningSetup and the click listener unchanged.
	 */
	private void setRFIDMode(String rfid_method)
	{
		if(this.rfidVisibility!=0)
		{
			if(rfid_method.equalsIgnoreCase("NFC"))
			{

				isNFCScaningSetup=true;

				setUpNFCReading();
			}
			else if(rfid_method.equalsIgnoreCase("TMD"))
			{
				isNFCScaningSetup=false;
				setUpTMDReading();
			}
		}
	}

	/**
	 * Makes the RFID icon toggle a TMD scan; if the toggle throws, the screen closes without
	 * reporting a result.
	 */
	private void setUpTMDReading(){
		barcodeRfidImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					Global.defaultSensingModeForScanCheckPoint=4;
					if(!tmdScanning)
						startTMDscan();
					else
						stopTMDscan();
				}
				catch(Exception e){
					PAREnumerations.log("e", "", "Exception: "+e);
					isAlreadyLauched=false;
					finish();
				}
			}
		});
	}
	/**
	 * Ends a TMD scan on the UI side only: the icon is restored, the barcode icon is re-enabled
	 * and sound 3 plays. No broadcast goes to the TMD.
	 */
	private void stopTMDscan(){
		barcodeRfidImg.setImageResource(R.drawable.rfid_checkpoint_scan);
		barcodeScanImg.setClickable(true);
		PARDuplications.playSound(3);
		tmdScanning=false;
	}
	/**
	 * Marks the scan active before broadcasting the start request, because StatusBarReceiver
	 * accepts the TMD response only while tmdScanning is true. The barcode icon is disabled so
	 * both inputs cannot run at once, and timeoutValue restarts the twenty-tick limit.
	 */
	private void startTMDscan(){
		Global.defaultSensingModeForScanCheckPoint=4;
		barcodeRfidImg.setImageResource(R.drawable.rfid_checkpoint_scan_red);
		barcodeScanImg.setClickable(false);
		timeoutValue=1;
		tmdScanning=true;
		Intent intentSetTMDMode =new  Intent();
		intentSetTMDMode.setAction("PAR_ACTION_START_MEASUREMENT_WITH_REMOTE_TMD");
		Global.globleActivityContext.sendBroadcast(intentSetTMDMode);
	}


	/**
	 * The Handler is created here on the UI thread, so every tick the background thread posts runs
	 * on the UI thread. When a thread reference already exists, this call only clears it; the loop
	 * ends when graphTimingHandler is nulled.
	 */
	private void UpdateGraphTimingThread(){
		if(graphTimingThread == null){
			graphTimingHandler = new Handler();
			graphTimingThread = new Thread(GraphTimingRunnable);
			graphTimingThread.start();
		}else{
			graphTimingThread = null;
		}
	}
	/**
	 * Background loop that posts one tick per second. It reads the volatile handler into a local
	 * each time, so the null written by onDestroy ends the loop. The interrupt from onDestroy only
	 * cuts the sleep short.
	 */
	private final  Runnable GraphTimingRunnable = new Runnable() {
		public void run() {
			Handler handler;
			while((handler = graphTimingHandler) != null) {
				handler.post(GraphTimingRunnable1);
				try {
					Thread.sleep(1000);
				}
				catch(InterruptedException e) {}
			}
		}
	};
	/**
	 * Runs on the UI thread once per second and counts only while an NFC or TMD scan is active.
	 * NFC is checked first, and both stop methods reset the UI.
	 */
	private final  Runnable GraphTimingRunnable1 = new Runnable() {
		public void run() {
			if(tmdScanning||nfcScanning) {
				timeoutValue++;
				if(timeoutValue>sensitivityTime) {
					if(nfcScanning) {
						stopNFCscan();
					}
					else if(tmdScanning) {
						stopTMDscan();
					}
				}
			}
		}
	};
	/**
	 * Makes the RFID icon toggle NFC foreground dispatch; if the toggle throws, the screen closes
	 * without reporting a result.
	 */
	private void setUpNFCReading()
	{
		barcodeRfidImg.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				try
				{
					Global.defaultSensingModeForScanCheckPoint=4;
					if(!nfcScanning)
						startNFCscan();
					else
						stopNFCscan();
				}
				catch(Exception e)
				{
					PAREnumerations.log("e", "", "Exception: "+e);
					isAlreadyLauched=false;
					finish();	
				}
			}
		});	
	}
	/**
	 * Besides resetting the icons, turns off foreground dispatch so NFC tags stop being routed to
	 * onNewIntent. Any exception is ignored.
	 */
	private  void stopNFCscan()
	{
		try
		{
			barcodeRfidImg.setImageResource(R.drawable.rfid_checkpoint_scan);
			barcodeScanImg.setClickable(true);
			barcodeScanImg.setClickable(true);
			nfcScanning=false;
			PARDuplications.playSound(3);
			if(mNfcAdapter!=null)
				mNfcAdapter.disableForegroundDispatch(this);
		}
		catch(Exception e){}
	}

	/**
	 * Sets up foreground dispatch so that, while this screen is in front, NFC intents matching the
	 * three actions, or carrying an NfcV tag, reopen this class. FLAG_ACTIVITY_SINGLE_TOP delivers
	 * them to onNewIntent instead of creating a new instance. The adapter must exist; a null
	 * adapter or any other failure goes to the catch, which closes the screen.
	 */
	private  void startNFCscan()
	{
		try
		{
			Global.defaultSensingModeForScanCheckPoint=4;
			barcodeRfidImg.setImageResource(R.drawable.rfid_checkpoint_scan_red);
			timeoutValue=1;
			barcodeScanImg.setClickable(false);
			nfcScanning=true;
			mNfcAdapter = NfcAdapter.getDefaultAdapter(Global.globleActivityContext);
			mNfcAdapter = NfcAdapter.getDefaultAdapter(Global.globleActivityContext);
			filter = new IntentFilter();
			filter.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
			filter.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
			filter.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
			mIntentFilters = new IntentFilter[] { filter, };
			mNFCTechLists = new String[][] { new String[] { NfcV.class.getName() } };
			mPendingIntent = PendingIntent.getActivity(Global.globleActivityContext, 0, new Intent(Global.globleActivityContext, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			mNfcAdapter.enableForegroundDispatch(Global.globleActivityContext, mPendingIntent, mIntentFilters,mNFCTechLists);
		}
		catch(Exception e)
		{
			PAREnumerations.log("e", "", "Activity going to finish due to NFC trubleshoot");
			isAlreadyLauched=false;
			finish();	
		}
	}
	
	/**
	 * Both extras default to 2 when absent, but a missing extra also calls finish(). finish() only
	 * requests closing, so onCreate still runs the rest of its setup.
	 */
	private  void getVisibility(Intent i)
	{
		barCodeVisibility=i.getIntExtra("BARCODE_VISIBLE", 2);
		rfidVisibility=i.getIntExtra("RFID_VISIBLE", 2);
		PAREnumerations.log("e", "", "BARCODE_VISIBLE :: "+i.getIntExtra("BARCODE_VISIBLE", -1));
		PAREnumerations.log("e", "", "RFID_VISIBLE :: "+i.getIntExtra("RFID_VISIBLE", -1));	
		if(!i.hasExtra("BARCODE_VISIBLE") || !i.hasExtra("RFID_VISIBLE"))
		{
			PAREnumerations.log("e", "", "scan checkpoint Id :: finish due to unknown reason");
			finish();
		}
	}
	/**
	 * Chooses one barcode path when barcodes are enabled: the broadcast imager if
	 * Global.isDatawedgeInstalled is set; otherwise ScanManager when Global.isSmartBack and
	 * Global.isSymbolPLConnected are both true; otherwise the camera scan activity.
	 */
	private void setBarcodeMode() 
	{
		try
		{
			if(barCodeVisibility != 0 )
			{
				if(Global.isDatawedgeInstalled)
				{
					setupMC40Imager();
				}
				else
				{
					if(Global.isSmartBack)
					{
						if(Global.isSymbolPLConnected)
							setupSmartBackImager();//new scan library
						else
							setupCaptureActivity();//ZXing
					}
					else
						setupCaptureActivity();//ZXing
				}
			}
		}
		catch(Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);	
		}
	}
	/**
	 * Returns false when there is no adapter or it throws, because the catch leaves isEnable at
	 * its initial false.
	 */
	private  boolean CheckIsNFCEnable()
	{
		boolean isEnable=false;
		try
		{
			NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(Global.globleActivityContext);
			if (nfcAdapter.isEnabled()) 
			{
				isEnable=true;
			}
			else
				isEnable=false;
		}
		catch(Exception e){}
		return isEnable;
	}
	/**
	 * Runs from onCreate and again from every onResume, so RFID listeners, the TMD mode broadcast
	 * and the mode normalisation at the end repeat on each resume. This lets an RFID input that
	 * was unavailable at start appear once NFC is turned on or a TMD is connected.
	 */
	private void setUIElements() 
	{
		try
		{
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_SCAN_A_CHECKPOINT_ID"));
			actionBar.setIcon(R.drawable.rfid_asgn_actionbar_icon_white_dot);

			txtHeader=(TextView)findViewById(R.id.textHeader);
			txtUserName=(TextView)findViewById(R.id.txtUserName);
			txtHandheldDevice=(TextView)findViewById(R.id.txtHandheldDevice);
			txtLocation=(TextView)findViewById(R.id.txtLocation);
			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);
			
			NFCRelativeLayout=(RelativeLayout)findViewById(R.id.NFCRelativeLayout);
			NFCRelativeLayout.setVisibility(View.GONE);
			nfc_message=(TextView)findViewById(R.id.nfc_message);
			Button nfc_Settings=(Button)findViewById(R.id.NFC_Settings);
			if(barCodeVisibility == 1)
			{
				barcodeScanImg.setVisibility(View.VISIBLE);
			}
			else
			{
				barcodeScanImg.setVisibility(View.GONE);
			}
			if(rfidVisibility==1)
			{
				// NFC wins over TMD when both are usable. When neither is, the icon is hidden and
				// a notice explains what to do: turn on NFC if the hardware exists, otherwise pair
				// a TMD.
				if(PARDuplications.checkIsNFCHas() && CheckIsNFCEnable())
				{
					barcodeRfidImg.setVisibility(View.VISIBLE);
					setRFIDMode("NFC");
				}
				else if(Global.isTMDConnected)
				{
					barcodeRfidImg.setVisibility(View.VISIBLE);
					setRFIDMode("TMD");
				}
				else
				{
					barcodeRfidImg.setVisibility(View.GONE);
					NFCRelativeLayout.setVisibility(View.VISIBLE);
					if(PARDuplications.checkIsNFCHas())
					{
						nfcButtonStatus=true;
						nfc_message.setText(Global.currentLanguageOBJ.getString("LB_TURN_ON_NFC_MESSAGE"));
						nfc_Settings.setText(Global.currentLanguageOBJ.getString("LB_ENABLE_NFC"));
					}
					else
					{
						nfcButtonStatus=false;
						nfc_message.setText(Global.currentLanguageOBJ.getString("LB_PAIR_TMD_TO_ALLOW_DATA_EXCHANGE"));
						nfc_Settings.setText(Global.currentLanguageOBJ.getString("LB_PAIR_TMD"));
					}
				}
			}
			else{
				barcodeRfidImg.setVisibility(View.GONE);}
			nfc_Settings.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					try
					{
						if(nfcButtonStatus)
							OpenNfcSettings();
						else
						{
							Intent i = new Intent(ScanCheckpointIDActivity.this,SensorsAndProbesActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
					}
					catch (Exception e) {

					}					
				}
			});
			// Sends the TMD its RFID mode whenever one is connected, even if RFID is not offered
			// on this screen.
			if(Global.isTMDConnected)
				setTheTMDModeToRFID();

			// Must run after both icon visibilities are set, because it reads them to choose the
			// header text.
			setHeaderText();	
			// Stops the stored mode from pointing at a disabled input. For example, stored mode 4
			// with RFID_VISIBLE 0 becomes 5, and stored 5 with BARCODE_VISIBLE 0 becomes 4. Any
			// mode other than 5 is treated like 4 here.
			if(Global.defaultSensingModeForScanCheckPoint==5)
			{
				if(barCodeVisibility==0)
				{
					Global.defaultSensingModeForScanCheckPoint=4;
				}
			}
			else
			{
				if(rfidVisibility==0)
				{
					Global.defaultSensingModeForScanCheckPoint=5;
				}
			}
		}
		catch(Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);	
		}
	}
	/**
	 * Chooses the prompt from which icons are visible: both, barcode only, or RFID only. The
	 * header is hidden when neither icon is visible.
	 */
	private void setHeaderText() 
	{
		try
		{
			txtHeader.setVisibility(View.VISIBLE);
						
			if(barcodeRfidImg.getVisibility()==View.VISIBLE&&barcodeScanImg.getVisibility()==View.VISIBLE)
				txtHeader.setText(Global.currentLanguageOBJ.getString("LB_PRESS_THE_ICON_TO_SCAN_EITHER_CHECKPOINT_BARCODE_OR_RFID"));
			else if(barcodeRfidImg.getVisibility()==View.GONE&&barcodeScanImg.getVisibility()==View.VISIBLE)
				txtHeader.setText(Global.currentLanguageOBJ.getString("LB_PRESS_THE_ICON_TO_SCAN_CHECKPOINT_BARCODE"));
			else if(barcodeRfidImg.getVisibility()==View.VISIBLE&&barcodeScanImg.getVisibility()==View.GONE)
				txtHeader.setText(Global.currentLanguageOBJ.getString("LB_PRESS_THE_ICON_TO_SCAN_CHECKPOINT_RFID"));
			else
				txtHeader.setVisibility(View.GONE);

		}
		catch(Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);	
		}
	}

	/**
	 * Opens the system NFC settings only when NFC is off; otherwise the button does nothing.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
	private void OpenNfcSettings()
	{
		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(Global.globleActivityContext);
		if (!nfcAdapter.isEnabled()) 
		{
			startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
		}
	}

	/**
	 * Press-and-hold scanning: touching down starts the soft trigger 250 ms later and lifting
	 * stops it 250 ms later. Both broadcasts use the same trigger action and differ only in the
	 * parameter. Returning true for ACTION_DOWN is what makes Android deliver the matching
	 * ACTION_UP to this listener. Scan results do not come back here; they arrive through
	 * broadCastMC40Receiver, which onResume registers.
	 */
	private void setupMC40Imager()
	{
		barcodeScanImg.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event) 
			{
				 boolean eventConsumed = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {   eventConsumed = true;
                    	Handler h = new Handler();
	                    h.postDelayed(new Runnable()
	                    {
	                        public void run() {
	                        	Global.defaultSensingModeForScanCheckPoint=5;
								PAREnumerations.log("e", "", "Scan Start Imager");
								barcodeScanImg.setImageResource(R.drawable.imager_scanner_red);
								barcodeRfidImg.setClickable(false);
								Intent i=new Intent();
								i.setAction(ACTION_SOFTSCANTRIGGER);			                               
								i.putExtra(EXTRA_PARAM, DWAPI_START_SCANNING);			                                
								sendBroadcast(i);
	                        }
	                    }, 250);
                   }
                    else if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        eventConsumed = true;
                        Handler h = new Handler();
	                    h.postDelayed(new Runnable()
	                    {
	                        public void run() {
	                        	PAREnumerations.log("e", "", "Scan stopped Imager");
								barcodeScanImg.setImageResource(R.drawable.imager_scanner_invert);
								barcodeRfidImg.setClickable(true);
								Intent i=new Intent();
								i.setAction(ACTION_SOFTSCANTRIGGER);			                                  
								i.putExtra(EXTRA_PARAM, DWAPI_STOP_SCANNING);			                                
								sendBroadcast(i);
	                        }
	                    }, 250);

                    }

				return eventConsumed;
			}
		});
		ProductLookUpAtCheckImagerScannerActivity.enableScannerInputPlugin();
	}
	/**
	 * A single tap both starts and stops, switching on barcode_scaning. The RFID icon is disabled
	 * while scanning. The result arrives in scannerCallback, which clears barcode_scaning again.
	 */
	private void startSmartBackImagerScaning()
	{
		try
		{
			timeoutValue=1;
			Global.defaultSensingModeForScanCheckPoint=5;
			if(barcode_scaning)
			{
				barcodeScanImg.setImageResource(R.drawable.imager_scanner_invert);
				barcodeRfidImg.setClickable(true);
				barcode_scaning=false;
				easyScanner.stopScan();
			}
			else
			{
				barcodeScanImg.setImageResource(R.drawable.imager_scanner_red);
				barcodeRfidImg.setClickable(false);
				barcode_scaning=true;
				easyScanner.startScan();
			}
		}
		catch(Exception e)
		{
			PAREnumerations.log("e", "", "Exception: "+e);
		}	
	}
	/**
	 * Scanners are found asynchronously: the ScanManager callback reports them in
	 * onScannersAvailable. Only there is a scanner opened, so easyScanner stays null until then.
	 */
	private void setupSmartBackImager()
	{
		try
		{

			barcodeScanImg.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Global.defaultSensingModeForScanCheckPoint=5;
					startSmartBackImagerScaning();
				}
			});

			scanManager = new ScanManager(this);
			scanManager.setCallback(new ScanManager.ApiCallback() {
				@Override
				public void onConnected(boolean isConnected) {
					if (isConnected) {
						PAREnumerations.log("e", "", "Connected to scanner service");
					} else {
						PAREnumerations.log("e", "", "Lost connection to scanner service");
					}
				}
				@Override
				public void onScannersAvailable(List<ScannerInfo> scanners) {
					
					// updateScannerChoice refills posToScannerInfo on the UI thread, and this loop
					// reads whatever the map holds when it runs.
					updateScannerChoice();
					for (int i = 0; i < posToScannerInfo.size(); i++) {
						ScannerInfo si = posToScannerInfo.get(i);
						PAREnumerations.log("d", activityPath, "onItemSelected(" + i + ") scanner=" + si);
						
						PAREnumerations.log("w","Manufacturer Name", si.getManufacturerName()+"");
						PAREnumerations.log("w","Model Number", si.getModelNumber()+"");
						PAREnumerations.log("w","Name", si.getName()+"");
						PAREnumerations.log("w","Product Id", si.getProductId()+"");
						PAREnumerations.log("w","Product Name", si.getProductName()+"");
						PAREnumerations.log("w","Serial Number", si.getSerialNumber()+"");
						PAREnumerations.log("w","Vendor Id", si.getVendorId()+"");
						
						// Connects to an entry named "Symbol PL", ignoring case, unless it is the
						// same ScannerInfo object as the scanner already open. It then flags the
						// connection globally and announces it by broadcast.
						if (si != null && si != getScannerInfo() && si.getName().equalsIgnoreCase("Symbol PL")) {
							
								Global.isSymbolPLConnected = true;
								connectToScanner(si);
								Intent in=new Intent();
								in.setAction("PAR_SMARTBACK_SYMBOL_PL_FOUND");
								sendBroadcast(in);
							
						}
					}
				}
			});
		}
		catch (SecurityException e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);	
		}
		catch (ScanException e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);	
		}
	}
	
	/**
	 * Opens the new scanner before closing the old one, so a failed open returns early and keeps
	 * the current scanner. Each beep setting has its own try, so a failure to turn off the success
	 * beep does not stop the failure beep from being turned off.
	 */
	protected void connectToScanner(ScannerInfo si) {
		
		ScanManager.Scanner newScanner;
		try {
			newScanner = scanManager.openScanner(si);
			newScanner.setCallback(scannerCallback);
			PAREnumerations.log("d", activityPath, "Connected to scanner " + si);
			if (easyScanner != null) {
				easyScanner.close();
			}
			scanner = newScanner;
			easyScanner = new ScanManager.EasyScanner(newScanner);
			enableButtons(true);
		}
		catch (ScanException e) {
			PAREnumerations.log("e", activityPath, "Could not connect to scanner " + si);
			return;
		}
		try {
			easyScanner.setSuccessBeepEnabled(false);
		}
		catch (ScanException e) {
			// ignore
		}
		try {
			easyScanner.setFailureBeepEnabled(false);
		}
		catch (ScanException e) {
			// ignore
		}
	}
	/**
	 * ScanManager may call onScanStatus off the UI thread, so it hops onto the UI thread before
	 * touching views. Status 1 carries a barcode and its symbology; the barcode is normalised by
	 * handleDataBarCodeData and reported, which closes the screen. Statuses 2 and 3 reset the
	 * icons, play sound 3 and leave the screen open for another try.
	 */
	ScanManager.ScannerCallback scannerCallback = new ScanManager.ScannerCallback() {
		@Override
		public void onScannerReady(boolean ready) {
			enableButtons(ready);
		}
		@Override
		public void onScanStatus(final ScanStatus scanStatus) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (scanStatus.getStatus() == 1) 
					{
						barcodeScanImg.setImageResource(R.drawable.imager_scanner_invert);
						barcodeRfidImg.setClickable(true);
						barcode_scaning = false;
						String barcode = scanStatus.getBarcode();
						Symbology symbology = scanStatus.getSymbology();
						PAREnumerations.log("e", activityPath, "Barcode  :" +barcode);
						PAREnumerations.log("e", activityPath, "symbology:" +symbology.getDescription());
						String strData =PAREnumerations.handleDataBarCodeData(symbology.getDescription(),barcode);
						PAREnumerations.log("d", activityPath,  "HandleDataBarCodeData:" + strData);
						processBarCodeCaptureData(strData);
					}
					else if (scanStatus.getStatus() == 2) 
					{
						barcodeScanImg.setImageResource(R.drawable.imager_scanner_invert);
						barcodeRfidImg.setClickable(true);
						PARDuplications.playSound(3);
						barcode_scaning = false;
						PAREnumerations.log("e", "", "Scan failed");
					}
					else if (scanStatus.getStatus() == 3) 
					{
						barcodeScanImg.setImageResource(R.drawable.imager_scanner_invert);
						barcodeRfidImg.setClickable(true);
						barcode_scaning = false;
						PARDuplications.playSound(3);
						PAREnumerations.log("e", "", "Scan stopped");
					}
				}
			});
		}
	};
	/**
	 * Reports scanner readiness to the rest of the app by broadcast only; no view on this screen
	 * changes.
	 */
	void enableButtons(final boolean enable)
	{
		runOnUiThread(new Runnable() {
			public void run() 
			{
				if(enable)
				{
					
					Intent i=new Intent();
					i.setAction("PAR_SMARTBACK_SYMBOL_PL_ENABLE_BUTTON");
					sendBroadcast(i);
				}
				else
				{
					Intent i=new Intent();
					i.setAction("PAR_SMARTBACK_SYMBOL_PL_DISABLE_BUTTON");
					sendBroadcast(i);	
				}
			}
		});	
	}
	/**
	 * Rebuilds the index-to-scanner map from scratch each time, so keys always start at 0 and
	 * match the order of getAvailableScanners. The scannerNames list is filled here and not read
	 * anywhere else.
	 */
	void updateScannerChoice()
	{
		runOnUiThread(new Runnable() {
			public void run() 
			{
				try
				{
					PAREnumerations.log("d", activityPath, "updateScannerChoice()");
					List<ScannerInfo> scanners = getScanners();
					List<String> scannerNames = new ArrayList<String>();
					int pos = 0;
					posToScannerInfo.clear();
					
					for (ScannerInfo si : scanners)
					{
						PAREnumerations.log("d", activityPath, "getScannerNames() adding " + si);
						scannerNames.add(si.getName());
						posToScannerInfo.put(pos++, si);
					}
					PAREnumerations.log("d", activityPath, "posToScannerInfo size ="+posToScannerInfo.size());
				}
				catch (Exception e) 
				{
					PAREnumerations.log("e", activityPath, "Exception in updateScannerChoice:" +e);
				}
			}
		});
	}
	/**
	 * Returns a new list holding the entries of getAvailableScanners, in the same order.
	 */
	private List<ScannerInfo> getScanners() {
		PAREnumerations.log("d", activityPath, "getScanners()");
		List<ScannerInfo> scannerInfoList = scanManager.getAvailableScanners();
		List<ScannerInfo> list = new ArrayList<ScannerInfo>();
		for (ScannerInfo si : scannerInfoList) {
			PAREnumerations.log("d", activityPath, "getScanners() adding " + si);
			list.add(si);
		}
		return list;
	}
	/**
	 * The camera path: each tap on the barcode icon launches a scan activity, and its result comes
	 * back in onActivityResult.
	 */
	private void setupCaptureActivity()
	{
		barcodeScanImg.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Global.defaultSensingModeForScanCheckPoint=5;
				startCaptureActivityScaning();
			}
		});
	}
	/**
	 * Launches the scan activity under request code 101, which onActivityResult matches. The
	 * labels are read from the current language, and the flags tell the scanner this call comes
	 * from the checkpoint screen. Any exception, such as no app answering the action, is swallowed
	 * and the screen stays open.
	 */
	private void startCaptureActivityScaning()
	{
		try
		{
			Global.defaultSensingModeForScanCheckPoint=5;
			String msg_camera_status=""+Global.currentLanguageOBJ.getString("msg_camera_status");
			String LB_Scan_Barcode=""+Global.currentLanguageOBJ.getString("LB_SCAN_A_CHECKPOINT_ID");
			Intent i=new Intent("com.google.zxing.client.android.SCAN");
			i.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
			i.putExtra("msg_camera_status", ""+msg_camera_status);
			i.putExtra("LB_Scan_Barcode", ""+LB_Scan_Barcode);
			i.putExtra("isNPA", "0");
			i.putExtra("allowOffTheFloor", "0");
			i.putExtra("isadmin", ""+Global.isPDAadmin);
			i.putExtra("isComeFromScanCheckpoint", "Yes");
			startActivityForResult(i,101);
		}
		catch(Exception e)
		{

		}
	}
	/**
	 * Only request code 101 is handled; resultCode and data go on unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		PAREnumerations.log("e", "onActivityResult::", "onActivityResult..... ScanCheckPointActivity");
		if (requestCode == 101) 
		{
			utilizeCaptureActivityData(resultCode, data);
		}
	}
	/**
	 * The "finish" extra chooses the outcome. "finish_type_it" and "Device_back_button_type_it"
	 * close without reporting. "Stop_Button_Action" keeps the screen open. "Start_type_it" reports
	 * type-it entry (TAG_TYPE 5, no data) like the menu item. Any other value processes
	 * SCAN_RESULT when the result is OK. A null intent or a missing "finish" extra throws, and the
	 * catch only logs it.
	 */
	private void utilizeCaptureActivityData(int resultCode, Intent data) 
	{
		try
		{

			if(data.getStringExtra("finish").equals("finish_type_it"))
			{
				PAREnumerations.log("e", "Position::", "checkListItemScreen  (Back Button)");
				isAlreadyLauched=false;
				finish();
			}
			else if(data.getStringExtra("finish").equals("Stop_Button_Action"))
			{
				PAREnumerations.log("e", "Position::", "PLU screen  (Stop Button Selected...)");
			}
			else if(data.getStringExtra("finish").equals("Start_type_it"))
			{
				PAREnumerations.log("e", "Position::", "PLU screen  (type-it Button Selected...)");
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				Intent returnIntent = new Intent();
				returnIntent.putExtra("TAG_TYPE",5);
				returnIntent.putExtra("REQUEST_CODE", 102);
				returnIntent.putExtra("RESULT_CODE", Activity.RESULT_OK);
				returnIntent.setAction("PAR_BARCODE_AS_CHECK_POINT_ACTION");
				if(isAlreadyLauched)
					sendBroadcast(returnIntent);
				isAlreadyLauched=false;				
				finish();
			}
			else if(data.getStringExtra("finish").equals("Device_back_button_type_it"))
			{
				PAREnumerations.log("e", "Position::", "PLU screen  (type-it Button Selected...)");
				isAlreadyLauched=false;				
				finish();
			}
			else
			{
				PAREnumerations.log("e", "Position::", "PLU screen || checkListItemScreen (auto scan via camera )");
				if(resultCode == Activity.RESULT_OK)
				{
					String Scannedcode = data.getStringExtra("SCAN_RESULT");
					String SCAN_RESULT_FORMAT=data.getStringExtra("SCAN_RESULT_FORMAT");
					PAREnumerations.log("d", "Provided BarCode", "--->"+Scannedcode);
					PAREnumerations.log("d", "Provided BarCode Formate", "--->"+SCAN_RESULT_FORMAT);
					String captureSctivityData=PAREnumerations.handleDataBarCodeData(SCAN_RESULT_FORMAT,Scannedcode);
					processBarCodeCaptureData(captureSctivityData);
				}
			}
		}
		catch(Exception e)
		{
			PAREnumerations.log("v", "Exception::", ""+e);
		}
	}
	/**
	 * Keeps the menu so setSmartBackMenu can change item visibility later, and keeps retrying
	 * while it is still null.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		this.menu=menu;
		getMenuInflater().inflate(R.menu.activity_scan_checkpoint_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The type-it item sends the same TAG_TYPE 5 broadcast as the "Start_type_it" scan result,
	 * once per instance, and then closes the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();


		if (id == android.R.id.home) {
			onBackPressed();
		} else if (id == R.id.imager_type_it) {

			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			Intent returnIntent = new Intent();
			returnIntent.putExtra("TAG_TYPE", 5);
			returnIntent.putExtra("REQUEST_CODE", 102);
			returnIntent.putExtra("RESULT_CODE", Activity.RESULT_OK);
			returnIntent.setAction("PAR_BARCODE_AS_CHECK_POINT_ACTION");
			if (isAlreadyLauched)
				sendBroadcast(returnIntent);
			isAlreadyLauched = false;
			finish();
		} else if (id == R.id.menu_SmartBack) {
            Intent i = new Intent(this, StandAloneSmartBackActivity.class);
            startActivity(i);
		}

		return super.onOptionsItemSelected(item);
	}
	/**
	 * Clears RFIDTagActivity.isDoNothingHere before the default back handling.
	 */
	@Override
	public void onBackPressed()
	{
		RFIDTagActivity.isDoNothingHere=false;
		super.onBackPressed();
	}
	/**
	 * setUIElements runs before super.onResume, so inputs are rebuilt each time the screen
	 * returns. A pending Global.gotoLogin jumps to login and closes the screen instead. The imager
	 * receiver is registered here only when BARCODE_VISIBLE is 1, which matches the check onPause
	 * uses to unregister it.
	 */
	@Override
	protected void onResume() 
	{
	
		setUIElements();
		super.onResume();
		if(Global.gotoLogin)
		{
			Intent intent = new Intent(getApplicationContext(),LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			isAlreadyLauched=false;
			finish();
		}
		else
		{

			Global.globleActivityContext=ScanCheckpointIDActivity.this;
			PAREnumerations.log("e", "scan Check Point Activity", "onResume");
			setSmartBackMenu();
			if(barCodeVisibility == 1)
				registerMC40BroadcastReceiver();//Scan via Imager (datawedge)
			else
				ProductLookUpAtCheckImagerScannerActivity.disableScannerInputPlugin();
		}
	}
	/**
	 * Runs when this class is the top activity of the task or the screen has not yet reported a
	 * result. After a 100 ms background wait it posts to the UI thread. If the menu is not
	 * inflated yet it calls itself again, so it retries every 100 ms until onCreateOptionsMenu
	 * stores the menu or both conditions turn false. The SmartBack item follows Global.isSmartBack
	 * and type-it follows barcode visibility.
	 */
	private void setSmartBackMenu() {
		PAREnumerations.log("e", "scan Check Point Activity", "setSmartBackMenu");
		String activityName =activityPath;


		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);


		ComponentName componentInfo = runningTaskInfo.get(0).topActivity;


		if (activityName.equalsIgnoreCase(componentInfo.getClassName()) || isAlreadyLauched) {
			PAREnumerations.log("e", "scan Check Point Activity", activityPath);
			final Handler handler = new Handler();
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(100);

					} catch (InterruptedException e) {
						PAREnumerations.log("d", "InterruptedException", e + "");
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							PAREnumerations.log("e", "scan Check Point Activity", "setSmartBackMenu running.....");

							if (menu != null) {


								MenuItem item = menu.findItem(R.id.menu_SmartBack);
								if (Global.isSmartBack) {
									item.setVisible(true);
								} else {
									item.setVisible(false);
								}

								item = menu.findItem(R.id.imager_type_it);
								if (barCodeVisibility == 1) {
									item.setVisible(true);
								} else {
									item.setVisible(false);
								}
							} else {
								// menu not inflated yet, try again
								setSmartBackMenu();
							}
						}
					});
				}
			}).start();
		}
	}
	/**
	 * Receives decoded imager data from the broadcast set up by setupMC40Imager; a null intent is
	 * only logged.
	 */
	private final BroadcastReceiver broadCastMC40Receiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			PAREnumerations.log("I", "", "Inside unregisterBroadcastReceiver::Disabled broadcast receiver");
			if(intent != null){
				handleBarCodeDecodeData(intent);
			}else{
				PAREnumerations.log("I", "", "No data found");
			}
		}
	};
	/**
	 * The filter uses the action and category taken from
	 * ProductLookUpAtCheckImagerScannerActivity, so only broadcasts carrying both reach the
	 * receiver.
	 */
	private void registerMC40BroadcastReceiver()
	{
		IntentFilter intentFilter = new IntentFilter(ProductLookUpAtCheckImagerScannerActivity.ourIntentAction);
		intentFilter.addCategory(ProductLookUpAtCheckImagerScannerActivity.ourIntentCategory);
		registerReceiver(broadCastMC40Receiver, intentFilter);
		PAREnumerations.log("I", "", "Inside registerBroadcastReceiver::Enabled broadcast receiver");
	}
	/**
	 * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, so a
	 * second call is only logged.
	 */
	private void unregisterMC40BroadcastReceiver() 
	{
		try
		{
			unregisterReceiver(broadCastMC40Receiver);
		}
		catch (IllegalArgumentException e) 
		{
			PAREnumerations.log("I", activityPath, "IllegalArgumentException"+e);
		}
		PAREnumerations.log("I", "", "Inside unregisterBroadcastReceiver::Disabled broadcast receiver");
	}
	/**
	 * NFC intents arrive here through the single-top pending intent set up in startNFCscan;
	 * intents with other actions, or none, are ignored.
	 */
	@Override
	protected void onNewIntent(Intent intent) 
	{		
		if(intent.getAction()!=null)
		{
			String action = intent.getAction();
			if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
			|| NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
			|| NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) 
			{
				handleRFIDDecodeData(intent);
			}
		}
	}
	/**
	 * Only tags without NDEF messages are read further. For those, the tag id is turned to hex and
	 * the tech names are stripped of their package prefix (android.nfc.tech.NfcV becomes NfcV) and
	 * joined with ", ". Both go with the tag to getTempFromCard. The NDEF branch copies the
	 * messages and does nothing else with them. Any failure stops the NFC scan.
	 */
	private void handleRFIDDecodeData(Intent intent)
	{
		try
		{
			Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			NdefMessage[] msgs;
			if (rawMsgs != null) 
			{
				msgs = new NdefMessage[rawMsgs.length];
				for (int i = 0; i < rawMsgs.length; i++) 
				{
					msgs[i] = (NdefMessage) rawMsgs[i];
				}
			}
			else 
			{
				StringBuilder sb = new StringBuilder();

				Parcelable tagN = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				Tag tag = (Tag) tagN;
				byte[] ID = tag.getId();
				String TagUID=StandAloneSmartBackActivity.getHex(ID);
				sb.append("TAG => " + TagUID);
				sb.append("\n");
				sb.append("TAG TYPE => ");
				String TagName="";
				for (String tech : tag.getTechList()) 
				{
					sb.append(tech.substring("android.nfc.tech.".length()));
					sb.append(", ");
					TagName+=tech.substring("android.nfc.tech.".length());
					TagName+=", ";
				}
				sb.deleteCharAt(sb.lastIndexOf(","));
				StandAloneSmartBackActivity.getTempFromCard(TagUID,tag,TagName);
			}
		}
		catch(Exception e)
		{
			stopNFCscan();
		}
	}
	/**
	 * Called from StatusBarReceiver for the card-temperature broadcast. Because the receiver
	 * builds its strings with ""+extra, a missing value arrives as the text "null" rather than
	 * empty. The RFID icon is reset before reporting, since processRFIDCaptureData closes the
	 * screen only for accepted UIDs.
	 */
	private void processCompiledNFCdata(String Temprature,String TagUID,String TagName)
	{
		PAREnumerations.log("e", "NFC_TAG", ""+TagUID);
		PAREnumerations.log("e", "NFC_Detail", ""+TagName);
		if(!Temprature.isEmpty())
			PAREnumerations.log("e", "NFC_Temprature", ""+Temprature);
		else
		{
			Temprature="";
			PAREnumerations.log("e", "NFC_Temprature", "None");
		}
		barcodeRfidImg.setImageResource(R.drawable.rfid_checkpoint_scan);
		barcodeScanImg.setClickable(true);
		nfcScanning=false;
		processRFIDCaptureData(TagUID, Temprature,"NFC","");
	}

	/**
	 * Reads the imager's source, data and label type extras; a missing source counts as "scanner".
	 * The summary in out is only logged. handleDataBarCodeData receives the label type with its
	 * prefix removed, or "Unknown" if none was sent, or "" when no data came from the scanner
	 * source. A null result reports nothing and leaves the screen open.
	 */
	private void handleBarCodeDecodeData(Intent intent)
	{

		PAREnumerations.log("e", "Imager Hacked data","Action");
		String out = "";
		String source = intent.getStringExtra(SOURCE_TAG);
		if (source == null){source = "scanner";}
		String data = intent.getStringExtra(DATA_STRING_TAG);
		String sLabelType="";
		Integer dataLen = 0;
		if (data != null){
			dataLen = data.length();
		}
		if (source.equalsIgnoreCase("scanner") && data!= null && data.length()>0){
			sLabelType = intent.getStringExtra(LABEL_TYPE_TAG);
			if (sLabelType != null && sLabelType.length()>0){
				sLabelType=sLabelType.substring(11); // Remove "LABEL-TYPE-" from label name
			}else{
				sLabelType = "Unknown";			
			}
			out = " Source: Scanner" +", \n"+ " Symbology: " + sLabelType + ",\n" + " Length: " + dataLen.toString()+ ",\n"+" Data: ...";
		}
		if (source.equalsIgnoreCase("msr")){
			out = " Source: MSR" + ",\n"+" Length: " + dataLen.toString()+ ", Data: ...";
		}
		PAREnumerations.log("e", "Imager Hacked data",out+" "+data);
		String mc40ImagerData=PAREnumerations.handleDataBarCodeData( sLabelType,data);
		if(mc40ImagerData!=null)
			processBarCodeCaptureData(mc40ImagerData);
	}

	///////////////////////////status bar 
	public void initStatusBar()
	{
		// Sets the server and TMD status icons from global state. When a TMD is connected but no
		// battery level is known, the battery state is requested by broadcast and the answer
		// arrives as PAR_ACTION_PARTMD_STATUS. The receiver registered here stays active until
		// onDestroy, so the status icons also update while the screen is paused.
		customToastLayoutId=(LinearLayout)findViewById(R.id.custom_toast_layout_id);
		imgToastIcon=(ImageView)findViewById(R.id.imgToastIcon);
		txtToastLable=(TextView)findViewById(R.id.txtToastLable);

		animFadein= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_animation);
		animFadein.setAnimationListener(this);

		imgTMDStatus=(ImageView)findViewById(R.id.imgTMDStatus);
		imgServerStatus=(ImageView)findViewById(R.id.imgServerStatus);
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		if(Global.isTMDConnected && Global.tmdBatteryState != R.drawable.tmd_disconnected)imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		else if(Global.isTMDConnected)
		{
			Intent intentTMDStatus=new Intent();
			intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
			sendBroadcast(intentTMDStatus);
		}

		IntentFilter statusReceiverFilter=new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		statusReceiverFilter.addAction("PAR_ACTION_RESPONSE_RECEIVED_BY_TMD_FOR_SCAN_CHECKPOINT");
		statusReceiverFilter.addAction("PAR_SMARTBACK_GET_TEMP_FROM_CARD_TASK");
		statusBarReceiver=new StatusBarReceiver();
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}	
	/**
	 * Handles every status broadcast for this screen. The card temperature, probe dialog,
	 * checklist alert and toast paths act only when this class is the top activity of the task.
	 * The TMD response is taken only while a TMD scan is running. Numeric extras go through
	 * Integer.parseInt(""+extra), so a missing one throws NumberFormatException.
	 */
	public  class StatusBarReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action =intent.getAction();
			if ("PAR_SMARTBACK_GET_TEMP_FROM_CARD_TASK".equals(action))
			{
				String activityName =activityPath;
				ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);
				List RunningTaskInfo = am.getRunningTasks(1);
				android.app.ActivityManager.RunningTaskInfo   runningTaskInfo = (android.app.ActivityManager.RunningTaskInfo) RunningTaskInfo.get(0);
				ComponentName componentInfo = runningTaskInfo.topActivity;
				if (activityName.equalsIgnoreCase(componentInfo.getClassName()))
				{
					String Temprature=""+intent.getSerializableExtra("Temprature");
					String TagUID=""+intent.getSerializableExtra("Tag_UID");
					String TagName=""+intent.getSerializableExtra("Tag_Name");
					processCompiledNFCdata(Temprature,TagUID,TagName);
				}
			}
			else if(action.equals("PAR_ACTION_RESPONSE_RECEIVED_BY_TMD_FOR_SCAN_CHECKPOINT")&&tmdScanning)
			{
				String response=""+intent.getSerializableExtra("tmd_response_string");
				String currentTempResponse=""+intent.getSerializableExtra("tmd_current_temperature_response_string");
				String currentTempUnit=""+intent.getSerializableExtra("tmd_current_temperature_unit_string");
				// The TMD sends its whole response as the first argument, which
				// processRFIDCaptureData treats as the UID and checks for the FFFFFFFFFFFFFFFF
				// marker.
				processRFIDCaptureData(response,currentTempResponse,"TMD",currentTempUnit);

			}
			else if("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action))
			{
				String activityName =activityPath;
				ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);
				List RunningTaskInfo = am.getRunningTasks(1);
				android.app.ActivityManager.RunningTaskInfo   runningTaskInfo = (android.app.ActivityManager.RunningTaskInfo) RunningTaskInfo.get(0);
				ComponentName componentInfo = runningTaskInfo.topActivity;
				if (activityName.equalsIgnoreCase(componentInfo.getClassName()))
				{
					SmartBackShowProbeDialog.showDialogNotification();
				}
			}
			else if("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action))
			{
				int notificationID=Integer.parseInt(""+intent.getSerializableExtra("ID"));
				int checkListInsatnceID=Integer.parseInt(""+intent.getSerializableExtra("checkListInsatnceID"));
				showCheckListAlert(notificationID,checkListInsatnceID);
			}
			else if("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action)||"PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action))
			{
				int iConID=Integer.parseInt(""+intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage=""+intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID, networkConnectivityMessage);
			}
			else if("PAR_ACTION_PARTMD_STATUS".equals(action))
			{
				int tmdState=Integer.parseInt(""+intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage=""+intent.getSerializableExtra("status_message");
				int tmdStateMessageFlag=Integer.parseInt(""+intent.getSerializableExtra("status_message_show_flag"));	
				imgTMDStatus.setBackgroundResource(tmdState);
				if(tmdStateMessageFlag==1)
				{
					showToast(tmdState, tmdStateMessage);  
				}
			}
		}
	}

	/**
	 * Shows the alert only while this class is the top activity of the task. Each dialog is kept
	 * in dlgList so onDestroy can dismiss them all.
	 */
	public  void showCheckListAlert(int notificationID,int checkListInsatnceID)
	{
		String activityName =activityPath;
		ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		List RunningTaskInfo = am.getRunningTasks(1);
		android.app.ActivityManager.RunningTaskInfo   runningTaskInfo = (android.app.ActivityManager.RunningTaskInfo) RunningTaskInfo.get(0);
		ComponentName componentInfo = runningTaskInfo.topActivity;
		if (activityName.equalsIgnoreCase(componentInfo.getClassName()))
		{
			DialogAlertNotification dlg=new DialogAlertNotification(ScanCheckpointIDActivity.this, ScanCheckpointIDActivity.this, notificationID, checkListInsatnceID);
			dlgList.add(dlg);
			dlg.DisplayDlg();	
		}	
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}
	/**
	 * The fade animation ends by hiding the toast layout, so each showToast displays it once for
	 * the length of the animation.
	 */
	@Override
	public void onAnimationEnd(Animation animation){customToastLayoutId.setVisibility(View.GONE);}
	@Override
	public void onAnimationRepeat(Animation animation) {}

	/**
	 * Stops the hardware imager from sending input while the screen is paused; onResume sets it up
	 * again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.hold,R.anim.push_out_to_bottom);
		if(barCodeVisibility == 1&& broadCastMC40Receiver!=null)//Scan via Imager (datawedge)
			unregisterMC40BroadcastReceiver();
		if(Global.isDatawedgeInstalled)
			ProductLookUpAtCheckImagerScannerActivity.disableScannerInputPlugin();
	}
	/**
	 * Saves the current sensing mode for the next instance and stops any active scan, each of
	 * which plays its stop sound. It then ends the timer thread by nulling the handler, with the
	 * interrupt cutting its sleep short, and closes the scanner. All of this is inside one try, so
	 * one failure skips the remaining steps.
	 */
	@Override
	protected void onDestroy()
	{
		PARDuplications.dissmissAllDialogs(dlgList);
		SharedPreferences devicePrefs=getSharedPreferences("PAR_Device_UUID_FILE", 0);
		SharedPreferences.Editor devicePrefsEditor =devicePrefs.edit();
		devicePrefsEditor.putInt("DefaultSensingModeForScanCheckPoint",Global.defaultSensingModeForScanCheckPoint);
		devicePrefsEditor.apply();
		try
		{
			if(statusBarReceiver!=null)
				unregisterReceiver(statusBarReceiver);
		}
		catch (IllegalArgumentException e) 
		{
			PAREnumerations.log("I", activityPath, "IllegalArgumentException"+e);
		}
		try
		{
			if(nfcScanning)
				stopNFCscan();
			if(tmdScanning)
				stopTMDscan();
			if(barcode_scaning&&Global.isSmartBack&&easyScanner!=null)
				easyScanner.stopScan();

			if(graphTimingThread != null){
				graphTimingThread.interrupt();
				graphTimingThread = null;
			}
			graphTimingHandler = null;

			if (easyScanner != null) 
			{
				easyScanner.close();
				easyScanner = null;
			}
		}
		catch(Exception e){}
		super.onDestroy();
	}
	//////////////////////////////////////////////////foot//////////////
	public void onFooterItemClick(View v) 
	{
		// Shows the full user, handheld or location name from the footer as a toast, for values
		// that may not fit the footer.
		switch (v.getId()) 
		{
		case R.id.layoutUserName: 										
			showToast(R.drawable.icon_user,Global.userName);
			break;
		case R.id.layoutHandheldName:
			showToast(R.drawable.icon_handheld,Global.handHeald);
			break;
		case R.id.layoutLocationName:
			showToast (R.drawable.icon_location,""+Global.locationname);
			break;
		default:
			PAREnumerations.log("d", "", "The clause shouldn't take appropriate action"); 
		}
	}
	/**
	 * Does nothing unless this class is the top activity of the task, so toasts never appear over
	 * another screen. The fade animation hides the layout again when it ends.
	 */
	public void showToast(int imgID,String toastMSG)
	{
		String activityName =activityPath;
		ActivityManager am	= (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		List RunningTaskInfo = am.getRunningTasks(1);
		android.app.ActivityManager.RunningTaskInfo   runningTaskInfo = (android.app.ActivityManager.RunningTaskInfo) RunningTaskInfo.get(0);
		ComponentName componentInfo = runningTaskInfo.topActivity;
		if (activityName.equalsIgnoreCase(componentInfo.getClassName()))
		{
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}


	}
	/**
	 * Stores the barcode in measurement history as type 5 and broadcasts it as TAG_TYPE 2 with
	 * TAG_DATA. The broadcast goes out only on this instance's first result, and the screen then
	 * closes.
	 */
	private void processBarCodeCaptureData(String finalData)
	{
		PAREnumerations.log("I", "Process Capture Data", "Final Capture Data:: "+finalData);
		MeasurementHistoryTable.insertInMeasurementHistory(5,""+finalData,"",0);
		Intent returnIntent = new Intent();
		returnIntent.putExtra("TAG_DATA", finalData);
		returnIntent.putExtra("TAG_TYPE",2);
		returnIntent.putExtra("REQUEST_CODE", 102);
		returnIntent.putExtra("RESULT_CODE", Activity.RESULT_OK);
		returnIntent.setAction("PAR_BARCODE_AS_CHECK_POINT_ACTION");
		if(isAlreadyLauched)
			sendBroadcast(returnIntent);
		isAlreadyLauched=false;
		finish();
	}
	/**
	 * NFC puts the UID in TAG_UID, plus TAG_TEMP when a temperature is present, which is also
	 * stored in history. TMD puts the response, temperature and unit in TAG_TEMP_RESPONCE,
	 * TAG_TEMP and TAG_TEMP_UNIT. A UID containing FFFFFFFFFFFFFFFF sends nothing and the screen
	 * stays open, so NFC temperatures are stored in history before this check is made.
	 */
	private void processRFIDCaptureData(String tagUID,String temprature,String method,String currentTempUnit)
	{
		Intent returnIntent = new Intent();
		if (method.equalsIgnoreCase("NFC")) {
			if (!temprature.isEmpty()) {
				storeTemprature(temprature);
				returnIntent.putExtra("TAG_TEMP", temprature);
				PAREnumerations.log("I", "Process RFID Capture Data", "temprature :: " + temprature);
			}
			returnIntent.putExtra("TAG_UID", tagUID);
		}
		else
		{
			PAREnumerations.log("I", "Process TMD Capture Data", "temprature :: "+temprature);
			PAREnumerations.log("I", "Process TMD Capture Data", "tagUID :: "+tagUID);
			PAREnumerations.log("I", "Process TMD Capture Data", "currentTempUnit :: "+currentTempUnit);
			returnIntent.putExtra("TAG_TEMP_RESPONCE", tagUID);
			returnIntent.putExtra("TAG_TEMP", temprature);
			returnIntent.putExtra("TAG_TEMP_UNIT", currentTempUnit);
		}
		if(!tagUID.contains("FFFFFFFFFFFFFFFF"))
		{
			returnIntent.putExtra("TAG_METHOD", method);
			returnIntent.putExtra("TAG_TYPE",1);
			returnIntent.putExtra("REQUEST_CODE", 102);
			returnIntent.putExtra("RESULT_CODE", Activity.RESULT_OK);
			returnIntent.setAction("PAR_BARCODE_AS_CHECK_POINT_ACTION");
			if(isAlreadyLauched)
				sendBroadcast(returnIntent);
			isAlreadyLauched=false;
			finish();	
		}
	}
	/**
	 * Sends tempUnit "0" when Global.isFahrenheit is set and "1" otherwise.
	 */
	public void setTheTMDModeToRFID()
	{
		Intent intentSetTMDMOde=new Intent();
		intentSetTMDMOde.setAction("PAR_ACTION_SET_PARTMD_RFID_MODE");
		if(Global.isFahrenheit)
			intentSetTMDMOde.putExtra("tempUnit","0");
		else
			intentSetTMDMOde.putExtra("tempUnit","1");
		sendBroadcast(intentSetTMDMOde);
	}

	/**
	 * History stores the temperature in the unit shown to the user: the reading is converted with
	 * celsiusToFahrenheit when Global.isFahrenheit is set, and stored unchanged otherwise.
	 */
	private void storeTemprature(final String temprature) {


				if(Global.isFahrenheit)
				{
					MeasurementHistoryTable.insertInMeasurementHistory(4,"",PAREnumerations.celsiusToFahrenheit(temprature),0);
				}
				else
				{
					MeasurementHistoryTable.insertInMeasurementHistory(4,"",temprature,0);
				}


	}


	/**
	 * The camera key and R1 are consumed on both press and release so no other handler sees them.
	 * The scan runs on release only, once per press. Mode 5 goes to the barcode path, and any
	 * other mode goes to RFID.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean eventConsumed;
		int action=event.getAction();
		int keyCode=event.getKeyCode();
		PAREnumerations.log("e", "keyCode", "keyCode:: "+keyCode);
		switch(keyCode) 
		{
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_BUTTON_R1:
			if(action==KeyEvent.ACTION_UP)
			{
				if(Global.defaultSensingModeForScanCheckPoint==5)
					startScanningForBarCode();
				else
					startScaningForRFID();
			}
			eventConsumed = true;	
			break;
		default:
			eventConsumed = super.dispatchKeyEvent(event);
			break;
		}
		return eventConsumed;
	}
	/**
	 * Toggles the same way the RFID icon does. isNFCScaningSetup is also false when RFID was never
	 * set up, so such key presses take the TMD path.
	 */
	private void startScaningForRFID() 
	{
		if(isNFCScaningSetup)
		{
			if(!nfcScanning)
				startNFCscan();
			else
				stopNFCscan();
		}
		else
		{
			if(!tmdScanning)
				startTMDscan();
			else
				stopTMDscan();
		}
	}
	/**
	 * Mirrors setBarcodeMode without the broadcast imager path: nothing happens when
	 * Global.isDatawedgeInstalled is set.
	 */
	private void startScanningForBarCode() 
	{
		if(!Global.isDatawedgeInstalled)
		{
			if(Global.isSmartBack)
			{
				if(Global.isSymbolPLConnected)
					startSmartBackImagerScaning();//new scan library
				else
					startCaptureActivityScaning();//ZXing
			}
			else
				startCaptureActivityScaning();//ZXing
		}
	}
}
