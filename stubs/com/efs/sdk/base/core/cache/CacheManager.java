// Stand-in for the efs reporting SDK's CacheManager (not served by any registry): the local log cache; this stand-in keeps no cache files.
package com.efs.sdk.base.core.cache;

public class CacheManager {
    public static class Holder {
        private static final CacheManager INSTANCE = new CacheManager();

        public static CacheManager getInstance() {
            return INSTANCE;
        }
    }
}
