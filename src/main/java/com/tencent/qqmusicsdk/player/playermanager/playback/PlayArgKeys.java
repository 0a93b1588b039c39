/*
 * Names the keys for values carried in a play request's argument bundle, plus small integer mode
 * and type codes. Readers look values up by the string, not the field name. Changing a string
 * value therefore breaks the link between code that writes a key and code that reads it.
 */
package com.tencent.qqmusicsdk.player.playermanager.playback;

/**
 * 播放参数的键
 */
public final class PlayArgKeys {
    public static final String P2P_COMPLETE_CACHE_PLAY_TYPE = "P2P_COMPLETE_CACHE_PLAY_TYPE";

    public static final String IS_P2P_PLAY_PATH = "IS_P2P_PLAY_PATH";

    /**
     * QQMusicSource reads this with getString, and only logs it; stream URLs come from the song
     * info.
     */
    public static final String URI = "uri";

    /**
     * Read with getInt, so a missing entry yields 0.
     */
    public static final String BITRATE = "bitrate";

    public static final String PREFER_MEDIA_CODEC = "PREFER_MEDIA_CODEC";

    public static final String ANDROID_MEDIA_PLAYER = "ANDROID_MEDIA_PLAYER";

    public static final String PLAYER_TYPE = "PLAYER_TYPE";

    public static final String P2P_ENABLE_BUFFER_SIZE_LIMIT = "P2P_ENABLE_BUFFER_SIZE_LIMIT";

    public static final String P2P_PLAY_BUFFER_TIME_SECOND = "P2P_PLAY_BUFFER_TIME_SECOND";

    public static final String FROM_NEXT = "fromNext";

    /**
     * 使用备份链接
     */
    public static final String ALTERNATIVE_SOURCE = "alternativeSource";

    /**
     * 缓存策略
     */
    public static final String CACHE_STRATEGY = "cacheStrategy";

    /**
     * ekey加密
     */
    public static final String EKEY_ENCRYPT = "ekeyEncrypt";

    public static final String IS_EXTRA_FORMAT = "isExtraFormat";

    public static final String P2P_PLAY = "p2pPlay";

    public static final String START_PLAY_TIMESTAMP = "START_PLAY_TIMESTAMP";

    public static final String AUTO_MIX_IN_TIME = "AUTO_MIX_IN_TIME";
    public static final String AUTO_MIX_IN_CROSS_TIME = "AUTO_MIX_IN_CROSS_TIME";
    public static final String AUTO_MIX_OUT_TIME = "AUTO_MIX_OUT_TIME";
    public static final String AUTO_MIX_OUT_CROSS_TIME = "AUTO_MIX_OUT_CROSS_TIME";

    public static final int MODE_FIRST = 1;

    public static final int MODE_SECOND = 2;

    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    /**
     * A value of 0, separate from MODE_FIRST (1) and MODE_SECOND (2).
     */
    public static final int MODE_DEFAULT = 0;
}
