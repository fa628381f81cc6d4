/*
 * Lets the user scan or type a GS1-128 data barcode for the current checklist instance. On start
 * it opens a hardware imager activity, a smart-back scanner activity or the ZXing camera scan
 * intent, depending on flags in Global. Scanned or typed text goes through GS1Parser into a list
 * of GS1Info, which CheckItemInstancesTable matches against the checklist. A match plays a success
 * sound and finishes the screen; no match shows an error and plays another sound. A Timer counts
 * time on screen into hours, minutes and seconds, which are saved on back, screen-off and destroy,
 * while StatusBarReceiver keeps the server and TMD icons and the footer toast current.
 */
package com.garsatec.surecheck.gs128decoder;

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
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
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
import com.garsatec.surecheck.productlookup.ProductLookUpAtCheckImagerScannerActivity;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Implements several listener interfaces, but only onAnimationEnd and onCompletion have bodies;
 * the text watcher, click and other animation callbacks are empty.
 */
public class GS128ScannerForCheckListActivity extends FragmentActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener, Animation.AnimationListener, TextWatcher  {

	private ImageView imgTMDStatus;
	private ImageView imgServerStatus;	
	
	private MediaPlayer mPlayer;
	private EditText edtTxtProductCode;

	private LinearLayout customToastLayoutId;
	private TextView txtToastLable;
	private ImageView imgToastIcon;
	private Animation animFadein;

	private TextView txtUserName,txtHandheldDevice,txtLocation;
	
	private TextView txtPLUcodeMSG,errorMSG;	
	
	/**
	 * Holds every alert dialog opened by showCheckListAlert so onDestroy can dismiss them all at
	 * once.
	 */
	private final List<DialogAlertNotification> dlgList  = new ArrayList<DialogAlertNotification>();
	private ActionBar actionBar;
	private Menu menu;
	private BroadcastReceiver statusBarReceiver;
	private Timer trackTime;
	/**
	 * Elapsed-time counters: setTheTimer resets them and UpdateTimeTask increments them on the
	 * Timer's background thread.
	 */
	private int hours, minutes, seconds;
	private final boolean methodCalled = false;
	/**
	 * Compared with the class name of the task's top activity, so dialogs, toasts and menu updates
	 * happen only while this screen is in front.
	 */
	private final String activityPath = "com.garsatec.surecheck.gs128decoder.GS128ScannerForCheckListActivity";
	/**
	 * The launching intent, read later for the checkListName and isComeFromAlert extras.
	 */
	private Intent intentPassedValue;
	
	@Override
	public void onUserInteraction() {
		PAREnumerations.log("e", "onUserInteraction",  "User Interacted... ");
		super.onUserInteraction();
		// Stopping and then starting restarts the auto-logout countdown from zero on every touch
		// or key press.
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}
	

	/**
	 * Creates a fresh Timer with the counters at zero; the first tick comes after 1000 ms and then
	 * one every 1000 ms. Both onCreate and the screen-on broadcast call it, so time counted before
	 * a screen-off starts again from zero after being saved.
	 */
	public void setTheTimer(){
		trackTime = new Timer();
		synchronized (this) {
			seconds = 0;
			minutes = 0;
			hours = 0;
		}
		trackTime.schedule(new UpdateTimeTask(), 1000L, 1000L);	
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On this branch no UI, timer or receiver is set up, which is why onDestroy null-checks
		// trackTime and statusBarReceiver.
		if (Global.isAppKillByOS == null ) {
			Intent reLaunchMain = new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		} else {
			// Publishes this activity through Global so other classes can reach it; codeAction
			// later finishes Global.observationActivity on a match.
			Global.globleActivityContext = this;
			Global.observationActivity = this;
			Global.imagerActivity = this;
			overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
			setContentView(R.layout.activity_data_barcode);
			
			intentPassedValue = getIntent();
			// The order matters: setUIElements reads intentPassedValue, and initStatusBar must
			// bind the icon views before its receiver can update them.
			setUIElements();
			setTheTimer();
			initStatusBar();
			try {
				PAREnumerations.log("d", "Global.Device_Model", "Global.Device_Model:: "+ Global.deviceModel);
				// Datawedge takes priority; otherwise a smart-back device with the Symbol scanner
				// connected uses the smart-back activity, and everything else falls back to the
				// camera. This screen stays underneath so manual entry remains possible.
				if (Global.isDatawedgeInstalled) {
					Intent intent = new Intent(this, GS128CheckListImagerScannerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					openImager(intent);
				} else {
					if (Global.isSmartBack) {
						if (Global.isSymbolPLConnected) {
							Intent intent = new Intent(this, GS128CheckListSmartBackScannerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							openImager(intent);
						} else {
							openCamera();
						}
					} else {
						openCamera();
					}
				}
				
			} catch (Exception ex) {
				// Exceptions are only logged, including a JSONException from a missing language
				// key, so the screen stays open for typed entry.
				PAREnumerations.log("v", "printStackTrace", "Exception : "+ ex);
			}
		}
	}
	
	/**
	 * Throws JSONException if a language key is absent. Request code 0 is the only code
	 * onActivityResult acts on, and every extra is sent as a string, including isadmin.
	 */
	private void openCamera() throws JSONException {
		String msg_camera_status = Global.currentLanguageOBJ.getString("msg_camera_status");
		String LB_Scan_Barcode = Global.currentLanguageOBJ.getString("LB_Scan_Barcode");
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
		intent.putExtra("msg_camera_status", ""+ msg_camera_status);
		intent.putExtra("LB_Scan_Barcode", ""+ LB_Scan_Barcode);
		intent.putExtra("isNPA", "0");
		intent.putExtra("allowOffTheFloor", "0");
		intent.putExtra("isadmin", ""+Global.isPDAadmin);
		startActivityForResult(intent, 0);
	}
	
	private void openImager(Intent intent) {
		// String concatenation turns a missing extra into the text "null" instead of a null
		// reference.
		String checkListName = ""+ intentPassedValue.getSerializableExtra("checkListName");
		intent.putExtra("checkListName", checkListName);
		
		String isComeFromAlert = ""+ intentPassedValue.getSerializableExtra("isComeFromAlert");
		// The isComeFromChecklist flag is forwarded only when the launch came with isComeFromAlert
		// equal to "1".
		if (isComeFromAlert.equals("1")) {
			intent.putExtra("isComeFromChecklist", "1");
		}
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so setSmartBackMenu can toggle the SmartBack item once the menu exists.
		this.menu = menu;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_login_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}


	/**
	 * setting Menu for SmartBack.
	 */
	private void setSmartBackMenu() {
		// Runs only while this screen is on top. The background thread waits 100 ms and posts the
		// toggle to the handler created on the calling thread; if the menu is still null, it calls
		// itself again and so retries about every 100 ms.
		if (activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName())) {
			final Handler handler = new Handler();
			new Thread(new Runnable() {

				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						PAREnumerations.log("d", "InterruptedException", "" + e);
					}
					handler.post(new Runnable() {
						public void run() {
							if (menu != null) {
								final MenuItem itemDown = menu.findItem(R.id.menu_SmartBack);
								if (Global.isSmartBack) {
									itemDown.setVisible(true);
								} else {
									itemDown.setVisible(false);
								}
							} else {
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
		// Home and SmartBack return true, the npa item does nothing but also returns true, and any
		// other item is left to the superclass.
		boolean methodSupers = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressedAction();
			methodSupers = true;
			break;

		case R.id.menu_SmartBack:
			Intent intent = new Intent(this, StandAloneSmartBackActivity.class);
			startActivity(intent);
			break;

		case R.id.menu_npa:

			break;

		default:
			methodSupers = super.onOptionsItemSelected(item);
			break;
		}
		return methodSupers;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		try {
			
			// The finish extra returned by the scanner screen picks the branch: the two type-it
			// back values end this screen and save the checklist time, while Stop and
			// Start_type_it only log and leave the entry screen open. Any exception here is only
			// logged.
			if (intent.getStringExtra("finish").equals("finish_type_it") || intent.getStringExtra("finish").equals("Device_back_button_type_it")) {
				PAREnumerations.log("e", "Position::", "checkListItemScreen  (Back Button)");
				onBackPressedAction();
			} else if (intent.getStringExtra("finish").equals("Stop_Button_Action")) {
				PAREnumerations.log("e", "Position::", "PLU screen  (Stop Button Selected...)");
			} else if (intent.getStringExtra("finish").equals("Start_type_it")) {
				PAREnumerations.log("e", "Position::", "PLU screen  (type-it Button Selected...)");
			} else {
				PAREnumerations.log("e", "Position::", "PLU screen || checkListItemScreen (auto scan via camera )");
				// Only the camera request from openCamera (code 0) with RESULT_OK is handled; the
				// barcode format is logged but not used.
				if (requestCode == 0) {
					if (resultCode == RESULT_OK) {
						final String Scannedcode = intent.getStringExtra("SCAN_RESULT");
						final String SCAN_RESULT_FORMAT = intent.getStringExtra("SCAN_RESULT_FORMAT");
						PAREnumerations.log("d", "Provided BarCode", "--->" + Scannedcode);
						PAREnumerations.log("d", "Provided BarCode Formate", "--->" + SCAN_RESULT_FORMAT);
						codeAction(Scannedcode);
					}
				}
			}
		} catch (Exception somethingWrongHappnes) {
			PAREnumerations.log("v", "Exception::", "" + somethingWrongHappnes);
		}
	}

	private void codeAction(String scannedCode) {
		
		String finalData = scannedCode;
		
		ArrayList<GS1Info> listAI  = GS1Parser.getParsedData(finalData);
		// The data-barcode-scanned flag is set to 1 before matching, so it is recorded even when
		// no item matches.
		CheckListInstanceSetTable.updateIsDataBarcodeScanned(1, Global.checkListInstanceID);
		boolean isItemFound = CheckItemInstancesTable.findMatchForAIInChecklist(listAI, Global.checkListInstanceID);
		if (!isItemFound) {
			try {
				errorMSG.setText("" + Global.currentLanguageOBJ.getString("LB_INVALID_BARCODE"));
			} catch (JSONException jsonException) {
				jsonException.printStackTrace();
			}
			// Sound 3 accompanies the invalid-barcode message and sound 1 a successful match, as
			// in the typed-entry path.
			PARDuplications.playSound(3);
			errorMSG.setVisibility(View.VISIBLE);
		} else {
			PARDuplications.playSound(1);
			// onCreate and onResume set Global.observationActivity to this activity, so a match
			// normally closes this screen.
			Global.observationActivity.finish();
			finish();
		}
	}

	/**
	 * Fills the action bar and labels from the language object. Any exception, such as a missing
	 * key, skips the rest of the setup and is only logged.
	 */
	public void setUIElements() {
		try {
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			
			String checkListName = ""+ intentPassedValue.getSerializableExtra("checkListName");
			actionBar.setTitle(checkListName);
			actionBar.setIcon(R.drawable.barcode_id_actionbar_icon);

			edtTxtProductCode = (EditText) findViewById(R.id.edtTxtProductCode);
			txtPLUcodeMSG = (TextView) findViewById(R.id.txtPLUcodeMSG);
			errorMSG = (TextView) findViewById(R.id.errorMSG);
			
			txtPLUcodeMSG.setText(Global.currentLanguageOBJ.getString("LB_TYPE_AN_DATA_BARCODE"));
			errorMSG.setText(Global.currentLanguageOBJ.getString("LB_NO_MATCHING_PRODUCT_FOUND_PLEASE_TRY_AGAIN"));	
			
			
			txtUserName = (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation = (TextView) findViewById(R.id.txtLocation);
			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);	

			
			edtTxtProductCode.setHint(Html.fromHtml("<small><small>" + Global.currentLanguageOBJ.getString("LB_ENTER_DATA_BARCODE") + "</small></small>"));
			edtTxtProductCode.requestFocus();
			// Typed input is capped at 60 characters.
			InputFilter maxLengthFilter = new InputFilter.LengthFilter(60);
			edtTxtProductCode.setFilters(new InputFilter[] { maxLengthFilter });
			edtTxtProductCode.addTextChangedListener(this);
			edtTxtProductCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView edtTxtProductCodeText, int actionId, KeyEvent event) {
					boolean isEditTextEmpty = true;
					
					// The trimmed text must be non-empty and the raw length at least 5, so "0123"
					// gets LB_INVALID_ENTRY_LENGTH. Unlike codeAction, this path does not set the
					// data-barcode-scanned flag.
					if (!edtTxtProductCodeText.getText().toString().trim().isEmpty() && (edtTxtProductCodeText.length() >= 5)) {
						
						// Reads edtTxtProductCode directly; it is the only view this listener is
						// attached to, so it is the same text as the callback's view.
						ArrayList<GS1Info> listAI = GS1Parser.getParsedData(edtTxtProductCode.getText().toString().trim());
						boolean isItemFound = CheckItemInstancesTable.findMatchForAIInChecklist(listAI, Global.checkListInstanceID);
						if (!isItemFound) {
							try {
								errorMSG.setText("" + Global.currentLanguageOBJ.getString("LB_INVALID_BARCODE"));
							} catch (JSONException jsonException) {
								jsonException.printStackTrace();
							}
							PARDuplications.playSound(3);
							errorMSG.setVisibility(View.VISIBLE);							
						} else {
							PARDuplications.playSound(1);
							Global.observationActivity.finish();
							finish();
						}			
					} else {
						try {
							errorMSG.setText(Global.currentLanguageOBJ.getString("LB_INVALID_ENTRY_LENGTH"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						errorMSG.setVisibility(View.VISIBLE);
						PARDuplications.playSound(3);
						isEditTextEmpty = false;		
					}
					// Returns true, consuming the action, whenever the length check passes,
					// matched or not. It returns false after a too-short entry so the default
					// editor handling still runs.
					return isEditTextEmpty;
				}
			});
		} catch (Exception unusualExe) {
			PAREnumerations.log("v", "Exception::", "" + unusualExe);
		}	

	}

	/**
	 * Sets the server icon from PARNetworkConnectivity.CURRENT_STATUS and the TMD icon from
	 * Global.tmdState, then registers the receiver that keeps both current.
	 */
	public void initStatusBar(){
		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id); 
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_animation);

		animFadein.setAnimationListener(this);
		imgTMDStatus=(ImageView)findViewById(R.id.imgTMDStatus);
		imgServerStatus=(ImageView)findViewById(R.id.imgServerStatus);

		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);		
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		
		// A connected TMD with a known battery drawable shows that drawable. If the battery state
		// is still the disconnected drawable, it broadcasts a battery-state request instead.
		if(Global.isTMDConnected && Global.tmdBatteryState != R.drawable.tmd_disconnected){
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		}else if(Global.isTMDConnected){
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
		statusReceiverFilter.addAction(Intent.ACTION_SCREEN_ON);
		statusReceiverFilter.addAction(Intent.ACTION_SCREEN_OFF);
		statusBarReceiver = new StatusBarReceiver();
		// Registered here and unregistered in onDestroy.
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);

	}

	public void showCheckListAlert(int notificationID,int checkListInsatnceID){
		if (activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName())){
			DialogAlertNotification dlg = new DialogAlertNotification(this, this, notificationID, checkListInsatnceID);
			// Added to dlgList before display so onDestroy can dismiss it even if the user never
			// closes it.
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}	

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (Global.isDatawedgeInstalled) {
			ProductLookUpAtCheckImagerScannerActivity.disableScannerInputPlugin();
		}
		
		// After finish() the rest of onResume still runs, so the Global references below are set
		// even on this path.
		if (Global.gotoLogin) {
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}

		Global.observationActivity = this;
		Global.globleActivityContext = this;
		// Refreshes the SmartBack item's visibility on every resume, since Global.isSmartBack can
		// change while this screen is paused.
		setSmartBackMenu();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PARDuplications.dissmissAllDialogs(dlgList);
		try {			
			if(statusBarReceiver != null){
				unregisterReceiver(statusBarReceiver);
			}
		}catch (IllegalArgumentException e) {
			// Unregistering a receiver that is not registered throws IllegalArgumentException; it
			// is logged and teardown continues.
			PAREnumerations.log("I", activityPath, "IllegalArgumentException" + e);
		}

		// The timer is never started when the activity is relaunched after being killed by the OS.
		if (trackTime != null) {
			trackTime.cancel();
			// Saves item time here, while onBackPressedAction saves checklist time. A back press
			// therefore writes both, and the repeated cancel() on the Timer has no further effect.
			synchronized (this) {
				CheckItemInstancesTable.updateCheckItemTimeSpent(hours, minutes, seconds, Global.checkItemInstanceID);
			}
		}
	}

	/**
	 * Carries seconds into minutes and minutes into hours. For example, at 0:59:59 the next tick
	 * makes seconds 60, which rolls to minutes 60, which rolls to 1:00:00.
	 */
	class UpdateTimeTask extends TimerTask {
		public void run() {
			synchronized (GS128ScannerForCheckListActivity.this) {
				seconds++;
				if (seconds == 60) {
					minutes++;
					seconds = 0;
				}
				if (minutes == 60) {
					hours++;
					minutes = 0;
				}
			}

		}
	}


	/**
	 * Registered without a handler, so onReceive runs on the main thread and may update views
	 * directly.
	 */
	public class StatusBarReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int iConID;
			String sConnectivityMesg;
			if("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) {
				if (activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName())){
					SmartBackShowProbeDialog.showDialogNotification();
				}
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				PAREnumerations.log("e", "ACTION_SCREEN_Status::", "ACTION_SCREEN_ON");
				// A new Timer with zeroed counters; the previous one was cancelled when the screen
				// went off.
				setTheTimer();
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				PAREnumerations.log("e", "ACTION_SCREEN_Status::", "ACTION_SCREEN_OFF");
				// Cancels counting while the screen is off and saves the time so far to the
				// current check item and checklist, as screen on starts again from zero.
				trackTime.cancel();
				synchronized (GS128ScannerForCheckListActivity.this) {
					CheckItemInstancesTable.updateCheckItemTimeSpent(hours, minutes, seconds,Global.checkItemInstanceID);
					CheckListInstanceSetTable.updateCheckListTimeSpent(hours, minutes, seconds, Global.checkListInstanceID);
				}
			} else if("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)) {
				// The extras are turned into strings and then parsed as int, so any Serializable
				// whose text is a number is accepted.
				int notificationID = Integer.parseInt(""+intent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt(""+intent.getSerializableExtra("checkListInsatnceID")); 
				showCheckListAlert(notificationID,checkListInsatnceID);
			} else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action)||"PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action)) {
				// KEY_CONNECTIVITY_ICON carries a drawable resource id, used both for the server
				// icon and for the toast.
				iConID =  Integer.parseInt(""+intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				sConnectivityMesg = ""+intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID,sConnectivityMesg);
			} else if("PAR_ACTION_PARTMD_STATUS".equals(action)) {
					int tmdState = Integer.parseInt(""+intent.getSerializableExtra("status_symbol_id"));
					String tmdStateMessage = ""+intent.getSerializableExtra("status_message");	
					int tmdStateMessageFlag = Integer.parseInt(""+intent.getSerializableExtra("status_message_show_flag"));	
					imgTMDStatus.setBackgroundResource(tmdState);	
					// The TMD icon always updates, but the toast appears only when
					// status_message_show_flag is 1.
					if(tmdStateMessageFlag == 1){
						showToast(tmdState,tmdStateMessage);
					}
			}
		}
	}

	/**
	 * Shows the footer value for the tapped item as a toast with a matching icon; other view ids
	 * are only logged.
	 */
	public void onFooterItemClick(View v) {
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

	/**
	 * Shows the toast only while this screen is on top; onAnimationEnd hides it again when the
	 * fade animation finishes.
	 */
	public void showToast(int imgID, String toastMSG) {
		if (activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName())){
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		// Only animFadein has this activity as its listener, so this runs only when the toast
		// animation ends.
		customToastLayoutId.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// do Nothing
	}

	@Override
	public void onClick(View paramView) {
		// do Nothing
	}	

	@Override
	public void onBackPressed() {		
		// The superclass is never called; every back press goes through onBackPressedAction so the
		// elapsed time is saved first.
		onBackPressedAction();
	}


	/**
	 * Reached from the back key, the home menu item and the type-it results. It stops counting,
	 * saves checklist time and finishes the activity.
	 */
	public void onBackPressedAction() {
		trackTime.cancel();
		synchronized (this) {
			CheckListInstanceSetTable.updateCheckListTimeSpent(hours, minutes,seconds, Global.checkListInstanceID);
		}
		finish();
	}

	@Override
	public void onCompletion(MediaPlayer paramMediaPlayer) {
		mPlayer.release();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	

}
