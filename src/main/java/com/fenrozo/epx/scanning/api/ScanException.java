package com.fenrozo.epx.scanning.api;

/**
 * Thrown by the scanning API when a call fails; the message names the {@link ScanError}.
 */
public class ScanException extends Exception {
	private static final long serialVersionUID = 1L;

	public ScanException(ScanError error) {
		super(String.valueOf(error));
	}
}
