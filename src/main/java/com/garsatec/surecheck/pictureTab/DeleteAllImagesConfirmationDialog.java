/*
 * Asks the user to confirm removing the images of one observation, with the title, message and
 * button labels all taken from the fragment arguments. Confirming calls
 * ObservationImagesTable.deleteImageRecored first with 0 and then with the observationID argument,
 * redraws the grid of the shared ObservationImageTab instance, and broadcasts
 * OBSERVATION_IMAGE_UPDATED through the global activity context.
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

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.ObservationImagesTable;

public class DeleteAllImagesConfirmationDialog extends DialogFragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only touches outside the dialog are ignored; the back key can still cancel it.
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The arguments must be set before the dialog is shown, because each key check below reads
        // from this bundle.
        final Bundle bundle = getArguments();

        builder.setIcon(R.drawable.trash_img);

        // Each optional key is stringified with "" + value, so a stored null would show as the
        // text "null".
        if (bundle.containsKey("DialogTitle")) {
            builder.setTitle("" + bundle.getSerializable("DialogTitle"));
        }
        if (bundle.containsKey("DialogMessage")) {
            builder.setMessage("" + bundle.getSerializable("DialogMessage"));
        }
        if (bundle.containsKey("TextPositiveButton")) {
            builder.setPositiveButton("" + bundle.getSerializable("TextPositiveButton"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    ObservationImagesTable.deleteImageRecored(0);
                    // The observationID key is not guarded by containsKey; a missing or
                    // non-numeric value gives "null" or bad text here and Integer.parseInt throws.
                    ObservationImagesTable.deleteImageRecored(Integer.parseInt("" + bundle.getSerializable("observationID")));
                    ObservationImageTab.observationImageTab.refreshGridView();
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("OBSERVATION_IMAGE_UPDATED");
                    Global.globleActivityContext.sendBroadcast(broadcastIntent);
                }
            });
        }
        if (bundle.containsKey("TextNegativeButton")) {
            // The empty listener is enough: AlertDialog closes itself after any button click.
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
