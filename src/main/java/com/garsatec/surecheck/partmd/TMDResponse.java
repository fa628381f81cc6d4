/*
 * Holds one TMD reading: temperature, tag id, unit and sensor mode as strings, plus an int battery
 * level and a firmware version. The setters and getters store and return values unchecked; unset
 * strings stay null and batteryLevel stays 0.
 */
package com.garsatec.surecheck.partmd;

public class TMDResponse {

	// Temperature reading from the TMD
	private String temperature;
	private String tagID;
	private String tempUnit;
	private String tempSensorMode;
	private int batteryLevel;
	private String firmwareVersion;

	public void setTemperature(String temp){
		temperature = temp;
	}

	public void setTagID(String ID){
		tagID = ID;
	}

	public void setTempUnit(String tempUnit){
		this.tempUnit = tempUnit;
	}

	public void setTempSensorMode(String sensorMode){
		tempSensorMode = sensorMode;
	}

	public void setBatteryLevel(int battLevel){
		batteryLevel = battLevel;
	}
	
	public void setFirmwareVersion(String fwVersion){
		firmwareVersion = fwVersion;
	}

	public String getTemperature(){
		return temperature;
	}

	public String getTagID(){
		return tagID;
	}

	public String getTempUnit(){
		return tempUnit;
	}

	public String getTempSensorMode(){
		return tempSensorMode;
	}

	public int getBatteryLevel(){
		return batteryLevel;
	}

	public String getFirmwareVersion(){
		return firmwareVersion;
	}
}
