package com.garsatec.surecheck;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONException;

/**
 * 
 * 
 * It performs two functionality 1) inform the bluetooth to go to particular
 * mode for particular observation and 2) To display the Sensor mode available
 * and current mode of terminal. It showes the controller mode for Bluetooth,
 * Mobile device and SmartBack equipment.
 */
public class ObservationActivityObservationTabSensingDialog extends
		DialogFragment implements android.view.View.OnClickListener {

	// To create the singleton object of the class
	private static ObservationActivityObservationTabSensingDialog instance = new ObservationActivityObservationTabSensingDialog();

	// To decide wheather if smartback is available so that when we get here
	// again that should be the default mode.
	private boolean isTempSmartBack;
	// Private varaiable which contain the name and descrption of the button used
	// in this list
	private ImageButton ImageButtonProbe, ImageButtonIR, ImageButtonRFID,
			ImageButtonBarcode, ImageSmartBack, ImageBluetooth,
			ImageMobileDevice;

	// To enure that source got choosed is controller is Bluetooth or Mobile or
	// SmartBack
	// 0->SmartBack
	// 1->Bluetooth
	// 2->Mobile
	private int choosedSensorSource = Global.defaultSensorSource;

	// Contains value of detection mode choosed by the user
	// 2->Probe
	// 3-IR
	// 4-> RFID
	// 5-> Datamatrix
	private int choosedSensorMode = Global.defaultSensorMode;

	/**
	 * Public, as the framework recreates the dialog with it after a rotation or a process restore;
	 * the app itself shares the one instance of getinstance().
	 */
	public ObservationActivityObservationTabSensingDialog() {
	}

	/**
	 * Every caller shares this one object, so the chosen source and mode persist between showings
	 * of the dialog.
	 */
	public static ObservationActivityObservationTabSensingDialog getinstance() {
		/* returns the unique instance of the class method */
		return instance;
	}

	/*
	 * To create the View of the dialog
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		// Check if device is smartback to at first load make this as default
		this.isTempSmartBack = Global.isSmartBack;
		// On a BlindBack device the SmartBack source counts as available only while NFC is present
		// and enabled, whatever Global.isSmartBack says.
		if (Global.isBlindBack) {
			if (!checkIsNFCEnable()) {
				this.isTempSmartBack = false;
			} else {
				this.isTempSmartBack = true;
			}
		}
		// To disable the outside click event if Dialog is Open
		this.getDialog().setCanceledOnTouchOutside(false);

		// The base onCreateView is returned because the dialog content comes from onCreateDialog,
		// not from a separate view.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/*
	 * To Create Dialog View
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Check if device is smartback to at first load make this as default
		this.isTempSmartBack = Global.isSmartBack;
		// This repeats the check in onCreateView because onCreateDialog runs first and
		// checkForSensorSource needs isTempSmartBack set already.
		if (Global.isBlindBack) {
			if (!checkIsNFCEnable()) {
				this.isTempSmartBack = false;
			} else {
				this.isTempSmartBack = true;
			}
		}
		// If the mobile device source was chosen, fall back to SmartBack
		if (choosedSensorSource==2)
		{
			// The mobile device button is always disabled in checkForSensorSource, so a stored
			// source of 2 is moved to SmartBack (0) and a Datamatrix mode (5) to Probe (2), the
			// modes SmartBack can show.
			Global.defaultSensorSource =0;

			if (choosedSensorMode == 5)
				Global.defaultSensorMode =2;
		}
		LayoutInflater inflater = getActivity().getLayoutInflater();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		View layout = inflater.inflate(R.layout.dialog_observation_sensing_mode,
				null);

		// If a language string is missing, the JSONException skips the rest of this block, so the
		// dialog may be built without a title, view or buttons.
		try {
			// Set the Title of Popup Alert Dialog
			builder.setTitle("" + Global.currentLanguageOBJ.getString("LB_CHOOSE_SENSOR"));
			// Set View to the dialog
			builder.setView(layout);

			// To Set Positive Button text according to the language of App
			builder.setPositiveButton("" + Global.currentLanguageOBJ.getString("LB_SET"),
					new DialogInterface.OnClickListener() {
						@Override
						// onClick method of Positive Button
						public void onClick(DialogInterface dialog, int id) {
							// The Bluetooth source is only applied while a terminal is connected
							if (choosedSensorSource!=1 || Global.isTMDConnected) {
								// The chosen source and mode become the global defaults only here;
								// pressing Cancel or dismissing leaves the globals unchanged.
								Global.defaultSensorSource = choosedSensorSource;
								Global.defaultSensorMode = choosedSensorMode;

								/*
								 * To Send the Broadcast to the Main Controller
								 * activity sayng to finish it because its mode
								 * is being changed.
								 */
								Intent intent = new Intent();
								// The broadcast is sent before the terminal mode is set, telling
								// the controller activity to finish because its mode is changing.
								intent.setAction("PAR_CONTROLLER_DIALOG_FINISH");
								getActivity().sendBroadcast(intent);

								// set the Bluetooth TMD Mode
								externalOprationOnBluetoothTMD();
							}
						}
					});

			// To Set Negative Button text according to the language of App
			builder.setNegativeButton("" + Global.currentLanguageOBJ.getString("LB_CANCEL"),
					new DialogInterface.OnClickListener() {
						@Override
						// onClick method of Negative Button
						public void onClick(DialogInterface dialog, int id) {


						}
					});

		} catch (JSONException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		// Call the method to Set the UIElements
		setTheUIElements(layout);

		// create AlertDialog
		return builder.create();
	}

	/**
	 * 
	 * To always set the TMD controller as per the information saved globally
	 * inside application
	 */
	private void externalOprationOnBluetoothTMD() {

		// To start the controller if Bluetooth Connection is open with TMD
		if (Global.defaultSensorSource == 1) {
			// The mode comes from this dialog's choice, not Global.defaultSensorMode, though both
			// hold the same value right after the positive button.
			int mode = this.choosedSensorMode;
			Intent intentSetTMDMode = new Intent();
			// Check which controller to send
			switch (mode) {

				case 2:
					intentSetTMDMode
							.setAction("PAR_ACTION_SET_PARTMD_PROBE_MODE");
					break;

				case 3:
					intentSetTMDMode.setAction("PAR_ACTION_SET_PARTMD_IR_MODE");
					break;

				case 4:
					intentSetTMDMode
							.setAction("PAR_ACTION_SET_PARTMD_RFID_MODE");
					break;

				// Datamatrix (5) and any other value fall through to the default action, as the
				// terminal has no Datamatrix mode here.
				default:

					intentSetTMDMode
							.setAction("PAR_ACTION_SET_PARTMD_DEFAULT_MODE");
					break;
			}
			// Send the action for previously set Controller
			// Check temperature unit to get from
			if (Global.isFahrenheit)
				intentSetTMDMode.putExtra("tempUnit", "0");
			else
				intentSetTMDMode.putExtra("tempUnit", "1");
			// tempUnit is "0" for Fahrenheit and "1" otherwise, sent as a string.
			getActivity().sendBroadcast(intentSetTMDMode);
		}
	}

	/**
	 * Set the UI controller and set each control values
	 */
	private void setTheUIElements(View layout) {

		// Private varaiable which contain the name and descrption of the button
		// used in this list
		this.ImageButtonProbe = (ImageButton) layout
				.findViewById(R.id.ImageButtonProbe);
		this.ImageButtonIR = (ImageButton) layout
				.findViewById(R.id.ImageButtonIR);
		this.ImageButtonRFID = (ImageButton) layout
				.findViewById(R.id.ImageButtonRFID);
		this.ImageButtonBarcode = (ImageButton) layout
				.findViewById(R.id.ImageButtonBarcode);
		this.ImageSmartBack = (ImageButton) layout
				.findViewById(R.id.ImageSmartBack);
		this.ImageBluetooth = (ImageButton) layout
				.findViewById(R.id.ImageBluetooth);
		this.ImageMobileDevice = (ImageButton) layout
				.findViewById(R.id.ImageMobileDevice);

		// Set the onClickListner to each control in here
		this.ImageButtonProbe.setOnClickListener(this);
		this.ImageButtonIR.setOnClickListener(this);
		this.ImageButtonRFID.setOnClickListener(this);
		this.ImageButtonBarcode.setOnClickListener(this);
		this.ImageSmartBack.setOnClickListener(this);
		this.ImageBluetooth.setOnClickListener(this);
		this.ImageMobileDevice.setOnClickListener(this);

		// Check whether different Sensor mode are available
		checkForSensorSource();

		/*
		 * To set the Default Sensor Source preferred by the user as permited by
		 * the availability of the hardware attached
		 */
		setDefaultSensorSource();

		/*
		 * To set the Default Sensor Mode preferred by the user as permited by
		 * the availability of the hardware attached
		 */
		setDefaultSensorMode();
	}

	/*
	 * To Set the OnClickListner to the imageButtons in the TMD Controlling
	 * Dialog Fragment
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// SmartBack SensorSource selected
			case R.id.ImageSmartBack:
				PAREnumerations.log("e", "onObjectClick",
						"Image Button SmartBack Selected");
				// Clicking the source that is already chosen does nothing, so the mode buttons are
				// not reset.
				if (this.choosedSensorSource != 0) {
					// To Reverse the Selector bcakground of the other Control
					// previously not selected
					this.ImageSmartBack
							.setBackgroundResource(R.drawable.settings_item_reverse_selector);

					this.ImageBluetooth
							.setBackgroundResource(R.drawable.settings_item_selector);

					this.ImageMobileDevice
							.setBackgroundResource(R.drawable.settings_item_selector);

					this.choosedSensorSource = 0;
					setDefaultSensorMode();

				}
				break;

			// Bluetooth SensorSource selected
			case R.id.ImageBluetooth:
				// This log text says SmartBack though the Bluetooth button was clicked.
				PAREnumerations.log("e", "onObjectClick",
						"Image Button SmartBack Selected");
				if (this.choosedSensorSource != 1) {

					// To Reverse the Selector bcakground of the other Control
					// previously not selected
					this.ImageSmartBack
							.setBackgroundResource(R.drawable.settings_item_selector);

					this.ImageBluetooth
							.setBackgroundResource(R.drawable.settings_item_reverse_selector);

					this.ImageMobileDevice
							.setBackgroundResource(R.drawable.settings_item_selector);

					this.choosedSensorSource = 1;
					setDefaultSensorMode();
				}
				break;

			// Mobile Device SensorSource selected
			case R.id.ImageMobileDevice:
				PAREnumerations.log("e", "onObjectClick",
						"Image Button SmartBack Selected");
				if (this.choosedSensorSource != 2) {

					// To Reverse the Selector bcakground of the other Control
					// previously not selected
					this.ImageSmartBack
							.setBackgroundResource(R.drawable.settings_item_selector);

					this.ImageBluetooth
							.setBackgroundResource(R.drawable.settings_item_selector);

					this.ImageMobileDevice
							.setBackgroundResource(R.drawable.settings_item_reverse_selector);

					this.choosedSensorSource = 2;
					setDefaultSensorMode();

				}
				break;

			// Probe DetectMode selected
			case R.id.ImageButtonProbe:
				PAREnumerations.log("e", "onObjectClick",
						"Image Button Probe Selected");
				this.ImageButtonProbe
						.setBackgroundResource(R.drawable.settings_item_reverse_selector);

				this.ImageButtonIR
						.setBackgroundResource(R.drawable.settings_item_selector);

				this.ImageButtonRFID
						.setBackgroundResource(R.drawable.settings_item_selector);

				this.ImageButtonBarcode
						.setBackgroundResource(R.drawable.settings_item_selector);

				// Mode clicks only change the local choice; Global.defaultSensorMode changes only
				// when Set is pressed.
				this.choosedSensorMode = 2;
				break;

			// IR DetectMode selected
			case R.id.ImageButtonIR:
				PAREnumerations.log("e", "onObjectClick",
						"Image Button IR Selected");
				this.ImageButtonProbe
						.setBackgroundResource(R.drawable.settings_item_selector);

				this.ImageButtonIR
						.setBackgroundResource(R.drawable.settings_item_reverse_selector);

				this.ImageButtonRFID
						.setBackgroundResource(R.drawable.settings_item_selector);

				this.ImageButtonBarcode
						.setBackgroundResource(R.drawable.settings_item_selector);

				this.choosedSensorMode = 3;
				break;

			// RFID DetectMode selected
			case R.id.ImageButtonRFID:
				PAREnumerations.log("e", "onObjectClick",
						"Image Button RFID Selected");
				this.ImageButtonProbe
						.setBackgroundResource(R.drawable.settings_item_selector);

				this.ImageButtonIR
						.setBackgroundResource(R.drawable.settings_item_selector);

				this.ImageButtonRFID
						.setBackgroundResource(R.drawable.settings_item_reverse_selector);

				this.ImageButtonBarcode
						.setBackgroundResource(R.drawable.settings_item_selector);

				this.choosedSensorMode = 4;
				break;

			// Barcode /Datamatrix DetectMode selected
			case R.id.ImageButtonBarcode:
				PAREnumerations.log("e", "onObjectClick",
						"image Button Barcode Selected");

				this.ImageButtonProbe
						.setBackgroundResource(R.drawable.settings_item_selector);

				this.ImageButtonIR
						.setBackgroundResource(R.drawable.settings_item_selector);

				this.ImageButtonRFID
						.setBackgroundResource(R.drawable.settings_item_selector);

				this.ImageButtonBarcode
						.setBackgroundResource(R.drawable.settings_item_reverse_selector);

				this.choosedSensorMode = 5;
				break;

			default:
				break;
		}

	}

	/*
	 * Method to check which Controller is available
	 */
	private void checkForSensorSource() {

		// CHECk IF SMARTBACK IS ENABLED
		if (!this.isTempSmartBack) {
			this.ImageSmartBack.setSelected(false);
			this.ImageSmartBack.setEnabled(false);
			this.ImageSmartBack
					.setBackgroundResource(R.drawable.settings_item_selector);
			this.ImageSmartBack.setImageResource(R.drawable.smartback_icon_invert);
		}
		// CHECK IF BLUETOOTH IS ENABLED
		if (!Global.isTMDConnected) {
			this.ImageBluetooth.setSelected(false);
			this.ImageBluetooth.setEnabled(false);
			this.ImageBluetooth
					.setBackgroundResource(R.drawable.settings_item_selector);
			this.ImageBluetooth.setImageResource(R.drawable.bluetooth_icon_invert);
		}

		// MOBILE DEVICE SENSING MODE IS ALWAYS DISABLED
		this.ImageMobileDevice.setSelected(false);
		this.ImageMobileDevice.setEnabled(false);
		this.ImageMobileDevice
				.setBackgroundResource(R.drawable.settings_item_selector);
		this.ImageMobileDevice.setImageResource(R.drawable.pda_orignal_grey);

	}

	/*
	 * To set the Default Sensor Source Mode preferred by the user as permited
	 * by the availability of the hardware attached
	 */
	private void setDefaultSensorSource() {

		long setDefaultSensorSource = Global.defaultSensorSource;
		// The default source walks down the chain 0, then 1, then 2 through recursion until a
		// usable source is found. For example, with no SmartBack and no terminal, 0 becomes 1,
		// then 2, and the mobile device is chosen. Each step rewrites Global.defaultSensorSource.
		switch ((int) setDefaultSensorSource) {

			// Case SmartBack
			case 0:
				// If Smartback is enabled on the device then only on condition
				// the default equals to 0
				if (this.isTempSmartBack) {
					this.ImageSmartBack.setSelected(true);
					this.ImageSmartBack
							.setBackgroundResource(R.drawable.settings_item_reverse_selector);
					this.choosedSensorSource = 0;
				} else {
					Global.defaultSensorSource = 1;
					this.ImageSmartBack.setSelected(false);
					this.ImageSmartBack
							.setBackgroundResource(R.drawable.settings_item_selector);
					this.ImageSmartBack
							.setImageResource(R.drawable.smartback_icon_invert);
					setDefaultSensorSource();

				}
				break;

			// If Bluetooth Mode is set as default perferred by the user
			case 1:
				if (Global.isTMDConnected) {
					this.ImageBluetooth.setSelected(true);
					this.ImageBluetooth
							.setBackgroundResource(R.drawable.settings_item_reverse_selector);
					this.choosedSensorSource = 1;
				} else {
					Global.defaultSensorSource = 2;
					this.ImageBluetooth.setSelected(false);
					this.ImageBluetooth
							.setBackgroundResource(R.drawable.settings_item_selector);
					this.ImageBluetooth
							.setImageResource(R.drawable.bluetooth_icon_invert);
					setDefaultSensorSource();
				}

				break;

			// If Mobile Device Mode is set as default perferred by the user
			case 2:
				// Source 2 is always accepted here even though its button was disabled, which ends
				// the recursion.
				this.ImageMobileDevice.setSelected(true);
				this.ImageMobileDevice
						.setBackgroundResource(R.drawable.settings_item_reverse_selector);
				this.choosedSensorSource = 2;
				break;

			default:
				break;

		}

		// Set the default Sensor mode as per the preference of user
		setDefaultSensorMode();

	}

	/*
	 * To set the Default Sensor Mode preferred by the user as permited by the
	 * availability of the hardware attached
	 */
	private void setDefaultSensorMode() {

		// Each branch resets all mode buttons first, so icons and states left from the previous
		// source are cleared before the new rules apply.
		switch (this.choosedSensorSource) {

			// If SmartBack mode is selected by the user
			case 0:
				// Method used to reset sensor mode
				resetSensorMode();
				// Methos to check if different Sensor mode is available in
				// Smartback device
				checkForSmartBackSensors();
				// To set the DeafultSensormode by user for Smartback sensor
				// source
				setDefaultSensorModeIfSmartBack();

				break;

			// If Bluetooth mode is selected by the user
			case 1:
				// Method used to reset sensor mode
				resetSensorMode();
				// To set the DeafultSensormode by user for Bluetooth sensor
				// source
				setDefaultSensorModeIfBluetooth();
				break;

			// If Mobile device mode is selected by the user
			case 2:

				// Method used to reset sensor mode
				resetSensorMode();
				// To set the DeafultSensormode by user for Mobile Device sensor
				// source
				setDefaultSensorModeIfMobileDevice();
				break;

			default:
				break;
		}

	}

	/**
	 * To see wheather the NFC is enabled on the deivce
	 *
	 * @return true if the device has NFC and it is enabled
	 */
	private boolean checkIsNFCEnable() {
		// getDefaultAdapter returns null on devices without NFC, which is treated the same as NFC
		// being disabled.
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(getActivity());
		// Check if NFC is present and enabled on device
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * Code used to check which all sensor mode is available for Smartbacl
	 * device to select along with this we also consider the preference of user
	 */
	private void checkForSmartBackSensors() {

		// To get the default selected mode

		this.choosedSensorMode = Global.defaultSensorMode;

		if (!Global.isProbeAttached) {
			this.ImageButtonProbe.setSelected(false);
			this.ImageButtonProbe.setEnabled(false);
			this.ImageButtonProbe
			.setBackgroundResource(R.drawable.settings_item_selector);
			this.ImageButtonProbe.setImageResource(R.drawable.probe_icon_invert);

			// To change the default selected mode
			if (this.choosedSensorMode == 2)
				this.choosedSensorMode = 3;
		}

		// Check if NFC is enable on the device
		if (!checkIsNFCEnable()) {
			this.ImageButtonRFID.setSelected(false);
			this.ImageButtonRFID.setEnabled(false);
			this.ImageButtonRFID
			.setBackgroundResource(R.drawable.settings_item_selector);
			this.ImageButtonRFID.setImageResource(R.drawable.rfid_icon_invert);

			// To change the default selected mode
			if (this.choosedSensorMode == 4)
				this.choosedSensorMode = 5;
		}

		// CHECK IF SYMBOL IS ATTACHED ONLY THEN DATAMATRIX WILL WORK
		if (!Global.isSymbolPLConnected) {
			this.ImageButtonBarcode.setSelected(false);
			this.ImageButtonBarcode.setEnabled(false);
			this.ImageButtonBarcode
			.setBackgroundResource(R.drawable.settings_item_selector);
			this.ImageButtonBarcode
			.setImageResource(R.drawable.barcode_id_orignal_inverted);

			// To change the default selected mode
			if (this.choosedSensorMode == 5)
				this.choosedSensorMode = 3;
		}

		// CHECK if it has an environment check i.e Blindback

		if (Global.isBlindBack) {
			this.ImageButtonIR.setSelected(false);
			this.ImageButtonIR.setEnabled(false);
			this.ImageButtonIR
			.setBackgroundResource(R.drawable.settings_item_selector);
			this.ImageButtonIR.setImageResource(R.drawable.ir_icon_invert);

			// To change the default selected mode
			if (this.choosedSensorMode == 3)
				this.choosedSensorMode = 4;
		}
	}

	/**
	 * To Set the Deafult Sensor mode by user for Smartback sensor source
	 */
	private void setDefaultSensorModeIfSmartBack() {
		// To select appropnet Sensor mode for SmartBack device
		switch (this.choosedSensorMode) {
			// If Probe is selcted whose value = 2;
			case 2:
				this.ImageButtonProbe.setSelected(true);
				this.ImageButtonProbe
						.setBackgroundResource(R.drawable.settings_item_reverse_selector);
				break;

			// If IR is selcted whose value = 3;
			case 3:
				this.ImageButtonIR.setSelected(true);
				this.ImageButtonIR
						.setBackgroundResource(R.drawable.settings_item_reverse_selector);
				break;

			// If RFID is selcted whose value = 4;
			case 4:
				this.ImageButtonRFID.setSelected(true);
				this.ImageButtonRFID
						.setBackgroundResource(R.drawable.settings_item_reverse_selector);
				break;

			// Datamatrix (5) leaves no mode button highlighted for SmartBack because Barcode is
			// disabled below.
			default:

				break;

		}

		// At Last Set the Barcode Button Disanable for SmartBack Sensing mode
		this.ImageButtonBarcode.setEnabled(false);
		this.ImageButtonBarcode
				.setImageResource(R.drawable.barcode_id_orignal_inverted);
	}

	/**
	 * To Set the Deafult Sensor mode by user for Bluetooth sensor source
	 */
	private void setDefaultSensorModeIfBluetooth() {

		// To select appropnet Sensor mode for Bluetooth device
		this.choosedSensorMode = Global.defaultSensorMode;

		switch (this.choosedSensorMode) {
			// If Probe is selcted whose value = 2;
			case 2:
				this.ImageButtonProbe.setSelected(true);
				this.ImageButtonProbe
						.setBackgroundResource(R.drawable.settings_item_reverse_selector);
				break;

			// If IR is selcted whose value = 3;
			case 3:
				this.ImageButtonIR.setSelected(true);
				this.ImageButtonIR
						.setBackgroundResource(R.drawable.settings_item_reverse_selector);
				break;

			// If RFID is selcted whose value = 4;
			case 4:
				this.ImageButtonRFID.setSelected(true);
				this.ImageButtonRFID
						.setBackgroundResource(R.drawable.settings_item_reverse_selector);
				break;

			// The Probe button is highlighted here and choosedSensorMode is set to Probe to
			// match it.
			default:
				// If User unavailable User preference is chossen then probe
				// will be choosed default
				this.choosedSensorMode = 2;
				this.ImageButtonProbe.setSelected(true);
				this.ImageButtonProbe
						.setBackgroundResource(R.drawable.settings_item_reverse_selector);
				break;

		}

		// At Last Set the Barcode Button disanable for Bluetooth Sensing mode
		this.ImageButtonBarcode.setEnabled(false);
		this.ImageButtonBarcode
				.setImageResource(R.drawable.barcode_id_orignal_inverted);

	}

	/**
	 * To Set the Deafult Sensor mode by user for MobileDevice sensor source
	 */
	private void setDefaultSensorModeIfMobileDevice() {

		// To select appropnet Sensor Mode for Mobile Mode
		this.ImageButtonBarcode.setSelected(true);
		this.ImageButtonBarcode
				.setBackgroundResource(R.drawable.settings_item_reverse_selector);

		this.ImageButtonIR.setEnabled(false);
		this.ImageButtonProbe.setEnabled(false);
		this.ImageButtonRFID.setEnabled(false);
		this.ImageButtonRFID.setImageResource(R.drawable.rfid_icon_invert);
		this.ImageButtonIR.setImageResource(R.drawable.ir_icon_invert);
		this.ImageButtonProbe.setImageResource(R.drawable.probe_icon_invert);
	}

	/**
	 * To Reset the Sensorm modes
	 */
	private void resetSensorMode() {

		this.ImageButtonBarcode.setEnabled(true);
		this.ImageButtonRFID.setEnabled(true);
		this.ImageButtonIR.setEnabled(true);
		this.ImageButtonProbe.setEnabled(true);
		this.ImageButtonBarcode.setImageResource(R.drawable.barcode_id);
		this.ImageButtonRFID.setImageResource(R.drawable.rfid_icon);
		this.ImageButtonIR.setImageResource(R.drawable.ir_icon);
		this.ImageButtonProbe.setImageResource(R.drawable.probe_icon);
		this.ImageButtonBarcode
				.setBackgroundResource(R.drawable.settings_item_selector);
		this.ImageButtonRFID
				.setBackgroundResource(R.drawable.settings_item_selector);
		this.ImageButtonIR
				.setBackgroundResource(R.drawable.settings_item_selector);
		this.ImageButtonProbe
				.setBackgroundResource(R.drawable.settings_item_selector);
	}

	/** Drop the button views so the shared instance does not hold the old activity */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.ImageButtonProbe = null;
		this.ImageButtonIR = null;
		this.ImageButtonRFID = null;
		this.ImageButtonBarcode = null;
		this.ImageSmartBack = null;
		this.ImageBluetooth = null;
		this.ImageMobileDevice = null;
	}

	/** On particular Dismissed event of the dailog box */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// This flag is cleared so the observation tab can create the controller dialog again.
		ObservationActivityObservationTabFragment.isControllerCreated = false;
	}

	/** On particular Resume event of the dailog box */
	@Override
	public void onResume() {

		// Close the dialog when neither SmartBack nor a Bluetooth terminal is
		// available
		if (!this.isTempSmartBack && !Global.isTMDConnected) {
			// Nothing can be chosen when both real sources are missing, so the dialog closes as
			// soon as it resumes.
			dismiss();
		}

		super.onResume();
	}

}
