/*
 * Drives gapless playback of a queue of CommonPlayer instances through one shared output handler,
 * on a decode thread started at the highest priority. Players queued by addPlayer wait in
 * pendingPlayers. runPlayerLoop takes one as the working player and waits for it to be prepared.
 * It then reuses or rebuilds the output track and repeatedly decodes a buffer, converts bit depth,
 * format and sample rate, trims silent head or tail frames, runs audio listeners and writes the
 * result. Near a song's end it asks the callback to prepare the next player and may start
 * cross-fade or auto-mix, then switches to the next queued player. Most control calls from other
 * threads only set flags, a seek stack or state that the loop reads on its next pass, while events
 * are posted to a Handler on an event looper.
 */
package com.tencent.qqmusic.mediaplayer;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.codec.BaseDecoder;
import com.tencent.qqmusic.mediaplayer.upstream.ListPlayerListenerCallback;
import com.tencent.qqmusic.mediaplayer.util.AudioDataType;
import com.tencent.qqmusic.mediaplayer.util.Logger;
import com.tencent.qqmusic.mediaplayer.util.Util4Phone;
import com.tencent.qqmusic.mediaplayer.util.WaitNotify;
import com.tencent.qqmusic.mediaplayer.utils.AudioUtil;
import com.tencent.qqmusic.mediaplayer.utils.PlayStuckTraceWatch;

import java.util.List;
import java.util.Stack;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 无缝播放器，支持播放列表中歌曲的无缝切换，并在当前歌曲结束前提前准备下一首歌曲
 */
public class NewPlayer extends NewPlayerBase implements PlayerDelegate, INewPlayer, Runnable {
    private static final String TAG = "NewPlayer";

    /**
     * Shared by all instances, so each NewPlayer gets a distinct, increasing id that appears in
     * its logs.
     */
    private static final AtomicInteger playerIdCounter = new AtomicInteger(0);
    int playerId = playerIdCounter.addAndGet(1);

    /** 事件分发Looper */
    @Nullable
    private Looper looper;

    /** 事件分发Handler */
    @Nullable
    private Handler handler;

    /**
     * Parks the loop thread while the first song waits for a play request and while paused;
     * notifyPlaying, notifySeekWaiter and stopLoop wake it.
     */
    @NonNull
    private final WaitNotify waitNotify = new WaitNotify();
    /**
     * Guards the wait for the working player's preparation. runPlayerLoop checks the state and
     * awaits stateCondition under this lock, and onPrepared, onError and stopLoop signal under the
     * same lock, so their signal cannot fall between the check and the await.
     */
    private final ReentrantLock stateLock = new ReentrantLock();
    private final Condition stateCondition = stateLock.newCondition();
    /**
     * First argument to waitNotify.waitUntil while the first prepared song waits to be started.
     */
    private static final int prepareWaitMs = 20;
    /** AudioTrack rebuilds tried after write failures of one song. */
    private static final int maxWriteRetryCount = 3;

    /**
     * Last position computed by getPlayPosition; it is returned as is when the track reports -1 or
     * no song info is present, and a seek overwrites it.
     */
    private long lastPosition = 0;
    /**
     * Cleared at each song start and set by the first non-empty buffer; until then onDecodeEnded
     * treats an end of data as a failure.
     */
    private boolean decodeSucceeded = false;
    /**
     * Tolerance used by onDecodeEnded: with a duration of 200000 ms, a decoder that stops at
     * 196000 ms passes 196000 >= 195000, so the song counts as completed rather than failed.
     */
    private static final int decodeEndTimeoutMs = 5000;

    /**
     * Working byte buffer of one pass: decodeData fills it, conversion and trimming rewrite it,
     * and after a partial write its unwritten rest stays in it for the next pass.
     */
    private final BufferInfo decodeBuffer = new BufferInfo();
    /**
     * Buffer size reported by the output handler, refreshed each time the track is built; used as
     * the capacity of the decode and conversion buffers.
     */
    private int bufferFormat;
    /** short 数据处理的输出临时缓冲区 */
    final BufferInfo outputBuffer = new BufferInfo();
    /** float 处理管线缓冲区 */
    private final FloatBufferInfo floatDecodeBuffer = new FloatBufferInfo();
    /** float 输出临时缓冲区（监听器处理/重采样） */
    final FloatBufferInfo floatOutputBuffer = new FloatBufferInfo();
    /** 下一首预解码的数据 */
    private BufferInfo preDecodeBuffer = null;
    /**
     * Raised at song start when preDecodeBuffer holds data, so the first decodeData call of the
     * song consumes that buffer instead of calling the decoder.
     */
    private volatile boolean hasPreDecodeData = false;
    protected int retryCount = 0; // audiotrack写失败时，重试几次

    /**
     * Seek positions pushed from other threads; access is synchronized on the stack itself, and
     * handleSeekAction runs only the newest entry.
     */
    private final Stack<Integer> seekStack = new Stack<>();
    /**
     * Result of the last decoder call, or the size taken from pre-decoded data; onDecodeEnded
     * masks it into the error code it reports.
     */
    private int lastDecodeResult = 0;

    // 当前播放歌曲的位深
    private int playBitDepth = 0;
    /**
     * Running count of decoded bytes, handed to bit-depth recognition when the source reports a
     * bit depth of 0.
     */
    private long totalDecodedBytes = 0;
    /**
     * Set by applyAudioListeners when the output-stage listeners report that they handled the
     * buffer; the pass then writes nothing to the track.
     */
    private boolean listenerProcessed = false;
    /**
     * Once any seek has run, reportUnderrun no longer passes underruns to the stuck watch.
     */
    private boolean seekCompleted = false;
    /**
     * Raised by flashbackIfWorking; handleSeekAction logs the track position and clears it.
     */
    private boolean flashbackPending = false;

    /**
     * Volatile because release sets it from another thread; once true, both loops end and run's
     * finally block releases the track and players.
     */
    private volatile boolean exitRequested = false;

    /**
     * Switched on near the end of a song, when the next player can reuse the track; from then each
     * fresh buffer is scanned for a trailing silent run.
     */
    private boolean detectEndEmptyFrame = false;
    private long startEmptyDuration = 0; // 解码时裁掉的尾部空帧时长
    private long endEmptyFrameDurationMs = 0; // 尾部空帧跳过的时间

    /**
     * Switched on at song start after a seamless switch; leading silent samples are then dropped
     * until sound is found or the decoder passes startEmptyFrameRemoveTimeMs.
     */
    private boolean detectStartEmptyFrame = false;

    /**
     * True when the previous song ended by a seamless handover; it enables head-silence detection
     * for the next song and is passed to onTrackInfoReady before being cleared.
     */
    private boolean changePlayerPending = false;
    private long startSkipTime = 0; // 用于解码时计算头部空帧数目，播放时用于getPosition补偿
    private long contStartSkipTime = 0; // 头部空帧跳过的时长，供外部查询

    // 避免反复请求准备下一首
    private boolean prepareNextStarted = false;
    // 待播放下一首列表
    private final LinkedBlockingDeque<CommonPlayer> pendingPlayers = new LinkedBlockingDeque<>();
    /**
     * Holds each added player's original listener chain, keyed by player, and forwards events to
     * it; removeListener returns that chain when the player leaves.
     */
    private final SeamlessPlayersListenerCallback seamlessCallback = new SeamlessPlayersListenerCallback();
    /**
     * The player being decoded and written, or null between songs. Volatile because the control
     * methods, posted runnables and listener callbacks compare against it from other threads.
     */
    @Nullable
    private volatile CommonPlayer workingPlayer = null;
    /**
     * Runs the loop on a new thread named for logs, at the highest priority, with the given
     * uncaught-exception handler (startDecodeThread passes null).
     */
    private final QMThreadExecutor decodeExecutor = new QMThreadExecutor() {
        @Override
        public void execute(Runnable runnable, Thread.UncaughtExceptionHandler exceptionHandler) {
            Thread thread = new Thread(runnable, "NewPlayer_Decode");
            thread.setUncaughtExceptionHandler(exceptionHandler);
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
        }
    };
    /**
     * Source info of the working song, read at song start; it supplies duration, bit depth, rate
     * and channels, and correctTargetBitDepth may overwrite its bit depth.
     */
    @Nullable
    protected AudioInformation audioInformation = null;
    /**
     * Track parameters of the working song; updateAudioFormat replaces it when the decoded format
     * changes, and needsRecreate compares it with the current track.
     */
    @Nullable
    protected CreateAudioTrackInfo audioTrackInfo = null;
    /**
     * State of this player as a whole: onStateChanged mirrors the working player into it and the
     * control methods set it; the isState helpers test its values.
     */
    @NonNull
    private final PlayerStateRunner playerState = new PlayerStateRunner(0);
    /**
     * True until the first song leaves the loop: while true, an empty queue makes the loop wait
     * instead of exit, and a prepared song waits for a play request before starting.
     */
    private boolean firstPlay = true;
    @NonNull
    private final NewPlayerCallback callback;
    /**
     * When true, setVolumeIfWorking only stores the volume and handleVolumeSet applies it on the
     * loop thread.
     */
    private boolean asyncVolume;
    private volatile boolean volumeSetPending = false;
    /**
     * Pending left volume; it also stays the base that fade factors multiply, so a fade scales the
     * user's volume rather than replacing it.
     */
    private volatile float pendingVolumeLeft = 1.0f;
    private volatile float pendingVolumeRight = 1.0f;
    private BaseOutputHandler outputHandler;

    private volatile int lastErrorCode = 0;

    /**
     * Underruns already reported for the current song, so only the growth of the handler's count
     * is reported; reset to 0 at each song start.
     */
    private volatile int underrunCount = 0;

    /**
     * Raised at each song start and cleared after each write.
     */
    private volatile boolean writeStarted = true;

    /**
     * Set by resetIfWorking from another thread; the loop resets the player on its own thread at
     * the top of its next pass and ends the song.
     */
    @Nullable
    private volatile CommonPlayer resetPlayer = null;
    /**
     * Set by stopIfWorking from another thread; the loop stops the player on its own thread at the
     * top of its next pass and ends the song.
     */
    @Nullable
    private volatile CommonPlayer stopPlayer = null;

    // crossfade
    private long crossFadeStartTime = 0;
    /**
     * Set once shouldStartCrossFade accepts, which stops askStartCrossFade from posting further
     * requests.
     */
    private boolean crossFadeStarted = false;
    // 淡入淡出
    private volatile boolean fadingOut = false;
    /**
     * Gives the fade-out volume factor for a decoder time; handleVolumeSet reads it on every pass
     * while fadingOut is set.
     */
    private CrossFadeModulatorBase fadeOutModulator = null;
    private volatile boolean fadingIn = false;
    private CrossFadeModulatorBase fadeInModulator = null;
    /**
     * Raised by seek and pause; on the next pass handleVolumeSet ends any fade-in and skips fade
     * work for that pass.
     */
    private volatile boolean volumeSetRequested = false;

    // autoMix
    private long autoMixStartTime = 0;
    /**
     * Set once shouldStartAutoMix accepts, which stops askStartAutoMix from posting further
     * requests.
     */
    private boolean autoMixStarted = false;

    // 接收各播放器的事件回调
    private final PlayerListenerCallback playerListener = new PlayerListenerCallback() {
        @Override
        public void onStarted(BaseMediaPlayer bmp) {
            seamlessCallback.onStarted(bmp);
        }

        @Override
        public void onPrepared(BaseMediaPlayer bmp) {
            Logger.d(TAG, "playerListenerCallback.onPrepared bmp = " + bmp);
            // 工作中的播放器准备完成，唤醒播放循环
            if (bmp == workingPlayer) {
                try {
                    stateLock.lock();
                    // Moves to the prepared state and wakes runPlayerLoop, which awaits
                    // stateCondition until the working player reports state 3, 4 or 5.
                    playerState.changeState(3, 0, 1, 2);
                    stateCondition.signalAll();
                } finally {
                    stateLock.unlock();
                }
            }
        }

        @Override
        public void onSeekComplete(BaseMediaPlayer bmp, int seekPosition) {
            Logger.d(TAG, "playerListenerCallback.onSeekComplete bmp = " + bmp + " seekPosition = " + seekPosition);
            seamlessCallback.onSeekComplete(bmp, seekPosition);
        }

        @Override
        public void onCompletion(BaseMediaPlayer bmp) {
            Logger.d(TAG, "playerListenerCallback.onCompletion bmp = " + bmp);
            seamlessCallback.onCompletion(bmp);
        }

        @Override
        public void onError(BaseMediaPlayer bmp, int what, int extra, int perExtra) {
            Logger.w(TAG, "playerListenerCallback.onError bmp = " + bmp + " what = " + what + ", extra = " + extra);
            if (bmp == workingPlayer) {
                // 写入失败时重建 AudioTrack 重试
                if (what == 92 && (extra == 102 || extra == 105) && retryCount < maxWriteRetryCount) {
                    // Counts rebuild attempts; after maxWriteRetryCount the error falls through to
                    // the failure path below. The play state is read before the rebuild so
                    // playback resumes only if it was running.
                    retryCount += 1;
                    boolean isPlaying = outputHandler.isPlaying();
                    if (createAudioTrackIfNeeded(BaseOutputHandler.CreateType.Type_WriteFailed) && isPlaying) {
                        outputHandler.play();
                    }
                    return;
                }
                try {
                    stateLock.lock();
                    // Marks the failure and wakes the loop; a wait for preparation then ends, and
                    // the recheck after it sees no prepared state and exits.
                    playerState.setState(9);
                    stateCondition.signalAll();
                } finally {
                    stateLock.unlock();
                }
                seamlessCallback.onError(bmp, what, extra, perExtra);
            } else {
                // Errors of queued players only reach their own listeners and leave this player's
                // state alone.
                seamlessCallback.onError(bmp, what, extra, perExtra);
            }
        }

        @Override
        public void onStateChanged(BaseMediaPlayer bmp, int playerState) {
            if (bmp == workingPlayer) {
                // Only the working player's state is mirrored, so queued players preparing in the
                // background cannot change what the loop sees.
                NewPlayer.this.playerState.setState(playerState);
            }
            seamlessCallback.onStateChanged(bmp, playerState);
        }

        @Override
        public void onBufferingUpdate(BaseMediaPlayer bmp, int progress) {
            seamlessCallback.onBufferingUpdate(bmp, progress);
        }
    };

    public NewPlayer(@NonNull NewPlayerCallback callback, final AudioOutputType outputType) {
        Logger.d(TAG, "NewPlayer mPlayerID = " + playerId);
        // The output handler is created and given its error callback, and the event looper and
        // handler exist, before the decode thread starts, so the loop begins with all of them set
        // up.
        this.callback = callback;
        this.asyncVolume = Util4Phone.isAsyncVolume();
        this.outputHandler = OutputDeviceManager.createHandler(outputType);
        initOutputHandler();
        initEventLoop();
        startDecodeThread();
    }

    @Override
    public void release() {
        // Drops pending events and quits a private looper, then asks the loop to exit; the loop
        // thread itself releases the track and players in run's finally block.
        Logger.d(TAG, "release mPlayerID = " + playerId);
        releaseEventLoop();
        stopLoop();
    }

    @Override
    public void run() {
        // Whatever ends the loop, be it an exit request, an error state, an empty queue or an
        // exception, the finally block releases the track first, then the queued players, then the
        // working player.
        try {
            runPlayerLoop();
        } catch (Throwable e) {
            Logger.w(TAG, "run exception e = " + e);
        } finally {
            releaseAudioTrack();
            clearPendingPlayers();
            releaseWorkingPlayer();
            Logger.d(TAG, "run exit, mPlayerID = " + playerId + " Thread name = " + Thread.currentThread().getName());
        }
    }

    private void runPlayerLoop() throws InterruptedException {
        Logger.d(TAG, "NewPlayerLoop start, mPlayerID = " + playerId + " Thread name = " + Thread.currentThread().getName());
        // Each pass of this outer loop plays one song; the inner loop below does one
        // decode-and-write step per pass.
        while (!exitRequested) {
            // 如果运行中的播放器为空，判断需要切换到下一首准备好的播放器还是循环等待
            if (workingPlayer == null) {
                if (!pendingPlayers.isEmpty()) {
                    // A queued player becomes the working player here; waiting for its preparation
                    // happens further down.
                    prepareNextPlayer();
                    continue;
                }
                if (firstPlay) { //第一首，等待prepare
                    Thread.sleep(10);
                    continue;
                }
                // 不是第一首，队列中没有歌了，退出
                Logger.d(TAG, "seamlessPlayerLoop player list is empty, not first play, exit!");
                break;
            }

            int state = workingPlayer.getState();
            // States 6, 7, 8 and 9 are the values isStateStopping, isStateCompleted, isStateEnded
            // and isStateFailed test; a working player already in one of them ends the whole loop.
            if (state == 7 || state == 8 || state == 9 || state == 6) {
                Logger.w(TAG, formatLog(workingPlayer, "seamlessPlayerLoop player state is wrong, playerState = " + state));
                break;
            }

            // 等待工作中的播放器准备完成，由 onPrepared 或 onError 唤醒
            try {
                stateLock.lock();
                // Read again under the lock so a signal from onPrepared, onError or stopLoop,
                // which take the same lock, cannot be missed between this check and the await.
                state = workingPlayer.getState();
                if (state != 3 && state != 4 && state != 5) {
                    Logger.d(TAG, formatLog(workingPlayer, "seamlessPlayerLoop wait for working player prepared..."));
                    stateCondition.await();
                }
            } finally {
                stateLock.unlock();
            }
            // Checked again after waking, because onError and stopLoop also signal, so waking does
            // not prove the player is prepared.
            state = workingPlayer.getState();
            if (state != 3 && state != 4 && state != 5) {
                Logger.w(TAG, formatLog(workingPlayer, "seamlessPlayerLoop working player is not prepared, exit!"));
                break;
            }

            // Per-song reset of the flags the inner loop and the next-player requests depend on.
            decodeSucceeded = false;
            prepareNextStarted = false;
            writeStarted = true;
            underrunCount = 0;
            // Data already decoded for this song is consumed by the first decodeData call instead
            // of the decoder.
            if (preDecodeBuffer != null && preDecodeBuffer.bufferSize > 0) {
                hasPreDecodeData = true;
            }
            audioInformation = workingPlayer.getAudioInformation();
            audioTrackInfo = workingPlayer.getAudioTrackInfo();
            if (audioTrackInfo == null) {
                Logger.w(TAG, formatLog(workingPlayer, "seamlessPlayerLoop create audio track info is null, exit!"));
                break;
            }

            // Keeps the current track unless needsRecreate finds its parameters differ; on reuse
            // only the stuck watch's format is refreshed.
            if (!createAudioTrackIfNeeded(BaseOutputHandler.CreateType.Type_SourceChange)) {
                Logger.w(TAG, formatLog(workingPlayer, "seamlessPlayerLoop createAudioTrackIfNeed failed!"));
                break;
            }

            // Number of interleaved samples in seamlessEmptyCheckTimeMs, the length of silence
            // detectEndEmptyFrames looks for. Example: 44100 Hz, 100 ms and 2 channels give 44100
            // * 100 * 2 / 1000 = 8820.
            int seamlessEmptyTimeCheckLength = audioTrackInfo.sampleRate * seamlessEmptyCheckTimeMs * audioTrackInfo.channelCount / 1000;
            long initStartTime = System.currentTimeMillis();
            callback.onTrackInfoReady(this, workingPlayer, changePlayerPending, initStartTime);
            // onPrepared is delivered on the event handler and skipped if the state has meanwhile
            // become 8; the runnable reads workingPlayer when it runs, not when posted.
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    if (getCurrentState() == 8) {
                        Logger.i(TAG, "[run] state changed to END during postRunnable!");
                    } else {
                        seamlessCallback.onPrepared(workingPlayer);
                    }
                }
            });

            // Only the first song waits here for a play request; later songs start at once so the
            // handover leaves no gap.
            if (firstPlay && !isStatePlaying() && !exitRequested) {
                Logger.d(TAG, formatLog(workingPlayer, "prepared. waiting..."));
                waitNotify.waitUntil(prepareWaitMs, 100, new WaitNotify.WaitListener() {
                    @Override
                    public boolean shouldWait() {
                        return !isStatePlaying() && !exitRequested;
                    }
                });
                Logger.d(TAG, formatLog(workingPlayer, "woke after preparing"));
            }

            workingPlayer.start();

            detectEndEmptyFrame = false;
            // Head trimming applies only right after a seamless switch, and only to songs longer
            // than the head and tail trim windows together.
            if (startEmptyFrameRemoveTimeMs > 0 && getPlayTime() > (startEmptyFrameRemoveTimeMs + seamlessEndEmptyFrameRemoveTimeMs)
                    && changePlayerPending) {
                Logger.d(TAG, formatLog(workingPlayer, "start detect start empty frame"));
                detectStartEmptyFrame = true;
            } else {
                detectStartEmptyFrame = false;
            }
            changePlayerPending = false;
            startSkipTime = 0; // 每首歌清零
            contStartSkipTime = 0;
            startEmptyDuration = 0;
            endEmptyFrameDurationMs = 0;
            // True when the last write saw new underruns; used only in the log line.
            boolean trackStuck = false;
            boolean needExitCurPlayForEmptyData = false;
            // False while part of the last buffer is still unwritten; the next pass then skips
            // decoding and processing and writes only that rest.
            boolean isWriteFinished = true;
            // Samples dropped as head silence so far in this song, summed across buffers.
            long startEmptySamples = 0;

            // 每首歌循环播放
            while (!exitRequested) {
                beginDecodeWatch();
                traceEvent("event_check_state");
                // Stop and reset requested from other threads are carried out here, on the loop
                // thread, and end the song.
                if (workingPlayer == stopPlayer) {
                    releaseStopPlayer();
                    break;
                }
                if (workingPlayer == resetPlayer) {
                    releaseResetPlayer();
                    break;
                }
                // A failed seek has already posted an error; the song ends.
                if (!handleSeekAction()) {
                    break;
                }
                handleVolumeSet();
                // 状态检查
                if (isStatePaused()) {
                    // Continue after the wait so seeks, volume and state are checked again before
                    // any decoding.
                    waitWhilePaused();
                    continue;
                }
                if (isStateReset() || isStateFailed() || isStateStopping() || isStateEnded()) {
                    break;
                }
                if (isStateCompleted()) {
                    // Lets the track play out what it holds before the song is left.
                    outputHandler.waitForCompleted();
                    break;
                }
                if (isStatePlaying()) {
                    outputHandler.play();
                }
                traceEventEnd("event_check_state", 0L, 0L);

                // 解码数据，上次数据未写完时继续写剩余数据
                traceEvent("event_decode");
                long decodeStartTime = System.currentTimeMillis();
                // Decoding is skipped while a partial write is pending; a false result from
                // decodeData ends the song.
                if (isWriteFinished && !decodeData()) {
                    break;
                }
                traceEventEnd("event_decode", decodeBuffer.bufferSize, 0L);

                if (decodeBuffer.bufferSize > 0) {
                    // First data of the song: the state becomes playing and the started event is
                    // posted once per song.
                    if (!decodeSucceeded) {
                        setState(4);
                        postToHandler(new Runnable() {
                            @Override
                            public void run() {
                                playerListener.onStarted(workingPlayer);
                            }
                        });
                        decodeSucceeded = true;
                    }

                    // Conversion and silence trimming run only for PCM output and only on fresh
                    // data, never on the rest of a partial write.
                    if (isWriteFinished && outputHandler.getDataType() == AudioDataType.TYPE_PCM) {
                        convertBitDepth();

                        // Tail detection starts only inside the last seamlessEndEmptyFrameRemoveTimeMs,
                        // and only if the next player is prepared and can reuse the current track.
                        // Without that, the trimmed tail would not be followed by audio.
                        if (!detectEndEmptyFrame && seamlessEndEmptyFrameRemoveTimeMs > 0 &&
                                getPlayTime() > (seamlessEndEmptyFrameRemoveTimeMs + startEmptyFrameRemoveTimeMs)
                                && (getPlayTime() - getDecodeCurrentTime() < seamlessEndEmptyFrameRemoveTimeMs) && isNextPlayerReady()) {
                            Logger.d(TAG, formatLog(workingPlayer, "start detect end empty frame"));
                            detectEndEmptyFrame = true;
                        }

                        // 检测尾部空帧
                        if (detectEndEmptyFrame) {
                            // When a silent run is found, the remaining time from decoder position
                            // to duration is recorded as skipped tail. Example: duration 240000 ms
                            // and decoder at 238500 ms give 1500 ms.
                            needExitCurPlayForEmptyData = detectEndEmptyFrames(seamlessEmptyTimeCheckLength);
                            if (needExitCurPlayForEmptyData) {
                                long remainTime = getPlayTime() - getDecodeCurrentTime();
                                if (remainTime <= 0) {
                                    remainTime = 0;
                                }
                                endEmptyFrameDurationMs = remainTime;
                                Logger.d(TAG, formatLog(workingPlayer, "needExitCurPlayForEmptyData, mEndEmptyFrameDurationAfterDecodeTime = " + endEmptyFrameDurationMs));
                            }
                        }

                        // Head detection stops once the decoder passes the head window, so silence
                        // later in the song is kept.
                        if (detectStartEmptyFrame && getDecodeCurrentTime() > startEmptyFrameRemoveTimeMs) {
                            detectStartEmptyFrame = false;
                        }

                        // 检测头部空帧
                        if (detectStartEmptyFrame) {
                            // One-element array used as an out parameter for the number of samples
                            // skipped in this buffer.
                            long[] startSkipSamplePos = new long[1];
                            if (!detectStartEmptyFrames(1, startSkipSamplePos)) {
                                // 仍是空帧，不写入数据
                                startEmptySamples += startSkipSamplePos[0];
                                continue;
                            }
                            startEmptySamples += startSkipSamplePos[0];
                            // Converts skipped interleaved samples to ms, multiplying first to
                            // avoid truncation. Example: 88200 samples, 2 channels, 44100 Hz give
                            // 1000 * 88200 / 2 / 44100 = 1000 ms. The value serves position
                            // compensation and getContStartSkipTime.
                            contStartSkipTime = startSkipTime = 1000L * startEmptySamples / audioTrackInfo.channelCount / audioTrackInfo.sampleRate;
                            detectStartEmptyFrame = false;
                            // The player gets the offset and listeners get a seek-complete at the
                            // trimmed start, so their timelines match the audio written.
                            workingPlayer.setStartOffset(contStartSkipTime);
                            if (startSkipTime > 0) {
                                notifySeekComplete(startSkipTime);
                            }
                            Logger.d(TAG, formatLog(workingPlayer, "detectContNotEmptySamplePos, mStartSkipTime = " + startSkipTime));
                        }
                        // Format-stage listeners may change rate or channels and rebuild the
                        // track, so this runs before resampling to the track's rate.
                        updateAudioFormat();
                        convertSampleRate();
                    }

                    // Writes happen only with a ready track and a playing state; otherwise, with
                    // no rest pending, the next pass decodes a new buffer over this one.
                    if (outputHandler.isTrackReady() && isStatePlaying()) {
                        listenerProcessed = false;
                        if (isWriteFinished) {
                            applyAudioListeners();
                        }
                        // Listeners that report handling the buffer consume it themselves, so
                        // nothing reaches the track this pass.
                        if (!listenerProcessed) {
                            if (isWriteFinished) {
                                // For real-time handlers on the float path, the floats are packed
                                // back into decodeBuffer, the buffer the write below uses.
                                flushFloatOutput();
                            }
                            long writeStartTime = System.currentTimeMillis();
                            String traceName = "event_write";
                            traceEvent(traceName);
                            int writeLen;
                            // Real-time handlers and handlers without the float path write the
                            // byte buffer; the rest write the float buffer, with the same rule for
                            // partial writes.
                            if (outputHandler.isRealTime() || !outputHandler.isUseFloatForHighDepth()) {
                                writeLen = outputHandler.writeShortBuffer(decodeBuffer);
                                int bufferSize = decodeBuffer.bufferSize;
                                isWriteFinished = (writeLen == bufferSize);
                                if (writeLen > 0 && writeLen < bufferSize) {
                                    // 只写入了一部分，把剩余数据移到缓冲区开头，下次继续写
                                    System.arraycopy(decodeBuffer.byteBuffer, writeLen, decodeBuffer.byteBuffer, 0, bufferSize - writeLen);
                                    decodeBuffer.bufferSize -= writeLen;
                                }
                            } else {
                                writeLen = outputHandler.writeFloatBuffer(floatDecodeBuffer);
                                int bufferSize = floatDecodeBuffer.bufferSize;
                                isWriteFinished = (writeLen == bufferSize);
                                if (writeLen > 0 && writeLen < bufferSize) {
                                    // Same compaction for floats: with 4096 floats and 3000
                                    // written, the last 1096 move to the front and bufferSize
                                    // becomes 1096.
                                    System.arraycopy(floatDecodeBuffer.floatBuffer, writeLen,
                                            floatDecodeBuffer.floatBuffer, 0, bufferSize - writeLen);
                                    floatDecodeBuffer.bufferSize -= writeLen;
                                }
                            }
                            traceEventEnd(traceName, 0L, writeLen);
                            endWatchRound();

                            // The handler's count is cumulative, so only the growth since the last
                            // check is reported. Example: count 5 after 3 reports 2.
                            int totalUnderrunCount = outputHandler.getUnderrunCount();
                            if (totalUnderrunCount > 0 && totalUnderrunCount > underrunCount) {
                                Logger.d(TAG, "get underrun, totalUnderrunCount = " + totalUnderrunCount + " isContinuousPlayStuck = " + trackStuck);
                                reportUnderrun(totalUnderrunCount - underrunCount);
                                underrunCount = totalUnderrunCount;
                                trackStuck = true;
                            } else {
                                trackStuck = false;
                            }
                            // finish write
                            writeStarted = false;

                            // Once a trimmed tail is fully written, the song is marked completed
                            // and the loop moves on without waiting for the track to drain.
                            if (needExitCurPlayForEmptyData && isWriteFinished) {
                                Logger.d(TAG, formatLog(workingPlayer, "continuous empty samples, exit current play!"));
                                playerState.setState(7);
                                changePlayerPending = true;
                                break;
                            }
                        }
                    }

                    // Each pass may ask for the next player; cross-fade and auto-mix are asked
                    // only after that request was made, and each keeps posting until its callback
                    // accepts.
                    askPrepareNextPlayer();
                    askStartCrossFade();
                    askStartAutoMix();
                } else {
                    // 解码出错或者文件结尾
                    boolean needChangePlayer = onDecodeEnded(lastDecodeResult);
                    Logger.d(TAG, formatLog(workingPlayer, "seamlessPlayerLoop decode end, change player = " + needChangePlayer));
                    if (needChangePlayer) {
                        changePlayerPending = true;
                        break;
                    }
                }
            } // 每首歌结束

            // Records on the finished player the tail time trimmed from it, as summed by
            // getCurrentPosition.
            workingPlayer.setPlayedTime(getCurrentPosition());

            // A failed state ends the whole loop, not only this song.
            if (isStateFailed()) {
                break;
            }

            if (!exitRequested) {
                // Captured before workingPlayer is cleared, because the delayed runnable below
                // runs after the next song has taken over.
                final CommonPlayer finishedPlayer = workingPlayer;
                final boolean isCompleted = isStateCompleted();

                releaseStopPlayer();
                releaseResetPlayer();
                // Clearing workingPlayer lets prepareNextPlayer take the next queued player; the
                // callback then receives that player, or null when the queue was empty.
                workingPlayer = null;
                firstPlay = false;
                prepareNextPlayer();
                // Delay before the listeners are handed back: the smaller of the handler's
                // played-time latency and buffered duration, not below 0. Example: latency 300 ms
                // and 180 ms buffered give 180 ms.
                long audioTrackRemainTime = Math.max(Math.min(outputHandler.getPlayedTimeMs(), outputHandler.getBufferedDurationMs()), 0);
                Logger.d(TAG, "seamlessPlayerLoop audioTrackRemainTime = " + audioTrackRemainTime + " ms");
                callback.onPlayerFinished(this, workingPlayer, System.currentTimeMillis(), audioTrackRemainTime);
                // 等 AudioTrack 中剩余的数据播完后再交还回调
                postDelayedToHandler(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "seamlessPlayerLoop player complete workingPlayer = " + finishedPlayer);
                        // The finished player gets its own listener chain back and leaves this
                        // player; completion events go to that chain only if the song ended
                        // completed.
                        ListPlayerListenerCallback lastListener = seamlessCallback.removeListener(finishedPlayer);
                        finishedPlayer.setSeamlessCallback(null);
                        finishedPlayer.setListenerCallback(lastListener);
                        if (isCompleted) {
                            lastListener.onStateChanged(finishedPlayer, 7);
                            lastListener.onCompletion(finishedPlayer);
                        }
                    }
                }, (int) audioTrackRemainTime);
            }
        }
        Logger.d(TAG, "seamlessPlayerLoop end, thread: " + Thread.currentThread().getName());
    }

    private void convertBitDepth() {
        // Brings samples to the output's sample width unless the handler uses the float path.
        // Real-time handlers convert to the handler's width in a fresh buffer, sources whose bit
        // depth is below 2 convert in a fresh buffer, and others go through outputBuffer and are
        // copied back.
        if (audioInformation != null && outputHandler.getBytesPerSample() != audioInformation.getBitDepth()
                && !outputHandler.isUseFloatForHighDepth()) {
            if (outputHandler.isRealTime()) {
                BufferInfo convertBuffer = new BufferInfo();
                convertBuffer.allocate(bufferFormat);
                convertBuffer.bufferSize = 0;
                AudioUtil.convertBitDepthTo(decodeBuffer, convertBuffer, audioInformation.getBitDepth(),
                        audioInformation.getIsFloat(), outputHandler.getBytesPerSample());
                convertBuffer.moveTo(decodeBuffer);
            } else if (audioInformation.getBitDepth() < 2) {
                BufferInfo convertBuffer = new BufferInfo();
                convertBuffer.allocate(bufferFormat);
                convertBuffer.bufferSize = 0;
                AudioUtil.convertBitDepth(decodeBuffer, convertBuffer, audioInformation.getBitDepth(),
                        audioInformation.getIsFloat());
                convertBuffer.moveTo(decodeBuffer);
            } else {
                outputBuffer.allocate(bufferFormat);
                outputBuffer.bufferSize = 0;
                AudioUtil.convertBitDepth(decodeBuffer, outputBuffer, audioInformation.getBitDepth(),
                        audioInformation.getIsFloat());
                outputBuffer.copyTo(decodeBuffer);
            }
        }
        // On the float path the samples are also converted into floatDecodeBuffer, which every
        // later stage then reads.
        if (outputHandler.isUseFloatForHighDepth()) {
            AudioUtil.convertToFloat(decodeBuffer, floatDecodeBuffer, audioInformation.getBitDepth(),
                    audioInformation.getIsFloat());
        }
    }

    private void convertSampleRate() {
        // Resamples only when the source format's rate differs from the handler's: a 48000 Hz song
        // on a 44100 Hz track is converted, a 44100 Hz one passes untouched. The float path
        // resamples floats, the others resample bytes at the handler's sample width.
        AudioDataFormat currentAudioFormat = workingPlayer.getAudioFormat();
        if (currentAudioFormat != null && audioInformation != null) {
            if (outputHandler.getSampleRate() != currentAudioFormat.sampleRate) {
                if (outputHandler.isUseFloatForHighDepth()) {
                    floatOutputBuffer.allocate(floatDecodeBuffer.bufferSize);
                    floatOutputBuffer.bufferSize = 0;
                    AudioUtil.resampleFloat(floatDecodeBuffer, floatOutputBuffer,
                            currentAudioFormat.sampleRate, outputHandler.getSampleRate());
                    if (outputHandler.isRealTime()) {
                        floatOutputBuffer.moveTo(floatDecodeBuffer);
                    } else {
                        floatOutputBuffer.copyTo(floatDecodeBuffer);
                    }
                } else {
                    outputBuffer.allocate(bufferFormat);
                    outputBuffer.bufferSize = 0;
                    AudioUtil.resampleShort(decodeBuffer, outputBuffer,
                            currentAudioFormat.sampleRate, outputHandler.getSampleRate(),
                            outputHandler.getBytesPerSample());
                    if (outputHandler.isRealTime()) {
                        outputBuffer.moveTo(decodeBuffer);
                    } else {
                        outputBuffer.copyTo(decodeBuffer);
                    }
                }
            }
        }
    }

    private void updateAudioFormat() {
        // Runs the working player's format-stage listeners, which may change rate or channels,
        // then compares the resulting format with the one recorded on the player. Real-time byte
        // output runs them only at 2 bytes per sample.
        AudioDataFormat newAudioDataFormat = new AudioDataFormat();
        List<IAudioListener> listeners = workingPlayer.getAudioListeners(false);
        if (outputHandler.isUseFloatForHighDepth()) {
            if (listeners != null && !listeners.isEmpty()) {
                floatOutputBuffer.allocate(floatDecodeBuffer.bufferSize);
                floatOutputBuffer.setFormat(floatDecodeBuffer.sampleRate, floatDecodeBuffer.channels);
                floatOutputBuffer.bufferSize = 0;
                AudioUtil.processFloatListeners(listeners, floatDecodeBuffer, floatOutputBuffer,
                        getDecodeCurrentTime(), false, getStuckWatch());
                if (outputHandler.isRealTime()) {
                    floatOutputBuffer.moveTo(floatDecodeBuffer);
                } else {
                    floatOutputBuffer.copyTo(floatDecodeBuffer);
                }
            }
            newAudioDataFormat.sampleRate = floatDecodeBuffer.sampleRate;
            newAudioDataFormat.channels = floatDecodeBuffer.channels;
        } else {
            if (listeners != null && !listeners.isEmpty()) {
                outputBuffer.allocate(bufferFormat);
                outputBuffer.setFormat(decodeBuffer.getSampleRate(), decodeBuffer.getChannels());
                outputBuffer.bufferSize = 0;
                if (outputHandler.isRealTime()) {
                    if (outputHandler.getBytesPerSample() == 2) {
                        AudioUtil.processShortListeners(listeners, decodeBuffer, outputBuffer,
                                getDecodeCurrentTime(), false, getStuckWatch());
                        outputBuffer.moveTo(decodeBuffer);
                    }
                } else {
                    AudioUtil.processShortListeners(listeners, decodeBuffer, outputBuffer,
                            getDecodeCurrentTime(), false, getStuckWatch());
                    outputBuffer.copyTo(decodeBuffer);
                }
            }
            newAudioDataFormat.sampleRate = decodeBuffer.sampleRate;
            newAudioDataFormat.channels = decodeBuffer.channels;
        }
        AudioDataFormat preAudioDataFormat = workingPlayer.getAudioFormat();
        // On a real change the new format is recorded and new track parameters are built that keep
        // everything but rate and channels; the track is rebuilt only if needsRecreate requires
        // it, resuming play if it was playing.
        if (preAudioDataFormat != null && !preAudioDataFormat.equals(newAudioDataFormat)) {
            workingPlayer.setAudioFormat(newAudioDataFormat);
            CreateAudioTrackInfo newTrackInfo = outputHandler.buildCreateInfo(newAudioDataFormat.sampleRate,
                    newAudioDataFormat.channels, audioTrackInfo.channelMask,
                    audioTrackInfo.bytesPerSample, audioTrackInfo.isFloatHighDepthAllowed,
                    audioTrackInfo.leastCommonMultiple, audioTrackInfo.decodeBufferSize,
                    audioTrackInfo.streamType, audioTrackInfo.transferMode,
                    audioTrackInfo.attributeUsage, audioTrackInfo.attributeContentType,
                    outputHandler.getDataType());
            if (outputHandler.needsRecreate(newTrackInfo)) {
                boolean isPlaying = outputHandler.isPlaying();
                audioTrackInfo = newTrackInfo;
                if (createAudioTrackIfNeeded(BaseOutputHandler.CreateType.Type_FormatChange)) {
                    if (isPlaying) {
                        outputHandler.play();
                    }
                }
            }
        }
    }

    private boolean decodeData() {
        // Returns false only with no player or decoder or after SoNotFindException; an empty or
        // failed decode still returns true, and the caller judges it by bufferSize, which takes
        // the decoder's result as is.
        if (workingPlayer == null) {
            Logger.w(TAG, formatLog(null, "[decodeData] mWorkingPlayer is null"));
            return false;
        }
        BaseDecoder decoder = workingPlayer.getDecoder();
        if (decoder == null) {
            Logger.w(TAG, formatLog(workingPlayer, "[decodeData] decoder is null"));
            return false;
        }
        try {
            if (preDecodeBuffer != null && preDecodeBuffer.bufferSize > 0 && hasPreDecodeData) {
                Logger.d(TAG, formatLog(workingPlayer, "[decodeData] use pre decode data"));
                preDecodeBuffer.copyTo(decodeBuffer);
                lastDecodeResult = preDecodeBuffer.bufferSize;
                preDecodeBuffer = null;
                hasPreDecodeData = false;
            } else {
                decodeBuffer.allocate(bufferFormat);
                lastDecodeResult = decoder.decodeData(bufferFormat, decodeBuffer.byteBuffer);
                decodeBuffer.bufferSize = lastDecodeResult;
                decodeBuffer.setFormat((int) audioInformation.getSampleRate(), audioInformation.getChannels());
            }

            totalDecodedBytes += decodeBuffer.bufferSize;
            // While playBitDepth is 0, up to 11 more chunks are decoded until AudioUtil's minimum
            // size is reached, so bit-depth recognition has enough data; a source reporting depth
            // 0 then gets a recognized depth set on the handler.
            if (playBitDepth == 0) {
                long minSize = AudioUtil.getMinDecodeSize(audioInformation);
                Logger.d(TAG, formatLog(workingPlayer, "minSize: " + minSize + ", mDecodeBufferInfo.bufferSize: " + decodeBuffer.bufferSize));
                if (minSize > 0) {
                    // 多解几次，尽快得到足够识别位深的数据
                    int retryTime = 10;
                    while (decodeBuffer.bufferSize < minSize && retryTime >= 0) {
                        decodeBuffer.allocateTemp(bufferFormat);
                        lastDecodeResult = decoder.decodeData(bufferFormat, decodeBuffer.tempBuffer);
                        if (lastDecodeResult > 0) {
                            decodeBuffer.appendTemp(decodeBuffer.tempBuffer, 0, lastDecodeResult);
                            decodeBuffer.bufferSize = decodeBuffer.bufferSize + lastDecodeResult;
                            totalDecodedBytes += lastDecodeResult;
                        }
                        retryTime--;
                        Logger.v(TAG, formatLog(workingPlayer, "decode tmpSize: " + lastDecodeResult + ", mDecodeBufferInfo.bufferSize: " + decodeBuffer.bufferSize));
                    }
                }

                if (audioInformation != null && audioInformation.getBitDepth() == 0) {
                    int recognizedDepth = correctTargetBitDepth(totalDecodedBytes, getDecodeCurrentTime(), audioInformation);
                    outputHandler.setBitDepth(recognizedDepth);
                }
                playBitDepth = outputHandler.getBytesPerSample();
                Logger.i(TAG, formatLog(workingPlayer, "mPlayBitDept: " + playBitDepth));
            }
            return true;
        } catch (SoNotFindException e) {
            Logger.e(TAG, e);
            postError(workingPlayer, 92, 62);
            return false;
        }
    }

    private boolean onDecodeEnded(int decodeResult) {
        // Classifies an empty decode. Before any data or after an exit request it is a failure.
        // Within decodeEndTimeoutMs of the duration the song is completed, and true is returned
        // only if the next queued player can take over seamlessly. Anything else is a decode
        // failure.
        Logger.v(TAG, formatLog(workingPlayer, "decodeEndOrFailed"));
        try {
            if (audioInformation != null && workingPlayer != null && workingPlayer.getDecoder() != null) {
                String format = String.format("current: %d, duration: %d, isExitDecodeLoop: %b, decodeSucc: %b",
                        workingPlayer.getDecoder().getCurrentTime(), audioInformation.getDuration(),
                        exitRequested, decodeSucceeded);
                Logger.d(TAG, formatLog(workingPlayer, "[decodeEndOrFailed] " + format));
                // Keeps only the bits the decoder marks as its error code before the code is
                // reported.
                decodeResult &= workingPlayer.getDecoder().getErrorCodeMask();
            }
            if (exitRequested || !decodeSucceeded) {
                Logger.d(TAG, formatLog(workingPlayer, "不留痕迹的退出 时机：解码时退出  step = 4"));
                // Requests the loop's exit and reports 92/67 with the masked decoder code as the
                // error of the working player.
                exitWithoutCallback();
                dispatchError(workingPlayer, 92, 67, decodeResult);
                return false;
            }
            if (getDecodeCurrentTime() >= (getPlayTime() - decodeEndTimeoutMs)) {
                playerState.setState(7);
                Logger.d(TAG, formatLog(workingPlayer, "[decodeEndOrFailed] All Decode ended! Exiting."));
                return isNextPlayerReady();
            }
            Logger.w(TAG, formatLog(workingPlayer, "[decodeEndOrFailed] Decode failed! Exiting."));
            exitWithoutCallback();
            dispatchError(workingPlayer, 92, 67, decodeResult);
        } catch (Throwable t) {
            Logger.e(TAG, t);
        }
        return false;
    }

    private void preDecodeWhenNextPrepared(CommonPlayer player) {
        BaseDecoder decoder = player.getDecoder();
        if (decoder != null) {
            AudioInformation information = player.getAudioInformation();
            preDecodeBuffer = new BufferInfo();
            preDecodeBuffer.setFormat((int) information.getSampleRate(), information.getChannels());
            preDecodeBuffer.allocate(bufferFormat);
            int preDecodeResult = decoder.decodeData(bufferFormat, preDecodeBuffer.byteBuffer);
            if (preDecodeResult > 0) {
                Logger.d(TAG, formatLog(player, "[preDecodeWhenNextPrepared] decode success"));
                preDecodeBuffer.bufferSize = lastDecodeResult;
            } else if (preDecodeResult < 0) {
                Logger.d(TAG, formatLog(player, "[preDecodeWhenNextPrepared] decode error, preDecodeResult: " + preDecodeResult));
            } else {
                Logger.d(TAG, formatLog(player, "[preDecodeWhenNextPrepared] decode return end"));
            }
        } else {
            Logger.w(TAG, formatLog(player, "[preDecodeWhenNextPrepared] decoder is null"));
        }
    }

    private boolean detectEndEmptyFrames(int sampleCount) {
        // Asks EmptySampleDetector for the start of a silent run of sampleCount samples below
        // silenceThresholdDb; if one is found, the buffer is cut there and the cut length is
        // stored in ms. In the byte path the index counts 16-bit samples, so it is doubled: index
        // 1000 in 4096 bytes keeps 2000 bytes and records 2096 as cut.
        if (outputHandler.isUseFloatForHighDepth()) {
            int index = EmptySampleDetector.findEmptyRunStart(
                    floatDecodeBuffer.floatBuffer, floatDecodeBuffer.bufferSize,
                    audioTrackInfo.channelCount, sampleCount, silenceThresholdDb);
            if (index >= 0) {
                startEmptyDuration = calcSeamlessDuration(floatDecodeBuffer.bufferSize - index, true);
                floatDecodeBuffer.bufferSize = index;
                return true;
            }
        } else {
            short[] samples = EmptySampleDetector.bytesToShorts(decodeBuffer.byteBuffer, decodeBuffer.bufferSize);
            if (samples != null) {
                int index = EmptySampleDetector.findEmptyRunStartShort(
                        samples, samples.length, audioTrackInfo.channelCount,
                        sampleCount, silenceThresholdDb);
                if (index >= 0) {
                    startEmptyDuration = calcSeamlessDuration(decodeBuffer.bufferSize - index * 2, false);
                    decodeBuffer.bufferSize = index * 2;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 找到第一个非空帧时把它之前的数据丢弃并返回 true，skippedSamples[0] 为跳过的采样数
     */
    private boolean detectStartEmptyFrames(int sampleCount, @NonNull long[] skippedSamples) {
        // Sound found: the rest is copied to a temporary array and back to the front, e.g. index
        // 300 in 1024 floats keeps 724. No sound: skippedSamples reports the whole buffer and the
        // caller drops it. In the byte path the sample index is doubled to a byte offset, and a
        // negative result stays negative.
        if (outputHandler.isUseFloatForHighDepth()) {
            int index = EmptySampleDetector.findNonEmptyRunStart(
                    floatDecodeBuffer.floatBuffer, floatDecodeBuffer.bufferSize,
                    audioTrackInfo.channelCount, sampleCount, silenceThresholdDb);
            if (index >= 0) {
                if (index != 0) {
                    skippedSamples[0] = index;
                    int remain = floatDecodeBuffer.bufferSize - index;
                    float[] remainData = new float[remain];
                    System.arraycopy(floatDecodeBuffer.floatBuffer, index, remainData, 0, remain);
                    System.arraycopy(remainData, 0, floatDecodeBuffer.floatBuffer, 0, remain);
                    floatDecodeBuffer.bufferSize = remain;
                }
                return true;
            }
            skippedSamples[0] = floatDecodeBuffer.bufferSize;
        } else {
            short[] samples = EmptySampleDetector.bytesToShorts(decodeBuffer.byteBuffer, decodeBuffer.bufferSize);
            if (samples != null) {
                int offset = EmptySampleDetector.findNonEmptyRunStartShort(
                        samples, samples.length, audioTrackInfo.channelCount,
                        sampleCount, silenceThresholdDb) * 2;
                if (offset >= 0) {
                    skippedSamples[0] = offset / 2;
                    int remain = decodeBuffer.bufferSize - offset;
                    byte[] remainData = new byte[remain];
                    System.arraycopy(decodeBuffer.byteBuffer, offset, remainData, 0, remain);
                    System.arraycopy(remainData, 0, decodeBuffer.byteBuffer, 0, remain);
                    decodeBuffer.bufferSize = remain;
                    return true;
                }
                skippedSamples[0] = samples.length;
            }
        }
        return false;
    }

    private long calcSeamlessDuration(long size, boolean isFloat) {
        // Converts a buffer length to ms; float lengths count samples, byte lengths are halved to
        // 16-bit samples first. Example: 17640 bytes, 2 channels, 44100 Hz give 17640 / 2 * 1000 /
        // 2 / 44100 = 100 ms. Non-positive sizes give 0.
        if (size <= 0) {
            return 0;
        }
        if (isFloat) {
            return size * 1000 / audioTrackInfo.channelCount / audioTrackInfo.sampleRate;
        }
        return size / 2 * 1000 / audioTrackInfo.channelCount / audioTrackInfo.sampleRate;
    }

    private boolean handleSeekAction() {
        int seekPos;
        // Runs at the top of each inner pass: only the newest request is executed. The decoder
        // seeks first; on failure an error is posted and false ends the song.
        synchronized (seekStack) {
            if (!seekStack.empty()) {
                seekPos = seekStack.pop();
                // 丢弃其余的seek请求
                seekStack.clear();
                Logger.d(TAG, formatLog(workingPlayer, "execute seek: " + seekPos + ", abandon the others"));
            } else {
                seekPos = -1;
            }
        }
        if (seekPos >= 0) {
            int seekTime = -1;
            if (workingPlayer.getDecoder() != null) {
                seekTime = workingPlayer.getDecoder().seekTo(seekPos);
            } else {
                Logger.w(TAG, formatLog(workingPlayer, "[handleSeekAction] decoder is null"));
            }
            if (seekTime < 0) {
                Logger.w(TAG, formatLog(workingPlayer, "[handleSeekAction] seekTo failed: " + seekTime));
                postError(workingPlayer, 95, 74);
                return false;
            }
            // On success the handler, the cached position and the head-skip offset are reset, and
            // the listeners and the player's chain both learn the new position.
            long currentPos = seekPos;
            outputHandler.seekTo(currentPos);
            lastPosition = currentPos;
            startSkipTime = 0;
            notifySeekComplete(currentPos);
            seamlessCallback.onSeekComplete(workingPlayer, seekPos);
            seekCompleted = true;
            return true;
        }
        if (flashbackPending) {
            int trackPosition = outputHandler.getTrackPositionMs();
            Logger.w(TAG, formatLog(workingPlayer, "[handleSeekAction] flashback to " + trackPosition));
            flashbackPending = false;
        }
        return true;
    }

    private void handleVolumeSet() {
        // setVolume动作在播放线程中执行
        if (volumeSetPending) {
            outputHandler.setStereoVolume(pendingVolumeLeft, pendingVolumeRight);
            volumeSetPending = false;
        }

        if (volumeSetRequested) {
            Logger.d(TAG, "handleVolumeSet mStopFadeInFadeOut mIsFadingOut = " + fadingOut + " mIsFadingIn = " + fadingIn);
            if (fadingIn) {
                stopFadeIn();
            }
            volumeSetRequested = false;
        } else if (fadingOut && fadeOutModulator != null) {
            // In auto-mix the fade-out ends once the decoder passes its end; if 2000 ms or more
            // remain after that end, a seek to 1000 ms before the song's end skips the rest.
            // Example: duration 300000, end 280000: 20000 >= 2000, so seek to 299000.
            if (PlayStrategy.PLAY_STRATEGY_AUTO_MIX == playStrategy) {
                if (getDecodeCurrentTime() >= fadeOutModulator.endTime) {
                    int playTime = getPlayTime();
                    if ((playTime - fadeOutModulator.endTime) >= 2000) {
                        int seekPos = playTime - 1000;
                        addSeekRequest(seekPos);
                        if (workingPlayer != null) {
                            workingPlayer.setPlayedTime(Math.max(seekPos - getDecodeCurrentTime(), 0));
                        }
                    }
                    fadingOut = false;
                    fadeOutModulator = null;
                }
            } else {
                // Other strategies scale volume by the modulator from its start onward; a decoder
                // time before the start, as after a seek back, cancels the fade-out and restores
                // the volume.
                if (getDecodeCurrentTime() >= fadeOutModulator.startTime) {
                    float fadeOutFactor = fadeOutModulator.fadeOutVolume(getDecodeCurrentTime());
                    Logger.v(TAG, "handleVolumeSet working player = " + workingPlayer + " fadeOutFactor = " + fadeOutFactor
                            + " decoder position = " + getDecodeCurrentTime());
                    outputHandler.setStereoVolume(pendingVolumeLeft * fadeOutFactor, pendingVolumeRight * fadeOutFactor);
                } else {
                    stopFadeOut();
                }
            }
        } else if (fadingIn && fadeInModulator != null) {
            // Past its end the fade-in stops, the player is told and full volume returns.
            if (getDecodeCurrentTime() > fadeInModulator.endTime) {
                stopFadeIn();
            } else {
                float fadeInFactor = fadeInModulator.fadeInVolume(getDecodeCurrentTime());
                Logger.v(TAG, "handleVolumeSet working player = " + workingPlayer + " fadeInFactor = " + fadeInFactor
                        + " decoder position = " + getDecodeCurrentTime());
                outputHandler.setStereoVolume(pendingVolumeLeft * fadeInFactor, pendingVolumeRight * fadeInFactor);
            }
        }
    }

    private boolean createAudioTrackIfNeeded(BaseOutputHandler.CreateType createType) {
        // Rebuilds the track when its parameters need it or after a write failure, then resizes
        // decodeBuffer to the new size and clears the tail-trim durations. With known track info
        // the stuck watch always gets the output format; true is returned when no rebuild was
        // needed, including null track info.
        if (audioTrackInfo != null && (outputHandler.needsRecreate(audioTrackInfo)
                || createType == BaseOutputHandler.CreateType.Type_WriteFailed)) {
            boolean isSuccess = outputHandler.createAudioTrack(audioInformation, audioTrackInfo, createType);
            bufferFormat = outputHandler.getBufferSize();
            decodeBuffer.allocate(bufferFormat);
            startEmptyDuration = 0;
            endEmptyFrameDurationMs = 0;
            calcTrackStat(audioTrackInfo.sampleRate, audioTrackInfo.channelCount,
                    audioTrackInfo.bytesPerSample, audioTrackInfo.isUseFloatForHighDepth);
            return isSuccess;
        }

        if (audioTrackInfo != null) {
            calcTrackStat(audioTrackInfo.sampleRate, audioTrackInfo.channelCount,
                    audioTrackInfo.bytesPerSample, audioTrackInfo.isUseFloatForHighDepth);
        }

        return true;
    }

    private void notifySeekComplete(long currentPos) {
        // Both the format-stage and the output-stage listener groups receive the new position.
        List<IAudioListener> audioListeners = workingPlayer.getAudioListeners(false);
        if (audioListeners != null) {
            for (IAudioListener listener : audioListeners) {
                listener.onPlayerSeekComplete(currentPos);
            }
        }
        audioListeners = workingPlayer.getAudioListeners(true);
        if (audioListeners != null) {
            for (IAudioListener listener : audioListeners) {
                listener.onPlayerSeekComplete(currentPos);
            }
        }
    }

    private void clearPendingPlayers() {
        // Each queued player gets its original listener chain back and is disposed.
        if (!pendingPlayers.isEmpty()) {
            for (CommonPlayer player : pendingPlayers) {
                releasePlayer(player);
            }
            pendingPlayers.clear();
        }
    }

    private void flushOutputHandler() {
        // Calls the handler's onStart hook; stopIfWorking and resetIfWorking call this after
        // setting their request for the loop.
        BaseOutputHandler handler = outputHandler;
        if (handler != null) {
            handler.onStart();
        }
    }

    private void initOutputHandler() {
        // Starts in state 0, the value isStateReset tests, and routes handler errors to
        // playerListener.onError as errors of whichever player is working then, including the
        // write-failure retry path.
        setState(0);
        ErrorCallback errorCallback = new ErrorCallback() {
            @Override
            public void onError(int what, int extra) {
                postError(workingPlayer, what, extra);
            }
        };
        outputHandler.setErrorCallback(errorCallback);
    }

    private void postError(final CommonPlayer player, final int error, final int extra) {
        // Errors raised here take the same path as player errors, so the retry and state handling
        // in playerListener apply to them.
        dispatchError(player, error, extra, 0);
    }

    private void dispatchError(final CommonPlayer player, final int error, final int extra, final int extError) {
        playerListener.onError(player, error, extra, extError);
    }

    private void applyAudioListeners() {
        // Runs the working player's output-stage listeners in place on the buffer the write will
        // use; their result says whether they consumed it.
        if (outputHandler.isUseFloatForHighDepth()) {
            List<IAudioListener> audioListeners = workingPlayer.getAudioListeners(true);
            listenerProcessed = AudioUtil.processFloatListeners(audioListeners,
                    floatDecodeBuffer, floatDecodeBuffer, getDecodeCurrentTime(), true, getStuckWatch());
        } else {
            List<IAudioListener> audioListeners = workingPlayer.getAudioListeners(true);
            listenerProcessed = AudioUtil.processShortListeners(audioListeners,
                    decodeBuffer, decodeBuffer, getDecodeCurrentTime(), true, getStuckWatch());
        }
    }

    /**
     * 上报播放卡顿（underrun）
     */
    private void reportUnderrun(int count) {
        // Reported to the working player's stuck watch on the event handler, only before any seek
        // and only when both a watch and a handler exist.
        CommonPlayer player = workingPlayer;
        if (!seekCompleted && player != null) {
            PlayStuckTraceWatch watch = player.getStuckWatch();
            if (watch != null) {
                Handler eventHandler = handler;
                if (eventHandler != null) {
                    watch.onUnderrun(count, eventHandler);
                }
            }
        }
    }

    private long calcDecodePositionMs(long size, boolean isFloat) {
        return calcSeamlessDuration(size, isFloat);
    }

    private void releaseResetPlayer() {
        // The request is cleared before acting, so the check at the top of the next pass does not
        // fire again for it.
        CommonPlayer player = resetPlayer;
        resetPlayer = null;
        if (player != null) {
            player.reset();
        }
    }

    private void releaseStopPlayer() {
        // The request is cleared before acting, so the check at the top of the next pass does not
        // fire again for it.
        CommonPlayer player = stopPlayer;
        stopPlayer = null;
        if (player != null) {
            player.stop();
        }
    }

    private synchronized boolean isStateCompleted() {
        // The isState helpers are synchronized on this object and only read playerState.
        return playerState.isIn(7);
    }

    private synchronized boolean isStateEnded() {
        return playerState.isIn(8);
    }

    private synchronized boolean isStateFailed() {
        return playerState.isIn(9);
    }

    private synchronized boolean isStateReset() {
        return playerState.isIn(0);
    }

    /**
     * 判断是否到达准备下一首的时机
     */
    private boolean isNextPlayerTriggerReached() {
        // Remaining time is duration minus decoder position. Seamless: between min and max gap,
        // e.g. 8000 triggers with 2000 to 10000, 1500 does not. Cross-fade: at most preload plus
        // fade time. Auto-mix: decoder within preload before autoMixOutTimeMs, e.g. duration
        // 200000, out 180000, preload 15000: 30000 remaining triggers.
        long remainTime = getPlayTime() - getDecodeCurrentTime();
        switch (playStrategy) {
            case PLAY_STRATEGY_SEAMLESS:
                return seamlessPreLoadMaxGapMs > 0 &&
                        remainTime <= seamlessPreLoadMaxGapMs && remainTime >= seamlessPreLoadMinGapMs;
            case PLAY_STRATEGY_CROSS_FADE:
                return crossFadePreloadTimeMs > 0 && crossFadeTimeMs > 0 &&
                        remainTime <= (crossFadePreloadTimeMs + crossFadeTimeMs) && remainTime > seamlessPreLoadMinGapMs;
            case PLAY_STRATEGY_AUTO_MIX:
                return autoMixPreloadTimeMs > 0 && autoMixOutTimeMs > 0
                        && remainTime <= autoMixPreloadTimeMs + getPlayTime() - autoMixOutTimeMs
                        && remainTime > getPlayTime() - autoMixOutTimeMs && remainTime > seamlessPreLoadMinGapMs;
            default:
                return false;
        }
    }

    private synchronized boolean isStatePaused() {
        return playerState.isIn(5);
    }

    private synchronized boolean isStateStopping() {
        return playerState.isIn(6);
    }

    private void waitWhilePaused() {
        // Pauses the output, then blocks until the state leaves paused or a notify wakes the loop.
        outputHandler.pause();
        Logger.d(TAG, formatLog(workingPlayer, "paused. waiting..."));
        waitNotify.waitUntil(2000, 5, new WaitNotify.WaitListener() {
            @Override
            public boolean shouldWait() {
                return isStatePaused();
            }
        });
        Logger.d(TAG, formatLog(workingPlayer, "woke after pausing"));
    }

    private void postToHandler(Runnable runnable) {
        // After releaseEventLoop has cleared the handler, posts are dropped without notice.
        Handler eventHandler = handler;
        if (eventHandler != null) {
            eventHandler.post(runnable);
        }
    }

    private void addSeekRequest(int seekPos) {
        // Synchronized on the stack so pushes from control threads do not interleave with
        // handleSeekAction's pop and clear.
        synchronized (seekStack) {
            Logger.d(TAG, "add seek: " + seekPos);
            seekStack.push(seekPos);
        }
    }

    private void postDelayedToHandler(Runnable runnable, long delayMs) {
        Handler eventHandler = handler;
        if (eventHandler != null) {
            eventHandler.postDelayed(runnable, delayMs);
        }
    }

    private void askPrepareNextPlayer() {
        // prepareNextStarted makes this fire once per song and is cleared at each song start; the
        // callback runs on the event handler, not the loop thread.
        if (isNextPlayerTriggerReached() && !prepareNextStarted) {
            Logger.d(TAG, "askPrepareNextPlayerIfNeeded onStartPrepareNext, interval = " + (getPlayTime() - getDecodeCurrentTime()));
            prepareNextStarted = true;
            postDelayedToHandler(new Runnable() {
                @Override
                public void run() {
                    callback.onPrepareNextPlayer(NewPlayer.this);
                }
            }, 0);
        }
    }

    private void askStartAutoMix() {
        // Starts after preparation was asked and once the decoder has reached autoMixOutTimeMs,
        // i.e. remaining time at most duration minus that point; autoMixStartTime keeps the time
        // of the first attempt.
        long playTime = getPlayTime();
        final long remainTime = playTime - getDecodeCurrentTime();
        final long latency = getAudioTrackLatency();
        if (prepareNextStarted && (PlayStrategy.PLAY_STRATEGY_AUTO_MIX == playStrategy) && autoMixOutTimeMs > 0 && !autoMixStarted && remainTime <= playTime - autoMixOutTimeMs) {
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    if (callback.shouldStartAutoMix(NewPlayer.this, workingPlayer, remainTime, latency)) {
                        autoMixStarted = true;
                    }
                    if (autoMixStartTime == 0) {
                        autoMixStartTime = System.currentTimeMillis();
                        Logger.d(TAG, "askStartAutoMix, first interval = " + remainTime);
                    }
                }
            });
        }
    }

    private void prepareNextPlayer() {
        // Does nothing while a player is working. Otherwise the head of the queue takes over: its
        // state is copied, an AudioTrackHandler is told of the change, and it becomes working; an
        // exception from pop is logged and ignored.
        if (workingPlayer != null) {
            Logger.d(TAG, "prepareNextPlayer mWorkingPlayer is exist!");
            return;
        }
        if (!pendingPlayers.isEmpty()) {
            try {
                CommonPlayer nextPlayer = pendingPlayers.pop();
                if (nextPlayer != null) {
                    setState(nextPlayer.getState());
                    if (outputHandler instanceof AudioTrackHandler) {
                        ((AudioTrackHandler) outputHandler).onPlayerChanged();
                    }
                    workingPlayer = nextPlayer;
                    Logger.d(TAG, "prepareNextPlayer change to next player = " + nextPlayer);
                }
            } catch (Exception e) {
                Logger.d(TAG, "prepareNextPlayer exception = " + e);
            }
        }
    }

    private void askStartCrossFade() {
        // Starts after preparation was asked and once at most crossFadeTimeMs remain;
        // crossFadeStartTime keeps the time of the first attempt.
        final long remainTime = getPlayTime() - getDecodeCurrentTime();
        if (prepareNextStarted && (PlayStrategy.PLAY_STRATEGY_CROSS_FADE == playStrategy) && crossFadeTimeMs > 0 && remainTime <= crossFadeTimeMs && !crossFadeStarted) {
            postDelayedToHandler(new Runnable() {
                @Override
                public void run() {
                    if (callback.shouldStartCrossFade(NewPlayer.this, workingPlayer)) {
                        crossFadeStarted = true;
                    }
                    if (crossFadeStartTime == 0) {
                        crossFadeStartTime = System.currentTimeMillis();
                        Logger.d(TAG, "askStartCrossFade, first interval = " + remainTime);
                    }
                }
            }, 0);
        }
    }

    private boolean isNextPlayerReady() {
        // True only when the head of the queue is in the prepared state and its track parameters
        // fit the current track, so switching to it needs no rebuild.
        CommonPlayer playNext = pendingPlayers.peek();
        if (playNext != null && playNext.getState() == 3) {
            CreateAudioTrackInfo playNextInfo = playNext.getAudioTrackInfo();
            if (playNextInfo != null) {
                return !outputHandler.needsRecreate(playNextInfo);
            }
        }
        return false;
    }

    private void releaseEventLoop() {
        // Pending events are removed and the handler cleared, so later posts are dropped. The
        // looper is quit only if it is neither the main looper nor the one EventLoopHandler
        // returns now.
        Handler eventHandler = handler;
        if (eventHandler != null) {
            eventHandler.removeCallbacksAndMessages(null);
            handler = null;
        }
        Looper curLooper = EventLoopHandler.getEventHandlerLooper();
        if (looper != null && looper != Looper.getMainLooper() && looper != curLooper) {
            looper.quitSafely();
            looper = null;
        }
    }

    private void releaseAudioTrack() {
        // Releases the output handler; when the loop ended on its own rather than by release, a
        // completed state sends onCompletion for the player still working.
        Logger.d(TAG, formatLog(workingPlayer, "finally release audioTrack"));
        outputHandler.release();
        if (!exitRequested) { // 内部结束
            if (playerState.isIn(7)) {
                seamlessCallback.onCompletion(workingPlayer);
                setState(7);
            } else { // 异常结束或stop
                Logger.w(TAG, formatLog(workingPlayer, "[releaseAudioTrack] release without complete state"));
            }
        }
    }

    private void releasePlayer(CommonPlayer player) {
        // The player gets its original listener chain back before disposal, so it no longer
        // reports through this object.
        if (player != null) {
            ListPlayerListenerCallback lastCallback = seamlessCallback.removeListener(player);
            player.setSeamlessCallback(null);
            player.setListenerCallback(lastCallback);
            player.dispose();
        }
    }

    private void releaseWorkingPlayer() {
        // workingPlayer is cleared before disposal so other threads stop treating the player as
        // working.
        CommonPlayer playerToRelease = workingPlayer;
        workingPlayer = null;
        releasePlayer(playerToRelease);
    }

    private void calcTrackStat(long sampleRate, int channelCount, int bytesPerSample, boolean isUseFloatForHighDepth) {
        PlayStuckTraceWatch watch = getStuckWatch();
        if (watch != null) {
            watch.setOutputDataFormat(sampleRate, channelCount, bytesPerSample, isUseFloatForHighDepth);
        }
    }

    private void startDecodeThread() {
        decodeExecutor.execute(this, null);
    }

    private void endWatchRound() {
        PlayStuckTraceWatch watch = getStuckWatch();
        if (watch != null) {
            watch.endRound();
        }
    }

    private void stopLoop() {
        // The exit flag is set before both waits are woken, so each waiter sees it on return; the
        // state then becomes 8, the value isStateEnded tests, and the handler's onStop hook runs.
        exitRequested = true;
        if (waitNotify.isWaiting()) {
            Logger.d(TAG, formatLog(workingPlayer, "mSignalControl lock is Waiting, event: release, doNotify"));
            waitNotify.notifyWaiter();
        }
        try {
            stateLock.lock();
            stateCondition.signalAll();
        } finally {
            stateLock.unlock();
        }
        playerState.setState(8);
        BaseOutputHandler handler = outputHandler;
        if (handler != null) {
            handler.onStop();
        }
    }

    /**
     * 只标记退出播放循环
     */
    private void exitWithoutCallback() {
        // Unlike stopLoop it wakes nothing and sets no state; it is called on the loop thread,
        // which sees the flag at its next check.
        Logger.d(TAG, formatLog(workingPlayer, "exitNotCallback"));
        exitRequested = true;
    }

    private long getAudioTrackLatency() {
        // The handler's played-time figure serves as latency here, in getPlayPosition and in the
        // finishing delay.
        return outputHandler.getPlayedTimeMs();
    }

    private void beginDecodeWatch() {
        PlayStuckTraceWatch watch = getStuckWatch();
        if (watch != null) {
            watch.startNewRound();
        }
    }

    private long getDecodeCurrentTime() {
        // Decoder position of the working song in the duration's unit; 0 with no player or decoder
        // and on any exception, so callers then see the song as at its start.
        if (workingPlayer != null && workingPlayer.getDecoder() != null) {
            try {
                return workingPlayer.getDecoder().getCurrentTime();
            } catch (SoNotFindException e) {
                Logger.e(TAG, e);
                return 0;
            } catch (Throwable e) {
                Logger.e(TAG, "Strange Exception!", e);
                return 0;
            }
        }
        return 0;
    }

    private void traceEvent(String event) {
        PlayStuckTraceWatch watch = getStuckWatch();
        if (watch != null) {
            watch.startTask(event);
        }
    }

    private long getPlayPosition() throws IllegalStateException {
        // Track position plus head-skip offset, passed through each format-stage listener's
        // getActualTime, is used when the decoder position minus latency is negative or within
        // 5000 ms of it. Example: track 60000 against 61000 - 300 = 60700 differs by 700, so 60000
        // wins. The result is cached in lastPosition.
        long trackPosition = outputHandler.getTrackPositionMs();
        if (trackPosition == -1) {
            return lastPosition;
        }
        long actualPosition = trackPosition + startSkipTime;
        CommonPlayer player = workingPlayer;
        if (audioInformation == null || player == null) {
            return lastPosition;
        }
        for (IAudioListener listener : player.getAudioListeners(false)) {
            actualPosition = listener.getActualTime(actualPosition);
        }
        long latency = outputHandler.getPlayedTimeMs();
        long decodePosition = getDecodeCurrentTime() - Math.max(0, latency);
        if (decodePosition < 0) {
            lastPosition = actualPosition;
        } else if (actualPosition > 0 && Math.abs(actualPosition - decodePosition) < 5000) {
            lastPosition = actualPosition;
        } else {
            lastPosition = decodePosition;
        }
        return lastPosition;
    }

    private void stopFadeIn() {
        // Tells the player, drops the modulator and restores the unscaled pending volume.
        workingPlayer.onFadeInEnd();
        fadingIn = false;
        fadeInModulator = null;
        outputHandler.setStereoVolume(pendingVolumeLeft, pendingVolumeRight);
    }

    private int getPlayTime() {
        // Song duration as int; 0 with no song info or if reading it throws.
        AudioInformation information = audioInformation;
        if (information != null) {
            long duration;
            try {
                duration = information.getDuration();
            } catch (Throwable e) {
                Logger.e(TAG, e);
                return 0;
            }
            return (int) duration;
        }
        return 0;
    }

    private void requestVolumeSet() {
        if (!volumeSetRequested) {
            volumeSetRequested = true;
        }
    }

    private void stopFadeOut() {
        // Drops the modulator and restores the unscaled pending volume.
        fadingOut = false;
        fadeOutModulator = null;
        outputHandler.setStereoVolume(pendingVolumeLeft, pendingVolumeRight);
    }

    private void traceEventEnd(String event, long decodeSize, long writeSize) {
        PlayStuckTraceWatch watch = getStuckWatch();
        if (watch != null) {
            watch.stopTaskWithBytes(event, decodeSize, writeSize);
        }
    }

    private void setState(int state) {
        // Also forwards the new state to the working player's chain, which gets null as the player
        // between songs.
        playerState.setState(state);
        seamlessCallback.onStateChanged(workingPlayer, state);
    }

    private String formatLog(CommonPlayer player, String msg) {
        return "[playerID: " + (player != null ? player.playerId : -1) + "] " + msg;
    }

    private PlayStuckTraceWatch getStuckWatch() {
        CommonPlayer player = workingPlayer;
        if (player != null) {
            return player.getStuckWatch();
        }
        return null;
    }

    void flushFloatOutput() {
        // Only for real-time handlers on the float path: packs floatDecodeBuffer into bytes at the
        // handler's sample width and puts them in decodeBuffer, because real-time writes take the
        // byte buffer.
        if (outputHandler.isUseFloatForHighDepth() && outputHandler.isRealTime()) {
            outputBuffer.allocate(bufferFormat);
            outputBuffer.bufferSize = 0;
            AudioUtil.convertFloatToBytes(floatDecodeBuffer, outputBuffer, outputHandler.getBytesPerSample());
            outputBuffer.moveTo(decodeBuffer);
        }
    }

    public synchronized boolean isStatePlaying() throws IllegalStateException {
        return playerState.isIn(4);
    }

    @Override
    public void setVolumeIfWorking(CommonPlayer player, float leftVolume, float rightVolume) {
        // Calls for a player that is not working are logged and ignored. In async mode the values
        // wait for handleVolumeSet on the loop thread, where they also stay the base of any fade.
        if (workingPlayer != null && workingPlayer == player) {
            if (asyncVolume) {
                Logger.d(TAG, "setVolumeIfWorking async");
                volumeSetPending = true;
                pendingVolumeLeft = leftVolume;
                pendingVolumeRight = rightVolume;
            } else {
                outputHandler.setStereoVolume(leftVolume, rightVolume);
            }
        } else {
            Logger.w(TAG, formatLog(player, "[setVolumeIfWorking] player is not working now"));
        }
    }

    @Override
    public void seekIfWorking(CommonPlayer player, int seekPos) {
        // Queues the seek, wakes a waiting loop only if playing, and raises a volume request so
        // any fade-in is cut short.
        if (workingPlayer != null && workingPlayer == player) {
            addSeekRequest(seekPos);
            notifySeekWaiter();
            requestVolumeSet();
        } else {
            Logger.w(TAG, formatLog(player, "[seekIfWorkong] player is not working now"));
        }
    }

    @Override
    public void pauseIfWorking(CommonPlayer audioTrackPlayer) {
        if (workingPlayer != null && workingPlayer == audioTrackPlayer) {
            // Pauses only when changeState accepts the move from 3 or 4. A non-seekable track is
            // paused later by waitWhilePaused on the loop thread.
            if (playerState.changeState(5, 3, 4)) {
                if (outputHandler.isSeekable()) {
                    outputHandler.pause();
                }
                seamlessCallback.onStateChanged(workingPlayer, 5);
                requestVolumeSet();
            }
        } else {
            Logger.w(TAG, formatLog(audioTrackPlayer, "[pauseIfWorking] player is not working now"));
        }
    }

    @Override
    public void suspendIfWorking(CommonPlayer audioTrackPlayer) {
        if (workingPlayer != null && workingPlayer == audioTrackPlayer) {
            // Sets the paused state directly, whatever the current state, and pauses through
            // pauseRealTime.
            setState(5);
            outputHandler.pauseRealTime();
        } else {
            Logger.w(TAG, formatLog(audioTrackPlayer, "[pauseIfWorking] player is not working now"));
        }
    }

    @Override
    public boolean addPlayer(@NonNull CommonPlayer player, long autoMixInTimeMs, int autoMixInCrossTimeMs) {
        // Refused once this player is completed, ended or failed. The player's own listener moves
        // into a chain kept by seamlessCallback and playerListener replaces it, so this class sees
        // every event first. The auto-mix in times are stored for the whole player, last call
        // wins.
        Logger.d(TAG, "addPlayer mPlayerID = " + playerId + " CommonPlayer Id = " + player.playerId + "autoMixInTimeMs = "
                + autoMixInTimeMs + " autoMixInCrossTimeMs = " + autoMixInCrossTimeMs);
        this.autoMixInTimeMs = autoMixInTimeMs;
        this.autoMixInCrossTimeMs = autoMixInCrossTimeMs;
        if (playerState.isIn(7, 9, 8)) {
            Logger.w(TAG, formatLog(player, "[addPlayer] cannot add player in invalid state, State: " + playerState.getState()));
            return false;
        }
        player.setSeamlessCallback(this);

        ListPlayerListenerCallback netCallback = new ListPlayerListenerCallback();
        netCallback.setSource(player.getDataSource());
        netCallback.add(player.getPlayerListenerCallback());
        player.setListenerCallback(playerListener);

        pendingPlayers.add(player);
        seamlessCallback.addListener(player, netCallback);
        return true;
    }

    void notifySeekWaiter() {
        // Wakes the loop only while it waits and the state is playing.
        if (waitNotify.isWaiting() && isStatePlaying()) {
            Logger.v(TAG, formatLog(workingPlayer, "lock is Waiting, event: seek, doNotify"));
            waitNotify.notifyWaiter();
        }
    }

    /**
     * return the played time
     */
    @Override
    public long getPosition(CommonPlayer player) {
        // Returns -1 for any player that is not working.
        if (workingPlayer != null && workingPlayer == player) {
            return getPlayPosition();
        }
        return -1L;
    }

    @Override
    public void startIfWorking(CommonPlayer player) {
        // For a player that is not working nothing happens but a log line.
        if (workingPlayer != null && workingPlayer == player) {
            callback.onPlayStarted(this);
            player.start();
        } else {
            Logger.w(TAG, formatLog(player, "[startIfWorking] player is not working now"));
        }
    }

    @Override
    public void flashbackIfWorking(CommonPlayer player) {
        // Only raises the flag; handleSeekAction logs and clears it on the loop thread.
        if (workingPlayer != null && workingPlayer == player) {
            flashbackPending = true;
        }
    }

    int correctTargetBitDepth(long decodedBytes, long decodeTime, AudioInformation information) {
        // Estimates bit depth from bytes decoded over the decoder time, channels and rate, and
        // writes it into the song info so later reads see the recognized depth.
        int targetBitDepth = AudioRecognition.recognizeBitDepth(decodedBytes, decodeTime, information.getChannels(), information.getSampleRate());
        information.setBitDept(targetBitDepth);
        Logger.i(TAG, "[correctTargetBitDepth] create audiotrack with wrong bitDepth, there may cause some problem!! mTargetBitDepth:"
                + targetBitDepth);
        return targetBitDepth;
    }

    @Override
    public void stopIfWorking(CommonPlayer qqPlayer) {
        // The working player is stopped by the loop thread on its next pass; any other player
        // stops at once on the caller's thread.
        if (workingPlayer != null && workingPlayer == qqPlayer) {
            Logger.d(TAG, "stopIfWorking player is working player, player = " + qqPlayer);
            stopPlayer = qqPlayer;
            flushOutputHandler();
        } else {
            qqPlayer.stop();
        }
    }

    @Override
    public void releaseWithoutCheck(CommonPlayer qqPlayer) {
        qqPlayer.release();
    }

    @Override
    public void resetIfWorking(CommonPlayer qqPlayer) {
        // The working player is reset by the loop thread on its next pass; any other player resets
        // at once on the caller's thread.
        if (workingPlayer != null && workingPlayer == qqPlayer) {
            Logger.d(TAG, "resetIfWorking player is working player, player = " + qqPlayer);
            resetPlayer = qqPlayer;
            flushOutputHandler();
        } else {
            qqPlayer.reset();
        }
    }

    public void setSilenceThreshold(float threshold) {
        // Threshold given to both the head and the tail silence detection.
        this.silenceThresholdDb = threshold;
    }

    @Override
    public boolean addPlayerWithDefaults(@NonNull CommonPlayer player) {
        return addPlayer(player, 0L, 0);
    }

    @Override
    public int getStateIfWorking(CommonPlayer player) {
        // Returns 0 for any player that is not working.
        if (workingPlayer != null && workingPlayer == player) {
            return getCurrentState();
        }
        return 0;
    }

    @Override
    public boolean removePlayer(@NonNull CommonPlayer player) {
        Logger.d(TAG, "[removePlayer] mPlayerID = " + playerId + "CommonPlayer Id = " + player.playerId);
        // Refuses the working player. Otherwise it returns true whether or not the player was
        // queued; a queued one is removed and gets its chain back but is not disposed.
        if (workingPlayer != null && workingPlayer == player) {
            Logger.w(TAG, formatLog(player, "[removePlayer] cannot remove current working player!!"));
            return false;
        }
        if (pendingPlayers.contains(player)) {
            pendingPlayers.remove(player);
            ListPlayerListenerCallback lastCallback = seamlessCallback.removeListener(player);
            player.setSeamlessCallback(null);
            player.setListenerCallback(lastCallback);
            Logger.d(TAG, formatLog(player, "[removePlayer] successfully remove player, playerId: " + player.playerId));
        } else {
            Logger.w(TAG, formatLog(player, "[removePlayer] not contain this player"));
        }
        return true;
    }

    public void startFadeIn(final long fadeInTimeMs, long delayTime) {
        Logger.v(TAG, "startFadeIn enter, working player = " + workingPlayer + " delayTime = " + delayTime);
        // Runs now or after delayTime on the event handler. Auto-mix queues a seek to the mix-in
        // point and sets it as start offset instead of fading; cross-fade fades in from the
        // decoder position to the smaller of position plus fade time and crossFadeTimeMs, e.g. 0,
        // 3000, 5000 ends at 3000. Both end with notifyPlaying.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PlayStrategy strategy = playStrategy;
                if (PlayStrategy.PLAY_STRATEGY_AUTO_MIX == strategy) {
                    addSeekRequest((int) autoMixInTimeMs);
                    if (workingPlayer != null) {
                        workingPlayer.setStartOffset(autoMixInTimeMs);
                    }
                } else if (PlayStrategy.PLAY_STRATEGY_CROSS_FADE == strategy) {
                    fadingIn = true;
                    long decodePosition = getDecodeCurrentTime();
                    long fadeInEnd = Math.min(fadeInTimeMs + decodePosition, crossFadeTimeMs);
                    fadeInModulator = CrossFadeModulatorFactory.createModulator(crossFadeModulatorType, decodePosition, fadeInEnd);
                }
                CommonPlayer player = workingPlayer;
                if (player != null) {
                    player.onFadeInStart();
                }
                notifyPlaying();
            }
        };
        if (delayTime > 0) {
            postDelayedToHandler(runnable, delayTime);
        } else {
            runnable.run();
        }
    }

    public void startFadeOut(long fadeOutTimeMs) {
        Logger.v(TAG, "startFadeOut enter, working player = " + workingPlayer);
        // Auto-mix fades from autoMixOutTimeMs for autoMixOutCrossTimeMs, both capped at the
        // duration: duration 200000, out 190000, cross 15000 fade from 190000 to 200000. Other
        // strategies fade from the decoder position for fadeOutTimeMs, capped at the duration.
        fadingOut = true;
        if (PlayStrategy.PLAY_STRATEGY_AUTO_MIX == playStrategy) {
            long fadeOutStart = Math.min(getPlayTime(), autoMixOutTimeMs);
            long fadeOutEnd = Math.min(getPlayTime(), autoMixOutCrossTimeMs + fadeOutStart);
            Logger.v(TAG, "startFadeOut PLAY_STRATEGY_AUTO_MIX start = " + fadeOutStart + " end = " + fadeOutEnd
                    + " decoder position = " + getDecodeCurrentTime());
            fadeOutModulator = CrossFadeModulatorFactory.createModulator(CrossFadeModulatorType.MODULATOR_TYPE_HAN_NING, fadeOutStart, fadeOutEnd);
        } else {
            long decodePosition = getDecodeCurrentTime();
            long fadeOutEnd = Math.min(fadeOutTimeMs + decodePosition, getPlayTime());
            fadeOutModulator = CrossFadeModulatorFactory.createModulator(crossFadeModulatorType, decodePosition, fadeOutEnd);
        }
        CommonPlayer player = workingPlayer;
        if (player != null) {
            player.onFadeOutStart();
        }
    }

    void notifyPlaying() {
        Integer playing = 4;
        // Only when changeState accepts the move to 4 do listeners hear of it and a loop waiting
        // to start or paused get woken.
        if (playerState.changeState(playing, 5, 3, 6, playing)) {
            seamlessCallback.onStateChanged(workingPlayer, 4);
            if (waitNotify.isWaiting()) {
                Logger.v(TAG, formatLog(workingPlayer, "lock is Waiting, event: play, doNotify"));
                waitNotify.notifyWaiter();
            }
        }
    }

    @Override
    public long getCurrentPosition() {
        return startEmptyDuration + endEmptyFrameDurationMs;
    }

    /** Time left of the working song, in ms. */
    public long getRemainingTime() {
        // Based on the output position, unlike getRemainTime; never below 0.
        return Math.max(0, getPlayTime() - getPlayPosition());
    }

    /** The working song's duration, 0 while none works. */
    @Override
    public long getDuration() {
        CommonPlayer player = workingPlayer;
        // Delegates to the working player rather than to audioInformation.
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public long getContStartSkipTime() {
        return contStartSkipTime;
    }

    public long getAutoMixStartTime() {
        return autoMixStartTime;
    }

    public long getCrossFadeStartTime() {
        return crossFadeStartTime;
    }

    public int getCurrentState() {
        return playerState.getState();
    }

    public long getRemainTime() {
        // Decoder-based remaining time, the measure the preload and fade triggers use; never below
        // 0.
        return Math.max(getPlayTime() - getDecodeCurrentTime(), 0L);
    }

    public CommonPlayer getWorkingPlayer() {
        return workingPlayer;
    }

    private void initEventLoop() {
        // Takes the looper EventLoopHandler supplies; releaseEventLoop later quits it only if it
        // is neither the main looper nor the current shared one.
        looper = EventLoopHandler.getEventHandlerLooper();
        handler = new Handler(looper);
    }

    /**
     * Hooks for the owner: onPrepareNextPlayer, shouldStartCrossFade and shouldStartAutoMix run on
     * the event handler, onTrackInfoReady and onPlayerFinished on the loop thread, and
     * onPlayStarted on the thread calling startIfWorking.
     */
    public interface NewPlayerCallback {
        void onPlayStarted(NewPlayer player);

        boolean shouldStartCrossFade(NewPlayer player, CommonPlayer workingPlayer);

        boolean shouldStartAutoMix(NewPlayer player, CommonPlayer workingPlayer, long remainTime, long latency);

        void onPlayerFinished(NewPlayer player, CommonPlayer nextPlayer, long finishTime, long audioTrackRemainTime);

        void onPrepareNextPlayer(NewPlayer player);

        void onTrackInfoReady(NewPlayer player, CommonPlayer workingPlayer, boolean changePlayer, long time);
    }
}
