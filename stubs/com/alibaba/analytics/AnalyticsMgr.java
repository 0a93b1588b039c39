// Stand-in for the UT analytics SDK's manager (com.alibaba.analytics.AnalyticsMgr): h = initialized,
// set when the app hands its Application to UTAnalytics.
package com.alibaba.analytics;

public class AnalyticsMgr {
    public static volatile boolean h;
}
