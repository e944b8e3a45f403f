/*
 * Runs the consent activity as the launcher would and checks both paths. On first launch a dialog
 * appears; its agree button starts the game activity, finishes the consent activity and stores the
 * flag in the "PlayerPrefs" preferences. Once the flag is set, no dialog appears and the game
 * starts at once. Each of the two links opens a page activity that shows a non-cancelable dialog
 * holding a web view. The web view reloads only once after load errors, and the positive button
 * finishes its activity.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.Game.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.legend.fuwenzz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The consent screens, started as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

	private static PrivacyAndUserActivity launch() {
		// setup() carries the activity through create, start, resume and visible, as a real launch
		// does.
		return Robolectric.buildActivity(PrivacyAndUserActivity.class).setup().get();
	}

	private static View consentView() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	private static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstLaunchAsksAndAgreeingOpensTheGame() {
		PrivacyAndUserActivity activity = launch();
		View view = consentView();
		assertEquals("同意", ((TextView) view.findViewById(R.id.but_ok)).getText().toString());
		assertEquals("不同意", ((TextView) view.findViewById(R.id.but_return)).getText().toString());

		view.findViewById(R.id.but_ok).performClick();
		assertEquals(AppActivity.class.getName(), started(activity));
		assertTrue(activity.isFinishing());
		assertTrue(activity.getSharedPreferences("PlayerPrefs", 0).getBoolean("userPrivacy", false));
	}

	@Test
	public void laterLaunchGoesStraightToTheGame() {
		// commit() writes synchronously, so the flag is stored before the launch reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("PlayerPrefs", 0).edit().putBoolean("userPrivacy", true).commit();
		PrivacyAndUserActivity activity = launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(AppActivity.class.getName(), started(activity));
	}

	private static void opensItsPage(int link, Class<? extends Activity> page, String title, String url) {
		PrivacyAndUserActivity activity = launch();
		consentView().findViewById(link).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());

		// The page is built from the intent the link started, so it gets whatever extras the link
		// put there.
		Activity shown = Robolectric.buildActivity(page, intent).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		WebView web = (WebView) shadowOf(dialog).getView();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// Offline, each reload fails again: the page is reloaded once only.
		shadowOf(web).getWebViewClient().onReceivedError(web, null, null);
		// A second error must not reload again, so the reload count stays at 1.
		shadowOf(web).getWebViewClient().onReceivedError(web, null, null);
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Finishing runs through the main looper, hence the idle before the check.
		assertTrue(shown.isFinishing());
	}

	@Test
	public void privacyLinkOpensThePrivacyPolicy() {
		opensItsPage(R.id.YinSi, PrivacyActivity.class, "隐私协议", "https://www.game-site.example/privacy.html");
	}

	@Test
	public void userLinkOpensTheUserAgreement() {
		opensItsPage(R.id.YongHu, UserActivity.class, "用户协议", "https://www.agreement.example/useragreement.html");
	}
}
