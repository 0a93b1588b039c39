/*
 * Collects shared constants for the sound-effect code: equalizer ids, effect and preset type
 * codes, intensity bounds, error codes, a broadcast action name and nine built-in equalizer
 * presets. Class initialization runs in textual order: eqMap and radio are set first, then each
 * preset is built and scaled by radio, then the static block registers the presets in eqMap by
 * name. EqSetting's text constructor reads eqMap to turn a preset name back into its id.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.audio.audiofx.configurations.EqSetting;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;

import java.util.LinkedHashMap;
import java.util.Map;

public class SuperSoundConstants {
    private static final String TAG = "SuperSoundConstants";

    public static final int EQ_ID_CLOSE = 0;
    /**
     * Assigned by EqSetting to any curve whose name matches neither a preset nor the close
     * setting.
     */
    public static final int EQ_ID_CUSTOM = 10000;

    /**
     * Keeps insertion order and is keyed by each preset's name, so a put with a name already
     * present replaces the earlier preset.
     */
    public static final Map<String, EqSetting> eqMap = new LinkedHashMap<>();
    /**
     * Computed once at class load, so the low-memory setting is read only then and later changes
     * to it do not rescale the presets.
     */
    public static final float radio = getRatio();

    /**
     * Returns 2 in low-memory mode and 1 otherwise; the presets divide their gains by this value.
     */
    private static float getRatio() {
        float ratio = 1;
        if (QQMusicConfigNew.isLowMemoryMode()) {
            ratio = 2;
        }
        MLog.info(TAG, "getRatio ratio = " + ratio);
        return ratio;
    }

    public interface BroadcastAction {
        /**
         * Built from this class's simple name and the app's package name, so each package gets its
         * own action string; it is evaluated when the interface is first used, so
         * QQPlayerServiceNew.getContext() must return a context by then.
         */
        String ACTION_STATE_CHANGED = "ACTION_STATE_CHANGED" + SuperSoundConstants.class.getSimpleName()
                + QQPlayerServiceNew.getContext().getPackageName();
    }

    public interface EffectType {
        int SUPERSOUND_NONE_TYPE = -1;
        int SUPERSOUND_SURROUND_TYPE = 500;
        int SUPERSOUND_BASS_TYPE = 501;
        int SUPERSOUND_VOCAL_TYPE = 502;

    }

    public interface PresetParams {
        int STUDIO_PRESET = 503;
        int WARM_PRESET = 504;
        int RETRO_PRESET = 505;
        int WIDE_PRESET = 506;
    }

    public interface EffectIntensity {
        /**
         * DFX intensities span 0 to 127 with 0 as the default; the other parameters share that
         * range but default to 63.
         */
        float SUPERSOUND_DFX_MIN = 0;
        float SUPERSOUND_DFX_MAX = 127;
        float SUPERSOUND_DFX_DEFAULT = 0;
        float SUPERSOUND_PARAM_MIN = 0;
        float SUPERSOUND_PARAM_MAX = 127;
        float SUPERSOUND_PARAM_DEFAUT = 63;

    }

    public interface ErrorCode {
        int ERROR_SUPERSOUND_FAILED = -1;
        int ERROR_SUPERSOUND_SUCCESS = 0;
        int ERROR_SUPERSOUND_PARAM = 1000;
        int ERROR_SUPERSOUND_NOT_SUPPORT = 1001;
        int ERROR_SUPERSOUND_NO_MEMORY = 1002;
        int ERROR_SUPERSOUND_LOAD_MODEL = 1003;
        int ERROR_SUPERSOUND_HAS_SET_MODEL = 1004;
        int ERROR_SUPERSOUND_NOT_LOAD_MODEL = 1005;
        int ERROR_SUPERSOUND_PATH_NOT_EXISTS = 2003;
        int ERROR_SUPERSOUND_CONFIG_NOT_FOUND = 2004;
        int ERROR_SUPERSOUND_FILE_NOT_EXISTS = 2007;
    }

    /**
     * Declared after radio so radio already holds its value when adjustDownEqRatio runs; placed
     * above it, radio would still be 0 and the gains would become infinite or NaN. In low-memory
     * mode this curve becomes 2, 1, 0, -1.5, -3, -3, -1.5, 0, 0.5, 1.5.
     */
    private static final EqSetting EQ_POP = EqSetting.from(1, "",
            new float[]{
                    4.0f, 2.0f, 0.0f, -3.0f, -6.0f, -6.0f, -3.0f, 0.0f, 1.0f, 3.0f
            }).adjustDownEqRatio(radio);

    private static final EqSetting EQ_DANCE = EqSetting.from(2, "",
            new float[]{
                    7.0f, 6.0f, 3.0f, 0.0f, 0.0f, -4.0f, -6.0f, -6.0f, 0.0f, 0.0f
            }).adjustDownEqRatio(radio);

    private static final EqSetting EQ_BLUES = EqSetting.from(3, "",
            new float[]{
                    3.0f, 6.0f, 8.0f, 3.0f, -2.0f, 0.0f, 4.0f, 7.0f, 9.0f, 10.0f
            }).adjustDownEqRatio(radio);

    private static final EqSetting EQ_CLASSIC = EqSetting.from(4, "",
            new float[]{
                    0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, -6.0f, -6.0f, -6.0f, -8.0f
            }).adjustDownEqRatio(radio);

    private static final EqSetting EQ_JAZZ = EqSetting.from(5, "",
            new float[]{
                    0.0f, 0.0f, 0.0f, 5.0f, 5.0f, 5.0f, 0.0f, 3.0f, 4.0f, 5.0f
            }).adjustDownEqRatio(radio);

    private static final EqSetting EQ_SLOW = EqSetting.from(6, "",
            new float[]{
                    5.0f, 4.0f, 2.0f, 0.0f, -2.0f, 0.0f, 3.0f, 6.0f, 7.0f, 8.0f
            }).adjustDownEqRatio(radio);

    private static final EqSetting EQ_ELECTRONIC = EqSetting.from(7, "",
            new float[]{
                    6.0f, 5.0f, 0.0f, -5.0f, -4.0f, 0.0f, 6.0f, 8.0f, 8.0f, 7.0f
            }).adjustDownEqRatio(radio);

    private static final EqSetting EQ_ROCK = EqSetting.from(8, "",
            new float[]{
                    7.0f, 4.0f, -4.0f, 7.0f, -2.0f, 1.0f, 5.0f, 7.0f, 9.0f, 9.0f
            }).adjustDownEqRatio(radio);

    private static final EqSetting EQ_COUNTRY = EqSetting.from(9, "",
            new float[]{
                    5.0f, 6.0f, 2.0f, -5.0f, 1.0f, 1.0f, -5.0f, 3.0f, 8.0f, 5.0f
            }).adjustDownEqRatio(radio);

    static {
        // Runs after all nine preset fields are initialized, so no null value is put into the map.
        eqMap.put(EQ_POP.name, EQ_POP);
        eqMap.put(EQ_DANCE.name, EQ_DANCE);
        eqMap.put(EQ_BLUES.name, EQ_BLUES);
        eqMap.put(EQ_CLASSIC.name, EQ_CLASSIC);
        eqMap.put(EQ_JAZZ.name, EQ_JAZZ);
        eqMap.put(EQ_SLOW.name, EQ_SLOW);
        eqMap.put(EQ_ELECTRONIC.name, EQ_ELECTRONIC);
        eqMap.put(EQ_ROCK.name, EQ_ROCK);
        eqMap.put(EQ_COUNTRY.name, EQ_COUNTRY);
    }

    /**
     * Private, so the class serves only as a holder of static members.
     */
    private SuperSoundConstants() {
    }
}
