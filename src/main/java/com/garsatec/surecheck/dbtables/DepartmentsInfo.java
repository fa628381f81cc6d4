/*
 * Plain mutable holder for one department's display data (list title, name, numeric id and
 * checklist count) with no validation; each getter returns what the matching setter last stored,
 * or null or 0 if it was never set.
 */
package com.garsatec.surecheck.dbtables;

public class DepartmentsInfo {

	private String departmentListTitle;
	private String departmentName;
	private int departmentsID;
	private int noOfCheckList;

	public DepartmentsInfo() {
	}

	public String getDepartmentListTitle() {
		return departmentListTitle;
	}
	public String getDepartmentName() {
		return departmentName;
	}

	public int getDepartmentID() {
		return departmentsID;
	}
	public int getNoOfCheckList() {
		return noOfCheckList;
	}

	public void setDepartmentListTitle(String departmentListTitle) {
		this.departmentListTitle = departmentListTitle;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	public void setDepartmentID(int departmentsID) {
		this.departmentsID = departmentsID;
	}
	public void setNoOfCheckList(int noOfCheckList) {
		this.noOfCheckList = noOfCheckList;
	}

}
