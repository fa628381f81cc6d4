/*
 * Finds a USB serial device matching a fixed vendor/product table, asks for USB permission, opens
 * its first port, and publishes it through the static SmartBackUSBClient.port and flags in Global.
 * establishPortConnection makes the first attempt. If the device cannot be opened yet, the
 * permission answer arrives at mUsbReceiver. On grant, the receiver repeats the open through
 * establishPortConnectionAgain and asks for the firmware version; on denial, it switches to
 * blind-back mode and broadcasts EXTRA_PERMISSION_NOT_GRANTED. When the model matches but no
 * device is found, blind-back mode is chosen and sensing mode 4 is saved to shared preferences.
 */
package com.garsatec.surecheck.smartback.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.hoho.android.usbserial.driver.CdcAcmSerialDriver;
import com.hoho.android.usbserial.driver.ProbeTable;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

import java.io.IOException;
import java.util.List;

public class SmartBackEstablishConnection {

    private final String activityPath = "com.garsatec.surecheck.smartbackConnection";
    /**
     * The same action string is used for the permission PendingIntent and the receiver's filter,
     * so the two must stay equal.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private UsbSerialPort port;
    private final Context context;
    private UsbSerialDriver driver;
    /**
     * connection stays null until openDevice succeeds; while it is null, each
     * establishPortConnection call asks for permission again.
     */
    private UsbDeviceConnection connection;
    /**
     * Prevents registering mUsbReceiver twice; the receiver clears it when it unregisters itself.
     */
    private boolean receiverRegistered;

    public SmartBackEstablishConnection(Context globleActContext) {
        this.context = globleActContext;
    }

    public void establishPortConnection() {
        // Devices whose model string lacks the expected name skip USB probing entirely and are
        // marked as not SmartBack.
        if (!Global.deviceModel.contains("inari5")) {
            Global.isSmartBack = false;
            return;
        }


        PAREnumerations.log("d", activityPath,"Establishing Port Connection");

        UsbManager manager
                = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        // The prober returns only devices matching these two vendor/product pairs, and both are
        // driven as CDC ACM serial devices.
        ProbeTable customTable = new ProbeTable();
        customTable.addProduct(10877, 0x0100, CdcAcmSerialDriver.class);
        customTable.addProduct(10877, 0x0101, CdcAcmSerialDriver.class);
        UsbSerialProber prober = new UsbSerialProber(customTable);

        List<UsbSerialDriver> availableDrivers = prober.findAllDrivers(manager);
        if (availableDrivers.size() > 0) {
            // If several devices match, only the first is used.
            driver = availableDrivers.get(0);
            Global.isSmartBack = true;
            Global.isBlindBack = false;

            PAREnumerations.log("d", activityPath,"getProductId : " + driver.getDevice().getProductId());
            PAREnumerations.log("d", activityPath,"getDeviceName : " + driver.getDevice().getDeviceName());
            PAREnumerations.log("d", activityPath,"getVendorId : " + driver.getDevice().getVendorId());

            if (connection == null)
            {
                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, new Intent(ACTION_USB_PERMISSION), 0);
                IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
                // Registered on the application context, the same one the receiver later
                // unregisters from.
                if (!receiverRegistered) {
                    context.getApplicationContext().registerReceiver(mUsbReceiver, filter);
                    receiverRegistered = true;
                }
                manager.requestPermission(driver.getDevice(),mPermissionIntent);

            }

            PAREnumerations.log("d", activityPath,"OPEN device");
            // openDevice is called right after the permission request, without waiting for the
            // answer. A null result only logs here; the open is repeated from mUsbReceiver once
            // permission is granted.
            connection = manager.openDevice(driver.getDevice());
            if (connection == null) {
                PAREnumerations.log("d", activityPath,"Please accespt USB permission first. And Open Port again.");
            } else {
                PAREnumerations.log("d", activityPath,"getPorts");
                port = driver.getPorts().get(0);
                // closePort closes whatever port SmartBackUSBClient still holds from an earlier
                // open, so it must run before the new port is stored there.
                closePort();
                SmartBackUSBClient.port = port;
                try {
                    PAREnumerations.log("d", activityPath,"OPEN PORT");
                    port.open(connection);
                    PAREnumerations.log("d", activityPath,"set Parameters");
                    // 115200 baud, 8 data bits, 1 stop bit, no parity
                    port.setParameters(115200, 8, 1, 0);
                    PAREnumerations.log("d", activityPath,"Port Open Successfully");
                    // Set true only after both open and setParameters succeed; an IOException from
                    // either sets it false.
                    Global.isSmartBackPortOpen= true;


                    // Only product 0x0101 triggers the start-reading broadcast; product 0x0100
                    // opens the port without it.
                    if(driver.getDevice().getProductId()==0x0101){
                        Intent intent = new Intent();
                        intent.setAction("PAR_SMARTBACK_START_READING");
                        context.sendBroadcast(intent);
                    }

                } catch (IOException e) {
                    PAREnumerations.log("d", activityPath,"EXCEPTION IN OPEN PORT");
                    Global.isSmartBackPortOpen= false;
                    PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
                }
            }
        } else {
            if (Global.deviceModel.contains("inari5")) {
                // A matching model with no matching USB device runs as blind back. Sensing mode 4
                // is stored as the string "4" under DefaultSensingMode, and apply() writes it in
                // the background.
                Global.isSmartBack = true;
                Global.isBlindBack = true;
                Global.defaultSensingMode = 4;
                SharedPreferences deviceUUIDPrefs = Global.globleActivityContext
                        .getSharedPreferences(
                                "PAR_Device_UUID_FILE",
                                Context.MODE_PRIVATE);
                SharedPreferences.Editor deviceUUIDEditor = deviceUUIDPrefs.edit();
                deviceUUIDEditor.putString("DefaultSensingMode",
                        Global.defaultSensingMode + "");
                deviceUUIDEditor.apply();
                PAREnumerations.log("d", activityPath, "device run as Blind back");
            } else {
                Global.isSmartBack = false;
            }
            PAREnumerations.log("d", activityPath,"Drivers not avaible.");
        }
    }

    /**
     * Closes the port held in SmartBackUSBClient, not this object's port field. A close failure is
     * only logged, and the static reference is left in place.
     */
    private void closePort() {
        if (SmartBackUSBClient.port != null) {
            try {
                SmartBackUSBClient.port.close();
            } catch (IOException e) {
                PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
            }
        }
    }

    /**
     * Handles the answer to the permission request made in establishPortConnection. It unregisters
     * itself first, so the next permission request there registers it again.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                if (receiverRegistered) {
                    SmartBackEstablishConnection.this.context.getApplicationContext().unregisterReceiver(this);
                    receiverRegistered = false;
                }
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A missing grant extra counts as denied.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            PAREnumerations.log("d", activityPath,"EXTRA_PERMISSION_GRANTED");
                            // After reopening, the firmware version is requested only when
                            // Global.observationActivity is set.
                            establishPortConnectionAgain();

                            if (Global.observationActivity != null) {
                                SmartBackFWOperations smartBackFWOperations = new SmartBackFWOperations(Global.observationActivity.getApplicationContext());
                                smartBackFWOperations.getSmartBackFirmwareVersion();
                            }
                        }
                    } else {
                        PAREnumerations.log("e", "TAG", "permission denied for the device " + device);

                        // Only for these two fwUpdateProgressState values does a denial lead to
                        // the device command, which is command 5, the same one
                        // sendDeviceResetRequest writes. checkForConnectionAgain first decides
                        // whether to rerun establishPortConnection, which asks for permission
                        // again while connection is null.
                        if (Global.fwUpdateProgressState == 3 || Global.fwUpdateProgressState == 0) {
                            if (checkForConnectionAgain())
                                establishPortConnection();
                            byte[] command = SmartBackcommand.getCommand(5);
                            SmartBackcommand.writeCommand(command);
                        }
                        // Same blind-back switch and saved sensing mode as in
                        // establishPortConnection.
                        if (Global.deviceModel
                                .contains("inari5")) {
                            Global.isSmartBack = true;
                            Global.isBlindBack = true;
                            Global.defaultSensingMode = 4;
                            SharedPreferences deviceUUIDPrefs = Global.globleActivityContext
                                    .getSharedPreferences(
                                            "PAR_Device_UUID_FILE",
                                            Context.MODE_PRIVATE);
                            SharedPreferences.Editor deviceUUIDEditor = deviceUUIDPrefs.edit();
                            deviceUUIDEditor.putString("DefaultSensingMode",
                                    Global.defaultSensingMode + "");
                            deviceUUIDEditor.apply();
                        } else {
                            Global.isSmartBack = false;
                        }

                        // Sent from Global.globleActivityContext rather than from the context
                        // passed to onReceive.
                        Intent activityIntent = new Intent();
                        activityIntent.setAction("EXTRA_PERMISSION_NOT_GRANTED");
                        Global.globleActivityContext
                                .sendBroadcast(activityIntent);

                        if (!Global.isSymbolPLConnected)
                            SmartBackImagerUtil.findIsScannerAvailable();

                    }
                }
            }
        }

        // Returns true only when the activity in Global.globleActivityContext is one of the two
        // named classes, compared ignoring case; a NameNotFoundException leaves it false.
        private boolean checkForConnectionAgain() {
            boolean shouldEstablishConnection=false;
            try {
                String activityName= Global.globleActivityContext.getPackageManager().getActivityInfo(Global.globleActivityContext.getComponentName(), 0 ).name;
                if("com.garsatec.surecheck.LoginActivity".
                        equalsIgnoreCase(
                                activityName)
                        || "com.garsatec.surecheck.sensorback.TMDSmartBackSettingsActivity".
                        equalsIgnoreCase(
                                activityName))
                    shouldEstablishConnection=true;
            } catch (PackageManager.NameNotFoundException e) {
            }

            return shouldEstablishConnection;
        }

        // Repeats the open steps of establishPortConnection without the model check, the
        // permission request or the blind-back fallback. The bare context here is the outer
        // class's field, since onReceive's parameter is not in scope in this method.
        private void establishPortConnectionAgain() {

            PAREnumerations.log("e", activityPath,"Establishing Port Connection");

            UsbManager manager
                    = (UsbManager) context.getSystemService(Context.USB_SERVICE);

            ProbeTable customTable = new ProbeTable();
            customTable.addProduct(10877, 0x0100, CdcAcmSerialDriver.class);
            customTable.addProduct(10877, 0x0101, CdcAcmSerialDriver.class);
            UsbSerialProber prober = new UsbSerialProber(customTable);

            List<UsbSerialDriver> availableDrivers = prober.findAllDrivers(manager);
            if (availableDrivers.size() > 0) {
                // With no match, driver keeps the value from the earlier establishPortConnection
                // call, and the steps below use it.
                driver = availableDrivers.get(0);

            } else {
                PAREnumerations.log("e", activityPath,"Drivers not avaible.");
            }
            PAREnumerations.log("e", activityPath,"getProductId : " + driver.getDevice().getProductId());
            PAREnumerations.log("e", activityPath,"getDeviceName : " + driver.getDevice().getDeviceName());
            PAREnumerations.log("e", activityPath,"getVendorId : " + driver.getDevice().getVendorId());

            PAREnumerations.log("e", activityPath,"OPEN device");
            connection = manager.openDevice(driver.getDevice());
            if (connection == null) {
                PAREnumerations.log("e", activityPath,"Please accespt USB permission first. And Open Port again.");
            } else {
                PAREnumerations.log("e", activityPath,"getPorts");
                port = driver.getPorts().get(0);
                // Same order as in establishPortConnection: the old static port is closed before
                // the new one replaces it.
                closePort();
                SmartBackUSBClient.port = port;
                try {
                    PAREnumerations.log("e", activityPath,"OPEN PORT");
                    port.open(connection);
                    PAREnumerations.log("e", activityPath,"set Parameters");
                    // 115200 baud, 8 data bits, 1 stop bit, no parity
                    port.setParameters(115200, 8, 1, 0);
                    PAREnumerations.log("e", activityPath,"Port Open Successfully");
                    Global.isSmartBackPortOpen= true;


                    if(driver.getDevice().getProductId()==0x0101){
                        Intent intent = new Intent();
                        intent.setAction("PAR_SMARTBACK_START_READING");
                        context.sendBroadcast(intent);
                    }

                } catch (IOException e) {
                    PAREnumerations.log("e", activityPath,"EXCEPTION IN OPEN PORT");
                    Global.isSmartBackPortOpen= false;
                    PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
                }

                // EXTRA_PERMISSION_GRANTED is broadcast only after the port opened and accepted
                // its parameters.
                if (Global.isSmartBackPortOpen) {
                    Intent activityIntent = new Intent();
                    activityIntent.setAction("EXTRA_PERMISSION_GRANTED");
                    Global.globleActivityContext.sendBroadcast(activityIntent);
                }

                // The scanner check runs whenever a connection was obtained, whether or not the
                // port opened.
                if(!Global.isSymbolPLConnected)
                    SmartBackImagerUtil.findIsScannerAvailable();

            }
        }
    };
}
