package com.tencent.qqmusic.qzdownloader.module.common.dns;

import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Resolves a domain within a time limit through the system resolver.
 */
public class DnsMain {
    private static final ExecutorService resolver = Executors.newCachedThreadPool();

    /** The domain's addresses, or null when it does not resolve in time. */
    public static InetAddress[] getInetAddresses(final String domain, long timeoutMs) {
        Future<InetAddress[]> future = resolver.submit(() -> InetAddress.getAllByName(domain));
        try {
            return future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            future.cancel(true);
            return null;
        }
    }
}
