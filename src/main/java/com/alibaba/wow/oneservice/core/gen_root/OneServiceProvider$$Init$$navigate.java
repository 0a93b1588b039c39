/*
 * Passes the single plugin class NavigationOneServicePlugin to OneServiceProvider.registerPlugin
 * when init() runs, and @Keep keeps this class through shrinking.
 */
package com.alibaba.wow.oneservice.core.gen_root;

import androidx.annotation.Keep;

import com.alibaba.wow.navigate.oneservice.NavigationOneServicePlugin;
import com.alibaba.wow.oneservice.core.OneServiceProvider;

@Keep
public class OneServiceProvider$$Init$$navigate {

    public static void init() {
        OneServiceProvider.registerPlugin(NavigationOneServicePlugin.class);
    }
}
