package com.tencent.qqmusicsdk.player.playermanager;

/**
 * Whether this device is on the white list for the URL player; UNDEFINED until looked up.
 */
public enum UseUrlPlayer {
    UNDEFINED,
    YES,
    NO
}
