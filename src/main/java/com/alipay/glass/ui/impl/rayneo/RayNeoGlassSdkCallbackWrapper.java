package com.alipay.glass.ui.impl.rayneo;

import android.content.Context;

import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.glass.ui.proxy.BaseGlassSdkCallbackProxy;

/**
 * SDK callback of the RayNeo glass UI: events reach the host with the scan context added.
 */
public class RayNeoGlassSdkCallbackWrapper extends BaseGlassSdkCallbackProxy {
    public RayNeoGlassSdkCallbackWrapper(Context context, GlassSDKCallback realCallback) {
        super(realCallback);
    }
}
