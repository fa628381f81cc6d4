package com.fenrozo.epx.scanning.internal;

/**
 * A result status; the errors are its subclass ScanError.
 * @hide
 */
public class StatusImpl extends CustomizableImpl implements Status {
    private static final long serialVersionUID = 1L;

    public StatusImpl(long id, String description) {
        super(id, description);
    }
}
