/*
 * Drives one song through numbered states held in a PlayerStateRunner. setDataSource sets 1,
 * prepare 2 and then 3, start 4, pause 5, stop 6, completion 7, release 8, an error 9, and reset
 * returns to 0. Control calls from any thread only change state, set pendingSeek or
 * flushRequested, and wake the player thread; that thread runs playLoop and does all decoding and
 * AudioTrack writing. A session counter makes an old loop exit after stop, reset or release, and
 * decodeLock keeps closeDecoder from releasing the decoder during a decode. The position comes
 * from the track's playback head, counted from a base taken at each seek or flush.
 */
package com.tencent.qqmusic.mediaplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.codec.BaseDecoder;
import com.tencent.qqmusic.mediaplayer.codec.MediaCodecDecoder;
import com.tencent.qqmusic.mediaplayer.codec.NativeDecoder;
import com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector;
import com.tencent.qqmusic.mediaplayer.seektable.SeekTable;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.FileDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSourceFactory;
import com.tencent.qqmusic.mediaplayer.util.Logger;
import com.tencent.qqmusic.mediaplayer.utils.AudioUtil;
import com.tencent.qqmusic.mediaplayer.utils.PlayStuckTraceWatch;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The software player: a decoder turns the song into 16-bit PCM, the audio listeners process it,
 * and an AudioTrack plays it, all on one player thread. Inside a NewPlayer (a seamless list) the
 * NewPlayer reads this player's decoder and plays instead, and this player only keeps its state.
 * Errors: what 90 prepare failed, 91 decode failed, 92 output write failed.
 */
public class CommonPlayer extends BaseMediaPlayer {
    private static final String TAG = "CommonPlayer";
    /**
     * Shared by all players, so each one gets a distinct id for logs and thread names, starting at
     * 1.
     */
    private static final AtomicInteger playerIdCounter = new AtomicInteger(0);
    final int playerId = playerIdCounter.addAndGet(1);

    private final Handler eventHandler;
    private final boolean preferMediaCodec;
    private final QMThreadExecutor executor;
    /**
     * Starts in state 0, the same state that reset returns to.
     */
    private final PlayerStateRunner state = new PlayerStateRunner(0);
    /**
     * Monitor the player thread waits on while idle; every control that needs the thread to act
     * calls wake to notify it.
     */
    private final Object lock = new Object();
    /** Held while the decoder is used, so it is not closed under the player thread. */
    private final Object decodeLock = new Object();
    private final PlayStuckTraceWatch stuckWatch = new PlayStuckTraceWatch();

    private IDataSourceFactory sourceFactory;
    private String path;
    private IDataSource dataSource;
    private BaseDecoder decoder;
    private AudioInformation audioInformation;
    private CreateAudioTrackInfo audioTrackInfo;
    private AudioDataFormat audioFormat;
    private volatile AudioTrack audioTrack;
    private PlayerDelegate seamlessDelegate;

    private volatile float leftVolume = 1f;
    private volatile float rightVolume = 1f;
    private int streamType = AudioManager.STREAM_MUSIC;
    private int usage = -1;
    private int contentType = -1;
    /**
     * -1 means no seek is waiting. seekTo stores a value of at least 0, which handleSeekAndFlush
     * consumes and resets to -1.
     */
    private volatile int pendingSeek = -1;
    private volatile boolean flushRequested = false;
    /** Each stop, reset or release starts a new session; a player thread of an older one ends. */
    private final AtomicInteger session = new AtomicInteger(0);
    private volatile boolean excellentQuality = false;
    private int mediaCodecQualityFormat = -1;

    /**
     * Song position in ms at the last seek or flush; frames played since then are added on top.
     * Guarded by this object's monitor together with headBase.
     */
    private long positionBaseMs = 0;
    /**
     * The track's playback head when positionBaseMs was taken, so only frames played since then
     * count.
     */
    private long headBase = 0;
    /** Frames written to the track since headBase was taken. */
    private long framesWritten = 0;
    /**
     * Added to every position this player reports itself; it stays 0 unless setStartOffset is
     * called.
     */
    private long startOffset = 0;
    /**
     * Play time banked from closed start-to-pause spans. startedAt is the elapsedRealtime at which
     * the open span began, and 0 when none is open.
     */
    private long playedMs = 0;
    private long startedAt = 0;
    /**
     * Makes onStarted fire once per song; only reset clears it.
     */
    private boolean startReported = false;

    public CommonPlayer(PlayerListenerCallback callback) {
        this(callback, null, false, null);
    }

    /**
     * @param looper where events are told; null tells them on the player thread
     * @param executor runs the player thread; null starts a plain thread
     */
    public CommonPlayer(PlayerListenerCallback callback, Looper looper, boolean preferMediaCodec, QMThreadExecutor executor) {
        this.listenerCallback = callback;
        this.eventHandler = looper == null ? null : new Handler(looper);
        this.preferMediaCodec = preferMediaCodec;
        this.executor = executor;
    }

    /**
     * Without a looper the event runs synchronously on the calling thread, so callbacks may arrive
     * on the player thread or on whichever thread called a control method.
     */
    private void post(Runnable event) {
        if (eventHandler != null) {
            eventHandler.post(event);
        } else {
            event.run();
        }
    }

    /**
     * The state changes at once, but with a looper the listener hears later, so getPlayerState can
     * be ahead of the last event delivered.
     */
    private void setState(final int newState) {
        state.setState(newState);
        post(() -> {
            PlayerListenerCallback l = listenerCallback;
            if (l != null) l.onStateChanged(this, newState);
        });
    }

    /**
     * Moves to state 9 before posting onError, so the listener gets the state change first. The
     * last argument to onError is always 0 here.
     */
    private void notifyError(final int what, final int extra) {
        Logger.e(TAG, "[" + playerId + "] error what = " + what + ", extra = " + extra);
        setState(9);
        post(() -> {
            PlayerListenerCallback l = listenerCallback;
            if (l != null) l.onError(this, what, extra, 0);
        });
    }

    // ---- data source ----

    @Override
    public void setDataSource(String path) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
        // Only the path is stored; nothing is opened until prepare.
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("empty path");
        }
        this.path = path;
        // Clearing the factory makes the path the source that openDecoder uses. The factory
        // overload clears the path the same way, so the last call wins.
        this.sourceFactory = null;
        setState(1);
    }

    /** A file or content uri is read locally; any other uri (http) is read by the system extractor. */
    @Override
    public void setDataSource(Context context, Uri uri) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            setDataSource(uri.getPath());
        } else {
            setDataSource(uri.toString());
        }
    }

    @Override
    public void setDataSource(IDataSourceFactory factory) throws IllegalStateException, IllegalArgumentException, DataSourceException {
        if (factory == null) {
            throw new IllegalArgumentException("null factory");
        }
        this.sourceFactory = factory;
        this.path = null;
        setState(1);
    }

    public IDataSource getDataSource() {
        return dataSource;
    }

    // ---- prepare ----

    private boolean openDecoder() {
        try {
            // Closing first makes a repeated prepare release the previous decoder and data source
            // before opening new ones.
            closeDecoder();
            BaseDecoder newDecoder = preferMediaCodec ? new MediaCodecDecoder() : new NativeDecoder();
            int ret;
            // Order of sources: a factory wins, then a local path (no ://) read through
            // FileDataSource, then a uri string the decoder opens itself. With neither, ret is -1
            // and error 90 is reported.
            if (sourceFactory != null) {
                dataSource = sourceFactory.createDataSource();
                ret = newDecoder.init(dataSource);
            } else if (path != null && !path.contains("://")) {
                dataSource = new FileDataSource(path);
                ret = newDecoder.init(dataSource);
            } else if (path != null) {
                ret = newDecoder.init(path, false);
            } else {
                ret = -1;
            }
            // Any nonzero init result becomes the extra of error 90. The new decoder is released
            // because it never became the player's decoder.
            if (ret != 0) {
                newDecoder.release();
                notifyError(90, ret);
                return false;
            }
            decoder = newDecoder;
            audioInformation = newDecoder.getAudioInformation();
            // Only a local path can be checked by its header, so a stream the decoder could not
            // type keeps UNSUPPORT when it came from a uri or a factory.
            if (audioInformation != null && path != null && audioInformation.getAudioType() == AudioFormat.AudioType.UNSUPPORT
                    && !path.contains("://")) {
                audioInformation.setAudioType(FormatDetector.getAudioType(path));
            }
            audioTrackInfo = makeTrackInfo(audioInformation);
            audioFormat = new AudioDataFormat();
            audioFormat.sampleRate = audioTrackInfo.sampleRate;
            audioFormat.channels = audioTrackInfo.channelCount;
            return true;
        } catch (Throwable e) {
            Logger.e(TAG, "[" + playerId + "] prepare failed", e);
            notifyError(90, -1);
            return false;
        }
    }

    /**
     * Output is 16-bit on every call. One channel maps to mono and any other count, even 0 or 6,
     * maps to stereo. The buffer is at least 4096 bytes, even when getMinBufferSize gives less or
     * a negative error code: 14144 stays 14144, while -2 becomes 4096. A null information throws
     * here and ends as error 90 in openDecoder's catch.
     */
    private static CreateAudioTrackInfo makeTrackInfo(AudioInformation information) {
        CreateAudioTrackInfo info = new CreateAudioTrackInfo();
        info.sampleRate = (int) information.getSampleRate();
        info.channelCount = information.getChannels();
        info.bytesPerSample = 2;
        info.pcmEncoding = android.media.AudioFormat.ENCODING_PCM_16BIT;
        info.channelConfiguration = information.getChannels() == 1
                ? android.media.AudioFormat.CHANNEL_OUT_MONO : android.media.AudioFormat.CHANNEL_OUT_STEREO;
        info.minPcmBufferSize = Math.max(AudioTrack.getMinBufferSize(info.sampleRate, info.channelConfiguration, info.pcmEncoding), 4096);
        info.decodeBufferSize = info.minPcmBufferSize;
        return info;
    }

    /**
     * Non-terminal listeners are told before terminal ones, the same order runListeners uses.
     * State 3 is set only after all of them have seen the information.
     */
    private void onPreparedInternal() {
        for (IAudioListener listener : getAudioListeners(false)) {
            listener.onPlayerReady(audioInformation, 0);
        }
        for (IAudioListener listener : getAudioListeners(true)) {
            listener.onPlayerReady(audioInformation, 0);
        }
        setState(3);
        post(() -> {
            PlayerListenerCallback l = listenerCallback;
            if (l != null) l.onPrepared(this);
        });
    }

    @Override
    public void prepare() throws IllegalStateException, IOException {
        // Opens the decoder on the calling thread. It throws only after openDecoder has already
        // reported error 90, and the play loop still gets its own thread unless a NewPlayer
        // delegate plays the decoder.
        setState(2);
        if (!openDecoder()) {
            throw new IOException("failed to prepare " + (path != null ? path : "data source"));
        }
        onPreparedInternal();
        if (seamlessDelegate == null) {
            runOnPlayerThread(this::playLoop);
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // Opening and the loop run on one new thread, so the loop starts only after opening
        // succeeds; a failure ends that thread after error 90.
        setState(2);
        runOnPlayerThread(() -> {
            if (openDecoder()) {
                onPreparedInternal();
                if (seamlessDelegate == null) {
                    playLoop();
                }
            }
        });
    }

    /**
     * Any exception that escapes the task, from opening, decoding or a listener, is reported as
     * error 91 through this handler.
     */
    private void runOnPlayerThread(Runnable task) {
        Thread.UncaughtExceptionHandler handler = (t, e) -> {
            Logger.e(TAG, "[" + playerId + "] player thread died", e);
            notifyError(91, -1);
        };
        if (executor != null) {
            executor.execute(task, handler);
        } else {
            Thread thread = new Thread(task, "CommonPlayer-" + playerId);
            thread.setUncaughtExceptionHandler(handler);
            thread.start();
        }
    }

    // ---- the player thread ----

    private AudioTrack createAudioTrack() {
        // Example: a 14144-byte minimum gives a 28288-byte track buffer.
        int bufferSize = audioTrackInfo.minPcmBufferSize * 2;
        // Usage and content type override what the legacy stream type implies only when set; -1,
        // their starting value, leaves those attributes.
        AudioAttributes.Builder attributes = new AudioAttributes.Builder().setLegacyStreamType(streamType);
        if (usage >= 0) attributes.setUsage(usage);
        if (contentType >= 0) attributes.setContentType(contentType);
        AudioTrack track = new AudioTrack(attributes.build(),
                new android.media.AudioFormat.Builder()
                        .setSampleRate(audioTrackInfo.sampleRate)
                        .setChannelMask(audioTrackInfo.channelConfiguration)
                        .setEncoding(audioTrackInfo.pcmEncoding).build(),
                bufferSize, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
        // Applies a volume that was set before this track existed.
        track.setStereoVolume(leftVolume, rightVolume);
        return track;
    }

    private void playLoop() {
        // The session at loop start. Any later stop, reset or release increments the counter, and
        // this loop exits at its next check.
        final int mySession = session.get();
        try {
            audioTrack = createAudioTrack();
        } catch (Throwable e) {
            Logger.e(TAG, "[" + playerId + "] create AudioTrack failed", e);
            // No track means no loop. Extra 101 marks a failed creation, and 102 a failed write.
            notifyError(92, 101);
            return;
        }
        synchronized (this) {
            headBase = 0;
        }
        framesWritten = 0;
        BufferInfo src = new BufferInfo();
        src.allocate(audioTrackInfo.decodeBufferSize);
        src.setFormat(audioTrackInfo.sampleRate, audioTrackInfo.channelCount);
        while (mySession == session.get()) {
            synchronized (lock) {
                // Waits while the state is 1, 2, 3 or 5 and no seek or flush is pending. A seek or
                // flush wakes it even while paused, so the position updates at once.
                while (mySession == session.get() && state.isIn(1, 2, 3, 5) && pendingSeek < 0 && !flushRequested) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            // Any state other than 3, 4 or 5, such as 6 after stop or 9 after an error, ends the
            // loop.
            if (mySession != session.get() || !state.isIn(3, 4, 5)) {
                break;
            }
            int n;
            // Seek, flush and decode all run under decodeLock, so closeDecoder on another thread
            // waits for this round to finish before releasing the decoder.
            synchronized (decodeLock) {
                if (decoder == null || mySession != session.get()) {
                    break;
                }
                handleSeekAndFlush();
                // A seek or flush applied while prepared or paused sends the loop back to waiting
                // without decoding.
                if (!state.isIn(4)) {
                    continue;
                }
                // The track starts at the first decode after start; pause stops it directly from
                // the calling thread.
                if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                    audioTrack.play();
                }
                // Fills up to the whole array. The result is the byte count, 0 at the end of the
                // song or negative on error.
                n = decoder.decodeData(src.byteBuffer.length, src.byteBuffer);
            }
            if (n < 0) {
                notifyError(91, n);
                break;
            }
            if (n == 0) {
                // End of data: the written frames are given time to play out before completion is
                // reported.
                drainAndComplete(mySession);
                break;
            }
            src.bufferSize = n;
            BufferInfo out = runListeners(src);
            // A short write is not retried; only a negative result ends playback, as error 92 with
            // extra 102.
            int written = audioTrack.write(out.byteBuffer, 0, out.bufferSize);
            if (written < 0) {
                notifyError(92, 102);
                break;
            }
            // Bytes become frames at 2 bytes per sample per channel, so 8192 bytes of stereo are
            // 2048 frames. max(..., 1) keeps a 0 channel count from dividing by zero.
            framesWritten += written / (2L * Math.max(audioTrackInfo.channelCount, 1));
            stuckWatch.endRound();
        }
        // Reached after every break or a stale session, so the thread that wrote to the track also
        // releases it.
        releaseTrack();
    }

    /** The non-terminal listeners, then the terminal ones, process the PCM in place. */
    private BufferInfo runListeners(BufferInfo src) {
        // Read once per block, so both listener groups get the same timestamp.
        long time = getDecodeTime();
        AudioUtil.processShortListeners(getAudioListeners(false), src, src, time, true, stuckWatch);
        AudioUtil.processShortListeners(getAudioListeners(true), src, src, time, true, stuckWatch);
        return src;
    }

    /**
     * A pending seek takes precedence over a flush in the same round; the flush flag stays set for
     * a later round.
     */
    private void handleSeekAndFlush() {
        int seek = pendingSeek;
        if (seek >= 0) {
            pendingSeek = -1;
            int actual = decoder.seekTo(seek);
            // A negative decoder result is taken as landing on the requested time. Listeners get
            // the resolved position, while onSeekComplete gets the requested one.
            long position = actual >= 0 ? actual : seek;
            resetOutput(position);
            for (IAudioListener listener : getAudioListeners(false)) listener.onPlayerSeekComplete(position);
            for (IAudioListener listener : getAudioListeners(true)) listener.onPlayerSeekComplete(position);
            post(() -> {
                PlayerListenerCallback l = listenerCallback;
                if (l != null) l.onSeekComplete(this, seek);
            });
        } else if (flushRequested) {
            flushRequested = false;
            resetOutput(getCurrentPosition());
        }
    }

    /**
     * Flushing drops audio queued from before the jump, and headBase is read after the flush so
     * counting restarts there. Example: after a seek to 30000 ms, 44100 frames played at 44100 Hz
     * report 31000 ms.
     */
    private void resetOutput(long positionMs) {
        // Playback resumes only if the track was playing, so a seek while paused stays paused.
        boolean playing = audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
        audioTrack.pause();
        audioTrack.flush();
        synchronized (this) {
            positionBaseMs = positionMs;
            headBase = audioTrack.getPlaybackHeadPosition();
        }
        framesWritten = 0;
        if (playing) {
            audioTrack.play();
        }
    }

    /**
     * Polls every 20 ms until the head has passed every written frame, the session ends, or 5
     * seconds pass, so a head that stops advancing cannot hold completion back.
     */
    private void drainAndComplete(int mySession) {
        long end = SystemClock.elapsedRealtime() + 5000;
        while (mySession == session.get() && audioTrack.getPlaybackHeadPosition() - headBase < framesWritten
                && SystemClock.elapsedRealtime() < end) {
            SystemClock.sleep(20);
        }
        audioTrack.stop();
        stopClock();
        setState(7);
        post(() -> {
            PlayerListenerCallback l = listenerCallback;
            if (l != null) l.onCompletion(this);
        });
    }

    private void releaseTrack() {
        AudioTrack track = audioTrack;
        audioTrack = null;
        if (track != null) {
            try {
                track.release();
            } catch (Throwable e) {
                Logger.w(TAG, "release AudioTrack: " + e);
            }
        }
    }

    private void wake() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Moves the open span into playedMs. With no span open it does nothing, so pause followed by
     * stop counts the time once.
     */
    private synchronized void stopClock() {
        if (startedAt > 0) {
            playedMs += SystemClock.elapsedRealtime() - startedAt;
            startedAt = 0;
        }
    }

    // ---- controls ----

    @Override
    public void start() throws IllegalStateException {
        // When changeState refuses the move to 4, start throws and leaves everything else
        // untouched.
        if (!state.changeState(4, 3, 5)) {
            throw new IllegalStateException("start in state " + state.getState());
        }
        boolean first;
        synchronized (this) {
            // Keeps a span that is already open, so repeated starts do not restart the clock.
            if (startedAt == 0) startedAt = SystemClock.elapsedRealtime();
            first = !startReported;
            startReported = true;
        }
        setState(4);
        wake();
        if (!first) return; // a resume is no new start: onStarted comes once a song
        post(() -> {
            PlayerListenerCallback l = listenerCallback;
            if (l != null) l.onStarted(this);
        });
    }

    @Override
    public void pause() throws IllegalStateException {
        // In a seamless list the NewPlayer is paused too, and this player's own state then
        // follows.
        if (seamlessDelegate != null) {
            seamlessDelegate.pauseIfWorking(this);
        }
        // When changeState refuses, pause is silently ignored, unlike start.
        if (state.changeState(5, 3, 4)) {
            AudioTrack track = audioTrack;
            if (track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                track.pause();
            }
            stopClock();
            setState(5);
        }
    }

    @Override
    public void pauseRealTime() throws IllegalStateException {
        // Same path as pause; there is no separate immediate pause here.
        pause();
    }

    @Override
    public void stop() throws IllegalStateException {
        // Stopping an idle (0) or released (8) player does nothing and sends no events.
        if (state.isIn(0, 8)) {
            return;
        }
        // The decoder stays open after stop; the next prepare or reset closes it.
        session.incrementAndGet();
        wake();
        stopClock();
        for (IAudioListener listener : getAudioListeners(false)) listener.onPlayerStopped();
        for (IAudioListener listener : getAudioListeners(true)) listener.onPlayerStopped();
        setState(6);
    }

    @Override
    public void reset() {
        // Unlike stop, this also closes the decoder, clears all timing and the start flag, and
        // forgets the source, so the next song reports onStarted again.
        session.incrementAndGet();
        wake();
        closeDecoder();
        pendingSeek = -1;
        synchronized (this) {
            playedMs = 0;
            startedAt = 0;
            startReported = false;
            positionBaseMs = 0;
            headBase = 0;
        }
        path = null;
        sourceFactory = null;
        setState(0);
    }

    @Override
    public void release() {
        // State 8 then makes a later stop a no-op.
        session.incrementAndGet();
        wake();
        closeDecoder();
        stopClock();
        setState(8);
    }

    /** Lets go of everything, as release does. */
    public void dispose() {
        release();
    }

    /**
     * Releasing under decodeLock lets a decode in progress finish first; the data source is closed
     * afterwards, outside the lock.
     */
    private void closeDecoder() {
        synchronized (decodeLock) {
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }
        }
        if (dataSource != null) {
            try {
                dataSource.close();
            } catch (IOException e) {
                Logger.w(TAG, "close data source: " + e);
            }
            dataSource = null;
        }
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        // In a seamless list the NewPlayer performs the seek, and nothing is queued for this
        // player's loop.
        if (seamlessDelegate != null) {
            seamlessDelegate.seekIfWorking(this, msec);
            return;
        }
        // Negative times become 0, because -1 means no seek is pending. If several seeks arrive
        // before the loop runs, only the last one counts.
        pendingSeek = Math.max(msec, 0);
        wake();
    }

    @Override
    public void flush() {
        flushRequested = true;
        wake();
    }

    // ---- queries ----

    @Override
    public int getDuration() {
        return audioInformation == null ? 0 : (int) audioInformation.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        // A negative delegate position means it is not playing this player, so the local track
        // decides.
        if (seamlessDelegate != null) {
            long position = seamlessDelegate.getPosition(this);
            if (position >= 0) {
                return position;
            }
        }
        AudioTrack track = audioTrack;
        // Before a track exists, or after it is released, the base position from the last seek or
        // flush stands.
        if (track == null || audioTrackInfo == null || audioTrackInfo.sampleRate <= 0) {
            return startOffset + positionBaseMs;
        }
        synchronized (this) {
            // Example: startOffset 0, positionBaseMs 30000, head 132300 and headBase 44100 at
            // 44100 Hz give 30000 + 88200 * 1000 / 44100 = 32000 ms. max(0, ...) covers a head
            // below the base.
            long frames = Math.max(0, track.getPlaybackHeadPosition() - headBase);
            return startOffset + positionBaseMs + frames * 1000 / audioTrackInfo.sampleRate;
        }
    }

    @Override
    public synchronized long getCurPlayTime() {
        // Example: 40000 ms banked plus a span open for 2500 ms gives 42500.
        return playedMs + (startedAt > 0 ? SystemClock.elapsedRealtime() - startedAt : 0);
    }

    /** How far the decoder has got, in ms. */
    public long getDecodeTime() {
        BaseDecoder d = decoder;
        return d == null ? 0 : d.getCurrentTime();
    }

    @Override
    public int getPlayerState() {
        return state.getState();
    }

    public int getState() {
        return state.getState();
    }

    @Override
    public boolean isPlaying() {
        return state.isIn(4);
    }

    @Override
    public int getSessionId() {
        AudioTrack track = audioTrack;
        return track == null ? 0 : track.getAudioSessionId();
    }

    @Override
    public int getPlayerType() {
        return 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        if (seamlessDelegate != null) {
            seamlessDelegate.setVolumeIfWorking(this, leftVolume, rightVolume);
        }
        AudioTrack track = audioTrack;
        if (track != null) {
            track.setStereoVolume(leftVolume, rightVolume);
        }
    }

    /** Takes effect for the AudioTrack made at the next prepare. */
    @Override
    public void setAudioStreamType(int streamType) {
        this.streamType = streamType;
    }

    /** Takes effect for the AudioTrack made at the next prepare. */
    @Override
    public void setAudioUsageAndContentType(int usage, int contentType) {
        this.usage = usage;
        this.contentType = contentType;
    }

    @Override
    public AudioInformation getCurrentAudioInformation() {
        return audioInformation;
    }

    public AudioInformation getAudioInformation() {
        return audioInformation;
    }

    public CreateAudioTrackInfo getAudioTrackInfo() {
        return audioTrackInfo;
    }

    public AudioDataFormat getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormat(AudioDataFormat audioFormat) {
        this.audioFormat = audioFormat;
    }

    public BaseDecoder getDecoder() {
        return decoder;
    }

    @Override
    public SeekTable createSeekTable() throws IllegalStateException {
        final BaseDecoder d = decoder;
        if (d == null) {
            throw new IllegalStateException("not prepared");
        }
        // The method reference is bound to the current decoder, so a later prepare's decoder is
        // not used by this table.
        return d::getBytePositionOfTime;
    }

    @Override
    public void setExcellentQualityEnabled(boolean enabled) {
        excellentQuality = enabled;
        Logger.i(TAG, "[" + playerId + "] excellent quality: " + enabled);
    }

    @Override
    public void setMediaCodecQualityFormat(int format) {
        mediaCodecQualityFormat = format;
        Logger.i(TAG, "[" + playerId + "] MediaCodec quality format: " + format);
    }

    public PlayStuckTraceWatch getPlayStuckTraceWatch() {
        return stuckWatch;
    }

    PlayStuckTraceWatch getStuckWatch() {
        return stuckWatch;
    }

    // ---- seamless list ----

    void setSeamlessCallback(PlayerDelegate delegate) {
        this.seamlessDelegate = delegate;
    }

    void setListenerCallback(PlayerListenerCallback callback) {
        setPlayerListenerCallback(callback);
    }

    /** Time the NewPlayer skipped at the head of the song (silence or auto-mix entry). */
    void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    void setPlayedTime(long playedTime) {
        synchronized (this) {
            playedMs = playedTime;
            // Starts a new span from now only when playing, so the time just set is not counted
            // twice.
            startedAt = state.isIn(4) ? SystemClock.elapsedRealtime() : 0;
        }
    }

    void onFadeInStart() {
        Logger.d(TAG, "[" + playerId + "] fade in start");
    }

    void onFadeInEnd() {
        Logger.d(TAG, "[" + playerId + "] fade in end");
    }

    void onFadeOutStart() {
        Logger.d(TAG, "[" + playerId + "] fade out start");
    }

    @Override
    public String toString() {
        return "CommonPlayer#" + playerId + "(state=" + state.getState() + ")";
    }
}
