/*
 * Tests the app's log and export paths under Robolectric: a data load that fails leaves entries in
 * the log viewer, a double tap on the logo copies the database to external storage, server device
 * commands make the next background sync upload the database and log file and then clear those
 * commands, and an uncaught thread exception writes a crash file that the next sync uploads. Tests
 * that use the stub server start it on a free port and stop it in a finally block. backgroundSync
 * fires the scheduled sync alarm and waits for the sync to end.
 */
package com.garsatec.surecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.garsatec.surecheck.dbtables.DeviceConfigTable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

/** J45 log viewer, J46 DB export and server-commanded uploads, J47 crash log. */
@RunWith(RobolectricTestRunner.class)
public class LogsTest {

	@Before
	public void clockPastNoon() {
		// The default time zone is JVM-wide state, so each test sets it again to the zone
		// ServerTest defines.
		TimeZone.setDefault(ServerTest.NOON);
	}

	/** Fires the app's periodic sync alarm (StatusBarService) and waits until that sync is done. */
	static Phone backgroundSync(Phone phone) {
		AlarmManager alarms = (AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE);
		// Every scheduled alarm is checked, and only those whose saved intent carries the sync
		// action are sent.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if ("PAR_ACTION_SYNC_UPDATE".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				try {
					alarm.operation.send();
				} catch (PendingIntent.CanceledException e) {
					// A cancelled PendingIntent becomes an unchecked failure, so the test stops
					// here.
					throw new IllegalStateException(e);
				}
			}
		}
		// Running the main looper lets the sync that was just sent begin before the flag is
		// polled.
		phone.idle();
		// Polls for up to 60 s until the sync flag clears, then waits up to 5 s for the screen to
		// stop changing.
		return phone.waitFor(() -> !SyncSettingsActivity.isBackGroundSyncInProgress, 60000).settle(5000);
	}

	/** On the phone the app's database lives at /data/data/<package>/databases, the path the export reads. */
	static void databaseAtItsPhonePath(Phone phone) throws IOException {
		Path db = Paths.get("/data/data/com.garsatec.surecheck/databases/par_surecheck.db");
		Files.createDirectories(db.getParent());
		// createSymbolicLink fails if the link is already there, so any link left by an earlier
		// test is removed first.
		Files.deleteIfExists(db);
		// The link makes the phone path resolve to the database file that Robolectric actually
		// uses.
		Files.createSymbolicLink(db, phone.app.getDatabasePath("par_surecheck.db").toPath());
	}

	static List<String> uploaded(StubServer server) {
		// Gives the file names of the stub's recorded uploads, in upload order.
		return server.uploads().stream().map(upload -> upload.optString("filename")).collect(Collectors.toList());
	}

	@Test
	public void failedLoadShowsItsEntriesInTheLogViewer() throws Exception {
		int closedPort;
		// Binding port 0 gets a free port; closing the socket leaves nothing listening there, so
		// the load fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		Phone phone = Phone.start("http://127.0.0.1:" + closedPort).settle(30000);
		phone.click("chkBoxIsAgree").click("btnIAccept").settle(60000);

		phone.click("btnLogLink").waitForScreen(LogViewerActivity.class);
		ListView list = phone.view("listLogger");
		assertTrue(list.getCount() > 0);
		assertTrue(phone.screen(), phone.screen().contains("failed"));
	}

	@Test
	public void doubleTapOnTheLogoExportsTheDatabase() throws Exception {
		StubServer server = StubServer.start(0, "stubs/server/data.json");
		try {
			Phone phone = Phone.atLogin(server);
			databaseAtItsPhonePath(phone);

			// Two clicks in a row form the double tap; the test then answers the dialog with its
			// negative button.
			phone.click("logoPar").click("logoPar");
			((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			phone.idle();

			// The export lands under /mnt/sdcard, the storage root that Phone.start sets.
			assertTrue(new File("/mnt/sdcard/par_surecheck.db").length() > 0);
			assertTrue(phone.screen(), phone.screen().contains("Database export completed"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void serverCommandsTheDatabaseAndLogUpload() throws Exception {
		StubServer server = StubServer.start(0, "stubs/server/data.json");
		try {
			Phone phone = Phone.atLogin(server);
			databaseAtItsPhonePath(phone);
			Files.write(Paths.get("/mnt/sdcard/par_logs.txt"), "the phone's log\n".getBytes());
			// Only SendDB and SendLog are set, so the sync should run just those two commands.
			server.setDeviceConfig("DeviceCommands", new JSONObject("{RepairConfig: 0, ResetDB: 0, SendDB: 1, SendLog: 1}"));

			backgroundSync(phone);

			assertTrue(uploaded(server).toString(), uploaded(server).contains("par_surecheck.db"));
			assertTrue(uploaded(server).toString(), uploaded(server).contains("par_logs.txt"));
			// Both flags read false after the sync, which shows the commands were cleared once
			// they were carried out.
			assertFalse(DeviceConfigTable.checkForSendDB());
			assertFalse(DeviceConfigTable.checkForSendLog());
		} finally {
			server.stop();
		}
	}

	@Test
	public void crashIsWrittenAndUploadedByTheNextSync() throws Exception {
		StubServer server = StubServer.start(0, "stubs/server/data.json");
		try {
			Phone phone = Phone.atLogin(server);
			// The exception is left uncaught so the thread's default handler sees it; join waits
			// for that handling to finish before the folder is listed.
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("probe thread crashed");
			});
			crashing.start();
			crashing.join();
			File[] crashes = new File("/mnt/sdcard/SureCheck").listFiles((dir, name) -> name.startsWith("crash_"));
			// Phone.start wipes the folder, so exactly one crash file is expected.
			assertEquals(1, crashes.length);

			backgroundSync(phone);

			// The same index selects the upload's record, which holds the path where the stub
			// saved the file.
			int at = uploaded(server).indexOf(crashes[0].getName());
			assertTrue(uploaded(server).toString(), at >= 0);
			assertTrue(new String(Files.readAllBytes(Paths.get(server.uploads().get(at).getString("path")))).contains("probe thread crashed"));
		} finally {
			server.stop();
		}
	}
}
