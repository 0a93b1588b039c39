/*
 * Cache entry with source name "QQMusicSource" and a priority. It counts as ready only when
 * priority is positive, and same-class entries are ordered by priority difference, so 3 against 1
 * gives 2.
 */
package com.tencent.qqmusicsdk.player.playermanager.cache;

import androidx.annotation.NonNull;

import com.tencent.qqmusiccommon.storage.QFile;

/**
 * QQ音乐(即QQMusicSource)的缓存
 */

public class QQMusicCacheFile extends CacheFile {

    public final int priority;

    QQMusicCacheFile(QFile file, int bitrate, int priority) {
        super(file, "QQMusicSource", bitrate);
        this.priority = priority;
    }

    @Override
    protected boolean isReady() {
        return priority > 0;
    }

    @Override
    protected int compareSameType(@NonNull CacheFile o) {
        if (o instanceof QQMusicCacheFile) {
            return priority - ((QQMusicCacheFile) o).priority;
        }
        // Not reached from compareTo, which only delegates when both classes match.
        throw new IllegalArgumentException("must compare to QQMusicCacheFile! not: " + o.getClass());
    }
}
