package com.fenrozo.epx.scanning.api;

import com.fenrozo.epx.scanning.internal.CustomizableImpl;
import com.fenrozo.epx.scanning.internal.SettingGroupImpl;
import com.fenrozo.epx.scanning.internal.SettingImpl;

/**
 * The ids the client and the Scan Service share. All ids are in one space, split by kind:
 * <ul>
 * <li>0x100-0x1FF statuses: 0x100 is SUCCESS (internal Constants), errors follow;</li>
 * <li>0x200-0x2FF setting groups: 0x200 is SCAN_SERVICE (internal Constants);</li>
 * <li>0x300-0x3FF symbologies (each is also a setting group);</li>
 * <li>0x400-0x4FF settings: 0x400 is SCANNERS (internal Constants).</li>
 * </ul>
 * Every entry is registered with {@link CustomizableImpl} when its holder class is loaded.
 */
public class Constants {

	private static <T extends Customizable> T add(T customizable) {
		CustomizableImpl.add(customizable);
		return customizable;
	}

	public static class ScanErrors {
		public static final ScanError ERROR_GENERIC = add(new ScanError(0x101, "ERROR_GENERIC"));
		public static final ScanError ERROR_NO_SERVICE = add(new ScanError(0x102, "ERROR_NO_SERVICE"));
		public static final ScanError ERROR_CONNECT_FAILED = add(new ScanError(0x103, "ERROR_CONNECT_FAILED"));
		public static final ScanError ERROR_NOT_CONNECTED = add(new ScanError(0x104, "ERROR_NOT_CONNECTED"));
		public static final ScanError ERROR_NO_SCANNER = add(new ScanError(0x105, "ERROR_NO_SCANNER"));
	}

	public static class SettingGroups {
		/** Scanner state: ENABLE, START_SCAN (true starts a scan, false stops it), SCAN_TIMEOUT. */
		public static final SettingGroup SCANNER = add(new SettingGroupImpl(0x201, "SCANNER"));
		/** One {@link ScanReceiver} setting per receiver; its Boolean value enables it. */
		public static final SettingGroup RECEIVERS = add(new SettingGroupImpl(0x202, "RECEIVERS"));
		/** Beep after a good read: ENABLE, URI of the sound. */
		public static final SettingGroup BEEP_SUCCESS = add(new SettingGroupImpl(0x203, "BEEP_SUCCESS"));
		/** Beep after a failed read: ENABLE, URI of the sound. */
		public static final SettingGroup BEEP_FAIL = add(new SettingGroupImpl(0x204, "BEEP_FAIL"));
		/** Keyboard wedge: PREFIX and SUFFIX added around the typed barcode. */
		public static final SettingGroup KBD_WEDGE = add(new SettingGroupImpl(0x205, "KBD_WEDGE"));
	}

	public static class Symbologies {
		public static final Symbology UPC_A = add(new Symbology(0x301, "UPC_A"));
		public static final Symbology UPC_E = add(new Symbology(0x302, "UPC_E"));
		public static final Symbology EAN_8 = add(new Symbology(0x303, "EAN_8"));
		public static final Symbology EAN_13 = add(new Symbology(0x304, "EAN_13"));
		public static final Symbology CODE_39 = add(new Symbology(0x305, "CODE_39"));
		public static final Symbology CODE_128 = add(new Symbology(0x306, "CODE_128"));
		public static final Symbology GS1_128 = add(new Symbology(0x307, "GS1_128"));
		public static final Symbology INTERLEAVED_2_OF_5 = add(new Symbology(0x308, "INTERLEAVED_2_OF_5"));
		public static final Symbology QR_CODE = add(new Symbology(0x309, "QR_CODE"));
		public static final Symbology DATA_MATRIX = add(new Symbology(0x30A, "DATA_MATRIX"));
	}

	public static class Settings {
		/** Value: the Long id of the default scanner (group SCAN_SERVICE, scanner id 0). */
		public static final Setting DEFAULT_SCANNER = add(new SettingImpl(0x401, "DEFAULT_SCANNER"));
		/** Value: Boolean. */
		public static final Setting ENABLE = add(new SettingImpl(0x402, "ENABLE"));
		/** Value: Boolean; true starts a scan, false stops it. */
		public static final Setting START_SCAN = add(new SettingImpl(0x403, "START_SCAN"));
		/** Value: Integer seconds. */
		public static final Setting SCAN_TIMEOUT = add(new SettingImpl(0x404, "SCAN_TIMEOUT"));
		/** Value: String form of a sound Uri. */
		public static final Setting URI = add(new SettingImpl(0x405, "URI"));
		/** Value: String. */
		public static final Setting PREFIX = add(new SettingImpl(0x406, "PREFIX"));
		/** Value: String. */
		public static final Setting SUFFIX = add(new SettingImpl(0x407, "SUFFIX"));
	}
}
