package com.fenrozo.epx.scanning.api;

/**
 * The outcome of a scan, delivered to {@link ScanManager.ScannerCallback#onScanStatus}.
 */
public interface ScanStatus {
	/**
	 * 1 when a barcode was read, 2 when reading failed, 3 when the scan was stopped or aborted.
	 */
	int getStatus();

	/**
	 * The barcode text, or null when no barcode was read.
	 */
	String getBarcode();

	/**
	 * The symbology of the barcode read, or null when none was read or it is unknown.
	 */
	Symbology getSymbology();
}
