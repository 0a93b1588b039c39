/*
 * Lazily starts two named HandlerThreads, one for data-source work and one for event handling, and
 * caches their Loopers in static fields so callers share the same two threads. The getters and
 * release are synchronized, so concurrent first calls start one thread each. release quits only
 * the event loop and clears its field, so the next getEventHandlerLooper starts a new thread while
 * the data-source loop keeps running.
 */
package com.tencent.qqmusic.mediaplayer;

import android.os.HandlerThread;
import android.os.Looper;

public class EventLoopHandler {
    public static Looper eventHandlerLooper;
    public static Looper dataSourceLooper;

    public static synchronized Looper getDataSourceLooper() {
        if (dataSourceLooper == null) {
            HandlerThread handlerThread = new HandlerThread("QQMusicMediaPlayer_DataSourceThread");
            handlerThread.start();
            dataSourceLooper = handlerThread.getLooper();
        }
        return dataSourceLooper;
    }

    public static synchronized Looper getEventHandlerLooper() {
        if (eventHandlerLooper == null) {
            HandlerThread handlerThread = new HandlerThread("QQMusicMediaPlayer_EventHandlerThread");
            handlerThread.start();
            eventHandlerLooper = handlerThread.getLooper();
        }
        return eventHandlerLooper;
    }

    public static synchronized void release() {
        if (eventHandlerLooper != null) {
            eventHandlerLooper.quitSafely();
            eventHandlerLooper = null;
        }
    }
}
