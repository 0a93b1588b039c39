/*
 * Keeps the current feature state per feature name in two maps, one for the app side and one for
 * the device side, and calls IFeatureChanger listeners registered per name. State arrives from the
 * AiLabsCore SDK callbacks, from a network request via syncDeviceFeatureInfo(false), or from a
 * per-device MMKV snapshot when that request fails. The SDK and network paths combine incoming
 * data with the feature configs declared in the app manifest, then save both maps as JSON under
 * the current device UUID. Updates are posted to the RuntimeContext handler, and init must run
 * first because it creates the MMKV store that saving and loading use.
 */
package com.alibaba.wow.agentRuntime.feature;

import android.text.TextUtils;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.client.FeatureInfo;
import com.alibaba.ailabs.geniesdk.client.IFeatureListenerCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.agentRuntime.api.RuntimeAPI;
import com.alibaba.wow.agentRuntime.mtop.RuntimeRequestApi;
import com.alibaba.wow.agentRuntime.status.DeviceInfo;
import com.alibaba.wow.agentRuntime.utils.GatewayLogUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.network.Network;
import com.alibaba.wow.network.mtop.Callback;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FeatureManager implements IFeatureListenerCallback {
    private static final String TAG = "AgentRunTime_FeatureManager";

    /**
     * Null until init runs; saveLocal and loadLocal depend on it.
     */
    private MMKV mmkv;

    public void init() {
        // Registration runs one second later and keeps retrying itself. The store is created in
        // this same call, ahead of that delayed task.
        RuntimeContext.getInstance().getHandler().postDelayed(this::registerFeatureListener, 1000);
        mmkv = MMKV.mmkvWithID("features", 1);
    }

    @Override
    public void onFeatureChanged(FeatureInfo featureInfo) {
        // A single-feature change only logs; the maps and listeners are untouched.
        LogUtils.d(TAG, "onFeatureChanged is coming");
    }

    @Override
    public void onFeaturesChanged(ArrayList<FeatureInfo> featureInfos) {
        // Trace log of the received list together with the device UUID and connection state.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("FeatureList", featureInfos.toString());
        jsonObject.put("uuid", RuntimeAPI.getDeviceInfo().UUID);
        jsonObject.put("state", RuntimeAPI.getDeviceInfo().state);
        GatewayLogUtils.sendTraceLog("onFeaturesChanged", jsonObject.toString());
        LogUtils.d(TAG, "onFeaturesChanged is featureInfos = " + featureInfos);

        // Ignores the passed list and re-reads the full list from the SDK; true makes
        // updateAllFeature notify listeners.
        RuntimeContext.getInstance().getHandler().post(() -> updateAllFeature(true));
    }

    @Override
    public void onAllFeatures(ArrayList<FeatureInfo> featureInfos, boolean strip) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("FeatureList", featureInfos.toString());
        jsonObject.put("uuid", RuntimeAPI.getDeviceInfo().UUID);
        jsonObject.put("state", RuntimeAPI.getDeviceInfo().state);
        GatewayLogUtils.sendTraceLog("onAllFeatures", jsonObject.toString());
        LogUtils.d(TAG, "onAllFeatures is featureInfos = " + featureInfos + " strip = " + strip);
        // Same refresh as above, but with false, so listeners are not notified; strip is only
        // logged.
        RuntimeContext.getInstance().getHandler().post(() -> updateAllFeature(false));
    }

    /**
     * Listener lists per feature name, created on first addFeatureChanger call for that name.
     */
    public ConcurrentHashMap<String, ArrayList<IFeatureChanger>> mListener = new ConcurrentHashMap<>();

    /**
     * App-side and device-side state by feature name. updateAllFeature, parserMtopFeature and
     * loadLocal write these maps, and the getters read them.
     */
    public ConcurrentHashMap<String, AgentFeatureInfo> mAppFeatureInfo = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, AgentFeatureInfo> mDeviceFeatureInfo = new ConcurrentHashMap<>();

    /**
     * Compares both strings as decimal numbers. For example, version "1.5" against minVersion
     * "1.0" gives 1.5 >= 1.0, so YES; "0.9" against "1.0" gives NO. A null or non-numeric string
     * such as "1.2.3" makes parseDouble throw, which yields UNKNOWN.
     */
    private AgentFeatureInfo.FeatureCompatible compatibleVersion(String minVersion, String version) {
        try {
            return Double.parseDouble(version) >= Double.parseDouble(minVersion) ?
                    AgentFeatureInfo.FeatureCompatible.YES : AgentFeatureInfo.FeatureCompatible.NO;
        } catch (Exception exception) {
            LogUtils.d(TAG, "compatibleVersion e = " + exception);
        }
        return AgentFeatureInfo.FeatureCompatible.UNKNOWN;
    }

    private void registerFeatureListener() {
        // -1 stands for both a missing SDK core and a failed registration. Either one schedules
        // another attempt in 1000 ms, with no limit. Any other return value stops the retries.
        int ret = -1;
        AiLabsCore core = AiLabsCore.getInstance();
        if (core != null) {
            ret = core.registerFeatureListener(FeatureManager.this);
        }
        if (ret == -1) {
            RuntimeContext.getInstance().getHandler().postDelayed(this::registerFeatureListener, 1000);
        }
    }

    /**
     * Adding the same changer twice makes it fire twice per change.
     */
    public void addFeatureChanger(String name, IFeatureChanger changer) {
        ArrayList<IFeatureChanger> listeners = mListener.get(name);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mListener.put(name, listeners);
        }
        listeners.add(changer);
    }


    /**
     * Removes one occurrence of the changer. An emptied list stays in the map.
     */
    public void removeFeatureChanger(String name, IFeatureChanger changer) {
        ArrayList<IFeatureChanger> listeners = mListener.get(name);
        if (listeners != null) {
            listeners.remove(changer);
        }
    }

    /**
     * Serialises both maps as JSON arrays of feature objects. They are stored under the current
     * device UUID, replacing that device's previous snapshot.
     */
    private void saveLocal() {
        JSONObject jFeatureInfo = new JSONObject();

        JSONArray jAppFeature = new JSONArray();
        JSONArray jDeviceFeature = new JSONArray();
        Set<String> names = mAppFeatureInfo.keySet();
        for (String name : names) {
            jAppFeature.add(mAppFeatureInfo.get(name));
        }
        names = mDeviceFeatureInfo.keySet();
        for (String name : names) {
            jDeviceFeature.add(mDeviceFeatureInfo.get(name));
        }
        jFeatureInfo.put("appFeatureInfo", jAppFeature);
        jFeatureInfo.put("deviceFeatureInfo", jDeviceFeature);
        mmkv.putString(RuntimeAPI.getDeviceInfo().UUID, jFeatureInfo.toJSONString());
    }

    /**
     * Restores the snapshot for the current device UUID and returns early if none was stored. The
     * maps are not cleared first, so stored entries overwrite same-named ones and any other names
     * keep their earlier values.
     */
    private void loadLocal() {
        String content = mmkv.getString(RuntimeAPI.getDeviceInfo().UUID, null);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        JSONObject jFeatureInfo = JSON.parseObject(content);
        JSONArray jAppFeature = jFeatureInfo.getJSONArray("appFeatureInfo");
        JSONArray jDeviceFeature = jFeatureInfo.getJSONArray("deviceFeatureInfo");
        AgentFeatureInfo agentFeatureInfo;
        for (int index = 0; index < jAppFeature.size(); ++index) {
            agentFeatureInfo = jAppFeature.getObject(index, AgentFeatureInfo.class);
            mAppFeatureInfo.put(agentFeatureInfo.name, agentFeatureInfo);
            LogUtils.d(TAG, "loadLocal appFeatureInfo = " + agentFeatureInfo);
        }
        for (int index = 0; index < jDeviceFeature.size(); ++index) {
            agentFeatureInfo = jDeviceFeature.getObject(index, AgentFeatureInfo.class);
            mDeviceFeatureInfo.put(agentFeatureInfo.name, agentFeatureInfo);
            LogUtils.d(TAG, "loadLocal deviceFeatureInfo = " + agentFeatureInfo);
        }
    }

    /**
     * A null list from the SDK is retried every second with the same isCallback flag until one
     * arrives. If there is no SDK core, nothing happens and nothing is retried. Entries missing
     * from the SDK list are not removed from the maps.
     */
    private synchronized void updateAllFeature(boolean isCallback) {
        AiLabsCore core = AiLabsCore.getInstance();
        if (core != null) {
            ArrayList<FeatureInfo> allFeatureInfo = core.getAllFeatures();
            if (allFeatureInfo == null) {
                LogUtils.d(TAG, "updateAllFeature is empty");
                RuntimeContext.getInstance().getHandler().postDelayed(() -> updateAllFeature(isCallback), 1000);
            }
            else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("FeatureList", allFeatureInfo.toString());
                jsonObject.put("uuid", RuntimeAPI.getDeviceInfo().UUID);
                jsonObject.put("state", RuntimeAPI.getDeviceInfo().state);
                GatewayLogUtils.sendTraceLog("updateAllFeature", jsonObject.toString());

                // The manifest configs are re-read on every update and used only for the name
                // check below.
                JSONArray appManifestFeatureInfo = ParserManifestFeatureUtils.parserManifest(RuntimeContext.getInstance().getAppContext());
                for (FeatureInfo featureInfo : allFeatureInfo) {
                    if (featureInfo.getDevInfo() != null) {
                        // device features of unknown state are only kept when the manifest declares them
                        if (featureInfo.getDevInfo().getEnable() == FeatureInfo.FeatureEnable.UNKNOWN) {
                            boolean find = false;
                            for (int index = 0; index < appManifestFeatureInfo.size(); ++index) {
                                JSONObject jManifest = appManifestFeatureInfo.getJSONObject(index);
                                String name = jManifest.getString("name");
                                if (TextUtils.equals(name, featureInfo.getName())) {
                                    find = true;
                                    break;
                                }
                            }
                            if (!find) {
                                LogUtils.d(TAG, "this feature is not used by device featureInfo = " + featureInfo);
                                // This continue skips the whole feature, so its app-side info is
                                // also dropped for this round.
                                continue;
                            }
                        }
                        LogUtils.d(TAG, "updateAllFeature add new featureInfo = " + featureInfo);
                        AgentFeatureInfo info = new AgentFeatureInfo(featureInfo.getName(), AgentFeatureInfo.FeatureSource.DEV, featureInfo.getDevInfo());
                        // Listeners run before the map put, so a listener that calls
                        // getDeviceFeature during the callback still sees the previous value.
                        if (isCallback) {
                            notifyDeviceFeature(featureInfo.getName(), info);
                        }
                        mDeviceFeatureInfo.put(featureInfo.getName(), info);
                    }
                    // Each feature's device side is processed and notified before its app side.
                    if (featureInfo.getAppInfo() != null) {
                        AgentFeatureInfo info = new AgentFeatureInfo(featureInfo.getName(), AgentFeatureInfo.FeatureSource.APP, featureInfo.getAppInfo());
                        if (isCallback) {
                            notifyAppFeature(featureInfo.getName(), info);
                        }
                        mAppFeatureInfo.put(featureInfo.getName(), info);
                    }
                }
                // Saves once after the whole list is applied, and only on the path where the SDK
                // returned data.
                saveLocal();
            }
        }
    }

    /**
     * Both getters return null for an unknown name. They return the stored instance itself, so
     * callers should use copy() before changing it.
     */
    public AgentFeatureInfo getAppFeature(String name) {
        return mAppFeatureInfo.get(name);
    }

    public AgentFeatureInfo getDeviceFeature(String name) {
        return mDeviceFeatureInfo.get(name);
    }

    /**
     * Listeners run in registration order on the caller's thread, which is the handler thread when
     * called from updateAllFeature.
     */
    private void notifyAppFeature(String featureName, AgentFeatureInfo info) {
        LogUtils.d(TAG, "notifyAppFeature name = " + featureName + " info = " + info);
        ArrayList<IFeatureChanger> listeners = mListener.get(featureName);
        if (listeners != null) {
            for (IFeatureChanger listener : listeners) {
                listener.onAppFeatureChange(featureName, info);
            }
        }
    }
    private void notifyDeviceFeature(String featureName, AgentFeatureInfo info) {
        LogUtils.d(TAG, "notifyDeviceFeature name = " + featureName + " info = " + info);
        ArrayList<IFeatureChanger> listeners = mListener.get(featureName);
        if (listeners != null) {
            for (IFeatureChanger listener : listeners) {
                listener.onDeviceFeatureChange(featureName, info);
            }
        }
    }

        /**
         * The trace log is always sent. The maps change only when uuid is still the current
         * device, the device state is not CONNECTED, and content is a non-empty JSON object whose
         * "appFeatureList" array has items. Unlike the SDK path, this path notifies no listeners.
         */
        private void parserMtopFeature(String content, String uuid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appFeatureList", content);
        jsonObject.put("uuid", uuid);
        jsonObject.put("state", RuntimeAPI.getDeviceInfo().state);
        GatewayLogUtils.sendTraceLog("MTOPFeatureUpdate", jsonObject.toString());

        if (TextUtils.equals(uuid, RuntimeAPI.getDeviceInfo().UUID) &&
            RuntimeAPI.getDeviceInfo().state != DeviceInfo.CONNECT_STATE.CONNECTED.value && !TextUtils.isEmpty(content)) {
            JSONObject contentJson = JSON.parseObject(content);
            JSONArray appFeatureList = contentJson.getJSONArray("appFeatureList");
            if (appFeatureList == null || appFeatureList.isEmpty()) {
                LogUtils.e(TAG, "parserMtopFeature is empty");
                // Returning before the clear keeps the existing maps when the server list is
                // empty.
                return;
            }
            // Both maps are rebuilt from scratch, so names absent from both the manifest and the
            // server list disappear.
            mAppFeatureInfo.clear();
            mDeviceFeatureInfo.clear();

            //解析本地feature配置文件信息
            JSONArray appManifestFeatureInfo = ParserManifestFeatureUtils.parserManifest(RuntimeContext.getInstance().getAppContext());

            // Manifest features become app entries with all flags UNKNOWN. Those the server does
            // not list keep these flags and get no device entry.
            for (int index1 = 0; index1 < appManifestFeatureInfo.size(); ++index1) {
                JSONObject jManifest = appManifestFeatureInfo.getJSONObject(index1);
                String name = jManifest.getString("name");

                AgentFeatureInfo featureInfo = new AgentFeatureInfo();
                featureInfo.name = name;
                featureInfo.source = AgentFeatureInfo.FeatureSource.APP;
                featureInfo.version = jManifest.getString("version");
                featureInfo.minVersion = jManifest.getString("minVersion");
                mAppFeatureInfo.put(name, featureInfo);
            }

            for (int index = 0; index < appFeatureList.size(); ++index) {
                JSONObject jDeviceFeature = appFeatureList.getJSONObject(index);
                String featureName = jDeviceFeature.getString("identifier");
                LogUtils.d(TAG, "parserMtopFeature feature = " + jDeviceFeature);
                if (TextUtils.isEmpty(featureName)) {
                    LogUtils.d(TAG, "remove empty name feature = " + jDeviceFeature);
                    continue;
                }
                AgentFeatureInfo appFeature = mAppFeatureInfo.get(featureName);

                AgentFeatureInfo deviceFeature = new AgentFeatureInfo();
                deviceFeature.name = featureName;
                deviceFeature.source = AgentFeatureInfo.FeatureSource.DEV;
                deviceFeature.version = jDeviceFeature.getString("value");
                deviceFeature.minVersion = jDeviceFeature.getString("minVersion");
                // For a feature declared in the manifest, the server's enable and forceUpdate
                // booleans map to YES or NO and apply to both sides. Compatibility is computed
                // crosswise. For example, with app version "2.0" and app minVersion "1.0", a
                // server value of "1.5" makes the app entry YES (1.5 >= 1.0). A server minVersion
                // of "2.5" makes the device entry NO (2.0 < 2.5).
                if (appFeature != null) {
                    appFeature.enable = AgentFeatureInfo.FeatureEnable.values()[jDeviceFeature.getBoolean("enable") ? 0 : 1];
                    appFeature.forceUpdate = AgentFeatureInfo.FeatureForceUpdate.values()[jDeviceFeature.getBoolean("forceUpdate") ? 0 : 1];
                    appFeature.compatibleFromOther = compatibleVersion(appFeature.minVersion, deviceFeature.version);

                    deviceFeature.enable = appFeature.enable;
                    deviceFeature.forceUpdate = appFeature.forceUpdate;
                    deviceFeature.compatibleFromOther = compatibleVersion(deviceFeature.minVersion, appFeature.version);

                    LogUtils.d(TAG, "parserMtopFeature deviceFeatureInfo = " + deviceFeature);
                    LogUtils.d(TAG, "parserMtopFeature appFeatureInfo = " + appFeature);
                } else {
                    // A server feature the manifest does not declare gets a placeholder app entry
                    // with version "0.0" and UNKNOWN flags. The device side takes the server
                    // flags, and its compatibility is set to YES outright.
                    appFeature = new AgentFeatureInfo();
                    appFeature.name = featureName;
                    appFeature.source = AgentFeatureInfo.FeatureSource.APP;
                    appFeature.version = "0.0";
                    appFeature.minVersion = "0.0";
                    appFeature.enable = AgentFeatureInfo.FeatureEnable.UNKNOWN;
                    appFeature.forceUpdate = AgentFeatureInfo.FeatureForceUpdate.UNKNOWN;
                    appFeature.compatibleFromOther = AgentFeatureInfo.FeatureCompatible.UNKNOWN;

                    deviceFeature.enable = AgentFeatureInfo.FeatureEnable.values()[jDeviceFeature.getBoolean("enable") ? 0 : 1];
                    deviceFeature.forceUpdate = AgentFeatureInfo.FeatureForceUpdate.values()[jDeviceFeature.getBoolean("forceUpdate") ? 0 : 1];
                    deviceFeature.compatibleFromOther = AgentFeatureInfo.FeatureCompatible.YES;
                    mAppFeatureInfo.put(featureName, appFeature);
                }

                // A repeated identifier replaces the earlier device entry. The second occurrence
                // also finds an app entry already in the map, so it takes the merge branch.
                mDeviceFeatureInfo.put(featureName, deviceFeature);
            }
            saveLocal();
        }
    }

    private void getDeviceFeatureByMtop(String uuid) {
        Network.getService(RuntimeRequestApi.class).getAllFeature(uuid).enqueue(new Callback<String>() {
            @Override
            public void onSuccess(String content) {
                // The uuid is captured when the request is sent, so parserMtopFeature ignores a
                // response for a device that is no longer current.
                RuntimeContext.getInstance().getHandler().post(() -> parserMtopFeature(content, uuid));
            }

            @Override
            public void onFailure(String code, String msg) {
                // On failure the last saved snapshot for the current device is loaded instead.
                RuntimeContext.getInstance().getHandler().post(() -> loadLocal());
            }
        });
    }

    /**
     * When local is true, the maps are refreshed from the SDK without notifying listeners.
     * Otherwise they are fetched from the server for the current device.
     */
    public void syncDeviceFeatureInfo(boolean local) {
        if (local) {
            RuntimeContext.getInstance().getHandler().post(() ->updateAllFeature(false));
        }
        else {
            getDeviceFeatureByMtop(RuntimeAPI.getDeviceInfo().UUID);
        }
    }

}
