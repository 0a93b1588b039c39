/*
 * Keep-alive states: foreground, three background conditions, or UNKNOWN.
 */
package com.alibaba.wow.keepalive.data

enum class KeepAliveState {
    UNKNOWN,
    FOREGROUND,
    BACKGROUND_RUNNING,
    BACKGROUND_IDLE,
    BACKGROUND_DISCONNECTED;
}
