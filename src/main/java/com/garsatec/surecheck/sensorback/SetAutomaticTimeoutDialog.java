/*
 * Lets the user pick the automatic measurement timeout from a fixed list of second values and
 * applies it on confirmation. A NumberPicker works on indexes 0 to 4 while showing the strings in
 * values. The Set button maps the chosen index back to its number and stores it in
 * Global.continuousMeasurementTimeout and shared preferences. It then broadcasts
 * PAR_SMARTBACK_DIALOG_FINISH and calls SmartBackFWOperations.setManualTimeoutRequest, while
 * Cancel only broadcasts the finish action.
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
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.smartback.util.SmartBackFWOperations;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONException;

public class SetAutomaticTimeoutDialog extends DialogFragment
{
    /**
     * Choices in seconds; the picker value is an index into this array, so the order here fixes
     * what each picker position means.
     */
    private final String[] values = new String[]{"5", "15", "30", "45", "60"};

    public SetAutomaticTimeoutDialog()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // onCreateDialog has already run, so getDialog is set; this stops a touch outside the
        // dialog from dismissing it.
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Use the Builder class for convenient dialog construction
        LayoutInflater inflater = getActivity().getLayoutInflater();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View layout = inflater.inflate(R.layout.dialog_automatic_timeout, null);

        final NumberPicker np = (NumberPicker) layout.findViewById(R.id.numberPickerTimeout);
        TextView seconds = (TextView) layout.findViewById(R.id.txtCheckItemObservedExt);

        try
        {
            seconds.setText(Global.currentLanguageOBJ.getString("LB_SECONDS") + "");

            builder.setTitle(Global.currentLanguageOBJ.getString("LB_SET_MAXIMUM_DURATION"));
            builder.setView(layout);

            builder.setPositiveButton(Global.currentLanguageOBJ.getString("LB_SET"), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    // Converts the picker index to seconds, for example index 3 gives values[3] =
                    // "45" and so a timeout of 45.
                    Global.continuousMeasurementTimeout = Integer.parseInt(values[np.getValue()]);

                    SharedPreferences sp = getActivity().getSharedPreferences("PAR_Device_UUID_FILE", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // Saved as a string under AutomaticMeasurementTimeout, in the same preferences
                    // file the sensitivity dialog writes to.
                    editor.putString("AutomaticMeasurementTimeout", Global.continuousMeasurementTimeout + "");
                    editor.apply();

                    PAREnumerations.log("v", "", "New Automatic Measurement Timeout :: " + Global.continuousMeasurementTimeout);

                    // The finish broadcast comes before the request call, matching the Cancel
                    // path, which sends only the broadcast.
                    Intent i = new Intent();
                    i.setAction("PAR_SMARTBACK_DIALOG_FINISH");
                    getActivity().sendBroadcast(i);
                    SmartBackFWOperations.setManualTimeoutRequest();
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

        // The range 0 to values.length - 1 makes every picker value a valid index into values,
        // which the Set handler relies on.
        np.setMinValue(0);
        np.setMaxValue(values.length - 1);
        np.setDisplayedValues(values);
        // Preselects the current timeout by string match, for example 30 matches values[2], so the
        // picker starts at index 2; a timeout not in the list leaves the picker at index 0,
        // showing 5, and pressing Set would then save 5.
        for(int i = 0; i < values.length; i++)
            if(values[i].equalsIgnoreCase(Global.continuousMeasurementTimeout + ""))
            {
                np.setValue(i);
                break;
            }
        // Scrolling stops at the ends instead of wrapping from 60 back to 5, and blocking
        // descendant focus keeps the inner text field from taking keyboard input, so only listed
        // values can be chosen.
        np.setWrapSelectorWheel(false);
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
            {
            }
        });

        return builder.create();
    }

}
