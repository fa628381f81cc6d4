package com.garsatec.surecheck;

import org.junit.After;
import org.junit.Before;

import server.StubServer;

/** A test class run against the server stand-in: started on its data before each test, stopped after it. */
public abstract class ServerTest {

	StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0, "stubs/server/data.json");
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
