/*
 * Lists the keep-alive permission kinds that stored permission flags are keyed by.
 */
package com.alibaba.wow.keepalive.data;

public enum KeepAlivePermission {
    BATTERY_OPTIMIZATION,
    BACKGROUND_RUNNING,
    AUTO_LAUNCH,
    VOICE_COMMAND,
    COMPANION_DEVICE
}
