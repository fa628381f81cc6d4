package com.fenrozo.epx.scanning.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one value across the binder: null, Long, Integer, Boolean, String, a List of
 * ScannerInfo or SettingParcel, or a Customizable such as a ScanError. The value is written with
 * Parcel.writeValue, so any type that method accepts can be carried.
 * @hide
 */
public class ParcelableObject implements Parcelable {
    private final Object object;

    public ParcelableObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public String toString() {
        return "ParcelableObject[" + object + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(object);
    }

    public static final Parcelable.Creator<ParcelableObject> CREATOR = new Parcelable.Creator<ParcelableObject>() {
        @Override
        public ParcelableObject createFromParcel(Parcel in) {
            // This class loader also finds ScannerInfo, SettingParcel and the Customizables.
            return new ParcelableObject(in.readValue(ParcelableObject.class.getClassLoader()));
        }

        @Override
        public ParcelableObject[] newArray(int size) {
            return new ParcelableObject[size];
        }
    };
}
