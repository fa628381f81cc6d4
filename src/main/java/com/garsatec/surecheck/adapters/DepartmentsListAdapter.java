/*
 * Shows each department as a row with its title and a localized count of its checklists. Row views
 * are recycled through a ViewHolder built once per inflated row. The adapter attaches no click
 * handling, and the count label comes from Global.currentLanguageOBJ.
 */
package com.garsatec.surecheck.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.DepartmentsInfo;
import com.garsatec.surecheck.util.PAREnumerations;

import java.util.List;

import org.json.JSONException;

public class DepartmentsListAdapter extends ArrayAdapter<DepartmentsInfo> {

    private final Activity context;
    private final List<DepartmentsInfo> list;

    public DepartmentsListAdapter(Activity context, List<DepartmentsInfo> list) {

        super(context, R.layout.adapter_departments_list, list);
        this.context = context;
        this.list = list;
    }

    static class ViewHolder {
        public TextView txtCheckListItemTitle;
        public TextView txtNOofChecklists;
        public ImageView imgCheckListType;
        public RelativeLayout itemDepartment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        // Child views are looked up only when a row is inflated. A recycled row reuses the holder
        // stored in its tag.
        if (rowView == null) {

            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.adapter_departments_list, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.txtCheckListItemTitle = (TextView) rowView.findViewById(R.id.txtCheckListItemTitle);
            viewHolder.imgCheckListType = (ImageView) rowView.findViewById(R.id.imgCheckListType);
            viewHolder.itemDepartment = (RelativeLayout) rowView.findViewById(R.id.itemDepartment);

            viewHolder.txtNOofChecklists = (TextView) rowView.findViewById(R.id.txtNOofChecklists);

            rowView.setTag(viewHolder);
        }

		/* fill data */
        ViewHolder holder = (ViewHolder) rowView.getTag();

        try {

            String s = list.get(position).getDepartmentListTitle();
            holder.txtCheckListItemTitle.setText(s);
            String checkList = "";

            // A count of exactly 1 uses the singular label, giving "1 " + LB_CHECKLIST. Any other
            // count, 0 included, uses LB_CHECKLISTS; for example, 3 gives "3 " + LB_CHECKLISTS.
            if (list.get(position).getNoOfCheckList() == 1) {

                checkList = list.get(position).getNoOfCheckList()
                        + " " + Global.currentLanguageOBJ.getString("LB_CHECKLIST");
            } else {

                checkList = list.get(position).getNoOfCheckList()
                        + " " + Global.currentLanguageOBJ.getString("LB_CHECKLISTS");
            }

            // The title is set before the label lookups. If a label lookup throws, the count is
            // cleared.
            holder.txtNOofChecklists.setText(checkList);

        } catch (JSONException e) {

            // Clearing the text matters on a recycled row, which would otherwise keep the previous
            // department's count.
            holder.txtNOofChecklists.setText("");
            PAREnumerations.log("v","printStackTrace","Exception : "+e);

        }


        return rowView;
    }
}
