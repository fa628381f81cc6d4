/*
 * Shows a modal choice among three automatic measurement sensitivity levels and applies the choice
 * only when the user confirms it. Radio clicks update only the pending value in
 * ChoosedRadioButton. The Set button copies that value into
 * Global.automaticMeasurementSensitivity, saves it to shared preferences, broadcasts
 * PAR_SMARTBACK_DIALOG_FINISH, and then calls
 * SmartBackFWOperations.setAutomaticSensitivityRequest. Cancel only broadcasts the finish action,
 * so the global and the stored value stay as they were. All labels come from lookups in
 * Global.currentLanguageOBJ.
 */
package com.garsatec.surecheck.sensorback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.smartback.util.SmartBackFWOperations;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONException;

public class SetAutomaticMeasurementSensitivityDialog extends DialogFragment
{
    private RadioGroup amsRadioGroup;
    private RadioButton radioLoose, radioNormal, radioStrict;
    /**
     * Pending level, seeded from the global when this fragment instance is created; pressing Set
     * without clicking any radio button writes this seeded value back unchanged.
     */
    private int ChoosedRadioButton = Global.automaticMeasurementSensitivity;

    public SetAutomaticMeasurementSensitivityDialog()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // In the DialogFragment lifecycle onCreateDialog runs before onCreateView, so getDialog
        // returns the built AlertDialog here; a touch outside it will not dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Use the Builder class for convenient dialog construction
        LayoutInflater inflater = getActivity().getLayoutInflater();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View layout = inflater.inflate(R.layout.dialog_automatic_measurement_sensitivity, null);

        // Each label lookup can throw JSONException, and the first one that does skips the rest of
        // this block, including the builder calls after it.
        try
        {
            builder.setTitle(Global.currentLanguageOBJ.getString("LB_SET_AUTOMATIC_SENSITIVITY"));
            builder.setView(layout);

            builder.setPositiveButton(Global.currentLanguageOBJ.getString("LB_SET"), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    // The global is updated first, so the value saved, logged and present when the
                    // request call runs is the new level.
                    Global.automaticMeasurementSensitivity = ChoosedRadioButton;
                    SharedPreferences sp = getActivity().getSharedPreferences("PAR_Device_UUID_FILE", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // Stored as a decimal string, for example level 2 becomes "2", so readers of
                    // this key must parse it back to an int; apply writes in the background.
                    editor.putString("AutoMeasurementSensitivity", Global.automaticMeasurementSensitivity + "");
                    editor.apply();

                    PAREnumerations.log("e", "AutoMeasurementSensitivity", "Selected " + Global.automaticMeasurementSensitivity);

                    // The finish broadcast goes out before the firmware request; Cancel sends the
                    // same action, so listeners hear that the dialog ended on either button.
                    Intent i = new Intent();
                    i.setAction("PAR_SMARTBACK_DIALOG_FINISH");
                    getActivity().sendBroadcast(i);
                    SmartBackFWOperations.setAutomaticSensitivityRequest();
                }
            });
            builder.setNegativeButton(Global.currentLanguageOBJ.getString("LB_CANCEL"), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    Intent i = new Intent();
                    i.setAction("PAR_SMARTBACK_DIALOG_FINISH");
                    getActivity().sendBroadcast(i);
                }
            });
        }
        catch (JSONException e)
        {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }

        // Runs after the builder is configured and before create, so the radio buttons are wired
        // whether or not the lookups above succeeded.
        setTheUIElements(layout);

        return builder.create();
    }

    /**
     * Binds the three radio buttons, sets their translated labels, routes all their clicks to one
     * listener and preselects the button that matches the current global level.
     */
    private void setTheUIElements(View layout)
    {
        amsRadioGroup = (RadioGroup) layout.findViewById(R.id.AMSradioGroup);
        amsRadioGroup.check(Global.automaticMeasurementSensitivity);

        radioLoose = (RadioButton) layout.findViewById(R.id.radioLoose);
        radioNormal = (RadioButton) layout.findViewById(R.id.radioNormal);
        radioStrict = (RadioButton) layout.findViewById(R.id.radioStrict);

        try
        {
            radioLoose.setText(Global.currentLanguageOBJ.getString("LB_LOOSE"));
            radioNormal.setText(Global.currentLanguageOBJ.getString("LB_NORMAL"));
            radioStrict.setText(Global.currentLanguageOBJ.getString("LB_STRICT"));
        }
        catch (JSONException e)
        {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }

        radioLoose.setOnClickListener(AMSradioButtonOnClickListener);
        radioNormal.setOnClickListener(AMSradioButtonOnClickListener);
        radioStrict.setOnClickListener(AMSradioButtonOnClickListener);

        // Maps the stored level to a button id: 0 selects Loose, 1 Normal, 2 Strict; any other
        // value leaves the group's selection as it was.
        switch(Global.automaticMeasurementSensitivity)
        {
            case 0:
                amsRadioGroup.check(R.id.radioLoose);
                break;
            case 1:
                amsRadioGroup.check(R.id.radioNormal);
                break;
            case 2:
                amsRadioGroup.check(R.id.radioStrict);
                break;
            default:
                break;
        }
    }

    /**
     * One listener is shared by all three buttons and only records the pending choice; nothing is
     * saved until Set is pressed, and clicks from any other view fall through the switch with no
     * change.
     */
    View.OnClickListener AMSradioButtonOnClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Remember the clicked sensitivity: 0 loose, 1 normal, 2 strict
            switch (v.getId())
            {
                case R.id.radioLoose:
                    PAREnumerations.log("e", "onObjectClick", "Radio Button Loose Selected");
                    ChoosedRadioButton = 0;
                    break;

                case R.id.radioNormal:
                    PAREnumerations.log("e", "onObjectClick", "Radio Button Normal Selected");
                    ChoosedRadioButton = 1;
                    break;

                case R.id.radioStrict:
                    PAREnumerations.log("e", "onObjectClick", "Radio Button Strict Selected");
                    ChoosedRadioButton = 2;
                    break;
            }
        }
    };
}
