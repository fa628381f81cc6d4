/*
 * Tests the sync settings reached through the menu. For a plain user, Reset Local DB is hidden,
 * raising the interval reschedules the sync alarm, and Sync Now sends a stored observation and
 * pending RFID tag assignments. For an admin, the reset reloads the server's data and reports it
 * in the log.
 */
package com.garsatec.surecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garsatec.surecheck.dbtables.CheckpointAssignRFIDTag;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J09 sync settings: interval, Sync Now, Reset Local DB. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends ServerTest {

	/**
	 * Depth-first search for the first shown ListView; it gives null when none is shown, so tapRow
	 * needs one on screen.
	 */
	static ListView list(View view) {
		if (view instanceof ListView && view.isShown()) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = list(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the view idName in the list row that shows the text. */
	static Phone tapRow(Phone phone, String text, String idName) {
		ListView rows = list(phone.current().getWindow().getDecorView());
		// Only the rows laid out on screen are children of the ListView, so a row scrolled out of
		// view is not found.
		for (int i = 0; i < rows.getChildCount(); i++) {
			StringBuilder shown = new StringBuilder();
			Phone.texts(rows.getChildAt(i), shown);
			if (shown.toString().contains(text)) {
				// The id is looked up by its name at run time in the app's package.
				rows.getChildAt(i).findViewById(phone.app.getResources().getIdentifier(idName, "id", phone.app.getPackageName())).performClick();
				return phone.idle();
			}
		}
		throw new AssertionError("no row " + text + " on\n" + phone.screen());
	}

	/** Menu, Settings, Sync Settings. */
	static Phone openSyncSettings(Phone phone) {
		shadowOf(phone.current()).clickMenuItem(R.id.menu_settings);
		phone.idle().waitForScreen(SettingsActivity.class).click("layoutSyncSettings");
		return phone.waitForScreen(SyncSettingsActivity.class);
	}

	@Test
	public void syncNowUploadsTheStoredObservationAndTheIntervalMovesTheSyncAlarm() {
		Phone phone = Phone.atLogin(server).loginWithPin("5555");
		tapRow(phone, "Opening Line Check", "checklistItem").waitForScreen(ChecklistItemActivity.class);
		// the shortcut button answers the yes/no check in place
		tapRow(phone, "Counter surfaces clean", "tmdImageLayout");

		openSyncSettings(phone);
		// User 5555 gets no reset button; the admin 1111 in the next test has it enabled.
		assertEquals(View.GONE, phone.view("btnResetLocalDB").getVisibility());
		phone.click("btnIncreaseSyncTime");
		// One step up gives an interval of 6 minutes, 360000 ms, on the scheduled sync alarm.
		assertEquals(6 * 60000, ServiceTest.alarm(phone, "PAR_ACTION_SYNC_UPDATE").interval);

		// two tag assignments wait to be sent: the server takes the first and refuses the second (no checkpoint 99)
		CheckpointAssignRFIDTag.insertRecordInCheckpointAssignRFIDTag("1", Global.locationid, "04C0FFEE000001", 1, 1, 1, 1);
		CheckpointAssignRFIDTag.insertRecordInCheckpointAssignRFIDTag("99", Global.locationid, "04C0FFEE000002", 1, 1, 1, 1);

		phone.click("btnSyncNow").waitFor(() -> !server.observations().isEmpty(), 30000);
		JSONObject observation = server.observations().get(0);
		// The id is read from CheckId, or from CheckItemId when CheckId is absent.
		assertEquals(15, observation.optInt("CheckId", observation.optInt("CheckItemId")));
		// The accepted tag leaves the local table once it is sent; the refused one stays.
		phone.waitFor(() -> !CheckpointTest.rows("select tag from CheckpointAssignRFIDTag").contains("04C0FFEE000001"), 30000);
		assertTrue(CheckpointTest.rows("select tag from CheckpointAssignRFIDTag").contains("04C0FFEE000002"));
	}

	@Test
	public void anAdminResetsTheLocalDbAndTheAppLoadsAgain() {
		Phone phone = openSyncSettings(Phone.atLogin(server).loginWithPin("1111"));
		assertTrue(phone.view("btnResetLocalDB").isEnabled());

		// Two waits: the reset first goes through loading, which ends on the login.
		phone.click("btnResetLocalDB").waitForScreen(LoadingActivity.class).waitForScreen(LoginActivity.class);
		// The reload stored the served departments again.
		assertEquals(4, StartupTest.rows("Departments_table"));
		// the app's log of the reset went to the server with the load that followed
		assertTrue(server.logEntries().toString(), server.logEntries().stream().anyMatch(entry -> entry.toString().contains("Reset Local DB Completed")));
	}
}
