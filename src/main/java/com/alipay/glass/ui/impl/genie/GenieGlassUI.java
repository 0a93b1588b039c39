package com.alipay.glass.ui.impl.genie;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.GuardedBy;

import com.alibaba.fastjson.JSONObject;
import com.alipay.InnerScanApi.ScanSessionManager;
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

public class GenieGlassUI implements IGlassUI {
    private static final String TAG = "GenieGlassUI";

    /**
     * Set by attachAppContext and passed to each callback wrapper when it is built, so a wrapper
     * created before attachAppContext receives null.
     */
    private Context mContext;

    /**
     * Set through setUICallback; when null, the lifecycle listener's enter and exit reactions are
     * skipped rather than failing.
     */
    private OnGlassUICallback mOnGlassUICallback;

    /**
     * Assigned only in wrapClientGlassSDKCallback; every page-sending method dereferences it, so
     * calling any of them before a non-null client callback was wrapped throws
     * NullPointerException.
     */
    private GenieGlassSdkCallbackWrapper callbackWrapper;

    /**
     * Read and written only inside synchronized (this); at most one listener is held, and a new
     * registration replaces the old one.
     */
    private IGlassUILifecycleListener mLifecycleListener;

    private final Object mLock = new Object();

    @GuardedBy("mLock")
    private Map<String, GlassUIDialogParams> mDialogHistory = new LinkedHashMap<>(10);

    /**
     * Event name shared by every page update; the receiver tells pages apart by the pageType field
     * inside the JSON payload, not by this key.
     */
    public static final String UpdateViewKey = "UpdateView";

    /**
     * 给到 UI 的 LifecycleListener 用于收发事件
     * @param callback 作为 GlassSDK 的 Client 层 GlassSDKCallback
     */
    private IGlassUILifecycleListener createUILifecycleListener(WeakReference<GlassSDKCallback> callback) {
        // The client callback is held through a WeakReference, so this listener does not keep the
        // client alive; once it is collected, both reactions do nothing. The client is only
        // checked for presence, and the actual work goes through mOnGlassUICallback.
        return new IGlassUILifecycleListener() {
            @Override
            public void onUIEnter(IGlassUI uiProvider) {

            GlassSDKCallback client = callback.get();

            if (client != null) {
                // The voice task starts only if the SDK is still at scan begin or scanning when
                // the UI appears; in any other state entering the UI has no side effect.
                if (GlassStateMachine.getState() == GlobalState.SDK_SCAN_BEGIN
                        || GlassStateMachine.getState() == GlobalState.SDK_SCANNING) {
                    Log.e(TAG, "onUIEnter notify callback state is SDK_SCAN_BEGIN or SDK_SCANNING");

                    // Exceptions from the UI callback are logged and swallowed so a failing voice
                    // task cannot break the caller that reported UI entry.
                    try {
                        if (mOnGlassUICallback != null) {
                            mOnGlassUICallback.doStartScanVoiceTask();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onUIEnter notify callback exception", e);
                    }
                }
            }
            }

            @Override
            public void onUIExit(IGlassUI uiProvider) {
                GlassSDKCallback client = callback.get();

                if (client != null) {
                    // A UI exit while the SDK has neither exited nor finished paying is treated as
                    // an exit requested by the UI. For example, a state of SDK_SCANNING leads to
                    // doCommandExit("ui exit"), while SDK_PAY_END or SDK_EXIT leads to nothing.
                    if (GlassStateMachine.getState() != GlobalState.SDK_EXIT
                            && GlassStateMachine.getState() != GlobalState.SDK_PAY_END) {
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
            }
        };
    }

    /**
     * Copies the listener under the monitor and invokes it outside, so listener code never runs
     * while holding the lock used by set/unregister; a listener exception is logged, not rethrown.
     * onNeedStartScanUI calls this after sending the scan page.
     */
    public void notifyUIEnter() {
        IGlassUILifecycleListener listener = null;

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
     * Same snapshot-then-call pattern as notifyUIEnter, reporting an exit to the registered
     * listener if one is present.
     */
    public void notifyUIExit() {
        IGlassUILifecycleListener listener = null;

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
     * Static helper that sends directly to the given callback rather than through callbackWrapper.
     * It produces {"pageType":"toast","data":{"titleString":toastText}}; a null callback throws
     * NullPointerException.
     */
    public static void pushToast(GlassSDKCallback callback, String toastText) {
        JSONObject toast = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("titleString", toastText);

        toast.put("pageType", "toast");
        toast.put("data", data);

        callback.onEvent(UpdateViewKey, toast.toJSONString(), null);
    }

    @Override
    public void attachAppContext(Context context) {
        mContext = context;
    }

    @Override
    public void showDialog(GlassUIDialogParams params) {
        // Logs the full stack of the caller for tracing where dialogs come from; the prefix says
        // this is not a crash because a stack trace is printed.
        Log.i(TAG, "不是闪退：showDialog: " + params + " called at " + Log.getStackTraceString(new Throwable()));

        // Dialog pages carry no scene, only the dialog parameters as data.
        GenieUIModel genieUIModel = new GenieUIModel();
        genieUIModel.data = params;
        genieUIModel.pageType = GlassUIUpdateEvent.Type.SHOW_DIALOG.value;

        callbackWrapper.onEvent(UpdateViewKey, JSONObject.toJSONString(genieUIModel), null);
    }

    public void onClientScanPay() {

    }

    public void onClientStopScan() {

    }



    public void onClientPay(String order, String controlInfo, PayCallBack payCallBack) {

    }

    public void onClientStartBinding() {

    }

    public void onClientStopBinding() {

    }

    @Override
    public void onClientUnbind() {

    }

    public void onClientCommand(Map<String, Object> params) {
        // -1 stands for a missing code; only code 0 leads to onCommandExit("client"), and every
        // other value is ignored.
        int commandCode = -1;

        if (params.containsKey("commandCode")) {
            // The cast unboxes the stored value, so a value that is not an Integer throws
            // ClassCastException and a null value throws NullPointerException.
            commandCode = (int) params.get("commandCode");
        }

        if (commandCode == 0) {
            onCommandExit("client");
        }
    }

    @Override
    public void onScanEvent(GlassUIUpdateEvent event) {
        GenieUIModel genieUIModel = new GenieUIModel();
        genieUIModel.pageType = event.getType().value;
        genieUIModel.data = event.getData();
    }

    @Override
    public void setUICallback(OnGlassUICallback callback) { mOnGlassUICallback = callback; }

    public void onCommandExit(String from) {
    }

    /**
     * 给到 UI 的 LifecycleListener 用于收发事件
     * @param listener 会在 UI 生命周期的关键时刻再回调给 GlassSDK，使后续状态联动
     */
    @Override
    public void setUILifecycleListener(IGlassUILifecycleListener listener) {
        // A null listener is rejected and logged, leaving any current listener in place.
        if (listener == null) {
            Log.e(TAG, "setUILifecycleListener called with null listener");
            return;
        }

        Log.i(TAG, "setUILifecycleListener called with listener: " + listener);

        // Synchronizes on this, matching the reads in notifyUIEnter and notifyUIExit.
        synchronized (this) {
            this.mLifecycleListener = listener;
        }
    }

    @Override
    public void unregisterUILifecycleListener(IGlassUILifecycleListener listener) {
        if (listener == null) {
            Log.e(TAG, "unregisterUILifecycleListener called with null listener");
            return;
        }

        synchronized (this) {
            // Compares by identity, so a listener that was already replaced cannot clear the newer
            // one; the mismatch is only logged.
            if (listener == this.mLifecycleListener) {
                this.mLifecycleListener = null;
            } else {
                Log.e(TAG, "unregisterUILifecycleListener called with listener not registered");
            }
        }
    }

    @Override
    public GlassSDKCallback wrapClientGlassSDKCallback(GlassSDKCallback callback) {
        // A null client returns null without touching the current listener or callbackWrapper, so
        // earlier page sends keep going to the previous wrapper.
        if (callback == null) {
            return null;
        }

        // Replaces any earlier lifecycle listener with one tied to this client before the wrapper
        // becomes the target of page events.
        setUILifecycleListener(createUILifecycleListener(new WeakReference<>(callback)));
        // Captures mContext as it is at this moment; a later attachAppContext does not reach this
        // wrapper.
        callbackWrapper = new GenieGlassSdkCallbackWrapper(mContext, callback);
        return callbackWrapper;
    }

    @Override
    public ScanCallBack wrapClientScanPayCallback(ScanCallBack callback) {
        // A null callback is not wrapped, so the caller gets null and scan-pay progress produces
        // no UI updates from this wrapper.
        if (callback == null) {
            Log.e(TAG, "wrapClientScanPayCallback called with null callback, will not wrap, further event will not update UI");
            return null;
        }
        return new GenieScanPayCallbackWrapper(mContext, callback);
    }

    @Override
    public BindingCallBack wrapClientStartBindingCallback(BindingCallBack callback) {
        if (callback == null) {
            return null;
        }

        // Unlike the SDK callback wrapper, this one is returned but not stored on the instance.
        return new GenieStartBindingCallbackWrapper(mContext, callback);
    }

    @Override
    public void showLuckinCoffeeLoading() {
        // Loading and error pages for the coffee scene carry no payload; with fastjson's default
        // settings the null data field is left out of the JSON.
        GenieUIModel genieUIModel = new GenieUIModel();
        genieUIModel.scene = GlassSceneData.GlassScene.Coffee;
        genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_LOADING.value;// luckin loading page
        genieUIModel.data = null;
        callbackWrapper.onEvent(UpdateViewKey, JSONObject.toJSONString(genieUIModel), null);
    }

    @Override
    public void showLuckinCoffeeError() {
        GenieUIModel genieUIModel = new GenieUIModel();
        genieUIModel.scene = GlassSceneData.GlassScene.Coffee;
        genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_ERROR.value;
        genieUIModel.data = null;
        callbackWrapper.onEvent(UpdateViewKey, JSONObject.toJSONString(genieUIModel), null);
    }

    @Override
    public void showTopUpLoading() {
        // Top-up loading page, sent the same way as the coffee loading page with the TopUp scene
        // and no data.
        GenieUIModel genieUIModel = new GenieUIModel();
        genieUIModel.scene = GlassSceneData.GlassScene.TopUp;
        genieUIModel.pageType = GlassUIUpdateEvent.Type.TOP_UP_LOADING.value;
        genieUIModel.data = null;
        callbackWrapper.onEvent(UpdateViewKey, JSONObject.toJSONString(genieUIModel), null);
    }

    @Override
    public void onNeedStartLuckinPickNumUI(LuckinPickNumUpdateEvent event) {
        // Logs the event and always sends the pick-number start page, with no dispatch on the
        // event type.
        Log.i(TAG, "onNeedStartLuckinPickNumUI: " + event);
        GenieUIModel genieUIModel = new GenieUIModel();
        genieUIModel.scene = GlassSceneData.GlassScene.Coffee;
        genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_PICK_NUM_EVENT_START.value;
        genieUIModel.data = event;
        callbackWrapper.onEvent(UpdateViewKey, JSONObject.toJSONString(genieUIModel), null);
    }

    @Override
    public void onNeedStartTopUpAmountUI(TopUpAmountUpdateEvent event) {
        Log.i(TAG, "onNeedStartTopUpAmountUI: " + event);
        GenieUIModel genieUIModel = new GenieUIModel();
        genieUIModel.scene = GlassSceneData.GlassScene.TopUp;
        genieUIModel.data = event;
        // Maps the event type to a page. An unknown type is logged and falls back to the start
        // page, with no exception even in debuggable builds, unlike the pay, scan and bind
        // handlers.
        switch (event.getType()) {
            case Start:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.TOP_UP_AMOUNT_EVENT_START.value;
                break;
            case ShowErrorToast:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.TOP_UP_AMOUNT_EVENT_ERROR.value;
                break;
            default:
                Log.e(TAG, "onNeedStartTopUpAmountUI: unknown type: " + event.getType());
                genieUIModel.pageType = GlassUIUpdateEvent.Type.TOP_UP_AMOUNT_EVENT_START.value;
                break;
        }
        callbackWrapper.onEvent(UpdateViewKey, JSONObject.toJSONString(genieUIModel), null);
    }

    @Override
    public void onNeedStartTopUpModifyUI(TopUpModifyPhoneUpdateEvent event) {
        Log.i(TAG, "onNeedStartTopUpModifyUI: " + event);
        GenieUIModel genieUIModel = new GenieUIModel();
        genieUIModel.scene = GlassSceneData.GlassScene.TopUp;
        genieUIModel.data = event;
        // Same mapping as the amount page: Start and ShowErrorToast pick their pages, and anything
        // else falls back to start.
        switch (event.getType()) {
            case Start:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.TOP_UP_MODIFY_EVENT_START.value;
                break;
            case ShowErrorToast:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.TOP_UP_MODIFY_EVENT_ERROR.value;
                break;
            default:
                Log.e(TAG, "onNeedStartTopUpModifyUI: unknown type: " + event.getType());
                genieUIModel.pageType = GlassUIUpdateEvent.Type.TOP_UP_MODIFY_EVENT_START.value;
                break;
        }
        callbackWrapper.onEvent(UpdateViewKey, JSONObject.toJSONString(genieUIModel), null);
    }

    @Override
    public void onNeedStartTopUpSelectUI(TopUpSelectUpdateEvent event) {
        Log.i(TAG, "onNeedStartTopUpSelectUI: " + event);
        GenieUIModel genieUIModel = new GenieUIModel();
        genieUIModel.scene = GlassSceneData.GlassScene.TopUp;
        genieUIModel.data = event;
        // Same mapping pattern for the top-up selection page.
        switch (event.getType()) {
            case Start:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.TOP_UP_SELECT_EVENT_START.value;
                break;
            case ShowErrorToast:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.TOP_UP_SELECT_EVENT_ERROR.value;
                break;
            default:
                Log.e(TAG, "onNeedStartTopUpSelectUI: unknown type: " + event.getType());
                genieUIModel.pageType = GlassUIUpdateEvent.Type.TOP_UP_SELECT_EVENT_START.value;
                break;
        }
        callbackWrapper.onEvent(UpdateViewKey, JSONObject.toJSONString(genieUIModel), null);
    }

    @Override
    public void onNeedStartScanUI(ScanUIUpdateEvent event) {
        // An empty session id skips the check and the page is shown. A non-empty id must still be
        // known to ScanSessionManager, so a request for a session that is already gone, such as id
        // "s1" after it was removed, is dropped without sending a page or notifying the listener.
        if (!TextUtils.isEmpty(event.getScanSessionId()) &&
                !ScanSessionManager.getInstance().scanSessionExists(event.getScanSessionId())) {
            Log.i(TAG, "onNeedStartScanUI ignored, session not exists for scanSessionId: " + event.getScanSessionId());
            return;
        }
        Log.i(TAG, "onNeedStartScanUI for scanSessionId: " + event.getScanSessionId());

        GenieUIModel genieUIModel = new GenieUIModel();
        // Scan pages set no scene.
        genieUIModel.pageType = GlassUIUpdateEvent.Type.SCAN_EVENT_START.value;
        genieUIModel.data = event;
        callbackWrapper.onEvent(UpdateViewKey, JSONObject.toJSONString(genieUIModel), null);

        // Sent after the page so the lifecycle listener can start the scan voice task if the state
        // is still scan begin or scanning.
        notifyUIEnter();
    }

    @Override
    public void onNeedUpdateLuckinShopAddressUI(LuckinShopAddressUpdateEvent event) {
        Log.i(TAG, "onNeedUpdateLuckinShopAddressUI: " + event);
        GenieUIModel genieUIModel = new GenieUIModel();
        genieUIModel.scene = GlassSceneData.GlassScene.Coffee;
        genieUIModel.data = event;
        // Three known types map to their own pages; any other type is logged and shown as the
        // selection start page.
        switch (event.getType()) {
            case Start:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_SHOP_ADDRESS_SELECT_EVENT_START.value;
                break;
            case SelectShopConfirm:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_SHOP_ADDRESS_SELECT_CONFIRMED.value;
                break;
            case ShowErrorToast:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_SHOP_ADDRESS_EVENT_ERROR.value;
                break;
            default:
                Log.e(TAG, "onNeedUpdateLuckinShopAddressUI: unknown type: " + event.getType());
                genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_SHOP_ADDRESS_SELECT_EVENT_START.value;
                break;
        }
        callbackWrapper.onEvent(UpdateViewKey, JSONObject.toJSONString(genieUIModel), null);
    }

    @Override
    public void onNeedUpdateLuckinBindUI(LuckinBindUpdateEvent event) {
        Log.i(TAG, "onNeedUpdateLuckinBindUI: " + event);
        GenieUIModel genieUIModel = new GenieUIModel();
        genieUIModel.scene = GlassSceneData.GlassScene.Coffee;
        genieUIModel.data = event;
        // Four known types map to their own pages; any other type is logged and treated as a
        // start.
        switch (event.getType()) {
            case StartVoiceBind:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_BIND_PHONE_EVENT_START.value;
                break;
            case Exit:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_BIND_PHONE_EVENT_EXIT.value;
                break;
            case Success:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_BIND_PHONE_EVENT_SUCCESS.value;
                break;
            case Fail:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_BIND_PHONE_EVENT_FAILED.value;
                break;
            default:
                Log.e(TAG, "onNeedUpdateLuckinBindUI: unknown type: " + event.getType());
                genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_BIND_PHONE_EVENT_START.value;
                break;
        }
        callbackWrapper.onEvent(UpdateViewKey, JSONObject.toJSONString(genieUIModel), null);
    }

    @Override
    public void onNeedUpdateTopUpBindUI(TopUpBindUpdateEvent event) {
        Log.i(TAG, "onNeedUpdateTopUpBindUI: " + event);
        GenieUIModel genieUIModel = new GenieUIModel();
        genieUIModel.scene = GlassSceneData.GlassScene.TopUp;
        genieUIModel.data = event;
        // StartVoiceBind is the only recognized type, and every type, known or not, ends on the
        // same start page; only unknown types are logged.
        switch (event.getType()) {
            case StartVoiceBind:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.TOP_UP_BIND_PHONE_EVENT_START.value;
                break;
            default:
                Log.e(TAG, "onNeedUpdateTopUpBindUI: unknown type: " + event.getType());
                genieUIModel.pageType = GlassUIUpdateEvent.Type.TOP_UP_BIND_PHONE_EVENT_START.value;
                break;
        }
        callbackWrapper.onEvent(UpdateViewKey, JSONObject.toJSONString(genieUIModel), null);
    }

    @Override
    public void onNeedUpdateLuckinRecommendUI(LuckinRecomUpdateEvent event) {
        Log.i(TAG, "onNeedUpdateLuckinRecommendUI: " + event);
        GenieUIModel genieUIModel = new GenieUIModel();
        genieUIModel.scene = GlassSceneData.GlassScene.Coffee;
        genieUIModel.data = event;
        // Start, ShowErrorToast and SelectTypeConfirm have their own pages; the fallback is the
        // start page.
        switch (event.getType()) {
            case Start:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_RECOMMEND_EVENT_START.value;
                break;
            case ShowErrorToast:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_RECOMMEND_EVENT_ERROR.value;
                break;
            case SelectTypeConfirm:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_RECOMMEND_SELECT_CONFIRM.value;
                break;
            default:
                Log.e(TAG, "onNeedUpdateLuckinRecommendUI: unknown type: " + event.getType());
                genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_RECOMMEND_EVENT_START.value;
                break;
        }
        callbackWrapper.onEvent(UpdateViewKey, JSONObject.toJSONString(genieUIModel), null);
    }

    @Override
    public void onNeedUpdateLuckinOrderUI(LuckinOrderUpdateEvent event) {
        Log.i(TAG, "onNeedUpdateLuckinOrderUI: " + event);
        GenieUIModel genieUIModel = new GenieUIModel();
        genieUIModel.scene = GlassSceneData.GlassScene.Coffee;
        genieUIModel.data = event;
        // Loading maps to the bottom-loading event rather than a full page, so the order page can
        // stay visible while work runs.
        switch (event.getType()) {
            case Start:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_ORDER_EVENT_START.value;
                break;
            case ShowErrorToast:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_ORDER_EVENT_ERROR.value;
                break;
            case UpdateNum:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_ORDER_UPDATE_NUM_EVENT.value;
                break;
            case UpdateShopAddress:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_ORDER_SHOP_UPDATE_EVENT.value;
                break;
            case UpdateSpec:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_ORDER_SPEC_UPDATE_EVENT.value;
                break;
            case Loading:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_BOTTOM_LOADING_EVENT.value;
                break;
            default:
                Log.e(TAG, "onNeedUpdateLuckinOrderUI: unknown type: " + event.getType());
                genieUIModel.pageType = GlassUIUpdateEvent.Type.LUCKIN_ORDER_EVENT_START.value;
                break;
        }
        callbackWrapper.onEvent(UpdateViewKey, JSONObject.toJSONString(genieUIModel), null);
    }

    @Override
    public void onNeedUpdatePayUI(PayUIUpdateEvent event) {
        // Logs the caller's stack for each pay update, like showDialog.
        Log.i(TAG, "不是闪退：onNeedUpdatePayUI: " + event + " called at " + Log.getStackTraceString(new Throwable()));
        GenieUIModel genieUIModel = new GenieUIModel();
        genieUIModel.data = event;
        switch (event.getType()) {
            case ShowErrorToast:
                // Uses the literal "toast" page type that pushToast also uses, but the data here
                // is the whole pay event, not a titleString object.
                genieUIModel.pageType = "toast";
                break;
            case NeedAmount:
            // NeedAmount and Start share one rule: if the event already has an amount, the confirm
            // page is shown at once. An amount of "12.50" gives PAY_EVENT_AMOUNT_NEED_CONFIRM,
            // while null or "" gives PAY_EVENT_START.
            case Start:
                if (!TextUtils.isEmpty(event.getAmount())) {
                    genieUIModel.pageType = GlassUIUpdateEvent.Type.PAY_EVENT_AMOUNT_NEED_CONFIRM.value;
                } else {
                    genieUIModel.pageType = GlassUIUpdateEvent.Type.PAY_EVENT_START.value;
                }
                break;
            case AmountNeedConfirm:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.PAY_EVENT_AMOUNT_NEED_CONFIRM.value;
                break;
            case AmountConfirmed:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.PAY_EVENT_AMOUNT_CONFIRMED.value;
                break;
            case PayRequestStarted:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.PAY_EVENT_PAY_REQUEST_STARTED.value;
                break;
            case NfcPayNeedConfirm:
                // Writes a fixed default shop name into the caller's event before it is
                // serialized, so the caller's object is changed as well.
                if (TextUtils.isEmpty(event.getShopName())) {
                    event.setShopName("看一下支付");
                }
                genieUIModel.pageType = GlassUIUpdateEvent.Type.PAY_EVENT_NFC_PAY_NEED_CONFIRM.value;
                break;
            case Success:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.PAY_EVENT_SUCCESS.value;
                break;
            case Fail:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.PAY_EVENT_FAILED.value;
                break;
            default:
                Log.e(TAG, "onNeedUpdatePayUI: unknown type: " + event.getType());
                // In debuggable builds an unknown type throws IllegalArgumentException before
                // anything is sent; otherwise it is logged and shown as the pay start page.
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + event.getType());
                }
                genieUIModel.pageType = GlassUIUpdateEvent.Type.PAY_EVENT_START.value;
                break;
        }
        callbackWrapper.onEvent(UpdateViewKey, JSONObject.toJSONString(genieUIModel), null);
    }

    @Override
    public void onNeedUpdateScanUI(ScanUIUpdateEvent event) {
        Log.i(TAG, "onNeedUpdateScanUI: " + event + " called at " + Log.getStackTraceString(new Throwable()));
        GenieUIModel genieUIModel = new GenieUIModel();
        genieUIModel.data = event;
        // Each branch sends its own page. Only ChangeTitle and ShowErrorToast are recognized here;
        // the start page itself comes from onNeedStartScanUI.
        switch (event.getType()) {
            case ChangeTitle:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.SCAN_EVENT_CHANGE_TITLE.value;
                callbackWrapper.onEvent(UpdateViewKey, JSONObject.toJSONString(genieUIModel), null);
                break;
            case ShowErrorToast:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.SCAN_EVENT_ERROR.value;
                callbackWrapper.onEvent(UpdateViewKey, JSONObject.toJSONString(genieUIModel), null);
                break;
            default:
                Log.e(TAG, "onNeedUpdateScanUI: unknown type: " + event.getType());
                // Debuggable builds throw before sending. Release builds show the scan start page,
                // without the session check or the notifyUIEnter call that onNeedStartScanUI
                // performs.
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + event.getType());
                }
                genieUIModel.pageType = GlassUIUpdateEvent.Type.SCAN_EVENT_START.value;
                callbackWrapper.onEvent(UpdateViewKey, JSONObject.toJSONString(genieUIModel), null);
                break;
        }
    }

    @Override
    public void onNeedUpdateBindUI(BindUIUpdateEvent event) {
        Log.i(TAG, "onNeedUpdateBindUI: " + event + " called at " + Log.getStackTraceString(new Throwable()));
        GenieUIModel genieUIModel = new GenieUIModel();
        genieUIModel.data = event;
        // StartVoiceBind, Exit, Success and Fail each map to a bind page; the data is the bind
        // event itself.
        switch (event.getType()) {
            case StartVoiceBind:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.BIND_EVENT_START.value;
                break;
            case Exit:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.BIND_EVENT_EXIT.value;
                break;
            case Success:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.BIND_EVENT_SUCCESS.value;
                break;
            case Fail:
                genieUIModel.pageType = GlassUIUpdateEvent.Type.BIND_EVENT_FAILED.value;
                break;
            default:
                Log.e(TAG, "onNeedUpdateBindUI: unknown type: " + event.getType());
                // Debuggable builds throw IllegalArgumentException for an unknown type; release
                // builds log it and fall back to the bind start page.
                if (AppInfo.getInstance().isDebuggable()) {
                    throw new IllegalArgumentException("unknown type: " + event.getType());
                }
                genieUIModel.pageType = GlassUIUpdateEvent.Type.BIND_EVENT_START.value;
                break;
        }
        callbackWrapper.onEvent(UpdateViewKey, JSONObject.toJSONString(genieUIModel), null);
    }

}
