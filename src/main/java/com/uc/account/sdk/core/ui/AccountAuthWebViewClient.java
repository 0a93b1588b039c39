/*
 * Forwards WebView URL-loading decisions to the presenter, which decides whether to intercept a
 * navigation or let the WebView load it.
 */
package com.uc.account.sdk.core.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AccountAuthWebViewClient extends WebViewClient {

	private IAccountAuthWebViewPresenter mAccountAuthWebViewPresenter;
	private IAccountAuthWebView mAccountAuthWebView;

	public AccountAuthWebViewClient(IAccountAuthWebViewPresenter presenter, IAccountAuthWebView view) {
		mAccountAuthWebViewPresenter = presenter;
		mAccountAuthWebView = view;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A true result stops the WebView from loading the URL.
		return mAccountAuthWebViewPresenter.shouldOverrideUrlLoading(view, url);
	}
}
