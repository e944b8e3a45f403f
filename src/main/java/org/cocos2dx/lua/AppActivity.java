/*
 * Hosts the game and relays the channel SDK's sign-in. On create it registers itself as the SDK's
 * listener and then starts init; init, login and logout results come back through the three
 * listener methods. Login keeps the account and token for the getters and hands them to
 * PlatformSDK, while a finished logout goes straight to a relogin.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import com.quicksdk.QuickSDK;
import com.quicksdk.User;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主界面：启动渠道SDK，并接收它的初始化、登录和注销结果
 */
public class AppActivity extends Cocos2dxActivity implements QuickSDK.Listener {
	/**
	 * Assigned in onCreate and public static, so code without a reference can reach the last
	 * created activity.
	 */
	public static AppActivity instance;
	/**
	 * Turns true only in onInitSuccess; tests read it to learn whether init has answered.
	 */
	public boolean mSdkInitSuccess = false;
	private String mAccountId = "";
	private String mTokenId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The engine sets its context first; LuaJavaBridge captures it once, when it is first loaded.
		super.onCreate(savedInstanceState);
		instance = this;
		// Set before initSDK runs, so the init result has a listener to reach.
		QuickSDK.getInstance().setListener(this);
		PlatformSDK.initSDK(this);
	}

	public String getAccountId() {
		return mAccountId;
	}

	public String getTokenId() {
		return mTokenId;
	}

	public void doSdkLoginInit() {
		User.getInstance().login(this);
	}

	public void doSdkLogout() {
		User.getInstance().logout(this);
	}

	@Override
	public void onInitSuccess() {
		mSdkInitSuccess = true;
		// 初始化完成后，把缓存的lua监听设为生效
		LuaJavaBridge.setPlatfromListener2();
	}

	@Override
	public void onLoginSuccess(String accountId, String token) {
		mAccountId = accountId;
		mTokenId = token;
		PlatformSDK.onLogin(accountId, token);
	}

	@Override
	public void onLogoutSuccess() {
		PlatformSDK.reloginSDK(this);
	}
}
