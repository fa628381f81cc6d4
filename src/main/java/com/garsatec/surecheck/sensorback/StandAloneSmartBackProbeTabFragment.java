/*
 * Drives the probe tab of a stand-alone SmartBack screen: it starts and stops probe measurements,
 * shows the readings and draws a live trend graph. Scans start from a tap on the device image or
 * from a camera-button broadcast. startScan rebuilds the graph views and writes a measurement
 * command, and a broadcast receiver kept in a static field of StandAloneSmartBackActivity feeds
 * intermediate and final readings into the text box and plotTrandGraph. A one-second ticker thread
 * advances timeoutValue and stops the scan once the mode's time limit passes. A 100 ms polling
 * thread keeps button, icon, radio and unit-label visibility in step with the scanning flag and
 * the text box.
 */
package com.garsatec.surecheck.sensorback;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.DeviceConfigTable;
import com.garsatec.surecheck.dbtables.MeasurementHistoryTable;
import com.garsatec.surecheck.gif.animation.SureCheckGifAnimationDrawable;
import com.garsatec.surecheck.smartback.util.SmartBackcommand;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;

/**
 * Fragment that also serves as the click listener for the device image, the clear and copy buttons
 * and the reading text box; the radio buttons use their own listener.
 */
public class StandAloneSmartBackProbeTabFragment extends Fragment implements View.OnClickListener{
    private Button btnCLR, copyButton;
    private EditText edtTxtObservedValue;
    private RadioButton radioAutomaticProbe, radioContinuousProbe;
    private ImageView haccpIcon;

    private String activityName;

    /**
     * Mode picked in the radio group, 7 for automatic and 8 for continuous; it is copied into
     * Global.smartBackProbeMeasurementType, which startMeasurementRequest reads.
     */
    private int choosedRadioButton;
    private ImageView tmdImageView;
    private SureCheckGifAnimationDrawable tmdConnectedGif;
    private RadioGroup sasBradioGroup;

    private LinearLayout backTrandGraphlayout, frontTrandGraphlayout;
    private RelativeLayout graphLayout, cancelbuttonLayout, copyLayout;
    /**
     * Scan progress in ticks of the one-second timer; startScan resets it to 2,
     * graphTimingRunnable1 raises it by one per tick and compares it with the mode's limit.
     */
    private int timeoutValue;
    private GraphView backGraphView;
    private GraphView frontGraphView;
    private GraphViewSeries trandGraphViewSeries, hiddenGraphViewSeries;
    private GraphViewSeries trandGraphViewSeriesMax, trandGraphViewSeriesMin, trandGraphViewSeriesAvg, yAxis;
    /**
     * Unit shown in the text box; it starts from Global.isFahrenheit but convertUnit flips it
     * independently, so it can differ from the global setting.
     */
    private Boolean isTextBoxValueInCelsius;
    private TextView textObservationType;
    /**
     * X position for the next plotted reading; it starts at 2 and grows by 2 per successful plot,
     * so the viewport always spans 0 to the newest point.
     */
    private double counter;
    /**
     * Read once when the fragment is constructed; the value 1 makes every shown number use a comma
     * instead of a dot.
     */
    private final int localeDecimalSeperatorType = DeviceConfigTable.getLocaleDecimalSeparatorType();

    /**
     * Running maximum and minimum over the current scan, reset by setTheGraphUI; a minimum of 0
     * counts as not yet set.
     */
    private double lastPlotMaxTemp = 0;
    private double lastPlotMinTemp = 0;
    private double lastPlotAvgTemp = 0;
    /**
     * Background thread that posts graphTimingRunnable1 once a second while graphTimingHandler is
     * non-null.
     */
    private Thread graphTimingThread;
    /**
     * Volatile because the ticker thread reads it while onDestroy clears it on the main thread;
     * setting it to null ends the ticker loop.
     */
    private volatile Handler graphTimingHandler;

    /**
     * Resets scan and plot state, starts the one-second ticker, picks the starting unit and loads
     * the looping connected GIF; if the GIF fails to load, tmdConnectedGif stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        activityName               = "StandAloneSmartBackProbeTabFragment";
        choosedRadioButton         = Global.smartBackProbeMeasurementType;
        isTextBoxValueInCelsius    = false;
        graphTimingThread          = null;
        graphTimingHandler         = null;
        counter                    = 2;
        lastPlotMaxTemp            = 0;
        lastPlotMinTemp            = 0;
        lastPlotAvgTemp            = 0;
        timeoutValue               = 2;
        // graphTimingThread was set to null just above, so this call always starts a new ticker
        // here, and its Handler is bound to the thread running onCreate.
        updateGraphTimingThread();

        if (Global.isFahrenheit) {
            isTextBoxValueInCelsius = false;
        } else {
            isTextBoxValueInCelsius = true;
        }

        /*_________________________________Read Animation GIF Fils______________________________________*/
        try {
            tmdConnectedGif = new SureCheckGifAnimationDrawable(getResources().openRawResource(R.raw.tmd_connected_gif1));
            tmdConnectedGif.setOneShot(false);
        } catch (IOException e) {
            PAREnumerations.log("e","error","error");
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Interrupts the ticker's sleep and clears the handler so its loop exits after the current
     * pass.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        PAREnumerations.log("e", activityName, "onDestroyView");
        if (graphTimingThread != null) {
            graphTimingThread.interrupt();
            graphTimingThread = null;
        }
        graphTimingHandler = null;
    }

    /**
     * Marks the probe tab selected before setSmartBackIcons runs, since that polling loop only
     * runs while the flag is true.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        StandAloneSmartBackActivity.isProbeTabSelected  = true;
        View layout                                     = inflater.inflate(R.layout.fragment_stand_alone_smart_back_probe, container, false);
        setTheUIElements(layout);
        setSmartBackIcons();
        // Registers the shared receiver if none is registered yet, so broadcasts arrive even
        // before the first scan.
        initStatusBar();
        return layout;
    }

    /**
     * Dispatches taps by view id: the device image toggles scanning, clear empties the reading and
     * hides the graph, the text box toggles the unit, and copy puts the reading on the clipboard.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tmdImageView:
                if (StandAloneSmartBackActivity.isScaning) {
                    // A sound plays only when a scan is stopped by hand, not when one starts.
                    PARDuplications.playSound(3);
                    stopScan();
                } else {
                    startScan();
                }
                break;
            case R.id.btnCLR:
                PAREnumerations.log("d", activityName, "Clear Button Selected...");
                edtTxtObservedValue.setText("");

                hideTrandGraphlayout();
                break;

            case R.id.edtTxtObservedValue:
                // The unit toggle is blocked while scanning because incoming readings keep
                // rewriting the text box in the current unit.
                if (!StandAloneSmartBackActivity.isScaning) {
                    convertUnit();
                }
                break;
            case R.id.copyButton:
                PAREnumerations.log("d", activityName, "copyButton Button Selected...");

                // The clipboard gets the text exactly as shown, including a comma separator or an
                // empty string.
                ClipboardManager cm = (ClipboardManager) getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", edtTxtObservedValue.getText().toString());
                cm.setPrimaryClip(clip);
                try {
                    Toast.makeText(getActivity().getApplicationContext(), Global.currentLanguageOBJ.getString("LB_TEXT_COPIED_TO_CLIPBOARD"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
                }
                break;
            default :break;
        }
    }

    /**
     * Receiver that handles the camera-button toggle, final readings and intermediate readings;
     * one instance lives in a static field of StandAloneSmartBackActivity and is shared by the
     * tab.
     */
    public class SmartBackProbeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The camera button acts just like a tap on the device image, so either can start or
            // stop a scan.
            if (action.equals("PAR_CAMERA_BUTTON_ACTION_UP_FOR_SMARTBACK")){
                if (StandAloneSmartBackActivity.isScaning) {
                    PARDuplications.playSound(3);
                    stopScan();
                } else {
                    startScan();
                }
            } else if  (action.equals("PAR_MEASURMENT_NOTIFICATION_RESPONSE")) {
                PAREnumerations.log("e","","PAR_MEASURMENT_NOTIFICATION_RESPONSE");
                try {// Final Values Got From Reader Based On Mode : Normal Mode Values.
                    // Swaps the animated GIF for the static glow image to show that the
                    // measurement has ended.
                    tmdImageView.setImageDrawable(null);
                    tmdImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);

                    // Rounds the reading to one decimal with a dot separator, for example "23.46"
                    // becomes "23.5", so the later comma swap and Double parsing see a known
                    // format.
                    DecimalFormat dec = new DecimalFormat("########0.0");
                    dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));

                    // A missing extra becomes the text "null", which parseInt rejects; the catch
                    // below then clears the text box and hides the graph.
                    int endStatus = Integer.parseInt(""+ intent.getSerializableExtra("EndStatus"));
                    // Only end statuses 0, 2 and 3 are shown; any other status clears the reading
                    // and hides the graph.
                    if(endStatus==0 || endStatus==3 || endStatus==2){
                        String temperature    = ""+ intent.getSerializableExtra("Temperature");
                        String minTemperature = ""+ intent.getSerializableExtra("MinTemperature");
                        String maxTemperature = ""+ intent.getSerializableExtra("MaxTemperature");

                        if(!temperature.isEmpty()){
                            temperature = ""+ dec.format(Float.parseFloat(temperature));
                            // The HACCP icon is chosen from the rounded Celsius value, before any
                            // Fahrenheit conversion.
                            setHaccpIconState(temperature);
                            //*_____History Insertion______*//
                            if (Global.isFahrenheit) {
                                // History is stored in the globally chosen unit, while the text
                                // box below uses its own unit flag, so the two can differ after a
                                // manual toggle.
                                MeasurementHistoryTable.insertInMeasurementHistory(2, "", PAREnumerations.celsiusToFahrenheit(temperature), 0);
                            }else {
                                MeasurementHistoryTable.insertInMeasurementHistory(2, "", temperature, 0);
                            }
                            if (!isTextBoxValueInCelsius) {
                                temperature     = PAREnumerations.celsiusToFahrenheit(temperature);
                                minTemperature  = PAREnumerations.celsiusToFahrenheit(minTemperature);
                                maxTemperature  = PAREnumerations.celsiusToFahrenheit(maxTemperature);
                            }
                            // Plotting comes before the comma swap because plotTrandGraph parses
                            // the values as numbers; it labels the middle line with the "last"
                            // text.
                            plotTrandGraph(temperature, minTemperature, maxTemperature, Global.currentLanguageOBJ.getString("LB_LAST"));

                            backGraphView.setScalable(false);
                            frontGraphView.setScalable(false);
                            // When the separator type is 1 the dot is replaced by a comma; for
                            // every other type the dot is kept.
                            if (!temperature.equalsIgnoreCase("null")|| localeDecimalSeperatorType != 25) {
                                if(localeDecimalSeperatorType == 1){
                                    temperature = temperature.replace(".", ",");
                                }
                            }
                            edtTxtObservedValue.setText(temperature);
                        }
                    }else {
                        edtTxtObservedValue.setText("");
                        hideTrandGraphlayout();
                    }// Final Values End Here
                }catch (Exception e) {
                    edtTxtObservedValue.setText("");
                    hideTrandGraphlayout();
                }
                // The flag is cleared after every final notification, even when parsing failed, so
                // the next tap starts a fresh scan.
                StandAloneSmartBackActivity.isScaning = false;
            } else if (action.equals("PAR_INTERMEDIARY_MEASURMENT_NOTIFICATION_RESPONSE")) { // Intermediate Values Got From Reader Based On Mode :: Continue Mode
                try {
                    PAREnumerations.log("e","","PAR_INTERMEDIARY_MEASURMENT_NOTIFICATION_RESPONSE");
                    String temperature    = ""+ intent.getSerializableExtra("Temperature");
                    String minTemperature = ""+ intent.getSerializableExtra("MinTemperature");
                    String maxTemperature = ""+ intent.getSerializableExtra("MaxTemperature");

                    if (!isTextBoxValueInCelsius) {
                        temperature     = PAREnumerations.celsiusToFahrenheit(temperature);
                        minTemperature  = PAREnumerations.celsiusToFahrenheit(minTemperature);
                        maxTemperature  = PAREnumerations.celsiusToFahrenheit(maxTemperature);
                    }
                    if (!temperature.equalsIgnoreCase("null")|| localeDecimalSeperatorType != 25) {
                        if(localeDecimalSeperatorType == 1){
                            temperature = temperature.replace(".", ",");
                        }
                    }
                    // The text is set before plotting, so a reading still shows if plotting throws
                    // inside plotTrandGraph.
                    edtTxtObservedValue.setText(temperature);
                    plotTrandGraph(temperature, minTemperature, maxTemperature, Global.currentLanguageOBJ.getString("LB_NOW"));
                }catch (Exception e){
                    PAREnumerations.log("d","Exception ","Exception : "+e);
                }
            }
        }
    }

    /**
     * Stores the chosen mode in the global; the polling loop disables both radio buttons while
     * scanning, so the mode only changes between scans.
     */
    View.OnClickListener radioButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.radioAutomaticProbe:
                    PAREnumerations.log("e", activityName, "Radio Button radioAutomaticProbe Selected");
                    choosedRadioButton   = 7;
                    break;
                case R.id.radioContinuousProbe:
                    PAREnumerations.log("e", activityName, "Radio Button radioContinuousProbe Selected");
                    choosedRadioButton   = 8;
                    break;
                default:break;
            }

            Global.smartBackProbeMeasurementType    = choosedRadioButton;
        }
    };

    /**
     * Leaving the screen while scanning sends the stop command and clears the partial reading.
     */
    @Override
    public void onPause() {
        if (StandAloneSmartBackActivity.isScaning) {
            edtTxtObservedValue.setText("");
            stopScan();
        }
        super.onPause();
    }

    /**
     * The order matters: old graph views are removed by hideTrandGraphlayout before setTheGraphUI
     * adds new ones, and the graph series exist before the command is sent and readings arrive.
     */
    private void startScan() {
        edtTxtObservedValue.setText("");
        timeoutValue = 2;
        PAREnumerations.log("d", activityName, "Scan Button Selected...");
        initStatusBar();
        hideTrandGraphlayout();

        // Clears the background and starts the GIF from its first frame as the scanning animation.
        tmdImageView.setBackgroundResource(0);
        tmdImageView.setImageDrawable(tmdConnectedGif);
        ((SureCheckGifAnimationDrawable) tmdImageView.getDrawable()).setVisible(true, true);

        graphLayout.setVisibility(View.VISIBLE);
        setTheGraphUI();

        startMeasurementRequest();
        // Set last, so the ticker's timeout check only runs once the command has been written.
        StandAloneSmartBackActivity.isScaning = true;
    }

    /**
     * Toggles the text box between Celsius and Fahrenheit and converts any value shown. Commas
     * become dots before conversion and go back after it for separator type 1; for example "21,5"
     * is converted as 21.5 and shown again with a comma. With an empty box only the flag flips,
     * which changes the °C/°F label on the next poll.
     */
    private void convertUnit() {
        String value = edtTxtObservedValue.getText().toString();
        if (!value.isEmpty()) {
            if(value.contains(",")){
                value = value.replace(",", ".");
            }

            if(value.trim().length() > 0){
                if (isTextBoxValueInCelsius) {
                    isTextBoxValueInCelsius = false;
                    value = PAREnumerations.celsiusToFahrenheit(value);
                } else {
                    isTextBoxValueInCelsius = true;
                    value = PAREnumerations.fahrenheitToCelsius(value);
                }
            }
            if(localeDecimalSeperatorType == 1){
                value = value.replace(".", ",");
            }
            edtTxtObservedValue.setText(value);
        } else {
            if (isTextBoxValueInCelsius) {
                isTextBoxValueInCelsius = false;
            } else {
                isTextBoxValueInCelsius = true;
            }
        }
    }

    /**
     * Removing both graph views is needed because setTheGraphUI adds fresh ones on each scan.
     */
    private void hideTrandGraphlayout() {
        PAREnumerations.log("e", "", "Hide Trand Graph layout");
        backTrandGraphlayout.removeAllViews();
        frontTrandGraphlayout.removeAllViews();
        graphLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh pair of stacked graphs for a new scan. The back graph holds the transparent
     * Y-axis series and, once plotting starts, the filled trend series. The front graph holds a
     * hidden series plus the max, min and average lines. Running extremes and the x counter are
     * reset here, so plotTrandGraph must only run after this method has been called.
     */
    private void setTheGraphUI() {
        edtTxtObservedValue.setText("");
        counter         = 2;
        lastPlotMaxTemp = 0;
        lastPlotMinTemp = 0;
        lastPlotAvgTemp = 0;

        trandGraphViewSeries  = null;
        // Transparent series on the front graph; plotTrandGraph appends each maximum to it, so the
        // front graph's range follows the back graph.
        hiddenGraphViewSeries = new GraphViewSeries(new GraphView.GraphViewData[] {
                new GraphView.GraphViewData(0, 0),new GraphView.GraphViewData(0, 0)
        });
        hiddenGraphViewSeries.getStyle().color      = Color.TRANSPARENT;
        hiddenGraphViewSeries.getStyle().thickness  = 5;
        trandGraphViewSeriesMax = new GraphViewSeries("Cosinus curve", new GraphViewSeries.GraphViewSeriesStyle(), new GraphView.GraphViewData[] {
                new GraphView.GraphViewData(0, 0), new GraphView.GraphViewData(0, 0)});
        trandGraphViewSeriesMin = new GraphViewSeries( new GraphView.GraphViewData[] {
                new GraphView.GraphViewData(0, 0), new GraphView.GraphViewData(0, 0)});
        trandGraphViewSeriesAvg = new GraphViewSeries( new GraphView.GraphViewData[] {
                new GraphView.GraphViewData(0, 0), new GraphView.GraphViewData(0, 0)});
        // Invisible series whose second point plotTrandGraph moves to the latest maximum, giving
        // the back graph its Y extent.
        yAxis = new GraphViewSeries(new GraphView.GraphViewData[] {
                new GraphView.GraphViewData(0, 0), new GraphView.GraphViewData(0, 0)});

        yAxis.getStyle().color = Color.TRANSPARENT;
        yAxis.getStyle().thickness=1;

        backGraphView = new LineGraphView(getActivity(),"");
        ((LineGraphView) backGraphView).setDrawBackground(false);
        // The back graph keeps a fixed 75-pixel blank label column, and the front graph hides its
        // labels, so the two plot areas line up.
        backGraphView.getGraphViewStyle().setVerticalLabelsWidth(75);
        backGraphView.setVerticalLabels(new String[] {" "});
        frontGraphView = new LineGraphView(getActivity(), "");
        ((LineGraphView) frontGraphView).setDrawBackground(false);

        backGraphView.addSeries(yAxis);// data

        frontGraphView.addSeries(hiddenGraphViewSeries);

        frontGraphView.addSeries(trandGraphViewSeriesMax);
        frontGraphView.addSeries(trandGraphViewSeriesMin);
        frontGraphView.addSeries(trandGraphViewSeriesAvg);

        frontGraphView.setScalable(true);
        frontGraphView.setShowVerticalLabels(false);
        frontGraphView.getGraphViewStyle().setGridColor(Color.TRANSPARENT);
        frontGraphView.setShowHorizontalLabels(false);

        backGraphView.setScalable(true);
        backGraphView.getGraphViewStyle().setGridColor(Color.TRANSPARENT);
        try {
            // The x-axis starts at "0 to 1 sec"; graphTimingRunnable1 replaces the upper label
            // with the elapsed tick count.
            backGraphView.setHorizontalLabels(new String[]{"0 "+Global.currentLanguageOBJ.getString("LB_SEC"), "1 "+Global.currentLanguageOBJ.getString("LB_SEC")});
        } catch (JSONException e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }

        backTrandGraphlayout.addView(backGraphView);
        frontTrandGraphlayout.addView(frontGraphView);
    }

    /**
     * Sends the start command for the stored mode, 7 or 8; any other value leaves command null
     * when it is written.
     */
    private void startMeasurementRequest() {
        byte[] command = null;
        switch (Global.smartBackProbeMeasurementType) {
            case 7:
                PAREnumerations.log("d", activityName, "Requsted for SmartBack Probe Measurement Automatic Type");
                command     = SmartBackcommand.getCommand(7);
                break;
            case 8:
                PAREnumerations.log("d", activityName, "Requsted for SmartBack Probe Measurement Continuous Type");
                command     = SmartBackcommand.getCommand(8);
                break;
            default:break;
        }
        SmartBackcommand.writeCommand(command);
    }

    /**
     * Stops any scan, clears the tab and scanning flags so the polling loop ends, and unregisters
     * the shared receiver. The field is nulled so initStatusBar registers a new receiver for the
     * next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StandAloneSmartBackActivity.isProbeTabSelected = false;
        if (StandAloneSmartBackActivity.isScaning) {
            stopScan();
        }
        StandAloneSmartBackActivity.isScaning = false;
        try{
            if(StandAloneSmartBackActivity.smartBackProbeReceiver!= null){
                getActivity().unregisterReceiver(StandAloneSmartBackActivity.smartBackProbeReceiver);
                StandAloneSmartBackActivity.smartBackProbeReceiver = null;
            }
        }catch(IllegalArgumentException e){
            PAREnumerations.log("I","","IllegalArgumentException"+e);
        }
    }

    /**
     * Registers the shared receiver once with four actions; while the static field is non-null,
     * later calls do nothing.
     */
    public void initStatusBar() {
        if (StandAloneSmartBackActivity.smartBackProbeReceiver==null) {
            StandAloneSmartBackActivity.statusReceiverProbeFilter = new IntentFilter();
            StandAloneSmartBackActivity.statusReceiverProbeFilter.addAction("PAR_MEASURMENT_NOTIFICATION_RESPONSE");
            StandAloneSmartBackActivity.statusReceiverProbeFilter.addAction("PAR_INTERMEDIARY_MEASURMENT_NOTIFICATION_RESPONSE");
            StandAloneSmartBackActivity.statusReceiverProbeFilter.addAction("PAR_STOP_MEASUREMENT_RESPONSE");
            StandAloneSmartBackActivity.statusReceiverProbeFilter.addAction("PAR_CAMERA_BUTTON_ACTION_UP_FOR_SMARTBACK");

            StandAloneSmartBackActivity.smartBackProbeReceiver = new SmartBackProbeReceiver();
            PAREnumerations.registerAppReceiver(getActivity(), StandAloneSmartBackActivity.smartBackProbeReceiver, StandAloneSmartBackActivity.statusReceiverProbeFilter);
        }
    }

    /**
     * Sends the stop command and clears the scanning flag at once, without waiting for a response.
     */
    private void stopScan() {
        stopMeasurementRequest();
        StandAloneSmartBackActivity.isScaning = false;
    }

    private void stopMeasurementRequest() {
        SmartBackcommand.writeCommand(SmartBackcommand.getCommand(16));
    }

    /*__________________________Set Haccp Icon Based on Temperature______________________________________*/
    private void setHaccpIconState(String temperature) {
        double haccpTemp;
        if(!temperature.isEmpty()){
            haccpTemp = Double.parseDouble(temperature.toString().replace(",", "."));
            if (haccpTemp < 4) {
                haccpIcon.setImageResource(R.drawable.haccp_cold);
            } else if (3 < haccpTemp && haccpTemp < 60) {
                haccpIcon.setImageResource(R.drawable.haccp_warning);
            } else {
                haccpIcon.setImageResource(R.drawable.haccp_hot);
            }
        }
    }

    /**
     * Adds one reading to the graphs at x = counter and updates the max, min and average lines and
     * their labels. Example: the first reading of 20 at counter 2 creates the black trend series
     * with points at 2 and 2.1, sets the viewport to 0 to 2, and counter becomes 4. The next
     * reading is appended at x = 4. Any exception, such as a "null" value that cannot be parsed,
     * skips the plot without advancing counter.
     */
    private void plotTrandGraph(String temperature, String minTemperature, String maxTemperature, String centerString){
        try {
            double plotMaxTemp = Double.parseDouble(maxTemperature.replace(",", "."));
            double plotMinTemp = Double.parseDouble(minTemperature.replace(",", "."));
            double plotAvgTemp = Double.parseDouble(temperature.replace(",", "."));

            if (lastPlotMaxTemp < plotMaxTemp) {
                lastPlotMaxTemp = plotMaxTemp;
            }
            // The minimum starts at 0 and 0 counts as unset, so the first reading always replaces
            // it.
            if (lastPlotMinTemp > plotMinTemp || lastPlotMinTemp == 0) {
                lastPlotMinTemp	= plotMinTemp;
            }
            yAxis.resetData(new GraphView.GraphViewData[] {
                    new GraphView.GraphViewData(0, 0),
                    new GraphView.GraphViewData(0, plotMaxTemp)
            });
            // Midpoint of the running max and min; it is only logged here, while the green line
            // uses the current reading.
            lastPlotAvgTemp = (lastPlotMaxTemp + lastPlotMinTemp)/2;

            if (trandGraphViewSeries != null) {
                // Later readings extend the same series, keeping at most 500 points and scrolling
                // to the end; the line is transparent, so only the filled area shows.
                trandGraphViewSeries.appendData(new GraphView.GraphViewData(counter, plotAvgTemp), true, 500);
                trandGraphViewSeries.getStyle().color       = Color.TRANSPARENT;
                trandGraphViewSeries.getStyle().thickness   = 1;
            } else {
                trandGraphViewSeries = new GraphViewSeries(new GraphView.GraphViewData[] {
                        new GraphView.GraphViewData(counter, plotAvgTemp), new GraphView.GraphViewData(counter + 0.1, plotAvgTemp)
                });
                trandGraphViewSeries.getStyle().color       = Color.BLACK;
                trandGraphViewSeries.getStyle().thickness   = 5;
                backGraphView.addSeries(trandGraphViewSeries);
            }

            // Keeps the front graph's data in step with the back graph so both scale alike.
            hiddenGraphViewSeries.appendData(new GraphView.GraphViewData(counter, plotMaxTemp), true, 500);

            PAREnumerations.log("w", "", "LastPlotMaxTemp " +lastPlotMaxTemp);
            PAREnumerations.log("w", "", "LastPlotMinTemp " +lastPlotMinTemp);
            PAREnumerations.log("w", "", "LastPlotAvgTemp " +lastPlotAvgTemp);
            frontGraphView.setScalable(true);
            // The viewport is set with scaling briefly enabled on the front graph, which is then
            // locked again.
            backGraphView.setViewPort(0,counter);
            frontGraphView.setViewPort(0,counter);
            frontGraphView.setScalable(false);
            backGraphView.setManualMinY(true);
            // Both graphs use one below the running minimum as their floor, so the min line stays
            // just above the bottom edge.
            backGraphView.setManualYMinBound(lastPlotMinTemp-1);
            frontGraphView.setManualMinY(true);
            frontGraphView.setManualYMinBound(lastPlotMinTemp-1);

            // Max and min lines run flat from 0 to the current x in red; the average line is green
            // and sits at the current reading.
            trandGraphViewSeriesMax.resetData(new GraphView.GraphViewData[]{
                    new GraphView.GraphViewData(0, lastPlotMaxTemp), new GraphView.GraphViewData(counter, lastPlotMaxTemp)
            });
            trandGraphViewSeriesMax.getStyle().color    = Color.RED;
            trandGraphViewSeriesMin.resetData(new GraphView.GraphViewData[]{
                    new GraphView.GraphViewData(0, lastPlotMinTemp), new GraphView.GraphViewData(counter, lastPlotMinTemp)
            });
            trandGraphViewSeriesMin.getStyle().color    = Color.RED;
            trandGraphViewSeriesAvg.resetData(new GraphView.GraphViewData[]{
                    new GraphView.GraphViewData(0, plotAvgTemp), new GraphView.GraphViewData(counter, plotAvgTemp)
            });
            trandGraphViewSeriesAvg.getStyle().color    = Color.rgb(38, 169, 38);

            trandGraphViewSeries.getStyle().setDrawBackground(true);

            // This formatter uses US symbols, like the one used for the reading. A value below 1
            // shows with no leading zero, for example 0.5 becomes ".5".
            DecimalFormat df = new DecimalFormat("###.0");
            df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));

            String strPlotMaxTemp = ""+ df.format(plotMaxTemp);
            String strPlotMinTemp = ""+ df.format(plotMinTemp);
            String strPlotAvgTemp = ""+ df.format(plotAvgTemp);

            // Separator type 1 turns the label dots into commas.
            if (localeDecimalSeperatorType != 25) {
                if (localeDecimalSeperatorType == 1) {
                    strPlotMaxTemp = strPlotMaxTemp.replace(".",",");
                    strPlotMinTemp = strPlotMinTemp.replace(".",",");
                    strPlotAvgTemp = strPlotAvgTemp.replace(".",",");
                }
            }
            trandGraphViewSeriesMax.getStyle().setShowCustomLabels(true);
            trandGraphViewSeriesMax.getStyle().setCustomLabel(""+strPlotMaxTemp);

            trandGraphViewSeriesMin.getStyle().setShowCustomLabels(true);
            trandGraphViewSeriesMin.getStyle().setCustomLabel(""+strPlotMinTemp);

            trandGraphViewSeriesAvg.getStyle().setShowCustomLabels(true);
            trandGraphViewSeriesAvg.getStyle().setCustomLabel(""+strPlotAvgTemp);

            hiddenGraphViewSeries.getStyle().setDrawBackground(false);

            trandGraphViewSeries.getStyle().setBackgroundColor(Color.rgb(0,91,127));
            hiddenGraphViewSeries.getStyle().setBackgroundColor(Color.TRANSPARENT);

            // Each line's side label is shortened to fit, using getElipsizeString.
            trandGraphViewSeriesAvg.getStyle().setcustomLabelVer(getElipsizeString(centerString));
            trandGraphViewSeriesMin.getStyle().setcustomLabelVer(getElipsizeString(""+Global.currentLanguageOBJ.getString("LB_MIN")));
            trandGraphViewSeriesMax.getStyle().setcustomLabelVer(getElipsizeString(""+Global.currentLanguageOBJ.getString("LB_MAX")));

            counter +=2 ;
        }catch (Exception e) {
            PAREnumerations.log("e", "","Exception in PlotTrandGraph"+e);
        }
    }

    /**
     * Text longer than four characters is cut to its first three plus "..", so "Minimum" becomes
     * "Min..", while a four-character word is kept as it is.
     */
    private String getElipsizeString(String longString) {
        if (longString.length() > 4) {
            String s = longString;
            longString = s.substring(0, 3) + "..";
        }
        return longString;
    }

    /**
     * Binds views and listeners, hides the graph, the HACCP icon starts invisible, and the radio
     * group is checked from the stored mode. A JSONException from a localized label lookup stops
     * the rest of the setup and is only logged.
     */
    private void setTheUIElements(View view) {
        try {
            // A new view always starts in the idle state, whatever a previous view left behind.
            StandAloneSmartBackActivity.isScaning = false;
            edtTxtObservedValue = (EditText) view.findViewById(R.id.edtTxtObservedValue);
            edtTxtObservedValue.setOnClickListener(this);
            edtTxtObservedValue.setText("");

            btnCLR = (Button) view.findViewById(R.id.btnCLR);
            btnCLR.setOnClickListener(this);

            copyButton = (Button) view.findViewById(R.id.copyButton);
            copyButton.setOnClickListener(this);

            sasBradioGroup = (RadioGroup)view.findViewById(R.id.SASBradioGroup);
            sasBradioGroup.check(Global.smartBackProbeMeasurementType);

            radioAutomaticProbe = (RadioButton) view.findViewById(R.id.radioAutomaticProbe);
            radioContinuousProbe = (RadioButton) view.findViewById(R.id.radioContinuousProbe);

            radioAutomaticProbe.setOnClickListener(radioButtonOnClickListener);
            radioContinuousProbe.setOnClickListener(radioButtonOnClickListener);

            radioAutomaticProbe.setText(Global.currentLanguageOBJ.getString("LB_AUTOMATIC"));
            radioContinuousProbe.setText(Global.currentLanguageOBJ.getString("LB_CONTINUOUS"));

            tmdImageView = (ImageView) view.findViewById(R.id.tmdImageView);
            tmdImageView.setOnClickListener(this);

            haccpIcon = (ImageView) view.findViewById(R.id.imageViewLingualController);
            haccpIcon.setVisibility(View.INVISIBLE);

            backTrandGraphlayout    = (LinearLayout) view.findViewById(R.id.BackProbeTrandGraphlayout);
            frontTrandGraphlayout    = (LinearLayout) view.findViewById(R.id.FrontProbeTrandGraphlayout);
            graphLayout             = (RelativeLayout) view.findViewById(R.id.GraphLayout);
            graphLayout.setVisibility(View.GONE);
            cancelbuttonLayout      = (RelativeLayout) view.findViewById(R.id.CancelbuttonLayout);

            copyLayout              = (RelativeLayout) view.findViewById(R.id.copyLayout);

            textObservationType     = (TextView) view.findViewById(R.id.textObservationType);

            // Maps the stored mode, 7 or 8, to its radio button id; for any other value the check
            // above is left as it is.
            switch (Global.smartBackProbeMeasurementType) {
                case 7:
                    sasBradioGroup.check(R.id.radioAutomaticProbe);
                    break;
                case 8:
                    sasBradioGroup.check(R.id.radioContinuousProbe);
                    break;
            }
        } catch (JSONException e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
    }

    /**
     * Starts a thread that posts a UI refresh every 100 ms while the probe tab is selected, and
     * ends once onDestroyView clears that flag.
     */
    private void setSmartBackIcons() {
        // Created on the calling UI thread, so the posted runnables touch views on that thread.
        final Handler handler = new Handler();
        Thread t1 = new Thread(new Runnable() { // Setting Haccp and Buttons Visibility
            @Override
            public void run() {
                /* Run in background while the probe tab is selected */
                while (StandAloneSmartBackActivity.isProbeTabSelected){
                    handler.post(new Runnable() {
                        public void run() {
                            // Clear and copy buttons, and the HACCP icon when that setting is 0,
                            // appear only when there is a reading and no scan is running.
                            if(!edtTxtObservedValue.getText().toString().isEmpty() && !(StandAloneSmartBackActivity.isScaning)){
                                cancelbuttonLayout.setVisibility(View.VISIBLE);
                                copyLayout.setVisibility(View.VISIBLE);
                                if (Global.isShowHACCPIcons == 0) {
                                    haccpIcon.setVisibility(View.VISIBLE);
                                }else {
                                    haccpIcon.setVisibility(View.INVISIBLE);
                                }
                            }else {
                                cancelbuttonLayout.setVisibility(View.INVISIBLE);
                                copyLayout.setVisibility(View.INVISIBLE);
                                haccpIcon.setVisibility(View.INVISIBLE);
                            }
                            // Radio buttons are disabled during a scan so the mode cannot change
                            // under a running measurement.
                            if(StandAloneSmartBackActivity.isScaning){
                                for(int i=0; i<sasBradioGroup.getChildCount();i++){
                                    sasBradioGroup.getChildAt(i).setEnabled(false);
                                }
                            }else {
                                for(int i=0; i<sasBradioGroup.getChildCount();i++){
                                    sasBradioGroup.getChildAt(i).setEnabled(true);
                                }
                            }
                            // The unit label follows the text box flag, so a toggle in convertUnit
                            // shows up within one poll.
                            if (!isTextBoxValueInCelsius) {
                                textObservationType.setText("°F");
                            } else {
                                textObservationType.setText("°C");
                            }
                        }
                    });
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        PAREnumerations.log("d","InterruptedException",""+e);
                    }
                }
            }
        });
        t1.start();
    }

    /**
     * Starts the ticker when none exists and stops it otherwise; onCreate calls it after nulling
     * the thread, so there it always starts one.
     */
    private void updateGraphTimingThread() {
        if (graphTimingThread == null) {
            graphTimingHandler = new Handler();
            graphTimingThread = new Thread(graphTimingRunnable);
            graphTimingThread.start();
        } else {
            graphTimingThread.interrupt();
            graphTimingThread = null;
        }
    }

    /**
     * Posts one tick to the main handler each second until onDestroy clears the handler; an
     * interrupt only cuts the sleep short.
     */
    private final Runnable graphTimingRunnable = new Runnable() {
        @Override
        public void run() {
            // The handler is read once into a local because onDestroy can set it to null between
            // the loop test and the post.
            Handler handler;
            while ((handler = graphTimingHandler) != null) {
                handler.post(graphTimingRunnable1);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    };
    /**
     * One timer tick, which does work only while scanning on the probe tab after a graph exists.
     * Continuous mode (8) stops after Global.continuousMeasurementTimeout; other modes stop after
     * 40, 50 or 60 for sensitivity 0, 1 or 2, and 50 otherwise. For example, with sensitivity 1
     * the labels reach "50 sec" and the tick with timeoutValue 51 stops the scan. Otherwise the
     * upper x label shows the count.
     */
    private final Runnable graphTimingRunnable1 = new Runnable() {
        @Override
        public void run() {
            if(StandAloneSmartBackActivity.isScaning && StandAloneSmartBackActivity.isProbeTabSelected){
                Boolean show;
                int sensitivityTime;
                if (backGraphView != null) {
                    try {
                        show = true;{
                            if (Global.smartBackProbeMeasurementType == 8) {
                                if (timeoutValue > Global.continuousMeasurementTimeout) {
                                    show = false;
                                }
                            }else {
                                switch (Global.automaticMeasurementSensitivity) {
                                    case 0:
                                        sensitivityTime = 40;
                                        break;
                                    case 1:
                                        sensitivityTime = 50;
                                        break;
                                    case 2:
                                        sensitivityTime = 60;
                                        break;
                                    default:
                                        sensitivityTime = 50;
                                        break;
                                }
                                if (timeoutValue > sensitivityTime) {
                                    show = false;
                                }
                            }
                        }
                        if (show) {
                            backGraphView.setHorizontalLabels(new String[]{"0 "+Global.currentLanguageOBJ.getString("LB_SEC"), timeoutValue+" "+Global.currentLanguageOBJ.getString("LB_SEC")});
                        }else {
                            stopScan();
                        }

                    } catch (JSONException e) {
                        PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
                    }
                    // The count keeps rising on the stopping tick too; startScan resets it for the
                    // next scan.
                    timeoutValue += 1;
                }
            }
        }
    };
}
