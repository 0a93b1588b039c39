/*
 * Passes two plugin classes to OneServiceProvider.registerPlugin when init() runs,
 * PhoneRomOneServicePlugin first and KeepAliveOneServicePlugin second, and @Keep guards the class
 * against shrinking.
 */
package com.alibaba.wow.oneservice.core.gen_root;

import androidx.annotation.Keep;

import com.alibaba.wow.homeproxy.oneservice.KeepAliveOneServicePlugin;
import com.alibaba.wow.homeproxy.oneservice.PhoneRomOneServicePlugin;
import com.alibaba.wow.oneservice.core.OneServiceProvider;

@Keep
public class OneServiceProvider$$Init$$home_proxy {

    public static void init() {
        OneServiceProvider.registerPlugin(PhoneRomOneServicePlugin.class);
        OneServiceProvider.registerPlugin(KeepAliveOneServicePlugin.class);
    }
}
