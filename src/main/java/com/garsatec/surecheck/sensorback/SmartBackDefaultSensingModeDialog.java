/*
 * Lets the user pick a default sensor source and a default sensing mode, starting from the pair
 * stored in the PAR_Device_UUID_FILE preferences. The sources are SmartBack 0, Bluetooth 1 and
 * mobile device 2, and the modes are probe 2, IR 3, RFID 4 and barcode 5. onCreateDialog reads the
 * stored pair, then setTheUIElements greys out unusable sources and picks a reachable one.
 * setDefaultSensorMode then rebuilds the mode row for that source, moving to another mode when a
 * sensor is missing. Clicks only change the choosedSensor fields; Set copies them into Global, may
 * broadcast a mode change to the Bluetooth device, saves them and broadcasts
 * PAR_SMARTBACK_DIALOG_FINISH.
 */
package com.garsatec.surecheck.sensorback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONException;

public class SmartBackDefaultSensingModeDialog extends DialogFragment implements View.OnClickListener
{
	/**
	 * Stored mode as read in onCreateDialog; only the preferences and the Set button change what
	 * is saved, never this field.
	 */
	private int defaultSensingMode;
	/**
	 * Stored source; setDefaultSensorSource rewrites it while falling back, so after setup it may
	 * no longer match the preferences.
	 */
	private int defaultSensingSource;
	private ImageButton imageButtonProbe, imageButtonIR, imageButtonRFID,
			imageButtonBarcode, imageSmartBack, imageBluetooth, imageMobileDevice;
	/**
	 * Working selection; the Global initial values are replaced in onCreateDialog, and only the
	 * Set button publishes the result.
	 */
	private int choosedSensorSource = Global.defaultSensorSource;
	private int choosedSensorMode = Global.defaultSensingMode;
	/**
	 * Whether SmartBack may be offered: Global.isSmartBack normally, or on a BlindBack device
	 * whether NFC is on.
	 */
	private boolean isTempSmartBack = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Recomputed with the same rule as onCreateDialog; onResume reads the value left here.
		isTempSmartBack = Global.isSmartBack;

		if (Global.isBlindBack)
			if(!checkIsNFCEnable()){
				isTempSmartBack = false;
			}else{
				isTempSmartBack = true;
			}

		// Only touches outside the dialog are blocked; cancelability itself is not changed by this
		// call.
		getDialog().setCanceledOnTouchOutside(false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Both keys must hold integer text: a missing key concatenates to the text "null", and
		// parseInt then throws NumberFormatException.
		SharedPreferences settings = Global.globleActivityContext.getSharedPreferences("PAR_Device_UUID_FILE", 0);
		defaultSensingMode = Integer.parseInt(""
				+ settings.getString("DefaultSensingMode", null));
		defaultSensingSource = Integer.parseInt(""
				+ settings.getString("DefaultSensingSource", null));

		choosedSensorSource = defaultSensingSource;
		choosedSensorMode = defaultSensingMode;
		
		isTempSmartBack = Global.isSmartBack;

		if (Global.isBlindBack)
			if(!checkIsNFCEnable()){
				isTempSmartBack = false;
			}else{
				isTempSmartBack = true;
			}
		// A stored mobile-device source is not restored: defaultSensingSource becomes 0 so the
		// fallback starts at SmartBack, and a stored barcode mode sets Global.defaultSensorMode to
		// 2 at once, before the user confirms anything.
		if (choosedSensorSource==2)
		{
			defaultSensingSource=0;
			
			if (choosedSensorMode==5)
			{
				Global.defaultSensorMode=2;
			}
		}

		final LayoutInflater inflater = getActivity().getLayoutInflater();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final View layout = inflater.inflate(
				R.layout.dialog_observation_sensing_mode, null);
		// If a language lookup throws, the exception is only logged and the dialog is still
		// created with whatever title, view and buttons were set before it.
		try
		{
			builder.setTitle("" + Global.currentLanguageOBJ.getString("LB_CHOOSE_DEFAULT_SENSOR"));
			builder.setView(layout);

			builder.setPositiveButton("" + Global.currentLanguageOBJ.getString("LB_SET"),
					new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					Global.defaultSensingMode = choosedSensorMode;
					Global.defaultSensorSource = choosedSensorSource;

					// Barcode (5) is kept out of Global.defaultSensorMode, so that value holds the
					// last non-barcode mode, while defaultSensingMode takes every value.
					if (choosedSensorMode != 5)
						Global.defaultSensorMode = choosedSensorMode;

					externalOprationOnBluetoothTMD();
					sharedPreferencesOperation();
				}
			});

			// Cancel saves nothing; the working selection is dropped with the dialog.
			builder.setNegativeButton("" + Global.currentLanguageOBJ.getString("LB_CANCEL"),
					new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{

				}
			});

			
		}
		catch (JSONException e)
		{
			PAREnumerations.log("v" ,"printStackTrace","Exception : "+ e);
		}

		// Runs even when a language lookup failed, so the buttons are wired and preselected in
		// every case.
		setTheUIElements(layout);

		return builder.create();
	}
	
	/**
	 * Sends only when the Bluetooth source (1) was chosen. Probe 2, IR 3 and RFID 4 get their own
	 * actions, and any other mode, barcode 5 for example, gets the default action.
	 */
	private void externalOprationOnBluetoothTMD()
	{
		int SET_PARtmdMode = choosedSensorMode;
		
		if(choosedSensorSource == 1)
		{
			
			Intent intentSetTMDMode = new Intent();
			switch (SET_PARtmdMode) {
			case 2:
				intentSetTMDMode.setAction("PAR_ACTION_SET_PARTMD_PROBE_MODE");
				break;
				
			case 3:
				intentSetTMDMode.setAction("PAR_ACTION_SET_PARTMD_IR_MODE");
				break;
				
			case 4:
				intentSetTMDMode.setAction("PAR_ACTION_SET_PARTMD_RFID_MODE");
				break;
				
			default:
				intentSetTMDMode.setAction("PAR_ACTION_SET_PARTMD_DEFAULT_MODE");
				break;
			}
			
			// The device receives "0" for Fahrenheit and "1" otherwise.
			if(Global.isFahrenheit)
				intentSetTMDMode.putExtra("tempUnit", "0");
			else
				intentSetTMDMode.putExtra("tempUnit", "1");
			
			getActivity().sendBroadcast(intentSetTMDMode);
		}
	}
	
	/**
	 * Writes Global's three values as strings under the keys onCreateDialog parses back, then
	 * announces completion. apply updates the in-memory preferences at once and writes to disk in
	 * the background.
	 */
	private void sharedPreferencesOperation()
	{
		PAREnumerations.log("e" ,"DefaultSensingMode","Selected " + Global.defaultSensingMode);
		SharedPreferences settings = getActivity().getSharedPreferences("PAR_Device_UUID_FILE", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("DefaultSensingMode", "" + Global.defaultSensingMode);
		editor.putString("DefaultSensingSource", "" + Global.defaultSensorSource);
		editor.putString("DefaultSensorMode", "" + Global.defaultSensorMode);
		editor.apply();

		Intent intent = new Intent();
		intent.setAction("PAR_SMARTBACK_DIALOG_FINISH");
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Binds all seven buttons to this fragment's onClick. It then greys out sources, picks the
	 * starting source and fills the mode row. setDefaultSensorSource already ends by calling
	 * setDefaultSensorMode, so the row is rebuilt a second time here.
	 */
	private void setTheUIElements(View layout)
	{
		imageButtonProbe = (ImageButton) layout.findViewById(R.id.ImageButtonProbe);
		imageButtonIR = (ImageButton) layout.findViewById(R.id.ImageButtonIR);
		imageButtonRFID = (ImageButton) layout.findViewById(R.id.ImageButtonRFID);
		imageButtonBarcode = (ImageButton) layout.findViewById(R.id.ImageButtonBarcode);
		imageSmartBack = (ImageButton) layout.findViewById(R.id.ImageSmartBack);
		imageBluetooth = (ImageButton) layout.findViewById(R.id.ImageBluetooth);
		imageMobileDevice = (ImageButton) layout.findViewById(R.id.ImageMobileDevice);

		imageButtonProbe.setOnClickListener(this);
		imageButtonIR.setOnClickListener(this);
		imageButtonRFID.setOnClickListener(this);
		imageButtonBarcode.setOnClickListener(this);
		imageSmartBack.setOnClickListener(this);
		imageBluetooth.setOnClickListener(this);
		imageMobileDevice.setOnClickListener(this);

		checkForSensorSource();
		
		setDefaultSensorSource();
		setDefaultSensorMode();
	}

	/**
	 * Source buttons change choosedSensorSource and rebuild the mode row, which may also change
	 * choosedSensorMode through the fallbacks. Mode buttons set only choosedSensorMode and the
	 * highlight.
	 */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.ImageSmartBack:
			PAREnumerations.log("e" ,"onObjectClick","Image Button SmartBack Selected");
			
			imageSmartBack.setBackgroundResource(R.drawable.settings_item_reverse_selector);
			imageBluetooth.setBackgroundResource(R.drawable.settings_item_selector);
			imageMobileDevice.setBackgroundResource(R.drawable.settings_item_selector);
			// These codes (0, 1, 2) are the ones setDefaultSensorMode dispatches on and the Set
			// button saves.
			choosedSensorSource = 0;
			setDefaultSensorMode();
			break;

		case R.id.ImageBluetooth:
			PAREnumerations.log("e" ,"onObjectClick","Image Button SmartBack Selected");
			
			imageSmartBack.setBackgroundResource(R.drawable.settings_item_selector);
			imageBluetooth.setBackgroundResource(R.drawable.settings_item_reverse_selector);
			imageMobileDevice.setBackgroundResource(R.drawable.settings_item_selector);
			choosedSensorSource = 1;
			setDefaultSensorMode();
			break;

		case R.id.ImageMobileDevice:
			PAREnumerations.log("e" ,"onObjectClick","Image Button SmartBack Selected");
			
			imageSmartBack.setBackgroundResource(R.drawable.settings_item_selector);
			imageBluetooth.setBackgroundResource(R.drawable.settings_item_selector);
			imageMobileDevice.setBackgroundResource(R.drawable.settings_item_reverse_selector);
			choosedSensorSource = 2;
			setDefaultSensorMode();
			break;

		case R.id.ImageButtonProbe:
			PAREnumerations.log("e" ,"onObjectClick","Image Button Probe Selected");
			
			imageButtonProbe.setBackgroundResource(R.drawable.settings_item_reverse_selector);
			imageButtonIR.setBackgroundResource(R.drawable.settings_item_selector);
			imageButtonRFID.setBackgroundResource(R.drawable.settings_item_selector);
			imageButtonBarcode.setBackgroundResource(R.drawable.settings_item_selector);

			choosedSensorMode = 2;
			break;

		case R.id.ImageButtonIR:
			PAREnumerations.log("e" ,"onObjectClick","Image Button IR Selected");
			
			imageButtonProbe.setBackgroundResource(R.drawable.settings_item_selector);
			imageButtonIR.setBackgroundResource(R.drawable.settings_item_reverse_selector);
			imageButtonRFID.setBackgroundResource(R.drawable.settings_item_selector);
			imageButtonBarcode.setBackgroundResource(R.drawable.settings_item_selector);

			choosedSensorMode = 3;
			break;

		case R.id.ImageButtonRFID:
			PAREnumerations.log("e" ,"onObjectClick","Image Button RFID Selected");
			
			imageButtonProbe.setBackgroundResource(R.drawable.settings_item_selector);
			imageButtonIR.setBackgroundResource(R.drawable.settings_item_selector);
			imageButtonRFID.setBackgroundResource(R.drawable.settings_item_reverse_selector);
			imageButtonBarcode.setBackgroundResource(R.drawable.settings_item_selector);

			choosedSensorMode = 4;
			break;

		case R.id.ImageButtonBarcode:
			PAREnumerations.log("e" ,"onObjectClick","image Button Barcode Selected");
			
			imageButtonProbe.setBackgroundResource(R.drawable.settings_item_selector);
			imageButtonIR.setBackgroundResource(R.drawable.settings_item_selector);
			imageButtonRFID.setBackgroundResource(R.drawable.settings_item_selector);
			imageButtonBarcode.setBackgroundResource(R.drawable.settings_item_reverse_selector);

			choosedSensorMode = 5;
			break;
		}
	}

	/**
	 * Greys out SmartBack when isTempSmartBack is false and Bluetooth when no TMD is connected;
	 * the mobile-device button is disabled in every case.
	 */
	private void checkForSensorSource()
	{
		if (!isTempSmartBack)
		{
			imageSmartBack.setSelected(false);
			imageSmartBack.setEnabled(false);
			imageSmartBack.setBackgroundResource(R.drawable.settings_item_selector);
			imageSmartBack.setImageResource(R.drawable.smartback_icon_invert);
		}

		if (!Global.isTMDConnected)
		{
			imageBluetooth.setSelected(false);
			imageBluetooth.setEnabled(false);
			imageBluetooth.setBackgroundResource(R.drawable.settings_item_selector);
			imageBluetooth.setImageResource(R.drawable.bluetooth_icon_invert);
		}
		imageMobileDevice.setSelected(false);
		imageMobileDevice.setEnabled(false);
		imageMobileDevice.setBackgroundResource(R.drawable.settings_item_selector);
		imageMobileDevice.setImageResource(R.drawable.pda_orignal_grey);

	}

	// Falls back to the next source when the stored one is unavailable
	private void setDefaultSensorSource()
	{	
			// Stored 0 without SmartBack moves to 1. If Bluetooth is also missing it sets 2, but
			// recurses only when SmartBack is available, so the chain stops and
			// choosedSensorSource keeps its stored value. Stored 1 without Bluetooth but with
			// SmartBack goes to 2, which then selects SmartBack (0).
			switch (defaultSensingSource)
			{
			case 0:
				if (isTempSmartBack)
				{
					imageSmartBack.setSelected(true);
					imageSmartBack.setBackgroundResource(R.drawable.settings_item_reverse_selector);
					choosedSensorSource = 0;
				}
				else {
					defaultSensingSource = 1;
					imageSmartBack.setSelected(false);
					imageSmartBack.setBackgroundResource(R.drawable.settings_item_selector);
					imageSmartBack.setImageResource(R.drawable.smartback_icon_invert);
					setDefaultSensorSource();
				}
					break;
			case 1:
				if (Global.isTMDConnected)
				{
					imageBluetooth.setSelected(true);
					imageBluetooth.setBackgroundResource(R.drawable.settings_item_reverse_selector);
					choosedSensorSource = 1;
				}
				else
				{
					defaultSensingSource = 2;
					imageBluetooth.setSelected(false);
					imageBluetooth.setBackgroundResource(R.drawable.settings_item_selector);
					imageBluetooth.setImageResource(R.drawable.bluetooth_icon_invert);
					if (isTempSmartBack)
						setDefaultSensorSource();
				}
				break;
			// Source 2 is never selected here: it maps to SmartBack when available, otherwise it
			// tries Bluetooth (1).
			case 2:
				if (isTempSmartBack)
				{
					imageSmartBack.setSelected(true);
					imageSmartBack.setBackgroundResource(R.drawable.settings_item_reverse_selector);
					choosedSensorSource = 0;
				}
				else
				{
					defaultSensingSource = 1;
					imageSmartBack.setSelected(false);
					imageSmartBack.setBackgroundResource(R.drawable.settings_item_selector);
					imageSmartBack.setImageResource(R.drawable.smartback_icon_invert);
					setDefaultSensorSource();
				}				
				break;
			}
			// Rebuilds the mode row for the source finally chosen; each recursive call does this
			// too.
			setDefaultSensorMode();
	}

	/**
	 * Each branch first clears the row, because an earlier source may have disabled buttons or
	 * inverted their icons. A source outside 0 to 2 leaves the row untouched.
	 */
	private void setDefaultSensorMode()
	{
		switch (choosedSensorSource)
		{
		case 0:
			resetSensorMode();
			checkForSmartBackSensors();
			setDefaultSensorModeIfSmartBack();
			break;
		case 1:
			resetSensorMode();
			setDefaultSensorModeIfBluetooth();
			break;
		case 2:
			resetSensorMode();
			setDefaultSensorModeIfMobileDevice();
			break;
		}		
	}
	
	/**
	 * Returns false when the device has no NFC adapter, in which case getDefaultAdapter returns
	 * null, or when NFC is switched off.
	 */
	private boolean checkIsNFCEnable()
	{	
		NfcAdapter mNfcAdapter;

		mNfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
		
		return mNfcAdapter != null && mNfcAdapter.isEnabled();
	}

	/**
	 * Greys out SmartBack modes whose hardware is missing and moves the chosen mode off them,
	 * checking probe, RFID, barcode and IR in that order. Example: mode 4 with NFC off, no barcode
	 * scanner and not BlindBack goes from 4 to 5 to 3, so IR ends up highlighted.
	 */
	private void checkForSmartBackSensors()
	{
		if (!Global.isProbeAttached)
		{
			imageButtonProbe.setSelected(false);
			imageButtonProbe.setEnabled(false);
			imageButtonProbe.setBackgroundResource(R.drawable.settings_item_selector);
			imageButtonProbe.setImageResource(R.drawable.probe_icon_invert);
			if (choosedSensorMode == 2)
			{
				choosedSensorMode = 3;
			}
		}

		if (!checkIsNFCEnable())
		{
			imageButtonRFID.setSelected(false);
			imageButtonRFID.setEnabled(false);
			imageButtonRFID.setBackgroundResource(R.drawable.settings_item_selector);
			imageButtonRFID.setImageResource(R.drawable.rfid_icon_invert);
			if (choosedSensorMode == 4)
			{
				choosedSensorMode = 5;
			}
		}

		if (!Global.isSymbolPLConnected)
		{
			imageButtonBarcode.setSelected(false);
			imageButtonBarcode.setEnabled(false);
			imageButtonBarcode.setBackgroundResource(R.drawable.settings_item_selector);
			imageButtonBarcode.setImageResource(R.drawable.barcode_id_orignal_inverted);
			if (choosedSensorMode == 5)
			{
				choosedSensorMode = 3;
			}
		}
		if (Global.isBlindBack)
		{
			imageButtonIR.setSelected(false);
			imageButtonIR.setEnabled(false);
			imageButtonIR.setBackgroundResource(R.drawable.settings_item_selector);
			imageButtonIR.setImageResource(R.drawable.ir_icon_invert);
			if (choosedSensorMode == 3)
			{
				choosedSensorMode = 4;
			}
		}
	}

	/**
	 * Highlights the button for choosedSensorMode; a value outside 2 to 5 highlights none.
	 */
	private void setDefaultSensorModeIfSmartBack()
	{		
		switch (choosedSensorMode)
		{
			case 2:
				imageButtonProbe.setSelected(true);
				imageButtonProbe.setBackgroundResource(R.drawable.settings_item_reverse_selector);
				break;
			case 3:
				imageButtonIR.setSelected(true);
				imageButtonIR.setBackgroundResource(R.drawable.settings_item_reverse_selector);
				break;
			case 4:
				imageButtonRFID.setSelected(true);
				imageButtonRFID.setBackgroundResource(R.drawable.settings_item_reverse_selector);
				break;
			case 5:
				imageButtonBarcode.setSelected(true);
				imageButtonBarcode.setBackgroundResource(R.drawable.settings_item_reverse_selector);
				break;
		}
	}

	/**
	 * Bluetooth offers probe, IR and RFID only. Any other mode, barcode 5 included, becomes probe
	 * 2, and the barcode button is greyed out.
	 */
	private void setDefaultSensorModeIfBluetooth()
	{
		switch (choosedSensorMode)
		{
		case 2:
			imageButtonProbe.setSelected(true);
			imageButtonProbe.setBackgroundResource(R.drawable.settings_item_reverse_selector);
			break;
		case 3:
			imageButtonIR.setSelected(true);
			imageButtonIR.setBackgroundResource(R.drawable.settings_item_reverse_selector);
			break;
		case 4:
			imageButtonRFID.setSelected(true);
			imageButtonRFID.setBackgroundResource(R.drawable.settings_item_reverse_selector);
			break;
			
		default:
			imageButtonProbe.setSelected(true);
			imageButtonProbe.setBackgroundResource(R.drawable.settings_item_reverse_selector);
			choosedSensorMode = 2;
			break;
		}

		imageButtonBarcode.setEnabled(false);

		imageButtonBarcode.setImageResource(R.drawable.barcode_id_orignal_inverted);
	}

	/**
	 * Only barcode is offered and highlighted; choosedSensorMode is left as it was.
	 */
	private void setDefaultSensorModeIfMobileDevice()
	{
		imageButtonBarcode.setSelected(true);
		imageButtonBarcode.setBackgroundResource(R.drawable.settings_item_reverse_selector);

		imageButtonIR.setEnabled(false);
		imageButtonProbe.setEnabled(false);
		imageButtonRFID.setEnabled(false);

		imageButtonRFID.setImageResource(R.drawable.rfid_icon_invert);
		imageButtonIR.setImageResource(R.drawable.ir_icon_invert);
		imageButtonProbe.setImageResource(R.drawable.probe_icon_invert);
	}

	/**
	 * Undoes every disabled state and inverted icon left by an earlier pass; selected state is not
	 * cleared here.
	 */
	private void resetSensorMode()
	{
		imageButtonBarcode.setEnabled(true);
		imageButtonRFID.setEnabled(true);
		imageButtonIR.setEnabled(true);
		imageButtonProbe.setEnabled(true);

		imageButtonBarcode.setImageResource(R.drawable.barcode_id);
		imageButtonRFID.setImageResource(R.drawable.rfid_icon);
		imageButtonIR.setImageResource(R.drawable.ir_icon);
		imageButtonProbe.setImageResource(R.drawable.probe_icon);

		imageButtonBarcode.setBackgroundResource(R.drawable.settings_item_selector);
		imageButtonRFID.setBackgroundResource(R.drawable.settings_item_selector);
		imageButtonIR.setBackgroundResource(R.drawable.settings_item_selector);
		imageButtonProbe.setBackgroundResource(R.drawable.settings_item_selector);
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
	}
	
	/**
	 * Closes the dialog when neither SmartBack nor a connected Bluetooth device is available,
	 * since no source could be chosen; nothing is saved.
	 */
	@Override
	public void onResume() {

		if (!isTempSmartBack && !Global.isTMDConnected ) {
			dismiss();
		}
		super.onResume();		
	}

}
