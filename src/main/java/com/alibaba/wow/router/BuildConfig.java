package com.alibaba.wow.router;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.alibaba.wow.router";
    public static final String BUILD_TYPE = "release";
}
