/*
 * Passes the single plugin class FlutterBridgePlugin to OneServiceProvider.registerPlugin when
 * init() runs, and @Keep keeps the class through shrinking.
 */
package com.alibaba.wow.oneservice.core.gen_root;

import androidx.annotation.Keep;

import com.alibaba.wow.cloudstorage.bridge.FlutterBridgePlugin;
import com.alibaba.wow.oneservice.core.OneServiceProvider;

@Keep
public class OneServiceProvider$$Init$$cloud_storage {

    public static void init() {
        OneServiceProvider.registerPlugin(FlutterBridgePlugin.class);
    }
}
