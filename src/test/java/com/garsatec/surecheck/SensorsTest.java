/*
 * Tests the Bluetooth thermometer on a Robolectric phone, with TmdThermometer playing the device.
 * First it is found, paired and connected from the settings screens; then its readings and
 * commands travel over the app's socket and a reading lands in a temperature check. This class
 * does not extend ServerTest, so each test starts and stops its own StubServer and sets the clock
 * zone itself. atSettings shuts down the previous phone and logs in. connect then runs the search,
 * sends the discovery broadcast, taps the found row, and waits for the link.
 */
package com.garsatec.surecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.widget.ListView;

import com.garsatec.surecheck.partmd.TMDListActivity;

import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The Bluetooth TMD thermometer jobs (J34, J41, J20), the thermometer played by TmdThermometer over the socket. */
@RunWith(RobolectricTestRunner.class)
public class SensorsTest {

	@Before
	public void clockPastNoon() {
		TimeZone.setDefault(ServerTest.NOON);
	}

	static String text(Phone phone, String idName) {
		// Delegates to SmartBackTest.text.
		return SmartBackTest.text(phone, idName);
	}

	/** Logged in as the admin, the settings screen opened from the first department's checklists. */
	static Phone atSettings(StubServer server) {
		// Shuts down the phone of the test before and resets the thermometer globals, so the login
		// starts with no TMD connected.
		Sensors.endLastPhone();
		// The shadow adapter is switched on, so the search can start the discovery that connect
		// asserts.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Phone phone = Sensors.login(server, "1111");
		// The first list view on the screen after login holds the departments; tapping its child 0
		// at position 0 opens the first one.
		ListView departments = Sensors.find(phone.current().getWindow().getDecorView(), ListView.class);
		departments.performItemClick(departments.getChildAt(0), 0, 0);
		return SmartBackTest.menu(phone.idle().waitForScreen(ChecklistActivity.class), "menu_settings").settle(3000);
	}

	/** Search from the Sensors and Probes screen, pick the thermometer, and wait until it is connected. */
	static void connect(Phone phone, TmdThermometer tmd) {
		// The button reads Search while no thermometer is remembered.
		phone.click("scanTMD").waitForScreen(TMDListActivity.class); // Search
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		// The thermometer's discovery broadcast, as if the adapter had just found it.
		phone.app.sendBroadcast(tmd.found());
		ListView found = Sensors.find(phone.idle().current().getWindow().getDecorView(), ListView.class);
		// The first row of the found list must show the thermometer's name.
		assertEquals(TmdThermometer.NAME, ((android.widget.TextView) found.getChildAt(0).findViewById(
				SmartBackTest.id(phone, "row_path_text"))).getText().toString());
		found.getChildAt(0).performClick(); // pair and connect
		phone.waitFor(() -> Global.isTMDConnected, 10000);
		tmd.serve(Global.btSocket);
		phone.waitForScreen(SensorsAndProbesActivity.class).settle(3000);
	}

	@Test
	public void aTmdIsFoundPairedAndConnectedAndItsReadingsAndCommandsGoOverTheSocket() throws Exception {
		// Started here and stopped in finally, since this class has no ServerTest setup.
		StubServer server = StubServer.start(0, "stubs/server/data.json");
		try {
			TmdThermometer tmd = new TmdThermometer();
			Phone phone = atSettings(server);
			phone.click("layoutSensorProbe").waitForScreen(SensorsAndProbesActivity.class).settle(2000);

			connect(phone, tmd);
			assertTrue(phone.screen(), phone.screen().contains("A TMD has been connected.")); // J41 notice
			// The paired name is saved in preferences for the next start.
			assertEquals(TmdThermometer.NAME, phone.app.getSharedPreferences("PAR_Device_UUID_FILE", 0)
					.getString("PAR_TMD_NAME", ""));
			assertTrue(tmd.commands.toString(), tmd.commands.contains("0144") && tmd.commands.contains("0142"));

			tmd.temperature = 385; // 38.5 F, probe
			tmd.press();
			// 385 tenths shows as "38.5" once the press has been handled.
			phone.waitFor(() -> text(phone, "txtTMDCurrentTemp").equals("38.5"), 8000);
			assertEquals("°F", text(phone, "txtTempUnit"));
			assertEquals("Probe", text(phone, "txtTempSensorType"));

			// the default sensor is set to the TMD's IR: the mode and unit go to the thermometer
			phone.click("btnBack").click("layoutTMDSmartBackSettings").settle(2000);
			// Picks IR under Bluetooth as the default sensing mode. The commands asserted below
			// are what the thermometer receives after OK.
			phone.click("layoutDefaultSensingMode").click("ImageBluetooth").click("ImageButtonIR");
			SmartBackTest.ok(phone).settle(2000);
			assertTrue(tmd.commands.toString(), tmd.commands.contains("03470001") && tmd.commands.contains("03550000"));

			phone.click("btnBack").click("layoutSensorProbe").settle(2000);
			// Unticking disables the TMD and drops the link; ticking again enables it but does not
			// reconnect.
			phone.click("chkBoxTMDSettings"); // disable
			assertFalse(Global.isTMDEnabled);
			assertFalse(Global.isTMDConnected);
			phone.click("chkBoxTMDSettings"); // enable
			assertTrue(Global.isTMDEnabled);
			// With a name remembered, the same button acts as Forget.
			phone.click("scanTMD"); // Forget
			// The default "x" tells a name cleared to "" apart from a missing key.
			assertEquals("", phone.app.getSharedPreferences("PAR_Device_UUID_FILE", 0).getString("PAR_TMD_NAME", "x"));
			assertEquals("Search", text(phone, "scanTMD"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aTmdReadingIsRecordedInATemperatureCheck() throws Exception {
		StubServer server = StubServer.start(0, "stubs/server/data.json");
		try {
			TmdThermometer tmd = new TmdThermometer();
			Phone phone = atSettings(server);
			phone.click("layoutSensorProbe").waitForScreen(SensorsAndProbesActivity.class).settle(2000);
			connect(phone, tmd);
			// Three backs return from settings to the departments.
			ObservationSteps.back(ObservationSteps.back(ObservationSteps.back(phone))); // to the departments
			ObservationSteps.tap(phone, "Kitchen");
			ObservationSteps.tap(phone, "Cooler and Hot Holding Log");
			ObservationSteps.tap(phone, "Walk-in cooler temperature");

			tmd.temperature = 380; // 38.0 F, probe
			tmd.press();
			// The press on the checklist opens the item screen with the reading filled in.
			phone.waitForScreen(ChecklistItemActivity.class).settle(3000);
			assertTrue(phone.screen(), phone.screen().contains("txtObservedValue: 38.0 F"));
			// rows prints each row as name=value pairs separated by spaces, ending in a newline.
			assertEquals("observationValue=38.0 measurementUnitID=0 usedSensor=2 \n", ObservationSteps.rows(
					"select observationValue, measurementUnitID, usedSensor from Observation_Table"));

			// the thermometer is switched off: the link drops and the notice says so (J41)
			phone.app.sendBroadcast(new android.content.Intent(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED)
					.putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, tmd.device));
			phone.settle(3000);
			assertFalse(Global.isTMDConnected);
			assertTrue(phone.screen(), phone.screen().contains("The TMD has been disconnected."));
		} finally {
			server.stop();
		}
	}
}
