/*
 * Low-level client events; Request treats the first body, error or cancel as final and ignores any
 * that follow.
 */
package com.uc.base.net.core;

import java.util.Map;

/**
 * 网络客户端 {@link IClient} 的事件回调
 */
public interface INetListener {
    void onHttpStatusMessage(String version, int statusCode, String reason);

    void onHttpHeaderReceived(Map<String, String> headers);

    void onHttpBodyReceived(byte[] data, int length);

    void onHttpError(int errorId, String errorMsg);

    void onHttpRequestCancel();
}
