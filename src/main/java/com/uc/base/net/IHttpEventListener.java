/*
 * Events of one request; onRedirect returns whether to follow the resolved location, and
 * onBodyReceived carries the data together with its length.
 */
package com.uc.base.net;

import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.metrics.IHttpConnectionMetrics;

/**
 * {@link HttpClientAsync} 的请求事件，在创建客户端时给定的 Looper 上回调
 */
public interface IHttpEventListener {
    boolean onRedirect(String location);

    void onStatusMessage(String version, int statusCode, String reason);

    void onRequestCancel();

    void onError(int errorId, String errorMsg);

    void onHeaderReceived(Headers headers);

    void onBodyReceived(byte[] data, int length);

    void onMetrics(IHttpConnectionMetrics metric);
}
