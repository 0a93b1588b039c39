package com.alipay.glass.apse;

import android.content.Context;

import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.glass.log.Log;

/**
 * Phone side of the device-security service (APSE). The service that issues the tokens and answers
 * the gate messages is a server that is not part of this app: no token is issued (every token is
 * "") and gate messages get no answer.
 */
public class ApdidSecureManager implements IGlassAPDID {
    private static final String TAG = "ApdidSecureManager";
    private static volatile ApdidSecureManager instance;
    private Context context;
    private GlassSDKCallback callback;

    public static ApdidSecureManager getInstance() {
        if (instance == null) {
            synchronized (ApdidSecureManager.class) {
                if (instance == null) {
                    instance = new ApdidSecureManager();
                }
            }
        }
        return instance;
    }

    public void initAPSE(Context context, GlassSDKCallback callback) {
        this.context = context;
        this.callback = callback;
        Log.i(TAG, "initAPSE");
    }

    @Override
    public String getApdIdToken(Context context) {
        return getTokenResultWrap(context).apdidToken;
    }

    public String getPhoneApdidToken() {
        return getTokenResultWrap(context).apdidToken;
    }

    @Override
    public TokenResultWrap getTokenResultWrap(Context context) {
        return new TokenResultWrap();
    }

    /** A gate message from the glasses; null: no answer, the security gate is not connected. */
    public String onGateDataReceived(String data) {
        Log.i(TAG, "onGateDataReceived: security gate not connected");
        return null;
    }
}
