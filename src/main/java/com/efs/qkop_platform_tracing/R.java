package com.efs.qkop_platform_tracing;

public final class R {

    private R() {
    }

}
