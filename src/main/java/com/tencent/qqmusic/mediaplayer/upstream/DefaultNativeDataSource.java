/*
 * Carries a native data source pointer and its audio type for native decoders, and frees the
 * pointer through NativeDataSourceFactory when released.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import com.tencent.qqmusic.mediaplayer.AudioFormat;

/** A native data source known by its pointer and format. */
public class DefaultNativeDataSource implements INativeDataSource {
    private long pointer;
    private final AudioFormat.AudioType audioType;

    public DefaultNativeDataSource(long pointer, AudioFormat.AudioType audioType) {
        this.pointer = pointer;
        this.audioType = audioType;
    }

    @Override
    public long getNativeInstance() {
        return pointer;
    }

    @Override
    public AudioFormat.AudioType getAudioType() {
        return audioType;
    }

    @Override
    public synchronized void release() {
        // Zeroing the pointer under the lock makes a repeated release do nothing, so the same
        // pointer is not freed again.
        if (pointer != 0) {
            NativeDataSourceFactory.release(pointer);
            pointer = 0;
        }
    }
}
