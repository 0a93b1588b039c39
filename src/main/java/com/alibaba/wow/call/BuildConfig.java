package com.alibaba.wow.call;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.alibaba.wow.call";
    public static final String BUILD_TYPE = "release";
}
