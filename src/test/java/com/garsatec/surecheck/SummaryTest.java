/*
 * Tests the summary reached after one check of the Kitchen's Opening Line Check is answered. It
 * covers both drill-downs, an auto-logout that fires while a drill-down is in the background, and
 * clearing all observations from the trash menu. @Before leaves the phone on the summary with one
 * observation.
 */
package com.garsatec.surecheck;

import static com.garsatec.surecheck.ChecklistTaps.back;
import static com.garsatec.surecheck.ChecklistTaps.click;
import static com.garsatec.surecheck.ChecklistTaps.login;
import static com.garsatec.surecheck.ChecklistTaps.menu;
import static com.garsatec.surecheck.ChecklistTaps.tap;
import static com.garsatec.surecheck.ChecklistTaps.tapIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.garsatec.surecheck.checklistdetails.CheckItemSummarizationActivity;
import com.garsatec.surecheck.checklistdetails.CheckItemTimeSpentSummarizationActivity;
import com.garsatec.surecheck.checklistdetails.ChecklistSummarizationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** J15 the summary of a checklist with its drill-downs, J16 clearing its observations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SummaryTest extends ServerTest {

	Phone phone;

	@Before
	public void observeOneCheck() throws Exception {
		phone = login(server, "1111");
		tap(phone, "Kitchen");
		tap(phone, "Opening Line Check");
		// Tapping the row's shortcut records one observation; back then shows the summary the
		// tests start on.
		tapIn(phone, "Hand sink stocked", "tmdImageLayout");
		back(phone);
	}

	@After
	public void closeScreens() {
		ChecklistTaps.close(phone);
	}

	String text(String idName) {
		return ((TextView) phone.view(idName)).getText().toString();
	}

	@Test
	public void summaryDrillDownCheckDetailAndTimeSpent() {
		assertEquals(SummaryActivity.class, phone.current().getClass());
		// The one check observed in @Before.
		assertEquals("1 Observed Check", text("txtTotalObservedChecks"));

		click(phone, "layoutObservedChecks");
		assertEquals(ChecklistSummarizationActivity.class, phone.current().getClass());
		tap(phone, "Hand sink stocked");
		assertEquals(CheckItemSummarizationActivity.class, phone.current().getClass());
		assertEquals("admin", text("txtCheckItemUserName"));
		// Two backs: from the check detail to the drill-down, then to the summary.
		back(phone);
		back(phone);

		click(phone, "layoutTimeSpent");
		assertEquals(CheckItemTimeSpentSummarizationActivity.class, phone.current().getClass());
	}

	/** The auto-logout comes while the user is in another app: back on the drill-down, the login shows. */
	@Test
	public void anAutoLogoutInTheBackgroundTakesTheDrillDownToTheLogin() {
		click(phone, "layoutObservedChecks");
		// The controller last added to activities is the drill-down just opened.
		ActivityController<? extends Activity> drillDown = phone.activities.get(phone.activities.size() - 1);
		drillDown.pause().stop();
		phone.inFront = false;
		phone.showOnTop(null);
		// Fifteen minutes of main-looper time pass while the app is out of front, so timed work
		// such as the auto-logout runs in the background.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
		phone.inFront = true;
		// Coming back to the same drill-down must lead to the login.
		drillDown.restart().resume();
		phone.idle().waitForScreen(LoginActivity.class);
	}

	@Test
	public void trashClearsTheChecklistsObservations() {
		menu(phone, "menu_trash");
		assertEquals(DeleteObservetionsActivity.class, phone.current().getClass());
		click(phone, "layoutClearAll");

		assertEquals(SummaryActivity.class, phone.current().getClass());
		// Zero takes the plural, and the completion falls to 0%.
		assertEquals("0 Observed Checks", text("txtTotalObservedChecks"));
		assertEquals("0%", text("txtPercentageComplete"));
	}
}
