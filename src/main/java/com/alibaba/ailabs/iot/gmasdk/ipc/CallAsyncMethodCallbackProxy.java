/*
 * Receives the server's async reply over its own binder and forwards it, tagged with the method id
 * it was made for, to the client's callback.
 */
package com.alibaba.ailabs.iot.gmasdk.ipc;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ailabs.ipc.remote.CommuSvr;

public class CallAsyncMethodCallbackProxy extends CommuSvr {

    public static final int ASYNC_CALLBACK_ID = 10001;
    private int methodId;
    private CallAsyncMethodCallback callback;

    public CallAsyncMethodCallbackProxy(Context context, int methodId, CallAsyncMethodCallback callback) {
        super(context);
        this.methodId = methodId;
        this.callback = callback;
    }

    @Override
    protected Bundle onCommu(int action, Bundle params) {
        // Only ASYNC_CALLBACK_ID with a callback reaches it; otherwise the base class handles the
        // call.
        if (callback != null && action == ASYNC_CALLBACK_ID) {
            return callback.onCall(methodId, params);
        }
        return super.onCommu(methodId, params);
    }

}
