/*
 * Gives bifrost code the application context by passing the call on to TransportEnvUtil.
 */
package com.alipay.bifrost;

import android.content.Context;

import com.alipay.mobile.common.transport.utils.TransportEnvUtil;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Environment of bifrost: the application context.
 */
@MpaasClassInfo(BundleName = "android-phone-mobilesdk-amnet", ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilesdk-amnet")
public class BifrostEnvUtils {
    /**
     * Whatever TransportEnvUtil holds is returned as is, so this can only be used once the
     * transport layer has its context.
     */
    public static Context getContext() {
        return TransportEnvUtil.getContext();
    }
}
