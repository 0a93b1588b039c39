/*
 * Builds the IDataSource for a song stored on the device and ties the player's wake lock to the
 * playback lifecycle. createDataSource picks the source from the Uri scheme. A file path, or a Uri
 * with no scheme, gets a file-based source chosen by the crypto method. content and
 * android.resource Uris are read through the ContentResolver, and any other scheme is rejected
 * with a DataSourceException. The wake lock is released on pause, on error and on a reset close,
 * and taken again on resume.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.FileDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;
import com.tencent.qqmusicsdk.player.playermanager.ekey.EKeyEncryptStreamDataSource;
import com.tencent.qqmusicsdk.player.playermanager.ekey.EncryptStreamDataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class LocalPlayComponent
        implements
        DataSourcePlayer.Component {

    private static final String TAG = "LocalPlayComponent";

    @NonNull
    private final DataSourcePlayer player;
    /**
     * The Uri may have no scheme; createDataSource then treats its whole text as a file path.
     */
    private final Uri uri;
    @NonNull
    private final Context context;
    /**
     * Selects which file-based data source createFileDataSource builds.
     */
    @CryptoMethods
    private final int cryptoMethod;

    LocalPlayComponent(@NonNull DataSourcePlayer player, Uri uri, @NonNull Context context,
            @CryptoMethods int cryptoMethod) {
        this.player = player;
        this.uri = uri;
        this.context = context;
        this.cryptoMethod = cryptoMethod;
    }

    @Override
    public void collectErrorUpload(@NonNull APlayer.Collectable.ErrorUploadCollector collector) {
        uri.getScheme();
    }

    @Override
    public void collectPlayInfoStatistic(PlayInfoStatistic statistic) {

    }

    @Override
    @NonNull
    public IDataSource createDataSource() throws DataSourceException {
        String scheme = uri.getScheme();
        // A bare path such as "/storage/music/a.mp3" parses to a Uri with a null scheme, so it is
        // handled as a file.
        if (scheme == null) {
            scheme = ContentResolver.SCHEME_FILE;
        }
        switch (scheme) {
            case ContentResolver.SCHEME_FILE: {
                return createFileDataSource(uri.getScheme() == null ? uri.toString() : uri.getPath());
            }
            case ContentResolver.SCHEME_ANDROID_RESOURCE:
            // Both schemes share one branch, because both are opened through the context's
            // ContentResolver.
            case ContentResolver.SCHEME_CONTENT: {
                ContentResolver resolver = context.getContentResolver();
                return createInputStreamDataSource(uri, resolver);
            }
            default: {
                throw new DataSourceException(-1, "unsupported scheme: " + scheme, null);
            }
        }
    }

    @Override
    public void onSeek(int timeMs) {

    }

    @NonNull
    private IDataSource createInputStreamDataSource(Uri uri, ContentResolver resolver)
            throws DataSourceException {
        MLog.r(TAG, "[createDataSource] create InputStreamDataSource for uri: " + uri);
        // Each createStream call opens a new stream from the resolver, and toString prefixes the
        // Uri with "(uri)" for logging.
        WrappedInputStreamDataSource dataSource = new WrappedInputStreamDataSource(new WrappedInputStreamDataSource.InputStreamFactory() {
            @Override
            public InputStream createStream() throws IOException {
                return resolver.openInputStream(uri);
            }

            @Override
            public String toString() {
                return "(uri)" + uri.toString();
            }
        });
        return dataSource;
    }

    @NonNull
    private IDataSource createFileDataSource(String uri) throws DataSourceException {
        // Method 0 reads the plain file, 2 and 3 share the encrypted stream source, and 4 uses the
        // EKey source. Method 1 is rejected as unsupported and any other value as unknown; both
        // throw with code -1.
        switch (cryptoMethod) {
            case 0: {
                MLog.r(TAG, "[createDataSource] create FileDataSource for path: " + uri);
                return new FileDataSource(uri);
            }
            case 2:
            case 3: {
                MLog.r(TAG,
                        "[createDataSource] create FileEncryptInputStreamDataSource for path: " +
                                uri);
                return new EncryptStreamDataSource(new File(uri));
            }
            case 4: {
                return new EKeyEncryptStreamDataSource(new File(uri));
            }
            case 1:
            {
                throw new DataSourceException(-1, "unsupported encrypt method: " + cryptoMethod,
                        null);
            }
            default: {
                throw new DataSourceException(-1, "unknown encrypt method: " + cryptoMethod,
                        null);
            }
        }
    }

    @Override
    public void collectPlayerInfo(@NonNull APlayer.Collectable.PlayerInfoCollector collector) {

    }

    @Override
    @Nullable
    public INativeDataSource createNativeDataSource() {
        return null;
    }

    @Override
    public void onPause() {
        player.releaseWakeLock();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onClose(boolean reset) {
        if (reset) {
            // The wake lock is released only on a reset close; a plain close leaves it as it is.
            player.releaseWakeLock();
        }
    }

    @Override
    public void onError(int what, int extra) {
        // Any playback error releases the wake lock, whatever the values of what and extra.
        player.releaseWakeLock();
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onResume() {
        // Resume takes the wake lock again; it was released on pause.
        player.acquireWakeLock();
    }
}
