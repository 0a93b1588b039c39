/*
 * Passes the single plugin class ScheduleOneServicePlugin to OneServiceProvider.registerPlugin
 * when init() runs, and @Keep keeps the class through shrinking.
 */
package com.alibaba.wow.oneservice.core.gen_root;

import androidx.annotation.Keep;

import com.alibaba.wow.oneservice.core.OneServiceProvider;
import com.alibaba.wow.schedule.oneservice.ScheduleOneServicePlugin;

@Keep
public class OneServiceProvider$$Init$$schedule {

    public static void init() {
        OneServiceProvider.registerPlugin(ScheduleOneServicePlugin.class);
    }
}
