package com.efs.sdk.qkop_platform_base.core.util;

import java.util.UUID;

/**
 * One id for this launch of the process.
 */
public class SessionId {
    private static final String ID = UUID.randomUUID().toString();

    public static String get() {
        return ID;
    }
}
