/*
 * Shows an information dialog saying a wired probe was connected or disconnected, using localized
 * strings from the global language object and the probe icon key. On disconnect, a global default
 * sensing mode of 2 is changed to 3 in memory, and it is also saved to shared preferences unless
 * the stored default sensing source is 1. An exception from any step before show(), such as a
 * missing language key, is caught and logged, and the dialog is not shown.
 */
package com.garsatec.surecheck.sensorback;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

public class SmartBackShowProbeDialog {

	/**
	 * This is method is used to Show Notification Dialog
	 */
	public static void showDialogNotification(){

		Bundle clearDialogBundle = new Bundle();

		try {
			clearDialogBundle.putSerializable("DialogTitle",Global.currentLanguageOBJ.getString("LB_INFORMATION"));
			if(Global.isProbeAttached){
				clearDialogBundle.putSerializable("DialogMessage", Global.currentLanguageOBJ.getString("LB_NEW_WIRED_PROBE_CONNECTED"));
			}else{
				clearDialogBundle.putSerializable("DialogMessage", Global.currentLanguageOBJ.getString("LB_NEW_WIRED_PROBE_DISCONNECTED"));
				// The mode is switched to 3 in memory before the stored source is read, so it
				// stays 3 even if the check below throws.
				if(Global.defaultSensingMode==2 ){
					Global.defaultSensingMode=3;
					SharedPreferences settings =Global.globleActivityContext.getSharedPreferences("PAR_Device_UUID_FILE", 0);
					// A missing "DefaultSensingSource" becomes the text "null", and parseInt
					// throws NumberFormatException; the catch below then skips saving and showing
					// the dialog.
					if(Integer.parseInt(""+settings.getString("DefaultSensingSource", null))!=1){
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("DefaultSensingMode",Global.defaultSensingMode+"");
						editor.apply();
					}
				}
			}
			clearDialogBundle.putSerializable("TextPositiveButton", Global.currentLanguageOBJ.getString("LB_OK"));
			clearDialogBundle.putSerializable("DialogsIcon", "probe_icon");

			SmartBackMessageDialog setProbeBaselineAdjustmentDialog = new SmartBackMessageDialog();
			setProbeBaselineAdjustmentDialog.setArguments(clearDialogBundle);
			setProbeBaselineAdjustmentDialog.show(Global.globleActivityContext.getSupportFragmentManager(),null);

		} catch (Exception e) {
			PAREnumerations.log("d", "", "");
		}
	}

}
