/*
 * Sends each call to one of two invokers by call.mode: ASYNC goes to the async invoker, and every
 * other mode, null included, goes to the sync one. Exceptions thrown while routing become
 * plugin-error callbacks, and onDestroy destroys both invokers.
 */
package com.alibaba.wow.oneservice.core.invoker;

import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallMode;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

public class DefaultOneServiceInvoker implements OneServiceInvoker {

    private OneServiceInvoker asyncInvoker;

    private OneServiceInvoker syncInvoker;

    public DefaultOneServiceInvoker(OneServiceInvoker asyncInvoker, OneServiceInvoker syncInvoker) {
        this.asyncInvoker = asyncInvoker;
        this.syncInvoker = syncInvoker;
    }

    @Override
    public void invoke(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        try {
            // The constant is written first, so a null mode just falls through to the sync
            // invoker. A null call throws here and is reported through the catch.
            if (OneServiceCallMode.ASYNC == call.mode) {
                asyncInvoker.invoke(context, call, callback);
            } else {
                syncInvoker.invoke(context, call, callback);
            }
        } catch (Exception e) {
            String errMsg = "DefaultOneServiceInvoker.invoke() 调用发生异常 >> " + e;
            OneServiceCore.failPluginError(callback, errMsg);
        }
    }


    @Override
    public void onDestroy() {
        // After onDestroy both fields are null, so a later invoke throws a NullPointerException,
        // which the catch reports as a plugin error.
        if (asyncInvoker != null) {
            asyncInvoker.onDestroy();
            asyncInvoker = null;
        }

        if (syncInvoker != null) {
            syncInvoker.onDestroy();
            syncInvoker = null;
        }
    }


}
