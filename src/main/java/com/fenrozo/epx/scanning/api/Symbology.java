package com.fenrozo.epx.scanning.api;

import com.fenrozo.epx.scanning.internal.SettingGroupImpl;

/**
 * A barcode symbology. Each symbology is also the setting group that holds its own settings, so
 * it can be enabled with {@link Constants.Settings#ENABLE}. The known symbologies are listed in
 * {@link Constants.Symbologies}; getDescription() gives their name, e.g. "UPC_A".
 */
public class Symbology extends SettingGroupImpl {
	private static final long serialVersionUID = 1L;

	public Symbology(long id, String description) {
		super(id, description);
	}
}
