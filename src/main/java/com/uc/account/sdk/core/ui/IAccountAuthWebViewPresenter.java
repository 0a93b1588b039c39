/*
 * Presenter contract deciding whether a WebView navigation is intercepted.
 */
package com.uc.account.sdk.core.ui;

import android.webkit.WebView;

public interface IAccountAuthWebViewPresenter {
	boolean shouldOverrideUrlLoading(WebView view, String url);
}
