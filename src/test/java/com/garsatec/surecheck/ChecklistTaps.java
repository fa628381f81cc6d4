package com.garsatec.surecheck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;


/** The user's taps on the checklist screens: a row or a view by the text it shows, a menu item, back. */
class ChecklistTaps {

	/**
	 * Phone.atLogin(server).loginWithPin(pin), waiting for each screen's own view instead of a quiet second (a
	 * loaded machine leaves the provisioning screen quiet for longer than that).
	 */
	static Phone login(StubServer server, String pin) {
		Global.firmwareURL = server.url() + "/autoload/";
		Phone phone = Phone.start(server.url());
		shows(phone, "chkBoxIsAgree").click("chkBoxIsAgree").click("btnIAccept");
		shows(phone, "btnNo4").keypad("482913").click("btnENT");
		shows(phone, "btnOK").click("btnOK");
		phone.waitFor(() -> phone.current() instanceof LoginActivity, 120000).settle(30000);
		phone.keypad(pin).click("btnENT");
		return phone.waitFor(() -> !(phone.current() instanceof LoginActivity), 60000).settle(30000);
	}

	/**
	 * Closes every screen (destroyed, as when the app's process ends), so that what a screen keeps in static fields
	 * (receivers registered once) does not carry over into the next test's phone.
	 */
	static void close(Phone phone) {
		for (ActivityController<? extends Activity> controller : phone.activities) {
			if (!controller.get().isDestroyed()) {
				if (!(Boolean) ReflectionHelpers.getField(controller.get(), "mStopped")) {
					controller.pause().stop();
				}
				controller.destroy();
			}
		}
	}

	/** Waits until the screen (or its dialog) has the view. */
	static Phone shows(Phone phone, String idName) {
		return phone.waitFor(() -> {
			try {
				return phone.current() != null && phone.view(idName) != null;
			} catch (AssertionError notYet) {
				return false;
			}
		}, 120000);
	}

	/** Taps the text shown on the screen, as a finger on it does: the nearest clickable view or list row takes it. */
	static Phone tap(Phone phone, String text) {
		View view = Phone.find(phone.current().getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on\n" + phone.screen());
		}
		for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
			if (at.hasOnClickListeners()) {
				at.performClick();
				break;
			}
			if (at.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) at.getParent();
				int position = list.getPositionForView(at);
				list.performItemClick(at, position, list.getItemIdAtPosition(position));
				break;
			}
		}
		return phone.idle().settle(10000);
	}

	/** Taps the view with the given id in the list row that shows the text (e.g. a row's shortcut button). */
	static Phone tapIn(Phone phone, String text, String idName) {
		View row = Phone.find(phone.current().getWindow().getDecorView(), text);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		row.findViewById(phone.app.getResources().getIdentifier(idName, "id", phone.app.getPackageName())).performClick();
		return phone.idle().settle(10000);
	}

	/**
	 * Holds an NFC tag with the given id to the phone while the screen in front listens for tags (foreground
	 * dispatch): the system hands the tag to that screen as a new intent.
	 */
	static Phone nfcTag(Phone phone, String uid) {
		// the app reads a tag's id bytes last to first (as the reader hands them over): "04A1..." is sent as "...A104"
		byte[] id = new byte[uid.length() / 2];
		for (int i = 0; i < id.length; i++) {
			id[id.length - 1 - i] = (byte) Integer.parseInt(uid.substring(2 * i, 2 * i + 2), 16);
		}
		Tag tag = Tag.createMockTag(id, new int[] {TagTechnology.NFC_V}, new Bundle[] {new Bundle()}, 0L);
		Intent intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
		Activity reader = phone.current();
		for (ActivityController<? extends Activity> controller : phone.activities) {
			if (controller.get() == reader) {
				controller.newIntent(intent);
			}
		}
		// the tag is read in the background (after any other background work of the app), then the screen closes
		return phone.waitFor(() -> phone.current() != reader, 60000).settle(10000);
	}

	/** A phone with NFC hardware, switched on. */
	static void nfcOn(Phone phone) {
		shadowOf(phone.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(NfcAdapter.getDefaultAdapter(phone.app)).setEnabled(true);
	}

	/** Clicks the view with the id (a button of the screen or its dialog). */
	static Phone click(Phone phone, String idName) {
		phone.click(idName);
		return phone.settle(10000);
	}

	static Phone menu(Phone phone, String idName) {
		shadowOf(phone.current()).clickMenuItem(phone.app.getResources().getIdentifier(idName, "id", phone.app.getPackageName()));
		return phone.idle().settle(10000);
	}

	static Phone back(Phone phone) {
		phone.current().onBackPressed();
		return phone.idle().settle(10000);
	}
}
