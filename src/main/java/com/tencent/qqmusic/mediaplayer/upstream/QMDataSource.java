/*
 * Reads a song through a local cache file that loading fills, picking the file reader by
 * encryption method. Bytes already in the file at construction count as available and cached. On
 * the first open it registers for network changes and blocks until the first piece is present,
 * then tells the first-buffer listener. Reads past a known size return -1, and with the P2P buffer
 * limit on, each read offset goes to the P2P downloader under the task id from the load-start
 * bundle. Network events resume loading only while a network is available, and first-buffer type
 * is reported to both statistics collectors.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.perf.Collectable;
import com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector;
import com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector;
import com.tencent.qqmusic.module.common.network.NetworkChangeInterface;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.statistics.trackpoint.PlayInfoStatics;
import com.tencent.qqmusiccommon.util.ApnManager;
import com.tencent.qqmusicsdk.network.NetworkChecker;
import com.tencent.qqmusicsdk.player.playermanager.CryptoMethods;
import com.tencent.qqmusicsdk.player.playermanager.EKeySettable;
import com.tencent.qqmusicsdk.player.playermanager.FileIdSettable;
import com.tencent.qqmusicsdk.player.playermanager.PlayInfoStaticCollector;
import com.tencent.qqmusicsdk.player.playermanager.PlayInfoStatistic;
import com.tencent.qqmusicsdk.player.playermanager.ekey.EKeyEncryptStreamDataSource;
import com.tencent.qqmusicsdk.player.playermanager.ekey.EncryptStreamDataSource;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PHelper;
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloader;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

import java.io.File;
import java.io.IOException;

/**
 * 带缓存的文件读取器。
 * 能动态加载更多内容到缓存文件中。
 */
public class QMDataSource extends CacheDataSource implements Collectable, NetworkChangeInterface, EKeySettable,
        PlayInfoStaticCollector, FileIdSettable {
    private static final String TAG = "QMDataSource";

    /**
     * Returned for every load request, whatever its position or length.
     */
    private static final long LOAD_TIMEOUT_MS = 60 * 1000L;
    /**
     * Used only when waiting for the first piece during open.
     */
    public static final long WAIT_FIRST_PIECE_TIMEOUT_MS = 3 * 60 * 1000L;/*最多要使劲等3分钟*/

    @NonNull
    private final PlayArgs playArgs;

    /**
     * 缓存文件
     */
    @NonNull
    private final File file;

    /**
     * 第一片大小
     */
    private final int firstPieceSize;
    private final int maxRetryCount;
    private final long localFileSize;
    /**
     * Fallback size, used by getSize when the parent reports no size.
     */
    private final long expectedSize;
    /**
     * Guards listener registration and the first-piece wait so they run once per open/close cycle.
     */
    private boolean opened;

    private boolean limitBuffer = false;
    /**
     * 0 means no P2P task id is known; set from the bundle in handleLoadStarted.
     */
    private int p2pTaskId = 0;
    /**
     * File size the P2P helper reports, queried in setFileId.
     */
    private long p2pSize;
    private boolean p2pPlay = false;

    @NonNull
    private String url = "";

    @Nullable
    private final PlayGranularDataReporter.FirstBufferListener firstBufferListener;

    public QMDataSource(@NonNull PlayArgs playArgs, @NonNull File file, @NonNull Loader.Factory factory, @CryptoMethods int encMethod,
                        int firstPieceSize, int maxRetryCount, long expectedSize, String ekey,
                        PlayGranularDataReporter.FirstBufferListener firstBufferListener) throws DataSourceException {
        super(createDataSourceForMethod(file, encMethod), factory);
        this.playArgs = playArgs;
        this.file = file;
        this.firstPieceSize = firstPieceSize;
        this.maxRetryCount = maxRetryCount;//最大读取错误重试次数（连接失败）
        this.firstBufferListener = firstBufferListener;
        //获取限定的额外bufferSize
        limitBuffer = playArgs.extras.getBoolean("P2P_ENABLE_BUFFER_SIZE_LIMIT", false);
        p2pPlay = playArgs.extras.getBoolean("p2pPlay", false);

        // A non-empty file is treated as already downloaded: with 200000 bytes on disk,
        // availableLength becomes 200000 and the bytes from 0 up to that length are marked cached.
        if (file.length() > 0) {
            MLog.info(TAG, String.format("[QMDataSource] use first piece: %s, size: %d", file.getAbsolutePath(), file.length()));
            this.localFileSize = file.length();
            //替换现有读取位点
            this.availableLength = this.localFileSize;//其实就是现在有多少字节可以读了
        } else {
            this.availableLength = 0;
            this.localFileSize = 0;
        }
        if (this.availableLength > 0) {
            //第一片的缓存单独记录
            this.markCached(0, this.availableLength);
        }
        this.expectedSize = expectedSize;
        setEKey(ekey);
    }

    /**
     * Method 0 reads the plain file, 2 and 3 an encrypted stream, 4 the ekey-encrypted stream; 1
     * and any other value throw DataSourceException with code -1.
     */
    private static IDataSource createDataSourceForMethod(File file, @CryptoMethods int encMethod) throws DataSourceException {
        switch (encMethod) {
            case 0:
                return new FileDataSource(file.getAbsolutePath());
            case 1:
                throw new DataSourceException(-1, "unsupported encrypt method: " + encMethod, null);
            case 2:
            case 3:
                return new EncryptStreamDataSource(new File(file.getAbsolutePath()));
            case 4:
                return new EKeyEncryptStreamDataSource(file);
        }

        throw new DataSourceException(-1, "unknown encrypt method: " + encMethod, null);
    }

    private boolean waitForFirstPiece() {
        SongInfomation songInfomation = this.playArgs.songInfomation;
        long timeBegin = SystemClock.uptimeMillis();
        boolean fileAvailable = false;
        try {
            MLog.info(TAG, "[waitForFirstPiece] songInfomation = " + songInfomation + " wait for first piece: " +
                    firstPieceSize + ", this: " + this);
            // If the local file already holds the first piece, there is no wait: firstPieceSize
            // 100000 with localFileSize 150000 yields true at once. An interrupt leaves the result
            // false.
            fileAvailable = firstPieceSize <= this.localFileSize || waitForData(firstPieceSize, WAIT_FIRST_PIECE_TIMEOUT_MS);
        } catch (InterruptedException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/upstream/QMDataSource", "waitForFirstPiece");
        } finally {
            long timeSpent = SystemClock.uptimeMillis() - timeBegin;
            // In finally, so the time spent is recorded even when the wait is interrupted.
            AudioStreamP2PController.markFirstPieceLoadEnd(timeSpent);
            MLog.info(TAG, "[waitForFirstPiece] done: songInfomation = " + songInfomation + ", this: " + this + ", timeSpent: " + timeSpent);
        }
        return fileAvailable;
    }

    @Override
    public void setFileId(String fileId) {
        // A null id or the same id as before changes nothing.
        if (fileId != null && !url.equals(fileId)) {
            url = fileId;
            //如果是P2P启用则每次到这个地方都查询
            if (AudioStreamP2PController.INSTANCE.isP2PEnabled()) {
                // p2pSize is refreshed only for a new id while P2P is enabled; otherwise it keeps
                // its previous value.
                this.p2pSize = AudioStreamP2PHelper.INSTANCE.getFileSize(fileId);
            }
        }
    }

    public long getCachedSize() {
        return this.cachedSize;
    }

    /**
     * 读取缓存区限制。
     *
     * @param maxReadablePosition 最大允许读取的位置（绝对位置）
     */
    public void setLoadLimit(long maxReadablePosition) {
        // The limit reaches the loader only when it implements Limitable; otherwise the call does
        // nothing.
        Loader loader = this.getLoader();
        if (loader instanceof Limitable) {
            ((Limitable) loader).setLimit(maxReadablePosition);
        }
    }

    @Override
    public void setEKey(String ekey) {
        // A null or empty ekey is ignored, as is any cache source that cannot take one.
        if (!TextUtils.isEmpty(ekey) && cacheSource instanceof EKeySettable) {
            ((EKeySettable) cacheSource).setEKey(ekey);
        }
    }

    @Override
    protected long getLoadTimeout(long loadPos, int loadLength) {
        return LOAD_TIMEOUT_MS;
    }

    @Override
    protected int getMaxRetryCount() {
        return this.maxRetryCount;
    }

    @Override
    public void onCollectPlayerInfo(@NonNull PlayerInfoCollector infoCollector) {
        // Reports 1 when bytes existed before loading (the P2P size for P2P play, the local file
        // size otherwise) and 2 when none did.
        boolean isP2PPlay = playArgs.extras.getBoolean("p2pPlay");
        if (isP2PPlay) {
            infoCollector.putInt(PlayInfoStatics.FIRST_BUFFER, p2pSize <= 0 ? 2 : 1);
        } else {
            infoCollector.putInt(PlayInfoStatics.FIRST_BUFFER, localFileSize <= 0 ? 2 : 1);
        }

        Loader loader = this.getLoader();
        if (loader instanceof Collectable) {
            ((Collectable) loader).onCollectPlayerInfo(infoCollector);
        }
    }

    @Override
    public void collectPlayInfoStatistic(PlayInfoStatistic playInfoStatistic) {
        MLog.info(TAG, "updatePlayInfoStatic: " + (playInfoStatistic != null));
        if (playInfoStatistic == null) {
            return;
        }
        // Here either a local file or a P2P size counts as a first buffer; player type is 6 for
        // P2P play and 5 otherwise.
        int bufferType = localFileSize > 0 || p2pSize > 0
                ? 1
                : 2;
        playInfoStatistic.setFirstBuffer(bufferType);
        MLog.info(TAG, "updatePlayInfoStatic: buffer type = " + bufferType);
        playInfoStatistic.setKey_PlayerType(p2pPlay ? 6 : 5);
    }

    @Override
    public void close() throws IOException {
        super.close();

        // Unregisters only if open registered, so a second close, or a close without open, removes
        // nothing.
        if (this.opened) {
            this.opened = false;
            ApnManager.removeNetworkChangeListener(this);
        }
    }

    @Override
    public void onNetworkConnected() {
        continueLoadIfNeeded();
    }

    @Override
    public void onNetworkDisconnected() {
        continueLoadIfNeeded();
    }

    @Override
    public void onCollectErrorInfo(@NonNull ErrorUploadCollector collector) {
        Loader loader = this.getLoader();
        if (loader instanceof Collectable) {
            ((Collectable) loader).onCollectErrorInfo(collector);
        }
    }

    @Override
    public boolean continueLoadIfNeeded() {
        synchronized (this) {
            // Runs under this object's lock and resumes loading only while a network is available;
            // otherwise it returns false.
            if (NetworkChecker.isNetworkAvailable()) {
                MLog.debug(TAG, "[continueLoadIfNeeded] network check success! continue load");
                return super.continueLoadIfNeeded();
            }

            MLog.warn(TAG, "[continueLoadIfNeeded] network check failed. do not continue!");
            return false;
        }
    }

    @Override
    public long getSize() throws IOException {
        long size = super.getSize();
        // Falls back when the parent size is unknown: parent 0, file 300000 and expectedSize
        // 4000000 give 4000000.
        return size <= 0 ? Math.max(file.length(), expectedSize) : size;
    }

    @Override
    public void onNetworkChanged() {
        MLog.info(TAG, "[onDisconnect] network disconnected!");
    }

    @Override
    public void open() throws IOException {
        super.open();
        // Once per open state: register for network changes, block the calling thread up to three
        // minutes for the first piece, then signal the listener whether or not the piece arrived.
        if (!this.opened) {
            this.opened = true;
            ApnManager.addNetworkChangeListener(this);

            this.waitForFirstPiece();
            //等待了第一片,第一片满足,这里去触发一下监听
            if (firstBufferListener != null) {
                firstBufferListener.onFirstBufferAction(FirstBufferAction.ACTION_SATISFY_FIRST_PIECE);
            }
        }
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int readLength) throws IOException {
        // Uses the parent size rather than the estimate from getSize, so only a real size rejects
        // reads: size 5000000 at position 5000000 returns -1.
        long size = super.getSize();
        if (size > 0 && position >= size) {
            MLog.warn(TAG, String.format("[readAt] read position exceeds actual size! pos: %d, size: %d, actualSize: %d",
                    position, readLength, size));
            return -1;
        }
        // The offset goes to the P2P downloader only with the limit flag set, a known task id and
        // P2P ready.
        if (limitBuffer && p2pTaskId != 0 && AudioStreamP2PController.INSTANCE.isP2PReady()) {
            IQMP2PDownloader qmp2p = AudioStreamP2PHelper.INSTANCE.getQMP2PDownloader();
            if (qmp2p != null) {
                qmp2p.setTaskOffset(p2pTaskId, position);//P2P 使用位置
            }
        }
        return super.readAt(position, buffer, offset, readLength);
    }

    @Override
    public void handleLoadStarted(@Nullable Bundle resultBundle) {
        super.handleLoadStarted(resultBundle);
        if (resultBundle != null) {
            // Missing key yields 0, which turns off the offset reporting in readAt.
            p2pTaskId = resultBundle.getInt("KEY_PLAY_ID", 0);
            MLog.info(TAG, "onLoadStarted p2pTaskId = " + p2pTaskId);
        } else {
            MLog.error(TAG, "onLoadStarted bundle is null");
        }
    }

    @Override
    public String toString() {
        return "(qm)" + file.getAbsolutePath();
    }
}
