/*
 * Shows an alert whose icon, title, message and button labels all come from the fragment
 * arguments, and reports the user's choice by broadcast rather than by callback. Creating the
 * dialog also registers a receiver for the notification alert action. The positive button sends a
 * clear action followed by a finish action, while the negative button sends only the finish
 * action.
 */
package com.garsatec.surecheck.sensorback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.util.PAREnumerations;

@SuppressWarnings("deprecation")
public class MeasurementHistoryClearDialog extends DialogFragment{ 

    private BroadcastReceiver statusBarReceiver;
   
	/**
	 * getDialog is already set here because DialogFragment builds the dialog in onCreateDialog
	 * before this runs. Touches outside no longer dismiss the dialog, but Back still can.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		getDialog().setCanceledOnTouchOutside(false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

    /**
     * Registers the receiver for PAR_ACTION_SHOW_NOTIFICATION_ALERT through the app helper with
     * the global activity context, each time a dialog is created, and then builds the dialog from
     * the arguments.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {

    	/**Register for showing notification alert popup Dialog*/
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		PAREnumerations.registerAppReceiver(Global.globleActivityContext, statusBarReceiver, statusReceiverFilter);
		
		// Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // Arguments must be set before the dialog is shown, since the bundle is used without a
        // null check. Every key is optional, and an absent key leaves that part out of the dialog.
        Bundle bundle = getArguments();
        
        // Icon names match case-insensitively. Both tmd_connected and tmd_disconnected show the
        // bluetooth icon, and an unknown name leaves the dialog without an icon.
        if(bundle.containsKey("DialogsIcon")){
			
			if(bundle.getSerializable("DialogsIcon").toString().equalsIgnoreCase("haccp_warning")){
				builder.setIcon(R.drawable.haccp_warning);
			}
			if(bundle.getSerializable("DialogsIcon").toString().equalsIgnoreCase("probe_icon")){
				builder.setIcon(R.drawable.probe_icon);
			}
			if(bundle.getSerializable("DialogsIcon").toString().equalsIgnoreCase("tmd_connected")){
				builder.setIcon(R.drawable.bluetooth_icon);
			}
			if(bundle.getSerializable("DialogsIcon").toString().equalsIgnoreCase("tmd_disconnected")){
				builder.setIcon(R.drawable.bluetooth_icon);
			}
			
		}
        
        if(bundle.containsKey("DialogTitle")){
			// Prefixing "" turns any serializable value into its string form, so a key stored with
			// a null value shows the text "null".
			builder.setTitle(""+bundle.getSerializable("DialogTitle"));
		}
        
        if(bundle.containsKey("DialogMessage")){
			builder.setMessage(""+bundle.getSerializable("DialogMessage"));
		}
        
        if(bundle.containsKey("TextPositiveButton")){
        	// Sends the clear action first and the finish action second, both through the hosting
        	// activity.
        	builder.setPositiveButton(""+bundle.getSerializable("TextPositiveButton"), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                   
            	   Intent intent = new Intent();
            	   intent.setAction("PAR_CLEAR_DIALOG_POSITIVE_BUTTON_ACTION");
            	   getActivity().sendBroadcast(intent);
                   
                  	   Intent intent1 = new Intent();
               	   intent1.setAction("PAR_SMARTBACK_DIALOG_FINISH");
               	   getActivity().sendBroadcast(intent1);
            	   
               }
           });
		}
        
        if(bundle.containsKey("TextNegativeButton")){
        	// Closes without the clear action; only the finish broadcast is sent.
        	builder.setNegativeButton(""+bundle.getSerializable("TextNegativeButton"), new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int id) {
        			
        			Intent intent = new Intent();
             	   intent.setAction("PAR_SMARTBACK_DIALOG_FINISH");
             	   getActivity().sendBroadcast(intent);
        			
        		}
        	});
        }

        // Create the AlertDialog object and return it
        return builder.create();
    }
    
    
}
