/*
 * The app's barcode capture screen. It answers the action com.google.zxing.client.android.SCAN that
 * the scanning screens (checkpoint, product look-up, GS1-128 data barcode, entry and weight
 * observations) start with startActivityForResult. It shows the camera preview, decodes every
 * preview frame with zxing and returns SCAN_RESULT, SCAN_RESULT_FORMAT and a "finish" extra, which
 * the callers read first: "Start_type_it" (Type it button), "Stop_Button_Action" (Stop button),
 * "Device_back_button_type_it" (device back), "finish_type_it" (action bar up) or "scan" for a
 * decoded barcode.
 */
package com.garsatec.surecheck.capture;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.garsatec.surecheck.ParAutoLogout;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.util.PAREnumerations;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String activityPath = "com.garsatec.surecheck.capture.CaptureActivity";

	/* Symbology identifier zxing gives a Code 128 barcode that starts with FNC1: a GS1-128 barcode */
	private static final String GS1_128_SYMBOLOGY = "]C1";

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface = false;
	private boolean isDecoded = false;
	private int previewWidth;
	private int previewHeight;

	private MultiFormatReader multiFormatReader;
	private boolean returnGS1AsScanned;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		Intent intentPassedValue = getIntent();

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("" + intentPassedValue.getStringExtra("LB_Scan_Barcode"));
		}
		((TextView) findViewById(R.id.status_view)).setText("" + intentPassedValue.getStringExtra("msg_camera_status"));

		// Stop leads the product look-up to "no product available": shown as the imager screens show
		// their stop item, for an NPA check or for an admin on an item that may be off the floor.
		String isNPA = "" + intentPassedValue.getStringExtra("isNPA");
		String allowOffTheFloor = "" + intentPassedValue.getStringExtra("allowOffTheFloor");
		String isAdmin = "" + intentPassedValue.getStringExtra("isadmin");
		View btnStop = findViewById(R.id.menu_Stop);
		if ("1".equals(isNPA) || ("1".equals(isAdmin) && "1".equals(allowOffTheFloor))) {
			btnStop.setVisibility(View.VISIBLE);
		} else {
			btnStop.setVisibility(View.GONE);
		}
		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(RESULT_CANCELED, "Stop_Button_Action");
			}
		});
		findViewById(R.id.menu_TypeIt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(RESULT_CANCELED, "Start_type_it");
			}
		});

		// The callers send SCAN_MODE "QR_CODE_MODE,PRODUCT_MODE", which names no single mode, so as
		// with the stock scanner every format is read; the GS1-128 screen sends it too and needs
		// CODE_128.
		PAREnumerations.log("d", activityPath, "SCAN_MODE: " + intentPassedValue.getStringExtra("SCAN_MODE"));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
				BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED,
				BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF,
				BarcodeFormat.CODABAR, BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX));
		// FNC1 is always kept, so that the fields of a GS1-128 barcode can be told apart
		hints.put(DecodeHintType.ASSUME_GS1, Boolean.TRUE);
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
		// The observation screens ask for ASSUME_GS1 and turn the group separators into "*" themselves
		returnGS1AsScanned = intentPassedValue.getBooleanExtra("ASSUME_GS1", false);

		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			if (camera == null) {
				PAREnumerations.log("e", activityPath, "No back-facing camera");
				return;
			}
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			Camera.Size previewSize = camera.getParameters().getPreviewSize();
			previewWidth = previewSize.width;
			previewHeight = previewSize.height;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				camera.setDisplayOrientation(90);
			}
			camera.setOneShotPreviewCallback(this);
			if (hasSurface) {
				startPreview();
			}
		} catch (Exception e) {
			PAREnumerations.log("e", activityPath, "Camera could not be opened: " + e);
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (Exception e) {
			PAREnumerations.log("e", activityPath, "Preview could not be started: " + e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/* One NV21 preview frame: its Y plane is decoded as it comes and, failing that, turned by 90 degrees */
	@Override
	public void onPreviewFrame(byte[] data, Camera previewCamera) {
		if (isDecoded || data == null || previewWidth == 0) {
			return;
		}
		Result rawResult = decode(data, previewWidth, previewHeight);
		if (rawResult == null) {
			byte[] rotated = new byte[previewWidth * previewHeight];
			for (int y = 0; y < previewHeight; y++) {
				for (int x = 0; x < previewWidth; x++) {
					rotated[x * previewHeight + previewHeight - 1 - y] = data[y * previewWidth + x];
				}
			}
			rawResult = decode(rotated, previewHeight, previewWidth);
		}
		if (rawResult == null) {
			if (camera != null) {
				camera.setOneShotPreviewCallback(this);
			}
			return;
		}
		isDecoded = true;
		String text = rawResult.getText();
		Map<ResultMetadataType, Object> metadata = rawResult.getResultMetadata();
		if (!returnGS1AsScanned && metadata != null && GS1_128_SYMBOLOGY.equals(metadata.get(ResultMetadataType.SYMBOLOGY_IDENTIFIER))) {
			// GS1Parser reads a GS1-128 barcode with "*" between the fields (zxing gives ASCII 29)
			text = text.substring(GS1_128_SYMBOLOGY.length()).replace('\u001d', '*');
		}
		PAREnumerations.log("d", activityPath, "Decoded " + rawResult.getBarcodeFormat() + ": " + text);
		Intent returnIntent = new Intent();
		returnIntent.putExtra("SCAN_RESULT", text);
		returnIntent.putExtra("SCAN_RESULT_FORMAT", rawResult.getBarcodeFormat().toString());
		returnIntent.putExtra("finish", "scan");
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	private Result decode(byte[] luminance, int width, int height) {
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
			return multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			multiFormatReader.reset();
		}
	}

	private void finishWith(int resultCode, String finishValue) {
		PAREnumerations.log("d", activityPath, "finish: " + finishValue);
		Intent returnIntent = new Intent();
		returnIntent.putExtra("finish", finishValue);
		setResult(resultCode, returnIntent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finishWith(RESULT_CANCELED, "finish_type_it");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		finishWith(RESULT_CANCELED, "Device_back_button_type_it");
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}
}
