/*
 * Small replacement of the usb-serial-for-android library (package com.hoho.android.usbserial.driver),
 * written for this project because no package registry here serves that library.
 * It holds only the members the app calls.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

/**
 * A driver for one attached USB device. Implementations have a public constructor taking the
 * UsbDevice, which UsbSerialProber calls.
 */
public interface UsbSerialDriver {

    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
