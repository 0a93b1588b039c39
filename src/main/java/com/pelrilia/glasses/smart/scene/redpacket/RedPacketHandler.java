/*
 * Runs the red packet scene. It starts the scene on the device, sends speech-recognition text and
 * denoised audio to one shared RedPacketNode, and passes control messages from the connectivity
 * channel on to that node. onSceneStarted registers the node with the route manager, asks the
 * device to start the scene and then resets the node. onSceneDestroy cleans up the node before the
 * base class ends the scene. Before recognition, preRecongnize adds entries to each intent's
 * extInfo through safeSetExtInfo, which puts a rebuilt HashMap in place when writing into the map
 * fails.
 */
package com.pelrilia.glasses.smart.scene.redpacket;

import com.pelrilia.glasses.AntGlassesServiceManager;
import com.pelrilia.glasses.framework.DeviceInfoAgent;
import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.model.AGSIntent;
import com.pelrilia.glasses.services.route.AGSServicesRouteManager;
import com.pelrilia.glasses.services.route.model.intention.IntentionData;
import com.pelrilia.glasses.smart.scene.BaseSceneHandler;
import com.pelrilia.glasses.smart.ui.RenderWrapper;
import com.pelrilia.glasses.smart.utils.SmartLogUtil;
import com.gpass.connectivity.ConnectivityException;
import com.gpass.connectivity.OnReceivedListener;
import com.gpass.connectivity.manager.AGSConnectivityManager;
import com.gpass.connectivity.mode.AGSRequireData;
import com.gpass.connectivity.mode.AGSResponseData;

import java.util.HashMap;
import java.util.Map;

public class RedPacketHandler extends BaseSceneHandler {

    private static final String TAG = "RedPacketHandler";


    /**
     * Static, so every handler instance and every scene run shares this one node; between runs its
     * state is touched only by reset() in onSceneStarted and cleanup() in onSceneDestroy.
     */
    private static final RedPacketNode redPacketNode = new RedPacketNode();


    public RedPacketHandler() {
        // Clears the service-wide audio-playing flag whenever a handler is created.
        AntGlassesServiceManager.getInstance().setAudioPlaying(false);
    }


    /**
     * Safely sets extInfo in AGSIntent with proper error handling.
     * If extInfo is immutable or has mismatched types, it is replaced
     * by a mutable copy containing the new entry.
     */
    private void safeSetExtInfo(AGSIntent intent, String key, String value) {
        // A null intent, map or key leaves the intent untouched, but a null value is still passed
        // on to put.
        if (intent == null || intent.extInfo == null || key == null) {
            return;
        }

        try {
            // Try to directly put the value
            Map<String, String> extInfo = intent.extInfo;
            // An unmodifiable map throws UnsupportedOperationException here, and the fallbacks
            // below rebuild the map instead of writing into it.
            extInfo.put(key, value);

            Logger.debug(TAG, "safeSetExtInfo: successfully set " + key + "=" + value);

        } catch (UnsupportedOperationException e) {
            Logger.debug(TAG, "safeSetExtInfo: extInfo is immutable, creating mutable copy");

            // If immutable, create a new HashMap copy with proper type
            Map<String, String> oldExtInfo = intent.extInfo;
            Map<String, String> newExtInfo = new HashMap<>();
            for (Map.Entry<String, String> entry : oldExtInfo.entrySet()) {
                // Ensure entries are proper strings
                Object entryKey = entry.getKey();
                // Entries are copied as their toString text. Any entry with a null key or value is
                // dropped, so the new map may hold fewer entries than the old one.
                Object entryValue = entry.getValue();
                if (entryKey != null && entryValue != null) {
                    newExtInfo.put(entryKey.toString(), entryValue.toString());
                }
            }
            // The new entry goes in last, so it overrides a copied entry with the same key. The
            // intent then points at the new map, so later readers of intent.extInfo see the copy,
            // not the original.
            newExtInfo.put(key, value);

            // Replace the extInfo with the new mutable map
            intent.extInfo = newExtInfo;
            Logger.debug(TAG, "safeSetExtInfo: created mutable map and set " + key + "=" + value);

        } catch (ClassCastException e) {
            Logger.warn(TAG, "safeSetExtInfo: type mismatch, creating type-safe map");

            // Handle type casting issues by rebuilding the map with string entries
            Map<String, String> currentExtInfo = intent.extInfo;
            Map<String, String> safeExtInfo = new HashMap<>();
            // Same rebuild as the immutable case: the whole map is replaced, not just the entry
            // that failed.
            for (Map.Entry<String, String> entry : currentExtInfo.entrySet()) {
                Object entryKey = entry.getKey();
                Object entryValue = entry.getValue();
                if (entryKey != null && entryValue != null) {
                    safeExtInfo.put(entryKey.toString(), entryValue.toString());
                }
            }
            safeExtInfo.put(key, value);
            intent.extInfo = safeExtInfo;
            Logger.debug(TAG, "safeSetExtInfo: created type-safe map and set " + key + "=" + value);

        } catch (Exception e) {
            // Any other failure is only logged, and intent.extInfo keeps pointing at the same map
            // object.
            Logger.error(TAG, "safeSetExtInfo: unexpected error", e);
        }
    }


    @Override
    public void initEventListeners() {
        // Each of the four action names is bound to one node call. Every listener returns null as
        // its response data.
        AGSConnectivityManager.getInstance().addReceivedListener("QUIT_APP", new OnReceivedListener() {
            @Override
            public AGSResponseData onReceiveData(AGSRequireData data) throws ConnectivityException {
                if (redPacketNode != null) {
                    redPacketNode.exitApp();
                }
                return null;
            }
        });
        AGSConnectivityManager.getInstance().addReceivedListener("START_RECORDING", new OnReceivedListener() {
            @Override
            public AGSResponseData onReceiveData(AGSRequireData data) throws ConnectivityException {
                if (redPacketNode != null) {
                    // START_RECORDING and STOP_RECORDING switch the same upload flag, so whichever
                    // message arrives last decides its state.
                    redPacketNode.setAudioStreamUploadEnabled(true);
                }
                return null;
            }
        });
        AGSConnectivityManager.getInstance().addReceivedListener("STOP_RECORDING", new OnReceivedListener() {
            @Override
            public AGSResponseData onReceiveData(AGSRequireData data) throws ConnectivityException {
                if (redPacketNode != null) {
                    redPacketNode.setAudioStreamUploadEnabled(false);
                }
                return null;
            }
        });
        AGSConnectivityManager.getInstance().addReceivedListener("STOP_AUDIO_PLAYING", new OnReceivedListener() {
            @Override
            public AGSResponseData onReceiveData(AGSRequireData data) throws ConnectivityException {
                if (redPacketNode != null) {
                    redPacketNode.stopAudio();
                }
                return null;
            }
        });
    }


    @Override
    public void onSceneDestroy() {
        if (redPacketNode != null) {
            // The node is cleaned up before the base class finishes destroying the scene.
            redPacketNode.cleanup();
        }
        super.onSceneDestroy();
    }

    @Override
    public boolean onSceneStarted() {
        // If the base class refuses to start, nothing below runs and no start command reaches the
        // device.
        if (!super.onSceneStarted()) {
            return false;
        }
        SmartLogUtil.logEvent("RedPacket", "onSceneStarted", "");

        Logger.debug(TAG, "initSDK, AGSServicesRouteManager");
        // Registration happens before the start command is sent and before the node is reset.
        AGSServicesRouteManager.getInstance().registerAgent(redPacketNode);

        // Notify the device to start the red packet scene
        AGSRequireData data = new AGSRequireData();
        data.action = "START_APP_COMMON_SCENE";
        data.data = "START_RED_PACKET_SCENE";
        data.type = AGSRequireData.AGSRequireType.AGS_DEVICE.getType();
        data.additionData = "encrypted=true";
        try {
            // The command is sent asynchronously. A ConnectivityException is only logged, and the
            // method still resets the node and reports the scene as started.
            AGSConnectivityManager.getInstance().asyncSendData(data);
        } catch (ConnectivityException e) {
            Logger.error(TAG, "start red packet error: ", e);
        }

        redPacketNode.reset();

        return true;
    }

    @Override
    public boolean preRecongnize(AGSIntent intent) {
        Logger.debug(TAG, "preRecongnize begin");
        // This local value is used only in the log line below. The extInfo entry is written with
        // its own literal.
        String redPacketVersion = "0.01";

        Logger.debug(TAG, "preRecongnize  redPacketVersion=" + redPacketVersion);
        // Use safe extInfo setting method to prevent ClassCastException
        safeSetExtInfo(intent, "redPacketVersion", "0.0.1");
        if(intent != null) {
            Logger.debug(TAG, "preRecongnize intent text="+ intent.text + ", extInfo=" + intent.extInfo);
        }
        // set isNewTask to true for Rokid only
        String isvName = DeviceInfoAgent.getInstance().getIsvName();
         // The name match ignores case, and a null name takes the else branch. Only the matching
         // ISV gets isNewTask="true", while every non-null intent still gets redPacketVersion.
         if(isvName!= null && isvName.equalsIgnoreCase("rokid")) {
            Logger.debug(TAG, "preRecongnize isvName=Rokid, setting isNewTask=true");
            safeSetExtInfo(intent, "isNewTask", "true");
        }
        else {
            Logger.debug(TAG, "preRecongnize skip: isvName=" + isvName + ", only Rokid is supported");
        }

        Logger.debug(TAG, "preRecongnize end");
        // Always returns true, whatever the ISV and even for a null intent.
        return true;
    }

    @Override
    public void commonIntentionExec(IntentionData intentionData) {
        // intentionData is read without a null check, so callers must pass a non-null value.
        String type = intentionData.type;
        String subType = intentionData.subType;
        String content = intentionData.content;

        // Log current template state for context awareness
        Logger.debug(TAG, "commonIntentionExec: type=" + type + ", subType=" + subType +
                    ", content=" + content + ", currentTemplate=" + redPacketNode.getCurrentTemplateName());

        // Only TEXT intentions with subType "ASR" are handled; any other type or subType does
        // nothing.
        if (IntentionData.Type.TEXT.getName().equals(intentionData.type) && "ASR".equals(intentionData.subType)) {
            // While confirming payment, ASR events are not rendered
            if (redPacketNode.isConfirmingPay()) {
                // Payment confirmation comes first: ASR text is dropped while it is in progress,
                // even in the QA template.
                Logger.debug(TAG, "Skipping ASR display: isConfirmingPay=true");
                return;
            }

            // Safely extract content - content may be null for some ASR events
            String asrContent = intentionData.content;
            // Example: content "hello" with current template "REDPACKET_QA_TEMPLATE" renders
            // {message=hello} into the QA container. The same content under any other template, or
            // an empty content, is only logged.
            if (asrContent != null && !asrContent.isEmpty()) {
                // Only display ASR content if we're in the QA template
                if (!"REDPACKET_QA_TEMPLATE".equals(redPacketNode.getCurrentTemplateName())) {
                    Logger.debug(TAG, "Current template is not QA, skipping ASR display. Current: " + redPacketNode.getCurrentTemplateName());
                    return;
                }

                Logger.debug(TAG, "Rendering ASR content: " + asrContent);
                Map<String, Object> resMap = new HashMap<>();
                resMap.put("message", asrContent);
                RenderWrapper.getInstance().renderTemplateAction("REDPACKET_QA_TEMPLATE", "Chat_Bot_Template_Container_Enc", resMap);
                // The name is set again after rendering, although the check above already required
                // this value.
                redPacketNode.setCurrentTemplateName("REDPACKET_QA_TEMPLATE");
            } else {
                Logger.debug(TAG, "Skipping ASR display: content is null or empty");
            }
        }
    }

    @Override
    public void audioPlayStateChanged(int playState) {

    }


    @Override
    public void receiveDenoiseAudio(byte[] byteData, String codeName, int sampleType, int sampleRate, int channelCount, Map extraInfo) {

        if (redPacketNode!= null) {
            // Audio is forwarded unchanged, including the codeName, the three ints and the untyped
            // map.
            redPacketNode.processAudioData(byteData, codeName, sampleType, sampleRate, channelCount, extraInfo);
        }

    }
}
