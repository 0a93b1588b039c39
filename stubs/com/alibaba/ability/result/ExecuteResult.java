// Stand-in for the AbilityKit (Mega) runtime: ExecuteResult
package com.alibaba.ability.result;

import java.util.HashMap;
import java.util.Map;

/** Result of an ability call: a status code (0 once, 1 ongoing, 2 no content, 99 finished, >= 100 error) and data. */
public class ExecuteResult {
    protected int statusCode;
    protected Map<String, Object> data;
    protected String type;

    public ExecuteResult(int statusCode, Map<String, ?> data, String type) {
        this.statusCode = statusCode;
        this.data = data == null ? null : new HashMap<>(data);
        this.type = type;
    }

    public ExecuteResult(int statusCode, Map<String, ?> data) {
        this(statusCode, data, null);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public boolean isSuccess() {
        return statusCode < 100;
    }

    /** The result as sent to callers: {"type": event name, "data": data}. */
    public Map<String, Object> toFormattedData() {
        Map<String, Object> out = new HashMap<>();
        if (type != null) {
            out.put("type", type);
        }
        out.put("data", new com.alibaba.fastjson.JSONObject(data == null ? new HashMap<String, Object>() : data));
        return out;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{statusCode=" + statusCode + ", type=" + type + ", data=" + data + "}";
    }
}
