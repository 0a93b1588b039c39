/*
 * Hosts a full-screen web page for an account challenge whose URL arrives in the launching
 * intent's "url" extra. onCreate loads the layout and builds the web view stack: an
 * AccountAuthWebView, a presenter holding the callback stored by AccountUIHelper, and web and
 * chrome clients that forward to that presenter; the view keeps this activity so it can finish it.
 * A missing URL or any error during setup finishes the activity at once. The system bars are
 * hidden on a handler timer shortly after creation.
 */
package com.uc.account.sdk.core.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.uc.account.sdk.R;
import com.uc.account.sdk.base.log.AccountLogger;

public class AccountAuthActivity extends Activity {

	private static final String TAG = "AccountAuthActivity";

	private static final boolean AUTO_HIDE = true;
	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
	private static final int UI_ANIMATION_DELAY = 300;
	/**
	 * Created on the main thread in field initialization, so all hide and show runnables run on
	 * the UI thread.
	 */
	private final Handler mHideHandler = new Handler();
	private String mUrl;

	private IAccountAuthWebView mAccountAuthWebView;
	private IAccountAuthWebViewPresenter mPresenter;
	private AccountAuthWebViewClient mAccountAuthWebViewClient;
	private AccountAuthWebChromeClient mAccountAuthWebChromeClient;

	/**
	 * Second hide step: applies the immersive flags that remove the status and navigation bars,
	 * posted UI_ANIMATION_DELAY after hide().
	 */
	@SuppressLint("InlinedApi")
	private final Runnable mHidePart2Runnable = new Runnable() {
		@Override
		public void run() {
			// Delayed removal of status and navigation bar
			mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			);
		}
	};

	private FrameLayout mContentView;
	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};
	/**
	 * Each touch restarts the AUTO_HIDE_DELAY_MILLIS countdown; returning false leaves the touch
	 * for the view to handle as usual.
	 */
	private final View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			delayedHide(AUTO_HIDE_DELAY_MILLIS);
			return false;
		}
	};

	/**
	 * Tracks whether the bars are meant to be shown; toggle reads it to choose between hide and
	 * show.
	 */
	private boolean mVisible;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_auth);

		mContentView = (FrameLayout) findViewById(R.id.content_view);
		initWebView();
		mVisible = true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Starts the first hide soon after creation: mHideRunnable fires after 100 ms and the
		// flags are applied 300 ms later, about 400 ms in total.
		delayedHide(100);
	}

	private void toggle() {
		if (mVisible) {
			hide();
		} else {
			show();
		}
	}

	/**
	 * Marks the bars hidden immediately but defers the flag change by UI_ANIMATION_DELAY.
	 */
	private void hide() {
		mVisible = false;
		mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
	}

	@SuppressLint("InlinedApi")
	private void show() {
		mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		mVisible = true;
		// Cancels a pending second hide step so it cannot hide the bars again right after they are
		// shown.
		mHideHandler.removeCallbacks(mHidePart2Runnable);
	}

	private void delayedHide(int delayMillis) {
		if(AUTO_HIDE) {
			// Removing the pending runnable first keeps at most one scheduled hide, so repeated
			// calls restart the delay instead of stacking.
			mHideHandler.removeCallbacks(mHideRunnable);
			mHideHandler.postDelayed(mHideRunnable, delayMillis);
		}
	}

	private void initWebView() {
		// 解析Extras获取URL
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			mUrl = intent.getExtras().getString("url");
		}
		try {
			// Without a URL there is nothing to show, so the activity closes before any web view
			// is built.
			if (TextUtils.isEmpty(mUrl)) {
				AccountLogger.e(TAG, "initWebView mUrl isEmpty " + mUrl);
				finish();
				return;
			}
			mAccountAuthWebView = new AccountAuthWebView(this);
			mPresenter = new AccountAuthWebViewPresenter(mAccountAuthWebView, AccountUIHelper.getAccountAuthChallengingCallback());
			mAccountAuthWebViewClient = new AccountAuthWebViewClient(mPresenter, mAccountAuthWebView);
			mAccountAuthWebChromeClient = new AccountAuthWebChromeClient(mPresenter, mAccountAuthWebView);
			// Wiring order matters: the presenter and clients must exist before being attached,
			// and the view holder lets the view finish this activity from destroy().
			mAccountAuthWebView.setPresenter(mPresenter);
			mAccountAuthWebView.setViewHolder(this);
			mAccountAuthWebView.setWebViewClient(mAccountAuthWebViewClient);
			mAccountAuthWebView.setWebChromeCLient(mAccountAuthWebChromeClient);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			mContentView.addView(mAccountAuthWebView.asView(), params);
			mAccountAuthWebView.loadUrl(mUrl);
		} catch (Throwable e) {
			AccountLogger.e(TAG, "initWebView error", e);
			finish();
		}
	}

	/**
	 * Drops the web view, presenter and client references before the activity finishes.
	 */
	@Override
	public void finish() {
		mAccountAuthWebChromeClient = null;
		mAccountAuthWebViewClient = null;
		mAccountAuthWebView = null;
		mPresenter = null;
		super.finish();
	}
}
