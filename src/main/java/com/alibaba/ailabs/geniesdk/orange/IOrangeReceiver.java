package com.alibaba.ailabs.geniesdk.orange;

/**
 * Told when a remote (orange) configuration it registered for changes.
 */
public interface IOrangeReceiver {
    void onReceiver(String orangeId);
}
