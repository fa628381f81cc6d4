/*
 * Drives the app's first start against the inherited stub server. It covers a load that ends on
 * the login with the served departments and checklists stored, and a failed load with its log and
 * retry. It also covers manual pairing with a wrong and then a right code, and provisioning from a
 * customer token file that is either accepted or refused. Results are checked on screen, in the
 * app's database and in what the stub server recorded.
 */
package com.garsatec.surecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StubServer;

/** J02 first start and data load, J03 manual pairing, J04 customer-token provisioning. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest extends ServerTest {

	/**
	 * Key under which the stub server records this phone's pairing in pairedDevices().
	 */
	static final String DEVICE = "a1b2c3d4e5f60718";

	/**
	 * Reads a view's current text; the view with that id name must be a TextView, or the cast
	 * throws.
	 */
	static String text(Phone phone, String id) {
		return ((TextView) phone.view(id)).getText().toString();
	}

	/** The server stand-in's data file. */
	static JSONObject data() throws Exception {
		// Re-reads the same file the stub server serves, so expected counts follow whatever data
		// it holds.
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
	}

	/**
	 * The table name goes into the SQL as is, so it must be a plain name; count(*) always yields
	 * one row.
	 */
	static int rows(String table) {
		Cursor cursor = Global.partechDB.getReadableDatabase().rawQuery("select count(*) from " + table, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	@Test
	public void firstStartLoadsTheServersDataAndShowsTheLogin() throws Exception {
		Phone phone = Phone.atLogin(server);

		assertEquals(LoginActivity.class, phone.current().getClass());
		assertEquals("Kitchen Handheld 1", text(phone, "txtHandheldDevice"));
		assertEquals("Store 0427 Riverside", text(phone, "txtLocation"));
		// As many departments and checklists are stored as the data file lists.
		assertEquals(data().getJSONArray("Departments").length(), rows("Departments_table"));
		assertEquals(data().getJSONArray("Checklists").length(), rows("CheckList_table"));
	}

	@Test
	public void withTheServerDownTheFailurePanelOffersLogsAndRetry() throws Exception {
		// The port is kept so the server can come back at the same url the app was started with.
		int port = server.getPort();
		server.stop();
		Phone phone = Phone.start(server.url()).settle(30000);
		phone.click("chkBoxIsAgree").click("btnIAccept");
		phone.waitFor(() -> phone.view("btnRefresh").isShown(), 30000);
		assertEquals("Provisioning failed", text(phone, "txtFailedReason"));

		phone.click("btnLogLink");
		assertEquals(LogViewerActivity.class, phone.current().getClass());
		assertTrue(phone.screen().contains("Provisioning failed"));
		phone.current().onBackPressed();
		phone.idle();

		// Assigned to the field so later uses of server reach the running one.
		server = StubServer.start(port, "stubs/server/data.json");
		phone.click("btnRefresh").waitForScreen(PairingActivity.class);
	}

	@Test
	public void aWrongPairingCodeIsRefusedAndTheRightOnePairsTheDevice() {
		Phone phone = Phone.start(server.url()).settle(30000);
		phone.click("chkBoxIsAgree").click("btnIAccept").waitForScreen(PairingActivity.class);
		// the prompt before any key, and the link to the About page in words
		assertTrue(phone.screen(), phone.screen().contains("Enter the  Pairing Code provided by your SureCheck Administrator."));
		assertEquals("About SureCheck", text(phone, "txtLINktoAboutSurecheck"));

		// A code the server does not accept: the app stays on pairing and shows the refusal.
		phone.keypad("111111").click("btnENT").settle(10000);
		assertEquals(PairingActivity.class, phone.current().getClass());
		assertTrue(phone.screen(), phone.screen().contains("The pairing code is not valid."));

		// CLR empties the keypad entry first, so the valid code is not typed after the refused
		// one.
		phone.click("btnCLR").keypad("730155").click("btnENT").waitForScreen(PairingConfirmation.class);
		assertEquals("Front Counter Handheld", text(phone, "txtDeviceName"));
		phone.click("btnOK").waitForScreen(LoginActivity.class);
		assertEquals("730155", server.pairedDevices().get(DEVICE).optString("PairingCode"));
	}

	/** A new phone on Wi-Fi whose admin put customerdata.xml with the token on its storage; EULA accepted. */
	static Phone withCustomerToken(StubServer server, String token) throws IOException {
		Phone phone = Phone.start(server.url()).settle(30000);
		// The file is in place before the accept tap below starts the load; the token goes into
		// the XML unescaped, so it must hold no quote or angle bracket.
		try (FileWriter out = new FileWriter("/mnt/sdcard/SureCheck/customerdata.xml")) {
			out.write("<configuration><customerData><add key=\"customertoken\" value=\"" + token
					+ "\"/></customerData></configuration>");
		}
		ConnectivityManager connectivity = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		return phone.click("chkBoxIsAgree").click("btnIAccept");
	}

	@Test
	public void aCustomerTokenProvisionsTheDeviceOnceTheLocationIsConfirmed() throws Exception {
		// A known token needs no pairing code and leads to the confirmation with the store's
		// location.
		Phone phone = withCustomerToken(server, "5C3A9E21-7B4D-4F10-9A6C-2E8D41B07F35").waitForScreen(PairingConfirmation.class);
		assertEquals("Store 0427 Riverside", text(phone, "txtLocation"));

		phone.click("btnOK").waitForScreen(LoginActivity.class);
		assertTrue(server.pairedDevices().containsKey(DEVICE));
	}

	@Test
	public void anUnknownCustomerTokenShowsTheAutoPairingFailedScreen() throws Exception {
		Phone phone = withCustomerToken(server, "11111111-2222-3333-4444-555555555555").waitForScreen(AutoPairingFailed.class);
		assertEquals("Customer Token Not Accepted", text(phone, "txtMsgHeader"));

		// After Cancel, no registered receiver's class name starts with AutoPairingFailed's name,
		// which also covers its nested and anonymous classes such as AutoPairingFailed$1.
		phone.click("btnCancel").waitForScreen(PairingActivity.class);
		// the closed screen no longer listens for the app's status broadcasts
		assertTrue(shadowOf(phone.app).getRegisteredReceivers().stream()
				.noneMatch(receiver -> receiver.broadcastReceiver.getClass().getName().startsWith(AutoPairingFailed.class.getName())));
	}
}
