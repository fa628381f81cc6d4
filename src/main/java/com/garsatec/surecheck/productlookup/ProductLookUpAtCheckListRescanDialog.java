/*
 * Asks whether to rescan the product for the current checklist, using a title, message, button
 * labels and checklist type and name taken from its arguments Bundle. The positive button puts 0
 * as the product id for Global.checkListInstanceID, deletes all observations of that instance and
 * opens ProductLookUpAtCheckListActivity with the checklist type and name. The negative button
 * only dismisses the dialog.
 */
package com.garsatec.surecheck.productlookup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsatec.surecheck.DeleteObservetionsActivity;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;

public class ProductLookUpAtCheckListRescanDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A touch outside the dialog no longer closes it, so the user has to choose a button.
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Arguments must be set before the dialog is shown, as the bundle is used without a null
        // check.
        final Bundle bundle = getArguments();

        if(bundle.containsKey("DialogTitle")) {
            builder.setTitle("" + bundle.getSerializable("DialogTitle"));
        }
        if(bundle.containsKey("DialogMessage")) {
            builder.setMessage("" + bundle.getSerializable("DialogMessage"));
        }

        // Each part is optional; a missing label key means that button is not added at all.
        if(bundle.containsKey("TextPositiveButton")) {
            builder.setPositiveButton("" + bundle.getSerializable("TextPositiveButton"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Clear the assigned product and its observations, then rescan
                    CheckListInstanceSetTable.updateProductID(0, Global.checkListInstanceID);
                    DeleteObservetionsActivity.deleteAllObservationsofChecklistInstance();
                    // Built from Global.checklistContext; the type and name extras are copied as
                    // strings, so missing ones arrive as "null".
                    Intent plOnCheckList = new Intent(Global.checklistContext, ProductLookUpAtCheckListActivity.class);
                    plOnCheckList.putExtra("checkListType", ""+bundle.getSerializable("checkListType"));
                    plOnCheckList.putExtra("checkListName", ""+bundle.getSerializable("checkListName"));
                    startActivity(plOnCheckList);
                }
            });
        }
        if(bundle.containsKey("TextNegativeButton")) {
            // The empty listener still gives the button, and AlertDialog dismisses itself when it
            // is clicked.
            builder.setNegativeButton("" + bundle.getSerializable("TextNegativeButton"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
        }
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
