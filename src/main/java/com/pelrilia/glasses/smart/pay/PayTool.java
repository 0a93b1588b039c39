package com.pelrilia.glasses.smart.pay;

import android.content.Context;
import android.text.TextUtils;

import com.pelrilia.glasses.framework.DeviceInfoAgent;
import com.pelrilia.glasses.framework.UserInfoAgent;

/**
 * The account and device the payment scenes run for.
 */
public class PayTool {
    /** The bound alipay uid (fetched again when force), or defaultValue when there is none. */
    public static String getUID(Context context, String defaultValue, boolean force) {
        String uid = UserInfoAgent.getInstance().getUID(force);
        return TextUtils.isEmpty(uid) ? defaultValue : uid;
    }

    /** The glasses' serial number the host reported, or defaultValue. */
    public static String getDeviceSN(Context context, String defaultValue, boolean force) {
        String sn = DeviceInfoAgent.getInstance().getDeviceSN();
        return TextUtils.isEmpty(sn) ? defaultValue : sn;
    }
}
