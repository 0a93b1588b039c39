/*
 * Handles the red packet agent's intentions. exec splits gPass_business requests with DataParser
 * and hands each intention to process. process cancels the idle timer, then either starts an exit
 * or updates the pay flag, renders any template and speaks any TTS. The audio callbacks and the
 * idle timeout handler are registered inside audio() when it builds the player. After speech they
 * either re-arm the idle timer or finish a pending exit, and finishExit releases the SDK with the
 * stored code. processAudioData forwards microphone buffers to the route manager only while upload
 * is on, tagged with the current round id.
 */
package com.pelrilia.glasses.smart.scene.redpacket;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelrilia.glasses.framework.ApplicationAgent;
import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.model.AGSAudioData;
import com.pelrilia.glasses.model.AGSIntent;
import com.pelrilia.glasses.model.AGSIntentType;
import com.pelrilia.glasses.services.route.AGSServicesRouteManager;
import com.pelrilia.glasses.services.route.api.node.AgentNode;
import com.pelrilia.glasses.services.route.model.intention.IntentionData;
import com.pelrilia.glasses.services.route.utils.StringUtils;
import com.pelrilia.glasses.smart.SmartErrorCode;
import com.pelrilia.glasses.smart.SmartGlobalState;
import com.pelrilia.glasses.smart.SmartInterface;
import com.pelrilia.glasses.smart.adapter.DataParser;
import com.pelrilia.glasses.smart.ui.RenderWrapper;
import com.pelrilia.glasses.smart.utils.SmartLogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Agent of the red packet scene. Intentions from the agent show a card template
 * (extParams "templateName" with "templateData"), speak "ttsContent" (or the text) and may mark
 * the pay confirmation step (extParams "confirmPay"); an exit command or the idle timeout ends
 * the scene. Denoised audio is uploaded to the route manager while upload is on.
 */
public class RedPacketNode extends AgentNode {

    private static final String TAG = "RedPacketNode";

    /**
     * Gates processAudioData. It is turned off when an exit with farewell starts, by reset and by
     * cleanup.
     */
    private final AtomicBoolean audioStreamUploadEnabled = new AtomicBoolean(false);
    /**
     * Set as soon as an exit begins. While it is set, exec drops new intentions and afterAudio
     * finishes the exit instead of re-arming the idle timer. Only reset clears it.
     */
    private final AtomicBoolean isExiting = new AtomicBoolean(false);
    /**
     * Holds the last "confirmPay" value seen. An intention that omits the key leaves it unchanged;
     * reset clears it.
     */
    private final AtomicBoolean confirmingPay = new AtomicBoolean(false);
    /**
     * Sent as "roundId" with every uploaded buffer. It is replaced each time upload is enabled, so
     * all buffers of one upload round share the same id.
     */
    private final AtomicReference<String> audioRoundId = new AtomicReference<>(UUID.randomUUID().toString());
    private volatile String currentTemplateName;
    /**
     * The code finishExit passes to releaseSDK. It stays Q9990 unless an exit command carried a
     * code whose name matches.
     */
    private volatile SmartErrorCode exitCode = SmartErrorCode.Q9990;
    /**
     * The player is created by audio() and dropped by cleanup. The callback is kept so that
     * cleanup can remove exactly this listener.
     */
    private RedPacketAudioPlayManager audioPlayManager;
    private RedPacketAudioPlayManager.AudioCallback audioCallback;

    @Override
    public String getAgentId() {
        return "red_packet";
    }

    @Override
    public Boolean exec(IntentionData request) {
        // Only a null request returns false. Every other path, including an ignored or empty one,
        // reports the request as handled.
        if (request == null) {
            return false;
        }
        if (isExiting.get()) {
            Logger.debug(TAG, "exec() called while exiting, ignoring");
            return true;
        }
        // A gPass_business request may carry several intentions, so DataParser splits it. Any
        // other type is processed as a single intention.
        List<IntentionData> intentions = "gPass_business".equals(request.type)
                ? DataParser.AHA2Intention(request) : Collections.singletonList(request);
        if (intentions == null) {
            return true;
        }
        for (IntentionData intention : intentions) {
            process(intention);
        }
        return true;
    }

    private void process(IntentionData data) {
        // The idle timer is cancelled first so it cannot fire while this intention is handled. It
        // is raised again below when nothing is spoken, or by afterAudio after speech.
        RedPacketTimeoutManager.getInstance().cancel(RedPacketTimeoutManager.TIMEOUT_TYPE_INTENT_IDLE);
        JSONObject ext = parse(data.extParams);
        String content = data.content;
        // The exit check comes before any other step, so a template or confirmPay carried by an
        // exit command is ignored.
        if (IntentionData.Type.COMMAND.getName().equals(data.type)
                && ("exit_app".equals(content) || "exit_agent".equals(content))) {
            exitWithFarewell(ext);
            return;
        }
        if (ext.containsKey("confirmPay")) {
            // getBooleanValue returns false when the key is present but its value is null.
            confirmingPay.set(ext.getBooleanValue("confirmPay"));
        }
        String templateName = ext.getString("templateName");
        if (!StringUtils.isEmpty(templateName)) {
            JSONObject templateData = ext.getJSONObject("templateData");
            // When templateData is missing, the template is still rendered, with an empty map.
            Map<String, Object> params = templateData != null ? templateData : new HashMap<String, Object>();
            RenderWrapper.getInstance().renderTemplateAction(templateName, ext.getString("sessionId"), params);
            currentTemplateName = templateName;
        }
        // A ttsContent key wins even when its value is empty. For example, type TEXT with content
        // "hi" and no ttsContent speaks "hi". With ttsContent "", nothing is spoken and the idle
        // timer is raised.
        String tts = ext.containsKey("ttsContent") ? ext.getString("ttsContent")
                : (IntentionData.Type.TEXT.getName().equals(data.type) ? content : null);
        if (!StringUtils.isEmpty(tts)) {
            audio().setExtParams(data.extParams).playTTS(tts);
        } else {
            // Nothing is played here, so no audio callback will arm the idle timer; it is raised
            // directly instead.
            RedPacketTimeoutManager.getInstance().raise(RedPacketTimeoutManager.TIMEOUT_TYPE_INTENT_IDLE);
        }
        SmartLogUtil.logEvent("RedPacket", "process", data.type);
    }

    private void exitWithFarewell(JSONObject ext) {
        // The flag is set first so that intentions arriving during the farewell are dropped.
        isExiting.set(true);
        setAudioStreamUploadEnabled(false);
        String code = ext.getString("code");
        // The code is reset before matching, so an absent or unknown code ends as Q9990.
        exitCode = SmartErrorCode.Q9990;
        if (!StringUtils.isEmpty(code)) {
            for (SmartErrorCode c : SmartErrorCode.values()) {
                // The code is accepted with or without its "Q" prefix; for example, "9992" matches
                // Q9992 through "Q" + code. The loop does not break, so if several names match,
                // the last one in enum order wins.
                if (c.name().equalsIgnoreCase(code) || c.name().equalsIgnoreCase("Q" + code)) {
                    exitCode = c;
                }
            }
        }
        String tts = ext.getString("ttsContent");
        if (StringUtils.isEmpty(tts)) {
            finishExit();
        } else {
            // finishExit runs from the audio callback
            audio().playTTS(tts);
        }
    }

    /**
     * All red packet timers are cancelled. exitCode is read and reset to Q9990 before releaseSDK,
     * so a later exit starts from the default. isExiting stays set until reset.
     */
    private void finishExit() {
        Logger.debug(TAG, "exit red packet scene, code=" + exitCode);
        SmartLogUtil.logEvent("RedPacket", "exit", exitCode.name());
        RedPacketTimeoutManager.getInstance().cancelAll();
        SmartErrorCode code = exitCode;
        exitCode = SmartErrorCode.Q9990;
        SmartInterface.releaseSDK(code);
    }

    /**
     * Completion and error both go to afterAudio, so a failed playback still ends a pending exit
     * or re-arms the idle timer. The idle timeout handler registered here ends the scene through
     * exitApp.
     */
    private RedPacketAudioPlayManager audio() {
        if (audioPlayManager == null) {
            Context context = ApplicationAgent.getInstance().getApplicationContext();
            audioPlayManager = RedPacketAudioPlayManager.getInstance(context);
            audioCallback = new RedPacketAudioPlayManager.AudioCallback() {
                @Override
                public void onStart() {
                    RedPacketTimeoutManager.getInstance().cancel(RedPacketTimeoutManager.TIMEOUT_TYPE_INTENT_IDLE);
                }

                @Override
                public void onComplete() {
                    afterAudio();
                }

                @Override
                public void onError(Throwable e) {
                    Logger.error(TAG, "audio error", e);
                    afterAudio();
                }
            };
            audioPlayManager.addCallback(audioCallback);
            RedPacketTimeoutManager.getInstance().registerTimeout(RedPacketTimeoutManager.TIMEOUT_TYPE_INTENT_IDLE,
                    new RedPacketTimeoutManager.TimeoutCallback() {
                        @Override
                        public void onTimeout(String timeoutKey) {
                            Logger.debug(TAG, "idle timeout, exit");
                            exitApp();
                        }
                    });
        }
        return audioPlayManager;
    }

    private void afterAudio() {
        if (isExiting.get()) {
            finishExit();
        } else {
            RedPacketTimeoutManager.getInstance().raise(RedPacketTimeoutManager.TIMEOUT_TYPE_INTENT_IDLE);
        }
    }

    /**
     * Never returns null. Empty text, text that parses to null, and unparsable text all give an
     * empty object, so callers can read keys without checks.
     */
    private static JSONObject parse(String extParams) {
        if (StringUtils.isEmpty(extParams)) {
            return new JSONObject();
        }
        try {
            JSONObject o = JSON.parseObject(extParams);
            return o != null ? o : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** Ends the scene now, without a farewell. */
    public void exitApp() {
        isExiting.set(true);
        exitCode = SmartErrorCode.Q9990;
        stopAudio();
        finishExit();
    }

    public void setAudioStreamUploadEnabled(boolean enabled) {
        if (enabled) {
            // The new round id is set before upload is switched on, so the first buffer of the
            // round already carries it. Disabling upload keeps the old id.
            audioRoundId.set(UUID.randomUUID().toString());
        }
        audioStreamUploadEnabled.set(enabled);
        SmartLogUtil.logEvent("RedPacket", "setAudioStreamUploadEnabled", String.valueOf(enabled));
    }

    public void stopAudio() {
        // The player exists only after audio() has run once; before that there is nothing to stop.
        if (audioPlayManager != null) {
            audioPlayManager.stopAll();
        }
    }

    public void processAudioData(byte[] audioBuffer, String codeName, int sampleType,
                                 int sampleRate, int channelCount, Map config) {
        // Buffers are dropped while upload is off or once the global state is SDK_EXIT. Otherwise
        // they are wrapped as a RecIntent with their format fields, scene "red_packet" and the
        // current round id.
        if (!audioStreamUploadEnabled.get() || SmartInterface.mCurState == SmartGlobalState.SDK_EXIT) {
            return;
        }
        AGSIntent audioIntention = new AGSIntent();
        audioIntention.type = AGSIntentType.RecIntent;
        AGSAudioData audioData = new AGSAudioData();
        audioData.rawData = audioBuffer;
        audioData.codeName = codeName;
        audioData.sampleType = sampleType;
        audioData.sampleRate = sampleRate;
        audioData.channelCount = channelCount;
        audioIntention.data = audioData;
        audioIntention.extInfo = new HashMap<>();
        audioIntention.extInfo.put("scene", getAgentId());
        audioIntention.extInfo.put("roundId", audioRoundId.get());
        AGSServicesRouteManager.getInstance().recongnize(audioIntention);
    }

    /** Back to the start of the scene: nothing shown, nothing pending, upload off. */
    public void reset() {
        // Clearing isExiting is what lets exec accept intentions again after an exit. exitCode,
        // the player and its callbacks are left as they are.
        isExiting.set(false);
        confirmingPay.set(false);
        currentTemplateName = null;
        setAudioStreamUploadEnabled(false);
        RedPacketTimeoutManager.getInstance().cancelAll();
    }

    public void cleanup() {
        // Unlike reset, this detaches the callback and drops the player, so the next audio()
        // builds both again. It also unregisters every timeout handler, including the idle one.
        // isExiting and confirmingPay are not touched.
        stopAudio();
        if (audioPlayManager != null && audioCallback != null) {
            audioPlayManager.removeCallback(audioCallback);
        }
        audioPlayManager = null;
        audioCallback = null;
        RedPacketTimeoutManager.getInstance().cancelAll();
        RedPacketTimeoutManager.getInstance().unregisterAll();
        audioStreamUploadEnabled.set(false);
    }

    public String getCurrentTemplateName() {
        // Set by process when a template is rendered, or through the setter. It is null after
        // reset.
        return currentTemplateName;
    }

    public void setCurrentTemplateName(String templateName) {
        this.currentTemplateName = templateName;
    }

    public boolean isConfirmingPay() {
        return confirmingPay.get();
    }
}
