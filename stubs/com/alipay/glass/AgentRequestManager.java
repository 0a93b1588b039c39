package com.alipay.glass;

import com.alibaba.fastjson.JSONObject;
import com.alipay.glass.log.Log;
import com.alipay.glass.metainfo.GlassMetaInfo;

/**
 * Sends a choice the user made on the glass UI (shop, coffee, top-up item, confirmation) to the
 * ordering agent of the scene, as the agent's command with the spoken text and the chosen position.
 * The agent is a server that is not part of this app: requests get no answer (not connected).
 */
public class AgentRequestManager {
    private static final String TAG = "AgentRequestManager";

    public enum SceneCode {
        coffee,
        topUp
    }

    public enum LuckinCommandType {
        GIVE_AUTH,
        SELECT_SHOP,
        SELECT_COFFEE,
        SELECT_ITEM,
        CONFIRM_PHONE_NUM,
        CONFIRM_PAY
    }

    public static void agentRequest(GlassMetaInfo metaInfo, SceneCode scene, LuckinCommandType command,
                                          String asrText, String index) {
        JSONObject request = new JSONObject();
        request.put("scene", scene.name());
        request.put("command", command.name());
        request.put("asrText", asrText == null ? "" : asrText);
        request.put("index", index == null ? "" : index);
        request.put("tid", metaInfo == null ? "" : metaInfo.getTid());
        Log.i(TAG, "agentRequest " + request + ": ordering agent not connected");
    }
}
