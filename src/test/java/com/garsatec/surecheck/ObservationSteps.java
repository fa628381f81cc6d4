package com.garsatec.surecheck;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import server.StubServer;

/** The user's steps the observation tests share: log in and open a check, tap what a row shows, read the rows. */
class ObservationSteps {

	/** Logs in as admin and opens the check of the given name: department, checklist, check, each tapped. */
	static Phone openCheck(StubServer server, String department, String checklist, String check) {
		Phone phone = Phone.atLogin(server).loginWithPin("1111").waitForScreen(DepartmentsActivity.class);
		tap(phone, department);
		if (phone.current() instanceof ChecklistActivity) {
			tap(phone, checklist);
		}
		for (int i = 0; i < 3 && !(phone.current() instanceof ChecklistItemActivity); i++) {
			// a checklist with a GS1 entry check opens the data barcode scanner first: the user goes back
			back(phone);
		}
		phone.waitForScreen(ChecklistItemActivity.class);
		return tap(phone, check);
	}

	/** Taps the row or button that shows the text, as the user's finger does, and waits for what follows. */
	static Phone tap(Phone phone, String text) {
		View root = phone.current().getWindow().getDecorView();
		if (phone.screen().contains("[dialog]")) {
			root = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
		}
		View view = Phone.find(root, text);
		if (view != null && tap(view)) {
			return settle(phone);
		}
		if (view == null && scrollTo(root, text)) {
			return settle(phone);
		}
		throw new AssertionError("no " + text + " to tap on\n" + phone.screen());
	}

	static boolean tap(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.hasOnClickListeners()) {
				return v.performClick();
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				return list.performItemClick(v, position, list.getItemIdAtPosition(position));
			}
		}
		return false;
	}

	/** Scrolls the lists of the screen, as the user's finger does, to the row that shows the text, and taps it. */
	static boolean scrollTo(View view, String text) {
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getCount(); i++) {
				View row = list.getAdapter().getView(i, null, (ViewGroup) list);
				View found = Phone.find(row, text);
				if (found != null) {
					list.setSelection(i);
					for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
						if (v.hasOnClickListeners()) {
							return v.performClick();
						}
					}
					return list.performItemClick(row, i, list.getItemIdAtPosition(i));
				}
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (scrollTo(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Clicks a view by id and waits for what follows. */
	static Phone click(Phone phone, String idName) {
		phone.click(idName);
		return settle(phone);
	}

	/** Waits until the screen is still. */
	static Phone settle(Phone phone) {
		return phone.settle(3000);
	}

	/** Taps the item of the screen's action bar (options menu) of the given id. */
	static Phone menu(Phone phone, String idName) {
		int id = phone.app.getResources().getIdentifier(idName, "id", phone.app.getPackageName());
		org.robolectric.Shadows.shadowOf(phone.current()).clickMenuItem(id);
		return settle(phone);
	}

	/** The back key. */
	static Phone back(Phone phone) {
		phone.current().onBackPressed();
		return settle(phone);
	}

	/** Selects the tab of the screen's action bar, as a tap on it does. */
	static Phone tab(Phone phone, int index) {
		phone.current().getActionBar().selectTab(phone.current().getActionBar().getTabAt(index));
		return settle(phone);
	}

	/** The rows of the app's database the query gives, one line each (column=value). */
	static String rows(String sql) {
		StringBuilder out = new StringBuilder();
		Cursor c = Global.partechDB.getReadableDatabase().rawQuery(sql, null);
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				out.append(c.getColumnName(i)).append('=')
						.append(c.getType(i) == Cursor.FIELD_TYPE_BLOB ? "blob" : c.getString(i)).append(' ');
			}
			out.append('\n');
		}
		c.close();
		return out.toString();
	}
}
