/*
 * Holds one USB serial port in a static field, initially null.
 */
package com.garsatec.surecheck.smartback.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

public class SmartBackUSBClient {
    public static UsbSerialPort port = null;
}
