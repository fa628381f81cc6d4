/*
 * Shows a provisioning-failure screen. onCreate reads the integer "ResponseCode" extra from the
 * launching intent, setErrorMsg maps it to localized header, message and detail strings from
 * Global.currentLanguageOBJ, and the three text views display them. initStatusBar seeds the server
 * and TMD icons from Global state, and StatusBarReceiver broadcasts keep them current afterwards.
 * Toasts from the receiver and from footer taps go through showToast, which fades a custom layout
 * in; the AnimationListener callbacks hide it again when the animation ends. The user can leave
 * only through the cancel button or the login redirect in onResume.
 */
package com.garsatec.surecheck;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import org.json.JSONException;

import java.util.List;

/**
 * AutoPairingFailed Activity.
 *  
 */ 

public class AutoPairingFailed extends FragmentActivity implements Animation.AnimationListener{

	private ActionBar actionBar;
	private BroadcastReceiver statusBarReceiver;
	/**
	 * setErrorMsg fills these three fields, and onCreate then copies them into the text views, so
	 * setErrorMsg must run before the setText calls.
	 */
	private String errormsgHeader;
	private String errorMsg;
	private String errorTxtViewDetailstr;
	private Intent responseIntent;
	private TextView txtVersionNo1,errorTxtView,errorTxtViewHeader,errorTxtViewDetail;
	
	// Status bar and toast views
	private LinearLayout customToastLayoutId;
	private ImageView imgToastIcon,imgTMDStatus,imgServerStatus;
	private TextView txtToastLable;
	private Animation animFadein;
	/**
	 * showToast compares this value, ignoring case, with the class name of the task's top
	 * activity, so it must stay equal to this class's fully qualified name or no toast will ever
	 * appear.
	 */
	private final String activityPath = "com.garsatec.surecheck.AutoPairingFailed";	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static fields start out null in a freshly started process, so a null here means the
		// global setup from earlier screens has not run. The screen then hands control to
		// LoadingActivity and finishes without inflating any views.
		if(Global.isAppKillByOS==null){
			Intent reLaunchMain =new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		}else{
		setContentView(R.layout.activity_pairing_cancellation);
		// initStatusBar looks up views by id, so it has to run after setContentView.
		initStatusBar();
		responseIntent = getIntent();
		txtVersionNo1 = (TextView) findViewById(R.id.txtVersionNo1);
		errorTxtView = (TextView) findViewById(R.id.txtMsg);
		errorTxtViewHeader = (TextView) findViewById(R.id.txtMsgHeader);
		errorTxtViewDetail = (TextView) findViewById(R.id.txtDetail);
		
		actionBar = getActionBar();
		
		try {
			// A missing language key is only logged, and the action bar keeps its default title.
			actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_WARNING"));
		} catch (JSONException e) {
			PAREnumerations.log("v","printStackTrace", "Exception : "+e);
		}

		txtVersionNo1.setText("" + Global.appVersion);		
		// String concatenation turns the extra into text before it is parsed, so any Serializable
		// whose text form is a decimal integer works; for example, an Integer 417 becomes "417".
		setErrorMsg(""+responseIntent.getSerializableExtra("ResponseCode"));
		
		errorTxtView.setText(errorMsg);
		errorTxtViewHeader.setText(errormsgHeader);
		// Only code 102 sets a non-empty detail string, so for every other code this view shows an
		// empty string.
		errorTxtViewDetail.setText(""+errorTxtViewDetailstr);
		}
	}

	private void setErrorMsg(String errorCodePass) {
		int errorCode = Integer.parseInt(errorCodePass);
		try {
			// Codes are matched exactly. Any value not listed here, such as 500, falls through to
			// the generic unknown-provisioning message in the final else.
			if(errorCode==402){ 
				errormsgHeader = Global.currentLanguageOBJ.getString("ERROR_5547_HEADER"); 
				errorMsg = Global.currentLanguageOBJ.getString("ERROR_5547_DESCRIPTION");
				errorTxtViewDetailstr = "";
			}else if(errorCode==401){
					errormsgHeader = Global.currentLanguageOBJ.getString("ERROR_5540_HEADER");
					errorMsg = Global.currentLanguageOBJ.getString("ERROR_5540_DESCRIPTION");
					errorTxtViewDetailstr = "";
			}else if(errorCode==417){ 
					errormsgHeader = Global.currentLanguageOBJ.getString("ERROR_5546_HEADER");
					errorMsg = Global.currentLanguageOBJ.getString("ERROR_5546_DESCRIPTION");
					errorTxtViewDetailstr = "";
			}else if(errorCode==412){
					errormsgHeader = Global.currentLanguageOBJ.getString("ERROR_5542_HEADER");
					errorMsg = Global.currentLanguageOBJ.getString("ERROR_5542_DESCRIPTION");
					errorTxtViewDetailstr = "";
			}else if(errorCode==409){ 
					errormsgHeader = Global.currentLanguageOBJ.getString("ERROR_5545_HEADER");
					errorMsg = Global.currentLanguageOBJ.getString("ERROR_5545_DESCRIPTION");
					errorTxtViewDetailstr = "";
			}else if(errorCode==102){ 
					// Unlike the other branches, this one uses the 5548 description as the header
					// and its details as the message. It is also the only branch that fills the
					// detail line.
					errormsgHeader = Global.currentLanguageOBJ.getString("ERROR_5548_DESCRIPTION");
					errorMsg = Global.currentLanguageOBJ.getString("ERROR_5548_DETAILS");
					errorTxtViewDetailstr= Global.currentLanguageOBJ.getString("ERROR_UNKNOWN_IP_ADDRESS");
			}else if(errorCode==101){
					errormsgHeader = Global.currentLanguageOBJ.getString("ERROR_PROVISIONING");
					errorMsg = Global.currentLanguageOBJ.getString("ERROR_INVALID_SECURITY_TOKEN");
					errorTxtViewDetailstr = "";
			}else if(errorCode==-1){
					// Codes -1 and 0 use the same provisioning header as 101 and the default case,
					// and differ only in the message key.
					errormsgHeader = Global.currentLanguageOBJ.getString("ERROR_PROVISIONING");
					errorMsg = Global.currentLanguageOBJ.getString("ERROR_ERROR");
					errorTxtViewDetailstr = "";
			}else if(errorCode==0){
					errormsgHeader = Global.currentLanguageOBJ.getString("ERROR_PROVISIONING");
					errorMsg = Global.currentLanguageOBJ.getString("ERROR_UNDEFINE_ERROR");
					errorTxtViewDetailstr = "";
			}else {
					errormsgHeader = Global.currentLanguageOBJ.getString("ERROR_PROVISIONING");
					errorMsg = Global.currentLanguageOBJ.getString("ERROR_UNKNOWN_PROVISIONING_ERROR");
					errorTxtViewDetailstr = "";
			}			
		} catch (JSONException e) {
			PAREnumerations.log("v","printStackTrace", "Exception : "+e);
		}
	}

	/**
	 * Binds the toast and status views and prepares the fade animation with this activity as its
	 * listener, so onAnimationEnd can hide the toast. It then paints the icons from Global state
	 * and registers StatusBarReceiver for later updates.
	 */
	public void initStatusBar(){

		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.toast_animation);
		animFadein.setAnimationListener(this);

		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);

		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);	

		// A known battery drawable replaces the generic TMD state icon. If the device is connected
		// but its battery drawable is still the disconnected one, the code broadcasts a
		// battery-state request instead and the icon stays at Global.tmdState for now.
		if (Global.isTMDConnected && Global.tmdBatteryState != R.drawable.tmd_disconnected) {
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
		statusBarReceiver = new StatusBarReceiver();
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}

	public class StatusBarReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action) || 
					"PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action)){

				// The icon and the message arrive as Serializable extras and are parsed from their
				// string form. The resulting integer is used directly as a drawable resource id.
				int iConID = Integer.parseInt(""+intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage = ""+intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				imgServerStatus.setBackgroundResource(iConID); 
				showToast(iConID, networkConnectivityMessage);

			}else if("PAR_ACTION_PARTMD_STATUS".equals(action)){

				int tmdState=  Integer.parseInt(""+intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = ""+intent.getSerializableExtra("status_message");
				int tmdStateMessageFlag = Integer.parseInt(""+intent.getSerializableExtra("status_message_show_flag"));

				imgTMDStatus.setBackgroundResource(tmdState); 
				// The TMD icon always updates, but a toast appears only when the sender sets the
				// flag to exactly 1.
				if(tmdStateMessageFlag==1){
					showToast(tmdState, tmdStateMessage);
				} 
			}	
		}
	}

	/**
	 * Called from the layout. Only btnCancel is handled: it opens PairingActivity with a
	 * left-slide transition and then finishes this screen.
	 */
	public void onObjectClick(View view){
		switch (view.getId()) {
		case R.id.btnCancel:
			Intent intent = new Intent(AutoPairingFailed.this, PairingActivity.class);	
			startActivity(intent); 
			AutoPairingFailed.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When Global.gotoLogin is set, the user is sent to LoginActivity and the activities above
		// it are cleared. The assignment below still runs after finish.
		if(Global.gotoLogin){
			Intent intent = new Intent(getApplicationContext(),LoginActivity.class)
			.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);         
			AutoPairingFailed.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
		Global.globleActivityContext = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (statusBarReceiver != null)
				unregisterReceiver(statusBarReceiver);
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath, "IllegalArgumentException" + e);
		}
	}

	/**
	 * Each footer area calls showToast with its own icon and the matching Global value.
	 */
	public void onFooterItemClick(View v){
		switch (v.getId()) {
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
			PAREnumerations.log("d",  "", "The clause shouldn't take appropriate action");
		break; 
		}
	}

	/**
	 * The toast shows only when this activity is at the top of the running task, so broadcasts
	 * that arrive while another screen is in front leave it hidden. getRunningTasks(1) returns the
	 * front task, and the class name of its top activity is compared with activityPath.
	 */
	public void showToast(int imgID,String toastMSG){
		ActivityManager am = (ActivityManager) getApplicationContext()
		.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		String topActivity = taskInfo.get(0).topActivity
				.getClassName();
		if(activityPath.equalsIgnoreCase(topActivity)){
			
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG); 
			customToastLayoutId.setVisibility(View.VISIBLE);
			// The layout is made visible before the animation starts, and onAnimationEnd sets it
			// back to GONE, so each toast lasts exactly one run of toast_animation.
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		customToastLayoutId.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
}
