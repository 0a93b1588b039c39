package com.alipay.mobile.common.unifynetcontrol.api;

/**
 * Network profile filled by the native getUncNetProfile: receive bandwidth (bits per second) and
 * receive round trip (ms).
 */
public class UncNetProfile {
    public int rxBandwidth;
    public int rxRtt;
}
