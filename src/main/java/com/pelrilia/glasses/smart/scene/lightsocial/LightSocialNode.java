/*
 * Routes intention messages for the light_social agent: exec tags every incoming intention with a
 * sequential readable ID, expands gPass_business batches through DataParser, and processIntentions
 * sends each item by type to the photo, exit, text or notification handler. Text playback and
 * exits share the isIntentionReady and isExiting flags with the AudioPlayManager callback. While
 * audio is busy, text marked ttsJoin is parked in a bounded deque on a single-thread executor, and
 * one item is drained each time playback completes or fails. An exit either plays a final TTS and
 * releases the SDK from that callback, or releases at once. Separate timestamp watermarks drop
 * stale messages, a second scheduled executor runs the photo delay and notification expiry, and
 * microphone frames are forwarded for recognition only while upload is enabled.
 */
package com.pelrilia.glasses.smart.scene.lightsocial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelrilia.glasses.framework.ApplicationAgent;
import com.pelrilia.glasses.framework.DeviceInfoAgent;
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
import com.pelrilia.glasses.smart.scene.lightsocial.tools.AudioPlayManager;
import com.pelrilia.glasses.smart.scene.lightsocial.tools.ErrorCode;
import com.pelrilia.glasses.smart.scene.redpacket.RedPacketTimeoutManager;
import com.pelrilia.glasses.smart.ui.RenderWrapper;
import com.pelrilia.glasses.smart.ui.quark.QuarkRenderWrapper;
import com.pelrilia.glasses.smart.utils.Base64Util;
import com.pelrilia.glasses.smart.utils.SmartLogUtil;
import com.gpass.connectivity.ConnectivityException;
import com.gpass.connectivity.OnReceivedListener;
import com.gpass.connectivity.manager.AGSConnectivityManager;
import com.gpass.connectivity.mode.AGSRequireData;
import com.gpass.connectivity.mode.AGSResponseData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Smart SDK输出意图处理
 */
public class LightSocialNode extends AgentNode {
    private static final String TAG = "LightSocialNode";

    // 通知显示时长（毫秒）
    private static final long NOTIFICATION_DISPLAY_DURATION_MS = 5000;
    // 空闲超时时间（毫秒）- 10秒
    private static final long IDLE_TIMEOUT_MS = 10000;
    // 音频播放管理器
    private AudioPlayManager audioPlayManager;

    /**
     * Shared singleton holding the "camera" and "init" timeouts registered in the constructor.
     * Every photo, exit and immediately played text calls cancelAll, so a pending timeout never
     * outlives the turn that started it.
     */
    private RedPacketTimeoutManager timeoutManager;
    /**
     * The one callback this node registers on the shared AudioPlayManager. Its onComplete and
     * onError handlers drive both the draining of queued text and the deferred release of an exit
     * that is waiting for its TTS.
     */
    private AudioPlayManager.AudioCallback audioCallback;
    /**
     * Carries the exit reason from processIntentionExitEarly to processIntentionExitLate, which
     * hands it to releaseSDK and then puts back Q9990, so each exit starts from that value.
     */
    private SmartErrorCode exitCode = SmartErrorCode.Q9990;

    // 主线程Handler
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    // 意图栈
    private BlockingDeque<IntentionData> intentionStack = new LinkedBlockingDeque<>(10);
    // 单线程执行器
    private ScheduledExecutorService intentionExecutor = Executors.newSingleThreadScheduledExecutor();
    // 调度执行器（用于挂起等调度功能）
    private ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    // 是否为夸克设备（isvName为tmjl）
    private boolean isQuark = false;
    /**
     * True while no audio turn is in progress. Starting a photo, an exit or a played text clears
     * it. The audio callbacks, an unsupported ttsType and reset set it again. While it is false,
     * text whose extParams has ttsJoin true is queued instead of shown.
     */
    private AtomicBoolean isIntentionReady = new AtomicBoolean(true);
    // 时间戳管理（普通消息和通知消息分开管理）
    private final AtomicLong latestTimestamp = new AtomicLong(0);        // 普通消息时间戳
    /**
     * Notifications keep their own watermark, separate from latestTimestamp, so a newer
     * notification never makes a text or command look outdated, and the reverse.
     */
    private final AtomicLong latestNotificationTimestamp = new AtomicLong(0);  // 通知消息时间戳

    // 通知过期管理
    private final AtomicLong notificationExpireTime = new AtomicLong(0);  // 通知过期时间
    /**
     * Guards against more than one expiry-polling task at a time. Later notifications only move
     * notificationExpireTime forward, and the running task reads that value each second.
     */
    private final AtomicBoolean notificationExitScheduled = new AtomicBoolean(false);  // 通知过期处理状态标志

    // 音频流上传控制
    private final AtomicBoolean audioStreamUploadEnabled = new AtomicBoolean(false);  // 默认关闭

    /**
     * Set when an exit begins. It makes exec drop all input and tells the audio callbacks to
     * finish the exit instead of draining the queue.
     */
    private final AtomicBoolean isExiting = new AtomicBoolean(false); // 是否正在退出应用

    /**
     * Written only from processAudioData, to limit its debug log to about one line per second.
     */
    private long lastAudioLogTime = 0;  // 用于控制音频数据日志打印频率

    // 可读ID计数器，用于生成 INTENT-{index} 格式的ID
    private final AtomicInteger readableIdCounter = new AtomicInteger(0);

    // 音频流轮次ID 用于日志唯一性
    private final AtomicReference<String> audioRoundID = new AtomicReference<>(UUID.randomUUID().toString());

    /**
     * 设备标识：isvName/deviceModel
     */
    private String deviceTag = "";

    private Context context;
    private RenderWrapper renderWrapper;

    /**
     * 执行传入的意图
     *
     * @param request 请求
     * @return 是否执行成功，true为成功
     */
    @Override
    public Boolean exec(IntentionData request) {
        // Once an exit has started, new requests are acknowledged with true but not processed,
        // until processIntentionExitLate or reset clears the flag.
        if (isExiting.get()) {
            // 检查是否正在退出，如果是则直接忽略
            Logger.debug(TAG, "exec() called while exiting, ignoring");
            return true;
        }
        // A gPass_business request is a batch: DataParser expands it into individual intentions,
        // and a null or empty expansion is acknowledged without any action.
        if ("gPass_business".equals(request.type)) {
            List<IntentionData> bizIntentions = DataParser.AHA2Intention(request);
            if (bizIntentions != null && !bizIntentions.isEmpty()) {
                Logger.debug(TAG, "exec() parsed " + bizIntentions.size() + " intentions from gPass_business");
                // 为每个解析出的意图数据添加可读ID
                for (IntentionData intentionData : bizIntentions) {
                    addReadableIdToIntention(intentionData);
                }
                return processIntentions(bizIntentions);
            } else {
                return true;
            }
        } else {
            Logger.debug(TAG, "exec() processing single intention directly");
            // 为单个意图数据添加可读ID
            addReadableIdToIntention(request);
            // A single non-business request goes through the same dispatcher, wrapped in a
            // one-element mutable list.
            return processIntentions(
                    new ArrayList<>(Collections.singletonList(request)));
        }
    }

    public LightSocialNode() {
        // Only an isvName equal to "tmjl" turns on the extra QuarkRenderWrapper calls in the text,
        // exit and photo paths and the hasHeadPackage result.
        isQuark = "tmjl".equals(DeviceInfoAgent.getInstance().getIsvName());
        context = ApplicationAgent.getInstance().getApplicationContext();
        renderWrapper = RenderWrapper.getInstance(context);
        deviceTag = DeviceInfoAgent.getInstance().getIsvName()
                + "/" + DeviceInfoAgent.getInstance().getDeviceModel();
        Logger.debug(TAG, "isvName: " + DeviceInfoAgent.getInstance().getIsvName()
                + ", isQuark: " + isQuark);
        SmartLogUtil.logEvent("LightSocial", "initialize", deviceTag);

        // Context must be assigned before initAudio, because AudioPlayManager.getInstance receives
        // it. The three init calls attach this node to shared singletons: the audio callback, the
        // two named timeouts and the TAKE_PHOTO_ERROR listener.
        initAudio();
        initTimeoutManager();
        initTakePhotoErrorHandler();
    }

    /**
     * 为意图数据添加可读ID
     * 格式为：INTENT-{index}，其中index从1开始
     *
     * @param intentionData 意图数据
     * @return 生成的可读ID
     */
    private String addReadableIdToIntention(IntentionData intentionData) {
        // The counter advances even if the JSON work below fails, so IDs stay unique per node, for
        // example INTENT-1, INTENT-2 for the first two calls. getReadableId later reads the value
        // back from extParams, so the return value here is informational only.
        String readableId = "INTENT-" + readableIdCounter.incrementAndGet();
        try {
            JSONObject extParamsJson;
            // A non-empty extParams that is not a JSON object makes parseObject throw. The catch
            // then leaves extParams untouched, and getReadableId falls back to msgId.
            if (!StringUtils.isEmpty(intentionData.extParams)) {
                extParamsJson = JSON.parseObject(intentionData.extParams);
            } else {
                extParamsJson = new JSONObject();
            }
            extParamsJson.put("readableId", readableId);
            intentionData.extParams = extParamsJson.toJSONString();
            Logger.debug(TAG, "Added readableId: " + readableId
                    + " to intention with msgId: " + intentionData.msgId);
            return readableId;
        } catch (Exception e) {
            Logger.error(TAG, "Error adding readableId to intention", e);
        }
        return intentionData.msgId;
    }

    /**
     * 清空意图队列
     *
     * @param readableId 当前意图的可读ID
     */
    private void clearIntentionQueue(String readableId) {
        // Clears on the calling thread, not through intentionExecutor. A pushStack task that was
        // already submitted can therefore still add its item after this call returns.
        int size = intentionStack.size();
        if (size > 0) {
            intentionStack.clear();
            Logger.debug(TAG, "[" + readableId + "] Cleared intention queue, removed " + size + " pending intentions");
        }
    }

    /**
     * 消费意图栈（用于队列会话的后续播报环节）
     */
    private void consumeIntentionStack() {
        // Removes and processes at most one queued intention per call. Each audio completion or
        // error drives one call, so queued text plays one item per playback turn.
        Logger.debug(TAG, "consumeIntentionStack() called, current stack size: " + intentionStack.size());

        // The task polls rather than blocks: on the single executor thread a blocked take would
        // hold up every queued pushStack task if the queue were emptied before it runs.
        if (intentionStack.size() <= 0) {
            Logger.debug(TAG, "consumeIntentionStack() - stack is empty, returning");
            return;
        }

        intentionExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    IntentionData intentionData = intentionStack.pollFirst();
                    if (intentionData == null) {
                        Logger.debug(TAG, "consumeIntentionStack() - stack is empty, returning");
                        return;
                    }
                    Logger.debug(TAG, "[" + getReadableId(intentionData) + "] consumeIntentionStack() - took intention from stack: " +
                            "type=" + intentionData.type + ", content=" + intentionData.content +
                            ", remaining stack size=" + intentionStack.size());

                    // front=true means that if another turn made the node busy again in the
                    // meantime, the item goes back to the head of the deque and keeps its
                    // position.
                    processIntentionText(intentionData, true);

                } catch (Throwable e) {
                    Logger.error(TAG, "consumeIntentionStack error ", e);
                }
            }
        });
    }

    /**
     * destroy audio
     */
    private void destroyAudio() {
        // AudioPlayManager is a singleton, no need to release
        audioPlayManager = null;
        // Drops only this node's references. No removal call is made on the AudioPlayManager
        // instance.
        audioCallback = null;
    }

    /**
     * 销毁超时管理器
     */
    private void destroyTimeoutManager() {
        Logger.debug(TAG, "destroyTimeoutManager() begin");
        // Pending timeouts are cancelled before their handlers are unregistered, so neither
        // "camera" nor "init" can fire an exit during teardown.
        timeoutManager.cancelAll();
        timeoutManager.unregisterAll();
        timeoutManager = null;
        Logger.debug(TAG, "destroyTimeoutManager() end");
    }

    private String getReadableId(IntentionData intentionData) {
        // Falls back to msgId when extParams is empty, is not JSON, or lacks a non-empty
        // readableId.
        String readableId = optStringFromJson(intentionData.extParams, "readableId", null);
        return readableId == null ? intentionData.msgId : readableId;
    }

    /**
     * hold on seconds
     *
     * @param amount   seconds
     * @param callback hold on finish callback
     */
    private void holdOnForSeconds(int amount, @Nullable OnHoldFinishCallback callback) {
        // A non-positive amount runs the callback at once on the caller's thread. Otherwise it
        // runs on scheduledExecutor after the delay, which throws RejectedExecutionException once
        // release has shut that executor down.
        if (amount <= 0) {
            if (callback != null) {
                callback.onHoldFinish();
            }
            return;
        }

        scheduledExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onHoldFinish();
                }
            }
        }, amount, TimeUnit.SECONDS);
    }

    /**
     * init audio
     */
    private void initAudio() {
        // Clears any earlier references before a fresh callback is built and registered.
        destroyAudio();
        Logger.debug(TAG, "initAudio() called");
        audioCallback = new AudioPlayManager.AudioCallback() {
            @Override
            public void onComplete() {
                Logger.debug(TAG, "audio play complete - isExiting=" + isExiting.get() +
                        ", isIntentionReady=" + isIntentionReady.get() +
                        ", stackSize=" + intentionStack.size());

                // During an exit the finished playback was the farewell TTS, so completion
                // releases the SDK instead of draining queued text.
                if (isExiting.get()) {
                    Logger.debug(TAG, "audio complete - exiting app via processIntentionExitLate");
                    processIntentionExitLate();
                } else {
                    Logger.debug(TAG, "audio complete - setting isIntentionReady=true and consuming stack");

                    // If the SDK has already exited, the flag is left as it is and the queue is
                    // not drained, so nothing new is rendered or played.
                    if (SmartInterface.mCurState == SmartGlobalState.SDK_EXIT) {
                        Logger.debug(TAG, "skip on complete due to state exit");
                        return;
                    }

                    isIntentionReady.set(true);
                    consumeIntentionStack();

                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, "audio play error " + e.getMessage() +
                        " - isExiting=" + isExiting.get() +
                        ", isIntentionReady=" + isIntentionReady.get());

                // Same routing as onComplete, so a failed farewell TTS still ends the exit. This
                // path has no SDK_EXIT check before draining the queue.
                if (isExiting.get()) {
                    Logger.debug(TAG, "audio error - exiting app via processIntentionExitLate");
                    processIntentionExitLate();
                } else {
                    Logger.debug(TAG, "audio error - setting isIntentionReady=true");
                    isIntentionReady.set(true);
                    consumeIntentionStack();
                }
            }

            @Override
            public void onStart() {
                Logger.debug(TAG, "audio play start - isExiting=" + isExiting.get() +
                        ", isIntentionReady=" + isIntentionReady.get());
            }
        };
        // Obtained through getInstance, so every node in the process shares one manager. The
        // callback added next is how this node learns about playback ends.
        audioPlayManager = AudioPlayManager.getInstance(context);
        audioPlayManager.addCallback(audioCallback);
        Logger.debug(TAG, "initAudio() completed, audio callback registered");
    }

    private void initTakePhotoErrorHandler() {
        Logger.debug(TAG, "initTakePhotoErrorHandler() begin");
        // Listens on the connectivity channel for a TAKE_PHOTO_ERROR message, logs it, ends the
        // scene through processIntentionExitEarly, and returns null as the response.
        AGSConnectivityManager.getInstance()
                .addReceivedListener(
                        "TAKE_PHOTO_ERROR",
                        new OnReceivedListener() {
                            @Override
                            public AGSResponseData onReceiveData(AGSRequireData request)
                                    throws ConnectivityException {
                                Logger.debug(TAG, "Camera error occurred");
                                SmartLogUtil.logEvent("LightSocial", "takePhotoError", deviceTag);
                                // The intention built by IntentionDataManager goes through the
                                // normal early-exit path, including its timestamp check and its
                                // optional farewell UI and TTS.
                                processIntentionExitEarly(IntentionDataManager.createTakePhotoErrorIntention());
                                return null;
                            }
                        });
        Logger.debug(TAG, "initTakePhotoErrorHandler() end");
    }

    /**
     * 初始化超时管理器
     */
    private void initTimeoutManager() {
        Logger.debug(TAG, "initTimeoutManager() begin");
        timeoutManager = RedPacketTimeoutManager.getInstance();

        // 注册相机超时
        timeoutManager.registerTimeout("camera", key -> {
            Logger.debug(TAG, "Camera timeout occurred");
            SmartLogUtil.logEvent("LightSocial", "takePhotoTimeout", deviceTag);
            processIntentionExitEarly(IntentionDataManager.createTakePhotoTimeoutIntention());
        });

        // 注册场景超时
        timeoutManager.registerTimeout("init", key -> {
            Logger.debug(TAG, "Init timeout occurred");
            SmartLogUtil.logEvent("LightSocial", "sceneTimeout", deviceTag);
            processIntentionExitEarly(IntentionDataManager.createSceneTimeoutIntention());
        });
        Logger.debug(TAG, "initTimeoutManager() end");

    }

    /**
     * 判断ExtParams中ttsJoin是否开启
     *
     * @param extParams 扩展参数
     * @return 是否开启
     */
    private boolean isTTSJoin(String extParams) {
        // Returns true only when ttsJoin is present and truthy. For example {"ttsJoin":true} gives
        // true, while {"ttsJoin":false}, a missing key or malformed JSON all give false.
        if (extParams == null || extParams.isEmpty()) {
            return false;
        }
        final String key = "ttsJoin";
        try {
            JSONObject byJson = JSON.parseObject(extParams);
            Boolean ttsJoin = byJson.getBoolean(key);
            if (ttsJoin != null && ttsJoin) {
                return true;
            }
        } catch (Throwable e) {
            Logger.error(TAG, "check isTTSJoin error: " + e);
        }
        return false;
    }

    /**
     * 验证通知时间戳
     *
     * @param timestampStr 时间戳字符串
     * @return 是否有效
     */
    private boolean isValidNotificationTimestamp(String timestampStr) {
        // A missing, unparsable or non-positive timestamp is always accepted and leaves the
        // watermark alone. Otherwise only a strictly older value is rejected.
        long timestamp = toLong(timestampStr, 0);
        if (timestamp <= 0) {
            return true;
        }
        long lastTimestamp;
        // Compare-and-set loop that keeps the watermark at the largest value seen, retrying if
        // another thread moved it. With a watermark of 1000, the value 999 is rejected, 1000 is
        // accepted unchanged, and 1500 is accepted and stored.
        do {
            lastTimestamp = latestNotificationTimestamp.get();
            if (timestamp < lastTimestamp) {
                Logger.debug(TAG, "outdated notification " + timestampStr);
                return false;
            }
        } while (!latestNotificationTimestamp.compareAndSet(lastTimestamp, timestamp));
        return true;
    }

    /**
     * 验证时间戳
     *
     * @param timestampStr 时间戳字符串
     * @return 是否有效
     */
    private boolean isValidTimestamp(String timestampStr) {
        // Same rule as isValidNotificationTimestamp, applied to the watermark shared by commands
        // and text.
        long timestamp = toLong(timestampStr, 0);
        if (timestamp <= 0) {
            return true;
        }
        long lastTimestamp;
        do {
            lastTimestamp = latestTimestamp.get();
            if (timestamp < lastTimestamp) {
                Logger.debug(TAG, "outdated message " + timestampStr);
                return false;
            }
        } while (!latestTimestamp.compareAndSet(lastTimestamp, timestamp));
        return true;
    }

    /**
     * 解析JSON字符串中的字段值
     *
     * @param jsonStr      JSON字符串
     * @param key          要提取的字段名
     * @param defaultValue 默认值
     * @return 字段值或默认值
     */
    public static String optStringFromJson(String jsonStr, String key, String defaultValue) {
        // A key whose value is an empty string counts as absent. For example,
        // optStringFromJson("{\"code\":\"\"}", "code", "x") returns "x". Parse errors are logged
        // and also give the default.
        if (jsonStr == null || jsonStr.trim().isEmpty()) {
            return defaultValue;
        }

        try {
            JSONObject json = JSON.parseObject(jsonStr);
            String result = json.getString(key);
            return (result != null && !result.isEmpty()) ? result : defaultValue;
        } catch (Throwable e) {
            Logger.error(TAG, "parse extParams error: ", e);
        }

        return defaultValue;
    }

    /**
     * 提前结束
     *
     * @param intentionData
     */
    private void processIntentionExitEarly(IntentionData intentionData) {
        String readableId = getReadableId(intentionData);
        Logger.debug(TAG, "[" + readableId + "] processIntentionExitEarly() called with: " +
                "type=" + intentionData.type + ", content=" + intentionData.content +
                ", isIntentionReady=" + isIntentionReady.get());

        SmartLogUtil.logEvent("LightSocial", "processIntentionExitEarly", "");

        // Exits are dropped if older than the last accepted command or text, so a late exit_app
        // cannot end a newer session turn.
        if (!isValidTimestamp(intentionData.qTimestamp)) {
            Logger.debug(TAG, "[" + readableId + "] Skipping outdated intention with timestamp: "
                    + intentionData.qTimestamp);
            return;
        }

        // Marking the node busy before anything else sends ttsJoin text arriving during the exit
        // into the queue, which is then cleared.
        isIntentionReady.set(false);
        // Stops microphone frames. Note that disabling also schedules an automatic re-enable after
        // IDLE_TIMEOUT_MS.
        setAudioStreamUploadEnabled(false);
        clearIntentionQueue(readableId);  // 清空过时的意图队列


        // 获取退出应用的ErrorCode数字码
        String exitCodeStr = optStringFromJson(intentionData.extParams, "code", "");
        Logger.debug(TAG, "[" + readableId + "] exit app code 1: " + exitCodeStr);

        // The string "code" from extParams is mapped by ErrorCode. An absent code arrives here as
        // an empty string.
        exitCode = ErrorCode.convertToSmartErrorCode(exitCodeStr);
        Logger.debug(TAG, "[" + readableId + "] exit app code 2: " + exitCode.name());

        String uiRender = optStringFromJson(intentionData.extParams, "uiRender", "");
        String ttsContent = optStringFromJson(intentionData.extParams, "ttsContent", "");
        // Cancelling the timeouts keeps a pending camera or init timeout from starting a second
        // exit on top of this one.
        timeoutManager.cancelAll();

        // Must be set before playTTS so that the audio callback, when playback ends, calls
        // processIntentionExitLate.
        isExiting.set(true);

        // Either field triggers the farewell path. With only uiRender set, playTTS receives an
        // empty string, and the release still waits for the audio callback.
        if (!uiRender.isEmpty() || !ttsContent.isEmpty()) {
            Logger.debug(TAG, "[" + readableId + "] exit app ui: " + uiRender + ", tts: " + ttsContent);
            if (isQuark) {
                QuarkRenderWrapper.renderQAWUFU(ttsContent, intentionData.msgId);
            }

            renderWrapper.renderQAAction("alipay_icon", "", uiRender);
            audioPlayManager.setExtParams(intentionData.extParams).playTTS(ttsContent);

            SmartLogUtil.logEvent("LightSocial", "outputUI", Base64Util.encodeBase64(uiRender));
            SmartLogUtil.logEvent("LightSocial", "outputAudio", Base64Util.encodeBase64(ttsContent));
        } else {
            Logger.debug(TAG, "[" + readableId + "] exit app directly");
            // With nothing to show or say, the SDK is released immediately with the stored
            // exitCode.
            processIntentionExitLate();
        }
    }

    /**
     * 退出应用：由主动退出或tts播放完毕触发退出
     */
    private void processIntentionExitLate() {
        // Final step of every exit: releases the SDK with the stored code, then clears isExiting
        // and the code so a later session starts fresh. It is reached from exitApp, from a direct
        // early exit, and from the audio callbacks.
        Logger.debug(TAG, "exit app tts complete");
        SmartLogUtil.logEvent("LightSocial", "processIntentionExitLate", exitCode.name());
        SmartInterface.releaseSDK(exitCode);
        isExiting.set(false);
        exitCode = SmartErrorCode.Q9990;
    }

    /**
     * 处理通知类型意图
     *
     * @param intentionData
     */
    private void processIntentionNotification(IntentionData intentionData) {
        String readableId = getReadableId(intentionData);
        Logger.debug(TAG, "[" + readableId + "] processIntentionsNotification() called with: " +
                "type=" + intentionData.type + ", content=" + intentionData.content);

        SmartLogUtil.logEvent("LightSocial", "processIntentionsNotification", "");

        // Notifications are checked against their own watermark and never touch isIntentionReady,
        // the queue or the timeouts, so they can overlay an ongoing turn.
        if (!isValidNotificationTimestamp(intentionData.qTimestamp)) {
            Logger.debug(TAG, "[" + readableId + "] Skipping outdated notification with timestamp: "
                    + intentionData.qTimestamp);
            return;
        }

        try {
            // content must be a JSON object with a string "template" and an object "data".
            // Anything else is logged and nothing is rendered.
            JSONObject contentJson = JSON.parseObject(intentionData.content);
            String template = contentJson.getString("template");
            JSONObject data = contentJson.getJSONObject("data");

            if (template != null && data != null) {
                SmartLogUtil.logEvent("LightSocial", "outputUI", "show_notification");
                renderWrapper.renderTemplateAction(
                        template, "Chat_Bot_Template_MSG_Container", data);

                Logger.debug(TAG, "[" + readableId + "] Notification rendered successfully with template: " + template);

                // Each accepted notification moves the expiry forward. For example, one shown at
                // t=0 and another at t=3000 ms leaves a single expiry at 8000 ms.
                long expireTime = System.currentTimeMillis() + NOTIFICATION_DISPLAY_DURATION_MS;
                notificationExpireTime.set(expireTime);
                Logger.debug(TAG, "[" + readableId + "] Notification will expire at: " + expireTime);

                // Only the first notification starts the polling task. Later ones just extend the
                // expiry that the task reads.
                if (!notificationExitScheduled.get()) {
                    notificationExitScheduled.set(true);
                    scheduleNotificationExit(readableId);
                }
            } else {
                Logger.error(TAG, "[" + readableId + "] Invalid notification format: missing template or data");
            }
        } catch (Throwable e) {
            Logger.error(TAG, "[" + readableId + "] Error parsing notification content: " + intentionData.content, e);
        }
    }

    /**
     * 图像输入（拍照扫福）
     *
     * @param intentionData
     */
    private void processIntentionPhoto(IntentionData intentionData) {
        String readableId = getReadableId(intentionData);
        Logger.debug(TAG, "[" + readableId + "] processIntentionPhoto() called with: " +
                "type=" + intentionData.type + ", content=" + intentionData.content +
                ", isIntentionReady=" + isIntentionReady.get());

        SmartLogUtil.logEvent("LightSocial", "processIntentionPhoto", "");

        // Shares the text and command watermark, so an outdated open_wufu is ignored.
        if (!isValidTimestamp(intentionData.qTimestamp)) {
            Logger.debug(TAG, "[" + readableId + "] Skipping outdated intention with timestamp: "
                    + intentionData.qTimestamp);
            return;
        }

        // Same preparation as an exit: mark busy, stop frame upload, drop queued text, and cancel
        // any running timeout before the camera flow starts.
        isIntentionReady.set(false);
        setAudioStreamUploadEnabled(false);
        clearIntentionQueue(readableId);

        timeoutManager.cancelAll();

        if (isQuark) {
            QuarkRenderWrapper.renderScanFu();
        }

        // The chat container is cleared before the scan view is drawn, so earlier Q&A content does
        // not stay on screen.
        renderWrapper.renderClearAction("Chat_Bot_Template_Container");
        renderWrapper.renderScanFuAction();

        // Falls back to a fixed prompt when extParams has no non-empty ttsContent.
        String ttsContent = optStringFromJson(intentionData.extParams, "ttsContent", "开始扫福啦");
        audioPlayManager.setExtParams(intentionData.extParams).playTTS(ttsContent, true);

        Logger.debug(TAG, "[" + readableId + "] processIntentionPhoto() - taking photo with 3s delay");
        SmartLogUtil.logEvent("LightSocial", "outputUI", "take_photo");
        SmartLogUtil.logEvent("LightSocial", "outputAudio", Base64Util.encodeBase64(ttsContent));

        // The command is sent three seconds later on scheduledExecutor, unless the SDK has exited
        // by then.
        holdOnForSeconds(3, () -> {
            if (SmartInterface.mCurState == SmartGlobalState.SDK_EXIT) {
                Logger.debug(TAG, "skip take_photo intention");
                return;
            }

            IntentionData intentionOut = new IntentionData();
            intentionOut.type = "gPass_command";
            intentionOut.content = "take_photo";
            intentionOut.agentId = this.getAgentId();
            // Fixed take_photo parameters: a photoQuery, scene light_social and ttsMode
            // support_mp3.
            intentionOut.extParams = "{\"take_photo\":{\"photoQuery\":\"\u626B\u4E94\u798F\",\"scene\":\"light_social\",\"ttsMode\":\"support_mp3\"}}";

            Logger.debug(TAG, "[" + readableId + "] processIntentionPhoto() - photo intention setting extInfo...");

            intentionOut.extInfo = new HashMap<>();
            // extInfo tells the receiving agent which device took the photo.
            intentionOut.extInfo.put("photoIsvName", DeviceInfoAgent.getInstance().getIsvName());
            intentionOut.extInfo.put("photoDeviceModel", DeviceInfoAgent.getInstance().getDeviceModel());

            this.sendToOtherDeviceAgent(intentionOut);
            Logger.debug(TAG, "[" + readableId + "] processIntentionPhoto() - take_photo intention sent");

            SmartLogUtil.logEvent("LightSocial", "outputActionTakePhoto", deviceTag);

            // Starts the camera timeout only after the command has gone out. If no result arrives
            // before it fires, the registered handler ends the scene early.
            timeoutManager.raise("camera");
        });
    }

    /**
     * 文本输出（未就绪时由ttsJoin字段决定是否排队）
     *
     * @param intentionData
     * @param front
     */
    private void processIntentionText(IntentionData intentionData, boolean front) {
        String readableId = getReadableId(intentionData);
        Logger.debug(TAG, "[" + readableId + "] processIntentionText() called with: " +
                "type=" + intentionData.type + ", content=" + intentionData.content +
                ", isIntentionReady=" + isIntentionReady.get());

        SmartLogUtil.logEvent("LightSocial", "processIntentionText", "");

        // Queuing happens only when a turn is in progress and the text opted in with ttsJoin.
        // Everything else is handled at once, regardless of isIntentionReady.
        if (!isIntentionReady.get() && isTTSJoin(intentionData.extParams)) {
            Logger.debug(TAG, "[" + readableId + "] Text message need join, adding to queue");
            pushStack(intentionData, front);
        } else {
            Logger.debug(TAG, "[" + readableId + "] Text message with ttsJoin=false, processing immediately");

            // The timestamp is checked only on the immediate path. A queued item is checked when
            // consumeIntentionStack hands it back here and it is finally played.
            if (!isValidTimestamp(intentionData.qTimestamp)) {
                Logger.debug(TAG, "[" + readableId + "] Skipping outdated intention with timestamp: "
                        + intentionData.qTimestamp);
                return;
            }

            String uiTitle = optStringFromJson(intentionData.extParams, "title", "双击退出应用");
            if (isQuark) {
                QuarkRenderWrapper.renderQAWUFU(intentionData.content, intentionData.msgId);
            }
            renderWrapper.renderQAAction("alipay_icon", uiTitle, intentionData.content);

            SmartLogUtil.logEvent("LightSocial", "outputUI", Base64Util.encodeBase64(intentionData.content));

            String ttsType = optStringFromJson(intentionData.extParams, "ttsType", "default");
            if (ttsType == null) {
                Logger.error(TAG, "[" + readableId + "] processIntentionText() - ttsType is null, returning");
                return;
            }

            // From here the turn counts as busy until an audio callback fires. Enabling upload
            // also refreshes audioRoundID, so the user's reply frames share a new round ID.
            isIntentionReady.set(false);
            setAudioStreamUploadEnabled(true);

            // The spoken text defaults to the displayed content when extParams has no non-empty
            // ttsContent.
            String ttsContent = optStringFromJson(intentionData.extParams, "ttsContent", intentionData.content);
            String statusType = optStringFromJson(intentionData.extParams, "statusType", "");
            Logger.debug(TAG, "[" + readableId + "] processIntentionText() - playing audio with ttsType: "
                    + ttsType + ", ttsContent=" + ttsContent + ", statusType=" + statusType);

            SmartLogUtil.logEvent("LightSocial", "outputAudio", Base64Util.encodeBase64(ttsContent));
            SmartLogUtil.logEvent("LightSocial", "onStatusType_" + statusType, deviceTag);

            // Any camera or init timeout is cancelled, because a text turn supersedes it.
            timeoutManager.cancelAll();

            // ttsType: 播放类型（default：playTTS播放；mp3：playAudio播放音频）
            if (ttsType.equals("default")) {
                // "default" speaks ttsContent through playTTS.
                audioPlayManager.setExtParams(intentionData.extParams).playTTS(ttsContent);
            } else if (ttsType.equals("mp3")) {
                // For "mp3", the displayed content is passed as ipCardAudioText, playTTS is called
                // with an empty string, and ttsContent is then handed to playAudio as the audio to
                // play.
                AudioExtParams params = AudioExtParams.create("ipCardAudioText", intentionData.content);
                audioPlayManager.setExtParams(intentionData.extParams, params).playTTS("");
                audioPlayManager.playAudio(ttsContent, 1);
            } else {
                // No playback was started, so no audio callback will come. Readiness is restored
                // here and the next queued item is drained directly. Upload stays enabled.
                Logger.error(TAG, "[" + readableId + "] unsupported tts type: " + ttsType);
                isIntentionReady.set(true);
                consumeIntentionStack();
            }
        }
    }

    /**
     * 处理AHA意图流
     *
     * @param intentions
     * @return
     */
    private Boolean processIntentions(List<IntentionData> intentions) {
        // Always returns true. Failures in single items are only logged, and later items in the
        // batch still run.
        SmartLogUtil.logEvent("LightSocial", "processIntentions", String.valueOf(intentions.size()));
        for (IntentionData intentionData : intentions) {
            String readableId = getReadableId(intentionData);
            if (intentionData == null || StringUtils.isEmpty(intentionData.type)) {
                Logger.warn(TAG, "[" + readableId + "] Skipping null or empty type intention");
                continue;
            }

            String type = intentionData.type;
            String content = intentionData.content;
            // An intention without content is skipped, and empty TEXT content is skipped further
            // down as well.
            if (type == null || content == null) {
                continue;
            }

            Logger.debug(TAG, "[" + readableId + "] Processing intention: type=" + type + ", content=" + content);

            // COMMAND content chooses the handler: open_wufu starts the photo flow, exit_app
            // starts an early exit, and anything else is only logged.
            if (IntentionData.Type.COMMAND.getName().equals(type)) {
                if ("open_wufu".equals(content)) {
                    Logger.debug(TAG, "[" + readableId + "] Executing command: open wufu");
                    processIntentionPhoto(intentionData);
                } else if ("exit_app".equals(content)) {
                    Logger.debug(TAG, "[" + readableId + "] Executing command: exit app");
                    processIntentionExitEarly(intentionData);
                } else {
                    Logger.debug(TAG, "[" + readableId + "] Unrecognized command: " + content);
                }
            } else if (IntentionData.Type.TEXT.getName().equals(type)) {
                if (!content.isEmpty()) {
                    Logger.debug(TAG, "[" + readableId + "] Executing text: " + content);
                    // front=false, so newly arriving text that has to wait joins the tail behind
                    // earlier queued text.
                    processIntentionText(intentionData, false);
                }
            } else if (IntentionData.Type.MSG.getName().equals(type)) {
                Logger.debug(TAG, "[" + readableId + "] Executing notification: " + content);
                processIntentionNotification(intentionData);
            } else {
                Logger.error(TAG, "[" + readableId + "] Unsupported intention data type: " + type);
            }
        }
        return true;
    }

    /**
     * 入栈
     *
     * @param intentionData
     * @param front
     */
    private void pushStack(IntentionData intentionData, boolean front) {
        String readableId = getReadableId(intentionData);
        Logger.debug(TAG, "[" + readableId + "] pushStack() called for intention: " +
                "type=" + intentionData.type + ", content=" + intentionData.content +
                ", currentStack size=" + intentionStack.size());

        // The insertion runs on intentionExecutor, the same single thread that polls in
        // consumeIntentionStack, so pushes and polls take effect in submission order. The deque
        // holds at most 10 items, and put waits for free space.
        intentionExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (front) {
                        intentionStack.putFirst(intentionData);
                    } else {
                        intentionStack.putLast(intentionData);
                    }
                    Logger.debug(TAG, "[" + readableId + "] pushStack() completed, new stack size=" + intentionStack.size());
                } catch (Throwable e) {
                    Logger.error(TAG, "[" + readableId + "] pushStack error ", e);
                }
            }
        });
    }

    /**
     * 调度通知退出：管理通知显示时长
     * @param readableId 可读ID用于日志追踪
     */
    private void scheduleNotificationExit(String readableId) {
        // Checks the expiry once a second and clears the notification container when it has
        // passed. For example, with an expiry of 8000 ms, the checks keep rescheduling until the
        // first one at or after 8000 ms clears the overlay.
        Logger.debug(TAG, "[" + readableId + "] scheduleNotificationExit() called");

        scheduledExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                long expireTime = notificationExpireTime.get();

                if (currentTime >= expireTime) {
                    Logger.debug(TAG, "[" + readableId + "] Notification timeout, clearing notification");
                    SmartLogUtil.logEvent("LightSocial", "outputUI", "clear_notification");
                    renderWrapper.renderClearAction("Chat_Bot_Template_MSG_Container");
                    // Resetting the flag lets the next notification start a new polling task.
                    notificationExitScheduled.set(false);
                } else {
                    // Reschedules this same Runnable, so a single task keeps polling while
                    // notifications keep extending the expiry.
                    scheduledExecutor.schedule(this, 1, TimeUnit.SECONDS);
                }
            }
        }, 1, TimeUnit.SECONDS);
    }

    /**
     * show toast
     *
     * @param intentionData IntentionData
     */
    private void showToast(IntentionData intentionData) {
        // Posted to the main looper because a Toast has to be shown from a thread with a Looper.
        // The text is the intention type plus at most 10 characters of content.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = ApplicationAgent.getInstance().getApplicationContext();
                if (context != null) {
                    Toast.makeText(context,
                            intentionData.type + " " + truncate(intentionData.content, 10),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 将String转成long
     *
     * @param str          字符串
     * @param defaultValue 默认值
     * @return long
     */
    private long toLong(String str, long defaultValue) {
        // Surrounding whitespace is trimmed before parsing, so " 42 " gives 42. Null, empty or
        // non-numeric input returns defaultValue.
        if (str == null || str.isEmpty()) {
            return defaultValue;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /**
     * 截断字符串
     *
     * @param text      字符串
     * @param maxLength 最大显示长度
     * @return 截断后的字符串
     */
    private String truncate(String text, int maxLength) {
        // "abcdefghijkl" with maxLength 10 gives "abcdefghij...". Null or empty text gives "".
        if (text == null || text.isEmpty()) {
            return "";
        }
        if (text.length() > maxLength) {
            return text.substring(0, maxLength) + "...";
        }
        return text;
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        Logger.debug(TAG, "exit app from exitApp()");
        // isExiting is set only briefly, since processIntentionExitLate clears it again right
        // after releasing. The release always uses Q9990, and any code stored by an earlier early
        // exit is overwritten.
        isExiting.set(true);
        exitCode = SmartErrorCode.Q9990;
        processIntentionExitLate();
    }

    /**
     * 返回当前场景的Agent ID
     *
     * @return 场景的Agent ID
     */
    @Override
    public String getAgentId() {
        // Same value as the "scene" entry attached to audio frames and photo commands.
        return "light_social";
    }

    /**
     * 是否有头部数据包
     *
     * @return 是否有头部数据包
     */
    public boolean hasHeadPackage() {
        // Reports whether the device was detected as the "tmjl" isv in the constructor.
        return isQuark;
    }

    /**
     * 检查音频流上传是否开启
     */
    public boolean isAudioStreamUploadEnabled() {
        return audioStreamUploadEnabled.get();
    }

    /**
     * 处理音频数据
     *
     * @param audioBuffer 音频数据
     * @param codeName    编码名称
     * @param sampleType  采样格式
     * @param sampleRate  采样率
     * @param channelCount 通道数
     * @param config      配置意图数据
     */
    public void processAudioData(byte[] audioBuffer, String codeName, int sampleType,
                                  int sampleRate, int channelCount, Map config) {
        // Frames are dropped unless upload is enabled and the SDK has not exited. Both are checked
        // on every frame.
        if (!isAudioStreamUploadEnabled()) {
            return;
        }
        if (SmartInterface.mCurState == SmartGlobalState.SDK_EXIT) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Logs at most once per second, even when frames arrive far more often.
        if (currentTime - lastAudioLogTime >= 1000) {
            Logger.debug(TAG, "processAudioData() - processing audio data: " +
                    "codeName=" + codeName + ", sampleFormat=" + sampleType +
                    ", sampleRate=" + sampleRate + ", channelCount=" + channelCount +
                    ", dataSize=" + (audioBuffer != null ? audioBuffer.length : 0) + ", isIntentionReady=" + isIntentionReady.get());
            lastAudioLogTime = currentTime;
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
        // Every frame is tagged with the scene and the current round ID. The round ID changes each
        // time upload is enabled, so the frames of one listening turn can be grouped.
        audioIntention.extInfo.put("scene", "light_social");
        // 添加音频流轮次ID 用于日志唯一性
        audioIntention.extInfo.put("roundId", audioRoundID.get());

        // Hands the frame to the route manager's recognition entry point, under its name as
        // spelled.
        AGSServicesRouteManager.getInstance().recongnize(audioIntention);
    }

    public void release() {
        // Timeouts are torn down first, so none of their handlers fires during shutdown. Audio
        // callbacks and the connectivity listener are not touched here.
        destroyTimeoutManager();

        if (intentionExecutor != null && !intentionExecutor.isShutdown()) {
            // shutdown lets work already submitted finish. Any later execute or schedule call from
            // this node throws RejectedExecutionException.
            intentionExecutor.shutdown();
        }

        if (scheduledExecutor != null && !scheduledExecutor.isShutdown()) {
            scheduledExecutor.shutdown();
        }
    }

    public void reset() {
        Logger.debug(TAG, "reset() begin");
        // Returns the node to its idle state for a new session: not exiting, ready, empty queue,
        // and upload off, which again schedules the 10-second re-enable.
        isExiting.set(false);
        isIntentionReady.set(true);
        clearIntentionQueue("reset-000");
        setAudioStreamUploadEnabled(false);
        Logger.debug(TAG, "reset() end");
    }

    /**
     * 设置音频流上传状态
     *
     * @param enabled 是否开启音频流上传
     */
    public void setAudioStreamUploadEnabled(boolean enabled) {
        // 如果要开启拾音则刷新UUID
        if (enabled) {
            // 刷新UUID 用于日志唯一性
            String newUUID = UUID.randomUUID().toString();
            // Each enable starts a new round ID, so frames from separate listening turns are
            // logged apart.
            audioRoundID.set(newUUID);
            Logger.debug(TAG, "Audio stream refresh UUID to " + newUUID);

            SmartLogUtil.logEvent("LightSocial", "setAudioStreamUploadEnabled", "true");
        } else {
            // 10秒之后重开
            new Handler(Looper.getMainLooper()).postDelayed(() -> setAudioStreamUploadEnabled(true), IDLE_TIMEOUT_MS);

            // Every disable posts its own re-enable IDLE_TIMEOUT_MS later, and nothing here
            // removes those posts. For example, a disable at 0 s and another at 6 s re-enable
            // upload at 10 s and again at 16 s, even if a turn is still running.
            SmartLogUtil.logEvent("LightSocial", "setAudioStreamUploadEnabled", "false");
        }

        // The flag is written after the round ID, so frames seen after the enable carry the new
        // ID.
        audioStreamUploadEnabled.set(enabled);
        Logger.debug(TAG, "Audio stream upload enabled set to: " + enabled);
    }

    /**
     * 停止音频播放
     */
    public void stopAudio() {
        // Null check needed because destroyAudio clears the field.
        if (audioPlayManager != null) {
            audioPlayManager.stopAll();
        }
    }

    /**
     * Callback for holdOnForSeconds. It runs on scheduledExecutor after a positive delay, or on
     * the caller's thread when the delay is zero or negative.
     */
    public interface OnHoldFinishCallback {
        /**
         * hold finish
         */
        void onHoldFinish();
    }
}
