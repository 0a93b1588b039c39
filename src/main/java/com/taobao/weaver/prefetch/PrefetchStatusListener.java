/*
 * Callback interface notified with a prefetch status response for one URL.
 */
package com.taobao.weaver.prefetch;

public interface PrefetchStatusListener {
    void onPrefetchStatus(String url, PrefetchStatusResponse response);
}
