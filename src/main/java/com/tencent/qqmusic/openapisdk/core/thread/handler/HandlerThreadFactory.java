/*
 * Keeps one started TaskHandlerThread per name in a static map, creating it on first request and
 * replacing it once the cached thread is no longer alive. Both lookup methods are synchronized on
 * the class, so concurrent callers asking for the same name share one thread instead of starting
 * two. Each new thread's priority comes from getThreadPriority, which maps a few known names to
 * Android process priorities and gives any other name the default. Entries are never removed; a
 * dead thread stays cached until the next request for its name replaces it.
 */
package com.tencent.qqmusic.openapisdk.core.thread.handler;

import android.os.Process;

import java.util.HashMap;
import java.util.Map;

public class HandlerThreadFactory {
    public static final String BACKGROUND_THREAD_NAME = "BackGround_HandlerThread";
    public static final String NORMAL_THREAD_NAME = "Normal_HandlerThread";
    public static final String REAL_TIME_THREAD_NAME = "RealTime_HandlerThread";
    public static final String BUSINESS_THREAD_NAME = "Business_HandlerThread";
    public static final String PLAY_THREAD_NAME = "Play_HandlerThread";
    public static final String THUMBPLAYER_THREAD_NAME = "thumbplayer-async-HandlerThread";
    /**
     * Keyed by the exact, case-sensitive name, while getThreadPriority compares names ignoring
     * case.
     */
    private static Map<String, TaskHandlerThread> threadCache = new HashMap<String, TaskHandlerThread>();

    public static synchronized TaskHandlerThread obtainThread(String name) {
        TaskHandlerThread threadCacheItem  = threadCache.get(name);
        if(threadCacheItem == null) {
            threadCacheItem = new TaskHandlerThread(name,getThreadPriority(name));
            threadCacheItem.start();
            threadCache.put(name, threadCacheItem);
        } else {
            // A thread that has ended is rebuilt under the same name and overwrites the stale
            // entry.
            if (!threadCacheItem.isAlive()) {
                threadCacheItem = new TaskHandlerThread(name,getThreadPriority(name));
                threadCacheItem.start();
                threadCache.put(name, threadCacheItem);
            }
        }
        return threadCacheItem;
    }

    /**
     * isDaemon applies only when a new thread is created. A live cached thread with that name is
     * returned with whatever daemon flag it already has, for example one created by obtainThread.
     */
    public static synchronized TaskHandlerThread obtainDaemonThread(String name,boolean isDaemon) {
        TaskHandlerThread threadCacheItem  = threadCache.get(name);
        if(threadCacheItem == null) {
            threadCacheItem = new TaskHandlerThread(name, getThreadPriority(name));
            // Must come before start, since Thread throws IllegalThreadStateException when
            // setDaemon is called on a started thread.
            threadCacheItem.setDaemon(isDaemon);
            threadCacheItem.start();
            threadCache.put(name, threadCacheItem);
        } else {
            if (!threadCacheItem.isAlive()) {
                threadCacheItem = new TaskHandlerThread(name, getThreadPriority(name));
                threadCacheItem.setDaemon(isDaemon);
                threadCacheItem.start();
                threadCache.put(name, threadCacheItem);
            }
        }
        return threadCacheItem;
    }

    /**
     * Matching ignores case, so "background_handlerthread" also gets background priority. Only the
     * background and real-time names differ from the default.
     */
    private static int getThreadPriority(String name) {
        //后台
        if (BACKGROUND_THREAD_NAME.equalsIgnoreCase(name)){
            return Process.THREAD_PRIORITY_BACKGROUND;
        //默认
        }else if (NORMAL_THREAD_NAME.equalsIgnoreCase(name)){
            return Process.THREAD_PRIORITY_DEFAULT;
        //实时
        }else if (REAL_TIME_THREAD_NAME.equalsIgnoreCase(name)){
            return Process.THREAD_PRIORITY_FOREGROUND;
        //业务
        }else if (BUSINESS_THREAD_NAME.equalsIgnoreCase(name)){
            return Process.THREAD_PRIORITY_DEFAULT;
        //播放
        }else if (PLAY_THREAD_NAME.equalsIgnoreCase(name)){
            return Process.THREAD_PRIORITY_DEFAULT;
        }else{
            return Process.THREAD_PRIORITY_DEFAULT;
        }
    }
}
