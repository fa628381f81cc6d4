package com.fenrozo.epx.scanning.internal;

import android.os.IBinder;

import com.fenrozo.epx.scanning.api.Customizable;
import com.fenrozo.epx.scanning.api.Setting;
import com.fenrozo.epx.scanning.api.SettingGroup;

/**
 * Ids and names shared with the Scan Service that are not part of the public API. The id ranges
 * are described in the api Constants; each id below is the first of its range.
 * @hide
 */
public class Constants {

    private static <T extends Customizable> T add(T customizable) {
        CustomizableImpl.add(customizable);
        return customizable;
    }

    /** Result code of a successful set call. */
    public static final Status SUCCESS = add(new StatusImpl(0x100, "SUCCESS"));

    /** The group of the service's own settings; it is addressed with scanner id 0. */
    public static final SettingGroup SCAN_SERVICE = add(new SettingGroupImpl(0x200, "SCAN_SERVICE"));

    /** Value: the List of ScannerInfo of the ready scanners (group SCAN_SERVICE, scanner id 0). */
    public static final Setting SCANNERS = add(new SettingImpl(0x400, "SCANNERS"));

    // Extras of the scan status Intent that the service sends with onScanStatus.
    /** int: 1 barcode read, 2 read failed, 3 scan stopped or aborted. */
    public static final String EXTRA_STATUS = "com.fenrozo.epx.scanning.intent.extra.STATUS";
    /** String: the barcode read. */
    public static final String EXTRA_BARCODE = "com.fenrozo.epx.scanning.intent.extra.BARCODE";
    /** long: the id of the symbology read (see api Constants.Symbologies). */
    public static final String EXTRA_SYMBOLOGY = "com.fenrozo.epx.scanning.intent.extra.SYMBOLOGY";

    // Transaction codes of IScanService.
    public static final int TRANSACTION_GET = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_SET = IBinder.FIRST_CALL_TRANSACTION + 1;
    public static final int TRANSACTION_SET_CALLBACK = IBinder.FIRST_CALL_TRANSACTION + 2;
    public static final int TRANSACTION_ADD_SCAN_RECEIVER = IBinder.FIRST_CALL_TRANSACTION + 3;
    public static final int TRANSACTION_GET_CHANGES_SINCE = IBinder.FIRST_CALL_TRANSACTION + 4;
    public static final int TRANSACTION_GET_CUSTOMIZABLE = IBinder.FIRST_CALL_TRANSACTION + 5;

    // Transaction codes of IScanServiceCallback (one-way).
    public static final int TRANSACTION_CALLBACK_ON_SCAN_STATUS = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_CALLBACK_ON_SCANNERS_AVAILABLE = IBinder.FIRST_CALL_TRANSACTION + 1;

    // Transaction code of IScanReceiver (one-way).
    public static final int TRANSACTION_RECEIVER_ON_SCAN_STATUS = IBinder.FIRST_CALL_TRANSACTION;
}
