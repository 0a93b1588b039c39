/*
 * Log priority codes whose values match android.util.Log's DEBUG through ERROR.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p;

public interface ITPDLProxyLogListener {
    int LOG_DEBUG = 3;
    int LOG_INFO = 4;
    int LOG_WARN = 5;
    int LOG_ERROR = 6;
}
