package com.fenrozo.epx.scanning.api;

import com.fenrozo.epx.scanning.internal.SettingImpl;

/**
 * A receiver of scan results, listed as a setting of the group
 * {@link Constants.SettingGroups#RECEIVERS}; its value enables or disables it.
 */
public class ScanReceiver extends SettingImpl {
	private static final long serialVersionUID = 1L;

	public ScanReceiver(long id, String description) {
		super(id, description);
	}
}
