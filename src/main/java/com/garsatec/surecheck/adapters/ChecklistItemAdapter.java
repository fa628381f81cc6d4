/*
 * Binds each CheckItemInfo in a checklist to a row, and handles taps on the row body and on its
 * shortcut button. getView sets the title, the summary, the observed value and the icons from the
 * item's observation status, type code, RFID status, off-the-floor flag and the product lookup
 * state. It stores the item in the tags of both tappable areas so the two click listeners can read
 * it back. Those listeners write the chosen item into Global and ChecklistItemActivity static
 * fields before they start an activity, show ObservationChoiceDialog, open the GS128 scanner, or
 * record or delete an observation in place. Choice-type shortcut taps call
 * recordChoiceTypeObservation first, which fills Global.recordedObservation, and then finish that
 * shared object.
 */
package com.garsatec.surecheck.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.ChecklistItemActivity;
import com.garsatec.surecheck.CorrectiveActionActivity;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.NoProductAvailableActivity;
import com.garsatec.surecheck.ObservationActivity;
import com.garsatec.surecheck.ObservationChoiceTypeActivity;
import com.garsatec.surecheck.ObservationEntryTypeActivity;
import com.garsatec.surecheck.ObservationSimpleTypeActivity;
import com.garsatec.surecheck.ObservationWeightTypeActivity;
import com.garsatec.surecheck.PicklistActivity;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.ActionGroupTable;
import com.garsatec.surecheck.dbtables.CheckItemInfo;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.ChecklistTable;
import com.garsatec.surecheck.dbtables.DeviceConfigTable;
import com.garsatec.surecheck.dbtables.ObservationInfo;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.dbtables.ProductLookUpTable;
import com.garsatec.surecheck.dbtables.ViolationConditionInstancesInfo;
import com.garsatec.surecheck.dbtables.ViolationConditionInstancesTable;
import com.garsatec.surecheck.pictureTab.ObservationChoiceDialog;
import com.garsatec.surecheck.productlookup.ProductLookUpActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * ArrayAdapter over CheckItemInfo rows. It renders rows and also writes observations and statuses
 * through the table helpers when shortcut buttons are tapped.
 */
public class ChecklistItemAdapter extends ArrayAdapter<CheckItemInfo>{

	/**
	 * Activity used to get the LayoutInflater for new rows.
	 */
	private final Activity context;
	/**
	 * The same list handed to the superclass. getView reads entries by position and writes the
	 * list position and measurement unit ID back into each entry.
	 */
	private final List<CheckItemInfo> list;
	/**
	 * Completion percentage read once when the adapter is built. Later rows see this snapshot
	 * until a new adapter is created.
	 */
	private final int percentageComplete;
	public ChecklistItemAdapter(Activity context, List<CheckItemInfo> list) {
		super(context, R.layout.adapter_checklistitem, list);
		this.context = context;
		this.list = list;
		// Reads the completion percentage for the checklist instance in
		// Global.checkListInstanceID, so that global must be set before the adapter is built.
		percentageComplete = CheckListInstanceSetTable.getPercentageCompleted(Global.checkListInstanceID);
	}
	/**
	 * Caches the child views of one row, so a recycled row skips the findViewById calls. It is
	 * stored as the row view's tag.
	 */
	static class ViewHolder {
		public RelativeLayout btnShortcut,btnDefaultFlow;
		public TextView txtChklistitemTitle,txtChklistitemSummary,txtObservedValue;
		public ImageView imgShortcutBtn,imgRFIDTag,imgBarCode;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = view;
		// A view is inflated only when there is nothing to recycle. The holder and the listeners
		// are attached once for the row's lifetime.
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

			// One listener instance serves every row. It finds the item from the clicked view's
			// tag, which is set again at the end of every bind.
			viewHolder.btnShortcut.setOnClickListener(mOnShortCutButtonClick);
			viewHolder.btnDefaultFlow.setOnClickListener(mOnTitleClickListener);
			// Ties the holder to the row so later binds of this recycled view can fetch it with
			// getTag.
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		//Check Item Title
		String title =  list.get(position).getCheckItemTitle();
		// The title may be replaced later in this method when a product code name is shown.
		holder.txtChklistitemTitle.setText(title);
		// A required flag of 1 makes the title bold. The else branch resets to normal so a
		// recycled row does not keep bold text from another item.
		if(list.get(position).getCheckItemIsRequired() == 1)
			holder.txtChklistitemTitle.setTypeface(null, Typeface.BOLD);
		else
			holder.txtChklistitemTitle.setTypeface(null, Typeface.NORMAL);
		//Check Item Summary
		holder.txtChklistitemSummary.setText(list.get(position).getCheckItemDescription());
		// Verbose log of the bound position through the app's logging helper.
		PAREnumerations.log("v", "position",""+position);

		//Check Button Shortcut Colors
		if(list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("Unavailable")) {//  For N/A shortcut button
			// Shortcut background by observation status. The status string must not be null,
			// because equalsIgnoreCase is called on it. "Unavailable" gets the yellow rounded
			// background.
			holder.btnShortcut.setBackgroundResource(R.drawable.shortcut_btn_rounded_yellow);
		} else if(list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No") 
				&& list.get(position).getCheckItemType().equals("8") 
				&& list.get(position).getCheckItemEntryCheckType() == 2 
				&& !list.get(position).getCheckItemEntryApplicationIdentifier().equalsIgnoreCase("-1")
				&& !CheckItemInstancesTable.isHaveToOpenGS128Scanner(Global.checkListInstanceID)) {
			// This must come before the plain "No" branch. An unobserved type "8" item with entry
			// check type 2 and an application identifier other than "-1" is shown red when
			// isHaveToOpenGS128Scanner is false for the checklist instance.
			holder.btnShortcut.setBackgroundResource(R.drawable.shortcut_btn_red_selector);
		}else if(list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No")) {
			// Unobserved items get the default shortcut selector.
			holder.btnShortcut.setBackgroundResource(R.drawable.shortcut_btn_selector);
		} else if(list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("Yes")) {
			// "Yes" is green. Any status not named in this chain leaves the background as it was
			// from the row's previous bind.
			holder.btnShortcut.setBackgroundResource(R.drawable.shortcut_btn_green_selector);
		} else if(list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("Violated")) {
			// "Violated" uses the same red selector as the entry-type case above.
			holder.btnShortcut.setBackgroundResource(R.drawable.shortcut_btn_red_selector);
		} 

		//==============================================================
		//Check Observation Value for all Items
		if(list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("Unavailable")) {
			//For N/A shortcut button
			holder.imgShortcutBtn.setVisibility(View.VISIBLE);
			// For N/A items the value text is hidden and the button shows the no-product icon. The
			// type icon block below overwrites this background, so the same settings are applied
			// again after it.
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.no_product_available);
			// INVISIBLE keeps the text view's space in the layout, so the row does not shift
			// between states.
			holder.txtObservedValue.setVisibility(View.INVISIBLE);
		} else {
			// Read from the device config table on every bind. A value of 1 means the observed
			// value is shown with commas in place of dots.
			int LocaleDecimalSeperatorType = DeviceConfigTable.getLocaleDecimalSeparatorType();
			// Types "4", "5" and "6" show the icon while unobserved and the converted value
			// otherwise. getCheckItemType must not be null for the .equals("6") call.
			if(("4".equals(list.get(position).getCheckItemType())
					|| "5".equals(list.get(position).getCheckItemType())
					|| list.get(position).getCheckItemType().equals("6"))){
				if(list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No")){
					holder.imgShortcutBtn.setVisibility(View.VISIBLE);
					holder.txtObservedValue.setVisibility(View.INVISIBLE);
				} else {
					holder.imgShortcutBtn.setVisibility(View.INVISIBLE);
					holder.txtObservedValue.setVisibility(View.VISIBLE);
					// The type string is parsed to an int, which is safe here because only "4",
					// "5" or "6" reach this line. The raw value and the observed unit ID go to
					// PAREnumerations for conversion. The "" + turns the result into a String.
					String convertobservedValue = "" + PAREnumerations.getConvertedObservationAsObserved(Integer.parseInt(list.get(position).getCheckItemType()), list.get(position).getCheckItemInstanceObservalue(), list.get(position).getObservedMessumentUnitID());
					if(LocaleDecimalSeperatorType == 1){
						// String.replace changes every dot. For example "12.5" is shown as "12,5".
						// A value with no dot is shown as is.
						convertobservedValue = convertobservedValue.replace(".", ",");
						holder.txtObservedValue.setText(convertobservedValue);
					} else {
						holder.txtObservedValue.setText(convertobservedValue);
					}
				}
			} else if("8".equals(list.get(position).getCheckItemType()) && !list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No")){
				// Type "8" shows its raw entry value with no unit conversion and no separator
				// change. This applies to any status other than "No", including "Unavailable",
				// which is handled above.
				holder.txtObservedValue.setText(list.get(position).getCheckItemEntryObservedValue());
				holder.imgShortcutBtn.setVisibility(View.INVISIBLE);
				holder.txtObservedValue.setVisibility(View.VISIBLE);
			} else if("3".equals(list.get(position).getCheckItemType()) && !list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No")) {
				holder.imgShortcutBtn.setVisibility(View.INVISIBLE);
				holder.txtObservedValue.setVisibility(View.VISIBLE);
				// Same conversion path as for types "4" to "6": the type parsed to an int, the raw
				// observed value and the observed measurement unit ID.
				String convertobservedValue = ""+PAREnumerations.getConvertedObservationAsObserved(Integer.parseInt(list.get(position).getCheckItemType()), list.get(position).getCheckItemInstanceObservalue(), list.get(position).getObservedMessumentUnitID());
				if(LocaleDecimalSeperatorType == 1){
					convertobservedValue = convertobservedValue.replace(".", ",");
					holder.txtObservedValue.setText(convertobservedValue);
				} else {
					holder.txtObservedValue.setText(convertobservedValue);
				}
			} else {
				// Every other type code, and types "3" and "8" while unobserved, show the icon
				// instead of a value.
				holder.imgShortcutBtn.setVisibility(View.VISIBLE);
				holder.txtObservedValue.setVisibility(View.INVISIBLE);
			}
		}
		// Copies the observed unit ID into the instance unit ID. The click listeners send
		// getCheckItemInstanceMeasurementUnitId as the "measurementUnitID" extra, so an item must
		// be bound before its row can be tapped.
		list.get(position).setCheckItemInstanceMeasurementUnitId(""+list.get(position).getObservedMessumentUnitID());
		//==============================================================
		//Check RFID Tag
		holder.imgRFIDTag.setVisibility(View.VISIBLE);
		holder.imgBarCode.setVisibility(View.VISIBLE);
		// Decides whether to show the barcode badge from the checklist's lookup setting, the
		// item's lookup flag, its type, its application identifier and its entry check type.
		boolean isHavetoShoeBarcode = isHavetoShoeBarcodeIcon(list.get(position).getCheckItemInstanceId(),Global.checkListID, list.get(position).getCheckItemType(), list.get(position).getIsproductlookup(), list.get(position).getCheckItemEntryApplicationIdentifier(),list.get(position).getCheckItemEntryCheckType());
		if(isHavetoShoeBarcode) {
			holder.imgBarCode.setVisibility(View.VISIBLE);
		} else {
			holder.imgBarCode.setVisibility(View.GONE);
		}
		// The RFID badge is drawn only when the item has an RFID status other than "NO_RFID", and
		// it is not an off-the-floor item that is still unobserved. For example, off-the-floor 1
		// with status "No" goes to the else branch even with "ASGN_RFID".
		if(!list.get(position).getCheckItemInstanceRFIDStatus().equals("NO_RFID") 
				&& (list.get(position).getIsOffTheFloor() != 1 || !list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No"))){
			// Maps the four known RFID status strings to drawables. Any other string leaves the
			// badge background from the last bind.
			if(list.get(position).getCheckItemInstanceRFIDStatus().equals("ASGN_RFID")){
				holder.imgRFIDTag.setBackgroundResource(R.drawable.rfid_asgn);
			} else if(list.get(position).getCheckItemInstanceRFIDStatus().equals("EMPTY_RFID")){
				holder.imgRFIDTag.setBackgroundResource(R.drawable.rfid_empty);
			} else if(list.get(position).getCheckItemInstanceRFIDStatus().equals("MISSED_RFID")){
				holder.imgRFIDTag.setBackgroundResource(R.drawable.rfid_missed);
			} else if(list.get(position).getCheckItemInstanceRFIDStatus().equals("CONFIRM_RFID")){
				holder.imgRFIDTag.setBackgroundResource(R.drawable.rfid_ok);
			}
		} else {
			// GONE removes the empty RFID slot when the barcode badge is shown. INVISIBLE keeps
			// the slot when neither badge is drawn, so the row keeps its layout.
			if(isHavetoShoeBarcode) {
				holder.imgRFIDTag.setVisibility(View.GONE);
			} else {
				holder.imgRFIDTag.setVisibility(View.INVISIBLE);
			}
		}
		//Check Item Sub Types Image
		if("1".equals(list.get(position).getCheckItemType())){
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.simple);
		} else if("2".equals(list.get(position).getCheckItemType())){
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.choice_type_item);
		} else if("3".equals(list.get(position).getCheckItemType())){
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.temperature);
		} else if("4".equals(list.get(position).getCheckItemType())){
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.count_type);
		} else if("5".equals(list.get(position).getCheckItemType())){
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.weight_type);
		} else if("6".equals(list.get(position).getCheckItemType())){
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.length_type);
		} else if("8".equals(list.get(position).getCheckItemType())){
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.entry_type_icon);
		} else if("7".equals(list.get(position).getCheckItemType()) && list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No")){
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.picklist_type);
		} else {
			// Redraws the row from the record that updatePickListItem finds, passing the check
			// item instance ID as its lookup key. When it returns false because no record matched,
			// the N/A icon is shown.
			if(!updatePickListItem(holder, list.get(position).getCheckItemInstanceId())) {
				//For N/A shortcut button
				holder.imgShortcutBtn.setVisibility(View.VISIBLE);
				holder.imgShortcutBtn.setBackgroundResource(R.drawable.no_product_available);
				holder.txtObservedValue.setVisibility(View.INVISIBLE);
			}
		}

		//For N/A shortcut button
		if(list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("Unavailable")) {
			holder.imgShortcutBtn.setVisibility(View.VISIBLE);
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.no_product_available);
			holder.txtObservedValue.setVisibility(View.INVISIBLE);
		}

		// An observed item with a product code name shows the code in brackets after the title,
		// for example "Shelf" becomes "Shelf (P1)", and the summary is cleared. getproductCodeName
		// must not be null.
		if(!list.get(position).getproductCodeName().isEmpty() 
				&& !list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No")
				&& !list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("Unavailable")){
			holder.txtChklistitemTitle.setText(list.get(position).getCheckItemTitle()+" ("+list.get(position).getproductCodeName()+")");
			holder.txtChklistitemSummary.setText("");
			// The typeface is set again because setText above does not change it, and this keeps
			// the bold rule in one place with the new title.
			if(list.get(position).getCheckItemIsRequired() == 1)
				holder.txtChklistitemTitle.setTypeface(null, Typeface.BOLD);
			else
				holder.txtChklistitemTitle.setTypeface(null, Typeface.NORMAL);
		}
		// Items flagged as hidden get a grey row background and stay tappable. Others get the
		// normal selector.
		if(list.get(position).getIsHaveToHide())
			holder.btnDefaultFlow.setBackgroundResource(R.drawable.rounded_rectangle_grey);
		else
			holder.btnDefaultFlow.setBackgroundResource(R.drawable.settings_item_selector);
		
		//Check if If user perform off the floor for the given item
		if(list.get(position).getIsOffTheFloor() == 1 && percentageComplete < 100 && list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No")) {
			holder.btnShortcut.setBackgroundResource(R.drawable.shortcut_btn_rounded_yellow);
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.otf_small);
		} else if(list.get(position).getIsOffTheFloor() == 1 && percentageComplete == 100 && list.get(position).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No")) {
			holder.btnShortcut.setBackgroundResource(R.drawable.shortcut_btn_rounded_yellow);
			holder.imgShortcutBtn.setBackgroundResource(R.drawable.otf_small);
		}
		
		// Both expressions give true whatever the percentage, so both tappable areas are enabled
		// on every bind.
		holder.btnDefaultFlow.setEnabled(percentageComplete >= 100 ? true : true);
		holder.btnShortcut.setEnabled(percentageComplete >= 100 ? true : true);
		
		
		////	Tag values in RelativeLayout view	/////////////////
		list.get(position).setItemPositionInList(position);
		// Both tappable areas carry the same item. This is how the shared listeners know which row
		// was tapped.
		holder.btnDefaultFlow.setTag(list.get(position));
		holder.btnShortcut.setTag(list.get(position));
		////////////////////////////////////////////////////////////
		return rowView;
	}
	/**
	 * True when any of three rules holds. The checklist is not product-lookup and the item's
	 * lookup status is 1. Or the type is "5", weight scanning is enabled and the instance's sensor
	 * ID is 5. Or the type is "8", data barcodes are enabled, the identifier is not "-1" and the
	 * entry check type is 2.
	 */
	private boolean isHavetoShoeBarcodeIcon(int checkItemInstanceId, int checkListID, String checkItemType, int checkPLUstatus, String AI, int entryCheckType) {
		// Because || and && short-circuit, the sensor table is queried only for type "5" items
		// with weight scanning on. checkItemInstanceId is used only there.
		return (ChecklistTable.isProductLookUp(checkListID) == false && checkPLUstatus == 1 )  
				|| (checkItemType.equalsIgnoreCase("5") && (Global.weightCheckScanningEnabled == 1 && CheckItemInstancesTable.getSensorID(checkItemInstanceId) == 5)) 
				|| (checkItemType.equalsIgnoreCase("8") && (Global.dataBarcodeEnabled == 1 && (AI.equalsIgnoreCase("-1") == false && entryCheckType == 2)));
	}

	/**
	 * Handles a tap on the row body. It picks the observation screen for the item and either
	 * starts it, wraps it in a choice dialog, or opens the GS128 scanner.
	 */
	private final OnClickListener mOnTitleClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Set before the guard, so it is set even when a repeated tap is ignored.
			ChecklistItemActivity.isOnNewIntent = true;
			// Only this listener sets isAlredyClicked. Further body taps do nothing until code
			// elsewhere clears it. The shortcut listener has no such guard.
			if (!ChecklistItemActivity.isAlredyClicked) {
				ChecklistItemActivity.isAlredyClicked = true;
				final CheckItemInfo chkItemInfo = (CheckItemInfo) v.getTag();
				ChecklistItemActivity.listposition = chkItemInfo.getItemPositionInList();
				Intent intent;
				// Read from the database on each tap, so a product chosen after the list was drawn
				// is used.
				int productID = CheckListInstanceSetTable.getProductID(Global.checkListInstanceID);
				// Order matters: off-the-floor wins over every type. Product lookup comes next,
				// but only when the item needs lookup and the instance has product ID 0.
				if (chkItemInfo.getIsOffTheFloor() == 1) {
					intent = new Intent(Global.checklistItemContext, NoProductAvailableActivity.class);
				} else if (chkItemInfo.getIsproductlookup() == 1 && (productID == 0)) {
					intent = new Intent(Global.checklistItemContext, ProductLookUpActivity.class);
				} else if ("1".equals(chkItemInfo.getCheckItemType().toString())) {
					intent = new Intent(Global.checklistItemContext, ObservationSimpleTypeActivity.class);
				} else if ("2".equals(chkItemInfo.getCheckItemType().toString())) {
					intent = new Intent(Global.checklistItemContext, ObservationChoiceTypeActivity.class);
				} else if ("8".equals(chkItemInfo.getCheckItemType().toString())) {
					intent = new Intent(Global.checklistItemContext, ObservationEntryTypeActivity.class);
				} else if ("5".equals(chkItemInfo.getCheckItemType().toString()) 
						&& Global.disableWeightMeasurementUnitSelection == 0) {
					// The weight screen is used only when weight unit selection is not disabled.
					// Otherwise type "5" falls to the generic ObservationActivity, as types "3",
					// "4", "6" and unknown codes do.
					intent = new Intent(Global.checklistItemContext, ObservationWeightTypeActivity.class);
				} else if ("7".equals(chkItemInfo.getCheckItemType().toString())) {
					intent = new Intent(Global.checklistItemContext, PicklistActivity.class);
					// Cleared before the picklist screen opens.
					Global.checkCall = false;
				} else {
					intent = new Intent(Global.checklistItemContext, ObservationActivity.class);
				}
				String titleString = "" + chkItemInfo.getCheckItemTitle();
				// With a product chosen, the title gets the product code name in brackets and the
				// ID is passed as a string. With ID 0 neither the extra nor the suffix is added.
				if (productID != 0) {
					titleString = chkItemInfo.getCheckItemTitle()+" ("+ProductLookUpTable.getProductCodeName(productID)+")";
					intent.putExtra("productCodeID", ""+productID);
				}
				// Every extra is a String built with "" +, so the receivers read strings even for
				// numeric fields. The key "titel" is used as written.
				intent.putExtra("titel", titleString);
				intent.putExtra("isItComeFromPickList", "0");
				intent.putExtra("isNPA", "" + chkItemInfo.getIsNPA());
				intent.putExtra("type", "" + chkItemInfo.getCheckItemType());
				intent.putExtra("msg", "" + chkItemInfo.getCheckItemDescription());
				intent.putExtra("policyID", "" + chkItemInfo.getCheckItemPolicyID());
				intent.putExtra("sensorID", "" + chkItemInfo.getSensorID());
				intent.putExtra("RFIDStatus", "" + chkItemInfo.getCheckItemInstanceRFIDStatus());
				intent.putExtra("measurementUnitID", ""+ chkItemInfo.getCheckItemInstanceMeasurementUnitId());
				intent.putExtra("pickListItemID", ""+ chkItemInfo.getCheckItemInstancePicklistInstanceId());
				intent.putExtra("observedValue", ""+ chkItemInfo.getCheckItemInstanceObservalue());
				intent.putExtra("entryObservedValue", ""+chkItemInfo.getCheckItemEntryObservedValue());
				intent.putExtra("entryCheckType", ""+chkItemInfo.getCheckItemEntryCheckType());
				intent.putExtra("maxEntryCheckLength", ""+chkItemInfo.getCheckItemMaxEntryCheckLength());
				intent.putExtra("minEntryCheckLength", ""+chkItemInfo.getCheckItemMinEntryCheckLength());
				intent.putExtra("applicationIdentifier", ""+chkItemInfo.getCheckItemEntryApplicationIdentifier());
				// The selected item is published through Global before any of the three launch
				// paths runs.
				Global.checkItemID = chkItemInfo.getCheckItemID();
				Global.checkItemInstanceID = chkItemInfo.getCheckItemInstanceId();
				Global.updatedCheckItem = chkItemInfo;
				// An already observed or violated item gets ObservationChoiceDialog, which is
				// given the prepared intent, instead of a direct start.
				if((chkItemInfo.getCheckItemInstanceObservationStatus().equalsIgnoreCase("Yes") || chkItemInfo.getCheckItemInstanceObservationStatus().equalsIgnoreCase("Violated"))) {
					ObservationChoiceDialog observationChoiceDialog = new ObservationChoiceDialog(intent);
					observationChoiceDialog.show(Global.globleActivityContext.getSupportFragmentManager(), null);
				} else if((chkItemInfo.getCheckItemInstanceObservationStatus().equalsIgnoreCase("No") && "8".equals(chkItemInfo.getCheckItemType().toString()) && !"-1".equals(chkItemInfo.getCheckItemEntryApplicationIdentifier().toString()) && Global.dataBarcodeEnabled == 1 && CheckItemInstancesTable.isHaveToOpenGS128Scanner(Global.checkListInstanceID))) {
					Global.checklistItemContext.openActivityForGS128Scanner();
				} else {
					Global.checklistItemContext.startActivity(intent);
				}
			}
		}
	};

	/**
	 * Handles a tap on the shortcut button. Simple and two-option choice items are recorded or
	 * cleared in place; other cases open the matching screen. It has no double-tap guard.
	 */
	private final OnClickListener mOnShortCutButtonClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ChecklistItemActivity.isOnNewIntent = true;
			// The item comes from the tag set in getView.
			final CheckItemInfo chkItemInfo = (CheckItemInfo) v.getTag();
			ChecklistItemActivity.listposition = chkItemInfo.getItemPositionInList();
			// Globals are set before branching because recordObservation and
			// shortCutButtonChoiceTypeAction read Global.checkItemInstanceID and
			// Global.checkItemID.
			Global.updatedCheckItem = chkItemInfo;
			Global.checkItemID = chkItemInfo.getCheckItemID();
			Global.checkItemInstanceID = chkItemInfo.getCheckItemInstanceId();
			// A placeholder that every branch below replaces before use.
			Intent intent = new Intent();
			// Product ID for the current instance. A value of 0 together with the lookup flag
			// sends most types to the product lookup screen first.
			int productID = CheckListInstanceSetTable.getProductID(Global.checkListInstanceID);
			// Off-the-floor items open NoProductAvailableActivity directly, with
			// flagForIsIdentified "0" and no choice dialog, whatever their status.
			if (chkItemInfo.getIsOffTheFloor() == 1) {
				intent = new Intent(Global.checklistItemContext, NoProductAvailableActivity.class);
				intent.putExtra("isItComeFromPickList", "0");
				intent.putExtra("isNPA", "" + chkItemInfo.getIsNPA());
				intent.putExtra("flagForIsIdentified", "0");
				intent.putExtra("type", "" + chkItemInfo.getCheckItemType());
				intent.putExtra("titel", "" + chkItemInfo.getCheckItemTitle());
				intent.putExtra("msg", "" + chkItemInfo.getCheckItemDescription());
				intent.putExtra("policyID", "" + chkItemInfo.getCheckItemPolicyID());
				intent.putExtra("RFIDStatus", "" + chkItemInfo.getCheckItemInstanceRFIDStatus());
				intent.putExtra("measurementUnitID", ""+ chkItemInfo.getCheckItemInstanceMeasurementUnitId());
				intent.putExtra("pickListItemID", ""+ chkItemInfo.getCheckItemInstancePicklistInstanceId());
				intent.putExtra("sensorID", "" + chkItemInfo.getSensorID());
				intent.putExtra("observedValue", ""+ chkItemInfo.getCheckItemInstanceObservalue());
				intent.putExtra("entryObservedValue", ""+chkItemInfo.getCheckItemEntryObservedValue());
				intent.putExtra("entryCheckType", ""+chkItemInfo.getCheckItemEntryCheckType());
				intent.putExtra("maxEntryCheckLength", ""+chkItemInfo.getCheckItemMaxEntryCheckLength());
				intent.putExtra("minEntryCheckLength", ""+chkItemInfo.getCheckItemMinEntryCheckLength());
				intent.putExtra("applicationIdentifier", ""+chkItemInfo.getCheckItemEntryApplicationIdentifier());
				Global.checkItemID = chkItemInfo.getCheckItemID();
				Global.checkItemInstanceID = chkItemInfo.getCheckItemInstanceId();
				Global.updatedCheckItem = chkItemInfo;
				Global.checklistItemContext.startActivity(intent);
			} else if ("1".equals(chkItemInfo.getCheckItemType().toString())) {
				//Simple TYPE
				PAREnumerations.log("d", "Inside OnClickListener type 1 (Simple type)", " mOnShortCutButtonClick ");
				// Simple items that need a product first go to lookup when no product is set on
				// the instance.
				if (chkItemInfo.getIsproductlookup() == 1 && (productID == 0)) {
					PAREnumerations.log("d", "Inside OnClickListener", " getIsproductlookup() == 1 ");
					intent = new Intent(Global.checklistItemContext, ProductLookUpActivity.class);
					intent.putExtra("isItComeFromPickList", "0");
					intent.putExtra("isNPA", "" + chkItemInfo.getIsNPA());
					intent.putExtra("type", "" + chkItemInfo.getCheckItemType());
					intent.putExtra("titel", "" + chkItemInfo.getCheckItemTitle());
					intent.putExtra("msg", "" + chkItemInfo.getCheckItemDescription());
					intent.putExtra("policyID", "" + chkItemInfo.getCheckItemPolicyID());
					intent.putExtra("sensorID", "" + chkItemInfo.getSensorID());
					intent.putExtra("RFIDStatus", "" + chkItemInfo.getCheckItemInstanceRFIDStatus());
					intent.putExtra("measurementUnitID", ""+ chkItemInfo.getCheckItemInstanceMeasurementUnitId());
					intent.putExtra("pickListItemID", ""+ chkItemInfo.getCheckItemInstancePicklistInstanceId());
					intent.putExtra("observedValue", ""+ chkItemInfo.getCheckItemInstanceObservalue());
					Global.checkItemID = chkItemInfo.getCheckItemID();
					Global.checkItemInstanceID = chkItemInfo.getCheckItemInstanceId();
					Global.updatedCheckItem = chkItemInfo;
					Global.checklistItemContext.startActivity(intent);
				} else {
					PAREnumerations.log("e", "Inside OnClickListener type 1 (Simple type)", " getIsproductlookup() != 1 ");
					boolean isSensorActivate = false;
					if(isSensorActivate == false) {
						// The shortcut toggles a simple item. From "No" it plays sound 1, inserts
						// an "Observed" record, sets the status to "Yes" and turns the button
						// green.
						if(chkItemInfo.getCheckItemInstanceObservationStatus().equalsIgnoreCase("No")) {
							PARDuplications.playSound(1);
							// The observation is inserted before the status update, so a "Yes"
							// status is never written without its record.
							recordObservation("Observed",""+chkItemInfo.getCheckItemInstanceMeasurementUnitId(),chkItemInfo.getCheckItemInstancePicklistInstanceId());
							CheckItemInstancesTable.updateObservedStatus("Yes", 0, Global.checkItemInstanceID);
							v.setBackgroundResource(R.drawable.shortcut_btn_green_selector);
							// Refreshes the list through ChecklistItemActivity so getView redraws
							// the row from the new status.
							ChecklistItemActivity.refresgListFromShortcutButtonClick();
						} else {
							// Any other status, such as "Yes", "Violated" or "Unavailable", plays
							// sound 2, deletes the instance's observation, resets the status to
							// "No" and restores the default selector. Two taps from "No" return
							// the item to "No".
							PARDuplications.playSound(2);
							ObservationTable.deleteObservedRecord(""+Global.checkItemInstanceID);
							CheckItemInstancesTable.updateObservedStatus("No", 0, Global.checkItemInstanceID);
							v.setBackgroundResource(R.drawable.shortcut_btn_selector);
							ChecklistItemActivity.refresgListFromShortcutButtonClick();
						}
					}
				}
			} else if ("2".equals(chkItemInfo.getCheckItemType().toString())) {
				//Choice Type
				PAREnumerations.log("d", "Inside OnClickListener type 2 (choice type)", " mOnShortCutButtonClick ");
				// Choice items needing a product go to lookup first, with the same product ID 0
				// rule as simple items.
				if (chkItemInfo.getIsproductlookup() == 1 && (productID == 0)) {
					PAREnumerations.log("d", "Inside OnClickListener type 2 (choice type)", " getIsproductlookup() == 1 ");
					intent = new Intent(Global.checklistItemContext, ProductLookUpActivity.class);
					intent.putExtra("isItComeFromPickList", "0");
					intent.putExtra("isNPA", "" + chkItemInfo.getIsNPA());
					intent.putExtra("type", "" + chkItemInfo.getCheckItemType());
					intent.putExtra("titel", "" + chkItemInfo.getCheckItemTitle());
					intent.putExtra("msg", "" + chkItemInfo.getCheckItemDescription());
					intent.putExtra("policyID", "" + chkItemInfo.getCheckItemPolicyID());
					intent.putExtra("RFIDStatus", "" + chkItemInfo.getCheckItemInstanceRFIDStatus());
					intent.putExtra("measurementUnitID", ""+ chkItemInfo.getCheckItemInstanceMeasurementUnitId());
					intent.putExtra("pickListItemID", ""+ chkItemInfo.getCheckItemInstancePicklistInstanceId());
					intent.putExtra("observedValue", ""+ chkItemInfo.getCheckItemInstanceObservalue());
					Global.checkItemID = chkItemInfo.getCheckItemID();
					Global.checkItemInstanceID = chkItemInfo.getCheckItemInstanceId();
					Global.updatedCheckItem = chkItemInfo;
					Global.checklistItemContext.startActivity(intent);
				} else {
					boolean isSensorActivate = false;
					if(isSensorActivate == false) {
						PAREnumerations.log("e", "Inside OnClickListener type 2 (choice type)", " getIsproductlookup() != 1 ");
						// Resolves the tap from how many violation conditions the instance has;
						// see shortCutButtonChoiceTypeAction.
						shortCutButtonChoiceTypeAction(v,chkItemInfo);
					}
				}
			} else if ("7".equals(chkItemInfo.getCheckItemType().toString())) {
				//Pick List Type
				Global.checkCall = false;
				PAREnumerations.log("d", "Inside OnClickListener type  7 (Picklist type)", " mOnShortCutButtonClick ");
				// Unlike the other types, a picklist item goes to lookup whenever its lookup flag
				// is 1, even if a product is already set on the instance.
				if (chkItemInfo.getIsproductlookup() == 1) {
					PAREnumerations.log("d", "Inside OnClickListener type 7 (Picklist type)", " getIsproductlookup() == 1 ");
					intent = new Intent(Global.checklistItemContext, ProductLookUpActivity.class);
					// Written again here although already set at the top of the listener. The
					// other branch relies on those earlier writes.
					Global.checkItemID = chkItemInfo.getCheckItemID();
					Global.checkItemInstanceID = chkItemInfo.getCheckItemInstanceId();
					Global.updatedCheckItem = chkItemInfo;
				} else {
					PAREnumerations.log("e", "Inside OnClickListener type 7 (Picklist type)", " getIsproductlookup() != 1 ");
					intent = new Intent(Global.checklistItemContext, PicklistActivity.class);
				}
				intent.putExtra("isItComeFromPickList", "0");
				intent.putExtra("isNPA", "" + chkItemInfo.getIsNPA());
				intent.putExtra("type", "" + chkItemInfo.getCheckItemType());
				intent.putExtra("titel", "" + chkItemInfo.getCheckItemTitle());
				intent.putExtra("msg", "" + chkItemInfo.getCheckItemDescription());
				intent.putExtra("policyID", "" + chkItemInfo.getCheckItemPolicyID());
				intent.putExtra("RFIDStatus", "" + chkItemInfo.getCheckItemInstanceRFIDStatus());
				intent.putExtra("measurementUnitID", ""+ chkItemInfo.getCheckItemInstanceMeasurementUnitId());
				intent.putExtra("pickListItemID", ""+ chkItemInfo.getCheckItemInstancePicklistInstanceId());
				intent.putExtra("observedValue", ""+ chkItemInfo.getCheckItemInstanceObservalue());
				intent.putExtra("entryObservedValue", ""+chkItemInfo.getCheckItemEntryObservedValue());
				intent.putExtra("entryCheckType", ""+chkItemInfo.getCheckItemEntryCheckType());
				intent.putExtra("maxEntryCheckLength", ""+chkItemInfo.getCheckItemMaxEntryCheckLength());
				intent.putExtra("minEntryCheckLength", ""+chkItemInfo.getCheckItemMinEntryCheckLength());
				intent.putExtra("applicationIdentifier", ""+chkItemInfo.getCheckItemEntryApplicationIdentifier());
				// Observed or violated picklist items go through ObservationChoiceDialog. Other
				// statuses start the chosen screen directly.
				if(chkItemInfo.getCheckItemInstanceObservationStatus().equalsIgnoreCase("Yes") || chkItemInfo.getCheckItemInstanceObservationStatus().equalsIgnoreCase("Violated")) {
					ObservationChoiceDialog observationChoiceDialog = new ObservationChoiceDialog(intent);
					observationChoiceDialog.show(Global.globleActivityContext.getSupportFragmentManager(), null);
				} else {
					Global.checklistItemContext.startActivity(intent);
				}
			} else if ("8".equals(chkItemInfo.getCheckItemType().toString())) {
				//Entry Type
				if (chkItemInfo.getIsproductlookup() == 1 && (productID == 0)) {
					intent = new Intent(Global.checklistItemContext, ProductLookUpActivity.class);
				} else {
					intent = new Intent(Global.checklistItemContext, ObservationEntryTypeActivity.class);
				}
				// This "titel" is replaced a few lines below by the final title string, which may
				// carry the product code suffix.
				intent.putExtra("titel", "" + chkItemInfo.getCheckItemTitle());
				String titleString = "" + chkItemInfo.getCheckItemTitle();
				if (productID != 0) {
					titleString = chkItemInfo.getCheckItemTitle()+" ("+ProductLookUpTable.getProductCodeName(productID)+")";
					intent.putExtra("productCodeID", ""+productID);
				}
				intent.putExtra("titel", titleString);
				intent.putExtra("isItComeFromPickList", "0");
				intent.putExtra("isNPA", "" + chkItemInfo.getIsNPA());
				intent.putExtra("type", "" + chkItemInfo.getCheckItemType());
				intent.putExtra("sensorID", "" + chkItemInfo.getSensorID());
				intent.putExtra("msg", "" + chkItemInfo.getCheckItemDescription());
				intent.putExtra("policyID", "" + chkItemInfo.getCheckItemPolicyID());
				intent.putExtra("RFIDStatus", "" + chkItemInfo.getCheckItemInstanceRFIDStatus());
				intent.putExtra("measurementUnitID", ""+ chkItemInfo.getCheckItemInstanceMeasurementUnitId());
				intent.putExtra("pickListItemID", ""+ chkItemInfo.getCheckItemInstancePicklistInstanceId());
				intent.putExtra("observedValue", ""+ chkItemInfo.getCheckItemInstanceObservalue());
				intent.putExtra("entryCheckType", ""+ chkItemInfo.getCheckItemEntryCheckType());
				intent.putExtra("entryObservedValue", ""+chkItemInfo.getCheckItemEntryObservedValue());
				//Intent use for length and fixed length check value
				intent.putExtra("maxEntryCheckLength", ""+chkItemInfo.getCheckItemMaxEntryCheckLength());
				intent.putExtra("minEntryCheckLength", ""+chkItemInfo.getCheckItemMinEntryCheckLength());
				intent.putExtra("applicationIdentifier", ""+chkItemInfo.getCheckItemEntryApplicationIdentifier());
				Global.checkItemID = chkItemInfo.getCheckItemID();
				Global.checkItemInstanceID = chkItemInfo.getCheckItemInstanceId();
				Global.updatedCheckItem = chkItemInfo;
				// Observed or violated entry items get the choice dialog, whatever the scanner
				// setup.
				if(!"7".equals(chkItemInfo.getCheckItemType().toString()) 
						&& (chkItemInfo.getCheckItemInstanceObservationStatus().equalsIgnoreCase("Yes") || chkItemInfo.getCheckItemInstanceObservationStatus().equalsIgnoreCase("Violated"))) {
					ObservationChoiceDialog observationChoiceDialog = new ObservationChoiceDialog(intent);
					observationChoiceDialog.show(Global.globleActivityContext.getSupportFragmentManager(), null);
				} else if(chkItemInfo.getCheckItemInstanceObservationStatus().equalsIgnoreCase("No") && !"-1".equals(chkItemInfo.getCheckItemEntryApplicationIdentifier().toString()) 
						&& Global.dataBarcodeEnabled == 1 && CheckItemInstancesTable.isHaveToOpenGS128Scanner(Global.checkListInstanceID)) {
					Global.checklistItemContext.openActivityForGS128Scanner();
				} else {
					Global.checklistItemContext.startActivity(intent);
				}
			} else {
				//Weight , Length , Temperature, Observation type
				if (chkItemInfo.getIsproductlookup() == 1 && (productID == 0)) {
					intent = new Intent(Global.checklistItemContext, ProductLookUpActivity.class);
					Global.checkItemID = chkItemInfo.getCheckItemID();
					Global.checkItemInstanceID = chkItemInfo.getCheckItemInstanceId();
					Global.updatedCheckItem = chkItemInfo;
				} else {
					// Weight items use the dedicated screen only when unit selection is not
					// disabled.
					if ("5".equalsIgnoreCase(chkItemInfo.getCheckItemType().toString()) && Global.disableWeightMeasurementUnitSelection == 0) {
						intent = new Intent(Global.checklistItemContext, ObservationWeightTypeActivity.class);
					} else {
						intent = new Intent(Global.checklistItemContext, ObservationActivity.class);
					}
				}
				intent.putExtra("titel", "" + chkItemInfo.getCheckItemTitle());
				String titleString = "" + chkItemInfo.getCheckItemTitle();
				if (productID != 0) {
					// Unlike the other branches, a chosen product replaces the title with the
					// product code name alone instead of adding it in brackets.
					titleString = ProductLookUpTable.getProductCodeName(productID);
					intent.putExtra("productCodeID", ""+productID);
				}
				// Overwrites the "titel" put above with the final title.
				intent.putExtra("titel", titleString);
				intent.putExtra("isItComeFromPickList", "0");
				intent.putExtra("isNPA", "" + chkItemInfo.getIsNPA());
				intent.putExtra("sensorID", "" + chkItemInfo.getSensorID());
				intent.putExtra("type", "" + chkItemInfo.getCheckItemType());
				intent.putExtra("msg", "" + chkItemInfo.getCheckItemDescription());
				intent.putExtra("policyID", "" + chkItemInfo.getCheckItemPolicyID());
				intent.putExtra("RFIDStatus", "" + chkItemInfo.getCheckItemInstanceRFIDStatus());
				intent.putExtra("measurementUnitID", ""+ chkItemInfo.getCheckItemInstanceMeasurementUnitId());
				intent.putExtra("pickListItemID", ""+ chkItemInfo.getCheckItemInstancePicklistInstanceId());
				intent.putExtra("observedValue", ""+ chkItemInfo.getCheckItemInstanceObservalue());
				intent.putExtra("entryObservedValue", ""+chkItemInfo.getCheckItemEntryObservedValue());
				intent.putExtra("entryCheckType", ""+chkItemInfo.getCheckItemEntryCheckType());
				intent.putExtra("maxEntryCheckLength", ""+chkItemInfo.getCheckItemMaxEntryCheckLength());
				intent.putExtra("minEntryCheckLength", ""+chkItemInfo.getCheckItemMinEntryCheckLength());
				intent.putExtra("applicationIdentifier", ""+chkItemInfo.getCheckItemEntryApplicationIdentifier());
				// Observed or violated items get ObservationChoiceDialog, as in the entry branch.
				// Every other status starts the selected screen at once.
				if(!"7".equals(chkItemInfo.getCheckItemType().toString()) 
						&& (chkItemInfo.getCheckItemInstanceObservationStatus().equalsIgnoreCase("Yes") || chkItemInfo.getCheckItemInstanceObservationStatus().equalsIgnoreCase("Violated"))) {
					ObservationChoiceDialog observationChoiceDialog = new ObservationChoiceDialog(intent);
					observationChoiceDialog.show(Global.globleActivityContext.getSupportFragmentManager(), null);
				} else {
					Global.checklistItemContext.startActivity(intent);
				}
			}
		}
	};

	/**
	 * Redraws a row from the first check item record found for the given ID. ObservationTable
	 * first maps that ID to a check item instance ID. Returns false without touching the views
	 * when no record is found.
	 */
	public boolean updatePickListItem(ViewHolder holder, int pickListID) {
		PAREnumerations.log("v", "PickListID", ""+ pickListID);
		int itemID = ObservationTable.getPicklistCheckItmeInstanceID(pickListID);
		// This local list shadows the adapter's field, so getView's list is not touched here.
		List<CheckItemInfo> list = new ArrayList<CheckItemInfo>();
		list = CheckItemInstancesTable.getRecordsWhereChkItemInstanceId(itemID);
		// When several records come back, only the first one is used.
		if(!(list.size()==0)) {
			// A plain title and summary are shown when the record is unobserved, unavailable or
			// has no product code name. Otherwise the code is added in brackets and the summary
			// cleared.
			if(list.get(0).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No") || list.get(0).getCheckItemInstanceObservationStatus().equalsIgnoreCase("Unavailable") 
					|| list.get(0).getproductCodeName().isEmpty()){
				String title =  list.get(0).getCheckItemTitle();
				holder.txtChklistitemTitle.setText(title);
				if(list.get(0).getCheckItemIsRequired() == 1)
					holder.txtChklistitemTitle.setTypeface(null, Typeface.BOLD);
				else
					holder.txtChklistitemTitle.setTypeface(null, Typeface.NORMAL);
				holder.txtChklistitemSummary.setText(list.get(0).getCheckItemDescription());
			} else {
			
				holder.txtChklistitemTitle.setText(list.get(0).getCheckItemTitle()+" ("+list.get(0).getproductCodeName()+")");
				holder.txtChklistitemSummary.setText("");
				if(list.get(0).getCheckItemIsRequired() == 1)
					holder.txtChklistitemTitle.setTypeface(null, Typeface.BOLD);
				else
					holder.txtChklistitemTitle.setTypeface(null, Typeface.NORMAL);
			}

			// Separate ifs, but the codes are exclusive, so at most one matches. Type "7" and
			// unknown codes keep whatever icon the row already had.
			if("1".equals(list.get(0).getCheckItemType())) {
				holder.imgShortcutBtn.setBackgroundResource(R.drawable.simple);
			}
			if("2".equals(list.get(0).getCheckItemType())) {
				holder.imgShortcutBtn.setBackgroundResource(R.drawable.choice_type_item);
			}
			if("3".equals(list.get(0).getCheckItemType())) {
				holder.imgShortcutBtn.setBackgroundResource(R.drawable.temperature);
			}
			if("4".equals(list.get(0).getCheckItemType())) {
				holder.imgShortcutBtn.setBackgroundResource(R.drawable.count_type);
			}
			if("5".equals(list.get(0).getCheckItemType())) {
				holder.imgShortcutBtn.setBackgroundResource(R.drawable.weight_type);
			}
			if("6".equals(list.get(0).getCheckItemType())) {
				holder.imgShortcutBtn.setBackgroundResource(R.drawable.length_type);
			}
			if("8".equals(list.get(0).getCheckItemType())) {
				holder.imgShortcutBtn.setBackgroundResource(R.drawable.entry_type_icon);
			}

			//==============================================================
			//		*** 	For N/A shortcut button 	*** 
			if(list.get(0).getCheckItemInstanceObservationStatus().equalsIgnoreCase("Unavailable")) {
				holder.btnShortcut.setBackgroundResource(R.drawable.shortcut_btn_rounded_yellow);
				holder.imgShortcutBtn.setVisibility(View.VISIBLE);
				holder.imgShortcutBtn.setBackgroundResource(R.drawable.no_product_available);
				holder.txtObservedValue.setVisibility(View.INVISIBLE);
			} else {
				// Read again from the device config for this redraw.
				int LocaleDecimalSeperatorType = DeviceConfigTable.getLocaleDecimalSeparatorType();

				// Unlike getView, type "3" is grouped with "4" to "6". Any of them shows the
				// converted value once it is no longer "No".
				if(("3".equals(list.get(0).getCheckItemType())
						|| "4".equals(list.get(0).getCheckItemType())
						|| "5".equals(list.get(0).getCheckItemType())
						|| "6".equals(list.get(0).getCheckItemType()))
						&& !list.get(0).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No")) {
					holder.imgShortcutBtn.setVisibility(View.INVISIBLE);
					holder.txtObservedValue.setVisibility(View.VISIBLE);
					String convertobservedValue = ""+PAREnumerations.getConvertedObservationAsObserved(Integer.parseInt(list.get(0).getCheckItemType()), list.get(0).getCheckItemInstanceObservalue(), list.get(0).getObservedMessumentUnitID());
					// A type of 1 swaps every dot for a comma, as in getView. For example "3.75"
					// becomes "3,75".
					if(LocaleDecimalSeperatorType == 1){
						convertobservedValue = convertobservedValue.replace(".", ",");
						holder.txtObservedValue.setText(convertobservedValue);
					} else {
						holder.txtObservedValue.setText(convertobservedValue);
					}
				} else if("8".equals(list.get(0).getCheckItemType()) && !list.get(0).getCheckItemInstanceObservationStatus().equalsIgnoreCase("No")){
					// Entry values are shown raw, without conversion or separator change.
					holder.txtObservedValue.setText(list.get(0).getCheckItemEntryObservedValue());
					holder.imgShortcutBtn.setVisibility(View.INVISIBLE);
					holder.txtObservedValue.setVisibility(View.VISIBLE);
				} else {
					holder.imgShortcutBtn.setVisibility(View.VISIBLE);
					holder.txtObservedValue.setVisibility(View.INVISIBLE);
				}

				//==============================================================

				if(list.get(0).getIsHaveToHide())
					holder.btnDefaultFlow.setBackgroundResource(R.drawable.rounded_rectangle_grey);
				else
					holder.btnDefaultFlow.setBackgroundResource(R.drawable.settings_item_selector);
				
				// Both expressions give true, so both buttons end up enabled.
				holder.btnDefaultFlow.setEnabled(percentageComplete >= 100 ? true : true);
				holder.btnShortcut.setEnabled(percentageComplete >= 100 ? true : true);
			}
			
			// True tells getView that the row was drawn, so it skips the N/A fallback.
			return true;
		}
		return false;
	}

	/**
	 * Handles a choice item's shortcut by the number of violation conditions on
	 * Global.checkItemInstanceID. With 0 nothing happens. With 1 the tap toggles that choice. With
	 * 2 it cycles between the choices. Any other count, including negative, opens the full choice
	 * screen.
	 */
	public void shortCutButtonChoiceTypeAction(View v, CheckItemInfo chkItemInfo) {
		String correctiveActionGroupID = "0";
		int ViolationId = 0;
		String ChoiceItem = "";
		boolean isobservationchoice = true;
		// The instance ID is passed as a string built with "" +.
		int choiceCount = ViolationConditionInstancesTable.getViolationConditionInstancesCount(""+Global.checkItemInstanceID);
		switch (choiceCount) {
		case 0:
			break;
		// A single choice acts as an on/off toggle against the last stored observation.
		case 1:
			List<ViolationConditionInstancesInfo> allChoices = ViolationConditionInstancesTable.getViolationConditionInstancesWhere(""+Global.checkItemInstanceID);
			Log.e("checkItemInstanceID::", ""+Global.checkItemInstanceID);
			ObservationInfo lastObservation = ObservationTable.getObservedRecordFromObservationTable(""+Global.checkItemInstanceID);
			// With no prior observation, the only choice is chosen and recorded below.
			if (lastObservation == null) {
				ViolationConditionInstancesInfo violationElement = allChoices.get(0);
				ViolationId = violationElement.getViolationConditionInstanceID();
				ChoiceItem = violationElement.getViolationConditionInstanceType();
				correctiveActionGroupID = violationElement.getCorrectiveActionGroupId();
			} else {
				ViolationConditionInstancesInfo violationElement = allChoices.get(0);
				ViolationId = violationElement.getViolationConditionInstanceID();
				ChoiceItem = violationElement.getViolationConditionInstanceType();
				correctiveActionGroupID = violationElement.getCorrectiveActionGroupId();
				int ObservedViolationID = lastObservation.getViolationConditionInstanceID();
				// When the last observation already used this choice, the tap clears it. The
				// record is deleted, the status goes back to "No" and nothing new is recorded.
				if (ObservedViolationID == ViolationId) {
					isobservationchoice = false;
					//update for deleting observation record and updating status
					ObservationTable.deleteObservedRecord(""+Global.checkItemInstanceID);
					CheckItemInstancesTable.updateObservedStatus("No", 0, Global.checkItemInstanceID);
					v.setBackgroundResource(R.drawable.shortcut_btn_selector);
					ChecklistItemActivity.refresgListFromShortcutButtonClick();
				} else {
					// The previous observation used some other condition ID, so the single choice
					// is recorded over it.
					isobservationchoice = true;
					ViolationConditionInstancesInfo violationElement1 = allChoices.get(0);
					ViolationId = violationElement1.getViolationConditionInstanceID();
					ChoiceItem = violationElement1.getViolationConditionInstanceType();
					correctiveActionGroupID = violationElement1.getCorrectiveActionGroupId();
				}
			}
			// Shared record path: build the observation, then either save it now or hand it to the
			// corrective action screen.
			if (isobservationchoice) {
				int flagForIsIdentified = 0;
				String isIdentified = "false";
				// A confirmed RFID marks the observation as identified. The status update gets
				// flag 1, and the observation gets "true".
				if(chkItemInfo.getCheckItemInstanceRFIDStatus().equals("CONFIRM_RFID")){
					flagForIsIdentified = 1;
					isIdentified = "true";
				}
				// Must run before the setters below, because it replaces
				// Global.recordedObservation with a fresh object whose choice, pick list and
				// condition fields hold defaults.
				recordChoiceTypeObservation(isIdentified);
				Global.recordedObservation.setChoiceItems(ChoiceItem);
				Global.recordedObservation.setMeasurementUnitID(null);
				Global.recordedObservation.setPickListItemID(""+chkItemInfo.getCheckItemInstancePicklistInstanceId());
				Global.recordedObservation.setViolationConditionInstanceID(ViolationId);
				// Number of corrective actions in the chosen condition's group.
				int isHavingActions = ActionGroupTable.getCorrectiveActionsCount(correctiveActionGroupID);
				PAREnumerations.log("v", "CorrectiveActionScreen", "isAction IDs ::2"+isHavingActions);
				PAREnumerations.log("v", "CorrectiveActionScreen", "Violation ID ::"+ViolationId);
				PAREnumerations.log("v", "CorrectiveActionScreen", "correctiveActionGroup ID ::"+correctiveActionGroupID);
				// With no group ("", "0" after trimming) or an empty group, the observation is
				// saved now and the status set to "Yes". For example, group "0" always takes this
				// path.
				if(correctiveActionGroupID.toString().trim().isEmpty() || correctiveActionGroupID.toString().trim().equals("0") || isHavingActions == 0) {
					PARDuplications.playSound(1);
					PAREnumerations.log("v", "CorrectiveActionScreen", "NO");
					ObservationTable.insertRecordInObservationTable(Global.recordedObservation, false, true);
					CheckItemInstancesTable.updateObservedStatus("Yes", flagForIsIdentified, Global.checkItemInstanceID);
					v.setBackgroundResource(R.drawable.shortcut_btn_green_selector);
					ChecklistItemActivity.refresgListFromShortcutButtonClick();
				} else {
					PARDuplications.playSound(2);
					PAREnumerations.log("v", "CorrectiveActionScreen", "YES");
					// The observation is not inserted here. It stays in Global.recordedObservation
					// with its group ID for CorrectiveActionActivity, which receives
					// flagForIsIdentified as an int extra.
					Global.recordedObservation.setCorrectiveActionGroupID(correctiveActionGroupID);	
					Intent intent = new Intent(Global.checklistItemContext, CorrectiveActionActivity.class);
					intent.putExtra("type", "2");
					intent.putExtra("titel", chkItemInfo.getCheckItemTitle());
					intent.putExtra("flagForIsIdentified",flagForIsIdentified);
					Global.checklistItemContext.startActivity(intent);
				}
			}
			break;
		// Two choices give a three-step cycle: none, first choice, second choice, none again.
		// Which choice counts as first depends on the group IDs.
		case 2:
			List<ViolationConditionInstancesInfo> allChoices1 = ViolationConditionInstancesTable.getViolationConditionInstancesWhere(""+Global.checkItemInstanceID);
			Log.e("checkItemInstanceID::", ""+Global.checkItemInstanceID);
			ObservationInfo lastObservation1 = ObservationTable.getObservedRecordFromObservationTable(""+Global.checkItemInstanceID);
			// The group IDs must not be null, since equals is called on them below.
			String ObservedViolationID_01 = allChoices1.get(0).getCorrectiveActionGroupId();
			String ObservedViolationID_02 = allChoices1.get(1).getCorrectiveActionGroupId();
			PAREnumerations.log("d", "ACTION ID 1","--->"+allChoices1.get(0).getCorrectiveActionGroupId());
			PAREnumerations.log("d", "ACTION ID 2","--->"+allChoices1.get(1).getCorrectiveActionGroupId());
			// Exactly one choice has group "0". That choice is taken first. For groups ["12","0"],
			// index_0 becomes 1 and index_1 becomes 0.
			if((ObservedViolationID_01.equals("0") && !(ObservedViolationID_02.equals("0"))) || (!(ObservedViolationID_01.equals("0")) && (ObservedViolationID_02.equals("0")))) {
				PAREnumerations.log("d", "condition::", "ObservedViolationID_01.equals(0) && ObservedViolationID_02.equals(0)");
				int index_0 = 0;
				int index_1 = 1;
				if(ObservedViolationID_01.equals("0")){
					index_0 = 0;
					index_1 = 1;
				}
				if(ObservedViolationID_02.equals("0")){
					index_0 = 1;
					index_1 = 0;
				}
				// With no observation yet, the first choice (index_0) is picked.
				if (lastObservation1 == null) {
					PAREnumerations.log("d", "condition::", "if of ObservedViolationID_01.equals(0) && ObservedViolationID_02.equals(0)");
					ViolationConditionInstancesInfo violationElement = allChoices1.get(index_0);
					ViolationId = violationElement.getViolationConditionInstanceID();
					ChoiceItem = violationElement.getViolationConditionInstanceType();
					correctiveActionGroupID = violationElement.getCorrectiveActionGroupId();
				} else {
					PAREnumerations.log("d", "condition::", "else of ObservedViolationID_01.equals(0) && ObservedViolationID_02.equals(0)");
					ViolationConditionInstancesInfo violationElement = allChoices1.get(index_0);
					ViolationId = violationElement.getViolationConditionInstanceID();
					ChoiceItem = violationElement.getViolationConditionInstanceType();
					correctiveActionGroupID = violationElement.getCorrectiveActionGroupId();
					int ObservedViolationID = lastObservation1.getViolationConditionInstanceID();
					// When the last observation matches the first choice, the second is recorded.
					// Any other last observation ends the cycle, clearing the record and resetting
					// the status.
					if (ObservedViolationID == ViolationId) {
						isobservationchoice = true;
						ViolationConditionInstancesInfo violationElement1 = allChoices1.get(index_1);
						ViolationId = violationElement1.getViolationConditionInstanceID();
						ChoiceItem = violationElement1.getViolationConditionInstanceType();
						correctiveActionGroupID = violationElement1.getCorrectiveActionGroupId();
					} else {
						isobservationchoice = false;
					}
				}
			}else {
				if (lastObservation1 == null) {
					ViolationConditionInstancesInfo violationElement = allChoices1.get(0);
					ViolationId = violationElement.getViolationConditionInstanceID();
					ChoiceItem = violationElement.getViolationConditionInstanceType();
					correctiveActionGroupID = violationElement.getCorrectiveActionGroupId();
				} else {
					ViolationConditionInstancesInfo violationElement = allChoices1.get(0);
					ViolationId = violationElement.getViolationConditionInstanceID();
					ChoiceItem = violationElement.getViolationConditionInstanceType();
					correctiveActionGroupID = violationElement.getCorrectiveActionGroupId();
					int ObservedViolationID = lastObservation1.getViolationConditionInstanceID();
					// The last observation used element 0, so element 1 is recorded next.
					if (ObservedViolationID == ViolationId) {
						isobservationchoice = true;
						ViolationConditionInstancesInfo violationElement1 = allChoices1.get(1);
						ViolationId = violationElement1.getViolationConditionInstanceID();
						ChoiceItem = violationElement1.getViolationConditionInstanceType();
						correctiveActionGroupID = violationElement1.getCorrectiveActionGroupId();
					} else {
						isobservationchoice = false;
					}
				}
			}
			// Same record path as case 1: immediate save when there are no corrective actions,
			// otherwise hand-off to CorrectiveActionActivity.
			if (isobservationchoice) {
				int flagForIsIdentified = 0;
				String isIdentified = "false";
				if(chkItemInfo.getCheckItemInstanceRFIDStatus().equals("CONFIRM_RFID")){
					flagForIsIdentified = 1;
					isIdentified = "true";
				}
				recordChoiceTypeObservation(isIdentified);
				Global.recordedObservation.setChoiceItems(ChoiceItem);
				Global.recordedObservation.setMeasurementUnitID(null);
				Global.recordedObservation.setPickListItemID(""+chkItemInfo.getCheckItemInstancePicklistInstanceId());
				Global.recordedObservation.setViolationConditionInstanceID(ViolationId);
				int isHavingActions = ActionGroupTable.getCorrectiveActionsCount(correctiveActionGroupID);
				PAREnumerations.log("v", "CorrectiveActionScreen", "isAction IDs ::3"+isHavingActions);
				PAREnumerations.log("v", "CorrectiveActionScreen", "Violation ID ::"+ViolationId);
				PAREnumerations.log("v", "CorrectiveActionScreen", "correctiveActionGroup ID ::"+correctiveActionGroupID);
				if(correctiveActionGroupID.toString().trim().isEmpty() || correctiveActionGroupID.toString().trim().equals("0") || isHavingActions == 0) {
					PARDuplications.playSound(1);
					PAREnumerations.log("v", "CorrectiveActionScreen", "NO");
					ObservationTable.insertRecordInObservationTable(Global.recordedObservation, false, true);
					CheckItemInstancesTable.updateObservedStatus("Yes", flagForIsIdentified, Global.checkItemInstanceID);
					v.setBackgroundResource(R.drawable.shortcut_btn_green_selector);
					ChecklistItemActivity.refresgListFromShortcutButtonClick();
				} else {
					PARDuplications.playSound(2);
					PAREnumerations.log("v", "CorrectiveActionScreen", "YES");
					Global.recordedObservation.setCorrectiveActionGroupID(correctiveActionGroupID);
					Intent intent = new Intent(Global.checklistItemContext, CorrectiveActionActivity.class);
					intent.putExtra("type", "2");
					intent.putExtra("titel", chkItemInfo.getCheckItemTitle());
					intent.putExtra("flagForIsIdentified",flagForIsIdentified);
					Global.checklistItemContext.startActivity(intent);
				}
			} else {
				//update for deleting observation record and updating status
				ObservationTable.deleteObservedRecord(""+Global.checkItemInstanceID);
				CheckItemInstancesTable.updateObservedStatus("No", 0, Global.checkItemInstanceID);
				v.setBackgroundResource(R.drawable.shortcut_btn_selector);
				ChecklistItemActivity.refresgListFromShortcutButtonClick();
			}
			break;
		default:
			// Three or more choices, or any unexpected count, open the full choice screen with the
			// same extras as the other launches.
			Intent intent = new Intent(Global.checklistItemContext, ObservationChoiceTypeActivity.class);
			intent.putExtra("isItComeFromPickList", "0");
			intent.putExtra("isNPA", "" + chkItemInfo.getIsNPA());
			intent.putExtra("type", "" + chkItemInfo.getCheckItemType());
			intent.putExtra("titel", "" + chkItemInfo.getCheckItemTitle());
			intent.putExtra("msg", "" + chkItemInfo.getCheckItemDescription());
			intent.putExtra("policyID", "" + chkItemInfo.getCheckItemPolicyID());
			intent.putExtra("RFIDStatus", "" + chkItemInfo.getCheckItemInstanceRFIDStatus());
			intent.putExtra("measurementUnitID", ""+ chkItemInfo.getCheckItemInstanceMeasurementUnitId());
			intent.putExtra("pickListItemID", ""+ chkItemInfo.getCheckItemInstancePicklistInstanceId());
			intent.putExtra("observedValue", ""+ chkItemInfo.getCheckItemInstanceObservalue());
			intent.putExtra("entryObservedValue", ""+chkItemInfo.getCheckItemEntryObservedValue());
			intent.putExtra("entryCheckType", ""+chkItemInfo.getCheckItemEntryCheckType());
			intent.putExtra("maxEntryCheckLength", ""+chkItemInfo.getCheckItemMaxEntryCheckLength());
			intent.putExtra("minEntryCheckLength", ""+chkItemInfo.getCheckItemMinEntryCheckLength());
			intent.putExtra("applicationIdentifier", ""+chkItemInfo.getCheckItemEntryApplicationIdentifier());
			Global.checklistItemContext.startActivity(intent);
			break;
		}
	}
	/**
	 * Builds and inserts at once a simple type-1 observation for Global.checkItemInstanceID, with
	 * the given choice tag and pick list ID. Used by the simple-type shortcut.
	 */
	public void recordObservation(String selectedItemTag, String measurementUnitID, String pickListItemID) {
		ObservationInfo recordedObservation;
		recordedObservation = new ObservationInfo();
		// The US locale keeps the month-day-year 12-hour format with an AM/PM marker the same on
		// every device locale.
		SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a",Locale.US);
		recordedObservation.setObservationType(Integer.valueOf("1"));
		recordedObservation.setObservationValue(null);
		recordedObservation.setObervationTime(df.format(new Date()));
		recordedObservation.setChoiceItems(selectedItemTag);
		recordedObservation.setChkListInstanceID(""+Global.checkListInstanceID);
		recordedObservation.setIdentified("false");
		recordedObservation.setIsDeleted("false");
		recordedObservation.setChkListID(Global.checkListID);
		recordedObservation.setChkItemID(Global.checkItemID);
		recordedObservation.setFollowUpTypeId(0);
		recordedObservation.setObservationSourceId(1);
		recordedObservation.setIsRecovery("No");
		// The re-observed flag comes from ObservationTable for the current instance, so it must be
		// read before this insert.
		recordedObservation.setIsReobserved(ObservationTable.isRecordReobserved(""+Global.checkItemInstanceID));
		// Global.locationid is parsed here. A non-numeric value throws NumberFormatException and
		// nothing is inserted.
		recordedObservation.setLocationID(Integer.parseInt(Global.locationid));
		recordedObservation.setLogicalDevID(""+Global.configDevID);
		// The unit is stored as null for simple observations.
		recordedObservation.setMeasurementUnitID(null);
		recordedObservation.setPickListItemID(pickListItemID);
		recordedObservation.setNotes("");
		recordedObservation.setProbID(0);
		// Stores the instance's current product ID, which is 0 when none is set.
		recordedObservation.setProductCodeID(CheckListInstanceSetTable.getProductID(Global.checkListInstanceID));
		recordedObservation.setUserID(Global.userID);
		recordedObservation.setIsManualObserved(0);
		recordedObservation.setUsedSensor(1);
		recordedObservation.setViolationConditionInstanceID(0);
		recordedObservation.setActionID("");
		recordedObservation.setChkItemInstanceID(Global.checkItemInstanceID);
		recordedObservation.setIsUploaded("No");
		// Each call makes a new random UUID string as this observation's private ID.
		recordedObservation.setPrivobsid(""+ UUID.randomUUID());
		ObservationTable.insertRecordInObservationTable(recordedObservation,false,true);
	}
	/**
	 * Builds a type-2 observation in Global.recordedObservation without inserting it. The caller
	 * sets the choice, pick list and condition fields and then saves it or passes it on.
	 */
	public void recordChoiceTypeObservation(String isIdentified){
		ObservationInfo recordedObservation;
		recordedObservation = new ObservationInfo();
		SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a",Locale.US);
		recordedObservation.setObservationType(2);
		recordedObservation.setObservationValue(null);
		recordedObservation.setObervationTime(df.format(new Date()));
		// The choice, pick list ID "0" and condition ID 0 set here are defaults.
		// shortCutButtonChoiceTypeAction overwrites them right after this call.
		recordedObservation.setChoiceItems("0");
		recordedObservation.setChkListInstanceID(""+Global.checkListInstanceID);
		recordedObservation.setIdentified(isIdentified);
		recordedObservation.setIsDeleted("false");
		recordedObservation.setChkListID(Global.checkListID);
		recordedObservation.setChkItemID(Global.checkItemID);
		recordedObservation.setIsRecovery("No");
		recordedObservation.setIsReobserved(ObservationTable.isRecordReobserved(""+Global.checkItemInstanceID));
		// Same parsing rule as in recordObservation: Global.locationid must be numeric.
		recordedObservation.setLocationID(Integer.parseInt(Global.locationid));
		recordedObservation.setLogicalDevID(""+Global.configDevID);
		recordedObservation.setMeasurementUnitID(null);
		recordedObservation.setPickListItemID("0");
		recordedObservation.setNotes("");
		recordedObservation.setProbID(0);
		recordedObservation.setProductCodeID(CheckListInstanceSetTable.getProductID(Global.checkListInstanceID));
		recordedObservation.setUserID(Global.userID);
		recordedObservation.setIsManualObserved(0);
		recordedObservation.setUsedSensor(1);
		recordedObservation.setViolationConditionInstanceID(0);
		recordedObservation.setActionID("");
		recordedObservation.setChkItemInstanceID(Global.checkItemInstanceID);
		recordedObservation.setIsUploaded("No");
		recordedObservation.setPrivobsid(""+ UUID.randomUUID());
		recordedObservation.setFollowUpTypeId(0);
		recordedObservation.setObservationSourceId(1);
		// Replaces any earlier shared observation, so a pending one is lost if this runs again
		// before it is used.
		Global.recordedObservation = recordedObservation;
	}
}
