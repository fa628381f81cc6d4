package com.garsatec.surecheck.util;

import java.util.LinkedList;

/**
 * Client ids of respawned checklist instances that are still being copied. The lists leave them
 * out until the copy is done. Callers read fifoList directly and create it when it is null.
 */
public class CheckListIsRespawnUtill {

	public static LinkedList<Integer> fifoList;

	public static synchronized void pushToLinkList(int clientChecklistInstanceId) {
		if (fifoList == null) {
			fifoList = new LinkedList<Integer>();
		}
		fifoList.add(clientChecklistInstanceId);
	}

	/** Removes the id by value, not by position. */
	public static synchronized void pullFromLinkList(int clientChecklistInstanceId) {
		if (fifoList != null) {
			fifoList.remove(Integer.valueOf(clientChecklistInstanceId));
		}
	}

	public static synchronized boolean isElementInList(int clientChecklistInstanceId) {
		return fifoList != null && fifoList.contains(clientChecklistInstanceId);
	}
}
