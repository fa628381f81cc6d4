package com.garsatec.surecheck.checklistdetails;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsatec.surecheck.DialogAlertNotification;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.LoadingActivity;
import com.garsatec.surecheck.LoginActivity;
import com.garsatec.surecheck.ParAutoLogout;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.SettingsActivity;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.List;

/*
 * ----------------------------------------------------------------------
 * SUMMARY
 * ----------------------------------------------------------------------
 * This is the class the shows the Summarization details of selected Instance ChecklistSet. 
 * 
 */
public class CheckItemTimeSpentSummarizationActivity extends FragmentActivity implements Animation.AnimationListener{
	
	private final String activityPath="com.garsatec.surecheck.checklistdetails.CheckItemTimeSpentSummarizationActivity";
	private Intent intentPassedValue;

	private TextView 		txtUserName,txtHandheldDevice;	
	private TextView 		txtLocation;					
	private int 			percentageComplete;
	/*Start - UI elements*/
	private ProgressBar progressbar;
	private TextView txtPercentageComplete;
	private TextView txtStartedAtTitle,txtStartedAtSubTitle;
	private TextView txtTitleTimeSpentSummery,txtSubTitleTimeSpentSummery;
	private TextView txtTitleAvgPerCheck,txtSubTitleAvgPerCheck;
	private TextView txtTitleLastObservedAt,txtSubTitleLastObservedAt;
	/*End - UI elements*/
	
	
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	private BroadcastReceiver statusBarReceiver;												//	broadcast receiver used to receive the broadcast sent when the communication status has changed
	private Menu menu;
	//	UIElements
	private TextView txtToastLable;
	private LinearLayout customToastLayoutId;
	private Animation animFadein;
	private ImageView 		imgToastIcon;
	private ActionBar  		actionBar;
	private ImageView 		imgTMDStatus, imgServerStatus;
	
	/*
	 * ----------------------------------------------------------------------
	 * onUserInteraction
	 * ----------------------------------------------------------------------
	 * 
	 * 	Summary - To Handle - User interaction
	 * */
	@Override
	public void onUserInteraction(){
		PAREnumerations.log("e","onUserInteraction","User Interacted... ");
		super.onUserInteraction();
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//	this is to avoid errors in case we try to access this after the app has been killed by the OS.
		//	if we try to recover from OS crash
		if(Global.isAppKillByOS == null){
			//	the app has been killed by the OS, we need to route the user to the main activity
			Intent reLaunchMain = new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		}else{
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			setContentView(R.layout.activity_checkitem_time_spent_summerization);
			
			
			intentPassedValue 		= getIntent();
			Global.globleActivityContext	= this;

			setTheUIElements();
			initStatusBar();
		}
	}
	
	
	/*
	 * ----------------------------------------------------------------------
	 * executes the action which are to be excuted on clicking the on pf navigation done from top left corner of the screen
	 * ----------------------------------------------------------------------
	 * 
	 * */
	public void onBackPressedAction(){
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/*
	 * ----------------------------------------------------------------------
	 * onBackPressed
	 * ----------------------------------------------------------------------
	 * Summary - listens to Back button event
	 * 
	 * */
	@Override
	public void onBackPressed(){
		onBackPressedAction(); 
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.menu = menu;
		getMenuInflater().inflate(R.menu.setting_with_smartback_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}  
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal=true;
		switch (item.getItemId()) {
			case android.R.id.home://	navigation pressed via the top left navidgator.
				onBackPressedAction();
				break;
			case R.id.menu_SmartBack:
				Intent intentSmartBack = new Intent(this,StandAloneSmartBackActivity.class);
				startActivity(intentSmartBack);
				break;
			case R.id.menu_settings:
				Intent intentLanguage = new Intent(this,SettingsActivity.class);
				startActivity(intentLanguage);
				break;
			default:
				retVal = super.onOptionsItemSelected(item);
				break;
		}
		return retVal;
	}
	
	/*
	 * ----------------------------------------------------------------------
	 * setSmartBackMenu
	 * ----------------------------------------------------------------------
	 * 
	 * Summary - Method to Refresh Menu Based on SmartBack On/Off
	 * 
	 * */ 
	 
	private void setSmartBackMenu(){
		// check if we are the actual top level activity before we update the menu settings.
		if(activityPath.equalsIgnoreCase(((android.app.ActivityManager.RunningTaskInfo)((android.app.ActivityManager) this.getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName())){
			final Handler handler = new Handler();
		    new Thread(new Runnable() {
		        @Override
		        public void run() {
		            try {
		                Thread.sleep(100);
		            } catch (InterruptedException e) {
		            	PAREnumerations.log("d", "InterruptedException", ""+e);
		            }
		            handler.post(new Runnable() {
		                @Override
		                public void run() {
		                	if(menu != null){
		                    	MenuItem itemDown=menu.findItem(R.id.menu_SmartBack);
		                    	if(Global.isSmartBack){
		                    		itemDown.setVisible(true);
		                    	}else{
		                    		itemDown.setVisible(false);
		                    	}
		                    }else{
		                		setSmartBackMenu();
		                	}
		                }
		            });
		        }
		    }).start();
		}
		
	}
	
	
	//-------------------------------------------------------------------------------------------------
	// 								***		INIT ALL UI ELEMENTS		***
	//-------------------------------------------------------------------------------------------------
	
	/*
	 * ----------------------------------------------------------------------
	 * 
	 * Method to initialize the UIElements
	 * ----------------------------------------------------------------------
	 */
	
	public void setTheUIElements(){
		
		try {
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(""+Global.currentLanguageOBJ.getString("LB_TIME_SPENT"));
			actionBar.setIcon(R.drawable.anytime_actionbar_icon);
			
			
			txtUserName 					= (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice 				= (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation 					= (TextView) findViewById(R.id.txtLocation);
			
			//Setting the value to currently selected User
			txtUserName.setText(Global.userName);										
			txtHandheldDevice.setText(Global.handHeald);							
			txtLocation.setText(Global.locationname); 
			
			/*Start of Initialization of UI elements*/
			txtPercentageComplete 				= (TextView)findViewById(R.id.txtPercentageComplete);
			progressbar 						= (ProgressBar)findViewById(R.id.progressbar);
			
			txtStartedAtTitle 				= (TextView)findViewById(R.id.txtStartedAtTitle);
			txtStartedAtSubTitle 			= (TextView)findViewById(R.id.txtStartedAtSubTitle);
			
			txtTitleTimeSpentSummery 		= (TextView)findViewById(R.id.txtTitleTimeSpentSummery);
			txtSubTitleTimeSpentSummery 	= (TextView)findViewById(R.id.txtSubTitleTimeSpentSummery);
			
			txtTitleAvgPerCheck 			= (TextView)findViewById(R.id.txtTitleAvgPerCheck);
			txtSubTitleAvgPerCheck 			= (TextView)findViewById(R.id.txtSubTitleAvgPerCheck);
			
			txtTitleLastObservedAt 			= (TextView)findViewById(R.id.txtTitleLastObservedAt);
			txtSubTitleLastObservedAt 		= (TextView)findViewById(R.id.txtSubTitleLastObservedAt);

			txtStartedAtTitle.setText(Global.currentLanguageOBJ.getString("LB_STARTED_AT")+":");
			
			txtTitleTimeSpentSummery.setText(Global.currentLanguageOBJ.getString("LB_TIME_SPENT")+":");	
			
			txtTitleAvgPerCheck.setText(Global.currentLanguageOBJ.getString("LB_AVERAGE_PER_CHECK")+":");	
			
			txtTitleLastObservedAt.setText(Global.currentLanguageOBJ.getString("LB_LAST_OBSERVED_AT")+":");		
			
			progressbar.setMax(100);
			/*Start - Get the intent values*/
			percentageComplete 		= intentPassedValue.getIntExtra("percentageComplete",0); 
			txtPercentageComplete.setText(percentageComplete+"%");
			progressbar.setProgress(percentageComplete);
			/*End - Get the intent values*/
			
			/*Start - Set the Values*/
			String startedAtTime				= ""+CheckListInstanceSetTable.getStartedAtTime(Global.checkListInstanceID);
			txtStartedAtSubTitle.setText(startedAtTime);
			
			
			String timeSpent= ""+CheckListInstanceSetTable.getTimeSpentforSummarization(Global.checkListInstanceID);
			txtSubTitleTimeSpentSummery.setText(timeSpent);
			
			String avgPerCheck= ""+CheckItemInstancesTable.getAvgTimePerCheck(Global.checkListInstanceID);
			txtSubTitleAvgPerCheck.setText(avgPerCheck);
			
			PAREnumerations.log("I", "avgPerCheck", "avgPerCheck"+avgPerCheck);
			
			
			
			String lastObservedAt= ""+ObservationTable.getLastObservedAt(Global.checkListInstanceID);
			txtSubTitleLastObservedAt.setText(lastObservedAt);
			/*End - Set the Values*/
			
		} catch (Exception e) {
			PAREnumerations.log("e", activityPath, "Exception"+e);
		}
	}
	//-------------------------------------------------------------------------------------------------
	// 								***		END - INIT ALL UI ELEMENTS		***
	//-------------------------------------------------------------------------------------------------
	
	//------------------------------------------------------------------------------------------------
	//						init status bar											 		  	 		
	//------------------------------------------------------------------------------------------------	

	/*
	 * ----------------------------------------------------------------------
	 * 
	 * Method to initialize the statusbar elements
	 * ----------------------------------------------------------------------
	 */
	
	
	public void initStatusBar(){
	
		customToastLayoutId 		= (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon				= (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable 				= (TextView) findViewById(R.id.txtToastLable);
		animFadein 					= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_animation);	//	initialize the animation for our toast, to animate it fade-in and fade out
		animFadein.setAnimationListener(this);		//	add a listener for the animation so that we can listen for when the animation has ended so that we can take appropriate action
		
		
		imgTMDStatus = (ImageView)findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView)findViewById(R.id.imgServerStatus);	
		
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		if(Global.isTMDConnected && (Global.tmdBatteryState != R.drawable.tmd_disconnected)){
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
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");						// intent filter for probe state change
		statusBarReceiver = new StatusBarReceiver();
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}
	
	
	/*
	 * ----------------------------------------------------------------------
	 * StatusBarReceiver
	 * ----------------------------------------------------------------------
	 * 
	 *	broadcast receiver that receives broadcat messages about connectivity or about the status of the test, measurement device and responds according to those messages
	 * */
	public class StatusBarReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
		
			if("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)){
				//	a message letting us know that the state of the smartback probe has changed, lets check this out
				//	check if the activity on top is this activitiy and only if so, then display the dialog. otherwise there is no point trying to display the dialogue
				
				if(activityPath.equalsIgnoreCase(((android.app.ActivityManager.RunningTaskInfo)((android.app.ActivityManager) CheckItemTimeSpentSummarizationActivity.this.getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName())){
					SmartBackShowProbeDialog.showDialogNotification();
				}
			}else if("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)){

				int notificationID= Integer.parseInt(""+intent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt(""+intent.getSerializableExtra("checkListInsatnceID"));
				showCheckListAlert(notificationID,checkListInsatnceID);
			}else if("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action) || "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action)){
				
				int iConID 					= Integer.parseInt(""+intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage	= ""+(intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE"));	// get the message to be shown in the toast
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID,networkConnectivityMessage);
				
			}else if("PAR_ACTION_PARTMD_STATUS".equals(action)){
				int tmdState	= Integer.parseInt(""+intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage	= ""+(intent.getSerializableExtra("status_message"));	// get the message to be shown in the toast
				int tmdStateMessageFlag	= Integer.parseInt(""+intent.getSerializableExtra("status_message_show_flag"));	// get the flag telling whether the toast is shown
				imgTMDStatus.setBackgroundResource(tmdState);
				if(tmdStateMessageFlag == 1)
					showToast(tmdState,tmdStateMessage);
			}
		}
	}

	
	/*
	 * ----------------------------------------------------------------------
	 * showCheckListAlert
	 * ----------------------------------------------------------------------
	 * 
	 * a method to take appropriate action whenever an broadcast message has been received about a Notification erupting while the app was running, or initiated during another event.
	 *		we would show a dialog prompting the user that an alert has been triggered
	 * */
	public void showCheckListAlert(int notificationID,int checkListInsatnceID){
		//	check if the activity on top is this activitiy and only if so, then display the dialog. otherwise there is no point trying to display the dialogue
		if(activityPath.equalsIgnoreCase(((android.app.ActivityManager.RunningTaskInfo)((android.app.ActivityManager) this.getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName())){
			DialogAlertNotification dlg = new DialogAlertNotification(this, this, notificationID, checkListInsatnceID);		//	dialog which will prompt that an alert has been trigerred on this checklist or test
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}
	
	/*
	 * ----------------------------------------------------------------------
	 * 
	 * click handler for the objects of this screen; takes no action here.
	 * ----------------------------------------------------------------------
	 */
	
	public void onObjectClick(View view){
	}
	

	@Override
    protected void onPause() {
		super.onPause();
    }
	@Override
	protected void onResume() {
		super.onResume();
		
		if(Global.gotoLogin){
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
		
		Global.globleActivityContext = this;
		setSmartBackMenu();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PARDuplications.dissmissAllDialogs(dlgList);
			try {
			if(statusBarReceiver!=null)
				unregisterReceiver(statusBarReceiver);
			} catch (IllegalArgumentException e) {
				PAREnumerations.log("I", activityPath,"IllegalArgumentException"+e);
			}
	}
	
	public void onFooterItemClick(View v) {
		switch(v.getId()){
			case R.id.layoutUserName:
				showToast(R.drawable.icon_user, Global.userName);
				break;
			case R.id.layoutHandheldName:
				showToast(R.drawable.icon_handheld,Global.handHeald);
				break;
			case R.id.layoutLocationName:
				showToast(R.drawable.icon_location,""+Global.locationname);
				break;	
			default:
				PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
				break;
	
		}
	}
	
	
	/*
	 * ----------------------------------------------------------------------
	 * showToast
	 * ----------------------------------------------------------------------
	 * //	show a toast that slides to the user.
	 * */
	public void showToast(int imgID, String toastMSG){
			//	check if the activity on top is this activitiy and only if so, then display the toast. otherwise there is no point trying to display it
			if(activityPath.equalsIgnoreCase(((android.app.ActivityManager.RunningTaskInfo)((android.app.ActivityManager) this.getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName())){
				imgToastIcon.setImageResource(imgID);
				txtToastLable.setText(toastMSG);
				customToastLayoutId.setVisibility(LinearLayout.VISIBLE);		// show the layout
				customToastLayoutId.startAnimation(animFadein);					// play the animation
		}
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		customToastLayoutId.setVisibility(LinearLayout.GONE);	// hide the toast after the animation has finished playing
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
	



}
