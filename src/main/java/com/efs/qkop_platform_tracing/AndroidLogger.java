/*
 * Adapts the tracing Logger.ILog contract to the base SDK's Log utility, forwarding each level and
 * each throwable variant to the matching call, except info.
 */
package com.efs.qkop_platform_tracing;

import com.efs.sdk.qkop_platform_base.core.util.Log;

public class AndroidLogger implements Logger.ILog {

    @Override
    public void d(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void i(String tag, String message) {
        // Info messages are written at debug level through Log.d, so they share that level's
        // filtering.
        Log.d(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void w(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    @Override
    public void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
