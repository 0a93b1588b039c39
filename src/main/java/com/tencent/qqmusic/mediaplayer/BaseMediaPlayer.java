package com.tencent.qqmusic.mediaplayer;

import android.content.Context;
import android.net.Uri;

import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.seektable.SeekTable;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSourceFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A player of one song. States are those of PlayerListenerCallback. Audio listeners are kept in
 * chains by key; chains run in the order their keys were first asked for, listeners of one chain
 * in the order they were added. The one-letter methods are other names of the methods they call.
 */
public abstract class BaseMediaPlayer {

    protected volatile PlayerListenerCallback listenerCallback;
    private final Map<String, List<IAudioListener>> audioListenerChains = new LinkedHashMap<>();

    public void setPlayerListenerCallback(PlayerListenerCallback callback) {
        this.listenerCallback = callback;
    }

    public PlayerListenerCallback getPlayerListenerCallback() {
        return listenerCallback;
    }

    /** The chain of listeners for the key, made empty first when clear is true. */
    public List<IAudioListener> getAudioListenerChain(String key, boolean clear) {
        synchronized (audioListenerChains) {
            List<IAudioListener> chain = audioListenerChains.get(key);
            if (chain == null) {
                chain = new ArrayList<>();
                audioListenerChains.put(key, chain);
            } else if (clear) {
                chain.clear();
            }
            return chain;
        }
    }

    public void addAudioListener(IAudioListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (audioListenerChains) {
            List<IAudioListener> chain = getAudioListenerChain(listener.getKey(), false);
            if (!chain.contains(listener)) {
                chain.add(listener);
            }
        }
    }

    public void removeAudioListener(IAudioListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (audioListenerChains) {
            for (List<IAudioListener> chain : audioListenerChains.values()) {
                chain.remove(listener);
            }
        }
    }

    /** The terminal listeners, or the others, chain after chain. */
    public List<IAudioListener> getAudioListeners(boolean terminal) {
        synchronized (audioListenerChains) {
            List<IAudioListener> all = new ArrayList<>();
            for (List<IAudioListener> chain : audioListenerChains.values()) {
                for (IAudioListener listener : chain) {
                    if (listener.isTerminal() == terminal) {
                        all.add(listener);
                    }
                }
            }
            return all;
        }
    }

    public abstract void setDataSource(String path) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException;

    public abstract void setDataSource(Context context, Uri uri) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException;

    public abstract void setDataSource(IDataSourceFactory factory) throws IllegalStateException, IllegalArgumentException, DataSourceException;

    public abstract void prepare() throws IllegalStateException, IOException;

    public abstract void prepareAsync() throws IllegalStateException;

    public abstract void start() throws IllegalStateException;

    public abstract void pause() throws IllegalStateException;

    /** Pauses at once, without a fade or draining the output. */
    public abstract void pauseRealTime() throws IllegalStateException;

    public abstract void stop() throws IllegalStateException;

    public abstract void reset();

    public abstract void release();

    public abstract void seekTo(int msec) throws IllegalStateException;

    public abstract int getDuration();

    public abstract long getCurrentPosition();

    /** Time played since the start, without the time spent paused or seeking. */
    public abstract long getCurPlayTime();

    public abstract int getPlayerState();

    public abstract boolean isPlaying();

    public abstract int getSessionId();

    /** 0 for the software player, 1 and 2 for players the system decodes for. */
    public abstract int getPlayerType();

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract void setAudioStreamType(int streamType);

    public abstract void setAudioUsageAndContentType(int usage, int contentType);

    public abstract AudioInformation getCurrentAudioInformation();

    public abstract SeekTable createSeekTable() throws IllegalStateException;

    /** Drops the decoded data not yet played. */
    public abstract void flush();

    public abstract void setExcellentQualityEnabled(boolean enabled);

    /** The MediaCodec output format of high-quality songs; -1 leaves the default. */
    public abstract void setMediaCodecQualityFormat(int format);

    public final void A() throws IllegalStateException, IOException {
        prepareAsync();
    }

    public final void C() {
        reset();
    }

    public final void E() {
        release();
    }

    public final void F(int msec) {
        seekTo(msec);
    }

    public final void G(int streamType) {
        setAudioStreamType(streamType);
    }

    public final void H(Context context, Uri uri) throws IOException {
        setDataSource(context, uri);
    }

    public final void L(IDataSourceFactory factory) throws DataSourceException {
        setDataSource(factory);
    }

    public final void N(String path) throws IOException {
        setDataSource(path);
    }

    public final void Q(int format) {
        setMediaCodecQualityFormat(format);
    }

    public final void X(float leftVolume, float rightVolume) {
        setVolume(leftVolume, rightVolume);
    }

    public final void a0() {
        start();
    }

    public final void d0() {
        stop();
    }

    public final long g() {
        return getCurPlayTime();
    }

    public final long i() {
        return getCurrentPosition();
    }

    public final int m() {
        return getDuration();
    }

    public final int q() {
        return getPlayerState();
    }

    public final boolean u() {
        return isPlaying();
    }

    public final void y() {
        pause();
    }

    public final void z() {
        pauseRealTime();
    }
}
