/*
 * Turns bridge requests into calls on the preference service protocol, which reads, writes and
 * deletes string values stored under a bizID and key pair. Each public method takes its fields
 * from the params object and starts the protocol call. It then turns the response handed to its
 * lambda into a success or failure on the callback. Any exception thrown while the call is being
 * set up is reported with a fixed error code for that operation.
 */
package com.alibaba.wow.oneservice.core.plugins.prefrence;

import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.protocol.preference.WowPreferenceServiceProtocol;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse;

import org.json.JSONObject;

/**
 * JavaScript call Java config for Preference Service
 */
@OneServicePlugin(group = "PreferenceGroup", name = "PreferenceAbility")
public class PreferencePlugin extends BaseOneServicePlugin {

    /**
     * Looked up from ProtocolManager once per plugin instance and shared by all three operations.
     */
    private final WowPreferenceServiceProtocol preferenceServiceProtocol = ProtocolManager.getProtocolProxy(WowPreferenceServiceProtocol.class);

    /**
     * A successful response with a result wraps the result's inner map as the JSON payload, and a
     * successful response without a result still calls success, with an empty object. A failure
     * forwards the response's error code and passes its error text as both the message and the
     * detail.
     */
    private void handleResponse(WowServiceResponse response, OneServiceCallback callback) {
        if (response.isSuccess()) {
            if (response.getResult() != null) {
                callback.success(new JSONObject(response.getResult().getInnerMap()));
            } else {
                callback.success(new JSONObject());
            }
        } else {
            callback.failed(response.getErrorCode(), response.getError(), response.getError());
        }
    }

    @OneServiceMethod
    public void getItem(JSONObject params, OneServiceCallback callback) {
        try {
            // optString returns an empty string for an absent key, so a request without bizID or
            // key still reaches the protocol with "" rather than failing here.
            String bizId = params.optString("bizID");
            String key = params.optString("key");
            // The callback is completed from inside the response lambda, so whenever the protocol
            // runs that lambda, getItem may return before the caller learns the result.
            preferenceServiceProtocol.getItem(bizId, key, response -> {
                handleResponse(response, callback);
            });
        } catch (Exception e) {
            // This also covers a null params object, because the optString call above then throws
            // before the protocol is reached.
            callback.failed("GET_ITEM_ERROR", "Failed to get item", e.getMessage());
        }
    }

    @OneServiceMethod
    public void removeItem(JSONObject params, OneServiceCallback callback) {
        try {
            String bizId = params.optString("bizID");
            String key = params.optString("key");
            preferenceServiceProtocol.removeItem(bizId, key, response -> {
                handleResponse(response, callback);
            });
        } catch (Exception e) {
            callback.failed("REMOVE_ITEM_ERROR", "Failed to remove item", e.getMessage());
        }
    }

    @OneServiceMethod
    public void setItem(JSONObject params, OneServiceCallback callback) {
        try {
            String bizId = params.optString("bizID");
            String key = params.optString("key");
            // The value is always sent as a string; a number or boolean under "value" is turned
            // into its text form by optString.
            String value = params.optString("value");
            preferenceServiceProtocol.setItem(bizId, key, value, response -> {
                handleResponse(response, callback);
            });
        } catch (Exception e) {
            callback.failed("SET_ITEM_ERROR", "Failed to set item", e.getMessage());
        }
    }
}
