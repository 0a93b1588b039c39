package com.alibaba.ailabs.geniesdk.record;

/**
 * Starts and stops the source behind a push recorder.
 */
public interface IOnPushRecorderStatusCallback {
    int onStart();

    int onStop();
}
