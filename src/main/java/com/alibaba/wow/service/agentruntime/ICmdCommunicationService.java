package com.alibaba.wow.service.agentruntime;

import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONObject;

/**
 * Every call returns void and reports its result through the OneServiceCallback. Register methods
 * take the agentInstanceID as a plain string, while each unregister takes it inside a JSONObject,
 * so the value used at registration must be kept for removal.
 */
public interface ICmdCommunicationService {
    /**
     * 发送一个指令到云端
     *
     * @param data 需要发送的指令
     */
    void sendGatewayCommand(JSONObject data, OneServiceCallback callback);

    /**
     * 注册一个观察者接受云端指令
     *
     * @param agentInstanceID agentInstance Id
     * @param callback        接收到指令时的回调
     */
    void registerGatewayCommandObserver(String agentInstanceID, OneServiceCallback callback);

    /**
     * 取消注册
     *
     * @param params 需要传递agentInstanceID参数，值为注册时的参数
     */
    void unregisterGatewayCommandObserver(JSONObject params, OneServiceCallback callback);

    /**
     * 发送一条命令到设备
     *
     * @param params 发送的命令
     */
    void sendDeviceCommand(JSONObject params, OneServiceCallback callback);

    /**
     * 注册一个监听器用于监听设备信息的变化
     *
     * @param agentInstanceID agentInstance Id
     * @param callback        设备信息变化时的监听器
     */
    void registerDeviceCommandObserver(String agentInstanceID, OneServiceCallback callback);

    /**
     * 取消注册
     *
     * @param params 需要传递agentInstanceID参数，值为注册时的参数
     */
    void unregisterDeviceCommandObserver(JSONObject params, OneServiceCallback callback);

    /*
     *
     * 是否允许连接GMA
     */
    void enableConnect(boolean enable, OneServiceCallback callback);

    /**
     * 停止播报
     * @param context tts播报id
     */
    void stopTTS(String context, OneServiceCallback callback);

    /**
     * 设置关闭拾音的tts播报id
     * @param disabledTtsId 当前 tts播报id
     */
    void setDisabledTtsId(String disabledTtsId, OneServiceCallback callback);

    /**
     * 设置对话记录是否可见
     * @param show 是否展示对话记录
     */
    void setTranslateSpeakerMode(boolean show, OneServiceCallback callback);

    /**
     * 设置对话记录是否可用
     */
    void setTranslateSpeakerModeRecordOn(boolean tap, OneServiceCallback callback);

}
