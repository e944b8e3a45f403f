/*
 * Stand-in for the Cocos2d-x engine's activity. The engine's Java side is served by no registry
 * and is not rebuilt here: this keeps only what the project calls, the context that the engine
 * hands out and a "GL thread" that is the UI thread, since no renderer runs.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}

	public void runOnGLThread(final Runnable runnable) {
		runOnUiThread(runnable);
	}
}
