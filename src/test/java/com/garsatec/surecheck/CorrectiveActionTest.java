package com.garsatec.surecheck;

import static com.garsatec.surecheck.ObservationSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J25, J26, J28, J29: corrective actions with a note, notes and policy tabs, no product available, re-opening. */
@RunWith(RobolectricTestRunner.class)
public class CorrectiveActionTest extends ServerTest {

	/** J25: the chosen corrective action and the note typed on its notes tab are saved with the violation. */
	@Test
	public void correctiveActionWithANote() {
		Phone phone = openCheck(server, "Kitchen", "Cooler and Hot Holding Log", "Cases of milk on hand");
		phone.keypad("1");
		click(phone, "btnENT");
		tap(phone, "Notify the manager");
		tab(phone, 1);
		phone.type("edtNotes", "Called the supplier");
		menu(phone, "menu_select_corrective_action");

		assertEquals(ChecklistItemActivity.class, phone.current().getClass());
		assertEquals("observationValue=1 actionID=4 notes=Called the supplier \n",
				rows("select observationValue, actionID, notes from Observation_Table"));
		assertEquals("isObserved=Violated \n", rows("select isObserved from CheckItemInstances_Table where CheckItemInstancesId = "
				+ Global.checkItemInstanceID));
	}

	/** J26: the policy tab shows the check's policy; the note is saved with the reading, edited later, and kept on back. */
	@Test
	public void notesAndPolicyTabs() {
		Phone phone = openCheck(server, "Kitchen", "Cooler and Hot Holding Log", "Walk-in cooler temperature");
		tab(phone, 2);
		assertTrue(phone.screen(), phone.screen().contains("Hold cold food at 41 F (5 C) or below."));
		tab(phone, 1);
		phone.type("edtNotes", "Door left open");
		tab(phone, 0);
		phone.keypad("360");
		click(phone, "btnENT");
		assertEquals("notes=Door left open \n", rows("select notes from Observation_Table"));

		// the check observed: its notes are edited on the summary and saved with the check mark
		tap(phone, "Walk-in cooler temperature");
		tap(phone, "Add or edit notes and photos");
		tab(phone, 1);
		phone.type("edtNotes", "Door closed again");
		menu(phone, "menu_select_corrective_action");
		assertEquals(ChecklistItemActivity.class, phone.current().getClass());
		assertEquals("notes=Door closed again \n", rows("select notes from Observation_Table"));

		// a note typed and left with the back key: the prompt for the unsaved data saves it
		tap(phone, "Walk-in cooler temperature");
		tap(phone, "Add or edit notes and photos");
		tab(phone, 1);
		phone.type("edtNotes", "Door fixed");
		back(phone);
		assertTrue(phone.screen(), phone.screen().contains("There is unsaved data"));
		tap(phone, "OK Save");
		assertEquals(ChecklistItemActivity.class, phone.current().getClass());
		assertEquals("notes=Door fixed \n", rows("select notes from Observation_Table"));
	}

	/** J28: an off-the-floor check marked unavailable until further notice from its menu leaves the list. */
	@Test
	public void noProductAvailableAndOffTheFloor() {
		Phone phone = openCheck(server, "Kitchen", "Cooler and Hot Holding Log", "Cases of milk on hand");
		menu(phone, "menu_npa");
		assertEquals(NoProductAvailableActivity.class, phone.current().getClass());
		tap(phone, "Unavailable until further notice");
		assertEquals(ChecklistItemActivity.class, phone.current().getClass());
		assertTrue(phone.screen(), !phone.screen().contains("Cases of milk on hand"));
		assertEquals("isObserved=No IsOffTheFloor=1 \n", rows("select isObserved, IsOffTheFloor from CheckItemInstances_Table"
				+ " where CheckItemInstancesId = " + Global.checkItemInstanceID));
	}

	/** J29: an observed check opens the choice of notes and photos or a new observation. */
	@Test
	public void reopeningAnObservedCheck() {
		Phone phone = openCheck(server, "Kitchen", "Cooler and Hot Holding Log", "Walk-in cooler temperature");
		phone.keypad("380");
		click(phone, "btnENT");
		tap(phone, "Walk-in cooler temperature");
		tap(phone, "Record new observation");
		phone.keypad("390");
		click(phone, "btnENT");
		assertEquals("observationValue=38.0 \nobservationValue=39.0 \n",
				rows("select observationValue from Observation_Table order by observationID"));
		tap(phone, "Walk-in cooler temperature");
		// the phone is turned while the choice is shown: the list is rebuilt with the choice on it
		tap(phone.turn(), "Add or edit notes and photos");
		assertTrue(phone.screen(), phone.screen().contains("txtCheckItemObservedValue: 39.0 °F"));
	}
}
