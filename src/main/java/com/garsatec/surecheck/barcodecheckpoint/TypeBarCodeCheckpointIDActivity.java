/*
 * Provides a screen with an on-screen number pad for typing a checkpoint barcode ID. On enter, the
 * trimmed code goes out in a PAR_BARCODE_AS_CHECK_POINT_ACTION broadcast and the screen closes.
 * onCreate builds the views and registers a receiver that keeps the server and TMD status icons
 * current, shows a fading toast strip and opens checklist alert dialogs. Toasts and dialogs appear
 * only while this activity is the top task. onDestroy dismisses the collected dialogs and
 * unregisters that receiver. Every user interaction restarts the auto-logout timer.
 */
package com.garsatec.surecheck.barcodecheckpoint;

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
import com.garsatec.surecheck.RFIDTagActivity;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.List;

public class TypeBarCodeCheckpointIDActivity extends FragmentActivity implements MediaPlayer.OnCompletionListener, Animation.AnimationListener {
	
	/**
	 * Built up one digit at a time by onCustomeBtnClick and read, trimmed, when ENT is pressed.
	 */
	private EditText edtTxtCheckPointCode;
	private TextView txtScanCheckPointcodeMSG;
	private TextView txtUserName;
	private TextView txtHandheldDevice;
	private TextView txtLocation;
	/**
	 * The toast strip views and its animation are loaded in initStatusBar; the strip is hidden
	 * again in onAnimationEnd.
	 */
	private LinearLayout customToastLayoutId;
	private ImageView imgToastIcon;
	private TextView txtToastLable;
	private Animation animFadein;
	
	private ImageView imgTMDStatus;
	private ImageView imgServerStatus;
	/**
	 * Stays null until onCreateOptionsMenu runs, so setSmartBackMenu keeps polling until it is
	 * set.
	 */
	private Menu menu;	                                                                   
	Intent passedValueByIntent;
	private MediaPlayer mPlayer;
	private BroadcastReceiver statusBarReceiver;
	
	/**
	 * Each dialog opened by showCheckListAlert is kept here so onDestroy can dismiss all of them
	 * at once.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	/**
	 * Set true in onCreate and onResume and false in onDestroy; it lets setSmartBackMenu run even
	 * when the top-task check fails.
	 */
	private boolean isAlreadyLauched = false;
	/**
	 * The fully qualified class name, compared case-insensitively with the top task's activity to
	 * decide whether toasts, alerts and probe dialogs may be shown.
	 */
	private String activityPath = "";
	private ActionBar actionBar;
	
	@Override
	public void onUserInteraction() {
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		// Stopping before starting makes each interaction begin a fresh countdown instead of
		// stacking timers.
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When Global.isAppKillByOS is null, the screen builds no UI and registers no receiver; it
		// relaunches LoadingActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes. statusBarReceiver
		// therefore stays null, which onDestroy checks.
		if(Global.isAppKillByOS == null){
			final Intent reLaunchMain = new Intent(this, LoadingActivity.class) ;
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		}else{
			Global.globleActivityContext =this;
			activityPath ="com.garsatec.surecheck.barcodecheckpoint.TypeBarCodeCheckpointIDActivity";
			isAlreadyLauched = true;
			overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
			// The layout must be set before setUIElements and initStatusBar, because both look up
			// views in it.
			setContentView(R.layout.activity_scan_checkpoint_type_it);
			
			passedValueByIntent = getIntent();
			
			setUIElements();
			
			initStatusBar();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		this.menu = menu;
		getMenuInflater().inflate(R.menu.setting_with_smartback_menu, menu); 
		return super.onCreateOptionsMenu(menu);
	}
	
	private void setSmartBackMenu(){
		final String activityName = activityPath;
		// onResume sets isAlreadyLauched before calling this method, so the condition holds on
		// that path whatever the top-task lookup returns.
		if(activityName.equalsIgnoreCase((((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName()) || isAlreadyLauched) {
			// The Handler is bound to the calling UI thread, so the worker thread only waits 100
			// ms and the menu is touched back on the UI thread.
			final Handler handler = new Handler();
			new Thread(new Runnable() {
			     @Override
			     public void run() {
			    	 try {
						Thread.sleep(100);
			    	 } catch (InterruptedException e) {
			    		 PAREnumerations.log("d", "InterruptedException",""+e);
			    	 }
			         handler.post(new Runnable() {
			             @Override
			             public void run() {
			             	if(null != menu){ // retry until the options menu has been created
			             		final MenuItem itemDown = menu.findItem(R.id.menu_SmartBack);
			             		// The SmartBack item's visibility follows Global.isSmartBack each
			             		// time this runs.
			             		if(Global.isSmartBack){
			             			itemDown.setVisible(true);
			             		}else{
			             			itemDown.setVisible(false);
			             		}
			             		menu.findItem(R.id.menu_settings).setVisible(false); // Hide setting option.
			             	} else{
			             		// Each retry starts another thread and another 100 ms wait; there
			             		// is no limit on the number of retries.
			             		setSmartBackMenu();
			             	}
			             }
			         });
			     }
			 }).start();
		}
	}
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
	    boolean returnValue = true; 
	    switch (item.getItemId()) {
	    	case android.R.id.home:
	    		// Up navigation sets RFIDTagActivity.isDoNothingHere true, as the back key does;
	    		// only a submitted code sets it false.
	    		RFIDTagActivity.isDoNothingHere = true;
	    		this.finish();
	    		break;
	    	case R.id.menu_SmartBack:
		    	// Open the stand-alone SmartBack screen
		    	final Intent intent = new Intent(this, StandAloneSmartBackActivity.class);
		    	startActivity(intent);
		    	break;
	    	default:
	    		returnValue = super.onOptionsItemSelected(item);
	    }  
	    return returnValue;
	}

	@Override
	public void onBackPressed() {
		/**
		 * Finish this Activity and back to pressed back button of device/Action bar of Activity
		 */
		RFIDTagActivity.isDoNothingHere = true;
		finish();
		// finish() is called before super.onBackPressed(), so the activity closes either way.
		super.onBackPressed();
	}

	public void setUIElements() {
		// Every exception is caught and logged. If an early step fails, such as getActionBar()
		// returning null, the later labels and footer texts are left unset.
		try {
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_TYPE_A_BARCODE_ID"));
			actionBar.setIcon(R.drawable.rfid_asgn_actionbar_icon_white_dot);
			
			edtTxtCheckPointCode =(EditText)findViewById(R.id.edtTxtCheckPointCode);
			txtScanCheckPointcodeMSG =(TextView)findViewById(R.id.txtScanCheckPointcodeMSG);
			txtScanCheckPointcodeMSG.setText(Global.currentLanguageOBJ.getString("LB_TYPE_A_CHECKPOINT_BARCODE_ID_TO_FIND_ASSOCIATED_CHECK_TO_OBSERVE"));
			
			txtUserName =(TextView)findViewById(R.id.txtUserName);
			txtHandheldDevice =(TextView)findViewById(R.id.txtHandheldDevice);
			txtLocation =(TextView)findViewById(R.id.txtLocation);
			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);
		} catch (Exception e) {
			PAREnumerations.log("v", "Exception::", ""+e);
		}
	}
	
	//-----------------------------------Update Status Bar-------------------------------
	public void initStatusBar(){
		customToastLayoutId = (LinearLayout)findViewById(R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView)findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView)findViewById(R.id.txtToastLable);
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_animation);
		animFadein.setAnimationListener(this);
		
		imgTMDStatus = (ImageView)findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView)findViewById(R.id.imgServerStatus);
		
		// CURRENT_STATUS is used directly as a drawable resource id.
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		
		// The TMD icon starts from Global.tmdState. The battery drawable replaces it when the TMD
		// is connected and its battery state is not the disconnected drawable. When the TMD is
		// connected but the battery state is that drawable, a battery-state request is broadcast
		// instead.
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		if(Global.isTMDConnected && (Global.tmdBatteryState != R.drawable.tmd_disconnected)){
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		} else if(Global.isTMDConnected){
			//Request to get currentTMDStatus so far
			final Intent intentTMDStatus = new Intent();
			intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
			// No reply is awaited here; the icon changes only when a PAR_ACTION_PARTMD_STATUS
			// broadcast reaches StatusBarReceiver.
			sendBroadcast(intentTMDStatus);
		}
		
		//Register the status bar receiver
		final IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		statusBarReceiver = new StatusBarReceiver();
		// Registered through PAREnumerations.registerAppReceiver but removed in onDestroy with
		// plain unregisterReceiver.
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}

	/**
	 * Dispatches on the broadcast action and updates the status icons, toast strip or dialogs;
	 * actions it does not know are ignored.
	 */
	public class StatusBarReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(final Context context, final Intent intent) {
			
			final String action = intent.getAction();
			if("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)){
	            final String activityName = activityPath; 
	            // The probe dialog opens only when this activity is the top task.
	            if(activityName.equalsIgnoreCase((((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName())) {
	                 // Show Dialog Notification
					SmartBackShowProbeDialog.showDialogNotification();
	            }
			}else if("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)) {
				// Extras are turned into text by concatenation and then parsed. An Integer 7
				// becomes "7" and then 7; an absent extra becomes "null", which Integer.parseInt
				// rejects with NumberFormatException.
				final int notificationID = Integer.parseInt(""+intent.getSerializableExtra("ID"));
	            final int checkListInsatnceID = Integer.parseInt(""+intent.getSerializableExtra("checkListInsatnceID"));
	            showCheckListAlert(notificationID, checkListInsatnceID);
			}  else if("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action) || "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action)){
				final int iConID = Integer.parseInt(""+intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				final String networkConnectivityMessage = ""+intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				// The same resource id serves as both the server status icon and the toast icon.
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID, networkConnectivityMessage);
			}else if("PAR_ACTION_PARTMD_STATUS".equals(action)){
				final int tmdState = Integer.parseInt(""+intent.getSerializableExtra("status_symbol_id"));
				final String tmdStateMessage = ""+intent.getSerializableExtra("status_message");
				final int tmdStateMessageFlag = Integer.parseInt(""+intent.getSerializableExtra("status_message_show_flag"));
				imgTMDStatus.setBackgroundResource(tmdState);
				// Only a flag of exactly 1 shows the toast; any other value just updates the icon.
				if(tmdStateMessageFlag == 1)
					showToast(tmdState, tmdStateMessage);
			}
		}
		
	}
	
	public void showCheckListAlert(final int notificationID, final int checkListInsatnceID) {
        
        // Only show the alert when this activity is on top
        final String activityName = activityPath; 
        // When this screen is not on top, the alert is dropped rather than queued.
        if(activityName.equalsIgnoreCase((((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName())) {
            // Show Dialog Notification
            final DialogAlertNotification dlg = new DialogAlertNotification(this, this, notificationID, checkListInsatnceID);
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
		isAlreadyLauched = true;
		
		// After startActivity and finish the method keeps running, so the global context and menu
		// update below still execute.
		if(Global.gotoLogin){
			final Intent intent = new Intent(getApplicationContext(), 
	                LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
	        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	        finish();
		} 
		Global.globleActivityContext = this;
		setSmartBackMenu();
	}
	
	@Override
    protected void onDestroy() {
		// Cleared before teardown so a pending setSmartBackMenu retry cannot pass the flag check.
		isAlreadyLauched = false;
        super.onDestroy();
        PARDuplications.dissmissAllDialogs(dlgList);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is only logged.
        try{
    		if(statusBarReceiver!=null){
    			unregisterReceiver(statusBarReceiver);
    		}
    	}catch(final IllegalArgumentException iae){
    		PAREnumerations.log("I", activityPath, "IllegalArgumentException"+iae);
    	}
    }
	
	/**
	 * Each footer entry shows its own value in the toast strip with a matching icon; unknown views
	 * are only logged.
	 */
	public void onFooterItemClick(final View v){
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
			default:
				PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
				break;
		}
	}
	
	public void showToast(final int imgID,final String toastMSG){
		
		// Only show the toast when this activity is on top
        final String activityName = activityPath ; 
        // When another activity is on top, the toast is skipped entirely.
        if(activityName.equalsIgnoreCase((((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName())) {
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			// The strip is made visible before the fade starts; onAnimationEnd sets it to GONE
			// when the fade finishes.
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
        }
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		customToastLayoutId.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
		
	}

	@Override
	public void onAnimationStart(final Animation animation) {
		
	}
	
	/**
	 * Every digit key appends its digit and then moves the cursor to the end. For example, "12"
	 * plus key 3 gives "123" with the selection at 3.
	 */
	public void onCustomeBtnClick(final View view) {
		switch (view.getId()) {
		case R.id.btnNo1:
			edtTxtCheckPointCode.setText(edtTxtCheckPointCode.getText().toString() + "1");
			edtTxtCheckPointCode.setSelection(edtTxtCheckPointCode.getText().length());
			break;
		case R.id.btnNo2:
			edtTxtCheckPointCode.setText(edtTxtCheckPointCode.getText().toString() + "2");
			edtTxtCheckPointCode.setSelection(edtTxtCheckPointCode.getText().length());
			break;
		case R.id.btnNo3:
			edtTxtCheckPointCode.setText(edtTxtCheckPointCode.getText().toString() + "3");
			edtTxtCheckPointCode.setSelection(edtTxtCheckPointCode.getText().length());
			break;
		case R.id.btnNo4:
			edtTxtCheckPointCode.setText(edtTxtCheckPointCode.getText().toString() + "4");
			edtTxtCheckPointCode.setSelection(edtTxtCheckPointCode.getText().length());
			break;
		case R.id.btnNo5:		
			edtTxtCheckPointCode.setText(edtTxtCheckPointCode.getText().toString() + "5");
			edtTxtCheckPointCode.setSelection(edtTxtCheckPointCode.getText().length());
			break;
		case R.id.btnNo6:
			edtTxtCheckPointCode.setText(edtTxtCheckPointCode.getText().toString() + "6");
			edtTxtCheckPointCode.setSelection(edtTxtCheckPointCode.getText().length());
			break;
		case R.id.btnNo7:
			edtTxtCheckPointCode.setText(edtTxtCheckPointCode.getText().toString() + "7");
			edtTxtCheckPointCode.setSelection(edtTxtCheckPointCode.getText().length());
			break;
		case R.id.btnNo8:
			edtTxtCheckPointCode.setText(edtTxtCheckPointCode.getText().toString() + "8");
			edtTxtCheckPointCode.setSelection(edtTxtCheckPointCode.getText().length());
			break;
		case R.id.btnNo9:
			edtTxtCheckPointCode.setText(edtTxtCheckPointCode.getText().toString() + "9");
			edtTxtCheckPointCode.setSelection(edtTxtCheckPointCode.getText().length());
			break;
		case R.id.btnNo0:
			edtTxtCheckPointCode.setText(edtTxtCheckPointCode.getText().toString() + "0");
			edtTxtCheckPointCode.setSelection(edtTxtCheckPointCode.getText().length());
			break;
		case R.id.btnCLR:		
			// CLR empties the field; the cursor needs no move on empty text.
			edtTxtCheckPointCode.setText(""); 
			break;
		case R.id.btnENT:
			
			/*
			 * Get Provided ScanCheckPoint Code
			 */
			final String scanCheckPointCode = edtTxtCheckPointCode.getText().toString().trim();
			PAREnumerations.log("d", "Provided ScanCheckPoint Code", "--->"+scanCheckPointCode);
			/*
			 * Send the code on if it is not empty
			 */
			processTypedCaptureData(scanCheckPointCode);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * An empty code leaves the screen open with nothing sent. Otherwise the code is broadcast with
	 * TAG_TYPE 2, REQUEST_CODE 102 and RESULT_OK, isDoNothingHere is set false, and the screen
	 * finishes.
	 */
	private void processTypedCaptureData(final String scanCheckPointCode){
		if(!scanCheckPointCode.isEmpty()) {
			//broadcast actual tagType
			final Intent returnIntent = new Intent();
			returnIntent.putExtra("TAG_DATA", scanCheckPointCode);
			returnIntent.putExtra("TAG_TYPE", 2);
			returnIntent.putExtra("REQUEST_CODE", 102);
			returnIntent.putExtra("RESULT_CODE", RESULT_OK);
			// The data goes back as a broadcast rather than through setResult, so any registered
			// receiver of this action can read it.
			returnIntent.setAction("PAR_BARCODE_AS_CHECK_POINT_ACTION");
			sendBroadcast(returnIntent);
			RFIDTagActivity.isDoNothingHere = false;
			finish(); 
		}
	}
	/**
	 * Releases the media player when playback completes
	 */
	@Override
	public void onCompletion(final MediaPlayer mp) {
		mPlayer.release();
	}
}
