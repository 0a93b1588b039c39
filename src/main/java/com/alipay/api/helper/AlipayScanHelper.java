/*
 * Runs one code-scan session for the glasses SDK. alipayScan starts the camera scan through
 * ScanApi, and its callback passes a recognized code to handleScanResult. That method
 * short-circuits demo and bicycle scenes, may answer from the local code cache, and queues
 * doParseCode on AlipayExecutor to parse the code through JNIInterface. Static flags (isStopScan,
 * isVoiceTaskRunning, sHintCount, sScanProcessTime) link the scan callbacks, the repeating
 * voice-hint task and stopScan. GlassStateMachine states decide whether late results are still
 * acted on. alipayScan stores the Context in GlobalThis.context, which doParseCode, the hint task
 * and the bicycle check read later.
 */
package com.alipay.api.helper;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.InnerScanApi.MaCacheManager;
import com.alipay.InnerScanApi.ScanApi;
import com.alipay.InnerScanApi.ScanBackFlowManager;
import com.alipay.InnerScanApi.ScanResult;
import com.alipay.InnerScanApi.ScanSessionManager;
import com.alipay.android.glassapi.AlipayScanResult;
import com.alipay.util.SessionIdGenerator;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.GlassSceneData;
import com.alipay.api.JNIInterface;
import com.alipay.api.NetWorkInterface;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.api.callback.ScanCallBack;
import com.alipay.glass.DemoMode;
import com.alipay.glass.ErrorCode;
import com.alipay.glass.GlassSDKImpl;
import com.alipay.glass.SyncDataManager;
import com.alipay.glass.apse.ApdidSecureManager;
import com.alipay.glass.apse.AsrIntentManager;
import com.alipay.glass.apse.IGlassAPDID;
import com.alipay.glass.apse.VerifyIdentityWrapper;
import com.alipay.glass.config.GlobalConfig;
import com.alipay.glass.globalstate.event.NormalEventData;
import com.alipay.glass.globalstate.event.TTSEventData;
import com.alipay.glass.globalstate.model.EventState;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.log.Log;
import com.alipay.glass.metainfo.GlassMetaInfo;
import com.alipay.glass.ui.voice.GlassVoiceEnum;
import com.alipay.log.BizLogUtil;
import com.alipay.util.AlipayExecutor;
import com.alipay.util.AndroidCameraUtil;
import com.alipay.util.ConnectivityUtil;
import com.alipay.util.GlobalThis;
import com.alipay.util.NetWorkAgentManager;
import com.alipay.util.RemoteLogUtils;
import com.alipay.watch.common.app.WatchApp;
import com.alipay.zoloz.common.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * All members are static, so only one scan session's flags and counters exist at a time, and each
 * call to alipayScan resets them.
 */
public class AlipayScanHelper {
    /**
     * Last time, as SystemClock.elapsedRealtime milliseconds, each progress id was forwarded by
     * onScanProcess. It is never cleared, so the throttle carries over into later scan sessions.
     */
    private static Map<Integer, Long> sScanProcessTime = new HashMap<>();
    /**
     * Minimum gap in milliseconds between two forwarded progress events with the same id.
     */
    private static final long MAX_SCANPROCESS_INTERVALTIME = 9000l;
    /**
     * Scanned strings that switch the SDK into demo mode in handleDemoMode when they match
     * exactly.
     */
    public static final String[] DEMO_CODE_VAL = {"https://qr.alipay.com/ppx07307ncio19epzqyln29","https://qr.alipay.com/fkx14321jkqqi2jixu1y"};
    public static final String TAG = "AlipayScanHelper";

    /**
     * Resets the per-session flags, wires the network agent and context, starts config fetch and
     * logging, then starts ScanApi with a callback that handles result, cancel, failure and
     * progress events. Nothing is returned; the outcome reaches scanCallBack asynchronously.
     */
    public static void alipayScan(final Context context, String input, final NetWorkInterface netWorkInterface, final ScanCallBack scanCallBack, final GlassSDKCallback glassSDKCallback) {
        // Clearing these before the scan starts lets a session after stopScan deliver results, and
        // lets the hint task count its six prompts again from zero.
        isStopScan = false;
        sHintCount = 0;
        isVoiceTaskRunning = false;
        Log.iu(TAG, "alipayScan start, sIsDemoMode=" + GlassSDKImpl.sIsDemoMode+",scanSdkVer=10.6.50.260123113730, scanDevSdkVer=1.8.1.260401144416");
        GlobalThis.context = context;
        NetWorkAgentManager.getInstance().setNetWorkAgentManager(netWorkInterface);
        RemoteLogUtils.onScanStage(0, System.currentTimeMillis());
        GlobalConfig.getInstance().triggerFetchConfig();
        // Each scan gets a fresh session id; the callbacks use it to unregister themselves from
        // ScanSessionManager once the session ends.
        final String scanSession = SessionIdGenerator.generateTimeSessionId();
        BizLogUtil.scanCode();
        // Start of the scan in elapsed-realtime milliseconds; the callbacks subtract it to get
        // durations that wall-clock changes cannot distort.
        final long start = SystemClock.elapsedRealtime();

        // 在扫码开始前播放超声波
        VerifyIdentityWrapper.getInstance().playUltraSound();

        ScanApi.alipayScanV2(context, scanSession, input, glassSDKCallback, new ScanApi.ScanCallBack() {
            @Override
            public void onScanResult(final ScanResult scanResult) {
                // Drops a result that arrives after the state machine has left the scanning
                // states, for example after a cancel or failure has already moved it to
                // SDK_SCAN_END.
                if (GlassStateMachine.getState() != GlobalState.SDK_SCANNING && GlassStateMachine.getState() != GlobalState.SDK_SCAN_BEGIN) {
                    Log.w(TAG, "onScanResult state is not SDK_SCANNING or SDK_SCAN_BEGIN, return");
                    return;
                }
                // Set by stopScan, so a result that races with a manual stop is ignored instead of
                // starting a parse.
                if (isStopScan) {
                    Log.w(TAG, "alipayScan parseCode ignored, isStopScan=true");
                    return;
                }

                // This elapsed duration, not a start time, is what handleScanResult receives as
                // its startTime argument and logs as the scan time.
                long elapsedTime = SystemClock.elapsedRealtime() - start;
                ScanSessionManager.getInstance().removeScanCallBack(scanSession);
                handleScanResult(scanResult, scanCallBack, elapsedTime, null);
            }

            @Override
            public void onScanCancel() {
                // Ends the scan state and stops the hint prompts and ringing before reporting, so
                // no voice hint plays after the cancel.
                GlassStateMachine.setState(GlobalState.SDK_SCAN_END);
                clearVoiceTask();
                GlassStateMachine.pushEvent(EventState.TTS_EVENT_RING_STOP);
                if (scanCallBack != null) {
                    // Cancel is always reported with code 1005 and no message; the listener is
                    // only removed when a ScanCallBack exists.
                    int errorCode = 1005;
                    String errMsgOut = "Scan cancel";
                    ScanSessionManager.getInstance().removeScanCallBack(scanSession);
                    scanCallBack.onScanFailed(errorCode, null, null);
                    AlipayExecutor.close();
                    Log.iu(TAG, "onScanCancel code=" + errorCode + ", errMsgOut=" + errMsgOut
                            + ",glassSDK=1.3.0.e4d0e9d.2604231201");
                    RemoteLogUtils.reportScanFail(errorCode + "", errMsgOut);
                }
            }

            @Override
            public void onScanFailed(int code, String message) {
                GlassStateMachine.setState(GlobalState.SDK_SCAN_END);
                long duration = SystemClock.elapsedRealtime() - start;
                String invalidCode = ScanBackFlowManager.getInstance().getInvalidCode();
                String failReason = ScanBackFlowManager.getInstance().getFailReason();
                // Code 1007 from ScanApi is logged as a timeout in the business log.
                boolean isTimeOutError = code == 1007;
                BizLogUtil.scanResult(false, duration, String.valueOf(code), isTimeOutError, false, invalidCode, failReason, false);
                clearVoiceTask();
                GlassStateMachine.pushEvent(EventState.TTS_EVENT_RING_STOP);
                if (scanCallBack != null) {
                    ScanSessionManager.getInstance().removeScanCallBack(scanSession);
                    // Two ScanApi codes are renumbered before they reach the caller: 1006 becomes
                    // 1008 and 1007 becomes 1009. Other codes pass through unchanged. The remote
                    // report below still carries the original code.
                    int resetCode = code;
                    if (code == 1006) {
                        resetCode = 1008;
                        Log.i(TAG, "update scan failed code = " + code + ",resetCode = " + resetCode);
                    } else if (code == 1007) {
                        resetCode = 1009;
                        Log.i(TAG, "update scan failed code = " + code + ",resetCode = " + resetCode);
                    }
                    scanCallBack.onScanFailed(resetCode, message, null);
                    AlipayExecutor.close();
                    String errMsgOut = "ScanApi timeout, error=" + resetCode;
                    Log.w(TAG, "onScanFailed code=" + code + ", errMsgOut=" + errMsgOut + ",resetCode = " + resetCode);
                    RemoteLogUtils.reportScanFail(code + "", errMsgOut);
                }
            }

            @Override
            public void onScanProcess(int processId, String message) {
                // Throttles progress events per id. A missing entry counts as time 0, so the first
                // event of an id passes once the device has been up at least 9 seconds. Example:
                // id 1001 forwarded at 20000 ms, repeated at 25000 ms (gap 5000 < 9000) is
                // dropped, and at 29500 ms (gap 9500) it is forwarded again.
                Long time = sScanProcessTime.get(processId);
                long lastTime = time != null ? time : 0;
                if (SystemClock.elapsedRealtime() - lastTime < MAX_SCANPROCESS_INTERVALTIME) {
                    return;
                }
                long now = SystemClock.elapsedRealtime();
                // The timestamp is stored before the ScanCallBack check, so a throttled id stays
                // throttled even when no callback is set.
                sScanProcessTime.put(processId, now);
                if (scanCallBack != null) {
                    Log.i(TAG, "onScanProcess-processId=" + processId + ",message=" + message);
                    String msg = "";
                    NormalEventData eventData = new NormalEventData();
                    // Only ids 1001 and 1002 produce a spoken tip and a SCAN_EVENT_ERROR event.
                    // Any other id is still forwarded below, with an empty message.
                    if (processId == 1001) {
                        BizLogUtil.scanProcess("multiCode", now - start, message);
                        msg = GlassVoiceEnum.GV_PROCESS_RECOGNIZE_MULTICODE.getTipMessage();
                        eventData.setMessage(msg);
                        eventData.setPriority(1);

                        GlassStateMachine.pushEvent(EventState.SCAN_EVENT_ERROR, eventData);
                    } else if (processId == 1002) {
                        BizLogUtil.scanProcess("fingerInvalidCode", now - start, message);
                        msg = GlassVoiceEnum.GV_PROCESS_FINGER_INVALIDCODE.getTipMessage();
                        eventData.setMessage(msg);
                        eventData.setPriority(1);

                        GlassStateMachine.pushEvent(EventState.SCAN_EVENT_ERROR, eventData);
                    }
                    // The caller receives the tip text shown to the user, not the raw message from
                    // ScanApi.
                    scanCallBack.onScanProcess(processId, msg);

                }
            }
        });
    }

    /**
     * Volatile because stopScan, the scan callbacks and the background hint task read and write
     * these flags from different threads.
     */
    private static volatile boolean isStopScan = false;
    private static volatile boolean isVoiceTaskRunning = false;

    /**
     * Number of runs the hint task has made in the current session; alipayScan resets it.
     */
    private static int sHintCount = 0;

    /// 首次直接播报响铃提示音
    private static Runnable mRepatedHintTask = new Runnable() {
        // Runs on the background handler. On its first run it starts the ring, and then it repeats
        // a spoken prompt every 10 seconds. It stops rescheduling itself when scanning ends,
        // stopScan is called, or the prompt limit is reached, and in each of these cases it clears
        // isVoiceTaskRunning so startVoiceTask can post it again.
        @Override
        public void run() {
            // Reads the scene through GlobalThis.context, so alipayScan must already have set the
            // context before the task runs.
            GlassSceneData data = AlipayGlassSdk.getInstance(GlobalThis.context).getSceneData();
            Log.d(TAG, "startVoiceTask hintCount=" + sHintCount +
                    ", isStopScan:" +isStopScan +
                    ", " + GlassStateMachine.getState() +
                    ",sceneData=" + data);

            if (!isStopScan && (GlassStateMachine.getState() == GlobalState.SDK_SCANNING || GlassStateMachine.getState() == GlobalState.SDK_SCAN_BEGIN)) {
                // The ring starts only on the first run, and only if the ASR manager holds no scan
                // result yet, so a code recognized before the 500 ms start delay does not trigger
                // it.
                if (sHintCount == 0 && AsrIntentManager.getInstance().getScanResult() == null && !isStopScan) {
                    GlassStateMachine.pushEvent(EventState.TTS_EVENT_RING);
                }
                // Post-increment means runs with counts 0 through 5 each speak a prompt, giving
                // six prompts 10 seconds apart. The seventh run finds 6 and ends the task.
                if (sHintCount++ < 6) {
                    TTSEventData eventData = new TTSEventData();
                    GlassVoiceEnum code = GlassVoiceEnum.GV_PLEASE_LOOK_ALIPAYCODE;
                    // Bicycle scenes get a different prompt asking the user to look at the bicycle
                    // code.
                    if (data.isBicycle()) {
                        code = GlassVoiceEnum.GV_PLEASE_LOOK_BICYCLE_CODE;
                    }
                    eventData.setVoiceEnum(code);
                    eventData.setPriority(0);
                    GlassStateMachine.pushEvent(EventState.TTS_EVENT, eventData);
                    // Reposts this same Runnable instance, which lets clearVoiceTask cancel the
                    // pending run with removeCallbacks.
                    ThreadUtils.getBackgroundHandler().postDelayed(this, TimeUnit.SECONDS.toMillis(10L));
                } else {
                    /// 多轮播报任务结束
                    isVoiceTaskRunning = false;
                }
            } else {
                // The scan has ended or was stopped, so the task ends without rescheduling and
                // marks itself as not running.
                isVoiceTaskRunning = false;
            }
        }
    };

    /**
     * Builds a request from the scanned code plus device and session data, calls
     * JNIInterface.parseCode, and turns the JSON reply into onScanSuccess or onScanFailed on
     * scanCallBack. It also updates the local code cache and the ASR confirm method. With
     * needCodeBack true, a retryable error queues exactly one more attempt with needCodeBack
     * false, so the retry cannot queue a further retry.
     */
    public static void doParseCode(final ScanResult scanResult, final ScanCallBack scanCallBack, Map<String, Object> outExtInfo, boolean needCodeBack) {
        Log.d(TAG, "alipayScan parseCode start");
        Log.i(TAG, "begin parse : ");
        Context context = GlobalThis.context;
        // Request payload for the native parser. If building it throws, the error is only logged
        // and the parse still runs with whatever fields were added before the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isBle", scanResult.isBle);
            jsonObject.put("code", scanResult.scanResultString);
            // Device tokens are nested as a JSON string under loginData inside extInfo, which is
            // itself stored as a string.
            IGlassAPDID.TokenResultWrap tokenResultWrap = ApdidSecureManager.getInstance().getTokenResultWrap(context);
            org.json.JSONObject LoginDataJSON = new org.json.JSONObject();
            LoginDataJSON.put("apdidToken", tokenResultWrap.apdidToken);
            LoginDataJSON.put("utdId", tokenResultWrap.utdid);
            LoginDataJSON.put("umidToken", tokenResultWrap.umidToken);
            org.json.JSONObject extinfoJson = new org.json.JSONObject();
            extinfoJson.put("loginData", LoginDataJSON.toString());
            // Caller-supplied entries are added before the SDK fields below, so a key such as
            // deviceSn from outExtInfo is overwritten by the metadata value.
            if (outExtInfo != null && outExtInfo.size() > 0) {
                Iterator<Map.Entry<String, Object>> iterator = outExtInfo.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    extinfoJson.put(entry.getKey(), entry.getValue());
                }
            }
            GlassMetaInfo metaInfo = AlipayGlassSdk.getInstance(context).getGlassSDKImpl().getMetaInfo();
            extinfoJson.put("bizSession", metaInfo.getBisToken());
            extinfoJson.put("deviceSn", metaInfo.getDeviceSn());
            extinfoJson.put("deviceModel", metaInfo.getDeviceModel());
            extinfoJson.put("deviceBrand", metaInfo.getIsvName());
            extinfoJson.put("verifyId",VerifyIdentityWrapper.getInstance().getHeshenSessionId() );
            extinfoJson.put("wssBasicSessionId", metaInfo.getWssBasicSessionId());
            extinfoJson.put("wssIdCheckSessionId", metaInfo.getWssIdCheckSessionId());
            extinfoJson.put("payCode",JNIInterface.getAlipayPayCode());
            jsonObject.put("extInfo", extinfoJson.toString());
        } catch (Throwable e) {
            Log.e(TAG, "parse err", e);
        }

        String response = null;
        AlipayScanResult result = null;
        long parseCodeStart = System.currentTimeMillis();
        // Without a network the parse is skipped. The user hears a no-network prompt, and the
        // caller gets code 1003. This early return also skips the common error reporting at the
        // end of the method.
        if(!ConnectivityUtil.isNetworkAvailable(context)){
            Log.e(TAG, "parseCode network is not available");
            TTSEventData ttsEventData = new TTSEventData();
            ttsEventData.setVoiceEnum(GlassVoiceEnum.GV_PAY_NON_NETWORK);
            ttsEventData.setPriority(2);
            GlassStateMachine.pushEvent(EventState.TTS_EVENT, ttsEventData);
            // The ring is stopped and the state advanced only while the state machine is still at
            // SDK_SCAN_END. This leaves alone a session that has already moved on, for example
            // after the local cache has answered.
            if (GlassStateMachine.getState() == GlobalState.SDK_SCAN_END) {
                GlassStateMachine.setState(GlobalState.SDK_PARSE_CODE_END);
                GlassStateMachine.pushEvent(EventState.TTS_EVENT_RING_STOP);
            }
            scanCallBack.onScanFailed(1003, null, null);
            return;
        }
        // Blocking native call made on the executor thread. Its reply is expected as a JSON byte
        // array, and a null reply is treated as an empty result below.
        byte[] bytes = JNIInterface.parseCode(jsonObject.toJSONString());

        // If the SDK is exiting or payment has already ended while the native call ran, the reply
        // is discarded without calling back.
        if (GlassStateMachine.getState() == GlobalState.SDK_EXITING || GlassStateMachine.getState() == GlobalState.SDK_EXIT || GlassStateMachine.getState() == GlobalState.SDK_PAY_END) {
            Log.w(TAG, "parseCode end, Result ignore, curState:" + GlassStateMachine.getState());
            return;
        }

        int errorCode = 0;
        String errorMessage = "";
        boolean isQuickModeEnable = AsrIntentManager.getInstance().isQuickModeEnable();
        // Parse duration in wall-clock milliseconds, measured from just before the network check
        // to after the native call returns.
        long parseCode = System.currentTimeMillis() - parseCodeStart;
        if (bytes != null) {
            response = new String(bytes);
            Log.iu(TAG, "alipayScan parseCode end:" + response);
            if (!TextUtils.isEmpty(response)) {
                try {
                    org.json.JSONObject payDataObj = new org.json.JSONObject(response);
                    String amount = payDataObj.optString("amount");
                    String resultCode = payDataObj.optString("resultCode");
                    String errMsg = payDataObj.optString("errorMessage");
                    String codeType = payDataObj.optString("codeType");
                    String extInfo = payDataObj.optString("extInfo");

                    // originResp is an optional nested JSON string. A malformed value throws here
                    // and lands in the catch below as failure 1004.
                    String originResp = payDataObj.optString("originResp");
                    org.json.JSONObject originRespObj = null;
                    if(!TextUtils.isEmpty(originResp)){
                        originRespObj = new org.json.JSONObject(originResp);
                    }

                    // getBoolean throws when success is missing, which also ends in the 1004
                    // failure path.
                    boolean parseSucc = payDataObj.getBoolean("success");
                    boolean useLocalCode = false;
                    if (parseSucc) {
                        // If the local cache already answered, the state has moved past
                        // SDK_SCAN_END. The parsed result then only refreshes the cache and the
                        // confirm method, and no second onScanSuccess is sent.
                        if (GlassStateMachine.getState() == GlobalState.SDK_SCAN_END) {
                            GlassStateMachine.setState(GlobalState.SDK_PARSE_CODE_END);
                            GlassStateMachine.pushEvent(EventState.TTS_EVENT_RING_STOP);
                        } else {
                            useLocalCode = true;
                            Log.i(TAG, "use local code cache,cur state = " + GlassStateMachine.getState());
                        }
                        result = new AlipayScanResult();
                    } else {
                        // Maps native error codes to SDK codes. Example: errCode 58 gives 1007, 61
                        // gives 1006, 64 gives 100564, and 7 gives retryable 1004.
                        int errCode = payDataObj.getInt("errCode");
                        BizLogUtil.parseCode(false, String.valueOf(errCode), parseCode, scanResult.isBle, null, "CNY", resultCode, scanResult.scanResultString, isQuickModeEnable);
                        boolean needRetry = false;
                        // Without a ScanCallBack the native code is kept as is and no retry is
                        // attempted.
                        if (scanCallBack == null) {
                            errorCode = errCode;
                        } else if (errCode == 58) {
                            errorCode = 1007;
                            errorMessage = ErrorCode.getErrorCodeByInt(errorCode, ErrorCode.Q100007).getMessage();
                        } else if (errCode == 61) {
                            errorCode = 1006;
                            errorMessage = ErrorCode.getErrorCodeByInt(errorCode, ErrorCode.Q100006).getMessage();
                        } else if (errCode == 2 || TextUtils.isEmpty(JNIInterface.getJAlipayItemUid())) {//未登录
                            errorCode = 1007;
                            errorMessage = ErrorCode.getErrorCodeByInt(errorCode, ErrorCode.Q100007).getMessage();
                        } else {
                            if (errCode == 7) {
                                errorCode = 1004;
                                errorMessage = ErrorCode.getErrorCodeByInt(errorCode, ErrorCode.Q100004).getMessage();
                                needRetry = true;
                            } else if (errCode == 64) {
                                errorCode = 100500 + errCode;
                                errorMessage = ErrorCode.getErrorCodeByInt(errorCode, ErrorCode.Q100564).getMessage();
                            } else {
                                // A trade-fail result code maps to 100594 without retry. Any other
                                // unmapped errCode is passed through and marked retryable. In both
                                // cases a non-empty errorMessage from the reply replaces the table
                                // message.
                                if (TextUtils.equals("PAY_RESULT_TRADE_FAIL", resultCode)) {
                                    errorCode = 100594;
                                    errorMessage = ErrorCode.getErrorCodeByInt(errorCode, ErrorCode.Q100594).getMessage();
                                } else {
                                    errorCode = errCode;
                                    errorMessage = ErrorCode.getErrorCodeByInt(errorCode, ErrorCode.Q100006).getMessage();
                                    needRetry = true;
                                }
                                if (!TextUtils.isEmpty(errMsg)) {
                                    errorMessage = errMsg;
                                }
                            }
                        }
                        // Reports failure and removes the code from the local cache unless the
                        // error is retryable and this is the first attempt. Example: errCode 7 on
                        // the first call queues a retry, while the retry itself (needCodeBack
                        // false) reports 1004.
                        if(!needRetry || !needCodeBack){
                            if (scanCallBack != null) {
                                scanCallBack.onScanFailed(errorCode, errorMessage, null);
                            }
                            MaCacheManager.getInstance(context).delete(scanResult.scanResultString, new MaCacheManager.SimpleCallback<Boolean>() {
                                @Override
                                public void onResult(Boolean data) {
                                    Log.i(TAG, "delete result = " + data);
                                }
                            });
                        } else {
                            // The retry runs as a new task on the executor, and the return skips
                            // the common error reporting, so a failure is reported only once, by
                            // the retry.
                            AlipayExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    doParseCode(scanResult, scanCallBack, outExtInfo,false);
                                }
                            });
                            Log.i(TAG, "parse code retry,errCode = " + errCode);
                            return;
                        }
                    }
                    if (parseSucc) {
                        // getString throws on a missing seller, logo, amount, currency or
                        // currency_name field, which turns a successful reply into failure 1004.
                        result.shopName = payDataObj.getString("seller");
                        result.logo = payDataObj.getString("logo");
                        // For BLE codes the amount comes from the scan itself, not from the parser
                        // reply.
                        if (scanResult.isBle) {
                            result.amount = scanResult.amount;
                        } else {
                            result.amount = payDataObj.getString("amount");
                        }
                        result.isBle = scanResult.isBle;
                        result.scanResultString = scanResult.scanResultString;
                        String currency = payDataObj.getString("currency");

                        // Normalises the country value CN to the currency code CNY. Other values
                        // pass through unchanged.
                        if ("CN".equals(currency)) {
                            result.transCurrency = "CNY";
                        } else {
                            result.transCurrency = currency;
                        }
                        String currencyName = payDataObj.getString("currency_name");
                        // The unit name YUAN is replaced by a Chinese display name; other names
                        // pass through unchanged.
                        if ("YUAN".equals(currencyName)) {
                            result.transCurrencyName = "人民币";
                        } else {
                            result.transCurrencyName = currencyName;
                        }
                        if(originRespObj != null && originRespObj.has("confirmMethod")) {
                            String confirmMethod = originRespObj.getString("confirmMethod");
                            AsrIntentManager.getInstance().setConfirmMethod(confirmMethod,"");
                        }
                        // 保存 confirmMethod
                        if(!TextUtils.isEmpty(extInfo)) {
                            // The confirm method from extInfo is applied after the one from
                            // originResp, so when both are present the extInfo values, including
                            // verifyMethod, win.
                            JSONObject extInfoObj = JSON.parseObject(extInfo);
                            if (extInfoObj != null && extInfoObj.containsKey("confirmMethod")) {
                                String confirmMethod = extInfoObj.getString("confirmMethod");
                                String verifyMethod = extInfoObj.getString("verifyMethod");
                                AsrIntentManager.getInstance().setConfirmMethod(confirmMethod,verifyMethod);
                            }
                        }
                        // The success log uses the raw amount field from the reply, even for BLE
                        // codes where result.amount came from the scan.
                        BizLogUtil.parseCode(true, null, parseCode, scanResult.isBle, amount, result.transCurrency, resultCode, codeType, isQuickModeEnable);
                        // Only these four code types touch the local cache. A reply with no amount
                        // is cached for later scans of the same string, and one with an amount is
                        // removed from the cache. codeType is read with optString, so a missing
                        // field gives an empty string and skips this block.
                        if (codeType.equalsIgnoreCase("PAY_TYPE_MERCHANT") || codeType.equalsIgnoreCase("PAY_TYPE_TRANSFER") || codeType.equalsIgnoreCase("PAY_TYPE_UNION") ||  codeType.equalsIgnoreCase("PAY_TYPE_STANDARD_PROXY")) {
                            if(amount == null || amount.isEmpty()){
                                MaCacheManager.getInstance(context).upsert(result, new MaCacheManager.SimpleCallback<Boolean>() {
                                    @Override
                                    public void onResult(Boolean data) {
                                        Log.i(TAG, "upsert result = " + data);
                                    }
                                });
                            }else{
                                MaCacheManager.getInstance(context).delete(scanResult.scanResultString, new MaCacheManager.SimpleCallback<Boolean>() {
                                    @Override
                                    public void onResult(Boolean data) {
                                        Log.i(TAG, "upsert result = " + data);
                                    }
                                });
                            }
                        }
                        AsrIntentManager.getInstance().onParseCodeResult(true);
                        // When the cache has already answered, the listener is not called a second
                        // time, and the stored ASR result is left as the cached one.
                        if (useLocalCode) {
                            return;
                        }
                        if (scanCallBack != null) {
                            // Extra flags for the caller. The client-intent option defaults to
                            // true only when the glass manufacturer equals a fixed name, and
                            // remote config can override it.
                            org.json.JSONObject extInfoObj = new org.json.JSONObject();
                            extInfoObj.put("scene", scanResult.scene);
                            boolean isRokid = TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Rokid");
                            boolean useClientIntent = (boolean) GlobalConfig.getInstance().getConfig("business", "useClientIntent", isRokid);
                            boolean enableClientIntentSaveFile = (boolean) GlobalConfig.getInstance().getConfig("business", "enableClientIntentSaveFile", false);

                            extInfoObj.put("isEnableQuickMode", isQuickModeEnable);
                            extInfoObj.put("useClientIntent", useClientIntent);
                            extInfoObj.put("enableClientIntentSaveFile", enableClientIntentSaveFile);
                            result.extInfo = extInfoObj.toString();
                            scanCallBack.onScanSuccess(result);
                            RemoteLogUtils.onScanStage(2, System.currentTimeMillis());
                        }
                        AsrIntentManager.getInstance().setScanResult(result);
                    }
                } catch (Exception e) {
                    // Any JSON or field error in the reply is reported as 1004 and closes the
                    // executor.
                    Log.w(TAG, "parse code error", e);
                    BizLogUtil.parseCode(false, String.valueOf(1004), parseCode, scanResult.isBle, null, "CNY", e.getMessage(), scanResult.scanResultString, isQuickModeEnable);
                    if (scanCallBack != null) {
                        errorCode = 1004;
                        errorMessage = ErrorCode.getErrorCodeByInt(errorCode, ErrorCode.Q100004).getMessage();
                        scanCallBack.onScanFailed(errorCode, errorMessage, null);
                        AlipayExecutor.close();
                    }
                }
            } else {
                // An empty reply string is reported to the caller as 1004, but it is logged with
                // code 1008.
                BizLogUtil.parseCode(false, "1008", parseCode, scanResult.isBle, null, "CNY", "result.toString empty", scanResult.scanResultString, isQuickModeEnable);
                if (scanCallBack != null) {
                    errorCode = 1004;
                    errorMessage = ErrorCode.getErrorCodeByInt(errorCode, ErrorCode.Q100004).getMessage();
                    scanCallBack.onScanFailed(errorCode, errorMessage, null);
                    AlipayExecutor.close();
                }
            }
        } else {
            // A null native reply is reported as 1006.
            BizLogUtil.parseCode(false, String.valueOf(1006), parseCode, scanResult.isBle, null, "CNY", "result empty", scanResult.scanResultString, isQuickModeEnable);
            if (scanCallBack != null) {
                errorCode = 1006;
                errorMessage = ErrorCode.getErrorCodeByInt(errorCode, ErrorCode.Q100006).getMessage();
                scanCallBack.onScanFailed(errorCode, errorMessage, null);
                AlipayExecutor.close();
            }
        }
        // Common failure tail: advances the state only if it is still SDK_SCAN_END and sends a
        // remote failure report. On success errorCode stays 0, so this block is skipped.
        if (errorCode > 0) {
            Log.e(TAG, "errCodeOut=" + errorCode + ", errMsgOut=" + errorMessage);
            if (GlassStateMachine.getState() == GlobalState.SDK_SCAN_END) {
                GlassStateMachine.setState(GlobalState.SDK_PARSE_CODE_END);
                GlassStateMachine.pushEvent(EventState.TTS_EVENT_RING_STOP);
            }
            RemoteLogUtils.reportScanFail(errorCode + "", errorMessage);
        }
    }

    /**
     * Posts the hint task 500 ms from now unless it is already running. The flag is set before
     * posting, so a second call in that window is ignored.
     */
    public static void startVoiceTask() {
        try {
            if (isVoiceTaskRunning) {
                Log.d(TAG, "startVoiceTask: task is already running, ignore");
                return;
            }

            GlassMetaInfo metaInfoInstance = AlipayGlassSdk.getInstance(WatchApp.get()).getGlassSDKImpl().getMetaInfo();
            boolean isXiaomi = "xiaomi".equalsIgnoreCase(metaInfoInstance.getIsvName());

            isVoiceTaskRunning = true;
            ThreadUtils.getBackgroundHandler().postDelayed(mRepatedHintTask, 500);
            Log.d(TAG, "startVoiceTask posted with delay: " + 500);
        } catch (Exception e) {
            Log.e(TAG, "startVoiceTask error:" + e.getMessage());
            isVoiceTaskRunning = false;
        }
    }

    /**
     * Cancels a pending hint run and marks the task as stopped so the next scan can start it
     * again. If the task already ended by itself, the flag is false and nothing is removed.
     */
    public static void clearVoiceTask() {
        /*
         * 检查任务状态，如果任务正在运行才进行清理
         */
        if (!isVoiceTaskRunning) {
            Log.d(TAG, "clearVoiceTask: task is not running, ignore");
            return;
        }

        ThreadUtils.getBackgroundHandler().removeCallbacks(mRepatedHintTask);
        // 重置语音任务状态为false，允许下次调用startVoiceTask重新启动语音播报
        isVoiceTaskRunning = false;
        Log.d(TAG, "clearVoiceTask removeCallbacks called");
    }

    /**
     * 手动停止扫码
     */
    public static void stopScan() {
        // Set first, so a result callback that fires during the shutdown below is ignored.
        isStopScan = true;
        Log.i(TAG, "stopScan");
        // Pressing back on the open scan activity closes the camera screen. Without an activity
        // only the executor and the hint task are stopped.
        if (ScanSessionManager.getInstance().getScanActivity() != null) {
            ScanSessionManager.getInstance().getScanActivity().onBackPressed();
        }
        AlipayExecutor.close();
        clearVoiceTask();
    }

    /**
     * 处理Demo模式的扫码结果
     * @return 如果是Demo模式并已处理，返回true；否则返回false
     */
    private static boolean handleDemoMode(final ScanResult scanResult, final ScanCallBack scanCallBack, final long startTime) {
        // Returns true after sending a fake merchant result when demo mode is already on, or when
        // the scanned string matches an entry of DEMO_CODE_VAL. In that case the real parse, the
        // local cache and the bicycle check are skipped.
        try {
            // In demo mode any non-empty code succeeds; an empty code falls through to the list
            // match, which cannot match either entry.
            if (!TextUtils.isEmpty(scanResult.scanResultString) && GlassSDKImpl.sIsDemoMode) {
                AlipayScanResult result = new AlipayScanResult();
                result.shopName = "支付宝模拟小店";
                result.logo = "https://mdn.alipayobjects.com/portal_rxpjmq/afts/img/A*vyjyTrst54kAAAAANJAAAAgAAQAAAQ/original";
                result.transCurrency = "CNY";
                result.transCurrencyName = "人民币";
                org.json.JSONObject extInfo = new org.json.JSONObject();
                extInfo.put("isDemo", true);
                result.extInfo = extInfo.toString();
                RemoteLogUtils.onScanStage(2, System.currentTimeMillis());
                scanCallBack.onScanSuccess(result);
                BizLogUtil.scanResult(true, startTime, null, scanResult.isBle,
                        GlassSDKImpl.sIsDemoMode, scanResult.scanResultString, null, scanResult.isCloudScanResult);
                AsrIntentManager.getInstance().setScanResult(result);
                AsrIntentManager.getInstance().onParseCodeResult(true);
                return true;
            } else {
                // A match switches demo mode on for the whole SDK, so later scans take the first
                // branch with any non-empty code.
                for (int i = 0; i < DEMO_CODE_VAL.length; i++) {
                    if (TextUtils.equals(scanResult.scanResultString, DEMO_CODE_VAL[i])) {
                        GlassSDKImpl.sIsDemoMode = true;
                        DemoMode.getInstance().updateState("STEP_GLASS_SCAN_SUCCESS");
                        AlipayScanResult result = new AlipayScanResult();
                        result.shopName = "支付宝模拟小店";
                        result.logo = "https://mdn.alipayobjects.com/portal_rxpjmq/afts/img/A*vyjyTrst54kAAAAANJAAAAgAAQAAAQ/original";
                        result.transCurrency = "CNY";
                        result.transCurrencyName = "人民币";
                        org.json.JSONObject extInfo = new org.json.JSONObject();
                        extInfo.put("isDemo", true);
                        result.extInfo = extInfo.toString();
                        RemoteLogUtils.onScanStage(2, System.currentTimeMillis());
                        scanCallBack.onScanSuccess(result);
                        BizLogUtil.scanResult(true, startTime, null, scanResult.isBle,
                                GlassSDKImpl.sIsDemoMode, scanResult.scanResultString, null, scanResult.isCloudScanResult);
                        AsrIntentManager.getInstance().setScanResult(result);
                        AsrIntentManager.getInstance().onParseCodeResult(true);
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            // Only the extInfo JSON building can throw here; the error is logged and the scan
            // continues as a normal code.
            Log.e(TAG, "handleDemoMode error", e);
        }
        return false;
    }

    /**
     * Entry point for a recognized code. It ends the scan state and stops the hints, then tries in
     * order: demo mode, bicycle scene, an asynchronous local cache lookup and a background parse.
     * The cache lookup and the parse run concurrently, and whichever finishes first while the
     * state is still SDK_SCAN_END moves it to SDK_PARSE_CODE_END. startTime is logged as the scan
     * duration.
     */
    public static void handleScanResult(final ScanResult scanResult, final ScanCallBack scanCallBack, long startTime, Map<String, Object> outExtInfo) {
        // A result that arrives while the SDK is exiting or after payment has ended is dropped
        // before any state change.
        if (GlassStateMachine.getState() == GlobalState.SDK_EXITING || GlassStateMachine.getState() == GlobalState.SDK_EXIT || GlassStateMachine.getState() == GlobalState.SDK_PAY_END) {
            Log.w(TAG, "handleScanResult, scanResult ignore, curState:" + GlassStateMachine.getState());
            return;
        }
        // Setting SDK_SCAN_END here is what the cache callback and doParseCode later compare
        // against to decide which of them answers the caller.
        GlassStateMachine.setState(GlobalState.SDK_SCAN_END);
        clearVoiceTask();
        Log.iu(TAG, "alipayScan end:" + scanResult.toString() + ",glassSDK=1.3.0.e4d0e9d.2604231201"
                + ",scanSdkVer=10.6.50.260123113730"+",isCloudScanResult = "+scanResult.isCloudScanResult);
        // 1. 处理 Demo 模式
        if(handleDemoMode(scanResult, scanCallBack, startTime)){
            return;
        }
        // 2. 上报扫码结果
        ScanBackFlowManager.getInstance().onScanSuccess(scanResult.isBle);
        // Reads the context stored by alipayScan.
        Context context = GlobalThis.context;
        RemoteLogUtils.onScanStage(1, System.currentTimeMillis());
        BizLogUtil.scanResult(true, startTime, null, scanResult.isBle, GlassSDKImpl.sIsDemoMode, scanResult.scanResultString, null, scanResult.isCloudScanResult);
        // 2.1 单车码特权
        if(handleBicycleCode(scanResult, scanCallBack, startTime)){
            return;
        }

        // 3. 本地码缓存 获取本地缓存码
        boolean enableLocalMaCache = (boolean) GlobalConfig.getInstance().getConfig("business", "useLocalMaCache", true);
        // Quick mode turns the cache lookup off regardless of the remote config value.
        if (SyncDataManager.isEnableQuickMode) {
            Log.w(TAG, "quickMode disable localMaCache until modify cache confirmMothd!");
            enableLocalMaCache = false;
        }
        if (enableLocalMaCache) {
            final long parseCodeStart = System.currentTimeMillis();
            // Cached entries are looked up by the raw scanned string, as stored by doParseCode's
            // upsert.
            MaCacheManager.getInstance(context).findByScanResult(scanResult.scanResultString, new MaCacheManager.SimpleCallback<AlipayScanResult>() {
                @Override
                public void onResult(AlipayScanResult data) {
                    Log.i(TAG, "findByScanResult onResult,result = " + (data == null ? "null" : data.scanResultString));
                    // The cache answers only if the parse has not yet moved the state past
                    // SDK_SCAN_END. Once it does, doParseCode sees the changed state and
                    // suppresses its own success callback.
                    if (data != null && GlassStateMachine.getState() == GlobalState.SDK_SCAN_END) {
                        BizLogUtil.parseCode(true, null, System.currentTimeMillis() - parseCodeStart, scanResult.isBle, data.amount, data.transCurrency, "localCache", "localCache", AsrIntentManager.getInstance().isQuickModeEnable());
                        GlassStateMachine.setState(GlobalState.SDK_PARSE_CODE_END);
                        GlassStateMachine.pushEvent(EventState.TTS_EVENT_RING_STOP);
                        if (scanCallBack != null) {
                            org.json.JSONObject extInfo = new org.json.JSONObject();
                            try {
                                extInfo.put("scene", scanResult.scene);
                                boolean isRokid = TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Rokid");
                                boolean useClientIntent = (boolean) GlobalConfig.getInstance().getConfig("business", "useClientIntent", isRokid);
                                boolean enableClientIntentSaveFile = (boolean) GlobalConfig.getInstance().getConfig("business", "enableClientIntentSaveFile", false);

                                // A cached answer always reports quick mode as enabled, unlike
                                // doParseCode, which reports the actual setting.
                                extInfo.put("isEnableQuickMode", true);
                                extInfo.put("useClientIntent", useClientIntent);
                                extInfo.put("enableClientIntentSaveFile", enableClientIntentSaveFile);
                                data.extInfo = extInfo.toString();
                            } catch (JSONException e) {
                                Log.i("onResult JSONException");
                            }
                            scanCallBack.onScanSuccess(data);
                            RemoteLogUtils.onScanStage(2, System.currentTimeMillis());
                        }
                        AsrIntentManager.getInstance().setScanResult(data);
                    }
                }
            });
        }
        // 4. 启动本地解析码
        AlipayExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The parse always runs, even after a cache hit, so it can refresh or remove the
                // cached entry. needCodeBack true allows one retry.
                doParseCode(scanResult, scanCallBack, outExtInfo, true);
            }
        });
    }

    /**
     * In a bicycle scene the raw code is returned at once with a fixed shop name and the SDK is
     * released, so no parse or cache step follows. Returns false in every other scene.
     */
    private static boolean handleBicycleCode(final ScanResult scanResult, final ScanCallBack scanCallBack, final long startTime) {
        AlipayGlassSdk instance = AlipayGlassSdk.getInstance(GlobalThis.context);
        if (instance.getSceneData().isBicycle()) {
            AlipayScanResult result = new AlipayScanResult();
            result.scanResultString = scanResult.scanResultString;
            result.shopName = "共享单车";
            scanCallBack.onScanSuccess(result);
            // Releasing the SDK ends the session right after the success callback; the caller must
            // not expect further events for this scan.
            AlipayGlassSdk.getInstance(GlobalThis.context).releaseSDK();
            return true;
        }
        return false;
    }
}
