/*
 * Detects attached scanners through the scanning API's ScanManager and flags whether a scanner
 * named Symbol PL is present. findIsScannerAvailable creates the manager with the global activity
 * context and registers a callback. When scanners become available, the callback rebuilds a
 * position-to-ScannerInfo map from the manager's list, logs each entry's details, and sets
 * Global.isSymbolPLConnected on a match. Because the flag is written only from the callback, it
 * can be set after the method has returned, and nothing in this class sets it back to false.
 */
package com.garsatec.surecheck.smartback.util;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;
import com.fenrozo.epx.scanning.api.ScanException;
import com.fenrozo.epx.scanning.api.ScanManager;
import com.fenrozo.epx.scanning.api.ScannerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmartBackImagerUtil
{

	private static ScanManager scanManager;
	private static ScanManager.Scanner scanner;
	/**
	 * Keyed by list position starting at 0, so the loop in the callback can read entries back by
	 * index; it is cleared before each refill so a shorter list leaves no stale entries.
	 */
	private static HashMap<Integer, ScannerInfo> posToScannerInfo = new HashMap<Integer, ScannerInfo>();

	/**
	 * Returns null while scanner is null, and the callback's comparison then lets every non-null
	 * entry through.
	 */
	private static ScannerInfo getScannerInfo()
	{
		return scanner != null ? scanner.getScannerInfo() : null;
	}

	public static boolean findIsScannerAvailable()
	{
		boolean result = false;
		try
		{

			PAREnumerations.log("e", "", "find Is Scanner Available");

			scanManager = new ScanManager(Global.globleActivityContext);
			scanManager.setCallback(new ScanManager.ApiCallback()
			{

				private final String tag = "";

				public void onConnected(boolean result)
				{
					if (result)
					{
						PAREnumerations.log("e", "", "Connected to scanner service");
					}
					else
					{
						PAREnumerations.log("e", "", "Lost connection to scanner service");
					}
				}

				public void onScannersAvailable(List<ScannerInfo> list)
				{
					try
					{
						PAREnumerations.log("d", "", "on Scanners Available updateScannerChoice()");
						List<ScannerInfo> scanners = getScanners();
						List<String> scannerNames = new ArrayList<String>();
						int pos = 0;
						posToScannerInfo.clear();
						for (ScannerInfo si : scanners)
						{
							PAREnumerations.log("d", "", "getScannerNames() adding " + si);
							scannerNames.add(si.getName());
							posToScannerInfo.put(pos++, si);
						}

						PAREnumerations.log("d", "",
								"posToScannerInfo size ="
										+ posToScannerInfo.size());

					}
					catch (Exception e)
					{
						PAREnumerations.log("e", "", "Exception in updateScannerChoice:" + e);
					}
					// Runs even if building the map threw, covering only the entries that were put
					// before the failure.
					for (int position = 0; position < posToScannerInfo.size(); position++)
					{
						ScannerInfo si = posToScannerInfo.get(position);

						PAREnumerations.log("d", "", "onItemSelected(" + position
								+ ") scanner=" + si);

						PAREnumerations.log("w", "Manufacturer Name", si.getManufacturerName() + "");
						PAREnumerations.log("w", "Model Number", si.getModelNumber() + "");
						PAREnumerations.log("w", "Name", si.getName() + "");
						PAREnumerations.log("w", "Product Id", si.getProductId() + "");
						PAREnumerations.log("w", "Product Name", si.getProductName() + "");
						PAREnumerations.log("w", "Serial Number", si.getSerialNumber() + "");
						PAREnumerations.log("w", "Vendor Id", si.getVendorId() + "");
						if (si != null && si != getScannerInfo())
						{

							// The match ignores case, so "symbol pl" also sets the flag; any other
							// name leaves it unchanged.
							if (si.getName().equalsIgnoreCase("Symbol PL"))
							{
								Global.isSymbolPLConnected = true;
								PAREnumerations.log("d", "", "Done isSymbolPLConnected true");
							}
						}
					}
				}

				private List<ScannerInfo> getScanners()
				{
					PAREnumerations.log("d", "", "getScanners()");
					ArrayList<ScannerInfo> l = new ArrayList<ScannerInfo>();
					for (ScannerInfo si : scanManager.getAvailableScanners())
					{
						PAREnumerations.log("d", "", "getScanners() adding " + si);
						l.add(si);
					}
					return l;
				}
			});
			// True means only that the manager was built and the callback was set, not that any
			// scanner was found.
			result = true;
		}
		catch (SecurityException e)
		{
			PAREnumerations.log("v", "printStackTrace",
	                "Exception : " + e );
		}
		catch (ScanException e)
		{
			PAREnumerations.log("v", "printStackTrace",
	                "Exception : " + e );
		}
		return result;

	}
}
