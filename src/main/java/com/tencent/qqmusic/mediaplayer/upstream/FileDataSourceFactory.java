/*
 * Builds data sources for one local file path: either a Java FileDataSource, or a native source
 * whose pointer comes from NativeDataSourceFactory using the stored flags. A failed native
 * creation becomes a DataSourceException: code -2 when the call throws, -4 when it returns a zero
 * pointer.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

public class FileDataSourceFactory implements IDataSourceFactory {
    /**
     * Passed only to the native factory; the Java source does not use it.
     */
    private final int flags;
    private final String path;

    public FileDataSourceFactory(String path, int flags) {
        this.path = path;
        this.flags = flags;
    }

    @Override
    @NonNull
    public IDataSource createDataSource() {
        return new FileDataSource(this.path);
    }

    @Override
    @Nullable
    public INativeDataSource createNativeDataSource() throws DataSourceException {
        long pointer;
        try {
            pointer = NativeDataSourceFactory.localFile(this.path, this.flags);
        } catch (Throwable th) {
            MethodCallLogger.logException(th, "com/tencent/qqmusic/mediaplayer/upstream/FileDataSourceFactory", "createNativeDataSource");
            throw new DataSourceException(-2, "failed to create native file data source!", th);
        }
        if (pointer == 0) {
            throw new DataSourceException(-4, "got NULL pointer!", null);
        }
        // The native source is tagged UNSUPPORT, so no audio type is known when it is created.
        return new DefaultNativeDataSource(pointer, AudioFormat.AudioType.UNSUPPORT);
    }
}
