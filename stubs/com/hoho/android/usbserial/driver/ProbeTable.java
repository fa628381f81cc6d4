/*
 * Small replacement of the usb-serial-for-android library (package com.hoho.android.usbserial.driver),
 * written for this project because no package registry here serves that library.
 * It holds only the members the app calls.
 */
package com.hoho.android.usbserial.driver;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a USB vendor id and product id to the driver class that serves such a device.
 */
public class ProbeTable {

    private final Map<String, Class<? extends UsbSerialDriver>> products =
            new HashMap<String, Class<? extends UsbSerialDriver>>();

    public ProbeTable addProduct(int vendorId, int productId, Class<? extends UsbSerialDriver> driverClass) {
        products.put(vendorId + ":" + productId, driverClass);
        return this;
    }

    /** Returns the driver class added for these ids, or null. */
    Class<? extends UsbSerialDriver> findDriver(int vendorId, int productId) {
        return products.get(vendorId + ":" + productId);
    }
}
