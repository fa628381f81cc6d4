/*
 * Builds a summary screen for the checklist instance held in Global.checkListInstanceID. On every
 * resume it reads counts from the database tables and computes a completion percentage. It fills
 * the count rows with singular or plural labels and enables only the rows whose count is non-zero.
 * Tapping an enabled row opens a detail activity with a summaryType code, the percentage and the
 * checklist name and type. The trash and SmartBack menu items are shown or hidden by background
 * threads that wait 100 ms, then post back to the UI thread, and retry until the menu exists. A
 * broadcast receiver registered in onCreate and unregistered in onDestroy updates the status
 * icons, shows toasts and alert dialogs, and swaps in a synced instance ID.
 */
package com.garsatec.surecheck;

import android.app.ActionBar;
import android.app.ActivityManager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.checklistdetails.CheckItemTimeSpentSummarizationActivity;
import com.garsatec.surecheck.checklistdetails.ChecklistSummarizationActivity;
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

/**
 * Implements AnimationListener so the activity hears the end of its own toast fade animation and
 * can hide the toast layout in onAnimationEnd.
 */
public class SummaryActivity extends FragmentActivity  implements Animation.AnimationListener
{
	/**
	 * These count views are looked up again on every setTheUIElements pass, which onResume
	 * triggers.
	 */
	private TextView txtTotalChecks, txtTotalObservedChecks, txtTotalObservedViolatedChecks,txtTotalChecksWithPhotos, txtTotalPhotos, txtTotalObservationTimeSpent, txtTotalRFIDTagMissed, txtPercentageComplete, txtTotalManualEntry, txtTotalNoProductAvailable,txtUserName;
	private TextView txtHandheldDevice, txtLocation;
	private RelativeLayout layoutTotalChecks, layoutObservedChecks, layoutViolationChecks, layoutChecksWithPhotos, layoutTimeSpent, layoutRFIDTag, layoutNoProductAvailable, layoutManualTempEntry;
	private  Intent intentPassedValue;
	
	private ActionBar actionBar;
	private ProgressBar progressbar;
	/**
	 * The counts are kept as fields so that setClickableEventOnList, which runs after
	 * setTheUIElements fills them, can enable or disable each row from the same values.
	 */
	private int totalCheckCount, unavailableChecksCount, checksWithviolatedCount, checksWithPhotoCount, totalPhotoCount, rfidTagMissedCount, manualTempEntryCount, observedChecksCount;
	/**
	 * Holds the formatted time string from CheckListInstanceSetTable; the literal "0h 0m 0s" is
	 * what disables the time row.
	 */
	private String timeSpent = "";
	/**
	 * Kept in the range 0 to 100 after computation and forwarded to every detail screen and read
	 * by the trash-menu rule.
	 */
	private	int percentageComplete;
	/**
	 * Copied from intent extras in onCreate; because of the "" + concatenation, a missing extra
	 * becomes the text "null" rather than a null reference.
	 */
	private String checkListName = "", checkListType = "";
	/**
	 * Set on the first row tap and cleared in onCreate and onResume, so at most one detail screen
	 * opens from each visit to this screen.
	 */
	private boolean isAlredyClicked;

	/**
	 * Stored by onCreateOptionsMenu; the menu-visibility runnables keep rescheduling themselves
	 * while this is still null.
	 */
	private  Menu menu;
	
	private Animation animFadein;
	
	private LinearLayout customToastLayoutId;
	private ImageView imgToastIcon,imgTMDStatus,imgServerStatus;
	private TextView txtToastLable;
	private BroadcastReceiver statusBarReceiver;
	/**
	 * Every dialog opened by showCheckListAlert is kept here so onDestroy can dismiss all of them
	 * together.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	
	/**
	 * Sum of the "Violated", "Yes" and "Unavailable" counts, recomputed on each setTheUIElements
	 * pass.
	 */
	int observedCount=0;
	private final String tag = "SummaryActivity";
	
	
	/**
	 * Any touch or key event restarts the auto-logout countdown by stopping the timer and starting
	 * it again from zero.
	 */
	@Override
	public void onUserInteraction()
	{
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// When Global.isAppKillByOS is null the screen is not built at all; LoadingActivity is
		// started with CLEAR_TOP and this activity finishes instead.
		if (Global.isAppKillByOS == null) 
		{			
			Intent reLaunchMain = new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		}
		else
		{
			// Clears the tap guard so the first row tap on a newly created screen is accepted.
			isAlredyClicked = false;
			
			setContentView(R.layout.activity_summary);
			
			intentPassedValue = getIntent();		
			// The title and type extras are stored here and later forwarded to
			// ChecklistSummarizationActivity when a row is tapped.
			checkListName = ""+intentPassedValue.getSerializableExtra("screenTitle");
			checkListType = ""+intentPassedValue.getSerializableExtra("checkListType");
			
			// Other code uses this global as the fallback context for launching detail screens
			// when Global.checklistContext is null.
			Global.globleActivityContext = this;
			
			// The receiver is registered once per creation; onDestroy undoes the registration.
			initStatusBar();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// The runnables posted by setTrashOption and setSmartBackMenu need this reference to find
		// their menu items.
		this.menu = menu;
		getMenuInflater().inflate(R.menu.activity_settings_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handled items return true; the default case passes the item on and returns whatever the
		// superclass decides.
		boolean flag=true;
		switch (item.getItemId()) 
	    {
		case android.R.id.home:
			// The action-bar home button takes the same route as the hardware back key.
			onBackPressedAction();
			break;

		case R.id.menu_SmartBack:
			Intent smartBackActivityIntent = new Intent(this, StandAloneSmartBackActivity.class);
			startActivity(smartBackActivityIntent);
			break;
			
	    case R.id.menu_settings:
	         
	    	 Intent intent=new Intent(this, SettingsActivity.class);
	    	 startActivity(intent);
	         break;
	         
	    case R.id.menu_trash:
	    	
	    	Intent mIntent=new Intent(this, DeleteObservetionsActivity.class);
	    	// The delete screen receives the same screen title this summary was opened with.
	    	mIntent.putExtra("screenTitle", "" + intentPassedValue.getSerializableExtra("screenTitle"));
	    	
	    	startActivity(mIntent);
	        
	        break;

	    default:
	    	flag = super.onOptionsItemSelected(item);
			break;
	    }
		return flag;
	}
	
	/**
	 * Recomputes and redraws everything from the database on every onResume. The whole body sits
	 * in one try, so an exception is logged and the remaining steps are skipped, leaving rows and
	 * click states as the previous pass set them.
	 */
	public void setTheUIElements()
	{		
		try
		{
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			
			
       		txtTotalChecks = (TextView)findViewById(R.id.txtTotalChecks);
       		txtTotalObservedChecks = (TextView)findViewById(R.id.txtTotalObservedChecks);
       		txtTotalObservedViolatedChecks = (TextView)findViewById(R.id.txtTotalObservedViolatedChecks);
       		txtTotalChecksWithPhotos = (TextView)findViewById(R.id.txtTotalChecksWithPhotos);
			txtTotalPhotos = (TextView)findViewById(R.id.txtTotalPhotos);
			txtTotalObservationTimeSpent = (TextView)findViewById(R.id.txtTotalObservationTimeSpent);
			txtTotalManualEntry = (TextView)findViewById(R.id.txtTotalManualEntry);
			txtTotalRFIDTagMissed = (TextView)findViewById(R.id.txtTotalRFIDTagMissed);
			txtPercentageComplete = (TextView)findViewById(R.id.txtPercentageComplete);
			txtTotalNoProductAvailable = (TextView)findViewById(R.id.txtTotalNoProductAvailable);
			
			txtUserName = (TextView)findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView)findViewById(R.id.txtHandheldDevice);
			txtLocation = (TextView)findViewById(R.id.txtLocation);
			progressbar = (ProgressBar)findViewById(R.id.progressbar);
			
			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);
			
			// Each query is keyed by the string form of the current global instance ID, which an
			// UPDATE_SYNC_IDS broadcast can replace.
			totalCheckCount = CheckItemInstancesTable.getAllChecksCountWhere(""+Global.checkListInstanceID);
			// The same counting query is run with the status values "Yes", "Violated" and
			// "Unavailable" to get the three observed categories.
			int normalObserved = CheckItemInstancesTable.getAllObservedChecksCountWhere(""+Global.checkListInstanceID, "Yes");
			checksWithviolatedCount = CheckItemInstancesTable.getAllObservedChecksCountWhere(""+Global.checkListInstanceID, "Violated");
			checksWithPhotoCount = ObservationTable.getSummeryChecksWithPhotoCountWhere(""+Global.checkListInstanceID);
			totalPhotoCount = ObservationTable.getSummeryTotalPhotoCountWhere(""+Global.checkListInstanceID);
			unavailableChecksCount = CheckItemInstancesTable.getAllObservedChecksCountWhere(""+Global.checkListInstanceID, "Unavailable");
			rfidTagMissedCount = CheckItemInstancesTable.getMissedCheckPointCount(""+Global.checkListInstanceID);
			manualTempEntryCount = ObservationTable.getObservedTempManualEntryCountDirectFromList(""+Global.checkListInstanceID);
			timeSpent = CheckListInstanceSetTable.getTimeSpent(Global.checkListInstanceID);
			
			
			PAREnumerations.log("d", "totalChecks", "total Checks:: "+ totalCheckCount);
			PAREnumerations.log("d", "normalObserved", "Observed Check:: "+ normalObserved);
			PAREnumerations.log("d", "violatedObserved", "violated Observed:: "+ checksWithviolatedCount);
			PAREnumerations.log("d", "checksWithPhotoCount", "checksWithPhotoCount:: "+ checksWithPhotoCount);
			PAREnumerations.log("d", "totalPhotoCount", "totalPhotoCount:: "+ totalPhotoCount);
			PAREnumerations.log("d", "unavailableChecks", "unavailableChecks:: "+ unavailableChecksCount);
			PAREnumerations.log("d", "timeSpent", "timeSpent:: "+ timeSpent);
			PAREnumerations.log("d", "totalRFIDTagMissed", "total RFID Tag Missed:: "+ rfidTagMissedCount);
			PAREnumerations.log("d", "totalManualEntry", "totalManualEntry:: "+ manualTempEntryCount);
			
			// Completion inputs: all observed checks, observed required checks, required checks
			// present in the checklist, and the checklist's own required-check target.
			observedChecksCount = CheckItemInstancesTable.getAllObservedChecksCount(""+Global.checkListInstanceID);
			int observedReqChecksCount = CheckItemInstancesTable.getTotalReqChecksObserved(""+Global.checkListInstanceID);
			int totalRequiredChecks = CheckItemInstancesTable.getTotalReqChecksCount(""+Global.checkListInstanceID);
			int requiredChecksCount = CheckListInstanceSetTable.getRequiredCheckCountWherechklistInstanceID(""+Global.checkListInstanceID);
			
			// Optional observed checks are whatever was observed beyond the required ones, for
			// example 12 observed with 5 of them required gives 7.
			int totalOptionalObserved = observedChecksCount - observedReqChecksCount;
			int totalUsuableOptionalObserved ;
			
			// Observed optional checks count only up to the number the checklist still needs beyond its required checks
			if (totalOptionalObserved > (requiredChecksCount - totalRequiredChecks))
			{
				// Example: a target of 10 with 6 required checks in the list leaves 4 optional
				// slots, so 7 optional observations are capped at 4.
				totalUsuableOptionalObserved = requiredChecksCount - totalRequiredChecks;	
			}
			else
			{
				totalUsuableOptionalObserved = totalOptionalObserved;
			}
			
			float percentage;
			
			PAREnumerations.log("I", "ObservedRecordCount", "Total Observed Checks count:: "+observedChecksCount);
			PAREnumerations.log("I", "observedReqChecksCount", "Total Observed Required Checks count:: "+observedReqChecksCount);
			PAREnumerations.log("I", "totalRequiredChecks", "Total Required Checks available in checklist count:: "+totalRequiredChecks);
			PAREnumerations.log("I", "requiredChecksCount", "Checklist Required checks count:: "+requiredChecksCount);
			PAREnumerations.log("I", "totalOptionalObserved", "Total optional obsereved count:: "+totalOptionalObserved);
			PAREnumerations.log("I", "totalUsuableOptionalObserved", "Total optional check required:: "+totalUsuableOptionalObserved);
			// Example: 5 required observed plus 4 usable optional is 9, which is below a target of
			// 10, so the else branch runs; with 6 required observed the sum of 10 meets the target
			// and the result is 100.
			if ((observedReqChecksCount + totalUsuableOptionalObserved) >= requiredChecksCount)
			{
				PAREnumerations.log("I", "percentageComplete", "CheckList 100% Completed...");
				percentage = 100;
			}
			else
			{
				// The float cast on the divisor prevents integer division, which would turn 9 / 10
				// into 0; the later int cast truncates, so 2 / 3 gives 66 rather than 67.
				percentage = (float) (((observedReqChecksCount + totalUsuableOptionalObserved) / (float) requiredChecksCount) * 100.0);
				percentageComplete =  (int) percentage;
				PAREnumerations.log("I", "percentageComplete", "CheckList not Completed yet...");
			}
			percentageComplete =  (int) percentage;
			PAREnumerations.log("I", "progressbar", "progressbar :: "+percentage);
			
			// Out-of-range results, such as a negative value when the required checks in the list
			// exceed the target, are displayed as 0 rather than clamped to the nearest bound.
			if (percentageComplete> 100 || percentageComplete < 0) percentageComplete =0;
			progressbar.setProgress(percentageComplete);
			txtPercentageComplete.setText(percentageComplete+"%");
			
			
			//Setting All Values to the Screen 
			txtTotalChecks.setText(totalCheckCount+" "+Global.currentLanguageOBJ.getString((totalCheckCount == 1)?"LB_TOTAL_CHECK":"LB_TOTAL_CHECKS"));
			// Each label key is chosen by count: the singular key only when the count is exactly 1
			// and the plural key otherwise, including for 0.
			txtTotalObservedChecks.setText(observedChecksCount+" "+Global.currentLanguageOBJ.getString((observedChecksCount == 1)?"LB_OBSERVED_CHECK":"LB_OBSERVED_CHECKS"));
			txtTotalObservedViolatedChecks.setText(checksWithviolatedCount+" "+Global.currentLanguageOBJ.getString((checksWithviolatedCount == 1)?"LB_CHECK_WITH_VIOLATION":"LB_CHECKS_WITH_VIOLATIONS"));
			txtTotalChecksWithPhotos.setText(checksWithPhotoCount+" "+Global.currentLanguageOBJ.getString((checksWithPhotoCount == 1)?"LB_CHECK_WITH_PHOTOS":"LB_CHECKS_WITH_PHOTOS"));
			txtTotalPhotos.setText(totalPhotoCount+" "+Global.currentLanguageOBJ.getString((totalPhotoCount == 1)?"LB_TOTAL_PHOTO":"LB_TOTAL_PHOTOS"));
			txtTotalRFIDTagMissed.setText(rfidTagMissedCount+" "+Global.currentLanguageOBJ.getString((rfidTagMissedCount == 1)?"LB_CHECKPOINT_MISSED":"LB_CHECKPOINTS_MISSED"));
			txtTotalManualEntry.setText(manualTempEntryCount+" "+Global.currentLanguageOBJ.getString((manualTempEntryCount == 1)?"LB_MANUAL_TEMP_ENTERY":"LB_MANUAL_TEMP_ENTRIES"));
			// Unlike the other rows, the unavailable row uses the key pair LB_UNAVAILABLECHECK and
			// LB_UNAVAILABLE_CHECK.
			txtTotalNoProductAvailable.setText(unavailableChecksCount+" "+Global.currentLanguageOBJ.getString((unavailableChecksCount == 1)?"LB_UNAVAILABLECHECK":"LB_UNAVAILABLE_CHECK"));
			// Time spent has no singular or plural form, so a single label key is appended to the
			// formatted string.
			txtTotalObservationTimeSpent.setText(timeSpent+" "+Global.currentLanguageOBJ.getString("LB_TIME_SPENT"));
			
			// Adds the three status counts read at the start of this method.
			observedCount = checksWithviolatedCount + normalObserved + unavailableChecksCount;
			
			
			// The title is the localized "summary of" prefix followed by the raw screenTitle
			// extra.
			actionBar.setTitle(""+Global.currentLanguageOBJ.getString("LB_SUMMARY_OF")+" "+intentPassedValue.getSerializableExtra("screenTitle"));

			// This local re-reads the extra and shadows the field of the same name; both hold the
			// same text.
			String checkListType = ""+intentPassedValue.getSerializableExtra("checkListType");
			
			// Each of the three known types sets its own icon; any other value leaves the action
			// bar icon unchanged.
			if ("CHECKED".equals(checkListType))
			{
				actionBar.setIcon(R.drawable.checked_actionbar_icon);
			}
			else if ("SCHEDULED".equals(checkListType))
			{
				actionBar.setIcon(R.drawable.scheduled_actionbar_icon);
			}
			else if("ANYTIME".equals(checkListType))
			{
				actionBar.setIcon(R.drawable.anytime_actionbar_icon);
			}
			
			// Must run after the counts above are assigned, because every enable or disable
			// decision reads them.
			setClickableEventOnList();
		}
		catch(Exception e)
		{ 
			PAREnumerations.log("v", "Exception::", ""+e);
		}
	}
	
	/**
	 * A row is enabled only when its count is non-zero, so a tap can't open a detail screen for an
	 * empty category. The state is set both ways on every pass because counts can change between
	 * resumes.
	 */
	private void setClickableEventOnList()
	{
		layoutTotalChecks = (RelativeLayout)findViewById(R.id.layoutTotalChecks);
		layoutObservedChecks = (RelativeLayout)findViewById(R.id.layoutObservedChecks);
		layoutViolationChecks = (RelativeLayout)findViewById(R.id.layoutViolationChecks);
		layoutChecksWithPhotos = (RelativeLayout)findViewById(R.id.layoutPhotoChecks);
		layoutTimeSpent = (RelativeLayout)findViewById(R.id.layoutTimeSpent);
		layoutNoProductAvailable = (RelativeLayout)findViewById(R.id.layoutNoProductAvailable);
		layoutRFIDTag = (RelativeLayout)findViewById(R.id.layoutRFIDTag);
		layoutManualTempEntry = (RelativeLayout)findViewById(R.id.layoutManualTempEntry);
		
		if (totalCheckCount == 0) enabledRelativeLayout(layoutTotalChecks, false);
		else enabledRelativeLayout(layoutTotalChecks, true);
		
		if (observedChecksCount == 0) enabledRelativeLayout(layoutObservedChecks, false);
		else enabledRelativeLayout(layoutObservedChecks, true);
		
		if (checksWithviolatedCount == 0) enabledRelativeLayout(layoutViolationChecks, false);
		else enabledRelativeLayout(layoutViolationChecks, true);
		
		if (checksWithPhotoCount == 0) enabledRelativeLayout(layoutChecksWithPhotos, false);
		else enabledRelativeLayout(layoutChecksWithPhotos, true);
		
		if (unavailableChecksCount == 0) enabledRelativeLayout(layoutNoProductAvailable, false);
		else enabledRelativeLayout(layoutNoProductAvailable, true);
		
		if (rfidTagMissedCount == 0) enabledRelativeLayout(layoutRFIDTag, false);
		else enabledRelativeLayout(layoutRFIDTag, true);
		
		if (manualTempEntryCount == 0) enabledRelativeLayout(layoutManualTempEntry, false);
		else enabledRelativeLayout(layoutManualTempEntry, true);
		

		// The time row is disabled only for the exact string "0h 0m 0s", compared
		// case-insensitively; any other format keeps it enabled.
		if (timeSpent.equalsIgnoreCase("0h 0m 0s")) enabledRelativeLayout(layoutTimeSpent, false);
		else enabledRelativeLayout(layoutTimeSpent, true);
		
		// When image notes are switched off the photo row is hidden, and this method doesn't make
		// it visible again.
		if (Global.imageNotesEnabled == 0)
    	{
    		layoutChecksWithPhotos.setVisibility(View.GONE);
    	}
	}
	/**
	 * Sets both flags so a disabled row neither takes taps nor shows an enabled state.
	 */
	private void enabledRelativeLayout(RelativeLayout relativeLayout, boolean state)
	{
		relativeLayout.setClickable(state);
		relativeLayout.setEnabled(state);
	}
	
	/**
	 * Receives taps on the summary rows. The first tap sets the guard, even when the view ID
	 * matches no case, so later taps are ignored until onResume or onCreate clears it.
	 */
	public void onObjectClick(View view) 
	{
		if (isAlredyClicked == false)
		{
			isAlredyClicked = true;
			
	        switch (view.getId()) 
	        {
	            case R.id.layoutTotalChecks:
	            	
	            	PAREnumerations.log("v", "SummaryActivity", "layout Total Checks selected...");
	            	// Each row passes its own summaryType code, 1, 2, 3, 8, 5, 6 or 7, and the
	            	// detail activity reads that code.
	            	openChecklistSummarizationActivity(1);
	            	break;
	            	
	            case R.id.layoutObservedChecks:
	            	
	            	PAREnumerations.log("v", "SummaryActivity", "layout Observed Checks selected...");
	            	openChecklistSummarizationActivity(2);
	            	break;
	            	
	                
	            case R.id.layoutViolationChecks:
	            	
	            	PAREnumerations.log("v", "SummaryActivity", "layout Violation Checks selected...");
	            	openChecklistSummarizationActivity(3);
	            	break;
	                
	            case R.id.layoutPhotoChecks:
	            	
	            	PAREnumerations.log("v", "SummaryActivity", "layout Photo Checks selected...");
	            	openChecklistSummarizationActivity(8);
	            	break;
	            	
	            // The time row opens a separate activity and passes only the completion
	            // percentage.
	            case R.id.layoutTimeSpent:
	            	
	            	PAREnumerations.log("v", "SummaryActivity", "layout Time Spent selected...");
	            	
	            	Intent intent;
	            	// Launches from the checklist screen's context when one is stored, otherwise
	            	// from the global activity context, which onCreate and onResume set to this
	            	// activity.
	            	if (Global.checklistContext != null)
	            	{
	            		intent = new Intent(Global.checklistContext, CheckItemTimeSpentSummarizationActivity.class);
	            	}
	            	else
	            	{
	            		intent = new Intent(Global.globleActivityContext, CheckItemTimeSpentSummarizationActivity.class);
	            	}
					
					intent.putExtra("percentageComplete", percentageComplete);
					
					if (Global.checklistContext != null) Global.checklistContext.startActivity(intent);
					else Global.globleActivityContext.startActivity(intent);
					
					break;
					
	            case R.id.layoutNoProductAvailable:
	            	
	            	PAREnumerations.log("v", "SummaryActivity", "layout No Product Available selected...");
	            	openChecklistSummarizationActivity(5);
	            	break;
	            	
	            case R.id.layoutRFIDTag:
	            	
	            	PAREnumerations.log("v", "SummaryActivity", "layout RFID Tag selected...");
	            	openChecklistSummarizationActivity(6);
	            	break;
	            	
	            case R.id.layoutManualTempEntry:
	            	
	            	PAREnumerations.log("v", "SummaryActivity", "layout Manual Temp Entry selected...");
	            	openChecklistSummarizationActivity(7);       	
	            	break;
	            	
	            default:
	            	PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
	            	break;
	        }
		}
    }
	
	/**
	 * Builds the detail-screen intent with four extras and starts it from the same context that
	 * created it, choosing Global.checklistContext first and Global.globleActivityContext as the
	 * fallback.
	 */
	private void openChecklistSummarizationActivity(int summaryType)   
	{
		Intent intent;
    	if (Global.checklistContext != null)
    	{
    		intent = new Intent(Global.checklistContext, ChecklistSummarizationActivity.class);
    	}
    	else
    	{
    		intent = new Intent(Global.globleActivityContext, ChecklistSummarizationActivity.class);
    	}
    	
    	intent.putExtra("checkListType", ""+checkListType);
    	intent.putExtra("checkListName", ""+checkListName);
    	intent.putExtra("percentageComplete", percentageComplete);
    	intent.putExtra("summaryType", summaryType);
    	
    	if (Global.checklistContext != null) Global.checklistContext.startActivity(intent);
    	else Global.globleActivityContext.startActivity(intent);
		
	}
	
	/**
	 * Runs only when this activity is on top of the task. A worker thread sleeps 100 ms, then
	 * posts to a Handler created on the calling thread, which is the UI thread when onResume calls
	 * this. If the menu still doesn't exist, the whole method runs again, so the cycle repeats
	 * until onCreateOptionsMenu has run.
	 */
	private void setTrashOption()
	{
		try
		{
			//Get current Activity
			ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	    	List<ActivityManager.RunningTaskInfo> ar = am.getRunningTasks(1);
	    	String currentActivityName = ar.get(0).topActivity.getClassName();
	    	
	    	if ("com.garsatec.surecheck.SummaryActivity".equalsIgnoreCase(currentActivityName))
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
	
	                    // Post an update to the UI thread
	                    handler.post(new Runnable() 
	                    {
	                        @Override
	                        public void run() 
	                        {
	                        	if(menu!=null)
	                            {
	                        		MenuItem itemDown = menu.findItem(R.id.menu_trash);
	                        		
	                        		//Check for Availability of Delete button
	                        		String isComeFromChecklist = ""+intentPassedValue.getSerializableExtra("isComeFromChecklist");	
	                        		int sCurrChecklistInstanceID = Global.checkListInstanceID;
	                        		// The trash item is hidden when the screen was opened from the
	                        		// checklist with "1" or when the user is not a PDA admin.
	                        		if ("1".equals(isComeFromChecklist) || Global.isPDAadmin == 0)
	                        		{
	                        			itemDown.setVisible(false);
	                        		}
	                        		else
	                        		{
	                        			// The item is shown only for a partly done checklist, from
	                        			// 1 to 99 percent, that CheckforDueChecklist reports as
	                        			// not due for its end time; every other case hides it.
	                        			if (percentageComplete> 0 && percentageComplete < 100)
		                        		{
		                        			String endTime = CheckListInstanceSetTable.getEndTimeViaCheckListInsatnceID(Global.checkListInstanceID);
		                        			boolean isDueCheck = CheckListInstanceSetTable.CheckforDueChecklist(sCurrChecklistInstanceID, endTime);
		                        			
		                        			if (!isDueCheck)
		                        			{
		                        				itemDown.setVisible(true);
		                        			}
		                        			else
		                        			{
		                        				itemDown.setVisible(false);
		                        			}
		                        		}
		                        		else
		                        		{
		                        			itemDown.setVisible(false);
		                        		}
	                        		}
	                            }
	                            else
	                            {
	                            	// The menu isn't created yet, so the method is called again to
	                            	// start a fresh 100 ms wait.
	                            	setTrashOption();
	            	    		}
	                        }
	                    });
	                }
	            }).start();
	    	}
		}
		catch(Exception e)
		{
			PAREnumerations.log("e", "error", "error" + e);
		}
	}
	
	/**
	 * Follows the same wait-and-post pattern as setTrashOption; the SmartBack item is visible
	 * exactly when Global.isSmartBack is true.
	 */
	private void setSmartBackMenu() 
	{
		try
		{
			//Get current Activity
			ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	    	List<ActivityManager.RunningTaskInfo> ar = am.getRunningTasks(1);
	    	String currentActivityName = ar.get(0).topActivity.getClassName();
	    	
	    	if ("com.garsatec.surecheck.SummaryActivity".equalsIgnoreCase(currentActivityName))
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
	
	                    // Post an update to the UI thread
	                    handler.post(new Runnable() 
	                    {
	                        @Override
	                        public void run() 
	                        {
	                        	if(menu!=null)
	                            {
	                        		MenuItem itemDown = menu.findItem(R.id.menu_SmartBack);
	                        		
	                        		if(Global.isSmartBack)
	                        		{
	                        			itemDown.setVisible(true);
	                        		}
	                        		else
	                        		{
	                        			itemDown.setVisible(false);
	                        		}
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
		catch(Exception e)
		{
			PAREnumerations.log("e", "error", "error" + e);
		}
	}
	
	/**
	 * Binds the toast views and loads the fade animation with this activity as its listener. It
	 * sets the server and TMD status icons from global state and registers the receiver for status
	 * broadcasts.
	 */
	public void initStatusBar() 
	{
		try
		{
			customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
			imgToastIcon =(ImageView)findViewById(R.id.imgToastIcon);
			txtToastLable = (TextView)findViewById(R.id.txtToastLable);
		 
			animFadein = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.toast_animation);
			animFadein.setAnimationListener(this);
			
			imgTMDStatus = (ImageView)findViewById(R.id.imgTMDStatus);
			imgServerStatus =(ImageView)findViewById(R.id.imgServerStatus);
			
			imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
			
			//Set TMD Status Icon
			imgTMDStatus.setBackgroundResource(Global.tmdState);
			// A connected TMD with a known battery icon shows that icon; when it is connected but
			// the stored battery icon is the disconnected one, a broadcast asks for the battery
			// state instead.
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
			 
			// The listed actions are the ones StatusBarReceiver dispatches on; any other action is
			// ignored by it.
			IntentFilter statusReceiverFilter = new IntentFilter();
			statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
			statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
			statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
			statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
			statusReceiverFilter.addAction("UPDATE_SYNC_IDS");
			statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
			
			
			statusBarReceiver = new StatusBarReceiver();
			// Registered through the PAREnumerations helper, while onDestroy calls
			// unregisterReceiver directly and catches IllegalArgumentException.
			PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
		}
		catch(Exception e)
		{
			PAREnumerations.log("e", "error", "error" + e);
		}
	}
	
	/**
	 * Shows a checklist alert dialog only when this activity is on top of the task, and records
	 * the dialog so that onDestroy can dismiss it.
	 */
	public void showCheckListAlert(int notificationID, int checkListInsatnceID)
	{
		//Get current Activity
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningTaskInfo> ar = am.getRunningTasks(1);
    	String currentActivityName = ar.get(0).topActivity.getClassName();
    	
    	
    	if ("com.garsatec.surecheck.SummaryActivity".equalsIgnoreCase(currentActivityName))
    	{
    		DialogAlertNotification dlg =  new DialogAlertNotification(this, this, notificationID, checkListInsatnceID);
    		dlgList.add(dlg);
			dlg.DisplayDlg();
    	}
	
	}
	
	/**
	 * Chooses where back leads: from an alert, it leads to ChecklistActivity when
	 * Global.isLogOutOnCheckList is set and to DepartmentsActivity otherwise; every other entry
	 * leads to ChecklistActivity. The activity then finishes so it doesn't stay on the back stack.
	 */
	public void onBackPressedAction()
	{
		try
		{
			Intent intent;
			String  isComeFromAlert = ""+intentPassedValue.getSerializableExtra("isComeFromAlert");
			if ("1".equals(isComeFromAlert))
    		{
				if (Global.isLogOutOnCheckList)
    	    	{
					intent =  new Intent(this, ChecklistActivity.class);
    	    	}
				else
				{
					intent =  new Intent(this, DepartmentsActivity.class);	
				}

    		}
			else
			{
				intent =  new Intent(this, ChecklistActivity.class);
				
			}
			
			startActivity(intent);
			// Slides the old screen out to the right so the transition reads as going back.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
		
		catch(Exception e)
		{
			PAREnumerations.log("e", "error", "error" + e);
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// The hardware back key follows the same route as the action-bar home button.
		onBackPressedAction();
	}
	
	
	@Override
	protected void onResume() 
	{
		try
		{
			super.onResume();
			
			// Global.gotoLogin sends the user to LoginActivity with CLEAR_TOP and finishes this
			// screen; finish() doesn't return, so the statements below still run during this call.
			if (Global.gotoLogin)
			{
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class)
	             .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			     startActivity(intent);
			     overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			     finish();
			}
			
			// Takes back the global context, which another screen may have replaced while this one
			// was paused.
			Global.globleActivityContext = this;
			isAlredyClicked = false;

			// The UI pass comes first so that percentageComplete is current before the trash
			// runnable reads it at least 100 ms later.
			setTheUIElements();
			setSmartBackMenu();
			setTrashOption();
			
		}
		catch(Exception e)
		{
			PAREnumerations.log("e", "error", "error" + e);
		}
		
		// The TMD icon refresh sits outside the try, so it runs even when a step above threw; it
		// repeats the icon logic from initStatusBar with the current global state.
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
		
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// Dismisses every dialog opened by showCheckListAlert before the receiver is removed.
		PARDuplications.dissmissAllDialogs(dlgList);
		
		try 
		{
			// The null check covers a creation that relaunched LoadingActivity and so never
			// created the receiver; IllegalArgumentException covers a receiver that isn't
			// registered.
			if (statusBarReceiver != null) 
			{
				unregisterReceiver(statusBarReceiver);
			}

		} 
		catch (IllegalArgumentException e) 
		{
			PAREnumerations.log("I", "com.garsatec.surecheck.SummaryActivity",
					"IllegalArgumentException" + e);
		}
	}
	
	/**
	 * Each footer row shows a toast with its icon and the global value: the user name, the
	 * handheld name or the location name.
	 */
	public void onFooterItemClick(View view) 
	{
		switch (view.getId()) 
		{	
		
		case R.id.layoutUserName:
			showToast(R.drawable.icon_user, Global.userName);
            break;
    	
		case R.id.layoutHandheldName:
			showToast(R.drawable.icon_handheld, Global.handHeald);
    		break;
    		
    	case R.id.layoutLocationName:
    		showToast(R.drawable.icon_location, Global.locationname+"");
    		break;
    		
    	default:
    		PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
    		break;
		}
	}
	
	/**
	 * Only draws when this activity is on top of the task. It makes the custom toast layout
	 * visible and starts the fade, and onAnimationEnd hides the layout again; a second call
	 * restarts the animation.
	 */
	public void showToast(int imgID, String toastMSG)
	{
		//Get current Activity
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> ar = am.getRunningTasks(1);
		String currentActivityName = ar.get(0).topActivity.getClassName();
    	
    	if ("com.garsatec.surecheck.SummaryActivity".equalsIgnoreCase(currentActivityName))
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
		// Hides the toast as soon as the fade finishes, which is why the animation listener is
		// this activity.
		customToastLayoutId.setVisibility(View.GONE);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) { }

	@Override
	public void onAnimationStart(Animation animation) { }
	
	/**
	 * An inner class, so it can reach this activity's views and methods directly; it dispatches on
	 * the intent action.
	 */
	public class StatusBarReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			
			if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) 
			{
				//Get current Activity
				ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		    	List<ActivityManager.RunningTaskInfo> ar = am.getRunningTasks(1);
		    	String currentActivityName = ar.get(0).topActivity.getClassName();
		    	
		    	// The probe dialog appears only while the summary is the top activity.
		    	if ("com.garsatec.surecheck.SummaryActivity".equalsIgnoreCase(currentActivityName))
		    	{
		    		//Show the probe state dialog
		    		SmartBackShowProbeDialog.showDialogNotification();
		    	}
			}
			else if("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action))
			{
				// Extras are read as Serializable and parsed through their string form, so a
				// missing or non-numeric value makes Integer.parseInt throw NumberFormatException.
				int notificationID = Integer.parseInt(""+ intent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer.parseInt(""+ intent.getSerializableExtra("checkListInsatnceID"));
				
				showCheckListAlert(notificationID, checkListInsatnceID);
			}
			else if("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action) || "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action))
			{
				// The same drawable ID supplied by the broadcast serves as the server status icon
				// and as the toast icon.
				int iConID = Integer.parseInt(""+ intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
				String networkConnectivityMessage = ""+ intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID, networkConnectivityMessage);
			}			
			else if("PAR_ACTION_PARTMD_STATUS".equals(action))
			{
				int tmdState = Integer.parseInt(""+ intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = ""+ intent.getSerializableExtra("status_message");
				// The TMD icon is always updated, but the toast appears only when the flag equals
				// 1.
				int tmdStateMessageFlag = Integer.parseInt(""+ intent.getSerializableExtra("status_message_show_flag"));
				
				imgTMDStatus.setBackgroundResource(tmdState);
				if (tmdStateMessageFlag == 1)
				{
					showToast(tmdState, tmdStateMessage);
				}
			}
			else if("UPDATE_SYNC_IDS".equals(action))
			{
				PAREnumerations.log("v", "UPDATE_SYNC_IDS", "Summary");
				
				// A missing extra yields 0. The new ID replaces the global one that every table
				// query is keyed by; the counts on screen change only on the next setTheUIElements
				// pass.
				int serverChecklistInstanceId = intent.getIntExtra("ServerChecklistInstanceId", 0);				
				
				PAREnumerations.log("v", "UPDATE_SYNC_IDS", "OLDID" + Global.checkListInstanceID);				
				Global.checkListInstanceID = serverChecklistInstanceId;				
			}
		}
	}

}
