/*
 * Passes the single plugin class WowHomeEventPlugin to OneServiceProvider.registerPlugin when
 * init() runs, and @Keep keeps the class through shrinking.
 */
package com.alibaba.wow.oneservice.core.gen_root;

import androidx.annotation.Keep;

import com.alibaba.wow.oneservice.core.OneServiceProvider;
import com.alibaba.wow.wowmaintab.plugin.WowHomeEventPlugin;

@Keep
public class OneServiceProvider$$Init$$wow_main_tab {

    public static void init() {
        OneServiceProvider.registerPlugin(WowHomeEventPlugin.class);
    }
}
