/*
 * Player contract shaped like Android's MediaPlayer: a source is set from a Uri, a path, a stream
 * or key/value parameters, then prepare and start drive playback, and pause, resumePlayback,
 * seekTo, stop, reset and release manage it afterwards. Five nested listener interfaces, each
 * registered through its own setter, deliver prepared, completion, buffering, error and info
 * callbacks, each with the player passed back to it. The interface, its listener interfaces and
 * all of its methods carry @Deprecated.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agmc.export;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

@Deprecated
public interface IMediaPlayer {

    @Deprecated
    public interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    @Deprecated
    public interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    @Deprecated
    public interface OnBufferingUpdateListener {
        /**
         * The player that raised the event is passed back, so one listener instance can serve
         * several players.
         */
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    @Deprecated
    public interface OnErrorListener {
        /**
         * Returns a boolean, so an implementation can learn from the listener whether it took care
         * of the error.
         */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    @Deprecated
    public interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    @Deprecated
    public void setOnPreparedListener(OnPreparedListener listener);

    @Deprecated
    public void setOnInfoListener(OnInfoListener listener);

    @Deprecated
    public void setOnCompletionListener(OnCompletionListener listener);

    @Deprecated
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    @Deprecated
    public void setOnErrorListener(OnErrorListener listener);

    @Deprecated
    public void setDataSource(Context context, Uri uri)
            throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException;

    /**
     * Headers arrive as one String rather than a map, so the caller and the implementation must
     * agree on how it is laid out.
     */
    @Deprecated
    public void setDataSourceWithHeaders(Context context, Uri uri, String headers)
            throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException;

    /**
     * Takes one key/value pair per call instead of a Uri or path.
     */
    @Deprecated
    public void setDataSourceWithParams(String key, String value)
            throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException;

    @Deprecated
    public void setDataSource(String path) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException;

    @Deprecated
    public void start()
            throws IllegalStateException;

    @Deprecated
    public void stop()
            throws IllegalStateException;

    @Deprecated
    public void pause() throws IllegalStateException;

    /**
     * Declared separately from start, and like start it throws IllegalStateException when the
     * player is in the wrong state for the call.
     */
    @Deprecated
    public void resumePlayback() throws IllegalStateException;

    @Deprecated
    public void setVolume(float leftVolume, float rightVolume);

    /**
     * The parameter is a long count of milliseconds, matching the long values returned by
     * getDuration and getCurrentPosition.
     */
    @Deprecated
    public void seekTo(long msec) throws IllegalStateException;

    @Deprecated
    public boolean isPlaying();

    @Deprecated
    public long getDuration();

    @Deprecated
    public long getCurrentPosition();

    @Deprecated
    public void setStreamDataSource(InputStream inputStream)
            throws IOException, IllegalArgumentException, IllegalStateException;

    /**
     * Same as setStreamDataSource, with a file name supplied alongside the stream.
     */
    @Deprecated
    public void setStreamDataSourceWithName(InputStream inputStream, String fileName)
            throws IOException, IllegalArgumentException, IllegalStateException;

    /**
     * Declares IOException as the setDataSource methods do, so a caller must handle source errors
     * here as well as when the source is set.
     */
    @Deprecated
    public void prepare() throws IOException, IllegalStateException;

    @Deprecated
    public void release();

    @Deprecated
    public void reset();

    @Deprecated
    public void setLooping(boolean loop);

    @Deprecated
    public boolean isLooping();
}
