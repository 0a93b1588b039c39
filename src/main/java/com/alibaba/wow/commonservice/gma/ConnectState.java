/*
 * Enumerates three connection phases: connecting, connected and disconnected.
 */
package com.alibaba.wow.commonservice.gma;

public enum ConnectState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED;
}
