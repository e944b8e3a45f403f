/*
 * Checks, under Robolectric, the values that LuaJavaBridge's config getters hand to Lua, the
 * bridge's UI helpers (spinner, toast, URL, APK install), and MyUtil's hash, file, JSON,
 * preference, dialog and window helpers. Each test starts a fresh game activity in startGame, so
 * the bridge's context is that activity. Work posted to the main looper needs idle() before its
 * effect shows.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.Game.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Config values and UI helpers as Lua calls them, and MyUtil's helpers as callers use them. */
@RunWith(RobolectricTestRunner.class)
public class ConfigAndUtilTest {
	private AppActivity activity;

	@Before
	public void startGame() throws Exception {
		activity = Game.start();
	}

	// Config values

	@Test
	public void configKeysGiveTheirValues() {
		// fromString throws unless system_code parses as a UUID, and the value must match
		// MyUtil.getUUID.
		UUID.fromString(LuaJavaBridge.getConfigString("system_code"));
		assertEquals(MyUtil.getUUID(activity), LuaJavaBridge.getConfigString("system_code"));
		// The device model is reported with all spaces removed.
		assertEquals(Build.MODEL.replace(" ", ""), LuaJavaBridge.getConfigString("system_name"));
		assertEquals("quick", LuaJavaBridge.getConfigString("platform_name"));
		assertEquals("quicksdk", LuaJavaBridge.getConfigString("platform_tag"));
		assertEquals("101", LuaJavaBridge.getConfigString("platform_id"));
		assertEquals("com.legend.fuwenzz", LuaJavaBridge.getConfigString("app_sku"));
		assertEquals("1.0.0", LuaJavaBridge.getConfigString("version"));
		assertEquals("1", LuaJavaBridge.getConfigString("version_code"));
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// The device size is width and height in pixels joined by '|'.
		assertEquals(dm.widthPixels + "|" + dm.heightPixels, LuaJavaBridge.getConfigString("device_size"));
		// assets_code and unknown keys both give the empty string, not null.
		assertEquals("", LuaJavaBridge.getConfigString("assets_code"));
		assertEquals("", LuaJavaBridge.getConfigString("no_such_key"));
	}

	@Test
	public void versionComesFromTheManifest() {
		assertEquals("1.0.0", LuaJavaBridge.getVersion());
		// The version name comes back as a string and the version code as an int.
		assertEquals(1, LuaJavaBridge.getVersionCode());
	}

	@Test
	public void netStateFollowsTheNetwork() {
		// Robolectric's default active network counts as 1. With no active network the state drops
		// to 0.
		assertEquals(1, LuaJavaBridge.getNetState());
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, LuaJavaBridge.getNetState());
	}

	@Test
	public void sdCardIsReportedOnlyWhenMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(LuaJavaBridge.existSDCard());
		// When storage is mounted the path is the external storage directory; otherwise it is the
		// empty string.
		assertEquals(Environment.getExternalStorageDirectory().getPath(), LuaJavaBridge.getSDCardPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(LuaJavaBridge.existSDCard());
		assertEquals("", LuaJavaBridge.getSDCardPath());
	}

	// UI for Lua

	@Test
	public void oneSpinnerAtATime() {
		LuaJavaBridge.showActivityIndicator("loading");
		ProgressDialog first = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		assertEquals("loading", shadowOf(first).getMessage().toString());
		LuaJavaBridge.showActivityIndicator("again");
		// A second show while a spinner is up keeps the same dialog instead of opening another.
		assertSame(first, ShadowDialog.getLatestDialog());

		LuaJavaBridge.hideActivityIndicator();
		// Hiding is posted to the main looper, so the dialog closes only after idle.
		idle();
		assertFalse(first.isShowing());
	}

	@Test
	public void toastShowsItsText() {
		LuaJavaBridge.showToast("saved", 1);
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openUrlStartsAViewIntent() {
		LuaJavaBridge.openURL("http://127.0.0.1:8080/notice");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1:8080/notice", intent.getDataString());
	}

	@Test
	public void installApkStartsTheInstallerOnlyForAnExistingFile() throws Exception {
		File apk = new File(activity.getCacheDir(), "update.apk");
		// The file does not exist yet, so no activity may be started.
		LuaJavaBridge.installApk(apk.getPath());
		assertNull(shadowOf(activity).getNextStartedActivity());

		Files.write(apk.toPath(), new byte[] {1});
		LuaJavaBridge.installApk(apk.getPath());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(apk.getPath(), intent.getData().getPath());
		// After the installer intent is started, the process is also killed.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	// MyUtil

	@Test
	public void md5KeepsLeadingZeros() throws Exception {
		// The MD5 of "apk95" begins with the byte 0x00.
		String md5 = "0037b8f34c4bad7850ae94b925f39899";
		// The hex must keep both leading zero digits. getNewFileNameByUrl gives the same hash for
		// the same text.
		assertEquals(md5, MyUtil.MD5("apk95"));
		assertEquals(md5, MyUtil.getNewFileNameByUrl("apk95"));
		File file = new File(activity.getCacheDir(), "f");
		Files.write(file.toPath(), "apk95".getBytes("UTF-8"));
		assertEquals(md5, MyUtil.getFileMD5(file));
		// A directory has no file hash, so the result is null.
		assertNull(MyUtil.getFileMD5(activity.getCacheDir()));
	}

	@Test
	public void deleteRemovesWholeTrees() throws Exception {
		for (int i = 0; i < 2; i++) {
			File dir = new File(activity.getCacheDir(), "tree" + i);
			assertTrue(new File(dir, "sub").mkdirs());
			Files.write(new File(dir, "sub/a").toPath(), new byte[] {1});
			// Round 0 removes the tree with deleteFile and round 1 with deleteDir. Both must
			// delete a non-empty nested directory.
			assertTrue(i == 0 ? MyUtil.deleteFile(dir.getPath()) : MyUtil.deleteDir(dir));
			assertFalse(dir.exists());
		}
		// A path that does not exist still counts as deleted, returning true.
		assertTrue(MyUtil.deleteFile(new File(activity.getCacheDir(), "none").getPath()));
	}

	@Test
	public void mapToJsonGivesAnObject() throws Exception {
		Map<String, String> map = new LinkedHashMap<>();
		// An empty map gives "{}".
		assertEquals("{}", MyUtil.mapToJson(map));
		map.put("a", "1");
		map.put("b", "x,y");
		map.put("c", "say \"hi\" \\o/");
		// Commas, quotes and backslashes must be escaped so that parsing the output gives back the
		// same strings.
		JSONObject json = new JSONObject(MyUtil.mapToJson(map));
		assertEquals("1", json.getString("a"));
		assertEquals("x,y", json.getString("b"));
		assertEquals("say \"hi\" \\o/", json.getString("c"));
	}

	@Test
	public void jsonArrayRemoveAtTheEdges() throws Exception {
		JSONArray array = new JSONArray("[{'n':0},{'n':1},{'n':2}]");
		// The second call runs on the same three-element array, so the input is left unchanged.
		// Removing index 0 or 2 gives the other two elements.
		assertEquals("[{\"n\":1},{\"n\":2}]", MyUtil.jsonArrayRemove(array, 0).toString());
		assertEquals("[{\"n\":0},{\"n\":1}]", MyUtil.jsonArrayRemove(array, 2).toString());
		// Index 3 equals the length and gives all three elements back. Index 4 and -1 give an
		// empty array.
		assertEquals(3, MyUtil.jsonArrayRemove(array, 3).length());
		assertEquals(0, MyUtil.jsonArrayRemove(array, 4).length());
		assertEquals(0, MyUtil.jsonArrayRemove(array, -1).length());
	}

	@Test
	public void loginPrefsKeepValues() {
		// When nothing is stored, the given default comes back.
		assertEquals(7, MyUtil.getIntegerForKey(activity, "n", 7));
		assertEquals("0", MyUtil.getStringForKey(activity, "serverVersion", "0"));
		MyUtil.setIntegerForKey(activity, "n", 3);
		MyUtil.setStringForKey(activity, "serverVersion", "12");
		assertEquals(3, MyUtil.getIntegerForKey(activity, "n", 7));
		assertEquals("12", MyUtil.getStringForKey(activity, "serverVersion", "0"));
	}

	@Test
	public void myAlertShowsItsTextsAndStaysUp() {
		boolean[] clicked = new boolean[2];
		// The arguments are title, message, negative label, negative click, positive label and
		// positive click.
		AlertDialog dialog = MyUtil.showMyAlert(activity, "Update", "New version", "Later",
				v -> clicked[0] = true, "Now", v -> clicked[1] = true);
		assertEquals("Update", shadowOf(dialog).getTitle().toString());
		assertEquals("New version", shadowOf(dialog).getMessage().toString());
		assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(clicked[1] && !clicked[0]);
		// Unlike a plain AlertDialog button, clicking leaves this dialog showing.
		assertTrue(dialog.isShowing());
	}

	@Test
	public void immersiveModeAndAudioFocus() {
		MyUtil.hideSystemUi(activity);
		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		// Only these two flags are masked out and checked; other visibility bits may differ.
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
				flags & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
		assertTrue(MyUtil.muteAudioFocus(activity, true));
		assertTrue(MyUtil.muteAudioFocus(activity, false));
		// A null context gives false instead of throwing.
		assertFalse(MyUtil.muteAudioFocus(null, true));
	}
}
