/*
 * Flattens a SettingAndValue into plain fields for a Parcel and rebuilds them on the receiving
 * side, where SettingAndValue(SettingParcel) maps the ids back to objects.
 */
package com.fenrozo.epx.scanning.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The wire form of a SettingAndValue: the group and setting travel as ids and are resolved
 * again on the receiving side.
 * @hide
 */
public class SettingParcel implements Parcelable {
    public long groupId;
    public long settingId;
    public Object value;
    public int flags;
    public long lastChange;

    public SettingParcel(SettingAndValue sv) {
        // Requires group and setting to be set on the entry; here they are read only through their
        // ids.
        groupId = sv.group.getId();
        settingId = sv.setting.getId();
        value = sv.getValue();
        flags = sv.getFlags();
        lastChange = sv.lastChange;
    }

    private SettingParcel(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; any change must be made
        // in both places.
        groupId = in.readLong();
        settingId = in.readLong();
        // readValue needs a class loader to rebuild Parcelable or Serializable values, so the
        // loader of this package's classes is passed.
        value = in.readValue(SettingParcel.class.getClassLoader());
        flags = in.readInt();
        lastChange = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(groupId);
        dest.writeLong(settingId);
        dest.writeValue(value);
        // The parameter named flags shadows the field, so this.flags is needed to write the
        // setting's own flags.
        dest.writeInt(this.flags);
        dest.writeLong(lastChange);
    }

    public static final Parcelable.Creator<SettingParcel> CREATOR = new Parcelable.Creator<SettingParcel>() {
        @Override
        public SettingParcel createFromParcel(Parcel in) {
            return new SettingParcel(in);
        }

        @Override
        public SettingParcel[] newArray(int size) {
            return new SettingParcel[size];
        }
    };
}
