package com.garsatec.surecheck.util;

import java.util.LinkedList;

/**
 * Department ids waiting for their client-respawn checklists to be generated, oldest first. A
 * department already waiting is not added twice.
 */
public class DeptListIsRespawnUtill {

	public static LinkedList<Integer> fifo = new LinkedList<Integer>();

	public static synchronized void pushToLinkList(int deptID) {
		if (!fifo.contains(deptID)) {
			fifo.add(deptID);
		}
	}

	public static synchronized int getFirstFromLinkList() {
		return fifo.getFirst();
	}

	public static synchronized void removeFirstFromLinkList() {
		fifo.pollFirst();
	}
}
