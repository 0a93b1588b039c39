package com.alibaba.ailabs.geniesdk.deviceMirror;

/**
 * Told when the device mirror data (JSON) changes.
 */
public interface IDeviceMirrorListener {
    void onDataUpdate(String data);
}
