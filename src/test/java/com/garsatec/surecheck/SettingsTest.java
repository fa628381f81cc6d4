/*
 * Drives the settings screens through a Phone logged in with PIN 1111 against the ServerTest
 * server. Each test opens the settings hub with settings(), clicks views by their id names, and
 * checks both the text shown and what was saved in the PAR_Device_UUID_FILE shared preferences.
 * The sound test records every data source ShadowMediaPlayer is asked to play, so a silenced app
 * leaves the list empty. The locale test then removes the active network and broadcasts the
 * connectivity change to reach the disconnected message.
 */
package com.garsatec.surecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** J42 settings hub and HACCP icons, J43 other settings (sound) and locale settings (units), J44 About. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {

	/** The admin logged in, the settings chosen in the departments screen's menu. */
	Phone settings() {
		// The menu item goes straight to the current activity's onOptionsItemSelected. idle() lets
		// the resulting screen change run before waitForScreen looks for SettingsActivity.
		Phone phone = Phone.atLogin(server).loginWithPin("1111");
		phone.current().onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
		return phone.idle().waitForScreen(SettingsActivity.class);
	}

	static String text(Phone phone, String id) {
		return ((TextView) phone.view(id)).getText().toString();
	}

	@Test
	public void hubTogglesHaccpIconsAndOpensAbout() {
		Phone phone = settings();
		assertEquals("No", text(phone, "txtSetShowHACCPIcons"));

		phone.click("layoutShowHACCPIcons");
		assertEquals("Yes", text(phone, "txtSetShowHACCPIcons"));
		// Switching the text to Yes saves the string "0" under IsShowHACCPIcons. The check reads
		// that stored string, with null as the fallback when the key is absent.
		assertEquals("0", phone.app.getSharedPreferences("PAR_Device_UUID_FILE", Context.MODE_PRIVATE)
				.getString("IsShowHACCPIcons", null));

		phone.click("layoutAboutSureCheck").waitForScreen(AboutSureCheckActivity.class);
		// The About screen shows the stub server's own URL with /host appended.
		assertEquals(server.url() + "/host", text(phone, "txtSureCheckWebURL"));
		assertEquals("15 minutes", text(phone, "txtTimeOutTime"));
	}

	@Test
	public void soundOffSilencesTheAppSounds() {
		Phone phone = settings().click("layoutOtherSettings").waitForScreen(OtherSettings.class);
		List<DataSource> played = new ArrayList<>();
		// The provider sees each source the app tries to play, records it, and answers with a 200
		// ms media info. The assertions then count sounds through played.size().
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(200, 0);
		});

		phone.click("OptionSoundOff");
		PARDuplications.playSound(PAREnumerations.WRONG_INPUT_TONE);
		assertTrue(played.isEmpty());

		// Leaving and reopening the screen shows that the Off choice was saved, not just checked
		// on the first screen.
		phone.click("btnBack").click("layoutOtherSettings").waitForScreen(OtherSettings.class);
		assertTrue(((RadioButton) phone.view("OptionSoundOff")).isChecked());
		phone.click("OptionSoundOn");
		PARDuplications.playSound(PAREnumerations.WRONG_INPUT_TONE);
		assertEquals(1, played.size());
	}

	@Test
	public void localeUnitsAreSavedAndTheScreenShowsTheServerLost() {
		Phone phone = settings().click("layoutLocaleSetting").waitForScreen(LocaleSettings.class);

		phone.click("togglebutton").click("OptionCelcius");
		assertFalse(Global.isFahrenheit);
		// The fallback of true makes this assertion fail when the key was never written. A stored
		// false proves Celsius was saved.
		assertFalse(phone.app.getSharedPreferences("PAR_Device_UUID_FILE", Context.MODE_PRIVATE).getBoolean("isFahrenheit", true));
		assertEquals("0", phone.app.getSharedPreferences("PAR_Device_UUID_FILE", Context.MODE_PRIVATE).getString("IsSetDefault", null));
		phone.click("btnBack").click("layoutLocaleSetting").waitForScreen(LocaleSettings.class);
		assertTrue(((RadioButton) phone.view("OptionCelcius")).isChecked());

		ConnectivityManager cm = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the CONNECTIVITY_ACTION broadcast tells the app's receivers the
		// link is gone. The toast label is then polled for up to 10000 ms.
		shadowOf(cm).setActiveNetworkInfo(null);
		phone.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		phone.waitFor(() -> text(phone, "txtToastLable").equals(Global.serverDisconnected), 10000);
	}
}
