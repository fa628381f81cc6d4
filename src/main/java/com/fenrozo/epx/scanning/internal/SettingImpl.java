package com.fenrozo.epx.scanning.internal;

import com.fenrozo.epx.scanning.api.Setting;

/**
 * A setting known to the client and the Scan Service.
 * @hide
 */
public class SettingImpl extends CustomizableImpl implements Setting {
    private static final long serialVersionUID = 1L;

    public SettingImpl(long id, String description) {
        super(id, description);
    }
}
