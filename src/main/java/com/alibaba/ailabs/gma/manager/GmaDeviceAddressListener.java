/*
 * Declares a callback receiving one changed device address; GmaBleWakeupDeviceManager.init uses it
 * to drop that address.
 */
package com.alibaba.ailabs.gma.manager;

public interface GmaDeviceAddressListener {
    void onAddressChanged(String address);
}
