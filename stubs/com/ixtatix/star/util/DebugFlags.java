// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.util;

/** The global debug switch. */
public class DebugFlags {
    public static volatile boolean enabled;
}
