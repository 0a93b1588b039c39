/*
 * Registers the audio feature analyzer with the player's audio-listener framework under a fixed id
 * and creates an analyzer listener when asked. It keeps an enable flag and the last analyzer it
 * created. Callers exchange Bundles with it through numeric action codes: action 0 reads or sets
 * the flag, and action 1 fetches the latest feature. A feature is only returned after
 * createAudioListener has run, because until then no analyzer exists to ask.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.audiofeatureanalyzer;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder;
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

public class AudioFeatureAnalyzeBuilder implements IAudioListenerBuilder {
    private static final String TAG = "CustomEffectBuilder";
    public static final String AUDIO_FEATURE_ID = "sfx.module.supersound.AudioFeatureAnalyze";

    public static final int ACTION_GET_ENABLE_STATE = 0;
    public static final int ACTION_GET_AUDIO_FEATURE = 1;

    public static final String ENABLE_STATE_KEY = "KEY_ENABLE_STATE";
    public static final String AUDIO_FEATURE_KEY = "KEY_AUDIO_FEATURE";

    /**
     * Handed to each new analyzer at creation and changed only through setConfiguration.
     */
    private boolean enabled = false;

    @Nullable
    private AudioFeatureAnalyzeImpl analyzer = null;

    @Nullable
    @Override
    public IAudioListener createAudioListener(@NonNull Bundle bundle) {
        // The new analyzer starts from the current flag, so a flag set before creation already
        // applies.
        AudioFeatureAnalyzeImpl customEffect = new AudioFeatureAnalyzeImpl(enabled);
        SDKLog.info(TAG, "createAudioEffect  result:" + customEffect);
        analyzer = customEffect;
        return customEffect;
    }

    @Override
    public void init(Context context) {

    }

    @NonNull
    @Override
    public String getId() {
        return AUDIO_FEATURE_ID;
    }

    @Nullable
    @Override
    public Bundle getConfiguration(int action, @Nullable Bundle params) {
        Bundle bundle = new Bundle();
        switch (action) {
            case ACTION_GET_ENABLE_STATE:
                bundle.putBoolean(ENABLE_STATE_KEY, enabled);
                break;
            case ACTION_GET_AUDIO_FEATURE:
                // Without an analyzer the Bundle stays empty; an analyzer without a native
                // instance gives a null feature under the key.
                if (analyzer != null) {
                    bundle.putSerializable(AUDIO_FEATURE_KEY, analyzer.getAudioFeature());
                }
                break;
            default:
                break;
        }
        return bundle;
    }

    @Override
    public void setConfiguration(int action, Bundle bundle) {
        switch (action) {
            // The read action code is reused here as the code for setting the enable state.
            case ACTION_GET_ENABLE_STATE:
                // If the key is missing the flag becomes false, which switches analysis off.
                enabled = bundle.getBoolean(ENABLE_STATE_KEY, false);
                if (analyzer != null) {
                    analyzer.setAnalyzerEnabled(enabled);
                }
                break;
        }
    }

    @Override
    public void setOnBuilderStateChangedListener(OnBuilderStateChangedListener listener) {

    }

    @Override
    public boolean isEnabled() {
        // Reports true regardless of state and ignores setEnabled. Analysis is toggled through
        // setConfiguration instead.
        return true;
    }

    @Override
    public boolean setEnabled(boolean enabled) {
        return false;
    }

    @Override
    public void release() {

    }
}
