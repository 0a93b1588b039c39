/*
 * Builds the exit commands that the light social node raises on its own failures. Each of the
 * three public factories passes the shared busy code and a fixed message to one private builder,
 * which fills a fresh COMMAND intention whose extParams JSON holds the code and the text.
 */
package com.pelrilia.glasses.smart.scene.lightsocial;

import com.alibaba.fastjson.JSONObject;
import com.pelrilia.glasses.services.route.model.intention.IntentionData;

import java.util.UUID;

/**
 * The exit intentions the light social node raises itself (camera error or timeout, scene
 * timeout), shaped like agent exit commands: extParams code, ttsContent and uiRender.
 */
final class IntentionDataManager {

    /**
     * All three exits share this code, so a receiver can tell them apart only by their text.
     */
    private static final String CODE_BUSY = "9992";

    private IntentionDataManager() {
    }

    static IntentionData createTakePhotoErrorIntention() {
        return createExitIntention(CODE_BUSY, "拍照失败，请稍后再试");
    }

    static IntentionData createTakePhotoTimeoutIntention() {
        return createExitIntention(CODE_BUSY, "拍照超时，请稍后再试");
    }

    static IntentionData createSceneTimeoutIntention() {
        return createExitIntention(CODE_BUSY, "服务响应超时，请稍后再试");
    }

    /**
     * Each call gets a new random msgId and the current time in milliseconds. The same text goes
     * into both ttsContent and uiRender.
     */
    private static IntentionData createExitIntention(String code, String text) {
        IntentionData data = new IntentionData();
        data.msgId = UUID.randomUUID().toString();
        data.qTimestamp = String.valueOf(System.currentTimeMillis());
        data.type = IntentionData.Type.COMMAND.getName();
        data.content = "exit_app";
        JSONObject ext = new JSONObject();
        ext.put("code", code);
        ext.put("ttsContent", text);
        ext.put("uiRender", text);
        data.extParams = ext.toJSONString();
        return data;
    }
}
