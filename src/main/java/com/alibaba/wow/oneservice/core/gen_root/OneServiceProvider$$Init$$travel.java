/*
 * Passes the single plugin class AmapAuthPlugin to OneServiceProvider.registerPlugin when init()
 * runs, and @Keep keeps this class through shrinking.
 */
package com.alibaba.wow.oneservice.core.gen_root;

import androidx.annotation.Keep;

import com.alibaba.wow.oneservice.core.OneServiceProvider;
import com.alibaba.wow.travel.oneservice.AmapAuthPlugin;

@Keep
public class OneServiceProvider$$Init$$travel {

    public static void init() {
        OneServiceProvider.registerPlugin(AmapAuthPlugin.class);
    }
}
