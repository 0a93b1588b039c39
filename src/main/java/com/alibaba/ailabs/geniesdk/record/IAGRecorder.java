package com.alibaba.ailabs.geniesdk.record;

/**
 * An audio input the core pulls from: start, read a buffer, stop, and its format.
 */
public interface IAGRecorder {
    int onStart();

    int onStop();

    byte[] onRead();

    AGRecordInfo getRecordInfo();
}
