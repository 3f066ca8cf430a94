package com.brivovo.renlevel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zhf.android_viewflow.ViewFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The start command (README): launches the launcher screen against the stub server, follows the
 * screens it opens (through the guide as a user would), prints the texts of each and writes
 * target/screen.png of the last. The app's
 * preferences are kept in target/start-data between runs, so a second run is a next start.
 * Not a test of its own: surefire runs it only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private static final File STORE = new File("target/start-data/prefs.ser");
	private static final String[] PREFS = { "yzy_setting_config", "userPhoneconfig" };

	@Test
	public void start() throws Exception {
		AppDriver.startServer();
		restorePrefs();
		Activity screen = AppDriver.launch(FirstActivity.class, null);
		while (true) {
			AppDriver.settle(2000);
			System.out.println("== " + screen.getClass().getName());
			for (String text : AppDriver.texts(screen)) {
				System.out.println(text);
			}
			Activity next = AppDriver.follow(screen);
			if (next == null && screen instanceof GuideActivity) {
				// as a user would: on to the guide's last page, and a tap on it
				ViewFlow flow = (ViewFlow) screen.findViewById(R.id.guide_viewflow);
				flow.setSelection(2);
				flow.findViewById(R.id.guide_img).performClick();
				System.out.println("(last guide page tapped)");
				next = AppDriver.follow(screen);
			}
			if (next == null) {
				break;
			}
			screen = next;
		}
		AppDriver.screenshot(screen, new File("target/screen.png"));
		savePrefs();
	}

	@SuppressWarnings("unchecked")
	private static void restorePrefs() throws Exception {
		if (!STORE.exists()) {
			return;
		}
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(STORE));
		Map<String, Map<String, Object>> all = (Map<String, Map<String, Object>>) in.readObject();
		in.close();
		for (Map.Entry<String, Map<String, Object>> file : all.entrySet()) {
			SharedPreferences.Editor editor = prefs(file.getKey()).edit();
			for (Map.Entry<String, Object> e : file.getValue().entrySet()) {
				Object v = e.getValue();
				if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
				else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
				else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
				else if (v instanceof Float) editor.putFloat(e.getKey(), (Float) v);
				else if (v instanceof Set) editor.putStringSet(e.getKey(), (Set<String>) v);
				else editor.putString(e.getKey(), String.valueOf(v));
			}
			editor.commit();
		}
	}

	private static void savePrefs() throws Exception {
		Map<String, Map<String, Object>> all = new HashMap<String, Map<String, Object>>();
		for (String name : PREFS) {
			all.put(name, new HashMap<String, Object>(prefs(name).getAll()));
		}
		STORE.getParentFile().mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(STORE));
		out.writeObject(all);
		out.close();
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
