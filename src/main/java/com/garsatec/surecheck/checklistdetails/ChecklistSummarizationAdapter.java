/*
 * Backs the checklist summary list. Each CheckItemInfo row shows a title, a description, a
 * shortcut button colored by status, and either a type icon or a converted observed value, plus an
 * RFID badge. Tapping a row builds an Intent of mostly string extras and starts
 * CheckItemSummarizationActivity. Type "7" rows are resolved through ObservationTable and
 * CheckItemInstancesTable to a linked check item instance, both when drawing (updatePickListItem)
 * and when clicked. Off-the-floor rows with status "No", and "Unavailable" rows, go through
 * updateItemForNPAandOTF instead. The static ChecklistSummarizationActivity.isAlredyClicked flag
 * blocks repeated taps; in this class it is cleared only when an exception is caught.
 */
package com.garsatec.surecheck.checklistdetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.CheckItemInfo;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.DeviceConfigTable;
import com.garsatec.surecheck.dbtables.MarkCheckItemOffTheFloor;
import com.garsatec.surecheck.dbtables.ObservationInfo;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.dbtables.UserTable;
import com.garsatec.surecheck.util.PAREnumerations;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChecklistSummarizationAdapter extends ArrayAdapter<CheckItemInfo> {
	/**
	 * Parses stored observation times written as month-day-year with a 12-hour clock and an AM/PM
	 * marker. Locale.US fixes the AM/PM text that is expected. The parsed Date is then reformatted
	 * with Global.localeDateFormat and Global.localeTimeFormat for display.
	 */
	private static SimpleDateFormat loogerDateFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a",Locale.US);
	
	/**
	 * One listener serves both clickable areas of every row. It does not capture a position; it
	 * reads the row's CheckItemInfo from the view tag that getView sets on each bind.
	 */
	private final OnClickListener mOnTitleClickListener =  new OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				PAREnumerations.log("e", "", "isAlredyClicked "+ChecklistSummarizationActivity.isAlredyClicked);
			// Only the first tap proceeds until the flag is cleared, so a double tap cannot start
			// the summary activity twice.
			if (ChecklistSummarizationActivity.isAlredyClicked == false) {
				ChecklistSummarizationActivity.isAlredyClicked =true;
				CheckItemInfo activitychkItemInfo = (CheckItemInfo) view.getTag();
			// The position comes from setItemPositionInList, which getView calls on every bind. It
			// is stored statically so the activity can find the tapped row again.
			ChecklistSummarizationActivity.listposition =  activitychkItemInfo.getItemPositionInList();
			Intent ChecklistActivityIntent = new Intent(tempContext, CheckItemSummarizationActivity.class);
			ChecklistActivityIntent.putExtra("HIDE_CAMERA_ICON", "");
			// Type "7" rows stand for another check item instance, and itemID is that linked
			// instance's id. All later lookups in this branch use itemID, except the RFID status,
			// which comes from the tapped row.
			if (activitychkItemInfo.getCheckItemType().equalsIgnoreCase("7")) {
			    int itemID =	ObservationTable.getPicklistCheckItmeInstanceID(activitychkItemInfo.getCheckItemInstanceId());
			    PAREnumerations.log("I", "getCheckItemInstanceId",itemID+"");
			    PAREnumerations.log("v", "PickListID",activitychkItemInfo.getCheckItemInstanceId()+"");
				List<CheckItemInfo> checklistitems = new ArrayList<CheckItemInfo>();
				checklistitems = CheckItemInstancesTable.getRecordsWhereChkItemInstanceId(itemID);
				// With no linked instance, the row's own status decides whether the
				// off-the-floor/unavailable handler applies. Each of those cases returns before
				// anything else is put in the Intent.
				if (checklistitems.size() == 0) {
					ObservationInfo obvInfo = ObservationTable
							.getObservedRecordFromObservationTable(activitychkItemInfo.getCheckItemInstanceId()
									+ "");
					if (activitychkItemInfo.getIsOffTheFloor() == 1 && activitychkItemInfo.getCheckItemInstanceObservationStatus().equalsIgnoreCase("No")) {
						updateItemForNPAandOTF(obvInfo, activitychkItemInfo,ChecklistActivityIntent, 0);
						return;
					}else if (activitychkItemInfo.getCheckItemInstanceObservationStatus().equalsIgnoreCase("Unavailable")) {
						updateItemForNPAandOTF(obvInfo, activitychkItemInfo,ChecklistActivityIntent, 1);
						return;
					}
				}
				// The observation is fetched for the linked instance id, so type, sensor, action,
				// user and time describe the linked item, not the tapped row.
				ObservationInfo obvInfo = ObservationTable.getObservedRecordFromObservationTable(itemID+"");
					// The same two special cases as plain rows, tested on the linked item. Index 0
					// is the only linked record that is ever read.
					if (checklistitems.get(0).getIsOffTheFloor()==1 && checklistitems.get(0).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No")) {
						updateItemForNPAandOTF(obvInfo, checklistitems.get(0),ChecklistActivityIntent, 0);
						return;
					}else if (checklistitems.get(0).getCheckItemInstanceObservationStatus().equalsIgnoreCase("Unavailable")) {
						updateItemForNPAandOTF(obvInfo, checklistitems.get(0),ChecklistActivityIntent, 1);
						return;
					}
					else{
						
			// Both flags are always sent as the string "0" on this path.
			ChecklistActivityIntent.putExtra("isItComeFromPickList", "0");
			ChecklistActivityIntent.putExtra("flagForIsIdentified", "0");

			ChecklistActivityIntent.putExtra("policyID", checklistitems.get(0).getCheckItemPolicyID()+"");
			ChecklistActivityIntent.putExtra("type", obvInfo.getObservationType()+"");
			ChecklistActivityIntent.putExtra("usedSensor", obvInfo.getUsedSensor()+"");
			ChecklistActivityIntent.putExtra("actionID", obvInfo.getActionID()+"");
					// The product code is appended in parentheses only when the item has been
					// observed (status neither "No" nor "Unavailable") and the code is non-empty.
					// For example, title "Milk" with code "A1" gives "Milk (A1)".
					if (!checklistitems.get(0).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No") && !checklistitems.get(0).getCheckItemInstanceObservationStatus().equalsIgnoreCase("Unavailable")
							&& !checklistitems.get(0).getproductCodeName().isEmpty() ) {
						ChecklistActivityIntent.putExtra("titel", checklistitems.get(0).getCheckItemTitle()+" ("+checklistitems.get(0).getproductCodeName()+")");
				    }else
			ChecklistActivityIntent.putExtra("titel", checklistitems.get(0).getCheckItemTitle()+"");
			ChecklistActivityIntent.putExtra("measurementUnitId", checklistitems.get(0).getObservedMessumentUnitID()+"");
			ChecklistActivityIntent.putExtra("CheckItemSummaryTitle", checklistitems.get(0).getCheckItemDescription()+"");
			ChecklistActivityIntent.putExtra("observationID", obvInfo.getObservationID());
			ChecklistActivityIntent.putExtra("CheckItemUserName", UserTable.getUserNameByUserId(obvInfo.getUserID())+"");
			// The observed value depends on the type code. "1" sends the localized LB_OBSERVED
			// label, "2" the observation's choice items, "8" the entry value, and any other code
			// the raw instance value.
			if (checklistitems.get(0).getCheckItemType().equalsIgnoreCase("1")) {
				ChecklistActivityIntent.putExtra("CheckItemObservedValue", Global.currentLanguageOBJ.getString("LB_OBSERVED")+"");
			}else if (checklistitems.get(0).getCheckItemType().equalsIgnoreCase("2")) {
				ChecklistActivityIntent.putExtra("CheckItemObservedValue", obvInfo.getChoiceItems()+"");
			}else if (checklistitems.get(0).getCheckItemType().equalsIgnoreCase("8")) {
				ChecklistActivityIntent.putExtra("CheckItemObservedValue", checklistitems.get(0).getCheckItemEntryObservedValue()+"");
			}
			else
			ChecklistActivityIntent.putExtra("CheckItemObservedValue", checklistitems.get(0).getCheckItemInstanceObservalue()+"");
			// The time string is parsed twice, once for the date part and once for the time part.
			// On ParseException the key is still sent, with an empty value, so the receiver always
			// finds it.
			try {
				String observationTimeStr = Global.localeDateFormat
						.format(loogerDateFormat.parse(obvInfo.getObervationTime()))
						+ " "
						+ Global.localeTimeFormat.format(loogerDateFormat.parse(obvInfo.getObervationTime()));
				ChecklistActivityIntent.putExtra("CheckItemObservationTime", observationTimeStr+  "");
			} catch (ParseException ex) {
				ChecklistActivityIntent.putExtra("CheckItemObservationTime", "");
				PAREnumerations.log("v", "printStackTrace", "Exception : "+ex);
			}
			// Time spent and the note are read for the linked instance, not the tapped row.
			String timeSpent = CheckItemInstancesTable.getCheckItemTimeSpent(checklistitems.get(0).getCheckItemInstanceId());
			ChecklistActivityIntent.putExtra("CheckItemTimeSpent", timeSpent+"");
			ChecklistActivityIntent.putExtra("RFIDStatus", activitychkItemInfo.getCheckItemInstanceRFIDStatus()+"");
			String note = ObservationTable.getObservedItemNoteFromObservationTable(""+itemID);
			ChecklistActivityIntent.putExtra("Note", note+"");
					}}
		else
		{
			// Non-type-7 rows run the same steps as the linked case, but every value comes from
			// the tapped row and its own observation record.
			ObservationInfo obvInfo = ObservationTable
				.getObservedRecordFromObservationTable(activitychkItemInfo.getCheckItemInstanceId()
						+ "");
			if (activitychkItemInfo.getIsOffTheFloor() == 1 && activitychkItemInfo.getCheckItemInstanceObservationStatus().equalsIgnoreCase("No")) {
				updateItemForNPAandOTF(obvInfo, activitychkItemInfo,ChecklistActivityIntent, 0);
				return;
			}else if (activitychkItemInfo.getCheckItemInstanceObservationStatus().equalsIgnoreCase("Unavailable")) {
				updateItemForNPAandOTF(obvInfo, activitychkItemInfo,ChecklistActivityIntent, 1);
				return;
			}
			else
			{
			   ChecklistActivityIntent.putExtra("isItComeFromPickList", "0");
			   ChecklistActivityIntent.putExtra("flagForIsIdentified", "0");

				ChecklistActivityIntent.putExtra("policyID", activitychkItemInfo.getCheckItemPolicyID()+"");
				ChecklistActivityIntent.putExtra("type", obvInfo.getObservationType()+"");
				ChecklistActivityIntent.putExtra("usedSensor", obvInfo.getUsedSensor()+"");
				ChecklistActivityIntent.putExtra("actionID", obvInfo.getActionID()+"");
				   if (!activitychkItemInfo.getCheckItemInstanceObservationStatus().equalsIgnoreCase("No") && !activitychkItemInfo.getCheckItemInstanceObservationStatus().equalsIgnoreCase("Unavailable")
						&& !activitychkItemInfo.getproductCodeName().isEmpty() ) {
					ChecklistActivityIntent.putExtra("titel", activitychkItemInfo.getCheckItemTitle()+" ("+activitychkItemInfo.getproductCodeName()+")");
			    }else 
			    	ChecklistActivityIntent.putExtra("titel", activitychkItemInfo.getCheckItemTitle()+"");
			// Unlike most extras here, this one is not concatenated with "", so its extra type
			// follows the return type of getObservationID.
			ChecklistActivityIntent.putExtra("observationID", obvInfo.getObservationID());
			ChecklistActivityIntent.putExtra("CheckItemSummaryTitle", activitychkItemInfo.getCheckItemDescription()+"");
			ChecklistActivityIntent.putExtra("measurementUnitId", activitychkItemInfo.getObservedMessumentUnitID()+"");
			ChecklistActivityIntent.putExtra("CheckItemUserName", UserTable.getUserNameByUserId(obvInfo.getUserID())+"");
			if (activitychkItemInfo.getCheckItemType().equalsIgnoreCase("1")) {
				ChecklistActivityIntent.putExtra("CheckItemObservedValue", Global.currentLanguageOBJ.getString("LB_OBSERVED")+"");
			}else if (activitychkItemInfo.getCheckItemType().equalsIgnoreCase("2")) {
				ChecklistActivityIntent.putExtra("CheckItemObservedValue", obvInfo.getChoiceItems()+"");
			}else if (activitychkItemInfo.getCheckItemType().equalsIgnoreCase("8")) {
				ChecklistActivityIntent.putExtra("CheckItemObservedValue", activitychkItemInfo.getCheckItemEntryObservedValue()+"");
			}
			else
			ChecklistActivityIntent.putExtra("CheckItemObservedValue", activitychkItemInfo.getCheckItemInstanceObservalue()+"");
			try {
				String observationTimeStr = Global.localeDateFormat
						.format(loogerDateFormat.parse(obvInfo.getObervationTime()))
						+ " "
						+ Global.localeTimeFormat.format(loogerDateFormat.parse(obvInfo.getObervationTime()));
				ChecklistActivityIntent.putExtra("CheckItemObservationTime", observationTimeStr+  "");
			} catch (ParseException ex) {
				ChecklistActivityIntent.putExtra("CheckItemObservationTime", "");
				PAREnumerations.log("v", "printStackTrace", "Exception : "+ex);
			}
			String timeSpent = CheckItemInstancesTable.getCheckItemTimeSpent(activitychkItemInfo.getCheckItemInstanceId());
			ChecklistActivityIntent.putExtra("CheckItemTimeSpent", timeSpent+"");
			ChecklistActivityIntent.putExtra("RFIDStatus", activitychkItemInfo.getCheckItemInstanceRFIDStatus()+"");
			String note = ObservationTable.getObservedItemNoteFromObservationTable(""+activitychkItemInfo.getCheckItemInstanceId());
			ChecklistActivityIntent.putExtra("Note", note+"");
			}
		}
		// The shared Global fields record the tapped row just before launch. On the
		// updateItemForNPAandOTF path they record whichever item was passed in, which for a type-7
		// row can be the linked item.
		Global.checkItemID = activitychkItemInfo.getCheckItemID();
		Global.checkItemInstanceID = activitychkItemInfo.getCheckItemInstanceId();
		Global.updatedCheckItem = activitychkItemInfo;
        // tempContext, not the adapter's Activity, launches the screen; the constructor chooses
        // which context that is.
        tempContext.startActivity(ChecklistActivityIntent);
			}
		} catch (Exception ex) {
			ChecklistSummarizationActivity.isAlredyClicked =false;
			PAREnumerations.log("v", "printStackTrace", "Exception : "+ex);
		}
		}
	};
	private final Activity context;
	private final List<CheckItemInfo> list;
	/**
	 * Read once in the constructor, so later progress is not seen until a new adapter is created.
	 * getView compares it with 100 to decide whether off-the-floor rows stay clickable.
	 */
	private final int percentageComplete;
	/**
	 * The context used for startActivity. It is Global.checklistItemContext when that is usable,
	 * otherwise Global.globleActivityContext.
	 */
	private Context tempContext;
	/**
	 * Reads Global.checkListInstanceID during construction, so that value must already refer to
	 * the checklist being shown.
	 */
	public ChecklistSummarizationAdapter(Activity context, List<CheckItemInfo> list) {
		super(context, R.layout.adapter_checklistitem, list);
		this.context = context;
		this.list = list;
		percentageComplete = CheckListInstanceSetTable.getPercentageCompleted(Global.checkListInstanceID);
		String calledActivity = "";
		try {
			// If Global.checklistItemContext is null or the call throws, calledActivity stays
			// empty and the fallback context is used.
			calledActivity = Global.checklistItemContext.getLocalClassName().toString();
		} catch (Exception e) {
		}
		if (!calledActivity.isEmpty())
			tempContext = Global.checklistItemContext;
		else
			tempContext = Global.globleActivityContext;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = view;
		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.adapter_checklistitem, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.btnShortcut = (RelativeLayout) rowView.findViewById(R.id.tmdImageLayout);
			viewHolder.imgShortcutBtn = (ImageView) rowView.findViewById(R.id.imgShortcutBtn);
			viewHolder.btnDefaultFlow = (RelativeLayout) rowView.findViewById(R.id.layoutStartedAt);
			viewHolder.txtChklistitemTitle = (TextView) rowView.findViewById(R.id.txtStartedAtTitle);
			viewHolder.txtObservedValue = (TextView) rowView.findViewById(R.id.txtObservedValue);
			viewHolder.txtChklistitemSummary = (TextView) rowView.findViewById(R.id.txtStartedAtSubTitle);
			viewHolder.imgRFIDTag = (ImageView) rowView.findViewById(R.id.imgRFIDTag);
			viewHolder.imgBarCode = (ImageView) rowView.findViewById(R.id.imgBarCode);
			// Listeners are attached only when a row is inflated. That is enough because the
			// listener reads its data from the tag refreshed on every bind.
			viewHolder.btnShortcut.setOnClickListener(mOnTitleClickListener);
			viewHolder.btnDefaultFlow.setOnClickListener(mOnTitleClickListener);
			rowView.setTag(viewHolder);
		}
		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		// The plain title is set first; later steps may replace it with the title plus product
		// code.
		String summaryTitle = list.get(position).getCheckItemTitle();

		holder.txtChklistitemTitle.setText(summaryTitle);

		// Required items get a bold title. NORMAL is set explicitly so a recycled bold view is
		// reset.
		if (list.get(position).getCheckItemIsRequired() == 1) {
			holder.txtChklistitemTitle.setTypeface(null, Typeface.BOLD);
		}else {
			holder.txtChklistitemTitle.setTypeface(null, Typeface.NORMAL);
		}
		holder.txtChklistitemSummary.setText(list.get(position).getCheckItemDescription());
		
		PAREnumerations.log("v", "position",position+"");
		// Shortcut background by status: "No" uses the default selector, "Yes" green, "Violated"
		// red and "Unavailable" yellow.
		if(list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No")){
            holder.btnShortcut.setBackgroundResource(R.drawable.shortcut_btn_selector);
		}else if(list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("Yes")){
            holder.btnShortcut.setBackgroundResource(R.drawable.shortcut_btn_green_selector);
		}else if(list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("Violated")){
            holder.btnShortcut.setBackgroundResource(R.drawable.shortcut_btn_red_selector);
		}else if(list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("Unavailable")){
            holder.btnShortcut.setBackgroundResource(R.drawable.shortcut_btn_rounded_yellow);
		}
		// "Unavailable" rows show the no-product icon in place of any value.
		if(list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("Unavailable")){
				holder.imgShortcutBtn.setVisibility(View.VISIBLE);
				holder.imgShortcutBtn.setBackgroundResource(R.drawable.no_product_available);
				holder.txtObservedValue.setVisibility(View.INVISIBLE);
		} else {
			// SET OBSERVATION VALUE
			int LocaleDecimalSeperatorType =  DeviceConfigTable.getLocaleDecimalSeparatorType();
		// Count, weight and length types ("4", "5", "6") that have been observed show the
		// converted value as text and hide the icon.
		if (("4".equals(list.get(position).getCheckItemType())||"5".equals(list.get(position).getCheckItemType())
				||"6".equals(list.get(position).getCheckItemType())) 
				&& (list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No")==false)) {
			holder.imgShortcutBtn.setVisibility(View.INVISIBLE);
			holder.txtObservedValue.setVisibility(View.VISIBLE);
			
			String convertobservedValue =PAREnumerations.getConvertedObservationAsObserved(Integer.parseInt(list.get(position).getCheckItemType()), 
					list.get(position).getCheckItemInstanceObservalue(),list.get(position).getObservedMessumentUnitID())+"";
			// Separator type 1 turns every dot into a comma; for example "12.5" is displayed as
			// "12,5".
			if (LocaleDecimalSeperatorType == 1) {	
				convertobservedValue = convertobservedValue.replace(".", ",");
				holder.txtObservedValue.setText(convertobservedValue);
				} else {
					holder.txtObservedValue.setText(convertobservedValue);
				}
		} else if ("8".equals(list.get(position).getCheckItemType())&&!(list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No"))) {
			holder.txtObservedValue.setText(list.get(position).getCheckItemEntryObservedValue());
			holder.imgShortcutBtn.setVisibility(View.INVISIBLE);
			holder.txtObservedValue.setVisibility(View.VISIBLE);
		}else if ("3".equals(list.get(position).getCheckItemType())&&!(list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No"))) {
			holder.imgShortcutBtn.setVisibility(View.INVISIBLE);
			holder.txtObservedValue.setVisibility(View.VISIBLE);
			String convertobservedValue = PAREnumerations.getConvertedObservationAsObserved(Integer.parseInt(list.get(position).getCheckItemType()), 
						list.get(position).getCheckItemInstanceObservalue(),list.get(position).getObservedMessumentUnitID())+"";
			if (LocaleDecimalSeperatorType == 1) {	
				convertobservedValue = convertobservedValue.replace(".", ",");
				holder.txtObservedValue.setText(convertobservedValue);
				} else {
					holder.txtObservedValue.setText(convertobservedValue);
				}
			
		}else {
			holder.imgShortcutBtn.setVisibility(View.VISIBLE);
			holder.txtObservedValue.setVisibility(View.INVISIBLE);
		}
		}
		// Each bind writes the observed unit id, as a string, back into the list item, so drawing
		// also updates the model.
		list.get(position).setCheckItemInstanceMeasurementUnitId(list.get(position).getObservedMessumentUnitID() + "");
		// Defaults are reset on every bind: the RFID badge is visible and the barcode image is
		// hidden.
		holder.imgRFIDTag.setVisibility(View.VISIBLE);
		holder.imgBarCode.setVisibility(View.GONE);
		// The RFID badge is hidden for "NO_RFID" and for off-the-floor rows not yet observed.
		// Otherwise the known statuses pick a drawable, and any other status keeps the visible
		// badge with its current background.
		if("NO_RFID".equals(list.get(position).getCheckItemInstanceRFIDStatus())
    			||(list.get(position).getIsOffTheFloor()==1 && list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No"))){
			holder.imgRFIDTag.setVisibility(View.INVISIBLE);
		}else {
			if ("ASGN_RFID".equals(list.get(position).getCheckItemInstanceRFIDStatus())) {
	    		holder.imgRFIDTag.setBackgroundResource(R.drawable.rfid_asgn);
	    	}else if ("EMPTY_RFID".equals(list.get(position).getCheckItemInstanceRFIDStatus())) {
	    		holder.imgRFIDTag.setBackgroundResource(R.drawable.rfid_empty);
	    	}else if ("MISSED_RFID".equals(list.get(position).getCheckItemInstanceRFIDStatus())) {
	    		holder.imgRFIDTag.setBackgroundResource(R.drawable.rfid_missed);
	    	}
	    	else if ("CONFIRM_RFID".equals(list.get(position).getCheckItemInstanceRFIDStatus())) {
	    		holder.imgRFIDTag.setBackgroundResource(R.drawable.rfid_ok);
	    	}
		}
		holder.btnDefaultFlow.setBackgroundResource(R.drawable.settings_item_selector);
		//SET ROW ICON BASED ON TYPE 
		if ("1".equals(list.get(position).getCheckItemType())) {
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.simple);
		}
		else if ("2".equals(list.get(position).getCheckItemType())) {
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.choice_type_item);
		}
		else if ("3".equals(list.get(position).getCheckItemType())) {
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.temperature);
		}
		else if ("4".equals(list.get(position).getCheckItemType())) {
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.count_type);
		}
		else if ("5".equals(list.get(position).getCheckItemType())) {
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.weight_type);
		}
		else if ("6".equals(list.get(position).getCheckItemType())) {
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.length_type);
		}
		else if ("8".equals(list.get(position).getCheckItemType())) {
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.entry_type_icon);
		}
		else if ("7".equals(list.get(position).getCheckItemType()) && list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No")) {
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.picklist_type);
		}else
			if (!updatePickListItem(holder , list.get(position).getCheckItemInstanceId())) {
				holder.imgShortcutBtn.setVisibility(View.VISIBLE);
				holder.imgShortcutBtn.setBackgroundResource(R.drawable.no_product_available);
				holder.txtObservedValue.setVisibility(View.INVISIBLE);
		}
		// "Unavailable" is applied again because the type-icon block above may have overwritten
		// the no-product icon.
		if(list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("Unavailable")){
			holder.imgShortcutBtn.setVisibility(View.VISIBLE);
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.no_product_available);
			holder.txtObservedValue.setVisibility(View.INVISIBLE);
		}
		// This repeats the product-code title rule used for the click extras and clears the
		// description line when the code is shown.
		if(!list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No") && !(list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("Unavailable"))
				&& !list.get(position).getproductCodeName().isEmpty()){
			holder.txtChklistitemTitle.setText(list.get(position).getCheckItemTitle()+" ("+list.get(position).getproductCodeName()+")");
			holder.txtChklistitemSummary.setText("");
			if (list.get(position).getCheckItemIsRequired() == 1) {
				holder.txtChklistitemTitle.setTypeface(null, Typeface.BOLD);
			}else {
				holder.txtChklistitemTitle.setTypeface(null, Typeface.NORMAL);
			}
		}
		// disable items that have not been observed yet
		if (list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No")) {
			holder.btnDefaultFlow.setEnabled(false);
		holder.btnShortcut.setEnabled(false);
		}
		else {
			// enable Items
			holder.btnDefaultFlow.setEnabled(true);
			holder.btnShortcut.setEnabled(true);
		}
		// Off-the-floor rows not yet observed show a yellow button with the off-the-floor icon.
		// They stay clickable only while the checklist is incomplete: at 80 percent they are
		// enabled, at 100 disabled. A value above 100 matches neither branch.
		if (list.get(position).getIsOffTheFloor()==1 && percentageComplete<100 && list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No")) {
			holder.btnShortcut.setBackgroundResource(R.drawable.shortcut_btn_rounded_yellow);
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.otf_small);
			holder.btnDefaultFlow.setEnabled(true);
			holder.btnShortcut.setEnabled(true);
		}else if (list.get(position).getIsOffTheFloor()==1 && percentageComplete == 100 && list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No")) {
			holder.btnShortcut.setBackgroundResource(R.drawable.shortcut_btn_rounded_yellow);
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.otf_small);
			holder.btnDefaultFlow.setEnabled(false);
			holder.btnShortcut.setEnabled(false);
		}
		// The position is stored on the item so the click listener can report it through
		// ChecklistSummarizationActivity.listposition.
		list.get(position).setItemPositionInList(position);
		// set checkItem info uniquely ID on BUTTONS AS TAG
		holder.btnDefaultFlow.setTag(list.get(position));
		holder.btnShortcut.setTag(list.get(position));

		return rowView;
	}
	
	// Shows the item chosen for a pick-list row; returns false when nothing has been chosen
	public boolean updatePickListItem(ViewHolder holder , int pickListCheckItemID){
		// pickListCheckItemID is the type-7 row's own instance id; the linked instance is looked
		// up from it.
		PAREnumerations.log("v", "PickListID",pickListCheckItemID+"");
		boolean check = false;
		int itemID2 =	ObservationTable.getPicklistCheckItmeInstanceID(pickListCheckItemID);
		List<CheckItemInfo> checklistitems = new ArrayList<CheckItemInfo>();
		checklistitems = CheckItemInstancesTable.getRecordsWhereChkItemInstanceId(itemID2);
		// If nothing is linked, the holder is left untouched and false tells getView to show the
		// no-product icon.
		if (checklistitems.size() == 0) {
			check = false;
		} else {
			check = true;
			// Title and description follow the linked item, with the same product-code rule used
			// in getView.
			if ((!checklistitems.get(0).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No") && !(checklistitems.get(0).getCheckItemInstanceObservationStatus().equalsIgnoreCase("Unavailable"))
					&& !checklistitems.get(0).getproductCodeName().isEmpty())) {
				String productName = checklistitems.get(0).getproductCodeName();
				holder.txtChklistitemTitle.setText(checklistitems.get(0).getCheckItemTitle()+" ("+checklistitems.get(0).getproductCodeName()+")");
				holder.txtChklistitemSummary.setText("");
				if (checklistitems.get(0).getCheckItemIsRequired() == 1) {
					holder.txtChklistitemTitle.setTypeface(null, Typeface.BOLD);
				}else {
					holder.txtChklistitemTitle.setTypeface(null, Typeface.NORMAL);
				}
			}else {
				String summaryTitle = checklistitems.get(0).getCheckItemTitle();
				holder.txtChklistitemTitle.setText(summaryTitle);
				if (checklistitems.get(0).getCheckItemIsRequired() == 1) {
					holder.txtChklistitemTitle.setTypeface(null, Typeface.BOLD);
				}else {
					holder.txtChklistitemTitle.setTypeface(null, Typeface.NORMAL);
				}holder.txtChklistitemSummary.setText(checklistitems.get(0).getCheckItemDescription());
			}
			 //SET ROW ICON BASED ON TYPE 
			if ("1".equals(checklistitems.get(0).getCheckItemType())) {
				holder.imgShortcutBtn.setBackgroundResource(R.drawable.simple);
			}
			if ("2".equals(checklistitems.get(0).getCheckItemType())) {
				holder.imgShortcutBtn.setBackgroundResource(R.drawable.choice_type_item);
			}
			if ("3".equals(checklistitems.get(0).getCheckItemType())) {
				holder.imgShortcutBtn.setBackgroundResource(R.drawable.temperature);
			}
			if ("4".equals(checklistitems.get(0).getCheckItemType())) {
				holder.imgShortcutBtn.setBackgroundResource(R.drawable.count_type);
			}
			if ("5".equals(checklistitems.get(0).getCheckItemType())) {
				holder.imgShortcutBtn.setBackgroundResource(R.drawable.weight_type);
			}
			if ("6".equals(checklistitems.get(0).getCheckItemType())) {
				holder.imgShortcutBtn.setBackgroundResource(R.drawable.length_type);
			}
			if ("8".equals(checklistitems.get(0).getCheckItemType())) {
				holder.imgShortcutBtn.setBackgroundResource(R.drawable.entry_type_icon);
			}
			// The linked item's status, not the tapped row's, decides the "Unavailable" look.
			if (checklistitems.get(0).getCheckItemInstanceObservationStatus().equalsIgnoreCase("Unavailable")) {
				holder.btnShortcut.setBackgroundResource(R.drawable.shortcut_btn_rounded_yellow);
				holder.imgShortcutBtn.setVisibility(View.VISIBLE);
				holder.imgShortcutBtn.setBackgroundResource(R.drawable.no_product_available);
				holder.txtObservedValue.setVisibility(View.INVISIBLE);
			} else {
				// SET OBSERVATION VALUE
				int LocaleDecimalSeperatorType =  DeviceConfigTable.getLocaleDecimalSeparatorType();
				// Unlike getView, types 3 to 6 share one branch here.
				if (("3".equals(checklistitems.get(0).getCheckItemType()) || "4".equals(checklistitems.get(0).getCheckItemType())||"5".equals(checklistitems.get(0).getCheckItemType())
						||"6".equals(checklistitems.get(0).getCheckItemType())) 
						&& !(checklistitems.get(0).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No"))) {
					holder.imgShortcutBtn.setVisibility(View.INVISIBLE);
					holder.txtObservedValue.setVisibility(View.VISIBLE);
					String convertobservedValue = PAREnumerations.getConvertedObservationAsObserved(Integer.parseInt(checklistitems.get(0).getCheckItemType()), 
							checklistitems.get(0).getCheckItemInstanceObservalue(),checklistitems.get(0).getObservedMessumentUnitID())+"";
					if (LocaleDecimalSeperatorType == 1) {	
						convertobservedValue = convertobservedValue.replace(".", ",");
						holder.txtObservedValue.setText(convertobservedValue);
					} else {
						holder.txtObservedValue.setText(convertobservedValue);
					}
				} else {
					if (("8").equals(checklistitems.get(0).getCheckItemType())&&!(checklistitems.get(0).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No"))) {
						holder.txtObservedValue.setText(checklistitems.get(0).getCheckItemEntryObservedValue());
						holder.imgShortcutBtn.setVisibility(View.INVISIBLE);
						holder.txtObservedValue.setVisibility(View.VISIBLE);
					}else{
						holder.imgShortcutBtn.setVisibility(View.VISIBLE);
						holder.txtObservedValue.setVisibility(View.INVISIBLE);
						}
				}
				// A hidden linked item greys out the row. When called from getView, the enable
				// block that runs afterwards there sets the enabled state again, so only the
				// background from here lasts.
				if (checklistitems.get(0).getIsHaveToHide()) {
					holder.btnDefaultFlow.setBackgroundResource(R.drawable.rounded_rectangle_grey);
					// disable Items
					holder.btnDefaultFlow.setEnabled(false);
					holder.btnShortcut.setEnabled(false);
				} else {
					holder.btnDefaultFlow.setBackgroundResource(R.drawable.settings_item_selector);
					// enable Items
					holder.btnDefaultFlow.setEnabled(true);
					holder.btnShortcut.setEnabled(true);
				}
			}		
			}
		
		// True whenever a linked record exists, even if nothing about it was shown as observed.
		return check;
	}
	
	/**
	 * Fills the reduced extras for unobserved off-the-floor items (temp 0) or "Unavailable" items
	 * (temp 1), then launches the summary activity itself. obvInfo is read only when temp is not
	 * 0.
	 */
	private void updateItemForNPAandOTF(ObservationInfo obvInfo, CheckItemInfo activitychkItemInfo, Intent ChecklistActivityIntent,int temp) {
		try {
			// This extra's presence marks the launch as coming from this path; the other launch
			// path never sets it.
			ChecklistActivityIntent.putExtra("updateItemForNPAandOTF", "0");
			ChecklistActivityIntent.putExtra("isItComeFromPickList", "0");
			   ChecklistActivityIntent.putExtra("flagForIsIdentified", "0");
	
				ChecklistActivityIntent.putExtra("policyID", activitychkItemInfo.getCheckItemPolicyID()+"");
				// Action and measurement unit are sent empty, since these paths have no observed
				// measurement.
				ChecklistActivityIntent.putExtra("actionID", "");
				if (!activitychkItemInfo.getCheckItemInstanceObservationStatus().equalsIgnoreCase("No") && !activitychkItemInfo.getCheckItemInstanceObservationStatus().equalsIgnoreCase("Unavailable")
								&& !activitychkItemInfo.getproductCodeName().isEmpty()) {
					ChecklistActivityIntent.putExtra("titel", activitychkItemInfo.getCheckItemTitle()+" ("+activitychkItemInfo.getproductCodeName()+")");
			    }else
			ChecklistActivityIntent.putExtra("titel", activitychkItemInfo.getCheckItemTitle()+"");
			ChecklistActivityIntent.putExtra("CheckItemSummaryTitle", activitychkItemInfo.getCheckItemDescription()+"");
			ChecklistActivityIntent.putExtra("measurementUnitId", "");
			if (temp == 0) {
				ChecklistActivityIntent.putExtra("CheckItemObservedValue", Global.currentLanguageOBJ.getString("LB_UNAVAILABLE_UNTIL_FURTHER_NOTICE"));
				ChecklistActivityIntent.putExtra("type", activitychkItemInfo.getCheckItemType()+"");
				// The user is looked up by check item id, not instance id. A result of "0" shows
				// Global.locationname instead. Any other non-numeric text makes parseInt throw,
				// which the catch below handles.
				String userIdStrForUnavailableUntil = MarkCheckItemOffTheFloor.getUserNameByUserId(activitychkItemInfo.getCheckItemID())+"";
				if (userIdStrForUnavailableUntil.equalsIgnoreCase("0")) {
					ChecklistActivityIntent.putExtra("CheckItemUserName", Global.locationname+"");
				}else{
					ChecklistActivityIntent.putExtra("CheckItemUserName", UserTable.getUserNameByUserId(Integer.parseInt(userIdStrForUnavailableUntil))+"");
				}
				// Off-the-floor launches always send sensor "1" and RFID "NO_RFID".
				ChecklistActivityIntent.putExtra("usedSensor", "1");
		        // The off-the-floor time is passed as stored, without the locale reformatting used
		        // elsewhere.
		        String observationTimeStr = MarkCheckItemOffTheFloor.getOTFobervationTime(activitychkItemInfo.getCheckItemID())+"";
		        ChecklistActivityIntent.putExtra("CheckItemObservationTime", observationTimeStr+  "");
		        ChecklistActivityIntent.putExtra("RFIDStatus", "NO_RFID");
			}else{
				ChecklistActivityIntent.putExtra("CheckItemObservedValue", Global.currentLanguageOBJ.getString("LB_UNAVAILABLE_TO_OBSERVE"));
				ChecklistActivityIntent.putExtra("type", obvInfo.getObservationType()+"");
				ChecklistActivityIntent.putExtra("CheckItemUserName", UserTable.getUserNameByUserId(obvInfo.getUserID())+"");
				ChecklistActivityIntent.putExtra("usedSensor", obvInfo.getUsedSensor()+"");
				// Unlike the click listener, a parse failure here reaches the outer catch, so
				// nothing is launched and the tap flag is cleared.
				String observationTimeStr = Global.localeDateFormat
						.format(loogerDateFormat.parse(obvInfo.getObervationTime()))
						+ " "
						+ Global.localeTimeFormat.format(loogerDateFormat.parse(obvInfo.getObervationTime()));
			    ChecklistActivityIntent.putExtra("CheckItemObservationTime", observationTimeStr+  "");
			    ChecklistActivityIntent.putExtra("RFIDStatus", activitychkItemInfo.getCheckItemInstanceRFIDStatus()+"");
			}
			String timeSpent = CheckItemInstancesTable.getCheckItemTimeSpent(activitychkItemInfo.getCheckItemInstanceId());
		ChecklistActivityIntent.putExtra("CheckItemTimeSpent", timeSpent+"");
		String note = ObservationTable.getObservedItemNoteFromObservationTable(""+activitychkItemInfo.getCheckItemInstanceId());
		ChecklistActivityIntent.putExtra("Note", note+"");
		
		// The Global fields are set from the item passed in, which for a type-7 row may be the
		// linked item.
		Global.checkItemID = activitychkItemInfo.getCheckItemID();
		Global.checkItemInstanceID =  activitychkItemInfo.getCheckItemInstanceId();
		Global.updatedCheckItem = activitychkItemInfo;
		tempContext.startActivity(ChecklistActivityIntent);
		
		} catch (Exception ex) {
			ChecklistSummarizationActivity.isAlredyClicked =false;
			PAREnumerations.log("v", "printStackTrace", "Exception : "+ex);
		}
	}

	// VIEWHOLDER PATTERN FOR LIST
	static class ViewHolder {
		/**
		 * The title and summary views are also rewritten by updatePickListItem for type-7 rows.
		 * txtObservedValue toggles with imgShortcutBtn, so only one of them is visible at a time.
		 */
		public TextView txtChklistitemTitle, txtChklistitemSummary, txtObservedValue;
		public ImageView imgShortcutBtn ,imgRFIDTag,imgBarCode;
		/**
		 * btnShortcut and btnDefaultFlow are the two clickable areas; both are tagged with the
		 * row's CheckItemInfo.
		 */
		public RelativeLayout btnShortcut, btnDefaultFlow;
	}

}
