/*
 * Shows the observed value and a list of corrective actions on the choice tab. The actions are
 * loaded from ActionGroupTable only while the static flag is false, and are kept in a static list,
 * so views rebuilt on tab switches reuse that list. onDestroy clears the flag so the next fragment
 * loads the list again. How the value is shown depends on the "type" extra and the locale decimal
 * separator setting.
 */
package com.garsatec.surecheck;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatec.surecheck.adapters.CorrectiveActionListAdapter;
import com.garsatec.surecheck.dbtables.ActionGroupTable;
import com.garsatec.surecheck.dbtables.CorrectiveActionsInfo;
import com.garsatec.surecheck.dbtables.DeviceConfigTable;
import com.garsatec.surecheck.util.PAREnumerations;

import java.util.List;

public class CorrectiveActionActivityChoiceTabFragment extends Fragment
{

	private TextView txtObservationValue,txtTempType,txtChoiceFragmentObservedLabel,txtObservationMsg;
	private Intent intentPassedValue;
	private ListView listCorrectiveActionChoiceItems;
	
	/* --------Variables Declared here ------------------ */

	private static boolean isFragmentAlreadyCreated =false;
	private static List<CorrectiveActionsInfo> allCorrectiviActions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// init all the UI elements here
		View view = inflater.inflate(R.layout.fragment_corrective_action_choicetab, container, false);
		
		intentPassedValue = getActivity().getIntent();
		
		txtObservationValue = (TextView)view.findViewById(R.id.txtObservationValue);
		txtTempType = (TextView)view.findViewById(R.id.txtTempType);
		listCorrectiveActionChoiceItems = (ListView)view.findViewById(R.id.listCorrectiveActionChoiceItems);
		txtChoiceFragmentObservedLabel = (TextView)view.findViewById(R.id.txtChoiceFragmentObservedLabel);
		txtObservationMsg =(TextView)view.findViewById(R.id.txtCheckItemSummaryTitle);
		
		
		if(!isFragmentAlreadyCreated)
		{
			// Loaded for the corrective action group of the observation currently held in Global.
			allCorrectiviActions = ActionGroupTable.getCorrectiveActions(Global.recordedObservation.getCorrectiveActionGroupID());
			isFragmentAlreadyCreated= true;
		}
		
		 /* ---------- Setup the list Adapter------------ */
        CorrectiveActionListAdapter adapter = new CorrectiveActionListAdapter(Global.correctiveActionContext,allCorrectiviActions);
        listCorrectiveActionChoiceItems.setAdapter(adapter);
        
        setTheUIElements();
		
		return view;
	}
	
	public void setTheUIElements()
	{
		try {

			// The whole method sits in a try block. A missing or non-numeric type is logged, and
			// all the labels are left unset.
			int obsType = Integer.parseInt(""+intentPassedValue.getSerializableExtra("type") );
			
			
			txtChoiceFragmentObservedLabel.setText(Global.currentLanguageOBJ.getString("LB_OBSERVED"));
			txtObservationMsg.setText(Global.currentLanguageOBJ.getString("LB_CHOOSE_CORRECTIVE_ACTIONS"));
			// Type 1 swaps "." for ",": an observation of "3.5" shows as "3,5".
			int LocaleDecimalSeperatorType = DeviceConfigTable.getLocaleDecimalSeparatorType(); 
			
			switch (obsType)
			{
				case 2:	// For choice

					txtTempType.setVisibility(View.GONE);
				
					// A choice shows the chosen item text and hides the unit field.
					txtObservationValue.setText(Global.recordedObservation.getChoiceItems());
					
					break;
					
				case 3: // For Temperature
				case 6: // For Length.

					// Temperature and length show the unit from the "temptype" extra next to the
					// value.
					txtTempType.setText(""+intentPassedValue.getSerializableExtra("temptype"));
					
					if(LocaleDecimalSeperatorType==1)
					{
						String observedValue = Global.recordedObservation.getObservationValue().replace(".", ",");
						txtObservationValue.setText(observedValue);
					}else
					{
						txtObservationValue.setText(Global.recordedObservation.getObservationValue());
					}
					
					break;
			
					
				case 4: // for Count

					txtTempType.setVisibility(View.GONE);
					if(LocaleDecimalSeperatorType==1)
					{
						String observedValue = Global.recordedObservation.getObservationValue().replace(".", ",");
						txtObservationValue.setText(observedValue);
					}else
					{
						txtObservationValue.setText(Global.recordedObservation.getObservationValue());
					}
					break;
					
				case 5: // for weight 
					txtTempType.setText(""+intentPassedValue.getSerializableExtra("temptype"));
					if(LocaleDecimalSeperatorType==1)
					{
						String observedValue = Global.recordedObservation.getObservationValue();
						// A weight is formatted by formateWeightObservation with argument 2 before
						// the separator is swapped.
						txtObservationValue.setText( PAREnumerations.formateWeightObservation(observedValue,2).replace(".", ","));
					}else
					{
						txtObservationValue.setText(PAREnumerations.formateWeightObservation(Global.recordedObservation.getObservationValue(),2));
					}
					break;
				default:
					break;
				}
			} 

			catch (Exception e) 
			{
				PAREnumerations.log("v", "Exception::",""+e);
			}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clearing the flag makes the next fragment instance load the actions again.
		isFragmentAlreadyCreated =false;
	}
	
}
