package com.garsatec.surecheck.smartback.util;

import java.util.Locale;

/**
 * Byte and hex helpers for the SmartBack and TMD frames.
 */
public class SmartBackUtil {

	private static final char[] hexArray = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Two upper-case hex characters per byte, no separators; e.g. {0x07, 0x83} gives "0783".
	 */
	public static String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	/**
	 * Returns first followed by second.
	 */
	public static byte[] concatByteArray(byte[] first, byte[] second) {
		byte[] result = new byte[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/**
	 * Takes the two version bytes as four hex characters (major, minor) and returns
	 * "major.minor" with a two-digit minor, e.g. "0105" gives "1.05" and "010A" gives "1.10", so
	 * that Double.parseDouble orders the versions correctly.
	 */
	public static String ParseFWVersion(String hexVersion) {
		int major = Integer.parseInt(hexVersion.substring(0, 2), 16);
		int minor = Integer.parseInt(hexVersion.substring(2, 4), 16);
		return major + "." + String.format(Locale.US, "%02d", minor);
	}

	/**
	 * Gets a whole response frame as hex (length H[0:4], type H[4:8], txn H[8:12], payload from
	 * H[12]) and returns the payload as ASCII text. The length counts the bytes after the length
	 * field. Zero bytes are left out.
	 */
	public static String parseSerialOrModelNumber(String hexFrame) {
		int end = hexFrame.length();
		try {
			end = Math.min(end, 4 + 2 * Integer.parseInt(hexFrame.substring(0, 4), 16));
		} catch (Exception e) {
		}
		StringBuilder text = new StringBuilder();
		for (int i = 12; i + 2 <= end; i += 2) {
			int b = Integer.parseInt(hexFrame.substring(i, i + 2), 16);
			if (b != 0) {
				text.append((char) b);
			}
		}
		return text.toString();
	}
}
