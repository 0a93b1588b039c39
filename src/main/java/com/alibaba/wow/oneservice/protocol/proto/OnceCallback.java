/*
 * Wraps a OneServiceCallback so that only the first call among its four result methods reaches the
 * delegate. Each later call, of any kind, is dropped and logged as an error. One AtomicBoolean
 * shared by all four methods makes the check and the set a single atomic step, so two threads
 * racing to report still yield one delegate call.
 */
package com.alibaba.wow.oneservice.protocol.proto;

import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class OnceCallback implements OneServiceCallback {

    private static final String TAG = "OnceCallback";
    private final OneServiceCallback delegate;
    /**
     * Becomes true on the first call and is never reset, so one instance serves a single outcome.
     */
    private final AtomicBoolean isCalled = new AtomicBoolean(false);

    public OnceCallback(OneServiceCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void success(JSONObject result) {
        // Exactly one caller wins compareAndSet; for example, success() followed by failed(...)
        // delivers only the success.
        if (isCalled.compareAndSet(false, true)) {
            delegate.success(result);
        } else {
            OneServiceLogUtils.logError(TAG, "callback has been called");
        }
    }

    @Override
    public void success() {
        if (isCalled.compareAndSet(false, true)) {
            delegate.success();
        } else {
            OneServiceLogUtils.logError(TAG, "callback has been called");
        }
    }

    @Override
    public void failed(String errorCode, String errorMsg, String params) {
        if (isCalled.compareAndSet(false, true)) {
            delegate.failed(errorCode, errorMsg, params);
        } else {
            OneServiceLogUtils.logError(TAG, "callback has been called");
        }
    }

    @Override
    public void failed(String errorCode, String errorMsg, String params, JSONObject data) {
        if (isCalled.compareAndSet(false, true)) {
            delegate.failed(errorCode, errorMsg, params, data);
        } else {
            OneServiceLogUtils.logError(TAG, "callback has been called");
        }
    }
}
