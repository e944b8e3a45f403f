/*
 * Stand-in for the channel's sign-in and payment SDK, which no registry serves. It keeps only
 * the members the project calls, and a listener through which the game's activity gets the
 * results of init, login and logout. Results are posted to the main thread, after the call that
 * asked for them, as an SDK answers. Everything is logged under the tag "QuickSDK".
 */
package com.quicksdk;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class QuickSDK {
	static final String TAG = "QuickSDK";

	/** The results that the game's activity takes from the SDK. */
	public interface Listener {
		void onInitSuccess();
		void onLoginSuccess(String accountId, String token);
		void onLogoutSuccess();
	}

	private static final QuickSDK instance = new QuickSDK();
	private Listener listener;

	public static QuickSDK getInstance() {
		return instance;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** This channel has no exit dialog of its own. */
	public boolean isShowExitDialog() {
		return false;
	}

	void answer(final Consumer<Listener> result) {
		final Listener target = listener;
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(() -> result.accept(target));
		}
	}
}
