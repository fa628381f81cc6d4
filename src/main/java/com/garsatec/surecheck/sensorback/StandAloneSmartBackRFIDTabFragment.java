/*
 * Shows the identifier and temperature read from an NFC tag and lets the user clear, copy or
 * switch the unit of each value. The fragment never reads NFC itself: it sends start and stop
 * broadcasts to the host activity and gets results back through a receiver that it registers on
 * that activity. The scan flag, the tab-selected flag and the receiver are static fields of the
 * activity, so both classes read and change the same state. Two background threads drive the UI:
 * one refreshes button visibility and the unit label every 100 ms, and one ticks every second to
 * time out scans and restart NFC reading. The timer starts in onCreate, the tab flag and refresh
 * thread are set up in onCreateView, and views are looked up in onResume.
 */
package com.garsatec.surecheck.sensorback;

import static com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity.isRFIDTabSelected;
import static com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity.isScaning;
import static com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity.smartBackRFIDReceiver;
import static com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity.statusReceiverRFIDFilter;
import static com.garsatec.surecheck.util.PARDuplications.playSound;
import static com.garsatec.surecheck.util.PAREnumerations.log;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.DeviceConfigTable;
import com.garsatec.surecheck.dbtables.MeasurementHistoryTable;
import com.garsatec.surecheck.gif.animation.SureCheckGifAnimationDrawable;
import com.garsatec.surecheck.util.PAREnumerations;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;

public class StandAloneSmartBackRFIDTabFragment extends Fragment implements OnClickListener {

	private EditText edtTxtRFIDTagValue, edtTxtRFIDtempValue;
	private Button btnClear, nfcSettings,btnClear2;
	private ImageView hACCPicon, tmdImageView;
	private SureCheckGifAnimationDrawable tmdConnectedGif;

	private String activityName = "";
	private View view;
	/**
	 * Counts the timer's one-second ticks during a scan; startNfcScan sets it back to 2 each time.
	 */
	private int timeoutValue = 2;
	private Thread graphTimingThread = null;
	private Handler graphTimingHandler = null;
	private Button rfidTagCopy,rfidTempCopy;
	private RelativeLayout cancelbuttonLayout,cancelbuttonLayout1;
	private RelativeLayout nfcRelativeLayout,copyLayout,copyLayout1;
	private LinearLayout rfidMainLinearLayout;
private TextView textObservationType2;
private TextView nfcMessage;

/**
 * Unit of the value in the temperature field; it starts from the global unit setting but flips
 * each time the user taps the field.
 */
private Boolean isTextBoxValueInCelsius = false;

	/**
	 * Read once when the fragment is constructed; a value of 1 makes temperatures display with a
	 * comma as the decimal mark.
	 */
	private final int localeDecimalSeperatorType = DeviceConfigTable.getLocaleDecimalSeparatorType();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activityName = "StandAloneSmartBackRFIDTabFragment";
		// Starts the one-second timer before any view exists; its tick runnable checks the flags
		// before it touches the UI.
		updateGraphTimingThread();

		try {
			tmdConnectedGif = new SureCheckGifAnimationDrawable(getResources().openRawResource(R.raw.tmd_connected_gif1));
			tmdConnectedGif.setOneShot(false);
		} catch (IOException e) {
			log("e", "error", "error");
		}
		if (Global.isFahrenheit) {
			isTextBoxValueInCelsius = false;
		}else{
			isTextBoxValueInCelsius = true;
		}


		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Clearing the shared flag ends the loop of the refresh thread started in
		// setSmartBackIcons.
		isRFIDTabSelected = false;
		log("e", activityName, "onDestroyView");
		if (graphTimingThread != null) {
			graphTimingThread.interrupt();
			graphTimingThread = null;
		}

		// The timer loop reads this field on every pass, so setting it to null ends that thread
		// even if the interrupt comes between sleeps.
		graphTimingHandler = null;// for handler we have to free refareance.
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_stand_alone_smart_back_rfid, container, false);
		// Must be true before setSmartBackIcons starts its thread, or that loop would exit at
		// once.
		isRFIDTabSelected = true;
		setSmartBackIcons();
		initStatusBar();
		
		return view;

	}

	/**
	 * The thresholds are in Celsius, and the argument may use a comma as its decimal mark. A
	 * global setting of 1 hides the icon, and an empty string leaves it as it is. Branch order
	 * decides overlaps: 3.5 is cold because the first test wins, 25 is a warning, and 60 or more
	 * is hot.
	 */
	private void setHaccpIconState(String temperature) {
		if (Global.isShowHACCPIcons == 1) {
			hACCPicon.setVisibility(View.INVISIBLE);
		} else if (!temperature.isEmpty()) {

			hACCPicon.setVisibility(View.VISIBLE);

			double haccpTemp = Double.parseDouble(temperature.toString().replace(",", "."));
			if (haccpTemp < 4) {
				hACCPicon.setImageResource(R.drawable.haccp_cold);
			} else if (3 < haccpTemp && haccpTemp < 60) {
				hACCPicon.setImageResource(R.drawable.haccp_warning);
			} else {
				hACCPicon.setImageResource(R.drawable.haccp_hot);
			}
		}
	}

	@Override
	public void onResume() {
		log("e", "fragment ", " onResume()");
		// Asks the activity to resume NFC reading every time the tab comes back to the foreground.
		startNFCfromThread();
		super.onResume();
		setTheUIElements();
	}

	/**
	 * To send the broadcast to start the NFC reading.
	 */
	private void startNFCfromThread() {
		Intent intent = new Intent();
		intent.setAction("PAR_SMARTBACK_START_NFC_FROM_THREAD");
		getActivity().sendBroadcast(intent);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isRFIDTabSelected = false;
		// Drops the tag intent kept globally so a later tab does not process a stale tag.
		Global.storedRFIDCardTagIntent = null;
		if (isScaning) {
			stopNfsScan();
		}
		Intent intent = new Intent();
		intent.setAction("PAR_SMARTBACK_STOP_NFC");
		getActivity().sendBroadcast(intent);
		isScaning = false;
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered
		// with this activity; that case is only logged.
		try {
			if (smartBackRFIDReceiver != null) {
				getActivity().unregisterReceiver(smartBackRFIDReceiver);
				smartBackRFIDReceiver = null;
			}
		} catch (IllegalArgumentException e) {
			log("I", "", "IllegalArgumentException" + e);
		}

	}

	/**
	 * setting the initial setting for all UI elements.
	 */
	private void setTheUIElements() {

		// Views are looked up again on every resume. A JSONException from a missing language
		// string stops the setup at that point, so views after it stay unset.
		try {
			isScaning = false;
			edtTxtRFIDTagValue = (EditText) view.findViewById(R.id.edtTxtRFIDTagValue);
			edtTxtRFIDtempValue = (EditText) view.findViewById(R.id.edtTxtRFIDtempValue);
			// tapping the temperature field toggles the unit
			edtTxtRFIDtempValue.setOnClickListener(this);
			btnClear = (Button) view.findViewById(R.id.btnCLR);
			btnClear.setOnClickListener(this);
			rfidTagCopy = (Button) view.findViewById(R.id.copyButton);
			rfidTagCopy.setOnClickListener(this);
			btnClear2 = (Button) view.findViewById(R.id.btnCLR2);
			btnClear2.setOnClickListener(this);
			rfidTempCopy = (Button) view.findViewById(R.id.copyButton2);
			rfidTempCopy.setOnClickListener(this);
			hACCPicon = (ImageView) view.findViewById(R.id.imageViewLingualController);

			tmdImageView = (ImageView) view.findViewById(R.id.tmdImageView);
			tmdImageView.setOnClickListener(this);
			nfcSettings = (Button) view.findViewById(R.id.NFC_Settings);
			nfcSettings.setOnClickListener(this);
			nfcSettings.setText(Global.currentLanguageOBJ.getString("LB_ENABLE_NFC"));
			nfcRelativeLayout = (RelativeLayout) view.findViewById(R.id.NFCRelativeLayout);
			rfidMainLinearLayout = (LinearLayout) view.findViewById(R.id.RFIDMainLinearLayout);
			cancelbuttonLayout = (RelativeLayout) view.findViewById(R.id.CancelbuttonLayout);
			copyLayout = (RelativeLayout) view.findViewById(R.id.copyLayout);
			textObservationType2 = (TextView) view.findViewById(R.id.textObservationType2);
			nfcMessage = (TextView) view.findViewById(R.id.nfc_message);
			nfcMessage.setText(Global.currentLanguageOBJ.getString("LB_TURN_ON_NFC_MESSAGE"));


			cancelbuttonLayout1= (RelativeLayout) view.findViewById(R.id.CancelbuttonLayout1);
			copyLayout1 = (RelativeLayout) view.findViewById(R.id.copyLayout1);

			// With NFC off, only the prompt panel and its settings button are shown.
			if (checkIsNFCEnable()) {
				nfcRelativeLayout.setVisibility(View.GONE);
				rfidMainLinearLayout.setVisibility(View.VISIBLE);
			} else {
				nfcRelativeLayout.setVisibility(View.VISIBLE);
				rfidMainLinearLayout.setVisibility(View.GONE);
			}

			tmdImageView.setImageDrawable(null);
			tmdImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
			isScaning = false;
			// A value still in the field is turned into Celsius, if it is shown in Fahrenheit,
			// before the HACCP thresholds are applied.
			if (!edtTxtRFIDtempValue.getText().toString().isEmpty()) {
				String temperature = edtTxtRFIDtempValue.getText().toString().replace(",", ".");
				if(!isTextBoxValueInCelsius){
					temperature = PAREnumerations.fahrenheitToCelsius(temperature);
				}
				setHaccpIconState(temperature.replace(",", "."));
			}
		} catch (JSONException e) {
			log("v", "printStackTrace", "Exception : " + e);
		}
	}

	void initStatusBar() {

		// The receiver is static and shared, so the null check keeps it from being registered
		// twice when the view is rebuilt or the scan is toggled.
		if(smartBackRFIDReceiver == null)
		{
			statusReceiverRFIDFilter = new IntentFilter();
			statusReceiverRFIDFilter.addAction("PAR_SMARTBACK_NFC_DATA");
			statusReceiverRFIDFilter.addAction("PAR_CAMERA_BUTTON_ACTION_UP_FOR_SMARTBACK");
			smartBackRFIDReceiver = new SmartBackRFIDReceiver();
			PAREnumerations.registerAppReceiver(getActivity(), smartBackRFIDReceiver, statusReceiverRFIDFilter);
		}
	}

	@Override
	public void onClick(View v) {
		// The clipboard manager is fetched on every click, but only the two copy buttons use it.
		ClipboardManager cm = (ClipboardManager) getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);

		switch (v.getId()) {

			case R.id.btnCLR:
				log("d", activityName, "Clear Button Selected...");
				edtTxtRFIDTagValue.setText("");
				break;
			case R.id.NFC_Settings:
				log("d", activityName, "Scan Button Selected...");
				openNfcSettings();
				break;
			case R.id.tmdImageView:
				log("d", activityName, "Scan Button Selected...");
				initStatusBar();
				// The same toggle runs when the camera button broadcast arrives; only a manual
				// stop plays sound 3.
				if (!isScaning) {
					isScaning = true;
					startNfcScan();
				} else {
					isScaning = false;
					playSound(3);
					stopNfsScan();
				}

				break;
			case R.id.copyButton:
				log("d", activityName, "copyButton Button Selected...");
				ClipData clip = ClipData.newPlainText("text", edtTxtRFIDTagValue.getText().toString());
				cm.setPrimaryClip(clip);
				try {
					Toast.makeText(getActivity().getApplicationContext(),
							Global.currentLanguageOBJ.getString("LB_TEXT_COPIED_TO_CLIPBOARD"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					log("v", "printStackTrace", "Exception : " + e);
				}

				break;
			case R.id.edtTxtRFIDtempValue:
				convertUnit();
				break;
			case R.id.btnCLR2:
				log("d", activityName, "Clear Button 2  Selected...");
				edtTxtRFIDtempValue.setText("");
				// Clearing the temperature also hides the HACCP icon, which would otherwise still
				// show the old reading.
				hACCPicon.setVisibility(View.INVISIBLE);
				break;
			case R.id.copyButton2:
				log("d", activityName, "copyButton Button Selected...");
				ClipData clip2 = ClipData.newPlainText("text", edtTxtRFIDtempValue.getText().toString());
				cm.setPrimaryClip(clip2);
				try {
					Toast.makeText(getActivity().getApplicationContext(),
							Global.currentLanguageOBJ.getString("LB_TEXT_COPIED_TO_CLIPBOARD"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					log("v", "printStackTrace", "Exception : " + e);
				}

				break;
		}
	}

	/**
	 * Sending the broadcast for the NFC to close the NFC scanning.
	 */

	private void stopNfsScan() {
			// Besides the stop broadcast, this resets the shared flag and swaps the animated
			// drawable for the static image.
			Intent intent = new Intent();
			intent.setAction("PAR_SMARTBACK_STOP_NFC");
			getActivity().sendBroadcast(intent);
			isScaning = false;
			tmdImageView.setImageDrawable(null);
			tmdImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
	}

	@TargetApi(16)
	private void openNfcSettings() {
		NfcAdapter mAdapter = NfcAdapter.getDefaultAdapter(getActivity());

		// Opens the system NFC settings only when the device has an adapter and it is switched
		// off; without an adapter nothing happens.
		if (mAdapter != null && !mAdapter.isEnabled()) {

			final Intent intent = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
			startActivity(intent);

		}
	}

	/**
	 * Sending the broadcast for the NFC to start the NFC scanning and updating
	 * the UI Elements.
	 */
	private void startNfcScan() {
		// Restarts the timeout count, so the timer stops the scan a fixed number of ticks after it
		// begins.
		timeoutValue = 2;

		edtTxtRFIDtempValue.setText("");
		edtTxtRFIDTagValue.setText("");
		hACCPicon.setVisibility(View.INVISIBLE);
		// no resourceID inColor of the image.
		tmdImageView.setBackgroundResource(0);
		// Shows the looping connected animation and asks the drawable to become visible and
		// restart from its first frame.
		tmdImageView.setImageDrawable(tmdConnectedGif);
		((SureCheckGifAnimationDrawable) tmdImageView.getDrawable()).setVisible(true, true);
		Intent intent = new Intent();
		intent.setAction("PAR_SMARTBACK_START_NFC");
		getActivity().sendBroadcast(intent);

	}

	/**
	 * checking is NFC is enabled.
	 */
	private boolean checkIsNFCEnable() {

		try {
			// getDefaultAdapter returns null on a device without NFC; the NullPointerException
			// that follows is caught and the result is false.
			NfcAdapter mAdapter = NfcAdapter.getDefaultAdapter(getActivity());

			if (mAdapter.isEnabled()) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}

		return false;

	}

	/**
	 * Keeps the clear/copy buttons and the unit label in step with the text
	 * fields while the RFID tab is selected.
	 */
	private void setSmartBackIcons() {
		// The Handler is bound to the thread that calls this method, which is the main thread in
		// onCreateView, so the posted runnables can change views.
		final Handler handler = new Handler();
		Thread graphUpdaterTh = new Thread(new Runnable() {

			@Override
			public void run() {

				while (isRFIDTabSelected) {

					handler.post(new Runnable() {

						@Override
						public void run() {

							// Views are assigned only in setTheUIElements during onResume, after
							// this thread has already started, so early passes find nulls and
							// skip.
							if (edtTxtRFIDTagValue != null && copyLayout != null && cancelbuttonLayout != null
									&& edtTxtRFIDtempValue != null && copyLayout1 != null && cancelbuttonLayout1 != null && textObservationType2 != null) {
								if (edtTxtRFIDTagValue.getText().toString().isEmpty()) {
									cancelbuttonLayout.setVisibility(View.INVISIBLE);
									copyLayout.setVisibility(View.INVISIBLE);

								} else {
									cancelbuttonLayout.setVisibility(View.VISIBLE);
									copyLayout.setVisibility(View.VISIBLE);
								}

								if (edtTxtRFIDtempValue.getText().toString().isEmpty()) {
									cancelbuttonLayout1.setVisibility(View.INVISIBLE);
									copyLayout1.setVisibility(View.INVISIBLE);

								} else {
									cancelbuttonLayout1.setVisibility(View.VISIBLE);
									copyLayout1.setVisibility(View.VISIBLE);
								}

								// The label follows the fragment's own unit flag, so it changes
								// right after convertUnit flips it, even when the field is empty.
								if(!isTextBoxValueInCelsius){
									textObservationType2.setText("°F"); 
								}else{
									textObservationType2.setText("°C"); 
								}

							}
						}
					});

					try {

						// Sets the refresh rate: the UI is brought in line with the fields about
						// ten times per second until the tab flag is cleared.
						Thread.sleep(100);

					} catch (InterruptedException e) {
						log("d", "InterruptedException", "" + e);
					}

				}
			}
		});
		graphUpdaterTh.start();

	}

	/**
	 * Creates and starts the timing thread if it is not running yet,
	 * otherwise drops the reference to it.
	 */
	private void updateGraphTimingThread() {
		// Called only from onCreate, where the field is still null, so the thread is always
		// created there.
		if (graphTimingThread == null) {
			graphTimingHandler = new Handler();
			graphTimingThread = new Thread(graphTimingRunnable);
			graphTimingThread.start();
		} else {
			graphTimingThread = null;
		}
	}


    private final Runnable graphTimingRunnable = new Runnable() {

        public void run() {
            // Copying the field into a local means the post below uses a non-null handler even if
            // onDestroy clears the field between the test and the call.
            Handler handler;
            while ((handler = graphTimingHandler) != null) {
				// This runs on the timer thread, not the main thread, once per tick while a tag
				// intent is stored.
				if (Global.storedRFIDCardTagIntent != null) {
					clearStoredRFIDCardTagIntent();
				}
				handler.post(graphTimingRunnable1);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    };
    private final Runnable graphTimingRunnable1 = new Runnable() {
		// Runs on the main thread once per second. For example, with a continuous timeout of 10,
		// the count starts at 2 and becomes 11 on the ninth tick during a scan, so the scan stops
		// after about nine seconds.
		public void run() {
			if (isScaning) {
				timeoutValue++;
				if (timeoutValue > Global.continuousMeasurementTimeout && isRFIDTabSelected) {
					playSound(3);
					log("e", "", "WRONG_INPUT_TONE 2");
					stopNfsScan();
					log("I", "StandAloneSmartBackRFIDTabFragment", "Abort Scaning Due to Timeout.");
				}
			}
			// Acts as a watchdog: whenever the shared flag says NFC reading is not running and
			// this tab is shown, it asks the activity to start it again.
			if (!PAREnumerations.isNFCscanningRunning && isRFIDTabSelected) {
				startNFCfromThread();
			}
		}
	};

	public static void  clearStoredRFIDCardTagIntent() {
		//Parcelable[] contains an array of pointers to the raw NDEF messages (could be multiple in one). Every element in the array should be an NdefMessage that we can extract using the right casting.
		Intent storedIntent = Global.storedRFIDCardTagIntent;
		// With no stored intent, or no NDEF extra in it, nothing is read. An element that is not
		// an NdefMessage would throw ClassCastException in the cast.
		if (storedIntent == null) {
			return;
		}
		Parcelable[] rawMessages = storedIntent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

		if (rawMessages != null) {
			NdefMessage[] messages = new NdefMessage[rawMessages.length];

			for (int i = 0; i < rawMessages.length; i++) {
				messages[i] = (NdefMessage) rawMessages[i];
			}

		}
    }

	public class SmartBackRFIDReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The two actions handled here are the two added to the filter in initStatusBar.
			String action = intent.getAction();

			if (action.equals("PAR_CAMERA_BUTTON_ACTION_UP_FOR_SMARTBACK")) {
				initStatusBar();

				if (!isScaning) {
					isScaning = true;
					startNfcScan();
				} else {
					isScaning = false;
					playSound(3);
					log("e", "", "WRONG_INPUT_TONE 3");
					stopNfsScan();
				}
			} else if (action.equals("PAR_SMARTBACK_NFC_DATA")) {
				log("d", activityName, "PAR_SMARTBACK_NFC_DATA ::" +String.valueOf(isTextBoxValueInCelsius));
				// Concatenating with "" turns a missing tag extra into the text "null" rather than a
				// null reference. A missing temperature becomes an empty string, which the isEmpty
				// check below skips.
				String nfcTagString = "" + intent.getSerializableExtra("NFC_TAG");
				// A missing tag extra is shown as the text null, and a missing temperature skips
				// every temperature step below.
				String nfcTempratureString = intent.getSerializableExtra("NFC_Temprature") == null ? "" : "" + intent.getSerializableExtra("NFC_Temprature");
				log("d", activityName, "NFC_Temprature" + nfcTempratureString);
				// With the pattern and US symbols, "23.456" becomes "23.5" and "5" becomes "5.0".
				// The device locale cannot change the dot, so the string can be parsed again and
				// converted.
				DecimalFormat dec = new DecimalFormat("########0.0");
				dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
				
				edtTxtRFIDTagValue.setText(nfcTagString);
				if (!nfcTempratureString.isEmpty()) {
					nfcTempratureString = ""+dec.format(Float.parseFloat(nfcTempratureString));
					// The HACCP icon is set from the Celsius reading before any unit conversion
					// for display.
					setHaccpIconState(nfcTempratureString);
					// History is stored in the unit chosen globally, not in the unit the field
					// shows at the moment.
					if(Global.isFahrenheit){
						MeasurementHistoryTable.insertInMeasurementHistory(4, "", PAREnumerations.celsiusToFahrenheit(nfcTempratureString), 0);
					}else{
						MeasurementHistoryTable.insertInMeasurementHistory(4, "", nfcTempratureString, 0);
					}
					// Converts for display only when the user has switched the field to
					// Fahrenheit.
					if(!isTextBoxValueInCelsius){
						nfcTempratureString = PAREnumerations.celsiusToFahrenheit(nfcTempratureString);
					}
					// When the string is "null" and the separator type is 25, nothing changes.
					// Otherwise type 1 switches to a comma, and the field shows, for example,
					// "23,5".
					if(nfcTempratureString.equalsIgnoreCase("null") && localeDecimalSeperatorType == 25){
					}else if(localeDecimalSeperatorType == 1){
						nfcTempratureString = nfcTempratureString.replace(".", ",");
					}

					edtTxtRFIDtempValue.setText(nfcTempratureString);
				}

				// Each reading ends the scan, so another tap or camera button press is needed for
				// the next tag.
				isScaning = false;
				stopNfsScan();
			}

		}
	}

	/**
	 * Commas are changed to dots before the conversion and put back afterwards when the locale
	 * type is 1. For example, "21,5" is converted as "21.5", and the result is shown with a comma.
	 * A value of only spaces is written back unchanged and the unit stays the same.
	 */
	private void convertUnit() {
		String value = edtTxtRFIDtempValue.getText().toString();

		if(!value.isEmpty()){
			if(value.contains(",")) {
				value = value.replace(",", ".");
			}

			if (value.trim().length() > 0) {
				if(isTextBoxValueInCelsius){
					isTextBoxValueInCelsius = false;
					value = PAREnumerations.celsiusToFahrenheit(value);
				}else{
					isTextBoxValueInCelsius = true;
					value = PAREnumerations.fahrenheitToCelsius(value);
				}
			}
			if(localeDecimalSeperatorType == 1) {
				value = value.replace(".", ",");
			}
			edtTxtRFIDtempValue.setText(value);
	
		}else{
			// With an empty field only the flag flips, so the label shows the other unit for the
			// next reading.
			if(isTextBoxValueInCelsius){
				isTextBoxValueInCelsius = false;
			}else{
				isTextBoxValueInCelsius = true;
			}
		}
	}
}
