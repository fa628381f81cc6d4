/*
 * Runs the value-entry tab of the weight observation screen: a numeric keypad builds a two-decimal
 * value, a unit wheel sets the weight unit, and optional imager, camera, NFC and TMD inputs either
 * supply a value or confirm the checkpoint tag. The enter key, TMD readings, NFC readings and GS1
 * barcodes can each end in recordObservation, which tests the value against the check item's
 * violation conditions and then opens CorrectiveActionActivity or stores the observation and
 * closes the activity. Much state is static or lives in Global and ObservationWeightTypeActivity
 * (lastPickerIndex, RFIDStatus, the identification flags, isScaning, shared receivers), and
 * broadcast receivers and a polling thread read and change it. onCreate must precede onCreateView
 * because it captures the launching intent and the starting unit row, and onDestroy stops the
 * polling thread and unregisters receivers.
 */
package com.garsatec.surecheck;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.barcodecheckpoint.ScanCheckpointIDActivity;
import com.garsatec.surecheck.barcodecheckpoint.TypeBarCodeCheckpointIDActivity;
import com.garsatec.surecheck.dbtables.ActionGroupTable;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.CheckItemsTable;
import com.garsatec.surecheck.dbtables.CheckPointInfo;
import com.garsatec.surecheck.dbtables.CheckPointTable;
import com.garsatec.surecheck.dbtables.DeviceConfigTable;
import com.garsatec.surecheck.dbtables.MeasurementHistoryTable;
import com.garsatec.surecheck.dbtables.ObservationInfo;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.dbtables.ViolationConditionInstancesInfo;
import com.garsatec.surecheck.dbtables.ViolationConditionInstancesTable;
import com.garsatec.surecheck.gif.animation.SureCheckGifAnimationDrawable;
import com.garsatec.surecheck.gs128decoder.GS1Info;
import com.garsatec.surecheck.gs128decoder.GS1Parser;
import com.garsatec.surecheck.partmd.TMDResponse;
import com.garsatec.surecheck.partmd.TMDResponseParser;
import com.garsatec.surecheck.productlookup.ProductLookUpAtCheckImagerScannerActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;

/**
 * Acts as the click listener for every keypad, tag and scanner-controller view and as the
 * completion listener of its sound player; the keypad, scanner and tag paths all feed
 * recordObservation.
 */
public class ObservationWeightTypeObsTabFragment extends Fragment implements OnClickListener, OnCompletionListener{
    private Button btnNo1, btnNo2, btnNo3, btnNo4, btnNo5, btnNo6, btnNo7, btnNo8, btnNo9, btnNo0, btnENT, btnCLR, btnRFIDTag;
    /**
     * Product code taken from the "productCodeID" extra in onCreateView, or "0" when the key is
     * absent; recordObservation parses it with Integer.valueOf, so it must hold an integer by
     * then.
     */
    public static String productCodeID;
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static ObservationWeightTypeObsTabFragment obsTabFragmentOwnObj;
    private final String stringTMD = "TMD";
    private final String stringNFC = "NFC";
    private final String activityPath = "com.garsatec.surecheck.ObservationWeightTypeActivity";
    /**
     * Static source id written by the TMD path (2) and the NFC path (3) before matching;
     * recordObservation copies it only for sensor ids 2 to 6 with probe mode 0 while the scanner
     * controller is shown, and otherwise derives 1 or 2 from the probe mode.
     */
    private static Integer observationSource;
    private ImageView imgRFIDTag;
    /**
     * Values sent under EXTRA_PARAM with the ACTION_SOFTSCANTRIGGER broadcast to start or stop the
     * hardware imager in startScanMC40Imager and stopScanMC40Imager.
     */
    private static final String DWAPI_START_SCANNING = "START_SCANNING";
    private static final String DWAPI_STOP_SCANNING = "STOP_SCANNING";
    private static final String ACTION_SOFTSCANTRIGGER = "com.motorolasolutions.emdk.datawedge.api.ACTION_SOFTSCANTRIGGER";
    private static final String EXTRA_PARAM = "com.motorolasolutions.emdk.datawedge.api.EXTRA_PARAMETER";
    /**
     * Sensing dialog instance obtained from its static getinstance when the scanner controller is
     * tapped.
     */
    private ObservationWeightTypeCheckObsTabSensingDialog dialog;
    private LinearLayout scannerControllerLayout;
    private TextView textScanning;
    /**
     * Static guard against opening the sensing dialog twice; initVaribales resets it and the
     * controller tap sets it before showing the dialog.
     */
    public static Boolean isControllerCreated;
    /**
     * True only between onCreate and the first onCreateView, so an incoming observed value is
     * written into the edit box once and not again when the view is rebuilt.
     */
    private boolean isOnCreate;
    private TextView txtObservationValueMSG;
    private ImageView scanImageView;
    /**
     * Set when a TMD response broadcast arrives; while true, onResume does not reopen the
     * checkpoint scan screen.
     */
    private boolean isScanImageSelected;
    private ImageView scannerSourceImage;
    private ImageView scannerModeImage;
    private RelativeLayout sensorControllerLayout;
    /**
     * One-shot latch for automaticallyOpenBarCodeOrCamera, cleared in onCreate.
     */
    private boolean  isAutomaticallyOpenBarCodeOrCamera;
    
    private BroadcastReceiver tmdCommunicationReceiver;

    /**
     * Launching intent of the host activity, captured in onCreate; nearly every method reads its
     * extras, so onCreateView and later calls rely on onCreate having run first.
     */
    private Intent intentPassedValue;
    /**
     * Integer form of the "type" extra, parsed in onCreateView; the value 3 gates temperature
     * recording and the TMD mode unit.
     */
    private int observationType;

    /**
     * Identification kept in two static forms: 1 with "true" once the checkpoint tag is confirmed,
     * 0 with "false" otherwise; both are reset in initVaribales and onCreateView and read by
     * recordObservation.
     */
    public static int flagForIsIdentified;
    public static String isIdentified;
    /**
     * Set from each recorded temperature's unit: true when the reading came in Fahrenheit, false
     * otherwise.
     */
    private static boolean deviceDefault;
    /**
     * Re-observe sensor id of the current check item instance, read in onCreate; when null or 0,
     * recordObservation forces the follow-up type to 0.
     */
    private static Integer ReObserveSensorId;
    private TextView textViewUnstableTemp;
    /**
     * Tag state of the item as tested here: NO_RFID, ASGN_RFID, EMPTY_RFID, MISSED_RFID or
     * CONFIRM_RFID. Read from the intent in onCreate and changed by tag broadcasts and successful
     * tag matches.
     */
    private static String RFIDStatus;
    /**
     * Latest keypad value converted to grams by selectedKeyOperation; the CLR key empties it.
     */
    private static String observationInGram;
    private TextView txtWeightScanMSG;
    private ImageView btnCLRImage;
    private ImageView enterbtnIcon;
    private ImageView hACCPicon;
    private MediaPlayer mPlayer;
    private NumberPicker unitPicker;
    /**
     * Labels of the six unit wheel rows, index-aligned with getCurrentUnitFromPicker and
     * getPickerValueFromCurrentUnit.
     */
    private final String[] fValues = new String[6];
    /**
     * Static wheel row that recordObservation and convertInViolationUnitFormat treat as the unit
     * of the value; set from the intent or check item in onCreate, by the wheel listener and by
     * barcode parsing.
     */
    private static int lastPickerIndex;
    /**
     * Unit suffixes compared with the TMD parser's temperature unit and written into the
     * TMDResponse built for NFC readings.
     */
    private static final String CELSIUS = "\u00B0" + "C";
    private static final String FAHRENHEIT = "\u00B0" + "F";
    /**
     * Set when a tag result arrives through onActivityResultCustom, letting the tag checks run
     * even when this activity is not the top of the task.
     */
    private boolean isComeFromScanCheckpointIDActivity;
    /**
     * Loop condition of the polling thread started in manageUiElement; onDestroy clears it to end
     * that thread.
     */
    private boolean isObservationTabFragmentSelected;

    /**
     * Prepares non-view state before onCreateView: resets shared flags, captures the intent,
     * starts the polling thread, registers the TMD receiver, picks the starting unit row and loads
     * the scan animation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        PAREnumerations.log("I", "ObservationWeightTypeObsTabFragment", "Method - onCreate");
        super.onCreate(savedInstanceState);
        initVaribales();
        isAutomaticallyOpenBarCodeOrCamera	=	false;
        // Read once here; recordObservation uses it to decide whether the follow-up type is forced
        // to 0.
        ReObserveSensorId = CheckItemInstancesTable.getReObserveSensorIdViaCheckItemInstanceID(Global.checkItemInstanceID);
        PAREnumerations.log("e", activityPath, "ObservationWeightTypeObsTabFragment");

        isOnCreate = true;

        // Must be set after initVaribales, which clears it, and before manageUiElement, whose
        // thread loops only while it is true; in the other order the thread would exit at once.
        isObservationTabFragmentSelected = true;

        // Captured here because onCreateView reads extras from this field without fetching the
        // intent again.
        intentPassedValue = getActivity().getIntent();
        
        manageUiElement();
        // Registered on each create; onDestroy unregisters it.
        initTMDBroadcastReceiver();
		
        obsTabFragmentOwnObj = this;

        // A prior value counts as present when its text is non-blank and not the literal "null";
        // then the wheel starts on that value's measurementUnitID, otherwise on the check item's
        // configured unit. For example unit 50 selects row 1 ("lb").
        if(intentPassedValue.getSerializableExtra("observedValue").toString().trim().length() > 0 &&
				!intentPassedValue.getSerializableExtra("observedValue").toString().equalsIgnoreCase("null")){
			
			lastPickerIndex	 = getPickerValueFromCurrentUnit(Integer.parseInt(""+intentPassedValue.getSerializableExtra("measurementUnitID")));
			
		}else{
			
			lastPickerIndex	=	getPickerValueFromCurrentUnit(CheckItemsTable.getUnitID(Global.checkItemID));
		}

		// Looping animation shown on scanImageView while an imager scan runs; a read failure is
		// only logged and leaves the drawable unset.
		try {
			tmdConnectedGif = new SureCheckGifAnimationDrawable(getResources().openRawResource(R.raw.tmd_connected_gif1));
			tmdConnectedGif.setOneShot(false);
		} catch (IOException e) {
			PAREnumerations.log("e","error","error");
		}
		PAREnumerations.log("v","Global.checkItemID",""+Global.checkItemID);
        // Read here so onCreateView can style the tag icon from it.
        RFIDStatus = intentPassedValue.getSerializableExtra("RFIDStatus").toString();
    }

    /**
     * Resets state that is shared between instances through static fields, so a new fragment
     * starts unidentified and with no dialog flag from an earlier one.
     */
    private void initVaribales() {
        dialog = null;
        isObservationTabFragmentSelected = false;
        isComeFromScanCheckpointIDActivity = false;
        isScanImageSelected = false;
        isIdentified = "false";
        flagForIsIdentified = 0;
        isControllerCreated = false;
    }

    /**
     * Inflates the keypad layout, wires listeners, styles the tag icon from RFIDStatus, fills the
     * unit wheel and, on the first creation only, pre-fills a previously observed value.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PAREnumerations.log("I", "ObservationWeightTypeObsTabFragment", "Method - onCreateView");
        View view;
        // The layout variant depends on Global.isDatawedgeInstalled.
        if(Global.isDatawedgeInstalled){
       	view = inflater.inflate(R.layout.fragment_weight_obs_enter_value_motorola, container, false);
        }else{
       	view = inflater.inflate(R.layout.fragment_weight_obs_enter_value, container, false);
        }
		isIdentified = "false";
		flagForIsIdentified = 0;
		// The final value is the extra's text when the key exists and "0" when it does not; this
		// first assignment is overwritten by the branch below.
		productCodeID	=	intentPassedValue.getSerializableExtra("productCodeID")+"";
		
		if(intentPassedValue.hasExtra("productCodeID")){
			
			productCodeID 	= 	intentPassedValue.getSerializableExtra("productCodeID")+"";
			
		}
		else {
			
			productCodeID 	=  "0";
		}
	
		PAREnumerations.log("v","productCodeID",""+productCodeID);
		
		
        edtTxtObservedValue = (EditText) view.findViewById(R.id.edtTxtObservedValue);
        txtObservationValueMSG = (TextView) view.findViewById(R.id.txtObservationValueMSG);
        textViewUnstableTemp = (TextView) view.findViewById(R.id.textViewUnstableTemp);
        txtWeightScanMSG = (TextView) view.findViewById(R.id.txtWeightScanMSG);
        textScanning = (TextView) view.findViewById(R.id.textScanning);
        imgRFIDTag = (ImageView) view.findViewById(R.id.imgRFIDTag);
        btnCLRImage = (ImageView) view.findViewById(R.id.btnCLRImage);
        enterbtnIcon = (ImageView) view.findViewById(R.id.enter_btn_icon);
        hACCPicon = (ImageView) view.findViewById(R.id.haccpIcon);
        hACCPicon.setVisibility(View.INVISIBLE);
        scanImageView = (ImageView) view.findViewById(R.id.scanImageView);
        scannerSourceImage = (ImageView) view.findViewById(R.id.scannerSourceImage);
        scannerModeImage = (ImageView) view.findViewById(R.id.scannerModeImage);
        sensorControllerLayout = (RelativeLayout) view.findViewById(R.id.sensorControllerLayout);
        scannerControllerLayout = (LinearLayout) view.findViewById(R.id.scannerControllerLayout);
        scannerControllerLayout.setOnClickListener(this);
        btnNo0 = (Button) view.findViewById(R.id.btnNo0);
        btnNo1 = (Button) view.findViewById(R.id.btnNo1);
        btnNo2 = (Button) view.findViewById(R.id.btnNo2);
        btnNo3 = (Button) view.findViewById(R.id.btnNo3);
        btnNo4 = (Button) view.findViewById(R.id.btnNo4);
        btnNo5 = (Button) view.findViewById(R.id.btnNo5);
        btnNo6 = (Button) view.findViewById(R.id.btnNo6);
        btnNo7 = (Button) view.findViewById(R.id.btnNo7);
        btnNo8 = (Button) view.findViewById(R.id.btnNo8);
        btnNo9 = (Button) view.findViewById(R.id.btnNo9);
        btnENT = (Button) view.findViewById(R.id.btnENT);
        btnCLR = (Button) view.findViewById(R.id.btnCLR);
        btnRFIDTag = (Button) view.findViewById(R.id.btnRFIDTag);
        btnRFIDTag.setOnClickListener(this);

        btnNo0.setOnClickListener(this);
        btnNo1.setOnClickListener(this);
        btnNo2.setOnClickListener(this);
        btnNo3.setOnClickListener(this);
        btnNo4.setOnClickListener(this);
        btnNo5.setOnClickListener(this);
        btnNo6.setOnClickListener(this);
        btnNo7.setOnClickListener(this);
        btnNo8.setOnClickListener(this);
        btnNo9.setOnClickListener(this);
        btnENT.setOnClickListener(this);
        btnCLR.setOnClickListener(this);

        // The message line is hidden only when the extra's text is empty; any other text is shown
        // as is.
        String msg = intentPassedValue.getSerializableExtra("msg")+"";
        if (msg.isEmpty()) {
            txtObservationValueMSG.setVisibility(View.GONE);

        } else {
            txtObservationValueMSG.setText(msg);
        }
        
    	// Labels come from the current language JSON; a missing key is logged and the layout's
    	// default texts stay.
    	try{
        textScanning.setText(""+Global.currentLanguageOBJ.getString("LB_SCANNING"));
        txtWeightScanMSG.setText(""+Global.currentLanguageOBJ.getString("LB_SCAN_WEIGHT_MSG"));
        textViewUnstableTemp.setText(""+Global.currentLanguageOBJ.getString("LB_INVALID_BARCODE"));
    	}catch (JSONException exception) {
        	PAREnumerations.log("e", "LB_INVALID_BARCODE", ""+exception);
		} 
        // This view carries the invalid-barcode label and is also shown for unstable TMD readings;
        // it starts hidden.
        textViewUnstableTemp.setVisibility(View.GONE);
        // Only CONFIRM_RFID also marks the observation as identified; NO_RFID hides the tag icon
        // and makes the tag button unclickable, and the other states only change the icon.
        if (RFIDStatus.equals("NO_RFID")) {
            imgRFIDTag.setVisibility(View.GONE);
            btnRFIDTag.setClickable(false);
        } else if (RFIDStatus.equals("ASGN_RFID")) {

            imgRFIDTag.setBackgroundResource(R.drawable.rfid_asgn);

        } else if (RFIDStatus.equals("EMPTY_RFID")) {
            imgRFIDTag.setBackgroundResource(R.drawable.rfid_empty);
        } else if (RFIDStatus.equals("MISSED_RFID")) {
            imgRFIDTag.setBackgroundResource(R.drawable.rfid_missed);
        } else if (RFIDStatus.equals("CONFIRM_RFID")) {
            imgRFIDTag.setBackgroundResource(R.drawable.rfid_ok);
            isIdentified = "true";
            flagForIsIdentified = 1;
        }

        String obsTypeID = "" + intentPassedValue.getSerializableExtra("type");
        PAREnumerations.log("e", "obsTypeID", "~~~~~~> " + obsTypeID);
        unitPicker = (NumberPicker) view.findViewById(R.id.unit_Picker);
        // Throws NumberFormatException when "type" is absent or not an integer, because the extra
        // is turned into text first.
        observationType = Integer.parseInt(obsTypeID);
        // Labels must exist before setunitPicker hands the array to the wheel.
        addValuesInUnitPicker();
        setunitPicker();

        // Runs only on the first view creation after onCreate.
        if(isOnCreate) {
            isOnCreate  =   false;
            PAREnumerations.log("I","isOnCreate "," set to false");

            if(intentPassedValue.getSerializableExtra("observedValue").toString().trim().length() > 0 &&
					!intentPassedValue.getSerializableExtra("observedValue").toString().equalsIgnoreCase("null")){

                PAREnumerations.log("I","isOnCreate "," Activity already has observation value."+
                        intentPassedValue.getSerializableExtra("observedValue"));

                // The stored value is formatted to two decimals and, when the separator type is 1,
                // its dot becomes a comma, matching how keypad input is shown.
                String convertobservedValue = PAREnumerations.formateWeightObservation(""+intentPassedValue.getSerializableExtra("observedValue"),2);
                PAREnumerations.log("I","isOnCreate ","convertobservedValue is "+convertobservedValue);
                if(localeDecimalSeperatorType == 1){
                    convertobservedValue = convertobservedValue.replace(".", ",");
                    edtTxtObservedValue.setText(convertobservedValue);

                }else{
                    edtTxtObservedValue.setText(convertobservedValue);
                }
            }
        }

		// A new player is made for each view; onDestroyView and onCompletion release it.
		mPlayer =  MediaPlayer.create(getActivity().getBaseContext(), R.raw.observed_right);
		mPlayer.setOnCompletionListener(this);
        // Scanner controls appear only when weight scanning is enabled; refreshScannerController
        // then normalizes the source and mode and wires the scan button.
        if(Global.weightCheckScanningEnabled == 1) {

            sensorControllerLayout.setVisibility(View.VISIBLE);
		refreshScannerController();


        } else {

            sensorControllerLayout.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Starts a scan once per fragment when weight scanning is enabled and the check item
     * instance's sensor id is 5; the latch blocks a second automatic start.
     */
    private void automaticallyOpenBarCodeOrCamera( int sensingMode) {
    	PAREnumerations.log("I","ObservationWeightTypeObsTabFragment","Method - automaticallyOpenBarCodeOrCamera");
    	if (Global.weightCheckScanningEnabled	==	1	&&	!isAutomaticallyOpenBarCodeOrCamera	&&	CheckItemInstancesTable.getSensorID(Global.checkItemInstanceID)==5) {
		isAutomaticallyOpenBarCodeOrCamera	=	true;
    		dispatchKeyEvent();
		}
	}

    /**
     * Moves the wheel to the row for a unit id. NumberPicker.setValue does not call the change
     * listener, so lastPickerIndex keeps its previous row.
     */
    public void setTheUnitTypeAsObserved(int  mesurementUnitID) {
		unitPicker.setValue(getPickerValueFromCurrentUnit(mesurementUnitID));
	}
    
    /**
     * Appends a keypad digit cash-register style: the digits of the current text plus the new one
     * are read as hundredths. For example "1.23" with "4" gives 1234/100 = "12.34", and "" with
     * "5" gives "0.05". Once the text is 7 characters long, such as "1234.56", the digit is
     * dropped and only the separator is adjusted. Output uses a dot, or a comma when
     * localeDecimalSeperatorType is 1.
     */
    public String formatInputedValue(String value, String inputedDigit){
  	  // Commas become dots first so the length test and digit handling do not depend on the locale
  	  // separator.
  	  if (value.contains(","))
   		 value = value.replace( ",", ".");
   	    // Locale.US symbols force a dot separator before the optional comma swap.
   	    DecimalFormat dec = new DecimalFormat("########0.00"); 
   		dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US)); 
   	    
   	    if (value.toString().length() == 7)
   	    {
   	    	if(localeDecimalSeperatorType == 1){
   	    		value = value.replace( ".", ",");
   	        }
   	    }
   	    else
   	    {
   	    	value = value.toString()+inputedDigit;
   	    	// All non-digits, the separator included, are stripped, so "0.05" plus "3" becomes
   	    	// "0053", then 53, then "0.53".
   	    	Double in = Double.parseDouble(""+value.replaceAll("[^\\d]", ""));  
   	    	double percen = (double) in / 100;  
    		value  = dec.format(percen)+"";
   	    	if(localeDecimalSeperatorType == 1){
   	    		value = value.replace( ".", ",");
   	        }
   	    }
    	return value;
    }
    
    /**
     * Reformats a value whose digits, read as hundredths, give the amount: "12.50" becomes
     * 1250/100 = "12.50". Callers must pass exactly two fractional digits for the amount to keep
     * its size; the separator follows localeDecimalSeperatorType.
     */
    public String formatConvertedValue(String value){  

    	DecimalFormat dec = new DecimalFormat("########0.00"); 
   		dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US)); 
   		Double in = Double.parseDouble(""+value.replaceAll("[^\\d]", ""));
    	double percen = (double) in / 100;

    	value = dec.format(percen)+"";
    	if(localeDecimalSeperatorType == 1){
    		value = value.replace( ".", ",");
        }
    	return value;
    }

    /**
     * Edit box shown to the user; keypad and scan paths write into it and the ENT key reads it.
     */
    EditText edtTxtObservedValue;
    /**
     * Keypad text built by selectedKeyOperation, kept with its displayed separator.
     */
    private String observatioValue = "";

    /**
     * Read once per instance at construction; 1 selects a comma as the displayed decimal
     * separator.
     */
    private final int localeDecimalSeperatorType = DeviceConfigTable.getLocaleDecimalSeparatorType();
    /**
     * Each click first lets the host activity show its OK button, refreshes its menu and hides the
     * notice line, then handles the scanner controller tap or a keypad or tag button.
     */
    @Override
    public void onClick(View view) {
    	ObservationWeightTypeActivity.ownObj.showCheckOKButton = true;
    	ObservationWeightTypeActivity.ownObj.setSmartBackMenu();
		textViewUnstableTemp.setVisibility(View.GONE);
		if (view.getId()   ==  R.id.scannerControllerLayout){
        	PAREnumerations.log("e","","scanner Controller Layout");
            FragmentManager fragmentManager	=	getFragmentManager();
            dialog  =  ObservationWeightTypeCheckObsTabSensingDialog.getinstance();
            // Shows the dialog only when it is not visible and no controller has been marked
            // created, so quick repeated taps open it once.
            if(!dialog.isVisible()	&&  isControllerCreated	==	false)
            {
            	isControllerCreated = true;
            	dialog.show(fragmentManager, null);
            }
    	}
    	else{
		switch (view.getId()) {
		// Clears both the shown text and the gram copy so the next digit starts from zero.
		case R.id.btnCLR:
			observatioValue = "";
			observationInGram  =    "";
			edtTxtObservedValue.setText("");
			break;

		case R.id.btnNo1:
			selectedKeyOperation("1");
			break;

		case R.id.btnNo2:
			selectedKeyOperation("2");
			break;

		case R.id.btnNo3:
			selectedKeyOperation("3");
			break;

		case R.id.btnNo4:
			selectedKeyOperation("4");
			break;

		case R.id.btnNo5:
			selectedKeyOperation("5");
			break;

		case R.id.btnNo6:
			selectedKeyOperation("6");
			break;

		case R.id.btnNo7:
			selectedKeyOperation("7");
			break;

		case R.id.btnNo8:
			selectedKeyOperation("8");
			break;

		case R.id.btnNo9:
			selectedKeyOperation("9");
			break;

		case R.id.btnNo0:
			selectedKeyOperation("0");
			break;

		// Blank text records nothing. A comma separator becomes a dot before recording with probe
		// mode 0 and sensor 1, which makes recordObservation store source id 1 and not manual
		// observed.
		case R.id.btnENT:
			if (!edtTxtObservedValue.getText().toString().trim().isEmpty()){
				if (edtTxtObservedValue.getText().toString().contains(",")){
					String stringObsValue	=	 edtTxtObservedValue.getText().toString().replace(",",".");
					recordObservation(stringObsValue.trim(), 0, 1);
				}
				else
					recordObservation(edtTxtObservedValue.getText().toString().trim(), 0, 1);
			}
			break;
	        // Registers the checkpoint receiver before opening the scan screen so its result
	        // broadcast is caught.
	        case R.id.btnRFIDTag:
                initObservationTabBroadcastReceiver();
	            	processForCheckPointScan();
	            break;
	        }
	    }
    }

    /**
     * Builds the new text from the current text plus the digit and keeps a gram copy; the
     * conversion gets a dot separator and the unit of the wheel's current row.
     */
    private void selectedKeyOperation(String number){
    	observatioValue =	formatInputedValue(edtTxtObservedValue.getText().toString(), number);
    	observationInGram	=	PAREnumerations.convertWeightUnitToGram(observatioValue.replace(",","."), getCurrentUnitFromPicker(unitPicker.getValue()));
		edtTxtObservedValue.setText(observatioValue);
    }
    
    /**
     * Opens ScanCheckpointIDActivity with flags saying whether barcode and tag scanning are
     * offered. An EMPTY_RFID item offers both; otherwise the item's checkpoint decides per tag
     * type (2 for barcode, 1 for tag), and without a checkpoint only barcode is offered.
     */
    private void processForCheckPointScan() {
  	  RFIDTagActivity.isDoNothingHere = false;
        Intent intent = new Intent(Global.globleActivityContext,ScanCheckpointIDActivity.class);
        boolean barcodeVisibility = true, rfidVisibility = false;
        CheckPointInfo checkPointOnCheckItem = CheckPointTable.getDetailsOfCheckPointWhereCheckItemID(Global.checkItemInstanceID);
        if (RFIDStatus.equals("EMPTY_RFID")) {
      	    rfidVisibility = true;
      	    barcodeVisibility = true;
        } else if (checkPointOnCheckItem != null) {
            try {
                barcodeVisibility = CheckPointTable.checkPointVisibilityOfSingleCheckByTagType(checkPointOnCheckItem.getCheckpointID(), 2);
                rfidVisibility = CheckPointTable.checkPointVisibilityOfSingleCheckByTagType(checkPointOnCheckItem.getCheckpointID(), 1);
            }
            catch (Exception exception) {
                 // Any lookup failure leaves both flags false, so no scan screen opens.
                 barcodeVisibility = false;
            } 
        }
        intent.putExtra("BARCODE_VISIBLE", barcodeVisibility ? 1 : 0);
        intent.putExtra("RFID_VISIBLE", rfidVisibility ? 1 : 0);
        
        // isDoNothingHere was cleared at the start of this method, so the screen opens whenever at
        // least one scan type is offered.
        if (rfidVisibility && barcodeVisibility && RFIDTagActivity.isDoNothingHere) {
            RFIDTagActivity.isDoNothingHere = false;
            startActivity(intent);
        } else if ((rfidVisibility || barcodeVisibility) && !RFIDTagActivity.isDoNothingHere) {
            startActivity(intent);
        }
    }


    @Override
    public void onPause() {
        PAREnumerations.log("I", "ObservationWeightTypeObsTabFragment", "Method - onPause");
		boolean isScaning	=	ObservationWeightTypeActivity.isScaning;
        super.onPause();
    }



    /**
     * Converts a value entered in the unit of lastPickerIndex into the violation's unit through
     * grams, for example from kilograms (row 4, unit 51) to pounds (unit 50). Blank input is
     * returned unchanged.
     */
    private static String convertInViolationUnitFormat(String obsValue, int measurementUnitID,int observationType) {
		if(obsValue.trim().length() > 0){
			
		String valueInGram = PAREnumerations.convertWeightUnitToGram(obsValue,getCurrentUnitFromPicker(lastPickerIndex));
		obsValue	=	PAREnumerations.convertWeightUnitFromGram(valueInGram,measurementUnitID);
		
		}

		return obsValue;
	}
    
   
    /**
	 * This method used to capture Observation. 
	 */
	public void recordObservation(String observedValue,int probeMode,int usedSensor) {

		// Builds the observation from the intent, Global state and lastPickerIndex, then compares
		// it with every violation condition of the check item instance. A met condition whose
		// action group is not "0" and has corrective actions sends the record to
		// CorrectiveActionActivity without saving it here; otherwise the record is inserted, the
		// check item and any pick-list item are marked observed, a sound plays and the activity
		// finishes. Any exception stops the remaining steps and is only logged.
		try{
			
		PAREnumerations.log("d", "","recordObservation");
		PAREnumerations.log("d","isItComeFromPickList",""+intentPassedValue.getSerializableExtra("isItComeFromPickList").toString());
		PAREnumerations.log("d","is Has PickList Confirmed With Scanned Card",""+intentPassedValue.hasExtra("isPickListConfirmedWithScannedCard"));
		PAREnumerations.log("d","RFIDStatus",""+RFIDStatus.toString());
		
		// A pick-list item confirmed with a scanned card counts as identified even when the item
		// has no tag.
		if (intentPassedValue.getSerializableExtra("isItComeFromPickList").toString().equalsIgnoreCase("1") && intentPassedValue.hasExtra("isPickListConfirmedWithScannedCard") && RFIDStatus.toString().equalsIgnoreCase("NO_RFID")) {
			PAREnumerations.log("d","","isItComeFromPickList :: NO_RFID :: PickListConfirmedWithScannedCard");
			isIdentified = "true";
			flagForIsIdentified = 1;
		}
		
		ObservationInfo observedRecord = new ObservationInfo();
		// Month-day-year with a 12-hour clock and AM/PM marker, fixed to the US locale so the
		// marker text does not vary with device language.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a",Locale.US);
		PAREnumerations.log("d","used Sensor",""+usedSensor);
		observedRecord.setObservationType(Integer.valueOf(""+ intentPassedValue.getSerializableExtra("type"))); //recorded
		observedRecord.setObservationValue(observedValue);
		observedRecord.setObervationTime(sdf.format(new Date()));
		observedRecord.setChoiceItems(null); 
		observedRecord.setChkListInstanceID(""+Global.checkListInstanceID);
		observedRecord.setIdentified(isIdentified);
		observedRecord.setIsDeleted("false");
		observedRecord.setChkListID(Global.checkListID); //recorded
		observedRecord.setChkItemID(Global.checkItemID); //recorded
		observedRecord.setIsRecovery("No");
		observedRecord.setIsReobserved(ObservationTable.isRecordReobserved(""+Global.checkItemInstanceID));
		observedRecord.setLocationID(Integer.parseInt(Global.locationid));
		observedRecord.setLogicalDevID(""+Global.configDevID);
        /*If Probemode = 2 then it is considered as TMD else for SureCheck >>
          probe mode = 1, (ManualObserved = 0)*/
        PAREnumerations.log("e", "probeMode", "probeMode:: " + probeMode);
        if (probeMode == 2 ) {
            observedRecord.setIsManualObserved(1);
        } else { // for Sure check
            observedRecord.setIsManualObserved(0);
        }
        // The static observationSource is used only for sensor ids 2 to 6 with probe mode 0 while
        // the scanner controller is shown; otherwise probe mode 2 gives source 2 and anything else
        // source 1.
        if(( usedSensor ==	3 ||usedSensor ==	2 ||usedSensor ==	4	||usedSensor ==	5	||usedSensor ==	6 ) && probeMode == 0 && sensorControllerLayout.getVisibility() == View.VISIBLE){
			observedRecord.setObservationSourceId(observationSource);
        }else
		{
			if (probeMode == 2){
				observedRecord.setObservationSourceId(2);
			}else{
				observedRecord.setObservationSourceId(1);
			}
		}
        observedRecord.setUsedSensor(usedSensor);
        // The stored unit comes from lastPickerIndex, not from the wheel itself, so barcode
        // parsing that only sets lastPickerIndex still records the parsed unit.
        observedRecord.setMeasurementUnitID(""+getCurrentUnitFromPicker(lastPickerIndex));

		observedRecord.setPickListItemID(""+ intentPassedValue.getSerializableExtra("pickListItemID"));

		observedRecord.setNotes(ObservationWeightTypeActivity.noteText);
		observedRecord.setProbID(probeMode);
		
		PAREnumerations.log("v","productCodeID",""+productCodeID);
		
		// Throws NumberFormatException when productCodeID is not an integer; the catch below then
		// skips saving.
		observedRecord.setProductCodeID(Integer.valueOf(productCodeID));
		observedRecord.setUserID(Global.userID);
		observedRecord.setChkItemInstanceID(Global.checkItemInstanceID); //recorded
		observedRecord.setIsUploaded("No");
		
		// A random UUID gives each observation its own private id.
		observedRecord.setPrivobsid(""+UUID.randomUUID());
		observedRecord.setActionID("");
		
		List<ViolationConditionInstancesInfo> allViolationInstances = ViolationConditionInstancesTable.getViolationConditionInstancesWhere(""+Global.checkItemInstanceID);
		boolean showCorrectiveActionScreen =	false;

		if(allViolationInstances.size() == 0){

			observedRecord.setViolationConditionInstanceID(0);
			observedRecord.setActionID("");

		}else{

			// The loop stops at the first met condition that has a non-"0" action group with at
			// least one action. Met conditions without actions still write their ids onto the
			// record, so a later met condition overwrites an earlier one.
			for (int i = 0; i < allViolationInstances.size(); i++) {
				
				PAREnumerations.log("v","ViolationID",""+allViolationInstances.get(i).getViolationConditionInstanceID());
				PAREnumerations.log("v","Group ActionID",""+allViolationInstances.get(i).getCorrectiveActionGroupId());
				PAREnumerations.log("v","MeasurementUnitID",""+allViolationInstances.get(i).getMeasurementUnitID());
				if(checkForViolation(allViolationInstances.get(i).getOperatorID(),
						allViolationInstances.get(i).getMinValue(), allViolationInstances.get(i).getMaxValue(),
						observedValue,allViolationInstances.get(i).getMeasurementUnitID(),observationType).equals("Yes")){
					
					observedRecord.setViolationConditionInstanceID(allViolationInstances.get(i).getViolationConditionInstanceID());
					observedRecord.setCorrectiveActionGroupID(allViolationInstances.get(i).getCorrectiveActionGroupId());
					
					String id = allViolationInstances.get(i).getCorrectiveActionGroupId();
					int isHavingActions = ActionGroupTable.getCorrectiveActionsCount(allViolationInstances.get(i).getCorrectiveActionGroupId());
					
					PAREnumerations.log("v", "CorrectiveActionScreen","isAction IDs ::" + isHavingActions);

					if (!id.equals("0") && isHavingActions != 0) {
						
						showCorrectiveActionScreen =	true;
						break;
						
					}else{
						
						showCorrectiveActionScreen =	false;
					}
				}
			}
		}

        // Follow-up type is forced to 0 when auto re-observe is off or the item has no re-observe
        // sensor.
        if(Global.autoReobserveEnabled == 0 || ReObserveSensorId == null || ReObserveSensorId	==	0) {
        	observedRecord.setFollowUpTypeId(0);
        }
        PAREnumerations.log("I","null != ReObserveSensorId",(null != ReObserveSensorId)+" (Should be true for Re-temp)");
        PAREnumerations.log("I","ReObserveSensorId != 0",(ReObserveSensorId != null && ReObserveSensorId != 0)+" (Should be true for Re-temp)");
        PAREnumerations.log("I","showCorrectiveActionScreen",showCorrectiveActionScreen+" (Should be true Re-temp)");
        PAREnumerations.log("I","observationType",observationType+" (Should be 3)");
        PAREnumerations.log("I","sensorControllerLayout.getVisibility()",sensorControllerLayout.getVisibility()+" (Should be 0 Re-temp)");
        PAREnumerations.log("I","autoReobserveEnabled",Global.autoReobserveEnabled+" (Should be 1 Re-temp)");
        // The corrective-action path leaves the record in Global.recordedObservation for
        // CorrectiveActionActivity and passes the display unit and the identification flag as
        // extras.
        if (	showCorrectiveActionScreen) {
				
				PAREnumerations.log("v", "CorrectiveActionScreen", "YES");
				PARDuplications.playSound(2);

				Intent intent = new Intent(getActivity(),
						CorrectiveActionActivity.class);
				Global.recordedObservation = observedRecord;
				
				intent.putExtra("isItComeFromPickList",
						""+intentPassedValue.getSerializableExtra("isItComeFromPickList"));
				intent.putExtra("pickListItemID",
						""+intentPassedValue.getSerializableExtra("pickListItemID"));
				intent.putExtra("type",
						""+intentPassedValue.getSerializableExtra("type"));
				intent.putExtra("temptype",
						""+PAREnumerations.getConvertedObservationUnitForWeight(getCurrentUnitFromPicker(lastPickerIndex)));
				intent.putExtra("titel",
						""+intentPassedValue.getSerializableExtra("titel"));
				intent.putExtra("flagForIsIdentified",
						""+flagForIsIdentified);

				startActivity(intent);
				// Finishing closes the observation activity behind the corrective-action screen.
				getActivity().finish();

		}else {
					
			PAREnumerations.log("v", "CorrectiveActionScreen","NO");
            Global.recordedObservation = observedRecord;
			// For a re-temp observation the earlier record in Global.prevRecordedObservation is
			// inserted first, then the new one, each with different flag values.
			if(intentPassedValue.hasExtra("isReTempObservation"))
			{
				ObservationTable.insertRecordInObservationTable(
						Global.prevRecordedObservation,false, false);
				ObservationTable.insertRecordInObservationTable(
						Global.recordedObservation, true, true);
			}else {
				ObservationTable.insertRecordInObservationTable(
						Global.recordedObservation,false, true);
			}
			// Marks the check item instance observed together with the identification flag.
			CheckItemInstancesTable.updateObservedStatus
					("Yes", flagForIsIdentified,Global.checkItemInstanceID);
			
			// For a pick-list entry the pick-list item instance is also marked; its id must parse
			// as an integer.
			if ((""+intentPassedValue.getSerializableExtra("isItComeFromPickList")).equals("1")) {
				
				CheckItemInstancesTable.updateObservedStatus
				("Yes", flagForIsIdentified,Integer.parseInt(""+intentPassedValue.getSerializableExtra("pickListItemID")));
				PAREnumerations.log("d","checkItemInstanceID",""+Global.checkItemInstanceID);
				PAREnumerations.log("d","pickListItemID",""+intentPassedValue.getSerializableExtra("pickListItemID"));
				
			}
			PARDuplications.playSound(1);
			getActivity().finish();
		}
		}
		catch (Exception e) {
			PAREnumerations.log("d", "Tab", "recordObservation :: "+e);
		}
	}

	/**
	 * Returns "Yes" when the value, converted to the condition's unit, meets the condition.
	 * Operator "1" means at least min, "2" at most min, "3" above min, "4" below min, "5" between
	 * min and max inclusive, "6" equal to min, "7" not equal to min; any other id gives "No". For
	 * example operator "5", min 10, max 20 and a converted 15 gives "Yes". maxValue matters only
	 * for "5".
	 */
	public static String checkForViolation(String operatorId, double minValue,double maxValue, String obsValue,int measurementUnitID,int observationType) {
		PAREnumerations.log("v", "checkForViolation", "checkForViolation.this");

		// A blank value comes back unconverted and Double.parseDouble then throws
		// NumberFormatException, which propagates to the caller.
		double convertedObservedValue = Double.parseDouble(convertInViolationUnitFormat(obsValue, measurementUnitID,observationType));
		PAREnumerations.log("v", "checkForViolation operatorId","" + operatorId);
		PAREnumerations.log("v", "checkForViolation measurementUnitID","" + measurementUnitID);
		PAREnumerations.log("v", "checkForViolation minValue", "" + minValue);
		PAREnumerations.log("v", "checkForViolation maxValue", "" + maxValue);
		PAREnumerations.log("v", "checkForViolation observedValue","" + convertedObservedValue);

		return "1".equals(operatorId) ? convertedObservedValue >= minValue ? "Yes"
				: "No"
				: "2".equals(operatorId) ? convertedObservedValue <= minValue ? "Yes"
						: "No"
						: "3".equals(operatorId) ? convertedObservedValue > minValue ? "Yes"
								: "No"
								: "4".equals(operatorId) ? convertedObservedValue < minValue ? "Yes"
										: "No"
										: "5".equals(operatorId) ? convertedObservedValue >= minValue
												&& convertedObservedValue <= maxValue ? "Yes"
														: "No"
														: "6".equals(operatorId) ? convertedObservedValue == minValue ? "Yes"
																: "No"
																: "7".equals(operatorId) ? convertedObservedValue != minValue ? "Yes"
																		: "No"
																		: "No";
	}

    /**
     * Registers the shared checkpoint receiver at most once; receiver and filter live in static
     * fields of ObservationWeightTypeActivity, so unRegisterObservationChkPointBroadcastReceiver
     * can drop it and a later call registers it again.
     */
    public void initObservationTabBroadcastReceiver() {
        PAREnumerations.log("I","ObservationWeightTypeObsTabFragment","Method - initObservationTabBroadcastReceiver");
        if (ObservationWeightTypeActivity.observationChkPointBroadcastReceiver ==   null) {
            PAREnumerations.log("I", "","register Receiver ObservationActivity smartBackIRReceiver);");
             ObservationWeightTypeActivity.observationTabIntentFilter = new IntentFilter();
            ObservationWeightTypeActivity.observationTabIntentFilter.addAction("PAR_SMARTBACK_NFC_DATA_FOR_OBSERVATION");
            ObservationWeightTypeActivity.observationTabIntentFilter.addAction("PAR_BARCODE_AS_CHECK_POINT_ACTION");
            ObservationWeightTypeActivity.observationChkPointBroadcastReceiver = new ObservationChkPointBroadcastReceiver();
            PAREnumerations.registerAppReceiver(getActivity(), ObservationWeightTypeActivity.observationChkPointBroadcastReceiver,
                     ObservationWeightTypeActivity.observationTabIntentFilter);
        }
    }

	/**
	 * Registers the receiver for TMD, tag, dialog and barcode broadcasts and keeps the instance so
	 * onDestroy can unregister it.
	 */
	public void initTMDBroadcastReceiver() {
		PAREnumerations.log("I","ObservationWeightTypeObsTabFragment","Method - initTMDBroadcastReceiver");
		
			IntentFilter responseReceiver = new IntentFilter();
			responseReceiver.addAction("PAR_ACTION_RESPONSE_RECEIVED_BY_TMD");
			responseReceiver.addAction("PAR_ACTION_RFID_CONFIRMED");
			responseReceiver.addAction("PAR_ACTION_TEMP_RESPONSE_RECEIVED_BY_TMD");
			responseReceiver.addAction("PAR_ACTION_RFID_MISSED");
			responseReceiver.addAction("PAR_CONTROLLER_DIALOG_FINISH");
			responseReceiver.addAction("PAR_SMARTBACK_DIALOG_FINISH");
			responseReceiver.addAction("PAR_ACTION_UNSTABLE_TEMPERATURE_RECEIVED_BY_TMD");
			responseReceiver.addAction("PAR_CAMERA_BUTTON_ACTION_UP");
			responseReceiver.addAction("PAR_BARCODE_FOR_WEIGHT_TYPE_ACTION");
			responseReceiver.addAction("PAR_SMARTBACK_SYMBOL_PL_STATUS_FAILED");
			responseReceiver.addAction("PAR_CAMERA_BUTTON_ACTION_UP_FOR_WEIGHT");
			tmdCommunicationReceiver = new TMDBroadcastReceiver();

			PAREnumerations.registerAppReceiver(getActivity(), tmdCommunicationReceiver, responseReceiver);
		
    }

	/**
	 * Handles NFC data from the checkpoint receiver. The temperature is logged to measurement
	 * history in display form (one decimal, Fahrenheit when Global.isFahrenheit, comma when the
	 * separator type is 1), while a one-decimal Celsius copy goes to checkTheNFCScannedRFID, which
	 * converts units itself.
	 */
	private void internalOprationForReceivedNFCDetail( Intent intent) {
		PAREnumerations.log("I","ObservationWeightTypeObsTabFragment","Method - internalOprationForReceivedNFCDetail");
		PAREnumerations.log("d","","PAR_SMARTBACK_NFC_DATA");
		String tagUID		=	""+intent.getSerializableExtra("NFC_TAG");
		String nfcTemprature 	=   ""+intent.getSerializableExtra("NFC_Temprature");
		PAREnumerations.log("d","","NFC_Temprature"+nfcTemprature);
		String tempToshowOnEditBox = "";
		// DecimalFormat rounds half-even to one decimal, so "23.46" becomes "23.5".
		DecimalFormat dec = new DecimalFormat("########0.0"); 
		dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		tempToshowOnEditBox	=	nfcTemprature;
		if (!nfcTemprature.isEmpty()){
			nfcTemprature = dec.format(Float.parseFloat(nfcTemprature))+"";
			if (Global.isFahrenheit)
				nfcTemprature = PAREnumerations.celsiusToFahrenheit(nfcTemprature);
			if (localeDecimalSeperatorType !=25){
				if (localeDecimalSeperatorType == 1){
						nfcTemprature = nfcTemprature.replace( ".", ",");
				}
			}
		}
		// The tag id and display temperature are logged before the checkpoint check, whatever its
		// outcome.
		MeasurementHistoryTable.insertInMeasurementHistory(4, tagUID, nfcTemprature, 0);
		// Any scan in progress is treated as finished once NFC data arrives.
		ObservationWeightTypeActivity.isScaning = false;
		if (!tempToshowOnEditBox.isEmpty()){
			tempToshowOnEditBox = dec.format(Float.parseFloat(tempToshowOnEditBox))+"";
			checkTheNFCScannedRFID(tempToshowOnEditBox,tagUID, 1);

		}else {
			checkTheNFCScannedRFID("", tagUID, 1);
		}
	}
	
	
	/**
	 * Dispatches each broadcast action to its handler; every branch touches views, so the view
	 * must exist while this receiver is registered.
	 */
	public class TMDBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
							
					// A camera button release starts whichever scan the current weight sensor mode
					// selects.
					if (action.equals("PAR_CAMERA_BUTTON_ACTION_UP_FOR_WEIGHT")) {
				        dispatchKeyEvent();
					} else if(action.equals("PAR_SMARTBACK_SYMBOL_PL_STATUS_FAILED")){
						stopScanSmartBackImager();
				 	 } else if(action.equals("PAR_BARCODE_FOR_WEIGHT_TYPE_ACTION")){
							processBarCodeCaptureData(intent.getStringExtra("TAG_DATA"),intent.getSerializableExtra("TAG_SOURCE").toString());
				 	 } else if (action.equals("PAR_CAMERA_BUTTON_ACTION_UP")) {
								if (ObservationWeightTypeActivity.isScaning){
							        PARDuplications.playSound(3);
								}
					} else if (action.equals("PAR_ACTION_UNSTABLE_TEMPERATURE_RECEIVED_BY_TMD")) {
						PAREnumerations.log("e", "Unstable Temp", "Unstable Temp Recived");
                        PARDuplications.playSound(3);
							textViewUnstableTemp.setVisibility(View.VISIBLE);

					} else if (action.equals("PAR_CONTROLLER_DIALOG_FINISH") || action.equals("PAR_SMARTBACK_DIALOG_FINISH")) {
						textViewUnstableTemp.setVisibility(View.GONE);
						refreshScannerController();
				} else if ("PAR_ACTION_RESPONSE_RECEIVED_BY_TMD".equals(action)) {
		
					// The response is handled only when Global.defaultSensorSource is non-zero,
					// whatever isScaning holds.
					if ( !((ObservationWeightTypeActivity.isScaning == false || Global.defaultSensorSource != 0) && Global.defaultSensorSource != 0) )
						return;
					textViewUnstableTemp.setVisibility(View.GONE);
					PAREnumerations.log("v", "INSIDE::", "PAR_ACTION_RESPONSE_RECEIVED_BY_TMD");
					String response   	=  ""+intent.getSerializableExtra("tmd_response_string");
					String currentTempResponse   	=  ""+intent.getSerializableExtra("tmd_current_temperature_response_string");
					String currentTempUnit   	=  ""+intent.getSerializableExtra("tmd_current_temperature_unit_string");

					// Marks a TMD response as received so onResume does not reopen the checkpoint
					// scan, and tags the coming observation with source 2.
					isScanImageSelected 	=	true;
					observationSource	=	2;
					checkTheTMDScannedRFID(response, currentTempResponse, currentTempUnit);
						
				} else	if (action.equals("PAR_ACTION_RFID_CONFIRMED")) {
					// A tag confirmation marks the item identified and sends the TMD mode again.
					textViewUnstableTemp.setVisibility(View.GONE);
					imgRFIDTag.setBackgroundResource(R.drawable.rfid_ok);
							RFIDStatus = "CONFIRM_RFID";
							isIdentified = "true";
							flagForIsIdentified = 1;
						setTMDMode();
	
					} else if (action.equals("PAR_ACTION_RFID_MISSED")) {
					// A missed tag changes only the icon and status; identification stays as it
					// was, and setTMDMode then chooses the mode.
					textViewUnstableTemp.setVisibility(View.GONE);
							imgRFIDTag.setBackgroundResource(R.drawable.rfid_missed);
							RFIDStatus = "MISSED_RFID";
						setTMDMode();

					} else if (action.equals("PAR_ACTION_TEMP_RESPONSE_RECEIVED_BY_TMD")) {
					textViewUnstableTemp.setVisibility(View.GONE);
					if ( !((ObservationWeightTypeActivity.isScaning == false || Global.defaultSensorSource != 0) && Global.defaultSensorSource != 0) )
				    		return;
					PAREnumerations.log("v", "INSIDE::2",
							"PAR_ACTION_RESPONSE_RECEIVED_BY_TMD");
					String response   	=  ""+intent.getSerializableExtra("tmd_response_string");
					String currentTempResponse   	=  ""+intent.getSerializableExtra("tmd_current_temperature_response_string");
					String currentTempUnit   	=  ""+intent.getSerializableExtra("tmd_current_temperature_unit_string");
					// Only observation type 3 records from this broadcast.
					if (observationType == 3){
						observationSource	=	2;
						recordTheTemperature(response, currentTempResponse, currentTempUnit);
					}
					
			}
		}

	}
    
    /**
     * Parses a TMD response and records its temperature with probe mode 2 and a sensor id derived
     * from the reading's sensor mode. A null parse or any exception records nothing.
     */
    public void recordTheTemperature(String response,String currentTempResponse,String currentTempUnit) {

		try {
			PAREnumerations.log("v", "INSIDE::6", activityPath);

			ActivityManager am = (ActivityManager) Global.observationActivity
					.getSystemService(Context.ACTIVITY_SERVICE);
			String runningActivityName = am.getRunningTasks(1).get(0).topActivity
					.getClassName();

			// Acts only while ObservationWeightTypeActivity is the top of the running task, so
			// responses that arrive while another screen covers it are dropped.
			if (activityPath.equalsIgnoreCase(runningActivityName)) {
				
				TMDResponse tmdObject = TMDResponseParser
						.parseTMDResponse(response, currentTempResponse, currentTempUnit);

                if (tmdObject != null) {
                    String observationString = tmdObject.getTemperature();
                    // deviceDefault records whether the reading came in Fahrenheit.
                    if (tmdObject.getTempUnit().equals(FAHRENHEIT)) {
                        deviceDefault = true;
                    } else {
                        deviceDefault = false;
                    }
                    recordObservation(observationString, 2, PAREnumerations.getSensorTypeForRecordTMDObservation(tmdObject.getTempSensorMode()));
                }
			}
		} catch (Exception e) {
			PAREnumerations.log("d", "recordTheTemperature", "" + e);
		}
	}
       
    /**
     * Matches the tag in a TMD response against the check item's checkpoint. With no checkpoint
     * assigned it opens RFIDTagActivity in an admin or non-admin screen type; otherwise it
     * compares the checkpoint found by tag with the item's own checkpoint.
     */
    public void checkTheTMDScannedRFID(String response,String currentTempResponse,String currentTempUnit) {

        PAREnumerations.log("v", "INSIDE::6", activityPath);

        ActivityManager am = (ActivityManager) Global.observationActivity
                .getSystemService(Context.ACTIVITY_SERVICE);
        String runningActivityName = am.getRunningTasks(1).get(0).topActivity
                .getClassName();

        // Results forwarded from the checkpoint scan screen pass even when that screen is still on
        // top.
        if (activityPath.equalsIgnoreCase(runningActivityName) || isComeFromScanCheckpointIDActivity) {
            TMDResponse tmdObject = TMDResponseParser
                    .parseTMDResponse(response, currentTempResponse, currentTempUnit);
            
          // 0 means no checkpoint is assigned to the check item instance.
          int chkPtId	=  CheckItemInstancesTable.isCheckpointAssigned(Global.checkItemInstanceID);
          
            // With no checkpoint: an admin with a parsed response gets
            // UNKNOWN_CHKPT_NOT_ASSIGNED_ADMIN, a non-admin with a response the NON_ADMIN screen,
            // a non-admin without a response UNKNOWN_CHKPT_ASSIGNED, and an admin without a
            // response nothing.
            if (tmdObject != null && (chkPtId == 0) && Global.isPDAadmin == 1) {
          	  
          	  PAREnumerations.log("v", "CHECK_ITEM_DETAILS","Check not having checkpoint assigned.");
          	      Intent intent = new Intent(getActivity(),RFIDTagActivity.class);
          		  intent.putExtra("SCREEN_TYPE",	"UNKNOWN_CHKPT_NOT_ASSIGNED_ADMIN");
          		  intent.putExtra("TAG_TYPE", 1);
          		  startActivity(intent);
          		
          	}
            else if(tmdObject != null && (chkPtId == 0) && Global.isPDAadmin == 0){
          	  
          	  PAREnumerations.log("v", "CHECK_ITEM_DETAILS","Check not having checkpoint assigned.");
          	      Intent intent = new Intent(getActivity(),RFIDTagActivity.class);
          		  intent.putExtra("SCREEN_TYPE",	"UNKNOWN_CHKPT_NOT_ASSIGNED_NON_ADMIN");
          		  intent.putExtra("TAG_TYPE", 1);
          		  startActivity(intent);
          		
          	}
            else if((chkPtId == 0) && Global.isPDAadmin == 0){
    	    	  PAREnumerations.log("v", "CHECK_ITEM_DETAILS","Check not having checkpoint assigned.");
    		    	  Intent intent = new Intent(getActivity(),RFIDTagActivity.class);
    				  intent.putExtra("TAG_TYPE", 1);
    				  intent.putExtra("SCREEN_TYPE",	"UNKNOWN_CHKPT_ASSIGNED");
    				  startActivity(intent);
    	      }
            
            else if(tmdObject != null){

                PAREnumerations.log("v", "CHKID", Global.checkItemID+"");
				PAREnumerations.log("v", "checkItemInstanceID", Global.checkItemInstanceID+"");
				
				
                // The tag lookup uses tag type 1 here; the item lookup uses the instance id.
                CheckPointInfo checkPointOnTagBasis = CheckPointTable.getDetailsOfCheckPointWhereTag("" + tmdObject.getTagID(),1);
                CheckPointInfo checkPointOnCheckItem = CheckPointTable.getDetailsOfCheckPointWhereCheckItemID(Global.checkItemInstanceID);

				// An unknown tag on an item with a checkpoint lets an admin assign the tag to that
				// checkpoint; for a non-admin, or when the item has no checkpoint, nothing
				// happens.
				if(checkPointOnTagBasis	==	null	&&	checkPointOnCheckItem	!=	null && Global.isPDAadmin == 1){


					Intent intent = new Intent(getActivity(), RFIDTagActivity.class);
					intent.putExtra("TAG_TYPE", 1);
					intent.putExtra("SCREEN_TYPE", "ASSIGN_RFID_TAG");

					intent.putExtra("CHECKPOINT_ID", "" + checkPointOnCheckItem.getCheckpointID());
					intent.putExtra("CHECKPOINT_NAME", "" + checkPointOnCheckItem.getChkPointName());
					intent.putExtra("TAG", "" + tmdObject.getTagID());
					startActivity(intent);

					PAREnumerations.log("v", "CheckPointID_2 :: ", "" + checkPointOnCheckItem.getCheckpointID());
					PAREnumerations.log("v", "CheckPointName_2 :: ", "" + checkPointOnCheckItem.getChkPointName());
					PAREnumerations.log("v", "Tag_2 :: ", "" + checkPointOnCheckItem.getTag());



				}else if (checkPointOnTagBasis != null
						&& checkPointOnCheckItem != null) {
                    // Same checkpoint: the tag is confirmed and, for type 3, the response's
                    // temperature is recorded if it has one, otherwise the TMD mode is sent again.
                    if (checkPointOnTagBasis.getCheckpointID() == checkPointOnCheckItem
                            .getCheckpointID()) {
						imgRFIDTag.setBackgroundResource(R.drawable.rfid_ok);
						RFIDStatus = "CONFIRM_RFID";
						isIdentified = "true";
						flagForIsIdentified = 1;
						if (observationType == 3){
							if (tmdObject.getTemperature().length()	>	0){
								recordTheTemperature(response, currentTempResponse,currentTempUnit);
							}else{

							setTMDMode();
							}
						}
                    }else if(Global.isPDAadmin == 1){

                      // Different checkpoint: an admin gets the mismatch screen with both
                      // checkpoint ids, a non-admin gets UNKNOWN_CHKPT_ASSIGNED.
                      Intent intent = new Intent(getActivity(),RFIDTagActivity.class);
                      intent.putExtra("SCREEN_TYPE",	"CHECKPOINT_MISMATCH");
                      intent.putExtra("TAG_TYPE", 1);
                      intent.putExtra("SCANED_CHECKPOINT_NAME","" + checkPointOnTagBasis.getChkPointName());
                      intent.putExtra("SCANED_CHECKPOINT_ID", "" + checkPointOnTagBasis.getCheckpointID());
                      intent.putExtra("CHECKITEM_INSTANCE_ID", "" +Global.checkItemID);

					intent.putExtra("DEST_CHECKPOINT_ID", "" + checkPointOnCheckItem.getCheckpointID());

                      // This log call parses the pickListItemID extra, so a non-numeric value
                      // throws here before the screen starts.
                      PAREnumerations.log("v", "OBSPiclist_CHKID::1", CheckItemInstancesTable.getCheckItemID(Integer.parseInt(""+intentPassedValue.getSerializableExtra("pickListItemID").toString()))+"");
                      PAREnumerations.log("v", "OBSPiclist_CHKID::2", Global.checkItemID+"");
                      startActivity(intent);


                    }else if(Global.isPDAadmin == 0){
              	  
              	  PAREnumerations.log("v", "CHECK_ITEM_DETAILS","Check not having checkpoint assigned.");
              	      Intent intent = new Intent(getActivity(),RFIDTagActivity.class);
              		  intent.putExtra("TAG_TYPE", 1);
              		  intent.putExtra("SCREEN_TYPE",	"UNKNOWN_CHKPT_ASSIGNED");
              		  startActivity(intent);
              	  }
                    PAREnumerations.log("v", "CheckPointID_1 :: ", "" + checkPointOnTagBasis.getCheckpointID());
					PAREnumerations.log("v", "CheckPointName_1 :: ", "" + checkPointOnTagBasis.getChkPointName());
					PAREnumerations.log("v", "Tag_1 :: ", "" + checkPointOnTagBasis.getTag());

                    
					PAREnumerations.log("v", "CheckPointID_2 :: ", "" + checkPointOnCheckItem.getCheckpointID());
                    PAREnumerations.log("v", "CheckPointName_2 :: ", "" + checkPointOnCheckItem.getChkPointName());
                    PAREnumerations.log("v", "Tag_2 :: ", "" + checkPointOnCheckItem.getTag());

				}

                   	  

            }
        }
    }

    /**
     * Same checkpoint matching as checkTheTMDScannedRFID for a tag read by NFC (tagType 1) or from
     * a barcode (tagType 2). The TMDResponse is built here from the tag id and temperature, so it
     * is never null.
     */
    public void checkTheNFCScannedRFID(String nFCTemprature,String tagUID, int tagType) {

		PAREnumerations.log("v", "INSIDE::6", activityPath);

		ActivityManager am = (ActivityManager) Global.observationActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		String runningActivityName = am.getRunningTasks(1).get(0).topActivity
				.getClassName();

		if (activityPath.equalsIgnoreCase(runningActivityName) || isComeFromScanCheckpointIDActivity) {
			TMDResponse tmdObject	=	new TMDResponse();
			tmdObject.setTagID(tagUID);
			
			DecimalFormat dec = new DecimalFormat("########0.0"); 
			dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
			
			// A non-empty temperature is rounded half-even to one decimal, so "4.25" becomes
			// "4.2".
			if (!nFCTemprature.isEmpty()){
				String d   = nFCTemprature;
				nFCTemprature = dec.format(Float.parseFloat(d));
			}
							
			// The Fahrenheit conversion happens here, so callers pass Celsius.
			if (Global.isFahrenheit) {

				tmdObject.setTemperature(PAREnumerations.celsiusToFahrenheit(nFCTemprature));
				tmdObject.setTempUnit(""+FAHRENHEIT);

			} else {
				tmdObject.setTemperature(nFCTemprature);
				tmdObject.setTempUnit(""+CELSIUS);
				}
				tmdObject.setTempSensorMode("RFID");

			int chkPtId	=  CheckItemInstancesTable.isCheckpointAssigned(Global.checkItemInstanceID);	 
				
			if(tmdObject != null	&&	chkPtId == 0 && Global.isPDAadmin	==	1){
          	  
          	  PAREnumerations.log("v", "CHECK_ITEM_DETAILS","Check not having checkpoint assigned.");
          	      Intent intent = new Intent(getActivity(),RFIDTagActivity.class);
          		  intent.putExtra("SCREEN_TYPE",	"UNKNOWN_CHKPT_NOT_ASSIGNED_ADMIN");
          		  intent.putExtra("TAG_TYPE", tagType);
          		  startActivity(intent);
          		
      }else	if(tmdObject	!=	null	&&	chkPtId == 0 && Global.isPDAadmin	==	0){
          	  
          	  PAREnumerations.log("v", "CHECK_ITEM_DETAILS","Check not having checkpoint assigned.");
          	      Intent intent = new Intent(getActivity(),RFIDTagActivity.class);
          		  intent.putExtra("TAG_TYPE", tagType);
          		  intent.putExtra("SCREEN_TYPE",	"UNKNOWN_CHKPT_NOT_ASSIGNED_NON_ADMIN");
          		  startActivity(intent);
          	}else	if(chkPtId == 0 && Global.isPDAadmin == 0){
	    	  PAREnumerations.log("v", "CHECK_ITEM_DETAILS","Check not having checkpoint assigned.");
		    	  Intent intent = new Intent(getActivity(),RFIDTagActivity.class);
				  intent.putExtra("TAG_TYPE", tagType);
				  intent.putExtra("SCREEN_TYPE",	"UNKNOWN_CHKPT_ASSIGNED");
				  startActivity(intent);
	      }
			else	if(tmdObject != null){
				PAREnumerations.log("v", "CHKID", Global.checkItemID+"");
				PAREnumerations.log("v", "checkItemInstanceID", Global.checkItemInstanceID+"");
				
				
				// The tag lookup uses the caller's tag type, so barcode tags (2) and NFC tags (1)
				// are looked up separately.
				CheckPointInfo checkPointOnTagBasis = CheckPointTable.getDetailsOfCheckPointWhereTag("" + tmdObject.getTagID(),tagType);
				CheckPointInfo checkPointOnCheckItem = CheckPointTable.getDetailsOfCheckPointWhereCheckItemID(Global.checkItemInstanceID);
				
				if(checkPointOnTagBasis	== null
						&& checkPointOnCheckItem != null	&&	Global.isPDAadmin == 1){

					Intent intent = new Intent(getActivity(), RFIDTagActivity.class);
					intent.putExtra("TAG_TYPE", tagType);
					intent.putExtra("SCREEN_TYPE", "ASSIGN_RFID_TAG");

					intent.putExtra("CHECKPOINT_ID", "" + checkPointOnCheckItem.getCheckpointID());
					intent.putExtra("CHECKPOINT_NAME", "" + checkPointOnCheckItem.getChkPointName());
					intent.putExtra("TAG", "" + tmdObject.getTagID());
					startActivity(intent);

					PAREnumerations.log("v", "CheckPointID_2 :: ", "" + checkPointOnCheckItem.getCheckpointID());
					PAREnumerations.log("v", "CheckPointName_2 :: ", "" + checkPointOnCheckItem.getChkPointName());
					PAREnumerations.log("v", "Tag_2 :: ", "" + checkPointOnCheckItem.getTag());


				}
				else	if (checkPointOnTagBasis != null
						&& checkPointOnCheckItem != null) {

               		if (checkPointOnTagBasis.getCheckpointID() == checkPointOnCheckItem
								.getCheckpointID()) {
									imgRFIDTag.setBackgroundResource(R.drawable.rfid_ok);
									RFIDStatus = "CONFIRM_RFID";
									isIdentified = "true";
									flagForIsIdentified = 1;
					// Only type 3 with a non-empty temperature records the reading; otherwise the
					// match only confirms the tag.
					if (observationType == 3){
						if (tmdObject.getTemperature().length() > 0)
							recordTheNFCTemperature(tmdObject);
					}
               		}else	if(Global.isPDAadmin == 1){

                      Intent intent = new Intent(getActivity(),RFIDTagActivity.class);
                      intent.putExtra("SCREEN_TYPE",	"CHECKPOINT_MISMATCH");
                      intent.putExtra("TAG_TYPE", tagType);
                      intent.putExtra("SCANED_CHECKPOINT_NAME","" + checkPointOnTagBasis.getChkPointName());
                      intent.putExtra("SCANED_CHECKPOINT_ID", "" + checkPointOnTagBasis.getCheckpointID());
                      intent.putExtra("CHECKITEM_INSTANCE_ID", "" +Global.checkItemID);

					intent.putExtra("DEST_CHECKPOINT_ID", "" + checkPointOnCheckItem.getCheckpointID());

                      PAREnumerations.log("v", "OBSPiclist_CHKID::1", CheckItemInstancesTable.getCheckItemID(Integer.parseInt(""+intentPassedValue.getSerializableExtra("pickListItemID").toString()))+"");
                      PAREnumerations.log("v", "OBSPiclist_CHKID::2", Global.checkItemID+"");
                      startActivity(intent);
                      
                    	
                         }
                       else	if(Global.isPDAadmin == 0){
             	  
             	  PAREnumerations.log("v", "CHECK_ITEM_DETAILS","Check not having checkpoint assigned.");
             	      Intent intent = new Intent(getActivity(),RFIDTagActivity.class);
             		  intent.putExtra("TAG_TYPE", tagType);
             		  intent.putExtra("SCREEN_TYPE",	"UNKNOWN_CHKPT_ASSIGNED");
             		  startActivity(intent);
             	  }
							PAREnumerations.log("v", "CheckPointID_1 :: ", "" + checkPointOnTagBasis.getCheckpointID());
							PAREnumerations.log("v", "CheckPointName_1 :: ", "" + checkPointOnTagBasis.getChkPointName());
							PAREnumerations.log("v", "Tag_1 :: ", "" + checkPointOnTagBasis.getTag());

							PAREnumerations.log("v", "CheckPointID_2 :: ", "" + checkPointOnCheckItem.getCheckpointID());
							PAREnumerations.log("v", "CheckPointName_2 :: ", "" + checkPointOnCheckItem.getChkPointName());
							PAREnumerations.log("v", "Tag_2 :: ", "" + checkPointOnCheckItem.getTag());

	}
				else	if(checkPointOnTagBasis	== null){
               	  
               	  PAREnumerations.log("v", "CHECK_ITEM_DETAILS","Check not having checkpoint assigned.");
               	      Intent intent = new Intent(getActivity(),RFIDTagActivity.class);
               		  intent.putExtra("TAG_TYPE", tagType);
               		  intent.putExtra("SCREEN_TYPE",	"UNKNOWN_CHKPT_ASSIGNED");
               		  startActivity(intent);
               	  }

				}
		}
	}



	/**
	 * Records an NFC temperature with source 3, probe mode 2 and sensor 4, but only while
	 * ObservationWeightTypeActivity is the top of the running task.
	 */
	private void recordTheNFCTemperature(TMDResponse tmdObject) {

		PAREnumerations.log("v", "INSIDE::6", activityPath);

		ActivityManager am = (ActivityManager) Global.observationActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		String runningActivityName = am.getRunningTasks(1).get(0).topActivity
				.getClassName();

		if (activityPath.equalsIgnoreCase(runningActivityName)) {
			if (tmdObject != null) {
				String observationString = tmdObject.getTemperature();
				if (tmdObject.getTempUnit().equals(FAHRENHEIT))
					deviceDefault = true;
				else
					deviceDefault = false;
				observationSource	=	3;
				recordObservation(observationString, 2, 4);
			}
		}
	}


	/**
	 * Claims the checkpoint scan channel for this screen, reopens the checkpoint scan when
	 * RFIDTagActivity.isDoNothingHere is set and no TMD response arrived, then clears scanning
	 * state and reapplies the scanner setup.
	 */
	@Override
	public void onResume() {
		PAREnumerations.log("I","ObservationWeightTypeObsTabFragment","Method - onResume");
			// ObservationChkPointBroadcastReceiver accepts barcode checkpoint results only while
			// this value is OBSERVATION_ACTIVITY.
			ScanCheckpointIDActivity.CallingActivity = "OBSERVATION_ACTIVITY";
			if (RFIDTagActivity.isDoNothingHere	&&	!isScanImageSelected) {
	            processForCheckPointScan();
	        }
		// Cleared after the check so the reopen happens once per request; any running scan is
		// treated as stopped and the animation is replaced by the static image.
		RFIDTagActivity.isDoNothingHere = false;
            ObservationWeightTypeActivity.isScaning = false;
			
        scanImageView.setImageDrawable(null);
        scanImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
        if(Global.weightCheckScanningEnabled == 1) {
			refreshScannerController();
		}
		super.onResume();
    }


    /**
     * Chooses the TMD mode when a TMD is connected: an identified type 3 item uses its sensor id,
     * otherwise an assigned, empty or missed tag uses mode 4, and otherwise a type 3 item uses its
     * sensor id. The local observationType is the "type" extra as text and hides the int field of
     * the same name.
     */
    public void setTMDMode(){
        String rfidType	= ""+RFIDStatus;
        String observationType = ""+intentPassedValue.getSerializableExtra("type");

        boolean flag = false;
        if(rfidType.equals("ASGN_RFID")	|| rfidType.equals("EMPTY_RFID")||rfidType.equals("MISSED_RFID")){
            flag = true;
        }

        int tmdMode = CheckItemInstancesTable.getSensorID(Global.checkItemInstanceID);
        
        if(Global.isTMDConnected && flagForIsIdentified == 1	&& observationType.equals("3")){
            tmdModenum(tmdMode);
        }else if (Global.isTMDConnected && flag )   {
                tmdModenum(4);
        } else if (Global.isTMDConnected && observationType.equals("3")){
                tmdModenum(tmdMode);
            }
        }

    /**
     * Broadcasts the mode change: 1 and 2 send the probe-mode action, 3 the IR action, 4 the RFID
     * action, any other value nothing. The tempUnit extra is "-1" unless the field observationType
     * is 3, where it is "0" for Fahrenheit and "1" otherwise.
     */
    public void tmdModenum(int tmdMode){

        Intent intentSetTMDMOde = new Intent();
        int tempUnit	=	-1;
        if (observationType == 3){
        	if (Global.isFahrenheit)
        	tempUnit	=	0;
        	else
        	tempUnit	=	1;
        }
       
        PAREnumerations.log("v","TEMPUNIT++++>",""+tempUnit);

        switch (tmdMode) {
            case 1:
            	
                intentSetTMDMOde.setAction("PAR_ACTION_SET_PARTMD_PROBE_MODE");
		            intentSetTMDMOde.putExtra("tempUnit", ""+tempUnit);
	                getActivity().sendBroadcast(intentSetTMDMOde);

                break;

            case 2:
            	
                	intentSetTMDMOde.setAction("PAR_ACTION_SET_PARTMD_PROBE_MODE");
		            intentSetTMDMOde.putExtra("tempUnit", ""+tempUnit);
	                getActivity().sendBroadcast(intentSetTMDMOde);

                break;
            case 3:

            	
                intentSetTMDMOde.setAction("PAR_ACTION_SET_PARTMD_IR_MODE");
	            intentSetTMDMOde.putExtra("tempUnit", ""+tempUnit);
                getActivity().sendBroadcast(intentSetTMDMOde);
                break;
            case 4:

            	
                intentSetTMDMOde.setAction("PAR_ACTION_SET_PARTMD_RFID_MODE");
	            intentSetTMDMOde.putExtra("tempUnit", ""+tempUnit);
                getActivity().sendBroadcast(intentSetTMDMOde);
                break;
            default:
                break;
        }
    }

    /**
     * Ends the polling thread and unregisters the TMD receiver and the shared smart-back barcode
     * receiver, clearing its static fields so it can be registered again. An
     * IllegalArgumentException from unregistering is only logged and skips any unregister after
     * the failing one.
     */
    @Override
    public void onDestroy() {
		PAREnumerations.log("I","ObservationWeightTypeObsTabFragment","Method - onDestroy");
        isObservationTabFragmentSelected = false;
        try {
            if (tmdCommunicationReceiver != null) {
                getActivity().unregisterReceiver(tmdCommunicationReceiver);
            }

            if (ObservationWeightTypeActivity.smartBackBarCodeReceiver != null) {

                getActivity().unregisterReceiver(ObservationWeightTypeActivity.smartBackBarCodeReceiver);
                ObservationWeightTypeActivity.smartBackBarCodeReceiver = null;
                ObservationWeightTypeActivity.statusReceiverBarcodeFilter = null;
            }
        } catch (IllegalArgumentException exception) {
        	PAREnumerations.log("I",activityPath,"IllegalArgumentException"+exception);
        }
        super.onDestroy();
    }

    /**
     * Drops the shared TMD object and releases the sound player together with the view.
     */
    @Override
    public void onDestroyView() {
        PAREnumerations.log("I", "ObservationWeightTypeObsTabFragment", "Method - onDestroyView");
		Global.tmdObject	=	null;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
         super.onDestroyView();
     }

	@Override
	public void onCompletion(MediaPlayer mp) {
		mPlayer.release();
		
	}

	/**
	 * Handles scan results delivered as a broadcast carrying REQUEST_CODE and RESULT_CODE. Only
	 * request 102 with RESULT_OK and a TAG_TYPE extra is acted on: type 5 opens
	 * TypeBarCodeCheckpointIDActivity, type 2 checks barcode data as a tag, type 1 checks an NFC
	 * or TMD reading.
	 */
	private void onActivityResultCustom(int requestCode, int resultCode,
			Intent intent) {
		PAREnumerations.log("I", "onActivityResult", "onActivityResult requestCode :: " + requestCode + ", resultCode :: " + resultCode);

		if (intent != null && intent.hasExtra("TAG_TYPE")) {
			if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
				if (intent.getIntExtra("TAG_TYPE", -1) == 5) {
					Intent calling_intent = new Intent(
							Global.globleActivityContext,
							TypeBarCodeCheckpointIDActivity.class);
					startActivity(calling_intent);

				} else if (intent.getIntExtra("TAG_TYPE", -1) == 2) {

					String data = "" + intent.getSerializableExtra("TAG_DATA");
					PAREnumerations.log("I", "onActivityResult", "Recived Capture Data:: " + data);
					// Set so the tag check runs even though the scan screen may still be on top.
					isComeFromScanCheckpointIDActivity	=	true;
                    checkTheNFCScannedRFID("",data, 2);

				} else if (intent.getIntExtra("TAG_TYPE", -1) == 1) {

					// TAG_METHOD selects the handler: NFC readings get source 3 and TMD readings
					// source 2 before matching; any other method does nothing.
					if("NFC".equalsIgnoreCase(""+intent.getSerializableExtra("TAG_METHOD"))){
                        String nFCTemprature = "";
                        if (intent.hasExtra("TAG_TEMP"))
                            nFCTemprature =   ""+intent.getSerializableExtra("TAG_TEMP");
						String tagUID = "" + intent.getSerializableExtra("TAG_UID");
						isComeFromScanCheckpointIDActivity	=	true;
						observationSource	=	3;
						checkTheNFCScannedRFID(nFCTemprature, tagUID, 1);

					}else if("TMD".equalsIgnoreCase(""+intent.getSerializableExtra("TAG_METHOD"))){

						String response   	=  ""+intent.getSerializableExtra("TAG_TEMP_RESPONCE");
						String currentTempResponse   	=  ""+intent.getSerializableExtra("TAG_TEMP");
						String currentTempUnit   	=  ""+intent.getSerializableExtra("TAG_TEMP_UNIT");
						isComeFromScanCheckpointIDActivity	=	true;
						observationSource	=	2;
						checkTheTMDScannedRFID(response, currentTempResponse, currentTempUnit);

						
					}
				}

			}
		}
		
	}



	/**
	 * Enables or disables the digit and ENT keys together and recolors their text; the tag
	 * button's clickability changes only when the item has a tag, so it stays unclickable for
	 * NO_RFID. CLR is handled by the callers.
	 */
	private void setlayoutKeyPadVisibility(int visible,int colorOfTextView,boolean clickable) {
		btnNo0.setClickable(clickable);
		btnNo1.setClickable(clickable);
		btnNo2.setClickable(clickable);
		btnNo3.setClickable(clickable);
		btnNo4.setClickable(clickable);
		btnNo5.setClickable(clickable);
		btnNo6.setClickable(clickable);
		btnNo7.setClickable(clickable);
		btnNo8.setClickable(clickable);
		btnNo9.setClickable(clickable);
		btnENT.setClickable(clickable);
		if(!RFIDStatus.equals("NO_RFID")){
			btnRFIDTag.setClickable(clickable);
		}
		
			btnNo0.setTextColor(colorOfTextView);
			btnNo1.setTextColor(colorOfTextView);
			btnNo2.setTextColor(colorOfTextView);
			btnNo3.setTextColor(colorOfTextView);
			btnNo4.setTextColor(colorOfTextView);
			btnNo5.setTextColor(colorOfTextView);
			btnNo6.setTextColor(colorOfTextView);
			btnNo7.setTextColor(colorOfTextView);
			btnNo8.setTextColor(colorOfTextView);
			btnNo9.setTextColor(colorOfTextView);
			
			 btnRFIDTag.setTextColor(colorOfTextView);

		if(clickable==false) {
			enterbtnIcon.setBackgroundResource(R.drawable.enter_btn_icon_gray);
		}
		else {
			enterbtnIcon.setBackgroundResource(R.drawable.enter_btn_icon);
		}
		
		
	}

	/**
	 * Starts a background thread that, every 100 ms while isObservationTabFragmentSelected holds,
	 * posts a task to the Handler that locks the keypad, CLR and unit wheel during a scan and
	 * unlocks them otherwise. The Handler is created in onCreate on the main thread, so the posted
	 * tasks may touch views.
	 */
	private void manageUiElement() {
		final Handler handler = new Handler();
        new Thread(new Runnable() {
            public void run() {
                while( isObservationTabFragmentSelected )
                {
                    handler.post( new Runnable() {
                        public void run() {
									// Posted tasks do nothing unless ObservationWeightTypeActivity
									// is the top of the running task.
									if( "com.garsatec.surecheck.ObservationWeightTypeActivity".equalsIgnoreCase( ((ActivityManager)Global.observationActivity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get( 0 ).topActivity.getClassName() ) )
									{
                                        if( ObservationWeightTypeActivity.isScaning )
                                        {

                                            textScanning.setVisibility( View.VISIBLE );
                                            scannerControllerLayout.setClickable( false );
											unitPicker.setEnabled(false);
                                            btnCLRImage.setVisibility(View.GONE);
											btnCLR.setClickable( false);
											setlayoutKeyPadVisibility(View.GONE, Color.GRAY,false);
                                        }
                                      	else
                                        {
                                            textScanning.setVisibility( View.GONE );
                                            scannerControllerLayout.setClickable( true );
											btnCLRImage.setVisibility(View.VISIBLE);
                                            btnCLR.setClickable( true );
											unitPicker.setEnabled(true);
                                            setlayoutKeyPadVisibility(View.GONE, Color.BLACK,true);
											unitPicker.setEnabled(true);
                                        }
									// With Global.isDatawedgeInstalled, count grows by one per
									// tick during a scan; at 140 ticks, roughly 14 seconds at the
									// 100 ms sleep, the imager scan is stopped and the count
									// reset.
									if (Global.isDatawedgeInstalled) {
										if (ObservationWeightTypeActivity.isScaning) {
											count++;
											if (count == 140) {
												PAREnumerations.log(
														"I",
														"ObservationWeightTypeObsTabFragment",
														"Method - manageUiElement stopScanMC40Imager");
												count = 0;
												stopScanMC40Imager();
											}
										}
									}
								}
                        }
                    } );
                    try {
                        Thread.sleep( 100 );
                    } catch (InterruptedException exception) {
                    	PAREnumerations.log("d",  "InterruptedException", exception+"");
                    }
                }
            }
        } ).start();
    }
	
	/**
	 * Tick counter for the imager scan timeout; startScanMC40Imager resets it.
	 */
	private int	count	=	0;

	/**
	 * Handles NFC readings and barcode checkpoint results for this screen; registered by
	 * initObservationTabBroadcastReceiver and dropped when a weight scan starts.
	 */
	public class ObservationChkPointBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			PAREnumerations.log("I","ObservationWeightTypeObsTabFragment","Method - ObservationChkPointBroadcastReceiver");
			String action = intent.getAction();
			
			if (action.equals("PAR_SMARTBACK_NFC_DATA_FOR_OBSERVATION")) {
				internalOprationForReceivedNFCDetail( intent);
			}
			else if (action.equals("PAR_BARCODE_AS_CHECK_POINT_ACTION")) {
				// Barcode results are accepted only while onResume has claimed the scan channel;
				// the extras carry the request and result codes, 0 when absent.
				if(ScanCheckpointIDActivity.CallingActivity.equalsIgnoreCase("OBSERVATION_ACTIVITY")){
					PAREnumerations.log("e","BroadcastReceiver::","PAR_BARCODE_AS_CHECK_POINT_ACTION");
					int requestCode =   intent.getIntExtra("REQUEST_CODE", 0);
					int resultCode  =   intent.getIntExtra("RESULT_CODE", 0);
					onActivityResultCustom(requestCode, resultCode, intent);
				}
			}
		}

	}
	
	
	/**
	 * Unregisters the shared checkpoint receiver and clears its static field so the next tag tap
	 * registers it again; if unregistering throws, the exception is logged and the field keeps the
	 * old receiver.
	 */
	private void unRegisterObservationChkPointBroadcastReceiver(){
		try {
			if (ObservationWeightTypeActivity.observationChkPointBroadcastReceiver != null) {
				getActivity().unregisterReceiver(ObservationWeightTypeActivity.observationChkPointBroadcastReceiver);
				}
			ObservationWeightTypeActivity.observationChkPointBroadcastReceiver = null;
		} catch (IllegalArgumentException exception) {
			PAREnumerations.log("I",activityPath, "6 IllegalArgumentException" + exception);
		} 
	}

	// motorola mc40 imager code
	private void startScanMC40Imager(){
		// Starts a hardware imager scan: resets the timeout counter, clears the value, marks
		// scanning, shows the animation and sends the START_SCANNING soft-scan broadcast through
		// the global activity context.
		count	=	0;
		edtTxtObservedValue.setText("");
		ObservationWeightTypeActivity.isScaning = true;
		scanImageView.setBackgroundResource(0);
		scanImageView.setImageDrawable(tmdConnectedGif);
		((SureCheckGifAnimationDrawable) scanImageView.getDrawable()).setVisible(true, true);
		PAREnumerations.log("e", "", "Scan Start Imager");
		Intent i = new Intent();
		i.setAction(ACTION_SOFTSCANTRIGGER);
		i.putExtra(EXTRA_PARAM, DWAPI_START_SCANNING);
		PAREnumerations.log("e","startScanMC40Imager",""+Global.globleActivityContext.getClass().getSimpleName());
		Global.globleActivityContext.sendBroadcast(i);
	}
	
	/**
	 * Animation loaded in onCreate and shown while an imager scan runs.
	 */
	private SureCheckGifAnimationDrawable tmdConnectedGif;

	/**
	 * Asks the camera scanner to start through a broadcast; isScaning is not changed, so the
	 * keypad stays enabled.
	 */
	private void startScanBackCamera() {
		textViewUnstableTemp.setVisibility(View.INVISIBLE);
		edtTxtObservedValue.setText("");
		Intent intent = new Intent();
		intent.setAction("DEVICE_BACK_CAMERA_START_SCAN");
		Global.globleActivityContext.sendBroadcast(intent);
	}

	/**
	 * Ends an imager scan: clears isScaning, restores the static image and sends STOP_SCANNING.
	 */
	private void stopScanMC40Imager(){
		ObservationWeightTypeActivity.isScaning = false;
		PAREnumerations.log("e","","Scan stopped Imager");
		scanImageView.setImageDrawable(null);
		scanImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
		Intent i = new Intent();
		i.setAction(ACTION_SOFTSCANTRIGGER);
		i.putExtra(EXTRA_PARAM, DWAPI_STOP_SCANNING);
		Global.globleActivityContext.sendBroadcast(i);
	}
	
	
	/**
	 * Smart-back counterpart of startScanMC40Imager, started through its own broadcast.
	 */
	private void startScanSmartBackImager(){
		textViewUnstableTemp.setVisibility(View.INVISIBLE);
		PAREnumerations.log("e","","Scan start Imager");
		ObservationWeightTypeActivity.isScaning = true;
		scanImageView.setBackgroundResource(0);
		scanImageView.setImageDrawable(tmdConnectedGif);
		((SureCheckGifAnimationDrawable) scanImageView.getDrawable()).setVisible(true, true);
		edtTxtObservedValue.setText("");
		Intent intent = new Intent();
		intent.setAction("SMARTBACK_IMAGER_WEIGHT_START_SCAN");
		Global.globleActivityContext.sendBroadcast(intent);
	}

	/**
	 * Ends a smart-back scan and also clears the value box.
	 */
	private void stopScanSmartBackImager() {
		PAREnumerations.log("e","","stop stopped Imager");
		ObservationWeightTypeActivity.isScaning = false;
		edtTxtObservedValue.setText("");
		scanImageView.setImageDrawable(null);
		scanImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
		Intent intent = new Intent();
		intent.setAction("SMARTBACK_IMAGER_WEIGHT_STOP_SCAN");
		Global.globleActivityContext.sendBroadcast(intent);
	}
	
	/**
	 * Registers the smart-back status receiver at most once, keeping it and its filter in
	 * ObservationWeightTypeActivity's static fields; onDestroy unregisters it.
	 */
	public void smartBackImagerRegisterReceiver( )
	{
		if(ObservationWeightTypeActivity.smartBackBarCodeReceiver == null)
		{
			  ObservationWeightTypeActivity.statusReceiverBarcodeFilter = new IntentFilter();
			  ObservationWeightTypeActivity.statusReceiverBarcodeFilter.addAction("PAR_SMARTBACK_SYMBOL_PL_ENABLE_BUTTON");
			  ObservationWeightTypeActivity.statusReceiverBarcodeFilter.addAction("PAR_SMARTBACK_SYMBOL_PL_DISABLE_BUTTON");
			  ObservationWeightTypeActivity.statusReceiverBarcodeFilter.addAction("PAR_SMARTBACK_SYMBOL_PL_DATA_FOUND");
			  ObservationWeightTypeActivity.statusReceiverBarcodeFilter.addAction("PAR_SMARTBACK_SYMBOL_PL_STATUS_FAILED");
			  ObservationWeightTypeActivity.smartBackBarCodeReceiver = new SmartBackReceiver();
        	  PAREnumerations.registerAppReceiver(getActivity(), ObservationWeightTypeActivity.smartBackBarCodeReceiver, ObservationWeightTypeActivity.statusReceiverBarcodeFilter);
		}
	}
	/**
	 * Reacts to smart-back imager status: failure or found data ends the scan, and enable or
	 * disable toggles the scan button. Found data is shown as a two-decimal value and logged to
	 * history but is not recorded until ENT is pressed.
	 */
	public class SmartBackReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{			
			String action 	=	 intent.getAction();
		if(action .equals("PAR_SMARTBACK_SYMBOL_PL_STATUS_FAILED")){
			PAREnumerations.log("e", "", "PAR_SMARTBACK_SYMBOL_PL_STATUS_FAILED");
			scanImageView.setImageDrawable(null);
			scanImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
			ObservationWeightTypeActivity.isScaning = false;
		}
			else if (action .equals("PAR_SMARTBACK_SYMBOL_PL_ENABLE_BUTTON"))
			{
				PAREnumerations.log( "e", "", "PAR_SMARTBACK_SYMBOL_PL_ENABLE_BUTTON" );
				scanImageView.setEnabled(true);
			}
			else if (action .equals("PAR_SMARTBACK_SYMBOL_PL_DISABLE_BUTTON"))
			{
				PAREnumerations.log( "e", "", "PAR_SMARTBACK_SYMBOL_PL_DISABLE_BUTTON" );
				scanImageView.setEnabled(false);
			}
			else if (action .equals("PAR_SMARTBACK_SYMBOL_PL_DATA_FOUND"))
			{
				scanImageView.setImageDrawable(null);
				scanImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
				PAREnumerations.log( "e", "", "PAR_SMARTBACK_SYMBOL_PL_DATA_FOUND" );

				String convertobservedValue = PAREnumerations.formateWeightObservation(""+intent.getSerializableExtra("Barcode_Data"),2);
				edtTxtObservedValue.setText(""+convertobservedValue);
                MeasurementHistoryTable.insertInMeasurementHistory(5,""+intent.getSerializableExtra("Barcode_Data"),"",0);

				ObservationWeightTypeActivity.isScaning = false;
			}
		}
	}
	
	/**
	 * Re-enables input, then checks scanned barcode data. Data shorter than 5 characters, or GS1
	 * data without a known unit or value, shows the invalid-barcode notice. Otherwise
	 * lastPickerIndex is set to the parsed unit's row and the value is recorded with probe mode 2
	 * and the sensor id sent as TAG_SOURCE.
	 */
	private void processBarCodeCaptureData(String finalData,String UsedSenser){
		scannerControllerLayout.setClickable(true);
		btnCLRImage.setVisibility(View.VISIBLE);
		btnCLR.setClickable(true);
		unitPicker.setEnabled(true);
		setlayoutKeyPadVisibility(View.GONE, Color.BLACK,true);
		unitPicker.setEnabled(true);
		scanImageView.setImageDrawable(null);
		scanImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
		// Short data is rejected before any history entry or parsing.
		if (finalData.length()	<	5){
			textViewUnstableTemp.setVisibility(View.VISIBLE);
			
		}else{
			// Accepted data is logged to measurement history before GS1 parsing, so codes that
			// later fail to parse are still kept.
			MeasurementHistoryTable.insertInMeasurementHistory(5,""+finalData,"",0);
			ObservationWeightTypeActivity.isScaning = false;
		
			scanImageView.setImageDrawable(null);
			scanImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
			Intent returnIntent = new Intent();
			returnIntent.putExtra("TAG_DATA", finalData);
			returnIntent.putExtra("TAG_TYPE", 2);
			returnIntent.putExtra("REQUEST_CODE", 102);
			returnIntent.putExtra("RESULT_CODE", Activity.RESULT_OK);
				PAREnumerations.log("d","process BarCode Capture Data","TAG_DATA : "+finalData);
			GS1Parser.getParsedData(finalData);
			ArrayList<GS1Info> gs1Infos = GS1Parser.getParsedData(finalData);
			String parseValue	=	"";
			// The value is read only when a unit was found; the unit comes from the first entry
			// naming any of the three descriptions, the value from the first such entry with a
			// non-null value.
			int parseUnit	=	getUnitFromBarCode(gs1Infos);
			if (parseUnit != 0)
			parseValue		=	getValueFromBarCode(gs1Infos);
			if(parseUnit	==	0	||	parseValue.equalsIgnoreCase("")){
				textViewUnstableTemp.setVisibility(View.VISIBLE);
			}else{
                // Only lastPickerIndex changes, not the wheel; recordObservation reads
                // lastPickerIndex, so kilograms (51) map to row 4 and are stored back as 51.
                lastPickerIndex = getPickerValueFromCurrentUnit(parseUnit);
				// TAG_SOURCE must be integer text; a parse failure propagates out of the receiver.
				recordObservation(parseValue, 2,Integer.parseInt(UsedSenser));
			}
		}
			
	}

	/**
	 * Returns the value of the first GS1 entry whose description names a kilogram, pound or ounce
	 * quantity and has a non-null value, or "" when none does or the list is null.
	 */
	private String getValueFromBarCode(ArrayList<GS1Info> gs1Infos) {
		String value	=	"";
		if ( gs1Infos !=null){
		Iterator<GS1Info> iterator = gs1Infos.iterator();
		while (iterator.hasNext()) {
			GS1Info gs1Info	=	iterator.next();
			if(gs1Info.getDescription().contains("NetWeight_Kilogram")	||
			gs1Info.getDescription().contains("NetWeight_Pounds")	||
			gs1Info.getDescription().contains("NetVolume_Ounces")){
					if (gs1Info.getValue() !=null){
					value	=	gs1Info.getValue();
					break;
					}
				}
			}
		}
		return value;
	}
	/**
	 * Bundle form of the same lookup, testing keys in kilogram, pound, ounce order; an empty
	 * bundle gives "".
	 */
	private String getValueFromBarCode(Bundle parseBundle) {
		String value	=	"";
		if (!parseBundle.isEmpty()){
			if (parseBundle.containsKey("NetWeight_Kilogram")) {
				value	=	parseBundle.getString("NetWeight_Kilogram");
			} else if (parseBundle.containsKey("NetWeight_Pounds")) {
				value	=	parseBundle.getString("NetWeight_Pounds");
			} else if (parseBundle.containsKey("NetVolume_Ounces")) {
				value	=	parseBundle.getString("NetVolume_Ounces");
			}
		}
		return value;
	}
	
	/**
	 * Bundle form of the unit lookup: kilogram gives 51, pound 50, ounce 40, otherwise 0; any
	 * exception is swallowed and gives 0.
	 */
	private int getUnitFromBarCode(Bundle parseBundle) {
		int unit	=	0;
		try{
			if (!parseBundle.isEmpty()){
				if (parseBundle.containsKey("NetWeight_Kilogram")) {
					unit = 51;
				} else if (parseBundle.containsKey("NetWeight_Pounds")) {
					unit = 50;
				} else if (parseBundle.containsKey("NetVolume_Ounces")) {
					unit = 40;
				}
			}
		}catch (Exception e) {
		}
		return unit;
}

/**
 * Unit id of the first GS1 entry whose description matches, tested per entry in kilogram, pound,
 * ounce order: 51, 50 or 40; 0 when none matches or the list is null.
 */
private int getUnitFromBarCode(ArrayList<GS1Info> gs1Infos) {
	int unit	=	0;
	if ( gs1Infos !=null){
	Iterator<GS1Info> iterator = gs1Infos.iterator();
	while (iterator.hasNext()) {
		GS1Info gs1Info	=	iterator.next();
		if(gs1Info.getDescription().contains("NetWeight_Kilogram")) {
			unit = 51;
			break;
		}
		else if(gs1Info.getDescription().contains("NetWeight_Pounds")) {
			unit = 50;
			break;
		}
		else if(gs1Info.getDescription().contains("NetVolume_Ounces")) {
			unit = 40;
			break;
		}
					
			}
		}
		return unit;
	}


	/**
	 * Normalizes the default weight sensor source and mode, stores them back in Global, shows
	 * their icons and wires the scan button. For example source 0 while not connected, mode 5 and
	 * no Global.isDatawedgeInstalled becomes source 2 then mode 6: device and camera icons and a
	 * camera scan button.
	 */
	private void refreshScannerController() {

		PAREnumerations.log("v", "refreshScannerController", "*************************************************");
		PAREnumerations.log("I", "refreshScannerController", "Welcome to refresh Scanner Controller method");

	int	source		=	Global.defaultWeightSensorSource;
	int mode		=	Global.defaultWeightSensorMode;

		// Source 0 keeps its place only when connected, and then always uses mode 5; any other
		// case is forced to source 2 with the mode unchanged.
		if (source == 0 && Global.isSymbolPLConnected)
			mode = 5;
		else
			source = 2;

		// Mode 5 on source 2 needs Global.isDatawedgeInstalled; without it the camera mode 6 is
		// used.
		if(source == 2 && mode ==	5 && !Global.isDatawedgeInstalled)
			mode =	6;

		Global.defaultWeightSensorSource	=	source;
		Global.defaultWeightSensorMode		=	mode;

		switch (source) {
		case 0:
			scannerSourceImage.setImageResource(R.drawable.smartback_icon);
			break;
		case 2:
			scannerSourceImage.setImageResource( R.drawable.pda_grey);
			break;
		default:
			break;
		}

		switch (mode) {
		case 2:
			scannerModeImage.setImageResource(R.drawable.probe_icon);
			break;
		case 3:
			scannerModeImage.setImageResource(R.drawable.ir_icon);
			break;
		case 4:
			scannerModeImage.setImageResource(R.drawable.rfid_icon);
			break;
		case 5:
			scannerModeImage.setImageResource(R.drawable.barcode_id);
			break;
			case 6:
				scannerModeImage.setImageResource(R.drawable.ic_camera);
				break;
		default:
			break;
		}
		setBarcodeMode();
	}

	/**
	 * Chooses the scan button action: hardware imager with Global.isDatawedgeInstalled and mode 5,
	 * smart-back imager when connected and on source 0, otherwise the camera, turning the scanner
	 * input plugin off when Global.isDatawedgeInstalled. Exceptions are logged and leave the
	 * previous listener.
	 */
	private void setBarcodeMode() {
		try {
			if(Global.isDatawedgeInstalled &&	Global.defaultWeightSensorMode == 5){
				setupMC40Imager();
			}else if ( Global.isSymbolPLConnected &&	Global.defaultWeightSensorSource	==	0 ) {
				setupSmartBackImager();
			} else  {
				setupCaptureActivity( );
				if ( Global.isDatawedgeInstalled ) {
					ProductLookUpAtCheckImagerScannerActivity.disableScannerInputPlugin();
				}
			}
		} catch (Exception exception) {
			PAREnumerations.log( "v", "printStackTrace", "Exception : " + exception );
		}
	}

	private void setupCaptureActivity( ){

			scanImageView.setOnClickListener( new OnClickListener() {
				public void onClick( View v ) {
					startScanBackCamera();
				}
			});
		
	}
	
	/**
	 * Turns the scanner input plugin on and makes each tap toggle the imager scan.
	 */
	private void setupMC40Imager( ){
		ProductLookUpAtCheckImagerScannerActivity.enableScannerInputPlugin();
			scanImageView.setOnClickListener( new OnClickListener() {
				public void onClick( View v ) {
					startScanClickEventForMC40Device();
				}
			});
		}

	private void setupSmartBackImager( ){
			scanImageView.setOnClickListener( new OnClickListener() {
				public void onClick( View v ) {
					startScanClickEventForSmartBackDevice();
				}
			});
		}

	
	/**
	 * Drops the checkpoint receiver first; mode 6 uses the camera, otherwise each tap toggles the
	 * smart-back imager scan.
	 */
	private void startScanClickEventForSmartBackDevice() {
		unRegisterObservationChkPointBroadcastReceiver();
		if (Global.defaultWeightSensorMode  ==  6) {
			startScanBackCamera();
		}else{
		if (!ObservationWeightTypeActivity.isScaning)
			startScanSmartBackImager();
		else
			stopScanSmartBackImager();
		}
	}
	
	/**
	 * Same toggle for the hardware imager, also hiding the notice line first.
	 */
	private void startScanClickEventForMC40Device( ){
		unRegisterObservationChkPointBroadcastReceiver();
		textViewUnstableTemp.setVisibility(View.INVISIBLE);
		if (Global.defaultWeightSensorMode  ==  6) {
			startScanBackCamera();
		}else{
        if ( !ObservationWeightTypeActivity.isScaning )
        	startScanMC40Imager( );
        else
        	stopScanMC40Imager( );
		}
	}

	/**
	 * Starts a scan from a hardware trigger when weight scanning is on: mode 6 opens the camera,
	 * mode 5 uses the hardware imager with Global.isDatawedgeInstalled or else the smart-back
	 * imager when connected; other modes do nothing.
	 */
	private void dispatchKeyEvent() {
		textViewUnstableTemp.setVisibility(View.GONE);
		if(Global.weightCheckScanningEnabled !=  0) {
			PAREnumerations.log("e", "", "dispatchKeyEvent");

			if (Global.defaultWeightSensorMode ==   6) {
				PAREnumerations.log("e", "", "dispatchKeyEvent 1");
				startScanBackCamera();
			} else if (Global.defaultWeightSensorMode == 5 && Global.isDatawedgeInstalled ) {
				PAREnumerations.log("e", "", "dispatchKeyEvent 2");
				startScanClickEventForMC40Device();
			} else if ( Global.defaultWeightSensorMode == 5 && Global.isSymbolPLConnected) {
				PAREnumerations.log("e", "", "dispatchKeyEvent 3");
				startScanClickEventForSmartBackDevice();
			}
		}
	}

	/**
	 * Rows 0 to 5; their order must match the index mapping in getCurrentUnitFromPicker.
	 */
	private void addValuesInUnitPicker() {

			fValues[0]=	"sh t";
			fValues[1]=	"lb";
			fValues[2]=	"oz";
			fValues[3]=	"g";
			fValues[4]=	"kg";
			fValues[5]=	"mt";

	}
	
	/**
	 * Maps a wheel row to a unit id: 0 to 60, 1 to 50, 2 to 40, 4 to 51, 5 to 61. Row 3 ("g") and
	 * any other value fall to the default 41.
	 */
	private static int getCurrentUnitFromPicker(int newVal) {
		int selectedUnitID = 41;
		switch (newVal) {
		case 0:
			selectedUnitID = 60; //ShortTon
			break;
		case 1:
			selectedUnitID = 50; //Pound
			break;
		case 2:
			selectedUnitID = 40; //Ounce
			break;
		case 4:
			selectedUnitID = 51; //Kilogram
			break;
		case 5:
			selectedUnitID = 61; //Metric Ton
			break;
		}
		return selectedUnitID;
	}

	/**
	 * Inverse of getCurrentUnitFromPicker; any unit not listed, 41 included, maps to row 3, so 41
	 * goes to 3 and back to 41.
	 */
	private int getPickerValueFromCurrentUnit(int pickerUnit) {
		int selectedUnitID = 3;
		switch (pickerUnit) {
			case 60: //ShortTon
				selectedUnitID = 0;
				break;
			case 50: //Pound
				selectedUnitID = 1;
				break;
			case 40: //Ounce
				selectedUnitID = 2;
				break;
			case 51: //Kilogram
				selectedUnitID = 4;
				break;
			case 61: //Metric Ton
				selectedUnitID = 5;
				break;
		}
		return selectedUnitID;
	}

	/**
	 * Sets the wheel to rows 0 to 5 with the unit labels, starting at lastPickerIndex, without
	 * wrapping. Blocking descendant focus keeps the wheel's inner text field from taking focus, so
	 * the unit cannot be typed.
	 */
	private void setunitPicker() {
		unitPicker.setMinValue(0);
		unitPicker.setMaxValue(fValues.length-1);
		unitPicker.setDisplayedValues(fValues);
		unitPicker.setValue(lastPickerIndex);
		unitPicker.setWrapSelectorWheel(false);
		unitPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		unitPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
				PAREnumerations.log("e","","oldVal : "+oldVal+" newVal : "+newVal);
				// Keeps lastPickerIndex in step with user scrolling; programmatic setValue calls
				// do not reach this listener.
				lastPickerIndex = newVal;

				edtTxtObservedValue.getText().toString().equalsIgnoreCase("");
			}
		});

	}



}
