/*
 * Passes the single plugin class TransportOneServicePlugin to OneServiceProvider.registerPlugin
 * when init() runs, and @Keep keeps the class through shrinking.
 */
package com.alibaba.wow.oneservice.core.gen_root;

import androidx.annotation.Keep;

import com.alibaba.wow.oneservice.core.OneServiceProvider;
import com.alibaba.wow.transport.plugin.TransportOneServicePlugin;

@Keep
public class OneServiceProvider$$Init$$transport {

    public static void init() {
        OneServiceProvider.registerPlugin(TransportOneServicePlugin.class);
    }
}
