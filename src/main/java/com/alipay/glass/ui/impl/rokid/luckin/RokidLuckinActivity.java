/*
 * Drives a full-screen, state-based UI for a voice-driven coffee ordering flow, where each update
 * arrives as an Intent carrying a type string and a JSON payload. handleNewIntent turns the intent
 * into a GlassUIUpdateEvent and, on the UI thread, offers it first to the current UIState; if that
 * state returns false, the event type picks a target state, and changeUIToState calls the old
 * state's onLeave and the new state's onEnter. Each state inflates its own ViewStub on first use,
 * parses the payload with fastjson and toggles its view groups, while list states publish their
 * RecyclerView, adapter and layout manager into shared fields read by the D-pad and Enter key
 * handlers. A single activity-level countdown Runnable drives the loading hints and, at zero,
 * switches to a timeout dialog, so states remove it when they leave or show an error. Screen-off,
 * the back key, an exit command or an auto-exit countdown finish the activity.
 */
package com.alipay.glass.ui.impl.rokid.luckin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.alipay.android.glasspay.R;
import com.alipay.android.glasspay.databinding.LayoutRokidLuckinActivityBinding;
import com.alipay.android.glasspay.databinding.ViewRokidCommonDialogBinding;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeBindBinding;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeCommonErrorBinding;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeCommonLoadingBinding;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeNoticeBinding;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeOrderBinding;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeOrderItemBinding;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeePickNumBinding;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeShopItemBinding;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeShopSelectBinding;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeTypeItemBinding;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeTypeSelectBinding;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.glass.AgentRequestManager;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.log.Log;
import com.alipay.glass.ui.GlassUIDialogParams;
import com.alipay.glass.ui.GlassUIUpdateEvent;
import com.alipay.glass.ui.impl.rokid.RokidUILifecycleManager;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinBindUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinOrderUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinPickNumUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinRecomUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinShopAddressUpdateEvent;
import com.alipay.glass.ui.voice.GlassVoiceEnum;
import com.alipay.glass.ui.voice.GlassVoiceMgr;
import com.alipay.glass.ui.widget.TypewriterTextView;
import com.alipay.util.GStringUtils;
import com.alipay.util.LottieHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Hosts all screens of the flow in one window; each screen is a UIState subclass declared inside
 * it, so states reach the activity's bindings, handler and shared fields directly.
 */
public class RokidLuckinActivity extends AppCompatActivity {

    /**
     * Extra keys read by parseUIEvent: senders put the JSON payload under this one and the event
     * type string under the next; an intent without a type is ignored.
     */
    public static final String INTENT_KEY_DATA = "data";
    public static final String INTENT_KEY_TYPE = "type";
    private static final String TAG = "RokidLuckinActivity";

    // ui状态管理
    private UIState mCurrentState;
    /**
     * Static so it can be stored through setRokidUILifecycleManager before any instance exists;
     * this class only stores and returns it.
     */
    private static RokidUILifecycleManager sLifeCycleManager;
    private LayoutRokidLuckinActivityBinding mUIBinding;
    /**
     * Created in onCreate on the main thread, so every countdown posted through it runs on the UI
     * thread; it is still null before onCreate runs.
     */
    private Handler mUIHandler = null;
    /**
     * Filled by initAllUIStates from the constructor and keyed by each state's NAME;
     * changeUIToState finishes the activity when asked for a name that is not a key here.
     */
    private Map<String, UIState> mUIStates = new HashMap<>();

    /**
     * Each inflated view and binding pair stays null until its init…View method inflates the
     * matching ViewStub; a non-null view is what keeps that method from inflating twice.
     */
    private View mShopSelectInflateView;
    private ViewRokidLuckinCoffeeShopSelectBinding mShopSelectBinding;

    private View mErrorInflatedView;
    private ViewRokidLuckinCoffeeCommonErrorBinding mErrorBinding;

    private View mOrderInflatedView;
    private ViewRokidLuckinCoffeeOrderBinding mOrderBinding;

    private View mBindInflatedView;
    private ViewRokidLuckinCoffeeBindBinding mBindPhoneBinding;

    private View mNoticeInflatedView;
    private ViewRokidLuckinCoffeeNoticeBinding mNoticeBinding;

    private View mPickNumInflateView;
    private ViewRokidLuckinCoffeePickNumBinding mPickNumBinding;

    private View mCommonDialogInflatedView;
    private ViewRokidCommonDialogBinding mCommonDialogBinding;

    private View mCommonLoadingInflatedView;
    private ViewRokidLuckinCoffeeCommonLoadingBinding mCommonLoadingBinding;

    private View mRecommendInflatedView;
    private ViewRokidLuckinCoffeeTypeSelectBinding mRecommendBinding;


    /**
     * Rotating hints for the full-screen LoadingState: startProgressTimer moves to the next one
     * every three seconds and wraps after the fourth.
     */
    private static final String[] LOADING_PHRASES = {
            "Lucky正在思考...",
            "为你检索商品信息...",
            "正在定位最近的门店...",
            "请耐心，咖啡马上来..."
    };

    /**
     * Shorter rotation used by the bottom loading groups inside the list, bind and error screens;
     * with three entries the hint wraps to the first after nine seconds.
     */
    private static final String[] BOTTOM_LOADING_PHRASES = {
            "Lucky正在思考...",
            "正在查询信息...",
            "再给Lucky一点时间..."
    };

    /**
     * Default countdown length in seconds for both loading variants; when it runs out the timeout
     * dialog replaces the current screen.
     */
    private int mLoadingTimeOut = 25;

    /**
     * The one shared loading countdown: each startProgressTimer call replaces it, and states
     * remove it from mUIHandler on leave or on error so a stale countdown cannot open the timeout
     * dialog. PickNumState declares its own field with this name for its exit timer, so the two
     * are stopped separately.
     */
    private Runnable mAutoExitRunnable;

    /**
     * 启动进度条倒计时
     * @param tvTips 要显示倒计时的TextView
     * @param isBottomLoading 是否是底部loading页面，该页面使用另一组提示语句
     */
    private void startProgressTimer(TextView tvTips, boolean isBottomLoading) {
        // Uses the 25-second default budget from mLoadingTimeOut.
        startProgressTimer(tvTips, isBottomLoading, mLoadingTimeOut);
    }

    /**
     * 启动进度条倒计时（支持自定义倒计时时间）
     * @param tvTips 要显示倒计时的TextView
     * @param isBottomLoading 是否是底部loading页面，该页面使用另一组提示语句
     * @param timeoutSeconds 倒计时时间（秒）
     */
    private void startProgressTimer(TextView tvTips, boolean isBottomLoading, int timeoutSeconds) {
        // Removing the previous task first keeps a single countdown ticking; two chains would both
        // write the hint and both could open the timeout dialog.
        if (mAutoExitRunnable != null) {
            mUIHandler.removeCallbacks(mAutoExitRunnable);
        }
        // Copied into a local so the anonymous Runnable can keep the starting value that the
        // phrase index is computed from.
        int initialRemainingTime = timeoutSeconds;
        String[] currentProgressTimerStrings = isBottomLoading ? BOTTOM_LOADING_PHRASES : LOADING_PHRASES;
        mAutoExitRunnable = new Runnable() {
            // Per-task counter lowered by one on every tick, so a new timer always starts again
            // from the full budget.
            int remainingTime = initialRemainingTime;
            String[] phrases = currentProgressTimerStrings;

            @Override
            public void run() {
                // Trace with 25 seconds: the first tick shows phrase 0 with (25s); at remaining 22
                // the index is (25-22)/3 = 1; with the three bottom phrases, remaining 16 gives
                // 9/3 = 3 and 3 % 3 wraps to phrase 0. After the tick showing (1s), the next tick,
                // about 25 seconds after start, takes the else branch.
                if (remainingTime > 0) {
                    // 每3秒切换一次提示语
                    int changeCount = (initialRemainingTime - remainingTime) / 3;
                    String phrase = phrases[changeCount %phrases.length];
                    String message =  phrase + "(" + remainingTime + "s)";
                    tvTips.setText(message);
                    remainingTime--;
                    // The task re-posts itself, so removeCallbacks with mAutoExitRunnable is the
                    // only way to stop the chain.
                    mUIHandler.postDelayed(this, 1000);
                } else {
                    Log.i(TAG, "progress timer end");
                    // Does not finish directly: it switches to a dialog whose own three-second
                    // countdown finishes the activity.
                    showProgressTimeEndDialog();
                }
            }
        };

        // Posted rather than run inline, so the first tick happens on the next pass of the main
        // thread's message loop.
        mUIHandler.post(mAutoExitRunnable);
    }

    /**
     * The mUIStates initializer runs before this body, so the map already exists; the states are
     * inner instances tied to this activity but touch no views until their onEnter.
     */
    public RokidLuckinActivity() {
        initAllUIStates();
    }

    /**
     * Maps the global flow state to the command that the Enter key sends; every other state yields
     * null, which onKeyDown treats as nothing to send.
     */
    private AgentRequestManager.LuckinCommandType getCommandTypeByState(GlobalState state) {
        switch (state) {
            case COFFEE_AUTH:
                return AgentRequestManager.LuckinCommandType.GIVE_AUTH;
            case COFFEE_RECOMMEND:
                return AgentRequestManager.LuckinCommandType.SELECT_COFFEE;
            case COFFEE_SHOP_SELECT:
                return AgentRequestManager.LuckinCommandType.SELECT_SHOP;
            case COFFEE_ORDER_REVIEW:
                return AgentRequestManager.LuckinCommandType.CONFIRM_PAY;
            default:
                return null;
        }
    }

    /**
     * Returns whatever setRokidUILifecycleManager last stored, or null if it was never called.
     */
    public static RokidUILifecycleManager getRokidUILifecycleManager() {
        return sLifeCycleManager;
    }

    /**
     * Same pattern as the other handle…Event methods: when the target state is already current the
     * event goes to its onEvent and the result is ignored; otherwise changeUIToState enters the
     * state with the event as its enter event.
     */
    private void handleBindEvent(GlassUIUpdateEvent event) {
        Log.d(TAG, "handleBindEvent: event=" + event);
        // 检查当前状态是否为Bind状态, 是, 直接处理更新事件
        if (mCurrentState != null && mCurrentState.getName().equals(BindState.NAME)) {
            mCurrentState.onEvent(event);
        } else {
            // 切换到Bind状态, 处理更新事件
            changeUIToState(BindState.NAME, event);
        }
    }

    /**
     * Reached for LUCKIN_ERROR events that the current state did not consume.
     */
    private void handleErrorStateEvent(GlassUIUpdateEvent updateEvent) {
        Log.d(TAG, "handleErrorStateEvent: event=" + updateEvent);
        // 检查当前状态是否为error状态, 是, 直接处理更新事件
        if (mCurrentState != null && mCurrentState.getName().equals(ErrorState.NAME)) {
            mCurrentState.onEvent(updateEvent);
        } else {
            // 切换到error状态, 处理更新事件
            changeUIToState(ErrorState.NAME, updateEvent);
        }
    }

    /**
     * Called for the launch intent from onCreate and for every later intent from onNewIntent; a
     * null intent or one without a type string is dropped before anything is queued.
     */
    private void handleNewIntent(Intent intent) {
        if (intent == null) {
            Log.d(TAG, "handleNewIntent: intent is null, ignore ui update");
            return;
        }
        GlassUIUpdateEvent updateEvent = parseUIEvent(intent);
        if (updateEvent == null) {
            Log.d(TAG, "handleNewIntent: updateEvent is null, ignore ui update");
            return;
        }

        final GlassUIUpdateEvent updateUIEvent = updateEvent;
        final long startTime = System.currentTimeMillis();

        // All view work happens inside this task; runOnUiThread runs it at once when already on
        // the main thread and posts it otherwise.
        Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                // Intents can still arrive after finish(); skipping them keeps events away from
                // the views of a finishing activity.
                if (RokidLuckinActivity.this.isFinishing()) {
                    Log.d(TAG, "handleNewIntent: activity is finishing, ignore ui update");
                    return;
                }
                if (mCurrentState != null) {
                    Log.d(TAG, "handleNewIntent mCurrentState = " + mCurrentState.getName());
                } else {
                    Log.d(TAG, "handleNewIntent mCurrentState = null");
                }
                // 事件优先由当前状态处理

                if (mCurrentState != null && mCurrentState.onEvent(updateUIEvent)) {
                    Log.d(TAG, "handleNewIntent: current state " + mCurrentState.getName() + " handle event + " + String.valueOf(updateUIEvent));
                    return;
                }
                // 根据事件类型切换到对应状态，对于需要保留的状态，根据事件对状态数据进行更新
                if (updateUIEvent.getType().value.startsWith("luckin_recommend")) {
                    // 处理事件
                    handleRecommendEvent(updateUIEvent);
                } else if (updateUIEvent.getType().value.startsWith("luckin_order")) {
                    // 处理事件
                    handleOrderStateEvent(updateUIEvent);
                } else if (updateUIEvent.getType().value.startsWith("luckin_shop_address")) {
                    // 处理事件
                    handleShopAddressStateEvent(updateUIEvent);
                } else if (updateUIEvent.getType().value.startsWith("luckin_bind_phone")) {
                    // 处理事件
                    handleBindEvent(updateUIEvent);
                } else if (updateUIEvent.getType().value.startsWith("luckin_pick_num")) {
                    // 处理事件
                    handlePickNumEvent(updateUIEvent);
                } else if (updateUIEvent.getType() == GlassUIUpdateEvent.Type.SHOW_DIALOG) {
                    // 处理事件
                    handleShowDialogEvent(updateUIEvent);
                } else if (updateUIEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_LOADING) {
                    // 处理事件
                    handleShowLoadingEvent(updateUIEvent);
                } else if (updateUIEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_ERROR) {
                    // 处理事件
                    handleErrorStateEvent(updateUIEvent);
                }  else if (updateUIEvent.getType() == GlassUIUpdateEvent.Type.COMMAND_EXIT) {
                    // 退出!
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The exit is posted once more, so it is handled after any work
                            // already queued on the UI thread.
                            Log.d(TAG, "handleNewIntent: exit command received");
                            // An exit command is ignored while a dialog or pick-number screen runs
                            // an auto-exit countdown whose payload asks to ignore exit commands;
                            // that screen then stays until its own timer finishes the activity.
                            if (isAutoFinishing()) {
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
                    // Unmatched types are only logged; the current state and its views are left as
                    // they are.
                    Log.d(TAG, "handleNewIntent: unknown event type + " + String.valueOf(updateUIEvent) + ", need add handle logic");
                }
            }
        };
        runOnUiThread(updateTask);
    }

    private void handleNoticeStateEvent(GlassUIUpdateEvent updateEvent) {
        Log.d(TAG, "handleNoticeStateEvent: event=" + updateEvent);
        // 检查当前状态是否为Notice状态, 是, 直接处理更新事件
        if (mCurrentState != null && mCurrentState.getName().equals(NoticeState.NAME)) {
            mCurrentState.onEvent(updateEvent);
        } else {
            // 切换到Notice状态, 处理更新事件
            changeUIToState(NoticeState.NAME, updateEvent);
        }
    }

    private void handleOrderStateEvent(GlassUIUpdateEvent updateEvent) {
        Log.d(TAG, "handleOrderStateEvent: event=" + updateEvent);
        // Order events that OrderState did not consume, for example when another screen is
        // showing, enter the order screen with the event as its enter event.
        if (mCurrentState != null && mCurrentState.getName().equals(OrderState.NAME)) {
            mCurrentState.onEvent(updateEvent);
        } else {
            changeUIToState(OrderState.NAME, updateEvent);
        }
    }

    private void handlePickNumEvent(GlassUIUpdateEvent updateEvent) {
        Log.d(TAG, "handlePickNumEvent: event=" + updateEvent);
        // Pick-number events land here when the current state did not consume them; entering
        // PickNumState shows the pick-up code and may start its exit countdown.
        if (mCurrentState != null && mCurrentState.getName().equals(PickNumState.NAME)) {
            mCurrentState.onEvent(updateEvent);
        } else {
            changeUIToState(PickNumState.NAME, updateEvent);
        }
    }

    private void handleRecommendEvent(GlassUIUpdateEvent updateEvent) {
        Log.d(TAG, "handleRecommendEvent: event=" + updateEvent);
        // Entering RecommendState sets up the coffee type list on first use, then applies the
        // event.
        if (mCurrentState != null && mCurrentState.getName().equals(RecommendState.NAME)) {
            mCurrentState.onEvent(updateEvent);
        } else {
            changeUIToState(RecommendState.NAME, updateEvent);
        }
    }

    private void handleShopAddressStateEvent(GlassUIUpdateEvent updateEvent) {
        Log.d(TAG, "handleShopAddressStateEvent: event=" + updateEvent);
        // Entering ShopAddressState sets up the shop list on first use, then applies the event.
        if (mCurrentState != null && mCurrentState.getName().equals(ShopAddressState.NAME)) {
            mCurrentState.onEvent(updateEvent);
        } else {
            changeUIToState(ShopAddressState.NAME, updateEvent);
        }
    }

    /**
     * 处理弹框事件
     */
    private void handleShowDialogEvent(GlassUIUpdateEvent updateEvent) {
        Log.d(TAG, "handleShowDialogEvent: event=" + updateEvent);
        // 检查当前状态是否为Dialog状态, 是, 直接处理更新事件
        if (mCurrentState != null && mCurrentState.getName().equals(DialogState.NAME)) {
            mCurrentState.onEvent(updateEvent);
        } else {
            // 切换到Dialog状态, 处理更新事件
            changeUIToState(DialogState.NAME, updateEvent);
        }
    }

    /**
     * 处理展示loading事件
     */
    private void handleShowLoadingEvent(GlassUIUpdateEvent updateEvent) {
        Log.d(TAG, "handleShowLoadingEvent: event=" + updateEvent);
        // A repeated LUCKIN_LOADING while already loading restarts the countdown from 25 seconds,
        // since updateByEvent calls startProgressTimer again.
        if (mCurrentState != null && mCurrentState.getName().equals(LoadingState.NAME)) {
            mCurrentState.onEvent(updateEvent);
        } else {
            changeUIToState(LoadingState.NAME, updateEvent);
        }
    }



    /**
     * All init…View methods share this shape: the listener stores the inflated view and builds its
     * binding, then inflate() replaces the stub. The listener must be set before inflate, which
     * calls it before returning; a non-null inflated view makes later calls do nothing, and a
     * failure is logged and leaves both fields null.
     */
    private void initBindView() {
        try {
            if (mBindInflatedView == null) {
                mUIBinding.bindView.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        mBindInflatedView = inflated;
                        mBindPhoneBinding = ViewRokidLuckinCoffeeBindBinding.bind(inflated);
                    }
                });
                mUIBinding.bindView.inflate();
            }
        } catch (Exception e) {
            Log.e(TAG, "initBindView error", e);
        }
    }

    private void initChangeTitles() {
    }

    /**
     * 初始化公共弹框view
     */
    private void initCommonDialogView() {
        // Inflates the shared dialog layout used by DialogState, including the timeout dialog from
        // showProgressTimeEndDialog.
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

    private void initCommonLoadingView() {
        // Inflates the full-screen loading layout used by LoadingState.
        try {
            if (mCommonLoadingInflatedView == null) {
                mUIBinding.loadingView.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        mCommonLoadingInflatedView = inflated;
                        mCommonLoadingBinding = ViewRokidLuckinCoffeeCommonLoadingBinding.bind(inflated);
                    }
                });
                mUIBinding.loadingView.inflate();
            }
        } catch (Exception e) {
            Log.e(TAG, "initCommonLoadingView error", e);
        }
    }

    private void initErrorView() {
        // Inflates the error layout used by ErrorState.
        try {
            if (mErrorInflatedView == null) {
                mUIBinding.errorView.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        mErrorInflatedView = inflated;
                        mErrorBinding = ViewRokidLuckinCoffeeCommonErrorBinding.bind(inflated);
                    }
                });
                mUIBinding.errorView.inflate();
            }
        } catch (Exception e) {
            Log.e(TAG, "initErrorView error", e);
        }
    }

    private void initNoticeView() {
        // Inflates the notice layout used by NoticeState.
        try {
            if (mNoticeInflatedView == null) {
                mUIBinding.noticeView.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        mNoticeInflatedView = inflated;
                        mNoticeBinding = ViewRokidLuckinCoffeeNoticeBinding.bind(inflated);
                    }
                });
                mUIBinding.noticeView.inflate();
            }
        } catch (Exception e) {
            Log.e(TAG, "initNoticeView error", e);
        }
    }

    private void initPickNumView() {
        // Inflates the pick-number layout used by PickNumState.
        try {
            if (mPickNumInflateView == null) {
                mUIBinding.pickNumView.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        mPickNumInflateView = inflated;
                        mPickNumBinding = ViewRokidLuckinCoffeePickNumBinding.bind(inflated);
                    }
                });
                mUIBinding.pickNumView.inflate();
            }
        } catch (Exception e) {
            Log.e(TAG, "initPickNumView error", e);
        }
    }

    private void initRecommendView() {
        // Inflates the coffee type list layout used by RecommendState; its RecyclerView is
        // configured only after this returns.
        try {
            if (mRecommendInflatedView == null) {
                mUIBinding.recommendView.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        mRecommendInflatedView = inflated;
                        mRecommendBinding = ViewRokidLuckinCoffeeTypeSelectBinding.bind(inflated);
                    }
                });
                mUIBinding.recommendView.inflate();
            }
        } catch (Exception e) {
            Log.e(TAG, "initRecommendView error", e);
        }
    }

    private void initRuixingOrderView() {
        // Inflates the order card layout used by OrderState; its coffee list is configured only
        // after this returns.
        try {
            if (mOrderInflatedView == null) {
                mUIBinding.orderView.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        mOrderInflatedView = inflated;
                        mOrderBinding = ViewRokidLuckinCoffeeOrderBinding.bind(inflated);
                    }
                });
                mUIBinding.orderView.inflate();
            }
        } catch (Exception e) {
            Log.e(TAG, "initRuixingOrderView error", e);
        }
    }

    private void initShopSelectView() {
        // Inflates the shop list layout used by ShopAddressState; its RecyclerView is configured
        // only after this returns.
        try {
            if (mShopSelectInflateView == null) {
                mUIBinding.shopSelectView.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        mShopSelectInflateView = inflated;
                        mShopSelectBinding = ViewRokidLuckinCoffeeShopSelectBinding.bind(inflated);
                    }
                });
                mUIBinding.shopSelectView.inflate();
            }
        } catch (Exception e) {
            Log.e(TAG, "initShopSelectView error", e);
        }
    }

    /**
     * Moves the focus highlight by delta items, +1 for D-pad down and -1 for up, in whichever list
     * a state last published; moves past either end are ignored and there is no wrap-around.
     */
    private void moveFocus(int delta) {
        if (mBaseAdapter == null || mRecyclerView == null || mLayoutManager == null) {
            Log.e(TAG, "moveFocus: mBaseAdapter, mRecyclerView, or mLayoutManager is null. Cannot move focus.");
            return;
        }

        int currentPosition = mBaseAdapter.getFocusedPosition();
        // 如果当前没有任何项被聚焦，则默认从第一个位置开始
        if (currentPosition == -1) {
            currentPosition = 0;
        }

        int newPosition = currentPosition + delta;

        // Checked against the adapter's current count: in a three-item list, position 2 plus 1
        // gives 3 and is rejected, leaving focus on the last item.
        if (newPosition >= 0 && newPosition < mBaseAdapter.getItemCount()) {
            // 1. 更新Adapter中存储的聚焦位置
            mBaseAdapter.setFocusedPosition(newPosition);

            // 2. 让RecyclerView滚动到目标位置
            // 这样目标item即使离开当前屏幕，也会被滚动到可视区域
            mRecyclerView.scrollToPosition(newPosition);
        }
    }

    /**
     * 通过从 Intent 中解析的字符串，创建相应的数据对象。
     * @param intent 从中获取类型和 JSON 字符串的 Intent
     * @return 解析成功的数据对象，类型为空则返回 null
     */
    private GlassUIUpdateEvent parseUIEvent(Intent intent) {
        // Both extras are read as strings; the data may be null and is passed on unchanged.
        String typeString = intent.getStringExtra(INTENT_KEY_TYPE);
        String jsonData = intent.getStringExtra(INTENT_KEY_DATA);

        // Only the type is required here; GlassUIUpdateEvent.create decides what a given type
        // string and payload become.
        if (TextUtils.isEmpty(typeString)) {
            Log.d(TAG, "createDataObject: type is empty, ignore ui update");
            return null;
        }
        return GlassUIUpdateEvent.create(typeString, jsonData);
    }

    /**
     * Listens for screen on and off broadcasts until unregisterScreenReceiver runs in onDestroy;
     * actions are added through PrivacyAdditionalProxy rather than IntentFilter.addAction
     * directly.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(filter, Intent.ACTION_SCREEN_ON);
        PrivacyAdditionalProxy.addAction(filter, Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenReceiver, filter);
    }

    /**
     * Stores the manager in the static field that getRokidUILifecycleManager returns.
     */
    public static void setRokidUILifecycleManager(RokidUILifecycleManager manager) {
        sLifeCycleManager = manager;
    }

    /**
     * Reached when a loading countdown hits zero: plays the time-out voice prompt, then builds
     * dialog parameters with the loading-end title and message, an error animation and a
     * three-second auto exit.
     */
    private void showProgressTimeEndDialog() {
        GlassVoiceMgr.playVoiceEnum(GlassVoiceEnum.GV_COFFEE_EXIT_WITH_TIME_END, 1, false, new Object[0]);
        GlassUIDialogParams.Builder builder = new GlassUIDialogParams.Builder();
        builder.message(getString(R.string.rokid_luckin_coffee_loading_end_title));
        builder.subMessage(getString(R.string.rokid_luckin_coffee_loading_end_msg));
        builder.topAnimViewResourceId("rokid_anim/rokid_common_error.json");
        builder.autoExitTimeInSeconds(3);
        // Serializing to JSON lets the timeout dialog take the same path as a SHOW_DIALOG event
        // from an intent, including the custom deserializer in DialogState, which then shows 3, 2,
        // 1 and finishes.
        GlassUIUpdateEvent glassUIUpdateEvent = new GlassUIUpdateEvent(
                GlassUIUpdateEvent.Type.SHOW_DIALOG, JSON.toJSONString(builder.build()));
        changeUIToState(DialogState.NAME, glassUIUpdateEvent);
    }

    /**
     * Must pair with registerScreenReceiver in onCreate; unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private void unregisterScreenReceiver() {
        // 反注册广播接收者，在结束 ui 进程前需要调用
        unregisterReceiver(mScreenReceiver);
    }

    /**
     * 跳转到目标状态
     *
     * @param nextStateName 目标状态名
     * @param enterEvent 进入目标状态时携带的数据
     */
    protected void changeUIToState(String nextStateName, GlassUIUpdateEvent enterEvent) {
        // States touch views, so a call from another thread is re-posted to the UI thread with the
        // same arguments and this call returns at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    changeUIToState(nextStateName, enterEvent);
                }
            });
            return;
        }

        UIState nextState = mUIStates.get(nextStateName);
        // An unknown state name ends the activity.
        if (nextState == null) {
            Log.d(TAG, "changeUIToState: next state is null for '" + nextStateName +"', need finish current activity");
            finish();
            return;
        }

        UIState curState = mCurrentState;
        if (curState != null) {
            Log.d(TAG, "changeUIToState old:" + curState.getName());
        }
        Log.d(TAG, "changeUIToState next:" + nextState.getName());

        // mCurrentState is switched before the old state's onLeave and the new state's onEnter
        // run, so code called during those callbacks, such as isAutoFinishing, already sees the
        // next state. Changing to the state that is already current still calls its onLeave and
        // then its onEnter.
        mCurrentState = nextState;
        if (curState != null) {
            curState.onLeave();
        }
        // The enter event may be null; each onEnter inflates its view before applying the event.
        nextState.onEnter(enterEvent);
    }

    /**
     * 初始化所有状态
     */
    protected void initAllUIStates() {
        // Each state is one long-lived instance, so its adapters, layout managers and parsed
        // parameters persist across later visits to the same state.
        mUIStates.put(BindState.NAME, new BindState());
        mUIStates.put(RecommendState.NAME, new RecommendState());
        mUIStates.put(OrderState.NAME, new OrderState());
        mUIStates.put(ShopAddressState.NAME, new ShopAddressState());
        mUIStates.put(PickNumState.NAME, new PickNumState());
        mUIStates.put(DialogState.NAME, new DialogState());
        mUIStates.put(LoadingState.NAME, new LoadingState());
        mUIStates.put(ErrorState.NAME, new ErrorState());
    }

    /**
     * True only when the current state is PickNumState or DialogState and its last parsed
     * parameters both ask to ignore exit commands and set a positive auto-exit time;
     * handleNewIntent uses it to drop COMMAND_EXIT while such a countdown runs.
     */
    public boolean isAutoFinishing() {
        if (mCurrentState instanceof PickNumState) {
            LuckinPickNumUpdateEvent params = ((PickNumState) mCurrentState).dialogParams;
            if (params != null && params.isIgnoreCommandExit() && params.getAutoExitTimeInSeconds() > 0) {
                Log.d(TAG, "isAutoFinishing called, return true");
                return true;
            }
            Log.d(TAG, "isAutoFinishing called, not in ignoreCommand finishing dialog state, return false");
            return false;
        }
        if (mCurrentState instanceof DialogState) {
            GlassUIDialogParams dialogParams = ((DialogState) mCurrentState).dialogParams;
            if (dialogParams != null && dialogParams.ignoreCommandExit() && dialogParams.getAutoExitTimeInSeconds() > 0) {
                Log.d(TAG, "isAutoFinishing called, return true");
                return true;
            }
            Log.d(TAG, "isAutoFinishing called, not in ignoreCommand finishing dialog state, return false");
            return false;
        }
        Log.d(TAG, "isAutoFinishing called, not in dialog state, return false");
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate called " + this);

        // The support action bar is hidden so only the bound layout is visible.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // 应用进入有效期间不允许锁定屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 注册广播接收者，监听息屏、亮屏事件
        registerScreenReceiver();

        // The no-argument Handler binds to the current thread's Looper, the main one in onCreate;
        // every countdown posts through it, so it must exist before handleNewIntent below.
        mUIHandler = new Handler();
        // Only the root layout is inflated here; each screen is a ViewStub inflated on first use
        // by its state.
        mUIBinding = LayoutRokidLuckinActivityBinding.inflate(getLayoutInflater());
        setContentView(mUIBinding.getRoot());

        initChangeTitles();

        // 处理界面初始化业务
        handleNewIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Unregisters the screen receiver and clears the Lottie cache; countdowns and animations
        // are stopped by the states' onLeave, which onStop calls for the current state.
        super.onDestroy();
        // 反注册广播接收者
        unregisterScreenReceiver();

        // 释放缓存的lottie动画
        LottieHelper.clearCache();
    }

    /**
     * Shared focus targets published by the order, shop and recommend states on enter and on every
     * event; moveFocus and the Enter key read them. They keep pointing at the last list state's
     * views after it is left, until another list state replaces them.
     */
    private BaseRecyclerViewAdapter mBaseAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;

    /**
     * Name of the item last chosen by click, sent as the text argument of the select request; the
     * Enter key clears it before triggering a click.
     */
    private String mPendingAsrText = "";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, D-pad up and down and Enter are consumed here and never reach the superclass; any
        // other key falls through to it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.d(TAG, "KEYCODE_BACK key detected!");
                // 处理返回键逻辑
                finish();
                return true; // 消费事件，不再继续向下传递
            case KeyEvent.KEYCODE_DPAD_DOWN:
                moveFocus(1);
                return true;

            case KeyEvent.KEYCODE_DPAD_UP:
                moveFocus(-1);
                return true;

            case KeyEvent.KEYCODE_ENTER:
                Log.d(TAG, "KEYCODE_ENTER key detected!");

                // The command depends on the global flow state, not on which UIState is on screen.
                GlobalState currentState = GlassStateMachine.getState();
                AgentRequestManager.LuckinCommandType commandType =  getCommandTypeByState(currentState);
                if (commandType == null) {
                    Log.d(TAG, "KEYCODE_ENTER commandType is null!");
                    return true;
                }
                // Authorization and payment confirmation need no list selection, so they send the
                // command at once with empty text and position.
                if (commandType == AgentRequestManager.LuckinCommandType.GIVE_AUTH
                        || commandType == AgentRequestManager.LuckinCommandType.CONFIRM_PAY) {
                    Log.d(TAG, "KEYCODE_ENTER commandType is GIVE_AUTH or CONFIRM_PAY!");
                    AgentRequestManager.agentRequest(AlipayGlassSdk.getInstance(getApplicationContext()).getGlassSDKImpl().getMetaInfo(),
                            AgentRequestManager.SceneCode.coffee, commandType, "", "");
                    return true;
                }
                // Any other mapped command needs a published list; without one the key press is
                // consumed and nothing is sent.
                if (mBaseAdapter == null  || mLayoutManager == null) {
                    Log.d(TAG, "KEYCODE_ENTER mBaseAdapter or mLayoutManager is null!");
                    return true;
                }
                int currentPosition = mBaseAdapter.getFocusedPosition();
                // -1 means no item is focused, so Enter does nothing.
                if (currentPosition == -1) {
                    Log.d(TAG, "KEYCODE_ENTER currentPosition no position!");
                    return true;
                }
                // findViewByPosition returns null for an item that is not laid out, for example
                // right after a scroll that has not finished; the key press is then consumed
                // without a click.
                View focusedView = mLayoutManager.findViewByPosition(currentPosition);
                if (focusedView != null) {
                    mPendingAsrText = "";
                    // The click runs the item view's own click handling, so Enter and a tap take
                    // the same path.
                    focusedView.performClick();
                }
                return true;
        }
        // 其他键交给父类处理
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d(TAG, "onNewIntent called, activity " + this);
        // setIntent keeps getIntent current, so later reads see this intent rather than the launch
        // one.
        setIntent(intent);
        // 处理界面初始化业务
        handleNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop called " + this);
        // Calls the current state's onLeave to stop its timers and animations but leaves
        // mCurrentState set, so the next transition calls that onLeave again and the next event is
        // still offered to this state first.
        if (mCurrentState != null) {
            mCurrentState.onLeave();
        }
    }

    // 广播接收者，监听息屏、亮屏事件
    private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off finishes the activity; screen on is only logged.
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Log.i(TAG, "screen off");
                finish();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.i(TAG, "screen on");
            }
        }
    };


    /**
     * 状态基类, 状态可继承该类重写生命周期方法
     */
    protected class UIState {

        /**
         * The key under which the state is stored in mUIStates and compared by the handle…Event
         * methods.
         */
        private final String name;

        public UIState(String name) {
            this.name = name;
        }

        public String getName() { return name; }

        /**
         * 进入状态时调用
         * @param enterEvent 进入目标状态时携带的数据
         */
        void onEnter(GlassUIUpdateEvent enterEvent) {
            Log.d(TAG, "UIState " + name + " " + "onEnter");
        }

        /**
         * 状态中处理事件时调用, 返回true表示事件已处理, false表示不处理，可继续由框架兜底处理
         */
        boolean onEvent(GlassUIUpdateEvent event) {
            // The base result false lets handleNewIntent route the event by its type; subclasses
            // call super only for this log line.
            Log.d(TAG, "UIState " + name + " " + "onEvent");
            return false;
        }

        /**
         * 离开状态时调用
         */
        void onLeave() {
            Log.d(TAG, "UIState " + name + " " + "onLeave");
        }
    }

    /**
     * 下单页面状态
     */
    protected class OrderState extends UIState {

        /**
         * Map key and name compared in handleOrderStateEvent.
         */
        public static final String NAME = "OrderState";

        /**
         * Created on the first enter that finds the order list without a layout manager and reused
         * on later visits, together with the adapter below.
         */
        private LinearLayoutManager layoutManager;
        private RokidLuckinOrderAdapter orderAdapter;

        public OrderState() {
            super(NAME);
        }

        /**
         * Holds only the set of the last view passed to startUpdateFlashAnimator, since the loop
         * reassigns it for each view; onLeave cancels that set.
         */
        private AnimatorSet highlightAnimator;

        /**
         * Flashes each given text view by animating its color between the dimmed and the full text
         * color; with duration 300 each view runs six 300 ms steps, 1.8 s in all, starting and
         * ending on the dimmed color.
         */
        private void startUpdateFlashAnimator(long duration, TextView... targetViews) {
            Log.i(TAG, "startUpdateFlashAnimator: starting animation, duration=" + duration);

            int textColor = ContextCompat.getColor(RokidLuckinActivity.this, R.color.rokid_common_text_color);
            int golderColor = ContextCompat.getColor(RokidLuckinActivity.this, R.color.rokid_common_text_color_50);
            for (TextView targetView : targetViews) {
                // Six one-way animators alternate dimmed to full and back three times and are
                // played one after another by the set below.
                ValueAnimator colorAnim1 = ValueAnimator.ofArgb(golderColor, textColor).setDuration(duration);
                ValueAnimator colorAnim2 = ValueAnimator.ofArgb(textColor, golderColor).setDuration(duration);
                ValueAnimator colorAnim3 = ValueAnimator.ofArgb(golderColor, textColor).setDuration(duration);
                ValueAnimator colorAnim4 = ValueAnimator.ofArgb(textColor, golderColor).setDuration(duration);
                ValueAnimator colorAnim5 = ValueAnimator.ofArgb(golderColor, textColor).setDuration(duration);
                ValueAnimator colorAnim6 = ValueAnimator.ofArgb(textColor, golderColor).setDuration(duration);


                // One listener shared by the six animators writes each frame's ARGB value into the
                // view.
                ValueAnimator.AnimatorUpdateListener updateListener = animator -> {
                    int animatedValue = (int) animator.getAnimatedValue();
                    targetView.setTextColor(animatedValue);
                };

                colorAnim1.addUpdateListener(updateListener);
                colorAnim2.addUpdateListener(updateListener);
                colorAnim3.addUpdateListener(updateListener);
                colorAnim4.addUpdateListener(updateListener);
                colorAnim5.addUpdateListener(updateListener);
                colorAnim6.addUpdateListener(updateListener);

                highlightAnimator = new AnimatorSet();
                highlightAnimator.playSequentially(colorAnim1, colorAnim2, colorAnim3, colorAnim4, colorAnim5, colorAnim6);

                // End and cancel both set the dimmed color; onLeave removes these listeners before
                // cancelling, so leaving the state keeps whatever color the view had at that
                // moment.
                highlightAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Log.d(TAG, "startUpdateFlashAnimator: animation ended");
                        // 动画结束后恢复正常颜色
                        targetView.setTextColor(golderColor);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        Log.d(TAG, "startUpdateFlashAnimator: animation cancelled");
                        // 动画被取消时也恢复正常颜色
                        targetView.setTextColor(golderColor);
                    }
                });

                highlightAnimator.start();
                Log.i(TAG, "startUpdateFlashAnimator: animation started for view");

            }
        }

        /**
         * Applies one order event to the card and returns true for the four types it knows (start,
         * shop update, bottom loading, order error), even when binding or payload is missing;
         * other types return false so handleNewIntent can route them. A payload that fails to
         * parse returns false before any view changes.
         */
        private boolean updateLuckinOrderEvent(GlassUIUpdateEvent uiUpdateEvent) {
            Log.e(TAG, "updateCoffeeOrderEvent called");
            LuckinOrderUpdateEvent orderEvent = null;
            if (uiUpdateEvent.getData()!= null) {
                Log.i(TAG, "updateCoffeeOrderEvent uiUpdateEvent.getData()=" + uiUpdateEvent.getData());
                try {
                    orderEvent = JSON.parseObject(uiUpdateEvent.getData(), LuckinOrderUpdateEvent.class);
                } catch (Exception e) {
                    Log.e(TAG, "updateLuckinOrderEvent parse error", e);
                    return false;
                }
            }
            // Loaded from assets on every call and applied to the quantity text.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AlibabaSans102Ver2-Bd.ttf");
            // Any running loading countdown is stopped first, so each order event either restarts
            // it (bottom loading) or leaves it off.
            if (mAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }
            // Start fills the whole card from the payload, hides the loading and notice groups and
            // shows the voice prompt row.
            if (uiUpdateEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_ORDER_EVENT_START) {
                if (mOrderBinding != null && orderEvent != null) {
                    mOrderBinding.getRoot().setVisibility(View.VISIBLE);
                    mOrderBinding.ruixingNoticeText.setVisibility(View.VISIBLE);
                    mOrderBinding.noticeGroup.setVisibility(View.GONE);
                    mOrderBinding.loadingGroup.setVisibility(View.GONE);

                    mOrderBinding.tvCoffeeTitle.getPaint().setFakeBoldText(true);
                    mOrderBinding.tvCoffeeNum.setTypeface(typeface);
                    // The quantity is shown with an x prefix, so 2 becomes x2.
                    mOrderBinding.tvCoffeeNum.setText("x" + orderEvent.getCoffeeNum());
                    // An empty total hides the amount view; otherwise the digit view shows it with
                    // the order-specific symbol and small text sizes.
                    if (TextUtils.isEmpty(orderEvent.getTotalAmount())) {
                        mOrderBinding.payAmountDigitView.setVisibility(View.GONE);
                    } else {
                        mOrderBinding.payAmountDigitView.setVisibility(View.VISIBLE);
                        mOrderBinding.payAmountDigitView.setUpForRokidUI(getResources().getDimension(R.dimen.rokid_ruixing_amount_symbol_text_size),
                                getResources().getDimension(R.dimen.rokid_ruixing_amount_small_text_size));
                        mOrderBinding.payAmountDigitView.setAmount(orderEvent.getTotalAmount(), false);
                    }
                    // The face price, when present, is drawn struck through by setting the paint's
                    // strike-through flag.
                    if (TextUtils.isEmpty(orderEvent.getOriginAmount())) {
                        mOrderBinding.tvMianjiaTitle.setVisibility(View.GONE);
                    } else {
                        mOrderBinding.tvMianjiaTitle.setVisibility(View.VISIBLE);
                        mOrderBinding.tvMianjiaTitle.setText("面价 ¥" + orderEvent.getOriginAmount());
                        mOrderBinding.tvMianjiaTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    mOrderBinding.tvAddress.setText(orderEvent.getShopAddress());
                    // The distance follows a separator bar, and the pick time is wrapped as 约 …
                    // 可取.
                    mOrderBinding.tvDistance.setText(" | " + orderEvent.getShopAddressDistance());
                    mOrderBinding.tvDeliverTime.setText("约 " + orderEvent.getPickTime() + " 可取");
                    // The adapter exists only after onEnter set up the list; it is refilled from
                    // the payload's coffee type list.
                    if (orderAdapter != null) {
                        orderAdapter.updateList(orderEvent.getCoffeeTypeList());
                    }

                    int borderColor = ContextCompat.getColor(RokidLuckinActivity.this, R.color.rokid_border_in_color);
                    // The prompt row is filled only when the payload carries a title; its text
                    // comes from the fixed confirm and please-say resources, with the listening
                    // animation and the border color.
                    if (!TextUtils.isEmpty(orderEvent.getTitleString())) {
                        Log.i(TAG, "mOrderBinding.coffeeNoticeText set enter");
                        String noticeTitle = getResources().getString(R.string.amount_confirm);
                        String noticeHint = getResources().getString(R.string.please_say);
                        mOrderBinding.ruixingNoticeText.setLottieAnimation("rokid_anim/rokid_voice_detect_strong.json",
                                getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_width),
                                getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_height));
                        mOrderBinding.ruixingNoticeText.setIconOrLottiePadding(
                                getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
                        mOrderBinding.ruixingNoticeText.setTextPadding(
                                getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                                getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                                getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding));
                        mOrderBinding.ruixingNoticeText.setText(noticeTitle, noticeHint, borderColor);
                    }
                }
                return true;
            } else if (uiUpdateEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_ORDER_SHOP_UPDATE_EVENT) {
                if (mOrderBinding != null && orderEvent != null) {
                    mOrderBinding.getRoot().setVisibility(View.VISIBLE);
                    mOrderBinding.ruixingNoticeText.setVisibility(View.VISIBLE);
                    mOrderBinding.noticeGroup.setVisibility(View.GONE);
                    mOrderBinding.loadingGroup.setVisibility(View.GONE);
                    startUpdateFlashAnimator(300, mOrderBinding.tvAddress, mOrderBinding.tvDistance);
                }
                return true;
            } else if (uiUpdateEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_BOTTOM_LOADING_EVENT) {
                if (mOrderBinding != null) {
                    mOrderBinding.getRoot().setVisibility(View.VISIBLE);
                    mOrderBinding.ruixingNoticeText.clearLottieAnimation();
                    mOrderBinding.ruixingNoticeText.setVisibility(View.GONE);
                    mOrderBinding.noticeGroup.setVisibility(View.GONE);
                    mOrderBinding.loadingGroup.setVisibility(View.VISIBLE);
                    startProgressTimer(mOrderBinding.tvTips, true);
                }
                return true;
            } else if (uiUpdateEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_ORDER_EVENT_ERROR) {
                if (mAutoExitRunnable != null) {
                    mUIHandler.removeCallbacks(mAutoExitRunnable);
                }
                if (mOrderBinding != null && orderEvent != null) {
                    mOrderBinding.getRoot().setVisibility(View.VISIBLE);
                    mOrderBinding.getRoot().setAlpha(0.5f);
                    mOrderBinding.ruixingNoticeText.clearLottieAnimation();
                    mOrderBinding.ruixingNoticeText.setVisibility(View.GONE);
                    mOrderBinding.loadingGroup.setVisibility(View.GONE);
                    mOrderBinding.noticeGroup.setVisibility(View.VISIBLE);
                    mOrderBinding.typeWriterText.setIcon(
                            getDrawable(R.drawable.rokid_amount_bottom_tip_icon),
                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height),
                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height)
                    );
                    mOrderBinding.typeWriterText.setIconPadding(
                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
                    mOrderBinding.typeWriterText.setTextPadding(
                            getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                            getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                            getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding));
                    mOrderBinding.typeWriterText.setTextColorAndSize(R.color.rokid_common_text_color,R.dimen.rokid_luckin_shop_name_distance_text_size);
                    // runOnUiThread inside the callback makes the restore run on the UI thread
                    // whichever thread reports completion.
                    mOrderBinding.typeWriterText.setOnAnimationCompleteListener(new TypewriterTextView.OnAnimationCompleteListener() {
                        @Override
                        public void onAnimationComplete() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "order state onCountdownFinished called");
                                    // The shared notice-countdown flag is set true just before
                                    // typing starts and false here, so it is true exactly while
                                    // the error text is typing.
                                    LuckinUiStateManager.getInstance(getApplicationContext()).setNoticeCountdownRunning(false);
                                    mOrderBinding.getRoot().setVisibility(View.VISIBLE);
                                    mOrderBinding.getRoot().setAlpha(1.0f);
                                    mOrderBinding.ruixingNoticeText.setVisibility(View.VISIBLE);
                                    mOrderBinding.loadingGroup.setVisibility(View.GONE);
                                    mOrderBinding.noticeGroup.setVisibility(View.GONE);
                                    String noticeTitle = getResources().getString(R.string.amount_confirm);
                                    String noticeHint = getResources().getString(R.string.please_say);
                                    int borderColor = ContextCompat.getColor(RokidLuckinActivity.this, R.color.rokid_border_in_color);

                                    // clearIcon before setLottieAnimation leaves only the
                                    // listening animation in the prompt row.
                                    mOrderBinding.ruixingNoticeText.clearIcon();
                                    mOrderBinding.ruixingNoticeText.setLottieAnimation("rokid_anim/rokid_voice_detect_strong.json",
                                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_width),
                                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_height));
                                    mOrderBinding.ruixingNoticeText.setIconOrLottiePadding(
                                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
                                    mOrderBinding.ruixingNoticeText.setTextPadding(
                                            getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                                            getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                                            getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding));
                                    mOrderBinding.ruixingNoticeText.setTextSize(R.dimen.rokid_common_top_tip_text_size);
                                    mOrderBinding.ruixingNoticeText.setText(noticeTitle, noticeHint, borderColor);
                                }
                            });
                        }
                    });
                    // Set before animateText so the flag is already true while the first
                    // characters are typed.
                    LuckinUiStateManager.getInstance(getApplicationContext()).setNoticeCountdownRunning(true);
                    mOrderBinding.typeWriterText.animateText(orderEvent.getErrorToast());
                }
                return true;
            }
            return false;
        }

        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            // Inflate first; the list setup below needs the binding.
            initRuixingOrderView();

            // A missing layout manager marks the first visit: item animations are turned off, the
            // list scrolls horizontally and starts empty until a start event fills it.
            if (mOrderBinding != null && mOrderBinding.rvCoffeeList.getLayoutManager() == null) {
                mOrderBinding.rvCoffeeList.setItemAnimator(null);
                layoutManager = new LinearLayoutManager(RokidLuckinActivity.this, RecyclerView.HORIZONTAL, false);
                mOrderBinding.rvCoffeeList.setLayoutManager(layoutManager);
                orderAdapter = new RokidLuckinOrderAdapter(RokidLuckinActivity.this, new ArrayList<>());
                mOrderBinding.rvCoffeeList.setAdapter(orderAdapter);
                orderAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<RokidLuckinCoffeeType, ViewRokidLuckinCoffeeOrderItemBinding>() {
                    @Override
                    public void onItemClick(ViewRokidLuckinCoffeeOrderItemBinding binding, RokidLuckinCoffeeType item, int position) {
                        // Clicks on order items only log the position.
                        Log.e(TAG,"orderAdapter onItemClick called select position = " + position);
                    }
                });
            }
            // Published for moveFocus and the Enter key.
            mRecyclerView = mOrderBinding.rvCoffeeList;
            mBaseAdapter = orderAdapter;
            mLayoutManager = layoutManager;

            // The result is ignored on enter; an unhandled type or a bad payload simply leaves the
            // card as it was.
            updateLuckinOrderEvent(enterEvent);

        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            // Re-published on every event because another list state may have replaced the shared
            // focus targets in between.
            mRecyclerView = mOrderBinding.rvCoffeeList;
            mBaseAdapter = orderAdapter;
            mLayoutManager = layoutManager;
            return updateLuckinOrderEvent(event);
        }

        @Override
        void onLeave() {
            super.onLeave();
            // Clearing the adapter means a later visit shows no stale items until a start event
            // refills it.
            if (orderAdapter != null) {
                orderAdapter.clear();
            }
            // Stops any bottom-loading countdown so it cannot open the timeout dialog after this
            // screen is gone.
            if (mAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }
            // Listeners are removed before cancel, so cancelling does not reset the flashed text
            // colors.
            if (highlightAnimator != null) {
                highlightAnimator.removeAllListeners();
                highlightAnimator.cancel();
            }
            if (mOrderBinding != null) {
                // Stops the typewriter text and the prompt row's listening animation.
                mOrderBinding.typeWriterText.cancelCountdown();
                mOrderBinding.ruixingNoticeText.clearLottieAnimation();
            }
            // Hides the card only if it is visible; the inflated view and binding are kept for the
            // next visit.
            if (mOrderInflatedView != null && mOrderInflatedView.getVisibility() == View.VISIBLE) {
                mOrderInflatedView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 门店选择页面状态
     */
    protected class ShopAddressState extends UIState {

        /**
         * Map key and name compared in handleShopAddressStateEvent.
         */
        public static final String NAME = "ShopAddressState";

        /**
         * Created on the first visit and reused afterwards, like the order list.
         */
        private LinearLayoutManager layoutManager;
        private RokidLuckinCoffeeShopAdapter coffeeShopAdapter;

        public ShopAddressState() {
            super(NAME);
        }

        /**
         * Same contract as the order update: true for start, bottom loading and
         * LUCKIN_ORDER_EVENT_ERROR, false for any other type and for a payload that fails to
         * parse.
         */
        private boolean updateShopAddressUIByEvent(GlassUIUpdateEvent uiEvent) {
            Log.i(TAG, "updateShopAddressUIByEvent called,uiEvent.getData() = " + uiEvent.getData());
            LuckinShopAddressUpdateEvent event = null;
            if (uiEvent.getData() != null) {
                try {
                    event = JSON.parseObject(uiEvent.getData(), LuckinShopAddressUpdateEvent.class);
                } catch (Exception e) {
                    Log.e(TAG, "updateShopAddressUIByEvent parse error", e);
                    return false;
                }
            }
            // The root is shown before the type check, so an event of an unhandled type still
            // makes this screen visible.
            mShopSelectBinding.getRoot().setVisibility(View.VISIBLE);
            if (uiEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_SHOP_ADDRESS_SELECT_EVENT_START) {
                if (mShopSelectBinding != null && event != null) {
                    mShopSelectBinding.bottomGroup.setVisibility(View.VISIBLE);
                    mShopSelectBinding.loadingGroup.setVisibility(View.GONE);
                    mShopSelectBinding.noticeGroup.setVisibility(View.GONE);

                    if (coffeeShopAdapter != null) {
                        // A new shop list with focus on the first item, so Enter with no D-pad
                        // move selects the first shop.
                        coffeeShopAdapter.setData(event.getShopList());
                        coffeeShopAdapter.setFocusedPosition(0);
                    }
                    // Starts the looping voice-detect animation beside the list.
                    LottieHelper.initAndPlayLottieAnimation(mShopSelectBinding.coffeeShopLottieView, "rokid_anim/rokid_voice_detect_strong.json", true);
                }
                return true;
            } else if (uiEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_BOTTOM_LOADING_EVENT) {
                if (mShopSelectBinding != null) {
                    mShopSelectBinding.coffeeShopLottieView.cancelAnimation();
                    mShopSelectBinding.bottomGroup.setVisibility(View.GONE);
                    mShopSelectBinding.loadingGroup.setVisibility(View.VISIBLE);
                    mShopSelectBinding.noticeGroup.setVisibility(View.GONE);
                    // Bottom phrases appear in tvTipsShop; the countdown is stopped by the next
                    // handled error, by another order event, or by onLeave.
                    startProgressTimer(mShopSelectBinding.tvTipsShop, true);
                }
                return true;
            } else if (uiEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_ORDER_EVENT_ERROR) {
                if (mAutoExitRunnable != null) {
                    mUIHandler.removeCallbacks(mAutoExitRunnable);
                }
                if (mShopSelectBinding != null && event != null) {
                    mShopSelectBinding.coffeeShopLottieView.cancelAnimation();
                    mShopSelectBinding.bottomGroup.setVisibility(View.GONE);
                    mShopSelectBinding.loadingGroup.setVisibility(View.GONE);
                    mShopSelectBinding.noticeGroup.setVisibility(View.VISIBLE);
                    mShopSelectBinding.getRoot().setAlpha(0.5f);

                    mShopSelectBinding.typeWriterText.setVisibility(View.VISIBLE);
                    mShopSelectBinding.typeWriterText.setIcon(
                            getDrawable(R.drawable.rokid_amount_bottom_tip_icon),
                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height),
                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height)
                    );
                    mShopSelectBinding.typeWriterText.setIconPadding(
                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
                    mShopSelectBinding.typeWriterText.setTextPadding(
                            getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                            getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                            getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding));
                    mShopSelectBinding.typeWriterText.setTextColorAndSize(R.color.rokid_common_text_color,R.dimen.rokid_luckin_shop_name_distance_text_size);
                    mShopSelectBinding.typeWriterText.setOnAnimationCompleteListener(new TypewriterTextView.OnAnimationCompleteListener() {
                        @Override
                        public void onAnimationComplete() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "shop address onCountdownFinished called");
                                    LuckinUiStateManager.getInstance(getApplicationContext()).setNoticeCountdownRunning(false);
                                    mShopSelectBinding.loadingGroup.setVisibility(View.GONE);
                                    mShopSelectBinding.noticeGroup.setVisibility(View.GONE);
                                    mShopSelectBinding.bottomGroup.setVisibility(View.VISIBLE);
                                    mShopSelectBinding.getRoot().setAlpha(1.0f);
                                    LottieHelper.initAndPlayLottieAnimation(mShopSelectBinding.coffeeShopLottieView, "rokid_anim/rokid_voice_detect_strong.json", true);
                                }
                            });
                        }
                    });
                    // Set before the toast starts typing and cleared in the completion callback
                    // above.
                    LuckinUiStateManager.getInstance(getApplicationContext()).setNoticeCountdownRunning(true);
                    mShopSelectBinding.typeWriterText.animateText(event.getErrorToast());
                }
                return true;
            }
            return false;
        }


        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            initShopSelectView();
            // A missing layout manager marks the first visit: a horizontal list with an empty
            // adapter is attached once.
            if (mShopSelectBinding != null && mShopSelectBinding.rvCoffeeShop.getLayoutManager() == null) {
                layoutManager = new LinearLayoutManager(RokidLuckinActivity.this, RecyclerView.HORIZONTAL, false);
                mShopSelectBinding.rvCoffeeShop.setLayoutManager(layoutManager);
                coffeeShopAdapter = new RokidLuckinCoffeeShopAdapter(RokidLuckinActivity.this, new ArrayList<>());
                mShopSelectBinding.rvCoffeeShop.setAdapter(coffeeShopAdapter);

                coffeeShopAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<RokidLuckinShop, ViewRokidLuckinCoffeeShopItemBinding>() {
                    @Override
                    public void onItemClick(ViewRokidLuckinCoffeeShopItemBinding binding, RokidLuckinShop item, int position) {
                        Log.e(TAG,"coffeeShopAdapter onItemClick called select item = " +item);
                        // Stores the shop name and sends SELECT_SHOP with the name and the
                        // zero-based position as strings.
                        mPendingAsrText = item.getName();
                        AgentRequestManager.agentRequest(AlipayGlassSdk.getInstance(getApplicationContext()).getGlassSDKImpl().getMetaInfo(),
                                AgentRequestManager.SceneCode.coffee, AgentRequestManager.LuckinCommandType.SELECT_SHOP, mPendingAsrText, String.valueOf(position));
                    }
                });
            }
            // Published for moveFocus and the Enter key.
            mRecyclerView = mShopSelectBinding.rvCoffeeShop;
            mBaseAdapter = coffeeShopAdapter;
            mLayoutManager = layoutManager;

            // The result is ignored on enter.
            updateShopAddressUIByEvent(enterEvent);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            // Re-published on every event because another list state may have replaced the shared
            // focus targets.
            mRecyclerView = mShopSelectBinding.rvCoffeeShop;
            mBaseAdapter = coffeeShopAdapter;
            mLayoutManager = layoutManager;
            return updateShopAddressUIByEvent(event);
        }

        @Override
        void onLeave() {
            super.onLeave();
            // Stops any bottom-loading countdown, the typing error toast and the listening
            // animation before the view is hidden.
            if (mAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }
            mShopSelectBinding.typeWriterText.cancelCountdown();
            mShopSelectBinding.coffeeShopLottieView.cancelAnimation();
            if (mShopSelectInflateView != null && mShopSelectInflateView.getVisibility() == View.VISIBLE) {
                mShopSelectInflateView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 拿餐码页面状态
     */
    protected class PickNumState extends UIState {

        /**
         * Map key and name compared in handlePickNumEvent.
         */
        public static final String NAME = "PickNumState";

        /**
         * Last parsed payload, replaced by every event that reaches updatePickNumUI, and set to
         * null when an event has no data; isAutoFinishing reads it.
         */
        private LuckinPickNumUpdateEvent dialogParams;
        /**
         * Separate from the activity's progress-timer field of the same name, so this exit
         * countdown and the loading countdown are started and removed independently.
         */
        private Runnable mAutoExitRunnable;

        public PickNumState() {
            super(NAME);
        }

        /**
         * Counts down from the payload's auto-exit seconds, writing the formatted remaining time
         * into the bottom text each second and finishing the activity at zero; with 5 it shows 5
         * down to 1 and finishes about five seconds after start.
         */
        private void startAutoExitTimer(LuckinPickNumUpdateEvent params) {
            if (mAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }
            // A new task replaces the old one, so a repeated start event restarts the countdown
            // from the new payload's value.
            mAutoExitRunnable = new Runnable() {
                int remainingTime = params.getAutoExitTimeInSeconds();

                @Override
                public void run() {
                    if (remainingTime > 0) {
                        if (mPickNumBinding != null) {
                            if (mPickNumBinding.bottomDialogText.getVisibility() != View.VISIBLE) {
                                mPickNumBinding.bottomDialogText.setVisibility(View.VISIBLE);
                            }
                            mPickNumBinding.bottomDialogText.setText(String.format(getString(R.string.error_auto_exit_time_format), remainingTime));
                        }
                        remainingTime--;
                        mUIHandler.postDelayed(this, 1000);
                    } else {
                        Log.i(TAG, "finish call from dialog timer end");
                        finish();
                    }
                }
            };
            mUIHandler.post(mAutoExitRunnable);
        }


        /**
         * Returns true only for LUCKIN_PICK_NUM_EVENT_START, false for other types and for a
         * payload that fails to parse.
         */
        private boolean updatePickNumUI(GlassUIUpdateEvent uiEvent) {
            Log.i(TAG, "updatePickNumUI called");
            LuckinPickNumUpdateEvent event = null;
            if (uiEvent.getData() != null) {
                try {
                    event = JSON.parseObject(uiEvent.getData(), LuckinPickNumUpdateEvent.class);
                } catch (Exception e) {
                    Log.e(TAG, "updatePickNumUI parse error", e);
                    return false;
                }
            }
            // Stored before the type check, so any event reaching here replaces what
            // isAutoFinishing reads.
            this.dialogParams = event;
            if (uiEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_PICK_NUM_EVENT_START) {
                if (mPickNumBinding != null && event != null) {
                    mPickNumBinding.tvPickNum.setText(event.getPickNum());

                    // The pick time is bolded inside 预计…完成: with pickTime 12:30 the text is
                    // 预计12:30完成 and the span covers characters 2 to 7, end exclusive.
                    String preText = "预计";
                    String postText = "完成";
                    String pickTime = event.getPickTime();
                    String fullText = preText + pickTime + postText;
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(fullText);
                    int start = preText.length();
                    int end = start + pickTime.length();
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                            start,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mPickNumBinding.tvPickTime.setText(spannableString);

                    // A positive auto-exit time restarts the exit countdown; zero or less removes
                    // a running one, so the screen then stays until another event or an exit
                    // command.
                    if (event.getAutoExitTimeInSeconds() > 0) {
                        startAutoExitTimer(event);
                    } else if (mAutoExitRunnable != null) {
                        mUIHandler.removeCallbacks(mAutoExitRunnable);
                        mAutoExitRunnable = null;
                    }
                }
                return true;
            }
            return false;
        }

        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            // Inflate before applying the event, since updatePickNumUI writes into the binding.
            initPickNumView();
            updatePickNumUI(enterEvent);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            return updatePickNumUI(event);
        }

        @Override
        void onLeave() {
            super.onLeave();
            // Removes this state's own exit timer; the activity's loading countdown is not touched
            // here.
            if (mAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }
            if (mPickNumInflateView != null && mPickNumInflateView.getVisibility() == View.VISIBLE) {
                mPickNumInflateView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * 绑定手机号
     */
    protected class BindState extends UIState {

        /**
         * Map key and name compared in handleBindEvent.
         */
        public static final String NAME = "BindState";

        public BindState() {
            super(NAME);
        }

        /**
         * Parsing and view updates are inside the try, so any failure is logged and returns false;
         * handled types return true after showing the panel's bottom group with loading hidden.
         */
        private boolean updateBindEvent(GlassUIUpdateEvent event) {
            Log.i(TAG, "updateBindEvent:" + JSON.toJSONString(event));
            try {
                LuckinBindUpdateEvent bindUpdateEvent = null;
                if (event.getData()!= null) {
                    bindUpdateEvent = JSON.parseObject(event.getData(), LuckinBindUpdateEvent.class);
                }
                mBindPhoneBinding.getRoot().setVisibility(View.VISIBLE);
                mBindPhoneBinding.bottomGroup.setVisibility(View.VISIBLE);
                mBindPhoneBinding.loadingGroup.setVisibility(View.GONE);
                switch (event.getType()) {
                    // Only the start event fills in the phone number and prompt.
                    case LUCKIN_BIND_PHONE_EVENT_START:
                        updateByBindStartEvent(bindUpdateEvent);
                        return true;
                    // Exit, success and failure do nothing beyond the common visibility changes
                    // above.
                    case LUCKIN_BIND_PHONE_EVENT_EXIT:
                        updateByBindExitEvent(bindUpdateEvent);
                        return true;
                    case LUCKIN_BIND_PHONE_EVENT_SUCCESS:
                        updateByBindSuccessEvent(bindUpdateEvent);
                        return true;
                    case LUCKIN_BIND_PHONE_EVENT_FAILED:
                        updateByBindFailedEvent(bindUpdateEvent);
                        return true;
                    // Bottom loading hides the prompt row and its animation and starts the
                    // bottom-phrase countdown in tvTips.
                    case LUCKIN_BOTTOM_LOADING_EVENT:
                        mBindPhoneBinding.ruixingNoticeText.setVisibility(View.GONE);
                        mBindPhoneBinding.ruixingNoticeText.clearLottieAnimation();
                        mBindPhoneBinding.loadingGroup.setVisibility(View.VISIBLE);
                        startProgressTimer(mBindPhoneBinding.tvTips, true);
                        return true;
                    default:
                        Log.e(TAG, "BindState: event is not bind_event, ignore ui update");
                        return false;
                }
            } catch (Exception e) {
                Log.e(TAG, "BindState err", e);
            }
            return false;
        }

        private void updateByBindFailedEvent(LuckinBindUpdateEvent bindEvent) {
        }

        private void updateByBindExitEvent(LuckinBindUpdateEvent bindEvent) {
        }

        private void updateByBindSuccessEvent(LuckinBindUpdateEvent bindEvent) {
        }

        /**
         * Shows the bound phone number through GStringUtils.hidePhoneNumber, and fills the voice
         * prompt row only when the payload's prompt equals the bind-confirm string resource.
         */
        private void updateByBindStartEvent(LuckinBindUpdateEvent bindEvent) {
            if (mBindPhoneBinding != null) {
                mBindPhoneBinding.tvBindPhone.setText(GStringUtils.hidePhoneNumber(bindEvent.getBindPhone()));

                int borderColor = ContextCompat.getColor(RokidLuckinActivity.this, R.color.rokid_border_in_color);
                if (getResources().getString(R.string.rokid_luckin_bind_confirm).equals(bindEvent.getVoiceInputPromptString())) {
                    Log.i(TAG, "updateByBindStartEvent.ruixingNoticeText set enter");
                    String noticeTitle = getResources().getString(R.string.rokid_luckin_bind_confirm);
                    String noticeHint = getResources().getString(R.string.rokid_luckin_bind_please_say);
                    mBindPhoneBinding.ruixingNoticeText.setLottieAnimation("rokid_anim/rokid_voice_detect_strong.json",
                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_width),
                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_height));
                    mBindPhoneBinding.ruixingNoticeText.setIconOrLottiePadding(
                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
                    mBindPhoneBinding.ruixingNoticeText.setTextPadding(
                            getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                            getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                            getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding));
                    mBindPhoneBinding.ruixingNoticeText.setText(noticeTitle, noticeHint, borderColor);
                }
            }
        }

        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            // Inflate before applying the event, since updateBindEvent writes into the binding.
            initBindView();


            updateBindEvent(enterEvent);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            return updateBindEvent(event);
        }

        @Override
        void onLeave() {
            super.onLeave();
            // Stops any bottom-loading countdown and the listening animation before the panel is
            // hidden.
            if (mAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }
            mBindPhoneBinding.ruixingNoticeText.clearLottieAnimation();
            if (mBindInflatedView != null && mBindInflatedView.getVisibility() == View.VISIBLE) {
                mBindInflatedView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 推荐页面状态
     */
    protected class RecommendState extends UIState {

        /**
         * Map key and name compared in handleRecommendEvent.
         */
        public static final String NAME = "RecommendState";

        /**
         * Created on the first visit and reused afterwards, like the other lists.
         */
        private LinearLayoutManager layoutManager;
        private RokidLuckinCoffeeTypeAdapter coffeeTypeAdapter;


        public RecommendState() {
            super(NAME);
        }

        /**
         * Same contract as the other list screens: true for start, bottom loading and
         * LUCKIN_ORDER_EVENT_ERROR, false for other types and for a payload that fails to parse.
         */
        private boolean updateRecommendUIByEvent(GlassUIUpdateEvent uiEvent) {
            Log.i(TAG, "updateRecommendUIByEvent called");
            LuckinRecomUpdateEvent event = null;
            if (uiEvent.getData() != null) {
                try {
                    event = JSON.parseObject(uiEvent.getData(), LuckinRecomUpdateEvent.class);
                } catch (Exception e) {
                    Log.e(TAG, "updateRecommendUIByEvent parse error", e);
                    return false;
                }
            }
            // The root is shown before the type check, so an event of an unhandled type still
            // makes this screen visible.
            mRecommendBinding.getRoot().setVisibility(View.VISIBLE);
            if (uiEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_RECOMMEND_EVENT_START) {
                if (mRecommendBinding != null && event != null) {
                    mRecommendBinding.bottomGroup.setVisibility(View.VISIBLE);
                    mRecommendBinding.loadingGroup.setVisibility(View.GONE);
                    mRecommendBinding.noticeGroup.setVisibility(View.GONE);

                    // The shop name and the distance fill the rokid_luckin_shop_name_distance
                    // format in that order.
                    String shopNameDistance = String.format(getResources().getString(R.string.rokid_luckin_shop_name_distance), event.getShopName(), event.getDistance());
                    mRecommendBinding.tvShopNameDistance.setText(shopNameDistance);
                    if (coffeeTypeAdapter != null) {
                        // A new coffee type list with focus on the first item, so Enter with no
                        // D-pad move selects the first type.
                        coffeeTypeAdapter.setData(event.getCoffeeTypes());
                        coffeeTypeAdapter.setFocusedPosition(0);
                    }
                    LottieHelper.initAndPlayLottieAnimation(mRecommendBinding.coffeeTypeLottieView, "rokid_anim/rokid_voice_detect_strong.json", true);
                }
                return true;
            } else if (uiEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_BOTTOM_LOADING_EVENT) {
                if (mRecommendBinding != null) {
                    mRecommendBinding.bottomGroup.setVisibility(View.GONE);
                    mRecommendBinding.coffeeTypeLottieView.cancelAnimation();
                    mRecommendBinding.noticeGroup.setVisibility(View.GONE);
                    mRecommendBinding.loadingGroup.setVisibility(View.VISIBLE);
                    // Bottom phrases appear in tvTipsRecomm; the countdown is stopped by the next
                    // error event or by onLeave.
                    startProgressTimer(mRecommendBinding.tvTipsRecomm, true);
                }
                return true;
            } else if (uiEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_ORDER_EVENT_ERROR) {
                if (mAutoExitRunnable != null) {
                    mUIHandler.removeCallbacks(mAutoExitRunnable);
                }
                if (mRecommendBinding != null && event != null) {
                    mRecommendBinding.bottomGroup.setVisibility(View.GONE);
                    mRecommendBinding.coffeeTypeLottieView.cancelAnimation();
                    mRecommendBinding.loadingGroup.setVisibility(View.GONE);
                    mRecommendBinding.noticeGroup.setVisibility(View.VISIBLE);
                    mRecommendBinding.getRoot().setAlpha(0.5f);
                    mRecommendBinding.typeWriterText.setVisibility(View.VISIBLE);
                    mRecommendBinding.typeWriterText.setIcon(
                            getDrawable(R.drawable.rokid_amount_bottom_tip_icon),
                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height),
                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height)
                    );
                    mRecommendBinding.typeWriterText.setIconPadding(
                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
                    mRecommendBinding.typeWriterText.setTextPadding(
                            getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                            getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                            getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding));
                    mRecommendBinding.typeWriterText.setTextColorAndSize(R.color.rokid_common_text_color,R.dimen.rokid_luckin_shop_name_distance_text_size);
                    mRecommendBinding.typeWriterText.setOnAnimationCompleteListener(new TypewriterTextView.OnAnimationCompleteListener() {
                        @Override
                        public void onAnimationComplete() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "RecommendState onCountdownFinished called");
                                    LuckinUiStateManager.getInstance(getApplicationContext()).setNoticeCountdownRunning(false);
                                    mRecommendBinding.getRoot().setAlpha(1.0f);
                                    mRecommendBinding.bottomGroup.setVisibility(View.VISIBLE);
                                    mRecommendBinding.loadingGroup.setVisibility(View.GONE);
                                    mRecommendBinding.noticeGroup.setVisibility(View.GONE);
                                    LottieHelper.initAndPlayLottieAnimation(mRecommendBinding.coffeeTypeLottieView, "rokid_anim/rokid_voice_detect_strong.json", true);
                                }
                            });
                        }
                    });
                    LuckinUiStateManager.getInstance(getApplicationContext()).setNoticeCountdownRunning(true);
                    mRecommendBinding.typeWriterText.animateText(event.getErrorToast());
                }
                return true;
            }
            return false;
        }


        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            initRecommendView();

            // A missing layout manager marks the first visit: a horizontal list with an empty
            // adapter is attached once.
            if (mRecommendBinding != null && mRecommendBinding.rvCoffeeType.getLayoutManager() == null) {
                layoutManager = new LinearLayoutManager(RokidLuckinActivity.this, RecyclerView.HORIZONTAL, false);
                mRecommendBinding.rvCoffeeType.setLayoutManager(layoutManager);
                coffeeTypeAdapter = new RokidLuckinCoffeeTypeAdapter(RokidLuckinActivity.this, new ArrayList<>());
                mRecommendBinding.rvCoffeeType.setAdapter(coffeeTypeAdapter);

                coffeeTypeAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<RokidLuckinCoffeeType, ViewRokidLuckinCoffeeTypeItemBinding>() {
                    @Override
                    public void onItemClick(ViewRokidLuckinCoffeeTypeItemBinding binding, RokidLuckinCoffeeType item, int position) {
                        Log.e(TAG,"coffeeTypeAdapter onItemClick called select item = " + item);
                        // Stores the coffee name and sends SELECT_COFFEE with the name and the
                        // zero-based position as strings.
                        mPendingAsrText = item.getName();
                        AgentRequestManager.agentRequest(AlipayGlassSdk.getInstance(getApplicationContext()).getGlassSDKImpl().getMetaInfo(),
                                AgentRequestManager.SceneCode.coffee, AgentRequestManager.LuckinCommandType.SELECT_COFFEE, mPendingAsrText, String.valueOf(position));
                    }
                });
            }
            // Published for moveFocus and the Enter key; the result of the update below is ignored
            // on enter.
            mRecyclerView = mRecommendBinding.rvCoffeeType;
            mBaseAdapter = coffeeTypeAdapter;
            mLayoutManager = layoutManager;

            updateRecommendUIByEvent(enterEvent);

        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            // Re-published on every event because another list state may have replaced the shared
            // focus targets.
            mRecyclerView = mRecommendBinding.rvCoffeeType;
            mBaseAdapter = coffeeTypeAdapter;
            mLayoutManager = layoutManager;
            return updateRecommendUIByEvent(event);
        }

        @Override
        void onLeave() {
            super.onLeave();
            // Stops any bottom-loading countdown, the listening animation and the typing error
            // toast before the view is hidden.
            if (mAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }
            mRecommendBinding.coffeeTypeLottieView.cancelAnimation();
            mRecommendBinding.typeWriterText.cancelCountdown();
            if (mRecommendInflatedView != null && mRecommendInflatedView.getVisibility() == View.VISIBLE) {
                mRecommendInflatedView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 公共的弹框状态
     */
    protected class DialogState extends UIState {

        /**
         * Map key and name compared in handleShowDialogEvent.
         */
        public static final String NAME = "Dialog";

        /**
         * Last accepted dialog parameters; isAutoFinishing reads them, and a rejected event leaves
         * them unchanged.
         */
        private GlassUIDialogParams dialogParams;
        /**
         * Token from the last accepted payload, returned by getDialogToken.
         */
        private String dialogToken;
        private boolean hasCancelButton;
        private boolean hasConfirmButton;
        /**
         * Exit countdown for the dialog, kept apart from the activity's loading countdown.
         */
        private Runnable mDialogAutoExitRunnable;

        public DialogState() {
            super(NAME);
        }

        /**
         * Ticks once a second from the payload's auto-exit seconds and finishes the activity after
         * the last tick. For a pay-success dialog the tip message is placed once in the notice
         * row; otherwise the bottom text is rewritten each tick as tip, a comma and the formatted
         * seconds, or the seconds alone without a tip.
         */
        private void startAutoExitTimer(GlassUIDialogParams params, boolean isPaySuccess) {
            if (mDialogAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mDialogAutoExitRunnable);
            }
            mDialogAutoExitRunnable = new Runnable() {
                int remainingTime = params.getAutoExitTimeInSeconds();

                @Override
                public void run() {
                    if (remainingTime > 0) {
                        if (mCommonDialogBinding != null) {
                            if (isPaySuccess) {
                                if (mCommonDialogBinding.ruixingNoticeText.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(params.getTipMessage())) {
                                    mCommonDialogBinding.ruixingNoticeText.setVisibility(View.VISIBLE);
                                    mCommonDialogBinding.ruixingNoticeText.setIcon(
                                            getDrawable(R.drawable.rokid_amount_bottom_tip_icon),
                                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height),
                                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height)
                                    );
                                    mCommonDialogBinding.ruixingNoticeText.setIconOrLottiePadding(
                                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
                                    mCommonDialogBinding.ruixingNoticeText.setTextPadding(
                                            getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                                            getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                                            getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding));
                                    mCommonDialogBinding.ruixingNoticeText.setTextColorAndSize(R.color.rokid_common_text_color,R.dimen.rokid_luckin_shop_name_distance_text_size);
                                    mCommonDialogBinding.ruixingNoticeText.setText(params.getTipMessage());
                                }
                            } else {
                                if (mCommonDialogBinding.bottomDialogText.getVisibility() != View.VISIBLE) {
                                    mCommonDialogBinding.bottomDialogText.setVisibility(View.VISIBLE);
                                    Log.i(TAG, " mCommonDialogBinding.bottomDialogText.setVisibility called ");
                                }
                                if (params.getTipMessage() != null) {
                                    mCommonDialogBinding.bottomDialogText.setText(params.getTipMessage() + "，" + String.format(getString(R.string.error_auto_exit_time_format), remainingTime));
                                } else {
                                    mCommonDialogBinding.bottomDialogText.setText(String.format(getString(R.string.error_auto_exit_time_format), remainingTime));
                                }
                            }
                        }
                        remainingTime--;
                        mUIHandler.postDelayed(this, 1000);
                    } else {
                        Log.i(TAG, "finish call from dialog timer end");
                        finish();
                    }
                }
            };
            mUIHandler.post(mDialogAutoExitRunnable);
        }

        /**
         * Rejects null events, types other than SHOW_DIALOG, empty data and unparsable payloads
         * with false; otherwise replaces the parameters and token, redraws header, message,
         * sub-message, amount and footer, and returns true.
         */
        private boolean updateByEvent(GlassUIUpdateEvent enterEvent, boolean isEnter) {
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
            GlassUIDialogParams params;
            try {
                // A fresh ParserConfig carrying the custom deserializer is used for this call
                // only, so the global fastjson configuration is left unchanged.
                ParserConfig parserConfig = new ParserConfig();
                // 注册自定义反序列化器
                parserConfig.putDeserializer(GlassUIDialogParams.class, new GlassUIDialogParams.GlassUIDialogParamsDeserializer());
                params = JSON.parseObject(data, GlassUIDialogParams.class, parserConfig);
            } catch (Exception e) {
                Log.e(TAG, "DialogState: parse data error", e);
                return false;
            }
            if (params == null) {
                Log.e(TAG, "DialogState: params is null, ignore ui update");
                return false;
            }
            this.dialogParams = params;
            dialogToken = params.getToken();

            if (mCommonDialogBinding != null) {
                mCommonDialogBinding.getRoot().setVisibility(View.VISIBLE);
                // A top animation and a top image exclude each other; when both are set, the image
                // branch runs second and hides the animation.
                if (!TextUtils.isEmpty(dialogParams.getTopAnimViewResourceId())) {
                    mCommonDialogBinding.titleImageView.setVisibility(View.GONE);
                    mCommonDialogBinding.titleLottieView.setVisibility(View.VISIBLE);
                    // The Lottie setup and layout change are posted to the view, so they run after
                    // this pass of the UI thread; -50 is a raw pixel margin that lifts the
                    // animation above the container top.
                    mCommonDialogBinding.titleLottieView.post(new Runnable() {
                        @Override
                        public void run() {
                            LottieHelper.initAndPlayLottieAnimation(mCommonDialogBinding.titleLottieView, dialogParams.getTopAnimViewResourceId(), dialogParams.getIsAnimInfinite());
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCommonDialogBinding.titleLottieView.getLayoutParams();
                            // 顶部与弹框容器对齐
                            layoutParams.addRule(RelativeLayout.ALIGN_TOP, mCommonDialogBinding.dialogContainer.getId());
                            // 应用新的layoutParams
                            layoutParams.topMargin = -50;
                            mCommonDialogBinding.titleLottieView.setLayoutParams(layoutParams);
                        }
                    });
                }

                if (dialogParams.getTopImageResourceId() > 0) {
                    mCommonDialogBinding.titleLottieView.setVisibility(View.GONE);
                    mCommonDialogBinding.titleLottieView.cancelAnimation();
                    mCommonDialogBinding.titleImageView.setVisibility(View.VISIBLE);
                    // Same as the animation branch, with the image aligned to the container top
                    // and lifted by 38 pixels.
                    mCommonDialogBinding.titleImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            mCommonDialogBinding.titleImageView.setImageResource(dialogParams.getTopImageResourceId());
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCommonDialogBinding.titleImageView.getLayoutParams();
                            // 顶部与弹框容器对齐
                            layoutParams.addRule(RelativeLayout.ALIGN_TOP, mCommonDialogBinding.dialogContainer.getId());
                            // 应用新的layoutParams
                            layoutParams.topMargin = -38;
                            mCommonDialogBinding.titleImageView.setLayoutParams(layoutParams);
                        }
                    });
                }
                // An empty message hides the centre text instead of showing a blank line.
                if (TextUtils.isEmpty(dialogParams.getMessage())) {
                    mCommonDialogBinding.centerDialogMessageText.setVisibility(View.GONE);
                } else {
                    mCommonDialogBinding.centerDialogMessageText.setVisibility(View.VISIBLE);
                    mCommonDialogBinding.centerDialogMessageText.setText(dialogParams.getMessage());
                }
            }

            // A pay-success dialog is recognised by comparing the message with the pay_success
            // string resource; only then is the sub-message revealed with animation and the tip
            // placed in the notice row.
            boolean isNeedAnim = getResources().getString(R.string.pay_success).equals(dialogParams.getMessage());
            // Without a sub-message the sub-message group is hidden and the amount, when present,
            // is shown directly with the currency type from the payload.
            if (TextUtils.isEmpty(dialogParams.getSubMessage())) {
                mCommonDialogBinding.groupSubmsg.setVisibility(View.GONE);
                if (TextUtils.isEmpty(dialogParams.getAmount())) {
                    mCommonDialogBinding.payAmountDigitView.setVisibility(View.GONE);
                } else {
                    mCommonDialogBinding.payAmountDigitView.setVisibility(View.VISIBLE);
                    mCommonDialogBinding.payAmountDigitView.setUpForRokidUI(getResources().getDimension(R.dimen.rokid_amount_small_text_size),
                            getResources().getDimension(R.dimen.rokid_amount_symbol_small_text_size));
                    mCommonDialogBinding.payAmountDigitView.setCurrencyType(dialogParams.getCurrencyType());
                    mCommonDialogBinding.payAmountDigitView.setAmount(dialogParams.getAmount(), false);
                }
            } else if (isNeedAnim) {
                // After 400 ms the container's height transition runs with two callbacks: one
                // shows the sub-message group, divider and amount while keeping the text
                // invisible; the other slides the text from 20 px up into place while fading it in
                // over 400 ms, then a 350 ms bounds transition makes room for the coupon
                // animation, played once.
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCommonDialogBinding.dialogContainer.animateHeightTransition(new Runnable() {
                            @Override
                            public void run() {
                                mCommonDialogBinding.groupSubmsg.setVisibility(View.VISIBLE);
                                mCommonDialogBinding.viewLine.setVisibility(View.VISIBLE);
                                mCommonDialogBinding.centerDialogSubmessageText.setVisibility(View.INVISIBLE);
                                if (TextUtils.isEmpty(dialogParams.getAmount())) {
                                    mCommonDialogBinding.payAmountDigitView.setVisibility(View.GONE);
                                } else {
                                    mCommonDialogBinding.payAmountDigitView.setVisibility(View.VISIBLE);
                                    mCommonDialogBinding.payAmountDigitView.setUpForRokidUI(getResources().getDimension(R.dimen.rokid_amount_small_text_size),
                                            getResources().getDimension(R.dimen.rokid_amount_symbol_small_text_size));
                                    mCommonDialogBinding.payAmountDigitView.setCurrencyType(dialogParams.getCurrencyType());
                                    mCommonDialogBinding.payAmountDigitView.setAmount(dialogParams.getAmount(), false);
                                }
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                mCommonDialogBinding.centerDialogSubmessageText.setText(dialogParams.getSubMessage());
                                mCommonDialogBinding.centerDialogSubmessageText.setVisibility(View.VISIBLE);
                                mCommonDialogBinding.centerDialogSubmessageText.setTranslationY(-20);
                                mCommonDialogBinding.centerDialogSubmessageText.setAlpha(0f);
                                mCommonDialogBinding.centerDialogSubmessageText.animate()
                                        .translationY(0)
                                        .alpha(1f)
                                        .setDuration(400)
                                        .setInterpolator(new DecelerateInterpolator())
                                        .withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                TransitionSet transition = new TransitionSet()
                                                        .addTransition(new ChangeBounds())
                                                        .setDuration(350)
                                                        .setInterpolator(new DecelerateInterpolator());

                                                TransitionManager.beginDelayedTransition(mCommonDialogBinding.submsgContentWrapper, transition);
                                                mCommonDialogBinding.submsgLottieView.setVisibility(View.VISIBLE);
                                                mCommonDialogBinding.submsgLottieView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        LottieHelper.initAndPlayLottieAnimation(mCommonDialogBinding.submsgLottieView, "rokid_anim/rokid_topup_coupon.json", false);
                                                    }
                                                });
                                            }
                                        })
                                        .start();
                            }
                        });
                    }
                }, 400); // 延迟400毫秒
            } else {
                // Any other sub-message is shown at once, with the divider.
                mCommonDialogBinding.groupSubmsg.setVisibility(View.VISIBLE);
                mCommonDialogBinding.viewLine.setVisibility(View.VISIBLE);
                mCommonDialogBinding.centerDialogSubmessageText.setVisibility(View.VISIBLE);
                mCommonDialogBinding.centerDialogSubmessageText.setText(dialogParams.getSubMessage());
            }
            Log.i(TAG, "before getAutoExitTimeInSeconds = " + dialogParams.getAutoExitTimeInSeconds());
            // A positive auto-exit hides the bottom image and starts the countdown; otherwise any
            // earlier countdown is removed and the bottom text hidden, so the dialog stays until
            // another event or an exit command.
            if (dialogParams.getAutoExitTimeInSeconds() > 0) {
                mCommonDialogBinding.bottomAiPayImage.setVisibility(View.GONE);
                startAutoExitTimer(dialogParams, isNeedAnim);
            } else {
                mCommonDialogBinding.bottomAiPayImage.setVisibility(View.VISIBLE);
                mCommonDialogBinding.bottomDialogText.setVisibility(View.GONE);
                if (mDialogAutoExitRunnable != null) {
                    mUIHandler.removeCallbacks(mDialogAutoExitRunnable);
                    mDialogAutoExitRunnable = null;
                }
            }
            return true;
        }

        /**
         * Returns the token of the last accepted dialog payload, or null before any.
         */
        public String getDialogToken() {
            return dialogToken;
        }

        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            // Inflate before applying the event; the result of updateByEvent is ignored on enter.
            initCommonDialogView();
            updateByEvent(enterEvent, true);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            // A new SHOW_DIALOG while the dialog is up redraws it in place and restarts the
            // countdown from the new payload.
            return updateByEvent(event, true);
        }

        @Override
        void onLeave() {
            super.onLeave();
            // Stops the header animation and the dialog countdown, then hides the dialog if it is
            // showing.
            mCommonDialogBinding.titleLottieView.cancelAnimation();
            if (mDialogAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mDialogAutoExitRunnable);
            }
            if (mCommonDialogInflatedView != null && mCommonDialogInflatedView.getVisibility() == View.VISIBLE) {
                mCommonDialogInflatedView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Full-screen loading screen that shows rotating hints with a countdown until another event
     * replaces it or the timeout dialog appears.
     */
    protected class LoadingState extends UIState {

        /**
         * Map key and name compared in handleShowLoadingEvent.
         */
        public static final String NAME = "Loading";

        private Runnable loadExitRunnable;

        public LoadingState() {
            super(NAME);
        }

        /**
         * Accepts only LUCKIN_LOADING: shows the loading view and starts the 25-second countdown
         * with the general phrases; other types return false.
         */
        private boolean updateByEvent(GlassUIUpdateEvent enterEvent) {
            if (enterEvent == null) {
                Log.e(TAG, "LoadingState: enterEvent is null, ignore ui update");
                return false;
            }
            if (enterEvent.getType() != GlassUIUpdateEvent.Type.LUCKIN_LOADING) {
                Log.e(TAG, "LoadingState: enterEvent type is not LUCKIN_LOADING, ignore ui update");
                return false;
            }
            if (mCommonLoadingBinding != null) {
                mCommonLoadingBinding.getRoot().setVisibility(View.VISIBLE);
                startProgressTimer(mCommonLoadingBinding.tvTips, false);
            }
            return true;
        }

        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            // Inflate before applying the event; the result is ignored on enter.
            initCommonLoadingView();
            updateByEvent(enterEvent);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            return updateByEvent(event);
        }

        @Override
        void onLeave() {
            super.onLeave();
            // Stops the loading countdown before the view is hidden, so it cannot open the timeout
            // dialog later.
            if (mAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }
            if (mCommonLoadingInflatedView != null && mCommonLoadingInflatedView.getVisibility() == View.VISIBLE) {
                mCommonLoadingInflatedView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Error screen with a voice prompt row; it also shows the bottom loading countdown for
     * follow-up requests.
     */
    protected class ErrorState extends UIState {

        /**
         * Map key and name compared in handleErrorStateEvent.
         */
        public static final String NAME = "ErrorState";

        private Runnable loadExitRunnable;

        public ErrorState() {
            super(NAME);
        }

        /**
         * Handles bottom loading and LUCKIN_ERROR and returns false for other types; the root is
         * shown before the type check.
         */
        private boolean updateByEvent(GlassUIUpdateEvent enterEvent) {
            if (enterEvent == null) {
                Log.e(TAG, "ErrorState: enterEvent is null, ignore ui update");
                return false;
            }
            mErrorBinding.getRoot().setVisibility(View.VISIBLE);
            // Bottom loading shows the loading group and starts the bottom-phrase countdown in
            // tvTipsShop.
            if (enterEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_BOTTOM_LOADING_EVENT) {
                if (mErrorBinding != null) {
                    mErrorBinding.loadingGroup.setVisibility(View.VISIBLE);
                    startProgressTimer(mErrorBinding.tvTipsShop, true);
                }
                return true;
            } else if (enterEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_ERROR) {
                // An error stops any running loading countdown before the prompt is shown.
                if (mAutoExitRunnable != null) {
                    mUIHandler.removeCallbacks(mAutoExitRunnable);
                }
                if (mErrorBinding != null) {
                    mErrorBinding.loadingGroup.setVisibility(View.GONE);
                    int borderColor = ContextCompat.getColor(RokidLuckinActivity.this, R.color.rokid_border_in_color);
                    String errorMessage = getResources().getString(R.string.rokid_luckin_coffee_error_msg);
                    mErrorBinding.ruixingNoticeText.setVisibility(View.VISIBLE);
                    mErrorBinding.ruixingNoticeText.setLottieAnimation("rokid_anim/rokid_voice_detect_strong.json",
                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_width),
                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_height));
                    mErrorBinding.ruixingNoticeText.setIconOrLottiePadding(
                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
                    mErrorBinding.ruixingNoticeText.setTextPadding(
                            getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                            getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                            getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding));
                    // The fixed error text is shown with the 请说 and 或 fragments passed to the
                    // notice view, the listening animation and the border color.
                    mErrorBinding.ruixingNoticeText.setText(errorMessage, borderColor, "请说", "或");
                }
                return true;
            }

            return false;
        }

        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            // Inflate before applying the event; the result is ignored on enter.
            initErrorView();
            updateByEvent(enterEvent);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            return updateByEvent(event);
        }

        @Override
        void onLeave() {
            super.onLeave();
            // Stops any loading countdown, hides the loading group and clears the prompt animation
            // before the view is hidden.
            if (mAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }
            mErrorBinding.loadingGroup.setVisibility(View.GONE);
            mErrorBinding.ruixingNoticeText.clearLottieAnimation();
            if (mErrorInflatedView != null && mErrorInflatedView.getVisibility() == View.VISIBLE) {
                mErrorInflatedView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Notice screen that shows its layout for LUCKIN_NOTICE events.
     */
    protected class NoticeState extends UIState {

        public static final String NAME = "NoticeState";

        private Runnable loadExitRunnable;

        public NoticeState() {
            super(NAME);
        }

        /**
         * Accepts only LUCKIN_NOTICE and only makes the notice root visible; null events and other
         * types return false.
         */
        private boolean updateByEvent(GlassUIUpdateEvent enterEvent) {
            if (enterEvent == null) {
                Log.e(TAG, "ErrorState: enterEvent is null, ignore ui update");
                return false;
            }
            if (enterEvent.getType() != GlassUIUpdateEvent.Type.LUCKIN_NOTICE) {
                Log.e(TAG, "NoticeState: enterEvent type is not LUCKIN_NOTICE, ignore ui update");
                return false;
            }
            mNoticeBinding.getRoot().setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            // Inflate before applying the event; the result is ignored on enter.
            initNoticeView();
            updateByEvent(enterEvent);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            return updateByEvent(event);
        }

        @Override
        void onLeave() {
            super.onLeave();
            if (mAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }
            mErrorBinding.loadingGroup.setVisibility(View.GONE);
            mErrorBinding.ruixingNoticeText.clearLottieAnimation();
            if (mErrorInflatedView != null && mErrorInflatedView.getVisibility() == View.VISIBLE) {
                mErrorInflatedView.setVisibility(View.GONE);
            }
        }
    }
}
