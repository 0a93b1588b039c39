package com.alibaba.wow.oneservice.core.plugins.orange;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils;
import com.alibaba.wow.oneservice.protocol.app.WowAppServiceProtocol;
import com.alibaba.wow.oneservice.protocol.orange.WowOrangeServiceProtocol;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * group : OneService
 * name : Orange
 * methods :
 * <p>
 * Get ConfigValue by groupName and key.
 * methodName : getOrangeConfig
 * <p>
 * param1 - StringValue > orange groupName
 * param2 - StringValue > orange groupKey
 * param3 - StringValue > default value
 * <p>
 * success response : JSONObject {"key" : value}
 * <p>
 * Get ConfigMaps by groupName.
 * methodName : getOrangeConfigs
 * <p>
 * param1 - StringValue > orange groupName
 * <p>
 * success response : JSONObject {"key1" : "value1", "key2": "value2"}
 * <p>
 * Get CustomConfig by groupName.
 * methodName : getOrangeCustomConfig
 * <p>
 * param1 - StringValue > orange groupName
 * <p>
 * success response : JSONObject CustomConfig JSONObject
 * <p>
 * Register an orange listener by groupName.
 * methodName : registerOrangeListener
 * <p>
 * param1 - StringValue > orange groupName
 * <p>
 * When a config update that is not from cache arrives, the listener sends a local broadcast
 * with action "onOrangeConfigUpdate" and the extra "groupName".
 * <p>
 * Unregister an orange listener by groupName.
 * methodName : unregisterOrangeListener
 * <p>
 * param1 - StringValue > orange groupName
 */
@OneServicePlugin(group = "OneService", name = "Orange")
public class OrangePlatformPlugin extends BaseOneServicePlugin {
    /**
     * Static, so all instances share one proxy, resolved at class load.
     */
    private static final WowOrangeServiceProtocol sOrangeProxy =
            ProtocolManager.getProtocolProxy(WowOrangeServiceProtocol.class);

    private static final String KEY_PARAMS_GROUP_NAME = "groupName";

    /**
     * Action of the local broadcast sent when a subscribed group changes.
     */
    private static final String KEY_RESULT_EVENT_CONFIG_UPDATE = "onOrangeConfigUpdate";
    /**
     * Only the value "false", in any case, counts as a live update. A missing key sends nothing.
     */
    private static final String KEY_RESULT_CONFIG_IS_FROM_CACHE = "fromCache";

    @OneServiceMethod
    public void getOrangeConfig(@NonNull String groupName, @NonNull String configKey, @Nullable String defaultValue, OneServiceCallback oneServiceCallback) {
        String value = sOrangeProxy.getConfig(groupName, configKey, defaultValue);
        try {
            oneServiceCallback.success(new JSONObject().put(configKey, value));
        } catch (JSONException e) {
            OneServiceLogUtils.logError(TAG, "getOrangeConfig error >> " + e);
        }
    }

    @OneServiceMethod
    public void getOrangeConfigs(@NonNull String groupName, OneServiceCallback oneServiceCallback) {
        Map<String, String> configs = sOrangeProxy.getConfigs(groupName);
        try {
            oneServiceCallback.success(configs == null ? new JSONObject() : new JSONObject(configs));
        } catch (Exception e) {
            OneServiceLogUtils.logError(TAG, "getOrangeConfigs error >> " + e);
        }
    }

    @OneServiceMethod
    public void getOrangeCustomConfig(@NonNull String groupName, OneServiceCallback oneServiceCallback) {
        // Requested with a null default, which is answered with an empty JSON object. Other
        // returned text must parse as a JSON object; a parse error is only logged.
        String customConfigStr = sOrangeProxy.getCustomConfig(groupName, null);
        try {
            oneServiceCallback.success(customConfigStr == null ? new JSONObject() : new JSONObject(customConfigStr));
        } catch (Exception e) {
            OneServiceLogUtils.logError(TAG, "getOrangeCustomConfig error >> " + e);
        }
    }

    @OneServiceMethod
    public void registerOrangeListener(@NonNull String groupName, OneServiceCallback oneServiceCallback) {
        sOrangeProxy.subscribeConfigs(new String[]{groupName}, (group, configMap) -> {
            // A null map or a cached update sends nothing.
            if (configMap != null && "false".equalsIgnoreCase(configMap.get(KEY_RESULT_CONFIG_IS_FROM_CACHE))) {
                // config updated, not read from cache
                Intent intent = new Intent();
                intent.setAction(KEY_RESULT_EVENT_CONFIG_UPDATE);
                Bundle bundle = new Bundle();
                bundle.putString("groupName", group);
                intent.putExtras(bundle);
                try {
                    // The context is fetched on every update. Failure to get it or to send the
                    // broadcast is only logged.
                    LocalBroadcastManager.getInstance(ProtocolManager.getProtocolProxy(WowAppServiceProtocol.class).getContext()).
                            sendBroadcast(intent);
                } catch (Exception e) {
                    OneServiceLogUtils.logError(TAG, "registerOrangeListener error >> " + e);
                }
            }
        }, false);
    }

    @OneServiceMethod
    public void unregisterOrangeListener(@NonNull String groupName, OneServiceCallback oneServiceCallback) {
        // Removes the subscription for this one group name.
        sOrangeProxy.unsubscribeConfigs(new String[]{groupName});
    }
}
