package com.alipay.glass.ui.impl.rokid;

import android.content.Context;

import com.alipay.api.callback.BindingCallBack;
import com.alipay.glass.ui.proxy.BaseBindingCallbackProxy;

/**
 * Binding callback of the Rokid glass UI: the results reach the host and the Rokid binding page.
 */
public class RokidStartBindingCallbackWrapper extends BaseBindingCallbackProxy {
    public RokidStartBindingCallbackWrapper(Context context, BindingCallBack realCallback) {
        super(realCallback);
    }
}
