/*
 * Wraps one WebView in a FrameLayout and is the view half of the auth screen: the activity adds it
 * through asView and loads the URL, while the presenter calls destroy once the flow is done. The
 * WebView is created and configured in the constructor, so every other method can rely on it being
 * present. destroy stops and releases the WebView and then finishes the hosting activity set
 * through setViewHolder.
 */
package com.uc.account.sdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * 基于FrameLayout封装，根据MVP的View原则，此类应该仅仅是一个空壳，需要扩展的功能请在其他类中实现
 */

public class AccountAuthWebView extends FrameLayout implements IAccountAuthWebView {

	private WebView mWebView;
	private Activity mViewHolder;
	private IAccountAuthWebViewPresenter mPresenter;

	public AccountAuthWebView(Context context) {
		super(context);
		initWebView();
	}

	private void initWebView() {
		mWebView = new WebView(getContext());
		//清除当前网页缓存
		mWebView.clearCache(true);
		WebSettings webSettings = mWebView.getSettings();
		//禁止缩放
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setUseWideViewPort(true);
		//默认编码为 UTF-8
		webSettings.setDefaultTextEncodingName("utf-8");
		//自动加载图片
		webSettings.setLoadsImagesAutomatically(true);
		//默认false，所以设置一下
		webSettings.setJavaScriptEnabled(true);
		//禁止访问文件
		webSettings.setAllowFileAccess(false);
		//禁止弹窗
		webSettings.setSupportMultipleWindows(false);

		// Compatibility mode lets the page load some insecure subresources under HTTPS, following
		// the WebView's built-in rules.
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		addView(mWebView, params);
	}

	@Override
	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	@Override
	public void destroy() {
		// Stops loading before destroying the WebView, then closes the holder activity; without
		// setViewHolder only the WebView is released.
		if(mWebView != null) {
			mWebView.stopLoading();
			mWebView.destroy();
		}
		if(mViewHolder != null) {
			mViewHolder.finish();
		}
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		if(mWebView != null) {
			mWebView.setWebViewClient(client);
		}
	}

	@Override
	public void setWebChromeCLient(WebChromeClient client) {
		if(mWebView != null) {
			mWebView.setWebChromeClient(client);
		}
	}

	@Override
	public void setViewHolder(Activity viewHolder) {
		mViewHolder = viewHolder;
	}

	@Override
	public View asView() {
		// Returns the FrameLayout itself, which the activity adds to its content view.
		return this;
	}

	@Override
	public void setPresenter(IAccountAuthWebViewPresenter presenter) {
		mPresenter = presenter;
	}
}
