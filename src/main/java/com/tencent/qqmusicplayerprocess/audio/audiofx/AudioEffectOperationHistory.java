/*
 * Holds a single reference to the builder most recently switched off through the manager. It is
 * null until that first happens, and only same-package code can set it.
 */
package com.tencent.qqmusicplayerprocess.audio.audiofx;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder;

public class AudioEffectOperationHistory {
    private IAudioListenerBuilder lastOperation;

    AudioEffectOperationHistory() {
    }

    @Nullable
    public IAudioListenerBuilder getLastOperation() {
        return lastOperation;
    }

    /* package */ void setLastOperation(IAudioListenerBuilder lastOperation) {
        this.lastOperation = lastOperation;
    }
}
