/*
 * Barcode scan tab. Tapping the device image, or a camera-button broadcast, toggles scanning by
 * broadcasting start and stop actions. A receiver handles the scanner's replies: it enables or
 * disables the image, resets the image on failure, and on data found shows the value and records
 * it in measurement history. The scanning flag, receiver and filter are static fields on
 * StandAloneSmartBackActivity: initStatusBar registers the receiver only while that field is null,
 * and onDestroyView unregisters it and nulls the field. While the view exists, a background loop
 * shows the clear and copy controls only when there is a value and no scan is running.
 */
package com.garsatec.surecheck.sensorback;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.MeasurementHistoryTable;
import com.garsatec.surecheck.gif.animation.SureCheckGifAnimationDrawable;
import com.garsatec.surecheck.util.PAREnumerations;

import java.io.IOException;

import org.json.JSONException;

/**
 *  This fragment class contains the Barcode scan fields.
 */
public class StandAloneSmartBackBarcodeTabFragment extends Fragment implements View.OnClickListener {

	private Button copyButton;

	private ImageView tmdImageView;

	private EditText edtTxtObservedValue;

	private Button btnCLR;

	private RelativeLayout cancelbuttonLayout;

	private RelativeLayout copyLayout;

	private String activityName;

	/**
	 * Written on the UI thread and read by the polling thread in setSmartBackIcons; setting it
	 * false in onDestroyView ends that loop.
	 */
	private volatile Boolean isBarcodeTabSelected = false;

	/**
	 * Loaded once in onCreate and set to loop rather than play once; it stays null if the raw
	 * resource cannot be read.
	 */
	private SureCheckGifAnimationDrawable tmdConnectedGif;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			tmdConnectedGif = new SureCheckGifAnimationDrawable(getResources().openRawResource(R.raw.tmd_connected_gif1));
			tmdConnectedGif.setOneShot(false);
		} catch (IOException e) {
			PAREnumerations.log("e", "error","error");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_stand_alone_smart_back_barcode,container, false);

		activityName = "StandAloneSmartBackBarcodeTabFragment";
		StandAloneSmartBackActivity.isScaning = false;
		// Must be found before setTheUIElements runs, because that method attaches the click
		// listener to this view.
		tmdImageView = (ImageView) view.findViewById(R.id.tmdImageView);
		this.setTheUIElements(view);
		// Must be true before setSmartBackIcons starts its thread, or the loop would exit at once.
		isBarcodeTabSelected = true;

		setSmartBackIcons();

		// initialize status bar
		initStatusBar();

		return view;
	}

	/**
	 * This is Method is Used to Stop the Scan Operation.
	 */
	private void StopScan() {
		edtTxtObservedValue.setText("");

		// Clearing the drawable first removes the animated GIF before the static glow image is
		// set.
		tmdImageView.setImageDrawable(null);
		tmdImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
		Intent intent = new Intent();
		intent.setAction("PAR_SMARTBACK_SYMBOL_PL_STOP_SCAN");
		getActivity().sendBroadcast(intent);

		StandAloneSmartBackActivity.isScaning = false;
	}
	
	/**
	 * This is Method is Used to Start the Scan Operation.
	 */
	private void startScan()
	{
		// Re-registers the receiver if onDestroyView has nulled it, so scanner replies for this
		// scan are received.
		initStatusBar();
		tmdImageView.setBackgroundResource(0);
		// setVisible(true, true) forces the drawable to act as newly visible, restarting the
		// animation from its start.
		tmdImageView.setImageDrawable(tmdConnectedGif);
		((SureCheckGifAnimationDrawable)tmdImageView.getDrawable()).setVisible(true, true);
		
		edtTxtObservedValue.setText("");
		Intent intent = new Intent();
		intent.setAction("PAR_SMARTBACK_SYMBOL_PL_START_SCAN");
		getActivity().sendBroadcast(intent);
		StandAloneSmartBackActivity.isScaning = true;
	}
	
	/**
	 * This is Method Will help to initialize All the Ui elements.
	 */
	private void setTheUIElements(View layout) {
		StandAloneSmartBackActivity.isScaning = false;

		edtTxtObservedValue = (EditText) layout.findViewById(R.id.edtTxtObservedValue);

		btnCLR = (Button) layout.findViewById(R.id.btnCLR);
		btnCLR.setOnClickListener(this);

		copyButton = (Button) layout.findViewById(R.id.copyButton);
		copyButton.setOnClickListener(this);
		tmdImageView.setOnClickListener(this);

		cancelbuttonLayout = (RelativeLayout) layout.findViewById(R.id.CancelbuttonLayout);
		
		copyLayout = (RelativeLayout) layout.findViewById(R.id.copyLayout);
	}

	/**
	 * This method Register the Receivers
	 */
	public void initStatusBar() {
		// The static null check keeps at most one barcode receiver registered across recreated
		// fragment views.
		if (StandAloneSmartBackActivity.smartBackBarCodeReceiver == null) {

			StandAloneSmartBackActivity.statusReceiverBarcodeFilter = new IntentFilter();
			StandAloneSmartBackActivity.statusReceiverBarcodeFilter.addAction("PAR_SMARTBACK_SYMBOL_PL_ENABLE_BUTTON");
			StandAloneSmartBackActivity.statusReceiverBarcodeFilter.addAction("PAR_SMARTBACK_SYMBOL_PL_DISABLE_BUTTON");
			StandAloneSmartBackActivity.statusReceiverBarcodeFilter.addAction("PAR_SMARTBACK_SYMBOL_PL_DATA_FOUND");
			StandAloneSmartBackActivity.statusReceiverBarcodeFilter.addAction("PAR_SMARTBACK_SYMBOL_PL_STATUS_FAILED");
			StandAloneSmartBackActivity.statusReceiverBarcodeFilter.addAction("PAR_CAMERA_BUTTON_ACTION_UP_FOR_SMARTBACK");

			StandAloneSmartBackActivity.smartBackBarCodeReceiver = new SmartBackReceiver();
			PAREnumerations.registerAppReceiver(getActivity(), StandAloneSmartBackActivity.smartBackBarCodeReceiver, StandAloneSmartBackActivity.statusReceiverBarcodeFilter);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isBarcodeTabSelected=false;
		// Sends the stop broadcast so the scanner is not left scanning after the tab's view is
		// gone.
		if(StandAloneSmartBackActivity.isScaning){
			StopScan();
		}
		try {
			if(StandAloneSmartBackActivity.smartBackBarCodeReceiver!=null){
				// unregisterReceiver throws IllegalArgumentException for a receiver not registered
				// with this activity; in that case the static fields and the flag are left
				// unchanged and the error is only logged.
				getActivity().unregisterReceiver(StandAloneSmartBackActivity.smartBackBarCodeReceiver);
				StandAloneSmartBackActivity.smartBackBarCodeReceiver=null;
				StandAloneSmartBackActivity.statusReceiverBarcodeFilter=null;
			}
			StandAloneSmartBackActivity.isScaning = false;
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", "", "IllegalArgumentException"+e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tmdImageView:
			// Both startScan and StopScan already clear the value; the fall-through below clears
			// it again and logs a clear.
			if(StandAloneSmartBackActivity.isScaning)
			{
				StopScan();
			}else{
				startScan();
			}
			// falls through to clear the observed value
		case R.id.btnCLR:
			PAREnumerations.log("d",activityName, "Clear Button Selected...");
			edtTxtObservedValue.setText("");
			break;
		case R.id.copyButton:

			// Copies the scanned value to the clipboard.
			PAREnumerations.log("d",activityName, "copyButton Button Selected...");
			// An empty value does nothing: no clip is set and no toast is shown.
			if (!edtTxtObservedValue.getText().toString().isEmpty()) {
				ClipboardManager cm = (ClipboardManager) getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("text", edtTxtObservedValue.getText().toString());
				cm.setPrimaryClip(clip);

				try {
					// The clip is already set here, so a missing language key only suppresses the
					// toast.
					Toast.makeText(getActivity().getApplicationContext(),Global.currentLanguageOBJ.getString("LB_TEXT_COPIED_TO_CLIPBOARD"),Toast.LENGTH_SHORT).show();;
				} catch (JSONException e) {
					PAREnumerations.log("v", "printStackTrace","Exception : " + e);
				}
			}
			break;

		}
	}

	private void setSmartBackIcons() {

		// The Handler binds to the thread that calls this method, the UI thread from onCreateView,
		// so posted runnables touch views there while the worker thread only posts and sleeps.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				while (isBarcodeTabSelected) {

					handler.post(new Runnable() {
						public void run() {

							// For example, a value "4006381333931" with no scan running shows both
							// controls; while scanning or with empty text, both become INVISIBLE,
							// which keeps their layout space.
							if(!edtTxtObservedValue.getText().toString().isEmpty()&&!StandAloneSmartBackActivity.isScaning){
								cancelbuttonLayout.setVisibility(View.VISIBLE);
								copyLayout.setVisibility(View.VISIBLE);
							}else{
								cancelbuttonLayout.setVisibility(View.INVISIBLE);
								copyLayout.setVisibility(View.INVISIBLE);
							}
						}
					});
					try {
						// Polls about ten times a second; an interrupt is only logged and the loop
						// keeps running while the tab flag is true.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						PAREnumerations.log("d","InterruptedException", ""+e);
					}
				}
			}
		}).start();
	}
	/**
	 * Inner class that reaches this fragment's views and scan methods; the instance is kept in the
	 * activity's static field.
	 */
	public class SmartBackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// The camera-button release toggles scanning the same way as tapping the device image.
			if (action.equals("PAR_CAMERA_BUTTON_ACTION_UP_FOR_SMARTBACK")) {
				
				if(StandAloneSmartBackActivity.isScaning)
				{
					StopScan();
				}else{
					startScan();
				}
				
			} else if (action.equals("PAR_SMARTBACK_SYMBOL_PL_STATUS_FAILED")) {

				PAREnumerations.log("e", "", "PAR_SMARTBACK_SYMBOL_PL_STATUS_FAILED");
				// Failure restores the static image and clears the flag but keeps any value
				// already shown.
				tmdImageView.setImageDrawable(null);
				tmdImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
				StandAloneSmartBackActivity.isScaning = false;

			}  else if (action.equals("PAR_SMARTBACK_SYMBOL_PL_ENABLE_BUTTON")) {

				PAREnumerations.log("e", "", "PAR_SMARTBACK_SYMBOL_PL_ENABLE_BUTTON");
				// Only the device image is enabled or disabled; the clear and copy buttons are
				// unaffected.
				tmdImageView.setEnabled(true);
				
			} else if (action.equals("PAR_SMARTBACK_SYMBOL_PL_DISABLE_BUTTON")) {

				PAREnumerations.log("e", "", "PAR_SMARTBACK_SYMBOL_PL_DISABLE_BUTTON");
				tmdImageView.setEnabled(false);

			} else if (action.equals("PAR_SMARTBACK_SYMBOL_PL_DATA_FOUND")) {

				tmdImageView.setImageDrawable(null);
				tmdImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
				PAREnumerations.log("e", "", "PAR_SMARTBACK_SYMBOL_PL_DATA_FOUND");

				// The value shown is also stored in history with type 5, an empty string and 0. A
				// missing "Barcode_Data" extra becomes the text "null" in both places.
				edtTxtObservedValue.setText(intent.getSerializableExtra("Barcode_Data") + "");
				MeasurementHistoryTable.insertInMeasurementHistory(5, intent.getSerializableExtra("Barcode_Data") + "", "", 0);
				StandAloneSmartBackActivity.isScaning = false;
			}
		}
	}
}
