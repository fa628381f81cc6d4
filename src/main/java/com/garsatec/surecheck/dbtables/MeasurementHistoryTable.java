package com.garsatec.surecheck.dbtables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers over Measurement_History_Table.
 */
public class MeasurementHistoryTable {
	private static SimpleDateFormat MeasurementHistoryDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm a Z",Locale.US);

	/**
	 * Insert measurement in Measurement_History_Table
	 * @param mMeasurementType	: Type of measurement
	 * @param mBarCodeData	 	: Bar code data, will added with measurement Title to show on activity
	 * @param mTempValue	 	: Measurement details. 
	 * @param isUploaded	 	: Upload state of the measurement
	 */
	public static void insertInMeasurementHistory(Integer mMeasurementType,String mBarCodeData,String mTempValue,Integer isUploaded){
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		try {
			// In this method, a separator type of 1 makes a "." in the stored value become ",".
			int LocaleDecimalSeperatorType = DeviceConfigTable.getLocaleDecimalSeparatorType();
			
			ContentValues cv = new ContentValues();
			cv.put("date_Time",""+MeasurementHistoryDateFormat.format(new Date()));
			cv.put("measurementType",mMeasurementType); 
			cv.put("BarCodeData",""+mBarCodeData); 
			// The literal "null" is kept as it is only when the type is 25. Otherwise a "."
			// becomes "," only when the type is 1, so "36.5" is stored as "36,5". A null
			// mTempValue throws and is logged.
			cv.put("tempValue",""+((mTempValue.equalsIgnoreCase("null") && (LocaleDecimalSeperatorType==25)) ? mTempValue : ((LocaleDecimalSeperatorType==1)?mTempValue.replace(".", ","):mTempValue)));
			// The unit letter comes from the global setting when the row is inserted, not from the
			// value itself.
			if(Global.isFahrenheit){
				cv.put("tempType","F"); 
			}else{
				cv.put("tempType","C"); 
			}
			cv.put("isUploaded",isUploaded); 
			databaseLocal.insert("Measurement_History_Table", null, cv);
			cv.clear();
		} catch (Exception fte) {
			PAREnumerations.log("v", "printStackTrace", "Exception : "+ fte);
		}
	}

	/**
	 * This method is responsible to clear Measurement_History_Table 
	 */
	public static void ClearMeasurementHistory(){
		SQLiteDatabase decWritableDatabase = Global.partechDB.getWritableDatabase();
		try {
			decWritableDatabase.delete("Measurement_History_Table", "", null);
		} catch (Exception fte) {
			PAREnumerations.log("v", "printStackTrace", "Exception : "+ fte);
		}
	}

	public static Cursor getRecordFromMeasurementHistory(){

		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		Cursor c1 = null;
		try {
			String order = "asc";
			// Only the value 1 selects descending order. Every other value sorts ascending.
			if(Global.measurementHistorySortVia == 1){
				order = "DESC";
			}
			if(Global.measurementHistorySortType ==0){
				// A sort type outside 0 to 2 runs no query and returns null.
				c1 = database.rawQuery("SELECT _id, date_Time, measurementType, BarCodeData, tempValue, tempType FROM Measurement_History_Table order by _id "+order,new String[] {});
			}else if (Global.measurementHistorySortType ==1){
				c1 = database.rawQuery("SELECT _id, date_Time, measurementType, BarCodeData, tempValue, tempType FROM Measurement_History_Table order by measurementType "+order,new String[] {});
			}else if (Global.measurementHistorySortType ==2){
				// tempValue is stored as text, so it is read as a number, with comma decimals
				// taken as points, before the rows are ordered.
				c1 = database.rawQuery("SELECT _id, date_Time, measurementType, BarCodeData, tempValue, tempType FROM Measurement_History_Table order by tempValue != '' "+order+", CAST(REPLACE(tempValue, ',', '.') AS REAL) "+order,new String[] {});
			}
		} catch (Exception fte) {
			PAREnumerations.log("v", "printStackTrace", "Exception : "+ fte);
		}
		return c1;
	}
}
