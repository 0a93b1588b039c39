// Stand-in for danikula's video cache proxy (com.danikula.videocache). It runs no local proxy: a
// URL whose file is already in the cache folder plays from that file, any other URL plays as given.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class HttpProxyCacheServer {

    private final File mCacheRoot;

    private HttpProxyCacheServer(File cacheRoot) {
        mCacheRoot = cacheRoot;
    }

    public String getProxyUrl(String url) {
        File cached = getCacheFile(url);
        return cached.exists() && cached.length() > 0 ? Uri.fromFile(cached).toString() : url;
    }

    public boolean isCached(String url) {
        File cached = getCacheFile(url);
        return cached.exists() && cached.length() > 0;
    }

    public File getCacheFile(String url) {
        return new File(mCacheRoot, Integer.toHexString(url == null ? 0 : url.hashCode()));
    }

    public void shutdown() {
    }

    public static final class Builder {
        private File mCacheRoot;

        public Builder(Context context) {
            mCacheRoot = new File(context.getApplicationContext().getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            mCacheRoot = file;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(mCacheRoot);
        }
    }
}
