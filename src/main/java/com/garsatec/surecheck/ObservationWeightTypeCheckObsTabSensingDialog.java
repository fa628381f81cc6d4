/*
 * Shows a modal picker where the user chooses where a weight reading comes from (SmartBack,
 * Bluetooth or the mobile device) and how it is sensed (probe, IR, RFID, barcode or camera), and
 * stores the pick in Global when the positive button is pressed. onCreateDialog seeds the choice
 * from Global's defaults, builds the AlertDialog and hands the inflated layout to
 * setTheUIElements. That method binds the eight image buttons and then runs checkForSensorSource
 * followed by setDefaultSensorSource. The source step calls setDefaultSensorMode, which resets
 * every mode button and then applies the availability checks and default highlight for the current
 * source; source clicks in onClick rerun that same chain. Both choice integers live only in this
 * instance until the positive button copies them to Global and broadcasts a finish action.
 */
package com.garsatec.surecheck;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONException;

/**
 * A DialogFragment that is also the click listener for all eight image buttons, so one onClick
 * switches on the view id. Availability is shown by setEnabled plus an inverted or disabled icon,
 * while the current pick is shown by the reverse selector background.
 */
public class ObservationWeightTypeCheckObsTabSensingDialog extends DialogFragment implements View.OnClickListener {
    /**
     * One shared instance made when the class loads; getinstance hands back this same object on
     * every call, so its choice fields and button references carry over between showings.
     */
    private static ObservationWeightTypeCheckObsTabSensingDialog instance = new ObservationWeightTypeCheckObsTabSensingDialog();
    private ImageButton ImageButtonProbe;
    private ImageButton ImageButtonIR;
    private ImageButton ImageButtonRFID;
    private ImageButton ImageButtonCamera;
    private ImageButton ImageButtonBarcode;
    private ImageButton ImageSmartBack;
    private ImageButton ImageBluetooth;
    private ImageButton ImageMobileDevice;
    /**
     * Set from the package manager in setTheUIElements before any mode logic runs, then read by
     * the mobile-device methods to enable or disable the camera button.
     */
    private boolean hasBackCamera;
    // Sources: 0 = SmartBack, 1 = Bluetooth, 2 = mobile device
    // Modes: 2 = probe, 3 = IR, 4 = RFID, 5 = barcode, 6 = camera
    private int choosedSensorSource, choosedSensorMode;

    //region Constructors
    // Public for the framework, which recreates the shown dialog after a rotation or restore
    public ObservationWeightTypeCheckObsTabSensingDialog() {

    }
    //endregion

    public static ObservationWeightTypeCheckObsTabSensingDialog getinstance() {
        // No new dialog is built here; callers get the object held in the static field.
        return instance;
    }

    /**
     * The content view comes from onCreateDialog, so this only stops taps outside the dialog from
     * closing it before delegating to the base class.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The choice starts from the values held in Global; the mode is usually overwritten again
        // by setDefaultSensorMode further down.
        choosedSensorSource = Global.defaultWeightSensorSource;
        choosedSensorMode = Global.defaultWeightSensorMode;
        // Only SmartBack (0) survives as a starting source, and only while SmartBack is connected;
        // every other case falls back to the mobile device (2). For example a stored 1 becomes 2,
        // and a stored 0 with no connection also becomes 2.
        if(choosedSensorSource != 0 || !Global.isSymbolPLConnected)
            choosedSensorSource = 2;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View layout = inflater.inflate(R.layout.dialog_observation_sensing_mode, null);
        try {
            // Each label is looked up in the current language object and may throw JSONException;
            // the chain runs left to right, so a failure in a later label leaves the earlier calls
            // applied and skips the rest.
            builder .setTitle(Global.currentLanguageOBJ.getString("LB_CHOOSE_SENSOR") + "")
                    .setView(layout)
                    .setPositiveButton(Global.currentLanguageOBJ.getString("LB_SET") + "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The choices reach Global only here, so the negative button leaves
                            // the previous defaults as they were.
                            Global.defaultWeightSensorSource = choosedSensorSource;
                            Global.defaultWeightSensorMode = choosedSensorMode;
                            // The broadcast carries no extras; receivers of this action learn only
                            // that the positive button was pressed.
                            Intent iCan = new Intent();
                            iCan.setAction("PAR_CONTROLLER_DIALOG_FINISH");
                            getActivity().sendBroadcast(iCan);
                        }
                    })
                    .setNegativeButton(Global.currentLanguageOBJ.getString("LB_CANCEL") + "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                        }
                    });

        } catch (JSONException e){
            // A missing label is only logged; the dialog is still built, possibly without its
            // title or buttons.
            PAREnumerations.log("v", "printStackTrace", "Exception : "+ e);
        }
        // Runs after the builder is set up but before create, and works on the same layout object
        // passed to setView, so the buttons it finds are the ones the dialog shows.
        setTheUIElements(layout);
        return builder.create();
    }

    /**
     * Binds the buttons, registers this fragment as their listener, records whether a back camera
     * exists, then applies the source rules. checkForSensorSource must run before
     * setDefaultSensorSource: it disables Bluetooth and marks the mobile device as selected, and
     * the second call then re-selects SmartBack when the source is 0.
     */
    private void setTheUIElements(View layout) {
        ImageButtonProbe = (ImageButton) layout.findViewById(R.id.ImageButtonProbe);
        ImageButtonIR = (ImageButton) layout.findViewById(R.id.ImageButtonIR);
        ImageButtonRFID = (ImageButton) layout.findViewById(R.id.ImageButtonRFID);
        ImageButtonBarcode = (ImageButton) layout.findViewById(R.id.ImageButtonBarcode);
        ImageButtonCamera = (ImageButton) layout.findViewById(R.id.ImageButtonCamera);
        ImageSmartBack = (ImageButton) layout.findViewById(R.id.ImageSmartBack);
        ImageBluetooth = (ImageButton) layout.findViewById(R.id.ImageBluetooth);
        ImageMobileDevice = (ImageButton) layout.findViewById(R.id.ImageMobileDevice);
        ImageButtonProbe.setOnClickListener(this);
        ImageButtonIR.setOnClickListener(this);
        ImageButtonRFID.setOnClickListener(this);
        ImageButtonBarcode.setOnClickListener(this);
        ImageButtonCamera.setOnClickListener(this);
        ImageSmartBack.setOnClickListener(this);
        ImageBluetooth.setOnClickListener(this);
        ImageMobileDevice.setOnClickListener(this);
        // Made visible here because the mobile-device path shows the camera while the SmartBack
        // path hides it again.
        ImageButtonCamera.setVisibility(View.VISIBLE);
        Context context = Global.activityContext;
        // The check goes through Global.activityContext rather than this fragment's activity;
        // PackageManager.FEATURE_CAMERA reports a camera facing away from the screen.
        if (context.getPackageManager().hasSystemFeature((PackageManager.FEATURE_CAMERA))) {
            PAREnumerations.log("I", "FEATURE_CAMERA", "Has back Camera ? Yes... ");
            hasBackCamera = true;
        } else {
            PAREnumerations.log("I", "FEATURE_CAMERA", "Has back Camera ? No... ");
            hasBackCamera = false;
        }
        checkForSensorSource();
        setDefaultSensorSource();
    }

    @Override
    public void onClick(View v) {
        // Source buttons move the highlight among themselves and rerun setDefaultSensorMode, which
        // rebuilds the mode row for the new source; mode buttons only move the highlight in the
        // mode row and set the mode number.
        switch (v.getId()) {
            case R.id.ImageSmartBack:
                // The guard skips a click on the already chosen source, so a mode the user picked
                // is not reset to the SmartBack default.
                if(choosedSensorSource != 0) {
                    PAREnumerations.log("e", "onObjectClick", "Image Button SmartBack Selected");
                    ImageSmartBack.setBackgroundResource(R.drawable.settings_item_reverse_selector);
                    ImageBluetooth.setBackgroundResource(R.drawable.settings_item_selector);
                    ImageMobileDevice.setBackgroundResource(R.drawable.settings_item_selector);
                    ImageButtonCamera.setVisibility(View.GONE);
                    // The source must be set before setDefaultSensorMode, which switches on it;
                    // with 0 the mode ends as barcode (5).
                    choosedSensorSource = 0;
                    setDefaultSensorMode();
                }
                break;
            case R.id.ImageBluetooth:
                // There is no guard here, and setDefaultSensorMode has no branch for 1, so the
                // mode buttons keep their current state. checkForSensorSource disables this
                // button, and a disabled view does not deliver clicks.
                PAREnumerations.log("e", "onObjectClick", "Image Button SmartBack Selected");
                ImageSmartBack.setBackgroundResource(R.drawable.settings_item_selector);
                ImageBluetooth.setBackgroundResource(R.drawable.settings_item_reverse_selector);
                ImageMobileDevice.setBackgroundResource(R.drawable.settings_item_selector);
                ImageButtonCamera.setVisibility(View.GONE);
                choosedSensorSource = 1;
                setDefaultSensorMode();
                break;
            case R.id.ImageMobileDevice:
                // As with SmartBack, a repeat click on the chosen source does nothing.
                if(choosedSensorSource != 2) {
                    ImageButtonCamera.setVisibility(View.VISIBLE);
                    PAREnumerations.log("e", "onObjectClick", "Image Button SmartBack Selected");
                    ImageSmartBack.setBackgroundResource(R.drawable.settings_item_selector);
                    ImageBluetooth.setBackgroundResource(R.drawable.settings_item_selector);
                    ImageMobileDevice.setBackgroundResource(R.drawable.settings_item_reverse_selector);
                    choosedSensorSource = 2;
                    setDefaultSensorMode();
                }
                break;
            case R.id.ImageButtonProbe:
                PAREnumerations.log("e", "onObjectClick", "Image Button Probe Selected");
                ImageButtonProbe.setBackgroundResource(R.drawable.settings_item_reverse_selector);
                ImageButtonIR.setBackgroundResource(R.drawable.settings_item_selector);
                ImageButtonRFID.setBackgroundResource(R.drawable.settings_item_selector);
                ImageButtonBarcode.setBackgroundResource(R.drawable.settings_item_selector);
                choosedSensorMode = 2;
                break;
            case R.id.ImageButtonIR:
                PAREnumerations.log("e", "onObjectClick", "Image Button IR Selected");
                ImageButtonProbe.setBackgroundResource(R.drawable.settings_item_selector);
                ImageButtonIR.setBackgroundResource(R.drawable.settings_item_reverse_selector);
                ImageButtonRFID.setBackgroundResource(R.drawable.settings_item_selector);
                ImageButtonBarcode.setBackgroundResource(R.drawable.settings_item_selector);
                choosedSensorMode = 3;
                break;
            case R.id.ImageButtonRFID:
                PAREnumerations.log("e", "onObjectClick", "Image Button RFID Selected");
                ImageButtonProbe.setBackgroundResource(R.drawable.settings_item_selector);
                ImageButtonIR.setBackgroundResource(R.drawable.settings_item_selector);
                ImageButtonRFID.setBackgroundResource(R.drawable.settings_item_reverse_selector);
                ImageButtonBarcode.setBackgroundResource(R.drawable.settings_item_selector);
                choosedSensorMode = 4;
                break;
            case R.id.ImageButtonBarcode:
                PAREnumerations.log("e", "onObjectClick", "image Button Barcode Selected");
                ImageButtonProbe.setBackgroundResource(R.drawable.settings_item_selector);
                ImageButtonIR.setBackgroundResource(R.drawable.settings_item_selector);
                ImageButtonRFID.setBackgroundResource(R.drawable.settings_item_selector);
                ImageButtonBarcode.setBackgroundResource(R.drawable.settings_item_reverse_selector);
                // Barcode and camera are the two modes the mobile device can show, so this case
                // and the camera case also set the camera highlight.
                ImageButtonCamera.setBackgroundResource(R.drawable.settings_item_selector);
                choosedSensorMode = 5;
                break;
            case R.id.ImageButtonCamera:
                PAREnumerations.log("e", "onObjectClick", "image Button Camera Selected");
                ImageButtonProbe.setBackgroundResource(R.drawable.settings_item_selector);
                ImageButtonIR.setBackgroundResource(R.drawable.settings_item_selector);
                ImageButtonRFID.setBackgroundResource(R.drawable.settings_item_selector);
                ImageButtonBarcode.setBackgroundResource(R.drawable.settings_item_selector);
                ImageButtonCamera.setBackgroundResource(R.drawable.settings_item_reverse_selector);
                choosedSensorMode = 6;
                break;
        }
    }

    /**
     * Sets the source row's availability. When SmartBack is not connected it is disabled with an
     * inverted icon and the source is forced to 2; Bluetooth is disabled in every case; the mobile
     * device is enabled and marked selected, which setDefaultSensorSource may then undo for
     * SmartBack.
     */
    private void checkForSensorSource() {
        if (!Global.isSymbolPLConnected) {
            choosedSensorSource = 2;
            ImageSmartBack.setSelected(false);
            ImageSmartBack.setEnabled(false);
            ImageSmartBack.setBackgroundResource(R.drawable.settings_item_selector);
            ImageSmartBack.setImageResource(R.drawable.smartback_icon_invert);
        }
        //Checking for BT
        ImageBluetooth.setSelected(false);
        ImageBluetooth.setEnabled(false); //Default Disabled
        ImageBluetooth.setBackgroundResource(R.drawable.settings_item_selector);
        ImageBluetooth.setImageResource(R.drawable.bluetooth_icon_invert);

        ImageMobileDevice.setSelected(true);
        ImageMobileDevice.setEnabled(true);
        ImageMobileDevice.setBackgroundResource(R.drawable.settings_item_reverse_selector);
        ImageMobileDevice.setImageResource(R.drawable.pda_grey);
    }

    /**
     * Highlights the starting source. For 0 it acts only while connected, which onCreateDialog
     * already ensures; for 2, SmartBack stays selectable only while connected. Other values change
     * nothing in the source row, and every path ends by building the mode row.
     */
    private void setDefaultSensorSource() {
        switch(choosedSensorSource) {
            case 0:
                if(Global.isSymbolPLConnected) {
                    ImageSmartBack.setSelected(true);
                    ImageSmartBack.setBackgroundResource(R.drawable.settings_item_reverse_selector);
                    ImageMobileDevice.setSelected(false);
                    ImageMobileDevice.setEnabled(true); //Default Enables
                    ImageMobileDevice.setBackgroundResource(R.drawable.settings_item_selector);
                }
                break;
            case 2:
                ImageMobileDevice.setSelected(true);
                ImageMobileDevice.setBackgroundResource(R.drawable.settings_item_reverse_selector);
                //If symbol is not connected then Smart back should not be enabled, otherwise able to select
                if(!Global.isSymbolPLConnected) {
                    ImageSmartBack.setSelected(false);
                    ImageSmartBack.setEnabled(false);
                    ImageSmartBack.setBackgroundResource(R.drawable.settings_item_selector);
                } else {
                    ImageSmartBack.setSelected(false);
                    ImageSmartBack.setEnabled(true);
                }
                break;
        }
        // Called for every source so the mode buttons match the source highlighted above.
        setDefaultSensorMode();
    }

    /**
     * Only sources 0 and 2 have a branch; each first resets all mode buttons, then disables what
     * that source cannot offer, then picks the default mode. The reset must come first, since the
     * check methods only turn things off.
     */
    private void setDefaultSensorMode() {
        switch(choosedSensorSource) {
            case 0:
                resetSensorMode();
                // Trace for 0: reset, then probe, RFID and IR are disabled, then
                // setDefaultSensorModeIfSmartBack shows the four non-camera buttons, hides the
                // camera and sets mode 5.
                checkForSmartBackSensors();
                setDefaultSensorModeIfSmartBack();
                break;
            case 2:
                resetSensorMode();
                checkForMobileSensors();
                setDefaultSensorModeIfMobileDevice();
                break;
        }
    }

    /**
     * Probe, RFID and IR are always unavailable on the mobile device; the camera is disabled only
     * without a back camera, and barcode only when Datawedge isn't installed.
     */
    private void checkForMobileSensors() {
        ImageButtonProbe.setSelected(false);
        ImageButtonProbe.setEnabled(false);
        ImageButtonProbe.setBackgroundResource(R.drawable.settings_item_selector);
        ImageButtonProbe.setImageResource(R.drawable.probe_icon_invert);

        ImageButtonRFID.setSelected(false);
        ImageButtonRFID.setEnabled(false);
        ImageButtonRFID.setBackgroundResource(R.drawable.settings_item_selector);
        ImageButtonRFID.setImageResource(R.drawable.rfid_icon_invert);

        ImageButtonIR.setSelected(false);
        ImageButtonIR.setEnabled(false);
        ImageButtonIR.setBackgroundResource(R.drawable.settings_item_selector);
        ImageButtonIR.setImageResource(R.drawable.ir_icon_invert);

        if(!hasBackCamera) {
            ImageButtonCamera.setSelected(false);
            ImageButtonCamera.setEnabled(false);
            ImageButtonCamera.setBackgroundResource(R.drawable.settings_item_selector);
            ImageButtonCamera.setImageResource(R.drawable.ic_camera_disabled);
        }
        if(!Global.isDatawedgeInstalled) {
            ImageButtonBarcode.setSelected(false);
            ImageButtonBarcode.setEnabled(false);
            ImageButtonBarcode.setBackgroundResource(R.drawable.settings_item_selector);
            ImageButtonBarcode.setImageResource(R.drawable.barcode_id_orignal_inverted);
        }
    }

    /**
     * Probe, RFID and IR are disabled unconditionally; barcode is disabled only when SmartBack
     * isn't connected.
     */
    private void checkForSmartBackSensors() {
        ImageButtonProbe.setSelected(false);
        ImageButtonProbe.setEnabled(false);
        ImageButtonProbe.setBackgroundResource(R.drawable.settings_item_selector);
        ImageButtonProbe.setImageResource(R.drawable.probe_icon_invert);

        ImageButtonRFID.setSelected(false);
        ImageButtonRFID.setEnabled(false);
        ImageButtonRFID.setBackgroundResource(R.drawable.settings_item_selector);
        ImageButtonRFID.setImageResource(R.drawable.rfid_icon_invert);

        ImageButtonIR.setSelected(false);
        ImageButtonIR.setEnabled(false);
        ImageButtonIR.setBackgroundResource(R.drawable.settings_item_selector);
        ImageButtonIR.setImageResource(R.drawable.ir_icon_invert);

        if(!Global.isSymbolPLConnected) {
            // A barcode mode becomes camera when SmartBack is not connected.
            if(choosedSensorMode == 5)
                choosedSensorMode = 6;
            ImageButtonBarcode.setSelected(false);
            ImageButtonBarcode.setEnabled(false);
            ImageButtonBarcode.setBackgroundResource(R.drawable.settings_item_selector);
            ImageButtonBarcode.setImageResource(R.drawable.barcode_id_orignal_inverted);
        }
    }

    /**
     * Whatever was chosen before, this leaves the mode at 5 with barcode highlighted and as the
     * only enabled mode button; the camera is hidden and disabled.
     */
    private void setDefaultSensorModeIfSmartBack() {
        ImageButtonIR.setVisibility(View.VISIBLE);
        ImageButtonProbe.setVisibility(View.VISIBLE);
        ImageButtonRFID.setVisibility(View.VISIBLE);
        ImageButtonBarcode.setVisibility(View.VISIBLE);
        ImageButtonCamera.setVisibility(View.GONE);
        ImageButtonCamera.setEnabled(false);
        ImageButtonBarcode.setEnabled(true); //Default Enables
        ImageButtonIR.setEnabled(false);
        ImageButtonProbe.setEnabled(false);
        ImageButtonRFID.setEnabled(false);
        ImageButtonRFID.setImageResource(R.drawable.rfid_icon_invert);
        ImageButtonIR.setImageResource(R.drawable.ir_icon_invert);
        ImageButtonProbe.setImageResource(R.drawable.probe_icon_invert);
        ImageButtonBarcode.setImageResource(R.drawable.barcode_id);
        ImageButtonCamera.setImageResource(R.drawable.ic_camera_disabled);
        choosedSensorMode = 5;
        ImageButtonBarcode.setEnabled(true);
        ImageButtonBarcode.setBackgroundResource(R.drawable.settings_item_reverse_selector);
    }

    /**
     * Hides probe, IR and RFID, keeps the camera visible but enabled only with a back camera, and
     * keeps the stored mode when Datawedge is installed. Example: stored mode 5 with Datawedge
     * stays 5 and barcode is highlighted; without Datawedge it becomes 6 and the camera is
     * highlighted.
     */
    private void setDefaultSensorModeIfMobileDevice() {
        ImageButtonIR.setVisibility(View.GONE);
        ImageButtonProbe.setVisibility(View.GONE);
        ImageButtonRFID.setVisibility(View.GONE);
        ImageButtonIR.setEnabled(false);
        ImageButtonProbe.setEnabled(false);
        ImageButtonRFID.setEnabled(false);
        if(Global.isDatawedgeInstalled) {
            ImageButtonBarcode.setEnabled(true); //Default Enables
            ImageButtonBarcode.setVisibility(View.VISIBLE);
            ImageButtonBarcode.setImageResource(R.drawable.barcode_id);
        } else {
            choosedSensorMode = 6;
        }
        ImageButtonCamera.setEnabled(hasBackCamera);
        ImageButtonCamera.setVisibility(View.VISIBLE);
        ImageButtonRFID.setImageResource(R.drawable.rfid_icon_invert);
        ImageButtonIR.setImageResource(R.drawable.ir_icon_invert);
        ImageButtonProbe.setImageResource(R.drawable.probe_icon_invert);
        ImageButtonCamera.setImageResource(hasBackCamera ? R.drawable.ic_camera : R.drawable.ic_camera_disabled);

        // Stored modes 2, 3 or 4 match neither case, so no mode button is highlighted while the
        // mode number is kept.
        switch (choosedSensorMode) {
            case 6:
                ImageButtonCamera.setSelected(true);
                ImageButtonCamera.setBackgroundResource(R.drawable.settings_item_reverse_selector);
                break;
            case 5:
                ImageButtonBarcode.setSelected(true);
                ImageButtonBarcode.setBackgroundResource(R.drawable.settings_item_reverse_selector);
                break;
        }
    }

    /**
     * Returns all five mode buttons to enabled, normal icon and unhighlighted. Visibility is not
     * touched here; the per-source default methods set it.
     */
    private void resetSensorMode() {
        //Able to select all the 5 ways to select the ID
        ImageButtonBarcode.setEnabled(true);
        ImageButtonRFID.setEnabled(true);
        ImageButtonIR.setEnabled(true);
        ImageButtonProbe.setEnabled(true);
        ImageButtonCamera.setEnabled(true);
        //Default image setting for all the 5 ways
        ImageButtonBarcode.setImageResource(R.drawable.barcode_id);
        ImageButtonRFID.setImageResource(R.drawable.rfid_icon);
        ImageButtonIR.setImageResource(R.drawable.ir_icon);
        ImageButtonProbe.setImageResource(R.drawable.probe_icon);
        ImageButtonCamera.setImageResource(R.drawable.ic_camera);
        //Reseting the Mode Selecton
        ImageButtonBarcode.setBackgroundResource(R.drawable.settings_item_selector);
        ImageButtonRFID.setBackgroundResource(R.drawable.settings_item_selector);
        ImageButtonIR.setBackgroundResource(R.drawable.settings_item_selector);
        ImageButtonProbe.setBackgroundResource(R.drawable.settings_item_selector);
        ImageButtonCamera.setBackgroundResource(R.drawable.settings_item_selector);
    }

    /**
     * Runs whenever the dialog goes away, whether through the positive button, the negative button
     * or back, and clears the static flag on ObservationWeightTypeObsTabFragment.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ObservationWeightTypeObsTabFragment.isControllerCreated = false;
    }

    /**
     * Drops the button references once the view is gone; onCreateDialog looks them up again the
     * next time the dialog is built.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ImageSmartBack = null;
        ImageBluetooth = null;
        ImageMobileDevice = null;
        ImageButtonProbe = null;
        ImageButtonIR = null;
        ImageButtonRFID = null;
        ImageButtonBarcode = null;
        ImageButtonCamera = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
