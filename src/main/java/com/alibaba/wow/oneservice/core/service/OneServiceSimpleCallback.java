/*
 * Chains the shorter overloads into the fuller ones: failed without data calls the four-argument
 * failed with null, and success without data calls success(JSONObject) with null.
 */
package com.alibaba.wow.oneservice.core.service;

import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 带默认实现的回调，默认只记录日志
 */
public interface OneServiceSimpleCallback extends OneServiceCallback{

    /**
     * As an interface field it is implicitly static and final, and shared by every implementation.
     */
    String TAG = OneServiceSimpleCallback.class.getSimpleName();

    @Override
    default void failed(String error, String errorKey, String msg) {
        failed(error, errorKey, msg, null);
    }

    @Override
    default void success() {
        // The cast selects the JSONObject overload, since a bare null would be ambiguous between
        // the JSONObject and Map versions.
        success((JSONObject) null);
    }

    @Override
    default void failed(String error, String errorKey, String msg, JSONObject data) {
        OneServiceLogUtils.logWarn(TAG, "failed >> " + error + ", " + errorKey + ", " + msg + ", " + data);
    }

    @Override
    default void success(JSONObject data) {
        OneServiceLogUtils.logDebug(TAG, "success >> " + data);
    }

    @Override
    default void success(Map<String, Object> data) {
        // Converts the map to a JSONObject, so map replies reach the same success(JSONObject) path
        // as JSON replies.
        success(new JSONObject(data));
    }

}
