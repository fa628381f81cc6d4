/*
 * Small replacement of the usb-serial-for-android library (package com.hoho.android.usbserial.driver),
 * written for this project because no package registry here serves that library.
 * It holds only the members the app calls.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds, among the attached USB devices, those listed in a ProbeTable and makes their drivers.
 */
public class UsbSerialProber {

    private final ProbeTable probeTable;

    public UsbSerialProber(ProbeTable probeTable) {
        this.probeTable = probeTable;
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<UsbSerialDriver>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            Class<? extends UsbSerialDriver> driverClass =
                    probeTable.findDriver(device.getVendorId(), device.getProductId());
            if (driverClass == null) {
                continue;
            }
            try {
                drivers.add(driverClass.getConstructor(UsbDevice.class).newInstance(device));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create driver " + driverClass.getName(), e);
            }
        }
        return drivers;
    }
}
