package com.garsatec.surecheck;

import static com.garsatec.surecheck.ObservationSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** J18, J19, J21-J24: each kind of check recorded from the check list, as the user does it. */
@RunWith(RobolectricTestRunner.class)
public class ObservationTest extends ServerTest {

	/** J18: a temperature within the limits is saved with status Yes; one outside them opens corrective actions. */
	@Test
	public void temperatureInsideLimitsIsSavedAndOutsideOpensCorrectiveActions() {
		Phone phone = openCheck(server, "Kitchen", "Cooler and Hot Holding Log", "Walk-in cooler temperature");
		phone.keypad("380");
		click(phone, "btnENT");

		assertEquals(ChecklistItemActivity.class, phone.current().getClass());
		assertEquals("observationValue=38.0 measurementUnitID=0 FollowUpTypeId=0 \n",
				rows("select observationValue, measurementUnitID, FollowUpTypeId from Observation_Table"));
		assertStatus(phone, "Yes", "Walk-in cooler temperature");

		tap(phone, "Hot well temperature");
		phone.keypad("1200");
		click(phone, "btnENT");
		phone.keypad("1250");
		click(phone, "btnENT");
		assertEquals(CorrectiveActionActivity.class, phone.current().getClass());
		assertTrue(phone.screen(), phone.screen().contains("Reheat to 165 F"));
	}

	/** J18: a count, and a length with the unit toggled from inches to centimetres. */
	@Test
	public void countAndLengthWithTheUnitToggle() {
		Phone phone = openCheck(server, "Kitchen", "Cooler and Hot Holding Log", "Cases of milk on hand");
		phone.keypad("3");
		click(phone, "btnENT");
		assertEquals("observationValue=3 measurementUnitID=20 \n",
				rows("select observationValue, measurementUnitID from Observation_Table"));

		back(phone);
		back(phone);
		tap(phone, "Opening Line Check");
		tap(phone, "Sneeze guard height");
		phone.keypad("1800");
		assertEquals("in", ((TextView) phone.view("txtTempType")).getText().toString());
		click(phone, "txtTempType");
		assertEquals("cm", ((TextView) phone.view("txtTempType")).getText().toString());
		click(phone, "btnENT");
		assertEquals("observationValue=45.72 measurementUnitID=31 \n",
				rows("select observationValue, measurementUnitID from Observation_Table where measurementUnitID <> 20"));
		assertStatus(phone, "Yes", "Sneeze guard height");
	}

	/** J19: a first reading out of the limits asks for a second one; both are saved, the second as the follow-up. */
	@Test
	public void automaticReTemperature() {
		Phone phone = openCheck(server, "Kitchen", "Cooler and Hot Holding Log", "Hot well temperature");
		phone.keypad("1200");
		click(phone, "btnENT");
		assertTrue(phone.screen(), phone.screen().contains("(Automatic re-observation) Surface reading of the hot well"));
		phone.keypad("1400");
		click(phone, "btnENT");

		assertEquals(ChecklistItemActivity.class, phone.current().getClass());
		assertEquals("observationValue=120.0 FollowUpTypeId=3 \nobservationValue=140.0 FollowUpTypeId=4 \n",
				rows("select observationValue, FollowUpTypeId from Observation_Table order by observationID"));
		assertStatus(phone, "Yes", "Hot well temperature");
	}

	/** J21: Observed saves a row with status Yes; Not Observed leaves none, status No. */
	@Test
	public void simpleYesNo() {
		Phone phone = openCheck(server, "Kitchen", "Opening Line Check", "Hand sink stocked");
		tap(phone, "Observed");
		assertEquals(ChecklistItemActivity.class, phone.current().getClass());
		assertStatus(phone, "Yes", "Hand sink stocked");

		tap(phone, "Counter surfaces clean");
		tap(phone, "Not Observed");
		assertStatus(phone, "No", "Counter surfaces clean");
		assertEquals("choiceItems=Observed \n", rows("select choiceItems from Observation_Table"));
	}

	/** J22: a choice without corrective actions is saved at once; one with them opens the corrective actions. */
	@Test
	public void choiceWithAndWithoutCorrectiveActions() {
		Phone phone = openCheck(server, "Kitchen", "Opening Line Check", "Sanitizer concentration");
		tap(phone, "200-400 ppm");
		assertEquals(ChecklistItemActivity.class, phone.current().getClass());
		assertStatus(phone, "Yes", "Sanitizer concentration");

		tap(phone, "Sanitizer concentration");
		tap(phone, "Record new observation");
		tap(phone, "Too weak");
		assertEquals(CorrectiveActionActivity.class, phone.current().getClass());
		tap(phone, "Remake the sanitizer");
		menu(phone, "menu_select_corrective_action");
		assertStatus(phone, "Violated", "Sanitizer concentration");
		assertEquals("choiceItems=200-400 ppm actionID= \nchoiceItems=Too weak actionID=6 \n",
				rows("select choiceItems, actionID from Observation_Table order by observationID"));
	}

	/** J23: numeric and text entry checks; an entry shorter than the check's minimum is refused. */
	@Test
	public void entryChecks() {
		Phone phone = openCheck(server, "All Departments", "Receiving Log", "Delivery invoice number");
		assertFalse(phone.screen(), phone.screen().contains("Observed Value Input Page")); // no placeholder text
		phone.keypad("12");
		click(phone, "btnENT");
		assertEquals(ObservationEntryTypeActivity.class, phone.current().getClass());
		assertTrue(phone.screen(), phone.screen().contains("Invalid entry length"));
		phone.keypad("12345");
		click(phone, "btnENT");
		assertStatus(phone, "Yes", "Delivery invoice number");

		tap(phone, "Driver name");
		phone.type("edtTxtEntryObservedValue", "Jo Smith");
		((TextView) phone.view("edtTxtEntryObservedValue")).onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle(phone);
		assertStatus(phone, "Yes", "Driver name");
		assertEquals("entryCheck=12345 \nentryCheck=Jo Smith \n",
				rows("select entryCheck from Observation_Table order by observationID"));
	}

	/** J23: without data barcodes, a GS1 entry check takes its text typed; too short or too long is refused. */
	@Test
	public void gs1EntryCheckTyped() throws Exception {
		server.stop();
		Path data = Files.createTempFile("data", ".json");
		data.toFile().deleteOnExit();
		Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)
				.replace("\"DataBarcodeEnabled\": 1", "\"DataBarcodeEnabled\": 0").getBytes(StandardCharsets.UTF_8));
		server = StubServer.start(0, data.toString());
		Phone phone = openCheck(server, "All Departments", "Receiving Log", "Case label expiry date");
		phone.type("edtTxtEntryObservedValue", "2612");
		((TextView) phone.view("edtTxtEntryObservedValue")).onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle(phone);
		assertTrue(phone.screen(), phone.screen().contains("Invalid entry length"));
		phone.type("edtTxtEntryObservedValue", "261231".repeat(9)); // 54 characters, over the check's 48
		((TextView) phone.view("edtTxtEntryObservedValue")).onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle(phone);
		phone.type("edtTxtEntryObservedValue", "261231");
		((TextView) phone.view("edtTxtEntryObservedValue")).onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle(phone);
		assertStatus(phone, "Yes", "Case label expiry date");
		assertEquals("entryCheck=261231 \n", rows("select entryCheck from Observation_Table"));
	}

	/** J24: a weight typed in grams on the unit picker is checked against the ounce limits and saved. */
	@Test
	public void weightWithTheUnitPicker() {
		Phone phone = openCheck(server, "All Departments", "Receiving Log", "Burger patty weight");
		NumberPicker picker = phone.view("unit_Picker");
		assertEquals("oz", picker.getDisplayedValues()[picker.getValue()]);
		spin(picker, 3);
		phone.keypad("11300");
		click(phone, "btnENT");
		assertStatus(phone, "Yes", "Burger patty weight");
		assertEquals("observationValue=113.00 measurementUnitID=41 \n",
				rows("select observationValue, measurementUnitID from Observation_Table"));
	}

	/** J24: the OS killed the app on the weight screen; the screen it brings back starts the app over, no crash. */
	@Test
	public void weightScreenBroughtBackAfterTheProcessWasKilledStartsTheAppOver() {
		Phone phone = openCheck(server, "All Departments", "Receiving Log", "Burger patty weight");
		Global.isAppKillByOS = null; // the statics of a new process
		// the screen finishes in onCreate, so the system destroys it without showing it
		Robolectric.buildActivity(ObservationWeightTypeActivity.class, new Intent()).create().destroy();
		phone.idle().waitForScreen(LoginActivity.class);
	}

	/** J23, J24: the phone is turned while a sensor chooser is open: each screen comes back with its chooser. */
	@Test
	public void sensorChoosersOpenWhenThePhoneIsTurned() {
		Phone phone = openCheck(server, "All Departments", "Receiving Log", "Burger patty weight");
		turnWithTheSensorChooserOpen(phone);
		back(phone);
		tap(phone, "Delivery invoice number");
		turnWithTheSensorChooserOpen(phone);
	}

	static void turnWithTheSensorChooserOpen(Phone phone) {
		Class<?> screen = phone.current().getClass();
		click(phone, "scannerControllerLayout");
		assertEquals(screen, phone.turn().current().getClass());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	static void assertStatus(Phone phone, String expected, String check) {
		assertEquals(phone.screen() + rows("select * from Observation_Table"), expected, status(check));
	}

	/** Turns the picker to the value as the user's finger does: the picker tells its listener. */
	static void spin(NumberPicker picker, int value) {
		try {
			java.lang.reflect.Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
			set.setAccessible(true);
			set.invoke(picker, value, true);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The status the check list keeps for the check of that name in the open checklist. */
	static String status(String check) {
		return rows("select i.isObserved from CheckItemInstances_Table i, CheckItems_Table c where c.checkItem_ID = i.CheckItemId"
				+ " and i.ChecklistInstanceId = " + Global.checkListInstanceID + " and c.checkItem_Name = '" + check + "'").replace("isObserved=", "").trim();
	}
}
