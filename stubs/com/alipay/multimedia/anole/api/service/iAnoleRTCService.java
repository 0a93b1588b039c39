// Stand-in for the streaming media SDK (com.alipay.multimedia.anole): one RTC/websocket session service.
package com.alipay.multimedia.anole.api.service;

import com.alipay.multimedia.anole.api.cb.iAnoleRTCStateListener;
import com.alipay.multimedia.anole.api.data.ReqParams;

import java.util.Map;

public interface iAnoleRTCService {
    void registerListener(iAnoleRTCStateListener listener);

    void connect(ReqParams params);

    /** @return false when the session is not ready */
    boolean sendData(byte[] data, Map<String, String> extInfo);

    boolean sendTextData(String text, Map<String, String> extInfo);

    void disconnect();
}
