/*
 * Draws each CorrectiveActionsInfo as a row showing its action name. Each row has a non-clickable
 * RelativeLayout, tagged with its item and given a blue rounded background. A ViewHolder is stored
 * in each row's tag, so recycled rows skip findViewById and are only filled again with the item at
 * their position.
 */
package com.garsatec.surecheck.checklistdetails;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.CorrectiveActionsInfo;

import java.util.List;

/**
 * This is a custom adapter class for ActionList in CheckItemSummarizationCorrectiveActionTabFragment layout.
 * 
 *
 */
public class CheckItemSummarizationCorrectiveActionListAdapter extends ArrayAdapter<CorrectiveActionsInfo> {
	private final Activity context;
	private final List<CorrectiveActionsInfo> list;

	static class ViewHolder {
		public TextView txtObservationChoiceTitle;
		public RelativeLayout itemCorrectiveChoice;
	}

	public CheckItemSummarizationCorrectiveActionListAdapter(Activity context,List<CorrectiveActionsInfo> list) {
		super(context, R.layout.adapter_corrective_action_list, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		//Reuse the row view when one is given
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			// Inflating with a null parent means the root's layout_ attributes in the row layout
			// are not applied.
			view = inflator.inflate(R.layout.adapter_corrective_action_list, null);
			// configure view holder
			final ViewHolder viewHolder = new ViewHolder();

			viewHolder.txtObservationChoiceTitle = 
					(TextView) view.findViewById(R.id.txtObservationChoiceTitle);
			viewHolder.itemCorrectiveChoice = (RelativeLayout) view.findViewById(R.id.itemCorrectiveChoice);
			// Because the layout is not clickable, it does not consume taps, so the list's own
			// item click handling receives them.
			viewHolder.itemCorrectiveChoice.setClickable(false);
			view.setTag(viewHolder);
		} else {
			view = convertView;
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		String s = list.get(position).getActionName();
		holder.txtObservationChoiceTitle.setText(s);
		// Tagging the layout with its item lets code that holds the view retrieve the row's
		// CorrectiveActionsInfo.
		holder.itemCorrectiveChoice.setTag(list.get(position));
		// The background is set on every call, so a recycled row always ends up with the same
		// appearance.
		holder.itemCorrectiveChoice.setBackgroundResource(R.drawable.rounded_rectangle_blue);

		return view;
	}
}
