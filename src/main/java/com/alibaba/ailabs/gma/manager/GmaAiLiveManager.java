/*
 * Runs two follow-ups for a device uuid: fetching a guide skill that opens a live teaching page
 * and posts an event to the cloud, and checking firmware OTA info to decide on a forced upgrade.
 * Both entry points store the uuid and a GuideCallback in shared fields, then do their work on
 * BackgroundThreadPool. Network results arrive through Callback and are reported back through
 * onGuideResult. handleOtaInfo reads clientOptions to decide whether the first-network-config
 * scenario forces the upgrade page, and it records per-uuid keys with SharedPreferencesUtils. A
 * later call replaces currentUuid and guideCallback before an earlier pending call reads them.
 */
package com.alibaba.ailabs.gma.manager;

import android.text.TextUtils;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.gma.mtop.DeviceRequestApi;
import com.alibaba.ailabs.gma.mtop.model.GmaOtaInfo;
import com.alibaba.ailabs.gma.mtop.model.GuideSkillInfo;
import com.alibaba.ailabs.iot.aisbase.utils.BackgroundThreadPool;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.SharedPreferencesUtils;
import com.alibaba.wow.network.Network;
import com.alibaba.wow.network.mtop.Callback;
import com.alibaba.wow.router.ORouter;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GmaAiLiveManager {

    private static final String TAG = "GMA.GmaAiLiveManager";
    private static GmaAiLiveManager instance;
    /**
     * Read when the background task runs and inside handleOtaInfo, not captured when the request
     * is made.
     */
    private String currentUuid = "";
    private GuideCallback guideCallback;
    // 请求开关
    private volatile boolean isRequesting = false;

    private GmaAiLiveManager() {
    }

    /**
     * Every call takes the class lock, so creation happens at most once.
     */
    public static GmaAiLiveManager getInstance() {
        synchronized (GmaAiLiveManager.class) {
            if (instance == null) {
                instance = new GmaAiLiveManager();
            }
        }
        return instance;
    }

    /**
     * Example: clientOptions
     * {"allowForceUpgrade":"true","forceUpgradeScenario":"firstNetworkConfig"}, version "1.2",
     * uuid "u1" stores "u1_first_update" = "1.2", calls onGuideResult(true) and opens the upgrade
     * page. If no upgrade is forced, guideCallback is not called.
     */
    private void handleOtaInfo(GmaOtaInfo gmaOtaInfo) {
        try {
            LogUtils.d(TAG, "handleGmaOtaInfo");
            boolean isForceRefresh = false;

            if (gmaOtaInfo != null && gmaOtaInfo.isCanOta()) {
                if (gmaOtaInfo.getClientOptions() != null && !gmaOtaInfo.getClientOptions().isEmpty()) {
                    Map<String, Object> stringObjectMap = gmaOtaInfo.getClientOptions();
                    if (stringObjectMap.containsKey("allowForceUpgrade")) {
                        boolean allowForceUpgrade = false;
                        Object allowUpgrade = stringObjectMap.get("allowForceUpgrade");
                        // A String is parsed with Boolean.parseBoolean, which treats "true" in any
                        // letter case as true. A Boolean is used directly, and any other type
                        // counts as false.
                        if (allowUpgrade instanceof String) {
                            LogUtils.d(TAG, "allowForceUpgrade:" + ((String) allowUpgrade));
                            allowForceUpgrade = Boolean.parseBoolean((String) allowUpgrade);
                        } else if (allowUpgrade instanceof Boolean) {
                            allowForceUpgrade = (Boolean) allowUpgrade;
                        }

                        if (allowForceUpgrade) {
                            // 需要强制升级
                            if (stringObjectMap.containsKey("forceUpgradeScenario")) {
                                // A non-String value throws ClassCastException, which the catch
                                // block turns into onGuideResult(false).
                                String scenario = (String) stringObjectMap.get("forceUpgradeScenario");
                                if (scenario != null && scenario.contains("firstNetworkConfig")) {
                                    LogUtils.d(TAG, "gmaOtaInfoLiveData firstNetworkConfig");
                                    String version = gmaOtaInfo.getVersion();
                                    String key = currentUuid + "_first_update";
                                    LogUtils.d(TAG, "key:" + key + ", version:" + version);
                                    SharedPreferencesUtils.putString(key, version);
                                    isForceRefresh = true;
                                }

                                // Records the time a version was first seen for this uuid under
                                // "uuid_version". Once written, the stored value is no longer "0",
                                // so later calls keep the first timestamp. This scenario alone
                                // does not force the upgrade page.
                                if (scenario != null && scenario.contains("usingDevice")) {
                                    String key = currentUuid + "_" + gmaOtaInfo.getVersion();
                                    LogUtils.d(TAG, "timeStamp key:" + key);
                                    String timeStamp = SharedPreferencesUtils.getString(key, "0");
                                    LogUtils.d(TAG, "query time before write:" + timeStamp);
                                    if (timeStamp.equals("0")) {
                                        SharedPreferencesUtils.putString(key, String.valueOf(System.currentTimeMillis()));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            LogUtils.d(TAG, "needForceUpgrade:" + isForceRefresh);
            if (isForceRefresh) {
                if (guideCallback != null) {
                    guideCallback.onGuideResult(true);
                }
                // 需要强制升级
                openOtaUpgradePage();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "onChanged handleGmaOtaInfo error:" + e.getMessage());
            guideCallback.onGuideResult(false);
        }
    }

    private void openOtaUpgradePage() {
        // 升级页面
        String url = "https://pages.example/ota/upgrade-version?uniapp_env=pre&nav_bar=false";
        // Opens the upgrade page through ORouter, using the application context.
        ORouter.with(WowApp.getApplication())
                .open(url);
    }

    /**
     * Queries the guide skill of the device; on success opens the live teaching page
     * and sends the skill event to the cloud.
     */
    public void requestGuideSkill(String uuid, GuideCallback guideCallback) {
        LogUtils.d(TAG, "getGuideSkillInfo uuid:" + uuid + ", isRequesting:" + isRequesting);
        // Drops the call when the uuid is empty or a request is already in flight; the callback is
        // not invoked in that case.
        if (TextUtils.isEmpty(uuid) || isRequesting) {
            return;
        }
        currentUuid = uuid;
        this.guideCallback = guideCallback;
        // Set before scheduling, so a second call made before the task runs is rejected.
        isRequesting = true;
        BackgroundThreadPool.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                Network.getService(DeviceRequestApi.class).queryGuideSkillInfo(currentUuid)
                        .enqueue(new Callback<GuideSkillInfo>() {
                    @Override
                    public void onSuccess(GuideSkillInfo guideSkillInfo) {
                        LogUtils.d(TAG, "queryGuideSkillInfo success");
                        isRequesting = false;
                        // A null result or a missing query or skill name counts as failure;
                        // neither the page nor the cloud event is sent.
                        if (guideSkillInfo == null || TextUtils.isEmpty(guideSkillInfo.getQuery()) ||
                                TextUtils.isEmpty(guideSkillInfo.getSkillName())) {
                            GmaAiLiveManager.this.guideCallback.onGuideResult(false);
                        } else {
                            LogUtils.d(TAG, "queryGuideSkillInfo value:" + guideSkillInfo.toString());
                            if (GmaAiLiveManager.this.guideCallback != null) {
                                GmaAiLiveManager.this.guideCallback.onGuideResult(true);
                            }
                            String url = "https://pages.example/teaching/live-teach?x-ssr=true&uniapp_env=pre&uniapp_mode=rapid&nav_bar=false&page_transition=fade";
                            ORouter.with(WowApp.getApplication())
                                    .open(url);
                            // 上行云端
                            String skillName = guideSkillInfo.getSkillName();
                            String query = guideSkillInfo.getQuery();
                            // String.format puts the skill name into taskCode and the query into
                            // query, inside the eventDetail of this JSON template.
                            String data = "{\"eventIssuedContext\":{\"coinEventName\":\"ButtonTrigger\",\"coinEventNs\":\"ProactiveAction\",\"eventDetail\":{\"taskCode\":\"%s\",\"query\":\"%s\"}}}";
                            String sendEventData = String.format(data, skillName, query);
                            String namespace = "AliGenie.Routine";
                            AiLabsCore.getInstance().sendEventToCloud(namespace, "EventIssued", sendEventData, false);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        LogUtils.d(TAG, "queryGuideSkillInfo failure:" + code + ", " + msg);
                        isRequesting = false;
                        // Every failure clears the in-flight flag before reporting, so a new
                        // request can start.
                        GmaAiLiveManager.this.guideCallback.onGuideResult(false);
                    }
                });
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Reads the device firmware version and queries the OTA info for it.
     */
    public void queryGmaOtaInfo(String uuid, GuideCallback guideCallback) {
        // No in-flight guard here, so overlapping calls are allowed and share currentUuid and
        // guideCallback.
        LogUtils.d(TAG, "queryGMAOTAInfo uuid:" + uuid);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        currentUuid = uuid;
        this.guideCallback = guideCallback;

        BackgroundThreadPool.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                GmaDeviceHelper.getInstance().getDeviceVersion(new GmaDeviceVersionListener() {
                    @Override
                    public void onVersion(String version) {
                        String appVersion = WowApp.getVersionName();
                        LogUtils.d(TAG, "onDeviceVersion:" + version + ", appVersion:" + appVersion);
                        // A missing version, like a failed request below, is turned into an
                        // OtaInfo with canOta false. handleOtaInfo then finds nothing to act on
                        // and calls no callback.
                        if (version == null || TextUtils.isEmpty(version)) {
                            GmaOtaInfo otaInfo = new GmaOtaInfo();
                            otaInfo.setCanOta(false);
                            handleOtaInfo(otaInfo);
                        } else {
                            // The query uses the uuid argument, while handleOtaInfo builds its
                            // keys from currentUuid, which a later call may have replaced.
                            Network.getService(DeviceRequestApi.class).queryGMAOTAInfo(uuid, appVersion, version)
                                    .enqueue(new Callback<GmaOtaInfo>() {
                                @Override
                                public void onSuccess(GmaOtaInfo gmaOtaInfo) {
                                    LogUtils.d(TAG, "queryGMAOTAInfo success:" + gmaOtaInfo.toString());
                                    handleOtaInfo(gmaOtaInfo);
                                }

                                @Override
                                public void onFailure(String code, String msg) {
                                    GmaOtaInfo otaInfo = new GmaOtaInfo();
                                    otaInfo.setCanOta(false);
                                    handleOtaInfo(otaInfo);
                                    LogUtils.d(TAG, "queryGMAOTAInfo fail errorCode:" + code + ", errorMsg:" + msg);
                                }
                            });
                        }
                    }
                });
            }
        }, 0, TimeUnit.MILLISECONDS);
    }
}
