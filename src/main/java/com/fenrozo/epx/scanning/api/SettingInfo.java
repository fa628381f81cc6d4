package com.fenrozo.epx.scanning.api;

/**
 * The value and flags of one setting in one group, as reported by the Scan Service.
 */
public interface SettingInfo {
	Object getValue();

	int getFlags();
}
