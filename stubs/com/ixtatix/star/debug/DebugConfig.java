// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.debug;

/** Debug settings of an SDK instance. */
public class DebugConfig {
    public volatile boolean verbose;
}
