package com.taobao.aranger;

public final class BuildConfig
{
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.taobao.aranger";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.9.8-fix2";
}
