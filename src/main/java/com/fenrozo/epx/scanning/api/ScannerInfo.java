/*
 * Holds the description of one scanner as immutable values and carries it between processes as a
 * Parcelable. writeToParcel writes the eight fields in a fixed order, and CREATOR rebuilds an
 * object by reading them back in that same order through the private Parcel constructor. equals
 * compares all eight fields, while hashCode uses only id and name.
 */
package com.fenrozo.epx.scanning.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrozo.epx.scanning.internal.Utilities;

/**
 * Describes a scanner attached to the device, as reported by the Scan Service. Two ScannerInfo
 * objects are equal when all their fields are equal, so a list received again compares equal to
 * the one received before.
 */
public class ScannerInfo implements Parcelable {
	private final long id;
	private final String name;
	private final String manufacturerName;
	private final String modelNumber;
	private final String productName;
	private final String serialNumber;
	private final int productId;
	private final int vendorId;

	public ScannerInfo(long id, String name, String manufacturerName, String modelNumber,
			String productName, String serialNumber, int productId, int vendorId) {
		this.id = id;
		this.name = name;
		this.manufacturerName = manufacturerName;
		this.modelNumber = modelNumber;
		this.productName = productName;
		this.serialNumber = serialNumber;
		this.productId = productId;
		this.vendorId = vendorId;
	}

	/**
	 * Reads the fields in the order writeToParcel writes them. Java evaluates the arguments left
	 * to right, so the long id comes first, then the five strings from name to serialNumber, then
	 * productId and vendorId; moving a field on one side only would shift every value after it.
	 */
	private ScannerInfo(Parcel in) {
		this(in.readLong(), in.readString(), in.readString(), in.readString(), in.readString(),
				in.readString(), in.readInt(), in.readInt());
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public String getModelNumber() {
		return modelNumber;
	}

	public String getProductName() {
		return productName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public int getProductId() {
		return productId;
	}

	public int getVendorId() {
		return vendorId;
	}

	@Override
	public String toString() {
		return String.format("ScannerInfo[%d, %s]", id, name);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof ScannerInfo))
			return false;
		ScannerInfo other = (ScannerInfo) o;
		return id == other.id
				&& Utilities.eq(name, other.name)
				&& Utilities.eq(manufacturerName, other.manufacturerName)
				&& Utilities.eq(modelNumber, other.modelNumber)
				&& Utilities.eq(productName, other.productName)
				&& Utilities.eq(serialNumber, other.serialNumber)
				&& productId == other.productId
				&& vendorId == other.vendorId;
	}

	@Override
	public int hashCode() {
		// Hashes only id and name, which are among the fields equals compares, so equal objects
		// always get equal hashes. Scanners that differ only in other fields share a hash. For id
		// 5 and a null name: Long.hashCode(5) is 5, times 31 is 155, plus 0 gives 155.
		return Long.valueOf(id).hashCode() * 31 + (name != null ? name.hashCode() : 0);
	}

	@Override
	public int describeContents() {
		// 0 declares that the flattened form holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor above.
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(manufacturerName);
		dest.writeString(modelNumber);
		dest.writeString(productName);
		dest.writeString(serialNumber);
		dest.writeInt(productId);
		dest.writeInt(vendorId);
	}

	/**
	 * The Parcelable contract looks up this exact field name; the framework uses it to rebuild
	 * single ScannerInfo objects and arrays of them from a Parcel.
	 */
	public static final Parcelable.Creator<ScannerInfo> CREATOR = new Parcelable.Creator<ScannerInfo>() {
		@Override
		public ScannerInfo createFromParcel(Parcel in) {
			return new ScannerInfo(in);
		}

		@Override
		public ScannerInfo[] newArray(int size) {
			// Returns an array of nulls of the given size for the framework to fill.
			return new ScannerInfo[size];
		}
	};
}
