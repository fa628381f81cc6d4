package com.garsatec.surecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0, "stubs/server/data.json");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void pinLoginOpensTheDepartments() {
		Phone phone = Phone.atLogin(server).loginWithPin("1111");

		assertEquals(DepartmentsActivity.class, phone.current().getClass());
		assertEquals("admin", Global.userName);
	}

	@Test
	public void aWrongPinIsRefusedAndEachUserIsRoutedByTheirDepartments() {
		Phone phone = Phone.atLogin(server).loginWithPin("9999");
		assertEquals(LoginActivity.class, phone.current().getClass());
		assertTrue(phone.screen(), phone.screen().contains("Invalid PIN"));

		// one department with several checklists: that department's checklists
		phone.loginWithPin("5555");
		assertEquals(ChecklistActivity.class, phone.current().getClass());
		assertTrue(phone.screen(), phone.screen().contains("Home-Kitchen"));

		// one department with one checklist: straight into it (which then asks for its checkpoint)
		phone.launch(new android.content.Intent(phone.app, LoginActivity.class)).loginWithPin("4444");
		assertTrue(phone.activities.stream().anyMatch(screen -> screen.get() instanceof ChecklistItemActivity));
		assertEquals("Receiving Log", Global.checkListName);
	}

	@Test
	public void inPasswordModeTheServerChecksTheUsersPassword() throws Exception {
		server.stop();
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
		data.getJSONObject("DeviceConfig").put("AuthenticationMode", 1);
		Path file = Files.createTempFile("data-password", ".json");
		Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
		server = StubServer.start(0, file.toString());
		Phone phone = Phone.atLogin(server);

		passwordLogin(phone, "admin", "wrong");
		assertEquals(LoginActivity.class, phone.current().getClass());
		assertTrue(phone.screen(), phone.screen().contains("Invalid user ID or password."));

		passwordLogin(phone, "admin", "admin123");
		assertEquals(DepartmentsActivity.class, phone.current().getClass());
		Files.delete(file);
	}

	/** Types name and password (the cursor left in the password field) and presses ENT. */
	static void passwordLogin(Phone phone, String name, String password) {
		phone.type("edtTxtLoginID", name).type("edtTxtPwd", password);
		shadowOf(phone.current()).setCurrentFocus(phone.view("edtTxtPwd"));
		phone.click("btnENTAlpha").settle(20000);
	}
}
