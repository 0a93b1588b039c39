/*
 * Turns SDK flow events into Intents that start, or bring to the front, one of three activities:
 * RokidGlassActivity, RokidTopupActivity or RokidLuckinActivity. Each Intent carries an int "type"
 * extra, and most also carry the event serialized by fastjson as a "data" extra. Dialog parameters
 * are kept in a token-keyed map until an activity reports confirm or cancel. That report removes
 * the entry and runs the matching callback. A single lifecycle listener, swapped under the
 * instance monitor, receives enter, exit and key notifications from the activities.
 * attachAppContext must run before any Intent-building method, because each of those methods uses
 * mContext.
 */
package com.alipay.glass.ui.impl.rokid;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.GuardedBy;

import com.alibaba.fastjson.JSON;
import com.alipay.InnerScanApi.ScanSessionManager;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.GlassSceneData;
import com.alipay.api.callback.BindingCallBack;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.api.callback.PayCallBack;
import com.alipay.api.callback.ScanCallBack;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.ui.GlassUIDialogParams;
import com.alipay.glass.ui.GlassUIUpdateEvent;
import com.alipay.glass.ui.IGlassUI;
import com.alipay.glass.ui.event.BindUIUpdateEvent;
import com.alipay.glass.ui.event.PayUIUpdateEvent;
import com.alipay.glass.ui.event.ScanUIUpdateEvent;
import com.alipay.glass.ui.impl.rayneo.OnGlassUICallback;
import com.alipay.glass.ui.impl.rokid.luckin.RokidLuckinActivity;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinBindUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinOrderUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinPickNumUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinRecomUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinShopAddressUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.RokidTopupActivity;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpAmountUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpBindUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpModifyPhoneUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpSelectUpdateEvent;
import com.alipay.util.LottieHelper;
import com.alipay.zoloz.common.app.AppInfo;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps only the context, the dialog map, the lifecycle listener and the UI callback. Every screen
 * change goes through Context.startActivity, so the activities decide what is drawn from the
 * "type" and "data" extras they receive.
 */
public class RokidGlassUI implements IGlassUI {

    private static final String TAG = "RokidGlassUI";

    /**
     * Guards only mDialogHistory. The lifecycle listener uses the instance monitor instead, so
     * dialog bookkeeping and listener swaps never wait on each other.
     */
    private final Object mLock = new Object();
    /**
     * The capacity of 10 is only an initial size, not a limit. An entry stays until its token is
     * confirmed or cancelled. A second showDialog with the same token replaces the earlier params,
     * so the earlier callbacks can no longer run.
     */
    @GuardedBy("mLock") private Map<String, GlassUIDialogParams> mDialogHistory = new LinkedHashMap<>(10);

    /**
     * Set by attachAppContext. It may not be an Activity context, which is why every Intent below
     * adds FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;
    /**
     * At most one listener at a time. It is read and written only inside synchronized(this).
     */
    private IGlassUILifecycleListener mLifecycleListener;
    /**
     * Written by setUICallback without locking. The listener built by createUILifecycleListener
     * reads this field when each event arrives, not when the listener is created, so a later
     * setUICallback still takes effect.
     */
    private OnGlassUICallback mOnGlassUICallback;

    /**
     * Animation asset paths handed to LottieHelper when the context is attached.
     */
    private static final String[] DEFAULT_PRELOAD_ASSETS = {
            "rokid_anim/rokid_net_error.json",
            "rokid_anim/rokid_common_error.json",
            "rokid_anim/rokid_exit.json",
            "rokid_anim/rokid_no_self.json",
            "rokid_anim/rokid_pay_success.json",
            "rokid_anim/rokid_paying.json",
            "rokid_anim/rokid_qr_cant_identify.json",
            "rokid_anim/rokid_scan_success_dot.json",
            "rokid_anim/rokid_scanning.json",
            "rokid_anim/rokid_voice_detect_strong.json",
            "rokid_anim/rokid_voice_start.json",
            "rokid_anim/rokid_topup_coupon.json",
    };

    /**
     * The instance is not usable for any Intent-building call until attachAppContext has supplied
     * a context.
     */
    public RokidGlassUI() {
    }

    @Override
    public void attachAppContext(Context context) {
        // Stored before the LottieHelper call, so the context is in place even if that call fails.
        mContext = context;
        LottieHelper.init(context, null, DEFAULT_PRELOAD_ASSETS);
    }

    /**
     * Copies the listener under the monitor, then calls it outside the lock. This lets the
     * listener call setUILifecycleListener or unregisterUILifecycleListener without holding the
     * monitor. Any exception it throws is logged and swallowed, so the activity that reported the
     * enter keeps running.
     */
    public void notifyUIEnter() {
        IGlassUILifecycleListener listener;
        synchronized (this) {
            listener = mLifecycleListener;
        }
        if (listener != null) {
            try {
                listener.onUIEnter(this);
            } catch (Exception e) {
                Log.e(TAG, "notifyUIEnter called with listener exception", e);
            }
        }
    }

    /**
     * Same snapshot-then-call pattern as notifyUIEnter, for the exit notification.
     */
    public void notifyUIExit() {
        IGlassUILifecycleListener listener;
        synchronized (this) {
            listener = mLifecycleListener;
        }
        if (listener != null) {
            try {
                listener.onUIExit(this);
            } catch (Exception e) {
                Log.e(TAG, "notifyUIExit called with listener exception", e);
            }
        }
    }

    /**
     * Only the key code reaches the listener. A null event is dereferenced inside the try, so with
     * a listener set, the resulting exception is logged. With no listener, the event is never
     * touched.
     */
    public void notifyUIKeyEvent(KeyEvent event) {
        IGlassUILifecycleListener listener;
        synchronized (this) {
            listener = mLifecycleListener;
        }
        if (listener != null) {
            try {
                listener.onKeyEvent(event.getKeyCode());
            } catch (Exception e) {
                Log.e(TAG, "notifyUIKeyEvent called with listener exception", e);
            }
        }
    }

    /**
     * The client callback is held only through a WeakReference, and each handler returns at once
     * after it has been collected. The callback itself is never invoked here. It serves only as a
     * liveness check, and the real work goes to mOnGlassUICallback.
     */
    private IGlassUILifecycleListener createUILifecycleListener(WeakReference<GlassSDKCallback> callbackRef) {
        return new IGlassUILifecycleListener() {
            @Override
            public void onUIEnter(IGlassUI ui) {
                GlassSDKCallback callback = callbackRef.get();
                if (callback == null) {
                    return;
                }
                // Entering the UI starts the voice task only while the state machine is at
                // SDK_SCAN_BEGIN or SDK_SCANNING. In every other state the enter is ignored.
                if (GlassStateMachine.getState() != GlobalState.SDK_SCAN_BEGIN && GlassStateMachine.getState() != GlobalState.SDK_SCANNING) {
                    return;
                }

                Log.e(TAG, "onUIEnter notify callback state is SDK_SCAN_BEGIN or SDK_SCANNING");
                try {
                    if (mOnGlassUICallback != null) {
                        mOnGlassUICallback.doStartScanVoiceTask();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onUIEnter notify callback exception", e);
                }
            }

            @Override
            public void onUIExit(IGlassUI ui) {
                GlassSDKCallback callback = callbackRef.get();
                if (callback == null) {
                    return;
                }
                // Exit at SDK_EXIT or SDK_PAY_END is the flow's normal end and needs nothing. In
                // any other state, leaving the UI is turned into doCommandExit("ui exit"), so the
                // flow is stopped as well.
                if (GlassStateMachine.getState() == GlobalState.SDK_EXIT || GlassStateMachine.getState() == GlobalState.SDK_PAY_END) {
                    return;
                }
                Log.e(TAG, "onUIExit notify callback but state is not SDK_EXIT or SDK_PAY_END");
                try {
                    if (mOnGlassUICallback != null) {
                        mOnGlassUICallback.doCommandExit("ui exit");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onUIExit notify callback exception", e);
                }
            }

            @Override
            public void onKeyEvent(int keyCode) {
                GlassSDKCallback callback = callbackRef.get();
                if (callback == null) {
                    return;
                }
                // Key presses are forwarded only while the flow is neither exited nor finished
                // paying. The same two states that end onUIExit early also drop keys here.
                if (GlassStateMachine.getState() == GlobalState.SDK_EXIT || GlassStateMachine.getState() == GlobalState.SDK_PAY_END) {
                    return;
                }
                Log.e(TAG, "onKeyEvent notify callback but state is not SDK_EXIT or SDK_PAY_END");
                try {
                    if (mOnGlassUICallback != null) {
                        mOnGlassUICallback.onKeyEvent(keyCode);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onKeyEvent notify callback exception", e);
                }
            }
        };
    }

    @Override
    public void onClientCommand(Map<String, Object> params) {
        // A missing key gives -1, which matches no command and does nothing. A present key must
        // hold an Integer. A null value throws NullPointerException on unboxing, and any other
        // type throws ClassCastException.
        int commandCode = params.containsKey("commandCode") ? ((Integer) params.get("commandCode")).intValue() : -1;

        // command code 0 asks the UI to exit
        if (commandCode == 0) {
            // Goes through onCommandExit, so the same active-UI checks apply as for any other exit
            // source.
            onCommandExit("client");
        }
    }

    /**
     * No UI reaction, and callBack is not invoked by this method.
     */
    @Override
    public void onClientPay(String money, String extInfo, PayCallBack callBack) {
    }

    /**
     * The entry is removed under the lock before its callback runs, so a dialog's callbacks fire
     * at most once. If a cancel arrives after a confirm for the same token, it finds nothing and
     * only logs. The callback runs on the caller's thread, outside the lock.
     */
    public void onDialogCancelled(String token) {
        GlassUIDialogParams dialogInfo;
        synchronized (mLock) {
            dialogInfo = mDialogHistory.remove(token);
        }
        if (dialogInfo == null) {
            Log.e(TAG, "onDialogCancelled: token not found: " + token);
            return;
        }
        if (dialogInfo.getOnCancelledCallback() != null) {
            Log.d(TAG, "onDialogCancelled: token found: " + token);
            dialogInfo.getOnCancelledCallback().run();
        }
    }

    /**
     * Mirror of onDialogCancelled for the confirm path. Confirming also removes the token, so a
     * later cancel for it is only logged.
     */
    public void onDialogConfirmed(String token) {
        GlassUIDialogParams dialogInfo;
        synchronized (mLock) {
            dialogInfo = mDialogHistory.remove(token);
        }
        if (dialogInfo == null) {
            Log.e(TAG, "onDialogConfirmed: token not found: " + token);
            return;
        }
        if (dialogInfo.getOnConfirmedCallback() != null) {
            Log.d(TAG, "onDialogConfirmed: token found: " + token);
            dialogInfo.getOnConfirmedCallback().run();
        }
    }

    @Override
    public void onClientScanPay() {
    }

    @Override
    public void onScanEvent(GlassUIUpdateEvent event) {
        // The event's own type value and data are forwarded unchanged. Unlike the typed methods
        // below, nothing is re-serialized here. REORDER_TO_FRONT brings an existing instance of
        // the activity forward instead of stacking a new one.
        Intent intent = new Intent(mContext, RokidGlassActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("type", event.getType().value)
                .putExtra("data", event.getData());
        mContext.startActivity(intent);
    }

    @Override
    public void showTopUpLoading() {
        // Logs the caller's stack through a fresh Throwable that is never thrown, so the log shows
        // who requested the screen.
        Log.d(TAG, "不是闪退：showTopUpLoading: called at " + Log.getStackTraceString(new Throwable()));
        // Sends only a type and no "data" extra, so the activity must show the loading state
        // without event data.
        Intent intent = new Intent(mContext, RokidTopupActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("type", GlassUIUpdateEvent.Type.TOP_UP_LOADING.value);
        mContext.startActivity(intent);
    }

    @Override
    public void showLuckinCoffeeLoading() {
        Log.d(TAG, "不是闪退：showLuckinCoffeeLoading: called at " + Log.getStackTraceString(new Throwable()));
        // Same pattern as showTopUpLoading, aimed at RokidLuckinActivity with the loading type.
        Intent intent = new Intent(mContext, RokidLuckinActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_LOADING.value);
        mContext.startActivity(intent);
    }

    @Override
    public void showLuckinCoffeeError() {
        Log.d(TAG, "不是闪退：showLuckinCoffeeError: called at " + Log.getStackTraceString(new Throwable()));
        // Same pattern again, with the error type and no data.
        Intent intent = new Intent(mContext, RokidLuckinActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_ERROR.value);
        mContext.startActivity(intent);
    }

    @Override
    public void onClientStopScan() {
    }

    /**
     * A null or empty scanSessionId skips the session check, and the scan UI always starts. A
     * non-empty id must name a session that ScanSessionManager still knows; otherwise the request
     * is dropped, so a stale session cannot reopen the scan screen.
     */
    @Override
    public void onNeedStartScanUI(ScanUIUpdateEvent params) {
        // check scanSessionId is related with any active scanSession
        if (!TextUtils.isEmpty(params.getScanSessionId())
                && !ScanSessionManager.getInstance().scanSessionExists(params.getScanSessionId())) {
            Log.d(TAG, "onNeedStartScanUI ignored, session not exists for scanSessionId: " + params.getScanSessionId());
            return;
        }
        Log.d(TAG, "onNeedStartScanUI for scanSessionId: " + params.getScanSessionId());
        // The type is fixed to SCAN_EVENT_START whatever params.getType() holds, and the whole
        // event is serialized into "data".
        Intent intent = new Intent(mContext, RokidGlassActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("type", GlassUIUpdateEvent.Type.SCAN_EVENT_START.value)
                .putExtra("data", JSON.toJSONString(params));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedUpdateScanUI(ScanUIUpdateEvent params) {
        Log.d(TAG, "onNeedUpdateScanUI: " + params + " called at " + Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(mContext, RokidGlassActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Maps the event's subtype to a UI type, for example ShowErrorToast → SCAN_EVENT_ERROR. An
        // unmapped subtype is logged, and it throws IllegalArgumentException only when the app is
        // debuggable. That makes a missing mapping fail loudly in debug builds, while other builds
        // fall through to a default type.
        switch (params.getType()) {
            case ChangeTitle:
                intent.putExtra("type", GlassUIUpdateEvent.Type.SCAN_EVENT_CHANGE_TITLE.value);
                break;
            case ShowErrorToast:
                intent.putExtra("type", GlassUIUpdateEvent.Type.SCAN_EVENT_ERROR.value);
                break;
            default:
                Log.e(TAG, "onNeedUpdateScanUI: unknown type: " + params.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + params.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.SCAN_EVENT_START.value);
                break;
        }
        // Attached after the switch, so the serialized event is sent for every branch that does
        // not throw.
        intent.putExtra("data", JSON.toJSONString(params));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedStartTopUpAmountUI(TopUpAmountUpdateEvent params) {
        Log.d(TAG, "onNeedStartTopUpAmountUI: " + params + " called at " + Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(mContext, RokidTopupActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Start → TOP_UP_AMOUNT_EVENT_START and ShowErrorToast → TOP_UP_AMOUNT_EVENT_ERROR. Other
        // subtypes follow the debug-throw rule used by every switch here.
        switch (params.getType()) {
            case Start:
                intent.putExtra("type", GlassUIUpdateEvent.Type.TOP_UP_AMOUNT_EVENT_START.value);
                break;
            case ShowErrorToast:
                intent.putExtra("type", GlassUIUpdateEvent.Type.TOP_UP_AMOUNT_EVENT_ERROR.value);
                break;
            default:
                Log.e(TAG, "onNeedStartTopUpAmountUI: unknown type: " + params.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + params.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_RECOMMEND_EVENT_START.value);
                break;
        }
        intent.putExtra("data", JSON.toJSONString(params));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedStartTopUpSelectUI(TopUpSelectUpdateEvent params) {
        Log.d(TAG, "onNeedStartTopUpSelectUI: " + params + " called at " + Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(mContext, RokidTopupActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Same two-case mapping as the amount screen, using the TOP_UP_SELECT types.
        switch (params.getType()) {
            case Start:
                intent.putExtra("type", GlassUIUpdateEvent.Type.TOP_UP_SELECT_EVENT_START.value);
                break;
            case ShowErrorToast:
                intent.putExtra("type", GlassUIUpdateEvent.Type.TOP_UP_SELECT_EVENT_ERROR.value);
                break;
            default:
                Log.e(TAG, "onNeedStartTopUpSelectUI: unknown type: " + params.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + params.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_RECOMMEND_EVENT_START.value);
                break;
        }
        intent.putExtra("data", JSON.toJSONString(params));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedStartTopUpModifyUI(TopUpModifyPhoneUpdateEvent params) {
        Log.d(TAG, "onNeedStartTopUpModifyUI: " + params + " called at " + Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(mContext, RokidTopupActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Same two-case mapping, using the TOP_UP_MODIFY types.
        switch (params.getType()) {
            case Start:
                intent.putExtra("type", GlassUIUpdateEvent.Type.TOP_UP_MODIFY_EVENT_START.value);
                break;
            case ShowErrorToast:
                intent.putExtra("type", GlassUIUpdateEvent.Type.TOP_UP_MODIFY_EVENT_ERROR.value);
                break;
            default:
                Log.e(TAG, "onNeedStartTopUpModifyUI: unknown type: " + params.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + params.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_RECOMMEND_EVENT_START.value);
                break;
        }
        intent.putExtra("data", JSON.toJSONString(params));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedUpdateTopUpBindUI(TopUpBindUpdateEvent params) {
        Log.d(TAG, "onNeedUpdateTopUpBindUI: " + params + " called at " + Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(mContext, RokidTopupActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Only StartVoiceBind is mapped. Any other subtype throws in debuggable builds.
        switch (params.getType()) {
            case StartVoiceBind:
                intent.putExtra("type", GlassUIUpdateEvent.Type.TOP_UP_BIND_PHONE_EVENT_START.value);
                break;
            default:
                Log.e(TAG, "onNeedUpdateLuckinBindUI: unknown type: " + params.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + params.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.BIND_EVENT_START.value);
                break;
        }
        intent.putExtra("data", JSON.toJSONString(params));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedStartLuckinPickNumUI(LuckinPickNumUpdateEvent params) {
        // Has no switch, so every LuckinPickNumUpdateEvent opens the pick-number start screen,
        // whatever its subtype.
        Log.d(TAG, "不是闪退：onNeedStartLuckinPickNumUI: " + params + " called at " + Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(mContext, RokidLuckinActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_PICK_NUM_EVENT_START.value)
                .putExtra("data", JSON.toJSONString(params));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedUpdateLuckinRecommendUI(LuckinRecomUpdateEvent params) {
        Log.d(TAG, "onNeedUpdateLuckinRecommendUI: " + params + " called at " + Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(mContext, RokidLuckinActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Three subtypes are mapped. SelectTypeConfirm gets its own UI type, separate from Start.
        switch (params.getType()) {
            case Start:
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_RECOMMEND_EVENT_START.value);
                break;
            case SelectTypeConfirm:
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_RECOMMEND_SELECT_CONFIRM.value);
                break;
            case ShowErrorToast:
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_RECOMMEND_EVENT_ERROR.value);
                break;
            default:
                Log.e(TAG, "onNeedUpdateLuckinRecommendUI: unknown type: " + params.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + params.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_RECOMMEND_EVENT_START.value);
                break;
        }
        intent.putExtra("data", JSON.toJSONString(params));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedUpdateLuckinShopAddressUI(LuckinShopAddressUpdateEvent params) {
        Log.d(TAG, "onNeedUpdateLuckinShopAddressUI: " + params + " called at " + Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(mContext, RokidLuckinActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Start, SelectShopConfirm and ShowErrorToast each map to their own shop-address UI type.
        switch (params.getType()) {
            case Start:
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_SHOP_ADDRESS_SELECT_EVENT_START.value);
                break;
            case SelectShopConfirm:
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_SHOP_ADDRESS_SELECT_CONFIRMED.value);
                break;
            case ShowErrorToast:
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_SHOP_ADDRESS_EVENT_ERROR.value);
                break;
            default:
                Log.e(TAG, "onNeedUpdateLuckinShopAddressUI: unknown type: " + params.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + params.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_RECOMMEND_EVENT_START.value);
                break;
        }
        intent.putExtra("data", JSON.toJSONString(params));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedUpdateLuckinBindUI(LuckinBindUpdateEvent params) {
        Log.d(TAG, "onNeedUpdateLuckinBindUI: " + params + " called at " + Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(mContext, RokidLuckinActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Four subtypes map one-to-one onto the LUCKIN_BIND_PHONE types, for example Fail →
        // LUCKIN_BIND_PHONE_EVENT_FAILED.
        switch (params.getType()) {
            case StartVoiceBind:
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_BIND_PHONE_EVENT_START.value);
                break;
            case Exit:
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_BIND_PHONE_EVENT_EXIT.value);
                break;
            case Success:
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_BIND_PHONE_EVENT_SUCCESS.value);
                break;
            case Fail:
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_BIND_PHONE_EVENT_FAILED.value);
                break;
            default:
                Log.e(TAG, "onNeedUpdateLuckinBindUI: unknown type: " + params.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + params.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.BIND_EVENT_START.value);
                break;
        }
        intent.putExtra("data", JSON.toJSONString(params));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedUpdateLuckinOrderUI(LuckinOrderUpdateEvent params) {
        Log.d(TAG, "onNeedUpdateLuckinOrderUI: " + params + " called at " + Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(mContext, RokidLuckinActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Six subtypes are mapped. Loading maps to LUCKIN_BOTTOM_LOADING_EVENT, and an unmapped
        // one falls back to the order start screen in non-debuggable builds.
        switch (params.getType()) {
            case Start:
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_ORDER_EVENT_START.value);
                break;
            case UpdateSpec:
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_ORDER_SPEC_UPDATE_EVENT.value);
                break;
            case UpdateShopAddress:
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_ORDER_SHOP_UPDATE_EVENT.value);
                break;
            case UpdateNum:
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_ORDER_UPDATE_NUM_EVENT.value);
                break;
            case Loading:
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_BOTTOM_LOADING_EVENT.value);
                break;
            case ShowErrorToast:
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_ORDER_EVENT_ERROR.value);
                break;
            default:
                Log.e(TAG, "onNeedUpdateLuckinOrderUI: unknown type: " + params.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + params.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_ORDER_EVENT_START.value);
                break;
        }
        intent.putExtra("data", JSON.toJSONString(params));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedUpdatePayUI(PayUIUpdateEvent params) {
        Log.d(TAG, "不是闪退：onNeedUpdatePayUI: " + params + " called at " + Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(mContext, RokidGlassActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Nine cases cover ten subtypes, because NeedAmount and Start share PAY_EVENT_START. Every
        // other subtype listed here has its own UI type.
        switch (params.getType()) {
            case AmountConfirmed:
                intent.putExtra("type", GlassUIUpdateEvent.Type.PAY_EVENT_AMOUNT_CONFIRMED.value);
                break;
            case PayRequestStarted:
                intent.putExtra("type", GlassUIUpdateEvent.Type.PAY_EVENT_PAY_REQUEST_STARTED.value);
                break;
            case Success:
                intent.putExtra("type", GlassUIUpdateEvent.Type.PAY_EVENT_SUCCESS.value);
                break;
            case Fail:
                intent.putExtra("type", GlassUIUpdateEvent.Type.PAY_EVENT_FAILED.value);
                break;
            case NfcOpenDoorNeedConfirm:
                intent.putExtra("type", GlassUIUpdateEvent.Type.PAY_EVENT_NFC_OPEN_DOOR_NEED_CONFIRM.value);
                break;
            case NfcPayNeedConfirm:
                intent.putExtra("type", GlassUIUpdateEvent.Type.PAY_EVENT_NFC_PAY_NEED_CONFIRM.value);
                break;
            case AmountNeedConfirm:
                intent.putExtra("type", GlassUIUpdateEvent.Type.PAY_EVENT_AMOUNT_NEED_CONFIRM.value);
                break;
            case AmountLimit:
                intent.putExtra("type", GlassUIUpdateEvent.Type.PAY_AMOUNT_LIMIT.value);
                break;
            case ShowErrorToast:
                intent.putExtra("type", GlassUIUpdateEvent.Type.PAY_EVENT_ERROR.value);
                break;
            case NeedAmount:
            case Start:
                intent.putExtra("type", GlassUIUpdateEvent.Type.PAY_EVENT_START.value);
                break;
            default:
                Log.e(TAG, "onNeedUpdatePayUI: unknown type: " + params.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + params.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.PAY_EVENT_START.value);
                break;
        }
        intent.putExtra("data", JSON.toJSONString(params));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedUpdateBindUI(BindUIUpdateEvent params) {
        Log.d(TAG, "onNeedUpdateBindUI: " + params + " called at " + Log.getStackTraceString(new Throwable()));
        // Builds the bind screen Intent. Four subtypes map one-to-one onto the BIND_EVENT types.
        Intent intent = new Intent(mContext, RokidGlassActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        switch (params.getType()) {
            case StartVoiceBind:
                intent.putExtra("type", GlassUIUpdateEvent.Type.BIND_EVENT_START.value);
                break;
            case Exit:
                intent.putExtra("type", GlassUIUpdateEvent.Type.BIND_EVENT_EXIT.value);
                break;
            case Success:
                intent.putExtra("type", GlassUIUpdateEvent.Type.BIND_EVENT_SUCCESS.value);
                break;
            case Fail:
                intent.putExtra("type", GlassUIUpdateEvent.Type.BIND_EVENT_FAILED.value);
                break;
            default:
                Log.e(TAG, "onNeedUpdateBindUI: unknown type: " + params.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + params.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.BIND_EVENT_START.value);
                break;
        }
        mContext.startActivity(intent);
    }

    @Override
    public void onClientStartBinding() {
        // A start request sends only BIND_EVENT_START, with no "data" extra.
        Intent intent = new Intent(mContext, RokidGlassActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("type", GlassUIUpdateEvent.Type.BIND_EVENT_START.value);
        mContext.startActivity(intent);
    }

    @Override
    public void onClientStopBinding() {
        // A stop request is shown with the BIND_EVENT_FAILED type and no data.
        Intent intent = new Intent(mContext, RokidGlassActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("type", GlassUIUpdateEvent.Type.BIND_EVENT_FAILED.value);
        mContext.startActivity(intent);
    }

    /**
     * No UI reaction.
     */
    @Override
    public void onClientUnbind() {
    }

    @Override
    public void showDialog(GlassUIDialogParams params) {
        Log.d(TAG, "不是闪退：showDialog: " + params.toString() + " called at " + Log.getStackTraceString(new Throwable()));
        // Registered before the activity starts, so the token is already in the map when the
        // activity reports confirm or cancel.
        synchronized (mLock) {
            mDialogHistory.put(params.getToken(), params);
        }
        // The current scene chooses the host activity. isCoffee is checked first, so if both flags
        // are set, RokidLuckinActivity wins, and a scene with neither flag uses
        // RokidGlassActivity.
        GlassSceneData sceneData = AlipayGlassSdk.getInstance(mContext).getSceneData();
        final Class<?> activityClass;
        if (sceneData.isCoffee()) {
            activityClass = RokidLuckinActivity.class;
        } else if (sceneData.isTopUp()) {
            activityClass = RokidTopupActivity.class;
        } else {
            activityClass = RokidGlassActivity.class;
        }
        // The serialized params go into "data", so the activity receives the same object that was
        // stored under its token.
        Intent intent = new Intent(mContext, activityClass)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("type", GlassUIUpdateEvent.Type.SHOW_DIALOG.value)
                .putExtra("data", JSON.toJSONString(params));
        mContext.startActivity(intent);
    }

    @Override
    public void onCommandExit(String cmdSrc) {
        // Reached through a static on RokidGlassActivity. A null manager means there is no
        // lifecycle to exit, and the command is dropped.
        RokidUILifecycleManager rokidUILifecycleManager = RokidGlassActivity.getRokidUILifecycleManager();
        if (rokidUILifecycleManager == null) {
            Log.d(TAG, "onCommandExit: " + cmdSrc + " ignored, UI has not lifecycle");
            return;
        }

        // An exit for a UI that is not active is only logged, so a repeated exit after the screen
        // has closed does nothing.
        if (!rokidUILifecycleManager.isUIActive()) {
            Log.d(TAG, "onCommandExit: " + cmdSrc + " ignored, UI not active");
            return;
        }
        Log.d(TAG, "不是闪退：onCommandExit: " + cmdSrc + " called at " + Log.getStackTraceString(new Throwable()));
        // The source string is passed on to exitUI unchanged.
        rokidUILifecycleManager.exitUI(cmdSrc);
    }

    @Override
    public void setUILifecycleListener(IGlassUILifecycleListener lifecycleListener) {
        // A null listener is rejected and the current one is kept. A non-null listener replaces
        // any earlier one, so the last caller wins.
        if (lifecycleListener == null) {
            Log.e(TAG, "setUILifecycleListener called with null listener");
            return;
        }
        Log.d(TAG, "setUILifecycleListener called with listener: " + lifecycleListener);
        synchronized (this) {
            mLifecycleListener = lifecycleListener;
        }
    }

    @Override
    public void unregisterUILifecycleListener(IGlassUILifecycleListener unregisterLifecycleListener) {
        // Clears the slot only when the same instance is passed. An older listener unregistering
        // after a newer one was set leaves the newer one in place.
        if (unregisterLifecycleListener == null) {
            Log.e(TAG, "unregisterUILifecycleListener called with null listener");
            return;
        }

        synchronized (this) {
            if (unregisterLifecycleListener == mLifecycleListener) {
                mLifecycleListener = null;
            } else {
                Log.e(TAG, "unregisterUILifecycleListener called with listener not registered");
            }
        }
    }

    @Override
    public void setUICallback(OnGlassUICallback uiCallback) {
        // No null check is made, so passing null clears the callback. The listener handlers then
        // skip their calls.
        mOnGlassUICallback = uiCallback;
    }

    @Override
    public ScanCallBack wrapClientScanPayCallback(ScanCallBack scanPayCallBack) {
        // A null callback is not wrapped, and null is returned, so later scan-pay events bypass
        // this UI.
        if (scanPayCallBack == null) {
            Log.e(TAG, "wrapClientScanPayCallback called with null callback, will not wrap, further event will not update UI");
            return null;
        }
        // The wrapper receives this instance as well as the context.
        return new RokidScanPayCallbackWrapper(mContext, this, scanPayCallBack);
    }

    @Override
    public GlassSDKCallback wrapClientGlassSDKCallback(GlassSDKCallback glassSDKCallback) {
        // Returns null without touching the lifecycle listener, so any listener from an earlier
        // wrap stays installed.
        if (glassSDKCallback == null) {
            return null;
        }

        // forward UI lifecycle events to the UI callback while the client callback is alive
        setUILifecycleListener(createUILifecycleListener(new WeakReference<>(glassSDKCallback)));

        // Each call replaces the lifecycle listener, so only the most recently wrapped callback
        // gates UI events. Unlike the scan-pay wrapper, this one is given only the context and the
        // client callback.
        return new RokidGlassSdkCallbackWrapper(mContext, glassSDKCallback);
    }

    @Override
    public BindingCallBack wrapClientStartBindingCallback(BindingCallBack callback) {
        // A null callback is returned as null without wrapping.
        if (callback == null) {
            return null;
        }
        return new RokidStartBindingCallbackWrapper(mContext, callback);
    }
}
