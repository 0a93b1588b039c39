/*
 * Receives a QQ login's outcome through the IUiListener methods, and is told through onStart
 * before login begins.
 */
package com.uc.thirdparty.social.sdk.qq;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.uc.thirdparty.social.sdk.base.ISocialSDKCallback;

/**
 * QQ 登录回调；onStart 在发起登录的页面创建后调用
 */
public interface IQQCallback extends ISocialSDKCallback, IUiListener {
    void onStart(Activity activity, IUiListener listener, String scope);
}
