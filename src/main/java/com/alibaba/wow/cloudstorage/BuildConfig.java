package com.alibaba.wow.cloudstorage;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.alibaba.wow.cloudstorage";
    public static final String BUILD_TYPE = "release";
}
