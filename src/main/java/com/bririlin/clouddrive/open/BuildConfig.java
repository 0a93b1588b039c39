package com.bririlin.clouddrive.open;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.bririlin.clouddrive.open";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.1.6";
}
