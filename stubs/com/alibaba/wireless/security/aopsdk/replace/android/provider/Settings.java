// Stand-in for the security SDK's AOP proxy of android.provider.Settings: hands on to the framework.
package com.alibaba.wireless.security.aopsdk.replace.android.provider;

import android.content.ContentResolver;

public class Settings {
    public static class Secure {
        public static String getString(ContentResolver resolver, String name) {
            return android.provider.Settings.Secure.getString(resolver, name);
        }
    }
}
