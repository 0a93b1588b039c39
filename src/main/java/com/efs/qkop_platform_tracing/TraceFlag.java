/*
 * Sampling flag with ids 0 and 1; the sampler returns none to sample.
 */
package com.efs.qkop_platform_tracing;

public enum TraceFlag {
    none(0),
    sampled(1);

    private final int id;

    TraceFlag(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
