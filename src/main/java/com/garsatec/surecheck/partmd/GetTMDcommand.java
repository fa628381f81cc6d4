/*
 * Maps the public integer command codes to fixed byte requests for the TMD. A caller passes one of
 * the code constants to getCommand, whose switch returns the matching private static array. No
 * other state is kept, and calls may come in any order.
 */
package com.garsatec.surecheck.partmd;

public class GetTMDcommand {
	
	// For TMD Communications
	public static final int GET_TMD_BATTERY_LIFE = 322;
	/**
	 * The SET codes for mode and unit are only compared in getCommand's switch. Their values need
	 * only stay distinct from every other code here, because duplicate case labels would not
	 * compile.
	 */
	public static final int SET_TMD_MODE_PROBE = 214784;
	public static final int SET_TMD_MODE_IR = 214785;
	public static final int SET_TMD_MODE_RFID = 214786;
	public static final int SET_TMD_UNIT_FARENHEIT = 218368;
	public static final int SET_TMD_UNIT_CELSIUS = 218369;
	public static final int GET_TMD_DEV_INFO = 324;
	public static final int GET_CURRENT_TEMP_REQUEST = 339;
	public static final int GET_ALL_TEMP_REQUEST = 371;
	public static final int SET_GATHER_REQUEST = 857;
	public static final int GET_CURRENT_UNIT = 341;

	// TMD request commands
	private static final byte[] prepareCommandSetTmdModeProbe = { (byte) 0x6E, (byte) 0x51, (byte) 0x04,  (byte) 0x03, (byte) 0x47, (byte) 0x00, (byte) 0x00, (byte) 0x7F };
	/**
	 * The three mode arrays share their first six bytes and differ only in the last two, and the
	 * two unit arrays follow the same pattern. getCommand sends each array out exactly as written
	 * here.
	 */
	private static final byte[] prepareCommandSetTmdModeIr = { (byte) 0x6E, (byte) 0x51, (byte) 0x04,  (byte) 0x03, (byte) 0x47, (byte) 0x00,(byte) 0x01, (byte) 0x7E };
	private static final byte[] prepareCommandSetTmdModeRfid = { (byte) 0x6E, (byte) 0x51, (byte) 0x04,  (byte) 0x03, (byte) 0x47, (byte) 0x00, (byte) 0x02,(byte) 0x7D };
	private static final byte[] prepareCommandSetTmdUnitFahrenheit = { (byte) 0x6E, (byte) 0x51, (byte) 0x04,  (byte) 0x03, (byte) 0x55, (byte) 0x00, (byte) 0x00, (byte) 0x6D };
	private static final byte[] prepareCommandSetTmdUnitCelsius = { (byte) 0x6E, (byte) 0x51, (byte) 0x04,  (byte) 0x03, (byte) 0x55, (byte) 0x00, (byte) 0x01, (byte) 0x6C };
	private static final byte[] prepareCommandGetTmdBatteryLife = { (byte) 0x6E, (byte) 0x51, (byte) 0x02,  (byte) 0x01, (byte) 0x42, (byte) 0x7E };
	private static final byte[] prepareCommandGetTmdDevInfo = { (byte) 0x6E, (byte) 0x51, (byte) 0x02,  (byte) 0x01, (byte) 0x44, (byte) 0x78 };
	private static final byte[] prepareCommandGetCurrentTempRequest = { (byte) 0x6E, (byte) 0x51, (byte) 0x02,  (byte) 0x01, (byte) 0x53, (byte) 0x6F };
	private static final byte[] prepareCommandGetAllTempRequest = { (byte) 0x6E, (byte) 0x51, (byte) 0x02,  (byte) 0x01, (byte) 0x73, (byte) 0x4F };
	private static final byte[] prepareCommandSetGatherRequest = { (byte) 0x6E, (byte) 0x51, (byte) 0x04,  (byte) 0x03, (byte) 0x59, (byte) 0x00, (byte) 0x00, (byte) 0x61 };
	private static final byte[] prepareCommandGetCurrentUnit = { (byte) 0x6E, (byte) 0x51, (byte) 0x02,  (byte) 0x01, (byte) 0x55, (byte) 0x69 };

	/**
	 * Returns the shared static array itself, not a copy, so a caller that changes the returned
	 * bytes changes them for every later call with the same code.
	 */
	public static byte[] getCommand(int command) {
		byte[] getCommandRequested = null;

		// Each of the eleven code constants has exactly one case, and each case picks a different
		// array.
		switch (command) {
		case SET_TMD_MODE_PROBE:
			getCommandRequested = prepareCommandSetTmdModeProbe;
			break;
		case SET_TMD_MODE_IR:
			getCommandRequested = prepareCommandSetTmdModeIr;
			break;
		case SET_TMD_MODE_RFID:
			getCommandRequested = prepareCommandSetTmdModeRfid;
			break;
		case SET_TMD_UNIT_FARENHEIT:
			getCommandRequested = prepareCommandSetTmdUnitFahrenheit;
			break;
		case SET_TMD_UNIT_CELSIUS:
			getCommandRequested = prepareCommandSetTmdUnitCelsius;
			break;
		case GET_TMD_BATTERY_LIFE:
			getCommandRequested = prepareCommandGetTmdBatteryLife;
			break;
		case GET_TMD_DEV_INFO:
			getCommandRequested = prepareCommandGetTmdDevInfo;
			break;
		case GET_CURRENT_TEMP_REQUEST:
			getCommandRequested = prepareCommandGetCurrentTempRequest;
			break;
		case SET_GATHER_REQUEST:
			getCommandRequested = prepareCommandSetGatherRequest;
			break;
		case GET_ALL_TEMP_REQUEST:
			getCommandRequested = prepareCommandGetAllTempRequest;
			break;
		case GET_CURRENT_UNIT:
			getCommandRequested = prepareCommandGetCurrentUnit;
			break;
		// An unrecognised code leaves the result null, so callers must check before sending; for
		// example getCommand(0) returns null.
		default:
			break;
		}
		return getCommandRequested;
	}
}
