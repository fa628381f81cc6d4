/*
 * Checks the first launch: the EULA's accept button stays disabled and ignores taps until the
 * agree box is ticked, and accepting then stores the flag and opens the loading screen.
 */
package com.garsatec.surecheck;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsTheEulaAndAcceptingItBringsTheLoadingScreen() {
		Phone phone = Phone.start();
		assertEquals(EULAActivity.class, phone.current().getClass());
		assertEquals(false, phone.view("btnIAccept").isEnabled());
		phone.click("btnIAccept"); // not agreed yet: the tap does nothing
		assertEquals(EULAActivity.class, phone.current().getClass());

		// The box must be ticked before the accept tap counts.
		phone.click("chkBoxIsAgree").click("btnIAccept");

		assertEquals("1", phone.app.getSharedPreferences("PAR_Device_UUID_FILE", 0).getString("EULA_FLAG", ""));
		assertEquals(LoadingActivity.class, phone.current().getClass());
	}
}
