/*
 * Keeps repeating text-to-speech prompts while the glass state machine stays in one target state,
 * and also builds order display data and maps page type strings to GlobalState values. Two
 * independent loops exist: a single-prompt loop (mRepeatTask) and a rotation through several
 * messages (mMultiRepeatTask). Each loop is posted to the shared background handler, reposts
 * itself after its interval, and ends on its first run that finds GlassStateMachine.getState()
 * different from its target. Their parameters live in static fields, so starting a loop again
 * replaces the loop already running.
 */
package com.alipay.topUp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.api.callback.ScanCallBack;
import com.alipay.glass.globalstate.event.TTSEventData;
import com.alipay.glass.globalstate.model.EventState;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.log.Log;
import com.alipay.glass.ui.voice.GlassVoiceEnum;
import com.alipay.zoloz.common.utils.ThreadUtils;

import java.util.concurrent.TimeUnit;

public class TopUpHelper {
    public static final String TAG = "TopUpHelper";

    /**
     * Parameters of the single-prompt loop, read by mRepeatTask on every run and reset by
     * stopVoiceTask.
     */
    private static GlobalState mTargetState;
    private static GlassVoiceEnum mCurrentVoice;
    private static String mVoiceMsg;
    private static String mTransCurrencyName;

    /**
     * Holds 10 seconds only until the first startVoiceTask call overwrites it.
     */
    private static long mIntervalMillis = TimeUnit.SECONDS.toMillis(10);

    /**
     * Written by the start and stop methods and by mRepeatTask on the background handler's thread,
     * so it is volatile.
     */
    private static volatile boolean isVoiceTaskRunning = false;

    // 多文案轮播参数
    private static String[] mMultiVoiceMsgs;
    /**
     * Cycled separately from the messages, so the two arrays may have different lengths.
     */
    private static long[] mMultiIntervals;
    private static GlobalState mMultiTargetState;

    private static volatile boolean isMultiTaskRunning = false;
    /**
     * Keeps counting up across runs; the modulo in each lookup wraps it onto each array.
     */
    private static int mMultiIndex = 0; // 当前播放到哪条

    // 方法 1：GlassVoiceEnum 类型
    public static void startVoiceTask(GlobalState targetState, GlassVoiceEnum voiceEnum, int intervalSeconds) {
        // Empty strings make mRepeatTask skip the custom message and send only the enum.
        startVoiceTask(targetState, voiceEnum, "", "", intervalSeconds);
    }


    // 多文案轮播
    private static final Runnable mMultiRepeatTask = new Runnable() {
        @Override
        public void run() {
            if (GlassStateMachine.getState() == mMultiTargetState && mMultiTargetState != null) {
                // 发送当前文案
                TTSEventData ttsEventData = new TTSEventData();
                // With three messages and intervals {3000, 5000}, index 0 speaks message 0 and
                // waits 3000 ms, index 1 speaks message 1 and waits 5000 ms, index 2 speaks
                // message 2 and waits 3000 ms, and index 3 returns to message 0 with 5000 ms.
                ttsEventData.setVoiceMsg(mMultiVoiceMsgs[mMultiIndex % mMultiVoiceMsgs.length]);
                ttsEventData.setPriority(1);
                ttsEventData.setOpenMic(true);
                GlassStateMachine.pushEvent(EventState.TTS_EVENT, ttsEventData);

                long interval = mMultiIntervals[mMultiIndex % mMultiIntervals.length];
                mMultiIndex++;

                // Reposting itself is what makes the rotation continue; the state check above is
                // the only thing that ends it.
                ThreadUtils.getBackgroundHandler().postDelayed(this, interval);
            } else {
                stopMultiVoiceTask();
                isMultiTaskRunning = false;
            }
        }
    };

    // 方法 2：带自定义文案
    public static void startVoiceTask(GlobalState targetState, GlassVoiceEnum voiceEnum, String voiceMsg, String transCurrencyName, int intervalSeconds) {
        try {
            // Removes any pending post of mRepeatTask first, so the new post does not start a
            // second chain beside the old one.
            if (isVoiceTaskRunning) {
                stopVoiceTask();
            }
            mTargetState = targetState;
            mCurrentVoice = voiceEnum;
            mVoiceMsg = voiceMsg;
            mTransCurrencyName = transCurrencyName;
            // A value of 10 gives 10000 ms between prompts.
            mIntervalMillis = TimeUnit.SECONDS.toMillis(intervalSeconds);

            isVoiceTaskRunning = true;
            // The first run is immediate; only later runs wait mIntervalMillis.
            ThreadUtils.getBackgroundHandler().post(mRepeatTask);
            Log.d(TAG, "VoiceTask started for state: " + targetState);
        } catch (Exception e) {
            Log.e(TAG, "startVoiceTask error:" + e.getMessage());
            isVoiceTaskRunning = false;
        }
    }

    // 核心重复任务
    private static final Runnable mRepeatTask = new Runnable() {
        @Override
        public void run() {
            GlobalState currentState = GlassStateMachine.getState();
            Log.d(TAG, "RepeatTask checking: current=" + currentState + ", target=" + mTargetState);

            // The null check ends the loop when no target is set, even if the current state is
            // also null.
            if (currentState == mTargetState && mTargetState != null) {
                // With neither an enum nor a message nothing is spoken, but the loop still reposts
                // and keeps watching the state.
                if (mCurrentVoice != null || !TextUtils.isEmpty(mVoiceMsg)) {

                    TTSEventData ttsEventData = new TTSEventData();
                    ttsEventData.setVoiceId(0);
                    ttsEventData.setOpenMic(true);
                    if (null != mCurrentVoice) {
                        ttsEventData.setVoiceEnum(mCurrentVoice);
                    }
                    if (!TextUtils.isEmpty(mVoiceMsg)) {
                        ttsEventData.setVoiceMsg(mVoiceMsg);
                    }
                    ttsEventData.setTransCurrencyName(mTransCurrencyName);
                    ttsEventData.setPriority(1);
                    GlassStateMachine.pushEvent(EventState.TTS_EVENT, ttsEventData);
                    Log.d(TAG, "TTS Event pushed mCurrentVoice : " + mCurrentVoice + ",mVoiceMsg:" + mVoiceMsg);
                }
                // Reposted whether or not an event was pushed, so the loop lasts exactly as long
                // as the target state does.
                ThreadUtils.getBackgroundHandler().postDelayed(this, mIntervalMillis);
            } else {
                Log.d(TAG, "State mismatch, stopping task.");
                // Nothing is reposted here, so the chain ends without removeCallbacks; the
                // parameters stay set until stopVoiceTask.
                isVoiceTaskRunning = false;
            }
        }
    };

    /**
     * Copies price and finalPrice as strings, turns tradeNo into a bill-detail deep link under
     * currentTradeUrl, and copies mobileInfo, whose operatorName replaces the fixed default
     * shopName when present. scanCallBack is only logged. A null jsonObject gives a body holding
     * only the default shopName.
     */
    public static JSONObject getOrderResult(JSONObject jsonObject, ScanCallBack scanCallBack) {
        Log.i(TAG, "onScanSuccess: jsonObject=" + jsonObject + ",  scanCallBack=" + scanCallBack);
        JSONObject bodyJson = new JSONObject();
        bodyJson.put("shopName", "充话费");
        if (jsonObject != null && jsonObject.containsKey("price")) {
            bodyJson.put("price", jsonObject.getString("price"));
        }
        if (jsonObject != null && jsonObject.containsKey("finalPrice")) {
            bodyJson.put("finalPrice", jsonObject.getString("finalPrice"));
        }

        if (jsonObject != null && jsonObject.containsKey("tradeNo")) {
            bodyJson.put("currentTradeUrl", "alipays://platformapi/startApp?appId=20000090&actionType=toBillDetails&tradeNO=" + jsonObject.getString("tradeNo"));
        }
        if (jsonObject != null && jsonObject.containsKey("mobileInfo")) {
            JSONObject mobileInfoJson = jsonObject.getJSONObject("mobileInfo");
            bodyJson.put("mobileInfo", mobileInfoJson);
            String operatorName = mobileInfoJson.getString("operatorName");
            if (!TextUtils.isEmpty(operatorName)) {
                bodyJson.put("shopName", operatorName);
            }
        }
        return bodyJson;
    }

    /**
     * Any type not listed here returns null.
     */
    public static GlobalState getState(String type) {

        switch (type) {
            case "NeedAuth":
                return GlobalState.TOPUP_AUTH;
            case "PhoneNumInput":
                return GlobalState.TOPUP_MODIFY_RESULT;
            case "ClearPhoneNum":
                return GlobalState.TOPUP_MODIFY_PHONE;
            case "Notice":
                return GlobalState.TOPUP_NOTICE;
            case "NormalTopUpProducts":
                return GlobalState.TOPUP_SELECT;
            case "DefaultTopUpProducts":
                return GlobalState.TOPUP_SELECT_NOTICE;
            case "SingleTopUpProduct":
                return GlobalState.TOPUP_AMOUNT;
            case "OrderPaying":
                return GlobalState.TOPUP_PAYING;
            case "OrderSuccess":
                return GlobalState.TOPUP_PAY_SUCCESS;
            case "OrderFail":
                return GlobalState.TOPUP_PAY_FAIL;
            case "Exit":
                return GlobalState.TOPUP_EXIT;


        }
        return null;
    }

    /**
     * Clearing the target makes a run that is already executing end on its next state check.
     */
    public static void stopVoiceTask() {
        isVoiceTaskRunning = false;
        ThreadUtils.getBackgroundHandler().removeCallbacks(mRepeatTask);
        mTargetState = null;
        mCurrentVoice = null;
        mVoiceMsg = "";
        mTransCurrencyName = "";
        Log.d(TAG, "VoiceTask stopped and cleared");
    }

    /**
     * 全部释放
     */
    public static void release() {
        // Stops both loops; each stop method works even if its loop was never started.
        stopVoiceTask();
        stopMultiVoiceTask();
    }

    /**
     * 启动多文案轮播任务
     */
    public static void startMultiVoiceTask(GlobalState targetState, String[] voiceMsgs, long[] intervalMillis) {
        try {
            if (isMultiTaskRunning) {
                stopMultiVoiceTask();
            }

            mMultiTargetState = targetState;
            mMultiVoiceMsgs = voiceMsgs;
            mMultiIntervals = intervalMillis;
            // Reset so a restarted rotation begins at the first message and first interval.
            mMultiIndex = 0;

            isMultiTaskRunning = true;
            ThreadUtils.getBackgroundHandler().post(mMultiRepeatTask);
            Log.d(TAG, "MultiVoiceTask started");
        } catch (Exception e) {
            Log.e(TAG, "MultiVoiceTask error:" + e.getMessage());
            isMultiTaskRunning = false;
        }
    }


    public static void stopMultiVoiceTask() {
        isMultiTaskRunning = false;
        // Reset here as well, so a later start never resumes from the middle of the arrays.
        mMultiIndex = 0;
        ThreadUtils.getBackgroundHandler().removeCallbacks(mMultiRepeatTask);
        Log.d(TAG, "MultiVoiceTask stopped");
    }

}
