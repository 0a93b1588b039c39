// Stand-in for the security SDK's AOP proxy of android.provider.Settings: each call goes through the registered AopBridge
// (AopBridge.call), which may answer in its place, then on to the framework.
package com.alibaba.wireless.security.aopsdk.replace.android.provider;

import android.content.ContentResolver;

import com.alibaba.wireless.security.aopsdk.AopBridge;

public class Settings {
    public static class Secure {
        public static String getString(ContentResolver resolver, String name) {
            return AopBridge.call("android.provider.Settings$Secure.getString", null, new Object[]{resolver, name},
                    () -> android.provider.Settings.Secure.getString(resolver, name));
        }
    }
}
