/*
 * Exposes one connection's tag, sent and received byte counts and cost time.
 */
package com.uc.base.net.metrics;

/**
 * 一次连接的统计
 */
public interface IHttpConnectionMetrics {
    String getTag();

    long getSentBytes();

    long getReceivedBytes();

    long getCostTime();
}
