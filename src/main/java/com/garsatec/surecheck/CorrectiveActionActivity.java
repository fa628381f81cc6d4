/*
 * Lets the user pick corrective actions for a recorded observation, then saves the observation and
 * marks the check item as "Violated". onCreate either sends the user to LoadingActivity when
 * Global.isAppKillByOS is null, or builds an action bar with tabs for the choice, notes and, if
 * enabled, picture fragments, fills the footer and status icons, and registers StatusBarReceiver.
 * The fragments record choices in the static selectedCorrectiveActionIDs and
 * selectedCorrectiveActionCount. They call changeButtonState, which reaches the live instance
 * through ownObj to show or hide the select menu item. Choosing that item joins the IDs, writes
 * the observation rows and updates the check item, then finishes; onDestroy dismisses alert
 * dialogs and unregisters the receiver.
 */
package com.garsatec.surecheck;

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
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.pictureTab.ObservationImageTab;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CorrectiveActionActivity extends FragmentActivity implements Animation.AnimationListener

{
	
	/**
	 * Instance set in the else branch of onCreate; changeButtonState goes through it, so it must
	 * only be called after that branch has run.
	 */
	private static CorrectiveActionActivity ownObj;
	private ActionBar actionBar;
	
	private TextView txtUserName,txtHandheldDevice,txtLocation;
	
	private BroadcastReceiver statusBarReceiver;
	private ImageView imgServerStatus;
	private ImageView imgTMDStatus;
	private Intent intentPassedValue;
	/**
	 * Compared with the class name of the running task's top activity, so toasts, dialogs and menu
	 * updates happen only while this screen is in front.
	 */
	private final String activityPath ="com.garsatec.surecheck.CorrectiveActionActivity" ;
	/**
	 * Shared with the fragments, which add the chosen IDs here; onCreate clears it so choices from
	 * an earlier instance do not carry over.
	 */
	public static ArrayList<String> selectedCorrectiveActionIDs = new ArrayList<String>();
	/**
	 * Kept apart from the list size; both showing the select item and saving depend on this count,
	 * not on the list.
	 */
	public static int selectedCorrectiveActionCount =0;
	private Menu menu;
	
	// Views for the custom toast
	private LinearLayout customToastLayoutId;
	private TextView txtToastLable;
	private ImageView imgToastIcon;
	private Animation animFadein;
	
	/**
	 * Holds every dialog opened by showCheckListAlert so onDestroy can dismiss them all.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	@Override
	public void onUserInteraction() 
	{
		PAREnumerations.log("e","onUserInteraction","User Interacted... ");
		super.onUserInteraction();
		// Re initialise the timer when a user interacts
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A null flag sends the user through LoadingActivity with CLEAR_TOP and finishes. No
		// views, receiver or intent field are set up in that case.
		if (Global.isAppKillByOS == null) 
		{
			Intent actNEW = new Intent(this, LoadingActivity.class);
			actNEW.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(actNEW);
			finish();
		}
		else
		{
			overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
			setContentView(R.layout.activity_corrective_action);
			Global.globleActivityContext = this;
			Global.correctiveActionContext = this;
			
			ownObj = this;
			// Resets the shared selection state so the select item starts hidden for this
			// observation.
			selectedCorrectiveActionCount =0;
			selectedCorrectiveActionIDs.clear();
			
			
			intentPassedValue =  getIntent();
			
			// Must run after setContentView, because it looks up the toast and status views in
			// that layout.
			initStatusBar();
			
			setTheUIElements();
			// The options menu does not exist yet during onCreate, so this call waits for it in
			// the background before setting the item.
			setTheStateOfOKbtn();
		}
	}
			
	@Override
	public boolean onCreateOptionsMenu(Menu Menu)
	{
		// Stored for setTheButtonUI and the delayed runnables; it stays null until the system
		// calls this method.
		this.menu =Menu; 
		getMenuInflater().inflate(R.menu.activity_corrective_action_menu, Menu);
		return super.onCreateOptionsMenu(Menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		boolean returnFlag =true;
		switch (menuItem.getItemId())
		{
		case R.id.menu_select_corrective_action:
		
			// With nothing selected, nothing is saved and the screen just closes.
			if(selectedCorrectiveActionCount>0)
			{
				// Joins the IDs with ", ": for ["7", "12"], i=0 replaces the "0" with "7" and i=1
				// gives "7, 12".
				String selectedActionIDs ="0";
				for (int i = 0; i < selectedCorrectiveActionIDs.size(); i++)
				{
					if(i==0)
					{
						selectedActionIDs =selectedCorrectiveActionIDs.get(i);
					}else
					{
						selectedActionIDs =selectedActionIDs+ ", "+selectedCorrectiveActionIDs.get(i);
					}
				}
				
				// Set value to Global Object
				Global.recordedObservation.setActionID(selectedActionIDs);
				
				// Inserting Values in Database.
				if(intentPassedValue.hasExtra("isReTempObservation"))
				{
						// For a re-temp observation the previous observation is written first and
						// the current one second, each with its own flag pair; otherwise only the
						// current one is written.
						ObservationTable.insertRecordInObservationTable(Global.prevRecordedObservation,false,false);
					   	ObservationTable.insertRecordInObservationTable(Global.recordedObservation,true,true);
				}else
				{  
						//Insert the recorded observation into the table
					ObservationTable.insertRecordInObservationTable(Global.recordedObservation,false,true);
				}
				// The extra is turned into a string and parsed, so a missing extra becomes "null"
				// and throws NumberFormatException.
				int flagForIsIdentified =Integer.parseInt(""+intentPassedValue.getSerializableExtra("flagForIsIdentified"));  
				// Marks the current check item instance from Global as "Violated", passing the
				// flag from the intent.
				CheckItemInstancesTable.updateObservedStatus("Violated" ,flagForIsIdentified,Global.checkItemInstanceID); // update in check item instance
				
				// Update in SeLect pick list item 

				if((""+intentPassedValue.getSerializableExtra("isItComeFromPickList")).equals("1"))
				{
					// When the screen was opened from a pick list, the item named by the
					// pickListItemID extra is marked "Violated" as well.
					CheckItemInstancesTable.updateObservedStatus("Violated" ,flagForIsIdentified ,Integer.parseInt(""+intentPassedValue.getSerializableExtra("pickListItemID")));			
				}
				PAREnumerations.log("v", "Recorded Action IDS",""+selectedActionIDs);
			}
					
			//Close this activity.
			this.finish();
			
			break;
		
		case R.id.menu_SmartBack:
		{
			// Opens the stand-alone SmartBack screen without finishing this one, so the selections
			// stay in place.
			Intent intent = new Intent(CorrectiveActionActivity.this, StandAloneSmartBackActivity.class);
			startActivity(intent);
			break;
		}
		
			

		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Up closes the screen without saving any selection.
			this.finish();
			break;
			
		default:
			returnFlag = super.onOptionsItemSelected(menuItem);
			break;
		}
			
		return returnFlag;
	}
	
	// Shows or hides the SmartBack menu item once the menu has been created
	private void setSmartBackMenu()
	{
		// Runs only while this screen is on top. A background thread sleeps 100 ms, then posts to
		// the main thread, which sets the item from Global.isSmartBack. If the menu is still null,
		// the method calls itself and waits another 100 ms, until onCreateOptionsMenu has run.
		if(activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo)((ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName()))
		{
			// The Handler is created on the calling main thread, so the posted runnable touches
			// the menu on that thread.
			final Handler handler = new Handler();
			Thread t = new Thread(new Runnable()
			{
				
				@Override
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						PAREnumerations.log("d","InterruptedException", ""+e);
					}

					handler.post(new Runnable()
					{
						
						@Override
						public void run()
						{
							if(menu!=null)
							{
								MenuItem menuSmartBack =menu.findItem(R.id.menu_SmartBack);
								if(Global.isSmartBack)
								{
									menuSmartBack.setVisible(true);
								}else{
									menuSmartBack.setVisible(false);
								}
							}else
							{
								// Retry: the menu has not been inflated yet.
								setSmartBackMenu();
							}
						}
					});
				}
			});
			t.start();
		}
	}
	
	
	public void setTheUIElements()
	{	
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		// A missing "titel" extra shows the text "null", because the value is joined to an empty
		// string.
		actionBar.setTitle(""+intentPassedValue.getSerializableExtra("titel"));
		
		ActionBar.Tab choiceListTab = actionBar.newTab();
		
		choiceListTab.setIcon(R.drawable.corrective_action_actionbar_icon);
		// Each tab gets its own TabListener, which creates its fragment only when the tab is first
		// selected.
		TabListener<CorrectiveActionActivityChoiceTabFragment> choiceTabListener = new TabListener<CorrectiveActionActivityChoiceTabFragment>(this, "", CorrectiveActionActivityChoiceTabFragment.class);
		choiceListTab.setTabListener(choiceTabListener);
		actionBar.addTab(choiceListTab);
		
		ActionBar.Tab notesTab = actionBar.newTab();
		notesTab.setIcon(R.drawable.notes_btn_actionbar_icon);
		TabListener<CorrectiveActionActivityNotesTabFragment> notesTabListener = new TabListener<CorrectiveActionActivityNotesTabFragment>(this, "", CorrectiveActionActivityNotesTabFragment.class);
		notesTab.setTabListener(notesTabListener);
		actionBar.addTab(notesTab);
		
		
		// The picture tab is added only when imageNotesEnabled equals 1; any other value gives two
		// tabs.
		if(Global.imageNotesEnabled ==1) // If Enabled
		{
			ActionBar.Tab PicturesTab = actionBar.newTab();
			PicturesTab.setIcon(R.drawable.picture_actionbar_icon);
			TabListener<ObservationImageTab> imageTabListener = new TabListener<ObservationImageTab>(this, "", ObservationImageTab.class);
			PicturesTab.setTabListener(imageTabListener);
			actionBar.addTab(PicturesTab);
		}
		
		
		// Getting references of UI views...
		txtUserName=(TextView)findViewById(R.id.txtUserName);
		txtHandheldDevice=(TextView)findViewById(R.id.txtHandheldDevice);
		txtLocation=(TextView)findViewById(R.id.txtLocation);
		
		//Setting text values...
		txtUserName.setText(Global.userName);
		txtHandheldDevice.setText(Global.handHeald);
		txtLocation.setText(Global.locationname);
			
		//Identifying the observation type from the intent and setting the icon as per observation type
		String observationType = ""+intentPassedValue.getSerializableExtra("type");
		
		// The "type" extra picks the action bar icon: "5" weight, "4" count, "3" temperature, "6"
		// length, "2" choice; any other value keeps the default icon.
		if(observationType.equals("5"))
		{
			actionBar.setIcon( R.drawable.weight_type_actionbar_icon) ; 
		}else if(observationType.equals("4"))
		{
			actionBar.setIcon(R.drawable.count_type_actionbar_icon);
		}else if(observationType.equals("3"))
		{
			actionBar.setIcon (R.drawable.temperature_type_actionbar_icon);
		}else if(observationType.equals("6"))
		{
			actionBar.setIcon (R.drawable.length_type_actionbar_icon);
		}else if(observationType.equals("2"))
		{
			actionBar.setIcon (R.drawable.choice_type_actionbar_icon);
		}
		
		// Method used to make tabs visible on top.
		Class<?> actionBarClass = actionBar.getClass();
		try
		{
			// Uses reflection to call the non-public setHasEmbeddedTabs(false) on the action bar
			// class so the tabs show in their own row. If the method is not present, the exception
			// is logged and the tabs keep their default placement.
			Method method = actionBarClass.getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
			method.setAccessible(true);
			method.invoke(actionBar, false);
		}
		catch (Exception e)
		{
			System.out.print(e);
			PAREnumerations.log("e", "", ""+e);
		}	
	}
	
	/**
	 * The first selection creates the fragment and adds it to android.R.id.content. Later
	 * selections reattach the same instance, and unselecting detaches it, so the fragment object
	 * survives tab switches while its view is rebuilt.
	 */
	private class TabListener<T extends Fragment> implements android.app.ActionBar.TabListener {

		private Fragment mFragment;
		private final Activity mActivity;
		private final String mTag;
		private final Class<T> mClass;

		// Here is the method to be called when the tabs are instantiated
		public TabListener(Activity activity, String tag, Class<T> clz) {
			mActivity = activity;
			mTag = tag;
			mClass = clz;
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) 
		{
			if (mFragment == null) 
			{
				// If not, instantiate and add it to the activity
				mFragment = Fragment.instantiate(mActivity, mClass.getName());
				// Every tab passes an empty tag, so the fragments cannot be told apart by tag.
				ft.add(android.R.id.content, mFragment, mTag);
			} else 
			{
				ft.attach(mFragment);
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) 
		{
			if (mFragment != null) 
			{
				ft.detach(mFragment);
			}
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) 
		{
			// User selected the already selected tab. Nothing to do.
		}
	}
	
	
	/*
	 * Description of the method: Intialise the status bar ,and registering for events
	 * */
	public void initStatusBar()
	{
		// Views for the custom toast
		customToastLayoutId = (LinearLayout)findViewById(R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView)findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView)findViewById(R.id.txtToastLable);
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.toast_animation);
		// The activity itself listens, so onAnimationEnd can hide the toast layout after each run.
		animFadein.setAnimationListener(this);
		
		
		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);
		// The starting icons come from the current global network and TMD state.
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		
		// When connected with a known battery state, the battery icon replaces the state icon.
		// When connected but the battery state is still the disconnected drawable, a broadcast
		// asks for the battery state instead.
		if (Global.isTMDConnected && Global.tmdBatteryState!=R.drawable.tmd_disconnected)
		{
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		}
		else if(Global.isTMDConnected)
		{
			Intent intentTMDStatus = new Intent();
			intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
			sendBroadcast(intentTMDStatus);	
		}
		
		//Setteng up the receivers for different events
		
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");

		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		statusBarReceiver = new StatusBarReceiver();
		// Registered here and unregistered in onDestroy; stays null when onCreate redirects.
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);	
	}
	
	/*
	 *Description of the method: This receiver handles notification alerts, network connectivity, TMD status and SmartBack probe events
	 * */
	
	public class StatusBarReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Sends each registered action to its own branch; any other action is ignored.
			String action = (String) intent.getAction();
			
			if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action))
			{
				// The probe dialog is shown only when this screen is the top activity.
				if(activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName()))
				{
					SmartBackShowProbeDialog.showDialogNotification();
				}
					
			}
			else if("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action))
			{
				// Both IDs are turned into strings and parsed, so a missing extra throws
				// NumberFormatException inside onReceive.
				int notificationID = Integer.parseInt(""+(intent.getSerializableExtra("ID")));
				int checkListInsatnceID = Integer.parseInt(""+(intent.getSerializableExtra("checkListInsatnceID")));
				showCheckListAlert(notificationID,checkListInsatnceID);
			}
			else if("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action) || "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action))
			{
				//Get the message
				int iConID = Integer.parseInt(""+intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage	 = ""+intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				// The icon extra is used directly as a drawable resource ID for the server status
				// image.
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID,networkConnectivityMessage);
			}
			else if("PAR_ACTION_PARTMD_STATUS".equals(action))
			{
				int tmdState = Integer.parseInt(""+intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage	 = ""+intent.getSerializableExtra("status_message");
				// The icon is always updated; the toast appears only when the flag equals 1.
				int tmdStateMessageFlag	 = Integer.parseInt(""+intent.getSerializableExtra("status_message_show_flag"));
				imgTMDStatus.setBackgroundResource(tmdState);
				if(tmdStateMessageFlag == 1) // for show message
				{
					showToast(tmdState, tmdStateMessage);
				}
			}	
		}
	}
	
	/*
	 * 
	 * Description of the method: Shows a notification alert dialog for the given checklist instance when this activity is on top
	 * @param notificationID
	 * @param checkListInsatnceID
	 * */
	
 
	public void showCheckListAlert(int notificationID,int checkListInsatnceID)
	{
		// Notifications that arrive while another screen is in front are dropped, not queued.
		if(activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName()))
		{
			DialogAlertNotification dlg = new DialogAlertNotification(this,this,notificationID,checkListInsatnceID);
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}        
	
	public static void changeButtonState()
	{
		// Static entry point for the fragments; it acts on whichever instance onCreate stored
		// last.
		ownObj.setTheButtonUI();
	}
		
	public void setTheButtonUI()
	{
		// Requires the menu to exist, since it is used here without a null check, unlike the
		// delayed version.
		if(selectedCorrectiveActionCount>0)
		{
			menu.findItem(R.id.menu_select_corrective_action).setVisible(true);
		}else
		{
			menu.findItem(R.id.menu_select_corrective_action).setVisible(false);
		}
	}
	
	private void setTheStateOfOKbtn()
	{
		// Uses the same 100 ms wait-and-retry pattern as setSmartBackMenu, waiting for the menu
		// before applying the selection count.
		if(activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo)((ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName()))
		{
			final Handler handler = new Handler();
			Thread t = new Thread(new Runnable()
			{
				
				@Override
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						PAREnumerations.log("d","InterruptedException", ""+e);
					}

					handler.post(new Runnable()
					{
						
						@Override
						public void run()
						{
							if(menu!=null)
							{
								if(selectedCorrectiveActionCount>0)
								{
									menu.findItem(R.id.menu_select_corrective_action).setVisible(true);
								}else
								{
									menu.findItem(R.id.menu_select_corrective_action).setVisible(false);
								}
							}else
							{
								setTheStateOfOKbtn();
							}
						}
					});
				}
			});
			t.start();
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Sets the slide-down exit animation to match the pull-in animation used in onCreate.
		overridePendingTransition(R.anim.hold,R.anim.push_out_to_bottom);	
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Sends the user to LoginActivity and finishes. The lines after the if still run for this
		// finishing activity.
		if (Global.gotoLogin) 
		{
			Intent intent = new Intent(getApplicationContext(),	LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
		Global.globleActivityContext = this;
		// Called for the smart back
		setSmartBackMenu();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Dialogs are dismissed before the receiver is removed. The catch covers a receiver the
		// system no longer has registered.
		PARDuplications.dissmissAllDialogs(dlgList);
		try
		{
			if(statusBarReceiver != null)
			{
				unregisterReceiver(statusBarReceiver);
			}
		}
		catch (IllegalArgumentException e) {
			PAREnumerations.log("I",activityPath, "IllegalArgumentException"+e);
		}
	}
	
	/**
	 * @param v Desc :Method for on click of footer items
	 * */

	public void onFooterItemClick(View v)
	{
		// A footer tap shows its full value in the custom toast, for example the user name for
		// layoutUserName.
		switch (v.getId())
		{
		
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
	
	/*
	 * 
	 * Description of the method: Shows the custom toast with the given icon and message when this activity is on top
	 * @param  int imgID, String toastMSG
	 *  
	 * */
	public void showToast(int imgID ,  String toastMSG)
	{
		// Acts only when on top; it relies on the views that initStatusBar looked up.
		if(activityPath.equalsIgnoreCase(((ActivityManager.RunningTaskInfo)((ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName()))
		{
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			
			customToastLayoutId.setVisibility(View.VISIBLE);
			// The fade plays once, and onAnimationEnd sets the layout to GONE, so each toast
			// disappears by itself.
			customToastLayoutId.startAnimation(animFadein);
		}
	}
	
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
}
