/*
 * Holds shared static values for the TMD status bar: drawable ids for connection and battery
 * states, matching message texts, a show/do-not-show pair and a low-battery message flag. None of
 * the fields are final, so any code can reassign them for every user.
 */
package com.garsatec.surecheck.partmd;

import com.garsatec.surecheck.R;

/**
 * class is for showing TMD notifications on the status bar
 * 
 */
public class PARTMDStatus {
	
	/**
	 * The TMD status variables.
	 * 
	 */
	public static int TMD_CONNECTED = R.drawable.tmd_connected_status;
	public static int TMD_CONNECTED_LOW_BATTERY = R.drawable.tmd_connected_low_battery;
	public static int TMD_CONNECTED_MID_BATTERY = R.drawable.tmd_connected_mid_battery;
	public static int TMD_CONNECTED_FULL_BATTERY = R.drawable.tmd_connected_full_battery;
	public static int TMD_DISCONNECTED = R.drawable.tmd_disconnected;
	public static int TMD_DISABLED = R.drawable.tmd_disable;
	public static String TMD_CONNECTED_STR = "TMD connected.";
	public static String TMD_DISCONNECTED_STR = "TMD disconnected.";
	public static String TMD_CONNECTED_LOW_BATTERY_STR = "TMD battery is low.";
	/**
	 * The adapter passes TMD_MESSAGE_SHOW together with TMD_CONNECTED and TMD_CONNECTED_STR when a
	 * connection succeeds.
	 */
	public static int TMD_MESSAGE_SHOW = 1;
	public static int TMD_MESSAGE_DO_NOT_SHOW = 0;
	public static boolean IS_SHOW_BATTERY_LOW_MSG = true;
}
