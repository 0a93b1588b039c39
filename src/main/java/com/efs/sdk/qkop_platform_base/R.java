package com.efs.sdk.qkop_platform_base;

/**
 * Ignore this file
 */
public final class R {
    private R() {
    }
}
