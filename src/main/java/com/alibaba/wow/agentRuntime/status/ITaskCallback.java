package com.alibaba.wow.agentRuntime.status;

/**
 * Callback that receives a task code and its status text together.
 */
public interface ITaskCallback {
    void onTaskResponse(String taskCode, String status);
}
