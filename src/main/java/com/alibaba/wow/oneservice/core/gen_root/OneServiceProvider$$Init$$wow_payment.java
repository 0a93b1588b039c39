/*
 * Passes the single plugin class PaymentPlugin to OneServiceProvider.registerPlugin when init()
 * runs, and @Keep keeps this class through shrinking.
 */
package com.alibaba.wow.oneservice.core.gen_root;

import androidx.annotation.Keep;

import com.alibaba.wow.oneservice.core.OneServiceProvider;
import com.alibaba.wow.payment.PaymentPlugin;

@Keep
public class OneServiceProvider$$Init$$wow_payment {

    public static void init() {
        OneServiceProvider.registerPlugin(PaymentPlugin.class);
    }
}
