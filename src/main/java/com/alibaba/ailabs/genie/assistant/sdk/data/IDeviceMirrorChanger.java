package com.alibaba.ailabs.genie.assistant.sdk.data;

/**
 * Told when the device mirror data changes.
 */
public interface IDeviceMirrorChanger {
    void onUpdate();
}
