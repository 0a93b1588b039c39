/*
 * Contract for the factory of one effect. It pairs a Context-based init with release, holds an
 * enable switch, creates listeners from a Bundle of options, and reads and writes settings by
 * numeric id through Bundles.
 */
package com.tencent.qqmusic.mediaplayer.audiofx;

import android.content.Context;
import android.os.Bundle;

/** Makes the effect listeners of one effect and holds its settings. */
public interface IAudioListenerBuilder {
    String getId();

    void init(Context context);

    void release();

    boolean isEnabled();

    boolean setEnabled(boolean enabled);

    IAudioListener createAudioListener(Bundle options);

    Bundle getConfiguration(int id, Bundle inputData);

    void setConfiguration(int id, Bundle inputData);

    void setOnBuilderStateChangedListener(OnBuilderStateChangedListener listener);
}
