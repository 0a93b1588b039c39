package com.alipay.scansdk.comm;

import android.content.Context;
import android.text.TextUtils;

/** Whether the host may use the SDK's services: it must have initialised the SDK with an app id. */
public class AuthManager {
    public static boolean checkSign(Context context) {
        return context != null && !TextUtils.isEmpty(HostApplication.getInstance().getAppId());
    }
}
