package com.garsatec.surecheck.util;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.nfc.NfcAdapter;

import com.garsatec.surecheck.DialogAlertNotification;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;

import java.util.List;

/**
 * Small helpers shared by many screens: the observation sounds, closing the open alert dialogs
 * in onDestroy, and the NFC hardware check. All work on Global.globleActivityContext.
 */
public class PARDuplications {

	/**
	 * Plays 1 = observed right, 2 = observed wrong (violation), 3 = wrong input
	 * (PAREnumerations.WRONG_INPUT_TONE). Nothing is played while Global.isSoundOn is false or no
	 * screen is set; the player is released when the sound ends.
	 */
	public static void playSound(int soundType) {
		if (!Global.isSoundOn || Global.globleActivityContext == null) {
			return;
		}
		int soundID;
		switch (soundType) {
		case 1:
			soundID = R.raw.observed_right;
			break;
		case 2:
			soundID = R.raw.observed_wrong;
			break;
		case 3:
			soundID = R.raw.wrong_input_tone;
			break;
		default:
			return;
		}
		try {
			MediaPlayer mPlayer = MediaPlayer.create(Global.globleActivityContext, soundID);
			if (mPlayer != null) {
				mPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mMediaPlayer) {
						mMediaPlayer.release();
					}
				});
				mPlayer.start();
			}
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/**
	 * Dismisses every alert dialog of the list that is still showing, then empties the list.
	 */
	public static void dissmissAllDialogs(List<DialogAlertNotification> dlgList) {
		if (dlgList == null) {
			return;
		}
		for (DialogAlertNotification dlg : dlgList) {
			try {
				if (dlg != null && dlg.isShowing()) {
					dlg.dissmisDlg();
				}
			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
		}
		dlgList.clear();
	}

	/**
	 * True when the device has NFC hardware, whether or not NFC is switched on.
	 */
	public static boolean checkIsNFCHas() {
		try {
			return NfcAdapter.getDefaultAdapter(Global.globleActivityContext) != null;
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return false;
	}
}
