/*
 * Shows the stored log records in a list, under a status bar whose server and TMD icons are kept
 * current by a broadcast receiver. onCreate builds the status bar and fills the list from
 * LoggerTable. It also registers the activity as Global.globleActivityContext and opens a
 * SmartBack port connection while Global.isAskedForSmartBackConnection is false. TMD, network and
 * SmartBack state are read from shared Global fields. Toasts and the probe dialog appear only when
 * the running task's top activity class name equals activityPath, and onAnimationEnd hides the
 * toast again.
 */
package com.garsatec.surecheck;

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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatec.surecheck.adapters.LogViewerListAdapter;
import com.garsatec.surecheck.dbtables.LoggerTable;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.smartback.util.SmartBackEstablishConnection;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

/** This Activity show log details which shows what happens between app in specific form*/
public class LogViewerActivity extends FragmentActivity implements Animation.AnimationListener {
	
	private TextView txtVersionNo1;
	private ListView listLogger;
	
	private ActionBar actionBar;
	private LogViewerListAdapter adapter;
	
	/** for network/tmd status popup */
	private ImageView imgToastIcon,imgTMDStatus,imgServerStatus;
	private TextView txtToastLable;
	/**
	 * Loaded in initStatusBar with this activity as its listener, so the end of every toast
	 * animation reaches onAnimationEnd.
	 */
	private Animation animFadein;
	private LinearLayout customToastLayoutId;
	/**
	 * Created and registered in initStatusBar and unregistered in onDestroy; it stays null when
	 * onCreate takes the relaunch branch.
	 */
	private BroadcastReceiver statusBarReceiver;
	
	/** this is a path of activity including the name of package which helps to find out name of activity which is running on top  */
	private final String activityPath = "com.garsatec.surecheck.LogViewerActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When Global.isAppKillByOS is null, none of the setup below runs: LoadingActivity is
		// started with CLEAR_TOP and this activity finishes, leaving every view field and
		// statusBarReceiver null.
		if (Global.isAppKillByOS == null) {
            Intent reLaunchMain = new Intent(this, LoadingActivity.class);
            reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(reLaunchMain);
            finish();
        } else {
        	Global.globleActivityContext = this;
        	overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
        	setContentView(R.layout.activity_log_viewer);
    		initStatusBar();
    		setTheUIElement();
    		// The flag is set before the connection attempt, so later creations skip it even if
    		// establishPortConnection fails.
    		if(!Global.isAskedForSmartBackConnection){
    			Global.isAskedForSmartBackConnection = true;
    			SmartBackEstablishConnection connection = new SmartBackEstablishConnection(getApplicationContext());
    			connection.establishPortConnection();
    		}
        }
	}
	
	/**
	 * Null until the system calls onCreateOptionsMenu, which is why setSmartBackMenu polls for it
	 * instead of reading it directly.
	 */
	private Menu menu;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_login_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected  (MenuItem item){
		boolean itemreturn=true;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			// This item's visibility follows Global.isSmartBack through setSmartBackVisibility.
			case R.id.menu_SmartBack:
				Intent intent = new Intent(this, StandAloneSmartBackActivity.class);
		        startActivity(intent);
				break;
				default:
					// Unhandled items go to the superclass, and its result is returned.
					itemreturn = super.onOptionsItemSelected(item);
				}
		return itemreturn;
	}
	
	/** Waits until the options menu exists, then updates the SmartBack menu item */
	private void setSmartBackMenu(){
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
 	    // getRunningTasks(1) yields the front task, and its topActivity is compared by class name,
 	    // ignoring case, with activityPath.
 	    ComponentName currentActivity = am.getRunningTasks(1).get(0).topActivity;
        if (activityPath.equalsIgnoreCase(currentActivity.getClassName())) {
        	// The Handler is bound to the calling thread's looper; from onResume this is the main
        	// thread, so the posted Runnable touches the menu on the UI thread.
        	final Handler handler = new Handler();
    		new Thread(new Runnable() {
    			public void run() {
    				try {
    					// Waits 100 ms off the UI thread so the menu gets a chance to be created
    					// before the check runs.
    					Thread.sleep(100);
    				} catch (InterruptedException e) {
    					PAREnumerations.log("d", "InterruptedException", "" + e);
    				}
    				handler.post(new Runnable() {
    					public void run() {
    						if (menu != null) {
    							setSmartBackVisibility();
    						} else {
    							// If the menu is still missing, the whole check repeats in another
    							// 100 ms cycle, but only while this activity remains on top.
    							setSmartBackMenu();
    						}
    					}
    				});
    			}
    		}).start();
        }
	}
	
	private void setSmartBackVisibility() {
		// Does nothing while the menu is null, so the direct call from onResume is harmless before
		// the menu exists.
		if (menu != null) {
			MenuItem itemDown = menu.findItem(R.id.menu_SmartBack);
			if (Global.isSmartBack) {
				itemDown.setVisible(true);
			} else {
				itemDown.setVisible(false);
			}
		}
	}
	
	/** This method takes care of status bar including network icon, TMD icon, toast icon and receiver registration which are responsible for make connection between UI and controller */
	public void initStatusBar(){
		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_animation);
		animFadein.setAnimationListener(this);
		
		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		// A connected TMD with a known battery drawable shows the battery icon in place of
		// tmdState. If it is connected but the battery drawable is tmd_disconnected, the tmdState
		// icon stays and a battery-state request is broadcast.
		if (Global.isTMDConnected && Global.tmdBatteryState != R.drawable.tmd_disconnected) {
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		} else if(Global.isTMDConnected){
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
		statusBarReceiver = new StatusBarReceiver();
		// Registered through the PAREnumerations helper; onDestroy removes it with
		// unregisterReceiver.
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}
	
	/** This method is responsible for setting name and values to label  */
	public void setTheUIElement() {
		// Any exception in these steps is caught and ignored, so a failure leaves later elements
		// such as the list adapter unset without closing the activity.
		try {
			
			/** Setting activity header */
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_LOG_VIEWER"));
			actionBar.setIcon(R.drawable.view_btn);
			
			/** Setting values to textviews */
			txtVersionNo1 = (TextView) findViewById(R.id.txtVersionNo1);
			txtVersionNo1.setText("" + Global.appVersion);
			
			/**Setting adapter to listview */
			listLogger = (ListView)this.findViewById(R.id.listLogger);
			listLogger.setDivider(null) ;
			// The records are read once when the activity is created; the list does not reload on
			// its own afterwards.
			adapter = new LogViewerListAdapter(this, LoggerTable.getRecordFromLoggerTable(), true);
			listLogger.setAdapter(adapter);
		} catch (Exception e) {
			
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Sets the exit animation to push the screen out to the bottom, the reverse of the pull-in
		// set in onCreate.
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// When Global.gotoLogin is set, LoginActivity is started with CLEAR_TOP and this activity
		// finishes; the SmartBack calls below still run afterwards.
		if (Global.gotoLogin) {
			/** To call the login activity (first activity) from this current activity. .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) helps to clear all other activites from the stack */
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);			
			this.finish();
		}
		// Polling covers a menu that is not yet built, and the direct call updates it at once if
		// it already exists.
		setSmartBackMenu();
		setSmartBackVisibility();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Catching IllegalArgumentException covers a receiver that is not currently registered
			// with this context.
			if (statusBarReceiver != null)
				unregisterReceiver(statusBarReceiver);
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath, "IllegalArgumentException" + e);
		}
	}
	
	/** this is BroadcastReceiver which listens for intent(s) brodcsted from background service and update UI accordingly and this is inner class of this activity */
	public class StatusBarReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The probe dialog is shown only when this activity is on top; otherwise the broadcast
			// has no effect here.
			if("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)){
				ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName currentActivity = am.getRunningTasks(1).get(0).topActivity;
			    if (activityPath.equalsIgnoreCase(currentActivity.getClassName())) {
			    	SmartBackShowProbeDialog.showDialogNotification();
			    }
			}else if (("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action)) || ("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action))) {
				// Extras are read as Serializable and turned into text before parsing. An Integer
				// extra 5 becomes "5" and then 5. A missing extra becomes "null", and parseInt
				// throws NumberFormatException.
				int iConID = Integer.parseInt("" + intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage=""+intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE"); 
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID,networkConnectivityMessage);
			}else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {
				int tmdState = Integer.parseInt("" + intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage =""+ intent.getSerializableExtra("status_message");
				int tmdStateMessageFlag = Integer.parseInt(""+intent.getSerializableExtra("status_message_show_flag"));
				imgTMDStatus.setBackgroundResource(tmdState);
				// The TMD icon is always updated, but the toast appears only when the flag extra
				// parses to exactly 1.
				if(tmdStateMessageFlag==1){
					showToast(tmdState,tmdStateMessage);
				}
			}
		}
	}
	
	/** this method shows toast, which is hidden again when its animation ends */
	public void showToast(int imgID,String toastMSG){
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
 	    ComponentName currentActivity = am.getRunningTasks(1).get(0).topActivity;
        // When another activity is on top, the toast is skipped entirely, icon and text included.
        if (activityPath.equalsIgnoreCase(currentActivity.getClassName())) {
        	imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			// The layout is made visible before the animation starts; onAnimationEnd sets it back
			// to GONE.
			customToastLayoutId.startAnimation(animFadein);
        }
	}
	
	/** this method is useful to hide toast by change visibility state of LinearLayout  */
	@Override
	public void onAnimationEnd(Animation arg0) {
		customToastLayoutId.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}
	
	/**This method shows a toast for the footer item selected by user according to its id 
	 *@param v It denotes the objects selected by user<br> */
	public void onFooterItemClick(View v) {
		switch (v.getId()) {
		case R.id.layoutHandheldName:
			showToast(R.drawable.icon_handheld,Global.handHeald);
			break;
		case R.id.layoutLocationName:
			// Concatenating with the empty string turns a null location name into the text "null"
			// rather than passing null.
			showToast(R.drawable.icon_location,""+Global.locationname);
			break;
		case R.id.layoutVersionNo:
			showToast(R.drawable.icon_version,Global.appVersion);
			break;
		default:
			// Clicks on any other view only write a debug log entry.
			PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
		}
	}
	
}
