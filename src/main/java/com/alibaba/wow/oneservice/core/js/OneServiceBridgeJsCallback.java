/*
 * Adapts OneServiceCallback results to a WindVane callback context, so that a service's outcome
 * reaches the calling page. Failures are packed into a JSON object that carries code, message and
 * localizedMsg. Successes wrap the given JSON or map, and named events pass through as a JSON
 * string. Every method does nothing when the context is null, so a callback built without a page
 * silently drops all results.
 */
package com.alibaba.wow.oneservice.core.js;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneServiceBridgeJsCallback implements OneServiceCallback {

    private static final String TAG = OneServiceBridgeJsCallback.class.getSimpleName();

    /**
     * May be null; each method checks it before use, because the constructor does not reject it.
     */
    private final WVCallBackContext callback;

    public OneServiceBridgeJsCallback(WVCallBackContext callback) {
        this.callback = callback;
    }

    @Override
    public void failed(String error, String message, String localizedMsg) {
        if (callback != null) {
            WVResult result = new WVResult();
            result.j("HY_FAILED");
            try {
                JSONObject json = new JSONObject();
                json.put("code", error);
                json.put("message", message);
                json.put("localizedMsg", localizedMsg);
                result.h(json);
            } catch (JSONException e) {
                // A failed put is only logged. The failure result is still sent below, so the page
                // gets a reply even when the JSON cannot be built.
                OneServiceLogUtils.logError(TAG, e.getMessage());
            }
            callback.e(result);
        }
    }

    @Override
    public void success() {
        if (callback != null) {
            // The no-argument success passes no result object, unlike the JSON overload.
            callback.B();
        }
    }

    @Override
    public void success(JSONObject jsonObject) {
        if (callback != null) {
            WVResult result = new WVResult();
            result.h(jsonObject);
            callback.C(result);
        }
    }

    @Override
    public void success(Map<String, Object> map) {
        // Converts the map and reuses the JSONObject path, so the null check happens there; for
        // example, the map {"id": 7} is sent as {"id":7}.
        JSONObject jsonObject = new JSONObject(map);
        this.success(jsonObject);
    }

    @Override
    public void failed(String error, String message, String localizedMsg, JSONObject jsonObject) {
        if (callback != null) {
            WVResult result = new WVResult();
            result.j("HY_FAILED");
            // As in the three-argument form, a JSONException is only logged and the result is
            // still sent. The data goes under "extra", as the Flutter callback hands it on.
            try {
                JSONObject json = new JSONObject();
                json.put("code", error);
                json.put("message", message);
                json.put("localizedMsg", localizedMsg);
                json.put("extra", jsonObject);
                result.h(json);
            } catch (JSONException e) {
                OneServiceLogUtils.logError(TAG, e.getMessage());
            }
            callback.e(result);
        }
    }

    /** Fires the event on the page, as WindVaneEventEmitter does. */
    @Override
    public void emitter(String name, Map<String, Object> data) {
        if (callback != null) {
            // The data map is serialised to a JSON string before hand-off, so {"count": 2} becomes
            // the text {"count":2}.
            callback.j(name, new JSONObject(data).toString());
        }
    }
}
