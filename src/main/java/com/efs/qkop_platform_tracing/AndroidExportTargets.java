package com.efs.qkop_platform_tracing;

/**
 * Android tracing export target identifiers.
 */
public final class AndroidExportTargets {

    /**
     * itrace export target.
     */
    public static final String ITRACE_TARGET = "itrace";

    /**
     * Holds only constants; the private constructor blocks any instance.
     */
    private AndroidExportTargets() {
    }
}
