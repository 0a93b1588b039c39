/*
 * Cache settings: enabled by default, a five-minute TTL (300000 ms) and at most 20 entries.
 */
package com.efs.qkop_platform_tracing;

public class TracerCacheConfig {
    public boolean enabled = true;
    public int ttlMillis = 5 * 60 * 1000;
    public int maxEntries = 20;
}
