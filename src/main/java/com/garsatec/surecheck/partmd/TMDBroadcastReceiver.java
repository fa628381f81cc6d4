/*
 * A broadcast receiver whose onReceive does nothing with any intent it receives.
 */
package com.garsatec.surecheck.partmd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TMDBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
	

}
