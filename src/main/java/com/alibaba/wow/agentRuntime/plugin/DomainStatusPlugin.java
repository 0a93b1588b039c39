/*
 * Exposes the runtime's task status to OneService callers. getTaskStatus answers once, while
 * registerTaskChange attaches a listener to RuntimeAPI that keeps pushing changes through the
 * caller's callback until unregisterTaskChange detaches it. mTaskObserves records each listener by
 * key and then by listener id, so unregister can hand RuntimeAPI the same listener object it was
 * given. Register must come first; the listener id it returns in an onAdd message lets unregister
 * remove one listener instead of all of them under the key.
 */
package com.alibaba.wow.agentRuntime.plugin;

import android.text.TextUtils;

import com.alibaba.wow.agentRuntime.api.RuntimeAPI;
import com.alibaba.wow.agentRuntime.status.ITaskChange;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.service.agentruntime.IDomainStatusService;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

@OneServicePlugin(group = "TaskState", name = "DomainStatus")
public class DomainStatusPlugin extends BaseOneServicePlugin implements IDomainStatusService {
    private static final String PLUGIN_NAME = "DomainStatus";
    /**
     * Ids are per instance, and incrementAndGet makes the first one listener_id#DomainStatus1.
     */
    private final AtomicInteger incrementalListenerId = new AtomicInteger(0);
    /**
     * Task key to (listener id to listener); inner maps are emptied but never removed.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, ITaskChange>> mTaskObserves = new ConcurrentHashMap<>();

    private String generateListenerId() {
        return "listener_id#" + PLUGIN_NAME + incrementalListenerId.incrementAndGet();
    }

    @Override
    @OneServiceMethod
    public void getTaskStatus(String key, OneServiceCallback callback) {
        if (callback != null) {
            try{
                JSONObject data = new JSONObject();
                // The reply is {"key": status}; a null status makes org.json drop the field,
                // leaving {}. Any exception, including one from RuntimeAPI, becomes failed with
                // code -1.
                data.put("key",  RuntimeAPI.getTaskStatus(key));
                callback.success(data);
            }catch (Throwable e) {
                callback.failed("-1", e.getMessage(), "");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @OneServiceMethod
    public void registerTaskChange(String key, OneServiceCallback callback) {
        if (TextUtils.isEmpty(key)) {
            callback.failed("-1", "key is null", "");
            return;
        }
        // 每次监听时都生成一个新的id
        String listenerId = generateListenerId();
        ConcurrentHashMap<String, ITaskChange> observeMap;
        // The first registration for a key creates its inner map; later registrations reuse it.
        if ((observeMap = mTaskObserves.get(key)) == null) {
            observeMap = new ConcurrentHashMap<>();
            mTaskObserves.put(key, observeMap);
        }
        // Each change is sent as
        // {"onEvent":{"key":taskCode,"value":taskInfo},"event_key":listenerId}; errors are logged
        // and not thrown back into RuntimeAPI.
        ITaskChange taskChangeListener = new ITaskChange() {
            @Override
            public void onTaskInfoChange(String taskCode, String taskInfo) {
                try {
                    Util.onEvent(listenerId, taskCode, taskInfo, callback);
                } catch (Throwable e) {
                    LogUtils.e(TAG,"onTaskInfoChange: " + e.getMessage());
                }
            }
        };
        // onAdd then sends {"onAdd":{"listenerId":...}}, so the same callback receives success
        // once for the id and again for every later change.
        observeMap.put(listenerId, taskChangeListener);
        RuntimeAPI.registerTaskChange(key, taskChangeListener);
        Util.onAdd(listenerId, callback);
    }

    @Override
    @OneServiceMethod
    public void unregisterTaskChange(JSONObject params, OneServiceCallback callback) {
        // params holds "key" and an optional "listenerId"; a null params counts as a missing key.
        String key = params == null ? null : params.optString("key");
        if (TextUtils.isEmpty(key)) {
            callback.failed("-1", "key is null", "");
            return;
        }
        ConcurrentHashMap<String, ITaskChange> observeMap;
        if ((observeMap = mTaskObserves.get(key))==null) {
            callback.failed("-1", "observeMap is null", "");
            return;
        }
        String listenerId = params.optString("listenerId");
        // optString gives "" for an absent listenerId, and then every listener under key is
        // removed; ConcurrentHashMap allows removal during forEach. The emptied inner map stays,
        // so a repeat call succeeds instead of failing with observeMap is null.
        if (listenerId.isEmpty()) {
            observeMap.forEach((k,l)->{
                RuntimeAPI.unregisterTaskChange(key,l);
                observeMap.remove(k);
            });
        } else {
            ITaskChange siriEventListener= observeMap.get(listenerId);
            // An unknown listenerId leaves every listener under key in place and fails.
            if (siriEventListener==null) {
                callback.failed("-1", "listenerId not found", "");
                return;
            } else {
                RuntimeAPI.unregisterTaskChange(key,siriEventListener);
                observeMap.remove(listenerId);
            }
        }
        callback.success();
    }
};
