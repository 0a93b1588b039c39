/*
 * Records timing points for the scan, pay and bind flows in static fields, turns them into
 * millisecond differences and sends them, along with failure reports, as remote log events.
 * Callers mark stages through onScanStage, onPayStage and the bind callbacks; scan or pay stage 2,
 * or a bind success, builds a map of num fields and hands it to reportData. reportData adds scene,
 * version and mdapType, wraps the JSON with user and tid values, and submits it on the normal
 * thread pool. Pay numbers read the scan array, so the scan stages are expected to be recorded
 * first.
 */
package com.alipay.util;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.InnerScanApi.Glass2PayScanService;
import com.alipay.InnerScanApi.GlassesTransparentActivity;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.JNIInterface;
import com.alipay.api.NetWorkReqMessage;
import com.alipay.glass.DemoMode;
import com.alipay.glass.config.GlobalConfig;
import com.alipay.log.InsideLogUtil;

import java.util.HashMap;
import java.util.Map;

public class RemoteLogUtils {
    /**
     * Wall-clock millis set by onBindSuccess; with mStartBindTime and mGetBindSchemeTime it feeds
     * reportBindLogData.
     */
    private static long mBindSuccessTime;
    private static final String COMMAND_PAY_RMOTELOG = "COMMAND_PAY_REMOTE_LOG";
    private static final String KEY_ERROR_CODE = "errorCode";
    private static final String KEY_ERROR_MSG = "errorMsg";
    private static final String KEY_ERROR_TYPE = "errorType";
    private static final String KEY_MDAP_TYPE = "mdapType";
    private static final String KEY_NUM1 = "num1";
    private static final String KEY_NUM2 = "num2";
    private static final String KEY_NUM3 = "num3";
    private static final String KEY_NUM4 = "num4";
    private static final String KEY_NUM5 = "num5";
    private static final String KEY_NUM6 = "num6";
    private static final String KEY_PAYSDK_VERSION = "version";
    private static final String KEY_SCENE = "scene";
    private static final int LOOKSCAN_STAGE_COUNT = 3;
    /**
     * Scan stage timestamps indexed by stage 0 to 2; never reset, so a stage not recorded in this
     * run keeps its previous value, or 0.
     */
    private static long[] lookScanTime = new long[3];
    private static final int PAY_STAGE_COUNT = 3;
    /**
     * Pay stage timestamps indexed by stage 0 to 2, with the same lifetime as lookScanTime.
     */
    private static long[] payTimes = new long[3];
    public static final String TAG = "RemoteLogUtils";
    private static long mGetBindSchemeTime;
    private static long mStartBindTime;

    /**
     * Default path: once stage 2 has been reported, the SDK is released.
     */
    public static void onPayStage(int stage, long timePoint) {
        onPayStage(stage, timePoint, true);
    }

    public static void onPayStage(int stage, long timePoint, boolean releaseSDK) {
        // Only the upper bound is checked; a stage of 3 or more is logged and nothing is stored.
        if (stage >= 3) {
            LocalLogUtils.log("RemoteLogUtils", "onPayStage encounter error! stage=" + stage + " over " + 3);
        } else {
            payTimes[stage] = timePoint;
            // Stage 2 closes the pay flow, so all three pay times and the scan times are expected
            // to be set by now.
            if (stage == 2) {
                HashMap map = new HashMap();
                StringBuilder num1Builder = new StringBuilder();
                long [] times = payTimes;
                // With scan times [1000,1400,1500] and pay times [1700,2000,2600], this gives
                // num1=200, num2=300, num3=600, num4=700 and num5=1600.
                num1Builder.append(times[0] - lookScanTime[2]);
                map.put("num1", num1Builder.toString());
                StringBuilder num2Builder = new StringBuilder();
                num2Builder.append(times[1] - times[0]);
                map.put("num2", num2Builder.toString());
                StringBuilder num3Builder = new StringBuilder();
                num3Builder.append(times[2] - times[1]);
                map.put("num3", num3Builder.toString());
                StringBuilder num4Builder = new StringBuilder();
                num4Builder.append(times[0] - lookScanTime[0]);
                map.put("num4", num4Builder.toString());
                StringBuilder num5Builder = new StringBuilder();
                num5Builder.append(times[2] - lookScanTime[0]);
                map.put("num5", num5Builder.toString());
                reportData("pay", "performance", map);

                // Passing false lets the caller keep the SDK alive after the report.
                if (releaseSDK) {
                    AlipayGlassSdk.getInstance(GlobalThis.context).releaseSDK();
                }
            }
        }
    }

    public static void onBindSuccess() {
        LocalLogUtils.log("RemoteLogUtils", "onBindSuccess");
        mBindSuccessTime = System.currentTimeMillis();
        // Reports immediately, so onStartBind and onGetBindScheme must run earlier; otherwise a
        // stale or zero timestamp produces a meaningless difference.
        reportBindLogData();
    }

    public static void onGetBindScheme() {
        LocalLogUtils.log("RemoteLogUtils", "onGetBindScheme");
        mGetBindSchemeTime = System.currentTimeMillis();
    }

    public static void onScanStage(int stage, long timePoint) {
        if (stage >= 3) {
            LocalLogUtils.log("RemoteLogUtils", "onScanStage encounter error! stage=" + stage + " over " + 3);
        } else {
            long [] times = lookScanTime;
            times[stage] = timePoint;
            if (stage == 2) {
                HashMap map = new HashMap();
                long cameraFirstFrameTime;
                // The config default is true unless the manufacturer string equals the literal
                // compared here (XOR with true negates it); it picks which component supplies the
                // first camera frame time.
                if (Boolean.valueOf((boolean) GlobalConfig.getInstance().getConfig("scan_backflow", "useScanActivity", Boolean.valueOf(TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Quark") ^ true))).booleanValue()) {
                    cameraFirstFrameTime = GlassesTransparentActivity.getCameraFirstFrameTime();
                } else {
                    cameraFirstFrameTime = Glass2PayScanService.getCameraFirstFrameTime();
                }
                StringBuilder num1Builder = new StringBuilder();
                // The first frame time is subtracted out and also reported as num3; with times
                // [1000,1400,1500] and a first frame time of 150, this gives num1=250, num2=100
                // and num3=150.
                num1Builder.append(times[1] - times[0] - cameraFirstFrameTime);
                map.put("num1", num1Builder.toString());
                StringBuilder num2Builder = new StringBuilder();
                num2Builder.append(times[2] - times[1]);
                map.put("num2", num2Builder.toString());
                StringBuilder num3Builder = new StringBuilder();
                num3Builder.append(cameraFirstFrameTime);
                map.put("num3", num3Builder.toString());
                reportData("scan", "performance", map);
            }
        }
    }

    public static void onStartBind() {
        LocalLogUtils.log("RemoteLogUtils", "onStartBind");
        mStartBindTime = System.currentTimeMillis();
    }

    public static void reportBindFail(String errorCode, String errorMessage) {
        HashMap map = new HashMap();
        map.put("errorCode", errorCode);
        map.put("errorMsg", errorMessage);
        reportData("bind", "exception", map);

        // The SDK is released only after the failure has been queued for reporting.
        AlipayGlassSdk.getInstance(GlobalThis.context).releaseSDK();
    }

    public static void reportBindLogData() {
        HashMap map = new HashMap();
        StringBuilder num1Builder = new StringBuilder();
        // With a start at 10000, the scheme at 10300 and success at 11200, num1=300 and num2=1200.
        num1Builder.append(mGetBindSchemeTime - mStartBindTime);
        map.put("num1", num1Builder.toString());
        StringBuilder num2Builder = new StringBuilder();
        num2Builder.append(mBindSuccessTime - mStartBindTime);
        map.put("num2", num2Builder.toString());
        reportData("bind", "performance", map);
    }

    public static void reportData(final String scene, String mdapType, Map<String, String> param) {
        NetWorkReqMessage req = new NetWorkReqMessage();
        // Writes into the caller's map, so it must be mutable; any existing scene, version or
        // mdapType entries are overwritten.
        param.put("scene", scene);
        param.put("version", "1.3.0.e4d0e9d.2604231201");
        param.put("mdapType", mdapType);
        String content = JSON.toJSONString(param);
        JSONObject request = new com.alibaba.fastjson.JSONObject();
        request.put("command", "COMMAND_PAY_REMOTE_LOG");
        com.alibaba.fastjson.JSONObject payload = new com.alibaba.fastjson.JSONObject();
        payload.put("userId", JNIInterface.getJAlipayItemUid());
        payload.put("tid", JNIInterface.getJAlipayItemTid());
        payload.put("content", content);
        final String payloadString = payload.toJSONString();
        // NO_WRAP keeps the encoded payload on one line inside the JSON string.
        request.put("payload", Base64.encodeToString(payloadString.getBytes(), Base64.NO_WRAP));
        req.params = request.toJSONString();
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("sendRpcRequest req=");
        logBuilder.append(content);
        LocalLogUtils.i("RemoteLogUtils", logBuilder.toString());
        // Without a registered network interface, the event is logged locally and dropped.
        if (NetWorkAgentManager.getInstance().getNetWorkInterface() == null) {
            LocalLogUtils.log("RemoteLogUtils", "reportData but null networkinterface");
            return;
        }
        // The submission runs off the caller's thread and carries the plain payload JSON, not the
        // Base64-wrapped request.
        ThreadManager.getNormalPool().execute(new Runnable() {
            public void run() {
                InsideLogUtil.submitEvent("RemoteLogUtils", payloadString);
            }
        });
    }

    public static void reportPayFail(String errorCode, String errorMessage) {
        HashMap map = new HashMap();
        map.put("errorCode", errorCode);
        map.put("errorMsg", errorMessage);
        reportData("pay", "exception", map);
        AlipayGlassSdk.getInstance(GlobalThis.context).releaseSDK();
    }

    public static void reportScanFail(String errorCode, String errorMessage) {
        HashMap map = new HashMap();
        map.put("errorCode", errorCode);
        map.put("errorMsg", errorMessage);
        reportData("scan", "exception", map);

        // The demo state is updated before the release, so the state change happens even if
        // releasing throws.
        DemoMode.getInstance().updateState("STEP_GLASS_SCAN_FAIL");
        AlipayGlassSdk.getInstance(GlobalThis.context).releaseSDK();
    }

}
