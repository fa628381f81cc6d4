package com.garsatec.surecheck.checklistdetails;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.DeviceConfigTable;
import com.garsatec.surecheck.util.PAREnumerations;

/**
 * The Class CheckItemSummarizationObsTabFragment. This class is used for
 * showing the observation summary and RFID state of a check item
 */
public class CheckItemSummarizationObsTabFragment extends Fragment {

	/** The layout check point state. */
	private RelativeLayout layoutCheckPointState;

	/** The txt check item summary title. */
	private TextView txtCheckItemSummaryTitle;

	/** The txt check item observed value. */
	private TextView txtCheckItemObservedValue;

	/** The txt check item observation time. */
	private TextView txtCheckItemObservationTime;

	/** The txt check item user name. */
	private TextView txtCheckItemUserName;

	/** The txt check item time spent. */
	private TextView txtCheckItemTimeSpent;

	/** The img check point state. */
	private ImageView imgCheckPointState;

	/** The intent passed value. */
	private Intent intentPassedValue;

	/** The txt check point state. */
	private TextView txtCheckPointState;

	/** The layout check item observed value. */
	private RelativeLayout layoutCheckItemObservedValue;

	/** The txt check item observed ext. */
	private TextView txtCheckItemObservedExt;

	/** The measurement unit id. */
	private String measurementUnitId;

	/** The sensor used for the observation. */
	private int usedSensor;

	/** The type. */
	private String type;
	private String CheckItemObservedValue;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// For initiating views
		View view = inflater.inflate(R.layout.fragment_checkitem_summarization_obs, container, false);
		intentPassedValue = getActivity().getIntent();

		layoutCheckItemObservedValue = (RelativeLayout) view.findViewById(R.id.layoutCheckItemObservedValue);
		layoutCheckPointState = (RelativeLayout) view.findViewById(R.id.layoutCheckPointState);

		txtCheckItemSummaryTitle = (TextView) view.findViewById(R.id.txtCheckItemSummaryTitle);
		txtCheckItemObservedValue = (TextView) view.findViewById(R.id.txtCheckItemObservedValue);
		txtCheckItemObservedExt = (TextView) view.findViewById(R.id.txtCheckItemObservedExt);
		txtCheckItemUserName = (TextView) view.findViewById(R.id.txtCheckItemUserName);
		txtCheckItemObservationTime = (TextView) view.findViewById(R.id.txtCheckItemObservationTime);
		txtCheckItemTimeSpent = (TextView) view.findViewById(R.id.txtCheckItemTimeSpent);

		txtCheckPointState = (TextView) view.findViewById(R.id.txtCheckPointState);
		imgCheckPointState = (ImageView) view.findViewById(R.id.imgCheckPointState);

		// getting details pass by previous activity

		CheckItemObservedValue = "" + intentPassedValue.getSerializableExtra("CheckItemObservedValue");
		String CheckItemSummaryTitle = "" + intentPassedValue.getSerializableExtra("CheckItemSummaryTitle");
		String CheckItemObservationTime = "" + intentPassedValue.getSerializableExtra("CheckItemObservationTime");
		String CheckItemUserName = "" + intentPassedValue.getSerializableExtra("CheckItemUserName");
		String CheckItemTimeSpent = "" + intentPassedValue.getSerializableExtra("CheckItemTimeSpent");
		measurementUnitId = "" + intentPassedValue.getSerializableExtra("measurementUnitId");
		String RFIDStatus = "" + intentPassedValue.getSerializableExtra("RFIDStatus");
		// Every extra is concatenated onto an empty string, so an absent extra becomes the text
		// "null"; for usedSensor that makes parseInt throw, and nothing in this method catches it.
		usedSensor = Integer.parseInt("" + intentPassedValue.getSerializableExtra("usedSensor"));

		// Kept as text and parsed later inside updateCheckItemObserved, where a failure is caught
		// and only logged.
		type = "" + intentPassedValue.getSerializableExtra("type");

		PAREnumerations.log("v", "CheckItemSummaryTitle", CheckItemSummaryTitle);
		PAREnumerations.log("v", "CheckItemObservedValue", CheckItemObservedValue);
		PAREnumerations.log("v", "CheckItemObservationTime", CheckItemObservationTime);
		PAREnumerations.log("v", "CheckItemTimeSpent", CheckItemTimeSpent);
		PAREnumerations.log("v", "CheckItemUserName", CheckItemUserName);
		PAREnumerations.log("v", "measurementUnitId", measurementUnitId);
		PAREnumerations.log("v", "used Sensor", "" + usedSensor);

		// Updating observed value and details
		updateCheckItemObserved();
		// These are set after updateCheckItemObserved, so an exception there never stops the other
		// details from showing.
		txtCheckItemSummaryTitle.setText(CheckItemSummaryTitle);
		txtCheckItemObservationTime.setText(CheckItemObservationTime);
		txtCheckItemUserName.setText(CheckItemUserName);
		txtCheckItemTimeSpent.setText(CheckItemTimeSpent);
		setRFIDState(RFIDStatus);

		return view;
	}

	/**
	 * This will called to set the observed value .
	 */
	private void updateCheckItemObserved() {
		try {
			// A type that does not parse skips all of the value handling below; the exception is
			// only logged and the value text stays as inflated.
			int obsType = Integer.parseInt(type);
			// if MeasuredUnitID is blank then observed value is string
			// not any number
			if (measurementUnitId.isEmpty()) {
				this.txtCheckItemObservedValue.setText(this.CheckItemObservedValue);
				this.txtCheckItemObservedExt.setVisibility(View.GONE);

			} else {
				// Types 1, 2, 4 and 8 show the raw value, 3, 5 and 6 are converted by measurement
				// unit, and any other type hides the whole observed value row.
				switch (obsType) {
				// Case for value shown as observed
				case 1:
				case 2:
				case 4:
				case 8:
					this.txtCheckItemObservedValue.setText(this.CheckItemObservedValue);
					this.txtCheckItemObservedExt.setVisibility(View.GONE);
					break;
				// Case for value converted with the measurement unit
				case 3:
				case 5:
				case 6:

					String modified;

					// The converted value is forced to the device's decimal separator, e.g. "12.5"
					// becomes "12,5" when the separator type is 1, and "12,5" becomes "12.5"
					// otherwise.
					if (DeviceConfigTable.getLocaleDecimalSeparatorType() == 1) {
						// measurementUnitId is known to be non-empty here, but a non-numeric value
						// throws and is caught below.
						modified = PAREnumerations.getConvertedObservationwithDegreeAsObserved(obsType, CheckItemObservedValue, Integer.parseInt(measurementUnitId)).toString().replace(".", ",");
					} else {
						modified = PAREnumerations.getConvertedObservationwithDegreeAsObserved(obsType, CheckItemObservedValue, Integer.parseInt(measurementUnitId)).toString().replace(",", ".");
					}

					this.txtCheckItemObservedValue.setText(modified);

					// Only type 3 shows a sensor suffix; other converted types hide it.
					if (obsType == 3) {
						switch (usedSensor) {
						case 2:
							this.txtCheckItemObservedExt.setText(" (" + Global.currentLanguageOBJ.getString("LB_PROBE") + ")");
							break;
						case 3:
							this.txtCheckItemObservedExt.setText(" (" + Global.currentLanguageOBJ.getString("LB_IR") + ")");
							break;
						case 4:
							this.txtCheckItemObservedExt.setText(" (" + Global.currentLanguageOBJ.getString("LB_RFID") + ")");
							break;
						// No known sensor
						default:
							// An unknown sensor clears the suffix text but leaves its view
							// visible.
							this.txtCheckItemObservedExt.setText("");
						}
					} else {
						this.txtCheckItemObservedExt.setVisibility(View.GONE);
					}
					break;

				default:
					this.layoutCheckItemObservedValue.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
		}

	}

	/**
	 * Sets the RFID status.
	 * 
	 * @param RFIDStatus
	 *            the new RFID status
	 */
	private void setRFIDState(String RFIDStatus) {
		try {
			// NO_RFID and any unrecognised status, including "null" from a missing extra, both
			// hide the checkpoint state row.
			if ("NO_RFID".equals(RFIDStatus)) {
				PAREnumerations.log("e", "", "");
				layoutCheckPointState.setVisibility(View.GONE);

			} else if ("ASGN_RFID".equals(RFIDStatus)) {
				imgCheckPointState.setBackgroundResource(R.drawable.rfid_asgn);
				txtCheckPointState.setText("" + Global.currentLanguageOBJ.getString("LB_ASSIGNED"));

			} else if ("EMPTY_RFID".equals(RFIDStatus)) {
				imgCheckPointState.setBackgroundResource(R.drawable.rfid_empty);
				txtCheckPointState.setText("" + Global.currentLanguageOBJ.getString("LB_EMPTY"));

			} else if ("MISSED_RFID".equals(RFIDStatus)) {
				imgCheckPointState.setBackgroundResource(R.drawable.rfid_missed);
				txtCheckPointState.setText("" + Global.currentLanguageOBJ.getString("LB_MISSED"));

			} else if ("CONFIRM_RFID".equals(RFIDStatus)) {
				imgCheckPointState.setBackgroundResource(R.drawable.rfid_ok);
				txtCheckPointState.setText("" + Global.currentLanguageOBJ.getString("LB_CONFIRMED"));

			} else {
				PAREnumerations.log("e", "", "");
				layoutCheckPointState.setVisibility(View.GONE);
			}

		} catch (Exception ex) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
		}
	}

}
