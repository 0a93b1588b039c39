/*
 * Acts as the single entry point the host app calls to start and drive the glasses SDK. initSDK
 * must run first: it stores the context and host callback in static fields, picks a path by
 * channel, and initializes connectivity, security, config, logging, network, media, routing,
 * navigation and messaging before posting a delayed parking warm-up on a shared worker thread.
 * Later calls such as recongnize, receiveAonCameraFrame and receiveDenoiseAudio check the remote
 * agsSwitch and pass work to the scene, routing and intent managers, while replies reach the host
 * through the stored AGSSDKCallback. getServiceInfo and getCatNumber reuse the same worker thread
 * to fetch a car number by RPC and report it through a ServiceInfoCallback.
 */
package com.pelrilia.glasses;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pelrilia.glasses.callback.AGSSDKCallback;
import com.pelrilia.glasses.callback.PlayCallback;
import com.pelrilia.glasses.callback.ServiceInfoCallback;
import com.pelrilia.glasses.framework.ApplicationAgent;
import com.pelrilia.glasses.framework.DefaultChannel;
import com.pelrilia.glasses.framework.DeviceInfoAgent;
import com.pelrilia.glasses.framework.GlobalConfig;
import com.pelrilia.glasses.framework.UserInfoAgent;
import com.pelrilia.glasses.framework.channel.CHANNEL;
import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.framework.log.TraceLogger;
import com.pelrilia.glasses.framework.monitor.BizLogUtil;
import com.pelrilia.glasses.framework.monitor.InsideLogUtil;
import com.pelrilia.glasses.gate.AGSSecurityManager;
import com.pelrilia.glasses.gate.apdid.impl.PhoneApdidManager;
import com.pelrilia.glasses.intention.api.CameraFrameData;
import com.pelrilia.glasses.intention.api.IntentInterface;
import com.pelrilia.glasses.model.AGSIntent;
import com.pelrilia.glasses.msg.AGSMsgServiceManager;
import com.pelrilia.glasses.multimedia.AGSMediaServiceManager;
import com.pelrilia.glasses.navi.core.NavigationManagerPG;
import com.pelrilia.glasses.navi.core.NavigationManagerPP;
import com.pelrilia.glasses.network.AGSNetworkServiceManager;
import com.pelrilia.glasses.network.model.AGSSimpleRpcResp;
import com.pelrilia.glasses.services.route.AGSServicesRouteManager;
import com.pelrilia.glasses.services.route.utils.StringUtils;
import com.pelrilia.glasses.smart.SmartErrorCode;
import com.pelrilia.glasses.smart.SmartInterface;
import com.pelrilia.glasses.smart.scene.SceneHandlerManager;
import com.pelrilia.glasses.smart.scene.carparking.CarParkingSceneHandler;
import com.pelrilia.glasses.smart.scene.common.AppCommonNode;
import com.pelrilia.glasses.utils.Audiotool;
import com.gpass.connectivity.ConnectivityException;
import com.gpass.connectivity.IDeviceConnectable;
import com.gpass.connectivity.manager.AGSConnectivityManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AntGlassesServiceManager {
    /**
     * Event id under which recongnize and onSceneStarted write business log events.
     */
    private static  String LOG_EVENT_ID = "AGSManager";
    private static String TAG = "AntGlassesServiceManager";
    private static AntGlassesServiceManager instance;
    /**
     * Wall-clock milliseconds at which recongnize last got past the switch check and began scene
     * pre-recognition; it is overwritten on every such call.
     */
    public static long AGSIntentStartTime;
    /**
     * Set from outside through setAudioPlaying; stopTTS reads and clears it so that a stop request
     * is only sent while playback is marked active.
     */
    private boolean audioPlaying = false;
    /**
     * Set by initSDK and later passed to the audio dump in recongnize and to PhoneApdidManager, so
     * those calls expect initSDK to have run first.
     */
    private static Context mContext;
    /**
     * Host callback stored by initSDK; the connectivity callback, recongnize, stopTTS and
     * onGateDataReceived all send through it.
     */
    private static AGSSDKCallback sGlassSdkCallback;

    /**
     * Worker thread and handler created lazily by whichever of initAsync or getServiceInfo runs
     * first, then shared by both; nothing in this class stops the thread.
     */
    private static Handler sHandler;
    private static HandlerThread sHandlerThread;

    /**
     * Private so that instances come only from getInstance.
     */
    private AntGlassesServiceManager() {
    }

    /**
     * Returns 0 only when the config value is non-empty and not "1"; for example "0" gives 0,
     * while "" or "1" give 1, and any exception while reading also gives 1, so the SDK stays on
     * when the config cannot be read.
     */
    private int getAGSSwitch() {
        try {
            String ret = GlobalConfig.getInstance().getConfigSwitch("agsSwitch", "1");
            if (!ret.equals("") && !ret.equals("1")) {
                return 0;
            }
        } catch (Throwable e) {
            // 读取配置失败时默认开启
        }
        return 1;
    }

    /**
     * Runs on the worker thread: sends the user id, device serial and ISV name in a blocking RPC,
     * then reports exactly one result through the callback for each path that ends in a call,
     * using "200001" for an empty response, missing data or any exception.
     */
    private void getCatNumber(ServiceInfoCallback callback) {
        Map<String, Object> resultMap = new HashMap<>();
        Logger.debug(TAG, "getCatNumber called");

        String rpcMethod = "com.alipay.multiendserviceprod.sytara.parkingpay.getCarNumber";
        JSONObject paramsJson = new JSONObject();
        String code;
        try {
            paramsJson.put("userId", UserInfoAgent.getInstance().getUID(true));
            paramsJson.put("deviceSn", DeviceInfoAgent.getInstance().getDeviceSN());
            paramsJson.put("device", DeviceInfoAgent.getInstance().getIsvName());
            paramsJson.put("productId", "010101");
            Logger.debug(TAG, "paramsJson: " + paramsJson);

            AGSSimpleRpcResp agsSimpleRpcResp =
                    AGSNetworkServiceManager.getInstance().sendRpc(rpcMethod, paramsJson.toString());
            Logger.debug(TAG, "responseString: " + agsSimpleRpcResp.responseString);
            if (!StringUtils.isEmpty(agsSimpleRpcResp.responseString)) {
                JSONObject responseJson = new JSONObject(agsSimpleRpcResp.responseString);
                boolean success = responseJson.optBoolean("success", false);
                // The server's own code is forwarded to the callback on both the success and the
                // business-failure path.
                code = responseJson.optString("code");
                if (success) {
                    JSONObject dataJson = responseJson.optJSONObject("data");
                    if (dataJson != null) {
                        // getString throws when "carNumber" is absent, which lands in the catch
                        // below and reports "200001" instead of a success.
                        String parkingLotNumber = dataJson.getString("carNumber");
                        resultMap.put("carNumber", parkingLotNumber);
                        callback.onServiceInfoCallback(code, resultMap);
                    } else {
                        Logger.error(TAG, "RPC业务处理异常");
                        resultMap.put("msg", "获取到服务信息为空");
                        callback.onServiceInfoCallback("200001", resultMap);
                    }
                } else {
                    Logger.error(TAG, "RPC业务处理失败");
                    String msg = responseJson.optString("msg");
                    if (msg != null) {
                        resultMap.put("msg", msg);
                        callback.onServiceInfoCallback(code, resultMap);
                    }
                }
            } else {
                Logger.error(TAG, "RPC业务处理异常");
                resultMap.put("msg", "获取到服务信息为空");
                callback.onServiceInfoCallback("200001", resultMap);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getServiceInfo error: " + e.getMessage());
            resultMap.put("msg", "获取到服务信息异常");
            callback.onServiceInfoCallback("200001", resultMap);
        }
    }


    /**
     * Lazily creates the one shared instance on first call, with a locked second check so that two
     * threads racing on the first call build only one object.
     */
    public static AntGlassesServiceManager getInstance() {
        if (instance == null) {
            synchronized (AntGlassesServiceManager.class) {
                if (instance == null) {
                    instance = new AntGlassesServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Compares each device field present in extInfo with the value cached by DeviceInfoAgent; an
     * empty cached value counts as no change, so the first start never reports one. For example, a
     * cached deviceSN of "A" against an incoming "B" returns true.
     */
    private boolean ifDeviceChange(Map<String, String> extInfo) {
        boolean isDeviceChanged = false;
        if (extInfo != null) {
            if (extInfo.containsKey("isvName")) {
                String localCachedIsvName = DeviceInfoAgent.getInstance().getIsvName();
                if (!localCachedIsvName.equals("") && !localCachedIsvName.equals(extInfo.get("isvName"))) {
                    isDeviceChanged = true;
                }
            }
            if (extInfo.containsKey("deviceModel")) {
                String localCachedDeviceModel = DeviceInfoAgent.getInstance().getDeviceModel();
                if (!localCachedDeviceModel.equals("") && !localCachedDeviceModel.equals(extInfo.get("deviceModel"))) {
                    isDeviceChanged = true;
                }
            }
            if (extInfo.containsKey("deviceSN")) {
                String localCachedDevice = DeviceInfoAgent.getInstance().getDeviceSN();
                if (!localCachedDevice.equals("") && !localCachedDevice.equals(extInfo.get("deviceSN"))) {
                    isDeviceChanged = true;
                }
            }
            if (extInfo.containsKey("glassScreenType")) {
                String localCachedGlassScreenType = DeviceInfoAgent.getInstance().getGlassScreenType();
                if (!localCachedGlassScreenType.equals("") && !localCachedGlassScreenType.equals(extInfo.get("glassScreenType"))) {
                    isDeviceChanged = true;
                }
            }
        }
        return isDeviceChanged;
    }

    /**
     * Reuses the worker thread if getServiceInfo already created it; otherwise it starts it here
     * before posting.
     */
    private void initAsync(Map<String, String> extInfo){
        Logger.debug(TAG, "initAsync called");
        //初始化异步发送异步响应的HandlerThread
        if (sHandlerThread == null) {
            sHandlerThread = new HandlerThread("initSDK-Thread");
            sHandlerThread.start();
            sHandler = new Handler(sHandlerThread.getLooper());
        }

        // The parking warm-up runs on the worker thread five seconds after initSDK reaches this
        // point, so it does not block the caller.
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //停车场预热
                CarParkingSceneHandler.CarParkingPrInit();
            }
        }, 5000); // 延迟5秒执行
    }

    /**
     * 异步调用语句识别
     */
    public void command(Map<String, Object> params) {
        // Parameters are serialized to JSON only for the log line; SmartInterface receives the
        // original map.
        Logger.info(TAG, "command called: " + JSON.toJSONString(params));
        SmartInterface.command(params);

    }

    /**
     * Does nothing unless the intent carries a "scene" entry in extInfo; a failure to write the
     * log event is caught on its own so the scene has still been started, and any other error is
     * logged rather than thrown back into recongnize.
     */
    private void onSceneStarted(AGSIntent agsIntent) {
        try {
            if (agsIntent != null
                    && agsIntent.extInfo != null
                    && agsIntent.extInfo.containsKey("scene")) {
                String scene = agsIntent.extInfo.get("scene");
                Logger.info(TAG, "intent.extInfo scene: " + scene + ", type: " + agsIntent.type);
                SceneHandlerManager.getInstance().onSceneStarted(scene);
                try {
                    BizLogUtil.logEvent(LOG_EVENT_ID, "recongnize", scene + "-" + agsIntent.type);
                } catch (Throwable e) {
                    Logger.error(TAG, "onSceneStarted inner error: " + e);
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, "onSceneStarted error: " + e);
        }
    }

    /**
     * Round-trips extInfo through fastjson text into a fresh map and walks its trimmed keys. Each
     * "carNumber" key posts getCatNumber to the worker thread and at once answers "0" with an
     * empty map, so the callback fires again later with the RPC result. The first other key
     * answers "1001" with a null map and stops the loop; an empty map produces no callback, and an
     * exception is only logged.
     */
    public void getServiceInfo(Map<String, Object> extInfo, ServiceInfoCallback callback) {
        String params = JSON.toJSONString(extInfo);
        Map<String, Object> resultMap = new HashMap<>();
        String responseString = "";

        // Same lazy creation as in initAsync, so this method works even if initSDK was never
        // called.
        if (sHandlerThread == null) {
            sHandlerThread = new HandlerThread("initSDK-Thread");
            sHandlerThread.start();
            sHandler = new Handler(sHandlerThread.getLooper());
        }

        try {
            Map<String, Object> paramsMap = JSON.parseObject(params, new TypeReference<Map<String, Object>>() {
            });
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                String key = entry.getKey().trim();
                Object value = entry.getValue();
                Logger.debug(TAG, "key = " + key);
                Logger.debug(TAG, "value = " + value);
                if (key.equals("carNumber")) {
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getCatNumber(callback);
                        }
                    });
                    responseString = "0";
                    callback.onServiceInfoCallback(responseString, resultMap);
                } else {
                    responseString = "1001";
                    callback.onServiceInfoCallback(responseString, null);
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getServiceInfo error: " + e.getMessage());
        }
    }

    /**
     * 服务初始化预热
     */
    public void agsServicePrInit(Map<String, Object> params) {
        Logger.info(TAG, "AGSServicePrInit called");
        CarParkingSceneHandler.CarParkingPrInit();
    }

    /**
     * Order matters: the context and callback are stored and the application context registered
     * before any component that reads them is initialized. PHONE_MAINLY_PHONE and
     * GLASSES_MAINLY_GLASSES run the full service setup; PHONE_MAINLY_GLASSES and
     * GLASSES_MAINLY_GLASSES also start NavigationManagerPG, so the glasses-direct channel gets
     * both navigation managers.
     */
    public void initSDK(Context context, Map<String, String> extInfo, AGSSDKCallback glassSdkCallback) {
        Logger.info(TAG, "initSDK, extInfo = " + extInfo);
        mContext = context;
        sGlassSdkCallback = glassSdkCallback;
        SmartInterface.setmGlassSdkCallback(glassSdkCallback);
        Logger.info(TAG, "initSDK, version = " + ApplicationAgent.getInstance().getSDKVersionAndCommitId());
        ApplicationAgent.getInstance().registerApplicationContext(mContext);
        Logger.debug(TAG, "initSDK, registerApplicationContext");
        CHANNEL channelId = DefaultChannel.getChannelId();
        Logger.info(TAG, "initSDK,channelId = " + channelId.getValue());
        // Connectivity is initialized with extInfo on every channel, before the switch check.
        AGSConnectivityManager.getInstance().init(extInfo);
        if (channelId == CHANNEL.PHONE_MAINLY_PHONE) {   //手机端
            // 设置回调
            AGSConnectivityManager.getInstance().initDeviceConnectable(new IDeviceConnectable() {
                @Override
                public boolean supportASync() {
                    return true;
                }

                @Override
                public boolean supportSync() {
                    return false;
                }

                @Override
                public String onSendData(String data) throws ConnectivityException {
                    Logger.debug(TAG, "onSendData: " + data);
                    return "";
                }

                @Override
                public void onAsyncSendData(String data) throws ConnectivityException {
                    // 通过SDK回调将数据发送给眼镜
                    Logger.debug(TAG, "onAsyncSendData: " + data);
                    sGlassSdkCallback.sendDeviceLinkAsync(data);
                }
            });
            // This runs before the DeviceInfoAgent setters further down, so the comparison still
            // sees the previously cached device; when it differs, the cached user and session data
            // are cleared.
            if (ifDeviceChange(extInfo)) {
                Logger.debug(TAG, "initSDK, DeviceChanged");
                UserInfoAgent.userInfoClean();
                PhoneApdidManager.getInstance(mContext).glassesUserSessionInfoClean();
            }
            Logger.debug(TAG, "initSDK, initAPSE");
            AGSSecurityManager.getInstance().initAPSE(ApplicationAgent.getInstance().getApplicationContext());
        }
        if (channelId == CHANNEL.PHONE_MAINLY_PHONE || channelId == CHANNEL.GLASSES_MAINLY_GLASSES) {
            //手机端和直连端
            try {
                Logger.debug(TAG, "initSDK,initAPSecuritySdk");
                // A failure here is only logged, so the rest of initialization continues without
                // the security SDK.
                PhoneApdidManager.getInstance(mContext).initAPSecuritySdk();
            } catch (Exception e) {
                Logger.error(TAG, "initSDK, PhoneApdidManager error: " + e.getMessage());
            }
            // The switch is read before GlobalConfig is initialized below. When it is off the
            // method returns here, skipping device-info storage, every service init and also the
            // NavigationManagerPG block for GLASSES_MAINLY_GLASSES.
            if (getAGSSwitch() != 1) {
                Logger.error(TAG, "initSDK, agsSwitch is off");
                return;
            }

            // Only keys present in extInfo overwrite the cached values; absent keys leave the
            // previous device info in place.
            if (extInfo != null) {
                if (extInfo.containsKey("isvName")) {
                    DeviceInfoAgent.getInstance().setIsvName(extInfo.get("isvName"));
                }
                if (extInfo.containsKey("deviceModel")) {
                    DeviceInfoAgent.getInstance().setDeviceModel(extInfo.get("deviceModel"));
                }
                if (extInfo.containsKey("deviceSN")) {
                    DeviceInfoAgent.getInstance().setDeviceSN(extInfo.get("deviceSN"));
                }
                if (extInfo.containsKey("glassScreenType")) {
                    DeviceInfoAgent.getInstance().setGlassScreenType(extInfo.get("glassScreenType"));
                }
            }

            Logger.debug(TAG, "initSDK, gpsOpenSwitch false");
            IntentInterface.getInstance().gpsOpenSwitch(false);

            GlobalConfig.getInstance().init();

            InsideLogUtil.init(mContext, null);
            BizLogUtil.reportActive();

            Logger.debug(TAG, "initSDK, AGSNetworkServiceManager");
            AGSNetworkServiceManager.getInstance().init(ApplicationAgent.getInstance().getApplicationContext());

            Logger.debug(TAG, "initSDK, AGSMediaServiceManager");
            AGSMediaServiceManager.getInstance().init(ApplicationAgent.getInstance().getApplicationContext());

            Logger.debug(TAG, "initSDK, AGSServicesRouteManager");
            AGSServicesRouteManager.getInstance().init();
            AGSServicesRouteManager.getInstance().registerAgent(AppCommonNode.getInstance());

            Logger.debug(TAG, "initSDK, NavigationManagerPP");
            NavigationManagerPP.getInstance().initialize();

            Logger.debug(TAG, "initSDK, AGSMsgServiceManager");
            AGSMsgServiceManager.getInstance().init(ApplicationAgent.getInstance().getApplicationContext());

            Logger.debug(TAG, "initSDK, initAsync");
            // Schedules the delayed parking warm-up, which assumes the services above are already
            // initialized.
            initAsync(extInfo);

            Logger.debug(TAG, "initSDK, registerIMUReport");
            ImuReportManager.registerIMUReport();

            Logger.debug(TAG, "initSDK, Phone end");
        }
        if (channelId == CHANNEL.PHONE_MAINLY_GLASSES || channelId == CHANNEL.GLASSES_MAINLY_GLASSES) {
            //眼镜主，手机端作为网关类型和直连类型
            NavigationManagerPG.getInstance().initialize();
            Logger.debug(TAG, "initSDK, channelId = PHONE_MAINLY_GLASSES");
        }
    }

    /**
     * Entry point for each recognized intent. With the switch off it logs an event, plays an
     * unavailable prompt and, once playback finishes, reports error Q9990, then returns. Otherwise
     * it syncs the user id, starts the scene, plays sound 1, stamps AGSIntentStartTime and routes
     * the intent only if scene pre-recognition accepts it.
     */
    public void recongnize(AGSIntent agsIntent) {
        Logger.info(TAG, "recongnize called");
        Logger.info(TAG, "intent," + "extInfo: " + agsIntent.extInfo + ", " + "text: " + agsIntent.text);
        if (getAGSSwitch() != 1) {
            Logger.error(TAG, "recongnize, agsSwitch is off");
            try {
                BizLogUtil.logEvent(LOG_EVENT_ID, "recongnize", "agsSwitch is off");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sGlassSdkCallback != null) {
                Logger.error(TAG, "recongnize, 当前业务暂不可用");
                sGlassSdkCallback.onStartPlayback("当前业务暂不可用", null, new PlayCallback() {
                    @Override
                    public void finish(int code) {
                        Logger.error(TAG, "recongnize,Q9990");
                        sGlassSdkCallback.onErrorEvent(SmartErrorCode.Q9990.name(), SmartErrorCode.Q9990.getMessage());
                    }
                });
            }
            return;
        }

        Audiotool.audioDump(agsIntent, mContext); //调试录音文件dump

        //强制刷新用户信息
        if ("tmjl".equals(DeviceInfoAgent.getInstance().getIsvName())) {
            if (agsIntent.extInfo != null && agsIntent.extInfo.containsKey("useAsr")
                    && "true".equals(agsIntent.extInfo.get("useAsr"))) {
                UserInfoAgent.getInstance().forceSyncUid();
                onSceneStarted(agsIntent);
            }
        } else {
            UserInfoAgent.getInstance().forceSyncUid();
            onSceneStarted(agsIntent);
        }

        if (sGlassSdkCallback != null) {
            Logger.debug(TAG, "onStopPlaySound index 1");
            sGlassSdkCallback.onStartPlaySound(1, true);
        }

        AGSIntentStartTime = System.currentTimeMillis();
        try {
            // A false return means a scene handler kept the intent, so it is not passed to the
            // route manager.
            if (SceneHandlerManager.getInstance().preRecongnize(agsIntent)) {
                Logger.debug(TAG, "preRecongnize finish, return true");
                AGSServicesRouteManager.getInstance().recongnize(agsIntent);
                Logger.debug(TAG, "preRecongnize recongnized");
            } else {
                Logger.debug(TAG, "preRecongnize finish, return false");
            }
        } catch (Throwable e) {
            Logger.error(TAG, "recongnize error: " + e);
        }


    }

    /**
     * Clears the flag before asking the host to stop, so a second call sends nothing until
     * setAudioPlaying(true) marks playback active again; without a host callback the flag is left
     * unchanged.
     */
    public void stopTTS() {
        if (sGlassSdkCallback != null) {
            if (audioPlaying) {
                audioPlaying = false;
                sGlassSdkCallback.onStopPlayback("");
            }
        }
    }

    public void registerLogHandler(TraceLogger handler) {
        Logger.setLogger(handler);
    }

    public void audioPlayStateChanged(int type) {
        SceneHandlerManager.getInstance().audioPlayStateChanged(type);
    }

    public String getSDKVersion() {
        return ApplicationAgent.getInstance().getSDKVersion();
    }

    public AGSSDKCallback getsGlassSdkCallback() {
        return sGlassSdkCallback;
    }

    /**
     * Camera frames are dropped while the switch is off; otherwise they go straight to
     * IntentInterface.
     */
    public void receiveAonCameraFrame(CameraFrameData cameraFrameData, Map<String, Object> extInfo) {
        Logger.debug(TAG, "receiveAonCameraFrame called");
        if (getAGSSwitch() != 1) {
            Logger.error(TAG, "receiveAonCameraFrame,agsSwitch is off");
            return;
        }
        IntentInterface.getInstance().receiveAonFrame(cameraFrameData);
    }

    /**
     * Denoised audio is dropped while the switch is off; otherwise it is handed unchanged to the
     * scene handler manager.
     */
    public void receiveDenoiseAudio(byte[] denoiseAudioData, String dataType, int sampleRate, int bitPerSample, int channelCount, Map extraInfo) {
        Logger.debug(TAG, "receiveDenoiseAudio called");
        if (getAGSSwitch() != 1) {
            Logger.error(TAG, "receiveDenoiseAudio,agsSwitch is off");
            return;
        }
        SceneHandlerManager.getInstance().receiveDenoiseAudio(denoiseAudioData, dataType, sampleRate, bitPerSample, channelCount, extraInfo);
    }

    public void setAudioPlaying(boolean audioPlaying) {
        this.audioPlaying = audioPlaying;
    }

    public boolean isAudioPlaying() {
        return audioPlaying;
    }

    /**
     * Passes gate data to the connectivity manager and sends any non-empty reply back through the
     * host callback. Null or empty input is ignored, a missing callback is logged, and only
     * ConnectivityException is caught here.
     */
    public void onGateDataReceived(String data) {
        try {
            Logger.debug(TAG, "onGateDataReceived, params = " + data);
            if (data == null || data.isEmpty()) {
                return;
            }
            String reply = AGSConnectivityManager.getInstance().onDataReceived(data);
            Logger.debug(TAG, "onGateDataReceived，reply data = " + reply);
            if (reply != null && !reply.isEmpty()) {
                if (sGlassSdkCallback != null) {
                    Logger.debug(TAG, "onGateDataReceived,sendDeviceLinkAsync called");
                    sGlassSdkCallback.sendDeviceLinkAsync(reply);
                } else {
                    Logger.error(TAG, "sGlassSdkCallback is null");
                }
            }
        } catch (ConnectivityException e) {
            Logger.error(TAG, "onGateDataReceived failed: " + e.msg + " : " + e.code);
        }
    }

    /**
     * Maps "message" and "network" to their manager singletons and any other name to null; a null
     * name throws, because Java's switch on a String dereferences it.
     */
    public Object getService(String serviceName) {
        switch (serviceName) {
            case "message":
                return AGSMsgServiceManager.getInstance();
            case "network":
                return AGSNetworkServiceManager.getInstance();
            default:
                return null;
        }
    }
}
