/*
 * Adapts the scan engine's logger interface to Android's Log. Errors and warnings are written with
 * a fixed prefix added to the tag, while debug, info and verbose calls are dropped.
 */
package com.alipay.InnerScanApi;

import android.util.Log;

import com.alipay.ma.MaLogger;

public class MaEngineLoggerImpl implements MaLogger.MaEngineLogger {


    private final String LocalTAG = "[MaEngine_LOG]";
    @Override
    public void e(String tag, String msg) {
        // For example, tag "Decode" is logged as "[MaEngine_LOG]Decode".
        Log.e(LocalTAG+tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        Log.e(LocalTAG+tag, msg, tr);
    }

    @Override
    public void d(String tag, String msg) {
        // Debug messages are not written.
    }

    @Override
    public void i(String tag, String msg) {
        // Info messages are not written.
    }

    @Override
    public boolean isDebuggable() {
        // Reports debuggable even though d, i and v write nothing.
        return true;
    }

    @Override
    public void v(String tag, String msg) {
        // Verbose messages are not written.
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(LocalTAG+tag, msg);
    }
}
