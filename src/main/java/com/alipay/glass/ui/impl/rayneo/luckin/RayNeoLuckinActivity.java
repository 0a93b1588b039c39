/*
 * Drives a coffee-ordering flow on a mirrored two-view display as a state machine of inner UIState
 * subclasses, each showing one lazily inflated panel. Intents carrying a type and JSON data become
 * GlassUIUpdateEvents in handleNewIntent, which offers each one to the current state's onEvent
 * and, if it is declined, routes it by type to a handler that forwards it or calls changeUIToState
 * (old onLeave, then new onEnter). Views change only through mBindingPair.updateView, and timers
 * start from the left binding only, so one countdown drives both views. The shared
 * mAutoExitRunnable and mFocusTracker link the states to the temple-gesture collector in
 * initEvent, which turns clicks into agent requests.
 */
package com.alipay.glass.ui.impl.rayneo.luckin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.alipay.android.glasspay.databinding.LayoutRayNeoLuckinFragmentBinding;
import com.alipay.android.glasspay.databinding.ViewRayneoLuckinCoffeeOrderWhiteBinding;
import com.alipay.android.glasspay.databinding.ViewRokidCommonDialogWhiteBinding;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeBindWhiteBinding;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeCommonErrorWhiteBinding;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeCommonLoadingWhiteBinding;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeePickNumWhiteBinding;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeShopSelectWhiteBinding;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeTypeSelectWhiteBinding;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.glass.AgentRequestManager;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.log.Log;
import com.alipay.glass.ui.GlassUIDialogParams;
import com.alipay.glass.ui.GlassUIUpdateEvent;
import com.alipay.glass.ui.impl.rayneo.RayNeoUILifecycleManager;
import com.alipay.glass.ui.impl.rokid.luckin.LuckinUiStateManager;
import com.alipay.glass.ui.impl.rokid.luckin.RokidLuckinCoffeeShopAdapterWhite;
import com.alipay.glass.ui.impl.rokid.luckin.RokidLuckinCoffeeType;
import com.alipay.glass.ui.impl.rokid.luckin.RokidLuckinCoffeeTypeAdapterWhite;
import com.alipay.glass.ui.impl.rokid.luckin.RokidLuckinShop;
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
import com.priveto.mercury.android.sdk.core.BindingPair;
import com.priveto.mercury.android.sdk.core.ViewPair;
import com.priveto.mercury.android.sdk.touch.TempleAction;
import com.priveto.mercury.android.sdk.touch.TempleActionViewModel;
import com.priveto.mercury.android.sdk.ui.activity.BaseMirrorActivity;
import com.priveto.mercury.android.sdk.ui.util.RecyclerViewFocusTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowKt;

/**
 * The binding type parameter is the root layout that holds one ViewStub per panel. The base class
 * supplies the left/right binding pair that every state draws into through updateView.
 */
public class RayNeoLuckinActivity extends BaseMirrorActivity<LayoutRayNeoLuckinFragmentBinding> {

    private static final String TAG = "RayNeoLuckinActivity";

    /**
     * Kept static so a caller can install it before the activity instance exists. Within this
     * class it is only stored by the setter and returned by the getter.
     */
    private static RayNeoUILifecycleManager sLifeCycleManager; // 使用静态变量保存 Listener
    public static void setRayNeoUILifecycleManager(RayNeoUILifecycleManager lifeCycleManager) {
        sLifeCycleManager = lifeCycleManager;
    }

    public static RayNeoUILifecycleManager getRayNeoUILifecycleManager() {
        return sLifeCycleManager;
    }

    /**
     * Countdown runnable shared by startProgressTimer and by the onLeave and error paths of most
     * states, which remove it from mUIHandler. PickNumState declares its own field of the same
     * name, so that state's pick-number countdown is not affected by these removals.
     */
    private Runnable mAutoExitRunnable;
    /**
     * Holds the AnimatorSet most recently started by OrderState.startUpdateFlashAnimator, so
     * OrderState.onLeave can strip its listeners and cancel it.
     */
    private AnimatorSet highlightAnimator;

    /**
     * Set by initEvent and cancelled in onDestroy, so the gesture collector stops before the
     * activity is gone.
     */
    private Job templeActionJob; // 跟踪ActionState收集协程
    /**
     * Replaced whenever a list state (recommend, shop select, order) enters. The gesture collector
     * ignores actions while it is null, and the confirm handlers read the left RecyclerView and
     * the selected position from it.
     */
    private RecyclerViewFocusTracker mFocusTracker;

    // UI 状态基类
    protected class UIState {
        private final String name;

        public UIState(String nameValue) {
            name = nameValue;
        }

        public String getName() {
            return name;
        }

        /**
         * changeUIToState calls this only after the previous state's onLeave, so an override may
         * start timers without the outgoing state cancelling them.
         */
        void onEnter(GlassUIUpdateEvent enterEvent) {
            Log.d(TAG, "UIState " + name + " onEnter");
        }

        void onLeave() {
            Log.d(TAG, "UIState " + name + " onLeave");
        }

        /**
         * 处理事件，返回true表示事件被处理，false表示事件未被处理且需要外层继续处理
         *
         * @param event 事件
         * @return true表示事件被处理，false表示事件未被处理且需要外层继续处理
         */
        boolean onEvent(GlassUIUpdateEvent event) {
            Log.d(TAG, "UIState " + name + " onEvent");
            return false;
        }
    }

    // BindState 状态
    protected class BindState extends UIState {
        public static final String NAME = "BindState";

        public BindState() {
            super(NAME);
        }

        // 获取绑定布局
        private ViewRokidLuckinCoffeeBindWhiteBinding getBindBinding(LayoutRayNeoLuckinFragmentBinding binding) {
            // After a ViewStub inflates it removes itself from its parent, so a non-null parent
            // means this is the first use and the panel must be inflated now. Otherwise the
            // already-inflated panel is found by its root id.
            ViewStub viewStub = binding.bindView;
            View bindView;
            // 首次inflate时parent不为null，需要inflate；后续直接复用已inflate的view
            if (viewStub.getParent() != null) {
                bindView = viewStub.inflate();
            } else {
                // If the root id lookup fails, the first ConstraintLayout child of the main root
                // is used instead.
                bindView = binding.getRoot().findViewById(com.alipay.android.glasspay.R.id.cl_bind_root);
                // 兜底：从主布局中查找第一个ConstraintLayout
                if (bindView == null) {
                    for (int i = 0; i < binding.getRoot().getChildCount(); i++) {
                        View child = binding.getRoot().getChildAt(i);
                        if (child instanceof ConstraintLayout) {
                            bindView = child;
                            break;
                        }
                    }
                }
            }
            if (bindView != null) {
                return ViewRokidLuckinCoffeeBindWhiteBinding.bind(bindView);
            }
            return null;
        }

        /**
         * Returns true for every bind-related type (start, bottom loading, exit, success, failed)
         * so the event is not routed again, and false for any other type or when parsing or
         * handling throws. Exit, success and failed are accepted without changing any view.
         */
        private boolean updateBindEvent(GlassUIUpdateEvent uiEvent) {
            Log.i(TAG, "updateBindEvent:" + JSON.toJSONString(uiEvent));
            try {
                LuckinBindUpdateEvent bindUpdateEvent = null;
                // Null data leaves bindUpdateEvent null. The start branch then shows nothing,
                // while the bottom loading branch does not need the parsed data.
                if (uiEvent.getData() != null) {
                    bindUpdateEvent = JSON.parseObject(uiEvent.getData(), LuckinBindUpdateEvent.class);
                }
                switch (uiEvent.getType()) {
                    case LUCKIN_BIND_PHONE_EVENT_START:
                        // Copied into an effectively final local so the lambda can capture it.
                        final LuckinBindUpdateEvent finalBindUpdateEvent = bindUpdateEvent;
                        mBindingPair.updateView(binding -> {
                            ViewRokidLuckinCoffeeBindWhiteBinding webBinding = getBindBinding(binding);
                            // Runs once per binding. With no parsed data the panel is left as it
                            // was, yet the method still returns true.
                            if (webBinding == null || finalBindUpdateEvent == null) {
                                return null;
                            }
                            webBinding.getRoot().setVisibility(View.VISIBLE);
                            webBinding.bottomGroup.setVisibility(View.VISIBLE);
                            webBinding.loadingGroup.setVisibility(View.GONE);
                            updateByBindStartEvent(webBinding, finalBindUpdateEvent);
                            return null;
                        });
                        break;
                    // Swaps the voice prompt for the loading group. The Lottie animation is
                    // cleared, not just hidden, so it stops playing while off screen.
                    case LUCKIN_BOTTOM_LOADING_EVENT:
                        mBindingPair.updateView(binding -> {
                            ViewRokidLuckinCoffeeBindWhiteBinding webBinding = getBindBinding(binding);
                            if (webBinding != null) {
                                webBinding.getRoot().setVisibility(View.VISIBLE);
                                webBinding.ruixingNoticeText.setVisibility(View.GONE);
                                webBinding.ruixingNoticeText.clearLottieAnimation();
                                webBinding.loadingGroup.setVisibility(View.VISIBLE);
                                // Only the left binding starts the timer. The timer's lambda
                                // resolves the tips TextView on each binding itself, so one
                                // runnable updates both views.
                                if (mBindingPair.checkIsLeft(binding)) {
                                    startProgressTimer(binding1 -> {
                                        ViewRokidLuckinCoffeeBindWhiteBinding webBinding1 = getBindBinding(binding1);
                                        if (webBinding1 != null) {
                                            return webBinding1.tvTips;
                                        }
                                        return null;
                                    }, true);
                                }
                            }
                            return null;
                        });
                        break;
                    case LUCKIN_BIND_PHONE_EVENT_EXIT:
                    case LUCKIN_BIND_PHONE_EVENT_SUCCESS:
                        break;
                    case LUCKIN_BIND_PHONE_EVENT_FAILED:
                        break;
                    default:
                        Log.e(TAG, "BindState: event is not bind_event, ignore ui update");
                        return false;
                }
                return true;
            } catch (Exception e) {
                Log.e(TAG, "BindState err", e);
                return false;
            }
        }

        /**
         * Always writes the masked phone number. The voice prompt is set up only when the event's
         * prompt string equals the bind-confirm resource text, so any other prompt leaves the
         * notice view as the layout or an earlier event left it.
         */
        private void updateByBindStartEvent(ViewRokidLuckinCoffeeBindWhiteBinding mBindPhoneBinding,
                                            LuckinBindUpdateEvent updateEvent) {
            // 展示绑定手机号及语音提示
            if (mBindPhoneBinding != null) {
                mBindPhoneBinding.tvBindPhone.setText(GStringUtils.hidePhoneNumber(updateEvent.getBindPhone()));
                int defaultBorderColor = ContextCompat.getColor(RayNeoLuckinActivity.this, com.alipay.android.glasspay.R.color.rayneo_white_border_in_color);
                // The equality check compares against a localized resource string, so the sender
                // must supply exactly that text for the prompt to appear.
                if (getResources().getString(com.alipay.android.glasspay.R.string.rokid_luckin_bind_confirm).equals(updateEvent.getVoiceInputPromptString())) {
                    Log.i(TAG, "updateByBindStartEvent.ruixingNoticeText set enter");
                    String defaultPrompt = getResources().getString(com.alipay.android.glasspay.R.string.rokid_luckin_bind_confirm);
                    String promptLeftText = getResources().getString(com.alipay.android.glasspay.R.string.rokid_luckin_bind_please_say);
                    mBindPhoneBinding.ruixingNoticeText.setRayNeoWhiteTheme();
                    mBindPhoneBinding.ruixingNoticeText.setLottieAnimation(
                            "rokid_anim/rokid_voice_detect_strong.json",
                            getResources().getDimensionPixelSize(com.alipay.android.glasspay.R.dimen.rokid_ruixing_lottie_image_width),
                            getResources().getDimensionPixelSize(com.alipay.android.glasspay.R.dimen.rokid_ruixing_lottie_image_height)
                    );
                    mBindPhoneBinding.ruixingNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(com.alipay.android.glasspay.R.dimen.rokid_ruixing_lottie_image_margin_left));
                    mBindPhoneBinding.ruixingNoticeText.setTextPadding(
                            getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_notice_left_right_padding),
                            getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_notice_left_right_padding),
                            getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_notice_top_bottom_padding)
                    );
                    // This overload takes the main prompt, the leading text and the border color.
                    // The error panel uses a different overload with literal connective words.
                    mBindPhoneBinding.ruixingNoticeText.setText(defaultPrompt, promptLeftText, defaultBorderColor
                    );
                }
            }
        }

        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            // The result is ignored on enter. A type this state rejects still leaves it as the
            // current state, with its panel untouched.
            updateBindEvent(enterEvent);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            // Returning the update result lets handleNewIntent fall back to routing when the
            // current state cannot handle the event.
            return updateBindEvent(event);
        }

        @Override
        void onLeave() {
            super.onLeave();
            // 取消自动退出定时器；停止并隐藏LottieView，避免泄漏
            if (mAutoExitRunnable != null) {
                // Removing the shared runnable stops a bottom-loading countdown started by this
                // state from later opening the timeout dialog over another state.
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }
            mBindingPair.updateView(binding -> {
                View bindView = null;
                // 尚未inflate时无需处理
                if (binding.bindView.getParent() != null) {
                    return null;
                }
                bindView = binding.getRoot().findViewById(com.alipay.android.glasspay.R.id.cl_bind_root);
                if (bindView == null) {
                    return null;
                }
                ViewRokidLuckinCoffeeBindWhiteBinding webBinding = ViewRokidLuckinCoffeeBindWhiteBinding.bind(bindView);
                // Clearing the Lottie animation before hiding keeps it from running on a GONE
                // view.
                webBinding.ruixingNoticeText.clearLottieAnimation();
                bindView.setVisibility(View.GONE);
                return null;
            });
        }

    }

    // 对话框状态
    protected class DialogState extends UIState {
        public static final String NAME = "Dialog";

        public DialogState() {
            super(NAME);
        }

        /**
         * Separate from the activity's mAutoExitRunnable, so the shared-timer cancels in other
         * code paths do not stop the dialog countdown.
         */
        private Runnable mDialogAutoExitRunnable;
        /**
         * Kept after parsing so isAutoFinishing can check its ignore-exit flag and auto-exit time
         * while this state is current.
         */
        private GlassUIDialogParams dialogParams;
        private String dialogToken;

        private ViewRokidCommonDialogWhiteBinding getDialogBinding(LayoutRayNeoLuckinFragmentBinding mainBinding) {
            // Looks up the inflated root by id first and inflates the stub only when that id is
            // absent, which lets the method be called on every update.
            View dialogView = mainBinding.getRoot().findViewById(com.alipay.android.glasspay.R.id.rl_dialog_root);
            if (dialogView == null) {
                dialogView = mainBinding.payDialogView.inflate();
            }
            return ViewRokidCommonDialogWhiteBinding.bind(dialogView);
        }

        private void updateAmountDisplay(ViewRokidCommonDialogWhiteBinding dialogBinding, GlassUIDialogParams params) {
            // An empty amount hides the digit view. Otherwise the amount is formatted with the
            // given currency type, and false is passed as setAmount's second argument.
            if (TextUtils.isEmpty(params.getAmount())) {
                dialogBinding.payAmountDigitView.setVisibility(View.GONE);
            } else {
                dialogBinding.payAmountDigitView.setVisibility(View.VISIBLE);
                dialogBinding.payAmountDigitView.setUpForRayNeoWhiteUI(
                        getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_amount_small_text_size),
                        getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_amount_symbol_small_text_size)
                );
                dialogBinding.payAmountDigitView.setCurrencyType(params.getCurrencyType());
                dialogBinding.payAmountDigitView.setAmount(params.getAmount(), false);
            }
        }

        /**
         * Replaces any running dialog countdown with a new one whose count starts at the event's
         * auto-exit seconds. For 3 seconds the text shows 3, then 2, then 1 at one-second steps,
         * and the activity finishes on the fourth run, about three seconds after the first
         * display.
         */
        private void startAutoExitTimer(GlassUIDialogParams params) {
            if (mDialogAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mDialogAutoExitRunnable);
            }
            final String msg = params.getTipMessage();
            mDialogAutoExitRunnable = new Runnable() {
                // The count is a field of each new runnable, so every call restarts from the full
                // value instead of resuming an older countdown.
                int remainingTime = params.getAutoExitTimeInSeconds(); // 初始倒计时时间

                @Override
                public void run() {
                    if (remainingTime > 0) {
                        mBindingPair.updateView(binding -> {
                            ViewRokidCommonDialogWhiteBinding dialogBinding = getDialogBinding(binding);
                            if (dialogBinding.bottomDialogText.getVisibility() != View.VISIBLE) {
                                dialogBinding.bottomDialogText.setVisibility(View.VISIBLE);
                            }
                            // 更新显示的文本
                            String msgText = msg;
                            // The tip message, when present, is joined to the countdown text with
                            // a full-width comma. When empty, only the formatted remaining-seconds
                            // text is shown.
                            if (TextUtils.isEmpty(msgText)) {
                                msgText = "" ;
                            } else {
                                msgText += "，";
                            }
                            String displayText = msgText + String.format(getString(com.alipay.android.glasspay.R.string.error_auto_exit_time_format), remainingTime);
                            dialogBinding.bottomDialogText.setText(displayText);
                            return null;
                        });

                        remainingTime--;
                        // The runnable re-posts itself, so one removeCallbacks of this instance
                        // stops the whole countdown.
                        mUIHandler.postDelayed(this, 1000); // 每秒更新一次
                    } else {
                        Log.i(TAG, "finish call from dialog timer end");
                        finish(); // 倒计时结束后关闭界面
                    }
                }
            };

            // Posted without a delay so the first count appears at once, not one second later.
            mUIHandler.post(mDialogAutoExitRunnable);
        }


        private boolean updateByEvent(GlassUIUpdateEvent enterEvent, boolean fromResume) {
            // Only SHOW_DIALOG events with non-empty data are accepted. Anything else returns
            // false so handleNewIntent can route it elsewhere.
            if (enterEvent == null || enterEvent.getType() != GlassUIUpdateEvent.Type.SHOW_DIALOG) {
                return false;
            }
            String data = enterEvent.getData();
            if (TextUtils.isEmpty(data)) {
                return false;
            }
            GlassUIDialogParams mGlassUIDialogParams;
            try {
                // A fresh ParserConfig registers the dialog-params deserializer for this parse
                // only, leaving fastjson's global config unchanged.
                ParserConfig parserConfig = new ParserConfig();

                parserConfig.putDeserializer(GlassUIDialogParams.class, new GlassUIDialogParams.GlassUIDialogParamsDeserializer());
                mGlassUIDialogParams = JSON.parseObject(data, GlassUIDialogParams.class, parserConfig, new Feature[0]);
                // Stored before any view work, so isAutoFinishing sees the new params even while
                // the view updates are still pending.
                dialogParams = mGlassUIDialogParams;
            } catch (Exception e) {
                Log.e(TAG, "DialogState: parse data error", e);
                return false;
            }
            if (mGlassUIDialogParams == null) {
                return false;
            }
            dialogToken = mGlassUIDialogParams.getToken();
            // The lambda reads dialogParams rather than the local copy, so it uses whatever params
            // this state holds when the lambda runs.
            mBindingPair.updateView(binding -> {
                ViewRokidCommonDialogWhiteBinding dialogBinding = getDialogBinding(binding);
                dialogBinding.getRoot().setVisibility(View.VISIBLE);
                dialogBinding.dialogContainer.setRayNeoWhiteTheme();
                // 标题
                if (!TextUtils.isEmpty(dialogParams.getTopAnimViewResourceId())) {
                    dialogBinding.titleImageView.setVisibility(View.GONE);
                    dialogBinding.titleLottieView.setVisibility(View.VISIBLE);
                    dialogBinding.titleLottieView.post(() -> {
                        // The override color is set on LottieHelper before each play call that
                        // needs white, since other panels set it too.
                        LottieHelper.setOverrideColor(Color.WHITE);
                        LottieHelper.initAndPlayLottieAnimation(
                                dialogBinding.titleLottieView,
                                dialogParams.getTopAnimViewResourceId(),
                                dialogParams.getIsAnimInfinite()
                        );

                        // 动态设置布局参数，解决对齐问题
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialogBinding.titleLottieView.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP, dialogBinding.dialogContainer.getId()); // 与dialog_container顶部对齐
                        layoutParams.topMargin = -50; // 顶部向上偏移
                        dialogBinding.titleLottieView.setLayoutParams(layoutParams);
                    });
                }
                // Runs after the animation branch, so if both an animation and an image id are
                // given, the image wins and the animation is cancelled.
                if (dialogParams.getTopImageResourceId() > 0) {
                    dialogBinding.titleLottieView.setVisibility(View.GONE);
                    dialogBinding.titleLottieView.cancelAnimation();
                    dialogBinding.titleImageView.setVisibility(View.VISIBLE);
                    dialogBinding.titleImageView.post(() -> {
                        dialogBinding.titleImageView.setImageResource(dialogParams.getTopImageResourceId());
                        int whiteColor = ContextCompat.getColor(RayNeoLuckinActivity.this, com.alipay.android.glasspay.R.color.rayneo_white_common_text_color);
                        // Tints the icon with the white text color so any drawable matches the
                        // white theme.
                        ImageViewCompat.setImageTintList(dialogBinding.titleImageView, ColorStateList.valueOf(whiteColor));

                        // 动态设置布局参数，解决对齐问题
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialogBinding.titleImageView.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP, dialogBinding.dialogContainer.getId()); // 与dialog_container顶部对齐
                        layoutParams.topMargin = -38; // 顶部向上偏移
                        dialogBinding.titleImageView.setLayoutParams(layoutParams);
                    });
                }
                if (TextUtils.isEmpty(dialogParams.getMessage())) {
                    dialogBinding.centerDialogMessageText.setVisibility(View.GONE);
                } else {
                    dialogBinding.centerDialogMessageText.setVisibility(View.VISIBLE);
                    dialogBinding.centerDialogMessageText.setText(dialogParams.getMessage());
                }
                // 判断是否是支付成功
                boolean isPaySuccess = getResources().getString(com.alipay.android.glasspay.R.string.pay_success).equals(dialogParams.getMessage());
                // 金额
                if (TextUtils.isEmpty(dialogParams.getSubMessage())) {
                    // With no sub-message the amount is shown directly. With one, the amount
                    // display waits inside the sub-message branch.
                    dialogBinding.groupSubmsg.setVisibility(View.GONE);
                    updateAmountDisplay(dialogBinding, dialogParams);
                } else {
                    if (isPaySuccess) {
                        // The success reveal waits 400 ms, then grows the container height. The
                        // first callback prepares the sub-message area, and the second slides the
                        // text in before the coupon animation plays.
                        mUIHandler.postDelayed(() -> {
                            dialogBinding.dialogContainer.animateHeightTransition(() -> {
                                dialogBinding.groupSubmsg.setVisibility(View.VISIBLE);
                                dialogBinding.viewLine.setVisibility(View.VISIBLE);
                                // 避免先闪一下再消失的问题
                                dialogBinding.centerDialogSubmessageText.setVisibility(View.INVISIBLE);
                                updateAmountDisplay(dialogBinding, dialogParams);
                            }, () -> {
                                dialogBinding.centerDialogSubmessageText.setText(dialogParams.getSubMessage());
                                dialogBinding.centerDialogSubmessageText.setVisibility(View.VISIBLE);

                                // Starts 20 px above its resting place and fully transparent, then
                                // moves down to 0 and fades to full opacity over 400 ms.
                                dialogBinding.centerDialogSubmessageText.setTranslationY(-20f);
                                dialogBinding.centerDialogSubmessageText.setAlpha(0f);
                                dialogBinding.centerDialogSubmessageText
                                        .animate()
                                        .translationY(0f)
                                        .alpha(1f)
                                        .setDuration(400)
                                        .setInterpolator(new DecelerateInterpolator())
                                        .withEndAction(() -> {
                                            // 使用 TransitionManager 包住内容区的尺寸变化
                                            TransitionSet setChange = new TransitionSet()
                                                    .addTransition(new ChangeBounds())
                                                    .setDuration(350)
                                                    .setInterpolator(new DecelerateInterpolator());
                                            // The delayed transition animates the wrapper's bounds
                                            // change caused by making the Lottie view visible in
                                            // the next line.
                                            TransitionManager.beginDelayedTransition(dialogBinding.submsgContentWrapper, setChange);
                                            dialogBinding.submsgLottieView.setVisibility(View.VISIBLE);
                                            dialogBinding.submsgLottieView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // 设置动画颜色
                                                    LottieHelper.setOverrideColor(Color.WHITE);
                                                    LottieHelper.initAndPlayLottieAnimation(
                                                            dialogBinding.submsgLottieView,
                                                            "rokid_anim/rokid_topup_coupon.json",
                                                            false
                                                    );
                                                }
                                            });
                                        })
                                        .start();
                            });
                        }, 400);
                    } else {
                        // Non-success sub-messages appear at once with no height animation.
                        dialogBinding.groupSubmsg.setVisibility(View.VISIBLE);
                        dialogBinding.viewLine.setVisibility(View.VISIBLE);
                        dialogBinding.centerDialogSubmessageText.setVisibility(View.VISIBLE);
                        dialogBinding.centerDialogSubmessageText.setText(dialogParams.getSubMessage());
                    }
                }

                // A positive auto-exit time replaces the bottom image with countdown text. Only
                // the left binding starts the timer because the runnable itself updates both
                // bindings.
                if (dialogParams.getAutoExitTimeInSeconds() > 0) {
                    dialogBinding.bottomAiPayImage.setVisibility(View.GONE);
                    if (mBindingPair.checkIsLeft(binding)) {
                        startAutoExitTimer(dialogParams);
                    }
                } else {
                    // With no auto-exit the countdown text is hidden, so text left over from an
                    // earlier dialog does not remain visible.
                    dialogBinding.bottomAiPayImage.setVisibility(View.VISIBLE);
                    dialogBinding.bottomDialogText.setVisibility(View.GONE);
                }
                return null;
            });
            return true;
        }

        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            updateByEvent(enterEvent, true);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            return updateByEvent(event, true);
        }

        public String getDialogToken() {
            return dialogToken;
        }

        @Override
        void onLeave() {
            super.onLeave();
            // 取消自动退出定时器；停止并隐藏LottieView，避免泄漏
            if (mDialogAutoExitRunnable != null) {
                // Removes the dialog countdown so leaving the dialog does not still finish the
                // activity when the count reaches zero.
                mUIHandler.removeCallbacks(mDialogAutoExitRunnable);
            }
            mBindingPair.updateView(binding -> {
                View dialogView = binding.getRoot().findViewById(com.alipay.android.glasspay.R.id.rl_dialog_root);

                if (dialogView != null) {
                    ViewRokidCommonDialogWhiteBinding dialogBinding = ViewRokidCommonDialogWhiteBinding.bind(dialogView);
                    // Only the title animation is cancelled here. The sub-message Lottie view is
                    // just hidden along with the dialog root.
                    dialogBinding.titleLottieView.cancelAnimation();
                    dialogView.setVisibility(View.GONE);
                }
                return null;
            });
        }
    }

    // 加载中状态
    protected class LoadingState extends UIState {
        public static final String NAME = "Loading";

        public LoadingState() {
            super(NAME);
        }


        private boolean updateByEvent(GlassUIUpdateEvent enterEvent) {
            // Rejects every type except LUCKIN_LOADING, so a loading panel that is already current
            // hands other events back to routing.
            if (enterEvent == null || enterEvent.getType() != GlassUIUpdateEvent.Type.LUCKIN_LOADING) {
                Log.e(TAG, "LoadingState: event type mismatch, ignore ui update");
                return false;
            }
            mBindingPair.updateView(binding -> {
                View loadingView = binding.getRoot().findViewById(com.alipay.android.glasspay.R.id.cl_loading_root);
                if (loadingView == null) {
                    // Inflation errors are logged, and the following null check then makes the
                    // update a no-op for that binding.
                    try {
                        loadingView = binding.loadingView.inflate();
                    } catch (Exception e) {
                        Log.e(TAG, "inflate loading_view failed", e);
                    }
                }
                if (loadingView == null) {
                    return null;
                }
                loadingView.setVisibility(View.VISIBLE);
                ViewRokidLuckinCoffeeCommonLoadingWhiteBinding.bind(loadingView);
                // Passing false picks the four LOADING_PHRASES rather than the bottom-loading set.
                if (mBindingPair.checkIsLeft(binding)) {
                    startProgressTimer(binding1 -> {
                        View loadingView1 = binding1.getRoot().findViewById(com.alipay.android.glasspay.R.id.cl_loading_root);
                        if (loadingView1 != null) {
                            ViewRokidLuckinCoffeeCommonLoadingWhiteBinding commonLoadingBinding1 = ViewRokidLuckinCoffeeCommonLoadingWhiteBinding.bind(loadingView1);
                            return commonLoadingBinding1.tvTips;
                        }
                        return null;
                    }, false);
                }
                return null;
            });
            return true;
        }

        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {

            super.onEnter(enterEvent);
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

            // 取消自动退出定时器并隐藏加载视图
            if (mAutoExitRunnable != null) {
                // The shared timer started in updateByEvent is removed here so it cannot open the
                // timeout dialog after the panel has gone.
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }
            mBindingPair.updateView(binding -> {
                View loadingView = binding.getRoot().findViewById(com.alipay.android.glasspay.R.id.cl_loading_root);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                return null;
            });
        }
    }

    // 错误状态
    protected class ErrorState extends UIState {
        public static final String NAME = "ErrorState";

        public ErrorState() {
            super(NAME);
        }



        // 获取绑定布局
        private ViewRokidLuckinCoffeeCommonErrorWhiteBinding getErrorBinding(LayoutRayNeoLuckinFragmentBinding mainBinding) {
            // Same id-then-inflate lookup as the dialog. A failed inflate returns null, and
            // callers skip the binding.
            View containerView = mainBinding.getRoot().findViewById(com.alipay.android.glasspay.R.id.cl_error_root);
            if (containerView == null) {
                try {
                    containerView = mainBinding.errorView.inflate();
                } catch (Exception e) {
                    Log.e(TAG, "inflate error_view failed", e);
                }
            }
            if (containerView != null) {
                return ViewRokidLuckinCoffeeCommonErrorWhiteBinding.bind(containerView);
            }
            return null;
        }

        private boolean updateByEvent(GlassUIUpdateEvent enterEvent) {
            if (enterEvent == null) {
                Log.e(TAG, "ErrorState: enterEvent is null, ignore ui update");
                return false;
            }
            // Only bottom-loading and error events are accepted. While this state is current,
            // every other type returns false and is routed by handleNewIntent.
            if (enterEvent.getType() != GlassUIUpdateEvent.Type.LUCKIN_BOTTOM_LOADING_EVENT
                    && enterEvent.getType() != GlassUIUpdateEvent.Type.LUCKIN_ERROR) {
                Log.e(TAG, "ErrorState: event type mismatch, ignore ui update");
                return false;
            }
            // An error stops any running loading countdown, so the timeout dialog does not replace
            // the error message. Bottom-loading events need no removal here because
            // startProgressTimer replaces the shared runnable itself.
            if (enterEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_ERROR && mAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }
            mBindingPair.updateView(binding -> {
                ViewRokidLuckinCoffeeCommonErrorWhiteBinding errorWhiteBinding = getErrorBinding(binding);
                if (errorWhiteBinding == null) {
                    return null;
                }
                errorWhiteBinding.getRoot().setVisibility(View.VISIBLE);

                // LUCKIN_BOTTOM_LOADING_EVENT adds the loading group and its timer, and
                // LUCKIN_ERROR adds the voice prompt. Other types are rejected above and
                // routed elsewhere.
                if (enterEvent.getType() ==GlassUIUpdateEvent.Type.LUCKIN_BOTTOM_LOADING_EVENT) {
                    // The loading group is shown but the voice prompt is not hidden, so a prompt
                    // from an earlier error event stays visible underneath.
                    errorWhiteBinding.loadingGroup.setVisibility(View.VISIBLE);
                    if (mBindingPair.checkIsLeft(binding)) {
                        startProgressTimer(binding1 -> {
                            ViewRokidLuckinCoffeeCommonErrorWhiteBinding errorWhiteBinding1 = getErrorBinding(binding1);
                            if (errorWhiteBinding1 != null) {
                                return errorWhiteBinding1.tvTipsShop;
                            }
                            return null;
                        }, true);
                    }
                } else if (enterEvent.getType() ==GlassUIUpdateEvent.Type.LUCKIN_ERROR) {
                    //错误提示
                    errorWhiteBinding.loadingGroup.setVisibility(View.GONE);
                    int defaultBorderColor = ContextCompat.getColor(RayNeoLuckinActivity.this, com.alipay.android.glasspay.R.color.rayneo_white_border_in_color);
                    String defaultPrompt = getResources().getString(com.alipay.android.glasspay.R.string.rokid_luckin_coffee_error_msg);
                    errorWhiteBinding.ruixingNoticeText.setVisibility(View.VISIBLE);
                    errorWhiteBinding.ruixingNoticeText.setRayNeoWhiteTheme();
                    errorWhiteBinding.ruixingNoticeText.setLottieAnimation(
                            "rokid_anim/rokid_voice_detect_strong.json",
                            getResources().getDimensionPixelSize(com.alipay.android.glasspay.R.dimen.rokid_ruixing_lottie_image_width),
                            getResources().getDimensionPixelSize(com.alipay.android.glasspay.R.dimen.rokid_ruixing_lottie_image_height)
                    );
                    errorWhiteBinding.ruixingNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(com.alipay.android.glasspay.R.dimen.rokid_ruixing_lottie_image_margin_left));
                    errorWhiteBinding.ruixingNoticeText.setTextPadding(
                            getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_notice_left_right_padding),
                            getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_notice_left_right_padding),
                            getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_notice_top_bottom_padding)
                    );
                    // This overload takes the main prompt, the border color and two literal
                    // connective words placed around the spoken options.
                    errorWhiteBinding.ruixingNoticeText.setText(defaultPrompt, defaultBorderColor, "请说", "或");
                }
                return null;
            });
            return true;
        }

        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            updateByEvent(enterEvent);

        }

        @Override
        boolean onEvent(GlassUIUpdateEvent uiUpdateEvent) {
            super.onEvent(uiUpdateEvent);
            return updateByEvent(uiUpdateEvent);
        }

        @Override
        void onLeave() {
            super.onLeave();
            // 取消自动退出定时器；停止并隐藏LottieView，避免泄漏
            if (mAutoExitRunnable != null) {
                // Removing the shared timer keeps a bottom-loading countdown started here from
                // firing after the panel is hidden.
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }
            mBindingPair.updateView(binding -> {
                View errorView = binding.getRoot().findViewById(com.alipay.android.glasspay.R.id.cl_error_root);
                if (errorView != null) {
                    ViewRokidLuckinCoffeeCommonErrorWhiteBinding errorWhiteBinding = ViewRokidLuckinCoffeeCommonErrorWhiteBinding.bind(errorView);
                    errorWhiteBinding.loadingGroup.setVisibility(View.GONE);
                    errorWhiteBinding.ruixingNoticeText.clearLottieAnimation();
                    errorView.setVisibility(View.GONE);
                }
                return null;
            });
        }
    }

    // 咖啡推荐状态
    protected class RecommendState extends UIState {
        public static final String NAME = "RecommendState";

        public RecommendState() {
            super(NAME);
        }

        // 获取绑定布局
        private ViewRokidLuckinCoffeeTypeSelectWhiteBinding getRecommendBinding(LayoutRayNeoLuckinFragmentBinding mainBinding) {
            // Stub-based lookup like the bind panel: inflate on first use, find by id afterwards.
            ViewStub viewStub = mainBinding.recommendView;
            View recomView;
            // 首次inflate时parent不为null，需要inflate；后续直接复用已inflate的view
            if (viewStub.getParent() != null) {
                recomView = viewStub.inflate();
            } else {
                recomView = mainBinding.getRoot().findViewById(com.alipay.android.glasspay.R.id.cl_recommend_view);
            }
            if (recomView != null) {
                return ViewRokidLuckinCoffeeTypeSelectWhiteBinding.bind(recomView);
            }
            return null;
        }

        // 重新设置 mFocusTracker
        private void rebindFocusTrackerToRecommend() {
            // Resolving both sides inflates the recommend stub on the left and right bindings if
            // needed, so the tracker can wrap both RecyclerViews.
            RecyclerView leftRecyclerView = getRecommendBinding(mBindingPair.getLeft()).rvCoffeeType;
            RecyclerView rightRecyclerView = getRecommendBinding(mBindingPair.getRight()).rvCoffeeType;
            // A new tracker replaces the previous state's one, so gesture handling and the confirm
            // handlers now refer to these lists. The adapters set up in onEnter receive this
            // instance.
            mFocusTracker = new RecyclerViewFocusTracker(
                    new ViewPair<>(leftRecyclerView, rightRecyclerView),
                    700, false
            );
            mFocusTracker.getFocusObj().setHasFocus(true);
            Log.i(TAG, "rebindFocusTrackerToRecommend set done");
        }

        /**
         * Handles start, bottom loading and order-error events and returns false for any other
         * type. A parse failure also returns false, so a malformed event is offered to routing
         * instead of being swallowed.
         */
        private boolean updateRecommendUIByEvent(GlassUIUpdateEvent uiEvent) {
            Log.i(TAG, "updateRecommendUIByEvent called");
            // 解析推荐数据
            LuckinRecomUpdateEvent recomUpdateEvent = null;
            if (uiEvent.getData() != null) {
                try {
                    recomUpdateEvent = JSON.parseObject(uiEvent.getData(), LuckinRecomUpdateEvent.class);
                } catch (Exception e) {
                    Log.e(TAG, "updateRecommendUIByEvent parse error", e);
                    return false;
                }
            }
            if (uiEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_RECOMMEND_EVENT_START) {
                final LuckinRecomUpdateEvent finalRecomUpdateEvent = recomUpdateEvent;

                mBindingPair.updateView(binding -> {
                    ViewRokidLuckinCoffeeTypeSelectWhiteBinding webBinding = getRecommendBinding(binding);
                    // Start with null data still returns true but leaves the panel unchanged.
                    if (webBinding == null || finalRecomUpdateEvent == null) {
                        return null;
                    }
                    webBinding.getRoot().setVisibility(View.VISIBLE);
                    webBinding.bottomGroup.setVisibility(View.VISIBLE);
                    webBinding.loadingGroup.setVisibility(View.GONE);
                    webBinding.noticeGroup.setVisibility(View.GONE);
                    // The shop name and distance fill the format resource in that order.
                    String shopText = String.format(
                            getResources().getString(com.alipay.android.glasspay.R.string.rokid_luckin_shop_name_distance),
                            finalRecomUpdateEvent.getShopName(),
                            finalRecomUpdateEvent.getDistance()
                    );
                    webBinding.tvShopNameDistance.setText(shopText);
                    // The adapter is installed by onEnter before this first update runs, so it is
                    // present unless this binding's panel failed to resolve then.
                    RokidLuckinCoffeeTypeAdapterWhite adapter = (RokidLuckinCoffeeTypeAdapterWhite) webBinding.rvCoffeeType.getAdapter();
                    if (adapter != null) {
                        adapter.setData(finalRecomUpdateEvent.getCoffeeTypes());
                        // Selection goes back to the first item after each new list, so a confirm
                        // never refers to a position from the previous data.
                        if (mFocusTracker != null) {
                            mFocusTracker.getFocusObj().setHasFocus(true);
                            mFocusTracker.setCurrentSelectPos(0);
                        }
                    }
                    // 播放开始录音动画
                    LottieHelper.setOverrideColor(Color.WHITE);
                    LottieHelper.initAndPlayLottieAnimation(
                            webBinding.coffeeTypeLottieView,
                            "rokid_anim/rokid_voice_detect_strong.json",
                            true
                    );
                    return null;
                });
                return true;
            } else if (uiEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_BOTTOM_LOADING_EVENT) {
                mBindingPair.updateView(binding -> {
                    ViewRokidLuckinCoffeeTypeSelectWhiteBinding webBinding = getRecommendBinding(binding);
                    if (webBinding != null) {
                        webBinding.getRoot().setVisibility(View.VISIBLE);
                        webBinding.bottomGroup.setVisibility(View.GONE);
                        webBinding.coffeeTypeLottieView.cancelAnimation();
                        webBinding.noticeGroup.setVisibility(View.GONE);
                        webBinding.loadingGroup.setVisibility(View.VISIBLE);
                        if (mBindingPair.checkIsLeft(binding)) {
                            startProgressTimer(binding1 -> {
                                ViewRokidLuckinCoffeeTypeSelectWhiteBinding webBinding1 = getRecommendBinding(binding1);
                                if (webBinding1 != null) {
                                    return webBinding1.tvTipsRecomm;
                                }
                                return null;
                            }, true);
                        }
                    }
                    return null;
                });
                return true;
            } else if (uiEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_ORDER_EVENT_ERROR) {
                if (mAutoExitRunnable != null) {
                    mUIHandler.removeCallbacks(mAutoExitRunnable);
                }
                final LuckinRecomUpdateEvent finalRecomUpdateEvent = recomUpdateEvent;
                mBindingPair.updateView(binding -> {
                    ViewRokidLuckinCoffeeTypeSelectWhiteBinding webBinding = getRecommendBinding(binding);
                    if (webBinding != null) {
                        if (finalRecomUpdateEvent == null) {
                            return null;
                        }
                        webBinding.getRoot().setVisibility(View.VISIBLE);
                        webBinding.bottomGroup.setVisibility(View.GONE);
                        webBinding.coffeeTypeLottieView.cancelAnimation();
                        webBinding.loadingGroup.setVisibility(View.GONE);
                        webBinding.noticeGroup.setVisibility(View.VISIBLE);
                        // Half alpha dims the whole panel, toast included, while the error is
                        // shown. The completion listener sets it back to 1.
                        webBinding.getRoot().setAlpha(0.5f);
                        webBinding.typeWriterText.setVisibility(View.VISIBLE);
                        webBinding.typeWriterText.setRayNeoWhiteTheme();
                        webBinding.typeWriterText.setIcon(getDrawable(com.alipay.android.glasspay.R.drawable.rokid_amount_bottom_tip_icon),
                                getResources().getDimensionPixelSize(com.alipay.android.glasspay.R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height),
                                getResources().getDimensionPixelSize(com.alipay.android.glasspay.R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height));
                        webBinding.typeWriterText.setIconPadding(getResources().getDimensionPixelSize(com.alipay.android.glasspay.R.dimen.rokid_ruixing_lottie_image_margin_left));
                        webBinding.typeWriterText.setTextPadding(
                                getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_notice_left_right_padding),
                                getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_notice_left_right_padding),
                                getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_notice_top_bottom_padding)
                        );
                        webBinding.typeWriterText.setTextColorAndSize(com.alipay.android.glasspay.R.color.rayneo_white_common_text_color, com.alipay.android.glasspay.R.dimen.rokid_luckin_shop_name_distance_text_size);
                        webBinding.typeWriterText.setWidthRatio(0.45f);
                        // Only the left view registers the completion listener and raises the
                        // countdown-running flag, so both the flag reset and the restore happen
                        // once per pair. Both views still animate the text.
                        if (mBindingPair.checkIsLeft(binding)) {
                            webBinding.typeWriterText.setOnAnimationCompleteListener(new TypewriterTextView.OnAnimationCompleteListener() {
                                @Override
                                public void onAnimationComplete() {
                                    // The completion callback may not arrive on the main thread,
                                    // so the flag reset and view changes are moved onto it.
                                    runOnUiThread(() -> {
                                        Log.i(TAG, "RecommendState onCountdownFinished called");
                                        // 通知组件层：倒计时已结束
                                        LuckinUiStateManager.getInstance(getApplicationContext()).setNoticeCountdownRunning(false);
                                        mBindingPair.updateView(binding1 -> {
                                            ViewRokidLuckinCoffeeTypeSelectWhiteBinding webBinding1 = getRecommendBinding(binding1);
                                            if (webBinding1 != null) {
                                                webBinding1.getRoot().setAlpha(1f);
                                                webBinding1.bottomGroup.setVisibility(View.VISIBLE);
                                                webBinding1.loadingGroup.setVisibility(View.GONE);
                                                webBinding1.noticeGroup.setVisibility(View.GONE);
                                                // 播放开始录音动画
                                                LottieHelper.setOverrideColor(Color.WHITE);
                                                LottieHelper.initAndPlayLottieAnimation(
                                                        webBinding1.coffeeTypeLottieView,
                                                        "rokid_anim/rokid_voice_detect_strong.json",
                                                        true
                                                );
                                            }
                                            return null;
                                        });
                                    });
                                }
                            });
                            // 通知组件层：倒计时开始
                            LuckinUiStateManager.getInstance(getApplicationContext()).setNoticeCountdownRunning(true);
                        }
                        webBinding.typeWriterText.animateText(finalRecomUpdateEvent.getErrorToast());
                    }
                    return null;
                });
                return true;
            }
            return false;
        }

        /**
         * The tracker is rebuilt first so setTracker and setCurrentSelectPos in the lambda use the
         * new instance. Then a fresh adapter with an empty list is installed, and the entering
         * event fills it.
         */
        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            // 初始化UI
            rebindFocusTrackerToRecommend();
            mBindingPair.updateView(binding -> {
                // 初始化RecyclerView
                ViewRokidLuckinCoffeeTypeSelectWhiteBinding webBinding = getRecommendBinding(binding);
                if (webBinding != null) {
                    // A new horizontal layout manager and adapter are set on every entry,
                    // discarding items left from an earlier visit.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(RayNeoLuckinActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    webBinding.rvCoffeeType.setLayoutManager(layoutManager);
                    RokidLuckinCoffeeTypeAdapterWhite adapter = new RokidLuckinCoffeeTypeAdapterWhite(RayNeoLuckinActivity.this, new ArrayList<>());
                    adapter.setTracker(mFocusTracker);
                    webBinding.rvCoffeeType.setAdapter(adapter);
                    mFocusTracker.setCurrentSelectPos(0);
                }
                return null;
            });
            mFocusTracker.getFocusObj().setHasFocus(true);
            updateRecommendUIByEvent(enterEvent);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            return updateRecommendUIByEvent(event);
        }

        @Override
        void onLeave() {
            super.onLeave();
            // Removes the shared timer so a bottom-loading countdown from this panel cannot open
            // the timeout dialog later.
            if (mAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }
            mBindingPair.updateView(binding -> {
                // 尚未inflate时无需处理
                if (binding.recommendView.getParent() != null) {
                    return null;
                }
                View recomView = binding.getRoot().findViewById(com.alipay.android.glasspay.R.id.cl_recommend_view);
                if (recomView != null) {
                    ViewRokidLuckinCoffeeTypeSelectWhiteBinding webBinding = ViewRokidLuckinCoffeeTypeSelectWhiteBinding.bind(recomView);
                    webBinding.coffeeTypeLottieView.cancelAnimation();
                    // The typewriter countdown is cancelled as well, so its completion listener
                    // does not redraw the hidden panel or clear the countdown flag later.
                    webBinding.typeWriterText.cancelCountdown();
                    recomView.setVisibility(View.GONE);
                }
                return null;
            });
        }
    }

    // 门店选择状态
    protected class ShopAddressState extends UIState {
        public static final String NAME = "ShopAddressState";

        public ShopAddressState() {
            super(NAME);
        }

        // 获取绑定布局
        private ViewRokidLuckinCoffeeShopSelectWhiteBinding getShopSelectBinding(LayoutRayNeoLuckinFragmentBinding mainBinding) {
            ViewStub viewStub = mainBinding.shopSelectView;
            View shopAddressView;
            // 首次inflate时parent不为null，需要inflate；后续直接复用已inflate的view
            if (viewStub.getParent() != null) {
                shopAddressView = viewStub.inflate();
            } else {
                shopAddressView = mainBinding.getRoot().findViewById(com.alipay.android.glasspay.R.id.cl_shop_select_view);
            }
            if (shopAddressView != null) {
                return ViewRokidLuckinCoffeeShopSelectWhiteBinding.bind(shopAddressView);
            }
            return null;
        }

        // 重新设置 mFocusTracker
        private void rebindFocusTrackerToShopSelect() {
            // Resolving both sides inflates the shop stub on each binding so the tracker spans
            // both RecyclerViews.
            RecyclerView leftRecyclerView = getShopSelectBinding(mBindingPair.getLeft()).rvCoffeeShop;
            RecyclerView rightRecyclerView = getShopSelectBinding(mBindingPair.getRight()).rvCoffeeShop;
            mFocusTracker = new RecyclerViewFocusTracker(
                    new ViewPair<>(leftRecyclerView, rightRecyclerView),
                    700, false
            );
            mFocusTracker.getFocusObj().setHasFocus(true);
            Log.i(TAG, "rebindFocusTrackerToShopSelect set done");
        }

        /**
         * Accepts start, bottom loading and order-error events, returns false for other types, and
         * also returns false when the data fails to parse.
         */
        private boolean updateShopAddressUIByEvent(GlassUIUpdateEvent uiEvent) {
            Log.i(TAG, "updateShopAddressUIByEvent called,uiEvent.getData() = "+uiEvent.getData());
            // 解析门店数据
            LuckinShopAddressUpdateEvent recomUpdateEvent = null;
            if (uiEvent.getData() != null) {
                try {
                    recomUpdateEvent = JSON.parseObject(uiEvent.getData(), LuckinShopAddressUpdateEvent.class);
                } catch (Exception e) {
                    Log.e(TAG, "updateShopAddressUIByEvent parse error", e);
                    return false;
                }
            }
            if (uiEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_SHOP_ADDRESS_SELECT_EVENT_START) {
                final LuckinShopAddressUpdateEvent finalRecomUpdateEvent = recomUpdateEvent;
                mBindingPair.updateView(binding -> {
                    ViewRokidLuckinCoffeeShopSelectWhiteBinding webBinding = getShopSelectBinding(binding);
                    if (webBinding == null || finalRecomUpdateEvent == null) {
                        return null;
                    }
                    webBinding.getRoot().setVisibility(View.VISIBLE);
                    webBinding.bottomGroup.setVisibility(View.VISIBLE);
                    webBinding.loadingGroup.setVisibility(View.GONE);
                    webBinding.noticeGroup.setVisibility(View.GONE);
                    RokidLuckinCoffeeShopAdapterWhite adapter = (RokidLuckinCoffeeShopAdapterWhite) webBinding.rvCoffeeShop.getAdapter();
                    if (adapter != null) {
                        // New shop data resets focus to the first shop, so a confirm matches what
                        // is highlighted.
                        adapter.setData(finalRecomUpdateEvent.getShopList());
                        if (mFocusTracker != null) {
                            mFocusTracker.getFocusObj().setHasFocus(true);
                            mFocusTracker.setCurrentSelectPos(0);
                            Log.e(TAG, "updateShopAddressUIByEvent update done");
                        }
                    }
                    // 播放开始录音动画
                    LottieHelper.setOverrideColor(Color.WHITE);
                    LottieHelper.initAndPlayLottieAnimation(
                            webBinding.coffeeShopLottieView,
                            "rokid_anim/rokid_voice_detect_strong.json",
                            true
                    );
                    return null;
                });
                return true;
            } else if (uiEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_BOTTOM_LOADING_EVENT) {
                mBindingPair.updateView(binding -> {
                    ViewRokidLuckinCoffeeShopSelectWhiteBinding webBinding = getShopSelectBinding(binding);
                    if (webBinding != null) {
                        webBinding.getRoot().setVisibility(View.VISIBLE);
                        webBinding.coffeeShopLottieView.cancelAnimation();
                        webBinding.bottomGroup.setVisibility(View.GONE);
                        webBinding.loadingGroup.setVisibility(View.VISIBLE);
                        webBinding.noticeGroup.setVisibility(View.GONE);
                        if (mBindingPair.checkIsLeft(binding)) {
                            startProgressTimer(binding1 -> {
                                ViewRokidLuckinCoffeeShopSelectWhiteBinding webBinding1 = getShopSelectBinding(binding1);
                                if (webBinding1 != null) {
                                    return webBinding1.tvTipsShop;
                                }
                                return null;
                            }, true);
                        }
                    }
                    return null;
                });
                return true;
            } else if (uiEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_ORDER_EVENT_ERROR) {
                // Stops any loading countdown before the error toast, so the timeout dialog cannot
                // cover it.
                if (mAutoExitRunnable != null) {
                    mUIHandler.removeCallbacks(mAutoExitRunnable);
                }
                final LuckinShopAddressUpdateEvent finalRecomUpdateEvent = recomUpdateEvent;
                mBindingPair.updateView(binding -> {
                    ViewRokidLuckinCoffeeShopSelectWhiteBinding webBinding = getShopSelectBinding(binding);
                    if (webBinding != null) {
                        if (finalRecomUpdateEvent == null) {
                            return null;
                        }
                        webBinding.getRoot().setVisibility(View.VISIBLE);
                        webBinding.coffeeShopLottieView.cancelAnimation();
                        webBinding.bottomGroup.setVisibility(View.GONE);
                        webBinding.loadingGroup.setVisibility(View.GONE);
                        webBinding.noticeGroup.setVisibility(View.VISIBLE);
                        webBinding.getRoot().setAlpha(0.5f);
                        webBinding.typeWriterText.setVisibility(View.VISIBLE);
                        webBinding.typeWriterText.setRayNeoWhiteTheme();
                        webBinding.typeWriterText.setIcon(getDrawable(com.alipay.android.glasspay.R.drawable.rokid_amount_bottom_tip_icon),
                                getResources().getDimensionPixelSize(com.alipay.android.glasspay.R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height),
                                getResources().getDimensionPixelSize(com.alipay.android.glasspay.R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height));
                        webBinding.typeWriterText.setIconPadding(getResources().getDimensionPixelSize(com.alipay.android.glasspay.R.dimen.rokid_ruixing_lottie_image_margin_left));
                        webBinding.typeWriterText.setTextPadding(
                                getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_notice_left_right_padding),
                                getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_notice_left_right_padding),
                                getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_notice_top_bottom_padding)
                        );
                        webBinding.typeWriterText.setTextColorAndSize(com.alipay.android.glasspay.R.color.rayneo_white_common_text_color, com.alipay.android.glasspay.R.dimen.rokid_luckin_shop_name_distance_text_size);
                        webBinding.typeWriterText.setWidthRatio(0.45f);
                        // As in the recommend panel, only the left binding registers the
                        // completion listener and raises the countdown flag, keeping both one per
                        // pair.
                        if (mBindingPair.checkIsLeft(binding)) {
                            webBinding.typeWriterText.setOnAnimationCompleteListener(new TypewriterTextView.OnAnimationCompleteListener() {
                                @Override
                                public void onAnimationComplete() {
                                    runOnUiThread(() -> {
                                        Log.i(TAG, "shop address onCountdownFinished called");
                                        // 通知组件层：倒计时已结束
                                        LuckinUiStateManager.getInstance(getApplicationContext()).setNoticeCountdownRunning(false);
                                        mBindingPair.updateView(binding1 -> {
                                            ViewRokidLuckinCoffeeShopSelectWhiteBinding webBinding1 = getShopSelectBinding(binding1);
                                            if (webBinding1 != null) {
                                                webBinding1.loadingGroup.setVisibility(View.GONE);
                                                webBinding1.noticeGroup.setVisibility(View.GONE);
                                                webBinding1.bottomGroup.setVisibility(View.VISIBLE);
                                                webBinding1.getRoot().setAlpha(1f);
                                                // 播放开始录音动画
                                                LottieHelper.setOverrideColor(Color.WHITE);
                                                LottieHelper.initAndPlayLottieAnimation(
                                                        webBinding1.coffeeShopLottieView,
                                                        "rokid_anim/rokid_voice_detect_strong.json",
                                                        true
                                                );
                                            }
                                            return null;
                                        });
                                    });

                                }
                            });
                            // 通知组件层：倒计时开始
                            LuckinUiStateManager.getInstance(getApplicationContext()).setNoticeCountdownRunning(true);
                        }
                        webBinding.typeWriterText.animateText(finalRecomUpdateEvent.getErrorToast());
                    }
                    return null;
                });
                return true;
            }
            return false;
        }

        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            // 初始化UI
            rebindFocusTrackerToShopSelect();
            mBindingPair.updateView(binding -> {
                // 初始化RecyclerView
                ViewRokidLuckinCoffeeShopSelectWhiteBinding webBinding = getShopSelectBinding(binding);
                if (webBinding != null) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(RayNeoLuckinActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    webBinding.rvCoffeeShop.setLayoutManager(layoutManager);
                    RokidLuckinCoffeeShopAdapterWhite adapter = new RokidLuckinCoffeeShopAdapterWhite(RayNeoLuckinActivity.this, new ArrayList<>());
                    adapter.setTracker(mFocusTracker);
                    webBinding.rvCoffeeShop.setAdapter(adapter);
                    mFocusTracker.setCurrentSelectPos(0);
                }
                return null;
            });
            mFocusTracker.getFocusObj().setHasFocus(true);
            updateShopAddressUIByEvent(enterEvent);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            return updateShopAddressUIByEvent(event);
        }

        @Override
        void onLeave() {
            super.onLeave();
            if (mAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }
            mBindingPair.updateView(binding -> {
                // 尚未inflate时无需处理
                if (binding.shopSelectView.getParent() != null) {
                    return null;
                }
                View shopAddressView = binding.getRoot().findViewById(com.alipay.android.glasspay.R.id.cl_shop_select_view);
                if (shopAddressView != null) {
                    ViewRokidLuckinCoffeeShopSelectWhiteBinding webBinding = ViewRokidLuckinCoffeeShopSelectWhiteBinding.bind(shopAddressView);
                    // Cancelling the typewriter countdown prevents its listener from restoring
                    // views or clearing the flag after this panel has been left.
                    webBinding.typeWriterText.cancelCountdown();
                    webBinding.coffeeShopLottieView.cancelAnimation();
                    shopAddressView.setVisibility(View.GONE);
                }
                return null;
            });
        }
    }

    // 订单确认状态
    protected class OrderState extends UIState {
        public static final String NAME = "OrderState";

        public OrderState() {
            super(NAME);
        }
        // 获取绑定布局
        private ViewRayneoLuckinCoffeeOrderWhiteBinding getOrderBinding(LayoutRayNeoLuckinFragmentBinding mainBinding) {
            // Stub-based lookup: inflate on first use, then find the order root by id.
            ViewStub viewStub = mainBinding.orderView;
            View orderView;
            // 首次inflate时parent不为null，需要inflate；后续直接复用已inflate的view
            if (viewStub.getParent() != null) {
                orderView = viewStub.inflate();
            } else {
                orderView = mainBinding.getRoot().findViewById(com.alipay.android.glasspay.R.id.cl_order_view);
            }
            if (orderView != null) {
                return ViewRayneoLuckinCoffeeOrderWhiteBinding.bind(orderView);
            }
            return null;
        }

        // 重新设置 mFocusTracker
        private void rebindFocusTrackerToOrder() {
            // Builds a tracker over the left and right order lists so gestures act on them while
            // this state is current.
            RecyclerView leftRecyclerView = getOrderBinding(mBindingPair.getLeft()).rvCoffeeList;
            RecyclerView rightRecyclerView = getOrderBinding(mBindingPair.getRight()).rvCoffeeList;
            mFocusTracker = new RecyclerViewFocusTracker(
                    new ViewPair<>(leftRecyclerView, rightRecyclerView),
                    700, false
            );
            mFocusTracker.getFocusObj().setHasFocus(true);
        }
        /**
         * 启动文本颜色闪烁动画
         * 为每个目标TextView创建顺序执行的颜色动画，实现闪烁效果
         */
        private void startUpdateFlashAnimator(long duration, ViewRayneoLuckinCoffeeOrderWhiteBinding mOrderBinding, TextView... targetViews) {
            Log.i(TAG, "startUpdateFlashAnimator: starting animation, duration=" + duration);
            // 定义颜色：完全白色与半透明白色
            int colorWhiteOpaque = ContextCompat.getColor(RayNeoLuckinActivity.this, com.alipay.android.glasspay.R.color.rayneo_white_common_text_color);
            int colorWhiteTransparent = ContextCompat.getColor(RayNeoLuckinActivity.this, com.alipay.android.glasspay.R.color.rayneo_white_common_text_color_50);

            // Each target gets its own six-step AnimatorSet of alternating color animations. With
            // duration 300 a flash lasts 1800 ms (6 × 300) and ends on the half-transparent color.
            // highlightAnimator keeps only the set for the last target.
            for (TextView targetTextView : targetViews) {
                // 创建在半透明与不透明之间来回切换的颜色动画
                ValueAnimator colorAnimator1 = ValueAnimator.ofArgb(colorWhiteTransparent, colorWhiteOpaque).setDuration(duration);
                ValueAnimator colorAnimator2 = ValueAnimator.ofArgb(colorWhiteOpaque, colorWhiteTransparent).setDuration(duration);
                ValueAnimator colorAnimator3 = ValueAnimator.ofArgb(colorWhiteTransparent, colorWhiteOpaque).setDuration(duration);
                ValueAnimator colorAnimator4 = ValueAnimator.ofArgb(colorWhiteOpaque, colorWhiteTransparent).setDuration(duration);
                ValueAnimator colorAnimator5 = ValueAnimator.ofArgb(colorWhiteTransparent, colorWhiteOpaque).setDuration(duration);
                ValueAnimator colorAnimator6 = ValueAnimator.ofArgb(colorWhiteOpaque, colorWhiteTransparent).setDuration(duration);

                // 创建动画更新监听器
                ValueAnimator.AnimatorUpdateListener updateListener = animation -> {
                    int animatedColor = (int) animation.getAnimatedValue();
                    targetTextView.setTextColor(animatedColor);
                };

                // 为所有动画设置相同的监听器
                colorAnimator1.addUpdateListener(updateListener);
                colorAnimator2.addUpdateListener(updateListener);
                colorAnimator3.addUpdateListener(updateListener);
                colorAnimator4.addUpdateListener(updateListener);
                colorAnimator5.addUpdateListener(updateListener);
                colorAnimator6.addUpdateListener(updateListener);

                // 顺序执行颜色动画产生闪烁效果
                highlightAnimator = new AnimatorSet();
                highlightAnimator.playSequentially(colorAnimator1, colorAnimator2, colorAnimator3, colorAnimator4, colorAnimator5, colorAnimator6);

                // 添加动画监听器用于调试
                highlightAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Log.d(TAG, "startUpdateFlashAnimator: animation ended");
                        // 动画结束后恢复半透明颜色
                        targetTextView.setTextColor(colorWhiteTransparent);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        Log.d(TAG, "startUpdateFlashAnimator: animation cancelled");
                        targetTextView.setTextColor(colorWhiteTransparent);
                    }
                });
                highlightAnimator.start();
            }
        }


        // 根据瑞星订单更新事件更新UI
        private boolean updateLuckinOrderEvent(GlassUIUpdateEvent uiUpdateEvent) {
            Log.e(TAG, "updateCoffeeOrderEvent called");
            // 解析订单数据
            LuckinOrderUpdateEvent ruixingPayUIUpdateEvent = null;
            if (uiUpdateEvent.getData() != null) {
                try {
                    ruixingPayUIUpdateEvent = JSON.parseObject(uiUpdateEvent.getData(), LuckinOrderUpdateEvent.class);
                } catch (Exception e) {
                    Log.e(TAG, "updateLuckinOrderEvent parse error", e);
                    return false;
                }
            }
            final LuckinOrderUpdateEvent finalRuixingPayUIUpdateEvent = ruixingPayUIUpdateEvent;
            // 设置数字字体
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AlibabaSans102Ver2-Bd.ttf");
            if (mAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }
            // 订单更新
            if (uiUpdateEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_ORDER_EVENT_START) { //开始下单
                mBindingPair.updateView(binding -> {
                    ViewRayneoLuckinCoffeeOrderWhiteBinding webBinding = getOrderBinding(binding);
                    // Start with null data leaves the panel unchanged but still reports the event
                    // as handled.
                    if (webBinding == null || finalRuixingPayUIUpdateEvent == null) {
                        return null;
                    }
                    webBinding.getRoot().setVisibility(View.VISIBLE);
                    webBinding.ruixingNoticeText.setVisibility(View.VISIBLE);
                    webBinding.noticeGroup.setVisibility(View.GONE);
                    webBinding.loadingGroup.setVisibility(View.GONE);
                    // 更新UI
                    webBinding.tvCoffeeTitle.getPaint().setFakeBoldText(true);
                    webBinding.tvCoffeeNum.setTypeface(typeface);
                    // The item count is shown with a leading "x".
                    webBinding.tvCoffeeNum.setText("x" + finalRuixingPayUIUpdateEvent.getCoffeeNum());
                    if (TextUtils.isEmpty(finalRuixingPayUIUpdateEvent.getTotalAmount())) {
                        webBinding.payAmountDigitView.setVisibility(View.GONE);
                    } else {
                        webBinding.payAmountDigitView.setVisibility(View.VISIBLE);
                        webBinding.payAmountDigitView.setUpForRayNeoWhiteUI(
                                getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_amount_symbol_text_size),
                                getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_amount_small_text_size)
                        );
                        webBinding.payAmountDigitView.setAmount(finalRuixingPayUIUpdateEvent.getTotalAmount(), false);
                    }
                    // 设置面价
                    if (TextUtils.isEmpty(finalRuixingPayUIUpdateEvent.getOriginAmount())) {
                        webBinding.tvMianjiaTitle.setVisibility(View.GONE);
                    } else {
                        webBinding.tvMianjiaTitle.setVisibility(View.VISIBLE);
                        webBinding.tvMianjiaTitle.setText("面价 ¥" + finalRuixingPayUIUpdateEvent.getOriginAmount());
                        webBinding.tvMianjiaTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
                    }
                    webBinding.tvAddress.setText(finalRuixingPayUIUpdateEvent.getShopAddress());
                    webBinding.tvDistance.setText(" | " + finalRuixingPayUIUpdateEvent.getShopAddressDistance());
                    // The pickup time is placed inside fixed literal text before and after it.
                    webBinding.tvDeliverTime.setText("约 " + finalRuixingPayUIUpdateEvent.getPickTime() + " 可取");

                    // The adapter comes from onEnter, and updateList replaces its items with the
                    // event's coffee list.
                    RayneoLuckinOrderWhiteAdapter adapter = (RayneoLuckinOrderWhiteAdapter) webBinding.rvCoffeeList.getAdapter();
                    if (adapter != null) {
                        adapter.updateList(finalRuixingPayUIUpdateEvent.getCoffeeTypeList());
                    }
                    String defaultPrompt = getResources().getString(com.alipay.android.glasspay.R.string.amount_confirm);
                    String promptLeftText = getResources().getString(com.alipay.android.glasspay.R.string.please_say);
                    int defaultBorderColor = ContextCompat.getColor(RayNeoLuckinActivity.this, com.alipay.android.glasspay.R.color.rayneo_white_border_in_color);
                    webBinding.ruixingNoticeText.setRayNeoWhiteTheme();
                    webBinding.ruixingNoticeText.setLottieAnimation(
                            "rokid_anim/rokid_voice_detect_strong.json",
                            getResources().getDimensionPixelSize(com.alipay.android.glasspay.R.dimen.rokid_ruixing_lottie_image_width),
                            getResources().getDimensionPixelSize(com.alipay.android.glasspay.R.dimen.rokid_ruixing_lottie_image_height)
                    );
                    webBinding.ruixingNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(com.alipay.android.glasspay.R.dimen.rokid_ruixing_lottie_image_margin_left));
                    webBinding.ruixingNoticeText.setTextPadding(
                            getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_notice_left_right_padding),
                            getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_notice_left_right_padding),
                            getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_notice_top_bottom_padding)
                    );
                    webBinding.ruixingNoticeText.setText(defaultPrompt, promptLeftText, defaultBorderColor);
                    return null;
                });
                return true;
            } else if (uiUpdateEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_ORDER_SHOP_UPDATE_EVENT) { //门店更新
                mBindingPair.updateView(binding -> {
                    ViewRayneoLuckinCoffeeOrderWhiteBinding webBinding = getOrderBinding(binding);
                    if (webBinding == null || finalRuixingPayUIUpdateEvent == null) {
                        return null;
                    }
                    webBinding.getRoot().setVisibility(View.VISIBLE);
                    webBinding.ruixingNoticeText.setVisibility(View.VISIBLE);
                    webBinding.noticeGroup.setVisibility(View.GONE);
                    webBinding.loadingGroup.setVisibility(View.GONE);
                    // 店铺信息更改有高亮动画
                    startUpdateFlashAnimator(300, webBinding, webBinding.tvAddress, webBinding.tvDistance);
                    return null;
                });
                return true;
            } else if (uiUpdateEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_BOTTOM_LOADING_EVENT) { //loading
                mBindingPair.updateView(binding -> {
                    ViewRayneoLuckinCoffeeOrderWhiteBinding webBinding = getOrderBinding(binding);
                    if (webBinding != null) {
                        webBinding.getRoot().setVisibility(View.VISIBLE);
                        webBinding.ruixingNoticeText.clearLottieAnimation();
                        webBinding.ruixingNoticeText.setVisibility(View.GONE);
                        webBinding.noticeGroup.setVisibility(View.GONE);
                        webBinding.loadingGroup.setVisibility(View.VISIBLE);
                        if (mBindingPair.checkIsLeft(binding)) {
                            startProgressTimer(binding1 -> {
                                ViewRayneoLuckinCoffeeOrderWhiteBinding webBinding1 = getOrderBinding(binding1);
                                if (webBinding1 != null) {
                                    return webBinding1.tvTips;
                                }
                                return null;
                            }, true);
                        }
                    }
                    return null;
                });
                return true;
            } else if (uiUpdateEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_ORDER_EVENT_ERROR) { // error
                // Already removed at the top of the method, so this second removal has no further
                // effect.
                if (mAutoExitRunnable != null) {
                    mUIHandler.removeCallbacks(mAutoExitRunnable);
                }
                final LuckinOrderUpdateEvent finalRuixingPayUIUpdateEvent1 = finalRuixingPayUIUpdateEvent;
                mBindingPair.updateView(binding -> {
                    ViewRayneoLuckinCoffeeOrderWhiteBinding webBinding = getOrderBinding(binding);
                    if (webBinding != null) {
                        if (finalRuixingPayUIUpdateEvent1 == null) {
                            return null;
                        }
                        webBinding.getRoot().setVisibility(View.VISIBLE);
                        webBinding.getRoot().setAlpha(0.5f);
                        webBinding.ruixingNoticeText.clearLottieAnimation();
                        webBinding.ruixingNoticeText.setVisibility(View.GONE);
                        webBinding.loadingGroup.setVisibility(View.GONE);
                        webBinding.noticeGroup.setVisibility(View.VISIBLE);
                        webBinding.typeWriterText.setIcon(getDrawable(com.alipay.android.glasspay.R.drawable.rokid_amount_bottom_tip_icon),
                                getResources().getDimensionPixelSize(com.alipay.android.glasspay.R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height),
                                getResources().getDimensionPixelSize(com.alipay.android.glasspay.R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height));
                        webBinding.typeWriterText.setRayNeoWhiteTheme();
                        webBinding.typeWriterText.setIconPadding(getResources().getDimensionPixelSize(com.alipay.android.glasspay.R.dimen.rokid_ruixing_lottie_image_margin_left));
                        webBinding.typeWriterText.setTextPadding(
                                getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_notice_left_right_padding),
                                getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_notice_left_right_padding),
                                getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_notice_top_bottom_padding)
                        );
                        webBinding.typeWriterText.setTextColorAndSize(com.alipay.android.glasspay.R.color.rayneo_white_common_text_color, com.alipay.android.glasspay.R.dimen.rokid_luckin_shop_name_distance_text_size);
                        webBinding.typeWriterText.setWidthRatio(0.45f);
                        // When the typed error toast finishes, the listener clears the countdown
                        // flag and rebuilds the pay-confirmation prompt from scratch, including
                        // clearing any icon and setting the text size.
                        TypewriterTextView.OnAnimationCompleteListener listener = new TypewriterTextView.OnAnimationCompleteListener() {
                            @Override
                            public void onAnimationComplete() {
                                runOnUiThread(() -> {
                                    Log.i(TAG, "order state onCountdownFinished called");
                                    // 通知组件层：倒计时已结束
                                    LuckinUiStateManager.getInstance(getApplicationContext()).setNoticeCountdownRunning(false);
                                    mBindingPair.updateView(binding1 -> {
                                        ViewRayneoLuckinCoffeeOrderWhiteBinding webBinding1 = getOrderBinding(binding1);
                                        if (webBinding1 != null) {
                                            webBinding1.getRoot().setVisibility(View.VISIBLE);
                                            webBinding1.getRoot().setAlpha(1f);
                                            webBinding1.ruixingNoticeText.setVisibility(View.VISIBLE);
                                            webBinding1.loadingGroup.setVisibility(View.GONE);
                                            webBinding1.noticeGroup.setVisibility(View.GONE);
                                            String defaultPrompt = getResources().getString(com.alipay.android.glasspay.R.string.amount_confirm);
                                            String promptLeftText = getResources().getString(com.alipay.android.glasspay.R.string.please_say);
                                            int defaultBorderColor = ContextCompat.getColor(RayNeoLuckinActivity.this, com.alipay.android.glasspay.R.color.rayneo_white_border_in_color);
                                            webBinding1.ruixingNoticeText.clearIcon();
                                            webBinding1.ruixingNoticeText.setRayNeoWhiteTheme();
                                            webBinding1.ruixingNoticeText.setLottieAnimation(
                                                    "rokid_anim/rokid_voice_detect_strong.json",
                                                    getResources().getDimensionPixelSize(com.alipay.android.glasspay.R.dimen.rokid_ruixing_lottie_image_width),
                                                    getResources().getDimensionPixelSize(com.alipay.android.glasspay.R.dimen.rokid_ruixing_lottie_image_height)
                                            );
                                            webBinding1.ruixingNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(com.alipay.android.glasspay.R.dimen.rokid_ruixing_lottie_image_margin_left));
                                            webBinding1.ruixingNoticeText.setTextPadding(
                                                    getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_notice_left_right_padding),
                                                    getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_notice_left_right_padding),
                                                    getResources().getDimension(com.alipay.android.glasspay.R.dimen.rokid_ruixing_notice_top_bottom_padding)
                                            );
                                            webBinding1.ruixingNoticeText.setTextSize(com.alipay.android.glasspay.R.dimen.rokid_common_top_tip_text_size);
                                            webBinding1.ruixingNoticeText.setText(defaultPrompt, promptLeftText, defaultBorderColor);
                                        }
                                        return null;
                                    });
                                });
                            }
                        };
                        // Only the left view gets the listener and raises the flag, so the restore
                        // runs once. Both views still type the toast.
                        if (mBindingPair.checkIsLeft(binding)) {
                            webBinding.typeWriterText.setOnAnimationCompleteListener(listener);
                            // 通知组件层：倒计时开始
                            LuckinUiStateManager.getInstance(getApplicationContext()).setNoticeCountdownRunning(true);
                        }

                        webBinding.typeWriterText.animateText(finalRuixingPayUIUpdateEvent1.getErrorToast());
                    }
                    return null;
                });
                return true;
            }
            return false;
        }

        /**
         * Creates a new tracker, then installs an adapter with an empty list and item animations
         * turned off, so list updates redraw without animation. The entering event then fills the
         * panel.
         */
        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            // 初始化UI
            rebindFocusTrackerToOrder();
            mBindingPair.updateView(binding -> {
                // 初始化RecyclerView
                ViewRayneoLuckinCoffeeOrderWhiteBinding webBinding = getOrderBinding(binding);
                if (webBinding != null) {
                    // 设置RecyclerView 取消item 动画
                    webBinding.rvCoffeeList.setItemAnimator(null);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(RayNeoLuckinActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    webBinding.rvCoffeeList.setLayoutManager(layoutManager);
                    RayneoLuckinOrderWhiteAdapter adapter = new RayneoLuckinOrderWhiteAdapter(RayNeoLuckinActivity.this, new ArrayList<>());
                    adapter.setTracker(mFocusTracker);
                    webBinding.rvCoffeeList.setAdapter(adapter);
                    // Null checks here guard against a tracker that was never built, unlike the
                    // recommend and shop panels.
                    if (mFocusTracker != null) {
                        mFocusTracker.setCurrentSelectPos(0);
                    }
                }
                return null;
            });
            if (mFocusTracker != null) {
                mFocusTracker.getFocusObj().setHasFocus(true);
            }
            updateLuckinOrderEvent(enterEvent);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            return updateLuckinOrderEvent(event);
        }

        @Override
        void onLeave() {
            super.onLeave();
            if (mAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }
            if (highlightAnimator != null) {
                // 先移除监听再取消动画
                highlightAnimator.removeAllListeners();
                highlightAnimator.cancel();
            }
            mBindingPair.updateView(binding -> {
                // 尚未inflate时无需处理
                if (binding.orderView.getParent() != null) {
                    return null;
                }
                View orderView = binding.getRoot().findViewById(com.alipay.android.glasspay.R.id.cl_order_view);
                if (orderView != null) {
                    ViewRayneoLuckinCoffeeOrderWhiteBinding webBinding = ViewRayneoLuckinCoffeeOrderWhiteBinding.bind(orderView);
                    webBinding.typeWriterText.cancelCountdown();
                    webBinding.ruixingNoticeText.clearLottieAnimation();
                    RayneoLuckinOrderWhiteAdapter adapter = (RayneoLuckinOrderWhiteAdapter) webBinding.rvCoffeeList.getAdapter();
                    if (adapter != null) {
                        // Emptying the adapter means a later entry never shows the previous
                        // order's items before new data arrives.
                        adapter.clear();
                    }
                    orderView.setVisibility(View.GONE);
                }
                return null;
            });
        }
    }

    // 取餐号状态
    protected class PickNumState extends UIState {
        public static final String NAME = "PickNumState";

        public PickNumState() {
            super(NAME);
        }

        /**
         * Shadows the activity's shared field, so startProgressTimer and other states' timer
         * cancels never touch this countdown. Only this state's own methods remove it.
         */
        private Runnable mAutoExitRunnable;
        /**
         * Read by isAutoFinishing while this state is current to decide whether an exit command
         * should be ignored.
         */
        private LuckinPickNumUpdateEvent dialogParams;

        // 获取绑定布局
        private ViewRokidLuckinCoffeePickNumWhiteBinding getPickNumBinding(LayoutRayNeoLuckinFragmentBinding mainBinding) {
            ViewStub viewStub = mainBinding.pickNumView;
            View pickNumView;
            // 首次inflate时parent不为null，需要inflate；后续直接复用已inflate的view
            if (viewStub.getParent() != null) {
                pickNumView = viewStub.inflate();
            } else {
                pickNumView = mainBinding.getRoot().findViewById(com.alipay.android.glasspay.R.id.cl_pick_num_view);
            }
            if (pickNumView != null) {
                return ViewRokidLuckinCoffeePickNumWhiteBinding.bind(pickNumView);
            }
            return null;
        }

        /**
         * Countdown like the dialog's: for 5 seconds it shows 5, 4, 3, 2, 1 at one-second steps
         * and finishes the activity on the sixth run. A new call removes the previous runnable
         * first, so only one count runs.
         */
        private void startAutoExitTimer(LuckinPickNumUpdateEvent params) {
            if (mAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }

            mAutoExitRunnable = new Runnable() {
                int remainingTime = params.getAutoExitTimeInSeconds(); // 初始倒计时时间

                @Override
                public void run() {
                    if (remainingTime > 0) {
                        mBindingPair.updateView(binding -> {
                            ViewRokidLuckinCoffeePickNumWhiteBinding webBinding = getPickNumBinding(binding);
                            if (webBinding != null) {
                                if (webBinding.bottomDialogText.getVisibility() != View.VISIBLE) {
                                    webBinding.bottomDialogText.setVisibility(View.VISIBLE);
                                }
                                // 更新显示的文本
                                String displayText = String.format(getString(com.alipay.android.glasspay.R.string.error_auto_exit_time_format), remainingTime);
                                webBinding.bottomDialogText.setText(displayText);
                            }
                            return null;
                        });

                        remainingTime--;
                        mUIHandler.postDelayed(this, 1000); // 每秒更新一次
                    } else {
                        Log.i(TAG, "finish call from dialog timer end");
                        finish(); // 倒计时结束后关闭界面
                    }
                }
            };

            mUIHandler.post(mAutoExitRunnable);
        }

        private boolean updatePickNumUI(GlassUIUpdateEvent uiEvent) {
            Log.i(TAG, "updatePickNumUI called");
            // 解析取餐数据
            LuckinPickNumUpdateEvent recomUpdateEvent = null;
            if (uiEvent.getData() != null) {
                try {
                    recomUpdateEvent = JSON.parseObject(uiEvent.getData(), LuckinPickNumUpdateEvent.class);
                } catch (Exception e) {
                    Log.e(TAG, "updatePickNumUI parse error", e);
                    return false;
                }
            }
            // Replaced on every call, even for types this state rejects, so isAutoFinishing
            // reflects the most recent pick-number data (null if none was sent).
            dialogParams = recomUpdateEvent;
            if (uiEvent.getType() == GlassUIUpdateEvent.Type.LUCKIN_PICK_NUM_EVENT_START) {
                final LuckinPickNumUpdateEvent finalRecomUpdateEvent = recomUpdateEvent;

                mBindingPair.updateView(binding -> {
                    ViewRokidLuckinCoffeePickNumWhiteBinding webBinding = getPickNumBinding(binding);
                    if (webBinding == null || finalRecomUpdateEvent == null) {
                        return null;
                    }
                    webBinding.getRoot().setVisibility(View.VISIBLE);
                    webBinding.dialogContainer.setRayNeoWhiteTheme();
                    webBinding.tvPickNum.setText(finalRecomUpdateEvent.getPickNum());
                    String assemblyTime = finalRecomUpdateEvent.getPickTime();
                    // The time sits after a two-character prefix, so the bold span runs from index
                    // 2 to 2 plus its length. For "10:30" the text is "预计10:30完成" and indices 2 to
                    // 7 are bold.
                    String defaultText = "预计" + assemblyTime + "完成";
                    SpannableStringBuilder styledAssemblyText = new SpannableStringBuilder(defaultText);
                    styledAssemblyText.setSpan(new StyleSpan(Typeface.BOLD), 2, 2 + assemblyTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    webBinding.tvPickTime.setText(styledAssemblyText);
                    // A positive auto-exit starts the countdown from the left binding only.
                    // Otherwise any running countdown is removed and the field is cleared.
                    if (finalRecomUpdateEvent.getAutoExitTimeInSeconds() > 0) {
                        if (mBindingPair.checkIsLeft(binding)) {
                            startAutoExitTimer(finalRecomUpdateEvent);
                        }
                    } else {
                        if (mAutoExitRunnable != null) {
                            mUIHandler.removeCallbacks(mAutoExitRunnable);
                            mAutoExitRunnable = null;
                        }
                    }
                    return null;
                });
                return true;
            } else {
                return false;
            }
        }

        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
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
            if (mAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mAutoExitRunnable);
            }
            mBindingPair.updateView(binding -> {
                // 尚未inflate时无需处理
                if (binding.pickNumView.getParent() != null) {
                    return null;
                }
                View pickNumView = binding.getRoot().findViewById(com.alipay.android.glasspay.R.id.cl_pick_num_view);
                if (pickNumView != null) {
                    pickNumView.setVisibility(View.GONE);
                }
                return null;
            });
        }
    }

    // Intent 参数键
    public static final String INTENT_KEY_TYPE = "type";
    /**
     * Intent extra keys read by parseUIEvent: the event type string and its JSON payload.
     */
    public static final String INTENT_KEY_DATA = "data";

    /**
     * Rotated by the full-panel loading countdown (isBottomLoading false), one phrase per three
     * seconds.
     */
    private static final String[] LOADING_PHRASES = {
            "Lucky正在思考...",
            "为你检索商品信息...",
            "正在定位最近的门店...",
            "请耐心，咖啡马上来..."
    };
    /**
     * Rotated by the bottom-loading countdowns (isBottomLoading true) used inside the bind,
     * recommend, shop, order and error panels.
     */
    private static final String[] BOTTOM_LOADING_PHRASES = {
            "Lucky正在思考...",
            "正在查询信息...",
            "再给Lucky一点时间..."
    };

    /**
     * Uses mLoadingTimeOut, set to 25 seconds in the constructor.
     */
    private void startProgressTimer(Function1<LayoutRayNeoLuckinFragmentBinding, TextView> getTvTipsFunc, boolean isBottomLoading) {
        startProgressTimer(getTvTipsFunc, isBottomLoading, mLoadingTimeOut);
    }

    /**
     * Replaces the shared countdown, shows a rotating phrase with the seconds left once a second,
     * and opens the timeout dialog at zero. getTvTipsFunc resolves the tips view on each binding,
     * so one runnable updates both views.
     */
    private void startProgressTimer(Function1<LayoutRayNeoLuckinFragmentBinding, TextView> getTvTipsFunc,
                                    boolean isBottomLoading, int loadingTimeOutInSeconds) {
        if (mAutoExitRunnable != null) {
            mUIHandler.removeCallbacks(mAutoExitRunnable);
        }

        // The phrase index is (elapsed / 3) mod count. With 25 seconds and four phrases, 25–23 s
        // show phrase 0, 22–20 s phrase 1, 19–17 s phrase 2, 16–14 s phrase 3, and 13–11 s wrap
        // back to phrase 0.
        final String[] phrases = isBottomLoading ? BOTTOM_LOADING_PHRASES : LOADING_PHRASES;
        mAutoExitRunnable = new Runnable() {
            int remainingTime = loadingTimeOutInSeconds; // 初始倒计时时间

            @Override
            public void run() {
                if (remainingTime > 0) {
                    // 替换文字 每3秒换一条
                    final String displayText = phrases[((loadingTimeOutInSeconds - remainingTime) / 3) % phrases.length]
                            + "(" + remainingTime + "s)";
                    mBindingPair.updateView(binding -> {
                        TextView tvTips = getTvTipsFunc.invoke(binding);
                        if (tvTips != null) {
                            tvTips.setText(displayText);
                        }
                        return null;
                    });
                    // After the tick at 1 s the count reaches 0, so the timeout dialog opens one
                    // second later, about 25 seconds after the first tick.
                    remainingTime--;
                    mUIHandler.postDelayed(this, 1000); // 每秒更新一次
                } else {
                    Log.i(TAG, "progress timer end");
                    showProgressTimeEndDialog();
                }
            }
        };

        mUIHandler.post(mAutoExitRunnable);
    }

    /**
     * Plays the timeout voice, then builds dialog params with an error animation and a 3-second
     * auto-exit. They are serialized to JSON and sent through changeUIToState to DialogState,
     * which parses them back, shows the dialog and finishes the activity when its countdown ends.
     */
    private void showProgressTimeEndDialog() {
        GlassVoiceMgr.playVoiceEnum(GlassVoiceEnum.GV_COFFEE_EXIT_WITH_TIME_END, 1, false);
        GlassUIDialogParams.Builder builder = new GlassUIDialogParams.Builder();
        builder.message(getString(com.alipay.android.glasspay.R.string.rokid_luckin_coffee_loading_end_title));
        builder.subMessage(getString(com.alipay.android.glasspay.R.string.rokid_luckin_coffee_loading_end_msg));
        // 设置动画或图标
        builder.topAnimViewResourceId("rokid_anim/rokid_common_error.json");
        builder.autoExitTimeInSeconds(3);
        GlassUIUpdateEvent uiUpdateEvent = new GlassUIUpdateEvent(
                GlassUIUpdateEvent.Type.SHOW_DIALOG,
                JSON.toJSONString(builder.build())
        );
        changeUIToState(DialogState.NAME, uiUpdateEvent);
    }

    /**
     * Filled once by initAllUIStates and keyed by each state's NAME. changeUIToState finishes the
     * activity for a name that is not in it.
     */
    private Map<String, UIState> mUIStates = new HashMap<>();
    /**
     * Set by changeUIToState before the old state's onLeave runs. Routing, isAutoFinishing, the
     * confirm handlers and onStop all read it.
     */
    private UIState mCurrentState;
    /**
     * Null until onCreate creates it. States and timers post to it, so no event may be handled
     * before onCreate.
     */
    private Handler mUIHandler;
    private String mPendingAsrText = "";
    /**
     * Taken from the base class in onCreate, after super.onCreate.
     */
    private BindingPair<LayoutRayNeoLuckinFragmentBinding> mBindingPair;

    public RayNeoLuckinActivity() {
        // Field initializers run before the constructor body, so mUIStates already exists here.
        // The inner states capture this activity instance.
        initAllUIStates();
        mUIHandler = null;
        // Default number of seconds for the loading countdowns.
        mLoadingTimeOut = 25;
    }

    /**
     * Maps the global flow state to the command sent on a click. States not listed return null,
     * and the caller then sends nothing.
     */
    private AgentRequestManager.LuckinCommandType getCommandTypeByState(GlobalState globalState) {
        switch (globalState) {
            case COFFEE_AUTH:
                return AgentRequestManager.LuckinCommandType.GIVE_AUTH;
            case COFFEE_RECOMMEND:
                return AgentRequestManager.LuckinCommandType.SELECT_COFFEE;
            case COFFEE_SHOP_SELECT:
                return AgentRequestManager.LuckinCommandType.SELECT_SHOP;
            case COFFEE_ORDER_REVIEW:
                return AgentRequestManager.LuckinCommandType.CONFIRM_PAY;
        }
        return null;
    }

    /**
     * Forwards to BindState when it is current, otherwise switches to it with this event as the
     * enter event. The other handle* methods follow the same pattern for their states.
     */
    private void handleBindEvent(GlassUIUpdateEvent event) {
        Log.d(TAG, "handleBindEvent: event=" + event);

        if (mCurrentState != null && mCurrentState.getName().equals(BindState.NAME)) {
            // 当前处于绑定状态，直接处理事件
            mCurrentState.onEvent(event);
        } else {
            // 切换到绑定状态
            changeUIToState(BindState.NAME, event);
        }
    }

    // 公共方法：改变UI状态
    protected void changeUIToState(String stateName, GlassUIUpdateEvent enterEvent) {
        // Off the main thread the call is re-posted through runOnUiThread with the same arguments,
        // so every transition happens on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    changeUIToState(stateName, enterEvent);
                }
            });
            return;
        }
        UIState nextState = mUIStates.get(stateName);
        // An unknown state name finishes the activity instead of leaving the screen unchanged.
        if (nextState == null) {
            Log.d(TAG, "changeUIToState: next state is null for '" + stateName + "', need finish current activity");
            // 没有下一个状态，关闭当前 Activity
            finish();
            return;
        }
        if (mCurrentState != null) {
            Log.d(TAG, "changeUIToState old:" + mCurrentState.getName());
        }
        Log.d(TAG, "changeUIToState next:" + nextState.getName());
        UIState old = mCurrentState;
        // The new state is recorded before the old state's onLeave runs, and onLeave runs before
        // onEnter. If the order were reversed, the old state's removal of the shared timer could
        // cancel a timer the new state had just started. Re-entering the current state also runs
        // its onLeave and onEnter.
        mCurrentState = nextState;

        if (old != null) {
            old.onLeave();
        }
        nextState.onEnter(enterEvent);
    }

    private void handleErrorStateEvent(GlassUIUpdateEvent event) {
        Log.d(TAG, "handleErrorStateEvent: event=" + event);

        if (mCurrentState != null && mCurrentState.getName().equals(ErrorState.NAME)) {
            // 当前处于错误状态，直接处理事件
            mCurrentState.onEvent(event);
        } else {
            // 切换到错误状态
            changeUIToState(ErrorState.NAME, event);
        }
    }

    // 通用ui事件处理方法框架
    private void handleNewIntent(Intent intent) {
        if (intent == null) {
            Log.d(TAG, "handleNewIntent: intent is null, ignore ui update");
            return;
        }
        // A missing or empty type yields null and the intent is ignored.
        GlassUIUpdateEvent updateEvent = parseUIEvent(intent);
        if (updateEvent == null) {
            Log.d(TAG, "handleNewIntent: updateEvent is null, ignore ui update");
            return;
        }
        Runnable realRun = new Runnable() {
            @Override
            public void run() {
                // Checked inside the posted runnable, so an event that arrives while the activity
                // is finishing does not restart timers or transitions.
                if (isFinishing()) { // 当前 activity 正在结束中
                    Log.d(TAG, "handleNewIntent: activity is finishing, ignore ui update");
                    return;
                }
                if (mCurrentState != null) {
                    Log.d(TAG, "handleNewIntent mCurrentState = " + mCurrentState.getName());
                } else {
                    Log.d(TAG, "handleNewIntent mCurrentState = null");
                }
                // The current state gets the first chance to handle the event. Routing below runs
                // only when it returns false, which is how shared types such as bottom loading
                // stay within the current panel.
                if (mCurrentState != null && mCurrentState.onEvent(updateEvent)) {
                    // 如果当前状态已经处理了事件，则不再继续处理
                    Log.d(TAG, "handleNewIntent: current state " + mCurrentState.getName() + " handle event + " + updateEvent);
                    return;
                }
                // 检查是否需要切换状态
                if (updateEvent.getType().value.startsWith("luckin_recommend")) {
                    handleRecommendEvent(updateEvent);
                } else if (updateEvent.getType().value.startsWith("luckin_order")) {
                    handleOrderStateEvent(updateEvent);
                } else if (updateEvent.getType().value.startsWith("luckin_shop_address")) {
                    handleShopAddressStateEvent(updateEvent);
                } else if (updateEvent.getType().value.startsWith("luckin_bind_phone")) {
                    handleBindEvent(updateEvent);
                } else if (updateEvent.getType().value.startsWith("luckin_pick_num")) {
                    handlePickNumEvent(updateEvent);
                } else if (updateEvent.getType() == GlassUIUpdateEvent.Type.SHOW_DIALOG) {
                    handleShowDialogEvent(updateEvent);
                } else if (updateEvent.getType()== GlassUIUpdateEvent.Type.LUCKIN_LOADING) {
                    handleShowLoadingEvent(updateEvent);
                } else if (updateEvent.getType()== GlassUIUpdateEvent.Type.LUCKIN_ERROR) {
                    handleErrorStateEvent(updateEvent);
                } else if (updateEvent.getType() == GlassUIUpdateEvent.Type.COMMAND_EXIT) {
                    // The exit is posted to mUIHandler, so it runs on a later pass of the message
                    // loop, after work already queued.
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "handleNewIntent: exit command received");
                            // While a pick-number or dialog screen counts down with ignore-exit
                            // set, exit commands are dropped and the screen closes only when its
                            // countdown ends.
                            if(isAutoFinishing()) {
                                Log.d(TAG, "handleNewIntent: ignore exit command received, auto finishing");
                                return;
                            }
                            if (!isFinishing()) {
                                Log.i(TAG, "finish call from handleNewIntent");
                                finish(); // 关闭当前界面
                            }
                        }
                    });
                } else {
                    Log.d(TAG, "handleNewIntent: unknown event type + " + updateEvent + ", need add handle logic");
                }
            }
        };

        runOnUiThread(realRun);
    }

    /**
     * Registers all eight states under their NAME constants. The dialog and loading keys are
     * "Dialog" and "Loading", not class-style names.
     */
    protected void initAllUIStates() {
        mUIStates.put(BindState.NAME, new BindState());
        mUIStates.put(RecommendState.NAME, new RecommendState());
        mUIStates.put(OrderState.NAME, new OrderState());
        mUIStates.put(ShopAddressState.NAME, new ShopAddressState());
        mUIStates.put(PickNumState.NAME, new PickNumState());
        mUIStates.put(DialogState.NAME, new DialogState());
        mUIStates.put(LoadingState.NAME, new LoadingState());
        mUIStates.put(ErrorState.NAME, new ErrorState());
    }

    // 当前是否处于忽略退出指令、正在自动倒计时退出的状态
    public boolean isAutoFinishing() {
        // True only when the current state is the pick-number or dialog state, its params set the
        // ignore-exit flag, and its auto-exit time is positive. Every other case returns false.
        if (mCurrentState instanceof PickNumState) {
            PickNumState pickNumState = (PickNumState) mCurrentState;
            LuckinPickNumUpdateEvent dialogParams = pickNumState.dialogParams;
            if (dialogParams != null
                    && dialogParams.isIgnoreCommandExit()
                    && dialogParams.getAutoExitTimeInSeconds() > 0) {
                Log.d(TAG, "isAutoFinishing called, return true");
                return true;
            }
            Log.d(TAG, "isAutoFinishing called, not in ignoreCommand finishing dialog state, return false");
            return false;
        } else if (mCurrentState instanceof DialogState) {
            DialogState dialogState = (DialogState) mCurrentState;
            GlassUIDialogParams dialogParams = dialogState.dialogParams;

            if (dialogParams != null
                    && dialogParams.ignoreCommandExit()
                    && dialogParams.getAutoExitTimeInSeconds() > 0) {
                Log.d(TAG, "isAutoFinishing called, return true");
                return true;
            }
            Log.d(TAG, "isAutoFinishing called, not in ignoreCommand finishing dialog state, return false");
            return false;
        } else {
            Log.d(TAG, "isAutoFinishing called, not in dialog state, return false");
            return false;
        }
    }

    /**
     * Assigned 25 in the constructor and passed by the short startProgressTimer overload as the
     * countdown length in seconds.
     */
    private int mLoadingTimeOut;

    /**
     * A missing or empty type returns null. The data extra may be null, and the states treat null
     * data as having nothing to show.
     */
    private GlassUIUpdateEvent parseUIEvent(Intent intent) {
        String type = intent.getStringExtra(INTENT_KEY_TYPE);
        String data = intent.getStringExtra(INTENT_KEY_DATA);

        // 创建 GlassUIUpdateEvent 对象
        if (TextUtils.isEmpty(type)) {
            Log.d(TAG, "createDataObject: type is empty, ignore ui update");
            return null;
        }
        return GlassUIUpdateEvent.create(
                type,
                data
        );
    }

    /**
     * Forwards order events to OrderState when it is current, otherwise enters it with this event.
     */
    private void handleOrderStateEvent(GlassUIUpdateEvent event) {
        Log.d(TAG, "handleOrderStateEvent: event=" + event);

        if (mCurrentState != null && mCurrentState.getName().equals(OrderState.NAME)) {
            // 当前处于订单状态，直接处理事件
            mCurrentState.onEvent(event);
        } else {
            // 切换到订单状态
            changeUIToState(OrderState.NAME, event);
        }
    }

    /**
     * Forwards pickup-number events to PickNumState when it is current, otherwise enters it with
     * this event.
     */
    private void handlePickNumEvent(GlassUIUpdateEvent event) {
        Log.d(TAG, "handlePickNumEvent: event=" + event);

        if (mCurrentState != null && mCurrentState.getName().equals(PickNumState.NAME)) {
            // 当前处于取餐号状态，直接处理事件
            mCurrentState.onEvent(event);
        } else {
            // 切换到取餐号状态
            changeUIToState(PickNumState.NAME, event);
        }
    }

    /**
     * Forwards recommend events to RecommendState when it is current, otherwise enters it, which
     * rebuilds the tracker and list adapters.
     */
    private void handleRecommendEvent(GlassUIUpdateEvent event) {
        Log.d(TAG, "handleRecommendEvent: event=" + event);

        if (mCurrentState != null && mCurrentState.getName().equals(RecommendState.NAME)) {
            // 当前处于推荐状态，直接处理事件
            mCurrentState.onEvent(event);
        } else {
            // 切换到推荐状态
            changeUIToState(RecommendState.NAME, event);
        }
    }

    /**
     * Forwards shop-address events to ShopAddressState when it is current, otherwise enters it,
     * which rebuilds the tracker and list adapters.
     */
    private void handleShopAddressStateEvent(GlassUIUpdateEvent event) {
        Log.d(TAG, "handleShopAddressStateEvent: event=" + event);

        if (mCurrentState != null && mCurrentState.getName().equals(ShopAddressState.NAME)) {
            // 当前处于门店选择状态，直接处理事件
            mCurrentState.onEvent(event);
        } else {
            // 切换到门店选择状态
            changeUIToState(ShopAddressState.NAME, event);
        }
    }

    /**
     * Runs on a click only while the shop panel is current and a tracker exists. It reads the
     * focused shop from the left list's adapter and sends a SELECT_SHOP request with the shop name
     * and the focus position as a string, for example "2" for the third item.
     */
    private void handleShopSelectConfirm() {
        Log.d(TAG, "handleShopSelectConfirm enter");
        if (mFocusTracker == null) {
            return;
        }
        if (!(mCurrentState instanceof ShopAddressState)) {
            return;
        }
        // The left list stands for both views, since the tracker keeps both lists on the same
        // position.
        RecyclerView coffeeShopListView = (RecyclerView) mFocusTracker.getMPair().getLeft();
        RokidLuckinCoffeeShopAdapterWhite adapter = (RokidLuckinCoffeeShopAdapterWhite) coffeeShopListView.getAdapter();
        if (adapter != null) {
            RokidLuckinShop coffeeShop = adapter.getCurrentData();
            if (coffeeShop == null) {
                Log.e(TAG, "handleShopSelectConfirm: getCurrentData() returned null, pos=" + mFocusTracker.getCurrentSelectPos());
                return;
            }
            int pos = mFocusTracker.getCurrentSelectPos();
            Log.d(TAG, "handleShopSelectConfirm: shop=" + coffeeShop.getName() + " pos=" + pos);
            // send request
            mPendingAsrText = coffeeShop.getName();

            AgentRequestManager.agentRequest(
                    AlipayGlassSdk.getInstance(this.getApplicationContext()).getGlassSDKImpl().getMetaInfo(),
                    AgentRequestManager.SceneCode.coffee,
                    AgentRequestManager.LuckinCommandType.SELECT_SHOP,
                    mPendingAsrText,
                    String.valueOf(pos)
            );
        }
    }

    /**
     * Forwards dialog events to DialogState when it is current, otherwise enters it. The timeout
     * dialog from startProgressTimer also enters through changeUIToState.
     */
    private void handleShowDialogEvent(GlassUIUpdateEvent event) {
        Log.d(TAG, "handleShowDialogEvent: event=" + event);

        if (mCurrentState != null && mCurrentState.getName().equals(DialogState.NAME)) {
            // 当前处于对话框状态，直接处理事件
            mCurrentState.onEvent(event);
        } else {
            // 切换到对话框状态
            changeUIToState(DialogState.NAME, event);
        }
    }

    /**
     * Forwards loading events to LoadingState when it is current, otherwise enters it.
     */
    private void handleShowLoadingEvent(GlassUIUpdateEvent event) {
        Log.d(TAG, "handleShowLoadingEvent: event=" + event);

        if (mCurrentState != null && mCurrentState.getName().equals(LoadingState.NAME)) {
            // 当前处于加载状态，直接处理事件
            mCurrentState.onEvent(event);
        } else {
            // 切换到加载状态
            changeUIToState(LoadingState.NAME, event);
        }
    }

    /**
     * Starts a coroutine in the lifecycle scope that collects temple actions with collectLatest,
     * so a new action cancels handling of the previous one. Actions act only when a tracker
     * exists, it has focus, the activity is resumed and the action is not consumed.
     */
    private void initEvent() {
        // 初始化TempleActionViewModel
        final TempleActionViewModel templeActionViewModel = new ViewModelProvider(this).get(TempleActionViewModel.class);

        // 状态收集（只收集最新的一个事件）
        templeActionJob = BuildersKt.launch(
                LifecycleOwnerKt.getLifecycleScope(this),
                EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT,
                new Function2<CoroutineScope, Continuation<? super Unit>, Object>() {
                    @Override
                    public Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
                        // The suspend result of collectLatest is returned so the coroutine
                        // suspends for as long as the flow keeps emitting.
                        return FlowKt.collectLatest(
                                templeActionViewModel.getState(),
                                new Function2<TempleAction, Continuation<? super Unit>, Object>() {
                                    @Override
                                    public Object invoke(TempleAction action, Continuation<? super Unit> innerContinuation) {
                                        // No list state has entered yet, so there is no tracker to
                                        // pass actions to.
                                        if (mFocusTracker == null) {
                                            // 还没有初始化完成
                                            Log.d(TAG, "mFocusTracker is null");
                                            return Unit.INSTANCE;
                                        }
                                        if (mFocusTracker.getFocusObj().getHasFocus() && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && !action.getConsumed()) {
                                            mFocusTracker.handleActionEvent(action, new Function1<TempleAction, Unit>() {
                                                @Override
                                                public Unit invoke(TempleAction innerAction) {
                                                    // A double click finishes the activity in every
                                                    // state.
                                                    if (innerAction instanceof TempleAction.DoubleClick) {
                                                        finish();
                                                        return Unit.INSTANCE;
                                                    }
                                                    if (innerAction instanceof TempleAction.Click) {
                                                        Log.d(TAG, "Click enter");
                                                        if (!((TempleAction.Click) innerAction).getConsumed()) {
                                                            // 推荐状态确认咖啡，门店选择状态确认门店
                                                            GlobalState globalState = GlassStateMachine.getState();
                                                            if (globalState == GlobalState.COFFEE_RECOMMEND) {
                                                                handleRecommendConfirm();
                                                            } else if (globalState == GlobalState.COFFEE_SHOP_SELECT) {
                                                                handleShopSelectConfirm();
                                                            } else {
                                                                // 其他状态按固定指令发送请求
                                                                Log.d(TAG, "other state enter");
                                                                AgentRequestManager.LuckinCommandType commandType = getCommandTypeByState(globalState);
                                                                if (commandType == null) {
                                                                    return Unit.INSTANCE;
                                                                }
                                                                // Only auth and pay-confirm commands are sent from
                                                                // here, each with empty text and position.
                                                                if (commandType == AgentRequestManager.LuckinCommandType.GIVE_AUTH
                                                                        || commandType == AgentRequestManager.LuckinCommandType.CONFIRM_PAY
                                                                ) {
                                                                    AgentRequestManager.agentRequest(
                                                                            AlipayGlassSdk.getInstance(getApplicationContext()).getGlassSDKImpl().getMetaInfo(),
                                                                            AgentRequestManager.SceneCode.coffee,
                                                                            commandType,
                                                                            "",
                                                                            ""
                                                                    );
                                                                }
                                                            }
                                                        }
                                                    } else if (innerAction instanceof TempleAction.SlideForward) {
                                                        // Slides are logged only here. Any movement of the
                                                        // focus between items is left to the tracker's
                                                        // handleActionEvent.
                                                        Log.d(TAG, "SlideForward enter");
                                                    } else if (innerAction instanceof TempleAction.SlideBackward) {
                                                        Log.d(TAG, "SlideBackward enter");
                                                    } else if (innerAction instanceof TempleAction.SlideUpwards) {
                                                        Log.d(TAG, "SlideUpwards enter");
                                                    } else if (innerAction instanceof TempleAction.SlideDownwards) {
                                                        Log.d(TAG, "SlideDownwards enter");
                                                    }
                                                    return Unit.INSTANCE;
                                                }
                                            });
                                            return Unit.INSTANCE;
                                        }
                                        Log.d(TAG, "mFocusTracker has no focus or action consumed");
                                        return Unit.INSTANCE;
                                    }
                                }, continuation);
                    }
                }
        );
    }

    /**
     * Sends a SELECT_COFFEE request with the focused coffee's name and position, but only when the
     * recommend panel is current, a tracker exists and the adapter returns a current item.
     */
    private void handleRecommendConfirm() {
        Log.d(TAG, "handleRecommendConfirm enter");
        if (mFocusTracker == null) {
            return;
        }
        if (!(mCurrentState instanceof RecommendState)) {
            return;
        }
        // The left list stands for both views, since the tracker keeps both on the same position.
        RecyclerView coffeeTypeListView = (RecyclerView) mFocusTracker.getMPair().getLeft();
        RokidLuckinCoffeeTypeAdapterWhite adapter = (RokidLuckinCoffeeTypeAdapterWhite) coffeeTypeListView.getAdapter();
        if (adapter != null) {
            RokidLuckinCoffeeType coffee = adapter.getCurrentData();
            if (coffee == null) {
                Log.e(TAG, "handleRecommendConfirm: getCurrentData() returned null, pos=" + mFocusTracker.getCurrentSelectPos());
                return;
            }
            int pos = mFocusTracker.getCurrentSelectPos();
            Log.d(TAG, "handleRecommendConfirm: coffee=" + coffee.getName() + " pos=" + pos);
            // send request
            mPendingAsrText = coffee.getName();

            AgentRequestManager.agentRequest(
                    AlipayGlassSdk.getInstance(this.getApplicationContext()).getGlassSDKImpl().getMetaInfo(),
                    AgentRequestManager.SceneCode.coffee,
                    AgentRequestManager.LuckinCommandType.SELECT_COFFEE,
                    mPendingAsrText,
                    String.valueOf(pos)
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate called " + this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Keeps the screen on while the flow is shown. The screen-off receiver below finishes the
        // activity if the screen turns off anyway.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mBindingPair = getMBindingPair();
        registerScreenReceiver();

        // Created before the first intent is handled, because states and timers post to this
        // handler during onEnter.
        mUIHandler = new Handler();
        handleNewIntent(getIntent());
        // Started after the first intent, so an initial list state has already built mFocusTracker
        // when actions begin arriving.
        initEvent();
    }

    private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Turning the screen off ends the flow. Screen-on only logs.
            if(Intent.ACTION_SCREEN_OFF.equals(action)) {
                Log.i(TAG, "screen off");
                finish();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.i(TAG,"screen on");
            }
        }
    };


    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(filter, Intent.ACTION_SCREEN_ON);
        PrivacyAdditionalProxy.addAction(filter, Intent.ACTION_SCREEN_OFF);
        // Registered in onCreate and unregistered in onDestroy, so the two calls stay paired for
        // the activity's lifetime.
        registerReceiver(mScreenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        unregisterReceiver(mScreenReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterScreenReceiver();

        // 提前取消ActionState收集，避免页面退出时持有协程引用
        if (templeActionJob != null) {
            // Cancels the collector so no action handler runs after destruction and the job does
            // not keep a reference to the activity.
            templeActionJob.cancel(null);
            templeActionJob = null;
        }

        // Clears LottieHelper's cache once the activity is gone.
        LottieHelper.clearCache();
        Log.d(TAG, "onDestroy called " + this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent called, activity " + this);
        // setIntent stores the newest intent, so the replay in onStart uses the latest event, not
        // the one that launched the activity.
        setIntent(intent);
        handleNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag here and in onStart cancels the delayed onLeave that onStop scheduled,
        // when the activity returns within 300 ms.
        pendingLeave = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart called " + this);
        pendingLeave = false;
        // Replays the stored intent to the current state. This also runs on the first start right
        // after onCreate, so the launching event is offered to the current state a second time.
        if (mCurrentState != null) {
            // 已有状态时重新处理当前Intent
            handleNewIntent(getIntent());
        }
    }

    /**
     * Set in onStop and cleared in onStart and onResume. The delayed check in onStop reads it to
     * decide whether the activity really left.
     */
    private boolean pendingLeave = false;

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop called " + this);
        pendingLeave = true;
        // Waits 300 ms before running onLeave, so a brief stop followed by a restart keeps timers
        // and panels. mCurrentState is not cleared, so a later onStart replay is handled by the
        // same state.
        mUIHandler.postDelayed(()->{
            if(pendingLeave && mCurrentState != null){
                mCurrentState.onLeave();
            }
        }, 300L);
    }
}
