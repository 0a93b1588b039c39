package com.alibaba.ailabs.geniesdk.record;

/**
 * An audio input that pushes its data to the core; its start/stop go to a status callback.
 */
public interface IAGPushRecorder extends IAGRecorder {
    void setStatusCallback(IOnPushRecorderStatusCallback callback);
}
