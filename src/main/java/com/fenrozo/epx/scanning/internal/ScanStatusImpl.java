/*
 * Builds an immutable status once, in the constructor, from the intent's extras; the getters only
 * hand back the stored fields, and toString prints the status, then the symbology, then the
 * barcode.
 */
package com.fenrozo.epx.scanning.internal;

import android.content.Intent;

import com.fenrozo.epx.scanning.api.ScanStatus;
import com.fenrozo.epx.scanning.api.Symbology;

/**
 * Reads a ScanStatus from the Intent the Scan Service sends with onScanStatus (extras
 * Constants.EXTRA_STATUS, EXTRA_BARCODE and EXTRA_SYMBOLOGY).
 * @hide
 */
public class ScanStatusImpl implements ScanStatus {
    private final int status;
    private final String barcode;
    private final Symbology symbology;

    public ScanStatusImpl(Intent intent) {
        // A status extra that is absent reads as 0.
        status = intent.getIntExtra(Constants.EXTRA_STATUS, 0);
        // The barcode is null when the intent carries no barcode extra.
        barcode = intent.getStringExtra(Constants.EXTRA_BARCODE);
        // The symbology is looked up only when the extra is present, so the default of 0 is never
        // passed to the lookup, and a missing extra gives null.
        symbology = intent.hasExtra(Constants.EXTRA_SYMBOLOGY)
                ? Utilities.getSymbology(intent.getLongExtra(Constants.EXTRA_SYMBOLOGY, 0)) : null;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getBarcode() {
        return barcode;
    }

    @Override
    public Symbology getSymbology() {
        return symbology;
    }

    @Override
    public String toString() {
        return String.format("ScanStatus[%d, %s, %s]", status, symbology, barcode);
    }
}
