/*
 * Shows an information dialog saying the TMD sensor has just connected or disconnected, as read
 * from Global.isTMDConnected. Before the dialog is built, a disconnected state with sensor source
 * 1 as the default switches the default to source 2, so this call also changes shared global
 * state. The message, the icon name and the OK text go in a Bundle handed to a
 * SmartBackMessageDialog, shown through the global activity's fragment manager.
 */
package com.garsatec.surecheck;

import android.os.Bundle;

import com.garsatec.surecheck.sensorback.SmartBackMessageDialog;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONException;

public class SureCheckShowTMDDialog {


    //SHOW SENSOR NOTIFICATION DIALOG
    public static void ShowTMDDialogNotification() {

        Bundle ClearDialogbundle = new Bundle();

        //SWITCH SENSOR SOURCE 1 TO SOURCE 2
        if(!Global.isTMDConnected && Global.defaultSensorSource == 1)
            Global.defaultSensorSource = 2;

        try {

            ClearDialogbundle.putSerializable("DialogTitle", Global.currentLanguageOBJ.getString("LB_INFORMATION"));

            // The connection flag picks both the message label and the icon name, so the two
            // always match.
            if(Global.isTMDConnected){

                ClearDialogbundle.putSerializable("DialogMessage", Global.currentLanguageOBJ.getString("LB_NEW_TMD_CONNECTED"));
                ClearDialogbundle.putSerializable("DialogsIcon", "tmd_connected");

            }else{
                ClearDialogbundle.putSerializable("DialogMessage", Global.currentLanguageOBJ.getString("LB_NEW_TMD_DISCONNECTED"));

                ClearDialogbundle.putSerializable("DialogsIcon", "tmd_disconnected");
            }

            ClearDialogbundle.putSerializable("TextPositiveButton", Global.currentLanguageOBJ.getString("LB_OK"));

        } catch (JSONException e) {
            // A failed label lookup is only logged, and the dialog is still shown with the keys
            // put so far.
            PAREnumerations.log("v","printStackTrace","Exception : "+e);
        }

        SmartBackMessageDialog SetProbeBaselineAdjustmentDialog = new SmartBackMessageDialog();
        SetProbeBaselineAdjustmentDialog.setArguments(ClearDialogbundle);

        SetProbeBaselineAdjustmentDialog.show(Global.globleActivityContext.getSupportFragmentManager(),null);
    }

}
