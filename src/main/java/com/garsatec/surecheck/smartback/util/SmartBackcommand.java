/*
 * Builds fixed byte frames for commands to a SmartBack device, chosen by an integer key, and sends
 * them over a USB port. getCommand picks a frame for the key and logs the command name through
 * printiT. Three keys put a value read from shared Global settings into the frame, each through a
 * helper: getTimeout, getSensitivityType or the baseline temperature encoder. Callers pass the
 * returned array to writeCommand, which writes it through the static port held by
 * SmartBackUSBClient and reports whether any bytes went out. Nothing is cached, so Global settings
 * are read at the moment a frame is built.
 */
package com.garsatec.surecheck.smartback.util;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PAREnumerations;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;

public class SmartBackcommand {
    /**
     * Log tag for writeCommand and for the extra key 4 message; printiT logs under its own fixed
     * tag instead.
     */
    private static String tag = "SmartBackcommand";

    public SmartBackcommand() {
    }

    /**
     * Recognised keys are 0 to 17, 23 and 24; any other key, including 18 to 22, negatives and
     * values above 24, returns null, and key 24 can also return null, so callers should check
     * before calling writeCommand. Every frame starts and ends with 0xFE, and its third byte
     * equals the number of bytes between that byte and the closing 0xFE (an 8-byte frame holds
     * 0x04, counting indices 3 to 6). A new frame should keep this layout.
     */
    public static byte[] getCommand(int key) {

        byte[] cmd;

        // Built on every call whatever the key, but returned only for key 0; it differs from the
        // key 1 frame only at indices 6 and 8.
        byte[] cmd11107 = new byte[10];
        cmd11107[0] = (byte) 0xFE;
        cmd11107[1] = (byte) 0x00;
        cmd11107[2] = (byte) 0x06;
        cmd11107[3] = (byte) 0x01;
        cmd11107[4] = (byte) 0x10;
        cmd11107[5] = (byte) 0x00;
        cmd11107[6] = (byte) 0x01;
        cmd11107[7] = (byte) 0x01;
        cmd11107[8] = (byte) 0x00;
        cmd11107[9] = (byte) 0xFE;



        switch (key) {



            case 0:
                printiT("SMARTBACK_IR_MEASUREMENT_AUTOMATIC_TYPE");
                return cmd11107;
            case 1:
                printiT("SMARTBACK_IR_MEASUREMENT_CONTINUOUS_TYPE");
                 // Every case allocates a new array, so a caller may change the returned bytes
                 // without affecting later calls.
                 cmd = new byte[10];
                cmd[0] = (byte) 0xFE;
                cmd[1] = (byte) 0x00;
                cmd[2] = (byte) 0x06;
                cmd[3] = (byte) 0x01;
                cmd[4] = (byte) 0x10;
                cmd[5] = (byte) 0x00;
                cmd[6] = (byte) 0x02;
                cmd[7] = (byte) 0x01;
                cmd[8] = (byte) 0x01;
                cmd[9] = (byte) 0xFE;
                return cmd;


            case 2:
                printiT("SMARTBACK_FIRMWARE_VERSION_REQUEST");
                 cmd = new byte[8];
                cmd[0] = (byte) 0xFE;
                cmd[1] = (byte) 0x00;
                cmd[2] = (byte) 0x04;
                cmd[3] = (byte) 0x07;
                cmd[4] = (byte) 0x83;
                cmd[5] = (byte) 0x00;
                cmd[6] = (byte) 0x03;
                cmd[7] = (byte) 0xFE;
                return cmd;


            case 3:
                printiT("SMARTBACK_SERIAL_NUMBER_REQUEST");
                cmd = new byte[8];
                cmd[0] = (byte) 0xFE;
                cmd[1] = (byte) 0x00;
                cmd[2] = (byte) 0x04;
                cmd[3] = (byte) 0x04;
                cmd[4] = (byte) 0x0A;
                cmd[5] = (byte) 0x00;
                cmd[6] = (byte) 0x04;
                cmd[7] = (byte) 0xFE;
                return cmd;


            case 4:
                cmd = new byte[6];
                cmd[0] = (byte) 0xFE;
                cmd[1] = (byte) 0x00;
                cmd[2] = (byte) 0x02;
                cmd[3] = (byte) 0x07;
                cmd[4] = (byte) 0x84;
                cmd[5] = (byte) 0xFE;
                // Key 4 alone logs an extra debug line, under this class's tag, before the usual
                // printiT lines.
                PAREnumerations.log("d",tag,"Requsted for Start Bootloader Request");
                printiT("SMARTBACK_START_BOOT_LOADER_REQUEST");
                return cmd;


            case 5:
                cmd = new byte[6];
                cmd[0] = (byte) 0xFE;
                cmd[1] = (byte) 0x00;
                cmd[2] = (byte) 0x02;
                cmd[3] = (byte) 0x07;
                cmd[4] = (byte) 0x82;
                cmd[5] = (byte) 0xFE;
                printiT("SMARTBACK_DEVICE_RESET_REQUEST");
                return cmd;


            case 6:
                cmd = new byte[8];
                cmd[0] = (byte) 0xFE;
                cmd[1] = (byte) 0x00;
                cmd[2] = (byte) 0x04;
                cmd[3] = (byte) 0x04;
                cmd[4] = (byte) 0x09;
                cmd[5] = (byte) 0x00;
                cmd[6] = (byte) 0x05;
                cmd[7] = (byte) 0xFE;
                printiT("READ_PROBE_REQUEST");
                return cmd;


            case 7:
                cmd = new byte[10];
                cmd[0] = (byte) 0xFE;
                cmd[1] = (byte) 0x00;
                cmd[2] = (byte) 0x06;
                cmd[3] = (byte) 0x01;
                cmd[4] = (byte) 0x10;
                cmd[5] = (byte) 0x00;
                cmd[6] = (byte) 0x06;
                cmd[7] = (byte) 0x00;
                cmd[8] = (byte) 0x00;
                cmd[9] = (byte) 0xFE;
                printiT("SMART_BACK_PROBE_MEASUREMENT_AUTOMATIC_TYPE");
                return cmd;


            case 8:
                cmd = new byte[10];
                cmd[0] = (byte) 0xFE;
                cmd[1] = (byte) 0x00;
                cmd[2] = (byte) 0x06;
                cmd[3] = (byte) 0x01;
                cmd[4] = (byte) 0x10;
                cmd[5] = (byte) 0x00;
                cmd[6] = (byte) 0x07;
                cmd[7] = (byte) 0x00;
                cmd[8] = (byte) 0x01;
                cmd[9] = (byte) 0xFE;
                printiT("SMARTBACK_PROBE_MEASUREMENT_CONTINUOUS_TYPE");
                return cmd;


            case 9:
                cmd = new byte[8];
                cmd[0] = (byte) 0xFE;
                cmd[1] = (byte) 0x00;
                cmd[2] = (byte) 0x04;
                cmd[3] = (byte) 0x01;
                cmd[4] = (byte) 0x13;
                cmd[5] = (byte) 0x00;
                cmd[6] = (byte) 0x08;
                cmd[7] = (byte) 0xFE;
                printiT("UNCOMPENSATED_PROBE_MEASUREMENT_REQUEST");
                return cmd;


            case 10:
                cmd = new byte[8];
                cmd[0] = (byte) 0xFE;
                cmd[1] = (byte) 0x00;
                cmd[2] = (byte) 0x04;
                cmd[3] = (byte) 0x04;
                cmd[4] = (byte) 0x00;
                cmd[5] = (byte) 0x00;
                cmd[6] = (byte) 0x09;
                cmd[7] = (byte) 0xFE;
                printiT("READ_THERMOCOUPLE_SENSOR_RAW_REQUEST");
                return cmd;


            case 11:
                cmd = new byte[8];
                cmd[0] = (byte) 0xFE;
                cmd[1] = (byte) 0x00;
                cmd[2] = (byte) 0x04;
                cmd[3] = (byte) 0x04;
                cmd[4] = (byte) 0x01;
                cmd[5] = (byte) 0x00;
                cmd[6] = (byte) 0x10;
                cmd[7] = (byte) 0xFE;
                printiT("READ_INFRARED_SENSOR_RAW_REQUEST");
                return cmd;


            case 12:
                cmd = new byte[8];
                cmd[0] = (byte) 0xFE;
                cmd[1] = (byte) 0x00;
                cmd[2] = (byte) 0x04;
                cmd[3] = (byte) 0x01;
                cmd[4] = (byte) 0x80;
                cmd[5] = (byte) 0x00;
                cmd[6] = (byte) 0x11;
                cmd[7] = (byte) 0xFE;
                printiT("GET_MANUAL_TIMEOUT_REQUEST");
                return cmd;


            case 13:
                cmd = new byte[9];
                cmd[0] = (byte) 0xFE;
                cmd[1] = (byte) 0x00;
                cmd[2] = (byte) 0x05;
                cmd[3] = (byte) 0x01;
                cmd[4] = (byte) 0x81;
                cmd[5] = (byte) 0x00;
                cmd[6] = (byte) 0x12;
                // The only variable byte in this frame; the frame has 9 bytes and a third byte of
                // 0x05 so that the count includes it.
                cmd[7] = getTimeout();
                cmd[8] = (byte) 0xFE;
                printiT("SET_MANUAL_TIMEOUT_REQUEST");
                return cmd;


            case 14:
                cmd = new byte[8];
                cmd[0] = (byte) 0xFE;
                cmd[1] = (byte) 0x00;
                cmd[2] = (byte) 0x04;
                cmd[3] = (byte) 0x01;
                cmd[4] = (byte) 0x82;
                cmd[5] = (byte) 0x00;
                cmd[6] = (byte) 0x13;
                cmd[7] = (byte) 0xFE;
                printiT("GET_AUTOMATIC_SENSITIVITY_REQUEST");
                return cmd;


            case 15:
                cmd = new byte[9];
                cmd[0] = (byte) 0xFE;
                cmd[1] = (byte) 0x00;
                cmd[2] = (byte) 0x05;
                cmd[3] = (byte) 0x01;
                cmd[4] = (byte) 0x83;
                cmd[5] = (byte) 0x00;
                cmd[6] = (byte) 0x14;
                // As with key 13, one variable byte taken from Global, which is why this frame is
                // 9 bytes long.
                cmd[7] = getSensitivityType();
                cmd[8] = (byte) 0xFE;
                printiT("SET_AUTOMATIC_SENSITIVITY_REQUEST");
                return cmd;


            case 16:
                cmd = new byte[8];
                cmd[0] = (byte) 0xFE;
                cmd[1] = (byte) 0x00;
                cmd[2] = (byte) 0x04;
                cmd[3] = (byte) 0x01;
                cmd[4] = (byte) 0x11;
                cmd[5] = (byte) 0x00;
                cmd[6] = (byte) 0x15;
                cmd[7] = (byte) 0xFE;
                printiT("STOP_MEASUREMENT_REQUEST");
                return cmd;


            case 17:
                cmd = new byte[8];
                cmd[0] = (byte) 0xFE;
                cmd[1] = (byte) 0x00;
                cmd[2] = (byte) 0x04;
                cmd[3] = (byte) 0x01;
                cmd[4] = (byte) 0x15;
                cmd[5] = (byte) 0x00;
                cmd[6] = (byte) 0x16;
                cmd[7] = (byte) 0xFE;
                printiT("GET_PROBE_STATE_REQUEST");
                return cmd;


            case 23:
                cmd = new byte[8];
                cmd[0] = (byte) 0xFE;
                cmd[1] = (byte) 0x00;
                cmd[2] = (byte) 0x04;
                cmd[3] = (byte) 0x04;
                cmd[4] = (byte) 0x0C;
                cmd[5] = (byte) 0x00;
                cmd[6] = (byte) 0x17;
                cmd[7] = (byte) 0xFE;
                printiT("GET_MODEL_REQUEST");
                return cmd;


            case 24:
                // Returns null when the Global temperature cannot be parsed, so key 24 can yield
                // null even though its case matched.
                cmd = getHaxOfProbeBaselineAdjustmentTemp();
                printiT("SET_PROBE_BASELINE_ADJUSTMENT_REQUEST");
                return cmd;
        }

        // Reached only for keys that no case handles; no log line is written for them.
        return null;
    }

    /**
     * Only logs, at info level, a separator line and then the command name; it has no effect on
     * the bytes returned.
     */
    private static void printiT(String cmdClr){

        PAREnumerations.log("I","Write To FW","Command - *******************");
        PAREnumerations.log("I","Write To FW","Command - "+cmdClr);

    }


    /**
     * Builds the 10-byte key 24 frame as a hex string and converts it to bytes. The tenths value
     * must fit in 15 bits, up to 3276.7, so that the top bit stays free for the sign.
     */
    private static byte[] getHaxOfProbeBaselineAdjustmentTemp() {
        byte[] cmdBytes = null;
        try {


            // The empty-string concatenation turns the Global value into text first; text that is
            // not a float throws NumberFormatException, which is caught below and leaves cmdBytes
            // null.
            float floatAdjustmentTemp = Float.parseFloat(""+ Global.probeBaselineAdjustmentTemprature);

            PAREnumerations.log("e","floatAdjustmentTemp",floatAdjustmentTemp+"");



            // Sign-magnitude encoding: top bit is the sign, the rest is the value in tenths of a degree
            int mostSignificant  = 0x00;

            // A negative value sets 0x80 for the high byte and continues with its magnitude, so
            // -2.5 and 2.5 differ only in the top bit.
            if (floatAdjustmentTemp < 0) {
                mostSignificant  = 0x80 ;
                floatAdjustmentTemp = -floatAdjustmentTemp;
            }
            // Worked example for -2.5: the magnitude 2.5 times 10 rounds to 25 (0x19), 0x80
            // shifted left 8 adds 0x8000, and the sum 0x8019 is narrowed to a short. For 12.3 the
            // result is 123, or 0x007B.
            short leastSignificant  =  (short) (Math.round(floatAdjustmentTemp * 10) +  (mostSignificant << 8));

            // Formatting a short with %x prints its unsigned 16-bit value, so 0x8019 gives "8019"
            // and not a minus sign; a short never needs more than four digits, and %04x pads to
            // exactly four, so both subSequence calls stay in range.
            String hexStringAdjustmentTemp = String.format("%04x", leastSignificant);

            PAREnumerations.log("e","hexStringAdjustmentTemp",hexStringAdjustmentTemp+"");

            // For -2.5 the string is "FE000601160010" + "80" + "19" + "FE", which is 10 bytes
            // whose third byte, 0x06, counts indices 3 to 8, the same layout as the other frames.
            String cmd ="FE000601160010"+hexStringAdjustmentTemp.subSequence(0,2)+""+hexStringAdjustmentTemp.subSequence(2,4)+"FE";

            // The leading FE has its high bit set, so toByteArray always returns 11 bytes with an
            // extra 0x00 at the front, which is what makes dropping exactly one byte correct.
            BigInteger number = new BigInteger(cmd, 16);
            byte[] array =number.toByteArray();

            // Drop the leading sign byte that BigInteger adds
		cmdBytes=Arrays.copyOfRange(array, 1,array.length);
        } catch (Exception e) {}
        // Null when any exception was thrown above, since the catch block does nothing.
        return cmdBytes;
    }


 /**
  * Only 5, 15, 30 and 45 are passed through; any other setting, including 0 or 60, gives 60. Every
  * result fits in one signed byte without change.
  */
 private static byte getTimeout() {
        int time = 60;

        switch (Global.continuousMeasurementTimeout) {

            case 5:
                time = 5;
                break;

            case 15:
                time = 15;
                break;

            case 30:
                time = 30;
                break;

            case 45:
                time = 45;
                break;
        }

        return (byte)time;
    }



  /**
   * Only 0, 1 and 2 are passed through; any other setting falls back to 1.
   */
  private static byte getSensitivityType() {
        int time = 1;

        switch (Global.automaticMeasurementSensitivity) {

            case 0:
                time = 0;
                break;

            case 1:
                time = 1;
                break;

            case 2:
                time = 2;
                break;

        }
        return (byte)time;
    }



    /**
     * Returns true only when the port exists and its write reports a positive count. A null port
     * returns false without any log line.
     */
    public static  boolean writeCommand(byte[] cmd) {
        boolean isWriteComplete = false;
            try {
            if (SmartBackUSBClient.port != null)
            {

                PAREnumerations.log("e",tag,"Ready for write");
                PAREnumerations.log("e",tag,"Write "+ SmartBackUtil.bytesToHex(cmd));
                // The second argument, 100, is passed unchanged to the port's write, and its
                // returned count is the only check made on the result.
                int numBytesWrite = SmartBackUSBClient.port.write(cmd, 100);
                // Any positive count counts as success, even one smaller than cmd.length.
                if (numBytesWrite > 0) {
                    PAREnumerations.log("d",tag,"Write completed");
                    PAREnumerations.log("d",tag,"Write " + numBytesWrite + " bytes.");
                    isWriteComplete = true;
                }
           }
        } catch (IOException e) {
               PAREnumerations.log("d",tag,"Exception while Writing");
               // On an IOException this clears the shared isScaning flag on
               // StandAloneSmartBackActivity and the method returns false.
               StandAloneSmartBackActivity.isScaning = false;
               PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
        }
        return isWriteComplete;
    }


}
