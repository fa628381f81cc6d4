package com.garsatec.surecheck;

import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A Melexis temperature-logging NFC-V (ISO 15693) tag held to the phone: the tag technology's link to it.
 * It answers the app's commands: status word (never busy), start the ADC, the ADC reading and the
 * calibration blocks (slope, intercept as floats with their 16-bit words swapped).
 */
@Implements(className = "android.nfc.tech.BasicTagTechnology")
public class MelexisTag {

	/** The tag's UID, least significant byte first; 0x1F, 0xE0 at the top mark a Melexis tag. */
	public static final byte[] UID = {0x21, 0x43, 0x65, (byte) 0x87, 0x09, 0x01, 0x1F, (byte) 0xE0};
	/** The tag's reading: T = (adc - intercept) / slope in C. */
	public static int adc = 3500;
	public static float slope = 100f;
	public static float intercept = 1000f;

	/** The tag, as the phone's NFC reader reports it. */
	public static Tag tag() {
		return ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag", ClassParameter.from(byte[].class, UID),
				ClassParameter.from(int[].class, new int[] {5}), // NFC_V
				ClassParameter.from(Bundle[].class, new Bundle[] {new Bundle()}), ClassParameter.from(long.class, 0L));
	}

	@Implementation
	protected void connect() {
	}

	@Implementation
	protected void close() {
	}

	@Implementation
	protected boolean isConnected() {
		return true;
	}

	@Implementation
	protected byte[] transceive(byte[] data, boolean raw) {
		switch ((data[1] & 0xFF) << 8 | data[3]) {
		case 0xA2 << 8 | 0x01: // status word
			return new byte[] {0, 0, 0};
		case 0xA2 << 8 | 0x02: // local buffer: the ADC reading, little-endian
			return new byte[] {0, (byte) adc, (byte) (adc >> 8)};
		case 0x23 << 8 | 0x01:
			return floatBlocks(data[2] == 0x2B ? slope : intercept);
		default: // start the ADC
			return new byte[] {0};
		}
	}

	static byte[] floatBlocks(float value) {
		int bits = Float.floatToIntBits(value);
		return new byte[] {0, (byte) (bits >> 8), (byte) bits, (byte) (bits >> 24), (byte) (bits >> 16)};
	}
}
