/*
 * Static registry for the hooks the host gives the engine: a log, a resource downloader, a channel
 * for server requests and an effect-change listener. Every hook is a volatile static field, so a
 * value set on one thread is seen by readers on others. The log falls back to a logcat-backed
 * default. The other three stay null until they are set, so callers of their getters must handle
 * null.
 */
package com.tencent.qqmusic.supersound;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What the host hands the SuperSound engine: its log, a downloader for effect resources, a
 * channel for the engine's server requests and a listener of effect changes.
 */
public final class SuperSoundConfigure {

    public interface SuperSoundLog {
        void e(String tag, String msg, Throwable tr);

        void e(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);
    }

    /**
     * Gets the response code and error code of one download started through Downloader.download.
     */
    public interface DownloaderCallback {
        void onDownloadFinished(int respCode, int errorCode);
    }

    public interface Downloader {
        void download(@NonNull String url, @NonNull String path, @NonNull DownloaderCallback callback);
    }

    public interface UniteHTTPRequestCallback {
        void onUniteRequestFinished(int code, String data);
    }

    public interface UniteHttpRequest {
        void requestUnite(String module, String method, String content, UniteHTTPRequestCallback callback);
    }

    /** Told when the engine changes an effect's state. */
    public interface EffectCallback {
        /**
         * Gets the id of the effect that changed and its new state.
         */
        void onEffectChanged(int effectId, int state);
    }

    /**
     * Writes to android.util.Log. String.valueOf turns a null message into the text "null" before
     * it is logged.
     */
    private static final SuperSoundLog DEFAULT_LOG = new SuperSoundLog() {
        @Override
        public void e(String tag, String msg, Throwable tr) {
            Log.e(tag, msg, tr);
        }

        @Override
        public void e(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }

        @Override
        public void d(String tag, String msg) {
            Log.d(tag, String.valueOf(msg));
        }

        @Override
        public void i(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }
    };

    /** The engine's log; logcat until the host sets its own. */
    @NonNull
    public static volatile SuperSoundLog logProxy = DEFAULT_LOG;
    @Nullable
    private static volatile Downloader downloader;
    @Nullable
    private static volatile UniteHttpRequest uniteHttpRequest;
    @Nullable
    private static volatile EffectCallback effectCallback;

    private SuperSoundConfigure() {
    }

    /**
     * Checks by identity, so it is true only while a log other than the default is installed.
     * Passing null to setSuperSoundLog makes it false again.
     */
    public static boolean hasSetLogProxy() {
        return logProxy != DEFAULT_LOG;
    }

    public static void setSuperSoundLog(@Nullable SuperSoundLog log) {
        // Null restores the default, so this setter never leaves logProxy null.
        logProxy = log == null ? DEFAULT_LOG : log;
    }

    public static void setDownloader(@Nullable Downloader d) {
        // Passing null removes the downloader, and getDownloader then returns null.
        downloader = d;
    }

    @Nullable
    public static Downloader getDownloader() {
        return downloader;
    }

    public static void setUniteHTTPRequest(@Nullable UniteHttpRequest request) {
        uniteHttpRequest = request;
    }

    @Nullable
    public static UniteHttpRequest getUniteHTTPRequest() {
        return uniteHttpRequest;
    }

    public static void setEffectCallback(@Nullable EffectCallback callback) {
        // Passing null removes the listener; readers get it through getEffectCallback and must
        // check for null.
        effectCallback = callback;
    }

    @Nullable
    public static EffectCallback getEffectCallback() {
        return effectCallback;
    }
}
