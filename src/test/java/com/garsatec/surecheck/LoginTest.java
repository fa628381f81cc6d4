package com.garsatec.surecheck;

import static org.junit.Assert.assertEquals;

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
}
