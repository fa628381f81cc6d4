/*
 * Runs one tab of an infrared temperature measurement screen. A scan starts or stops when the
 * device image is tapped or a camera-button broadcast arrives, and each change sends a command
 * built by SmartBackcommand. A broadcast receiver takes the intermediate and final readings, puts
 * them in the text box in the current unit, saves final readings to history and plots every
 * reading on two stacked GraphView charts. Two background threads drive the screen: one syncs
 * button and label state every 100 ms, and one advances a seconds counter and stops the scan on
 * timeout. Both depend on the static flags isScaning and isInfraredTabSelected in
 * StandAloneSmartBackActivity. setTheGraphUI must run before any reading is plotted, which
 * startScan makes sure of.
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
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;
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
 * Serves as the click listener for the clear button, copy button, device image and value box; the
 * radio buttons use radioButtonOnClickListener instead.
 */
public class StandAloneSmartBackInfraredTabFragment extends Fragment implements View.OnClickListener
{
	/**
	 * The two charts sit in separate layouts, one over the other. The back one holds the filled
	 * reading series, the transparent y-axis series and the elapsed-seconds labels. The front one
	 * holds the max, min and current lines and a transparent series, with its own labels hidden.
	 */
	private GraphView backGraphView;
	private GraphView frontGraphView;

	/**
	 * Its image is chosen by setHaccpIconState from each final reading; its visibility is set by
	 * the polling loop in setSmartBackIcons.
	 */
	private ImageView hACCPicon;
	private LinearLayout backTrandGraphlayout;
	private LinearLayout frontTrandGraphlayout;
	private RelativeLayout graphLayout;

	private EditText edtTxtObservedValue;
	private ImageView tmdImageView;

	private RadioGroup sASBradioGroup;
	private RadioButton radioAutomaticIR;
	private RadioButton radioContinuousIR;

	private RelativeLayout cancelbuttonLayout;
	private RelativeLayout copyLayout;
	private Button btnCLR;
	private Button copyButton;
	private TextView textObservationType;

	/**
	 * Starts from the stored global type; the radio listener overwrites it and copies it back to
	 * Global.smartBackIRMeasurementType.
	 */
	private int choosedRadioButton = Global.smartBackIRMeasurementType;

	/**
	 * Stays null until the first reading after setTheGraphUI. That first plot creates it and adds
	 * it to the back chart, and later plots append to it.
	 */
	private GraphViewSeries trandGraphViewSeries;
	private GraphViewSeries trandGraphViewSeriesMin;
	private GraphViewSeries trandGraphViewSeriesMax;
	private GraphViewSeries trandGraphViewSeriesAvg;
	/**
	 * Drawn in a transparent colour; plotTrandGraph appends each reading's maximum to it, so the
	 * front chart holds those points without drawing them.
	 */
	private GraphViewSeries hiddenGraphViewSeries;
	/**
	 * A transparent two-point series on the back chart that runs from 0 up to the latest reading's
	 * maximum.
	 */
	private GraphViewSeries yAxis;

	private SureCheckGifAnimationDrawable tmdConnectedGif = null;

	/**
	 * The x position of the next plotted point. It starts at 2 and grows by 2 per plot, so
	 * readings land at x = 2, 4, 6 and so on; setTheGraphUI resets it.
	 */
	private double counter = 2;
	/**
	 * Running maximum and minimum across the current scan, reset to 0 by setTheGraphUI. For the
	 * minimum, 0 counts as unset, so a stored minimum of exactly 0 is replaced by the next
	 * reading's minimum.
	 */
	private double lastPlotMaxTemp = 0;
	private double lastPlotMinTemp = 0;
	/**
	 * The midpoint of the running max and min; for example, max 30 and min 20 give 25.
	 */
	private double lastPlotAvgTemp = 0;

	/**
	 * The unit of the text box. Readings arrive as Celsius and are converted to Fahrenheit while
	 * this is false; onCreate sets it from Global.isFahrenheit and convertUnit toggles it.
	 */
	private Boolean isTextBoxValueInCelsius = false;
	/**
	 * Read once when the fragment is built. A value of 1 makes every displayed number use a comma
	 * as its decimal separator.
	 */
	private final int localeDecimalSeperatorType = DeviceConfigTable.getLocaleDecimalSeparatorType();

	/**
	 * Seconds shown on the chart's right-hand label. startScan resets it to 2, and each one-second
	 * tick during a scan adds 1; the timeout checks compare against it.
	 */
	private int timeoutValue = 2;
	
	private Thread graphTimingThread = null;
	/**
	 * Volatile because the ticker thread reads it in a loop while onDestroy clears it on the main
	 * thread.
	 */
	private volatile Handler graphTimingHandler = null;

	private String activityName;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Started before any view exists. Each tick does nothing until a scan is running and the
		// back chart has been built.
		updateGraphTimingThread();
		activityName = "StandAloneSmartBackInfraredTabFragment";

		// The text box unit follows the global unit setting when the fragment is created.
		if (Global.isFahrenheit == true)
		{
			isTextBoxValueInCelsius = false;
		}
		else
		{
			isTextBoxValueInCelsius = true;
		}
		
		//Making Connected Animation in Stand Alone SmartBack Tab Click
		try
		{
			// Loaded once and reused for every scan. If loading fails, the error is only logged
			// and the field stays null.
			tmdConnectedGif = new SureCheckGifAnimationDrawable(getResources().openRawResource(R.raw.tmd_connected_gif1));
			tmdConnectedGif.setOneShot(false);
		}
		catch (IOException e)
		{
			PAREnumerations.log("e","error", "error");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Set before setSmartBackIcons starts its loop, because that loop ends as soon as it reads
		// this flag as false.
		StandAloneSmartBackActivity.isInfraredTabSelected = true;
		
		// Inflate the layout for this fragment
		View layout = inflater.inflate(R.layout.fragment_stand_alone_smart_back_infrared, container, false);
		
		//Intialize the UI Instances
		setTheUIElements(layout);
		
		//Start the periodic UI state updates
		setSmartBackIcons();
		
		//Initialize Status Receivers
		initStatusBar();
		return layout;
	}

	@Override
	public void onPause()
	{
		// A running scan is stopped and its value cleared when the fragment pauses, so the stop
		// command is sent. The chart is left as it is.
		if(StandAloneSmartBackActivity.isScaning == true)
		{
			edtTxtObservedValue.setText("");
			stopScan();
			
		}
		 super.onPause();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btnCLR:
			{
			PAREnumerations.log("d", activityName,"Clear Button Selected...");
			// Empties the value and removes both charts. With the text empty, the polling loop
			// then hides the clear, copy and HACCP views.
			edtTxtObservedValue.setText("");
			hideTrandGraphlayout();
			break;
			}
		case R.id.edtTxtObservedValue:
			{
			// Tapping the value box toggles Celsius and Fahrenheit, but only when no scan is
			// running.
			if(StandAloneSmartBackActivity.isScaning == false)
			{
				convertUnit();
			}
			
			break;
			}
		case R.id.tmdImageView:
			{
			// The image works as a start/stop toggle. Stopping a running scan plays sound 3 first.
			if(StandAloneSmartBackActivity.isScaning == true)
			{
				PARDuplications.playSound(3);
				PAREnumerations.log("e", "", "WRONG_INPUT_TONE 4");
				stopScan();
			}
			else
			{
				startScan();
			}
			break;
			}
		case R.id.copyButton:
			{
			PAREnumerations.log("d", activityName,"copyButton Button Selected...");
			// Copies the text exactly as shown, so it includes the comma separator when
			// localeDecimalSeperatorType is 1.
			ClipboardManager  cm = (ClipboardManager) getActivity().getApplicationContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);

			ClipData clip = ClipData.newPlainText("text", edtTxtObservedValue.getText().toString());
			cm.setPrimaryClip(clip);
			
			// The toast text comes from the language JSON. A missing key throws JSONException,
			// which is only logged; the clip has already been copied by then.
			try
			{
				Toast toast = Toast.makeText(getActivity().getApplicationContext(), Global.currentLanguageOBJ.getString("LB_TEXT_COPIED_TO_CLIPBOARD"),
						Toast.LENGTH_SHORT);
				toast.show();
			}
			catch (JSONException e)
			{
				PAREnumerations.log("v","printStackTrace", "Exception : " + e);
			}
			
			break;
			}
		default:
		{
			break;
		}
		}
	}
	
	/**
	 * The flag is cleared before the stop command is written. The ticker stops counting at once,
	 * and the polling loop re-enables the radio buttons.
	 */
	private void stopScan()
	{
			StandAloneSmartBackActivity.isScaning = false;
			stopMeasurementRequest();
	}
	
	/**
	 * The order matters: set the flag, reset the timer, make sure the receiver is registered,
	 * clear old charts, show the animation, build fresh charts, and only then send the start
	 * command, so the series exist before the first reading arrives.
	 */
	private void startScan()
	{
			StandAloneSmartBackActivity.isScaning = true;
			timeoutValue = 2;
			PAREnumerations.log("d", activityName,"Scan Button Selected...");
			// Registers the receiver again if onDestroyView dropped it; when it is already
			// registered this does nothing.
			initStatusBar();
			
			hideTrandGraphlayout();
			// Clears the background before showing the animation. setVisible(true, true) restarts
			// the drawable's animation from its start.
			tmdImageView.setBackgroundResource(0);
			tmdImageView.setImageDrawable(tmdConnectedGif);
			((SureCheckGifAnimationDrawable) tmdImageView.getDrawable()).setVisible(true, true);
			graphLayout.setVisibility(View.VISIBLE);
			// Also clears the value box and resets the counter and the running max and min.
			setTheGraphUI();
			startMeasurementRequest();
	}
	/**
	 * Converts the text box value in place and toggles the unit flag. For example, "12,5" becomes
	 * "12.5", is converted to the other unit, and gets its dot turned back into a comma when the
	 * separator type is 1.
	 */
	private void convertUnit()
	{

		String value = edtTxtObservedValue.getText().toString();

		if (!value.isEmpty())
		{
			if (value.contains(","))
			{
				value = value.replace(",", ".");
			}

			// Text made only of whitespace is written back without conversion, and the unit flag
			// stays as it was.
			if (value.trim().length() > 0)
			{
				if (isTextBoxValueInCelsius == true)
				{
					isTextBoxValueInCelsius = false;
					value = PAREnumerations.celsiusToFahrenheit(value);
				}
				else
				{
					isTextBoxValueInCelsius = true;
					value = PAREnumerations.fahrenheitToCelsius(value);
				}
			}
			
			if (localeDecimalSeperatorType == 1)
			{
				value = value.replace(".", ",");
			}
			
			edtTxtObservedValue.setText(value);
		}
		else
		{
			// With an empty box, only the flag flips, so the unit label still changes when the box
			// is tapped.
			if (isTextBoxValueInCelsius == true)
			{
				isTextBoxValueInCelsius = false;
			}
			else
			{
				isTextBoxValueInCelsius = true;
			}
		}

	}

	/**
	 * Removes the chart views rather than hiding them, so the next setTheGraphUI adds new
	 * instances into empty layouts.
	 */
	private void hideTrandGraphlayout()
	{
		PAREnumerations.log("e", "", "Hide Trand Graph layout");
		backTrandGraphlayout.removeAllViews();
		frontTrandGraphlayout.removeAllViews();
		graphLayout.setVisibility(View.GONE);
	}

	private void stopMeasurementRequest()
	{
		byte temp[] = SmartBackcommand.getCommand(16);
		SmartBackcommand.writeCommand(temp);
	}

	/**
	 * Chooses the start command from the stored measurement type: 0 gives command 0 and 1 gives
	 * command 1.
	 */
	private void startMeasurementRequest()
	{
		byte temp[] = null;
		
		switch(Global.smartBackIRMeasurementType)
		{
			case 0:
				PAREnumerations.log("d", activityName,"Requsted for SmartBack IR Measurement Automatic Type");
				temp = SmartBackcommand.getCommand(0);
			break;
				
			case 1:
				PAREnumerations.log("d", activityName,"Requsted for SmartBack IR Measurement Continuous Type");
				temp = SmartBackcommand.getCommand(1);
			break;
		}
		
		SmartBackcommand.writeCommand(temp);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Clearing this flag ends the polling thread's loop on its next pass and blocks further
		// ticks of the timeout runnable.
		StandAloneSmartBackActivity.isInfraredTabSelected = false;
		
		if (StandAloneSmartBackActivity.isScaning == true)
		{
			stopScan();
		}
		StandAloneSmartBackActivity.isScaning = false;

		try
		{
			// The receiver lives in a static field of the activity, so it is unregistered and
			// nulled here, and the next initStatusBar registers a new one.
			if(StandAloneSmartBackActivity.smartBackIRReceiver != null)
			{
				getActivity().unregisterReceiver(StandAloneSmartBackActivity.smartBackIRReceiver);
				StandAloneSmartBackActivity.smartBackIRReceiver = null;
			}
		}
		catch (IllegalArgumentException e)
		{
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered with this context; that case is logged and ignored.
			PAREnumerations.log("I","", "IllegalArgumentException" + e);
		}
	}
	
	@Override
	public void onDestroy()
	{
		// Runs after onDestroyView, so the scan has already been stopped and the tab flag cleared
		// by the time the ticker is shut down.
		super.onDestroy();		
		PAREnumerations.log("e", activityName, "onDestroyView");
		if (graphTimingThread != null)
		{
			graphTimingThread.interrupt();
			graphTimingThread = null;
		}
		graphTimingHandler = null;
	}

	private void setTheUIElements(View rootView)
	{

		try
		{
			// Reset because the flag is static and could still be true from an earlier view.
			StandAloneSmartBackActivity.isScaning = false;

			edtTxtObservedValue = (EditText) rootView.findViewById(R.id.edtTxtObservedValue);
			edtTxtObservedValue.setOnClickListener(this);

			btnCLR = (Button) rootView.findViewById(R.id.btnCLR);
			btnCLR.setOnClickListener(this);

			copyButton = (Button) rootView.findViewById(R.id.copyButton);
			copyButton.setOnClickListener(this);

			tmdImageView = (ImageView) rootView.findViewById(R.id.tmdImageView);
			tmdImageView.setOnClickListener(this);

			hACCPicon = (ImageView) rootView.findViewById(R.id.imageViewLingualController);
			sASBradioGroup = (RadioGroup) rootView.findViewById(R.id.SASBradioGroup);
			sASBradioGroup.check(Global.smartBackIRMeasurementType);
			
			radioAutomaticIR = (RadioButton) rootView.findViewById(R.id.radioAutomaticIR);
			radioContinuousIR = (RadioButton) rootView.findViewById(R.id.radioContinuousIR);
			
			radioAutomaticIR.setOnClickListener(radioButtonOnClickListener);
			radioContinuousIR.setOnClickListener(radioButtonOnClickListener);
			
			backTrandGraphlayout = (LinearLayout) rootView.findViewById(R.id.BackProbeTrandGraphlayout);
			frontTrandGraphlayout = (LinearLayout) rootView.findViewById(R.id.FrontProbeTrandGraphlayout);
			graphLayout = (RelativeLayout) rootView.findViewById(R.id.GraphLayout);
			graphLayout.setVisibility(View.GONE);
			cancelbuttonLayout = (RelativeLayout) rootView.findViewById(R.id.CancelbuttonLayout);
			copyLayout = (RelativeLayout) rootView.findViewById(R.id.copyLayout);

			textObservationType = (TextView) rootView.findViewById(R.id.textObservationType);
			
			// Selects the radio button for the stored type by its real view id.
			switch(Global.smartBackIRMeasurementType)
			{
				case 0:
					sASBradioGroup.check(R.id.radioAutomaticIR);
					break;
					
				case 1:
					sASBradioGroup.check(R.id.radioContinuousIR);
					break;
			}
			
			// The labels are set last, so a missing language key that throws JSONException can
			// leave only these texts unset.
			radioAutomaticIR.setText(Global.currentLanguageOBJ.getString("LB_AUTOMATIC"));
			radioContinuousIR.setText(Global.currentLanguageOBJ.getString("LB_CONTINUOUS"));

		}
		catch (JSONException e)
		{
			PAREnumerations.log("v","printStackTrace", "Exception : " + e);
		}
	}

	/**
	 * Builds new series and charts for a new scan. Each series starts with two placeholder points
	 * at (0,0), which plotTrandGraph later replaces with resetData or extends with appended
	 * points.
	 */
	private void setTheGraphUI()
	{
		try
		{
			edtTxtObservedValue.setText("");
			counter = 2;
			lastPlotMaxTemp = 0;
			lastPlotMinTemp = 0;
			lastPlotAvgTemp = 0;
			// Nulled so the first reading of this scan creates a new series and adds it to the new
			// back chart.
			trandGraphViewSeries = null;

			hiddenGraphViewSeries = new GraphViewSeries(new GraphViewData[] { new GraphViewData(0.0, 0.0),
					new GraphViewData(0.0, 0.0) });
			hiddenGraphViewSeries.getStyle().color = Color.TRANSPARENT;
			hiddenGraphViewSeries.getStyle().thickness = 5;

			trandGraphViewSeriesMax = new GraphViewSeries("Cosinus curve", new GraphViewSeriesStyle(),
					new GraphViewData[] { new GraphViewData(0.0, 0.0), new GraphViewData(0.0, 0.0) });

			trandGraphViewSeriesMin = new GraphViewSeries(new GraphViewData[] { new GraphViewData(0.0, 0.0),
					new GraphViewData(0.0, 0.0) });

			trandGraphViewSeriesAvg = new GraphViewSeries(new GraphViewData[] { new GraphViewData(0.0, 0.0),
					new GraphViewData(0.0, 0.0) });

			// Simulate y-axis
			yAxis = new GraphViewSeries(new GraphViewData[] { new GraphViewData(0.0, 0.0), new GraphViewData(0.0, 0.0) });

			yAxis.getStyle().color = Color.TRANSPARENT;
			yAxis.getStyle().thickness = 1;

			backGraphView = new LineGraphView(getActivity(), "");
			((LineGraphView) backGraphView).setDrawBackground(false);
						
			
			// A fixed label width of 75 and a single blank label reserve space on the left of the
			// back chart without showing any text.
			backGraphView.getGraphViewStyle().setVerticalLabelsWidth(75);		
			backGraphView.setVerticalLabels(new String[]{" "});

			
			frontGraphView = new LineGraphView(getActivity(), "");
			((LineGraphView) frontGraphView).setDrawBackground(false);

			backGraphView.addSeries(yAxis);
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
			// The right-hand label starts at 1 second; the ticker rewrites it each second to the
			// current timeoutValue.
			backGraphView.setHorizontalLabels(new String[]{"0 "+Global.currentLanguageOBJ.getString("LB_SEC"), "1 "+Global.currentLanguageOBJ.getString("LB_SEC")});

			backTrandGraphlayout.addView(backGraphView);
			frontTrandGraphlayout.addView(frontGraphView);
		}
		catch (JSONException e)
		{
			PAREnumerations.log("v","SetTheGraphUI", "Exception : " + e);
		}
	}

	/**
	 * Initializing the receiver and filter. The receiver gets the responses from backend. The argument to
	 * addAction() is the action name which activates the corresponding responses from backend.
	 */

	public void initStatusBar()
	{
		// Registers only when no receiver exists, so repeated calls from startScan and
		// onCreateView do not add a second receiver.
		if (StandAloneSmartBackActivity.smartBackIRReceiver == null)
		{
			StandAloneSmartBackActivity.statusReceiverIRFilter = new IntentFilter();
			StandAloneSmartBackActivity.statusReceiverIRFilter.addAction("PAR_MEASURMENT_NOTIFICATION_RESPONSE");
			StandAloneSmartBackActivity.statusReceiverIRFilter.addAction("PAR_INTERMEDIARY_MEASURMENT_NOTIFICATION_RESPONSE");
			StandAloneSmartBackActivity.statusReceiverIRFilter.addAction("PAR_STOP_MEASUREMENT_RESPONSE");
			StandAloneSmartBackActivity.statusReceiverIRFilter.addAction("PAR_CAMERA_BUTTON_ACTION_UP_FOR_SMARTBACK");
			StandAloneSmartBackActivity.smartBackIRReceiver = new SmartBackIRReceiver();

			PAREnumerations.registerAppReceiver(getActivity(), StandAloneSmartBackActivity.smartBackIRReceiver, StandAloneSmartBackActivity.statusReceiverIRFilter);
		}
	}

	/*********************************************************************************************************************
	 * Name: Receiver Description: This is the Receiver class which receives broadcast messages(responses) activated
	 * from the backend. This invoking class receives all responses for which the action is registered.
	 ********************************************************************************************************************/

	public class SmartBackIRReceiver extends BroadcastReceiver
	{
		// This method is called when responses from backend is received which
		// is already registered

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			// A camera-button broadcast does the same as tapping the image: it stops a running
			// scan with a sound, or starts a new one.
			if (action.equals("PAR_CAMERA_BUTTON_ACTION_UP_FOR_SMARTBACK"))
			{
				if (StandAloneSmartBackActivity.isScaning == true)
				{
					PARDuplications.playSound(3);
					PAREnumerations.log("e", "", "WRONG_INPUT_TONE 5");
					stopScan();
				}
				else
				{
					startScan();
				}
			}
			
			else if (action.equals("PAR_MEASURMENT_NOTIFICATION_RESPONSE"))
			{
				try
				{
					// A final response replaces the running animation with a static image.
					tmdImageView.setImageDrawable(null);
					tmdImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
					
					// A missing extra turns into the string "null", so parseInt throws. The catch
					// below then clears the value and the charts.
					int endStatus = Integer.parseInt(""+intent.getSerializableExtra("EndStatus"));
					// Formats to one decimal with a dot whatever the device locale is; for
					// example, 23.46 becomes "23.5".
					DecimalFormat dec = new DecimalFormat("########0.0");
					DecimalFormatSymbols sym = new DecimalFormatSymbols(Locale.US);
					dec.setDecimalFormatSymbols(sym);

					// End statuses 0, 2 and 3 are shown and stored; any other status clears the
					// value and the charts.
					if(endStatus == 0 
							|| endStatus == 3 
							|| endStatus == 2)
					{
						String temperature = "" + intent.getSerializableExtra("Temperature");
						String minTemperature = "" + intent.getSerializableExtra("MinTemperature");
						String maxTemperature = "" + intent.getSerializableExtra("MaxTemperature");
						
						if(!temperature.isEmpty())
						{
							temperature = ""+dec.format(Float.parseFloat(temperature));
							// The HACCP icon is chosen from the Celsius value, before any unit
							// conversion.
							setHaccpIconState(temperature);
	
							// History is saved in the global unit, even if the user has switched
							// the text box to the other unit.
							if (Global.isFahrenheit == true)
							{
								MeasurementHistoryTable.insertInMeasurementHistory(3, "", PAREnumerations.celsiusToFahrenheit(temperature), 0);
							}
							else
							{
								MeasurementHistoryTable.insertInMeasurementHistory(3, "", temperature, 0);
							}
		
							// Only the main temperature was formatted; min and max reach the chart
							// unrounded.
							if(isTextBoxValueInCelsius == false)
							{
								temperature = PAREnumerations.celsiusToFahrenheit(temperature);
								minTemperature = PAREnumerations.celsiusToFahrenheit(minTemperature);
								maxTemperature = PAREnumerations.celsiusToFahrenheit(maxTemperature);
							}
							
							// A JSONException from the label lookup, or any other failure, lands
							// in the catch, which clears the value and the charts.
							plotTrandGraph(temperature, minTemperature, maxTemperature, Global.currentLanguageOBJ.getString("LB_LAST"));

							// After the final reading, scaling is turned off on both charts.
							backGraphView.setScalable(false);
							frontGraphView.setScalable(false);
							
							if (!(temperature.equalsIgnoreCase("null")) || localeDecimalSeperatorType != 25)
							{
								if (localeDecimalSeperatorType == 1)
								{
									if (localeDecimalSeperatorType == 1)
									{
										temperature = temperature.replace(".", ",");
									}
								}
							}
							
							edtTxtObservedValue.setText(temperature);
						}
					
					}
					else
					{
						edtTxtObservedValue.setText("");
						hideTrandGraphlayout();
					}
				}
				catch (Exception e)
				{
					edtTxtObservedValue.setText("");
					hideTrandGraphlayout();
				}
				
				// The flag is cleared after every final response, including failures, without
				// sending a stop command.
				StandAloneSmartBackActivity.isScaning = false;
			}

			else if (action.equals("PAR_INTERMEDIARY_MEASURMENT_NOTIFICATION_RESPONSE"))
			{
				try
				{

					PAREnumerations.log("e", "", "PAR_INTERMEDIARY_MEASURMENT_NOTIFICATION_RESPONSE");
					
					// Intermediate readings are not rounded, saved to history or used for the
					// HACCP icon; they only update the text and the chart with the label LB_NOW.
					String temperature = "" + intent.getSerializableExtra("Temperature");
					String minTemperature = "" + intent.getSerializableExtra("MinTemperature");
					String maxTemperature = "" + intent.getSerializableExtra("MaxTemperature");
					
					if(isTextBoxValueInCelsius == false)
					{
						temperature = PAREnumerations.celsiusToFahrenheit(temperature);
						minTemperature = PAREnumerations.celsiusToFahrenheit(minTemperature);
						maxTemperature = PAREnumerations.celsiusToFahrenheit(maxTemperature);
					}
					
					
					if (!(temperature.equalsIgnoreCase("null")) || localeDecimalSeperatorType != 25)
					{
						if (localeDecimalSeperatorType == 1)
						{
							temperature = temperature.replace(".", ",");
						}
					}

					// The chart gets the comma form when the separator type is 1; plotTrandGraph
					// turns commas back into dots before parsing.
					edtTxtObservedValue.setText(temperature);
					plotTrandGraph(temperature, minTemperature, maxTemperature, Global.currentLanguageOBJ.getString("LB_NOW"));
				}
				catch (Exception e)
				{
					// Failures are only logged, and the scan goes on.
					PAREnumerations.log("v","printStackTrace", "Exception : " + e);
				}
			}
		}
	}

	/**
	 * Commas are turned into dots before parsing. Below 4 shows cold, from 4 up to just under 60
	 * shows warning, and 60 or more shows hot; for example, 25 gives warning and 75 gives hot.
	 */
	private void setHaccpIconState(String temperature)
	{
		double haccpTemp = Double.parseDouble(temperature.toString().replace(",", "."));
		
		if (haccpTemp < 4)
		{
			hACCPicon.setImageResource(R.drawable.haccp_cold);
		}
		else if ((3 < haccpTemp) && (haccpTemp < 60))
		{
			hACCPicon.setImageResource(R.drawable.haccp_warning);
		}
		else
		{
			hACCPicon.setImageResource(R.drawable.haccp_hot);
		}
	}

	/**
	 * First reading with max 30, min 20 and temp 25 at counter 2: the running max becomes 30 and
	 * the running min 20. The series is created at (2,25) and (2.1,25), and the view spans 0 to 2.
	 * The lower bound becomes 19, and counter moves to 4.
	 */
	private void plotTrandGraph(String temperature, String minTemperature, String maxTemperature, String comment)
	{
		try
		{

			double plotMaxTemp = Double.parseDouble(maxTemperature.replace(",", "."));
			double plotMinTemp = Double.parseDouble(minTemperature.replace(",", "."));
			double plotAvgTemp = Double.parseDouble(temperature.replace(",", "."));

			// The running max only rises. The running min only falls, or takes the reading's min
			// while it is still 0.
			if (lastPlotMaxTemp < plotMaxTemp)// Max
			{
				lastPlotMaxTemp = plotMaxTemp;
			}
			if (lastPlotMinTemp > plotMinTemp || lastPlotMinTemp == 0)// Min
			{
				lastPlotMinTemp = plotMinTemp;
			}

			// Uses this reading's maximum, not the running maximum.
			yAxis.resetData(new GraphViewData[] { new GraphViewData(0.0, 0.0), new GraphViewData(0.0, plotMaxTemp) });
			lastPlotAvgTemp = (lastPlotMaxTemp + lastPlotMinTemp) / 2;
			
			if (trandGraphViewSeries != null)
			{
				// After the first point the line turns transparent and 1 px wide, leaving the
				// filled background as the visible shape. appendData scrolls to the end and keeps
				// at most 500 points.
				trandGraphViewSeries.appendData(new GraphViewData(counter, plotAvgTemp), true, 500);
				trandGraphViewSeries.getStyle().color = Color.TRANSPARENT;
				trandGraphViewSeries.getStyle().thickness = 1;
			}
			else
			{
				trandGraphViewSeries = new GraphViewSeries(new GraphViewData[] { new GraphViewData(counter, plotAvgTemp),
						new GraphViewData(counter + 0.1, plotAvgTemp) });
				trandGraphViewSeries.getStyle().color = Color.BLACK;
				trandGraphViewSeries.getStyle().thickness = 5;
				backGraphView.addSeries(trandGraphViewSeries);
			}
			
			hiddenGraphViewSeries.appendData(new GraphViewData(counter, plotMaxTemp), true, 500);

			PAREnumerations.log("w", "" , "LastPlotMaxTemp "+lastPlotMaxTemp);
			PAREnumerations.log("w", "" , "LastPlotMinTemp "+lastPlotMinTemp);
			PAREnumerations.log("w", "" , "LastPlotAvgTemp "+lastPlotAvgTemp);

			frontGraphView.setScalable(true);
	        // The view spans 0 to the current counter, so the whole scan stays in view as x grows.
	        backGraphView.setViewPort(0, counter);  
	        frontGraphView.setViewPort(0, counter);  
			frontGraphView.setScalable(false);
			
			backGraphView.setManualMinY(true);
			// Keeps the lowest value one unit above the bottom edge; for example, a running min of
			// 18 gives a bound of 17.
			backGraphView.setManualYMinBound(lastPlotMinTemp-1);
			frontGraphView.setManualMinY(true);
			frontGraphView.setManualYMinBound(lastPlotMinTemp-1);

			// The red lines span the full width at the running max and min. The green line sits at
			// this reading's temperature.
			trandGraphViewSeriesMax.resetData(new GraphViewData[] { new GraphViewData(0.0, lastPlotMaxTemp),
					new GraphViewData(counter, lastPlotMaxTemp) });
			trandGraphViewSeriesMax.getStyle().color = Color.RED;

			trandGraphViewSeriesMin.resetData(new GraphViewData[] { new GraphViewData(0.0, lastPlotMinTemp),
					new GraphViewData(counter, lastPlotMinTemp) });
			trandGraphViewSeriesMin.getStyle().color = Color.RED;

			trandGraphViewSeriesAvg.resetData(new GraphViewData[] { new GraphViewData(0.0, plotAvgTemp),
					new GraphViewData(counter, plotAvgTemp) });
			trandGraphViewSeriesAvg.getStyle().color = Color.rgb(38, 169, 38);
			
			trandGraphViewSeries.getStyle().setDrawBackground(true);

			
	
			// Always shows one decimal but no leading zero; 25 gives "25.0" and 0.5 gives ".5".
			java.text.DecimalFormat df = new java.text.DecimalFormat("###.0");
			df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
			String strPlotMaxTemp = "" + df.format(plotMaxTemp);
			String strPlotMinTemp = "" + df.format(plotMinTemp);
			String strPlotAvgTemp = "" + df.format(plotAvgTemp);
			
			// Because of the second test, this runs only when the type is 1.
			if (localeDecimalSeperatorType != 25 && localeDecimalSeperatorType == 1)
			{
				strPlotMaxTemp = strPlotMaxTemp.replace(".", ",");
				strPlotMinTemp = strPlotMinTemp.replace(".", ",");
				strPlotAvgTemp = strPlotAvgTemp.replace(".", ",");
			}

			trandGraphViewSeriesMax.getStyle().setShowCustomLabels(true);
			trandGraphViewSeriesMax.getStyle().setCustomLabel("" + strPlotMaxTemp);
			
			trandGraphViewSeriesMin.getStyle().setShowCustomLabels(true);
			trandGraphViewSeriesMin.getStyle().setCustomLabel("" + strPlotMinTemp);
			
			trandGraphViewSeriesAvg.getStyle().setShowCustomLabels(true);
			trandGraphViewSeriesAvg.getStyle().setCustomLabel("" + strPlotAvgTemp);

			hiddenGraphViewSeries.getStyle().setDrawBackground(false);
			trandGraphViewSeries.getStyle().setBackgroundColor(Color.rgb(0, 91, 127));
			hiddenGraphViewSeries.getStyle().setBackgroundColor(Color.TRANSPARENT);

			// The on-chart names are shortened by getElipsizeString to fit.
			trandGraphViewSeriesAvg.getStyle().setcustomLabelVer(getElipsizeString(comment));
			trandGraphViewSeriesMin.getStyle().setcustomLabelVer(getElipsizeString(""+Global.currentLanguageOBJ.getString("LB_MIN")));
			trandGraphViewSeriesMax.getStyle().setcustomLabelVer(getElipsizeString(""+Global.currentLanguageOBJ.getString("LB_MAX")));

			// Advanced only after a successful plot, so a failed reading does not leave a gap on
			// the x axis.
			counter += 2.0d;
		}
		catch (Exception e)
		{
			// Any parse failure, such as "null" from a missing extra, drops the whole plot for
			// that reading.
			PAREnumerations.log("e","", "Exception in PlotTrandGraph"+e);
		}
	}

	/**
	 * Text longer than 4 characters becomes its first 3 plus "..", so "Maximum" becomes "Max..";
	 * text of 4 characters or fewer is returned unchanged.
	 */
	private String getElipsizeString(String longString)
	{
		if (longString.length() > 4)
		{
			longString = longString.substring(0, 3)+"..";
		}
		return longString;
	}
	
	//while the tab is shown, keeps buttons, HACCP icon, radio buttons and unit label in sync with the state
	private void setSmartBackIcons()
	{
		// The Handler is made on the main thread (onCreateView), so the posted updates touch views
		// there. Each onCreateView starts a new loop thread that ends once the tab flag is false.
		final Handler handler = new Handler();
		Thread mythread = new Thread(new Runnable()
		{
			public void run()
			{
				while (true)
				{
					if (StandAloneSmartBackActivity.isInfraredTabSelected == false)
						break;
					handler.post(new Runnable()
					{
						public void run()
						{
							// Clear and copy appear only with a value present and no scan running.
							// The HACCP icon also needs Global.isShowHACCPIcons to be 0.
							if (!edtTxtObservedValue.getText().toString().isEmpty() && !StandAloneSmartBackActivity.isScaning)
							{
								cancelbuttonLayout.setVisibility(View.VISIBLE);
								copyLayout.setVisibility(View.VISIBLE);
								
								if(Global.isShowHACCPIcons==0)
								{
									hACCPicon.setVisibility(View.VISIBLE);
								}							
								else
								{
									hACCPicon.setVisibility(View.INVISIBLE);
								}
							}
							else
							{																
								cancelbuttonLayout.setVisibility(View.INVISIBLE);
								copyLayout.setVisibility(View.INVISIBLE);
								hACCPicon.setVisibility(View.INVISIBLE);
							}
							
							// The radio buttons are locked during a scan, so the type used by
							// startMeasurementRequest cannot change until the scan ends.
							if(StandAloneSmartBackActivity.isScaning==true)
							{								
								for (int i = 0; i < sASBradioGroup.getChildCount(); i++)
								{
									sASBradioGroup.getChildAt(i).setEnabled(false);
								}
							}
							else 
							{
								
								for (int i = 0; i < sASBradioGroup.getChildCount(); i++)
								{
									sASBradioGroup.getChildAt(i).setEnabled(true);
								}
							}
							
							// The unit label follows isTextBoxValueInCelsius and catches up within
							// about 100 ms after a toggle.
							if(isTextBoxValueInCelsius == false)
							{
								textObservationType.setText("\u00B0F");
							}
							else
							{
								textObservationType.setText("\u00B0C");
								
							}

						}
					});
					try
					{
						// An interrupt is only logged and the loop goes on; only the tab flag ends
						// it.
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						PAREnumerations.log("d","InterruptedException", "" + e);
					}
				}
			}
		});
		mythread.start();
	}
	
	/**
	 * Saves 0 or 1 into the global type, which takes effect at the next startScan. An unknown id
	 * writes the previous choice again.
	 */
	View.OnClickListener radioButtonOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.radioAutomaticIR:
				{
					PAREnumerations.log("e", activityName, "Radio Button radioAutomaticIR Selected");
					choosedRadioButton = 0;
					break;
				}
				case R.id.radioContinuousIR:
				{
					PAREnumerations.log("e", activityName, "Radio Button radioContinuousIR Selected");
					choosedRadioButton = 1;
					break;
				}
			}
			Global.smartBackIRMeasurementType = choosedRadioButton;
		}
	};	
	
	/**
	 * Called from onCreate, so the Handler belongs to the main thread and graphTimingRunnable1
	 * runs there.
	 */
	private void updateGraphTimingThread()
	{
		if (graphTimingThread == null)
		{
			graphTimingHandler = new Handler();
			graphTimingThread = new Thread(graphTimingRunnable);
			graphTimingThread.start();
		}
		else
		{
			graphTimingThread.interrupt();
			graphTimingThread = null;
		}
	}

	private final Runnable graphTimingRunnable = new Runnable()
	{

		public void run()
		{
			// The loop ends only when onDestroy sets graphTimingHandler to null. The interrupt
			// there only cuts short the current sleep, so the posting stops within about a second.
			// The handler is read once into a local, since onDestroy can clear it at any time.
			Handler handler;
			while ((handler = graphTimingHandler) != null)
			{
				handler.post(graphTimingRunnable1);
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{}
			}
		}
	};

	
	private final Runnable graphTimingRunnable1 = new Runnable()
	{

		public void run()
		{
			Boolean show  = true; 
			// show always starts as true. Ticks have an effect only while scanning, with the tab
			// shown and the back chart built, so a final response or stopScan ends them.
			if (StandAloneSmartBackActivity.isScaning == true && StandAloneSmartBackActivity.isInfraredTabSelected && (backGraphView != null) && (show))
			{
				PAREnumerations.log("v", "Global.continuousMeasurementTimeout", ""+Global.continuousMeasurementTimeout);
				PAREnumerations.log("v", "Global.automaticMeasurementSensitivity", ""+Global.automaticMeasurementSensitivity);
				PAREnumerations.log("v", "timeoutValue", ""+timeoutValue);
				
				try
				{
					// In continuous mode the scan stops once timeoutValue passes
					// Global.continuousMeasurementTimeout. Other modes stop at the sensitivity
					// limit below.
					if (Global.smartBackIRMeasurementType == 1)
					{
						if (timeoutValue > Global.continuousMeasurementTimeout)
							show = false;
					}
					else
					{
						// In automatic mode with sensitivity 1, the label counts 2 to 50 seconds,
						// and the tick where timeoutValue reaches 51 stops the scan.
						int sensitivityTime = 50;
						
						switch (Global.automaticMeasurementSensitivity)
						{
							//timeout per sensitivity setting, 50 by default
							case 0:
								sensitivityTime = 40;
								break;
							case 1:
								sensitivityTime = 50;
								break;
							case 2:
								sensitivityTime = 60;
								break;
						}
						
						if (timeoutValue > sensitivityTime)
						{
							show = false;
						}
					}
					
					
					if (show)
					{
						backGraphView.setHorizontalLabels(new String[]{"0 "+Global.currentLanguageOBJ.getString("LB_SEC"), timeoutValue+" "+Global.currentLanguageOBJ.getString("LB_SEC")});
					}
					else
					{
						PAREnumerations.log("I", "", "SureCheck Stop taking measurment due to timeout");
						stopScan();
					}
				}
				catch (JSONException e)
				{
					PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
				}
				// Increased on every active tick, including the one that stops the scan and one
				// that hits a JSONException.
				timeoutValue++;
			}
		}
	};
}
