package com.garsatec.surecheck.gs128decoder;

import com.garsatec.surecheck.gs128decoder.GS1Info.DataType;

import java.util.ArrayList;
import java.util.List;

/**
 * The GS1 application identifiers that GS1Parser knows. A "d" as the last AI character stands for
 * the digit that gives the number of decimal places (e.g. 3102 matches 310d). Variable-length
 * values (FNC1 true) end at the group separator.
 */
public class GS1Specifications {

	/**
	 * Builds a new list on every call, because the parser stores the parsed values in the entries
	 * it returns.
	 */
	public static List<GS1Info> addApplicationIdentifiers() {
		List<GS1Info> gs1AIList = new ArrayList<GS1Info>();
		gs1AIList.add(new GS1Info("01", "GTIN", 2, DataType.Numeric, 14, false));
		gs1AIList.add(new GS1Info("10", "BatchLot", 2, DataType.Alphanumeric, 20, true));
		gs1AIList.add(new GS1Info("11", "ProductionDate", 2, DataType.Numeric, 6, false));
		gs1AIList.add(new GS1Info("13", "PackDate", 2, DataType.Numeric, 6, false));
		gs1AIList.add(new GS1Info("15", "SellByDate", 2, DataType.Numeric, 6, false));
		gs1AIList.add(new GS1Info("17", "ExpiryDate", 2, DataType.Numeric, 6, false));
		gs1AIList.add(new GS1Info("21", "SerialNumber", 2, DataType.Alphanumeric, 20, true));
		gs1AIList.add(new GS1Info("310d", "NetWeight_Kilogram", 4, DataType.Numeric, 6, false));
		gs1AIList.add(new GS1Info("320d", "NetWeight_Pounds", 4, DataType.Numeric, 6, false));
		gs1AIList.add(new GS1Info("357d", "NetVolume_Ounces", 4, DataType.Numeric, 6, false));
		return gs1AIList;
	}
}
