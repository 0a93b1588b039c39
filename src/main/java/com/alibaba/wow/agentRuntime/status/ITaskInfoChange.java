package com.alibaba.wow.agentRuntime.status;

/**
 * Listener that receives a task code together with its status string.
 */
public interface ITaskInfoChange {
    void onTaskChange(String taskCode, String status);
}
