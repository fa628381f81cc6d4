/*
 * Shows two tappable rows, "observed" and "not observed", for the current check item, taking its
 * details from the hosting activity's intent and from Global. Tapping "observed" inserts a new
 * observation record and marks the check item instance "Yes". Tapping "not observed" deletes that
 * instance's observation records and marks it "No". When the activity was opened from a pick list,
 * the pick list item gets the same treatment, then a sound plays and the activity finishes.
 * onCreateView must run before onClick, since it sets the intent and productCodeID that the
 * handlers read.
 */
package com.garsatec.surecheck;

import android.app.Fragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.ObservationInfo;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class ObservationSimpleTypeActivityObsTabFragment extends Fragment implements View.OnClickListener, MediaPlayer.OnCompletionListener {
    /**
     * Hosting activity's intent, captured in onCreateView; onClick and recordObservation read
     * their extras from it.
     */
    private Intent intentPassedValue;

    /*
     * declaring the variables
     */
    private TextView txtObserved, txtNotObserved, txtObservationMsg;
    private RelativeLayout layoutObserved, layoutNotObserved;

    /**
     * Static, so every instance shares one value; recordObservation parses it with
     * Integer.valueOf, so it must hold digits.
     */
    public static String productCodeID;

    private MediaPlayer mPlayer;

    @SuppressWarnings("static-access")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(
                R.layout.fragment_observation_simpletype_obstab, container,
                false);

        // get the intents
        intentPassedValue = getActivity().getIntent();

        // set up the ui
        txtObservationMsg = (TextView) view
                .findViewById(R.id.txtCheckItemSummaryTitle);

        layoutObserved = (RelativeLayout) view
                .findViewById(R.id.layoutCheckitemObservedValue);
        layoutNotObserved = (RelativeLayout) view
                .findViewById(R.id.layoutCheckpointState);

        txtObserved = (TextView) view
                .findViewById(R.id.txtCheckItemObservedValue);
        txtNotObserved = (TextView) view
                .findViewById(R.id.txtCheckItemUserName);

        productCodeID = "" + intentPassedValue.getSerializableExtra("productCodeID");

        // assign productcode id

        if (intentPassedValue.hasExtra("productCodeID"))
        {
            productCodeID = "" + intentPassedValue
                    .getSerializableExtra("productCodeID");
        }
        else
        {
            productCodeID = "0";
        }

        // set the display values for the labels
        setTheUIElements();

        return view;
    }

    /***************
     * setTheUIElements() :: It will set the display values
     ****************/
    public void setTheUIElements() {
        // If any step throws, for example a missing language key, the exception is only logged,
        // and the labels after it keep their layout text.
        try {
            // assigning onclick listeners
            layoutObserved.setOnClickListener(this);
            layoutNotObserved.setOnClickListener(this);

            // A missing "msg" extra shows as the word "null", because "" + null yields that text.
            txtObservationMsg.setText(""
                    + intentPassedValue.getSerializableExtra("msg"));

            // customizing the UI Element of checkitem info
            // getting the current language object
            txtObserved.setText(Global.currentLanguageOBJ
                    .getString("LB_OBSERVED"));
            txtNotObserved.setText(Global.currentLanguageOBJ
                    .getString("LB_NOTOBSERVED"));

        } catch (Exception e) {
            PAREnumerations.log("v", "Exception::", "" + e);
        }
    }

    @Override
    public void onClick(View v) {
    	// This runs before either branch, so any tap tells the owning activity to show its OK
    	// button and rebuild its back menu.
    	ObservationSimpleTypeActivity.ownObj.showCheckOKButton=true;
    	ObservationSimpleTypeActivity.ownObj.setSmartBackMenu();
        switch (v.getId()) {

            case R.id.layoutCheckitemObservedValue: {

                // The record is inserted before the status is updated, and both use
                // Global.checkItemInstanceID.
                this.recordObservation("Observed");
                
                CheckItemInstancesTable.updateObservedStatus("Yes",0,Global.checkItemInstanceID);
                
                // update the pickListItem as Observed
                if ((""+intentPassedValue.getSerializableExtra("isItComeFromPickList")).equals("1"))
                {	
                	// Integer.parseInt throws NumberFormatException if pickListItemID is absent or
                	// not numeric.
                	CheckItemInstancesTable.updateObservedStatus("Yes",0,Integer.parseInt("" + intentPassedValue.getSerializableExtra("pickListItemID")));
                }
                    
                // Sound 1 marks "observed" and sound 2 marks "not observed"; finish then returns
                // to the previous screen.
                PARDuplications.playSound(1);

                getActivity().finish();
                break;
            }

            case R.id.layoutCheckpointState: {
            	
            	// "Not observed" inserts no record; it removes the existing ones keyed by the
            	// instance ID as text.
            	ObservationTable.deleteObservedRecord("" + Global.checkItemInstanceID);
            	
            	CheckItemInstancesTable.updateObservedStatus("No",0,Global.checkItemInstanceID);
                
                // update the pickListItem as NotObserved
                if ((""+intentPassedValue.getSerializableExtra("isItComeFromPickList")).equals("1"))
                {
                	// Here the pick list item ID is used as the key in place of the check item
                	// instance ID.
                	ObservationTable.deleteObservedRecord("" + intentPassedValue.getSerializableExtra("pickListItemID"));
                	
                	CheckItemInstancesTable.updateObservedStatus("No",0,Integer.parseInt("" + intentPassedValue.getSerializableExtra("pickListItemID")));
                }
                    
                PARDuplications.playSound(2);
            	
                getActivity().finish();
                break;
            }
        }
    }

    // record the observation in the observationTable
    public void recordObservation(String selectedItemTag) {

        ObservationInfo observedRecord = new ObservationInfo();

        // getting current date
        SimpleDateFormat inputFormat = new SimpleDateFormat(
                "MM-dd-yyyy hh:mm:ss a", Locale.US);
        Date result = new Date(); // Get current date

        // The "type" extra must be numeric, because a missing one becomes "null" and
        // Integer.valueOf throws.
        observedRecord.setObservationType(Integer.valueOf(""
                + intentPassedValue.getSerializableExtra("type")));
        observedRecord.setObservationValue(null);
        observedRecord.setObervationTime(inputFormat.format(result));
        observedRecord.setChoiceItems(selectedItemTag);
        observedRecord.setChkListInstanceID("" + Global.checkListInstanceID);
        observedRecord.setIdentified("false");
        observedRecord.setIsDeleted("false");
        observedRecord.setChkListID(Global.checkListID);
        observedRecord.setChkItemID(Global.checkItemID);
        observedRecord.setFollowUpTypeId(0);
        observedRecord.setObservationSourceId(1);
        observedRecord.setIsRecovery("No");
        
        // The reobserved flag comes from a lookup on this check item instance.
        observedRecord.setIsReobserved(ObservationTable.isRecordReobserved(""
                + Global.checkItemInstanceID));
        
        // Global.locationid is held as text and must parse as an int here.
        observedRecord.setLocationID(Integer.parseInt(Global.locationid));
        observedRecord.setLogicalDevID("" + Global.configDevID);
        observedRecord.setMeasurementUnitID(null);
        // When the extra is absent, this is stored as the text "null".
        observedRecord.setPickListItemID(""
                + intentPassedValue.getSerializableExtra("pickListItemID"));
        observedRecord.setNotes(ObservationSimpleTypeActivity.noteText);
        observedRecord.setProbID(0);
        observedRecord.setProductCodeID(Integer.valueOf(productCodeID));
        observedRecord.setUserID(Global.userID);
        observedRecord.setIsManualObserved(0); // by default
        observedRecord.setUsedSensor(1);
        observedRecord.setViolationConditionInstanceID(0);

        observedRecord.setActionID("");
        
        observedRecord.setChkItemInstanceID(Global.checkItemInstanceID);
        
        observedRecord.setIsUploaded("No");
        // A fresh random UUID per call means repeated taps insert separate records rather than
        // overwriting one.
        observedRecord.setPrivobsid("" + UUID.randomUUID());

        observedRecord.setNoProductAvailable(0);
        // inserting in the table
        ObservationTable.insertRecordInObservationTable(observedRecord,
                false, true);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Releases the field's player once playback ends, freeing its native resources.
        mPlayer.release();
    }

}
