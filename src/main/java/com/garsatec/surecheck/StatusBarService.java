package com.garsatec.surecheck;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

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
import com.garsatec.surecheck.dbtables.LocalNotificationTable;
import com.garsatec.surecheck.dbtables.LoggerTable;
import com.garsatec.surecheck.dbtables.MarkCheckItemOffTheFloor;
import com.garsatec.surecheck.dbtables.NotificationInfo;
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
import com.garsatec.surecheck.dbtables.multilingual.CorrectiveActionsCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.CultureDownloadedStatusTable;
import com.garsatec.surecheck.dbtables.multilingual.DepartmentsCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.PickListsCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.PolicyCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.ChoiceCultureTable;
import com.garsatec.surecheck.multilingual.LoadingSecondaryTranslation;
import com.garsatec.surecheck.partmd.GetTMDcommand;
import com.garsatec.surecheck.partmd.PARTMDStatus;
import com.garsatec.surecheck.partmd.TMDInfo;
import com.garsatec.surecheck.partmd.TMDResponse;
import com.garsatec.surecheck.partmd.TMDResponseParser;
import com.garsatec.surecheck.sensorback.SmartBackExportDBDialog;
import com.garsatec.surecheck.smartback.util.SmartBackEstablishConnection;
import com.garsatec.surecheck.smartback.util.SmartBackResponseParser;
import com.garsatec.surecheck.smartback.util.SmartBackUSBClient;
import com.garsatec.surecheck.smartback.util.SmartBackUtil;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;
import com.garsatec.surecheck.util.WriteToTMDSocketList;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service is itself the completion listener for the alert player created in onCreate, so
 * onCompletion below releases that player when its first playback ends.
 */
public class StatusBarService extends Service implements OnCompletionListener {
   
	String tag = "StatusBarService::";
	/**
	 * Created and registered by initTMDBroadcastReceiver during onCreate; it routes TMD command
	 * actions to the TmdIo wrapper methods.
	 */
	private BroadcastReceiver tmdCommunicationReceiver;
	/**
	 * Created in onCreate and replaced with a new player for each sounding alert in
	 * ActionOnClockUpdateTask, so it refers to whichever player was created last.
	 */
	MediaPlayer mPlayer;
	/**
	 * Single-attempt connection thread started on an explicit connect request; tmdConnection
	 * starts a new one only when no earlier one is still alive.
	 */
	TMDConnectionThread tmdConnectionThread;
	/**
	 * Retry-loop connection thread started by tmdConnectionEvent; at most one is kept alive at a
	 * time.
	 */
	TMDConnectionThread1 tmdConnectionThread1;
	/**
	 * Stays null until startReceivingThread builds it from Global.btSocket; every TMD command
	 * wrapper below checks for null, so commands sent before a connection are silently dropped.
	 */
	TmdIo tmd = null;
	public List<TMDInfo> contentlist = new ArrayList<TMDInfo>();
	/**
	 * Loop flag for readerReceiver; the main thread sets and clears it, and the reader thread also
	 * clears it when a read fails.
	 */
	public boolean SmartBackisreceive = false;
	private final String usbDeviceAtteched = "android.hardware.usb.action.USB_DEVICE_ATTACHED";
	/**
	 * The thread running readerReceiver; it is kept so a second start request can see whether a
	 * reader is still alive, and stopSmartBackReadingThread nulls it.
	 */
	private Thread readingThread = null;
	/**
	 * Filled only by openDB; the sync code opens its own handles through Global.partechDB instead.
	 */
	private SQLiteDatabase database;
	/**
	 * Fully qualified activity class name compared with the top task's activity to decide which
	 * action TMD responses are broadcast under.
	 */
	private static final String SCAN_CHECK_POINT_ACTIVITY = "com.garsatec.surecheck.barcodecheckpoint.ScanCheckpointIDActivity";
	/**
	 * The nine flags below are set by parseListUpdatedEntitiesResponse from a revision comparison
	 * and decide which optional downloads WebServiceTask runs; as service fields they keep their
	 * values between sync runs.
	 */
	boolean checkListWebserviceFlag;
	boolean checkItemWebserviceFlag;
	boolean checkPointWebServiceFlag;
	boolean checkActionsWebServiceFlag;
	boolean checkActionsGroupWebServiceFlag;
	boolean checkPoliciesWebServiceFlag;
	boolean checkUsersWebServiceFlag;
	boolean checkListInstanceWebServiceFlag;
	boolean checkItemInstanceWebServiceFlag;
	/**
	 * Static so other code can read Bluetooth state; it stays null on hardware without Bluetooth,
	 * which onCreate treats as Bluetooth being off.
	 */
	public static BluetoothAdapter statusBtAdapter;
    /**
     * Kept as fields so startTickingForSync can cancel the previous schedule before setting a new
     * interval.
     */
    private PendingIntent pendingIntentForSync;
	private AlarmManager alarmManagerForSync;
	
	/**
	 * Order matters here: the database helper is stored in Global before startTicking and before
	 * the receivers are registered, so any broadcast handled afterwards finds it set, and
	 * pendingIntentForSync exists before a sync-timer broadcast can reach startTickingForSync.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		PAREnumerations.log("v", "StatusBarService", "onCreate");
		Global.partechDB = new PARDBHelper(this);
		startTicking(getApplicationContext());
		statusBtAdapter =  BluetoothAdapter.getDefaultAdapter();
		// The initial Bluetooth flag is read from the adapter directly, because
		// ACTION_STATE_CHANGED only arrives on later changes.
		if (statusBtAdapter != null && statusBtAdapter.getState() == BluetoothAdapter.STATE_ON) {
			Global.bluetoothStatus = true;
		} else {
			Global.bluetoothStatus = false;
		}
		Intent intentForSync=new Intent("PAR_ACTION_SYNC_UPDATE");
		// Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent each time, so
		// AlarmManager.cancel in startTickingForSync matches the alarm set earlier; it differs
		// from the clock alarm's intent only by its action, which is enough to keep the two apart.
		pendingIntentForSync = PendingIntent.getBroadcast(this.getApplicationContext(), 0, intentForSync, PendingIntent.FLAG_UPDATE_CURRENT); 
		
		// Every action below goes to the one statusReceiver; some are system actions, the rest are
		// app-defined strings, including BLUETOOTH_ON and BLUETOOTH_OFF, which this service also
		// sends itself.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Battery broadcasts have no branch in statusReceiver, but every received action, battery
		// updates included, first passes the common reconnection check at the top of onReceive.
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction("PAR_ACTION_CLOCK_UPDATE");
		filter.addAction("PAR_ACTION_BLUETOOTH_ON");
		filter.addAction("PAR_ACTION_BLUETOOTH_OFF");
		filter.addAction("PAR_ACTION_SYNC_UPDATE");
		filter.addAction("PAR_ACTION_START_SYNC_TIMER");
		filter.addAction("PAR_ACTION_SETALARM_OF_NOTIFICATION");
		filter.addAction("PAR_ACTION_CHECK_FOR_ALERT_REMAINING");
		filter.addAction("PAR_AUTO_LOGOUT_ACTION");
		filter.addAction("PAR_SMARTBACK_START_READING");
		filter.addAction("PAR_SMARTBACK_STOP_READING");
		filter.addAction(usbDeviceAtteched);
		filter.addAction("PAR_ACTION_BLUETOOTH_CONNECT_TMD");
		filter.addAction("CHANGE_THE_USER_CULTURE_ON_ENTERPRISE_SERVER");
		registerReceiver(statusReceiver, filter);
		
		// This first player gets the service as its completion listener; alert players made later
		// in ActionOnClockUpdateTask set their own listeners.
		mPlayer = MediaPlayer.create(getBaseContext(), R.raw.alert_tone);
		mPlayer.setOnCompletionListener(this);
		initTMDBroadcastReceiver();
		
	}
	/**
	 * Only started, never bound; returning null refuses binding.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
    public class PARNetworkConnectivityTask extends AsyncTask<String, Void, String> {

		/**
		 * Runs off the main thread and records the result in three places: Global.serverStatus,
		 * the static icon id in PARNetworkConnectivity.CURRENT_STATUS, and a broadcast whose icon
		 * extra carries the drawable resource id as a string.
		 */
		@Override
		protected String doInBackground(String... params) {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			Intent i = new Intent();
			// A network counts as up only when an active network exists and reports itself
			// connected; a null NetworkInfo, as in airplane mode, takes the offline branch.
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
				PAREnumerations.log("v", "Connectivity1", "YES");
				Global.serverStatus = true;
				PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_active;
				i.setAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
				i.putExtra("KEY_CONNECTIVITY_ICON", "" + R.drawable.server_active);
				i.putExtra("KEY_CONNECTIVITY_MESSAGE", Global.serverConnected);
				sendBroadcast(i);
				// Called after the online broadcast so the UI shows the connected icon before a
				// possible sync starts.
				checkForInstantSync();
			} else {
				PAREnumerations.log("v", "Connectivity3", "NO");
				Global.serverStatus = false;
				i.setAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
				// Offline has two looks: the cached icon when WebServicesStatusTable reports cache
				// mode, otherwise the disconnected icon; the message extra is the same for both.
				boolean CheckForCacheMode = WebServicesStatusTable.CheckForCacheMode();
				if (CheckForCacheMode) {
					PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_cached;
					i.putExtra("KEY_CONNECTIVITY_ICON", "" + R.drawable.server_cached);
				} else {
					PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_disconnect;
					i.putExtra("KEY_CONNECTIVITY_ICON", "" + R.drawable.server_disconnect);
				}
				i.putExtra("KEY_CONNECTIVITY_MESSAGE", Global.serverDisconnected);
				sendBroadcast(i);
			}
			return null;
		}

		/**
		 * Starts a sync when a connection returns and more than Global.syncSettingsTimeInterval
		 * minutes have passed since the last sync; an empty stored time means no sync has been
		 * recorded, and nothing starts.
		 */
		private void checkForInstantSync() {
			String lastSyncTime = ClearEventLogTable.getLastSyncTime();
			if (!lastSyncTime.isEmpty()) {
				try {
					Calendar endtimeCalender = Calendar.getInstance();
					Calendar currentTimeCalender = Calendar.getInstance();
					currentTimeCalender.setTime(new Date());
					DateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd hh:mm a",Locale.US);
					DateFormat todaysDateFormater = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
					PAREnumerations.log("v", "dump", ClearEventLogTable.getLastSyncTime() + "");
					PAREnumerations.log("v", "dump", todaysDateFormater.format(new Date()) + " "+ ClearEventLogTable.getLastSyncTime());
					// The stored last-sync value holds only a time of day, so today's date is put
					// in front of it before parsing. Example: stored "09:15 AM" and now 09:40
					// gives 25 minutes, which starts a sync when the interval is 5; a stored time
					// later in the day than now yields a negative difference and no sync.
					endtimeCalender.setTime(dateFormater.parse(todaysDateFormater.format(new Date())+ " "+ ClearEventLogTable.getLastSyncTime()));
					// Integer division truncates to whole minutes: 4 minutes 59 seconds counts as
					// 4.
					long timeDifference = (currentTimeCalender.getTimeInMillis() - endtimeCalender.getTimeInMillis()) / (60 * 1000);
					PAREnumerations.log("v", "TimeDifference", timeDifference + "");
					PAREnumerations.log("v", "Currenttime",	currentTimeCalender.getTime() + "");
					PAREnumerations.log("v", "LastSyncTime", endtimeCalender.getTime() + "");
					// The test is strictly greater, so with an interval of 5 a difference of
					// exactly 5 minutes does not start a sync.
					if (timeDifference > Global.syncSettingsTimeInterval) {
						new WebServiceTask().execute();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		// Runs on the main thread for every registered action. Before dispatching, it starts a TMD
		// reconnection attempt whenever the app is in the foreground and not on the login or
		// loading screen, and then picks exactly one branch by action; heavier work is handed to
		// AsyncTasks.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!isApplicationBroughtToBackground() && !isLoadingOrLogin()) {
				tmdConnectionEvent();
			}
			if(action.equals("CHANGE_THE_USER_CULTURE_ON_ENTERPRISE_SERVER")){
				// Handled inside onReceive itself rather than in a task, so the server call runs
				// on the receiver's thread.
				doChangeUserCultureInServer();
			}else	if (action.equals(usbDeviceAtteched)) {
				PAREnumerations.log("e", tag, "USB_DEVICE_ATTACHED");
			}else	if ("PAR_SMARTBACK_STOP_READING".equals(action)) {
				PAREnumerations.log("e", tag, "PAR_SMARTBACK_START_READING");
				// Stopping clears the loop flag and interrupts the reader; a later start broadcast
				// builds a fresh thread.
				stopSmartBackReadingThread();
			} else	if ("PAR_SMARTBACK_START_READING".equals(action)) {
				startSmartBackReadingThread();
			}else  if ("PAR_ACTION_CLOCK_UPDATE".equals(action)) {
				// Fired by the one-minute alarm from startTicking.
				new ActionOnClockUpdateTask().execute();
			
			} else if ("PAR_ACTION_CHECK_FOR_ALERT_REMAINING".equals(action)) {
				new CheckForRemainingAlertsTask().execute();
			
			} else if ("PAR_ACTION_BLUETOOTH_CONNECT_TMD".equals(action)) {
				Bundle data=intent.getExtras();
				// Concatenating with an empty string turns a missing extra into the text "null"
				// rather than an empty string, so tmdConnection receives a non-empty MAC in that
				// case.
				tmdConnection("" + data.getString("deviceName"), "" + data.getString("deviceMac"));
			} else if("PAR_AUTO_LOGOUT_ACTION".equals(action)){
				// The same foreground test appears in several places: the top task of
				// getRunningTasks(1) must belong to this package. If it does, LoginActivity opens
				// at once; otherwise Global.gotoLogin records that the login screen is due, for
				// code outside this service to act on.
				boolean flag = false;
				ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
				List<RunningTaskInfo> tasks = am.getRunningTasks(1);
				if (!tasks.isEmpty()) {
					ComponentName topActivity = tasks.get(0).topActivity;
					if (topActivity.getPackageName().equals(getApplicationContext().getPackageName())) {
						flag = true;
					}
				}
				if (flag) {
					Intent in = new Intent(StatusBarService.this, LoginActivity.class);
					PAREnumerations.log("v", "form 1", "LoginActivity ");
					// A service context has no task of its own, so starting an activity from it
					// needs FLAG_ACTIVITY_NEW_TASK.
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(in);
				}else{
					Global.gotoLogin = true;
				}
				
			}else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				PAREnumerations.log("v", "Bluetooth", "ACTION_STATE_CHANGED");
				final Intent i = new Intent();
				
				// The adapter's current state is read instead of the intent's extras; the
				// TURNING_ON and TURNING_OFF states match neither branch, so no app broadcast is
				// sent for them.
				if (statusBtAdapter.getState() == BluetoothAdapter.STATE_ON) {
					Global.bluetoothStatus = true;
					i.setAction("PAR_ACTION_BLUETOOTH_ON");
					// With Bluetooth back on, a reconnection attempt to the last stored TMD starts
					// before listeners hear about it.
					tmdConnectionEvent();
					sendBroadcast(i);

				} else if (statusBtAdapter.getState() == BluetoothAdapter.STATE_OFF) {
					Global.bluetoothStatus = false;
					i.setAction("PAR_ACTION_BLUETOOTH_OFF");
					sendBroadcast(i);

				}

			} else if ("PAR_ACTION_BLUETOOTH_ON".equals(action)) {
				PAREnumerations.log("v", "Bluetooth on", "Bluetooth on");
			} else if ("PAR_ACTION_BLUETOOTH_OFF".equals(action)) {
				PAREnumerations.log("v", "Bluetooth off", "Bluetooth off and Global.isTMDConnected ="+ Global.isTMDConnected);
				// Disconnect handling runs only when a TMD link was up, so turning Bluetooth off
				// with no TMD connected changes no TMD state.
				if (Global.isTMDConnected) {
					doActionOnBluetoothDisconnected();
				}
			} else if ("PAR_ACTION_START_SYNC_TIMER".equals(action)) {
				PAREnumerations.log("v", "PAR_ACTION_START_SYNC_TIMER", "PAR_ACTION_START_SYNC_TIMER");
				// The interval arrives in minutes as a serializable extra and is parsed from its
				// string form; a missing extra becomes "null" and makes parseInt throw.
				int timeInterval=Integer.parseInt(""+intent.getSerializableExtra("syncTimeInterval"));
				startTickingForSync(getApplicationContext(),timeInterval);
			} else if ("PAR_ACTION_SYNC_UPDATE".equals(action)){
				PAREnumerations.log("v", "PAR_ACTION_SYNC_UPDATE", "PAR_ACTION_SYNC_UPDATE");
				// Fired by the alarm from startTickingForSync; it always starts a sync without the
				// elapsed-time test that checkForInstantSync applies.
				new WebServiceTask().execute();
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// The connectivity check runs in a task because the online path may query the
				// database and start a sync.
				new PARNetworkConnectivityTask().execute();
			}
		}

		
	};

	
	/**
	 * Sends Global.langCultureCode to the server and updates the local user table only when the
	 * reply has an ErrorResourceKey field whose value is empty. A null reply, a non-empty key, a
	 * missing key or any thrown exception leaves the local culture unchanged and is only logged.
	 */
	private void doChangeUserCultureInServer() {
		PAREnumerations.log("e", tag, "CHANGE_THE_USER_CULTURE_ON_ENTERPRISE_SERVER");
		final String Method_Name = "CHANGE_THE_USER_CULTURE_ON_ENTERPRISE_SERVER";
		PARCommunication cm = new PARCommunication();
		try {
			
			JSONObject jsonResponseObject =cm.setUserChangeCulture(Global.langCultureCode);
			if (jsonResponseObject == null) {
				PAREnumerations.log("d", Method_Name,"jsonResponseObject is null");
			} else {
				if (jsonResponseObject.has("ErrorResourceKey")&& jsonResponseObject.getString("ErrorResourceKey").isEmpty()) {
					UserTable.UpdateUserCuluteInTable(Global.langCultureCode);
				}
			}

		} catch (Exception e) {
			PAREnumerations.log("d", Method_Name,"JSONException" + e);
		
		}
	}
	
	
	// this method will be used for Smart Back
		private void startSmartBackReadingThread() {
			// Needs a port already opened through SmartBackUSBClient; without one, nothing starts.
			// The flag is set to true before the thread test, so an already running reader simply
			// carries on.
			if (SmartBackUSBClient.port == null) {
				PAREnumerations.log("d", tag, "Please Open Port First");
				return ;
			}
			PAREnumerations.log("d", tag, "Start read thread");
			SmartBackisreceive = true;
			// A reader that ended after a read error is replaced; a running one is kept.
			if ((readingThread == null || !readingThread.isAlive())
					&& (SmartBackUSBClient.port.getDriver().getDevice()
							.getProductId() == 0x101)) {
				// A reader is started only for a port whose device reports the product id compared
				// above; any other product id also takes the else branch and returns without
				// starting one.
				readingThread = new Thread(readerReceiver);
				readingThread.start();
				PAREnumerations.log("d", tag, "Reading Started");
			} else {
				PAREnumerations.log("d", tag,"Reading thread already started");
				return;
			}

		}

		
	/**
	 * Polls the USB port until the flag is cleared. After a read error it clears the flag itself,
	 * so the loop ends after that pass; it waits a second and reopens the port connection, and
	 * reading resumes only on a later start request, which then finds the old thread dead.
	 */
	private final Runnable readerReceiver = new Runnable() {
		@Override
		public void run() {
			while (SmartBackisreceive) {
				
				// A new 1000-byte buffer on every pass, so no bytes from an earlier read are left
				// in it.
				byte[] buffer = new byte[1000];
				try {
					PAREnumerations.log("d", tag, "Read Started");
					// Waits at most 100 ms; a timeout returns 0, and nothing is parsed on that
					// pass.
					int numBytesRead = SmartBackUSBClient.port.read(buffer, 100);
					PAREnumerations.log("e", tag, "Read "+ numBytesRead + " bytes.");
					if (numBytesRead > 0) {
						byte[] result = new byte[numBytesRead];
						// Only the bytes actually read are copied, so the parser never sees the
						// unused tail of the buffer.
						System.arraycopy(buffer, 0, result, 0, numBytesRead);
						String responseStr = "" + SmartBackUtil.bytesToHex(result);
						PAREnumerations.log("d", tag, "Read Data " + responseStr);
						SmartBackResponseParser.parseSmartBackResponce(result);
					}

				} catch (Exception e) {
					PAREnumerations.log("d", tag,"Exception while SmartBack Read Thread" + e);
					SmartBackisreceive = false;
					StatusBarService.this.sleep(1000);
					SmartBackEstablishConnection connection = new SmartBackEstablishConnection(getApplicationContext());
					connection.establishPortConnection();
				}
				// A 100 ms pause between polls, on top of the read timeout, limits the loop to
				// roughly five passes a second when idle.
				StatusBarService.this.sleep(100);
			}

		}
	};
	
	
	/**
	 * Safe to call with no reader running: it only logs then. Nulling the field makes the next
	 * start request build a new thread instead of checking the old one.
	 */
	public void stopSmartBackReadingThread() {
		if (readingThread != null) {
			// The loop ends on the flag; sleep() swallows the interrupt.
			SmartBackisreceive = false;
			readingThread.interrupt();
			readingThread = null;
		} else {
			PAREnumerations.log("d", tag, "No reading thread to stop");
		}
	}
	
	/**
	 * Wraps Thread.sleep so callers need no try block; an interrupt is logged and the caller
	 * continues, so a sleeping reader is not ended by interrupt alone.
	 */
	private void sleep(int milliseconds){
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : 1"+ e);
		}
	}
	
	/**
	 * Wraps the current Global.btSocket in a new TmdIo, whose constructor starts the reader and
	 * writer threads. If getting the streams throws, tmd keeps its previous value; otherwise the
	 * earlier reference is replaced.
	 */
	public void startReceivingThread() {
		try {
			PAREnumerations.log("v", "printStackTrace", "startReceivingThread : ");
			BluetoothSocket socket = Global.btSocket;
			tmd = new TmdIo(socket);
		} catch (IOException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : 2" + e);
		}
	}

	/**
	 * Makes one connection attempt when started; an empty MAC address skips the attempt.
	 */
	class TMDConnectionThread extends Thread {
		String PAR_TMD_NAME;
		String PAR_TMD_MAC_ADDRESS;

		public TMDConnectionThread(String PAR_TMD_NAME,
				String PAR_TMD_MAC_ADDRESS) {
			this.PAR_TMD_NAME = PAR_TMD_NAME;
			this.PAR_TMD_MAC_ADDRESS = PAR_TMD_MAC_ADDRESS;

		}

		public void run() {
			PAREnumerations.log("e", "TMDConnectionThread", "TMDConnectionThread is running...");
			// The MAC comes from a broadcast extra; tmdConnection passes the text "null" for a
			// missing extra, which is not empty.
			if (!PAR_TMD_MAC_ADDRESS.isEmpty()) {
				connectToTheTMD(PAR_TMD_NAME, PAR_TMD_MAC_ADDRESS);
			}
		}
	}

	/**
	 * Keeps retrying while no TMD is connected, Bluetooth is on, the app is in the foreground and
	 * no scan is running; each condition is tested again before every attempt, and a success in
	 * connectToTheTMD1 sets Global.isTMDConnected, which ends the loop.
	 */
	class TMDConnectionThread1 extends Thread {
		String PAR_TMD_NAME;
		String PAR_TMD_MAC_ADDRESS;

		public TMDConnectionThread1(String PAR_TMD_NAME,
				String PAR_TMD_MAC_ADDRESS) {
			this.PAR_TMD_NAME = PAR_TMD_NAME;
			this.PAR_TMD_MAC_ADDRESS = PAR_TMD_MAC_ADDRESS;

		}

		public void run() {
			final ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Service.ACTIVITY_SERVICE);
			activityManager.getRunningAppProcesses();
			while (!Global.isTMDConnected && Global.bluetoothStatus && !isApplicationBroughtToBackground() && !Global.isScanning) {
				try {
					// Inside a Thread subclass this call resolves to Thread.sleep, not the
					// service's helper, so an interrupt lands in the catch below and the loop goes
					// on.
					sleep(5000);
					PAREnumerations.log("e", "TMDConnectionThread", "Go For connection");
					if (!PAR_TMD_MAC_ADDRESS.isEmpty()) {
						connectToTheTMD1(PAR_TMD_NAME, PAR_TMD_MAC_ADDRESS);
					}
				} catch (InterruptedException e) {
					PAREnumerations.log("v", "printStackTrace", "Exception : 19"+ e);
				}
			}
		}
	}

	/**
	 * True when the top activity of the first running task is the login or the loading screen,
	 * compared by fully qualified class name ignoring case; it reads element 0 of the task list
	 * without checking for an empty list.
	 */
	private boolean isLoadingOrLogin() {

		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Service.ACTIVITY_SERVICE);
		List<RunningTaskInfo> services1 = activityManager.getRunningTasks(1);
		if ("com.garsatec.surecheck.LoginActivity".equalsIgnoreCase(
				services1.get(0).topActivity.getClassName().toString())
				|| "com.garsatec.surecheck.LoadingActivity".equalsIgnoreCase(
						services1.get(0).topActivity.getClassName().toString())) {

			return true;
		}

		return false;
	}

	/**
	 * Aligns the first alarm to the start of the next minute and repeats every 60 000 ms. Example:
	 * at 10:23:47.512 the seconds and milliseconds are zeroed to 10:23:00 and one minute is added,
	 * so the first trigger is 10:24:00. Calling it again reuses the same PendingIntent from
	 * createUpdate, so the new schedule replaces the old one.
	 */
	private void startTicking(Context context) {
		String ALARM_SERVICE = Context.ALARM_SERVICE;
		AlarmManager mgr = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.MINUTE, 1);
		mgr.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
							60 * 1000, createUpdate(context));
	}

	/**
	 * Request code 0 with FLAG_UPDATE_CURRENT returns the same broadcast PendingIntent on every
	 * call, which is what lets a later setRepeating replace the earlier alarm.
	 */
	private PendingIntent createUpdate(Context context) {
		Intent intent = new Intent("PAR_ACTION_CLOCK_UPDATE");
		return (PendingIntent.getBroadcast(context, 0, intent,  PendingIntent.FLAG_UPDATE_CURRENT));
	}
	
	/**
	 * Replaces any earlier sync schedule with one that first fires syncTimeInterval minutes after
	 * the current whole minute and then every interval. Example: interval 5 at 10:23:47 gives a
	 * first trigger at 10:28:00 and then one every 300 000 ms.
	 */
	private void startTickingForSync(Context context,int syncTimeInterval) {
		if(alarmManagerForSync!=null){
			// Cancelling before rescheduling matters when this is called again with a new
			// interval; on the first call the manager field is still null, so nothing is
			// cancelled.
			alarmManagerForSync.cancel(pendingIntentForSync);
		}
		alarmManagerForSync = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.MINUTE, syncTimeInterval);
		alarmManagerForSync.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),syncTimeInterval * 1000* 60, pendingIntentForSync);
	}

	/**
	 * Runs on every one-minute clock tick: it may resume an interrupted sync, raises the due local
	 * notifications as in-app or system alerts, updates the alert icon and finally checks for a
	 * change of day.
	 */
	public class ActionOnClockUpdateTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The due notifications are read before the sync decision, so a sync started here does
			// not change this tick's list.
			List<NotificationInfo> noOfNotification = LocalNotificationTable.getRecordFromLocalNotificationTable();

			PAREnumerations.log("d", "ParCommunication 1","isCheckForClientRespawnTask: " + Global.isCheckForClientRespawnTask);
			PAREnumerations.log("d", "ParCommunication 1","serverStatus: " + Global.serverStatus);
			PAREnumerations.log("d", "ParCommunication 1","isBackGroundSyncInProgress: "+ SyncSettingsActivity.isBackGroundSyncInProgress);
			PAREnumerations.log("d", "ParCommunication 1", "isMannualSyncInProgress: "	+ SyncSettingsActivity.isMannualSyncInProgress);
			// Each of the three flags stands for sync work already running, and a resume is
			// considered only when none is set, so the background and manual syncs never overlap
			// from here.
			if (!Global.isCheckForClientRespawnTask && !SyncSettingsActivity.isBackGroundSyncInProgress && !SyncSettingsActivity.isMannualSyncInProgress) {
				// Global.IsSyncInterrupted is set when doSyncInstanceIds stops the sync part way,
				// and cleared at the start of each WebServiceTask run; the resume also needs the
				// server to be reachable.
				if (Global.IsSyncInterrupted && Global.serverStatus) {
					PAREnumerations.log("d", "ParCommunication 1","WebServiceTask is on Resume...");
					new WebServiceTask().execute();
				} else {
					PAREnumerations.log("d", "ParCommunication 2", "WebServiceTask is terminate...");
				}
			} else {
				PAREnumerations.log("d", "ParCommunication 3", "WebServiceTask is terminate...");
			}
			
			// Set inside the loop and never reset there, so once one check finds the app in the
			// foreground every later notification on this tick takes the in-app branch; with no
			// notifications it stays false.
			boolean flag = false;
			
			for (int i = 0; i < noOfNotification.size(); i++) {
				PAREnumerations.log("v", "NotificationID==>",noOfNotification.get(i).getNotificationID() + "");
				Intent alertIntent = new Intent();
				ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
				List<RunningTaskInfo> tasks = am.getRunningTasks(1);
				if (!tasks.isEmpty()) {
					ComponentName topActivity = tasks.get(0).topActivity;
					if (topActivity.getPackageName().equals(getApplicationContext().getPackageName())) {
						flag = true;
					}
				}
				// In-app alerts also queue their ids in Global.stackedAlerstIDs and
				// Global.stackedAlertCheckListIDs, two lists filled in step, so one index refers
				// to the same alert in both.
				if (flag) {
					alertIntent.setAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
					Global.stackedAlerstIDs.add(noOfNotification.get(i)
							.getNotificationID());
					Global.stackedAlertCheckListIDs.add(noOfNotification.get(i).getCheckListInsatnceID());
					PAREnumerations.log("w", tag,"PAR_ACTION_SHOW_NOTIFICATION_ALERT");
				} else {
					alertIntent.setAction("PAR_ACTION_SHOW_SYSTEM_NOTIFICATION");
					PAREnumerations.log("I", tag,"PAR_ACTION_SHOW_SYSTEM_NOTIFICATION");
				}
				alertIntent.putExtra("ID", ""+ noOfNotification.get(i).getNotificationID());
				alertIntent.putExtra("checkListInsatnceID", "" + noOfNotification.get(i).getCheckListInsatnceID());
				alertIntent.putExtra("checkListName", "" + noOfNotification.get(i).getCheckListname());
				// Only alerts for checklists assigned to the logged-in user are broadcast; the
				// others are logged and skipped, though in-app ones were already added to the
				// stacked lists above.
				if(LocalNotificationTable.checkChecklistIsAssignedtoUserOrNot(noOfNotification.get(i).getCheckListInsatnceID())) {
					// make sound for notification
					if (Global.isSoundOn) {

						// Each sounding alert gets its own player, and the completion listener set
						// below resets and releases that player when it ends; mPlayer is
						// overwritten each time.
						mPlayer = MediaPlayer.create(getBaseContext(),R.raw.alert_tone);
						// start playing as soon as the player is prepared
						mPlayer.setOnPreparedListener(new OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
							}
						});
						mPlayer.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mMediaPlayer)
							{
								mMediaPlayer.reset();
								mMediaPlayer.release();
							}
						});
					}
					
					sendBroadcast(alertIntent);
					PAREnumerations.log("I", "" + noOfNotification.get(i).getCheckListname(), "Alert -  *This alert is assign to logged in user. ");
				}else {
					PAREnumerations.log("I", "" + noOfNotification.get(i).getCheckListname(), "Alert -  **This alert is not assign to logged in user. ");
				}
			}
			// Alert icon set to visible when new records were found in the foreground.
			if (flag) {
				Intent alertSymbolStattusIntent = new Intent();
				alertSymbolStattusIntent.setAction("PAR_ACTION_ALERT_STATUS");
				alertSymbolStattusIntent.putExtra("alertVisibilityStatus",View.VISIBLE);
				sendBroadcast(alertSymbolStattusIntent);
			}

			// Check for number of remaining alerts in snooze time ,if alerts
			// are present then alert icon is in visible state ....else alert
			// icon is in invisible state.
			int count = LocalNotificationTable.getTheNoOfSnoozeAlerts();
			// This second broadcast is sent after the one above, so listeners end up with this
			// value: the icon is GONE only when no alert is snoozed and none are stacked.
			Intent alertSymbolStattusIntent = new Intent();
			alertSymbolStattusIntent.setAction("PAR_ACTION_ALERT_STATUS");
			if (count == 0 && Global.stackedAlerstIDs.size() == 0) {
				alertSymbolStattusIntent.putExtra("alertVisibilityStatus",View.GONE);
			} else {
				alertSymbolStattusIntent.putExtra("alertVisibilityStatus",View.VISIBLE);
			}
			sendBroadcast(alertSymbolStattusIntent);
			// Runs on this background thread every minute, so a change of day is caught within
			// about a minute even when no sync takes place.
			checkForDayChange();
			return null;
		}
	}

	/**
	 * Sends the same icon visibility rule as the end of ActionOnClockUpdateTask, on demand rather
	 * than on the clock.
	 */
	public class CheckForRemainingAlertsTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			int count = LocalNotificationTable.getTheNoOfSnoozeAlerts();
			Intent alertSymbolStattusIntent = new Intent();
			alertSymbolStattusIntent.setAction("PAR_ACTION_ALERT_STATUS");
			if (count == 0 && Global.stackedAlerstIDs.size() == 0) {
				alertSymbolStattusIntent.putExtra("alertVisibilityStatus",
						View.GONE);
			} else {
				alertSymbolStattusIntent.putExtra("alertVisibilityStatus",
						View.VISIBLE);
			}
			sendBroadcast(alertSymbolStattusIntent);
			return null;
		}

	}

	public void closeDB() {
		if (database != null) {
			PAREnumerations.log("d", "", "database close comment removed ,The clause shouldn't take appropriate action");
		}
	}

	/**
	 * Stores a writable handle in the field; the sync code does not use this field and opens its
	 * own handles.
	 */
	public void openDB() {
		database = Global.partechDB.getWritableDatabase();
	}
	/**
	 * Sends pending checklist instances outside the full sync and ignores whether
	 * doSyncInstanceIds asked to pause.
	 */
	public class SyncInstanceTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			PARCommunication cm = new PARCommunication();
			doSyncInstanceIds(cm, false);
			return null;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}
	/**
	 * Sends at most one pending checklist instance per call and tells the caller whether to
	 * continue the sync: true when nothing is pending, when the server reply is null or when
	 * anything throws; false when the sync should pause, as described at each return below. Rows
	 * count as pending when their client id is non-zero, they are not marked uploaded and their
	 * percentComplete is above zero.
	 */
	private boolean doSyncInstanceIds(PARCommunication cm, boolean syncOnlyOne) {
		try {
			SQLiteDatabase database = Global.partechDB.getWritableDatabase();
			Cursor cursor = database.rawQuery("select clientChecklistInstanceID, regeneratedFromId, deviceID, DeviceLocale_Id from CacheCheckListInstanceSet_Table where clientChecklistInstanceID != 0 And isUploaded = 0 AND percentComplete > 0", new String[] {});
			if (cursor.getCount() == 0) {
				cursor.close();
				return true;
			} else {
				if (syncOnlyOne) {
					PAREnumerations.log("v", "doInBackground","SyncInstanceTask Start");
				}
				PAREnumerations.log("e", "ParCommunication","SyncInstanceIds List Count ..." + cursor.getCount());
				// Only the first matching row is sent; further rows wait for later calls.
				if (cursor.moveToNext()) {
					JSONObject singleChkListInst = new JSONObject();
					singleChkListInst.put("ClientChecklistInstanceId",cursor.getInt(0));
					singleChkListInst.put("RegeneratedFromChecklistInstanceId", cursor.getInt(1));
					singleChkListInst.put("ServerChecklistInstanceId", 0);
					// The server instance id is sent as 0, and the check item ids come from
					// ClientRespawnJSONObjBuilder for this client instance id.
					singleChkListInst.put("CheckItemInstanceIds",ClientRespawnJSONObjBuilder.chkItemInstPrepareJsonObjOfClientRespawn(cursor.getInt(0)));
					JSONArray ChecklistInstanceIds = new JSONArray();
					ChecklistInstanceIds.put(singleChkListInst);
					// Device id and locale are read from the first row of a second run of the same
					// query, not from the cursor above.
					Cursor c1 = database.rawQuery("select clientChecklistInstanceID, regeneratedFromId, deviceID, DeviceLocale_Id from CacheCheckListInstanceSet_Table where clientChecklistInstanceID != 0 And isUploaded = 0 AND percentComplete > 0",new String[] {});
					String DeviceId = "";
					int CurrentDeviceLocaleId = 0;
					if (c1.moveToNext()) {
						DeviceId = c1.getString(2);
						CurrentDeviceLocaleId = c1.getInt(3);
					}
					c1.close();
					JSONObject jsonObjSend = new JSONObject();
					// An empty device id is sent as the string "0"; the locale id is always sent
					// as a string.
					if (DeviceId.isEmpty()) {
						jsonObjSend.put("DeviceId", "0");
					} else {
						jsonObjSend.put("DeviceId", "" + DeviceId);
					}
					jsonObjSend.put("CurrentDeviceLocaleId", ""+ CurrentDeviceLocaleId);
					jsonObjSend.put("ChecklistInstanceIds", ChecklistInstanceIds);
					LoggerTable.insertInLoggerTable("","0","SyncInstanceIds started. "+ jsonObjSend.toString());
					JSONObject json = cm.syncInstanceIds1(jsonObjSend);
					// A null reply counts as skipped rather than failed: the method returns true,
					// so the rest of the sync goes on.
					if (json == null) {
						PAREnumerations.log("e","ParCommunication","SyncInstanceIds Skipped...");
						cursor.close();
						return true;
					} else {
						// parse json :
						PAREnumerations.log("e","ParCommunication","SyncInstanceIds updating in Database...");
						// The reply is parsed by ClientRespawnJSONObjParser with this service
						// passed in.
						ClientRespawnJSONObjParser.parseJsonObjOfClientRespawnChkListInst(json, this);
					}
					// In single-upload mode the caller is told to stop after this one instance.
					if (syncOnlyOne) {
						PAREnumerations.log("v", "doInBackground","SyncInstanceTask End");
						cursor.close();
						return false;
					}
					// A respawn request that appeared during the upload pauses the sync;
					// IsSyncInterrupted lets the clock task resume it later.
					if (Global.isCheckForClientRespawnTask) {
						Global.IsSyncInterrupted = true;
						cursor.close();
						return false;
					}
				}
			
				// If more than one row was pending when the query ran, the call stops after the
				// first upload: it submits observations, flags IsSyncInterrupted so the clock task
				// restarts WebServiceTask on a later tick, and returns false. Example: with three
				// pending rows, this run sends the first and pauses, and later runs send the rest.
				if (cursor.getCount() > 1) {
					PAREnumerations.log("v", "ACTION", "SubmitObservations");
					JSONArray jsonArray = cm.uploadObservedObservations();
					if (jsonArray != null) {
						LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0", "SubmitObservations completed. Count=" + jsonArray.length());
						ObservationTable.updateObservedRecord(jsonArray);
					}
					Global.IsSyncInterrupted = true;
					return false;
				} else {
					cursor.close();
				}
			}
			return true;
		} catch (Exception e) {
			return true;
		}

	}

	/**
	 * One full sync run. The response fields json and jsonArray are reused by each step, and the
	 * isHavetoCall flags are filled from the translation list before the translation calls that
	 * read them.
	 */
	public class WebServiceTask extends AsyncTask<String, Void, String> {

		JSONObject json;
		JSONArray jsonArray;
		boolean isWebserviceFailed = false;
		String webServiceStatus = "";
		/**
		 * Start index sent with every translation request; it stays 0.
		 */
		private final int startIndex=0;
		int prgress = 0;
		private JSONObject cultureCodeIds;
		private JSONArray cultureCodeIdsArray;
		private boolean isHavetoCallActionGroup = false, isHavetoCallCheckItems = false, isHavetoCallCheckList = false,isHavetoCallCheckPoint = false, isHavetoCallCorrectiveActions = false, isHavetoCallDepartments = false,isHavetoCallPolicy = false, isHavetoCallChoice = false,isHavetoCallPickLists = false;
		/**
		 * Steps run strictly in order, and three points end the run early: a null device
		 * configuration, a paused instance upload and a null translation list. Every return path
		 * first stamps the last sync date, which checkForInstantSync measures from.
		 */
		@Override
		protected String doInBackground(String... params) {
			PARCommunication cm = new PARCommunication();
			PAREnumerations.log("d", "ParCommunication", "WebServiceTask Starting...");
			// The user's culture ids are wrapped once under "CultureCodeIds", and the same object
			// is sent with every translation request below.
			cultureCodeIds = new JSONObject();
			try {
				cultureCodeIdsArray =CultureDownloadedStatusTable.getUserCultureCodeIdJSONArray();
				cultureCodeIds.put("CultureCodeIds", cultureCodeIdsArray);
				// The day-change check runs before any download, so a new day clears the database
				// before fresh data is written into it.
				checkForDayChange();
				
				Global.IsSyncInterrupted = false;
				// The flag is also set in onPreExecute, and onPostExecute clears it after every
				// path, the early returns included.
				SyncSettingsActivity.isBackGroundSyncInProgress = true;
				PAREnumerations.log("v", "ACTION", "DeviceConfig");
				json = cm.deviceConfig();
				// Without device configuration nothing else is attempted; so
				// parseDeviceConfigResponse is only reached from here with a non-null reply.
				if (json == null) {
					ClearEventLogTable.updateLastSyncDateInClearEventLogTable();
					return null;
				} else {
					parseDeviceConfigResponse(json);
				}
				// upload the log file when the device configuration asks for it
				if(DeviceConfigTable.checkForSendLog()){
					// log file is upload here..
					final String logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/par_logs.txt";
					doActionForUploadLogs(cm, logPath);
				} 
				
					String path = Environment.getExternalStorageDirectory().toString()+ "/SureCheck";
					File f = new File(path);        
					File file[] = f.listFiles();
					// listFiles returns null when the folder is missing or unreadable; an empty
					// array makes the loop below a no-op.
					if (file == null)
						file = new File[0];
					Log.d("Files", "Size: "+ file.length);
					for (int i=0; i < file.length; i++)
					{
					    PAREnumerations.log("d", "Files", "FileName:" + file[i].getName());
					    // Any file whose name contains ".txt" anywhere is uploaded, not only names
					    // ending with it.
					    if(file [i].getName().contains(".txt"))
					    	{
					    		final String logPath = path+"/"+file[i].getName();
								doActionForUploadLogs(cm, logPath);
							}
					}
				
				
				// code to send database if db instruction received
				if(DeviceConfigTable.checkForSendDB()){
					// Upload DB file..
					final String dbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/par_surecheck.db";
					if (!PAREnumerations.isFileExist(dbPath)) {
						SmartBackExportDBDialog.exportDataBaseToSdCard();
					}
					if (PAREnumerations.isFileExist(dbPath)) {
						Global.lastWebServicehit = "Uploading database "+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+ ".";
						publishProgress();
						json = cm.uploadFileToLoggingServer(dbPath,"multipart/form-data");
						if (json == null) {
							Global.lastWebServicehit = "Uploading database "+ Global.currentLanguageOBJ.getString("LB_FAILED");
							LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"1", Global.reasonOfWebServiceFailed);
							publishProgress();
						} else {
							PAREnumerations.log("d", "uploadlogs","Database successfully Uploaded!");
							DeviceConfigTable.parseLoggingServerResponse(json);
						}
					}
				}
				// If last sync is interrupted
				// then first sync instance id
				// before calling any other webservice
				PAREnumerations.log("e", "ParCommunication","SyncInstanceIds ...");
				PAREnumerations.log("d", "ParCommunication","SyncInstanceIds Start...");
				// The pending instance upload runs before any download; when it asks to pause,
				// nothing further runs in this pass.
				if (!doSyncInstanceIds(cm, false)) {
					PAREnumerations.log("d","ParCommunication","WebServiceTask is on Pause will be resume after a short time...");
					ClearEventLogTable.updateLastSyncDateInClearEventLogTable();
					return null;
				} else {
					PAREnumerations.log("d", "ParCommunication","SyncInstanceIds End...");
				}
				
				PAREnumerations.log("v", "ACTION", "ListUpdatedEntities");
				// This step must come before the gated downloads, because it sets the nine flags
				// that decide which of them run.
				jsonArray = cm.getListUpdatedEntities();
				parseListUpdatedEntitiesResponse(jsonArray);

				PAREnumerations.log("v", "ACTION", "Departments");
				LoggerTable.insertInLoggerTable("", "0","Departments started.");
				// Departments are downloaded on every run, without a revision flag.
				jsonArray = cm.departmentsWebservice();
				parseDepartmentsResponse(jsonArray);
				
				if (checkListWebserviceFlag) {
					PAREnumerations.log("v", "ACTION", "CheckList");
					LoggerTable.insertInLoggerTable("", "0","Checklists started.");
					jsonArray = cm.checklistsWebservice();
					parseChecklistsResponse(jsonArray);
				}
				if (checkItemWebserviceFlag) {
					PAREnumerations.log("v", "ACTION", "CheckItems");
					LoggerTable.insertInLoggerTable("", "0", "CheckItems started.");
					jsonArray = cm.checkItemsWebservice();
					parseCheckItemsResponse(jsonArray);
				}
				if (checkPointWebServiceFlag) {
					PAREnumerations.log("v", "ACTION", "Checkpoints");
					LoggerTable.insertInLoggerTable("", "0","Get Checkpoints started.");
					jsonArray = cm.checkPointsWebservice();
					parseCheckpointsResponse(jsonArray);
				}
				if (checkActionsWebServiceFlag) {
					PAREnumerations.log("v", "ACTION", "Actions");
					LoggerTable.insertInLoggerTable("", "0","Get Actions started.");
					jsonArray = cm.actionsWebservice();
					parseActionsResponse(jsonArray);
				}
				if (checkActionsGroupWebServiceFlag) {
					PAREnumerations.log("v", "ACTION", "ActionGroups");
					LoggerTable.insertInLoggerTable("", "0","Get ActionGroups started.");
					jsonArray = cm.actionsGroupsWebservice();
					parseActionGroupsResponse(jsonArray);
				}
				if (checkPoliciesWebServiceFlag) {
					PAREnumerations.log("v", "ACTION", "Policies");
					LoggerTable.insertInLoggerTable("", "0", "Policies started.");
					jsonArray = cm.policiesWebservice();
					parsePoliciesResponse(jsonArray);
				}
				PAREnumerations.log("v", "ACTION", "ProductCodes");
				LoggerTable.insertInLoggerTable("", "0", "ProductCodes started.");
				// Product codes are also downloaded on every run; a null reply marks the step
				// failed and the sync continues.
				jsonArray = cm.productCodesWebservice();
				if (jsonArray == null) {
					Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_PRODUCTS")	+ " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
					WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_PRODUCTS",PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"1", Global.reasonOfWebServiceFailed);
				} else {
					Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_PRODUCTS")+ " "+ Global.currentLanguageOBJ.getString("LB_DONE");
					WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_PRODUCTS",PARNetworkConnectivity.SUCCESSFUL_SYNC);
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0","Get ProductCodes completed. Count="+ jsonArray.length());
					ProductLookUpTable.insertRecordInProductLookUpTable(jsonArray);
				}
				if (checkListInstanceWebServiceFlag) {
					SQLiteDatabase dbObject = Global.partechDB.getWritableDatabase();
					// Checklist instance writes go through dbObject inside one transaction:
					// endTransaction commits only when setTransactionSuccessful was reached and
					// otherwise rolls back the writes made through this handle.
					dbObject.beginTransaction();
					try {
						PAREnumerations.log("v", "ACTION","ChecklistInstances");
						LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0", "ChecklistInstances started.");
						json = cm.checkListInstancesWebservice();
						// parseChecklistInstancesResponse catches its own exceptions, so a failure
						// while parsing still reaches setTransactionSuccessful and commits
						// whatever was inserted before it.
						parseChecklistInstancesResponse(json, dbObject);
						dbObject.setTransactionSuccessful();
					} catch (Exception e) {
						PAREnumerations.log("e", "printStackTrace", "Exception : "+ e);
					} finally {
						dbObject.endTransaction();
					}
				}
				if (checkItemInstanceWebServiceFlag) {
					SQLiteDatabase dbObject = Global.partechDB.getWritableDatabase();
					dbObject.beginTransaction();
					try {
						PAREnumerations.log("v", "ACTION", "CheckItemInstances");
						LoggerTable.insertInLoggerTable("", "0", "CheckItemInstances started.");
						json = cm.checkItemInstances();
						// parseCheckItemInstancesResponse catches only JSONException; any other
						// exception skips setTransactionSuccessful, and the writes are rolled
						// back.
						parseCheckItemInstancesResponse(json);
						dbObject.setTransactionSuccessful();
					} catch (Exception e) {
						PAREnumerations.log("e", "printStackTrace", "Exception : "+ e);
					} finally {
						dbObject.endTransaction();
					}
				}
				PAREnumerations.log("v", "ACTION", "Users");
				LoggerTable.insertInLoggerTable("", "0", "Users started.");
				// Users are downloaded on every run; no flag is tested here.
				jsonArray = cm.users();
				parseUsersResponse(jsonArray);

				PAREnumerations.log("v", "ACTION", "SubmitObservations");
				jsonArray = cm.uploadObservedObservations();
				if (jsonArray == null) {
					Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_SUBMIT_OBSERVATION") + " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"1", Global.reasonOfWebServiceFailed);
				} else {
					Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_SUBMIT_OBSERVATION") + " "+ Global.currentLanguageOBJ.getString("LB_DONE");
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0","SubmitObservations completed. Count=" + jsonArray.length());
					ObservationTable.updateObservedRecord(jsonArray);
				}
				if (Global.imageNotesEnabled == 1) {
					Cursor cursor = ObservationImagesTable.getDataForUploadOnES();
					// Each image row is uploaded by its id in column 0. getPosition is zero-based,
					// so for three images the progress text reads (0/3), (1/3), (2/3); a failed
					// upload is logged and the loop goes on.
					while (cursor.moveToNext()) {
						Global.lastWebServicehit = "("+ cursor.getPosition()+ "/"+ cursor.getCount()+ ") "+ Global.currentLanguageOBJ.getString("LB_LOADING_SUBMIT_IMAGE_NOTE")+ " "+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+ ".";
						publishProgress();
						int imageID = cursor.getInt(0);
						json = cm.uploadImageRecord(imageID);
						if (json == null) {
							Global.lastWebServicehit = "Uploading Image "+ Global.currentLanguageOBJ.getString("LB_FAILED");
							LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"1", Global.reasonOfWebServiceFailed);
						} else {
							PAREnumerations.log("d", "uploadImage", "Image successfully submitted!");
							ObservationImagesTable.ParseObservationImageNotesResponse(json);
						}
					}
					cursor.close();
				}

				PAREnumerations.log("v", "ACTION", "MarkCheckItemOffTheFloor");
				Cursor OtF_cursor = MarkCheckItemOffTheFloor.getRecordsFromMarkCheckItemOffTheFloorTable();
				// Queued off-the-floor changes are sent one by one; a row is deleted locally only
				// when the server accepted it, so failures stay queued for the next sync.
				while (OtF_cursor.moveToNext()) {
					boolean OtF_flag = cm.markCheckItemOffTheFloor(OtF_cursor.getString(1),OtF_cursor.getString(2),OtF_cursor.getString(3),OtF_cursor.getInt(4),OtF_cursor.getInt(5));
					LoggerTable.insertInLoggerTable("", "0","MarkCheckItemOffTheFloor started. CheckItemId="+ OtF_cursor.getString(1)+ ", IsOffTheFloor="+ OtF_cursor.getInt(5));
					if (OtF_flag) {
						MarkCheckItemOffTheFloor.deleteRecordsFromMarkCheckItemOffTheFloorTable(OtF_cursor.getString(0));
						LoggerTable.insertInLoggerTable("", "0","MarkCheckItemOffTheFloor completed.");
					}
				}
				OtF_cursor.close();

				PAREnumerations.log("v", "ACTION", "CheckpointAssignRFIDTag");
				Cursor cursor = CheckpointAssignRFIDTag.getRecordsFromCheckpointAssignRFIDTag();
				// Same queue pattern for tag assignments: delete on success, keep on failure; the
				// completion entry is logged for every row either way.
				while (cursor.moveToNext()) {
					if (cm.checkpointAssignBarCodeOrRfidTag(cursor.getInt(0),cursor.getString(2),cursor.getInt(3),cursor.getInt(1),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6)))
						CheckpointAssignRFIDTag.deleteRecordFromCheckpointAssignRFIDTag(cursor.getString(0),cursor.getString(2),cursor.getString(6));
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0","CheckpointAssignRfidTag completed.");
				}
				cursor.close();

				PAREnumerations.log("v", "ACTION", "CheckpointMoveRFIDTag");
				Cursor cursor2 = CheckpointMoveRFIDTagTable.getRecordsFromCheckpointMoveRFIDTagTable();
				// Same queue pattern for tag moves; rejected rows remain for the next run.
				while (cursor2.moveToNext()) {
					if (cm.checkpointMoveBarCodeOrRFIDTag(cursor2.getString(0),cursor2.getString(2),cursor2.getString(4),cursor2.getInt(3),cursor2.getString(1),cursor2.getInt(5),cursor2.getInt(6)))
						CheckpointMoveRFIDTagTable.deleteRecordFromCheckpointMoveRFIDTagTable(cursor2.getString(0),cursor2.getString(4),cursor2.getString(6));
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0", "CheckpointMoveRFIDTag completed.");
				}
				cursor2.close();

				PAREnumerations.log("v", "ACTION", "CheckpointAssigntoCheck");
				Cursor cursor3 = CheckpointAssignToCheckTable.getRecordsFromCheckpointAssignToCheckTable();
				// Same queue pattern for assigning checkpoints to checks.
				while (cursor3.moveToNext()) {
					if (cm.checkpointAssigntoCheck(cursor3.getString(0),cursor3.getString(1),cursor3.getString(3),cursor3.getString(2),cursor3.getInt(4),cursor3.getInt(5)))
						CheckpointAssignToCheckTable.deleteRecordFromCheckpointAssignToCheckTable(cursor3.getString(0),cursor3.getString(1));
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0","CheckpointAssigntoCheck completed.");
				}
				cursor3.close();

				PAREnumerations.log("v", "ACTION", "SubmitLogEntry");
				if (cm.submitLogEntry()) {
					Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_SUBMIT_LOG_ENTRY")+ " "+ Global.currentLanguageOBJ.getString("LB_DONE");
					// After a successful submit the local log table is emptied and one completion
					// entry is written, which then starts the next batch.
					LoggerTable.deleteRecordFromLoggerTable();
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0","SubmitLogEntry completed.");
				} else {
					Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_SUBMIT_LOG_ENTRY")+ " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"1", Global.reasonOfWebServiceFailed);
				}
				Map<String, String> mapValue = new HashMap<String, String>();
				// get list updated translation
				Global.lastWebServicehit =Global.currentLanguageOBJ.getString("LB_LIST_UPDATED_ENTITIES")+ " "+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+ ".";
				publishProgress();
				jsonArray = cm.getListUpdatedTranslationsByEntityTypes();
				// If list updated translation entity is null then return
				if (jsonArray == null) {
					Global.lastWebServicehit = "Get List Updated Translations By Entity Types "+ Global.currentLanguageOBJ.getString("LB_FAILED");
					ClearEventLogTable.updateLastSyncDateInClearEventLogTable();
					return null;
				} else {
					// other wise process for translations
					Global.lastWebServicehit = "Get List Updated Translations By Entity Types "+ Global.currentLanguageOBJ.getString("LB_DONE");
				}
				
				// Each key read below must be present in the map: a missing one unboxes null and
				// throws, and the outer catch then skips all the translation calls.
				HashMap<String, Boolean> keyValue = LoadingSecondaryTranslation.parseListUpdatedTranslationsByEntityTypesResponse(jsonArray,cultureCodeIdsArray);
				isHavetoCallActionGroup = keyValue.get("ActionsGroups");
				isHavetoCallCheckItems = keyValue.get("Checks");
				isHavetoCallCheckList = keyValue.get("Checklists");
				isHavetoCallCheckPoint = keyValue.get("CheckPoints");
				isHavetoCallCorrectiveActions = keyValue.get("Actions");
				isHavetoCallDepartments = keyValue.get("Departments");
				isHavetoCallPickLists = keyValue.get("Picklists");
				isHavetoCallPolicy = keyValue.get("Policies");
				isHavetoCallChoice = keyValue.get("Choice");
				//  call corrective action group web service yes or no
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS")+ " "+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+ ".";
				publishProgress();
				if (isHavetoCallActionGroup) {
					PAREnumerations.log("v", "", "isHavetoCallActionGroup");
					// Each translation request sends the highest local revision for the user's
					// cultures, the server's highest revision for the entity type and start index
					// 0; a failure only changes the progress text and is logged, and the next type
					// still runs.
					if (!cm.getTranslationsByEntityType("ActionsGroups",ActionGroupCultureTable.getMaxRevision(cultureCodeIdsArray),LoadingSecondaryTranslation.getServerMaxRevision(jsonArray, "ActionsGroups"),startIndex, cultureCodeIds)) {
						Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS")+ " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
						PAREnumerations.log("I", "Loading Failed...","Multi Lingual ActionGroup Culture Table");
					
					}
				}
				// call check list web service yes or no
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKLIST_INSTANCES")+ " "+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+ ".";
				publishProgress();
				if (isHavetoCallCheckList) {
					PAREnumerations.log("v", "", "isHavetoCallCheckList");
					if (!cm.getTranslationsByEntityType("Checklists",ChecklistCultureTable.getMaxRevision(cultureCodeIdsArray),LoadingSecondaryTranslation.getServerMaxRevision(jsonArray, "Checklists"),startIndex,cultureCodeIds)) {
						Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKLIST_INSTANCES")+ " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
						PAREnumerations.log("I", "Loading Failed...","Multi Lingual Checklist Culture Table");
					
					}
				}
				// call picklist web service yes or no
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKLIST_INSTANCES")+ " "+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+ ".";
				// The pick-list step reuses the checklist instance progress label.
				publishProgress();
				if (isHavetoCallPickLists) {
					PAREnumerations.log("v", "", "isHavetoCallPickLists");
					if (!cm.getTranslationsByEntityType("Picklists",PickListsCultureTable.getMaxRevision(cultureCodeIdsArray),LoadingSecondaryTranslation.getServerMaxRevision(jsonArray, "Picklists"),startIndex,cultureCodeIds)) {
						
						Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKLIST_INSTANCES")+ " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
						PAREnumerations.log("I", "Loading Failed...","Multi Lingual picklist Culture Table");
					
					}
				}
				// call checkpoint webservice yes or no
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKPOINTS")+ " "+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+ ".";
				publishProgress();
				if (isHavetoCallCheckPoint) {
					PAREnumerations.log("v", "", "isHavetoCallCheckPoint");
					if (!cm.getTranslationsByEntityType("CheckPoints",CheckPointCultureTable.getMaxRevision(cultureCodeIdsArray),LoadingSecondaryTranslation.getServerMaxRevision(jsonArray, "CheckPoints"),startIndex, cultureCodeIds)) {
						Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKPOINTS")+ " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
						PAREnumerations.log("I", "Loading Failed...","Multi Lingual CheckPoint Culture Table");
					
					}
				}
				// call check Item webservice yes or no
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKITEM_INSTANCES")+ " "+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+ ".";
				publishProgress();
				if (isHavetoCallCheckItems) {
					PAREnumerations.log("v", "", "isHavetoCallCheckItems");
					if (!cm.getTranslationsByEntityType("Checks",CheckItemsCultureTable.getMaxRevision(cultureCodeIdsArray),LoadingSecondaryTranslation.getServerMaxRevision(jsonArray, "Checks"),startIndex, cultureCodeIds)) {
						Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKITEM_INSTANCES")+ " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
						PAREnumerations.log("I", "Loading Failed...","Multi Lingual CheckItems Culture Table");
						
					}
				}
				// call corrective action webservice yes or no
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CORRECTIVE_ACTIONS")+ " "+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+ ".";
				publishProgress();
				if (isHavetoCallCorrectiveActions) {
					PAREnumerations.log("v", "", "isHavetoCallCorrectiveActions");
					if (!cm.getTranslationsByEntityType("Actions",CorrectiveActionsCultureTable.getMaxRevision(cultureCodeIdsArray),LoadingSecondaryTranslation.getServerMaxRevision(jsonArray, "Actions"),startIndex, cultureCodeIds)) {
						Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CORRECTIVE_ACTIONS")+ " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
						PAREnumerations.log("I", "Loading Failed...","Multi Lingual CorrectiveActions Culture Table");
						
					}
				}
				// call departments webservice yes or no
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_DEPARTMENTS")+ " "+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+ ".";
				publishProgress();
				if (isHavetoCallDepartments) {
					PAREnumerations.log("v", "", "isHavetoCallDepartments");
					if (!cm.getTranslationsByEntityType("Departments",DepartmentsCultureTable.getMaxRevision(cultureCodeIdsArray),LoadingSecondaryTranslation.getServerMaxRevision(jsonArray, "Departments"),startIndex, cultureCodeIds)) {
						Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_DEPARTMENTS")+ " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
						PAREnumerations.log("I", "Loading Failed...","Multi Lingual Departments Culture Table");
						
					}
				}
				// call polices webservice yes or no
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_POLICIES")+ " "+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+ ".";
				publishProgress();
				if (isHavetoCallPolicy) {
					PAREnumerations.log("v", "", "isHavetoCallPolicy");
					if (!cm.getTranslationsByEntityType("Policies",PolicyCultureTable.getMaxRevision(cultureCodeIdsArray),LoadingSecondaryTranslation.getServerMaxRevision(jsonArray, "Policies"),startIndex, cultureCodeIds)) {
						Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_POLICIES")+ " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
						PAREnumerations.log("I", "Loading Failed...","Multi Lingual Policy Culture Table");
						
					}
				}
				// call choice webservice yes or no
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_POLICIES")+ " "+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+ ".";
				// The choice step reuses the policies progress label.
				publishProgress();
				if (isHavetoCallChoice) {
					PAREnumerations.log("v", "", "isHavetoCallChoice");
					if (!cm.getTranslationsByEntityType("Choice",ChoiceCultureTable.getMaxRevision(cultureCodeIdsArray),LoadingSecondaryTranslation.getServerMaxRevision(jsonArray, "Choice"),startIndex, cultureCodeIds)) {
						Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_POLICIES")+ " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
						PAREnumerations.log("I", "Loading Failed...","Multi Lingual Choice Culture Table");
						
					}
				}
				
				// The completion broadcast goes out through the last stored activity context, and
				// only when one is set.
				if(Global.globleActivityContext!=null){
					Intent intent = new Intent();
					intent.setAction("BACKGROUND_SYNC_COMPLETED");
					Global.globleActivityContext.sendBroadcast(intent);
				}
				SyncSettingsActivity.isBackGroundSyncInProgress = false;
			} catch (Exception e) {
				LoggerTable.insertInLoggerTable(tag+ "SubmitLogEntry ::"+ e.getMessage(), "1", ""+ e);
				SyncSettingsActivity.isBackGroundSyncInProgress = false;
			}
			ClearEventLogTable.updateLastSyncDateInClearEventLogTable();
			return null;
		}
		/**
		 * Creates the log file by exporting logcat at the configured verbosity when it is missing,
		 * then uploads it as plain text and passes the server's reply to DeviceConfigTable. A
		 * failed upload is logged and the sync continues; the shared json field is overwritten
		 * either way.
		 */
		private void doActionForUploadLogs(PARCommunication cm, final String logPath)
				throws JSONException {
			if (!PAREnumerations.isFileExist(logPath)) {
				SmartBackExportDBDialog.exportLogCatToSdCard(DeviceConfigTable.getVerbosity());
			}
			PAREnumerations.log("d", "is log file exist ", PAREnumerations.isFileExist(logPath)+ "in "+ logPath);
			if (PAREnumerations.isFileExist(logPath)) {
				Global.lastWebServicehit = "Uploading logs "+ Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT")+ ".";
				publishProgress();
				json = cm.uploadFileToLoggingServer(logPath,"text/plain");
				if (json == null) {
					Global.lastWebServicehit = "Uploading log " + Global.currentLanguageOBJ.getString("LB_FAILED");
					LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"1", Global.reasonOfWebServiceFailed);
					publishProgress();
				} else {
					PAREnumerations.log("d", "uploadlogs","logs successfully Uploaded!");
					DeviceConfigTable.parseLoggingServerResponse(json);
				}
			}
		}
		

		/**
		 * Runs on the main thread before doInBackground, so the clock task sees the sync as
		 * running from the moment execute is called.
		 */
		@Override
		protected void onPreExecute() {
			SyncSettingsActivity.isBackGroundSyncInProgress = true;
		}

		/**
		 * Clears the flag on the main thread after every outcome, including early returns from
		 * doInBackground.
		 */
		@Override
		protected void onPostExecute(String result) {
			SyncSettingsActivity.isBackGroundSyncInProgress = false;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Clears the local database once per calendar day. The stored clear date is reduced to a day
	 * and compared with today; an earlier day, or a later one, which happens when the clock moves
	 * back, wipes the database, records a new clear, cancels this app's notifications and sends
	 * the user to login. An empty stored date or one that fails to parse changes nothing.
	 */
	public void checkForDayChange() {
		String lastClearDate = ClearEventLogTable.getLastClearDate();
		boolean empty = lastClearDate.isEmpty();
		try {
			if (!empty) {
				SimpleDateFormat syncDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm a",Locale.US);
				SimpleDateFormat compareDateFormat = new SimpleDateFormat("MM/dd/yyyy",Locale.US);
				// Reformatting to "MM/dd/yyyy" and parsing it back drops the time, so only
				// calendar days are compared: a clear stored from the previous evening becomes the
				// previous day, which is before today.
				String dbDate = compareDateFormat.format((syncDateFormat.parse(lastClearDate)));
				String todaysDate = compareDateFormat.format(new Date());
				boolean flag = false;

				ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
				List<RunningTaskInfo> tasks = am.getRunningTasks(1);
				if (!tasks.isEmpty()) {
					ComponentName topActivity = tasks.get(0).topActivity;
					if (topActivity.getPackageName().equals(getApplicationContext().getPackageName())) {
						flag = true;
					}
				}
				
				if (compareDateFormat.parse(dbDate).before(	compareDateFormat.parse(todaysDate))) {
					PAREnumerations.log("v", "Before", "Before");
					Global.partechDB.clearDataBase();
					// When offline, the offline state is broadcast again after the clear, with the
					// cached or disconnected icon chosen from cache mode at that moment.
					if (!Global.serverStatus) {
						Intent networkIntent = new Intent();
						networkIntent.setAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
						boolean CheckForCacheMode = WebServicesStatusTable.CheckForCacheMode();
						if (CheckForCacheMode) {
							PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_cached;
							networkIntent.putExtra("KEY_CONNECTIVITY_ICON", "" + R.drawable.server_cached);
						} else {
							PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_disconnect;
							networkIntent.putExtra("KEY_CONNECTIVITY_ICON", "" + R.drawable.server_disconnect);
						}
						networkIntent.putExtra("KEY_CONNECTIVITY_MESSAGE",	Global.serverDisconnected);
						sendBroadcast(networkIntent);
					}
					// Recording the clear means the next check finds today's date and does nothing
					// until the day changes again.
					ClearEventLogTable.insertInClearEventLogTable();
					NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
					// Cancels every notification this app posted, including alerts for data that
					// was just cleared.
					notificationManager.cancelAll();
					if (flag) {
						Intent in = new Intent(this, LoginActivity.class);
						PAREnumerations.log("v", "form 2", "LoginActivity ");
						in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(in);
					}else{
						Global.gotoLogin = true;
					}
						
				}else if(compareDateFormat.parse(dbDate).after(	compareDateFormat.parse(todaysDate))){
					PAREnumerations.log("v", "after", "after");
					Global.partechDB.clearDataBase();
					ClearEventLogTable.insertInClearEventLogTable();
					if (!Global.serverStatus) {
						Intent networkIntent = new Intent();
						networkIntent.setAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
						boolean CheckForCacheMode = WebServicesStatusTable.CheckForCacheMode();
						if (CheckForCacheMode) {
							PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_cached;
							networkIntent.putExtra("KEY_CONNECTIVITY_ICON", "" + R.drawable.server_cached);
						} else {
							PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_disconnect;
							networkIntent.putExtra("KEY_CONNECTIVITY_ICON", "" + R.drawable.server_disconnect);
						}
						networkIntent.putExtra("KEY_CONNECTIVITY_MESSAGE",	Global.serverDisconnected);
						sendBroadcast(networkIntent);
					}
					NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
					notificationManager.cancelAll();
					if (flag) {
						Intent in = new Intent(this, LoginActivity.class);
						PAREnumerations.log("v", "form 3", "LoginActivity ");
						in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(in);
					}else{
						Global.gotoLogin = true;
					}
				}
			}
		} catch (ParseException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : 5" + e);
		}
	}

	/**
	 * Opens the login screen now when the app is in the foreground, otherwise records in
	 * Global.gotoLogin that it is due; any exception is logged both to the local logger table and
	 * to the log.
	 */
	public void takeTheAction() {
		boolean flag = false;
		try {
			ActivityManager am = (ActivityManager) getApplicationContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (!tasks.isEmpty()) {
				ComponentName topActivity = tasks.get(0).topActivity;
				if (topActivity.getPackageName().equals(
						getApplicationContext().getPackageName())) {
					flag = true;
				}
			}
			if (flag) {
				Intent in = new Intent(this, LoginActivity.class);
				PAREnumerations.log("v", "form 4", "LoginActivity ");
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
			}else{
				Global.gotoLogin = true;
			}
		} catch (Exception e) {
			LoggerTable.insertInLoggerTable(tag+ "takeTheAction ::"+ e.getMessage(), "1", "" + e);
			PAREnumerations.log("v", "printStackTrace", "Exception : 6" + e);
		}
	}

	/**
	 * Records the device configuration step. On a reply it marks the configuration and
	 * provisioning steps successful, wipes the database and sends the user to login when the
	 * language or location has changed, then stores the configuration and copies its values into
	 * Global fields. A JSONException, such as a missing DeviceLocale, stops at that point and is
	 * only logged.
	 */
	public void parseDeviceConfigResponse(JSONObject json) {
		try {
			if (json == null) {
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_DEVICE_CONFIGURATION") + " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,	"1", Global.reasonOfWebServiceFailed);
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_DEVICE_CONFIGURATION", PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_PROVISIONING", PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
			} else {
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_DEVICE_CONFIGURATION")+ " "+ Global.currentLanguageOBJ.getString("LB_DONE");
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_DEVICE_CONFIGURATION",PARNetworkConnectivity.SUCCESSFUL_SYNC);
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_PROVISIONING",PARNetworkConnectivity.SUCCESSFUL_SYNC);
				// When a language change is already flagged, the whole change check is skipped,
				// and a location change is not looked at either.
				if (!Global.isAppLanguageChanged) {
					PAREnumerations.log("d", "isAppLanguageChanged","LanguageChanged From StatusBar Service");
					Global.isAppLanguageChanged = DeviceConfigTable.isLanguageChanged(getApplicationContext(), json.getJSONObject("DeviceLocale").getString("LanguageCode"),json.getJSONObject("DeviceLocale").getString("LanguageCultureCode"));
					// The || short-circuits, so isLocationChanged runs only when the language did
					// not change.
					if (Global.isAppLanguageChanged || DeviceConfigTable.isLocationChanged(json.getString("LocationId"))) {
						PAREnumerations.log("d", "isAppLanguageChanged","Global.partechDB.clearDataBase(); in StatusBar Service");
						Global.partechDB.clearDataBase();
						ClearEventLogTable.insertInClearEventLogTable();
						PAREnumerations.log("e", "Database Status", "cleaned...");
						if (!Global.serverStatus) {
							Intent networkIntent = new Intent();
							networkIntent.setAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
							boolean CheckForCacheMode = WebServicesStatusTable.CheckForCacheMode();
							if (CheckForCacheMode) {
								PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_cached;
								networkIntent.putExtra("KEY_CONNECTIVITY_ICON", "" + R.drawable.server_cached);
							} else {
								PARNetworkConnectivity.CURRENT_STATUS = R.drawable.server_disconnect;
								networkIntent.putExtra("KEY_CONNECTIVITY_ICON", "" + R.drawable.server_disconnect);
							}
							networkIntent.putExtra("KEY_CONNECTIVITY_MESSAGE",Global.serverDisconnected);
							sendBroadcast(networkIntent);
						}
						// The login redirect is skipped while the loading screen is on top.
						if (!"com.garsatec.surecheck.LoadingActivity".equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName())) {
							takeTheAction();
						} else {
							PAREnumerations.log("v", "Skippeed", "LoginActivity ");
						}
					}
				}
				// The new configuration is stored after a possible clear, so the wipe above does
				// not remove it.
				DeviceConfigTable.insertDataInDeviceConfigTable(json);
				Global.currentDeviceLocaleId = json.getJSONObject("DeviceLocale").getInt("Id");
				Global.locationid = json.getString("LocationId");
				Global.locationname = json.getString("LocationName");
				Global.handHeald = json.getString("Name");
				Global.configDevID = json.optInt("Id", 0);
				// Falls back to 5 minutes when the reply has no interval, and this value becomes
				// the threshold used by checkForInstantSync.
				Global.sendUpdateMinutes = json.optInt("SendUpdatesMinutes", 5);
				Global.syncSettingsTimeInterval = Global.sendUpdateMinutes;
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0", "DeviceConfig completed. Device ID="+ Global.deviceID+ ", Location ID="+ Global.locationid+ ", Location Name="+ Global.locationname+ ", Locale ID="+ Global.currentDeviceLocaleId);
			}
		} catch (JSONException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : 7" + e);
		}

	}
	/**
	 * For each entity name in the server's list, compares the highest local revision with the
	 * server's through PAREnumerations.checkTheRevision and stores the result in the matching
	 * flag. Names match ignoring case, a missing Revision counts as 0, and unknown names are
	 * ignored. A flag whose entity is absent from the list keeps its earlier value, and a null
	 * list turns all nine flags off for this run.
	 */
	public void parseListUpdatedEntitiesResponse(JSONArray jsonArray) {
		try {
			if (jsonArray != null) {
				JSONArray LocalDataBaseValue = new JSONArray();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject element = new JSONObject();
					if (jsonArray.getJSONObject(i).getString("Name").equalsIgnoreCase("Users")) {
						int getMaxRevision = UserTable.getMaxRevision();
						checkUsersWebServiceFlag = PAREnumerations.checkTheRevision(getMaxRevision,	jsonArray.getJSONObject(i).optInt("Revision", 0));
						element.put("Name", "Users");
						element.put("Revision", getMaxRevision);
						LocalDataBaseValue.put(element);
					} else 
					if (jsonArray.getJSONObject(i).getString("Name").equalsIgnoreCase("CheckPoints")) {
						int getMaxRevision = CheckPointTable.getMaxRevision();
						checkPointWebServiceFlag = PAREnumerations.checkTheRevision(getMaxRevision,	jsonArray.getJSONObject(i).optInt("Revision", 0));
						element.put("Name", "CheckPoints");
						element.put("Revision", getMaxRevision);
						LocalDataBaseValue.put(element);
					} else 
					if (jsonArray.getJSONObject(i).getString("Name").equalsIgnoreCase("Policies")) {
						int getMaxRevision = PolicyTable.getMaxRevision();
						checkPoliciesWebServiceFlag = PAREnumerations.checkTheRevision(getMaxRevision, jsonArray.getJSONObject(i).optInt("Revision", 0));
						element.put("Name", "Policies");
						element.put("Revision", getMaxRevision);
						LocalDataBaseValue.put(element);
					} else 
					if (jsonArray.getJSONObject(i).getString("Name").equalsIgnoreCase("Actions")) {
						int getMaxRevision = CorrectiveActionsTable.getMaxRevision();
						checkActionsWebServiceFlag = PAREnumerations.checkTheRevision(getMaxRevision, jsonArray.getJSONObject(i).optInt("Revision", 0));
						element.put("Name", "Actions");
						element.put("Revision", getMaxRevision);
						LocalDataBaseValue.put(element);
					} else 
					if (jsonArray.getJSONObject(i).getString("Name").equalsIgnoreCase("ActionsGroups")) {
						int getMaxRevision = ActionGroupTable.getMaxRevision();
						checkActionsGroupWebServiceFlag = PAREnumerations.checkTheRevision(getMaxRevision, jsonArray.getJSONObject(i).optInt("Revision", 0));
						element.put("Name", "ActionsGroups");
						element.put("Revision", getMaxRevision);
						LocalDataBaseValue.put(element);
					} else 
					if (jsonArray.getJSONObject(i).getString("Name").equalsIgnoreCase("Checks")) {
						int getMaxRevision = CheckItemsTable.getMaxRevision();
						checkItemWebserviceFlag = PAREnumerations.checkTheRevision(getMaxRevision,jsonArray.getJSONObject(i).optInt("Revision", 0));
						element.put("Name", "Checks");
						element.put("Revision", getMaxRevision);
						LocalDataBaseValue.put(element);
					} else 
					if (jsonArray.getJSONObject(i).getString("Name").equalsIgnoreCase("Checklists")) {
						int getMaxRevision = ChecklistTable.getMaxRevision();
						checkListWebserviceFlag = PAREnumerations.checkTheRevision(getMaxRevision, jsonArray.getJSONObject(i).optInt("Revision", 0));
						element.put("Name", "Checklists");
						element.put("Revision", getMaxRevision);
						LocalDataBaseValue.put(element);
					} else 
					if (jsonArray.getJSONObject(i).getString("Name").equalsIgnoreCase("ChecklistInstance")) {
						int getMaxRevision = CheckListInstanceSetTable.getMaxRevision();
						checkListInstanceWebServiceFlag = PAREnumerations.checkTheRevision(getMaxRevision, jsonArray.getJSONObject(i).optInt("Revision", 0));
						element.put("Name", "ChecklistInstance");
						element.put("Revision", getMaxRevision);
						LocalDataBaseValue.put(element);
					} else 
					if (jsonArray.getJSONObject(i).getString("Name").equalsIgnoreCase("CheckItemInstance")) {
						int getMaxRevision = CheckItemInstancesTable.getMaxRevision();
						checkItemInstanceWebServiceFlag = PAREnumerations.checkTheRevision(getMaxRevision, jsonArray.getJSONObject(i).optInt("Revision", 0));
						element.put("Name", "CheckItemInstance");
						element.put("Revision", getMaxRevision);
						LocalDataBaseValue.put(element);
					} else 
					if (jsonArray.getJSONObject(i).getString("Name").equalsIgnoreCase("Products")) {
						int getMaxRevision = ProductLookUpTable.getMaxRevision();
						element.put("Name", "Products");
						element.put("Revision", getMaxRevision);
						LocalDataBaseValue.put(element);
					} else 
					if (jsonArray.getJSONObject(i).getString("Name").equalsIgnoreCase("Departments")) {
						int getMaxRevision = DepartmentsTable.getMaxRevision();
						element.put("Name", "Departments");
						element.put("Revision", getMaxRevision);
						LocalDataBaseValue.put(element);
					}
				}
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_LIST_UPDATED_ENTITIES") + " "+ Global.currentLanguageOBJ.getString("LB_DONE");
				// Both the server list and the local revisions are logged together, so a sync
				// decision can be checked later from the log.
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0","ListUpdatedEntities completed. [Server Values: " + jsonArray.toString()+ "], " + " [Local DB Values:"+ LocalDataBaseValue.toString()+ "]");
			} else {
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_LIST_UPDATED_ENTITIES") + " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
				checkPointWebServiceFlag = false;
				checkItemWebserviceFlag = false;
				checkListWebserviceFlag = false;
				checkPoliciesWebServiceFlag = false;
				checkActionsGroupWebServiceFlag = false;
				checkActionsWebServiceFlag = false;
				checkItemInstanceWebServiceFlag = false;
				checkUsersWebServiceFlag = false;
				checkListInstanceWebServiceFlag = false;
				LoggerTable.insertInLoggerTable("", "1","List Updated Entities Failed");
			}
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : 8" + e);
			PAREnumerations.log("v", tag,"parseListUpdatedEntitiesResponse::" + e.getMessage());
			LoggerTable.insertInLoggerTable(tag+ "parseListUpdatedEntitiesResponse::"+ e.getMessage(), "1","parseListUpdatedEntitiesResponse " + e);
		}
	}

	/**
	 * Every parse method below follows the same pattern: a null reply sets the failed label, marks
	 * the step unsuccessful and logs the stored failure reason; otherwise the rows are inserted
	 * first and the step marked successful only afterwards, so an insert that throws leaves the
	 * status unchanged and is logged by the catch.
	 */
	public void parseDepartmentsResponse(JSONArray jsonArray) {
		try {
			if (jsonArray == null) {
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_DEPARTMENTS") + " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_DEPARTMENTS",PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"1", Global.reasonOfWebServiceFailed);
			} else {
				DepartmentsTable.insertRecordInDepartmentsTable(jsonArray);
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_DEPARTMENTS") + " "+ Global.currentLanguageOBJ.getString("LB_DONE");
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_DEPARTMENTS",PARNetworkConnectivity.SUCCESSFUL_SYNC);
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0","Departments completed. Count=" + jsonArray.length());
			}
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : 9" + e);
			PAREnumerations.log("v", tag,"parseDepartmentsResponse::" + e.getMessage());
			LoggerTable.insertInLoggerTable(tag + "parseDepartmentsResponse::"+ e.getMessage(), "1", "" + e);
		}
	}

	/**
	 * Same pattern as departments, for checklists.
	 */
	public void parseChecklistsResponse(JSONArray jsonArray) {
		try {
			if (jsonArray == null) {
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKLISTS") + " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_CHECKLISTS",PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"1", Global.reasonOfWebServiceFailed);
			} else {
				ChecklistTable.insertRecordInChecklistTable(jsonArray);
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKLISTS") + " "+ Global.currentLanguageOBJ.getString("LB_DONE");
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_CHECKLISTS",PARNetworkConnectivity.SUCCESSFUL_SYNC);
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0","Checklists completed. Count=" + jsonArray.length());
			}
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : 10" + e);
			PAREnumerations.log("v", tag, "parseChecklistsResponse::"+ e.getMessage());
			LoggerTable.insertInLoggerTable(tag + "parseChecklistsResponse::"+ e.getMessage(), "1", "" + e);
		}
	}
	/**
	 * Same pattern, for check items.
	 */
	public void parseCheckItemsResponse(JSONArray jsonArray) {
		try {
			if (jsonArray == null) {
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECK_ITEMS") + " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_CHECK_ITEMS",PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"1", Global.reasonOfWebServiceFailed);
			} else {
				CheckItemsTable.insertRecordInCheckItemsTable(jsonArray);
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECK_ITEMS") + " "+ Global.currentLanguageOBJ.getString("LB_DONE");
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_CHECK_ITEMS",PARNetworkConnectivity.SUCCESSFUL_SYNC);
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0","Checklists completed. Count=" + jsonArray.length());
			}
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : 11" + e);
			PAREnumerations.log("v", tag, "parseCheckItemsResponse::"+ e.getMessage());
			LoggerTable.insertInLoggerTable(tag + "parseCheckItemsResponse::"+ e.getMessage(), "1", "" + e);
		}
	}
	/**
	 * Same pattern, except that the completion entry is logged before the status is marked
	 * successful.
	 */
	public void parseCheckpointsResponse(JSONArray jsonArray) {
		try {
			if (jsonArray == null) {
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKPOINTS") + " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_CHECKPOINTS", PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"1", Global.reasonOfWebServiceFailed);
			} else {
				CheckPointTable.insertRecordInCheckPointTable(jsonArray);
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKPOINTS") + " "+ Global.currentLanguageOBJ.getString("LB_DONE");
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0","Get Checkpoints completed. Count="+ jsonArray.length());
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_CHECKPOINTS",PARNetworkConnectivity.SUCCESSFUL_SYNC);
			}
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : 12" + e);
			PAREnumerations.log("v", tag, "parseCheckpointsResponse::"+ e.getMessage());
			LoggerTable.insertInLoggerTable(tag + "parseCheckpointsResponse::"+ e.getMessage(), "1", "" + e);
		}
	}
	/**
	 * Same pattern, for corrective actions.
	 */
	public void parseActionsResponse(JSONArray jsonArray) {
		try {
			if (jsonArray == null) {
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CORRECTIVE_ACTIONS") + " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_CORRECTIVE_ACTIONS",PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"1", Global.reasonOfWebServiceFailed);
			} else {
				CorrectiveActionsTable.insertRecordInCorrectiveActionsTable(jsonArray);
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CORRECTIVE_ACTIONS")+ " "+ Global.currentLanguageOBJ.getString("LB_DONE");
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_CORRECTIVE_ACTIONS",PARNetworkConnectivity.SUCCESSFUL_SYNC);
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0","Get Actions completed. Count="+ jsonArray.length());
			}
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : 13" + e);
			PAREnumerations.log("v", tag, "parseActionsResponse::"+ e.getMessage());
			LoggerTable.insertInLoggerTable(tag + "parseActionsResponse::"+ e.getMessage(), "1", "" + e);
		}
	}

	/**
	 * Same pattern, for corrective action groups.
	 */
	public void parseActionGroupsResponse(JSONArray jsonArray) {
		try {
			if (jsonArray == null) {
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS")+ " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS",PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"1", Global.reasonOfWebServiceFailed);
			} else {
				ActionGroupTable.insertRecordInActionGroupTable(jsonArray);
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS")+ " "+ Global.currentLanguageOBJ.getString("LB_DONE");
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS",PARNetworkConnectivity.SUCCESSFUL_SYNC);
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0","Get ActionGroups completed. Count="+ jsonArray.length());
			}
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : 14" + e);
			PAREnumerations.log("v", tag, "parseActionGroupsResponse::"	+ e.getMessage());
			LoggerTable.insertInLoggerTable(tag + "parseActionGroupsResponse::"+ e.getMessage(), "1", "" + e);
		}
	}

	/**
	 * Same pattern, for policies.
	 */
	public void parsePoliciesResponse(JSONArray jsonArray) {
		try {
			if (jsonArray == null) {
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_POLICIES")+ " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_POLICIES",PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"1", Global.reasonOfWebServiceFailed);
			} else {
				PolicyTable.insertRecordInPolicyTable(jsonArray);
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_POLICIES") + " "+ Global.currentLanguageOBJ.getString("LB_DONE");
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_POLICIES", PARNetworkConnectivity.SUCCESSFUL_SYNC);
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0","Get Policies completed. Count="+ jsonArray.length());
			}
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : 15" + e);
			PAREnumerations.log("v", tag, "parsePoliciesResponse::"	+ e.getMessage());
			LoggerTable.insertInLoggerTable(tag + "parsePoliciesResponse::"	+ e.getMessage(), "1", "" + e);
		}
	}

	/**
	 * All writes go through the caller's dbObject so they join its transaction. Order: violation
	 * conditions, check item instances, pick-list instances, checklist instances, then deletions.
	 * A missing array throws JSONException, which is caught here, so inserts already made stay in
	 * the transaction that the caller then commits.
	 */
	public void parseChecklistInstancesResponse(JSONObject json,SQLiteDatabase dbObject) {
		try {
			if (json == null) {
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKLIST_INSTANCES")+ " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_CHECKLIST_INSTANCES",PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"1", Global.reasonOfWebServiceFailed);
			} else {
				ViolationConditionInstancesTable.insertRecordInViolationConditionInstancesTable(json.getJSONArray("ViolationConditionInstances"),dbObject);
				CheckItemInstancesTable.insertRecordInCheckItemInstancesTable(json.getJSONArray("CheckItemInstances"),dbObject);
				CheckItemInstancesTable.insertRecordInCheckItemInstancesTablePicklistInstances(json.getJSONArray("PicklistInstances"),dbObject);
				CheckListInstanceSetTable.insertRecordInCheckListInstanceSetTable(json.getJSONArray("ChecklistInstances"),dbObject);
				CheckListInstanceSetTable.deleteRecordInCheckListInstanceSetTable(json.getJSONArray("DeletedChecklistInstances"),dbObject);
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKLIST_INSTANCES")+ " "+ Global.currentLanguageOBJ.getString("LB_DONE");
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_CHECKLIST_INSTANCES",PARNetworkConnectivity.SUCCESSFUL_SYNC);
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0","ChecklistInstances completed. ChecklistInstances Count="	+ json.getJSONArray("ChecklistInstances").length()	+ ", DeletedChecklistInstances Count="+ json.getJSONArray("DeletedChecklistInstances").length()+ ", CheckItemInstances Count="+ json.getJSONArray("CheckItemInstances").length()+ ", PicklistInstances Count="+ json.getJSONArray("PicklistInstances").length()+ ", ViolationConditionIntances Count="+ json.getJSONArray("ViolationConditionInstances").length());
			}
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : 16" + e);
			PAREnumerations.log("v", tag, "parseChecklistInstancesResponse::"+ e.getMessage());
			LoggerTable.insertInLoggerTable(tag+ "parseChecklistInstancesResponse::" + e.getMessage(), "1", ""+ e);
		}
	}
	/**
	 * Unlike the other parse methods, this one marks the step successful before inserting and
	 * catches only JSONException, so any other failure propagates to the caller's transaction
	 * code.
	 */
	public void parseCheckItemInstancesResponse(JSONObject json) {

		SQLiteDatabase dbObject = Global.partechDB.getWritableDatabase();
		try {
			if (json == null) {
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKITEM_INSTANCES") + " "	+ Global.currentLanguageOBJ.getString("LB_FAILED");
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_CHECKITEM_INSTANCES",PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"1", Global.reasonOfWebServiceFailed);
			} else {
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKITEM_INSTANCES") + " "	+ Global.currentLanguageOBJ.getString("LB_DONE");
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_CHECKITEM_INSTANCES",PARNetworkConnectivity.SUCCESSFUL_SYNC);
				CheckItemInstancesTable.insertRecordInCheckItemInstancesTable(json.getJSONArray("CheckItemInstances"),dbObject);
				CheckItemInstancesTable.insertRecordInCheckItemInstancesTablePicklistInstances(json.getJSONArray("PicklistInstances"),dbObject);
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0","CheckItemInstances completed." + "CheckItemInstances Count=" + json.getJSONArray("CheckItemInstances").length()+ ", PicklistInstances Count="+ json.getJSONArray("PicklistInstances").length());
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Same pattern as the other parse methods, for users.
	 */
	public void parseUsersResponse(JSONArray jsonArray) {
		try {
			if (jsonArray == null) {
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_HANDHELD_USERS")+ " "+ Global.currentLanguageOBJ.getString("LB_FAILED");
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_HANDHELD_USERS",PARNetworkConnectivity.UNSUCCESSFUL_SYNC);
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"1", Global.reasonOfWebServiceFailed);
			} else {
				UserTable.insertRecordsInUserTable(jsonArray);
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_HANDHELD_USERS")+ " "+ Global.currentLanguageOBJ.getString("LB_DONE");
				WebServicesStatusTable.updateSyncStatusInWebServicesStatusTable("LB_RETRIEVING_HANDHELD_USERS", PARNetworkConnectivity.SUCCESSFUL_SYNC);
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit,"0","Users completed. Count=" + jsonArray.length());
			}
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : 17" + e);
			PAREnumerations.log("v", tag, "parseUsersResponse::"+ e.getMessage());
			LoggerTable.insertInLoggerTable(tag + "parseUsersResponse::"+ e.getMessage(), "1", "" + e);
		}
	}

	/**
	 * Releases the player held in mPlayer when the first player's playback completes.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Close the media player
		mPlayer.release();
	}
	// tmd code start here

	public void storeTMDDevInfo(String responseStr) {
		// Parses the device info response and stores the firmware version in the
		// "PAR_Device_UUID_FILE" preferences; commit writes synchronously. Any failure is logged
		// to both the logger table and the log.
		try {
			TMDResponse tmdFWVersion = TMDResponseParser.parseTMDResponse(responseStr, "", "");
			SharedPreferences prefs = getSharedPreferences("PAR_Device_UUID_FILE", 0);
			PAREnumerations.log("I", "TMD_FW_VERSION",tmdFWVersion.getFirmwareVersion());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("PAR_TMD_FW_VERSION", tmdFWVersion.getFirmwareVersion());
			editor.commit();
		} catch (Exception e) {
			LoggerTable.insertInLoggerTable(tag+ "storeTMDDevInfo ::"+ e.getMessage(), "1", ""+ e);
			PAREnumerations.log("I", "storeTMDDevInfo", "" + e);
		}
	}

	/**
	 * Maps a battery response to one of three states by threshold: at most Global.lowValue is low,
	 * at most Global.midValue is mid, anything above is full. For example, with lowValue 20 and
	 * midValue 50, a reading of 35 fails the first test and passes the second, giving the mid
	 * state.
	 */
	public void getTheBattryLevelOfTMD(String batteryLevelHexStr) {
		int batteryLevel = 0;
		try {
			TMDResponse tmdBatteryLevel = TMDResponseParser.parseTMDResponse(batteryLevelHexStr, "", "");
			batteryLevel = tmdBatteryLevel.getBatteryLevel();
			PAREnumerations.log("v", "Battery State",batteryLevel + " %");
		if (batteryLevel <= Global.lowValue) {
			Global.tmdBatteryState = PARTMDStatus.TMD_CONNECTED_LOW_BATTERY;
			PAREnumerations.log("v", "Battery State==>1",batteryLevel + " %");
		} else if (batteryLevel <= Global.midValue) {
			Global.tmdBatteryState = PARTMDStatus.TMD_CONNECTED_MID_BATTERY;
			PAREnumerations.log("v", "Battery State==>2",batteryLevel + " %");
		} else {
			Global.tmdBatteryState = PARTMDStatus.TMD_CONNECTED_FULL_BATTERY;
			PAREnumerations.log("v", "Battery State==>3",batteryLevel + " %");
		}
		} catch (Exception e) {
			// On a parse failure the level stays 0 and Global.tmdBatteryState keeps its old value,
			// and the broadcast below is still sent.
			PAREnumerations.log("I","getTheBattryLevelOfTMD", "" + e);
		}
		Intent intentTMDStatus = new Intent();
		intentTMDStatus.putExtra("batteryLevel", batteryLevel + "%");
		intentTMDStatus.putExtra("status_symbol_id",Global.tmdBatteryState);
		intentTMDStatus.putExtra("status_message",PARTMDStatus.TMD_CONNECTED_LOW_BATTERY_STR);
		// The low-battery message is shown at most once per connection: this clears the flag, and
		// tmdStateChange sets it again on disconnect or disable. The message text is always the
		// low-battery string; only the show flag varies.
		if (PARTMDStatus.IS_SHOW_BATTERY_LOW_MSG) {
			intentTMDStatus.putExtra("status_message_show_flag",PARTMDStatus.TMD_MESSAGE_SHOW);
			PARTMDStatus.IS_SHOW_BATTERY_LOW_MSG = false;
		} else {
			intentTMDStatus.putExtra("status_message_show_flag",PARTMDStatus.TMD_MESSAGE_DO_NOT_SHOW);
		}
		intentTMDStatus.setAction("PAR_ACTION_SET_PARTMD_BATTERY_STATE");
		sendBroadcast(intentTMDStatus);
	}

	/**
	 * Turns bytes into uppercase hex, two characters per byte. Example: bytes 0x0A and 0xFF give
	 * "0AFF"; an empty array gives an empty string.
	 */
	public static String bytesToHex(byte[] bytes) {
		final char[] hexArray = { '0', '1', '2', '3', '4', '5', '6', '7', '8','9', 'A', 'B', 'C', 'D', 'E', 'F' };
		char[] hexChars = new char[bytes.length * 2]; // Each byte has two
														// hexadecimal
														// characters hence the
														// multiply by 2
		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF; // Cast bytes[j] to int, treating as
										// unsigned value
			hexChars[j * 2] = hexArray[v >>> 4]; // Select hex character from
													// upper nibble
			hexChars[j * 2 + 1] = hexArray[v & 0x0F]; // Select hex character
														// from lower nibble
		}
		return new String(hexChars);
	}

	/**
	 * Starts a single connection attempt unless one is still running; a request made while an
	 * attempt is alive is ignored.
	 */
	private void tmdConnection(final String PAR_TMD_NAME, final String PAR_TMD_MAC_ADDRESS) {
		if (tmdConnectionThread != null) {
			PAREnumerations.log("v", "INSIDE :: ", "if(tmdConnectionThread!=null)");
			if (!tmdConnectionThread.isAlive()) {
				PAREnumerations.log("v", "INSIDE :: ", "\tif(tmdConnectionThread.isAlive())");
				tmdConnectionThread = new TMDConnectionThread(PAR_TMD_NAME,	PAR_TMD_MAC_ADDRESS);
				tmdConnectionThread.start();
			}
		} else {
			PAREnumerations.log("v", "INSIDE :: ","else (tmdConnectionThread.isAlive())");
			tmdConnectionThread = new TMDConnectionThread(PAR_TMD_NAME,	PAR_TMD_MAC_ADDRESS);
			tmdConnectionThread.start();
		}
	}

	/**
	 * Starts background reconnection to the TMD stored by storeLastConnectedTMD, but only when an
	 * address is stored, no TMD is connected, TMD use is enabled and the login or loading screen
	 * is not on top; at most one retry thread is kept alive.
	 */
	public void tmdConnectionEvent() {
		SharedPreferences prefs = getSharedPreferences("PAR_Device_UUID_FILE",0);
		String PAR_TMD_NAME = prefs.getString("PAR_TMD_NAME", "");
		String PAR_TMD_MAC_ADDRESS = prefs.getString("PAR_TMD_MAC_ADDRESS", "");
		if (!PAR_TMD_MAC_ADDRESS.equalsIgnoreCase("")	&& !Global.isTMDConnected && Global.isTMDEnabled && !isLoadingOrLogin()) {
			if (tmdConnectionThread1 != null) {
				PAREnumerations.log("v", "TMD :: ", "if(tmdConnectionThread1!=null)");
				if (!tmdConnectionThread1.isAlive()) {
					PAREnumerations.log("v", "TMD :: ","tmd Connection Thread Is not Alive(). Activated)"+ PAR_TMD_NAME + " - " + PAR_TMD_MAC_ADDRESS);
					tmdConnectionThread1 = new TMDConnectionThread1(PAR_TMD_NAME, PAR_TMD_MAC_ADDRESS);
					tmdConnectionThread1.start();
				}
			} else {
				PAREnumerations.log("v", "INSIDE :: ","else (tmdConnectionThread1.isAlive())");
				tmdConnectionThread1 = new TMDConnectionThread1(PAR_TMD_NAME,	PAR_TMD_MAC_ADDRESS);
				tmdConnectionThread1.start();
			}
		}
	}

	/**
	 * Stops the loops of the current TmdIo threads; the tmd reference and the socket itself are
	 * left as they are.
	 */
	public void stopReceiveThread() {
		if(tmd!=null)
		tmd.close();
	}

	/**
	 * Opens a new RFCOMM socket to the given address, closing any earlier one first. On success it
	 * records the device, asks for the read threads to start, publishes the connected state and
	 * requests device info; on an IOException it publishes the disconnected or disabled state and
	 * starts the retry loop.
	 */
	public void connectToTheTMD(String tmdName, String macAddress) {

		BluetoothDevice device;
		try {
			device = statusBtAdapter.getRemoteDevice(macAddress);
			if (Global.btSocket != null) {
				Global.btSocket.close();
				Global.btSocket = null;
			}
			PAREnumerations.log("v", "Device Class==> ", "" + Integer.toString(device.getBluetoothClass().getDeviceClass()));
				PAREnumerations.log("e", "Global.SDK_INT","Global.SDK_INT:: " + Global.sdkINT);
				// Below API 17, devices whose name contains the compared prefix get an insecure
				// socket and others a secure one; from API 17 on every device gets an insecure
				// socket.
				if(Global.sdkINT < 17){
				 if(tmdName.contains("PAR-TMD100")){
					 PAREnumerations.log("v", "connectToTheTMD", "TMD1.5 Device");
					 Global.btSocket = device
							.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
				 }else{
					 PAREnumerations.log("v", "connectToTheTMD", "TMD2.0 Device");
					 Global.btSocket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
				 }
			

			}
			else {
				Global.btSocket = device
						.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
			}

			// connect blocks this thread until the link is made or fails, which is why it runs on
			// a connection thread and never on the receiver.
			Global.btSocket.connect();
			PAREnumerations.log("v", "TMD STATUS", "CONNECTED");
			Global.isScanning = false;
			storeLastConnectedTMD(tmdName, macAddress, this);
			Intent alertSymbolStattusIntent = new Intent();
			// The read threads start when TMDBroadcastReceiver handles this broadcast, which may
			// happen after the getTMDDevInfo call below; TMDReceiveThread therefore asks for
			// device info itself when it starts.
			alertSymbolStattusIntent.setAction("PAR_ACTION_START_PARTMD_READ_THREAD");
			sendBroadcast(alertSymbolStattusIntent);
			// The dialog is shown only on the change from disconnected to connected, not on every
			// call.
			if (!Global.isTMDConnected) {
				Global.isTMDConnected = true;
				showTMDNotification();
			}
			PAREnumerations.log("e", "4", "isTMDConnected" + Global.isTMDConnected);
			Global.isTMDConnected = true;
			tmdStateChange(PARTMDStatus.TMD_CONNECTED,	PARTMDStatus.TMD_CONNECTED_STR, PARTMDStatus.TMD_MESSAGE_SHOW,	this);
			getTMDDevInfo();
		} catch (IOException e) {
			// A failure while TMD use is enabled shows the disconnected message; otherwise the
			// disabled state is set without a message.
			if (Global.isTMDEnabled && !Global.isTMDConnected) {
				tmdStateChange(PARTMDStatus.TMD_DISCONNECTED,PARTMDStatus.TMD_DISCONNECTED_STR,PARTMDStatus.TMD_MESSAGE_SHOW, this);
			} else {
				tmdStateChange(PARTMDStatus.TMD_DISABLED,PARTMDStatus.TMD_DISCONNECTED_STR,PARTMDStatus.TMD_MESSAGE_DO_NOT_SHOW, this);
			}
			PAREnumerations.log("v", "SocketException",	"" + e);
			if (Global.isTMDConnected) {
				Global.isTMDConnected = false;
				showTMDNotification();
			}
			PAREnumerations.log("e", "5", "isTMDConnected"+ Global.isTMDConnected);
			Global.isTMDConnected = false;
			Global.isScanning = false;
			// Hands retrying over to the background loop thread.
			tmdConnectionEvent();
			PAREnumerations.log("v", "TMD STATUS", "NOT CONNECTED");
		}
	}

	/**
	 * Shows the TMD dialog only when the activity saved in Global.globleActivityContext is the one
	 * on top. Its name is built as package plus "." plus local class name; for example, package
	 * "a.b" and local name "ui.Main" give "a.b.ui.Main".
	 */
	private void showTMDNotification() {
		String activityName = Global.globleActivityContext.getApplication().getPackageName()+ "."+ Global.globleActivityContext.getLocalClassName();
		if (activityName.equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName())) {
			SureCheckShowTMDDialog.ShowTMDDialogNotification();
		} else {
			PAREnumerations.log("v", "SureCheckShowTMDDialog==> ", "False");
		}
	}

	/**
	 * The connect used by the retry loop. Unlike connectToTheTMD, it returns silently when reading
	 * the device class throws, leaves Global.isScanning alone, and on failure only clears the
	 * connected flag, with no state broadcast and no new retry, since the loop itself tries again.
	 */
	public void connectToTheTMD1(String tmdName, String macAddress) {

		BluetoothDevice device;
		try {
			device = statusBtAdapter.getRemoteDevice(macAddress);
			if (Global.btSocket != null) {
				Global.btSocket.close();
				Global.btSocket = null;
			}

			try {
				PAREnumerations.log("v", "Device Class==> ", "" + Integer.toString(device.getBluetoothClass().getDeviceClass()));
			} catch (Exception ex) {
				return;
			}
			PAREnumerations.log("e", "Global.SDK_INT","Global.SDK_INT:: " + Global.sdkINT);
			


		if(Global.sdkINT < 17){
		
			 if(tmdName.contains("PAR-TMD100")){
				 PAREnumerations.log("v", "connectToTheTMD", "TMD1.5 Device");
				 Global.btSocket = device
						.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
			 }else{
				 PAREnumerations.log("v", "connectToTheTMD", "TMD2.0 Device");
				 Global.btSocket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
			 }

		}
				else { 
						Global.btSocket = device
								.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
				}

			Global.btSocket.connect();

			PAREnumerations.log("v", "TMD STATUS", "CONNECTED");
			storeLastConnectedTMD(tmdName, macAddress, this);
			Intent alertSymbolStattusIntent = new Intent();
			alertSymbolStattusIntent.setAction("PAR_ACTION_START_PARTMD_READ_THREAD");
			sendBroadcast(alertSymbolStattusIntent);
			if (!Global.isTMDConnected) {
				Global.isTMDConnected = true;
				showTMDNotification();
			}
			PAREnumerations.log("e", "6", "isTMDConnected" + Global.isTMDConnected);
			Global.isTMDConnected = true;
			tmdStateChange(PARTMDStatus.TMD_CONNECTED,	PARTMDStatus.TMD_CONNECTED_STR, PARTMDStatus.TMD_MESSAGE_SHOW,	this);
			getTMDDevInfo();
		} catch (IOException e) {
			PAREnumerations.log("v", "SocketException", "" + e);
			if (Global.isTMDConnected) {
				Global.isTMDConnected = false;
				showTMDNotification();
			}
			PAREnumerations.log("e", "7", "isTMDConnected" + Global.isTMDConnected);
			Global.isTMDConnected = false;
			PAREnumerations.log("v", "TMD STATUS", "NOT CONNECTED");
		}
	}

	/* This method calls the system to show the Pairing dialog. */
	public void pairDevice(BluetoothDevice device) {
		// A pairing request started as an activity from the service, so it needs a new task.
		final Intent intent = new Intent("android.bluetooth.device.action.PAIRING_REQUEST");
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		intent.putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, 0);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Static so other classes can save a device as well; tmdConnectionEvent reads these two keys
	 * back for reconnection. Concatenating with an empty string stores the text "null" for a null
	 * argument.
	 */
	public static void storeLastConnectedTMD(String tmdName,String tmdMACAddress, Context context) {
		try {
			SharedPreferences prefs = context.getSharedPreferences("PAR_Device_UUID_FILE", 0);
			PAREnumerations.log("v", "STORE_TMD_DETAILS", "STORE_TMD_DETAILS");
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("PAR_TMD_NAME", "" + tmdName);
			editor.putString("PAR_TMD_MAC_ADDRESS", "" + tmdMACAddress);
			editor.commit();
		} catch (Exception e) {
			PAREnumerations.log("v", "Unique ID", "Exception");
			PAREnumerations.log("v", "printStackTrace", "Exception : 18" + e);
			return;
		}
	}

	/**
	 * True only when the top task belongs to another package; an empty task list counts as
	 * foreground.
	 */
	private boolean isApplicationBroughtToBackground() {
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(getApplicationContext().getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Registers TMDBroadcastReceiver for the app's TMD actions and for the system ACL_DISCONNECTED
	 * action, which reports dropped Bluetooth links of any device.
	 */
	public void initTMDBroadcastReceiver() {
		IntentFilter responseReceiver = new IntentFilter();
		responseReceiver.addAction("PAR_ACTION_START_PARTMD_READ_THREAD");
		responseReceiver.addAction("PAR_ACTION_STOP_PARTMD_READ_THREAD");
		responseReceiver.addAction("PAR_ACTION_CONNECT_PARTMD");
		responseReceiver.addAction("PAR_ACTION_SET_PARTMD_RFID_MODE");
		responseReceiver.addAction("PAR_ACTION_SET_PARTMD_PROBE_MODE");
		responseReceiver.addAction("PAR_ACTION_SET_PARTMD_IR_MODE");
		responseReceiver.addAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
		responseReceiver.addAction("PAR_ACTION_SET_PARTMD_UNIT");
		responseReceiver.addAction("PAR_ACTION_START_MEASUREMENT_WITH_REMOTE_TMD");
		responseReceiver.addAction("PAR_GET_TMD_INFO");
		responseReceiver.addAction("PAR_SHOW_TMD_DAILOG");
		responseReceiver.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		tmdCommunicationReceiver = new TMDBroadcastReceiver();
		registerReceiver(tmdCommunicationReceiver, responseReceiver);
	}

	/**
	 * Runs on the main thread and routes each action to a wrapper method; since every wrapper only
	 * queues a command or flips flags, no Bluetooth I/O happens here. Any exception, such as a
	 * malformed extra, is logged and only that broadcast is lost.
	 */
	public class TMDBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			try {
				if ("PAR_ACTION_START_MEASUREMENT_WITH_REMOTE_TMD".equals(action)) {
					PAREnumerations.log("e", tag, "PAR_ACTION_START_MEASUREMENT_WITH_REMOTE_TMD");
					setGatherRequest();
				} else if ("PAR_GET_TMD_INFO".equals(action)) {
					getTMDDevInfo();
				} else if ("PAR_SHOW_TMD_DAILOG".equals(action)) {
					showTMDNotification();
				} else if ("PAR_ACTION_CONNECT_PARTMD".equals(action)) {
					PAREnumerations.log("v", "INSIDE :: ","PAR_ACTION_CONNECT_PARTMD");
					String PAR_TMD_NAME = ""+ intent.getSerializableExtra("PAR_TMD_NAME");
					String PAR_TMD_MAC_ADDRESS = ""	+ intent.getSerializableExtra("PAR_TMD_MAC_ADDRESS");
					// Connect requests are ignored while Global.bluetoothStatus is false.
					if (Global.bluetoothStatus) {
						tmdConnection(PAR_TMD_NAME, PAR_TMD_MAC_ADDRESS);
					}
				} else if ("PAR_ACTION_SET_PARTMD_UNIT".equals(action)) {
					PAREnumerations.log("v", "INSIDE :: ", "setTMDUnit PAR_ACTION_SET_PARTMD_UNIT");
					// A missing unit extra makes toString throw; the catch below absorbs it.
					int temperatureUnitsType = Integer.parseInt(intent.getSerializableExtra("TEMPERATURE_UNIT_TYPE").toString());
					setTMDUnit(temperatureUnitsType);
				} else if ("PAR_ACTION_SET_PARTMD_RFID_MODE".equals(action)) {
					PAREnumerations.log("v", "INSIDE :: ", "setTMDMode PAR_ACTION_SET_PARTMD_RFID_MODE");
					String tempUnit = "" + intent.getSerializableExtra("tempUnit");
					// Each mode action queues its mode code followed by an optional unit code; see
					// setTMDModeAndUnit.
					setTMDModeAndUnit(214786, tempUnit);
				} else if ("PAR_ACTION_SET_PARTMD_PROBE_MODE".equals(action)) {
					PAREnumerations.log("v", "INSIDE :: ", "setTMDMode PAR_ACTION_SET_PARTMD_PROBE_MODE");
					String tempUnit = "" + intent.getSerializableExtra("tempUnit");
					setTMDModeAndUnit(214784, tempUnit);
				} else if ("PAR_ACTION_SET_PARTMD_IR_MODE".equals(action)) {
					PAREnumerations.log("v", "INSIDE :: ", "setTMDMode PAR_ACTION_SET_PARTMD_IR_MODE");
					String tempUnit = "" + intent.getSerializableExtra("tempUnit");
					setTMDModeAndUnit(214785, tempUnit);
				} else if ("PAR_ACTION_START_PARTMD_READ_THREAD".equals(action)) {
					PAREnumerations.log("v", "INSIDE :: ", "PAR_ACTION_START_PARTMD_READ_THREAD");
					startReceivingThread();
				} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
					BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					PAREnumerations.log("v", "INSIDE :: ", "ACTION_ACL_DISCONNECTED :: " + device.getName());
					// Disconnects of devices whose name lacks the compared prefix are ignored; a
					// device with a null name throws, and the catch below absorbs it.
					if (device.getName().contains("PAR-TMD")) {
						doActionOnBluetoothDisconnected();
					}
				} else if ("PAR_ACTION_STOP_PARTMD_READ_THREAD".equals(action)) {
					PAREnumerations.log("v", "INSIDE :: ", "PAR_ACTION_STOP_PARTMD_READ_THREAD");
					stopReceiveThread();
				} else if ("PAR_ACTION_GET_PARTMD_BATTERY_STATE".equals(action)) {
					PAREnumerations.log("v", "INSIDE :: ", "PAR_ACTION_GET_PARTMD_BATTERY_STATE");
					getTmdBatteryLife();
				}
			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : 20" + e);
			}
		}
	}

	/**
	 * Clears the connected flag, showing the dialog only if a link had been up, publishes the
	 * disconnected or disabled state and stops the TmdIo loops.
	 */
	private void doActionOnBluetoothDisconnected() {
		PAREnumerations.log("v", "INSIDE :: ", "ACTION_ACL_DISCONNECTED");
		if (Global.isTMDConnected) {
			Global.isTMDConnected = false;
			showTMDNotification();
		}
		PAREnumerations.log("e", "8", "isTMDConnected"	+ Global.isTMDConnected);
		Global.isTMDConnected = false;
		if (Global.isTMDEnabled) {
			tmdStateChange(PARTMDStatus.TMD_DISCONNECTED,PARTMDStatus.TMD_DISCONNECTED_STR, PARTMDStatus.TMD_MESSAGE_SHOW, this);
		} else {
			tmdStateChange(PARTMDStatus.TMD_DISABLED,PARTMDStatus.TMD_DISCONNECTED_STR,PARTMDStatus.TMD_MESSAGE_DO_NOT_SHOW, this);
		}
		stopReceiveThread();
	}

	/**
	 * Each wrapper below forwards to the current TmdIo only after a connection has built one;
	 * before that, the request is dropped without notice.
	 */
	private void setGatherRequest() {
		if(tmd!=null)
		tmd.setGatherRequest();
	}

	private void getTMDDevInfo() {
		if(tmd!=null)
		tmd.getTMDDevInfo();
	}

	private void getAllTMDTemp() {
		if(tmd!=null)
			tmd.getAllTMDTemp();
	}

	
	private void setTMDModeAndUnit(int tmd_Mode, String unit_Type) {
		if(tmd!=null)
			tmd.setTMDModeAndUnit(tmd_Mode,unit_Type);
	}

	private void setTMDUnit(int temperatureUnitsType) {
		if(tmd!=null)
			tmd.setTMDUnit(temperatureUnitsType);
	}

	private void getTmdBatteryLife() {
		if(tmd!=null)
			tmd.getTmdBatteryLife();
	}

	private void requestForCurrentUnit() {
		if(tmd!=null)
		tmd.requestForCurrentUnit();
	}

	private void requestForCurrentTemp() {
		if(tmd!=null)
		tmd.requestForCurrentTemp();
	}

	/**
	 * Owns the reader and writer threads for one socket. Commands are queued as integer codes in
	 * tmdWriteToTMDSocketList and turned into bytes by GetTMDcommand only when the writer sends
	 * them, so callers never block on Bluetooth I/O.
	 */
	private class TmdIo implements Closeable {

		private final TMDReceiveThread tmdReceivethread;
		private final TMDWriteThread tmdWritethread;
		private final WriteToTMDSocketList tmdWriteToTMDSocketList = new WriteToTMDSocketList();

		/**
		 * Both streams are fetched before any thread starts, so an IOException here leaves no
		 * half-started threads.
		 */
		public TmdIo(BluetoothSocket socket) throws IOException {

			final InputStream input = socket.getInputStream();
			final OutputStream output = socket.getOutputStream();

			tmdReceivethread = new TMDReceiveThread(input);

			tmdWritethread = new TMDWriteThread(output);

			tmdReceivethread.start();
			tmdWritethread.start();
		}

		@Override
		public void close() {
			tmdWritethread.stopSend();
			tmdReceivethread.stopReceive();
		}

		public void setGatherRequest() {
			try {
				// Logs the command's bytes in hex before queuing the code logged as
				// SET_GATHER_REQUEST.
				PAREnumerations.log("w", "SET_GATHER_REQUEST",""+ SmartBackUtil.bytesToHex(GetTMDcommand.getCommand(857)));
				tmdWriteToTMDSocketList.push(857);
			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : "	+ e);
			}
		}

		public void getTMDDevInfo() {
			try {
				PAREnumerations.log("v", "GET_DEV_INFO", "GET_DEV_INFO");
				tmdWriteToTMDSocketList.push(324);

			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : "	+ e);
			}
		}

		public void getAllTMDTemp() {
			try {
				PAREnumerations.log("v", "GET_ALL_TEMP_REQUEST","GET_ALL_TEMP_REQUEST");
				tmdWriteToTMDSocketList.push(371);
			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : "+ e);
			}
		}

		/**
		 * Queues the mode code first and then the unit code: "0" and "1" select the two unit
		 * codes, and any other text queues the mode alone.
		 */
		public void setTMDModeAndUnit(int tmd_Mode, String unit_Type) {
			try {
				PAREnumerations.log("v", "TEMP UNIT", "" + unit_Type);
				tmdWriteToTMDSocketList.push(tmd_Mode);
				if ("0".equals(unit_Type)) {
					tmdWriteToTMDSocketList.push(218368);
				} else if ("1".equals(unit_Type)) {
					tmdWriteToTMDSocketList.push(218369);
				}
			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
		}

		/**
		 * Same unit mapping as setTMDModeAndUnit, from an int; values other than 0 and 1 queue
		 * nothing.
		 */
		public void setTMDUnit(int temperatureUnitsType) {
			try {
				if (temperatureUnitsType == 0) {
					tmdWriteToTMDSocketList.push(218368);
				} else if (1 == temperatureUnitsType) {
					tmdWriteToTMDSocketList.push(218369);
				}

			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : "+ e);
			}
		}

		public void getTmdBatteryLife() {
			try {
				PAREnumerations.log("v", "GET_TMD_BATTERY_LIFE","GET_TMD_BATTERY_LIFE");
				tmdWriteToTMDSocketList.push(322);
			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : "+ e);
			}
		}

		public void requestForCurrentUnit() {
			try {
				tmdWriteToTMDSocketList.push(341);
			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : "+ e);
			}
		}

		public void requestForCurrentTemp() {
			try {
				tmdWriteToTMDSocketList.push(339);
			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : "+ e);
			}
		}

		/**
		 * Called when a write fails. Closing the socket makes the reader's blocking read throw,
		 * which ends its loop, and clearing Global.isTMDEnabled keeps tmdConnectionEvent from
		 * starting a retry afterwards.
		 */
		private void disconnectTMD() {
			Global.isTMDConnected = false;
			Global.isTMDEnabled = false;
			if (Global.btSocket != null) {
				try {
					Global.btSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Reads the socket one byte at a time, rebuilds frames, and turns them into broadcasts.
		 * The three received flags and tmdBroadcastIntent track one temperature exchange that
		 * spans three responses.
		 */
		private class TMDReceiveThread extends Thread {

			private final InputStream input;
			private boolean isreceive = true;
			private boolean isCurrentTempReceived = false;
			private boolean isCurrentUnitsReceived = false;
			private boolean isAllTempReceived = false;
			private final Intent tmdBroadcastIntent = new Intent();

			public TMDReceiveThread(InputStream input) {
				this.input = input;
			}

			public void stopReceive() {
				isreceive = false;
			}

			/**
			 * The broadcast action is chosen once from the top activity when the thread starts;
			 * broadcastTMDResponce chooses again on every send.
			 */
			public void run() {
					
				ActivityManager am = (ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				if (SCAN_CHECK_POINT_ACTIVITY.equalsIgnoreCase(cn.getClassName())) {
					tmdBroadcastIntent.setAction("PAR_ACTION_RESPONSE_RECEIVED_BY_TMD_FOR_SCAN_CHECKPOINT");
				} else {
					tmdBroadcastIntent.setAction("PAR_ACTION_RESPONSE_RECEIVED_BY_TMD");
				}
				resetTmdBroadcastIntent();
				getTMDDevInfo();
				// 260 bytes holds the longest accepted frame: a 3-byte header plus up to 255 + 2
				// payload bytes; the checksum byte is checked but not stored.
				byte[] msg = new byte[260];
				int offset = 0;
				int length;
				byte crc = 0;
				byte[] finalMsg;
				byte ch;
				byte[] buffer = new byte[1];
				int result;
				while (isreceive) {
					try {
						result = input.read(buffer, 0, 1);
						if (result > 0) {
							ch = buffer[0];
							
							// frame: 0x6F 0x51 <size> <payload...> <crc>, crc is the XOR of all previous bytes
							switch (offset) {
								// Bytes before the first sync byte are dropped.
								case 0: {
									if (ch == 0x6F) {
									msg[0] = ch;
									crc = ch;
									offset++;
									}
								}
								continue;
								// A repeated first sync byte restarts the frame with it as the
								// first byte, so a stream such as 6F 6F 51 still syncs; any other
								// byte resets to the start.
								case 1: {
									if (ch == 0x51) {
											msg[offset] = ch;
											crc ^= ch;
											offset++;
									}
										else 
									if (ch == 0x6F) {
										msg[0] = ch;
										crc = ch;
									} else {
										offset = 0;
									}
								}
								continue;
								case 2: {
									msg[offset] = ch;
									crc ^= ch;
									offset++;
								}
								continue;
								default: {
									// offset - 3 < msg[2] ( size of message ) >= 3
									if (offset >= 3 && (offset - 3) < (msg[2] & 0xff)) {
										msg[offset] = ch;
										crc ^= ch;
										offset++;
									}// crc
										else 
									if (offset >= 3 && (offset - 3) == (msg[2] & 0xff)) {
										// When the byte after size payload bytes equals the
										// running XOR, the frame is complete. Example: 6F 51 02 a
										// b c with c matching delivers 5 bytes. If it does not
										// match, it is kept as payload and the frame is read as
										// size + 2 payload bytes, with the checksum byte after
										// those.
										if (ch == crc) {
											length = offset;
											offset = 0;
											finalMsg = new byte[length];
											System.arraycopy(msg, 0, finalMsg, 0, length);
											PAREnumerations.log("d", "offset", "" + offset);
											PAREnumerations.log("I","length", "" + length);
											PAREnumerations.log("v","msg", "" + bytesToHex(msg));
											PAREnumerations.log("w","Final msg","" + bytesToHex(finalMsg));
											PAREnumerations.log("e", "crc", ""+ crc);
											processTMDresponse(finalMsg,length);
										} else {
											msg[offset] = ch;
											crc ^= ch;
											offset++;
										}
									} else if (offset >= 3 && (offset - 3) < (msg[2] & 0xff) + 2) {
										// data
										msg[offset] = ch;
										crc ^= ch;
										offset++;
									}
									//crc
										else 
									if (offset >= 3 && (offset - 3) == (msg[2] & 0xff) + 2) {
										// The offset is reset before the checksum test, so a frame
										// that fails at this longer length is dropped and the
										// parser starts looking for sync bytes again.
										length = offset;
										offset = 0;
										if (ch == crc) {
											finalMsg = new byte[length];
											System.arraycopy(msg, 0, finalMsg, 0, length);
											PAREnumerations.log("d", "offset", "" + offset);
											PAREnumerations.log("I","length", "" + length);
											PAREnumerations.log("v","msg", "" + bytesToHex(msg));
											PAREnumerations.log("w","Final msg","" + bytesToHex(finalMsg));
											PAREnumerations.log("e", "crc", ""+ crc);
											processTMDresponse(finalMsg,length);
										}
									}
								}
								continue;
							}
						}
					} catch (Exception e) {
						
						PAREnumerations.log("I", "TMDerror", "error while reading from socket." + e);
						// Any read error ends the loop and aborts the command queue.
						isreceive = false;
						tmdWriteToTMDSocketList.abort();
					}
				}
			}

			/**
			 * Reads the response type from bytes 3 and 4 and dispatches on it; frames shorter than
			 * 5 bytes carry no type and are ignored. Example: bytes 0x02 0x53 give 0x0253, which
			 * is 595. Listeners receive the whole frame in hex, header included.
			 */
			private void processTMDresponse(byte[] msg,int length) {
				short type;
				if (length >= 5) {
					try {
						type = (short) (msg[3] << 8 | msg[4]);
						String responseStr = "" + bytesToHex(msg);
						switch (type) {
						case 595:
							// A type 595 or 597 response joins the combined temperature broadcast
							// only after a 627 response has started an exchange; otherwise it is
							// forwarded alone.
							if (isAllTempReceived) {
								prapareBroadcast(type, responseStr);
							} else {
								broadcastTMDResponce(responseStr);
							}
							break;
						case 597:
							if (isAllTempReceived) {
								prapareBroadcast(type, responseStr);
							} else {
								broadcastTMDResponce(responseStr);
							}
							break;
						case 627:
							prapareBroadcast(type, responseStr);
							break;
						case 578:
							getTheBattryLevelOfTMD(responseStr);
							break;
						case 580:
							storeTMDDevInfo(responseStr);
							break;
						case 610:
							doModeChangeFromTMD(responseStr);
							break;
						default:
							// Broadcast these responses like unit,mode,start
							// reading,stop reading etc.
							// calibrate
							broadcastTMDResponce(responseStr);
							break;
						}
					} catch (Exception e) {
						PAREnumerations.log("I", "TMDerror","error while reading from socket." + e);
						isreceive = false;
						tmdWriteToTMDSocketList.abort();
					}
				}
			}

			/**
			 * Forwards a response on its own, with the temperature extras empty; the action
			 * depends on which activity is on top at send time.
			 */
			private void broadcastTMDResponce(String responseStr) {
				Intent tmdResponseIntent = new Intent();

				ActivityManager am = (ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				if (SCAN_CHECK_POINT_ACTIVITY.equalsIgnoreCase(cn
						.getClassName())) {
					tmdResponseIntent
							.setAction("PAR_ACTION_RESPONSE_RECEIVED_BY_TMD_FOR_SCAN_CHECKPOINT");
				} else {
					tmdResponseIntent
							.setAction("PAR_ACTION_RESPONSE_RECEIVED_BY_TMD");
				}
				tmdResponseIntent
						.putExtra("tmd_response_string", "" + responseStr);
				tmdResponseIntent
						.putExtra("tmd_current_temperature_response_string", "");
				tmdResponseIntent
						.putExtra("tmd_current_temperature_unit_string", "");
				sendBroadcast(tmdResponseIntent);

			}

			/**
			 * Drives the exchange: 627 resets it, stores the all-temperatures response and asks
			 * for the current temperature; 595 stores that and asks for the unit; 597 stores the
			 * unit. Once all three have arrived, one broadcast carries all three extras and the
			 * state resets.
			 */
			private void prapareBroadcast(int type, String response) {

				switch (type) {
				case 595:
					// resetTmdBroadcastIntent clears extras and flags but not the action, so after
					// the first 595 response the combined broadcast keeps this action.
					tmdBroadcastIntent
							.setAction("PAR_ACTION_TEMP_RESPONSE_RECEIVED_BY_TMD");
					tmdBroadcastIntent
							.putExtra(
									"tmd_current_temperature_response_string",
									"" + response);
					isCurrentTempReceived = true;
					PAREnumerations.log("I", "TMD", "Recived Current Temperature Response");
					requestForCurrentUnit();
					break;
				case 597:
					tmdBroadcastIntent.putExtra(
							"tmd_current_temperature_unit_string", ""
									+ response);
					isCurrentUnitsReceived = true;
					PAREnumerations.log("I", "TMD", "Recived Units Response");
					break;
				case 627:
					resetTmdBroadcastIntent();
					tmdBroadcastIntent.putExtra("tmd_response_string", ""
							+ response);
					isAllTempReceived = true;
					PAREnumerations.log("I", "TMD", "Recived All Temp Response");
					// The last two hex characters are the frame's final byte, since the checksum
					// byte is not part of the frame.
					String unstable=response.substring(response.length()-2, response.length());
					// A timeout status cancels the exchange and sends an unstable temperature
					// broadcast instead of asking for the current temperature.
					if ( checkForTempStatus(unstable))
					{
						requestForCurrentTemp();
					}
					else
					{
						resetTmdBroadcastIntent();
						// notify the UI about the unstable temperature
						
						PAREnumerations.log("e", "Unstable Temp", "Unstable Temp Sent");
						final Intent intent = new Intent();
						intent.setAction("PAR_ACTION_UNSTABLE_TEMPERATURE_RECEIVED_BY_TMD");
						sendBroadcast(intent);
					}
					break;
				default:
					break;
				}
				if (isAllTempReceived && isCurrentTempReceived
						&& isCurrentUnitsReceived) {
					sendBroadcast(tmdBroadcastIntent);
					resetTmdBroadcastIntent();
				} else {
					PAREnumerations.log("I", "TMD", "Waiting.... for next responce.");
				}

			}

			/**
			 * Reads hex characters 10 to 13, which are frame bytes 5 and 6, as the sensor id and
			 * broadcasts the matching sensing mode index; ids other than 0, 1 and 2 send nothing,
			 * and parse errors are ignored.
			 */
			private void doModeChangeFromTMD(String response) {

				try {
					int sensorId = Integer.parseInt(
							response.substring(10, 14), 16);
					PAREnumerations.log("I", "doModeChangeFromTMD",
							"TMD_TEMP_MODE_CHANGE_NOTIFICATION :: " + sensorId);
					switch (sensorId) {
					case 1: {
						PAREnumerations.log("I", "TMD", "SENSING_MODE_IR");
						sendModeChangeBroadcast(3);
						break;
					}
					case 0: {
						PAREnumerations.log("I", "TMD", "SENSING_MODE_PROBE");
						sendModeChangeBroadcast(2);
						break;
					}
					case 2: {
						PAREnumerations.log("I", "TMD", "SENSING_MODE_RFID");
						sendModeChangeBroadcast(4);
						break;
					}
					}
				} catch (Exception e) {

				}
			}

			/**
			 * The index is sent under the SENSOR_INDEX extra.
			 */
			private void sendModeChangeBroadcast(int sensingMode) {
				Intent intent = new Intent();
				intent.setAction("TMD_TEMP_MODE_CHANGE_NOTIFICATION");
				intent.putExtra("SENSOR_INDEX",sensingMode);
				sendBroadcast(intent);
			}

			/**
			 * Expands the status byte to 8 zero-padded binary digits and reads digits 3 and 4 as
			 * an end status; only end status 2 returns false. Example: "10" is 00010000, whose
			 * digits 3 and 4 are "10", that is 2, so the result is false; "08" gives "01", so
			 * true. A status that fails to parse counts as true.
			 */
			private boolean checkForTempStatus(String status)
			{
				boolean r=true;
				try
				{
				String binStatus=String.format("%8s", Integer.toBinaryString((byte)Integer.parseInt(status, 16)&0xFF)).replace(' ', '0') ;
				PAREnumerations.log("v","", "status :: "+status +"--- > bin "+binStatus);
				PAREnumerations.log("v","reserved", ""+binStatus.substring(0, 2) );
				PAREnumerations.log("v","unit", ""+binStatus.substring(2, 3) );
				PAREnumerations.log("v","status", ""+binStatus.substring(3, 5) );
				PAREnumerations.log("v","mode", ""+binStatus.substring(5, 6) );
				PAREnumerations.log("v","source", ""+binStatus.substring(6, 7) );
				int endStatus=Integer.parseInt(binStatus.substring(3, 5),2);
				PAREnumerations.log("v","endStatus", ""+endStatus );
				switch (endStatus)
				{
				case 0:
					PAREnumerations.log("v","", "TMDResponse end Status- TMD_STABLE" );
					break;
				case 1:
					PAREnumerations.log("v","", "TMDResponse end Status- TMD_MANUAL" );
					break;
				case 2:
					PAREnumerations.log("v","", "TMDResponse end Status- TMD_TIMEOUT" );
					r=false;
					break;
				case 3:
					PAREnumerations.log("v","", "TMDResponse end Status- TMD_UNUSED" );
					break;
					default:
						PAREnumerations.log("v","", "TMDResponse end Status- Unknown" );
				}
				
				}
				catch (Exception e)
				{
				}
				return r;
			}
			
			/**
			 * Empties the three extras and clears all three received flags, so a new exchange
			 * starts clean.
			 */
			private void resetTmdBroadcastIntent() {
				tmdBroadcastIntent.putExtra("tmd_response_string", "");
				tmdBroadcastIntent.putExtra(
						"tmd_current_temperature_response_string", "");
				tmdBroadcastIntent.putExtra(
						"tmd_current_temperature_unit_string", "");
				isAllTempReceived = false;
				isCurrentTempReceived = false;
				isCurrentUnitsReceived = false;
			}
		}

		/**
		 * Sends queued commands in order, one at a time; a code of 0 is skipped. A write failure
		 * closes the link through disconnectTMD, and when the queue is empty the thread waits on
		 * it until waitNotEmpty returns false, which ends the loop.
		 */
		private class TMDWriteThread extends Thread {

			private final OutputStream output;
			private boolean isSend = true;

			public TMDWriteThread(OutputStream output) {
				this.output = output;
			}

			public void stopSend() {
				isSend = false;
			}

			public void run() {
				while (isSend) {
					if (!tmdWriteToTMDSocketList.isEmpty()) {
						try {
							int cmd = tmdWriteToTMDSocketList
									.removeFirstFromLinkList();
							if (cmd != 0) {
								output.write(GetTMDcommand.getCommand(cmd));
								output.flush();
							}
						} catch (Exception e) {
							PAREnumerations.log("I", "TMDerror","error while writing to socket." + e);
							disconnectTMD();
						}
					} else {
						try {
							if (tmdWriteToTMDSocketList.waitNotEmpty()) {

							} else {
								break;
							}
						} catch (InterruptedException e) {

							e.printStackTrace();
						}
						
					}
				}
			}
		}
	}

	/**
	 * Static so any context can publish a TMD state. A broadcast goes out only when the state
	 * actually changes, so repeated failures do not repeat the message; entering the disabled or
	 * disconnected state re-arms the one-time low-battery message.
	 */
	public static void tmdStateChange(int tmdConnectionState,
			String tmdConnectionStateMessage, int statusMessShowFlag,
			Context context) {
		PAREnumerations.log("e", "", "");
		if (Global.tmdState != tmdConnectionState) {
			Global.tmdState = tmdConnectionState;
			Intent intentTMDStatus = new Intent();

			if (PARTMDStatus.TMD_DISABLED == tmdConnectionState
					|| PARTMDStatus.TMD_DISCONNECTED == tmdConnectionState) {
				PARTMDStatus.IS_SHOW_BATTERY_LOW_MSG = true;
			}
			intentTMDStatus.setAction("PAR_ACTION_PARTMD_STATUS");
			intentTMDStatus.putExtra("status_symbol_id", tmdConnectionState);
			intentTMDStatus
					.putExtra("status_message", tmdConnectionStateMessage);
			intentTMDStatus.putExtra("status_message_show_flag",
					statusMessShowFlag);
			context.sendBroadcast(intentTMDStatus);
		}

	}
	
}
