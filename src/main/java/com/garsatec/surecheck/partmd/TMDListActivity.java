package com.garsatec.surecheck.partmd;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.StatusBarService;
import com.garsatec.surecheck.util.PAREnumerations;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * Activity class to perform bluetooth device scanning.
 * This display first blind device list and successively change after device found.
 */

public class TMDListActivity extends ListActivity {

	/**
	 * The last list row is always a placeholder with mac "-", and scan results are inserted above
	 * it.
	 */
	private ListView mListView;
	private ArrayAdapter<TMDInfo> mAdapter;
	private ArrayList<TMDInfo> deviceItemList;
	private Button backButton;
	/**
	 * Runs finalizer on the main thread; isRunning tracks whether that callback is still pending.
	 */
	private final Handler timeoutHandler = new Handler();
	private boolean isRunning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			// Global.activityContext is later used by TMDListAdapter to finish this screen and to
			// send broadcasts.
			Global.activityContext = this;
			setContentView(R.layout.activity_blutooth_device_list);
	
			Log.e("broadcast recieve", "broadcast");
	
			StatusBarService.statusBtAdapter = BluetoothAdapter.getDefaultAdapter();
			backButton = (Button) findViewById(R.id.btnBack);
			
			//This method sets the text on the respective label after extracting it from JSon Object 
			backButton.setText(Global.currentLanguageOBJ.getString("LB_CANCEL"));
			
			mListView = (ListView) findViewById(android.R.id.list);
	
			deviceItemList = new ArrayList<TMDInfo>();
	
			// A touch outside the dialog must not dismiss it, so the scan is only ended through
			// Back or a row selection.
			setFinishOnTouchOutside(false);
	
			//This method sets the text on the respective label after extracting it from JSon Object 
			setTitle(Global.currentLanguageOBJ.getString("LB_SELECT_A_TMD"));
	
			backButton.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View view) {
	
					// Tells listeners that the user left without picking a device.
					Intent connectTmd = new Intent();
					connectTmd.setAction("PAR_ACTION_NO_TMD_SELECTED");
					sendBroadcast(connectTmd);
	
					if (isRunning) {
						timeoutHandler.removeCallbacks(finalizer);
						isRunning = !isRunning;
					}
					if (StatusBarService.statusBtAdapter.isDiscovering()) {
						StatusBarService.statusBtAdapter.cancelDiscovery();
					}
					finish();
				}
			});
	
			// Adds the "searching" placeholder; TMDListAdapter disables rows whose mac is "-".
			if (deviceItemList.size() == 0) { 
				TMDInfo listItemInfo = new TMDInfo();
				listItemInfo.setDevicename(""+
        				Global.currentLanguageOBJ.getString("LB_SEARCHING_FOR_DEVICES"));
				listItemInfo.setDevicemac("-");
				deviceItemList.add(listItemInfo);
			}
	
			mAdapter = new TMDListAdapter(this, deviceItemList);
			mListView.setAdapter(mAdapter);
			
			// Any failure above, such as a missing language key, closes the screen through
			// onBackPressed.
			startScan();
		}catch(Exception e){
			onBackPressed();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending timeout so it cannot run after the activity is gone.
		if (isRunning) {
			timeoutHandler.removeCallbacks(finalizer);
			isRunning = !isRunning;
		}
		closeDiscovery();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	/*
	 * This function define calling scanning function and post time to finish
	 * scanning.
	 */

	public void startScan() {

		openBluetoothDevice();
		doDiscovery();
		// 5 * 60 * 1000 = 300000 ms; discovery is cancelled after five minutes if it has not
		// finished.
		timeoutHandler.postDelayed(finalizer, 5 * 60 * 1000);// scan maximum for
																// 5 minutes
		isRunning = true;
	}

	/* Enabling the bluetooth adapter if it is off */
	public void openBluetoothDevice() {
		if (StatusBarService.statusBtAdapter != null) {
			if (!StatusBarService.statusBtAdapter.isEnabled()) {
				// enable() returns before the adapter is actually on, so discovery is started
				// again once the adapter reports that it is on.
				StatusBarService.statusBtAdapter.enable();
			}
		}
	}

	/* finalizer */
	Runnable finalizer = new Runnable() {
		@Override
		public void run() {
			// Cancelling discovery here should broadcast ACTION_DISCOVERY_FINISHED, which removes
			// the placeholder row.
			if (StatusBarService.statusBtAdapter != null && StatusBarService.statusBtAdapter.isDiscovering()) {
				StatusBarService.statusBtAdapter.cancelDiscovery();
			}
			PAREnumerations.log("I", "", "postDelayed");
		}
	};

	/* Stopping discovery and unregistering the discovery receiver */
	public void closeDiscovery() {
		// The receiver may already be unregistered or never registered; IllegalArgumentException
		// covers both cases.
		Global.isScanning = false;
		if (StatusBarService.statusBtAdapter != null) {
			StatusBarService.statusBtAdapter.cancelDiscovery();
		}
		try {
			// Unregister broadcast listeners
			unregisterReceiver(btDiscoveryReceiver);
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", "", "IllegalArgumentException" + e);
		}
	}

	/*
	 * Scan device in any environment.
	 */
	public void doDiscovery() {
		PAREnumerations.log("v", "INSIDE :: ", "doDiscovery");
		IntentFilter intentFilter = new IntentFilter();
		Global.isScanning = true;
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

		// Register for broadcasts when a device is discovered
		registerReceiver(btDiscoveryReceiver, intentFilter);
		// Assumes statusBtAdapter is non-null; a device without Bluetooth throws here, and
		// onCreate catches it.
		StatusBarService.statusBtAdapter.startDiscovery();
	}

	// This receiver capture event generated for FOUND device and add device in
	// list
	private final BroadcastReceiver btDiscoveryReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				PAREnumerations.log("v", "INSIDE :: ", "btDiscoveryReceiver");
				// Get the BluetoothDevice object from the Intent

				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				TMDInfo listItemInfo = new TMDInfo();

				if (device.getName() != null) {
					if (device.getAddress() != null) {
						// Only devices whose name contains "PAR-TMD" are listed.
						if (device.getName().contains("PAR-TMD")) {		
							listItemInfo.setDevicename(device.getName());
							listItemInfo.setDevicemac(device.getAddress());
							if (!isAlreadyadded(device.getAddress())) {
								// Removes the placeholder, appends the device and adds the
								// placeholder back, so the placeholder stays last.
								TMDInfo lastItem = mAdapter.getItem(mAdapter.getCount() - 1);
								mAdapter.remove(lastItem);
								mAdapter.add(listItemInfo);
								mAdapter.add(lastItem);
								mAdapter.notifyDataSetChanged();
								mListView.setSelection(mAdapter.getCount());
							}
						}
					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				PAREnumerations.log("v", "INSIDE :: ", "**ACTION_DISCOVERY_FINISHED**");
				afterDiscoveryFinished();
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// The adapter has just been switched on, so discovery can begin now.
				if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
					StatusBarService.statusBtAdapter.startDiscovery();
				}
			}

		}

		/*
		 * This functio do a check of uniqueness.
		 */
		private boolean isAlreadyadded(String address) {

			boolean isExist = false;
			Iterator<TMDInfo> iterator = deviceItemList.iterator();
			while (iterator.hasNext()) {
				PAREnumerations.log("e", "INSIDE :: ", "for");
				TMDInfo listItem = iterator.next();
				// Compares MAC addresses without regard to case; the placeholder "-" never matches
				// a real address.
				if (listItem.getDevicemac().equalsIgnoreCase(address)) {
					isExist = true;
				}
			}
			return isExist;
		}

		private void afterDiscoveryFinished() {

			try {

				if (isRunning) {
					timeoutHandler.removeCallbacks(finalizer);
					isRunning = !isRunning;
				}

				// A count of 1 means only the placeholder is left, so "no device" is shown
				// instead. The new row is added to the backing list and then shown by
				// notifyDataSetChanged.
				if (mAdapter.getCount() == 1) {

					TMDInfo lastItem = mAdapter.getItem(mAdapter.getCount() - 1);
					mAdapter.remove(lastItem);

					TMDInfo listItemInfo = new TMDInfo();
					//This method sets the text on the respective label after extracting it from JSon Object 
					listItemInfo.setDevicename(""
							+ Global.currentLanguageOBJ.getString("LB_NO_DEVICE"));
					listItemInfo.setDevicemac("-");
					deviceItemList.add(listItemInfo);
				}

				else {
					// Devices were found, so the placeholder row is dropped.
					TMDInfo lastItem = mAdapter.getItem(mAdapter.getCount() - 1);
					mAdapter.remove(lastItem);
				}

				mAdapter.notifyDataSetChanged();
				mListView.setSelection(mAdapter.getCount());

			} catch (Exception e) {

			}
		}

	};
}
