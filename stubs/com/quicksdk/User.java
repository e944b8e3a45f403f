/*
 * Stand-in for the channel SDK's sign-in (see QuickSDK): login succeeds with this stand-in's
 * account and a fresh token; logout succeeds and forgets the account, so the next login is
 * another one.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;

import java.util.UUID;

public class User {
	private static final User instance = new User();
	private String accountId;

	public static User getInstance() {
		return instance;
	}

	public void login(Activity activity) {
		if (accountId == null) {
			accountId = UUID.randomUUID().toString().substring(0, 8);
		}
		final String account = accountId;
		final String token = UUID.randomUUID().toString().replace("-", "");
		Log.i(QuickSDK.TAG, "login " + account);
		QuickSDK.getInstance().answer(listener -> listener.onLoginSuccess(account, token));
	}

	public void logout(Activity activity) {
		Log.i(QuickSDK.TAG, "logout " + accountId);
		accountId = null;
		QuickSDK.getInstance().answer(QuickSDK.Listener::onLogoutSuccess);
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
		Log.i(QuickSDK.TAG, (isCreateRole ? "new role " : "role ") + roleInfo);
	}
}
