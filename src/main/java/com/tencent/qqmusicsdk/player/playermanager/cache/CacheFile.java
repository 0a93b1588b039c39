/*
 * Base for cache entries that pair a file with a source name and a CryptoMethods-annotated
 * bitrate; subclasses report readiness and order entries of their own class.
 */
package com.tencent.qqmusicsdk.player.playermanager.cache;

import androidx.annotation.NonNull;

import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusicsdk.player.playermanager.CryptoMethods;

/**
 * 缓存抽象类
 */

public abstract class CacheFile implements Comparable<CacheFile> {

    public final QFile file;
    @CryptoMethods
    public final int bitrate;
    public final String sourceName;

    public CacheFile(QFile file, String sourceName, @CryptoMethods int bitrate) {
        this.file = file;
        this.sourceName = sourceName;
        this.bitrate = bitrate;
    }

    /**
     * 缓存文件是否已存储完毕，true为存完，false为需边存边播
     */
    protected abstract boolean isReady();

    @Override
    public int compareTo(@NonNull CacheFile o) {
        // Entries of different classes are ordered by file length, e.g. 300 against 500 bytes
        // gives -200; same-class entries use the subclass rule.
        if (o.getClass() != this.getClass()) {
            return (int) (file.length() - o.file.length());
        }
        return compareSameType(o);
    }

    protected abstract int compareSameType(@NonNull CacheFile o);
}
