/*
 * Wraps Thread.sleep so that it returns false instead of throwing, for example when the thread is
 * interrupted or the time is negative.
 */
package com.tencent.qqmusic.module.common.thread;

public class ThreadUtil {
    public static boolean sleep(long mills) {
        try {
            Thread.sleep(mills);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
