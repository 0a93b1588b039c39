package com.alipay.glass.ui.impl.genie;

import android.content.Context;

import com.alipay.api.callback.BindingCallBack;
import com.alipay.glass.ui.proxy.BaseBindingCallbackProxy;

/**
 * Binding callback of the Genie glass UI: the results reach the host and the Genie binding page.
 */
public class GenieStartBindingCallbackWrapper extends BaseBindingCallbackProxy {
    public GenieStartBindingCallbackWrapper(Context context, BindingCallBack realCallback) {
        super(realCallback);
    }
}
