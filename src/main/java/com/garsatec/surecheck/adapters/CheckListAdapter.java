/*
 * Lists checklist instances as rows and routes a tap on a row to the next screen. getView reuses
 * row views through a ViewHolder, then sets the icon from the row's type, the background and
 * clickability from its color code, and the start/end labels and progress bar from the SOD and EOD
 * flags. Each bound row stores its ChecklistInfo as the tag of the clickable area. The shared
 * click listener reads that tag, records the instance and checklist IDs in Global, and either
 * broadcasts a refresh for a due checklist or starts the summary, product-lookup or item activity
 * and finishes Global.checklistContext.
 */
package com.garsatec.surecheck.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.ChecklistItemActivity;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.SummaryActivity;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.ChecklistInfo;
import com.garsatec.surecheck.dbtables.ChecklistTable;
import com.garsatec.surecheck.productlookup.ProductLookUpAtCheckListActivity;
import com.garsatec.surecheck.util.PAREnumerations;

import java.util.List;

public class CheckListAdapter extends ArrayAdapter<ChecklistInfo> {

    /**
     * Used only for its LayoutInflater. Row data comes from list, the same list given to the
     * ArrayAdapter.
     */
    private final Activity context;
    private final List<ChecklistInfo> list;

    public CheckListAdapter(Activity context, List<ChecklistInfo> list) {

        super(context, R.layout.adapter_checklist, list);
        this.context = context;
        this.list = list;
    }

    /**
     * Caches a row's child views so that a recycled row is rebound without repeating the
     * findViewById lookups.
     */
    static class ViewHolder {
        public TextView txtCheckListItemTitle;
        public TextView txtSOD;
        public TextView txtEOD;
        public ImageView imgCheckListType;
        public RelativeLayout checklistItem;
        public RelativeLayout layoutProgessbar;
        public ProgressBar progressbar;
        public TextView txtPercentageComplete;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        View rowView = convertView;

        try {

            // A null convertView means no row is free for reuse, so a new one is inflated and its
            // holder is built. The click listener is attached only here, once per inflated row.
            if (rowView == null) {

                LayoutInflater inflater = context.getLayoutInflater();
                rowView = inflater.inflate(R.layout.adapter_checklist, null);

                viewHolder = new ViewHolder();
                viewHolder.txtCheckListItemTitle = (TextView) rowView.findViewById(R.id.txtCheckListItemTitle);
                viewHolder.imgCheckListType = (ImageView) rowView.findViewById(R.id.imgCheckListType);
                viewHolder.checklistItem = (RelativeLayout) rowView.findViewById(R.id.checklistItem);

                viewHolder.txtSOD = (TextView) rowView.findViewById(R.id.txtSOD);
                viewHolder.txtEOD = (TextView) rowView.findViewById(R.id.txtEOD);
                viewHolder.layoutProgessbar = (RelativeLayout) rowView.findViewById(R.id.layoutProgessbar);
                viewHolder.progressbar = (ProgressBar) rowView.findViewById(R.id.progressbar);
                viewHolder.txtPercentageComplete = (TextView) rowView.findViewById(R.id.txtPercentageComplete);

                // One listener serves every row. It tells rows apart by the tag set at the end of
                // getView, not by position.
                viewHolder.checklistItem.setOnClickListener(mOnTitleClickListener);

                rowView.setTag(viewHolder);
            }

            // fill data
            viewHolder = (ViewHolder) rowView.getTag();

            String s = list.get(position).getCheckListTitle();

            // The icon is chosen by type. A type other than CHECKED, SCHEDULED or ANYTIME sets no
            // icon, so a recycled row keeps the one it had.
            if (list.get(position).getCheckListImgType().equals("CHECKED")) {

                viewHolder.imgCheckListType.setBackgroundResource(R.drawable.checked);

            } else if (list.get(position).getCheckListImgType().equals("SCHEDULED")) {

                viewHolder.imgCheckListType.setBackgroundResource(R.drawable.scheduled);

            } else if (list.get(position).getCheckListImgType().equals("ANYTIME")) {

                viewHolder.imgCheckListType.setBackgroundResource(R.drawable.anytime);

            }

            viewHolder.txtCheckListItemTitle.setText(s);

            // The color code decides both the look and whether the row can be tapped. RED is
            // always disabled, WHITE always enabled, and GREY enabled only when the type is
            // CHECKED, so a grey checked row can still be opened.
            if (list.get(position).getCheckListInstanceColorCode().equals("RED")) {

                viewHolder.checklistItem.setBackgroundResource(R.drawable.rounded_rectangle_red);
                viewHolder.checklistItem.setEnabled(false);


            } else if (list.get(position).getCheckListInstanceColorCode().equals("GREY")) {

                viewHolder.checklistItem.setBackgroundResource(R.drawable.rounded_rectangle_grey);

                if (list.get(position).getCheckListImgType().equals("CHECKED")) {

                    viewHolder.checklistItem.setEnabled(true);

                } else {

                    viewHolder.checklistItem.setEnabled(false);
                }

            } else if (list.get(position).getCheckListInstanceColorCode().equals("WHITE")) {

                viewHolder.checklistItem.setBackgroundResource(R.drawable.settings_item_selector);
                viewHolder.checklistItem.setEnabled(true);

            }

            //SOD EOD
            if (list.get(position).getIsSOD() == 1 &&  list.get(position).getIsEOD() == 1) {

                //BOTH SOD AND EOD

                viewHolder.txtSOD.setVisibility(View.GONE);
                viewHolder.txtEOD.setVisibility(View.VISIBLE);
                viewHolder.txtEOD.setText("EOD");

                // Both flags are set here. The end label reads "EOD" and the progress bar always
                // shows. The bar is pinned to the parent top with a 10-pixel right margin and a
                // 20-pixel bottom margin; -1 is RelativeLayout's TRUE value for the rule.
                RelativeLayout.LayoutParams layoutParams23 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                layoutParams23.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
                layoutParams23.rightMargin = 10;
                layoutParams23.bottomMargin = 20;

                // New params replace any set in the layout file, so every branch that shows the
                // bar rebuilds them the same way.
                viewHolder.layoutProgessbar.setLayoutParams(layoutParams23);

                viewHolder.layoutProgessbar.setVisibility(View.VISIBLE);
                viewHolder.progressbar.setProgress(list.get(position).getCheckListInstancePercentComplete());
                viewHolder.txtPercentageComplete.setText(list.get(position).getCheckListInstancePercentComplete()+"%");

            } else if (list.get(position).getIsSOD() == 0 &&  list.get(position).getIsEOD() == 0) {

                //NONE SOD AND EOD

                if (list.get(position).getCheckListInstancePercentComplete() > 0) {

                    // Neither flag is set here. Progress above 0 hides the start time and shows
                    // the bar; for example, 40 gives a bar at 40 and the text "40%". At 0 the
                    // start time shows instead and the bar is hidden. The end time shows in both
                    // cases.
                    viewHolder.txtSOD.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams layoutParams23 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    layoutParams23.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
                    layoutParams23.rightMargin = 10;
                    layoutParams23.bottomMargin = 20;

                    viewHolder.layoutProgessbar.setLayoutParams(layoutParams23);

                    viewHolder.layoutProgessbar.setVisibility(View.VISIBLE);
                    viewHolder.progressbar.setProgress(list.get(position).getCheckListInstancePercentComplete());
                    viewHolder.txtPercentageComplete.setText(list.get(position).getCheckListInstancePercentComplete()+"%");

                } else {

                    viewHolder.txtSOD.setVisibility(View.VISIBLE);
                    // The "" + concatenation turns a null time into the text "null" rather than
                    // throwing.
                    viewHolder.txtSOD.setText("" + list.get(position).getCheckListInstanceStartTime());
                    viewHolder.layoutProgessbar.setVisibility(View.GONE);

                }

                viewHolder.txtEOD.setVisibility(View.VISIBLE);

                viewHolder.txtEOD.setText("" + list.get(position).getCheckListInstanceEndTime());

            } else if (list.get(position).getIsSOD() == 0 &&  list.get(position).getIsEOD() == 1) {

                //EOD ONLY

                if (list.get(position).getCheckListInstancePercentComplete() > 0) {

                    // EOD only. This makes the same progress-or-start-time choice as the case with
                    // neither flag, but the end label reads the fixed text "EOD" instead of the
                    // end time.
                    RelativeLayout.LayoutParams layoutParams23 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    layoutParams23.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
                    layoutParams23.rightMargin = 10;
                    layoutParams23.bottomMargin = 20;

                    viewHolder.layoutProgessbar.setLayoutParams(layoutParams23);

                    viewHolder.txtSOD.setVisibility(View.GONE);
                    viewHolder.layoutProgessbar.setVisibility(View.VISIBLE);
                    viewHolder.progressbar.setProgress(list.get(position).getCheckListInstancePercentComplete());
                    viewHolder.txtPercentageComplete.setText(list.get(position).getCheckListInstancePercentComplete()+"%");

                } else {

                    viewHolder.txtSOD.setVisibility(View.VISIBLE);
                    viewHolder.txtSOD.setText("" + list.get(position).getCheckListInstanceStartTime());
                    viewHolder.layoutProgessbar.setVisibility(View.GONE);

                }

                viewHolder.txtEOD.setVisibility(View.VISIBLE);
                viewHolder.txtEOD.setText("EOD");

            } else if (list.get(position).getIsSOD() == 1 &&  list.get(position).getIsEOD() == 0) {

                //SOD ONLY

                viewHolder.txtSOD.setVisibility(View.GONE);

                // SOD only. The start label is hidden and the progress bar always shows, even at 0
                // percent, with the end time in the end label.
                RelativeLayout.LayoutParams layoutParams23 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                layoutParams23.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
                layoutParams23.rightMargin = 10;
                layoutParams23.bottomMargin = 20;

                viewHolder.layoutProgessbar.setLayoutParams(layoutParams23);

                viewHolder.txtEOD.setVisibility(View.VISIBLE);

                viewHolder.txtEOD.setText("" + list.get(position).getCheckListInstanceEndTime());

                viewHolder.layoutProgessbar.setVisibility(View.VISIBLE);
                viewHolder.progressbar.setProgress(list.get(position).getCheckListInstancePercentComplete());
                viewHolder.txtPercentageComplete.setText(list.get(position).getCheckListInstancePercentComplete()+"%");

            }

            // The tag is set on every bind, not only at inflation, so the listener on a recycled
            // row reads the item now shown rather than an earlier one.
            viewHolder.checklistItem.setTag(list.get(position));

        }catch (Exception e){

            // Any exception while binding is only logged, and the row is returned however far it
            // was filled.
            PAREnumerations.log("I", "Exception", "Exception"+e);

        }

        return rowView;
    }

    /**
     * Every launch, broadcast and finish here goes through Global.checklistContext, so that must
     * be set before a row is tapped.
     */
    private final View.OnClickListener mOnTitleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(Global.checklistContext, ChecklistItemActivity.class);
            Object o = v.getTag();

            ChecklistInfo checkListDetails = (ChecklistInfo) o;

            // The instance ID is stored and its start time is updated before the due check. Both
            // therefore happen even when the tap ends in a refresh broadcast instead of opening a
            // screen.
            Global.checkListInstanceID = checkListDetails.getCheckListInstanceID();
            CheckListInstanceSetTable.updateStartedAtTime(Global.checkListInstanceID);

            Global.checkListID = checkListDetails.getCheckListID();

            // A productID of 0 is treated below as no product assigned to this instance.
            int productID = CheckListInstanceSetTable.getProductID(Global.checkListInstanceID);

            // An instance is refreshed instead of opened only when it has an end time,
            // CheckforDueChecklist finds it due, and it is not 100 percent complete. The broadcast
            // carries the title under "Checklist_name".
            if(!checkListDetails.getCheckListInstanceEndTime().isEmpty()
                    && CheckListInstanceSetTable.CheckforDueChecklist(checkListDetails.getCheckListInstanceID(),checkListDetails.getCheckListInstanceEndTime()) && checkListDetails.getCheckListInstancePercentComplete() != 100){

                Intent m = new Intent();
                m.setAction("PAR_REFRESH_CHECKLIST_ACTION");
                m.putExtra("Checklist_name", ""+checkListDetails.getCheckListTitle());
                Global.checklistContext.sendBroadcast(m);

            }else{


                // A complete instance opens the summary whatever the product-lookup setting is.
                // "isComeFromChecklist" is passed as the string "1".
                if (checkListDetails.getCheckListInstancePercentComplete() == 100) {

                    intent = new Intent(Global.checklistContext, SummaryActivity.class);
                    intent.putExtra("checkListType", "" + checkListDetails.getCheckListImgType());
                    intent.putExtra("screenTitle", "" + checkListDetails.getCheckListTitle());
                    intent.putExtra("isComeFromChecklist", "1");

                } else {

                    //CHECK PLU ENABLED
                    //PLU IS NOT ALREADY ASSIGNED TO CHECKLIST
                    if (Global.pluAtChecklistLevelEnabled == 1
                            && productID == 0
                            && ChecklistTable.isProductLookUp(Global.checkListID)) {

                        // Product lookup comes first only when the global setting is 1, no product
                        // is assigned and the checklist is marked for lookup. Otherwise the item
                        // screen opens directly.
                        intent = new Intent(Global.checklistContext, ProductLookUpAtCheckListActivity.class);
                        intent.putExtra("checkListType", "" + checkListDetails.getCheckListImgType());
                        intent.putExtra("checkListName", "" + checkListDetails.getCheckListTitle());

                    } else {

                        intent = new Intent(Global.checklistContext, ChecklistItemActivity.class);
                        intent.putExtra("checkListType", "" + checkListDetails.getCheckListImgType());
                        intent.putExtra("checkListName", "" + checkListDetails.getCheckListTitle());

                    }
                }

                // The checklist screen is finished right after the launch, so pressing back does
                // not return to it.
                Global.checklistContext.startActivity(intent);
                Global.checklistContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                Global.checklistContext.finish();

            }

        }
    };
}
