package com.ixtatix.star.cache;

import com.ixtatix.star.sdk.IOstarInterface;

import java.util.concurrent.atomic.AtomicBoolean;

/** The host interface that new beacons and requests go through, set once by init. */
public final class BeaconCache {
    public final AtomicBoolean initialized = new AtomicBoolean();
    public volatile IOstarInterface ostarInterface;
}
