/*
 * Drives one check the way a user would: a picture, a temperature reading, a count that needs a
 * corrective action, and a note, then runs Sync Now from the settings screens. It checks the two
 * observations the stub server receives. The server comes from ServerTest, and the camera shadow
 * is registered through @Config.
 */
package com.garsatec.surecheck;

import static com.garsatec.surecheck.ObservationSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** Sync Now: the observations recorded, their corrective actions, notes and pictures reach the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureTest.PhoneCamera.class)
public class ObservationSyncTest extends ServerTest {

	@Before
	public void setUp() throws Exception {
		PictureTest.PhoneCamera.backCamera();
	}

	@Test
	public void syncNowUploadsObservationsWithActionsNotesAndPictures() throws Exception {
		Phone phone = openCheck(server, "Kitchen", "Cooler and Hot Holding Log", "Walk-in cooler temperature");
		tab(phone, 3);
		PictureTest.takePicture(phone);
		tab(phone, 0);
		// Keypad digits 380 are read as 38.0, which reaches the server as ValueAbs 38.
		phone.keypad("380");
		click(phone, "btnENT");
		tap(phone, "Cases of milk on hand");
		phone.keypad("1");
		click(phone, "btnENT");
		tap(phone, "Notify the manager");
		tab(phone, 1);
		phone.type("edtNotes", "Called the supplier");
		menu(phone, "menu_select_corrective_action");

		// The settings menu item is opened from the departments screen, so the test backs out to
		// it.
		while (!(phone.current() instanceof DepartmentsActivity)) {
			back(phone);
		}
		phone.current().onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
		phone.idle().waitForScreen(SettingsActivity.class).click("layoutSyncSettings").waitForScreen(SyncSettingsActivity.class);
		click(phone, "btnSyncNow");
		// Waits for both observations and for the first to carry its images, so the assertions
		// below read complete data.
		phone.waitFor(() -> server.observations().size() == 2 && server.observations().get(0).has("StoredImages"), 60000);

		JSONObject reading = server.observations().get(0);
		JSONObject violation = server.observations().get(1);
		assertEquals(38, reading.getInt("ValueAbs"));
		JSONObject image = reading.getJSONArray("StoredImages").getJSONObject(0);
		// The image id the client sent must match the only row in the local image table.
		assertEquals("privImageid=" + image.getString("ClientImageID") + " \n", rows("select privImageid from Observation_Images_Table"));
		assertTrue(image.getInt("Size") > 0);
		assertEquals(1, violation.getInt("ValueAbs"));
		assertEquals("[4]", violation.getJSONArray("CorrectiveActionIds").toString());
		assertEquals("Called the supplier", violation.getString("Notes"));
	}
}
