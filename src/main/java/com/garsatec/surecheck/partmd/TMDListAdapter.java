/*
 * Shows TMDInfo items as list rows and, when an enabled row is tapped, connects to that device
 * over a Bluetooth RFCOMM socket in a background task. The click stops discovery, starts
 * ConfirmPairing and posts a TaskCanceler 60 seconds ahead. The task shows a spinner, then
 * replaces Global.btSocket, and on success stores the device, sends broadcasts and updates the
 * status bar. Either the task's end or the canceler dismisses the spinner and finishes
 * Global.activityContext, so both depend on the shared processingSpinner field.
 */
package com.garsatec.surecheck.partmd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.SensorsAndProbesActivity;
import com.garsatec.surecheck.StatusBarService;
import com.garsatec.surecheck.util.PAREnumerations;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;

public class TMDListAdapter extends ArrayAdapter<TMDInfo> {

	private final Activity context;
	private final ArrayList<TMDInfo> deviceList;
	ProgressDialog processingSpinner;
	/**
	 * Bound to the main looper so that TaskCanceler runs on the UI thread, where it dismisses the
	 * dialog and finishes the activity.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Used to cancel the task. */
	private TaskCanceler taskCanceler;

	/**
	 * deviceList is the same list handed to the ArrayAdapter superclass, so adapter add and remove
	 * calls from the list activity change the list that getView reads.
	 */
	public TMDListAdapter(Activity context, ArrayList<TMDInfo> deviceList) {
		super(context, R.layout.adaptar_tmd_device_list, deviceList);
		this.context = context;
		this.deviceList = deviceList;
	}

	static class ViewHolder {
		TMDInfo tmdInfo;
		TextView txtTitle;
		RelativeLayout tmdImageLayout;
		TableRow tmdTableRow;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		LayoutInflater inflater = context.getLayoutInflater();
		// A fresh row is inflated on every call and the recycled view is ignored, so each row gets
		// its own ViewHolder and listener.
		View rowView = inflater.inflate(R.layout.adaptar_tmd_device_list, null, true);
		rowView.setOnClickListener(mOnTitleClickListener);
		ViewHolder viewHolder = new ViewHolder();
		TMDInfo currentItem = deviceList.get(position);
		viewHolder.tmdInfo = currentItem;
		viewHolder.txtTitle = (TextView) rowView.findViewById(R.id.row_path_text);
		viewHolder.tmdImageLayout = (RelativeLayout) rowView.findViewById(R.id.tmdImageLayout);
		viewHolder.tmdTableRow = (TableRow) rowView.findViewById(R.id.tmdTableRow);

		viewHolder.txtTitle.setText(currentItem.getDevicename());

		// A MAC of "-" marks the searching or no-device placeholder rows that the list activity
		// adds. Disabling these rows and hiding their image keeps a tap from reaching
		// mOnTitleClickListener.
		if (currentItem.getDevicemac().equalsIgnoreCase("-")) {
			rowView.setEnabled(false);
			viewHolder.tmdImageLayout.setVisibility(View.INVISIBLE);
		}
		// onClick reads this tag back to find which TMDInfo was tapped.
		rowView.setTag(viewHolder);
		return rowView;
	}

	/*
	 * On click listener to connect a device.
	 */
	private final View.OnClickListener mOnTitleClickListener = new View.OnClickListener() {
		public void onClick(View view) {

			ViewHolder holder = (ViewHolder) view.getTag();
			// Concatenating with "" turns a null name or MAC into the text "null" instead of
			// throwing.
			String tmdName = "" + holder.tmdInfo.getDevicename();
			String macAddress = "" + holder.tmdInfo.getDevicemac();
			Global.isScanning = false;
			if (StatusBarService.statusBtAdapter != null) {
				StatusBarService.statusBtAdapter.cancelDiscovery();
			}

			ConfirmPairing discovery = new ConfirmPairing(tmdName,macAddress);

			// Cancel pairing after 60 seconds
			taskCanceler = new TaskCanceler(discovery);
			// If the task is still going after 60000 ms, TaskCanceler ends it; onPostExecute
			// removes this callback on a normal finish. Each click overwrites the taskCanceler
			// field.
			handler.postDelayed(taskCanceler, 60000);

			discovery.execute();
		}
	};

	/**
	 * Used to cancel the pairing task after specified time.
	 */
	public class TaskCanceler implements Runnable {

		private final AsyncTask task;

		public TaskCanceler(AsyncTask task) {
			this.task = task;
		}

		@Override
		public void run() {
			// Only the log depends on the task still running; cancel, dismiss and finish run in
			// every case.
			if (task.getStatus() == AsyncTask.Status.RUNNING) {
				
				PAREnumerations.log("v", "Timeout", "ConfirmPairing timeout");
			}
			// A cancelled AsyncTask does not call onPostExecute, so this path must dismiss the
			// spinner and finish the activity itself.
			task.cancel(true);
			processingSpinner.dismiss();
			Global.activityContext.finish();
		}

	}

	/*
	 * Class do confirm pairing of blind device.
	 */
	private class ConfirmPairing extends AsyncTask<String,Void,String> {

		String tmdName = "";
		String macAddress = "";

		public ConfirmPairing(String tmdName,String macAddress) {
			this.tmdName = tmdName;
			this.macAddress = macAddress;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				BluetoothDevice device = StatusBarService.statusBtAdapter.getRemoteDevice(macAddress);
				// Any earlier socket is closed and cleared first, so Global.btSocket holds at most
				// the one connection being made.
				if (Global.btSocket != null) {
					Global.btSocket.close();
					Global.btSocket = null;
				}
				PAREnumerations.log("v", "Device Class==> ",
						Integer.toString(device.getBluetoothClass().getDeviceClass()));

				PAREnumerations.log("e", "Global.SDK_INT",
						"Global.SDK_INT:: " + Global.sdkINT);

				// On sdkINT below 17, names containing "PAR-TMD100" get an insecure socket and all
				// others a secure one. On 17 and above every device gets an insecure socket. For
				// example, "PAR-TMD200" on 16 is secure, and the same name on 17 is insecure.
				if (Global.sdkINT < 17) {
					if (tmdName.contains("PAR-TMD100")) {
						PAREnumerations.log("v", "connectToTheTMD", "TMD1.5 Device");
						Global.btSocket = device.createInsecureRfcommSocketToServiceRecord(UUID
								.fromString("00001101-0000-1000-8000-00805f9b34fb"));
					} else {
						PAREnumerations.log("v", "connectToTheTMD", "TMD2.0 Device");
						Global.btSocket = device.createRfcommSocketToServiceRecord(UUID
								.fromString("00001101-0000-1000-8000-00805f9b34fb"));
					}
				} else {
					Global.btSocket = device.createInsecureRfcommSocketToServiceRecord(UUID
							.fromString("00001101-0000-1000-8000-00805f9b34fb"));
				}

				// connect blocks this background thread, and an IOException jumps straight to the
				// catch, skipping every success step below.
				Global.btSocket.connect();
				PAREnumerations.log("v", "TMD STATUS", "CONNECTED");
				Global.isScanning = false;

				//Store the details of the TMD last connected in SharedPreferences
        		StatusBarService.storeLastConnectedTMD(tmdName,macAddress,Global.activityContext);

        	    // Send initial intent to PARTMDReadThread
        	    Intent alertSymbolStattusIntent = new Intent();
        	    // Broadcasts go through Global.activityContext, which the list activity sets to
        	    // itself in onCreate.
        	    alertSymbolStattusIntent.setAction("PAR_ACTION_START_PARTMD_READ_THREAD");
        		Global.activityContext.sendBroadcast(alertSymbolStattusIntent);
        		Global.isTMDConnected = true;
        		// notify is set to 1 on success and 2 on an IOException.
        		SensorsAndProbesActivity.notify = 1;
        		PAREnumerations.log("e", "4", "isTMDConnected" + Global.isTMDConnected);
        		
        		// Change the image and message on the status bar
        		StatusBarService.tmdStateChange(PARTMDStatus.TMD_CONNECTED, 
												PARTMDStatus.TMD_CONNECTED_STR,
												PARTMDStatus.TMD_MESSAGE_SHOW, 
												Global.activityContext);
 
        		// Send a Broadcast to fetch the TMD_Info while connecting
        		Intent tmdInfoIntent = new Intent();
        		tmdInfoIntent.setAction("PAR_GET_TMD_INFO");
        		Global.activityContext.sendBroadcast(tmdInfoIntent);

			} catch(IOException e) {

				// Failure resets the flags but still returns normally, so onPostExecute closes the
				// spinner and activity exactly as on success.
				SensorsAndProbesActivity.notify = 2;
				Global.isTMDConnected = false;
				Global.isScanning = false;	
				PAREnumerations.log("v", "TMD STATUS", "NOT CONNECTED due to " + e);
			}

			// The result is always null, and onPostExecute does not use it.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// Removing the pending canceler stops it from running later against an already
			// finished activity.
			if (taskCanceler != null && handler != null) {
				handler.removeCallbacks(taskCanceler);
			}

			processingSpinner.dismiss();
			Global.activityContext.finish();
		}

		@Override
		protected void onPreExecute() {

			try {
				// The spinner must exist before doInBackground starts, because both onPostExecute
				// and TaskCanceler dismiss it.
				processingSpinner = new ProgressDialog(
						Global.activityContext,android.R.style.Theme_Translucent_NoTitleBar);

				//This method sets the text on the respective label after extracting it from JSon Object 
				processingSpinner.setMessage(""
						+ Global.currentLanguageOBJ.getString("LB_CONNECTING"));
				processingSpinner.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				processingSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				processingSpinner.setCancelable(false);
				processingSpinner.show();
			} catch (JSONException e) {

				// The dialog is built before the string lookup, so after a JSONException it exists
				// but is not shown, and the later dismiss calls still find an object.
				e.printStackTrace();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

}
