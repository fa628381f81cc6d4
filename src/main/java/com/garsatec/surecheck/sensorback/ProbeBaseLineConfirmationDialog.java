package com.garsatec.surecheck.sensorback;

import android.content.Intent;

/**
 * Result dialog of the probe baseline adjustment; the title, message and button label come from
 * the fragment arguments. Its button sends SMARTBACK_MESSAGE_FRAGMENT_DIALOG_POSITIVE_ACTION, on
 * which ProbeBaselineAdjustmentActivity finishes.
 */
public class ProbeBaseLineConfirmationDialog extends SmartBackMessageFragmentDialog {

	@Override
	protected void onPositiveButton() {
		Intent intent = new Intent();
		intent.setAction("SMARTBACK_MESSAGE_FRAGMENT_DIALOG_POSITIVE_ACTION");
		getActivity().sendBroadcast(intent);
	}
}
