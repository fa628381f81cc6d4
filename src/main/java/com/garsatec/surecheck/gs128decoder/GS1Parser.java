/*
 * Splits a GS1-128 barcode string into a list of application identifiers with their values.
 * getParsedData resets the static state and loads the AI table, drops a leading symbology prefix,
 * then loops: getAI finds the AI at the cursor through matchAI and moves past it, and getValue
 * reads that AI's data and moves the cursor past it. The helpers share the static cursor index, so
 * they must run in this order within one parse.
 */
package com.garsatec.surecheck.gs128decoder;

import android.util.Log;

import com.garsatec.surecheck.util.PAREnumerations;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GS1Parser {
	/**
	 * Read position in the input, shared by every helper; each successful step advances it.
	 */
	private static int index;
	private static int maxLengthOfAI;
	private static int minLengthOfAI;
	private static boolean HasCheckSum;
	private static List<GS1Info> gs128AIList;
	
	private static String EAN128StartCode = "]C1";
	private static String groutSeperator = "*";
	
	/**
	 * Returns null when no AI can be recognised at the cursor, and the entries parsed so far when
	 * an exception escapes.
	 */
	public static ArrayList<GS1Info> getParsedData(String data) {
		ArrayList<GS1Info> bundle = new ArrayList<GS1Info>();
		try {
			PAREnumerations.log("I", "getParseBundle", "GS1Parser - Try to parse GS1 barcode raw data");
			PAREnumerations.log("I", "getParseBundle", "GS1Parser - Raw Data - " + data);
			
			HasCheckSum = false;
			minLengthOfAI = 1;
			maxLengthOfAI = 4;
			gs128AIList = GS1Specifications.addApplicationIdentifiers();
			
			index = 0;
			
			if(data.startsWith(EAN128StartCode)){
				data = data.substring(EAN128StartCode.length());
			}
			
			if (HasCheckSum) {
				data = data.substring(0, data.length() - 2);
			}
			
			while (index < data.length()) {
				GS1Info ai = getAI(data, false);
				if (null == ai) {
					return null;
				}
				String value = getValue(data, ai);
				ai.setValue(value);
				bundle.add(ai);
				PAREnumerations.log("I", "getParseBundle", "GS1Parser - AI :" + ai.getAI() + " | value: " + value);
				PAREnumerations.log("I", "getParseBundle", "GS1Parser - ***Value Found*** - ");
			}
			
			PAREnumerations.log("I", "getParseBundle", "GS1Parser - return bundle");
			return bundle;
			
		} catch (Exception e) {
			PAREnumerations.log("I", "getParseBundle", "GS1Parser - Exception:" + Log.getStackTraceString(e));
		}
		
		return bundle;
	}

	/**
	 * Tries prefixes from minLengthOfAI to maxLengthOfAI characters at the cursor, shortest first,
	 * so a shorter code wins over a longer one that starts the same. If none match, it retries
	 * with each prefix's last character replaced by 'd', so '3103' becomes '310d'.
	 */
	private static GS1Info getAI(String data, Boolean usePlaceHolder) {
		try {
			for (int i = minLengthOfAI; i <= maxLengthOfAI; i++) {
				String ai = data.substring(index, index + i);
				if (usePlaceHolder) {
					ai = ai.substring(0, ai.length() - 1) + "d";
				}
				GS1Info gs128Info = matchAI(ai);
				if (gs128Info != null) {
					index += i;
					return gs128Info;
				}
			}
			// Retry with the AI's last digit treated as a decimal-position placeholder
			if (!usePlaceHolder) {
				return getAI(data, true);
			}
		} catch (Exception e) {
			PAREnumerations.log("I", "getParseBundle", "getAI - Exception:" + Log.getStackTraceString(e));
		}

		return null;
	}

	private static String getValue(String data, GS1Info ai) {
		String value = "";
		int valueLength = 0;
		try {
			// Example: LengthOfData 20 with only 6 characters left reads 6 characters.
			valueLength = Math.min(ai.getLengthOfData(), data.length() - index);
			value = data.substring(index, index + valueLength);
	
			if (ai.getFNC1()) {
				int grossEnd = value.indexOf(groutSeperator);
				// Cuts at the first separator, counting it, so the cursor also skips it:
				// 'ABC*17...' gives the value 'ABC' and advances the cursor 4.
				valueLength = grossEnd >= 0 ? grossEnd + 1 : valueLength;
	
				value = data.substring(index, index + valueLength);
				value = value.replace(groutSeperator, "");
			}
	
			// The digit preceding the value gives the number of decimal places
			if (ai.getAI().contains("d")) {
				// Example: '3103' matched as '310d' with data '000500' gives 500 / 10^3 = 0.5,
				// formatted with three decimal places. Non-numeric data or data outside int range
				// throws, which leaves the value empty.
				int decimalPoint = Integer.parseInt(data.substring(index - 1, index));
				double vd = Integer.parseInt(value) / Math.pow(10, decimalPoint);
	
				String svd = "" + vd;
	
				DecimalFormat formatter = new DecimalFormat(decimalPoint == 0 ? "#" : "#."
						+ String.format("%0" + decimalPoint + "d", 0));
				value = "" + formatter.format(Double.parseDouble(svd));
			}
	
			index += valueLength;
		} catch (Exception e) {
			PAREnumerations.log("I", "getParseBundle", "getValue - Exception:" + Log.getStackTraceString(e));
			// The value's digits are still skipped on failure.
			index += valueLength;
			value = "";
		}

		return value;
	}

	/**
	 * Linear, case-insensitive search that returns the first table entry with this code, or null.
	 */
	private static GS1Info matchAI(String ai) {
		try {
			for (int i = 0; i < gs128AIList.size(); i++) {
				GS1Info gs128Info = gs128AIList.get(i);
				String AI = gs128Info.getAI();
				
				if (ai.equalsIgnoreCase(AI)) {
					return gs128Info;
				}
			}
		} catch (Exception e) {
			PAREnumerations.log("I", "getParseBundle", "matchAI - Exception:" + Log.getStackTraceString(e));
		}

		return null;
	}
}
