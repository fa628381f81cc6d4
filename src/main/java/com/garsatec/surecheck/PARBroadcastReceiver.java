/*
 * Logs the action of each broadcast delivered to it at level "e" and takes no other action.
 */
package com.garsatec.surecheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garsatec.surecheck.util.PAREnumerations;

public class PARBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		PAREnumerations.log("e", "PARBroadcastReceiver", ""+intent.getAction().toString());
	}

}
