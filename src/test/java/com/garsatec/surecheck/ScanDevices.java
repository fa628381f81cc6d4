package com.garsatec.surecheck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrozo.epx.scanning.api.Constants;
import com.fenrozo.epx.scanning.scanservice.ScanService;
import com.garsatec.surecheck.capture.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The phone's barcode hardware: the camera (preview frames for the capture screen), the DataWedge app of
 * Zebra devices (its broadcasts) and the SmartBack sled's imager (the scanner service stand-in bound for
 * its component), plus handing a finished screen's result back to the screen that asked for it.
 */
class ScanDevices {

	static final ComponentName SCAN_SERVICE = new ComponentName("com.fenrozo.epx.scanning.core",
			"com.fenrozo.epx.scanning.scanservice.ScanService");

	/* One service on the device for the whole run: the scanning library keeps its binding in static state */
	private static ScanService scanService;

	/** A new process: the app's device flags start unset (the JVM keeps statics from test to test). */
	static void newProcess() {
		Global.isDatawedgeInstalled = false;
		Global.isSmartBack = false;
		Global.isSymbolPLConnected = false;
	}

	/** A handheld with a SmartBack sled whose imager is served by the scanner service on the device (before the app starts). */
	static ScanService smartBackImager() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowBuild.setModel("inari5");
		if (scanService == null) {
			scanService = Robolectric.buildService(ScanService.class).create().get();
		}
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(SCAN_SERVICE);
		shadowOf(app).setComponentNameAndServiceForBindService(SCAN_SERVICE, scanService.onBind(null));
		return scanService;
	}

	/** A Zebra handheld: the DataWedge app is installed (before the app starts). */
	static void dataWedge() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.symbol.datawedge";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** What DataWedge broadcasts after a read, with the profile that sends to the app's action. */
	static Phone dataWedgeRead(Phone phone, String barcode, String labelType) {
		Intent intent = new Intent("com.garsatec.surecheck.Barcode.Receiver");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.motorolasolutions.emdk.datawedge.source", "scanner");
		intent.putExtra("com.motorolasolutions.emdk.datawedge.label_type", labelType);
		intent.putExtra("com.motorolasolutions.emdk.datawedge.data_string", barcode);
		phone.app.sendBroadcast(intent);
		return phone.idle();
	}

	/** The camera of the capture screen in front sees the barcode: one 640x480 NV21 preview frame. */
	static Phone cameraSees(Phone phone, BarcodeFormat format, String contents) throws WriterException {
		CaptureActivity capture = (CaptureActivity) phone.current();
		BitMatrix matrix = new MultiFormatWriter().encode(contents, format, 480, 160);
		int width = 640;
		int height = 480;
		byte[] nv21 = new byte[width * height * 3 / 2];
		Arrays.fill(nv21, (byte) 0xFF);
		Arrays.fill(nv21, width * height, nv21.length, (byte) 0x80);
		int left = (width - matrix.getWidth()) / 2;
		int top = (height - matrix.getHeight()) / 2;
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				if (matrix.get(x, y)) {
					nv21[(top + y) * width + left + x] = 0x10;
				}
			}
		}
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		shadowOf(camera).invokePreviewCallback(nv21);
		return back(phone);
	}

	/**
	 * The screen in front has finished: it goes, its result reaches the screen that started it for a
	 * result, and the screen below comes back.
	 */
	@SuppressWarnings("unchecked")
	static Phone back(Phone phone) {
		phone.idle();
		for (int i = phone.activities.size() - 1; i > 0; i--) {
			ActivityController<? extends Activity> done = phone.activities.get(i);
			Activity finished = done.get();
			if (!finished.isFinishing() || finished.isDestroyed()) {
				continue;
			}
			ShadowActivity result = shadowOf(finished);
			done.pause().stop();
			ActivityController<? extends Activity> below = phone.activities.get(i - 1);
			if (!below.get().isFinishing() && !below.get().isDestroyed()) {
				ShadowActivity.IntentForResult asked = shadowOf(below.get()).getNextStartedActivityForResult();
				below.restart();
				if (asked != null) {
					shadowOf(below.get()).callOnActivityResult(asked.requestCode, result.getResultCode(),
							result.getResultIntent());
				}
				below.resume();
			}
			done.destroy();
			phone.activities.remove(i);
			break;
		}
		return phone.idle();
	}

	/** Taps the row or button that shows this text, as the user's finger does (lists laid out in full). */
	static Phone tapText(Phone phone, String text) {
		View view = findText(phone.current().getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no " + text + " on\n" + phone.screen());
		}
		while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (view.hasOnClickListeners()) {
			view.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		}
		return phone.idle().settle(30000);
	}

	static View findText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The SmartBack imager reads the label on its next scan. */
	static void imagerSees(String barcode) {
		scanService.present(barcode, barcode.length() == 12 ? Constants.Symbologies.UPC_A : Constants.Symbologies.GS1_128);
	}
}
