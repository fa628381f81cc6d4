/*
 * Collects one entry-check value for the current check item, from a numeric keypad, a text field
 * or a scanned barcode, and stores it as an observation record before finishing the host activity.
 * onCreateView reads the launching intent's extras, picks a layout by entryCheckType and wires the
 * matching input path. Every accepted path ends in recordObservation. When
 * Global.barCodeAsEntryCheckEnabled is 1, onCreate registers TMDBroadcastReceiver and starts a 100
 * ms polling loop; scan requests go out as broadcasts and results come back as
 * PAR_BARCODE_FOR_ENTRY_TYPE_ACTION. Scan state is shared through the static
 * ObservationEntryTypeActivity.isScaning flag, which the loop reads to lock or unlock the inputs.
 */
package com.garsatec.surecheck;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.MeasurementHistoryTable;
import com.garsatec.surecheck.dbtables.ObservationInfo;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.gif.animation.SureCheckGifAnimationDrawable;
import com.garsatec.surecheck.gs128decoder.GS1AI;
import com.garsatec.surecheck.gs128decoder.GS1Info;
import com.garsatec.surecheck.gs128decoder.GS1Parser;
import com.garsatec.surecheck.gs128decoder.GS1Utill;
import com.garsatec.surecheck.productlookup.ProductLookUpAtCheckImagerScannerActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;

public class ObservationEntryTypeActivityObsTabFragment extends Fragment implements View.OnClickListener,
		MediaPlayer.OnCompletionListener, TextWatcher   {
	
	// numbers
	/** btnNo0 object is used to declare Button widget object */
	private Button btnNo0;
	/**
	 * This btnCLR object is used to declare Button widget object
	 */
	private Button btnCLR;
	/** btnNo1 object is used to declare Button widget object */
	private Button btnNo1;
	/** btnNo2 object is used to declare Button widget object */
	private Button btnNo2;
	/** btnNo3 object is used to declare Button widget object */
	private Button btnNo3;
	/** btnNo4 object is used to declare Button widget object */
	private Button btnNo4;
	/** btnNo5 object is used to declare Button widget object */
	private Button btnNo5;
	/** btnNo6 object is used to declare Button widget object */
	private Button btnNo6;
	/** btnNo7 object is used to declare Button widget object */
	private Button btnNo7;
	/** btnNo8 object is used to declare Button widget object */
	private Button btnNo8;
	/** btnNo9 object is used to declare Button widget object */
	private Button btnNo9;
	/** btnENT object is used to declare Button widget object */
	private Button btnENT;
	/**
	 * This textViewError object is used to declare TextView widget object that
	 * will display ERROR Messages.
	 */
	private TextView textViewError;
	/**
	 * This txtObservationValueMSG object is used to declare TextView widget object
	 * that will display the message passed to this screen.
	 */
	private TextView txtObservationValueMSG;
	/**
	 * This edtTxtObservedValue object is used to declare EditText widget object
	 * that is used for input for observed value.
	 */
	EditText edtTxtObservedValue;
	/**
	 * This alphaEdtTxtObservedValue object is used to declare EditText widget
	 * object that is used for input for observed value.
	 */
	EditText alphaEdtTxtObservedValue;
	/**
	 * This layoutObservedValueInputPage object is used to declare RelativeLayout widget
	 * object of the observed value input page.
	 */
	private RelativeLayout layoutObservedValueInputPage;

	/** The observation type. */
	int observationType; 
	
	/** The media player. */
	private MediaPlayer mPlayer;		

	/** Class name of the activity that hosts this fragment. */
	private final String ACTIVITY_PATH = "com.garsatec.surecheck.ObservationEntryTypeActivity";

    /**
     * Receives the scan, camera-button and dialog-finish broadcasts listed in
     * initTMDBroadcastReceiver. It stays null unless barcode entry is enabled, which onDestroy
     * checks before unregistering.
     */
    private BroadcastReceiver tmdCommunicationReceiver;
    /**
     * Action and extra sent through Global.globleActivityContext to start or stop the imager's
     * soft scan. startScanMC40Imager sends DWAPI_START_SCANNING and stopScanMC40Imager sends
     * DWAPI_STOP_SCANNING.
     */
    private static final String ACTION_SOFTSCANTRIGGER = "com.motorolasolutions.emdk.datawedge.api.ACTION_SOFTSCANTRIGGER";
    private static final String EXTRA_PARAM = "com.motorolasolutions.emdk.datawedge.api.EXTRA_PARAMETER";
    private static final String DWAPI_START_SCANNING = "START_SCANNING";
    private static final String DWAPI_STOP_SCANNING = "STOP_SCANNING";
    /**
     * Looping animation built once in onCreateView. It is swapped into scanImageView while a scan
     * runs and replaced by the static glow icon when scanning stops.
     */
    private SureCheckGifAnimationDrawable tmdConnectedGif;
    private TextView textScanning;
    private ImageView scanImageView,scannerModeImage,enterbtnIcon;
    private ImageView scannerSourceImage;
    /**
     * Container for the scanner controls. recordObservation tags a record with source 0 or 3 only
     * while this layout is visible, and onCreateView makes it visible only when barcode entry is
     * enabled.
     */
    private RelativeLayout sensorControllerLayout;
    /**
     * Tapping it opens the sensing dialog from onClick. The polling loop and the scan-result
     * handlers toggle its clickability, so the dialog cannot open while a scan runs.
     */
    private LinearLayout scannerControllerLayout;
    
    /**
     * Keeps the polling thread from manageUiElement alive. It is volatile because that background
     * thread reads it, and onDestroy clears it to end the loop.
     */
    private volatile boolean isObservationTabFragmentSelected;
    /**
     * Holds the instance returned by ObservationEntryTypeCheckObsTabSensingDialog.getinstance()
     * once the controller is tapped; initVaribales clears it.
     */
    private ObservationEntryTypeCheckObsTabSensingDialog dialog;
    /**
     * Set when onClick shows the sensing dialog, so a second tap cannot show it again.
     * initVaribales resets it to false each time the view is built, and being static it is shared
     * by every instance.
     */
    public static Boolean isControllerCreated;
    /**
     * The host activity's launching intent. Every mode setting and the type, pickListItemID and
     * isItComeFromPickList extras are read from it, both in onCreateView and later in
     * recordObservation.
     */
    private Intent intentPassedValue;
    /**
     * entryCheckType chooses the input path: 2 for GS1 barcode text, 1 for free text, anything
     * else for the numeric keypad layout. The two lengths bound every accepted value, inclusive at
     * both ends.
     */
    private int entryCheckType,maxEntryCheckLength,minEntryCheckLength;
    /**
     * Copied into each observation record. onCreateView and initVaribales reset it to "false", and
     * being public static its value is shared across instances.
     */
    public static String isIdentified = "false";
    /**
     * Passed to CheckItemInstancesTable.updateObservedStatus for the check item and, when coming
     * from a pick list, for the pick list item; it is reset to 0 together with isIdentified.
     */
    public static int flagForIsIdentified = 0;
    /**
     * Parsed with Integer.valueOf in recordObservation, so it must hold an integer string.
     * onCreateView sets it to "0" when the intent lacks the extra.
     */
    public static String productCodeID;
    /**
     * GS1 Application Identifier that the scanned barcode must carry in GS1 mode. It also selects
     * the hint text shown in the field.
     */
    private String entryCheckAI;
    /**
     * Static handle to the latest instance, set in both onCreate and onCreateView.
     */
    public static ObservationEntryTypeActivityObsTabFragment obsTabFragmentOwnObj;
    /**
     * False until a digit key is pressed after start or CLR. While it is false, pressing 0
     * replaces the field with "0" instead of appending.
     */
    private boolean checkForButtonClick = false;
	/**
	 * Polling ticks counted while a scan runs and the isDatawedgeInstalled flag is set.
	 * startScanMC40Imager zeroes it, so each scan gets a full window before the automatic stop.
	 */
	private int count;
   	@Override
   	public void onCreate(Bundle savedInstanceState) {
    	obsTabFragmentOwnObj = this;
       	// Must be true before manageUiElement starts, otherwise the polling loop's while condition
       	// would end the thread at once.
       	isObservationTabFragmentSelected = true;
		// Each new fragment starts in the not-scanning state that the polling loop and the scan
		// buttons read.
		ObservationEntryTypeActivity.isScaning = false;
		// The scanner receiver and polling thread exist only when barcode entry is enabled;
		// otherwise tmdCommunicationReceiver stays null.
		if(Global.barCodeAsEntryCheckEnabled == 1){
			manageUiElement();
			initTMDBroadcastReceiver();
		}
        super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		PAREnumerations.log("v", "INSIDE","ObservationEntryTypeActivityObsTabFragment::onCreateView");
		// Every configuration value comes from the host activity's intent rather than from
		// fragment arguments.
		intentPassedValue = this.getActivity().getIntent();
		View rootView;
		// Concatenating with "" turns a missing extra into the string "null", which
		// Integer.parseInt rejects with NumberFormatException. The extra must therefore be present
		// and numeric, and the same holds for the two lengths and the type below.
		entryCheckType = Integer.parseInt("" + intentPassedValue.getSerializableExtra("entryCheckType"));
		// Types 1 and 2 share the text-field layout. Every other value gets the numeric keypad
		// layout, whose buttons setUIForNumericEntryCheck then binds.
		if(entryCheckType == 1 || entryCheckType == 2){
			rootView = inflater.inflate(
					R.layout.fragment_observation_entrytype_enter_obs, container,
					false);
		}else{
			rootView = inflater.inflate(
					R.layout.fragment_observation_entrytype_numeric_enter_obs, container,
					false);
		}
		obsTabFragmentOwnObj = this;
		textViewError = (TextView) rootView.findViewById(R.id.textViewError);
		txtObservationValueMSG = (TextView) rootView
				.findViewById(R.id.txtObservationValueMSG);
		alphaEdtTxtObservedValue = (EditText) rootView
				.findViewById(R.id.edtTxtEntryObservedValue);
		edtTxtObservedValue = (EditText) rootView
				.findViewById(R.id.edtTxtObservedValue);
		layoutObservedValueInputPage = (RelativeLayout) rootView
				.findViewById(R.id.layoutObservedValueInputPage);
		// The error label starts hidden and is shown only by validation failures; text edits and
		// clicks hide it again.
		textViewError.setVisibility(View.INVISIBLE);
		PAREnumerations.log("d", "oncreate", "INVISIBLE");
		// initVaribales keeps isObservationTabFragmentSelected true, and the flag is set to true
		// again further down, so the polling thread started in onCreate keeps running.
		initVaribales();
		
		scanImageView = (ImageView)rootView.findViewById(R.id.scanImageView);
		scannerSourceImage = (ImageView)rootView.findViewById(R.id.scannerSourceImage);
		scannerModeImage = (ImageView)rootView.findViewById(R.id.scannerModeImage);
		sensorControllerLayout = (RelativeLayout)rootView.findViewById(R.id.sensorControllerLayout); 
		scannerControllerLayout = (LinearLayout)rootView.findViewById(R.id.scannerControllerLayout); 
		textScanning = (TextView)rootView.findViewById(R.id.textScanning); 
		
		scannerControllerLayout.setOnClickListener(this);
		// A failed decode of the animation is only logged, leaving tmdConnectedGif null.
		try {
			tmdConnectedGif = new SureCheckGifAnimationDrawable(this.getResources().openRawResource(R.raw.tmd_connected_gif1));
			tmdConnectedGif.setOneShot(false);
        } catch (IOException e) {
        	PAREnumerations.log("e", "error", "error");
        }
		// methodCalled is cleared so that a rebuilt view accepts a new submission; the flag is
		// what prevents recording twice.
		isObservationTabFragmentSelected = true;
		methodCalled = false;
    	isIdentified = "false";
    	flagForIsIdentified = 0;
		productCodeID =  ""+intentPassedValue.getSerializableExtra("productCodeID");
		// Both bounds are read before the mode setup below, because setUIForAlphaEntryCheck builds
		// its length filter from maxEntryCheckLength.
		maxEntryCheckLength = Integer.parseInt(""+intentPassedValue.getSerializableExtra("maxEntryCheckLength"));
		minEntryCheckLength = Integer.parseInt(""+intentPassedValue.getSerializableExtra("minEntryCheckLength"));
		// The Application Identifier used both for the GS1 hint text and for matching scanned
		// barcode elements.
		entryCheckAI = ""+intentPassedValue.getSerializableExtra("applicationIdentifier");
		PAREnumerations.log("v", "entryCheckAI", "entryCheckAI :** " + entryCheckAI);
		// When the extra exists, this repeats the value read above. When it is missing, the
		// earlier read produced "null", so "0" is substituted to keep Integer.valueOf in
		// recordObservation working.
		if(intentPassedValue.hasExtra("productCodeID")){
			productCodeID = ""+intentPassedValue.getSerializableExtra("productCodeID");
		}else{
			productCodeID = "0";
		}
		PAREnumerations.log("v", "entryCheckType", ""+entryCheckType);
		PAREnumerations.log("v", "minEntryCheckLength", ""+minEntryCheckLength);
		PAREnumerations.log("v", "maxEntryCheckLength", ""+maxEntryCheckLength);
		PAREnumerations.log("v", "applicationIdentifier", ""+entryCheckAI);
		
		txtObservationValueMSG.setText(""+ intentPassedValue.getSerializableExtra("msg"));
		// The try covers label lookups. A JSONException from the language table skips the rest of
		// the mode setup, leaving the input listeners unattached.
		try {
			PAREnumerations.log("e", "entryObservedValue","" + intentPassedValue.getSerializableExtra("entryObservedValue"));
			textScanning.setText(""+ Global.currentLanguageOBJ.getString("LB_SCANNING"));  
			// This choice must match the layout chosen above, because each setup binds views by ID
			// from rootView.
			if(entryCheckType == 2){
				setUIForBarCodeEntryCheck();
			}else if(entryCheckType == 1){
				setUIForAlphaEntryCheck();
			}else{
				setUIForNumericEntryCheck(rootView);
			}
		} catch (JSONException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		// Observation type; the keypad handler in onClick acts only when this extra is "8".
		String obsTypeID = "" + intentPassedValue.getSerializableExtra("type");
		observationType = Integer.parseInt(obsTypeID);

		// Frees any player left from an earlier view before creating one for the confirmation
		// sound; onDestroyView releases it again.
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = MediaPlayer.create(getActivity().getBaseContext(), R.raw.observed_right);
		mPlayer.setOnCompletionListener(this);

		// With barcode entry enabled, refreshScannerController settles the sensor source and mode
		// and installs the matching scan-button listener.
		if (Global.barCodeAsEntryCheckEnabled == 1) {
			sensorControllerLayout.setVisibility(View.VISIBLE);
			refreshScannerController();
		} else {
			sensorControllerLayout.setVisibility(View.GONE);
		}
		
		return rootView;
		
	}
	
	//Used to set UI & Components for Bar Code Entry Check
	private void setUIForBarCodeEntryCheck(){
		
		// The nested small tags shrink the hint. The hint names the expected GS1 Application
		// Identifier, in the "(AI) label" form built by getHintTextForAlphatxtBox.
		alphaEdtTxtObservedValue.setHint(Html.fromHtml("<small><small>"+getHintTextForAlphatxtBox()+ "</small></small>"));
		alphaEdtTxtObservedValue.requestFocus();
		
		// Forces the soft keyboard open so the field can be typed in at once; onPause and the scan
		// starters hide it again.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0); 
		
		// Pre-fills a value passed back in the intent and places the cursor at its end. The extra
		// must exist, since toString is called on it directly.
		if(intentPassedValue.getSerializableExtra("entryObservedValue").toString().trim().length() > 0){
			alphaEdtTxtObservedValue.setText(""+ intentPassedValue.getSerializableExtra("entryObservedValue"));
			alphaEdtTxtObservedValue.setSelection(alphaEdtTxtObservedValue.getText().length());
		}
		
		// The cap here is a fixed 60 characters, not maxEntryCheckLength; recordObservation still
		// refuses values longer than the maximum.
		InputFilter maxLengthFilter = new InputFilter.LengthFilter(60);
		alphaEdtTxtObservedValue.setFilters(new InputFilter[] { maxLengthFilter });
		
		// This fragment's TextWatcher hides the error label when typing starts and re-shows the
		// activity's OK button afterward.
		alphaEdtTxtObservedValue.addTextChangedListener(this);
		
		alphaEdtTxtObservedValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			// Runs on the keyboard's action key. Input that is empty or shorter than
			// minEntryCheckLength shows the length error and returns false. Otherwise methodCalled
			// is set before recording, so a second action press is ignored. With a minimum of 4,
			// "12" is refused and "1234" is recorded with probe mode 0 and sensor 1.
			@Override
			public boolean onEditorAction(TextView alphaEdtTxtObservedValueText, int actionId,KeyEvent event) {
				boolean returnFlag = true;
				if (!methodCalled) {
					if ((alphaEdtTxtObservedValueText.getText().toString().trim().isEmpty()) || (alphaEdtTxtObservedValueText.length() < minEntryCheckLength)) {
						try {
							textViewError.setText(Global.currentLanguageOBJ.getString("LB_INVALID_ENTRY_LENGTH"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						textViewError.setVisibility(View.VISIBLE);
						PARDuplications.playSound(3);
						returnFlag = false;
					} else {
						methodCalled = true;
						ObservationEntryTypeActivityObsTabFragment.this.recordObservation(alphaEdtTxtObservedValueText.getText().toString().trim(), 0, 1);
					}
				} else {
					returnFlag = false;
				}
				
				return returnFlag;
			}
		});
	}
	
	//Used to set UI & Components for Numeric Entry Check
	private void setUIForNumericEntryCheck(View rootView) throws JSONException{
		
		// The hint asks the user to enter or scan when barcode entry is enabled, and only to enter
		// otherwise.
		edtTxtObservedValue.setHint(Html.fromHtml("<small><small><small>"+ Global.currentLanguageOBJ
				.getString(Global.barCodeAsEntryCheckEnabled == 1 ? "LB_ENTER_OR_SCAN_VALUE" : "LB_ENTER_VALUE")+ "</small></small></small>"));
		// Kept for setlayoutKeyPadVisibility, which greys this icon while a scan locks the keypad.
		enterbtnIcon = (ImageView) rootView.findViewById(R.id.enter_btn_icon);
		
		PAREnumerations.log("e", "", ""
				+ intentPassedValue.getSerializableExtra("entryObservedValue").toString().trim().length());

		// Restores a passed-back value into the keypad field. The extra must exist because
		// toString is called on it.
		if(intentPassedValue.getSerializableExtra("entryObservedValue").toString().trim().length() > 0){
			edtTxtObservedValue.setText(""+ intentPassedValue.getSerializableExtra("entryObservedValue"));
		}
		
		
		btnNo0 = (Button) rootView.findViewById(R.id.btnNo0);
		btnNo1 = (Button) rootView.findViewById(R.id.btnNo1);
		btnNo2 = (Button) rootView.findViewById(R.id.btnNo2);
		btnNo3 = (Button) rootView.findViewById(R.id.btnNo3);
		btnNo4 = (Button) rootView.findViewById(R.id.btnNo4);
		btnNo5 = (Button) rootView.findViewById(R.id.btnNo5);
		btnNo6 = (Button) rootView.findViewById(R.id.btnNo6);
		btnNo7 = (Button) rootView.findViewById(R.id.btnNo7);
		btnNo8 = (Button) rootView.findViewById(R.id.btnNo8);
		btnNo9 = (Button) rootView.findViewById(R.id.btnNo9);
		btnENT = (Button) rootView.findViewById(R.id.btnENT);
		btnCLR = (Button) rootView.findViewById(R.id.btnCLR);
		
		// Every key routes to onClick, which edits the field only when the type extra is "8" and
		// entryCheckType is 0.
		edtTxtObservedValue.setOnClickListener(this);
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
	}
	
	//Used to set UI & Components for Alpha Entry Check
	private void setUIForAlphaEntryCheck() throws JSONException{
		
		// The setup matches the GS1 field except for the hint text and a length filter at
		// maxEntryCheckLength, so typing cannot exceed the maximum.
		alphaEdtTxtObservedValue.setHint(Html.fromHtml("<small><small>"+Global.currentLanguageOBJ.getString(Global.barCodeAsEntryCheckEnabled == 1 ? "LB_ENTER_OR_SCAN_TEXT" : "LB_ENTER_TEXT")+ "</small></small>"));
		alphaEdtTxtObservedValue.requestFocus();
		
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0); 
		
		if(intentPassedValue.getSerializableExtra("entryObservedValue").toString().trim().length() > 0){
			alphaEdtTxtObservedValue.setText(""+ intentPassedValue.getSerializableExtra("entryObservedValue"));
			alphaEdtTxtObservedValue.setSelection(alphaEdtTxtObservedValue.getText().length());
		}
		
		// maxEntryCheckLength must already be read from the intent, and onCreateView reads it
		// before calling this method.
		InputFilter lengthInputFilter = new InputFilter.LengthFilter(maxEntryCheckLength);
		alphaEdtTxtObservedValue.setFilters(new InputFilter[] { lengthInputFilter });
		
		alphaEdtTxtObservedValue.addTextChangedListener(this);
		
		// The validation matches the GS1 field: empty or too-short input is refused, and
		// methodCalled blocks a second submission.
		alphaEdtTxtObservedValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView alphaEdtTxtObservedValueText, int actionId,KeyEvent event) {
				boolean returnFlag = true;
				if (!methodCalled) {
					if ((alphaEdtTxtObservedValueText.getText().toString().trim().isEmpty()) || (alphaEdtTxtObservedValueText.length() < minEntryCheckLength)) {
						try {
							textViewError.setText(Global.currentLanguageOBJ.getString("LB_INVALID_ENTRY_LENGTH"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						textViewError.setVisibility(View.VISIBLE);
						PARDuplications.playSound(3);
						returnFlag = false;
					} else {
						methodCalled = true;
						ObservationEntryTypeActivityObsTabFragment.this.recordObservation(alphaEdtTxtObservedValueText.getText().toString().trim(), 0, 1);
					}
				} else {
					returnFlag = false;
				}
				
				return returnFlag;
			}
		});
		
	}
	/**
	 * Maps entryCheckAI to a localized label prefixed with the AI in parentheses. For example, an
	 * entryCheckAI equal to the BatchLot AI gives "(" plus that AI plus ") " plus the LB_BATCH_LOT
	 * text. NetWeight and SerialBatch get their label without the prefix, any other AI gives an
	 * empty hint, and a missing label gives "text not found".
	 */
	private String getHintTextForAlphatxtBox() {
		String text = "";
		PAREnumerations.log("e", "GS1AI.GTIN.getAI()", ""+GS1AI.GTIN.getAI());
		try{
			String pre = "("+entryCheckAI+") ";
			if(entryCheckAI.equalsIgnoreCase(GS1AI.GTIN.getAI())){
				text = pre + Global.currentLanguageOBJ.getString("LB_GTIN");
			}else if(entryCheckAI.equalsIgnoreCase(GS1AI.ProductionDate.getAI())){
				text = pre + Global.currentLanguageOBJ.getString("LB_PRODUCTION_DATE");
			}else if(entryCheckAI.equalsIgnoreCase(GS1AI.PackDate.getAI())){
				text = pre + Global.currentLanguageOBJ.getString("LB_PACK_DATE");
			}else if(entryCheckAI.equalsIgnoreCase(GS1AI.SellByDate.getAI())){
				text = pre + Global.currentLanguageOBJ.getString("LB_SELL_BY_DATE");
			}else if(entryCheckAI.equalsIgnoreCase(GS1AI.ExpiryDate.getAI())){
				text = pre + Global.currentLanguageOBJ.getString("LB_EXPIRY_DATE");
			}else if(entryCheckAI.equalsIgnoreCase(GS1AI.NetWeightInKilogram1.getAI()) || entryCheckAI.equalsIgnoreCase(GS1AI.NetWeightInKilogram2.getAI()) || entryCheckAI.equalsIgnoreCase(GS1AI.NetWeightInKilogram3.getAI())){
				text = pre + Global.currentLanguageOBJ.getString("LB_NET_WEIGHT_IN_KG");
			}else if(entryCheckAI.equalsIgnoreCase(GS1AI.NetWeightInPounds1.getAI()) || entryCheckAI.equalsIgnoreCase(GS1AI.NetWeightInPounds2.getAI())){
				text = pre + Global.currentLanguageOBJ.getString("LB_NET_WEIGHT_IN_LBS");
			}else if(entryCheckAI.equalsIgnoreCase(GS1AI.BatchLot.getAI())){
				text = pre + Global.currentLanguageOBJ.getString("LB_BATCH_LOT");
			}else if(entryCheckAI.equalsIgnoreCase(GS1AI.SerialNumber.getAI())){
				text = pre + Global.currentLanguageOBJ.getString("LB_SERIALNUMBER");
			}else if(entryCheckAI.equalsIgnoreCase(GS1AI.NetWeight.getAI())){
				text =Global.currentLanguageOBJ.getString("LB_NET_WEIGHT");
			}else if(entryCheckAI.equalsIgnoreCase(GS1AI.SerialBatch.getAI())){
				text =Global.currentLanguageOBJ.getString("LB_SERIAL_BATCH");
			}
		}catch (JSONException e) {
			text +="text not found";
		}
	
		return text;
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}

	/**
	 * Registered as the player's completion listener in onCreateView; nothing happens when the
	 * sound finishes.
	 */
	@Override
	public void onCompletion(MediaPlayer arg0) {
		
	}

	/**
	 * Resets per-view state: no dialog, polling allowed, not identified, and the sensing dialog
	 * may be opened again.
	 */
	private void initVaribales() {
		dialog = null;
		isObservationTabFragmentSelected = true;
		isIdentified = "false";
		flagForIsIdentified = 0;
		isControllerCreated = false; 
	}
	/**
	 * Set once a value is submitted, so repeated Enter presses or editor actions cannot record
	 * twice; recordObservation clears it when it refuses a value.
	 */
	private boolean methodCalled = false;
	/**
	 * Any click first re-shows the activity's OK button and hides the error label. The scanner
	 * controller opens the sensing dialog; all other views are keypad keys.
	 */
	@Override
	public void onClick(View v) { 
		ObservationEntryTypeActivity.ownObj.showCheckOKButton = true;
		ObservationEntryTypeActivity.ownObj.setSmartBackMenu();
		
		textViewError.setVisibility(View.INVISIBLE);
		PAREnumerations.log("d", "onclick", "INVISIBLE");
		int viewID = v.getId();
		if(viewID == R.id.scannerControllerLayout){
			PAREnumerations.log("e", "", "scanner Controller Layout");
            FragmentManager fragmentManager =  getFragmentManager();
            // The dialog is shown only if it is not already visible and this view has not yet
            // opened it. On text layouts the keyboard is hidden first.
            dialog = ObservationEntryTypeCheckObsTabSensingDialog.getinstance();
            if(!dialog.isVisible() && !isControllerCreated){
            	isControllerCreated = true;
            	if(entryCheckType == 1 || entryCheckType == 2){
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(alphaEdtTxtObservedValue.getWindowToken(), 0);
            	}
                dialog.show(fragmentManager, null);
            }
		}else{
		// Keypad input is processed only for observation type "8" with the numeric layout; other
		// clicks stop after the common steps above.
		if ((("" + intentPassedValue.getSerializableExtra("type")).equals("8")) && (entryCheckType == 0)) {
			switch (v.getId()) {

			// CLR empties the field and resets checkForButtonClick, so the next 0 press starts a
			// fresh value.
			case R.id.btnCLR:
				checkForButtonClick = false;
				observatioValue = "";
				edtTxtObservedValue.setText("");
				break;

			// Each digit key appends through formatInputedValue, which stops growing at
			// maxEntryCheckLength. With a maximum of 3, "12" becomes "123" and a further press
			// leaves "123". The cursor is then moved to the end.
			case R.id.btnNo1:
				checkForButtonClick = true;
				observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), maxEntryCheckLength, "1");
				edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), maxEntryCheckLength, "1"));
				edtTxtObservedValue.setSelection(edtTxtObservedValue.getText().length());
				break;

			case R.id.btnNo2:
				checkForButtonClick = true;
				observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), maxEntryCheckLength, "2");
				edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), maxEntryCheckLength, "2"));
				edtTxtObservedValue.setSelection(edtTxtObservedValue.getText().length());
				break;

			case R.id.btnNo3:
				checkForButtonClick = true;
				observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), maxEntryCheckLength, "3");
				edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), maxEntryCheckLength, "3"));
				edtTxtObservedValue.setSelection(edtTxtObservedValue.getText().length());
				break;

			case R.id.btnNo4:
				checkForButtonClick = true;
				observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), maxEntryCheckLength, "4");
				edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), maxEntryCheckLength, "4"));
				edtTxtObservedValue.setSelection(edtTxtObservedValue.getText().length());
				break;

			case R.id.btnNo5:
				checkForButtonClick = true;
				observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), maxEntryCheckLength, "5");
				edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), maxEntryCheckLength, "5"));
				edtTxtObservedValue.setSelection(edtTxtObservedValue.getText().length());
				break;

			case R.id.btnNo6:
				checkForButtonClick = true;
				observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), maxEntryCheckLength, "6");
				edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), maxEntryCheckLength, "6"));
				edtTxtObservedValue.setSelection(edtTxtObservedValue.getText().length());
				break;

			case R.id.btnNo7:
				checkForButtonClick = true;
				observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), maxEntryCheckLength, "7");
				edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), maxEntryCheckLength, "7"));
				edtTxtObservedValue.setSelection(edtTxtObservedValue.getText().length());
				break;

			case R.id.btnNo8:
				checkForButtonClick = true;
				observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), maxEntryCheckLength, "8");
				edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), maxEntryCheckLength, "8"));
				edtTxtObservedValue.setSelection(edtTxtObservedValue.getText().length());
				break;

			case R.id.btnNo9:
				checkForButtonClick = true;
				observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), maxEntryCheckLength, "9");
				edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), maxEntryCheckLength, "9"));
				edtTxtObservedValue.setSelection(edtTxtObservedValue.getText().length());
				break;

			// If 0 is the first key after start or CLR, it replaces the field with "0". After
			// that, 0 appends like the other digits, so pressing 0 then 5 gives "05".
			case R.id.btnNo0:
				if (checkForButtonClick) {
					observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), maxEntryCheckLength, "0");
					edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), maxEntryCheckLength, "0"));
					edtTxtObservedValue.setSelection(edtTxtObservedValue.getText().length());
				} else {
					checkForButtonClick = true;
					edtTxtObservedValue.setText("0");
					btnNo0.setText("0");
					edtTxtObservedValue.setSelection(edtTxtObservedValue.getText().length());
				}
				break;

			// Enter refuses an empty or too-short value, plays the error sound and clears the
			// field. Otherwise it records with probe mode 0 and sensor 1.
			case R.id.btnENT: // Enter
				if (!methodCalled) {
					if ((edtTxtObservedValue.getText().toString().trim().isEmpty()) || (edtTxtObservedValue.length() < minEntryCheckLength)) {
						try {
							textViewError.setText(Global.currentLanguageOBJ.getString("LB_INVALID_ENTRY_LENGTH"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						textViewError.setVisibility(View.VISIBLE);
						PARDuplications.playSound(3);
						if(entryCheckType == 0){
							edtTxtObservedValue.setText("");
						}else{
							alphaEdtTxtObservedValue.setText("");
						}
					} else {
						// Disabling the button before recording blocks a second tap while the
						// record is written.
						btnENT.setEnabled(false);
						ObservationEntryTypeActivityObsTabFragment.this.recordObservation(edtTxtObservedValue.getText().toString().trim(), 0, 1);
						methodCalled = true;
					}
				}
				break;
			}
			if (checkForButtonClick) {
				btnNo0.setText("0");
			}
		} 
		}
	}

	/**
	 * Appends the digit unless the text already has exactly maxEntryCheckLength characters. With a
	 * maximum of 4, "123" plus "7" gives "1237", while "1237" stays "1237".
	 */
	private String formatInputedValue(String observedValue, int maxEntryCheckLength, String inputedDigit) {
	
		if (observedValue.toString().length() != maxEntryCheckLength ){
			return observedValue = observedValue + inputedDigit;
		} else {
			return observedValue;
		}
	}

	/**
	 * Checks the length again, then builds an ObservationInfo, inserts it, marks the check item
	 * (and any pick list item) observed, and finishes the host activity. The length must lie
	 * within minEntryCheckLength and maxEntryCheckLength inclusive. With bounds 4 and 8, "123" and
	 * "123456789" are refused with the error sound, while "12345" is stored.
	 */
	public void recordObservation(String observedValue, int probeMode,
			int usedSensor) {
		if ((observedValue.length() < minEntryCheckLength) || (observedValue.toString().length() > maxEntryCheckLength)) {
			try {
				textViewError.setText(Global.currentLanguageOBJ.getString("LB_INVALID_ENTRY_LENGTH"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			textViewError.setVisibility(View.VISIBLE);
			PARDuplications.playSound(3);
			methodCalled = false;
		} else {
			PAREnumerations.log("e", "inside:: ", "public void recordObservation(String observedValue, int probeMode");
			PAREnumerations.log("e", "observedValue", "" + observedValue);
			
			// Create ObservationInfo object
			ObservationInfo observedRecord = new ObservationInfo();

			// The time is stored as 12-hour text with an AM/PM marker under Locale.US, so the
			// stored format does not vary with the device language.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"MM-dd-yyyy hh:mm:ss a", Locale.US);
			observedRecord.setObservationType(Integer.valueOf(""
					+ intentPassedValue.getSerializableExtra("type")));
			// The entered text goes into the entry-check field further down; the generic value,
			// choice items and unit stay null.
			observedRecord.setObservationValue(null);
			observedRecord.setObervationTime(dateFormat.format(new Date()));
			observedRecord.setChoiceItems(null);
			observedRecord.setChkListInstanceID("" + Global.checkListInstanceID);
			observedRecord.setIdentified(isIdentified);
			observedRecord.setIsDeleted("false");
			observedRecord.setChkListID(Global.checkListID);
			observedRecord.setChkItemID(Global.checkItemID);
			observedRecord.setFollowUpTypeId(0);
			// The source id is 3 when a sensor 2 to 5 was used with probe mode 0, the scanner
			// controls are visible and Global.isSmartBack is set. It is 0 in that case without
			// isSmartBack, 2 for probe mode 2, and 1 otherwise. Keypad and text entries pass probe
			// 0 with sensor 1 and get 1; the scan handlers pass probe 2 and get 2.
			if ((usedSensor == 3
					|| usedSensor == 2
					|| usedSensor == 4 || usedSensor == 5)
					&& (probeMode == 0)
					&& (sensorControllerLayout.getVisibility() == View.VISIBLE)) {
				if (Global.isSmartBack) {
					observedRecord.setObservationSourceId(3);
				} else {
					observedRecord
							.setObservationSourceId(0);
				}
			} else if (probeMode == 2) {
				observedRecord
						.setObservationSourceId(2);
			} else {
				observedRecord
						.setObservationSourceId(1);
			}

			observedRecord.setIsRecovery("No");
			// The reobserved status is looked up for the current check item instance before the
			// insert.
			observedRecord.setIsReobserved(ObservationTable
					.isRecordReobserved("" + Global.checkItemInstanceID));
			// Global.locationid must be an integer string.
			observedRecord.setLocationID(Integer
					.parseInt(Global.locationid));
			observedRecord.setLogicalDevID("" + Global.configDevID);
			observedRecord.setMeasurementUnitID(null);
			observedRecord.setPickListItemID(""
					+ intentPassedValue.getSerializableExtra("pickListItemID"));
			// Notes come from ObservationEntryTypeActivity.noteText, which
			// processGS1TypeBarCodeData fills from the barcode before recording.
			observedRecord.setNotes(ObservationEntryTypeActivity.noteText);
			observedRecord.setProbID(probeMode);
			// productCodeID must parse as an integer; onCreateView sets it to "0" when it was not
			// passed.
			observedRecord.setProductCodeID(Integer.valueOf(productCodeID));
			// Probe mode 2, used by the scan handlers, marks the record as manually observed with
			// 1.
			if (probeMode == 2) {
				observedRecord.setIsManualObserved(1);
			} else {
				observedRecord.setIsManualObserved(0);
			}
			observedRecord.setUsedSensor(usedSensor);
			observedRecord.setUserID(Global.userID);
			observedRecord.setChkItemInstanceID(Global.checkItemInstanceID);
			observedRecord.setIsUploaded("No");
			// A random UUID gives each record its own private observation id, so repeated entries
			// of the same value stay distinct.
			observedRecord.setPrivobsid("" + UUID.randomUUID());
			observedRecord.setActionID("");
			observedRecord.setViolationConditionInstanceID(0);
			observedRecord.setActionID("");
			// The accepted text is stored as the entry-check value.
			observedRecord.setEntryCheck(""+observedValue);
			PAREnumerations.log("v", "CorrectiveActionScreen", "NO");
			PARDuplications.playSound(1);

			// Insert Observation Record into ObservationTable
			ObservationTable.insertRecordInObservationTable(
					observedRecord, false, true);
			// Marks the check item instance observed, passing flagForIsIdentified.
			CheckItemInstancesTable.updateObservedStatus("Yes",
					flagForIsIdentified, Global.checkItemInstanceID);
			
			// Also mark the pick list item as observed when coming from a pick list
			if (("" + intentPassedValue.getSerializableExtra("isItComeFromPickList")).equals("1")) {
				CheckItemInstancesTable.updateObservedStatus("Yes",
						flagForIsIdentified,
						Integer.parseInt(""
								+ intentPassedValue
										.getSerializableExtra("pickListItemID")));
			}
			// Finishing the host activity ends entry, so methodCalled is only reset when a value
			// is rejected above.
			this.getActivity().finish();
		}
	}
	
	 /**
	  * Hides the soft keyboard on the text layouts, where the setup methods forced it open.
	  */
	 @Override
		public void onPause() {
		    super.onPause();
		    if(entryCheckType == 1 || entryCheckType == 2){
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(alphaEdtTxtObservedValue.getWindowToken(), 0);
		    }
	 }
	 
	 /**
	  * Settles the entry sensor source and mode, writes them back to Global, updates both icons
	  * and installs the scan button listener. Source 0 is kept only when isSymbolPLConnected is
	  * set, which also forces mode 5; otherwise the source becomes 2 and the mode is kept. Mode 5
	  * on source 2 without isDatawedgeInstalled falls back to 6. For example, source 0 and mode 5
	  * with nothing connected or installed give source 2 and mode 6: the grey PDA and camera
	  * icons.
	  */
	 private void refreshScannerController() {
		 PAREnumerations.log("v", "refreshScannerController", "*************************************************");
		 PAREnumerations.log("I", "refreshScannerController", "Welcome to refresh Scanner Controller method");
			
			int defaultSource = Global.defaultEntrySensorSource;
			int defaultMode = Global.defaultEntrySensorMode;
			
			if (defaultSource == 0 && Global.isSymbolPLConnected) {
				defaultMode = 5;
			} else {
				defaultSource = 2;
			}
			
			if (defaultSource == 2 && defaultMode == 5 && !Global.isDatawedgeInstalled) {
				defaultMode = 6;
			}
			
			// Writing the values back means that later calls and the scan handlers, which read
			// Global.defaultEntrySensorMode, see the adjusted values.
			Global.defaultEntrySensorSource = defaultSource;
			Global.defaultEntrySensorMode = defaultMode;
			
			switch (defaultSource) {
			case 0:
				scannerSourceImage.setImageResource(R.drawable.smartback_icon);
				break;

			case 2:
				scannerSourceImage.setImageResource(R.drawable.pda_grey);
				break;

			default:
				break;
			}
			
			// Modes outside 2 to 6 leave the previous mode icon in place.
			switch (defaultMode) {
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
		 * Chooses the scan button handler. It uses the soft-scan imager when isDatawedgeInstalled
		 * is set and the mode is 5, and the SmartBack imager when source 0 is connected. Otherwise
		 * it uses the camera, disabling the scanner input plugin when that is installed.
		 * Exceptions are only logged.
		 */
		private void setBarcodeMode() {
			try {
				if (Global.isDatawedgeInstalled && (Global.defaultEntrySensorMode == 5)) {
					setupMC40Imager();
				} else if (Global.isSymbolPLConnected && Global.defaultEntrySensorSource == 0) {
					setupSmartBackImager();
				} else {
					setupCaptureActivity();
					if(Global.isDatawedgeInstalled){
						ProductLookUpAtCheckImagerScannerActivity.disableScannerInputPlugin();
					}
				}
			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
		}
		
		/**
		 * Setup capture activity.
		 */
		private void setupCaptureActivity() {
			// setOnClickListener replaces the previous listener on scanImageView, so only the
			// handler for the latest mode runs.
			scanImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					startScanBackCamera();
				}
			});
		}
		
		/**
		 * Setup MC40 imager.
		 */
		private void setupMC40Imager() {
			
			// Enables the scanner input plugin before the button can trigger a scan.
			ProductLookUpAtCheckImagerScannerActivity.enableScannerInputPlugin();
			
			scanImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					startScanClickEventForMC40Device();
				}
			});
		}
		
		/**
		 * Setup smart back imager.
		 */
		private void setupSmartBackImager() {
			scanImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					startScanClickEventForSmartBackDevice();
				}
			});
		}

		/**
		 * Mode 6 always uses the back camera. Otherwise the tap toggles the SmartBack imager
		 * according to ObservationEntryTypeActivity.isScaning.
		 */
		private void startScanClickEventForSmartBackDevice() {
			if (Global.defaultEntrySensorMode == 6) {
				startScanBackCamera();
			} else if (!ObservationEntryTypeActivity.isScaning) {
				startScanSmartBackImager();
			} else {
				stopScanSmartBackImager();
			}
		}

		/**
		 * The toggle works as in the SmartBack handler but sends the soft-scan start and stop
		 * broadcasts instead.
		 */
		private void startScanClickEventForMC40Device() {
			if (Global.defaultEntrySensorMode == 6) {
				startScanBackCamera();
			}else if (!ObservationEntryTypeActivity.isScaning) {
				startScanMC40Imager();
			} else  {
				stopScanMC40Imager();
			}
		}
		
		/**
		 * Handles the hardware scan button by starting the scan for the current sensor mode.
		 */
		private void dispatchKeyEvent() {
			
			// Only mode 6, or mode 5 with an installed or connected imager, reacts; any other mode
			// ignores the hardware button. The isDatawedgeInstalled check comes first, so when
			// both imagers are present, mode 5 uses the soft-scan path.
			if (Global.barCodeAsEntryCheckEnabled != 0) {
				PAREnumerations.log("e", "", "dispatchKeyEvent");
				if (Global.defaultEntrySensorMode == 6) {
					PAREnumerations.log("e", "", "dispatchKeyEvent 1");
					startScanBackCamera();
				}else if (Global.defaultEntrySensorMode == 5 && Global.isDatawedgeInstalled) {
					PAREnumerations.log("e", "", "dispatchKeyEvent 2");
					startScanClickEventForMC40Device();
				}else if (Global.defaultEntrySensorMode == 5 && Global.isSymbolPLConnected) {
					PAREnumerations.log("e", "", "dispatchKeyEvent 3");
					startScanClickEventForSmartBackDevice();
				}
			}
		}

		/**
		 * Clears the field and error, hides the keyboard, flags scanning, starts the looping
		 * animation and broadcasts the start request. Setting isScaning makes the polling loop
		 * lock the inputs on its next tick and start counting toward the automatic stop.
		 */
		private void startScanMC40Imager() {
			count = 0;
	        textViewError.setVisibility(View.INVISIBLE);
	        PAREnumerations.log("d", "startMC40Imager", "INVISIBLE");
	        
	        if(entryCheckType == 0){
				edtTxtObservedValue.setText("");
			}else{
				alphaEdtTxtObservedValue.setText("");
			}
	        
	        if(entryCheckType == 1 || entryCheckType == 2){
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(alphaEdtTxtObservedValue.getWindowToken(), 0);
				
	        }
	        ObservationEntryTypeActivity.isScaning = true;
			scanImageView.setBackgroundResource(0);
			scanImageView.setImageDrawable(tmdConnectedGif);
			((SureCheckGifAnimationDrawable)scanImageView.getDrawable()).setVisible(true, true);
			
			PAREnumerations.log("e", "", "Scan Start Imager");
			Intent i = new Intent();
			i.setAction(ACTION_SOFTSCANTRIGGER);
			i.putExtra(EXTRA_PARAM, DWAPI_START_SCANNING);
			PAREnumerations.log("e", "startScanMC40Imager", "" + Global.globleActivityContext.getClass().getSimpleName());
			// Broadcasts go through Global.globleActivityContext, so that context must be set
			// before a scan starts.
			Global.globleActivityContext.sendBroadcast(i);
		}
		
		/**
		 * Clears the field and error and broadcasts a camera scan request without setting
		 * isScaning, so the polling loop does not lock the keypad during camera scans.
		 */
		private void startScanBackCamera() {
			textViewError.setVisibility(View.INVISIBLE);
			PAREnumerations.log("d", "startScanBackCamera", "INVISIBLE");
			
			if(entryCheckType == 0){
				edtTxtObservedValue.setText("");
			}else{
				alphaEdtTxtObservedValue.setText("");
			}
			
			if(entryCheckType == 1 || entryCheckType == 2){
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(alphaEdtTxtObservedValue.getWindowToken(), 0);
			}
			Intent i = new Intent();
			i.setAction("DEVICE_BACK_CAMERA_START_SCAN");
			Global.globleActivityContext.sendBroadcast(i);
		}
		
		/**
		 * Clears the scanning flag first, so the next polling tick unlocks the inputs, then
		 * restores the static icon and broadcasts the stop request. The field is left as it is.
		 */
		private void stopScanMC40Imager() {
			ObservationEntryTypeActivity.isScaning = false;
			PAREnumerations.log("e", "", "Scan stopped Imager");
            scanImageView.setImageDrawable(null);
			scanImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
			
			Intent i = new Intent();
			i.setAction(ACTION_SOFTSCANTRIGGER);
			i.putExtra(EXTRA_PARAM, DWAPI_STOP_SCANNING);
			Global.globleActivityContext.sendBroadcast(i);
		}

		/**
		 * Works like startScanMC40Imager but sends the SmartBack start action and does not reset
		 * count.
		 */
		private void startScanSmartBackImager() {
			
			PAREnumerations.log("e", "", "Scan start Imager");
			ObservationEntryTypeActivity.isScaning = true;
			textViewError.setVisibility(View.INVISIBLE);
			PAREnumerations.log("d", "startScanSmartBackImager", "INVISIBLE");
			
			scanImageView.setBackgroundResource(0);
			scanImageView.setImageDrawable(tmdConnectedGif);
			((SureCheckGifAnimationDrawable)scanImageView.getDrawable()).setVisible(true, true);
			if(entryCheckType == 0){
				edtTxtObservedValue.setText("");
			}else{
				alphaEdtTxtObservedValue.setText("");
			}
			if(entryCheckType == 1 || entryCheckType == 2){
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(alphaEdtTxtObservedValue.getWindowToken(), 0);
			}

			Intent i = new Intent();
			i.setAction("SMARTBACK_IMAGER_ENTRY_START_SCAN");
			Global.globleActivityContext.sendBroadcast(i);
		}
		

		/**
		 * Also runs when the receiver gets PAR_SMARTBACK_SYMBOL_PL_STATUS_FAILED. Unlike the
		 * soft-scan stop, it also clears the field.
		 */
		private void stopScanSmartBackImager() {
			PAREnumerations.log("e", "", "stop stopped Imager");
			ObservationEntryTypeActivity.isScaning = false;
			if(entryCheckType == 0){
				edtTxtObservedValue.setText("");
			}else{
				alphaEdtTxtObservedValue.setText("");
			}
            scanImageView.setImageDrawable(null);
			scanImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
			
			Intent i = new Intent();
			i.setAction("SMARTBACK_IMAGER_ENTRY_STOP_SCAN");
			Global.globleActivityContext.sendBroadcast(i);
			
		}

	/**
	 * Handles a scan in GS1 mode. It restores the idle scanner state, refuses data shorter than 5
	 * characters and logs the data in measurement history. It then parses the data into GS1
	 * elements and records the first element whose AI matches entryCheckAI. No match shows the
	 * invalid-barcode error, and any exception shows the ERROR_ERROR label.
	 */
	private void processGS1TypeBarCodeData(String finalData, String UsedSenser) {
		String uiText = "";
		try {
			// The label is fetched before anything can fail, so the catch block has text to show.
			uiText = Global.currentLanguageOBJ.getString("ERROR_ERROR");
			ObservationEntryTypeActivity.isScaning = false;
			scannerControllerLayout.setClickable(true);
			scanImageView.setImageDrawable(null);
			scanImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
			ObservationEntryTypeActivity.isScaning = false;
			
			scanImageView.setImageDrawable(null);
			scanImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
			if(finalData.length() >= 5){
				MeasurementHistoryTable.insertInMeasurementHistory(5, ""+finalData, "", 0);
				Intent returnIntent = new Intent();
				returnIntent.putExtra("TAG_DATA", finalData);
				returnIntent.putExtra("TAG_TYPE", 2);
				returnIntent.putExtra("REQUEST_CODE", 102);
				returnIntent.putExtra("RESULT_CODE", Activity.RESULT_OK);

				PAREnumerations.log("d", "process BarCode Capture Data", "TAG_DATA : " + finalData);
				// GS1Parser splits the raw string into AI and value pairs, which are checked in
				// the parser's order.
				ArrayList<GS1Info> gs1Infos = GS1Parser.getParsedData(finalData);
				boolean foundAI = true;
				for (GS1Info gs1Info : gs1Infos) {
					String parsedAI = gs1Info.getAI();
					// A "d" in the AI stands for the decimal places of the value
					if(parsedAI.contains("d")){
						try {
							parsedAI = parsedAI.replaceAll("d", "");
							String parseValue = gs1Info.getValue();
							// The d placeholder is replaced by the count of characters after the
							// value's dot. For value "1.250", indexOf gives 1, so 5 - 1 - 1 = 3
							// and "310d" becomes "3103". With no dot, indexOf is -1 and the count
							// is the whole length.
							int integerPlaces = parseValue.indexOf('.');
							int  decimalPlaces = parseValue.length() - integerPlaces - 1;
							parsedAI +=decimalPlaces;
						} catch (Exception e) {
							// If computing the count fails, the d is simply removed.
							parsedAI = parsedAI.replaceAll("d", "");
						}
					}
					PAREnumerations.log("d", "process BarCode Capture Data", "entryCheckAI : "+parsedAI+" = "+entryCheckAI);
					// A match is an exact AI, a 310 or 320 AI when NetWeight is expected, or a
					// serial number or batch AI when SerialBatch is expected. The SerialBatch test
					// uses the raw AI rather than the adjusted one.
					if (parsedAI.equalsIgnoreCase(entryCheckAI) 
							|| (entryCheckAI.equalsIgnoreCase(GS1AI.NetWeight.getAI()) && (parsedAI.equalsIgnoreCase("310") || parsedAI.equalsIgnoreCase("320")))
							|| (entryCheckAI.equalsIgnoreCase(GS1AI.SerialBatch.getAI()) && (gs1Info.getAI().equalsIgnoreCase(GS1AI.SerialNumber.getAI()) || gs1Info.getAI().equalsIgnoreCase(GS1AI.BatchLot.getAI()) ))
							) {

						// The matched value is normalized by GS1Utill.validateFinalObs, shown in
						// the field, and its notes stored in noteText. It is then recorded with
						// probe mode 2, and the return stops at the first match.
						String parseValue = GS1Utill.validateFinalObs(
								gs1Info.getAI(), gs1Info.getValue(), entryCheckAI);
						alphaEdtTxtObservedValue.setText(parseValue);
						ObservationEntryTypeActivity.noteText = GS1Utill.getNotes( gs1Info.getValue(), entryCheckAI);
						// TAG_SOURCE must be an integer string, or the parse throws into the
						// generic error branch.
						recordObservation(parseValue, 2,Integer.parseInt(UsedSenser));
						
						return;
					}
				}
				if (foundAI) {
					textViewError.setText(Global.currentLanguageOBJ.getString("LB_INVALID_BARCODE"));
					textViewError.setVisibility(View.VISIBLE);
					PARDuplications.playSound(3);
				}
			}else{
				textViewError.setText(Global.currentLanguageOBJ.getString("LB_INVALID_ENTRY_LENGTH"));
				textViewError.setVisibility(View.VISIBLE);
				PARDuplications.playSound(3);
			}
		} catch (Exception e) {
			PAREnumerations.log("d", "minEntryCheckLength", "Error While Recording observation " + e);
			textViewError.setText(uiText);
			textViewError.setVisibility(View.VISIBLE);
			PARDuplications.playSound(3);
		}
	}
	
	/**
	 * Handles a scan in free-text or keypad mode. It unlocks the scanner and keypad and logs the
	 * data. It accepts the data when entryCheckType is 1 or the data is all digits, and its length
	 * lies within the bounds. With bounds 3 to 6 on the keypad, "12A" is an invalid barcode, "12"
	 * an invalid length, and "1234" is recorded with probe mode 2 and sensor 5.
	 */
	private void processAlphaAndNumericTypeBarCodeData(String finalData, String UsedSenser) {

		try {
			ObservationEntryTypeActivity.isScaning = false;
			scannerControllerLayout.setClickable(true);
			
			// The keypad buttons are bound only in the numeric layout, so they are re-enabled only
			// for type 0.
			if(entryCheckType == 0){
				btnCLR.setClickable(true);
				setlayoutKeyPadVisibility(View.GONE, Color.BLACK,true);
			}
			
			scanImageView.setImageDrawable(null);
			scanImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
			// The raw data is stored in measurement history before any validation, so refused
			// scans are logged too.
			MeasurementHistoryTable.insertInMeasurementHistory(5, ""+finalData, "", 0);
			ObservationEntryTypeActivity.isScaning = false;
			scanImageView.setImageDrawable(null);
			scanImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
			
			Intent returnIntent = new Intent();
			returnIntent.putExtra("TAG_DATA", finalData);
			returnIntent.putExtra("TAG_TYPE", 2);
			returnIntent.putExtra("REQUEST_CODE", 102);
			returnIntent.putExtra("RESULT_CODE", Activity.RESULT_OK);
			PAREnumerations.log("d", "process BarCode Capture Data", "TAG_DATA : " + finalData);
			
			
			// matches with \d+ requires the whole string to be one or more digits, so an empty
			// string fails.
			String regex = "\\d+";
			if(entryCheckType == 1 || (finalData.matches(regex))){
				
				PAREnumerations.log("I", "minEntryCheckLength", ""+minEntryCheckLength);
				PAREnumerations.log("I", "data length", ""+finalData.length());
				PAREnumerations.log("I", "maxEntryCheckLength", ""+maxEntryCheckLength);
				if((finalData.length() < minEntryCheckLength) || (finalData.toString().length() > maxEntryCheckLength)){
					if(entryCheckType == 0){
						edtTxtObservedValue.setText("");
					}else{
						alphaEdtTxtObservedValue.setText("");
					}
					textViewError.setText(Global.currentLanguageOBJ.getString("LB_INVALID_ENTRY_LENGTH"));
					textViewError.setVisibility(View.VISIBLE);
					PARDuplications.playSound(3);
				}else{
					// The sensor is fixed at 5 here, whereas the GS1 path takes it from
					// TAG_SOURCE.
					recordObservation(finalData, 2,5);
				}
			}else {
				if(entryCheckType == 0){
					edtTxtObservedValue.setText("");
				}else{
					alphaEdtTxtObservedValue.setText("");
				}
				textViewError.setText(Global.currentLanguageOBJ.getString("LB_INVALID_BARCODE"));
				textViewError.setVisibility(View.VISIBLE);
				PARDuplications.playSound(3);
			}
			
		} catch (Exception e) {
			// A failure shows ERROR_ERROR, and the nested try covers a missing label.
			PAREnumerations.log("d", "minEntryCheckLength", "Error While Recording observation " + e);
			e.printStackTrace();
			try {
				textViewError.setText(Global.currentLanguageOBJ.getString("ERROR_ERROR"));
			} catch (JSONException je) {
				je.printStackTrace();
			}
			textViewError.setVisibility(View.VISIBLE);
			PARDuplications.playSound(3);
		}
	}
		
    /**
     * Initialize TMD broadcast receiver.
     */
    public void initTMDBroadcastReceiver() {
    	// Called from onCreate, where getActivity() is already attached. The six actions cover
    	// scan results, imager failures, camera-button presses and controller dialog closes.
    	PAREnumerations.log("I", "ObservationEntryTypeObsTabFragment", "Method - initTMDBroadcastReceiver");
        IntentFilter tmdResponseReceiver = new IntentFilter();
        tmdResponseReceiver.addAction("PAR_CONTROLLER_DIALOG_FINISH");
        tmdResponseReceiver.addAction("PAR_SMARTBACK_DIALOG_FINISH");
        tmdResponseReceiver.addAction("PAR_CAMERA_BUTTON_ACTION_UP");
        tmdResponseReceiver.addAction("PAR_BARCODE_FOR_ENTRY_TYPE_ACTION");
        tmdResponseReceiver.addAction("PAR_SMARTBACK_SYMBOL_PL_STATUS_FAILED");
        tmdResponseReceiver.addAction("PAR_CAMERA_BUTTON_ACTION_UP_FOR_ENTRY");
        tmdCommunicationReceiver = new TMDBroadcastReceiver();
        // Registration goes through PAREnumerations.registerAppReceiver; onDestroy unregisters the
        // receiver from the activity.
        PAREnumerations.registerAppReceiver(getActivity(), tmdCommunicationReceiver, tmdResponseReceiver);
    }
	
	/**
	 * Routes each action. Barcode data goes to the GS1 or plain handler by entryCheckType, a
	 * failed imager status stops the SmartBack scan, a plain camera-button press plays the error
	 * sound while scanning, and a controller dialog close refreshes the scanner settings.
	 */
	public class TMDBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	 // PAR_CAMERA_BUTTON_ACTION_UP_FOR_ENTRY starts the scan, while the plain camera
        	 // button action only warns when a scan is already running.
        	 if (action.equals("PAR_CAMERA_BUTTON_ACTION_UP_FOR_ENTRY")) {
        		 dispatchKeyEvent();
        	 }else if(action.equals("PAR_SMARTBACK_SYMBOL_PL_STATUS_FAILED")){
					stopScanSmartBackImager();
			 }else if(action.equals("PAR_BARCODE_FOR_ENTRY_TYPE_ACTION")){
					if(entryCheckType == 2){
						// The intent must carry TAG_SOURCE, because toString is called on it
						// directly.
						processGS1TypeBarCodeData(intent.getStringExtra("TAG_DATA"),intent.getSerializableExtra("TAG_SOURCE").toString());
					}else{
						processAlphaAndNumericTypeBarCodeData(intent.getStringExtra("TAG_DATA"),intent.getSerializableExtra("TAG_SOURCE").toString());
					}
			 }else if(action.equals("PAR_CAMERA_BUTTON_ACTION_UP")){
				 if(ObservationEntryTypeActivity.isScaning){
					 PARDuplications.playSound(3);
				 }
			 }else if(action.equals("PAR_CONTROLLER_DIALOG_FINISH") || action.equals("PAR_SMARTBACK_DIALOG_FINISH")){
				 // Re-reading the sensor settings after the controller dialog closes picks up a
				 // newly chosen source or mode.
				 refreshScannerController();
			 }
        }
	}
	/**
	 * Enables or disables the digit and Enter keys together, sets the digit text colour and greys
	 * the Enter icon when disabled. It needs the numeric layout's buttons to be bound, so it is
	 * called only for type 0.
	 */
	private void setlayoutKeyPadVisibility(int visibility, int textColor, boolean enableFlag) {
		btnNo0.setClickable(enableFlag);
		btnNo1.setClickable(enableFlag);
		btnNo2.setClickable(enableFlag);
		btnNo3.setClickable(enableFlag);
		btnNo4.setClickable(enableFlag);
		btnNo5.setClickable(enableFlag);
		btnNo6.setClickable(enableFlag);
		btnNo7.setClickable(enableFlag);
		btnNo8.setClickable(enableFlag);
		btnNo9.setClickable(enableFlag);
		btnENT.setClickable(enableFlag);
		
		btnNo0.setTextColor(textColor);
		btnNo1.setTextColor(textColor);
		btnNo2.setTextColor(textColor);
		btnNo3.setTextColor(textColor);
		btnNo4.setTextColor(textColor);
		btnNo5.setTextColor(textColor);
		btnNo6.setTextColor(textColor);
		btnNo7.setTextColor(textColor);
		btnNo8.setTextColor(textColor);
		btnNo9.setTextColor(textColor);
		if(!enableFlag){
			enterbtnIcon.setBackgroundResource(R.drawable.enter_btn_icon_gray);
		}else{
			enterbtnIcon.setBackgroundResource(R.drawable.enter_btn_icon);
		}
	}
	
	/**
	 * Starts a background thread that, every 100 ms while isObservationTabFragmentSelected holds,
	 * posts a UI update through a Handler created here. Each update does nothing unless the host
	 * activity is on top. When it is, the update locks or unlocks the scanner and keypad according
	 * to isScaning. The posted updates read views that onCreateView binds.
	 */
	private void manageUiElement() {
    	// new Handler() binds to the calling thread's looper; onCreate runs on the main thread, so
    	// the posted work runs there.
    	final Handler handler = new Handler();
        Thread  tescoThread = new Thread(new  Runnable() {
    	@Override
    	public void run() {
    		while(isObservationTabFragmentSelected){
    		
    		handler.post(new Runnable() {
    			@Override
    			public void run() {
    				ActivityManager am = (ActivityManager) Global.observationActivity.getSystemService(Context.ACTIVITY_SERVICE);
			    	// Only the first running task's top activity is checked, so the update is
			    	// skipped whenever another activity is in front.
			    	ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
			    	if (ACTIVITY_PATH.equalsIgnoreCase(cn.getClassName()))
			        { 
    				// Enable or disable the controls depending on the scanning state
    				if(ObservationEntryTypeActivity.isScaning){
    					scannerControllerLayout.setClickable(false);
                		textScanning.setVisibility(View.VISIBLE);
                		if(entryCheckType == 0){
                			btnCLR.setClickable(false);
                			setlayoutKeyPadVisibility(View.GONE, Color.GRAY,false);
                			// While scanning, the field is overwritten with a single space on
                			// every tick.
                			edtTxtObservedValue.setText(" ");
                		}else{
                			alphaEdtTxtObservedValue.setText(" ");
                		}
                		

                	}else{
                		scannerControllerLayout.setClickable(true);
                		textScanning.setVisibility(View.GONE);
                		if(entryCheckType == 0){
                			btnCLR.setClickable(true);
                			setlayoutKeyPadVisibility(View.GONE, Color.BLACK,true);
                		}
                	}
                    // Stop the DataWedge scan after 140 ticks of 100 ms
                	if(Global.isDatawedgeInstalled){
						if(ObservationEntryTypeActivity.isScaning){
							// count is changed only on the main thread, inside the posted update.
							count = count+1;
							if(count == 140){
								PAREnumerations.log("I", "ObservationEntryTypeObsTabFragment", "Method - manageUiElement stopScanMC40Imager");
								count = 0;
								stopScanMC40Imager();
							}
						}
               	 	}
			        }
    			}
    		});
    		// Sleeping 100 ms paces the posts. An interrupt is only logged, and the loop continues
    		// while the flag stays true.
    		try	{
    			Thread.sleep(100);

    		} catch(InterruptedException e) { 
    			PAREnumerations.log("d", "InterruptedException", ""+e);
    		}
    		
    	}
    }
    });
        
    tescoThread.start();  
	}

    @Override
    public void onResume() {
        // Any scan in progress is treated as over when the fragment resumes: the flag is cleared
        // and the idle icon restored before the controller settings are reapplied.
        ObservationEntryTypeActivity.isScaning = false;
    	scanImageView.setImageDrawable(null);
 		scanImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
        if(Global.barCodeAsEntryCheckEnabled == 1){
        	refreshScannerController();
        }
        super.onResume();
    }

	@Override
	public void onDestroyView() {
		// Releases the sound player together with the view; onCreateView creates a fresh one.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Clearing the flag ends the polling thread's loop after its current sleep.
		isObservationTabFragmentSelected = false;
		try	{
			if (tmdCommunicationReceiver != null) {
				getActivity().unregisterReceiver(tmdCommunicationReceiver);
			}
		}catch (IllegalArgumentException e) {
			PAREnumerations.log("I", "com.garsatec.surecheck.ObservationEntryTypeActivity", "IllegalArgumentException" + e); 
		}
		super.onDestroy(); 
	}

	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Any edit hides a visible error label, so an error stays on screen only until the text
		// changes.
		if(textViewError.getVisibility() == View.VISIBLE){
    		PAREnumerations.log("I", "com.garsatec.surecheck.ObservationEntryTypeActivity", "&&&&&&&&&&************&&&&&&&&&&&&&");
    		textViewError.setVisibility(View.INVISIBLE);
    	}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		// Each change re-shows the host activity's OK button, as a click in onClick does.
		ObservationEntryTypeActivity.ownObj.showCheckOKButton = true;
		ObservationEntryTypeActivity.ownObj.setSmartBackMenu();
		
	}
	
	/**
	 * Kept in step with the keypad field by the digit and CLR keys in onClick.
	 */
	String observatioValue = "";
}
