package com.tencent.qqmusic.mediaplayer.codec.extradecoder;

import android.content.Context;

import com.tencent.qqmusic.mediaplayer.util.Logger;

/**
 * Settings of the 360 Reality Audio renderer: whether the speaker configuration is used and
 * whether its configuration service is bound. The renderer's service is not part of this build,
 * so binding stays false until a caller sets it.
 */
public class SonyIaConfigManager {
    private static final String TAG = "SonyIaConfigManager";
    private static volatile SonyIaConfigManager instance;

    private volatile boolean mIsBindServiceSuccess = false;
    private volatile boolean useSpkConfig = false;

    public static SonyIaConfigManager getInstance() {
        if (instance == null) {
            synchronized (SonyIaConfigManager.class) {
                if (instance == null) {
                    instance = new SonyIaConfigManager();
                }
            }
        }
        return instance;
    }

    public void initConfig(Context context) {
        Logger.i(TAG, "initConfig, speaker config: " + useSpkConfig + ", service bound: " + mIsBindServiceSuccess);
    }

    public void setUseSpkConfig(boolean use) {
        useSpkConfig = use;
    }
}
