/*
 * Per-tracer settings with defaults, layered by mergeFrom and partly turned into resource
 * attributes by toResourcesMap.
 */
package com.efs.qkop_platform_tracing;

public class TracerConfig {
    public String businessId;
    public String userId;
    public String release;

    public double samplingRatio = 100;

    public int timeoutMillis = 2 * 60 * 1000; //2 分钟

    public boolean verbose = false; //默认非verbose模式

    /** Every span of the tracer is uploaded at once instead of batched. */
    public boolean forceUpload = false;

    public ExportSelector exportSelector = ExportSelector.allRegistered();
    public TracerCacheConfig cacheConfig = new TracerCacheConfig();

    public void mergeFrom(TracerConfig other) {
        if (other == null) {
            return;
        }
        // Only the three string ids survive when other leaves them null; every other field is
        // overwritten from other, so the later layer always wins on ratio, timeout, flags and
        // cache settings.
        if (other.businessId != null) {
            businessId = other.businessId;
        }
        if (other.release != null) {
            release = other.release;
        }
        if (other.userId != null) {
            userId = other.userId;
        }
        samplingRatio = other.samplingRatio;
        timeoutMillis = other.timeoutMillis;
        forceUpload = other.forceUpload;
        verbose = other.verbose;
        // A null selector in other resets to allRegistered instead of keeping the current one.
        exportSelector = other.exportSelector != null ? other.exportSelector : ExportSelector.allRegistered();
        // Shared by reference, not copied, and set to null if other's cacheConfig is null.
        cacheConfig = other.cacheConfig;
    }

    public ResourcesMap toResourcesMap() {
        ResourcesMap resources = new ResourcesMap();
        // Only non-null ids become resource entries, under _w_bid, _uid and _rel.
        if (businessId != null) {
            resources.put("_w_bid", businessId);
        }
        if (userId != null) {
            resources.put("_uid", userId);
        }
        if (release != null) {
            resources.put("_rel", release);
        }
        return resources;
    }
}
