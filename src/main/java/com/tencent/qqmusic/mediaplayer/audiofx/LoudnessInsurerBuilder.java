/*
 * Makes loudness listeners for songs that opt in. createAudioListener returns a LoudnessInsurer
 * only while the builder is enabled and the song's options hold the ID flag as true; it reads gain
 * and peak from the same bundle. setEnabled changes the volatile flag and tells the registered
 * listener only of real changes. init and release clear the stored configuration, setConfiguration
 * merges into it, and getConfiguration hands out a copy with the enabled flag added under ID.
 */
package com.tencent.qqmusic.mediaplayer.audiofx;

import android.content.Context;
import android.os.Bundle;

/**
 * Makes a {@link LoudnessInsurer} for each song that asks for it (its options carry this
 * builder's id as true, with the song's volume_gain and volume_peak).
 */
public class LoudnessInsurerBuilder implements IAudioListenerBuilder {
    public static final String ID = "com.tencent.qqmusic.mediaplayer.audiofx.LoudnessInsurerBuilder";
    private static final String KEY_VOLUME_GAIN = "volume_gain";
    private static final String KEY_VOLUME_PEAK = "volume_peak";

    private volatile boolean enabled = true;
    private volatile OnBuilderStateChangedListener listener;
    private final Bundle configuration = new Bundle();

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public void init(Context context) {
        configuration.clear();
    }

    @Override
    public void release() {
        configuration.clear();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean setEnabled(boolean enabled) {
        // Setting the value it already has returns false with no callback, so the listener never
        // hears of a change twice.
        if (this.enabled == enabled) {
            return false;
        }
        this.enabled = enabled;
        // The volatile listener is read once, so a concurrent change to it cannot fall between the
        // null check and the call.
        OnBuilderStateChangedListener l = listener;
        if (l != null) {
            if (enabled) {
                l.onBuilderEnabled(ID);
            } else {
                l.onBuilderDisabled(ID);
            }
        }
        return true;
    }

    @Override
    public IAudioListener createAudioListener(Bundle options) {
        if (!enabled || options == null || !options.getBoolean(ID, false)) {
            return null;
        }
        // A missing gain or peak key reads as 0.0.
        return new LoudnessInsurer(options.getDouble(KEY_VOLUME_GAIN, 0.0), options.getDouble(KEY_VOLUME_PEAK, 0.0));
    }

    @Override
    public Bundle getConfiguration(int id, Bundle inputData) {
        // Callers get a copy, so changes to the returned bundle leave the stored configuration as
        // it was.
        Bundle out = new Bundle(configuration);
        out.putBoolean(ID, enabled);
        return out;
    }

    @Override
    public void setConfiguration(int id, Bundle inputData) {
        if (inputData != null) {
            configuration.putAll(inputData);
        }
    }

    @Override
    public void setOnBuilderStateChangedListener(OnBuilderStateChangedListener listener) {
        this.listener = listener;
    }
}
