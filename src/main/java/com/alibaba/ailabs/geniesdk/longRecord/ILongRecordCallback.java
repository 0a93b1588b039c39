/*
 * Callback contract for a long-recording session: NLP results arrive as ProtocolData, TTS text
 * streams in pieces flagged first and last, and routing returns an implementer-chosen int.
 */
package com.alibaba.ailabs.geniesdk.longRecord;

import com.alibaba.ailabs.geniesdk.protocol.ProtocolData;

import org.json.JSONException;

public interface ILongRecordCallback {
    /**
     * NLP结果回调
     */
    void onNlpResult(int errorCode, ProtocolData protocolData);

    /**
     * 处理tts 播放
     */
    void onStreaming(int code, String text, boolean isFirst, boolean isLast);

    /**
     * 路由分发，由业务侧判断返回结果
     * @throws JSONException
     */
    int onRouterDispatch(int errorCode, ProtocolData protocolData, String crossDomain, String streamId, String sessionId, String contextId) throws JSONException;
}
