/*
 * Runs a voice-driven mobile top-up flow on the glasses. JSON results from an AI intent stream are
 * mapped by their "type" to a GlobalState, and onStageChanged filters and dispatches them to one
 * handler per stage. Each handler sets the global state machine, pushes an event object for the UI
 * and reports progress to TopUpStateReport. mRepeatTask is restarted on interactive stages and
 * cleared on terminal ones, and its timeout forces an exit. launch must run first: it checks
 * binding and enters TOPUP_BEGIN, which registers the state callback that doExit later removes.
 */
package com.alipay.topUp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.JNIInterface;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.api.callback.ScanCallBack;
import com.alipay.coffee.mgr.TimeoutTask;
import com.alipay.glass.ErrorCode;
import com.alipay.glass.apse.PaySDKWrapper;
import com.alipay.glass.config.BizLocalConfig;
import com.alipay.glass.globalstate.event.NormalEventData;
import com.alipay.glass.globalstate.event.TTSEventData;
import com.alipay.glass.globalstate.model.EventState;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.log.Log;
import com.alipay.glass.stream.StreamBizType;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinBindEventData;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpAmountEventData;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpModifyPhoneEventData;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpPrice;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpSelectEventData;
import com.alipay.glass.ui.impl.rokid.topup.model.TopUpItem;
import com.alipay.glass.ui.impl.rokid.topup.model.TopUpSelect;
import com.alipay.glass.ui.voice.GlassVoiceEnum;
import com.alipay.log.TopUpStateReport;
import com.alipay.util.AndroidCameraUtil;
import com.alipay.util.StringUtils;
import com.alipay.zoloz.common.utils.ThreadUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One instance carries the state of a single flow: the scan callback, the last two business stages
 * and the debounce timestamp. The payment-completed flag is static and shared by all instances.
 */
public class TopUpSDKImpl {

    public static final String TAG = "TopUpSDKImpl";

    /**
     * Set by launch and read only in paySuccess, where it goes into the order result built by
     * TopUpHelper.getOrderResult.
     */
    private ScanCallBack mScanCallBack;

    /**
     * Window in milliseconds for the notice debounce in onStageChanged. Example: a stage accepted
     * at t=10000 means a notice at 11500 is dropped (1500 < 2000), while one at 12100 is handled.
     */
    private static final long NOTICE_BLOCK_DURATION = 2000; // 2秒

    /**
     * Holds the last non-transient stage passed to onStageChanged. Before each update it is copied
     * into mPrevBusinessState, so inside a handler mPrevBusinessState names the stage that came
     * before the current one.
     */
    private GlobalState mLastBusinessState = null;

    // 上一个业务状态
    private GlobalState mPrevBusinessState;

    /**
     * Epoch milliseconds of the last accepted non-notice stage. Because it starts at 0, the first
     * notice of a flow is never debounced.
     */
    private long mLastStateChangeTime = 0;

    // 超时和语音播放任务管理起
    private final TimeoutTask mRepeatTask = new TimeoutTask(new TimeoutTask.TimeoutListener() {
        @Override
        public void onTimeout() {
            // Runs when mRepeatTask times out and ends the flow through doExit. The
            // payment-timeout text "支付超时" replaces the generic exit text only when
            // mPrevBusinessState is TOPUP_PAYING.
            Log.i(TAG, "onTimeout,prevBusinessState=" + mPrevBusinessState);
            GlassVoiceEnum exitVoice = GlassVoiceEnum.GV_TOP_UP_EXIT;
            String tts = exitVoice.getVoiceMessage();
            if (mPrevBusinessState == GlobalState.TOPUP_PAYING) {
                tts = "支付超时";
            }
            // The voice id of the generic exit voice is kept even when the text has been swapped
            // for the timeout text.
            doExit(tts, exitVoice.getVoiceId(), ErrorCode.Q100576);
        }
    });

    private Context mContext;

    /**
     * Registered in begin and unregistered in doExit, so it is only active for a running flow. It
     * reacts to exit states set by any code on the global state machine, not just by this class.
     */
    private final GlassStateMachine.GlassStateMachineCallback mStateMachineCallback = new GlassStateMachine.GlassStateMachineCallback() {
        @Override
        public void onStateChange(String sessionId, GlobalState oldState, GlobalState newState) {
            // 进入退出状态的时候停止语音任务
            if (newState == GlobalState.TOPUP_EXIT || newState == GlobalState.SDK_EXIT) {
                mRepeatTask.clearVoiceTask();
            }
        }
    };

    /**
     * Set to true by paySuccess and payFail, and back to false by launch and
     * resetPayCompletedFlag. Being static, it can be read through isPayCompleted without an
     * instance.
     */
    private static boolean sIsPayCompleted;

    public static boolean isPayCompleted() {
        return sIsPayCompleted;
    }

    public static void resetPayCompletedFlag() {
        sIsPayCompleted = false;
    }

    public TopUpSDKImpl(Context context) {
        mContext = context;
    }

    /**
     * Entry point for AI results. A payload that parses to null or has no "type" is ignored
     * entirely, including the outward callback. A recognised type goes through onStageChanged,
     * whose exceptions are caught, so the callback further down still runs.
     */
    public void handleAiData(String aiResult) {
        Log.i(TAG, "handleAiData:" + aiResult + ",currentState=" + GlassStateMachine.getState());
        JSONObject jsonObject = JSON.parseObject(aiResult);
        if (jsonObject != null && jsonObject.containsKey("type")) {
            String type = jsonObject.getString("type");
            // A null result means the type does not map to any top-up stage.
            GlobalState state = TopUpHelper.getState(type);
            if (state != null) {
                onStageChanged(state, aiResult);
            } else {
                // For unrecognised types, only raw text containing SYSTEM_ERROR causes an action:
                // a priority-1 TTS event that speaks a system-error message. Any other unknown
                // type is only forwarded.
                if (aiResult != null && aiResult.contains("SYSTEM_ERROR")) {
                    TTSEventData eventData = new TTSEventData();
                    eventData.setVoiceMsg("系统错误");
                    eventData.setPriority(1);
                    GlassStateMachine.pushEvent(EventState.TTS_EVENT, eventData);
                }
            }

            // Every typed result, recognised or not, is passed on to the host callback tagged with
            // the TopUp business type, after local handling has finished.
            GlassSDKCallback callback = AlipayGlassSdk.getInstance(mContext).getGlassSDKImpl().getGlassCallback();
            Log.d(TAG, "onViIntentResult=" + aiResult);
            callback.onViIntentResult(StreamBizType.TopUp.getBizType(), aiResult, null);
        }
    }

    /**
     * Central dispatcher, also called by launch with TOPUP_BEGIN and a null message. It runs the
     * exit guard, then the notice debounce, then the stage bookkeeping, and only then the handler.
     * Any exception from these steps is logged and swallowed.
     */
    public void onStageChanged(GlobalState state, String msg) {
        try {
            GlobalState curState = GlassStateMachine.getState();
            // In the guard below, TOPUP_BEGIN passes even when the machine is exiting or has
            // exited, so a new launch can restart the flow. Every other stage arriving after an
            // exit is dropped.
            Log.i(TAG, "onStageChanged, curState=" + curState + ", content=" + msg + ",new state= " + state);
            // 停止任何进一步的处理，如果流程已结束或已退出
            if ((curState == GlobalState.SDK_EXITING || curState == GlobalState.SDK_EXIT || curState == GlobalState.TOPUP_EXIT)
                    && state != GlobalState.TOPUP_BEGIN) {
                Log.w(TAG, "onStageChanged TOPUP already done! ignore message");
                return;
            }

            // Notice 防抖逻辑：如果距离上一次状态变更太近，则忽略
            if (state == GlobalState.TOPUP_NOTICE) {
                // Only notices are debounced, and they are measured against mLastStateChangeTime,
                // which notices themselves never move.
                if (System.currentTimeMillis() - mLastStateChangeTime < NOTICE_BLOCK_DURATION) {
                    Log.w(TAG, "onStageChanged: TOPUP_NOTICE ignored. Too close to last state change.");
                    return;
                }
            }

            // The previous stage must be captured before mLastBusinessState is updated. Example:
            // SELECT then NOTICE leaves prev=SELECT and last=SELECT, so notice() can still tell
            // which screen it belongs to.
            mPrevBusinessState = mLastBusinessState;

            // A notice does not replace mLastBusinessState. A second notice in a row therefore
            // still sees prev=SELECT rather than NOTICE.
            if (!isTransientState(state)) {
                mLastBusinessState = state;
            }
            // Notices do not refresh the timestamp. Example: a stage at 0 followed by notices at
            // 2500 and 3000 lets both through, because each is measured against 0.
            if (state != GlobalState.TOPUP_NOTICE) {
                mLastStateChangeTime = System.currentTimeMillis();
            }
            // True when the stage just before this one was a phone-edit stage. It is passed to
            // select and amount as their flash-phone flag.
            boolean isFromModifyPhone = (mPrevBusinessState == GlobalState.TOPUP_MODIFY_PHONE || mPrevBusinessState == GlobalState.TOPUP_MODIFY_RESULT) ? true : false;

            // Stages not listed here, such as non-top-up states, fall through without any action.
            switch (state) {
                case TOPUP_BEGIN:
                    this.begin(msg);
                    break;
                case TOPUP_AUTH:
                    this.needAuth(msg);
                    break;
                case TOPUP_SELECT:
                    Log.i(TAG, "TOPUP_SELECT onStageChanged, prevBusinessState=" + mPrevBusinessState);
                    this.select(msg, false, isFromModifyPhone);
                    break;
                case TOPUP_SELECT_NOTICE:
                    Log.i(TAG, "TOPUP_SELECT_NOTICE onStageChanged, prevBusinessState=" + mPrevBusinessState);
                    this.select(msg, true, isFromModifyPhone);
                    break;
                case TOPUP_AMOUNT:
                    Log.i(TAG, "amount onStageChanged, prevBusinessState=" + mPrevBusinessState);
                    this.amount(msg, isFromModifyPhone);
                    break;
                case TOPUP_MODIFY_PHONE:
                    Log.i(TAG, "ClearPhoneNum onStageChanged, prevBusinessState=" + mPrevBusinessState);
                    this.modifyPhone(msg);
                    break;
                case TOPUP_MODIFY_RESULT:
                    Log.i(TAG, "PhoneNumInput onStageChanged, prevBusinessState=" + mPrevBusinessState);
                    this.modifyPhoneResult(msg);
                    break;
                case TOPUP_NOTICE:
                    this.notice(msg);
                    break;
                case TOPUP_PAYING:
                    this.paying(msg);
                    break;
                case TOPUP_PAY_SUCCESS:
                    this.paySuccess(msg);
                    break;
                case TOPUP_PAY_FAIL:
                    this.payFail(msg);
                    break;
                case TOPUP_EXIT:
                    this.exit(msg);
                    break;
            }
        }catch (Exception e){
            Log.e(TAG,"onStageChanged error", e);
        }
    }

    /**
     * TOPUP_NOTICE is the only transient stage, so it never overwrites mLastBusinessState.
     */
    private boolean isTransientState(GlobalState state) {
        // 定义哪些状态是临时性的，不计入 lastBusinessState
        return state == GlobalState.TOPUP_NOTICE;
    }
    /**
     * Shows the single-product confirmation screen. The payload is parsed as a TopUpSelect, and
     * isFlashPhone is copied onto the event unchanged.
     */
    private void amount(String msg, boolean isFlashPhone) {
        if (TextUtils.isEmpty(msg)) {
            Log.w(TAG, "amount content empty!");
            return;
        }
        mRepeatTask.restartVoiceTask();
        TopUpSelect topUpSelect = JSONObject.parseObject(msg, TopUpSelect.class);
        // The state is set before the event is built. If the payload lacks mobile info or items,
        // the machine stays in TOPUP_AMOUNT but no event is pushed.
        GlassStateMachine.setState(GlobalState.TOPUP_AMOUNT);
        TopUpAmountEventData eventData = this.getAmountEventData(topUpSelect);
        if (eventData != null) {
            eventData.setFlashPhone(isFlashPhone);
            GlassStateMachine.pushEvent(EventState.TOPUP_AMOUNT_EVENT_START, eventData);
            TopUpStateReport.singleTopUpProduct(eventData.getNotice());
        } else {
            Log.w(TAG, "amount content empty!");
        }
    }

    /**
     * Ends the flow after a failed payment. It maps the optional resultCode to an ErrorCode and
     * falls back to Q100500 for a missing or unlisted code. The raw resultCode, or null, is what
     * gets reported.
     */
    private void payFail(String msg) {
        TopUpHelper.release();
        mRepeatTask.clearVoiceTask();
        sIsPayCompleted = true;
        ErrorCode errorCode = ErrorCode.Q100500;
        // TOPUP_PAY_FAIL is set first and TOPUP_EXIT is set after the failure event is pushed.
        // From then on, onStageChanged drops every stage except TOPUP_BEGIN.
        GlassStateMachine.setState(GlobalState.TOPUP_PAY_FAIL);
        String type = null;
        if (!TextUtils.isEmpty(msg)) {
            JSONObject jsonObject = JSONObject.parseObject(msg);
            if (jsonObject.containsKey("resultCode")) {
                String resultCode = jsonObject.getString("resultCode");
                type = resultCode;
                if (!TextUtils.isEmpty(resultCode)) {
                    // Example: "PAY_RESULT_BALANCE_NOT_ENOUGH" gives Q100562. Both verify codes
                    // share Q100563, and an unknown value such as "X" keeps Q100500.
                    switch (resultCode) {
                        case "PAY_RESULT_EXCEED_LIMIT":
                            errorCode = ErrorCode.Q100560;
                            break;
                        case "PAY_RESULT_PAYMENT_CLOSED":
                            errorCode = ErrorCode.Q100559;
                            break;
                        case "PAY_RESULT_BALANCE_NOT_ENOUGH":
                            errorCode = ErrorCode.Q100562;
                            break;
                        case "PAY_RESULT_VERIFY_FAIL":
                        case "PAY_RESULT_VERIFY_PENDING":
                            errorCode = ErrorCode.Q100563;
                            break;
                        case "PAY_RESULT_ALREADY_UNBIND":
                            errorCode = ErrorCode.Q100504;
                            break;
                        case "PAY_RESULT_SAME_USER":
                            errorCode = ErrorCode.Q100564;
                            break;
                        case "PAY_RESULT_UNSUPPORT_CODE":
                            errorCode = ErrorCode.Q100561;
                    }
                }
            }
        }
        Log.i(TAG, "payFailed errorCode:" + errorCode + " content:" + msg);
        // The failure dialog shows the error code's message at priority 3, closes after 3 seconds
        // and ignores spoken exit commands.
        NormalEventData eventData = new NormalEventData();
        eventData.setMessage(errorCode.getMessage());//异常文案
        eventData.setPriority(3);
        eventData.setTopAnimViewResourceId("rokid_anim/rokid_common_error.json");//异常背景动画
        eventData.setAutoExitTimeInSeconds(3);
        eventData.setIgnoreCommandExit(true);
        GlassStateMachine.pushEvent(EventState.PAY_EVENT_FAILED, eventData);
        GlassStateMachine.setState(GlobalState.TOPUP_EXIT);
        TopUpStateReport.orderFail(type);
        // The result is reported with the error code name. On a device without a screen, binding
        // pay is exited at once.
        PaySDKWrapper.getInstance().doPayResult(errorCode.name(), errorCode.getMessage());
        if (!AndroidCameraUtil.hasScreen()) {
            PaySDKWrapper.getInstance().exitBindingPay(false, false);
        }
    }

    /**
     * The helper is released before the empty check. An empty payload therefore releases it and
     * then returns, leaving the state and the completed flag unchanged.
     */
    private void paySuccess(String msg) {
        TopUpHelper.release();
        Log.i(TAG, "paySuccess content=" + msg);
        if (TextUtils.isEmpty(msg)) {
            Log.w(TAG, "paySuccess content empty!");
            return;
        }
        mRepeatTask.clearVoiceTask();
        sIsPayCompleted = true;
        GlassStateMachine.setState(GlobalState.TOPUP_PAY_SUCCESS);
        JSONObject jsonObject = JSONObject.parseObject(msg);
        NormalEventData eventData = new NormalEventData();
        // Each payload field is optional. finalPrice is formatted through StringUtils.formatAmount
        // and only then gets the currency symbol and unit.
        if (jsonObject != null && jsonObject.containsKey("finalPrice")) {
            String amount = jsonObject.getString("finalPrice");
            eventData.setAmount(StringUtils.formatAmount(amount));
            eventData.setCurrencyType("¥");
            eventData.setCurrencyTypeName("元");
        }
        eventData.setAutoExitTimeInSeconds(5);
        if (jsonObject != null && jsonObject.containsKey("tip")) {
            String tip = jsonObject.getString("tip");
            if (!TextUtils.isEmpty(tip)) {
                eventData.setSubMessage(tip);
            }
        }
        if (jsonObject != null && jsonObject.containsKey("notice")) {
            String notice = jsonObject.getString("notice");
            eventData.setTtsMessage(notice);
        }
        // The headline "支付成功" means payment succeeded. The tip line is set to an empty string, and
        // the 5-second auto-exit is longer than the 3 seconds used on failure.
        eventData.setMessage("支付成功");
        eventData.setPriority(3);
        eventData.setTipMessage("");
        eventData.setTopAnimViewResourceId("rokid_anim/rokid_pay_success.json");
        eventData.setIgnoreCommandExit(true);
        GlassStateMachine.pushEvent(EventState.PAY_EVENT_SUCCESS, eventData);
        Log.w(TAG, "paySuccess done");
        if (!AndroidCameraUtil.hasScreen()) {
            PaySDKWrapper.getInstance().exitBindingPay(false, false);
        }
        // Unlike payFail, this method leaves the state at TOPUP_PAY_SUCCESS and does not set
        // TOPUP_EXIT. The report receives the formatted amount and the tip, either of which may be
        // null if the payload lacked them.
        TopUpStateReport.orderSuccess(eventData.getAmount(), eventData.getSubMessage());
        JSONObject info = TopUpHelper.getOrderResult(jsonObject, mScanCallBack);
        // "9000" is the result code used for success, sent along with the order info built from
        // the payload and the scan callback.
        PaySDKWrapper.getInstance().doPayResult("9000", "支付成功", info);
    }

    /**
     * Shows an endlessly looping paying animation. The amount is shown raw, without formatAmount.
     * mRepeatTask is neither restarted nor cleared here.
     */
    private void paying(String msg) {
        TopUpHelper.release();
        GlassStateMachine.setState(GlobalState.TOPUP_PAYING);
        JSONObject jsonObject = JSONObject.parseObject(msg);
        NormalEventData eventData = new NormalEventData();
        if (jsonObject != null && jsonObject.containsKey("amount")) {
            String amount = jsonObject.getString("amount");
            eventData.setAmount(amount);
            eventData.setCurrencyType("¥");
            eventData.setCurrencyTypeName("元");
        }
        eventData.setMessage(GlassVoiceEnum.GV_PAY_PAYING.getTipMessage());
        eventData.setTopAnimViewResourceId("rokid_anim/rokid_paying.json");
        eventData.setAnimInfinite(true);
        GlassStateMachine.pushEvent(EventState.PAY_EVENT_PAY_REQUEST_STARTED, eventData);
        TopUpStateReport.orderPaying();
    }

    /**
     * Ends the flow at the server's request. A non-empty notice inside the payload replaces the
     * default exit text.
     */
    private void exit(String content) {
        GlassVoiceEnum exitVoice = GlassVoiceEnum.GV_TOP_UP_EXIT;
        String tts = exitVoice.getVoiceMessage();
        if (!TextUtils.isEmpty(content)) {
            JSONObject contentJson = JSONObject.parseObject(content);
            // The notice sits in a JSON string nested under "data". A missing data field leaves dataJson
            // null, and the default exit text is kept.
            JSONObject dataJson = JSONObject.parseObject(contentJson.containsKey("data") ? contentJson.getString("data") : null);
            if (dataJson != null && dataJson.containsKey("notice")) {
                String noticeResult = dataJson.getString("notice");
                if (!TextUtils.isEmpty(noticeResult)) {
                    tts = noticeResult;
                }
            }
        }
        // The error code Q100571 and the default exit voice id are used whether or not the text
        // was replaced.
        doExit(tts, exitVoice.getVoiceId(), ErrorCode.Q100571);
    }

    /**
     * Shared exit path used by the timeout, exit and needAuth. The report is written before the
     * state changes, so it records the stage being left. The callback is unregistered and the
     * voice task is also cleared directly.
     */
    private void doExit(String tts, int voiceId, ErrorCode errorCode) {
        TopUpHelper.release();
        TopUpStateReport.exit(tts, GlassStateMachine.getState());
        GlassStateMachine.setState(GlobalState.TOPUP_EXIT);
        GlassStateMachine.unregister(mStateMachineCallback);
        mRepeatTask.clearVoiceTask();
        // After 3000 ms, the same length as the dialog's auto-exit, binding pay is exited and the
        // error code and text are reported.
        ThreadUtils.executeDelayed(new Runnable() {
            @Override
            public void run() {
                // If the scene is no longer top-up by the time the delay ends, the result is not
                // reported.
                if (!AlipayGlassSdk.getInstance(mContext).getSceneData().isTopUp()) {
                    return;
                }
                PaySDKWrapper.getInstance().exitBindingPay(false, false);
                PaySDKWrapper.getInstance().doPayResult(errorCode.name(), tts);
            }
        }, TAG, 3000L);
        NormalEventData eventData = new NormalEventData();
        eventData.setMessage(tts);
        eventData.setOpenMic(false);
        eventData.setVoiceId(voiceId);
        eventData.setPriority(3);
        eventData.setTopAnimViewResourceId("rokid_anim/rokid_exit.json");
        eventData.setAutoExitTimeInSeconds(3);
        GlassStateMachine.pushEvent(EventState.ERROR_EVENT_SHOW_DIALOG, eventData);
    }

    /**
     * Shows a correction message on the screen the user is already on, chosen by
     * mPrevBusinessState. It does not change the global state. If the previous stage has no
     * matching screen, nothing is pushed.
     */
    private void notice(String content) {
        Log.i(TAG, "notice called");
        if (TextUtils.isEmpty(content)) {
            Log.w(TAG, "notice content empty!");
            return;
        }
        AlipayGlassSdk.getInstance(mContext).getGlassSDKImpl().getMetaInfo();

        mRepeatTask.restartVoiceTask();
        JSONObject jsonObject = JSONObject.parseObject(content);
        // As in exit, "data" holds a JSON string that needs a second parse.
        if (jsonObject.containsKey("data")) {
            JSONObject tempJSON = JSONObject.parseObject(jsonObject.getString("data"));
            if (tempJSON.containsKey("notice")) {
                String notice = tempJSON.getString("notice");
                Log.i(TAG, "notice, prevBusinessState=" + mPrevBusinessState);
                // Example: SELECT then NOTICE gives prev=SELECT, so the text goes to the select
                // screen's error event. After AMOUNT it goes to the amount screen instead.
                if (mPrevBusinessState == GlobalState.TOPUP_SELECT || mPrevBusinessState == GlobalState.TOPUP_SELECT_NOTICE) {
                    TopUpSelectEventData eventData = new TopUpSelectEventData();
                    eventData.setNotice(notice);
                    GlassStateMachine.pushEvent(EventState.TOPUP_SELECT_EVENT_ERROR, eventData);
                } else if (mPrevBusinessState == GlobalState.TOPUP_AMOUNT) {
                    TopUpAmountEventData eventData = new TopUpAmountEventData();
                    eventData.setNotice(notice);
                    GlassStateMachine.pushEvent(EventState.TOPUP_AMOUNT_EVENT_ERROR, eventData);
                } else if (mPrevBusinessState == GlobalState.TOPUP_MODIFY_PHONE || mPrevBusinessState == GlobalState.TOPUP_MODIFY_RESULT) {
                    TopUpModifyPhoneEventData eventData = new TopUpModifyPhoneEventData();
                    eventData.setNotice(notice);
                    // Clear is false, so the number already on the edit screen stays visible.
                    eventData.setClear(false);
                    GlassStateMachine.pushEvent(EventState.TOPUP_MODIFY_EVENT_ERROR, eventData);
                }
            }
        }
    }

    /**
     * Asks the user to authorise the phone number from the payload. The raw content is reported
     * first. An empty payload, a missing mobileNo or an empty mobileNo all exit with the same
     * text, voice id 0 and Q100577.
     */
    private void needAuth(String content) {
        TopUpStateReport.needAuth(content);
        if (TextUtils.isEmpty(content)) {
            Log.w(TAG, "needAuth content empty!");
            doExit("没有可授权手机号", 0, ErrorCode.Q100577);
        } else {
            JSONObject jsonObject = JSONObject.parseObject(content);
            if (jsonObject != null && jsonObject.containsKey("mobileNo")) {
                String mobided = jsonObject.getString("mobileNo");
                if (TextUtils.isEmpty(mobided)) {
                    doExit("没有可授权手机号", 0, ErrorCode.Q100577);
                } else {
                    // On success, the state is set to COFFEE_AUTH. The bind event carries the
                    // phone number and a prompt asking the user to say a consent word.
                    GlassStateMachine.setState(GlobalState.COFFEE_AUTH);
                    LuckinBindEventData eventData = new LuckinBindEventData();
                    eventData.setBindPhone(mobided);
                    eventData.setVoiceInputPromptString("同意请说“好的”");
                    GlassStateMachine.pushEvent(EventState.TOPUP_BIND_EVENT_START, eventData);
                    // The voice task is restarted only on this success path. The exit paths clear
                    // it through doExit.
                    mRepeatTask.restartVoiceTask();
                }
            } else {
                doExit("没有可授权手机号", 0, ErrorCode.Q100577);
            }
        }
    }

    /**
     * Opens the phone-number edit screen, or reports a problem with it. With an empty notice, a
     * START event is pushed with the default modify prompt and fromClearNum set. With any other
     * notice, an ERROR event is pushed.
     */
    private void modifyPhone(String content) {
        if (TextUtils.isEmpty(content)) {
            Log.w(TAG, "modifyPhone content empty!");
            return;
        }
        JSONObject jsonObject = JSONObject.parseObject(content);
        if (jsonObject == null) {
            Log.w(TAG, "modifyPhone content empty!");
            return;
        }
        mRepeatTask.restartVoiceTask();
        //清除、变更号码等
        GlassStateMachine.setState(GlobalState.TOPUP_MODIFY_PHONE);
        TopUpModifyPhoneEventData eventData = new TopUpModifyPhoneEventData();
        if (jsonObject.containsKey("notice")) {
            String notice = jsonObject.getString("notice");
            eventData.setNotice(notice);
        }
        // getBoolean returns a Boolean that is unboxed here, so the value must be present and not
        // null.
        if (jsonObject.containsKey("isRepeat")) {
            boolean isRepeat = jsonObject.getBoolean("isRepeat");
            eventData.setRepeat(isRepeat);
        }
        if (jsonObject.containsKey("phoneNum")) {
            String phoneNum = jsonObject.getString("phoneNum");
            // The invalid-number prompt is matched by exact text. When it matches, the number is
            // blanked even if phoneNum is present, so the user starts again.
            if ("手机号码不正确，请重新输入".equals(eventData.getNotice())) {
                eventData.setPhone("");
                eventData.setClear(true);
            } else {
                eventData.setPhone(phoneNum);
                eventData.setClear(false);
            }
        } else {
            eventData.setPhone("");
            eventData.setClear(true);
        }
        if (TextUtils.isEmpty(eventData.getNotice())) {
            eventData.setFromClearNum(true);
            eventData.setNotice(GlassVoiceEnum.GV_TOP_UP_MODIFY_PHONE.getVoiceMessage());
            GlassStateMachine.pushEvent(EventState.TOPUP_MODIFY_EVENT_START, eventData);
        } else {
            GlassStateMachine.pushEvent(EventState.TOPUP_MODIFY_EVENT_ERROR, eventData);
        }
        // For START events the reported notice is the default prompt set just above, not a value
        // from the server.
        TopUpStateReport.clearPhoneNum(eventData.getNotice());
    }

    /**
     * Updates the edit screen as spoken digits arrive. The state set is TOPUP_MODIFY_PHONE, while
     * onStageChanged has already recorded TOPUP_MODIFY_RESULT as the last stage.
     */
    private void modifyPhoneResult(String content) {
        if (TextUtils.isEmpty(content)) {
            Log.w(TAG, "modifyPhoneResult content empty!");
            return;
        }
        JSONObject jsonObject = JSONObject.parseObject(content);
        if (jsonObject == null) {
            Log.w(TAG, "modifyPhoneResult content empty!");
            return;
        }
        mRepeatTask.restartVoiceTask();
        //清除、变更号码等
        GlassStateMachine.setState(GlobalState.TOPUP_MODIFY_PHONE);
        TopUpModifyPhoneEventData eventData = new TopUpModifyPhoneEventData();
        // isEmpty separates a number that is meant to be empty from speech that was not
        // understood. An empty phone with isEmpty false sets clear to true. An empty phone with
        // isEmpty true, or any non-empty phone, sets clear to false.
        boolean isEmpty = false;
        if (jsonObject.containsKey("isEmpty")) {
            isEmpty = jsonObject.getBoolean("isEmpty");
        }
        if (jsonObject.containsKey("phoneNum")) {
            String phone = jsonObject.getString("phoneNum");
            eventData.setPhone(phone);
            if (TextUtils.isEmpty(phone) && !isEmpty) {
                //语音都没有听清
                eventData.setClear(true);
            } else {
                eventData.setClear(false);
            }
        }
        // tts keeps the server's notice even when the notice is overwritten below, and tts is what
        // gets reported at the end.
        if (jsonObject.containsKey("notice")) {
            String notice = jsonObject.getString("notice");
            eventData.setNotice(notice);
            eventData.setTts(notice);
        }
        // 判断是否来自变更号码
        if (mPrevBusinessState == GlobalState.TOPUP_MODIFY_PHONE) {
            eventData.setFromChange(TextUtils.isEmpty(eventData.getPhone()));//输入手机时变更需要phoneNum证明听清楚了，变更时raw没有phoneNum也没有清除的句柄，肯定是没听清楚
        }
        // When isComplete is present, the screen notice is replaced. true gives the confirm prompt
        // "请说“确认”". false gives the default modify prompt if the phone is empty, cleared or from a
        // change, and the incomplete-number prompt otherwise. When isComplete is absent, the
        // server notice is kept.
        if (jsonObject.containsKey("isComplete")) {
            boolean isCplete = jsonObject.getBoolean("isComplete");
            if (isCplete) {
                eventData.setNotice("请说“确认”");
            } else {
                if (TextUtils.isEmpty(eventData.getPhone()) //语音都没有听清
                        || eventData.isClear()
                        || eventData.isFromChange()) {
                    eventData.setNotice(GlassVoiceEnum.GV_TOP_UP_MODIFY_PHONE.getVoiceMessage());
                } else {
                    eventData.setNotice(GlassVoiceEnum.GV_TOP_UP_MODIFY_PHONE_NO_COMPLETE.getVoiceMessage());
                }

            }
            eventData.setComplete(isCplete);
        }
        GlassStateMachine.pushEvent(EventState.TOPUP_MODIFY_EVENT_START, eventData);
        TopUpStateReport.phoneNumInput(eventData.getTts());
    }

    /**
     * Shows the list of top-up amounts. isNotice only chooses which report call is made, since
     * both paths push the same TOPUP_SELECT_EVENT.
     */
    private void select(String msg, boolean isNotice, boolean isFlashPhone) {
        if (TextUtils.isEmpty(msg)) {
            Log.w(TAG, "select content empty!");
            return;
        }
        mRepeatTask.restartVoiceTask();
        TopUpSelect topUpSelect = JSONObject.parseObject(msg, TopUpSelect.class);
        // TOPUP_SELECT is set for TOPUP_SELECT_NOTICE too. The state is set even when no event
        // ends up being pushed.
        GlassStateMachine.setState(GlobalState.TOPUP_SELECT);
        TopUpSelectEventData eventData = this.getSelectEventData(topUpSelect, isNotice);
        if (eventData != null) {
            eventData.setFlashPhone(isFlashPhone);
            GlassStateMachine.pushEvent(EventState.TOPUP_SELECT_EVENT, eventData);
            if (isNotice) {
                TopUpStateReport.defaultTopUpProducts(eventData.getNotice());
            } else {
                TopUpStateReport.normalTopUpProducts(eventData.getNotice());
            }
        } else {
            Log.w(TAG, "select eventData empty!");
        }
    }

    /**
     * Starts a flow and ignores msg. The callback is unregistered before it is registered, so both
     * a fresh start and a restart after doExit end with it registered.
     */
    private void begin(String msg) {
        mRepeatTask.restartVoiceTask();
        GlassStateMachine.unregister(mStateMachineCallback);
        GlassStateMachine.register(mStateMachineCallback);
        // The state set is SDK_SCAN_BEGIN, not a top-up state.
        GlassStateMachine.setState(GlobalState.SDK_SCAN_BEGIN);
        NormalEventData eventData = new NormalEventData();
        GlassStateMachine.pushEvent(EventState.TOPUP_BEGIN_EVENT, eventData);
        try {
            // PAY_INIT_ASR defaults to "" and launchQuick to false. A failing lookup or cast only
            // skips the start report, because the begin event has already been pushed.
            Map<String, Object> tempMap = PaySDKWrapper.getScanParams();
            String initAsr = (String) tempMap.getOrDefault("PAY_INIT_ASR", "");
            Boolean quick = (Boolean) tempMap.getOrDefault("launchQuick", false);
            TopUpStateReport.start(quick != null && quick, initAsr);
        } catch (Exception e) {
            Log.e(TAG, "loading error", e);
        }
    }

    /**
     * Public start of a flow. It stores the callback and resets the completed flag. An unbound
     * account outside the demo app fails the scan with 1012, and on one specific device
     * manufacturer with a host callback the state is set to SDK_EXIT. Otherwise the flow goes into
     * TOPUP_BEGIN.
     */
    public void launch(ScanCallBack scanCallBack) {
        this.mScanCallBack = scanCallBack;

        sIsPayCompleted = false;

        if (!JNIInterface.getBindStatus() && !BizLocalConfig.getInstance().isGlassDemoApp()) {
            scanCallBack.onScanFailed(1012, null, null);
            Log.e(TAG, "alipayScan 未绑定支付宝账号");
            boolean isQuark = TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Quark");
            GlassSDKCallback callback = AlipayGlassSdk.getInstance(mContext).getGlassSDKImpl().getGlassCallback();
            if (callback != null && isQuark) {
                GlassStateMachine.setState(GlobalState.SDK_EXIT);
            }
            return;
        } else {
            onStageChanged(GlobalState.TOPUP_BEGIN, null);
        }
    }

    /**
     * Returns null when the payload, its mobile info or its item list is missing or empty. The
     * original price is set only for discounted items, so the UI can show it struck through.
     */
    private TopUpAmountEventData getAmountEventData(TopUpSelect topUpSelect) {
        if (topUpSelect == null || topUpSelect.getMobileInfo() == null || topUpSelect.getTopUpItems().isEmpty()) {
            return null;
        }
        TopUpAmountEventData eventData = new TopUpAmountEventData();
        eventData.setPhoneNum(topUpSelect.getMobileInfo().getMobile());
        eventData.setOperator(topUpSelect.getMobileInfo().getSubOperator());
        eventData.setSelf(topUpSelect.isMyNum());
        eventData.setRepeat(topUpSelect.isRepeat());
        eventData.setNotice(topUpSelect.getNotice());
        // stripTrailingZeros plus toPlainString turns 30.00 into "30" and 29.50 into "29.5". It
        // keeps 100 as "100" instead of 1E+2.
        String finalAmount = new BigDecimal(topUpSelect.getFinalPrice()).stripTrailingZeros().toPlainString();
        String originAmount = new BigDecimal(topUpSelect.getPrice()).stripTrailingZeros().toPlainString();
        if (topUpSelect.isDiscount()) {
            eventData.setOriginAmount(originAmount);
        }
        eventData.setAmount(finalAmount);
        return eventData;
    }

    /**
     * Like getAmountEventData, but it builds a price list. The same notice text is used both for
     * display and for speech.
     */
    private TopUpSelectEventData getSelectEventData(TopUpSelect topUpSelect, boolean isEasy) {
        if (topUpSelect == null || topUpSelect.getMobileInfo() == null || topUpSelect.getTopUpItems().isEmpty()) {
            return null;
        }
        TopUpSelectEventData eventData = new TopUpSelectEventData();
        eventData.setPhoneNum(topUpSelect.getMobileInfo().getMobile());
        eventData.setOperator(topUpSelect.getMobileInfo().getSubOperator());
        eventData.setSelf(topUpSelect.isMyNum());
        eventData.setRepeat(topUpSelect.isRepeat());
        eventData.setNotice(topUpSelect.getNotice());
        eventData.setTTS(topUpSelect.getNotice());
        List<TopUpPrice> priceList = new ArrayList<>();
        // Null items are skipped, and the remaining prices keep their order, each formatted the
        // same way as in getAmountEventData.
        for (TopUpItem item : topUpSelect.getTopUpItems()) {
            if (item != null) {
                TopUpPrice price = new TopUpPrice();
                price.setPrice(new BigDecimal(item.getFinalPrice()).stripTrailingZeros().toPlainString());
                priceList.add(price);
            }
        }
        eventData.setPriceList(priceList);
        return eventData;
    }
}
