/*
 * Reassembles escaped byte frames from the device, turns each finished frame into a hex string and
 * dispatches it on the message type to a handler. Frame buffer, offset and escape flag live in
 * Global, so a frame may span several calls to parseSmartBackResponce. parseResponse stores the
 * hex string in a static field, and the handlers read fixed offsets from it. Those offsets count
 * hex characters, two per byte. Handlers update Global fields and send broadcasts through
 * Global.globleActivityContext, where receivers read either the Intent extras or the Global
 * values.
 */
package com.garsatec.surecheck.smartback.util;

import android.content.Intent;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

import java.util.Arrays;

public class SmartBackResponseParser {
	private static String tag = SmartBackResponseParser.class.getSimpleName();
	/**
	 * Holds the type of the last frame dispatched, so the exception log in parseSmartBackResponce
	 * reports that type, not the frame being assembled.
	 */
	private static String messageType = "";
	/**
	 * Hex string of the frame being handled; the handlers compare with equalsIgnoreCase, so hex
	 * letter case does not matter.
	 */
	private static String HaxResponceData = "";
	
	
	// Frames end with 0xFE; 0xFD escapes the following byte, which is then XORed with 0x20.
	public static void parseSmartBackResponce(byte[] hax){
		try {
			int b;
			for (byte bb : hax){
				// Java bytes are signed, so 0xFE arrives as -2; masking gives 0..255 so the
				// comparisons against 0xFE and 0xFD can match.
				b = 0xFF & bb;
				if(b == 0xFE){
					// An escape directly before an end byte discards the partial frame instead of
					// dispatching it.
					if(Global.frameEscape == true){
						Global.frameEscape = false;
						Global.frameBufferOffset = 0;
					} else {
						// Don't include the end byte in the length.
						byte[] newHax = new byte[Global.frameBufferOffset];
						// Only the filled part is copied, since frameBuffer may be longer than the
						// current frame.
						System.arraycopy(Global.frameBuffer, 0, newHax, 0, Global.frameBufferOffset);
						// The offset is reset before dispatch, so the next byte starts a new frame
						// whatever the handler does.
						Global.frameBufferOffset = 0;
						responseParser(newHax);
					}
				} else if(b == 0xFD){
					Global.frameEscape = true;
				} else {
					if(Global.frameEscape == true) {
						// The XOR turns an escaped byte back into its raw value, e.g. 0xFD 0xDE
						// stores 0xDE ^ 0x20 = 0xFE.
						b = b ^ 0x20;
						b = b & 0xFF;
						Global.frameEscape = false;
					}
					if(Global.frameBufferOffset < Global.frameBuffer.length) {
						Global.frameBuffer[Global.frameBufferOffset] = (byte)b;
						Global.frameBufferOffset++;
					} else {
						// When the buffer is full it grows by one byte; copyOfRange pads the new
						// slot, which is then overwritten.
						Global.frameBuffer = Arrays.copyOfRange(Global.frameBuffer, 0, Global.frameBuffer.length + 1);
						Global.frameBuffer[Global.frameBufferOffset] = (byte)b;
						Global.frameBufferOffset++;
					}
				}
			}
		} catch (Exception e) {
			// An exception ends the loop, so the rest of this chunk is dropped while the Global
			// frame state stays as it was.
			PAREnumerations.log("v", tag, "Exception white Parsing "+ messageType +" message Type "+e);
		}
	}
	
	private static void responseParser(byte[] hax)
	{

	    // Frames under two bytes are dropped; frames under four bytes still reach parseResponse,
	    // where substring(4, 8) throws and the catch there logs it.
	    if (hax.length < 2) return;
	    PAREnumerations.log("e", "haxresponse", "haxresponse"+SmartBackUtil.bytesToHex(hax));
	    parseResponse(SmartBackUtil.bytesToHex(hax));
	}

	/**
	 * Reads two hex characters per output byte, high nibble first, e.g. "0A1F" gives {0x0A, 0x1F}.
	 */
	public static byte[] hexStringToByteArray(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
					+ Character.digit(s.charAt(i+1), 16));
		}
		return data;
	}

	private static void parseResponse(String string) {
		try {
			HaxResponceData = string;
			PAREnumerations.log("v", tag, "modified Hax Responce :: "+ HaxResponceData);
			// Characters 4 to 8 are bytes 2 and 3 of the frame.
			messageType = HaxResponceData.substring(4, 8);
			
			// Types with no matching branch are ignored without a log or broadcast.
			if(messageType.equalsIgnoreCase("0210")){
				parseStartMeasurementResponse();			
			} else if(messageType.equalsIgnoreCase("0311")){
				parseIntermediaryMeasurementNotificationResponse();			
			} else if(messageType.equalsIgnoreCase("0310")){
				parseMeasurementNotificationResponse();			
			} else if(messageType.equalsIgnoreCase("0883")){
				queryFirmwareVersionResponse();			
			} else if(messageType.equalsIgnoreCase("050A")){
				getSerialNumberResponse();			
			} else if(messageType.equalsIgnoreCase("0880")){
				writeUpdateResponse();			
			} else if(messageType.equalsIgnoreCase("0315")){
				probeStateChangeNotification();			
			} else if(messageType.equalsIgnoreCase("0213")){
				uncompensatedProbeMeasurementResponse();			
			} else if(messageType.equalsIgnoreCase("0313")){
				uncompensatedProbeMeasurementNotification();			
			} else if(messageType.equalsIgnoreCase("0314")){
				uncompensatedProbeIntermediaryMeasurementNotification();			
			} else if(messageType.equalsIgnoreCase("0211")){
				stopMeasurementResponse();			
			} else if(messageType.equalsIgnoreCase("0215")){
				probeStateResponse();			
			} else if(messageType.equalsIgnoreCase("0281")){
				setManualTimeoutResponse();			
			} else if(messageType.equalsIgnoreCase("0283")){
				setAutomaticSensitivityResponse();			
			} else if(messageType.equalsIgnoreCase("0280")){
				getManualTimeoutResponse();			
			} else if(messageType.equalsIgnoreCase("0282")){
				getAutomaticSensitivityResponse();			
			} else if(messageType.equalsIgnoreCase("050C")){
				mfgGetModelNumberResponse();			
			} else if(messageType.equalsIgnoreCase("0216")){
				setProbeBaselineAdjustmentResponse();
			}
		} catch (Exception e) {
			// Any exception from a handler ends here, so that frame sends no broadcast.
			PAREnumerations.log("e", "exception ", "Exception");
		}

	}
	private static void setProbeBaselineAdjustmentResponse() {

		// Byte 7 is the status. Zero means success and anything else failure, and the broadcast is
		// sent either way.
		String responseStatus = HaxResponceData.substring(14, 16);
		int responseStatusInt = Integer.parseInt(responseStatus, 16);

		PAREnumerations.log("v", "", "set ProbeBase line Adjustment Response status - "+ responseStatusInt);

		Intent intent = new Intent();
		intent.setAction("PAR_PROBE_BASELINE_ADJUSTMENT_RESPONSE");
		if(responseStatusInt == (0)){
			PAREnumerations.log("v", "", "set ProbeBase line Adjustment Response - success");
			intent.putExtra("STATUS","SUCCESS");
		}else {
			PAREnumerations.log("v", "", "set ProbeBase line Adjustment Response - error");
			intent.putExtra("STATUS","UNSUCCESS");
		}
		Global.globleActivityContext.sendBroadcast(intent);

	}
	private static void mfgGetModelNumberResponse() {

		String ModelNumber = SmartBackUtil.parseSerialOrModelNumber(HaxResponceData);
		PAREnumerations.log("d", tag, "ModelNumber : "+ ModelNumber);

		Intent intent = new Intent();
		intent.setAction("PAR_FIRMWARE_MODEL_NUMBER_RESPONSE");
		intent.putExtra("ModelNumber", "" + ModelNumber);
		// The Global copy has backspace characters removed, while the broadcast extra keeps the
		// parsed string as is.
		Global.fwModelNumber = "" + ModelNumber.replace("\b", "");
		Global.globleActivityContext.sendBroadcast(intent);
	}

	private static void getAutomaticSensitivityResponse() {
		// Byte 6 is the sensitivity. Values 0, 1 and 2 are kept, and any other value is replaced
		// by 1 in Global.
		String sensitivityResponse = HaxResponceData.substring(12, 14);
		int sensitivityResponseInt = Integer.parseInt(sensitivityResponse, 16);
		Global.automaticMeasurementSensitivity = sensitivityResponseInt;
		switch (sensitivityResponseInt) {
			case 0:
				PAREnumerations.log("v", "", "Get Automatic Sensitivity Response - Loose");
				break;

			case 1:
				PAREnumerations.log("v", "", "Get Automatic Sensitivity Response - Normal");
				break;

			case 2:
				PAREnumerations.log("v", "", "Get Automatic Sensitivity Response - Strict");
				break;

			default:
				PAREnumerations.log("v", "", "Get Automatic Sensitivity Response - Error");
				Global.automaticMeasurementSensitivity = 1;
				break;
		}

		// The broadcast carries no extra, so receivers read
		// Global.automaticMeasurementSensitivity.
		Intent intent = new Intent();
		intent.setAction("PAR_GET_AUTOMATIC_SENSITIVITY_RESPONSE");
		Global.globleActivityContext.sendBroadcast(intent);
	}

	private static void getManualTimeoutResponse() {
		// Byte 6 is the timeout in seconds. Only 5, 15, 30, 45 and 60 are kept; e.g. 0x14 = 20 is
		// logged and replaced by 30.
		String timeoutResponse = HaxResponceData.substring(12, 14);
		int timeoutResponseInt = Integer.parseInt(timeoutResponse, 16);
		Global.continuousMeasurementTimeout = timeoutResponseInt;

		switch (timeoutResponseInt) {
			case 5:
				PAREnumerations.log("v", "", "Get Manual Timeout Response - 5 Sec");
				break;

			case 15:
				PAREnumerations.log("v", "", "Get Manual Timeout Response - 15 Sec");
				break;

			case 30:
				PAREnumerations.log("v", "", "Get Manual Timeout Response - 30 Sec");
				break;

			case 45:
				PAREnumerations.log("v", "", "Get Manual Timeout Response - 45 Sec");
				break;

			case 60:
				PAREnumerations.log("v", "", "Get Manual Timeout Response - 60 Sec");
				break;

			default:
				PAREnumerations.log("v", "", "Get Manual Timeout Response - "+timeoutResponseInt+" Sec, Out Of Range");
				Global.continuousMeasurementTimeout = 30;
				break;
		}

		// The broadcast carries no extra, so receivers read Global.continuousMeasurementTimeout.
		Intent intent = new Intent();
		intent.setAction("PAR_GET_CONTINUOUSE_TIMEOUT_RESPONSE");
		Global.globleActivityContext.sendBroadcast(intent);
	}

	private static void setAutomaticSensitivityResponse() {
		// Only the low hex digit of byte 7 is read, so a status of 0x10 also counts as success;
		// the result is only logged.
		String responseStatus = HaxResponceData.substring(15, 16);
		int responseStatusInt = Integer.parseInt(responseStatus, 16);

		if (responseStatusInt == 0) {
			PAREnumerations.log("v", "", "Set Automatic Sensitivity Response - success");
		} else {
			PAREnumerations.log("v", "", "Set Automatic Sensitivity Response - error");
		}
	}

	private static void setManualTimeoutResponse() {
		// Only the low hex digit of byte 7 is read, and the outcome is only logged, with no
		// broadcast.
		String responseStatus = HaxResponceData.substring(15, 16);
		int responseStatusInt = Integer.parseInt(responseStatus, 16);

		if (responseStatusInt == 0) {
			PAREnumerations.log("v", "", "Set Automatic Sensitivity Response - success");
		} else {
			PAREnumerations.log("v", "", "Set Automatic Sensitivity Response - error");
		}
	}

	private static void probeStateResponse() {
		// The low digit of byte 6 decides: zero marks the probe detached, any other value
		// attached.
		String probeStateHex = HaxResponceData.substring(13, 14);
		int prodeStateInt = Integer.parseInt(probeStateHex, 16);
		if(prodeStateInt==0){
			PAREnumerations.log("v", "", "Probe State Response - Disconnected");
			Global.isProbeAttached = false;
		} else {
			PAREnumerations.log("v", "", "Probe State Response - Connected");
			Global.isProbeAttached = true;
		}

	}

	private static void stopMeasurementResponse() {

		// The low digit of byte 6 is the status; the broadcast goes out only when it is zero.
		String responseStatus = HaxResponceData.substring(13, 14);
		int responseStatusInt = Integer.parseInt(responseStatus, 16);

		if (responseStatusInt == 0) {
			PAREnumerations.log("e", "", "Stop Measurement Response success");

			Intent intent = new Intent();
			intent.setAction("PAR_STOP_MEASUREMENT_RESPONSE");
			Global.globleActivityContext.sendBroadcast(intent);
		} else {
			PAREnumerations.log("e", "", "Problem while Stop Measurement Response ");
		}

	}

	private static void uncompensatedProbeIntermediaryMeasurementNotification() {
		// The temperature is bytes 6 and 7, decoded by hexDataToTemperature.
		String temperature = hexDataToTemperature(HaxResponceData.substring(12, 16)) + "";
		PAREnumerations.log("e", tag, "temperature : " + temperature);

		Intent intent = new Intent();
		intent.setAction("PAR_UNCOMPENSATED_PROBE_INTERMIDIARY_MEASUREMENT_RESPONSE");
		intent.putExtra("Temperature", temperature + "");
		Global.globleActivityContext.sendBroadcast(intent);

	}

	private static void uncompensatedProbeMeasurementNotification() {
		
		// The temperature is bytes 7 and 8, one byte later than in the intermediary notification,
		// because byte 6 carries the end status.
		String temperature = hexDataToTemperature(HaxResponceData.substring(14, 18)) + "";
		Intent intent = new Intent();
		intent.setAction("PAR_UNCOMPENSATED_PROBE_MEASUREMENT_NOTIFICATION_RESPONSE");
		intent.putExtra("Temperature", temperature + "");
		intent.putExtra("endStatus", "" + HaxResponceData.substring(13, 14));
		PAREnumerations.log("e", tag, "endStatus : " + HaxResponceData.substring(13, 14));
		PAREnumerations.log("e", tag, "temperature : " + temperature);
		// The broadcast is sent after the switch, so receivers get both endStatus, the raw hex
		// digit, and the EndStatus extra added below.

		String responseStatus = HaxResponceData.substring(13, 14);
		int responseStatusInt = Integer.parseInt(responseStatus, 16);
		switch (responseStatusInt) {
		case 0:
			PAREnumerations.log("v", "", "Uncompensated Probe Measurement Response end Status- Stable");
			intent.putExtra("EndStatus", "0");
			
			break;
		
		case 1:
			PAREnumerations.log("v", "", "Uncompensated Probe Measurement Response end Status- Aborted");
			intent.putExtra("EndStatus", "1");
			
			break;

		case 2:
			PAREnumerations.log("v", "", "Uncompensated Probe Measurement Response end Status- Timeout");
			intent.putExtra("EndStatus", "2");
			
			break;

		case 3:
			PAREnumerations.log("v", "", "Uncompensated Probe Measurement Response end Status- Manual");
			intent.putExtra("EndStatus", "3");
			
			break;

		case 4:
			PAREnumerations.log("v", "", "Uncompensated Probe Measurement Response end Status- Failure");
			intent.putExtra("EndStatus", "4");
			
			break;

		default:
			PAREnumerations.log("v", "", "Uncompensated Probe Measurement Response end Status- Unknown");
			intent.putExtra("EndStatus", "-1");
			
			break;
		}
		Global.globleActivityContext.sendBroadcast(intent);
	}

	/**
	 * Only status 0006 in bytes 4 and 5 is checked. Bytes 6 and 7 equal to 0000 log success; the
	 * result is only logged.
	 */
	private static void uncompensatedProbeMeasurementResponse() {

		String status = HaxResponceData.substring(8, 12);
		if (status.equalsIgnoreCase("0006")) {
			String temp = HaxResponceData.substring(12, 16);
			if (temp.equalsIgnoreCase("0000")) {
				PAREnumerations.log("e", tag, "Status Success");
			} else {
				PAREnumerations.log("e", tag, "Status Failed");
			}
		}
	}

	private static void probeStateChangeNotification() {
		Intent intent = new Intent();
		intent.setAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		// This test runs before isProbeAttached is updated from this frame, so the switch of
		// defaultSensorSource from 0 to 1 depends on the previously known probe state.
		if(Global.isProbeAttached == true && Global.isTMDConnected == true && Global.defaultSensorSource == 0 && Global.defaultSensorMode == 2){
			Global.defaultSensorSource = 1;
		}
        // Byte 4 is zero when the probe is detached and nonzero when it is attached.
        if (HaxResponceData.substring(8, 10).equalsIgnoreCase("00")) {
            Global.isProbeAttached = false;
		} else {
            Global.isProbeAttached = true;
		}
        Global.globleActivityContext.sendBroadcast(intent);

	}

	private static void writeUpdateResponse() {
		// Only a 0007 status in bytes 4 and 5 resets the install state, tells receivers to resume
		// reading and sends command 5.
		if (HaxResponceData.substring(8, 12).equalsIgnoreCase("0007")){
			Global.fwinstallProcessStart = false;
			Global.fwUpdateProgressState = 0;
			PAREnumerations.log("d", "", "Global FWinstallProcessStart " + Global.fwinstallProcessStart);

			Intent intent = new Intent();
			intent.setAction("PAR_SMARTBACK_START_READING");
			Global.globleActivityContext.sendBroadcast(intent);

			PAREnumerations.log("d", "", "Requests for the bootloader to restart the device. The TMD does not respond." +
					"The USB will be shutdown as part of the device reset.");
			// This blocks the parsing thread for 3 s, so this call returns only after the wait and
			// the write.
			sleep(3000);
			SmartBackcommand.writeCommand(SmartBackcommand.getCommand(5));
		}
		
	}

	/**
	 * An interruption ends the wait early and is only logged; Thread.sleep clears the thread's
	 * interrupt flag when it throws.
	 */
	private static void sleep(int no) {
		try {
			Thread.sleep(no);
		} catch (InterruptedException e) {
			PAREnumerations.log("v","printStackTrace","Exception : "+e);
		}
	}

	private static void getSerialNumberResponse() {
		String serialNumber = ""+SmartBackUtil.parseSerialOrModelNumber(HaxResponceData);
		PAREnumerations.log("d", tag, "SerialNumber : "+ serialNumber);

		Intent intent = new Intent();
		intent.setAction("PAR_FIRMWARE_SERIAL_NUMBER_RESPONSE");
		intent.putExtra("SerialNumber", "" + serialNumber);
		Global.fwSerialNumber = "" + serialNumber;
		Global.globleActivityContext.sendBroadcast(intent);
	}

	private static void queryFirmwareVersionResponse() {

		PAREnumerations.log("d", tag, "Responce for Start Bootloader ");

		// Byte 6 is sent as its raw two hex digits; bytes 7 and 8 go to
		// SmartBackUtil.ParseFWVersion.
		String FWmode = ""+HaxResponceData.substring(12, 14);
		String FWversion = ""+SmartBackUtil.ParseFWVersion(HaxResponceData.substring(14, 18));
		PAREnumerations.log("d", tag, "FWmode : "+ FWmode);
		PAREnumerations.log("d", tag, "FWversion : "+ FWversion);

		Intent intent = new Intent();
		intent.setAction("PAR_FIRMWARE_VERSION_RESPONSE");
		intent.putExtra("FWmode", FWmode);
		intent.putExtra("FWversion", FWversion);
		Global.fwVersionNumber = "" + FWversion;
		
		// Global.fwVersionNumber is set before this delay, so receivers of the broadcast can read
		// it.
		sleep(300);
		Global.globleActivityContext.sendBroadcast(intent);
	}

	private static void parseMeasurementNotificationResponse() {
		try {
			// Layout: end status in byte 8, then temperature, minimum and maximum as two-byte
			// values in bytes 9–10, 11–12 and 13–14.
			String temperature = hexDataToTemperature(HaxResponceData.substring(18, 22)) + "";
			String minTemperature = hexDataToTemperature(HaxResponceData.substring(22, 26)) + "";
			String maxTemperature = hexDataToTemperature(HaxResponceData.substring(26, 30)) + "";
			String responseStatus = HaxResponceData.substring(16, 18);
			int responseStatusInt = Integer.parseInt(responseStatus, 16);

			
			
			PAREnumerations.log("d", tag, "temperature : " + temperature);
			PAREnumerations.log("d", tag, "minTemperature : " + minTemperature);
			PAREnumerations.log("d", tag, "maxTemperature : " + maxTemperature);


			Intent intent = new Intent();
			intent.setAction("PAR_MEASURMENT_NOTIFICATION_RESPONSE");
			intent.putExtra("Temperature", temperature + "");
			intent.putExtra("MinTemperature", minTemperature + "");
			intent.putExtra("MaxTemperature", maxTemperature + "");
			
			// End status 0 to 4 is passed on as that digit; any other value becomes "-1".
			switch (responseStatusInt) {
				case 0:
					PAREnumerations.log("v", "", "Measurement Notification Response end Status- Stable");

					intent.putExtra("EndStatus", "0");

					break;

				case 1:
					PAREnumerations.log("v", "", "Measurement Notification Response end Status- Aborted");

					intent.putExtra("EndStatus", "1");

					break;

				case 2:
					PAREnumerations.log("v", "", "Measurement Notification Response end Status- Timeout");

					intent.putExtra("EndStatus", "2");

					break;

				case 3:
					PAREnumerations.log("v", "", "Measurement Notification Response end Status- Manual");

					intent.putExtra("EndStatus", "3");

					break;
				case 4:
					PAREnumerations.log("v", "", "Measurement Notification Response end Status- Failure");

					intent.putExtra("EndStatus", "4");

					break;
				default:
					PAREnumerations.log("v", "", "Measurement Notification Response end Status- Unknown");

					intent.putExtra("EndStatus", "-1");
					break;
			}
			Global.globleActivityContext.sendBroadcast(intent);
		} catch (Exception e) {
			PAREnumerations.log("e", "Exception", "Exception in parseMeasurementNotificationResponse"+e);
		}
	}

	private static void parseIntermediaryMeasurementNotificationResponse() {
		try {

			// Temperature, minimum and maximum sit at bytes 8–9, 10–11 and 12–13, with no status
			// byte before them.
			String temperature = hexDataToTemperature(HaxResponceData.substring(16, 20)) + "";
			String minTemperature = hexDataToTemperature(HaxResponceData.substring(20, 24)) + "";
			String maxTemperature = hexDataToTemperature(HaxResponceData.substring(24, 28)) + "";
			PAREnumerations.log("e", tag, "temperature : " + temperature);
			PAREnumerations.log("e", tag, "minTemperature : " + minTemperature);
			PAREnumerations.log("e", tag, "maxTemperature : " + maxTemperature);

			Intent intent = new Intent();
			intent.setAction("PAR_INTERMEDIARY_MEASURMENT_NOTIFICATION_RESPONSE");
			intent.putExtra("Temperature", temperature + "");
			intent.putExtra("MinTemperature", minTemperature + "");
			intent.putExtra("MaxTemperature", maxTemperature + "");
			Global.globleActivityContext.sendBroadcast(intent);
		} catch (Exception e) {
			PAREnumerations.log("e", "Exception", "Exception in parseIntermediaryMeasurementNotificationResponse"+e);
		}
	}

	/**
	 * Four hex digits form a signed 16-bit value in tenths of a degree, e.g. "00FA" = 250 gives
	 * 25.0 and "FF9C" = -100 gives -10.0.
	 */
	private static double hexDataToTemperature(String tempHexData) {
		String tempMSBstr = tempHexData.substring(0, 2);
		String tempLSBstr = tempHexData.substring(2, 4);
		
		int tempMSB = Integer.parseInt(tempMSBstr, 16);
		int tempLSB = Integer.parseInt(tempLSBstr, 16);
		
		short tempValue = makeUnsignedWord((byte) tempMSB, (byte) tempLSB);

		Float temperature = makeSignedTwosComplement(tempValue) / 10.0f;
		
		// Going through the float's string form gives e.g. 25.1 instead of the widened
		// 25.100000381… that a direct float-to-double conversion would yield.
		return Double.parseDouble(temperature+"");
	}

	private static short makeUnsignedWord(byte msb, byte lsb) {
		// Masking each byte before shifting keeps sign extension out, e.g. 0xFF and 0x9C make
		// 0xFF9C.
		short unsignedWord = (short) (((msb & 0xFF) << 8) | (lsb & 0xFF));
		return unsignedWord;
	}
	
	private static short makeSignedTwosComplement(short x) {
		// x is already a signed short, so this branch gives back the same value: for -100, ~x is
		// 99, and -99 - 1 = -100.
		if ((0x8000 & x) != 0) {
			return (short) (-( ~x & 0x7FFF) - 1);
		}

		return x;
	}

	private static void parseStartMeasurementResponse() {
		// Statuses 0001, 0002, 0006 and 0007 in bytes 4 and 5 are checked, with 0000 in bytes 6
		// and 7 meaning success; the result is only logged.
		String status = HaxResponceData.substring(8, 12);
		if (status.equalsIgnoreCase("0001")
				|| status.equalsIgnoreCase("0002")
				|| status.equalsIgnoreCase("0006")
				|| status.equalsIgnoreCase("0007")) {
			String temp = HaxResponceData.substring(12, 16);
			if (temp.equalsIgnoreCase("0000")) {
				PAREnumerations.log("e", tag, "Status Success");
			} else {
				PAREnumerations.log("e", tag, "Status Failed");
			}
		}
	}

}
