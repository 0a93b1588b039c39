/*
 * Passes the key and value of each BeaconEvent it receives to the update method of the given
 * cache's ostarInterface.
 */
package com.ixtatix.star.cache;

import com.ixtatix.star.core.BeaconEvent;
import com.ixtatix.star.core.UpdateListener;

public final class CacheUpdater implements UpdateListener {

    public final BeaconCache cache;

    public CacheUpdater(BeaconCache cache) {
        this.cache = cache;
    }

    @Override
    public void accept(BeaconEvent event) {
        cache.ostarInterface.update(event.getKey(), event.getValue());
    }

}
