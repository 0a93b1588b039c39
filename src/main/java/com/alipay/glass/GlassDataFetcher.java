package com.alipay.glass;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.glassapi.DeviceRequireData;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.glass.apse.CmdSessionManager;
import com.alipay.glass.log.Log;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * Asks the glasses for their data (tid, apdid token, env data) over the device link and waits for
 * the "onFetchGlassData" answer, which PaySDKWrapper hands to the consumer registered under
 * "fetchGlassData".
 */
public class GlassDataFetcher {
    private static final String TAG = "GlassDataFetcher";
    private static final String CMD = "fetchGlassData";

    /** The glasses' values, or null when no answer came within timeoutSeconds. */
    public static Map<String, String> fetchGlassDataSync(GlassSDKCallback callback, long timeoutSeconds) {
        if (callback == null) {
            return null;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<Map<String, String>> result = new AtomicReference<>();
        Consumer<Map<String, String>> consumer = values -> {
            result.set(values);
            latch.countDown();
        };
        CmdSessionManager.getInstance().addCallback(CMD, consumer);
        try {
            JSONObject action = new JSONObject();
            action.put("action", CMD);
            callback.sendDeviceLink(new DeviceRequireData("PaySDK", action.toJSONString()));
            if (!latch.await(timeoutSeconds, TimeUnit.SECONDS)) {
                Log.w(TAG, "fetchGlassDataSync timed out after " + timeoutSeconds + "s");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (CmdSessionManager.getInstance().getCallbackByCmd(CMD) == consumer) {
                CmdSessionManager.getInstance().removeCallback(CMD);
            }
        }
        return result.get();
    }
}
