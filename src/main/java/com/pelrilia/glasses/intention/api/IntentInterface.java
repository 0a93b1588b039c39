/*
 * Static entry point for the Vi intent system on the glasses, a thin facade over the IntentManager
 * singleton. The static init and register calls set things up, and a lazily created
 * IntentInterface singleton accepts frames, audio, images, text, callbacks and switches. Most
 * calls write a public field on IntentManager or forward to one of its methods. IntentDestroy
 * tears down location updates, the shared timers, the thread pool and then the manager. Most calls
 * are recorded with behaviorLog true, so they land in Logger.logMap.
 */
package com.pelrilia.glasses.intention.api;

import android.content.Context;

import com.pelrilia.glasses.intention.helper.Logger;
import com.pelrilia.glasses.intention.helper.ThreadPoolManager;
import com.pelrilia.glasses.intention.helper.UniversalTimer;
import com.pelrilia.glasses.intention.logic.IntentManager;
import com.pelrilia.glasses.intention.logic.IntentRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述:Vi系统入口
 */
public class IntentInterface {
    private static final String TAG = com.pelrilia.glasses.intention.api.IntentInterface.class.getName();

    /**
     * Vi能力初始化
     * @param context 上下文
     * @param appKey 业务配置的id
     */
    public static void init(Context context, String appKey) {
        // A fresh empty map means the three-argument overload never receives a null config from
        // this path.
        init(context, appKey, new HashMap<String, String>());
    }

    /**
     * Vi能力初始化
     * @param context 上下文
     * @param appKey 业务配置的id
     * @param config 能力配置，格式: {'k1': 'v1', 'k2': 'v2', ...}
     */
    public static void init(Context context, String appKey, Map<String, String> config) {
        Logger.log(TAG, "init context = " + context, true);
        // The appKey and config are handed to IntentManager unchanged; this class keeps no copy of
        // them.
        IntentManager.getInstance().init(context, appKey, config);
    }

    /**
     * The field is volatile so the double-checked locking in getInstance never publishes a partly
     * constructed object to another thread.
     */
    private volatile static IntentInterface instance;

    private IntentInterface(){
    }

    /**
     * 获取单例
     * @return 实例
     */
    public static IntentInterface getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (IntentInterface.class) {  // 双重检查
                if (instance == null) {
                    Logger.log(TAG, "getInstance", true);
                    instance = new IntentInterface();
                }
            }
        }
        return instance;
    }

    /**
     * 注册需要识别的类型及其配置
     * @param intentType 需要识别的类型
     * @param intentHandler 意图回调函数, see @IntentHandler
     * @param config 配置，格式: {'k1': 'v1', 'k2': 'v2', ...}
     */
    public static void register(String intentType, IntentHandler intentHandler, String config) {
        Logger.log(TAG, "register intentType =" + intentType + " config = " + config, true);

        // The config string only reaches configure, which logs it. intentType appears only in the
        // log line above, and the handler is stored under the fixed key "tempKey".
        getInstance().configure(config);
        IntentRegistry.register("tempKey", intentHandler);
    }

    /**
     * destroy 释放全部资源
     */
    public void IntentDestroy() {
        Logger.log(TAG, "invoke destroy.", true);
        // Updates are removed only when both the manager and the listener are set. The manager is
        // then nulled, so a second destroy skips this block.
        if (IntentManager.getInstance().mLocationManager != null && IntentManager.getInstance().locationListener != null) {
            IntentManager.getInstance().mLocationManager.removeUpdates(IntentManager.getInstance().locationListener);
            IntentManager.getInstance().mLocationManager = null;
        }
        // The flag is reset even when no location manager was present.
        IntentManager.getInstance().isLocationUpdatesActive = false;
        // Shutting down the timer pool here does not end the timer for good, because startTimer
        // rebuilds the pool if it finds it shut down.
        UniversalTimer.getInstance().shutdownAll();
        ThreadPoolManager.getInstance().shutdown();
        IntentManager.getInstance().IntentDestroy();
    }
    /**
     * 运行时的配置函数，目前仅记录日志
     * @param configJson 配置，格式: {'k1': 'v1', 'k2': 'v2', ...}
     */
    public void configure(String configJson) {
        Logger.log(TAG, configJson, true);
    }

    /**
     * 获取校验id，没有时返回空串
     */
    public String getVerifyId() {
        Logger.log(TAG, "invoke getVerifyId.", true);
        // Both null and empty ids give "", so callers never get null.
        if (IntentManager.mVerifyId != null && IntentManager.mVerifyId.length() > 0) {
            Logger.log(TAG, "invoke getVerifyId return = " + IntentManager.mVerifyId, true);
            return IntentManager.mVerifyId;
        } else {
            return "";
        }
    }

    /**
     * 切换gps开关
     * @param isGpsSwitch 开关状态
     */
    public void gpsOpenSwitch(final boolean isGpsSwitch) {
        Logger.log(TAG, "invoke gpsOpenSwitch.", true);
        // The flag is written before sendLbs so that call sees the new switch state.
        IntentManager.getInstance().isGpsSwitch = isGpsSwitch;
        IntentManager.getInstance().sendLbs();
    }
    /***
     * 接收CameraFrameData
     * @param cameraFrameData 图像帧数据
    */
    public void receiveAonFrame(CameraFrameData cameraFrameData) {
        // Frames go straight through, with no timestamp and no log entry, unlike the other receive
        // methods.
        IntentManager.getInstance().receiveAonFrame(cameraFrameData);
    }

    /***
     * 接收降噪音频数据，记录接收时间后发送
     * @param audioIntentData 降噪音频数据的集合
    */
    public void receiveDenoiseAudio(AudioIntentData audioIntentData) {
        Logger.log(TAG, "invoke receiveDenoiseAudio.", false);
        // The receipt time is written into the caller's object and replaces any value it held. A
        // null argument throws NullPointerException here.
        audioIntentData.timeMillis = System.currentTimeMillis();
        IntentManager.getInstance().sendData(audioIntentData);
    }

    /***
     * 接收图片数据，记录接收时间后发送
     * @param imageIntentData 图片对象
     */
    public void receiveImageData(ImageIntentData imageIntentData) {
        Logger.log(TAG, "invoke receiveImageData.", false);
        imageIntentData.timeMillis = System.currentTimeMillis();
        IntentManager.getInstance().sendData(imageIntentData);
    }

    /***
     * 接收文本数据，记录接收时间后发送
     * @param textIntentData 文本数据
     */
    public void receiveTextData(TextIntentData textIntentData) {
        Logger.log(TAG, "invoke receiveImageData.", false);
        textIntentData.timeMillis = System.currentTimeMillis();
        IntentManager.getInstance().sendData(textIntentData);
    }

    /***
     * 注册注视事件回调接口
     */
    public void registerGazeCallback(GazeCallback gazeCallback) {
        IntentManager.getInstance().registerGazeCallback(gazeCallback);
    }

    /***
     * 设置位置提供者
     */
    public void setLocationSupplier(LocationSupplier locationSupplier) {
        Logger.log(TAG, "invoke setLocationSupplier supplier = " + locationSupplier, true);
        IntentManager.getInstance().setLocationSupplier(locationSupplier);
    }

    /**
     * 设置是否启用轮询
     */
    public void setPollingEnabled(boolean status) {
        Logger.log(TAG, "invoke setPollingEnabled.", true);
        // Only the field changes; nothing is started or stopped until IntentManager reads it.
        IntentManager.getInstance().isPollingEnabled = status;
    }
}
