/*
 * Drives the car-parking scene. preRecongnize registers one of two route agents according to the
 * ISV name, receiveDenoiseAudio wraps each denoised audio clip in a recognition intent for the
 * route manager, and playback-state changes are forwarded to SmartInterface. The static
 * CarParkingPrInit asks the payment SDK for bind status and, for each bound parking feature,
 * starts either the parking-check notification upload or message polling.
 */
package com.pelrilia.glasses.smart.scene.carparking;

import com.alibaba.fastjson.JSON;
import com.alipay.api.AlipayGlassV2Sdk;
import com.alipay.api.callback.BindStatusCallBack;
import com.pelrilia.glasses.AntGlassesServiceManager;
import com.pelrilia.glasses.framework.DeviceInfoAgent;
import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.model.AGSAudioData;
import com.pelrilia.glasses.model.AGSIntent;
import com.pelrilia.glasses.model.AGSIntentType;
import com.pelrilia.glasses.msg.AGSMsgServiceManager;
import com.pelrilia.glasses.services.route.AGSServicesRouteManager;
import com.pelrilia.glasses.smart.SmartGlobalState;
import com.pelrilia.glasses.smart.SmartInterface;
import com.pelrilia.glasses.smart.scene.BaseSceneHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarParkingSceneHandler extends BaseSceneHandler {
    private static String TAG = "CarParkingSceneHandler";
    /**
     * Both agents are built with each handler, but each preRecongnize call registers only one of
     * them.
     */
    private CarParkingNode mAgent = new CarParkingNode();
    private CarParkingNodeOF mAgentOF = new CarParkingNodeOF();

    public static void CarParkingPrInit() {
        Logger.info(TAG, "CarParkingPrInit called");
        AlipayGlassV2Sdk.getBindStatus(new BindStatusCallBack() {
            @Override
            public void onGetBindStatus(boolean isBind, Map<String, Object> resultMap) {
                Logger.debug(TAG, "isBind: " + isBind);
                // When the device is not bound, the callback returns without starting any parking
                // feature.
                if (!isBind) {
                    Logger.error(TAG, "is not Bind,skip the init");
                    return;
                }
                try {
                    // The feature list arrives as a JSON string under "featureStatusList"; any
                    // exception while parsing or looping is caught and logged, so the callback
                    // does not throw.
                    List<FeatureStatus> featureStatusList = JSON.parseArray((String) resultMap.get("featureStatusList"), FeatureStatus.class);

                    for (FeatureStatus featureStatus : featureStatusList) {
                        Logger.debug(TAG, "featureId: " + featureStatus.featureId);
                        Logger.debug(TAG, "status: " + featureStatus.status);
                        // Each entry is checked against both conditions on its own, so a list with
                        // both CAR_PARKING and CAR_PARKING_MESSAGE bound starts both the upload
                        // and the polling.
                        if(featureStatus.featureId.equals("CAR_PARKING")&&featureStatus.status.equals("STATUS_BIND")){
                            Logger.debug(TAG, "uploadParkingCheckNotification");
                            CarParkingManager.uploadParkingCheckNotification();
                        }
                        if (featureStatus.featureId.equals("CAR_PARKING_MESSAGE") && featureStatus.status.equals("STATUS_BIND")) {
                            Logger.debug(TAG, "startParkingPoll");
                            AGSMsgServiceManager.getInstance().startParkingPoll();
                        }
                    }

                } catch (Exception e) {
                    Logger.error(TAG, "getBindStatus failed: " + e.getMessage());
                }
            }
        }, true);
    }

    @Override
    public void initEventListeners() {

    }

    @Override
    public boolean onSceneStarted() {
        // If the base class refuses to start the scene, this method returns false before the SDK
        // callback is set.
        if (!super.onSceneStarted()) {
            return false;
        }

        Logger.debug(TAG, "onSceneStarted, CarParking");

        // Hands the service manager's glasses SDK callback to SmartInterface so later
        // SmartInterface calls can reach it.
        SmartInterface.setmGlassSdkCallback(AntGlassesServiceManager.getInstance().getsGlassSdkCallback());
        return true;
    }

    @Override
    public boolean preRecongnize(AGSIntent intent) {
        String isvName = DeviceInfoAgent.getInstance().getIsvName();
        Logger.debug(TAG, "preRecongnize, CarParking, isvName = " + isvName);
        // One specific ISV name gets CarParkingNode and the SDK_IMU_START state change; every
        // other ISV name gets CarParkingNodeOF. The method returns true in both cases.
        if(isvName.equals("xiaomi")){
            AGSServicesRouteManager.getInstance().registerAgent(mAgent);
            SmartInterface.onStateChangePhone(SmartGlobalState.SDK_IMU_START);
        }else {
            AGSServicesRouteManager.getInstance().registerAgent(mAgentOF);
        }
        return true;
    }

    @Override
    public void receiveDenoiseAudio(byte[] audioClip, String codeName, int sampleType, int sampleRate, int channelCount, Map extraInfo) {
        Logger.debug(TAG, "receiveDenoiseAudio IN");
        // Once SmartInterface reports SDK_EXIT, incoming audio is dropped and not routed.
        if (SmartInterface.mCurState == SmartGlobalState.SDK_EXIT){
            Logger.debug(TAG, "mCurState is SDK_EXIT, return");
            return;
        }
        AGSIntent intent = new AGSIntent();
        intent.type = AGSIntentType.RecIntent;
        AGSAudioData audioData = new AGSAudioData();
        audioData.rawData = audioClip;
        audioData.codeName = codeName;
        audioData.sampleType = sampleType;
        audioData.sampleRate = sampleRate;
        audioData.channelCount = channelCount;
        intent.data = audioData;
        // extInfo is set to an empty map rather than left null before the intent is passed to
        // recongnize.
        intent.extInfo = new HashMap<>();
        AGSServicesRouteManager.getInstance().recongnize(intent);
    }

    @Override
    public void audioPlayStateChanged(int state) {
        SmartInterface.audioPlayStateChanged(state);
    }
}
