package com.alibaba.wow.service.agentruntime;

import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONObject;

/**
 * Results come back only through the callback. App features and device features are looked up by
 * name through separate methods, and the JSONObject given to removeFeatureChanger carries the
 * registering agentInstanceID.
 */
public interface IFeatureManagerService {
    /**
     * 注册一个监听器用于监听 App Feature 的变化
     *
     * @param agentInstanceID agentInstance Id
     * @param callback        当appFeature发生变化时会被回调
     */
    void registerFeatureChanger(String agentInstanceID, OneServiceCallback callback);

    /**
     * 移出Feature Change监听器
     *
     * @param params 移除的参数, 需要传递agentInstanceID
     */
    void removeFeatureChanger(JSONObject params, OneServiceCallback callback);

    /**
     * 获取某一个feature的具体信息
     * @param featureName feature的名字（featureName）
     */
    void getAppFeature(String featureName,OneServiceCallback callback);

    /**
     * 获取某一个设备Feature
     * @param featureName 设备的feature
     */
    void getDeviceFeature(String featureName,OneServiceCallback callback);
}
