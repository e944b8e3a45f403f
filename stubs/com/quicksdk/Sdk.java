/*
 * Stand-in for the channel SDK's entry point (see QuickSDK): init always succeeds.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

public class Sdk {
	private static final Sdk instance = new Sdk();

	public static Sdk getInstance() {
		return instance;
	}

	public void init(Activity activity) {
		Log.i(QuickSDK.TAG, "init for " + activity.getPackageName());
		QuickSDK.getInstance().answer(QuickSDK.Listener::onInitSuccess);
	}

	public void exit(Activity activity) {
		Log.i(QuickSDK.TAG, "exit");
		activity.finish();
	}

	public void showToolBar(Activity activity, boolean show) {
		Log.i(QuickSDK.TAG, show ? "tool bar shown" : "tool bar hidden");
	}
}
