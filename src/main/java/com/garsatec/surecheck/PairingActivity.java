/*
 * Lets the user type a pairing code on an on-screen keypad, sends it to a web service on a
 * background task, and on success opens PairingConfirmation with the returned device and location
 * names; on failure it shows the error in red and plays a sound. onCreate sends the user back to
 * LoadingActivity when Global has not been initialised; otherwise it builds the views and the
 * footer status bar, and opens the SmartBack port connection once per process. The status bar
 * shows server and TMD icons and a fading toast, updated from broadcasts handled by
 * StatusBarReceiver until onDestroy unregisters it. onResume may redirect to login, then refreshes
 * the SmartBack menu item, retrying until the options menu exists.
 */
package com.garsatec.surecheck;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.smartback.util.SmartBackEstablishConnection;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PairingActivity extends FragmentActivity
		implements MediaPlayer.OnCompletionListener, Animation.AnimationListener {
	private Animation animFadein;
	private LinearLayout customToastLayoutId;
	private ImageView imgTMDStatus, imgServerStatus, imgToastIcon;
	private TextView txtToastLable;
	/**
	 * Compared without regard to case against the class name of the top activity in the foreground
	 * task, so toasts, probe dialogs and the menu retry loop act only while this screen is in
	 * front.
	 */
	private final String activityPath = "com.garsatec.surecheck.PairingActivity";
	private ActionBar actionBar;
	private BroadcastReceiver statusBarReceiver;
	/**
	 * Stays null until the framework calls onCreateOptionsMenu, which can happen after onResume;
	 * setSmartBackMenu polls until it is set.
	 */
	private Menu menu;
	private EditText edtTxtPairingCode;
	private TextView txtUserMsg1, txtUserMsg2, txtVersionNo1, txtLINktoAboutSurecheck, txtAboutSurecheckMSG;
	private MediaPlayer mPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// A null Global.isAppKillByOS is taken to mean global state is not set up, so the activity
		// restarts from LoadingActivity and finishes without inflating the layout or registering a
		// receiver.
		if (Global.isAppKillByOS == null) 
		{
			Intent reLaunchMain = new Intent(PairingActivity.this, LoadingActivity.class);
			// Bring the main Activity to the top of the stack.
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		}
		else 
		{
			// initStatusBar looks up footer views, so it must run after the layout is set.
			setContentView(R.layout.activity_pairing);
			initStatusBar();
			
			edtTxtPairingCode = (EditText) findViewById(R.id.edtTxtPairingCode);
			txtVersionNo1 = (TextView) findViewById(R.id.txtVersionNo1);
			txtLINktoAboutSurecheck = (TextView)findViewById(R.id.txtLINktoAboutSurecheck);
			txtAboutSurecheckMSG = (TextView)findViewById(R.id.txtAboutSurecheckMSG);
			txtUserMsg1 = (TextView)findViewById(R.id.txtUserMsg1);
			txtUserMsg2 = (TextView)findViewById(R.id.txtUserMsg2);
			
			PAREnumerations.log("v", "App Version", "" + Global.appVersion);
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("Pairing");
			// Lets other code reach the screen now in use; onResume sets it again when the user
			// returns here from another screen.
			Global.globleActivityContext = PairingActivity.this;
			
			txtVersionNo1.setText(""+Global.appVersion);
			txtUserMsg2.setVisibility(View.GONE);
			
			// The flag is set before connecting, so every later creation of this screen in the
			// same process skips opening the port again.
			if (!Global.isAskedForSmartBackConnection) 
			{
				Global.isAskedForSmartBackConnection = true;	
				SmartBackEstablishConnection connection = new SmartBackEstablishConnection(getApplicationContext());
				connection.establishPortConnection();
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{ 
		// Kept so setSmartBackVisibility can show or hide the SmartBack item later.
		this.menu = menu;
		getMenuInflater().inflate(R.menu.activity_login_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Home and SmartBack are consumed and return true; any other item is left to the
		// superclass.
		boolean isReturn = true;
		switch (item.getItemId()) 
		{ 
		case android.R.id.home:
			onBackPressedAction();
			break;
		case R.id.menu_SmartBack:
			Intent intent = new Intent(PairingActivity.this, StandAloneSmartBackActivity.class);
			startActivity(intent);
			break;
		default:
			isReturn = super.onOptionsItemSelected(item);
			break;
		} 
		return isReturn;
	}
	
	// Retries shortly until the options menu exists, then updates the SmartBack item
	private void setSmartBackMenu(){
		ActivityManager aM = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the single most recent task, whose top activity is the one in front.
		ActivityManager.RunningTaskInfo foregroundTaskInfo = aM.getRunningTasks(1).get(0);
		String currentRunningActivityName  = foregroundTaskInfo.topActivity.getClassName(); 

		// When another activity is on top nothing is scheduled, so the retry loop ends once this
		// screen leaves the foreground.
		if (activityPath.equalsIgnoreCase(currentRunningActivityName)) 
		{
			// The Handler is bound to the calling UI thread, so the posted check touches the menu
			// there; the worker thread only waits 100 ms.
			final Handler handler = new Handler();
			new Thread(new Runnable() {

				@Override
				public void run() 
				{
					try 
					{
						Thread.sleep(100);
					} 
					catch (InterruptedException e) 
					{
						PAREnumerations.log("d", "InterruptedException", ""+ e);
					}

					handler.post(new Runnable() {

						@Override
						public void run() {
							if (menu != null) 
							{
								setSmartBackVisibility();
							}
							else
							{
								// Each retry repeats the foreground check and starts a new thread,
								// polling about every 100 ms until the menu is created.
								setSmartBackMenu();
							}
						}
					});

				}
			}).start();

		}
	}

	private void setSmartBackVisibility(){
		if (menu != null) 
		{
			MenuItem itemDown = menu.findItem(R.id.menu_SmartBack);

			// Visibility follows Global.isSmartBack; findItem relies on the inflated menu
			// containing menu_SmartBack.
			if (Global.isSmartBack) 
			{
				itemDown.setVisible(true);
			}
			else 
			{
				itemDown.setVisible(false);
			}
		}
	}
	
	// Initializes status bar
	public void initStatusBar()
	{
		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id); 
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);

		animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_animation);
		animFadein.setAnimationListener(this);
		
		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);

		// Icons start from the last known states kept in shared fields rather than waiting for the
		// next broadcast.
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);

		// With the TMD connected and a known battery drawable, that drawable replaces the state
		// icon; if it is connected but the battery icon still equals the disconnected drawable, a
		// broadcast asks for the battery state instead, and icon changes arrive through the
		// receiver's TMD status branch.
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

		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");

		// Registered on every initStatusBar call; onDestroy is the only place it is unregistered.
		statusBarReceiver = new StatusBarReceiver();
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}
	
	/**
	 * Every button first resets the message area to the prompt, clearing an earlier error, then
	 * digits append one character each, e.g. "12" plus btnNo3 gives "123"; CLR empties the field
	 * and ENT starts validation.
	 */
	public void onCustomeBtnClick(View view) {
		txtUserMsg1.setText("Enter the  Pairing Code provided by your SureCheck Administrator.");
		txtUserMsg1.setTextColor(Color.BLACK);
		txtUserMsg2.setVisibility(View.GONE);
		
		txtLINktoAboutSurecheck.setVisibility(View.VISIBLE);
		txtAboutSurecheckMSG.setVisibility(View.VISIBLE);
		 
		switch (view.getId()) 
		{
		case R.id.btnCLR:
			edtTxtPairingCode.setText("");
			txtUserMsg1.setText("Enter the  Pairing Code provided by your SureCheck Administrator.");
			txtUserMsg1.setTextColor(Color.BLACK);
			txtUserMsg2.setVisibility(View.GONE);
			
			txtLINktoAboutSurecheck.setVisibility(View.VISIBLE);
			txtAboutSurecheckMSG.setVisibility(View.VISIBLE);
			break;
		case R.id.btnNo1:
			edtTxtPairingCode.setText(edtTxtPairingCode.getText().toString()+"1");
			break;
		case R.id.btnNo2:
			edtTxtPairingCode.setText(edtTxtPairingCode.getText().toString()+"2");
			break;
		case R.id.btnNo3:
			edtTxtPairingCode.setText(edtTxtPairingCode.getText().toString()+"3");
			break;
		case R.id.btnNo4:
			edtTxtPairingCode.setText(edtTxtPairingCode.getText().toString()+"4");
			break;
		case R.id.btnNo5:
			edtTxtPairingCode.setText(edtTxtPairingCode.getText().toString()+"5");
			break;
		case R.id.btnNo6:
			edtTxtPairingCode.setText(edtTxtPairingCode.getText().toString()+"6");
			break;
		case R.id.btnNo7:
			edtTxtPairingCode.setText(edtTxtPairingCode.getText().toString()+"7");
			break;
		case R.id.btnNo8:
			edtTxtPairingCode.setText(edtTxtPairingCode.getText().toString()+"8");
			break;
		case R.id.btnNo9:
			edtTxtPairingCode.setText(edtTxtPairingCode.getText().toString()+"9");
			break;
		case R.id.btnNo0:
			edtTxtPairingCode.setText(edtTxtPairingCode.getText().toString()+"0");
			break;
		case R.id.btnENT:
			// Trimmed, so an empty or whitespace-only code starts no request.
			if (edtTxtPairingCode.getText().toString().trim().length() > 0) {
				PairingValidation pairingObject = new PairingValidation();
				pairingObject.execute();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Success is when the "error" value reads as the text "null", which getString gives for a JSON
	 * null; a missing "error" key throws JSONException, which is only logged and leaves the screen
	 * unchanged. A null json, which the background task passes on when the web service returns
	 * nothing, is shown as a connection error using strings from Global.currentLanguageOBJ.
	 */
	public void parsePairingResponse(JSONObject json) 
	{
		if (json != null) 
		{
			try 
			{
				if (json.getString("error").toString().equals("null")) 
				{
					Intent intent = new Intent(PairingActivity.this, PairingConfirmation.class);
					// Missing names are passed on as the text "null" rather than left empty.
					intent.putExtra("Device_Name", "" + json.optString("devicename", "null"));
					intent.putExtra("Location_Name", "" + json.optString("locationname", "null"));
					intent.putExtra("Pairing_Code", "" + edtTxtPairingCode.getText().toString().trim());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					// Finishing removes this screen, so back from the confirmation does not return
					// to a filled keypad.
					finish();
				}
				else 
				{
					PARDuplications.playSound(3);
					// On a rejected code the field is cleared, so the next entry starts from
					// empty.
					edtTxtPairingCode.setText("");
					txtUserMsg1.setText("" + json.getString("error").toString().trim());
					txtUserMsg1.setTextColor(Color.RED);
					txtUserMsg2.setVisibility(View.VISIBLE);
					
					txtLINktoAboutSurecheck.setVisibility(View.GONE);
					txtAboutSurecheckMSG.setVisibility(View.GONE);
				} 
			} 
			catch (JSONException e) 
			{			
				PAREnumerations.log("v", "printStackTrace", "Exception : "+ e);
			}
		}
		else 
		{
			PARDuplications.playSound(3);
			try 
			{
				txtUserMsg1.setText(Global.currentLanguageOBJ.getString("ERROR_ERROR"));
				txtUserMsg1.setTextColor(Color.RED);
				txtUserMsg2.setVisibility(View.VISIBLE);
				txtUserMsg2.setTextColor(Color.RED);
				txtUserMsg2.setText(Global.currentLanguageOBJ.getString("ERROR_CONNECTING_TO_SERVER"));
				
				txtLINktoAboutSurecheck.setVisibility(View.GONE);
				txtAboutSurecheckMSG.setVisibility(View.GONE);
			} 
			catch (JSONException e) 
			{
				PAREnumerations.log("v", "printStackTrace", "Exception : "+ e);
			}
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		try 
		{
			// The null check covers the relaunch path in onCreate, where no receiver was made; the
			// catch covers unregistering a receiver the system no longer holds.
			if (statusBarReceiver != null) 
			{
				unregisterReceiver(statusBarReceiver);
			}
		} 
		catch (IllegalArgumentException e) 
		{
			PAREnumerations.log("I", activityPath, "IllegalArgumentException"+ e);
		}
	}
	
	/**
	 * Both the action bar home item and the back key go here, always returning to LoadingActivity
	 * with a slide-back animation.
	 */
	public void onBackPressedAction() {
		Intent intent = new Intent(PairingActivity.this, LoadingActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}
	
	public void onObjectClick(View view) {
		if (view.getId() == R.id.txtLINktoAboutSurecheck) 
		{
			Uri uriUrl = Uri.parse("http://www.vendor.example/foodsafety/");
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			startActivity(launchBrowser);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// finish does not stop this method, so the global context and menu updates below still run
		// after the redirect starts.
		if (Global.gotoLogin) 
		{
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
		
		Global.globleActivityContext = PairingActivity.this;
		
		// setSmartBackMenu covers a menu not created yet; the direct call updates it at once when
		// it already exists.
		setSmartBackMenu();
		setSmartBackVisibility();
	}
	
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		mPlayer.release();
	}
	
	// Asynchronous task used to call Pairing Validation webservice
	private class PairingValidation extends AsyncTask<String, Void, String> 
	{
		/**
		 * Written in doInBackground and read in onPostExecute on the UI thread; AsyncTask runs
		 * them in that order.
		 */
		JSONObject json;
		ProgressDialog processingSpinner;
		@Override
		protected String doInBackground(String... arg0) 
		{
			PARCommunication com = new PARCommunication();
			json = com.pairingWebservice(edtTxtPairingCode.getText().toString().trim());
			return null;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			// The spinner is not cancelable, so the keypad stays blocked until the response is
			// handled.
			processingSpinner.dismiss();
			parsePairingResponse(json);
		}

		@Override
		protected void onPreExecute() 
		{
			processingSpinner = new ProgressDialog(PairingActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
			processingSpinner.setMessage("Processing");
			processingSpinner.getWindow().setLayout(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			processingSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			processingSpinner.setCancelable(false);
			processingSpinner.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		onBackPressedAction();
	}
	
	//-------------------------Status Bar Receiver------------------------------------------------
		public void onFooterItemClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.layoutHandheldName:
				showToast(R.drawable.icon_handheld, Global.handHeald);
				break;
			case R.id.layoutLocationName:
				showToast(R.drawable.icon_location, "" + Global.locationname);
				break;
			case R.id.layoutVersionNo:
				showToast(R.drawable.icon_version, Global.appVersion);
				break;
			default:
				PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
				break;
			}

		}

		public void showToast(int imgID, String toastMSG) 
		{
			ActivityManager aM = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
			ActivityManager.RunningTaskInfo foregroundTaskInfo = aM.getRunningTasks(1).get(0);
			String currentRunningActivityName  = foregroundTaskInfo.topActivity.getClassName(); 

			// The layout is shown and the fade animation restarted on every call; onAnimationEnd
			// hides it again.
			if (activityPath.equalsIgnoreCase(currentRunningActivityName)) 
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
		public class StatusBarReceiver extends BroadcastReceiver 
		{
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				String action = intent.getAction();

				// The probe dialog is shown only when this screen is the top activity.
				if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) 
				{
					ActivityManager aM = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
					ActivityManager.RunningTaskInfo foregroundTaskInfo = aM.getRunningTasks(1).get(0);
					String currentRunningActivityName  = foregroundTaskInfo.topActivity.getClassName(); 

					if (activityPath.equalsIgnoreCase(currentRunningActivityName)) 
					{
						SmartBackShowProbeDialog.showDialogNotification();
					}
				}
				else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action) || "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action)) 
				{
					try 
					{
						// Extras are turned into text and then parsed, so an Integer or a numeric
						// String both work; a missing extra becomes "null" and throws
						// NumberFormatException, and an unknown drawable ID throws
						// NotFoundException, both only logged.
						int iConID = Integer.parseInt("" + intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
						String networkConnectivityMessage = ""+ intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");

						imgServerStatus.setBackgroundResource(iConID);
						showToast(iConID, networkConnectivityMessage);
					} 
					catch (NumberFormatException e) 
					{
						PAREnumerations.log("d", activityPath, "NumberFormatException" + e);
					} 
					catch (Resources.NotFoundException e) 
					{
						PAREnumerations.log("d", activityPath, "NotFoundException" + e);
					}
				}
				else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) 
				{
					try 
					{
						int tmdState = Integer.parseInt(""+intent.getSerializableExtra("status_symbol_id"));
						String tmdStateMessage = ""+intent.getSerializableExtra("status_message");
						int tmdStateMessageFlag = Integer.parseInt(""+intent.getSerializableExtra("status_message_show_flag"));

						imgTMDStatus.setBackgroundResource(tmdState);
						
						// The TMD icon is always updated, but the toast appears only when the flag
						// is exactly 1.
						if (tmdStateMessageFlag==1) 
						{
							showToast(tmdState, tmdStateMessage);
						}
					} 
					catch (NumberFormatException e) 
					{
						PAREnumerations.log("d", activityPath, "NumberFormatException" + e);
					} 
					catch (Resources.NotFoundException e) 
					{
						PAREnumerations.log("d", activityPath, "NotFoundException" + e);
					}
				}
			}
		}
}
