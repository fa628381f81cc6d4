package com.garsatec.surecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import com.garsatec.surecheck.dbtables.UserTable;

/** J07 log out and auto-logout; J08 the background service StatusBarService. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends ServerTest {

	/** The phone's alarm clock goes off: the app's alarm for that broadcast action. */
	static ShadowAlarmManager.ScheduledAlarm fire(Phone phone, String action) {
		// Fails the test if the app scheduled no alarm for that action.
		ShadowAlarmManager.ScheduledAlarm alarm = alarm(phone, action);
		// The shadow delivers the alarm's pending intent; idle then runs the receiver's work on
		// the main looper.
		shadowOf((AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
		phone.idle();
		return alarm;
	}

	/** The app's alarm that sends that broadcast action. */
	static ShadowAlarmManager.ScheduledAlarm alarm(Phone phone, String action) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Matches the action of the intent saved in each alarm's pending intent; the first
			// match is returned.
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		// fail throws, so the null return is never reached.
		fail("no alarm for " + action);
		return null;
	}

	/** The reminder of that checklist falls due in this minute (the phone's clock is the real one). */
	static void dueNow(String checklist) throws InterruptedException {
		// Waits out the last seconds of a minute. At 12:30:58 it sleeps until 12:31:00, so the
		// minute written is still current when the alarm fires.
		while (java.time.LocalTime.now().getSecond() >= 57) {
			Thread.sleep(200); // not at the turn of a minute
		}
		// Seconds are written as 00, the start of the current minute.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.US).format(new Date());
		Global.partechDB.getWritableDatabase().execSQL(
				"update LocalNotification_Table set alertTime = ? where checkListName = ?", new Object[] {now, checklist});
	}

	@Test
	public void logOutAndAutoLogoutReturnToTheLogin() {
		Phone phone = Phone.atLogin(server).loginWithPin("1111");
		// Back on the departments screen opens the log-out screen.
		phone.current().onBackPressed();
		phone.idle();
		assertEquals(LogOutAcivity.class, phone.current().getClass());
		phone.click("layoutLogOutSureCheck").waitForScreen(LoginActivity.class);
		// Logging out clears the user name.
		assertEquals("", Global.userName);

		phone.loginWithPin("1111");
		assertEquals(DepartmentsActivity.class, phone.current().getClass());
		// the device config's MobileAutoLogout: 15 minutes without a touch
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
		phone.idle().waitForScreen(LoginActivity.class);
	}

	@Test
	public void thePeriodicSyncBringsTheServersChanges() throws Exception {
		Phone phone = Phone.atLogin(server).loginWithPin("1111");
		// on another handheld sparker switched to Spanish
		HttpURLConnection post = (HttpURLConnection) new URL(server.url()
				+ "/host/User/ChangeCulture?LocationId=427&DeviceId=9001&UserId=103&NewCultureCodeId=9").openConnection();
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write("{}".getBytes("UTF-8"));
		}
		assertEquals(200, post.getResponseCode());

		ShadowAlarmManager.ScheduledAlarm sync = fire(phone, "PAR_ACTION_SYNC_UPDATE");
		// The sync alarm repeats every 5 minutes, 300000 ms.
		assertEquals(5 * 60000, sync.interval);
		// The sync is asynchronous, so the test polls until user 103's culture id in the local
		// table is 9.
		phone.waitFor(() -> UserTable.getUserCultureCodeID(103) == 9, 30000);
	}

	@Test
	public void aDueChecklistIsRemindedInFrontAndInTheStatusBarInTheBackground() throws Exception {
		Phone phone = Phone.atLogin(server).loginWithPin("1111");
		dueNow("Cooler and Hot Holding Log");
		fire(phone, "PAR_ACTION_CLOCK_UPDATE");
		// phone.screen marks an open dialog with "[dialog]".
		phone.waitFor(() -> phone.screen().contains("[dialog]"), 10000);
		assertTrue(phone.screen(), phone.screen().contains("Cooler and Hot Holding Log"));

		// the user is in another app
		org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
		// With the app marked as not in front and no screen on top, the reminder has to go to the
		// status bar.
		phone.inFront = false;
		phone.showOnTop(null);
		dueNow("Salad Bar Check");
		fire(phone, "PAR_ACTION_CLOCK_UPDATE");
		NotificationManager notifications = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
		phone.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty(), 10000);
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		// At least one notification must carry the checklist's name as its content text.
		assertTrue(shown.stream().anyMatch(n -> "Salad Bar Check".equals(shadowOf(n).getContentText().toString())));
	}

	@Test
	public void atDayChangeTheServiceWipesTheDataAndShowsTheLogin() {
		Phone phone = Phone.atLogin(server).loginWithPin("1111");
		// the data was loaded yesterday
		String yesterday = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
		Global.partechDB.getWritableDatabase().execSQL("update ClearEventLog_Table set lastClearDate = ?", new Object[] {yesterday});

		fire(phone, "PAR_ACTION_CLOCK_UPDATE");
		phone.waitForScreen(LoginActivity.class);
		// The departments table is empty after the wipe.
		assertEquals(0, StartupTest.rows("Departments_table"));
	}
}
