package com.tencent.qqmusic.mediaplayer.codec;

import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.NativeLibs;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;

import java.util.List;

/**
 * A decoder of one audio format: opened on a path or a data source, it hands out PCM by decodeData
 * and seeks by time. Each format's decoder names the native libraries it needs.
 */
public abstract class BaseDecoder {

    public abstract int init(IDataSource dataSource);

    public abstract int init(String path, boolean isEncrypt);

    public abstract int init(INativeDataSource dataSource);

    /** Decodes up to outputSize bytes of PCM into data; returns the count, or below 0 on error. */
    public abstract int decodeData(int outputSize, byte[] data);

    public abstract AudioInformation getAudioInformation();

    public abstract long getBytePositionOfTime(long msec);

    public abstract long getCurrentTime();

    public abstract long getDuration();

    public abstract int getErrorCodeMask();

    public abstract long getMinBufferSize();

    public abstract int seekTo(int msec);

    public abstract int release();

    protected abstract List<NativeLibs> getNativeLibs();
}
