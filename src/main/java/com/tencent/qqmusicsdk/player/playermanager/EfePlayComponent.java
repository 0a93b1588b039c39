/*
 * Plays a song's source file through an EfeDataSource that writes the decrypted data into a fresh
 * temporary file, and reports buffering back to the owning DataSourcePlayer. createDataSource
 * builds that temporary file and registers this object as the data source's listener. Upstream
 * transfer sizes are copied onto the player's bufferLen and totalLen fields, and buffering start
 * and end become player state changes. The wake lock is taken on prepare, play and resume, and
 * released on pause and stop. onClose expects createDataSource to have set decryptPath: it aborts
 * the data source, then deletes the temporary file unless the player reports a decode error.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.Util4Common;
import com.tencent.qqmusic.mediaplayer.upstream.CacheDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.EfeDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.ReadWaitEndStatus;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider;
import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusicsdk.network.NetworkChecker;
import com.tencent.qqmusicsdk.player.playermanager.online.FirstPieceCacheHandler;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.protocol.PlayDefine;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

import java.io.File;
import java.io.IOException;

class EfePlayComponent implements
        DataSourcePlayer.Component,
        CacheDataSource.Listener {

    private static final String TAG = "EfePlayComponent";

    @NonNull
    private final DataSourcePlayer player;
    @NonNull
    private final SongInfomation songInfo;
    @NonNull
    private final File sourceFile;

    /**
     * Set only in createDataSource, so it stays null until then; collectPlayerInfo and onClose
     * check for null before using it.
     */
    @Nullable
    private EfeDataSource efeDataSource;
    /**
     * Path of the temporary file that the data source writes decrypted data into; handleBufferFile
     * deletes it on close.
     */
    @Nullable
    private String decryptPath;

    EfePlayComponent(@NonNull DataSourcePlayer player,
            @NonNull PlayArgs args,
            @NonNull File sourceFile) {
        this.player = player;
        this.songInfo = args.songInfo;
        this.sourceFile = sourceFile;
    }

    @Override
    public void onUpStreamTransfer(long bufferLen, long totalLen) {
        // Copies both lengths onto the player as they arrive, overwriting the previous values.
        player.bufferLen = bufferLen;
        player.totalLen = totalLen;
    }

    @Override
    public int getRemainBufferTimeMs() {
        return player.getRemainBufferTimeMs();
    }

    @Override
    public void onBytesTransferred(long currentTime, long totalTime) {
    }

    @Override
    public void onBufferFilled() {
    }

    @Override
    public void onStreamingFinished() {
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onBytesTransferring(long from, long to) {
    }

    @Override
    public long onStreamingError(@NonNull IOException e) {
        // Ignores the exception and returns -1 for every streaming error.
        return -1;
    }

    @Override
    public void collectErrorUpload(@NonNull APlayer.Collectable.ErrorUploadCollector collector) {
    }

    @Override
    public void collectPlayerInfo(@NonNull APlayer.Collectable.PlayerInfoCollector collector) {
        if (efeDataSource != null) {
            efeDataSource.onCollectPlayerInfo(collector);
        }
    }

    @Override
    public void collectPlayInfoStatistic(PlayInfoStatistic statistic) {

    }

    @Override
    public IDataSource createDataSource() throws DataSourceException {
        // The file name joins a fixed prefix, the song key and the value returned by
        // Util4Common.N(0, 10000), and the file sits under the online temporary directory.
        String name = "QQPlayerbuffer" + songInfo.getKey() +
                Util4Common.N(0, 10000);

        String path = PlaybackModuleStorageProvider.INSTANCE.onlineTmpPath() + name;
        // The path is recorded before the file is created, so onClose can find it even if a later
        // step in this method throws.
        this.decryptPath = path;

        QFile decryptFile = new QFile(path);
        QFile parent = decryptFile.getParentFile();
        // A missing parent directory is created first; if that fails, the failure is reported as a
        // DataSourceException with code -1.
        if (parent != null && !parent.exists() && !parent.mkdirsWithFallback()) {
            throw new DataSourceException(-1, "failed to mkdirs: " + parent, null);
        }

        // A leftover file with the same name is removed so the data source starts with an empty
        // file; if it cannot be deleted, creation stops here.
        if (decryptFile.exists() && !decryptFile.delete()) {
            throw new DataSourceException(-1, "failed to delete exist file: " + decryptFile,
                    null);
        }

        try {
            // A false return is turned into an IOException so that both kinds of failure reach the
            // same catch block and are rethrown as a DataSourceException that carries the path.
            if (!decryptFile.createNewFileWithRetry()) {
                throw new IOException("return false");
            }
        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/EfePlayComponent", "createDataSource");
            throw new DataSourceException(-1, "failed to create decrypt tmp file at: " +
                    decryptPath, e);
        }

        // The piece size passed to EfeDataSource comes from FirstPieceCacheHandler and depends on
        // the network type at the moment of creation.
        FirstPieceCacheHandler firstPieceCacheHandler = new FirstPieceCacheHandler(
                player.getPlayArgs(), player.getProvider());

        EfeDataSource dataSource = new EfeDataSource(sourceFile.getAbsolutePath(),
                decryptPath, firstPieceCacheHandler.getPieceSizeForKey(NetworkChecker.getNetworkType()));
        // Registering this object as the listener is what routes onUpStreamTransfer,
        // onBufferStarted and onBufferEnded back into this class.
        dataSource.setListener(this);
        this.efeDataSource = dataSource;
        MLog.r(TAG, "[createDataSource] create EfeDataSource for path: " + sourceFile);
        return dataSource;
    }

    @Override
    @Nullable
    public INativeDataSource createNativeDataSource() {
        // No native data source is offered, so this component supplies only the IDataSource from
        // createDataSource.
        return null;
    }

    @Override
    public void onPrepare() {
        player.acquireWakeLock();
    }

    /**
     * Leaves the buffering state only when the player is already playing; a paused or stopped
     * player keeps its state.
     */
    public void notifyBuffering() {
        if (player.isPlaying()) {
            player.onPlayerStateChange(PlayDefine.PlayState.MEDIAPLAYER_STATE_STARTED);
        }
    }

    @Override
    public void onBufferEnded(long bytePosition, int currentTrackIndex,
            ReadWaitEndStatus endStatus) {
        notifyBuffering();
    }

    @Override
    public void onBufferStarted(long timeMs) {
        // Reports buffering whenever a wait begins, whatever the current play state.
        player.onPlayerStateChange(PlayDefine.PlayState.MEDIAPLAYER_STATE_BUFFERING);
    }

    @Override
    public void onBytesTransferError(long position, long from, long to) {
    }

    @Override
    public void onError(int what, int extra) {

    }

    @Override
    public void onSeek(int timeMs) {

    }

    @Override
    public void onPlay() {
        player.acquireWakeLock();
    }

    @Override
    public void onPause() {
        player.releaseWakeLock();
    }

    @Override
    public void onResume() {
        player.acquireWakeLock();
    }

    @Override
    public void onStop() {
        player.releaseWakeLock();
    }

    @Override
    public void onClose(boolean reset) {
        // The wake lock is released here only when closing with reset; otherwise it is left as it
        // is.
        if (reset) {
            player.releaseWakeLock();
        }
        if (efeDataSource != null) {
            // The data source is aborted before its temporary file is deleted.
            efeDataSource.abort();
        }

        handleBufferFile();
    }

    @Override
    public void onCompleted() {

    }

    private void handleBufferFile() {
        // The decrypted file is kept when the player reports a decode error; otherwise it is
        // deleted, and a failed delete is only logged.
        if (!player.hasDecodeErrorOccurred()) {
            QFile tmpFile = new QFile(decryptPath);
            if (!tmpFile.delete()) {
                MLog.I(TAG, "[handleBufferFile] failed to delete decrypt file: " + decryptPath);
            }
        }
    }
}
