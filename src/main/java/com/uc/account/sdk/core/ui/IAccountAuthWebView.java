/*
 * View contract for the auth screen: loading, teardown, client and presenter wiring, and exposing
 * the Android view to add to a layout.
 */
package com.uc.account.sdk.core.ui;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

public interface IAccountAuthWebView {
	void loadUrl(String url);
	void destroy();
	void setWebViewClient(WebViewClient webViewClient);
	void setWebChromeCLient(WebChromeClient webChromeClient);
	void setViewHolder(Activity activity);
	View asView();

	void setPresenter(IAccountAuthWebViewPresenter presenter);
}
