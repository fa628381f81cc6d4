/*
 * Runs the SmartBack sled features on an inari5 phone. SmartBackSled plays the USB connection,
 * SledUsbManager answers the USB permission request, and MelexisTag supplies the NFC tag. Most
 * tests start from startWithSled or standAlone, set the sled's readings in its static fields, and
 * drive the screens by view id name. They then check the hex request frames the sled recorded, the
 * settings the sled stored, and the rows of the measurement history table. SmartBackSled.send
 * injects frames the sled sends unasked, such as the probe plug event 0x0315. The two tests that
 * log in start a StubServer and stop it in finally.
 */
package com.garsatec.surecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garsatec.surecheck.dbtables.MeasurementHistoryTable;
import com.garsatec.surecheck.sensorback.MeasurementHistoryActivity;
import com.garsatec.surecheck.sensorback.ProbeBaselineAdjustmentActivity;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.sensorback.TMDSmartBackSettingsActivity;
import com.garsatec.surecheck.smartback.util.SmartBackBrowseActivity;
import com.garsatec.surecheck.smartback.util.SmartBackUSBClient;
import com.garsatec.surecheck.smartback.util.SmartBackUtil;
import com.garsatec.surecheck.sensorback.AboutTMDSmartBackActivity;
import com.jjoe64.graphview.GraphView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNfcAdapter;

import server.StubServer;

/** The SmartBack sled jobs (J35-J41, J20 probe), the sled played by SmartBackSled behind the USB connection, NFC tags by MelexisTag. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SmartBackSled.class, SledUsbManager.class, MelexisTag.class})
public class SmartBackTest {

	/** An inari5 phone with the sled plugged in (application mode), the EULA accepted, the loading screen up. */
	static Phone startWithSled() {
		// SmartBackSled keeps its requests, readings and device in static fields that outlive a
		// test. So the previous phone is ended and the sled reset before anything else.
		Sensors.endLastPhone();
		SmartBackSled.reset();
		ShadowBuild.setModel("inari5");
		// NFC hardware and the NFC system feature are both set before the phone starts, so the app
		// finds a reader.
		ShadowNfcAdapter.setNfcHardwareExists(true); // the inari5 has an NFC reader
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		// The sled goes on the bus in application mode (257) before the phone starts.
		SmartBackSled.plugIn(257);
		Phone phone = Sensors.start();
		return phone.click("chkBoxIsAgree").click("btnIAccept").settle(20000);
	}

	/** The sled with its probe plugged in, the SmartBack screen opened from the loading screen's menu, probe tab. */
	static Phone standAlone() {
		Phone phone = startWithSled();
		// This frame has type 0x0315, txn 0x0100 and no payload, sent as 00 04 03 15 01 00 FE. The
		// later 0x0000 variant marks the probe unplugged.
		SmartBackSled.send(0x0315, 0x0100);
		phone.waitFor(() -> Global.isProbeAttached, 5000);
		menu(phone, "menu_SmartBack").waitForScreen(StandAloneSmartBackActivity.class).settle(3000);
		ActionBar bar = phone.current().getActionBar();
		bar.selectTab(bar.getTabAt(0)); // the probe tab
		return phone.settle(2000);
	}

	static Phone menu(Phone phone, String idName) {
		// The menu item is clicked through the activity's shadow using the resource id found from
		// its name.
		shadowOf(phone.current()).clickMenuItem(id(phone, idName));
		return phone.idle();
	}

	static int id(Phone phone, String idName) {
		// getIdentifier returns 0 when no id of that name exists, so a misspelt name clicks no
		// real item.
		return phone.app.getResources().getIdentifier(idName, "id", phone.app.getPackageName());
	}

	/** The measurement history as "type value unit" rows, oldest first. */
	static String history() {
		StringBuilder out = new StringBuilder();
		// Each cursor row becomes one line of measurementType, tempValue and tempType, such as "2
		// 38.3 F". Rows appear in the order the table query returns them.
		try (Cursor c = MeasurementHistoryTable.getRecordFromMeasurementHistory()) {
			while (c.moveToNext()) {
				out.append(c.getString(c.getColumnIndex("measurementType"))).append(' ')
						.append(c.getString(c.getColumnIndex("tempValue"))).append(' ')
						.append(c.getString(c.getColumnIndex("tempType"))).append('\n');
			}
		}
		return out.toString();
	}

	@Test
	public void theSledLinkOpensAndTheReaderThreadParsesItsFrames() {
		Phone phone = startWithSled();
		assertTrue(Global.isSmartBackPortOpen);
		// The open port's device is product 257, the sled in application mode rather than the
		// bootloader.
		assertEquals(257, SmartBackUSBClient.port.getDriver().getDevice().getProductId());

		SmartBackSled.send(0x0315, 0x0100); // the user plugs the probe in
		phone.waitFor(() -> Global.isProbeAttached, 5000);

		// a second start keeps the one reader, and a stop (as the firmware install sends it) ends it
		phone.app.sendBroadcast(new Intent("PAR_SMARTBACK_START_READING"));
		phone.app.sendBroadcast(new Intent("PAR_SMARTBACK_START_READING"));
		phone.idle().pass(500);
		assertEquals(1, readers());
		phone.app.sendBroadcast(new Intent("PAR_SMARTBACK_STOP_READING"));
		phone.idle().pass(1000);
		assertEquals(0, readers());
	}

	/** The service's SmartBack reader threads that are running (its anonymous reader, not the TMD threads). */
	static long readers() {
		// A thread counts when its stack has a run frame in a StatusBarService inner class whose
		// name lacks "TMD".
		return Thread.getAllStackTraces().keySet().stream().filter(thread -> Arrays.stream(thread.getStackTrace())
				.anyMatch(frame -> frame.getClassName().startsWith(StatusBarService.class.getName() + "$")
						&& !frame.getClassName().contains("TMD") && frame.getMethodName().equals("run"))).count();
	}

	@Test
	public void standAloneProbeAndIrMeasurementsShowTheTrendGraphAndGoToTheHistory() {
		Phone phone = standAlone();
		SmartBackSled.probeTemperature = 35; // 3.5 C
		phone.click("tmdImageView").settle(5000);

		// The hex reads length 0006, type 0110 (start measurement), txn 0006, sensor 00, mode 00.
		// The sled answers sensor 0 with probeTemperature.
		assertTrue(SmartBackSled.requests.contains("0006011000060000")); // probe, automatic
		// The final 0x0310 frame carries 35 tenths, which is 3.5 C. 3.5 × 9/5 + 32 gives the 38.3
		// F shown.
		assertEquals("38.3", phone.<TextView>view("edtTxtObservedValue").getText().toString());
		ViewGroup graph = phone.view("BackProbeTrandGraphlayout");
		assertEquals(View.VISIBLE, phone.view("GraphLayout").getVisibility());
		assertTrue(graph.getChildAt(0) instanceof GraphView);

		ActionBar bar = phone.current().getActionBar();
		bar.selectTab(bar.getTabAt(1)); // IR
		phone.settle(3000);
		SmartBackSled.irTemperature = 650; // 65.0 C
		phone.click("tmdImageView").settle(5000);

		// Here the sensor byte is 01, so the sled answers with irTemperature. 65.0 C converts to
		// 149.0 F.
		assertTrue(SmartBackSled.requests.contains("0006011000010100")); // IR, automatic
		assertEquals("149.0", phone.<TextView>view("edtTxtObservedValue").getText().toString());
		// The history holds the probe reading with measurementType 2 and the IR reading with 3,
		// both in F.
		assertTrue(history(), history().contains("2 38.3 F\n") && history().contains("3 149.0 F\n"));
	}

	@Test
	public void theRfidTabReadsATemperatureTagThroughTheNfcReader() {
		Phone phone = standAlone();
		// The adapter must be enabled before the RFID tab asks it to dispatch tags.
		shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(phone.app)).setEnabled(true);
		ActionBar bar = phone.current().getActionBar();
		bar.selectTab(bar.getTabAt(2)); // RFID/NFC
		phone.settle(3000);
		phone.click("tmdImageView").settle(2000); // scan: the screen asks the reader for NFC-V tags
		// The screen that scanned must be the activity the adapter now dispatches to.
		assertEquals(phone.current(), shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(phone.app)).getEnabledActivity());

		// the user holds the tag to the phone: the reader hands it to the screen that asked for it
		Intent found = new Intent(android.nfc.NfcAdapter.ACTION_TECH_DISCOVERED)
				.putExtra(android.nfc.NfcAdapter.EXTRA_TAG, MelexisTag.tag()).putExtra(android.nfc.NfcAdapter.EXTRA_ID, MelexisTag.UID);
		// The tag intent goes as a new intent to the last started activity, as the reader hands it
		// over.
		phone.activities.get(phone.activities.size() - 1).newIntent(found);
		phone.settle(3000);
		assertEquals("E01F010987654321", text(phone, "edtTxtRFIDTagValue"));
		// The tag's 25.0 C shows as 77.0 F and is saved with measurementType 4.
		assertEquals("77.0", text(phone, "edtTxtRFIDtempValue")); // 25.0 C
		assertTrue(history(), history().contains("4 77.0 F\n"));
	}

	@Test
	public void aProbeReadingOfTheSledIsRecordedInATemperatureCheck() throws Exception {
		StubServer server = StubServer.start(0, "stubs/server/data.json");
		try {
			Sensors.endLastPhone();
			SmartBackSled.reset();
			ShadowBuild.setModel("inari5");
			SmartBackSled.plugIn(257);
			Phone phone = Sensors.login(server, "1111");
			SmartBackSled.send(0x0315, 0x0100); // the probe plugged in
			phone.waitFor(() -> Global.isProbeAttached, 5000).settle(2000);
			// Plugging the probe in raises a notice dialog. Its positive button has to be pressed
			// before the department list can be tapped.
			ok(phone).settle(2000); // the probe notice
			ObservationSteps.tap(phone, "Kitchen");
			ObservationSteps.tap(phone, "Cooler and Hot Holding Log");
			ObservationSteps.tap(phone, "Walk-in cooler temperature");
			SmartBackSled.probeTemperature = 30; // 3.0 C
			// 30 tenths is 3.0 C, which is 37.4 F. The wait ends once the observed value shows it,
			// or fails after 10000 ms.
			phone.click("scanImageView").waitFor(() -> text(phone, "edtTxtObservedValue").equals("37.4"), 10000);
			assertTrue(SmartBackSled.requests.contains("0006011000060000")); // probe, automatic
			ObservationSteps.click(phone, "btnENT");
			assertEquals(ChecklistItemActivity.class, phone.current().getClass());
			// The saved observation keeps the Fahrenheit value, with measurementUnitID 0 and
			// usedSensor 2.
			assertEquals("observationValue=37.4 measurementUnitID=0 usedSensor=2 \n", ObservationSteps.rows(
					"select observationValue, measurementUnitID, usedSensor from Observation_Table")); // 2: the probe
		} finally {
			server.stop();
		}
	}

	@Test
	public void unpluggingTheProbeShowsTheNoticeAndMovesProbeSensingToIr() {
		Phone phone = standAlone();
		// Sensing mode 2 is set by hand so the unplug event has a probe mode to move away from.
		Global.defaultSensingMode = 2;

		SmartBackSled.send(0x0315, 0x0000);
		phone.settle(3000);

		assertTrue(phone.screen(), phone.screen().contains("The wired probe has been disconnected."));
		// After the unplug frame the default mode has moved from 2 to 3, the IR mode that the
		// settings screen labels "IR".
		assertEquals(3, Global.defaultSensingMode);
	}

	static Phone ok(Phone phone) {
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		return phone.idle();
	}

	static String text(Phone phone, String idName) {
		return phone.<TextView>view(idName).getText().toString();
	}

	@Test
	public void settingsSendTimeoutSensitivityAndKeepTheDefaultSensingMode() {
		Phone phone = standAlone();
		SmartBackSled.requests.clear();
		menu(phone, "menu_settings").waitForScreen(TMDSmartBackSettingsActivity.class).settle(3000);
		// opening asks the sled for its firmware, probe state, timeout and sensitivity
		assertTrue(SmartBackSled.requests.toString(), SmartBackSled.requests.containsAll(
				Arrays.asList("000407830003", "000401150016", "000401800011", "000401820013")));
		// The sled's default timeout of 30 is shown as "30 seconds".
		assertEquals("30 seconds", text(phone, "txtSetAutomaticMeasurementTimeout"));

		phone.click("layoutAutomaticMeasurementTimeout");
		// Picker index 0 stands for 5 seconds. The set request carries 5 in its first data byte,
		// which the sled stores as timeout.
		phone.<NumberPicker>view("numberPickerTimeout").setValue(0); // 5 seconds
		ok(phone).click("layoutAutomaticMeasurementSensitivity").click("radioStrict");
		ok(phone).click("layoutDefaultSensingMode").click("ImageSmartBack").click("ImageButtonIR");
		ok(phone).settle(2000);

		// The sled stored the first data byte of the 0x0181 and 0x0183 requests, so Strict arrives
		// as sensitivity 2.
		assertEquals(5, SmartBackSled.timeout);
		assertEquals(2, SmartBackSled.sensitivity);
		assertEquals("5 seconds", text(phone, "txtSetAutomaticMeasurementTimeout"));
		assertEquals("Strict", text(phone, "txtSetAutomaticMeasurementSensitivity"));
		assertEquals("IR", text(phone, "txtSetDefaultSensingMode"));
		// The default sensing mode is saved as the string "3", matching the IR mode.
		assertEquals("3", phone.app.getSharedPreferences("PAR_Device_UUID_FILE", 0).getString("DefaultSensingMode", ""));
	}

	@Test
	public void probeBaselineTakesAnIceBathReadingInRangeAndSendsTheBaseline() {
		Phone phone = standAlone();
		menu(phone, "menu_settings").settle(3000);
		phone.click("layoutProbeBaselineAdjustment").waitForScreen(ProbeBaselineAdjustmentActivity.class).settle(2000);

		SmartBackSled.probeTemperature = 100; // 10.0 C: not an ice bath
		// 100 tenths is 10.0 C, which is 50.0 F. That is out of range for an ice bath, so the
		// adjusted picker stays disabled.
		phone.click("tmdImageView").waitFor(() -> text(phone, "measuredObservedValue").equals("50.0"), 10000);
		assertEquals(View.VISIBLE, phone.view("outOfRange").getVisibility());
		assertFalse(phone.view("adjusted_Temp_Picker").isEnabled());

		SmartBackSled.probeTemperature = 20; // 2.0 C
		// 2.0 C (35.6 F) is accepted as an ice bath, which enables the adjusted picker.
		phone.click("tmdImageView").waitFor(() -> text(phone, "measuredObservedValue").equals("35.6"), 10000);
		assertTrue(phone.view("adjusted_Temp_Picker").isEnabled());

		SmartBackSled.requests.clear();
		phone.click("PositiveButton").settle(2000); // the bath is at 32.0 F, i.e. 0.0 C
		// Exactly one 0x0116 frame is sent: length 0006, txn 0010, data 00 00. The sled answers it
		// with status 0.
		assertEquals(Arrays.asList("0006011600100000"), SmartBackSled.requestsOf("00060116"));
		assertTrue(phone.screen(), phone.screen().contains("[dialog]"));
		ok(phone).settle(2000);
		assertEquals(TMDSmartBackSettingsActivity.class, phone.current().getClass());
	}

	@org.junit.Before
	public void clockPastNoon() {
		// Runs before each test so timestamps taken now fall past noon, which the share check
		// below relies on.
		java.util.TimeZone.setDefault(ServerTest.NOON);
	}

	@Test
	public void historyIsSortedSharedAndCleared() {
		Phone phone = standAlone();
		phone.click("tmdImageView").settle(2000); // 3.5 C
		SmartBackSled.probeTemperature = 20;
		phone.click("tmdImageView").settle(2000); // 2.0 C
		menu(phone, "menu_settings").settle(3000);
		phone.click("layoutMeasurementHistory").waitForScreen(MeasurementHistoryActivity.class).settle(2000);

		menu(phone, "measurement_menu_sort").click("radioMeasuredValue").click("radioAscending");
		ok(phone).settle(2000);
		// An ascending sort by measured value puts the 2.0 C reading (35.6) above the 3.5 C one
		// (38.3).
		assertTrue(phone.screen().indexOf("35.6") < phone.screen().indexOf("38.3"));

		shadowOf(phone.current()).clickMenuItem(id(phone, "measurement_menu_share"));
		// The started activity's EXTRA_INTENT holds the ACTION_SEND intent whose text is checked
		// below.
		Intent send = shadowOf(phone.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String shared = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.contains("35.6") && shared.contains("38.3"));
		// A time past noon shows as 12: with no AM, which rules out a 12-hour clock and midnight.
		assertTrue(shared, shared.contains(" 12:") && !shared.contains(" 00:") && !shared.contains(" AM")); // taken past noon

		menu(phone.idle(), "measurement_menu_clear");
		ok(phone).settle(2000);
		assertEquals("", history());
		assertFalse(phone.screen().contains("35.6"));
	}

	@Test
	public void firmwareIsCheckedDownloadedAndInstalledBlockByBlockAndALocalFileBrowsed() throws Exception {
		StubServer server = StubServer.start(0, "stubs/server/data.json");
		try {
			Sensors.endLastPhone();
			SmartBackSled.reset();
			ShadowBuild.setModel("inari5");
			SmartBackSled.plugIn(257);
			Phone phone = Sensors.login(server, "1111"); // an admin
			// The first department row is clicked to reach the checklist screen that has the
			// settings menu.
			ListView departments = Sensors.find(phone.current().getWindow().getDecorView(), ListView.class);
			departments.performItemClick(departments.getChildAt(0), 0, 0);
			menu(phone.idle().waitForScreen(ChecklistActivity.class), "menu_settings").settle(3000);
			phone.click("layoutTMDSmartBackSettings").settle(3000);
			phone.click("layoutAboutTMDSmartBack").waitForScreen(AboutTMDSmartBackActivity.class).settle(3000);
			phone.waitFor(() -> text(phone, "set_model_TextView").equals("SB-100"), 5000);
			// The sled's version {1, 2}, reported by the 0x0883 answer, is shown as "1.02".
			assertEquals("1.02", text(phone, "set_version_TextView"));

			phone.click("firmware_Update_Button"); // Check Now
			phone.waitFor(() -> text(phone, "firmware_Update_Status").equals("2.05 update available"), 15000);

			// The sled takes this version only when the reset comes while it is in the bootloader
			// (product 256). It then comes back as 257.
			SmartBackSled.update = new int[] {2, 5};
			phone.click("firmware_Update_Button"); // Install: download, bootloader, blocks
			phone.waitFor(() -> text(phone, "firmware_Update_Status").equals("Update complete."), 30000);
			// 1300 bytes in 480-byte blocks gives 480 + 480 + 340, so three blocks.
			assertEquals(3, SmartBackSled.blocks.size()); // 1300 bytes in 480-byte blocks
			// The last block starts with length 0x015C (348), type 0x0780 and txn 0x0007, followed
			// by 0002.
			assertTrue(SmartBackUtil.bytesToHex(SmartBackSled.blocks.get(2)).startsWith("015C078000070002"));
			// The reset replugs the sled, bumping its generation. The wait covers the app
			// reopening the port on product 257.
			phone.waitFor(() -> SmartBackUSBClient.port.getDriver().getDevice().getProductId() == 257, 10000);
			assertTrue(SmartBackSled.requests.contains("00020782")); // the reset after the last block
			java.io.File downloaded = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "SB-100_v2_05.dat");
			// The downloaded file named for version 2.05 must be deleted once the install ends.
			phone.waitFor(() -> !downloaded.exists(), 10000); // the downloaded firmware file is removed

			// on the new firmware nothing newer is found: a .dat file the user copied to the phone is browsed
			java.io.File dat = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "SB-100_v2_06.dat");
			// The firmware file is written under a 2.06 name into external storage, where the
			// browse screen lists it.
			java.nio.file.Files.write(dat.toPath(), new byte[] {'S', 'B', 'F', 'W', 2, 6, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 1});
			ObservationSteps.back(phone).click("layoutAboutTMDSmartBack").waitForScreen(AboutTMDSmartBackActivity.class).settle(3000);
			// Reopening the About screen must show 2.05, the version the sled adopted at its
			// reset.
			phone.waitFor(() -> text(phone, "set_version_TextView").equals("2.05"), 15000);
			phone.click("firmware_Update_Button"); // Check Now
			phone.waitFor(() -> text(phone, "firmware_Update_Status").equals("No update found."), 15000);
			phone.click("firmware_Update_Button").waitForScreen(SmartBackBrowseActivity.class).settle(2000); // Browse
			ObservationSteps.tap(phone, "SB-100_v2_06.dat");
			assertEquals(AboutTMDSmartBackActivity.class, phone.current().getClass());
			// Picking the file offers 2.06 as an update and turns the button into Install.
			assertEquals("2.06 update available", text(phone, "firmware_Update_Status"));
			assertEquals("Install", text(phone, "firmware_Update_Button"));
		} finally {
			server.stop();
		}
	}
}
