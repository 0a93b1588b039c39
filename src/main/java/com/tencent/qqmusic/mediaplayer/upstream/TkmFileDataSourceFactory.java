/*
 * Returns a given Java data source unchanged and builds a native data source for a file path
 * through JNI. Native libraries load once in the static initializer, and a failure there is kept
 * in soLoaded. Native creation fails in order with code -5 for an empty path, -3 when the
 * libraries did not load, -2 when the native call throws, and -4 when it returns 0.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.NativeLibs;

public class TkmFileDataSourceFactory implements IDataSourceFactory {
    private static final String TAG = "TkmFileDataSource";
    private static boolean soLoaded = false;

    static {
        try {
            // Throwable is caught so a failed load does not break class initialization; soLoaded
            // then stays false.
            soLoaded = NativeLibs.loadAll(NativeLibs.audioCommon, NativeLibs.QmNativeDataSource);
        } catch (Throwable e) {
            Log.e(TAG, "failed to load QmNativeDataSource!", e);
        }
    }

    private IDataSource dataSource;
    private final String filePath;

    public TkmFileDataSourceFactory(String filePath, IDataSource dataSource) {
        this.filePath = filePath;
        this.dataSource = dataSource;
    }

    @Override
    @NonNull
    public IDataSource createDataSource() {
        // Returns the same instance on every call rather than a new one.
        return dataSource;
    }

    @Override
    @Nullable
    public INativeDataSource createNativeDataSource() throws DataSourceException {
        if (TextUtils.isEmpty(filePath)) {
            throw new DataSourceException(-5, "filePath is empty!", null);
        }

        if (!soLoaded) {
            throw new DataSourceException(-3, "so load failed!", null);
        }

        long ptr;
        try {
            ptr = TkmFileDataSourceFactory.createNativeDataSource(filePath);
        } catch (Throwable error) {
            throw new DataSourceException(-2, error.getMessage(), error);
        }

        if (ptr == 0) {
            throw new DataSourceException(-4, "failed to create nativeDataSource!", null);
        }

        // The native handle goes to DefaultNativeDataSource, typed as M4A whatever the file holds.
        return new DefaultNativeDataSource(ptr, AudioFormat.AudioType.M4A);
    }

    public static native long createNativeDataSource(
            String filePath);
}
