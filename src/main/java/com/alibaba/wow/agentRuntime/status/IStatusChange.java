package com.alibaba.wow.agentRuntime.status;

/**
 * Status listener whose two methods default to no-ops, so implementers override either.
 */
public interface IStatusChange {
    default void onStatusChange(String statusKey) { }
    default void onStatusInfoChange(String statusKey, String statusInfo) { }
}
