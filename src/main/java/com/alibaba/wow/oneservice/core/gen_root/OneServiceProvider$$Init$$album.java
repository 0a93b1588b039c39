/*
 * Passes the single plugin class AlbumAlgoOneServicePlugin to OneServiceProvider.registerPlugin
 * when init() runs, and @Keep keeps the class through shrinking.
 */
package com.alibaba.wow.oneservice.core.gen_root;

import androidx.annotation.Keep;

import com.alibaba.wow.album.oneservice.AlbumAlgoOneServicePlugin;
import com.alibaba.wow.oneservice.core.OneServiceProvider;

@Keep
public class OneServiceProvider$$Init$$album {

    public static void init() {
        OneServiceProvider.registerPlugin(AlbumAlgoOneServicePlugin.class);
    }
}
