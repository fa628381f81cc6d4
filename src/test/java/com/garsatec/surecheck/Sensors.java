package com.garsatec.surecheck;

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
				try {
					if (!last.activities.get(i).get().isDestroyed()) {
						last.activities.get(i).pause().stop().destroy();
					}
				} catch (RuntimeException alreadyGone) {
					// a screen in a state that cannot be destroyed twice
				}
			}
			last.pass(300);
			last = null;
		}
		Global.isAskedForSmartBackConnection = false;
	}

	static Phone start() {
		last = Phone.start();
		return last;
	}
}
