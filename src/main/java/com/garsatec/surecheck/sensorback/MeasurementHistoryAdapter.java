/*
 * Binds each measurement-history cursor row to a list row inflated from
 * adapter_measurement_history. newView only inflates the row, and bindView then fills it from the
 * current cursor row: the timestamp, the sensor-type icon and a text built from columns 3 to 5.
 * Columns are read by position, so the query behind the cursor must keep that column order.
 */
package com.garsatec.surecheck.sensorback;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.util.PAREnumerations;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Adapter class to bind Data to ListView
 * 
 */
public class MeasurementHistoryAdapter extends CursorAdapter {
	
	private String strMeasurementHistoryDateandTime;
	/**
	 * Pattern for the stored timestamp text in column 1; Locale.US keeps parsing independent of
	 * the device locale. "HH" is the 0-23 hour field, so an afternoon time keeps its hour.
	 */
	private final SimpleDateFormat MeasurementHistoryDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
	
	/**Creates the adapter over the given cursor.
	 * @param context
	 * @param c
	 * @param autoRequery
	 */
	public MeasurementHistoryAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		
	}



	/**
	 * Reads the current cursor row by column position. Column 1 is the stored timestamp text,
	 * column 2 an integer type code, and columns 3 to 5 are strings. Columns 3 and 4 must not be
	 * null, because toString is called on them.
	 */
	@Override
	public void bindView(View view, Context arg1, Cursor cursor) {
		// Bind the timestamp, sensor type icon and measurement details
    	TextView txtMeasurementTitle = (TextView) view.findViewById(R.id.txtMeasurementTitle);
    	TextView textTimeStamp = (TextView) view.findViewById(R.id.textTimeStamp);
    	ImageView imgMeasurementType = (ImageView) view.findViewById(R.id.imgMeasurementType);
    	try {
    	// Column 1 is looked up through its own name and back to an index, which gives index 1
    	// again. The text is parsed once for each half and reformatted with the app-wide locale
    	// date and time formats, joined by a space. A parse failure is only logged, and the field
    	// keeps whatever an earlier row set.
    	strMeasurementHistoryDateandTime = Global.localeDateFormat.format(MeasurementHistoryDateFormat.parse(cursor.getString((cursor.getColumnIndex(cursor.getColumnName(1)))))) + " " + Global.localeTimeFormat.format(MeasurementHistoryDateFormat.parse(cursor.getString((cursor.getColumnIndex(cursor.getColumnName(1))))));
    	} catch (ParseException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
    	textTimeStamp.setText(strMeasurementHistoryDateandTime);
    	
    	// Type codes 5, 3, 2 and 4 select the barcode, IR, probe and RFID icons. Any other code
    	// sets no background, so a reused row keeps the icon it already had.
    	if (cursor.getInt(2) == 5) {
    		imgMeasurementType.setBackgroundResource(R.drawable.barcode_id);
    	} else if (cursor.getInt(2) == 3) {
    		imgMeasurementType.setBackgroundResource(R.drawable.ir_icon);
    	} else if (cursor.getInt(2) == 2) {
    		imgMeasurementType.setBackgroundResource(R.drawable.probe_icon);
    	} else if (cursor.getInt(2) == 4) {
    		imgMeasurementType.setBackgroundResource(R.drawable.rfid_icon);
    	}
    	
    	// Column 3 and the column 4 value are joined with ", " only when both are non-empty.
    	// Column 4 is followed by a space, a degree sign and column 5. For example, 3 = "A", 4 =
    	// "5" and 5 = "C" gives "A, 5 °C", and an empty column 3 gives "5 °C".
    	String ShowText = "";
    	if (!cursor.getString(3).toString().isEmpty()) {
    		ShowText = ShowText + cursor.getString(3);
    	}
    	if (!cursor.getString(3).toString().isEmpty() && !cursor.getString(4).toString().isEmpty()) {
    		ShowText = ShowText + ", ";
    	}
    	if (!cursor.getString(4).toString().isEmpty()) {
    		ShowText = ShowText + cursor.getString(4) + " " + (char) 0x00B0 + cursor.getString(5);
    	}
    	
    	txtMeasurementTitle.setText(ShowText);
    	
    	
	}

	/**
	 * Inflates with attachToRoot false so the ListView can add the row itself. CursorAdapter then
	 * calls bindView on it, and reused rows get bindView without another newView.
	 */
	@Override
	public View newView(Context arg0, Cursor cursor, ViewGroup parent) {
		View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_measurement_history, parent, false);
        return rowView;
	}

}
