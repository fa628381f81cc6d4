package com.fenrozo.epx.scanning.internal;

import com.fenrozo.epx.scanning.api.Customizable;

/**
 * A result status of the Scan Service; its id is the result code returned by a set call.
 * @hide
 */
public interface Status extends Customizable {
}
