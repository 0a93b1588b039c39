/*
 * Contract for running a service call with its context and callback, where each implementation
 * decides whether it runs synchronously or asynchronously. onDestroy releases what the invoker
 * holds.
 */
package com.alibaba.wow.oneservice.core.invoker;

import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

/**
 * OneService调用器，可控制何时同步调用、何时异步调用。
 */
public interface OneServiceInvoker {


    /**
     * @param context  OneServiceContext
     * @param call     OneServiceCall
     * @param callback OneServiceCallback
     */
    void invoke(OneServiceContext context, OneServiceCall call, OneServiceCallback callback);

    void onDestroy();

}
