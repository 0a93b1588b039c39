/*
 * Int song-type constants that are shared by reference, not an enum. The values are sparse but
 * distinct, so they can be compared directly or used as switch cases. SongCryptoBusiness compares
 * against TYPE_ENCRYPTED to choose a crypto flag.
 */
package com.tencent.qqmusicsdk.player.playermanager;

/**
 * 歌曲类型
 */
public interface SongType {

    /**
     * 缺省值
     */
    int TYPE_NONE = 0;

    /**
     * 本地音乐
     */
    int TYPE_LOCAL = 1;

    /**
     * 在线音乐
     */
    int TYPE_ONLINE = 2;

    /**
     * 直播音乐
     */
    int TYPE_STREAM = 4;

    /**
     * 下载音乐
     */
    int TYPE_DOWNLOAD = 5;

    /**
     * 旧类型
     */
    @Deprecated
    int TYPE_LEGACY_A = 6;

    /**
     * 旧类型
     */
    @Deprecated
    int TYPE_LEGACY_B = 8;

    int TYPE_CLOUD = 10;

    /**
     * 视频
     */
    int TYPE_VIDEO = 102;

    /**
     * 收听电台
     */
    int TYPE_RADIO = 21;

    int TYPE_VIP = 111;

    int TYPE_TRIAL = 112;

    /**
     * encrypted
     */
    int TYPE_ENCRYPTED = 113;

    /**
     * external
     */
    int TYPE_EXTERNAL = 200;

    /**
     * 泛听MV
     */
    int TYPE_MV = 10001;

    /**
     * 播客
     */
    int TYPE_PODCAST = 20000;

    /**
     * 泛听短视频
     */
    int TYPE_SHORT = 10002;
}
