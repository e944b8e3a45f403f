/*
 * Stand-in for the channel SDK's payment (see QuickSDK): it logs the order and the role it was
 * handed, and answers unpaid, since no payment service is reached.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
	private static final Payment instance = new Payment();

	public static Payment getInstance() {
		return instance;
	}

	public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
		Log.i(QuickSDK.TAG, "pay " + orderInfo + " for " + roleInfo + ": unpaid");
	}
}
