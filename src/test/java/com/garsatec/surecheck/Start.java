package com.garsatec.surecheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/**
 * The app's start (README): starts the server stand-in on a free port of this machine, points the app at it,
 * launches the app under Robolectric as the phone does and prints each screen.
 * -Dinput=a,b,c gives the user's input in order: "id" clicks that view, "id=text" types text into it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(0, "stubs/server/data.json");
		Global.firmwareURL = server.url() + "/autoload/";
		System.out.println("server stand-in at " + server.url() + ": the app is pointed at it");
		Phone phone = Phone.start(server.url()).settle(30000);
		System.out.println(phone.screen());
		for (String step : System.getProperty("input", "").split(",")) {
			if (step.isEmpty()) {
				continue;
			}
			String[] parts = step.split("=", 2);
			if (parts.length == 2) {
				phone.type(parts[0], parts[1]);
			} else {
				phone.click(step);
			}
			phone.settle(30000);
			System.out.println("> " + step + "\n" + phone.screen());
		}
	}
}
