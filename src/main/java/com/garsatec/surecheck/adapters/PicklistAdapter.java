/*
 * Renders picklist check items as rows with a type icon, title, description and RFID and barcode
 * status icons. A tap launches the screen that records that item's observation. getView picks
 * icons from the item's type code, off-the-floor flag and RFID status. It asks
 * isHavetoShoeBarcodeIcon, which consults ChecklistTable and CheckItemInstancesTable, whether a
 * barcode icon applies. The click listener reads the CheckItemInfo from the row's tag, chooses a
 * target activity, packs the item's fields as extras, records the item ids in Global and starts
 * the target from Global.picklistContext. PicklistActivity.isAlredyClicked blocks further launches
 * once set.
 */
package com.garsatec.surecheck.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.ChecklistItemActivity;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.NoProductAvailableActivity;
import com.garsatec.surecheck.ObservationActivity;
import com.garsatec.surecheck.ObservationChoiceTypeActivity;
import com.garsatec.surecheck.ObservationEntryTypeActivity;
import com.garsatec.surecheck.ObservationSimpleTypeActivity;
import com.garsatec.surecheck.ObservationWeightTypeActivity;
import com.garsatec.surecheck.PicklistActivity;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.RFIDTagActivity;
import com.garsatec.surecheck.dbtables.CheckItemInfo;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.ChecklistTable;
import com.garsatec.surecheck.dbtables.ProductLookUpTable;
import com.garsatec.surecheck.productlookup.ProductLookUpActivity;
import com.garsatec.surecheck.util.PAREnumerations;

import java.util.List;

public class PicklistAdapter extends ArrayAdapter<CheckItemInfo>{

	private final Activity context;
	private final List<CheckItemInfo> list;

	public PicklistAdapter(Activity context, List<CheckItemInfo> list) {
		super(context, R.layout.adapter_picklistitem, list);
		this.context = context;
		this.list = list;
	}

	/**
	 * imgShortcutBtn shows the type or off-the-floor icon. btnDefaultFlow is the tappable area,
	 * and btnShortcut only has its background and enabled state set here.
	 */
	static class ViewHolder {
		public ImageView imgShortcutBtn;
		public ImageView imgRFIDTag;
		public ImageView imgBarCode;

		public TextView txtChklistitemTitle;
		public TextView txtChklistitemSummary;

		public RelativeLayout btnShortcut;
		public RelativeLayout btnDefaultFlow;

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.adapter_picklistitem, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();

			viewHolder.imgShortcutBtn = (ImageView) rowView.findViewById(R.id.imgShortcutBtn);
			viewHolder.btnShortcut = (RelativeLayout) rowView.findViewById(R.id.tmdImageLayout);
			viewHolder.btnDefaultFlow = (RelativeLayout) rowView.findViewById(R.id.layoutStartedAt);

			viewHolder.txtChklistitemTitle = (TextView) rowView.findViewById(R.id.txtStartedAtTitle);
			viewHolder.txtChklistitemSummary = (TextView) rowView.findViewById(R.id.txtStartedAtSubTitle);
			viewHolder.imgRFIDTag = (ImageView) rowView.findViewById(R.id.imgRFIDTag);
			viewHolder.imgBarCode = (ImageView) rowView.findViewById(R.id.imgBarCode);
			// Only btnDefaultFlow receives the listener; this adapter sets none on btnShortcut.
			viewHolder.btnDefaultFlow.setOnClickListener(mOnTitleClickListener);
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		String title = list.get(position).getCheckItemTitle();
		holder.txtChklistitemTitle.setText(title);
		// Copies the observed measurement unit into the instance unit field as text on each bind,
		// so a value 3 becomes "3". The click listener later sends that field as the
		// "measurementUnitID" extra.
		list.get(position).setCheckItemInstanceMeasurementUnitId(""+list.get(position).getObservedMessumentUnitID());

		// Type codes "1" to "8" each map to one drawable: simple, choice, temperature, count,
		// weight, length, picklist and entry.
		if ("1".equals(list.get(position).getCheckItemType())) {
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.simple);
		}
		
		if ("2".equals(list.get(position).getCheckItemType())) {
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.choice_type_item);
		}
		
		if ("3".equals(list.get(position).getCheckItemType())) {
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.temperature);
		}
		
		if ("4".equals(list.get(position).getCheckItemType())) {
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.count_type);
		}
		
		if ("5".equals(list.get(position).getCheckItemType())) {
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.weight_type);
		}
		
		if ("6".equals(list.get(position).getCheckItemType())) {
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.length_type);
		}
		
		if ("7".equals(list.get(position).getCheckItemType())) {
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.picklist_type);
		}
		
		//Entry
		if ("8".equals(list.get(position).getCheckItemType())) {
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.entry_type_icon);
		}


		// This check runs after the type icons are set, so an off-the-floor item replaces its type
		// icon with the OTF icon and gets the grey and yellow backgrounds.
		if (list.get(position).getIsOffTheFloor()== 1) {
			PAREnumerations.log("e", "shortcut_btn_rounded_yellow", "shortcut_btn_rounded_yellow"+position);
			holder.btnDefaultFlow.setBackgroundResource(R.drawable.rounded_rectangle_grey);
			holder.btnShortcut.setBackgroundResource(R.drawable.shortcut_btn_rounded_yellow);
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.otf_small);
			holder.btnDefaultFlow.setEnabled(true);
			holder.btnShortcut.setEnabled(true);
		}else {
			holder.btnDefaultFlow.setBackgroundResource(R.drawable.settings_item_selector);
			holder.btnShortcut.setBackgroundResource(R.drawable.rounded_rectangle_transperent);
		}

		String summary = list.get(position).getCheckItemDescription();
		holder.txtChklistitemSummary.setText(summary);
		// Both status icons are reset to visible on every bind, because a recycled row may have
		// hidden them for an earlier item. The checks below hide them again where needed.
		holder.imgRFIDTag.setVisibility(View.VISIBLE);
		holder.imgBarCode.setVisibility(View.VISIBLE);

		boolean isHavetoShoeBarcode = isHavetoShoeBarcodeIcon(list.get(position).getCheckItemInstanceId(),Global.checkListID,list.get(position).getCheckItemType(),list.get(position).getIsproductlookup());

		if (isHavetoShoeBarcode){
			holder.imgBarCode.setVisibility(View.VISIBLE);
		}else {
			holder.imgBarCode.setVisibility(View.GONE);
		}


		// The RFID icon is hidden for items with "NO_RFID", and for off-the-floor items whose
		// observation status is "No" in any case. GONE frees its space when the barcode icon
		// shows; INVISIBLE keeps the space otherwise. Other known statuses pick the matching
		// drawable, and an unknown status leaves the icon visible with its current background.
		if (list.get(position).getCheckItemInstanceRFIDStatus().equals("NO_RFID") || (list.get(position).getIsOffTheFloor() == 1 && list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No"))) {
			if (isHavetoShoeBarcode) {
				holder.imgRFIDTag.setVisibility(View.GONE);
			}else {
				holder.imgRFIDTag.setVisibility(View.INVISIBLE);
			}
		}else if(list.get(position).getCheckItemInstanceRFIDStatus().equals("ASGN_RFID")) {
			holder.imgRFIDTag.setBackgroundResource(R.drawable.rfid_asgn);
		} else if(list.get(position).getCheckItemInstanceRFIDStatus().equals("EMPTY_RFID")) {
			holder.imgRFIDTag.setBackgroundResource(R.drawable.rfid_empty);
		} else if(list.get(position).getCheckItemInstanceRFIDStatus().equals("MISSED_RFID")) {
			holder.imgRFIDTag.setBackgroundResource(R.drawable.rfid_missed);
		} else if(list.get(position).getCheckItemInstanceRFIDStatus().equals("CONFIRM_RFID")) {
			holder.imgRFIDTag.setBackgroundResource(R.drawable.rfid_ok);
		}

		// The tag lets the shared listener find this row's item. It is reset on every bind for
		// recycled rows.
		holder.btnDefaultFlow.setTag(list.get(position));

		return rowView;
	}


	/**
	 * The barcode icon shows when the item requests product lookup, or when it is a weight item
	 * (type "5") while weight scanning is enabled and its instance sensor id is 5. Example:
	 * isproductLookUp 1 on a checklist with lookup on becomes 0, so a type "2" item shows no icon,
	 * while a type "5" item with scanning on and sensor 5 still does.
	 */
	private boolean isHavetoShoeBarcodeIcon(int checkItemID, int chekListID,String checkItemType,int isproductLookUp){
		// product lookup on the whole checklist suppresses the per-item barcode icon
		if (ChecklistTable.isProductLookUp(chekListID)){
			isproductLookUp = 0;
		}
		return (isproductLookUp == 1 || (checkItemType.equalsIgnoreCase("5") && Global.weightCheckScanningEnabled==1 && CheckItemInstancesTable.getSensorID(checkItemID)== 5));

	}

	private final OnClickListener mOnTitleClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// This is set before the double-tap guard, so it changes even when a repeated tap is
			// ignored.
			ChecklistItemActivity.isOnNewIntent = true;
			// isAlredyClicked is set to true below and never cleared in this adapter, so later
			// taps do nothing until other code resets it.
			if (!PicklistActivity.isAlredyClicked) {


				RFIDTagActivity.isDoNothingHere = false;
				PicklistActivity.isAlredyClicked = true;
				Intent intent;
				CheckItemInfo chkItemInfo = (CheckItemInfo) v.getTag();

				// This is the product for the current checklist instance. A value of 0 means none
				// is chosen yet, which sends product-lookup items to ProductLookUpActivity.
				int productID =CheckListInstanceSetTable.getProductID(Global.checkListInstanceID);

				// Routing is checked in order and the first match wins: off-the-floor, then a
				// pending product lookup, then the type code. Types "3", "4" and "6", any other
				// code, and type "5" when unit selection is disabled all go to
				// ObservationActivity.
				if(chkItemInfo.getIsOffTheFloor()==1) {
					PAREnumerations.log("d", "Inside OnClickListener type 1 (Simple type)", " Isproductlookup() == 1 && Global.isPDA_Admin == 1");
					intent = new Intent(Global.checklistItemContext, NoProductAvailableActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP reuses an existing NoProductAvailableActivity in the
					// task and clears any activities above it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				else if (chkItemInfo.getIsproductlookup() == 1 && productID == 0) {
					intent = new Intent(Global.checklistItemContext, ProductLookUpActivity.class);
				} else if("1".equals(chkItemInfo.getCheckItemType().toString())){
					intent = new Intent(Global.picklistContext, ObservationSimpleTypeActivity.class);
				}else if(chkItemInfo.getCheckItemType().toString().equals("2")){
					intent = new Intent(Global.picklistContext, ObservationChoiceTypeActivity.class);
				} else if(chkItemInfo.getCheckItemType().toString().equals("5") && Global.disableWeightMeasurementUnitSelection==0) {
					intent = new Intent(Global.picklistContext,ObservationWeightTypeActivity.class);
				} else if(chkItemInfo.getCheckItemType().toString().equals("7")) {
					intent = new Intent(Global.picklistContext,PicklistActivity.class);
					Global.checkCall=false;
				}else if(chkItemInfo.getCheckItemType().toString().equals("8")) {
					intent = new Intent(Global.picklistContext,ObservationEntryTypeActivity.class);
				} else {
					intent = new Intent(Global.picklistContext, ObservationActivity.class);
				}
				String savedProductName ="" + chkItemInfo.getCheckItemTitle();
				// When a product is chosen, the title becomes "<title> (<product code name>)" and
				// the product id is sent as well.
				if(productID != 0){
					savedProductName = chkItemInfo.getCheckItemTitle() + " ("+ProductLookUpTable.getProductCodeName(productID) +")";
					intent.putExtra("productCodeID", "" + productID);
				}
				// Most extras are built with "" + value, so they arrive as strings.
				// "isPickListConfirmedWithScannedCard" is the one sent as an int.
				intent.putExtra("titel", "" + savedProductName);
				intent.putExtra("isItComeFromPickList", "1");
				intent.putExtra("isNPA", ""+chkItemInfo.getIsNPA());
				intent.putExtra("type", ""+chkItemInfo.getCheckItemType());
				intent.putExtra("msg", ""+chkItemInfo.getCheckItemDescription());
				intent.putExtra("policyID", ""+chkItemInfo.getCheckItemPolicyID());
				
				//Here add sensor id
		    	intent.putExtra("sensorID",""+chkItemInfo.getSensorID());
		    	
		    	//when we are here then set a flag here for RFID checking
		    	if(PicklistActivity.isPickListConfirmedWithScannedCard){
		    		intent.putExtra("isPickListConfirmedWithScannedCard",1);
		    	}

				intent.putExtra("RFIDStatus",""+chkItemInfo.getCheckItemInstanceRFIDStatus());
				intent.putExtra("measurementUnitID",""+chkItemInfo.getCheckItemInstanceMeasurementUnitId());
				intent.putExtra("pickListItemID",""+chkItemInfo.getCheckItemInstancePicklistInstanceId());
				
				// Both observed-value extras are sent as empty strings rather than left out.
				intent.putExtra("observedValue", "");
				intent.putExtra("entryObservedValue","");
				intent.putExtra("entryCheckType", ""+ chkItemInfo.getCheckItemEntryCheckType());
				intent.putExtra("maxEntryCheckLength", ""+ chkItemInfo.getCheckItemMaxEntryCheckLength());
				intent.putExtra("minEntryCheckLength", ""+ chkItemInfo.getCheckItemMinEntryCheckLength());
				intent.putExtra("applicationIdentifier", ""+ chkItemInfo.getCheckItemEntryApplicationIdentifier());
				
				// The Global ids are set before launch. ObservationChoiceListAdapter, for example,
				// reads Global.checkItemInstanceID when it marks the item observed.
				Global.checkItemID=chkItemInfo.getCheckItemID();
				Global.checkItemInstanceID=chkItemInfo.getCheckItemInstanceId();
				PAREnumerations.log("d", "chkItemInfo.getCheckItemInstanceObservationStatus()", " "+chkItemInfo.getCheckItemInstanceObservationStatus());
				Global.picklistContext.startActivity(intent);
				// The picklist stays open behind the off-the-floor screen and is finished for
				// every other target.
				if (!(chkItemInfo.getIsOffTheFloor()==1))
				Global.picklistContext.finish();

			}
		}
	};
}
