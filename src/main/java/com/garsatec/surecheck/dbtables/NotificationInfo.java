/*
 * Plain holder for a notification ID, a checklist instance ID and a checklist name. The fields are
 * package-private and stay at 0, 0 and null until they are set.
 */
package com.garsatec.surecheck.dbtables;

public class NotificationInfo {
	
	int notificationID;
	int checkListInsatnceID;
	String checkListname;
	
	public void setNotificationID(int mnotificationID){
		this.notificationID = mnotificationID;
	}
	
	public void setCheckListInsatnceID(int mcheckListInsatnceID){
		this.checkListInsatnceID = mcheckListInsatnceID;
	}
	
	public void setCheckListname(String mcheckListname){
		this.checkListname = mcheckListname;
	}
	
	public int getNotificationID(){
		return this.notificationID;
	}

	public int getCheckListInsatnceID(){
		return this.checkListInsatnceID;
	}

	public String getCheckListname(){
		return this.checkListname;
	}
}
