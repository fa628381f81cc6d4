/*
 * Holds one check item's data as a plain mutable bean with no logic. Fields describing the item
 * itself (title, type, description, icon, policy, position, required and hide flags, entry-length
 * limits, sensor) sit beside fields describing one recorded instance of it (instance ID, RFID tag
 * and status, observed value and status, measurement unit, picklist instance). Callers fill an
 * object through setters and read it back through getters. Every setter stores its argument
 * unchanged into one field. Nothing is validated or converted, and fields that are never set keep
 * Java defaults: 0 for ints, false for the boolean and null for strings.
 */
package com.garsatec.surecheck.dbtables;

public class CheckItemInfo
{
	/**
	 * The only boolean field; isRequired, isproductlookup, IsOffTheFloor and isNPA are ints, so
	 * code reading those compares numbers rather than testing true or false.
	 */
	private boolean isHaveToHide;
	private int checkItemIsRequired;
	/**
	 * Set by callers only; nothing here keeps positions unique or contiguous across items, so list
	 * order depends entirely on whoever fills these objects.
	 */
	private int itemPositionInList;
	private String checkItemDescription;
	private int checkItemPolicyID;
	private String checkItemType;
	private String checkItemTitle;
	private String checkItemIconName;
	private int checkItemID;
	private int isproductlookup;
	private int IsOffTheFloor;
	/**
	 * A String here; CheckItemsTable writes sensorid from JSON as a string and defaults it to an
	 * empty string when the key is absent.
	 */
	private String sensorID;
	/**
	 * Read and written through getCheckItemEntryObservedValue and setCheckItemEntryObservedValue,
	 * whose names lack the trailing s.
	 */
	private String checkItemEntryObservedValues;
	private String checkItemEntryApplicationIdentifier;
	/**
	 * Exposed through getCheckItemEntryCheckType and setCheckItemEntryCheckType, whose names drop
	 * the int suffix.
	 */
	private int checkItemEntryCheckTypeint;
	/**
	 * Min and max are stored independently. Nothing checks that the minimum does not exceed the
	 * maximum, so any pair of ints is kept as given.
	 */
	private int checkItemMinEntryCheckLengths;
	private int checkItemMaxEntryCheckLengths;
	private int checkItemInstanceId;
	private String checkItemInstanceRFIDStatus;
	private int checkItemCheckPointID;
	/**
	 * Kept as a String, while observedMessumentUnitID is an int, so moving a unit ID between the
	 * two needs an explicit conversion by the caller.
	 */
	private String checkItemInstanceMeasurementUnitId;
	private String checkItemInstancePicklistInstanceId;
	private String checkItemInstanceObservationStatus;
	private String checkItemInstanceObservalue;
	private String rfidTAG;
	private int observedMessumentUnitID;
	
	private int isNPA;
	
	private String productCodeName;

	public String getSensorID() {
		return sensorID;
	}


	public void setSensorID(
			String sensorID) {
		this.sensorID = sensorID;
	}
	
	public int getCheckItemEntryCheckType() {
		return checkItemEntryCheckTypeint;
	}

	
	public String getCheckItemEntryApplicationIdentifier() {
		return checkItemEntryApplicationIdentifier;
	}
	public void setCheckItemEntryApplicationIdentifier(
			String checkItemEntryApplicationIdentifier) {
		this.checkItemEntryApplicationIdentifier = checkItemEntryApplicationIdentifier;
	}
	public String getCheckItemEntryObservedValue() {
		return checkItemEntryObservedValues;
	}

	
	public void setCheckItemEntryObservedValue(
			String checkItemEntryObservedValue) {
		this.checkItemEntryObservedValues = checkItemEntryObservedValue;
	}
	public void setCheckItemEntryCheckType(
			int checkItemEntryCheckType) {
		this.checkItemEntryCheckTypeint = checkItemEntryCheckType;
	}

	public int getCheckItemMaxEntryCheckLength() {
		return checkItemMaxEntryCheckLengths;
	}

	public void setCheckItemMaxEntryCheckLength(
			int checkItemMaxEntryCheckLength) {
		this.checkItemMaxEntryCheckLengths = checkItemMaxEntryCheckLength;
	}
	public int getCheckItemMinEntryCheckLength() {
		return checkItemMinEntryCheckLengths;
	}

	
	public void setCheckItemMinEntryCheckLength(
			int checkItemMinEntryCheckLength) {
		this.checkItemMinEntryCheckLengths = checkItemMinEntryCheckLength;
	}
	

	public int getIsOffTheFloor() {
		return IsOffTheFloor;
	}

	public void setIsOffTheFloor(
			int isOffTheFloor) {
		// The field name starts with a capital letter, so this assignment needs no this. prefix to
		// tell it apart from the lowercase parameter.
		IsOffTheFloor = isOffTheFloor;
	}


	public String getCheckItemTitle() {
		return checkItemTitle;
	}
	
	
	
	public int getCheckItemID() {
		return checkItemID;
	}

	public int getItemPositionInList() {
		return itemPositionInList;
	}
	

	public int getCheckItemIsRequired() {
		return checkItemIsRequired;
	}

	
	public String getCheckItemType() {
		return checkItemType;
	}

	
	public String getCheckItemDescription() {
		return checkItemDescription;
	}

	
	public String getCheckItemIconName() {
		return checkItemIconName;
	}

	public boolean getIsHaveToHide() {
		return isHaveToHide;
	}

	public int getCheckItemPolicyID() {
		return checkItemPolicyID;
	}

	public int getIsproductlookup() {
		return isproductlookup;
	}

	public String getproductCodeName() {
		return productCodeName;
	}

	
	public int getObservedMessumentUnitID() {
		return observedMessumentUnitID;
	}


	public int getIsNPA() {
		return isNPA;
	}


	public void setCheckItemTitle(
			String checkItemTitle) {
		this.checkItemTitle = checkItemTitle;
	}

	

	public void setCheckItemID(
			int checkItemID) {
		this.checkItemID = checkItemID;
	}

	public void setCheckItemType(
			String checkItemType) {
		this.checkItemType = checkItemType;
	}

	public void setCheckItemDescription(
			String checkItemDescription) {
		this.checkItemDescription = checkItemDescription;
	}

	public void setCheckItemIconName(
			String checkItemIconName) {
		this.checkItemIconName = checkItemIconName;
	}
	
	public void setCheckItemPolicyID(
			int checkItemPolicyID) {
		this.checkItemPolicyID = checkItemPolicyID;
	}

	public void setIsHaveToHide(
			boolean isHaveToHide) {
		this.isHaveToHide = isHaveToHide;
	}

	public void setIsproductlookup(
			int isproductlookup) {
		this.isproductlookup = isproductlookup;
	}

	public void setproductCodeName(
			String productCodeName) {
		this.productCodeName = productCodeName;
	}

	
	public void setObservedMessumentUnitID(
			int observedMessumentUnitID) {
		this.observedMessumentUnitID = observedMessumentUnitID;
	}


	public void setIsNPA(
			int isNPA) {
		this.isNPA = isNPA;
	}


	public int getCheckItemInstanceId() {
		return checkItemInstanceId;
	}


	public String getCheckItemInstanceRFIDStatus() {
		return checkItemInstanceRFIDStatus;
	}

	public String getCheckItemInstanceMeasurementUnitId() {
		return checkItemInstanceMeasurementUnitId;
	}


	public String getCheckItemInstancePicklistInstanceId() {
		return checkItemInstancePicklistInstanceId;
	}

	public String getCheckItemInstanceObservationStatus() {
		return checkItemInstanceObservationStatus;
	}


	public String getCheckItemInstanceObservalue() {
		return checkItemInstanceObservalue;
	}


	public String getRfidTAG() {
		return rfidTAG;
	}
	public int getcheckItemCheckPointID() {
		return checkItemCheckPointID;
	}

	public void setCheckItemInstanceId(
			int checkItemInstanceId) {
		this.checkItemInstanceId = checkItemInstanceId;
	}

	public void setCheckItemInstanceRFIDStatus(
			String checkItemInstanceRFIDStatus) {
		this.checkItemInstanceRFIDStatus = checkItemInstanceRFIDStatus;
	}

	public void setCheckItemInstanceMeasurementUnitId(
			String checkItemInstanceMeasurementUnitId) {
		this.checkItemInstanceMeasurementUnitId = checkItemInstanceMeasurementUnitId;
	}

	public void setCheckItemInstancePicklistInstanceId(
			String checkItemInstancePicklistInstanceId) {
		this.checkItemInstancePicklistInstanceId = checkItemInstancePicklistInstanceId;
	}

	public void setCheckItemInstanceObservationStatus(
			String checkItemInstanceObservationStatus) {
		this.checkItemInstanceObservationStatus = checkItemInstanceObservationStatus;
	}

	public void setCheckItemInstanceObservalue(
			String checkItemInstanceObservalue) {
		this.checkItemInstanceObservalue = checkItemInstanceObservalue;
	}

	public void setRfidTAG(
			String rfidTAG) {
		this.rfidTAG = rfidTAG;
	}




	public void setItemPositionInList(
			int itemPositionInList) {
		this.itemPositionInList = itemPositionInList;
	}
	

	public void setCheckItemIsRequired(
			int checkItemIsRequired) {
		this.checkItemIsRequired = checkItemIsRequired;
	}
}
