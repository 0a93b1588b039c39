package com.tencent.qqmusic.mediaplayer.upstream;

import com.tencent.qqmusic.mediaplayer.NativeLibs;

/**
 * Makes native data sources. They need the player's native libraries, which this build does not
 * have: without them no pointer is made (0), and callers fall back to Java data sources.
 */
public final class NativeDataSourceFactory {
    private NativeDataSourceFactory() {
    }

    /** A native source reading a local file; 0 when the native library is not available. */
    public static long localFile(String path, int flags) {
        if (!NativeLibs.loadAll(NativeLibs.audioCommon, NativeLibs.QmNativeDataSource)) {
            return 0L;
        }
        return nLocalFile(path, flags);
    }

    static void release(long pointer) {
        if (NativeLibs.QmNativeDataSource.load()) {
            nRelease(pointer);
        }
    }

    private static native long nLocalFile(String path, int flags);

    private static native void nRelease(long pointer);
}
