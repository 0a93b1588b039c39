/*
 * Reply channel for a bridge call. Implementers must supply success with and without JSON data,
 * and failed with and without data. The map-based success and the named event emitter default to
 * only logging a warning.
 */
package com.alibaba.wow.oneservice.core.service;

import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils;

import java.util.Map;

import org.json.JSONObject;

public interface OneServiceCallback {

    void success();

    void success(JSONObject data);

    void failed(String error, String errorKey, String msg);

    void failed(String error, String errorKey, String msg, JSONObject data);

    /**
     * Unless this is overridden, a map reply is logged and goes nowhere else.
     */
    default void success(Map<String, Object> data) {
        OneServiceLogUtils.logWarn("OneServiceCallback", getClass().getSimpleName() + " 尚未实现该方法！ success >> " + data);
    }

    // 事件回调
    default void emitter(String name, Map<String, Object> data) {
        OneServiceLogUtils.logWarn("OneServiceCallback", getClass().getSimpleName() + " 尚未实现该方法！ emitter >> " + name + ", " + data);
    }

}
