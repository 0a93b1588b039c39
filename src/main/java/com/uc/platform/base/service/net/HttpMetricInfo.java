/*
 * Mutable request timestamps and received byte count, filled in as a request runs.
 */
package com.uc.platform.base.service.net;

/**
 * 一次请求的耗时统计（毫秒时间戳）
 */
public class HttpMetricInfo {

    public long startTime;
    public long responseTime;
    public long endTime;
    public long receivedBytes;

    public long totalTime() {
        // Zero unless the end comes after the start. For example, start 1000 and end 1250 give
        // 250.
        return endTime > startTime ? endTime - startTime : 0;
    }
}
