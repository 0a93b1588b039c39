// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.sdk;

/** A beacon as handed to the host; empty when none was issued yet. */
public class Ostar {
    public final String key;
    public final String value;
    public final String appKey;

    public Ostar() {
        this("", "", "");
    }

    public Ostar(String key, String value, String appKey) {
        this.key = key;
        this.value = value;
        this.appKey = appKey;
    }
}
