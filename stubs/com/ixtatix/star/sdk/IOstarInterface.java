// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.sdk;

/** What the host gives the SDK: where new beacons go and how requests are sent. */
public interface IOstarInterface {
    void update(String key, String value);

    /** Sends a request body the host's way; returns the response body. */
    String trigger(String requestData);
}
