/*
 * Starts the bicycle scene from an incoming intent. preRecongnize registers its bicycleNode with
 * the route manager and reads the mock-scan flag. For the unlock intent it also stores the
 * location and starts a pre-scan. Location and flags live in static volatile fields that
 * bicycleNode reads through the static getters, so they hold the latest intent's values across all
 * handler instances. Denoised audio is wrapped as a RecIntent and sent to recognition.
 */
package com.pelrilia.glasses.smart.scene.bicycle;

import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.model.AGSAudioData;
import com.pelrilia.glasses.model.AGSIntent;
import com.pelrilia.glasses.model.AGSIntentType;
import com.pelrilia.glasses.services.route.AGSServicesRouteManager;
import com.pelrilia.glasses.smart.scene.BaseSceneHandler;

import java.util.HashMap;
import java.util.Map;

public class bicycleSceneHandler extends BaseSceneHandler {
    private static final String TAG = "bicycleSceneHandler";

    // 常量定义
    private static final String DEFAULT_LONGITUDE = "0.0";
    private static final String DEFAULT_LATITUDE = "0.0";
    private static final String KEY_IS_QR_SCAN_MOCK = "isQrScanMock";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_TRANSMIT_DATA = "transmitData";
    private static final String KEY_INTENT = "intent";
    private static final String INTENT_UNLOCK = "unlock";

    // volatile 保证多线程可见性
    private static volatile String longitude = DEFAULT_LONGITUDE;
    private static volatile String latitude = DEFAULT_LATITUDE;
    /**
     * While true, qr_scan commands in bicycleNode do not start a second scan. Only
     * handleUnlockIntent writes it.
     */
    private static volatile boolean preQRScan = false;
    private static volatile boolean isQrScanMock = false;

    private final bicycleNode sharedBikesNode;

    public bicycleSceneHandler() {
        super();
        this.sharedBikesNode = new bicycleNode();
    }

    @Override
    public boolean preRecongnize(AGSIntent agsIntent) {
        if (agsIntent == null || agsIntent.extInfo == null) {
            Logger.warn(TAG, "preRecongnize called with null intent or extInfo");
            return false;
        }

        Logger.debug(TAG, "preRecongnize, extInfo = " + agsIntent.extInfo);

        // Runs on every call and before the intent is handled, so the node is registered before
        // preQRScan triggers any commands for it.
        this.registerAgentNode();
        this.parseConfiguration(agsIntent.extInfo);

        return processIntent(agsIntent.extInfo);
    }

    @Override
    public boolean onSceneStarted() {
        if (!super.onSceneStarted()) {
            return false;
        }

        Logger.debug(TAG, "onSceneStarted");
        return true;
    }

    @Override
    public void initEventListeners() {
        // 可以在这里添加音频事件监听等
    }

    /**
     * 注册Agent节点
     */
    private void registerAgentNode() {
        AGSServicesRouteManager.getInstance().registerAgent(sharedBikesNode);
    }

    /**
     * 解析配置参数
     */
    private void parseConfiguration(Map<String, String> extInfo) {
        // Anything but the exact string true, including a missing key, turns mock mode off.
        isQrScanMock = "true".equals(extInfo.get(KEY_IS_QR_SCAN_MOCK));
        Logger.debug(TAG, "isQrScanMock = " + isQrScanMock);
    }

    /**
     * 处理意图
     */
    private boolean processIntent(Map<String, String> extInfo) {
        // A missing intent key becomes "", which, like any intent other than unlock, does nothing
        // and returns true.
        String intent = extInfo.getOrDefault(KEY_INTENT, "");
        Logger.debug(TAG, "intent = " + intent);

        if (INTENT_UNLOCK.equals(intent)) {
            return handleUnlockIntent(extInfo);
        }

        return true;
    }

    /**
     * 处理开锁意图
     */
    private boolean handleUnlockIntent(Map<String, String> extInfo) {
        // Cleared while the location is refreshed, then set just before the pre-scan, so a qr_scan
        // arriving afterwards is skipped.
        preQRScan = false;
        // 经纬度由 extInfo 传入，缺省为 "0.0"
        latitude = extInfo.getOrDefault(KEY_LATITUDE, DEFAULT_LATITUDE);
        longitude = extInfo.getOrDefault(KEY_LONGITUDE, DEFAULT_LONGITUDE);
        String transmitData = extInfo.getOrDefault(KEY_TRANSMIT_DATA, "");

        Logger.debug(TAG, "latitude = " + latitude + ", longitude = " + longitude + ", transmitData = " + transmitData);

        preQRScan = true;
        bicycleNode.preQRScan(transmitData);
        return true;
    }

    // Getters
    public static String getLongitude() {
        return longitude;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static boolean isPreQRScan() {
        return preQRScan;
    }

    public static boolean isQrScanMock() {
        return isQrScanMock;
    }

    @Override
    public void audioPlayStateChanged(int state) {
        Logger.debug(TAG, "audioPlayStateChanged: " + state);
    }

    @Override
    public void receiveDenoiseAudio(byte[] rawData, String codeName,
                                    int sampleType, int sampleRate, int channelCount,
                                    Map audioExtInfo) {
        Logger.debug(TAG, "receiveDenoiseAudio");
        // Each call builds a fresh RecIntent with an empty extInfo map and the audio fields copied
        // one by one.
        AGSIntent recIntent = new AGSIntent();
        recIntent.type = AGSIntentType.RecIntent;

        AGSAudioData audioData = new AGSAudioData();
        audioData.rawData = rawData;
        audioData.codeName = codeName;
        audioData.sampleType = sampleType;
        audioData.sampleRate = sampleRate;
        audioData.channelCount = channelCount;

        recIntent.data = audioData;
        recIntent.extInfo = new HashMap<>();

        AGSServicesRouteManager.getInstance().recongnize(recIntent);
    }
}
