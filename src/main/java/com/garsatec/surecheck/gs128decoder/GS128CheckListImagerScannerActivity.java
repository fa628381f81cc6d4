/*
 * Lets the user trigger a hardware barcode scan from an on-screen image and checks the decoded
 * code against the current checklist instance. Touching the image broadcasts start and stop
 * commands to the device scanner service. Decoded data comes back as a broadcast with
 * ourIntentAction, which broadCastMC40Receiver passes to handleDecodeData and codeAction. There it
 * is parsed as GS1 data and matched; a match closes this screen and the observation screen, and a
 * miss shows an error with the raw code. onResume registers the scan receiver and enables the
 * scanner plugin, and onPause undoes both. A second receiver, StatusBarReceiver, keeps the server
 * and TMD icons, toasts and alert dialogs current, and onDestroy releases it. Shared state lives
 * in Global statics, including the context that the static plugin helpers broadcast through.
 */
package com.garsatec.surecheck.gs128decoder;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatec.surecheck.DialogAlertNotification;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.LoginActivity;
import com.garsatec.surecheck.ParAutoLogout;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.MeasurementHistoryTable;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GS128CheckListImagerScannerActivity extends FragmentActivity implements Animation.AnimationListener{
	public static final String EXTRADATA = "com.motorolasolutions.emdk.datawedge.api.EXTRA_PARAMETER";
	
	public final static String SCANNER_INPUT_PLUGIN = "com.motorolasolutions.emdk.datawedge.api.ACTION_SCANNERINPUTPLUGIN";

	/**
	 * Extra key holding the command string, START_SCANNING or STOP_SCANNING, in the
	 * soft-scan-trigger broadcasts sent from the touch listener.
	 */
	private static final String EXTRA_PARAM = "com.motorolasolutions.emdk.datawedge.api.EXTRA_PARAMETER";
	private static final String DWAPI_START_SCANNING 	= "START_SCANNING";
	private static final String DWAPI_STOP_SCANNING		= "STOP_SCANNING";
	private static final String ACTION_SOFTSCANTRIGGER	= "com.motorolasolutions.emdk.datawedge.api.ACTION_SOFTSCANTRIGGER";


	/**
	 * Extra keys read from each decode broadcast in handleDecodeData: where the data came from,
	 * the decoded text, and the symbology label.
	 */
	private final static String SOURCE_TAG			= "com.motorolasolutions.emdk.datawedge.source";
	private final static String DATA_STRING_TAG		= "com.motorolasolutions.emdk.datawedge.data_string";
	private final static String LABEL_TYPE_TAG		= "com.motorolasolutions.emdk.datawedge.label_type";
	
	/**
	 * Only broadcasts with this action reach handleDecodeData, and it checks the action again
	 * before reading any extras.
	 */
	public static String ourIntentAction = "com.garsatec.surecheck.Barcode.Receiver";
	public static String ourIntentCategory = "android.intent.category.DEFAULT";
	
	/**
	 * Loaded in initStatusBar; this activity listens to it, so onAnimationEnd hides the toast
	 * layout once the animation finishes.
	 */
	private Animation animFadein;
	private TextView txterror;
	private TextView txtHeader;
	private TextView txtUserName,txtHandheldDevice,txtLocation;
	private ActionBar actionBar;
	Intent passedValueByIntent;
	private ImageView imagerScannerImg;
	private TextView txtScanCode; 
	EditText scanCodevalue;
	private Menu menu;
	/**
	 * Compared with the class name of the front task's top activity to decide whether this screen
	 * is in front before it hides menu items or shows dialogs and toasts.
	 */
	private final String activityPath = "com.garsatec.surecheck.gs128decoder.GS128CheckListImagerScannerActivity";
	/**
	 * Holds every alert dialog opened by showCheckListAlert so that onDestroy can dismiss them all
	 * at once.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();

	
	/**
	 * Any touch or key press restarts the auto-logout countdown by stopping the timer and starting
	 * it again.
	 */
	@Override
	public void onUserInteraction() {
		PAREnumerations.log("e","onUserInteraction", "User Interacted... " );
		super.onUserInteraction();

		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imager_scanner);

		// The static enable and disable plugin helpers broadcast through
		// Global.globleActivityContext, so it has to point at a live activity before they run.
		Global.imagerActivity=this;
		Global.globleActivityContext=this;

		imagerScannerImg	= (ImageView) findViewById(R.id.imager_scanner_img);

		// Works as press-and-hold: ACTION_DOWN starts a scan and ACTION_UP stops it, each after
		// 250 ms. Returning true for the down event keeps the rest of the gesture coming to this
		// listener.
		imagerScannerImg.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				boolean status=true;
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					Handler the_handler;
					the_handler = new Handler();
					// Shows the red image, hides the previous result and error, then asks the
					// scanner to start.
					the_handler.postDelayed(new Runnable() 
					{
						@Override
						public void run() {
							imagerScannerImg.setImageResource(R.drawable.imager_scanner_red);
							txtScanCode.setVisibility(View.GONE);
							txterror.setVisibility(View.GONE);
							Intent myIntent = new Intent();
							myIntent.setAction(ACTION_SOFTSCANTRIGGER);
							myIntent.putExtra(EXTRA_PARAM, DWAPI_START_SCANNING);
							sendBroadcast(myIntent);
						}         
					}, 250);  
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					Handler the_handler;
					the_handler = new Handler();
					// Stop uses the same 250 ms delay, so on a quick tap the stop broadcast is
					// still sent after the start broadcast.
					the_handler.postDelayed(new Runnable() 
					{
						public void run() 
						{
							imagerScannerImg.setImageResource(R.drawable.imager_scanner_invert);
							Intent myIntent = new Intent();
							myIntent.setAction(ACTION_SOFTSCANTRIGGER);
							myIntent.putExtra(EXTRA_PARAM, DWAPI_STOP_SCANNING);
							sendBroadcast(myIntent);
						}         
					}, 250);
				}
				else
				{
					// Other actions, such as moves, are reported as not handled.
					status = false;
				}
				return status;
			}
		});		

		passedValueByIntent = getIntent();

		// Without a checklist name there is nothing to title or match against, so the screen
		// closes at once.
		if(passedValueByIntent.getSerializableExtra("checkListName") == null)
		{
			PAREnumerations.log("d", "ProductLookUpAtCheckImagerScannerActivity", "ProductLookUpAtCheckImagerScannerActivity got Null passedValueByIntent");
			finish();
		}
		else
		{
			setUIElements();

			initStatusBar();

			// Result and error stay hidden until the first scan that fails to match.
			txtScanCode.setVisibility(View.GONE);
			txterror.setVisibility(View.GONE);

		}
	}

	/**
	 * Any JSONException from a missing language key is logged and skips the rest of the try block.
	 * For example, if LB_SCAN_DATA_BARCODE is missing, the error text, scanCodevalue and the
	 * footer fields are left unset. Runs from onCreate and again on every onResume.
	 */
	private void setUIElements() 
	{
		try 
		{
			actionBar	= getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);

			// The empty-string prefix turns the serializable extra into text; onCreate has already
			// made sure it is not null.
			String	chkListName	= ""+passedValueByIntent.getSerializableExtra("checkListName");
			actionBar.setTitle(chkListName);

			actionBar.setIcon(R.drawable.barcode_id_actionbar_icon);

			txtHeader					= (TextView) findViewById(R.id.textHeader);
			txtUserName 				= (TextView) findViewById(R.id.txtUserName); 
			txtHandheldDevice 			= (TextView) findViewById(R.id.txtHandheldDevice); 
			txtLocation 				= (TextView) findViewById(R.id.txtLocation); 
			txterror 					= (TextView) findViewById(R.id.texterror); 
			txtScanCode 				= (TextView) findViewById(R.id.textScanCode); 

			txtHeader.setText(""+Global.currentLanguageOBJ.getString("LB_SCAN_DATA_BARCODE"));
			txterror.setText(""+Global.currentLanguageOBJ.getString("LB_NO_MATCHING_PRODUCT_FOUND_PLEASE_TRY_AGAIN"));

			scanCodevalue								= (EditText)findViewById(R.id.scanCodevalue);

			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);

		} 
		catch (JSONException e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Kept so onMenuItemEditer can hide items once the menu exists.
		this.menu = menu;
		getMenuInflater().inflate(R.menu.barcode_imager_menu, menu);
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Up/home closes this screen and the observation screen. imager_type_it closes only this
		// one, with a slide transition. Both cases still fall through to super.
		int id = item.getItemId();

		if (id == android.R.id.home) 
		{
			onBackPressAction();
		}
		else if(id == R.id.imager_type_it)
		{
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);  
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void onBackPressAction()
	{
		// Finishing the observation activity as well means back and up return past both screens.
		finish();
		if(Global.observationActivity != null)
		{
			Global.observationActivity.finish();			
		}
	}

	@Override
	public void onBackPressed()
	{			
		onBackPressAction();		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 27 is KeyEvent.KEYCODE_CAMERA; it is only logged, and normal key handling continues.
		if(keyCode==27){
			PAREnumerations.log("e", "", "CAMERA Button Selected");
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// When a login is required, LoginActivity is started with FLAG_ACTIVITY_CLEAR_TOP and this
		// screen closes. None of the scanner setup in the else branch runs.
		if(Global.gotoLogin)
		{
			Intent intent	=	new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
		else
		{
			Global.globleActivityContext=this;
			Global.imagerActivity = this;
			PAREnumerations.log("e","onResume", "onResume" );
			// initStatusBar is repeated on every resume, but it registers its receiver only once
			// because statusBarReceiver stays set.
			setUIElements();
			initStatusBar();
			onMenuItemEditer();
			// The scan receiver is registered here and unregistered in onPause, so decode
			// broadcasts are handled only while this screen is resumed.
			enableScannerInputPlugin();
			registerMC40BroadcastReceiver();
		
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		boolean status;
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		PAREnumerations.log("e", "keyCode","keyCode:: "+keyCode);

		// Key code 103 is consumed on both its down and up events, so one press sends two enable
		// requests. Every other key goes through normal dispatch.
		if (keyCode == 103) 
		{
			enableScannerInputPlugin();
			status = true;
		}
		else
			status = super.dispatchKeyEvent(event);
		return status;
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called from a thread
	 * that has one, such as the main thread. After 250 ms it broadcasts ENABLE_PLUGIN through
	 * whatever context Global holds at that moment.
	 */
	public static void enableScannerInputPlugin() 
	{
		PAREnumerations.log("e", "MC40", "MC40::  enableScannerInputPlugin");

		Handler the_handler;
		the_handler = new Handler();
		the_handler.postDelayed(new Runnable() 
		{
			@Override
			public void run() {
				Intent myIntent = new Intent();
				myIntent.setAction("com.motorolasolutions.emdk.datawedge.api.ACTION_SCANNERINPUTPLUGIN");
				myIntent.putExtra("com.motorolasolutions.emdk.datawedge.api.EXTRA_PARAMETER", "ENABLE_PLUGIN");
				Global.globleActivityContext.sendBroadcast(myIntent);
			}         
		}, 250);  
	}

	/**
	 * Mirrors the enable helper. The context is read only when the delayed task runs, so if
	 * another activity has stored itself in Global within those 250 ms, the broadcast goes out
	 * through that activity.
	 */
	public static void disableScannerInputPlugin() 
	{
		PAREnumerations.log("e", "MC40", "MC40::  disableScannerInputPlugin");

		Handler the_handler;
		the_handler = new Handler();
		the_handler.postDelayed(new Runnable() 
		{
			@Override
			public void run() {

				Intent myIntent = new Intent();
				myIntent.setAction("com.motorolasolutions.emdk.datawedge.api.ACTION_SCANNERINPUTPLUGIN");
				myIntent.putExtra("com.motorolasolutions.emdk.datawedge.api.EXTRA_PARAMETER", "DISABLE_PLUGIN");
				Global.globleActivityContext.sendBroadcast(myIntent);

			}
		}, 250);
	}

	/**
	 * Acts only when this screen is on top. A background thread waits 100 ms, then posts to the
	 * main-thread handler to hide imager_stop_it and menu_SmartBack. If the menu has not been
	 * created yet, it calls itself again, repeating the check and the wait until the menu exists
	 * or another activity is on top.
	 */
	private void onMenuItemEditer()
	{		
		boolean started = false;
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		// getRunningTasks(1) returns the front task, and topActivity is the activity visible in
		// it.
		ComponentName componentInfo = taskInfo.get(0).topActivity;

		if (activityPath.equalsIgnoreCase(componentInfo.getClassName()))
		{
			started = true;
		}
		if(started)
		{ 
			final Handler handler = new Handler();
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					try 
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e) 
					{
						PAREnumerations.log("d", "InterruptedException", ""+e);         
					}
					handler.post(new Runnable() 
					{
						@Override          
						public void run() 
						{
							if(menu != null)
							{
								menu.findItem(R.id.imager_stop_it).setVisible(false);
								menu.findItem(R.id.menu_SmartBack).setVisible(false);
							}
							else
							{
								onMenuItemEditer();
							}
						} 
					});
				}
			}).start();
		}
	}	
	
	/**
	 * Only calls super and never calls setIntent, so getIntent and the checklist name keep coming
	 * from the launch intent.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}
	
	/**
	 * Created and registered lazily in initStatusBar, and unregistered in onDestroy.
	 */
	private BroadcastReceiver statusBarReceiver;
	// ********************************MC40 Code*********************************
	private final BroadcastReceiver broadCastMC40Receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (intent != null) 
			{
				handleDecodeData(intent);
			}
			else
			{
				PAREnumerations.log("I", "", "No data found");
			}

		}      			
	};
	//Related to  barcode

	private void handleDecodeData(Intent intent)
	{
		// check the intent action is for us
		if ( intent.getAction()!= null && intent.getAction().contentEquals(ourIntentAction) ) 
		{
			// out is used only for the log line; the decoded text itself is shown as "..." here
			// and appended separately when logging.
			String out = "";

			// get the source of the data, defaulting to the scanner
			String source = intent.getStringExtra(SOURCE_TAG);
			// A missing source extra is treated as a scanner decode.
			if (source == null){
				source = "scanner";
			}

			// get the data from the intent
			String data = intent.getStringExtra(DATA_STRING_TAG);

			// set default length of data to zero
			Integer dataLen = 0;
			// get the length of the data string if not null
			if (data != null)
			{
				dataLen = data.length();
			}
			/*
             * if the data from the scanner then get symbology and look up
             * human readable label otherwise create empty string
             */
			if ( (source.equalsIgnoreCase("scanner")) && (data != null && data.length() > 0) )
			{
				// get symbology value
				String sLabelType = intent.getStringExtra(LABEL_TYPE_TAG);
				// With an empty or missing label type, the summary shows Unknown instead of a
				// substring.
				String sLabelTypePrint;

				// check to see if the string from the intent is not null
				if (sLabelType!=null && sLabelType.length() > 0)
				{
					// set the string to the label type index and strip off the "LABEL-TYPE-" part
					sLabelTypePrint = sLabelType.substring(11);
	
				}
				else 
				{
					sLabelTypePrint = "Unknown";

				}
				out =       " Source: Scanner, \n"
						+ " Symbology: "+sLabelTypePrint+",\n"
						+ " Length: "+ dataLen.toString()+",\n"
						+ " Data: "+ "..." ;
			}
			// if the data has come from the MSR
			if ( source.equalsIgnoreCase("msr") )
			{
				// show data length
				out = " Source: MSR,\n" + 
						" Length: "+ dataLen.toString()+", Data: "+ "..." ;
			}
			
			PAREnumerations.log("e", "Imager Hacked data", out+" "+data );
			// Only null data is skipped. An empty string still gets recorded and matched even
			// though the scanner summary above was not built for it.
			if(data != null)
			{
				// The raw scan is stored in measurement history before matching, so it is kept
				// whether or not it matches.
				MeasurementHistoryTable.insertInMeasurementHistory(5, ""+data,"",0);
				codeAction(data);
			}

		}


	}
	/**
	 * Parses the scan into GS1 entries and asks CheckItemInstancesTable whether any of them
	 * matches an item of the current checklist instance. On a miss it plays sound 3 and shows the
	 * invalid-barcode text with the raw code so the user can scan again. On a match it plays sound
	 * 1 and closes both screens.
	 */
	private void codeAction(String finalData) {
		ArrayList<GS1Info> gs1Infos = GS1Parser.getParsedData(finalData);
		// The instance is flagged as scanned before matching, so a non-matching scan also sets the
		// flag.
		CheckListInstanceSetTable.updateIsDataBarcodeScanned(1, Global.checkListInstanceID);
			
		boolean found=CheckItemInstancesTable.findMatchForAIInChecklist(gs1Infos,Global.checkListInstanceID);
		if(!found){
			try {
				txterror.setText(""+Global.currentLanguageOBJ.getString("LB_INVALID_BARCODE"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			PARDuplications.playSound(3);
			txterror.setVisibility(View.VISIBLE);
			txtScanCode.setText(""+finalData);
			txtScanCode.setVisibility(View.VISIBLE);
		}else{
			PARDuplications.playSound(1);
			Global.observationActivity.finish();
			finish();
		}

	}
	/**
	 * Barcode Scanning End
	 **/
	public void initStatusBar()
	{
		// Binds the status and toast views, then draws the server and TMD icons from their current
		// states. If the TMD is connected and a battery icon other than the disconnected one is
		// stored, that icon is shown. If it is connected but the stored battery state is the
		// disconnected icon, a broadcast asks for the battery state instead.
		customToastLayoutId	= (LinearLayout) findViewById(R.id.custom_toast_layout_id);	
		imgToastIcon		= (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable		= (TextView) findViewById(R.id.txtToastLable);
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_animation);
		animFadein.setAnimationListener(this);

		imgServerStatus		= (ImageView) findViewById(R.id.imgServerStatus);
		imgTMDStatus		= (ImageView) findViewById(R.id.imgTMDStatus);

		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		if (Global.isTMDConnected && Global.tmdBatteryState != R.drawable.tmd_disconnected) 
		{
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		} 
		else if (Global.isTMDConnected) 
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

		// initStatusBar runs from both onCreate and onResume; this guard keeps it at one
		// registration.
		if(statusBarReceiver == null)
		{
			statusBarReceiver	= new StatusBarReceiver();
			PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
		}
	}
	
	public void registerMC40BroadcastReceiver()
	{
		// Registered with both the action and the DEFAULT category.
		IntentFilter intentFilter = new IntentFilter(ourIntentAction);
		intentFilter.addCategory(ourIntentCategory);
		registerReceiver(broadCastMC40Receiver, intentFilter);			
		PAREnumerations.log("I", "", "Inside registerBroadcastReceiver::Enabled broadcast receiver");
	}
	/**
	 * unregisterReceiver throws IllegalArgumentException when the receiver is not registered; that
	 * case is logged and ignored.
	 */
	public void unregisterMC40BroadcastReceiver()
	{
		try
		{
			unregisterReceiver(broadCastMC40Receiver);			
			PAREnumerations.log("I", "", "Inside unregisterBroadcastReceiver::Disabled broadcast receiver");
		}
		catch (IllegalArgumentException e)
		{
			PAREnumerations.log("I", activityPath,"IllegalArgumentException" + e);
		}
	}

	private ImageView imgServerStatus;
	private ImageView imgTMDStatus;
	private TextView txtToastLable;
	private LinearLayout customToastLayoutId;
	private ImageView imgToastIcon;


	/**
	 * Dispatches on the action string. Numeric extras go through string concatenation and
	 * Integer.parseInt, so each one must be present and numeric or a NumberFormatException is
	 * thrown.
	 */
	public class StatusBarReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action))
			{
				// The probe dialog appears only when this screen is the visible activity.
				boolean started = false;
				ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
				ComponentName componentInfo = taskInfo.get(0).topActivity;

				if (activityPath.equalsIgnoreCase(componentInfo.getClassName()))
				{
					started = true;
				}
				if(started)
				{
					SmartBackShowProbeDialog.showDialogNotification();
				}
			}
			else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)) 
			{
				// Both IDs are passed on to showCheckListAlert, which opens a dialog only if this
				// screen is on top.
				int notificationID 			= Integer.parseInt(""+intent.getSerializableExtra("ID"));
				int checkListInsatnceID 	= Integer.parseInt(""+intent.getSerializableExtra("checkListInsatnceID"));

				showCheckListAlert(notificationID,checkListInsatnceID);

			}
			else if("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action) 
					|| "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action))
			{
				// The extras carry a drawable ID and a message; the server icon is updated and the
				// message shown as a toast.
				int iConID 					= Integer.parseInt(""+intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage 	= ""+intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE"); 

				imgServerStatus.setBackgroundResource(iConID);			
				showToast(iConID, networkConnectivityMessage);
			}
			else if("PAR_ACTION_PARTMD_STATUS".equals(action))
			{
				int tmdState 	= Integer.parseInt(""+intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = ""+intent.getSerializableExtra("status_message"); 
				// The TMD icon always updates, but the toast appears only when the show flag
				// equals 1.
				int tmdStateMessageFlag = Integer.parseInt(""+intent.getSerializableExtra("status_message_show_flag"));

				imgTMDStatus.setBackgroundResource(tmdState);				
				if(tmdStateMessageFlag == 1)
				{
					showToast(tmdState, tmdStateMessage);
				}				
			}
		}

	}

	public void showCheckListAlert(int notificationID,int checkListInsatnceID) 
	{

		boolean started = false;
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		ComponentName componentInfo = taskInfo.get(0).topActivity;

		if (activityPath.equalsIgnoreCase(componentInfo.getClassName())) 
		{
			started = true;
		}			
		if(started)
		{
			// Each dialog is recorded before it is displayed, so onDestroy can dismiss it even if
			// it is still open.
			DialogAlertNotification dlg = new DialogAlertNotification(this,this, notificationID, checkListInsatnceID);
			dlgList.add(dlg);	
			dlg.DisplayDlg();
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);

		// broadCastMC40Receiver is a final field set at construction, so this check always passes
		// and unregistering always runs.
		if(broadCastMC40Receiver != null)
		{
			unregisterMC40BroadcastReceiver();
		}

		// manually disable DataWedge whilst in background
		if (Global.isDatawedgeInstalled) 
		{
			disableScannerInputPlugin();
		}
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Open alert dialogs are dismissed before the status receiver is unregistered; a failed
		// unregister is only logged.
		PARDuplications.dissmissAllDialogs(dlgList);
		try 
		{
			if(statusBarReceiver != null)
			{
				unregisterReceiver(statusBarReceiver);		
			}
		} 
		catch (IllegalArgumentException e) 
		{
			PAREnumerations.log("I", activityPath,"IllegalArgumentException" + e);
		}
	}

	/**
	 * Each footer area shows a toast with its icon and the matching Global value; unknown view IDs
	 * are only logged.
	 */
	public void onFooterItemClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layoutUserName:
			showToast(R.drawable.icon_user, Global.userName);
			break;

		case R.id.layoutHandheldName:
			showToast(R.drawable.icon_handheld, Global.handHeald);
			break;

		case R.id.layoutLocationName:
			showToast(R.drawable.icon_location, ""+Global.locationname);
			break;

		default:
			PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
			break;
		}
	}

	/**
	 * Needs initStatusBar to have bound the toast views and animation. It shows nothing unless
	 * this screen is on top; otherwise it sets the icon and text, makes the layout visible and
	 * starts the animation.
	 */
	public void showToast(int imgID, String toastMSG)
	{
		boolean started = false;
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		ComponentName componentInfo = taskInfo.get(0).topActivity;

		if (activityPath.equalsIgnoreCase(componentInfo.getClassName()))
		{
			started = true;
		}
		if(started){

			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The toast stays visible only for the length of the animation, then the layout is hidden
		// again.
		customToastLayoutId.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
