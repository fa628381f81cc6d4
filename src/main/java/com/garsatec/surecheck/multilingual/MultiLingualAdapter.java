/*
 * Supplies the rows of a language spinner, inflating a fresh row for every position in both the
 * closed and drop-down views. Position 0 is a special entry whose label comes from
 * Global.currentPrimeryLanguageOBJ and whose availability follows Global.serverStatus. Every other
 * position shows a MultiLingualInfo's name and image and is available only when that culture's
 * data is stored. Rows that isEnabled rejects are drawn gray with a faded image, so appearance and
 * selectability follow the same rules.
 */
package com.garsatec.surecheck.multilingual;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.util.PAREnumerations;

import java.util.ArrayList;

public class MultiLingualAdapter extends ArrayAdapter<String>
	 {
		private final Context context;
		/**
		 * Elements are cast to MultiLingualInfo; a wrong element type throws uncaught in isEnabled
		 * but is only logged in getCustomView.
		 */
		private final ArrayList multiLingualInfoArrayList;
		LayoutInflater inflater;
		/**
		 * Overwritten on each getCustomView call, so it holds only the most recently rendered
		 * item.
		 */
		MultiLingualInfo multiLingualInfo=null;
		
		public MultiLingualAdapter(Context mcontext, int textViewResourceId,ArrayList mMultiLingualInfoArrayList)
		{
			super(mcontext, textViewResourceId, mMultiLingualInfoArrayList);			
			context=mcontext;
			multiLingualInfoArrayList=mMultiLingualInfoArrayList;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes the spinner ask isEnabled for each position instead of
			// treating all rows as selectable.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			if(position==0)
		     {			
				return Global.serverStatus;	
		     }
		     else
		     {
		    	 MultiLingualInfo myObj=(MultiLingualInfo)multiLingualInfoArrayList.get(position);
		    	 return myObj.getISCultureDataStored();			        
		     }
		}
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		
		}
		
		@Override
		public View getView (int position, View convertView, ViewGroup parent) {
			 
			return getCustomView(position, convertView, parent);
		}
		
		public View getCustomView(int position, View convertView, ViewGroup parent){
			
		    TextView txtLingualSpinner;	       
	        ImageView imgLingualSpinner;
	        
	        // convertView is not reused; each call inflates a new row.
	        View row = inflater.inflate(R.layout.adapter_multi_lingual_spinner, parent, false);
	        try 
	        {
	        	
	        	
		        multiLingualInfo = null;
		        // The item at position 0 is fetched, but its fields are not used; that row takes
		        // its text from the primary language object.
		        multiLingualInfo=(MultiLingualInfo)multiLingualInfoArrayList.get(position);
		        txtLingualSpinner = (TextView)row.findViewById(R.id.txtLingualSpinner);  
		        imgLingualSpinner = (ImageView)row.findViewById(R.id.imgLingualSpinner);
		        if (position==0) {
		        	txtLingualSpinner.setText(Global.currentPrimeryLanguageOBJ.getString("LB_MY_LOCALE"));
					if (!Global.serverStatus)
					{
						txtLingualSpinner.setTextColor(Color.GRAY);
						// The int alpha uses a 0–255 scale, so 50 leaves the image at roughly a
						// fifth of full opacity.
						imgLingualSpinner.setAlpha(50);
					}
					else
					{
						txtLingualSpinner.setTextColor(Color.BLACK);
					}
				}
		        else
		        {
		        txtLingualSpinner.setText(multiLingualInfo.getCultureName());
		        imgLingualSpinner.setImageResource(multiLingualInfo.getCultureImageID());
		        
		        	if (!multiLingualInfo.getISCultureDataStored())
					{
		        		txtLingualSpinner.setTextColor(Color.GRAY);
						imgLingualSpinner.setAlpha(50);
					}
					else
					{
						txtLingualSpinner.setTextColor(Color.BLACK);
					}
		        }
	        	
	        } 
	        catch (Exception e) 
			{
	        	// On failure the inflated row is still returned, possibly with default text and
	        	// image.
	        	PAREnumerations.log("d","getCustomView","Exception :: "+e);	        	
		        
			}
	        
	        return row;
		}		
		
}
