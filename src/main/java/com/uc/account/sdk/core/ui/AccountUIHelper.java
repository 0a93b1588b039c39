/*
 * Starts the challenge activity from the application context and keeps its callback in a static
 * field, which the activity reads when it builds its presenter.
 */
package com.uc.account.sdk.core.ui;

import android.content.Intent;

import com.uc.account.sdk.AccountSDK;

/**
 * 方便跳转到各个Activity 的辅助类
 */
public class AccountUIHelper {
	/**
	 * A single shared slot, so each showChallengingActivity call replaces the callback of the
	 * previous one.
	 */
	private static AccountAuthChallengingCallback sAccountAuthChallengingCallback;

	/**
	 * 打开账号认证验证码验证页面
	 */
	public static void showChallengingActivity(String loginUrl, AccountAuthChallengingCallback callback) {
		sAccountAuthChallengingCallback = callback;
		Intent intent = new Intent(AccountSDK.getApplication(), AccountAuthActivity.class);
		intent.putExtra("url", loginUrl);
		// Required because the activity is started from the application context rather than from
		// an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AccountSDK.getApplication().startActivity(intent);
	}

	public static AccountAuthChallengingCallback getAccountAuthChallengingCallback() {
		return sAccountAuthChallengingCallback;
	}
}
