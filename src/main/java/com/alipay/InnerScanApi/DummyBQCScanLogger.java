package com.alipay.InnerScanApi;

import com.alipay.mobile.bqcscanservice.MPaasLogger;

/**
 * No-op logger. Every log call is discarded and it reports itself as not debuggable.
 */
public class DummyBQCScanLogger implements MPaasLogger.BqcLogger {
    private final String TAG;

    @Override
    public void v(String tag, StringBuilder msg) {
        // Dummy implementation – do nothing.
    }

    @Override
    public void d(String tag, StringBuilder msg) {
        // Dummy implementation – do nothing.
    }

    @Override
    public void i(String tag, StringBuilder msg) {
        // Dummy implementation – do nothing.
    }

    @Override
    public void w(String tag, StringBuilder msg) {
        // Dummy implementation – do nothing.
    }

    @Override
    public void e(String tag, StringBuilder msg) {
        // Dummy implementation – do nothing.
    }

    @Override
    public void e(String tag, StringBuilder msg, Throwable throwable) {
        // Dummy implementation – do nothing.
    }

    @Override
    public boolean isAppInside() {
        // As a dummy logger, we assume the app is not inside.
        return false;
    }

    @Override
    public boolean isDebuggable() {
        // Dummy logger is not meant for debugging.
        return false;
    }

    /**
     * Returns null, so callers must not use the builder unchecked. checkStringBuilderValid returns
     * false for any builder, which signals this.
     */
    @Override
    public StringBuilder getLocalStringBuilder() {
        // Returning null.
        return null;
    }

    @Override
    public boolean checkStringBuilderValid(StringBuilder stringBuilder) {
        // Since we're a no-op, assume any given StringBuilder is invalid.
        return false;
    }

    public DummyBQCScanLogger(String tag)
    {
        TAG = tag;
    }

    @Override
    public void updateAll() {

    }

    @Override
    public void info(String tag, String msg) {

    }

    @Override
    public void debug(String tag, String msg) {

    }

    @Override
    public void error(String tag, String msg) {

    }
}
