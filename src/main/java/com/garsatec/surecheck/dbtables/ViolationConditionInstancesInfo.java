/*
 * Holds one violation condition instance: its id and type, a min/max value pair, an operator id, a
 * corrective-action group id and a measurement unit id. Values go in and out through plain setters
 * and getters with no checks, so any combination, including min above max, is stored as given.
 * Fields left unset keep Java defaults: 0 for the ints, 0.0 for the doubles and null for the
 * strings.
 */
package com.garsatec.surecheck.dbtables;

public class ViolationConditionInstancesInfo {

	private int violationConditionInstanceID;
	private String violationConditionInstanceType;
	/**
	 * The two bounds are independent doubles. Nothing here links them to the operator or the unit,
	 * so reading them correctly depends on the operatorID and measurementUnitID set with them.
	 */
	private double maxValue;
	private double minValue;
	private String operatorID;
	private String correctiveActionGroupId;
	private int measurementUnitID;
	
	public void setViolationConditionInstanceID(int violationConditionInstanceID) {
		this.violationConditionInstanceID = violationConditionInstanceID;
	}
	public void setViolationConditionInstanceType(
			String violationConditionInstanceType) {
		this.violationConditionInstanceType = violationConditionInstanceType;
	}
	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}
	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}
	public void setOperatorID(String operatorID) {
		this.operatorID = operatorID;
	}
	public void setCorrectiveActionGroupId(String correctiveActionGroupId) {
		this.correctiveActionGroupId = correctiveActionGroupId;
	}
	public void setMeasurementUnitID(int measurementUnitID) {
		this.measurementUnitID = measurementUnitID;
	}
	public int getViolationConditionInstanceID() {
		return violationConditionInstanceID;
	}
	public String getViolationConditionInstanceType() {
		return violationConditionInstanceType;
	}
	public double getMaxValue() {
		return maxValue;
	}
	public double getMinValue() {
		return minValue;
	}
	public String getOperatorID() {
		return operatorID;
	}
	public String getCorrectiveActionGroupId() {
		return correctiveActionGroupId;
	}
	public int getMeasurementUnitID() {
		return measurementUnitID;
	}
	
	
}
