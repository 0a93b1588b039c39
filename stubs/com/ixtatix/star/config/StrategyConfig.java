// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.config;

/** The collection strategy of one app key. */
public class StrategyConfig {
    public volatile boolean enabled = true;
    public volatile long refreshIntervalMs = 24 * 60 * 60 * 1000L;
}
