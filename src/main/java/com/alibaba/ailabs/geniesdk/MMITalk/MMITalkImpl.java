/*
 * Runs one multimodal model turn in a single shot: it reads requestId from the JSON payload, opens
 * a session on the AiLabsCore singleton, feeds the whole byte buffer in one call and closes the
 * session right away.
 */
package com.alibaba.ailabs.geniesdk.MMITalk;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.baseutil.utils.LogUtils;

public class MMITalkImpl {
    private static final String TAG = "_AGUI_ MMITalk";

    public static int startAiTalk(byte[] data, String payLoad) {
        // data.length is read here, so a null buffer throws before any session is opened.
        LogUtils.e(TAG, "payLoad = " + payLoad + " data.length = " + data.length);

        // Parse the payLoad string as JSONObject.
        JSONObject jsonObject = JSON.parseObject(payLoad);
        String requestId = jsonObject.getString("requestId");
        LogUtils.e(TAG, "parse AiTalk command requestId = " + requestId);
        int msgId = AiLabsCore.getInstance().startMultiModalLLMSession(payLoad, requestId);
        // A negative id means no session was opened, so nothing is fed or stopped and -1 is
        // returned; 0 only means the buffer was handed over and the session closed.
        if (msgId < 0) {
            LogUtils.e(TAG, "startMultiModalLLMSession error sessionId : " + msgId);
            return -1;
        }
        AiLabsCore.getInstance().feedMultiModalLLMData(msgId, data, true);
        AiLabsCore.getInstance().stopMultiModalLLMSession(msgId, "");
        return 0;
    }

}
