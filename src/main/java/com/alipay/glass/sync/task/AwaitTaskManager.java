package com.alipay.glass.sync.task;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.glassapi.DeviceResponseData;
import com.alipay.glass.sync.SyncTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Pairs device link requests with the answers the glasses send back: a submitted task waits
 * until data with the same traceId arrives through setResult.
 */
public class AwaitTaskManager {

    private static final long WAIT_SECONDS = 20;
    private final Map<String, SyncTask<String, DeviceResponseData>> pending = new ConcurrentHashMap<>();

    /** Blocks until the answer for the task's trace id arrives; null on timeout. */
    public DeviceResponseData submitTask(SyncTask<String, DeviceResponseData> task) throws InterruptedException {
        pending.put(task.getKey(), task);
        try {
            return task.await(WAIT_SECONDS, TimeUnit.SECONDS);
        } finally {
            pending.remove(task.getKey());
        }
    }

    /**
     * traceData {"traceId", "data"}: when a task waits for that trace id it gets the answer
     * (data, or the whole object when data is no JSON object) and true is returned.
     */
    public boolean setResult(String traceData) {
        if (TextUtils.isEmpty(traceData)) {
            return false;
        }
        JSONObject object;
        try {
            object = JSON.parseObject(traceData);
        } catch (Exception e) {
            return false;
        }
        String traceId = object == null ? null : object.getString("traceId");
        SyncTask<String, DeviceResponseData> task = traceId == null ? null : pending.remove(traceId);
        if (task == null) {
            return false;
        }
        JSONObject data = null;
        Object raw = object.get("data");
        if (raw instanceof JSONObject) {
            data = (JSONObject) raw;
        } else if (raw instanceof String && ((String) raw).trim().startsWith("{")) {
            data = JSON.parseObject((String) raw);
        }
        task.setResult((data != null ? data : object).toJavaObject(DeviceResponseData.class));
        return true;
    }
}
