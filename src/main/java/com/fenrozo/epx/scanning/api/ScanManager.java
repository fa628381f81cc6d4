package com.fenrozo.epx.scanning.api;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.fenrozo.epx.scanning.internal.CustomizableImpl;
import com.fenrozo.epx.scanning.internal.Debug;
import com.fenrozo.epx.scanning.internal.IScanReceiver;
import com.fenrozo.epx.scanning.internal.IScanService;
import com.fenrozo.epx.scanning.internal.IScanServiceCallback;
import com.fenrozo.epx.scanning.internal.ParcelableObject;
import com.fenrozo.epx.scanning.internal.SettingAndValue;
import com.fenrozo.epx.scanning.internal.SettingCache;
import com.fenrozo.epx.scanning.internal.SettingParcel;
import com.fenrozo.epx.scanning.internal.StickyBinder;
import com.fenrozo.epx.scanning.internal.Utilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@SuppressLint({"DefaultLocale", "UseSparseArrays"})
public class ScanManager {
	private static final String TAG = ScanManager.class.getSimpleName();
	private static final boolean LOCAL_DEBUG = false;

	// -------------------- INTERNAL STATIC ACCESS --------------------
	private static IScanService sScanService = null;
	private static Context sAppContext;
	
	private static enum ConnectionState {
		DISCONNECTED,
		BINDING,
		CONNECTED
	}
	private static ConnectionState sConnectionState = ConnectionState.DISCONNECTED;
	private static final Object sConnectionLock = new Object();
	private static final AtomicLong sNextManagerId = new AtomicLong();

	private static ScanError mConnectionError;
	
	// Map scanner IDs to open Scanner objects
	private static HashMap<Long,Set<Scanner>> sScannerMap = new HashMap<Long,Set<Scanner>>();
	
	// Map scanner IDs to available ScannerInfo objects
	private static ConcurrentHashMap<Long, ScannerInfo> sScannerInfoMap = new ConcurrentHashMap<Long, ScannerInfo>();
	private static ConcurrentHashMap<Long, ScannerInfo> sScannerReadyMap = new ConcurrentHashMap<Long, ScannerInfo>();

	// Keep track of all open ScanManager objects
	private static HashSet<ScanManager> sScanManagerSet = new HashSet<ScanManager>();
	
	// Set up the callback for scan service status changes
	private static IScanServiceCallback.Stub sScanCallback = new IScanServiceCallback.Stub() {
		@Override
		public void onScanStatus(long scannerId, Intent scanIntent) throws RemoteException {
			// Callbacks that arrive after disconnect() or onServiceDisconnected are dropped,
			// because sScanService may already be null.
			if (!staticIsConnected()) {
				debug(TAG, "Ignoring onScanStatus callback while disconnected");
			} else {
				for (Scanner scanner: getMatchingScanners(scannerId))
					Callback.onScanStatus(scanner, scanIntent);
			}
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void onScannersAvailable(ParcelableObject scannerObj)
				throws RemoteException {
			if (!staticIsConnected()) {
				debug(TAG, "Ignoring onScannersAvailable callback while disconnected");
			} else {
				List<ScannerInfo> scanners = (List<ScannerInfo>)scannerObj.getObject();
				debug(TAG, String.format("onScannersAvailable(%d)", scanners.size()));
	
				// The ready map is rebuilt from each report, so a scanner left out of it counts as
				// not ready. sScannerInfoMap only grows, which lets scanners that dropped out
				// still get onScannerReady(false).
				sScannerReadyMap.clear();
				
				for (ScannerInfo info: scanners) {
					sScannerInfoMap.put(info.getId(), info);
					sScannerReadyMap.put(info.getId(), info);
				}
				
				// Managers are told once for each known scanner, not once per report. Repeated
				// calls with the same list are filtered out by differentApiCallback.
				for (ScannerInfo scannerInfo: getKnownScanners()) {
					boolean ready = isScannerAvailable(scannerInfo);
					verbose(TAG, String.format("Scanner %s ready? %s)", scannerInfo, ready));
						
					for (Scanner scanner: getMatchingScanners(scannerInfo.getId())) {
						Callback.onScannerReady(scanner, ready);
					}				
					
					// Inform ScanManager objects
					for (ScanManager manager : getOpenScanManagers()) {
						manager.onScannersAvailable(scanners);
					}
				}
			}
		}
	};
		
	private static StickyBinder stickyBinder;
	
	private static ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder item) {
			Log.i(TAG, "Connected to scanner service");
			sScanService = IScanService.Stub.asInterface(item);
			sConnectionState = ConnectionState.CONNECTED;
			
			try {
				ApplicationInfo applicationInfo = sAppContext.getApplicationInfo();
				CharSequence label = sAppContext.getPackageManager().getApplicationLabel(applicationInfo);
				String name = label.toString();
				
				debug(TAG, "sScanService.setCallback(sScanCallback, \"" + name + "\")");

				// Clients are notified before the service callback is registered. notifyConnected
				// pulls the scanner list itself through refreshScanners, so clients get a list
				// even before the first onScannersAvailable arrives.
				notifyConnected(true /*connected*/);
				sScanService.setCallback(sScanCallback, name);
			} catch (Exception e) {
				Log.e(TAG, "Exception in onServiceConnected:", e);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.i(TAG, "Lost connection to scanner service");
			sScanService = null;
			sConnectionState = ConnectionState.DISCONNECTED;
			
			// Send 'disconnected' notification
			notifyConnected(false /*connected*/);
		}
	};
	
	// -------------------- ScanManager INSTANCE --------------------
	private Context mContext;
	private HashSet<Scanner> mScanners = new HashSet<Scanner>(); // Open scanners
	private boolean mClosed;
	private final long mManagerId = sNextManagerId.incrementAndGet();

	/**
	 * Creates a ScanManager instance for the given activity. You should
	 * hold on to the ScanManager instance in order to make API calls,
	 * and invoke disconnect() when it is no longer needed.
	 * @param context
	 * @throws SecurityException
	 * @throws ScanException
	 */
	public ScanManager(Context context) throws SecurityException, ScanException {
		if (context == null) 
			throw new RuntimeException("Context must not be null");
		
		mContext = context;
		
		// Locks a fixed object shared with disconnect(), so this block and disconnect() always
		// exclude each other.
		synchronized (sConnectionLock) {
			// Add this ScanManager object to the open list
			addScanManager(this);
			
			sAppContext = mContext.getApplicationContext();
			if (staticIsConnected()) {
				debug(TAG, "Already connected to ScanService");
				return;
			} else if (sConnectionState.compareTo(ConnectionState.BINDING) >= 0) {
				debug(TAG, "Still connecting to Scan Service");
				return;
			} else {
				Intent intent = Utilities.getScanServiceIntent();
				try {
					debug(TAG, "Starting service " + intent);
					sAppContext.startService(intent);
				} 
				catch (Exception e) {
					Log.e(TAG, "startService exception:", e);
				}
				debug(TAG, "Binding to service " + intent);
				// The state is set to BINDING before bindWithRetry so that a manager built while
				// the bind is pending takes the "still connecting" branch and does not bind a
				// second time.
				sConnectionState = ConnectionState.BINDING;
				// A single StickyBinder is shared by every manager in the process. disconnect()
				// sets it back to null, so the next first manager creates a new one.
				if(stickyBinder == null) {
					stickyBinder = new StickyBinder(sAppContext, serviceConnection, intent);
					stickyBinder.setLogTag(TAG);
				}
				// mConnectionError is shared by all managers but only written here. A failed bind
				// records why it failed, so a setCallback call made later can report the error
				// through onError.
				boolean success = stickyBinder.bindWithRetry(null);
				mConnectionError = null;
				if (!success) {
					sConnectionState = ConnectionState.DISCONNECTED;
					if (!isScanServiceInstalled(mContext))
						mConnectionError = Constants.ScanErrors.ERROR_NO_SERVICE;
					else
						mConnectionError = Constants.ScanErrors.ERROR_CONNECT_FAILED;
				}
			}
		}
		
		// FIXME: implement onChanges() callback
		final Handler handler = new Handler();
		// Polls getChanges() once a second on the constructing thread's Looper. The loop stops
		// itself once disconnect() sets mClosed, either before the call or right after it.
		Runnable task = new Runnable() {
			@Override
			public void run() {
				if (!mClosed) {
					getChanges();
					if (!mClosed)
						handler.postDelayed(this, 1000);
				}
			}
		};
		handler.postDelayed(task, 1000);
	}

	/**
	 * Establishes an API callback
	 * @param callback
	 */
	public void setCallback(ApiCallback callback) {
		mCallback = callback;
		// Clears the duplicate filter so that a newly set callback receives the next
		// onScannersAvailable even when the list has not changed. The map is static, so clearing
		// it also resets the filter for every other manager.
		synchronized (lastApiCallback) {
			lastApiCallback.clear();
		}

		if (callback != null) {
			if (staticIsConnected()) {
				debug(TAG, "setCallback: Already connected to ScanService");
				notifyConnected(this, true);
			} else {
				// When not connected and no error has been recorded, the bind is still pending and
				// onConnected(true) will come later from onServiceConnected.
				if (mConnectionError != null)
					callback.onError(mConnectionError);
			}
		}
	}

	/**
	 * Retrieves the default scanner
	 * @return ScannerInfo object, or null
	 */
	public ScannerInfo getDefaultScanner() {
		debug(TAG, "getDefaultScanner()");
		ScannerInfo info = null;
		try {
			// Scanner id 0 addresses the service itself rather than a scanner. A failed call, a
			// null service or a value that is not a Long all end in a null return.
			ParcelableObject po = sScanService.get(0, com.fenrozo.epx.scanning.internal.Constants.SCAN_SERVICE.getId(), Constants.Settings.DEFAULT_SCANNER.getId());
			long identifier = (Long)po.getObject();
			// Looks the scanner up only among ready scanners, so a default scanner that is not
			// currently ready yields null.
			info = sScannerReadyMap.get(identifier);
		} catch (Exception e) {}
		return info;
	}
	
	/**
	 * Sets the default scanner
	 * @param scannerInfo
	 * @throws ScanException
	 */
	public void setDefaultScanner(ScannerInfo scannerInfo) throws ScanException {
		debug(TAG, "setDefaultScanner()");
		try {
			// A null scannerInfo throws NullPointerException here rather than a ScanException.
			long rc = sScanService.set(0, com.fenrozo.epx.scanning.internal.Constants.SCAN_SERVICE.getId(), Constants.Settings.DEFAULT_SCANNER.getId(), new ParcelableObject(scannerInfo.getId()));
			if (rc != com.fenrozo.epx.scanning.internal.Constants.SUCCESS.getId())
				throw new ScanException(Utilities.getScanError(rc));
		} catch (RemoteException e) {
			throw new ScanException(Constants.ScanErrors.ERROR_NOT_CONNECTED);
		}		
	}

	/**
	 * Registers a listener that receives scan status from the Scan Service.
	 * @param name
	 * @param flags
	 * @param listener
	 * @throws ScanException
	 */
	public void registerScanReceiver(String name, int flags, final ScanStatusListener listener) throws ScanException {
		// Reads the static field once, so a disconnect on another thread between the check and the
		// call cannot cause a NullPointerException.
		IScanService service = sScanService;
		if (service == null)
			throw new ScanException(Constants.ScanErrors.ERROR_NOT_CONNECTED);

		debug(TAG, "registerScanReceiver(\"" + name + "\")");
		IScanReceiver.Stub receiver = new IScanReceiver.Stub() {
			@Override
			public void onScanStatus(Intent intent) {
				listener.onScanStatus(Utilities.makeScanStatus(intent));
			}
		};
		try {
			service.addScanReceiver(name, flags, receiver);
		} catch (RemoteException e) {
			throw new ScanException(Constants.ScanErrors.ERROR_NOT_CONNECTED);
		}
	}

	/**
	 * Opens a scanner for access.
	 * @param scannerInfo
	 * @return Scanner object 
	 * @throws ScanException
	 */
	public Scanner openScanner(ScannerInfo scannerInfo)
			throws ScanException {
		debug(TAG, String.format("openScanner(%s)", scannerInfo));
	
		if (!isConnected())
			throw new ScanException(Constants.ScanErrors.ERROR_NOT_CONNECTED);
	
		// A scanner can be opened only while it is in the ready map. Ones that are known but not
		// ready are rejected with ERROR_NO_SCANNER.
		if (scannerInfo == null || !isScannerAvailable(scannerInfo))
			throw new ScanException(Constants.ScanErrors.ERROR_NO_SCANNER);
		
		Scanner scanner = new Scanner(this, scannerInfo);
		addScanner(scanner);
		return scanner;
	}
		
	private Collection<Scanner> getOpenScanners() {
		synchronized (mScanners) {
			// Returns a copy, so a scanner's close() can remove itself from mScanners while the
			// caller iterates over the result.
			return mScanners != null ? new ArrayList<Scanner>(mScanners) : Collections.<Scanner> emptySet();		
		}
	}

	private void addScanner(Scanner scanner) {
		// Both the global id-to-scanners map and this manager's own set are updated under the
		// sScannerMap lock, so the two stay consistent with each other.
		synchronized(sScannerMap) {
			Set<Scanner> set = sScannerMap.get(scanner.mScannerId);
			if (set == null) {
				set = new HashSet<Scanner>();
				sScannerMap.put(scanner.mScannerId, set);
			}
			set.add(scanner);
			
			mScanners.add(scanner);
		}
	}

	private void removeScanner(Scanner scanner) {
		synchronized(sScannerMap) {
			Set<Scanner> set = sScannerMap.get(scanner.mScannerId);
			if (set != null)
				set.remove(scanner);
			mScanners.remove(scanner);
		}
	}

	private static Collection<ScanManager> getOpenScanManagers() {
		synchronized (sScanManagerSet) {
			return sScanManagerSet != null ? new ArrayList<ScanManager>(sScanManagerSet) : Collections.<ScanManager> emptySet();
		}
	}

	private static void addScanManager(ScanManager manager) {
		synchronized (sScanManagerSet) {
			sScanManagerSet.add(manager);
		}
	}

	private static void removeScanManager(ScanManager manager) {
		synchronized (sScanManagerSet) {
			sScanManagerSet.remove(manager);
		}
	}

	/**
	 * Disconnects the ScanManager. To keep this robust against Scan Service
	 * failures this needs to be called in every application. If no other
	 * ScanManager objects exists in this process then we'll disconnect from the
	 * Scan Service that serves multiple processes. Otherwise the service is
	 * probably shared with another ScanManager.
	 */
	public void disconnect() {
		// This might be called before the ScanService callback. If that
		// case we make sure we wait for it to complete before continuing.

		synchronized (sConnectionLock) {
			debug(TAG, "disconnect()");
			
			// Remove it from the collection of open objects
			mClosed = true;
			removeScanManager(this);
			
			// Every scanner is closed before the remaining-manager count is checked, so a
			// manager's scanners are released even when the service link stays up.
			for (Scanner scanner: getOpenScanners())
				scanner.close();
			
			mScanners.clear();

			int size = sScanManagerSet.size();
			// The service is unbound only when this was the last open manager in the process.
			if (size > 0) {
				debug(TAG, size + " ScanManager objects are still open; not disconnecting yet");
				return;
			}

			debug(TAG, "Disconnecting from Scan Service");
			try {
				if(stickyBinder != null) {
					stickyBinder.unbind();
					// TODO should we call stopService once unbound?
				}
				// TODO is there a reason to set this to null?
				stickyBinder = null;
			} catch (Exception e) {
				Log.e(TAG, "disconnect() error:", e);
			}
			
			// Even if the serviceconnection code crashes, we won't use Binder again, so
			// make sure to update the status
			sConnectionState = ConnectionState.DISCONNECTED;
			sScanService = null;
		}
	}

	// -------------------- SCANNERS --------------------

	private static void refreshScanners() {
		if (sScanService == null) {
			// Without a service no scanner counts as ready, but the known-scanner map is kept.
			sScannerReadyMap.clear();
		} else {
			try {
				ParcelableObject scannerObj = sScanService.get(0, com.fenrozo.epx.scanning.internal.Constants.SCAN_SERVICE.getId(), com.fenrozo.epx.scanning.internal.Constants.SCANNERS.getId());
				@SuppressWarnings("unchecked")
				List<ScannerInfo> scanners = (List<ScannerInfo>)scannerObj.getObject();
				
				// The ready map is cleared only after the remote call and cast succeed. If either
				// throws, the previous ready set stays in place.
				sScannerReadyMap.clear();
				
				for (ScannerInfo si: scanners) {
					sScannerInfoMap.put(si.getId(), si);
					sScannerReadyMap.put(si.getId(), si);
				}
			} catch (Exception e) {
				Log.e(TAG, "Exception in refreshScanners()", e);
			}
		}
	}
	
	/**
	 * Retrieves a <code>List&lt;ScannerInfo&gt;</code> object representing all available scanners
	 * @return List of available scanners
	 */
	public List<ScannerInfo> getAvailableScanners() {
		return new ArrayList<ScannerInfo>(sScannerReadyMap.values());
	}

	private static boolean isScannerAvailable(ScannerInfo si) {
		return (si != null && sScannerReadyMap.get(si.getId()) != null);
	}
	
	private static Collection<ScannerInfo> getKnownScanners() {
		return sScannerInfoMap.values();
	}
	
	/**
	 * Determines if a given context is connected to the Scan Service.
	 * @return true if connected
	 */
	public boolean isConnected() {
		return staticIsConnected();
	}

	private static boolean staticIsConnected() {
		// Both conditions are required. The state alone can read CONNECTED while disconnect() is
		// nulling the service.
		return sConnectionState == ConnectionState.CONNECTED && sScanService != null;
	}
	
	private static boolean isScanServiceInstalled(Context context) {
		Intent intent = Utilities.getScanServiceIntent();
		return Utilities.resolveService(context, intent) != null;
	}
	
	// -------------------- Callback stuff --------------------

	// FIXME: XXX: THIS IS A HACK. The way we end up sending Scanner objects
	// to client ScannerMgr objects makes it tough to correlate which ones
	// sent/received the results, and this is a bandaid fix, but needs to be
	// addressed.
	private static HashMap<String,Object> lastApiCallback = new HashMap<String,Object>();
	
	private static void notifyConnected(boolean connected) {
		for (ScanManager manager: getOpenScanManagers()) {
			if (manager != null)
				notifyConnected(manager, connected);
		}
	}

	private static void notifyConnected(ScanManager manager, boolean connected) {
		ApiCallback cb = manager.mCallback;
		if (cb != null) {
			debug(TAG, String.format(cb + ".onConnected(" + connected + ")"));
			cb.onConnected(connected);
		}
		
		// Runs once per manager, so with N open managers every notification round sends N refresh
		// calls to the service and fires scanner-ready callbacks N times.
		refreshScanners();
		
		for (ScannerInfo scanner: getKnownScanners()) {
			boolean ready = isScannerAvailable(scanner);
			for (Scanner cmd: getMatchingScanners(scanner.getId()))
				Callback.onScannerReady(cmd, ready);
		}
		
		// On connect an empty list is held back, because the service may not have reported its
		// scanners yet. On disconnect the list is always sent so that clients clear theirs.
		notifyScannersAvailable(manager, !connected);
	}

	private static void notifyScannersAvailable(ScanManager manager,
			boolean disconnected) {
		// First we need to construct the list of scanners
		List<ScannerInfo> scanners = manager.getAvailableScanners();

		// Ignore the connected callback if it's empty
		if (!disconnected && scanners.size() <= 0) {
			debug(TAG, "Not sending empty scanner list because we just connected");
		} else {
			manager.onScannersAvailable(scanners);
		}
	}

	private ApiCallback mCallback;

	/**
	 * Represents callback interface for the API
	 */
	public static class ApiCallback {
		public void onConnected(boolean connected){};
		public void onScannersAvailable(List<ScannerInfo> scanners){};
		public void onError(ScanError error) {}
	}

	// Remembers the last argument per callback name and returns false when it equals the new one.
	// Callers include their manager in the name, so each manager is filtered on its own.
	private static boolean differentApiCallback(String cbName, Object newArg1) {
		synchronized (lastApiCallback) {
			Object oldArg1 = lastApiCallback.get(cbName);
			lastApiCallback.put(cbName, newArg1);
			return !Utilities.eq(oldArg1, newArg1);
		}
	}
	
	private void onScannersAvailable(List<ScannerInfo> scanners) {
		if (mCallback != null) {
			debug(TAG, String.format(mCallback + ".onScannersAvailable()"));
			if (differentApiCallback("onScannersAvailable#" + mManagerId, scanners)) {
				mCallback.onScannersAvailable(scanners);
			} else {
				debug(TAG, String.format("Skipping duplicate onScannersAvailable() callback"));				
			}
		}
	}

	/**
	 * Scanner is an object that wraps the ScanManager's Scanner API wrapper
	 * in a class that makes it easy to deal with its various subgroups
	 * separately. This is entirely optional.
	 */
	public static class EasyScanner {
		private Scanner scanner;
		
		public EasyScanner(Scanner scanner) {
			if (scanner == null) {
				throw new RuntimeException("Scanner parameter must not be null");
			}
			this.scanner = scanner;
		}
	
		/**
		 * Checks if the associated scanner is "ready" for use.
		 * @return
		 */
		public boolean isScannerReady() {
			return scanner.isScannerReady();
		}

		/**
		 * Retrieves the scanner info block for this scanner.
		 * @return
		 */
		public ScannerInfo getScannerInfo() {
			return scanner.getScannerInfo();
		}

		/**
		 * Starts the scanner settings activity.
		 * @throws ActivityNotFoundException
		 */
		public void startScannerSettingsActivity() throws ActivityNotFoundException
		{
			scanner.startScannerSettingsActivity();
		}

		/**
		 * returns the Scanner object backing this object.
		 * @return
		 */
		public Scanner getScanner() {
			return scanner;
		}
	
		/**
		 * Closes the Scanner object.
		 */
		public void close() {
			scanner.close();
		}
		
		/**
		 * Scanner enabled setting. You must enable this causes the device to
		 * scan barcodes.
		 * @param enable
		 * @throws ScanException
		 */
		public void setScannerEnabled(boolean enable) throws ScanException {
			if (scanner == null)
				throw new ScanException(Constants.ScanErrors.ERROR_NO_SCANNER);
			scanner.setValue(Constants.SettingGroups.SCANNER, Constants.Settings.ENABLE, enable);
		}
	
		public boolean isScannerEnabled() {
			// A null result, which comes from a closed scanner or from a getValue that succeeded
			// with null, makes the Boolean unboxing throw NullPointerException.
			return scanner != null ? (Boolean)scanner.getValue(Constants.SettingGroups.SCANNER, Constants.Settings.ENABLE, false) : false;
		}
	
		/**
		 * Finds all of the supported symbologies
		 * @return
		 */
		public List<Symbology> getSupportedSymbologies() {
			if (scanner == null)
				return Collections.emptyList();
	
			ArrayList<Symbology> ret = new ArrayList<Symbology>();
			for (SettingGroup grp : scanner.getSettingGroups()) {
				if (grp instanceof Symbology)
					ret.add((Symbology)grp);
			}
			return ret;
		}
	
		/**
		 * Sets whether or not a symbology is enabled.
		 * @param enable
		 * @throws ScanException
		 */
		public void setSymbologyEnabled(Symbology symbology, boolean enable) throws ScanException {
			if (scanner == null)
				throw new ScanException(Constants.ScanErrors.ERROR_NO_SCANNER);
			scanner.setValue(symbology, Constants.Settings.ENABLE, enable);
		}
	
		/**
		 * Determines if the symbology is enabled.
		 * @return
		 */
		public boolean isSymbologyEnabled(Symbology symbology) {
			return scanner != null ? (Boolean)scanner.getValue(symbology, Constants.Settings.ENABLE, false) : false;
		}
	
		/**
		 * Retrieves the settings for a given symbology.
		 * @param symbology
		 * @return
		 */
		public List<Setting> getSymbologySettings(Symbology symbology) {
			if (scanner == null)
				return Collections.emptyList();
			return scanner.getSettings(symbology);
		}
		
		public SettingInfo getSettingInfo(Symbology sym, Setting setting) {
			if (scanner == null)
				return null;
			return scanner.getSettingInfo(sym, setting);
		}

		public void setSymbologySettingValue(Symbology symbology, Setting setting, Object value) throws ScanException {
			if (scanner == null)
				throw new ScanException(Constants.ScanErrors.ERROR_NO_SCANNER);
			scanner.setValue(symbology, setting, value);
		}
	
		public Object getSymbologySettingValue(Symbology symbology, Setting setting, Object defaultValue) throws ScanException {
			return scanner != null ? scanner.getValue(symbology, setting, defaultValue) : defaultValue;
		}

		public List<ScanReceiver> getScanReceivers() {
			List<ScanReceiver> list = Collections.emptyList();
			if (scanner != null) {
				ArrayList<ScanReceiver> ret = new ArrayList<ScanReceiver>();
				for (Setting s: scanner.getSettings(Constants.SettingGroups.RECEIVERS)) {
					if (s instanceof ScanReceiver)
						ret.add((ScanReceiver)s);
					else {
						Log.e(TAG, "getSettings(RECEIVERS) returned wrong list type");
						// One entry of the wrong type makes the whole result an empty list, even
						// if valid receivers came before it.
						return list;
					}
				}
				list = ret;
			}
			return list;
		}
	
		public void setScanReceiverEnabled(ScanReceiver rcv, boolean value) throws ScanException {
			if (scanner == null)
				throw new ScanException(Constants.ScanErrors.ERROR_NO_SCANNER);
			scanner.setValue(Constants.SettingGroups.RECEIVERS, rcv, value);
		}
	
		public void startScan() throws ScanException {
			if (scanner == null)
				throw new ScanException(Constants.ScanErrors.ERROR_NO_SCANNER);
			scanner.setValue(Constants.SettingGroups.SCANNER, Constants.Settings.START_SCAN, true);
		}
	
		public void stopScan() throws ScanException {
			if (scanner == null)
				throw new ScanException(Constants.ScanErrors.ERROR_NO_SCANNER);
			scanner.setValue(Constants.SettingGroups.SCANNER, Constants.Settings.START_SCAN, false);
		}
	
		public void setScanTimeout(int seconds) throws ScanException {
			if (scanner == null)
				throw new ScanException(Constants.ScanErrors.ERROR_NO_SCANNER);
			scanner.setValue(Constants.SettingGroups.SCANNER, Constants.Settings.SCAN_TIMEOUT, seconds);
		}
		
		public void setSuccessBeepEnabled(boolean value) throws ScanException {
			if (scanner == null)
				throw new ScanException(Constants.ScanErrors.ERROR_NO_SCANNER);
			scanner.setValue(Constants.SettingGroups.BEEP_SUCCESS, Constants.Settings.ENABLE, value);
		}

		public boolean isSuccessBeepEnabled() throws ScanException {
			if (scanner == null)
				throw new ScanException(Constants.ScanErrors.ERROR_NO_SCANNER);
			
			return (Boolean)scanner.getValue(Constants.SettingGroups.BEEP_SUCCESS, Constants.Settings.ENABLE);
		}
		
		public void setHardwareSuccessBeepEnabled(boolean value) throws ScanException {
			if (scanner == null)
				throw new ScanException(Constants.ScanErrors.ERROR_NO_SCANNER);
			scanner.setValue(Constants.SettingGroups.BEEP_SUCCESS, Constants.Settings.ENABLE, value);
		}
		
		public boolean isHardwareSuccessBeepEnabled() {
			boolean ret = false;
			// Only ScanException is caught. A null scanner or a null value still throws
			// NullPointerException.
			try { ret = (Boolean)scanner.getValue(Constants.SettingGroups.BEEP_SUCCESS, Constants.Settings.ENABLE); } catch (ScanException e) {}
			return ret;
		}
		
		public void setSuccessBeepSound(Uri uri) throws ScanException {
			if (scanner == null)
				throw new ScanException(Constants.ScanErrors.ERROR_NO_SCANNER);
			scanner.setValue(Constants.SettingGroups.BEEP_SUCCESS, Constants.Settings.URI, uri.toString());
		}

		public Uri getSuccessBeepSound() throws ScanException {
			if (scanner == null)
				throw new ScanException(Constants.ScanErrors.ERROR_NO_SCANNER);
			return Uri.parse((String)scanner.getValue(Constants.SettingGroups.BEEP_SUCCESS, Constants.Settings.URI));
		}
		
		public void setFailureBeepEnabled(boolean value) throws ScanException {
			if (scanner == null)
				throw new ScanException(Constants.ScanErrors.ERROR_NO_SCANNER);
			scanner.setValue(Constants.SettingGroups.BEEP_FAIL, Constants.Settings.ENABLE, value);
		}
		
		public boolean isFailureBeepEnabled() throws ScanException {
			if (scanner == null)
				throw new ScanException(Constants.ScanErrors.ERROR_NO_SCANNER);

			return (Boolean)scanner.getValue(Constants.SettingGroups.BEEP_FAIL, Constants.Settings.ENABLE);
		}
		
		public void setHardwareFailureBeepEnabled(boolean value) throws ScanException {
			if (scanner == null)
				throw new ScanException(Constants.ScanErrors.ERROR_NO_SCANNER);
			scanner.setValue(Constants.SettingGroups.BEEP_FAIL, Constants.Settings.ENABLE, value);
		}
		
		public boolean isHardwareFailureBeepEnabled() {
			boolean ret = false;
			try { ret = (Boolean)scanner.getValue(Constants.SettingGroups.BEEP_FAIL, Constants.Settings.ENABLE); } catch (ScanException e) {}
			return ret;
		}

		public void setFailureBeepSound(Uri uri) throws ScanException {
			if (scanner == null)
				throw new ScanException(Constants.ScanErrors.ERROR_NO_SCANNER);
			scanner.setValue(Constants.SettingGroups.BEEP_FAIL, Constants.Settings.URI, uri.toString());
		}

		public Uri getFailureBeepSound() throws ScanException {
			if (scanner == null)
				throw new ScanException(Constants.ScanErrors.ERROR_NO_SCANNER);
			return Uri.parse((String)scanner.getValue(Constants.SettingGroups.BEEP_FAIL, Constants.Settings.URI));
		}
		
		public void setKeyboardWedgePrefix(String prefix) throws ScanException {
			if (scanner == null)
				throw new ScanException(Constants.ScanErrors.ERROR_NO_SCANNER);
			scanner.setValue(Constants.SettingGroups.KBD_WEDGE, Constants.Settings.PREFIX, prefix);
		}

		public String getKeyboardWedgePrefix() {
			return scanner != null ? (String)scanner.getValue(Constants.SettingGroups.KBD_WEDGE, Constants.Settings.PREFIX, "") : "";
		}

		public void setKeyboardWedgeSuffix(String suffix) throws ScanException {
			if (scanner == null)
				throw new ScanException(Constants.ScanErrors.ERROR_NO_SCANNER);
			scanner.setValue(Constants.SettingGroups.KBD_WEDGE, Constants.Settings.SUFFIX, suffix);
		}
	
		public String getKeyboardWedgeSuffix() {
			return scanner != null ? (String)scanner.getValue(Constants.SettingGroups.KBD_WEDGE, Constants.Settings.SUFFIX, "") : "";
		}
	}

		
	private static Collection<Scanner> getMatchingScanners(long scannerId) {
		synchronized(sScannerMap) {
			Collection<Scanner> scanners = sScannerMap.get(scannerId);
			return scanners != null ? new ArrayList<Scanner>(scanners) : Collections.<Scanner>emptySet();
		}
	}
	
	// -------------------- Callback stuff --------------------

	/**
	 * A ScannerCallback object can be assigned to any Scanner object to get
	 * callbacks on changes to various items.
	 */
	public static class ScannerCallback {
		/**
		 * Called when a scanner becomes available for use.
		 */
		public void onScannerReady(boolean ready) {
		}

		/**
		 * Called when the scanner has some sort of status condition that must
		 * be reported, such as when a barcode is scanned.
		 * @param status
		 */
		public void onScanStatus(ScanStatus status) {
		}

		/**
		 * Called when scanner settings are changed.
		 * @param changes
		 */
		public void onSettingsChanged(List<SettingInfo> changes) {
		}
	}

	// Dispatches events to the callback registered on a Scanner
	private static class Callback {
		public static void onScannerReady(Scanner scanner, boolean ready) {
			if (scanner != null) {
				ScannerCallback cb = scanner.mScannerCallback;
				if (cb != null) {
					debug(TAG, String.format("Calling " + cb + ".onScannerReady(" + ready + ")"));
					cb.onScannerReady(ready);
				}
			}
		}

		public static void onScanStatus(Scanner scanner, Intent intent) {
			if (scanner != null) {
				ScannerCallback cb = scanner.mScannerCallback;
				if (cb != null) {
					debug(TAG, "Calling " + cb + ".onScanStatus() for scanner " + scanner);
					ScanStatus status = Utilities.makeScanStatus(intent);
					cb.onScanStatus(status);
				}
			}
		}

		public static void onSettingsChanged(Scanner scanner, List<SettingInfo> settings) {
			if (scanner != null) {
				ScannerCallback cb = scanner.mScannerCallback;
				if (cb != null) {
					debug(TAG, String.format("Calling " + cb + ".onSettingsChanged()"));
					cb.onSettingsChanged(settings);
				}
			}
		}
	}
	
	/**
	 * Represents a Scanner object. You use Scanner objects to perform
	 * actions on scanners.
	 */
	public static class Scanner {
		private ScanManager scanManager;
		private long mScannerId;
		private ScannerInfo mScannerInfo; // null after close
		private ScannerCallback mScannerCallback = null;
		private SettingCache allSettings = new SettingCache();
		private long lastUpdate;
		private Scanner(ScanManager manager, ScannerInfo scanner) {
			scanManager = manager;
			mScannerId = scanner.getId();
			mScannerInfo = scanner;
			lastUpdate = 0;
			// Loads the setting cache at construction. It does nothing unless the service is
			// connected and this scanner is ready.
			getChanges();
		}

		public void setCallback(ScannerCallback cb) {
			debug(TAG, "setCallback(" + cb + ")");
			mScannerCallback = cb;
			
			if (mScannerCallback != null) {
				// Sends the current readiness right away, so the new callback does not wait for
				// the next status change.
				Callback.onScannerReady(this, isScannerReady());
			}
		}
		
		public boolean isScannerReady() {
			return mScannerInfo != null && sScannerReadyMap.get(mScannerInfo.getId()) != null;
		}
		
		public ScannerInfo getScannerInfo() {
			return mScannerInfo;
		}

		@Override
		public String toString() {
			return mScannerInfo != null ? mScannerInfo.toString() : "[closed]";
		}
		
		public void startScannerSettingsActivity() throws ActivityNotFoundException
		{
			if (mScannerInfo != null) {
				Intent intent = new Intent();
				intent.setClassName("com.fenrozo.epx.scanning.core", "com.fenrozo.epx.scanning.settings.ScannerSettings");
				intent.putExtra("com.fenrozo.epx.scanning.intent.extra.SCANNER_ID", getScannerInfo().getId());
				scanManager.mContext.startActivity(intent);
			}
		}
		
		private void updateCachedValue(SettingGroup group, Setting setting, Object newValue) {
			// Only settings already in the cache are updated. A value for a setting not yet
			// received through getChanges is not cached.
			SettingAndValue sav = allSettings.get(group, setting);
			if (sav != null)
				sav.setValue(newValue);
			else if (sav == null) {
				verbose(TAG, String.format("updateCachedValue(%s, %s, ...): setting not found", group, setting));
			}
		}

		public void close() {
			// After close, mScannerInfo is null, so getValue returns null or the default and
			// setValue does nothing without throwing.
			scanManager.removeScanner(this);
			allSettings.clear();
			mScannerCallback = null;
			mScannerInfo = null;
		}

		/**
		 * Retrieves the value of a setting from Scan Service. The result is returned as an
		 * object but it will be the same type used to set it. For example, a value set with
		 * setValue("My String") will be returned as a Java String.
		 * @param settingGroup
		 * @param setting
		 * @param defaultValue
		 * @return
		 */
		public Object getValue(SettingGroup settingGroup, Setting setting, Object defaultValue) {
			Object ret = defaultValue;
			if (mScannerInfo != null) {
				try {
					ret = getValue(settingGroup, setting);
				} catch (ScanException e) {}
			}
			return ret;
		}

		public Object getValue(SettingGroup settingGroup, Setting setting) throws ScanException {
			Object ret = null;

			if (mScannerInfo != null) {
				ret = getValueInternal(settingGroup, setting);
				verbose(TAG, String.format("getValue(%s, %s) returns %s", settingGroup, setting, ret));
				if (ret instanceof ScanError) {
					throw new ScanException((ScanError) ret);
				}
			}
			return ret;
		}
		
		private Object getValueInternal(SettingGroup settingGroup, Setting setting) {
			Object ret = null;

			if (sScanService == null) {
				Log.e(TAG, "Not connected to scan service (mScanManager == null)");
				ret = Constants.ScanErrors.ERROR_NOT_CONNECTED;
			} else {
				try {

					// A cached value is returned without contacting the service. A null value in
					// the cache counts as missing and leads to a remote get.
					ret = allSettings.getValue(settingGroup, setting);

					if (ret == null) {
						ParcelableObject po = sScanService.get(mScannerId, settingGroup.getId(), setting.getId());
						if (po == null) {
							Log.e(TAG, "sScanService.get() returned null ParcelableObject!");
							ret = Constants.ScanErrors.ERROR_GENERIC;
						} else {
							ret = po.getObject();
							if (ret instanceof ScanError) {
								ret = (ScanError) ret;
							} else {
								// Update the cached value
								updateCachedValue(settingGroup, setting, ret);
							}
						}
					}
				} catch (DeadObjectException e) {
					Log.e(TAG, "DeadObjectException in get()", e);
					ret = Constants.ScanErrors.ERROR_NOT_CONNECTED;
				} catch (Exception e) {
					Log.e(TAG, "Exception in get()", e);
					ret = Constants.ScanErrors.ERROR_GENERIC;
				}
			}
			return ret;
		}

		public void setValue(SettingGroup settingGroup, Setting setting, Object value) throws ScanException {
			if (mScannerInfo != null) {
				debug(TAG, String.format("setValue(%s, %s, %s)", settingGroup, setting, value));
				
				if (sScanService == null) {
					Log.e(TAG, "Not connected to scan service (mScanManager == null)");
					throw new ScanException(Constants.ScanErrors.ERROR_NOT_CONNECTED);
				} else {
					try {
						// The cache is updated only after the service reports SUCCESS, so a
						// rejected value never reaches the cache.
						long rc = sScanService.set(mScannerId, settingGroup.getId(), setting.getId(), new ParcelableObject(value));
						if (rc != com.fenrozo.epx.scanning.internal.Constants.SUCCESS.getId())
							throw new ScanException(Utilities.getScanError(rc));
						
						updateCachedValue(settingGroup, setting, value);
						
					} catch (DeadObjectException e) {
						Log.e(TAG, "DeadObjectException in setValue()", e);
						throw new ScanException(Constants.ScanErrors.ERROR_NOT_CONNECTED);
					} catch (ScanException e) {
						Log.e(TAG, "ScanException in setValue(): " + e.getMessage());
						throw e;
					} catch (Exception e) {
						Log.e(TAG, "Exception in setValue()", e);
						throw new ScanException(Constants.ScanErrors.ERROR_GENERIC);
					}
				}
			}
		}

		/**
		 * Retrieves all of the sub groups for this scanner.
		 * @return
		 */
		public List<SettingGroup> getSettingGroups() {
			ArrayList<SettingGroup> ret = new ArrayList<SettingGroup>(allSettings.getSettingGroups());
			debug(TAG, "getSettingGroups() returns " + ret.size() + " groups");
			return ret;
		}

		public List<Setting> getSettings(SettingGroup group) {
			ArrayList<Setting> ret = new ArrayList<Setting>();
			for (Setting setting: allSettings.getLiveChildren(group)) {
				ret.add(setting);
			}
			verbose(TAG, "getSettings(" + group + ") returns list of size " + ret.size());
			return ret;
		}

		public SettingInfo getSettingInfo(SettingGroup group, Setting setting) {
			SettingAndValue sav = allSettings.get(group, setting);
			return sav == null ? null : sav.getSettingInfo();
		}

		private void updateSettings(ArrayList<SettingParcel> settings) {
			if (settings == null || settings.size() == 0)
				return;

			verbose(TAG, String.format("Got %d new settings for %s", settings.size(), mScannerInfo));

			ArrayList<SettingInfo> changed = new ArrayList<SettingInfo>();
			
			for (SettingParcel setting : settings) {
				
				// Make sure the group and id are known
				if (Utilities.getSettingGroup(setting.groupId) == null) {
					// Any group or setting id the client does not know is fetched and registered
					// first, so that SettingAndValue can resolve it. Entries that still cannot be
					// resolved are skipped.
					scanManager.getCustomizable(setting.groupId);
				}
				if (Utilities.getSetting(setting.settingId) == null) {
					scanManager.getCustomizable(setting.settingId);
				}
				
				// Construct an actual SettingAndValue
				SettingAndValue sav = new SettingAndValue(setting);
				if (sav.group == null) {
					Log.e(TAG, "Null SettingGroup for id " + setting.groupId);
					continue;
				} else if (sav.setting == null) {
					Log.e(TAG, "Null Setting for id " + setting.settingId);
					continue;
				} else {
					verbose(TAG, "Processing setting " + sav);
				}
				
				SettingAndValue currSetting = allSettings.get(sav.group, sav.setting);
				
				// Remove, add, or update the setting in the local cache
				if (currSetting != null) {
					// Only entries that differ from the cached one are reported. A deletion of a
					// setting not in the cache is ignored, and an entry that is not deleted but
					// missing from the cache is added.
					if (!Utilities.eq(currSetting, sav)) {
						if (sav.isDeleted()) {
							verbose(TAG, "Removing setting " + sav);
							allSettings.remove(sav.group, sav.setting);
							changed.add(sav);
						} else {
							verbose(TAG, "Updating setting " + sav);
							allSettings.put(sav);
							changed.add(sav);
						}
					}
				} else if (currSetting == null) {
					if (sav.isDeleted()) {
						verbose(TAG, "Ignoring deleted setting " + sav);
					} else {
						verbose(TAG, "Adding new setting " + sav);
						allSettings.put(sav);
						changed.add(sav);
					}
				}
			}
			
			// Send notifications if anything changed
			if (changed.size() > 0) {
				Callback.onSettingsChanged(this, changed);
			}
		}

		private void getChanges() {
			ParcelableObject po = null;

			if (sScanService != null && isScannerReady()) {
				long requestTime = System.currentTimeMillis();
				try {
					// Asks for changes since the last poll time. The first call uses 0 and so
					// fetches every setting.
					po = sScanService.getChangesSince(lastUpdate, mScannerId);
				} catch(Exception e) {
					Log.e(TAG, "Error:", e);
					return;
				}
				@SuppressWarnings("unchecked")
				ArrayList<SettingParcel> settings = (ArrayList<SettingParcel>)po.getObject();
				if (settings != null) 
					updateSettings(settings);
				else
					Log.e(TAG, "Null settings for scanner " + mScannerInfo);
				// The timestamp comes from this device's clock before the request is sent, so
				// changes the service records while replying appear again in the next poll.
				lastUpdate = requestTime;
			}
		}
	}

	
	Customizable getCustomizable(long customId) {
		if (sScanService == null) {
			Log.e(TAG, "getCustomizable(): not connected to scanner service");
			return null;
		}
		
		try {
			Customizable result = null;
			ParcelableObject resultObject = sScanService.getCustomizable(customId);
			result = (Customizable) resultObject.getObject();
			
			if (result != null) {
				try {
					// IllegalArgumentException is swallowed here, which lets an id already
					// registered be fetched again without failing.
					CustomizableImpl.add(result);
				} catch (IllegalArgumentException e) {
				}
			}
			
			return result;
		} catch (RemoteException e) {
			// Other exceptions, such as a failed cast or a null resultObject, are not caught here
			// and reach the caller.
			Log.e(TAG, String.format("Error in getCustomizable(0x%X):", customId), e);
		}
	
		return null;
	}

	private static void debug(String tag, String message) {
		Debug.debug(tag, message);
	}

	private static void debug(String tag, String message, Throwable tr) {
		Debug.debug(tag, message, tr);
	}
	
	private static void verbose(String tag, String message) {
		Debug.verbose(tag, message);
	}

	private static void verbose(String tag, String message, Throwable tr) {
		Debug.verbose(tag, message, tr);
	}

	void getChanges() {
		for (Scanner scanner: getOpenScanners())
			scanner.getChanges();
	}
	
	/**
	 * Represents a Scanner Callback interface
	 */
	public static interface ScanStatusListener {
		void onScanStatus(ScanStatus status);
	}

}
