package com.alibaba.wow.agentRuntime.status;

/**
 * Task listener with two no-op defaults: one takes the code, one adds info.
 */
public interface ITaskChange {
    default void onTaskChange(String taskCode) { }
    default void onTaskInfoChange(String taskCode, String taskInfo) { }
}
