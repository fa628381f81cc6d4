/*
 * Shows an OK-only export-completed message as a SmartBackMessageDialog over the activity in
 * Global.globleActivityContext. If a language key is missing, the JSONException is logged and the
 * dialog still opens with whatever entries were put before the failure.
 */
package com.garsatec.surecheck;

import android.os.Bundle;

import com.garsatec.surecheck.sensorback.SmartBackMessageDialog;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONException;

public class SureCheckExportDBConfirmDialog 
{
	public static void showDialog()
	{
		Bundle bundle = new Bundle();
		
		try 
		{
			bundle.putSerializable("DialogTitle", Global.currentLanguageOBJ.getString("LB_DATABASE_EXPORT_COMPLETED"));
			bundle.putSerializable("DialogsIcon", "tmd_database");
			bundle.putSerializable("TextPositiveButton", Global.currentLanguageOBJ.getString("LB_OK"));
		} 
		catch (JSONException e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		
		SmartBackMessageDialog alert = new SmartBackMessageDialog();
		alert.setArguments(bundle);
		alert.show(Global.globleActivityContext.getSupportFragmentManager(), null);   
	}
}
