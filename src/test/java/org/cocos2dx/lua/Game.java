package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as a new process would, and reads what the Lua and SDK stand-ins got. */
final class Game {
	static AppActivity start() throws Exception {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).create().start().resume().get();
		// LuaJavaBridge captures its context once a process; Robolectric keeps the class between
		// tests, so each test starts it afresh here, with no Lua listener yet.
		setBridge("mContext", activity);
		setBridge("platformListener", 0);
		setBridge("platformListener_cache", 0);
		return activity;
	}

	private static void setBridge(String name, Object value) throws Exception {
		Field field = LuaJavaBridge.class.getDeclaredField(name);
		field.setAccessible(true);
		// The receiver is null because the fields are static.
		field.set(null, value);
	}

	/** Runs what is posted to the main thread: the SDK's answers and the calls into Lua. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Calls the bridge as Lua does. */
	static void call(String json) {
		LuaJavaBridge.callPlatformFunc(json);
		idle();
	}

	static List<String> lua() {
		return logs("Lua");
	}

	static List<String> sdk() {
		return logs("QuickSDK");
	}

	private static List<String> logs(String tag) {
		// ShadowLog is cleared between tests, so indexes count from the start of the current test.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}
}
