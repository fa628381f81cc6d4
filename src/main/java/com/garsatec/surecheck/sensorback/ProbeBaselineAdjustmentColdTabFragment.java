/*
 * Drives the cold step of probe baseline adjustment. The user starts a scan from the probe image
 * or through a camera-button broadcast, and a broadcast receiver fills the measured-temperature
 * box from intermediate and final readings. A final reading that falls in range enables a picker
 * of adjusted temperatures. Pressing Set stores the picked value in Fahrenheit, both in a global
 * and in shared preferences, and sends it to the firmware in Celsius. Scan state and the receiver
 * live in static fields of ProbeBaselineAdjustmentActivity, so onDestroyView must stop the scan
 * and unregister the receiver. A background thread keeps the unit sign in step with a unit flag
 * that tapping the box toggles.
 */
package com.garsatec.surecheck.sensorback;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.DeviceConfigTable;
import com.garsatec.surecheck.dbtables.MeasurementHistoryTable;
import com.garsatec.surecheck.gif.animation.SureCheckGifAnimationDrawable;
import com.garsatec.surecheck.smartback.util.SmartBackFWOperations;
import com.garsatec.surecheck.smartback.util.SmartBackcommand;
import com.garsatec.surecheck.util.PAREnumerations;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;

/**
 * Fragment for the cold tab. It is the click listener for the box, the instructions button, the
 * probe image and the Set and Cancel buttons, and onClick dispatches them by view id.
 */
public class ProbeBaselineAdjustmentColdTabFragment extends Fragment implements View.OnClickListener {
	private Bundle adjustmentDialogBundle;
	private ImageView tmd_ImageView;
	private SureCheckGifAnimationDrawable tmdConnectedGif;
	private EditText coldmeasuredObservedValue;
	private Button fullInstructionsButton, positiveButton, negativeButton;
	private View view;
	private NumberPicker adjustedTempPicker;
	/**
	 * Picker labels in Fahrenheit: 201 entries from 22.0 to 42.0 in steps of 0.1, filled by
	 * addValuesinAdjustedTempPicker.
	 */
	private final String[] fValues = new String[201];
	/**
	 * Picker labels in Celsius: 111 entries from -5.5 to 5.5 in steps of 0.1.
	 */
	private final String[] cValues = new String[111];
	/**
	 * Unit of both the measured box and the picker, where true means Celsius. convertUnit toggles
	 * it, and the receiver, the range check and the store step all read it.
	 */
	private Boolean isTextBoxValueInCelsius = false;
	private TextView outOfRange, adjustedTempType;
	private AdjustedTempPickerFormatter pointOneFormatter;
	private TextView coldmeasuredObservedValueTemptype;
	private TextView measuredTempTextView,adjustedTempTextView;
	
	private TextView adjustmentColdHeader;
	
	
	/**
	 * Read once per instance. A value of 1 makes the formatter and the displayed readings use a
	 * comma as the decimal separator; other values keep a dot.
	 */
	private final int localeDecimalSeperatorType = DeviceConfigTable.getLocaleDecimalSeparatorType();
	
	/**
	 * Volatile because the label thread started by tempPickerThread reads it off the main thread.
	 * onCreateView sets it true and onDestroyView sets it false, which ends that thread's loop.
	 */
	private volatile boolean isProbeTabSelected = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The unit flag starts from the global unit setting each time the fragment is created.
		if (Global.isFahrenheit)
			isTextBoxValueInCelsius = false;
		else
			isTextBoxValueInCelsius = true;

		try {
			// The looping animation is loaded once here, and startScan sets it as the probe
			// image's drawable while a scan runs.
			tmdConnectedGif = new SureCheckGifAnimationDrawable(getResources().openRawResource(R.raw.tmd_connected_gif1));
			tmdConnectedGif.setOneShot(false);
			

		} catch (IOException e) {
			PAREnumerations.log("e", "error", "error");
		}

	}

	@Override
	public void onPause() {

		// Leaving the tab mid-scan clears the partial reading and sends the stop command.
		if (ProbeBaselineAdjustmentActivity.isScaning) {
			coldmeasuredObservedValue.setText("");
			stopScan();
		}
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_probe_baseline_adjustment_cold, container, false);
		// Set before setTheUIElements starts the label thread, whose loop runs only while this
		// flag is true.
		isProbeTabSelected = true;
		setTheUIElements();
		// Registers the broadcast receiver that delivers readings and camera-button events to this
		// tab.
		initStatusBar();

		return view;
	}

	private void setTheUIElements() {

		// Each new view starts idle, even if the static flag was left true.
		ProbeBaselineAdjustmentActivity.isScaning = false;
		// Must exist before addValuesinAdjustedTempPicker, which formats every picker label
		// through it.
		pointOneFormatter = new AdjustedTempPickerFormatter();
		
		// All labels come from the current language's JSON. A failed key lookup skips the
		// remaining label assignments in this block and is only logged.
		try {
			adjustmentColdHeader = (TextView) view.findViewById(R.id.adjustment_Cold_Header);
			adjustmentColdHeader.setText(Global.currentLanguageOBJ.getString("LB_BASELINE_COLD_HEADER"));
			
			fullInstructionsButton = (Button) view.findViewById(R.id.full_instructions_button);
			fullInstructionsButton.setText(Global.currentLanguageOBJ.getString("LB_FULL_INSTRUCTIONS"));
			measuredTempTextView = (TextView) view.findViewById(R.id.measured_Temp_TextView);
			measuredTempTextView.setText(Global.currentLanguageOBJ.getString("LB_MEASURED_TEMPERATURE"));
			adjustedTempTextView = (TextView) view.findViewById(R.id.adjusted_Temp_textView);
			adjustedTempTextView.setText(Global.currentLanguageOBJ.getString("LB_ADJUSTED_TEMPERATURE"));
			outOfRange = (TextView) view.findViewById(R.id.outOfRange);
			outOfRange.setText(Global.currentLanguageOBJ.getString("LB_OUT_OF_RANGE"));
			positiveButton = (Button) view.findViewById(R.id.PositiveButton);
			positiveButton.setText(Global.currentLanguageOBJ.getString("LB_SET"));
			negativeButton = (Button) view.findViewById(R.id.NegativeButton);
			negativeButton.setText(Global.currentLanguageOBJ.getString("LB_CANCEL"));
		} catch (JSONException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		fullInstructionsButton = (Button) view.findViewById(R.id.full_instructions_button);
		adjustedTempType = (TextView) view.findViewById(R.id.adjusted_Temp_Type);
		coldmeasuredObservedValueTemptype = (TextView) view.findViewById(R.id.measuredObservedValueTemptype);
		tmd_ImageView = (ImageView) view.findViewById(R.id.tmdImageView);
		coldmeasuredObservedValue = (EditText) view.findViewById(R.id.measuredObservedValue);

		coldmeasuredObservedValue.setOnClickListener(this);
		fullInstructionsButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		positiveButton.setOnClickListener(this);
		tmd_ImageView.setOnClickListener(this);
		
		// The out-of-range warning stays hidden until checkForOutOfRange shows it, and startScan
		// hides it again.
		outOfRange.setVisibility(View.GONE);

		tempPickerThread();

		// The label arrays must be filled before setAdjustedTempPicker hands them to the picker.
		// The picker then stays disabled until a final reading falls in range.
		addValuesinAdjustedTempPicker();
		setAdjustedTempPicker(view);
		enableAdjustedTempPicker(false);

		if (!isTextBoxValueInCelsius)
			adjustedTempType.setText("\u00B0F");
		else
			adjustedTempType.setText("\u00B0C");
	}

	private void enableAdjustedTempPicker(boolean State) {
		adjustedTempPicker.setEnabled(State);
		positiveButton.setClickable(State);
		if(State)
		{
			positiveButton.setTextColor(Color.BLACK);
			adjustedTempType.setTextColor(Color.BLACK);
			adjustedTempTextView.setTextColor(Color.BLACK);
		}
		else
		{
			positiveButton.setTextColor(Color.GRAY);
			adjustedTempType.setTextColor(Color.GRAY);
			adjustedTempTextView.setTextColor(Color.GRAY);
		}
	}

	/**
	 * Builds labels from tenths. Index i maps to (220 + i) / 10 in Fahrenheit and (-55 + i) / 10
	 * in Celsius, so fValues[0] is 22.0, fValues[200] is 42.0 and cValues[55] is 0.0; with
	 * separator type 1 they read as 22,0 and so on.
	 */
	private void addValuesinAdjustedTempPicker() {

		int k = 220;
		for (int i = 0; i < fValues.length; i++) {
			fValues[i] = "" + pointOneFormatter.format(k);
			k++;
		}
		k=-55;
		for (int i = 0; i < cValues.length; i++) {
			cValues[i] = "" + pointOneFormatter.format(k);
			k++;
		}
	}

	private void setAdjustedTempPicker( View view) {
	
		adjustedTempPicker = (NumberPicker) view.findViewById(R.id.adjusted_Temp_Picker);
		adjustedTempPicker.setMinValue(0);
		// Starts at the middle index, 100 for Fahrenheit (32.0) or 55 for Celsius (0.0). Wrapping
		// is off, so scrolling stops at the range limits.
		if (Global.isFahrenheit) {
			adjustedTempPicker.setMaxValue(fValues.length - 1);
			adjustedTempPicker.setDisplayedValues(fValues);
			adjustedTempPicker.setValue(fValues.length / 2);

		} else {
			adjustedTempPicker.setMaxValue(cValues.length - 1);
			adjustedTempPicker.setDisplayedValues(cValues);
			adjustedTempPicker.setValue(cValues.length / 2);
		}

		adjustedTempPicker.setWrapSelectorWheel(false);
		// Keeps the picker's inner text field from taking focus, so the value changes only by
		// scrolling.
		adjustedTempPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		adjustedTempPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

				PAREnumerations.log("e",
						"",
						"oldVal : " + pointOneFormatter.format(oldVal)
								+ " newVal : " + pointOneFormatter.format(newVal));

			}
		});
		// Reaches the picker's private mInputText field by reflection and clears its input
		// filters. If the field is absent or inaccessible, the exception is only logged and the
		// picker keeps its default filters.
		try {
			Field f = NumberPicker.class.getDeclaredField("mInputText");
			f.setAccessible(true);
			EditText inputText = (EditText) f.get(adjustedTempPicker);
			inputText.setFilters(new InputFilter[0]);
		} catch (NoSuchFieldException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		} catch (IllegalAccessException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	public void initStatusBar() {

		// The receiver lives in a static field of the activity, so this null check registers it
		// only once, even though startScan calls this method again. onDestroyView unregisters it
		// and resets the field to null.
		if (ProbeBaselineAdjustmentActivity.ColdTabReceiver == null) {
			ProbeBaselineAdjustmentActivity.ColdTabFilter = new IntentFilter();
			ProbeBaselineAdjustmentActivity.ColdTabFilter
					.addAction("PAR_UNCOMPENSATED_PROBE_INTERMIDIARY_MEASUREMENT_RESPONSE");
			ProbeBaselineAdjustmentActivity.ColdTabFilter
					.addAction("PAR_UNCOMPENSATED_PROBE_MEASUREMENT_NOTIFICATION_RESPONSE");
			ProbeBaselineAdjustmentActivity.ColdTabFilter.addAction("PAR_STOP_MEASUREMENT_RESPONSE");
			ProbeBaselineAdjustmentActivity.ColdTabFilter.addAction("PAR_CAMERA_BUTTON_ACTION_UP_FOR_PROBEBASELINE");
			ProbeBaselineAdjustmentActivity.ColdTabFilter.addAction("PAR_PROBE_BASELINE_ADJUSTMENT_RESPONSE");

			ProbeBaselineAdjustmentActivity.ColdTabReceiver = new SmartBackColdTabReceiver();
			PAREnumerations.registerAppReceiver(getActivity(), ProbeBaselineAdjustmentActivity.ColdTabReceiver, ProbeBaselineAdjustmentActivity.ColdTabFilter);

		}

	}

	/**
	 * Handles the five actions in the filter. Camera-button events toggle the scan, baseline
	 * responses open the result dialog, and measurement responses update the measured box.
	 */
	public class SmartBackColdTabReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Rounds final readings to one decimal with a dot separator regardless of device
			// locale, so 0.46 becomes "0.5" before any unit conversion.
			DecimalFormat dec = new DecimalFormat("########0.0");
			dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
			// The camera button toggles scanning without checking Global.isProbeAttached, unlike a
			// click on the probe image.
			if (action.equals("PAR_CAMERA_BUTTON_ACTION_UP_FOR_PROBEBASELINE")) {
				if (ProbeBaselineAdjustmentActivity.isScaning)
					stopScan();
				else
					startScan();
			} else if (action.equals("PAR_PROBE_BASELINE_ADJUSTMENT_RESPONSE")) {
				showConfirmationDialog(intent);
			} else if (action.equals("PAR_UNCOMPENSATED_PROBE_MEASUREMENT_NOTIFICATION_RESPONSE")) {
				// A final reading ends the scan and swaps the animation for the static image
				// before the result is parsed.
				try {
					ProbeBaselineAdjustmentActivity.isScaning = false;
					tmd_ImageView.setImageDrawable(null);
					tmd_ImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
					int EndStatus = Integer.parseInt(intent.getSerializableExtra("endStatus") + "");

					// Only end statuses 0, 2 and 3 carry a reading that is shown; any other status
					// clears the box. A missing extra becomes the string "null", whose parse
					// throws and lands in the catch below, which also clears the box.
					if (EndStatus != 0 && EndStatus != 3 && EndStatus != 2) {
						coldmeasuredObservedValue.setText("");
					} else {
						String Temperature = intent.getSerializableExtra("Temperature") + "";
						if (!Temperature.isEmpty()) {

							// The rounded Celsius value goes to measurement history, converted to
							// Fahrenheit first when the global unit is Fahrenheit. The history
							// write follows the global setting, while the box follows this tab's
							// own unit flag.
							Temperature = dec.format(Float.parseFloat(Temperature)) + "";	
				// Insert data to db
							if (Global.isFahrenheit)
							{
								MeasurementHistoryTable.insertInMeasurementHistory(2, "", PAREnumerations.celsiusToFahrenheit(Temperature), 0);
							}
								else
							{
								MeasurementHistoryTable.insertInMeasurementHistory(2, "", Temperature, 0);
							}
												
											
						
						// Compare reading with Comp requirment
						if (!isTextBoxValueInCelsius)
							Temperature = PAREnumerations.celsiusToFahrenheit(Temperature);
						// The range check runs on the dot-separated value in the box's unit,
						// before any comma substitution, because Double.parseDouble accepts only a
						// dot.
						checkForOutOfRange(Temperature);
						// When the type is 1 the first clause is always true, so this condition
						// reduces to separator type 1. The dot is then swapped for a comma, for
						// display only.
						if (!(Temperature.equalsIgnoreCase("null") && localeDecimalSeperatorType == 25)
								&& localeDecimalSeperatorType == 1)
							Temperature = Temperature.replace(".", ",");
					
						coldmeasuredObservedValue.setText(Temperature + "");

						}



					}
				} catch (Exception e) {
					coldmeasuredObservedValue.setText("");

				}
			} else if (action.equals("PAR_UNCOMPENSATED_PROBE_INTERMIDIARY_MEASUREMENT_RESPONSE")) {
				try {

					// Intermediate readings are shown as they arrive, converted to the box's unit
					// but not rounded, range-checked or stored. Any failure clears the box.
					String Temperature = intent.getSerializableExtra("Temperature") + "";
					if (!isTextBoxValueInCelsius)
						Temperature = PAREnumerations.celsiusToFahrenheit(Temperature);

					if (!(Temperature.equalsIgnoreCase("null") && localeDecimalSeperatorType == 25)
							&& localeDecimalSeperatorType == 1)
						Temperature = Temperature.replace(".", ",");
				
				

					coldmeasuredObservedValue.setText(Temperature + "");
				} catch (Exception e) {
					coldmeasuredObservedValue.setText("");

				}
			}
		}
	}

	private void showConfirmationDialog(Intent intent) {

		// A STATUS of "SUCCESS", in any letter case, selects the success message; any other value
		// shows the not-saved error.
		String Status = intent.getSerializableExtra("STATUS").toString();

		FragmentManager fragmentManager = getFragmentManager();
		ProbeBaseLineConfirmationDialog SetProbeBaselineAdjustmentDialog = new ProbeBaseLineConfirmationDialog();
		adjustmentDialogBundle = new Bundle();
		try {
			adjustmentDialogBundle.putSerializable("DialogTitle", Global.currentLanguageOBJ.getString("LB_INFORMATION"));
			if(Status.equalsIgnoreCase("SUCCESS"))
			adjustmentDialogBundle.putSerializable("DialogMessage", Global.currentLanguageOBJ.getString("LB_PROBE_BASELINE_ADJUSTMENT_SUCCESSFULLY_UPDATED"));
			else
				adjustmentDialogBundle.putSerializable("DialogMessage", Global.currentLanguageOBJ.getString("ERROR_CALIBRATION_COEFFICIENT_WAS_NOT_SAVED"));
		

			adjustmentDialogBundle.putSerializable("TextPositiveButton", Global.currentLanguageOBJ.getString("LB_OK"));
		} catch (JSONException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		SetProbeBaselineAdjustmentDialog.setArguments(adjustmentDialogBundle);
		// Shown with a null tag, using the same bundle field that setInstructions reuses.
		SetProbeBaselineAdjustmentDialog.show(fragmentManager, null);
	}

	/**
	 * Compares against the picker's inclusive limits: 22.0 to 42.0 in Fahrenheit or -5.5 to 5.5 in
	 * Celsius. For example, 4.0 in Celsius enables the picker, while 45.0 in Fahrenheit shows the
	 * warning and keeps the picker disabled. An in-range value does not hide the warning here.
	 */
	private void checkForOutOfRange(String temperature) {
		double final_temperature = Double.parseDouble(temperature);
		PAREnumerations.log("e", "CheckForOutOfRange","Checking Range for " + final_temperature
						+ "where acceptable adjustment range of 22°F – 42°F. or -5.5°C - °C 5.5");
		if (!isTextBoxValueInCelsius) {

			if (final_temperature > 42.0
					|| final_temperature < 22.0) {
				outOfRange.setVisibility(View.VISIBLE);
				enableAdjustedTempPicker(false);
			}

			else {
				enableAdjustedTempPicker(true);
			}
		} else {

			if (final_temperature > 5.5
					|| final_temperature < -5.5) {
				outOfRange.setVisibility(View.VISIBLE);
				enableAdjustedTempPicker(false);
			} else {
				enableAdjustedTempPicker(true);
			}

		}
	}

	@Override
	public void onDestroyView() {
		// Cleared first so the label thread stops posting updates to a view that is being torn
		// down.
		isProbeTabSelected = false;
		super.onDestroyView();
		// A running scan is stopped here because the scan state is static and outlives this view.
		if(ProbeBaselineAdjustmentActivity.isScaning)
			stopScan();
		ProbeBaselineAdjustmentActivity.isScaning = false;
		try {
			// The field is reset to null so the next onCreateView registers a fresh receiver. An
			// IllegalArgumentException for a receiver that is not registered is only logged.
			if (ProbeBaselineAdjustmentActivity.ColdTabReceiver != null) {
				getActivity().unregisterReceiver(ProbeBaselineAdjustmentActivity.ColdTabReceiver);
				ProbeBaselineAdjustmentActivity.ColdTabReceiver = null;
				
				}
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", "Probe Base Line", "IllegalArgumentException" + e);
		}

	}

	@Override
	public void onClick(View v) {
		// While a scan runs, instructions, unit toggling, Cancel and Set are ignored; only the
		// probe image stays active, so the scan can still be stopped.
		switch (v.getId()) {
		case R.id.full_instructions_button:
			if(!ProbeBaselineAdjustmentActivity.isScaning)
				{
				setInstructions();
				}
				break;
		case R.id.measuredObservedValue:
			if(!ProbeBaselineAdjustmentActivity.isScaning)
				{
				convertUnit();
				}
			break;
			
		case R.id.tmdImageView:
			
			PAREnumerations.log("d", "", "Scan Button Selected...");
			// Starting or stopping from the image requires Global.isProbeAttached to be true.
			if (Global.isProbeAttached) {
				if (ProbeBaselineAdjustmentActivity.isScaning) {
					
					stopScan();
				}
				else{
					startScan();}
			}
			 break;
		
		case R.id.NegativeButton:
			if(!ProbeBaselineAdjustmentActivity.isScaning)
			{
				// Cancel finishes the activity held in Global.globleActivityContext rather than
				// calling this fragment's own activity.
				Global.globleActivityContext.finish();
			}
			break;
		case R.id.PositiveButton:
			if(!ProbeBaselineAdjustmentActivity.isScaning)
			{
				storeAdjustedTemperatureCold();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the stop command and clears the static flag. The animation stays until a final-reading
	 * broadcast swaps in the static image.
	 */
	private void stopScan() {
		stopMeasurementRequest();
		ProbeBaselineAdjustmentActivity.isScaning = false;

	}


	/**
	 * Tapping the box toggles the unit. With text present, a comma is swapped for a dot, the value
	 * is converted to the new unit, and the dot is swapped back for type 1; with an empty box only
	 * the flag flips. The picker is then rebuilt in the new unit.
	 */
	private void convertUnit() {

		if (coldmeasuredObservedValue.getText().toString().isEmpty()) {

			if (isTextBoxValueInCelsius)
				isTextBoxValueInCelsius = false;
			else
				isTextBoxValueInCelsius = true;
		}

		else {
			String value = coldmeasuredObservedValue.getText().toString();
			if(value.contains(","))
				value = value.replace(",", ".");
			if (value.trim().length() > 0) {
				if (isTextBoxValueInCelsius) {
					isTextBoxValueInCelsius = false;
					value = PAREnumerations.celsiusToFahrenheit(value);
				} else {
					isTextBoxValueInCelsius = true;
					value = PAREnumerations.fahrenheitToCelsius(value);
				}
			}
			if(localeDecimalSeperatorType==1 )
				value = value.replace(".", ",");
			coldmeasuredObservedValue.setText(value);
		}

		// The current label is read before the picker's arrays are swapped, since afterwards the
		// same index would point into the other array.
		String adjustedTemp = adjustedTempPicker.getDisplayedValues()[adjustedTempPicker.getValue()];
		if(adjustedTemp.contains(","))
			adjustedTemp = adjustedTemp.replace(",", ".");
		if (!isTextBoxValueInCelsius) {
			adjustedTempType.setText("\u00B0F");
			adjustedTempPicker.setMaxValue(fValues.length - 1);
			adjustedTempPicker.setDisplayedValues(fValues);
			// The picker is first reset to the middle index. The loop below then moves it to the
			// label that exactly equals the converted value, reading commas as dots, and leaves
			// the middle index in place when no label matches.
			adjustedTempPicker.setValue(fValues.length / 2);

			String newValue = PAREnumerations.celsiusToFahrenheit(adjustedTemp);
			for (int i = 0; i < fValues.length; i++) {
				String tempValue = fValues[i]+"";
				if(tempValue.contains(","))
					tempValue = tempValue.replace(",", ".");
				if(tempValue.equalsIgnoreCase(newValue)) {adjustedTempPicker.setValue(i);break;}
				
			}
		}
		else
		{
			adjustedTempType.setText("\u00B0C");
			adjustedTempPicker.setMaxValue(cValues.length - 1);
			adjustedTempPicker.setDisplayedValues(cValues);
			adjustedTempPicker.setValue(cValues.length / 2);

			String newValue = PAREnumerations.fahrenheitToCelsius(adjustedTemp);
			for (int i = 0; i < cValues.length; i++) {
				String tempValue = cValues[i]+"";
				if(tempValue.contains(","))
					tempValue = tempValue.replace(",", ".");
				if(tempValue.equalsIgnoreCase(newValue)) {adjustedTempPicker.setValue(i);break;}
				
			}
			
		}

	}

	
	
	
	
	/**
	 * Global.adjustedTemperatureCold is always kept in Fahrenheit, converting a Celsius label when
	 * needed, and is saved as a string under AdjustedTemperatureCold. The firmware request always
	 * receives Celsius.
	 */
	private void storeAdjustedTemperatureCold() {
		String StoreTemp = adjustedTempPicker.getDisplayedValues()[adjustedTempPicker.getValue()];
		if(StoreTemp.contains(","))
			StoreTemp = StoreTemp.replace(",", ".");
		if (!isTextBoxValueInCelsius)
			Global.adjustedTemperatureCold = Double.parseDouble(StoreTemp);
		else
			Global.adjustedTemperatureCold = Double.parseDouble(PAREnumerations.celsiusToFahrenheit(StoreTemp));

		SharedPreferences prefs = getActivity().getSharedPreferences("PAR_Device_UUID_FILE",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("AdjustedTemperatureCold", Global.adjustedTemperatureCold + "");
		// apply writes the preference asynchronously, and the firmware request below does not wait
		// for it.
		editor.apply();

		if (!isTextBoxValueInCelsius)
			SmartBackFWOperations.setProbeBaselineAdjustmentRequest(Double.parseDouble(PAREnumerations.fahrenheitToCelsius(StoreTemp)));
		else
			SmartBackFWOperations.setProbeBaselineAdjustmentRequest(Double.parseDouble(StoreTemp));
	}

	private void stopMeasurementRequest() {
		// Writes the command built from code 16 to end a running measurement.
		SmartBackcommand.writeCommand(SmartBackcommand.getCommand(16));
	}

	/**
	 * Resets the warning, picker and box before showing the looping animation, then sets the
	 * static flag and sends command 9. Results come back through the receiver.
	 */
	private void startScan() {
		initStatusBar();

		outOfRange.setVisibility(View.GONE);
		enableAdjustedTempPicker(false);
		coldmeasuredObservedValue.setText("");
		tmd_ImageView.setBackgroundResource(0);
		tmd_ImageView.setImageDrawable(tmdConnectedGif);
		((SureCheckGifAnimationDrawable) tmd_ImageView.getDrawable()).setVisible(true, true);
		ProbeBaselineAdjustmentActivity.isScaning = true;
		PAREnumerations.log("d", "", "Requsted for Uncompensated Probe Measurement Request");
		SmartBackcommand.writeCommand(SmartBackcommand.getCommand(9));

	}

	
	
	
	/**
	 * Builds the instructions dialog from five language strings joined by blank lines. The third
	 * string is encoded with the platform default charset and decoded as UTF-8 before use.
	 */
	private void setInstructions() {

		FragmentManager fragmentManager = getFragmentManager();
		SmartBackMessageFragmentDialog SetProbeBaselineAdjustmentDialog = new SmartBackMessageFragmentDialog();
		adjustmentDialogBundle = new Bundle();
		try {
			adjustmentDialogBundle.putSerializable("DialogTitle", Global.currentLanguageOBJ.getString("LB_ICE_BATH_DETAILS"));
			String data=Global.currentLanguageOBJ.getString("LB_COLD_INSTRUCTION_3");
			byte []bute=data.getBytes();
			String LB_COLD_INSTRUCTION_3=new String(bute,"UTF-8");
			PAREnumerations.log("w", "System.out.println", ""+LB_COLD_INSTRUCTION_3);
			adjustmentDialogBundle.putSerializable("DialogMessage",
					Global.currentLanguageOBJ.getString("LB_COLD_INSTRUCTION_1") + "\n\n"
							+ Global.currentLanguageOBJ.getString("LB_COLD_INSTRUCTION_2") + "\n\n"
							+ LB_COLD_INSTRUCTION_3 + "\n\n"
							+Global.currentLanguageOBJ.getString("LB_COLD_INSTRUCTION_4") + "\n\n"
							+ Global.currentLanguageOBJ.getString( "LB_COLD_INSTRUCTION_5")+" ");

			adjustmentDialogBundle.putSerializable("TextPositiveButton", Global.currentLanguageOBJ.getString("LB_OK"));
		} catch (JSONException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		} catch (UnsupportedEncodingException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		SetProbeBaselineAdjustmentDialog.setArguments(adjustmentDialogBundle);
		SetProbeBaselineAdjustmentDialog.show(fragmentManager, null);
	}

	/**
	 * Loops until isProbeTabSelected turns false, posting a refresh of the unit sign every 100 ms
	 * so it tracks isTextBoxValueInCelsius. The posts go to a Handler bound to the thread that
	 * runs onCreateView. A new thread starts each time the view is created.
	 */
	private void tempPickerThread(){
		final Handler handler = new Handler();
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (isProbeTabSelected) {
					handler.post(new Runnable() {
						@Override
						public void run() {
								if (!isTextBoxValueInCelsius)
									coldmeasuredObservedValueTemptype.setText("\u00B0F");
								else
									coldmeasuredObservedValueTemptype.setText("\u00B0C");
							}
					});
					try {
					Thread.sleep(100);
					} catch (InterruptedException e) {
						// An interrupt is only logged, and the loop continues while the flag stays
						// true.
						PAREnumerations.log("d","InterruptedException", ""+e);}
				}
			}
		});
		t.start();
	}
	
	/**
	 * Turns a count of tenths into a one-decimal string: 225 gives "22.5", or "22,5" in the German
	 * locale when the separator type is 1. Every other type, including 25, uses the US format.
	 */
	private class AdjustedTempPickerFormatter implements NumberPicker.Formatter {
		@Override
		public String format(int value) {
			if(localeDecimalSeperatorType!=25)
			{
				if(localeDecimalSeperatorType==1 )
				return String.format(Locale.GERMANY, "%.1f",(float) value / 10);
				else
					return String.format(Locale.US, "%.1f",(float) value / 10);
			}
			else
			return String.format(Locale.US, "%.1f",(float) value / 10);
		}
	}
	
}
