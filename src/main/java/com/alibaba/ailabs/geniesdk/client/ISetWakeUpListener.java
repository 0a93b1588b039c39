package com.alibaba.ailabs.geniesdk.client;

/**
 * Decides whether a wake-up of this session may proceed.
 */
public interface ISetWakeUpListener {
    boolean couldWakeUp(int sessionId);
}
