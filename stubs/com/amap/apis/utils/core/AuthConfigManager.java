// Stand-in for the AMap core SDK's key holder (com.amap.apis.utils.core.AuthConfigManager):
// keeps the API key that the app hands in; no key check against AMap's servers.
package com.amap.apis.utils.core;

import android.content.Context;

public class AuthConfigManager {
    static volatile String apiKey;

    public static void X(Context context, String key) {
        apiKey = key;
    }
}
