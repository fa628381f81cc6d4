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

/**
 * Confirmation dialog that deletes the image on show in the full-screen viewer when the positive
 * button is pressed; the title, message and button labels come from the fragment arguments.
 */
public class DeleteSingleImagesConfirmationDialog extends DialogFragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final Bundle bundle = getArguments();

        builder.setIcon(R.drawable.trash_img);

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
                    // Deletes the image of the current page; the viewer reloads itself and closes
                    // when no image is left.
                    ObservationImageFullSilderViewActivity.viewActivity.deleteCurrentImage();
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("OBSERVATION_IMAGE_UPDATED");
                    Global.globleActivityContext.sendBroadcast(broadcastIntent);
                }
            });
        }
        if (bundle.containsKey("TextNegativeButton")) {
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
