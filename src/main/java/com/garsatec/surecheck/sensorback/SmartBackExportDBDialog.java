/*
 * Shows an alert built from the fragment's arguments; its negative button copies the app database
 * file par_surecheck.db to the root of external storage. The two static methods also work on their
 * own. exportDataBaseToSdCard does that copy and then may show SureCheckExportDBConfirmDialog,
 * while exportLogCatToSdCard dumps logcat into a timestamped text file. Both use
 * Global.globleActivityContext and report failure only through a toast.
 */
package com.garsatec.surecheck.sensorback;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.SureCheckExportDBConfirmDialog;
import com.garsatec.surecheck.util.PAREnumerations;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SmartBackExportDBDialog extends DialogFragment
{
	private BroadcastReceiver statusBarReceiver;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getDialog().setCanceledOnTouchOutside(false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		
		// A receiver for PAR_ACTION_SHOW_NOTIFICATION_ALERT is registered through PAREnumerations
		// each time the dialog is created.
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		PAREnumerations.registerAppReceiver(Global.globleActivityContext, statusBarReceiver, statusReceiverFilter);
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Arguments must be set before the dialog is shown; each key is optional, and a missing
		// key leaves that part of the dialog unset.
		Bundle arguments = getArguments();

		builder.setCancelable(false);

		// Icon names are compared ignoring case, and an unknown name sets no icon. tmd_connected
		// and tmd_disconnected share the Bluetooth icon.
		if (arguments.containsKey("DialogsIcon"))
		{
			if (arguments.getSerializable("DialogsIcon").toString().equalsIgnoreCase("haccp_warning")){
				builder.setIcon(R.drawable.haccp_warning);
			}
			if (arguments.getSerializable("DialogsIcon").toString().equalsIgnoreCase("probe_icon")){
				builder.setIcon(R.drawable.probe_icon);
			}
			if (arguments.getSerializable("DialogsIcon").toString().equalsIgnoreCase("tmd_connected")){
				builder.setIcon(R.drawable.bluetooth_icon);
			}
			if (arguments.getSerializable("DialogsIcon").toString().equalsIgnoreCase("tmd_disconnected")){
				builder.setIcon(R.drawable.bluetooth_icon);
			}
			if (arguments.getSerializable("DialogsIcon").toString().equalsIgnoreCase("tmd_temperature")){
				builder.setIcon(R.drawable.temperature);
			}
		}
		if (arguments.containsKey("DialogTitle"))
		{
			builder.setTitle(""+arguments.getSerializable("DialogTitle"));
		}
		if (arguments.containsKey("DialogMessage"))
		{
			builder.setMessage(""+arguments.getSerializable("DialogMessage"));
		}
		// The positive button only closes the dialog; the export is attached to the negative
		// button.
		if (arguments.containsKey("TextPositiveButton"))
		{
			builder.setPositiveButton(""+arguments.getSerializable("TextPositiveButton"), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{

				}
			});
		}
		if (arguments.containsKey("TextNegativeButton"))
		{
			builder.setNegativeButton(""+arguments.getSerializable("TextNegativeButton"), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					exportDataBaseToSdCard();
				}
			});
		}
		
		
		return builder.create();
	}
	
	/**
	 * Copies the database into the external root, overwriting any par_surecheck.db already there.
	 * Nothing happens when external storage is not writable or the database file does not exist.
	 * Any exception, a failed copy included, ends in a toast.
	 */
	public static void exportDataBaseToSdCard(){
		try {
	        File sd = Environment.getExternalStorageDirectory();
	        File data = Environment.getDataDirectory();

	        if (sd.canWrite()) {
	            // java.io.File collapses the doubled slashes, so under the data directory this
	            // resolves to /data/data/<package>/databases/par_surecheck.db.
	            String currentDBPath = "//data//" + Global.globleActivityContext.getPackageName() + "//databases//par_surecheck.db";
	            PAREnumerations.log("d" ,"exportDataBaseToSdCard","currentDBPath: " + currentDBPath);
	            String backupDBPath = "par_surecheck.db";
	            PAREnumerations.log("d" ,"exportDataBaseToSdCard","currentDBPath: " + sd.getAbsolutePath());
	            File currentDB = new File(data, currentDBPath);
	            File backupDB = new File(sd, backupDBPath);

	            if (currentDB.exists()) {
	                // The nested finally blocks close the destination and then the source, even
	                // when transferFrom throws.
	                FileChannel src = new FileInputStream(currentDB).getChannel();
	                try {
	                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
	                    try {
	                        dst.transferFrom(src, 0, src.size());
	                    } finally {
	                        dst.close();
	                    }
	                } finally {
	                    src.close();
	                }
	                
	                ActivityManager am = (ActivityManager) Global.globleActivityContext.getSystemService(Context.ACTIVITY_SERVICE);
            		// Checks the activity on top of the current task; while it is LoadingActivity
            		// the confirmation dialog is skipped.
            		ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
            		if(!"com.garsatec.surecheck.LoadingActivity".equalsIgnoreCase(componentInfo.getClassName())){
            			
            			SureCheckExportDBConfirmDialog.showDialog();
            		}
	            }
	        }
	       } catch (Exception e) {
	        Toast.makeText(Global.globleActivityContext, "Can't Export DataBase, Please Try again. ", Toast.LENGTH_SHORT).show();
	   }
	}
	
	 /**
	  * Writes the logcat buffer to SureCheck/<timestamp>.txt on external storage, creating the
	  * folder if needed. -d dumps and exits, -f names the file and -v time adds timestamps. The
	  * filters keep ActivityManager at warning level and tag myapp at the given verbosity.
	  */
	 public static void exportLogCatToSdCard(String verbosity)
	    {
	    	try
	    	{    		
	    		File Folder = new File(Environment.getExternalStorageDirectory(), "SureCheck");
	    		
	    		if(!Folder.exists())
	    		{
	    			Folder.mkdirs();
	    		}
	    		
	    		// The name has one-second resolution, so two exports within the same second target
	    		// the same file.
	    		SimpleDateFormat format = new SimpleDateFormat(
						"yyyy_MM_dd_HH_mm_ss");
				Date date = new Date();

				String strfilename = format.format(date) + ".txt";
			   
				String [] cmd = {"logcat","-d","-f",Environment.getExternalStorageDirectory()+"/SureCheck/"+ strfilename,"-v","time", "ActivityManager:W","myapp:"+verbosity};
				
				// exec starts logcat without waiting for it. The file may still be growing after
				// this returns, and a logcat failure is never reported.
				Runtime.getRuntime().exec(cmd);
						
	    	}catch(Exception e)
	    	{
	    		Toast.makeText(Global.globleActivityContext, "Can't Export log, Please Try again. ", Toast.LENGTH_SHORT).show();
	    	}
	    }
}
