/*
 * Small stand-in for the scanner service on the device (package com.fenrozo.epx.scanning.core, class
 * com.fenrozo.epx.scanning.scanservice.ScanService), the service that ScanManager binds to. It is
 * written for this project because that service is the device's own and no registry here serves it.
 * It lists one scanner named "Symbol PL"; a scan started on it (START_SCAN true) reads the next barcode
 * the imager is handed (present) and sends it to the app as a scan status; START_SCAN false stops it.
 * Under Robolectric the host registers it for that component (done by the test side).
 */
package com.fenrozo.epx.scanning.scanservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.fenrozo.epx.scanning.api.Constants.Settings;
import com.fenrozo.epx.scanning.api.ScannerInfo;
import com.fenrozo.epx.scanning.api.Symbology;
import com.fenrozo.epx.scanning.internal.Constants;
import com.fenrozo.epx.scanning.internal.CustomizableImpl;
import com.fenrozo.epx.scanning.internal.IScanReceiver;
import com.fenrozo.epx.scanning.internal.IScanService;
import com.fenrozo.epx.scanning.internal.IScanServiceCallback;
import com.fenrozo.epx.scanning.internal.ParcelableObject;
import com.fenrozo.epx.scanning.internal.SettingParcel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ScanService extends Service {

	/** The one scanner: the imager of the SmartBack sled. */
	public static final long SCANNER_ID = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LinkedList<String[]> labels = new LinkedList<String[]>();
	private IScanServiceCallback callback;
	private boolean scanning;

	private final IScanService.Stub binder = new IScanService.Stub() {
		@Override
		public ParcelableObject get(long scannerId, long groupId, long settingId) throws RemoteException {
			if (settingId == Constants.SCANNERS.getId()) {
				List<ScannerInfo> scanners = new ArrayList<ScannerInfo>();
				scanners.add(new ScannerInfo(SCANNER_ID, "Symbol PL", "Symbol", "SE4500", "Symbol PL", "PL0001", 0x1900, 0x05E0));
				return new ParcelableObject(scanners);
			}
			if (settingId == Settings.DEFAULT_SCANNER.getId()) {
				return new ParcelableObject(SCANNER_ID);
			}
			return new ParcelableObject(Boolean.FALSE);
		}

		@Override
		public long set(long scannerId, long groupId, long settingId, ParcelableObject value) throws RemoteException {
			if (settingId == Settings.START_SCAN.getId()) {
				scanning = Boolean.TRUE.equals(value.getObject());
				if (scanning) {
					read();
				} else {
					report(3, null, null);
				}
			}
			return Constants.SUCCESS.getId();
		}

		@Override
		public void setCallback(IScanServiceCallback cb, String clientName) throws RemoteException {
			callback = cb;
			cb.onScannersAvailable(get(0, Constants.SCAN_SERVICE.getId(), Constants.SCANNERS.getId()));
		}

		@Override
		public void addScanReceiver(String name, int flags, IScanReceiver receiver) throws RemoteException {
		}

		@Override
		public ParcelableObject getChangesSince(long sinceMillis, long scannerId) throws RemoteException {
			return new ParcelableObject(new ArrayList<SettingParcel>());
		}

		@Override
		public ParcelableObject getCustomizable(long id) throws RemoteException {
			return new ParcelableObject(CustomizableImpl.get(id));
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** A label held in front of the imager: read by the scan running now or by the next one started. */
	public void present(String barcode, Symbology symbology) {
		labels.add(new String[] { barcode, "" + symbology.getId() });
		read();
	}

	private void read() {
		if (scanning && !labels.isEmpty()) {
			String[] label = labels.removeFirst();
			scanning = false;
			report(1, label[0], Long.valueOf(label[1]));
		}
	}

	/* A scan status as the service sends it: status 1 read, 2 failed, 3 stopped */
	private void report(final int status, final String barcode, final Long symbology) {
		final IScanServiceCallback cb = callback;
		if (cb == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra(Constants.EXTRA_STATUS, status);
				if (barcode != null) {
					intent.putExtra(Constants.EXTRA_BARCODE, barcode);
					intent.putExtra(Constants.EXTRA_SYMBOLOGY, symbology.longValue());
				}
				try {
					cb.onScanStatus(SCANNER_ID, intent);
				} catch (RemoteException e) {
					callback = null;
				}
			}
		});
	}
}
