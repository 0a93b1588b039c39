/*
 * Builds data sources for one file path and picks the reader from the crypto flag that
 * SongCryptoBusiness reports for that path. createDataSource returns an EKey stream reader for
 * flag 4, an encrypted stream reader for flag 3, and a plain FileDataSource otherwise.
 * createNativeDataSource makes a native reader only in the plain case and returns null for both
 * encrypted flags, so callers must use the Java source for those files. Each call reads the flag
 * again, and the path is the only state kept.
 */
package com.tencent.qqmusic.common.id3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.DefaultNativeDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.FileDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSourceFactory;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.NativeDataSourceFactory;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicsdk.player.playermanager.SongCryptoBusiness;
import com.tencent.qqmusicsdk.player.playermanager.ekey.EKeyEncryptStreamDataSource;
import com.tencent.qqmusicsdk.player.playermanager.ekey.EncryptStreamDataSource;

import java.io.File;

/**
 * A DataSourceFactory for file data source
 *
 */
public class FileDataSourceFactory implements IDataSourceFactory {
    private final String TAG = "FileDataSourceFactory";
    /**
     * Path given at construction; every source this factory creates reads this file.
     */
    private final String path;

    public FileDataSourceFactory(String path) {
        this.path = path;
    }

    @NonNull
    @Override
    public IDataSource createDataSource() {
        // Flag 4 is tested first, then 3; any other value falls through to the unencrypted reader.
        int cryptoFlag = SongCryptoBusiness.getPathCryptoFlag(path);
        if (cryptoFlag == 4) {
            MLog.info(TAG, "FileDataSourceFactory create EKeyEncryptStreamDataSource");
            return new EKeyEncryptStreamDataSource(new File(path));
        } else if (cryptoFlag == 3) {
            MLog.info(TAG, "FileDataSourceFactory create EncryptStreamDataSource");
            return new EncryptStreamDataSource(new File(path));
        } else {
            MLog.info(TAG, "FileDataSourceFactory create FileDataSource");
            return new FileDataSource(path);
        }
    }

    @Nullable
    @Override
    public INativeDataSource createNativeDataSource() throws DataSourceException {
        int cryptoFlag = SongCryptoBusiness.getPathCryptoFlag(path);
        // Null here means no native reader is offered for the encrypted flags, so the caller must
        // fall back to createDataSource.
        if (cryptoFlag == 4 || cryptoFlag == 3) {
            return null;
        }
        long pointer;
        // Any Throwable from the native call, errors included, is logged and rethrown as a
        // DataSourceException with code -2 that keeps the cause.
        try {
            pointer = NativeDataSourceFactory.localFile(path, 0);
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/common/id3/FileDataSourceFactory",
                    "createNativeDataSource");
            throw new DataSourceException(-2, "failed to create native file data source!", e);
        }
        // A zero handle means the native side created no source, and it is reported as code -4.
        if (pointer == 0L) {
            throw new DataSourceException(-4, "got NULL pointer!", null);
        }
        return new DefaultNativeDataSource(pointer, AudioFormat.AudioType.UNSUPPORT);
    }
}
