/*
 * Runs one static countdown of Global.autoLogOutTime minutes. When the countdown finishes, it
 * broadcasts PAR_AUTO_LOGOUT_ACTION through Global.activityContext.
 */
package com.garsatec.surecheck;

import android.content.Intent;
import android.os.CountDownTimer;

import com.garsatec.surecheck.util.PAREnumerations;

/**
 * This class will handle the auto logout functionality.
 */
public class ParAutoLogout {

	private static CountDownTimer AutoLogoutTimer;
	
	public static void startAutoLogoutTimer() {
		
		// A timeout of zero disables auto logout.
		if (Global.autoLogOutTime != 0) {
		
			PAREnumerations.log("e","onUserInteraction","Auto Logout Timer Starting Again... ");

			// Minutes are converted to milliseconds, for example 5 gives 300000, and the tick
			// interval equals the whole duration.
			AutoLogoutTimer = new CountDownTimer((Global.autoLogOutTime*60000),(Global.autoLogOutTime*60000)) {

				public void onTick(long millisUntilFinished) {
					PAREnumerations.log("d","","seconds remaining: " + millisUntilFinished / 1000);
				}

				public void onFinish() {
					moveToLogin();
				}
			}.start();
		}
	}
	
	public static void stopAutoLogoutTimer() {
	
		// The timer is null until the first start.
		if(AutoLogoutTimer != null) {
			AutoLogoutTimer.cancel();
		
			PAREnumerations.log("e","onUserInteraction","Auto Logout Timer Finished... ");
		}
	}
	
	private static void moveToLogin() {
		
		Intent intentSetTMDMOde = new Intent();
		intentSetTMDMOde.setAction("PAR_AUTO_LOGOUT_ACTION");
		// Global.activityContext must be set before the countdown ends.
		Global.activityContext.sendBroadcast(intentSetTMDMOde);
	}
}
