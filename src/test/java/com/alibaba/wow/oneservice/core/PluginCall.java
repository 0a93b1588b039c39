/*
 * Calls a plugin through OneServiceCore.callMethod and waits for its callback. A success without
 * data returns "{}", so callers can always parse a success as JSON. A failure returns the error
 * code. The result is null if nothing arrives within 60 rounds of 50 ms, about 3 s.
 */
package com.alibaba.wow.oneservice.core;

import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Calls a plugin method by group and name as H5 and Flutter do; returns the result JSON or the error code. */
public final class PluginCall {
    private PluginCall() {}

    public static String call(String group, String method, Object args) throws Exception {
        String[] result = new String[1];
        CountDownLatch latch = new CountDownLatch(1);
        OneServiceCore.getInstance().callMethod(method, group, args, new OneServiceCallback() {
            public void success() { result[0] = "{}"; latch.countDown(); }
            public void success(JSONObject data) { result[0] = String.valueOf(data); latch.countDown(); }
            public void failed(String error, String key, String msg) { result[0] = error; latch.countDown(); }
            public void failed(String error, String key, String msg, JSONObject data) { failed(error, key, msg); }
        });
        // Each round idles the main looper first, so callbacks posted there can count the latch
        // down.
        for (int i = 0; i < 60 && latch.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            latch.await(50, TimeUnit.MILLISECONDS);
        }
        return result[0];
    }
}
