package com.garsatec.surecheck.sensorback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Result dialog of the probe baseline adjustment; the title, message and button label come from
 * the fragment arguments. Its button sends SMARTBACK_MESSAGE_FRAGMENT_DIALOG_POSITIVE_ACTION, on
 * which ProbeBaselineAdjustmentActivity finishes.
 */
public class ProbeBaseLineConfirmationDialog extends DialogFragment {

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

					Intent intent = new Intent();
					intent.setAction("SMARTBACK_MESSAGE_FRAGMENT_DIALOG_POSITIVE_ACTION");
					getActivity().sendBroadcast(intent);
				}
			});
		}
		return builder.create();
	}
}
