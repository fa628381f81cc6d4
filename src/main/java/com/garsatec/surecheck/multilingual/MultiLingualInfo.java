/*
 * A mutable holder for one selectable language: numeric id, display name, ISO culture code, image
 * resource id, and whether its culture data is stored. MultiLingualAdapter reads the name, image
 * and stored flag, and the flag decides whether a row is selectable.
 */
package com.garsatec.surecheck.multilingual;

public class MultiLingualInfo {
	private int cultureCodeId;
	private String cultureTitle;
	private String ISOCultureCode;
	private int cultureImageId;
	/**
	 * Defaults to false, so a new instance counts as unavailable until
	 * setISCultureDataStored(true) is called.
	 */
	private boolean iSCultureDataStored; 
	
	
	
	
	public int getCultureCodeId() {
		return cultureCodeId;
	}

	public void setCultureCodeId(int cultureCodeID) {
		this.cultureCodeId = cultureCodeID;
	}

	public int getCultureImageID()
	{
		return cultureImageId;
	}
	
	public boolean getISCultureDataStored()
	{
		return iSCultureDataStored;
	}

	public void setISCultureDataStored(boolean iSCultureDataStored) {
		 this.iSCultureDataStored = iSCultureDataStored;
	}
	
	public void setCultureImageID(int cultureImageID) {
		 this.cultureImageId = cultureImageID;
	}		

	public String getISOCultureCode() {
		return ISOCultureCode;
	}

	public void setISOCultureCode(String iSOCultureCode) {
		ISOCultureCode = iSOCultureCode;
	}
	
	/**
	 * The display name is stored in the cultureTitle field.
	 */
	public String getCultureName() {
		return cultureTitle;
	}

	public void setCultureName(String cultureName) {
		this.cultureTitle = cultureName;
	}

		
}
