// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The device token of each app key and the status of the last token request ("0" ok, "1" not initialised). */
public class TokenStore {
    private static final Map<String, TokenStore> STORES = new ConcurrentHashMap<>();
    public volatile String status = "0";
    private volatile String token = "";

    public static TokenStore get(String appKey) {
        String key = appKey == null ? "" : appKey;
        TokenStore s = STORES.get(key);
        if (s == null) {
            s = new TokenStore();
            TokenStore old = STORES.putIfAbsent(key, s);
            if (old != null) {
                s = old;
            }
        }
        return s;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token == null ? "" : token;
    }
}
