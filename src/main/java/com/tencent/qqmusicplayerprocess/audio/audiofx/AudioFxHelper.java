/*
 * Static helpers that ask the player service about enabled audio effect builders, plus two
 * int-array checks. The service-backed methods return false when the player service is not open.
 * anyFxNeedProcess and moduleEnabled catch any Throwable, log it and return false.
 */
package com.tencent.qqmusicplayerprocess.audio.audiofx;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;

import java.util.List;

public class AudioFxHelper {

    private static final String TAG = "AudioFxHelper";

    /**
     * True only when the service is open and returns at least one id for the flag false.
     */
    public static boolean anyFxNeedProcess() {
        if (!QQMusicServiceHelper.isPlayerServiceOpen()) {
            return false;
        }
        try {
            return QQMusicServiceHelper.sService.getEnabledAudioEffectBuilders(false).size() > 0;
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusicplayerprocess/audio/audiofx/AudioFxHelper",
                    "anyFxNeedProcess");
            MLog.infoThrowable(TAG, "[anyFxNeedProcess] failed!", t);
            return false;
        }
    }

    /**
     * Switches off each id the service lists as enabled for the flag false. Unlike the other two
     * service calls, a throw here is not caught and reaches the caller.
     */
    public static void closeAllModules() {
        if (!QQMusicServiceHelper.isPlayerServiceOpen()) {
            MLog.info(TAG, "[closeAllModule] service not open!");
            return;
        }
        List<String> moduleIds = QQMusicServiceHelper.sService.getEnabledAudioEffectBuilders(false);
        for (String id : moduleIds) {
            QQMusicServiceHelper.sService.setAudioListenerBuilderEnable(id, false);
        }
    }

    /**
     * A null array counts as all zero, and so does an empty one; for example {0, 0, 3} returns
     * false at the third value.
     */
    public static boolean isAllZero(@Nullable int[] gain) {
        if (gain == null) {
            return true;
        }
        for (int val : gain) {
            if (val != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares length first, then element by element; {1, 2} against {1, 3} returns false at index
     * 1.
     */
    public static boolean isSameArray(@NonNull int[] a, @NonNull int[] b) {
        if (a.length != b.length) {
            return false;
        }

        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks with the flag true and checks whether the given id is in the returned list.
     */
    public static boolean moduleEnabled(@NonNull String id) {
        if (!QQMusicServiceHelper.isPlayerServiceOpen()) {
            return false;
        }
        try {
            return QQMusicServiceHelper.sService.getEnabledAudioEffectBuilders(true).contains(id);
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusicplayerprocess/audio/audiofx/AudioFxHelper",
                    "moduleEnabled");
            MLog.infoThrowable(TAG, "[moduleEnabled] failed!", t);
            return false;
        }
    }

}
