/*
 * Puts the platform MediaPlayer behind BaseMediaPlayer. The setDataSource variants hand it a path,
 * a uri or an opened IDataSource, and the platform's callbacks become state changes and
 * PlayerListenerCallback events. state holds plain numbers: reset sets 0, setDataSource 1, prepare
 * 2 then 3, start 4, pause 5, stop 6, completion 7, release 8 and an error 9. Duration, position
 * and flush ask the platform only within a range of these. A separate clock counts played time:
 * start begins a stretch, and pause, stop, completion, error and release add it to playedMs.
 */
package com.tencent.qqmusic.mediaplayer.system;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;

import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusic.mediaplayer.PlayerListenerCallback;
import com.tencent.qqmusic.mediaplayer.QMThreadExecutor;
import com.tencent.qqmusic.mediaplayer.seektable.SeekTable;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSourceFactory;
import com.tencent.qqmusic.mediaplayer.util.Logger;

import java.io.IOException;
import java.util.Map;

/**
 * A player on the system's MediaPlayer: the system decodes and plays; the audio listeners are not
 * run.
 */
public class AndroidMediaPlayer extends BaseMediaPlayer {
    private static final String TAG = "AndroidMediaPlayer";

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Volatile because the platform's callbacks write it while other threads read it.
     */
    private volatile int state = 0;
    private IDataSource dataSource;
    /**
     * playedMs sums finished stretches, and startedAt holds the elapsedRealtime at which the
     * running stretch began, or 0 when none runs; both change only under this object's lock.
     */
    private long playedMs = 0;
    private long startedAt = 0;
    /** Last buffered share of the stream in percent, as the media player reports it. */
    private volatile int bufferPercent = 0;

    /** The system player runs its own threads, so executor is not used. */
    public AndroidMediaPlayer(PlayerListenerCallback callback, QMThreadExecutor executor) {
        this.listenerCallback = callback;
        mediaPlayer.setOnPreparedListener(mp -> {
            // The prepareAsync path ends here: state 3 is set before onPrepared is told.
            setState(3);
            PlayerListenerCallback l = listenerCallback;
            if (l != null) l.onPrepared(this);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            // The clock stops before the state changes, so getCurPlayTime no longer grows once
            // completion or an error is reported.
            stopClock();
            setState(7);
            PlayerListenerCallback l = listenerCallback;
            if (l != null) l.onCompletion(this);
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            PlayerListenerCallback l = listenerCallback;
            if (l != null) l.onSeekComplete(this, mp.getCurrentPosition());
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            bufferPercent = percent;
            PlayerListenerCallback l = listenerCallback;
            if (l != null) l.onBufferingUpdate(this, percent);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            stopClock();
            setState(9);
            PlayerListenerCallback l = listenerCallback;
            if (l != null) l.onError(this, what, extra, 0);
            // Returning true marks the error as handled, so the platform does not go on to call
            // the completion listener.
            return true;
        });
    }

    private void setState(int newState) {
        state = newState;
        PlayerListenerCallback l = listenerCallback;
        if (l != null) l.onStateChanged(this, newState);
    }

    private synchronized void stopClock() {
        if (startedAt > 0) {
            // Example: a stretch begun at 10000 ms of elapsed time and stopped at 13500 ms adds
            // 3500 ms to playedMs.
            playedMs += SystemClock.elapsedRealtime() - startedAt;
            startedAt = 0;
        }
    }

    @Override
    public void setDataSource(String path) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
        mediaPlayer.setDataSource(path);
        setState(1);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
        mediaPlayer.setDataSource(context, uri);
        setState(1);
    }

    /** Opens the uri with the given request headers. */
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mediaPlayer.setDataSource(context, uri, headers);
        setState(1);
    }

    @Override
    public void setDataSource(IDataSourceFactory factory) throws IllegalStateException, IllegalArgumentException, DataSourceException {
        // The source is opened before the platform sees it, so an open failure comes out as a
        // DataSourceException with code -1. The field keeps the source so reset and release can
        // close it.
        final IDataSource source = factory.createDataSource();
        try {
            source.open();
        } catch (IOException e) {
            throw new DataSourceException(-1, "failed to open data source", e);
        }
        dataSource = source;
        mediaPlayer.setDataSource(new MediaDataSource() {
            @Override
            public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                return source.readAt(position, buffer, offset, size);
            }

            @Override
            public long getSize() throws IOException {
                return source.getSize();
            }

            @Override
            public void close() throws IOException {
                source.close();
            }
        });
        setState(1);
    }

    @Override
    public void prepare() throws IllegalStateException, IOException {
        // State 2 is set before the blocking prepare, so observers see preparing while it runs;
        // state 3 and onPrepared follow once it returns.
        setState(2);
        mediaPlayer.prepare();
        setState(3);
        PlayerListenerCallback l = listenerCallback;
        if (l != null) l.onPrepared(this);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        setState(2);
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        mediaPlayer.start();
        synchronized (this) {
            // The clock starts only when no stretch runs, so a second start keeps the first start
            // time.
            if (startedAt == 0) startedAt = SystemClock.elapsedRealtime();
        }
        setState(4); // no onStarted: APlayer reports the start itself once this player is prepared
    }

    @Override
    public void pause() throws IllegalStateException {
        mediaPlayer.pause();
        stopClock();
        setState(5);
    }

    @Override
    public void pauseRealTime() throws IllegalStateException {
        pause();
    }

    @Override
    public void stop() throws IllegalStateException {
        mediaPlayer.stop();
        stopClock();
        setState(6);
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
        closeSource();
        // reset drops all played time, whereas pause and stop only add the running stretch to it.
        synchronized (this) {
            playedMs = 0;
            startedAt = 0;
        }
        setState(0);
    }

    @Override
    public void release() {
        mediaPlayer.release();
        closeSource();
        stopClock();
        setState(8);
    }

    private void closeSource() {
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
        mediaPlayer.seekTo(msec);
    }

    @Override
    public int getDuration() {
        // The platform is asked only in states 3 to 7, from prepared to completed; any other state
        // answers 0.
        return state >= 3 && state <= 7 ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return state >= 3 && state <= 7 ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public synchronized long getCurPlayTime() {
        // Finished stretches plus the running one: 3500 ms played before and a stretch running for
        // 2000 ms give 5500.
        return playedMs + (startedAt > 0 ? SystemClock.elapsedRealtime() - startedAt : 0);
    }

    @Override
    public int getPlayerState() {
        return state;
    }

    @Override
    public boolean isPlaying() {
        // The recorded state and the platform must both say playing.
        return state == 4 && mediaPlayer.isPlaying();
    }

    @Override
    public int getSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    /** Milliseconds of audio buffered ahead of the play position; 0 when none is known. */
    public int getRemainBufferTimeMs() {
        // Example: duration 200000 ms with 50 percent buffered is 100000 ms; at position 60000
        // that leaves 40000, and a position past the buffered point gives 0. The long cast keeps
        // duration times percent from overflowing an int.
        long buffered = (long) getDuration() * bufferPercent / 100;
        return (int) Math.max(buffered - getCurrentPosition(), 0);
    }

    @Override
    public int getPlayerType() {
        return 1;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void setAudioUsageAndContentType(int usage, int contentType) {
        // Usage and content type reach the platform as one AudioAttributes.
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build());
    }

    @Override
    public AudioInformation getCurrentAudioInformation() {
        AudioInformation information = new AudioInformation();
        // Only the duration is known here; the type is reported as UNSUPPORT.
        information.setDuration(getDuration());
        information.setAudioType(AudioFormat.AudioType.UNSUPPORT);
        return information;
    }

    /** The system player keeps its seek table to itself. */
    @Override
    public SeekTable createSeekTable() throws IllegalStateException {
        throw new IllegalStateException("the system player has no seek table");
    }

    /** Seeking to the current position drops what the system player has buffered. */
    @Override
    public void flush() {
        // The seek is issued only in states 3 to 5: prepared, started or paused.
        if (state >= 3 && state <= 5) {
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
        }
    }

    /** The system decodes at its own quality. */
    @Override
    public void setExcellentQualityEnabled(boolean enabled) {
        Logger.i(TAG, "excellent quality is decided by the system decoder: " + enabled);
    }

    @Override
    public void setMediaCodecQualityFormat(int format) {
        Logger.i(TAG, "MediaCodec quality format is decided by the system decoder: " + format);
    }
}
