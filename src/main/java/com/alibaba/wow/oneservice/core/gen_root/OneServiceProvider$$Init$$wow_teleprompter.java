/*
 * Passes the single plugin class CmdTeleprompterPlugin to OneServiceProvider.registerPlugin when
 * init() runs, and @Keep keeps this class through shrinking.
 */
package com.alibaba.wow.oneservice.core.gen_root;

import androidx.annotation.Keep;

import com.alibaba.wow.oneservice.core.OneServiceProvider;
import com.alibaba.wow.teleprompter.plugin.CmdTeleprompterPlugin;

@Keep
public class OneServiceProvider$$Init$$wow_teleprompter {

    public static void init() {
        OneServiceProvider.registerPlugin(CmdTeleprompterPlugin.class);
    }
}
