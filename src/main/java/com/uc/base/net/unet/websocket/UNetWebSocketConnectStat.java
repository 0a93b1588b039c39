/*
 * Immutable record of three websocket connect durations in milliseconds, for DNS, stream readiness
 * and header reading. The constructor sets them once, and the getters only read them.
 */
package com.uc.base.net.unet.websocket;

/**
 * Timings of a websocket connect, in milliseconds.
 */
public class UNetWebSocketConnectStat {
    private final long mDnsTimeMs;
    private final long mStreamReadyTimeMs;
    private final long mReadHeaderTimeMs;

    public UNetWebSocketConnectStat(long dnsTimeMs, long streamReadyTimeMs, long readHeaderTimeMs) {
        mDnsTimeMs = dnsTimeMs;
        mStreamReadyTimeMs = streamReadyTimeMs;
        mReadHeaderTimeMs = readHeaderTimeMs;
    }

    public long getDnsTimeMs() {
        return mDnsTimeMs;
    }

    public long getStreamReadyTimeMs() {
        return mStreamReadyTimeMs;
    }

    public long getReadHeaderTimeMs() {
        return mReadHeaderTimeMs;
    }
}
