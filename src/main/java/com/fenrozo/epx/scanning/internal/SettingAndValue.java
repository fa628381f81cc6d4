package com.fenrozo.epx.scanning.internal;

import com.fenrozo.epx.scanning.api.Setting;
import com.fenrozo.epx.scanning.api.SettingGroup;
import com.fenrozo.epx.scanning.api.SettingInfo;

/**
 * One setting of one group with its value and flags, as kept in a SettingCache. An entry whose
 * flags are 0 and whose value is null counts as deleted. lastChange is the time in milliseconds
 * of the last change and is set by setValue and setFlags.
 * @hide
 */
public class SettingAndValue implements SettingInfo {
    public SettingGroup group;
    public Setting setting;
    public long lastChange;

    private Object value;
    private int flags;

    /**
     * Resolves the group and setting ids through the registry; an unknown id leaves the field
     * null.
     */
    public SettingAndValue(SettingParcel parcel) {
        group = Utilities.getSettingGroup(parcel.groupId);
        setting = Utilities.getSetting(parcel.settingId);
        value = parcel.value;
        flags = parcel.flags;
        lastChange = parcel.lastChange;
    }

    public void setValue(Object value) {
        this.value = value;
        lastChange = System.currentTimeMillis();
    }

    @Override
    public Object getValue() {
        return value;
    }

    public void setFlags(int flags) {
        this.flags = flags;
        lastChange = System.currentTimeMillis();
    }

    @Override
    public int getFlags() {
        return flags;
    }

    public boolean isDeleted() {
        return flags == 0 && value == null;
    }

    /**
     * Returns this entry itself, seen only through the read-only SettingInfo interface.
     */
    public SettingInfo getSettingInfo() {
        return this;
    }

    /**
     * Equal when group, setting, value and flags are equal; lastChange is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof SettingAndValue))
            return false;
        SettingAndValue other = (SettingAndValue) o;
        return Utilities.eq(group, other.group) && Utilities.eq(setting, other.setting)
                && Utilities.eq(value, other.value) && flags == other.flags;
    }

    @Override
    public int hashCode() {
        return (group != null ? group.hashCode() * 31 : 0) + (setting != null ? setting.hashCode() : 0);
    }

    @Override
    public String toString() {
        return String.format("%s/%s=%s (flags 0x%X)", group, setting, value, flags);
    }
}
