package com.fenrozo.epx.scanning.api;

import com.fenrozo.epx.scanning.internal.StatusImpl;

/**
 * An error status of the Scan Service. Errors share their id space with the result codes that
 * the service returns from a set call; the known errors are in {@link Constants.ScanErrors}.
 */
public class ScanError extends StatusImpl {
	private static final long serialVersionUID = 1L;

	public ScanError(long id, String description) {
		super(id, description);
	}
}
