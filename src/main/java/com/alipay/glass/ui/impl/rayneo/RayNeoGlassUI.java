/*
 * Turns SDK-side scan, pay, bind, top-up, order and dialog requests into Intents for the glasses
 * activities. Each Intent carries an integer "type" extra taken from GlassUIUpdateEvent.Type and,
 * in most cases, a "data" extra holding the event serialized to JSON by fastjson. The Intent is
 * then started from the stored context. Dialogs are kept by token until the activity reports a
 * confirm or cancel, and then the matching callback runs. wrapClientGlassSDKCallback installs a
 * lifecycle listener that holds the client callback weakly; notifyUIEnter and notifyUIExit forward
 * to that listener, which then starts the scan voice task or sends an exit command through
 * mOnGlassUICallback, depending on the global state. attachAppContext must run before any event
 * method, because every Intent is built from mContext.
 */
package com.alipay.glass.ui.impl.rayneo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.GuardedBy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.InnerScanApi.ScanSessionManager;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.GlassSceneData;
import com.alipay.api.callback.BindingCallBack;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.api.callback.PayCallBack;
import com.alipay.api.callback.ScanCallBack;
import com.alipay.api.helper.AlipayScanHelper;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.ui.GlassUIDialogParams;
import com.alipay.glass.ui.GlassUIUpdateEvent;
import com.alipay.glass.ui.IGlassUI;
import com.alipay.glass.ui.event.BindUIUpdateEvent;
import com.alipay.glass.ui.event.PayUIUpdateEvent;
import com.alipay.glass.ui.event.ScanUIUpdateEvent;
import com.alipay.glass.ui.impl.rayneo.luckin.RayNeoLuckinActivity;
import com.alipay.glass.ui.impl.rayneo.topup.RayNeoTopUpActivity;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinBindUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinOrderUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinPickNumUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinRecomUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinShopAddressUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpAmountUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpBindUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpModifyPhoneUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpSelectUpdateEvent;
import com.alipay.zoloz.common.app.AppInfo;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Two separate locks are used: the instance monitor guards mLifecycleListener, and mLock guards
 * mDialogHistory. Code that touches both must keep this split, or it must take the locks in a
 * fixed order.
 */
public class RayNeoGlassUI implements IGlassUI {
    private static final String TAG = "RayNeoGlassUI";
    /**
     * Set only by attachAppContext and never cleared. Every startActivity call in this class goes
     * through it, so an event that arrives before attachment fails at the Intent constructor or at
     * startActivity.
     */
    private Context mContext;

    /**
     * Holds at most one listener. setUILifecycleListener replaces it, and
     * unregisterUILifecycleListener clears it only when given the same instance. It is read and
     * written only inside synchronized(this).
     */
    private IGlassUILifecycleListener mLifecycleListener;
    /**
     * Written by setUICallback and read without a lock by the listener built in
     * createUILifecycleListener. When it is null, that listener logs and then does nothing.
     */
    private OnGlassUICallback mOnGlassUICallback;

    private final Object mLock = new Object();
    /**
     * Keyed by dialog token and filled by showDialog. Entries leave only through onDialogConfirmed
     * or onDialogCancelled. The 10 is an initial capacity, not a bound. A repeated token replaces
     * the earlier params, so only the newest callbacks for that token can run.
     */
    @GuardedBy("mLock")
    private Map<String, GlassUIDialogParams> mDialogHistory = new LinkedHashMap<>(10);

    @Override
    public void attachAppContext(Context appContext) {
        // Stores the context first and then hands the same context to
        // RayNeoGlassActivity.loadPagFileAsync.
        mContext = appContext;
        RayNeoGlassActivity.loadPagFileAsync(appContext);
    }

    /**
     * The returned listener never calls the client callback; it only checks whether that callback
     * is still reachable. Once the WeakReference has been cleared, both onUIEnter and onUIExit
     * return at once and do nothing.
     */
    private IGlassUILifecycleListener createUILifecycleListener(WeakReference<GlassSDKCallback> glassSDKCallbackRef) {
        return new IGlassUILifecycleListener() {
            @Override
            public void onUIEnter(IGlassUI glassUI) {
                GlassSDKCallback glassSDKCallback = glassSDKCallbackRef.get();
                if (glassSDKCallback == null) {
                    return;
                }
                // The voice task is started only when the UI appears while the global state is
                // SDK_SCAN_BEGIN or SDK_SCANNING. Entering the UI in any other state does nothing
                // here. Any exception from the callback is logged, so UI entry is not interrupted.
                if (GlassStateMachine.getState() == GlobalState.SDK_SCAN_BEGIN || GlassStateMachine.getState() == GlobalState.SDK_SCANNING) {
                    Log.e(TAG, "onUIEnter notify callback state is SDK_SCAN_BEGIN or SDK_SCANNING");
                    try {
                        if (mOnGlassUICallback != null) {
                            mOnGlassUICallback.doStartScanVoiceTask();
                        }
                    } catch (Exception exception) {
                        Log.e(TAG, "onUIEnter notify callback exception", exception);
                    }
                }
            }

            @Override
            public void onUIExit(IGlassUI glassUI) {
                GlassSDKCallback glassSDKCallback = glassSDKCallbackRef.get();
                if (glassSDKCallback == null) {
                    return;
                }
                // When the UI exits and the SDK is in neither SDK_EXIT nor SDK_PAY_END, the exit
                // is sent back as the command "ui exit". When the state is already one of those
                // two, nothing is sent. For example, an exit during SDK_SCANNING triggers
                // doCommandExit, while an exit after SDK_PAY_END does not.
                if (GlassStateMachine.getState() != GlobalState.SDK_EXIT && GlassStateMachine.getState() != GlobalState.SDK_PAY_END) {
                    Log.e(TAG, "onUIExit notify callback but state is not SDK_EXIT or SDK_PAY_END");
                    try {
                        if (mOnGlassUICallback != null) {
                            mOnGlassUICallback.doCommandExit("ui exit");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onUIExit notify callback exception", e);
                    }
                }
            }
        };
    }

    /**
     * Copies the listener reference under the monitor and calls it after releasing the lock. The
     * listener code therefore runs without holding the lock, and a set or unregister racing with
     * it sees a consistent field. Exceptions thrown by the listener are logged, not propagated.
     */
    public void notifyUIEnter() {
        IGlassUILifecycleListener lifecycleListener = null;
        synchronized (this) {
            lifecycleListener = mLifecycleListener;
        }
        if (lifecycleListener != null) {
            try {
                lifecycleListener.onUIEnter(this);
            } catch (Exception e) {
                Log.e(TAG, "notifyUIEnter called with listener exception", e);
            }
        }
    }

    /**
     * Same snapshot-then-call pattern as notifyUIEnter. It reaches onUIExit, which may send an
     * exit command depending on the global state.
     */
    public void notifyUIExit() {
        IGlassUILifecycleListener lifecycleListener = null;
        synchronized (this) {
            lifecycleListener = mLifecycleListener;
        }
        if (lifecycleListener != null) {
            try {
                lifecycleListener.onUIExit(this);
            } catch (Exception e) {
                Log.e(TAG, "notifyUIExit called with listener exception", e);
            }
        }
    }

    /**
     * Compares by identity, not equals. Passing a different listener logs an error and leaves the
     * current one registered. Passing null is rejected before the lock is taken.
     */
    @Override
    public void unregisterUILifecycleListener(IGlassUILifecycleListener lifecycleListener) {
        if (lifecycleListener == null) {
            Log.e(TAG, "unregisterUILifecycleListener called with null listener");
            return;
        }
        synchronized (this) {
            if (lifecycleListener == mLifecycleListener) {
                mLifecycleListener = null;
            } else {
                Log.e(TAG, "unregisterUILifecycleListener called with listener not registered");
            }
        }
    }

    /**
     * Replaces any previously registered listener without notifying it. A null argument is logged
     * and leaves the current listener in place.
     */
    @Override
    public void setUILifecycleListener(IGlassUILifecycleListener lifecycleListener) {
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
    public void onCommandExit(String cmdSrc) {
        // The exit is forwarded only when RayNeoGlassActivity exposes a lifecycle manager and that
        // manager reports the UI as active. Otherwise the command is logged and dropped, so an
        // exit sent while no UI is shown has no effect.
        RayNeoUILifecycleManager uiLifecycleManager = RayNeoGlassActivity.getRayNeoUILifecycleManager();
        if (uiLifecycleManager == null) {
            Log.i(TAG, "onCommandExit: " + cmdSrc + " ignored, UI has not lifecycle");
            return;
        }
        if (!uiLifecycleManager.isUIActive()) {
            Log.i(TAG, "onCommandExit: " + cmdSrc + " ignored, UI not active");
            return;
        }
        // The debug log includes a full stack trace of the caller, so each exit can be traced to
        // its source in logcat.
        Log.d(TAG, "\u4e0d\u662f\u95ea\u9000\uff1aonCommandExit: " + cmdSrc + " called at " + android.util.Log.getStackTraceString(new Throwable()));
        uiLifecycleManager.exitUI(cmdSrc);
    }

    @Override
    public void onScanEvent(GlassUIUpdateEvent event) {
        // Passes the event's type value and its data through unchanged to RayNeoGlassActivity,
        // with no mapping step.
        Intent intent = new Intent(mContext, RayNeoGlassActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK. FLAG_ACTIVITY_REORDER_TO_FRONT moves an existing instance of the
        // activity in the task to the front instead of stacking a new one. Every event method
        // below uses this same pair of flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("type", event.getType().value);
        intent.putExtra("data", event.getData());
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedStartScanUI(ScanUIUpdateEvent event) {
        // An empty or null session id skips the existence check and the UI is started. A non-empty
        // id must still be known to ScanSessionManager. For example, "" proceeds, while "s1" with
        // no live session returns early without starting anything.
        if(!TextUtils.isEmpty(event.getScanSessionId()) && !ScanSessionManager.getInstance().scanSessionExists(event.getScanSessionId())) {
            Log.i(TAG, "onNeedStartScanUI ignored, session not exists for scanSessionId: " + event.getScanSessionId());
            return;
        }
        Log.i(TAG, "onNeedStartScanUI for scanSessionId: " + event.getScanSessionId());
        Intent intent = new Intent(mContext, RayNeoGlassActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("type", GlassUIUpdateEvent.Type.SCAN_EVENT_START.value);
        // The data extra is a JSON object that holds only scanSessionId, not the whole event,
        // unlike the update methods below.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("scanSessionId", event.getScanSessionId());
        intent.putExtra("data", JSON.toJSONString(jsonObject));
        mContext.startActivity(intent);
        // The voice task is cleared and then started again, after the activity start has been
        // requested. Each start request therefore begins with a fresh voice task.
        AlipayScanHelper.clearVoiceTask();
        AlipayScanHelper.startVoiceTask();
    }

    @Override
    public void onNeedUpdateScanUI(ScanUIUpdateEvent event) {
        // Logs the event together with the caller's stack trace at debug level; nothing else
        // depends on this line.
        Log.d(TAG, "onNeedUpdateScanUI: " + event + " called at " + android.util.Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(mContext, RayNeoGlassActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // ChangeTitle maps to SCAN_EVENT_CHANGE_TITLE and ShowErrorToast maps to SCAN_EVENT_ERROR.
        // Any other type throws IllegalArgumentException in a debuggable build, and falls back to
        // SCAN_EVENT_START in other builds.
        switch (event.getType()) {
            case ChangeTitle:
                intent.putExtra("type", GlassUIUpdateEvent.Type.SCAN_EVENT_CHANGE_TITLE.value);
                break;
            case ShowErrorToast:
                intent.putExtra("type", GlassUIUpdateEvent.Type.SCAN_EVENT_ERROR.value);
                break;
            default:
                Log.e(TAG, "onNeedUpdateScanUI: unknown type: " + event.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + event.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.SCAN_EVENT_START.value);
                break;
        }
        // fastjson serializes the whole event through its getters, so the activity receives every
        // exposed property along with the mapped type.
        intent.putExtra("data", JSON.toJSONString(event));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedUpdatePayUI(PayUIUpdateEvent event) {
        Log.d(TAG, "不是闪退：onNeedUpdatePayUI: " + event + " called at " + android.util.Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(mContext, RayNeoGlassActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // NeedAmount and Start deliberately share PAY_EVENT_START. Every other listed pay type
        // maps one to one onto a PAY_EVENT_* value.
        switch (event.getType()) {
            case NeedAmount:
            case Start:
                intent.putExtra("type", GlassUIUpdateEvent.Type.PAY_EVENT_START.value);
                break;
            case AmountNeedConfirm:
                intent.putExtra("type", GlassUIUpdateEvent.Type.PAY_EVENT_AMOUNT_NEED_CONFIRM.value);
                break;
            case NfcPayNeedConfirm:
                intent.putExtra("type", GlassUIUpdateEvent.Type.PAY_EVENT_NFC_PAY_NEED_CONFIRM.value);
                break;
            case NfcOpenDoorNeedConfirm:
                intent.putExtra("type", GlassUIUpdateEvent.Type.PAY_EVENT_NFC_OPEN_DOOR_NEED_CONFIRM.value);
                break;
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
            // In a debuggable build an unlisted pay type throws. In other builds it is shown as
            // PAY_EVENT_START, so the UI restarts the pay screen instead of dropping the event.
            default:
                Log.e(TAG, "onNeedUpdatePayUI: unknown type: " + event.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + event.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.PAY_EVENT_START.value);
                break;
        }
        intent.putExtra("data", JSON.toJSONString(event));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedUpdateTopUpBindUI(TopUpBindUpdateEvent event) {
        Log.d(TAG, "onNeedUpdateTopUpBindUI: " + event + " called at " + android.util.Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(mContext, RayNeoGlassActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Only StartVoiceBind is mapped, to TOP_UP_BIND_PHONE_EVENT_START, and the Intent targets
        // RayNeoGlassActivity, not the top-up activity. A non-debuggable build sends any other
        // type as BIND_EVENT_START.
        switch (event.getType()) {
            case StartVoiceBind:
                intent.putExtra("type", GlassUIUpdateEvent.Type.TOP_UP_BIND_PHONE_EVENT_START.value);
                break;
            default:
                Log.e(TAG, "onNeedUpdateTopUpBindUI: unknown type: " + event.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + event.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.BIND_EVENT_START.value);
                break;
        }
        intent.putExtra("data", JSON.toJSONString(event));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedUpdateBindUI(BindUIUpdateEvent event) {
        Log.d(TAG, "onNeedUpdateBindUI: " + event + " called at " + android.util.Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(mContext, RayNeoGlassActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // StartVoiceBind, Exit, Success and Fail map onto the four BIND_EVENT_* values, and other
        // types fall back to BIND_EVENT_START. Only the type extra is sent; the event itself is
        // not serialized into a data extra.
        switch (event.getType()) {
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
                Log.e(TAG, "onNeedUpdateBindUI: unknown type: " + event.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + event.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.BIND_EVENT_START.value);
                break;
        }
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedStartTopUpSelectUI(TopUpSelectUpdateEvent event) {
        Log.d(TAG, "onNeedStartTopUpSelectUI: " + event + " called at " + android.util.Log.getStackTraceString(new Throwable()));
        // Top-up screens go to RayNeoTopUpActivity. Start and ShowErrorToast map to the
        // TOP_UP_SELECT_* values. In a non-debuggable build any other type is sent as
        // LUCKIN_RECOMMEND_EVENT_START.
        Intent intent = new Intent(mContext, RayNeoTopUpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        switch (event.getType()) {
            case Start:
                intent.putExtra("type", GlassUIUpdateEvent.Type.TOP_UP_SELECT_EVENT_START.value);
                break;
            case ShowErrorToast:
                intent.putExtra("type", GlassUIUpdateEvent.Type.TOP_UP_SELECT_EVENT_ERROR.value);
                break;
            default:
                Log.e(TAG, "onNeedStartTopUpSelectUI: unknown type: " + event.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + event.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_RECOMMEND_EVENT_START.value);
                break;
        }
        intent.putExtra("data", JSON.toJSONString(event));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedStartTopUpModifyUI(TopUpModifyPhoneUpdateEvent event) {
        Log.d(TAG, "onNeedStartTopUpModifyUI: " + event + " called at " + android.util.Log.getStackTraceString(new Throwable()));
        // Same shape as the select method, using the TOP_UP_MODIFY_* values and the same
        // non-debuggable fallback type.
        Intent intent = new Intent(mContext, RayNeoTopUpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        switch (event.getType()) {
            case Start:
                intent.putExtra("type", GlassUIUpdateEvent.Type.TOP_UP_MODIFY_EVENT_START.value);
                break;
            case ShowErrorToast:
                intent.putExtra("type", GlassUIUpdateEvent.Type.TOP_UP_MODIFY_EVENT_ERROR.value);
                break;
            default:
                Log.e(TAG, "onNeedStartTopUpModifyUI: unknown type: " + event.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + event.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_RECOMMEND_EVENT_START.value);
                break;
        }
        intent.putExtra("data", JSON.toJSONString(event));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedStartTopUpAmountUI(TopUpAmountUpdateEvent event) {
        Log.d(TAG, "onNeedStartTopUpAmountUI: " + event + " called at " + android.util.Log.getStackTraceString(new Throwable()));
        // Same shape again, using the TOP_UP_AMOUNT_* values, sent to RayNeoTopUpActivity.
        Intent intent = new Intent(mContext, RayNeoTopUpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        switch (event.getType()) {
            case Start:
                intent.putExtra("type", GlassUIUpdateEvent.Type.TOP_UP_AMOUNT_EVENT_START.value);
                break;
            case ShowErrorToast:
                intent.putExtra("type", GlassUIUpdateEvent.Type.TOP_UP_AMOUNT_EVENT_ERROR.value);
                break;
            default:
                Log.e(TAG, "onNeedStartTopUpAmountUI: unknown type: " + event.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + event.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_RECOMMEND_EVENT_START.value);
                break;
        }
        intent.putExtra("data", JSON.toJSONString(event));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedStartLuckinPickNumUI(LuckinPickNumUpdateEvent event) {
        Log.d(TAG, "不是闪退：onNeedStartLuckinPickNumUI: " + event + " called at " + android.util.Log.getStackTraceString(new Throwable()));
        // There is no switch on the event type here: every call sends LUCKIN_PICK_NUM_EVENT_START
        // to RayNeoLuckinActivity, with the serialized event as data.
        Intent intent = new Intent(mContext, RayNeoLuckinActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_PICK_NUM_EVENT_START.value);
        intent.putExtra("data", JSON.toJSONString(event));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedUpdateLuckinBindUI(LuckinBindUpdateEvent event) {
        Log.d(TAG, "onNeedUpdateLuckinBindUI: " + event + " called at " + android.util.Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(mContext, RayNeoLuckinActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // StartVoiceBind, Exit, Success and Fail map to the LUCKIN_BIND_PHONE_* values. The
        // non-debuggable fallback reuses the generic BIND_EVENT_START.
        switch (event.getType()) {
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
                Log.e(TAG, "onNeedUpdateLuckinBindUI: unknown type: " + event.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + event.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.BIND_EVENT_START.value);
                break;
        }
        intent.putExtra("data", JSON.toJSONString(event));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedUpdateLuckinOrderUI(LuckinOrderUpdateEvent event) {
        Log.d(TAG, "onNeedUpdateLuckinOrderUI: " + event + " called at " + android.util.Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(mContext, RayNeoLuckinActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Each of the six listed order types has its own value. For example, Loading maps to
        // LUCKIN_BOTTOM_LOADING_EVENT and UpdateNum maps to LUCKIN_ORDER_UPDATE_NUM_EVENT.
        // Unlisted types fall back to LUCKIN_ORDER_EVENT_START.
        switch (event.getType()) {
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
                Log.e(TAG, "onNeedUpdateLuckinOrderUI: unknown type: " + event.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + event.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_ORDER_EVENT_START.value);
                break;
        }
        intent.putExtra("data", JSON.toJSONString(event));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedUpdateLuckinRecommendUI(LuckinRecomUpdateEvent event) {
        Log.d(TAG, "onNeedUpdateLuckinRecommendUI: " + event + " called at " + android.util.Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(mContext, RayNeoLuckinActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Start, SelectTypeConfirm and ShowErrorToast map to the LUCKIN_RECOMMEND_* values.
        // Unlisted types fall back to LUCKIN_RECOMMEND_EVENT_START.
        switch (event.getType()) {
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
                Log.e(TAG, "onNeedUpdateLuckinRecommendUI: unknown type: " + event.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + event.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_RECOMMEND_EVENT_START.value);
                break;
        }
        intent.putExtra("data", JSON.toJSONString(event));
        mContext.startActivity(intent);
    }

    @Override
    public void onNeedUpdateLuckinShopAddressUI(LuckinShopAddressUpdateEvent event) {
        Log.d(TAG, "onNeedUpdateLuckinShopAddressUI: " + event + " called at " + android.util.Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(mContext, RayNeoLuckinActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Start, SelectShopConfirm and ShowErrorToast map to the LUCKIN_SHOP_ADDRESS_* values. In
        // a non-debuggable build, unlisted types fall back to LUCKIN_RECOMMEND_EVENT_START.
        switch (event.getType()) {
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
                Log.e(TAG, "onNeedUpdateLuckinShopAddressUI: unknown type: " + event.getType());
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + event.getType());
                }
                intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_RECOMMEND_EVENT_START.value);
                break;
        }
        intent.putExtra("data", JSON.toJSONString(event));
        mContext.startActivity(intent);
    }

    @Override
    public void showLuckinCoffeeLoading() {
        Log.d(TAG, "不是闪退：" + "showLuckinCoffeeLoading: called at " + android.util.Log.getStackTraceString(new Throwable()));
        // Sends only the LUCKIN_LOADING type with no data extra, so the receiving activity must
        // handle a missing "data".
        Intent intent = new Intent(mContext, RayNeoLuckinActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_LOADING.value);
        mContext.startActivity(intent);
    }

    @Override
    public void showTopUpLoading() {
        Log.d(TAG, "不是闪退：" + "showTopUpLoading: called at " + android.util.Log.getStackTraceString(new Throwable()));
        // Same as the order loading request, but sends TOP_UP_LOADING to RayNeoTopUpActivity.
        Intent intent = new Intent(mContext, RayNeoTopUpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("type", GlassUIUpdateEvent.Type.TOP_UP_LOADING.value);
        mContext.startActivity(intent);
    }

    @Override
    public void showLuckinCoffeeError() {
        Log.d(TAG, "不是闪退：" + "showLuckinCoffeeError: called at " + android.util.Log.getStackTraceString(new Throwable()));
        // Sends only LUCKIN_ERROR to RayNeoLuckinActivity; no data extra is sent with it.
        Intent intent = new Intent(mContext, RayNeoLuckinActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("type", GlassUIUpdateEvent.Type.LUCKIN_ERROR.value);
        mContext.startActivity(intent);
    }

    @Override
    public void showDialog(GlassUIDialogParams dialogParams) {
        Log.d(TAG, "不是闪退：" + "showDialog: " + dialogParams + " called at " + android.util.Log.getStackTraceString(new Throwable()));
        // The params are recorded before the activity is started, so a confirm or cancel reported
        // back by the activity can always find its token.
        synchronized (mLock) {
            mDialogHistory.put(dialogParams.getToken(), dialogParams);
        }

        AlipayGlassSdk alipayGlassSdk = AlipayGlassSdk.getInstance(mContext);
        GlassSceneData sceneData = alipayGlassSdk.getSceneData();
        // The target activity follows the SDK scene, checked in this order: payment, then top-up,
        // then coffee. When none of the three matches, the default RayNeoGlassActivity is kept.
        // For example, a top-up scene sends the dialog to RayNeoTopUpActivity.
        Class selfActivity = RayNeoGlassActivity.class;
        if (sceneData.isPayment()) {
            selfActivity = RayNeoGlassActivity.class;
        } else if (sceneData.isTopUp()) {
            selfActivity = RayNeoTopUpActivity.class;
        } else if (sceneData.isCoffee()) {
            selfActivity = RayNeoLuckinActivity.class;
        }

        Intent intent = new Intent(mContext, selfActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("type", GlassUIUpdateEvent.Type.SHOW_DIALOG.value);
        // The dialog params, token included, are serialized to JSON. The token is what the
        // activity is expected to hand back to onDialogConfirmed or onDialogCancelled.
        intent.putExtra("data", JSON.toJSONString(dialogParams));
        mContext.startActivity(intent);
    }

    /**
     * Removes the entry under mLock and runs the confirm callback after releasing the lock, on the
     * calling thread. Because of the removal, a second confirm or a later cancel for the same
     * token finds nothing and only logs an error.
     */
    public void onDialogConfirmed(String token) {
        GlassUIDialogParams dialogParams = null;
        synchronized (mLock) {
            dialogParams = mDialogHistory.remove(token);
        }
        if (dialogParams == null) {
            Log.e(TAG, "onDialogConfirmed: token not found: " + token);
            return;
        }
        // A dialog with no confirm callback is still removed from the history; confirming it
        // simply runs nothing.
        if (dialogParams.getOnConfirmedCallback() != null) {
            Log.d(TAG, "onDialogConfirmed: token found: " + token);
            dialogParams.getOnConfirmedCallback().run();
        }
    }

    /**
     * Mirror of onDialogConfirmed that runs the cancel callback instead. Each token resolves at
     * most once, whichever of the two methods arrives first.
     */
    public void onDialogCancelled(String token) {
        GlassUIDialogParams dialogParams = null;
        synchronized (mLock) {
            dialogParams = mDialogHistory.remove(token);
        }
        if (dialogParams == null) {
            Log.e(TAG, "onDialogCancelled: token not found: " + token);
            return;
        }
        if (dialogParams.getOnCancelledCallback() != null) {
            Log.d(TAG, "onDialogCancelled: token found: " + token);
            dialogParams.getOnCancelledCallback().run();
        }
    }

    @Override
    public void setUICallback(OnGlassUICallback glassUICallback) {
        // This callback is used only by the lifecycle listener, to start the scan voice task or to
        // send an exit command. Setting it to null turns both of those actions off.
        this.mOnGlassUICallback = glassUICallback;
    }

    @Override
    public void onClientStartBinding() {

    }

    @Override
    public void onClientUnbind() {

    }


    @Override
    public void onClientStopBinding() {

    }

    @Override
    public void onClientScanPay() {

    }

    @Override
    public void onClientStopScan() {

    }

    @Override
    public void onClientPay(String token, String fsk, PayCallBack payCallBack) {

    }


    @Override
    public void onClientCommand(Map<String, Object> params) {
        // A missing commandCode key leaves the value at -1, which is ignored. When the key is
        // present, its value must be an Integer.
        int commandCode = -1;
        if (params.containsKey("commandCode")) {
            commandCode = (Integer) params.get("commandCode");
        }

        // command code 0 means exit
        if (commandCode == 0) {
            // For example, {"commandCode": 0} exits with source "client", while {"commandCode": 2}
            // or an empty map does nothing.
            onCommandExit("client");
        }
    }

    @Override
    public ScanCallBack wrapClientScanPayCallback(ScanCallBack scanCallBack) {
        // A null callback returns null rather than a wrapper, so later scan events from that
        // client do not reach this UI.
        if (scanCallBack == null) {
            Log.e(TAG, "wrapClientScanPayCallback called with null callback, will not wrap, further event will not update UI");
            return null;
        }
        // The wrapper receives this instance as well as the context, so it can call back into the
        // UI methods of this class.
        return new RayNeoScanPayCallbackWrapper(mContext, this, scanCallBack);
    }

    @Override
    public BindingCallBack wrapClientStartBindingCallback(BindingCallBack bindingCallBack) {
        // A null callback returns null. Otherwise the wrapper is built with the context only and
        // no reference to this class.
        if (bindingCallBack == null) {
            return null;
        }
        return new RayNeoStartBindingCallbackWrapper(mContext, bindingCallBack);
    }

    @Override
    public GlassSDKCallback wrapClientGlassSDKCallback(GlassSDKCallback glassSDKCallback) {
        // A null callback returns null and leaves the current lifecycle listener untouched.
        if (glassSDKCallback == null) {
            return null;
        }
        // WeakReference 防止泄漏
        setUILifecycleListener(createUILifecycleListener(new WeakReference<>(glassSDKCallback)));
        // Every non-null call installs a new lifecycle listener that replaces any earlier one, so
        // only the most recently wrapped SDK callback gates the UI enter and exit handling.
        return new RayNeoGlassSdkCallbackWrapper(mContext, glassSDKCallback);
    }
}
