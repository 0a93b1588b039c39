/*
 * Holds one shared BeaconCache as a static field, created when the class loads.
 */
package com.ixtatix.star.cache;

public abstract class CacheHolder {

    /**
     * 单例{@link BeaconCache}
     */
    public static final BeaconCache cache = new BeaconCache();

}
