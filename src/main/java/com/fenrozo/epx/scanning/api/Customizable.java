package com.fenrozo.epx.scanning.api;

/**
 * Anything the Scan Service knows by a numeric id: settings, setting groups, symbologies and
 * errors. The ids are listed in {@link Constants} and in the internal Constants.
 */
public interface Customizable {
	long getId();
}
