package com.garsatec.surecheck;

import java.time.ZoneOffset;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;

import server.StubServer;

/** A test class run against the server stand-in: started on its data before each test, stopped after it. */
public abstract class ServerTest {

	/**
	 * The phone's clock zone: one where it was about 12:30, past noon, when the class started (its tests take minutes),
	 * whatever the hour and date. The stand-in's schedules (06:00-22:00, 10:00-20:00 active, 00:00-00:01 overdue)
	 * then hold as the tests expect, and no test crosses the day's turn.
	 */
	static final TimeZone NOON = TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(
			(int) Math.floorMod(45000 - System.currentTimeMillis() / 1000 + 43200, 86400) / 60 * 60 - 43200));

	StubServer server;

	@Before
	public void startServer() throws Exception {
		TimeZone.setDefault(NOON);
		server = StubServer.start(0, "stubs/server/data.json");
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
