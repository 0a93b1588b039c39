/*
 * Lifecycle contract for a bridge service: it is initialised with a context, handles calls one at
 * a time and is finally destroyed.
 */
package com.alibaba.wow.oneservice.core.service;

import com.alibaba.wow.oneservice.core.context.OneServiceContext;

import java.io.IOException;

import org.json.JSONException;

public interface OneService {
    void onInitialize(OneServiceContext context);

    /**
     * Returns whether the call was handled. The proxies return false for an unknown method or for
     * a call with no arguments. Implementations may throw I/O or JSON errors.
     */
    boolean onCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) throws IOException, JSONException;

    void onServiceDestroy();

}
