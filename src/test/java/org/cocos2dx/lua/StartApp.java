package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.legend.fuwenzz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in its host, Robolectric, as the README says: the launcher activity, the
 * consent dialog, the game activity, then what the game's Lua scripts do first. What Lua and
 * the SDK stand-in receive is printed (tags "Lua" and "QuickSDK").
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		// Logs are printed to standard output as they are written.
		ShadowLog.stream = System.out;
		// The launcher is resolved from the manifest, as a home screen would.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.legend.fuwenzz");
		System.out.println("launching " + launch.getComponent().getClassName());
		PrivacyAndUserActivity consent = Robolectric.buildActivity(PrivacyAndUserActivity.class, launch).setup().get();

		View dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		for (int id : new int[] {R.id.YinSi, R.id.YongHu, R.id.but_ok, R.id.but_return}) {
			System.out.println("consent dialog shows " + ((TextView) dialog.findViewById(id)).getText());
		}
		System.out.println("tapping 同意");
		dialog.findViewById(R.id.but_ok).performClick();

		Intent game = shadowOf(consent).getNextStartedActivity();
		System.out.println("starting " + game.getComponent().getClassName());
		// The game activity is built from the intent the consent screen started.
		Robolectric.buildActivity(AppActivity.class, game).setup();

		// The Lua scripts' part
		LuaJavaBridge.setPlatfromListener(1);
		System.out.println("Lua reads platform_name = " + LuaJavaBridge.getConfigString("platform_name"));
		// Login is asked for before init has finished; it waits for init, as in BridgeTest.
		LuaJavaBridge.callPlatformFunc("{\"func\":\"doSdkLoginInit\"}");
		// Running the looper delivers init to Lua listener 1, then the pending login.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
