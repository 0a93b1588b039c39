/*
 * Runs the bicycle scene's voice agent. exec accepts only gPass_business intentions, expands them
 * through DataParser and hands each one to processIntentions. That method renders toasts, cards
 * and markdown through QuarkRenderWrapper and speaks through the two playTTSExt overloads. Scan
 * starts, lock/unlock voice checks and confirmations go back to the route service as RouteTextData
 * uploads with content REQUEST_UNLOCK, ENSURE_UNLOCK or ENSURE_LOCK. The static mTransmitData
 * carries the last pass-through value between preQRScan, later commands, playback and the scan
 * upload. Mock mode and location come from bicycleSceneHandler's static state, so these paths see
 * whatever its preRecongnize last stored.
 */
package com.pelrilia.glasses.smart.scene.bicycle;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelrilia.glasses.framework.DeviceInfoAgent;
import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.services.route.AGSServicesRouteManager;
import com.pelrilia.glasses.services.route.api.node.AgentNode;
import com.pelrilia.glasses.services.route.model.intention.IntentionData;
import com.pelrilia.glasses.services.route.model.sub.RouteTextData;
import com.pelrilia.glasses.services.route.utils.StringUtils;
import com.pelrilia.glasses.smart.SmartErrorCode;
import com.pelrilia.glasses.smart.SmartInterface;
import com.pelrilia.glasses.smart.adapter.DataParser;
import com.pelrilia.glasses.smart.data.verifyIdentity;
import com.pelrilia.glasses.smart.pay.ScanPay;
import com.pelrilia.glasses.smart.ui.quark.QuarkRenderWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单车场景节点
 */
public class bicycleNode extends AgentNode {
    private static final String TAG = "bicycleNode";

    /**
     * Shared across every call and node instance. preQRScan overwrites it unconditionally, while
     * the command branches replace it only with a non-empty value. It is the fallback transmitData
     * for broadcast playback and is always sent with the REQUEST_UNLOCK upload.
     */
    public static String mTransmitData = "";

    /**
     * 播放结果文本（扩展版本，支持透传参数）
     * 文本为空时不播放；isQuit 为 true 时延时退出单车页面并释放 SDK
     *
     * @param scene        场景
     * @param resultText   播报文本
     * @param statusType   状态值，代表不同的状态，由上游定义，下游按需处理
     * @param isOpenMic    是否开启语音输入
     * @param isQuit       是否结束多模会话
     * @param transmitData 透传数据
     * @param workFlow     工作流标识
     * @param jumpLink     跳转链接
     */
    public static void playTTSExt(String scene, String resultText, String statusType, boolean isOpenMic, boolean isQuit, String transmitData, String workFlow, String jumpLink) {
        // A null or empty text skips everything, including the delayed exit, so isQuit=true with
        // no text neither closes the page nor releases the SDK.
        if (resultText == null || resultText.length() == 0) {
            return;
        }

        // scene, statusType, openMic, isQuit and transmitData are always put, even when null.
        // workFlow and jumpLink appear only when non-empty, so the key is absent rather than
        // empty.
        final Map<String, Object> extInfo = new HashMap<>();
        extInfo.put("scene", scene);
        extInfo.put("statusType", statusType);
        extInfo.put("openMic", isOpenMic);
        extInfo.put("isQuit", isQuit);
        extInfo.put("transmitData", transmitData);
        putIfNotEmpty(extInfo, "workFlow", workFlow);
        putIfNotEmpty(extInfo, "jumpLink", jumpLink);

        SmartInterface.startPlaybackExt(resultText,extInfo);

        int delay = 10;
        // 屏幕类型为 "0" 时缩短退出延时
        if (DeviceInfoAgent.getInstance().getGlassScreenType().equals("0")) {
            delay = 10;
        } else {
            delay = 5000;
        }

        // The page exit and SDK release are posted to the main looper after the delay: 10 ms for
        // screen type "0", 5000 ms otherwise. Playback has already been started at that point.
        // statusType is passed to releaseSDK as the ending status.
        if (isQuit) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                QuarkRenderWrapper.renderBicycleExit();
                SmartInterface.releaseSDK(statusType, true);
            }, delay);
        }
    }

    @Override
    public Boolean exec(IntentionData intentionData) {
        // Returns false before any logging for null input or an empty type or content.
        if (intentionData == null || StringUtils.isEmpty(intentionData.type) || StringUtils.isEmpty(intentionData.content)) {
            return false;
        }

        Logger.info(TAG, "bicycle,type = " + intentionData.type + ", content = " + intentionData.content);
        Logger.info(TAG, "bicycle,extInfo = " + intentionData.extInfo);
        Logger.info(TAG, "bicycle.extParams = " + intentionData.extParams);

        // The catch also covers processIntentions, so an exception in one intention abandons the
        // rest of the list and exec reports false.
        try {
            // 指令处理，处理意图指令
            if ("gPass_business".equals(intentionData.type)) {
                // One incoming intention can expand into several. A null or empty result is
                // treated as failure rather than as nothing to do.
                List<IntentionData> l = DataParser.AHA2Intention(intentionData);
                if (l == null || l.isEmpty()) {
                    Logger.error(TAG, "DataParser null.");
                    return Boolean.FALSE;
                }

                return processIntentions(l);
            }

            Logger.error(TAG, "invalid intentionData type: " + intentionData.type);
            return Boolean.FALSE;

        } catch (Exception e) {
            Logger.error(TAG, "exec error: " + e.getMessage());
            return Boolean.FALSE;
        }
    }

    /**
     * 播放结果文本（扩展版本，参数取自广播命令）
     * 透传数据为空时使用当前保存的 mTransmitData
     *
     * @param scene      场景
     * @param resultText 播报文本
     * @param cmd        广播命令对象，包含各种播放相关的参数和配置
     */
    public static void playTTSExt(String scene, String resultText, BroadcastCmd cmd) {
        // Same flow as the explicit overload, but every value comes from the broadcast. statusType
        // is the command code, workFlow is put even when empty, and isvCode and isvName are added
        // only when non-empty.
        if (resultText == null || resultText.length() == 0) {
            return;
        }

        final Map<String, Object> extInfo = new HashMap<>();
        extInfo.put("scene", scene);
        extInfo.put("statusType", cmd.getCode());
        extInfo.put("openMic", cmd.isOpenMic());
        extInfo.put("isQuit", cmd.isQuit());
        // Falls back to the stored mTransmitData when the broadcast carries none. It only reads
        // that field and does not update it.
        extInfo.put("transmitData", StringUtils.isEmpty(cmd.getTransmitData()) ? mTransmitData : cmd.getTransmitData());
        extInfo.put("workFlow", cmd.getWorkFlow());
        putIfNotEmpty(extInfo, "jumpLink", cmd.getJumpLink());
        putIfNotEmpty(extInfo, "isvCode", cmd.getIsvCode());
        putIfNotEmpty(extInfo, "isvName", cmd.getIsvName());

        SmartInterface.startPlaybackExt(resultText,extInfo);

        int delay = 10;
        // 屏幕类型为 "0" 时缩短退出延时
        if (DeviceInfoAgent.getInstance().getGlassScreenType().equals("0")) {
            delay = 10;
        } else {
            delay = 5000;
        }

        // Quit uses the same delay rule as the other overload and passes the command code to
        // releaseSDK.
        if (cmd.isQuit()) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                QuarkRenderWrapper.renderBicycleExit();
                SmartInterface.releaseSDK(cmd.getCode(), true);
            }, delay);
        }

    }

    /**
     * 预扫码
     */
    public static void preQRScan(String transmitData) {
        // 启动扫码
        Logger.debug(TAG, "preQRScan start...");
        // In mock mode no scanner is opened. It speaks a fixed prompt and at once uploads a
        // successful REQUEST_UNLOCK with a fixed scan result.
        if (bicycleSceneHandler.isQrScanMock()) {
            // Set before the upload because uploadRequestUnlock reads mTransmitData rather than
            // taking it as a parameter.
            mTransmitData = transmitData;
            playTTSExt("bicycle", "模拟扫码", "10000", false, false, transmitData,"unlock", "");
            //提交扫码结果到服务端
            uploadRequestUnlock("0", "succeed", "http://scan.example/download?bno=574813933");

        } else {
            // The scanning overlay is drawn before the prompt and the scanner start. The prompt
            // carries status 10000 and workFlow unlock, with the mic closed and no quit.
            QuarkRenderWrapper.renderBicycleScan("对准车辆二维码", "scanning");
            playTTSExt("bicycle", "启动扫码", "10000", false, false, transmitData,"unlock", "");
            mTransmitData = transmitData;
            ScanPay.ScanPayCode("bicycle");

        }
    }

    /**
     * 处理意图指令
     *
     * @param intentions 意图
     * @return 执行结果
     */
    private Boolean processIntentions(List<IntentionData> intentions) {
        // Null entries are skipped. The loop returns true on completion, but a failed voice check
        // returns true early and leaves any later intentions unprocessed.
        for (IntentionData data : intentions) {
            if (data == null) {
                continue;
            }

            Logger.info(TAG, "processIntentions called");

            // 从data中获取实际的命令类型
            String command = data.type;
            // The branch is chosen by the intention's own type. The entry is turned back into JSON
            // and read as a GPassBusinessCmd only to get extParams (the command payload) and
            // extInfo (read by the verify branches).
            GPassBusinessCmd businessCmd = GPassBusinessCmd.deserialize(JSON.toJSONString(data));
            String extParams = businessCmd.getExtParams();
            String extInfo = businessCmd.getExtInfo();

            Logger.info(TAG, "command = " + command);
            Logger.info(TAG, "data = " + JSON.toJSONString(data));
            Logger.info(TAG, "getAgentId = " + businessCmd.getAgentId());
            Logger.info(TAG, "getExtParams = " + extParams);
            Logger.info(TAG, "getExtInfo = " + extInfo);

            // Each broadcast speaks once. It then shows a result toast plus page exit for the four
            // lock/unlock results, a billing card for code 106013 or a riding card for code
            // 106018. isRender records whether any of these ran, so the markdown fallback is shown
            // only when none did.
            if ("broadcast_command".equals(command)) {
                BroadcastCmd cmd = BroadcastCmd.deserialize(extParams);
                String text = cmd.getText();
                String code = cmd.getCode();
                boolean isQuit = cmd.isQuit();
                boolean isOpenMic = cmd.isOpenMic();
                String workFlow = cmd.getWorkFlow();
                boolean isSkipMarkDown = false;
                String jumpLink = cmd.getJumpLink();
                Logger.info(TAG, "text = " + text);
                Logger.info(TAG, "code = " + code);
                Logger.info(TAG, "isQuit = " + isQuit);
                Logger.info(TAG, "isOpenMic = " + isOpenMic);
                Logger.info(TAG, "mTransmitData = " + cmd.getTransmitData());
                Logger.info(TAG, "workFlow = " + workFlow);
                Logger.info(TAG, "isSkipMarkDown = " + isSkipMarkDown);
                Logger.info(TAG, "jumpLink = " + jumpLink);

                // The display text takes priority on screen. For example, an empty display text
                // with text "A" shows "A", and display text "B" with text "A" shows "B", while
                // speech always uses text.
                String broadcastText = cmd.getDisplyText();
                Logger.debug(TAG, "getDisplyText = " + broadcastText);

                if (broadcastText.isEmpty()) {
                    broadcastText = text;
                }
                Logger.debug(TAG, "broadcastText = " + broadcastText);

                boolean isRender = false;
                String result = cmd.getResult();
                /*
                UNLOCK_SUCCESS
                UNLOCK_FAILED
                LOCK_SUCCESS
                LOCK_FAILED
                 */

                if(result.equals("UNLOCK_FAILED")){
                    isRender = true;
                    QuarkRenderWrapper.renderBicycleToast("开锁失败", broadcastText, "error", "failed", "groupCenter");
                    QuarkRenderWrapper.renderBicycleExit();

                }else if(result.equals("UNLOCK_SUCCESS")){
                    isRender = true;
                    QuarkRenderWrapper.renderBicycleToast("开锁成功", "", "feedback", "completed", "center");
                    QuarkRenderWrapper.renderBicycleExit();

                }else if(result.equals("LOCK_FAILED")){
                    isRender = true;
                    QuarkRenderWrapper.renderBicycleToast("关锁失败", broadcastText, "error", "failed", "groupCenter");
                    QuarkRenderWrapper.renderBicycleExit();

                }else if(result.equals("LOCK_SUCCESS")){
                    isRender = true;
                    QuarkRenderWrapper.renderBicycleToast("关锁成功", "", "feedback", "completed", "center");
                    QuarkRenderWrapper.renderBicycleExit();

                }

                //真实播报
                playTTSExt("bicycle", text, cmd);

                // Both code checks run independently of the result check, so a card can be drawn
                // after a result toast in the same broadcast. Either card suppresses the markdown
                // fallback.
                if (code.equals("106013")) {
                    isRender = true;
                    // 显示计费规则
                    String addRuleText = cmd.getAddRuleText();
                    String basicRuleText = cmd.getBasicRuleText();
                    String basicTimeText = cmd.getBasicTimeText();
                    Logger.info(TAG, "getBasicRuleText = " + basicRuleText);
                    Logger.info(TAG, "getBasicTimeText = " + basicTimeText);
                    Logger.info(TAG, "getAddRuleText = " + addRuleText);
                    QuarkRenderWrapper.renderSharedBikesUnlock(
                            "https://cdn.example/waft-lite-tpl/alipay_icon_bikes_20.png",
                            "计费规则",
                            " | 最终费用以支付宝账单为准",
                            "起步价",
                            basicRuleText,
                            basicTimeText,
                            addRuleText,
                            "如认可计费规则请说 ",
                            "“确认骑行”",
                            ""
                    );
                }

                if (code.equals("106018")) {
                    isRender = true;
                    // 显示已骑行
                    String ridingHours = cmd.getRidingHours();
                    String ridingMinutes = cmd.getRidingMinutes();
                    Logger.info(TAG, "getRidingHours = " + ridingHours);
                    Logger.info(TAG, "getRidingMinutes = " + ridingMinutes);

                    String isvName = cmd.getIsvName();
                    Logger.info(TAG, "getIsvName = " + isvName);

                    QuarkRenderWrapper.renderSharedBikesReturn(
                        "https://cdn.example/waft-lite-tpl/alipay_icon_bikes_24.png",
                            isvName,
                            "",
                            "已骑行",
                            ridingHours,
                            "如需还车请说",
                            "\"“确认关锁”\"",
                            ""
                    );
                }

                // The fallback is keyed by the intention's msgId.
                if (!isRender) {
                    QuarkRenderWrapper.renderBicycleMarkdown(broadcastText, data.msgId);
                }

            } else if ("qr_scan".equals(command)) {
                // Only the transmit data from this payload is kept, and only when non-empty.
                // Otherwise the stored value from preQRScan or an earlier command is reused for
                // the prompt.
                BroadcastCmd cmd = BroadcastCmd.deserialize(extParams);
                boolean isQuit = cmd.isQuit();
                boolean isOpenMic = cmd.isOpenMic();
                String workFlow = cmd.getWorkFlow();
                // 处理扫码数据
                mTransmitData = StringUtils.isEmpty(cmd.getTransmitData()) ? mTransmitData : cmd.getTransmitData();
                Logger.info(TAG, "isQuit = " + isQuit);
                Logger.info(TAG, "isOpenMic = " + isOpenMic);
                Logger.info(TAG, "mTransmitData = " + mTransmitData);
                Logger.info(TAG, "workFlow = " + workFlow);
                Logger.debug(TAG, "qr_scan cmd, ScanPayCode start，preQRScan:" + bicycleSceneHandler.isPreQRScan());
                // 为预扫码不执行第二次扫码
                if (!bicycleSceneHandler.isPreQRScan()) {
                    // 启动扫码
                    if (bicycleSceneHandler.isQrScanMock()) {
                        // Mock mode matches preQRScan: speech and then an immediate successful
                        // REQUEST_UNLOCK, instead of the scanner. Here mic and quit follow the
                        // command rather than being fixed to false.
                        playTTSExt("bicycle", "模拟扫码", "10000", isOpenMic, isQuit, mTransmitData,workFlow, "");
                        //提交扫码结果到服务端
                        uploadRequestUnlock("0", "succeed", "  https://scan2.example/bike.html?n=2100877071");

                    } else {
                        playTTSExt("bicycle", "启动扫码", "10000", isOpenMic, isQuit, mTransmitData,workFlow, "");
                        ScanPay.ScanPayCode("bicycle");
                    }
                }
            } else if("unlock_voice_verify".equals(command)){
                // 处理开锁语音核验结果
                BroadcastCmd cmd = BroadcastCmd.deserialize(extParams);
                // The payload is read first, so mTransmitData is updated even if reading the
                // identity below then throws.
                mTransmitData = StringUtils.isEmpty(cmd.getTransmitData()) ? mTransmitData : cmd.getTransmitData();
                Logger.info(TAG, "mTransmitData = " + mTransmitData);

                // Any exception while reading the identity or its data is caught by exec, which
                // returns false for the whole batch.
                JSONObject jsonObject = JSON.parseObject(extInfo);
                verifyIdentity identity = verifyIdentity.deserialize(jsonObject.getString("verifyiotidentity"));
                Logger.info(TAG, "standardGlassesRes = " + identity.standardGlassesRes);
                Logger.info(TAG, "verifyId = " + identity.data.verifySId);
                boolean isFinished = identity.data.finished;
                Logger.info(TAG, "finished = " + isFinished);
                Logger.info(TAG, "verifyResultEnum = " + identity.data.verifyResultEnum);
                // Only the exact string TRUE counts as verified. It shows and speaks H8000's note
                // without quitting, then sends ENSURE_UNLOCK with the verification id, and the
                // loop continues with the next intention.
                if (identity.data.verifyResultEnum.equals("TRUE")){
                    SmartErrorCode notice = SmartErrorCode.H8000;
                    QuarkRenderWrapper.renderBicycleMarkdown(notice.getNoteMessage(), data.msgId);
                    playTTSExt("bicycle", notice.getNoteMessage(), notice.name(), false, false, mTransmitData,"unlock", "");
                    uploadEnsureUnlock(notice.name(), notice.getNoteMessage(), identity.data.verifySId);
                } else {
                    // 核验未结束时开麦重新核验，核验已结束仍失败则结束会话
                    Logger.debug(TAG, "核验失败: " + identity.data.verifyData.broadcastText);
                    // Both failure paths show a toast and close the page at once, not after the
                    // playback delay. They then return true, so intentions after this one are not
                    // processed. Only H8003 sets quit, and only H8002 opens the mic.
                    if(isFinished){
                        SmartErrorCode notice = SmartErrorCode.H8003;
                        QuarkRenderWrapper.renderBicycleToast("开锁失败", notice.getNoteMessage(), "error", "failed", "groupCenter");
                        playTTSExt("bicycle", notice.getNoteMessage(), notice.name(), false, true, mTransmitData,"unlock", "");
                    } else{
                        SmartErrorCode notice = SmartErrorCode.H8002;
                        QuarkRenderWrapper.renderBicycleToast("开锁失败", notice.getNoteMessage(), "error", "failed", "groupCenter");
                        playTTSExt("bicycle", notice.getNoteMessage(), notice.name(), true, false, mTransmitData,"unlock", "");
                    }
                    QuarkRenderWrapper.renderBicycleExit();
                    return Boolean.TRUE;
                }

            } else if("lock_voice_verify".equals(command)){
                // 处理关锁语音核验结果
                JSONObject jsonObject = JSON.parseObject(extInfo);
                // Same flow as the unlock check, with H8001 and ENSURE_LOCK on success, H8004 when
                // finished without success, and workFlow lock. Here the identity is read before
                // the payload, so a bad extInfo throws before mTransmitData can change.
                verifyIdentity identity = verifyIdentity.deserialize(jsonObject.getString("verifyiotidentity"));
                BroadcastCmd cmd = BroadcastCmd.deserialize(extParams);
                mTransmitData = StringUtils.isEmpty(cmd.getTransmitData()) ? mTransmitData : cmd.getTransmitData();
                Logger.info(TAG, "mTransmitData = " + mTransmitData);
                Logger.info(TAG, "standardGlassesRes = " + identity.standardGlassesRes);
                Logger.info(TAG, "verifyId = " + identity.data.verifySId);
                boolean isFinished = identity.data.finished;
                Logger.info(TAG, "finished = " + identity.data.finished);
                Logger.info(TAG, "verifyResultEnum = " + identity.data.verifyResultEnum);
                if (identity.data.verifyResultEnum.equals("TRUE")){
                    SmartErrorCode notice = SmartErrorCode.H8001;
                    QuarkRenderWrapper.renderBicycleMarkdown(notice.getNoteMessage(), data.msgId);
                    playTTSExt("bicycle", notice.getNoteMessage(), notice.name(), false, false, mTransmitData,"lock", "");
                    uploadEnsurelock(notice.name(), notice.getNoteMessage(), identity.data.verifySId);
                } else {
                    Logger.debug(TAG, "核验失败: " + identity.data.verifyData.broadcastText);
                    if(isFinished){
                        SmartErrorCode notice = SmartErrorCode.H8004;
                        QuarkRenderWrapper.renderBicycleToast("关锁失败", notice.getNoteMessage(), "error", "failed", "groupCenter");
                        playTTSExt("bicycle", notice.getNoteMessage(), notice.name(), false, true, mTransmitData,"lock", "");
                    } else{
                        SmartErrorCode notice = SmartErrorCode.H8002;
                        QuarkRenderWrapper.renderBicycleToast("关锁失败", notice.getNoteMessage(), "error", "failed", "groupCenter");
                        playTTSExt("bicycle", notice.getNoteMessage(), notice.name(), true, false, mTransmitData,"lock", "");
                    }
                    QuarkRenderWrapper.renderBicycleExit();
                    return Boolean.TRUE;
                }

            }
        }
        // Also true when every entry was null or no entry matched a known command.
        return Boolean.TRUE;
    }

    /**
     * The key is left out rather than mapped to null or an empty string.
     */
    private static void putIfNotEmpty(Map<String, Object> map, String key, String value) {
        if (!StringUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    /**
     * 确认开锁
     */
    public static void uploadEnsureUnlock(String errorCode, String errorMsg, String verifySId) {
        // Built fresh per call and passed to the route manager. agentId and targetAgentId are both
        // bicycle, and the error code and message are the SmartErrorCode name and note from the
        // caller.
        RouteTextData routeTextData = new RouteTextData();
        Logger.debug(TAG, "确认开锁,errorCode = " + errorCode + ", errorMsg = " + errorMsg + ", verifySId = " + verifySId);

        routeTextData.agentId = "bicycle";
        routeTextData.content = "ENSURE_UNLOCK";
        routeTextData.extInfo = new HashMap<>();
        routeTextData.extInfo.put("targetAgentId", "bicycle");
        routeTextData.extInfo.put("errorCode", errorCode);
        routeTextData.extInfo.put("errorMsg", errorMsg);
        routeTextData.extInfo.put("verifySId", verifySId);
        routeTextData.extInfo.put("scene", "bicycle");
        AGSServicesRouteManager.getInstance().uploadData(routeTextData);

    }

    /**
     * 确认关锁
     */
    public static void uploadEnsurelock(String errorCode, String errorMsg, String verifySId) {
        // Same fields as uploadEnsureUnlock, differing only in content ENSURE_LOCK.
        RouteTextData routeTextData = new RouteTextData();
        Logger.debug(TAG, "确认关锁,errorCode = " + errorCode + ", errorMsg = " + errorMsg + ", verifySId = " + verifySId);

        routeTextData.agentId = "bicycle";
        routeTextData.content = "ENSURE_LOCK";
        routeTextData.extInfo = new HashMap<>();
        routeTextData.extInfo.put("targetAgentId", "bicycle");
        routeTextData.extInfo.put("errorCode", errorCode);
        routeTextData.extInfo.put("errorMsg", errorMsg);
        routeTextData.extInfo.put("verifySId", verifySId);
        routeTextData.extInfo.put("scene", "bicycle");
        AGSServicesRouteManager.getInstance().uploadData(routeTextData);

    }

    /**
     * 扫码结果上报
     */
    public static void uploadRequestUnlock(String errorCode, String errorMsg, String scanResult) {
        // Unlike the ensure uploads, this one also carries the location last stored by
        // bicycleSceneHandler ("0.0" when none was given) and the current mTransmitData. Both must
        // therefore be set before calling.
        RouteTextData routeTextData = new RouteTextData();
        Logger.debug(TAG, "单车扫码结果上报,errorCode = " + errorCode + ", errorMsg = " + errorMsg + ", scanResult = " + scanResult);

        routeTextData.agentId = "bicycle";
        routeTextData.content = "REQUEST_UNLOCK";
        routeTextData.extInfo = new HashMap<>();
        routeTextData.extInfo.put("targetAgentId", "bicycle");
        routeTextData.extInfo.put("errorCode", errorCode);
        routeTextData.extInfo.put("errorMsg", errorMsg);
        routeTextData.extInfo.put("scanResult", scanResult);
        routeTextData.extInfo.put("scene", "bicycle");
        routeTextData.extInfo.put("longitude", bicycleSceneHandler.getLongitude());
        routeTextData.extInfo.put("latitude", bicycleSceneHandler.getLatitude());
        routeTextData.extInfo.put("transmitData", mTransmitData);
        AGSServicesRouteManager.getInstance().uploadData(routeTextData);

    }

    /**
     * Matches the agentId and targetAgentId used in this node's uploads.
     */
    @Override
    public String getAgentId() {
        return "bicycle";
    }
}
