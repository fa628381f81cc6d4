/*
 * Shows corrective actions as tappable rows and lets the user toggle each one. The selected state
 * lives on each CorrectiveActionsInfo, so getView redraws a recycled row blue or transparent from
 * the model. The click listener flips that flag and keeps CorrectiveActionActivity's static ID
 * collection and count in step, then asks the activity to update its button.
 */
package com.garsatec.surecheck.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.CorrectiveActionActivity;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.CorrectiveActionsInfo;

import java.util.List;

public class CorrectiveActionListAdapter extends ArrayAdapter<CorrectiveActionsInfo> {

    private final Activity context;
    private final List<CorrectiveActionsInfo> list;

    public CorrectiveActionListAdapter(Activity context, List<CorrectiveActionsInfo> list) {

        super(context, R.layout.adapter_corrective_action_list, list);
        this.context = context;
        this.list = list;
    }

    static class ViewHolder {
        public TextView txtObservationChoiceTitle;
        public RelativeLayout itemCorrectiveChoice;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        View rowView = convertView;

        // The listener is attached only when a row is inflated; recycled rows keep the same
        // listener.
        if (rowView == null) {

            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.adapter_corrective_action_list, null);

            viewHolder = new ViewHolder();
            viewHolder.txtObservationChoiceTitle = (TextView) rowView.findViewById(R.id.txtObservationChoiceTitle);
            viewHolder.itemCorrectiveChoice = (RelativeLayout) rowView.findViewById(R.id.itemCorrectiveChoice);

            viewHolder.itemCorrectiveChoice.setOnClickListener(mOnTitleClickListener);

            // Store the holder with the view.
            rowView.setTag(viewHolder);
        }

        // fill data
        viewHolder = (ViewHolder) rowView.getTag();

        String s = list.get(position).getActionName();
        viewHolder.txtObservationChoiceTitle.setText(s);

        // The tag is refreshed on every bind, so the shared listener toggles the item now shown in
        // this row, not the one the view was first built for.
        viewHolder.itemCorrectiveChoice.setTag(list.get(position));

        // The background comes from the model on each bind, so a row reused for another item never
        // keeps the old highlight.
        if (!list.get(position).getIsSelected()) {

            viewHolder.itemCorrectiveChoice.setBackgroundResource(R.drawable.rounded_rectangle_transperent);

        } else {

            viewHolder.itemCorrectiveChoice.setBackgroundResource(R.drawable.rounded_rectangle_blue);

        }

        return rowView;
    }

    private final View.OnClickListener mOnTitleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            CorrectiveActionsInfo correctiveActionInfo = (CorrectiveActionsInfo) v.getTag();

            // The view's background and the model flag change together, so the row looks right at
            // once and stays right when it is rebound later.
            if (correctiveActionInfo.getIsSelected()) {

                v.setBackgroundResource(R.drawable.rounded_rectangle_transperent);
                correctiveActionInfo.setIsSelected(false);

                // IDs are stored as strings built with "" + id, so add and remove match on the
                // same text form.
                CorrectiveActionActivity.selectedCorrectiveActionIDs.remove("" + correctiveActionInfo.getActionID());
                // The ID collection and the count are changed together here, one step per tap in
                // each direction.
                --CorrectiveActionActivity.selectedCorrectiveActionCount;

            } else {

                v.setBackgroundResource(R.drawable.rounded_rectangle_blue);
                correctiveActionInfo.setIsSelected(true);
                CorrectiveActionActivity.selectedCorrectiveActionIDs.add("" + correctiveActionInfo.getActionID());
                ++CorrectiveActionActivity.selectedCorrectiveActionCount;

            }

            //CHANGE THE BUTTON STATE
            CorrectiveActionActivity.changeButtonState();

        }
    };
}
