package com.tencent.qqmusic.mediaplayer.system;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.tencent.qqmusic.mediaplayer.system";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
