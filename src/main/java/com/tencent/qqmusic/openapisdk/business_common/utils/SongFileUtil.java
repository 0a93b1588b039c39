/*
 * Builds the file name for a downloaded song from its singers, its song name, a fixed " [mqms]"
 * suffix and an extension, leaving the final assembly to FileNameUtil.buildSafeFileName.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusic.qplayer.baselib.storage.FileNameUtil;

/**
 * 获取播放器下载歌曲的文件名
 */
public class SongFileUtil {

    private static final int    MAX_NAME_LENGTH = 30;
    private static final String TAG             = "SongFileUtil";
    private static final String SINGER_SEPARATOR = "&";

    /**
     * Returns a singer prefix such as "A&B - ". The " - " is added only when some singer text
     * remains after truncation to 30 characters.
     */
    private static String buildSingerName(@NonNull SongInfo songInfo) {
        StringBuilder singerName = new StringBuilder();
        for (String singer : songInfo.getSinger()) {
            if (TextUtils.isEmpty(singer)) {
                continue;
            }
            // A singer that would push the length past 30 is skipped, not cut, and later shorter
            // singers can still fit. With 26 characters built, a 5-character name is skipped but a
            // 4-character one is appended.
            if (singerName.length() + singer.length() > MAX_NAME_LENGTH) {
                continue;
            }
            singerName.append(singer).append(SINGER_SEPARATOR);
        }
        // remove last separator
        if (singerName.length() > 0) {
            singerName.deleteCharAt(singerName.length() - 1);
        } else {
            // When no singer was appended, the getSinger() value itself is appended as a fallback.
            singerName.append(songInfo.getSinger());
        }

        // 歌手名字拼接成歌名前缀，长度限制为 30
        FileNameUtil.truncate(singerName, MAX_NAME_LENGTH);

        if (singerName.length() > 0) {
            singerName.append(" - ");
        }

        return singerName.toString();
    }

    /**
     * 构建下载歌曲名称
     *
     * @param songInfo 歌曲信息
     * @param ext      后缀名
     * @return 下载歌曲名称
     */
    @Nullable
    public static String getDownloadSongName(SongInfo songInfo, String ext) {
        if (songInfo == null) {
            MLog.info(TAG, "[getDownloadSongName] songInfo is null");
            return null;
        }

        // 歌手名字拼接成歌名前缀
        final String singerName = buildSingerName(songInfo);
        final String songName = songInfo.getSongName();
        // 歌名后缀
        final String sufQQPlayer = " [mqms]";
        final String basename = singerName + songName;
        // With singers "A" and "B", song "Song" and an empty ext, the base is "A&B - Song" and the
        // extension falls back to ".ogg".
        return FileNameUtil.buildSafeFileName(basename, sufQQPlayer, defaultIfEmpty(ext, ".ogg"));
    }

    public static String defaultIfEmpty(@Nullable String str, @NonNull String defStr) {
        return TextUtils.isEmpty(str) ? defStr : str;
    }
}
