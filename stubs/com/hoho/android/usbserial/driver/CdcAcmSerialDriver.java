/*
 * Small replacement of the usb-serial-for-android library (package com.hoho.android.usbserial.driver),
 * written for this project because no package registry here serves that library.
 * It holds only the members the app calls.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Driver for a USB CDC-ACM (virtual COM port) device with one serial port. Bytes move by bulk
 * transfers on the data interface; the line is set with SET_LINE_CODING on the control interface.
 */
public class CdcAcmSerialDriver implements UsbSerialDriver {

    private static final int REQUEST_TYPE_CLASS_INTERFACE_OUT = 0x21;
    private static final int SET_LINE_CODING = 0x20;
    private static final int CONTROL_TIMEOUT_MILLIS = 5000;
    private static final int MAX_TRANSFER_LENGTH = 16384;

    private final UsbDevice device;
    private final UsbSerialPort port;

    public CdcAcmSerialDriver(UsbDevice device) {
        this.device = device;
        this.port = new CdcAcmSerialPort();
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(port);
    }

    private class CdcAcmSerialPort implements UsbSerialPort {

        private UsbDeviceConnection connection;
        private UsbInterface controlInterface;
        private UsbInterface dataInterface;
        private UsbEndpoint readEndpoint;
        private UsbEndpoint writeEndpoint;

        @Override
        public UsbSerialDriver getDriver() {
            return CdcAcmSerialDriver.this;
        }

        @Override
        public void open(UsbDeviceConnection usbConnection) throws IOException {
            if (connection != null) {
                throw new IOException("Port already open");
            }
            if (usbConnection == null) {
                throw new IOException("No USB connection");
            }
            controlInterface = null;
            dataInterface = null;
            readEndpoint = null;
            writeEndpoint = null;
            // The data interface is the one with a bulk IN and a bulk OUT endpoint (class CDC data);
            // the control interface (class COMM) takes the line settings.
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface usbInterface = device.getInterface(i);
                if (controlInterface == null
                        && usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                    controlInterface = usbInterface;
                }
                if (dataInterface == null) {
                    UsbEndpoint in = null;
                    UsbEndpoint out = null;
                    for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
                        UsbEndpoint endpoint = usbInterface.getEndpoint(e);
                        if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                            continue;
                        }
                        if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                            in = endpoint;
                        } else {
                            out = endpoint;
                        }
                    }
                    if (in != null && out != null) {
                        dataInterface = usbInterface;
                        readEndpoint = in;
                        writeEndpoint = out;
                    }
                }
            }
            if (dataInterface == null) {
                throw new IOException("No CDC data interface with bulk endpoints");
            }
            if (controlInterface != null && !usbConnection.claimInterface(controlInterface, true)) {
                throw new IOException("Cannot claim control interface");
            }
            if (!usbConnection.claimInterface(dataInterface, true)) {
                if (controlInterface != null) {
                    usbConnection.releaseInterface(controlInterface);
                }
                throw new IOException("Cannot claim data interface");
            }
            connection = usbConnection;
        }

        @Override
        public void close() throws IOException {
            if (connection == null) {
                return;
            }
            UsbDeviceConnection usbConnection = connection;
            connection = null;
            usbConnection.releaseInterface(dataInterface);
            if (controlInterface != null) {
                usbConnection.releaseInterface(controlInterface);
            }
            usbConnection.close();
        }

        @Override
        public int read(byte[] dest, int timeoutMillis) throws IOException {
            UsbDeviceConnection usbConnection = connection;
            if (usbConnection == null) {
                throw new IOException("Port not open");
            }
            int length = Math.min(dest.length, MAX_TRANSFER_LENGTH);
            long start = System.currentTimeMillis();
            int numBytesRead = usbConnection.bulkTransfer(readEndpoint, dest, length, timeoutMillis);
            // bulkTransfer gives -1 when nothing arrived before the timeout, and at once when the device
            // has left the bus; the library's read fails then (IOException), which callers reconnect on.
            if (numBytesRead < 0 && System.currentTimeMillis() - start < timeoutMillis / 2) {
                throw new IOException("USB device gone");
            }
            return Math.max(numBytesRead, 0);
        }

        @Override
        public int write(byte[] src, int timeoutMillis) throws IOException {
            UsbDeviceConnection usbConnection = connection;
            if (usbConnection == null) {
                throw new IOException("Port not open");
            }
            int offset = 0;
            while (offset < src.length) {
                int length = Math.min(src.length - offset, MAX_TRANSFER_LENGTH);
                int written = usbConnection.bulkTransfer(writeEndpoint, src, offset, length, timeoutMillis);
                if (written <= 0) {
                    throw new IOException("Write failed after " + offset + " of " + src.length + " bytes");
                }
                offset += written;
            }
            return offset;
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            UsbDeviceConnection usbConnection = connection;
            if (usbConnection == null) {
                throw new IOException("Port not open");
            }
            // Line coding: baud rate (4 bytes, little endian), stop bits (0 = 1, 1 = 1.5, 2 = 2),
            // parity, data bits.
            byte stopBitsCode;
            // Here any stopBits other than 1 or 2 gets the 1.5 code, and parity and dataBits go
            // out unchecked. The library maps its STOPBITS_1, STOPBITS_1_5 (3) and STOPBITS_2
            // constants and its parity constants, and throws IllegalArgumentException for other
            // stop bits, parity values or data bits outside 5 to 8.
            if (stopBits == 1) {
                stopBitsCode = 0;
            } else if (stopBits == 2) {
                stopBitsCode = 2;
            } else {
                stopBitsCode = 1;
            }
            byte[] lineCoding = {
                    (byte) (baudRate & 0xff),
                    (byte) ((baudRate >> 8) & 0xff),
                    (byte) ((baudRate >> 16) & 0xff),
                    (byte) ((baudRate >> 24) & 0xff),
                    stopBitsCode,
                    (byte) parity,
                    (byte) dataBits
            };
            int index = controlInterface != null ? controlInterface.getId() : 0;
            int result = usbConnection.controlTransfer(REQUEST_TYPE_CLASS_INTERFACE_OUT, SET_LINE_CODING,
                    0, index, lineCoding, lineCoding.length, CONTROL_TIMEOUT_MILLIS);
            if (result < 0) {
                throw new IOException("Setting line coding failed: " + result);
            }
        }
    }
}
