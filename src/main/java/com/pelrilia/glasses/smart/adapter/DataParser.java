/*
 * Converts one incoming agent message, carried as JSON text in an IntentionData's content, into a
 * list of IntentionData items. AHA2Intention parses the JSON and dispatches on its kind.
 * Status-update messages are read from status.message.parts. Every other kind is treated as an
 * artifact update and read from artifact.parts, or from top-level parts when there is no artifact
 * object. Both paths pass the parts array, an id and a last-chunk flag to processParts. It turns
 * data parts into command intents, parsed from their embedded cardData JSON, and turns text parts
 * into TEXT intents. Parse failures are logged and give an empty list instead of an exception.
 */
package com.pelrilia.glasses.smart.adapter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.services.route.model.intention.IntentionData;
import com.pelrilia.glasses.smart.data.AHAMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataParser {
    private static final String TAG = "DataParser";

    /**
     * Sample payloads in the artifact-update shape. The first has a data part whose cardData is
     * itself a JSON string holding a command array. The second has a text part with append true.
     * The third has an empty text part with lastChunk true.
     */
    public static String mockData1 = "{\"kind\":\"artifact-update\",\"taskId\":\"20251202000024718\",\"artifact\":{\"artifactId\":\"8e3d35db-271b-42b9-85e1-46677f566df4\",\"parts\":[{\"data\":{\"cardData\":\"{\\n    \\\"targetAgentId\\\": \\\"light_social\\\",\\n    \\\"dataType\\\": \\\"gPassUI\\\",\\n    \\\"resultCode\\\": \\\"200\\\",\\n    \\\"resultMsg\\\": \\\"\\\",\\n    \\\"taskId\\\": \\\"20251202000024718\\\",\\n    \\\"taskStatus\\\": \\\"input-required\\\",\\n    \\\"command\\\": [\\n        {\\n            \\\"agentId\\\": \\\"light_social\\\",\\n            \\\"hasNext\\\": false,\\n            \\\"msgId\\\": \\\"52046fddc24c479fa5e8d9018cf3a2c0_c\\\",\\n            \\\"qTimestamp\\\": \\\"1764744091280\\\",\\n            \\\"type\\\": \\\"gPass_command\\\",\\n            \\\"content\\\": \\\"open_wufu\\\",\\n            \\\"extParams\\\": {\\n                \\\"ttsContent\\\": \\\"正在开启为您扫福\\\",\\n                \\\"title\\\": \\\"单击打断语音，双击退出应用\\\"\\n            },\\n            \\\"traceId\\\": \\\"218ae3dc17647440943628436899\\\"\\n        }\\n    ],\\n    \\\"bizData\\\": {}\\n}\",\"__name\":\"Light_Social_AHA_UI_response\",\"__cnName\":\"轻社交AHA_UI返回\",\"__teamId\":\"30000028\",\"__yfdCardVersion\":\"1\",\"cardCode\":\"GLASSES_DATA_GPASS_UI_CARD\",\"__url\":\"https://img.example/original\",\"__yfdConfig\":\"[{\\\"name\\\":\\\"cardData\\\",\\\"chineseName\\\":\\\"cardData\\\",\\\"shouldProcessByLLM\\\":false,\\\"fieldType\\\":\\\"string\\\"},{\\\"name\\\":\\\"cardCode\\\",\\\"chineseName\\\":\\\"cardCode\\\",\\\"shouldProcessByLLM\\\":false,\\\"fieldType\\\":\\\"string\\\"}]\",\"__yfdCardId\":\"34100049\",\"__yfdCardVersionId\":\"31900007\"},\"metadata\":{},\"kind\":\"data\"}]},\"contextId\":\"cebde3c9-2be4-40dc-a454-e3969f9edba0\",\"append\":false,\"lastChunk\":false,\"kind\":\"artifact-update\"}";
    public static String mockData2 = "{\"kind\":\"artifact-update\",\"taskId\":\"20251202000024717\",\"artifact\":{\"artifactId\":\"4bed13be-61c0-4949-8279-f55c609c329f\",\"parts\":[{\"text\":\"今年五福的玩法主要是通过“扫福”收集福卡，扫到福卡后可以分享给支付宝好友，一起参与活动。说扫福即可开始哦～\",\"kind\":\"text\"}]},\"contextId\":\"94bf38e5-59ff-4333-94d8-b221509468f3\",\"append\":true,\"lastChunk\":false,\"kind\":\"artifact-update\"}";
    public static String mockData3 = "{\"kind\":\"artifact-update\",\"taskId\":\"20251202000024719\",\"artifact\":{\"artifactId\":\"4bed13be-61c0-4949-8279-f55c609c329f\",\"parts\":[{\"text\":\"\",\"kind\":\"text\"}]},\"contextId\":\"20dc5c0f-0ab4-4d62-9ef3-fc4be8ea0140\",\"append\":false,\"lastChunk\":true,\"kind\":\"artifact-update\"}";

    /**
     * 将AHA msg转成IntentionData列表
     */
    public static List<IntentionData> AHA2Intention(IntentionData intentionData) {
        // A null message or null content returns null. Parse failures below return an empty list
        // instead, so callers see two different empty results.
        if (intentionData == null || intentionData.content == null) {
            return null;
        }
        Logger.debug(TAG, "AHA2Intention called");
        List<IntentionData> intentionDataList = new ArrayList<>();
        try {
            JSONObject json = JSON.parseObject(intentionData.content);
            // A null parse result gives an empty list, so for non-null content the method never
            // returns null.
            if (json == null) {
                return intentionDataList;
            }
            String kind = json.getString("kind");
            Logger.debug(TAG, "AHA2Intention, kind = " + kind);
            // Only the exact kind "status-update" takes the status path. A missing kind, or any
            // other value, falls through to the artifact parser.
            if ("status-update".equals(kind)) {
                return parseStatusUpdate(json, intentionData);
            } else {
                // 默认用artifact-update解析
                return parseArtifactUpdate(json, intentionData);
            }
        } catch (Throwable e) {
            // Any Throwable, including malformed JSON, is logged and turned into an empty list.
            Log.e(TAG, "parse error ", e);
            return intentionDataList;
        }
    }

    /**
     * 解析artifact-update消息
     */
    private static List<IntentionData> parseArtifactUpdate(JSONObject json, IntentionData intentionData) {
        List<IntentionData> intentionDataList = new ArrayList<>();
        try {
            // When lastChunk is absent it counts as false, so text intents built from this message
            // report hasNext true.
            boolean isLastChunk = false;
            if (json.containsKey("lastChunk")) {
                isLastChunk = json.getBoolean("lastChunk");
            }
            JSONObject artifact = null;
            if (json.containsKey("artifact")) {
                artifact = json.getJSONObject("artifact");
            }
            String artifactId = null;
            JSONArray parts = null;
            if (artifact != null) {
                artifactId = artifact.getString("artifactId");
                parts = artifact.getJSONArray("parts");
            } else {
                // 以taskID作为artifactId
                artifactId = json.getString("taskId");
                // Flat messages without an artifact object are read from their own top-level parts
                // array.
                parts = json.getJSONArray("parts");
            }
            // A missing parts array leaves the result empty.
            if (parts != null) {
                // If processParts throws partway through, nothing is added, because addAll runs
                // only after it returns; the catch then returns the empty list.
                intentionDataList.addAll(processParts(parts, artifactId, isLastChunk, intentionData));
            }
        } catch (Throwable e) {
            Log.e(TAG, "parseArtifactUpdate error ", e);
        }
        return intentionDataList;
    }


    /**
     * Parses the card's cardData string as JSON and maps each element of its command array onto an
     * IntentionData. Returns null when data is null or parsing fails, and processParts treats that
     * like an empty result. A missing command array gives an empty list.
     */
    private static List<IntentionData> parseDataType(AHAMsg.DataBean data, Map<String, String> extInfo) {
        if (data == null) {
            return null;
        }
        try {
            JSONObject obj = JSON.parseObject(data.getCardData());
            JSONArray command = obj.getJSONArray("command");
            List<IntentionData> list = new ArrayList<>();
            for (int i = 0; command != null && i < command.size(); i++) {
                // 解析command
                JSONObject json = command.getJSONObject(i);
                // Fields are mapped by name from the command object. So msgId and hasNext come
                // from the card itself, not from the outer message's id or chunk flag.
                IntentionData intentionData = json.toJavaObject(IntentionData.class);
                // The source message's extInfo replaces whatever the command carried. Every
                // command intent shares that same map reference.
                intentionData.extInfo = extInfo;
                list.add(intentionData);
            }
            return list;
        } catch (Throwable e) {
            Log.e(TAG, "parseDataType error ", e);
            return null;
        }
    }


    /**
     * 解析status-update消息
     */
    private static List<IntentionData> parseStatusUpdate(JSONObject json, IntentionData intentionData) {
        List<IntentionData> intentionDataList = new ArrayList<>();
        try {
            // A missing status or message object gives an empty list and not null.
            JSONObject status = json.getJSONObject("status");
            if (status == null) {
                return intentionDataList;
            }
            JSONObject message = status.getJSONObject("message");
            if (message == null) {
                return intentionDataList;
            }
            JSONArray parts = message.getJSONArray("parts");
            if (parts != null) {
                // 取出messageId
                String messageId = message.getString("messageId");
                boolean isLastChunk = false;
                // Here the top-level "final" flag plays the role of lastChunk, and it counts as
                // false when absent.
                if (json.containsKey("final")) {
                    isLastChunk = json.getBoolean("final");
                }
                // 处理parts
                intentionDataList.addAll(processParts(parts, messageId, isLastChunk, intentionData));
            }
        } catch (Throwable e) {
            Log.e(TAG, "parseStatusUpdate error ", e);
        }
        return intentionDataList;
    }

    /**
     * Only null text is rejected, so an empty text part, as in the third sample, still yields an
     * intent. hasNext is the inverse of the chunk flag: lastChunk true gives hasNext false.
     */
    private static IntentionData parseTextType(String text, String messageId, boolean isLastChunk) {
        if (text == null) {
            return null;
        }
        IntentionData intentionData = new IntentionData();
        intentionData.type = IntentionData.Type.TEXT.getName();
        intentionData.msgId = messageId;
        intentionData.content = text;
        intentionData.hasNext = !isLastChunk;
        return intentionData;
    }

    /**
     * Walks the parts in order, so the output keeps the order of the parts. Parts of any other
     * kind are skipped, as are data parts with no data and text parts with null text. An exception
     * on one element propagates to the calling parser, which then discards the whole list.
     */
    private static List<IntentionData> processParts(JSONArray parts, String messageId, boolean isLastChunk, IntentionData intentionData) {
        List<IntentionData> intentionDataList = new ArrayList<>();
        for (int j = 0; parts != null && j < parts.size(); j++) {
            AHAMsg ahaMsg = parts.getJSONObject(j).toJavaObject(AHAMsg.class);
            String kind = ahaMsg.getKind();
            if ("data".equals(kind) && ahaMsg.getData() != null) {
                List<IntentionData> dataIntentions = parseDataType(ahaMsg.getData(), intentionData.extInfo);
                if (dataIntentions != null && dataIntentions.size() > 0) {
                    intentionDataList.addAll(dataIntentions);
                }
            } else if ("text".equals(kind) && ahaMsg.getText() != null) {
                IntentionData textIntention = parseTextType(ahaMsg.getText(), messageId, isLastChunk);
                if (textIntention != null) {
                    // Text intents take agentId and extInfo from the source message. Data intents
                    // get only extInfo, and their agentId comes from the command.
                    textIntention.agentId = intentionData.agentId;
                    textIntention.extInfo = intentionData.extInfo;
                    intentionDataList.add(textIntention);
                }
            }
        }
        return intentionDataList;
    }
}
