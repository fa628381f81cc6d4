/*
 * Settings and manual-sync screen. It shows the sync interval, lets the user change it, and runs a
 * full sync through the inner WebServiceTask. That task drives one PARCommunication object through
 * a fixed chain of calls on a background thread and writes each response into the local tables.
 * The chain runs in this order: push regenerated checklist instances, check for a day change, read
 * the device configuration, compare entity revisions to pick which downloads run, upload pending
 * observations, images and queued checkpoint records, submit the log, and refresh translations.
 * Progress reaches the UI thread through shared fields and Global.lastWebServicehit, which
 * onProgressUpdate copies into the views. A StatusBarReceiver registered in initStatusBar and
 * removed in onDestroy keeps the footer icons and the fading toast in step with broadcasts.
 */
package com.garsatec.surecheck;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.dbtables.ActionGroupTable;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.CheckItemsTable;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.CheckPointTable;
import com.garsatec.surecheck.dbtables.ChecklistTable;
import com.garsatec.surecheck.dbtables.CheckpointAssignRFIDTag;
import com.garsatec.surecheck.dbtables.CheckpointAssignToCheckTable;
import com.garsatec.surecheck.dbtables.CheckpointMoveRFIDTagTable;
import com.garsatec.surecheck.dbtables.ClearEventLogTable;
import com.garsatec.surecheck.dbtables.ClientRespawnJSONObjBuilder;
import com.garsatec.surecheck.dbtables.ClientRespawnJSONObjParser;
import com.garsatec.surecheck.dbtables.CorrectiveActionsTable;
import com.garsatec.surecheck.dbtables.DepartmentsTable;
import com.garsatec.surecheck.dbtables.DeviceConfigTable;
import com.garsatec.surecheck.dbtables.LoggerTable;
import com.garsatec.surecheck.dbtables.MarkCheckItemOffTheFloor;
import com.garsatec.surecheck.dbtables.ObservationImagesTable;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.dbtables.PolicyTable;
import com.garsatec.surecheck.dbtables.ProductLookUpTable;
import com.garsatec.surecheck.dbtables.UserTable;
import com.garsatec.surecheck.dbtables.ViolationConditionInstancesTable;
import com.garsatec.surecheck.dbtables.WebServicesStatusTable;
import com.garsatec.surecheck.dbtables.multilingual.ActionGroupCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.CheckItemsCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.CheckPointCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.ChecklistCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.ChoiceCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.CorrectiveActionsCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.CultureDownloadedStatusTable;
import com.garsatec.surecheck.dbtables.multilingual.DepartmentsCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.PickListsCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.PolicyCultureTable;
import com.garsatec.surecheck.multilingual.LoadingSecondaryTranslation;
import com.garsatec.surecheck.sensorback.SmartBackExportDBDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AnimationListener so that onAnimationEnd can hide the custom toast layout once the
 * fade animation started by showToast finishes.
 */
public class SyncSettingsActivity extends FragmentActivity implements Animation.AnimationListener
{
	// / <summary>
	// / PAR initializing members
	// / </summary>
	public static boolean isMannualSyncInProgress = false;
	/**
	 * Static flag that is only read in this class. doResetLocalDB refuses to reset while it is
	 * true, and manageResetLocalDB logs it.
	 */
	public static boolean isBackGroundSyncInProgress = false;
	private ActionBar actionBar;
	private RelativeLayout layoutSyncSettings, layoutSyncNow;
	private EditText edtSyncTimeInterval;
	private ProgressBar progressbar;
	/**
	 * Both fields are written by the task and read on the UI thread by onProgressUpdate and
	 * onPostExecute. progressPercentage is normally the text form of progressPercentageValue, so
	 * 30 becomes "30%". The upload steps instead set "15%" on their own without changing the
	 * number.
	 */
	private String progressPercentage, progressWebservice;
	/**
	 * Measured on a 0 to 100 scale, because setTheUIElements sets the progress bar maximum to 100.
	 */
	private int progressPercentageValue;
	private TextView txtPercentageComplete, txtProgressStatus, txtMsgSyncNow,
			txtUserName, txtHandheldDevice, txtLocation, txtLabel1,
			txtLabel2, txtSyncSettingsMsg, txtToastLable;
	
	/**
	 * One download flag per entity, set by parseListUpdatedEntitiesResponse from
	 * PAREnumerations.checkTheRevision; doInBackground runs an entity's download only when its
	 * flag is true. These are activity fields, so they keep their values between syncs started
	 * from the same screen. gotoLogin in the same list is raised by checkForDayChange after a wipe
	 * and read by onBackPressedAction.
	 */
	boolean checkUsersWebServiceFlag,
			checkPoliciesWebServiceFlag, checkActionsWebServiceFlag,
			checkActionsGroupWebServiceFlag, checkItemWebserviceFlag,
			checkListWebserviceFlag, checkDepartmentsFlag,
			checkListInstanceWebServiceFlag, checkItemInstanceWebServiceFlag,
			gotoLogin, checkProductsFlag, checkPointWebServiceFlag;
	
	private Button btnSyncNow, btnResetLocalDB;
	private Menu menu;
	private LinearLayout customToastLayoutId;
	private BroadcastReceiver statusBarReceiver;
	private Animation animFadein;
	private ImageView imgToastIcon;
	/**
	 * Every checklist alert dialog opened by showCheckListAlert is kept here so that onDestroy can
	 * dismiss all of them through PARDuplications.dissmissAllDialogs.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();

	/**
	 * Footer icons. Their background resources are set from static status fields in initStatusBar
	 * and later from broadcast extras in StatusBarReceiver.
	 */
	private ImageView imgServerStatus, imgTMDStatus;

	/**
	 * isHandheldLanguageChanged is raised by parseDeviceConfigResponse and consumed by the next
	 * onProgressUpdate. lastWebStatus records whether submitLogEntry succeeded, and onPostExecute
	 * uses it to choose between the completed and not-completed labels.
	 */
	private boolean isHandheldLanguageChanged = false, lastWebStatus=false;

	private final String activityPath = "com.garsatec.surecheck.SyncSettingsActivity";

	/**
	 * Every touch restarts the auto-logout timer by stopping it and starting it again, so idle
	 * time is counted from the last interaction.
	 */
	@Override
	public void onUserInteraction()
	{
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}

	// / <summary>
	// / start of the sync settings activity
	// / </summary>
	// / <param name="savedInstanceState"></param>
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// When Global.isAppKillByOS is null the screen is never built: control passes to
		// LoadingActivity and this activity finishes. In that case none of the views are looked
		// up.
		if (Global.isAppKillByOS == null)
		{
			Intent reLaunchMain = new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		}
		else
		{
			// The entry animation pairs with the exit animation that onPause applies.
			overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
			setContentView(R.layout.activity_sync_settings);
			gotoLogin = false;
			// initStatusBar runs before setTheUIElements, and both need setContentView to have run
			// first because they look views up by id.
			initStatusBar();
			setTheUIElements();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The menu is kept so that setSmartBackMenu can show or hide the SmartBack item once the
		// menu exists.
		this.menu = menu;
		getMenuInflater().inflate(R.menu.activity_login_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handles the action bar items
	 * 
	 * @param item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
			// Home and SmartBack are both ignored while a manual sync runs. The method still
			// returns true, so the click counts as handled.
			case android.R.id.home:
				if(!isMannualSyncInProgress)
					onBackPressedAction();
				break;
			case R.id.menu_SmartBack:
				if(!isMannualSyncInProgress)
				{
					Intent intent = new Intent(this,
							StandAloneSmartBackActivity.class);
					startActivity(intent);
				}
					
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	/**
	 * Acts only when this activity is the top activity of the first running task, comparing class
	 * names without regard to case. onResume can run before onCreateOptionsMenu, so the method
	 * waits 100 ms on a worker thread and then posts back through a Handler created on the calling
	 * thread. If menu is still null it calls itself again, which repeats the top-activity check
	 * and the 100 ms wait until the menu exists.
	 */
	private void setSmartBackMenu()
	{
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(ACTIVITY_SERVICE);
		ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
		String strTopAppName = componentInfo.getClassName();
		if (this.getClass().getName().equalsIgnoreCase(strTopAppName))
		{
			final Handler handler = new Handler();
			new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException ex)
					{
						
						PAREnumerations.log("d", "InterruptedException", ""
								+ ex);
					}
					// Retry until the options menu has been created
					handler.post(new Runnable()
					{
						public void run()
						{
							if (menu != null)
							{

								MenuItem itemDown = menu
										.findItem(R.id.menu_SmartBack);
								// The SmartBack item follows Global.isSmartBack each time this
								// runs, so a change to that flag is picked up on the next resume.
								if (Global.isSmartBack)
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

	// / <summary>
	// / getting the settings id's and Converting text into languages
	// / </summary>
	// / <param name=""></param>
	public void setTheUIElements()
	{
		try
		{
			// Every label comes from Global.currentLanguageOBJ. A missing key throws
			// JSONException, and the catch at the end only logs it, so the views after that point
			// are left as the layout defines them.
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(Global.currentLanguageOBJ
					.getString("LB_SYNC_SETTINGS"));
			actionBar.setIcon(R.drawable.cloud_actionbar_icon);
			txtUserName = (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation = (TextView) findViewById(R.id.txtLocation);

			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);

			edtSyncTimeInterval = (EditText) findViewById(R.id.edtSyncTimeInterval);
			progressbar = (ProgressBar) findViewById(R.id.progressbar);

			layoutSyncSettings = (RelativeLayout) findViewById(R.id.layoutSyncSettings);
			layoutSyncNow = (RelativeLayout) findViewById(R.id.layoutSyncNow);

			txtPercentageComplete = (TextView) findViewById(R.id.txtPercentageComplete);
			txtProgressStatus = (TextView) findViewById(R.id.txtProgressStatus);
			txtMsgSyncNow = (TextView) findViewById(R.id.txtMsgSyncNow);

			btnSyncNow = (Button) findViewById(R.id.btnSyncNow);
			btnResetLocalDB = (Button) findViewById(R.id.btnResetLocalDB);
			txtSyncSettingsMsg = (TextView) findViewById(R.id.txtSyncSettingsMsg);

			txtLabel1 = (TextView) findViewById(R.id.txtLabel1);
			txtLabel2 = (TextView) findViewById(R.id.txtLabel2);

			txtSyncSettingsMsg.setText(Global.currentLanguageOBJ
					.getString("LB_CHANGED_TILL_NEXT_LOGIN"));
			txtLabel1.setText(Global.currentLanguageOBJ
					.getString("LB_SYNC_DATA_EVERY"));
			txtLabel2.setText(Global.currentLanguageOBJ
					.getString("LB_MINUTES"));
			String msg = Global.currentLanguageOBJ.getString("LB_SYNC_NOW");
			
			// A trailing " +" on the Sync Now label marks that observations or observation images
			// are still waiting to upload. onResume computes the same label again each time the
			// screen comes back.
			if (ObservationTable.checkForSyncObservations()
					|| ObservationImagesTable.checkForSyncObservationImages() )
			{

				btnSyncNow.setText(msg + " +");

			}
			else
			{
				btnSyncNow.setText(msg);
			}
			
			// The interval is shown as plain minutes. The increase and decrease buttons in
			// onObjectClick keep it between 5 and 60.
			edtSyncTimeInterval.setText(Global.syncSettingsTimeInterval + "");
			btnResetLocalDB.setText(Global.currentLanguageOBJ
					.getString("LB_RESET_LOCAL_DB"));
			txtMsgSyncNow
					.setText(Global.currentLanguageOBJ
							.getString("LB_PLEASE_WAIT_WHILE_APP_SHORT_NAME_SYNCRONIZES_WITH_SERVER"));

			progressbar.setMax(100);
			// The progress panel stays hidden until a sync starts. onPreExecute then shows it and
			// hides the settings panel.
			layoutSyncNow.setVisibility(View.GONE);

			PAREnumerations.log("e", "isPDA_Admin", "PAR :: "
					+ Global.isPDAadmin);

			PAREnumerations.log("e", "checkForSyncObservations",
					"PAR :: " + ObservationTable.checkForSyncObservations());
			 
			PAREnumerations.log("e", "checkForSyncMarkCheckItemOffTheFloor",
					"PAR :: "
							+ MarkCheckItemOffTheFloor
									.checkForSyncMarkCheckItemOffTheFloor());
			
			// Runs last because it needs btnResetLocalDB to be found already and uses the same
			// pending-upload checks as the Sync Now label.
			manageResetLocalDB();
		}

		catch (Exception exception)
		{
			PAREnumerations.log("v", "Exception::", "" + exception);
		}
	}

	/**
	 * The reset button is hidden when Global.isPDAadmin is 0. Otherwise it is shown, but it is
	 * greyed and disabled when observations, off-the-floor marks or observation images are still
	 * waiting to sync. It is never re-enabled here, so its state is fixed when the screen is
	 * built.
	 */
	private void manageResetLocalDB() {
		  
		   if(Global.isPDAadmin == 0)
		   {
		    btnResetLocalDB.setVisibility(View.GONE);
		   }  
		   else
		   {
		    btnResetLocalDB.setVisibility(View.VISIBLE);
		    boolean checkForSyncObservations = ObservationTable.checkForSyncObservations();
		    boolean checkForSyncMarkCheckItemOffTheFloor = MarkCheckItemOffTheFloor.checkForSyncMarkCheckItemOffTheFloor();
		    boolean checkForSyncObservationImages = ObservationImagesTable.checkForSyncObservationImages();
		    
		    PAREnumerations.log("I", "checkForSyncObservations",""+checkForSyncObservations);
		    PAREnumerations.log("I", "checkForSyncObservationImages",""+checkForSyncObservationImages);
		    PAREnumerations.log("I", "checkForSyncMarkCheckItemOffTheFloor",""+checkForSyncMarkCheckItemOffTheFloor);
		    PAREnumerations.log("I", "isBackGroundSyncInProgress",""+isBackGroundSyncInProgress);
		    
		    // Pending uploads must not be lost by a reset
		    if(checkForSyncObservations || checkForSyncMarkCheckItemOffTheFloor || checkForSyncObservationImages)
		    {
		     btnResetLocalDB.setEnabled(false);
		     btnResetLocalDB.setTextColor(Color.GRAY);
		    }
		   }
		  }
	
	
	/**
	 * Re-applies only the action bar and the labels that are visible during a sync, using the
	 * current language object. It relies on the views already found by setTheUIElements. It is
	 * called from onProgressUpdate after parseDeviceConfigResponse has raised
	 * isHandheldLanguageChanged.
	 */
	public void setTheUIElementsAfterLanguageChange()
	{
		try
		{
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			// The title uses LB_SYNC_NOW, matching what onPreExecute sets, because this only runs
			// while a sync is in progress.
			actionBar.setTitle(Global.currentLanguageOBJ
					.getString("LB_SYNC_NOW"));
			actionBar.setIcon(R.drawable.cloud_actionbar_icon);
			
			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);
			
			txtMsgSyncNow
					.setText(Global.currentLanguageOBJ
							.getString("LB_PLEASE_WAIT_WHILE_APP_SHORT_NAME_SYNCRONIZES_WITH_SERVER"));
		}

		catch (Exception exception)
		{
			PAREnumerations.log("v", "Exception::", "" + exception);
		}
	}

	// Initialize the status bar
	public void initStatusBar()
	{
		// The footer holds the server and TMD status icons and a custom toast. The toast
		// animation's listener is this activity, and its onAnimationEnd hides the toast again.
		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.toast_animation);
		animFadein.setAnimationListener(this);
		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);
		// The icons start from the last known states kept in static fields, so the footer is
		// correct before any broadcast arrives.
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		// Get the current status of TMD
		if ((Global.isTMDConnected)
				&& (Global.tmdBatteryState != R.drawable.tmd_disconnected))
		{
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		}
		else if (Global.isTMDConnected)
		{
			// TMD is connected but the stored battery icon is the disconnected one, so no battery
			// icon is shown and a battery-state request is broadcast instead.
			Intent intentTMDStatus = new Intent();
			intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
			sendBroadcast(intentTMDStatus);
		}
		// Set the receiver
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter
				.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter
				.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter
				.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		
		// Registered for the whole life of the activity. onDestroy unregisters it and catches
		// IllegalArgumentException if it is no longer registered.
		statusBarReceiver = new StatusBarReceiver();
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
		
	}

	/**
	 * The alert is shown only while this screen is the top activity; otherwise the request is
	 * dropped. Each dialog goes into dlgList before DisplayDlg, so onDestroy can close it even if
	 * it is still open.
	 */
	public void showCheckListAlert(int notificationID,
			int checkListInsatnceID)
	{
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(ACTIVITY_SERVICE);
		ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
		String strTopAppName = componentInfo.getClassName();
		if (this.getClass().getName().equalsIgnoreCase(strTopAppName))
		{
			DialogAlertNotification dlg = new DialogAlertNotification(this, this,
					notificationID, checkListInsatnceID);
			dlgList.add(dlg);
			dlg.DisplayDlg();
			
			
		}
	}

	// / <summary>
	// / plays the exit transition
	// / </summary>
	@Override
	protected void onPause()
	{
		super.onPause();
		// Applied on every pause, as the exit counterpart of the pull-in animation set in
		// onCreate.
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}

	// / <summary>
	// / compares the server entity revisions with the local ones
	// / </summary>
	// / <param name="jsonArray">server entity revisions</param>
	public void parseListUpdatedEntitiesResponse(JSONArray jsonArray)
	{
		// Each server entry {Name, Revision} is matched by Name without regard to case. The local
		// maximum revision of that entity's table is compared with the server Revision, or 0 if
		// Revision is absent, by PAREnumerations.checkTheRevision, and the result sets the
		// matching download flag. Entries with an unknown Name are skipped, and entities missing
		// from the array keep their earlier flag values.
		try
		{
			// Mirrors the server array with local revisions, for logging only. A server entry
			// {Name:"Users",Revision:12} with a local UserTable maximum of 9 adds
			// {Name:"Users",Revision:9}.
			JSONArray LocalDataBaseValue = new JSONArray();

			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject element = new JSONObject();
				// The same key is matched with equalsIgnoreCase, so "users" and "Users" reach this
				// branch alike. The element written locally always uses the fixed spelling.
				if (jsonArray.getJSONObject(i).getString("Name")
						.equalsIgnoreCase("Users"))
				{
					int getMaxRevision = UserTable.getMaxRevision();
					checkUsersWebServiceFlag = PAREnumerations
							.checkTheRevision(
									getMaxRevision,
									jsonArray.getJSONObject(i).optInt(
											"Revision", 0));

					element.put("Name", "Users");
					element.put("Revision", getMaxRevision);
					LocalDataBaseValue.put(element);

				}

				else if (jsonArray.getJSONObject(i).getString("Name")
						.equalsIgnoreCase("CheckPoints"))
				{
					int getMaxRevision = CheckPointTable
							.getMaxRevision();
					checkPointWebServiceFlag = PAREnumerations
							.checkTheRevision(
									getMaxRevision,
									jsonArray.getJSONObject(i).optInt(
											"Revision", 0));
					element.put("Name", "CheckPoints");
					element.put("Revision", getMaxRevision);
					LocalDataBaseValue.put(element);
				}

				else if (jsonArray.getJSONObject(i).getString("Name")
						.equalsIgnoreCase("Policies"))
				{
					int getMaxRevision = PolicyTable.getMaxRevision();
					checkPoliciesWebServiceFlag = PAREnumerations
							.checkTheRevision(
									getMaxRevision,
									jsonArray.getJSONObject(i).optInt(
											"Revision", 0));

					element.put("Name", "Policies");
					element.put("Revision", getMaxRevision);
					LocalDataBaseValue.put(element);
				}

				else if (jsonArray.getJSONObject(i).getString("Name")
						.equalsIgnoreCase("Actions"))
				{							
					int getMaxRevision = CorrectiveActionsTable
							.getMaxRevision();
					checkActionsWebServiceFlag = PAREnumerations.checkTheRevision(
							getMaxRevision, jsonArray.getJSONObject(i).optInt(
									"Revision", 0));
					element.put("Name", "Actions");
					element.put("Revision", getMaxRevision);
					LocalDataBaseValue.put(element);
				}

				else if (jsonArray.getJSONObject(i).getString("Name")
						.equalsIgnoreCase("ActionsGroups"))
				{
					int getMaxRevision = ActionGroupTable.getMaxRevision();
					checkActionsGroupWebServiceFlag = PAREnumerations
							.checkTheRevision(
									getMaxRevision,
									jsonArray.getJSONObject(i).optInt(
											"Revision", 0));
					element.put("Name", "ActionsGroups");
					element.put("Revision", getMaxRevision);
					LocalDataBaseValue.put(element);
				}

				else if (jsonArray.getJSONObject(i).getString("Name")
						.equalsIgnoreCase("Checks"))
				{

					int getMaxRevision = CheckItemsTable.getMaxRevision();
					checkItemWebserviceFlag = PAREnumerations.checkTheRevision(
							getMaxRevision, jsonArray.getJSONObject(i).optInt(
									"Revision", 0));
					element.put("Name", "Checks");
					element.put("Revision", getMaxRevision);
					LocalDataBaseValue.put(element);
				}

				else if (jsonArray.getJSONObject(i).getString("Name")
						.equalsIgnoreCase("Checklists"))
				{
					int getMaxRevision = ChecklistTable.getMaxRevision();
					checkListWebserviceFlag = PAREnumerations.checkTheRevision(
							getMaxRevision, jsonArray.getJSONObject(i).optInt(
									"Revision", 0));
					element.put("Name", "Checklists");
					element.put("Revision", getMaxRevision);
					LocalDataBaseValue.put(element);
				}

				else if (jsonArray.getJSONObject(i).getString("Name")
						.equalsIgnoreCase("Departments"))
				{
					int getMaxRevision = DepartmentsTable.getMaxRevision();
					checkDepartmentsFlag = PAREnumerations.checkTheRevision(
							getMaxRevision, jsonArray.getJSONObject(i).optInt(
									"Revision", 0));
					element.put("Name", "Departments");
					element.put("Revision", getMaxRevision);
					LocalDataBaseValue.put(element);
				}

				else if (jsonArray.getJSONObject(i).getString("Name")
						.equalsIgnoreCase("ChecklistInstance"))
				{
					// The instance entity sets checkListInstanceWebServiceFlag, which controls the
					// one download that writes five arrays inside a single transaction.
					int getMaxRevision = CheckListInstanceSetTable
							.getMaxRevision();
					checkListInstanceWebServiceFlag = PAREnumerations
							.checkTheRevision(
									getMaxRevision,
									jsonArray.getJSONObject(i).optInt(
											"Revision", 0));
					element.put("Name", "ChecklistInstance");
					element.put("Revision", getMaxRevision);
					LocalDataBaseValue.put(element);
				}

				else if (jsonArray.getJSONObject(i).getString("Name")
						.equalsIgnoreCase("CheckItemInstance"))
				{
					// Check item instances are gated separately from checklist instances, so
					// either download can run without the other.
					int getMaxRevision = CheckItemInstancesTable
							.getMaxRevision();

					checkItemInstanceWebServiceFlag = PAREnumerations
							.checkTheRevision(
									getMaxRevision,
									jsonArray.getJSONObject(i).optInt(
											"Revision", 0));
					element.put("Name", "CheckItemInstance");
					element.put("Revision", getMaxRevision);
					LocalDataBaseValue.put(element);
				}

				else if (jsonArray.getJSONObject(i).getString("Name")
						.equalsIgnoreCase("Products"))
				{
					int getMaxRevision = ProductLookUpTable.getMaxRevision();
					checkProductsFlag = PAREnumerations.checkTheRevision(
							getMaxRevision, jsonArray.getJSONObject(i).optInt(
									"Revision", 0));
					element.put("Name", "Products");
					element.put("Revision", getMaxRevision);
					LocalDataBaseValue.put(element);
				}

			}

			// Both arrays are logged together with status "0". In this file "1" marks failure
			// entries, so a wrong download decision can be traced from this single entry.
			LoggerTable.insertInLoggerTable("", "0",
					"ListUpdatedEntities completed. [Server Values: "
							+ jsonArray.toString() + "], [Local DB Values:"
							+ LocalDataBaseValue.toString() + "]");

		}
		catch (Exception exception)
		{
			// Any JSON error ends the loop early, so entries after the bad one leave their flags
			// unchanged. The error is logged with status "1".
			PAREnumerations.log("w", "System.out.println", "EX1" + exception);
			LoggerTable.insertInLoggerTable("", "1",
					"parseListUpdatedEntitiesResponse " + exception);
		}
	}

	public void parseDeviceConfigResponse(JSONObject jsonObject)
	{
		try
		{
			// Reads DeviceLocale.LanguageCode and LanguageCultureCode, LocationId, LocationName,
			// Name, DeviceLocale.Id, Id and SendUpdatesMinutes from the device config object.
			PAREnumerations.log("d", "isAppLanguageChanged",
					"LanguageChanged From SynkSetting Activity");
			// Check for language change Base from user
			Global.isAppLanguageChanged = DeviceConfigTable
					.isLanguageChanged(
							getApplicationContext(),
							(jsonObject.getJSONObject("DeviceLocale")
									.getString("LanguageCode")),
							jsonObject.getJSONObject("DeviceLocale").getString(
									"LanguageCultureCode"));

			// Raised on every config that parses this far, not only on a real language change, so
			// the next onProgressUpdate always refreshes the sync labels.
			isHandheldLanguageChanged=true;
			// A language change or a location change wipes the local database before the new
			// config is stored. Because || short-circuits, isLocationChanged is only evaluated
			// when the language did not change. Global.isAppLocationChanged is set in both cases,
			// which makes onBackPressedAction route to login.
			if (Global.isAppLanguageChanged
					|| DeviceConfigTable.isLocationChanged(jsonObject
							.getString("LocationId")))
			{
				Global.isAppLocationChanged = true;
				Global.partechDB.clearDataBase();

				ClearEventLogTable.insertInClearEventLogTable();
				PAREnumerations.log("e", "Database Status", "cleaned...");
				// When the server is offline after the wipe, the footer status is recomputed: the
				// cached icon if WebServicesStatusTable reports cache mode, otherwise the
				// disconnected icon. PARNetworkConnectivity.CURRENT_STATUS is updated for later
				// screens, and the broadcast carries the icon id as a decimal string that
				// StatusBarReceiver turns back into an int with Integer.parseInt.
				if (!Global.serverStatus)
				{
					Intent networkIntent = new Intent();
					networkIntent
							.setAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
					boolean CheckForCacheMode = WebServicesStatusTable
							.CheckForCacheMode();
					if (CheckForCacheMode)
					{
						PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_cached;
						networkIntent
								.putExtra(
										"KEY_CONNECTIVITY_ICON",
										"" + R.drawable.server_cached);
					}
					else
					{
						PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_disconnect;
						networkIntent
								.putExtra(
										"KEY_CONNECTIVITY_ICON",
										"" + R.drawable.server_disconnect);
					}
					networkIntent.putExtra("KEY_CONNECTIVITY_MESSAGE",
							Global.serverDisconnected);
					sendBroadcast(networkIntent);
				}
			}

			// The config is stored after any wipe above, so the clear does not remove it.
			DeviceConfigTable.insertDataInDeviceConfigTable(jsonObject);

			// Id and SendUpdatesMinutes fall back to 0 and 5 when absent. The other keys are
			// required: a missing one throws JSONException and leaves the globals after it
			// unchanged.
			Global.currentDeviceLocaleId = jsonObject.getJSONObject(
					"DeviceLocale").getInt("Id");

			Global.locationid = jsonObject.getString("LocationId");

			Global.locationname = jsonObject.getString("LocationName");

			Global.handHeald = jsonObject.getString("Name");
			Global.configDevID = jsonObject.optInt("Id", 0);
			Global.sendUpdateMinutes = jsonObject
					.optInt("SendUpdatesMinutes", 5);

		}

		catch (JSONException exception)
		{
			// Only JSONException is caught here. Any other exception reaches the outer catch in
			// doInBackground.
			PAREnumerations.log("v", "printStackTrace", "Exception : "
					+ exception);
		}
	}

	// / <summary>
	// / handles the button clicks of the sync settings screen
	// / </summary>
	// / <param name="view">clicked view</param>
	public void onObjectClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btnBack:
				onBackPressedAction();
				break;
			case R.id.btnIncreaseSyncTime:

				// Upper bound is 60. The interval moves by 1 and only when it is not already 60,
				// so from 59 one press gives 60 and further presses do nothing. Each change is
				// broadcast as PAR_ACTION_START_SYNC_TIMER with the minutes as a string extra.
				if (Global.syncSettingsTimeInterval != 60)
				{
					Global.syncSettingsTimeInterval = Global.syncSettingsTimeInterval + 1;
					edtSyncTimeInterval.setText(Global.syncSettingsTimeInterval
							+ "");
					Intent intent = new Intent();
					intent.setAction("PAR_ACTION_START_SYNC_TIMER");
					intent.putExtra("syncTimeInterval",
							Global.syncSettingsTimeInterval + "");
					sendBroadcast(intent);
				}

				break;
			case R.id.btnDecreaseSyncTime:
				// Lower bound is 5, with the same pattern: from 6 one press gives 5 and further
				// presses do nothing.
				if (Global.syncSettingsTimeInterval != 5)
				{
					Global.syncSettingsTimeInterval = Global.syncSettingsTimeInterval - 1;
					edtSyncTimeInterval.setText(Global.syncSettingsTimeInterval
							+ "");
					Intent intent = new Intent();
					intent.setAction("PAR_ACTION_START_SYNC_TIMER");
					intent.putExtra("syncTimeInterval",
							Global.syncSettingsTimeInterval + "");
					sendBroadcast(intent);
				}
				break;
			case R.id.btnSyncNow:
				// Each click runs a new task instance. All the network and database work happens
				// in its doInBackground, off the UI thread.
				WebServiceTask ws = new WebServiceTask();
				ws.execute();
				break;
			case R.id.btnResetLocalDB:
				doResetLocalDB();
				break;
			default:
				PAREnumerations
						.log("d", "",
								"The clause shouldn't take appropriate action");
		}

	}

	private void doResetLocalDB()
	{
		try
		{
			// Skipped while a background sync is flagged. Otherwise the database is reset,
			// finishAffinity closes every activity of this task, and the app restarts from
			// LoadingActivity so no screen keeps data from the old database.
			if (!isBackGroundSyncInProgress)
			{
				ActivityManager am = (ActivityManager) getApplicationContext()
						.getSystemService(ACTIVITY_SERVICE);
				am.getRunningTasks(1).get(0).topActivity.getClassName();
				// The reset is logged after resetDataBase, so this entry goes into the freshly
				// reset logger table.
				Global.partechDB.resetDataBase();
				LoggerTable.insertInLoggerTable("", "0",
						"Reset Local DB Completed");
				Intent intent = new Intent(this, LoadingActivity.class);
				ActivityCompat.finishAffinity(this);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
				finish();
			}
		}
		catch (Exception exception)
		{
			PAREnumerations.log("I", "doResetLocalDB", "ResetDataBase :: "
					+ exception);
		}
	}

	// / <summary>
	// / start of the Web-service Task To Sync button
	// / </summary>
	// / <param name="Activity no Task"></param>
	public class WebServiceTask extends AsyncTask<String, Void, String>
	{
		/**
		 * Runs on the UI thread before doInBackground. It stops the auto-logout timer for the
		 * whole sync (onPostExecute restarts it), raises isMannualSyncInProgress to block back and
		 * menu navigation, and shows the progress panel at 5% in place of the settings panel.
		 */
		protected void onPreExecute()
		{
			try
			{
				ParAutoLogout.stopAutoLogoutTimer();
				isMannualSyncInProgress = true;
				isWebserviceFailed = false;
				progressPercentageValue = 5;
				progressPercentage = "5%";
				progressWebservice = Global.currentLanguageOBJ
						.getString("LB_PROVISIONING") + " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")
						+ ".";
				actionBar.setTitle(Global.currentLanguageOBJ
						.getString("LB_SYNC_NOW"));
				layoutSyncNow.setVisibility(View.VISIBLE);
				layoutSyncSettings.setVisibility(View.GONE);
				progressbar.setProgress(progressPercentageValue);
				txtPercentageComplete.setText(progressPercentage);
				txtProgressStatus.setText(progressWebservice);
			}
			catch (Exception exception)
			{

			}
		}

		/**
		 * Shared holders reused for every response. Each step overwrites them, so a value is only
		 * valid until the next call. sendRegeneratedChecklistInstances and doActionForUploadLogs
		 * write json too.
		 */
		JSONObject json;

		JSONArray jsonArray;
		/**
		 * Cleared in onPreExecute, doInBackground and onPostExecute. While true, onProgressUpdate
		 * and onPostExecute show Global.reasonOfWebServiceFailed and the status text in red.
		 */
		boolean isWebserviceFailed=false;

		/**
		 * The user's culture code ids from CultureDownloadedStatusTable. They are wrapped in
		 * cultureCodeIds as {"CultureCodeIds": [...]} for every translation request, and passed
		 * alone to each culture table's getMaxRevision.
		 */
		private JSONArray cultureCodeIdsArray;
		private JSONObject cultureCodeIds;
		
		/**
		 * Filled from the map returned by parseListUpdatedTranslationsByEntityTypesResponse. Each
		 * true flag makes doInBackground request the translations for that entity.
		 */
		private boolean isHavetoCallActionGroup=false;
		private boolean isHavetoCallCheckItems=false;
		private boolean isHavetoCallCheckList=false;
		private boolean isHavetoCallCheckPoint=false;
		private boolean isHavetoCallCorrectiveActions=false;
		private boolean isHavetoCallDepartments=false;
		private boolean isHavetoCallChoice = false;
		private boolean isHavetoCallPickLists=false;
		private boolean isHavetoCallPolicy=false;
		int prgress = 0;
		/**
		 * Always 0, so every translation request starts at the first record.
		 */
		private final int startIndex = 0;
	
		@Override
		protected String doInBackground(String... params)
		{
			// Steps run strictly in order on one PARCommunication instance: instance-id sync,
			// device config, optional log and database uploads, revision check, flagged downloads,
			// users, uploads of observations, images and queued checkpoint records, log
			// submission, then translations. A failed call is logged and its
			// WebServicesStatusTable row marked, but the chain goes on. Only a failed translation
			// list or a failed Choice translation returns early.
			try
			{
				isWebserviceFailed=false;
				// Built before any call because every translation request later reuses it. On a
				// JSON error here the object is left without CultureCodeIds and the sync
				// continues.
				cultureCodeIds = new JSONObject();
				try {
					cultureCodeIdsArray = CultureDownloadedStatusTable.getUserCultureCodeIdJSONArray();
					cultureCodeIds.put("CultureCodeIds", cultureCodeIdsArray);
					
				} catch (JSONException e1) {
					PAREnumerations.log("v", "printStackTrace", "Exception :::: " + e1);
				}
				PARCommunication cm = new PARCommunication();

				// Runs first. If the last clear happened on another day it wipes the database and
				// raises gotoLogin, so the downloads that follow refill an empty store.
				checkForDayChange();
				PAREnumerations.log("v", "ACTION", "SyncInstanceIds");
				PAREnumerations.log("d", "ParCommunication", "SyncInstanceIds Start ...");
				// Pushes locally regenerated checklist instances before any config or download
				// call.
				sendRegeneratedChecklistInstances(cm);
				PAREnumerations.log("d", "ParCommunication", "SyncInstanceIds End ...");
				PAREnumerations.log("v", "ACTION", "DeviceConfig");
				
				progressPercentageValue = 10;
				progressPercentage = "" + progressPercentageValue
						+ "%";

				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_RETRIEVING_DEVICE_CONFIGURATION")
						+ " "
						+ Global.currentLanguageOBJ
								.getString("LB_PLEASE_WAIT") + ".";

				// publishProgress takes no values. onProgressUpdate reads progressPercentageValue,
				// progressPercentage and Global.lastWebServicehit when it runs on the UI thread.
				publishProgress();

				json = cm.deviceConfig();

				// A null config marks both the device configuration row and the provisioning row
				// as UNSUCCESSFUL_SYNC. The logged reason is Global.reasonOfWebServiceFailed.
				if (json == null)
				{
					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_DEVICE_CONFIGURATION")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_FAILED");
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"1", Global.reasonOfWebServiceFailed);

					WebServicesStatusTable
							.updateSyncStatusInWebServicesStatusTable(
									"LB_RETRIEVING_DEVICE_CONFIGURATION",
									PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
					WebServicesStatusTable
							.updateSyncStatusInWebServicesStatusTable(
									"LB_PROVISIONING",
									PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
				}
				else
				{

					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_DEVICE_CONFIGURATION")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_DONE");

					// parseDeviceConfigResponse may wipe the database on a language or location
					// change; the tables below are then refilled by the downloads.
					parseDeviceConfigResponse(json);

					WebServicesStatusTable
							.updateSyncStatusInWebServicesStatusTable(
									"LB_RETRIEVING_DEVICE_CONFIGURATION",
									PARNetworkConnectivity.SUCCESSFUL_SYNC);

					WebServicesStatusTable
							.updateSyncStatusInWebServicesStatusTable(
									"LB_PROVISIONING",
									PARNetworkConnectivity.SUCCESSFUL_SYNC);

					LoggerTable
							.insertInLoggerTable(
									Global.lastWebServicehit,
									"0",
									"DeviceConfig completed. Device ID="
											+ Global.deviceID
											+ ", Location ID="
											+ Global.locationid
											+ ", Location Name="
											+ Global.locationname
											+ ", Locale ID="
											+ Global.currentDeviceLocaleId);
				}
				// When the config asks for logs, par_logs.txt at the root of external storage is
				// uploaded. doActionForUploadLogs exports logcat to that path first if the file is
				// missing.
				if (DeviceConfigTable.checkForSendLog())
				{
					String dirPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
					dirPath += "/par_logs.txt";
					doActionForUploadLogs(cm, dirPath);
				}

				// Every file in the app's folder on external storage whose name contains ".txt" is
				// uploaded in turn with the same helper. These files already exist, so no export
				// happens for them.
				String logFileCurl = Environment
						.getExternalStorageDirectory().toString()
						+ "/SureCheck";
				File f = new File(logFileCurl);
				File file[] = f.listFiles();
				if (file == null)
					file = new File[0];
				Log.d("Files", "Size: " + file.length);
				for (int i = 0; i < file.length; i++)
				{
					PAREnumerations
							.log("d",
									"Files",
									"FileName:"
											+ file[i].getName());
					if (file[i].getName().contains(".txt"))
					{
						doActionForUploadLogs(cm, logFileCurl
								+ "/" + file[i].getName());
					}
				}
				// When the config asks for the database and par_surecheck.db is missing from
				// external storage, it is exported first. The upload only runs if the file exists
				// afterwards. The label jumps to 15% while progressPercentageValue stays at 10, so
				// only the text changes.
				if (DeviceConfigTable.checkForSendDB())
				{

					String dirPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath();

					dirPath += "/par_surecheck.db";
					if (!(PAREnumerations.isFileExist(dirPath)))
					{
						SmartBackExportDBDialog.exportDataBaseToSdCard();
					}

					if (PAREnumerations.isFileExist(dirPath))
					{
						progressPercentage = "15%";

						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("UPLOADING_DATABASE")
								+ " "
								+ Global.currentLanguageOBJ
										.getString("LB_PLEASE_WAIT") + ".";

						publishProgress();

						json = cm.uploadFileToLoggingServer(dirPath,
								"multipart/form-data");

						if (json == null)
						{
							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("UPLOADING_DATABASE")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_FAILED");
							LoggerTable.insertInLoggerTable(
									Global.lastWebServicehit, "1",
									Global.reasonOfWebServiceFailed);
							publishProgress();
						}
						else
						{

							PAREnumerations.log("d", "uploadlogs",
									"Database successfully Uploaded!");
							// The upload response is handed to
							// DeviceConfigTable.parseLoggingServerResponse, just as the log upload
							// does.
							DeviceConfigTable.parseLoggingServerResponse(json);
						}
					}

				}

				PAREnumerations.log("v", "ACTION", "ListUpdatedEntities");
				progressPercentageValue = 20;
				progressPercentage = "" + progressPercentageValue
						+ "%";
				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_LIST_UPDATED_ENTITIES") + " "
						+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")
						+ ".";

				publishProgress();

				// The revision list decides every flagged download below. On null,
				// parseListUpdatedEntitiesResponse is skipped, so the flags keep whatever they
				// held before this call.
				jsonArray = cm.getListUpdatedEntities();

				if (jsonArray == null)
				{
					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_LIST_UPDATED_ENTITIES")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_FAILED");
					LoggerTable.insertInLoggerTable("", "1",
							"List Updated Entities Failed");

					// The outcome of the revision list is recorded under the device configuration
					// and provisioning rows, overwriting what the config step wrote there.
					WebServicesStatusTable
							.updateSyncStatusInWebServicesStatusTable(
									"LB_RETRIEVING_DEVICE_CONFIGURATION",
									PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
					WebServicesStatusTable
							.updateSyncStatusInWebServicesStatusTable(
									"LB_PROVISIONING",
									PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
				}

				else
				{
					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_LIST_UPDATED_ENTITIES")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_DONE");


					WebServicesStatusTable
							.updateSyncStatusInWebServicesStatusTable(
									"LB_RETRIEVING_DEVICE_CONFIGURATION",
									PARNetworkConnectivity.SUCCESSFUL_SYNC);

					WebServicesStatusTable
							.updateSyncStatusInWebServicesStatusTable(
									"LB_PROVISIONING",
									PARNetworkConnectivity.SUCCESSFUL_SYNC);

					parseListUpdatedEntitiesResponse(jsonArray);
				}

					// Every download block follows one pattern: set progress, log a "started"
					// entry, publish, call, and on null log the failure and mark the row
					// UNSUCCESSFUL_SYNC. Otherwise the block marks the row SUCCESSFUL_SYNC,
					// inserts the array and logs the count. Progress rises by 5 from 30 to 75 in
					// this fixed order.
					if (checkDepartmentsFlag == true)
					{
						PAREnumerations.log("v", "ACTION", "Departments");
						progressPercentageValue = 30;
						progressPercentage = "" + progressPercentageValue
								+ "%";
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_DEPARTMENTS")
								+ " "
								+ Global.currentLanguageOBJ
										.getString("LB_PLEASE_WAIT")
								+ ".";
						LoggerTable.insertInLoggerTable(
								Global.lastWebServicehit, "0",
								"Departments started.");
						publishProgress();

						jsonArray = cm.departmentsWebservice();

						if (jsonArray == null)
						{
							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_RETRIEVING_DEPARTMENTS")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_FAILED");
							LoggerTable
									.insertInLoggerTable(
											Global.lastWebServicehit,
											"1",
											Global.reasonOfWebServiceFailed);
							WebServicesStatusTable
									.updateSyncStatusInWebServicesStatusTable(
											"LB_RETRIEVING_DEPARTMENTS",
											PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
						}

						else
						{
							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_RETRIEVING_DEPARTMENTS")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_DONE");
							WebServicesStatusTable
									.updateSyncStatusInWebServicesStatusTable(
											"LB_RETRIEVING_DEPARTMENTS",
											PARNetworkConnectivity.SUCCESSFUL_SYNC);
							// The insert runs only after the status row is marked successful, so
							// an exception inside the insert still leaves the row marked
							// successful.
							DepartmentsTable
									.insertRecordInDepartmentsTable(jsonArray);
							LoggerTable.insertInLoggerTable(
									Global.lastWebServicehit,
									"0",
									"Departments completed. Count="
											+ jsonArray.length());
						}
					}

					if (checkListWebserviceFlag == true)
					{
						PAREnumerations.log("v", "ACTION", "CheckList");
						progressPercentageValue = 35;
						progressPercentage = "" + progressPercentageValue
								+ "%";
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_CHECKLISTS")
								+ " "
								+ Global.currentLanguageOBJ
										.getString("LB_PLEASE_WAIT")
								+ ".";
						LoggerTable.insertInLoggerTable(
								Global.lastWebServicehit, "0",
								"Checklists started.");
						publishProgress();

						jsonArray = cm.checklistsWebservice();

						if (jsonArray == null)
						{
							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_RETRIEVING_CHECKLISTS")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_FAILED");
							LoggerTable
									.insertInLoggerTable(
											Global.lastWebServicehit,
											"1",
											Global.reasonOfWebServiceFailed);
							WebServicesStatusTable
									.updateSyncStatusInWebServicesStatusTable(
											"LB_RETRIEVING_CHECKLISTS",
											PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
						}

						else
						{
							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_RETRIEVING_CHECKLISTS")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_DONE");
							WebServicesStatusTable
									.updateSyncStatusInWebServicesStatusTable(
											"LB_RETRIEVING_CHECKLISTS",
											PARNetworkConnectivity.SUCCESSFUL_SYNC);
							// Checklists are loaded before check items and checkpoints; the blocks
							// always run in this order when their flags are set.
							ChecklistTable
									.insertRecordInChecklistTable(jsonArray);
							LoggerTable.insertInLoggerTable(
									Global.lastWebServicehit,
									"0",
									"Checklists completed. Count="
											+ jsonArray.length());
						}
					}

					if (checkItemWebserviceFlag == true)
					{

						PAREnumerations.log("v", "ACTION", "CheckItems");
						progressPercentageValue = 40;
						progressPercentage = "" + progressPercentageValue
								+ "%";
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_CHECK_ITEMS")
								+ " "
								+ Global.currentLanguageOBJ
										.getString("LB_PLEASE_WAIT")
								+ ".";
						LoggerTable.insertInLoggerTable(
								Global.lastWebServicehit, "0",
								"CheckItems started.");
						publishProgress();

						jsonArray = cm.checkItemsWebservice();

						if (jsonArray == null)
						{
							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_RETRIEVING_CHECK_ITEMS")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_FAILED");
							LoggerTable
									.insertInLoggerTable(
											Global.lastWebServicehit,
											"1",
											Global.reasonOfWebServiceFailed);
							WebServicesStatusTable
									.updateSyncStatusInWebServicesStatusTable(
											"LB_RETRIEVING_CHECK_ITEMS",
											PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
						}

						else
						{
							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_RETRIEVING_CHECK_ITEMS")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_DONE");
							WebServicesStatusTable
									.updateSyncStatusInWebServicesStatusTable(
											"LB_RETRIEVING_CHECK_ITEMS",
											PARNetworkConnectivity.SUCCESSFUL_SYNC);
							CheckItemsTable
									.insertRecordInCheckItemsTable(jsonArray);
							LoggerTable.insertInLoggerTable(
									Global.lastWebServicehit,
									"0",
									"CheckItems completed. Count="
											+ jsonArray.length());
						}
					}

					if (checkPointWebServiceFlag == true)
					{

						PAREnumerations.log("v", "ACTION", "Checkpoints");
						progressPercentageValue = 45;
						progressPercentage = "" + progressPercentageValue
								+ "%";
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_CHECKPOINTS")
								+ " "
								+ Global.currentLanguageOBJ
										.getString("LB_PLEASE_WAIT")
								+ ".";
						LoggerTable.insertInLoggerTable(
								Global.lastWebServicehit, "0",
								"Get Checkpoints started.");
						publishProgress();

						// jsonArray is reused for each download. After this call it holds the
						// checkpoints until the actions call replaces it.
						jsonArray = cm.checkPointsWebservice();

						if (jsonArray == null)
						{
							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_RETRIEVING_CHECKPOINTS")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_FAILED");
							LoggerTable
									.insertInLoggerTable(
											Global.lastWebServicehit,
											"1",
											Global.reasonOfWebServiceFailed);
							WebServicesStatusTable
									.updateSyncStatusInWebServicesStatusTable(
											"LB_RETRIEVING_CHECKPOINTS",
											PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
						}

						else
						{
							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_RETRIEVING_CHECKPOINTS")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_DONE");
							WebServicesStatusTable
									.updateSyncStatusInWebServicesStatusTable(
											"LB_RETRIEVING_CHECKPOINTS",
											PARNetworkConnectivity.SUCCESSFUL_SYNC);
							CheckPointTable
									.insertRecordInCheckPointTable(jsonArray);
							LoggerTable.insertInLoggerTable(
									Global.lastWebServicehit,
									"0",
									"Get Checkpoints completed. Count="
											+ jsonArray.length());
						}

					}

					if (checkActionsWebServiceFlag == true)
					{
						PAREnumerations.log("v", "ACTION", "Actions");
						progressPercentageValue = 50;
						progressPercentage = "" + progressPercentageValue
								+ "%";
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_CORRECTIVE_ACTIONS")
								+ " "
								+ Global.currentLanguageOBJ
										.getString("LB_PLEASE_WAIT")
								+ ".";
						LoggerTable.insertInLoggerTable(
								Global.lastWebServicehit, "0",
								"Get Actions started.");
						publishProgress();

						// Corrective actions at 50%, then action groups at 55%, each inserted into
						// its own table.
						jsonArray = cm.actionsWebservice();

						if (jsonArray == null)
						{
							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_RETRIEVING_CORRECTIVE_ACTIONS")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_FAILED");
							LoggerTable
									.insertInLoggerTable(
											Global.lastWebServicehit,
											"1",
											Global.reasonOfWebServiceFailed);
							WebServicesStatusTable
									.updateSyncStatusInWebServicesStatusTable(
											"LB_RETRIEVING_CORRECTIVE_ACTIONS",
											PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
						}

						else
						{
							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_RETRIEVING_CORRECTIVE_ACTIONS")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_DONE");
							WebServicesStatusTable
									.updateSyncStatusInWebServicesStatusTable(
											"LB_RETRIEVING_CORRECTIVE_ACTIONS",
											PARNetworkConnectivity.SUCCESSFUL_SYNC);
							CorrectiveActionsTable
									.insertRecordInCorrectiveActionsTable(jsonArray);
							LoggerTable.insertInLoggerTable(
									Global.lastWebServicehit,
									"0",
									"Get Actions completed. Count="
											+ jsonArray.length());
						}
					}

					if (checkActionsGroupWebServiceFlag == true)
					{

						PAREnumerations.log("v", "ACTION", "ActionGroups");
						progressPercentageValue = 55;
						progressPercentage = "" + progressPercentageValue
								+ "%";
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS")
								+ " "
								+ Global.currentLanguageOBJ
										.getString("LB_PLEASE_WAIT")
								+ ".";
						LoggerTable.insertInLoggerTable(
								Global.lastWebServicehit, "0",
								"Get ActionGroups started.");
						publishProgress();

						jsonArray = cm.actionsGroupsWebservice();

						if (jsonArray == null)
						{
							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_FAILED");
							LoggerTable
									.insertInLoggerTable(
											Global.lastWebServicehit,
											"1",
											Global.reasonOfWebServiceFailed);
							WebServicesStatusTable
									.updateSyncStatusInWebServicesStatusTable(
											"LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS",
											PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
						}

						else
						{
							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_DONE");
							WebServicesStatusTable
									.updateSyncStatusInWebServicesStatusTable(
											"LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS",
											PARNetworkConnectivity.SUCCESSFUL_SYNC);
							ActionGroupTable
									.insertRecordInActionGroupTable(jsonArray);
							LoggerTable.insertInLoggerTable(
									Global.lastWebServicehit,
									"0",
									"Get ActionGroups completed. Count="
											+ jsonArray.length());
						}
					}

					if (checkPoliciesWebServiceFlag == true)
					{
						PAREnumerations.log("v", "ACTION", "Policies");
						progressPercentageValue = 60;
						progressPercentage = "" + progressPercentageValue
								+ "%";
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_POLICIES")
								+ " "
								+ Global.currentLanguageOBJ
										.getString("LB_PLEASE_WAIT")
								+ ".";
						LoggerTable.insertInLoggerTable(
								Global.lastWebServicehit, "0",
								"Policies started.");
						publishProgress();

						// Policies at 60%, using the same null-means-failure handling as the
						// blocks above.
						jsonArray = cm.policiesWebservice();

						if (jsonArray == null)
						{
							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_RETRIEVING_POLICIES")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_FAILED");
							LoggerTable
									.insertInLoggerTable(
											Global.lastWebServicehit,
											"1",
											Global.reasonOfWebServiceFailed);
							WebServicesStatusTable
									.updateSyncStatusInWebServicesStatusTable(
											"LB_RETRIEVING_POLICIES",
											PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
						}

						else
						{
							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_RETRIEVING_POLICIES")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_DONE");
							WebServicesStatusTable
									.updateSyncStatusInWebServicesStatusTable(
											"LB_RETRIEVING_POLICIES",
											PARNetworkConnectivity.SUCCESSFUL_SYNC);
							PolicyTable
									.insertRecordInPolicyTable(jsonArray);
							LoggerTable
									.insertInLoggerTable(
											Global.lastWebServicehit,
											"0",
											"Get Policies completed. Count="
													+ jsonArray.length());
						}
					}

					if (checkProductsFlag == true)
					{
						PAREnumerations.log("v", "ACTION", "ProductCodes");
						progressPercentageValue = 65;
						progressPercentage = "" + progressPercentageValue
								+ "%";
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_PRODUCTS")
								+ " "
								+ Global.currentLanguageOBJ
										.getString("LB_PLEASE_WAIT")
								+ ".";
						LoggerTable.insertInLoggerTable(
								Global.lastWebServicehit, "0",
								"ProductCodes started.");
						publishProgress();

						// Product codes at 65% go into ProductLookUpTable, the table whose
						// revision set checkProductsFlag.
						jsonArray = cm.productCodesWebservice();

						if (jsonArray == null)
						{
							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_RETRIEVING_PRODUCTS")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_FAILED");
							LoggerTable
									.insertInLoggerTable(
											Global.lastWebServicehit,
											"1",
											Global.reasonOfWebServiceFailed);
							WebServicesStatusTable
									.updateSyncStatusInWebServicesStatusTable(
											"LB_RETRIEVING_PRODUCTS",
											PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
						}

						else
						{
							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_RETRIEVING_PRODUCTS")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_DONE");

							WebServicesStatusTable
									.updateSyncStatusInWebServicesStatusTable(
											"LB_RETRIEVING_PRODUCTS",
											PARNetworkConnectivity.SUCCESSFUL_SYNC);
							ProductLookUpTable
									.insertRecordInProductLookUpTable(jsonArray);
							LoggerTable
									.insertInLoggerTable(
											Global.lastWebServicehit,
											"0",
											"Get ProductCodes completed. Count="
													+ jsonArray.length());
						}
					}

					if (checkListInstanceWebServiceFlag == true)
					{
						PAREnumerations.log("v", "ACTION",
								"ChecklistInstances");
						progressPercentageValue = 70;
						progressPercentage = "" + progressPercentageValue
								+ "%";
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_CHECKLIST_INSTANCES")
								+ " "
								+ Global.currentLanguageOBJ
										.getString("LB_PLEASE_WAIT")
								+ ".";
						LoggerTable.insertInLoggerTable(
								Global.lastWebServicehit, "0",
								"ChecklistInstances started.");
						publishProgress();

						// Checklist instances arrive as one object holding five arrays, and all
						// five are written in a single transaction on the writable database. A
						// missing key in any of them throws before setTransactionSuccessful, so
						// the whole batch rolls back.
						json = cm.checkListInstancesWebservice();

						if (json == null)
						{
							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_RETRIEVING_CHECKLIST_INSTANCES")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_FAILED");
							LoggerTable
									.insertInLoggerTable(
											Global.lastWebServicehit,
											"1",
											Global.reasonOfWebServiceFailed);
							WebServicesStatusTable
									.updateSyncStatusInWebServicesStatusTable(
											"LB_RETRIEVING_CHECKLIST_INSTANCES",
											PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
						}

						else
						{
							SQLiteDatabase dbObject = Global.partechDB.getWritableDatabase();
							// beginTransaction comes before the try, so the finally block always
							// ends a transaction that was opened. It commits only if
							// setTransactionSuccessful was reached.
							dbObject.beginTransaction();
							try
							{
								Global.lastWebServicehit = Global.currentLanguageOBJ
										.getString("LB_RETRIEVING_CHECKLIST_INSTANCES")
										+ " "
										+ Global.currentLanguageOBJ
												.getString("LB_DONE");
								WebServicesStatusTable
										.updateSyncStatusInWebServicesStatusTable(
												"LB_RETRIEVING_CHECKLIST_INSTANCES",
												PARNetworkConnectivity.SUCCESSFUL_SYNC);
								ViolationConditionInstancesTable
										.insertRecordInViolationConditionInstancesTable(
												json.getJSONArray("ViolationConditionInstances"),
												dbObject);
								CheckItemInstancesTable
										.insertRecordInCheckItemInstancesTable(
												json.getJSONArray("CheckItemInstances"),
												dbObject);
								CheckItemInstancesTable
										.insertRecordInCheckItemInstancesTablePicklistInstances(
												json.getJSONArray("PicklistInstances"),
												dbObject);
								CheckListInstanceSetTable
										.insertRecordInCheckListInstanceSetTable(
												json.getJSONArray("ChecklistInstances"),
												dbObject);
								// Deletions are applied after the inserts in the same transaction,
								// so an instance that is both listed and deleted in one response
								// ends up removed.
								CheckListInstanceSetTable
										.deleteRecordInCheckListInstanceSetTable(
												json.getJSONArray("DeletedChecklistInstances"),
												dbObject);

								LoggerTable
										.insertInLoggerTable(
												Global.lastWebServicehit,
												"0",
												"ChecklistInstances completed. ChecklistInstances Count="
														+ json.getJSONArray("ChecklistInstances").length()
														+ ", DeletedChecklistInstances Count="
														+ json.getJSONArray("DeletedChecklistInstances").length()
														+ ", CheckItemInstances Count="
														+ json.getJSONArray("CheckItemInstances").length()
														+ ", PicklistInstances Count="
														+ json.getJSONArray("PicklistInstances").length()
														+ ", ViolationConditionIntances Count="
														+ json.getJSONArray("ViolationConditionInstances").length());
								// Marked successful only after every array has been read,
								// including the ones read for the count log just above.
								dbObject.setTransactionSuccessful();
							}
							catch (JSONException exception)
							{
								// A JSONException rolls back the batch and only prints the stack
								// trace. The chain then moves on to the next step.
								exception.printStackTrace();
							}
							finally 
							{
								dbObject.endTransaction();
							}
						}
					}

					if (checkItemInstanceWebServiceFlag == true)
					{

						PAREnumerations.log("v", "ACTION",
								"CheckItemInstances");
						progressPercentageValue = 75;

						progressPercentage = "" + progressPercentageValue
								+ "%";
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_CHECKITEM_INSTANCES")
								+ " "
								+ Global.currentLanguageOBJ
										.getString("LB_PLEASE_WAIT")
								+ ".";
						LoggerTable.insertInLoggerTable(
								Global.lastWebServicehit, "0",
								"CheckItemInstances started.");
						publishProgress();

						json = cm.checkItemInstances();
						if (json == null)
						{
							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_RETRIEVING_CHECKITEM_INSTANCES")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_FAILED");
							LoggerTable
									.insertInLoggerTable(
											Global.lastWebServicehit,
											"1",
											Global.reasonOfWebServiceFailed);
							WebServicesStatusTable
									.updateSyncStatusInWebServicesStatusTable(
											"LB_RETRIEVING_CHECKITEM_INSTANCES",
											PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
						}

						else
						{
							// Same transaction pattern as checklist instances, with only the check
							// item and picklist arrays.
							SQLiteDatabase dbObject = Global.partechDB
									.getWritableDatabase();

							try
							{
								dbObject.beginTransaction();
								Global.lastWebServicehit = Global.currentLanguageOBJ
										.getString("LB_RETRIEVING_CHECKITEM_INSTANCES")
										+ " "
										+ Global.currentLanguageOBJ
												.getString("LB_DONE");
								WebServicesStatusTable
										.updateSyncStatusInWebServicesStatusTable(
												"LB_RETRIEVING_CHECKITEM_INSTANCES",
												PARNetworkConnectivity.SUCCESSFUL_SYNC);
								CheckItemInstancesTable
										.insertRecordInCheckItemInstancesTable(
												json.getJSONArray("CheckItemInstances"),
												dbObject);
								CheckItemInstancesTable
										.insertRecordInCheckItemInstancesTablePicklistInstances(
												json.getJSONArray("PicklistInstances"),
												dbObject);
								
								LoggerTable
										.insertInLoggerTable(
												Global.lastWebServicehit,
												"0",
												"CheckItemInstances completed."
														+ "CheckItemInstances Count="
														+ json.getJSONArray("CheckItemInstances").length()
														+ ", PicklistInstances Count="
														+ json.getJSONArray("PicklistInstances").length());
								dbObject.setTransactionSuccessful();
							}
							catch (JSONException exception)
							{
								exception.printStackTrace();
							}
							finally
							{
								dbObject.endTransaction();
							}
						}
					}

					// Users are downloaded on every sync at 80%, whatever the revision check
					// found.
					PAREnumerations.log("v", "ACTION", "Users");
					progressPercentageValue = 80;
					progressPercentage = "" + progressPercentageValue
							+ "%";
					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_HANDHELD_USERS")
							+ " "
							+ Global.currentLanguageOBJ
									.getString("LB_PLEASE_WAIT") + ".";
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0",
							"Users started.");
					publishProgress();

					jsonArray = cm.users();

					if (jsonArray == null)
					{
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_HANDHELD_USERS")
								+ " "
								+ Global.currentLanguageOBJ
										.getString("LB_FAILED");
						LoggerTable
								.insertInLoggerTable(
										Global.lastWebServicehit,
										"1",
										Global.reasonOfWebServiceFailed);
						WebServicesStatusTable
								.updateSyncStatusInWebServicesStatusTable(
										"LB_RETRIEVING_HANDHELD_USERS",
										PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
					}

					else
					{
						Global.lastWebServicehit = Global.currentLanguageOBJ
								.getString("LB_RETRIEVING_HANDHELD_USERS")
								+ " "
								+ Global.currentLanguageOBJ
										.getString("LB_DONE");
						WebServicesStatusTable
								.updateSyncStatusInWebServicesStatusTable(
										"LB_RETRIEVING_HANDHELD_USERS",
										PARNetworkConnectivity.SUCCESSFUL_SYNC);
						// The user records are stored only when the response array is not null. On
						// failure the existing users stay.
						UserTable.insertRecordsInUserTable(jsonArray);
						LoggerTable.insertInLoggerTable(
								Global.lastWebServicehit,
								"0",
								"Users completed. Count="
										+ jsonArray.length());
					}

				int uploadedPassCount = 0;
				int uploadedFailCount = 0;
				// SubmitObservations
				PAREnumerations.log("v", "ACTION", "SubmitObservations");
				progressPercentageValue = 85;
				progressPercentage = "" + progressPercentageValue
						+ "%";
				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_SUBMIT_OBSERVATION")
						+ " "
						+ Global.currentLanguageOBJ
								.getString("LB_PLEASE_WAIT") + ".";
				publishProgress();

				// Cleared so the observation uploads start from no earlier array.
				jsonArray = null;

				// Observations are submitted one by one
				JSONObject jsonObjSend = ObservationTable
						.buildTheObservationJsonArray();
				int observationJsonCount = jsonObjSend.getJSONArray(
						"Observations").length();
				PAREnumerations.log("v", "observationJsonCount", ""
						+ observationJsonCount);
				// The counter label is zero-based. With 3 observations it reads (0/3), (1/3),
				// (2/3) and never (3/3).
				for (int i = 0; i < observationJsonCount; i++)
				{
					try
					{
						Global.lastWebServicehit = "("
								+ i
								+ "/"
								+ observationJsonCount
								+ ") "
								+ Global.currentLanguageOBJ
										.getString("LB_SUBMIT_OBSERVATION")
								+ " "
								+ Global.currentLanguageOBJ
										.getString("LB_PLEASE_WAIT") + ".";

						publishProgress();

						// Each pending observation is wrapped on its own as
						// {"Observations":[item]} and sent in a separate call, so one failure does
						// not stop the rest.
						JSONObject jsonObj = new JSONObject()
								.put("Observations",
										new JSONArray()
												.put(jsonObjSend
														.getJSONArray(
																"Observations")
														.getJSONObject(i)));
						PAREnumerations
								.log("v", "Observations " + i, ""
										+ jsonObj);
						jsonArray = cm
								.uploadObservedObservations2(jsonObj);

						// Null only increments uploadedFailCount and logs the reason. A non-null
						// array is passed to ObservationTable.updateObservedRecord.
						if (jsonArray == null)
						{
							uploadedFailCount++;

							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_SUBMIT_OBSERVATION")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_FAILED");
							LoggerTable
									.insertInLoggerTable(
											Global.lastWebServicehit,
											"1",
											Global.reasonOfWebServiceFailed);
						}

						else
						{
							uploadedPassCount++;
							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_SUBMIT_OBSERVATION")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_DONE");
							PAREnumerations.log("v", "Response",
									"" + jsonArray.toString(2));

							ObservationTable
									.updateObservedRecord(jsonArray);

						}
					}

					catch (Exception exception)
					{
						// Errors are caught per observation, so the loop moves on to the next one.
						// The full stack trace goes to the logger table with status "1".
						String stackTrace = Log
								.getStackTraceString(exception);
						String resObjStr = "Observation_Table.buildTheObservationJsonArray - "
								+ stackTrace;
						LoggerTable.insertInLoggerTable(
								Global.lastWebServicehit, "1", resObjStr);
						PAREnumerations.log("v", "printStackTrace",
								resObjStr);
					}
				}

				// The pass count is always logged with status "0". A separate "1" entry is added
				// only when something failed: 5 observations with 2 nulls log Count=3, then Faild
				// Count=2.
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0",
						"SubmitObservations completed. Count="
								+ uploadedPassCount);
				if (uploadedFailCount != 0)
				{
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
							"1", "SubmitObservations Faild. Count="
									+ uploadedFailCount);
				}

				// Submit note image
				if (Global.imageNotesEnabled == 1)
				{

					// Image notes are sent only when Global.imageNotesEnabled is 1. The 90% first
					// shows at the first image's publishProgress.
					progressPercentageValue = 90;
					progressPercentage = "" + progressPercentageValue
							+ "%";
					Cursor cursor = ObservationImagesTable
							.getDataForUploadOnES();

					// The position in the label is zero-based like the observation counter. A null
					// response is only logged, and the loop continues with the next image.
					while (cursor.moveToNext())
					{
						Global.lastWebServicehit = "("
								+ cursor.getPosition()
								+ "/"
								+ cursor.getCount()
								+ ") "
								+ Global.currentLanguageOBJ
										.getString("LB_LOADING_SUBMIT_IMAGE_NOTE")
								+ " "
								+ Global.currentLanguageOBJ
										.getString("LB_PLEASE_WAIT") + ".";

						publishProgress();
						// Column 0 of each row from getDataForUploadOnES is the image id passed to
						// uploadImageRecord.
						int imageID = cursor.getInt(0);
						json = cm.uploadImageRecord(imageID);
						if (json == null)
						{

							Global.lastWebServicehit = Global.currentLanguageOBJ
									.getString("LB_UPLOADING_IMAGE")
									+ " "
									+ Global.currentLanguageOBJ
											.getString("LB_FAILED");
							LoggerTable
									.insertInLoggerTable(
											Global.lastWebServicehit,
											"1",
											Global.reasonOfWebServiceFailed);

						}
						else
						{

							PAREnumerations.log("d", "uploadImage",
									"Image successfully submitted!");

							ObservationImagesTable
									.ParseObservationImageNotesResponse(json);
						}
					}
					cursor.close();
				}

				 
				PAREnumerations.log("v", "ACTION", "MarkCheckItemOffTheFloor");
				Cursor OtF_cursor = MarkCheckItemOffTheFloor
						.getRecordsFromMarkCheckItemOffTheFloorTable();

				// Columns 1 to 5 of each queued row are sent. The row is deleted by its column-0
				// key only when the call returns true, so rows that fail stay in the table for the
				// next sync.
				while (OtF_cursor.moveToNext())
				{
					boolean OtF_flag = cm.markCheckItemOffTheFloor(
							OtF_cursor.getString(1),
							OtF_cursor.getString(2), OtF_cursor.getString(3),
							OtF_cursor.getInt(4), OtF_cursor.getInt(5));

					LoggerTable.insertInLoggerTable("", "0",
							"MarkCheckItemOffTheFloor started. CheckItemId="
									+ OtF_cursor.getString(1)
									+ ", IsOffTheFloor="
									+ OtF_cursor.getInt(5));
					if (OtF_flag == true)
					{
						MarkCheckItemOffTheFloor.deleteRecordsFromMarkCheckItemOffTheFloorTable(OtF_cursor
								.getString(0));
						LoggerTable.insertInLoggerTable(Global.lastWebServicehit,
								"0", "MarkCheckItemOffTheFloor completed.");
					}
				}
				OtF_cursor.close();
				
				PAREnumerations.log("v", "ACTION", "CheckpointAssignRFIDTag");
				Cursor assignRfidtag_cursor = CheckpointAssignRFIDTag
						.getRecordsFromCheckpointAssignRFIDTag();

				// Each queued assign row is sent with its columns in the order 0, 2, 3, 1, 4, 5, 6
				// as the call's arguments. A row leaves the table once the server has taken it.
				while (assignRfidtag_cursor.moveToNext())
				{
					if (cm.checkpointAssignBarCodeOrRfidTag(
							assignRfidtag_cursor.getInt(0),
							assignRfidtag_cursor.getString(2),
							assignRfidtag_cursor.getInt(3),
							assignRfidtag_cursor.getInt(1),
							assignRfidtag_cursor.getInt(4),
							assignRfidtag_cursor.getInt(5),
							assignRfidtag_cursor.getInt(6)))
						CheckpointAssignRFIDTag.deleteRecordFromCheckpointAssignRFIDTag(assignRfidtag_cursor.getString(0),
								assignRfidtag_cursor.getString(2), assignRfidtag_cursor.getString(6));

					LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0",
							"CheckpointAssignRfidTag completed.");
				}
				assignRfidtag_cursor.close();

				PAREnumerations.log("v", "ACTION", "CheckpointMoveRFIDTag");
				Cursor checkpointMoveRFIDTag_cursor = CheckpointMoveRFIDTagTable
						.getRecordsFromCheckpointMoveRFIDTagTable();

				// Move rows are sent with columns 0, 2, 4 as strings, 3 as int, 1 as string and 5,
				// 6 as ints. A row leaves the table once the server has taken it.
				while (checkpointMoveRFIDTag_cursor.moveToNext())
				{
					if (cm.checkpointMoveBarCodeOrRFIDTag(
							checkpointMoveRFIDTag_cursor.getString(0),
							checkpointMoveRFIDTag_cursor.getString(2),
							checkpointMoveRFIDTag_cursor.getString(4),
							checkpointMoveRFIDTag_cursor.getInt(3),
							checkpointMoveRFIDTag_cursor.getString(1),
							checkpointMoveRFIDTag_cursor.getInt(5),
							checkpointMoveRFIDTag_cursor.getInt(6)))
						CheckpointMoveRFIDTagTable.deleteRecordFromCheckpointMoveRFIDTagTable(checkpointMoveRFIDTag_cursor.getString(0),
								checkpointMoveRFIDTag_cursor.getString(4), checkpointMoveRFIDTag_cursor.getString(6));

					LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0",
							"CheckpointMoveRfidTag completed.");
				}
				checkpointMoveRFIDTag_cursor.close();
				
				PAREnumerations.log("v", "ACTION", "CheckpointAssigntoCheck");
				Cursor checkpointAssignToCheckTable_cursor = CheckpointAssignToCheckTable
						.getRecordsFromCheckpointAssignToCheckTable();

				// Assign-to-check rows pass columns 0, 1, 3, 2 as strings and 4, 5 as ints. A row
				// leaves the table once the server has taken it.
				while (checkpointAssignToCheckTable_cursor.moveToNext())
				{
					if (cm.checkpointAssigntoCheck(
							checkpointAssignToCheckTable_cursor.getString(0),
							checkpointAssignToCheckTable_cursor.getString(1),
							checkpointAssignToCheckTable_cursor.getString(3),
							checkpointAssignToCheckTable_cursor.getString(2),
							checkpointAssignToCheckTable_cursor.getInt(4),
							checkpointAssignToCheckTable_cursor.getInt(5)))
						CheckpointAssignToCheckTable.deleteRecordFromCheckpointAssignToCheckTable(checkpointAssignToCheckTable_cursor.getString(0),
								checkpointAssignToCheckTable_cursor.getString(1));
					
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0",
							"CheckpointAssigntoCheck completed.");
				}
				checkpointAssignToCheckTable_cursor.close();
				 
				// SubmitLogEntry
				PAREnumerations.log("v", "ACTION", "SubmitLogEntry");
				progressPercentageValue = 95;
				progressPercentage = "" + progressPercentageValue
						+ "%";
				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_SUBMIT_LOG_ENTRY")
						+ " "
						+ Global.currentLanguageOBJ
								.getString("LB_PLEASE_WAIT") + ".";
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0",
						"SubmitLogEntry started.");
				publishProgress();

				// On success, deleteRecordFromLoggerTable runs before the completion entry is
				// written, so that entry starts the next batch. lastWebStatus keeps the outcome
				// for onPostExecute.
				if (cm.submitLogEntry() == true)
				{
					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_SUBMIT_LOG_ENTRY")
							+ " "
							+ Global.currentLanguageOBJ.getString("LB_DONE");
					LoggerTable.deleteRecordFromLoggerTable();
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0",
							"SubmitLogEntry completed.");
					lastWebStatus = true;
				}
				else
				{
					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_SUBMIT_LOG_ENTRY")
							+ " "
							+ Global.currentLanguageOBJ
									.getString("LB_FAILED");
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "1",
							Global.reasonOfWebServiceFailed);
					lastWebStatus = false;
				}
				
				HashMap<String, Boolean> keyValue = new HashMap<String, Boolean>();
				Global.lastWebServicehit = Global.currentLanguageOBJ
						 .getString("LB_LIST_UPDATED_ENTITIES") + " "
						 + Global.currentLanguageOBJ
						 .getString("LB_PLEASE_WAIT") + ".";
				// Set to 99% while translations are checked. Only onPostExecute sets 100%.
				progressPercentageValue = 99;
				progressPercentage = "99%";
				publishProgress();

				// From here on, jsonArray holds the translation revision list and every
				// getServerMaxRevision call below reads it, so it must not be reused before the
				// last translation step.
				jsonArray = cm.getListUpdatedTranslationsByEntityTypes();
			
				if (jsonArray == null)
				{
					Global.lastWebServicehit = "Get List Updated Translations By Entity Types "
							+ Global.currentLanguageOBJ
									.getString("LB_FAILED");
						// A failed translation list ends the task here. onPostExecute still runs
						// and chooses its final label from Global.serverStatus and lastWebStatus.
						return null;
				}
				else
				{
					Global.lastWebServicehit = "Get List Updated Translations By Entity Types "
							+ Global.currentLanguageOBJ
									.getString("LB_DONE");
					
					keyValue = LoadingSecondaryTranslation.parseListUpdatedTranslationsByEntityTypesResponse(jsonArray,cultureCodeIdsArray);
					
					isHavetoCallActionGroup=keyValue.get("ActionsGroups");
					isHavetoCallCheckItems=keyValue.get("Checks");
					isHavetoCallCheckList=keyValue.get("Checklists");
					isHavetoCallCheckPoint=keyValue.get("CheckPoints");
					isHavetoCallCorrectiveActions=keyValue.get("Actions");
					isHavetoCallDepartments=keyValue.get("Departments");
					isHavetoCallPickLists=keyValue.get("Picklists");
					isHavetoCallPolicy=keyValue.get("Policies");
					isHavetoCallChoice=keyValue.get("Choice");
				}
				
				Global.lastWebServicehit = Global.currentLanguageOBJ
				 .getString("LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS")+" "+Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+".";
				 publishProgress();
				 
				// Each translation step passes the entity name, the local maximum revision across
				// the user's cultures, the server maximum revision for that name from the list,
				// start index 0 and the culture ids. A false result only logs and sets the status
				// text, and the next entity is still tried.
				if(isHavetoCallActionGroup){
					PAREnumerations.log("v", "", "isHavetoCallActionGroup");
				 	if (cm.getTranslationsByEntityType(
				 			"ActionsGroups",
							ActionGroupCultureTable.getMaxRevision(cultureCodeIdsArray),
							LoadingSecondaryTranslation.getServerMaxRevision(jsonArray, "ActionsGroups"),
							startIndex,cultureCodeIds) == false) 
				 	{
				 		Global.lastWebServicehit = Global.currentLanguageOBJ
				 				.getString("LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS")+" "+Global.currentLanguageOBJ
				 						.getString("LB_FAILED");
				 		PAREnumerations
				 				.log("I", "Loading Failed...",
				 						"Multi Lingual ActionGroup Culture Table");
				 		
				 	}
				}
				 
				 Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_CHECKLIST_INSTANCES")+" "+Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+".";
				 publishProgress();
				 
				 if(isHavetoCallCheckList){
					 PAREnumerations.log("v", "", "isHavetoCallCheckList");
				 	if (cm.getTranslationsByEntityType(
				 			"Checklists",
				 			ChecklistCultureTable.getMaxRevision(cultureCodeIdsArray),
				 			LoadingSecondaryTranslation.getServerMaxRevision(jsonArray, "Checklists"),
				 			startIndex,cultureCodeIds) == false) 
				 	{
				 		Global.lastWebServicehit = Global.currentLanguageOBJ
				 				.getString("LB_RETRIEVING_CHECKLIST_INSTANCES")+" "+Global.currentLanguageOBJ
				 						.getString("LB_FAILED");
				 		PAREnumerations
				 				.log("I", "Loading Failed...",
				 						"Multi Lingual Checklist Culture Table");
				 		
				 	}
				 }
				 Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_CHECKLIST_INSTANCES")+" "+Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+".";
				 publishProgress();
				 
				 // Picklist translations share their progress label with checklists. Only the
				 // entity name and the culture table differ.
				 if(isHavetoCallPickLists){
					 PAREnumerations.log("v", "", "isHavetoCallPickLists");
				 	if (cm.getTranslationsByEntityType(
				 			"Picklists",
				 			PickListsCultureTable.getMaxRevision(cultureCodeIdsArray),
				 			LoadingSecondaryTranslation.getServerMaxRevision(jsonArray, "Picklists"),
				 			startIndex,cultureCodeIds) == false) 
				 	{
				 		Global.lastWebServicehit = Global.currentLanguageOBJ
				 				.getString("LB_RETRIEVING_CHECKLIST_INSTANCES")+" "+Global.currentLanguageOBJ
				 						.getString("LB_FAILED");
				 		PAREnumerations
				 				.log("I", "Loading Failed...",
				 						"Multi Lingual picklist Culture Table");
				 		
				 	}
				 }
				 Global.lastWebServicehit = Global.currentLanguageOBJ
					.getString("LB_RETRIEVING_CHECKPOINTS")+" "+Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+".";
				 publishProgress();
				 
				 if(isHavetoCallCheckPoint){
					 PAREnumerations.log("v", "", "isHavetoCallCheckPoint");
				 	if (cm.getTranslationsByEntityType(
				 			"CheckPoints",
				 			CheckPointCultureTable.getMaxRevision(cultureCodeIdsArray),
				 			LoadingSecondaryTranslation.getServerMaxRevision(jsonArray, "CheckPoints"),
				 			startIndex,cultureCodeIds) == false) 
				 	{
				 		Global.lastWebServicehit = Global.currentLanguageOBJ
				 				.getString("LB_RETRIEVING_CHECKPOINTS")+" "+Global.currentLanguageOBJ
				 						.getString("LB_FAILED");
				 		PAREnumerations
				 				.log("I", "Loading Failed...",
				 						"Multi Lingual CheckPoint Culture Table");
				 		
				 	}
				 }
				 
				 Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_CHECKITEM_INSTANCES")+" "+Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+".";
				 publishProgress();
				 
				 // Check item translations use the "Checks" name, the same spelling the revision
				 // list uses for check items.
				 if(isHavetoCallCheckItems){
					 PAREnumerations.log("v", "", "isHavetoCallCheckItems");
				 	if (cm.getTranslationsByEntityType("Checks",CheckItemsCultureTable.getMaxRevision(cultureCodeIdsArray),
							LoadingSecondaryTranslation.getServerMaxRevision(jsonArray, "Checks"),
							startIndex,cultureCodeIds) == false) 
				 	{
				 		Global.lastWebServicehit = Global.currentLanguageOBJ
				 				.getString("LB_RETRIEVING_CHECKITEM_INSTANCES")+" "+Global.currentLanguageOBJ
				 						.getString("LB_FAILED");
				 		
				 		PAREnumerations
				 				.log("I", "Loading Failed...",
				 						"Multi Lingual CheckItems Culture Table");
				 		
				 	}
				 }
				 Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_CORRECTIVE_ACTIONS")+" "+Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+".";
				 publishProgress();
				 
				 if(isHavetoCallCorrectiveActions){
					 PAREnumerations.log("v", "", "isHavetoCallCorrectiveActions");
				 	if (cm.getTranslationsByEntityType(
				 			"Actions",CorrectiveActionsCultureTable.getMaxRevision(cultureCodeIdsArray),
				 			LoadingSecondaryTranslation.getServerMaxRevision(jsonArray, "Actions"),
				 			startIndex,cultureCodeIds) == false) 
				 	{
				 		Global.lastWebServicehit = Global.currentLanguageOBJ
				 				.getString("LB_RETRIEVING_CORRECTIVE_ACTIONS")+" "+Global.currentLanguageOBJ
				 						.getString("LB_FAILED");
				 		
				 		PAREnumerations
				 				.log("I", "Loading Failed...",
				 						"Multi Lingual CorrectiveActions Culture Table");
				 		
				 	}
				 }
				 Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_DEPARTMENTS")+" "+Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+".";
				 publishProgress();
				 
				 if(isHavetoCallDepartments){
					 PAREnumerations.log("v", "", "isHavetoCallDepartments");
				 	if (cm.getTranslationsByEntityType(
				 			"Departments",
				 			DepartmentsCultureTable.getMaxRevision(cultureCodeIdsArray),
				 			LoadingSecondaryTranslation.getServerMaxRevision(jsonArray, "Departments"),
				 			startIndex,cultureCodeIds) == false) 
				 	{
				 		Global.lastWebServicehit = Global.currentLanguageOBJ
				 				.getString("LB_RETRIEVING_DEPARTMENTS")+" "+Global.currentLanguageOBJ
				 						.getString("LB_FAILED");
				 		
				 		PAREnumerations
				 				.log("I", "Loading Failed...",
				 						"Multi Lingual Departments Culture Table");
				 		
				 	}
				 }Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_POLICIES")+" "+Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+".";
				 publishProgress();
				 
				 if(isHavetoCallPolicy){
					 PAREnumerations.log("v", "", "isHavetoCallPolicy");
				 	if (cm.getTranslationsByEntityType(
				 			"Policies",
				 			PolicyCultureTable.getMaxRevision(cultureCodeIdsArray),
				 			LoadingSecondaryTranslation.getServerMaxRevision(jsonArray, "Policies"),
				 			startIndex,cultureCodeIds) == false) 
				 	{
				 		Global.lastWebServicehit = Global.currentLanguageOBJ
				 				.getString("LB_RETRIEVING_POLICIES")+" "+Global.currentLanguageOBJ
				 						.getString("LB_FAILED");
				 		PAREnumerations
				 				.log("I", "Loading Failed...",
				 						"Multi Lingual Policy Culture Table");
				 		
				 	}
				 }Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_RETRIEVING_POLICIES")+" "+Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+".";
				 publishProgress();
				 
				 if(isHavetoCallChoice){
					 PAREnumerations.log("v", "", "isHavetoCallChoice");
				 	// Choice is the last translation step. It is the only translation failure that
				 	// returns early, which ends the task at the same point falling through would.
				 	if (cm.getTranslationsByEntityType(
				 			"Choice",
				 			ChoiceCultureTable.getMaxRevision(cultureCodeIdsArray),
				 			LoadingSecondaryTranslation.getServerMaxRevision(jsonArray, "Choice"),
				 			startIndex,cultureCodeIds) == false) 
				 	{
				 		Global.lastWebServicehit = Global.currentLanguageOBJ
				 				.getString("LB_RETRIEVING_POLICIES")+" "+Global.currentLanguageOBJ
				 						.getString("LB_FAILED");
				 		PAREnumerations
				 				.log("I", "Loading Failed...",
				 						"Multi Lingual choice Culture Table");
				 		return null;
				 	}
				 }			
				return null;
			}
			catch (Exception exception)
			{
				isWebserviceFailed = true;
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "1",
						Log.getStackTraceString(exception));
			}
			// Reached when the outer catch handles an exception from any step. onPostExecute runs
			// in that case as well.
			return null;

		}

		private void doActionForUploadLogs(PARCommunication cm, String dirPath)
				throws JSONException
		{
			// Logcat is exported at the verbosity from DeviceConfigTable only when the target file
			// is missing. The upload as text/plain runs only if the file exists afterwards.
			if (!(PAREnumerations.isFileExist(dirPath)))
			{
				SmartBackExportDBDialog.exportLogCatToSdCard(DeviceConfigTable
						.getVerbosity());
			}
			PAREnumerations.log("d", "is log file exist ",
					PAREnumerations.isFileExist(dirPath) + "in "
							+ dirPath);
			if (PAREnumerations.isFileExist(dirPath))
			{
				// Only the label text changes to 15%; progressPercentageValue keeps its value, so
				// the bar does not move.
				progressPercentage = "15%";

				Global.lastWebServicehit = Global.currentLanguageOBJ
						.getString("LB_UPLOADING_LOGS")
						+ " "
						+ Global.currentLanguageOBJ
								.getString("LB_PLEASE_WAIT") + ".";
				publishProgress();
				json = cm.uploadFileToLoggingServer(dirPath,
						"text/plain");

				if (json == null)
				{
					Global.lastWebServicehit = Global.currentLanguageOBJ
							.getString("LB_UPLOADING_LOGS")
							+ " "
							+ Global.currentLanguageOBJ
									.getString("LB_FAILED");
					LoggerTable.insertInLoggerTable(
							Global.lastWebServicehit, "1",
							Global.reasonOfWebServiceFailed);
					publishProgress();

				}
				else
				{
					PAREnumerations.log("d", "uploadlogs",
							"logs successfully Uploaded!");
					DeviceConfigTable.parseLoggingServerResponse(json);
				}
			}
		}

		// Sends the locally regenerated checklist instances to the server
		private void sendRegeneratedChecklistInstances(PARCommunication cm) {

			SQLiteDatabase database;
			Cursor c = null;
			JSONObject singleChkListInst = null;
			JSONObject jsonObjSend = null;
			String DeviceId = "";
			int CurrentDeviceLocaleId = 0;
			try
			{
				database = Global.partechDB.getWritableDatabase();

				// Picks instances that have a client id, are not yet uploaded and are partly
				// complete (percentComplete > 0). Each one is sent in its own request.
				c = database.rawQuery(
						"select clientChecklistInstanceID, regeneratedFromId, deviceID, DeviceLocale_Id from CacheCheckListInstanceSet_Table where clientChecklistInstanceID != 0 And isUploaded = 0 AND percentComplete > 0",
						new String[] {});
				
				PAREnumerations.log("e", "ParCommunication", "SyncInstanceIds List Count ..."+c.getCount());
				if (c.getCount() != 0) {
					while (c.moveToNext())
					{
						singleChkListInst = new JSONObject();
						singleChkListInst.put("ClientChecklistInstanceId",
								c.getInt(0));
						singleChkListInst.put(
								"RegeneratedFromChecklistInstanceId",
								c.getInt(1));
						// The server id is sent as 0, and the check item instance ids come from
						// ClientRespawnJSONObjBuilder for the same client id.
						singleChkListInst
								.put("ServerChecklistInstanceId", 0);
						singleChkListInst
								.put("CheckItemInstanceIds",
										ClientRespawnJSONObjBuilder
												.chkItemInstPrepareJsonObjOfClientRespawn(c
														.getInt(0)));

						JSONArray ChecklistInstanceIds = new JSONArray();
						ChecklistInstanceIds.put(singleChkListInst);

						Cursor c1 = database
								.rawQuery(
										"select clientChecklistInstanceID, regeneratedFromId, deviceID, DeviceLocale_Id from CacheCheckListInstanceSet_Table where clientChecklistInstanceID != 0 And isUploaded = 0 AND percentComplete > 0",
										new String[] {});

						DeviceId = "";
						CurrentDeviceLocaleId = 0;
						if (c1.moveToNext()) {
							DeviceId = c1.getString(2);
							CurrentDeviceLocaleId = c1.getInt(3);
						}
						c1.close();

						jsonObjSend = new JSONObject();

						// An empty device id is sent as "0". Both ids are sent as strings.
						if (DeviceId.isEmpty())
							jsonObjSend.put("DeviceId", "0");
						else
							jsonObjSend.put("DeviceId", "" + DeviceId);

						jsonObjSend.put("CurrentDeviceLocaleId", ""
								+ CurrentDeviceLocaleId);

						jsonObjSend.put("ChecklistInstanceIds",
								ChecklistInstanceIds);

						LoggerTable.insertInLoggerTable("", "0",
								"SyncInstanceIds started. "
										+ jsonObjSend.toString());

						// A non-null response is handed to ClientRespawnJSONObjParser together
						// with this activity. Null is only logged, and the loop goes on to the
						// next instance.
						json = cm.syncInstanceIds1(jsonObjSend);

						if (json == null)
							PAREnumerations.log("e", "ParCommunication",
									"SyncInstanceIds Skipped...");
						else {
							PAREnumerations
									.log("e", "ParCommunication",
											"SyncInstanceIds updating in Database...");
							ClientRespawnJSONObjParser
									.parseJsonObjOfClientRespawnChkListInst(
											json,
											SyncSettingsActivity.this);
						}
					}
					c.close();
				}
				else
				{
					c.close();
				}
			}catch (Exception e) {
				if (c != null)
					c.close();
				LoggerTable.insertInLoggerTable("", "1",
						"SyncInstanceIds failed. " + Log.getStackTraceString(e));
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				
				// Runs on the UI thread after every return from doInBackground, early returns
				// included. It restarts the auto-logout timer stopped in onPreExecute and clears
				// isMannualSyncInProgress so back and menu work again.
				ParAutoLogout.startAutoLogoutTimer();
				isMannualSyncInProgress=false;
				if ((isWebserviceFailed))
				{
					isWebserviceFailed=false;
					txtMsgSyncNow
							.setText(Global.reasonOfWebServiceFailed);
					txtProgressStatus
							.setText(Global.lastWebServicehit);
					txtProgressStatus.setTextColor(Color.RED);
					progressbar.setVisibility(View.INVISIBLE);
					txtPercentageComplete
							.setVisibility(View.INVISIBLE);
				}
				else
				{
					isWebserviceFailed=false;
					progressPercentageValue = 100;
					progressPercentage = "100%";
					
					
					// Reported as completed only when Global.serverStatus is true and the final
					// log submission succeeded. Otherwise it reads not completed, though the bar
					// still shows 100%.
					if(Global.serverStatus && lastWebStatus)
						progressWebservice = Global.currentLanguageOBJ.getString("LB_SYNC_COMPLETED");
					else
						progressWebservice = Global.currentLanguageOBJ.getString("LB_SYNC_NOT_COMPLETED");
					progressbar
							.setProgress(progressPercentageValue);
					txtPercentageComplete
							.setText(progressPercentage);
					txtProgressStatus.setText(progressWebservice);
					
				}
				
				// The last sync date is updated whatever the outcome, including the early returns.
				ClearEventLogTable.updateLastSyncDateInClearEventLogTable();
				
			}
			catch
			(Exception exception)
			{
				
			}
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
			// UI-thread mirror of the shared fields. In the failed state the bar is left as it is
			// and the status text turns red.
			if ((isWebserviceFailed))
			{
				txtMsgSyncNow
						.setText(Global.reasonOfWebServiceFailed);
				txtProgressStatus.setText(Global.lastWebServicehit);
				txtProgressStatus.setTextColor(Color.RED);
			}
			else
			{
				progressbar.setProgress(progressPercentageValue);
				txtPercentageComplete.setText(progressPercentage);
				txtProgressStatus.setText(Global.lastWebServicehit);
			}
				// The language refresh happens here because the flag is raised on the background
				// thread and only the UI thread may touch the views. The flag is cleared after one
				// refresh.
				if(isHandheldLanguageChanged)
				{
					setTheUIElementsAfterLanguageChange();
					isHandheldLanguageChanged=false;
				}
					

		}
	}

	public void onFooterItemClick(View view)
	{
		// A footer tap repeats the user, handheld or location name in the custom toast with a
		// matching icon. With "" + a null location name shows as "null".
		switch (view.getId())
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
				PAREnumerations
						.log("d", "",
								"The clause shouldn't take appropriate action");
		}
	}

	@Override
	public void onBackPressed()
	{
		
		// Back is ignored entirely while a manual sync runs; onPostExecute clears the flag.
		if(!isMannualSyncInProgress)
			onBackPressedAction();
		
	}

	/**
	 * Method Name : onBackPressedAction Discription : Execuate the Back button
	 * Prameters : Null Return : Null
	 */

	public void onBackPressedAction()
	{
		// After a day-change wipe (gotoLogin) or a language or location change, the user is sent
		// to LoginActivity with CLEAR_TOP. Only isAppLocationChanged is reset here;
		// isAppLanguageChanged is left as it is.
		if (gotoLogin)
		{
			PAREnumerations.log("e", "GOTO_LOGIN", "" + gotoLogin);
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			gotoLogin = false;

		}
		else if (Global.isAppLanguageChanged || Global.isAppLocationChanged)
		{
			Global.isAppLocationChanged=false;
			PAREnumerations.log("e","isAppLanguageChanged / isAppLocationChanged ",	Global.isAppLanguageChanged+" / "+Global.isAppLocationChanged);
			Intent loginintent = new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(loginintent);
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			gotoLogin = false;
		}

		// Finish runs on every path, including after starting LoginActivity.
		finish();

	}

	public void showToast(int imgID, String toastMSG)
	{
		// The toast is shown only while this screen is the top activity. It fades via animFadein,
		// and onAnimationEnd hides the layout again.
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(ACTIVITY_SERVICE);
		ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
		String strTopAppName = componentInfo.getClassName();
		if (this.getClass().getName().equalsIgnoreCase(strTopAppName))
		{
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Open alert dialogs are dismissed before the receiver is removed. The catch covers a
		// receiver that is no longer registered.
		PARDuplications.dissmissAllDialogs(dlgList);
		try
		{
			if(statusBarReceiver!=null)
				unregisterReceiver(statusBarReceiver);
		}
		catch (IllegalArgumentException ex)
		{
			PAREnumerations.log("I",SyncSettingsActivity.class.getName(),"IllegalArgumentException"+ex);
		}
	}

	public void checkForDayChange()
	{
		// Compares the calendar day of the last clear with today. The stored text is parsed with
		// "MM/dd/yyyy HH:mm a" and reformatted as "MM/dd/yyyy", so the time of day is ignored.
		String lastClearDate = ClearEventLogTable.getLastClearDate();

		if (!lastClearDate.isEmpty())
		{
			try
			{
				SimpleDateFormat sdf = new SimpleDateFormat(
						"MM/dd/yyyy HH:mm a", Locale.US);
				SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy",
						Locale.US);
				String strDate = sdf1.format(sdf.parse(lastClearDate));
				String strCurrentDate = sdf1.format(new Date());
				// A stored day before today and a stored day after today both trigger the same
				// wipe, so a clock moved backwards also clears data. The same day does nothing.
				if (sdf1.parse(strDate).before(sdf1.parse(strCurrentDate)))
				{
					PAREnumerations.log("v", "Before", "Before");
					// Delete all the records
					NotificationManager nm = (NotificationManager) getApplicationContext()
							.getSystemService(NOTIFICATION_SERVICE);
					// Pending notifications are cancelled, the database is cleared and a new clear
					// event is recorded. gotoLogin then sends the user to login on the next back
					// press.
					nm.cancelAll();
					Global.partechDB.clearDataBase();
					ClearEventLogTable.insertInClearEventLogTable();
					// Redirect to login

					gotoLogin = true;
					// While offline, the footer status is rebroadcast with the same cached or
					// disconnected choice as in parseDeviceConfigResponse.
					if (!Global.serverStatus)
					{
						Intent networkIntent = new Intent();
						networkIntent
								.setAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
						boolean CheckForCacheMode = WebServicesStatusTable
								.CheckForCacheMode();
						if (CheckForCacheMode)
						{
							PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_cached;
							networkIntent
									.putExtra(
											"KEY_CONNECTIVITY_ICON",
											"" + R.drawable.server_cached);
						}
						else
						{
							PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_disconnect;
							networkIntent
									.putExtra(
											"KEY_CONNECTIVITY_ICON",
											"" + R.drawable.server_disconnect);
						}
						networkIntent.putExtra(
								"KEY_CONNECTIVITY_MESSAGE",
								Global.serverDisconnected);
						sendBroadcast(networkIntent);
					}
				}

				else if (sdf1.parse(strDate).after(sdf1.parse(strCurrentDate)))
				{
					PAREnumerations.log("v", "after", "after");
					// Delete all the records
					NotificationManager nm = (NotificationManager) getApplicationContext()
							.getSystemService(NOTIFICATION_SERVICE);
					nm.cancelAll();
					Global.partechDB.clearDataBase();
					ClearEventLogTable.insertInClearEventLogTable();
					// call login page
					gotoLogin = true;
					if (!Global.serverStatus)
					{
						Intent networkIntent = new Intent();
						networkIntent
								.setAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
						boolean CheckForCacheMode = WebServicesStatusTable
								.CheckForCacheMode();
						if (CheckForCacheMode)
						{
							PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_cached;
							networkIntent
									.putExtra(
											"KEY_CONNECTIVITY_ICON",
											"" + R.drawable.server_cached);
						}
						else
						{
							PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_disconnect;
							networkIntent
									.putExtra(
											"KEY_CONNECTIVITY_ICON",
											"" + R.drawable.server_disconnect);
						}
						networkIntent.putExtra(
								"KEY_CONNECTIVITY_MESSAGE",
								Global.serverDisconnected);
						sendBroadcast(networkIntent);
					}
				}
			}
			catch (ParseException exception)
			{
				// A stored date that cannot be parsed is only logged, and no wipe happens.
				PAREnumerations.log("v", "printStackTrace", "Exception : "
						+ exception);
			}
		}
	}

	public class StatusBarReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Extras are read with getSerializableExtra and turned into text with "" +, so int and
			// string extras both parse. A missing extra becomes "null", and Integer.parseInt then
			// throws NumberFormatException.
			String action = intent.getAction();
			if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action))
			{
				int notificationID = Integer.parseInt("" + intent
						.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt("" + intent
						.getSerializableExtra("checkListInsatnceID"));
				showCheckListAlert(notificationID, checkListInsatnceID);
			}
			else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action)
					|| "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE"
							.equals(action))
			{
				int iConID = Integer.parseInt("" + intent
						.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage = "" + intent
						.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				// The icon extra is a resource id, used directly as the server status background
				// and as the toast icon.
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID, networkConnectivityMessage);

			}
			else if ("PAR_ACTION_PARTMD_STATUS".equals(action))
			{
				// Set the Icon on the bottom bar
				int tmdState = Integer.parseInt("" + intent
						.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = "" + intent
						.getSerializableExtra("status_message");
				int tmdStateMessageFlag = Integer.parseInt("" + intent
						.getSerializableExtra("status_message_show_flag"));
				imgTMDStatus.setBackgroundResource(tmdState);
				// The toast appears only when status_message_show_flag is 1; the TMD icon is
				// updated either way.
				if (tmdStateMessageFlag == 1)
					showToast(tmdState, tmdStateMessage);
				return;
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Hides the toast layout once the fade animation set in initStatusBar has finished.
		customToastLayoutId.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{

	}

	@Override
	public void onAnimationStart(Animation animation)
	{

	}

	@Override
	protected void onResume()
	{
		// Set before anything else so other code reading Global.globleActivityContext sees this
		// screen while it is in front.
		Global.globleActivityContext = this;
		super.onResume();
		String msg = "";
		try {
			 msg = Global.currentLanguageOBJ.getString("LB_SYNC_NOW");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The same pending-upload marker as in setTheUIElements, recomputed because uploads may
		// have happened while the screen was away.
		if (ObservationTable.checkForSyncObservations()
				|| ObservationImagesTable.checkForSyncObservationImages() )
		{
			btnSyncNow.setText(msg + " +");
		}
		else
		{
			btnSyncNow.setText(msg);
		}
		
		// Unlike the gotoLogin field, Global.gotoLogin is checked on every resume and leaves for
		// LoginActivity at once.
		if (Global.gotoLogin) {
			Intent loginintent = new Intent(getApplicationContext(),
					LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(loginintent);
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			finish();
		}
		
		// Called on every resume so the SmartBack item follows Global.isSmartBack, retrying until
		// the options menu exists.
		setSmartBackMenu();
	}
}
