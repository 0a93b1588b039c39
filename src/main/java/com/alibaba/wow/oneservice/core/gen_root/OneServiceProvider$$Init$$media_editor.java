/*
 * Passes the single plugin class WaterMarkPlugin to OneServiceProvider.registerPlugin when init()
 * runs, and @Keep keeps the class through shrinking.
 */
package com.alibaba.wow.oneservice.core.gen_root;

import androidx.annotation.Keep;

import com.alibaba.wow.media.editor.watermark.WaterMarkPlugin;
import com.alibaba.wow.oneservice.core.OneServiceProvider;

@Keep
public class OneServiceProvider$$Init$$media_editor {

    public static void init() {
        OneServiceProvider.registerPlugin(WaterMarkPlugin.class);
    }
}
