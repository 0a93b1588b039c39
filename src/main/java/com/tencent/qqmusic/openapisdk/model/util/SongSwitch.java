package com.tencent.qqmusic.openapisdk.model.util;

import android.text.TextUtils;

/**
 * Static checks over permission strings made of '0' and '1' characters. Every constant here is a
 * character position counted from the right end of such a string, not a bit mask, so position 0 is
 * the last character. Changing a value changes which character every caller reads.
 */
public class SongSwitch {
    public static final String TAG = "SongSwitch";

    /**
     * The IOT_SWITCH_ values are positions as well. IOT_SWITCH_VOCAL_ACCOMPANY shares position 0
     * with SONG_SWITCH_ENABLE, so both read the last character of whatever string is passed.
     */
    public static final int IOT_SWITCH_VOCAL_ACCOMPANY = 0;
    public static final int IOT_SWITCH_TEMP_FREE = 1;
    public static final int IOT_SWITCH_SQ_FLOW = 2;
    /**
     * Only this character counts as enabled. '0' or any other character reads as disabled.
     */
    public static final char ENABLE = '1';

    public static final int SONG_SWITCH_ENABLE = 0;

    //播放相关开关
    public static final int SONG_SWITCH_PLAY_NORMAL = 1;
    public static final int SONG_SWITCH_PLAY_HQ = 2;
    public static final int SONG_SWITCH_PLAY_SQ = 3;

    //下载相关开关
    public static final int SONG_SWITCH_DOWNLOAD_NORMAL = 4;
    public static final int SONG_SWITCH_DOWNLOAD_HQ = 5;
    public static final int SONG_SWITCH_DOWNLOAD_SQ = 6;

    //soso相关开关
    public static final int SONG_SWITCH_SOSO = 7;

    //收藏相关开关
    public static final int SONG_SWITCH_FAVORITE = 8;

    //分享相关开关
    public static final int SONG_SWITCH_SHARE = 9;

    //设置后台背景相关开关
    public static final int SONG_SWITCH_BACKGROUND = 10;

    //设置铃声相关开关
    public static final int SONG_SWITCH_SET_RING = 11;

    //kge唱歌相关开关
    public static final int SONG_SWITCH_KGE = 12;

    //生成歌曲电台相关开关
    public static final int SONG_SWITCH_SINGLESONGRADIO = 13;

    //试听开关
    public static final int SONG_SWITCH_TRY = 14;

    //是否是赠送后可以播放的开关
    public static final int SONG_SWITCH_GIVE = 15;

    //生成歌词海报的开关
    public static final int SONG_SWITCH_POSTER = 16;

    /**
     * 是否可以送礼物开关。
     */
    public static final int SONG_SWITCH_GIFT = 19;

    /**
     * 缓存普通音质类型开关。
     */
    public static final int SONG_SWITCH_CACHE_NORMAL = 20;

    /**
     * 缓存HQ类型开关。
     */
    public static final int SONG_SWITCH_CACHE_HQ = 21;

    /**
     * 缓存SQ类型开关。
     */
    public static final int SONG_SWITCH_CACHE_SQ = 22;

    /**
     * 购买单曲开关。
     */
    public static final int SONG_SWITCH_SHOW_BUY_SINGLE = 24;

    /**
     * 下载HR类型开关.
     */
    public static final int SONG_SWITCH_DOWNLOAD_HR = 25;

    /**
     * 特殊缓存开关.
     */
    public static final int SONG_SWITCH_SPECIAL_CACHE = 27;

    /**
     * 高解析度(Hires)播放开关.
     */
    public static final int SONG_SWITCH_PLAY_HIRES = 28;

    /**
     * 高解析度(Hires)缓存开关.
     */
    public static final int SONG_SWITCH_CHCHE_HIRES = 29;

    /**
     * 360RA（VR Audio）播放格式开关
     */
    public static final int SONG_SWITCH2_PLAY_360RA = 32;

    /**
     * 360RA（VR Audio）下载开关
     */
    public static final int SONG_SWITCH2_DOWNLOAD_360RA = 33;

    /**
     * 360RA（VR Audio）缓存开关
     */
    public static final int SONG_SWITCH2_CACHE_360RA = 34;

    /**
     * Dolby（杜比） 播放格式开关
     */
    public static final int SONG_SWITCH2_PLAY_DOLBY = 35;

    /**
     * Dolby（杜比） 下载开关
     */
    public static final int SONG_SWITCH2_DOWNLOAD_DOLBY = 36;

    /**
     * Dolby（杜比） 缓存开关
     */
    public static final int SONG_SWITCH2_CACHE_DOLBY = 37;

    /**
     * Vinyl 播放格式开关
     */
    public static final int SONG_SWITCH2_PLAY_VINYL = 38;

    /**
     * Vinyl 下载开关
     */
    public static final int SONG_SWITCH2_DOWNLOAD_VINYL = 39;

    /**
     * Vinyl 缓存开关
     */
    public static final int SONG_SWITCH2_CACHE_VINYL = 40;

    /**
     * Master Tape 播放格式开关.
     */
    public static final int SONG_SWITCH2_PLAY_MASTER_TAPE = 42;

    /**
     * Master Tape 下载格式开关.
     */
    public static final int SONG_SWITCH2_DOWNLOAD_MASTER_TAPE = 43;

    /**
     * Master Tape 缓存格式开关.
     */
    public static final int SONG_SWITCH2_CACHE_MASTER_TAPE = 44;

    /**
     * 太空舱 播放格式开关
     */
    public static final int SONG_SWITCH2_PLAY_GALAXY = 45;

    /**
     * 太空舱 下载开关
     */
    public static final int SONG_SWITCH2_DOWNLOAD_GALAXY = 46;

    /**
     * 太空舱 缓存开关
     */
    public static final int SONG_SWITCH2_CACHE_GALAXY = 47;

    /**
     * Dts 播放格式开关
     */
    public static final int SONG_SWITCH2_PLAY_DTS = 54;
    /**
     * Dts 下载格式开关
     */
    public static final int SONG_SWITCH2_DOWNLOAD_DTS = 55;
    /**
     * Dts 缓存格式开关
     */
    public static final int SONG_SWITCH2_CACHE_DTS = 56;

    /**
     * 伴奏试听开关
     */
    public static final int SONG_SWITCH2_PLAY_ACCOMPANIMENT = 51;

    /**
     * 5.1 Flac 播放格式开关
     */
    public static final int SONG_SWITCH2_PLAY_FLAC51 = 62;
    /**
     * 5.1 Flac 下载格式开关
     */
    public static final int SONG_SWITCH2_DOWNLOAD_FLAC51 = 63;
    /**
     * 5.1 Flac 缓存格式开关
     */
    public static final int SONG_SWITCH2_CACHE_FLAC51 = 64;

    /**
     * 太空舱7.1 播放格式开关
     */
    public static final int SONG_SWITCH2_PLAY_GALAXY_714 = 65;
    /**
     * 太空舱7.1 下载格式开关
     */
    public static final int SONG_SWITCH2_DOWNLOAD_GALAXY_714 = 66;
    /**
     * 太空舱7.1 缓存格式开关
     */
    public static final int SONG_SWITCH2_CACHE_GALAXY_714 = 67;

    /**
     * Wanos 播放格式开关
     */
    public static final int SONG_SWITCH2_PLAY_WANOS = 68;
    /**
     * Wanos 下载格式开关
     */
    public static final int SONG_SWITCH2_DOWNLOAD_WANOS = 69;
    /**
     * Wanos 缓存格式开关
     */
    public static final int SONG_SWITCH2_CACHE_WANOS = 70;
    /**
     * Voyage 播放格式开关
     */
    public static final int SONG_SWITCH2_PLAY_VOYAGE = 71;

    /**
     * 是否可以试听伴奏.
     *
     * @return true 表示可以
     */
    public static boolean canTryVocalAccompany(final String switch64) {
        // Position 0, so this reads the rightmost character of the string.
        return isSwitchEnable(switch64, IOT_SWITCH_VOCAL_ACCOMPANY);
    }

    /**
     * 是否可以试听.
     *
     * @return true 表示可以
     */
    public static boolean canTry2Play(final String switch64) {
        return isSwitchEnable(switch64, SongSwitch.SONG_SWITCH_TRY);
    }

    /**
     * 是否能收藏.
     *
     * @return true 表示可以
     */
    public static boolean canCollect(final String switch64) {
        return isSwitchEnable(switch64, SongSwitch.SONG_SWITCH_FAVORITE);
    }


    /**
     * 将两个权限值拼接成一个二进制权限串：先是 64 位的 majorSwitch，后面接 32 位的 extraSwitch2.
     * 权限位定义在
     *
     * <pre>
     * {@link SongSwitch}
     * </pre>
     */
    public static String getCombineSongSwitch(final int extraSwitch2, final long majorSwitch) {
        // The result is 96 characters, with majorSwitch first. Positions count from the right, so
        // positions 0–31 read bit p of extraSwitch2 and positions 32–95 read bit p − 32 of
        // majorSwitch. Example: extraSwitch2 = 1 and majorSwitch = 2 set positions 0 and 33 to
        // '1'.
        final StringBuilder sb = new StringBuilder();
        sb.append(parseBinaryString(majorSwitch));
        sb.append(parseBinaryString(extraSwitch2));

        return sb.toString();
    }

    /**
     * 格式化成二进制字符串，补齐前面的0.
     */
    public static String parseBinaryString(final int value) {
        // Integer.toBinaryString treats the int as unsigned, so a negative value already has 32
        // characters and gets no padding. Example: 5 gives "101", which is padded to 29 zeros
        // followed by "101".
        String result = Integer.toBinaryString(value);
        result = fillZeros(result, 32);
        return result;
    }

    /**
     * 格式化成二进制字符串，补齐前面的0.
     */
    public static String parseBinaryString(final long value) {
        // Same as the int version but 64 wide. A negative long already yields 64 characters.
        String result = Long.toBinaryString(value);
        result = fillZeros(result, 64);
        return result;
    }

    /**
     * Left-pads with '0' up to length. A string already at or beyond length is returned unchanged
     * and is never truncated. Empty input gives length zeros.
     */
    public static String fillZeros(final String binary, final int length) {
        final StringBuilder sb = new StringBuilder();
        final int size = TextUtils.isEmpty(binary) ? 0 : binary.length();
        final int diff = length - size;
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                sb.append("0");
            }
            sb.append(binary);
            return sb.toString();
        } else {
            return binary;
        }
    }

    /**
     * 按从右往左数的位置判断该位是否为 '1'.
     */
    public static boolean isSwitchEnable(final String binary, final int position) {
        boolean result = false;
        // A null or empty string always yields false.
        if (!TextUtils.isEmpty(binary)) {
            // The position must be below the length. Example: "0100" supports positions 0–3, and
            // any higher position returns false.
            if (position < binary.length()) {
                try {
                    // The index from the left is length − position − 1. Example: "0100" with
                    // position 2 gives index 1, which is '1', so the result is true. A negative
                    // position passes the length check but indexes past the end; the exception is
                    // swallowed and false is returned.
                    if (ENABLE == binary.charAt(binary.length() - position - 1)) {
                        result = true;
                    }
                } catch (Throwable th) {
                }
            }
        }
        return result;
    }

    /**
     * 是否可以播放Hires.
     *
     * @param majorSwitch    实时获取到的主要权限值
     */
    public static boolean canPlayHires(String majorSwitch) {
        return isSwitchEnable(majorSwitch, SONG_SWITCH_PLAY_HIRES);
    }

    /**
     * 是否可以缓存Hires.
     *
     * @param combSwitch 实时获取到的主要权限值
     */
    public static boolean canVipDownloadHires(String combSwitch) {
        return isSwitchEnable(combSwitch, SONG_SWITCH_CHCHE_HIRES);
    }

    /**
     * 是否可以缓存普通音质.
     *
     * @return true 表示可以
     */
    public static boolean canVipDownloadNormal(String majoSwitch) {
        // The canVipDownload* methods read the CACHE positions, while the canDownload* methods
        // read the DOWNLOAD positions.
        return isSwitchEnable(majoSwitch, SONG_SWITCH_CACHE_NORMAL);
    }

    /**
     * 是否可以缓存HQ.
     *
     * @return true 表示可以
     */
    public static boolean canVipDownloadHQ(String majorSwitch) {
        return isSwitchEnable(majorSwitch, SONG_SWITCH_CACHE_HQ);
    }

    /**
     * 是否可以缓存SQ.
     *
     * @return true 表示可以
     */
    public static boolean canVipDownloadSQ(String majoSwitch) {
        return isSwitchEnable(majoSwitch, SONG_SWITCH_CACHE_SQ);
    }

    /**
     * 是否可以下载HR.
     *
     * @param majoSwtich  实时获取到的音乐主要权限值
     * @return true 表示可以
     */
    public static boolean canDownloadHR(String majoSwtich) {
        return isSwitchEnable(majoSwtich, SONG_SWITCH_DOWNLOAD_HR);
    }

    /**
     * 是否有特殊缓存权限.
     */
    public static boolean isSpecialCache(String combineSwitch) {
        return isSwitchEnable(combineSwitch, SONG_SWITCH_SPECIAL_CACHE);
    }

    /**
     * 是否可以播放360RA（VR Audio）类型
     */
    public static boolean canPlay360RA(String extraSwitch2) {
        // The SWITCH2 positions run from 32 to 71, so the string must be longer than the position,
        // for example at least 33 characters here. A 32-character string from
        // parseBinaryString(int) returns false for every one of them.
        return isSwitchEnable(extraSwitch2, SONG_SWITCH2_PLAY_360RA);
    }

    /**
     * 是否可以下载360RA（VR Audio）类型
     */
    public static boolean canDownload360RA(String extraSwitch2) {
        return isSwitchEnable(extraSwitch2, SONG_SWITCH2_DOWNLOAD_360RA);
    }

    /**
     * 是否可以缓存360RA（VR Audio）类型
     */
    public static boolean canVipDownload360Ra(String extraSwitch2) {
        return isSwitchEnable(extraSwitch2, SONG_SWITCH2_CACHE_360RA);
    }

    /**
     * Dolby（杜比）播放
     */
    public static boolean canPlayDolby(String extraSwitch2) {
        return isSwitchEnable(extraSwitch2, SONG_SWITCH2_PLAY_DOLBY);
    }

    /**
     * Dolby（杜比）下载
     */
    public static boolean canDownloadDolby(String extraSwitch2) {
        return isSwitchEnable(extraSwitch2, SONG_SWITCH2_DOWNLOAD_DOLBY);
    }

    /**
     * Dolby（杜比）缓存
     */
    public static boolean canVipDownloadDolby(String extraSwitch2) {
        return isSwitchEnable(extraSwitch2, SONG_SWITCH2_CACHE_DOLBY);
    }

    /**
     * vinyl 下载
     */
    public static boolean canDownloadVinyl(String extraSwitch2) {
        return isSwitchEnable(extraSwitch2, SONG_SWITCH2_DOWNLOAD_VINYL);
    }

    /**
     * vinyl 缓存
     */
    public static boolean canVipDownloadVinyl(String extraSwitch2) {
        return isSwitchEnable(extraSwitch2, SONG_SWITCH2_CACHE_VINYL);
    }

    /**
     * 太空舱 下载
     */
    public static boolean canDownloadGalaxy(String extraSwitch2) {
        return isSwitchEnable(extraSwitch2, SONG_SWITCH2_DOWNLOAD_GALAXY);
    }

    /**
     * 太空舱 缓存
     */
    public static boolean canVipDownloadGalaxy(String extraSwitch2) {
        return isSwitchEnable(extraSwitch2, SONG_SWITCH2_CACHE_GALAXY);
    }

    /**
     * Master Tape下载.
     *
     * @param extraSwitch2 Master Tape 二级权限串，见 {@link SongSwitch#SONG_SWITCH2_DOWNLOAD_MASTER_TAPE}
     * @return 是否可以下载 true 标识可以下载
     */
    public static boolean canDownloadMasterTape(String extraSwitch2) {
        return isSwitchEnable(extraSwitch2, SONG_SWITCH2_DOWNLOAD_MASTER_TAPE);
    }

    /**
     * Master Tape缓存.
     *
     * @param extraSwitch2 Master Tape 二级权限串，见 {@link SongSwitch#SONG_SWITCH2_CACHE_MASTER_TAPE}
     * @return 是否可以缓存 true 标识可以缓存
     */
    public static boolean canVipDownloadMasterTape(String extraSwitch2) {
        return isSwitchEnable(extraSwitch2, SONG_SWITCH2_CACHE_MASTER_TAPE);
    }

    /**
     * 返回是否可以送礼物
     *
     * @param majorSwitch    实时获取到的音乐主要权限值
     */
    public static boolean canSendGift(String majorSwitch) {
        return isSwitchEnable(majorSwitch, SONG_SWITCH_GIFT);
    }

    /**
     * 是否可以生成单曲电台.
     *
     * @param majorSwitch    实时获取到的音乐主要权限值
     */
    public static boolean canCreateSongRadio(String majorSwitch) {
        return isSwitchEnable(majorSwitch, SONG_SWITCH_SINGLESONGRADIO);
    }

    /**
     * 是否可以将此歌曲设置为铃声
     *
     * @param majorSwitch    实时获取到的音乐主要权限值
     */
    public static boolean canSetRingTone(String majorSwitch) {
        return isSwitchEnable(majorSwitch, SONG_SWITCH_SET_RING);
    }

    /**
     * 是否可以生成歌词海报.
     *
     * @param majorSwitch    实时获取到的音乐主要权限值
     */
    public static boolean canMakeLyricPoster(String majorSwitch) {
        return isSwitchEnable(majorSwitch, SONG_SWITCH_POSTER);
    }

    /**
     * 是否可以设置后台背景.
     *
     * @param majorSwitch    实时获取到的音乐主要权限值
     */
    public static boolean canSetAsBackGround(String majorSwitch) {
        return isSwitchEnable(majorSwitch, SONG_SWITCH_BACKGROUND);
    }

    /**
     * 是否可以分享.
     *
     * @param majorSwitch    实时获取到的音乐主要权限值
     */
    public static boolean canShare(String majorSwitch) {
        return isSwitchEnable(majorSwitch, SONG_SWITCH_SHARE);
    }

    /**
     * 是否可以点k歌.
     *
     * @param majorSwitch    实时获取到的音乐主要权限值
     */
    public static boolean canKge(String majorSwitch) {
        return isSwitchEnable(majorSwitch, SONG_SWITCH_KGE);
    }

    /**
     * 是否可以展示soso入口.
     *
     * @param majorSwitch    实时获取到的音乐主要权限值
     */
    public static boolean canShowSoso(String majorSwitch) {
        return isSwitchEnable(majorSwitch, SONG_SWITCH_SOSO);
    }

    /**
     * 是否可以下载普通音质
     *
     * @param majorSwitch    实时获取到的音乐主要权限值
     */
    public static boolean canDownloadNormal(String majorSwitch) {
        return isSwitchEnable(majorSwitch, SONG_SWITCH_DOWNLOAD_NORMAL);
    }

    /**
     * 是否可以下载HQ
     *
     * @param majorSwitch    实时获取到的音乐主要权限值
     */
    public static boolean canDownloadHQ(String majorSwitch) {
        return isSwitchEnable(majorSwitch, SONG_SWITCH_DOWNLOAD_HQ);
    }

    /**
     * 是否可以下载SQ
     *
     * @param majorSwitchs    实时获取到的音乐主要权限值
     */
    public static boolean canDownloadSQ(String majorSwitchs) {
        return isSwitchEnable(majorSwitchs, SONG_SWITCH_DOWNLOAD_SQ);
    }

    /**
     * 是否可以播放普通音质
     *
     * @param majorSwitch 主要权限串，见 {@link SongSwitch#SONG_SWITCH_PLAY_NORMAL}
     * @return 是否可以播放普通音质 true 标识可以播放
     */
    public static boolean canPlayNormal(String majorSwitch) {
        return isSwitchEnable(majorSwitch, SONG_SWITCH_PLAY_NORMAL);
    }

    /**
     * 是否可以播放HQ
     *
     * @param majorSwitch    实时获取到的音乐主要权限值
     */
    public static boolean canPlayHQ(String majorSwitch) {
        return isSwitchEnable(majorSwitch, SONG_SWITCH_PLAY_HQ);
    }

    /**
     * 是否可以播放SQ
     *
     * @param majorSwitch 主要权限串，见 {@link SongSwitch#SONG_SWITCH_PLAY_SQ}
     * @return 是否可以播放SQ音质 true 标识可以播放
     */
    public static boolean canPlaySQ(String majorSwitch) {
        return isSwitchEnable(majorSwitch, SONG_SWITCH_PLAY_SQ);
    }

    /**
     * Dts 播放格式开关
     *
     * @param extraSwitch2 DTS 二级权限串，见 {@link SongSwitch#SONG_SWITCH2_PLAY_DTS}
     * @return 是否可以播放 true 标识可以播放
     */
    public static boolean canPlayDts(String extraSwitch2) {
        return isSwitchEnable(extraSwitch2, SONG_SWITCH2_PLAY_DTS);
    }

    /**
     * DTS下载.
     *
     * @param extraSwitch2 DTS 二级权限串，见 {@link SongSwitch#SONG_SWITCH2_DOWNLOAD_DTS}
     * @return 是否可以下载 true 标识可以下载
     */
    public static boolean canDownloadDts(String extraSwitch2) {
        return isSwitchEnable(extraSwitch2, SONG_SWITCH2_DOWNLOAD_DTS);
    }

    /**
     * DTS缓存.
     *
     * @param extraSwitch2 DTS 二级权限串，见 {@link SongSwitch#SONG_SWITCH2_CACHE_DTS}
     * @return 是否可以缓存 true 标识可以缓存
     */
    public static boolean canVipDownloadDts(String extraSwitch2) {
        return isSwitchEnable(extraSwitch2, SONG_SWITCH2_CACHE_DTS);
    }

    /**
     * Flac 播放格式开关
     *
     * @param extraSwitch2 Flac 二级权限串，见 {@link SongSwitch#SONG_SWITCH2_PLAY_FLAC51}
     * @return 是否可以播放 true 标识可以播放
     */
    public static boolean canPlayFlac51(String extraSwitch2) {
        return isSwitchEnable(extraSwitch2, SONG_SWITCH2_PLAY_FLAC51);
    }

    /**
     * Flac下载.
     *
     * @param extraSwitch2 Flac 二级权限串，见 {@link SongSwitch#SONG_SWITCH2_DOWNLOAD_FLAC51}
     * @return 是否可以下载 true 标识可以下载
     */
    public static boolean canDownloadFlac51(String extraSwitch2) {
        return isSwitchEnable(extraSwitch2, SONG_SWITCH2_DOWNLOAD_FLAC51);
    }

    /**
     * Flac缓存.
     *
     * @param extraSwitch2 Flac 二级权限串，见 {@link SongSwitch#SONG_SWITCH2_CACHE_FLAC51}
     * @return 是否可以缓存 true 标识可以缓存
     */
    public static boolean canVipDownloadFlac51(String extraSwitch2) {
        return isSwitchEnable(extraSwitch2, SONG_SWITCH2_CACHE_FLAC51);
    }

    /**
     * 太空舱7.1下载.
     *
     * @param extraSwitch2 Galaxy_7.1 二级权限串，见 {@link SongSwitch#SONG_SWITCH2_DOWNLOAD_GALAXY_714}
     * @return 是否可以下载 true 标识可以下载
     */
    public static boolean canDownloadGalaxy714(String extraSwitch2) {
        return isSwitchEnable(extraSwitch2, SONG_SWITCH2_DOWNLOAD_GALAXY_714);
    }

    /**
     * 太空舱7.1缓存.
     *
     * @param extraSwitch2 Galaxy_7.1 二级权限串，见 {@link SongSwitch#SONG_SWITCH2_CACHE_GALAXY_714}
     * @return 是否可以缓存 true 标识可以缓存
     */
    public static boolean canVipDownloadGalaxy714(String extraSwitch2) {
        return isSwitchEnable(extraSwitch2, SONG_SWITCH2_CACHE_GALAXY_714);
    }

    /**
     * 是否可以买
     *
     * @param majorSwitch    实时获取到的音乐主要权限值
     */
    public static boolean canBuySong(String majorSwitch) {
        return isSwitchEnable(majorSwitch, SONG_SWITCH_SHOW_BUY_SINGLE);
    }
}
