package com.garsatec.surecheck.util;

import java.util.LinkedList;

/**
 * Queue of TMD command codes for the TMD writer thread, oldest first. The writer waits in
 * waitNotEmpty until a code is pushed; abort() wakes it and makes waitNotEmpty return false, so
 * the writer ends.
 */
public class WriteToTMDSocketList {

	private final LinkedList<Integer> linkList = new LinkedList<Integer>();
	private boolean isAborted = false;

	public synchronized void push(int cmd) {
		linkList.add(cmd);
		notifyAll();
	}

	public synchronized boolean isEmpty() {
		return linkList.isEmpty();
	}

	/** Returns the oldest code and removes it, or 0 when nothing is queued. */
	public synchronized int removeFirstFromLinkList() {
		if (linkList.isEmpty()) {
			return 0;
		}
		return linkList.removeFirst();
	}

	/** Blocks until a code is queued (true) or abort() was called (false). */
	public synchronized boolean waitNotEmpty() throws InterruptedException {
		while (linkList.isEmpty() && !isAborted) {
			wait();
		}
		return !isAborted;
	}

	public synchronized void abort() {
		isAborted = true;
		notifyAll();
	}
}
