/*
 * Exposes the agent runtime's feature manager to OneService callers. Two lookups answer once with
 * an app or a device feature. registerFeatureChanger attaches a listener that pushes every app or
 * device change for a name through the caller's callback until removeFeatureChanger detaches it.
 * mTaskObserves records listeners by feature name and listener id, so removal can pass the feature
 * manager the very object it was given. Register first; the listener id returned in an onAdd
 * message selects a single listener on removal.
 */
package com.alibaba.wow.agentRuntime.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.agentRuntime.feature.AgentFeatureInfo;
import com.alibaba.wow.agentRuntime.feature.IFeatureChanger;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.service.agentruntime.IFeatureManagerService;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@OneServicePlugin(group = "Feature", name = "FeatureManager")
public class FeatureManagerPlugin extends BaseOneServicePlugin implements IFeatureManagerService {
    private static final String PLUGIN_NAME = "FeatureManager";
    /**
     * Ids are per instance and start at 1, e.g. listener_id#FeatureManager1.
     */
    private final AtomicInteger incrementalListenerId = new AtomicInteger(0);
    /**
     * Feature name to (listener id to listener); inner maps are emptied but never removed.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, IFeatureChanger>> mTaskObserves = new ConcurrentHashMap<>();

    private String generateListenerId() {
        return "listener_id#" + PLUGIN_NAME + incrementalListenerId.incrementAndGet();
    }


    @Override
    @OneServiceMethod
    public void getAppFeature(String name, OneServiceCallback callback) {
        // A null callback skips the lookup entirely.
        if (callback != null){
            try {
                AgentFeatureInfo appFeatureInfo = RuntimeContext.getInstance().getFeatureManager().getAppFeature(name);
                // An unknown feature is not an error: success is sent with no data.
                if (appFeatureInfo == null) {
                    callback.success();
                }else {
                    // fastjson turns the bean into its JSONObject, which is then reparsed as
                    // org.json because the callback takes org.json objects. A result that is not
                    // an object fails the cast and ends in the catch as failed -1.
                    JSON json = (JSONObject) JSON.toJSON(appFeatureInfo);
                    org.json.JSONObject data = new org.json.JSONObject(json.toJSONString());
                    callback.success(data);
                }
            }catch (Throwable e) {
                LogUtils.e(TAG,"getAppFeature: " + e.getMessage());
                callback.failed("-1", e.getMessage(), "");
            }
        }

    }

    @Override
    @OneServiceMethod
    public void getDeviceFeature(String name, OneServiceCallback callback) {
        try {
            AgentFeatureInfo deviceFeatureInfo = RuntimeContext.getInstance().getFeatureManager().getDeviceFeature(name);
            if (deviceFeatureInfo == null) {
                callback.success();
            }else {
                JSON json = (JSONObject) JSON.toJSON(deviceFeatureInfo);
                org.json.JSONObject data = new org.json.JSONObject(json.toJSONString());
                callback.success(data);
            }
        }catch (Throwable e) {
            LogUtils.e(TAG,"getDeviceFeature: " + e.getMessage());
            callback.failed("-1", e.getMessage(), "");
        }
    }

    @Override
    @OneServiceMethod
    public void registerFeatureChanger(String key, OneServiceCallback callback) {
        if (TextUtils.isEmpty(key)) {
            callback.failed("-1", "key is null", "");
            return;
        }
        // 每次监听时都生成一个新的id
        String listenerId = generateListenerId();
        ConcurrentHashMap<String, IFeatureChanger> observeMap;
        // The first registration for a name creates its inner map; later ones reuse it.
        if ((observeMap = mTaskObserves.get(key)) == null) {
            observeMap = new ConcurrentHashMap<>();
            mTaskObserves.put(key, observeMap);
        }
        // One listener object serves both app and device changes. Each event carries
        // info.toString() as value and the listener id as event_key, while a null info sends a
        // bare success with no payload.
        IFeatureChanger featureChanger = new IFeatureChanger() {
            @Override
            public void onAppFeatureChange(String name, AgentFeatureInfo info) {
                try {
                    if (info != null) {
                        Util.onEvent(listenerId, name, info.toString(), callback);
                    }else {
                        callback.success();
                        LogUtils.e(TAG,"onAppFeatureChange:info = NULL，name ：" + name);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG,"onAppFeatureChange: " + e.getMessage());
                }
            }

            @Override
            public void onDeviceFeatureChange(String name, AgentFeatureInfo info) {
                try {
                    if (info != null) {
                        Util.onEvent(listenerId, name, info.toString(), callback);
                    }else {
                        callback.success();
                        LogUtils.e(TAG,"onDeviceFeatureChange:info = NULL，name ：" + name);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG,"onDeviceFeatureChange: " + e.getMessage());
                }
            }
        };
        // Once the listener is tracked and added to the feature manager, onAdd reports its id, so
        // the callback gets success once for the id and once for each later change.
        observeMap.put(listenerId, featureChanger);
        RuntimeContext.getInstance().getFeatureManager().addFeatureChanger(key,featureChanger);
        Util.onAdd(listenerId, callback);
    }

    @Override
    @OneServiceMethod
    public void removeFeatureChanger(org.json.JSONObject params, OneServiceCallback callback) {
        // params holds "name" (not "key") and an optional "listenerId".
        String key = params.optString("name");
        if (TextUtils.isEmpty(key)) {
            callback.failed("-1", "name is null", "");
            return;
        }
        ConcurrentHashMap<String, IFeatureChanger> observeMap;
        if ((observeMap = mTaskObserves.get(key))==null) {
            callback.failed("-1", "observeMap is null", "");
            return;
        }
        String listenerId = params.optString("listenerId");
        // With no listenerId, every listener under the name is removed. The emptied inner map
        // stays, so a repeat removal still succeeds.
        if (listenerId.isEmpty()) {
            observeMap.forEach((k,l)->{
                RuntimeContext.getInstance().getFeatureManager().removeFeatureChanger(key,l);
                observeMap.remove(k);
            });
        } else {
            IFeatureChanger featureChanger= observeMap.get(listenerId);
            // An unknown listenerId also removes every listener under the name and still reports
            // success.
            if (featureChanger == null) {
                observeMap.forEach((k,l)->{
                    RuntimeContext.getInstance().getFeatureManager().removeFeatureChanger(key,l);
                    observeMap.remove(k);
                });
            } else {
                RuntimeContext.getInstance().getFeatureManager().removeFeatureChanger(key,featureChanger);
                observeMap.remove(listenerId);
            }
        }
        callback.success();
    }
};
