package com.alibaba.ailabs.agui.mmi;

/**
 * An MMI client that can be started and stopped.
 */
public interface IMmiClient {
    void start();

    void stop();
}
