package com.pelrilia.glasses.network.wss;

import java.util.Map;

/**
 * One outgoing websocket packet queued until the session is ready: binary audio or text, with
 * its extra info.
 */
class AGSWssCacheData {
    byte[] mBuffer;
    String mTextData;
    Map<String, String> extInfo;
}
