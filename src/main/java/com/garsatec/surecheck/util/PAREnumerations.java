/*
 * Holds the app's shared integer codes and string keys for device requests, measurement flags,
 * check types, units, cultures and sort orders, plus static helpers that work on them. The unit
 * helpers parse an observed value string, convert it with fixed factors, and format it back
 * through DecimalFormat with US symbols, so their output uses '.' as the decimal separator
 * whatever the device locale. The map-returning variants also hand back the unrounded double.
 * Culture helpers map between culture IDs, codes such as "en-US", flag drawables and localized
 * names; the names are read through Global.globleActivityContext. Other helpers route log calls,
 * normalize scanned barcodes, register broadcast receivers, and check files and installed
 * packages, while the static isNFCscanningRunning flag is the class's only mutable state.
 */
package com.garsatec.surecheck.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

public class PAREnumerations {

	
	//WEB API Function and Their corresponding IDs
	public static final int PIN = 0;
	public static final int USERNAME_PASSWORD = 1;
	
	//PIN API error flags
	public static final int INVALID_PIN =0;
	public static final int INACTIVE_USER =1;
	public static final int VALID_USER =2;
	
	
	public static final String CHECKPOINTS= "CheckPoints";
	
	//SureCheck General Functions
	public static final int CULTURE_MY_LOCALE = 0;
	public static final int CULTURE_EN_US = 1; 
	public static final int CULTURE_ES_ES = 2;
	public static final int CULTURE_FR_FR=3;
	public static final int CULTURE_DE_DE=4;
	public static final int CULTURE_EN_CA=5;
	public static final int CULTURE_EN_GB=6;
	public static final int CULTURE_SV_SE=7;
	public static final int CULTURE_EN_IE=8;
	public static final int CULTURE_ES_MX=9;
	public static final int CULTURE_ES_PR=10;
	public static final int CULTURE_FR_CA=11;
	public static final int CULTURE_ZH_CHS=12;
	public static final int CULTURE_ZH_CHT=13;
	public static final int CULTURE_PT_PT=14;
	public static final int CULTURE_PT_BR=15;
	public static final int CULTURE_JA_JP=16;
	
	
	//The Getbalance error flages
	public static final int UNKNOWN=-1;
	public static final int STABLE=0;
	public static final int NORMAL=1;
	/**
	 * LOOSE shares the value 0 with STABLE, so a stored 0 can't tell them apart and both can't be
	 * case labels in the same switch.
	 */
	public static final int LOOSE=0;
	public static final int STRICT=2;
	
	
	/**
	 * Metric (1) and Imperial (0) use the same values as CELSIUS (1) and FAHRENHEIT (0) below.
	 */
	public static final int Metric=1;
	public static final int Imperial=0;
	
	/**
	 * The formatting helpers compare only against FAHRENHEIT, so any temperature unit ID other
	 * than 0 is shown as Celsius.
	 */
	public static final int CELSIUS=1;
	public static final int FAHRENHEIT=0;
	
	/**
	 * Length unit IDs 30 and 31 stay clear of the weight unit IDs (40–61). The helpers compare
	 * only against CENTIMETERS, so any other ID is labelled inches.
	 */
	public static final int INCHES=30;
	public static final int CENTIMETERS=31;
	
	public static final int  SMARTBACK_FIRMWARE_VERSION_REQUEST=2;
	
	public static final int NO=0;
	public static final int YES=1;
	
	public static final int WRONG_INPUT_TONE=3;
	
	public static final int DECIMAL_SEPRATOR_TYPE_NOT_FOUND = 25;
	
	
	//IR Sensor Sensitivity
	public static final int MANUAL_OBSERVED=0;
	/**
	 * The five IR outcome codes 0–4 are all distinct, so each can be its own switch case.
	 */
	public static final int MANUAL=3;
	public static final int TIMEOUT=2;
	public static final int FAILURE=4;
	public static final int ABORTED=1;
	
	
	
	// ---SYNC Status
		public static final int FIRST_SYNC_STATUS_DONE = 1;
		/**
		 * Both the first and the last sync status use 1 for done and 0 for failed.
		 */
		public static final int LAST_SYNC_STATUS_DONE = 1;
		public static final int FIRST_SYNC_STATUS_FAILED = 0;
		public static final int LAST_SYNC_STATUS_FAILED = 0;
		
	//Mobile Device Tag
	public static final int MOBILE_DEVICE=2;
	
	public static final int SMARTBACK=0;
	
	
	public static final int READ_PROBE_REQUEST=6;
	public static final int READ_THERMOCOUPLE_SENSOR_RAW_REQUEST=10;
	public static final int READ_INFRARED_SENSOR_RAW_REQUEST=11;
	public static final int UNCOMPENSATED_PROBE_MEASUREMENT_REQUEST=9;

	
	//Bluetooth Response Headers
	public static final int READ_INTERNAL_ADC_BUFFER_SENSOR_ZERO = 18;
	/**
	 * ITEM and READ_INTERNAL_DEVICE_LOCAL_BUFFER both equal 20, and several request, type and tag
	 * codes here reuse small values (SMARTBACK and SMARTBACK_IR_MEASUREMENT_AUTOMATIC_TYPE are
	 * both 0). Compare these only within one kind of code.
	 */
	public static final int READ_INTERNAL_DEVICE_STATUS_WORD = 19;
	public static final int READ_INTERNAL_DEVICE_LOCAL_BUFFER = 20;
	public static final int ITEM = 20;
	public static final int SMARTBACK_DEVICE_RESET_REQUEST = 5;
	public static final int GET_PROBE_STATE_REQUEST=17;
	public static final int GET_MANUAL_TIMEOUT_REQUEST=12;
	public static final int SET_MANUAL_TIMEOUT_REQUEST=13;
	public static final int GET_AUTOMATIC_SENSITIVITY_REQUEST=14;
	public static final int SET_AUTOMATIC_SENSITIVITY_REQUEST=15;
	public static final int SMARTBACK_IR_MEASUREMENT_AUTOMATIC_TYPE=0;
	public static final int SMART_BACK_PROBE_MEASUREMENT_AUTOMATIC_TYPE=7;
	public static final int STOP_MEASUREMENT_REQUEST=16;
	public static final int BLUETOOTH=1;
	public static final int SMARTBACK_IR_MEASUREMENT_CONTINUOUS_TYPE=1;
	public static final int SMARTBACK_PROBE_MEASUREMENT_CONTINUOUS_TYPE=8;
	public static final int SMARTBACK_SERIAL_NUMBER_REQUEST=3;
	public static final int SMARTBACK_START_BOOT_LOADER_REQUEST=4;
	
	
	public static final int READBLOCK_0X2B_0X2C=21;
	public static final int READBLOCK_0X2D_0X2E=22;
	
	public static final int GET_MODEL_REQUEST=23;
	public static final int SET_PROBE_BASELINE_ADJUSTMENT_REQUEST =24;
	
	//TMD Measument Reponse Flages
	public static final int TMD_STABLE=0;
	/**
	 * TMD_MANUAL and TMD_OBSERV are both 1, so a response flag of 1 matches either name.
	 */
	public static final int TMD_TIMEOUT=2;
	public static final int TMD_MANUAL=1;
	public static final int TMD_UNUSED=3;
	public static final int TMD_OBSERV=1;

	
	//activitySensor types
	public static final int SENSING_MODE_UNDEFIND=0;
	/**
	 * Among these modes, getSensorTypeForRecordTMDObservation returns only PROBE, IR, RFID or ANY.
	 */
	public static final int SENSING_MODE_ANY=1;
	public static final int SENSING_MODE_PROBE=2;
	public static final int SENSING_MODE_IR=3;
	public static final int SENSING_MODE_RFID=4;
	public static final int SENSING_MODE_BARCODE=5;
	public static final int SENSING_MODE_CAMERA=6;
	public static final int SENSING_MODE_ERROR=-1;


   // Follow up Types
	public static final int FOLLOW_UP_EXPECTED_NO=0;
	/**
	 * The follow-up values skip 2, so a stored 2 matches none of these names.
	 */
	public static final int FOLLOW_UP_DONE=1;
	public static final int FOLLOW_UP_POSSIBLE=3;
	public static final int FOLLOW_UP_FINAL=4;
	
	
	
	//Quality Check Policy Type
	public static final int CHECK_TYPE_SIMPLE=1;
	/**
	 * Check types run from 1 to 8. The observation formatters below change the text only for TEMP,
	 * LENGTH and WEIGHT and return any other type unchanged.
	 */
	public static final int CHECK_TYPE_CHOICE=2;
	public static final int CHECK_TYPE_TEMP=3;
	public static final int CHECK_TYPE_COUNT=4;
	public static final int CHECK_TYPE_WEIGHT=5;
	public static final int CHECK_TYPE_LENGTH=6;
	public static final int CHECK_TYPE_PICK_LST=7;
	public static final int CHECK_TYPE_ENTRY=8;
	
	//Manual Device entry type
	public static final int Entry_Type_Numeric=0;
	public static final int Entry_Type_Alphanumeric=1;
	public static final int Entry_Type_BarCode=2;
	
	//Measurement History
	public static final int MEASUREMENT_HISTORY_SORT_BY_DATETIME=0;
	public static final int MEASUREMENT_HISTORY_SORT_BY_TYPE=1;
	public static final int MEASUREMENT_HISTORY_SORT_BY_VALUE=2;
	
	public static final int MEASUREMENT_HISTORY_SORT_VIA_ASCENDING=0;
	public static final int MEASUREMENT_HISTORY_SORT_VIA_DESCENDING=1;
	
	//Date Format For Show Time In Checklist History 
	public static final int TIME_TYPE_0=0;
	public static final int TIME_TYPE_1=1;
	
	
	/**
	 * These are date-time patterns: "hh:mm a" gives 12-hour time with an AM/PM marker, and "HH:mm"
	 * gives 24-hour time.
	 */
	public static final String TIME_TYPE_0_HHMM = "hh:mm a";
	public static final String TIME_TYPE_1_HHMM = "HH:mm";
	
	
	//Date Format For Show Date In Checklist History 
	public static final int DATE_TYPE_0 = 0;
	public static final int DATE_TYPE_1 = 1;
	public static final int DATE_TYPE_2 = 2;
	
	/**
	 * Each pattern uses two-digit month and day and a four-digit year; only the order of the
	 * fields differs.
	 */
	public static final String DATE_TYPE_0_MMDDYYYY = "MM/dd/yyyy";
	public static final String DATE_TYPE_1_DDMMYYYY = "dd/MM/yyyy";
	public static final String DATE_TYPE_2_YYYYMMDD = "yyyy/MM/dd";

	//Corrective Action  flages
	public static final int IS_UPLOADED_NO = 0;
	/**
	 * IS_SHOW_HACCP_YES is 0 and IS_SHOW_HACCP_NO is 1, the reverse of the YES/NO pair above.
	 */
	public static final int IS_SHOW_HACCP_YES=0;
	public static final int IS_SHOW_HACCP_NO=1;

	/**
	 * All five tag kinds are declared in one statement with the values 1 to 5.
	 */
	public static final int TAG_RFID=1,TAG_BARCODE=2,TAG_LABEL=3,TAG_SERIAL=4, TAG_GO_TO_TYPE_SCREEN = 5;
	
	/**
	 * The firmware screen states are numbered 0 to 5 in a row.
	 */
	public static final int FW_CHECKNOW = 0;
	public static final int FW_CHECKING = 1;
	public static final int FW_INSTALL = 2;
	public static final int FW_INSTALLING = 3;
	public static final int FW_DOWNLOADING = 4;
	public static final int FW_BROWSE = 5;
	public static final String CHECKLISTS="Checklists";
	public static final String CHOICE="Choice";
	public static final String CHECKSITEMS="Checks";
	public static final String PICKLISTS="Picklists";
	public static final String POLICIES="Policies";
	public static final String ACTIONSGROUPS="ActionsGroups";
	public static final String CORRECTIVEACTIONS="Actions";
	public static final String DEPARTMENTS="Departments";
	
	public static final int CAPTURE_ACTIVITY_REQUEST_CODE = 101;
	public static final int BARCODE_AS_CHECK_POINT = 102;
	public static final int OBSERVATION_WEIGHT_TYPE_ACTIVITY = 103;
	public static final int OBSERVATION_ENTRY_TYPE_ACTIVITY = 104;
	/**
	 * This is the only non-final field in the class: a process-wide flag that any caller can set.
	 * It starts false each time the class is loaded.
	 */
	public static boolean isNFCscanningRunning = false;
	
	
	//Observation Source
	public static final int OBSERVATION_SOURCE_OTHER=0;
	/**
	 * Observation source codes run from 0 to 4.
	 */
	public static final int OBSERVATION_SOURCE_MANUAL=1;
	public static final int OBSERVATION_SOURCE_TMD=2;
	public static final int OBSERVATION_SOURCE_ADVANTAGE=3;
	public static final int OBSERVATION_SOURCE_WEB=4;
	
	
	//SUmmary Review Checks
	
	public static final int SUMMARY_TOTAL_CHECKS=1;
	/**
	 * Summary codes run from 1 to 8 across the two groups without gaps.
	 */
	public static final int SUMMARY_OBSERVED_CHECKS=2;
	public static final int SUMMARY_VIOLATION_CHECKS=3;
	public static final int SUMMARY_TIMESPENT_CHECKS=4;
	public static final int SUMMARY_UNAVAILABLE_CHECKS=5;
	
	public static final int SUMMARY_RFID_CHECKS=6;
	public static final int SUMMARY_MANNUAL_CHECKS=7;
	public static final int SUMMARY_PHOTO_CHECKS=8;
	
	public static final int DEFAULT_FUNCTION_SMARTBACK=1;
	public static final int DEFAULT_FUNCTION_SURECHECK=0;
	


	// Weight Units
	public static final int OUNCES = 40;
	/**
	 * Weight unit IDs are paired by tens (40/41, 50/51, 60/61). getOneGramEqualeTo has no case for
	 * GRAMS, so grams take its default factor of 1.
	 */
	public static final int GRAMS = 41;
	public static final int POUNDS = 50;
	public static final int KILOGRAMS = 51;
	public static final int SHORTTONS = 60;
	public static final int METRICTONS = 61;

	/**
	 * Appends a unit label to the value according to the check type. For example, (TEMP, "98.6",
	 * FAHRENHEIT) gives "98.6 F", and (WEIGHT, "12.5", POUNDS) gives "12.50 lb".
	 */
	public static String getConvertedObservationAsObserved(int obsType, String observedValue, int mesurementUnitID) {
		switch (obsType) {
		case CHECK_TYPE_TEMP:
			// Any ID other than FAHRENHEIT falls to the Celsius branch, including length or weight
			// IDs passed by mistake.
			if (mesurementUnitID == FAHRENHEIT) {
				observedValue = observedValue + " F";
			} else {
				observedValue = observedValue + " C";
			}
			break;

		case CHECK_TYPE_LENGTH:
			// Any ID other than CENTIMETERS is labelled inches.
			if (mesurementUnitID == CENTIMETERS) {
				observedValue = observedValue + " cm";
			} else {
				observedValue = observedValue + " in";
			}
			break;

		case CHECK_TYPE_WEIGHT:
			// Weight values are first reformatted to two decimals, so a non-numeric value throws
			// NumberFormatException here. An unknown unit leaves a trailing space after the
			// number.
			observedValue = formateWeightObservation(observedValue, 2) + " "
					+ getConvertedObservationUnitForWeight(mesurementUnitID);
			break;
		}
		return observedValue;
	}

	/**
	 * Maps a weight unit ID to its short label. Any other ID, including length and temperature
	 * IDs, gives an empty string.
	 */
	public static String getConvertedObservationUnitForWeight(int mesurementUnitID) {
		String unitName = "";
		switch (mesurementUnitID) {

		case OUNCES:
			unitName = "oz";
			break;

		case GRAMS:
			unitName = "g";
			break;

		case KILOGRAMS:
			unitName = "kg";
			break;

		case SHORTTONS:
			unitName = "sh t";
			break;

		case METRICTONS:
			unitName = "mt";
			break;

		case POUNDS:
			unitName = "lb";
			break;
		}

		return unitName;
	}

	public static CharSequence getConvertedObservationwithDegreeAsObserved(int obsType, String observedValue,
			int mesurementUnitID) {
		// 0x00B0 is the Unicode degree sign, placed between the space and the unit letter, so "20"
		// with CELSIUS becomes "20 °C".
		char ob1 = (char) 0x00B0;
		switch (obsType) {
		case CHECK_TYPE_TEMP:
			if (mesurementUnitID == FAHRENHEIT) {
				observedValue = observedValue + " " + ob1 + "F";
			} else {
				observedValue = observedValue + " " + ob1 + "C";
			}
			break;

		case CHECK_TYPE_LENGTH:
			if (mesurementUnitID == CENTIMETERS) {
				observedValue = observedValue + " cm";
			} else {
				observedValue = observedValue + " in";
			}
			break;

		case CHECK_TYPE_WEIGHT:
			// Unlike getConvertedObservationAsObserved, this appends the weight unit without
			// reformatting the number, so "12.5" with POUNDS stays "12.5 lb".
			observedValue = observedValue + " " + getConvertedObservationUnitForWeight(mesurementUnitID);
			break;
		}
		return observedValue;
	}

	public static String fahrenheitToCelsius(String observedValue) {
		String value = "";
		// An empty input is returned as is, and a null input throws NullPointerException before
		// the try block.
		if (!observedValue.isEmpty()) {
			try {
				// The pattern has no grouping separator and keeps exactly one decimal place,
				// rounded with DecimalFormat's default half-even mode.
				DecimalFormat dec = new DecimalFormat("########0.0");
				dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
				// For example, "212" gives (212 − 32) × 5 / 9 = 100, which is formatted as
				// "100.0".
				double floatValue = ((Double.parseDouble(observedValue) - 32) * 5) / 9;
				value = value + dec.format(floatValue);
			} catch (Exception e) {
				value = "";
			}
		} else {
			value = observedValue;
		}
		return value;
	}

	public static String celsiusToFahrenheit(String observedValue) {
		String value = "";
		if (!observedValue.isEmpty()) {
			try {
				DecimalFormat dec = new DecimalFormat("########0.0");
				dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
				double currTemp = Double.parseDouble(observedValue);
				// For example, "37" gives 37 × 9 / 5 + 32 = 98.6, which is formatted as "98.6".
				double floatValue = ((currTemp * 9) / 5) + 32;
				value = value + dec.format(floatValue);
			} catch (Exception e) {
				value = "";
			}
		} else {
			value = observedValue;
		}
		return value;
	}

	public static String inchesToCentimeters(String observedValue) {
		DecimalFormat dec = new DecimalFormat("########0.00");
		dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		// Divides by 0.3937 inches per centimetre, so "10" gives about 25.4 and "25.40". Unlike
		// the temperature helpers, a bad string throws NumberFormatException to the caller.
		double floatValue = Double.parseDouble(observedValue) / 0.3937;
		String value = "";
		value = value + dec.format(floatValue);
		return value;
	}

	public static String formateWeightObservation(String observedValue, int decimalPlace) {
		DecimalFormat dec;
		// Only the value 2 selects two decimals; any other decimalPlace gives four. For example,
		// ("3.14159", 2) gives "3.14", and ("3.14159", 0) gives "3.1416".
		if (decimalPlace == 2) {
			dec = new DecimalFormat("########0.00");
		} else {
			dec = new DecimalFormat("########0.0000");
		}
		dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		// A non-numeric or null value throws here, since nothing catches it.
		double currTemp = Double.parseDouble(observedValue);
		String value = "";
		value = value + dec.format(currTemp);
		return value;
	}

	public static String centimetersToInches(String observedValue) {
		DecimalFormat dec = new DecimalFormat("########0.00");
		dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		// Multiplies by 0.3937, the inverse of inchesToCentimeters, so "100" gives "39.37".
		double floatValue = Double.parseDouble(observedValue) * 0.3937;
		String value = "";
		value = value + dec.format(floatValue);
		return value;
	}

	public static String ouncesToGrams(String observedValue) {
		DecimalFormat dec = new DecimalFormat("########0.0000");
		dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		// Divides by 0.035274 ounces per gram, so "1" gives about 28.3495 and "28.3495".
		double floatValue = Double.parseDouble(observedValue) / 0.035274;
		String value = "";
		value = value + dec.format(floatValue);
		return value;
	}

	public static String gramsToOunces(String observedValue) {
		DecimalFormat dec = new DecimalFormat("########0.0000");
		dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		// Multiplies by 0.035274, so "100" gives "3.5274".
		double floatValue = Double.parseDouble(observedValue) * 0.035274;
		String value = "";
		value = value + dec.format(floatValue);
		return value;
	}

	
	public static String convertWeightUnitFromGram(String value, int toUnit) {
		log(LOG_Debug, "Value In gram ", value + " to unit " + toUnit);
		// The divisor is the number of grams in one toUnit, so 1000 g to KILOGRAMS is 1000 ×
		// (1/1000) and gives "1.0000". An unknown unit or GRAMS gives a factor of 1 and leaves the
		// value unchanged.
		double formula = 1/getOneGramEqualeTo(toUnit);
		DecimalFormat dec = new DecimalFormat("########0.0000");
		dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		double currTemp = Double.parseDouble(value);
		double floatValue = currTemp * formula;
		String value1 = "";
		value1 = value1 + dec.format(floatValue);
		return value1;
	}
	
	public static String convertWeightUnitToGram (String value, int fromUnit) {
		// Multiplies by the number of grams in one fromUnit, so 2 POUNDS gives 2 × 453.59 and
		// "907.1800".
		double formula = getOneGramEqualeTo(fromUnit);
		DecimalFormat dec = new DecimalFormat("########0.0000");
		dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		double currTemp = Double.parseDouble(value);
		double floatValue = currTemp * formula;
		String value1 = "";
		value1 = value1 + dec.format(floatValue);
		return value1;
	}
	
	/**
	 * Returns how many grams make up one of the given unit, used as a multiplier or, inverted, as
	 * a divisor. Any unit without a case returns 1.
	 */
	private static double getOneGramEqualeTo (int unit) {
		double oneGram = 1; 
		switch (unit) {
		case SHORTTONS:
			// The factors are rounded: 907185 g per short ton, 453.59 g per pound and 28.35 g per
			// ounce. These differ slightly from the 0.035274 ounce factor used in ouncesToGrams.
			oneGram = 907185;
			break;
			
		case METRICTONS:
			oneGram = 1000000;
			break;
			
		case KILOGRAMS:
			oneGram = 1000;
			break;
			
		case POUNDS:
			oneGram = 453.59;			
			break;

		case OUNCES:
			oneGram = 28.35;
			break;	
			
		}
		return oneGram;
	}

	public static String shortTonToPound(String observedValue) {
		DecimalFormat dec = new DecimalFormat("########0.0000");
		dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		// Uses 2000 pounds per short ton, so "1.5" gives "3000.0000".
		double floatValue = Double.parseDouble(observedValue) * 2000;
		String value = "";
		value = value + dec.format(floatValue);
		return value;
	}
	public static HashMap<String, String> convertFahrenheitToCelsius(String observedValue) {
		DecimalFormat dec = new DecimalFormat("########0.0");
		dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		// For example, "212" gives 100.0 in the "strObsValue" entry, while "doubleObsValue" keeps
		// the full double.
		double floatValue = ((Double.parseDouble(observedValue) - 32) * 5) / 9;
		
		String value = "";
		value = value + dec.format(floatValue);
		
		HashMap<String, String> obsValueMap = new HashMap<String, String>();
		// Keys are "strObsValue", holding the rounded display text, and "doubleObsValue", holding
		// the unrounded double as a string. Callers read the entries by these exact keys.
		obsValueMap.put("strObsValue", value);
		obsValueMap.put("doubleObsValue", floatValue+"");
		return obsValueMap;
	}

	public static HashMap<String, String> convertCelsiusToFahrenheit(String observedValue) {
		
		DecimalFormat dec = new DecimalFormat("########0.0");
		dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		double currTemp = Double.parseDouble(observedValue);
		double floatValue = ((currTemp * 9) / 5) + 32;
		
		String value = "";
		value = value + dec.format(floatValue);
		
		HashMap<String, String> obsValueMap = new HashMap<String, String>();
		obsValueMap.put("strObsValue", value);
		obsValueMap.put("doubleObsValue", floatValue+"");
		return obsValueMap;
	}

	public static HashMap<String, String> convertInchesToCentimeters(String observedValue) {
		DecimalFormat dec = new DecimalFormat("########0.00");
		dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		// For example, "1" gives "2.54" in the string entry, while the double entry keeps more
		// digits from dividing by 0.3937.
		double floatValue = Double.parseDouble(observedValue) / 0.3937;
		String value = "";
		
		value = value + dec.format(floatValue);
		
		HashMap<String, String> obsValueMap = new HashMap<String, String>();
		obsValueMap.put("strObsValue", value);
		obsValueMap.put("doubleObsValue", floatValue+"");
		return obsValueMap;
	}

	public static HashMap<String, String> convertCentimetersToInches(String observedValue) {
		DecimalFormat dec = new DecimalFormat("########0.00");
		dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		double floatValue = Double.parseDouble(observedValue) * 0.3937;
		String value = "";
		value = value + dec.format(floatValue);
		
		HashMap<String, String> obsValueMap = new HashMap<String, String>();
		obsValueMap.put("strObsValue", value);
		obsValueMap.put("doubleObsValue", floatValue+"");
		return obsValueMap;
	}

	public static HashMap<String, String> convertOuncesToGrams(String observedValue) {
		// This map variant rounds to two decimals, whereas ouncesToGrams and gramsToOunces use
		// four.
		DecimalFormat dec = new DecimalFormat("########0.00");
		dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		double floatValue = Double.parseDouble(observedValue) / 0.035274;
		String value = "";
		value = value + dec.format(floatValue);
		
		log(LOG_Verbose, "floatValue", floatValue+"");
		
		HashMap<String, String> obsValueMap = new HashMap<String, String>();
		obsValueMap.put("strObsValue", value);
		obsValueMap.put("doubleObsValue", floatValue+"");
		return obsValueMap;
	}

	public static HashMap<String, String> convertGramsToOunces(String observedValue) {
		DecimalFormat dec = new DecimalFormat("########0.00");
		dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		double floatValue = Double.parseDouble(observedValue) * 0.035274;
		String value = "";
		value = value+dec.format(floatValue);
		
		log(LOG_Verbose, "floatValue", floatValue+"");
		
		HashMap<String, String> obsValueMap = new HashMap<String, String>();
		obsValueMap.put("strObsValue", value);
		obsValueMap.put("doubleObsValue", floatValue+"");
		return obsValueMap;
	}

	/**
	 * Matches the mode name ignoring case, so "ir" returns SENSING_MODE_IR. Any other text returns
	 * SENSING_MODE_ANY, and null throws NullPointerException.
	 */
	public static int getSensorTypeForRecordTMDObservation(String tempSensorMode) {
		if (tempSensorMode.equalsIgnoreCase("PROBE")) {
			return SENSING_MODE_PROBE;

		} else if (tempSensorMode.equalsIgnoreCase("IR")) {
			return SENSING_MODE_IR;

		} else if (tempSensorMode.equalsIgnoreCase("RFID")) {
			return SENSING_MODE_RFID;
		} else {
			return SENSING_MODE_ANY;
		}
	}

	/**
	 * Log type for verbose log messages
	 */
	public static final String LOG_Verbose = "v";
	/**
	 * Log type for debug log messages
	 */
	public static final String LOG_Debug = "d";
	/**
	 * Log type for info log messages
	 */
	public static final String LOG_Info = "I";
	/**
	 * Log type for warning log messages
	 */
	public static final String LOG_Warning = "w";
	/**
	 * Log type for error log messages
	 */
	public static final String LOG_Error = "e";

	/**
	 * Signature permission (declared in the manifest) that only this app's own senders hold.
	 */
	public static final String APP_BROADCAST_PERMISSION = "com.garsatec.surecheck.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

	/**
	 * Registers a receiver of the app's own broadcasts so that other apps cannot reach it: not
	 * exported from API 33, and below it open only to senders holding APP_BROADCAST_PERMISSION.
	 */
	public static Intent registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 the RECEIVER_NOT_EXPORTED flag restricts delivery to this app's own
		// broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		// Below API 33 the permission string gates the senders. The null scheduler runs onReceive
		// on the main thread. Either call returns the current sticky Intent that matches the
		// filter, or null.
		return context.registerReceiver(receiver, filter, APP_BROADCAST_PERMISSION, null);
	}

	public static void log(String logType, String tag, String msg) {
		// Any message containing "The clause" is dropped before the level is checked, and a null
		// message throws NullPointerException.
		if (!(msg.contains("The clause"))) {

			// Level letters are compared ignoring case, so "V" and "i" also match. An unrecognized
			// level logs nothing.
			if (logType.equalsIgnoreCase(LOG_Verbose)) {
				Log.v(tag, msg);
			} else if (logType.equalsIgnoreCase(LOG_Debug)) {
				Log.d(tag, msg);
			} else if (logType.equalsIgnoreCase(LOG_Info)) {
				Log.i(tag, msg);
			} else if (logType.equalsIgnoreCase(LOG_Warning)) {
				Log.w(tag, msg);
			} else if (logType.equalsIgnoreCase(LOG_Error)) {
				Log.e(tag, msg);
			}

		}
	}

	/**
	 * Returns the parsed float, so "2.5" gives 2.5f. An empty string, null or unparsable text
	 * gives 0.
	 */
	public static Float convertStringToDecimal(String valueInString) {
		Float decimal = 0f;
		try {
			if (valueInString.isEmpty()) {
				decimal = 0f;
			} else {
				decimal = Float.parseFloat(valueInString);
				DecimalFormat df = new DecimalFormat("0.00");
				df.setMaximumFractionDigits(2);
				df.format(decimal);
			}
		} catch (Exception e) {
			decimal = 0f;
		}
		return decimal;
	}

	/**
	 * Returns true only when newRevision is strictly greater, so equal revisions give false.
	 */
	public static boolean checkTheRevision(int oldRevision, int newRevision) {

		if (newRevision > oldRevision) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Maps a culture code to its ID, ignoring case, so "EN-us" gives CULTURE_EN_US. Unknown codes
	 * and null fall through to CULTURE_MY_LOCALE.
	 */
	public static int getCultureCodeIdViaISOCultureCode(String iSOCultureCode) {
		if ("en-US".equalsIgnoreCase(iSOCultureCode)) {

			return CULTURE_EN_US;
		} else if ("es-ES".equalsIgnoreCase(iSOCultureCode)) {

			return CULTURE_ES_ES;
		} else if ("fr-FR".equalsIgnoreCase(iSOCultureCode)) {

			return CULTURE_FR_FR;
		} else if ("de-DE".equalsIgnoreCase(iSOCultureCode)) {

			return CULTURE_DE_DE;
		} else if ("en-CA".equalsIgnoreCase(iSOCultureCode)) {

			return CULTURE_EN_CA;
		} else if ("en-GB".equalsIgnoreCase(iSOCultureCode)) {

			return CULTURE_EN_GB;
		} else if ("sv-SE".equalsIgnoreCase(iSOCultureCode)) {

			return CULTURE_SV_SE;
		} else if ("en-IE".equalsIgnoreCase(iSOCultureCode)) {

			return CULTURE_EN_IE;
		} else if ("es-MX".equalsIgnoreCase(iSOCultureCode)) {
			return CULTURE_ES_MX;
		} else if ("es-PR".equalsIgnoreCase(iSOCultureCode)) {

			return CULTURE_ES_PR;
		} else if ("fr-CA".equalsIgnoreCase(iSOCultureCode)) {

			return CULTURE_FR_CA;
		} else if ("zh-CHS".equalsIgnoreCase(iSOCultureCode)) {

			return CULTURE_ZH_CHS;
		} else if ("zh-CHT".equalsIgnoreCase(iSOCultureCode)) {

			return CULTURE_ZH_CHT;
		} else if ("pt-PT".equalsIgnoreCase(iSOCultureCode)) {

			return CULTURE_PT_PT;
		} else if ("pt-BR".equalsIgnoreCase(iSOCultureCode)) {

			return CULTURE_PT_BR;
		} else if ("ja-JP".equalsIgnoreCase(iSOCultureCode)) {

			return CULTURE_JA_JP;
		} else {

			return CULTURE_MY_LOCALE;
		}
	}

	/**
	 * This is the inverse of getCultureCodeIdViaISOCultureCode: CULTURE_MY_LOCALE and unknown IDs
	 * give an empty string, so only the sixteen listed IDs survive a round trip.
	 */
	public static String getISOCultureCodeViaCultureCodeId(int cultureCodeId) {
		String iSOCultureCode = "";

		switch (cultureCodeId) {
		case CULTURE_EN_US:
			iSOCultureCode = "en-US";
			break;

		case CULTURE_ES_ES:
			iSOCultureCode = "es-ES";
			break;

		case CULTURE_FR_FR:
			iSOCultureCode = "fr-FR";
			break;

		case CULTURE_DE_DE:
			iSOCultureCode = "de-DE";
			break;

		case CULTURE_EN_CA:
			iSOCultureCode = "en-CA";
			break;

		case CULTURE_EN_GB:
			iSOCultureCode = "en-GB";
			break;

		case CULTURE_SV_SE:
			iSOCultureCode = "sv-SE";
			break;

		case CULTURE_EN_IE:
			iSOCultureCode = "en-IE";
			break;

		case CULTURE_ES_MX:
			iSOCultureCode = "es-MX";
			break;

		case CULTURE_ES_PR:
			iSOCultureCode = "es-PR";
			break;

		case CULTURE_FR_CA:
			iSOCultureCode = "fr-CA";
			break;

		case CULTURE_ZH_CHS:
			iSOCultureCode = "zh-CHS";
			break;

		case CULTURE_ZH_CHT:
			iSOCultureCode = "zh-CHT";
			break;

		case CULTURE_PT_PT:
			iSOCultureCode = "pt-PT";
			break;

		case CULTURE_PT_BR:
			iSOCultureCode = "pt-BR";
			break;

		case CULTURE_JA_JP:
			iSOCultureCode = "ja-JP";
			break;

		default:
			break;
		}

		return iSOCultureCode;
	}

	/**
	 * Picks the flag drawable for a culture code, ignoring case. Unknown codes and null return 0
	 * instead of a drawable ID.
	 */
	public static int getCultureImageIDViaISOCultureCode(String iSOCultureCode) {
		if ("en-US".equalsIgnoreCase(iSOCultureCode)) {

			return R.drawable.culture_en_us;
		} else if ("es-ES".equalsIgnoreCase(iSOCultureCode)) {

			return R.drawable.culture_es_es;
		} else if ("fr-FR".equalsIgnoreCase(iSOCultureCode)) {

			return R.drawable.culture_fr_fr;
		} else if ("de-DE".equalsIgnoreCase(iSOCultureCode)) {

			return R.drawable.culture_de_de;
		} else if ("en-CA".equalsIgnoreCase(iSOCultureCode)) {

			return R.drawable.culture_en_ca;
		} else if ("en-GB".equalsIgnoreCase(iSOCultureCode)) {

			return R.drawable.culture_en_gb;
		} else if ("sv-SE".equalsIgnoreCase(iSOCultureCode)) {

			return R.drawable.culture_sv_se;
		} else if ("en-IE".equalsIgnoreCase(iSOCultureCode)) {

			return R.drawable.culture_en_ie;
		} else if ("es-MX".equalsIgnoreCase(iSOCultureCode)) {
			return R.drawable.culture_es_mx;
		} else if ("es-PR".equalsIgnoreCase(iSOCultureCode)) {

			return R.drawable.culture_es_pr;
		} else if ("fr-CA".equalsIgnoreCase(iSOCultureCode)) {

			return R.drawable.culture_fr_ca;
		} else if ("zh-CHS".equalsIgnoreCase(iSOCultureCode)) {

			return R.drawable.culture_zh_chs;
		} else if ("zh-CHT".equalsIgnoreCase(iSOCultureCode)) {

			return R.drawable.culture_zh_cht;
		} else if ("pt-PT".equalsIgnoreCase(iSOCultureCode)) {

			return R.drawable.culture_pt_pt;
		} else if ("pt-BR".equalsIgnoreCase(iSOCultureCode)) {

			return R.drawable.culture_pt_br;
		} else if ("ja-JP".equalsIgnoreCase(iSOCultureCode)) {

			return R.drawable.culture_ja_jp;
		} else {

			return 0;
		}

	}

	/**
	 * Every match reads a localized string through Global.globleActivityContext, so that context
	 * must be non-null before a known code is passed. Unknown codes and null return "" without
	 * touching it.
	 */
	public static String getCultureNameViaISOCultureCode(String iSOCultureCode) {
		if ("en-US".equalsIgnoreCase(iSOCultureCode)) {

			return Global.globleActivityContext.getResources().getString(R.string.Culture_en_US);
		} else if ("es-ES".equalsIgnoreCase(iSOCultureCode)) {

			return Global.globleActivityContext.getResources().getString(R.string.Culture_es_ES);
		} else if ("fr-FR".equalsIgnoreCase(iSOCultureCode)) {

			return Global.globleActivityContext.getResources().getString(R.string.Culture_fr_FR);
		} else if ("de-DE".equalsIgnoreCase(iSOCultureCode)) {

			return Global.globleActivityContext.getResources().getString(R.string.Culture_de_DE);
		} else if ("en-CA".equalsIgnoreCase(iSOCultureCode)) {

			return Global.globleActivityContext.getResources().getString(R.string.Culture_en_CA);
		} else if ("en-GB".equalsIgnoreCase(iSOCultureCode)) {

			return Global.globleActivityContext.getResources().getString(R.string.Culture_en_GB);
		} else if ("sv-SE".equalsIgnoreCase(iSOCultureCode)) {

			return Global.globleActivityContext.getResources().getString(R.string.Culture_sv_SE);
		} else if ("en-IE".equalsIgnoreCase(iSOCultureCode)) {

			return Global.globleActivityContext.getResources().getString(R.string.Culture_en_IE);
		} else if ("es-MX".equalsIgnoreCase(iSOCultureCode)) {
			return Global.globleActivityContext.getResources().getString(R.string.Culture_es_MX);
		} else if ("es-PR".equalsIgnoreCase(iSOCultureCode)) {

			return Global.globleActivityContext.getResources().getString(R.string.Culture_es_PR);
		} else if ("fr-CA".equalsIgnoreCase(iSOCultureCode)) {

			return Global.globleActivityContext.getResources().getString(R.string.Culture_fr_CA);
		} else if ("zh-CHS".equalsIgnoreCase(iSOCultureCode)) {

			return Global.globleActivityContext.getResources().getString(R.string.Culture_zh_CHS);
		} else if ("zh-CHT".equalsIgnoreCase(iSOCultureCode)) {

			return Global.globleActivityContext.getResources().getString(R.string.Culture_zh_CHT);
		} else if ("pt-PT".equalsIgnoreCase(iSOCultureCode)) {

			return Global.globleActivityContext.getResources().getString(R.string.Culture_pt_PT);
		} else if ("pt-BR".equalsIgnoreCase(iSOCultureCode)) {

			return Global.globleActivityContext.getResources().getString(R.string.Culture_pt_BR);
		} else if ("ja-JP".equalsIgnoreCase(iSOCultureCode)) {

			return Global.globleActivityContext.getResources().getString(R.string.Culture_ja_JP);
		} else {

			return "";
		}

	}

	/**
	 * Normalizes a scanned code for matching: it strips the check digit from UPC-A and EAN reads
	 * and then zeroes the variable tail of codes that start with 2 or 02. Codes containing "]C1"
	 * or any Unicode control or format character (\p{C}) are returned untouched.
	 */
	public static String handleDataBarCodeData(String Scan_result_formate, String Scan_Code) {

		String EAN128StartCode = "]C1";
		if(!Scan_Code.contains(EAN128StartCode) && !Scan_Code.matches("(?s).*\\p{C}.*")){
			// Drop the check digit of UPC-A / EAN codes
			if(((Scan_result_formate.contains("UPC_A") || Scan_result_formate.contains("UPC-A") || Scan_result_formate.contains("UPCA"))&& Scan_Code.length()>=12)
					|| (Scan_result_formate.contains("EAN")&& Scan_Code.length()>=13)){
				// For example, the EAN "2012345678905" (13 digits) becomes "201234567890". The
				// format name is tested with contains, so any format whose name includes "EAN"
				// qualifies.
				Scan_Code = Scan_Code.substring(0, Scan_Code.length() - 1);
				log("e", "CheckSum Removed","Updated Data:: " + Scan_Code);
			}
			// Zero out the variable part of codes starting with 2 / 02
			if(Scan_Code !=null) {
				// Continuing the example, "201234567890" has 12 characters and starts with "20",
				// so it keeps "2012345" and becomes "201234500000".
				if (Scan_Code.length() == 12 && ( Scan_Code.startsWith("20") || Scan_Code.startsWith("02") )) {
					Scan_Code = Scan_Code.substring(0, 7) + "00000";
				}
				// For an 11-character code starting with 2, for example the trimmed UPC-A
				// "21234567890", the code keeps "212345" and becomes "21234500000".
				if (Scan_Code.length() == 11 && Scan_Code.startsWith("2")) {
					Scan_Code = Scan_Code.substring(0, 6) + "00000";
				}
			}
		}


		return Scan_Code;
	}

	public static void deleteFileFromSDcard(String Path) {
		// The boolean result of delete is discarded, so a missing file or a failed delete passes
		// without notice.
		new File(Path).delete();
	}

	public static boolean isFileExist(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}
	
	/**
	 * Treats uri as a package name. getPackageInfo throws NameNotFoundException when the package
	 * manager can't see that package, which gives false.
	 */
	public static boolean isAppInstalled(String uri, Context activity)
	{
	    PackageManager pm = activity.getPackageManager();
	    boolean installed = false;
	    try
	    {
	       pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	       installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	       installed = false;
	    }
	    return installed;
	} 
}
