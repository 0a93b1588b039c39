/*
 * Runs the SDK core on either the glasses or a paired phone (isGlass checks the build model),
 * wiring initSDK's subsystems to the scan, pay and bind flows driven by the global state machine.
 * Each job opens a cloud environment and one websocket per returned job, and denoised audio is
 * streamed over those sockets until releaseSDK and destroyPayAndWss tear the session down. Most
 * work is posted to one private handler thread, so cloud-env init, audio sends and teardown run
 * strictly in the order they were posted. mMetaInfo, the mHasInitViAndWss flag and mWssRecordTime
 * are shared across these paths. When the glasses have no network, events, logs and state changes
 * are also relayed over the callback's device link as JSON of the form {action, params} tagged
 * "PaySDK". initSDK is expected to run first; onGateDataReceived's worker blocks until it has set
 * the network interface.
 */
package com.alipay.glass;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.InnerBleApi.ScanDeviceBleManagerV2;
import com.alipay.InnerScanApi.ScanApi;
import com.alipay.InnerScanApi.ScanBackFlowManager;
import com.alipay.InnerScanApi.ScanSessionManager;
import com.alipay.alideviceinfo.biz.rpc.facade.glasspay.GlassPaymentFacade;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayCloudEnvCloseReq;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayCloudEnvInitReq;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayCloudEnvInitRes;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayInitJobInfo;
import com.alipay.android.clientintent.GlassClientIntentManager;
import com.alipay.android.glassapi.AlipayScanResult;
import com.alipay.android.glassapi.DeviceRequireData;
import com.alipay.android.glassaudio.api.WssManager;
import com.alipay.android.glassaudio.api.voice.WssAudioCallback;
import com.alipay.android.phone.inside.log.RequestProxy;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.GlassSceneData;
import com.alipay.api.JNIInterface;
import com.alipay.api.NetWorkInterface;
import com.alipay.api.NetWorkResMessage;
import com.alipay.api.callback.BindStatusCallBack;
import com.alipay.api.callback.BindingCallBack;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.api.callback.IScanPayCallbck;
import com.alipay.api.callback.PayCallBack;
import com.alipay.api.callback.ScanCallBack;
import com.alipay.api.helper.AlipayBindingHelper;
import com.alipay.api.helper.AlipayPayHelper;
import com.alipay.api.helper.AlipayScanHelper;
import com.alipay.api.monitor.ScreenStateManager;
import com.alipay.api.util.UpgradeHelper;
import com.alipay.coffee.mgr.CoffeeHelper;
import com.alipay.glass.apse.ApdidSecureManager;
import com.alipay.glass.apse.AsrIntentManager;
import com.alipay.glass.apse.CmdSessionManager;
import com.alipay.glass.apse.ExceptCaseChecker;
import com.alipay.glass.apse.GlassMgrHelper;
import com.alipay.glass.apse.IGlassAPDID;
import com.alipay.glass.apse.PaySDKWrapper;
import com.alipay.glass.apse.VerifyIdentityWrapper;
import com.alipay.glass.audio.ArouseAudioProcessor;
import com.alipay.glass.audio.AudioDataSender;
import com.alipay.glass.audio.GlassAudioRecorder;
import com.alipay.glass.audio.NetworkAudioSender;
import com.alipay.glass.audio.NonNetworkAudioSender;
import com.alipay.glass.config.BizLocalConfig;
import com.alipay.glass.config.GlasspayConfig;
import com.alipay.glass.config.GlobalConfig;
import com.alipay.glass.globalstate.event.NormalEventData;
import com.alipay.glass.globalstate.event.TTSEventData;
import com.alipay.glass.globalstate.model.EventState;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.log.Log;
import com.alipay.glass.metainfo.GlassMetaInfo;
import com.alipay.glass.rpc.DevTool;
import com.alipay.glass.stream.StreamCmd;
import com.alipay.glass.sync.WebSyncManager;
import com.alipay.glass.ui.voice.GlassVoiceEnum;
import com.alipay.glass.ui.voice.GlassVoiceMgr;
import com.alipay.log.BizLogUtil;
import com.alipay.log.DependencyLogger;
import com.alipay.log.GlassLogContextImpl;
import com.alipay.log.InsideLogUtil;
import com.alipay.multimedia.anole.api.data.AnoleDataType;
import com.alipay.util.AndroidCameraUtil;
import com.alipay.util.ConnectivityUtil;
import com.alipay.util.GlobalThis;
import com.alipay.util.LocalLogUtils;
import com.alipay.util.NetWorkAgentManager;
import com.alipay.util.RemoteLogUtils;
import com.alipay.watch.common.app.WatchApp;
import com.alipay.zoloz.common.app.AppInfo;
import com.alipay.zoloz.common.utils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class GlassSDKImpl {

    private static final String GLASS2PAY_PACKAGE = "com.alipay.android.glasspay";
    private static final String GLASS2PAY_ACTION = "com.alipay.iot.glasspay.Glass2PayService";

    /**
     * One minute; the watchdog started in initPayCloudEnvAndCreateWss exits the session when the
     * latest audio frame is older than this.
     */
    private static final long WSS_MAX_TIMEOUT = TimeUnit.MINUTES.toMillis(1);
    private static final String TAG = "GlassSDKImpl";
    private static final int TIMEOUT = 15;
    public static boolean sIsDemoMode = false;

    /**
     * Handler on the private daemon thread created in the constructor; runnables posted here run
     * one at a time in posting order, which the cloud-env init, audio forwarding and teardown rely
     * on.
     */
    private final Handler mHandler;
    private final Handler mMainHandler;
    private final Context mContext;

    /**
     * Set by init and read by the scan, pay and bind helpers; onGateDataReceived's worker waits on
     * this object's monitor until it becomes non-null.
     */
    NetWorkInterface mNetWorkInterface = null;
    /**
     * Replaced wholesale on the handler thread by init, and only when a non-null map is passed.
     */
    private Map<String, Object> mExtInfo = new HashMap<>();
    /**
     * Starts as an empty instance, so updateMetaInfo copies fields into it instead of replacing
     * it; getMetaInfo hands out this same live object.
     */
    private GlassMetaInfo mMetaInfo = new GlassMetaInfo();
    private BindStatusCallBack mBindStatusCallback;
    private BindingCallBack mLastBindCallback;
    private GlassSDKCallback mGlassCallback;
    /**
     * Kept so a repeated initSDK can unregister the previous listener before registering a new
     * one; without that each init would add another listener and duplicate every state event.
     */
    private GlassStateMachine.GlassStateMachineCallback mStateMachineCallback;
    /**
     * Last successful cloud-env response; destroyPayAndWss walks its job list to close each cloud
     * job and its websocket.
     */
    private GlassPayCloudEnvInitRes mCloudEnvInitResponse;
    /**
     * Copied from the meta info during initSDK; it gates creation of the internal recorder and
     * startInternalRecording.
     */
    private boolean mSupportRawAudio = false;
    private GlassAudioRecorder mAudioRecorder;
    private AudioDataSender mAudioDataSender;
    /**
     * True once the codec-info header has been sent for the current websocket session;
     * destroyPayAndWss clears it so the next session sends a fresh header.
     */
    private boolean mHasSendAudioCodeInfo = false;
    /**
     * Guards against opening the cloud environment twice; it is set synchronously before the async
     * init, cleared on an empty init response or by destroyPayAndWss, and the websocket error
     * callbacks report only while it is true.
     */
    private boolean mHasInitViAndWss = false;
    /**
     * Session id to the wall-clock time its websocket was opened; concurrent because it is filled
     * on the handler thread and emptied from websocket callbacks.
     */
    private Map<String, Long> mWssRecordTime = new ConcurrentHashMap<>();
    /**
     * Periodic watchdog task; it is non-null only while scheduled, and it cancels and nulls itself
     * after firing so the next init schedules a new one.
     */
    private ScheduledFuture<?> mGuardWssTimeOutFuture = null;
    /**
     * Wall-clock time of the last accepted audio frame; 0 means none since the last cloud-env
     * init, and the watchdog ignores 0.
     */
    private long mLatestReceiveAudio = 0;
    /**
     * Selects opus streaming: audio_type 3 instead of 1 in the ASR config and an x-anole-opus
     * header on the codec-info frame.
     */
    private boolean mUseOpusAudio = true;

    /**
     * Log proxy installed by initSDK only when running on glasses without network; each non-empty
     * payload is wrapped as {"action":"bizLog","params":data} and sent over the device link.
     */
    private final RequestProxy bizLogProxy = new RequestProxy() {

        @Override
        public boolean proxy(String data) {
            try {
                if (!TextUtils.isEmpty(data)) {
                    JSONObject cmd = new JSONObject();
                    cmd.put("action", "bizLog");
                    cmd.put("params", data);
                    mGlassCallback.sendDeviceLink(new DeviceRequireData(
                            "PaySDK", cmd.toJSONString()));
                    Log.d(TAG, "sendDeviceLink bizLog:" + cmd.toJSONString());
                }
            } catch (Throwable e) {
                Log.e(TAG, "sendRequest error: " + e.getMessage(), e);
            }
            // Reports true in every case, including empty data and a failed send, which are only
            // logged.
            return true;
        }

    };

    /**
     * Stores the application context (also published as the global context), prepares app info and
     * the scan module, and starts the handler thread that serialises the instance's background
     * work.
     */
    public GlassSDKImpl(Context context) {
        mContext = context.getApplicationContext();
        GlobalThis.context = mContext;
        // Must run before the version lookup logged below, because that calls
        // AppInfo.getInstance().
        initAppInfo(context);
        // init scansdk
        ScanApi.preLoad(context);

        HandlerThread handlerThread = new HandlerThread("GlassSDKImpl_instance");
        // Daemon so this thread does not hold up process exit; maximum priority keeps audio
        // forwarding on it responsive.
        handlerThread.setDaemon(true);
        handlerThread.setPriority(Thread.MAX_PRIORITY);
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
        Log.w(TAG, "new GlassSDKImpl() : HandlerThread(GlassSDKImpl_instance).start, appVersion=" + AppInfo.getInstance().getVersionName());
        Log.i(TAG, "glass sdk repo commit id: e4d0e9d; wearsdk repo commit id: 68db442c");

        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds a close request from the meta info plus the job's id and session id and sends it
     * synchronously; any failure is logged and swallowed so destroyPayAndWss still closes the
     * remaining jobs and sockets.
     */
    private void closeCloudEnvJobItem(GlassPayInitJobInfo item) {
        try {
            GlassRpcManager instance = GlassRpcManager.getInstance(mContext);
            GlassPaymentFacade paymentFacade = instance.getPaymentFacade();
            GlassPayCloudEnvCloseReq glassPayCloudEnvCloseReq = new GlassPayCloudEnvCloseReq();
            glassPayCloudEnvCloseReq.appId = mMetaInfo.getIsvName();
            glassPayCloudEnvCloseReq.bizTid = mMetaInfo.getDeviceSn();
            glassPayCloudEnvCloseReq.traceId = mMetaInfo.getBisToken();
            glassPayCloudEnvCloseReq.tid = mMetaInfo.getTid();
            glassPayCloudEnvCloseReq.jobId = item.jobId;
            glassPayCloudEnvCloseReq.sessionId = item.sessionId;
            Log.i("JNIInterfaceImpl", "closeCloudEnv request:" + JSON.toJSONString(glassPayCloudEnvCloseReq));
            paymentFacade.closeCloudEnv(glassPayCloudEnvCloseReq);
        } catch (Throwable e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Creates the sender once and caches it: a network sender when the glasses have network,
     * otherwise one that relays audio through the device callback; later calls return the cached
     * sender even if network support changes.
     */
    private AudioDataSender createAudioSender() {
        if (mAudioDataSender != null) {
            return mAudioDataSender;
        }
        if (isGlassSupportNetwork()) {
            mAudioDataSender = new NetworkAudioSender(mContext);
        } else {
            if (mGlassCallback != null) {
                mAudioDataSender = new NonNetworkAudioSender(mGlassCallback);
            } else {
                mAudioDataSender = new NonNetworkAudioSender(this.mGlassCallback);
            }
        }
        return mAudioDataSender;
    }

    /**
     * Central failure path: clears pending scan callbacks, tells the host callback, shows an error
     * dialog for the two cloud-env codes, fails the pending bind or pay callback, mirrors an exit
     * to the glasses when on the phone, then exits without audio. errCode must be non-null because
     * equals is called on it.
     */
    private void doSdkError(String errCode, String errorMessage) {
        Log.w(TAG, "doSdkError(errCode=" + errCode + ", errorMessage=" + errorMessage + ")");
        ScanSessionManager.getInstance().forceRemoveAllScanCallBack();

        if (mGlassCallback != null) {
            mGlassCallback.onErrorEvent(errCode, errorMessage);
        }

        // Q100010 is raised for pay jobs and Q100011 for bind jobs by wssOrInitCloudError; other
        // codes skip the dialog.
        if (errCode.equals("Q100010")) {
            ErrorCode.ErrorUIConfig errorUIConfig = ErrorCode.getErrorUIConfig(ErrorCode.Q100010);
            if (errorUIConfig != null) {
                NormalEventData normalEventData = new NormalEventData();
                normalEventData.setMessage(errorUIConfig.message);
                normalEventData.setSubMessage(errorUIConfig.subMessage);
                normalEventData.setTipMessage(errorUIConfig.tipMessage);
                // The dialog closes itself after 5 seconds and is marked to ignore the command
                // exit that doCommandExit pushes at the end of this method.
                normalEventData.setAutoExitTimeInSeconds(5);
                normalEventData.setIgnoreCommandExit(true);
                GlassStateMachine.pushEvent(
                        EventState.ERROR_EVENT_SHOW_DIALOG,
                        normalEventData);
            }
        } else if (errCode.equals("Q100011")) {
            ErrorCode.ErrorUIConfig errorUIConfig = ErrorCode.getErrorUIConfig(ErrorCode.Q100011);
            if (errorUIConfig != null) {
                NormalEventData normalEventData = new NormalEventData();
                normalEventData.setMessage(errorUIConfig.message);
                normalEventData.setSubMessage(errorUIConfig.subMessage);
                normalEventData.setTipMessage(errorUIConfig.tipMessage);
                normalEventData.setAutoExitTimeInSeconds(5);
                normalEventData.setIgnoreCommandExit(true);
                GlassStateMachine.pushEvent(
                        EventState.ERROR_EVENT_SHOW_DIALOG,
                        normalEventData);
            }
        }

        // The pending callback is found by the command name it was stored under, chosen from the
        // current job type; other job types have no callback to fail.
        String jobOperateType = mMetaInfo.getJobOperateType();
        if (Objects.equals(jobOperateType, "GLASS_BIND")) {
            Object storedCallback = CmdSessionManager.getInstance().getCallbackByCmd("startBinding");
            if (storedCallback != null) {
                BindingCallBack callBack = (BindingCallBack) storedCallback;
                callBack.onBindingFailed(errCode);
            }
        } else if (Objects.equals(jobOperateType, "GLASS_PAY_MEDIA")) {
            Object storedCallback = CmdSessionManager.getInstance().getCallbackByCmd("scanpay");
            if (storedCallback != null) {
                IScanPayCallbck callBack = (IScanPayCallbck) storedCallback;
                callBack.onPayResult(errCode, errorMessage);
                try {
                    // The three-argument overload is also invoked, inside its own try, so a
                    // failure there cannot stop the exit that follows.
                    callBack.onPayResult(errCode, errorMessage, null);
                } catch (Throwable t) {
                    Log.e(TAG, "doSDKError onPayResult error", t);
                }
            }
        }
        // On the phone side the error is forwarded as commandCode 0 with source "code:message",
        // the same shape command() handles as an exit request.
        if (!mMetaInfo.isGlass()) {
            JSONObject payload = new JSONObject();
            payload.put("commandCode", 0);
            payload.put("source", errCode + ":" + errorMessage);
            JSONObject cmd = new JSONObject();
            cmd.put("action", "command");
            cmd.put("params", payload);
            String protoData = cmd.toJSONString();
            DeviceRequireData deviceRequireData = new DeviceRequireData(
                    "PaySDK",
                    protoData);
            Log.d(TAG, "doSdkError send command-sendDeviceLink receive: "
                    + JSON.toJSONString(mGlassCallback.sendDeviceLink(deviceRequireData)));
        }
        // No exit voice is played here; doCommandExit returns early in SDK_EXIT, SDK_INIT or
        // SDK_PAY_BEGIN.
        doCommandExit(false, true);
    }

    /**
     * Creates the AppInfo singleton only when getInstance throws; a null return is merely logged.
     * The flavor property is then set to "Phone" on every device, and the dependency logger is
     * installed.
     */
    private void initAppInfo(final Context ctx) {
        try {
            if (AppInfo.getInstance() == null) {
                Log.w(TAG, "should create AppInfo!");
            }
        } catch (Throwable t) {
            AppInfo.createInstance(ctx);
            Log.w(TAG, t);
        }
        AppInfo.getInstance().setProperty("property_key_flavor", "Phone");

        DependencyLogger.setDepsLogger();
    }

    /**
     * Delivers an event to the host callback; a null callback drops it. The device-link check
     * reads the meta info of the SDK singleton, not of any particular instance.
     */
    public static void onEvent(String eventId, String message, Map<String, Object> ext, GlassSDKCallback callback) {
        if (callback == null) {
            Log.i(TAG, "onEvent callback is null");
            return;
        }
        callback.onEvent(eventId, message, ext);
        GlassMetaInfo metaInfo = AlipayGlassSdk.getInstance(GlobalThis.context).getGlassSDKImpl().getMetaInfo();
        // 眼镜无网络时，事件同时经设备链路转发
        if (metaInfo != null && !metaInfo.isGlassSupportNetwork()) {
            // Relayed payload mirrors the callback arguments: code, message and the ext map
            // converted to JSON.
            JSONObject payload = new JSONObject();
            payload.put("code", eventId);
            payload.put("message", message);
            payload.put("extInfo", JSON.toJSON(ext));
            JSONObject cmd = new JSONObject();
            cmd.put("action", "onEvent");
            cmd.put("params", payload);
            String protoData = cmd.toJSONString();
            callback.sendDeviceLink(new DeviceRequireData("PaySDK", protoData));
        }
    }

    /**
     * Registers the network interface synchronously so requests issued right after this call can
     * use it, while the ext-info copy and web sync init run later on the handler thread.
     */
    public void init(final Map<String, Object> extInfo, NetWorkInterface networkInterface) {
        Log.d(TAG, "GlassSDK.install() : extInfo=" + extInfo);
        mNetWorkInterface = networkInterface;
        // 初始化 NetWorkAgentManager, 后续内部network请求，都走 NetWorkAgentManager.getInstance()
        NetWorkAgentManager.getInstance().setNetWorkAgentManager(networkInterface);
        BizLocalConfig.getInstance().parse(extInfo);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (extInfo != null) {
                    mExtInfo.clear();
                    mExtInfo.putAll(extInfo);
                }
                WebSyncManager.getInstance().init(DevTool.get().getWebSyncEnv());
            }
        });
    }

    /**
     * Handles two inputs: a quick-confirm gesture carried in extras, translated into a key event,
     * or a partner intent JSON string forwarded to the ASR intent manager.
     */
    public void onIntent(String intent, Bundle extras) {
        Log.i(TAG, "onIntent data=" + intent + ", params=" + extras);
        try {
            if (extras != null && extras.containsKey("quickConfirmMethod")) {
                String method = extras.getString("quickConfirmMethod");
                if (!TextUtils.isEmpty(method)) {
                    int keyEvent = 0;
                    switch (method) {
                        // ACTION_SLIDE maps to DPAD_LEFT and ACTION_TAP to DPAD_CENTER; any other
                        // method leaves 0 and is only logged.
                        case "ACTION_SLIDE":
                            keyEvent = KeyEvent.KEYCODE_DPAD_LEFT;
                            break;
                        case "ACTION_TAP":
                            keyEvent = KeyEvent.KEYCODE_DPAD_CENTER;
                            break;
                    }

                    if (keyEvent != 0) {
                        AsrIntentManager.getInstance().onKeyEvent(keyEvent);
                    } else {
                        Log.w(TAG, "onIntent quickConfirmMethod not support");
                    }
                }
                // Whenever extras carry the quick-confirm key, the intent string is ignored, even
                // if the method was empty or unsupported.
                return;
            }

            // Intent strings are processed only when the meta info says intents come from the
            // partner.
            if (!mMetaInfo.isIntentFromPartner()) {
                return;
            }
            if (TextUtils.isEmpty(intent)) {
                return;
            }
            JSONObject jsonObject = JSON.parseObject(intent);
            if (jsonObject != null) {
                // Only confirm_amount intents get the configured confirm methods and, when
                // eligible, a verifyMethod added before forwarding.
                if (jsonObject.containsKey("confirm_amount")) {
                    List<String> confirmMethod = AsrIntentManager.getInstance().getConfirmMethod();
                    if (confirmMethod != null && !confirmMethod.isEmpty()) {
                        jsonObject.put("confirmMethod", confirmMethod);
                    }
                    // quick verify only applies when the amount is within the quick mode limit
                    String amount = jsonObject.getString("amount");
                    String verifyMethod = null;
                    // Example: limit "200", amount "50.5" and verify method QUICK_VERIFY give 200
                    // >= 50.5, so QUICK_VERIFY is added; amount "300" adds nothing. A non-numeric
                    // amount or limit throws, the outer catch logs it, and the intent is not
                    // forwarded.
                    if (!TextUtils.isEmpty(amount) &&
                            Double.parseDouble(AsrIntentManager.getInstance().getQuarkQuickModeAmountLimit())
                                    >= Double.parseDouble(amount) && TextUtils.equals(
                            AsrIntentManager.getInstance().getVerifyMethod(),
                            "QUICK_VERIFY")) {
                        verifyMethod = "QUICK_VERIFY";
                    }
                    if (!TextUtils.isEmpty(verifyMethod)) {
                        jsonObject.put("verifyMethod", verifyMethod);
                    }
                }
                AsrIntentManager.getInstance().doAiData(jsonObject.toJSONString(), null);
            }
        } catch (Exception e) {
            Log.w(TAG, "onIntent err", e);
        }
    }

    /**
     * Returns null at once; the real work runs on a worker thread that waits for a network
     * interface, dispatches by the "type" field, and sends any response back asynchronously over
     * the device link.
     */
    public String onGateDataReceived(final String params) {
        Log.i(TAG, "curDevice=" + (isGlass() ? "Glass" : "Phone") + ", onGateDataReceived=" + params);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Waits in 5-second slices on this object's monitor; initSDK's notifyAll, issued
                // after init has set the interface, wakes it early. An interrupt restores the flag
                // and drops the request.
                if (mNetWorkInterface == null) {
                    synchronized (GlassSDKImpl.this) {
                        while (true) {
                            if (mNetWorkInterface == null) {
                                Log.i(TAG, "onGateDataReceived wait mNetWorkInterface == null");
                                try {
                                    GlassSDKImpl.this.wait(5000);
                                } catch (InterruptedException e) {
                                    Log.e(TAG, "onGateDataReceived wait interrupt");
                                    Thread.currentThread().interrupt();
                                    return;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
                Log.i(TAG, "onGateDataReceived mNetWorkInterface get value :" + mNetWorkInterface);
                try {
                    JSONObject json = JSON.parseObject(params);
                    String operation = json.getString("type");
                    String data = json.getString("data");
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    String apiResponse = null;
                    String pollParams = null;
                    NetWorkResMessage pollRsp = null;
                    // Default success code for the GATE and verifyidentity handlers; the PaySDK
                    // handler takes status, data and message from its poll response instead.
                    String status = "1000";
                    if ("GATE".equals(operation)) {
                        apiResponse = ApdidSecureManager.getInstance().onGateDataReceived(data);
                    } else if ("verifyidentity".equals(operation)) {
                        apiResponse = VerifyIdentityWrapper.getInstance().viOnGateDataReceived(data);
                    } else if ("PaySDK".equals(operation)) {
                        pollRsp = PaySDKWrapper.getInstance().payOnGateDataReceived(data);
                        if (pollRsp != null) {
                            status = pollRsp.status;
                            apiResponse = pollRsp.params;
                            pollParams = pollRsp.message;
                        }
                    }
                    // The reply reuses the incoming JSON object, so its type field and any other
                    // incoming keys are echoed back alongside code, data and message.
                    json.put("code", status);
                    json.put("data", apiResponse);
                    json.put("message", pollParams);
                    // Unknown types or empty handler results produce no reply at all.
                    if (!TextUtils.isEmpty(apiResponse)) {
                        String resultData = json.toJSONString();
                        mGlassCallback.sendDeviceLinkAsync(resultData);
                    }

                } catch (Throwable t) {
                    Log.w(TAG, t);
                }
            }
        }, "onGateDataReceived", TAG, 5);
        return null;
    }


    public void getBindStatus(final BindStatusCallBack callBack, final boolean isDetail) {
        AlipayBindingHelper.getBindStatus(mContext, callBack, isDetail, mNetWorkInterface);
    }

    /**
     * Starts a job's cloud session: refreshes tokens and tid on the handler thread, starts the
     * audio watchdog, then posts the cloud-env init that opens one websocket per returned job.
     * Both posts run in order, so the init sees the tid and tokens refreshed by the first.
     */
    public void initPayCloudEnvAndCreateWss() {
        Log.iu(TAG, "initPayCloudEnvAndCreateWss begin");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                VerifyIdentityWrapper.getInstance()
                        .viInitWrapperviInit(mContext, mMetaInfo, mGlassCallback);
                // A missing serial number ends the session log and throws on the handler thread,
                // so no init request is built for it.
                if (TextUtils.isEmpty(mMetaInfo.getDeviceSn())) {
                    // 直接退出debug
                    BizLogUtil.exit(GlassStateMachine.getState().name(), BizLogUtil.ExitReason.SN_EMPTY);
                    throw new RuntimeException("deviceSN must not Empty!!!");
                }
                // The glasses read their tokens and tid locally; the phone reads its own token and
                // fetches the glasses' tid, token and app version through the device callback,
                // keeping old values for any empty field.
                if (isGlass()) {
                    mMetaInfo.setGlassApdidToken(ApdidSecureManager.getInstance().getApdIdToken(mContext));
                    mMetaInfo.setPhoneApdidToken(ApdidSecureManager.getInstance().getPhoneApdidToken());
                    mMetaInfo.setTid(JNIInterface.getAlipayItemTid());
                } else {
                    mMetaInfo.setPhoneApdidToken(ApdidSecureManager.getInstance().getApdIdToken(mContext));
                    Map<String, String> result = GlassDataFetcher.fetchGlassDataSync(mGlassCallback, 5L);
                    Log.i(TAG, "fetchGlassDataSync result=" + result);
                    if (result != null) {
                        String tid = result.get("tid");
                        if (!TextUtils.isEmpty(tid)) {
                            mMetaInfo.setTid(tid);
                        }
                        String glassesapdidToken = result.get("glassApdidToken");
                        if (!TextUtils.isEmpty(glassesapdidToken)) {
                            mMetaInfo.setGlassApdidToken(glassesapdidToken);
                        }
                        String glassAppVersion = result.get("glassAppVersion");
                        if (!TextUtils.isEmpty(glassAppVersion)) {
                            mMetaInfo.setGlassAppVersion(glassAppVersion);
                        }
                    }
                }
                Log.i(TAG, "glassApdidToken=" + mMetaInfo.getGlassApdidToken() + ",phoneApdidToken=" + mMetaInfo.getPhoneApdidToken() + ",tid=" + mMetaInfo.getTid());
            }
        });

        // The token refresh above is posted on every call, but everything below runs only once
        // until a failed init response or destroyPayAndWss clears the flag.
        if (mHasInitViAndWss) {
            Log.w(TAG, "initPayAndCreateWss but mHasInitViAndWss=true");
            return;
        }
        mHasInitViAndWss = true;

        // Glasses without network never open websockets themselves; the flag stays set, so audio
        // frames still reach sendAudioDataByWss.
        if (!mMetaInfo.isGlassSupportNetwork()) {
            if (mMetaInfo.isGlass()) {
                Log.w(TAG, "glass not supportnetwork, should not createWss");
                return;
            }
        }

        // Cleared so the new session does not inherit the previous session's last-audio time and
        // time out immediately.
        mLatestReceiveAudio = 0;
        if (mGuardWssTimeOutFuture == null) {
            // Ticks every 10 s after a 10 s delay. Example: last audio 65 s ago gives diff 65000 >
            // 60000, so the session exits if still initialized and the watchdog cancels itself 1 s
            // later; until the first frame arrives it never fires.
            mGuardWssTimeOutFuture = ThreadUtils.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (mLatestReceiveAudio > 0) {
                        long nowTime = System.currentTimeMillis();
                        long diff = nowTime - mLatestReceiveAudio;
                        if (diff > WSS_MAX_TIMEOUT) {
                            Log.w(TAG, "receiveDenoiseAudio timeOut, mLatestReceiveAudio=" + mLatestReceiveAudio + ",mHasInitViAndWss=" + mHasInitViAndWss);
                            if (mHasInitViAndWss) {
                                BizLogUtil.exit(GlassStateMachine.getState().name(), BizLogUtil.ExitReason.WSS_TIMEOUT);
                                doCommandExit(true, true);
                            }
                            ThreadUtils.executeDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mGuardWssTimeOutFuture != null) {
                                        mGuardWssTimeOutFuture.cancel(false);
                                        mGuardWssTimeOutFuture = null;
                                    }
                                }
                            }, TAG, 1000);
                        }
                    }
                }
            }, "GuardWssTimeOut", 10, 10, TimeUnit.SECONDS);
        }

        // Captured before posting, so every socket opened by this init records the same open time.
        final long nowTime = System.currentTimeMillis();
        // Monotonic start time; onReady and wssOrInitCloudError subtract it to report how long the
        // socket took to open or fail.
        BizLogUtil.createWssTime = SystemClock.elapsedRealtime();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    GlassRpcManager instance = GlassRpcManager.getInstance(mContext);
                    GlassPaymentFacade paymentFacade = instance.getPaymentFacade();
                    GlassPayCloudEnvInitReq glassPayCloudEnvInitReq = new GlassPayCloudEnvInitReq();
                    glassPayCloudEnvInitReq.operate = mMetaInfo.getJobOperateType();
                    glassPayCloudEnvInitReq.deviceBrand = mMetaInfo.getIsvName();
                    glassPayCloudEnvInitReq.bizTid = mMetaInfo.getDeviceSn();
                    glassPayCloudEnvInitReq.traceid = mMetaInfo.getBisToken();
                    glassPayCloudEnvInitReq.bizSession = mMetaInfo.getBisToken();
                    glassPayCloudEnvInitReq.tid = mMetaInfo.getTid();
                    String viEnvData = null;
                    // The tid from the meta info is overwritten: from the native call on glasses,
                    // or from a second fetch on the phone, where a failed fetch sends empty tid
                    // and env data.
                    if (isGlass()) {
                        glassPayCloudEnvInitReq.tid = JNIInterface.getAlipayItemTid();
                        viEnvData = VerifyIdentityWrapper.getInstance().getEnvData();
                    } else {
                        Map<String, String> result = GlassDataFetcher.fetchGlassDataSync(mGlassCallback, 5L);
                        if (result != null) {
                            for (String key : result.keySet()) {
                                String value = result.get(key);
                                Log.i(TAG, "fetchGlassDataSync key=" + key + ",value=" + value);
                            }
                            glassPayCloudEnvInitReq.tid = result.get("tid");
                            viEnvData = result.get("viEnvData");
                        } else {
                            Log.e(TAG, "fetchGlassDataSync return null, tid and viEnvData will be empty");
                            glassPayCloudEnvInitReq.tid = "";
                            viEnvData = "";
                        }
                    }
                    glassPayCloudEnvInitReq.extInfo = new HashMap<>();
                    JSONObject asrConfigJson = new JSONObject();
                    // Defaults to audio_type 1, or 3 with opus; a custom asrConfig is merged over
                    // these keys with putAll, so it can also override audio_type, and the default
                    // silence settings apply only when no custom config exists.
                    asrConfigJson.put("audio_type", 1);
                    //设置opus audio
                    if (mUseOpusAudio) {
                        asrConfigJson.put("audio_type", 3);
                    }

                    String customAsrConfig = GlobalConfig.getInstance().getConfig("business",
                            "asrConfig", "");
                    if (TextUtils.isEmpty(customAsrConfig)) {
                        asrConfigJson.put("isCallMode", true);
                        asrConfigJson.put("MaxStartSilence", 3000);
                        asrConfigJson.put("MaxEndSilence", 500);
                        asrConfigJson.put("shortSpeechDelayMS", 0);
                    } else {
                        asrConfigJson.putAll(JSON.parseObject(customAsrConfig));
                    }
                    glassPayCloudEnvInitReq.extInfo.put("asrConfig", asrConfigJson.toJSONString());
                    glassPayCloudEnvInitReq.extInfo.put("deviceSN", mMetaInfo.getDeviceSn());
                    glassPayCloudEnvInitReq.extInfo.put("isvName", mMetaInfo.getIsvName());
                    glassPayCloudEnvInitReq.extInfo.put("deviceModel", mMetaInfo.getDeviceModel());
                    glassPayCloudEnvInitReq.extInfo.put("verifySid", VerifyIdentityWrapper.getInstance().getSessionId());
                    glassPayCloudEnvInitReq.extInfo.put("glassAppVersion", mMetaInfo.getGlassAppVersion());

                    // The intention marker is sent only when a tid is known.
                    if (!TextUtils.isEmpty(glassPayCloudEnvInitReq.tid)) {
                        glassPayCloudEnvInitReq.extInfo.put("AI_GLASS_INTENTION", "PAY_ASR_GLASS_DEFINE");
                    }

                    String glassesApdidToken = mMetaInfo.getGlassApdidToken();
                    glassPayCloudEnvInitReq.extInfo.put("glassesApdidToken", glassesApdidToken);
                    String phoneApdidToken = mMetaInfo.getPhoneApdidToken();
                    glassPayCloudEnvInitReq.extInfo.put("phoneApdidToken", phoneApdidToken);

                    glassPayCloudEnvInitReq.extInfo.put("envData", viEnvData);
                    glassPayCloudEnvInitReq.extInfo.put("brand", mMetaInfo.getIsvName());
                    glassPayCloudEnvInitReq.extInfo.put("model", mMetaInfo.getDeviceModel());

                    Map<String, Object> scanParams = PaySDKWrapper.getScanParams();
                    // Location values from the scan params are cast to String; any other type
                    // throws and ends in the catch below, which reports a cloud-env error.
                    if (scanParams.containsKey("locationLat")) {
                        String latitude = (String) scanParams.get("locationLat");
                        glassPayCloudEnvInitReq.extInfo.put("latitude", latitude);
                    }
                    if (scanParams.containsKey("locationLnt")) {
                        String longitude = (String) scanParams.get("locationLnt");
                        glassPayCloudEnvInitReq.extInfo.put("longitude", longitude);
                    }
                    IGlassAPDID.TokenResultWrap tokenResultWrap = ApdidSecureManager.getInstance().getTokenResultWrap(mContext);
                    glassPayCloudEnvInitReq.extInfo.put("apdidToken", tokenResultWrap.apdidToken);
                    Log.i("JNIInterfaceImpl", "initCloudEnv request:" + JSON.toJSONString(glassPayCloudEnvInitReq));
                    GlassPayCloudEnvInitRes glassPayCloudEnvInitRes = paymentFacade.initCloudEnv(glassPayCloudEnvInitReq);
                    Log.i("JNIInterfaceImpl", "initCloudEnv response:" + JSON.toJSONString(glassPayCloudEnvInitRes));
                    // Success means a non-empty job list. Each job opens a socket whose id is the
                    // job type, which is why audio is later addressed to "basic" and "id_check"
                    // and teardown closes by job type.
                    if (glassPayCloudEnvInitRes != null && glassPayCloudEnvInitRes.jobInfoList != null && !glassPayCloudEnvInitRes.jobInfoList.isEmpty()) {
                        mCloudEnvInitResponse = glassPayCloudEnvInitRes;
                        for (GlassPayInitJobInfo item : glassPayCloudEnvInitRes.jobInfoList) {
                            WssManager.WssParams client = new WssManager.WssParams();
                            client.wssId = item.jobType;
                            client.wssUrl = item.url;
                            client.traceId = mMetaInfo.getBisToken();
                            client.deviceSn = mMetaInfo.getDeviceSn();
                            client.jobType = item.jobType;
                            client.bizType = item.biztype;
                            client.principalId = item.principalId;
                            client.sessionId = item.sessionId;
                            client.token = item.token;
                            // Session ids of the two known job types are kept so they can be sent
                            // to the glasses and cleared by updateOperateType.
                            if (client.jobType.equalsIgnoreCase("basic")) {
                                mMetaInfo.setWssBasicSessionId(item.sessionId);
                            } else if (item.jobType.equalsIgnoreCase("id_check")) {
                                mMetaInfo.setWssIdCheckSessionId(item.sessionId);
                            }
                            WssManager.getInstance().OpenWssConnect(client, mWssCallback);

                            // Open time per session; onDisconnect treats a session still in this
                            // map as an unexpected close.
                            mWssRecordTime.put(client.sessionId, nowTime);
                            if (mWssRecordTime.size() > 5) {
                                Log.w(TAG, "mWssRecordTime=" + mWssRecordTime + ",check remove timely");
                            }
                        }

                        mMetaInfo.setInitCloudEnvResponse(JSON.toJSONString(glassPayCloudEnvInitRes));

                        // The phone pushes the new session ids, its token and the full response to
                        // the glasses as an updateGlassData command.
                        if (!isGlass()) {
                            // 在这里派发sessionId给眼镜端
                            JSONObject cmd = new JSONObject();
                            cmd.put("updateType", GlassMetaInfo.class.getSimpleName());
                            Map<String, String> map = new HashMap<>();
                            map.put("wssBasicSessionId", mMetaInfo.getWssBasicSessionId());
                            map.put("wssIdCheckSessionId", mMetaInfo.getWssIdCheckSessionId());
                            map.put("glassSDKVersion", "1.3.0.e4d0e9d.2604231201");
                            map.put("phoneApdidToken", mMetaInfo.getPhoneApdidToken());
                            map.put("initCloudEnvResponse", mMetaInfo.getInitCloudEnvResponse());
                            cmd.put("extInfo", map);

                            JSONObject data = new JSONObject();
                            data.put("action", "updateGlassData");
                            data.put("params", cmd);
                            DeviceRequireData deviceRequireData = new DeviceRequireData(
                                    "PaySDK", data.toJSONString());
                            mGlassCallback.sendDeviceLink(deviceRequireData);
                        }
                        Map<String, String> extInfo = glassPayCloudEnvInitRes.extInfo;
                        if (extInfo != null) {
                            String verifyInitResult = extInfo.get("verifyInitResult");
                            if (!TextUtils.isEmpty(verifyInitResult)) {
                                // verifyInitResult is a JSON string inside the response ext map;
                                // its verifySid becomes the identity wrapper's external session
                                // id.
                                JSONObject verifyInitResultJSON = JSON.parseObject(verifyInitResult);
                                String verifySid = verifyInitResultJSON.getString("verifySid");
                                VerifyIdentityWrapper.getInstance().setExternSessionId(verifySid);
                            } else {
                                Log.w(TAG, "cloudEnvInitResponse.extInfo.verifyInitResult is empty");
                            }
                        } else {
                            Log.e(TAG, "initPayCloudEnvAndCreateWss cloudEnvInitResponse.extInfo is null");
                        }
                    } else {
                        // Reports the failure, then clears the flag and the stored response so a
                        // later updateOperateType can retry the init.
                        Log.w(TAG, "cloudEnvInitResponse is null! can not to create wss!");
                        wssOrInitCloudError(null, "cloudEnvInitResponse is null");
                        mHasInitViAndWss = false;
                        mMetaInfo.setInitCloudEnvResponse("");
                    }
                } catch (Throwable t) {
                    Log.e(TAG, "initPayAndCreateWss error", t);
                    final String trace = android.util.Log.getStackTraceString(t);
                    // The stack trace is cut to its first 1000 characters before being passed
                    // along as the error trace.
                    wssOrInitCloudError(null, "throwable" + "#trace:" + (trace != null && trace.length() > 1000 ? trace.substring(0, 1000) : trace));
                }
            }
        });
    }

    /**
     * Used on the phone to hand log records to the glasses as a phoneLog action, mapping the
     * arguments to useCase, param1 to param3 and remark.
     */
    private void sendPhoneLog(String wss, String success, String sessionId, String millisecond, String trace) {
        JSONObject cmd = new JSONObject();
        cmd.put("useCase", wss);
        cmd.put("param1", success);
        cmd.put("param2", sessionId);
        cmd.put("param3", millisecond);
        cmd.put("remark", trace);
        JSONObject data = new JSONObject();
        data.put("action", "phoneLog");
        data.put("params", cmd);
        String protoData = data.toJSONString();
        DeviceRequireData deviceRequireData = new DeviceRequireData(
                "PaySDK",
                protoData);
        Log.d(TAG, "send to glass sendWssCreateResult=" + protoData);
        mGlassCallback.sendDeviceLink(deviceRequireData);
    }


    /**
     * Logs the failure where it happened (directly on glasses, as two phoneLog records on the
     * phone), picks Q100011 for bind jobs or Q100010 otherwise, and routes it through doSdkError,
     * which shows the dialog and exits.
     */
    private void wssOrInitCloudError(String sessionId, String trace) {
        if (mMetaInfo.isGlass()) {
            BizLogUtil.createWssResult(false, sessionId);
            BizLogUtil.exit(GlassStateMachine.getState().name(), BizLogUtil.ExitReason.WSS_ERROR, trace);
        } else {
            // Open latency is measured from createWssTime, set when the cloud-env init was posted.
            long nowElapsed = SystemClock.elapsedRealtime();
            long openElapsedMs = nowElapsed - BizLogUtil.createWssTime;
            sendPhoneLog("wss", String.valueOf(false), sessionId, String.valueOf(openElapsedMs), trace);
            sendPhoneLog("exit", GlassStateMachine.getState().name(), sessionId, null, trace);
        }
        ErrorCode errorCode = ErrorCode.Q100010;
        if (Objects.equals(mMetaInfo.getJobOperateType(), "GLASS_BIND")) {
            errorCode = ErrorCode.Q100011;
        }
        doSdkError(errorCode.name(), errorCode.getMessage());
    }

    /**
     * Websocket listener shared by every socket opened in initPayCloudEnvAndCreateWss; errors end
     * the session only while it is still initialized.
     */
    private WssAudioCallback mWssCallback = new WssAudioCallback() {
        @Override
        public void onDisconnect(String sessionId, Map<String, String> map) {
            Log.iu(TAG, "onDisconnect sessionId=" + sessionId + ",map=" + map + ", mHasInitViAndWss=" + mHasInitViAndWss);
            // destroyPayAndWss removes a session from the map before closing it, so an entry still
            // present here marks a close the SDK did not request.
            Long openTimeMs = mWssRecordTime.remove(sessionId);
            long nowMs = System.currentTimeMillis();
            if (openTimeMs != null) {
                long diff = nowMs - openTimeMs;
                Log.w(TAG, "maybe close abnormal, diff open=" + diff + "ms");
                if (mHasInitViAndWss) {
                    wssOrInitCloudError(sessionId, "onDisconnect" + "#session:" + sessionId);
                }
            }
        }

        @Override
        public void onError(String message, int errorCode, String sessionId) {
            Log.e(TAG, "wss onError=" + message + ",code=" + errorCode + ",destroyPayAndWss now!");
            if (mHasInitViAndWss) {
                wssOrInitCloudError(sessionId, "onError" + "#code:" + errorCode + "#msg:" + message);
            }
        }

        @Override
        public void onData(byte[] data, String sessionId, Map<String, String> ext) {
            // Binary frames are decoded with the platform default charset and handled exactly like
            // text frames.
            String dataStr = new String(data);
            Log.iu(TAG, "receive onData=" + dataStr + ",sessionId=" + sessionId + ", isGlass=" + isGlass());
            StreamCmd.handleWssDownData(mContext, dataStr);
        }

        @Override
        public void onReady(String sessionId) {
            Log.iu(TAG, "wss onReady=" + sessionId + ", isGlass=" + isGlass());
            // Success is logged on the glasses directly; the phone forwards it with the open
            // latency.
            if (mMetaInfo.isGlass()) {
                BizLogUtil.createWssResult(true, sessionId);
            } else {
                long nowElapsed = SystemClock.elapsedRealtime();
                long openElapsedMs = nowElapsed - BizLogUtil.createWssTime;
                sendPhoneLog("wss", String.valueOf(true), sessionId, String.valueOf(openElapsedMs), null);
            }
        }

        @Override
        public void onTextData(String data, String sessionId, Map<String, String> ext) {
            Log.iu(TAG, "receive onTextData=" + data + ",sessionId=" + sessionId + ", isGlass=" + isGlass());
            StreamCmd.handleWssDownData(mContext, data);
        }

        @Override
        public void onEvent(String event, int code, String sessionId) {
            Log.i(TAG, "wss onEvent=" + event + ",code=" + code);
        }
    };

    /**
     * Runs setup in a fixed order: environment and logging, meta info and callback, wrappers and
     * config, network interface via init, state listener, then SDK_INIT and a notifyAll for
     * threads waiting on the network interface. extInfo must be non-null, because parseAndSetEnv
     * calls containsKey on it.
     */
    public void initSDK(Context context, final Map<String, Object> extInfo, GlassSDKCallback callback) {
        parseAndSetEnv(extInfo);
        WatchApp.set(context);
        BizLogUtil.initSDK(extInfo);
        GlobalState state = GlassStateMachine.getState();
        // The check uses enum ordinals, so it depends on every scan-to-pay state being declared
        // between SDK_SCAN_BEGIN and SDK_PAY_END; inside that range the call is ignored so an
        // active payment is not reset.
        if (state != null &&
                state.ordinal() >= GlobalState.SDK_SCAN_BEGIN.ordinal() &&
                state.ordinal() <= GlobalState.SDK_PAY_END.ordinal()) {
            Log.i("forrbidden initSDK in paying, curState=" + state);
            return;
        }

        updateMetaInfo(extInfo);
        Log.iu(TAG, "initSDK mMetaInfo=" + mMetaInfo + ", callback=" + callback + ",mGlassCallback=" + mGlassCallback);
        // A null callback keeps the one from an earlier initSDK, so later code always uses the
        // latest non-null callback.
        if (callback != null) {
            mGlassCallback = callback;
        }
        PaySDKWrapper.getInstance().paySdkWrapperInit(mContext, mMetaInfo, mGlassCallback);
        UpgradeHelper.checkV1(mMetaInfo, mGlassCallback);
        GlobalConfig.getInstance().init(mMetaInfo, extInfo);

        // 检查是否支持原始录音功能
        mSupportRawAudio = mMetaInfo.isSupportRawAudio();
        // The internal recorder is created only on glasses that declare raw-audio support; on the
        // phone it stays null and startInternalRecording only logs.
        if (isSupportRawAudio()) {
            if (isGlass()) {
                // 初始化录音器
                mAudioRecorder = GlassAudioRecorder.getInstance();
                Log.i(TAG, "Audio recorder initialized for glass with supportRawAudio=true");
            }
        }

        boolean insideLogProxy = false;
        // 眼镜无网络时，业务日志经设备链路转发
        if (!mMetaInfo.isGlassSupportNetwork() && isGlass()) {
            insideLogProxy = true;
        }
        // The business-log proxy is passed only for glasses without network; otherwise logs go out
        // directly.
        if (insideLogProxy) {
            InsideLogUtil.init(context.getApplicationContext(), bizLogProxy, new GlassLogContextImpl(context));
        } else {
            InsideLogUtil.init(context.getApplicationContext(), null, new GlassLogContextImpl(context));
        }

        NetWorkInterface networkInterface = GlassRpcManager.getInstance(context).genNetworkInterface(mMetaInfo, mGlassCallback);
        ApdidSecureManager.getInstance().initAPSE(mContext, mGlassCallback);
        AsrIntentManager.getInstance().aiInit(mContext, mMetaInfo, mGlassCallback);
        GlassVoiceMgr.initVoiceMgr(mContext, mGlassCallback);

        // init stores the network interface, which must happen before the notifyAll at the end so
        // woken gate-data workers find it set.
        init(extInfo, networkInterface);
        if (isGlass()) {
            mMetaInfo.setGlassAppVersion(AppInfo.getInstance().getVersionName());
            mMetaInfo.setGlassApdidToken(ApdidSecureManager.getInstance().getApdIdToken(context));
        } else {
            // On the phone the app-version field holds the SDK's own version string instead.
            mMetaInfo.setGlassAppVersion("1.3.0.e4d0e9d.2604231201");
        }

        if (mStateMachineCallback != null) {
            GlassStateMachine.unregister(mStateMachineCallback);
            mStateMachineCallback = null;
        }

        // Reports every state change to the host as event Q9991 with the new state name, the scene
        // and transmitData; without glasses network it is also relayed over the device link, with
        // 2000 ms delay for SDK_EXIT on the manufacturer compared below and none otherwise.
        mStateMachineCallback = new GlassStateMachine.GlassStateMachineCallback() {
            @Override
            public void onStateChange(final String sessionId, final GlobalState oldState, final GlobalState newState) {
                final Map<String, Object> mapExt = new HashMap<>();
                mapExt.put("scene", AlipayGlassSdk.getInstance(mContext).getSceneData().getScene().name());
                mapExt.put("transmitData", PaySDKWrapper.getScanParams().get("transmitData"));
                mGlassCallback.onEvent(ErrorCode.Q9991.name(), newState.name(), mapExt);
                Log.iu(TAG, "onStateChange mMetaInfo=" + mMetaInfo + ",mGlassCallback=" + mGlassCallback);
                if (!isGlassSupportNetwork()) {
                    long delay = 0;
                    if (newState == GlobalState.SDK_EXIT
                            && TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Quark")) {
                        delay = 2000;
                    }
                    ThreadUtils.executeDelayed(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject payload = new JSONObject();
                            payload.put("code", ErrorCode.Q9991.name());
                            payload.put("message", newState.name());
                            payload.put("extInfo", mapExt);
                            JSONObject cmd = new JSONObject();
                            cmd.put("action", "onEvent");
                            cmd.put("params", payload);
                            String protoData = cmd.toJSONString();
                            DeviceRequireData deviceRequireData = new DeviceRequireData(
                                    "PaySDK", protoData);
                            mGlassCallback.sendDeviceLink(deviceRequireData);
                        }
                    }, GlassSDKImpl.class.getSimpleName(), delay);
                }
            }
        };
        GlassStateMachine.register(mStateMachineCallback);
        // Glasses-only sync and BLE wiring; failures are logged so initialisation still reaches
        // SDK_INIT.
        if (isGlass()) {
            try {
                SyncDataManager.requestSyncData(context, mMetaInfo);
                ScanDeviceBleManagerV2.getInstance(mContext).setGlassCallback(mGlassCallback);
            } catch (Throwable t) {
                Log.w(TAG, t);
            }
        }
        GlassStateMachine.setState(GlobalState.SDK_INIT);
        BizLogUtil.reportActive();
        // Wakes any onGateDataReceived worker waiting on this object's monitor for the network
        // interface.
        synchronized (this) {
            this.notifyAll();
        }
    }

    /**
     * Appends each frame to a pcm file in the app's external files directory, on the handler
     * thread; the first call deletes any old file and opens a stream that stays open until
     * receiveDenoiseAudio sees debug saving turned off.
     */
    private void saveAudioDataForDebug(final byte[] audioData) {
        // 保存降噪后的音频文件，用于本地验证，但不上传至wss
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (null == mFosMockSave) {
                            File file = new File(mContext.getExternalFilesDir(null), MOCKSAVE_FILE_NAME);
                            if (file.exists()) {
                                file.delete();
                                new StringBuilder().append("delete exists recording file ->").append(MOCKSAVE_FILE_NAME);
                            }
                            file.createNewFile();
                            mFosMockSave = new FileOutputStream(file);
                        }

                        mFosMockSave.write(audioData);
                    } catch (Throwable t) {
                        Log.w(TAG, "saveDenoise", t);
                    }
                }
            });
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Frame-rate statistics: start and end hold Calendar.SECOND values 0 to 59 and the count holds
     * frames since the last log; when the second changes, the count including the frame that
     * crossed the boundary is logged and reset.
     */
    int mDenoiseStartTime = 0;
    int mDenoiseEndTime = 0;
    int mDenoiseFpsStatics = 0;
    private FileOutputStream mFosMockSave = null;
    private String MOCKSAVE_FILE_NAME = "latest_saveaudio.pcm";


    /**
     * The first frame after each cloud-env init sends a codec-info header with session metadata to
     * both "basic" and "id_check"; then every frame, the first included, goes to "basic" as audio
     * with its own metadata.
     */
    private void sendAudioDataByWss(final byte[] audioData, final String codeName, final int sampleFormat,
                                    final int sampleRate, final int channelCount, final Map<String, String> audioExt, final byte[] firstFewData) {
        WssManager wssMgr = WssManager.getInstance();
        if (!mHasSendAudioCodeInfo) {
            // Set before building the header, so a header that fails to build or send is not
            // retried for the rest of the session.
            mHasSendAudioCodeInfo = true;
            Log.i(TAG, "receiveDenoiseAudio first audioData.len=" + audioData.length + ",codeName=" + codeName + ", channelCount=" + channelCount);
            try {
                JSONObject codecInfo = new JSONObject();
                codecInfo.put("codec_name", codeName);
                codecInfo.put("codec_id", VerifyIdentityWrapper.getCodeIdByAudioCode(codeName));
                codecInfo.put("sample_rate", sampleRate);
                codecInfo.put("channels", channelCount);
                codecInfo.put("audioDataLen", audioData.length);
                // The int sample format is translated to the codec library's sample type before
                // sending.
                int format = VerifyIdentityWrapper.convertAvSampleFormatByInt(sampleFormat).getSampleType();
                codecInfo.put("format", format);
                JSONObject audioInfo = new JSONObject();
                audioInfo.put("audio_info", codecInfo);

                byte[] codecInfoBytes = audioInfo.toString().getBytes();
                Map<String, String> extAudio = new HashMap<>();
                extAudio.put("ADataType", String.valueOf(AnoleDataType.CODEC_INFO.getValue()));

                if (mUseOpusAudio) {
                    extAudio.put("x-anole-opus", "true");
                }

                extAudio.put("deviceSN", mMetaInfo.getDeviceSn());
                extAudio.put("isvName", mMetaInfo.getIsvName());
                extAudio.put("deviceModel", mMetaInfo.getDeviceModel());
                extAudio.put("bisToken", mMetaInfo.getBisToken());
                String verifySessionId = VerifyIdentityWrapper.getInstance().getSessionId();
                if (!TextUtils.isEmpty(verifySessionId)) {
                    extAudio.put("verifySid", verifySessionId);
                }
                String longSessionId = VerifyIdentityWrapper.getInstance().getLongSessionId();
                if (!TextUtils.isEmpty(longSessionId)) {
                    extAudio.put("longSessionId", longSessionId);
                }
                String apdidToken = mMetaInfo.getGlassApdidToken();
                if (!TextUtils.isEmpty(apdidToken)) {
                    extAudio.put("glassApdidToken", apdidToken);
                }
                String phoneApdidToken = mMetaInfo.getPhoneApdidToken();
                if (!TextUtils.isEmpty(phoneApdidToken)) {
                    extAudio.put("phoneApdidToken", phoneApdidToken);
                }
                extAudio.put("operateType", mMetaInfo.getJobOperateType());
                // For bind jobs the phone uses the bind token already held in the meta info, while
                // the glasses take it from the binding helper and store it back; an empty token is
                // logged but still sent.
                if (TextUtils.equals(mMetaInfo.getJobOperateType(), "GLASS_BIND")) {
                    String bindToken = null;
                    if (!isGlass()) {
                        bindToken = mMetaInfo.getBindToken();
                    } else {
                        bindToken = AlipayBindingHelper.getBindToken();
                        mMetaInfo.setBindToken(bindToken);
                    }
                    if (TextUtils.isEmpty(bindToken)) {
                        Log.w(TAG, "bindToken is Emptry! please check startAudio time sequence!");
                    }
                    extAudio.put("bindToken", bindToken);
                } else if (TextUtils.equals(mMetaInfo.getJobOperateType(), "GLASS_PAY_MEDIA")) {
                    // 记录录音输入时间
                    BizLogUtil.userVoiceInputTime = SystemClock.elapsedRealtime();
                    Log.i(TAG, "userVoiceInputTime:" + BizLogUtil.userVoiceInputTime);
                }
                wssMgr.sendData("basic", codecInfoBytes, extAudio);
                //码流编码数据和识别数据通道统一
                wssMgr.sendData("id_check", codecInfoBytes, extAudio);
                Log.iu(TAG, "receiveDenoiseAudio first codecInfo:" + audioInfo.toJSONString());
                Log.iu(TAG, "receiveDenoiseAudio first audio ext:" + extAudio);
            } catch (Throwable t) {
                Log.w(TAG, t);
            }
        }

        // The caller's ext map is copied first, so the keys set after it override any caller
        // values with the same names.
        Map<String, String> extAudio = new HashMap<>();
        if (audioExt != null && audioExt.size() > 0) {
            extAudio.putAll(audioExt);
        }
        extAudio.put("ADataType", String.valueOf(AnoleDataType.AUDIO.getValue()));
        String verifySessionId = VerifyIdentityWrapper.getInstance().getSessionId();
        if (!TextUtils.isEmpty(verifySessionId)) {
            extAudio.put("verifySid", verifySessionId);
        }
        String longSessionId = VerifyIdentityWrapper.getInstance().getLongSessionId();
        if (!TextUtils.isEmpty(longSessionId)) {
            extAudio.put("longSessionId", longSessionId);
        }

        AlipayScanResult scanResult = AsrIntentManager.getInstance().getScanResult();
        GlassSceneData.GlassScene scene = AlipayGlassSdk.getInstance(mContext).getSceneData().getScene();
        extAudio.put("scene", scene.name());
        // The state machine state is sent only in the Payment scene.
        if (scene == GlassSceneData.GlassScene.Payment) {
            extAudio.put("state", GlassStateMachine.getState().name());
        }

        if (scanResult != null) {
            extAudio.put("isBle", String.valueOf(scanResult.isBle));
            extAudio.put("amount", scanResult.amount);
            // A scan result whose extInfo JSON has "scene" equal to 1 sends the Container scene
            // name instead of the Payment scene.
            if (scene == GlassSceneData.GlassScene.Payment &&
                    !TextUtils.isEmpty(scanResult.extInfo)) {
                JSONObject jsonObject = JSON.parseObject(scanResult.extInfo);
                if (jsonObject.containsKey("scene")) {
                    int sceneType = jsonObject.getIntValue("scene");
                    if (sceneType == 1) {
                        extAudio.put("scene", GlasspayConfig.PayScene.Container.name());
                    }
                }
            }
        }

        Map<String, Object> scanArgs = PaySDKWrapper.getScanParams();
        if (scanArgs.containsKey("launchQuick")) {
            Boolean launchQuick = (Boolean) scanArgs.get("launchQuick");
            extAudio.put("launchQuick", String.valueOf(launchQuick));
        }

        // Unlike the header, per-frame metadata includes the bind token only when it is non-empty.
        if (TextUtils.equals(mMetaInfo.getJobOperateType(), "GLASS_BIND")) {
            String bindToken = null;
            if (!isGlass()) {
                bindToken = mMetaInfo.getBindToken();
            } else {
                bindToken = AlipayBindingHelper.getBindToken();
                mMetaInfo.setBindToken(bindToken);
            }
            if (!TextUtils.isEmpty(bindToken)) {
                extAudio.put("bindToken", bindToken);
            }
        }
        // Logs only during seconds whose epoch second is a multiple of 10, so every frame in
        // roughly one second out of ten is logged.
        if (System.currentTimeMillis() / 1000 % 10 == 0) {
            Log.i(TAG, "receiveDenoiseAudio send data extAudio=" + extAudio + " firstFewData:" + Arrays.toString(firstFewData));
        }
        wssMgr.sendData("basic", audioData, extAudio);
    }

    /**
     * Handles only commandCode 0 (exit); commands before SDK_INIT by ordinal, or in any state
     * whose name contains "EXIT", are ignored. extInfo must be non-null and commandCode must be an
     * Integer.
     */
    public void command(final Map<String, Object> extInfo) {
        Log.i(TAG, "commandStop begin");
        GlobalState state = GlassStateMachine.getState();
        if (state.ordinal() < GlobalState.SDK_INIT.ordinal() ||
                state.name().contains("EXIT")) {
            Log.w(TAG, "current state is " + GlassStateMachine.getState() + ", please init first");
            return;
        }
        int commandCode = -1;
        if (extInfo.containsKey("commandCode")) {
            commandCode = (int) extInfo.get("commandCode");
        }
        if (commandCode == 0) {
            String source = extInfo.containsKey("source") ? (String) extInfo.get("source") : "command exit";
            // 这里只处理支付主动退出的case
            if (TextUtils.equals(mMetaInfo.getJobOperateType(), "GLASS_PAY_MEDIA")) {
                if (JNIInterface.getBindStatus()) {
                    PaySDKWrapper.getInstance().doPayResult(ErrorCode.Q100572.name(), source);
                    if (mGlassCallback != null) {
                        mGlassCallback.onEvent("CommandExit", source, null);
                    }
                }
            }
            BizLogUtil.exit(GlassStateMachine.getState().name(), BizLogUtil.ExitReason.BY_OUTSIDE, source);
            // An exit caused by losing the glasses app goes through doSdkError with Q100012, which
            // also fails pending callbacks; any other source exits with the exit voice.
            if (TextUtils.equals(source, "GlassAppDisconnect")) {
                Log.w("phone's glasssdk resolve GlassAppDisconnect");
                ErrorCode errorCode = ErrorCode.Q100012;
                doSdkError(errorCode.name(), errorCode.getMessage());
            } else {
                doCommandExit(true, true);
            }
        }
    }

    /**
     * Exits without a custom voice message.
     */
    public void doCommandExit(boolean playAudio, boolean exit) {
        doCommandExit(playAudio, null, exit);
    }

    /**
     * Exits the current job: pushes the command-exit event, stops binding or scanning, optionally
     * queues an exit voice at priority 2, then releases the SDK. It does nothing in SDK_EXIT,
     * SDK_INIT or SDK_PAY_BEGIN.
     */
    public void doCommandExit(boolean playAudio, String audio, boolean exit) {
        final GlobalState state = GlassStateMachine.getState();
        Log.i(TAG, "doCommandExit needVoice=" + playAudio + ", exitUI=" + exit + ", message=" + audio
                + ", jobOperate=" + mMetaInfo.getJobOperateType() + ", curState=" + state + " called at "
                + android.util.Log.getStackTraceString(new Throwable()));
        if (state == GlobalState.SDK_EXIT ||
                state == GlobalState.SDK_INIT ||
                state == GlobalState.SDK_PAY_BEGIN) {
            Log.w(TAG, "doCommandExit but curState=" + state);
            return;
        }

        DemoMode.getInstance().updateState("STEP_GLASS_PAY_USERCANCEL");
        if (exit) {
            if (!GlobalState.SDK_EXIT.equals(GlassStateMachine.getState())) {
                NormalEventData normalEventData = new NormalEventData();
                normalEventData.setMessage("doCommandExit");
                GlassStateMachine.pushEvent(EventState.COMMAND_EVENT_EXIT, normalEventData);
            }
        }

        if (TextUtils.equals(mMetaInfo.getJobOperateType(), "GLASS_BIND")) {
            stopBinding();
            // Compares with the state captured on entry, because stopBinding has already moved the
            // machine to SDK_BIND_END.
            if (playAudio && state == GlobalState.SDK_BIND_BEGIN) {
                TTSEventData ttsEventData = new TTSEventData();
                ttsEventData.setVoiceEnum(GlassVoiceEnum.GV_EXIT_BINDING);
                ttsEventData.setPriority(2);
                GlassStateMachine.pushEvent(EventState.TTS_EVENT, ttsEventData);
            }
        } else {
            AlipayGlassSdk.getInstance(mContext).stopScan();
            if (playAudio) {
                TTSEventData ttsEventData = new TTSEventData();
                Log.i(TAG, "doCommandExit isPayment=" + AlipayGlassSdk.getInstance(mContext).getSceneData().isPayment() + ", messae=" + audio);
                // An explicit message is spoken as given; otherwise the voice is chosen by scene:
                // coffee, top-up, or the generic pay exit.
                if (!TextUtils.isEmpty(audio)) {
                    ttsEventData.setVoiceMsg(audio);
                } else {
                    if (AlipayGlassSdk.getInstance(mContext).getSceneData().isCoffee()) {
                        ttsEventData.setVoiceEnum(GlassVoiceEnum.GV_COFFEE_EXIT);
                    } else if (AlipayGlassSdk.getInstance(mContext).getSceneData().isTopUp()) {
                        ttsEventData.setVoiceEnum(GlassVoiceEnum.GV_TOP_UP_EXIT);
                    } else {
                        ttsEventData.setVoiceEnum(GlassVoiceEnum.GV_EXIT_PAY);
                    }
                }
                ttsEventData.setPriority(2);
                GlassStateMachine.pushEvent(EventState.TTS_EVENT, ttsEventData);
            }
        }
        releaseSDK();
    }

    public void onBluetoothAdvertiseReult(boolean isSuccess, int errCode) {
        LocalLogUtils.i(TAG, "onBluetoothAdvertiseReult isSuccess = " + isSuccess + "," +
                "errCode = " + errCode);
        ScanDeviceBleManagerV2.getInstance(mContext).onBluetoothAdvertiseReult(isSuccess, errCode);
    }

    public void onBluetoothScanResult(boolean success, Bundle manufacturerData, int rssi, String channelSign, int signStrength) {
        LocalLogUtils.i(TAG, "onBluetoothScanResult isSuccess = " + success + "," +
                "rssi = " + rssi);
        ScanDeviceBleManagerV2.getInstance(mContext).onBluetoothScanResult(success, manufacturerData, rssi, channelSign, signStrength);
    }

    public void stopScan() {
        AlipayScanHelper.stopScan();
    }

    /**
     * Rejects a scan already running (code 1030), an unbound account (1012) or no network (1003),
     * each via onScanFailed and a remote report; otherwise it enters SDK_SCAN_BEGIN, starts the
     * pay job and the scan. The first two checks are skipped for the demo app.
     */
    public void alipayScan(ScanCallBack callBack) {

        GlobalState curState = GlassStateMachine.getState();
        Log.i(TAG, "alipayScan begin curState=" + curState);
        if (curState != null) {
            if (curState.ordinal() >= GlobalState.SDK_SCAN_BEGIN.ordinal() &&
                    curState.ordinal() <= GlobalState.SDK_PAY_END.ordinal() &&
                    !BizLocalConfig.getInstance().isGlassDemoApp()) {
                String reposeCode = "1030";
                String repostMsg = "重复发起支付";
                Log.e(TAG, "alipayScan " + repostMsg);
                callBack.onScanFailed(Integer.parseInt(reposeCode), null, null);
                RemoteLogUtils.reportScanFail(reposeCode, repostMsg);
                return;
            }
        }

        if (!JNIInterface.getBindStatus() && !BizLocalConfig.getInstance().isGlassDemoApp()) {
            String reposeCode = "1012";
            String repostMsg = "未绑定支付宝账号";
            callBack.onScanFailed(Integer.parseInt(reposeCode), null, null);
            Log.e(TAG, "alipayScan " + repostMsg);
            // Only for the manufacturer compared here, and only once a host callback exists, the
            // unbound case also forces SDK_EXIT.
            boolean isQuark = TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Quark");
            if (mGlassCallback != null&&isQuark) {
                GlassStateMachine.setState(GlobalState.SDK_EXIT);
            }
            RemoteLogUtils.reportScanFail(reposeCode, repostMsg);
            return;
        }

        BizLogUtil.reset();
        AsrIntentManager.getInstance().reset(true);

        // 检查网络状态
        if (!ConnectivityUtil.isNetworkAvailable(mContext)) {
            Log.e(TAG, "alipayScan network is not available");
            // 退出debug
            BizLogUtil.exit(GlobalState.SDK_INIT.name(), BizLogUtil.ExitReason.NON_NETWORK);
            String repostMsg = "alipayScan network is not available";
            callBack.onScanFailed(1003, null, null);
            RemoteLogUtils.reportScanFail("1003", repostMsg);
            return;
        }

        // The state is set before updateOperateType so the state listener reports the scan start
        // before the cloud-env init begins.
        GlassStateMachine.setState(GlobalState.SDK_SCAN_BEGIN);
        updateOperateType("GLASS_PAY_MEDIA");
        ScanBackFlowManager.getInstance().setGlassCallback(mGlassCallback, mContext);
        if (isGlass()) {
            SyncDataManager.requestSyncData(mContext, mMetaInfo);
        }

        String initAsrSystemParam = (String) PaySDKWrapper.getScanParams().get("PAY_INIT_ASR");
        // launchQuick defaults to false when absent, and a key mapped to null is also treated as
        // false.
        Boolean quickMethodObj = (Boolean) PaySDKWrapper.getScanParams().getOrDefault("launchQuick", false);
        boolean launchQuick = quickMethodObj != null && quickMethodObj;
        boolean hasAsr = !TextUtils.isEmpty(initAsrSystemParam);
        BizLogUtil.startSession(mMetaInfo.getBisToken());
        BizLogUtil.setConnectDeviceOs(mMetaInfo.getPhoneSysType());
        BizLogUtil.reportScanStart(hasAsr, AsrIntentManager.getInstance().getAmount(), initAsrSystemParam, launchQuick);
        AlipayScanHelper.alipayScan(mContext, initAsrSystemParam, mNetWorkInterface, callBack, mGlassCallback);
    }

    public GlassMetaInfo getMetaInfo() {
        return mMetaInfo;
    }

    /**
     * Creates the audio sender on first use and returns the cached one afterwards.
     */
    public AudioDataSender getAudioDataSender() {
        return createAudioSender();
    }

    /**
     * Switches the job type and clears the previous job's session ids and response so stale ids
     * are not sent, then starts the cloud-env init (a no-op if still initialized), queues web
     * sync, and reports 1 for pay or 2 for bind.
     */
    public void updateOperateType(String jobOperate) {
        Log.iu(TAG, "updateOperateType=" + jobOperate);
        mMetaInfo.setJobOperateType(jobOperate);
        mMetaInfo.setWssBasicSessionId("");
        mMetaInfo.setWssIdCheckSessionId("");
        mMetaInfo.setInitCloudEnvResponse("");

        initPayCloudEnvAndCreateWss();

        // Posted after the cloud-env posts so web sync opens only after the init has run; it is
        // skipped on glasses without network and for binding.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String tid = mMetaInfo.getTid();
                Log.i(TAG, "updateOperateType webSync tid = " + tid);
                if (!mMetaInfo.isGlassSupportNetwork()) {
                    if (mMetaInfo.isGlass()) {
                        Log.w(TAG, "glass not supportNetwork, should not openWebSync");
                        return;
                    }
                }
                if (TextUtils.equals(jobOperate, "GLASS_BIND")) {
                    //支付的时候才触发
                    Log.w(TAG, "binding process should not openWebSync");
                    return;
                }
                GlassWebsyncMgr.getInstance(mContext).openWebSync("", tid);
            }
        });

        if (TextUtils.equals(jobOperate, "GLASS_PAY_MEDIA")) {
            GlassMgrHelper.getInstance().alipayStateChanged(1);
        } else if (TextUtils.equals(jobOperate, "GLASS_BIND")) {
            GlassMgrHelper.getInstance().alipayStateChanged(2);
        }
    }

    /**
     * Forwarded on a worker thread so the caller is not blocked.
     */
    public void isGlassesWearing(final boolean wearing) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                VerifyIdentityWrapper.getInstance().viGlassesWearing(wearing);
            }
        });
    }

    public void interruptUltraSound() {
        VerifyIdentityWrapper.getInstance().interruptUltraSound();
    }

    /**
     * True when the build model contains lowercase "glass", case-sensitively: "X-glass2" is true,
     * "Glass" is false.
     */
    public boolean isGlass() {
        String model = Build.getMODEL();
        mMetaInfo.getDeviceModel();
        return model.contains("glass");
    }

    /**
     * Rejects a repeat submission once the state is past SDK_PAY_BEGIN by ordinal; otherwise it
     * enters SDK_PAY_BEGIN and starts the payment.
     */
    public void pay(String money, String transCurrency, String extInfo, PayCallBack callBack) {
        if (GlassStateMachine.getState().ordinal() > GlobalState.SDK_PAY_BEGIN.ordinal()) {
            Log.w(TAG, "current state is " + GlassStateMachine.getState() + ", please don't repeat submit");
            return;
        }
        GlassStateMachine.setState(GlobalState.SDK_PAY_BEGIN);
        AlipayPayHelper.pay(mContext, money, transCurrency, extInfo, mNetWorkInterface, callBack);
    }

    /**
     * Ends the session once. Recording and audio processing stop on every call, but the rest runs
     * only if the state is not yet SDK_EXIT: ring stop, SDK_EXIT, a Q9990 error event 300 ms
     * later, glasses image upload, and teardown of websockets and helper state.
     */
    public void releaseSDK() {
        if (mAudioRecorder != null && mAudioRecorder.isRecording()) {
            stopInternalRecording();
            Log.i(TAG, "Audio recorder stopped in releaseSDK");
        }
        ArouseAudioProcessor.getInstance().release();
        boolean isRokidGlass = TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Rokid");
        // Bind jobs, and glasses from the manufacturer compared above, also ask the host to stop
        // its recording.
        if (TextUtils.equals(mMetaInfo.getJobOperateType(), "GLASS_BIND") || isRokidGlass) {
            mGlassCallback.onStopRecording();
            BizLogUtil.stopRecording();
        }
        GlobalState state = GlassStateMachine.getState();
        Log.iu(TAG, "releaseSDK begin curState=" + state + android.util.Log.getStackTraceString(new Throwable()));
        if (state == GlobalState.SDK_EXIT) {
            return;
        }

        GlassStateMachine.pushEvent(EventState.TTS_EVENT_RING_STOP);

        DemoMode.getInstance().reset();

        // Setting SDK_EXIT here makes later doCommandExit and releaseSDK calls return early, which
        // keeps doSdkError, doCommandExit and releaseSDK from looping.
        GlassStateMachine.setState(GlobalState.SDK_EXIT);

        GlassMgrHelper.getInstance().alipayStateChanged(0);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "onErrorEvent Q9990, mGlassCallback=" + mGlassCallback);
                mGlassCallback.onErrorEvent(ErrorCode.Q9990.name(), ErrorCode.Q9990.getMessage());
                // 通知设备出现错误，眼镜端拿到错误码后可以做退出动画或动作
                if (!mMetaInfo.isGlassSupportNetwork()) {
                    if (mMetaInfo.isGlass()) {
                        JSONObject payload = new JSONObject();
                        payload.put("operate", mMetaInfo.getJobOperateType());
                        JSONObject cmd = new JSONObject();
                        cmd.put("action", "releaseSDK");
                        cmd.put("params", payload);

                        String protoData = cmd.toJSONString();
                        DeviceRequireData deviceRequireData = new DeviceRequireData(
                                "PaySDK",
                                protoData);
                        Log.i(TAG, "send command releaseSDK end, resData=" + mGlassCallback.sendDeviceLink(deviceRequireData));
                    }
                }
            }
        }, 300);

        if (mMetaInfo.isGlass()) {
            ScanBackFlowManager.getInstance().uploadAndCleanScanSuccessImage();
        }
        destroyPayAndWss();
        AsrIntentManager.getInstance().reset(false);
        ExceptCaseChecker.getInstance().reset();
        CoffeeHelper.setNoticeCountdownRunning(false);
        AlipayPayHelper.stopBle(mContext);
    }

    /**
     * Marks SDK_BIND_END before asking the helper to stop, and returns the helper's result.
     */
    public boolean stopBinding() {
        GlassStateMachine.setState(GlobalState.SDK_BIND_END);
        return AlipayBindingHelper.stopBinding();
    }

    /**
     * Restarts binding from a clean state: rejects calls too soon after a previous start or
     * without network, stops any recording, binding and websockets, then enters SDK_BIND_BEGIN and
     * opens a bind job.
     */
    public void startBinding(final Map<String, Object> extInfo, final BindingCallBack callBack) {
        final GlobalState curState = GlassStateMachine.getState();
        Log.i(TAG, "startBinding begin curState=" + curState + ",params=" + extInfo);

        long curStateTime = GlassStateMachine.getStateTime(curState);
        // Example: a bind started at T and called again at T+4 s fails with 1004; a call at T+12 s
        // proceeds.
        if (curState == GlobalState.SDK_BIND_BEGIN && System.currentTimeMillis() - curStateTime <
                TimeUnit.SECONDS.toMillis(10)) {
            Log.w(TAG, "startBinding call too fast, < 10s");
            callBack.onBindingFailed("1004");
            return;
        }

        if (!ConnectivityUtil.isNetworkAvailable(mContext)) {
            Log.e(TAG, "startBinding network is not available");
            TTSEventData ttsEventData = new TTSEventData();
            ttsEventData.setVoiceEnum(GlassVoiceEnum.GV_PAY_NON_NETWORK);
            ttsEventData.setPriority(2);
            GlassStateMachine.pushEvent(EventState.TTS_EVENT, ttsEventData);
            callBack.onBindingFailed("1003");
            return;
        }

        // Cleanup failures are logged so binding still starts; destroyPayAndWss clears the init
        // flag, letting updateOperateType open a new cloud environment.
        try {
            mGlassCallback.onStopRecording();
            GlassAudioRecorder.getInstance().stopRecording();
            BizLogUtil.stopRecording();
            AlipayBindingHelper.stopBinding();
            destroyPayAndWss();
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
        GlassStateMachine.setState(GlobalState.SDK_BIND_BEGIN);
        updateOperateType("GLASS_BIND");
        AlipayBindingHelper.startBindingV2(mContext, extInfo, callBack, mNetWorkInterface);
    }

    /**
     * Returns the installed version name of the package named below, or null when that package is
     * not installed.
     */
    public String getZFBAppversion() {
        PackageManager pm = mContext.getPackageManager();
        String versionName = null;
        try {
            PackageInfo packageInfo = pm.getPackageInfo("com.eg.android.AlipayGphone", 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, e);
        }
        return versionName;
    }

    /**
     * Pushes the unbind event before the helper call and returns the helper's result.
     */
    public static boolean unbind() {
        GlassStateMachine.pushEvent(EventState.BIND_EVENT_UNBIND);
        return AlipayBindingHelper.unbind();
    }

    public GlassSDKCallback getGlassCallback() {
        return mGlassCallback;
    }

    /**
     * Identity cleanup runs on every call; the rest runs only while initialized. Both flags are
     * cleared synchronously, so audio tasks already queued see the session as closed, and the
     * per-job close runs later on the handler thread.
     */
    public void destroyPayAndWss() {
        try {
            VerifyIdentityWrapper.getInstance().viDestroyWrapper();
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
        if (!mHasInitViAndWss) {
            Log.w(TAG, "destroyPayAndWss but mHasInitViAndWss=false");
            return;
        }
        mHasInitViAndWss = false;
        mHasSendAudioCodeInfo = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCloudEnvInitResponse != null && mCloudEnvInitResponse.jobInfoList != null && !mCloudEnvInitResponse.jobInfoList.isEmpty()) {
                        for (GlassPayInitJobInfo item : mCloudEnvInitResponse.jobInfoList) {
                            closeCloudEnvJobItem(item);
                            // Removing the session from the map before closing its socket keeps
                            // onDisconnect from reporting the requested close as an error.
                            mWssRecordTime.remove(item.sessionId);
                            WssManager.getInstance().CloseWssConnect(item.jobType);
                        }
                    }
                    GlassWebsyncMgr.getInstance(mContext).closeWebSync();
                } catch (Throwable t) {
                    Log.w(TAG, t);
                }
            }
        });
    }

    /**
     * Stores any key in local config; "glassSupportNetwork" also updates the meta info
     * immediately, and its value must be a Boolean.
     */
    public void setConfig(String key, Object value) {
        Log.d(TAG, "setConfig key=" + key + ", value=" + value);
        BizLocalConfig.getInstance().setConfig(key, value);

        if (TextUtils.equals(key, "glassSupportNetwork")) {
            if (mMetaInfo != null) {
                mMetaInfo.setSupportNetwork((boolean) value);
            } else {
                Log.w(TAG, "setConfig mMetaInfo is null");
            }
        }
    }

    /**
     * Reads the meta info of the SDK singleton rather than this instance's field; false when it is
     * absent.
     */
    public boolean isGlassSupportNetwork() {
        GlassSDKImpl glassSDKImpl = AlipayGlassSdk.getInstance(GlobalThis.context).getGlassSDKImpl();
        GlassMetaInfo metaInfo = glassSDKImpl.getMetaInfo();
        if (metaInfo == null) {
            return false;
        }
        return metaInfo.isGlassSupportNetwork();
    }

    /**
     * Copies only the fields that come from extInfo, keeping tid, tokens and session ids gathered
     * since; the glasses-or-phone flag is recomputed on every call.
     */
    private void updateMetaInfo(final Map<String, Object> extInfo) {
        GlassMetaInfo extMetaInfo = GlassMetaInfo.parseMetaInfo(extInfo);
        if (mMetaInfo == null) {
            mMetaInfo = extMetaInfo;
        } else {
            // 以下字段只能从extInfo获取，初始化过程中不设置，可能会被重置
            mMetaInfo.setIsvAppId(extMetaInfo.getIsvAppId());
            mMetaInfo.setIsvName(extMetaInfo.getIsvName());
            mMetaInfo.setDeviceModel(extMetaInfo.getDeviceModel());
            mMetaInfo.setDeviceSn(extMetaInfo.getDeviceSn());
            mMetaInfo.setPhoneSysType(extMetaInfo.getPhoneSysType());
            mMetaInfo.setSupportNetwork(extMetaInfo.isGlassSupportNetwork());
            mMetaInfo.setIntentFromPartner(extMetaInfo.isIntentFromPartner());
            mMetaInfo.setCapabilities(extMetaInfo.getCapabilities());
            mMetaInfo.setSupportRawAudio(extMetaInfo.isSupportRawAudio());
        }
        mMetaInfo.setGlassOrPhone(isGlass());
    }

    /**
     * Maps an integer "setCurEnv" to an environment by enum ordinal; a value matching no listed
     * ordinal falls back to ENV_ONLINE, and an absent key leaves the environment unchanged.
     */
    private void parseAndSetEnv(final Map<String, Object> extInfo) {
        if (extInfo.containsKey("setCurEnv")) {
            int envValue = (int) extInfo.get("setCurEnv");
            DevTool.Envs envType = DevTool.Envs.ENV_ONLINE;
            if (envValue == DevTool.Envs.ENV_STABLE.ordinal()) {
                envType = DevTool.Envs.ENV_STABLE;
            } else if (envValue == DevTool.Envs.ENV_PRE.ordinal()) {
                envType = DevTool.Envs.ENV_PRE;
            } else if (envValue == DevTool.Envs.ENV_GRAY.ordinal()) {
                envType = DevTool.Envs.ENV_GRAY;
            } else if (envValue == DevTool.Envs.ENV_ONLINE.ordinal()) {
                envType = DevTool.Envs.ENV_ONLINE;
            }
            Log.w(TAG, "setCurEnv envValue=" + envValue + ", envType=" + envType);
            DevTool.get().setCurEnv(envType);
        }
    }

    public boolean isSupportRawAudio() {
        return mSupportRawAudio;
    }

    /**
     * Accepts denoised frames from the host: drops them while the screen is off on the
     * manufacturer compared below, while the coffee countdown runs, or when empty; otherwise it
     * feeds the watchdog and frame statistics and posts debug saving, phone-side forwarding and
     * the websocket send to the handler thread.
     */
    public void receiveDenoiseAudio(final byte[] audioData,
                                    final String codeName, final int sampleFormat,
                                    final int sampleRate, final int channelCount,
                                    final Map<String, String> audioExt) {


        int dataSize = (audioData != null) ? audioData.length : 0;
        boolean isScreenOn = ScreenStateManager.isScreenOn(mContext);
        boolean isCoffeeNoticeRunning = CoffeeHelper.isNoticeCountdownRunning();
        Log.d(TAG, "receiveDenoiseAudio len:"+dataSize+", audioExt:"+audioExt+", isScreenOn:"+isScreenOn+", isCoffeeNoticeRunning:"+isCoffeeNoticeRunning);

        if (!isScreenOn && TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "RayNeo")) {
            Log.w(TAG, "receiveDenoiseAudio screen off, audioData ignore");
            return;
        }

        if (isCoffeeNoticeRunning) {
            Log.w(TAG, "receiveDenoiseAudio CoffeeNoticeRunning, audioData ignore");
            return;
        }

        if (audioData == null || audioData.length == 0) {
            Log.e(TAG, "receiveDenoiseAudio audioData is empty");
            return;
        }

        // Only accepted frames refresh the watchdog timestamp, so a muted stream eventually times
        // the session out.
        mLatestReceiveAudio = System.currentTimeMillis();
        mDenoiseFpsStatics++;

        mDenoiseEndTime = Calendar.getInstance().get(Calendar.SECOND);

        // Keeps at most the first 10 bytes for logging; shorter frames are copied whole.
        byte[] firstFewData = Arrays.copyOfRange(audioData, 0, Math.min(audioData.length, 10));

        // 每秒输出一次帧数统计
        if (mDenoiseEndTime != mDenoiseStartTime) {
            Log.i(TAG, "receiveDenoiseAudio-FpsStatics=" + mDenoiseFpsStatics +
                    ", first few byte: " + Arrays.toString(firstFewData) +
                    ", len:" + audioData.length +
                    ", audioExt:" + audioExt);
            mDenoiseStartTime = mDenoiseEndTime;
            mDenoiseFpsStatics = 0;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // While debuggable and the save flag is on, frames go to the debug file; once off,
                // an open debug stream is closed and released.
                if (AppInfo.getInstance().isDebuggable()
                        && BizLocalConfig.getInstance().isSaveDenoiseAudio(mContext)) { //debuggable app, and flag is open
                    saveAudioDataForDebug(audioData);
                } else {
                    if (mFosMockSave != null) {
                        try {
                            mFosMockSave.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            mFosMockSave = null;
                        }
                    }
                }

                // The phone hands frames to local processing before the websocket check, so they
                // are processed even without an open session.
                if (!isGlass()) {
                    //非眼镜媒体降噪本地录音，配合手机端采集，可以共用
                    GlassClientIntentManager.getInstance().receiveDenoiseAudio(audioData, codeName, sampleFormat, sampleRate, channelCount);
                }

                // Checked when the task runs, so frames queued before destroyPayAndWss are
                // discarded.
                if (!mHasInitViAndWss) {
                    Log.w(TAG, "not init wss, so refuse receiveDenoiseAudio");
                    return;
                }
                sendAudioDataByWss(audioData, codeName, sampleFormat, sampleRate, channelCount, audioExt, firstFewData);
            }

        };
        mHandler.post(task);
    }

    /**
     * Raw audio refreshes the watchdog timestamp unconditionally; frames whose flowNode is
     * "AROUSE" go to the wake-up processor and all others to the identity wrapper.
     */
    public void receiveAudioRawData(final byte[] audioData,
                                    final String codeName, final int sampleFormat,
                                    final int sampleRate, final int channelCount,
                                    final Map<String, String> audioExt) {
        // 统计最后收到音频的时间
        mLatestReceiveAudio = System.currentTimeMillis();

        // 检查是否为喚醒音频数据
        boolean isArouseAudio = false;
        if (audioExt != null && "AROUSE".equals(audioExt.get("flowNode"))) {
            isArouseAudio = true;
        }
        Log.i(TAG, "receiveAudioRawData: dataSize=" + (audioData != null ? audioData.length : 0)
                + ", isArouseAudio=" + isArouseAudio
                + ", audioExt=" + audioExt);

        if (isArouseAudio) {
            ArouseAudioProcessor.getInstance().processArouseAudio(
                    mContext, audioData, codeName, sampleFormat, sampleRate, channelCount, audioExt);
        } else {
            VerifyIdentityWrapper.getInstance().viReceiveAudioData(audioData, codeName,
                    sampleFormat, sampleRate, channelCount);
        }
    }

    /**
     * Starts the glasses' internal recorder and streams it through the cached audio sender; it
     * needs raw-audio support and a recorder created in initSDK, and the token is only logged.
     */
    public void startInternalRecording(String token) {
        Log.i(TAG, "startInternalRecording: token=" + token);
        if (isSupportRawAudio() && mAudioRecorder != null) {
            if (mAudioRecorder.isRecording()) {
                Log.w(TAG, "startInternalRecording: already recording");
                return;
            }

            // 使用AudioDataSender进行数据发送
            AudioDataSender audioSender = createAudioSender();
            if (audioSender == null) {
                Log.e(TAG, "startInternalRecording: failed to create AudioDataSender");
                return;
            }

            boolean recordingResult = mAudioRecorder.startRecording(mContext, audioSender);
            Log.i(TAG, "startInternalRecording: token=" + token +
                    ", success=" + recordingResult);
        } else {
            Log.w(TAG, "startInternalRecording: supportRawAudio not enabled or recorder not initialized");
        }
    }

    /**
     * Stops the recorder only while it is recording; releaseSDK calls this during teardown.
     */
    public void stopInternalRecording() {
        if (mAudioRecorder != null && mAudioRecorder.isRecording()) {
            mAudioRecorder.stopRecording();
        }
    }
}
