/*
 * Holds one observation record as a mutable bean: callers fill it through setters and read it back
 * through getters. No setter validates, converts or checks one field against another, so each
 * getter returns the last value set or the field's default. Two setters, setPreviousObsID and
 * setProbID, write the same field, so whichever runs last decides what getPreviousObsID returns.
 */
package com.garsatec.surecheck.dbtables;

public class ObservationInfo {

	public int getObservationID() {
		return observationID;
	}

	public void setObservationID(int observationID) {
		this.observationID = observationID;
	}

	/**
	 * Returns the boxed Integer as stored. It stays null until setFollowUpTypeId is called, so
	 * assigning the result straight to an int would throw a NullPointerException on a fresh
	 * object.
	 */
	public Integer getFollowUpTypeId() {
		return sFollowUpTypeId;
	}

	public void setFollowUpTypeId(Integer followUpTypeId) {
		this.sFollowUpTypeId = followUpTypeId;
	}

	/**
	 * Like the follow-up type, this boxed value is null until its setter runs, so unboxing it on
	 * an unset object throws a NullPointerException.
	 */
	public Integer getObservationSourceId() {
		return observationSourceIdInt;
	}

	public void setObservationSourceId(Integer observationSourceId) {
		this.observationSourceIdInt = observationSourceId;
	}

	/**
	 * Writes previousObsID directly. setProbID writes the same field, so calling both leaves the
	 * second value in place.
	 */
	public void setPreviousObsID(int previousObsID) {
		this.previousObsID = previousObsID;
	}

	private int observationID;

	/**
	 * Backing field for setNoProductAvailable and getNoProductAvailable, which use a different
	 * name than the field. It starts at 0, so an object whose setter is never called reports 0.
	 */
	private int isNPA = 0;

	/**
	 * These two fields are boxed, unlike the int fields. They default to null rather than 0, which
	 * lets a caller tell a value that was never set apart from an explicit zero.
	 */
	private Integer observationSourceIdInt;
	private Integer sFollowUpTypeId;

	/**
	 * @return the isManualObserved
	 */
	public int getIsManualObserved() {
		return isManualObserved;
	}

	/**
	 * @param isManualObserved the isManualObserved to set
	 */
	public void setIsManualObserved(int isManualObserved) {
		this.isManualObserved = isManualObserved;
	}

	private int isManualObserved;

	/**
	 * Starts as an empty string rather than null, so getEntryCheck can be read on a new object
	 * without a null check. setEntryCheck still accepts null and stores it as given.
	 */
	private String entryCheck = "";

	/**
	 * @return the entryCheck
	 */
	public String getEntryCheck() {
		return entryCheck;
	}

	/**
	 * @param entryCheck the entryCheck to set
	 */
	public void setEntryCheck(String entryCheck) {
		this.entryCheck = entryCheck;
	}

	public int getUsedSensor() {
		return usedSensor;
	}

	public void setUsedSensor(int usedSensor) {
		this.usedSensor = usedSensor;
	}

	private int usedSensor;

	public void setObservationType(int observationType) {
		this.observationType = observationType;
	}

	public void setObservationValue(String observationValue) {
		this.observationValue = observationValue;
	}

	public void setObervationTime(String obervationTime) {
		this.obervationTime = obervationTime;
	}

	public void setChoiceItems(String choiceItems) {
		this.choiceItems = choiceItems;
	}

	public void setChkListInstanceID(String chkListInstanceID) {
		this.chkListInstanceID = chkListInstanceID;
	}

	public void setIdentified(String identified) {
		this.identified = identified;
	}

	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}

	public void setChkListID(int chkListID) {
		this.chkListID = chkListID;
	}

	public void setChkItemID(int chkItemID) {
		this.chkItemID = chkItemID;
	}

	public void setIsRecovery(String isRecovery) {
		this.isRecovery = isRecovery;
	}

	public void setIsReobserved(String isReobserved) {
		this.isReobserved = isReobserved;
	}

	public void setLocationID(int locationID) {
		this.locationID = locationID;
	}

	public void setLogicalDevID(String logicalDevID) {
		this.logicalDevID = logicalDevID;
	}

	public void setMeasurementUnitID(String measurementUnitID) {
		this.measurementUnitID = measurementUnitID;
	}

	public void setPickListItemID(String pickListItemID) {
		this.pickListItemID = pickListItemID;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * Stores its argument in previousObsID, the same field setPreviousObsID writes. The value is
	 * read back through getPreviousObsID, since no getter uses the probID name.
	 */
	public void setProbID(int previousObsID) {
		this.previousObsID = previousObsID;
	}

	public void setProductCodeID(int productCodeID) {
		this.productCodeID = productCodeID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setActionID(String actionID) {
		this.actionID = actionID;
	}

	public void setViolationConditionInstanceID(int violationConditionInstanceID) {
		this.violationConditionInstanceID = violationConditionInstanceID;
	}

	public void setChkItemInstanceID(int chkItemInstanceID) {
		this.chkItemInstanceID = chkItemInstanceID;
	}

	public void setIsUploaded(String isUploaded) {
		this.isUploaded = isUploaded;
	}

	public void setPrivobsid(String privobsid) {
		this.privobsid = privobsid;
	}

	public void setCorrectiveActionGroupID(String correctiveActionGroupID) {
		this.correctiveActionGroupID = correctiveActionGroupID;
	}

	/**
	 * Writes isNPA. The matching getter is getNoProductAvailable, not a getter named after the
	 * field.
	 */
	public void setNoProductAvailable(int isNPA) {
		this.isNPA = isNPA;
	}

	/**
	 * Until their setters run, the int fields below hold 0 and the String fields hold null.
	 * Nothing in this class fills them from a database row or any other source.
	 */
	private int observationType;
	private String observationValue;
	private String obervationTime;
	private String choiceItems;
	private String chkListInstanceID;
	private String identified;
	private String isDeleted;
	private int chkListID;
	private int chkItemID;
	private String isRecovery;
	private String isReobserved;
	private int locationID;
	private String logicalDevID;
	private String measurementUnitID;
	private String pickListItemID;
	private String notes;
	/**
	 * Written by both setPreviousObsID and setProbID and read only through getPreviousObsID.
	 */
	private int previousObsID;
	private int productCodeID;
	private int userID;
	private String actionID;
	private int violationConditionInstanceID;
	private int chkItemInstanceID;
	private String isUploaded;
	private String privobsid;
	private String correctiveActionGroupID;

	/**
	 * @return the observationType
	 */
	public int getObservationType() {
		return observationType;
	}

	/**
	 * @return the observationValue
	 */
	public String getObservationValue() {
		return observationValue;
	}

	/**
	 * @return the obervationTime
	 */
	public String getObervationTime() {
		return obervationTime;
	}

	/**
	 * @return the choiceItems
	 */
	public String getChoiceItems() {
		return choiceItems;
	}

	/**
	 * @return the chkListInstanceID
	 */
	public String getChkListInstanceID() {
		return chkListInstanceID;
	}

	/**
	 * @return the identified
	 */
	public String getIdentified() {
		return identified;
	}

	/**
	 * @return the isDeleted
	 */
	public String getIsDeleted() {
		return isDeleted;
	}

	/**
	 * @return the chkListID
	 */
	public int getChkListID() {
		return chkListID;
	}

	/**
	 * @return the chkItemID
	 */
	public int getChkItemID() {
		return chkItemID;
	}

	/**
	 * @return the isRecovery
	 */
	public String getIsRecovery() {
		return isRecovery;
	}

	/**
	 * @return the isReobserved
	 */
	public String getIsReobserved() {
		return isReobserved;
	}

	/**
	 * @return the locationID
	 */
	public int getLocationID() {
		return locationID;
	}

	/**
	 * @return the logicalDevID
	 */
	public String getLogicalDevID() {
		return logicalDevID;
	}

	/**
	 * @return the measurementUnitID
	 */
	public String getMeasurementUnitID() {
		return measurementUnitID;
	}

	/**
	 * @return the pickListItemID
	 */
	public String getPickListItemID() {
		return pickListItemID;
	}

	/**
	 * @return the notes
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * @return the previousObsID
	 */
	public int getPreviousObsID() {
		return previousObsID;
	}

	/**
	 * @return the productCodeID
	 */
	public int getProductCodeID() {
		return productCodeID;
	}

	/**
	 * @return the userID
	 */
	public int getUserID() {
		return userID;
	}

	/**
	 * @return the actionID
	 */
	public String getActionID() {
		return actionID;
	}

	/**
	 * @return the violationConditionInstanceID
	 */
	public int getViolationConditionInstanceID() {
		return violationConditionInstanceID;
	}

	/**
	 * @return the chkItemInstanceID
	 */
	public int getChkItemInstanceID() {
		return chkItemInstanceID;
	}

	/**
	 * @return the isUploaded
	 */
	public String getIsUploaded() {
		return isUploaded;
	}

	/**
	 * @return the privobsid
	 */
	public String getPrivobsid() {
		return privobsid;
	}

	/**
	 * @return the correctiveActionGroupID
	 */
	public String getCorrectiveActionGroupID() {
		return correctiveActionGroupID;
	}

	/**
	 * @return the isNPA
	 */
	public int getNoProductAvailable() {
		return isNPA;
	}
}
