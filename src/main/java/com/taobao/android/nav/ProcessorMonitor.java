/*
 * Receives callbacks about processor activity: start, end, errors and elapsed time per event
 * string, plus the time spent in a single NavProcessor.
 */
package com.taobao.android.nav;

import android.content.Context;

public interface ProcessorMonitor {

    void onStart(Context context, String event);

    void onEnd(Context context, String event);

    void onError(Context context, String event, Throwable throwable);

    void onTime(Context context, String event, long totalTime);

    void onProcessorTime(Context context, NavProcessor processor, long totalTime);
}
