/*
 * Single-method callback that receives an IAudioListener a configuration was applied to.
 */
package com.tencent.qqmusicplayerprocess.audio.audiofx;

import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;

public interface AudioFxConfigListener {
    public void onConfigApplied(IAudioListener listener);
}
