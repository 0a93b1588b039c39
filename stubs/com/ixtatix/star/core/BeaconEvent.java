// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.core;

/** A device beacon (key and value) issued for an app key. */
public class BeaconEvent {
    private final String key;
    private final String value;

    public BeaconEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
