package com.alibaba.wow.service.agentruntime;

import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

/**
 * 任务行为服务，用于实例告知外部自身的状态，
 */
public interface ITaskActionPlatformService {
    /**
     * 查询当前任务是否可以开始
     *
     * @param taskId 当前任务的id
     */
    void canStartTask(String taskId, OneServiceCallback callback);

    /**
     * 当前任务由于完成的原因退出
     *
     * @param taskId 当前任务的id
     */
    void exitTask(String taskId, OneServiceCallback callback);

    /**
     * 当前任务由于失败的原因退出
     *
     * @param taskId 当前任务id
     * @param reason 任务失败的原因
     */
    void exitTask(String taskId, String reason, OneServiceCallback callback);
}
