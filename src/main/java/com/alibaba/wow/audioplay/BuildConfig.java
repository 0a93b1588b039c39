package com.alibaba.wow.audioplay;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.alibaba.wow.audioplay";
    public static final String BUILD_TYPE = "release";
    public static final String NET_THIRD_CHANNEL_PATH = "/audio_play/channel/NEThird";
    public static final String WYYBK_THIRD_CHANNEL_PATH = "/audio_play/channel/wyybkThird";
}
