/*
 * A WebChromeClient that keeps the presenter and view it receives but overrides no callbacks, so
 * the WebView gets default chrome behavior.
 */
package com.uc.account.sdk.core.ui;

import android.webkit.WebChromeClient;

public class AccountAuthWebChromeClient extends WebChromeClient {

	private IAccountAuthWebViewPresenter mAccountAuthWebViewPresenter;
	private IAccountAuthWebView mAccountAuthWebView;

	public AccountAuthWebChromeClient(IAccountAuthWebViewPresenter presenter, IAccountAuthWebView view) {
		mAccountAuthWebViewPresenter = presenter;
		mAccountAuthWebView = view;
	}
}
