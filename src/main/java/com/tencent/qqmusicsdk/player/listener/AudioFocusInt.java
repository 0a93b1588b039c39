package com.tencent.qqmusicsdk.player.listener;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio focus handling around an AudioManager.OnAudioFocusChangeListener. initialize takes the
 * Context it works with.
 */
public interface AudioFocusInt
{
    void initialize(Context context);

    boolean requestAudioFocus(AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener);

    boolean abandonAudioFocus(AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener);

    /** Drops what the focus handling holds once focus is abandoned; nothing by default. */
    default void release(Context context) {
    }
}
