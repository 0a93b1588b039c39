/*
 * Passes the single plugin class VoiceCheckerPlugin to OneServiceProvider.registerPlugin when
 * init() runs, and @Keep keeps the class through shrinking.
 */
package com.alibaba.wow.oneservice.core.gen_root;

import androidx.annotation.Keep;

import com.alibaba.wow.keepalive.voice.VoiceCheckerPlugin;
import com.alibaba.wow.oneservice.core.OneServiceProvider;

@Keep
public class OneServiceProvider$$Init$$keep_alive {

    public static void init() {
        OneServiceProvider.registerPlugin(VoiceCheckerPlugin.class);
    }
}
