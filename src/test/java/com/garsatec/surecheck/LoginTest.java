/*
 * Tests logging in with a PIN and with a password, checking the screen reached and the user fields
 * the app sets. A wrong PIN leaves the login screen, and the same phone can then log in again. One
 * test rewrites the server's startup data so that a department keeps one checklist, then restarts
 * the server from a temporary file. Password mode is switched on through the server's device
 * config before the login screen is reached.
 */
package com.garsatec.surecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {

	@Test
	public void pinLoginOpensTheDepartments() {
		Phone phone = Phone.atLogin(server).loginWithPin("1111");

		assertEquals(DepartmentsActivity.class, phone.current().getClass());
		assertEquals("admin", Global.userName);
		assertEquals(1, Global.isPDAadmin); // an administrator who also has the staff role
	}

	@Test
	public void aWrongPinIsRefusedAndAUserOfOneDepartmentSeesItsChecklists() {
		Phone phone = Phone.atLogin(server).loginWithPin("9999");
		assertEquals(LoginActivity.class, phone.current().getClass());
		assertTrue(phone.screen(), phone.screen().contains("Invalid PIN"));

		// A user with a single department skips the departments screen and lands on that
		// department's checklists.
		phone.loginWithPin("4444");
		assertEquals(ChecklistActivity.class, phone.current().getClass());
		assertTrue(phone.screen(), phone.screen().contains("Home-Receiving Dock"));
	}

	@Test
	public void aUserWhoseDepartmentHasOneChecklistGoesStraightIntoIt() throws Exception {
		// the Receiving Dock keeps only its Receiving Log (Id 4)
		JSONObject data = StartupTest.data();
		JSONArray checklists = data.getJSONArray("Checklists");
		for (int i = 0; i < checklists.length(); i++) {
			JSONObject checklist = checklists.getJSONObject(i);
			// \b3\b matches 3 only as a whole number: "[1,3]" matches, while "[13]" and "[30]" do
			// not. Each other checklist in department 3 is moved to department 1.
			if (checklist.getInt("Id") != 4 && checklist.getJSONArray("Departments").toString().matches(".*\\b3\\b.*")) {
				checklist.put("Departments", new JSONArray().put(1));
			}
		}
		Path file = Files.createTempFile("data-one-checklist", ".json");
		Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
		server.stop();
		// The server is restarted from the changed data, and the field is replaced so the test
		// uses the new instance.
		server = StubServer.start(0, file.toString());

		Phone phone = Phone.atLogin(server).loginWithPin("4444");
		// the checklist's screen opens (and then asks for its first checkpoint)
		assertTrue(phone.activities.stream().anyMatch(screen -> screen.get() instanceof ChecklistItemActivity));
		assertEquals("Receiving Log", Global.checkListName);
		Files.delete(file);
	}

	@Test
	public void inPasswordModeTheServerChecksTheUsersPassword() throws Exception {
		// Set before the login screen opens, so that the screen comes up in password mode.
		server.setDeviceConfig("AuthenticationMode", 1);
		Phone phone = Phone.atLogin(server);

		passwordLogin(phone, "admin", "wrong");
		assertEquals(LoginActivity.class, phone.current().getClass());
		assertTrue(phone.screen(), phone.screen().contains("Invalid user ID or password."));

		passwordLogin(phone, "admin", "admin123");
		assertEquals(DepartmentsActivity.class, phone.current().getClass());
	}

	/** Types name and password (the cursor left in the password field) and presses ENT. */
	static void passwordLogin(Phone phone, String name, String password) {
		phone.type("edtTxtLoginID", name).type("edtTxtPwd", password);
		// Focus is put on the password field before ENT is pressed, as if the user had just typed
		// there.
		shadowOf(phone.current()).setCurrentFocus(phone.view("edtTxtPwd"));
		phone.click("btnENTAlpha").settle(20000);
	}
}
