// Stand-in for the glass audio streaming SDK (com.alipay.android.glassaudio): audio sockets to the payment voice
// service. That service is a server that cannot be reached here: each open reports an error (not connected) to its
// callback, and data for a socket that is not open is dropped.
package com.alipay.android.glassaudio.api;

import com.alipay.android.glassaudio.api.voice.WssAudioCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WssManager {
    /** Error code reported when the voice service cannot be reached. */
    public static final int ERROR_NOT_CONNECTED = -1;
    private static final WssManager INSTANCE = new WssManager();
    private final Map<String, WssParams> open = new ConcurrentHashMap<>();

    public static class WssParams {
        public String wssId;
        public String wssUrl;
        public String traceId;
        public String deviceSn;
        public String jobType;
        public String bizType;
        public String principalId;
        public String sessionId;
        public String token;
    }

    public static WssManager getInstance() {
        return INSTANCE;
    }

    public void OpenWssConnect(WssParams params, WssAudioCallback callback) {
        if (params == null || callback == null) {
            return;
        }
        callback.onError("voice service not connected: " + params.wssUrl, ERROR_NOT_CONNECTED, params.sessionId);
    }

    public void CloseWssConnect(String wssId) {
        if (wssId != null) {
            open.remove(wssId);
        }
    }

    /** Sends to the open socket wssId; false when it is not open. */
    public boolean sendData(String wssId, byte[] data, Map<String, String> ext) {
        return wssId != null && open.containsKey(wssId);
    }
}
