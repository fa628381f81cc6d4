/*
 * Builds a plain alert dialog from fragment arguments. Each optional key adds one part: a
 * scheduled icon when DialogsIcon is warning in any case, a title, a message, and a positive
 * button that only logs. Argument values are turned into text by concatenation.
 */
package com.garsatec.surecheck;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsatec.surecheck.util.PAREnumerations;

public class DueChecklistDialog extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Blocks dismissal from outside taps on the dialog that onCreateDialog created. Pressing
		// the positive button still closes the AlertDialog as usual.
		getDialog().setCanceledOnTouchOutside(false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The arguments bundle must be set, but every key in it is optional. A missing key simply
		// leaves that part out.
		Bundle bun = getArguments();
		if (bun.containsKey("DialogsIcon") && (bun.getSerializable("DialogsIcon")).toString().equalsIgnoreCase("warning")) // setting icon of the dialog
			builder.setIcon(R.drawable.scheduled);

		if (bun.containsKey("DialogTitle")) // setting title of the dialog
			builder.setTitle("" + bun.getSerializable("DialogTitle"));

		if (bun.containsKey("DialogMessage")) // setting message for the dialog
			builder.setMessage("" + bun.getSerializable("DialogMessage"));

		if (bun.containsKey("TextPositiveButton")) { // setting buttons for the
														// dialog
			builder.setPositiveButton(("" + bun.getSerializable("TextPositiveButton")),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							PAREnumerations.log("e", "tag", "TextPositiveButton");
						}
					});
		}
		return builder.create();
	}
}
