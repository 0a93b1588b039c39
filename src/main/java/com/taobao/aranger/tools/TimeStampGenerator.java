package com.taobao.aranger.tools;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out time stamps that are unique in this process and never go backwards: the current time
 * in microseconds, or one more than the last one handed out.
 */
public class TimeStampGenerator {
    private static final AtomicLong last = new AtomicLong();

    public static long d() {
        while (true) {
            long previous = last.get();
            long next = Math.max(System.currentTimeMillis() * 1000, previous + 1);
            if (last.compareAndSet(previous, next)) {
                return next;
            }
        }
    }
}
