/*
 * Callback pair notified when a device connects or disconnects.
 */
package com.alibaba.wow.navigate.agent

interface IDeviceConnectStateChangeCallback {
    fun onDeviceConnect()
    fun onDeviceDisconnect()
}
