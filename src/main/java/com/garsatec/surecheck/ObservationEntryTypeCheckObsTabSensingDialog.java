/*
 * Dialog for choosing a sensor source and a sensor mode, seeded from
 * Global.defaultEntrySensorSource and Global.defaultEntrySensorMode. The positive button writes
 * both choices back to Global and broadcasts PAR_CONTROLLER_DIALOG_FINISH. onCreateDialog
 * normalises the source, then setTheUIElements binds the buttons and runs checkForSensorSource and
 * setDefaultSensorSource. The latter calls setDefaultSensorMode, which resets all mode buttons,
 * disables the ones the source cannot use and picks a default mode. A click on a source button
 * reruns that mode chain, while a click on a mode button only records its number and moves the
 * highlight. Sources are numbered 0 SmartBack, 1 Bluetooth and 2 mobile device, and modes 2 probe,
 * 3 IR, 4 RFID, 5 barcode and 6 camera.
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

public class ObservationEntryTypeCheckObsTabSensingDialog extends DialogFragment implements
        View.OnClickListener {

    /**
     * Created eagerly when the class loads, so getinstance returns this same object on every call.
     */
    private static ObservationEntryTypeCheckObsTabSensingDialog instance = new ObservationEntryTypeCheckObsTabSensingDialog();

    // List of UI elements:
    private ImageButton ImageSmartBack, ImageBluetooth, ImageMobileDevice, ImageButtonProbe,
            ImageButtonIR, ImageButtonRFID, ImageButtonBarcode;
    /**
     * Set in setTheUIElements before the mode chain runs, because checkForMobileSensors and
     * setDefaultSensorModeIfMobileDevice both read it.
     */
    private boolean hasBackCamera;
    private ImageButton ImageButtonCamera;

    // All Mode Flags:
    private int choosedSensorSource;
    /**
     * Working copy of the mode; it reaches Global only when the positive button is pressed.
     */
    private int choosedSensorMode;

    // Public for the framework, which recreates the shown dialog after a rotation or restore
    public ObservationEntryTypeCheckObsTabSensingDialog() {

    }

    public static ObservationEntryTypeCheckObsTabSensingDialog getinstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateDialog has already run by this point, so getDialog returns the AlertDialog;
        // touches outside it no longer cancel the choice.
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Both values start from the global defaults each time the dialog is built, so choices
        // that were cancelled are not kept.
        choosedSensorSource = Global.defaultEntrySensorSource;
        choosedSensorMode = Global.defaultEntrySensorMode;

        // The source stays 0 only if the default is 0 and the SmartBack link is connected; a
        // default of 1 (Bluetooth) or 2 becomes 2, and so does 0 when the link is down.
        if (choosedSensorSource != 0) {
            choosedSensorSource = 2;
        } else if (Global.isSymbolPLConnected == false) {
            choosedSensorSource = 2;
        }

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // No parent is given because the AlertDialog hosts this view.
        View layout = inflater.inflate(R.layout.dialog_observation_sensing_mode, null);
        try {
            // The title and button labels come from the language JSON; if a button key is missing,
            // the remaining builder calls are skipped, and the dialog is still built and returned
            // without them.
            builder.setTitle("" + Global.currentLanguageOBJ.optString("LB_CHOOSE_SENSOR"));

            builder.setView(layout);
            // Add action buttons
            builder.setPositiveButton("" + Global.currentLanguageOBJ.getString("LB_SET"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            // Only this path writes the choices to Global; Cancel, back and
                            // dismiss leave the previous defaults untouched.
                            Global.defaultEntrySensorSource = choosedSensorSource;
                            Global.defaultEntrySensorMode = choosedSensorMode;

                            Intent intent = new Intent();
                            intent.setAction("PAR_CONTROLLER_DIALOG_FINISH");
                            // Receivers of PAR_CONTROLLER_DIALOG_FINISH learn here that new
                            // defaults are stored.
                            getActivity().sendBroadcast(intent);

                        }
                    });
            // The empty listener still makes the button close the dialog, with no change to
            // Global.
            builder.setNegativeButton("" + Global.currentLanguageOBJ.getString("LB_CANCEL"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
        } catch (JSONException e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        // Runs after the try block, so the buttons are wired even when a label lookup failed.
        setTheUIElements(layout);
        return builder.create();
    }

    /**
     * Binds all eight buttons to this click handler, records whether the device reports a camera,
     * then applies source and mode defaults in that order.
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

        // Updating the onclick listeners:
        ImageButtonProbe.setOnClickListener(this);
        ImageButtonIR.setOnClickListener(this);
        ImageButtonRFID.setOnClickListener(this);
        ImageButtonBarcode.setOnClickListener(this);
        ImageButtonCamera.setOnClickListener(this);

        ImageSmartBack.setOnClickListener(this);
        ImageBluetooth.setOnClickListener(this);
        ImageMobileDevice.setOnClickListener(this);

        ImageButtonCamera.setVisibility(View.VISIBLE);
        final Context context = Global.activityContext;
        // The feature check goes through Global.activityContext rather than the dialog's activity.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            PAREnumerations.log("I", "FEATURE_CAMERA",
                    "Has back Camera ? No... ");
            hasBackCamera = false;
        } else {
            PAREnumerations.log("I", "FEATURE_CAMERA",
                    "Has back Camera ? Yes... ");
            hasBackCamera = true;
        }

        // Checking for available sensor source modes:
        checkForSensorSource();

        setDefaultSensorSource();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImageSmartBack:
                // The guard skips a click on the source that is already chosen, so the current
                // mode is not reset to the SmartBack default.
                if (choosedSensorSource != 0) {
                    PAREnumerations.log("e", "onObjectClick", "Image Button SmartBack Selected");
                    ImageSmartBack.setBackgroundResource(R.drawable.settings_item_reverse_selector);
                    ImageBluetooth.setBackgroundResource(R.drawable.settings_item_selector);
                    ImageMobileDevice.setBackgroundResource(R.drawable.settings_item_selector);

                    ImageButtonCamera.setVisibility(View.GONE);

                    choosedSensorSource = 0;
                    setDefaultSensorMode();
                }

                break;
            // setDefaultSensorMode has no branch for source 1, so after this click the mode
            // buttons keep whatever state they had.
            case R.id.ImageBluetooth:
                PAREnumerations.log("e", "onObjectClick", "Image Button SmartBack Selected");
                ImageSmartBack.setBackgroundResource(R.drawable.settings_item_selector);
                ImageBluetooth.setBackgroundResource(R.drawable.settings_item_reverse_selector);
                ImageMobileDevice.setBackgroundResource(R.drawable.settings_item_selector);

                ImageButtonCamera.setVisibility(View.GONE);

                choosedSensorSource = 1;
                setDefaultSensorMode();
                break;
            case R.id.ImageMobileDevice:
                // The guard keeps a repeat click from rerunning the mobile defaults, which could
                // move the mode to 6.
                if (choosedSensorSource != 2) {

                    ImageButtonCamera.setVisibility(View.VISIBLE);

                    PAREnumerations.log("e", "onObjectClick", "Image Button SmartBack Selected");
                    ImageSmartBack.setBackgroundResource(R.drawable.settings_item_selector);
                    ImageBluetooth.setBackgroundResource(R.drawable.settings_item_selector);
                    ImageMobileDevice.setBackgroundResource(R.drawable.settings_item_reverse_selector);

                    choosedSensorSource = 2;
                    setDefaultSensorMode();
                }
                break;
            // Mode clicks change only the highlight and choosedSensorMode; which buttons are
            // enabled is settled by the source chain.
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
            // Only the barcode and camera cases reset the camera's background as well; the probe,
            // IR and RFID cases leave it as it is.
            case R.id.ImageButtonBarcode:
                PAREnumerations.log("e", "onObjectClick", "image Button Barcode Selected");
                ImageButtonProbe.setBackgroundResource(R.drawable.settings_item_selector);
                ImageButtonIR.setBackgroundResource(R.drawable.settings_item_selector);
                ImageButtonRFID.setBackgroundResource(R.drawable.settings_item_selector);
                ImageButtonBarcode.setBackgroundResource(R.drawable.settings_item_reverse_selector);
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
            default:
                break;
        }
    }

    /**
     * Without a SmartBack link, source 2 is forced and the SmartBack button is disabled. The
     * Bluetooth button is always disabled here, and the mobile-device button is always enabled and
     * highlighted.
     */
    private void checkForSensorSource() {
        if (Global.isSymbolPLConnected == false) {
            choosedSensorSource = 2;
            ImageSmartBack.setSelected(false);
            ImageSmartBack.setEnabled(false);
            ImageSmartBack.setBackgroundResource(R.drawable.settings_item_selector);
            ImageSmartBack.setImageResource(R.drawable.smartback_icon_invert);
        }
        ImageBluetooth.setSelected(false);
        ImageBluetooth.setEnabled(false);
        ImageBluetooth.setBackgroundResource(R.drawable.settings_item_selector);
        ImageBluetooth.setImageResource(R.drawable.bluetooth_icon_invert);

        ImageMobileDevice.setSelected(true);
        ImageMobileDevice.setEnabled(true);
        ImageMobileDevice.setBackgroundResource(R.drawable.settings_item_reverse_selector);
        ImageMobileDevice.setImageResource(R.drawable.pda_grey);
    }

    /**
     * Source 0 can only arrive here with a live link, because onCreateDialog maps a disconnected 0
     * to 2. Either way the mode defaults are applied next.
     */
    private void setDefaultSensorSource() {
        switch (choosedSensorSource) {
            case 0:
                if (Global.isSymbolPLConnected == true) {
                    ImageSmartBack.setSelected(true);
                    ImageSmartBack.setBackgroundResource(R.drawable.settings_item_reverse_selector);
                    ImageMobileDevice.setSelected(false);
                    ImageMobileDevice.setEnabled(true);
                    ImageMobileDevice.setBackgroundResource(R.drawable.settings_item_selector);
                }
                break;
            case 2:
                ImageMobileDevice.setSelected(true);
                ImageMobileDevice.setBackgroundResource(R.drawable.settings_item_reverse_selector);
                if (Global.isSymbolPLConnected == false) {
                    ImageSmartBack.setSelected(false);
                    ImageSmartBack.setEnabled(false);
                    ImageSmartBack.setBackgroundResource(R.drawable.settings_item_selector);
                } else {
                    ImageSmartBack.setSelected(false);
                    ImageSmartBack.setEnabled(true);
                }
                break;
            default:
                break;

        }
        setDefaultSensorMode();
    }

    /**
     * For each source it restores every mode button, applies that source's limits and then picks a
     * default. Any other source value, such as 1, changes nothing.
     */
    private void setDefaultSensorMode() {
        switch (choosedSensorSource) {
            case 0:
                resetSensorMode();
                checkForSmartBackSensors();
                setDefaultSensorModeIfSmartBack();
                break;
            case 2:
                // The reset must come first, or disabled states and inverted icons from the other
                // source would remain.
                resetSensorMode();
                checkForMobileSensors();
                setDefaultSensorModeIfMobileDevice();
                break;
            default:
                break;
        }
    }

    /**
     * Probe, RFID and IR are always disabled for the mobile device. Camera and barcode are
     * disabled only when the device lacks a camera or DataWedge is not installed.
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

        // The camera stays enabled here when the device reports a camera, and
        // setDefaultSensorModeIfMobileDevice enables it only in that case.
        if (!hasBackCamera) {
            ImageButtonCamera.setSelected(false);
            ImageButtonCamera.setEnabled(false);
            ImageButtonCamera.setBackgroundResource(R.drawable.settings_item_selector);
            ImageButtonCamera.setImageResource(R.drawable.ic_camera_disabled);
        }
        if (!Global.isDatawedgeInstalled) {
            ImageButtonBarcode.setSelected(false);
            ImageButtonBarcode.setEnabled(false);
            ImageButtonBarcode.setBackgroundResource(R.drawable.settings_item_selector);
            ImageButtonBarcode.setImageResource(R.drawable.barcode_id_orignal_inverted);
        }
    }

    /**
     * Probe, RFID and IR are always disabled for SmartBack. Without a link, mode 5 becomes 6 and
     * the barcode button is disabled.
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
        if (Global.isSymbolPLConnected == false) {
            if (choosedSensorMode == 5) {
                choosedSensorMode = 6;
            }

            ImageButtonBarcode.setSelected(false);
            ImageButtonBarcode.setEnabled(false);
            ImageButtonBarcode.setBackgroundResource(R.drawable.settings_item_selector);
            ImageButtonBarcode.setImageResource(R.drawable.barcode_id_orignal_inverted);
        }
    }

    /**
     * Shows the four scanner buttons and hides the camera. Barcode is the only enabled mode and
     * always becomes the selection, so for example an earlier mode 6 becomes 5.
     */
    private void setDefaultSensorModeIfSmartBack() {
        ImageButtonIR.setVisibility(View.VISIBLE);
        ImageButtonProbe.setVisibility(View.VISIBLE);
        ImageButtonRFID.setVisibility(View.VISIBLE);
        ImageButtonBarcode.setVisibility(View.VISIBLE);
        ImageButtonCamera.setVisibility(View.GONE);

        ImageButtonCamera.setEnabled(false);
        ImageButtonBarcode.setEnabled(true);
        ImageButtonIR.setEnabled(false);
        ImageButtonProbe.setEnabled(false);
        ImageButtonRFID.setEnabled(false);

        ImageButtonRFID.setImageResource(R.drawable.rfid_icon_invert);
        ImageButtonIR.setImageResource(R.drawable.ir_icon_invert);
        ImageButtonProbe.setImageResource(R.drawable.probe_icon_invert);
        ImageButtonBarcode.setImageResource(R.drawable.barcode_id);
        ImageButtonCamera.setImageResource(R.drawable.ic_camera_disabled);

        // Default sensor:
        choosedSensorMode = 5;
        ImageButtonBarcode.setEnabled(true);
        ImageButtonBarcode.setBackgroundResource(R.drawable.settings_item_reverse_selector);
    }

    /**
     * The mobile device hides probe, IR and RFID. It keeps the current mode only if it is 5 or 6;
     * without DataWedge the mode is forced to 6 (camera) when the device has a camera.
     */
    private void setDefaultSensorModeIfMobileDevice() {
        ImageButtonIR.setVisibility(View.GONE);
        ImageButtonProbe.setVisibility(View.GONE);
        ImageButtonRFID.setVisibility(View.GONE);

        ImageButtonIR.setEnabled(false);
        ImageButtonProbe.setEnabled(false);
        ImageButtonRFID.setEnabled(false);

        // With DataWedge the current mode is kept, so 6 stays 6. Without it and with a camera, the
        // mode becomes 6. With neither, the mode keeps its prior value, such as 5.
        if (Global.isDatawedgeInstalled) {
            ImageButtonBarcode.setEnabled(true);
            ImageButtonBarcode.setVisibility(View.VISIBLE);
            ImageButtonBarcode.setImageResource(R.drawable.barcode_id);
        } else if (hasBackCamera) {
            choosedSensorMode = 6;
        }

        // This overrides the enable done by resetSensorMode, so the camera can be pressed only on
        // a device that reports one.
        ImageButtonCamera.setEnabled(hasBackCamera);
        ImageButtonCamera.setVisibility(View.VISIBLE);

        ImageButtonRFID.setImageResource(R.drawable.rfid_icon_invert);
        ImageButtonIR.setImageResource(R.drawable.ir_icon_invert);
        ImageButtonProbe.setImageResource(R.drawable.probe_icon_invert);
        ImageButtonCamera.setImageResource(hasBackCamera ? R.drawable.ic_camera : R.drawable.ic_camera_disabled);

        // Only modes 5 and 6 get a highlight; any other value is left as it is with no mode button
        // highlighted.
        switch (choosedSensorMode) {
            case 5:
                ImageButtonBarcode.setSelected(true);
                ImageButtonBarcode.setBackgroundResource(R.drawable.settings_item_reverse_selector);
                break;
            case 6:
                ImageButtonCamera.setSelected(true);
                ImageButtonCamera.setBackgroundResource(R.drawable.settings_item_reverse_selector);
                break;
            default:
                break;
        }
    }

    /**
     * Puts all five mode buttons back to enabled, with normal icons and unselected backgrounds,
     * before a source applies its limits.
     */
    private void resetSensorMode() {
        ImageButtonBarcode.setEnabled(true);
        ImageButtonRFID.setEnabled(true);
        ImageButtonIR.setEnabled(true);
        ImageButtonProbe.setEnabled(true);
        ImageButtonCamera.setEnabled(true);

        ImageButtonBarcode.setImageResource(R.drawable.barcode_id);
        ImageButtonRFID.setImageResource(R.drawable.rfid_icon);
        ImageButtonIR.setImageResource(R.drawable.ir_icon);
        ImageButtonProbe.setImageResource(R.drawable.probe_icon);
        ImageButtonCamera.setImageResource(R.drawable.ic_camera);

        ImageButtonBarcode.setBackgroundResource(R.drawable.settings_item_selector);
        ImageButtonRFID.setBackgroundResource(R.drawable.settings_item_selector);
        ImageButtonIR.setBackgroundResource(R.drawable.settings_item_selector);
        ImageButtonProbe.setBackgroundResource(R.drawable.settings_item_selector);
        ImageButtonCamera.setBackgroundResource(R.drawable.settings_item_selector);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs whichever way the dialog closes, so the static flag on the obs tab fragment is
        // cleared after both Set and Cancel.
        ObservationEntryTypeActivityObsTabFragment.isControllerCreated = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static instance outlives each shown dialog, so the view references are dropped here;
        // setTheUIElements binds them again on the next onCreateDialog.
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
