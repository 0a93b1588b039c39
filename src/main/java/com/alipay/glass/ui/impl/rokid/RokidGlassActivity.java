/*
 * Turns intents carrying an event type and an optional JSON payload into the screens of a small
 * state machine. handleNewIntent parses each intent, holds it back while a freeze window is open,
 * and offers it to the current state's onEvent. Events the state declines go by type prefix to a
 * handle*Event helper, which calls changeUIToState to leave the old state and enter the named one
 * on the main thread. Six inner UIState subclasses, created in the constructor, inflate their own
 * ViewStub on first entry and hide it on leave. Several of them only convert events into dialogs,
 * and all share mUIHandler for timers and a static bind-exit flag.
 */
package com.alipay.glass.ui.impl.rokid;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.alibaba.wow.advice.proxy.manager.WakelockProxy;
import com.alipay.InnerScanApi.Glass2PayScanService;
import com.alipay.InnerScanApi.GlassesTransparentActivity;
import com.alipay.android.glasspay.R;
import com.alipay.android.glasspay.databinding.LayoutRokidUiActivityBinding;
import com.alipay.android.glasspay.databinding.ViewRokidAmountLimitBinding;
import com.alipay.android.glasspay.databinding.ViewRokidBindBinding;
import com.alipay.android.glasspay.databinding.ViewRokidCommonDialogBinding;
import com.alipay.android.glasspay.databinding.ViewRokidPayAmountNewBinding;
import com.alipay.android.glasspay.databinding.ViewRokidScanningBinding;
import com.alipay.api.helper.AlipayScanHelper;
import com.alipay.glass.GlassSDKImpl;
import com.alipay.glass.config.GlobalConfig;
import com.alipay.glass.globalstate.event.ScanErrorEventData;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.log.Log;
import com.alipay.glass.ui.GlassUIDialogParams;
import com.alipay.glass.ui.GlassUIHolder;
import com.alipay.glass.ui.GlassUIUpdateEvent;
import com.alipay.glass.ui.IGlassUI;
import com.alipay.glass.ui.event.PayUIUpdateEvent;
import com.alipay.glass.ui.event.ScanUIUpdateEvent;
import com.alipay.util.AndroidCameraUtil;
import com.alipay.util.InterCodeUtil;
import com.alipay.util.LottieHelper;
import com.alipay.util.TimerManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One instance of each state lives as long as the activity. The states are created in the
 * constructor, but their views only exist after onCreate sets the content view and the state's
 * onEnter inflates its stub. No state hook may therefore run before onCreate has finished.
 */
public class RokidGlassActivity extends AppCompatActivity {

    private static final String TAG = "RokidGlassActivity";

    /**
     * Extra holding the event type string. parseUIEvent drops any intent whose value is null or
     * empty, so an intent without it changes nothing on screen.
     */
    public static final String INTENT_KEY_TYPE = "type";
    /**
     * Extra holding the event payload, usually a JSON object that each state parses into its own
     * model class. It may be absent; states that need it treat a null or empty value as nothing to
     * draw.
     */
    public static final String INTENT_KEY_DATA = "data";

    /**
     * Keys are the states' NAME constants. changeUIToState looks names up here and finishes the
     * activity when a name has no entry, so every state the code switches to must be registered in
     * initAllUIStates.
     */
    private Map<String, UIState> mUIStates = new HashMap<>();
    /**
     * Stays null until onCreate creates it on the main thread. That happens before the first
     * intent is handled, so every state timer, countdown and delayed runnable that posts through
     * it finds it set.
     */
    private Handler mUIHandler;

    /**
     * Non-null means keepSetUpScreenOn has created and acquired the lock. closeSetUpScreenOn sets
     * it back to null only after releasing a held lock.
     */
    private PowerManager.WakeLock setUpKeepScreenOnWakeLock;

    /**
     * Each binding stays null until its ViewStub is inflated, because only that stub's inflate
     * listener assigns it. Null checks on these bindings cover an inflation that failed or has not
     * happened yet.
     */
    private ViewRokidBindBinding mBindBinding;
    private LayoutRokidUiActivityBinding mUIBinding;
    private ViewRokidScanningBinding mScanningBinding;
    private ViewRokidPayAmountNewBinding mPayAmountBinding;
    private ViewRokidAmountLimitBinding mPayAmountLimitBinding;
    private ViewRokidCommonDialogBinding mCommonDialogBinding;


    /**
     * Roots returned by inflating the stubs. A non-null value marks a stub as already inflated,
     * which matters because a ViewStub can be inflated only once and a second inflate call throws.
     */
    private View mScanInflatedView;
    private View mAmountLimitInflatedView;
    private View mBindInflatedView;
    private View mPayAmountInflatedView;
    private View mPayResultInflatedView;
    private View mCommonDialogInflatedView;

    /**
     * Null until the first changeUIToState call, which updates it before calling the previous
     * state's onLeave. handleNewIntent, onBackPressed and isAutoFinishing all read it to decide
     * what an incoming event or key means.
     */
    private UIState mCurrentState;


    // 监听屏幕亮灭的广播接收者，灭屏时关闭页面
    private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-off finishes the activity directly, with no state transition first; screen-on
            // is only logged.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Log.i(TAG, "screen off");
                finish();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                Log.i(TAG, "screen on");
            }
        }

    };
    /**
     * Built in initChangeTitles once string resources are available. The pay-amount array is
     * handed to TimerManager to alternate notice texts, and updateByPayStartEvent overwrites its
     * index 1 with the confirm text it actually draws.
     */
    private String[] mScanAutoChangeTitles;
    private String[] mScanNAutoChangeTitles;
    private String[] mPayAmountAutoChangeTitles;
    private String[] mPayAmountNfcAutoChangeTitles;
    /**
     * Static, so every instance of the activity shares it. onBackPressed sets it after switching
     * from the bind screen to the quit dialog. The dialog's cancel path then sees it and returns
     * to the bind screen instead of cancelling. Both the confirm and cancel paths clear it.
     */
    private static AtomicBoolean sIsBindExit = new AtomicBoolean(false);

    /**
     * The state map is filled here, before onCreate, because the inner states need only the outer
     * instance. mUIHandler is assigned later, in onCreate.
     */
    public RokidGlassActivity() {
        initAllUIStates();
        mUIHandler = null;
    }

    /**
     * Inflates the amount-limit stub on the first call only. The listener runs during inflate, so
     * the binding and root are set by the time inflate returns. Unlike initBindView, later calls
     * do not re-show the view; AmountLimitState.updateByEvent makes it visible. Any exception is
     * logged and leaves the binding null, which updateByEvent checks.
     */
    private void initAmountLimitView() {
        try {
            if (mPayAmountLimitBinding == null) {
                mUIBinding.amountLimitView.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        mAmountLimitInflatedView = inflated;
                        mPayAmountLimitBinding = ViewRokidAmountLimitBinding.bind(inflated);
                    }
                });
                mUIBinding.amountLimitView.inflate();
            }
        } catch (Exception e) {
            Log.e(TAG, "initPayAmountView error", e);
        }
    }

    /**
     * Casts the current state to DialogState, so it may only be called while a dialog is current,
     * or a ClassCastException follows. Returns whether the dialog has a confirm button. When it
     * has one and the installed UI is a RokidGlassUI, the bind-exit flag is cleared and
     * onDialogConfirmed receives the dialog's token. The result is true even when the UI is of
     * another type.
     */
    private boolean checkAndSendDialogConfirmedEvent() {
        DialogState dialogState = (DialogState) mCurrentState;
        if (dialogState.hasConfirmButton) {
            IGlassUI glassUI = GlassUIHolder.getGlassUI();
            if (glassUI instanceof RokidGlassUI) {
                if (sIsBindExit.get()) {
                    sIsBindExit.set(false);
                }
                ((RokidGlassUI) glassUI).onDialogConfirmed(dialogState.dialogToken);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same precondition as the confirm variant: the current state must be a DialogState. With a
     * cancel button and a RokidGlassUI installed, the static bind-exit flag decides the outcome.
     * If it is set, the dialog is the quit prompt raised by a back press in BindState, so the flag
     * is cleared and the bind screen comes back. If it is unset, the token is reported as
     * cancelled and the activity finishes.
     */
    private boolean checkAndSendDialogCancelledEvent() {
        DialogState dialogState = (DialogState) mCurrentState;
        if (dialogState.hasCancelButton) {
            IGlassUI glassUI = GlassUIHolder.getGlassUI();
            if (glassUI instanceof RokidGlassUI) {
                if (sIsBindExit.get()) {
                    sIsBindExit.set(false);
                    // 取消退出绑定，重新回到绑定界面
                    int data = R.string.bind_voice_alipay;
                    // The payload is the serialized resource id. updateByBindStartEvent never
                    // reads the payload and always shows its own icon and text, so only the event
                    // type matters here.
                    changeUIToState(BindState.NAME, new GlassUIUpdateEvent(GlassUIUpdateEvent.Type.BIND_EVENT_START, JSON.toJSONString(data)));
                } else {
                    // 双击取消按钮，取消支付
                    ((RokidGlassUI) glassUI).onDialogCancelled(dialogState.dialogToken);
                    finish();
                }

            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 右方向键事件交给 RokidGlassUI 处理
     *
     * @return 返回 true 如果该事件被 UI 处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the right D-pad key is consumed, and only when GlassUIHolder currently holds a
        // RokidGlassUI. Every other key, and the right key under any other UI, falls through to
        // the default handling.
        Log.d(TAG, "onKeyDown called keycode = " + keyCode);

        IGlassUI glassUI = GlassUIHolder.getGlassUI();
        if (glassUI instanceof RokidGlassUI) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                ((RokidGlassUI) glassUI).notifyUIKeyEvent(event);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the quit prompt shown when the user backs out of binding. It has a message, a
     * sub-message, and confirm and cancel labels, but no auto-exit time and no top animation.
     * Without an auto-exit time, DialogState shows the bottom image and no countdown, so the
     * prompt stays until a button path or another event replaces it.
     */
    private void handleUserBindExitEvent() {
        GlassUIDialogParams.Builder builder = new GlassUIDialogParams.Builder();
        builder.message(getString(R.string.bind_voice_quit));
        builder.subMessage(getString(R.string.bind_voice_quit_tip));
        builder.confirmButtonText(getString(R.string.click_confirm));
        builder.cancelButtonText(getString(R.string.double_click_cancel));
        // The params are sent as JSON because DialogState only accepts SHOW_DIALOG events whose
        // payload it can parse back with the params' custom deserializer.
        GlassUIUpdateEvent event = new GlassUIUpdateEvent(GlassUIUpdateEvent.Type.SHOW_DIALOG, JSON.toJSONString(builder.build()));
        changeUIToState("Dialog", event);

    }

    /**
     * handleNewIntent reaches this only after the current state's onEvent returned false. If the
     * dialog is already current, the event is offered to it a second time and the result is
     * ignored. Otherwise DialogState is entered with this event, and the old state's onLeave runs
     * first.
     */
    private void handleShowDialogEvent(final GlassUIUpdateEvent event) {
        Log.d(TAG, "handleShowDialogEvent: event=" + event);

        if (mCurrentState != null && mCurrentState.getName().equals("Dialog")) {
            mCurrentState.onEvent(event);
        } else {
            changeUIToState("Dialog", event);
        }
    }

    /**
     * Same pattern for scan events. When ScanningCodeState is already current it has just declined
     * this event, so the repeated onEvent declines again and the screen stays as it is. From any
     * other state, the event becomes ScanningCodeState's enter event.
     */
    private void handleScanEvent(final GlassUIUpdateEvent event) {
        Log.d(TAG, "handleScanEvent: event=" + event);

        if (mCurrentState != null && mCurrentState.getName().equals(ScanningCodeState.NAME)) {
            mCurrentState.onEvent(event);
        } else {
            changeUIToState(ScanningCodeState.NAME, event);
        }
    }

    /**
     * Used for every pay_event type and for PAY_AMOUNT_LIMIT. From another state the event enters
     * PayAmountState, whose updateByEvent may forward it again. For example, PAY_AMOUNT_LIMIT
     * moves on to AmountLimitState, and PAY_EVENT_FAILED goes to PayResultState and then to
     * DialogState.
     */
    private void handlePayEvent(final GlassUIUpdateEvent event) {
        Log.d(TAG, "handlePayEvent: event=" + event);

        if (mCurrentState != null && mCurrentState.getName().equals(PayAmountState.NAME)) {
            mCurrentState.onEvent(event);
        } else {
            changeUIToState(PayAmountState.NAME, event);
        }
    }

    /**
     * Bind events enter BindState unless it is already current. In that case the second onEvent
     * receives the same event BindState just rejected.
     */
    private void handleBindEvent(final GlassUIUpdateEvent event) {
        Log.d(TAG, "handleBindEvent: event=" + event);

        if (mCurrentState != null && mCurrentState.getName().equals(BindState.NAME)) {
            mCurrentState.onEvent(event);
        } else {
            changeUIToState(BindState.NAME, event);
        }
    }

    /**
     * True only while a dialog is shown whose params ask to ignore the exit command and give a
     * positive auto-exit time. The COMMAND_EXIT handler uses this to leave finishing to the
     * countdown. Any other state, or a dialog lacking either condition, returns false.
     */
    public boolean isAutoFinishing() {
        if (mCurrentState instanceof DialogState) {
            GlassUIDialogParams params = ((DialogState) mCurrentState).dialogParams;
            if (params.ignoreCommandExit() && params.getAutoExitTimeInSeconds() > 0) {
                Log.d(TAG, "isAutoFinishing called, return true");
                return true;
            }
            Log.d(TAG, "isAutoFinishing called, not in ignoreCommand finishing dialog state, return false");
            return false;
        }
        Log.d(TAG, "isAutoFinishing called, not in dialog state, return false");
        return false;
    }

    /**
     * Picks the confirm prompt from the quick-mode tag that updateByPayStartEvent and updateNfcTip
     * store on amountNoticeText. A missing binding, view or tag counts as normal mode. Example:
     * before the pay-amount stub is inflated, as in initChangeTitles, the result is always the
     * amount_confirm text. After an event with quick mode true has been drawn, it is
     * amount_confirm_quick.
     */
    private String getConfirmString() {
        boolean isQuickMode;
        if (mPayAmountBinding == null || mPayAmountBinding.amountNoticeText == null
                || mPayAmountBinding.amountNoticeText.getTag(R.integer.quick_mode) == null) {
            isQuickMode = false;
        } else {
            isQuickMode = (boolean) mPayAmountBinding.amountNoticeText.getTag(R.integer.quick_mode);
        }
        String mainText = getString(R.string.amount_confirm);
        return isQuickMode ? getString(R.string.amount_confirm_quick) : mainText;
    }

    /**
     * Screen shown while binding. It has no fields of its own and draws into the shared bind
     * binding.
     */
    protected class BindState extends UIState {

        public static final String NAME = "Bind";

        public BindState() {
            super(NAME);
        }

        @Override
        void onEnter(@Nullable GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);

            // Inflating or re-showing comes first so that mBindBinding exists before the event is
            // drawn.
            initBindView();

            updateBindUIByEvent(enterEvent, true);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);

            // The result tells handleNewIntent whether the event was consumed. False, for a null
            // event or a type that is not a bind type, lets the event be routed to another state.
            return updateBindUIByEvent(event, true);
        }

        @Override
        void onLeave() {
            super.onLeave();
            // Only hides the view. The binding and root are kept, so the next entry just makes the
            // view visible again.
            if (mBindInflatedView != null && mBindInflatedView.getVisibility() == View.VISIBLE) {
                mBindInflatedView.setVisibility(View.GONE);
            }
        }

        /**
         * Every bind type is consumed. START draws in place. SUCCESS, FAILED and EXIT each switch
         * state from inside this call, so by the time it returns true the current state has
         * already changed.
         */
        private boolean updateBindUIByEvent(@Nullable GlassUIUpdateEvent enterEvent, boolean animate) {
            if (enterEvent == null) {
                Log.e(TAG, "updateBindUIByEvent: event is null, ignore ui update");
                return false;
            }

            switch (enterEvent.getType()) {
                case BIND_EVENT_START:
                    updateByBindStartEvent(enterEvent, animate);
                    return true;

                case BIND_EVENT_EXIT:
                    updateByBindExitEvent(enterEvent, animate);
                    return true;

                case BIND_EVENT_SUCCESS:
                    updateByBindSuccessEvent(enterEvent, animate);
                    return true;


                case BIND_EVENT_FAILED:
                    updateByBindFailedEvent(enterEvent, animate);
                    return true;

                default:
                    Log.e(TAG, "BindState: event is not bind_event, ignore ui update");
                    return false;
            }
        }

        /**
         * Does nothing when the bind stub failed to inflate. Otherwise it shows the top notice
         * with the bind-start icon, sized square from a single dimension, and the bind text.
         */
        private void updateByBindStartEvent(GlassUIUpdateEvent uiEvent, boolean animate) {
            if (mBindBinding != null) {
                mBindBinding.bindTopNoticeText.setVisibility(View.VISIBLE);
                mBindBinding.bindTopNoticeText.setIcon(RokidGlassActivity.this.getDrawable(R.drawable.rokid_bind_start), getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_image_width_height), getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_image_width_height));
                mBindBinding.bindTopNoticeText.setText(getString(R.string.bind_alipay));
            }

        }

        /**
         * Hands the success event to PayResultState, whose updateByEvent turns BIND_EVENT_SUCCESS
         * into a three-second auto-exit dialog.
         */
        private void updateByBindSuccessEvent(GlassUIUpdateEvent uiEvent, boolean animate) {
            changeUIToState(PayResultState.NAME, uiEvent);
        }

        /**
         * Failure dialog with only a cancel label and a three-second auto exit. DialogState counts
         * down from 3 once per second and finishes the activity when it reaches zero.
         */
        private void updateByBindFailedEvent(GlassUIUpdateEvent uiEvent, boolean animate) {
            GlassUIDialogParams.Builder builder = new GlassUIDialogParams.Builder();
            builder.message(getString(R.string.bind_voice_failed));
            builder.subMessage(getString(R.string.bind_voice_failed_tip));
            builder.cancelButtonText(getString(R.string.double_click_exit));
            builder.autoExitTimeInSeconds(3);
            builder.topAnimViewResourceId("rokid_anim/rokid_common_error.json");
            GlassUIUpdateEvent event = new GlassUIUpdateEvent(GlassUIUpdateEvent.Type.SHOW_DIALOG, JSON.toJSONString(builder.build()));
            changeUIToState(DialogState.NAME, event);
        }

        /**
         * Same quit prompt as handleUserBindExitEvent, plus a top animation. The static bind-exit
         * flag is not set here, so a cancel through checkAndSendDialogCancelledEvent takes its
         * report-and-finish branch.
         */
        private void updateByBindExitEvent(GlassUIUpdateEvent uiEvent, boolean animate) {
            GlassUIDialogParams.Builder builder = new GlassUIDialogParams.Builder();
            builder.message(getString(R.string.bind_voice_quit));
            builder.subMessage(getString(R.string.bind_voice_quit_tip));
            builder.confirmButtonText(getString(R.string.click_confirm));
            builder.cancelButtonText(getString(R.string.double_click_cancel));
            builder.topAnimViewResourceId("rokid_anim/rokid_exit.json");
            GlassUIUpdateEvent event = new GlassUIUpdateEvent(GlassUIUpdateEvent.Type.SHOW_DIALOG, JSON.toJSONString(builder.build()));
            changeUIToState("Dialog", event);
        }


    }

    /**
     * Pass-through state with no view of its own. Every event it accepts becomes a SHOW_DIALOG
     * event, and the activity switches to DialogState within the same call. changeUIToState runs
     * this state's onLeave before DialogState.onEnter, so the common dialog view hidden there is
     * shown again at once by the new dialog.
     */
    protected class PayResultState extends UIState {
        public static final String NAME = "PayResultState";
        private Runnable mAutoExitRunnable;

        public PayResultState() {
            super(NAME);
        }

        @Override
        void onEnter(@Nullable GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);


            updateByEvent(enterEvent, true);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            // Returns true for the four handled types even though the state is left during the
            // call. Other types return false and handleNewIntent routes them.
            return updateByEvent(event, true);
        }

        @Override
        void onLeave() {
            super.onLeave();
            if (mCommonDialogInflatedView != null && mCommonDialogInflatedView.getVisibility() == View.VISIBLE) {
                mCommonDialogInflatedView.setVisibility(View.GONE);
            }
        }

        /**
         * Maps payment success, request started, payment failure and bind success to their
         * dialogs. There is no null check here; every caller in this class passes a non-null
         * event.
         */
        private boolean updateByEvent(GlassUIUpdateEvent enterEvent, boolean animate) {
            switch (enterEvent.getType()) {
                case PAY_EVENT_SUCCESS:
                    updateByPaySuccessEvent(enterEvent, animate);
                    return true;

                case PAY_EVENT_PAY_REQUEST_STARTED:
                    updateByStartPayRequestEvent(enterEvent, animate);
                    return true;
                case PAY_EVENT_FAILED:
                    updateByPayFailedEvent(enterEvent, animate);
                    return true;

                case BIND_EVENT_SUCCESS:
                    updateByBindSuccessEvent(enterEvent, animate);
                    return true;

                default:
                    Log.e(TAG, "PayResultState: event is not pay_event, ignore ui update");
                    return false;
            }
        }

        /**
         * Parses the amount from the payload when there is one. A parse failure is logged and the
         * dialog is still shown, just without an amount.
         */
        private void updateByPaySuccessEvent(GlassUIUpdateEvent uiEvent, boolean animate) {
            Log.i(TAG, "updateByPaySuccessEvent called");
            PayUIUpdateEvent payUIUpdateEvent = null;
            if (uiEvent.getData() != null) {

                try {
                    payUIUpdateEvent = JSON.parseObject(uiEvent.getData(), PayUIUpdateEvent.class);

                } catch (Exception e) {
                    Log.e(TAG, "updateByPaySuccessEvent parse error", e);
                }
            }

            GlassUIDialogParams.Builder builder = new GlassUIDialogParams.Builder();
            if (GlassSDKImpl.sIsDemoMode) {
                builder.message(getString(R.string.pay_success_demo_mode));
            } else {
                builder.message(getString(R.string.pay_success));
            }

            builder.message(getString(R.string.pay_success));
            // The amount row appears only when the payload had a non-empty amount; otherwise
            // DialogState hides the digit view.
            if (payUIUpdateEvent != null && !TextUtils.isEmpty(payUIUpdateEvent.getAmount())) {
                builder.amount(payUIUpdateEvent.getAmount());
            }
            builder.topAnimViewResourceId("rokid_anim/rokid_qr_cant_identify.json");
            // DialogState counts down three seconds, then the activity finishes.
            builder.autoExitTimeInSeconds(3);
            GlassUIUpdateEvent outEvent = new GlassUIUpdateEvent(GlassUIUpdateEvent.Type.SHOW_DIALOG, JSON.toJSONString(builder.build()));
            changeUIToState(DialogState.NAME, outEvent);
        }

        /**
         * Bind success is shown as a dialog with a message, a top animation and a three-second
         * auto exit, after which the activity finishes.
         */
        private void updateByBindSuccessEvent(GlassUIUpdateEvent enterEvent, boolean animate) {
            GlassUIDialogParams.Builder builder = new GlassUIDialogParams.Builder();
            builder.message(getString(R.string.bind_voice_success_rokid));
            builder.autoExitTimeInSeconds(3);
            builder.topAnimViewResourceId("rokid_anim/rokid_exit.json");
            GlassUIUpdateEvent event = new GlassUIUpdateEvent(GlassUIUpdateEvent.Type.SHOW_DIALOG, JSON.toJSONString(builder.build()));
            changeUIToState(DialogState.NAME, event);
        }


        /**
         * 处理支付失败事件
         *
         * @param uiEvent uiEvent
         * @param animate animate
         */
        private void updateByPayFailedEvent(GlassUIUpdateEvent uiEvent, boolean animate) {
            // Falls back to the default failure text when the payload is missing or unparsable.
            // The sub-message is taken from the voice prompt only when that prompt is non-empty;
            // otherwise DialogState hides its sub-message group.
            GlassUIDialogParams.Builder builder = new GlassUIDialogParams.Builder();
            PayUIUpdateEvent payUIUpdateEvent = null;
            if (uiEvent.getData() != null) {
                try {
                    payUIUpdateEvent = JSON.parseObject(uiEvent.getData(), PayUIUpdateEvent.class);
                } catch (Exception e) {
                    Log.e(TAG, "updateByPayFailedEvent parse error", e);
                }
            }
            //处理message/submessage
            if (payUIUpdateEvent != null && !payUIUpdateEvent.getTitleString().isEmpty()) {
                builder.message(payUIUpdateEvent.getTitleString());
            } else {
                //默认的失败文案
                builder.message(getString(R.string.pay_fail));
            }

            if (payUIUpdateEvent != null && !payUIUpdateEvent.getVoiceInputPromptString().isEmpty()) {
                builder.subMessage(payUIUpdateEvent.getVoiceInputPromptString());
            }


            // Three-second countdown, then finish.
            builder.autoExitTimeInSeconds(3);
            GlassUIUpdateEvent outEvent = new GlassUIUpdateEvent(GlassUIUpdateEvent.Type.SHOW_DIALOG, JSON.toJSONString(builder.build()));
            changeUIToState(DialogState.NAME, outEvent);
        }

        /**
         * 处理支付请求开始
         *
         * @param uiEvent uiEvent
         * @param animate animate
         */
        private void updateByStartPayRequestEvent(GlassUIUpdateEvent uiEvent, boolean animate) {
            // The in-progress dialog has no auto-exit time. DialogState therefore shows the bottom
            // image, hides the countdown and removes any earlier countdown. The dialog stays until
            // a later event, such as success or failure, replaces it.
            PayUIUpdateEvent payUIUpdateEvent = null;
            if (uiEvent.getData() != null) {
                try {
                    payUIUpdateEvent = JSON.parseObject(uiEvent.getData(), PayUIUpdateEvent.class);
                } catch (Exception e) {
                    Log.e(TAG, "updateByStartPayRequestEvent parse error", e);
                }
            }
            GlassUIDialogParams.Builder builder = new GlassUIDialogParams.Builder();
            builder.message(getString(R.string.paying_title_text));

            if (payUIUpdateEvent != null) {
                builder.amount(payUIUpdateEvent.getAmount());
            }

            GlassUIUpdateEvent outEvent = new GlassUIUpdateEvent(GlassUIUpdateEvent.Type.SHOW_DIALOG, JSON.toJSONString(builder.build()));
            changeUIToState(DialogState.NAME, outEvent);
        }


    }

    /**
     * Amount entry and confirmation screen. It owns the rotating notice text, the shop-name memory
     * and a per-second prompt loop, and it hands outcome events to PayResultState.
     */
    protected class PayAmountState extends UIState {
        public static final String NAME = "PayAmount";
        /**
         * Last non-empty shop name seen during the current visit. It is reset on enter and reused
         * when a later event has no shop name, so the shop row does not disappear between events.
         */
        private String mLastShopName = null;

        /**
         * Alternates notice texts through performTimerAction. Every incoming event and onLeave
         * stop and shut it down, and handlers that want rotation again create a fresh one.
         */
        private TimerManager mAutoChangeTitleTimer;

        // 添加Runnable对象用于存储延迟任务
        private Runnable mAutoExitRunnable;


        public PayAmountState() {
            super(NAME);
        }

        @Override
        void onEnter(@Nullable GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);

            initPayAmountView();

            mLastShopName = null;

            // The first drawing passes animate as false; later events pass true.
            updateByEvent(enterEvent, false);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);

            return updateByEvent(event, true);
        }


        @Override
        void onLeave() {
            // Stops everything this state started: the prompt loop, the voice animation and the
            // rotating timer. It then hides the view. mPayAmountBinding is used without a null
            // check, so the pay-amount stub must have inflated during onEnter.
            super.onLeave();
            if (mAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }
            mPayAmountBinding.amountLottieView.cancelAnimation();

            if (mAutoChangeTitleTimer != null) {
                mAutoChangeTitleTimer.stopTimer();
                mAutoChangeTitleTimer.shutdown();
            }
            if (mPayAmountInflatedView != null && mPayAmountInflatedView.getVisibility() == View.VISIBLE) {
                mPayAmountInflatedView.setVisibility(View.GONE);
            }
        }


        /**
         * The rotating timer is stopped before any branch, so a new event never competes with
         * rotation left over from the previous one; handlers that want rotation start a new timer.
         * SCAN_EVENT_SUCCESS is consumed without drawing, so a late scan result cannot switch back
         * to the scanning screen. Confirm-request events reuse the start renderer, which branches
         * on the payload's own type.
         */
        private boolean updateByEvent(@Nullable GlassUIUpdateEvent enterEvent, boolean animate) {
            if (enterEvent == null) {
                Log.e(TAG, "PayAmountState: event is null, ignore ui update");
                return false;
            }
            if (mAutoChangeTitleTimer != null) {
                mAutoChangeTitleTimer.stopTimer();
                mAutoChangeTitleTimer.shutdown();
            }
            switch (enterEvent.getType()) {
                case PAY_EVENT_START:
                    updateByPayStartEvent(enterEvent, animate);
                    return true;

                case PAY_EVENT_ERROR:
                    updateByPayErrorEvent(enterEvent, animate);
                    return true;

                case PAY_EVENT_PAY_REQUEST_STARTED:
                    updateByStartPayRequestEvent(enterEvent, animate);
                    return true;

                case PAY_EVENT_SUCCESS:
                    updateByPaySuccessEvent(enterEvent, animate);
                    return true;

                case SCAN_EVENT_SUCCESS:
                    return true;

                case PAY_EVENT_FAILED:
                    updateByPayFailedEvent(enterEvent, animate);
                    return true;

                case PAY_EVENT_AMOUNT_NEED_CONFIRM:
                    updateByPayNeedConfirmEvent(enterEvent, animate);
                    return true;

                case PAY_EVENT_AMOUNT_CONFIRMED:
                    updateByPayConfirmedEvent(enterEvent, animate);
                    return true;

                case PAY_EVENT_NFC_PAY_NEED_CONFIRM:
                case PAY_EVENT_NFC_OPEN_DOOR_NEED_CONFIRM:
                    updateByNfcPayNeedConfirmEvent(enterEvent, animate);
                    return true;
                case PAY_AMOUNT_LIMIT:
                    updateByAmountLimitEvent(enterEvent, animate);
                    return true;

                default:
                    Log.e(TAG, "PayAmountState: event is not pay_event, ignore ui update");
                    return false;
            }
        }

        /**
         * PAY_AMOUNT_LIMIT leaves this screen entirely and enters AmountLimitState with the same
         * event.
         */
        private void updateByAmountLimitEvent(GlassUIUpdateEvent uiEvent, boolean animate) {
            changeUIToState(AmountLimitState.NAME, uiEvent);
        }

        private void updateByNfcPayNeedConfirmEvent(GlassUIUpdateEvent uiEvent, boolean animate) {
            updateByPayStartEvent(uiEvent, animate);
        }

        /**
         * Outcome events are not drawn here. They are forwarded to PayResultState, which builds
         * the dialog.
         */
        private void updateByPayConfirmedEvent(GlassUIUpdateEvent uiEvent, boolean animate) {
            changeUIToState(PayResultState.NAME, uiEvent);
        }

        private void updateByPayFailedEvent(GlassUIUpdateEvent uiEvent, boolean animate) {
            changeUIToState(PayResultState.NAME, uiEvent);
        }

        private void updateByPayNeedConfirmEvent(GlassUIUpdateEvent uiEvent, boolean animate) {
            updateByPayStartEvent(uiEvent, animate);
        }

        private void updateByStartPayRequestEvent(GlassUIUpdateEvent uiEvent, boolean animate) {
            changeUIToState(PayResultState.NAME, uiEvent);
        }

        /**
         * Redraws the notice after a voice error, in one of three cases. If the payload carries an
         * amount, rotation restarts. If not, but the digit view already shows an amount other than
         * the 0.00 placeholder, the NFC tip or rotation resumes. Otherwise the NFC tip runs, or
         * else a five-second prompt loop. An empty payload returns before any view is touched.
         */
        private void updateByPayErrorEvent(GlassUIUpdateEvent uiEvent, boolean animate) {
            String payAmount = uiEvent.getData();
            if (TextUtils.isEmpty(payAmount)) {
                Log.e(TAG, "PayAmountState: pay amount is empty, ignore ui update");
                return;
            }
            PayUIUpdateEvent payUIUpdateEvent = null;
            if (uiEvent.getData() != null) {
                try {
                    payUIUpdateEvent = JSON.parseObject(uiEvent.getData(), PayUIUpdateEvent.class);
                } catch (Exception e) {
                    Log.e(TAG, "updateByPayErrorEvent parse error", e);
                }
            }
            // Effectively final copy, so the anonymous Runnable below can capture the parsed
            // event.
            PayUIUpdateEvent finalPayUIUpdateEvent = payUIUpdateEvent;
            if (payUIUpdateEvent != null) {
                Log.i(TAG, "updateByPayErrorEvent payUIUpdateEvent = " + payUIUpdateEvent.toString());
            }

            // Removes a loop started by an earlier error, so two loops never post interleaved
            // updates.
            if (mAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }


            if (payUIUpdateEvent != null) {
                if (!TextUtils.isEmpty(payUIUpdateEvent.getAmount())) {
                    Log.i(TAG, "payUIUpdateEvent.getAmount() not null");
                    // The previous timer, already stopped by updateByEvent, is given the event
                    // title once (an empty string when there is none) before a new timer replaces
                    // it below.
                    if (mAutoChangeTitleTimer != null) {
                        if (!payUIUpdateEvent.getTitleString().isEmpty()) {
                            mAutoChangeTitleTimer.showExternalTextOnce(payUIUpdateEvent.getTitleString());
                        } else {
                            mAutoChangeTitleTimer.showExternalTextOnce("");
                        }

                    }
                    mAutoChangeTitleTimer = new TimerManager(new TimerManager.PeriodicAction() {
                        @Override
                        public void performAction(String latestText, int cycleCount) {
                            Log.i(TAG, "performAction 1");
                            performTimerAction(latestText);
                        }
                    });
                    // Alternation uses the shared title array, whose index 1 holds the confirm
                    // text updateByPayStartEvent drew last.
                    mAutoChangeTitleTimer.startAlternating7And3Timer(mPayAmountAutoChangeTitles);
                } else if (!TextUtils.isEmpty(mPayAmountBinding.payAmountDigitView.getAmount()) && !"0.00".equals(mPayAmountBinding.payAmountDigitView.getAmount())) {
                    Log.i(TAG, "payAmountDigitView.getAmount() not null amount = " + mPayAmountBinding.payAmountDigitView.getAmount());
                    // A visible NFC title means the NFC layout is on screen. That layout uses its
                    // own tip instead of rotation.
                    if (mPayAmountBinding.tvNfcNoAmountTitle.getVisibility() == View.VISIBLE) {
                        updateNfcTip(payUIUpdateEvent);
                    } else {
                        mPayAmountBinding.amountNoticeText.setVisibility(View.VISIBLE);
                        if (mAutoChangeTitleTimer != null) {
                            if (!payUIUpdateEvent.getTitleString().isEmpty()) {
                                mAutoChangeTitleTimer.showExternalTextOnce(payUIUpdateEvent.getTitleString());
                            } else {
                                mAutoChangeTitleTimer.showExternalTextOnce("");
                            }

                        }
                        mAutoChangeTitleTimer = new TimerManager(new TimerManager.PeriodicAction() {
                            @Override
                            public void performAction(String latestText, int cycleCount) {
                                Log.i(TAG, "performAction 2");
                                performTimerAction(latestText);
                            }
                        });
                        mAutoChangeTitleTimer.startAlternating7And3Timer(mPayAmountAutoChangeTitles);
                    }

                } else {
                    Log.i(TAG, "payAmountDigitView.getAmount() null");
                    int mRokidFailColor = ContextCompat.getColor(RokidGlassActivity.this, R.color.rokid_border_in_color);
                    if (mPayAmountBinding.tvNfcNoAmountTitle.getVisibility() == View.VISIBLE) {
                        updateNfcTip(payUIUpdateEvent);
                    } else {
                        // Worked timing: posted at once with remainingTime 5, the loop runs at
                        // about 0, 1, 2, 3 and 4 seconds, decrementing each time. On the run at
                        // about 5 seconds it takes the else branch and resets the notice to the
                        // amount question. The captured event never changes, so the title is drawn
                        // at most on the first run and later runs only count down.
                        mAutoExitRunnable = new Runnable() {
                            int remainingTime = 5; // 初始剩余时间（5秒）
                            String lastTitleString = "";

                            @Override
                            public void run() {
                                if (remainingTime > 0) {
                                    // 更新那些需要每秒刷新的文本
                                    String currentTitleString = finalPayUIUpdateEvent.getTitleString();
                                    if (!currentTitleString.equals(lastTitleString)) {
                                        Log.i(TAG, "payUIUpdateEvent.getAmount() null");
                                        mPayAmountBinding.amountNoticeText.clearIcon();
                                        // The edit-amount title is drawn as plain text and ends
                                        // the loop. The callbacks are removed and the method
                                        // returns before reposting, so no reset to the amount
                                        // question follows.
                                        if (getString(R.string.amount_edit_amount).equals(currentTitleString)) {
                                            mPayAmountBinding.amountNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_top_bottom_padding));
                                            mPayAmountBinding.amountNoticeText.setText(currentTitleString);
                                            if (mAutoExitRunnable != null) {
                                                mUIHandler.removeCallbacks(mAutoExitRunnable);
                                            }
                                            return;
                                        }
                                        mPayAmountBinding.amountNoticeText.setIcon(getDrawable(R.drawable.rokid_amount_bottom_tip_icon), getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_image_width_height), getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_image_width_height));
                                        mPayAmountBinding.amountNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_amount_notice_top_bottom_left_padding_tip), getResources().getDimension(R.dimen.rokid_amount_notice_right_padding_tip), getResources().getDimension(R.dimen.rokid_amount_notice_top_bottom_left_padding_tip));
                                        mPayAmountBinding.amountNoticeText.setText(currentTitleString);
                                        // The second setText call replaces the plain text with the
                                        // title followed by the highlighted literal in the fail
                                        // color.
                                        mPayAmountBinding.amountNoticeText.setText(currentTitleString, "确认支付", mRokidFailColor);
                                        // 更新上一次的文本
                                        lastTitleString = currentTitleString;
                                    }

                                    remainingTime--;
                                    // Reposts the same object that mAutoExitRunnable refers to, so
                                    // onLeave and later errors can cancel it through that field.
                                    mUIHandler.postDelayed(this, 1000); // 每秒执行一次

                                } else {
                                    Log.i(TAG, "updateByPayErrorEvent 变更");
                                    mPayAmountBinding.amountNoticeText.clearIcon();

                                    mPayAmountBinding.amountNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_top_bottom_padding));
                                    mPayAmountBinding.amountNoticeText.setText(getString(R.string.amount_how_much));

                                }
                            }
                        };
                        mUIHandler.post(mAutoExitRunnable);

                    }


                }
            }
        }

        /**
         * Draws one rotation step from the text the timer supplies. The icon and Lottie are
         * cleared first so no graphic from the previous step remains. Known prompts get their
         * paired sub-text in the fail color. Any other text except the edit-amount prompt is shown
         * as the confirm prompt with the tip icon. The edit-amount prompt is shown plain and stops
         * the timer, which ends rotation.
         */
        private void performTimerAction(String latestText) {
            mPayAmountBinding.amountNoticeText.clearIcon();
            mPayAmountBinding.amountNoticeText.setLottieAnimation("", getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_lottie_image_height), getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_lottie_image_height));
            int mRokidFailColor = ContextCompat.getColor(RokidGlassActivity.this, R.color.rokid_border_in_color);
            if (getString(R.string.amount_confirm).equals(latestText)) {
                String mainText = getString(R.string.amount_confirm);
                String subText = getString(R.string.please_say);
                mPayAmountBinding.amountNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_top_bottom_padding));
                mPayAmountBinding.amountNoticeText.setText(mainText, subText, mRokidFailColor);
            } else if (getString(R.string.amount_confirm_quick).equals(latestText)) {
                String subText = getString(R.string.amount_confirm_quick);
                mPayAmountBinding.amountNoticeText.setLottieAnimation("rokid_anim/rokid_amount_confirm_pay_icon.json", getResources().getDimensionPixelSize(R.dimen.rokid_quick_top_tip_lottie_image_height), getResources().getDimensionPixelSize(R.dimen.rokid_quick_top_tip_lottie_image_height));
                String additionalText = "确认支付";
                String or = "或";
                // Quick mode highlights two strings after the prompt: a connective and the fixed
                // literal.
                mPayAmountBinding.amountNoticeText.setText(subText, new String[]{or, additionalText}, mRokidFailColor);
            } else if (getString(R.string.amount_edit).equals(latestText)) {
                String subText = getString(R.string.amount_edit);
                String subText2 = getString(R.string.or_say);
                mPayAmountBinding.amountNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_top_bottom_padding));
                mPayAmountBinding.amountNoticeText.setText(subText, subText2, mRokidFailColor);
            } else if (!getString(R.string.amount_edit_amount).equals(latestText)) {
                String subText = getString(R.string.amount_confirm);
                mPayAmountBinding.amountNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_top_bottom_padding));
                mPayAmountBinding.amountNoticeText.setIcon(getDrawable(R.drawable.rokid_amount_bottom_tip_icon), getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_image_width_height), getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_image_width_height));
                mPayAmountBinding.amountNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_amount_notice_top_bottom_left_padding_tip), getResources().getDimension(R.dimen.rokid_amount_notice_right_padding_tip), getResources().getDimension(R.dimen.rokid_amount_notice_top_bottom_left_padding_tip));
                mPayAmountBinding.amountNoticeText.setText(subText, "确认支付", mRokidFailColor);
            } else {
                mPayAmountBinding.amountNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_top_bottom_padding));
                mPayAmountBinding.amountNoticeText.setText(latestText);
                // Stopping here ends rotation on this text until a later event starts a new timer.
                if (mAutoChangeTitleTimer != null) {
                    mAutoChangeTitleTimer.stopTimer();
                    mAutoChangeTitleTimer.shutdown();
                }
            }
        }


        private void updateByPaySuccessEvent(GlassUIUpdateEvent uiEvent, boolean animate) {
            changeUIToState(PayResultState.NAME, uiEvent);
        }

        /**
         * Draws a start or confirm-request event, returning before any view is touched when the
         * payload is empty. The view is made visible directly, so initPayAmountView must have
         * inflated the stub. The payload type then picks one of three layouts: NFC pay
         * confirmation, amount confirmation, or the general layout, which also covers NFC door
         * opening.
         */
        private void updateByPayStartEvent(GlassUIUpdateEvent uiEvent, boolean animate) {
            Log.i(TAG, "updateByPayStartEvent enter " + uiEvent);
            String payAmount = uiEvent.getData();
            if (TextUtils.isEmpty(payAmount)) {
                Log.e(TAG, "PayAmountState: pay amount is empty, ignore ui update");
                return;
            }
            mPayAmountInflatedView.setVisibility(View.VISIBLE);

            if (mPayAmountBinding != null) {
                mPayAmountBinding.amountLottieView.setVisibility(View.VISIBLE);
                // Plays the voice start animation and then the detection animation; the notice's
                // Lottie is cleared by passing an empty name.
                LottieHelper.playAnimationSequence(mPayAmountBinding.amountLottieView, "rokid_anim/rokid_voice_start.json", "rokid_anim/rokid_voice_detect_strong.json");
                mPayAmountBinding.amountNoticeText.setLottieAnimation("", getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_lottie_image_height), getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_lottie_image_height));
            }
            PayUIUpdateEvent payUIUpdateEvent = null;
            if (uiEvent.getData() != null) {
                try {
                    payUIUpdateEvent = JSON.parseObject(uiEvent.getData(), PayUIUpdateEvent.class);
                } catch (Exception e) {
                    Log.e(TAG, "updateByPayStartEvent parse error", e);
                }
            }

            if (payUIUpdateEvent != null) {
                // NFC layout, whether or not the shop gave an amount. The shop row is hidden. A
                // payload amount chooses the digit view with the amount image; no amount chooses
                // the no-amount image.
                if (payUIUpdateEvent.getType() == PayUIUpdateEvent.Type.NfcPayNeedConfirm) {
                    //不论有无商家金额，使用nfc的布局
                    Log.i(TAG, "updateByPayStartEvent type = NfcPayNeedConfirm enter");

                    if (mPayAmountBinding != null) {
                        mPayAmountBinding.payAmountShopViewGroup.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(payUIUpdateEvent.getAmount())) {
                            mPayAmountBinding.payAmountDigitView.setVisibility(View.VISIBLE);
                            mPayAmountBinding.ivSeeNfcNoAmount.setVisibility(View.GONE);
                            mPayAmountBinding.ivSeeNfcAmount.setVisibility(View.VISIBLE);
                            mPayAmountBinding.tvNfcNoAmountTitle.setVisibility(View.VISIBLE);
                            mPayAmountBinding.tvNfcNoAmountTitle.setText(getResources().getString(R.string.rokid_already_have_amount_by_shop_two));
                            mPayAmountBinding.payAmountDigitView.setUpForRokidUI(getResources().getDimension(R.dimen.rokid_amount_big_text_size), getResources().getDimension(R.dimen.rokid_amount_symbol_text_size));
                            mPayAmountBinding.payAmountDigitView.setCurrencyType(payUIUpdateEvent.getCurrencyType());
                            mPayAmountBinding.payAmountDigitView.setAmount(payUIUpdateEvent.getAmount(), false);
                        } else {
                            mPayAmountBinding.payAmountDigitView.setVisibility(View.GONE);
                            mPayAmountBinding.ivSeeNfcNoAmount.setVisibility(View.VISIBLE);
                            mPayAmountBinding.ivSeeNfcAmount.setVisibility(View.GONE);
                            mPayAmountBinding.tvNfcNoAmountTitle.setVisibility(View.VISIBLE);
                            mPayAmountBinding.tvNfcNoAmountTitle.setText(getResources().getString(R.string.rokid_already_have_amount_by_shop));
                        }


                        // updateNfcTip draws the notice and schedules its five-second follow-up.
                        updateNfcTip(payUIUpdateEvent);
                    }
                } else if (payUIUpdateEvent.getType() == PayUIUpdateEvent.Type.AmountNeedConfirm) {
                    if (mPayAmountBinding != null) {


                        mPayAmountBinding.amountNoticeText.setVisibility(View.VISIBLE);
                        mPayAmountBinding.amountNoticeText.setTag(R.integer.quick_mode, payUIUpdateEvent.isQuickMode());
                        mPayAmountBinding.amountNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_top_bottom_padding));
                        if (!TextUtils.isEmpty(payUIUpdateEvent.getTitleString())) {
                            if (payUIUpdateEvent.isQuickMode()) {
                                if (getString(R.string.amount_confirm_quick).equals(payUIUpdateEvent.getTitleString())) {
                                    String subText = getString(R.string.amount_confirm_quick);
                                    mPayAmountBinding.amountNoticeText.setLottieAnimation("rokid_anim/rokid_amount_confirm_pay_icon.json", getResources().getDimensionPixelSize(R.dimen.rokid_quick_top_tip_lottie_image_height), getResources().getDimensionPixelSize(R.dimen.rokid_quick_top_tip_lottie_image_height));
                                    int mRokidFailColor = ContextCompat.getColor(RokidGlassActivity.this, R.color.rokid_border_in_color);
                                    String additionalText = "确认支付";
                                    String noText = "或";
                                    // Index 1 of the rotation array is set to the text just drawn,
                                    // so later alternation comes back to it. For example, a
                                    // non-quick title equal to amount_confirm leaves the array as
                                    // the edit prompt followed by amount_confirm.
                                    mPayAmountAutoChangeTitles[1] = subText;
                                    mPayAmountBinding.amountNoticeText.setText(subText, new String[]{noText, additionalText}, mRokidFailColor);
                                }
                            } else {
                                if (getString(R.string.amount_confirm).equals(payUIUpdateEvent.getTitleString())) {
                                    String mainText = getString(R.string.amount_confirm);
                                    String subText = getString(R.string.please_say);
                                    int mRokidFailColor = ContextCompat.getColor(RokidGlassActivity.this, R.color.rokid_border_in_color);
                                    mPayAmountBinding.amountNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_top_bottom_padding));
                                    Log.i(TAG, "amountNoticeText.setText 4");
                                    mPayAmountAutoChangeTitles[1] = mainText;
                                    mPayAmountBinding.amountNoticeText.setText(mainText, subText, mRokidFailColor);
                                } else {
                                    mPayAmountBinding.amountNoticeText.setText(payUIUpdateEvent.getTitleString());
                                }
                            }
                        } else {
                            // No title. getConfirmString reads the tag set a few lines above, so
                            // quick mode yields the quick confirm text and normal mode the normal
                            // one.
                            String mainText = getConfirmString();
                            String subText = getString(R.string.please_say);
                            mPayAmountAutoChangeTitles[1] = mainText;
                            int mRokidFailColor = ContextCompat.getColor(RokidGlassActivity.this, R.color.rokid_border_in_color);
                            mPayAmountBinding.amountNoticeText.setText(mainText, subText, mRokidFailColor);
                        }


                        mPayAmountBinding.payAmountDigitView.setVisibility(View.VISIBLE);
                        mPayAmountBinding.payAmountDigitView.setUpForRokidUI(getResources().getDimension(R.dimen.rokid_amount_big_text_size), getResources().getDimension(R.dimen.rokid_amount_symbol_text_size));
                        mPayAmountBinding.payAmountDigitView.setCurrencyType(payUIUpdateEvent.getCurrencyType());


                        // With no amount, the digit view shows '0' when InterCodeUtil reports zero
                        // decimal places for the currency and '0.00' for any other count, and no
                        // rotation starts. With an amount, rotation begins.
                        if (TextUtils.isEmpty(payUIUpdateEvent.getAmount())) {
                            // 显示当前的默认值, 根据国际码获取小数位数是0还是两位小数
                            if (InterCodeUtil.getCurrencyDecimalPlaces(payUIUpdateEvent.getCurrencyType()) == 0) {
                                mPayAmountBinding.payAmountDigitView.setAmount("0", true);
                            } else {
                                mPayAmountBinding.payAmountDigitView.setAmount("0.00", true);
                            }
                        } else {
                            mPayAmountBinding.payAmountDigitView.setAmount(payUIUpdateEvent.getAmount(), false);
                            mAutoChangeTitleTimer = new TimerManager(new TimerManager.PeriodicAction() {
                                @Override
                                public void performAction(String latestText, int cycleCount) {
                                    Log.i(TAG, "performAction 4");
                                    performTimerAction(latestText);
                                }
                            });
                            mAutoChangeTitleTimer.startAlternating7And3Timer(mPayAmountAutoChangeTitles);
                        }
                    }
                } else {
                    // General layout, also used for NFC door opening and for confirm requests of
                    // other payload types. The NFC views are hidden, and the quick-mode tag is
                    // stored first for the same reason as above.
                    Log.i(TAG, "updateByPayStartEvent type = no NfcPayNeedConfirm enter");
                    if (mPayAmountBinding != null) {
                        mPayAmountBinding.tvNfcNoAmountTitle.setVisibility(View.GONE);
                        mPayAmountBinding.ivSeeNfcNoAmount.setVisibility(View.GONE);

                        // 记录是否为快捷模式
                        mPayAmountBinding.amountNoticeText.setTag(R.integer.quick_mode, payUIUpdateEvent.isQuickMode());
                        // 显示动画及文案
                        mPayAmountBinding.amountNoticeText.setVisibility(View.VISIBLE);
                        mPayAmountBinding.amountNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_top_bottom_padding));

                        if (!TextUtils.isEmpty(payUIUpdateEvent.getTitleString())) {
                            if (payUIUpdateEvent.isQuickMode()) {
                                // Quick mode without an amount asks for the amount instead of
                                // offering confirmation.
                                if (TextUtils.isEmpty(payUIUpdateEvent.getAmount())) {
                                    mPayAmountBinding.amountNoticeText.clearIcon();
                                    mPayAmountBinding.amountNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_top_bottom_padding));
                                    mPayAmountBinding.amountNoticeText.setText(getString(R.string.amount_how_much));
                                } else {
                                    String subText = getString(R.string.amount_confirm_quick);
                                    mPayAmountBinding.amountNoticeText.setLottieAnimation("rokid_anim/rokid_amount_confirm_pay_icon.json", getResources().getDimensionPixelSize(R.dimen.rokid_quick_top_tip_lottie_image_height), getResources().getDimensionPixelSize(R.dimen.rokid_quick_top_tip_lottie_image_height));
                                    int mRokidFailColor = ContextCompat.getColor(RokidGlassActivity.this, R.color.rokid_border_in_color);
                                    String additionalText = "确认支付";
                                    String noText = "或";
                                    // Keeps rotation in step with the quick confirm text drawn
                                    // here.
                                    mPayAmountAutoChangeTitles[1] = subText;
                                    mPayAmountBinding.amountNoticeText.setText(subText, new String[]{noText, additionalText}, mRokidFailColor);
                                }
                            } else {
                                if (getString(R.string.amount_confirm).equals(payUIUpdateEvent.getTitleString())) {
                                    // The tag was just set to false in this branch, so
                                    // getConfirmString returns the normal confirm text.
                                    String mainText = getConfirmString();
                                    String subText = getString(R.string.please_say);
                                    int mRokidFailColor = ContextCompat.getColor(RokidGlassActivity.this, R.color.rokid_border_in_color);
                                    mPayAmountBinding.amountNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_top_bottom_padding));
                                    Log.i(TAG, "amountNoticeText.setText 4");
                                    mPayAmountBinding.amountNoticeText.setText(mainText, subText, mRokidFailColor);
                                } else {
                                    mPayAmountBinding.amountNoticeText.setText(payUIUpdateEvent.getTitleString());
                                }
                            }
                        } else {
                            if (TextUtils.isEmpty(payUIUpdateEvent.getAmount())) {
                                Log.i(TAG, "updateByPayStartEvent type = no NfcPayNeedConfirm 变更");
                                mPayAmountBinding.amountNoticeText.setText(getString(R.string.amount_how_much));
                            } else {
                                // Door-opening requests use their own prompt; every other type
                                // uses the normal confirm prompt.
                                String mainText = (payUIUpdateEvent.getType() == PayUIUpdateEvent.Type.NfcOpenDoorNeedConfirm) ? getString(R.string.request_open_door_amount_voice_input) : getString(R.string.amount_confirm);
                                String subText = getString(R.string.please_say);
                                int mRokidFailColor = ContextCompat.getColor(RokidGlassActivity.this, R.color.rokid_border_in_color);
                                mPayAmountBinding.amountNoticeText.setText(mainText, subText, mRokidFailColor);
                            }

                        }

                        // Shop row: a non-empty name in the payload wins and is remembered.
                        // Otherwise the name remembered earlier in this visit is reused. With
                        // neither, the row is hidden.
                        if (!TextUtils.isEmpty(payUIUpdateEvent.getShopName())) {
                            mPayAmountBinding.payAmountShopViewGroup.setVisibility(View.VISIBLE);
                            mPayAmountBinding.tvShopName.setText(payUIUpdateEvent.getShopName());
                            mLastShopName = payUIUpdateEvent.getShopName();
                        } else if (mLastShopName != null) {
                            mPayAmountBinding.payAmountShopViewGroup.setVisibility(View.VISIBLE);
                            mPayAmountBinding.tvShopName.setText(mLastShopName);
                        } else {
                            mPayAmountBinding.payAmountShopViewGroup.setVisibility(View.GONE);
                        }

                        // Door opening shows no amount at all, so the digit view is hidden and no
                        // rotation starts.
                        if (payUIUpdateEvent.getType() == PayUIUpdateEvent.Type.NfcOpenDoorNeedConfirm) {
                            mPayAmountBinding.payAmountDigitView.setVisibility(View.GONE);
                        } else {
                            mPayAmountBinding.payAmountDigitView.setVisibility(View.VISIBLE);
                            mPayAmountBinding.payAmountDigitView.setUpForRokidUI(getResources().getDimension(R.dimen.rokid_amount_big_text_size), getResources().getDimension(R.dimen.rokid_amount_symbol_text_size));
                            mPayAmountBinding.payAmountDigitView.setCurrencyType(payUIUpdateEvent.getCurrencyType());


                            if (TextUtils.isEmpty(payUIUpdateEvent.getAmount())) {
                                // 显示当前的默认值, 根据国际码获取小数位数是0还是两位小数
                                if (InterCodeUtil.getCurrencyDecimalPlaces(payUIUpdateEvent.getCurrencyType()) == 0) {
                                    mPayAmountBinding.payAmountDigitView.setAmount("0", true);
                                } else {
                                    mPayAmountBinding.payAmountDigitView.setAmount("0.00", true);
                                }
                            } else {
                                mPayAmountBinding.payAmountDigitView.setAmount(payUIUpdateEvent.getAmount(), false);
                                mAutoChangeTitleTimer = new TimerManager(new TimerManager.PeriodicAction() {
                                    @Override
                                    public void performAction(String latestText, int cycleCount) {
                                        Log.i(TAG, "performAction 4");
                                        performTimerAction(latestText);
                                    }
                                });
                                mAutoChangeTitleTimer.startAlternating7And3Timer(mPayAmountAutoChangeTitles);
                            }
                        }
                    }
                }

            }


        }


        /**
         * Draws the NFC notice from the payload title. A confirm text gets the please-say hint,
         * the NFC edit title gets the not-correct hint, any other title is shown with the tip
         * icon, and an empty title falls back to the normal confirm prompt. Five seconds later the
         * notice is replaced with the confirm prompt, unless a confirm text is already showing.
         */
        private void updateNfcTip(PayUIUpdateEvent payUIUpdateEvent) {
            mPayAmountBinding.amountNoticeText.setVisibility(View.VISIBLE);
            mPayAmountBinding.amountNoticeText.clearIcon();
            if (!payUIUpdateEvent.getTitleString().isEmpty()) {
                int mRokidFailColor = ContextCompat.getColor(RokidGlassActivity.this, R.color.rokid_border_in_color);
                // Stored before getConfirmString is called on the next line, so the comparison
                // uses this payload's quick mode.
                mPayAmountBinding.amountNoticeText.setTag(R.integer.quick_mode, payUIUpdateEvent.isQuickMode());
                if (getConfirmString().equals(payUIUpdateEvent.getTitleString())) {
                    String mainText = getConfirmString();
                    String subText = getString(R.string.please_say);
                    mPayAmountBinding.amountNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_top_bottom_padding));
                    mPayAmountBinding.amountNoticeText.setText(mainText, subText, mRokidFailColor);
                } else {
                    if (getString(R.string.amount_edit_nfc).equals(payUIUpdateEvent.getTitleString())) {
                        String mainText = getString(R.string.amount_edit_nfc);
                        String subText = getString(R.string.amount_no_correct);
                        mPayAmountBinding.amountNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_top_bottom_padding));
                        mPayAmountBinding.amountNoticeText.setText(mainText, subText, mRokidFailColor);
                    } else {
                        mPayAmountBinding.amountNoticeText.setIcon(getDrawable(R.drawable.rokid_amount_bottom_tip_icon), getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_image_width_height), getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_image_width_height));
                        mPayAmountBinding.amountNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_amount_notice_top_bottom_left_padding_tip), getResources().getDimension(R.dimen.rokid_amount_notice_right_padding_tip), getResources().getDimension(R.dimen.rokid_amount_notice_top_bottom_left_padding_tip));
                        mPayAmountBinding.amountNoticeText.setText(payUIUpdateEvent.getTitleString());
                    }

                }
            } else {
                String mainText = getString(R.string.amount_confirm);
                String subText = getString(R.string.please_say);
                int mRokidFailColor = ContextCompat.getColor(RokidGlassActivity.this, R.color.rokid_border_in_color);
                mPayAmountBinding.amountNoticeText.setText(mainText, subText, mRokidFailColor);
            }

            // Example: an NFC edit title drawn now is not a confirm text, so after five seconds it
            // is replaced by the confirm prompt with the highlighted literal. The quick icon is
            // used when the stored tag is true, the tip icon otherwise.
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!getConfirmString().contentEquals(mPayAmountBinding.amountNoticeText.getText())
                            && !getString(R.string.amount_confirm_quick).contentEquals(mPayAmountBinding.amountNoticeText.getText())) {

                        mPayAmountBinding.amountNoticeText.clearIcon();
                        int mRokidFailColor = ContextCompat.getColor(RokidGlassActivity.this, R.color.rokid_border_in_color);
                        Object quickModeTag = mPayAmountBinding.amountNoticeText.getTag(R.integer.quick_mode);
                        // A missing tag counts as normal mode.
                        boolean isQuickMode = quickModeTag != null ? (boolean) quickModeTag : false;
                        if (isQuickMode) {
                            String mainText = getString(R.string.amount_confirm);
                            mPayAmountBinding.amountNoticeText.setIcon(getDrawable(R.drawable.icon_quick), getResources().getDimensionPixelSize(R.dimen.rokid_common_quick_image_width_height), getResources().getDimensionPixelSize(R.dimen.rokid_common_quick_image_width_height));
                            String additionalText = "确认支付";
                            mPayAmountBinding.amountNoticeText.setText(mainText, additionalText, mRokidFailColor);
                        } else {
                            String mainText = getString(R.string.amount_confirm);
                            mPayAmountBinding.amountNoticeText.setIcon(getDrawable(R.drawable.rokid_amount_bottom_tip_icon), getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_image_width_height), getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_image_width_height));
                            String additionalText = "确认支付";
                            mPayAmountBinding.amountNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_top_bottom_padding));
                            mPayAmountBinding.amountNoticeText.setText(mainText, additionalText, mRokidFailColor);
                        }
                    }
                }
            }, 5000);
        }
    }

    /**
     * Scanning screen. It shows what to point at, plays the scanning animation, reacts to success,
     * failure, positioning errors and title changes, and shuts the scan front end down on leave.
     */
    protected class ScanningCodeState extends UIState {

        public static final String NAME = "ScanningCode";
        /**
         * Pending five-second restore posted by startScanErrorTimer; onLeave removes it.
         */
        private Runnable mScanErrorRunnable;

        public ScanningCodeState() {
            super(NAME);
        }

        @Override
        void onEnter(@Nullable GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            // Inflating or re-showing comes before drawing so that mScanningBinding exists.
            initScanView();


            updateScanUIByEvent(enterEvent);

        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);

            return updateScanUIByEvent(event);
        }

        @Override
        void onLeave() {
            super.onLeave();
            if (mScanErrorRunnable != null) {
                mUIHandler.removeCallbacks(mScanErrorRunnable);
            }

            // Both animations are stopped and hidden so the next entry starts from an empty
            // screen. The binding is used without a null check, so the scan stub must have
            // inflated during onEnter.
            mScanningBinding.scanLottieView.cancelAnimation();
            mScanningBinding.scanLottieView.setVisibility(View.GONE);
            mScanningBinding.errorLottieView.cancelAnimation();
            mScanningBinding.errorLottieView.setVisibility(View.GONE);
            // 离开时退出扫描界面
            if (GlobalConfig.getInstance().getConfig("scan_backflow", "useScanActivity", !TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Quark"))) {
                GlassesTransparentActivity.quitTransparentScanUI(RokidGlassActivity.this);
            } else {
                Glass2PayScanService.quitScanService(RokidGlassActivity.this);
            }
            if (mScanInflatedView != null && mScanInflatedView.getVisibility() == View.VISIBLE) {
                mScanInflatedView.setVisibility(View.GONE);
            }
        }

        /**
         * Unlike the other states, an unparsable payload makes this return false, so
         * handleNewIntent routes the event instead of it being drawn. A missing payload keeps the
         * Code start type. The four scan types return true when drawn; anything else returns
         * false.
         */
        private boolean updateScanUIByEvent(@Nullable GlassUIUpdateEvent enterEvent) {
            Log.e(TAG, "updateScanUIByEvent called");
            if (enterEvent == null) {
                Log.e(TAG, "ScanningCodeState: event is null, ignore ui update");
                return false;
            }
            ScanUIUpdateEvent scanUIUpdateEvent = null;
            if (enterEvent.getData() != null) {
                try {
                    scanUIUpdateEvent = JSON.parseObject(enterEvent.getData(), ScanUIUpdateEvent.class);
                } catch (Exception e) {
                    Log.e(TAG, "updateScanUIByEvent: parse event data error", e);
                    return false;
                }
            }

            //区分数字和码按钮默认为码
            ScanUIUpdateEvent.StartType startType = ScanUIUpdateEvent.StartType.Code;
            if (scanUIUpdateEvent != null) {
                startType = scanUIUpdateEvent.getStartType();
            }
            // Start: shows the top and bottom hints for the chosen start type and stops any error
            // animation.
            if (enterEvent.getType() == GlassUIUpdateEvent.Type.SCAN_EVENT_START) {
                //do start scan ui
                if (mScanningBinding != null) {
                    mScanningBinding.topNoticeText.setVisibility(View.VISIBLE);
                    mScanningBinding.groupBottomTip.setVisibility(View.VISIBLE);
                    mScanningBinding.topNoticeText.setIcon(RokidGlassActivity.this.getDrawable(R.drawable.rokid_alipay_common_icon), getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_image_width_height), getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_image_width_height));
                    mScanningBinding.errorLottieView.cancelAnimation();
                    mScanningBinding.errorLottieView.setVisibility(View.GONE);

                    if (startType == ScanUIUpdateEvent.StartType.Code) {
                        mScanningBinding.topNoticeText.setText(getResources().getString(R.string.see_alipay_payment_code));
                        mScanningBinding.ivBottomNotice.setImageResource(R.drawable.rokid_scan_bottom_tip_n);
                        mScanningBinding.tvBottomNotice.setText(getResources().getString(R.string.rokid_bottom_tip_see_n));
                    } else if (startType == ScanUIUpdateEvent.StartType.Nfc) {
                        mScanningBinding.topNoticeText.setText(getResources().getString(R.string.see_alipay_payment_n));
                        mScanningBinding.ivBottomNotice.setImageResource(R.drawable.rokid_scan_bottom_tip_n);
                        mScanningBinding.tvBottomNotice.setText(getResources().getString(R.string.rokid_bottom_tip_see_code));
                    }

                    if (mScanningBinding.scanLottieView.getVisibility() != View.VISIBLE) {
                        mScanningBinding.scanLottieView.setVisibility(View.VISIBLE);
                    }
                    // The scanning animation starts half a second later, and only when it is not
                    // already running, so a repeated start event does not restart it.
                    if (!mScanningBinding.scanLottieView.isAnimating()) {
                        mUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LottieHelper.initAndPlayLottieAnimation(mScanningBinding.scanLottieView, "rokid_anim/rokid_scanning.json", true);
                            }
                        }, 500);
                    }
                }
                Log.d(TAG, "ScanningCodeState: isDemoMode" + GlassSDKImpl.sIsDemoMode);

                return true;
            } else if (enterEvent.getType() == GlassUIUpdateEvent.Type.SCAN_EVENT_SUCCESS) {
                //停留500ms给出识别结果提示时间
                freezeUIEventForTimeMs(500);

                // The freeze makes handleNewIntent hold later intents. An intent arriving 200 ms
                // after this one is posted with the remaining 300 ms delay. The scan views are
                // cleared, leaving only the success dot animation, which plays once.
                mScanningBinding.topNoticeText.setVisibility(View.GONE);
                mScanningBinding.groupBottomTip.setVisibility(View.GONE);
                //清空扫描ui
                mScanningBinding.scanLottieView.cancelAnimation();
                mScanningBinding.scanLottieView.setVisibility(View.GONE);
                mScanningBinding.errorLottieView.cancelAnimation();
                mScanningBinding.errorLottieView.setVisibility(View.GONE);
                if (mScanningBinding.scanSuccessDot.getVisibility() != View.VISIBLE) {
                    mScanningBinding.scanSuccessDot.setVisibility(View.VISIBLE);
                }
                LottieHelper.initAndPlayLottieAnimation(mScanningBinding.scanSuccessDot, "rokid_anim/rokid_scan_success_dot.json", false);
                mScanningBinding.demoNoticeText.setVisibility(View.GONE);
                return true;
            } else if (enterEvent.getType() == GlassUIUpdateEvent.Type.SCAN_EVENT_FAILED) {
                // Failure clears the scan views and shows a cannot-identify dialog with no
                // auto-exit time, so it stays until another event or a back press.
                mScanningBinding.topNoticeText.setVisibility(View.GONE);
                mScanningBinding.groupBottomTip.setVisibility(View.GONE);
                //清空扫描ui
                mScanningBinding.scanLottieView.cancelAnimation();
                mScanningBinding.scanLottieView.setVisibility(View.GONE);
                mScanningBinding.errorLottieView.cancelAnimation();
                mScanningBinding.errorLottieView.setVisibility(View.GONE);
                mScanningBinding.demoNoticeText.setVisibility(View.GONE);

                //弹出不能识别的对话框
                GlassUIDialogParams.Builder builder = new GlassUIDialogParams.Builder();
                builder.message(getString(R.string.scanning_error_cannot_identify_title));
                builder.subMessage(getString(R.string.scanning_error_cannot_identify_msg));
                builder.topAnimViewResourceId("rokid_anim/rokid_qr_cant_identify.json");
                GlassUIUpdateEvent event = new GlassUIUpdateEvent(GlassUIUpdateEvent.Type.SHOW_DIALOG, JSON.toJSONString(builder.build()));
                changeUIToState(DialogState.NAME, event);
                return true;
            } else if (enterEvent.getType() == GlassUIUpdateEvent.Type.SCAN_EVENT_ERROR) {
                //改变扫描动画并添加异常提示
                Log.d(TAG, "Show Error Toast Called ");
                // Errors are drawn only while the global state machine is scanning or about to
                // begin a scan. Returning false sends the event back to handleNewIntent, whose
                // routing offers it here again and gets false again, so nothing changes.
                if (GlassStateMachine.getState() != GlobalState.SDK_SCANNING && GlassStateMachine.getState() != GlobalState.SDK_SCAN_BEGIN) {
                    //意味着扫描已经完全取消了，退出动画由其他状态完成，这里不需要再处理了。
                    Log.d(TAG, "SCAN_EVENT_ERROR is not SDK_SCANNING or SDK_SCAN_BEGIN, return");
                    return false;
                }
                if (mScanningBinding != null) {
                    int mRokidFailColor = ContextCompat.getColor(RokidGlassActivity.this, R.color.rokid_border_in_color);

                    // Drawing an error needs a non-empty title. A non-null error type then clears
                    // queued voice tasks and replaces the scanning animation with the one matching
                    // TooFar, TooClose or LargeAngle.
                    if (scanUIUpdateEvent != null && !scanUIUpdateEvent.getTitleString().isEmpty()) {
                        mScanningBinding.topNoticeText.setIcon(getDrawable(R.drawable.rokid_amount_bottom_tip_icon), getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_image_width_height), getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_image_width_height));
                        mScanningBinding.topNoticeText.setText(scanUIUpdateEvent.getTitleString(), "确认支付", mRokidFailColor);


                        ScanErrorEventData.Type toastType = scanUIUpdateEvent.getScanErrorType();
                        if (toastType != null) {

                            AlipayScanHelper.clearVoiceTask();

                            //隐藏扫描动画，展示出错动画
                            mScanningBinding.scanLottieView.cancelAnimation();
                            mScanningBinding.scanLottieView.setVisibility(View.GONE);
                            mScanningBinding.errorLottieView.setVisibility(View.VISIBLE);
                            mScanningBinding.errorLottieView.cancelAnimation();
                            if (toastType == ScanErrorEventData.Type.TooFar) {
                                LottieHelper.initAndPlayLottieAnimation(mScanningBinding.errorLottieView, "rokid_anim/rokid_scan_code_to_far.json", true);
                            } else if (toastType == ScanErrorEventData.Type.TooClose) {
                                LottieHelper.initAndPlayLottieAnimation(mScanningBinding.errorLottieView, "rokid_anim/rokid_scan_code_to_close.json", true);
                            } else if (toastType == ScanErrorEventData.Type.LargeAngle) {
                                LottieHelper.initAndPlayLottieAnimation(mScanningBinding.errorLottieView, "rokid_anim/rokid_scan_code_large_angle.json", true);
                            }
                        }
                    }


                }

                return true;
            } else if (enterEvent.getType() == GlassUIUpdateEvent.Type.SCAN_EVENT_CHANGE_TITLE) {
                //改变扫描顶部标题
                if (mScanningBinding != null) {
                    // A missing payload or an empty title clears the top text.
                    if (scanUIUpdateEvent == null || scanUIUpdateEvent.getTitleString().isEmpty()) {
                        mScanningBinding.topNoticeText.setText("");
                    } else {
                        mScanningBinding.topNoticeText.setText(scanUIUpdateEvent.getTitleString());
                    }

                }
                return true;
            } else {
                return false;
            }


        }

        /**
         * Schedules a restore of the normal scanning prompt and animation five seconds later,
         * replacing any restore still pending. The binding comes in as a parameter instead of
         * being read from the field.
         */
        private void startScanErrorTimer(ViewRokidScanningBinding mScanningBinding, ScanUIUpdateEvent scanUIUpdateEvent) {
            if (mScanErrorRunnable != null) {
                mUIHandler.removeCallbacks(mScanErrorRunnable);
            }
            mScanErrorRunnable = new Runnable() {
                @Override
                public void run() {
                    mScanningBinding.topNoticeText.setIcon(getDrawable(R.drawable.rokid_alipay_common_icon), getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_image_width_height), getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_image_width_height));
                    mScanningBinding.topNoticeText.setText(getResources().getString(R.string.see_alipay_payment_code));

                    if (mScanningBinding.scanLottieView.getVisibility() != View.VISIBLE) {
                        mScanningBinding.scanLottieView.setVisibility(View.VISIBLE);
                    }
                    mScanningBinding.errorLottieView.cancelAnimation();
                    mScanningBinding.errorLottieView.setVisibility(View.GONE);
                    LottieHelper.initAndPlayLottieAnimation(mScanningBinding.scanLottieView, "rokid_anim/rokid_scanning.json", true);

                }
            };
            mUIHandler.postDelayed(mScanErrorRunnable, 5000);
        }
    }

    /**
     * Amount-limit screen. It overrides onEvent only to return the base result, false, so
     * handleNewIntent routes every event that arrives while it is current; a pay event, for
     * example, enters PayAmountState.
     */
    protected class AmountLimitState extends UIState {
        public static final String NAME = "AmountLimit";

        public AmountLimitState() {
            super(NAME);
        }

        @Override
        void onEnter(@Nullable GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            initAmountLimitView();
            updateByEvent(enterEvent);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            return super.onEvent(event);
        }

        @Override
        void onLeave() {
            super.onLeave();
            // Uses the binding without a null check, so the stub must have inflated during
            // onEnter.
            mPayAmountLimitBinding.amountLottieView.cancelAnimation();
            if (mAmountLimitInflatedView != null && mAmountLimitInflatedView.getVisibility() == View.VISIBLE) {
                mAmountLimitInflatedView.setVisibility(View.GONE);
            }
        }

        /**
         * The view is made visible before the payload check, so an empty payload leaves the screen
         * showing whatever it drew last. A parse failure still plays the animation and draws the
         * confirm line; only the message text from the payload is skipped.
         */
        private void updateByEvent(@Nullable GlassUIUpdateEvent enterEvent) {
            Log.i(TAG, "AmountLimitState updateByEvent called " + enterEvent);
            if (mPayAmountLimitBinding == null || enterEvent == null) {
                return;
            }
            mAmountLimitInflatedView.setVisibility(View.VISIBLE);

            String payAmount = enterEvent.getData();
            if (TextUtils.isEmpty(payAmount)) {
                return;
            }
            PayUIUpdateEvent payUIUpdateEvent = null;
            try {
                payUIUpdateEvent = JSON.parseObject(enterEvent.getData(), PayUIUpdateEvent.class);
            } catch (Exception e) {
                Log.e(TAG, "AmountLimitState parse error", e);
            }

            LottieHelper.initAndPlayLottieAnimation(mPayAmountLimitBinding.amountLottieView, "rokid_anim/rokid_voice_detect_strong.json", true);
            if (payUIUpdateEvent != null) {
                mPayAmountLimitBinding.tvMessage.setText(payUIUpdateEvent.getTitleString());
            }
            String mainText = getString(R.string.rokid_amount_limit_tips);
            int mRokidFailColor = ContextCompat.getColor(RokidGlassActivity.this, R.color.rokid_border_in_color);
            mPayAmountLimitBinding.tvConfirm.setTextPadding(getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_left_right_padding), getResources().getDimension(R.dimen.rokid_amount_notice_top_bottom_padding));
            // Draws the limit tip in the fail color, together with two please-say strings.
            mPayAmountLimitBinding.tvConfirm.setText(mainText, mRokidFailColor, getString(R.string.please_say), getString(R.string.please_say_or));
        }
    }

    /**
     * Setup order matters. The handler must exist before any state posts. The content view must be
     * set before states inflate stubs from mUIBinding. The title arrays must exist before
     * updateByPayStartEvent writes into them. Only then is the launching intent handled.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate called " + this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        //  在创建窗口的时候，设置窗口参数 FLAG_KEEP_SCREEN_ON
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        registerScreenReceiver();

        // Created on the main thread, so posted work runs on the UI thread and can touch views.
        mUIHandler = new Handler();

        mUIBinding = LayoutRokidUiActivityBinding.inflate(getLayoutInflater());
        setContentView(mUIBinding.getRoot());

        initChangeTitles();

        handleNewIntent(getIntent());
    }

    /**
     * Runs before any pay view exists, so getConfirmString returns the normal confirm text here;
     * updateByPayStartEvent later overwrites index 1 with the text it draws.
     */
    private void initChangeTitles() {
        mScanAutoChangeTitles = new String[]{getString(R.string.see_alipay_payment_code_direct), getString(R.string.see_alipay_payment_code)};
        mScanNAutoChangeTitles = new String[]{getString(R.string.see_alipay_payment_code_direct), getString(R.string.see_alipay_payment_n)};
        mPayAmountAutoChangeTitles = new String[]{getString(R.string.amount_edit), getConfirmString()};
        mPayAmountNfcAutoChangeTitles = new String[]{getString(R.string.amount_edit_nfc), getConfirmString()};

    }

    /**
     * Returns early when a lock is already stored. Otherwise it creates a full wake lock that also
     * turns the screen on, tagged with a random UUID, and acquires it through WakelockProxy with
     * no timeout, which is why the timeout lint warning is suppressed.
     */
    @SuppressLint("WakelockTimeout")
    private void keepSetUpScreenOn() throws Throwable {
        if (setUpKeepScreenOnWakeLock != null) {
            Log.e(TAG, "keepSetUpScreenOn: setUpKeepScreenOnWakeLock is already acquired");
            return;
        }
        PowerManager powerManager = ((PowerManager) getSystemService(POWER_SERVICE));
        setUpKeepScreenOnWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, UUID.randomUUID().toString());
        if (setUpKeepScreenOnWakeLock != null) {
            WakelockProxy.acquire(setUpKeepScreenOnWakeLock);
        }
    }


    /**
     * Releases the lock only while it is still held, and clears the field only in that case; a
     * null field or an unheld lock is just logged.
     */
    private void closeSetUpScreenOn() throws Throwable {
        if (setUpKeepScreenOnWakeLock == null) {
            Log.e(TAG, "closeSetUpScreenOn: setUpKeepScreenOnWakeLock is null");
            return;
        }
        if (setUpKeepScreenOnWakeLock.isHeld()) {
            Log.d(TAG, "closeSetUpScreenOn: setUpKeepScreenOnWakeLock released");
            WakelockProxy.release(setUpKeepScreenOnWakeLock);
            setUpKeepScreenOnWakeLock = null;
        } else {
            Log.e(TAG, "closeSetUpScreenOn: setUpKeepScreenOnWakeLock is not held");

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent called, activity " + this);
        // Replacing the stored intent keeps getIntent matched to the event being handled.
        setIntent(intent);
        handleNewIntent(intent);
    }

    /**
     * Sets the end of a window during which handleNewIntent defers new events; the start time is
     * stored but not used for that decision.
     */
    private void freezeUIEventForTimeMs(long duration) {
        mUIFreezeEndTimeMs = System.currentTimeMillis() + duration;
        mUIFreezeStartTimeMs = System.currentTimeMillis();
    }

    /**
     * Compared with the current time in handleNewIntent to decide whether an intent runs now or
     * after the remaining delay; zero means no freeze.
     */
    private long mUIFreezeEndTimeMs;
    private long mUIFreezeStartTimeMs;

    /**
     * With an end time of zero, any current time is past it, so the following intents run at once.
     */
    private void clearFreezeUI() {
        mUIFreezeEndTimeMs = 0;
        mUIFreezeStartTimeMs = 0;
    }

    /**
     * Parses the intent and wraps the handling in a runnable so it can run now or after a freeze
     * window. The current state gets the first chance at the event; a declined event is routed by
     * the prefix of its type value, with PAY_AMOUNT_LIMIT and SHOW_DIALOG matched by identity.
     * Trace: while AmountLimitState is current, PAY_AMOUNT_LIMIT is declined, goes through
     * handlePayEvent into PayAmountState, and that state's updateByEvent switches straight back to
     * AmountLimitState with the same event.
     */
    private void handleNewIntent(Intent intent) {
        if (intent == null) {
            Log.d(TAG, "handleNewIntent: intent is null, ignore ui update");
            return;
        }

        final GlassUIUpdateEvent updateEvent = parseUIEvent(intent);
        if (updateEvent == null) {
            Log.d(TAG, "handleNewIntent: updateEvent is null, ignore ui update");
            return;
        }
        Runnable uiHandleAction = new Runnable() {
            @Override
            public void run() {
                final GlassUIUpdateEvent uiEvent = updateEvent;
                // Checked when the runnable runs, not when it is built, because a deferred event
                // may arrive after finish was called.
                if (RokidGlassActivity.this.isFinishing()) {
                    Log.d(TAG, "handleNewIntent: activity is finishing, ignore ui update");
                    return;
                }
                if (mCurrentState != null) {
                    Log.d(TAG, "handleNewIntent mCurrentState = " + mCurrentState.getName());
                } else {
                    Log.d(TAG, "handleNewIntent mCurrentState = null");
                }
                if (mCurrentState != null && mCurrentState.onEvent(uiEvent)) {
                    //交给内部处理完毕
                    Log.d(TAG, "handleNewIntent: current state " + mCurrentState.getName() + " handle event " + uiEvent);
                    return;
                }
                //切换到新的状态
                if (uiEvent.getType().value.startsWith("bind_event")) {
                    handleBindEvent(uiEvent);
                } else if (uiEvent.getType().value.startsWith("scan_event")) {
                    handleScanEvent(uiEvent);
                } else if (uiEvent.getType().value.startsWith("pay_event")) {
                    handlePayEvent(uiEvent);
                    //AI 额度视图
                } else if (uiEvent.getType() == GlassUIUpdateEvent.Type.PAY_AMOUNT_LIMIT) {
                    handlePayEvent(uiEvent);
                } else if (uiEvent.getType() == GlassUIUpdateEvent.Type.SHOW_DIALOG) {
                    handleShowDialogEvent(uiEvent);
                } else if (uiEvent.getType() == GlassUIUpdateEvent.Type.COMMAND_EXIT) {
                    //收到外部退出命令，关闭当前activity
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "handleNewIntent: exit command received");
                            // Posting again means the exit is decided after work already queued.
                            // An auto-exit dialog takes precedence, and an activity that is
                            // already finishing is not finished a second time.
                            if (isAutoFinishing()) {
                                //处于自动退出中，忽略exit事件
                                Log.d(TAG, "handleNewIntent: ignore exit command received, auto finishing");
                                return;
                            }
                            if (!isFinishing()) {
                                Log.i(TAG, "finish call from handleNewIntent");
                                finish();
                            }
                        }
                    });
                } else {
                    Log.d(TAG, "handleNewIntent: unknown event type + " + uiEvent + ", need add handle logic");
                }
            }


        };

        // 获取当前时间
        long currentTime = System.currentTimeMillis();

        // 判断当前时间是否超过界面冻结结束时间
        if (currentTime >= mUIFreezeEndTimeMs) {
            // 当前时间超过指定时间，执行代码
            clearFreezeUI();
            // runOnUiThread runs the action synchronously when called on the main thread, as from
            // onCreate and onNewIntent. The delayed branch below posts it with the remaining
            // freeze time.
            runOnUiThread(uiHandleAction);
        } else {
            // 当前时间未超过指定时间，延迟执行代码直到指定时间到来
            mUIHandler.postDelayed(uiHandleAction, mUIFreezeEndTimeMs - currentTime);
        }


    }


    /**
     * Must run on the main thread, so calls from other threads re-post themselves there. An
     * unknown name finishes the activity. mCurrentState is updated before the old state's onLeave
     * and the new state's onEnter, so a state that switches again inside onEnter, such as
     * PayResultState, leaves the nested target current. Switching to the state that is already
     * current runs its onLeave and then its onEnter on the same object.
     */
    protected void changeUIToState(final String toStateName, final GlassUIUpdateEvent enterEvent) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    changeUIToState(toStateName, enterEvent);
                }
            });
            return;
        }
        UIState toState = mUIStates.get(toStateName);
        if (toState == null) {
            Log.d(TAG, "changeUIToState: next state is null for '" + toStateName + "', need finish current activity");
            finish();
            return;
        }
        //退出当前态
        if (mCurrentState != null) {
            Log.d(TAG, "changeUIToState old:" + mCurrentState.getName());
        }
        Log.d(TAG, "changeUIToState next:" + toState.getName());
        UIState preState = mCurrentState;
        mCurrentState = toState;
        if (preState != null) {
            preState.onLeave();
        }

        toState.onEnter(enterEvent);
    }

    /**
     * Only the type is required. A null data extra is passed on, and each state decides what a
     * missing payload means. A null result from create is handled by the caller.
     */
    private GlassUIUpdateEvent parseUIEvent(@NonNull Intent intent) {
        String type = intent.getStringExtra(INTENT_KEY_TYPE);
        String data = intent.getStringExtra(INTENT_KEY_DATA);
        if (TextUtils.isEmpty(type)) {
            Log.d(TAG, "createDataObject: type is empty, ignore ui update");
            return null;
        }
        return GlassUIUpdateEvent.create(type, data);
    }

    /**
     * Static holder shared by all instances; this class only stores and returns the manager.
     */
    public static RokidUILifecycleManager getRokidUILifecycleManager() {
        return sLifeCycleManager;
    }

    private static RokidUILifecycleManager sLifeCycleManager;

    public static void setRokidUILifecycleManager(RokidUILifecycleManager rokidUILifecycleManager) {
        sLifeCycleManager = rokidUILifecycleManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume called");
    }

    /**
     * Runs the current state's onLeave, which hides its view and cancels its timers; mCurrentState
     * itself is kept. The stack trace is logged to show what stopped the activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop called " + this + "，from " + android.util.Log.getStackTraceString(new Throwable()));

        if (mCurrentState != null) {
            mCurrentState.onLeave();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart called " + this);

    }

    /**
     * Unregisters the receiver registered in onCreate before the superclass tears down, and clears
     * LottieHelper's cache.
     */
    @Override
    protected void onDestroy() {
        //移除广播
        unregisterScreenReceiver();

        LottieHelper.clearCache();
        super.onDestroy();
    }

    /**
     * The superclass handling runs first, then the current state decides. In the bind screen the
     * quit prompt is shown and only afterwards is the static flag set, so the dialog just opened
     * is the one whose cancel returns to binding. A dialog runs its cancel path. Any other state
     * finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d(TAG, "onDoubleClick called： " + (mCurrentState != null ? mCurrentState.name : null));
        if (mCurrentState instanceof BindState) {
            handleUserBindExitEvent();
            sIsBindExit.set(true);
        } else if (mCurrentState instanceof DialogState) {
            checkAndSendDialogCancelledEvent();
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only logs the orientation; nothing is laid out again here.
        final int ori = newConfig.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "onConfigurationChanged called 现在是横屏了！");
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            Log.d(TAG, "onConfigurationChanged called 现在是竖屏了！");
        }
    }

    /**
     * Registers the six states under their NAME constants. Each name must match the one
     * changeUIToState is called with, because an unregistered name finishes the activity instead
     * of switching.
     */
    protected void initAllUIStates() {
        mUIStates.put(BindState.NAME, new BindState());
        mUIStates.put(ScanningCodeState.NAME, new ScanningCodeState());
        mUIStates.put(PayAmountState.NAME, new PayAmountState());
        mUIStates.put(DialogState.NAME, new DialogState());
        mUIStates.put(AmountLimitState.NAME, new AmountLimitState());
        mUIStates.put(PayResultState.NAME, new PayResultState());

    }

    /**
     * The first call sets the inflate listener and inflates. The listener runs inside inflate, so
     * mBindBinding is ready when it returns. Later calls only make the existing root visible
     * again, since a stub cannot be inflated twice. An exception is logged and leaves the binding
     * null, which updateByBindStartEvent checks.
     */
    private void initBindView() {
        try {
            if (mBindInflatedView == null) {
                mUIBinding.bindView.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        mBindInflatedView = inflated;
                        mBindBinding = ViewRokidBindBinding.bind(inflated);
                    }
                });
                mBindInflatedView = mUIBinding.bindView.inflate();
            } else {
                mBindInflatedView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            Log.e(TAG, "initBindView error", e);
        }
    }

    /**
     * Same lazy inflation as initBindView for the scanning layout, including re-showing the root
     * on later entries.
     */
    private void initScanView() {
        try {
            if (mScanInflatedView == null) {
                mUIBinding.scanningView.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        mScanInflatedView = inflated;
                        mScanningBinding = ViewRokidScanningBinding.bind(inflated);
                    }
                });
                mScanInflatedView = mUIBinding.scanningView.inflate();
            } else {
                mScanInflatedView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            Log.e(TAG, "initScanView error", e);
        }
    }

    /**
     * Inflates once and does not re-show on later entries; updateByPayStartEvent makes the root
     * visible when it has a payload to draw.
     */
    private void initPayAmountView() {
        try {
            if (mPayAmountInflatedView == null) {
                mUIBinding.payAmountView.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        mPayAmountInflatedView = inflated;
                        mPayAmountBinding = ViewRokidPayAmountNewBinding.bind(inflated);
                    }
                });
                mUIBinding.payAmountView.inflate();
            }

        } catch (Exception e) {
            Log.e(TAG, "initPayAmountView error", e);
        }
    }


    /**
     * Inflates once; DialogState.updateByEvent makes the root visible each time it draws a dialog.
     */
    private void initCommonDialogView() {
        try {
            if (mCommonDialogInflatedView == null) {
                mUIBinding.payDialogView.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        mCommonDialogInflatedView = inflated;
                        mCommonDialogBinding = ViewRokidCommonDialogBinding.bind(inflated);
                    }
                });
                mUIBinding.payDialogView.inflate();
            }

        } catch (Exception e) {
            Log.e(TAG, "initCommonDialogView error", e);
        }
    }

    /**
     * Generic dialog. Its message, optional sub-message, amount, top animation or image, and
     * optional auto-exit countdown all come from GlassUIDialogParams parsed out of a SHOW_DIALOG
     * payload.
     */
    protected class DialogState extends UIState {
        public static final String NAME = "Dialog";
        /**
         * Last successfully parsed params. isAutoFinishing reads them, and so do the posted
         * animation runnables, which use whatever value is current when they run.
         */
        private GlassUIDialogParams dialogParams;
        /**
         * Token from the params, passed back to RokidGlassUI when the dialog is confirmed or
         * cancelled.
         */
        private String dialogToken;
        private boolean hasConfirmButton;
        private boolean hasCancelButton;

        // 添加Runnable对象用于存储延迟任务
        private Runnable mAutoExitRunnable;


        public DialogState() {
            super(NAME);
        }

        @Override
        void onEnter(@Nullable GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            // The common dialog stub is inflated before the payload is drawn, so the binding
            // exists.
            initCommonDialogView();
            updateByEvent(enterEvent, true);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);

            return updateByEvent(event, true);
        }

        @Override
        void onLeave() {
            super.onLeave();
            // Uses the binding without a null check, so the stub must have inflated during
            // onEnter. The countdown is removed so that a dialog left early never finishes the
            // activity.
            mCommonDialogBinding.titleLottieView.cancelAnimation();
            if (mAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }

            if (mCommonDialogInflatedView != null && mCommonDialogInflatedView.getVisibility() == View.VISIBLE) {
                mCommonDialogInflatedView.setVisibility(View.GONE);
            }
        }

        /**
         * Rejects a null event, any type other than SHOW_DIALOG, an empty payload, and a payload
         * that does not parse, each with false so handleNewIntent can route it. The state fields
         * change only after a successful parse, so a rejected event leaves the previous dialog's
         * params and token in place.
         */
        private boolean updateByEvent(@Nullable GlassUIUpdateEvent enterEvent, boolean animate) {
            if (enterEvent == null) {
                Log.e(TAG, "DialogState: enterEvent is null, ignore ui update");
                return false;
            }
            if (enterEvent.getType() != GlassUIUpdateEvent.Type.SHOW_DIALOG) {
                Log.e(TAG, "DialogState: enterEvent type is not SHOW_DIALOG, ignore ui update");
                return false;
            }
            String data = enterEvent.getData();
            if (TextUtils.isEmpty(data)) {
                Log.e(TAG, "DialogState: data is empty, ignore ui update");
                return false;
            }
            GlassUIDialogParams customDialogParams = null;
            try {
                // A fresh ParserConfig with the params' custom deserializer is built on each call,
                // instead of changing fastjson's global configuration.
                ParserConfig parserConfig = new ParserConfig();
                parserConfig.putDeserializer(GlassUIDialogParams.class, new GlassUIDialogParams.GlassUIDialogParamsDeserializer());
                customDialogParams = JSON.parseObject(data, GlassUIDialogParams.class, parserConfig);
            } catch (Exception e) {
                Log.e(TAG, "DialogState: parse data error", e);
                return false;
            }
            if (customDialogParams == null) {
                Log.e(TAG, "DialogState: params is null, ignore ui update");
                return false;
            }
            dialogParams = customDialogParams;
            dialogToken = customDialogParams.getToken();

            if (mCommonDialogBinding != null) {
                mCommonDialogInflatedView.setVisibility(View.VISIBLE);

                // The animation starts after the next layout pass. Its layout params are then
                // aligned to the top of dialogContainer and given a negative top margin, in
                // pixels, so it extends above the container.
                if (!TextUtils.isEmpty(dialogParams.getTopAnimViewResourceId())) {
                    mCommonDialogBinding.titleImageView.setVisibility(View.GONE);
                    mCommonDialogBinding.titleLottieView.setVisibility(View.VISIBLE);
                    mCommonDialogBinding.titleLottieView.post(new Runnable() {
                        @Override
                        public void run() {
                            LottieHelper.initAndPlayLottieAnimation(mCommonDialogBinding.titleLottieView, dialogParams.getTopAnimViewResourceId(), dialogParams.getIsAnimInfinite());

                            // 获取布局参数
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCommonDialogBinding.titleLottieView.getLayoutParams();

                            // 与 dialogContainer 顶部对齐
                            params.addRule(RelativeLayout.ALIGN_TOP, mCommonDialogBinding.dialogContainer.getId());

                            // 向上超出容器顶部
                            params.topMargin = -50;

                            // 应用修改后的布局参数
                            mCommonDialogBinding.titleLottieView.setLayoutParams(params);
                        }
                    });
                }

                // A positive image id takes precedence over an animation given in the same params,
                // because this block runs later and hides the Lottie view again.
                if (dialogParams.getTopImageResourceId() > 0) {
                    mCommonDialogBinding.titleLottieView.setVisibility(View.GONE);
                    mCommonDialogBinding.titleLottieView.cancelAnimation();
                    mCommonDialogBinding.titleImageView.setVisibility(View.VISIBLE);
                    mCommonDialogBinding.titleImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            mCommonDialogBinding.titleImageView.setImageResource(dialogParams.getTopImageResourceId());

                            // 获取布局参数
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCommonDialogBinding.titleImageView.getLayoutParams();

                            // 与 dialogContainer 顶部对齐
                            params.addRule(RelativeLayout.ALIGN_TOP, mCommonDialogBinding.dialogContainer.getId());

                            // 向上超出容器顶部
                            params.topMargin = -38;

                            // 应用修改后的布局参数
                            mCommonDialogBinding.titleImageView.setLayoutParams(params);
                        }
                    });

                }
                // An empty message hides the message line.
                if (TextUtils.isEmpty(dialogParams.getMessage())) {
                    mCommonDialogBinding.centerDialogMessageText.setVisibility(View.GONE);
                } else {
                    mCommonDialogBinding.centerDialogMessageText.setVisibility(View.VISIBLE);
                    mCommonDialogBinding.centerDialogMessageText.setText(dialogParams.getMessage());
                }
            }
            // The animated sub-message path is taken only when the message is exactly the
            // pay_success string.
            boolean isShowingFullPay = getResources().getString(R.string.pay_success).equals(dialogParams.getMessage());
            // With no sub-message, the group is hidden and any amount is shown at once in the
            // small size; an empty amount hides the digit view.
            if (TextUtils.isEmpty(dialogParams.getSubMessage())) {
                mCommonDialogBinding.groupSubmsg.setVisibility(View.GONE);
                if (TextUtils.isEmpty(dialogParams.getAmount())) {
                    mCommonDialogBinding.payAmountDigitView.setVisibility(View.GONE);
                } else {
                    mCommonDialogBinding.payAmountDigitView.setVisibility(View.VISIBLE);
                    mCommonDialogBinding.payAmountDigitView.setUpForRokidUI(getResources().getDimension(R.dimen.rokid_amount_small_text_size), getResources().getDimension(R.dimen.rokid_amount_symbol_small_text_size));
                    mCommonDialogBinding.payAmountDigitView.setCurrencyType(dialogParams.getCurrencyType());
                    mCommonDialogBinding.payAmountDigitView.setAmount(dialogParams.getAmount(), false);
                }
            } else {
                // Starts 400 ms later. onContentChangedAction shows the line and the amount.
                // onAnimationEndAction fades the sub-message in from 20 px above over 400 ms, then
                // a 350 ms bounds transition brings in the coupon animation. Both are handed to
                // animateHeightTransition.
                if (isShowingFullPay) {
                    // 编写一个延迟 Runnable 来处理延迟逻辑
                    Runnable delayedAction = new Runnable() {
                        @Override
                        public void run() {
                            // 定义第一个动画的 Runnable
                            Runnable onContentChangedAction = new Runnable() {
                                @Override
                                public void run() {

                                    mCommonDialogBinding.groupSubmsg.setVisibility(View.VISIBLE);
                                    // 执行第一个动画代码
                                    mCommonDialogBinding.viewLine.setVisibility(View.VISIBLE);
                                    mCommonDialogBinding.centerDialogSubmessageText.setVisibility(View.INVISIBLE);

                                    if (TextUtils.isEmpty(dialogParams.getAmount())) {
                                        mCommonDialogBinding.payAmountDigitView.setVisibility(View.GONE);
                                    } else {
                                        mCommonDialogBinding.payAmountDigitView.setVisibility(View.VISIBLE);
                                        mCommonDialogBinding.payAmountDigitView.setUpForRokidUI(getResources().getDimension(R.dimen.rokid_amount_small_text_size), getResources().getDimension(R.dimen.rokid_amount_symbol_small_text_size));
                                        mCommonDialogBinding.payAmountDigitView.setCurrencyType(dialogParams.getCurrencyType());
                                        mCommonDialogBinding.payAmountDigitView.setAmount(dialogParams.getAmount(), false);
                                    }

                                }
                            };
                            // 定义第二个动画的 Runnable
                            Runnable onAnimationEndAction = new Runnable() {
                                @Override
                                public void run() {
                                    // 执行第二个动画代码
                                    mCommonDialogBinding.centerDialogSubmessageText.setText(dialogParams.getSubMessage());
                                    mCommonDialogBinding.centerDialogSubmessageText.setVisibility(View.VISIBLE);
                                    mCommonDialogBinding.centerDialogSubmessageText.setTranslationY(-20); // 初始位置上移20像素
                                    mCommonDialogBinding.centerDialogSubmessageText.setAlpha(0f);

                                    mCommonDialogBinding.centerDialogSubmessageText.animate().translationY(0).alpha(1f).setDuration(400).setInterpolator(new DecelerateInterpolator()).withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            TransitionSet transitionSet = new TransitionSet().addTransition(new ChangeBounds()).setDuration(350)
                                                    .setInterpolator(new DecelerateInterpolator());
                                            TransitionManager.beginDelayedTransition(mCommonDialogBinding.submsgContentWrapper, transitionSet);

                                            mCommonDialogBinding.submsgLottieView.setVisibility(View.VISIBLE);
                                            mCommonDialogBinding.submsgLottieView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LottieHelper.initAndPlayLottieAnimation(mCommonDialogBinding.submsgLottieView, "rokid_anim/rokid_topup_coupon.json", false);
                                                }
                                            });
                                        }
                                    }).start();

                                }
                            };

                            mCommonDialogBinding.dialogContainer.animateHeightTransition(onContentChangedAction, onAnimationEndAction);
                        }
                    };
                    // 使用 postDelayed 延迟执行 delayedAction
                    mUIHandler.postDelayed(delayedAction, 400);
                } else {
                    // Any other message shows the line and the sub-message at once, without
                    // animation.
                    mCommonDialogBinding.groupSubmsg.setVisibility(View.VISIBLE);
                    mCommonDialogBinding.viewLine.setVisibility(View.VISIBLE);
                    mCommonDialogBinding.centerDialogSubmessageText.setVisibility(View.VISIBLE);
                    mCommonDialogBinding.centerDialogSubmessageText.setText(dialogParams.getSubMessage());
                }

            }
            // A positive auto-exit time hides the bottom image and starts the countdown. Otherwise
            // the bottom image shows, the countdown text is hidden, and any countdown left by an
            // earlier dialog in this state is removed, so going from an auto-exit dialog to a
            // persistent one does not finish the activity.
            if (dialogParams.getAutoExitTimeInSeconds() > 0) {
                mCommonDialogBinding.bottomAiPayImage.setVisibility(View.GONE);
                // 如果已经存在旧的Runnable，先移除它
                startAutoExitTimer(dialogParams);
            } else {
                mCommonDialogBinding.bottomAiPayImage.setVisibility(View.VISIBLE);
                mCommonDialogBinding.bottomDialogText.setVisibility(View.GONE);
                if (mAutoExitRunnable != null) {
                    mUIHandler.removeCallbacks(mAutoExitRunnable);
                    mAutoExitRunnable = null;
                }
            }

            return true;
        }

        /**
         * Worked example with an auto-exit time of 3: the first run, posted at once, shows 3. Runs
         * one second apart then show 2 and 1. The run at about three seconds finds 0 and finishes
         * the activity. A tip message, when present, is put before the formatted seconds with a
         * full-width comma between them.
         */
        private void startAutoExitTimer(GlassUIDialogParams customDialogParams) {
            // 如果已经存在一个Runnable对象（即之前的定时任务），则先移除它
            if (mAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }

            // 定义倒计时
            mAutoExitRunnable = new Runnable() {
                // Read once when the runnable is created, so later changes to the params do not
                // alter a countdown already running.
                int remainingTime = customDialogParams.getAutoExitTimeInSeconds(); // 初始剩余时间(秒)

                @Override
                public void run() {
                    if (remainingTime > 0) {
                        // 更新UI显示剩余时间
                        if (mCommonDialogBinding != null) {
                            if (mCommonDialogBinding.bottomDialogText.getVisibility() != View.VISIBLE) {
                                mCommonDialogBinding.bottomDialogText.setVisibility(View.VISIBLE);
                            }
                            if (customDialogParams.getTipMessage() != null) {
                                mCommonDialogBinding.bottomDialogText.setText(customDialogParams.getTipMessage() + "，" + String.format(getString(R.string.error_auto_exit_time_format), remainingTime));
                            } else {
                                mCommonDialogBinding.bottomDialogText.setText(String.format(getString(R.string.error_auto_exit_time_format), remainingTime));
                            }

                        }

                        remainingTime--;
                        // 每秒钟执行一次此Runnable
                        mUIHandler.postDelayed(this, 1000);
                    } else {
                        // 达到指定时间后关闭Activity
                        Log.i(TAG, "finish call from dialog timer end");
                        finish();
                    }
                }
            };

            // 开始执行
            mUIHandler.post(mAutoExitRunnable);
        }

        /**
         * Token of the dialog drawn last; null until a payload has parsed successfully.
         */
        public String getDialogToken() {
            return dialogToken;
        }
    }

    /**
     * Base for all screens. Its hooks only log and onEvent returns false, so a subclass that does
     * not override onEvent consumes nothing.
     */
    protected class UIState {

        /**
         * Must equal the key the state is registered under; the handle*Event helpers compare it to
         * decide whether to forward an event or switch state.
         */
        private final String name;

        public String getName() {
            return name;
        }

        public UIState(String name) {
            this.name = name;
        }

        void onEnter(@Nullable GlassUIUpdateEvent enterEvent) {
            Log.d(TAG, "UIState " + name + " onEnter");
        }

        /**
         * 处理UI事件，返回是否处理成功
         *
         * @param event 事件
         * @return 是否处理成功
         */
        boolean onEvent(GlassUIUpdateEvent event) {
            Log.d(TAG, "UIState " + name + " onEvent");
            return false;
        }

        void onLeave() {
            Log.d(TAG, "UIState " + name + " onLeave");
        }

    }

    /**
     * Listens for screen on and off, with the filter actions added through PrivacyAdditionalProxy.
     * Registration happens once in onCreate and is undone once in onDestroy.
     */
    private void registerScreenReceiver() {
        // 创建一个过滤器，只接收屏幕亮灭的广播
        IntentFilter filter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(filter, Intent.ACTION_SCREEN_ON);
        PrivacyAdditionalProxy.addAction(filter, Intent.ACTION_SCREEN_OFF);
        // 在代码中注册广播接收者
        registerReceiver(mScreenReceiver, filter);
    }

    /**
     * Paired with the registration in onCreate. Unregistering a receiver that is not registered
     * throws IllegalArgumentException, so this runs exactly once, from onDestroy.
     */
    private void unregisterScreenReceiver() {
        // 取消广播接收者的注册
        unregisterReceiver(mScreenReceiver);
    }


}
