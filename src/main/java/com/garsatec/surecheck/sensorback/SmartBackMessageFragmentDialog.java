package com.garsatec.surecheck.sensorback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Message dialog for the platform fragments (android.app), such as the probe baseline adjustment
 * tabs; the title, message and button label come from the fragment arguments. The button only
 * closes the dialog.
 */
public class SmartBackMessageFragmentDialog extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setCanceledOnTouchOutside(false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		Bundle bundle = getArguments();

		if (bundle.containsKey("DialogTitle")) {
			builder.setTitle(bundle.getSerializable("DialogTitle") + "");
		}
		if (bundle.containsKey("DialogMessage")) {
			builder.setMessage(bundle.getSerializable("DialogMessage") + "");
		}
		if (bundle.containsKey("TextPositiveButton")) {
			builder.setPositiveButton((String) (bundle.getSerializable("TextPositiveButton") + ""), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					onPositiveButton();
				}
			});
		}
		return builder.create();
	}

	/** The button only closes the dialog. */
	protected void onPositiveButton() {
	}
}
