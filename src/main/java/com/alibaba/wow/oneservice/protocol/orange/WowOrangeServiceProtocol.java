/*
 * Declares a configuration contract: callers subscribe a listener to an array of namespaces,
 * unsubscribe by namespace, and read single values with a default, whole namespace maps, or custom
 * values, while OConfigListener receives a namespace with its config map.
 */
package com.alibaba.wow.oneservice.protocol.orange;

import com.alibaba.wow.oneservice.protocol.OneServiceProtocol;

import java.util.Map;

public interface WowOrangeServiceProtocol extends OneServiceProtocol {
    interface OConfigListener {
        void onConfigUpdate(String groupNamespace, Map<String, String> configs);
    }
    void subscribeConfigs(String[] groupNamespace, OConfigListener configListener,boolean update);
    void unsubscribeConfigs(String[] groupNamespace);
    String getConfig(String namespace, String key, String defaultValue);
    Map<String, String> getConfigs(String namespace);
    String getCustomConfig(String namespace, String key);


}
