/*
 * Declares a callback receiving a version; GmaDeviceHelper passes "" on failure.
 */
package com.alibaba.ailabs.gma.manager;

public interface GmaDeviceVersionListener {
    void onVersion(String version);
}
