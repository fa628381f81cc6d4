/*
 * Drives the value-entry tab of the observation screen. A numeric keypad, a unit toggle and
 * sensor-driven readings all feed one edit field, and recordObservation turns that value into an
 * ObservationInfo, checks it against the check item's violation conditions, then saves it, opens
 * the corrective-action screen or starts one automatic re-observation. Readings arrive as
 * broadcasts from a local sensor (source 0) or a remote Bluetooth device (source 1) and are
 * handled by the two inner receivers; tag scans must match the check item's checkpoint before a
 * temperature is recorded. Much state is shared through static fields here and on Global and
 * ObservationActivity, notably deviceDefault, the sensor source and mode, and the isScaning flag.
 * onCreate must run before onCreateView, because it reads the launching intent, registers
 * receivers and starts two polling threads that onDestroy stops.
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
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.barcodecheckpoint.ScanCheckpointIDActivity;
import com.garsatec.surecheck.barcodecheckpoint.TypeBarCodeCheckpointIDActivity;
import com.garsatec.surecheck.dbtables.ActionGroupTable;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.CheckPointInfo;
import com.garsatec.surecheck.dbtables.CheckPointTable;
import com.garsatec.surecheck.dbtables.DeviceConfigTable;
import com.garsatec.surecheck.dbtables.MeasurementHistoryTable;
import com.garsatec.surecheck.dbtables.ObservationInfo;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.dbtables.ViolationConditionInstancesInfo;
import com.garsatec.surecheck.dbtables.ViolationConditionInstancesTable;
import com.garsatec.surecheck.gif.animation.SureCheckGifAnimationDrawable;
import com.garsatec.surecheck.partmd.TMDResponse;
import com.garsatec.surecheck.partmd.TMDResponseParser;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackRFIDTabFragment;
import com.garsatec.surecheck.smartback.util.SmartBackcommand;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;

/**
 * Serves as click listener for every keypad and control view and as completion listener for the
 * sound player that confirms a reading.
 */
public class ObservationActivityObservationTabFragment extends Fragment implements View.OnClickListener, MediaPlayer.OnCompletionListener {
    /**
     * Set to this in onCreate, so it always points at the most recently created instance.
     */
    public static ObservationActivityObservationTabFragment obsTabFragmentOwnObj;
    /**
     * True selects the first unit of each pair the tab offers (°F, gm, cm) and false the second
     * (°C, oz, in). It is static so that convertInViolationUnitFormat can read the unit on screen.
     */
    private static boolean deviceDefault;
    /**
     * Sensor ID read from the check item instance in onCreate; a non-zero value is one of the
     * conditions recordObservation needs before it starts an automatic re-observation.
     */
    private static Integer ReObserveSensorId;
    /**
     * Holds either "true" or "false" and is copied as-is into the identified field of each
     * recorded observation.
     */
    public static String isIdentified;
    /**
     * Holds one of NO_RFID, ASGN_RFID, EMPTY_RFID, MISSED_RFID or CONFIRM_RFID as the code
     * compares it. It picks the tag icon, whether the tag button works and which device mode
     * setTMDMode asks for.
     */
    private static String RFIDStatus;
    /**
     * Product code taken from the intent, or "0"; recordObservation parses it with
     * Integer.valueOf, so it must stay numeric.
     */
    public static String productCodeID;
    /**
     * One-shot gates: the first call of setTheUnitType and the first of setTheUnitTypeAsObserved
     * pick the unit, and later calls only redraw the label.
     */
    private boolean isOnCreate;
    private boolean isOnCreate2;
    EditText edtTxtObservedValue;
    private MediaPlayer mPlayer;
    private Button btnNo1, btnNo2, btnNo3, btnNo4, btnNo5, btnNo6, btnNo7, btnNo8, btnNo9, btnNo0, btnENT, btnCLR, btnRFIDTag;
    private ImageView btnCLRImage;
    private ImageView enterbtnIcon;
    private ImageView imgRFIDTag, hACCPicon, scanImageView;
    private LinearLayout scannerControllerLayout;
    private RelativeLayout sensorControllerLayout;
    private TextView textViewUnstableTemp;
    /**
     * On temperature entries, checkForButtonClick records that a key other than the initial minus
     * has been pressed, and isNegativeClick that the value began with minus. Both feed the length
     * limits in formatInputedValue and are reset by btnCLRAction.
     */
    private boolean checkForButtonClick = false, isNegativeClick = false;
    private ObservationActivityObservationTabSensingDialog dialog;
    /**
     * Set true in onResume and false in onDestroyView; startNFCfromThread only asks for NFC while
     * it is true.
     */
    private boolean isObservationTabSelected = false;
    private TextView txtTempType;
    private ImageView scannerSourceImage, scannerModeImage;
    /**
     * Registered in initTMDBroadcastReceiver for this instance and unregistered in onDestroy.
     */
    private BroadcastReceiver tmdCommunicationReceiver;
    private SureCheckGifAnimationDrawable tmdConnectedGif;
    /**
     * True for the second, automatic observation started by doReTempObservation. It changes the
     * follow-up type and the reobserved flag, and it stops tmdModenum from sending modes.
     */
    private boolean isReTempObservation;
    private final String stringTMD = "TMD";
    private final String stringNFC = "NFC";
    private final String activityPath = "com.garsatec.surecheck.ObservationActivity";
    /**
     * Unlocalised working value kept beside the edit field. Keypad entries store the dot-separated
     * string here, and convertInputedvalue converts from this value rather than from the display
     * text.
     */
    private String observatioValue = "";
    /**
     * Read once in the constructor. A value of 1 means the display uses a comma as decimal
     * separator, so every displayed value swaps '.' for ',' and every parsed value swaps it back.
     */
    private final int localeDecimalSeperatorType;
    private static final String FAHRENHEIT = "\u00B0F";
    private static final String CELSIUS = "\u00B0C";
    private TextView txtObservationValueMSG;
    private Intent intentPassedValue;
    /**
     * Parsed from the intent's type extra in onCreateView. As setTheUnitText shows, 3 is
     * temperature, 5 weight (gm/oz) and 6 length (cm/in); type 4 takes a whole number and any
     * other type a plain two-decimal entry.
     */
    private int observationType;
    /**
     * Keeps the manageUiElement polling loop alive; onDestroy clears it to end that thread.
     */
    private boolean isObservationTabFragmentSelected;
    /**
     * Number of one-second timer ticks a local scan may run before graphTimingRunnable1 stops it;
     * set from the sensitivity setting in onResume.
     */
    private int sensitivityTime;
    /**
     * Counts ticks of the one-second timer while a scan runs; scan starts reset it to 1, or to 2
     * for an NFC scan.
     */
    private int timeoutValue;
    /**
     * Becomes true once the scan image is used or a remote reading arrives, which stops onResume
     * from reopening the checkpoint scan screen.
     */
    private boolean isScanImageSelected;
    /**
     * Set when a tag result comes back from the checkpoint scan screen, which lets the tag checks
     * run even when this activity is not reported as top.
     */
    private boolean isComeFromScanCheckpointIDActivity;
    /**
     * Whether the local sensor source can be used; refreshScannerController moves to the remote
     * source when it is false.
     */
    private boolean isTempSmartBack;
    public static int flagForIsIdentified;    //This Flag is used to determine if Card is the correct Card associated with Check Item or not?
    /**
     * Guards the sensing dialog, so a second tap on the controller does not show it again while
     * this is true.
     */
    public static Boolean isControllerCreated;
    /**
     * Source recorded when a keypad ENT follows a sensor reading with sensor 2 to 5 as last used:
     * readings set 2 for the remote device and 3 for a local or NFC reading.
     */
    private static Integer observationSource;

    public ObservationActivityObservationTabFragment() {
        // The separator type is read in the constructor because a final field can only be assigned
        // there.
        localeDecimalSeperatorType = DeviceConfigTable.getLocaleDecimalSeparatorType();
    }

    /**
     * Order matters here: the intent is taken before setServerSensorMode reads its sensorID extra,
     * and the polling thread and receivers started here keep running until onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVaribales();

        // With isBlindBack the local source counts as usable only while NFC is enabled; this
        // overrides the Global.isSmartBack value that initVaribales set.
        if (Global.isBlindBack) {
            if (!checkIsNfcEnable()) {
                isTempSmartBack = false;
            } else {
                isTempSmartBack = true;
            }
        }

        PAREnumerations.log("e", activityPath, "ObservationActivityObservationTabFragment");
        ReObserveSensorId = CheckItemInstancesTable.getReObserveSensorIdViaCheckItemInstanceID(
                Global.checkItemInstanceID);

        obsTabFragmentOwnObj = this;

        isOnCreate = true;
        isOnCreate2 = true;

        isObservationTabFragmentSelected = true;

        // A new tab starts with no scan running, so the receivers and the polling loop see a clean
        // state.
        ObservationActivity.isScaning = false;

        intentPassedValue = getActivity().getIntent();

        // Starts the one-second timer thread that enforces scan timeouts and keeps NFC scanning
        // going.
        updateGraphTimingThread();

        setServerSensorMode();

        // Starts the 50 ms UI polling loop; its posted work runs on the main thread after onCreate
        // returns.
        manageUiElement();
        isReTempObservation = false;
        initTMDBroadcastReceiver();
        initObservationTabBroadcastReceiver();
        // If the animation cannot load, tmdConnectedGif stays null and the scan view gets no
        // animation.
        try {
            tmdConnectedGif = new SureCheckGifAnimationDrawable(getResources().openRawResource(R.raw.tmd_connected_gif1));
            tmdConnectedGif.setOneShot(false);
        } catch (IOException e) {
            PAREnumerations.log("e", "error", "error");
        }
        PAREnumerations.log("v", "Global.checkItemID", "" + Global.checkItemID);
        // The launching intent must carry an RFIDStatus extra; calling toString on a missing extra
        // throws.
        RFIDStatus = intentPassedValue.getSerializableExtra("RFIDStatus").toString();
    }

    /**
     * Resets per-instance flags and the static identification state, so values from an earlier
     * observation do not carry into this one. The final line makes Global.isSmartBack the starting
     * value of isTempSmartBack.
     */
    private void initVaribales() {
        dialog = null;
        isObservationTabFragmentSelected = false;
        sensitivityTime = 50;
        isComeFromScanCheckpointIDActivity = false;
        isScanImageSelected = false;
        isTempSmartBack = false;
        timeoutValue = 2;
        isIdentified = "false";
        flagForIsIdentified = 0;
        isControllerCreated = false;
        graphTimingThread = null;
        graphTimingHandler = null;
        isTempSmartBack = Global.isSmartBack;
    }

    /**
     * Binds the views and fills in any earlier value and unit from the intent. When the intent
     * marks a temperature and Global.tmdObject holds a reading, that reading is recorded at once,
     * which can finish the activity before the view is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PAREnumerations.log("v", "INSIDE", "ObservationActivityObservationTabFragment::" +
                "onCreateView");

        /**
         * Inflate the layout for this tab
         */
        View view = inflater.inflate(R.layout.fragment_observation_enter_value, container,
                false);

        productCodeID = "" + intentPassedValue.getSerializableExtra("productCodeID");
        // A missing productCodeID falls back to "0", so Integer.valueOf in recordObservation still
        // succeeds.
        if (intentPassedValue.hasExtra("productCodeID")) {
            productCodeID = "" + intentPassedValue.getSerializableExtra("productCodeID");
        } else {
            productCodeID = "0";
        }
        PAREnumerations.log("v", "productCodeID", "" + productCodeID);

        edtTxtObservedValue = (EditText) view.findViewById(R.id.edtTxtObservedValue);
        txtObservationValueMSG = (TextView) view.findViewById(R.id.txtObservationValueMSG);
        textViewUnstableTemp = (TextView) view.findViewById(R.id.textViewUnstableTemp);
        imgRFIDTag = (ImageView) view.findViewById(R.id.imgRFIDTag);

        txtTempType = (TextView) view.findViewById(R.id.txtTempType);

        btnCLRImage = (ImageView) view.findViewById(R.id.btnCLRImage);
        enterbtnIcon = (ImageView) view.findViewById(R.id.enter_btn_icon);
        hACCPicon = (ImageView) view.findViewById(R.id.haccpIcon);
        scanImageView = (ImageView) view.findViewById(R.id.scanImageView);
        scanImageView.setOnClickListener(this);

        scannerSourceImage = (ImageView) view.findViewById(R.id.scannerSourceImage);
        scannerModeImage = (ImageView) view.findViewById(R.id.scannerModeImage);

        sensorControllerLayout = (RelativeLayout) view.findViewById(R.id.sensorControllerLayout);
        scannerControllerLayout = (LinearLayout) view.findViewById(R.id.scannerControllerLayout);
        scannerControllerLayout.setOnClickListener(this);
        // Runs before the keypad is bound, so the source and mode icons reflect the Global state
        // as soon as the view exists.
        refreshScannerController();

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

        txtTempType.setOnClickListener(this);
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

        txtObservationValueMSG.setText("" + intentPassedValue.getSerializableExtra("msg"));

        try {
            textViewUnstableTemp.setText("" + Global.currentLanguageOBJ.getString("LB_UNSTABLE_TEMP_MSG"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        textViewUnstableTemp.setVisibility(View.GONE);

        // This is only true if the view is rebuilt after a re-observation has begun; the message
        // then keeps its red automatic re-observation prefix.
        if (isReTempObservation) {
            try {
                final String text = "<font color=#cc0029>(" +
                        "" + Global.currentLanguageOBJ.getString("LB_AUTOMATIC_REOBSERVATION") +
                        ")</font> <font color=#000000> " +
                        intentPassedValue.getSerializableExtra("msg") + "</font>";
                txtObservationValueMSG.setText(Html.fromHtml(text));
            } catch (final JSONException e) {
                PAREnumerations.log("d", "Tab", "UI :: " + e);
            }
        }

        // NO_RFID hides the tag icon and disables the tag button; CONFIRM_RFID also marks the
        // observation as identified up front.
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
        // The type extra must be an integer string; otherwise parseInt throws and the view is not
        // created.
        observationType = Integer.parseInt(obsTypeID);

        // For temperatures the 0 key starts as "-", so the very first key press can begin a
        // negative value. onClick relabels the key once any digit has been entered.
        if (observationType == 3) {
            btnNo0.setText("-");
        }

        // Picks the unit from the global settings first; when an earlier value is shown, the
        // stored unit below overrides it.
        setTheUnitType();

        // An earlier observed value is shown only when the extra is non-blank and is not the text
        // "null". With a comma separator, "12.5" is shown as "12,5".
        if (intentPassedValue.getSerializableExtra("observedValue").toString().trim().length() > 0 &&
                !intentPassedValue.getSerializableExtra("observedValue").toString().
                        equalsIgnoreCase("null")) {
            String convertobservedValue = "" + intentPassedValue.getSerializableExtra("observedValue");
            if (localeDecimalSeperatorType == 1) {
                convertobservedValue = convertobservedValue.replace(".", ",");
                edtTxtObservedValue.setText(convertobservedValue);
            } else {
                edtTxtObservedValue.setText(convertobservedValue);
            }
            // The stored unit ID decides the unit: for example, type 3 with ID 0 keeps °F and ID 1
            // switches to °C.
            setTheUnitTypeAsObserved(Integer.parseInt("" + intentPassedValue.getSerializableExtra("measurementUnitID")));
        }

        // The completion listener registered on the next line releases this player once its sound
        // has played.
        mPlayer = MediaPlayer.create(getActivity().getBaseContext(), R.raw.observed_right);
        mPlayer.setOnCompletionListener(this);

        // A reading already held in Global.tmdObject is recorded straight away with probe mode 2
        // and source 2. onDestroyView clears that object so a rebuilt view does not record the
        // same reading again.
        if (intentPassedValue.hasExtra("hasTemperature")) {
            PAREnumerations.log("w", "hasTemperature", "This check has Temperature");
            if (null != Global.tmdObject) {
                txtTempType.setText(Global.tmdObject.getTempUnit());

                final String observationString = Global.tmdObject.getTemperature();
                // The unit the reading reports sets deviceDefault, so violation checks convert
                // from the unit the device used.
                if (Global.tmdObject.getTempUnit().equals(FAHRENHEIT)) {
                    deviceDefault = true;
                } else {
                    deviceDefault = false;
                }
                observationSource = 2;
                recordObservation(observationString, 2,
                        PAREnumerations.getSensorTypeForRecordTMDObservation(Global.tmdObject.getTempSensorMode()));
            }
        }

        return view;
    }

    /**
     * Chooses the starting unit on the first call only: type 3 follows Global.isFahrenheit, type 5
     * Global.isGrams, type 6 Global.isCentimeters, and any other type gets true. Every call then
     * redraws the label.
     */
    public void setTheUnitType() {
        if (isOnCreate) {
            isOnCreate = false;
            if (observationType == 3) {
                deviceDefault = Global.isFahrenheit;
            } else if (observationType == 5) {
                deviceDefault = Global.isGrams;
            } else if (observationType == 6) {
                deviceDefault = Global.isCentimeters;
            } else {
                deviceDefault = true;
            }
        }
        setTheUnitText();
    }

    /**
     * On its first call, maps a stored unit ID to deviceDefault: true for ID 0 on type 3, 41 on
     * type 5 and 31 on type 6. These are the same IDs getMeasurementUnitID returns for true; later
     * calls only redraw the label.
     */
    public void setTheUnitTypeAsObserved(final int mesurementUnitID) {
        if (isOnCreate2) {
            isOnCreate2 = false;
            switch (observationType) {
                case 3:
                    deviceDefault = (0 == mesurementUnitID);
                    break;
                case 5:
                    deviceDefault = (41 == mesurementUnitID);
                    break;
                case 6:
                    deviceDefault = (31 == mesurementUnitID);
                    break;
                default:
                    deviceDefault = true;
                    break;
            }
        }
        setTheUnitText();
    }

    /**
     * Shows the unit pair for types 3, 5 and 6 according to deviceDefault and hides the label for
     * any other type; exceptions from a missing view are swallowed.
     */
    private void setTheUnitText() {
        try {
            txtTempType.setVisibility(View.VISIBLE);
            if (observationType == 3) {
                txtTempType.setText(deviceDefault ? FAHRENHEIT : CELSIUS);
            } else if (observationType == 5) {
                txtTempType.setText(deviceDefault ? "gm" : "oz");
            } else if (observationType == 6) {
                txtTempType.setText(deviceDefault ? "cm" : "in");
            } else {
                txtTempType.setVisibility(View.GONE);
            }
        } catch (final Exception ignored) {
        }
    }

    /**
     * It sets the Server OBJ Sensor source Value like SmartBack (0), BT TMD (1),
     * mobile Scanner (2)
     */
    private void setServerSensorMode() {
        // A stored mobile-scanner source (2) is reset to the local source, and barcode mode (5)
        // becomes probe mode (2), so setSensorSourceViaSensorID and refreshScannerController start
        // from a local setting.
        if (Global.defaultSensorSource == 2) {
            Global.defaultSensorSource = 0;
            if (Global.defaultSensorMode == 5) {
                Global.defaultSensorMode = 2;
            }
        }
        // During a re-observation, the check item's re-observe sensor replaces the sensor ID from
        // the intent.
        if (intentPassedValue.hasExtra("sensorID")) {
            final int parseInt = Integer.parseInt("" + intentPassedValue.getSerializableExtra("sensorID"));
            setSensorSourceViaSensorID(isReTempObservation ? ReObserveSensorId : parseInt);
        }
    }

    /**
     * Maps a check item sensor ID to a mode and a source. IDs 2, 3 and 4 set probe, IR or RFID
     * mode, while ID 1 leaves the mode unchanged. In every handled case the remote source (1) is
     * kept only when it is already chosen and connected; otherwise the local source (0) is used.
     * Unlisted IDs change nothing.
     */
    private void setSensorSourceViaSensorID(int sensorID) {
        if (!intentPassedValue.hasExtra("sensorID")) {
            PAREnumerations.log("d", "sensorID", "sensor ID :: No Sensor Id Found");
        } else {
            switch (sensorID) {
                case 1: // set Sensor source as Smart Back (IR & TP)
                    if ((Global.defaultSensorSource != 1) || !Global.isTMDConnected) {
                        Global.defaultSensorSource = 0;
                    }
                    break;
                case 2: // Probe Mode
                    // Probe mode without an attached local probe moves to the remote device when
                    // one is connected; with neither available, the settings are left as they
                    // were.
                    if (Global.isProbeAttached) {
                        Global.defaultSensorMode = 2;
                        if ((Global.defaultSensorSource != 1) || !Global.isTMDConnected) {
                            Global.defaultSensorSource = 0;
                        }
                    } else if (Global.isTMDConnected) {
                        Global.defaultSensorMode = 2;
                        Global.defaultSensorSource = 1;
                    }
                    break;
                case 3: // IR Mode
                    Global.defaultSensorMode = 3;
                    if ((Global.defaultSensorSource != 1) || !Global.isTMDConnected) {
                        Global.defaultSensorSource = 0;
                    }
                    break;
                case 4: // RFID Mode
                    Global.defaultSensorMode = 4;
                    if ((Global.defaultSensorSource != 1) || !Global.isTMDConnected) {
                        Global.defaultSensorSource = 0;
                    }
                    break;
            }
        }
    }

    /**
     * Appends one keypad digit and returns the new display string for the entry type. Digits are
     * collected rather than typed at a cursor: all digits of the current text plus the new one are
     * read as an integer and then scaled. Once the length limit is reached the current text is
     * returned unchanged, so extra digits are dropped.
     */
    public String formatInputedValue(final String value, final String inputedDigit) {
        String decimal;
        int holeValue;
        String stringholeValue;
        Double in;
        double percen;
        int in1;
        String currentValue = value;

        // Commas are swapped to dots first so the length checks and the digit extraction see one
        // form; the result is swapped back for comma locales.
        if (currentValue.contains(",")) {
            currentValue = currentValue.replace(",", ".");
        }

        final String typeOfObservation = "" + intentPassedValue.getSerializableExtra("type");
        // Type 4 takes a whole number of up to four characters. Parsing drops leading zeros, so ""
        // then "0" gives "0", and "0" then "7" gives "7".
        if (typeOfObservation.equals("4")) {
            if (currentValue.toString().length() == 4) {
                decimal = currentValue;
            } else {
                currentValue = currentValue + inputedDigit;
                holeValue = Integer.parseInt(new StringBuilder().append(currentValue).toString());
                stringholeValue = new StringBuilder().append(holeValue).toString();
                if (localeDecimalSeperatorType == 1) {
                    stringholeValue = stringholeValue.replace(".", ",");
                    decimal = stringholeValue;
                } else {
                    decimal = new StringBuilder().append(holeValue).toString();
                }
            }
        } else if (typeOfObservation.equals("3")) {
            final DecimalFormat dec = new DecimalFormat("########0.0");
            // US symbols make the formatter always emit a dot, which the comma conversion below
            // relies on.
            dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
            final String pattern = currentValue;
            if (pattern.toString().length() == 5 && !isNegativeClick) {
                if (localeDecimalSeperatorType == 1) {
                    currentValue = currentValue.replace(".", ",");
                    decimal = currentValue;
                } else {
                    decimal = currentValue;
                }
            } else if (currentValue.toString().length() == 6 && isNegativeClick) {
                if (localeDecimalSeperatorType == 1) {
                    currentValue = currentValue.replace(".", ",");
                    decimal = currentValue;
                } else {
                    decimal = currentValue;
                }
            } else {
                currentValue = currentValue.toString() + inputedDigit;
                in1 = Integer.parseInt("" + currentValue.replaceAll("[^\\d]", ""));
                percen = in1 * 0.1;
                // The sign is reapplied from isNegativeClick because stripping non-digits removed
                // the minus. For example, "-0.0" + "5" reads 005 = 5 and yields "-0.5".
                if (isNegativeClick) {
                    percen *= -1.0d;
                }
                // Pressing 0 right after the initial "-0.0" would format as "0.0" and lose the
                // sign, so this case keeps "-0.0" explicitly.
                if (currentValue.equals("-0.00")) {
                    if (localeDecimalSeperatorType == 1) {
                        decimal = "-0,0";
                    } else {
                        decimal = "-0.0";
                    }
                } else {
                    decimal = "" + dec.format(percen);
                    if (localeDecimalSeperatorType == 1) {
                        decimal = decimal.replace(".", ",");
                    }
                }
            }
        } else {
            final DecimalFormat dec = new DecimalFormat("########0.00");
            dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
            if (currentValue.toString().length() == 7) {
                if (localeDecimalSeperatorType == 1) {
                    currentValue = currentValue.replace(".", ",");
                    decimal = currentValue;
                } else {
                    decimal = currentValue;
                }
            } else {
                currentValue = currentValue.toString() + inputedDigit;
                in = Double.parseDouble("" + currentValue.replaceAll("[^\\d]", ""));
                percen = in / 100;
                decimal = "" + dec.format(percen);
                if (localeDecimalSeperatorType == 1) {
                    decimal = decimal.replace(".", ",");
                }
            }
        }
        return decimal;
    }

    /**
     * Routes every click. The controller opens the sensing dialog and the scan image toggles a
     * scan; the remaining views are handled by entry type, with temperature entries supporting a
     * leading minus and passing the last sensor used on to recordObservation.
     */
    @Override
    public void onClick(final View v) {
        // When image notes are enabled, any click makes the activity show its check OK button and
        // rebuild its menu.
        if(Global.imageNotesEnabled == 1) {
            ObservationActivity.ownObj.showCheckOKButton = true;
            ObservationActivity.ownObj.setSmartBackMenu();
        }
        // Any interaction hides the unstable-reading message left by a failed measurement.
        textViewUnstableTemp.setVisibility(View.GONE);
        FragmentManager fragmentManager;
        String observationType;
        observationType = "" + intentPassedValue.getSerializableExtra("type");
        if (v.getId() == R.id.scannerControllerLayout) {
            PAREnumerations.log("e", "", "scanner Controller Layout");
            fragmentManager = getFragmentManager();
            dialog = ObservationActivityObservationTabSensingDialog.getinstance();
            // Both the dialog's visibility and isControllerCreated are checked, so quick repeated
            // taps cannot show the same dialog twice.
            if (!dialog.isVisible() && !isControllerCreated) {
                isControllerCreated = true;
                dialog.show(fragmentManager, null);
            }
        } else {
            if (v.getId() == R.id.scanImageView) {
                isScanImageSelected = true;
                // The scan image works as a toggle: a running scan is stopped with sound 3;
                // otherwise the last-used sensor is reset to 1 and a scan starts for the current
                // source.
                if (ObservationActivity.isScaning) {
                    PARDuplications.playSound(3);
                    stopScan();
                } else {
                    ObservationActivity.smartBackLastObservedSensor = 1;
                    startScan();
                }
            }

            if (observationType.equals("3")) {
                switch (v.getId()) {
                    case R.id.btnNo0:
                        ObservationActivity.smartBackLastObservedSensor = 1;
                        // Until a digit has been entered, 0 acts as the minus key: it sets the
                        // value to "-0.0" (or "-0,0") and relabels itself "0". After that it adds
                        // a zero like the other digits.
                        if (checkForButtonClick) {
                            // formatInputedValue gives the same result for the same text and
                            // flags, so the stored working value and the displayed text end up as
                            // the same string.
                            observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), "0");
                            edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), "0"));
                        } else {
                            checkForButtonClick = true;
                            isNegativeClick = true;
                            observatioValue = "-0.0";
                            if (localeDecimalSeperatorType == 1) {
                                edtTxtObservedValue.setText("-0,0");
                            } else {
                                edtTxtObservedValue.setText("-0.0");
                            }
                            btnNo0.setText("0");
                        }
                        break;
                    case R.id.btnNo1:
                        // Typing a digit sets the last-used sensor to 1, so a value typed over a
                        // sensor reading is recorded as keypad input.
                        checkForButtonClick = true;
                        ObservationActivity.smartBackLastObservedSensor = 1;
                        observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), "1");
                        edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), "1"));
                        break;
                    case R.id.btnNo2:
                        checkForButtonClick = true;
                        ObservationActivity.smartBackLastObservedSensor = 1;
                        observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), "2");
                        edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), "2"));
                        break;
                    case R.id.btnNo3:
                        checkForButtonClick = true;
                        ObservationActivity.smartBackLastObservedSensor = 1;
                        observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), "3");
                        edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), "3"));
                        break;
                    case R.id.btnNo4:
                        checkForButtonClick = true;
                        ObservationActivity.smartBackLastObservedSensor = 1;
                        observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), "4");
                        edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), "4"));
                        break;
                    case R.id.btnNo5:
                        checkForButtonClick = true;
                        ObservationActivity.smartBackLastObservedSensor = 1;
                        observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), "5");
                        edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), "5"));
                        break;
                    case R.id.btnNo6:
                        checkForButtonClick = true;
                        ObservationActivity.smartBackLastObservedSensor = 1;
                        observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), "6");
                        edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), "6"));
                        break;
                    case R.id.btnNo7:
                        checkForButtonClick = true;
                        ObservationActivity.smartBackLastObservedSensor = 1;
                        observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), "7");
                        edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), "7"));
                        break;
                    case R.id.btnNo8:
                        checkForButtonClick = true;
                        ObservationActivity.smartBackLastObservedSensor = 1;
                        observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), "8");
                        edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), "8"));
                        break;
                    case R.id.btnNo9:
                        checkForButtonClick = true;
                        ObservationActivity.smartBackLastObservedSensor = 1;
                        observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), "9");
                        edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), "9"));
                        break;
                    case R.id.btnENT:
                        // An empty field is ignored. ENT is disabled before recording to block a
                        // double submit; recordObservation re-enables it on failure, and
                        // doReTempObservation re-enables it when a second reading is needed.
                        if (!edtTxtObservedValue.getText().toString().trim().isEmpty()) {
                            btnENT.setEnabled(false);
                            // Comma input is turned back into a dot because the violation checks
                            // parse the value with Double.parseDouble.
                            if (edtTxtObservedValue.getText().toString().contains(",")) {
                                final String stringObsValue = edtTxtObservedValue.getText().toString().replace(",", ".");
                                recordObservation(stringObsValue.trim(), 0,
                                        ObservationActivity.smartBackLastObservedSensor);
                            } else {
                                recordObservation(edtTxtObservedValue.getText().toString().trim(), 0,
                                        ObservationActivity.smartBackLastObservedSensor);
                            }
                        }
                        break;
                    case R.id.txtTempType:
                        convertInputedvalue();
                        break;
                    case R.id.btnCLR:
                        btnCLRAction();
                        break;
                    case R.id.btnRFIDTag:
                        isScanImageSelected = false;
                        processForCheckPointScan();
                        break;
                }

                // Once any digit has been typed, the 0 key no longer offers the minus option.
                if (checkForButtonClick) {
                    btnNo0.setText("0");
                }

            } else {
                // Non-temperature types have no minus handling and always record with sensor 1;
                // their ENT button stays enabled.
                switch (v.getId()) {
                    case R.id.btnNo0:
                        observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), "0");
                        edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), "0"));
                        break;
                    case R.id.btnNo1:
                        observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), "1");
                        edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), "1"));
                        break;
                    case R.id.btnNo2:
                        observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), "2");
                        edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), "2"));
                        break;
                    case R.id.btnNo3:
                        observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), "3");
                        edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), "3"));
                        break;
                    case R.id.btnNo4:
                        observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), "4");
                        edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), "4"));
                        break;
                    case R.id.btnNo5:
                        observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), "5");
                        edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), "5"));
                        break;
                    case R.id.btnNo6:
                        observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), "6");
                        edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), "6"));
                        break;
                    case R.id.btnNo7:
                        observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), "7");
                        edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), "7"));
                        break;
                    case R.id.btnNo8:
                        observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), "8");
                        edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), "8"));
                        break;
                    case R.id.btnNo9:
                        observatioValue = formatInputedValue(edtTxtObservedValue.getText().toString(), "9");
                        edtTxtObservedValue.setText(formatInputedValue(edtTxtObservedValue.getText().toString(), "9"));
                        break;
                    case R.id.btnENT:
                        if (!edtTxtObservedValue.getText().toString().trim().isEmpty()) {
                            if (edtTxtObservedValue.getText().toString().contains(",")) {
                                final String stringObsValue = edtTxtObservedValue.getText().toString().replace(",", ".");
                                recordObservation(stringObsValue.trim(), 0, 1);
                            } else {
                                recordObservation(edtTxtObservedValue.getText().toString().trim(), 0, 1);
                            }
                        }
                        break;
                    case R.id.btnCLR:
                        observatioValue = "";
                        edtTxtObservedValue.setText("");
                        break;
                    case R.id.btnRFIDTag:
                        processForCheckPointScan();
                        break;
                    case R.id.txtTempType:
                        convertInputedvalue();
                        break;
                }
            }
        }
    }

    /**
     * Opens the checkpoint scan screen with BARCODE_VISIBLE and RFID_VISIBLE flags set to 1 or 0.
     * An empty tag slot allows both kinds; otherwise the check item's checkpoint decides each
     * kind, and when no checkpoint is found only barcode is offered. A lookup exception leaves
     * both flags false, so no screen opens.
     */
    private void processForCheckPointScan() {
        RFIDTagActivity.isDoNothingHere = false;

        Intent intent = new Intent(Global.globleActivityContext, ScanCheckpointIDActivity.class);

        boolean barcodeVisibility = true;
        boolean rfidVisibility = false;

        CheckPointInfo checkPointOnCheckItem = CheckPointTable.getDetailsOfCheckPointWhereCheckItemID(Global.checkItemInstanceID);

        if (RFIDStatus.equals("EMPTY_RFID")) {
            barcodeVisibility = true;
            rfidVisibility = true;
        } else if (null != checkPointOnCheckItem) {
            try {
                barcodeVisibility = CheckPointTable.checkPointVisibilityOfSingleCheckByTagType(checkPointOnCheckItem.getCheckpointID(),
                        2);
                rfidVisibility = CheckPointTable.checkPointVisibilityOfSingleCheckByTagType(checkPointOnCheckItem.getCheckpointID(),
                        1);
            } catch (final Exception ignored) {
                barcodeVisibility = false;
            }
        }
        intent.putExtra("BARCODE_VISIBLE", barcodeVisibility ? 1 : 0);
        intent.putExtra("RFID_VISIBLE", rfidVisibility ? 1 : 0);

        // Either branch starts the screen only when at least one tag kind is allowed.
        if (rfidVisibility && barcodeVisibility && RFIDTagActivity.isDoNothingHere) {
            RFIDTagActivity.isDoNothingHere = false;
            startActivity(intent);
        } else if ((rfidVisibility || barcodeVisibility) && !RFIDTagActivity.isDoNothingHere) {
            startActivity(intent);
        }
    }

    /**
     * Resets entry to its initial state: empty value, the 0 key back to "-", no negative sign and
     * sensor 1. Scans call it before starting, so a new reading replaces old input.
     */
    private void btnCLRAction() {
        btnNo0.setText("-");
        ObservationActivity.smartBackLastObservedSensor = 1;
        isNegativeClick = false;
        checkForButtonClick = false;
        observatioValue = "";
        edtTxtObservedValue.setText("");
    }

    /**
     * Starts a reading for the current source; the mobile-scanner source (2) has no case and does
     * nothing.
     */
    private void startScan() {
        switch (Global.defaultSensorSource) {
            case 0: // It means that SureCheck uses Local SmartBack for measurements
                startMeasurementWithLocalSmartBack();
                break;
            case 1: // It means that SureCheck used Remote TMD over Bluetooth connection for measurements
                startMeasurementWithRemoteTMD();
                break;
        }
    }

    /**
     * A scan still running when the tab pauses is cleared from the field and stopped, except a
     * local RFID scan, which keeps running.
     */
    @Override
    public void onPause() {
        if (ObservationActivity.isScaning) {
            edtTxtObservedValue.setText("");
            if ((Global.defaultSensorSource == 0) &&
                    (Global.defaultSensorMode == 4)) {
                // the local RFID scan is left running
            } else {
                stopScan();
            }
        }
        super.onPause();
    }

    /**
     * Only the local source sends a stop command. For the remote source the flag and icon are
     * reset without notifying the device, and source 2 is ignored.
     */
    private void stopScan() {
        switch (Global.defaultSensorSource) {
            case 0: // It means that SureCheck uses Local SmartBack for measurements
                ObservationActivity.isScaning = false;
                stopMeasurementWithLocalSmartBack();
                break;
            case 1: // It means that SureCheck used Remote TMD over Bluetooth connection for measurements
                ObservationActivity.isScaning = false;
                scanImageView.setImageDrawable(null);
                scanImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
                break;
        }
    }

    /**
     * Starts a remote reading by clearing entry, showing the animation and sending the
     * start-measurement broadcast; the value comes back through TMDBroadcastReceiver.
     */
    private void startMeasurementWithRemoteTMD() {
        // Restarts the timeout counter. graphTimingRunnable1 only stops scans of the local source,
        // so this count does not end a remote scan.
        timeoutValue = 1;
        ObservationActivity.isScaning = true;

        this.btnCLRAction();
        scanImageView.setBackgroundResource(0);
        scanImageView.setImageDrawable(tmdConnectedGif);
        ((SureCheckGifAnimationDrawable) scanImageView.getDrawable()).setVisible(true, true);
        PAREnumerations.log("d", "", "Requsted for TMD Temp");

        final Intent intentSetTMDMode = new Intent();
        intentSetTMDMode.setAction("PAR_ACTION_START_MEASUREMENT_WITH_REMOTE_TMD");
        getActivity().sendBroadcast(intentSetTMDMode);
    }

    /**
     * Probe and IR modes stop a running NFC scan first and then write a measurement command to the
     * local device; results arrive as measurement broadcasts in ObservationTabBroadcastReceiver.
     * RFID mode hands over to startNfcScan, and other modes do nothing.
     */
    private void startMeasurementWithLocalSmartBack() {
        timeoutValue = 1;
        switch (Global.defaultSensorMode) {
            case 2: // Temp Probe
                if (PAREnumerations.isNFCscanningRunning) {
                    stopNfsScan();
                }
                ObservationActivity.isScaning = true;
                this.btnCLRAction();
                scanImageView.setBackgroundResource(0);
                scanImageView.setImageDrawable(tmdConnectedGif);
                ((SureCheckGifAnimationDrawable) scanImageView.getDrawable()).setVisible(true, true);
                PAREnumerations.log("d", "", "Requsted for SmartBack Probe Measurement Automatic Type");
                SmartBackcommand.writeCommand(SmartBackcommand.getCommand(7));
                break;
            case 3: // IR Mode
                if (PAREnumerations.isNFCscanningRunning) {
                    stopNfsScan();
                }
                ObservationActivity.isScaning = true;
                this.btnCLRAction();
                scanImageView.setBackgroundResource(0);
                scanImageView.setImageDrawable(tmdConnectedGif);
                ((SureCheckGifAnimationDrawable) scanImageView.getDrawable()).setVisible(true, true);

                PAREnumerations.log("d", "", "Requsted for SmartBack IR Measurement Automatic Type");
                SmartBackcommand.writeCommand(SmartBackcommand.getCommand(0));
                break;
            case 4: // RFID Mode
                startNfcScan();
                break;
        }
    }

    /**
     * Sends a mode change to the remote device only while it is the selected, connected source.
     * Mode 4 keeps NFC running and modes 2 and 3 stop it; any other key, such as barcode mode 5,
     * asks for probe mode.
     */
    private void externalOprationOnBluetoothTMD(final int key) {
        if ((Global.defaultSensorSource == 1) && Global.isTMDConnected) {
            final Intent intentSetTMDMode = new Intent();
            switch (key) {
                case 2:
                    if (PAREnumerations.isNFCscanningRunning) {
                        stopNfsScan();
                    }
                    intentSetTMDMode.setAction("PAR_ACTION_SET_PARTMD_PROBE_MODE");
                    break;
                case 3:
                    if (PAREnumerations.isNFCscanningRunning) {
                        stopNfsScan();
                    }
                    intentSetTMDMode.setAction("PAR_ACTION_SET_PARTMD_IR_MODE");
                    break;
                case 4:
                    intentSetTMDMode.setAction("PAR_ACTION_SET_PARTMD_RFID_MODE");
                    break;
                default:
                    intentSetTMDMode.setAction("PAR_ACTION_SET_PARTMD_PROBE_MODE");
            }
            // The unit code follows the same pairing as the measurement unit IDs: 0 with
            // Fahrenheit and 1 with Celsius.
            if (Global.isFahrenheit) {
                intentSetTMDMode.putExtra("tempUnit", "0");
            } else {
                intentSetTMDMode.putExtra("tempUnit", "1");
            }
            Global.globleActivityContext.sendBroadcast(intentSetTMDMode);
        }
    }

    /**
     * Starts the local NFC reader. timeoutValue starts at 2 here, so with a limit of 50 this scan
     * stops one tick earlier than a probe or IR scan.
     */
    private void startNfcScan() {
        timeoutValue = 2;
        ObservationActivity.isScaning = true;
        this.btnCLRAction();
        scanImageView.setBackgroundResource(0);
        scanImageView.setImageDrawable(tmdConnectedGif);
        ((SureCheckGifAnimationDrawable) scanImageView.getDrawable()).setVisible(true, true);

        final Intent intent = new Intent();
        intent.setAction("PAR_SMARTBACK_START_NFC_FOR_OBSERVATION");
        Global.observationActivity.sendBroadcast(intent);
    }

    /**
     * Also serves as a general reset: it clears the scanning flag and restores the idle icon even
     * when no NFC scan was running.
     */
    private void stopNfsScan() {
        ObservationActivity.isScaning = false;
        final Intent intent = new Intent();
        intent.setAction("PAR_SMARTBACK_STOP_NFC_FOR_OBSERVATION");
        Global.observationActivity.sendBroadcast(intent);
        scanImageView.setImageDrawable(null);
        scanImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
    }

    /**
     * Probe and IR modes share one stop command; RFID mode stops the NFC reader instead.
     */
    private void stopMeasurementWithLocalSmartBack() {
        switch (Global.defaultSensorMode) {
            case 2: // Temp Probe
            case 3: // IR Mode
                ObservationActivity.isScaning = false;
                PAREnumerations.log("d", "", "Requsted for Stop SmartBack Measurement Automatic Type");
                SmartBackcommand.writeCommand(SmartBackcommand.getCommand(16));
                break;
            case 4:
                ObservationActivity.isScaning = false;
                stopNfsScan();
                break;
        }
    }

    /**
     * Returns the unit ID saved with an observation. Type 3 gives 0 for °F and 1 for °C, type 5
     * gives 41 for gm and 40 for oz, type 6 gives 31 for cm and 30 for in, type 4 gives 20, and
     * any other type gives 0.
     */
    public int getMeasurementUnitID() {
        int measurementValue = 0;
        switch (observationType) {
            case 3:
                measurementValue = deviceDefault ? 0 : 1;
                break;
            case 4:
                measurementValue = 20;
                break;
            case 5:
                measurementValue = deviceDefault ? 41 : 40;
                break;
            case 6:
                measurementValue = deviceDefault ? 31 : 30;
                break;
        }
        return measurementValue;
    }

    /**
     * Toggles the unit of the current type. With a value present, it converts observatioValue
     * (taking the field text if no working value exists yet) and shows the result; with an empty
     * field only the label changes. For temperatures the remote device is told about the new unit
     * as well.
     */
    public void convertInputedvalue() {
        if (edtTxtObservedValue.getText().toString().trim().length() > 0) {

            // Sensor readings set only the field, so the working value is filled from the field on
            // the first toggle.
            if (observatioValue.length() == 0) {
                observatioValue = edtTxtObservedValue.getText().toString();
            }
            if (observatioValue.contains(",")) {
                observatioValue = (observatioValue.replace(",", "."));
            }
            HashMap<String, String> obsValueMap;
            String observedValue;
            switch (observationType) {
                case 3:
                    if (deviceDefault) {
                        deviceDefault = false;

                        // The helper returns two strings: doubleObsValue becomes the working value
                        // for the next toggle, and strObsValue is what the field displays, with a
                        // comma when the locale uses one.
                        obsValueMap = PAREnumerations.convertFahrenheitToCelsius(observatioValue);
                        observatioValue = obsValueMap.get("doubleObsValue");
                        if (localeDecimalSeperatorType == 1) {
                            observedValue = obsValueMap.get("strObsValue").replace(".", ",");
                            edtTxtObservedValue.setText(observedValue);
                        } else {
                            edtTxtObservedValue.setText(obsValueMap.get("strObsValue"));
                        }
                        txtTempType.setText(CELSIUS);
                        // Sending 1 tells the remote device to switch to Celsius, matching the
                        // unit codes used in externalOprationOnBluetoothTMD.
                        doTMDUnitChnage(1);
                    } else {
                        deviceDefault = true;

                        obsValueMap = PAREnumerations.convertCelsiusToFahrenheit(observatioValue);
                        observatioValue = obsValueMap.get("doubleObsValue");
                        if (localeDecimalSeperatorType == 1) {
                            observedValue = obsValueMap.get("strObsValue").replace(".", ",");
                            edtTxtObservedValue.setText(observedValue);
                        } else {
                            edtTxtObservedValue.setText(obsValueMap.get("strObsValue"));
                        }
                        txtTempType.setText(FAHRENHEIT);
                        doTMDUnitChnage(0);
                    }
                    break;
                case 5:
                    if (deviceDefault) {
                        deviceDefault = false;

                        obsValueMap = PAREnumerations.convertGramsToOunces(observatioValue);
                        observatioValue = obsValueMap.get("doubleObsValue");
                        if (localeDecimalSeperatorType == 1) {
                            observedValue = obsValueMap.get("strObsValue").replace(".", ",");
                            edtTxtObservedValue.setText(observedValue);
                        } else {
                            edtTxtObservedValue.setText(obsValueMap.get("strObsValue"));
                        }
                        txtTempType.setText("oz");
                    } else {
                        deviceDefault = true;

                        obsValueMap = PAREnumerations.convertOuncesToGrams(observatioValue);
                        observatioValue = obsValueMap.get("doubleObsValue");
                        if (localeDecimalSeperatorType == 1) {
                            observedValue = obsValueMap.get("strObsValue").replace(".", ",");
                            edtTxtObservedValue.setText(observedValue);
                        } else {
                            edtTxtObservedValue.setText(obsValueMap.get("strObsValue"));
                        }
                        txtTempType.setText("gm");
                    }
                    break;
                case 6:
                    if (deviceDefault) {
                        deviceDefault = false;

                        obsValueMap = PAREnumerations.convertCentimetersToInches(observatioValue);
                        observatioValue = obsValueMap.get("doubleObsValue");
                        if (localeDecimalSeperatorType == 1) {
                            observedValue = obsValueMap.get("strObsValue").replace(".", ",");
                            edtTxtObservedValue.setText(observedValue);
                        } else {
                            edtTxtObservedValue.setText(obsValueMap.get("strObsValue"));
                        }
                        txtTempType.setText("in");
                    } else {
                        deviceDefault = true;

                        obsValueMap = PAREnumerations.convertInchesToCentimeters(observatioValue);
                        observatioValue = obsValueMap.get("doubleObsValue");
                        if (localeDecimalSeperatorType == 1) {
                            observedValue = obsValueMap.get("strObsValue").replace(".", ",");
                            edtTxtObservedValue.setText(observedValue);
                        } else {
                            edtTxtObservedValue.setText(obsValueMap.get("strObsValue"));
                        }
                        txtTempType.setText("cm");
                    }
                    break;
            }
        } else {
            // With no value to convert, only deviceDefault, the label and, for temperature, the
            // device unit change.
            switch (observationType) {
                case 3:
                    if (deviceDefault) {
                        deviceDefault = false;
                        txtTempType.setText(CELSIUS);
                        doTMDUnitChnage(1);
                    } else {
                        deviceDefault = true;
                        txtTempType.setText(FAHRENHEIT);
                        doTMDUnitChnage(0);
                    }
                    break;
                case 5:
                    if (deviceDefault) {
                        deviceDefault = false;
                        txtTempType.setText("oz");
                    } else {
                        deviceDefault = true;
                        txtTempType.setText("gm");
                    }
                    break;
                case 6:
                    if (deviceDefault) {
                        deviceDefault = false;
                        txtTempType.setText("in");
                    } else {
                        deviceDefault = true;
                        txtTempType.setText("cm");
                    }
                    break;
            }
        }
    }

    /**
     * Forwards the unit change only when the remote device is the connected, selected source.
     */
    private void doTMDUnitChnage(final int temperatureUnitType) {
        PAREnumerations.log("v", "doTMDUnitChnage", "doTMDUnitChnage : ");
        if (Global.isTMDConnected && (Global.defaultSensorSource == 1)) {
            PAREnumerations.log("e", "doTMDUnitChnage", "doTMDUnitChnage : ");
            final Intent intent = new Intent();
            intent.setAction("PAR_ACTION_SET_PARTMD_UNIT");
            intent.putExtra("TEMPERATURE_UNIT_TYPE", "" + temperatureUnitType);
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Converts a reading from the unit on screen (deviceDefault) into the unit of a violation
     * condition, leaving it unchanged when the units already match or the text is blank. For
     * example, on type 3 with °F on screen and a condition in unit 1 (Celsius), the value goes
     * through fahrenheitToCelsius; with °C on screen and a condition in unit 0, it is converted to
     * Fahrenheit.
     */
    public static String convertInViolationUnitFormat(String obsValue, int measurementUnitID, int observationType) {
        if (obsValue.trim().length() > 0) {
            switch (observationType) {
                case 3:
                    PAREnumerations.log("v", "deviceDefault unit", "" + deviceDefault);
                    PAREnumerations.log("v", "measurement Unit", "" + measurementUnitID);

                    if (deviceDefault) {// local fahrhenite
                        if (1 == measurementUnitID) {//Server Celceus
                            obsValue = PAREnumerations.fahrenheitToCelsius(obsValue);
                        }
                    } else {//local Celceus
                        if (0 == measurementUnitID) {//Server fahrhenite
                            obsValue = PAREnumerations.celsiusToFahrenheit(obsValue);
                        }
                    }
                    break;
                case 5:
                    if (deviceDefault) {// local gram
                        if (40 == measurementUnitID) {//Server oz
                            obsValue = PAREnumerations.gramsToOunces(obsValue);
                        }
                    } else {//local Ounces
                        if (41 == measurementUnitID) {//Server gm
                            obsValue = PAREnumerations.ouncesToGrams(obsValue);
                        }
                    }
                    break;
                case 6:
                    if (deviceDefault) {//local centemeter
                        if (30 == measurementUnitID) {//server inch
                            obsValue = PAREnumerations.centimetersToInches(obsValue);
                        } else if (40 == measurementUnitID) {//Server oz
                            obsValue = PAREnumerations.gramsToOunces(obsValue);
                        }
                    } else {//local inches
                        if (31 == measurementUnitID) {//Server cm
                            obsValue = PAREnumerations.inchesToCentimeters(obsValue);
                        }
                    }
                    break;
            }
        }
        return obsValue;
    }

    /**
     * Builds and handles one observation. probeMode is 0 for keypad entry and 2 for sensor-driven
     * calls, and usedSensor identifies the sensor. The record is filled from the intent and
     * Globals and compared with each violation condition; it then starts a re-observation, opens
     * the corrective-action screen or is saved, and the last two outcomes finish the activity. Any
     * exception is logged and ENT is enabled again so the user can retry.
     */
    public void recordObservation(final String observedValue, final int probeMode,
                                  final int usedSensor) {
        try {
            PAREnumerations.log("d", "", "recordObservation");
            PAREnumerations.log("d", "isItComeFromPickList",
                    "" + intentPassedValue.getSerializableExtra("isItComeFromPickList").toString());
            PAREnumerations.log("d", "is Has PickList Confirmed With Scanned Card",
                    "" + intentPassedValue.hasExtra("isPickListConfirmedWithScannedCard"));
            PAREnumerations.log("d", "RFIDStatus", "" + RFIDStatus.toString());

            // A pick-list entry already confirmed with a scanned card counts as identified when
            // the check expects no tag.
            if (intentPassedValue.getSerializableExtra("isItComeFromPickList").toString().equalsIgnoreCase("1") && intentPassedValue.hasExtra("isPickListConfirmedWithScannedCard")) {
                if (RFIDStatus.toString().equalsIgnoreCase("NO_RFID")) {
                    PAREnumerations.log("d", "", "isItComeFromPickList :: NO_RFID :: PickListConfirmedWithScannedCard");
                    isIdentified = "true";
                    flagForIsIdentified = 1;
                }
            }

            final ObservationInfo observedRecord = new ObservationInfo();
            // The timestamp uses a 12-hour clock with an AM/PM marker in the US locale, so its
            // text does not change with the device language.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a",
                    Locale.US);

            PAREnumerations.log("d", "used Sensor", "" + usedSensor);

            observedRecord.setObservationType(Integer.valueOf("" +
                    intentPassedValue.getSerializableExtra("type")));

            observedRecord.setObservationValue(observedValue);
            observedRecord.setObervationTime(dateFormat.format(new Date()));
            observedRecord.setChoiceItems(null);

            observedRecord.setChkListInstanceID("" + Global.checkListInstanceID);
            observedRecord.setIdentified(isIdentified);
            observedRecord.setIsDeleted("false");
            observedRecord.setChkListID(Global.checkListID);
            observedRecord.setChkItemID(Global.checkItemID);
            observedRecord.setIsRecovery("No");
            // A re-observation is always marked as reobserved; otherwise the table decides from
            // earlier records of this check item instance.
            observedRecord.setIsReobserved(isReTempObservation ? "true" :
                    ObservationTable.isRecordReobserved("" + Global.checkItemInstanceID));
            observedRecord.setLocationID(Integer.parseInt(Global.locationid));
            observedRecord.setLogicalDevID("" + Global.configDevID);

            PAREnumerations.log("e", "probeMode", "probeMode:: " + probeMode);
            // probeMode 2 marks sensor-driven values; keypad entry passes 0.
            if (probeMode == 2) {
                observedRecord.setIsManualObserved(1);
            } else {
                observedRecord.setIsManualObserved(0);
            }

            // A keypad ENT with sensor 2 to 5 as last used, while the controller is shown, records
            // the source set by the last reading. Example: a local reading fills the field and ENT
            // is pressed without edits, so usedSensor is the mode and the source is 3; typing a
            // digit first resets the sensor to 1, and the source becomes 1. Sensor-driven calls
            // pass probe mode 2 and record source 2.
            if ((usedSensor == 3 || usedSensor == 2 || usedSensor == 4 || usedSensor == 5) && probeMode == 0 && sensorControllerLayout.getVisibility() == View.VISIBLE) {
                observedRecord.setObservationSourceId(observationSource);
            } else {
                if (probeMode == 2) {
                    observedRecord.setObservationSourceId(2);
                } else {
                    observedRecord.setObservationSourceId(1);
                }
            }

            observedRecord.setUsedSensor(usedSensor);

            // The unit ID is taken after any toggles, so it matches the unit the value is now in.
            observedRecord.setMeasurementUnitID("" + getMeasurementUnitID());
            observedRecord.setPickListItemID("" + intentPassedValue.getSerializableExtra("pickListItemID"));
            observedRecord.setNotes(ObservationActivity.noteText);
            observedRecord.setProbID(probeMode);

            PAREnumerations.log("v", "productCodeID", "" + productCodeID);
            // productCodeID must be numeric; a non-number throws here, and the catch re-enables
            // ENT.
            observedRecord.setProductCodeID(Integer.valueOf(productCodeID));

            observedRecord.setUserID(Global.userID);
            observedRecord.setChkItemInstanceID(Global.checkItemInstanceID);
            observedRecord.setIsUploaded("No");
            observedRecord.setPrivobsid(UUID.randomUUID() + "");
            observedRecord.setActionID("");

            final List<ViolationConditionInstancesInfo> allViolationInstances = ViolationConditionInstancesTable
                    .getViolationConditionInstancesWhere("" + Global.checkItemInstanceID);

            boolean showCorrectiveActionScreen = false;

            // With no conditions, the record gets violation ID 0 and no corrective screen is
            // possible.
            if (allViolationInstances.size() == 0) {
                observedRecord.setViolationConditionInstanceID(0);
                observedRecord.setActionID("");
            } else {
                // Each violated condition overwrites the record's violation and action group IDs,
                // and the loop stops at the first one whose group is not "0" and has actions.
                // Example: A violated with group "0", B not violated and C violated with two
                // actions gives C's IDs and opens the corrective screen.
                for (int i = 0; i < allViolationInstances.size(); i++) {

                    PAREnumerations.log("v", "ViolationID",
                            "" + allViolationInstances.get(i).getViolationConditionInstanceID());
                    PAREnumerations.log("v", "Group ActionID",
                            "" + allViolationInstances.get(i).getCorrectiveActionGroupId());
                    PAREnumerations.log("v", "MeasurementUnitID",
                            "" + allViolationInstances.get(i).getMeasurementUnitID());

                    final String result = checkForViolation(allViolationInstances.get(i).getOperatorID(),
                            allViolationInstances.get(i).getMinValue(),
                            allViolationInstances.get(i).getMaxValue(),
                            observedValue,
                            allViolationInstances.get(i).getMeasurementUnitID(),
                            observationType);

                    if (result.equals("Yes")) {
                        observedRecord.setViolationConditionInstanceID(allViolationInstances.get(i)
                                .getViolationConditionInstanceID());

                        observedRecord.setCorrectiveActionGroupID(allViolationInstances.get(i)
                                .getCorrectiveActionGroupId());

                        final String id = allViolationInstances.get(i).getCorrectiveActionGroupId();
                        int isHavingActions = ActionGroupTable.getCorrectiveActionsCount(allViolationInstances.get(i)
                                .getCorrectiveActionGroupId());
                        PAREnumerations.log("v", "CorrectiveActionScreen", "isAction IDs ::" + isHavingActions);
                        if (!id.equals("0") && (isHavingActions != 0)) {
                            showCorrectiveActionScreen = true;
                            break;
                        } else {
                            showCorrectiveActionScreen = false;
                        }
                    }
                }
            }
            // Follow-up type is 0 without auto re-observation or without a re-observe sensor.
            // Otherwise it is 4 on the re-observation and 3 on a first observation that needs
            // corrective action; the 3 drops to 0 when no action is needed.
            if ((Global.autoReobserveEnabled == 0) || (ReObserveSensorId == 0 || null == ReObserveSensorId)) {
                observedRecord.setFollowUpTypeId(0);
            } else {
                observedRecord.setFollowUpTypeId(isReTempObservation ? 4 : 3);

                if (!showCorrectiveActionScreen && !isReTempObservation) {
                    observedRecord.setFollowUpTypeId(0);
                }
            }

            PAREnumerations.log("I", "null != ReObserveSensorId", (null != ReObserveSensorId) + " (Should be true for Re-temp)");
            PAREnumerations.log("I", "ReObserveSensorId != 0", (ReObserveSensorId != 0) + " (Should be true for Re-temp)");
            PAREnumerations.log("I", "showCorrectiveActionScreen", showCorrectiveActionScreen + " (Should be true Re-temp)");
            PAREnumerations.log("I", "observationType", observationType + " (Should be 3)");
            PAREnumerations.log("I", "isReTempObservation", "!" + isReTempObservation + " (Should be false Re-temp)");
            PAREnumerations.log("I", "sensorControllerLayout.getVisibility()", sensorControllerLayout.getVisibility() + " (Should be 0 Re-temp)");
            PAREnumerations.log("I", "autoReobserveEnabled", Global.autoReobserveEnabled + " (Should be 1 Re-temp)");

            // A first temperature that needs corrective action, with auto re-observation on and a
            // re-observe sensor set, is held in Global.prevRecordedObservation while the tab
            // resets for a second reading. The extra added to the intent tells the save path below
            // to store both records.
            if ((null != ReObserveSensorId && ReObserveSensorId != 0) && showCorrectiveActionScreen && observationType == 3 && !isReTempObservation && (Global.autoReobserveEnabled == 1)) {
                stopScan();
                Global.prevRecordedObservation = observedRecord;
                intentPassedValue.putExtra("isReTempObservation", "isReTempObservation");
                doReTempObservation();
            } else if (showCorrectiveActionScreen) {
                PAREnumerations.log("v", "CorrectiveActionScreen", "YES");
                PARDuplications.playSound(2);
                final Intent intent = new Intent(getActivity(), CorrectiveActionActivity.class);
                Global.recordedObservation = observedRecord;
                intent.putExtra("isItComeFromPickList", "" + intentPassedValue.getSerializableExtra("isItComeFromPickList"));
                intent.putExtra("pickListItemID", "" + intentPassedValue.getSerializableExtra("pickListItemID"));
                intent.putExtra("type", "" + intentPassedValue.getSerializableExtra("type"));
                intent.putExtra("temptype", txtTempType.getText().toString());
                intent.putExtra("titel", "" + intentPassedValue.getSerializableExtra("titel"));
                intent.putExtra("flagForIsIdentified", "" + flagForIsIdentified);
                if (isReTempObservation) {
                    intent.putExtra("isReTempObservation", "isReTempObservation");
                }
                startActivity(intent);
                getActivity().finish();

            } else {
                PAREnumerations.log("v", "CorrectiveActionScreen", "NO");
                Global.recordedObservation = observedRecord;

                // After a re-observation, both the held first reading and the new one are
                // inserted, each with different flags; a plain observation is inserted once.
                if (intentPassedValue.hasExtra("isReTempObservation")) {
                    ObservationTable.insertRecordInObservationTable(
                            Global.prevRecordedObservation, false, false);
                    ObservationTable.insertRecordInObservationTable(Global.recordedObservation,
                            true, true);
                } else {
                    ObservationTable.insertRecordInObservationTable(Global.recordedObservation, false, true);
                }
                // Marks the check item as observed with the current identification flag, and for
                // pick-list entries marks the pick-list item instance as well.
                CheckItemInstancesTable.updateObservedStatus("Yes", flagForIsIdentified, Global.checkItemInstanceID);

                if (("" + intentPassedValue.getSerializableExtra("isItComeFromPickList")).equals("1")) {
                    CheckItemInstancesTable.updateObservedStatus("Yes", flagForIsIdentified,
                            Integer.parseInt("" + intentPassedValue.getSerializableExtra("pickListItemID")));

                    PAREnumerations.log("d", "checkItemInstanceID", "" + Global.checkItemInstanceID);
                    PAREnumerations.log("d", "pickListItemID",
                            "" + intentPassedValue.getSerializableExtra("pickListItemID"));
                }
                PARDuplications.playSound(1);
                getActivity().finish();
            }
        } catch (final Exception e) {
            PAREnumerations.log("d", "Tab", "recordObservation :: " + e);
            btnENT.setEnabled(true);
        }
    }

    /**
     * Turns the tab into the automatic re-observation. It sets the flag, prefixes the message with
     * the red re-observation label, clears entry, re-enables ENT and, when the controller is shown
     * and the re-observe sensor is 2 to 5, switches to that sensor. Sound 2 signals that a new
     * reading is needed.
     */
    private void doReTempObservation() {
        try {
            isReTempObservation = true;
            final String text = "<font color=#cc0029>(" +
                    Global.currentLanguageOBJ.getString("LB_AUTOMATIC_REOBSERVATION") +
                    ")</font> <font color=#000000> " + txtObservationValueMSG.getText().toString() + "</font>";
            txtObservationValueMSG.setText(Html.fromHtml(text));
            btnCLRAction();
            btnENT.setEnabled(true);
            PAREnumerations.log("e", "ReObserveSensorId", "************************************:: " + ReObserveSensorId);
            if (sensorControllerLayout.getVisibility() == View.VISIBLE) {
                if (ReObserveSensorId == 3 || ReObserveSensorId == 2 || ReObserveSensorId == 4 || ReObserveSensorId == 5) {
                    setSensorSourceViaSensorID(ReObserveSensorId);
                    refreshScannerController();
                }
            }
            PARDuplications.playSound(2);
        } catch (Exception e) {
            PAREnumerations.log("e", "Exception", "************************************:: " + e);
        }
    }

    /**
     * Returns "Yes" when the reading, first converted to the condition's unit, meets the condition
     * named by operatorId, and "No" otherwise, including for unknown operators. Only operator "5"
     * uses maxValue. Example: operator "5" with 0 and 5 gives "Yes" for 5.0 and "No" for 5.1, and
     * operator "1" with 5 gives "Yes" for 5.0. A value that cannot be parsed throws
     * NumberFormatException to the caller.
     */
    public static String checkForViolation(final String operatorId, final double minValue,
                                           final double maxValue, String obsValue, int measurementUnitID,
                                           int observationType) {

        PAREnumerations.log("v", "checkForViolation", "checkForViolation.this");
        double observedValue = (Double.parseDouble(convertInViolationUnitFormat(obsValue, measurementUnitID, observationType)));

        PAREnumerations.log("v", "checkForViolation operatorId", "" + operatorId);
        PAREnumerations.log("v", "checkForViolation measurementUnitID", "" + measurementUnitID);
        PAREnumerations.log("v", "checkForViolation minValue", "" + minValue);
        PAREnumerations.log("v", "checkForViolation maxValue", "" + maxValue);
        PAREnumerations.log("v", "checkForViolation observedValue", "" + observedValue);

        if ("1".equals(operatorId)) { // >=
            return observedValue >= minValue ? "Yes" : "No";
        } else if ("2".equals(operatorId)) { // <=
            return observedValue <= minValue ? "Yes" : "No";
        } else if ("3".equals(operatorId)) { // >
            return observedValue > minValue ? "Yes" : "No";
        } else if ("4".equals(operatorId)) { // <
            return observedValue < minValue ? "Yes" : "No";
        } else if ("5".equals(operatorId)) { // Between
            return (observedValue >= minValue) && (observedValue <= maxValue) ? "Yes" : "No";
        } else if ("6".equals(operatorId)) { // =
            return observedValue == minValue ? "Yes" : "No";
        } else if ("7".equals(operatorId)) { // <>
            return observedValue != minValue ? "Yes" : "No";
        }

        return "No";
    }

    /**
     * Registers one receiver for measurement, NFC, probe, device status, barcode and NFC adapter
     * broadcasts. It is kept in a static field of ObservationActivity, so while one is registered
     * another instance does not register a second; onDestroy unregisters and clears it.
     */
    public void initObservationTabBroadcastReceiver() {
        if (ObservationActivity.observationTabBroadcastReceiver == null) {
            PAREnumerations.log("I", "", "register Receiver ObservationActivity smartBackIRReceiver);");
            ObservationActivity.observationTabIntentFilter = new IntentFilter();

            ObservationActivity.observationTabIntentFilter.addAction("PAR_MEASURMENT_NOTIFICATION_RESPONSE");
            ObservationActivity.observationTabIntentFilter.addAction("PAR_INTERMEDIARY_MEASURMENT_NOTIFICATION_RESPONSE");
            ObservationActivity.observationTabIntentFilter.addAction("PAR_STOP_MEASUREMENT_RESPONSE");
            ObservationActivity.observationTabIntentFilter.addAction("PAR_SMARTBACK_NFC_DATA_FOR_OBSERVATION");
            ObservationActivity.observationTabIntentFilter.addAction("PAR_CAMERA_BUTTON_ACTION_UP");
            ObservationActivity.observationTabIntentFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
            ObservationActivity.observationTabIntentFilter.addAction("PAR_ACTION_PARTMD_STATUS");
            ObservationActivity.observationTabIntentFilter.addAction("PAR_BARCODE_AS_CHECK_POINT_ACTION");
            ObservationActivity.observationTabIntentFilter.addAction(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);

            ObservationActivity.observationTabBroadcastReceiver = new ObservationTabBroadcastReceiver();
            registerAppReceiver(ObservationActivity.observationTabBroadcastReceiver,
                    ObservationActivity.observationTabIntentFilter);
        }
    }

    /**
     * From API 33 onward the receiver is registered as not exported, so other apps cannot send it
     * these custom actions; system broadcasts such as the NFC adapter state change still arrive.
     */
    private void registerAppReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * Clearing the selected flag ends the UI polling loop, and nulling graphTimingHandler ends the
     * timer loop at its next check; the interrupt cuts its current sleep short.
     */
    @Override
    public void onDestroy() {
        isObservationTabFragmentSelected = false;
        if (ObservationActivity.isScaning) {
            stopScan();
        }
        try {
            if (null != tmdCommunicationReceiver) {
                getActivity().unregisterReceiver(tmdCommunicationReceiver);
            }
            // The shared receiver field is nulled so that a later tab instance registers its own
            // receiver.
            if (null != ObservationActivity.observationTabBroadcastReceiver) {
                getActivity().unregisterReceiver(ObservationActivity.observationTabBroadcastReceiver);
                ObservationActivity.observationTabBroadcastReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            PAREnumerations.log("I", "com.garsatec.surecheck.ObservationActivity", "IllegalArgumentException" + e);
        }

        if (graphTimingThread != null) {
            graphTimingThread.interrupt();
            graphTimingThread = null;
        }
        graphTimingHandler = null;
        super.onDestroy();
    }

    /**
     * Stops any scan, then clears Global.tmdObject and the stored RFID tag intent so a later view
     * does not reuse them. The NFC stop broadcast is sent every time.
     */
    @Override
    public void onDestroyView() {
        isObservationTabSelected = false;
        // if observation is already started and user clicks on any other tab then cancelscanning()

        if (ObservationActivity.isScaning) {
            stopScan();
        }
        Global.tmdObject = null;
        Global.storedRFIDCardTagIntent = null;
        stopNfsScan();
        if (null != mPlayer) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroyView();
    }

    /**
     * Handles a local NFC tag read. The temperature is rounded to one decimal and stored in the
     * measurement history in the global unit, then the NFC reader is stopped. The tag and the
     * rounded, still unconverted value go to checkTheNFCScannedRFID, which does its own
     * conversion. Example: "21.46" is stored and passed on as "21.5".
     */
    private void internalOprationForReceivedNFCDetail(final Intent intent) {
        PAREnumerations.log("d", "", "PAR_SMARTBACK_NFC_DATA");
        final String tagUID = "" + intent.getSerializableExtra("NFC_TAG");
        String nfcTemprature = "" + intent.getSerializableExtra("NFC_Temprature");

        PAREnumerations.log("d", "", "NFC_Temprature" + nfcTemprature);

        final DecimalFormat dec = new DecimalFormat("########0.0");
        dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));

        String tempToshowOnEditBox = nfcTemprature;

        if (!nfcTemprature.isEmpty()) {
            final String d = nfcTemprature;
            nfcTemprature = "" + dec.format(Float.parseFloat(d));

            if (Global.isFahrenheit) {
                nfcTemprature = PAREnumerations.celsiusToFahrenheit(nfcTemprature);
            }
            if ((nfcTemprature.equalsIgnoreCase("null") && (this.localeDecimalSeperatorType == 25))) {
                // Do nothing
            } else {
                if (localeDecimalSeperatorType == 1) {
                    nfcTemprature = nfcTemprature.replace(".", ",");
                }
            }
        }
        // Mode 4 is written together with the tag UID, so the history entry is an RFID reading.
        MeasurementHistoryTable.insertInMeasurementHistory(4, tagUID, nfcTemprature, 0);

        ObservationActivity.isScaning = false;
        stopNfsScan();
        if (!tempToshowOnEditBox.isEmpty()) {
            tempToshowOnEditBox = "" + dec.format(Float.parseFloat(tempToshowOnEditBox));
            checkTheNFCScannedRFID(tempToshowOnEditBox, tagUID, 1);
        } else {
            checkTheNFCScannedRFID("", tagUID, 1);
        }
    }

    /**
     * This receiver is registered per instance and unregistered in onDestroy.
     */
    public void initTMDBroadcastReceiver() {
        final IntentFilter responseReceiver = new IntentFilter();

        responseReceiver.addAction("PAR_ACTION_RESPONSE_RECEIVED_BY_TMD");
        responseReceiver.addAction("PAR_ACTION_RFID_CONFIRMED");
        responseReceiver.addAction("PAR_ACTION_TEMP_RESPONSE_RECEIVED_BY_TMD");
        responseReceiver.addAction("PAR_ACTION_RFID_MISSED");
        responseReceiver.addAction("PAR_CONTROLLER_DIALOG_FINISH");
        responseReceiver.addAction("PAR_SMARTBACK_DIALOG_FINISH");
        responseReceiver.addAction("TMD_TEMP_MODE_CHANGE_NOTIFICATION");
        responseReceiver.addAction("PAR_ACTION_UNSTABLE_TEMPERATURE_RECEIVED_BY_TMD");
        tmdCommunicationReceiver = new TMDBroadcastReceiver();
        registerAppReceiver(tmdCommunicationReceiver, responseReceiver);
    }

    /**
     * The remote device reports its own mode index. It is applied only while the remote device is
     * the source, and a missing or malformed index is ignored.
     */
    private void doModeChangeFromTMD(final Intent intent) {
        try {
            if (Global.defaultSensorSource == 1) {
                Global.defaultSensorMode = Integer.parseInt(intent.getSerializableExtra("SENSOR_INDEX").toString());
                refreshScannerController();
            }
        } catch (final Exception ignored) {
        }
    }

    /**
     * Makes the source and mode valid and updates both icons. Unusable sources fall back in a
     * chain: local (0) without isTempSmartBack goes to remote (1), and remote without a connection
     * goes to the mobile scanner (2), which always ends in barcode mode 5, so the recursion stops.
     * The mode is then sent to a connected remote device, and a running NFC scan is stopped unless
     * RFID mode remains.
     */
    private void refreshScannerController() {
        PAREnumerations.log("v", "refreshScannerController", "*************************************************");
        PAREnumerations.log("I", "refreshScannerController", "Welcome to refresh Scanner Controller method");
        PAREnumerations.log("I", "refreshScannerController defaultSensorSource", "" + Global.defaultSensorSource +
                "(SMARTBACK = 0/BLUETOOTH = 1 / MOBILE_DEVICE = 2)");

        // Updating SensorSource Image
        switch (Global.defaultSensorSource) {
            case 0: // It means SureCheck using SmartBack as a sensor source (SmartBack = 0)
                // On the local source, unusable modes fall back to IR. Mode 1 first becomes probe;
                // probe without an attached probe, RFID without enabled NFC, and barcode without
                // Global.isSymbolPLConnected all become IR. Example: mode 2 with no probe ends as
                // mode 3 with the IR icon. isBlindBack forces RFID mode at the end.
                if (isTempSmartBack) {
                    scannerSourceImage.setImageResource(R.drawable.smartback_icon);
                    if (Global.defaultSensorMode == 1) {
                        Global.defaultSensorMode = 2;
                    }
                    if ((Global.defaultSensorMode == 2) && !Global.isProbeAttached) {
                        Global.defaultSensorMode = 3;
                    }
                    if ((Global.defaultSensorMode == 4) && !checkIsNfcEnable()) {
                        Global.defaultSensorMode = 3;
                    }
                    if ((Global.defaultSensorMode == 5) && !Global.isSymbolPLConnected) {
                        Global.defaultSensorMode = 3;
                    }
                    if (Global.isBlindBack) {
                        Global.defaultSensorMode = 4;
                    }
                } else {
                    Global.defaultSensorSource = 1;
                    refreshScannerController();
                }
                break;
            case 1: // It means SureCheck using Remote TMD over Blutooth connection (Remote TMD = 1)
                if (Global.isTMDConnected) {
                    scannerSourceImage.setImageResource(R.drawable.bluetooth_icon);
                    // The remote device has no barcode mode, so mode 5 becomes probe mode.
                    if (Global.defaultSensorMode == 5) {
                        Global.defaultSensorMode = 2;
                    }
                } else {
                    Global.defaultSensorSource = 2;
                    refreshScannerController();
                }
                break;
            case 2: // It means SureCheck using Mobile Device Scanner as a sensor source (PDA = 2)
                scannerSourceImage.setImageResource(R.drawable.pda_grey);
                scannerModeImage.setImageResource(R.drawable.barcode_id);
                Global.defaultSensorMode = 5;
                break;
        }

        // Updating SensorMode Image
        switch (Global.defaultSensorMode) {
            case 2: // TMP probe mode
                scannerModeImage.setImageResource(R.drawable.probe_icon);
                externalOprationOnBluetoothTMD(2);
                break;
            case 3: // IR mode
                scannerModeImage.setImageResource(R.drawable.ir_icon);
                externalOprationOnBluetoothTMD(3);
                break;
            case 4: // RFID mode
                scannerModeImage.setImageResource(R.drawable.rfid_icon);
                externalOprationOnBluetoothTMD(4);
                break;
            case 5: // Number5 mode = Barcode mode
                scannerModeImage.setImageResource(R.drawable.barcode_id);
                externalOprationOnBluetoothTMD(5);
                break;
            default:
                // It means that SmartBack is using with other bit then 2,3,4 or 5
                externalOprationOnBluetoothTMD(2);
        }
        if (PAREnumerations.isNFCscanningRunning && (Global.defaultSensorMode != 4)) {
            stopNfsScan();
        }
    }

    /**
     * Also returns false on a device with no NFC adapter, because calling isEnabled on the null
     * adapter throws and the catch falls through.
     */
    private boolean checkIsNfcEnable() {
        try {
            final NfcAdapter mAdapter = NfcAdapter.getDefaultAdapter(getActivity());
            if (mAdapter.isEnabled()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Parses a remote reading and records it with probe mode 2, but only while this activity is
     * top of the task. The reported unit sets deviceDefault so violations convert from it. Parse
     * and record errors are logged and dropped.
     */
    public void recordTheTemperature(final String response, final String currentTempResponse, final String currentTempUnit) {
        try {
            PAREnumerations.log("v", "INSIDE::6", activityPath);
            final ActivityManager amTemp = (ActivityManager) Global.observationActivity.getSystemService(Context.ACTIVITY_SERVICE);
            // Compares the top activity's class name with activityPath, so readings are ignored
            // while another screen is on top.
            if (activityPath.equalsIgnoreCase(amTemp.getRunningTasks(1).get(0).topActivity.getClassName())) {
                final TMDResponse tmdObject = TMDResponseParser.parseTMDResponse(response, currentTempResponse, currentTempUnit);
                if (null != tmdObject) {
                    txtTempType.setText(tmdObject.getTempUnit());

                    final String observationString = tmdObject.getTemperature();
                    if (tmdObject.getTempUnit().equals(FAHRENHEIT)) {
                        deviceDefault = true;
                    } else {
                        deviceDefault = false;
                    }

                    recordObservation(observationString, 2,
                            PAREnumerations.getSensorTypeForRecordTMDObservation(tmdObject.getTempSensorMode()));
                }
            }
        } catch (final Exception e) {
            PAREnumerations.log("d", "recordTheTemperature", "" + e);
        }
    }

    /**
     * Checks a tag read by the remote device against the check item's checkpoint before any
     * temperature is recorded. With no checkpoint assigned, it opens the tag screen for admins or
     * non-admins. With a checkpoint assigned, an unknown tag lets an admin assign it, a matching
     * tag confirms identification and records the temperature (or asks for a mode through
     * setTMDMode when there is none), and a different checkpoint opens the mismatch screen for
     * admins. Other combinations do nothing.
     */
    public void checkTheTMDScannedRFID(final String response, final String currentTempResponse, final String currentTempUnit) {
        PAREnumerations.log("v", "INSIDE::6", activityPath);
        final ActivityManager amTemp = (ActivityManager) Global.observationActivity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityPath.equalsIgnoreCase(amTemp.getRunningTasks(1).get(0).topActivity.getClassName()) || isComeFromScanCheckpointIDActivity) {
            final TMDResponse tmdObject = TMDResponseParser.parseTMDResponse(response, currentTempResponse, currentTempUnit);
            final int chkPtId = CheckItemInstancesTable.isCheckpointAssigned(Global.checkItemInstanceID);

            if (null != tmdObject && chkPtId == 0 && Global.isPDAadmin == 1) {
                PAREnumerations.log("v", "CHECK_ITEM_DETAILS", "Check not having checkpoint assigned.");
                final Intent intent = new Intent(getActivity(), RFIDTagActivity.class);
                intent.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_NOT_ASSIGNED_ADMIN");
                intent.putExtra("TAG_TYPE", 1);
                startActivity(intent);
            } else if (null != tmdObject && chkPtId == 0 && Global.isPDAadmin == 0) {
                PAREnumerations.log("v", "CHECK_ITEM_DETAILS", "Check not having checkpoint assigned.");
                final Intent intent = new Intent(getActivity(), RFIDTagActivity.class);
                intent.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_NOT_ASSIGNED_NON_ADMIN");
                intent.putExtra("TAG_TYPE", 1);
                startActivity(intent);
            } else if (chkPtId == 0 && Global.isPDAadmin == 0) {
                PAREnumerations.log("v", "CHECK_ITEM_DETAILS", "Check not having checkpoint assigned.");
                final Intent intent = new Intent(getActivity(), RFIDTagActivity.class);
                intent.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_ASSIGNED");
                intent.putExtra("TAG_TYPE", 1);
                startActivity(intent);
            } else if (null != tmdObject) {

                PAREnumerations.log("v", "CHKID", "" + Global.checkItemID);
                PAREnumerations.log("v", "checkItemInstanceID", "" + Global.checkItemInstanceID);

                final CheckPointInfo checkPointOnTagBasis = CheckPointTable.getDetailsOfCheckPointWhereTag("" + tmdObject.getTagID(), 1);
                final CheckPointInfo checkPointOnCheckItem = CheckPointTable.getDetailsOfCheckPointWhereCheckItemID(Global.checkItemInstanceID);

                // The tag is unknown but the check item has a checkpoint, so admins may link this
                // tag to it through the ASSIGN_RFID_TAG screen.
                if (null == checkPointOnTagBasis && null != checkPointOnCheckItem && Global.isPDAadmin == 1) {
                    final Intent intent = new Intent(getActivity(), RFIDTagActivity.class);
                    intent.putExtra("TAG_TYPE", 1);
                    intent.putExtra("SCREEN_TYPE", "ASSIGN_RFID_TAG");
                    intent.putExtra("CHECKPOINT_ID", "" + checkPointOnCheckItem.getCheckpointID());
                    intent.putExtra("CHECKPOINT_NAME", "" + checkPointOnCheckItem.getChkPointName());
                    intent.putExtra("TAG", "" + tmdObject.getTagID());
                    startActivity(intent);

                    PAREnumerations.log("v", "CheckPointID_2 :: ", "" + checkPointOnCheckItem.getCheckpointID());
                    PAREnumerations.log("v", "CheckPointName_2 :: ", "" + checkPointOnCheckItem.getChkPointName());
                    PAREnumerations.log("v", "Tag_2 :: ", "" + checkPointOnCheckItem.getTag());

                } else if (null != checkPointOnTagBasis && null != checkPointOnCheckItem) {

                    // The same checkpoint found by tag and by check item is the confirmation.
                    // Identification is set before the temperature is recorded, so the record
                    // carries it.
                    if (checkPointOnTagBasis.getCheckpointID() == checkPointOnCheckItem.getCheckpointID()) {
                        imgRFIDTag.setBackgroundResource(R.drawable.rfid_ok);
                        isIdentified = "true";
                        flagForIsIdentified = 1;
                        RFIDStatus = "CONFIRM_RFID";

                        if (observationType == 3) {
                            if ((tmdObject.getTemperature().length() > 0)) {
                                recordTheTemperature(response, currentTempResponse, currentTempUnit);
                            } else {
                                setTMDMode();
                            }
                        }
                    } else if (Global.isPDAadmin == 1) {
                        final Intent intent = new Intent(getActivity(), RFIDTagActivity.class);
                        intent.putExtra("SCREEN_TYPE", "CHECKPOINT_MISMATCH");
                        intent.putExtra("TAG_TYPE", 1);
                        intent.putExtra("SCANED_CHECKPOINT_NAME", "" + checkPointOnTagBasis.getChkPointName());
                        intent.putExtra("SCANED_CHECKPOINT_ID", "" + checkPointOnTagBasis.getCheckpointID());
                        intent.putExtra("CHECKITEM_INSTANCE_ID", "" + Global.checkItemID);
                        PAREnumerations.log("v", "OBSPiclist_CHKID::1", "" + CheckItemInstancesTable.getCheckItemID(Integer.parseInt(intentPassedValue.getSerializableExtra("pickListItemID").toString())));
                        PAREnumerations.log("v", "OBSPiclist_CHKID::2", "" + Global.checkItemID);
                        intent.putExtra("DEST_CHECKPOINT_ID", "" + checkPointOnCheckItem.getCheckpointID());
                        startActivity(intent);

                    } else if (Global.isPDAadmin == 0) {
                        PAREnumerations.log("v", "CHECK_ITEM_DETAILS", "Check not having checkpoint assigned.");
                        final Intent intent = new Intent(getActivity(), RFIDTagActivity.class);
                        intent.putExtra("TAG_TYPE", 1);
                        intent.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_ASSIGNED");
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
     * NFC or barcode counterpart of checkTheTMDScannedRFID. It builds the response itself from the
     * tag UID and temperature, rounds the temperature to one decimal and converts it when
     * Fahrenheit is the global unit. tagType is 1 for RFID and 2 for barcode and is used both for
     * the checkpoint lookup and for the screens opened. A tag linked to no checkpoint, outside the
     * admin assign case, opens the unknown-checkpoint screen.
     */
    public void checkTheNFCScannedRFID(final String nFCTemprature, final String tagUID, final int tagType) {
        PAREnumerations.log("v", "INSIDE::6", activityPath);
        final ActivityManager amTemp = (ActivityManager) Global.observationActivity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityPath.equalsIgnoreCase(amTemp.getRunningTasks(1).get(0).topActivity.getClassName()) || isComeFromScanCheckpointIDActivity) {
            final TMDResponse tmdObject = new TMDResponse();
            tmdObject.setTagID(tagUID);

            final DecimalFormat dec = new DecimalFormat("########0.0");
            dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));

            String nFCTempratureNw = nFCTemprature;
            // An empty temperature, which a barcode scan passes, skips the rounding.
            if (!nFCTemprature.isEmpty()) {
                final String d = nFCTemprature;
                nFCTempratureNw = dec.format(Float.parseFloat(d));
            }

            if (Global.isFahrenheit) {
                tmdObject.setTemperature(PAREnumerations.celsiusToFahrenheit(nFCTempratureNw));
                tmdObject.setTempUnit(FAHRENHEIT);
            } else {
                tmdObject.setTemperature(nFCTempratureNw);
                tmdObject.setTempUnit(CELSIUS);
            }
            tmdObject.setTempSensorMode("RFID");

            final int chkPtId = CheckItemInstancesTable.isCheckpointAssigned(Global.checkItemInstanceID);

            if (null != tmdObject && chkPtId == 0 && Global.isPDAadmin == 1) {
                PAREnumerations.log("v", "CHECK_ITEM_DETAILS", "Check not having checkpoint assigned.");
                final Intent intent = new Intent(getActivity(), RFIDTagActivity.class);
                intent.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_NOT_ASSIGNED_ADMIN");
                intent.putExtra("TAG_TYPE", tagType);
                startActivity(intent);
            } else if (null != tmdObject && chkPtId == 0 && Global.isPDAadmin == 0) {
                PAREnumerations.log("v", "CHECK_ITEM_DETAILS", "Check not having checkpoint assigned.");
                final Intent intent = new Intent(getActivity(), RFIDTagActivity.class);
                intent.putExtra("TAG_TYPE", tagType);
                intent.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_NOT_ASSIGNED_NON_ADMIN");
                startActivity(intent);
            } else if (chkPtId == 0 && Global.isPDAadmin == 0) {
                PAREnumerations.log("v", "CHECK_ITEM_DETAILS", "Check not having checkpoint assigned.");
                final Intent intent = new Intent(getActivity(), RFIDTagActivity.class);
                intent.putExtra("TAG_TYPE", tagType);
                intent.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_ASSIGNED");
                startActivity(intent);
            } else if (null != tmdObject) {

                PAREnumerations.log("v", "CHKID", "" + Global.checkItemID);
                PAREnumerations.log("v", "checkItemInstanceID", "" + Global.checkItemInstanceID);

                final CheckPointInfo checkPointOnTagBasis = CheckPointTable.getDetailsOfCheckPointWhereTag("" +
                        tmdObject.getTagID(), tagType);
                final CheckPointInfo checkPointOnCheckItem = CheckPointTable.getDetailsOfCheckPointWhereCheckItemID(Global.checkItemInstanceID);

                if (null == checkPointOnTagBasis && null != checkPointOnCheckItem && Global.isPDAadmin == 1) {
                    final Intent intent = new Intent(getActivity(), RFIDTagActivity.class);
                    intent.putExtra("TAG_TYPE", tagType);
                    intent.putExtra("SCREEN_TYPE", "ASSIGN_RFID_TAG");
                    intent.putExtra("CHECKPOINT_ID", "" + checkPointOnCheckItem.getCheckpointID());
                    intent.putExtra("CHECKPOINT_NAME", "" + checkPointOnCheckItem.getChkPointName());
                    intent.putExtra("TAG", "" + tmdObject.getTagID());
                    startActivity(intent);

                    PAREnumerations.log("v", "CheckPointID_2 :: ", "" + checkPointOnCheckItem.getCheckpointID());
                    PAREnumerations.log("v", "CheckPointName_2 :: ", "" + checkPointOnCheckItem.getChkPointName());
                    PAREnumerations.log("v", "Tag_2 :: ", "" + checkPointOnCheckItem.getTag());

                } else if (null != checkPointOnTagBasis && null != checkPointOnCheckItem) {
                    if (checkPointOnTagBasis.getCheckpointID() == checkPointOnCheckItem.getCheckpointID()) {
                        imgRFIDTag.setBackgroundResource(R.drawable.rfid_ok);
                        isIdentified = "true";
                        flagForIsIdentified = 1;
                        RFIDStatus = "CONFIRM_RFID";

                        // A temperature is recorded only for type 3 with a non-empty value; a
                        // barcode match only confirms identification.
                        if (observationType == 3) {
                            if ((tmdObject.getTemperature().length() > 0)) {
                                recordTheNFCTemperature(tmdObject);
                            }
                        }
                    } else if (Global.isPDAadmin == 1) {
                        final Intent intent = new Intent(getActivity(), RFIDTagActivity.class);
                        intent.putExtra("SCREEN_TYPE", "CHECKPOINT_MISMATCH");
                        intent.putExtra("TAG_TYPE", tagType);
                        intent.putExtra("SCANED_CHECKPOINT_NAME", "" + checkPointOnTagBasis.getChkPointName());
                        intent.putExtra("SCANED_CHECKPOINT_ID", "" + checkPointOnTagBasis.getCheckpointID());
                        intent.putExtra("CHECKITEM_INSTANCE_ID", "" + Global.checkItemID);
                        PAREnumerations.log("v", "OBSPiclist_CHKID::1", "" + CheckItemInstancesTable.getCheckItemID(Integer.parseInt(intentPassedValue.getSerializableExtra("pickListItemID").toString())));
                        PAREnumerations.log("v", "OBSPiclist_CHKID::2", "" + Global.checkItemID);
                        intent.putExtra("DEST_CHECKPOINT_ID", "" + checkPointOnCheckItem.getCheckpointID());
                        startActivity(intent);

                    } else if (Global.isPDAadmin == 0) {
                        PAREnumerations.log("v", "CHECK_ITEM_DETAILS", "Check not having checkpoint assigned.");
                        final Intent intent = new Intent(getActivity(), RFIDTagActivity.class);
                        intent.putExtra("TAG_TYPE", tagType);
                        intent.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_ASSIGNED");
                        startActivity(intent);
                    }
                    PAREnumerations.log("v", "CheckPointID_1 :: ", "" + checkPointOnTagBasis.getCheckpointID());
                    PAREnumerations.log("v", "CheckPointName_1 :: ", "" + checkPointOnTagBasis.getChkPointName());
                    PAREnumerations.log("v", "Tag_1 :: ", "" + checkPointOnTagBasis.getTag());

                    PAREnumerations.log("v", "CheckPointID_2 :: ", "" + checkPointOnCheckItem.getCheckpointID());
                    PAREnumerations.log("v", "CheckPointName_2 :: ", "" + checkPointOnCheckItem.getChkPointName());
                    PAREnumerations.log("v", "Tag_2 :: ", "" + checkPointOnCheckItem.getTag());
                } else if (null == checkPointOnTagBasis) {
                    PAREnumerations.log("v", "CHECK_ITEM_DETAILS", "Check not having checkpoint assigned.");
                    final Intent intent = new Intent(getActivity(), RFIDTagActivity.class);
                    intent.putExtra("TAG_TYPE", tagType);
                    intent.putExtra("SCREEN_TYPE", "UNKNOWN_CHKPT_ASSIGNED");
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Records an NFC reading with probe mode 2 and sensor 4 when this activity is top; the unit
     * set by checkTheNFCScannedRFID decides deviceDefault.
     */
    private void recordTheNFCTemperature(final TMDResponse tmdObject) {
        PAREnumerations.log("v", "INSIDE::6", activityPath);
        final ActivityManager amTemp = (ActivityManager) Global.observationActivity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityPath.equalsIgnoreCase(amTemp.getRunningTasks(1).get(0).topActivity.getClassName())) {
            if (null != tmdObject) {
                txtTempType.setText(tmdObject.getTempUnit());

                final String observationString = tmdObject.getTemperature();
                if (tmdObject.getTempUnit().equals(FAHRENHEIT)) {
                    deviceDefault = true;
                } else {
                    deviceDefault = false;
                }
                observationSource = 3;
                recordObservation(observationString, 2, 4);
            }
        }
    }

    /**
     * Returning from the tag screens with isDoNothingHere set reopens the checkpoint scan, unless
     * a scan or a remote reading has already been used. Every resume clears the scan state and
     * icon, maps sensitivity settings 0, 1 and 2 to 40, 50 and 60 ticks (50 for any other value),
     * and restarts NFC when RFID mode is active.
     */
    @Override
    public void onResume() {
        // Marks this screen as the caller; the barcode result broadcast is handled only while this
        // value is set.
        ScanCheckpointIDActivity.CallingActivity = "OBSERVATION_ACTIVITY";
        if (RFIDTagActivity.isDoNothingHere && !isScanImageSelected) {
            processForCheckPointScan();
        }
        RFIDTagActivity.isDoNothingHere = false;
        ObservationActivity.isScaning = false;
        scanImageView.setImageDrawable(null);
        scanImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
        sensitivityTime = 0;
        switch (Global.automaticMeasurementSensitivity) {
            case 0: //Relaxed
                sensitivityTime = 40;
                break;
            case 1:  //Normal
                sensitivityTime = 50;
                break;
            case 2:  //Strict
                sensitivityTime = 60;
                break;
            default:
                sensitivityTime = 50;
                break;
        }
        isObservationTabSelected = true;
        startNFCfromThread();
        super.onResume();
    }

    /**
     * Asks the connected remote device for a mode. It sends the check item's sensor when the tag
     * is confirmed on a temperature check, RFID mode (4) while a tag is still expected (ASGN,
     * EMPTY or MISSED), and otherwise the sensor for temperature checks. Without a connection
     * nothing is sent.
     */
    public void setTMDMode() {
        final String rfidType = "" + RFIDStatus;
        final String type = "" + intentPassedValue.getSerializableExtra("type");
        boolean isAnyOfType = false;
        if (rfidType.equals("ASGN_RFID") || rfidType.equals("EMPTY_RFID") || rfidType.equals("MISSED_RFID")) {
            isAnyOfType = true;
        }
        final int tmdMode = CheckItemInstancesTable.getSensorID(Global.checkItemInstanceID);

        if (Global.isTMDConnected && (flagForIsIdentified == 1) && type.equals("3")) {
            tmdModenum(tmdMode);
        } else if (Global.isTMDConnected && isAnyOfType) {
            tmdModenum(4);
        } else if (Global.isTMDConnected && type.equals("3")) {
            tmdModenum(tmdMode);
        }
    }

    /**
     * Sends the mode broadcast with tempUnit 0 for Fahrenheit, 1 for Celsius and -1 for
     * non-temperature types. Modes 1 and 2 both request probe mode; other values send nothing, and
     * nothing is sent during a re-observation.
     */
    public void tmdModenum(final int tmdMode) {
        final Intent intentSetTMDMOde = new Intent();
        int tempUnit = -1;

        if (observationType == 3) {
            if (Global.isFahrenheit) {
                tempUnit = 0;
            } else {
                tempUnit = 1;
            }
        }
        PAREnumerations.log("v", "TEMPUNIT++++>", "" + tempUnit);
        if (!isReTempObservation) {
            switch (tmdMode) {
                case 1: //Smart Back mod
                    intentSetTMDMOde.setAction("PAR_ACTION_SET_PARTMD_PROBE_MODE");
                    intentSetTMDMOde.putExtra("tempUnit", "" + tempUnit);
                    getActivity().sendBroadcast(intentSetTMDMOde);
                    break;

                case 2: //TMP mode
                    intentSetTMDMOde.setAction("PAR_ACTION_SET_PARTMD_PROBE_MODE");
                    intentSetTMDMOde.putExtra("tempUnit", "" + tempUnit);
                    getActivity().sendBroadcast(intentSetTMDMOde);
                    break;

                case 3://IR mode
                    intentSetTMDMOde.setAction("PAR_ACTION_SET_PARTMD_IR_MODE");
                    intentSetTMDMOde.putExtra("tempUnit", "" + tempUnit);
                    getActivity().sendBroadcast(intentSetTMDMOde);
                    break;

                case 4: //RFID mode
                    intentSetTMDMOde.setAction("PAR_ACTION_SET_PARTMD_RFID_MODE");
                    intentSetTMDMOde.putExtra("tempUnit", "" + tempUnit);
                    getActivity().sendBroadcast(intentSetTMDMOde);
                    break;
            }
        }
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        mPlayer.release();
    }

    /**
     * Sets hACCPicon from the field value in Celsius, converting first when °F is shown. Below 4
     * is cold, below 60 is warning, and anything else is hot; for example, 2.0 gives cold, 20.0
     * warning and 60.0 hot. An empty field leaves the icon as it was.
     */
    private void setHaccpIconState() {
        String temperature = "" + edtTxtObservedValue.getText().toString().replace(",", ".");

        if (!temperature.isEmpty()) {

            if (deviceDefault) {
                temperature = PAREnumerations.fahrenheitToCelsius(temperature);
            }
            final double haccpTemp = Double.parseDouble(temperature);
            if (haccpTemp < 4) {
                hACCPicon.setImageResource(R.drawable.haccp_cold);
            } else if (3 < haccpTemp && haccpTemp < 60) {
                hACCPicon.setImageResource(R.drawable.haccp_warning);
            } else {
                hACCPicon.setImageResource(R.drawable.haccp_hot);
            }
        }
    }

    /**
     * Handles the checkpoint scan screen's result, which is delivered as a broadcast rather than
     * an activity result. Only request code 102 with RESULT_OK and a TAG_TYPE extra is used. Type
     * 5 opens manual barcode entry, type 2 checks barcode data as tag type 2, and type 1 checks an
     * RFID read, either from NFC with an optional temperature or from the remote device with its
     * full response.
     */
    private void onActivityResultCustom(final int requestCode, final int resultCode, final Intent intent) {
        PAREnumerations.log("I", "onActivityResult", "onActivityResult requestCode :: " + requestCode +
                ", resultCode :: " + resultCode);

        if ((null != intent) && intent.hasExtra("TAG_TYPE")) {
            if (requestCode == 102) {
                if (resultCode == Activity.RESULT_OK) {
                    if (intent.getIntExtra("TAG_TYPE", -1) == 5) {
                        final Intent calling_intent = new Intent(Global.globleActivityContext,
                                TypeBarCodeCheckpointIDActivity.class);
                        startActivity(calling_intent);
                    } else if (intent.getIntExtra("TAG_TYPE", -1) == 2) {
                        final String data = "" + intent.getSerializableExtra("TAG_DATA");
                        PAREnumerations.log("I", "onActivityResult", "Recived Capture Data:: " + data);
                        isComeFromScanCheckpointIDActivity = true;
                        checkTheNFCScannedRFID("", data, 2);
                    } else if (intent.getIntExtra("TAG_TYPE", -1) == 1) {
                        if (stringNFC.equalsIgnoreCase("" + intent.getSerializableExtra("TAG_METHOD"))) {
                            String nFCTemprature = "";
                            if (intent.hasExtra("TAG_TEMP")) {
                                nFCTemprature = "" + intent.getSerializableExtra("TAG_TEMP");
                            }
                            final String tagUID = "" + intent.getSerializableExtra("TAG_UID");

                            isComeFromScanCheckpointIDActivity = true;
                            // Sets source 3 for NFC and 2 for the remote device, so a later keypad
                            // ENT records the right source.
                            observationSource = 3;
                            checkTheNFCScannedRFID(nFCTemprature, tagUID, 1);
                        } else if (stringTMD.equalsIgnoreCase("" + intent.getSerializableExtra("TAG_METHOD"))) {
                            final String response = "" + intent.getSerializableExtra("TAG_TEMP_RESPONCE");
                            final String currentTempResponse = "" + intent.getSerializableExtra("TAG_TEMP");
                            final String currentTempUnit = "" + intent.getSerializableExtra("TAG_TEMP_UNIT");

                            isComeFromScanCheckpointIDActivity = true;
                            observationSource = 2;
                            checkTheTMDScannedRFID(response, currentTempResponse, currentTempUnit);
                        }
                    }
                }
            }
        }
    }

    /**
     * Enables or greys the digit keys, ENT and the tag button together while a scan runs. The tag
     * button is left alone when no tag is expected, so it stays disabled; the caller handles CLR.
     */
    private void setlayoutKeyPadVisibility(int visible, int color, boolean clickable) {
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
        if (!RFIDStatus.equals("NO_RFID")) {
            btnRFIDTag.setClickable(clickable);
        }
        btnNo0.setTextColor(color);
        btnNo1.setTextColor(color);
        btnNo2.setTextColor(color);
        btnNo3.setTextColor(color);
        btnNo4.setTextColor(color);
        btnNo5.setTextColor(color);
        btnNo6.setTextColor(color);
        btnNo7.setTextColor(color);
        btnNo8.setTextColor(color);
        btnNo9.setTextColor(color);
        btnRFIDTag.setTextColor(color);

        if (!clickable) {
            enterbtnIcon.setBackgroundResource(R.drawable.enter_btn_icon_gray);
        } else {
            enterbtnIcon.setBackgroundResource(R.drawable.enter_btn_icon);
        }
    }

    /**
     * Polls every 50 ms on a background thread and posts the UI work to a Handler created on the
     * calling main thread. On each pass, when this activity is top, it shows the sensor controller
     * only for temperature checks with a usable local or connected remote source, updates
     * hACCPicon and locks the keypad while a scan runs. The loop ends when onDestroy clears
     * isObservationTabFragmentSelected.
     */
    private void manageUiElement() {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isObservationTabFragmentSelected) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final ActivityManager amTemp = (ActivityManager)
                                    Global.observationActivity.getSystemService(Context.ACTIVITY_SERVICE);
                            if (activityPath.equalsIgnoreCase(amTemp.getRunningTasks(
                                    1).get(0).topActivity.getClassName())) {
                                if (!isTempSmartBack && !Global.isTMDConnected ||
                                        observationType != 3) {
                                    if (sensorControllerLayout.getVisibility() != View.INVISIBLE) {
                                        sensorControllerLayout.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    // When the controller is first shown, the sensor settings are
                                    // re-derived from the intent and the icons are refreshed.
                                    if (sensorControllerLayout.getVisibility() != View.VISIBLE) {
                                        sensorControllerLayout.setVisibility(View.VISIBLE);

                                        setServerSensorMode();

                                        try {
                                            Thread.sleep(200);
                                        } catch (InterruptedException e) {
                                            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
                                        }
                                        refreshScannerController();
                                    }
                                }

                                if (!edtTxtObservedValue.getText().toString().isEmpty() &&
                                        !ObservationActivity.isScaning &&
                                        observationType == 3) {
                                    if (Global.isShowHACCPIcons == 0) {
                                        setHaccpIconState();
                                        hACCPicon.setVisibility(View.VISIBLE);
                                    } else {
                                        hACCPicon.setVisibility(View.INVISIBLE);
                                    }

                                } else {
                                    hACCPicon.setVisibility(View.INVISIBLE);
                                }

                                if (ObservationActivity.isScaning) {
                                    scannerControllerLayout.setClickable(false);
                                    btnCLRImage.setVisibility(View.GONE);
                                    btnCLR.setClickable(false);
                                    setlayoutKeyPadVisibility(View.GONE, Color.GRAY, false);
                                } else {
                                    scannerControllerLayout.setClickable(true);
                                    btnCLRImage.setVisibility(View.VISIBLE);
                                    btnCLR.setClickable(true);
                                    setlayoutKeyPadVisibility(View.GONE, Color.BLACK, true);
                                }
                            }
                        }
                    });
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        PAREnumerations.log("d", "InterruptedException", "" + e);
                    }
                }
            }
        }).start();
    }

    /**
     * The timer thread runs graphTimingRunnable until onDestroy nulls graphTimingHandler.
     */
    private Thread graphTimingThread;
    private Handler graphTimingHandler;
    /**
     * Once a second, clears any stored RFID card intent and posts graphTimingRunnable1 to the main
     * thread. An exception ends the loop.
     */
    private final Runnable graphTimingRunnable = new Runnable() {
        public void run() {
            try {
                while (graphTimingHandler != null) {
                    if (null != Global.storedRFIDCardTagIntent) {
                        StandAloneSmartBackRFIDTabFragment.clearStoredRFIDCardTagIntent();
                    }
                    graphTimingHandler.post(graphTimingRunnable1);
                    try {
                        Thread.sleep(1000);
                    } catch (final InterruptedException ignored) {
                    }
                }
            } catch (final Exception e) {
                PAREnumerations.log("e", "error", "error" + e);
            }
        }
    };
    /**
     * Timeout and NFC keep-alive tick, run on the main thread. Example: a probe scan starts with
     * timeoutValue 1; at sensitivity 50 the count passes 50 on about the fiftieth tick, and a
     * local scan is stopped. Remote scans are not stopped here. When no NFC scan is running, one
     * is restarted wherever startNFCfromThread allows it.
     */
    private final Runnable graphTimingRunnable1 = new Runnable() {
        public void run() {
            try {
                if (ObservationActivity.isScaning) {
                    timeoutValue = timeoutValue + 1;
                    PAREnumerations.log("d", "", "timeoutValue :: " + timeoutValue);
                    PAREnumerations.log("d", "", "timeoutValue sensitivityTime :: " + sensitivityTime);
                    if (timeoutValue > sensitivityTime) {
                        if (Global.defaultSensorSource == 0) {
                            stopScan();
                        }
                        PAREnumerations.log("d", "ObservationActivityObservationTabFragment",
                                "Abort Scaning Due to Timeout.");
                    }
                }
                if (!PAREnumerations.isNFCscanningRunning) {
                    startNFCfromThread();
                }
            } catch (Exception e) {
                PAREnumerations.log("e", "error", "error");
            }
        }
    };

    /**
     * Starts the timer thread once per instance; initVaribales nulls the fields first, so the
     * first branch runs when called from onCreate.
     */
    private void updateGraphTimingThread() {
        if (graphTimingThread == null) {
            graphTimingHandler = new Handler();
            graphTimingThread = new Thread(graphTimingRunnable);
            graphTimingThread.start();
        } else {
            graphTimingThread = null;
        }
    }

    /**
     * Asks for an NFC scan only on the local source in RFID mode, with NFC enabled and the tab
     * selected; failures are logged.
     */
    private void startNFCfromThread() {
        try {
            if ((Global.defaultSensorSource == 0) && (Global.defaultSensorMode == 4)
                    && checkIsNfcEnable() && isObservationTabSelected) {
                final Intent intent = new Intent();
                intent.setAction("PAR_START_NFC_FOR_OBSERVATION_FROM_THREAD");
                getActivity().sendBroadcast(intent);
            }
        } catch (Exception e) {
            PAREnumerations.log("e", "error", "error" + e);
        }
    }

    /**
     * Handles broadcasts from the remote device. An unstable reading stops the scan with a
     * warning, and mode changes and closed dialogs refresh the controller. A confirmed or missed
     * tag updates the tag state and device mode, and readings go either to the tag check or
     * straight to recording.
     */
    public class TMDBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("PAR_ACTION_UNSTABLE_TEMPERATURE_RECEIVED_BY_TMD")) {
                PAREnumerations.log("e", "Unstable Temp", "Unstable Temp Recived");
                PARDuplications.playSound(3);
                textViewUnstableTemp.setVisibility(View.VISIBLE);
                stopScan();
            } else if (action.equals("TMD_TEMP_MODE_CHANGE_NOTIFICATION")) {
                doModeChangeFromTMD(intent);
            } else if (action.equals("PAR_CONTROLLER_DIALOG_FINISH") ||
                    action.equals("PAR_SMARTBACK_DIALOG_FINISH")) {
                textViewUnstableTemp.setVisibility(View.GONE);
                refreshScannerController();
            } else if ("PAR_ACTION_RESPONSE_RECEIVED_BY_TMD".equals(action)) {
                // The condition holds whenever the source is not the local one (0), whatever the
                // scan state; a remote reading is then checked against the checkpoint before
                // recording.
                if ((!ObservationActivity.isScaning || Global.defaultSensorSource != 0) &&
                        Global.defaultSensorSource != 0) {
                    textViewUnstableTemp.setVisibility(View.GONE);
                    PAREnumerations.log("v", "INSIDE::", "PAR_ACTION_RESPONSE_RECEIVED_BY_TMD");
                    final String response = "" + intent.getSerializableExtra("tmd_response_string");
                    final String currentTempResponse = "" + intent.getSerializableExtra("tmd_current_temperature_response_string");
                    final String currentTempUnit = "" + intent.getSerializableExtra("tmd_current_temperature_unit_string");
                    // Marks a reading as used, so onResume does not reopen the checkpoint scan.
                    isScanImageSelected = true;
                    observationSource = 2;
                    checkTheTMDScannedRFID(response, currentTempResponse, currentTempUnit);
                }
            } else if (action.equals("PAR_ACTION_RFID_CONFIRMED")) {
                textViewUnstableTemp.setVisibility(View.GONE);
                imgRFIDTag.setBackgroundResource(R.drawable.rfid_ok);
                RFIDStatus = "CONFIRM_RFID";
                isIdentified = "true";
                flagForIsIdentified = 1;
                // After a confirmed tag, the device is asked for the check item's measuring mode;
                // after a miss, it is asked for RFID mode so the tag can be scanned again.
                setTMDMode();
            } else if (action.equals("PAR_ACTION_RFID_MISSED")) {
                textViewUnstableTemp.setVisibility(View.GONE);
                imgRFIDTag.setBackgroundResource(R.drawable.rfid_missed);
                RFIDStatus = "MISSED_RFID";
                setTMDMode();
            } else if (action.equals("PAR_ACTION_TEMP_RESPONSE_RECEIVED_BY_TMD")) {
                textViewUnstableTemp.setVisibility(View.GONE);
                if ((!ObservationActivity.isScaning || Global.defaultSensorSource != 0) &&
                        Global.defaultSensorSource != 0) {
                    PAREnumerations.log("v", "INSIDE::2", "PAR_ACTION_RESPONSE_RECEIVED_BY_TMD");
                    final String response = "" + intent.getSerializableExtra("tmd_response_string");
                    final String currentTempResponse = "" + intent.getSerializableExtra("tmd_current_temperature_response_string");
                    final String currentTempUnit = "" + intent.getSerializableExtra("tmd_current_temperature_unit_string");

                    // Temperature-only readings are recorded directly for type 3, without a tag
                    // check.
                    if (observationType == 3) {
                        observationSource = 2;
                        recordTheTemperature(response, currentTempResponse, currentTempUnit);
                    }
                }
            }
        }
    }

    /**
     * Handles local sensor, NFC, barcode and device status broadcasts for the tab.
     */
    public class ObservationTabBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {
                int extra = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE,
                        NfcAdapter.STATE_OFF);
                PAREnumerations.log("v", "NfcAdapter ", "NfcAdapter ACTION_ADAPTER_STATE_CHANGED ::" + extra);
                // When the user taps Off in the Settings app, the system tells SureCheck about this via a
                // state
                // change. If the user enables the feature, the system notifies SureCheck by changing the
                // state again.
                if ((extra == NfcAdapter.STATE_OFF) || (extra == NfcAdapter.STATE_ON)) {
                    // When NFC is switched off or on, an isBlindBack setup re-evaluates whether
                    // the local source is usable. Local RFID mode is refreshed so that it falls
                    // back to IR when NFC is off.
                    if (Global.isBlindBack) {
                        if (!checkIsNfcEnable()) {
                            isTempSmartBack = false;
                        } else {
                            isTempSmartBack = true;
                        }
                    }
                    PAREnumerations.log("v", "NfcAdapter ", "NfcAdapter Global.DefaultSensorMode :: " + Global.defaultSensorMode);
                    PAREnumerations.log("v", "NfcAdapter ", "NfcAdapter Global.DefaultSensorSource :: " + Global.defaultSensorSource);
                    if ((Global.defaultSensorSource == 0) && (Global.defaultSensorMode == 4)) {
                        PAREnumerations.log("v", "NfcAdapter ", "NfcAdapter refreshScannerController");
                        refreshScannerController();
                    }
                }
            } else if (action.equals("PAR_BARCODE_AS_CHECK_POINT_ACTION") &&
                    ScanCheckpointIDActivity.CallingActivity.equalsIgnoreCase("OBSERVATION_ACTIVITY")) {
                PAREnumerations.log("e", "BroadcastReceiver::", "PAR_BARCODE_AS_CHECK_POINT_ACTION");
                final int requestCode = intent.getIntExtra("REQUEST_CODE", 0);
                final int resultCode = intent.getIntExtra("RESULT_CODE", 0);
                ObservationActivityObservationTabFragment.this.onActivityResultCustom(requestCode, resultCode, intent);
            } else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {
                // A remote device status change re-derives the source and mode, but only while the
                // controller is shown and the local source is not in use.
                if (sensorControllerLayout.getVisibility() == View.VISIBLE) {
                    if (Global.defaultSensorSource != 0) {
                        setServerSensorMode();
                        refreshScannerController();
                    }
                }
            } else if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) {
                // Removing the probe while in probe mode moves the local source to IR through
                // refreshScannerController.
                if (!Global.isProbeAttached) {
                    if (Global.defaultSensorMode == 2) {
                        refreshScannerController();
                    }
                }
            } else if (action.equals("PAR_CAMERA_BUTTON_ACTION_UP")) {
                // The hardware camera button toggles a scan like the scan image, but without
                // changing the last-used sensor or isScanImageSelected.
                if (ObservationActivity.isScaning) {
                    PARDuplications.playSound(3);
                    stopScan();
                } else {
                    startScan();
                }
            } else if (action.equals("PAR_SMARTBACK_NFC_DATA_FOR_OBSERVATION")) {
                internalOprationForReceivedNFCDetail(intent);
            } else if (action.equals("PAR_MEASURMENT_NOTIFICATION_RESPONSE")) {
                PAREnumerations.log("e", "", "PAR_MEASURMENT_NOTIFICATION_RESPONSE");
                try {
                    scanImageView.setImageDrawable(null);
                    scanImageView.setImageResource(R.drawable.tmd_connected_glow_static_glow);
                    final int endStatus = Integer.parseInt("" + intent.getSerializableExtra("EndStatus"));
                    final ActivityManager amTemp = (ActivityManager)
                            Global.observationActivity.getSystemService(Context.ACTIVITY_SERVICE);
                    if (((endStatus == 0) || (endStatus == 3) || (endStatus == 1)) && activityPath.equalsIgnoreCase(
                            amTemp.getRunningTasks(1).get(0).topActivity.getClassName())) {
                        final String value = "" + intent.getSerializableExtra("Temperature");
                        String tempToshowOnEditBox = value;
                        String nFCTemprature = value;
                        if (Global.isFahrenheit) {
                            nFCTemprature = PAREnumerations.celsiusToFahrenheit(nFCTemprature);
                        }
                        if ((nFCTemprature.equalsIgnoreCase("null")) &&
                                (localeDecimalSeperatorType == 25)) {
                            // Do nothing
                        } else {
                            if (localeDecimalSeperatorType == 1) {
                                nFCTemprature = nFCTemprature.replace(".", ",");
                            }
                        }
                        MeasurementHistoryTable.insertInMeasurementHistory(
                                Global.defaultSensorMode, "", nFCTemprature, 0);
                        // The field follows the unit on screen, which the user may have toggled
                        // away from the global unit used for the history.
                        if (deviceDefault) {
                            tempToshowOnEditBox = PAREnumerations.celsiusToFahrenheit(tempToshowOnEditBox);
                        }
                        if ((tempToshowOnEditBox.equalsIgnoreCase("null")) &&
                                (localeDecimalSeperatorType == 25)) {
                            // Do nothing
                        } else {
                            if (localeDecimalSeperatorType == 1) {
                                tempToshowOnEditBox = tempToshowOnEditBox.replace(".", ",");
                            }
                        }
                        if (endStatus != 0) {
                            ObservationActivity.smartBackLastObservedSensor = 1;
                        }

                        observationSource = 3;
                        edtTxtObservedValue.setText("" + tempToshowOnEditBox);
                    } else {
                        PARDuplications.playSound(3);
                        textViewUnstableTemp.setVisibility(View.VISIBLE);
                        edtTxtObservedValue.setText("");
                    }
                } catch (final Exception ignored) {
                    edtTxtObservedValue.setText("");
                }
                // The scan is over whatever the outcome, including after a parse failure.
                ObservationActivity.isScaning = false;
            } else if (action.equals("PAR_INTERMEDIARY_MEASURMENT_NOTIFICATION_RESPONSE")) {
                ObservationActivity.smartBackLastObservedSensor = Global.defaultSensorMode;
                PAREnumerations.log("e", "", "PAR_INTERMEDIARY_MEASURMENT_NOTIFICATION_RESPONSE");
                final String value = "" + intent.getSerializableExtra("Temperature");
                String tempToshowOnEditBox = value;
                String nFCTemprature = value;
                if (Global.isFahrenheit) {
                    nFCTemprature = PAREnumerations.celsiusToFahrenheit(nFCTemprature);
                }
                if ((nFCTemprature.equalsIgnoreCase("null")) &&
                        (localeDecimalSeperatorType == 25)) {
                    // Do nothing
                } else {
                    if (localeDecimalSeperatorType == 1) {
                        nFCTemprature.replace(".", ",");
                    }
                }
                if (deviceDefault) {
                    tempToshowOnEditBox = PAREnumerations.celsiusToFahrenheit(tempToshowOnEditBox);
                }
                if ((tempToshowOnEditBox.equalsIgnoreCase("null")) &&
                        (localeDecimalSeperatorType == 25)) {
                    // Do nothing
                } else {
                    if (localeDecimalSeperatorType == 1) {
                        tempToshowOnEditBox = tempToshowOnEditBox.replace(".", ",");
                    }
                }
                edtTxtObservedValue.setText("" + tempToshowOnEditBox);
            }
        }
    }
}
