/*
 * Holds one corrective action as a plain value object with an id, a name, a description and a
 * selection flag. Each field is set and read only through its own setter and getter, and the flag
 * stays false until setIsSelected changes it.
 */
package com.garsatec.surecheck.dbtables;

public class CorrectiveActionsInfo {
	private int actionID;
	private String actionName;
	private String actionDescription;
	private boolean isSelected = false;

	public void setActionID(int correctionActionID) {
		this.actionID = correctionActionID;
	}

	public void setActionName(String correctionActionName) {
		this.actionName = correctionActionName;
	}

	public void setActionDescription(String correctionActionDescription) {
		this.actionDescription = correctionActionDescription;
	}

	public void setIsSelected(boolean isSelect) {
		this.isSelected = isSelect;
	}

	public int getActionID() {
		return actionID;
	}

	public String getActionName() {
		return actionName;
	}

	public String getActionDescription() {
		return actionDescription;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

}
