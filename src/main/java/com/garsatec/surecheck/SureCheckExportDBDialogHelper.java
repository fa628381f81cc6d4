/*
 * Builds and shows the export-database dialog. A Bundle carries the localized title, the icon name
 * "tmd_database" and the localized negative-button text into a SmartBackExportDBDialog. The dialog
 * is shown on the activity held in Global.globleActivityContext.
 */
package com.garsatec.surecheck;

import android.os.Bundle;

import com.garsatec.surecheck.sensorback.SmartBackExportDBDialog;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONException;

public class SureCheckExportDBDialogHelper {

    public static void showDialog() {

        Bundle Dialogbundle = new Bundle();
        try {

            Dialogbundle.putSerializable("DialogTitle", Global.currentLanguageOBJ.getString("LB_EXPORT_DATABASE"));
            Dialogbundle.putSerializable("DialogsIcon", "tmd_database");
            Dialogbundle.putSerializable("TextNegativeButton", Global.currentLanguageOBJ.getString("LB_EXTRACT"));

        } catch (JSONException e) {
            // A missing label is only logged. The dialog is still shown, carrying whatever keys
            // were put before the failure.
            PAREnumerations.log("v","printStackTrace","Exception : "+e);
        }

        SmartBackExportDBDialog SureCheckCustomDialog = new SmartBackExportDBDialog();
        SureCheckCustomDialog.setArguments(Dialogbundle);

        SureCheckCustomDialog.show(Global.globleActivityContext.getSupportFragmentManager(), null);
    }
}
