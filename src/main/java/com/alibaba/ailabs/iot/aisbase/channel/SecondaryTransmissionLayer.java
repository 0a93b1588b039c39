/*
 * Kinds of secondary link that SecondaryTransmissionLayerBase hands to createLayer.
 */
package com.alibaba.ailabs.iot.aisbase.channel;

public enum SecondaryTransmissionLayer {
    BT_RFCOMM,
    WIFI_2_4G,
    WIFI_5G;

    private SecondaryTransmissionLayer() {
    }
}
