/*
 * Turns feature-version callbacks into JSON and forwards each result through GMAAgent, using the
 * same three command bytes on both sending paths. Every payload has the shape
 * {"feature":{"app":[...],"device":[...]}}, where each entry pairs the feature name with the
 * app-side or device-side version, minimum version and three flags. The single-change callback
 * sends one entry per side. The full-list callback sends one entry per feature and may shorten the
 * keys, and the batch-change callback only logs. No state is kept between calls.
 */
package com.alibaba.ailabs.tg.agismaster.agis;

import com.alibaba.ailabs.geniesdk.client.FeatureInfo;
import com.alibaba.ailabs.geniesdk.client.IFeatureListenerCallback;
import com.alibaba.ailabs.tg.agismaster.agis.gma.GMAAgent;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.ArrayList;

/**
 * Holds no fields besides the log tag, so callbacks can arrive in any order and each builds its
 * payload from scratch.
 */
public class FeatureListener implements IFeatureListenerCallback {
    private static final String TAG = "FeatureListener";

    /**
     * Builds a one-element app array and a one-element device array from the same FeatureInfo;
     * both entries carry the same identifier, so app and device versions pair up by name. Keys are
     * always the long form and no "strip" field is added, unlike onAllFeatures.
     */
    @Override
    public void onFeatureChanged(FeatureInfo featureInfo) {
        LogUtils.d(TAG, "onFeatureChanged: info " + featureInfo);

        JSONObject dataJson = new JSONObject();
        JSONObject contentJson = new JSONObject();

        JSONArray appJsonArray = new JSONArray();
        JSONArray deviceJsonArray = new JSONArray();

        JSONObject appJsonObject = new JSONObject();
        appJsonObject.put("identifier", featureInfo.getName());
        appJsonObject.put("value", featureInfo.getAppInfo().getVersion());
        appJsonObject.put("minVersion", featureInfo.getAppInfo().getMinVersion());
        // The three flags are stored through getValue(), so the JSON holds their plain values
        // rather than the flag objects.
        appJsonObject.put("compatibleFromOther", featureInfo.getAppInfo().getCompatibleFromOther().getValue());
        appJsonObject.put("enable", featureInfo.getAppInfo().getEnable().getValue());
        appJsonObject.put("forceUpdate", featureInfo.getAppInfo().getForceUpdate().getValue());
        appJsonArray.add(appJsonObject);

        JSONObject deviceJsonObject = new JSONObject();
        deviceJsonObject.put("identifier", featureInfo.getName());
        deviceJsonObject.put("value", featureInfo.getDevInfo().getVersion());
        deviceJsonObject.put("minVersion", featureInfo.getDevInfo().getMinVersion());
        deviceJsonObject.put("compatibleFromOther", featureInfo.getDevInfo().getCompatibleFromOther().getValue());
        deviceJsonObject.put("enable", featureInfo.getDevInfo().getEnable().getValue());
        deviceJsonObject.put("forceUpdate", featureInfo.getDevInfo().getForceUpdate().getValue());
        deviceJsonArray.add(deviceJsonObject);

        contentJson.put("app", appJsonArray);
        contentJson.put("device", deviceJsonArray);

        dataJson.put("feature", contentJson);
        // Serialized with fastjson, e.g.
        // {"feature":{"app":[{"identifier":...,"value":...}],"device":[...]}}; the byte triple
        // matches onAllFeatures, so only the payload differs, for instance by the absent "strip"
        // key.
        GMAAgent.getInstance().sendGMACommand(
            (byte) 0x02, (byte) 0x08, (byte) 0x13, dataJson.toJSONString());
    }

    /**
     * Batch changes are only logged; nothing is forwarded for them.
     */
    @Override
    public void onFeaturesChanged(ArrayList<FeatureInfo> infoList) {
        LogUtils.d(TAG, "onFeaturesChanged: infoList " + infoList);
    }

    /**
     * Sends the whole list in one message: each FeatureInfo adds one entry to the app array and
     * one to the device array at the same index. An empty list still sends two empty arrays plus
     * the strip flag.
     */
    @Override
    public void onAllFeatures(ArrayList<FeatureInfo> fis, boolean isSimplify) {
        LogUtils.d(TAG, "onFeaturesChanged: infoList " + fis + ", strip " + isSimplify);

        JSONObject dataJson = new JSONObject();
        JSONObject contentJson = new JSONObject();

        JSONArray appJsonArray = new JSONArray();
        JSONArray deviceJsonArray = new JSONArray();

        for (FeatureInfo featureInfo : fis) {
            JSONObject appJsonObject = new JSONObject();
            // When isSimplify is true each key shrinks to one letter (identifier→i, value→v,
            // minVersion→m, compatibleFromOther→c, enable→e, forceUpdate→f), which keeps long
            // lists short; the device entry below uses the same mapping.
            appJsonObject.put(isSimplify ? "i" : "identifier", featureInfo.getName());
            appJsonObject.put(isSimplify ? "v" : "value", featureInfo.getAppInfo().getVersion());
            appJsonObject.put(isSimplify ? "m" : "minVersion", featureInfo.getAppInfo().getMinVersion());
            appJsonObject.put(isSimplify ? "c" : "compatibleFromOther", featureInfo.getAppInfo().getCompatibleFromOther().getValue());
            appJsonObject.put(isSimplify ? "e" : "enable", featureInfo.getAppInfo().getEnable().getValue());
            appJsonObject.put(isSimplify ? "f" : "forceUpdate", featureInfo.getAppInfo().getForceUpdate().getValue());
            appJsonArray.add(appJsonObject);

            JSONObject deviceJsonObject = new JSONObject();
            deviceJsonObject.put(isSimplify ? "i" : "identifier", featureInfo.getName());
            deviceJsonObject.put(isSimplify ? "v" : "value", featureInfo.getDevInfo().getVersion());
            deviceJsonObject.put(isSimplify ? "m" : "minVersion", featureInfo.getDevInfo().getMinVersion());
            deviceJsonObject.put(isSimplify ? "c" : "compatibleFromOther", featureInfo.getDevInfo().getCompatibleFromOther().getValue());
            deviceJsonObject.put(isSimplify ? "e" : "enable", featureInfo.getDevInfo().getEnable().getValue());
            deviceJsonObject.put(isSimplify ? "f" : "forceUpdate", featureInfo.getDevInfo().getForceUpdate().getValue());
            deviceJsonArray.add(deviceJsonObject);
        }

        contentJson.put("app", appJsonArray);
        contentJson.put("device", deviceJsonArray);
        // The strip flag tells which key set, short or long, the entries in both arrays use.
        contentJson.put("strip", isSimplify);

        dataJson.put("feature", contentJson);
        GMAAgent.getInstance().sendGMACommand(
            (byte) 0x02, (byte) 0x08, (byte) 0x13, dataJson.toJSONString());
    }
}
