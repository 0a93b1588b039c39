/*
 * Callback interface that the host app implements for the glasses SDK. Through it the SDK reports
 * stats, errors and vision results, pulls location, battery and config, and drives phone-side
 * audio playback, ringtones, sounds and recording. The default methods return null, 0, true or an
 * empty string when they are not overridden.
 */
package com.pelrilia.glasses.callback;

import android.location.Location;

import java.util.Map;

public interface AGSSDKCallback {
    /**
     * 统计接口
     * @param category
     * @param action
     * @param kv
     */
    void onEvent(String category, String action, Map<String, Object> kv);

    /**
     * 眼镜端的指令反馈，需要将结果上返回手机端
     * @param extInfo
     * @param errorCode
     */
    void onErrorEvent(String extInfo, String errorCode);

    /**
     * 视觉识别返回结果
     * @param stid
     * @param aispeakInfo
     * @param extendInfo
     */
    void onViIntentResult(String stid, String aispeakInfo, Map<String, Object> extendInfo);

    /**
     * 从外部拉取定位信息
     */
    default Location onGetLocation(Map<String, Object> ext) {
        return null;
    }

    /**
     * 拉起手机端音频播放
     */
    String onStartPlayback(String playUrl, Map<String, Object> ext, PlayCallback playCallback);

    /**
     * 停止播放
     * @return
     */
    boolean onStopPlayback(String playId);

    /**
     * The default reports 0 when the host does not override it, so it cannot be told apart from a
     * real empty battery.
     */
    default int getBatteryLevel() {
        return 0;
    }

    int sendDeviceLinkAsync(String deviceSn);

    int getAudioPlayState();

    default void playRingtone(String scene, Map<String, Object> ext) {

    }

    /**
     * The default treats the glasses as worn.
     */
    default boolean onWearDetection() {
        return true;
    }

    /**
     * The default returns an empty string for every scene.
     */
    default String onGetConfig(String scene) {
        return "";
    }

    default void onStartPlaySound(int soundId, boolean loop) {}
    default void onStopPlaySound(int soundId) {}
    default void onStartRecording(String scene) {}
    default void onStopRecording() {}
}
