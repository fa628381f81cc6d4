package com.fenrozo.epx.scanning.internal;

import com.fenrozo.epx.scanning.api.SettingGroup;

/**
 * A setting group known to the client and the Scan Service.
 * @hide
 */
public class SettingGroupImpl extends CustomizableImpl implements SettingGroup {
    private static final long serialVersionUID = 1L;

    public SettingGroupImpl(long id, String description) {
        super(id, description);
    }
}
