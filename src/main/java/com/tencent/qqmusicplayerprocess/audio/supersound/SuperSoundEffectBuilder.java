/*
 * Creates SuperSoundEffect listeners for the player, and stores and serves the user's SuperSound
 * EQ and DFX settings. Each createAudioListener call makes a fresh effect and keeps only a weak
 * reference to the latest one. setConfiguration dispatches by id. EQ ids 1 and 2 and DFX id 12
 * write SuperSoundPreference and, when KEY_SHOULD_FLUSH_PARAM is true or absent, push the change
 * to SuperSoundManager. Id 16 closes four effect units, and any other id goes to the manager.
 * getConfiguration reads the same preference entries back as Bundles.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder;
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener;
import com.tencent.qqmusicplayerprocess.audio.audiofx.configurations.EqSetting;
import com.tencent.qqmusicplayerprocess.audio.supersound.largeModel.LargeModelEffectManager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class SuperSoundEffectBuilder implements IAudioListenerBuilder {
    public static final String TAG = "SuperSoundEffectBuilder";
    public static final String LOG_TAG = TAG;

    @NonNull
    private final SuperSoundPreference preference;
    private SuperSoundManager manager;

    // 最近一次创建的音效，创建新音效时清除旧引用
    private WeakReference<SuperSoundEffect> effectRef;
    /**
     * Local switch; isEnabled also requires the manager's own switch to be on.
     */
    public Boolean enabled = true;
    {
        // Runs on construction. preference is final, so it stays set even after release nulls
        // manager.
        manager = SuperSoundManager.getInstance();
        preference = manager.getPreference();
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isEnabled() {
        return manager.isEnabled() && enabled;
    }

    @Override
    public boolean setEnabled(boolean enabled) {
        // Changes only the local flag and always reports success.
        this.enabled = enabled;
        return true;
    }

    public static final String KEY_SONG_INFO = "KEY_SONG_INFO";

    public static final int CONFIG_OPTION_0 = 0;
    public static final int CONFIG_OPTION_1 = 1;
    public static final int CONFIG_OPTION_2 = 2;
    public static final int CONFIG_ID_11 = 11;
    public static final int CONFIG_ID_12 = 12;
    public static final int CONFIG_ID_13 = 13;
    public static final int CONFIG_ID_14 = 14;
    public static final int CONFIG_ID_16 = 16;
    public static final int CONFIG_ID_18 = 18;
    public static final int CONFIG_ID_19 = 19;
    public static final int CONFIG_OPTION_3 = 3;
    public static final int CONFIG_OPTION_4 = 4;
    public static final int CONFIG_OPTION_5 = 5;
    public static final int CONFIG_ID_22 = 22;
    public static final int CONFIG_ID_30 = 30;
    public static final int CONFIG_OPTION_6 = 6;
    public static final int CONFIG_OPTION_7 = 7;
    public static final int CONFIG_OPTION_FLAG = 1;

    public static final String KEY_PRESET_EFFECT = "KEY_PRESET_EFFECT";
    public static final String KEY_STATE_ID = "KEY_STATE_ID";
    public static final String KEY_STATE = "KEY_STATE";
    public static final String KEY_SHOULD_FLUSH_PARAM = "KEY_SHOULD_FLUSH_PARAM";
    public static final String KEY_FLAGS = "KEY_FLAGS";
    public static final String KEY_DJ_TEMPLATE_PRESET_ITEM = "KEY_DJ_TEMPLATE_PRESET_ITEM";
    public static final String KEY_DJ_ACTUAL_RANDOM_TEMPLATE_PRESET_ITEM = "KEY_DJ_ACTUAL_RANDOM_TEMPLATE_PRESET_ITEM";
    public static final String KEY_PLAY_BITRATE = "KEY_PLAY_BITRATE";
    public static final String KEY_PREFER_MEDIA_CODEC = "KEY_PREFER_MEDIA_CODEC";
    public static final String KEY_MASTER_TAPE_SR_PLAY = "KEY_MASTER_TAPE_SR_PLAY";
    public static final String KEY_SQ_TAPE_SR_PLAY = "KEY_SQ_TAPE_SR_PLAY";
    public static final String KEY_OPEN_LARGE_MODEL_EFFECT = "KEY_OPEN_LARGE_MODEL_EFFECT";

    /**
     * Called at the end of setConfiguration when async is true.
     */
    private void commitPreferences() {
        manager.getEffectState();
    }

    /**
     * Used for id 1. It stores the EQ as both the custom and the current EQ, then makes the stored
     * custom DFX the current DFX, so choosing the custom EQ also restores the user's custom DFX.
     * The preference writes always happen; the manager is updated only when async is true.
     */
    private void saveEqWithDfx(@NonNull EqSetting setting, boolean async) {
        String pref = setting.serialize();
        preference.customEqSetting.setAsync(pref);
        preference.currentEqSetting.setAsync(pref);

        if (async) {
            manager.setEqSetting(setting);
        }

        SuperSoundDfxSetting dfxSetting = SuperSoundDfxSetting.from(preference.customDfxSettings.get(""));
        preference.currentDfxSettings.setAsync(dfxSetting.serialize());
        if (async) {
            manager.setDfxSetting(dfxSetting);
        }
    }

    /**
     * 保存均衡器设置。
     */
    private void saveEqSetting(@NonNull EqSetting setting, boolean async) {
        // Used for id 2. It stores only the current EQ, not the custom one.
        preference.currentEqSetting.setAsync(setting.serialize());
        if (async) {
            manager.setEqSetting(setting);
        }

        // When the name matches EQ_CLOSE's name or is non-empty, the DFX preference is reset to
        // default and unit 5 is closed. The close runs even when async is false.
        if (setting.name.equals(EqSetting.EQ_CLOSE.name) || !setting.name.equals("")) {
            preference.currentDfxSettings.setAsync(SuperSoundDfxSetting.DFX_DEFAULT.serialize());
            manager.closeEffect(5);
        }
    }

    /**
     * 保存数字效果设置，配置这一存储单元。
     */
    private void saveDfxSetting(@NonNull SuperSoundDfxSetting setting, boolean async) {
        // Used for id 12. It stores the DFX as both the current and the custom DFX.
        String pref = setting.serialize();
        preference.currentDfxSettings.setAsync(pref);
        preference.customDfxSettings.setAsync(pref);

        if (async) {
            manager.setDfxSetting(setting);
        }

        // A non-default DFX turns the current EQ into a custom EQ with ssId 10000, an empty name
        // and the same gains. That EQ is stored as both the current and the custom EQ, and
        // SuperSoundEffect.toEqParam maps id 10000 to the custom-EQ type. The manager hears of the
        // new EQ only when async is true.
        if (!setting.equals(SuperSoundDfxSetting.DFX_DEFAULT)) {
            // 非默认数字效果时，以当前均衡器的增益生成自定义均衡器
            EqSetting eq = EqSetting.from(10000, "",
                    EqSetting.from(manager.getPreference().currentEqSetting.get(EqSetting.EQ_CLOSE.name), 10).eq);
            if (async) {
                manager.setEqSetting(eq);
            }
            preference.currentEqSetting.setAsync(eq.serialize());

            String key = eq.serialize();
            preference.customEqSetting.setAsync(key);
        }
    }


    @Nullable
    @Override
    public IAudioListener createAudioListener(@NonNull Bundle options) {
        // Clearing the old WeakReference only drops this builder's link to the previous effect;
        // that effect itself is untouched. The options bundle is not read.
        Reference<SuperSoundEffect> previousRef = effectRef;
        if (previousRef != null) {
            previousRef.clear();
        }
        MLog.info(TAG, "createAudioEffect");

        SuperSoundEffect audioListener = new SuperSoundEffect();
        effectRef = new WeakReference<>(audioListener);

        return audioListener;
    }

    @Override
    public void setOnBuilderStateChangedListener(OnBuilderStateChangedListener listener) {
    }

    @Override
    @NonNull
    public String getId() {
        return TAG;
    }

    @Override
    public void release() {
        // Only the manager reference is dropped; preference stays as it is.
        manager = null;
    }

    @Nullable
    @Override
    public Bundle getConfiguration(int id, @Nullable Bundle inputData) {
        // Returns null for ids other than 1, 2, 12 and 18. Ids 2 and 12 honour the efxEnabled
        // switch, which reads as true when unset: when it is off they return the closed EQ or the
        // default DFX instead of the stored value. Ids 1 and 18 always return the stored custom
        // values.
        Bundle retData = null;

        // 用户设定的相关效果参数
        if (id == CONFIG_OPTION_1) {
            retData = EqSetting.from(preference.customEqSetting.get(""), 10).asBundle();
        }

        else if (id == CONFIG_OPTION_2) {
            Boolean enabled = preference.efxEnabled.get(Boolean.TRUE);
            if (enabled) {
                retData = EqSetting.from(preference.currentEqSetting.get(""), 10).asBundle();
            }
            else {
                retData = EqSetting.EQ_CLOSE.asBundle();
            }
        }

        else if (id == CONFIG_ID_12) {
            Boolean enabled = preference.efxEnabled.get(Boolean.TRUE);
            if (enabled) {
                String currentKey = preference.currentDfxSettings.get("");
                retData = SuperSoundDfxSetting.from(currentKey).asBundle();
            }
            else {
                retData = SuperSoundDfxSetting.DFX_DEFAULT.asBundle();
            }
        }

        else if (id == CONFIG_ID_18) {
            // 自定义数字效果参数
            String customKey = preference.customDfxSettings.get("");
            retData = SuperSoundDfxSetting.from(customKey).asBundle();
        }

        else {
            MLog.error(TAG, "[setConfiguration] unknown configuration: " + id);
        }

       return retData;
    }

    @Override
    public void setConfiguration(int id, Bundle inputData) {
        // inputData must be non-null, because it is printed before anything else.
        MLog.info(TAG, "configuration " + id + " data: " + inputData.toString());

        // 是否立刻刷新参数
        boolean async = inputData.getBoolean(KEY_SHOULD_FLUSH_PARAM, true);

        // For ids 1, 2 and 12, KEY_SHOULD_FLUSH_PARAM (default true) decides whether changes reach
        // the manager now. For every id it decides whether commitPreferences runs. Preference
        // writes happen either way.
        if (id == CONFIG_OPTION_1) {
            saveEqWithDfx(EqSetting.from(inputData), async);
        }

        else if (id == CONFIG_OPTION_2) {
            saveEqSetting(EqSetting.from(inputData), async);
        }

        else if (id == CONFIG_ID_12) {
            saveDfxSetting(SuperSoundDfxSetting.from(inputData), async);
        }

        else if (id == CONFIG_ID_16) {
            // Closes units 4 and 5, which SuperSoundEffect uses for EQ and DFX, plus units 13 and
            // 16, all through the manager. Then it opens the large-model effect only if
            // KEY_OPEN_LARGE_MODEL_EFFECT is true.
            manager.closeEffect(4);
            manager.closeEffect(5);
            manager.closeEffect(13);
            manager.closeEffect(16);

            boolean openLargeModel = inputData.getBoolean(KEY_OPEN_LARGE_MODEL_EFFECT, false);
            if (openLargeModel) {
                // 开启大模型
                LargeModelEffectManager.INSTANCE.openLargeModel();
            }

        }

        else {
            // Any other id is left to the manager.
            manager.setConfiguration(id, inputData);
        }

        if (async) {
            commitPreferences();
        }
    }
}
