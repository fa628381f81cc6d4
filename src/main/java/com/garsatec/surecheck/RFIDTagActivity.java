/*
 * Shows one of several tag or ID problem screens, picked by the SCREEN_TYPE extra, and lets the
 * user settle it by assigning the scanned tag, assigning the check, moving the tag or marking the
 * item missed. Each settling choice writes a record, updates the checkpoint tables, broadcasts
 * PAR_ACTION_RFID_CONFIRMED or PAR_ACTION_RFID_MISSED and closes the screen. A status strip shows
 * server and TMD icons and a fading toast, and a receiver keeps it current. Alerts, probe dialogs
 * and toasts appear only while this activity is the top activity of the front task. onCreate must
 * store the intent before setTheUIElements reads its extras.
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
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.CheckPointTable;
import com.garsatec.surecheck.dbtables.CheckpointAssignRFIDTag;
import com.garsatec.surecheck.dbtables.CheckpointAssignToCheckTable;
import com.garsatec.surecheck.dbtables.CheckpointMoveRFIDTagTable;
import com.garsatec.surecheck.productlookup.ProductLookUpAtCheckImagerScannerActivity;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.List;

public class RFIDTagActivity extends FragmentActivity implements Animation.AnimationListener
{
	/**
	 * Static, so one value is shared by every instance. It is reset to false in onCreate, set true
	 * when the screen closes without a choice (Up, OK, back key, btnBack) and set false after any
	 * settling choice.
	 */
	public static boolean isDoNothingHere=false;
	/**
	 * Compared, ignoring case, with the class name of the top activity to decide whether this
	 * screen is in front, so it must stay equal to the fully qualified class name.
	 */
	private final String activityPath="com.garsatec.surecheck.RFIDTagActivity";
	private BroadcastReceiver statusBarReceiver;
	private RelativeLayout 	layoutUnknownRFIDTag, layoutAssignRFIDTag, layoutCheckPointMismatch;
	private TextView 		txtUserName, txtHandheldDevice, txtLocation;
	private boolean 		isShowOKbutton;
	private	Menu 			menu;
	private Intent 			itentValues;
	private ActionBar 		actionBar;
	private Button 			okbutton;
	/**
	 * Every dialog opened by showCheckListAlert is added here so that onDestroy can dismiss them
	 * all at once.
	 */
	private final  List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	private TextView 		txtMSG1, txtMSG2;
	private TextView 		txtMSG3,txtAssignCheckToCheckPoint,txtMSG4;
	private TextView 		txtAssignTagToCheckpoint, txtAssignRFIDTagMissed, txtMoveRFIDTagFromCheckPoint, txtCheckPointMismatchMissed;
	private Animation 		animFadein;
	private LinearLayout 	customToastLayoutId;
	private ImageView 		imgToastIcon, imgTMDStatus, imgServerStatus;
	private TextView 		txtToastLable;

	/**
	 * Any touch restarts the auto-logout countdown: the timer is stopped and then started again,
	 * so it counts from zero after each interaction.
	 */
	@Override
	public void onUserInteraction()
	{
		PAREnumerations.log("e","onUserInteraction","User Interacted... ");
		super.onUserInteraction();
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        isShowOKbutton=false;
        // Slides this screen in from the bottom; onPause sets the matching slide out.
        overridePendingTransition(R.anim.pull_in_from_bottom,R.anim.hold);
        setContentView(R.layout.activity_rfidtag);
        isDoNothingHere=false;
        // Must run before setTheUIElements, which reads every extra through itentValues; with it
        // null the first extra read throws inside that method's try block and all three layouts
        // stay hidden.
        itentValues= getIntent();
        setTheUIElements();

        Global.globleActivityContext=this;
        // Needs the content view set above, since it looks up the status strip views.
        initStatusBar();
		
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
	{
		// Kept so setSmartBackMenu can change the SmartBack item later. It stays null until the
		// framework calls this method, which is why that method polls.
		this.menu=menu;
		getMenuInflater().inflate(R.menu.activity_login_menu, menu);
        return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        // true tells the framework the item was handled; unknown items take the result of the
        // superclass instead.
        boolean initialValue=true;
        switch (item.getItemId()) 
        {
          // Respond to the action bar's Up/Home button
		    case android.R.id.home:
		        // Up counts as leaving without a choice.
		        isDoNothingHere=true;
		        finish();
		        break;
			case R.id.menu_SmartBack:
				Intent intent = new Intent(this, StandAloneSmartBackActivity.class);
				startActivity(intent);
				break;
			default:
				initialValue =  super.onOptionsItemSelected(item);
				break;
        }
        return initialValue;
	 }
	/**
	 * Runs only while this activity is in front. A worker thread sleeps 100 ms and then posts to
	 * the main thread; if the menu exists, the SmartBack item is shown or hidden from
	 * Global.isSmartBack, otherwise the method calls itself again. So it polls every ~100 ms until
	 * the menu is created, and it stops on its own once another activity comes to the front.
	 */
	private void setSmartBackMenu()
	{
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns at most the front task; get(0) expects that list to hold at
		// least one task.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
	    String currentActivity = cn.getClassName();
        if(activityPath.equalsIgnoreCase(currentActivity))
        {
        	// Wait briefly, then retry until the options menu has been created
        	final Handler handler = new Handler();
        	new  Thread(new Runnable()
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
							PAREnumerations.log("d","InterruptedException",""+e);
						}

		                handler.post(new Runnable()
		    			{
		                    @Override
		                    public void run()
		                    {
		                    	if(menu!=null)
    		        				{
    		        					MenuItem itemDown = menu.findItem(R.id.menu_SmartBack);
    		        					// Follows Global.isSmartBack as it is when the posted
    		        					// Runnable runs, not when polling started.
    		        					if(Global.isSmartBack)
    		        						itemDown.setVisible(true);
    		        					else
    		        						itemDown.setVisible(false);
    		        				}
    		    					else
    		    					{
    		    						setSmartBackMenu();
    		    					}
		                    }
		                });
		            }
		        }).start();
    	}
	}
	/**
	 * Wires the toast views and fade animation, sets the status icons from the last known global
	 * state and registers StatusBarReceiver. It is called once from onCreate and paired with the
	 * unregister in onDestroy.
	 */
	public void initStatusBar()
	{
		customToastLayoutId = (LinearLayout)findViewById(R.id.custom_toast_layout_id);
		imgToastIcon	= (ImageView)findViewById(R.id.imgToastIcon);
		txtToastLable	= (TextView)findViewById(R.id.txtToastLable);
		animFadein		= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.toast_animation);
		// With this listener, onAnimationEnd hides the toast layout after each fade.
		animFadein.setAnimationListener(this);

        imgTMDStatus	= (ImageView)findViewById(R.id.imgTMDStatus);
        imgServerStatus	= (ImageView)findViewById(R.id.imgServerStatus);

        // Starting icons come from saved global values; later changes arrive through
        // StatusBarReceiver.
        imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
        imgTMDStatus.setBackgroundResource(Global.tmdState);
    	// If the TMD is connected and a real battery drawable is known, that drawable is shown. If
    	// it is connected but the stored battery state is still the disconnected drawable, a
    	// broadcast asks for the battery state instead.
    	if(Global.isTMDConnected && Global.tmdBatteryState!=R.drawable.tmd_disconnected)
    	{
    		    imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
    	}
    	else if(Global.isTMDConnected)
    	{
    			Intent intentTMDStatus=new Intent();
				intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
    			sendBroadcast(intentTMDStatus);
    	}



        IntentFilter statusReceiverFilter = new IntentFilter();
        statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
        statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
        statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
        statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
        statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
        // Registered on every onCreate; onDestroy unregisters it and tolerates a receiver that is
        // not registered.
        statusBarReceiver=new StatusBarReceiver();
     	PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		Global.globleActivityContext=this;
		// The scanner input plugin is turned off on every resume, but only when DataWedge is
		// reported as installed.
		if(Global.isDatawedgeInstalled)
		ProductLookUpAtCheckImagerScannerActivity.disableScannerInputPlugin();
        // Runs again on each resume, so the SmartBack item follows any change made while another
        // screen was in front.
        setSmartBackMenu();
	}
	/**
	 * Dispatches on the action string. Extras are read as Serializable, turned into text with "" +
	 * value and parsed, e.g. an Integer 42 becomes "42" and then 42. A missing int extra becomes
	 * "null", and parseInt throws out of onReceive.
	 */
	public class StatusBarReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			 String action = intent.getAction();
			 if("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action))
			 {
			        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
				    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				    String currentActivity = cn.getClassName();
		        	if(activityPath.equalsIgnoreCase(currentActivity))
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
			 else if("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action) || "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action))
			 {
				 // The extra is a drawable resource id, set as the server icon and reused as the
				 // toast icon.
				 int iConID=Integer.parseInt(""+intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				 String networkConnectivityMessage=""+intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				 imgServerStatus.setBackgroundResource(iConID);
				 showToast(iConID, networkConnectivityMessage);
			 }
			 else if("PAR_ACTION_PARTMD_STATUS".equals(action))
			 {
				 int tmdState 	= Integer.parseInt(""+intent.getSerializableExtra("status_symbol_id"));
				 String tmdStateMessage=""+intent.getSerializableExtra("status_message");
				 int tmdStateMessageFlag =	Integer.parseInt(""+intent.getSerializableExtra("status_message_show_flag"));
				 imgTMDStatus.setBackgroundResource(tmdState);
				 // Only a flag of exactly 1 shows the message; any other value just updates the
				 // icon.
				 if(tmdStateMessageFlag==1)
				 {
						 showToast(tmdState, tmdStateMessage);
				 }
			 }
		}
	}
	/**
	 * Builds a new dialog for each alert, tracks it in dlgList and shows it, but only while this
	 * activity is in front; otherwise the alert is dropped.
	 */
	public void showCheckListAlert(int notificationID,int checkListInsatnceID)
	{
    	ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
	    String currentActivity = cn.getClassName();
  	    	if(activityPath.equalsIgnoreCase(currentActivity))
    	    {
    			DialogAlertNotification dlg=new DialogAlertNotification(this, this,notificationID,checkListInsatnceID);
   				dlgList.add(dlg);
    			dlg.DisplayDlg();
    	    }
    	
	}
	/**
	 * All three layouts are hidden first, then at most one is shown for SCREEN_TYPE. An unknown or
	 * missing type leaves all of them hidden, and the OK button still shows because isShowOKbutton
	 * stays false. Any exception while filling the views is only logged, and the OK wiring below
	 * still runs.
	 */
	public void setTheUIElements()
	{
		try
		{
			actionBar 				= getActionBar();
			txtUserName 			= (TextView)findViewById(R.id.txtUserName);
			txtHandheldDevice		= (TextView)findViewById(R.id.txtHandheldDevice);
			txtLocation				= (TextView)findViewById(R.id.txtLocation);

			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);

			layoutUnknownRFIDTag				= (RelativeLayout)findViewById(R.id.layoutUnknownRFIDTag);
			txtMSG1								= (TextView)findViewById(R.id.txtMSG1);
			txtMSG2								= (TextView)findViewById(R.id.txtMSG2);

			layoutAssignRFIDTag					= (RelativeLayout)findViewById(R.id.layoutAssignRFIDTag);
			txtAssignTagToCheckpoint			= (TextView)findViewById(R.id.txtAssignTagToCheckpoint);
			txtMSG3								= (TextView)findViewById(R.id.txtMSG3);
			txtAssignRFIDTagMissed				= (TextView)findViewById(R.id.txtAssignRFIDTagMissed);

			layoutCheckPointMismatch			= (RelativeLayout)findViewById(R.id.layoutCheckPointMismatch);
			txtMSG4								= (TextView)findViewById(R.id.txtMSG4);
			txtAssignCheckToCheckPoint			= (TextView)findViewById(R.id.txtAssignCheckToCheckPoint);
			txtMoveRFIDTagFromCheckPoint		= (TextView)findViewById(R.id.txtMoveRFIDTagFromCheckPoint);
			txtCheckPointMismatchMissed			= (TextView)findViewById(R.id.txtCheckPointMismatchMissed);

			okbutton						= (Button)findViewById(R.id.ok_button);
			// Labels come from Global.currentLanguageOBJ by key, so every text here follows the
			// current language.
			okbutton.setText(Global.currentLanguageOBJ.getString("LB_OK"));
			layoutUnknownRFIDTag.setVisibility(View.GONE);
			layoutAssignRFIDTag.setVisibility(View.GONE);
			layoutCheckPointMismatch.setVisibility(View.GONE);

			
			// A missing extra becomes the string "null", which matches no branch below.
			String SCREEN_TYPE 	= ""+itentValues.getSerializableExtra("SCREEN_TYPE");
			// Defaults to 1, which selects the RFID tag texts; any other value selects the generic
			// ID texts.
			int TAG_TYPE = itentValues.getIntExtra("TAG_TYPE",1);
			if("UNKNOWN_RFID_TAG_ADMIN".equals(SCREEN_TYPE))
			{
				PAREnumerations.log("d","1","UNKNOWN_RFID_TAG_ADMIN");
                layoutUnknownRFIDTag.setVisibility(View.VISIBLE);
                // Screens with nothing to choose turn Up off and show OK as the only way out
                // besides the back key.
                actionBar.setDisplayHomeAsUpEnabled(false);
                isShowOKbutton=false;
                actionBar.setIcon(R.drawable.rfid_asgn_actionbar_icon_white_dot);
                if(TAG_TYPE==1)
                {
                    actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_UNKNOWN_RFID_TAG"));
    				txtMSG1.setText(Global.currentLanguageOBJ.getString("LB_SCANNED_RFID_TAG_IS_NOT_ASSIGNED_TO_ANY_INCOLPLETE_CHECKS_IN_TIS_CHECKLIST"));
    				txtMSG2.setText(Global.currentLanguageOBJ.getString("LB_OPEN_CHECK_THAT_ALREADY_HAS_CHECKPOINT_ASSIGNED_THEN_SCAN_TAG_AGAIN_TO_ASSIGN_OR_REPLACE_IT"));
                }
                else
                {
                    actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_NO_MATCHING_CHECKPOINT"));
                    txtMSG1.setText(Global.currentLanguageOBJ.getString("LB_THE_SCANNED_ID_IS_NOT_ASSIGN_TO_ANY_INCOMPLETE_CHECK"));
                    txtMSG2.setText(Global.currentLanguageOBJ.getString("LB_ASSIGN_ID_TO_CHECK_THAT_ALREADY_HAS_A_CHECK_POINT_ASSIGN"));
                }

			}
			else if("UNKNOWN_RFID_TAG_NON_ADMIN".equals(SCREEN_TYPE))
			{
				PAREnumerations.log("d","2","UNKNOWN_RFID_TAG_NON_ADMIN");
				layoutUnknownRFIDTag.setVisibility(View.VISIBLE);
				actionBar.setDisplayHomeAsUpEnabled(false);
				isShowOKbutton=false;
                actionBar.setIcon(R.drawable.rfid_asgn_actionbar_icon_white_dot);
                if(TAG_TYPE==1)
                {
                    actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_UNKNOWN_RFID_TAG"));
                    txtMSG1.setText(Global.currentLanguageOBJ.getString("LB_SCANNED_RFID_TAG_IS_NOT_ASSIGNED_TO_ANY_INCOLPLETE_CHECKS_IN_TIS_CHECKLIST"));
                }
                else{
                    actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_NO_MATCHING_CHECKPOINT"));
                    txtMSG1.setText(Global.currentLanguageOBJ.getString("LB_THE_SCANNED_ID_IS_NOT_ASSIGN_TO_ANY_INCOMPLETE_CHECK"));
                }
				// Non-admins get one shared instruction for both tag types; only the title and
				// first message change.
				txtMSG2.setText(Global.currentLanguageOBJ.getString("LB_ASK_YOUR_MANAGER_FOR_ASSISTANCE"));
			}
			else if("ASSIGN_RFID_TAG".equals(SCREEN_TYPE))
			{
				PAREnumerations.log("d","3","ASSIGN_RFID_TAG");
				layoutAssignRFIDTag.setVisibility(View.VISIBLE);
				// The name is quoted into the action label, e.g. CHECKPOINT_NAME Fridge gives the
				// label text followed by "Fridge" in quotes.
				String CHECKPOINT_NAME 	= ""+itentValues.getSerializableExtra("CHECKPOINT_NAME");
				actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_ASSIGN_RFID_TAG"));
                actionBar.setIcon(R.drawable.rfid_asgn_actionbar_icon_white_dot);
                // Screens with choices turn Up on and hide OK, so the user picks an action or goes
                // back.
                actionBar.setDisplayHomeAsUpEnabled(true);
		        isShowOKbutton=true;
                if(TAG_TYPE==1)
                {
                     actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_ASSIGN_RFID_TAG"));
                    txtMSG3.setText(Global.currentLanguageOBJ.getString("LB_THE_SCANNED_RFID_TAG_IS_NOT_ASSOCIATED_WITH_THIS_CHECKLIST_ITEM"));
                    txtAssignTagToCheckpoint.setText(Global.currentLanguageOBJ.getString("LB_ASSIGN_SCANNED_TAG_TO_CHECKPOINT")+" \""+CHECKPOINT_NAME+"\"");
                }
                else
                {
                    actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_ASSIGN_ID"));
                    txtMSG3.setText(Global.currentLanguageOBJ.getString("LB_THE_SCANNED_ID_IS_NOT_ASSOCIATED_WITH_THIS_CHECKLIST_ITEM"));
                    txtAssignTagToCheckpoint.setText(Global.currentLanguageOBJ.getString("LB_ASSIGN_SCANNED_ID_TO_CHECKPOINT")+" \""+CHECKPOINT_NAME+"\"");

                }
				txtAssignRFIDTagMissed.setText(Global.currentLanguageOBJ.getString("LB_MARK_AS_MISSED"));
			}
			else if("CHECKPOINT_MISMATCH".equals(SCREEN_TYPE))
			{
				PAREnumerations.log("d","4","CHECKPOINT_MISMATCH");
				actionBar.setDisplayHomeAsUpEnabled(true);
				isShowOKbutton=true;
				layoutCheckPointMismatch.setVisibility(View.VISIBLE);
				// The scanned checkpoint's name appears in both the assign-check label and the
				// move-tag label.
				String SCANED_CHECKPOINT_NAME 	= ""+itentValues.getSerializableExtra("SCANED_CHECKPOINT_NAME");
				actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_CHECKPOINT_MISMATCH"));
                actionBar.setIcon(R.drawable.rfid_asgn_actionbar_icon_white_dot);
				txtAssignCheckToCheckPoint.setText(Global.currentLanguageOBJ.getString("LB_ASSIGN_CHECK_TO_CHECKPOINT")+" \""+SCANED_CHECKPOINT_NAME+"\"");
                if(TAG_TYPE==1)
                {
                    txtMoveRFIDTagFromCheckPoint.setText(Global.currentLanguageOBJ.getString("LB_MOVE_RFID_TAG_FROM_CHECKPOINT")+" \""+SCANED_CHECKPOINT_NAME+"\"");
                    txtMSG4.setText(Global.currentLanguageOBJ.getString("LB_SCANNED_RFID_TAG_DOES_NOT_MATCH_CHECKPOINT"));
                }
                else
                {
                    txtMoveRFIDTagFromCheckPoint.setText(Global.currentLanguageOBJ.getString("LB_MOVE_ID_FROM_CHECKPOINT")+" \""+SCANED_CHECKPOINT_NAME+"\"");
                    txtMSG4.setText(Global.currentLanguageOBJ.getString("LB_THE_SCANNED_ID_IS_NOT_MATCH_CHECKPOINT"));

                }
				txtCheckPointMismatchMissed.setText(Global.currentLanguageOBJ.getString("LB_MARK_AS_MISSED"));
			}
			else if("UNKNOWN_CHKPT_NOT_ASSIGNED_ADMIN".equals(SCREEN_TYPE))
			{
				PAREnumerations.log("d","5","UNKNOWN_CHKPT_NOT_ASSIGNED_ADMIN");
				actionBar.setDisplayHomeAsUpEnabled(false);
				isShowOKbutton=false;
				layoutUnknownRFIDTag.setVisibility(View.VISIBLE);
				actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_UNKNOWN_CHECKPOINT"));
                actionBar.setIcon(R.drawable.rfid_asgn_actionbar_icon_white_dot);
				txtMSG1.setText(Global.currentLanguageOBJ.getString("LB_A_CHECKPOINT_HAS_NOT_BEEN_ASSINGED_TO_THIS_CHECK_ITEM"));
				txtMSG2.setText(Global.currentLanguageOBJ.getString("LB_PLEASE_USE_THE_SURECHECK_ENTERPRISE_SERVER_TO_ASSIGN_A_CHECKPOINT_AND_THEN_TRY_AGAIN"));
			}
			else if("UNKNOWN_CHKPT_NOT_ASSIGNED_NON_ADMIN".equals(SCREEN_TYPE))
			{
				PAREnumerations.log("d","6","UNKNOWN_CHKPT_NOT_ASSIGNED_NON_ADMIN");
				layoutUnknownRFIDTag.setVisibility(View.VISIBLE);
				actionBar.setDisplayHomeAsUpEnabled(false);
				isShowOKbutton=false;
				actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_UNKNOWN_CHECKPOINT"));
                actionBar.setIcon(R.drawable.rfid_asgn_actionbar_icon_white_dot);
				txtMSG1.setText(Global.currentLanguageOBJ.getString("LB_A_CHECKPOINT_HAS_NOT_BEEN_ASSINGED_TO_THIS_CHECK_ITEM"));
				txtMSG2.setText(Global.currentLanguageOBJ.getString("LB_ASK_YOUR_MANAGER_FOR_ASSISTANCE"));
			}
			
			else if("UNKNOWN_CHKPT_ASSIGNED".equals(SCREEN_TYPE))
			{
				PAREnumerations.log("d","7","UNKNOWN_CHKPT_ASSIGNED");
				actionBar.setDisplayHomeAsUpEnabled(false);
				isShowOKbutton=false;
				layoutUnknownRFIDTag.setVisibility(View.VISIBLE);
				actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_UNKNOWN_CHECKPOINT"));
                actionBar.setIcon(R.drawable.rfid_asgn_actionbar_icon_white_dot);
				// Only the first message depends on the tag type; the title and the manager
				// instruction are the same for both.
				if(TAG_TYPE==1)
                txtMSG1.setText(Global.currentLanguageOBJ.getString("LB_RFID_NOT_MATCH"));
                else
                txtMSG1.setText(Global.currentLanguageOBJ.getString("LB_ID_NOT_MATCH"));
				txtMSG2.setText(Global.currentLanguageOBJ.getString("LB_ASK_YOUR_MANAGER_FOR_ASSISTANCE"));
			}
		}
		catch(Exception e)
		{
			PAREnumerations.log("v", "Exception::", ""+e);
		}
		okbutton.setOnClickListener(new View.OnClickListener()
		{
				@Override
				public void onClick(View v)
				{
					isDoNothingHere=true;
					finish();
						
				}
		});
		// The flag works in reverse: false shows OK, true hides it. INVISIBLE keeps its space in
		// the layout, unlike GONE.
		if(!isShowOKbutton)
		{
			PAREnumerations.log("d","isShowOKbutton",""+isShowOKbutton);
			okbutton.setVisibility(View.VISIBLE);
		}
		else
		{
			okbutton.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	protected void onPause()
	{
        super.onPause();
        // Set in onPause so the slide-down exit applies when finish() closes the screen.
        overridePendingTransition(R.anim.hold,R.anim.push_out_to_bottom);

	}
	/**
	 * Click handler for the screen's choice views. Each settling branch finishes its table writes
	 * before the broadcast is sent, then clears isDoNothingHere and closes the screen. Missing id
	 * extras reach the table methods as the string "null".
	 */
	public void onObjectClick(View view)
	{
		// Read again with the same default of 1 as setTheUIElements, so the stored records match
		// the texts shown.
		int tagType = itentValues.getIntExtra("TAG_TYPE",1);
		switch (view.getId())
		{
			case R.id.btnBack:
				isDoNothingHere=true;
				finish();
			break;
			case R.id.layoutAssignTagToCheckpoint:
				String  checkpointId 	= ""+itentValues.getSerializableExtra("CHECKPOINT_ID");
				String  tag				= ""+itentValues.getSerializableExtra("TAG");
				// The assignment record is written first, then the checkpoint is given the tag
				// together with its tag type.
				CheckpointAssignRFIDTag.insertRecordInCheckpointAssignRFIDTag(checkpointId, Global.locationid, tag, Global.userID, Global.configDevID, Global.currentDeviceLocaleId,tagType);
				CheckPointTable.assignTagToCheckPoint(tagType,tag, checkpointId);
				Intent intentForRFIDConfirmed = new Intent();
				intentForRFIDConfirmed.setAction("PAR_ACTION_RFID_CONFIRMED");
				sendBroadcast(intentForRFIDConfirmed);
				isDoNothingHere=false;
				finish();
			break;
			
			case R.id.layoutAssignTagToCheckpointMarkMissed:
				// Marking as missed writes nothing to the tables; it only broadcasts
				// PAR_ACTION_RFID_MISSED.
				intentForRFIDConfirmed = new Intent();
				intentForRFIDConfirmed.setAction("PAR_ACTION_RFID_MISSED");
				sendBroadcast(intentForRFIDConfirmed);
				isDoNothingHere=false;
				finish();
			break;
			case R.id.layoutAssignCheckToCheckPoint:
				String SCAN_CHECKPOINT_ID 	= ""+itentValues.getSerializableExtra("SCANED_CHECKPOINT_ID");
				String CHECKITEM_INSTANCE_ID= ""+itentValues.getSerializableExtra("CHECKITEM_INSTANCE_ID");
				CheckpointAssignToCheckTable.insertRecordInCheckpointAssignToCheckTable(SCAN_CHECKPOINT_ID, CHECKITEM_INSTANCE_ID, Global.locationid, Global.userID, Global.configDevID, Global.currentDeviceLocaleId);
				// Only the scanned checkpoint id is passed here; the check item instance id goes
				// into the record above.
				CheckItemInstancesTable.assignCheckpointToCheck(SCAN_CHECKPOINT_ID);
				intentForRFIDConfirmed = new Intent();
				intentForRFIDConfirmed.setAction("PAR_ACTION_RFID_CONFIRMED");
				sendBroadcast(intentForRFIDConfirmed);
				isDoNothingHere=false;
				finish();
			break;
			case R.id.layoutMoveRFIDTagFromCheckPoint:
				String SCANED_CHECKPOINT_ID 	= ""+itentValues.getSerializableExtra("SCANED_CHECKPOINT_ID");
				String DEST_CHECKPOINT_ID			= ""+itentValues.getSerializableExtra("DEST_CHECKPOINT_ID");
				// The scanned checkpoint is the source and DEST_CHECKPOINT_ID the target, for both
				// the record and the move.
				CheckpointMoveRFIDTagTable.insertRecordInCheckpointMoveRFIDTagTable(DEST_CHECKPOINT_ID, Global.configDevID, Global.userID, Global.locationid, SCANED_CHECKPOINT_ID, Global.currentDeviceLocaleId,tagType);
				CheckPointTable.moveTagFromCheckPoint(SCANED_CHECKPOINT_ID, DEST_CHECKPOINT_ID);
				intentForRFIDConfirmed = new Intent();
				intentForRFIDConfirmed.setAction("PAR_ACTION_RFID_CONFIRMED");
				sendBroadcast(intentForRFIDConfirmed);
				isDoNothingHere=false;
				finish();
			break;
			
			case R.id.layoutCheckPointMismatchMarkMissed:
				intentForRFIDConfirmed = new Intent();
				intentForRFIDConfirmed.setAction("PAR_ACTION_RFID_MISSED");
				sendBroadcast(intentForRFIDConfirmed);
				isDoNothingHere=false;
				finish();
			break;
			default:
				PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
           	break;
		}
    }
	@Override
	public void onBackPressed()
	{
	    // The back key counts as leaving without a choice and closes the screen with finish()
	    // directly.
	    isDoNothingHere=true;
		finish();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Open alert dialogs are dismissed before the receiver is removed.
		PARDuplications.dissmissAllDialogs(dlgList);
		try
		{
			if(statusBarReceiver!=null)
				unregisterReceiver(statusBarReceiver);
		}
		catch(IllegalArgumentException e)
		{
			// An unregister of a receiver that is not registered throws IllegalArgumentException;
			// it is logged, so teardown still completes.
			PAREnumerations.log("I",activityPath,"IllegalArgumentException"+e);
		}


	}

	/**
	 * Footer taps repeat the tapped field's full value in the toast with its matching icon.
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
				// "" + turns a null location name into the text "null" rather than passing null.
				showToast(R.drawable.icon_location, ""+Global.locationname);
				break;

			default:
				PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
				break;
		}
	}
	/**
	 * Shows the toast only while this activity is in front; otherwise the message is dropped. A
	 * new call while a toast is visible replaces its icon and text and starts the fade again.
	 */
	public void showToast(int imgID,String toastMSG)
	{

		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentActivity = cn.getClassName();

		if(activityPath.equalsIgnoreCase(currentActivity))
		{
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Hides the toast once the fade ends, so each toast shows only once.
		customToastLayoutId.setVisibility(View.GONE);
	}

	/**
	 * Required by AnimationListener; repeats need no action.
	 */
	@Override
	public void onAnimationRepeat(Animation animation)
	{

	}

	/**
	 * Required by AnimationListener; the layout is already made visible in showToast before the
	 * animation starts.
	 */
	@Override
	public void onAnimationStart(Animation animation)
	{

	}
}
