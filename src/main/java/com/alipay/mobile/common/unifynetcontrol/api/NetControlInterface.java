package com.alipay.mobile.common.unifynetcontrol.api;

import java.util.HashMap;

/**
 * Network quality and control queries of the unified network control.
 */
public interface NetControlInterface {
    long calcDownloadTime(long bytes);

    int getMediaQoS();

    int getNetQoS();

    int getRxBandwidth();

    int getStdQoS();

    boolean isAuthWifi();

    boolean isIPv6Available();

    boolean isStnBindCellular();

    int getMediaSelect(HashMap<Integer, Integer> uidPresetQosList);

    boolean isUDPAvailable();
}
