package com.alipay.glass.ui.impl.rayneo;

import android.content.Context;

import com.alipay.api.callback.BindingCallBack;
import com.alipay.glass.ui.proxy.BaseBindingCallbackProxy;

/**
 * Binding callback of the RayNeo glass UI: the results reach the host and the RayNeo binding page.
 */
public class RayNeoStartBindingCallbackWrapper extends BaseBindingCallbackProxy {
    public RayNeoStartBindingCallbackWrapper(Context context, BindingCallBack realCallback) {
        super(realCallback);
    }
}
