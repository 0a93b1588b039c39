/*
 * Asks native code to identify an extra audio format from either a Java data source or a native
 * source pointer, and turns the returned code into an ExtraAudioType. The native libraries are
 * loaded once, when the class initialises. Any failure, including an unlinked native method, is
 * logged and reported as UNKNONN.
 */
package com.tencent.qqmusic.mediaplayer.codec.extraformat;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.mediaplayer.NativeLibs;
import com.tencent.qqmusic.mediaplayer.codec.extraformat.ExtraAudioFormat.ExtraAudioType;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;
import com.tencent.qqmusic.mediaplayer.util.Logger;

public class ExtraFormatDetector {
    private static final String TAG = "ExtraFormatDetector";
    /**
     * A single shared instance is needed because the native methods are instance methods.
     */
    private static final ExtraFormatDetector detector = new ExtraFormatDetector();
    /**
     * Set in the static initialiser; the flag records whether loading worked, but neither detect
     * method checks it.
     */
    public static boolean nativeLoaded = NativeLibs.loadAll(NativeLibs.audioCommon, NativeLibs.extraMp4Parser);

    public static ExtraAudioType detect(@NonNull IDataSource source) {
        ExtraAudioType type = ExtraAudioType.UNKNONN;
        try {
            return ExtraAudioFormat.fromValue(detector.nativeGetFormat(source));
        } catch (Throwable th) {
            Logger.e(TAG, th);
            // Any Throwable raised by the native call or by the mapping degrades to UNKNONN.
            return type;
        }
    }

    public static ExtraAudioType detectFromPointer(@NonNull INativeDataSource source) {
        ExtraAudioType type = ExtraAudioType.UNKNONN;
        try {
            long nativePointer = source.getNativeInstance();
            type = ExtraAudioFormat.fromValue(detector.nativeGetFormatWithPointer(nativePointer));
            // The source is released only after a successful lookup; if detection throws, the
            // release is skipped.
            source.release();
        } catch (Throwable th) {
            Logger.e(TAG, th);
        }
        return type;
    }

    private native int nativeGetFormat(IDataSource source);

    private native int nativeGetFormatWithPointer(long nativePointer);
}
