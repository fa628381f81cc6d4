/*
 * Lists violation condition choices for a check item, showing each item's type as the row title
 * and keeping the item itself in the clickable row's tag. A tap copies the chosen condition into
 * Global.recordedObservation and then takes one of two paths. If no corrective action group
 * applies, it saves the observation, marks the check item observed (and its picklist item, when it
 * came from a picklist), and closes the choice screen. Otherwise it forwards the choice screen's
 * static fields as extras to CorrectiveActionActivity and closes. Those static fields and the
 * Global contexts must be set before a row is tapped.
 */
package com.garsatec.surecheck.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.CorrectiveActionActivity;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.ObservationChoiceTypeActivity;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.ActionGroupTable;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.dbtables.ViolationConditionInstancesInfo;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;

import java.util.List;

public class ObservationChoiceListAdapter extends ArrayAdapter<ViolationConditionInstancesInfo> {

	private final Activity context;
	private final List<ViolationConditionInstancesInfo> list;

	public ObservationChoiceListAdapter(Activity context,
			List<ViolationConditionInstancesInfo> list) {
		super(context, R.layout.adapter_observationchoice, list);
		this.context = context;
		this.list = list;
		
	}

	static class ViewHolder {
		
		public TextView txtObservationChoiceTitle;

		public RelativeLayout itemObservationChoice;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater
					.inflate(R.layout.adapter_observationchoice, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			
			viewHolder.txtObservationChoiceTitle = (TextView) rowView.findViewById(R.id.txtObservationChoiceTitle);
			
			viewHolder.itemObservationChoice = (RelativeLayout) rowView.findViewById(R.id.itemObservationChoice);
			// Only the row layout is clickable. The listener finds the item through that view's
			// tag, not through a position.
			viewHolder.itemObservationChoice.setOnClickListener(mOnTitleClickListener);
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		
		String title = list.get(position).getViolationConditionInstanceType();
		holder.txtObservationChoiceTitle.setText(title);
		// The tag is set again on every bind, because a recycled row would otherwise still carry
		// the item it showed before.
		holder.itemObservationChoice.setTag(list.get(position));

		return rowView;
	}

	// Observation Choice on Click
	// to behave row as button
	private final OnClickListener mOnTitleClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// The owning choice screen is updated through its static ownObj before either path
			// runs, even though both paths then close it.
			ObservationChoiceTypeActivity.ownObj.showCheckOKButton=true;
			ObservationChoiceTypeActivity.ownObj.setSmartBackMenu();

			ViolationConditionInstancesInfo clickedViolationClickedInstance = (ViolationConditionInstancesInfo) v.getTag();
			
			String correcyiveActionGroupID = clickedViolationClickedInstance.getCorrectiveActionGroupId();
			// Both paths use the chosen condition's id and type: the observation is either
			// inserted directly below or carried on to the corrective action screen.
			Global.recordedObservation.setViolationConditionInstanceID(clickedViolationClickedInstance.getViolationConditionInstanceID());
			
			Global.recordedObservation.setChoiceItems(clickedViolationClickedInstance.getViolationConditionInstanceType());
			

			// if isAction = 0 then go to observation Entry else corrective
			// action
			int isHavingActions = ActionGroupTable.getCorrectiveActionsCount(correcyiveActionGroupID);
			PAREnumerations.log("v", "CorrectiveActionScreen", "isAction IDs ::5" + isHavingActions);

			PAREnumerations.log("v", "CorrectiveActionScreen", "Violation ID ::"+ clickedViolationClickedInstance.getViolationConditionInstanceID());
			
			PAREnumerations.log("v", "CorrectiveActionScreen", "correctiveActionGroup ID ::" + correcyiveActionGroupID);
			
			// Example: a group id of " 0 " trims to "0" and takes this path. A group id "12" with
			// 3 actions goes to the else branch. An empty id, "0" or a zero action count all mean
			// there is nothing to choose, so the observation is completed here.
			if (correcyiveActionGroupID.toString().trim().isEmpty() || correcyiveActionGroupID.toString().trim().equals("0") || isHavingActions==0)
			{
				PAREnumerations.log("v", "CorrectiveActionScreen", "NO");
				// Play Sound
				PARDuplications.playSound(1);

				//Insert record in Observation Table
				ObservationTable.insertRecordInObservationTable(Global.recordedObservation,false,true);
				// Marks the current check item instance, taken from Global.checkItemInstanceID, as
				// observed, with the identified flag from the choice screen.
				CheckItemInstancesTable.updateObservedStatus("Yes", ObservationChoiceTypeActivity.flagForIsIdentified, Global.checkItemInstanceID);


				//If ItemID Comes from Picklist update its status
				if(ObservationChoiceTypeActivity.isItComeFromPickList.equals("1"))
					CheckItemInstancesTable.updateObservedStatus("Yes", ObservationChoiceTypeActivity.flagForIsIdentified, Integer.parseInt(""+ObservationChoiceTypeActivity.pickListItemID));

				// The choice screen closes without setting a result.
				Global.observationChoiceTypeContext.finish();
			}
			else
			{
				PAREnumerations.log("v", "CorrectiveActionScreen", "YES");
				// Play Sound
				PARDuplications.playSound(2);

				// The group id is stored on the shared observation so it goes along to the next
				// screen.
				Global.recordedObservation.setCorrectiveActionGroupID(clickedViolationClickedInstance.getCorrectiveActionGroupId());
				
				Intent intentToCorrectiveActionScr = new Intent(Global.observationChoiceTypeContext, CorrectiveActionActivity.class);

				// These extras pass on what the choice screen received, so the corrective action
				// screen handles the same check item. The key "titel" matches the one
				// PicklistAdapter writes.
				intentToCorrectiveActionScr.putExtra("type", ObservationChoiceTypeActivity.type);
				intentToCorrectiveActionScr.putExtra("titel", ObservationChoiceTypeActivity.title);
				intentToCorrectiveActionScr.putExtra("isItComeFromPickList", ObservationChoiceTypeActivity.isItComeFromPickList);
				
				intentToCorrectiveActionScr.putExtra("pickListItemID", ObservationChoiceTypeActivity.pickListItemID);
				
				// The flag is turned into a string, like the other extras.
				intentToCorrectiveActionScr.putExtra("flagForIsIdentified", ObservationChoiceTypeActivity.flagForIsIdentified+"");
								
				Global.observationChoiceTypeContext.startActivity(intentToCorrectiveActionScr);
				// Finishing right after launch removes the choice screen from the back stack, so
				// Back from the corrective action screen skips it.
				Global.observationChoiceTypeContext.finish();
			}
		
		}
	};
}
