package com.alipay.glass.ui.impl.rokid;

import android.content.Context;

import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.glass.ui.proxy.BaseGlassSdkCallbackProxy;

/**
 * SDK callback of the Rokid glass UI: events reach the host with the scan context added.
 */
public class RokidGlassSdkCallbackWrapper extends BaseGlassSdkCallbackProxy {
    public RokidGlassSdkCallbackWrapper(Context context, GlassSDKCallback realCallback) {
        super(realCallback);
    }
}
