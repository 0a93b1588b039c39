/*
 * Passes the single plugin class NotificationSyncPlugin to OneServiceProvider.registerPlugin when
 * init() runs, and @Keep keeps this class through shrinking.
 */
package com.alibaba.wow.oneservice.core.gen_root;

import androidx.annotation.Keep;

import com.alibaba.wow.notification.oneservice.NotificationSyncPlugin;
import com.alibaba.wow.oneservice.core.OneServiceProvider;

@Keep
public class OneServiceProvider$$Init$$notification {

    public static void init() {
        OneServiceProvider.registerPlugin(NotificationSyncPlugin.class);
    }
}
