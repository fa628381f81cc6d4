package com.garsatec.surecheck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.StubServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the phone's part under Robolectric: starts the launcher activity, then every activity and service
 * the app starts, runs the main looper, and reads what the screen shows. Input is the user's: click, type.
 */
public class Phone {

	public final Application app = RuntimeEnvironment.getApplication();
	final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	public final List<Service> services = new ArrayList<>();
	/** Who started a screen for a result, and with which request code. */
	final Map<Activity, Object[]> callers = new IdentityHashMap<>();
	Activity topShown;
	/** The phone of the test before: its screens are closed when the next one starts. */
	static Phone last;
	/** False while the user is in another app: the app's screens are then not on top. */
	public boolean inFront = true;

	/** Starts the app as the launcher does: the activity of the manifest's MAIN/LAUNCHER intent. */
	public static Phone start() {
		return start(null);
	}

	/**
	 * A new phone whose SureCheck/provisioningdata.xml points the app at the given provisioning URL (none: the
	 * app's default), then the app's start. The phone's storage is /mnt/sdcard, the path the code names.
	 */
	public static Phone start(String provisioningURL) {
		if (last != null) {
			last.close();
		}
		if (Boolean.getBoolean("log")) {
			ShadowLog.stream = System.out;
		}
		wipe(new File("/mnt/sdcard/SureCheck"));
		wipe(new File("/data/data/com.garsatec.surecheck"));
		new File("/mnt/sdcard/SureCheck").mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
		if (provisioningURL != null) {
			try (FileWriter out = new FileWriter("/mnt/sdcard/SureCheck/provisioningdata.xml")) {
				out.write("<configuration><provisioningData><add key=\"provisioningURL\" value=\"" + provisioningURL
						+ "\"/></provisioningData></configuration>");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		// the phone plays every sound the app gives it (the raw tones), 200 ms each
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		Phone phone = new Phone();
		last = phone;
		// every phone has an id of its own
		Settings.Secure.putString(phone.app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		phone.launch(phone.app.getPackageManager().getLaunchIntentForPackage(phone.app.getPackageName()));
		return phone;
	}

	/**
	 * A new phone paired with the server stand-in (EULA accepted, pairing code of its data typed), showing the
	 * login screen after the full data load.
	 */
	public static Phone atLogin(StubServer server) {
		Global.firmwareURL = server.url() + "/autoload/";
		Phone phone = start(server.url()).settle(30000);
		phone.click("chkBoxIsAgree").click("btnIAccept").waitForScreen(PairingActivity.class);
		phone.keypad("482913").click("btnENT").waitForScreen(PairingConfirmation.class).click("btnOK");
		return phone.waitForScreen(LoginActivity.class).settle(30000);
	}

	/** Logs in with a PIN on the login keypad and waits for the screen that follows. */
	public Phone loginWithPin(String pin) {
		return keypad(pin).click("btnENT").settle(30000);
	}

	/** Types digits on the screen's keypad (buttons btnNo0 ... btnNo9). */
	public Phone keypad(String digits) {
		for (char digit : digits.toCharArray()) {
			click("btnNo" + digit);
		}
		return this;
	}

	/** The app is closed: its screens are destroyed, so their polling threads stop. */
	public void close() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			try {
				activities.get(i).pause().stop().destroy();
			} catch (RuntimeException alreadyGone) {
				// a screen already paused or destroyed by the app
			}
		}
	}

	static void wipe(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				wipe(child);
			}
		}
		file.delete();
	}

	/** The phone is turned: the screen in front is rebuilt from its saved state, as the system does it. */
	public Phone turn() {
		for (ActivityController<? extends Activity> controller : activities) {
			if (controller.get() == current()) {
				controller.recreate();
				topShown = controller.get();
				break;
			}
		}
		return idle();
	}

	@SuppressWarnings("unchecked")
	public Phone launch(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
			Activity top = current();
			ShadowActivity.IntentForResult asked = top == null ? null : shadowOf(top).peekNextStartedActivityForResult();
			if (asked != null && asked.intent.filterEquals(intent)) {
				shadowOf(top).getNextStartedActivityForResult();
			} else {
				asked = null;
			}
			if (top != null && top == topShown) {
				activities.get(activities.size() - 1).pause().stop();
			}
			showOnTop(component);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			activities.add(controller);
			if (asked != null) {
				callers.put(controller.get(), new Object[] {top, asked.requestCode});
			}
			controller.create();
			// a service started in onCreate is up before the screen shows and before work posted after it runs
			for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
				startService(service);
			}
			controller.start().postCreate(null).resume().visible();
			topShown = controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return idle();
	}

	/** The task list the system keeps: the app's screen in front, or another app's (the launcher's) when null. */
	public void showOnTop(ComponentName component) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = component != null ? component : new ComponentName("com.android.launcher", "Launcher");
		task.baseActivity = task.topActivity;
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/** Runs the main looper and starts whatever activities and services the app asked for, until all is still. */
	public Phone idle() {
		ShadowApplication shadowApp = shadowOf(app);
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (current() != null && inFront) {
				showOnTop(current().getComponentName());
			}
			Intent service = shadowApp.getNextStartedService();
			if (service != null) {
				startService(service);
				continue;
			}
			if (closeFinished()) {
				continue;
			}
			Intent next = shadowApp.getNextStartedActivity();
			if (next == null) {
				break;
			}
			launch(next);
		}
		return this;
	}

	/**
	 * A screen that has finished goes; its result reaches the screen that started it for a result, and the
	 * screen below comes back to the front.
	 */
	boolean closeFinished() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> done = activities.get(i);
			Activity finished = done.get();
			if (finished.isDestroyed() || !finished.isFinishing()) {
				continue;
			}
			boolean wasOnTop = finished == topShown;
			if (wasOnTop) {
				done.pause();
			}
			done.stop().destroy();
			activities.remove(i);
			Object[] caller = callers.remove(finished);
			if (caller != null && !((Activity) caller[0]).isDestroyed()) {
				shadowOf((Activity) caller[0]).callOnActivityResult((Integer) caller[1],
						shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
			}
			Activity below = current();
			// a screen started as this one finished comes in front of the one below, which stays stopped
			if (wasOnTop && below != null && shadowOf(app).peekNextStartedActivity() == null) {
				for (ActivityController<? extends Activity> controller : activities) {
					if (controller.get() == below) {
						controller.restart().resume();
						topShown = below;
					}
				}
			}
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	void startService(Intent intent) {
		ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(
					intent.getComponent() != null ? intent.getComponent().getClassName() : info.serviceInfo.name);
			for (Service running : services) {
				if (running.getClass() == cls) {
					running.onStartCommand(intent, 0, 1);
					return;
				}
			}
			services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the given time pass, for the app's clock and for its background threads alike. */
	public Phone pass(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return idle();
	}

	/** Waits (running the looper) until the condition holds, as background tasks finish. */
	public Phone waitFor(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; screen:\n" + screen());
			}
			pass(20);
		}
		return idle();
	}

	/** Runs until the screen stops changing for a second (background work done), at most the given time. */
	public Phone settle(long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		String last = screen();
		long stableSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 1000) {
			pass(50);
			String now = screen();
			if (!now.equals(last)) {
				last = now;
				stableSince = System.currentTimeMillis();
			}
		}
		return this;
	}

	public Phone waitForScreen(Class<? extends Activity> cls) {
		return waitFor(() -> current() != null && current().getClass() == cls, 30000);
	}

	/** The activity in front: the newest one that is not finishing. */
	public Activity current() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i).get();
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				return activity;
			}
		}
		return null;
	}

	public <T extends View> T view(String idName) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
			return dialog.findViewById(id);
		}
		T view = current().findViewById(id);
		if (view == null) {
			throw new AssertionError("no view " + idName + " on\n" + screen());
		}
		return view;
	}

	public Phone click(String idName) {
		View view = view(idName);
		if (view.isEnabled()) { // a disabled view takes no tap, as on a phone
			view.performClick();
		}
		return idle();
	}

	public Phone type(String idName, String text) {
		((TextView) view(idName)).setText(text);
		return idle();
	}

	/** What the screen shows: the activity in front, its title, its visible texts, and a dialog over it. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		Activity activity = current();
		if (activity == null) {
			return "(no activity)";
		}
		out.append("[").append(activity.getClass().getSimpleName()).append("] ").append(activity.getTitle()).append('\n');
		texts(activity.getWindow().getDecorView(), out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("[dialog]\n");
			texts(dialog.getWindow().getDecorView(), out);
		}
		return out.toString();
	}

	/** The visible view under this one that shows the text, as a finger would find it. */
	public static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String name = "";
			try {
				name = view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException noName) {
				// a view without an id of its own
			}
			out.append("  ").append(name).append(": ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}
}
