/*
 * Passes the single plugin class AccountService to OneServiceProvider.registerPlugin when init()
 * runs, and @Keep keeps this class through shrinking.
 */
package com.alibaba.wow.oneservice.core.gen_root;

import androidx.annotation.Keep;

import com.alibaba.wow.login.oneservice.AccountService;
import com.alibaba.wow.oneservice.core.OneServiceProvider;

@Keep
public class OneServiceProvider$$Init$$login {

    public static void init() {
        OneServiceProvider.registerPlugin(AccountService.class);
    }
}
