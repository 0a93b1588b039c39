/*
 * Passes two plugin classes to OneServiceProvider.registerPlugin when init() runs,
 * TranslateRecordPlugin first and TranslateGroupPlugin second, and @Keep protects the class from
 * shrinking.
 */
package com.alibaba.wow.oneservice.core.gen_root;

import androidx.annotation.Keep;

import com.alibaba.wow.oneservice.core.OneServiceProvider;
import com.alibaba.wow.translate.TranslateGroupPlugin;
import com.alibaba.wow.translate.TranslateRecordPlugin;

@Keep
public class OneServiceProvider$$Init$$wow_translate_agent {

    public static void init() {
        OneServiceProvider.registerPlugin(TranslateRecordPlugin.class);
        OneServiceProvider.registerPlugin(TranslateGroupPlugin.class);
    }
}
