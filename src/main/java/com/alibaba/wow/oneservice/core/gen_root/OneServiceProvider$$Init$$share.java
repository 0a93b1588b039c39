/*
 * Passes the single plugin class ShareOneServicePlugin to OneServiceProvider.registerPlugin when
 * init() runs, and @Keep keeps the class through shrinking.
 */
package com.alibaba.wow.oneservice.core.gen_root;

import androidx.annotation.Keep;

import com.alibaba.wow.oneservice.core.OneServiceProvider;
import com.alibaba.wow.share.oneservice.ShareOneServicePlugin;

@Keep
public class OneServiceProvider$$Init$$share {

    public static void init() {
        OneServiceProvider.registerPlugin(ShareOneServicePlugin.class);
    }
}
