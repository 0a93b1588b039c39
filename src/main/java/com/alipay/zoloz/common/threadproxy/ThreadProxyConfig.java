package com.alipay.zoloz.common.threadproxy;

/** Switches for running proxied threads and scheduled pools on the shared thread pool. */
public class ThreadProxyConfig {
    /** When true, ThreadProxy.start() runs on ThreadUtils' pool instead of a new thread. */
    public static volatile boolean enableProxy = false;
    /** When true, ScheduledThreadPoolExecutorDelegate hands its tasks to the shared pool. */
    public static volatile boolean enableScheduledProxy = false;
}
