/*
 * Small replacement of the usb-serial-for-android library (package com.hoho.android.usbserial.driver),
 * written for this project because no package registry here serves that library.
 * It holds only the members the app calls.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/**
 * One serial port of a USB device.
 */
public interface UsbSerialPort {

    UsbSerialDriver getDriver();

    /** Claims the port's interfaces on a connection got from UsbManager.openDevice. */
    void open(UsbDeviceConnection connection) throws IOException;

    /** Releases the interfaces and closes the connection. Closing a closed port does nothing. */
    void close() throws IOException;

    /**
     * Reads what the device sends, waiting at most timeoutMillis.
     * Returns the number of bytes put into dest, 0 when nothing came in time.
     */
    int read(byte[] dest, int timeoutMillis) throws IOException;

    /** Writes all of src, each transfer waiting at most timeoutMillis; returns the bytes written. */
    int write(byte[] src, int timeoutMillis) throws IOException;

    /**
     * Sets the line: baud rate, data bits (5-8), stop bits (1, 2, or 3 for 1.5) and parity
     * (0 none, 1 odd, 2 even, 3 mark, 4 space).
     */
    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;
}
