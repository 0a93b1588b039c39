package com.alibaba.wow.service.agentruntime;

import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONObject;

/**
 * 状态服务
 */
public interface IDomainStatusService {
    /**
     * 注册一个监听，外部监听当前状态的变化
     *
     * @param taskId   应用当前的任务
     * @param callback 变化的回调
     */
    void registerTaskChange(String taskId, OneServiceCallback callback);

    /**
     * 取消注册状态监听
     *
     * @param params 取消参数
     */
    void unregisterTaskChange(JSONObject params, OneServiceCallback callback);

    /**
     * 获取当前任务的状态
     *
     * @param taskId   当前任务ID
     * @param callback 状态
     */
    void getTaskStatus(String taskId,OneServiceCallback callback);
}
