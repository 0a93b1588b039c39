// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.core;

/** Told of each new beacon. */
public interface UpdateListener {
    void accept(BeaconEvent event);
}
