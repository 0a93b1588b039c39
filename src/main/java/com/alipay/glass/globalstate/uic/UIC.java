/*
 * Subscribes to the glass EventBus and turns each state-machine event into sound or a call on the
 * glass UI. onEvent handles the three TTS events at once on the posting thread through
 * GlassVoiceMgr. Every other event is posted to the main looper, where the IGlassUI currently in
 * GlassUIHolder is fetched and dispatch picks the UI method. Helpers build the UI update objects:
 * copy moves fields by reflection, while scanEvent, payEvent, order and dialog map known data
 * types field by field. Events reach this controller only after init has registered it on a bus.
 */
package com.alipay.glass.globalstate.uic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alipay.android.glasspay.R;
import com.alipay.glass.globalstate.event.AmountEventData;
import com.alipay.glass.globalstate.event.BaseEventData;
import com.alipay.glass.globalstate.event.EventBus;
import com.alipay.glass.globalstate.event.NormalEventData;
import com.alipay.glass.globalstate.event.ScanErrorEventData;
import com.alipay.glass.globalstate.event.TTSEventData;
import com.alipay.glass.globalstate.model.EventState;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.log.Log;
import com.alipay.glass.ui.GlassUIDialogParams;
import com.alipay.glass.ui.GlassUIHolder;
import com.alipay.glass.ui.GlassUIUpdateEvent;
import com.alipay.glass.ui.IGlassUI;
import com.alipay.glass.ui.event.BindUIUpdateEvent;
import com.alipay.glass.ui.event.PayUIUpdateEvent;
import com.alipay.glass.ui.event.ScanUIUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinBindEventData;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinBindUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinOrderEventData;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinOrderUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinPickNumEventData;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinPickNumUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinRecomEventData;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinRecomUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinShopAddressEventData;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinShopAddressUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpAmountEventData;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpAmountUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpBindUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpModifyPhoneEventData;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpModifyPhoneUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpSelectEventData;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpSelectUpdateEvent;
import com.alipay.glass.ui.voice.GlassVoiceMgr;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * UI controller of the glass pay SDK: the one subscriber of the state machine's EventBus. It speaks
 * the TTS events and turns every other event into the matching call of the glass UI that
 * GlassUIHolder holds (on the main thread).
 */
public class UIC implements EventBus.Subscriber {
    private static final String TAG = "UIC";
    /**
     * volatile makes the double-checked locking in getInstance work; without it, another thread
     * could see a reference to a UIC that is not fully built.
     */
    private static volatile UIC instance;
    /**
     * Bound to the main looper, so every UI call made from onEvent runs on the Android main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private EventBus eventBus;

    public static UIC getInstance() {
        if (instance == null) {
            synchronized (UIC.class) {
                if (instance == null) {
                    instance = new UIC();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so two init calls cannot both register. It first unregisters from the previous
     * bus, so calling init again moves the subscription and never leaves this controller on two
     * buses. bus must be non-null, since bus.register is called on it directly.
     */
    public synchronized void init(Context context, EventBus bus) {
        this.context = context;
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        eventBus = bus;
        bus.register(this);
    }

    @Override
    public void onEvent(EventState event, BaseEventData data) {
        Log.i(TAG, "onEvent " + event + ", data=" + data);
        switch (event) {
            // These three cases return before the post below, so TTS and ring events never reach
            // the glass UI.
            case TTS_EVENT:
                speak(data);
                return;
            case TTS_EVENT_RING:
                GlassVoiceMgr.playRingSound(R.raw.scan_input_wait, true);
                return;
            // Stops the ring sound that TTS_EVENT_RING started.
            case TTS_EVENT_RING_STOP:
                GlassVoiceMgr.stopRingSound();
                return;
            default:
                break;
        }
        // The UI is looked up when the runnable runs, not when the event arrives, so the UI
        // present at that moment receives it. Runnables posted to one Handler run in the order
        // they were posted, which keeps the events in order.
        mainHandler.post(() -> {
            IGlassUI ui = GlassUIHolder.getGlassUI();
            // With no UI in GlassUIHolder, the event is dropped with a warning and is not replayed
            // later.
            if (ui == null) {
                Log.w(TAG, "no glass UI for " + event);
                return;
            }
            dispatch(ui, event, data);
        });
    }

    /**
     * Only TTSEventData can be spoken; any other data, including null, is ignored.
     */
    private void speak(BaseEventData data) {
        if (!(data instanceof TTSEventData)) {
            return;
        }
        TTSEventData tts = (TTSEventData) data;
        String text;
        int voiceId = tts.getVoiceId();
        // A voice enum, when present, overrides both the text and the voice id. For example,
        // voiceEnum E with voiceMsg "12.5" speaks E.getVoiceMessage("12.5", transCurrencyName)
        // with E's voice id. Without voiceMsg it speaks E's own message. Without an enum, voiceMsg
        // and the data's own voiceId are used.
        if (tts.getVoiceEnum() != null) {
            text = tts.getVoiceMsg() == null ? tts.getVoiceEnum().getVoiceMessage()
                    : tts.getVoiceEnum().getVoiceMessage(tts.getVoiceMsg(), tts.getTransCurrencyName());
            voiceId = tts.getVoiceEnum().getVoiceId();
        } else {
            text = tts.getVoiceMsg();
        }
        // The microphone flag is the inverse of disableMic.
        GlassVoiceMgr.playTTSSession(text, tts.getPriority(), !tts.disableMic(), voiceId);
    }

    /**
     * Runs on the main thread and maps one event to one IGlassUI call. Events with no case fall to
     * default, where they are only logged.
     */
    private void dispatch(IGlassUI ui, EventState event, BaseEventData data) {
        switch (event) {
            case BIND_EVENT_START:
                ui.onNeedUpdateBindUI(new BindUIUpdateEvent(BindUIUpdateEvent.Type.StartVoiceBind));
                break;
            case BIND_EVENT_EXIT:
                ui.onNeedUpdateBindUI(new BindUIUpdateEvent(BindUIUpdateEvent.Type.Exit));
                break;
            case BIND_EVENT_SUCCESS:
                ui.onNeedUpdateBindUI(new BindUIUpdateEvent(BindUIUpdateEvent.Type.Success));
                break;
            case BIND_EVENT_FAIL:
                ui.onNeedUpdateBindUI(new BindUIUpdateEvent(BindUIUpdateEvent.Type.Fail));
                break;
            case LUCKIN_BIND_EVENT_START:
                // The four bind cases differ only in the Type given to the update event. Its other
                // fields come from copy.
                ui.onNeedUpdateLuckinBindUI(copy(data, new LuckinBindUpdateEvent(LuckinBindUpdateEvent.Type.StartVoiceBind), LuckinBindEventData.class));
                break;
            case LUCKIN_BIND_EVENT_EXIT:
                ui.onNeedUpdateLuckinBindUI(copy(data, new LuckinBindUpdateEvent(LuckinBindUpdateEvent.Type.Exit), LuckinBindEventData.class));
                break;
            case LUCKIN_BIND_EVENT_SUCCESS:
                ui.onNeedUpdateLuckinBindUI(copy(data, new LuckinBindUpdateEvent(LuckinBindUpdateEvent.Type.Success), LuckinBindEventData.class));
                break;
            case LUCKIN_BIND_EVENT_FAIL:
                ui.onNeedUpdateLuckinBindUI(copy(data, new LuckinBindUpdateEvent(LuckinBindUpdateEvent.Type.Fail), LuckinBindEventData.class));
                break;
            case SCAN_EVENT_START:
                // SCAN_EVENT_START opens the scan UI. CHANGE_TITLE and ERROR update the open scan
                // UI through the same scanEvent builder.
                ui.onNeedStartScanUI(scanEvent(ScanUIUpdateEvent.Type.Start, data));
                break;
            case SCAN_EVENT_CHANGE_TITLE:
                ui.onNeedUpdateScanUI(scanEvent(ScanUIUpdateEvent.Type.ChangeTitle, data));
                break;
            case SCAN_EVENT_ERROR:
                ui.onNeedUpdateScanUI(scanEvent(ScanUIUpdateEvent.Type.ShowErrorToast, data));
                break;
            case SCAN_EVENT_FAILED:
                // The three scan result events give the UI the data as a JSON string, or null when
                // there is no data.
                ui.onScanEvent(new GlassUIUpdateEvent(GlassUIUpdateEvent.Type.SCAN_EVENT_FAILED, json(data)));
                break;
            case SCAN_EVENT_SUCCESS:
                ui.onScanEvent(new GlassUIUpdateEvent(GlassUIUpdateEvent.Type.SCAN_EVENT_SUCCESS, json(data)));
                break;
            case SCAN_EVENT_CANCEL:
                ui.onScanEvent(new GlassUIUpdateEvent(GlassUIUpdateEvent.Type.SCAN_EVENT_CANCEL, json(data)));
                break;
            case PAY_EVENT_START:
                ui.onNeedUpdatePayUI(payEvent(PayUIUpdateEvent.Type.Start, data));
                break;
            case PAY_EVENT_ALREADY_AMOUNT_START:
                ui.onNeedUpdatePayUI(payEvent(PayUIUpdateEvent.Type.NeedAmount, data));
                break;
            case PAY_EVENT_NEED_CONFIRM:
                ui.onNeedUpdatePayUI(payEvent(PayUIUpdateEvent.Type.AmountNeedConfirm, data));
                break;
            case PAY_EVENT_SET_AMOUNT:
                ui.onNeedUpdatePayUI(payEvent(PayUIUpdateEvent.Type.AmountConfirmed, data));
                break;
            case PAY_EVENT_NFC_NEED_CONFIRM:
                ui.onNeedUpdatePayUI(payEvent(PayUIUpdateEvent.Type.NfcPayNeedConfirm, data));
                break;
            case OPEN_DOOR_EVENT_NFC_NEED_CONFIRM:
                ui.onNeedUpdatePayUI(payEvent(PayUIUpdateEvent.Type.NfcOpenDoorNeedConfirm, data));
                break;
            case PAY_EVENT_PAY_REQUEST_STARTED:
                ui.onNeedUpdatePayUI(payEvent(PayUIUpdateEvent.Type.PayRequestStarted, data));
                break;
            case PAY_EVENT_SUCCESS:
                ui.onNeedUpdatePayUI(payEvent(PayUIUpdateEvent.Type.Success, data));
                break;
            case PAY_EVENT_FAILED:
                ui.onNeedUpdatePayUI(payEvent(PayUIUpdateEvent.Type.Fail, data));
                break;
            case PAY_EVENT_ERROR:
                ui.onNeedUpdatePayUI(payEvent(PayUIUpdateEvent.Type.ShowErrorToast, data));
                break;
            case PAY_AMOUNT_LIMIT:
                ui.onNeedUpdatePayUI(payEvent(PayUIUpdateEvent.Type.AmountLimit, data));
                break;
            case ERROR_EVENT_SHOW_DIALOG:
                ui.showDialog(dialog(data));
                break;
            // Both exit events close the UI with the session id read now. If setState started a
            // new session between the post and this run, the new id is passed.
            case EXIT_EVENT_FINISH:
            case COMMAND_EVENT_EXIT:
                ui.onCommandExit(GlassStateMachine.getSessionId());
                break;
            case COFFEE_RECOMMEND_EVENT_START:
                ui.onNeedUpdateLuckinRecommendUI(copy(data, new LuckinRecomUpdateEvent(LuckinRecomUpdateEvent.Type.Start), LuckinRecomEventData.class));
                break;
            case COFFEE_RECOMMEND_EVENT_ERROR:
                ui.onNeedUpdateLuckinRecommendUI(copy(data, new LuckinRecomUpdateEvent(LuckinRecomUpdateEvent.Type.ShowErrorToast), LuckinRecomEventData.class));
                break;
            case COFFEE_CART_ADD:
            // Adding to the cart and reviewing the order both show the order UI with the Start
            // type.
            case COFFEE_ORDER_REVIEW:
                ui.onNeedUpdateLuckinOrderUI(order(LuckinOrderUpdateEvent.Type.Start, data));
                break;
            case COFFEE_ORDER_EVENT_ERROR:
                ui.onNeedUpdateLuckinOrderUI(order(LuckinOrderUpdateEvent.Type.ShowErrorToast, data));
                break;
            case COFFEE_ORDER_SPEC_UPDATE_EVENT:
                ui.onNeedUpdateLuckinOrderUI(order(LuckinOrderUpdateEvent.Type.UpdateSpec, data));
                break;
            case COFFEE_ORDER_SHOP_UPDATE_EVENT:
                ui.onNeedUpdateLuckinOrderUI(order(LuckinOrderUpdateEvent.Type.UpdateShopAddress, data));
                break;
            case COFFEE_ORDER_NUM_UPDATE_EVENT:
                ui.onNeedUpdateLuckinOrderUI(order(LuckinOrderUpdateEvent.Type.UpdateNum, data));
                break;
            case COFFEE_ORDER_LOADING_EVENT:
                ui.onNeedUpdateLuckinOrderUI(order(LuckinOrderUpdateEvent.Type.Loading, data));
                break;
            case COFFEE_SHOP_ADDRESS_SELECT_EVENT_START:
                ui.onNeedUpdateLuckinShopAddressUI(copy(data, new LuckinShopAddressUpdateEvent(LuckinShopAddressUpdateEvent.Type.Start), LuckinShopAddressEventData.class));
                break;
            case COFFEE_SHOP_ADDRESS_EVENT_ERROR:
                ui.onNeedUpdateLuckinShopAddressUI(copy(data, new LuckinShopAddressUpdateEvent(LuckinShopAddressUpdateEvent.Type.ShowErrorToast), LuckinShopAddressEventData.class));
                break;
            case COFFEE_PICK_NUM_EVENT_START:
                // This update event takes no type. Only copied fields distinguish one pick-number
                // update from another.
                ui.onNeedStartLuckinPickNumUI(copy(data, new LuckinPickNumUpdateEvent(), LuckinPickNumEventData.class));
                break;
            case COFFEE_LOADING:
                ui.showLuckinCoffeeLoading();
                break;
            case COFFEE_ERROR:
                ui.showLuckinCoffeeError();
                break;
            case TOPUP_BEGIN_EVENT:
                ui.showTopUpLoading();
                break;
            case TOPUP_BIND_EVENT_START:
                ui.onNeedUpdateTopUpBindUI(copy(data, new TopUpBindUpdateEvent(TopUpBindUpdateEvent.Type.StartVoiceBind), LuckinBindEventData.class));
                break;
            case TOPUP_SELECT_EVENT:
                ui.onNeedStartTopUpSelectUI(copy(data, new TopUpSelectUpdateEvent(TopUpSelectUpdateEvent.Type.Start), TopUpSelectEventData.class));
                break;
            case TOPUP_SELECT_EVENT_ERROR:
                ui.onNeedStartTopUpSelectUI(copy(data, new TopUpSelectUpdateEvent(TopUpSelectUpdateEvent.Type.ShowErrorToast), TopUpSelectEventData.class));
                break;
            case TOPUP_AMOUNT_EVENT_START:
                ui.onNeedStartTopUpAmountUI(copy(data, new TopUpAmountUpdateEvent(TopUpAmountUpdateEvent.Type.Start), TopUpAmountEventData.class));
                break;
            case TOPUP_AMOUNT_EVENT_ERROR:
                ui.onNeedStartTopUpAmountUI(copy(data, new TopUpAmountUpdateEvent(TopUpAmountUpdateEvent.Type.ShowErrorToast), TopUpAmountEventData.class));
                break;
            case TOPUP_MODIFY_EVENT_START:
            // Both the start and the success of the modify step show the modify UI with the Start
            // type.
            case TOPUP_MODIFY_EVENT_SUCCESS:
                ui.onNeedStartTopUpModifyUI(copy(data, new TopUpModifyPhoneUpdateEvent(TopUpModifyPhoneUpdateEvent.Type.Start), TopUpModifyPhoneEventData.class));
                break;
            case TOPUP_MODIFY_EVENT_ERROR:
                ui.onNeedStartTopUpModifyUI(copy(data, new TopUpModifyPhoneUpdateEvent(TopUpModifyPhoneUpdateEvent.Type.ShowErrorToast), TopUpModifyPhoneEventData.class));
                break;
            default:
                Log.d(TAG, "no UI for " + event);
                break;
        }
    }

    /**
     * Serializes the data bean with fastjson, so the UI receives its properties as JSON. Null data
     * gives a null string.
     */
    private static String json(BaseEventData data) {
        return data == null ? null : JSON.toJSONString(data);
    }

    /** Copies the fields that type declares from data into target when data is of that type. */
    private static <T> T copy(BaseEventData data, T target, Class<?> type) {
        // Null data or data of another class returns the target untouched, so the UI gets an event
        // carrying only what its constructor set.
        if (data == null || !type.isInstance(data)) {
            return target;
        }
        // getDeclaredFields gives only fields declared on type itself. Fields inherited from its
        // superclasses are not copied, and static fields are skipped.
        for (Field f : type.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                // Needed because the copied fields are typically private.
                f.setAccessible(true);
                // Precondition: target must be an instance of type, since Field.set rejects an
                // object of another class with IllegalArgumentException. That exception is not
                // covered by the IllegalAccessException catch below.
                f.set(target, f.get(data));
            } catch (IllegalAccessException e) {
                Log.w(TAG, "copy " + f.getName() + " failed: " + e);
            }
        }
        return target;
    }

    /**
     * Copies the order data when the payload is of that type. When the payload is NormalEventData
     * and no error toast was copied, its message becomes the toast. For example,
     * COFFEE_ORDER_EVENT_ERROR with a NormalEventData whose message is "x" yields a ShowErrorToast
     * event with errorToast "x".
     */
    private static LuckinOrderUpdateEvent order(LuckinOrderUpdateEvent.Type type, BaseEventData data) {
        LuckinOrderUpdateEvent event = copy(data, new LuckinOrderUpdateEvent(type), LuckinOrderEventData.class);
        if (data instanceof NormalEventData && event.getErrorToast() == null) {
            event.setErrorToast(((NormalEventData) data).getMessage());
        }
        return event;
    }

    /**
     * Every scan UI event carries the current session id and the Code start type. A title is set
     * only from a non-null message, so otherwise the title stays unset.
     */
    private static ScanUIUpdateEvent scanEvent(ScanUIUpdateEvent.Type type, BaseEventData data) {
        ScanUIUpdateEvent event = new ScanUIUpdateEvent(type);
        event.setScanSessionId(GlassStateMachine.getSessionId());
        event.setStartType(ScanUIUpdateEvent.StartType.Code);
        // A ScanErrorEventData always passes its error type, even a null one. Its message, when
        // present, becomes the title.
        if (data instanceof ScanErrorEventData) {
            ScanErrorEventData error = (ScanErrorEventData) data;
            event.setScanErrorType(error.getErrorType());
            if (error.getMessage() != null) {
                event.setTitleString(error.getMessage());
            }
        } else if (data instanceof NormalEventData && ((NormalEventData) data).getMessage() != null) {
            event.setTitleString(((NormalEventData) data).getMessage());
        }
        return event;
    }

    /**
     * Accepts two payload shapes. AmountEventData also supplies its own title and quick mode,
     * while NormalEventData uses message as the title. Any other data, or null, leaves every field
     * but the type unset.
     */
    private static PayUIUpdateEvent payEvent(PayUIUpdateEvent.Type type, BaseEventData data) {
        PayUIUpdateEvent event = new PayUIUpdateEvent(type);
        if (data instanceof AmountEventData) {
            AmountEventData amountData = (AmountEventData) data;
            event.setAmount(amountData.getAmount());
            event.setShopName(amountData.getShopName());
            event.setCurrencyType(amountData.getCurrencyType());
            event.setTitleString(amountData.getTitle());
            event.setVoiceInputPromptString(amountData.getTipMessage());
            event.setQuickMode(amountData.isQuickMode());
        } else if (data instanceof NormalEventData) {
            NormalEventData normalData = (NormalEventData) data;
            event.setAmount(normalData.getAmount());
            event.setShopName(normalData.getShopName());
            event.setCurrencyType(normalData.getCurrencyType());
            event.setTitleString(normalData.getMessage());
            event.setVoiceInputPromptString(normalData.getTipMessage());
        }
        return event;
    }

    /**
     * Only NormalEventData fills the dialog. Any other data builds params from an empty builder.
     */
    private static GlassUIDialogParams dialog(BaseEventData data) {
        GlassUIDialogParams.Builder builder = new GlassUIDialogParams.Builder();
        if (data instanceof NormalEventData) {
            NormalEventData normalData = (NormalEventData) data;
            builder.message(normalData.getMessage())
                    .subMessage(normalData.getSubMessage())
                    .tipMessage(normalData.getTipMessage())
                    .errorCode(normalData.getErrorCode())
                    .amount(normalData.getAmount())
                    .setCurrencyType(normalData.getCurrencyType())
                    .setCurrencyTypeName(normalData.getCurrencyTypeName())
                    .topAnimViewResourceId(normalData.getTopAnimViewResourceId())
                    .isAnimInfinite(normalData.isAnimInfinite())
                    .autoExitTimeInSeconds(normalData.getAutoExitTimeInSeconds())
                    .ignoreCommandExit(normalData.isIgnoreCommandExit());
        }
        return builder.build();
    }
}
