package com.garsatec.surecheck.partmd;

/**
 * One Bluetooth TMD in the device list: its name and MAC address ("-" for a placeholder row).
 */
public class TMDInfo {

	private String devicename;
	private String devicemac;

	public TMDInfo() {
	}

	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

	public String getDevicemac() {
		return devicemac;
	}

	public void setDevicemac(String devicemac) {
		this.devicemac = devicemac;
	}
}
