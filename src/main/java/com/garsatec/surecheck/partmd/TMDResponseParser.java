package com.garsatec.surecheck.partmd;

import com.garsatec.surecheck.smartback.util.SmartBackUtil;
import com.garsatec.surecheck.util.PAREnumerations;

public class TMDResponseParser {

    //Response code
    public static final int TMD_GET_BATTERY_STATE 		= 0x0242; //Battery State
    public static final int TMD_GET_DEV_INFO 			= 0x0244; //Device Info

    public static final int TMD_GET_RFID_TAG 			= 0x0252; //RFID Tag
    public static final int TMD_GET_CURRENT_TEMP 		= 0x0253; //Current Temperature

    public static final int TMD_GET_CURRENT_UNIT 		= 0x0255; //Current Unit
    public static final int TMD_GET_ALL_TEMP 			= 0x0273; //Get All Temperature

    public static final int TMD_TEMP_MODE_CHANGE_NOTIFICATION = 0x0262; //Asynchronus notification indicating change in temperature Mode.

    private static final String	TMD_PROBE = "PROBE";            //0x00
    private static final String	TMD_IR = "IR";                  //0x01
    private static final String	TMD_RFID = "RFID";          //0x02

    private static final String CELSIUS = "\u00B0C";
    private static final String FARENHEIT = "\u00B0F";

    /**
     * Method to parse the TMD response
     * @param tmdResponseHexStr The Response hex string received from TMD
     * @return TMDResponse objet containing the parsed data
     */
    public static TMDResponse parseTMDResponse(String tmdResponseHexStr, String tmdCurrentTempHexStr, String tmdCurrentTempUnitHexStr)
    {
        // The response code is read from hex characters 6 to 9, which are bytes 3 and 4 of the
        // frame, as one 16-bit value; a string shorter than 10 characters throws
        // StringIndexOutOfBoundsException here.
        int responseCode = Integer.parseInt((tmdResponseHexStr.substring(6,10)),16);

        TMDResponse tmdResponseObj = null;

        // Any code without a case, including TMD_GET_CURRENT_TEMP, TMD_GET_CURRENT_UNIT and
        // TMD_TEMP_MODE_CHANGE_NOTIFICATION, leaves the result null, so callers must handle null.
        switch (responseCode)
        {
            case TMD_GET_DEV_INFO:
                tmdResponseObj = tmdGetDevInfo(tmdResponseHexStr, tmdCurrentTempHexStr, tmdCurrentTempUnitHexStr);
                break;

            case TMD_GET_BATTERY_STATE:
                tmdResponseObj = tmdGetBatteryLevel(tmdResponseHexStr, tmdCurrentTempHexStr, tmdCurrentTempUnitHexStr);
                break;

            case TMD_GET_ALL_TEMP:
                tmdResponseObj = tmdGetAllTemp(tmdResponseHexStr, tmdCurrentTempHexStr, tmdCurrentTempUnitHexStr);
                break;

            case TMD_GET_RFID_TAG:
                tmdResponseObj = tmdGetRFIDTag(tmdResponseHexStr);
                break;
        }
        return tmdResponseObj;
    }

    /**
     * Method to calculate Current TMD FW version
     */
    private static TMDResponse tmdGetDevInfo(String tmdResponseHexStr, String tmdCurrentTempHexStr, String tmdCurrentTempUnitHexStr)
    {
        TMDResponse tmdResponseObj = new TMDResponse();
        // The firmware version comes from the two bytes right after the response code, hex
        // characters 10 to 13.
        tmdResponseObj.setFirmwareVersion(SmartBackUtil.ParseFWVersion(tmdResponseHexStr.substring(10, 14)));
        return tmdResponseObj;
    }

    /**
     * Method to parse Battery Level percentage
     */
    private static TMDResponse tmdGetBatteryLevel(String tmdResponseHexStr, String tmdCurrentTempHexStr, String tmdCurrentTempUnitHexStr)
    {
        TMDResponse tmdResponseObj = new TMDResponse();
        // Only the byte at characters 12 and 13 is read as the level; the byte at characters 10
        // and 11 is skipped, and the value is an unsigned 0 to 255.
        int batteryLevel = Integer.parseInt(tmdResponseHexStr.substring(12, 14), 16);
        tmdResponseObj.setBatteryLevel(batteryLevel);
        return tmdResponseObj;
    }

    /**
     * Method to parse all valuable temperature and modes
     * Merge responses of TMD_GET_CURRENT_TEMP and TMD_GET_CURRENT_UNIT
     *
     * @param tmdResponseHexStr Response hex string received from TMD
     * @param tmdCurrentTempHexStr Response received on characteristic TMD_GET_CURRENT_TEMP
     * @param tmdCurrentTempUnitHexStr Response received on characteristic TMD_GET_CURRENT_UNIT
     */
    private static TMDResponse tmdGetAllTemp(String tmdResponseHexStr, String tmdCurrentTempHexStr, String tmdCurrentTempUnitHexStr)
    {
        // The all-temperature frame itself is not read here; temperature, mode and unit come from
        // the other two saved responses, and a null result from an out-of-range temperature
        // reaches the next call.
        TMDResponse tmdResponseObj = tmdGetCurrentTemp(tmdCurrentTempHexStr);
        // This overwrites the unit set from the profile bit in tmdGetCurrentTemp when the unit
        // response holds 0 or 1; if the temperature was out of range the object is null, and the
        // catch below logs the NullPointerException.
        tmdGetCurrentTempMode(tmdCurrentTempUnitHexStr, tmdResponseObj);

        return tmdResponseObj;
    }

    private static TMDResponse tmdGetCurrentTempMode(String tmdCurrentTempUnitHexStr, TMDResponse tmdResponseObj) {
        try{
            int tempUnitFlag = Integer.parseInt(tmdCurrentTempUnitHexStr.substring(12, 14),16);

            // Any flag other than 0 or 1 leaves the unit as set before.
            if(tempUnitFlag == 0){
                tmdResponseObj.setTempUnit(FARENHEIT);
            }else if(tempUnitFlag == 1){
                tmdResponseObj.setTempUnit(CELSIUS);
            }
        }catch (Exception e){
            PAREnumerations.log("d","tmdGetCurrentTempMode", "" + e);
        }
        return tmdResponseObj;
    }

    /**
     * Parses the current temperature, sensor mode and unit.
     * Returns null when the temperature is out of range.
     */
    private static TMDResponse tmdGetCurrentTemp(String tmdResponseHexStr)
    {

        TMDResponse tmdResponseObj = new TMDResponse();

        //Convert the string to the temp value
        double currentTemperature = hexDataToTemperature(tmdResponseHexStr.substring(10, 14));
        // Readings beyond plus or minus 600 degrees are treated as invalid and give a null
        // response instead of a value.
        if ((currentTemperature > 600) || (currentTemperature < -600)) {
            tmdResponseObj = null;
        } else {
        tmdResponseObj.setTemperature("" + currentTemperature);

        // Bit layout of the profile byte: bits 0 to 2 give the source (0 probe, 1 IR, 2 RFID) and
        // bit 3 gives the unit (0 Fahrenheit, 1 Celsius); other source values leave the mode
        // unset.
        int profileData = Integer.parseInt(tmdResponseHexStr.substring(14, 16), 16);
        // The temperature parse above starts at this same profile ID byte, so characters 10 to 13
        // hold both the profile ID and the temperature's high byte.
        int profileID = Integer.parseInt(tmdResponseHexStr.substring(10, 12), 16);
            PAREnumerations.log("v",""+tmdResponseHexStr.substring(10, 12),"TMDResponse :: "+tmdResponseHexStr);

        int sourceType = (profileData & 0x07);
        if(sourceType == 0)
        {
            tmdResponseObj.setTempSensorMode(TMD_PROBE);
        }
        else if(sourceType == 1)
        {
            tmdResponseObj.setTempSensorMode(TMD_IR);
        }
        else if(sourceType == 2)
        {
            tmdResponseObj.setTempSensorMode(TMD_RFID);
        }

        int temperatureUnit = ((profileData >> 3) & 0x01);
        if(temperatureUnit == 0)
        {
            tmdResponseObj.setTempUnit(FARENHEIT);
        }
        else if(temperatureUnit == 1)
        {
            tmdResponseObj.setTempUnit(CELSIUS);
        }

        // A reading from this path never carries a tag, so the tag ID is cleared to empty.
        tmdResponseObj.setTagID("");
        }
        return tmdResponseObj;
    }

    /**
     * Method to parse the RFID tag and its current temperature.
     */
    private static TMDResponse tmdGetRFIDTag(String tmdResponseHexStr)
    {
        TMDResponse tmdResponseObj = new TMDResponse();

        /* Byte 0 - Header; Byte 1 - HDR0; Byte 2 - Response Code; Byte 3 - Payload Length; Byte 4 - Profile ID
         * Byte 5 - Profile Data; TagType = 3 bit, Is_NPA = 1 bit, Battery Status = 1 bit, IsTemp = 1 bit, AlttagType = 3bit
         * Byte 6 -TAG ID(UID)
         QA027A01 |  06| | 80|   05|   00|   09|   4D|   01|   04|   E1|   04|   02|   2D|   25|   00|   01|   02|   11|
         Byte0 HDR0 RespCode    PayLen     ProfileID    data        TagID                                               TempData Excp
         AA020000 |AA|   00|   84|   03|   80|   00|   86|   AA|   03|   03|   51|   35|   00|   3D|   43|   FF|   70|   01|
         |      RSSI|
         */
        int rfidTagProfileData = Integer.parseInt(tmdResponseHexStr.substring(10, 12), 16);
        // Bits 0 to 2 of the profile data give the tag type; only types 0, 1 and 2 are accepted.
        int 	tagType = (rfidTagProfileData & 0x07);
        // A clear bit 3 means the tag counts as NPA; a set bit rejects the tag whatever its type.
        boolean is_npa = (((rfidTagProfileData >> 3) & 0x01) == 0) ? true :false ;

        boolean 	tagEnable = false;

        if( (tagType == 0 || tagType == 1 || tagType == 2) && (is_npa))
        {
            // The tag ID is the 8 bytes (16 hex characters) following the profile data byte.
            tmdResponseObj.setTagID(tmdResponseHexStr.substring(12, 28));
            tagEnable = true;
        }
        //No valid tag: return no response
        if(!tagEnable)
            tmdResponseObj = null;
        else
        {
            int tempProfileData = Integer.parseInt(tmdResponseHexStr.substring(28, 30), 16);
            // In the byte after the tag ID a clear bit 0 means a temperature follows, and bit 1
            // gives the unit (0 Fahrenheit, 1 Celsius).
            boolean 		isTempEnable    = (((tempProfileData) & 0x01) == 0) ? true :false;
            int 	tempUint	= ((tempProfileData>> 1) & 0x01);
            double tagTemperature = 0;

            if(isTempEnable)
            {
                tagTemperature = hexDataToTemperature(tmdResponseHexStr.substring(30, 34));

            // An out-of-range tag temperature still returns the tag, but with temperature, unit
            // and mode cleared.
            if ((tagTemperature > 600) || (tagTemperature < -600)) {
                tmdResponseObj.setTemperature("");
                tmdResponseObj.setTempUnit("");
                tmdResponseObj.setTempSensorMode("");
            } else {
                tmdResponseObj.setTemperature("" + tagTemperature);
                tmdResponseObj.setTempSensorMode(TMD_RFID);

                if(tempUint == 0)
                {
                    tmdResponseObj.setTempUnit(FARENHEIT);
                }
                else if(tempUint == 1)
                {
                    tmdResponseObj.setTempUnit(CELSIUS);
                }
            }
        }
            else
            {
                // With no temperature the tag is still reported, with the mode set to RFID and the
                // value and unit left empty.
                tmdResponseObj.setTemperature("");
                tmdResponseObj.setTempUnit("");
                tmdResponseObj.setTempSensorMode(TMD_RFID);
            }
        }
        return tmdResponseObj;
    }

    /**
     * Method to convert Hex value of Temperature received from TMD to double Temperature value
     * @param tempHexData String of hex value of temperature decoded from received response string
     * @return the temperature value in decimals
     */
    private static double hexDataToTemperature(String tempHexData)
    {
        String tempMSBstr =  tempHexData.substring(0,2);
        String tempLSBstr =  tempHexData.substring(2,4);

        int tempMSB = Integer.parseInt(tempMSBstr,16);
        int tempLSB = Integer.parseInt(tempLSBstr,16);

        int sign = 1;

        // The value is sign and magnitude, not two's complement: the top bit is the sign and the
        // other 15 bits count tenths of a degree. For example 0x80 0x64 gives -(0x0064)/10 =
        // -10.0.
        if (tempMSB >= 0x80) {
            tempMSB -= 0x80;
            sign = -1;
        }

        // Dividing by 10.0f keeps one decimal; 0x01 0xF4 gives 500 / 10 = 50.0.
        Float f = sign* ((tempMSB * 0x100) + tempLSB) / 10.0f;

        // Going through the float's string form keeps the value's short decimal form, such as
        // 72.5, rather than the longer digits of a float widened straight to double.
        return Double.parseDouble(""+f);
    }
}
