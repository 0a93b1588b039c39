package com.alipay.api.util;

import android.text.TextUtils;

import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.glass.log.Log;
import com.alipay.glass.metainfo.GlassMetaInfo;

/**
 * Checks whether the host still holds a binding made with the first SDK version. Moving such a
 * binding over is done by the binding service, which is not part of this app (not connected): the
 * old binding is only reported.
 */
public class UpgradeHelper {
    private static final String TAG = "UpgradeHelper";

    /** True when the host reports a binding of the first SDK version. */
    public static boolean checkV1(GlassMetaInfo metaInfo, GlassSDKCallback callback) {
        if (callback == null) {
            return false;
        }
        String v1Binding = callback.getBindFromV1();
        boolean hasV1 = !TextUtils.isEmpty(v1Binding);
        Log.i(TAG, "checkV1 hasV1Binding=" + hasV1 + ", binding service not connected");
        return hasV1;
    }
}
