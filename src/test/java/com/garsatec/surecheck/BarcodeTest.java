package com.garsatec.surecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import com.garsatec.surecheck.capture.CaptureActivity;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.productlookup.ProductListActivity;
import com.garsatec.surecheck.productlookup.ProductLookUpActivity;
import com.garsatec.surecheck.productlookup.ProductLookUpAtCheckImagerScannerActivity;
import com.garsatec.surecheck.productlookup.ProductLookUpAtCheckSmartBackActivity;
import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** Product lookup and the barcode paths: camera capture, DataWedge broadcasts, the SmartBack imager. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BarcodeTest {

	StubServer server;
	Phone phone;

	@Before
	public void startServer() throws Exception {
		ScanDevices.newProcess();
		server = StubServer.start(0, "stubs/server/data.json");
	}

	@After
	public void stopServer() {
		if (phone != null) {
			phone.close();
		}
		server.stop();
	}

	/** Logged in as the admin, the checklist of all departments with this title opened. */
	static Phone openChecklist(Phone phone, String title) {
		return ScanDevices.tapText(ScanDevices.tapText(phone.loginWithPin("1111"), "All Departments"), title);
	}

	/** Taps a button of the alert dialog in front. */
	static Phone answer(Phone phone, int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		return phone.idle().settle(5000);
	}

	@Test
	public void checklistProductScannedByCameraIsConfirmedOrRescanned() throws Exception {
		phone = openChecklist(Phone.atLogin(server), "Hot Holding Product Check");
		assertEquals(CaptureActivity.class, phone.current().getClass());

		ScanDevices.cameraSees(phone, BarcodeFormat.UPC_A, "074123001046").settle(5000);

		assertEquals(ChecklistItemActivity.class, phone.current().getClass());
		assertEquals(4, CheckListInstanceSetTable.getProductID(Global.checkListInstanceID));
		assertTrue(phone.screen(), phone.screen().contains("Pulled pork"));
		answer(phone, AlertDialog.BUTTON_NEGATIVE);

		assertEquals(0, CheckListInstanceSetTable.getProductID(Global.checkListInstanceID));
		assertEquals(phone.screen(), CaptureActivity.class, phone.current().getClass());
	}

	@Test
	public void productTypedAfterTypeItShowsTheErrorOrTheListOfMatches() throws Exception {
		phone = ScanDevices.tapText(openChecklist(Phone.atLogin(server), "Delivery Product Temperatures"), "Product core temperature");
		assertEquals(CaptureActivity.class, phone.current().getClass());
		phone.click("menu_TypeIt");
		ScanDevices.back(phone);
		assertEquals(ProductLookUpActivity.class, phone.current().getClass());

		phone.keypad("999").click("btnENT");
		assertEquals(View.VISIBLE, phone.view("errorMSG").getVisibility());

		phone.keypad("1001").click("btnENT").settle(5000);
		assertEquals(ProductListActivity.class, phone.current().getClass());
		ScanDevices.tapText(phone, "Pulled pork");
		assertEquals(ObservationActivity.class, phone.current().getClass());
		assertEquals("4", phone.current().getIntent().getStringExtra("productCodeID"));
	}

	@Test
	public void productScannedByDataWedgeOpensItsObservation() throws Exception {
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
		ScanDevices.smartBackImager();
		phone = Phone.atLogin(server);
		phone = ScanDevices.tapText(openChecklist(phone, "Delivery Product Temperatures"), "Product core temperature");
		assertEquals(ProductLookUpAtCheckSmartBackActivity.class, phone.current().getClass());

		ScanDevices.imagerSees("074123001046");
		phone.click("imager_scanner_img").settle(5000);

		assertEquals(ObservationActivity.class, phone.current().getClass());
		assertEquals("4", phone.current().getIntent().getStringExtra("productCodeID"));
	}
}
