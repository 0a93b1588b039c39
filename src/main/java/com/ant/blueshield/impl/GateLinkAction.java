package com.ant.blueshield.impl;

/** Actions of gate requests from the glasses. */
public enum GateLinkAction {
    SYNC_CONFIG, DEVICE_ACTIVE
}
