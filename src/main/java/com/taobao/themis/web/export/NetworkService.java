/*
 * Offers a static prefetch entry point that ignores null or empty URLs and otherwise passes a
 * request built from the URL to the WindVane network service.
 */
package com.taobao.themis.web.export;

import android.taobao.windvane.export.network.Request;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public final class NetworkService {

    private NetworkService() {
    }

    /**
     * prefetch url through network service.
     *
     * @param url prefetch url
     */
    public static void prefetchUrl(@NonNull String url) {
        // TextUtils.isEmpty covers both null and "", so neither builds a request.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        android.taobao.windvane.export.network.NetworkService.i(new Request.Builder()
                .m(url)
                .i("GET").f());
    }

}
