/*
 * Runs the hot, boiling-water step of a probe baseline adjustment. The user picks an altitude,
 * then starts a probe reading either by tapping the probe image or through a camera-button
 * broadcast. Interim and final readings arrive through a broadcast receiver and are shown in the
 * readout field. A final reading is checked against that altitude's boiling point (±10 °F or ±5
 * °C), and only then is the adjusted-temperature picker enabled, with a list centred on the
 * boiling point. Pressing Set saves the altitude and the chosen value (in Fahrenheit) to Global
 * and shared preferences and sends the value in Celsius to the device, whose reply opens a
 * confirmation dialog. The scan flag, receiver and filter are static fields shared with
 * ProbeBaselineAdjustmentActivity, and a background loop syncs the altitude picker and unit label
 * with them every 100 ms while the view exists.
 */
package com.garsatec.surecheck.sensorback;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import com.garsatec.surecheck.dbtables.BoilingPointofWaterPerAltitudeTable;
import com.garsatec.surecheck.dbtables.DeviceConfigTable;
import com.garsatec.surecheck.dbtables.MeasurementHistoryTable;
import com.garsatec.surecheck.gif.animation.SureCheckGifAnimationDrawable;
import com.garsatec.surecheck.smartback.util.SmartBackFWOperations;
import com.garsatec.surecheck.smartback.util.SmartBackcommand;
import com.garsatec.surecheck.util.PAREnumerations;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;

import static com.garsatec.surecheck.sensorback.ProbeBaselineAdjustmentActivity.HotTabFilter;
import static com.garsatec.surecheck.sensorback.ProbeBaselineAdjustmentActivity.HotTabReceiver;
import static com.garsatec.surecheck.sensorback.ProbeBaselineAdjustmentActivity.isScaning;
import static com.garsatec.surecheck.util.PAREnumerations.celsiusToFahrenheit;
import static com.garsatec.surecheck.util.PAREnumerations.log;

/**
 * Listens for clicks on every control wired in setTheUIElements. The unit shown by both the
 * readout and the adjusted picker is held in isTextBoxValueInCelsius, which convertUnit flips.
 */
public class ProbeBaselineAdjustmentHotTabFragment extends Fragment implements View.OnClickListener{

    private View view;
    private TextView adjustmentHotHeader, outOfRange, adjustedTempType, altitudeAboveSeaLevelType, adjustedTempTextView, measuredTempTextView, altitudeAboveSeaLevelTextView;
    private EditText hotmeasuredObservedValue;
    private TextView  HotmeasuredObservedValueTemptype;
    private ImageView tmdImageView;
    private Button fullInstructionsButton, positiveButton, negativeButton;
    private SureCheckGifAnimationDrawable tmdConnectedgif;
    private Bundle adjustmentDialogBundle;
    private NumberPicker altitudeAboveSeaLevelPicker,adjustedTempPicker;
    /**
     * Filled by cursor row position from the altitude table; setAltitudelevelPicker reads every
     * one of the 24 slots, so all must be filled before it runs.
     */
    private final String[] altitudevalues = new String[24];
    /**
     * 201 tenth-degree steps spanning the boiling point ±10 °F; for a boiling point of 212 °F this
     * runs from 202.0 to 222.0, with 212.0 at index 100.
     */
    private final String[] fValues = new String[201];
    /**
     * 101 tenth-degree steps spanning the boiling point ±5 °C; for 100 °C this runs from 95.0 to
     * 105.0, with 100.0 at index 50.
     */
    private final String[] cValues = new String[101];
    /**
     * Starts from Global.isFahrenheit in onCreate and is flipped only by convertUnit; every label,
     * list and conversion in this class branches on it.
     */
    private Boolean isTextBoxValueInCelsius=false; //Default temperature unit will be Fahrenheit
    /**
     * Read once. A value of 1 makes the formatter and the receiver use a comma as the decimal
     * separator; any other value gives a dot.
     */
    private final int localeDecimalSeperatorType = DeviceConfigTable.getLocaleDecimalSeparatorType();
    /**
     * Volatile because the polling thread started in tempPickerThread reads it; that loop ends
     * once onDestroyView clears it.
     */
    private volatile boolean isProbeTabSelected=false;
    private AdjustedTempPickerFormatter pointOneFormatter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The readout unit starts as the app-wide unit; onCreate runs before the view exists, so
        // the labels set later follow this value.
        if(Global.isFahrenheit)
        {
            isTextBoxValueInCelsius=false;
        }
        else
        {
            isTextBoxValueInCelsius=true;
        }

        try {
            // Loaded once and reused by every startScan, looping rather than playing once. If the
            // raw resource cannot be read, the error is only logged and the drawable stays null.
            tmdConnectedgif=new SureCheckGifAnimationDrawable(getResources().openRawResource(R.raw.tmd_connected_gif1));
            tmdConnectedgif.setOneShot(false);


        } catch (IOException e) {
            log("e", "error", "error");
        }
    }

    @Override
    public void onPause() {

        // A reading still running when the fragment pauses is abandoned: the readout is cleared
        // and the stop command is written, so no partial value is left for the range check.
        if(isScaning)
        {
            hotmeasuredObservedValue.setText("");
            stopScan();
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_probe_baseline_adjustment_hot, container, false);
        // Set before setTheUIElements, because that starts the polling loop, which would exit at
        // once while this flag is false.
        isProbeTabSelected=true;
        setTheUIElements(view);
        // Registers the shared receiver unless one is already registered.
        initStatusBar();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setTheUIElements( View layout) {
        // The scan flag is static and can still be true from an earlier view, so each new view
        // starts idle.
        isScaning=false;
        // Must exist before setAdjustedTempPicker, since addValuesForTempPicker formats every list
        // entry through it.
        pointOneFormatter=new AdjustedTempPickerFormatter();
        //Get all Id's Here
        try {
            // All labels come from Global.currentLanguageOBJ; a missing key raises JSONException,
            // which is only logged.
            adjustmentHotHeader = (TextView) layout.findViewById(R.id.adjustment_Hot_Header);
            adjustmentHotHeader.setText(Global.currentLanguageOBJ.getString("LB_BASELINE_HOT_HEADER"));
            fullInstructionsButton = (Button) layout.findViewById(R.id.full_instructions_button);
            fullInstructionsButton.setText(Global.currentLanguageOBJ.getString("LB_FULL_INSTRUCTIONS"));
            measuredTempTextView = (TextView) layout.findViewById(R.id.measured_Temp_TextView);
            measuredTempTextView.setText(Global.currentLanguageOBJ.getString("LB_MEASURED_TEMPERATURE"));
            altitudeAboveSeaLevelType = (TextView) layout.findViewById(R.id.altitude_above_sea_level_type);
            altitudeAboveSeaLevelType.setText(Global.currentLanguageOBJ.getString("LB_FEET")); //Always feet
            altitudeAboveSeaLevelTextView = (TextView) layout.findViewById(R.id.altitude_above_sea_level_textView);
            altitudeAboveSeaLevelTextView.setText(Global.currentLanguageOBJ.getString("LB_ALTITUDE_ABOVE_SEA_LEVEL"));
            adjustedTempTextView = (TextView) layout.findViewById(R.id.adjusted_Temp_textView);
            adjustedTempTextView.setText(Global.currentLanguageOBJ.getString("LB_ADJUSTED_TEMPERATURE"));
            outOfRange = (TextView) layout.findViewById(R.id.outOfRange);
            outOfRange.setText(Global.currentLanguageOBJ.getString("LB_OUT_OF_RANGE"));
            positiveButton = (Button) layout.findViewById(R.id.PositiveButton);
            positiveButton.setText(Global.currentLanguageOBJ.getString("LB_SET"));
            negativeButton = (Button) layout.findViewById(R.id.NegativeButton);
            negativeButton.setText(Global.currentLanguageOBJ.getString("LB_CANCEL"));
        } catch (JSONException e) {
            log("v", "printStackTrace", "Exception : " + e);
        }
        hotmeasuredObservedValue = (EditText) layout.findViewById(R.id.measuredObservedValue);
        adjustedTempType = (TextView) layout.findViewById(R.id.adjusted_Temp_Type);
        HotmeasuredObservedValueTemptype= (TextView) layout.findViewById(R.id.measuredObservedValueTemptype);
        tmdImageView = (ImageView) layout.findViewById(R.id.tmdImageView);

        //Setting OnClickListener
        hotmeasuredObservedValue.setOnClickListener(this);
        fullInstructionsButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        tmdImageView.setOnClickListener(this);

        // The order matters: altitudes are loaded before their picker reads them, and
        // enableAdjustedTempPicker needs adjustedTempPicker, which setAdjustedTempPicker assigns.
        outOfRange.setVisibility(View.GONE);
        tempPickerThread();
        addValuesForAltitudePicker();
        setAltitudelevelPicker(layout);
        setAdjustedTempPicker(layout);
        enableAdjustedTempPicker(false);
        // Repeats the unit label already set in setAdjustedTempPicker, from the same flag.
        if(!isTextBoxValueInCelsius) {
            adjustedTempType.setText("\u00b0F");
        }
        else {
            adjustedTempType.setText("\u00b0C");
        }

    }

    /**
     * Copies column 0 of each altitude row into the slot matching its cursor position; a null
     * cursor leaves the array untouched.
     */
    private void addValuesForAltitudePicker() {
        // Setting up the values for AltitudeTempPicker
        Cursor altitudeTableCursor = BoilingPointofWaterPerAltitudeTable.getRecordFromBoilingPointofWaterPerAltitudeTable();
        if (altitudeTableCursor != null) {
            while (altitudeTableCursor.moveToNext()) {
                altitudevalues[altitudeTableCursor.getPosition()] = "" + altitudeTableCursor.getInt(0);
            }
            altitudeTableCursor.close();
        }
    }

    /**
     * Builds both adjusted-temperature lists around the boiling point for the given altitude. The
     * lower bound is stored as an integer count of tenths, and each list steps upward by 0.1
     * degree.
     */
    private void addValuesForTempPicker(int Altitude) {
        String Fahrenheit = "" + (BoilingPointofWaterPerAltitudeTable.getFahrenheitValueFromAltitudeTable(Altitude) - 10) * 10;
        String Celsius = "" + (BoilingPointofWaterPerAltitudeTable.getCelsiusValueFromAltitudeTable(Altitude) - 5) * 10;
        // The last two characters are cut from the text before parsing; for a product printed as
        // 2020.0 (boiling point 212 minus 10, times 10) this leaves 2020.
        int k = Integer.parseInt(Fahrenheit.substring(0, Fahrenheit.length() - 2));

        // Setting up the values for F
        for (int i = 0; i < fValues.length; i++) {
            // Each step adds one tenth; with k starting at 2020, entries read 202.0, 202.1 and so
            // on up to 222.0 at index 200.
            fValues[i] = "" + pointOneFormatter.format(k);
            k = k + 1;
        }

        k = Integer.parseInt(Celsius.substring(0, Celsius.length() - 2));
        // Setting up the values for C
        for (int i = 0; i < cValues.length; i++) {
            cValues[i] = "" + pointOneFormatter.format(k);
            k = k + 1;
        }
    }

    private void setAltitudelevelPicker(View layout) {

        altitudeAboveSeaLevelPicker = (NumberPicker) layout.findViewById(R.id.altitude_above_sea_level_Picker);
        altitudeAboveSeaLevelPicker.setMinValue(0);
        // Picker indexes map one-to-one onto altitudevalues; the text shown is the altitude and
        // the index is only a position.
        altitudeAboveSeaLevelPicker.setMaxValue(altitudevalues.length - 1);
        altitudeAboveSeaLevelPicker.setDisplayedValues(altitudevalues);
        altitudeAboveSeaLevelPicker.setWrapSelectorWheel(false);
        altitudeAboveSeaLevelPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Selects the stored altitude. If no entry matches Global.altitudeAboveSeelevel, the
        // picker stays at index 0.
        for(int i=0;i<altitudevalues.length;i++) {
            if(altitudevalues[i].equalsIgnoreCase(Global.altitudeAboveSeelevel+"")) {
                altitudeAboveSeaLevelPicker.setValue(i);
                break;
            }
        }

        // Changing altitude invalidates any reading already checked against the previous boiling
        // point, so the readout, the out-of-range notice and the adjusted picker are all reset.
        altitudeAboveSeaLevelPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                outOfRange.setVisibility(View.GONE);
                hotmeasuredObservedValue.setText("");
                enableAdjustedTempPicker(false);
                log("e", "", "oldVal -" + pointOneFormatter.format(oldVal) + " newVal -" + pointOneFormatter.format(newVal));
            }
        });

        // Clears the input filters of the picker's internal text field, reached by reflection; if
        // the field is missing or not accessible, the error is only logged and the filters stay.
        Field f = null;
        try
        {
            f = NumberPicker.class.getDeclaredField("mInputText");
            f.setAccessible(true);
            EditText inputText=(EditText)f.get(altitudeAboveSeaLevelPicker);
            inputText.setFilters(new InputFilter[0]);
        }
        catch (NoSuchFieldException e)
        {
            log("v", "printStackTrace", "Exception : " + e);
        }
        catch (IllegalArgumentException e)
        {
            log("v", "printStackTrace", "Exception : " + e);
        }
        catch (IllegalAccessException e)
        {
            log("v", "printStackTrace", "Exception : " + e);
        }
    }

    /**
     * Also governs whether Set responds, since positiveButton clickability follows State; grey
     * text marks the disabled state.
     */
    private void enableAdjustedTempPicker(boolean State) {
        adjustedTempPicker.setEnabled(State);
        positiveButton.setClickable(State);
        // On enabling, both lists are rebuilt for the altitude currently shown, so the adjusted
        // range matches the boiling point used by the range check.
        if(State) {
            positiveButton.setTextColor(Color.BLACK);
            adjustedTempType.setTextColor(Color.BLACK);
            adjustedTempTextView.setTextColor(Color.BLACK);
            addValuesForTempPicker(Integer.parseInt(altitudeAboveSeaLevelPicker.getDisplayedValues()[altitudeAboveSeaLevelPicker.getValue()]));
            // Re-applies the same altitude array to the altitude picker after the temperature
            // lists are refilled.
            altitudeAboveSeaLevelPicker.setDisplayedValues(altitudevalues);
        }
        else {
            positiveButton.setTextColor(Color.GRAY);
            adjustedTempType.setTextColor(Color.GRAY);
            adjustedTempTextView.setTextColor(Color.GRAY);
        }
    }

    private void setAdjustedTempPicker(View layout) {

        // Lists must be filled before the picker below reads them; they use the stored altitude,
        // not the one on screen.
        addValuesForTempPicker(Global.altitudeAboveSeelevel); //Temp FOR Default value

        // Setting up the values for the Adjusted Temp Picker
        adjustedTempPicker = (NumberPicker) layout.findViewById(R.id.adjusted_Temp_Picker);
        adjustedTempPicker.setMinValue(0);

        if(!isTextBoxValueInCelsius)
        {
            adjustedTempType.setText("\u00b0F");
            adjustedTempPicker.setMaxValue(fValues.length - 1);
            adjustedTempPicker.setDisplayedValues(fValues);
            // Middle index, the boiling point itself: 100 of 201 entries.
            adjustedTempPicker.setValue(fValues.length/2);
        }
        else
        {
            adjustedTempType.setText("\u00b0C");
            adjustedTempPicker.setMaxValue(cValues.length - 1);
            adjustedTempPicker.setDisplayedValues(cValues);
            adjustedTempPicker.setValue(cValues.length/2);
        }

        adjustedTempPicker.setWrapSelectorWheel(false);
        adjustedTempPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Picking a value only logs it; the chosen entry is read when Set is pressed.
        adjustedTempPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                log("e", "", "oldVal -" + pointOneFormatter.format(oldVal) + " newVal -" + pointOneFormatter.format(newVal));
            }
        });

        Field f=null;
        try {
            f=NumberPicker.class.getDeclaredField("mInputText");
            f.setAccessible(true);
            EditText inputText=(EditText)f.get(adjustedTempPicker);
            inputText.setFilters(new InputFilter[0]);
        } catch (IllegalArgumentException e) {
            log("v", "printStackTrace", "Exception : " + e);
        } catch (IllegalAccessException e) {
            log("v", "printStackTrace", "Exception : " + e);
        } catch (NoSuchFieldException e) {
            log("v", "printStackTrace", "Exception : " + e);
        }
    }

    public void initStatusBar() {

        // The receiver is a static field, so repeated calls from onCreateView and startScan
        // register it at most once until onDestroyView clears it.
        if (HotTabReceiver == null) {
            HotTabFilter = new IntentFilter();
            HotTabFilter.addAction("PAR_UNCOMPENSATED_PROBE_INTERMIDIARY_MEASUREMENT_RESPONSE");
            HotTabFilter.addAction("PAR_UNCOMPENSATED_PROBE_MEASUREMENT_NOTIFICATION_RESPONSE");
            HotTabFilter.addAction("PAR_STOP_MEASUREMENT_RESPONSE");
            HotTabFilter.addAction("PAR_CAMERA_BUTTON_ACTION_UP_FOR_PROBEBASELINE");
            HotTabFilter.addAction("PAR_STOP_MEASUREMENT_RESPONSE");
            HotTabFilter.addAction("PAR_PROBE_BASELINE_ADJUSTMENT_RESPONSE");
            HotTabReceiver = new SmartBackHotTabReceiver();
            PAREnumerations.registerAppReceiver(getActivity(), HotTabReceiver, HotTabFilter);
        }
    }

    /**
     * An inner class, so it reaches this fragment's views and fields directly; it dispatches on
     * the intent action.
     */
    public class SmartBackHotTabReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            int EndStatus;
            // Rounds to one decimal with a dot separator whatever the device locale, so the later
            // string replacements see a predictable format.
            DecimalFormat dec = new DecimalFormat("########0.0");
            dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));

            // The camera button toggles the scan exactly as tapping the probe image does.
            if(action.equals("PAR_CAMERA_BUTTON_ACTION_UP_FOR_PROBEBASELINE"))
            {
                if(isScaning)
                {
                    stopScan();
                }
                else
                {
                    startScan();
                }
            }
            else if(action.equals("PAR_PROBE_BASELINE_ADJUSTMENT_RESPONSE"))
            {
                showConfirmationDialog(intent);
            }
            else if (action.equals("PAR_UNCOMPENSATED_PROBE_MEASUREMENT_NOTIFICATION_RESPONSE")) {

                try {
                    // The final result ends the scan, so the animated drawable is replaced by the
                    // static image.
                    isScaning = false;

                    tmdImageView.setImageDrawable(null);
                    tmdImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);

                    EndStatus = Integer.parseInt("" + intent.getSerializableExtra("endStatus"));
                    // Only end statuses 0, 2 and 3 produce a displayed value; any other status
                    // clears the readout.
                    if (EndStatus == 0 || EndStatus == 3 || EndStatus == 2) {
                        // A missing extra becomes the text null, which Float.parseFloat rejects,
                        // so the catch below clears the field.
                        String Temperature = "" + intent.getSerializableExtra("Temperature");
                        if (!Temperature.isEmpty()) {
                            // For example, a reading of 99.84 becomes 99.8.
                            Temperature = "" + dec.format(Float.parseFloat(Temperature));

                            // The reading arrives in Celsius; the history row is written in the
                            // app-wide unit, independent of the unit toggled in this readout.
                            if (Global.isFahrenheit) {
                                MeasurementHistoryTable.insertInMeasurementHistory(2, "", celsiusToFahrenheit(Temperature), 0);
                            } else {
                                MeasurementHistoryTable.insertInMeasurementHistory(2, "", Temperature, 0);
                            }

                            if(!isTextBoxValueInCelsius)
                                Temperature = celsiusToFahrenheit(Temperature);

                            // When the separator type is 1 the outer test is always true, so the
                            // dot is swapped for a comma.
                            if (!Temperature.equalsIgnoreCase("null") || localeDecimalSeperatorType != 25) {
                                if (localeDecimalSeperatorType == 1) {
                                    Temperature = Temperature.replace(".", ",");
                                }
                            }
                            hotmeasuredObservedValue.setText("" + Temperature);

                            // The range check parses a double, so the value is passed with a '.'
                            // separator.
                            checkForOutOfRange(Temperature.replace(",", "."));
                        }
                    } else {
                        hotmeasuredObservedValue.setText("");
                    }
                } catch (Exception e) {
                    hotmeasuredObservedValue.setText("");
                }
            } else if (action.equals("PAR_UNCOMPENSATED_PROBE_INTERMIDIARY_MEASUREMENT_RESPONSE")) {

                try {
                    // Interim values are converted and shown but not rounded, stored or
                    // range-checked.
                    String Temperature = "" + intent.getSerializableExtra("Temperature");

                    if(!isTextBoxValueInCelsius)
                    {
                        Temperature = celsiusToFahrenheit(Temperature);
                    }

                    if (!Temperature.equalsIgnoreCase("null") || localeDecimalSeperatorType != 25) {
                        if (localeDecimalSeperatorType == 1) {
                            Temperature = Temperature.replace(".", ",");
                        }
                    }
                    hotmeasuredObservedValue.setText("" + Temperature);
                } catch (Exception e) {
                    hotmeasuredObservedValue.setText("");
                }
            }
        }
    }

    private void showConfirmationDialog(Intent intent) {
        intent.getSerializableExtra("STATUS");
        FragmentManager fragmentManager = getFragmentManager();
        ProbeBaseLineConfirmationDialog SetProbeBaselineAdjustmentDialog = new ProbeBaseLineConfirmationDialog();
        adjustmentDialogBundle = new Bundle();

        try {
            // These keys are the arguments read by ProbeBaseLineConfirmationDialog.
            adjustmentDialogBundle.putSerializable("DialogTitle", Global.currentLanguageOBJ.getString("LB_CONFIRMATION"));

            // A STATUS of SUCCESS, in any letter case, chooses the success message; anything else
            // chooses the not-saved error.
            if (intent.getSerializableExtra("STATUS").toString().equalsIgnoreCase("SUCCESS")) {
                adjustmentDialogBundle.putSerializable("DialogMessage", Global.currentLanguageOBJ.getString("LB_PROBE_BASELINE_ADJUSTMENT_SUCCESSFULLY_UPDATED"));
            } else {
                adjustmentDialogBundle.putSerializable("DialogMessage", Global.currentLanguageOBJ.getString("ERROR_CALIBRATION_COEFFICIENT_WAS_NOT_SAVED"));
            }

            adjustmentDialogBundle.putSerializable("TextPositiveButton", Global.currentLanguageOBJ.getString("LB_OK"));
        } catch (JSONException e) {
            log("v", "printStackTrace", "Exception : " + e);
        }

        SetProbeBaselineAdjustmentDialog.setArguments(adjustmentDialogBundle);
        SetProbeBaselineAdjustmentDialog.show(fragmentManager, null);
    }

    /**
     * Expects a dot-separated number in the readout's current unit and compares it with the
     * boiling point for the altitude on screen.
     */
    private void checkForOutOfRange(String temperature) {
        double final_temperature = Double.parseDouble(temperature);

        int CurrentAltitute = Integer.parseInt(altitudeAboveSeaLevelPicker.getDisplayedValues()[altitudeAboveSeaLevelPicker.getValue()]);
        double Fahrenheit = BoilingPointofWaterPerAltitudeTable.getFahrenheitValueFromAltitudeTable(CurrentAltitute);
        double Celsius = BoilingPointofWaterPerAltitudeTable.getCelsiusValueFromAltitudeTable(CurrentAltitute);

        if (!isTextBoxValueInCelsius) {
            // At a boiling point of 212 °F, readings from 202 to 222 inclusive pass; 222.1 shows
            // the notice and keeps the picker disabled.
            if (final_temperature > (Fahrenheit + 10) || final_temperature < (Fahrenheit - 10)) {
                outOfRange.setVisibility(View.VISIBLE);
                enableAdjustedTempPicker(false);
            } else {
                enableAdjustedTempPicker(true);
            }
        } else {
            if (final_temperature > (Celsius + 5) || final_temperature < (Celsius - 5)) {
                outOfRange.setVisibility(View.VISIBLE);
                enableAdjustedTempPicker(false);
            } else {
                enableAdjustedTempPicker(true);
            }
        }
        // Two calls flip the unit and flip it back, so isTextBoxValueInCelsius ends unchanged. The
        // readout text goes through both conversions, and the second updateAdjustedPickerUI call
        // moves the picker onto the reading in the current unit.
        convertUnit();
        convertUnit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the polling loop in tempPickerThread.
        isProbeTabSelected=false;

        if(isScaning)
            stopScan();
        isScaning=false;

        try
        {
            // Clearing the static receiver lets the next view register a fresh one bound to
            // itself; an unregister of a receiver the system does not hold is only logged.
            if(HotTabReceiver != null)
            {
                (getActivity()).unregisterReceiver(HotTabReceiver);
                HotTabReceiver = null;
            }
        }
        catch(IllegalArgumentException e)
        {
            log("I","","IllegalArgumentException"+e);
        }
    }

    @Override
    public void onClick(View v) {
        // Every action except the probe image is ignored while a scan runs.
        switch (v.getId())
        {
            case R.id.full_instructions_button:
                if(!isScaning)
                    setInstructions();
                break;

            case R.id.measuredObservedValue:
                // Tapping the readout toggles its unit between °F and °C.
                if(!isScaning)
                    convertUnit();
                break;

            case R.id.tmdImageView:
                log("d", "", "Scan Button Selected...");
                // Without an attached probe, tapping the image does nothing.
                if (Global.isProbeAttached)

                    if (isScaning) {
                        stopScan();
                    }
                    else {
                        startScan();
                    }
                break;

            case R.id.NegativeButton:
                // Cancel closes the activity held in Global.globleActivityContext rather than this
                // fragment's own activity.
                if(!isScaning)
                    Global.globleActivityContext.finish();
                break;

            case R.id.PositiveButton:
                if(!isScaning)
                    storeAdjustedTemperatureHot();
                break;

            default:
                break;
        }
    }

    /**
     * Clears the flag as soon as the command is written, without waiting for a reply.
     */
    private void stopScan() {

        stopMeasurementRequest();
        isScaning=false;
    }

    private void stopMeasurementRequest() {
       SmartBackcommand.writeCommand(SmartBackcommand.getCommand(16));
    }

    /**
     * Toggles the readout unit. A non-empty value is converted from a dot-separated form and
     * written back with the locale's separator; an empty readout only flips the flag. Both paths
     * then refresh the adjusted picker.
     */
    private void convertUnit() {

        String adjustedTemp = hotmeasuredObservedValue.getText().toString();

        if (!adjustedTemp.isEmpty()) {
            if(adjustedTemp.contains(",")) {
                adjustedTemp = adjustedTemp.replace(",",".");
            }

            if (adjustedTemp.trim().length() > 0) {
                if (isTextBoxValueInCelsius) {
                    isTextBoxValueInCelsius = false;
                    adjustedTemp = PAREnumerations.celsiusToFahrenheit(adjustedTemp);
                } else {
                    isTextBoxValueInCelsius = true;
                    adjustedTemp = PAREnumerations.fahrenheitToCelsius(adjustedTemp);
                }
            }
            // The conversion result is dot-separated, so type 1 gets a comma again for display.
            if (localeDecimalSeperatorType == 1) {
                adjustedTemp = adjustedTemp.replace(".", ",");
            }
            hotmeasuredObservedValue.setText(adjustedTemp);
        } else {
            if (isTextBoxValueInCelsius) {
                isTextBoxValueInCelsius = false;
            } else {
                isTextBoxValueInCelsius = true;
            }
        }

        // Keeps the picker's list and label in the unit just selected.
        updateAdjustedPickerUI();
    }

    /**
     * Shows the list for the current unit and selects the entry whose text equals the readout.
     */
    private void updateAdjustedPickerUI() {

        String newValue;
        String adjustedTemp = hotmeasuredObservedValue.getText().toString();
        String tempValue;

        if (!isTextBoxValueInCelsius) {
            adjustedTempType.setText("\u00b0F");
            adjustedTempPicker.setMaxValue(fValues.length - 1);
            adjustedTempPicker.setDisplayedValues(fValues);
            // The picker is centred on the boiling point first. It stays there if no list entry
            // matches the text exactly.
            adjustedTempPicker.setValue(fValues.length/2);

            // Both sides are compared with dots, so a readout of 205,3 matches the entry 205,3; a
            // readout with two decimals matches nothing.
            newValue = adjustedTemp.replace(",", ".");

            for(int i = 0; i < fValues.length; i++) {
                tempValue = fValues[i].toString();
                if(tempValue.contains(",")) {
                    tempValue = tempValue.replace(",",".");
                }
                if(tempValue.equalsIgnoreCase(newValue)) {
                    adjustedTempPicker.setValue(i);
                    break;
                }
            }
        } else {
            adjustedTempType.setText("\u00b0C");
            adjustedTempPicker.setMaxValue(cValues.length - 1);
            adjustedTempPicker.setDisplayedValues(cValues);
            adjustedTempPicker.setValue(cValues.length/2);

            newValue = adjustedTemp.replace(",", ".");

            for(int i = 0; i < cValues.length; i++) {
                tempValue = cValues[i].toString();
                if(tempValue.contains(",")) {
                    tempValue = tempValue.replace(",",".");
                }
                if(tempValue.equalsIgnoreCase(newValue)) {
                    adjustedTempPicker.setValue(i);
                    break;
                }
            }
        }
    }

    private void storeAdjustedTemperatureHot() {

        //Holding Current Altitude
        Global.altitudeAboveSeelevel = Integer.parseInt(altitudeAboveSeaLevelPicker.getDisplayedValues()[altitudeAboveSeaLevelPicker.getValue()]);

        //Holding adjusted Temperature
        String StoreTemp = adjustedTempPicker.getDisplayedValues()[adjustedTempPicker.getValue()];
        // Normalised to a dot for Double.parseDouble.
        if(StoreTemp.contains(",")) {
            StoreTemp = StoreTemp.replace(",",".");
        }

        // Global and preferences always hold Fahrenheit; a Celsius pick such as 100.0 is converted
        // first.
        if (!isTextBoxValueInCelsius) {
            Global.adjustedTemperatureHot = Double.parseDouble(StoreTemp);
        }
        else//if type is C then convert value to F first and then store in global
        {
            Global.adjustedTemperatureHot = Double.parseDouble(PAREnumerations.celsiusToFahrenheit(StoreTemp));
        }

        // Both values are stored as text, in the private preferences file named here.
        SharedPreferences prefs = ((getActivity()).getSharedPreferences("PAR_Device_UUID_FILE", Context.MODE_PRIVATE));
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("AdjustedTemperatureHot", "" + Global.adjustedTemperatureHot);
        editor.putString("AltitudeAboveSeelevel", "" + Global.altitudeAboveSeelevel);
        // apply writes asynchronously; the globals are already updated for readers in this
        // process.
        editor.apply();

        // The device always receives Celsius, so a Fahrenheit pick such as 205.3 is converted
        // before sending; its reply comes back as PAR_PROBE_BASELINE_ADJUSTMENT_RESPONSE.
        if (!isTextBoxValueInCelsius) {
            SmartBackFWOperations.setProbeBaselineAdjustmentRequest(Double.parseDouble(PAREnumerations.fahrenheitToCelsius(StoreTemp)));
        }
        else//if type is C the value is sent as it is
        {
            SmartBackFWOperations.setProbeBaselineAdjustmentRequest(Double.parseDouble(StoreTemp));
        }
    }

    /**
     * Resets the readout and picker state, starts the animation, raises the scan flag, and then
     * writes command 9.
     */
    private void startScan() {

        // Re-registers the receiver if onDestroyView or an earlier state left it null, so replies
        // are not missed.
        initStatusBar();
        outOfRange.setVisibility(View.GONE);
        enableAdjustedTempPicker(false);
        hotmeasuredObservedValue.setText("");
        // Removes the background so only the animation shows.
        tmdImageView.setBackgroundResource(0);
        tmdImageView.setImageDrawable(tmdConnectedgif);
        SureCheckGifAnimationDrawable m_d = (SureCheckGifAnimationDrawable) tmdImageView.getDrawable();
        // The second argument restarts the animation from its first frame.
        m_d.setVisible(true,true);
        // Set before the command is written, so a fast reply finds the scan marked as running.
        isScaning=true;
        log("d","","Requsted for Uncompensated Probe Measurement Request");

        SmartBackcommand.writeCommand(SmartBackcommand.getCommand(9));

    }

    /**
     * Builds the instruction text from four localised strings joined by blank lines and shows it
     * in a message dialog.
     */
    private void setInstructions() {
        FragmentManager fragmentManager = getFragmentManager();
        SmartBackMessageFragmentDialog SetProbeBaselineAdjustmentDialog = new SmartBackMessageFragmentDialog();
        adjustmentDialogBundle = new Bundle();

        try {
            adjustmentDialogBundle.putSerializable("DialogTitle", Global.currentLanguageOBJ.getString("LB_BOILING_WATER_BATH_DETAILS"));
            adjustmentDialogBundle.putSerializable("DialogMessage", ((Global.currentLanguageOBJ.getString(("LB_HOT_INSTRUCTION_1")) + "\n\n" +
                                                                      (Global.currentLanguageOBJ.getString(("LB_HOT_INSTRUCTION_2")) + "\n\n") +
                                                                      (Global.currentLanguageOBJ.getString(("LB_HOT_INSTRUCTION_3")) + "\n\n") +
                                                                      (Global.currentLanguageOBJ.getString(("LB_HOT_INSTRUCTION_4"))))));
            adjustmentDialogBundle.putSerializable("TextPositiveButton", Global.currentLanguageOBJ.getString("LB_OK"));
        }catch (JSONException e) {
            log("v", "printStackTrace", "Exception : " + e);
        }

        SetProbeBaselineAdjustmentDialog.setArguments(adjustmentDialogBundle);
        SetProbeBaselineAdjustmentDialog.show(fragmentManager,null);
    }

    private void tempPickerThread()
    {
        // Created on the calling (main) thread, so every posted block updates views on that
        // thread.
        final Handler handler=new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Runs until onDestroyView clears the flag.
                while(isProbeTabSelected)
                {
                    // While scanning, the altitude picker is locked so the boiling point cannot
                    // change under a running reading; the readout's unit label is also kept in
                    // step with convertUnit.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(isScaning)
                            {
                                altitudeAboveSeaLevelPicker.setEnabled(false);
                                altitudeAboveSeaLevelType.setTextColor(Color.GRAY);
                            }
                            else
                            {
                                altitudeAboveSeaLevelPicker.setEnabled(true);
                                altitudeAboveSeaLevelType.setTextColor(Color.BLACK);
                            }


                            if (!isTextBoxValueInCelsius) {
                                HotmeasuredObservedValueTemptype.setText("\u00b0F");
                            } else {
                                HotmeasuredObservedValueTemptype.setText("\u00b0C");
                            }
                        }
                    });

                    try {
                        // Sets the refresh rate to about ten updates a second.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        log("d","InterruptedException",""+e);
                    }
                }
            }
        }).start();
    }

    /**
     * Turns a count of tenths into one-decimal text; for example, 2025 becomes 202.5, or 202,5 for
     * separator type 1.
     */
    private class AdjustedTempPickerFormatter implements NumberPicker.Formatter {
        @Override
        public String format(int value) {
            String tmpStr;

            // Types 25 and unknown types both use the US format with a dot; only type 1 uses the
            // German format with a comma.
            if (localeDecimalSeperatorType == 25) {
                tmpStr = String.format(Locale.US, "%.1f", value / 10f);
            } else if (localeDecimalSeperatorType == 1) {
                tmpStr = String.format(Locale.GERMANY, "%.1f", value / 10f);
            } else {
                tmpStr = String.format(Locale.US, "%.1f", value / 10f);
            }

            return tmpStr;
        }
    }
}
