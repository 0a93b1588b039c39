/*
 * Intercepts navigations that carry an auth code, passes the code to the challenge callback and
 * tears down the web view. URLs without it load normally.
 */
package com.uc.account.sdk.core.ui;

import android.webkit.WebView;

import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.util.URLUtil;

public class AccountAuthWebViewPresenter implements IAccountAuthWebViewPresenter {

	private static final String TAG = "AccountAuthWebViewPresenter";
	private AccountAuthChallengingCallback mChallengingCallback;
	private IAccountAuthWebView mAccountAuthWebView;

	public AccountAuthWebViewPresenter(IAccountAuthWebView view, AccountAuthChallengingCallback callback) {
		mAccountAuthWebView = view;
		mChallengingCallback = callback;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(url != null && url.indexOf("auth_code") > 0) {
			String authCode = URLUtil.getParamFromUrl(url, "auth_code");
			AccountLogger.i(TAG, "shouldOverrideUrlLoading, auth_code received");
			if(mChallengingCallback == null) {
				// A missing callback throws instead of silently dropping the received code.
				throw new RuntimeException("AccountAuthChallengingCallback Should Not NULL");
			}
			mChallengingCallback.onChallengingSuccess(authCode);
			mAccountAuthWebView.destroy();
			return true;
		}
		return false;
	}
}
