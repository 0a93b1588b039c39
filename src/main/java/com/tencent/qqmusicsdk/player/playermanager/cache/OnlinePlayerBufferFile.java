/*
 * Temporary online-player buffer entry that never reports ready and ties with every other entry of
 * its class, so only the file-length rule in CacheFile orders it against other types.
 */
package com.tencent.qqmusicsdk.player.playermanager.cache;

import androidx.annotation.NonNull;

import com.tencent.qqmusiccommon.storage.QFile;

/**
 * 临时文件(OnlinePlayer缓存)
 */

public class OnlinePlayerBufferFile extends CacheFile {

    public OnlinePlayerBufferFile(QFile file, String sourceName, int bitrate) {
        super(file, sourceName, bitrate);
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected int compareSameType(@NonNull CacheFile o) {
        return 0;
    }
}
