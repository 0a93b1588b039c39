package com.tencent.qqmusic.module.common.network.base;

/**
 * A span of time: it starts when created and stays open (end at Long.MAX_VALUE) until its end is
 * stamped.
 */
public abstract class IntervalData {
    public long startTime = System.currentTimeMillis();
    public long endTime = Long.MAX_VALUE;
}
