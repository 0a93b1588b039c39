/*
 * Bridges payment commands between two linked devices using JSON envelopes that carry "action",
 * "params" and an optional "callTraceId". payOnGateDataReceived is the single entry point: it
 * handles transport-level actions itself and routes every other action by device role. On the
 * glasses side (isGlass true) it goes to handleApiCommand, whose handlers drive AlipayGlassSdk and
 * reply with the same envelope shape through mGlassCallback.sendDeviceLink under BIZ_TYPE_PAY. On
 * the other side it goes to handleCallbackCommand, which decodes those replies and invokes
 * callbacks registered in CmdSessionManager. paySdkWrapperInit must run before any handler because
 * it supplies the context, meta info and SDK callback they all use. The static sScanPayParams map
 * is rebuilt by parseScanPayParams and read later by doScanPay's worker, queryPayInitAsrIntent and
 * parsePayInitAsrIntent.
 */
package com.alipay.glass.apse;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alipay.InnerScanApi.GlassesTransparentActivity;
import com.alipay.InnerScanApi.ScanBackFlowManager;
import com.alipay.InnerScanApi.ScanResult;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayCloudEnvInitRes;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayGeneralProcessReq;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayGeneralProcessRes;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayIntentionRequest;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayIntentionResponse;
import com.alipay.android.clientintent.GlassClientIntentCallback;
import com.alipay.android.clientintent.GlassClientIntentManager;
import com.alipay.android.glassapi.AlipayScanResult;
import com.alipay.android.glassapi.DeviceRequireData;
import com.alipay.util.SessionIdGenerator;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.GlassSceneData;
import com.alipay.api.JNIInterface;
import com.alipay.api.JNIInterfaceImpl;
import com.alipay.api.NetWorkReqMessage;
import com.alipay.api.NetWorkResMessage;
import com.alipay.api.callback.BindStatusCallBack;
import com.alipay.api.callback.BindingCallBack;
import com.alipay.api.callback.CustomInfoCallback;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.api.callback.IScanPayCallbck;
import com.alipay.api.callback.PayCallBack;
import com.alipay.api.callback.ScanCallBack;
import com.alipay.api.helper.AlipayBindingHelper;
import com.alipay.api.helper.AlipayPayHelper;
import com.alipay.api.helper.AlipayScanHelper;
import com.alipay.coffee.mgr.CoffeeHelper;
import com.alipay.glass.DemoMode;
import com.alipay.glass.ErrorCode;
import com.alipay.glass.GlassRpcManager;
import com.alipay.glass.GlassSDKImpl;
import com.alipay.glass.config.BizLocalConfig;
import com.alipay.glass.config.GlobalConfig;
import com.alipay.glass.globalstate.event.AmountEventData;
import com.alipay.glass.globalstate.event.TTSEventData;
import com.alipay.glass.globalstate.model.EventState;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.log.Log;
import com.alipay.glass.metainfo.GlassMetaInfo;
import com.alipay.glass.stream.StreamCmd;
import com.alipay.glass.ui.GlassUIHolder;
import com.alipay.glass.ui.voice.GlassVoiceEnum;
import com.alipay.glass.ui.voice.GlassVoiceMgr;
import com.alipay.glass.ui.voice.SoundManager;
import com.alipay.log.AlipayLoggerFactory;
import com.alipay.log.BizLogUtil;
import com.alipay.log.InsideLogUtil;
import com.alipay.log.PayStateReport;
import com.alipay.util.AndroidCameraUtil;
import com.alipay.util.GStringUtils;
import com.alipay.util.GlobalThis;
import com.alipay.util.NetWorkAgentManager;
import com.alipay.util.RemoteLogUtils;
import com.sytara.algoprocessor.core.utils.SystemProperties;
import com.alipay.zoloz.common.app.AppInfo;
import com.alipay.zoloz.common.utils.MD5Utils;
import com.alipay.zoloz.common.utils.ThreadUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Singleton; mContext, mMetaInfo and the static callback stay null until paySdkWrapperInit runs,
 * so every handler below depends on that call having happened first.
 */
public class PaySDKWrapper {

    /**
     * Created lazily by getInstance and never replaced, so every caller shares one set of context,
     * meta info and scan state.
     */
    private static PaySDKWrapper manager;
    // SDK回调接口,用于设备间数据通信
    private static GlassSDKCallback mGlassCallback;
    private static final String TAG = "PaySDKWrapper";
    public static final String BIZ_TYPE_PAY = "PaySDK";

    /**
     * These action names must stay identical to the string literals in payOnGateDataReceived's
     * switch, which matches on the literals rather than on these constants.
     */
    public static final String ACTION_WSS_DOWNDATA = "wssDownData";
    public static final String ACTION_CLIENT_INTENT_DATA = "clientIntentData";
    public static final String ACTION_UPDATE_PHONEDATA_FROM_GLASS = "updatePhoneData";
    public static final String ACTION_UPDATE_GLASSDATA_FROM_PHONE = "updateGlassData";
    public static final String ACTION_WEBSYNC_DOWNDATA = "webSyncDownData";
    public static final String ACTION_PHONE_LOG = "phoneLog";
    public static final String ACTION_UPDATE_COFFEE_NOTICE_STATUS = "updateCoffeeNoticeStatus";

    private Context mContext;

    /**
     * 扫码参数
     */
    private static Map<String, Object> sScanPayParams = new HashMap<>();
    /**
     * Key whose value is the recognised speech text; queryPayInitAsrIntent sends it as asrText and
     * tries to extract an amount from it.
     */
    public static final String PAY_INIT_ASR = "PAY_INIT_ASR";
    /**
     * When this key is present, parsePayInitAsrIntent returns before applying any intention amount
     * or handling bizResults.
     */
    public static final String PAY_INIT_AMOUNT = "PAY_INIT_AMOUNT";
    public static final String PAY_INIT_ASR_INTENTION = "PAY_INIT_ASR_INTENTION";
    public static final int KEY_HAS_CREATEORDER_SAY_PAY = 1;

    private GlassMetaInfo mMetaInfo;

    /**
     * Returns the shared map itself, not a copy, so writes through the result change the state
     * seen by every other method.
     */
    public static Map<String, Object> getScanParams() {
        return sScanPayParams;
    }

    /**
     * Double-checked locking: the unsynchronised first check skips the lock once the instance
     * exists, and the second check inside the lock stops two racing threads from both creating
     * one.
     */
    public static PaySDKWrapper getInstance() {
        if (manager == null) {
            synchronized (PaySDKWrapper.class) {
                if (manager == null) {
                    manager = new PaySDKWrapper();
                }
            }
        }
        return manager;
    }

    /**
     * Must be called before any command is handled; the meta info object is kept by reference, so
     * later setters here (bind token, apdid tokens, session ids) change the caller's object too.
     */
    public void paySdkWrapperInit(Context context, GlassMetaInfo metaInfo, GlassSDKCallback sdkCallback) {
        mMetaInfo = metaInfo;
        mGlassCallback = sdkCallback;
        mContext = context;
        Log.i(TAG, "paySdkWrapperInit" + ", callback=" + mGlassCallback);
    }

    public GlassMetaInfo getGlassMetaInfo(){
        return mMetaInfo;
    }

    public void doPayResult(String resultCode, String memo) {
        doPayResult(resultCode, memo, null);
    }

    /**
     * Chooses where a payment result goes. If this device registered a "scanpay" callback, that
     * callback is told directly. Otherwise the result is serialised as an "onPayResult" envelope
     * and sent over the device link, where the peer's handleCallbackCommand decodes it and calls
     * its own scanpay callback.
     */
    public void doPayResult(String resultCode, String memo, JSONObject alipayResult) {
        IScanPayCallbck iScanPayCallbck = (IScanPayCallbck) CmdSessionManager.getInstance().getCallbackByCmd("scanpay");
        if(iScanPayCallbck == null){
            Log.i(TAG, "not find scanpay's callback, may phoneCommand mode!");
            JSONObject params = new JSONObject();
            params.put("resultCode", resultCode);
            params.put("memo", memo);
            params.put("result", alipayResult);
            //通过phoneCommand发送
            JSONObject action = new JSONObject();
            action.put("action", "onPayResult");
            action.put("params", params);
            String paramsStr = action.toJSONString();
            DeviceRequireData data = new DeviceRequireData(BIZ_TYPE_PAY,paramsStr);
            NetWorkResMessage resMessage = mGlassCallback.sendDeviceLink(data);
            Log.d(TAG, "onPayResult-sendDeviceLink receive: " + JSON.toJSONString(resMessage));
        }else {
            // Both onPayResult overloads are invoked. The three-argument one receives null as its
            // map and is wrapped in a try block, so an exception there is only logged and does not
            // escape after the two-argument call already ran.
            iScanPayCallbck.onPayResult(resultCode, memo);
            try{
                iScanPayCallbck.onPayResult(resultCode, memo, null);
            }catch (Exception e){
                Log.w(TAG, "doPayResult onPayResult exception:", e);
            }
        }
    }

    /**
     * Builds a scan callback that runs no local logic. Each event becomes an envelope whose action
     * name matches a case in the peer's handleCallbackCommand: onScanSuccess, onScanFailed or
     * onScanProcess.
     */
    private ScanCallBack createScanCallBack(){
        return new ScanCallBack() {

            @Override
            public void onScanSuccess(AlipayScanResult alipayScanResult) {
                Log.d(TAG, "alipayScan result: " + alipayScanResult.shopName);
                // fastjson turns the result bean into a JSONObject of its fields; the peer
                // rebuilds an AlipayScanResult from it with JSON.parseObject, so the field names
                // must match on both ends.
                JSONObject params = (JSONObject) JSON.toJSON(alipayScanResult);
                //通过phoneCommand发送
                JSONObject action = new JSONObject();
                action.put("action", "onScanSuccess");
                action.put("params", params);
                String paramsStr = action.toJSONString();
                DeviceRequireData deviceRequireData = new DeviceRequireData(BIZ_TYPE_PAY,paramsStr);
                mGlassCallback.sendDeviceLink(deviceRequireData);
                Log.d(TAG, "onScanSuccess-sendDeviceLink receive: " + JSON.toJSONString(deviceRequireData));
            }

            @Override
            public void onScanFailed(int errorCode, String errorMsg, Map<String, String> ext) {
                Log.d(TAG, "onScanFailed errorCode: " + errorCode);
                //通过phoneCommand发送
                JSONObject params = new JSONObject();
                params.put("errorCode", errorCode);
                params.put("errorMsg", errorMsg);
                params.put("extInfo", ext);
                JSONObject action = new JSONObject();
                action.put("action", "onScanFailed");
                action.put("params", params);
                String paramsStr = action.toJSONString();
                DeviceRequireData deviceRequireData = new DeviceRequireData(BIZ_TYPE_PAY,paramsStr);
                mGlassCallback.sendDeviceLink(deviceRequireData);
                Log.d(TAG, "onScanFailed-sendDeviceLink receive: " + JSON.toJSONString(deviceRequireData));
            }

            @Override
            public void onScanProcess(int process, String tips) {
                //通过phoneCommand发送
                JSONObject params = new JSONObject();
                params.put("process", process);
                params.put("tips", tips);
                JSONObject action = new JSONObject();
                action.put("action", "onScanProcess");
                action.put("params", params);
                String paramsStr = action.toJSONString();
                DeviceRequireData deviceRequireData = new DeviceRequireData(BIZ_TYPE_PAY,paramsStr);
                mGlassCallback.sendDeviceLink(deviceRequireData);
                Log.d(TAG, "onScanProcess-sendDeviceLink receive: " + JSON.toJSONString(deviceRequireData));
            }
        };
    }

    /**
     * callback回调给客户端
     */
    private void doFetchGlassData(String params) {
        Log.i(TAG, "doFetchGlassData" + " params: " + params);
        Map<String, Object> result = new HashMap<>();
        result.put("tid", JNIInterface.getAlipayItemTid());
        ApdidSecureManager apdidManager = ApdidSecureManager.getInstance();
        String apdIdToken = apdidManager.getApdIdToken(mContext);
        if(TextUtils.equals(mMetaInfo.getGlassApdidToken(), apdIdToken)) {
            mMetaInfo.setGlassApdidToken(apdIdToken);
        }
        result.put("glassApdidToken", apdIdToken);
        result.put("glassAppVersion", mMetaInfo.getGlassAppVersion());
        result.put("viEnvData", VerifyIdentityWrapper.getInstance().getEnvData());
        // The map is serialised to a string before being placed in "params", so the value is JSON
        // inside JSON; the peer's onFetchGlassData case parses that string back into a Map<String,
        // String>.
        String resultJson = JSON.toJSONString(result);
        //构造js代码
        JSONObject send2js = new JSONObject();
        send2js.put("action", "onFetchGlassData");
        send2js.put("params", resultJson);
        String requestStr = send2js.toJSONString();
        DeviceRequireData deviceRequireData = new DeviceRequireData(BIZ_TYPE_PAY,requestStr);
        NetWorkResMessage resMessage = mGlassCallback.sendDeviceLink(deviceRequireData);
        Log.i(TAG, "doFetchGlassData-sendDeviceLink receive: " + JSON.toJSONString(resMessage));
    }

    /**
     * JS调用初始化
     * 期望:传递信息给android
     * 返回:无
     */
    private void doInitSDK(String json) {
        Map<String, Object> map = JSON.parseObject(json,
                new TypeReference<Map<String, Object>>() {
                });
        AlipayGlassSdk.getInstance(mContext).initSDK(mContext, map, null);

        ThreadUtils.executeDelayed(new Runnable() {
            @Override
            public void run() {
                mGlassCallback.onEvent("doInitSDKEnd", null, null);
                GlassSDKImpl sdkImpl = AlipayGlassSdk.getInstance(mContext).getGlassSDKImpl();
                GlassMetaInfo metaInfo = sdkImpl.getMetaInfo();
                // An empty glass apdid token is filled from ApdidSecureManager before sending, so
                // the peer's doInitSDKEnd handler copies a real token into its own meta info
                // instead of an empty one.
                if (TextUtils.isEmpty(metaInfo.getGlassApdidToken())) {
                    ApdidSecureManager apdidManager = ApdidSecureManager.getInstance();
                    String token = apdidManager.getApdIdToken(mContext);
                    metaInfo.setGlassApdidToken(token);
                }
                //callback回调给客户端
                String metaInfoJson = JSON.toJSONString(metaInfo);
                JSONObject send2js = new JSONObject();
                send2js.put("action", "doInitSDKEnd");
                send2js.put("params", metaInfoJson);
                String requestStr = send2js.toJSONString();
                DeviceRequireData deviceRequireData = new DeviceRequireData(BIZ_TYPE_PAY,requestStr);
                mGlassCallback.sendDeviceLink(deviceRequireData);
                Log.i(TAG, "doInitSDK-sendDeviceLink data=" + JSON.toJSONString(deviceRequireData));
            }
        }, TAG, 1000L);

    }

    /**
     * JS调用配置参数
     * 期望:传递信息给android
     * 返回:无
     */
    private void doSetConfig(String json) {
        Map<String, Object> map = JSON.parseObject(json,
                new TypeReference<Map<String, Object>>() {
                });
        for (String key : map.keySet()) {
            AlipayGlassSdk.getInstance(mContext).setConfig(key, map.get(key));
        }
    }

    /**
     * JS调用设置佩戴状态
     * 期望:传递信息给android
     * 返回:无
     */
    private void doSetWearingState(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        Boolean wearing = jsonObject.getBoolean("wearing");
        if (wearing != null) {
            AlipayGlassSdk.getInstance(mContext).setWearingState(wearing);
        }
    }

    /**
     * doStartAlipayService
     * 期望:传递信息给android
     * 返回:无
     */
    private void doStartAlipayService(String json) {
        boolean isRokid = TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(),
                "Rokid");
        if(AlipayGlassSdk.getInstance(mContext).getGlassSDKImpl().isSupportRawAudio()) {
            AlipayGlassSdk.getInstance(mContext).getGlassSDKImpl().startInternalRecording(
                            "doStartAlipayService");
        }else if (isRokid) {
            //callback 给客户端
            mGlassCallback.onStartRecording("doStartAlipayService");
        }

        // Parsing runs after recording starts, and any Throwable from parseScanPayParams is only
        // logged, so a malformed payload cannot undo the recording request.
        if(!TextUtils.isEmpty(json)){
            try{
                parseScanPayParams(JSON.parseObject(json, new TypeReference<Map<String, Object>>(){}));
            }catch (Throwable throwable){
                Log.w(TAG, throwable);
            }
        }

    }

    /**
     * JS调用命令:退出程序
     * doCommand
     * 期望:传递信息给android
     * 返回:无
     */
    private void docommand(String json) {
        Map<String, Object> map = JSON.parseObject(json,
            new TypeReference<Map<String, Object>>() {
            });
        int commandCode = -1;
        if(map.containsKey("commandCode")){
            commandCode = (Integer) map.get("commandCode");
        }
        String source = "command exit";
        if(map.containsKey("source")){
            source = (String) map.get("source");
        }
        Log.i(TAG, "doCommand commandCode=" + commandCode);
        switch (commandCode) {
            case 0: // 退出
                // An exit is logged as triggered from outside only while a session is active; in
                // SDK_INIT or SDK_EXIT no exit record is written.
                if (GlassStateMachine.getState() != GlobalState.SDK_INIT &&
                    GlassStateMachine.getState() != GlobalState.SDK_EXIT) {
                    BizLogUtil.exit(GlassStateMachine.getState().name(),
                        BizLogUtil.ExitReason.BY_OUTSIDE, json);
                }
                String forceExitMsg = null;
                // A source starting with either prefix forces the exit with the Q100010 message,
                // except for the ISV_QUARK ISV, which exits without a forced message.
                if (!TextUtils.isEmpty(source)
                    && (source.startsWith("Q100010") || source.startsWith("Q1010"))) {
                    if (!GlassMetaInfo.ISV_QUARK
                        .equalsIgnoreCase(mMetaInfo.getIsvName())) {
                        forceExitMsg = ErrorCode.Q100010.getMessage();
                    }
                }
                // In the media pay flow with a bound account, a Q100572 result (with the source as
                // memo) is reported before the exit. This lets the waiting scanpay callback, local
                // or on the peer, learn why the pay ended.
                if (TextUtils.equals(mMetaInfo.getJobOperateType(),
                    "GLASS_PAY_MEDIA") && JNIInterface.getBindStatus()) {
                    PaySDKWrapper.getInstance()
                        .doPayResult(ErrorCode.Q100572.name(), source);
                }
                AlipayGlassSdk.getInstance(mContext).getGlassSDKImpl()
                    .doCommandExit(true, forceExitMsg, true);
                break;
        }

    }

    /**
     * 异步=>JS调用获取绑定信息
     * newgetBindStatus
     * 期望:传递信息给android
     * 返回:是否绑定成功 + 附加信息
     */
    private void dogetBindStatus(String callTraceId, String json) {
        JSONObject extParams = JSON.parseObject(json);
        boolean needCloudStatus = extParams.getBoolean("needCloudStatus");
        AlipayGlassSdk.getInstance(mContext).getBindStatus(new BindStatusCallBack() {
            @Override
            public void onGetBindStatus(boolean isBinded, Map<String, Object> extInfo) {
                JSONObject params = new JSONObject();
                params.put("isBinded", isBinded);
                params.put("extInfo", extInfo);

                //通过phoneCommand发送
                JSONObject action = new JSONObject();
                action.put("action", "onGetBindStatus");
                action.put("params", params);
                action.put("callTraceId", callTraceId);
                String paramsStr = action.toJSONString();
                DeviceRequireData deviceRequireData = new DeviceRequireData(
                    BIZ_TYPE_PAY, paramsStr);
                NetWorkResMessage resMessage = mGlassCallback.sendDeviceLink(
                    deviceRequireData);
                Log.d(TAG, "onGetBindStatus-sendDeviceLink receive: " + JSON.toJSONString(resMessage));
            }

        }, needCloudStatus);
    }

    /**
     * JS调用 绑定信息
     * newstartBinding
     * 期望:传递信息给android
     * 返回:是否绑定成功 + 附加信息
     */
    private void dostartBinding(String json) {
        Map<String, Object> extParams = null;
        if(json.contains("{")){
            extParams = JSON.parseObject(json, new TypeReference<Map<String, Object>>(){});
        }
        AlipayGlassSdk.getInstance(mContext).startBinding(extParams, new BindingCallBack() {

            @Override
            public void onGetBindingSchemeSuccess(String scheme, String encodeData) {
                JSONObject params = new JSONObject();
                params.put("bindingScheme", scheme);
                params.put("token", encodeData);
                //通过phoneCommand发送
                JSONObject action = new JSONObject();
                action.put("action", "onGetBindingSchemeSuccess");
                action.put("params", params);
                String paramsStr = action.toJSONString();
                DeviceRequireData deviceRequireData = new DeviceRequireData(BIZ_TYPE_PAY,paramsStr);
                NetWorkResMessage resMessage = mGlassCallback.sendDeviceLink(deviceRequireData);
                Log.d(TAG, "onGetBindingSchemeSuccess-sendDeviceLink receive: " + JSON.toJSONString(resMessage));
            }

            @Override
            public void onBindingFailed(String errorCode) {
                JSONObject params = new JSONObject();
                params.put("bindFailed", true);
                params.put("errorCode", errorCode);
                //通过phoneCommand发送
                JSONObject action = new JSONObject();
                action.put("action", "onBindingFailed");
                action.put("params", params);
                String paramsStr = action.toJSONString();
                DeviceRequireData deviceRequireData = new DeviceRequireData(BIZ_TYPE_PAY,paramsStr);
                NetWorkResMessage resMessage = mGlassCallback.sendDeviceLink(deviceRequireData);
                Log.d(TAG, "onBindingFailed-sendDeviceLink receive: " + JSON.toJSONString(resMessage));
            }

            @Override
            public void onBindingSuccess() {
                JSONObject params = new JSONObject();
                params.put("bindSuccess", true);
                //通过phoneCommand发送
                JSONObject action = new JSONObject();
                action.put("action", "onBindingSuccess");
                action.put("params", params);
                String paramsStr = action.toJSONString();
                DeviceRequireData deviceRequireData = new DeviceRequireData(BIZ_TYPE_PAY,paramsStr);
                NetWorkResMessage resMessage = mGlassCallback.sendDeviceLink(deviceRequireData);
                Log.d(TAG, "onBindingSuccess-sendDeviceLink receive: " + JSON.toJSONString(resMessage));
            }

            @Override
            public Map<String, Object> onGetBindExtInfo(Map<String, Object> stringObjectMap, String callbackData) {
                JSONObject params = new JSONObject(stringObjectMap);
                params.put("extInfo2", callbackData);
                //通过phoneCommand发送
                JSONObject action = new JSONObject();
                action.put("action", "onGetBindExtInfo");
                action.put("params", params);
                String paramsStr = action.toJSONString();
                DeviceRequireData deviceRequireData = new DeviceRequireData(BIZ_TYPE_PAY,paramsStr);
                NetWorkResMessage resMessage = mGlassCallback.sendDeviceLink(deviceRequireData);
                Log.d(TAG, "onGetBindExtInfo-sendDeviceLink receive: " + JSON.toJSONString(resMessage));
                return null;
            }

            @Override
            public String getReturnUrl() {
                return null;
            }
        });
    }

    /**
     * JS调用解绑信息
     * newunbind
     * 期望:传递信息给android
     * 返回:无
     */
    private void dounbind(String json) {
        AlipayBindingHelper.unbind();
    }

    /**
     * Starts the second-stage pay flow from an order string without a camera scan. It builds a
     * ScanResult with a fixed scanResultString and puts the order string, inside an "AgentPay"
     * JSON string with a loopback clientIp, into the extras for AlipayScanHelper.handleScanResult.
     */
    private static void handleStep2SdkScanEnd(String orderString) {
        ScanCallBack scanCallBack = new ScanCallBack() {
            @Override
            public void onScanSuccess(AlipayScanResult alipayScanResult) {
                Log.d(TAG, "handleOrderString onScanSuccess=" + alipayScanResult);
                JSONObject params = (JSONObject) JSON.toJSON(alipayScanResult);
                // 通过phoneCommand发送
                JSONObject action = new JSONObject();
                action.put("action", "onScanSuccess");
                action.put("params", params);
                String paramsStr = action.toJSONString();
                DeviceRequireData deviceRequireData = new DeviceRequireData(BIZ_TYPE_PAY, paramsStr);
                mGlassCallback.sendDeviceLink(deviceRequireData);
            }

            @Override
            public void onScanFailed(int errorCode, String errorMsg, Map<String, String> ext) {
                JSONObject params = new JSONObject();
                params.put("errorCode", errorCode);
                params.put("errorMsg", errorMsg);
                params.put("extInfo", ext);
                //通过phoneCommand发送
                JSONObject action = new JSONObject();
                action.put("action", "onScanFailed");
                action.put("params", params);
                String paramsStr = action.toJSONString();
                DeviceRequireData deviceRequireData = new DeviceRequireData(BIZ_TYPE_PAY,paramsStr);
                mGlassCallback.sendDeviceLink(deviceRequireData);
            }

            // Progress events are dropped here, unlike createScanCallBack, so the peer gets only
            // the final success or failure for this flow.
            @Override
            public void onScanProcess(int process, String tips) {

            }
        };
        ScanResult scanResult = new ScanResult();
        scanResult.scanResultString = "orderStrplaceHolder";
        Map<String, Object> extraData = new HashMap<>();
        JSONObject agent = new JSONObject();
        agent.put("clientIp", "127.0.0.1");
        agent.put("orderStr", orderString);
        extraData.put("AgentPay", agent.toJSONString());
        AlipayScanHelper.handleScanResult(scanResult, scanCallBack, 0L, extraData);
    }

    /**
     * Stores scan parameters and, on the glasses side, may start a payment directly. It returns 1
     * only when tradeNo or orderStr was present and a pay flow was started, and 0 otherwise. A
     * null or empty map clears the shared parameters and returns 0 without touching the scene,
     * session or flags.
     */
    public static int parseScanPayParams(Map<String, Object> scanParamsMap){
        Log.i(TAG,"parseScanPayParams params=" + scanParamsMap);
        if(scanParamsMap == null || scanParamsMap.isEmpty()){
            sScanPayParams.clear();
            return 0;
        }
        // A mocked location, when CoffeeHelper provides one, overwrites the caller's
        // locationLnt/locationLat; it is written into the argument map itself, so the caller's map
        // is changed too.
        Pair locationPair = CoffeeHelper.mockLocation();
        if(locationPair != null){
            scanParamsMap.put("locationLnt", locationPair.first);
            scanParamsMap.put("locationLat", locationPair.second);
        }
        // The shared map is replaced with a copy, so later removals below do not affect the
        // caller's map.
        sScanPayParams = new HashMap<>(scanParamsMap);
        // 合并scanpay的配置
        String scanparamStr = GlobalConfig.getInstance().getConfig("business", "scanpayParams",
                "");
        if (!TextUtils.isEmpty(scanparamStr)) {
            Map<String, Object> configMap = JSON.parseObject(scanparamStr, new TypeReference<Map<String, Object>>(){});
            // Values from the "business"/"scanpayParams" config overwrite caller values with the
            // same key. For example, caller scene "Coffee" merged with config scene "Payment"
            // leaves "Payment".
            sScanPayParams.putAll(configMap);
        }

        String defValue = GlassSceneData.GlassScene.Payment.name();
        String sourceFunction = defValue;
        // The scene name must match a GlassScene constant exactly; an unknown name such as "Pay"
        // makes valueOf throw, which is logged, and the scene stays Payment.
        if (getScanParams().containsKey("scene")) {
            sourceFunction = getScanParams().get("scene").toString();
        }
        GlassSceneData.GlassScene sourceSceneEnum = GlassSceneData.GlassScene.Payment;
        try {
            sourceSceneEnum = GlassSceneData.GlassScene.valueOf(sourceFunction);
            Log.i(TAG, "initSceneEnum " + sourceSceneEnum);
        } catch (Throwable throwable) {
            Log.w(TAG, "initSceneEnum exception:", throwable);
        }
        AlipayGlassSdk.getInstance(GlobalThis.context).getSceneData().setScene(sourceSceneEnum);

        // Without a bisToken a new session id is generated, and that token becomes the meta info's
        // bisToken and the log session. queryPayInitAsrIntent later sends it as traceid and
        // bizSession.
        String bisToken = sScanPayParams.getOrDefault("bisToken", SessionIdGenerator.generateSessionId()).toString();
        PaySDKWrapper.getInstance().getGlassMetaInfo().setBisToken(bisToken);
        BizLogUtil.startSession(bisToken);

        if(sScanPayParams.containsKey("disableTransparent")){
            // The value is cast to Boolean, so these flags must arrive as JSON booleans; a string
            // such as "true" throws here.
            GlassesTransparentActivity.disableTransparent = (Boolean)sScanPayParams.get("disableTransparent");
        }

        if(sScanPayParams.containsKey("USE_DEMO_MODE")){
            GlassSDKImpl.sIsDemoMode = (Boolean)sScanPayParams.get("USE_DEMO_MODE");
        }
        // A Coffee scene on a device without coffee support is rewritten to Payment in the map.
        // queryPayInitAsrIntent then sends the rewritten scene.
        if (sScanPayParams.containsKey("scene") && TextUtils.equals((String) sScanPayParams.get("scene"), GlassSceneData.GlassScene.Coffee.name())) {
            if(!CoffeeHelper.supportCoffee()) {
                sScanPayParams.put("scene", GlassSceneData.GlassScene.Payment.name());
            }
        }

        // Devices that are not glasses stop here with 0 after storing the parameters, so the
        // direct-pay branch below runs only on glasses.
        if (!AlipayGlassSdk.getInstance(GlobalThis.context).getGlassSDKImpl().isGlass()) {
            return 0;
        }

        if (sScanPayParams.containsKey("tradeNo") ||
            sScanPayParams.containsKey("orderStr")) {
            // The trade fields are removed from the shared map so they are consumed once; a later
            // parse sees them only if the caller sends them again.
            String tradeNo = (String) sScanPayParams.remove("tradeNo");
            String amount = (String) sScanPayParams.remove("amount");

            String verifyId = (String) sScanPayParams.remove("verifyId");
            String orderString = (String) sScanPayParams.remove("orderStr");
            String step2SdkState = (String) sScanPayParams.remove("tradeStep2SdkState");
            // An orderStr with no explicit stage is forced into the 2.0 flow; a tradeNo alone with
            // no stage falls to the 1.0 flow in the last branch.
            if (!TextUtils.isEmpty(orderString) && TextUtils.isEmpty(step2SdkState)) { // 云端交易码只支持新流程
                step2SdkState = GlobalState.SDK_PARSE_CODE_BEGIN.name();
            }
            VerifyIdentityWrapper.getInstance().setExternSessionId(verifyId);

            AlipayScanResult scanResult = new AlipayScanResult();
            scanResult.shopName = "";
            scanResult.amount = amount;
            scanResult.scanResultString = "";
            // Only non-empty values go into extInfo. For example, tradeNo "T1" with no verifyId
            // gives {"tradeNo":"T1"}, which becomes scanResult.extInfo and is passed to pay in the
            // 1.0 flow.
            JSONObject extInfo = new JSONObject();
            if (!TextUtils.isEmpty(tradeNo)) {
                extInfo.put("tradeNo", tradeNo);
            }
            if (!TextUtils.isEmpty(verifyId)) {
                extInfo.put("verifyId", verifyId);
            }
            scanResult.extInfo = extInfo.toJSONString();
            BizLogUtil.payReport.setHasTradeNo(true);
            // 2.0 flow: the state machine moves to SDK_PARSE_CODE_BEGIN and the operate type to
            // GLASS_PAY_MEDIA before handleStep2SdkScanEnd submits the order string.
            if (TextUtils.equals(step2SdkState, GlobalState.SDK_PARSE_CODE_BEGIN.name())) { // 走2.0 支付流程
                GlassStateMachine.setState(GlobalState.SDK_PARSE_CODE_BEGIN);
                BizLogUtil.payReport.setCurState(PayStateReport.PayInfoState.PARSE_CODE_STAGE);
                AlipayGlassSdk.getInstance(GlobalThis.context).getGlassSDKImpl()
                        .updateOperateType("GLASS_PAY_MEDIA");
                handleStep2SdkScanEnd(orderString);
            } else if (TextUtils.equals(step2SdkState, GlobalState.SDK_AMOUNT_CONFIRM.name())) { // 需经过用户确认金额，再启动 2.0流程
                BizLogUtil.payReport.setCurState(PayStateReport.PayInfoState.VOICE_STAGE);
                AlipayGlassSdk.getInstance(GlobalThis.context).getGlassSDKImpl()
                        .updateOperateType("GLASS_PAY_MEDIA");
                AsrIntentManager.getInstance().setScanResult(scanResult);
            } else { // 走1.0 支付流程
                // 1.0 flow: pays the given amount in CNY with the extInfo above, starting from
                // SDK_AMOUNT_MODIFY.
                GlassStateMachine.setState(GlobalState.SDK_AMOUNT_MODIFY);
                BizLogUtil.payReport.setCurState(PayStateReport.PayInfoState.PAY_STAGE);
                AlipayGlassSdk.getInstance(GlobalThis.context).pay(amount, "CNY", scanResult.extInfo, new PayCallBack() {
                    @Override
                    public void onPayResult(String resultCode, String memo, String resultStatus, JSONObject alipayResult) {
                        Log.i(TAG, "onPayResult resultCode:" + resultCode + ", memo:" + memo);
                        DemoMode.getInstance().updateState("STEP_GLASS_PAY_SUCCESS");
                        AmountEventData amountEventData = new AmountEventData();
                        amountEventData.setAmount(amount);
                        amountEventData.setTitle(memo);
                        // Only result code "9000" counts as success; any other code, including
                        // null, pushes the failure event. Both outcomes then set SDK_PAY_END and
                        // pass the result to doPayResult for the client.
                        if(TextUtils.equals("9000",resultCode)){
                            GlassStateMachine.pushEvent(EventState.PAY_EVENT_SUCCESS, amountEventData);
                        }else{
                            GlassStateMachine.pushEvent(EventState.PAY_EVENT_FAILED, amountEventData);
                        }
                        GlassStateMachine.setState(GlobalState.SDK_PAY_END);
                        PaySDKWrapper.getInstance().doPayResult(resultCode, memo);
                    }
                });
            }
            // The 1 tells doScanPay that a trade was started, so it skips the normal scan flow.
            return 1;
        }
        return 0;
    }

    /**
     * ui主动调用的
     * scanpay
     * 期望:无
     * 返回:扫一扫信息
     */
    public void doScanPay(String json) {
        Log.i(TAG, "doScanPay: " + json +
            " called at " + android.util.Log.getStackTraceString(new Throwable()));
        Map<String, Object> map = JSON.parseObject(json,
                new TypeReference<Map<String, Object>>() {
                });
        boolean isRokid = TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(),
            "Rokid");
        if(AlipayGlassSdk.getInstance(mContext).getGlassSDKImpl().isSupportRawAudio()){
            AlipayGlassSdk.getInstance(mContext).getGlassSDKImpl().startInternalRecording("doScanPay");
        }else if (isRokid) {
            //callback 给客户端
            mGlassCallback.onStartRecording("doScanPay");
        }
        final ScanCallBack scanpayCallback = createScanCallBack();
        //替换该callback的切入点
        final ScanCallBack finalScanPayCallback = GlassUIHolder.getGlassUI().wrapClientScanPayCallback(scanpayCallback);
        String defValue = GlassSceneData.GlassScene.Payment.name();
        String sourceFunction = defValue;
        if(!TextUtils.isEmpty(json)){
            try{
                // The scene comes from the caller's map before the config merge, so
                // finalSourceSceneEnum can differ from the scene parseScanPayParams set on the
                // scene data; the branch at the end reads the scene data.
                sourceFunction = (String) map.getOrDefault("scene", defValue);
                int parseResult = parseScanPayParams(map);
                // When a trade was started, a bound account (or the demo app) runs the intention
                // query synchronously on the calling thread and returns. Without binding, the
                // callback gets error 1012 and nothing else runs.
                if(parseResult == 1){
                    if(JNIInterface.getBindStatus() || BizLocalConfig.getInstance().isGlassDemoApp()){
                        getInstance().queryPayInitAsrIntent();
                        return;
                    }else {
                        finalScanPayCallback.onScanFailed(1012, null, null);
                        Log.e(TAG,"alipayScan 未绑定支付宝账号");
                        boolean isOppo = TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(),
                                "Quark");
                        RemoteLogUtils.reportScanFail("1012", "未绑定支付宝账号");
                        // When the manufacturer string matches the one checked here and an SDK
                        // callback exists, the state machine is moved to SDK_EXIT after the
                        // unbound failure.
                        if(mGlassCallback != null && isOppo){
                            GlassStateMachine.setState(GlobalState.SDK_EXIT);
                        }
                        return ;
                    }
                }
            }catch (Throwable throwable){
                Log.w(TAG,"doScanPay check orderStr", throwable);
            }
        }
        GlassSceneData.GlassScene sourceSceneEnum = GlassSceneData.GlassScene.Payment;
        try{
            sourceSceneEnum = GlassSceneData.GlassScene.valueOf(sourceFunction);
            Log.i(TAG,"sourceSceneEnum=" + sourceSceneEnum);
        }catch (Throwable throwable){
            Log.w(TAG,"get sourceSceneEnum exception:", throwable);
        }
        GlassSceneData.GlassScene finalSourceSceneEnum = sourceSceneEnum;
        // The outer task starts the intention query on a second background task and immediately
        // starts the scene flow, so the blocking network query in queryPayInitAsrIntent runs
        // alongside the scan instead of delaying it.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG,"queryPayInitAsrIntent begin");
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Location values are cast to String and launchQuick to boolean, so these
                        // must arrive as JSON strings and a JSON boolean respectively.
                        String locationLat = null, locationLnt = null;
                        if(sScanPayParams.containsKey("locationLat")){
                            locationLat = (String) sScanPayParams.get("locationLat");
                        }
                        if(sScanPayParams.containsKey("locationLnt")){
                            locationLnt = (String) sScanPayParams.get("locationLnt");
                        }
                        boolean launchQuick = false;
                        if(sScanPayParams.containsKey("launchQuick")){
                            launchQuick = (boolean) sScanPayParams.get("launchQuick");
                        }
                        // 经纬度缺失或为"null"时视为无定位信息
                        boolean noLocationInfo = TextUtils.isEmpty(locationLat)
                                || "null".equalsIgnoreCase(locationLat)
                                || TextUtils.isEmpty(locationLnt)
                                || "null".equalsIgnoreCase(locationLnt);
                        String glassesWithPanel = SystemProperties.get("ro.boot.glassesWithPanel");

                        // A Coffee request on that ISV without a panel gets the not-supported exit
                        // notice. The task does not return here, so the location check below still
                        // runs.
                        if (finalSourceSceneEnum == GlassSceneData.GlassScene.Coffee // 点的咖啡
                                && "Rokid".equalsIgnoreCase(mMetaInfo.getIsvName())
                            && !TextUtils.equals(glassesWithPanel, "1")) { // 无屏
                            Log.e(TAG, "doScanPay none display rokid not support coffee!");
                            JSONObject json = new JSONObject();
                            json.put("notice" , GlassVoiceEnum.GV_COFFEE_NOT_SUPPORT_COFFEE.getVoiceMessage());
                            AlipayGlassSdk.getInstance(mContext).getCoffeeImpl().onStageChanged(GlobalState.COFFEE_EXIT,
                                    json.toJSONString());
                        }
                        // Coffee without usable coordinates exits with a notice instead of
                        // querying intention. In every other case the intention is queried, and a
                        // Coffee run with launchQuick then clears the cart list with exit set to
                        // true.
                        if(noLocationInfo && AlipayGlassSdk.getInstance(mContext).getSceneData().isCoffee()){
                            Log.e(TAG,"doScanPay latitude or longitude is empty");
                            JSONObject json = new JSONObject();
                            json.put("notice" , GlassVoiceEnum.GV_COFFEE_EXIT_WITH_NO_LOCATION.getVoiceMessage());
                            AlipayGlassSdk.getInstance(mContext).getCoffeeImpl().onStageChanged(GlobalState.COFFEE_EXIT,
                                    json.toJSONString());
                        } else {
                            getInstance().queryPayInitAsrIntent();
                            if (AlipayGlassSdk.getInstance(mContext).getSceneData().isCoffee() && launchQuick) {
                                Log.e(TAG, "launchQuick true");
                                JSONObject json = new JSONObject();
                                json.put("exit" , true);
                                AlipayGlassSdk.getInstance(mContext).getCoffeeImpl().onStageChanged(GlobalState.COFFEE_CLEAR_CARTLIST,
                                        json.toJSONString());
                            }
                        }

                    }
                }, "queryPayInitAsrIntent");
                // The flow is chosen from the scene data that parseScanPayParams set: coffee
                // ordering, top-up, or a plain scan. All three report through
                // finalScanPayCallback.
                if(AlipayGlassSdk.getInstance(mContext).getSceneData().isCoffee()){ // 走luckin流程
                    AlipayGlassSdk.getInstance(mContext).orderCoffee(map, finalScanPayCallback);
                }else if(AlipayGlassSdk.getInstance(mContext).getSceneData().isTopUp()){
                    AlipayGlassSdk.getInstance(mContext).topUp(map, finalScanPayCallback);
                }else {
                    AlipayGlassSdk.getInstance(mContext).alipayScan(finalScanPayCallback);
                }
            }
        }, "doScanPay");
    }


    /**
     * 命令：主动退出支付
     *
     * @param needVoice 是否播报退出语音
     * @param exitUI    是否退出界面
     */
    public void exitBindingPay(boolean needVoice, boolean exitUI) {
        Log.i(TAG, "exitBindingPay,"+ "needVoice=" + needVoice + ", exitUI=" + exitUI);
        AlipayGlassSdk.getInstance(mContext).getGlassSDKImpl()
            .doCommandExit(needVoice, exitUI);
    }

    /**
     * Builds the initial-intention request from the shared scan parameters, the meta info and the
     * device ids, and sends it synchronously through the network agent. It then applies the reply
     * via parsePayInitAsrIntent and returns the parsed response, or null when no reply params come
     * back. It blocks the calling thread for the whole round trip.
     */
    public GlassPayIntentionResponse queryPayInitAsrIntent() {
        Map<String,Object> extInfo = new HashMap<>();
        final GlassPayIntentionRequest request = new GlassPayIntentionRequest();
        request.extInfo = extInfo;
        request.deviceBrand = mMetaInfo.getIsvName();
        Map<String, Object> sPayInitParams = getScanParams();
        if(sPayInitParams.containsKey(PAY_INIT_ASR)){
            request.asrText = (String) sPayInitParams.get(PAY_INIT_ASR);
            // The amount is taken from the speech text and kept only when it is at least 0.01. For
            // example, 12.5 is stored as "12.50", while 0.004 leaves the amount unset.
            double arouseAmount = JNIInterface.extractJAmount(request.asrText);
            Log.i(TAG,"arouseAmount=" + String.format("%.2f", arouseAmount));
            if(arouseAmount >= 0.01){
                String amount = String.format("%.2f", arouseAmount);
                AsrIntentManager.getInstance().setAmount(amount);
            }
        }

        // Each optional value is copied only when present and cast to String, so numeric JSON
        // values under these keys would throw.
        if(sPayInitParams.containsKey("locationLat")){
            extInfo.put("latitude", (String) sPayInitParams.get("locationLat"));
        }
        if(sPayInitParams.containsKey("locationLnt")){
            extInfo.put("longitude", (String) sPayInitParams.get("locationLnt"));
        }
        if(sPayInitParams.containsKey("coordType")){
            extInfo.put("coordType", (String) sPayInitParams.get("coordType"));
        }
        if(sPayInitParams.containsKey("scene")){
            extInfo.put("scene", (String) sPayInitParams.get("scene"));
        }
        extInfo.put("AI_GLASS_INTENTION", "PAY_ASR_GLASS_DEFINE");
        // 快速模式,首次启动得返回快速模式与否
        extInfo.put("quickMode", "true");

        // The apdid, utdid and umid tokens come from a single token-result call so the three
        // values belong together.
        IGlassAPDID.TokenResultWrap apdidRes = ApdidSecureManager.getInstance()
                .getTokenResultWrap(mContext);
        extInfo.put("apdidToken", apdidRes.apdidToken);
        extInfo.put("utdId", apdidRes.utdid);
        extInfo.put("umidToken", apdidRes.umidToken);

        extInfo.put("glassesApdidToken", mMetaInfo.getGlassApdidToken());
        extInfo.put("phoneApdidToken", mMetaInfo.getPhoneApdidToken());
        extInfo.put("hasScreen", AndroidCameraUtil.hasScreen());
        request.userId = JNIInterface.getJAlipayItemUid();

        request.tid = JNIInterface.getJAlipayItemTid();
        // The bisToken set by parseScanPayParams serves as both trace id and business session; the
        // device serial number is sent as bizTid.
        request.traceid = mMetaInfo.getBisToken();
        request.bizSession = mMetaInfo.getBisToken();
        request.bizTid = mMetaInfo.getDeviceSn();

        String content = JSON.toJSONString(request);
        //请求体
        JSONObject reqMessage = new JSONObject();
        reqMessage.put("command", "COMMAND_QUERY_INIT_INTENTION");
        reqMessage.put("payload", content);
        NetWorkReqMessage netWorkReqMessage = new NetWorkReqMessage();
        netWorkReqMessage.params = reqMessage.toJSONString();
        //进行请求
        Log.i(TAG,"queryPayInitAsrIntent request=" + netWorkReqMessage.params);
        NetWorkResMessage netWorkResMessage = NetWorkAgentManager.getInstance()
                .getNetWorkInterface().sendMessage(netWorkReqMessage);
        GlassPayIntentionResponse intentionResponse = null;
        if(netWorkResMessage != null && netWorkResMessage.params != null){
            Log.i(TAG,"queryPayInitAsrIntent glassPayIntentionResponse=" + netWorkResMessage.params);
            // The parsed response is serialised again for parsePayInitAsrIntent, which parses it
            // once more. That method swallows its own errors, so a bad intention does not change
            // the returned response.
            intentionResponse = JSON.parseObject(netWorkResMessage.params, GlassPayIntentionResponse.class);
            parsePayInitAsrIntent(request, JSON.toJSONString(intentionResponse));
        }else {
            Log.w(TAG,"queryPayInitAsrIntent but null netWorkResMessage");
        }
        return intentionResponse;
    }

    /**
     * Applies an amount heard in the intention. Below the minimum, it pushes a priority-1 TTS
     * event that speaks the amount with the "must be above zero" voice. Above the maximum, it does
     * nothing. Only a valid amount is stored in AsrIntentManager, and any other validity result
     * also leaves the amount unchanged.
     */
    private void setAmount(String amount) {
        GStringUtils.PayAmountValidity amountValidity = GStringUtils.checkAmountValidityRange(amount, "CNY");
        if (amountValidity == GStringUtils.PayAmountValidity.INVALID_BELOW_MIN) {
            TTSEventData ttsEventData = new TTSEventData();
            ttsEventData.setPriority(1);
            ttsEventData.setVoiceEnum(GlassVoiceEnum.GV_AMOUNT_NEED_ABOVE_O);
            ttsEventData.setVoiceMsg(amount);
            GlassStateMachine.pushEvent(EventState.TTS_EVENT, ttsEventData);
        } else if (amountValidity == GStringUtils.PayAmountValidity.VALID_EXCEED_MAX) {
            // 超出上限不处理
        } else if (amountValidity == GStringUtils.PayAmountValidity.VALID) {
            AsrIntentManager.getInstance().setAmount(amount);
        }
    }
    /**
     * The response's intention field is a JSON string with a "content" key, and content is another
     * JSON string holding intentAction, amount, confirmMethod, verifyMethod and
     * quickModeAmountLimit. A missing content or intentAction returns early and also skips the
     * bizResults step below. Any exception is logged and swallowed.
     */
    public void parsePayInitAsrIntent(GlassPayIntentionRequest request, String glassPayIntentionResStr){
        if(TextUtils.isEmpty(glassPayIntentionResStr)){
            return;
        }
        try{
            GlassPayIntentionResponse glassPayIntentionResponse = JSON.parseObject(glassPayIntentionResStr, GlassPayIntentionResponse.class);
            if(!TextUtils.isEmpty(glassPayIntentionResponse.intention)) {
                JSONObject intentionJson = JSON.parseObject(glassPayIntentionResponse.intention);
                if(intentionJson == null || !intentionJson.containsKey("content")){
                    return;
                }else {
                    JSONObject intentJson = JSON.parseObject(intentionJson.getString("content"));
                    if(!intentJson.containsKey("intentAction")){
                        return;
                    }else {
                        String action = (String) intentJson.getString("intentAction");
                        String amount = (String) intentJson.getString("amount");
                        Log.i(TAG,"parsePayInitAsrIntent=" + glassPayIntentionResponse.intention + ", amount=" + amount);
                        AlipayLoggerFactory.getBehaviorLogger().add("parsePayInitAsrIntent")
                                .param("param1", request.asrText)//识别出的文本
                                .param("param2", action)//意图
                                .param("param3", amount) //金额
                                .submit();

                        // confirmMethod and verifyMethod are stored as a pair; verifyMethod may be
                        // null if only confirmMethod was sent.
                        if (intentJson.containsKey("confirmMethod")) {
                            String confirmMethod = intentJson.getString("confirmMethod");
                            String verifyMethod = intentJson.getString("verifyMethod");
                            AsrIntentManager.getInstance().setConfirmMethod(confirmMethod, verifyMethod);
                        }

                        if (intentJson.containsKey("quickModeAmountLimit")) {
                            String quickModeAmountLimit = intentJson.getString("quickModeAmountLimit");
                            AsrIntentManager.getInstance().setQuarkQquickModeAmountLimit(quickModeAmountLimit);
                            // Quick mode turns on when the amount is present and does not exceed
                            // the limit. For example, limit "200" with amount "35.5" gives true,
                            // while amount "250" or an empty amount gives false. A non-numeric
                            // value throws, and the catch below then skips the remaining steps.
                            if (TextUtils.equals(action, "confirm_amount")) { // 首次交易是有金额的再判断是否免密
                                AsrIntentManager.getInstance().setQuarkQuickMode(
                                    !TextUtils.isEmpty(amount) && Double.parseDouble(quickModeAmountLimit) >= Double.parseDouble(amount)
                                );
                            }
                        }

                        if(sScanPayParams.containsKey(PAY_INIT_AMOUNT)){
                            return; // 已创订单，啥也不管了
                        }

                        // Only a "confirm_amount" intent sets the amount, and it goes through
                        // setAmount's range check.
                        if(TextUtils.equals(action, "confirm_amount")){
                             setAmount(amount); // ui模式
                        }
                    }
                }
            }
            // bizResults is handled when the intention was empty or when the whole intention path
            // finished without returning; it is passed unparsed to the AI topic handler.
            Map<String,String> extInfo = glassPayIntentionResponse.extInfo;
            if(extInfo != null
                && extInfo.containsKey("bizResults")){
                String bizResults = extInfo.get("bizResults");
                if(!TextUtils.isEmpty(bizResults)){
                    StreamCmd.handleAITopic(mContext, bizResults);
                }
            }

        }catch (Throwable throwable){
            Log.w(TAG, throwable);
        }
    }

    /**
     * 设备端回调给phone设备的处理
     */
    public NetWorkResMessage payOnGateDataReceived(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject json = JSON.parseObject(data);
            if (json == null || !data.contains("action")) {
                return null;
            }
            String action = json.getString("action");
            String params = json.getString("params");
            String callTraceId = json.getString("callTraceId");
            // A missing params field becomes "" so every handler receives a non-null string.
            if(params == null){
                params = "";
            }
            NetWorkResMessage ret = new NetWorkResMessage();
            ret.status = "1000";
            switch (action) {
                case "clientIntentData" :
                    StreamCmd.handleClientIntent(mContext, params);
                    break;
                case "wssDownData":
                    StreamCmd.handleWssDownData(mContext, params);
                    break;
                case "bizLog" :
                    InsideLogUtil.uploadLog(params);
                    break;
                case "phoneLog" :
                    InsideLogUtil.submitPhoneLog(params);
                    break;
                case "webSyncDownData":
                    // webSyncDownData params must be a JSON object carrying topic, bizId and
                    // payload as separate fields.
                    JSONObject paramsJson = JSON.parseObject(params);
                    String topic = paramsJson.getString("topic");
                    String bizId = paramsJson.getString("bizId");
                    String payload = paramsJson.getString("payload");
                    StreamCmd.handleWebSyncDownData(mContext, topic, bizId, payload);
                    break;
                case "updateGlassData":
                    updateGlassDataFromPhone(params, data);
                    break;
                case "updatePhoneData":
                    updatePhoneDataFromGlass(params, data);
                    break;
                // The only case that fills reply params inline: the local apdid token is returned
                // to the requester in ret.params.
                case "getApdid" :
                    ApdidSecureManager apdidSecureManager = ApdidSecureManager.getInstance();
                    ret.params = apdidSecureManager.getApdIdToken(GlobalThis.context);
                    Log.i(TAG, "curDevice=Phone,apdidToken=" + ret.params);
                    break;
                case "scanImageUpload":
                    ScanBackFlowManager.getInstance().hanldeImageUploadAction(params, mContext);
                    break;
                case "updateCoffeeNoticeStatus":
                    JSONObject paramJson = JSON.parseObject(params);
                    boolean running = false;
                    // A missing noticeStatus means the countdown is reported as not running.
                    if (paramJson.containsKey("noticeStatus")) {
                        running = paramJson.getBoolean("noticeStatus").booleanValue();
                    }
                    CoffeeHelper.setNoticeCountdownRunning(running);
                    break;
                case "rpc" :
                    // The RPC manager writes its result into the same ret object, which is why it
                    // is passed in and returned afterwards.
                    GlassRpcManager.getInstance(mContext).handlePayRpcRequest(params,ret);
                    Log.i(TAG,"handlePayRpcRequest retStatus=" + ret);
                    break;
                // Unknown actions are routed by role: glasses treat them as API requests, and the
                // other device treats them as callbacks answering its own earlier requests.
                default:
                    if(!AlipayGlassSdk.getInstance(GlobalThis.context).getGlassSDKImpl().isGlass()){
                        getInstance().handleCallbackCommand(action, callTraceId, params, data);
                    }else{
                        getInstance().handleApiCommand(action, callTraceId, params, data);
                    }
                    break;
            }
            return ret;
        } catch (Throwable throwable) {
            if (throwable instanceof JSONException
                    && throwable.getMessage() != null && throwable.getMessage().startsWith("syntax error, pos")
                    && throwable.getMessage().matches("syntax error, pos \\d+, line 1, column \\d+.*")) {
                Log.d(TAG, "data is not json format, data=" + data);
            } else {
                Log.e(TAG, "payOnGateDataReceived error", throwable);
            }
        }
        return null;
    }

    /**
     * 设备端调用方法请求
     */
    public String handleApiCommand(String action, String callTraceId, String params, String data) {
        Log.i(TAG, "handleApiCommand" + " action=" + action + ", params=" + params);
        switch (action) {
            case "initSDK":
                doInitSDK(params);
                break;
            case "scanpay":
                doScanPay(params);
                break;
            case "getCustomInfo":
            case "getCustomInfoV2":
                // A null callback makes doGetCustomInfoV1V2 send its answer back over the link,
                // tagged with this callTraceId.
                doGetCustomInfoV1V2(action, callTraceId, params, null);
                break;
            case "startAlipayService":
                doStartAlipayService(params);
                break;
            case "command":
                docommand(params);
                break;
            case "setWearingState":
                doSetWearingState(params);
                break;
            case "setConfig":
                doSetConfig(params);
                break;
            case "unbind":
                dounbind(params);
                break;
            case "startBinding":
                dostartBinding(params);
                break;
            case "getBindStatus":
                dogetBindStatus(callTraceId, params);
                break;
            case "fetchGlassData":
                doFetchGlassData(params);
                break;
            default:
                break;
        }
        return "";
    }

    /**
     * 设备端调用方法请求回调
     */
    public String handleCallbackCommand(String action, String callTraceId, String params,
                                        String data) {
        Log.i(TAG, "handleCallbackCommand" + " action=" + action + ",callTraceId=" + callTraceId + ", params=" + params);
        Object callbackInfo = CmdSessionManager.getInstance()
                .getCallbackByCmd(callTraceId);
        switch (action) {
            case "onEvent": {
                JSONObject eventJson = JSON.parseObject(params);
                String code = eventJson.getString("code");
                String message = eventJson.getString("message");
                Map<String, Object> extInfo = null;
                if(eventJson.containsKey("extInfo")){
                    extInfo = eventJson.getObject("extInfo", new TypeReference<Map<String, Object>>(){});
                }
                ((GlassSDKCallback) CmdSessionManager.getInstance().getCallbackByCmd("initSDK"))
                        .onEvent(code, message, extInfo);
                // A Q9991 event carries a GlobalState name in its message, and the local state
                // machine mirrors it so both devices agree. For example, message "SDK_PAY_END"
                // sets that state. SDK_EXIT and empty messages are not mirrored. An unknown name
                // throws from valueOf and ends in payOnGateDataReceived's catch.
                if (TextUtils.equals(code, ErrorCode.Q9991.name())) {  // 以状态机为准，以免state不一致
                    if (!TextUtils.equals(message, GlobalState.SDK_EXIT.name())
                            && !TextUtils.isEmpty(message)) {
                        GlassStateMachine.setState(GlobalState.valueOf(message));
                    }
                }
                break;
            }
            case "stopRingSound":{
                GlassVoiceMgr.stopRingSound();
                break;
            }
            case "onStartPlayback":{
                JSONObject json = JSON.parseObject(params);
                String ttsData = json.getString("ttsData");
                String extParams = json.getString("ext");
                Map<String, Object> ext = null;
                if(!TextUtils.isEmpty(extParams)){
                    ext = JSON.parseObject(extParams, new TypeReference<Map<String, Object>>(){});
                }
                GlassSDKCallback callback = (GlassSDKCallback) CmdSessionManager.getInstance().getCallbackByCmd("initSDK");
                // Both playback overloads are called, the second with the optional ext map (null
                // when "ext" was empty).
                callback.onStartPlayback(ttsData);
                callback.onStartPlayback(ttsData, ext);
                break;
            }
            case "playRingSound" : {
                JSONObject json = JSON.parseObject(params);
                int ringIndex = json.getIntValue("ringIndex");
                boolean isLoop = json.getBoolean("isLoop");
                // The ring index is mapped to a raw sound resource, and only a positive id is
                // played, so an unknown index is silently skipped.
                int id = SoundManager.getRawIdByIndex(ringIndex);
                if(id > 0){
                    GlassVoiceMgr.playRingSound(id, isLoop);
                }
                break;
            }
            case "onStopRecording": {
                ((GlassSDKCallback) CmdSessionManager.getInstance().getCallbackByCmd("initSDK")).onStopRecording();
                break;
            }
            case "onStartRecording": {
                JSONObject json = JSON.parseObject(params);
                String token = json.getString("token");
                ((GlassSDKCallback) CmdSessionManager.getInstance().getCallbackByCmd("initSDK")).onStartRecording(token);
                break;
            }
            case "onPayResult": {
                JSONObject payResult = JSON.parseObject(params);
                String resultCode = payResult
                    .getString("resultCode");
                String memo = payResult
                    .getString("memo");
                Log.d(TAG, "onPayResult resultCode=" + resultCode + ",memo=" + memo);
                Map<String,Object> result = null;
                // The nested "result" object is re-serialised and parsed into a plain map so the
                // three-argument callback receives a Map instead of a JSONObject.
                if(payResult.containsKey("result")){
                    result = JSON.parseObject(payResult.getJSONObject("result").toJSONString(), new TypeReference<Map<String, Object>>(){});
                }
                IScanPayCallbck callback = (IScanPayCallbck) CmdSessionManager.getInstance().getCallbackByCmd("scanpay");
                if(callback !=null){
                    // Each overload is wrapped separately, so a failure in the first still lets
                    // the second run.
                    try {
                        callback
                                .onPayResult(resultCode, memo);
                    } catch (Exception e) {
                        Log.e(TAG, "onPayResult error", e);
                    }
                    try {
                        callback
                                .onPayResult(resultCode, memo, result);
                    } catch (Exception e) {
                        Log.e(TAG, "onPayResult1 error", e);
                    }
                }
                break;
            }
            case "onScanSuccess": {
                AlipayScanResult alipayScanResult = JSON.parseObject(params,
                        AlipayScanResult.class);
                IScanPayCallbck scanPayCallbck = (IScanPayCallbck) CmdSessionManager.getInstance().getCallbackByCmd("scanpay");
                if(scanPayCallbck != null){
                    scanPayCallbck.onScanSuccess(alipayScanResult);
                }
                // The scan result is stored for the intent flow even when no scanpay callback is
                // registered. Flags missing from extInfo read as false.
                AsrIntentManager.getInstance().setScanResult(alipayScanResult);
                JSONObject extConfig = JSON.parseObject(alipayScanResult.extInfo);
                boolean isQuickMode = extConfig != null && extConfig.containsKey("isEnableQuickMode")?extConfig.getBoolean("isEnableQuickMode"):false;
                boolean isEnableClientIntentSaveFile = extConfig != null && extConfig.containsKey(
                    "enableClientIntentSaveFile") ? extConfig.getBoolean("enableClientIntentSaveFile")
                    : false;
                boolean useClientIntent = extConfig != null && extConfig.containsKey("useClientIntent")?extConfig.getBoolean("useClientIntent"):false;
                Log.i(TAG,"isEnableQuickMode = " + isQuickMode + ",enableClientIntentSaveFile =" +
                    isEnableClientIntentSaveFile+",useClientIntent = " + useClientIntent);
                // Only when quick mode and client intent are both on does continuous intent
                // capture start. The manager is initialised once per process, then stopped and
                // restarted on every scan success. Each recognised intent is sent to the glasses
                // as a "clientIntentData" envelope, which their payOnGateDataReceived passes to
                // StreamCmd.handleClientIntent.
                if (isQuickMode && useClientIntent) { // 快速模式，语音指令唤醒流程中使用
                    if (!GlassClientIntentManager.getInstance().isInit()) {
                        GlassClientIntentManager.getInstance().initClientIntent(
                            mContext, new GlassClientIntentCallback() {
                                @Override
                                public void onClientIntent(String intentData) {
                                    Log.i(TAG, "onClientIntent,intentData = " + intentData);
                                    JSONObject payload = new JSONObject();
                                    payload.put("bizType","intentData");
                                    JSONObject content = new JSONObject();
                                    content.put("intentAction",intentData);
                                    content.put("isClientIntent",true);
                                    payload.put("content",content.toJSONString());
                                    //通过phoneCommand发送
                                    JSONObject action = new JSONObject();
                                    action.put("action", "clientIntentData");
                                    action.put("params", payload.toJSONString());
                                    String paramsStr = action.toJSONString();
                                    DeviceRequireData deviceRequireData = new DeviceRequireData(
                                        BIZ_TYPE_PAY, paramsStr);
                                    Log.d(TAG,"send to glaas clientIntentData-intentData=" + paramsStr);
                                    mGlassCallback.sendDeviceLink(deviceRequireData);
                                }
                            });
                    }
                    GlassClientIntentManager.getInstance().stopClientIntent();
                    GlassClientIntentManager.getInstance().startClientIntent(isEnableClientIntentSaveFile); // 常录
                }
                break;
            }
            case "onScanProcess": {
                JSONObject scanProcess = JSON.parseObject(params);
                int process = scanProcess.getIntValue("process");
                String tips = scanProcess.getString("tips");
                ((IScanPayCallbck) CmdSessionManager.getInstance().getCallbackByCmd("scanpay")).onScanProcess(process, tips);
                break;
            }
            case "onScanFailed": {
                int errorCode = JSON.parseObject(params).getIntValue("errorCode");
                ((IScanPayCallbck) CmdSessionManager.getInstance().getCallbackByCmd("scanpay")).onScanFailed(errorCode);
                break;
            }
            case "onGetBindStatus": {
                JSONObject statusJson = JSON.parseObject(params);
                boolean isBinded = statusJson.getBoolean("isBinded");
                String extInfo = statusJson.getString("extInfo");
                Map<String, Object> curentExtMap = null;
                if(!TextUtils.isEmpty(extInfo)){
                    curentExtMap = JSON.parseObject(extInfo,
                        new TypeReference<Map<String, Object>>() {
                        });
                }
                // The callback stored under this reply's trace id wins; the "getBindStatus"
                // registration is the fallback when the request carried no trace id.
                BindStatusCallBack getBindCallBack = (BindStatusCallBack) callbackInfo;
                if (getBindCallBack == null) {
                    getBindCallBack = (BindStatusCallBack) CmdSessionManager.getInstance().getCallbackByCmd("getBindStatus");
                }
                getBindCallBack.onGetBindStatus(isBinded, curentExtMap);
                break;
            }
            case "onBindingFailed": {
                JSONObject statusJson = JSON.parseObject(params);
                String errorCode = statusJson.getString("errorCode");
                ((BindingCallBack) CmdSessionManager.getInstance().getCallbackByCmd("startBinding")).onBindingFailed(errorCode);
                break;
            }
            case "onBindingSuccess":{
                ((BindingCallBack) CmdSessionManager.getInstance().getCallbackByCmd("startBinding")).onBindingSuccess();
                break;
            }
            case "onGetBindingSchemeSuccess": {
                JSONObject statusJson = JSON.parseObject(params);
                String bindingScheme = statusJson.getString("bindingScheme");
                String token = statusJson.getString("token");
                // The binding token is kept in the meta info before the callback runs, so later
                // requests can read it from there.
                mMetaInfo.setBindToken(token);
                ((BindingCallBack) CmdSessionManager.getInstance().getCallbackByCmd("startBinding")).onGetBindingSchemeSuccess(bindingScheme, token);
                break;
            }
            case "onGetBindExtInfo": {
                Map<String, Object> stringObjectMap = JSON.parseObject(params,
                    new TypeReference<Map<String, Object>>() {
                    });
                String erweimaUrl2 = null;
                if(stringObjectMap.containsKey("extInfo2")) {
                    // Splits out the extra value that dostartBinding's onGetBindExtInfo packed
                    // under "extInfo2" and passes it as the second argument.
                    erweimaUrl2 = (String) stringObjectMap.remove("extInfo2");
                }
                ((BindingCallBack) CmdSessionManager.getInstance().getCallbackByCmd("startBinding")).onGetBindExtInfo(stringObjectMap, erweimaUrl2);
                break;
            }
            case "onCustomInfo": {
                Map<String, Object> statusJson = JSON.parseObject(params,
                        new TypeReference<Map<String, Object>>() {
                        });
                // Callback priority: the trace-id callback first, then "getCustomInfo", then
                // "getCustomInfoV2". Only the command-name registration picked from those two is
                // removed afterwards.
                CustomInfoCallback customInfoCallback = (CustomInfoCallback) CmdSessionManager.getInstance().getCallbackByCmd("getCustomInfo");
                String cmd = "getCustomInfo";
                if(customInfoCallback == null){
                    customInfoCallback = (CustomInfoCallback) CmdSessionManager.getInstance().getCallbackByCmd("getCustomInfoV2");
                    cmd = "getCustomInfoV2";
                }
                if(callbackInfo != null){
                    customInfoCallback = (CustomInfoCallback)callbackInfo;
                }
                customInfoCallback.onCustomInfo("", statusJson);
                CmdSessionManager.getInstance().removeCallback(cmd);
                break;
            }
            case "onFetchGlassData": {
                //fetchGlassData callback
                Consumer<Map<String, String>> callback = (Consumer<Map<String, String>>) CmdSessionManager.getInstance().getCallbackByCmd("fetchGlassData");
                // Params are the JSON string built in doFetchGlassData, parsed back into string
                // values for the consumer registered under "fetchGlassData".
                Map<String, String> values = JSON.parseObject(params,new TypeReference<Map<String, String>>(){});
                callback.accept(values);
                break;
            }
            case "doInitSDKEnd": {
                // Only the glass apdid token and app version are copied from the glasses' meta
                // info; all other fields of this device's meta info are kept.
                GlassMetaInfo metaInfo = JSON.parseObject(params, GlassMetaInfo.class);

                Log.i(TAG, "update phone's getGlassApdidToken=" + metaInfo.getGlassApdidToken()
                    + ", old=" + mMetaInfo.getGlassApdidToken());
                mMetaInfo.setGlassApdidToken(metaInfo.getGlassApdidToken());
                mMetaInfo.setGlassAppVersion(metaInfo.getGlassAppVersion());
                break;
            }
            case "releaseSDK":
                AlipayGlassSdk.getInstance(mContext).releaseSDK();
                break;
        }
        CmdSessionManager.getInstance().removeCallback(callTraceId);
        return "";
    }

    /**
     * Applies meta info updates sent by the phone, only when updateType equals "GlassMetaInfo"
     * ignoring case; any other type is ignored. Each listed key is copied only if present, so
     * absent keys keep their old values.
     */
    private String updateGlassDataFromPhone(String params, String rawData){
        Log.i(TAG, "updateGlassDataFromPhone" + ", params=" + params);
        JSONObject paramsJson = JSON.parseObject(params);
        String updateType = paramsJson.getString("updateType");
        Map<String,Object> extInfoMap = paramsJson.getObject("extInfo", new TypeReference<Map<String, Object>>(){});
        if(updateType.equalsIgnoreCase(GlassMetaInfo.class.getSimpleName())){
            if(extInfoMap.containsKey("wssBasicSessionId")){
                mMetaInfo.setWssBasicSessionId((String) extInfoMap.get("wssBasicSessionId"));
            }
            if(extInfoMap.containsKey("wssIdCheckSessionId")){
                mMetaInfo.setWssIdCheckSessionId((String) extInfoMap.get("wssIdCheckSessionId"));
            }
            if(extInfoMap.containsKey("glassSDKVersion")){
                mMetaInfo.setGlassSDKVersion((String) extInfoMap.get("glassSDKVersion"));
            }
            if(extInfoMap.containsKey("phoneApdidToken")){
                mMetaInfo.setPhoneApdidToken((String)extInfoMap.get("phoneApdidToken"));
            }
            // The raw cloud-environment response is stored. Its extInfo.verifyInitResult, itself a
            // JSON string, supplies the verifySid that becomes the verify wrapper's external
            // session id.
            if (extInfoMap.containsKey("initCloudEnvResponse")) {
                String initCloudEnvResponse = (String)extInfoMap.get("initCloudEnvResponse");
                mMetaInfo.setInitCloudEnvResponse(initCloudEnvResponse);
                GlassPayCloudEnvInitRes glassPayCloudEnvInitRes = JSON.parseObject(initCloudEnvResponse, GlassPayCloudEnvInitRes.class);
                if (glassPayCloudEnvInitRes != null) {
                    Map<String, String> extInfo = glassPayCloudEnvInitRes.extInfo;
                    if (extInfo != null) {
                        String verifyInitResponse = extInfo.get("verifyInitResult");
                        if (!TextUtils.isEmpty(verifyInitResponse)) {
                            String verifySid = JSON.parseObject(verifyInitResponse).getString("verifySid");
                            VerifyIdentityWrapper.getInstance().setExternSessionId(verifySid);
                        } else {
                            Log.w(TAG, "cloudEnvInitResponse.extInfo.verifyInitResult is empty");
                        }
                    }
                }
            }
            if(extInfoMap.containsKey("glassSDKVersion")){
                mMetaInfo.setGlassSDKVersion((String)extInfoMap.get("glassSDKVersion"));
            }

        }
        return "";
    }
    /**
     * Only logs the payload; nothing on this side is updated, and the result is always "".
     */
    private String updatePhoneDataFromGlass(String params, String rawData){
        Log.i(TAG, "updatePhoneDataFromGlass" + ", params=" + params);
        return "";
    }

    /**
     * Maps an intention response to a scene. It returns Payment unless the content's intentAction
     * equals the one wake-coffee action checked below, which maps to Coffee. A null response, an
     * empty intention, or missing content or intentAction all give Payment.
     */
    public GlassSceneData.GlassScene extractScene(GlassPayIntentionResponse respBean) {
        GlassSceneData.GlassScene sourceSceneEnum = GlassSceneData.GlassScene.Payment;
        if(respBean != null){
            if(!TextUtils.isEmpty(respBean.intention)){
                JSONObject object = JSON.parseObject(respBean.intention);
                if (object != null) {
                    if (object.containsKey("content")) {
                        JSONObject intentionJson = JSON.parseObject(object.getString("content"));
                        if (!intentionJson.containsKey("intentAction")) {
                            return sourceSceneEnum;
                        }
                        String intentAction = intentionJson.getString("intentAction");
                        if ("WAKE_LUCKIN_COFFEE".equals(intentAction)) {
                            sourceSceneEnum = GlassSceneData.GlassScene.Coffee;
                        }
                    }
                }
            }
        }
        return sourceSceneEnum;
    }

    /**
     * Answers custom-info queries. Params are either a JSON object (keys with values) or a
     * "#"-separated key list such as "glassDeviceSn#glassAppVersion", which becomes two keys with
     * "" values. Keys containing "#", such as "AlipayManageGlassPage#QuickMode", therefore only
     * work in the JSON form. Unknown keys are ignored.
     */
    public void doGetCustomInfoV1V2(String action, String callTraceId, String params, CustomInfoCallback customInfoCallback){
        Map<String,Object> mapReturn = new HashMap<>();
        Map<String,Object> map = new HashMap<>();
        if(params.startsWith("{")){
            map = JSON.parseObject(params, new TypeReference<Map<String, Object>>(){});
        }else {
            String[] p = params.split("#");
            for (int i = 0; i < p.length; i ++){
                map.put(p[i], "");
            }
        }
        // Empty params produce no entries, so an empty result map is still delivered to the
        // callback or the peer.
        if(!TextUtils.isEmpty(params)){
            for(Map.Entry<String,Object> entry : map.entrySet()){
                String key = entry.getKey().trim();
                Object value = entry.getValue();
                String appendInfo = "";
                if(value != null && value instanceof String){
                    appendInfo = (String) value;
                }
                switch (key) {
                    case "glassOnPaying": {
                        GlobalState curState = GlassStateMachine.getState();
                        Log.i(TAG, "curState=" + curState);
                        boolean onPaying = false;
                        // The check relies on GlobalState declaration order. A state counts as
                        // paying from SDK_SCAN_BEGIN through SDK_PAY_END inclusive, or inside the
                        // coffee or top-up ranges up to but excluding their exit states.
                        if (curState != null && (
                                (curState.ordinal() >= GlobalState.SDK_SCAN_BEGIN.ordinal() && curState.ordinal() <= GlobalState.SDK_PAY_END.ordinal()) ||
                                        ((curState.ordinal() >= GlobalState.COFFEE_BEGIN.ordinal()) && ((curState.ordinal() < GlobalState.COFFEE_EXIT.ordinal()))) ||
                                        ((curState.ordinal() >= GlobalState.TOPUP_BEGIN.ordinal()) && ((curState.ordinal() < GlobalState.TOPUP_EXIT.ordinal())))
                        )){
                            onPaying = true;
                        }
                        mapReturn.put("glassOnPaying", onPaying);
                        break;
                    }
                    case "glassOnBinding": {
                        GlobalState curState = GlassStateMachine.getState();
                        Log.i(TAG, "curState=" + curState);
                        boolean onBinding = false;
                        if (curState != null && (curState ==  GlobalState.SDK_BIND_BEGIN)){
                            onBinding = true;
                        }
                        mapReturn.put("glassOnBinding", onBinding);
                        break;
                    }
                    case "currentTradeUrl": {
                        String url = "";
                        // The bill link is built only when the last pay result has a tradeNo;
                        // otherwise the key maps to "".
                        String lastPayResult = AlipayPayHelper.getLastPayResult();
                        if (!TextUtils.isEmpty(lastPayResult)) {
                            JSONObject jsonObject = JSON.parseObject(lastPayResult);
                            String tradeNo = jsonObject.getString("tradeNo");
                            if (!TextUtils.isEmpty(tradeNo)) {
                                url =
                                        "alipays://platformapi/startApp?appId=20000090&actionType=toBillDetails&tradeNO="
                                                + tradeNo;
                            }
                        }
                        mapReturn.put("currentTradeUrl", url);
                        break;
                    }
                    case "currentAlipayUid": {
                        mapReturn.put("currentAlipayUid", JNIInterface.getJAlipayItemUid());
                        break;
                    }
                    case "currentAlipayStid": {
                        // The tid is encrypted, and the bytes are turned into a String with the
                        // platform default charset; a null result maps to "".
                        byte[] data = JNIInterfaceImpl.encryptWsgAES128(JNIInterface.getJAlipayItemTid().getBytes());
                        mapReturn.put("currentAlipayStid", data != null ? new String(data) : "");
                        break;
                    }
                    case "AlipayAppDownloadUrl":
                        mapReturn.put("AlipayAppDownloadUrl", "https://render.alipay.com/p/s/i");
                        break;
                    case "AlipayManageGlassPage": {
                        // The device is identified by the hex MD5 of the tid. Any string value
                        // supplied for this key is appended as extra query text before the whole
                        // page path is URL-encoded into the page parameter.
                        String pageStr = "pages/ar-glass/ar-glass-device-detail/index?tid=" +
                                MD5Utils.encodeToHexMD5(JNIInterface.getJAlipayItemTid()) + "&fromSource=vendor";
                        if (!TextUtils.isEmpty(appendInfo)) {
                            pageStr = pageStr + "&" + appendInfo;
                        }
                        pageStr = pageStr + "&sourceFunction=getCustomInfo";
                        pageStr = URLEncoder.encode(pageStr);
                        mapReturn.put("AlipayManageGlassPage", "alipays://platformapi/startapp" +
                                "?appId=YOUR_MINI_APP_ID" +
                                "&nbupdate=syncforce" +
                                "&page=" + pageStr);
                        break;
                    }
                    case "AlipayManageGlassPage#QuickMode": {
                        String pageStr = "pages/ar-glass/ar-glass-device-detail/index?tid=" +
                                MD5Utils.encodeToHexMD5(JNIInterface.getJAlipayItemTid()) + "&fromSource=vendor";
                        pageStr = pageStr + "&sourceFrom=speedPay";
                        pageStr = URLEncoder.encode(pageStr);
                        mapReturn.put("AlipayManageGlassPage#QuickMode", "alipays://platformapi/startapp" +
                                "?appId=YOUR_MINI_APP_ID" +
                                "&nbupdate=syncforce" +
                                "&page=" + pageStr);
                        break;
                    }
                    case "AlipayManageGlassPage#Demo": {
                        String pageStr = "pages/ar-glass/ar-glass-device-detail/index?tid=" +
                                MD5Utils.encodeToHexMD5(JNIInterface.getJAlipayItemTid()) + "&fromSource=vendor";
                        pageStr = pageStr + "&sourceFrom=mockPay";
                        pageStr = URLEncoder.encode(pageStr);
                        mapReturn.put("AlipayManageGlassPage#Demo", "alipays://platformapi/startapp" +
                                "?appId=YOUR_MINI_APP_ID" +
                                "&nbupdate=syncforce" +
                                "&page=" + pageStr);
                        break;
                    }
                    case "remoteData":
                        Object paramsObj = entry.getValue();
                        Map<String,Object> queryParams = new HashMap<>();
                        if(paramsObj != null && paramsObj instanceof Map){
                            queryParams.putAll((Map<String,Object>)paramsObj);
                        }
                        // An empty operateType returns an error JSON with errorCode "1001" instead
                        // of calling the server. Otherwise the user id and tid are added, and the
                        // request goes through sendRpcRequestByMgw. A null response leaves
                        // remoteData out of the result.
                        if(TextUtils.isEmpty(queryParams.get("operateType").toString())){
                            Map<String,Object> error = new HashMap<>();
                            error.put("success", "false");
                            error.put("errorMessage", "the value can not be empty");
                            error.put("errorCode", "1001");
                            mapReturn.put("remoteData", JSON.toJSONString(error));
                        }else{
                            queryParams.put("userId", JNIInterface.getAlipayItemUid());
                            queryParams.put("tid", JNIInterface.getAlipayItemTid());
                            GlassPayGeneralProcessReq glassPayGeneralProcessReq = new GlassPayGeneralProcessReq();
                            glassPayGeneralProcessReq.operationType = entry.getValue().toString();
                            glassPayGeneralProcessReq.bizContent = JSON.toJSONString(queryParams);
                            glassPayGeneralProcessReq.appVersion = AppInfo.getInstance().getVersionName();
                            glassPayGeneralProcessReq.appVersionCode = AppInfo.getInstance().getVersionCode();
                            Map<String,Object> requestParams = new HashMap<>();
                            requestParams.put("command", "com.alideviceinfo.glasspay.generalProcess");
                            requestParams.put("payload", JSON.toJSONString(glassPayGeneralProcessReq));
                            byte[] result = JNIInterfaceImpl.sendRpcRequestByMgw(JSON.toJSONString(requestParams));
                            if (result != null) {
                                GlassPayGeneralProcessRes glassPayGeneralProcessRes = JSON.parseObject(new String(result), GlassPayGeneralProcessRes.class);
                                mapReturn.put("remoteData", JSON.toJSONString(glassPayGeneralProcessRes));
                            }
                        }
                        break;
                    case "glassApdidToken": {
                        ApdidSecureManager apdidManager = ApdidSecureManager.getInstance();
                        mapReturn.put("glassApdidToken", apdidManager.getApdIdToken(mContext));
                        break;
                    }
                    case "glassDeviceSn": {
                        mapReturn.put("glassDeviceSn", mMetaInfo.getDeviceSn());
                        break;
                    }
                    case "glassAppVersion": {
                        mapReturn.put("glassAppVersion", AppInfo.getInstance().getVersionName());
                        break;
                    }
                }
            }
        }
        // A supplied callback is answered directly on this device. Otherwise the map goes back
        // over the link as "onCustomInfo" with the caller's callTraceId, which the peer's
        // handleCallbackCommand uses to pick the matching callback.
        if(customInfoCallback != null){
            Log.i(TAG, "Inner onCustomInfo=" + mapReturn + ",callback=" + customInfoCallback);
            customInfoCallback.onCustomInfo("", mapReturn);
        }else{
            //通过phoneCommand发送
            String result = JSON.toJSONString(mapReturn);
            JSONObject actionJson = new JSONObject();
            actionJson.put("action", "onCustomInfo");
            actionJson.put("params", result);
            actionJson.put("callTraceId", callTraceId);
            String paramsStr = actionJson.toJSONString();
            Log.i(TAG, "onCustomInfo-sendDeviceLink req data: " + paramsStr);
            DeviceRequireData deviceRequireData = new DeviceRequireData(BIZ_TYPE_PAY, paramsStr);
            NetWorkResMessage resMessage = mGlassCallback.sendDeviceLink(deviceRequireData);
            Log.i(TAG, "onCustomInfo-sendDeviceLink receive: " + JSON.toJSONString(resMessage));
        }
    }

}
