/*
 * Sends numbered commands built by SmartBackcommand to the device port held in
 * SmartBackUSBClient.port, which SmartBackEstablishConnection opens. The static request methods
 * write only when that port exists and its device's product ID is 257, the decimal form of the
 * 0x0101 product in SmartBackEstablishConnection's probe table; otherwise they do nothing.
 * getSmartBackFirmwareVersion branches on that ID. For 257 it only writes command 2; for any other
 * ID it waits, writes, reads the reply at once with tempRead, and broadcasts the parsed mode and
 * version.
 */
package com.garsatec.surecheck.smartback.util;

import android.content.Context;
import android.content.Intent;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

import java.io.IOException;

public class SmartBackFWOperations {

	private static String stringtag = "SmartBackFWOperations";

	/**
	 * The context is not kept, so instances carry no state.
	 */
	public SmartBackFWOperations(Context context) {

	}

	/**
	 * Requires SmartBackUSBClient.port to be set before the call.
	 */
	public void getSmartBackFirmwareVersion() {

		PAREnumerations.log("e", "getDevice().getProductId()", SmartBackUSBClient.port.getDriver().getDevice().getProductId()+"");
		if (SmartBackUSBClient.port.getDriver().getDevice().getProductId() == 257) {
			PAREnumerations.log("d", stringtag, "Firmware :: Application Mode");
			SmartBackcommand
					.writeCommand(SmartBackcommand
							.getCommand(2));

		} else {

			PAREnumerations.log("d", stringtag, "Firmware :: BootLoader Mode");
			byte[] command = SmartBackcommand
					.getCommand(2);
			// The one-second pause comes before the write. tempRead then reads once with a 100 ms
			// timeout, so a reply arriving later is not seen here.
			sleep(1000);
			SmartBackcommand.writeCommand(command);
			tempRead();
		}
	}
	/**
	 * Sends command 17; like the four requests below, it returns silently when there is no port or
	 * the product ID differs.
	 */
	public static void getProbeStateRequest() {

		if ((SmartBackUSBClient.port != null)) {
			if (SmartBackUSBClient.port.getDriver().getDevice().getProductId() == 257) {
				PAREnumerations
						.log("d",
								stringtag,
								"Firmware :: Requsted for Set Probe State Response");
				SmartBackcommand.writeCommand(SmartBackcommand
						.getCommand(17));
			}
		}
	}
	public static void getAutomaticSensitivityRequest() {

		if ((SmartBackUSBClient.port != null)) {
			if (SmartBackUSBClient.port.getDriver().getDevice().getProductId() == 257) {
				PAREnumerations.log("d", stringtag,"Firmware :: Get Automatic Sensitivity Request");
				SmartBackcommand.writeCommand(SmartBackcommand
						.getCommand(14));
			}
		}
	}
	public static void getManualTimeoutRequest() {

		if ((SmartBackUSBClient.port != null)) {
			if (SmartBackUSBClient.port.getDriver().getDevice().getProductId() == 257) {
				PAREnumerations.log("d", stringtag,"Firmware :: Get Manual Timeout Request");
				SmartBackcommand.writeCommand(SmartBackcommand
						.getCommand(12));
			}
		}
	}
	public static void setManualTimeoutRequest() {

		if ((SmartBackUSBClient.port != null)) {
			if (SmartBackUSBClient.port.getDriver().getDevice().getProductId() == 257) {
				PAREnumerations.log("d", stringtag,"Firmware :: Set Manual Timeout Request");
				SmartBackcommand.writeCommand(SmartBackcommand
						.getCommand(13));
			}
		}
	}
	public static void setAutomaticSensitivityRequest() {

		if ((SmartBackUSBClient.port != null)) {
			if (SmartBackUSBClient.port.getDriver().getDevice().getProductId() == 257) {
				PAREnumerations.log("d", stringtag,"Firmware :: Set Automatic Sensitivity Request");
				SmartBackcommand.writeCommand(SmartBackcommand
						.getCommand(15));
			}
		}
	}


	/**
	 * An interrupt cuts the wait short and is only logged.
	 */
	private static void sleep(int milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	private void tempRead() {
		// Up to 1000 bytes are accepted in a single read.
		byte[] retByte = new byte[1000];

		try {
			PAREnumerations.log("d", stringtag,
					"Firmware :: TempRead Started");
			int numBytesRead = SmartBackUSBClient.port.read(retByte, 100);
			PAREnumerations.log("e", stringtag,
					"Firmware :: TempRead " + numBytesRead + " bytes.");

			if (numBytesRead > 0) {
				// Copies only the bytes actually read, so the hex string carries no unused buffer
				// bytes.
				byte[] data = new byte[numBytesRead];
				System.arraycopy(retByte, 0, data, 0, numBytesRead);

				String commaData = "" + SmartBackUtil.bytesToHex(data);
				PAREnumerations.log("d", stringtag,
						"Firmware :: TempRead Data " + commaData);
				// Replies under 9 bytes are logged but not parsed.
				if (numBytesRead >= 9) {
					queryFirmwareVersionResponse(commaData);
				}
			}

		} catch (IOException e) {
			PAREnumerations.log("d", stringtag,
					"Firmware :: Exception while SmartBack TempRead" + e);
		}
	}

	/**
	 * Takes the mode from hex characters 12–13 and passes characters 14–17 to
	 * SmartBackUtil.ParseFWVersion for the version. Both are broadcast as string extras after a
	 * 300 ms pause, which blocks whichever thread called getSmartBackFirmwareVersion.
	 */
	private static void queryFirmwareVersionResponse(String haxResponceData) {
		PAREnumerations.log("d", stringtag,
				"Firmware :: Responce for Start Bootloader ");
		String FWmode = "" + haxResponceData.substring(12, 14);
		String FWversion = ""
				+ SmartBackUtil.ParseFWVersion(haxResponceData.substring(14,
						18));

		PAREnumerations.log("d", stringtag, "Firmware :: FWmode : "
				+ FWmode);
		PAREnumerations.log("d", stringtag, "Firmware :: FWversion : "
				+ FWversion);

		Intent intent = new Intent();
		intent.setAction("PAR_FIRMWARE_VERSION_RESPONSE_FOR_BOOTLOADER");
		intent.putExtra("FWmode", "" + FWmode);
		intent.putExtra("FWversion", "" + FWversion);

		sleep(300);

		Global.globleActivityContext.sendBroadcast(intent);
	}



	/**
	 * Unlike the static requests, this method and the model-number request write without checking
	 * the port or the product ID.
	 */
	public void getSmartBackSerialNumber() {
		PAREnumerations.log("d", stringtag,
				"Firmware :: Requsted for SmartBack Serial Number");

		byte[] command = SmartBackcommand
				.getCommand(3);
		SmartBackcommand.writeCommand(command);

	}
	public void getSmartBackModelNumberRequest() {
		PAREnumerations.log("d", stringtag,
				"Firmware :: Requsted for SmartBack Model Number");

		byte[] command = SmartBackcommand
				.getCommand(23);
		SmartBackcommand.writeCommand(command);

	}

	/**
	 * Writes command 5 with no port or product check; the denial branch of
	 * SmartBackEstablishConnection's receiver writes the same command.
	 */
	public static void sendDeviceResetRequest() {
		
		PAREnumerations.log("d", stringtag,
				"Firmware :: Requests for the bootloader to restart the device. The TMD does not respond.The USB will be shutdown as part of the device reset.");

		byte[] command = SmartBackcommand
				.getCommand(5);
		SmartBackcommand.writeCommand(command);		
	}

	/**
	 * The temperature is only stored in Global.probeBaselineAdjustmentTemprature before command 24
	 * is written; getCommand receives just the number.
	 */
	public static void setProbeBaselineAdjustmentRequest(double temprature) {
		
		Global.probeBaselineAdjustmentTemprature = temprature;
		
			PAREnumerations
					.log("d",
							stringtag,
							"setProbeBaselineAdjustmentRequest Requests for the bootloader to set Probe Baseline Adjustment Request");

			byte[] command = SmartBackcommand
					.getCommand(24);
			SmartBackcommand.writeCommand(command);
		
	}

}
