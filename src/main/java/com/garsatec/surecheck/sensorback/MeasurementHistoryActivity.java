/*
 * Shows the stored measurement history in a list backed by a database cursor, and offers print,
 * sort, clear and share actions from the options menu. onCreate and onResume both build the list
 * through setTheUIElements, which swaps in a fresh cursor and closes the previous one; onDestroy
 * closes the last one. Two broadcast receivers are registered in onCreate and unregistered in
 * onDestroy. They update the server and device status icons, show a fading banner, and react to
 * dialog events, such as clearing the table and disabling the menu items. Language strings, user
 * and device labels and status icon resources come from shared Global state, and several UI
 * actions first check that this activity is the top activity of the running task.
 */
package com.garsatec.surecheck.sensorback;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintManager;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatec.surecheck.DialogAlertNotification;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.LoadingActivity;
import com.garsatec.surecheck.LoginActivity;
import com.garsatec.surecheck.ParAutoLogout;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.MeasurementHistoryTable;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Implements the animation listener so the status banner hides itself when its fade animation
 * ends.
 */
public class MeasurementHistoryActivity extends FragmentActivity implements Animation.AnimationListener{
	private TextView txtUserName , txtHandheldDevice,txtLocation , txtVersionNo ;
	private android.app.ActionBar actionBar;
	private View layoutFooterAppVersion,layoutFooter;
	private ListView listMeasurementHistory;
	private MeasurementHistoryAdapter measurementHistoryAdapter;
	/**
	 * Cursor behind the adapter currently shown; it is replaced on each rebuild in
	 * setTheUIElements and closed there or in onDestroy.
	 */
	private Cursor historyCursor;
	/**
	 * Kept from onCreateOptionsMenu so setMenuItemVisibilty can reach the items later; it stays
	 * null until the menu has been created.
	 */
	private Menu menu;
	private LinearLayout customToastLayoutId;
    private ImageView imgToastIcon;
    private TextView txtToastLable;
    private ImageView imgTMDStatus;
	private  ImageView imgServerStatus;
	private Animation animFadein;
	private BroadcastReceiver statusBarReceiver, tmdCommunicationReceiver;
	/**
	 * Fully qualified class name compared, ignoring case, with the top activity of the running
	 * task to decide whether UI may be shown.
	 */
	private final String activityPath = "com.garsatec.surecheck.sensorback.MeasurementHistoryActivity";
	/**
	 * Each notification dialog shown here is collected so onDestroy can dismiss them all.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();

	@Override
	public void onUserInteraction() {
		PAREnumerations.log("e","onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		/*This will stop and start the AutoLogoutTimer when user interact with app*/
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		PAREnumerations.log("I","","onCreate");
		if(Global.isAppKillByOS == null){/*If the application's process is killed by OS , we will navigate the user to Loading page */
			Intent intent = new Intent(this, LoadingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// This instance ends without setting up the layout, receivers or cursor, so onDestroy
			// finds those fields null and skips closing and unregistering them.
			finish();
		}
		else{
			overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
			Global.globleActivityContext=this;//Storing Activity context in global variable
			setContentView(R.layout.activity_measurement_history);
			setTheUIElements();
			// Both receivers are registered once here, and onDestroy unregisters them.
			initStatusBar();
			initTMDBroadcastReceiver();
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		PAREnumerations.log("I","","onCreateOptionsMenu");
		 this.menu = menu;
		getMenuInflater().inflate(R.menu.measurement_history_menu, menu);
		// The menu actions stay enabled only if the table has rows; the count cursor is closed at
		// once because only its row count is used, and a count of zero disables all four actions.
		Cursor countCursor = MeasurementHistoryTable.getRecordFromMeasurementHistory();
		int historyCount = countCursor.getCount();
		countCursor.close();
		if(historyCount==0){
			setMenuItemVisibilty(false);
		}
		return true;
	}

	/**
	 * Runs before the menu is shown and sets the item titles from the current language strings; a
	 * missing key throws at that item, so it and the titles after it keep their earlier text.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			MenuItem menu_item_clear, menu_item_print, menu_item_share, menu_item_sort; 
	        menu_item_clear = menu.findItem(R.id.measurement_menu_clear);
	        menu_item_print = menu.findItem(R.id.measurement_menu_print);
	        menu_item_share = menu.findItem(R.id.measurement_menu_share);
	        menu_item_sort = menu.findItem(R.id.measurement_menu_sort);
	        menu_item_clear.setTitle(""+ Global.currentLanguageOBJ.getString("LB_CLEAR"));
	        menu_item_print.setTitle(""+Global.currentLanguageOBJ.getString("LB_PRINT"));
	        menu_item_share.setTitle(""+ Global.currentLanguageOBJ.getString("LB_SHARE"));
	        menu_item_sort.setTitle(""+ Global.currentLanguageOBJ.getString("LB_SORT"));
		} catch (JSONException e) {
			PAREnumerations.log("v","printStackTrace", "Exception : "+e);
		}
	    return super.onPrepareOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		PAREnumerations.log("I", "", "onOptionsItemSelected");
	    switch (item.getItemId()) 
	    {
		    case android.R.id.home:
		        // The up button in the action bar just ends this activity.
		        finish();
		        return true;
		    case R.id.measurement_menu_print:
		    	PAREnumerations.log("d","onOptionsItemSelected", "Print Selected...");
		    	printMeasurementStart();
		    	return true;
		    case R.id.measurement_menu_sort:
		    	PAREnumerations.log("d","onOptionsItemSelected", "Sort Selected...");
		    	MeasurementHistorySortDialog sortDialog = new MeasurementHistorySortDialog();
		    	sortDialog.show(getSupportFragmentManager(), null);
		    	return true;
		    case R.id.measurement_menu_clear:
		    	PAREnumerations.log("d","onOptionsItemSelected", "Clear Selected...");
		    	// The clear dialog takes its title, message and button labels from these
		    	// arguments; if a language key is missing, the bundle holds only the entries put
		    	// before it.
		    	Bundle clearDialogBundle = new Bundle();
		    	try {
		    		clearDialogBundle.putSerializable("DialogTitle", Global.currentLanguageOBJ.getString("LB_CLEAR_HISTORY"));
		    		clearDialogBundle.putSerializable("DialogMessage",Global.currentLanguageOBJ.getString("LB_YOU_LOSS_ALL_MEASURMENT_HISTORY"));
		    		clearDialogBundle.putSerializable("TextPositiveButton", Global.currentLanguageOBJ.getString("LB_CLEAR"));
		    		clearDialogBundle.putSerializable("TextNegativeButton", Global.currentLanguageOBJ.getString("LB_CANCEL"));
				} catch (JSONException e) {
					PAREnumerations.log("v","printStackTrace", "Exception : "+e);
				}
		    	MeasurementHistoryClearDialog clearDialog = new MeasurementHistoryClearDialog();
		    	clearDialog.setArguments(clearDialogBundle);
		    	clearDialog.show(getSupportFragmentManager(), null);
		    	return true;
		    case R.id.measurement_menu_share:
		    	PAREnumerations.log("d","onOptionsItemSelected", "Share Selected...");
		    	// Sends the whole history as one plain-text block, built by
		    	// getMeasurementHistoryList, through a chooser titled with the localized share
		    	// label.
		    	Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_TEXT, ""+getMeasurementHistoryList());
				
				try {
				    startActivity(Intent.createChooser(i, ""+Global.currentLanguageOBJ.getString("LB_SHARE")));
				} catch (Exception ex) {
					PAREnumerations.log("v","printStackTrace", "Exception : "+ex);
				}
				
			return true;
		    
		    default:
		        return super.onOptionsItemSelected(item);
	    }
	}

	/**
	 * PrintManager and the print framework exist from API level 19, which is the level the
	 * TargetApi annotation names.
	 */
	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void printMeasurementStart() 
	{
		// Get a print manager instance
	    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

	    // Set job name, which will be displayed in the print queue
	    String jobName = getString(R.string.app_name) + "Document";

	    // Start a print job, passing in a PrintDocumentAdapter implementation
	    // to handle the generation of a print document
	    printManager.print(jobName, new MeasurementHistoryPrintAdapter(), null);
	}
	
	/**
	 * Builds one line per history row from the type label, the title and a locale-formatted
	 * timestamp, each line ending in a newline. Column 1 holds the timestamp as MM/dd/yyyy HH:mm
	 * in US format, column 2 a numeric type code and columns 3 to 5 the title parts. A row with an
	 * unparsable timestamp or a missing label key is left out and the loop moves on, and an empty
	 * table gives an empty string.
	 */
	public static String getMeasurementHistoryList()
	{
		String ReturnString = "";
		Cursor cursor = MeasurementHistoryTable.getRecordFromMeasurementHistory();
		while (cursor.moveToNext()) 
		{
			String MeasurementType = "";
			SimpleDateFormat MeasurementHistoryDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
			try {
				// The stored text is parsed twice, once for the date part and once for the time
				// part, and each is formatted with the app's locale formats and then joined with a
				// space.
				String MeasurementTimeStamp = Global.localeDateFormat.format(MeasurementHistoryDateFormat.parse(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1)))))+" "+Global.localeTimeFormat.format(MeasurementHistoryDateFormat.parse(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1)))));
				// Codes 5, 3, 2 and 4 map to the barcode, IR, probe and RFID labels; any other
				// code leaves the type empty, so that line starts with a space.
				if (cursor.getInt(2)==5) {
					MeasurementType = ""+Global.currentLanguageOBJ.getString("LB_BARCODE");
				}else if (cursor.getInt(2)==3) {
					MeasurementType = ""+Global.currentLanguageOBJ.getString("LB_IR");
				}else if(cursor.getInt(2)==2){
					MeasurementType = ""+Global.currentLanguageOBJ.getString("LB_PROBE");
				}
				else if(cursor.getInt(2)==4){
					MeasurementType = ""+Global.currentLanguageOBJ.getString("LB_RFID");
				}
				// The title is column 3, a comma and a space, then columns 4 and 5 joined by a
				// space, so columns A, B, C give "A, B C"; a null column appears as the text null.
				String MeasurementTitle = cursor.getString(3)+", "+cursor.getString(4)+" "+cursor.getString(5);
				ReturnString = ReturnString+MeasurementType+" "+MeasurementTitle+" "+MeasurementTimeStamp+"\n";
			} catch (JSONException e) {
				PAREnumerations.log("v","printStackTrace", "Exception : "+e);
			} catch (ParseException e) {
				PAREnumerations.log("v","printStackTrace", "Exception : "+e);
			}
			
		}
		PAREnumerations.log("e","Measurement History", ReturnString+"");
		// The cursor is closed after the loop, so it is released on the empty path too.
		cursor.close();
		return ReturnString;
	}


	/**
	 * setTheUIElements method is used to set UI elements
	 */


	public  void setTheUIElements()
	{
		// Any exception in this block, including a missing language key or a missing view, skips
		// the remaining steps, and then the list may not be rebuilt.
		try
		{
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_MEASUREMENT_HISTORY"));
			actionBar.setIcon(R.drawable.notes_btn_actionbar_icon);

			txtUserName=(TextView)findViewById(R.id.txtUserName);
			txtHandheldDevice=(TextView)findViewById(R.id.txtHandheldDevice);
			txtLocation=(TextView)findViewById(R.id.txtLocation);

			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);
			txtVersionNo=(TextView)findViewById(R.id.txtVersionNo);
			txtVersionNo.setText(Global.appVersion);
			layoutFooterAppVersion=findViewById(R.id.bottomLayoutwithversion);
			layoutFooter=findViewById(R.id.bottomLayout);

			if(Global.userName.isEmpty())//If the User name is Empty, only the footer with the app version is kept
			{
				layoutFooter.setVisibility(View.GONE);
			}
			else{
				layoutFooterAppVersion.setVisibility(View.GONE);
			}

			layoutFooterAppVersion.setVisibility(View.GONE);
			layoutFooter.setVisibility(View.GONE);
			listMeasurementHistory = (ListView)findViewById(R.id.listMeasurementHistory);

			// The old cursor is held until the new adapter is attached and only then closed, so
			// the list is never left on a closed cursor while it is rebuilt on resume or after the
			// dialog-finish broadcast.
			Cursor oldCursor = historyCursor;
			historyCursor = MeasurementHistoryTable.getRecordFromMeasurementHistory();
			measurementHistoryAdapter = new MeasurementHistoryAdapter(this, historyCursor, true);
			listMeasurementHistory.setAdapter(measurementHistoryAdapter);
			if(oldCursor != null && !oldCursor.isClosed()){
				oldCursor.close();
			}

		}

		catch (Exception e) {
			System.out.print(e);
			PAREnumerations.log("e","",""+e);

		}



	}
	
	/**
	 *initStatus Bar Initialise the view and control for Status Bar
	 */
	public void initStatusBar() 
	{
		
		customToastLayoutId=(LinearLayout)findViewById(R.id.custom_toast_layout_id);
        imgToastIcon=(ImageView)findViewById(R.id.imgToastIcon);
        txtToastLable=(TextView)findViewById(R.id.txtToastLable);
        // The banner animation is loaded once, and this activity listens to it so onAnimationEnd
        // can hide the banner.
        animFadein = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.toast_animation);
        animFadein.setAnimationListener(this);
        
		imgTMDStatus=(ImageView)findViewById(R.id.imgTMDStatus);
		imgServerStatus=(ImageView)findViewById(R.id.imgServerStatus);
		// The icons start from the last states stored globally, so they match what the other
		// screens showed before any broadcast arrives.
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		
		// If the device is connected and a battery icon other than the disconnected one is known,
		// that icon is shown. If it is connected without one, a broadcast requests the state, and
		// TMDBroadcastReceiver handles the action that sets it.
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
		statusReceiverFilter.addAction("PAR_SMARTBACK_DIALOG_FINISH");
		statusReceiverFilter.addAction("PAR_CLEAR_DIALOG_POSITIVE_BUTTON_ACTION");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		
		statusBarReceiver = new StatusBarReceiver();
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}

	/**
	 * Enables or disables, rather than hides, the four actions, and it needs menu to have been set
	 * by onCreateOptionsMenu first.
	 */
	private void setMenuItemVisibilty(boolean visibilty){
		MenuItem menu_item_clear, menu_item_print, menu_item_share, menu_item_sort;
        menu_item_print = menu.findItem(R.id.measurement_menu_print);
        menu_item_print.setEnabled(visibilty);
        menu_item_clear = menu.findItem(R.id.measurement_menu_clear);
        menu_item_clear.setEnabled(visibilty);
        menu_item_share = menu.findItem(R.id.measurement_menu_share);
        menu_item_share.setEnabled(visibilty);
        menu_item_sort = menu.findItem(R.id.measurement_menu_sort);
        menu_item_sort.setEnabled(visibilty);
	}
	
	public void showCheckListAlert(int notificationID,int checkListInsatnceID){
		// The dialog appears only when this activity is the top of the running task, read through
		// getRunningTasks(1); otherwise the notification is not shown here.
		if(activityPath.equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName())){
		final DialogAlertNotification dlg = new DialogAlertNotification(this, this,notificationID,checkListInsatnceID);
		// Added before display so onDestroy can dismiss it even if it is still open.
		dlgList.add(dlg);
		dlg.DisplayDlg();
		}
	}
	
	public void initTMDBroadcastReceiver()
	{
    	IntentFilter responseReceiver = new IntentFilter();
    	responseReceiver.addAction("PAR_ACTION_SET_PARTMD_BATTERY_STATE");
    	tmdCommunicationReceiver = new TMDBroadcastReceiver();
		PAREnumerations.registerAppReceiver(this, tmdCommunicationReceiver, responseReceiver);
	}

	/**
	 *onPause  Method of activity life cycle 
	 */
	protected void onPause() 
	{
		super.onPause();
		PAREnumerations.log("e","", " onPause()");
		
	    // Plays the slide-out transition, which pairs with the pull-in animation set in onCreate.
	    overridePendingTransition(R.anim.hold,R.anim.push_out_to_bottom);
	}	
	/**
	 *onResume  : Method of activity life cycle
	 */
	@Override
	protected void onResume() {

		PAREnumerations.log("I", "", "onResume");
		super.onResume();
		PAREnumerations.log("e","", " onResume()");
		Global.globleActivityContext=this;//Storing Activity context in global variable
		if(Global.gotoLogin)//If goToLogin flag is enabled , we will navigate to the Login screen.
		{
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
		else
		{
		// Rebuilds the list on each resume so rows added while away appear; this also runs
		// straight after onCreate, since onResume follows it.
		setTheUIElements();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Open notification dialogs are dismissed before the cursor and receivers are released.
		PARDuplications.dissmissAllDialogs(dlgList);
		if(historyCursor != null && !historyCursor.isClosed()){
			historyCursor.close();
		}
		
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the exception is caught so onDestroy completes, though if the first call
		// throws, the second receiver is not unregistered.
		try {
			if(statusBarReceiver != null)
			{
				unregisterReceiver(statusBarReceiver);
			}
			if(tmdCommunicationReceiver != null)
			{
				unregisterReceiver(tmdCommunicationReceiver);
			}
			
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I","com.garsatec.surecheck.sensorback.MeasurementHistoryActivity", "IllegalArgumentException"+e);
		}
	}
	/**
	 * Each known footer view shows its matching value in the banner with its icon; any other id is
	 * only logged.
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
					showToast(R.drawable.icon_location, ""+Global.locationname);
					break;
	
			case R.id.layoutVersionNo:
				showToast(R.drawable.icon_version, Global.appVersion);
				break;
	
			default:
				PAREnumerations.log("d","", "The clause shouldn't take appropriate action");
				break;
		}
	}
	/**
	 * Fills and shows the banner and starts the fade animation, and onAnimationEnd hides it again;
	 * nothing happens when another activity is on top.
	 */
	public void showToast(int imgID,String toastMSG)
	{
		if(activityPath.equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE )).getRunningTasks(1).get(0).topActivity.getClassName()))
		{
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}
	@Override
    public void onAnimationEnd(Animation animation) {
       // Hides the banner once the fade ends, so each showToast call leaves it visible only for
       // one run of the animation.
       customToastLayoutId.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    @Override
    public void onAnimationStart(Animation animation) {
   }

	/**
	 * Inner class so it can reach the activity's views and methods. It dispatches on the action
	 * string: probe changes, dialog finish, confirmed clear, notification alerts, network state
	 * and device status.
	 */
	public class StatusBarReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) 
			{
				if (activityPath.equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE )).getRunningTasks(1).get(0).topActivity.getClassName()))
				{
					// The probe dialog is shown only while this activity is on top.
					SmartBackShowProbeDialog.showDialogNotification();
				}
			}else if(action.equals("PAR_SMARTBACK_DIALOG_FINISH")){
				setTheUIElements();
			}else if(action.equals("PAR_CLEAR_DIALOG_POSITIVE_BUTTON_ACTION")){
				// Deletes all history rows and disables the four menu actions, the same state
				// onCreateOptionsMenu gives an empty table.
				MeasurementHistoryTable.ClearMeasurementHistory();
				setMenuItemVisibilty(false);
			}else if("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action))
			{
				// Extras are read as Serializable and turned into text before parsing, so both
				// Integer and numeric String extras give an int.
				int notificationID=Integer.parseInt(intent.getSerializableExtra("ID")+"");
				int checkListInsatnceID=Integer.parseInt(intent.getSerializableExtra("checkListInsatnceID")+"");
				showCheckListAlert(notificationID,checkListInsatnceID);
			}else if("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action) || "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action))
			{
				// The icon resource id also serves as the banner image, and the message text comes
				// from the same intent.
				int iConID = Integer.parseInt(intent.getSerializableExtra("KEY_CONNECTIVITY_ICON")+"");
				String networkConnectivityMessage = intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE")+"";
				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID,networkConnectivityMessage);
			}else if("PAR_ACTION_PARTMD_STATUS".equals(action))
			{
				try {
					// status_symbol_id is a drawable resource id, and a malformed extra throws
					// into the catch below, which only logs it.
					int tmdstate = Integer.parseInt(intent.getSerializableExtra("status_symbol_id")+"");
					imgTMDStatus.setBackgroundResource(tmdstate);
					
					int tmdState = Integer.parseInt(intent.getSerializableExtra("status_symbol_id")+"");
					String tmdStateMessage = intent.getSerializableExtra("status_message")+"";
					int tmdStateMessageFlag = Integer.parseInt(intent.getSerializableExtra("status_message_show_flag")+"");
					imgTMDStatus.setBackgroundResource(tmdState);
					
					// A flag of 1 also shows the message in the banner; any other value only
					// changes the icon.
					if(tmdStateMessageFlag == 1){
						showToast(tmdState,tmdStateMessage);
					}
				} catch (Exception e) {
					PAREnumerations.log("d","Exception ", "Exception : "+e);
				}
			}
		}
	}
	
	/**
	 * Handles the battery-state reply, setting the device icon from the intent's status_symbol_id.
	 */
	public class TMDBroadcastReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			try {
				// Extras are parsed as in the status receiver; any exception is swallowed, leaving
				// whatever icon was last set.
				if ("PAR_ACTION_SET_PARTMD_BATTERY_STATE".equals(action)) {
					imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
					int tmdState = Integer.parseInt(intent.getSerializableExtra("status_symbol_id")+"");
					String tmdStateMessage = intent.getSerializableExtra("status_message")+"";
					int tmdStateMessageFlag = Integer.parseInt(intent.getSerializableExtra("status_message_show_flag")+"");
					imgTMDStatus.setBackgroundResource(tmdState);
					// The banner appears only for a flag of 1 and only while this activity is on
					// top.
					if(tmdStateMessageFlag == 1){
						showToast(tmdState,tmdStateMessage);
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
