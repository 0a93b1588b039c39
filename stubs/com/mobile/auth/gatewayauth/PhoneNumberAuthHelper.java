// Stand-in for the carrier phone-number authentication SDK (com.mobile.auth.gatewayauth).
// There is no carrier gateway here: every check answers that one-key login is unavailable, unless a
// test sets a phone with setAvailablePhone(...), which then answers as a carrier would.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;

public class PhoneNumberAuthHelper {

    public static final String CODE_ENV_UNAVAILABLE = "600008";
    public static final String CODE_SUCCESS = "600000";

    private static PhoneNumberAuthHelper sInstance;

    private final Reporter mReporter = new Reporter();
    private String mAuthSDKInfo;
    private LoginPhoneInfo mAvailablePhone;
    private String mToken;

    public static class Reporter {
        private boolean mLoggerEnable;

        public void setLoggerEnable(boolean enable) {
            mLoggerEnable = enable;
        }

        public boolean isLoggerEnable() {
            return mLoggerEnable;
        }
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper();
        }
        return sInstance;
    }

    public Reporter getReporter() {
        return mReporter;
    }

    public void setAuthSDKInfo(String info) {
        mAuthSDKInfo = info;
    }

    /**
     * For tests: the SIM's masked number, vendor and the token the carrier would hand out. Null
     * makes one-key login unavailable again.
     */
    public void setAvailablePhone(LoginPhoneInfo phone, String token) {
        mAvailablePhone = phone;
        mToken = token;
    }

    private boolean available() {
        return mAvailablePhone != null && mAuthSDKInfo != null && !mAuthSDKInfo.isEmpty();
    }

    private String ret(String code, String msg, String token) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        if (token != null) {
            json.put("token", token);
            json.put("vendorName", mAvailablePhone.getVendor());
        }
        return json.toJSONString();
    }

    public void checkEnvAvailable(int type, TokenResultListener listener) {
        if (available()) {
            listener.onTokenSuccess(ret(CODE_SUCCESS, "env available", null));
        } else {
            listener.onTokenFailed(ret(CODE_ENV_UNAVAILABLE, "one-key login is not available", null));
        }
    }

    public void getLoginMaskPhone(int timeout, OnLoginPhoneListener listener) {
        if (available()) {
            listener.onGetLoginPhone(mAvailablePhone);
        } else {
            listener.onGetFailed(ret(CODE_ENV_UNAVAILABLE, "one-key login is not available", null));
        }
    }

    public void getLoginToken(int timeout, TokenResultListener listener) {
        if (available() && mToken != null) {
            listener.onTokenSuccess(ret(CODE_SUCCESS, "token", mToken));
        } else {
            listener.onTokenFailed(ret(CODE_ENV_UNAVAILABLE, "one-key login is not available", null));
        }
    }
}
