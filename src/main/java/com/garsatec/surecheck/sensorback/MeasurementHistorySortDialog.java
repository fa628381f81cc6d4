/*
 * Lets the user pick the measurement-history sort key (date and time, sensor type or measured
 * value) and the sort order (ascending or descending), stored in Global as indexes 0 to 2 and 0 to
 * 1. Clicks only update the pending choice fields. The Set button copies them into Global, while
 * Cancel leaves Global unchanged, and both send PAR_SMARTBACK_DIALOG_FINISH. onCreateDialog builds
 * the alert and calls setTheUIElements, which wires the radio buttons and preselects them from the
 * stored values.
 */
package com.garsatec.surecheck.sensorback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONException;

public class MeasurementHistorySortDialog extends DialogFragment {

	private RadioGroup amsRadioGroup;
	private RadioGroup amsRadioOrder;

	private RadioButton radioSensorType;
	private RadioButton radioMeasuredValue;
	private RadioButton radioDateAndTime;
	private RadioButton radioAscending;
	private RadioButton radioDescending;
	/**
	 * Pending choices start from the stored values when the fragment is constructed, so pressing
	 * Set without touching a button writes the same values back.
	 */
	private int ChoosedRadioButton = Global.measurementHistorySortType;
	private int ChoosedRadioSortVia = Global.measurementHistorySortVia;
	
	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		View layout = inflater.inflate(
				R.layout.dialog_measurement_history_sort_sensitivity, null);

		// Title, view and buttons share one try, so a missing language key stops everything after
		// it. For example, a missing title key leaves the dialog without the layout and without
		// buttons.
		try {
			builder.setTitle(Global.currentLanguageOBJ
					.getString("LB_NEW_SORT_DIALOG_TITLE"));
			builder.setView(layout);
			// Add action buttons
			builder.setPositiveButton(
					Global.currentLanguageOBJ.getString("LB_SET"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The pending sort key and order are committed only here.
							Global.measurementHistorySortType = MeasurementHistorySortDialog.this.ChoosedRadioButton;
							Global.measurementHistorySortVia = MeasurementHistorySortDialog.this.ChoosedRadioSortVia;
							
							PAREnumerations.log("e", "MeasurementHistorySortType", "Selected " + Global.measurementHistorySortType);
							
							Intent intent = new Intent();
							intent.setAction("PAR_SMARTBACK_DIALOG_FINISH");
							getActivity().sendBroadcast(intent);

						}

					});

			// Cancel discards the pending choices, and Global keeps its values.
			builder.setNegativeButton(
					Global.currentLanguageOBJ.getString("LB_CANCEL"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent();
							intent.setAction("PAR_SMARTBACK_DIALOG_FINISH");
							getActivity().sendBroadcast(intent);

						}
					});

		} catch (JSONException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}

		// Runs outside the try, so the radio buttons are wired even if a label lookup failed.
		setTheUIElements(layout);
		return builder.create();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getDialog is set because onCreateDialog ran first. Touches outside no longer dismiss the
		// dialog.
		getDialog().setCanceledOnTouchOutside(false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setTheUIElements(View layout) {

		this.amsRadioGroup = (RadioGroup) layout
				.findViewById(R.id.AMSradioGroup);
		// Check the radioButton, that was saved in Global Constant.
		this.amsRadioGroup.check(Global.measurementHistorySortType);
		this.radioDateAndTime = (RadioButton) layout.findViewById(R.id.radioDateAndTime);
		this.radioSensorType = (RadioButton) layout
				.findViewById(R.id.radioSensorType);
		this.radioMeasuredValue = (RadioButton) layout
				.findViewById(R.id.radioMeasuredValue);

		this.radioDateAndTime.setOnClickListener(AMSradioButtonOnClickListener);
		this.radioSensorType.setOnClickListener(AMSradioButtonOnClickListener);
		this.radioMeasuredValue
				.setOnClickListener(AMSradioButtonOnClickListener);
		
		this.amsRadioOrder = (RadioGroup) layout
				.findViewById(R.id.AMSradioOrder);
		// Check the radioButton, that was saved in Global Constant.
		this.amsRadioOrder.check(Global.measurementHistorySortVia);
		this.radioAscending = (RadioButton) layout
				.findViewById(R.id.radioAscending);
		this.radioDescending = (RadioButton) layout
				.findViewById(R.id.radioDescending);

		this.radioAscending
				.setOnClickListener(AMSradioOrderOnClickListener);
		this.radioDescending
		.setOnClickListener(AMSradioOrderOnClickListener);
		
		

		// Maps the stored index to a button id: 0 is date and time, 1 is sensor type and 2 is
		// measured value. Any other value adds no check here.
		switch (Global.measurementHistorySortType) {
		case 0:
			amsRadioGroup.check(R.id.radioDateAndTime);
			break;

		case 1:
			amsRadioGroup.check(R.id.radioSensorType);
			break;

		case 2:
			amsRadioGroup.check(R.id.radioMeasuredValue);
			break;

		default:
			break;
		}
		
		
		// 0 selects ascending and 1 selects descending; any other value adds no check here.
		switch (Global.measurementHistorySortVia) {
		case 0:
			amsRadioOrder.check(R.id.radioAscending);
			break;

		case 1:
			amsRadioOrder.check(R.id.radioDescending);
			break;
		}
		
		// Labels are localized in order, so a missing key leaves the later buttons with their
		// layout text.
		try {
			
			radioDateAndTime.setText(Global.currentLanguageOBJ
					.getString("LB_DATE_AND_TIME"));
			radioSensorType.setText(Global.currentLanguageOBJ.getString("LB_SENSOR_TYPE"));
			radioMeasuredValue.setText(Global.currentLanguageOBJ.getString("LB_MEASURED_VALE"));
			radioAscending.setText(Global.currentLanguageOBJ.getString("LB_ASCENDING"));
			radioDescending.setText(Global.currentLanguageOBJ.getString("LB_DESCENDING"));
			
		} catch (JSONException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}

	}

	/**
	 * Click listener for the sort type RadioButtons, remembers the chosen
	 * sort type until the dialog is confirmed
	 */
	View.OnClickListener AMSradioButtonOnClickListener = new View.OnClickListener() {
		// Stores 0, 1 or 2 according to the clicked button id, the same indexes the switch in
		// setTheUIElements maps back to buttons.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.radioDateAndTime:
				ChoosedRadioButton = 0;
				break;

			case R.id.radioSensorType:
				ChoosedRadioButton = 1;
				break;

			case R.id.radioMeasuredValue:
				ChoosedRadioButton = 2;
				break;
			}
		}
	};
	
	/**
	 * Click listener for the sort order RadioButtons, remembers the chosen
	 * sort order until the dialog is confirmed
	 */
	View.OnClickListener AMSradioOrderOnClickListener = new View.OnClickListener() {
		// Stores 0 for ascending and 1 for descending, matching the order switch in
		// setTheUIElements.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.radioAscending:
				ChoosedRadioSortVia = 0;
				break;

			case R.id.radioDescending:
				ChoosedRadioSortVia = 1;
				break;
			}
		}
	};
}
