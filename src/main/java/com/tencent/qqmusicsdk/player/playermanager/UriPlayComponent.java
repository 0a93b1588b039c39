/*
 * Lets a DataSourcePlayer play content addressed by an Android Uri. createDataSource wraps a
 * stream opened through the ContentResolver. The lifecycle callbacks tie the player's wake lock to
 * playback: prepare, play and resume acquire it, and pause, stop and a failed close release it.
 * There is no native data source, and the info, error, seek, statistics and completion callbacks
 * do nothing.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.config.FileConfig;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.IOException;
import java.io.InputStream;

public class UriPlayComponent implements DataSourcePlayer.Component {
    private static final String TAG = "UriPlayComponent";
    private final Context context;
    private final DataSourcePlayer player;
    private final Uri uri;

    /**
     * Package-private, built with the player whose wake lock the callbacks drive.
     */
    UriPlayComponent(Context context, DataSourcePlayer player, Uri uri) {
        this.context = context;
        this.player = player;
        this.uri = uri;
    }

    @NonNull
    @Override
    public IDataSource createDataSource() throws DataSourceException {
        // The stream is opened inside the factory, not here, so the open happens whenever
        // WrappedInputStreamDataSource calls createStream. The last argument is null when the Uri
        // path is neither an encrypted music file by name nor reported encrypted by
        // EncryptFileUtil, and non-null otherwise.
        return new WrappedInputStreamDataSource(
                new WrappedInputStreamDataSource.InputStreamFactory() {
                    @Override
                    public InputStream createStream() throws IOException {
                        ContentResolver contentResolver = context.getContentResolver();
                        InputStream is = null;
                        // A first failure is logged and the open is tried once more. If that also
                        // throws, the factory returns null instead of throwing.
                        try {
                            is = contentResolver.openInputStream(uri);
                        } catch (Exception retryException) {
                            MethodCallLogger.logException(retryException,
                                    "com/tencent/qqmusicsdk/player/playermanager/UriPlayComponent$1",
                                    "createNewInputStream");
                            try {
                                is = contentResolver.openInputStream(uri);
                            } catch (Exception e) {
                                MethodCallLogger.logException(e,
                                        "com/tencent/qqmusicsdk/player/playermanager/UriPlayComponent$1",
                                        "createNewInputStream");
                                MLog.errorThrowable(TAG, "[createNewInputStream]: create error", e);
                            }
                        }
                        return is;
                    }
                },
                FileConfig.isQmcExtension(uri.getPath()),
                (!FileConfig.isEncryptedMusicFile(uri.getPath()) &&
                        !EncryptFileUtil.INSTANCE.isEncrypted(uri.getPath())) ? null : ""
        );
    }

    @Nullable
    @Override
    public INativeDataSource createNativeDataSource() {
        // Only the Java IDataSource above is supplied.
        return null;
    }

    @Override
    public void collectPlayerInfo(@NonNull APlayer.Collectable.PlayerInfoCollector collector) {

    }

    @Override
    public void collectErrorUpload(@NonNull APlayer.Collectable.ErrorUploadCollector collector) {

    }

    @Override
    public void onError(int statePlayInfo, int statePlayError) {
    }

    @Override
    public void onSeek(int pos) {
    }

    @Override
    public void onPrepare() {
        player.acquireWakeLock();
    }

    @Override
    public void onStop() {
        player.releaseWakeLock();
    }

    @Override
    public void onResume() {
        player.acquireWakeLock();
    }

    @Override
    public void onPause() {
        player.releaseWakeLock();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void collectPlayInfoStatistic(PlayInfoStatistic playInfoStatistic) {
    }

    /**
     * A normal close leaves the wake lock as it is; only a failed play releases it here.
     */
    @Override
    public void onClose(boolean playFailed) {
        if (playFailed) {
            player.releaseWakeLock();
        }
    }

    @Override
    public void onPlay() {
        player.acquireWakeLock();
    }
}
