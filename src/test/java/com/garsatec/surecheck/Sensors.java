package com.garsatec.surecheck;

import android.content.BroadcastReceiver;

import com.garsatec.surecheck.sensorback.ProbeBaselineAdjustmentActivity;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A new phone for the sensor tests. The app's statics outlive a test in Robolectric's sandbox, so the phone of the
 * test before is shut down (its screens destroyed, which unregisters their static receivers, and its sled reader
 * stopped) and the once-per-run USB link request is allowed again, as on a new phone.
 */
class Sensors {

	static Phone last;

	static void endLastPhone() {
		if (last != null) {
			for (android.app.Service service : last.services) {
				if (service instanceof StatusBarService) {
					((StatusBarService) service).SmartBackisreceive = false;
				}
			}
			for (int i = last.activities.size() - 1; i >= 0; i--) {
				android.app.Activity activity = last.activities.get(i).get();
				if (!activity.isDestroyed()) {
					if (i == last.activities.size() - 1 && !activity.isFinishing()) {
						last.activities.get(i).pause().stop();
					}
					last.activities.get(i).destroy();
				}
			}
			last.pass(300);
			last = null;
		}
		Global.isAskedForSmartBackConnection = false;
		Global.isTMDConnected = false;
		Global.btSocket = null;
		Global.tmdState = R.drawable.tmd_disconnected;
		Global.tmdBatteryState = R.drawable.tmd_disconnected;
		// the screens' shared receivers and scan flags start empty in a new process
		for (Class<?> screen : new Class<?>[] {StandAloneSmartBackActivity.class, ProbeBaselineAdjustmentActivity.class}) {
			for (Field field : screen.getFields()) {
				try {
					if (Modifier.isStatic(field.getModifiers()) && BroadcastReceiver.class == field.getType()) {
						field.set(null, null);
					} else if (Modifier.isStatic(field.getModifiers()) && field.getName().equals("isScaning")) {
						field.set(null, false);
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	static Phone start() {
		last = Phone.start();
		return last;
	}

	/** The first view of the given class in a view tree, or null. */
	static <T extends android.view.View> T find(android.view.View view, Class<T> cls) {
		if (cls.isInstance(view)) {
			return cls.cast(view);
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Phone.atLogin(server).loginWithPin(pin), the phone kept as the last one. */
	static Phone login(server.StubServer server, String pin) {
		last = Phone.atLogin(server);
		return last.loginWithPin(pin);
	}
}
