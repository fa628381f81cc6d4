/*
 * Logs in as a user, drives the checklist screens through the ChecklistTaps helpers, and asserts
 * on the screen dump, the action bar title and the class of the screen in front. Each test gets a
 * fresh login with PIN 1111 before it runs. Every screen is destroyed after it, so state a screen
 * keeps in static fields does not leak into the next test. Screen assertions pass the whole dump
 * as their failure message, so a failing run shows what was on the screen.
 */
package com.garsatec.surecheck;

import static com.garsatec.surecheck.ChecklistTaps.back;
import static com.garsatec.surecheck.ChecklistTaps.login;
import static com.garsatec.surecheck.ChecklistTaps.menu;
import static com.garsatec.surecheck.ChecklistTaps.tap;
import static com.garsatec.surecheck.ChecklistTaps.tapIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J10-J12 and J14: departments, checklists, a checklist's checks, a picklist, with the server stand-in's data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ChecklistFlowTest extends ServerTest {

	/**
	 * Set again for each test by logIn, so no test sees another test's screens.
	 */
	Phone phone;

	@Before
	public void logIn() throws Exception {
		// Walks through the provisioning screens before the PIN, so this can take minutes on a
		// loaded machine.
		phone = login(server, "1111");
	}

	@After
	public void closeScreens() {
		ChecklistTaps.close(phone);
	}

	/**
	 * Reads the text of the view with this resource id name; it fails with a ClassCastException if
	 * that view is not a TextView.
	 */
	String text(String idName) {
		return ((TextView) phone.view(idName)).getText().toString();
	}

	@Test
	public void departmentsShowHiddenChecklistsAndOpenOne() {
		// By default Storeroom counts no checklists; the dump shows each row's text followed by
		// its indented id and value lines.
		assertTrue(phone.screen(), phone.screen().contains("Storeroom\n  txtNOofChecklists: 0 Checklists"));

		// menu_view switches the list to include the checklists hidden by default, which raises
		// Storeroom's count to 1, in the singular form.
		menu(phone, "menu_view");
		assertTrue(phone.screen(), phone.screen().contains("Storeroom\n  txtNOofChecklists: 1 Checklist"));

		tap(phone, "Kitchen");
		assertEquals(ChecklistActivity.class, phone.current().getClass());
		assertEquals("Home - Kitchen", phone.current().getActionBar().getTitle());
		assertTrue(phone.screen(), phone.screen().contains("Opening Line Check"));
	}

	@Test
	public void checklistsActiveAllOverdueSummaryAndRespawn() {
		// no active checklist: the department's summary; all: the overdue one, which tells it is closed
		tap(phone, "Storeroom");
		// With no active checklist, the department opens on its summary rather than a list of
		// checklists.
		assertEquals("1 Total Check", text("txtTotalChecks"));
		menu(phone, "menu_view");
		tap(phone, "Night Close Check");
		// Opening an overdue checklist from the all view gives the closed notice instead of its
		// checks.
		assertTrue(phone.screen(), phone.screen().contains("This checklist is no longer available and has been closed."));

		// a client-respawn checklist done to 100% comes back as a new one
		back(phone);
		tap(phone, "Front Counter");
		tap(phone, "Restroom and Sanitation Round");
		tapIn(phone, "Hand sink stocked", "tmdImageLayout");
		tapIn(phone, "Counter surfaces clean", "tmdImageLayout");
		assertEquals("100%", text("txtPercentageComplete"));
		back(phone);
		assertEquals(ChecklistActivity.class, phone.current().getClass());
		menu(phone, "menu_view");
		String all = phone.screen();
		// Counts the name's occurrences: two copies in the middle of the dump split it into 3
		// pieces, and 3 - 1 = 2. This holds only while the dump does not end with the name,
		// because split drops trailing empty strings.
		assertEquals(all, 2, all.split("Restroom and Sanitation Round").length - 1);
	}

	@Test
	public void checksShowProgressRecordInPlaceAndOpenByType() {
		tap(phone, "Kitchen");
		tap(phone, "Opening Line Check");
		assertEquals("0%", text("txtPercentageComplete"));

		tapIn(phone, "Hand sink stocked", "tmdImageLayout");
		assertEquals("50%", text("txtPercentageComplete"));
		// Tapping the same shortcut a second time undoes the recording, so the progress goes back
		// to 0%.
		tapIn(phone, "Hand sink stocked", "tmdImageLayout");
		assertEquals("0%", text("txtPercentageComplete"));

		// three choices: the shortcut opens the choice screen
		tapIn(phone, "Sanitizer concentration", "tmdImageLayout");
		// For a check with three choices, the row's shortcut opens the choice screen instead of
		// recording in place.
		assertEquals(ObservationChoiceTypeActivity.class, phone.current().getClass());
		back(phone);
		// Tapping the row itself, not its shortcut, opens the screen that fits the check's type.
		tap(phone, "Counter surfaces clean");
		assertEquals(ObservationSimpleTypeActivity.class, phone.current().getClass());
		back(phone);
		tap(phone, "Sneeze guard height");
		assertEquals(ObservationActivity.class, phone.current().getClass());
	}

	@Test
	public void picklistListsItsChecksAndOpensOne() {
		tap(phone, "Front Counter");
		tap(phone, "Salad Bar Check");
		tap(phone, "Salad bar items");
		// A picklist check opens a screen listing its own checks, each of which opens like any
		// other check.
		assertEquals(PicklistActivity.class, phone.current().getClass());
		assertTrue(phone.screen(), phone.screen().contains("Sliced tomato temperature"));

		tap(phone, "Romaine lettuce temperature");
		assertEquals(ObservationActivity.class, phone.current().getClass());
		assertEquals("Romaine lettuce temperature", phone.current().getActionBar().getTitle());
	}
}
