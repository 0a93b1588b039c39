/*
 * Holds one bridge call: the target service id, the method name, a sync or async mode, and
 * arguments given either as a positional JSONArray or as a named JSONObject.
 */
package com.alibaba.wow.oneservice.core.service;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

public class OneServiceCall {
    public String serviceId;
    public String methodName;
    public OneServiceCallMode mode;
    public JSONArray args;
    /**
     * The proxies check args2 first and fall back to args only when args2 is null.
     */
    public JSONObject args2;

    @NonNull
    @Override
    public String toString() {
        return "OneServiceCall{" +
                "serviceId='" + serviceId + '\'' +
                ", methodName='" + methodName + '\'' +
                ", mode=" + mode +
                ", args=" + args +
                ", args2=" + args2 +
                '}';
    }
}
