/*
 * Hosts the probe baseline adjustment screen as two action-bar tabs, one holding the cold-tab
 * fragment and one the hot-tab fragment, with a header, a footer and a status bar for server and
 * TMD state. onCreate either sends the user back to LoadingActivity when Global.isAppKillByOS is
 * null, or builds the views and registers two receivers. One receiver handles notification,
 * network, TMD status, probe-state and dialog broadcasts; the other handles TMD battery replies.
 * Status updates change the status icons and show a fading toast only while this activity is the
 * top activity of the task. While the static isScaning flag is true, back and up navigation are
 * ignored.
 */
package com.garsatec.surecheck.sensorback;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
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
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ProbeBaselineAdjustmentActivity extends FragmentActivity implements Animation.AnimationListener {

/**
 * Dialogs opened by showCheckListAlert are kept here so onDestroy can dismiss every one of them
 * through PARDuplications.dissmissAllDialogs.
 */
private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
/**
 * Read by onBackPressed and the home button: while it is true, neither closes the screen. Being
 * static, its value outlives this activity instance.
 */
public static Boolean isScaning = false;
/**
 * Static receiver slots shared by every instance; onDestroy unregisters ColdTabReceiver and
 * HotTabReceiver when they are non-null and then sets them back to null.
 */
public static IntentFilter ColdTabFilter;
public static BroadcastReceiver ColdTabReceiver;
public static IntentFilter HotTabFilter;
public static BroadcastReceiver HotTabReceiver;
//Header view
/** User Name TextView, Handheld Name TextView, Location Name TextView */
private TextView txtUserName, txtHandheldDevice, txtLocation, txtVersionNo;
/**
 * Two footer variants; by the end of setTheUIElements both of them are hidden.
 */
private View layout_footer, layout_footer_with_app_version;
	/** Status Bar Variables */
	private BroadcastReceiver  statusBarReceiver, tmdCommunicationReceiver;
	
	/** LinearLayout, ImageView, TextView instance variables<br>
	 * In this LinearLayout is the animation, That have Message for User,
	 *  ImageView have the icon, TextView have a Text Message. This view is in Status Bar Fragment*/
	private LinearLayout customToastLayoutId;
	/**
	 * The status images show drawables whose resource IDs come from Global or from broadcast
	 * extras; imgToastIcon is the icon of the fading toast.
	 */
	private ImageView  imgToastIcon, imgTMDStatus,imgServerStatus;
	private TextView txtToastLable;
	/** Animation */
	private Animation animFadein;
	
	@Override
	public void onUserInteraction() {
		// Each touch or key interaction restarts the auto-logout countdown by stopping the running
		// timer before starting a new one.
		PAREnumerations.log("e","onUserInteraction","User Interacted... ");
		super.onUserInteraction();
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}
	/**
	 * Compared case-insensitively with the class name of the task's top activity, so toasts,
	 * alerts and probe-state closes only act while this screen is in front.
	 */
	private final String activityPath = "com.garsatec.surecheck.sensorback.ProbeBaselineAdjustmentActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null isAppKillByOS makes the activity relaunch LoadingActivity with
		// FLAG_ACTIVITY_CLEAR_TOP and finish without building any views. On that path no receivers
		// are registered.
		if(Global.isAppKillByOS==null)
		{
			Intent reLaunchMain = new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		}else
		{
			overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
			// dispatchKeyEvent sends its broadcast through this global context, and onResume sets
			// it again when the screen returns.
			Global.globleActivityContext=this;
			setContentView(R.layout.activity_probe_baseline_adjustment);
			// setTheUIElements and initStatusBar look up views with findViewById, so they must run
			// after setContentView.
			setTheUIElements();
			initStatusBar();
			initTMDBroadcastReceiver();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button is consumed either way, but it only closes the screen when no scan
			// is running.
			if(isScaning==false)
			{
				// This ID represents the action bar app icon
				finish();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	//Camera button release triggers a probe baseline scan
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			final int action = event.getAction();
			final int keyCode = event.getKeyCode();
			boolean hasDispatched = true;
			
			switch (keyCode) {
			case KeyEvent.KEYCODE_CAMERA:
				// Only the release of the camera button becomes a broadcast, so one press yields
				// one scan request. The press itself is still reported as handled and is not
				// passed to super.
				if (action == KeyEvent.ACTION_UP) {
					Intent intent = new Intent();
					intent.setAction("PAR_CAMERA_BUTTON_ACTION_UP_FOR_PROBEBASELINE");
					Global.globleActivityContext.sendBroadcast(intent);
				}
			break;
			default:
			// Every other key takes the normal dispatch path, and its result is returned.
			hasDispatched = super.dispatchKeyEvent(event);
			}
			return hasDispatched;
		}

	@Override
	public void onBackPressed() {
		// Back is ignored while scanning; otherwise the activity finishes without calling super.
		if(isScaning==false)
		{
			finish();
		}
	};

	    public void setTheUIElements() {
	    	// Any exception in this block, including those from the reflection at its end, is
	    	// logged, and the remaining setup steps are skipped.
	    	try //Setting Tab Items and Tab View  
	    	{
	                ActionBar actionBar = getActionBar();
	                actionBar.setDisplayHomeAsUpEnabled(true);
	                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	                
	                //Header
	                txtUserName =(TextView) findViewById(R.id.txtUserName);
	            	txtHandheldDevice =(TextView) findViewById(R.id.txtHandheldDevice);
	            	txtLocation = (TextView) findViewById(R.id.txtLocation);
	            	txtUserName.setText(Global.userName);
	                txtHandheldDevice.setText(Global.handHeald);
	                txtLocation.setText(Global.locationname);

	                //Footer
	                txtVersionNo =(TextView) findViewById(R.id.txtVersionNo);
	                txtVersionNo.setText(Global.appVersion);
	                // set visibility of header and footer when user name is empty
	                 layout_footer_with_app_version= findViewById(R.id.bottomLayoutwithversion);
	                 layout_footer= findViewById(R.id.bottomLayout);            

	                 // Global.userName must be non-null here. A null value throws, and the catch
	                 // below then skips the tabs as well.
	                 if(Global.userName.isEmpty())
	                     {
	                 layout_footer.setVisibility(View.GONE);
	                     }                
	                 else{
	                 layout_footer_with_app_version.setVisibility(View.GONE);			
	                     } 
	                // After the branch above, both footer layouts end up hidden whatever the user
	                // name is.
	                layout_footer_with_app_version.setVisibility(View.GONE);
	                layout_footer.setVisibility(View.GONE);
	                
	                // The same Tab variable is reused: after the cold tab is added, it is
	                // reassigned to a fresh tab for the hot one.
	                ActionBar.Tab tab = actionBar.newTab();
	                //This has to be called before adding tabs
	                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	    
                tab.setIcon(R.drawable.haccp_cold);
 
                // Each TabListener creates its fragment lazily on the first selection; both
                // listeners pass an empty tag.
                TabListener<ProbeBaselineAdjustmentColdTabFragment> tl = new TabListener<ProbeBaselineAdjustmentColdTabFragment>(
                        this, "", ProbeBaselineAdjustmentColdTabFragment.class);
                tab.setTabListener(tl);
                // In tab mode, adding the first tab selects it, which calls onTabSelected and adds
                // the cold-tab fragment.
                actionBar.addTab(tab);
    
                tab = actionBar.newTab();
                tab.setIcon(R.drawable.haccp_hot);
                
                TabListener<ProbeBaselineAdjustmentHotTabFragment> tl2 = new TabListener<ProbeBaselineAdjustmentHotTabFragment>(
                        this, "", ProbeBaselineAdjustmentHotTabFragment.class);
                tab.setTabListener(tl2);
                actionBar.addTab(tab);

                //Set the Title Of Action Bar
                actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_PROBE_BASELINE_ADJUSTMENT"));
                actionBar.setIcon(R.drawable.probe_icon_invert);

	    		Class<?> actionBarClass = actionBar.getClass();
	                // getDeclaredMethod only finds a method declared directly on the runtime class
	                // of the action bar. Passing false asks for the tabs not to be embedded in the
	                // action bar itself. A missing method throws NoSuchMethodException into the
	                // catch.
	                Method method = actionBarClass.getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
	                method.setAccessible(true);
	                method.invoke(actionBar, false);
	        }
	    	catch(Exception e)
	    	{
	    		// The exception is printed to standard output and also logged.
	    		System.out.print(e);
	    		PAREnumerations.log("e","",""+e);
	    	}
	    }
 
    //Calls the hidden setHasEmbeddedTabs method on the action bar (or its wrapped inner action bar) via reflection
    public static void setHasEmbeddedTabs(Object inActionBar, boolean inHasEmbeddedTabs) {
            // If the runtime class is one of the two named support-library action bar classes, the
            // class pointer moves up one or two superclasses to look for the mActionBar field
            // there.
            Class<?> actionBarClass = inActionBar.getClass();
            if ("android.support.v7.app.ActionBarImplJBMR2".equals(actionBarClass.getName()))
            {
                    actionBarClass = actionBarClass.getSuperclass().getSuperclass();

            }
            else if ("android.support.v7.app.ActionBarImplJB".equals(actionBarClass.getName()))
            {
                    actionBarClass = actionBarClass.getSuperclass();
            }

            Field actionBarField = null;
            try
            {
                    // When an mActionBar field exists, the inner action bar replaces the argument
                    // and its class is used below. Otherwise the exception is swallowed and the
                    // original object is kept.
                    actionBarField = actionBarClass.getDeclaredField("mActionBar");
                    actionBarField.setAccessible(true);
                    inActionBar = actionBarField.get(inActionBar);
                    actionBarClass = inActionBar.getClass();
            }
            catch (IllegalAccessException e) {} 
            catch (IllegalArgumentException e) {}
            catch (NoSuchFieldException e){}

            try
            {
                    
            	// Any failure to find or call the method is swallowed, so the call has no effect
            	// on an action bar that lacks it.
            	Method method = actionBarClass.getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
                   method.setAccessible(true);
                    method.invoke(inActionBar, inHasEmbeddedTabs);
            }
            catch (NoSuchMethodException e) {}
            catch (InvocationTargetException e){}
            catch (IllegalAccessException e){}
            catch (IllegalArgumentException e){}
    }
    
    /**This Method is used to initialize all the Component in Status Bar Fragement(Server, TMD, Message Toast)<br>
	 *  And Also Some of the structures
	 * */
	public void initStatusBar()
	{
		/** Initializations */
		/** LinearLayout Initializations */
		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		
		/** Initialize ImageView toast icon, Toast label, Animation Fade In fade out */
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.toast_animation);
		animFadein.setAnimationListener(this);
		
		/** Initialize  imgTMDStatus, imgServerStatus */
		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);
		
		
		
		// The initial icons come from static state, so the status bar is filled before any
		// broadcast arrives.
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		

		imgTMDStatus.setBackgroundResource(Global.tmdState);	
		
		// For a connected TMD, a battery drawable other than tmd_disconnected replaces the state
		// icon. If the drawable equals tmd_disconnected, a request broadcast is sent instead, and
		// the answer is handled by TMDBroadcastReceiver.
		if(Global.isTMDConnected && Global.tmdBatteryState!=R.drawable.tmd_disconnected)
		{
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		}
		else if(Global.isTMDConnected)
		{
			Intent intentTMDStatus = new Intent();
			intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");

			sendBroadcast(intentTMDStatus);
		}
		
		/** Creating IntentFilter and added actions to it and registering broadcast to get the action */		
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		statusReceiverFilter.addAction("SMARTBACK_MESSAGE_FRAGMENT_DIALOG_POSITIVE_ACTION");
		statusBarReceiver = new StatusBarReceiver(); 

		// Registered through PAREnumerations.registerAppReceiver and removed in onDestroy with
		// unregisterReceiver.
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter); 
	}
	/** Broadcast Receiver for status Bar */
	public class StatusBarReceiver extends BroadcastReceiver
	{		
		/**
		 * Dispatches on the action string. Each branch ends in a return or is the last one, so one
		 * intent runs at most one branch.
		 */
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();

			if("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action))
			{
				// A probe-state change closes the screen only when this screen is in front and
				// Global.isProbeAttached is false. The flag is read from Global, not from the
				// intent.
				if(activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo)((ActivityManager)getApplicationContext().getSystemService("activity")).getRunningTasks(1).get(0)).topActivity.getClassName().toString()))
				{
					if(!Global.isProbeAttached)
					{
						finish();
					}
				}
				return;
			}
			// A positive answer in the message fragment dialog closes the screen.
			if(action.equals("SMARTBACK_MESSAGE_FRAGMENT_DIALOG_POSITIVE_ACTION"))
			{
				finish();
				return;
			}
			if("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action))
			{
				// Extras are read as Serializable, turned into text by concatenating with "", then
				// parsed. A missing extra becomes the text "null", and parseInt then throws
				// NumberFormatException, which this branch does not catch.
				int notificationID = Integer.parseInt(""+intent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt(""+intent.getSerializableExtra("checkListInsatnceID"));
				showCheckListAlert(notificationID, checkListInsatnceID);
				return;
			}
			else if("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action) || "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action))
			{
				// The same drawable resource ID is used for the server status icon and for the
				// toast icon.
				int iConID = Integer.parseInt(""+intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage = ""+intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID,networkConnectivityMessage);
				return;
			}
			else if("PAR_ACTION_PARTMD_STATUS".equals(action))
			{
				try
				{
					// status_symbol_id is a drawable resource ID that is set as the TMD icon. The
					// toast appears only when status_message_show_flag parses to 1, and any parse
					// failure is logged and ends the branch.
					int tmdstate = Integer.parseInt(""+intent.getSerializableExtra("status_symbol_id"));
					imgTMDStatus.setBackgroundResource(tmdstate);
					
					int tmdState =Integer.parseInt(""+ intent.getSerializableExtra("status_symbol_id"));
					String tmdStateMessage = ""+ intent.getSerializableExtra("status_message");
					int tmdStateMessageFlag = Integer.parseInt(""+intent.getSerializableExtra("status_message_show_flag"));
					imgTMDStatus.setBackgroundResource(tmdState);
					if(tmdStateMessageFlag == 1){
						showToast(tmdState,tmdStateMessage);
					}
				}
				catch(Exception e)
				{
					PAREnumerations.log("d", "Exception ", "Exception : "+e);
				}					
			}
		}
	}
	public void showCheckListAlert(int notificationID, int checkListInsatnceID)
	{
		// Alerts are created only while this activity is the top activity of the task; otherwise
		// the notification is dropped here.
		if(activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo)((ActivityManager)getApplicationContext().getSystemService("activity")).getRunningTasks(1).get(0)).topActivity.getClassName().toString()))
		{
			DialogAlertNotification dlg = new DialogAlertNotification(ProbeBaselineAdjustmentActivity.this, this, notificationID, checkListInsatnceID);
			// The dialog is kept so that onDestroy can dismiss it.
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}
	/**
	 * Listens for battery-state replies, which answer the request broadcast that initStatusBar may
	 * send.
	 */
	public void initTMDBroadcastReceiver()
    {
		/** Creating IntentFilter and added actions to it and registering broadcast to get the action */		
		IntentFilter responseReceiver = new IntentFilter();
		responseReceiver.addAction("PAR_ACTION_SET_PARTMD_BATTERY_STATE");
		tmdCommunicationReceiver = new TMDBroadcastReceiver(); 
		PAREnumerations.registerAppReceiver(this, tmdCommunicationReceiver, responseReceiver);
    }
	public class TMDBroadcastReceiver extends BroadcastReceiver
	{		
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			try
			{
				if("PAR_ACTION_SET_PARTMD_BATTERY_STATE".equals(action))
				{
					// The icon first shows Global.tmdBatteryState and is then replaced by
					// status_symbol_id. Any exception, including a parse failure, is swallowed and
					// leaves whichever icon was set last.
					imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
					
					int tmdState =Integer.parseInt(""+ intent.getSerializableExtra("status_symbol_id"));
					String tmdStateMessage = ""+ intent.getSerializableExtra("status_message");
					int tmdStateMessageFlag = Integer.parseInt(""+intent.getSerializableExtra("status_message_show_flag"));
					imgTMDStatus.setBackgroundResource(tmdState);
					// The toast appears only when the show flag equals 1.
					if(tmdStateMessageFlag == 1){
						showToast(tmdState,tmdStateMessage);
					}
				}
			}
			catch(Exception e)
			{
			}
		}
	}
		protected void onPause() {
			super.onPause();
			PAREnumerations.log("e",""," onPause()");
			// The exit animation pair is set here so it plays as the screen leaves.
			overridePendingTransition(R.anim.hold,R.anim.push_out_to_bottom);
		}
		protected void onResume() {
			super.onResume();
			PAREnumerations.log("e",""," onResume()");
			// The global context is pointed back at this activity each time it returns to the
			// front.
			Global.globleActivityContext=this;
			// Global.gotoLogin takes precedence: the login screen starts with CLEAR_TOP and this
			// activity finishes. Otherwise a detached probe, where Global.isProbeAttached is
			// false, closes the screen on return.
			if(Global.gotoLogin)
			{
				Intent intent = new Intent(getApplicationContext(), 
						LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				finish();
			}
			else if(!Global.isProbeAttached)
			{
				finish();
			}
		}

	 /**
	  * Each tab gets one listener that holds the fragment it created, so switching tabs detaches
	  * and reattaches the same instance instead of creating a new one.
	  */
	 private class TabListener<T extends Fragment> implements ActionBar.TabListener {
		    private Fragment mFragment;
		    private final Activity mActivity;
		    private final String mTag;
		    private final Class<T> mClass;

		    /** Constructor used each time a new tab is created.
		      * @param activity  The host Activity, used to instantiate the fragment
		      * @param tag  The identifier tag for the fragment
		      * @param clz  The fragment's Class, used to instantiate the fragment
		      */
		    public TabListener(Activity activity, String tag, Class<T> clz) {
		        mActivity = activity;
		        mTag = tag;
		        mClass = clz;
		    }

		    /* The following are each of the ActionBar.TabListener callbacks */
		    @Override
		    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		        // Check if the fragment is already initialized
		        if (mFragment == null) {
		            // If not, instantiate and add it to the activity
		            mFragment = Fragment.instantiate(mActivity, mClass.getName());
		            // The fragment is added into the activity's root content container,
		            // android.R.id.content, not into a container from the activity layout.
		            ft.add(android.R.id.content, mFragment, mTag);
		        } else {
		            // If it exists, simply attach it in order to show it
		            ft.attach(mFragment);
		        }
		    }

		    @Override
		    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		        // mFragment stays null until the tab is first selected, and there is nothing to
		        // detach before then.
		        if (mFragment != null) {
		            // Detach the fragment, because another one is being attached
		            ft.detach(mFragment);
		        }
		    }

		    @Override
		    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		        // User selected the already selected tab. Usually do nothing.
		    }
	    }

	@Override
    protected void onDestroy() 
	{
    	super.onDestroy();
    	// Dialogs are dismissed first. Receivers are then unregistered inside one try, so an
    	// IllegalArgumentException from any of them is logged and skips the rest.
    	PARDuplications.dissmissAllDialogs(dlgList);
    	
    	try 
    	{
			if(statusBarReceiver!=null)
			{
				unregisterReceiver(statusBarReceiver);
			}
			if(ColdTabReceiver!=null)
			{
				unregisterReceiver(ColdTabReceiver);
				// Clearing the static slot means a later onDestroy, in this or another instance,
				// will not unregister the same receiver again.
				ColdTabReceiver=null;
			}
			if(HotTabReceiver!=null)
			{
				unregisterReceiver(HotTabReceiver);
				HotTabReceiver=null;
			}
			if(tmdCommunicationReceiver!=null)
			{
				unregisterReceiver(tmdCommunicationReceiver);
				tmdCommunicationReceiver=null;
			}
		} 
    	catch (IllegalArgumentException e) 
    	{
    		PAREnumerations.log("I", activityPath,"IllegalArgumentException"+ e);
		}
    }
	/**
	 * Shows a toast with the footer item's icon and text for the clicked footer item
	 * @param view
	 */
  public void onFooterItemClick(View view) {
    // Dispatches on the ID of the clicked footer layout item.
    switch (view.getId()) {
            case R.id.layoutUserName:
                    showToast(R.drawable.icon_user, Global.userName);
                    break;
            case R.id.layoutHandheldName:
                    showToast(R.drawable.icon_handheld, Global.handHeald);
                    break;
            case R.id.layoutLocationName:
                    // Concatenating with "" turns a null location name into the text "null".
                    showToast(R.drawable.icon_location, Global.locationname + "");
                    break;
            case R.id.layoutVersionNo:
                    showToast(R.drawable.icon_version, Global.appVersion);
                    break;
            default:
                            PAREnumerations.log("d","","The clause shouldn't take appropriate action");
                    break;
    }
  }

	/**
	 * This is the common method which handles the out put messages been called<br>
	 *  for every event from different screens.
	*/
	public void showToast(int imgID, String toastMSG) {
		// Runs only while this activity is the top activity of the task; otherwise the call does
		// nothing. The layout is made visible and then faded by animFadein.
		if(activityPath.equalsIgnoreCase((((ActivityManager.RunningTaskInfo)((ActivityManager)getApplicationContext().getSystemService("activity")).getRunningTasks(1).get(0)).topActivity.getClassName().toString() )))
		{
			imgToastIcon.setImageResource(imgID);

			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		// The toast is hidden after each fade, because initStatusBar registered this activity as
		// the animation listener.
		customToastLayoutId.setVisibility(View.GONE);
	}

	/**
	 * Repeat and start need no handling; only the end of the fade matters.
	 */
	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}
}
