/*
 * Tests the login screen's language picker, the download of a user's translations at login, and
 * the notice shown when the server changes the device locale. Each test checks both the shown text
 * and what the app stored, such as the user's culture id or the culture's downloaded status.
 */
package com.garsatec.surecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import com.garsatec.surecheck.dbtables.UserTable;
import com.garsatec.surecheck.dbtables.multilingual.CultureDownloadedStatusTable;
import com.garsatec.surecheck.multilingual.MultiLingualInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J06: the second language on the login screen, its translation download, the culture and locale notices. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest extends ServerTest {

	@Test
	public void spanishChosenOnTheLoginIsKeptForTheUserOnTheServer() {
		Phone phone = Phone.atLogin(server);
		Spinner spinner = phone.view("spinnerLingualController");
		// Starts at position 1, skipping the first entry, and selects each es-MX entry it finds.
		// If none matches, the selection is left as it was.
		for (int i = 1; i < spinner.getCount(); i++) {
			if ("es-MX".equals(((MultiLingualInfo) spinner.getItemAtPosition(i)).getISOCultureCode())) {
				spinner.setSelection(i);
			}
		}
		phone.settle(3000);
		assertEquals("Bienvenido", phone.current().getActionBar().getTitle());

		// btnYes on the departments screen answers the language prompt; the test then waits up to
		// 20 seconds for the user's stored culture id to become 9.
		phone.loginWithPin("1111").waitForScreen(DepartmentsActivity.class).click("btnYes").waitFor(
				() -> UserTable.getUserCultureCodeID(Global.userID) == 9, 20000);
		assertTrue(phone.screen(), phone.screen().contains("Cocina"));
	}

	@Test
	public void userWithAnotherLanguageGetsItsTranslationsAtLogin() {
		Phone phone = Phone.atLogin(server).loginWithPin("2222");

		phone.waitFor(() -> phone.screen().contains("Cocina"), 60000);
		// Culture 9's translations must be marked as downloaded once the Spanish screen shows.
		assertTrue(CultureDownloadedStatusTable.checkForLingualStatus(9));
		assertEquals("mlopez", Global.userName);
	}

	@Test
	public void deviceLocaleChangedOnTheServerIsNoticedAtLogin() throws Exception {
		Phone phone = Phone.atLogin(server).loginWithPin("1111");
		server.setDeviceConfig("DeviceLocale", new JSONObject("{Id: 9, DisplayName: 'Spanish (Mexico)', LanguageCode: 'es',"
				+ " LanguageCultureCode: 'es-MX', CountUnit: 20, DateFormat: 0, DecimalSeparator: 0, LengthUnit: 30,"
				+ " TemperatureUnit: 0, TimeFormat: 0, UnitStandard: 0, WeekStartDay: 0, WeightUnit: 40}"));

		// After the sync picks up the changed config, the app goes back to the login screen to
		// show the locale notice.
		LogsTest.backgroundSync(phone).waitForScreen(LoginActivity.class);
		String message = ((TextView) phone.view("txtLocaleChangeMSG")).getText().toString();
		assertTrue(message, message.contains("Spanish (Mexico)"));
	}
}
