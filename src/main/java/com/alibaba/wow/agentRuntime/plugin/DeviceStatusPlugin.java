/*
 * Serves device status operations to service callers. It wraps RuntimeAPI calls and reports
 * results through OneServiceCallback, with failures sent as code "-1". Each of the three
 * subscription kinds (status by key, device observer, gateway status) gets a fresh listener id. It
 * wraps the caller's callback in a runtime listener, stores that instance under the id in a
 * concurrent map, registers it with RuntimeAPI, then hands the id back through Util.onAdd. Later
 * events are sent via Util.onEvent with the same id. Unregister calls look the id up again so the
 * exact stored instance can be detached from RuntimeAPI and dropped.
 */
package com.alibaba.wow.agentRuntime.plugin;

import android.text.TextUtils;

import com.alibaba.wow.agentRuntime.api.RuntimeAPI;
import com.alibaba.wow.agentRuntime.listener.OnGatewayStatusChangedListener;
import com.alibaba.wow.agentRuntime.status.IDeviceChange;
import com.alibaba.wow.agentRuntime.status.IStatusChange;
import com.alibaba.wow.agentRuntime.status.IStatusDataCallback;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.service.agentruntime.IDeviceStatusService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

@OneServicePlugin(
    group = "DeviceMirror",
    name = DeviceStatusPlugin.PLUGIN_NAME
)
public class DeviceStatusPlugin extends BaseOneServicePlugin implements IDeviceStatusService {
    static final String PLUGIN_NAME = "DeviceStatus";
    private static final String TAG = PLUGIN_NAME;
    private static final String KEYS = "keys";

    /**
     * The counter starts at 0 and incrementAndGet runs before use, so the first id is
     * "listener_id#DeviceStatus1", the next "...2". One counter is shared by all three listener
     * kinds, so ids never repeat within a plugin instance.
     */
    private String generateListenerId() {
        return "listener_id#" + PLUGIN_NAME + incrementalListenerId.incrementAndGet();
    }

    @Override
    @OneServiceMethod
    public void registerDeviceStatusChange(String key, OneServiceCallback callback) {
        // A null or empty key is rejected before any id is consumed.
        if (TextUtils.isEmpty(key)) {
            callback.failed("-1", "key is null", "");
            return;
        }

        String listenerId = generateListenerId();

        // Inner maps are grouped per status key and created on the first registration for that
        // key.
        ConcurrentHashMap<String, IStatusChange> observeMap = mStatusChangeObserves.get(key);
        if (observeMap == null) {
            observeMap = new ConcurrentHashMap<>();
            mStatusChangeObserves.put(key, observeMap);
        }

        IStatusChange statusChange =
            new IStatusChange() {
                @Override
                public void onStatusInfoChange(String key, String value) {
                    try {
                        // The key passed here is the one the runtime reports; it shadows the key
                        // that was registered.
                        Util.onEvent(listenerId, key, value, callback);
                    } catch (Throwable e) {
                        callback.failed("-1", e.getMessage(), "");
                    }
                }
            };

        // The instance is stored because unregisterDeviceStatusChange must pass this same object
        // back to RuntimeAPI.unregisterStatusChange.
        observeMap.put(listenerId, statusChange);
        RuntimeAPI.registerStatusChange(key, statusChange);
        Util.onAdd(listenerId, callback);

    }


    @Override
    @OneServiceMethod
    public void registerDeviceStatusObserver(OneServiceCallback callback) {
        // A null callback makes this a no-op: no id is generated and nothing is registered.
        if (callback != null) {
            try {
                String listenerId = generateListenerId();
                IDeviceChange deviceChange =
                        deviceInfo -> {
                            try {
                                Util.onEvent(listenerId, deviceInfo.toJson(), callback);
                            } catch (Throwable e) {
                                callback.failed("-1", e.getMessage(), "");
                            }
                        };
                // Kept by id so that unRegisterDeviceStatusObserver can hand the identical
                // instance back to RuntimeAPI.
                mDeviceStatusObserves.put(listenerId, deviceChange);
                RuntimeAPI.registerDeviceObserve(deviceChange);
                Util.onAdd(listenerId, callback);
            } catch (Throwable e) {
                LogUtils.e(TAG, "registerDeviceObserver: " + e.getMessage());
                callback.failed("-1", e.getMessage(), "");
            }
        }
    }

    @Override
    @OneServiceMethod
    public void getDeviceMirror(String key, OneServiceCallback callback) {
        if (callback != null) {
            try {
                JSONObject params = new JSONObject();
                // The mirror value is always returned under the field "key", whatever key was
                // requested, e.g. {"key": <value>}.
                params.put("key", RuntimeAPI.getDeviceMirror(key));
                callback.success(params);
            } catch (Throwable e) {
                LogUtils.e(TAG, "getDeviceMirror: " + e.getMessage());
                callback.failed("-1", e.getMessage(), "");
            }
        }
    }

    @Override
    @OneServiceMethod
    public void getDeviceMirrorList(JSONObject params, OneServiceCallback callback) {
        if (callback != null) {
            try {
                ArrayList<String> list = new ArrayList<>();
                // An absent "keys" field sends an empty list. Otherwise the array is converted
                // entry by entry, and the returned map becomes the JSON result object.
                HashMap<String, String> map =
                        RuntimeAPI.getDeviceMirrorList(params.opt(KEYS) == null ? list : jsonArrayToStringList(params.getJSONArray(KEYS)));
                callback.success(new JSONObject(map));
            } catch (Throwable e) {
                LogUtils.e(TAG, "getDeviceMirror: " + e.getMessage());
                callback.failed("-1", e.getMessage(), "");
            }
        }
    }

    @Override
    @OneServiceMethod
    public void setDeviceMirror(JSONObject params, OneServiceCallback callback) {
        // Defaults: a missing key or value becomes "", and a missing isSettings becomes false. A
        // value that cannot be read, such as a non-boolean isSettings, reports failure and skips
        // the runtime call.
        String key = "";
        String value = "";
        boolean isSettings = false;
        try {
            key = params.opt("key") == null ? "" : params.getString("key");
            value = params.opt("value") == null ? "" : params.getString("value");
            isSettings = params.opt("isSettings") != null && params.getBoolean("isSettings");
        } catch (Throwable e) {
            e.getMessage();
            callback.failed("-1", e.getMessage(), "");
            return;
        }
        // The result arrives asynchronously in onResponse as {"code": code, "content": content}.
        // It goes through success whatever the code is, so callers must inspect code themselves.
        RuntimeAPI.setDeviceMirror(
                key,
                value,
                new IStatusDataCallback() {
                    @Override
                    public void onResponse(int code, String content) {
                        if (callback != null) {
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("code", code);
                                obj.put("content", content);
                                callback.success(obj);
                            } catch (Throwable e) {
                                LogUtils.e(TAG, "setDeviceMirror: " + e.getMessage());
                                callback.failed("-1", e.getMessage(), "");
                            }
                        }
                    }
                },
                isSettings
        );
    }

    @Override
    @OneServiceMethod
    public void getDeviceInfo(OneServiceCallback callback) {
        if (callback != null) {
            try {
                // The device info's JSON form is passed to success as is.
                callback.success(RuntimeAPI.getDeviceInfo().toJson());
            } catch (Throwable e) {
                LogUtils.e(TAG, "getDeviceInfo: " + e.getMessage());
                callback.failed("-1", e.getMessage(), "");
            }
        }
    }

    @Override
    @OneServiceMethod
    public void unRegisterDeviceStatusObserver(
            JSONObject params, OneServiceCallback callback) {
        if (callback != null) {
            try {
                // optString gives "" when listenerId is absent, so a missing id is rejected here.
                String listenerId = params.optString("listenerId");
                if (listenerId.isEmpty()) {
                    callback.failed("-1", "listenerId is null", "");
                    return;
                }
                IDeviceChange deviceChange = mDeviceStatusObserves.get(listenerId);
                if (deviceChange != null) {
                    RuntimeAPI.unRegisterDeviceObserve(deviceChange);
                    mDeviceStatusObserves.remove(listenerId);
                } else {
                    // Unknown listener id: drop every registered observer
                    mDeviceStatusObserves.forEach((s, iDeviceChange) -> {
                        // Removing entries while iterating is permitted on ConcurrentHashMap,
                        // whose iteration tolerates concurrent changes.
                        RuntimeAPI.unRegisterDeviceObserve(iDeviceChange);
                        mDeviceStatusObserves.remove(s);
                    });
                }
                // Success is reported on both paths, including when no observers were registered
                // at all.
                callback.success();
            } catch (Throwable e) {
                LogUtils.e(TAG, "unRegisterDeviceObserver: " + e.getMessage());
                callback.failed("-1", e.getMessage(), "");
            }
        }
    }

    @Override
    @OneServiceMethod
    public void unregisterDeviceStatusChange(JSONObject params, OneServiceCallback callback) {

        // The lookup order is: key must be non-empty, then an inner map must exist for it, then
        // the listenerId decides the scope of removal.
        String key = params.optString("key");
        if (TextUtils.isEmpty(key)) {
            callback.failed("-1", "key is null", "");
            return;
        }
        ConcurrentHashMap<String, IStatusChange> observeMap = mStatusChangeObserves.get(key);
        if (observeMap == null) {
            callback.failed("-1", "observeMap is null", "");
            return;
        }
        String listenerId = params.optString("listenerId");
        // An empty listenerId detaches every observer under this key. The inner map itself stays
        // in mStatusChangeObserves, so a later registration under the key reuses it.
        if (listenerId.isEmpty()) {
            observeMap.forEach((s, iStatusChange) -> {
                RuntimeAPI.unregisterStatusChange(key, iStatusChange);
                observeMap.remove(s);
            });
        } else {
            IStatusChange observe = observeMap.get(listenerId);
            if (observe == null) {
                // An id not found under this key leaves every observer in place and reports failure.
                callback.failed("-1", "listenerId not found", "");
                return;
            } else {
                RuntimeAPI.unregisterStatusChange(key, observe);
                observeMap.remove(listenerId);
            }
        }
        callback.success();
    }

    @Override
    @OneServiceMethod
    public void disConnectGMA(OneServiceCallback callback) {
        if (callback != null) {
            try {
                JSONObject result = new JSONObject();
                // The runtime's return value is wrapped as {"disConnectGMA": value}.
                result.put("disConnectGMA", RuntimeAPI.disConnectGMA());
                callback.success(result);
            } catch (Throwable e) {
                LogUtils.e(TAG, "disConnectGMA: " + e.getMessage());
                callback.failed("-1", e.getMessage(), "");
            }
        }
    }

    @Override
    @OneServiceMethod
    public void deleteDeviceWithMac(String mac, OneServiceCallback callback) {
        if (callback != null) {
            // The proxy supplies an empty string when the argument is absent, and this check
            // rejects it.
            if (mac.isEmpty()) {
                callback.failed("-1", "mac is null", "");
                return;
            }
            // The outcome arrives asynchronously and is reported as {"deleteDeviceWithMac":
            // boolValue}.
            RuntimeAPI.disConnectGMAWithMac(
                    mac,
                    boolValue -> {
                        try {
                            JSONObject result = new JSONObject();
                            result.put("deleteDeviceWithMac", boolValue);
                            callback.success(result);
                        } catch (Throwable e) {
                            callback.failed("-1", e.getMessage(), "");
                        }
                    });
        }
    }

    /**
     * Source of listener ids for every register method in this class.
     */
    private final AtomicInteger incrementalListenerId = new AtomicInteger(0);
    /**
     * The outer map is keyed by status key and the inner map by listener id. This allows removal
     * of a single observer or all observers for a key.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, IStatusChange>> mStatusChangeObserves =
            new ConcurrentHashMap<>();

    private final ConcurrentHashMap<String, IDeviceChange> mDeviceStatusObserves =
            new ConcurrentHashMap<>();

    /**
     * A null array yields an empty list. Entries whose getString throws are skipped with a stack
     * trace, so the list can be shorter than the array.
     */
    private ArrayList<String> jsonArrayToStringList(JSONArray jsonArray) {
        ArrayList<String> list = new ArrayList<>();
        if (jsonArray == null) return list;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                list.add(jsonArray.getString(i));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Gateway status listeners, keyed by listener id, for unregisterGatewayOnlineInfoChange to
     * look up.
     */
    private final ConcurrentHashMap<String, OnGatewayStatusChangedListener>
            mGatewayListeners = new ConcurrentHashMap<>();

    @Override
    @OneServiceMethod
    public void registerGatewayOnlineInfoChange(OneServiceCallback callback) {
        LogUtils.e(TAG, "registerGatewayOnlineInfoChange callback:" + callback);
        if (callback != null) {
            try {
                String listenerId = generateListenerId();
                OnGatewayStatusChangedListener onGatewayStatusChangedListener = new OnGatewayStatusChangedListener() {
                    @Override
                    public void onChanged(int onlineStatus, String uuid) {
                        try {
                            JSONObject result = new JSONObject();
                            result.put("onlineStatus", onlineStatus);
                            result.put("uuid", uuid);
                            Util.onEvent(listenerId, result, callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e(TAG, "onGatewayStatusChangedListener onChanged error:" + e.getMessage());
                        }

                    }
                };
                // The listener is registered with the runtime before it is stored. Because ids
                // come fresh from the counter, the containsKey branch below normally takes the put
                // path.
                RuntimeAPI.registerGatewayObserve(onGatewayStatusChangedListener);
                if (!mGatewayListeners.containsKey(listenerId)) {
                    mGatewayListeners.put(listenerId, onGatewayStatusChangedListener);
                } else {
                    LogUtils.e(TAG, "registerGatewayOnlineInfoChange mGatewayListeners already contains listenerId:" + listenerId);
                }
                Util.onAdd(listenerId, callback);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "registerGatewayOnlineInfoChange error:" + e.getMessage());
            }
        }
    }

    @Override
    @OneServiceMethod
    public void unregisterGatewayOnlineInfoChange(JSONObject params, OneServiceCallback callback) {
        LogUtils.e(TAG, "unregisterGatewayOnlineInfoChange params:" + params + " callback:" + callback);
        if (callback != null) {
            try {
                String listenerId = params.optString("listenerId");
                // remove returns null for an unknown or empty id, and that null is passed on to
                // unregisterGatewayObserve. Success is reported either way.
                OnGatewayStatusChangedListener listener = mGatewayListeners.remove(listenerId);
                RuntimeAPI.unregisterGatewayObserve(listener);
                callback.success();
                LogUtils.d(TAG, "unregisterGatewayOnlineInfoChange listener:" + listener);
            } catch (Exception e) {
                // Exceptions are only logged here; the callback is not notified.
                LogUtils.e(TAG, "registerGatewayOnlineInfoChange error:" + e.getMessage());
            }
        }
    }

    @Override
    @OneServiceMethod
    public void getAppUuid(OneServiceCallback callback) {
        LogUtils.e(TAG, "getAppUuid params: callback:" + callback);
        if (callback != null) {
            try {
                String appUUID = RuntimeAPI.getAppUUID();
                JSONObject params = new JSONObject();
                // Returned as {"appUuid": value}.
                params.put("appUuid", appUUID);
                callback.success(params);
                LogUtils.d(TAG, "getAppUuid callbackParams:" + params);
            } catch (Exception e) {
                callback.failed("-1", e.getMessage(), "");
                LogUtils.e(TAG, "getAppUuid error:" + e.getMessage());
            }
        }
    }

    @Override
    public void onInitialize(OneServiceContext context) {
        // Nothing beyond the base class setup is done on initialize.
        super.onInitialize(context);
    }

    @Override
    public void onDestroy() {
        // Destroy only defers to the base class; the listener maps are not cleared here.
        super.onDestroy();
    }

}
