package com.garsatec.surecheck;

import static com.garsatec.surecheck.ChecklistTaps.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class Explore {

	interface Step { void run(Phone p) throws Exception; }

	static void step(Phone phone, String name, Step s) {
		System.out.println("> " + name);
		try {
			s.run(phone);
		} catch (Throwable t) {
			System.out.println("!! " + t);
			t.printStackTrace(System.out);
		}
		System.out.println(phone.screen());
	}

	static void dump(String sql) {
		android.database.Cursor c = Global.partechDB.getWritableDatabase().rawQuery(sql, null);
		System.out.println("SQL " + sql);
		System.out.println(String.join("|", c.getColumnNames()));
		while (c.moveToNext()) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++) b.append(c.getString(i)).append("|");
			System.out.println(b);
		}
		c.close();
	}

	@Test
	public void explore() throws Exception {
		StubServer server = StubServer.start(0, "stubs/server/data.json");
		try {
			Phone phone = login(server, "1111");
			System.out.println(phone.screen());
			for (String s : System.getProperty("steps", "").split(";")) {
				if (s.isEmpty()) continue;
				String[] a = s.split(":", 3);
				step(phone, s, p -> {
					switch (a[0]) {
					case "tap": tap(p, a[1]); break;
					case "in": tapIn(p, a[1], a[2]); break;
					case "menu": menu(p, a[1]); break;
					case "back": back(p); break;
					case "click": p.click(a[1]).settle(10000); break;
					case "type": p.type(a[1], a[2]).settle(10000); break;
					case "sql": dump(a[1]); break;
					case "nfc": nfcTag(p, a[1]); break;
					case "nfcon": nfcOn(p); break;
					case "wait": p.settle(Long.parseLong(a[1])); break;
					}
				});
			}
		} finally {
			server.stop();
		}
	}
}
