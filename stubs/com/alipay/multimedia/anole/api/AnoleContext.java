// Stand-in for the streaming media SDK (com.alipay.multimedia.anole): its RTC server cannot be reached
// here, so a session never becomes ready: connect reports an error and the disconnect, and sends are refused.
package com.alipay.multimedia.anole.api;

import com.alipay.multimedia.anole.api.cb.iAnoleRTCStateListener;
import com.alipay.multimedia.anole.api.data.ReqParams;
import com.alipay.multimedia.anole.api.service.iAnoleRTCService;

import java.util.Collections;
import java.util.Map;

public final class AnoleContext {

    public static final int ERROR_NOT_CONNECTED = -1;

    private AnoleContext() {
    }

    public static iAnoleRTCService createRtcService(final String bizType) {
        return new iAnoleRTCService() {
            private iAnoleRTCStateListener listener;
            private String sessionId;

            @Override
            public void registerListener(iAnoleRTCStateListener l) {
                listener = l;
            }

            @Override
            public void connect(ReqParams params) {
                sessionId = params != null ? params.sessionId : null;
                if (listener != null) {
                    Map<String, String> meta = Collections.singletonMap("bizType", bizType);
                    listener.onError(ERROR_NOT_CONNECTED, "rtc server not reachable", sessionId, meta);
                    listener.onDisconnect(sessionId, meta);
                }
            }

            @Override
            public boolean sendData(byte[] data, Map<String, String> extInfo) {
                return false;
            }

            @Override
            public boolean sendTextData(String text, Map<String, String> extInfo) {
                return false;
            }

            @Override
            public void disconnect() {
                if (listener != null) {
                    listener.onDisconnect(sessionId, Collections.<String, String>emptyMap());
                }
            }
        };
    }
}
