/*
 * Runs a city-guide scene on the glasses, which trades control messages with a connected phone
 * through AGSConnectivityManager. onSceneStarted registers the phone message listeners, a location
 * supplier, a gaze callback and scene extension info. preRecongnize registers the node as an
 * agent, tells the phone to start, and may send a welcome question. The volatile flags
 * cityGuideStarted and startRecording are written by phone messages and read by the gaze callback
 * and the audio path, while the audio-playing flag lives in AntGlassesServiceManager.
 * receiveDenoiseAudio turns each audio chunk into a recognition intent, and onSceneDestroy resets
 * state, stops playback and clears the gaze callback and extension info.
 */
package com.pelrilia.glasses.smart.scene.cityguide;

import com.pelrilia.glasses.AntGlassesServiceManager;
import com.pelrilia.glasses.callback.AGSSDKCallback;
import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.intention.api.GazeCallback;
import com.pelrilia.glasses.intention.api.IntentInterface;
import com.pelrilia.glasses.model.AGSAudioData;
import com.pelrilia.glasses.model.AGSIntent;
import com.pelrilia.glasses.model.AGSIntentType;
import com.pelrilia.glasses.network.tool.DevTool;
import com.pelrilia.glasses.services.route.AGSServicesRouteManager;
import com.pelrilia.glasses.services.route.model.intention.IntentionData;
import com.pelrilia.glasses.smart.SmartGlobalState;
import com.pelrilia.glasses.smart.SmartInterface;
import com.pelrilia.glasses.smart.scene.BaseSceneHandler;
import com.sytara.algoprocessor.core.utils.SystemProperties;
import com.gpass.connectivity.ConnectivityException;
import com.gpass.connectivity.OnReceivedListener;
import com.gpass.connectivity.manager.AGSConnectivityManager;
import com.gpass.connectivity.mode.AGSRequireData;
import com.gpass.connectivity.mode.AGSResponseData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CityGuideSceneHandler extends BaseSceneHandler {
    private static final String TAG = "CityGuideSceneHandler";
    /**
     * Set only by the startCityGuideToPhone message and cleared by stopCityGuide or initState. It
     * is volatile so that writes from the message listeners are seen by the gaze callback.
     */
    private volatile boolean cityGuideStarted = false;
    /**
     * Mirrors the phone's recording state: START_RECORDING sets it, and STOP_RECORDING,
     * ACTION_STOP_TTS and stopCityGuide clear it. Each audio chunk reports it as the clicking
     * flag.
     */
    private volatile boolean startRecording = false;
    /**
     * Decided again on each preRecongnize call: it is true when the intent text is null or empty,
     * and that triggers the welcome question.
     */
    private boolean needWelcome = true;
    /**
     * Receives intention data and gaze triggers; initState replaces it with a fresh instance, so a
     * restarted scene does not reuse the previous node.
     */
    private CityGuideNode mCityGuideNode = new CityGuideNode();
    
    /**
     * 注视回调冷却时间（毫秒）
     * 在指定时间内禁用注视回调后续业务逻辑
     */
    private static final long GAZE_COOLDOWN_TIME = 10000;

    /**
     * 上次触发 onMiGlassesAonCall 的时间戳
     */
    private volatile long lastGazeCallbackTime = 0;

   

    /**
     * Clears the shared audio-playing flag, so a stale playing state does not make the gaze
     * callback ignore gazes from the start.
     */
    public CityGuideSceneHandler() {
        super();
        AntGlassesServiceManager.getInstance().setAudioPlaying(false);
    }

   
    /**
     * Sends a stopCityGuide device message with a fresh trace id. A send failure is only logged,
     * so the caller gets no signal that the phone was not told.
     */
    private void doStopCityGuide() {
        Logger.debug(TAG, "doStopCityGuide called ");
        AGSRequireData agsRequireData = new AGSRequireData();
        agsRequireData.type = AGSRequireData.AGSRequireType.AGS_DEVICE.getType();
        agsRequireData.traceId = UUID.randomUUID().toString();
        agsRequireData.action = "stopCityGuide";
        agsRequireData.data = "stopCityGuide";
        try {
            AGSConnectivityManager.getInstance().asyncSendData(agsRequireData);
        } catch (ConnectivityException e) {
            Logger.error(TAG, "phone async send data error!");
        }
    }

    /**
     * Sends MOBILE_GOTO_TARGET on a new thread after a 2000 ms sleep, so the caller returns at
     * once; each call starts its own thread and uses its own trace id.
     */
    private void gotoTarget() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                Logger.debug(TAG, "gotoTarget called ");
                AGSRequireData agsRequireData = new AGSRequireData();
                agsRequireData.type = AGSRequireData.AGSRequireType.AGS_DEVICE.getType();
                agsRequireData.traceId = UUID.randomUUID().toString();
                agsRequireData.action = "MOBILE_GOTO_TARGET";
                agsRequireData.data = "MOBILE_GOTO_TARGET";
                try {
                    AGSConnectivityManager.getInstance().asyncSendData(agsRequireData);
                } catch (ConnectivityException e) {
                    Logger.error(TAG, "phone async send data error!");
                }
            }
        }).start();
    }

    /**
     * Restores every per-session field. With lastGazeCallbackTime at 0, the first gaze after a
     * restart passes the cooldown, because the current time minus 0 is far above 10000 ms.
     */
    private void initState() {
        cityGuideStarted = false;
        startRecording = false;
        needWelcome = true;
        mCityGuideNode = new CityGuideNode();
        lastGazeCallbackTime = 0;
    }


    /**
     * 音频播放状态改变时调用
     * @param state 播放状态（1 为播放中，其他为停止）
     */
    @Override
    public void audioPlayStateChanged(int state) {
        // Read before the update, so that the end notification below is sent only on a real change
        // from playing to stopped.
        boolean oldStatus = AntGlassesServiceManager.getInstance().isAudioPlaying();
        // Only 1 means playing; any other value, such as 0 or 2, is handled as stopped.
        if (state == 1) {
            AntGlassesServiceManager.getInstance().setAudioPlaying(true);
            Logger.debug(TAG, "audioPlayStateChanged: state=PLAYING, oldStatus=" + oldStatus);
        } else{
            AntGlassesServiceManager.getInstance().setAudioPlaying(false);
            Logger.debug(TAG, "audioPlayStateChanged: state=STOPPED, oldStatus=" + oldStatus);
            
            // 播放停止时，消费意图栈
            if (mCityGuideNode != null) {
                // This runs on every stop report, including a repeated one, and before the
                // transition check below.
                mCityGuideNode.consumerIntentionStack();
            }
            
            // Holds only when the flag was true before this call. For example, with two stop
            // reports in a row, ACTION_TTS_AUDIO_END is sent once, because the second report sees
            // oldStatus false.
            if (oldStatus != AntGlassesServiceManager.getInstance().isAudioPlaying()) {
                Logger.debug(TAG, "audioPlayStateChanged: send ACTION_TTS_AUDIO_END");
                 // The send runs on its own thread, so the audio-state callback returns without
                 // waiting on connectivity.
                 new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AGSRequireData agsRequireData = new AGSRequireData();
                        agsRequireData.action = "ACTION_TTS_AUDIO_END";
                        agsRequireData.data = "ACTION_TTS_AUDIO_END";
                        agsRequireData.type = AGSRequireData.AGSRequireType.AGS_DEVICE.getType();
                        try {
                            AGSConnectivityManager.getInstance().asyncSendData(agsRequireData);
                        } catch (ConnectivityException e) {
                            Logger.error(TAG, "audioPlayStateChanged error: ", e);
                        }
                    }
                }).start();
            }

        }
    }

    @Override
    public void commonIntentionExec(IntentionData data) {
        Logger.info(TAG, "commonIntentionExec");
        if (mCityGuideNode != null) {
            // Writes the node's agent id into the incoming data before execution, replacing any
            // agentId the caller set; nothing runs when the node is null.
            data.agentId = mCityGuideNode.getAgentId();
            mCityGuideNode.exec(data);
        }
    }
    
    @Override
    public void initEventListeners() {
        // Each listener is keyed by the action string the phone sends, and each returns null,
        // which produces no response data.
        AGSConnectivityManager.getInstance().addReceivedListener("startCityGuideToPhone", new OnReceivedListener() {
            @Override
            public AGSResponseData onReceiveData(AGSRequireData data) throws ConnectivityException {
                Logger.debug(TAG, "receive startCityGuideToPhone");
                // Session rule: a null or empty payload, or one equal to the action name, is
                // accepted; any other payload must equal sessionId. For example, data "abc" with
                // sessionId "xyz" is dropped, while data "startCityGuideToPhone" is accepted.
                if(null != data.data && !data.data.isEmpty() && !data.data.equals(data.action) && !data.data.equals(sessionId)){
                    Logger.warn(TAG, "Invalid sessionId:" + sessionId);
                    return null;
                }

                // Once this is set, the gaze callback may trigger the node.
                cityGuideStarted = true;
                return null;
            }
        });

        AGSConnectivityManager.getInstance().addReceivedListener("stopCityGuide", new OnReceivedListener() {
            @Override
            public AGSResponseData onReceiveData(AGSRequireData data) throws ConnectivityException {
                Logger.debug(TAG, "receive stopCityGuide");
                // Uses the same session rule as the start message, so a stop carrying another
                // session's id leaves the guide running.
                if(null != data.data && !data.data.isEmpty() && !data.data.equals(data.action) && !data.data.equals(sessionId)){
                    Logger.warn(TAG, "Invalid sessionId:" + sessionId);
                    return null;
                }

                cityGuideStarted = false;
                startRecording = false;
                // The playing flag is cleared right after the stop request, so the gaze callback
                // stops treating audio as playing. When the callback is null, the flag is left
                // unchanged.
                AGSSDKCallback callback = AntGlassesServiceManager.getInstance().getsGlassSdkCallback();
                if (callback != null) {
                    callback.onStopPlayback("");
                    AntGlassesServiceManager.getInstance().setAudioPlaying(false);
                } else {
                    Logger.warn(TAG, "AGSSDK callback is null");
                }

                return null;
            }
        });

        // Unlike the start and stop guide messages, the recording and TTS messages skip the
        // session check and act on any payload.
        AGSConnectivityManager.getInstance().addReceivedListener("START_RECORDING", new OnReceivedListener() {
            @Override
            public AGSResponseData onReceiveData(AGSRequireData data) throws ConnectivityException {
                Logger.debug(TAG, "receive START_RECORDING");
                // Audio chunks now carry clicking=true until STOP_RECORDING, ACTION_STOP_TTS or
                // stopCityGuide clears the flag.
                startRecording = true;
                AGSSDKCallback callback = AntGlassesServiceManager.getInstance().getsGlassSdkCallback();
                if (callback != null) {
                    callback.onStopPlayback("");
                    AntGlassesServiceManager.getInstance().setAudioPlaying(false);
                } else {
                    Logger.warn(TAG, "AGSSDK callback is null");
                }

                return null;
            }
        });

        AGSConnectivityManager.getInstance().addReceivedListener("STOP_RECORDING", new OnReceivedListener() {
            @Override
            public AGSResponseData onReceiveData(AGSRequireData data) throws ConnectivityException {
                Logger.debug(TAG, "receive STOP_RECORDING");
                startRecording = false;
                AGSSDKCallback callback = AntGlassesServiceManager.getInstance().getsGlassSdkCallback();
                if (callback != null) {
                    callback.onStopPlayback("");
                    AntGlassesServiceManager.getInstance().setAudioPlaying(false);
                } else {
                    Logger.warn(TAG, "AGSSDK callback is null");
                }

                return null;
            }
        });

        // Handled the same way as STOP_RECORDING: recording is cleared and playback is stopped.
        AGSConnectivityManager.getInstance().addReceivedListener("ACTION_STOP_TTS", new OnReceivedListener() {
            @Override
            public AGSResponseData onReceiveData(AGSRequireData data) throws ConnectivityException {
                Logger.debug(TAG, "receive ACTION_STOP_TTS");
                startRecording = false;
                AGSSDKCallback callback = AntGlassesServiceManager.getInstance().getsGlassSdkCallback();
                if (callback != null) {
                    callback.onStopPlayback("");
                    AntGlassesServiceManager.getInstance().setAudioPlaying(false);
                } else {
                    Logger.warn(TAG, "AGSSDK callback is null");
                }

                return null;
            }
        });
    }

    
    @Override
    public void onSceneDestroy() {
        // Base teardown runs first; then local state is reset and playback is stopped, which
        // leaves the playing flag false when a callback exists.
        super.onSceneDestroy();
        Logger.debug(TAG, "onSceneDestroy");
        
        initState();
        AGSSDKCallback callback = AntGlassesServiceManager.getInstance().getsGlassSdkCallback();
        if (callback == null) {
            Logger.warn(TAG, "AGSSDK callback is null");
        } else {
            callback.onStopPlayback("");
            AntGlassesServiceManager.getInstance().setAudioPlaying(false);
        }
        Logger.debug(TAG,
            "call stop tts,isAudioPlaying:" + AntGlassesServiceManager.getInstance().isAudioPlaying());

        // Registers null in place of this handler's gaze callback, so gaze events no longer reach
        // the node that initState just replaced.
        IntentInterface.getInstance().registerGazeCallback(null);
        // Clears the extension info that onSceneStarted set.
        DevTool.get().clearExtInfo();
    }

    @Override
    public boolean onSceneStarted() {
        // Returns early when the base class refuses the start, leaving listeners, the gaze
        // callback and the extension info unregistered.
        if (!super.onSceneStarted()) {
            return false;
        }
        Logger.debug(TAG, "onSceneStarted");
        SmartInterface.onStateChangePhone(SmartGlobalState.SDK_INIT);
        //初始化
        initEventListeners();

        // The SDK callback is looked up on each location request, so a callback set after the
        // start is still used; without one, the supplier returns null.
        IntentInterface.getInstance().setLocationSupplier(params -> {
            AGSSDKCallback callback = AntGlassesServiceManager.getInstance().getsGlassSdkCallback();
            if (callback == null) {
                Logger.warn(TAG, "AGSSDK callback is null");
                return null;
            }
            return callback.onGetLocation(params);
        });
        IntentInterface.getInstance().gpsOpenSwitch(true);
        IntentInterface.getInstance().setPollingEnabled(true);

        // Triggers the node only when gaze is true, the guide has started, no audio is playing and
        // at least 10000 ms have passed since the last accepted gaze. Rejected gazes do not reset
        // the timer; for example, after a gaze accepted at t=0, one at t=4000 is dropped and one
        // at t=10000 fires.
        IntentInterface.getInstance().registerGazeCallback(new GazeCallback() {
            @Override
            public void gazeHandle(boolean isgz) {
                if (!isgz) {
                    Logger.debug(TAG, "gaze detection is false,ignore");
                    return;
                }
                if (!cityGuideStarted) {
                    Logger.debug(TAG, "cityGuide is not started,ignore gaze detection");
                    return;
                }
                if (AntGlassesServiceManager.getInstance().isAudioPlaying()) {
                    Logger.debug(TAG, "audio is playing,ignore gaze detection");
                    return;
                }

                // 获取当前时间戳
                long currentTime = System.currentTimeMillis();

                // 检查是否在冷却时间内
                long timeDiff = currentTime - lastGazeCallbackTime;
                if (timeDiff < GAZE_COOLDOWN_TIME) {
                    Logger.debug(TAG, "gaze callback is in cooldown, ignore. currentTime: " + currentTime + ", lastTime: " + lastGazeCallbackTime + ", timeDiff: " + timeDiff + "ms, cooldownTime: " + GAZE_COOLDOWN_TIME + "ms");
                    return;
                }

                Logger.debug(TAG, "gaze true,invoke callback,timeStamp:" + currentTime);

                // 记录本次回调时间
                lastGazeCallbackTime = currentTime;

                // The timestamp is stored before this call, so the cooldown holds even if the node
                // call fails. The node receives an empty parameter map.
                mCityGuideNode.onMiGlassesAonCall(new HashMap<>());
            }
        });
        // Extension info that names this scene and its interactive mode; onSceneDestroy clears it
        // again.
        Map<String, String> extinfo = new HashMap<String,String>();
        extinfo.put("interactiveMode", "destream");  
        extinfo.put("scene","city_guide");
        //debug 用：可通过系统属性关闭轮询，默认开启
        String disablePollingValue = SystemProperties.get("debug.disable_polling");
        // Only the value "true", in any letter case, disables polling. A null property or any
        // other value keeps polling on, and this decision is the one that stands over the earlier
        // setPollingEnabled call.
        if (disablePollingValue!=null && disablePollingValue.equalsIgnoreCase("true") ) {
            IntentInterface.getInstance().setPollingEnabled(false);
        }else{
            IntentInterface.getInstance().setPollingEnabled(true);
        }
        //设置自定义扩展信息
        DevTool.get().setExtInfo(extinfo);
        return true;
    }

    
    /**
     * 预识别处理
     * @param intent 意图对象
     * @return 是否处理成功
     */
    @Override
    public boolean preRecongnize(AGSIntent intent) {
        Logger.debug(TAG, "preRecongnize, intent.text: " + intent.text + ", intent.type: " + intent.type + ", intent.extInfo: " + intent.extInfo);
        // Registers the current node as an agent on every call, before the phone is told to start.
        AGSServicesRouteManager.getInstance().registerAgent(mCityGuideNode);
        AGSRequireData agsRequireData = new AGSRequireData();
        agsRequireData.action = "startCityGuideToGlasses";
        // Carries sessionId to the phone. When sessionId is null it falls back to the action name,
        // matching the fallback that the incoming listeners above accept.
        agsRequireData.data = sessionId != null ? sessionId : "startCityGuideToGlasses";
        agsRequireData.type = AGSRequireData.AGSRequireType.AGS_DEVICE.getType();
        try {
            AGSConnectivityManager.getInstance().asyncSendData(agsRequireData);
        } catch (ConnectivityException e) {
            Logger.error(TAG, "doStartCityGuide error: ", e);
        }

        // Non-empty text means no welcome is sent; null or empty text leads to the welcome
        // question below.
        if (intent.text!=null && !intent.text.isEmpty()) {
            needWelcome = false;
            Logger.debug(TAG,"intent.text is not empty,needWelcome:false,startRecording:true");
        }else{
            needWelcome = true;
        }

        // 发送"你是谁？"
        if (needWelcome) {
            // The welcome is a fixed question sent as a business intent through the normal
            // recognition route, not as audio.
            AGSIntent text = new AGSIntent();
            text.type = AGSIntentType.BussinessIntent;
            text.text = "你是谁？";
            AGSServicesRouteManager.getInstance().recongnize(text);
            Logger.debug(TAG, "send 你是谁？");
        }

        // Always returns true, even when the start message failed to send.
        return true;
    }
    
    @Override
    public void receiveDenoiseAudio(byte[] producerAudio, String codeName, int bitDepth, int samplingRate, int channels,
        Map extend) {
        // This only logs; the chunk is still wrapped and routed below, whatever the guide state.
        if(!cityGuideStarted){
            Logger.debug(TAG,"not in city guide mode");
        }

        // A local copy is read once, so this chunk uses one flag value even if a listener changes
        // the field in the meantime.
        boolean startRecording = this.startRecording;
        AGSIntent intent = new AGSIntent();
        intent.type = AGSIntentType.RecIntent;
        AGSAudioData audio = new AGSAudioData();
        // The caller's byte array is assigned by reference. bitDepth maps to sampleType and
        // samplingRate maps to sampleRate.
        audio.rawData = producerAudio;
        audio.codeName = codeName;
        audio.sampleType = bitDepth;
        audio.sampleRate = samplingRate;
        audio.channelCount = channels;

        intent.data = audio;
        Map<String,String> tempExtInfo = new HashMap<>();
        // clicking is always present, as the string "true" or "false", so a receiver never finds
        // it absent.
        if(startRecording){
            tempExtInfo.put("clicking", "true");
        }else{
            tempExtInfo.put("clicking", "false");
        }

        intent.extInfo = tempExtInfo;
        // Every chunk goes to recognition as a RecIntent, with no cooldown or audio-playing check.
        AGSServicesRouteManager.getInstance().recongnize(intent);
    }
}
