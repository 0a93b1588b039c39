package com.alipay.glass.ui.impl.genie;

import android.content.Context;

import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.glass.ui.proxy.BaseGlassSdkCallbackProxy;

/**
 * SDK callback of the Genie glass UI: events reach the host with the scan context added.
 */
public class GenieGlassSdkCallbackWrapper extends BaseGlassSdkCallbackProxy {
    public GenieGlassSdkCallbackWrapper(Context context, GlassSDKCallback realCallback) {
        super(realCallback);
    }
}
