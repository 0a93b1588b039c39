/*
 * Drives a voice coffee order from the ordering agent's JSON messages. handleAiData maps a
 * message's "type" to a GlobalState and passes it, with the raw text, to onStageChanged. That
 * method sets the shared GlassStateMachine state, pushes UI events, and uses dataOf to pull out
 * the payload. A 60 s TimeoutTask is restarted by most steps and cancelled on success, failure and
 * exit; when it expires, it exits the scene. doExit sets COFFEE_EXIT, after which only
 * COFFEE_BEGIN is accepted, and reports the result to PaySDKWrapper 3 s later. The pay-completed
 * flag is static, so it is shared by all instances.
 */
package com.alipay.coffee.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.JNIInterface;
import com.alipay.api.callback.ScanCallBack;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.coffee.mgr.model.CoffeeCart;
import com.alipay.coffee.mgr.model.CoffeeOrder;
import com.alipay.coffee.mgr.model.CoffeeRecommend;
import com.alipay.coffee.mgr.model.CoffeeShopInfo;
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
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinOrderEventData;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinPickNumEventData;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinRecomEventData;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinShopAddressEventData;
import com.alipay.glass.ui.voice.GlassVoiceEnum;
import com.alipay.zoloz.common.utils.ThreadUtils;

import java.util.List;

/**
 * Voice coffee ordering: turns each step the ordering agent answers (recommend, cart, review, shop
 * choice, authorisation, paying, success, failure, exit) into the state machine's state and the
 * events the glass UI shows. Mirrors TopUpSDKImpl for the coffee scene.
 */
public class CoffeeSDKImpl {
    public static final String TAG = "CoffeeSDKImpl";

    /** Set by payment success or failure; cleared by resetPayCompletedFlag. */
    private static boolean sIsPayCompleted;

    /**
     * Used only to reach AlipayGlassSdk for the glass callback and the scene data.
     */
    private final Context mContext;
    /** Last non-notice step, to which a notice is shown. */
    private GlobalState mLastBusinessState;

    /**
     * Inactivity timer: each restartVoiceTask gives the user another TimeoutTask.TIMEOUT_MILLIS
     * (60 s). If no step restarts or clears it in that time, the session exits with Q100573. The
     * listener runs on the background handler's thread, not the caller's.
     */
    private final TimeoutTask mRepeatTask = new TimeoutTask(new TimeoutTask.TimeoutListener() {
        @Override
        public void onTimeout() {
            Log.i(TAG, "onTimeout, lastBusinessState=" + mLastBusinessState);
            doExit(GlassVoiceEnum.GV_COFFEE_EXIT.getVoiceMessage(), GlassVoiceEnum.GV_COFFEE_EXIT.getVoiceId(),
                    ErrorCode.Q100573);
        }
    });

    public CoffeeSDKImpl(Context context) {
        mContext = context;
    }

    /**
     * Starts a coffee order. Without a bound account (outside the demo app) it fails with 1012 and
     * never enters the flow; otherwise the flow begins at COFFEE_BEGIN.
     */
    public void launch(ScanCallBack scanCallBack) {
        // Cleared before the bind check, so a failed launch also starts with the flag false rather
        // than keeping a previous order's value.
        sIsPayCompleted = false;
        // The demo app skips the binding requirement. Outside it, an unbound account stops here,
        // and the state machine and timer are never touched.
        if (!JNIInterface.getBindStatus() && !BizLocalConfig.getInstance().isGlassDemoApp()) {
            Log.e(TAG, "launch: no bound alipay account");
            if (scanCallBack != null) {
                scanCallBack.onScanFailed(1012, null, null);
            }
            return;
        }
        // Goes through onStageChanged rather than setting state directly, because COFFEE_BEGIN is
        // the one state its exit guard lets through.
        onStageChanged(GlobalState.COFFEE_BEGIN, null);
    }

    public static boolean isPayCompleted() {
        return sIsPayCompleted;
    }

    public static void resetPayCompletedFlag() {
        sIsPayCompleted = false;
    }

    public void handleAiData(String aiResult) {
        Log.i(TAG, "handleAiData:" + aiResult + ",currentState=" + GlassStateMachine.getState());
        // A message with no "type" key is dropped entirely; not even the glass callback hears of
        // it.
        JSONObject jsonObject = JSON.parseObject(aiResult);
        if (jsonObject == null || !jsonObject.containsKey("type")) {
            return;
        }
        // A type that maps to no state is not passed to onStageChanged. It is only checked for the
        // substring SYSTEM_ERROR anywhere in the raw text, which makes the glasses speak an error
        // at priority 1.
        GlobalState state = CoffeeHelper.getState(jsonObject.getString("type"));
        if (state != null) {
            onStageChanged(state, aiResult);
        } else if (aiResult.contains("SYSTEM_ERROR")) {
            TTSEventData eventData = new TTSEventData();
            eventData.setVoiceMsg("系统错误");
            eventData.setPriority(1);
            GlassStateMachine.pushEvent(EventState.TTS_EVENT, eventData);
        }
        // Every message that has a type reaches the callback, whether or not it mapped to a state
        // or onStageChanged ignored it.
        GlassSDKCallback callback = AlipayGlassSdk.getInstance(mContext).getGlassSDKImpl().getGlassCallback();
        if (callback != null) {
            callback.onViIntentResult(StreamBizType.Coffee.getBizType(), aiResult, null);
        }
    }

    public void onStageChanged(GlobalState state, String msg) {
        try {
            GlobalState curState = GlassStateMachine.getState();
            Log.i(TAG, "onStageChanged, curState=" + curState + ", new state=" + state + ", content=" + msg);
            // After an exit, late agent messages are ignored so they cannot revive screens.
            // COFFEE_BEGIN alone may start a new order from these states.
            if ((curState == GlobalState.SDK_EXITING || curState == GlobalState.SDK_EXIT
                    || curState == GlobalState.COFFEE_EXIT) && state != GlobalState.COFFEE_BEGIN) {
                Log.w(TAG, "onStageChanged coffee already done, ignore message");
                return;
            }
            // Parsed before the switch, so every case sees either the "data" payload or, when
            // there is none, the whole message.
            JSONObject data = dataOf(msg);
            // A notice does not replace the remembered step, so notice can place its toast on the
            // screen the user is still looking at.
            if (state != GlobalState.COFFEE_NOTICE) {
                mLastBusinessState = state;
            }
            switch (state) {
                case COFFEE_BEGIN:
                    // Most business steps restart the 60 s timer, so each agent reply gives the
                    // user a fresh minute to answer.
                    mRepeatTask.restartVoiceTask();
                    GlassStateMachine.setState(GlobalState.COFFEE_BEGIN);
                    GlassStateMachine.pushEvent(EventState.COFFEE_LOADING, new NormalEventData());
                    break;
                case COFFEE_AUTH:
                    needAuth(data);
                    break;
                case COFFEE_RECOMMEND: {
                    mRepeatTask.restartVoiceTask();
                    GlassStateMachine.setState(GlobalState.COFFEE_RECOMMEND);
                    LuckinRecomEventData eventData = CoffeeHelper.genRecommendEventData(
                            data == null ? null : data.toJavaObject(CoffeeRecommend.class));
                    if (eventData != null) {
                        GlassStateMachine.pushEvent(EventState.COFFEE_RECOMMEND_EVENT_START, eventData);
                    }
                    break;
                }
                case COFFEE_CART_ADD:
                    mRepeatTask.restartVoiceTask();
                    GlassStateMachine.setState(GlobalState.COFFEE_CART_ADD);
                    CoffeeHelper.genCartAddEventData(data == null ? null : data.toJavaObject(CoffeeCart.class));
                    break;
                case COFFEE_ORDER_REVIEW: {
                    mRepeatTask.restartVoiceTask();
                    GlassStateMachine.setState(GlobalState.COFFEE_ORDER_REVIEW);
                    LuckinOrderEventData eventData = CoffeeHelper.genOrderReviewEventData(
                            data == null ? null : data.toJavaObject(CoffeeCart.class));
                    GlassStateMachine.pushEvent(EventState.COFFEE_ORDER_REVIEW, eventData);
                    break;
                }
                case COFFEE_SHOP_SELECT: {
                    mRepeatTask.restartVoiceTask();
                    GlassStateMachine.setState(GlobalState.COFFEE_SHOP_SELECT);
                    // A payload without "shopList" gives a null list to genShopListEventData. No
                    // event is pushed when that yields null.
                    List<CoffeeShopInfo> shops = data == null || !data.containsKey("shopList") ? null
                            : data.getJSONArray("shopList").toJavaList(CoffeeShopInfo.class);
                    LuckinShopAddressEventData eventData = CoffeeHelper.genShopListEventData(shops);
                    if (eventData != null) {
                        GlassStateMachine.pushEvent(EventState.COFFEE_SHOP_ADDRESS_SELECT_EVENT_START, eventData);
                    }
                    break;
                }
                case COFFEE_CLEAR_CARTLIST:
                    // The agent can ask to exit by clearing the cart with "exit": true. This ends
                    // the scene with Q100572, the same code as an explicit COFFEE_EXIT. Otherwise
                    // the cart is cleared and a loading screen shows.
                    if (data != null && data.getBooleanValue("exit")) {
                        doExit(GlassVoiceEnum.GV_COFFEE_EXIT.getVoiceMessage(), GlassVoiceEnum.GV_COFFEE_EXIT.getVoiceId(),
                                ErrorCode.Q100572);
                    } else {
                        GlassStateMachine.setState(GlobalState.COFFEE_CLEAR_CARTLIST);
                        GlassStateMachine.pushEvent(EventState.COFFEE_LOADING, new NormalEventData());
                    }
                    break;
                case COFFEE_NOTICE:
                    notice(data);
                    break;
                case COFFEE_START_PROCESSING:
                    // Shows order loading without changing the machine state or the timer.
                    // COFFEE_END_PROCESSING below only restarts the timer.
                    GlassStateMachine.pushEvent(EventState.COFFEE_ORDER_LOADING_EVENT, new LuckinOrderEventData());
                    break;
                case COFFEE_END_PROCESSING:
                    mRepeatTask.restartVoiceTask();
                    break;
                case COFFEE_ORDER_PAYING:
                    mRepeatTask.restartVoiceTask();
                    GlassStateMachine.setState(GlobalState.COFFEE_ORDER_PAYING);
                    GlassStateMachine.pushEvent(EventState.PAY_EVENT_PAY_REQUEST_STARTED, new NormalEventData());
                    break;
                case COFFEE_PAYMENT_COMPLETE:
                    // Marks the payment done but keeps the timer running, because the order result
                    // (success or failure) is still to come.
                    sIsPayCompleted = true;
                    GlassStateMachine.setState(GlobalState.COFFEE_PAYMENT_COMPLETE);
                    break;
                case COFFEE_ORDER_SUCCESS: {
                    // The timer is cleared so a finished order cannot later be exited by timeout.
                    mRepeatTask.clearVoiceTask();
                    sIsPayCompleted = true;
                    GlassStateMachine.setState(GlobalState.COFFEE_ORDER_SUCCESS);
                    LuckinPickNumEventData eventData = CoffeeHelper.genOrderSuccessInfo(
                            data == null ? null : data.toJavaObject(CoffeeOrder.class));
                    if (eventData != null) {
                        GlassStateMachine.pushEvent(EventState.COFFEE_PICK_NUM_EVENT_START, eventData);
                    }
                    // Reports success to the pay wrapper with result status "9000" and the Q100000
                    // message.
                    PaySDKWrapper.getInstance().doPayResult("9000", ErrorCode.Q100000.getMessage());
                    break;
                }
                case COFFEE_ORDER_FAILED: {
                    mRepeatTask.clearVoiceTask();
                    sIsPayCompleted = true;
                    GlassStateMachine.setState(GlobalState.COFFEE_ORDER_FAILED);
                    NormalEventData eventData = new NormalEventData();
                    // The agent's "notice" is used when present, otherwise the Q100500 message.
                    // The same text is shown and reported, with the code name Q100500.
                    eventData.setMessage(data != null && data.containsKey("notice") ? data.getString("notice")
                            : ErrorCode.Q100500.getMessage());
                    GlassStateMachine.pushEvent(EventState.COFFEE_ERROR, eventData);
                    PaySDKWrapper.getInstance().doPayResult(ErrorCode.Q100500.name(), eventData.getMessage());
                    break;
                }
                case COFFEE_EXIT: {
                    // Uses the agent's own farewell text if it sent one, otherwise the default
                    // exit voice message.
                    String notice = data != null && data.containsKey("notice") ? data.getString("notice")
                            : GlassVoiceEnum.GV_COFFEE_EXIT.getVoiceMessage();
                    doExit(notice, GlassVoiceEnum.GV_COFFEE_EXIT.getVoiceId(), ErrorCode.Q100572);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            // Any failure while handling a step is only logged. State or events already pushed for
            // that step stay as they are.
            Log.e(TAG, "onStageChanged error", e);
        }
    }

    /** The "data" object of a message (as object or JSON text), else the message itself. */
    private static JSONObject dataOf(String msg) {
        // Null or empty text gives null, and each case then treats its payload as absent.
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        JSONObject root = JSON.parseObject(msg);
        if (root == null || !root.containsKey("data")) {
            return root;
        }
        Object data = root.get("data");
        // The payload may arrive as a nested object or as JSON text. For
        // {"type":"X","data":"{\"a\":1}"}, the string is parsed again to give {"a":1}.
        return data instanceof JSONObject ? (JSONObject) data : JSON.parseObject(String.valueOf(data));
    }

    private void needAuth(JSONObject data) {
        // Authorisation needs a phone number to show. Without "mobileNo", the flow exits with
        // Q100577 and voice id 0 instead of prompting.
        String mobile = data == null ? null : data.getString("mobileNo");
        if (TextUtils.isEmpty(mobile)) {
            doExit(ErrorCode.Q100577.getMessage(), 0, ErrorCode.Q100577);
            return;
        }
        GlassStateMachine.setState(GlobalState.COFFEE_AUTH);
        LuckinBindEventData eventData = new LuckinBindEventData();
        eventData.setBindPhone(mobile);
        eventData.setVoiceInputPromptString("同意请说“好的”");
        GlassStateMachine.pushEvent(EventState.LUCKIN_BIND_EVENT_START, eventData);
        // The timer restarts only after the prompt is pushed. The early exit above cleared it
        // instead.
        mRepeatTask.restartVoiceTask();
    }

    private void notice(JSONObject data) {
        // A payload without "notice" does nothing, and it does not restart the timer either.
        if (data == null || !data.containsKey("notice")) {
            return;
        }
        mRepeatTask.restartVoiceTask();
        String notice = data.getString("notice");
        // The toast goes to the recommend or shop-list screen when that was the last business
        // step. Every other step, including none yet, gets the order screen's error event.
        if (mLastBusinessState == GlobalState.COFFEE_RECOMMEND) {
            LuckinRecomEventData eventData = new LuckinRecomEventData();
            eventData.setErrorToast(notice);
            GlassStateMachine.pushEvent(EventState.COFFEE_RECOMMEND_EVENT_ERROR, eventData);
        } else if (mLastBusinessState == GlobalState.COFFEE_SHOP_SELECT) {
            LuckinShopAddressEventData eventData = new LuckinShopAddressEventData();
            eventData.setErrorToast(notice);
            GlassStateMachine.pushEvent(EventState.COFFEE_SHOP_ADDRESS_EVENT_ERROR, eventData);
        } else {
            LuckinOrderEventData eventData = new LuckinOrderEventData();
            eventData.setErrorToast(notice);
            GlassStateMachine.pushEvent(EventState.COFFEE_ORDER_EVENT_ERROR, eventData);
        }
        // The notice is also spoken at priority 1, besides being shown as a toast.
        TTSEventData tts = new TTSEventData();
        tts.setVoiceMsg(notice);
        tts.setPriority(1);
        GlassStateMachine.pushEvent(EventState.TTS_EVENT, tts);
    }

    /** Shows the exit notice for 3 s, then leaves the coffee scene and reports the result. */
    private void doExit(String tts, int voiceId, ErrorCode errorCode) {
        // Cleared first so the timeout cannot fire a second exit while this one is pending.
        mRepeatTask.clearVoiceTask();
        // Setting COFFEE_EXIT here makes onStageChanged ignore every later message except
        // COFFEE_BEGIN.
        GlassStateMachine.setState(GlobalState.COFFEE_EXIT);
        NormalEventData eventData = new NormalEventData();
        eventData.setMessage(tts);
        eventData.setOpenMic(false);
        eventData.setVoiceId(voiceId);
        eventData.setPriority(3);
        eventData.setTopAnimViewResourceId("rokid_anim/rokid_exit.json");
        // The dialog's 3 s auto-exit matches the 3000 ms delay of the report below.
        eventData.setAutoExitTimeInSeconds(3);
        GlassStateMachine.pushEvent(EventState.ERROR_EVENT_SHOW_DIALOG, eventData);
        ThreadUtils.executeDelayed(new Runnable() {
            @Override
            public void run() {
                // If the scene is no longer coffee after the 3 s, for example because another flow
                // has started, the binding pay is not exited and no result is reported.
                if (!AlipayGlassSdk.getInstance(mContext).getSceneData().isCoffee()) {
                    return;
                }
                PaySDKWrapper.getInstance().exitBindingPay(false, false);
                PaySDKWrapper.getInstance().doPayResult(errorCode.name(), tts);
            }
        }, TAG, 3000L);
    }
}
