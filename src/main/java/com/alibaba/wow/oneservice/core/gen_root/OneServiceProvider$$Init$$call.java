/*
 * Passes the single plugin class ContactsOneServicePlugin to OneServiceProvider.registerPlugin
 * when init() runs, and @Keep keeps the class through shrinking.
 */
package com.alibaba.wow.oneservice.core.gen_root;

import androidx.annotation.Keep;

import com.alibaba.wow.call.contacts.oneservice.ContactsOneServicePlugin;
import com.alibaba.wow.oneservice.core.OneServiceProvider;

@Keep
public class OneServiceProvider$$Init$$call {

    public static void init() {
        OneServiceProvider.registerPlugin(ContactsOneServicePlugin.class);
    }
}
