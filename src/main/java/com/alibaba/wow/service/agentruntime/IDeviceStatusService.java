package com.alibaba.wow.service.agentruntime;

import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONObject;

/**
 * 设备状态服务
 */
public interface IDeviceStatusService {
    /**
     * 断开GMA连接
     */
    void disConnectGMA(OneServiceCallback callback);


    /**
     * 注册一个观察者观察GMA和设备的状态变化
     *
     * @param callback 当前是否可用
     */
    void registerDeviceStatusObserver(OneServiceCallback callback);

    /**
     * 取消观察
     *
     * @param params 需要传递agentInstanceID参数，值为注册时的参数
     */
    void unRegisterDeviceStatusObserver(JSONObject params, OneServiceCallback callback);


    /**
     * 获取指定deviceID设备在线情况
     *
     * @param deviceID deviceID
     */
    void getDeviceMirror(String deviceID, OneServiceCallback callback);

    /**
     * 设置DeviceMirror数据
     * @param params 参数
     */
    void setDeviceMirror(JSONObject params, OneServiceCallback callback);

    /**
     * 获取mirror数据
     * @param params 参数
     */
    void getDeviceMirrorList(JSONObject params,OneServiceCallback callback);

    /**
     * 注册广播接收器，用于接收设备状态广播
     *
     * @param action action
     */
    void registerDeviceStatusChange(String action,OneServiceCallback callback);

    /**
     * 移除广播接收器
     * @param params 参数
     * @param callback 回调
     */
    void unregisterDeviceStatusChange(JSONObject params, OneServiceCallback callback);

    /**
     * 注册一个监听当前GMA网关上线情况
     *
     * @param callback callback
     */
    void registerGatewayOnlineInfoChange(OneServiceCallback callback);

    /**
     * 取消观察
     *
     * @param params 参数
     */
    void unregisterGatewayOnlineInfoChange(JSONObject params,OneServiceCallback callback);

    /**
     * 获取设备的基本信息
     *
     * @param callback callback
     */
    void getDeviceInfo(OneServiceCallback callback);

    /**
     * 获取app的唯一uuid
     *
     * @param callback callback
     */
    void getAppUuid(OneServiceCallback callback);

    /**
     * 根据deviceName删除掉这个设备
     */
    void deleteDeviceWithMac(String deviceName, OneServiceCallback callback);


}
