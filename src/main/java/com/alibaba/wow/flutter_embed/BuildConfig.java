package com.alibaba.wow.flutter_embed;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.alibaba.wow.flutter_embed";
    public static final String BUILD_TYPE = "release";
}
