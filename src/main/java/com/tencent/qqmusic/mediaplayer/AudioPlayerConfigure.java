/*
 * Holds process-wide player settings in static volatile fields that any thread may set or read
 * without locking. Setters store whatever they are given, and null clears a hook. The AudioTrack
 * creator, for one, is read again each time a track is built, so a change applies from the next
 * track on.
 */
package com.tencent.qqmusic.mediaplayer;

import androidx.annotation.Nullable;

/** Process-wide settings of the media player. */
public final class AudioPlayerConfigure {
    /** Shortest time an AudioTrack is given to drain before it is released. */
    public static int minAudioTrackWaitTimeMs = 100;

    /**
     * Volatile rather than synchronized: each setter is a single write, so other threads see
     * either the old value or the new one at once, and there is no compound update to guard.
     */
    private static volatile ILog log;
    private static volatile ISoLibraryLoader soLibraryLoader;
    private static volatile IAudioTrackCreator audioTrackCreator;
    private static volatile int conflictChannelMask;
    private static volatile boolean ignoreAPILevelForChannelOver10;
    private static volatile boolean printPlayStuckTrackWatchEachTask;

    /**
     * Private, so the class is only used through its static members.
     */
    private AudioPlayerConfigure() {
    }

    public static void setLog(@Nullable ILog l) {
        log = l;
    }

    @Nullable
    public static ILog getLog() {
        return log;
    }

    public static void setSoLibraryLoader(@Nullable ISoLibraryLoader loader) {
        soLibraryLoader = loader;
    }

    @Nullable
    public static ISoLibraryLoader getSoLibraryLoader() {
        return soLibraryLoader;
    }

    public static void setAudioTrackCreator(@Nullable IAudioTrackCreator creator) {
        audioTrackCreator = creator;
    }

    @Nullable
    public static IAudioTrackCreator getAudioTrackCreator() {
        return audioTrackCreator;
    }

    public static int getConflictChannelMask() {
        return conflictChannelMask;
    }

    public static void setConflictChannelMask(int mask) {
        conflictChannelMask = mask;
    }

    public static boolean isIgnoreAPILevelForChannelOver10() {
        return ignoreAPILevelForChannelOver10;
    }

    public static void setIgnoreAPILevelForChannelOver10(boolean ignore) {
        ignoreAPILevelForChannelOver10 = ignore;
    }

    public static boolean enablePrintPlayStuckTrackWatchEachTask() {
        return printPlayStuckTrackWatchEachTask;
    }

    public static void setEnablePrintPlayStuckTrackWatchEachTask(boolean enable) {
        printPlayStuckTrackWatchEachTask = enable;
    }

    /**
     * Routes the native decoders' log to a file. Needs the audio_common native library; answers
     * whether logging was switched on.
     */
    public static boolean enableNativeLog(@Nullable String logDir) {
        // The && short-circuits. When the audio_common library fails to load, the native method is
        // never called and the answer is false, so no native link error is raised here.
        return NativeLibs.audioCommon.load() && nEnableNativeLog(logDir);
    }

    private static native boolean nEnableNativeLog(String logDir);
}
