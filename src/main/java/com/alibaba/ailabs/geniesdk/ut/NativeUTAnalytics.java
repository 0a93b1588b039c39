package com.alibaba.ailabs.geniesdk.ut;

/**
 * Holds the app's IUTAnalytics for the native core (AiLabsCore.setUTAnalytics).
 */
public class NativeUTAnalytics {

    private final IUTAnalytics mAnalytics;

    public NativeUTAnalytics(IUTAnalytics analytics) {
        mAnalytics = analytics;
    }

    public IUTAnalytics getAnalytics() {
        return mAnalytics;
    }
}
