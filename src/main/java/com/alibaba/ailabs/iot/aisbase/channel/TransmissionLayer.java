/*
 * Kinds of link a layer reports; SecondaryTransmissionLayerBase returns NONE when it has no layer.
 */
package com.alibaba.ailabs.iot.aisbase.channel;

public enum  TransmissionLayer {
    NONE,
    RFCOMM,
    BLE,
    BLE_L2CAP
}
