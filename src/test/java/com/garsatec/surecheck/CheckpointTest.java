/*
 * Tests how a checklist finds its checkpoint, both from a typed barcode and from NFC tags
 * delivered through Robolectric's NFC shadows, and checks that the manage-checkpoint screens open.
 * Each test asserts on the screen reached, and several also read back the rows the app wrote to
 * its local database. One test syncs in the background and then queries the stub server over HTTP,
 * to see that the changed checkpoint reached the server. The per-test login and closing of screens
 * follow the same pattern as the other screen tests.
 */
package com.garsatec.surecheck;

import static com.garsatec.surecheck.ChecklistTaps.click;
import static com.garsatec.surecheck.ChecklistTaps.login;
import static com.garsatec.surecheck.ChecklistTaps.menu;
import static com.garsatec.surecheck.ChecklistTaps.nfcOn;
import static com.garsatec.surecheck.ChecklistTaps.nfcTag;
import static com.garsatec.surecheck.ChecklistTaps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import com.garsatec.surecheck.barcodecheckpoint.TypeBarCodeCheckpointIDActivity;

/** J13 checkpoint identification (typed barcode, NFC tags) and J17 the manage-checkpoint screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CheckpointTest extends ServerTest {

	Phone phone;

	@Before
	public void logIn() throws Exception {
		phone = login(server, "1111");
	}

	@After
	public void closeScreens() {
		ChecklistTaps.close(phone);
	}

	/**
	 * Dumps every row of the query into one string, so tests can use contains on it and show it on
	 * failure; try-with-resources closes the cursor.
	 */
	static String rows(String sql) {
		try (Cursor cursor = Global.partechDB.getReadableDatabase().rawQuery(sql, null)) {
			return DatabaseUtils.dumpCursorToString(cursor);
		}
	}

	@Test
	public void typedCheckpointBarcodeOpensItsCheck() {
		tap(phone, "Kitchen");
		tap(phone, "Cooler and Hot Holding Log");
		// The checkpoint menu must open first; its type-it item then leads to the barcode typing
		// screen.
		menu(phone, "menu_Checkpoint");
		menu(phone, "imager_type_it");
		assertEquals(TypeBarCodeCheckpointIDActivity.class, phone.current().getClass());

		phone.type("edtTxtCheckPointCode", "CP-0001");
		click(phone, "btnENT");
		// A typed code that matches a checkpoint goes straight to the observation of that
		// checkpoint's check.
		assertEquals(ObservationActivity.class, phone.current().getClass());
		assertEquals("Walk-in cooler temperature", phone.current().getActionBar().getTitle());
	}

	@Test
	public void unknownTagIsAssignedAnotherCheckpointsTagMovedOrMarkedMissed() throws Exception {
		// Must run before any scan, or the app finds no NFC adapter to listen on.
		nfcOn(phone);
		tap(phone, "Kitchen");
		tap(phone, "Cooler and Hot Holding Log");
		tap(phone, "Hot well temperature");

		// a tag no checkpoint has: assigned to the check's checkpoint
		click(phone, "btnRFIDTag");
		nfcTag(phone, "04DEADBEEF0001");
		tap(phone, "Assign scanned tag to checkpoint \"Hot well 1\"");
		assertEquals(ObservationActivity.class, phone.current().getClass());
		// The assignment is written to the checkpoint's tag table and also to the table of tag
		// assignments.
		assertTrue(rows("select * from CheckPointTags_Table where checkPointId = 2").contains("04DEADBEEF0001"));
		assertTrue(rows("select * from CheckpointAssignRFIDTag").contains("04DEADBEEF0001"));

		// the walk-in cooler's tag at the hot well: marked missed, then moved
		click(phone, "btnRFIDTag");
		nfcTag(phone, "04A1B2C3D4E5F6");
		// A tag that already belongs to another checkpoint leads to the mismatch screen; the same
		// tag is scanned twice so that both of its choices are tried.
		assertEquals(RFIDTagActivity.class, phone.current().getClass());
		click(phone, "layoutCheckPointMismatchMarkMissed");
		assertEquals(ObservationActivity.class, phone.current().getClass());

		click(phone, "btnRFIDTag");
		nfcTag(phone, "04A1B2C3D4E5F6");
		click(phone, "layoutMoveRFIDTagFromCheckPoint");
		assertEquals(ObservationActivity.class, phone.current().getClass());
		assertTrue(rows("select * from CheckpointMoveRFIDTag_Table"), rows("select * from CheckpointMoveRFIDTag_Table").contains("2"));

		// the prep sink's tag: the check is assigned to the prep sink, and the sync gives the server that too
		click(phone, "btnRFIDTag");
		nfcTag(phone, "04AABBCCDDEEFF");
		click(phone, "layoutAssignCheckToCheckPoint");
		assertEquals(ObservationActivity.class, phone.current().getClass());
		// After the sync, check item 4 has to come back from the server with checkpoint 5.
		LogsTest.backgroundSync(phone);
		assertEquals(5, serversCheckpointOfTheHotWellCheck());
	}

	/** The checkpoint of the hot well check (check item 4) in the server's next check item download. */
	int serversCheckpointOfTheHotWellCheck() throws Exception {
		// Asks the server for its check item download from revision 0.
		HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "/host/CheckItemInstances").openConnection();
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write("{Revision: 0}".getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = post.getInputStream()) {
			// Reads the whole response and looks in its CheckItemInstances array for the entry
			// with CheckItemId 4.
			JSONArray checks = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("CheckItemInstances");
			for (int i = 0; i < checks.length(); i++) {
				if (checks.getJSONObject(i).getInt("CheckItemId") == 4) {
					return checks.getJSONObject(i).getInt("CheckpointId");
				}
			}
		}
		// Returned when no entry has id 4, which makes the caller's assertion of 5 fail.
		return 0;
	}

	@Test
	public void manageCheckpointScreensOpen() {
		// Launched with an explicit intent rather than reached through the app's menus.
		phone.launch(new Intent().setClassName(phone.app, ManageCheckpointIdsActivity.class.getName()));
		assertEquals(ManageCheckpointIdsActivity.class, phone.current().getClass());
		click(phone, "itemManageCheckpointIds");
		assertEquals(ManageCheckpointClassActivity.class, phone.current().getClass());
		click(phone, "itemManageCheckpointClass");
		assertEquals(CheckpointIdsActivity.class, phone.current().getClass());
		click(phone, "layoutRFIDCheckpointID");
		assertEquals(InputCheckpointIDActivity.class, phone.current().getClass());

		// the screens take the app's own alerts and status icons only: other apps cannot send them
		for (ShadowApplication.Wrapper receiver : shadowOf(phone.app).getRegisteredReceivers()) {
			// Checks each receiver registered for the alert action, except classes whose name
			// starts with StatusBarService's name (its nested classes included). Each one must
			// have been registered with the RECEIVER_NOT_EXPORTED flag bit set.
			if (receiver.intentFilter.hasAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT")
					&& !receiver.broadcastReceiver.getClass().getName().startsWith(StatusBarService.class.getName())) {
				assertTrue(receiver.broadcastReceiver.toString(), (receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
			}
		}
	}
}
