/*
 * Binds rows of a log-entry cursor to the log viewer layout by column position. Column 1 holds the
 * timestamp, column 2 the description and column 3 a flag for showing the device ID. newView only
 * inflates the row, and bindView fills it each time a cursor row is shown, so every field is set
 * again on each bind.
 */
package com.garsatec.surecheck.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.util.PAREnumerations;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;

public class LogViewerListAdapter extends CursorAdapter {

    private String strLoggerDateandTime;
    /**
     * The format is fixed to Locale.US, so parsing the stored "MM/dd/yyyy hh:mm" text does not
     * depend on the device locale. The parsed value is then shown in the app's own date and time
     * formats from Global.
     */
    private final SimpleDateFormat loogerDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm", Locale.US);

    public LogViewerListAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView txtDate = (TextView) view.findViewById(R.id.txtDate);

        TextView txtDeviceID = (TextView) view.findViewById(R.id.txtDeviceID);

        try {

            // The parse result is kept in a field; on a ParseException the row shows the
            // stored timestamp text as it is.
            strLoggerDateandTime = Global.localeDateFormat.format(loogerDateFormat.parse(cursor.getString((cursor.getColumnIndex(cursor.getColumnName(1)))))) + " " + Global.localeTimeFormat.format(loogerDateFormat.parse(cursor.getString((cursor.getColumnIndex(cursor.getColumnName(1))))));

        } catch (ParseException e) {

            strLoggerDateandTime = cursor.getString((cursor.getColumnIndex(cursor.getColumnName(1))));

            PAREnumerations.log("v","printStackTrace","Exception : "+e);

        }

        txtDate.setText(strLoggerDateandTime);

        PAREnumerations.log("v","logger","strLoggerDateandTime ::"+strLoggerDateandTime);
        PAREnumerations.log("v","logger","txtDescrition        ::"+cursor.getString((cursor.getColumnIndex(cursor.getColumnName(2)))));


        // Only the text "1" shows the device ID line; any other value hides it. Because of this, a
        // recycled row does not keep a device ID line from an earlier entry.
        if(cursor.getString((cursor.getColumnIndex(cursor.getColumnName(3)))).equalsIgnoreCase("1")) {

            try {

                txtDeviceID.setVisibility(View.VISIBLE);

                txtDeviceID.setText(Global.currentLanguageOBJ.getString("LB_DEVICE_ID")+" "+Global.deviceID);

                PAREnumerations.log("v","logger","LB_DEVICE_ID         ::"+Global.deviceID);

            } catch (JSONException e) {
                PAREnumerations.log("v","printStackTrace","Exception : "+e);
            }

        }else{
            txtDeviceID.setVisibility(View.GONE);
        }

        TextView txtDescrition = (TextView) view.findViewById(R.id.txtDescrition);
        // The description is set on every bind, so a reused row always shows the current entry's
        // text.
        txtDescrition.setText(cursor.getString((cursor.getColumnIndex(cursor.getColumnName(2)))));

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // The row is inflated against parent without attaching it, so the parent's layout params
        // apply and the list adds the row itself.
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_logviewer, parent, false);

        return rowView;

    }
}
