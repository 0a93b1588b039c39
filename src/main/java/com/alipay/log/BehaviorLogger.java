/*
 * Collects one behaviour record through chained calls and writes it to the glass log at info level
 * on submit. add sets the action, the param methods store key-value pairs in insertion order, and
 * submit joins them into one line.
 */
package com.alipay.log;

import com.alipay.glass.log.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/** One behaviour record: an action id and its parameters, written out on submit. */
public class BehaviorLogger {
    private static final String TAG = "Behavior";
    private String action;
    private final Map<String, String> params = new LinkedHashMap<>();

    public BehaviorLogger add(String action) {
        // Calling add again replaces the action; parameters already set are kept.
        this.action = action;
        return this;
    }

    public BehaviorLogger param(String key, String value) {
        // Setting the same key twice keeps its first position and takes the last value.
        params.put(key, value);
        return this;
    }

    public BehaviorLogger param3(String value) {
        return param("param3", value);
    }

    public BehaviorLogger param4(String value) {
        return param("param4", value);
    }

    public BehaviorLogger param5(String value) {
        return param("param5", value);
    }

    public void submit() {
        // With no action set, the line starts with null; action A with param3 x gives A|param3=x.
        StringBuilder sb = new StringBuilder(String.valueOf(action));
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append('|').append(e.getKey()).append('=').append(e.getValue());
        }
        Log.i(TAG, sb.toString());
    }
}
