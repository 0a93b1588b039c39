/*
 * Routes city-guide intentions by type and content. Audio plays a TTS file through the SDK
 * callback after expiry and timestamp checks, or is cached in a bounded deque when ttsJoin is set
 * and audio is already playing. Commands open payment or translation or release the SDK, and other
 * items go to the agent template on the glasses-main channel or are forwarded to another device.
 * Two atomic watermarks, one for QA and one for passive aon/polling requests, drop replies older
 * than the newest accepted of the same kind, and consumerIntentionStack later drains cached items
 * back through exec.
 */
package com.pelrilia.glasses.smart.scene.cityguide;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelrilia.glasses.AntGlassesServiceManager;
import com.pelrilia.glasses.callback.AGSSDKCallback;
import com.pelrilia.glasses.constants.EventCode;
import com.pelrilia.glasses.framework.DefaultChannel;
import com.pelrilia.glasses.framework.channel.CHANNEL;
import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.services.route.api.node.AgentNode;
import com.pelrilia.glasses.services.route.model.intention.IntentionData;
import com.pelrilia.glasses.services.route.utils.StringUtils;
import com.pelrilia.glasses.smart.SmartErrorCode;
import com.pelrilia.glasses.smart.SmartInterface;
import com.pelrilia.glasses.smart.scene.SceneHandlerManager;
import com.pelrilia.glasses.smart.scene.template.AgentTemplateBase;

import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicLong;

public class CityGuideNode extends AgentNode {
    private final String TAG = "CityGuideNode";

    /**
     * Highest qTimestamp accepted so far for non-passive requests; it only moves upward, and is
     * atomic because consumer threads run the same checks as the calling thread.
     */
    private final AtomicLong activeWatermark = new AtomicLong(0);
    private final AtomicLong passiveWatermark = new AtomicLong(0);

    /**
     * Default request type when extParams gives none, and the photoType filled into take_photo
     * commands.
     */
    private static final String QA = "qa";
    private static final String AON = "aon";
    private static final String POLLING = "polling";

    @Override
    public Boolean exec(IntentionData data) {
        // Null data or an empty type is ignored; exec returns true on every path, including
        // rejected and cached messages.
        if (data == null || StringUtils.isEmpty(data.type)) {
            return true;
        }

        Logger.debug(TAG, "exec intention: type=" + data.type + ",subType= " + data.subType + ", content=" + data.content + ", extParams=" + data.extParams);
        String type = data.type;
        String content = data.content;

        AGSSDKCallback sdkCallback = AntGlassesServiceManager.getInstance().getsGlassSdkCallback();

        // For audio the content is the TTS file URL; with an empty URL or no SDK callback nothing
        // runs, so the watermarks are not advanced either.
        if (IntentionData.Type.AUDIO.getName().equals(type)) {
            String ttsFileUrl = data.content;
            Logger.info(TAG, "tts playing");
            if (ttsFileUrl != null && ttsFileUrl.length() > 0) {
                if (sdkCallback != null) {
                    if (isExpired(data.extParams)) {
                        Logger.info(TAG, "skip expired message, no need to play");
                        return true;
                    }

                    // The request type selects which watermark applies; missing or unparseable
                    // extParams fall back to qa.
                    String ttsFlag = getRequestType(data.extParams);

                    // Expiry is checked first, so an expired message returns before it can raise a
                    // watermark.
                    if (!isValidTimestamp(data.qTimestamp, ttsFlag)) {
                        Logger.info(TAG, "expired tts, no need to play: " + data.qTimestamp + " " + ttsFlag);
                        return true;
                    }

                    // A joinable message arriving during playback is queued instead of cutting in;
                    // otherwise current TTS is stopped and the playing flag set before the new
                    // playback starts.
                    if (isTTSJoin(data.extParams) && AntGlassesServiceManager.getInstance().isAudioPlaying()) {
                        Logger.info(TAG, "cache message");
                        pushStack(data);
                    } else {
                        Logger.info(TAG, "interrupt playback");
                        AntGlassesServiceManager.getInstance().stopTTS();
                        AntGlassesServiceManager.getInstance().setAudioPlaying(true);
                        sdkCallback.onStartPlayback(ttsFileUrl, null, null);
                    }
                }
            }
        } else if (IntentionData.Type.COMMAND.getName().equals(type) && "start_pay".equals(content)) {
            if (sdkCallback != null) {
                Logger.info(TAG, "open payment");
                sdkCallback.onEvent(EventCode.START_PAY.getCode(), EventCode.START_PAY.getMessage(), EventCode.START_PAY.getExtInfo());
            }
        } else if (IntentionData.Type.COMMAND.getName().equals(type) && "start_translation".equals(content)) {
            if (sdkCallback != null) {
                Logger.info(TAG, "open translation");
                sdkCallback.onEvent(EventCode.START_TRANS.getCode(), EventCode.START_TRANS.getMessage(), EventCode.START_TRANS.getExtInfo());
            }
        } else if (IntentionData.Type.COMMAND.getName().equals(type) && ("exit_app".equals(content) || "exit_agent".equals(content))) {
            // Both exit_app and exit_agent release the SDK with code Q9990.
            Logger.debug(TAG, "exit app call releaseSdk");
            SmartInterface.releaseSDK(SmartErrorCode.Q9990);
        } else if (IntentionData.Type.TEXT.getName().equals(type) && "ASR".equals(data.subType)) {
            if (DefaultChannel.getChannelId() == CHANNEL.GLASSES_MAINLY_GLASSES) {
                final AgentTemplateBase template = SceneHandlerManager.getInstance().getAgentTemplate(getAgentId());

                Logger.debug(TAG, "template: " + template);
                if (template != null) {
                    template.updateSourceData(data, getAgentId());
                } else {
                    Logger.warn(TAG, "cannot find template for agentId: " + getAgentId());
                }
            } else {
                this.sendToOtherDeviceAgent(data);
            }

        } else if (IntentionData.Type.TEXT.getName().equals(type) && AntGlassesServiceManager.getInstance().isAudioPlaying() && isTTSJoin(data.extParams)) {
            pushStack(data);
        } else {
            // 拍摄指令为 take_photo 时补全拍摄类型
            if (IntentionData.Type.COMMAND.getName().equals(type) && "take_photo".equals(data.content)) {
                // The rewritten extParams replaces the original on the same object, so the
                // template or the other device sees the added photoType.
                data.extParams = ensureTakePhotoType(data.extParams);
            }

            // On the GLASSES_MAINLY_GLASSES channel the item is handled locally by the template
            // registered under this node's agent id; on any other channel it is sent to the other
            // device.
            if (DefaultChannel.getChannelId() == CHANNEL.GLASSES_MAINLY_GLASSES) {
                final AgentTemplateBase template = SceneHandlerManager.getInstance().getAgentTemplate(getAgentId());

                Logger.debug(TAG, "template: " + template);
                if (template != null) {
                    template.updateSourceData(data, getAgentId());
                } else {
                    Logger.warn(TAG, "cannot find template for agentId: " + getAgentId());
                }
            } else {
                sendToOtherDeviceAgent(data);
            }
        }

        return true;
    }

    // take_photo 参数缺少 photoType 字段时补充默认值 qa
    private String ensureTakePhotoType(String extParams) {
        // Input is returned unchanged unless it parses to an object whose take_photo member is an
        // object without photoType; for example {"take_photo":{"photoQuery":"x"}} gains photoType
        // qa and is re-serialized. Parse failures are logged and the original string returned.
        if (extParams == null || extParams.isBlank()) {
            return extParams;
        }

        try {
            JSONObject extParamsJson = JSON.parseObject(extParams);
            if (extParamsJson == null) {
                return extParams;
            }

            if (!extParamsJson.containsKey("take_photo")) {
                return extParams;
            }

            JSONObject takePhotoParams = extParamsJson.getJSONObject("take_photo");
            if (takePhotoParams == null) {
                return extParams;
            }

            if (!takePhotoParams.containsKey("photoType")) {
                takePhotoParams.put("photoType", QA);
                return extParamsJson.toJSONString();
            }
        } catch (Exception e) {
            Logger.error("处理 extParams 失败: {}", extParams, e);
        }

        return extParams;
    }

    private long getExpireTimestamp(String extParams) {
        // The expiry is epoch milliseconds, compared with currentTimeMillis; a missing,
        // non-numeric or failing value yields 0, meaning no expiry.
        if (extParams == null || extParams.isEmpty()) return 0;
        try {
            JSONObject extParamsJson = JSON.parseObject(extParams);
            String expireTimestamp = extParamsJson.getString("expireTimestamp");
            return toLong(expireTimestamp, 0);
        } catch (Throwable e) {
            Logger.error(TAG, "getExpireTimestamp error: " + e);
        }
        return 0;
    }

    private String getRequestType(String extParams) {
        if (extParams == null || extParams.isEmpty()) return QA;
        try {
            JSONObject extParamsJson = JSON.parseObject(extParams);
            String t = extParamsJson.getString("requestType");
            return t != null ? t : QA;
        } catch (Throwable ignored) {}
        return QA;
    }

    private boolean isExpired(String extParams) {
        long expire = getExpireTimestamp(extParams);
        // With expire 1000, now 1001 is expired but now 1000 is not.
        if (expire <= 0) return false;
        long now = System.currentTimeMillis();
        boolean expired = now > expire;
        if (expired) {
            Logger.info(TAG, "message expired: expireTimestamp=" + expire + ", currentTime=" + now);
        }
        return expired;
    }

    private boolean isTTSJoin(String extParams) {
        // True only when ttsJoin is present and reads as true; any parse or conversion failure is
        // logged and gives false.
        if (extParams == null || extParams.isEmpty()) {
            return false;
        }
        try {
            JSONObject extParamsJson = JSON.parseObject(extParams);
            if (!extParamsJson.containsKey("ttsJoin")) {
                return false;
            }
            if (extParamsJson.getBoolean("ttsJoin")) {
                return true;
            }
        } catch (Throwable e) {
            Logger.info(TAG, "check isTTSJoin error: " + e);
        }
        return false;
    }

    private boolean isValidTimestamp(String qTimestamp, String ttsFlag) {
        // A missing, unparseable or non-positive qTimestamp passes and leaves both watermarks
        // untouched.
        long ts = toLong(qTimestamp, 0);
        if (ts <= 0) return true;

        // aon and polling share the passive watermark; qa and any unknown type use the active one,
        // so the two kinds never reject each other.
        boolean isPassive = AON.equals(ttsFlag) || POLLING.equals(ttsFlag);

        if (!isPassive) {
            // QA
            long prevAct = activeWatermark.get();
            // Equal timestamps pass: with the watermark at 100, ts 99 is rejected, 100 accepted,
            // and 105 accepted and raises it to 105.
            if (ts < prevAct) {
                Logger.info(TAG, "Reject QA: older than current active watermark");
                return false;
            }
            updateWatermark(activeWatermark, ts);
            return true;
        } else {
            // Passive: AON / POLLING
            long prevPass = passiveWatermark.get();
            if (ts < prevPass) {
                Logger.info(TAG, "Reject Passive: older than latest passive message");
                return false;
            }
            updateWatermark(passiveWatermark, ts);
            return true;
        }
    }

    private void pushStack(final IntentionData intentionData) {
        // putFirst blocks while the deque holds ten entries, so the push runs on its own thread to
        // keep the caller from waiting; pushing to the front makes the newest message the next one
        // taken.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    intentionStack.putFirst(intentionData);
                } catch (Throwable e) {
                    Logger.error(TAG, "pushStack error ", e);
                }
            }
        }).start();
    }

    private long toLong(String s, long def) {
        if (s == null || s.isEmpty()) return def;
        try {
            // Surrounding whitespace is trimmed, so " 42 " gives 42; anything else unparseable
            // gives the default.
            return Long.parseLong(s.trim());
        } catch (Throwable ignored) {
            return def;
        }
    }

    private void updateWatermark(final AtomicLong watermark, long ts) {
        long prev;
        // Compare-and-set loop that only raises the value: if another thread already stored an
        // equal or higher timestamp it returns without lowering it, and it retries when it loses a
        // race.
        do {
            prev = watermark.get();
            if (ts <= prev) return;
        } while (!watermark.compareAndSet(prev, ts));
    }

    /**
     * Capacity ten, used as a stack: entries are added and removed at the front.
     */
    private BlockingDeque<IntentionData> intentionStack = new LinkedBlockingDeque<>(10);

    /**
     * An empty deque does nothing, and a single cached entry is discarded unplayed. With two or
     * more, two threads in turn each take the most recently pushed entry; a thread that finds the
     * deque emptied first ends.
     */
    public void consumerIntentionStack() {
        if (intentionStack.size() <= 0) {
            return;
        } else if (intentionStack.size() <= 1) {
            intentionStack.clear();
            return;
        }

        // Each call consumes at most two entries; any others stay in the deque until a later call.
        for (int i = 0; i < 2; i++) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Locking on the deque makes the two threads run their checks and exec one
                    // after the other rather than at once.
                    synchronized (intentionStack) {
                        try {
                            IntentionData intentionData = intentionStack.pollFirst();
                            if (intentionData == null) {
                                return;
                            }

                            // 检查缓存的消息是否过期
                            if (isExpired(intentionData.extParams)) {
                                Logger.info(TAG, "skip expired queued message");
                                return;
                            }

                            String ttsFlag = getRequestType(intentionData.extParams);
                            if (!isValidTimestamp(intentionData.qTimestamp, ttsFlag)) {
                                Logger.info(TAG, "skip outdated queued message");
                                return;
                            }

                            // Re-entering exec can push the item back onto the stack if it is
                            // joinable and audio is still playing.
                            exec(intentionData);
                        } catch (Throwable e) {
                            Logger.error(TAG, "consumerIntentionStack error ", e);
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public String getAgentId() {
        // This id is the key used to look up this node's template in SceneHandlerManager.
        return "cityGuide";
    }

    /**
     * Builds a fixed aon take_photo command with an empty query and forwards it directly,
     * bypassing exec and its take_photo rewrite; the map is only logged.
     */
    public void onMiGlassesAonCall(Map<String, Object> map) {
        Logger.debug(TAG, "onMiGlassesAonCall: " + map);
        IntentionData intentionData = new IntentionData();
        intentionData.type = "gPass_command";
        intentionData.content = "take_photo";
        intentionData.agentId = getAgentId();
        intentionData.extParams = "{\"take_photo\":{\"photoQuery\":\"\",\"photoType\":\"aon\"}}";
        this.sendToOtherDeviceAgent(intentionData);
    }
}
