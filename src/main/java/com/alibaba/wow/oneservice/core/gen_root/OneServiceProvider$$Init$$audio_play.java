/*
 * Passes the single plugin class AudioPlayPlugin to OneServiceProvider.registerPlugin when init()
 * runs, and @Keep keeps the class through shrinking.
 */
package com.alibaba.wow.oneservice.core.gen_root;

import androidx.annotation.Keep;

import com.alibaba.wow.audioplay.plugin.AudioPlayPlugin;
import com.alibaba.wow.oneservice.core.OneServiceProvider;

@Keep
public class OneServiceProvider$$Init$$audio_play {

    public static void init() {
        OneServiceProvider.registerPlugin(AudioPlayPlugin.class);
    }
}
