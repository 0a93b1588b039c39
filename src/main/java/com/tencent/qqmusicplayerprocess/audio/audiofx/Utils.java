/*
 * Parses comma-separated float lists into fixed-size arrays, and maps effect ids to string
 * resources and their display text. Parsing never fails for input it can read: any entry it cannot
 * parse becomes 0.
 */
package com.tencent.qqmusicplayerprocess.audio.audiofx;

import androidx.annotation.StringRes;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.Resource;
import com.tencent.qqmusic.innovation.playback.R;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * Always returns paramCount values: missing or unparseable entries become 0, and extra entries
     * are ignored. For example, "1.5,x" with paramCount 3 gives {1.5, 0, 0}.
     */
    public static float[] parseFloatArray(String str, int paramCount) {
        // Allocated before the try, so a negative paramCount throws NegativeArraySizeException to
        // the caller.
        float[] a = new float[paramCount];
        try {
            String[] strs = str.split(",");
            for (int j = 0; j < paramCount; j++) {
                if (j >= strs.length) {
                    a[j] = 0;
                } else {
                    try {
                        a[j] = Float.parseFloat(strs[j]);
                    } catch (NumberFormatException e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/audiofx/Utils",
                                "fromString");
                        a[j] = 0;
                    }
                }
            }
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusicplayerprocess/audio/audiofx/Utils", "fromString");
            MLog.errorThrowable(TAG, "[fromString] failed!", t);
        }
        return a;
    }

    /**
     * Resolves the resource chosen by getEffectNameRes to its text.
     */
    public static String getEffectName(int effectId) {
        return Resource.getString(getEffectNameRes(effectId));
    }

    @StringRes
    public static int getEffectNameRes(int effectId) {
        int res;
        switch (effectId) {
            case -1:
                res = R.string.super_sound_effect_none;
                break;
            case 500:
                res = R.string.super_sound_effect_surround;
                break;
            case 504:
                res = R.string.super_sound_effect_warm;
                break;
            case 506:
                res = R.string.super_sound_effect_wide;
                break;
            case 503:
                res = R.string.super_sound_effect_studio;
                break;
            case 505:
                res = R.string.super_sound_effect_retro;
                break;
            case 501:
                res = R.string.super_sound_effect_bass;
                break;
            case 502:
                res = R.string.super_sound_effect_vocal;
                break;
            default:
                res = R.string.back_close_txt;
        }
        return res;
    }
}
