/*
 * Holds the data of one checklist and one of its instances so that they can be passed around as a
 * single object. Each private field has exactly one getter and one setter, and these store and
 * return the value as given, with no checks, defaults beyond Java's, or conversions.
 */
package com.garsatec.surecheck.dbtables;

public class ChecklistInfo {
    private String checkListTitle;
    private int checkListID;
    private String checkListImgType;
    private int checkListInstanceID;
    /**
     * Kept as a plain int; the setter enforces no range, so any value set is returned unchanged.
     */
    private int checkListInstancePercentComplete;
    /**
     * Start and end times are kept as strings and are never parsed here, so their format is
     * whatever the caller stores.
     */
    private String checkListInstanceStartTime;
    private String checkListInstanceEndTime;
    /**
     * isSOD and isEOD are ints rather than booleans and are returned exactly as set, with 0 as the
     * default.
     */
    private int isSOD;
    private int isEOD;
    private int requiredNoOfChecks;
    /**
     * Kept as a String rather than a boolean, so callers must compare the text they stored.
     */
    private String isShowCheckListSummary;
    /**
     * Stored as given, with no format check.
     */
    private String checkListInstanceColorCode;

    // <editor-fold desc="Public Methods">
    public String getCheckListTitle() {
        return checkListTitle;
    }

    public int getCheckListID() {
        return checkListID;
    }

    public String getCheckListImgType() {
        return checkListImgType;
    }

    public int getCheckListInstanceID() {
        return checkListInstanceID;
    }

    public int getCheckListInstancePercentComplete() {
        return checkListInstancePercentComplete;
    }

    public String getCheckListInstanceStartTime() {
        return checkListInstanceStartTime;
    }

    public String getCheckListInstanceEndTime() {
        return checkListInstanceEndTime;
    }

    public int getIsSOD() {
        return isSOD;
    }

    public int getIsEOD() {
        return isEOD;
    }

    public int getRequiredNoOfChecks() {
        return requiredNoOfChecks;
    }

    public String getIsShowCheckListSummary() {
        return isShowCheckListSummary;
    }

    public String getCheckListInstanceColorCode() {
        return checkListInstanceColorCode;
    }

    public void setCheckListTitle(String checkListTitle) {
        this.checkListTitle = checkListTitle;
    }

    public void setCheckListID(int checkListID) {
        this.checkListID = checkListID;
    }

    public void setCheckListImgType(String checkListImgType) {
        this.checkListImgType = checkListImgType;
    }

    public void setCheckListInstanceID(int checkListInstanceID) {
        this.checkListInstanceID = checkListInstanceID;
    }

    public void setCheckListInstancePercentComplete(int checkListInstancePercentComplete) {
        this.checkListInstancePercentComplete = checkListInstancePercentComplete;
    }

    public void setCheckListInstanceStartTime(String checkListInstanceStartTime) {
        this.checkListInstanceStartTime = checkListInstanceStartTime;
    }

    public void setCheckListInstanceEndTime(String checkListInstanceEndTime) {
        this.checkListInstanceEndTime = checkListInstanceEndTime;
    }

    public void setIsSOD(int isSOD) {
        this.isSOD = isSOD;
    }

    public void setIsEOD(int isEOD) {
        this.isEOD = isEOD;
    }

    public void setRequiredNoOfChecks(int requiredNoOfChecks) {
        this.requiredNoOfChecks = requiredNoOfChecks;
    }

    public void setIsShowCheckListSummary(String isShowCheckListSummary) {
        this.isShowCheckListSummary = isShowCheckListSummary;
    }

    public void setCheckListInstanceColorCode(String checkListInstanceColorCode) {
        this.checkListInstanceColorCode = checkListInstanceColorCode;
    }

    // </editor-fold>
}
