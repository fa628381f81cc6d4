/*
 * Offers two actions for the current checklist item: open the summary of its recorded observation
 * (notes and photos), or record a new observation. The caller's Intent is kept in the fragment
 * arguments and read back in onCreateDialog; each click handler adds extras to it and starts the
 * chosen activity through Global.checklistItemContext. The dialog reads and writes shared static
 * state in Global (check item and instance IDs, feature flags, the language object, the picklist
 * context) and resets the click flags of ChecklistItemActivity and PicklistActivity when it
 * starts.
 */
package com.garsatec.surecheck.pictureTab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.garsatec.surecheck.dbtables.CheckItemInfo;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.ObservationInfo;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.dbtables.ProductLookUpTable;
import com.garsatec.surecheck.dbtables.UserTable;
import com.garsatec.surecheck.productlookup.ProductLookUpActivity;
import com.garsatec.surecheck.util.PAREnumerations;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class ObservationChoiceDialog extends DialogFragment implements android.view.View.OnClickListener {

    RelativeLayout layoutNotesAndPhotos, layoutNewObservation;
    TextView txtNewObservation, txtNotesAndPhotos;
    /**
     * Set from the arguments in onCreateDialog; onClick both reads it and adds extras to it before
     * starting an activity.
     */
    Intent passedIntent;

    /**
     * The intent goes into the arguments, from which the dialog that the system recreates
     * with the no-argument constructor after a rotation or process restore gets it back.
     */
    public ObservationChoiceDialog(Intent intentData) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("passedIntent", intentData);
        setArguments(arguments);
    }

    /**
     * Used when the system recreates the fragment; the intent then comes from the arguments saved
     * by the other constructor.
     */
    public ObservationChoiceDialog() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read here rather than in a constructor, so a recreated dialog gets the same intent.
        passedIntent = getArguments().getParcelable("passedIntent");
        // Use the Builder class for convenient dialog construction
        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = inflater.inflate(R.layout.dialog_observation_choice, null);

        layoutNotesAndPhotos = (RelativeLayout) view.findViewById(R.id.layoutNotesAndPhotos);
        layoutNewObservation = (RelativeLayout) view.findViewById(R.id.layoutNewObservation);
        txtNotesAndPhotos = (TextView) view.findViewById(R.id.txtNotesAndPhotos);
        txtNewObservation = (TextView) view.findViewById(R.id.txtNewObservation);

        layoutNotesAndPhotos.setOnClickListener(this);
        layoutNewObservation.setOnClickListener(this);



        // The lookups below read the language object; if one throws, the remaining builder calls
        // are skipped and the dialog is built without its title, custom view and buttons.
        try {
            txtNotesAndPhotos.setText(Global.currentLanguageOBJ.getString(Global.imageNotesEnabled==1?"LB_ADD_EDIT_NOTES_AND_PHOTOS":"LB_ADD_EDIT_NOTES")); //Notes and Photos
            txtNewObservation.setText(Global.currentLanguageOBJ.getString("LB_RECORD_NEW_OBSERVATION")); //New Observation

            builder.setTitle("Choose Action:");
            builder.setView(view);
            // This button has a blank label; onStart makes it non-clickable, so the dismiss call
            // here does not run from a tap while the dialog is showing.
            builder.setNegativeButton(" ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    ObservationChoiceDialog.this.dismiss();
                }
            });
            // The LB_CANCEL button needs no code, since AlertDialog dismisses itself after the
            // click.
            builder.setPositiveButton(Global.currentLanguageOBJ.getString("LB_CANCEL"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            });

        } catch (Exception e) {
            PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog d = (AlertDialog) getDialog();
        // Clears the flags of both activities when the dialog appears, so their own click handling
        // is allowed to run again.
        ChecklistItemActivity.isAlredyClicked = false;
        PicklistActivity.isAlredyClicked = false;

        if (d != null) {
            // BUTTON_NEGATIVE is the blank-labelled button added in onCreateDialog.
            Button positiveButton = (Button) d.getButton(Dialog.BUTTON_NEGATIVE);
            positiveButton.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutNotesAndPhotos) {
            // For type "7" the item comes from a picklist, so the instance ID is mapped through
            // getPicklistCheckItmeInstanceID before the observation lookup.
            int checkItemInstanceId = Global.checkItemInstanceID;
            if (passedIntent.getSerializableExtra("type").toString().equalsIgnoreCase("7")) {
                checkItemInstanceId = ObservationTable.getPicklistCheckItmeInstanceID(Global.checkItemInstanceID);
            }
            // The observation found here supplies the sensor, user, ID, time and choice items used
            // for the extras below.
            ObservationInfo observationInfo = ObservationTable.getObservedRecordFromObservationTable(checkItemInstanceId + "");
            if (passedIntent.getSerializableExtra("type").toString().equalsIgnoreCase("7")) {
                List<CheckItemInfo> chkList = new ArrayList<CheckItemInfo>();
                chkList = CheckItemInstancesTable.getRecordsWhereChkItemInstanceId(checkItemInstanceId);
                int productID = CheckListInstanceSetTable.getProductID(Global.checkListInstanceID);

                // Only the first record returned is used, so the list must not be empty.
                String titel = "" + chkList.get(0).getCheckItemTitle();
                // A non-zero product ID adds the product code name in parentheses to the title and
                // passes the ID on as productCodeID.
                if (productID != 0) {
                    titel = chkList.get(0).getCheckItemTitle() + " (" + ProductLookUpTable.getProductCodeName(productID) + ")";
                    passedIntent.putExtra("productCodeID", "" + productID);
                }
                // The order of checks decides the target activity: off-the-floor first, then
                // product lookup while no product is chosen, then the type code. For example, type
                // "5" with disableWeightMeasurementUnitSelection set to 1 fails its test and ends
                // in ObservationActivity.
                if (chkList.get(0).getIsOffTheFloor() == 1) {
                    passedIntent.setClass(Global.checklistItemContext, NoProductAvailableActivity.class);
                } else if (chkList.get(0).getIsproductlookup() == 1 && productID == 0) {
                    passedIntent.setClass(Global.checklistItemContext, ProductLookUpActivity.class);
                } else if ("1".equals(chkList.get(0).getCheckItemType().toString())) {
                    passedIntent.setClass(Global.checklistItemContext, ObservationSimpleTypeActivity.class);
                } else if ("2".equals(chkList.get(0).getCheckItemType().toString())) {
                    passedIntent.setClass(Global.checklistItemContext, ObservationChoiceTypeActivity.class);
                } else if ("8".equals(chkList.get(0).getCheckItemType().toString())) {
                    passedIntent.setClass(Global.checklistItemContext, ObservationEntryTypeActivity.class);
                } else if ("5".equals(chkList.get(0).getCheckItemType().toString()) && Global.disableWeightMeasurementUnitSelection == 0) {
                    passedIntent.setClass(Global.checklistItemContext, ObservationWeightTypeActivity.class);
                } else if ("7".equals(chkList.get(0).getCheckItemType().toString())) {
                    passedIntent.setClass(Global.checklistItemContext, PicklistActivity.class);
                    Global.checkCall = false;

                } else {
                    passedIntent.setClass(Global.checklistItemContext, ObservationActivity.class);

                }
                passedIntent.putExtra("titel", titel);
                passedIntent.putExtra("isItComeFromPickList", "0");
                passedIntent.putExtra("isNPA", "" + chkList.get(0).getIsNPA());
                // This replaces the caller's "type" extra with the item's own type, and that value
                // chooses the observed-value text further down.
                passedIntent.putExtra("type", "" + chkList.get(0).getCheckItemType());
                passedIntent.putExtra("msg", "" + chkList.get(0).getCheckItemDescription());
                passedIntent.putExtra("policyID", "" + chkList.get(0).getCheckItemPolicyID());
                passedIntent.putExtra("sensorID", "" + chkList.get(0).getSensorID());
                passedIntent.putExtra("RFIDStatus", "" + chkList.get(0).getCheckItemInstanceRFIDStatus());
                passedIntent.putExtra("measurementUnitID", "" + chkList.get(0).getCheckItemInstanceMeasurementUnitId());
                passedIntent.putExtra("pickListItemID", "" + chkList.get(0).getCheckItemInstancePicklistInstanceId());
                passedIntent.putExtra("observedValue", "" + chkList.get(0).getCheckItemInstanceObservalue());
                passedIntent.putExtra("entryObservedValue", "" + chkList.get(0).getCheckItemEntryObservedValue());
                passedIntent.putExtra("entryCheckType", "" + chkList.get(0).getCheckItemEntryCheckType());
                passedIntent.putExtra("maxEntryCheckLength", "" + chkList.get(0).getCheckItemMaxEntryCheckLength());
                passedIntent.putExtra("minEntryCheckLength", "" + chkList.get(0).getCheckItemMinEntryCheckLength());
                passedIntent.putExtra("applicationIdentifier", "" + chkList.get(0).getCheckItemEntryApplicationIdentifier());
                Global.checkItemID = chkList.get(0).getCheckItemID();
                // The global instance ID changes here, so getCheckItemTimeSpent below reads the
                // time for this item and not for the one that opened the dialog.
                Global.checkItemInstanceID = chkList.get(0).getCheckItemInstanceId();
                Global.updatedCheckItem = chkList.get(0);
            }
            passedIntent.putExtra("SHOW_OBSERVATION_SUMMARY_SCREEN", "");
            passedIntent.putExtra("usedSensor", "" + observationInfo.getUsedSensor());
            passedIntent.putExtra("CheckItemTimeSpent", "" + CheckItemInstancesTable.getCheckItemTimeSpent(Global.checkItemInstanceID));
            passedIntent.putExtra("CheckItemUserName", "" + UserTable.getUserNameByUserId(observationInfo.getUserID()));

            // Stored as the raw value, unlike most extras, which are stringified.
            passedIntent.putExtra("observationID", observationInfo.getObservationID());
            // These copy values into new keys. "" + value turns a missing extra into the text
            // "null".
            passedIntent.putExtra("measurementUnitId", "" + passedIntent.getSerializableExtra("measurementUnitID"));
            passedIntent.putExtra("CheckItemSummaryTitle", "" + passedIntent.getSerializableExtra("msg"));

            try {
                // The stored time must match this US pattern; it is parsed and then rebuilt as the
                // locale date and locale time joined by a space.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US);
                String date = Global.localeDateFormat.format(sdf.parse(observationInfo.getObervationTime())) + " " + Global.localeTimeFormat.format(sdf.parse(observationInfo.getObervationTime()));
                passedIntent.putExtra("CheckItemObservationTime", "" + date);
            } catch (ParseException e) {
                // On a parse failure the summary still opens, with an empty observation time.
                passedIntent.putExtra("CheckItemObservationTime", "");
                PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
            }


            // Type "1" shows the localized LB_OBSERVED label, "2" the stored choice items, "8" the
            // entry value, and any other type the observedValue extra.
            if (passedIntent.getSerializableExtra("type").toString().equalsIgnoreCase("1")) {
                try {
                    passedIntent.putExtra("CheckItemObservedValue", "" + Global.currentLanguageOBJ.getString("LB_OBSERVED"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (passedIntent.getSerializableExtra("type").toString().equalsIgnoreCase("2")) {
                passedIntent.putExtra("CheckItemObservedValue", "" + observationInfo.getChoiceItems());
            } else if (passedIntent.getSerializableExtra("type").toString().equalsIgnoreCase("8")) {
                passedIntent.putExtra("CheckItemObservedValue", "" + passedIntent.getSerializableExtra("entryObservedValue").toString());
            } else {
                passedIntent.putExtra("CheckItemObservedValue", "" + passedIntent.getSerializableExtra("observedValue").toString());
            }
            // A picklist screen that is open is closed after the new activity starts.
            Global.checklistItemContext.startActivity(passedIntent);
            if (Global.picklistContext != null) {
                Global.picklistContext.finish();
            }
            dismiss();

        } else if (v.getId() == R.id.layoutNewObservation) {
            boolean isGs128Check = false;
            // Because && short-circuits, Integer.parseInt on entryCheckType only runs for type "8"
            // items that have an application identifier other than "-1". The scanner path also
            // needs entryCheckType 2, no manual type-8 observation for the instance, and
            // dataBarcodeEnabled set to 1.
            isGs128Check = (!passedIntent.getSerializableExtra("applicationIdentifier").toString().equalsIgnoreCase("-1")
                    && passedIntent.getSerializableExtra("type").toString().equalsIgnoreCase("8")
                    && (Integer.parseInt("" + passedIntent.getSerializableExtra("entryCheckType")) == 2)
                    && !ObservationTable.isCheckItemMannualObserverd(Global.checkItemInstanceID, 8)) && Global.dataBarcodeEnabled == 1;

            if (isGs128Check) {
                Global.checklistItemContext.openActivityForGS128Scanner();
            } else {
                // Earlier values are cleared so the new observation screen starts empty.
                passedIntent.putExtra("observedValue", "");
                passedIntent.putExtra("entryObservedValue", "");
                String rfidType = "" + passedIntent.getSerializableExtra("RFIDStatus");
                if (rfidType.equals("ASGN_RFID")) {
                } else if (rfidType.equals("EMPTY_RFID")) {
                } else if (rfidType.equals("MISSED_RFID")) {
                }
                passedIntent.putExtra("RFIDStatus", rfidType);
                Global.checklistItemContext.startActivity(passedIntent);
                if (Global.picklistContext != null) {
                    Global.picklistContext.finish();
                }
            }
            // The dialog closes on both paths, including when the scanner is opened instead of an
            // activity.
            dismiss();
        }
    }
}
