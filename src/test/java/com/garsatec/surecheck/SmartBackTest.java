package com.garsatec.surecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.garsatec.surecheck.dbtables.MeasurementHistoryTable;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.smartback.util.SmartBackUSBClient;
import com.jjoe64.graphview.GraphView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** The SmartBack sled jobs (J35-J41), the sled played by SmartBackSled behind the USB connection. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SmartBackSled.class)
public class SmartBackTest {

	/** An inari5 phone with the sled plugged in (application mode), the EULA accepted, the loading screen up. */
	static Phone startWithSled() {
		Sensors.endLastPhone();
		SmartBackSled.reset();
		ShadowBuild.setModel("inari5");
		SmartBackSled.plugIn(257);
		Phone phone = Sensors.start();
		return phone.click("chkBoxIsAgree").click("btnIAccept").settle(20000);
	}

	/** The sled with its probe plugged in, and the SmartBack screen opened from the loading screen's menu. */
	static Phone standAlone() {
		Phone phone = startWithSled();
		SmartBackSled.send(0x0315, 0x0100);
		phone.waitFor(() -> Global.isProbeAttached, 5000);
		return menu(phone, "menu_SmartBack").waitForScreen(StandAloneSmartBackActivity.class).settle(5000);
	}

	static Phone menu(Phone phone, String idName) {
		shadowOf(phone.current()).clickMenuItem(id(phone, idName));
		return phone.idle();
	}

	static int id(Phone phone, String idName) {
		return phone.app.getResources().getIdentifier(idName, "id", phone.app.getPackageName());
	}

	/** The measurement history as "type value unit" rows, oldest first. */
	static String history() {
		StringBuilder out = new StringBuilder();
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
		assertEquals(257, SmartBackUSBClient.port.getDriver().getDevice().getProductId());

		SmartBackSled.send(0x0315, 0x0100); // the user plugs the probe in
		phone.waitFor(() -> Global.isProbeAttached, 5000);
	}

	@Test
	public void standAloneProbeAndIrMeasurementsShowTheTrendGraphAndGoToTheHistory() {
		Phone phone = standAlone();
		SmartBackSled.probeTemperature = 35; // 3.5 C
		phone.click("tmdImageView").settle(5000);

		assertTrue(SmartBackSled.requests.contains("0006011000060000")); // probe, automatic
		assertEquals("38.3", phone.<android.widget.TextView>view("edtTxtObservedValue").getText().toString());
		ViewGroup graph = phone.view("BackProbeTrandGraphlayout");
		assertEquals(View.VISIBLE, phone.view("GraphLayout").getVisibility());
		assertTrue(graph.getChildAt(0) instanceof GraphView);

		ActionBar bar = phone.current().getActionBar();
		bar.selectTab(bar.getTabAt(1)); // IR
		phone.settle(3000);
		SmartBackSled.irTemperature = 650; // 65.0 C
		phone.click("tmdImageView").settle(5000);

		assertTrue(SmartBackSled.requests.contains("0006011000010100")); // IR, automatic
		assertEquals("149.0", phone.<android.widget.TextView>view("edtTxtObservedValue").getText().toString());
		assertEquals("2 38.3 F\n3 149.0 F\n", history());
	}

	@Test
	public void unpluggingTheProbeShowsTheNoticeAndMovesProbeSensingToIr() {
		Phone phone = standAlone();
		Global.defaultSensingMode = 2;

		SmartBackSled.send(0x0315, 0x0000);
		phone.settle(3000);

		assertTrue(phone.screen(), phone.screen().contains("The wired probe has been disconnected."));
		assertEquals(3, Global.defaultSensingMode);
	}
}
