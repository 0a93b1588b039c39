/*
 * Runs the device-to-account binding flow and related status queries. startBinding gets a bind
 * code from the native layer. When a sourceFrom config is present it may also query device info
 * over the gateway RPC. It then gives the caller a deep-link scheme URL and starts a worker-thread
 * loop that polls for binding or feature-open success until success, timeout, stop, or a newer
 * session. Static fields (current session, stop flag, status, loop start time, config map, latest
 * token, binding context) are shared by startBinding, both polling runnables, stopBinding and the
 * delayed release task. getBindStatus first runs a stored SN/tid check that can unbind, then
 * answers from the remote status or the local native cache.
 */
package com.alipay.api.helper;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayDeviceInfoRes;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayDeviceinfoRequest;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayReportAndQueryTerminalStatusReq;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayReportAndQueryTerminalStatusRes;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.JNIInterface;
import com.alipay.api.JNIInterfaceImpl;
import com.alipay.api.NetWorkInterface;
import com.alipay.api.callback.BindStatusCallBack;
import com.alipay.api.callback.BindingCallBack;
import com.alipay.glass.apse.VerifyIdentityWrapper;
import com.alipay.glass.config.BizLocalConfig;
import com.alipay.glass.globalstate.event.TTSEventData;
import com.alipay.glass.globalstate.model.EventState;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.log.Log;
import com.alipay.glass.metainfo.GlassMetaInfo;
import com.alipay.glass.rpc.DevTool;
import com.alipay.glass.ui.voice.GlassVoiceEnum;
import com.alipay.glass.ui.voice.GlassVoiceMgr;
import com.alipay.log.BizLogUtil;
import com.alipay.util.AlipayExecutor;
import com.alipay.util.AndroidCameraUtil;
import com.alipay.util.ConnectivityUtil;
import com.alipay.util.GlobalThis;
import com.alipay.util.NetWorkAgentManager;
import com.alipay.util.PrefUtils;
import com.alipay.util.RemoteLogUtils;
import com.alipay.util.SessionIdGenerator;
import com.alipay.util.ThreadManager;
import com.sytara.algoprocessor.core.utils.SystemProperties;
import com.alipay.zoloz.common.app.AppInfo;
import com.alipay.zoloz.common.utils.MD5Utils;
import com.alipay.zoloz.common.utils.ThreadUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AlipayBindingHelper {
    /**
     * Preferences file holding the snWithTid JSON record that updateSnTid writes and checkSNUpdate
     * reads.
     */
    private static final String BINDING_FILE_SP = "binding_file_sp";
    public static final String TAG = "AlipayBindingHelper";
    /**
     * 180000 ms = 3 minutes. It is the deadline for both polling loops, measured from
     * loopStartTime, and the delay of the timeout release posted before voice verification.
     */
    private static final long MAX_LOOP_DURATION = 180000;
    /**
     * 20000 ms = 20 s. It is the delay of the timeout release posted on the only-bind success
     * path, before the second verification process starts.
     */
    private static final long MAX_ONLYBIND_LOOPREQ_MINIAPPGUIDEPAGE = 20000;
    private static final String SN_WITH_TID = "snWithTid";
    /**
     * Id of the most recent startBinding. Each polling loop compares its own session to this on
     * every iteration and exits when they differ, so a new startBinding ends loops left over from
     * older ones.
     */
    private static String currentBindingSession = "";
    /**
     * -1 until any binding starts, 0 once startBinding or a polling loop begins, then whatever
     * getBindingResult returns; 1 means success and makes stopBinding() return false.
     */
    private static volatile int bindingStatus = -1;
    /**
     * Scheme prefix; the page path is URL-encoded and appended to it, so every '&' and '=' of the
     * page becomes part of a single page parameter.
     */
    private static String mSchemeEnv =
            "alipays://platformapi/startapp?appId=2017092008831174&nbupdate=syncforce&page=";
    /**
     * Set from elapsedRealtime just before a polling loop is scheduled. Both loops read this one
     * field, so starting a new loop also moves the deadline of any loop still running.
     */
    private static long loopStartTime;
    /**
     * Recomputed on every startBinding from local config. When true, the page gains
     * mockEnabled=enable and drops deviceSn, and voice identity verification is not started.
     */
    private static boolean mSchemeSkipVoiceVi = false;
    /**
     * 是否停止绑定，bindingStatus=1表示绑定成功，也属于stop的情况
     */
    private static boolean stopBinding;
    /**
     * Set only by startBindingV2 and never cleared, so a later plain startBinding still sees the
     * last map. Keys read are returnUrl, sourceFrom and chInfo; the whole map is also sent as the
     * device-info extInfo.
     */
    private static Map<String, Object> mConfigMap;
    /**
     * Token last handed to the caller with the scheme URL; the binding poll sends it with each
     * terminal-status query.
     */
    private static String mLatestBindToken;
    /**
     * Created after the scheme is delivered. The binding poll's success path uses it only when its
     * UUID matches that poll's session and isOnlyBind is set.
     */
    private static AlipayBindingContext sBindingContext;


    /**
     * 检查绑定信息有没有变化
     */
    private static void checkSNUpdate(Context context) {
        // The record is JSON with deviceSN, md5Tid and userId, saved after a successful bind; an
        // empty value means no bind was recorded, so there is nothing to compare.
        String snWithTid = PrefUtils.getString(BINDING_FILE_SP, SN_WITH_TID, "");
        if (TextUtils.isEmpty(snWithTid)) {
            return;
        }

        try {
            JSONObject jsonObject = JSON.parseObject(snWithTid);
            String lastDeviceSN = jsonObject.getString("deviceSN");
            String lastMd5Tid = jsonObject.getString("md5Tid");
            if (TextUtils.isEmpty(lastDeviceSN) || TextUtils.isEmpty(lastMd5Tid)) {
                return;
            }

            // 判断SN和md5Tid有没有变化
            AlipayGlassSdk glassSdk = AlipayGlassSdk.getInstance(context);
            GlassMetaInfo glassMetaInfo = glassSdk.getGlassSDKImpl().getMetaInfo();
            // The check is skipped on devices whose meta info does not report being glasses.
            if (!glassMetaInfo.isGlass()) {
                return;
            }
            String curDeviceSN = glassMetaInfo.getDeviceSn();
            // The record stores the tid as an MD5 hex string, so the current tid is hashed the
            // same way before comparing.
            String curMd5Tid = MD5Utils.encodeToHexMD5(JNIInterface.getJAlipayItemTid());
            // Unbinding happens only when the hashed tid matches and the SN differs. Example:
            // stored SN "A" with hash X, current SN "B" with hash X unbinds; current hash Y
            // returns whatever the SN is.
            if (TextUtils.isEmpty(curDeviceSN) || TextUtils.isEmpty(curMd5Tid)) {
                return;
            } else if (TextUtils.equals(curMd5Tid, lastMd5Tid)) {
                // Same tid and same SN means the device is unchanged, so the binding stays.
                if (TextUtils.equals(curDeviceSN, lastDeviceSN)) {
                    return;
                } else {
                    Log.w(TAG, "tid same,but curDeviceSN=" + curDeviceSN + " not equals " +
                            "last=" + lastDeviceSN);
                }
            } else {
                return;
            }

            // tid和上一次记录一致但SN不一致，执行解绑
            unbind();
        } catch (Throwable e) {
            // Any parse or lookup failure removes the record, so the same bad value is not parsed
            // again on the next call.
            Log.w(TAG, e);
            PrefUtils.remove(BINDING_FILE_SP, SN_WITH_TID);
        }
    }

    /**
     * 循环请求绑定状态
     */
    private static Runnable createLoopReqBindingStatus(String bindingSession,
                                                       final BindingCallBack callBack) {
        // Polls the native binding result about once a second. A session change, no network or
        // stop returns early after logging only, without calling the callback. An offline phone,
        // success, timeout or running out of iterations all fall through to the final block, which
        // calls exactly one of the callback's success or failure methods.
        return new Runnable() {
            @Override
            public void run() {
                String session = bindingSession;
                // Marks polling as in progress, so stopBinding() returns true until a result of 1
                // arrives.
                bindingStatus = 0;

                int i;
                // With only the 1 s waits, 100 iterations end after about 100 s, before the 180 s
                // deadline; the deadline ends the loop first only when the native and RPC calls in
                // each iteration take long.
                for (i = 0; i < 100; i++) {
                    Log.i(TAG,
                            "getBindingResult start " + i + ",bindingSession=" + bindingSession +
                                    ",currentBindingSession=" + currentBindingSession);
                    // Compares with the static field, which the next startBinding overwrites, so
                    // this stale loop then exits.
                    if (!TextUtils.equals(currentBindingSession, session)) {
                        Log.w(TAG, "getBindingResult session not same");
                        BizLogUtil.bindResult(false, "not same session");
                        return;
                    }

                    // Without network the loop ends here and the callback is never told.
                    if (!ConnectivityUtil.isNetworkAvailable(GlobalThis.context)) {
                        Log.e(TAG, "getBindingResult network is not available");
                        BizLogUtil.bindResult(false, "NON_NETWORK");
                        return;
                    }
                    // Holds the class lock for the stop check, the native query and the RPC, so
                    // this block never overlaps the open-result loop's block, which takes the same
                    // lock.
                    synchronized (AlipayBindingHelper.class) {
                        if (stopBinding) {
                            BizLogUtil.bindResult(false, "stop");
                            return;
                        }
                        // Only 1 counts as success; any other value leads to a terminal-status
                        // query to see whether the phone is still online.
                        bindingStatus = JNIInterface.getBindingResult();
                        //未绑定成功时查询终端状态，设备掉线则退出循环
                        if (bindingStatus != 1) {
                            //开始查询终端状态
                            GlassPayReportAndQueryTerminalStatusReq glassPayReportAndQueryTerminalStatusReq =
                                    new GlassPayReportAndQueryTerminalStatusReq();
                            // Uses the token handed out with the latest scheme, with source 0.
                            String bindToken = getBindToken();
                            glassPayReportAndQueryTerminalStatusReq.bindToken = bindToken;
                            glassPayReportAndQueryTerminalStatusReq.source = 0;
                            Map<String, Object> map = new HashMap<>();
                            map.put("command",
                                    "com.alideviceinfo.glasspay.reportAndQueryTerminalStatus");
                            map.put("payload",
                                    JSON.toJSONString(glassPayReportAndQueryTerminalStatusReq));
                            String queryParams = JSON.toJSONString(map);
                            // The gateway takes a JSON object whose command names the RPC and
                            // whose payload is the request serialized as a JSON string.
                            byte[] queryTerminalStatus =
                                    JNIInterfaceImpl.getInstance().sendRpcRequestByMgw(queryParams);
                            // A null response or a null parse result just keeps the loop polling.
                            if (queryTerminalStatus != null) {
                                String queryTerminalStatusRes = new String(queryTerminalStatus);
                                Log.i(TAG, "queryTerminalStatusRes=" + queryTerminalStatusRes);
                                GlassPayReportAndQueryTerminalStatusRes glassPayReportAndQueryTerminalStatusRes =
                                        JSON.parseObject(queryTerminalStatusRes,
                                                GlassPayReportAndQueryTerminalStatusRes.class);
                                // When alive is false, a disconnect voice event (priority 3) is
                                // pushed and the loop breaks. bindingStatus is not 1 here, so the
                                // final block reports failure 1004.
                                if (glassPayReportAndQueryTerminalStatusRes != null) {
                                    //如果端侧返回设备已经不再在线，则取消轮询
                                    if (!glassPayReportAndQueryTerminalStatusRes.alive) {
                                        BizLogUtil.bindResult(false, "Phone offline");
                                        TTSEventData ttsEventData = new TTSEventData();
                                        ttsEventData.setVoiceEnum(GlassVoiceEnum.GV_BIND_MINAPP_DISCONNECT);
                                        ttsEventData.setPriority(3);
                                        GlassStateMachine.pushEvent(EventState.TTS_EVENT, ttsEventData);
                                        break;

                                    }

                                }

                            }
                        }
                    }
                    // Order of exits after each query: success, then the 180 s deadline, otherwise
                    // a 1 s pause before the next try.
                    Log.i(TAG, "getBindingResult end " + i + " bindingStatus:" + bindingStatus);

                    // 成功直接返回
                    if (bindingStatus == 1) {
                        break;
                    } else if (SystemClock.elapsedRealtime() - loopStartTime >= MAX_LOOP_DURATION) {
                        Log.iu(TAG, "getBindingResult TimeOut,  spentTime:" +
                                (SystemClock.elapsedRealtime() - loopStartTime));
                        break;
                    } else {
                        try {
                            // Waits on the runnable's own monitor; nothing else in this class
                            // notifies it, so it works as a 1 s pause, and an interrupt is only
                            // logged before the loop continues.
                            synchronized (this) {
                                wait(1000); // 等待1秒
                            }
                        } catch (Throwable e) {
                            Log.w(TAG, e);
                        }
                    }
                }

                // 接着继续原先的流程
                if (bindingStatus == 1) {
                    // Success path: callback, state SDK_BIND_END and success log. It then
                    // refreshes the native uid/tid so updateSnTid saves the new values for later
                    // SN checks.
                    Log.iu(TAG, "getBindingResult binding success");
                    RemoteLogUtils.onBindSuccess();
                    callBack.onBindingSuccess();
                    GlassStateMachine.setState(GlobalState.SDK_BIND_END);
                    // log
                    BizLogUtil.bindResult(true, null);
                    // 解绑或者绑定后需要refresh
                    JNIInterface.refreshUidTid();
                    // 更新snTid
                    updateSnTid(GlobalThis.context);
                    Log.i(TAG, "sBindingContext=" + sBindingContext);
                    // Only-bind continuation: runs only when the stored context belongs to this
                    // same session. A context from a newer startBinding is ignored, and the SDK is
                    // released at once instead.
                    if (sBindingContext != null && sBindingContext.isOnlyBind && TextUtils.equals(
                            sBindingContext.getContextUUID(), bindingSession)) {
                        // Hashed tid kept only for the result log inside the verification
                        // callback.
                        String done =
                                MD5Utils.encodeToHexMD5(JNIInterface.getJAlipayItemTid());
                        Log.i(TAG, "startBindingProcess bindToken=" + sBindingContext.getBindToken());
                        // 定时任务，防止APSE不返回
                        ThreadUtils.getBackgroundHandler()
                                .postDelayed(mTimeOutFinishTask, MAX_ONLYBIND_LOOPREQ_MINIAPPGUIDEPAGE);
                        // The 20 s timeout task is posted just above and releases only while the
                        // state is SDK_BIND_CONTINUE. The state is set right after posting, and
                        // the task runs 20 s later, so it sees the new state.
                        GlassStateMachine.setState(GlobalState.SDK_BIND_CONTINUE);
                        VerifyIdentityWrapper.getInstance()
                                .startBindingProcess(sBindingContext.getBindToken(),
                                        new VerifyIdentityWrapper.ViBindCallbackWrapper() {
                                            @Override
                                            public void onViResult(boolean bResult, String sInfo) {
                                                Log.i(TAG, "bindTokenAfterOnBingSuccess=" + done +
                                                        ",startBindingProcess bResult=" +
                                                        bResult +
                                                        ",sInfo=" + sInfo);
                                                // The SDK is released once verification returns,
                                                // whatever its result; if it never returns, the
                                                // timeout task releases it instead.
                                                AlipayGlassSdk.getInstance(GlobalThis.context).releaseSDK();
                                            }
                                        });
                    } else {
                        // Not only-bind, or the context belongs to another session: release right
                        // away.
                        AlipayGlassSdk.getInstance(GlobalThis.context).releaseSDK();
                    }
                } else {
                    // spentTime is in whole seconds. Example: the phone is reported offline at i=2
                    // after 2400 ms, giving "bind fail loopCnt=2 spentTime=2".
                    long spentTime = (SystemClock.elapsedRealtime() - loopStartTime) / 1000;
                    String errorText = "bind fail loopCnt=" + i + " spentTime=" + spentTime;
                    Log.iu(TAG, errorText);
                    // Code 1004 covers an offline phone, the deadline and the iteration limit
                    // alike; the text carries the details.
                    callBack.onBindingFailed("1004");
                    //log
                    BizLogUtil.bindResult(false, errorText);
                    RemoteLogUtils.reportBindFail("1004", errorText);
                }

            }
        };
    }

    /**
     * 开启服务任务，循环等open状态
     */
    private static Runnable createLoopReqOpenResult(String sourceVal, String bindingSession,
                                                    final BindingCallBack callBack) {
        // Polls the remote status for a device that is already bound until the feature named by
        // sourceVal shows STATUS_BIND. Unlike the binding poll, it does not check the network or
        // query terminal status, and a session change returns without any log. Start, success and
        // failure each play a voice prompt.
        return new Runnable() {
            @Override
            public void run() {
                String session = bindingSession;
                GlassVoiceMgr.playVoiceEnum(GlassVoiceEnum.GV_SERVICE_OPEN_START, 1, false);
                // Stays -1 until a matching entry is found; once it is 1 the loop breaks, so it is
                // never reset.
                int openStatus = -1;
                int i;
                for (i = 0; i < 100; i++) {
                    Log.i(TAG,
                            "getOpenResult start " + i + ",bindingSession=" + bindingSession +
                                    ",currentBindingSession=" + currentBindingSession);
                    if (!TextUtils.equals(currentBindingSession, session)) {
                        Log.w(TAG, "getOpenResult session not same");
                        return;
                    }
                    synchronized (AlipayBindingHelper.class) {
                        if (stopBinding) {
                            BizLogUtil.bindResult(false, "stop");
                            return;
                        }
                        // Returns JSON text; an empty result leaves openStatus unchanged and the
                        // loop tries again.
                        String bindStatus = JNIInterface.queryRemoteStatus();
                        Log.i(TAG, "getOpenResult " + i + " bindStatus=" + bindStatus);

                        Map<String, Object> extInfo = new HashMap<>();

                        if (!TextUtils.isEmpty(bindStatus)) {
                            JSONObject jsonObject = JSON.parseObject(bindStatus);
                            boolean remoteStatus =
                                    jsonObject.getBoolean("remote_status").booleanValue();
                            JSONArray bindStatusJSONArray = jsonObject.getJSONArray("featureStatusList");
                            if (bindStatusJSONArray != null) {
                                // Each entry is read as a string and parsed again, so both plain
                                // object entries and entries stored as JSON text are accepted.
                                for (int k = 0; k < bindStatusJSONArray.size(); k++) {
                                    JSONObject featureJson = JSON.parseObject(bindStatusJSONArray.getString(k));
                                    String featureId = featureJson.getString("featureId");
                                    String status = featureJson.getString("status");
                                    // Example: sourceVal "F1" matches
                                    // {"featureId":"F1","status":"STATUS_BIND"}; an entry for "F1"
                                    // with any other status, or for another id, does not.
                                    if (TextUtils.equals(featureId, sourceVal) && TextUtils.equals(
                                            "STATUS_BIND", status)) {
                                        openStatus = 1;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    Log.i(TAG, "getOpenResult end " + i + " openStatus:" + openStatus);
                    if (openStatus == 1) {
                        break;
                    }
                    // This deadline check is in milliseconds, against the same 180000 ms limit.
                    long spentTime = (SystemClock.elapsedRealtime() - loopStartTime);
                    if (spentTime >= MAX_LOOP_DURATION) {
                        Log.iu(TAG, "getOpenResult TimeOut,  spentTime:" + spentTime);
                        break;
                    } else {
                        try {
                            synchronized (this) {
                                wait(1000); // 等待1秒
                            }
                        } catch (Throwable e) {
                            Log.w(TAG, e);
                        }
                    }
                }
                // 接着继续原先的流程
                if (openStatus == 1) {
                    // Success here does not refresh uid/tid or save the SN record; it only
                    // reports, sets SDK_BIND_END and releases the SDK.
                    Log.iu(TAG, "getOpenResult binding success");
                    callBack.onBindingSuccess();
                    GlassStateMachine.setState(GlobalState.SDK_BIND_END);
                    // log
                    BizLogUtil.bindResult(true, null);
                    GlassVoiceMgr.playVoiceEnum(GlassVoiceEnum.GV_SERVICE_OPEN_SUCCESS, 2, false);
                    AlipayGlassSdk.getInstance(GlobalThis.context).releaseSDK();
                } else {
                    // Failure reports code 1004 with the iteration index and the elapsed whole
                    // seconds, as in the binding poll.
                    long spentTime = (SystemClock.elapsedRealtime() - loopStartTime) / 1000;
                    String errorText = "openService fail loopCnt=" + i + " spentTime=" + spentTime;
                    Log.iu(TAG, errorText);
                    GlassVoiceMgr.playVoiceEnum(GlassVoiceEnum.GV_SERVICE_OPEN_FAIL, 2, false);
                    callBack.onBindingFailed("1004");
                    //log
                    BizLogUtil.bindResult(false, errorText);
                    RemoteLogUtils.reportBindFail("1004", errorText);
                }

            }
        };
    }


    /**
     * 获取绑定状态
     */
    public static void getBindStatus(Context context, final BindStatusCallBack bindStatusCallBack,
                                     boolean needCloudStatus, NetWorkInterface netWorkInterface) {
        // The context is stored globally so native and utility calls made later, including on
        // worker threads, can reach it.
        GlobalThis.context = context;
        Log.i(TAG, "getBindStatus needCloudStatus:" + needCloudStatus + ",glassSDK=" + "1.3.0.e4d0e9d.2604231201");
        // The SN check runs first and synchronously on the caller's thread, so a device whose SN
        // changed under the same tid is unbound before its status is read.
        checkSNUpdate(context);
        // With cloud status the callback runs later on an executor thread; without it, the
        // callback runs before this method returns, with the native cached status.
        if (needCloudStatus) {
            NetWorkAgentManager.getInstance().setNetWorkAgentManager(netWorkInterface);
            AlipayExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // When the remote JSON is empty, the callback gets the native cached status
                    // with fromCache=true. When it is non-empty but has no featureStatusList,
                    // extInfo stays empty.
                    String bindStatusJson = JNIInterface.queryRemoteStatus();
                    Log.i(TAG, "getBindStatus end, result=" + bindStatusJson);
                    boolean bindStatus = false;
                    Map<String, Object> extInfo = new HashMap<>();
                    if (!TextUtils.isEmpty(bindStatusJson)) {
                        JSONObject jsonObject = JSON.parseObject(bindStatusJson);
                        bindStatus = jsonObject.getBoolean("remote_status").booleanValue();
                        JSONArray bindStatusJSONArray = jsonObject.getJSONArray("featureStatusList");
                        if (bindStatusJSONArray != null) {
                            JSONArray featureStatusList = new JSONArray();
                            // Each entry is rebuilt with only featureId and status, plus a
                            // manageUrl for bound features. Example: bound featureId "F1" gives
                            // the scheme prefix plus the encoded detail page ending in
                            // %26sourceFrom%3DF1.
                            for (int k = 0; k < bindStatusJSONArray.size(); k++) {
                                JSONObject featureJson = JSON.parseObject(bindStatusJSONArray.getString(k));
                                String featureId = featureJson.getString("featureId");
                                String status = featureJson.getString("status");
                                JSONObject newFeatureJson = new JSONObject();
                                newFeatureJson.put("featureId", featureId);
                                newFeatureJson.put("status", status);
                                if (TextUtils.equals("STATUS_BIND", status)) {
                                    String detailPage =
                                            "pages/ar-glass/ar-glass-device-detail/index?tid=" +
                                                    MD5Utils.encodeToHexMD5(JNIInterface.getJAlipayItemTid())
                                                    + "&fromSource=vendor";
                                    String mSchemeEnv =
                                            "alipays://platformapi/startapp?appId=2017092008831174&nbupdate" +
                                                    "=syncforce&page=";
                                    String schemeUrl = mSchemeEnv + URLEncoder.encode(detailPage +
                                            "&sourceFrom=" + featureId);
                                    newFeatureJson.put("manageUrl", schemeUrl);
                                }
                                AlipayGlassSdk glassSdk = AlipayGlassSdk.getInstance(context);
                                GlassMetaInfo glassMetaInfo = glassSdk.getGlassSDKImpl().getMetaInfo();
                                // For one vendor name each entry is added as JSON text, so the
                                // serialized list holds quoted strings rather than nested objects.
                                if ("xiaomi".equalsIgnoreCase(glassMetaInfo.getIsvName())) {
                                    featureStatusList.add(newFeatureJson.toJSONString());
                                } else {
                                    featureStatusList.add(newFeatureJson);
                                }
                            }
                            // The list goes out as one JSON string under featureStatusList, with
                            // fromCache=false.
                            extInfo.put("featureStatusList", featureStatusList.toJSONString());
                            extInfo.put("fromCache", false);
                        }
                    } else {
                        // Fallback to the native cached status.
                        extInfo.put("fromCache", true);
                        bindStatus = JNIInterface.getBindStatus();
                    }

                    Log.i(TAG, "getBindStatus result status=" + bindStatus + ", extInfo="
                            + extInfo);
                    bindStatusCallBack.onGetBindStatus(bindStatus, extInfo);
                }
            });
        } else {
            // Local-only path: no network agent is set and no remote call is made.
            Map<String, Object> extInfo = new HashMap<>();
            extInfo.put("fromCache", true);
            boolean bindStatus = JNIInterface.getBindStatus();
            bindStatusCallBack.onGetBindStatus(bindStatus, extInfo);
        }
    }

    /**
     * Returns the token from the latest scheme delivery, or null before startBinding first reaches
     * that point.
     */
    public static String getBindToken() {
        String curBindToken = mLatestBindToken;
        Log.iu(TAG, "get mLatestBindToken:" + mLatestBindToken);
        return curBindToken;
    }

    /**
     * 获取绑定的用户信息
     */
    public static BindUserInfo getBindUserInfo(Context context) {
        GlobalThis.context = context;
        Log.i(TAG, "getBindUserInfo");
        // Answers from the native cached status only; unbound gives null rather than an empty
        // holder.
        boolean bindStatus = JNIInterface.getBindStatus();
        // 如果未绑定,返回null
        if (!bindStatus) {
            return null;
        } else {
            String alipayLoginId = JNIInterface.getAlipayLoginId();
            String alipayNickName = JNIInterface.getAlipayNickName();

            return new BindUserInfo(alipayLoginId, alipayNickName);
        }
    }


    /**
     * Mutable holder for the bound account's login id and nickname, both taken from the native
     * layer.
     */
    public static class BindUserInfo {
        private String loginId;
        private String nickName;

        public BindUserInfo(String loginId, String nickName) {
            this.loginId = loginId;
            this.nickName = nickName;
        }

        public String getLoginId() {
            return loginId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }

    /**
     * Only logs the params at debug level; bizId is not used.
     */
    public static void handleWebSyncResult(String bizId, String params) {
        Log.d(TAG, "handleWebSyncResult=" + params);
    }

    public static void startBindingV2(Context context, Map<String, Object> configMap,
                                      final BindingCallBack callBack,
                                      NetWorkInterface netWorkInterface) {
        Log.i(TAG, "startBindingV2 configMap=" + configMap);
        // The map stays stored for later plain startBinding calls too, since nothing clears it.
        mConfigMap = configMap;
        startBinding(context, callBack, netWorkInterface);
    }

    /**
     * 获取绑定码
     */
    public static void startBinding(Context context, final BindingCallBack callBack,
                                    NetWorkInterface netWorkInterface) {
        // 上报sdk激活
        BizLogUtil.reportActive();
        // Stored globally for later native calls and for the background runnables, which read
        // GlobalThis.context.
        GlobalThis.context = context;
        // 获取本地配置
        BizLocalConfig bizLocalConfig = BizLocalConfig.getInstance();
        // True when the local list of skip-voice settings contains "bindSkipVoice".
        mSchemeSkipVoiceVi = bizLocalConfig.getSkipVoiceIdentityV2().contains("bindSkipVoice");
        Log.iu(TAG,
                "startBinding, taskCnt=" + AlipayExecutor.getTaskCount() + ",glassSDK=" + "1.3.0.e4d0e9d.2604231201" +
                        ",mSchemeSkipVoiceVi=" +
                        mSchemeSkipVoiceVi);
        // A null interface leaves whatever network agent was set earlier.
        if (netWorkInterface != null) {
            NetWorkAgentManager.getInstance().setNetWorkAgentManager(netWorkInterface);
        }
        // A fresh session id is written to the static field before any async work, so any older
        // polling loop sees the mismatch on its next iteration and exits.
        String bindingSession = SessionIdGenerator.generateTimeSessionId();
        String returnUrl = callBack.getReturnUrl();
        // A returnUrl in the config map overrides the one the callback supplies.
        if (mConfigMap != null && mConfigMap.containsKey("returnUrl")) {
            returnUrl = (String) mConfigMap.get("returnUrl");
        }
        currentBindingSession = bindingSession;
        // Resets the stop flag and marks binding in progress, so stopBinding() returns true even
        // before polling starts.
        stopBinding = false;
        bindingStatus = 0;
        RemoteLogUtils.onStartBind();
        // log
        BizLogUtil.startBinding(currentBindingSession, mSchemeSkipVoiceVi);
        // Effectively final copy so the anonymous runnable can read it.
        String finalReturnUrl = returnUrl;
        AlipayExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Log.iu(TAG, "startbindCode start");
                // An empty tid means the device has none yet, so the bind code is requested at
                // once. When a tid exists, the request waits until after the device-info check,
                // which may end the flow without one.
                String tid = JNIInterface.getAlipayItemTid();
                byte[] bindCodeResult = null;
                String bindCode = null;
                AlipayGlassSdk glassSdk = AlipayGlassSdk.getInstance(context);
                GlassMetaInfo glassMetaInfo = glassSdk.getGlassSDKImpl().getMetaInfo();
                if (TextUtils.isEmpty(tid)) {
                    JSONObject param = new JSONObject();
                    param.put("appVersion", AppInfo.getInstance().getVersionName());
                    // 获取能力开关
                    if (glassMetaInfo != null && glassMetaInfo.getCapabilities() != null && glassMetaInfo.getCapabilities().length > 0) {
                        // Capabilities are joined with commas, e.g. ["a","b"] gives "a,b". When
                        // isRokid() is true, the value is blanked unless the panel system property
                        // equals "1".
                        param.put("capabilities", String.join(",", glassMetaInfo.getCapabilities()));
                        String gaze = SystemProperties.get("ro.boot.glassesWithPanel");
                        if (glassMetaInfo.isRokid()) {
                            if (!TextUtils.equals(gaze, "1")) {
                                param.put("capabilities", "");
                            }
                        }
                    }
                    bindCodeResult = JNIInterface.getBindCodeWithParam(param.toJSONString());
                    if (bindCodeResult != null) {
                        bindCode = new String(bindCodeResult);
                    }
                }
                // Defaults make a flow without sourceFrom behave as a plain binding: not bound, no
                // operation, not only-bind, enrollment needed.
                boolean status = false;
                String operation = "";
                boolean onlyBind = false;
                // 如果配置了sourceFrom, 先查询一次设备绑定信息
                String sourceVal = null;
                boolean isVerify_enroll = true;
                Map<String, String> extRequestMaps = null;
                GlassPayDeviceInfoRes glassPayDeviceInfoRes = null;
                if (mConfigMap != null && mConfigMap.containsKey("sourceFrom")) {
                    sourceVal = (String) mConfigMap.get("sourceFrom");
                    if (!TextUtils.isEmpty(sourceVal)) {
                        // The token for the device-info query is the third '#' field of the bind
                        // code. Example: "x#y#z" gives "z"; fewer than three fields keeps the
                        // whole code, and with no bind code the token stays null.
                        String bindToken = bindCode;
                        if (!TextUtils.isEmpty(bindCode)) {
                            try {
                                // 取bindCode中#分隔的第三段作为token
                                String[] infos = bindCode.split("#");
                                if (infos.length > 2) {
                                    bindToken = infos[2];
                                }
                            } catch (Exception e) {
                                Log.w(TAG, e);
                            }
                        }


                        GlassPayDeviceinfoRequest glassPayDeviceinfoRequest =
                                new GlassPayDeviceinfoRequest();
                        glassPayDeviceinfoRequest.bindToken = bindToken;
                        glassPayDeviceinfoRequest.tid = tid;
                        glassPayDeviceinfoRequest.featureId = sourceVal;
                        glassPayDeviceinfoRequest.sourceFrom = "0";
                        // Every non-null config value is sent as a string inside extInfo.
                        extRequestMaps = convert2MapString(mConfigMap);
                        glassPayDeviceinfoRequest.extInfo = extRequestMaps;
                        Map<String, Object> map = new HashMap<>();
                        map.put("command", "com.alideviceinfo.glasspay.queryDeviceInfo");
                        map.put("payload", JSON.toJSONString(glassPayDeviceinfoRequest));
                        String queryParams = JSON.toJSONString(map);
                        byte[] deviceInfoRes =
                                JNIInterfaceImpl.getInstance().sendRpcRequestByMgw(queryParams);
                        if (deviceInfoRes != null) {
                            String glassPayDeviceInfoResStr = new String(deviceInfoRes);
                            Log.i(TAG, "glassPayDeviceInfoRes=" + glassPayDeviceInfoResStr);
                            glassPayDeviceInfoRes = JSON.parseObject(glassPayDeviceInfoResStr,
                                    GlassPayDeviceInfoRes.class);
                            // A parsed response sets enrollment to false unless its operation
                            // contains VERIFY_ENROLL, e.g. operation "OPEN" disables enrollment
                            // while "VERIFY_ENROLL" keeps it.
                            if (glassPayDeviceInfoRes != null) {
                                status = glassPayDeviceInfoRes.binded;
                                operation = !TextUtils.isEmpty(glassPayDeviceInfoRes.operation) ?
                                        glassPayDeviceInfoRes.operation : "";
                                onlyBind = glassPayDeviceInfoRes.onlyBind;
                                isVerify_enroll = false;
                                if (!TextUtils.isEmpty(operation)) {
                                    isVerify_enroll = operation.contains("VERIFY_ENROLL");
                                }
                            }
                        } else {
                            Log.i(TAG, "glassPayDeviceInfoRes=null");
                        }
                        // With no device-info answer, or one saying not bound, the remote_status
                        // flag from the native query decides whether the device is bound.
                        if (glassPayDeviceInfoRes == null || !status) {
                            String res = JNIInterface.queryRemoteStatus();
                            if (!TextUtils.isEmpty(res)) {
                                JSONObject jsonObject = JSON.parseObject(res);
                                status = jsonObject.getBoolean("remote_status").booleanValue();
                            }
                        }
                        Log.i(TAG, "remote_status=" + status + ",sourceVal=" + sourceVal + ",isVerify_enroll" +
                                "=" + isVerify_enroll);
                        // Already bound with no enrollment needed: the caller gets the management
                        // scheme with the literal token "null", and the open-result poll starts.
                        // The method returns without a bind code, binding context or verification.
                        if (!isVerify_enroll && status) {
                            String detailPage =
                                    "pages/ar-glass/ar-glass-device-detail/index?tid=" +
                                            MD5Utils.encodeToHexMD5(JNIInterface.getJAlipayItemTid())
                                            + "&fromSource=vendor";
                            String mSchemeEnv =
                                    "alipays://platformapi/startapp?appId=2017092008831174&nbupdate" +
                                            "=syncforce&page=";
                            String schemeUrl = mSchemeEnv + URLEncoder.encode(detailPage +
                                    "&sourceFrom=" + sourceVal + "&sourceFunction=startBinding");
                            // A manageUrl in the response replaces the locally built scheme.
                            if (glassPayDeviceInfoRes != null && glassPayDeviceInfoRes.extInfo != null
                                    && glassPayDeviceInfoRes.extInfo.containsKey(
                                    "manageUrl")) {
                                schemeUrl =
                                        glassPayDeviceInfoRes.extInfo.getOrDefault("manageUrl",
                                                "");
                            }
                            callBack.onGetBindingSchemeSuccess(schemeUrl, "null");
                            // Set just before the loop starts, so its 180 s deadline counts from
                            // here.
                            loopStartTime = SystemClock.elapsedRealtime();
                            Runnable getOpenResultTask =
                                    createLoopReqOpenResult(sourceVal, bindingSession, callBack);
                            ThreadManager.getNormalPool().execute(getOpenResultTask);
                            return;
                        }
                    }

                }
                // Reached with an empty code when a tid existed, or when the first request
                // returned nothing; the request is built the same way as before.
                if (TextUtils.isEmpty(bindCode)) {
                    JSONObject param = new JSONObject();
                    param.put("appVersion", AppInfo.getInstance().getVersionName());
                    // 获取能力开关
                    if (glassMetaInfo != null && glassMetaInfo.getCapabilities() != null && glassMetaInfo.getCapabilities().length > 0) {
                        param.put("capabilities", String.join(",", glassMetaInfo.getCapabilities()));
                        String gaze = SystemProperties.get("ro.boot.glassesWithPanel");
                        if (glassMetaInfo.isRokid()) {
                            if (!TextUtils.equals(gaze, "1")) {
                                param.put("capabilities", "");
                            }
                        }
                    }
                    bindCodeResult = JNIInterface.getBindCodeWithParam(param.toJSONString());
                    if (bindCodeResult != null) {
                        bindCode = new String(bindCodeResult);
                    } else {
                        bindCode = null;
                    }
                }
                // No bind code after both chances ends the flow with 1003, before any scheme or
                // polling.
                if (TextUtils.isEmpty(bindCode)) {
                    Log.e(TAG, "getBindCode fail");
                    callBack.onBindingFailed("1003");
                    // log
                    BizLogUtil.getBindCode(false, null, "1003");
                    return;
                }
                BizLogUtil.getBindCode(true, bindCode, null);
                // 基于bindCode拼接schemeUrl
                Log.iu(TAG, "getBindCode end:" + bindCode);
                // Device SN precedence: camera utility, then meta info, then the caller's
                // onGetBindExtInfo answer under onGetDeviceSn, whenever that key is present.
                String deviceSN = AndroidCameraUtil.getDeviceSn(context);
                if (glassMetaInfo != null) {
                    deviceSN = glassMetaInfo.getDeviceSn();
                }

                Map<String, Object> inMap = new HashMap<>();
                inMap.put("onGetDeviceSn", "need");
                Map<String, Object> onGetBindExtInfoResult = callBack.onGetBindExtInfo(inMap, null);
                if (onGetBindExtInfoResult != null && onGetBindExtInfoResult.containsKey(
                        "onGetDeviceSn")) {
                    deviceSN = (String) onGetBindExtInfoResult.get("onGetDeviceSn");
                }
                String pageInfo =
                        "pages/ar-glass/ar-glass-bind/index?bindDeviceType=glass&mockEnabled" +
                                "=enable&deviceinfo=" + bindCode;
                // Without the skip-voice flag the page drops mockEnabled and carries the device
                // SN.
                if (!mSchemeSkipVoiceVi) {
                    pageInfo =
                            "pages/ar-glass/ar-glass-bind/index?bindDeviceType=glass&deviceinfo=" + bindCode +
                                    "&deviceSn=" + deviceSN;
                }
                // 当前设备tid
                String jAlipayItemTid = JNIInterface.getJAlipayItemTid();
                // Bound but enrollment still needed, and not only-bind: the page switches to the
                // device detail page, keyed by the hashed tid.
                if (!onlyBind && isVerify_enroll && status) {
                    pageInfo = "pages/ar-glass/ar-glass-device-detail/index?tid=" +
                            MD5Utils.encodeToHexMD5(jAlipayItemTid)
                            + "&fromSource=vendor";
                }
                // returnUrl is encoded here and the whole page is encoded again below. Example:
                // "a/b" becomes "a%2Fb" here and "a%252Fb" in the final URL.
                if (!TextUtils.isEmpty(finalReturnUrl)) {
                    pageInfo = pageInfo + "&returnUrl=" + URLEncoder.encode(finalReturnUrl);
                }

                // 携带sourceFrom
                if (mConfigMap != null && mConfigMap.containsKey("sourceFrom")) {
                    // Appended without encoding here, and String.valueOf turns a null value into
                    // "null"; the whole page is encoded once below.
                    pageInfo =
                            pageInfo + "&sourceFrom=" + String.valueOf(mConfigMap.get("sourceFrom"));
                }
                // 携带chInfo
                if (mConfigMap != null && mConfigMap.containsKey("chInfo")) {
                    pageInfo =
                            pageInfo + "&chInfo=" + String.valueOf(mConfigMap.get("chInfo"));
                }

                pageInfo += ("&sourceFunction=startBinding");

                // In the pre environment the scheme prefix is reassigned; the static field keeps
                // that value for later calls.
                if (DevTool.get().getCurEnv() == DevTool.Envs.ENV_PRE) {
                    // 预发环境
                    mSchemeEnv =
                            "alipays://platformapi/startapp?appId=2017092008831174&nbupdate" +
                                    "=syncforce&page=";
                }
                Log.i(TAG, "pageInfo=" + pageInfo);
                // Final URL: prefix plus the encoded page, e.g. "p?a=1&b=2" is appended as
                // "p%3Fa%3D1%26b%3D2".
                String schemeUrl = mSchemeEnv + URLEncoder.encode(pageInfo);
                // For earphones a bindingUrl from the device-info response replaces the built
                // scheme.
                if (TextUtils.equals(glassMetaInfo.getProductType(), "earphones")) {
                    if (glassPayDeviceInfoRes != null && glassPayDeviceInfoRes.extInfo != null
                            && glassPayDeviceInfoRes.extInfo.containsKey("bindingUrl")) {
                        schemeUrl = glassPayDeviceInfoRes.extInfo.getOrDefault("bindingUrl", "");
                    }
                }
                // 绑定已结束或SDK已退出时不再继续
                GlobalState curState = GlassStateMachine.getState();
                // If binding already ended or the SDK exited meanwhile, no scheme is handed out
                // and the caller gets 1005.
                if (curState == GlobalState.SDK_BIND_END || curState == GlobalState.SDK_EXIT) {
                    Log.w(TAG, "binding fail, curState=" + curState);
                    callBack.onBindingFailed("1005");
                    // log
                    BizLogUtil.getBindCode(false, null, "1005");
                    return;
                }
                if (callBack != null) {
                    String tempToken;
                    // When bound, the token is the MD5 hex of the tid; otherwise it is the third
                    // '#' field of the bind code, e.g. "a#b#c#d" gives "c". A code with fewer
                    // fields throws, the error is logged, and the whole code is kept.
                    if (status) {
                        Log.i(TAG, "maybe current use managePage to open payment!");
                        tempToken = MD5Utils.encodeToHexMD5(jAlipayItemTid);
                    } else {
                        tempToken = bindCode;
                        try {
                            tempToken = tempToken.split("#")[2];
                        } catch (Exception e) {
                            Log.w(TAG, e);
                        }
                    }
                    // From here bindCode holds the token, so the binding context and the
                    // verification process get the token, not the raw code.
                    bindCode = tempToken;
                    mLatestBindToken = tempToken;
                    BizLogUtil.onGetBindingSchemeSuccess(schemeUrl, tempToken);
                    callBack.onGetBindingSchemeSuccess(schemeUrl, tempToken);
                    RemoteLogUtils.onGetBindScheme();
                    // Signals the start of binding to the state machine, then makes a second
                    // onGetBindExtInfo call that carries an app download URL.
                    GlassStateMachine.pushEvent(EventState.BIND_EVENT_START);
                    Map<String, Object> data = new HashMap<>();
                    data.put("AlipayAppDownloadUrl", "https://render.alipay.com/p/s/i");
                    callBack.onGetBindExtInfo(data, null);
                }
                // 循环请求绑定状态
                loopStartTime = SystemClock.elapsedRealtime();
                // The context is stored before the poll starts, so the poll's success path can
                // find and match it.
                sBindingContext = new AlipayBindingContext(bindingSession, onlyBind,
                        operation, bindCode, callBack);
                Runnable task = createLoopReqBindingStatus(bindingSession, callBack);
                // A bound device gets no binding poll; any SDK release then comes from the
                // verification result or the timeout task.
                if (!status) {
                    ThreadManager.getNormalPool().execute(task);
                }
                // 需要语音vi时启动绑定核身流程
                if (!mSchemeSkipVoiceVi && (TextUtils.isEmpty(sourceVal) || isVerify_enroll)) {
                    // 定时任务，防止APSE不返回
                    ThreadUtils.getBackgroundHandler()
                            .postDelayed(mTimeOutFinishTask, MAX_LOOP_DURATION);
                    // Verification runs when voice is not skipped and either no sourceFrom was
                    // given or enrollment is needed. The 180 s timeout release posted just above
                    // only acts if the state is SDK_BIND_CONTINUE when it fires.
                    Log.i(TAG, "startBindingProcess token=" + bindCode);
                    // Captured for the callback: when bound, the verification result releases the
                    // SDK; when not, the binding poll does.
                    boolean remoteStatus = status;
                    VerifyIdentityWrapper.getInstance()
                            .startBindingProcess(bindCode,
                                    new VerifyIdentityWrapper.ViBindCallbackWrapper() {
                                        @Override
                                        public void onViResult(boolean bResult, String sInfo) {
                                            Log.d(TAG, "startBindingProcess bResult=" + bResult + ",sInfo=" + sInfo);
                                            if (remoteStatus) {
                                                AlipayGlassSdk.getInstance(GlobalThis.context).releaseSDK();
                                            }
                                        }
                                    });
                }
            }
        });
    }

    /**
     * Turns each non-null value into its toString form and drops null ones, e.g. {"a":1,"b":null}
     * gives {"a":"1"}. The map must not be null; its only caller checks mConfigMap first.
     */
    private static Map<String, String> convert2MapString(Map<String, Object> configMap) {
        Map<String, String> response = new HashMap<>();
        for (Map.Entry<String, Object> entry : configMap.entrySet()) {
            String key = entry.getKey();
            Object object = entry.getValue();
            if (object == null) {
                continue;
            }
            String value = object.toString();
            response.put(key, value);
        }
        return response;
    }


    /**
     * One shared runnable posted with 20 s or 180 s delays; stopBinding's removeCallbacks cancels
     * every pending post of it. Within this class only the only-bind success path sets
     * SDK_BIND_CONTINUE, so any other state makes it a no-op.
     */
    private static final Runnable mTimeOutFinishTask = new Runnable() {
        @Override
        public void run() {
            GlobalState curState = GlassStateMachine.getState();
            Log.i(TAG, "mTimeOutFinishTask begin, curState=" + curState);
            if (curState != GlobalState.SDK_BIND_CONTINUE) {
                return;
            }
            // 释放
            AlipayGlassSdk.getInstance(GlobalThis.context).releaseSDK();
        }
    };

    /**
     * 终止bind
     */
    public static boolean stopBinding() {
        // The delayed release is cancelled first, so a stopped binding is not released later by
        // the timeout task.
        Log.iu(TAG, "stopBinding");
        // 移除超时释放任务
        ThreadUtils.getBackgroundHandler().removeCallbacks(mTimeOutFinishTask);
        // The loops read this flag inside their locked block at the start of each iteration, so
        // stopping takes effect on the next iteration, up to about a second later.
        stopBinding = true;

        // true means binding was not yet successful, e.g. status -1 or 0 gives true and 1 gives
        // false.
        return (bindingStatus != 1);
    }

    /**
     * 执行解绑
     */
    public static boolean unbind() {
        // The native result is logged and returned; uid/tid are refreshed whatever the result.
        boolean status = JNIInterface.unBind();
        // bizlog
        BizLogUtil.unbind(status);
        // 需要refresh
        JNIInterface.refreshUidTid();
        Log.iu(TAG, "unbind = " + status);
        return status;
    }

    /**
     * Saves the SN record that checkSNUpdate compares against, replacing any earlier one; it is
     * called after the binding poll succeeds.
     */
    private static void updateSnTid(Context context) {
        AlipayGlassSdk glassSdk = AlipayGlassSdk.getInstance(context);
        GlassMetaInfo glassMetaInfo = glassSdk.getGlassSDKImpl().getMetaInfo();
        String deviceSN = glassMetaInfo.getDeviceSn();
        String tid = JNIInterface.getJAlipayItemTid();
        String userId = JNIInterface.getJAlipayItemUid();
        // Nothing is saved when the SN or tid is empty, which leaves any older record in place.
        if (!TextUtils.isEmpty(deviceSN) && !TextUtils.isEmpty(tid)) {
            JSONObject object = new JSONObject();
            object.put("deviceSN", deviceSN);
            // The tid is stored only as its MD5 hex, matching how checkSNUpdate hashes the current
            // tid; userId is stored as returned.
            object.put("md5Tid", MD5Utils.encodeToHexMD5(tid));
            object.put("userId", userId);
            String text = object.toJSONString();
            Log.i(TAG, "save snWithTid=" + text);
            PrefUtils.putString(BINDING_FILE_SP, SN_WITH_TID, text);
        }

    }

}
