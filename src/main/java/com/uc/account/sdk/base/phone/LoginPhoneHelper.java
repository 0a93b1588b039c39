/*
 * Wraps the SDK's PhoneNumberAuthHelper in one process-wide instance for one-tap phone login.
 * Callers call init first, then setAuthSDKInfo; each other operation that uses the helper throws
 * through checkInit if init was skipped. Results arrive asynchronously through SDK listeners and
 * are passed on to this package's callbacks, with the last number lookup kept in authInfo.
 */
package com.uc.account.sdk.base.phone;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.OnLoginPhoneListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;
import com.mobile.auth.gatewayauth.model.TokenRet;

public class LoginPhoneHelper {

    /**
     * Fallback wait in milliseconds, used when a caller passes zero or a negative timeout.
     */
    private static final int TIME_OUT = 5000;
    private PhoneNumberAuthHelper mAlicomAuthHelper;

    private String mAuthKey = "";
    /**
     * Last successful number lookup, written from the SDK listener and never cleared here.
     */
    private AuthInfo authInfo;


    private LoginPhoneHelper() {

    }

    private void checkInit() {
        if (mAlicomAuthHelper == null) {
            throw new RuntimeException("Have to call init first!!!");
        }
    }


    /**
     * The holder class delays creating the instance until the first call, and class initialization
     * runs that creation once.
     */
    public static LoginPhoneHelper getInstance() {
        return Holder.sInstance;
    }

    private static final class Holder {
        private static LoginPhoneHelper sInstance = new LoginPhoneHelper();
    }

    /**
     * Only the first call creates the helper; later calls change nothing, even with another
     * context or debug flag. The repeated check under the class lock keeps two racing first calls
     * from building two helpers.
     */
    public void init(Context context, boolean isDebug) {
        if (mAlicomAuthHelper == null) {
            synchronized (LoginPhoneHelper.class) {
                if (mAlicomAuthHelper == null) {
                    //阿里本机号码认证AuthHelper实例
                    mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(context);
                    mAlicomAuthHelper.getReporter().setLoggerEnable(isDebug);
                }
            }
        }
    }


    /**
     * 设置电话方式的authKey
     */
    public void setAuthSDKInfo(String authKey) {
        checkInit();
        mAuthKey = authKey;
        mAlicomAuthHelper.setAuthSDKInfo(authKey);
    }


    /**
     * False for a null or empty key as well as before any key is set.
     */
    public boolean hasSetAuthKey() {
        return !TextUtils.isEmpty(mAuthKey);
    }


    /**
     * 检测是否支持 一键登录
     */
    public void checkPhoneLogin(final TokenResultListener tokenResultListener) {
        checkInit();
        // 2: login service type
        mAlicomAuthHelper.checkEnvAvailable(2, tokenResultListener);
    }

    /**
     * 获得手机号加密串
     *
     * @param timeout  超时时间，大于0生效（单位ms）
     * @param callback 获得getLoginMaskToke 回调
     */
    public void getLoginMaskPhone(int timeout, final IPhoneMaskGetCallback callback) {
        checkInit();
        if (callback == null) {
            return;
        }
        // For example, a timeout of 0 or -1 becomes 5000 ms, while 3000 is passed through
        // unchanged.
        timeout = (timeout > 0 ? timeout : TIME_OUT);
        // A cached result is reported at once, and the fresh lookup below still runs, so the
        // callback can be called twice.
        if (null != authInfo) {
            callback.onSuccess(authInfo.getPhoneNumber(), authInfo.getPhoneVendor(), authInfo.getProtocolName(), authInfo.getProtocolUrl());
        }
        mAlicomAuthHelper.getLoginMaskPhone(timeout, new OnLoginPhoneListener() {
            @Override
            public void onGetFailed(String reason) {
                callback.onFail(reason);
            }

            @Override
            public void onGetLoginPhone(LoginPhoneInfo loginPhoneInfo) {
                // Replaces the cache before notifying, so later calls report this result first.
                authInfo = new AuthInfo();
                authInfo.setPhoneNumber(loginPhoneInfo.getPhoneNumber());
                authInfo.setPhoneVendor(loginPhoneInfo.getVendor());
                authInfo.setProtocolName(loginPhoneInfo.getProtocolName());
                authInfo.setProtocolUrl(loginPhoneInfo.getProtocolUrl());
                callback.onSuccess(authInfo.getPhoneNumber(), authInfo.getPhoneVendor(), authInfo.getProtocolName(), authInfo.getProtocolUrl());
            }
        });
    }

    /**
     * Works like the mask lookup but with no cache; the same timeout rule applies, and a null
     * callback means nothing is requested.
     */
    public void getPhoneToken(int timeout, IPhoneTokenGetCallback callback) {
        checkInit();
        if (callback == null) {
            return;
        }
        final IPhoneTokenGetCallback tempCallback = callback;
        timeout = (timeout > 0 ? timeout : TIME_OUT);
        mAlicomAuthHelper.getLoginToken(timeout, new TokenResultListener() {
            @Override
            public void onTokenFailed(String reason) {

                tempCallback.onFail(reason);
            }

            @Override
            public void onTokenSuccess(String tokenInfo) {
                try {
                    // A null parse result is reported as "token is empty", and any exception is
                    // reported with its message.
                    TokenRet tokenRet = JSON.parseObject(tokenInfo, TokenRet.class);
                    if (tokenRet != null) {
                        tempCallback.onSuccess(tokenRet.getVendorName(), tokenRet.getToken());
                    } else {
                        tempCallback.onFail("token is empty");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tempCallback.onFail(e.getMessage());
                }
            }
        });
    }

}
