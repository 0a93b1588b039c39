/*
 * Plays an online song through a file-backed streaming data source. createDataSource picks a
 * buffer file, loads any cached first piece and builds a QMDataSource whose loader resolves the
 * streaming request lazily and downloads into that file. Download callbacks update player state,
 * statistics and an optional deadline that closes playback once transfer reaches a failed
 * position. Streaming errors are sorted into a retry, a deadline, an immediate close, or a
 * lower-quality or non-P2P restart. A monitor thread started on play adjusts load limits each
 * second, and on close the buffer file is moved to cache or deleted.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.config.BroadcastAction;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.storage.StorageUtils;
import com.tencent.qqmusic.innovation.common.util.Util4Common;
import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.perf.Collectable;
import com.tencent.qqmusic.mediaplayer.seektable.SeekTable;
import com.tencent.qqmusic.mediaplayer.upstream.CacheDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.DownloadServiceLoader;
import com.tencent.qqmusic.mediaplayer.upstream.FirstBufferAction;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.Loader;
import com.tencent.qqmusic.mediaplayer.upstream.PlayGranularDataReporter;
import com.tencent.qqmusic.mediaplayer.upstream.QMDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.QQMusicSongLoader;
import com.tencent.qqmusic.mediaplayer.upstream.ReadWaitEndStatus;
import com.tencent.qqmusic.mediaplayer.upstream.SinkWriteException;
import com.tencent.qqmusic.module.common.connect.RequestMsg;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.statistics.trackpoint.PlayInfoStatics;
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider;
import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusiccommon.util.ApnManager;
import com.tencent.qqmusicplayerprocess.audio.audiofx.StringUtils;
import com.tencent.qqmusicplayerprocess.audio.playermanager.FileOperation;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.strategy.CacheFileCheckManager;
import com.tencent.qqmusicsdk.network.NetworkChecker;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.HttpReadException;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.NoSpaceException;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.StreamSourceException;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.TPDownloadProxyPlayException;
import com.tencent.qqmusicsdk.player.playermanager.online.FirstPieceCacheHandler;
import com.tencent.qqmusicsdk.player.playermanager.online.SaveWhenPlayHandler;
import com.tencent.qqmusicsdk.player.playermanager.online.StreamingErrorHandler;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PCacheInfo;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PCacheManager;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PHelper;
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloader;
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PTaskListener;
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PDownloaderType;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.player.playermanager.streaming.StreamingRequest;
import com.tencent.qqmusicsdk.protocol.PlayDefine;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.threadcache.HandlerThreadFactory;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Component implementation for playing online song.
 */
class OnlinePlayComponent
        implements CacheDataSource.Listener, DownloadServiceLoader.DownloadRequestInterceptor,
        DataSourcePlayer.Component, APlayer.Collectable, P2PTaskListener {

    private static final String TAG = "OnlinePlayComponent";
    /**
     * Added to a TP download proxy error code when the P2P download had already finished, so code
     * 5 becomes 1000005. Its string form is also the statistics code for unclassified streaming
     * errors.
     */
    private static final Integer ERROR_CODE_OFFSET = 1000000;

    @NonNull
    private final DataSourcePlayer player;
    @NonNull
    private final EventListener eventListener;
    @NonNull
    private final PlayArgs playArgs;
    /**
     * Not final: each createDataSource call replaces it with the backup file or a newly named
     * file. The loader factories read this field at the moment they create a loader.
     */
    @NonNull
    private QFile bufferFile;
    @NonNull
    private final OnlinePlayerLimitStrategy limitStrategy;
    /**
     * Started at most once, by initiateMonitor, and quit in onClose. After quitSafely the thread
     * is no longer in the NEW state, so initiateMonitor never starts it again.
     */
    @NonNull
    private final HandlerThread monitorThread;

    /**
     * Decode times at which counted buffering began. Only the first five entries are kept, and
     * they are reported comma-joined with the statistics.
     */
    @NonNull
    private final List<Long> bufferStartDecodeTimes;
    /**
     * Counts only buffering that starts while the player is started and no seek is flagged. It
     * drives the lower-quality suggestion and is reported as a statistic.
     */
    private int bufferCount;
    /**
     * Ensures onLowdownQuality is sent at most once per component.
     */
    private boolean lowdownNotified;
    @NonNull
    private final StreamingErrorHandler streamingErrorHandler;
    private int errorRetryCount;

    /**
     * Pending close set by a streaming error. When the transfer position reaches position,
     * handleDeadline acts on errorInfo. New upstream data or finished streaming clears it.
     */
    @Nullable
    private Deadline deadline;

    /**
     * Created lazily by initiateMonitor and handed to limitStrategy. It stays null if the player
     * cannot build one.
     */
    @Nullable
    private SeekTable seekTable;
    /**
     * The larger of the first-piece size and the cached length loaded for this buffer file. The
     * limit strategy uses it as the starting point for read limits and for request interception.
     */
    private long initialBufferPosition;

    /**
     * Last upstream end position. It serves as the error position for deadlines. While it is still
     * 0, quitWaitingForFirstPiece ends playback at once, because nothing has arrived yet.
     */
    private long lastUpStreamTransferPosition;
    /**
     * Written by onBytesTransferred and polled by the monitor's load check. It stays 0 until the
     * first callback.
     */
    private long bytesTransferredTotal;
    // set when a seek happens; reset shortly after buffering ends, and passed to limitStrategy.
    private boolean hasSeeked;


    @NonNull
    private final SaveWhenPlayHandler saveWhenPlayHandler;
    @NonNull
    private final FirstPieceCacheHandler firstPieceCacheHandler;


    /**
     * Set by createDataSource and null before that. The monitor throws if it finds this null.
     */
    @Nullable
    private CacheDataSource downloaderDataSource;

    private String firstPieceCacheKey;

    /**
     * Filled when the request observable runs and null until then. Until it is filled, cache
     * saving asks the provider for a request instead.
     */
    private StreamingRequest streamingRequest;

    private boolean isCachePlay = false;//是否是播放总缓存

    private boolean streamingStarted = false;

    /**
     * Nonzero only between a counted onBufferStarted and the next onBufferEnded seen while
     * playing. Only counted buffers therefore add a duration.
     */
    private long bufferStartTime = 0;
    @NonNull
    private final List<Long> bufferDurations = new ArrayList<>();

    /**
     * Set when a qualifying streaming error happens after preparation. handleDeadline then tries a
     * lower-quality retry before closing.
     */
    private boolean needLowdownQualityPlay = false;
    /**
     * Like needLowdownQualityPlay, but handleDeadline asks for a non-P2P replay. The lower-quality
     * retry is tried instead when both flags are set.
     */
    private boolean needNotP2PPlay = false;

    // true if a first piece of cache was loaded for this song
    private boolean hasCachedFirstPiece = false;

    /**
     * Volatile so that values written by onPause and onResume are visible to other threads. While
     * paused, a TP proxy error waits for resume instead of retrying.
     */
    private volatile boolean paused = false;

    /**
     * Set when a proxy error was deferred during pause. onResume clears it and asks the data
     * source to continue loading.
     */
    private boolean pendingResumeLoad = false;

    // true if buffering failed because of timeout.
    private boolean bufferWaitTimedOut = false;

    // remember the buffering status from onBufferStarted() to onBufferEnded(). if still buffering
    // when resuming from a pause, the player is notified again.
    private boolean isBuffering = false;

    /**
     * Keeps the streaming error handler told of the latest URI the QQ song loader switches to.
     */
    @NonNull
    private final QQMusicSongLoader.OnUriChanged uriChangedListener = new QQMusicSongLoader.OnUriChanged() {
        @Override
        public void onUriChanged(Uri uri) {
            streamingErrorHandler.setLastUri(uri);
        }
    };

    /**
     * Holds the error triple passed to player.notifyPlayError and the statistics pair passed to
     * player.setStaticsError when playback is closed.
     */
    public static class ErrorInfo {
        public final int errorWhat;
        public final int errorSubWhat;
        public final int errorExtra;
        public final int statisticsError;
        public final String statisticsErrorCode;

        private ErrorInfo(int errorWhat, int errorSubWhat, int errorExtra, int statisticsError,
                          String statisticsErrorCode) {
            this.errorWhat = errorWhat;
            this.errorSubWhat = errorSubWhat;
            this.errorExtra = errorExtra;
            this.statisticsError = statisticsError;
            this.statisticsErrorCode = statisticsErrorCode;
        }

        @Override
        public String toString() {
            return "ErrorInfo{" +
                    "errorWhat=" + errorWhat +
                    ", errorSubWhat=" + errorSubWhat +
                    ", errorExtra=" + errorExtra +
                    ", statisticsError=" + statisticsError +
                    ", statisticsErrorCode='" + statisticsErrorCode + '\'' +
                    '}';
        }

    }

    /**
     * Outcome of sorting one streaming error. onStreamingError acts on the first of these that
     * applies, in order: restarted, a positive retryDelayMs, deadline, then throwError.
     */
    private static class ErrorHandleResult {

        private final boolean restarted;

        /**
         * Milliseconds before the loader retries; -1 means no retry.
         */
        private final long retryDelayMs;

        @Nullable
        private final Deadline deadline;

        @Nullable
        private final ErrorInfo throwError;

        /**
         * Loading waits for onResume; the handler sets pendingResumeLoad along with it.
         */
        private final boolean waitResume;

        private ErrorHandleResult(boolean restarted, long retryDelayMs, @Nullable Deadline deadline,
                                  @Nullable ErrorInfo throwError) {
            this(restarted, retryDelayMs, deadline, throwError, false);
        }

        private ErrorHandleResult(boolean restarted, long retryDelayMs, @Nullable Deadline deadline,
                                  @Nullable ErrorInfo throwError, boolean waitResume) {
            // Rejects a result that asks for nothing, so every branch must choose at least one
            // action. A retryDelayMs of 0 passes this check because it is not -1.
            if (!restarted && retryDelayMs == -1L && deadline == null && throwError == null && !waitResume) {
                throw new IllegalArgumentException("no error handling!");
            }
            this.restarted = restarted;
            this.retryDelayMs = retryDelayMs;
            this.deadline = deadline;
            this.throwError = throwError;
            this.waitResume = waitResume;
        }

        @Override
        public String toString() {
            return "ErrorHandleResult{" +
                    "restarted=" + restarted +
                    ", retryDelayMs=" + retryDelayMs +
                    ", deadline=" + deadline +
                    ", throwError=" + throwError +
                    ", waitResume=" + waitResume +
                    '}';
        }
    }

    /**
     * Deferred error: playback continues on already buffered data and closes only when the
     * transfer position reaches position.
     */
    private static class Deadline {

        private final ErrorInfo errorInfo;

        private final long position;

        private Deadline(ErrorInfo errorInfo, long position) {
            this.errorInfo = errorInfo;
            this.position = position;
        }

        @Override
        public String toString() {
            return "Deadline{" +
                    "errorInfo=" + errorInfo +
                    ", position=" + position +
                    '}';
        }
    }

    /**
     * Runs on monitorThread and repeats two checks every second. The weak reference lets the
     * component be garbage-collected while messages are still queued; after that, messages are
     * ignored.
     */
    private static class Monitor extends Handler {

        private static final int MSG_CHECK_BUFFER = 1;
        private static final int MSG_CHECK_LOAD = 2;

        private final WeakReference<OnlinePlayComponent> componentRef;

        private Monitor(Looper looper, WeakReference<OnlinePlayComponent> componentRef) {
            super(looper);
            this.componentRef = componentRef;
        }

        @Override
        public void handleMessage(Message msg) {
            OnlinePlayComponent component = componentRef.get();
            if (component == null) {
                return;
            }

            DataSourcePlayer player = component.player;

            switch (msg.what) {
                case MSG_CHECK_BUFFER:
                    if (component.downloaderDataSource == null) {
                        throw new IllegalStateException("downloaderDataSource is null!");
                    }
                    // With limiting disabled or unavailable, the load limit is lifted and the
                    // buffer check stops rescheduling itself.
                    if (!component.limitStrategy.isEnabled() || !component.limitStrategy.isAvailable()) {
                        if (component.downloaderDataSource instanceof QMDataSource) {
                            ((QMDataSource) component.downloaderDataSource).setLoadLimit(Integer.MAX_VALUE);
                        }
                        break;
                    }
                    // Rescheduling first keeps the check running even when no new limit is
                    // produced below.
                    sendEmptyMessageDelayed(MSG_CHECK_BUFFER, 1000L);
                    // getCurrTime is passed as the buffer duration. The strategy combines it with
                    // bitrate, seek state, buffered length plus one and the initial position to
                    // get the next byte limit, or null to leave the limit as it is.
                    final long bufferDuration = component.player.getCurrTime();
                    final int kbps = player.getSongRate();
                    final Long nextReadLimit = component.limitStrategy.getNextReadLimit(
                            bufferDuration,
                            kbps,
                            component.hasSeeked,
                            player.bufferLen + 1,
                            component.initialBufferPosition
                    );
                    if (nextReadLimit == null) {
                        break;
                    }
                    if (!(component.downloaderDataSource instanceof QMDataSource)) {
                        break;
                    }
                    ((QMDataSource) component.downloaderDataSource).setLoadLimit(nextReadLimit);
                    break;
                case MSG_CHECK_LOAD:
                    final long bytesTransferred = component.bytesTransferredTotal;
                    // may be 0 if not enter onBytesTransferred() for any time
                    if (bytesTransferred >= player.totalLen || bytesTransferred <= 0L) {
                        sendEmptyMessageDelayed(MSG_CHECK_LOAD, 1000L);
                        break;
                    }

                    final int playerState = player.mPlayer.getPlayerState();
                    // Compares the raw state of the underlying player with 2 and skips the load
                    // nudge in that state.
                    if (playerState != 2) {
                        // get the DataSource
                        final CacheDataSource dataSource = component.downloaderDataSource;
                        if (dataSource == null) {
                            throw new IllegalStateException("downloaderDataSource is null");
                        }

                        // Aims to keep five seconds of audio ahead of the transfer position,
                        // assuming at least 96 kbps. At 128 kbps that is 16000 bytes per second,
                        // or 80000 bytes ahead, so with 1000000 bytes transferred the target is
                        // 1080000.
                        final int bytesPerSecond = Math.max(player.getSongRate(), 96) * 1000 / 8;
                        final long expectedDelta = bytesPerSecond * 5;
                        final long expectedPosition = bytesTransferred + expectedDelta;
                        // Only nudges when the buffer is behind the target and the target lies
                        // inside the file. If the data source does not resume by itself and
                        // limiting is active, the limit is raised to twice the target.
                        if (player.bufferLen < expectedPosition && expectedPosition <= player.totalLen) {
                            final boolean handledByDataSource = dataSource.continueLoad();
                            if (!handledByDataSource) {
                                if (component.limitStrategy.isEnabled() && component.limitStrategy.isAvailable()) {
                                    if (dataSource instanceof QMDataSource) {
                                        ((QMDataSource) dataSource).setLoadLimit(expectedPosition * 2);
                                    }
                                }
                            } else {
                                MLog.debug(TAG, "[onBytesTransferred] continue load");
                            }
                        }
                    }

                    sendEmptyMessageDelayed(MSG_CHECK_LOAD, 1000L);

                    break;
                default:
            }
        }
    }

    /**
     * The buffer file named here is usually replaced in createDataSource. The limit strategy is
     * initialised with the current bitrate and provider.
     */
    OnlinePlayComponent(@NonNull EventListener eventListener,
                        @NonNull DataSourcePlayer player,
                        @NonNull PlayArgs playArgs,
                        boolean hasAcquireLocks) {
        this.eventListener = eventListener;
        this.player = player;
        this.playArgs = playArgs;
        this.bufferFile = new QFile(generateBufferFilePath(playArgs.songInfo));
        this.limitStrategy = new OnlinePlayerLimitStrategy();
        this.limitStrategy.init(player.getSongRate(), player.getProvider(), false);
        this.monitorThread = new HandlerThread(TAG + "_Monitor");
        bufferStartDecodeTimes = new ArrayList<>();
        streamingErrorHandler = new StreamingErrorHandler();
        this.saveWhenPlayHandler = new SaveWhenPlayHandler(playArgs);
        this.firstPieceCacheHandler = new FirstPieceCacheHandler(player.getPlayArgs(), player.getProvider());
    }

    private void acquireLocks() {
        player.acquireWakeLock();
        player.acquireWifiLock();
    }


    /**
     * Returns false, so the no-space and sink-write handlers take their fallback branch.
     */
    private boolean switchToBackupBuffer() {
        MLog.debug(TAG, "[changeToBackupBufferFileAndNotify] enter");
        return false;
    }

    /**
     * Closes the player first, then records statistics and notifies listeners of the error.
     */
    private void closePlayerWithError(@NonNull final ErrorInfo info) {
        MLog.trace(TAG, "[closePlayerWithError] errorInfo: " + info);
        player.onClose(true);
        player.setStaticsError(info.statisticsError, info.statisticsErrorCode);
        player.notifyPlayError(info.errorWhat, info.errorSubWhat, info.errorExtra);
    }

    /**
     * Returns null instead of propagating when the player cannot build a seek table in its current
     * state.
     */
    @Nullable
    private SeekTable createSeekTable() {
        try {
            return player.mPlayer.createSeekTable();
        } catch (IllegalStateException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayComponent",
                    "createSeekTable");
            MLog.errorThrowable(TAG, "[createSeekTable] failed!", e);
            return null;
        }
    }

    /**
     * When buffering starts exactly at the next contiguous cached byte, the stall counts as a
     * second buffer for the P2P controller. A read at any other position is only logged.
     */
    private void handleNotEnoughData(long position) {
        if (downloaderDataSource == null) {
            return;
        }
        if (downloaderDataSource instanceof QMDataSource) {
            final long nextContinuousPosition = ((QMDataSource)downloaderDataSource).getCachedSize();
            if (position == nextContinuousPosition) {
                AudioStreamP2PController.INSTANCE.encounterSecondBuffer();
            } else {
                MLog.debug(TAG, "encounterNotEnoughData discontinuous read position = " + position +
                            " nextContinuousPosition = " + nextContinuousPosition);
            }
        }
    }

    /**
     * Null when the storage provider returns no backup path for the file.
     */
    @Nullable
    private static File getBackupLocationFile(@NonNull File file) {
        final String locationPath = PlaybackModuleStorageProvider.INSTANCE
                .getBackupLocationPath(file.getAbsolutePath(), false);
        if (TextUtils.isEmpty(locationPath)) {
            return null;
        }
        return new File(locationPath);
    }

    /**
     * Builds onlineTmpPath/QQPlayerbuffer plus a suffix from the song key plus 31 times the
     * current time. A non-negative sum gets a random stamp appended, so sum 12345 with stamp 42
     * gives QQPlayerbuffer1234542. A negative sum becomes "0" followed by its absolute value, with
     * no stamp.
     */
    private static String generateBufferFilePath(SongInfomation song){
        long num = song.getKey();
        long ret = num + (System.currentTimeMillis() * 31);
        int stamp = Util4Common.randomInt(0, 10000);
        final String postfix = 0 <= ret ? "" + ret + stamp : "0" + (-1L * ret);
        final StringBuilder builder = new StringBuilder();
        builder.append(PlaybackModuleStorageProvider.INSTANCE.onlineTmpPath());
        builder.append(File.separator);
        builder.append("QQPlayerbuffer");
        builder.append(postfix);
        final String bufferFilePath = builder.toString();
        return bufferFilePath;
    }

    /**
     * Asks the service's URL handler for the expected file size at this bitrate. Any exception
     * yields 0.
     */
    private long getSizeByBitRate(SongInfomation songInfo, int kbps) {
        long size = 0L;
        try {
            size = QQPlayerServiceNew.getHandleUrlInterface().onHandleSongBitRateSize(songInfo, kbps);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayComponent",
                    "getSizeByBitRate");
            MLog.i(TAG, "getSizeByBitRate error = " + e.getMessage());
        }
        MLog.debug(TAG, "getSizeByBitRate size = " + size);
        return size;
    }

    /**
     * Fires once, because the deadline is cleared before acting. With a listener and a flag set,
     * the lower-quality retry (count 3) is tried, otherwise the non-P2P replay. The player is
     * closed with the stored error only if no listener call reports success.
     */
    private void handleDeadline(long position) {
        if (deadline != null && position >= deadline.position) {
            MLog.info(TAG, "handleDeadline deadline reached. close now!");

            final Deadline currentDeadline = this.deadline;
            this.deadline = null;
            final AudioPlayerManager.LowdownQualityListener listener =
                    player.getLowdownQualityListener();
            boolean handledByLowdownQuality = false;
            if (listener != null && (needLowdownQualityPlay || needNotP2PPlay)) {
                player.setStaticsError(currentDeadline.errorInfo.statisticsError,
                        currentDeadline.errorInfo.statisticsErrorCode
                );
                final int songRate = playArgs.extras.getInt("bitrate");
                final SongInfomation songInfo = playArgs.songInfo;
                final int retryCount = 3;
                if (needLowdownQualityPlay) {
                    needLowdownQualityPlay = false;
                    if (listener.onLowdownRetry(
                            player, songRate, songInfo, retryCount)) {
                        MLog.debug(TAG, "handleDeadline lowdownQuality success!");
                        handledByLowdownQuality = true;
                    }
                }else if (needNotP2PPlay) {
                    needNotP2PPlay = false;
                    // The statistics code string is parsed back to an int for the listener. A
                    // non-numeric or empty code falls back to 0.
                    int code;
                    try {
                        code = Integer.parseInt(currentDeadline.errorInfo.statisticsErrorCode);
                    }
                    catch (NumberFormatException exception)
                    {
                        MethodCallLogger.logException(exception,
                                "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayComponent", "handleDeadline");
                        code = 0;
                        MLog.i(TAG, "handleDeadline exception = " + exception +
                                " statisticsErrorCode = " + currentDeadline.errorInfo.statisticsErrorCode);
                    }

                    if (listener.onStartNotP2PPlay(
                            player, songRate, songInfo, currentDeadline.errorInfo.statisticsError, code)) {
                        MLog.debug(TAG, "handleDeadline startNotP2PPlay success!");
                        handledByLowdownQuality = true;
                    }
                }

            }
            if (!handledByLowdownQuality) {
                closePlayerWithError(currentDeadline.errorInfo);
            }
        }
    }

    /**
     * With no backup buffer, broadcasts the storage-full dialog request and closes playback
     * immediately.
     */
    private ErrorHandleResult handleNoSpaceException(NoSpaceException exception) {
        MLog.debug(TAG, "[handleNoSpaceException] enter: " + exception);
        if (switchToBackupBuffer()) {
            return new ErrorHandleResult(true, -1, null, null);
        } else {
            // now try to notify user SD is full.
            BroadcastUtils.INSTANCE.sendPackageBroadcast(player.mContext, new Intent(BroadcastAction.SHOW_SDCARD_DULL_DIALOG));
            return new ErrorHandleResult(false, -1L, null, new ErrorInfo(2, 2, -2 - 4, 8, ""));
        }
    }

    /**
     * A write failure into the buffer file becomes a deadline at the error position, so audio
     * already buffered still plays.
     */
    private ErrorHandleResult handleSinkWriteException(SinkWriteException exception,
                                                       long errorPosition) {
        MLog.debug(TAG, "[handleSinkWriteException] enter: " + exception);
        if (switchToBackupBuffer()) {
            return new ErrorHandleResult(true, -1, null, null);
        } else {
            return new ErrorHandleResult(false, -1, new Deadline(new ErrorInfo(2,
                    1, -9 - 8, 9, ""), errorPosition), null);
        }
    }

    /**
     * Used for songs of type 4. It closes immediately with a fixed error, whatever the exception.
     */
    private ErrorHandleResult handleStreamingRequestError(IOException exception) {
        MLog.debug(TAG, "[handleStreamingRequestError] 外链歌曲播放错误");
        final String error = Integer.toString(12);
        return new ErrorHandleResult(
                false,
                -1L,
                null,
                new ErrorInfo(2, 1, 24 + 12, 5, error));
    }

    /**
     * The request could not be produced, so playback closes immediately with error 43.
     */
    private ErrorHandleResult handleStreamSourceException(StreamSourceException exception) {
        MLog.debug(TAG, "[handleStreamSourceException] enter: " + exception);
        final int error = 43;
        MLog.errorThrowable(TAG, "[handleStreamingRequestError] 无法处理错误：未知错误(%s)", exception);
        return new ErrorHandleResult(
                false,
                -1L,
                null,
                new ErrorInfo(2, 1, error, 10, Integer.toString(error)));

    }

    /**
     * Sorts errors by cause. HTTP read errors get a deadline past the error position unless the
     * error handler gives a retry delay. TP proxy errors retry, wait for resume, or fall back to a
     * non-P2P request. Other IOExceptions retry or, with no delay, use error 5: a deadline once
     * prepared, an immediate close before that. A non-zero PLAYER_TYPE overrides all of these with
     * an immediate error.
     */
    private ErrorHandleResult handleStreamingException(IOException exception, long errorPosition) {
        MLog.debug(TAG, "[handleStreamingException] enter, err: " + exception
                + ", errorPosition: " + errorPosition
                + ", playerPrepared: " + player.hasPrepared);
        final Throwable cause = exception.getCause();
        limitStrategy.onStreamingError();
        boolean needTryLowdown = false;
        ErrorHandleResult result = null;

        int errorCode;
        int errorSubWhat;
        int statisticsError;
        String statisticsErrorCode;

        // Result states in this list keep statisticsError 2 and report their own code. Any other
        // state reports 0 with an empty code.
        if (cause instanceof HttpReadException) {
            statisticsError = 2;
            errorCode = ((HttpReadException) cause).getResultState();
            switch (errorCode) {
                case -16:
                case -15:
                case -14:
                case -13:
                case -12:
                case -8:
                case -4:
                case -3:
                case -2:
                case -1:
                case 5:
                case 9:
                case 10:
                case 11:
                case 12:
                case 14:
                case 15:
                    statisticsErrorCode = String.valueOf(errorCode);
                    break;
                default:
                    statisticsErrorCode = "";
                    statisticsError = 0;
            }
            errorSubWhat = 1;
            // Placed one past the error position, so the deadline fires only once the transfer
            // position passes the error position.
            final Deadline deadline = new Deadline(
                    new ErrorInfo(2, errorSubWhat, errorCode, statisticsError, statisticsErrorCode),
                    1 + errorPosition
            );

            if (!NetworkChecker.isNetworkAvailable()) {
                MLog.info(TAG, "[handleStreamingException] no network. no retry");
                result = new ErrorHandleResult(false, -1L, deadline, null);
            } else {
                long retryDelay = streamingErrorHandler.getRetryDelay(exception);
                if (retryDelay == -1L) {
                    // A lower-quality retry is considered only for QQMusicSource, only for these
                    // codes, and only when the player is neither paused nor idle.
                    needTryLowdown = playArgs.source.equals("QQMusicSource")
                            && (errorCode == -1 || errorCode == -4 || errorCode == -14 || errorCode == 7 || errorCode == 9)
                            && player.getPlayState() != PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSED
                            && player.getPlayState() != PlayDefine.PlayState.MEDIAPLAYER_STATE_IDLE;
                    if(needTryLowdown)
                    {
                        final AudioPlayerManager.LowdownQualityListener listener =
                                player.getLowdownQualityListener();
                        boolean handledByLowdownQuality = false;
                        if (listener != null) {
                            // Before preparation, the retry starts at once and a success marks the
                            // result restarted. After preparation, it is postponed through
                            // needLowdownQualityPlay until the deadline is reached.
                            if (!player.hasPrepared) {
                                final int songRate = playArgs.extras.getInt("bitrate");
                                final SongInfomation songInfo = playArgs.songInfo;
                                final int bufferRetryCount = 3;
                                handledByLowdownQuality = listener.onLowdownRetry(
                                        player, songRate, songInfo, bufferRetryCount);
                            } else {
                                MLog.info(TAG, "handleStreamingException set needLowDownQualityPlay!");
                                needLowdownQualityPlay = true;
                            }
                        }
                        result = new ErrorHandleResult(handledByLowdownQuality, -1L, deadline, null);
                    }
                    else
                    {
                        result = new ErrorHandleResult(false, -1L, deadline, null);
                    }

                } else {
                    result = new ErrorHandleResult(false, retryDelay, null, null);
                }
            }
        } else if (cause instanceof TPDownloadProxyPlayException) {
            final TPDownloadProxyPlayException exTp = (TPDownloadProxyPlayException) cause;
            boolean p2pDownloadFailed = exTp.getP2pDownloadFailed();
            boolean p2pDownloadFinished = exTp.getP2pDownloadFinished();
            errorCode = exTp.getErrorCode();
            // For example, code 3 with the P2P download finished is reported as 1000003.
            if (p2pDownloadFinished) {
                errorCode = ERROR_CODE_OFFSET + exTp.getErrorCode();
            }

            int resultState = exTp.getResultState();

            // 11 when the P2P download did not fail, 7 when it did.
            statisticsError = !p2pDownloadFailed ? 11 : 7;
            statisticsErrorCode = String.valueOf(errorCode);
            errorSubWhat = 1;

            final Deadline deadline = new Deadline(
                    new ErrorInfo(2, errorSubWhat, errorCode, statisticsError, statisticsErrorCode),
                    1 + errorPosition
            );
            // For a cached P2P play, the error handler's delay decides. Without a delay,
            // QQMusicSource asks for a non-P2P replay.
            if(isCachePlay)//播放总缓存
            {
                long retryDelay = streamingErrorHandler.getRetryDelay(exception);
                if (retryDelay == -1L) {
                    if(playArgs.source.equals("QQMusicSource"))
                    {
                        final AudioPlayerManager.LowdownQualityListener listener =
                                player.getLowdownQualityListener();
                        boolean handledByNotP2PPlay = false;
                        if (listener != null) {
                            if (!player.hasPrepared) {
                                final int songRate = playArgs.extras.getInt("bitrate");
                                final SongInfomation songInfo = playArgs.songInfo;
                                handledByNotP2PPlay = listener.onStartNotP2PPlay(
                                        player, songRate, songInfo, statisticsError, errorCode);
                            } else {
                                MLog.info(TAG, "handleStreamingException TPDownloadProxyPlayException set needNotP2PPlay!");
                                needNotP2PPlay = true;
                            }
                        }
                        result = new ErrorHandleResult(handledByNotP2PPlay, -1L, deadline, null);
                    }
                    else
                    {
                        result = new ErrorHandleResult(false, -1L, deadline, null);
                    }
                } else {
                    result = new ErrorHandleResult(false, retryDelay, null, null);
                }
            }else{
                // Applies only if the P2P download itself did not fail. While paused, the result
                // waits for resume. Result state 9 yields a 0 ms delay with no deadline. Otherwise
                // a positive delay from the error handler retries. Anything left falls through to
                // the non-P2P request below.
                if (!p2pDownloadFailed) {
                    if (paused) {
                        result = new ErrorHandleResult(false, -1, null, null, true);
                        pendingResumeLoad = true;
                    } else {
                        if (resultState == 9) {
                            result = new ErrorHandleResult(false, 0L, null, null);
                        } else {
                            long retryDelay = streamingErrorHandler.getRetryDelay(exception);
                            if (retryDelay > 0) {
                                result = new ErrorHandleResult(false, retryDelay, null, null);
                            }
                        }
                    }
                }
                if (result == null) {
                    if(playArgs.source.equals("QQMusicSource"))
                    {
                        final AudioPlayerManager.LowdownQualityListener listener =
                                player.getLowdownQualityListener();
                        boolean handledByNotP2PPlay = false;
                        if (listener != null) {
                            if (!player.hasPrepared) {
                                final int songRate = playArgs.extras.getInt("bitrate");
                                final SongInfomation songInfo = playArgs.songInfo;
                                handledByNotP2PPlay = listener.onStartNotP2PPlay(
                                        player, songRate, songInfo, statisticsError, errorCode);
                            } else {
                                MLog.info(TAG, "handleStreamingException TPDownloadProxyPlayException set needNotP2PPlay!");
                                needNotP2PPlay = true;
                            }
                        }
                        result = new ErrorHandleResult(handledByNotP2PPlay, -1L, deadline, null);
                    }
                    else
                    {
                        result = new ErrorHandleResult(false, -1L, deadline, null);
                    }
                }
            }
        } else {
            long retryDelay = streamingErrorHandler.getRetryDelay(exception);
            if (retryDelay == -1L) {
                statisticsError = 2;
                errorCode = 5;
                statisticsErrorCode = ERROR_CODE_OFFSET.toString();
                if (player.hasPrepared) {
                    result = new ErrorHandleResult(
                            false,
                            -1L,
                            new Deadline(new ErrorInfo(2, 1, errorCode, statisticsError, statisticsErrorCode), errorPosition),
                            null);
                } else {
                    result = new ErrorHandleResult(
                            false,
                            -1L,
                            null,
                            new ErrorInfo(2, 1, errorCode, statisticsError, statisticsErrorCode));
                }
            } else {
                result = new ErrorHandleResult(false, retryDelay, null, null);
            }
        }

        // A non-zero PLAYER_TYPE turns any retry, restart or deadline into an immediate close. It
        // keeps the error already computed, or uses a default one.
        if (playArgs.extras.getInt("PLAYER_TYPE", 0) != 0) {
            MLog.debug(TAG, "handleStreamingException player is not current, just throw error");
            ErrorInfo info = new ErrorInfo(2, 1, 5, 2, "111");
            if (result.throwError != null) {
                info = result.throwError;
            } else if (result.deadline != null && result.deadline.errorInfo != null)
                info = result.deadline.errorInfo;
            result = new ErrorHandleResult(false, -1, null, info);
        }

        MLog.debug(TAG, "[handleStreamingException] return: " + result);
        return result;
    }

    /**
     * Runs on every onPlay. The seek table is built only while null, and loading is unlimited when
     * there is no seek table but limiting is on. The monitor thread starts only on the first call
     * that finds limiting enabled and available.
     */
    private void initiateMonitor() {
        if (seekTable == null) {
            seekTable = createSeekTable();
            if (seekTable == null) {
                MLog.info(TAG, "[initiateMonitor] failed to create seekTable!");
            }
            limitStrategy.setSeekTable(seekTable);
        }

        if (!limitStrategy.hasSeekTable() && limitStrategy.isLimitEnabled()) {
            if (downloaderDataSource instanceof QMDataSource) {
                ((QMDataSource) downloaderDataSource).setLoadLimit(Integer.MAX_VALUE);
            }
        }

        limitStrategy.setLimitSuspended(false);

        // getLooper blocks until the thread has a looper and returns null if the thread died. Both
        // checks are queued at once and then reschedule themselves.
        if (monitorThread.getState() == Thread.State.NEW) {
            if (limitStrategy.isEnabled() && limitStrategy.isAvailable()) {
                monitorThread.start();
                final Looper looper = monitorThread.getLooper();
                if (looper != null) {
                    final Handler monitorHandler = new Monitor(looper, new WeakReference<>(this));
                    monitorHandler.sendEmptyMessage(Monitor.MSG_CHECK_BUFFER);
                    monitorHandler.sendEmptyMessage(Monitor.MSG_CHECK_LOAD);
                }
            }
        }
    }

    /**
     * Raw player state 4 is treated as playing. onBufferEnded uses this when player.isPlaying()
     * returns false.
     */
    private Boolean isPlayingFix() {
        int iPlayState = player.mPlayer.getPlayerState();
        MLog.info(TAG, "isPlayingFix: getPlayerState " + iPlayState);
        return iPlayState == 4 ? true : false;
    }

    private void dispatchFirstBufferAction(FirstBufferAction action) {
        player.dataReporter.pushFirstBufferAction(action);
    }

    /**
     * Runs on a background thread. The file is checked against the request URI, falling back to a
     * provider request; if that throws, the file is assumed valid. Valid files are saved unless
     * the song type is 113 or the URL file name contains "tkm", and a non-empty saved path is
     * reported. The buffer file is then deleted in every case.
     */
    private void saveBufferFileToCache(QFile currentBufferFile) {
        final CacheDataSource dataSource = downloaderDataSource;
        boolean bSaveToCache = dataSource != null && dataSource.canSaveToCache() ;
        if(bSaveToCache)
        {
            // don't save buffer to cache if file is invalid!
            Boolean cacheFileValid = false;
            try {
                cacheFileValid = CacheFileCheckManager.INSTANCE.isCacheFileValid(currentBufferFile.getFile(), streamingRequest != null
                        ? streamingRequest.getUri().toString()
                        : player.getProvider().getStreamingRequest(playArgs).getUri().toString(), playArgs);
            } catch (StreamSourceException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayComponent",
                        "lambda$startMoveToCacheIfValid$1");
                e.printStackTrace();
                cacheFileValid = true;
            }
            MLog.debug(TAG, "startMoveToCacheIfValid cacheFileValid = " + cacheFileValid);
            if (cacheFileValid && currentBufferFile.exists()) {
                MLog.debug(TAG, "save cache file");
                if (playArgs.songInfo.getType() != 113
                        && !Util4File.getFileNameFromUrl(playArgs.songInfo.getUrl()).contains("tkm")) {
                    final String cacheFile = player.getProvider().getCacheStrategy().saveToCache(playArgs, currentBufferFile.getFile(),
                            streamingRequest != null ? streamingRequest.ekey : null
                    );
                    if (!TextUtils.isEmpty(cacheFile)) {
                        notifySpecialNeedCache(cacheFile, player.getSongRate(), playArgs.songInfo, 1);
                    }
                } else {
                    MLog.info(TAG, "datasource online play tkm but not p2p , skip saveToCache");
                }
            } else {
                MLog.info(TAG, "currentBufferFile not exist or cacheFileValid = " + cacheFileValid);
            }
        }
        else {
            MLog.debug(TAG, "do not save play once songs, file" + currentBufferFile.getFile());
        }
        if (currentBufferFile.exists()) {
            if (!currentBufferFile.delete()) {
                MLog.info(TAG, "[run] failed to delete buffer file: " + currentBufferFile);
            }
        }
    }

    /**
     * For P2P play the temporary buffer file is only deleted. Unless this is a cache play, the P2P
     * cache limit is refreshed first.
     */
    private void handleP2PBufferFile(QFile currentBufferFile) {
        if (!isCachePlay) {
            AudioStreamP2PCacheManager.INSTANCE.updateCacheLimit();
        }
        if (currentBufferFile.exists()) {
            if (!currentBufferFile.delete()) {
                MLog.info(TAG, "startMoveToCacheIfValid p2p play, failed to delete buffer file: " + currentBufferFile);
            }
        }
    }

    /**
     * Acts only when no upstream data has arrived. With an error it closes at once; otherwise it
     * aborts the download.
     */
    private void quitWaitingForFirstPiece(ErrorInfo errorInfo) {
        MLog.debug(TAG, "quitWaitingForFirstPieceIfNeed lastUpStreamTransferPosition = " + lastUpStreamTransferPosition + ", errorInfo = " + errorInfo + ", downloaderDataSource = " + downloaderDataSource);
        if (lastUpStreamTransferPosition == 0) {
            if (errorInfo != null) {
                closePlayerWithError(errorInfo);
            } else {
                if (downloaderDataSource != null) {
                    downloaderDataSource.abort();
                }
            }
        }
    }

    private void releaseLocks() {
        player.releaseWakeLock();
        player.releaseWifiLock();
    }

    /**
     * Captures the current buffer file before posting, because createDataSource may replace the
     * field before the background task runs.
     */
    private void startMoveToCacheIfValid() {
        final QFile currentBufferFile = bufferFile;

        MLog.debug(TAG, "[startMoveToCacheIfValid] enter. bufferFile: " + currentBufferFile);
        if (!playArgs.extras.getBoolean("p2pPlay", false)) {//!p2pPlay
            PlayerScope.runOnBackground(() -> {
                saveBufferFileToCache(currentBufferFile);
            });
        } else {
            final SongInfomation songInfo = playArgs.songInfo;
            final String fileId = Util4File.getFileNameFromUrl(songInfo.getUrl());

            MLog.debug(TAG, "[startMoveToCacheIfValid] enter. p2p play deal EKEY if possible, song: " +
                    songInfo.getName() + ", fileID: " + fileId);
            PlayerScope.runOnBackground(() -> {
                handleP2PBufferFile(currentBufferFile);
            });
            // For encrypted P2P play, once the P2P helper reports the file cached, the key is
            // registered for the cached path and the local path is reported.
            boolean isP2PEncryped = playArgs.extras.getBoolean("ekeyEncrypt");
            if (isP2PEncryped) {
                AudioStreamP2PHelper p2pHelper = AudioStreamP2PHelper.INSTANCE;
                if (p2pHelper.isFileCached(fileId)) {
                    MLog.trace(TAG, "startMoveToCacheIfValid p2p play, download complete, file: " + fileId + ", ekey: " + songInfo.getEkey());
                    AudioStreamEKeyManager.INSTANCE.setFileEKey(
                            playArgs.songInfo,
                            p2pHelper.getCachedPath(fileId),
                            AudioStreamEKeyManager.FileType.TYPE_OTHER,
                            playArgs.songInfo.getEkey(),
                            playArgs.songInfo.getBitRate());

                    String localFileNamePath = p2pHelper.getLocalFilePath(fileId);
                    if (!TextUtils.isEmpty(localFileNamePath)) {
                        notifySpecialNeedCache(localFileNamePath, player.getSongRate(), playArgs.songInfo, 1);
                    }
                }
            }
        }
    }

    private void quitMonitorThread() {
        monitorThread.quitSafely();
    }

    @Override
    public void collectPlayInfoStatistic(PlayInfoStatistic statistic) {
        // Only a QMDataSource that also collects play info adds its own figures.
        statistic.setSbTimes(StringUtils.joinObjects(",", bufferStartDecodeTimes));
        statistic.setSbDurations(StringUtils.joinObjects(",", bufferDurations));
        if (downloaderDataSource instanceof PlayInfoStaticCollector) {
            if (downloaderDataSource instanceof QMDataSource) {
                final PlayInfoStaticCollector collector = (PlayInfoStaticCollector) downloaderDataSource;
                collector.collectPlayInfoStatistic(statistic);
            }
        }
    }

    /**
     * Each call starts a new download. It picks a buffer file, loads the cached first piece,
     * creates the file, and builds a QMDataSource whose loader resolves the streaming request only
     * when it subscribes.
     */
    @Override
    @NonNull
    public IDataSource createDataSource() throws DataSourceException {
        final PlayGranularDataReporter.FirstBufferListener firstBufferListener = this::dispatchFirstBufferAction;
        final int onlineBufferSize = (int) firstPieceCacheHandler.getPieceSizeForKey(NetworkChecker.getNetworkType());
        final int bitrate = playArgs.extras.getInt("bitrate");
        final AudioStreamP2PController p2pController = AudioStreamP2PController.INSTANCE;
        // The P2P second-buffer wait is capped by P2P_PLAY_BUFFER_TIME_SECOND when that extra is
        // positive. For example, a real bitrate of 320 kbps with a 10 s wait gives 400000 bytes.
        int secondBufferWaitSecond = p2pController.getSecondBufferWaitSecond();
        final int playBufferTimeSecond = playArgs.extras.getInt("P2P_PLAY_BUFFER_TIME_SECOND");
        if (playBufferTimeSecond > 0) {
            secondBufferWaitSecond = Math.min(playBufferTimeSecond, secondBufferWaitSecond);
        }
        // kbps * 125 gives bytes per second
        final int secondBufferWaitSize =
                AudioFirstPieceManager.getRealBitRate(bitrate, playArgs.songInfo) * secondBufferWaitSecond * 125;
        MLog.trace(TAG, "[createDataSource] secondBufferWaitSecond: " + secondBufferWaitSecond
                + ", secondBufferWaitSize = " + secondBufferWaitSize);
        // A complete-cache P2P play looks up cache info only when a uri extra is present. Found
        // info records whether the cached file is key-encrypted; without it, APN state is
        // refreshed.
        final boolean isCompleteCachePlay = playArgs.extras.getInt("P2P_COMPLETE_CACHE_PLAY_TYPE", 0) == 1;
        final boolean isP2PPlay = playArgs.extras.getBoolean("p2pPlay", false);
        AudioStreamP2PCacheInfo cacheInfo = null;
        if (isP2PPlay) {
            final String uri = playArgs.extras.getString("uri");
            if (isCompleteCachePlay && !TextUtils.isEmpty(uri)) {
                cacheInfo = AudioStreamP2PCacheManager.INSTANCE.getCacheInfoForPlay(playArgs);
            }
            if (cacheInfo != null) {
                playArgs.extras.putBoolean("ekeyEncrypt", cacheInfo.hasEKey());
            } else {
                ApnManager.refresh(player.mContext);
            }
        }
        // Complete-cache play uses the current first-piece size as the buffer size. Online play
        // uses the piece size for the network type.
        final int bufferSize = isCompleteCachePlay ? (int) firstPieceCacheHandler.getCurrentFirstPieceSize() : onlineBufferSize;
        final long loaderBufferSize = bufferSize;
        MLog.debug(TAG, "createDataSource: " + (isP2PPlay
                ? p2pController.getDownloaderType() == QMP2PDownloaderType.TP2P
                ? isCompleteCachePlay ? "TP2P总缓存播放" : "TP2P在线播放"
                : isCompleteCachePlay ? "P2P总缓存播放" : "P2P在线播放"
                : "非P2P播放"));

        // A backup buffer file is used once and cleared; otherwise a new file name is generated.
        final QFile backupFile = backupBufferFile;
        if (backupFile != null) {
            bufferFile = backupFile;
            backupBufferFile = null;
            MLog.debug(TAG, "[createDataSource] using backupBufferFile: " + bufferFile);
        } else {
            bufferFile = new QFile(generateBufferFilePath(playArgs.songInfo));
        }

        // first is a cached byte count, and second carries the key and length of the first piece
        // for this file.
        final Pair pair = firstPieceCacheHandler.loadCacheInfo(bufferFile);
        hasCachedFirstPiece = (Long) pair.first > 0L;
        firstPieceCacheKey = ((FirstPieceCacheLoadInfo) pair.second).getEKey();
        initialBufferPosition = Math.max(firstPieceCacheHandler.getFirstPieceSize(), (Long) pair.first);

        // Raised only when the file is missing and cannot be created. If its parent exists and
        // known free space is below the threshold, error -10 is raised; every other failure raises
        // -9.
        if (!bufferFile.exists() && !bufferFile.createNewFileWithRetry()) {
            if (bufferFile.getParentFile().exists()) {
                final long availableSpace = StorageUtils.getAvailableSpace(bufferFile.getPath());
                // less than 20 MB left
                if (availableSpace != -1L && availableSpace < 20971520L) {
                    MLog.debug(TAG, "createDataSource fail! availableSpace: " + availableSpace);
                    throw new DataSourceException(-10, "No space left on device!", null);
                }
            }
            throw new DataSourceException(-9, "failed to create buffer file!", null);
        }

        final AudioStreamP2PCacheInfo p2pCacheInfo = cacheInfo;
        // fromCallable defers this until the loader subscribes. Cache info with a file id yields a
        // request built from it and marks the play as cache play; otherwise the provider supplies
        // the request. The finally block always pairs the end query action with the start one.
        final Observable<StreamingRequest> requestObservable = Observable.fromCallable(new Callable<StreamingRequest>() {
            @Override
            public StreamingRequest call() throws Exception {
                try {
                    player.dataReporter.pushFirstBufferAction(FirstBufferAction.ACTION_START_QUERY_VKEY);
                    if (p2pCacheInfo != null && !TextUtils.isEmpty(p2pCacheInfo.getFileId())) {
                        streamingRequest = new StreamingRequest(
                                Uri.parse("https://media.example/stream/" + p2pCacheInfo.getFileId()),
                                null, p2pCacheInfo.getEKey(), p2pCacheInfo.hasEKey() ? 4 : 0);
                        isCachePlay = true;
                        streamingRequest.fromCache = true;
                    } else {
                        streamingRequest = player.getProvider().getStreamingRequest(playArgs);
                    }
                    // The key and file id go into whichever data source the field holds when the
                    // callable runs.
                    if (downloaderDataSource instanceof EKeySettable) {
                        ((EKeySettable) downloaderDataSource).setEKey(streamingRequest.ekey);
                    }
                    if (downloaderDataSource instanceof FileIdSettable) {
                        ((FileIdSettable) downloaderDataSource)
                                .setFileId(Util4File.getFileNameFromUrl(streamingRequest.getUri().toString()));
                    }
                } finally {
                    player.dataReporter.pushFirstBufferAction(FirstBufferAction.ACTION_END_QUERY_VKEY);
                }
                streamingRequest.enableP2P = isP2PPlay;
                return streamingRequest;
            }
        });

        // QQ songs wrap the download loader in a QQMusicSongLoader, which reports URI changes.
        // Other sources use the download loader directly.
        if (playArgs.source.equals("QQMusicSource") && playArgs.songInfo.isQQSong()) {
            final QQMusicSongLoader.Factory downloadLoaderFactory = new QQMusicSongLoader.Factory() {
                @Override
                public Loader createLoader(Loader.Listener listener, Observable<StreamingRequest> observable) {
                    return new DownloadServiceLoader(OnlinePlayComponent.this.playArgs, observable,
                            OnlinePlayComponent.this.bufferFile.getFile(), loaderBufferSize, listener,
                            OnlinePlayComponent.this.playArgs.songInfo.getDuration(),
                            OnlinePlayComponent.this, firstBufferListener, OnlinePlayComponent.this);
                }
            };
            final Loader.Factory loaderFactory = new Loader.Factory() {
                @Override
                public Loader createLoader(Loader.Listener listener) {
                    return new QQMusicSongLoader(OnlinePlayComponent.this.playArgs, requestObservable, listener,
                            downloadLoaderFactory, OnlinePlayComponent.this.uriChangedListener);
                }
            };
            downloaderDataSource = new QMDataSource(playArgs, bufferFile.getFile(), loaderFactory,
                    SongCryptoBusiness.getCryptoFlag(playArgs), bufferSize, secondBufferWaitSize,
                    ((FirstPieceCacheLoadInfo) pair.second).getLength(), firstPieceCacheKey, firstBufferListener) {
                @Override
                public AudioFormat.AudioType getAudioType() throws IOException {
                    // Unless isExtraFormat is set, the audio type is taken from the requested
                    // bitrate instead of being probed. Bitrates not listed still probe through the
                    // superclass.
                    if (OnlinePlayComponent.this.playArgs.extras.getBoolean("isExtraFormat", false)) {
                        return super.getAudioType();
                    }
                    switch (OnlinePlayComponent.this.playArgs.extras.getInt("bitrate")) {
                        case 48:
                        case 96:
                        case 128:
                        case 192:
                            return AudioFormat.AudioType.AAC;
                        case 320:
                            return AudioFormat.AudioType.MP3;
                        case 700:
                        case 2400:
                        case 2500:
                        case 4500:
                        case 5000:
                        case 5500:
                            return AudioFormat.AudioType.FLAC;
                        case 3000:
                        case 4000:
                        case 4100:
                        case 4200:
                            return AudioFormat.AudioType.M4A;
                        case 5100:
                            return AudioFormat.AudioType.OGG;
                        default:
                            return super.getAudioType();
                    }
                }
            };
        } else {
            final Loader.Factory loaderFactory = new Loader.Factory() {
                @Override
                public Loader createLoader(Loader.Listener listener) {
                    return new DownloadServiceLoader(OnlinePlayComponent.this.playArgs, requestObservable,
                            OnlinePlayComponent.this.bufferFile.getFile(), loaderBufferSize, listener,
                            OnlinePlayComponent.this.playArgs.songInfo.getDuration(),
                            OnlinePlayComponent.this, firstBufferListener, OnlinePlayComponent.this);
                }
            };
            downloaderDataSource = new QMDataSource(playArgs, bufferFile.getFile(), loaderFactory,
                    SongCryptoBusiness.getCryptoFlag(playArgs), bufferSize, secondBufferWaitSize,
                    ((FirstPieceCacheLoadInfo) pair.second).getLength(), firstPieceCacheKey, firstBufferListener);
        }
        // Uses the expected size for the bitrate, or 0 if unknown. This component then receives
        // the data source's transfer and buffering events.
        downloaderDataSource.setExpectedSize(getSizeByBitRate(playArgs.songInfo, playArgs.extras.getInt("bitrate")));
        downloaderDataSource.setListener(this);
        MLog.debug(TAG, "[createDataSource] create QMDataSource for playArgs: " + playArgs
                + ", bufferFile: " + bufferFile.getFile());
        return downloaderDataSource;
    }

    /**
     * Skipped when no special-need interface is registered or the song is a trial play.
     */
    private void notifySpecialNeedCache(String cacheFile, int songRate, SongInfomation playArgs, int from) {
        if (QQPlayerServiceNew.getSpecialNeedInterface() != null && !TryPlayPlayerKt.isTryPlay(playArgs)) {
            QQPlayerServiceNew.getSpecialNeedInterface().reportPlayEvent(cacheFile, songRate, playArgs, from);
        }
    }

    /**
     * On a decode error, records the P2P file id with operation 8 for P2P play, or the buffer file
     * path with operation 6 otherwise.
     */
    @Override
    public void collectErrorUpload(@NonNull APlayer.Collectable.ErrorUploadCollector collector) {
        final Object dataSource = downloaderDataSource;
        if (player.hasDecodeErrorOccurred()) {
            if (playArgs.extras.getBoolean("p2pPlay", false)) {
                collector.onFileOperation(new FileOperation(getP2PFileId(), 8));
            } else {
                collector.onFileOperation(new FileOperation(bufferFile.getAbsolutePathNormalized(), 6));
            }
        }
        if (dataSource instanceof Collectable) {
            ((Collectable) dataSource).onCollectErrorInfo(collector);
        }
    }

    /**
     * Null unless this is P2P play and the request has been resolved. The id is the file-name part
     * of the request URI.
     */
    String getP2PFileId(){
        if (playArgs.extras.getBoolean("p2pPlay", false)) {
            if(streamingRequest != null)
            {
                return Util4File.getFileNameFromUrl(streamingRequest.getUri().toString());
            }
        }
        return null;

    }

    public boolean isBufferWaitTimedOut() {
        return bufferWaitTimedOut;
    }

    public int getBufferCount() {
        return bufferCount;
    }

    @Override
    public void onBufferFilled() {
        player.onBufferStateChange(2);
    }

    /**
     * An error range ending exactly at the file end is ignored. Otherwise its end position may
     * trigger a pending deadline.
     */
    @Override
    public void onBytesTransferError(long position, long length, long elapsed) {
        MLog.debug(TAG, "onBytesTransferError " + position + "#" + length + "#" + elapsed);
        final long endPosition = position + length;
        if (endPosition == player.totalLen) {
            return;
        }
        handleDeadline(endPosition);
    }

    @Override
    public void onBytesTransferred(long bytesDownloaded, long elapsedMs) {
        // The sum of both arguments is stored as the transfer position. Reaching the total length
        // skips the deadline check.
        final long position = bytesDownloaded + elapsedMs;
        bytesTransferredTotal = position;
        if (position == player.totalLen) {
            return;
        }
        handleDeadline(position);
    }

    /**
     * New upstream data cancels any pending deadline. The end position and total size are copied
     * to the player, where the monitor reads them.
     */
    @Override
    public void onUpStreamTransfer(long bytesUploaded, long totalBytes) {
        if (!AudioStreamP2PController.INSTANCE.canUseP2P()) {
            MLog.info(TAG, "[onUpStreamTransfer] enter. endPos: " + bytesUploaded + " upstreamSize: " + totalBytes);
        }
        if (deadline != null) {
            deadline = null;
            MLog.debug(TAG, "[onUpStreamTransfer] deadline cleared.");
        }
        lastUpStreamTransferPosition = bytesUploaded;
        player.bufferLen = bytesUploaded;
        player.totalLen = totalBytes;
    }

    @Override
    public void onBytesTransferring(long position, long transferredLength) {
    }

    /**
     * Marks buffering complete, and non-P2P play also notifies the player. With no decode error
     * and a data source that allows it, the buffer file is saved through the save-while-playing
     * handler, using the request URI or a provider request.
     */
    @Override
    public void onStreamingFinished() {
        MLog.debug(TAG, "[onStreamingFinished]");
        isBuffering = false;
        if (deadline != null) {
            deadline = null;
            MLog.debug(TAG, "[onStreamingFinished] deadline cleared.");
        }
        if (!playArgs.extras.getBoolean("p2pPlay", false)) {
            player.notifyBufferCompleted();
        }
        player.onBufferStateChange(2);
        if (!player.hasDecodeErrorOccurred()) {
            final CacheDataSource dataSource = downloaderDataSource;
            if (dataSource != null && dataSource.canSaveToCache()) {
                try {
                    final StreamingRequest request = streamingRequest;
                    saveWhenPlayHandler.setPlayEKey(request != null ? request.ekey : null);
                    final StreamingRequest currentRequest = streamingRequest;
                    saveWhenPlayHandler.saveWhenPlay(bufferFile, (currentRequest != null
                            ? currentRequest.getUri()
                            : player.getProvider().getStreamingRequest(playArgs).getUri()).toString());
                } catch (StreamSourceException e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayComponent",
                            "onStreamingFinished");
                    MLog.i(TAG, "onStreamingFinished saveBufferFile, exception = " + e);
                }
            }
        }
        player.releaseWifiLock();
    }

    @Override
    public void onLoadStarted() {
        player.onBufferStateChange(1);
        player.onPlayerStateChange(PlayDefine.PlayState.MEDIAPLAYER_STATE_BUFFERING);
    }

    /**
     * P2P type is 2 for a TP2P downloader, 1 for any other downloader, and 0 when not P2P or no
     * downloader exists. Cache play also reports play type 3.
     */
    @Override
    public void collectPlayerInfo(@NonNull APlayer.Collectable.PlayerInfoCollector collector) {
        collector.putInt(PlayInfoStatics.KEY_BUFFER_COUNT, bufferCount);
        final boolean closeStrategyAvailable = limitStrategy.isEnabled() && limitStrategy.isAvailable();
        collector.putInt(PlayInfoStatics.KEY_LIMIT_STRATEGY, closeStrategyAvailable ? 1 : 0);
        collector.putString(PlayInfoStatics.KEY_BUFFER_TIMES, StringUtils.joinObjects(",", bufferStartDecodeTimes));
        collector.putString(PlayInfoStatics.KEY_BUFFER_DURATIONS, StringUtils.joinObjects(",", bufferDurations));

        boolean isP2PPlay = playArgs.extras.getBoolean("p2pPlay", false);
        int p2pPlayType = 0;
        if (isP2PPlay) {
            IQMP2PDownloader qmp2PDownloader = AudioStreamP2PHelper.INSTANCE.getQMP2PDownloader();
            if (qmp2PDownloader != null) {
                if (qmp2PDownloader.getDownloaderType() == QMP2PDownloaderType.TP2P) {
                    p2pPlayType = 2;
                } else {
                    p2pPlayType = 1;
                }
            }
        }
        collector.putInt(PlayInfoStatics.KEY_P2P_TYPE, p2pPlayType);
        final Object dataSource = downloaderDataSource;
        if (dataSource instanceof Collectable) {
            ((Collectable) dataSource).onCollectPlayerInfo(collector);
        }
        if(isCachePlay)
        {
            collector.putInt(PlayInfoStatics.KEY_PLAY_TYPE,3);//播放总缓存
        }
    }

    @Nullable
    @Override
    public INativeDataSource createNativeDataSource() {
        return null;
    }

    @Override
    public void onPrepare() {
        acquireLocks();
    }

    @Override
    public void onPlay() {
        initiateMonitor();
    }

    /**
     * On a decode error, the playback is recorded with the first-piece cache handler, unless the
     * data source is an APlayer.Collectable.
     */
    @Override
    public void onError(int errType, int errCode) {
        if (player.hasDecodeErrorOccurred()) {
            if (!(downloaderDataSource instanceof APlayer.Collectable)) {
                firstPieceCacheHandler.recordPlayback(playArgs);
            }
        }
    }

    @Override
    public void onCompleted() {
    }

    /**
     * Aborts the download and stops the monitor. Unless a decode error occurred, it then moves the
     * buffer to cache on a background thread.
     */
    @Override
    public void onClose(boolean unlockRequired) {
        if (unlockRequired) {
            releaseLocks();
        }

        if (downloaderDataSource != null) {
            downloaderDataSource.abort();
        }

        quitMonitorThread();
        moveBufferToCacheIfNoError();
    }

    /**
     * Locks are released while paused and taken again in onResume.
     */
    @Override
    public void onPause() {
        releaseLocks();
        paused = true;
    }

    /**
     * Resumes a load deferred during pause. If buffering was still in progress and the loader is
     * active, it reports the buffering state again unless the player is paused.
     */
    @Override
    public void onResume() {
        acquireLocks();
        paused = false;
        if (pendingResumeLoad) {
            pendingResumeLoad = false;
            final CacheDataSource dataSource = downloaderDataSource;
            if (dataSource != null) {
                dataSource.continueLoad();
            }
        }
        MLog.debug(TAG, "onResume "+isBuffering);
        if(isBuffering){
            if (downloaderDataSource != null) {
                Loader  loader = downloaderDataSource.getLoader();
                if(loader!=null && loader.isLoading()) {
                    if(player.getPlayState() != PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSED){
                        player.onPlayerStateChange(PlayDefine.PlayState.MEDIAPLAYER_STATE_BUFFERING);
                        MLog.debug(TAG, "onResume: notify buffering " + "MEDIAPLAYER_STATE_BUFFERING" );
                    }
                }else{
                    MLog.debug(TAG, "onResume: notify buffering,loader is cancel");
                }
            }
        }
    }

    /**
     * Drops a pending reset of hasSeeked.
     */
    @Override
    public void onStop() {
        HandlerThreadFactory.getThread("BackGround_HandlerThread").removeCallbacks(resetHasSeekedTask);
    }

    private void moveBufferToCacheIfNoError() {
        if (!player.hasDecodeErrorOccurred()) {
            startMoveToCacheIfValid();
        }
    }

    /**
     * Posted 150 ms after buffering ends following a seek, so buffering caused by that seek is not
     * counted.
     */
    private Runnable resetHasSeekedTask = new Runnable() {
        @Override
        public void run() {
            if (hasSeeked) {
                MLog.trace(TAG, "reset hasSeeked to false");
                hasSeeked = false;
            }
        }
    };

    @Override
    public void onTaskError(@Nullable String taskId) {
        MLog.debug(TAG, "onP2PDownloadFinished enter");
        player.notifyBufferCompleted();
    }

    @Override
    public void onTaskComplete() {
        MLog.debug(TAG, "onP2PDownloadFailed enter");
    }

    @Override
    public void onTaskCancel() {
        MLog.debug(TAG, "onP2PDownloadStarted enter");
    }

    /**
     * Cancels any pending reset, so a second seek keeps the flag set until its own buffering ends.
     */
    @Override
    public void onSeek(int bufferBeginPos) {
        hasSeeked = true;
        HandlerThreadFactory.getThread("BackGround_HandlerThread").removeCallbacks(resetHasSeekedTask);
    }

    /**
     * Always marks buffering and reports the buffering state unless paused. Only buffering during
     * started playback with no seek flagged is timed and counted. A count may trigger a one-time
     * lower-quality suggestion, never for 360RA songs.
     */
    @Override
    public void onBufferStarted(long currentPosition) {
        bufferWaitTimedOut = false;
        isBuffering = true;

        MLog.info(TAG, "[onBufferStarted] isBuffering: " + isBuffering);
        if (player.getPlayState() == PlayDefine.PlayState.MEDIAPLAYER_STATE_STARTED && !hasSeeked) {
            bufferStartTime = System.currentTimeMillis();
            player.dataReporter.onBufferStarted();

            bufferCount++;
            MLog.info(TAG, "[onBufferStarted] enter. count: " + bufferCount);
            // Keeps at most five start times.
            if (bufferStartDecodeTimes.size() < 5) {
                bufferStartDecodeTimes.add(player.getDecodeTime());
            }
            limitStrategy.onBufferStarted();
            if (QQPlayerServiceNew.getSpecialNeedInterface() != null) {
                QQPlayerServiceNew.getSpecialNeedInterface().onBuffering();
            }
            if (!lowdownNotified) {
                if (AudioPlayerManager.needLowdownQuality(bufferCount) == true && !player.getCurrSong().is360RA())
                {
                    lowdownNotified = true;
                    AudioPlayerManager.LowdownQualityListener listener = player.getLowdownQualityListener();
                    if (listener != null) {
                        listener.onLowdownQuality(player.getSongRate(), player.getCurrSong());
                    }
                }
            }
        }
        if(player.getPlayState() != PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSED){
            player.onPlayerStateChange(PlayDefine.PlayState.MEDIAPLAYER_STATE_BUFFERING);
        }
        handleNotEnoughData(currentPosition);

    }

    /**
     * A negative result with a time-out status marks the wait as timed out. Only while playing
     * does it record the duration, schedule the seek reset and return the state to started.
     */
    @Override
    public void onBufferEnded(long finalPosition, int resultStatus, ReadWaitEndStatus errorStatus) {
        isBuffering = false;
        if (resultStatus < 0) {
            if(errorStatus == ReadWaitEndStatus.STATUS_TIME_OUT) {
                bufferWaitTimedOut = true;
            }
        }
        if(player.isPlaying() || isPlayingFix()) {
            MLog.info(TAG, "[onBufferEnded] enter. count: " + bufferCount);
            if (hasSeeked) {
                HandlerThreadFactory.getThread("BackGround_HandlerThread").postDelayed(resetHasSeekedTask, 150L);
            }
            if (bufferStartTime != 0) {
                bufferDurations.add(System.currentTimeMillis() - bufferStartTime);
                bufferStartTime = 0;
            }
            player.dataReporter.onBufferEnded();
            player.onPlayerStateChange(PlayDefine.PlayState.MEDIAPLAYER_STATE_STARTED);
        }


    }

    /**
     * @return delay before retrying, or -1 if no retry.
     */
    @Override
    public long onStreamingError(@NonNull IOException exception) {
        // Reports buffer state 3 and drops the Wi-Fi lock before sorting the error. Causes are
        // checked in order: no space, sink write, song type 4, stream source, then the general
        // handler.
        isBuffering = false;
        MLog.warnThrowable(TAG, "[onStreamingError] enter. lastUpStreamTransferPosition: "
                + lastUpStreamTransferPosition, exception);
        player.onBufferStateChange(3);
        player.releaseWifiLock();

        ErrorHandleResult result;
        long errorPosition = lastUpStreamTransferPosition;

        final Throwable cause = exception.getCause();
        if (cause instanceof NoSpaceException) {
            result = handleNoSpaceException((NoSpaceException) cause);
        } else if (cause instanceof SinkWriteException) {
            result = handleSinkWriteException((SinkWriteException) cause, errorPosition);
        } else if (playArgs.songInfo.getType() == 4) {
            result = handleStreamingRequestError(exception);
        } else if (cause instanceof StreamSourceException) {
            result = handleStreamSourceException((StreamSourceException) cause);
        } else {
            result = handleStreamingException(exception, errorPosition);
        }

        // The deadline's error takes precedence over the throw error as the player's recorded
        // error.
        final ErrorInfo errorInfo;
        if (result.deadline != null && result.deadline.errorInfo != null) {
            errorInfo = result.deadline.errorInfo;
        } else if (result.throwError != null) {
            errorInfo = result.throwError;
        } else {
            errorInfo = null;
        }
        player.setErrorInfo(errorInfo);

        if (result.restarted) {
            MLog.info(TAG, "[onStreamingError] play must be closed now because of restarting.");
            // The error was handled by starting over, for example a lower-quality or non-P2P
            // replay. This playback is closed and no retry follows.
            player.onClose(true);
            return -1;
        }

        // A retry delay takes precedence over a deadline. A deadline also ends playback if nothing
        // has arrived upstream yet.
        if (result.retryDelayMs > 0) {
            MLog.info(TAG, String.format("[onStreamingError] retry in %d ms.",
                    result.retryDelayMs));
            return result.retryDelayMs;
        } else if (result.deadline != null) {
            deadline = result.deadline;
            quitWaitingForFirstPiece(result.deadline.errorInfo);
            MLog.info(TAG, "[onStreamingError] A deadline is set: " + deadline);
        } else if (result.throwError != null) {
            MLog.i(TAG, "[onStreamingError] play must be closed now because of exception: "
                    + exception);
            closePlayerWithError(result.throwError);
        }
        return -1;
    }

    public boolean hasCachedFirstPieceFlag() {
        return this.hasCachedFirstPiece;
    }

    @Override
    public int getRemainBufferTimeMs() {
        return player.getRemainBufferTimeMs();
    }

    /**
     * Lets the limit strategy adjust the outgoing download request from the initial buffer
     * position, piece count, playback time, bitrate and seek state. The same object is returned.
     */
    @Override
    public RequestMsg intercept(RequestMsg requestMsg) {
        limitStrategy.interceptRequest(
                requestMsg, initialBufferPosition, firstPieceCacheHandler.getPieceCount(), player.getCurrTime(),
                player.getSongRate(), hasSeeked
        );
        return requestMsg;
    }

    /**
     * Buffer file to use on the next createDataSource call, cleared once used.
     */
    private QFile backupBufferFile;

    /**
     * Callback to the owner; requestRestart receives this component.
     */
    interface EventListener {

        boolean requestRestart(OnlinePlayComponent component);
    }

}
