/*
 * Robolectric tests that drive the app from login into checklists and check where each kind of
 * scan leads. The scans come from camera frames, DataWedge broadcasts, the SmartBack imager, or
 * codes typed on the lookup screen. Each test opens screens through a Phone built on the shared
 * server and feeds scans through ScanDevices. It then asserts on the current activity class, the
 * screen text, or rows in the database. Scanner devices are reset before every test, and any phone
 * a test opened is closed after it.
 */
package com.garsatec.surecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.fenrozo.epx.scanning.internal.Utilities;
import com.garsatec.surecheck.capture.CaptureActivity;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.MeasurementHistoryTable;
import com.garsatec.surecheck.gs128decoder.GS128ScannerForCheckListActivity;
import com.garsatec.surecheck.gs128decoder.GS1Info;
import com.garsatec.surecheck.gs128decoder.GS1Parser;
import com.garsatec.surecheck.productlookup.ProductListActivity;
import com.garsatec.surecheck.productlookup.ProductLookUpActivity;
import com.garsatec.surecheck.productlookup.ProductLookUpAtCheckImagerScannerActivity;
import com.garsatec.surecheck.productlookup.ProductLookUpAtCheckSmartBackActivity;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.google.zxing.BarcodeFormat;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Product lookup and the barcode paths: camera capture, DataWedge broadcasts, the SmartBack imager. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BarcodeTest extends ServerTest {

	/**
	 * Set by each test that opens screens and left null by the parser-only test.
	 */
	Phone phone;

	@Before
	public void setUp() throws Exception {
		// Tests that want DataWedge or the SmartBack imager pick it after this reset, before
		// Phone.atLogin, so the choice is in place when the check screens open.
		ScanDevices.newProcess();
	}

	@After
	public void closeScreens() {
		// gs1WeightInWholeKilogramsIsRead never opens a phone, so this can be null.
		if (phone != null) {
			phone.close();
		}
	}

	/** Logged in as the admin, the checklist of all departments with this title opened. */
	static Phone openChecklist(Phone phone, String title) {
		// The steps run innermost first: PIN login, then the department list, then the checklist
		// title.
		return ScanDevices.tapText(ScanDevices.tapText(phone.loginWithPin("1111"), "All Departments"), title);
	}

	/** Taps a button of the alert dialog in front. */
	static Phone answer(Phone phone, int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// which is AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE, and the dialog is the one shown
		// last; idle and settle let the screen change caused by the click finish before the caller
		// asserts.
		return phone.idle().settle(5000);
	}

	@Test
	public void checklistProductScannedByCameraIsRejectedConfirmedAndRescanned() throws Exception {
		// This checklist asks for a product first, so the camera capture screen is in front.
		phone = openChecklist(Phone.atLogin(server), "Hot Holding Product Check");
		assertEquals(CaptureActivity.class, phone.current().getClass());

		// UPC-A 074123001046 is product id 4, shown as Pulled pork.
		ScanDevices.cameraSees(phone, BarcodeFormat.UPC_A, "074123001046").settle(5000);

		assertEquals(ChecklistItemActivity.class, phone.current().getClass());
		assertEquals(4, CheckListInstanceSetTable.getProductID(Global.checkListInstanceID));
		assertTrue(phone.screen(), phone.screen().contains("Pulled pork"));
		// Rejecting the product clears it to 0 and sends the user back to capture.
		answer(phone, AlertDialog.BUTTON_NEGATIVE);

		assertEquals(0, CheckListInstanceSetTable.getProductID(Global.checkListInstanceID));
		assertEquals(phone.screen(), CaptureActivity.class, phone.current().getClass());

		ScanDevices.cameraSees(phone, BarcodeFormat.UPC_A, "074123001046").settle(5000);
		// Confirming the same scan keeps product 4 and stays on the checklist.
		answer(phone, AlertDialog.BUTTON_POSITIVE);
		assertEquals(ChecklistItemActivity.class, phone.current().getClass());
		assertEquals(4, CheckListInstanceSetTable.getProductID(Global.checkListInstanceID));

		SmartBackTest.menu(phone, "menu_barCode");
		// Confirming a rescan from the menu clears the product again before the camera reopens.
		answer(phone, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, CheckListInstanceSetTable.getProductID(Global.checkListInstanceID));
		assertEquals(phone.screen(), CaptureActivity.class, phone.current().getClass());
	}

	@Test
	public void productTypedAfterTypeItShowsTheErrorOrTheListOfMatches() throws Exception {
		// With no scanner device chosen, the product step of this check opens the camera capture
		// screen.
		phone = ScanDevices.tapText(openChecklist(Phone.atLogin(server), "Delivery Product Temperatures"), "Product core temperature");
		assertEquals(CaptureActivity.class, phone.current().getClass());
		phone.click("menu_TypeIt");
		phone.idle();
		assertEquals(ProductLookUpActivity.class, phone.current().getClass());
		assertEquals(View.GONE, phone.view("errorMSG").getVisibility()); // no error before any input

		// 999 matches no product, so the error shows.
		phone.keypad("999").click("btnENT");
		assertEquals(View.VISIBLE, phone.view("errorMSG").getVisibility());
		phone.type("edtTxtProductCode", "ABC").click("btnENT"); // letters, from the soft keyboard
		assertEquals(View.VISIBLE, phone.view("errorMSG").getVisibility());

		// 1001 leads to a list of matches, and picking Pulled pork passes its id 4 on to the
		// observation.
		phone.keypad("1001").click("btnENT").settle(5000);
		assertEquals(ProductListActivity.class, phone.current().getClass());
		ScanDevices.tapText(phone, "Pulled pork");
		assertEquals(ObservationActivity.class, phone.current().getClass());
		assertEquals("4", phone.current().getIntent().getStringExtra("productCodeID"));
	}

	@Test
	public void productScannedByDataWedgeOpensItsObservation() throws Exception {
		// With DataWedge chosen, the same check opens the imager-scanner lookup instead of the
		// camera.
		ScanDevices.dataWedge();
		phone = Phone.atLogin(server);
		phone = ScanDevices.tapText(openChecklist(phone, "Delivery Product Temperatures"), "Product core temperature");
		assertEquals(ProductLookUpAtCheckImagerScannerActivity.class, phone.current().getClass());

		ScanDevices.dataWedgeRead(phone, "074123001046", "LABEL-TYPE-UPCA").settle(5000);

		assertEquals(ObservationActivity.class, phone.current().getClass());
		assertEquals("4", phone.current().getIntent().getStringExtra("productCodeID"));
	}

	@Test
	public void productScannedBySmartBackImagerOpensItsObservation() throws Exception {
		// With the imager chosen, the check opens the SmartBack lookup, and the imager reads only
		// when its button is clicked.
		ScanDevices.smartBackImager();
		phone = Phone.atLogin(server);
		phone = ScanDevices.tapText(openChecklist(phone, "Delivery Product Temperatures"), "Product core temperature");
		assertEquals(ProductLookUpAtCheckSmartBackActivity.class, phone.current().getClass());

		// Sets the code that the next imager read returns.
		ScanDevices.imagerSees("074123001046");
		phone.click("imager_scanner_img").settle(5000);

		assertEquals(ObservationActivity.class, phone.current().getClass());
		assertEquals("4", phone.current().getIntent().getStringExtra("productCodeID"));

		// the scan library's text escapes give a backslash back as it was
		String text = "C:\\new\\u0041\ttab";
		// The source escapes each backslash, so the text holds literal backslashes, one of them
		// followed by u0041, plus a real tab. The round trip must give all of them back unchanged.
		assertEquals(text, Utilities.decodeString(Utilities.encodeString(text)));
	}

	@Test
	public void dataBarcodeScannedByCameraFillsTheChecklistsEntryCheck() throws Exception {
		phone = openChecklist(Phone.atLogin(server), "Receiving Log");
		assertEquals(CaptureActivity.class, phone.current().getClass());

		// Per the AI list, 01 takes the next 14 digits (10614141000415), 17 takes six (261231, the
		// expiry 12/31/2026), and the variable-length 10 takes 12345 up to the end.
		ScanDevices.cameraSees(phone, BarcodeFormat.CODE_128, "\u00f10110614141000415172612311012345").settle(5000);

		assertEquals(phone.screen(), ChecklistItemActivity.class, phone.current().getClass());
		assertTrue(phone.screen(), phone.screen().contains("12/31/2026"));
	}

	@Test
	public void dataBarcodeWhoseAIMatchesNoCheckIsInvalid() throws Exception {
		phone = openChecklist(Phone.atLogin(server), "Receiving Log");
		// the typing screen under the camera's shows no error before any input
		assertEquals(View.GONE, phone.activities.stream().map(ActivityController::get)
				.filter(GS128ScannerForCheckListActivity.class::isInstance).findFirst().get()
				.findViewById(R.id.errorMSG).getVisibility());

		// AI 11 with 261231 is read as a production date, and no check of this checklist takes
		// that AI.
		ScanDevices.cameraSees(phone, BarcodeFormat.CODE_128, "\u00f111261231").settle(5000);

		assertEquals(GS128ScannerForCheckListActivity.class, phone.current().getClass());
		assertEquals(View.VISIBLE, phone.view("errorMSG").getVisibility());
		assertTrue(phone.screen(), phone.screen().contains("Invalid"));
	}

	/** J31: time spent on the checklist's product screen before the screen went off still counts for the checklist. */
	@Test
	public void timeOnTheChecklistProductScreenBeforeTheScreenWentOffCounts() throws Exception {
		phone = openChecklist(Phone.atLogin(server), "Hot Holding Product Check");
		assertEquals(CaptureActivity.class, phone.current().getClass()); // over the product screen
		// Seconds already stored before the wait, so only the added time is compared.
		int before = checklistSeconds();

		// 2.5 s passes, then the screen goes off and on again.
		phone.pass(2500);
		phone.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		phone.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		phone.idle().current().onBackPressed(); // no product scanned: the product screen goes back too
		assertEquals(ChecklistActivity.class, phone.idle().current().getClass());
		// At least 2 whole seconds must have been added to the stored total, which allows for
		// rounding the 2.5 s down.
		assertTrue(before + " -> " + checklistSeconds(), checklistSeconds() - before >= 2);
	}

	static int checklistSeconds() {
		try (Cursor cursor = Global.partechDB.getReadableDatabase().rawQuery(
				"select totalTimeSpent from CheckListInstanceSet_Table where ID = " + Global.checkListInstanceID, null)) {
			cursor.moveToFirst();
			String[] time = cursor.getString(0).split(":");
			// The stored time is split on colons into hours, minutes and seconds; for example
			// 0:01:05 gives 0*3600 + 1*60 + 5 = 65.
			return Integer.parseInt(time[0]) * 3600 + Integer.parseInt(time[1]) * 60 + Integer.parseInt(time[2]);
		}
	}

	@Test
	public void captureStopOnACheckAllowingNoProductOpensNoProductAvailable() throws Exception {
		phone = ScanDevices.tapText(openChecklist(Phone.atLogin(server), "Delivery Product Temperatures"), "Product core temperature");
		// Stop is offered on this check because it allows no product.
		assertEquals(View.VISIBLE, phone.view("menu_Stop").getVisibility());

		phone.click("menu_Stop").settle(5000);

		assertEquals(phone.screen(), NoProductAvailableActivity.class, phone.current().getClass());
	}

	@Test
	public void checkpointBarcodeScannedByCameraOpensItsCheck() throws Exception {
		phone = openChecklist(Phone.atLogin(server), "Cooler and Hot Holding Log");
		// Choosing a checkpoint and then the barcode image opens the camera, where CP-0001 is the
		// walk-in cooler check.
		SmartBackTest.menu(phone, "menu_Checkpoint").click("barcode_scan_img");

		ScanDevices.cameraSees(phone, BarcodeFormat.CODE_128, "CP-0001").settle(5000);

		assertEquals(ObservationActivity.class, phone.current().getClass());
		assertTrue(phone.screen(), phone.screen().contains("action_bar_title: Walk-in cooler temperature"));
	}

	@Test
	public void checkpointBarcodeScannedBySmartBackImagerOpensItsCheck() throws Exception {
		ScanDevices.smartBackImager();
		phone = openChecklist(Phone.atLogin(server), "Cooler and Hot Holding Log");
		SmartBackTest.menu(phone, "menu_Checkpoint").settle(3000);

		// CP-0002 is the code of the hot well check.
		ScanDevices.imagerSees("CP-0002");
		phone.click("barcode_scan_img").settle(5000);

		assertEquals(ObservationActivity.class, phone.current().getClass());
		assertTrue(phone.screen(), phone.screen().contains("action_bar_title: Hot well temperature"));
	}

	@Test
	public void entryAndGs1NetWeightScannedByCameraAreObserved() throws Exception {
		phone = openChecklist(Phone.atLogin(server), "Receiving Log");
		// Leaves the data-barcode capture that the checklist opens first, so single checks can be
		// scanned.
		phone.current().onBackPressed(); // no data barcode now
		ScanDevices.tapText(phone.idle(), "Delivery invoice number").click("scanImageView");
		// A plain Code 128 value is taken as the observed value exactly as read.
		ScanDevices.cameraSees(phone, BarcodeFormat.CODE_128, "20261218").settle(5000);
		assertEquals(ChecklistItemActivity.class, phone.current().getClass());
		assertTrue(phone.screen(), phone.screen().contains("txtObservedValue: 20261218"));

		ScanDevices.tapText(phone, "Burger patty weight").click("scanImageView");
		// AI 3103 matches 310d with d = 3, so the six digits 000113 mean 0.113 kg, which the
		// screen shows rounded to 0.11 kg.
		ScanDevices.cameraSees(phone, BarcodeFormat.CODE_128, "\u00f13103000113").settle(5000);
		assertEquals(ChecklistItemActivity.class, phone.current().getClass());
		assertTrue(phone.screen(), phone.screen().contains("txtObservedValue: 0.11 kg")); // 0.113 kg, within 3.8-4.2 oz
	}

	/** A net weight in whole kilograms (AI 3100) keeps its value, and the expiry date after it is read. */
	@Test
	public void gs1WeightInWholeKilogramsIsRead() {
		// With d = 0 in 3100, the six digits 000113 are asserted as 113, and parsing continues at
		// 17 right after them.
		List<GS1Info> fields = GS1Parser.getParsedData("3100000113" + "17261231");
		assertEquals("113", fields.get(0).getValue());
		assertEquals("17", fields.get(1).getAI());
	}

	@Test
	@Config(shadows = SmartBackSled.class)
	public void barcodeReadOnTheSmartBackScreensBarcodeTab() throws Exception {
		ScanDevices.smartBackImager();
		// Starts on the SmartBack path with the sled shadow set in the annotation above.
		phone = SmartBackTest.startWithSled();
		SmartBackTest.menu(phone, "menu_SmartBack").waitForScreen(StandAloneSmartBackActivity.class).settle(3000);
		ActionBar bar = phone.current().getActionBar();
		bar.selectTab(bar.getTabAt(bar.getTabCount() - 1)); // the barcode tab, there with the imager found
		phone.settle(2000);

		ScanDevices.imagerSees("074123001046");
		// Clicking the image triggers the imager read.
		phone.click("tmdImageView").settle(3000);

		// The read lands in the observed-value field of the barcode tab.
		assertEquals("074123001046", ((TextView) phone.view("edtTxtObservedValue")).getText().toString());
		try (Cursor history = MeasurementHistoryTable.getRecordFromMeasurementHistory()) {
			// The newest history row is taken to hold this read, with the code in its BarCodeData
			// column.
			assertTrue(history.moveToLast());
			assertEquals("074123001046", history.getString(history.getColumnIndex("BarCodeData")));
		}
	}
}
