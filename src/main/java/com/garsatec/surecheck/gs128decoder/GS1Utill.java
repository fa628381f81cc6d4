/*
 * Formats decoded GS1 barcode values for display. validateFinalObs first reshapes the raw value by
 * application identifier: yyMMdd dates become MM/dd/yyyy, and some net weights get a fixed number
 * of decimals. It then appends a kg or lb unit. If anything throws, the value is returned as far
 * as it had been rewritten. getNotes splits a 14-character GTIN into supplier and product
 * identifier text.
 */
package com.garsatec.surecheck.gs128decoder;

import com.garsatec.surecheck.util.PAREnumerations;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class GS1Utill {

	public static String validateFinalObs(String barCodeAI, String getValue, String entryCheckAI) {
		try {

			if (entryCheckAI.equalsIgnoreCase(GS1AI.ProductionDate.getAI())
					|| entryCheckAI.equalsIgnoreCase(GS1AI.PackDate.getAI())
					|| entryCheckAI.equalsIgnoreCase(GS1AI.SellByDate.getAI())
					|| entryCheckAI.equalsIgnoreCase(GS1AI.ExpiryDate.getAI())) {
				// The two-digit yy year is resolved by SimpleDateFormat's default century window
				// around the current date.
				SimpleDateFormat fromBarCode = new SimpleDateFormat("yyMMdd", Locale.US);
				SimpleDateFormat validFormate = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
				getValue = validFormate.format(fromBarCode.parse(getValue));

			} else if ((entryCheckAI.equalsIgnoreCase(GS1AI.NetWeightInKilogram1.getAI()))
					|| (entryCheckAI.equalsIgnoreCase(GS1AI.NetWeightInPounds1.getAI()))) {
				DecimalFormat df = new DecimalFormat("#.0");
				// Parsing through double and formatting with "#.0" drops any leading zero, so
				// "0.5" becomes ".5" and "5" becomes "5.0".
				getValue = "" + df.format(Double.parseDouble(getValue));
			} else if ((entryCheckAI.equalsIgnoreCase(GS1AI.NetWeightInKilogram2.getAI()))
					|| (entryCheckAI.equalsIgnoreCase(GS1AI.NetWeightInPounds2.getAI()))) {
				DecimalFormat df = new DecimalFormat("#.00");
				getValue = "" + df.format(Double.parseDouble(getValue));
			} else if ((entryCheckAI.equalsIgnoreCase(GS1AI.NetWeightInKilogram3.getAI()))) {
				DecimalFormat df = new DecimalFormat("#.000");
				getValue = "" + df.format(Double.parseDouble(getValue));
			}

			// Units are chosen in a second pass so that reformatted weights and the generic
			// NetWeight identifier share one suffix step.
			if (entryCheckAI.equalsIgnoreCase(GS1AI.NetWeightInKilogram1.getAI())
					|| entryCheckAI.equalsIgnoreCase(GS1AI.NetWeightInKilogram2.getAI())
					|| entryCheckAI.equalsIgnoreCase(GS1AI.NetWeightInKilogram3.getAI())
					|| (entryCheckAI.equalsIgnoreCase(GS1AI.NetWeight.getAI()) && barCodeAI.replaceAll("d", "").equalsIgnoreCase("310"))) {

				getValue = getValue + " kg";
			} else if (entryCheckAI.equalsIgnoreCase(GS1AI.NetWeightInPounds1.getAI())
					|| entryCheckAI.equalsIgnoreCase(GS1AI.NetWeightInPounds2.getAI())
					|| (entryCheckAI.equalsIgnoreCase(GS1AI.NetWeight.getAI()) && barCodeAI.replaceAll("d", "").equalsIgnoreCase("320"))) {
				getValue = getValue + " lb";
			}

		} catch (Exception exp) {
		}
		return getValue;
	}

	public static String getNotes(String getValue, String entryCheckAI) {
		String note="";
		try 
		{	
			if(entryCheckAI.equalsIgnoreCase(GS1AI.GTIN.getAI()) && getValue.length()==14){
			 PAREnumerations.log("d", "GTIN","GTIN Matched");  
			 // The length check above keeps both substrings in range: characters 2 to 8 (seven
			 // digits) form the supplier and 9 to 13 (five digits) the product identifier. Any
			 // other input yields an empty note.
			 note = "Supplier: "+getValue.substring(2, 9)+"\n" + "Product Identifier: "+getValue.substring(9, 14);
		}
		}catch (Exception exp) {
		}
		return note;
	}	
}
