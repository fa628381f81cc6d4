/*
 * On a PAR_ACTION_SHOW_SYSTEM_NOTIFICATION broadcast, posts a system notification for a checklist;
 * other actions are ignored. Tapping the notification opens DepartmentsActivity with CLEAR_TOP,
 * carrying the checklist's ID, instance ID and name. It also carries isScreenCallByNotification
 * set to 1.
 */
package com.garsatec.surecheck;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.garsatec.surecheck.util.PAREnumerations;

public class PARNotificationBroadcastReceiver extends BroadcastReceiver {
	NotificationManager notificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Posts the checklist reminder into the system notification bar
		if(intent.getAction().equals("PAR_ACTION_SHOW_SYSTEM_NOTIFICATION")){
			
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
			Intent notificationIntent = new Intent(context, DepartmentsActivity.class);
		    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    notificationIntent.putExtra("isScreenCallByNotification", 1);
		    // Each extra is forwarded as a String built by concatenating with "", so a missing
		    // value arrives as "null".
		    notificationIntent.putExtra("ID", ""+intent.getSerializableExtra("ID"));
		    notificationIntent.putExtra("checkListInsatnceID", ""+intent.getSerializableExtra("checkListInsatnceID"));
		    notificationIntent.putExtra("checkListName", ""+intent.getSerializableExtra("checkListName"));
		    
			// The ID, parsed as an int, is the PendingIntent request code, so each ID gets its own
			// pending intent. FLAG_UPDATE_CURRENT refreshes the extras when the same ID repeats. A
			// missing or non-numeric ID throws an uncaught NumberFormatException here.
			PendingIntent contentIntent = PendingIntent.getActivity(context, Integer.parseInt(""+intent.getSerializableExtra("ID")), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			PAREnumerations.log("v", "ID==>1", ""+intent.getSerializableExtra("ID"));
			PAREnumerations.log("v", "checkListInsatnceID==>1", ""+intent.getSerializableExtra("checkListInsatnceID"));
			PAREnumerations.log("v", "checkListName==>1", ""+intent.getSerializableExtra("checkListName"));
			
			Uri alermSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		 	// Plays the default notification sound and is removed from the bar once tapped,
		 	// because auto-cancel is set.
		 	Notification notif = new Notification.Builder(context).setTicker("SureCheck").setContentIntent(contentIntent)
		 							.setSmallIcon(R.drawable.notification_icon).setContentTitle("SureCheck")
		 							.setContentText(""+intent.getSerializableExtra("checkListName")).setSound(alermSoundUri).
		 							setAutoCancel(true).setWhen(System.currentTimeMillis())
		 							.getNotification();
		    
		    // The same parsed ID serves as the notification id, so a second broadcast with an
		    // equal ID replaces the earlier notification instead of adding one.
		    notificationManager.notify(Integer.parseInt(""+intent.getSerializableExtra("ID")), notif);
		}
	}
}
