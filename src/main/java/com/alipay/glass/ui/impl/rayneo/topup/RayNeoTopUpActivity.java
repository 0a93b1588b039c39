/*
 * Runs a top-up flow for a phone number as a small state machine of screens: choose a package,
 * confirm the amount, speak a phone number, a loading view and a result dialog. Each intent
 * carries a type and a JSON data string. handleNewIntent turns it into an update event and offers
 * it first to the current UIState; if that state declines, the event is routed by type to a
 * handler that either forwards it or calls changeUIToState, which runs the old state's onLeave
 * before the new state's onEnter. All view changes go through mBindingPair.updateView, and voice
 * tasks and timers are started only for the binding that checkIsLeft accepts. Temple gestures
 * arrive through a coroutine, and onStop/onStart leave and later re-enter the current state.
 */
package com.alipay.glass.ui.impl.rayneo.topup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.alipay.android.glasspay.R;
import com.alipay.android.glasspay.databinding.LayoutRayNeoTopupFragmentBinding;
import com.alipay.android.glasspay.databinding.ViewRokidCommonDialogWhiteBinding;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeCommonLoadingWhiteBinding;
import com.alipay.android.glasspay.databinding.ViewRokidTopupAmountWhiteBinding;
import com.alipay.android.glasspay.databinding.ViewRokidTopupInputWhiteBinding;
import com.alipay.android.glasspay.databinding.ViewRokidTopupSelectWhiteBinding;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.glass.AgentRequestManager;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.log.Log;
import com.alipay.glass.ui.GlassUIDialogParams;
import com.alipay.glass.ui.GlassUIUpdateEvent;
import com.alipay.glass.ui.impl.rayneo.RayNeoUILifecycleManager;
import com.alipay.glass.ui.impl.rokid.topup.TopUpSelectAdapterWhite;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpAmountUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpModifyPhoneUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpPrice;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpSelectUpdateEvent;
import com.alipay.glass.ui.voice.GlassVoiceEnum;
import com.alipay.glass.ui.voice.GlassVoiceMgr;
import com.alipay.topUp.TopUpHelper;
import com.alipay.util.LottieHelper;
import com.alipay.util.TimerManager;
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

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowKt;

/**
 * The base activity is typed with the top-up layout binding, and its getMBindingPair supplies the
 * left and right binding pair that every state draws through.
 */
public class RayNeoTopUpActivity extends BaseMirrorActivity<LayoutRayNeoTopupFragmentBinding> {
    private static final String TAG = "RayNeoTopUpActivity";
    /**
     * Keys for the intent extras read by parseUIEvent. A sender must put the event type under
     * "type", which is required, and the JSON payload that the states parse under "data".
     */
    public static final String INTENT_KEY_TYPE = "type";
    public static final String INTENT_KEY_DATA = "data";

    /**
     * Static, so one manager is shared by every instance of this activity in the process and
     * outlives any single instance. The code shown here only stores and returns it.
     */
    private static RayNeoUILifecycleManager sLifeCycleManager;

    public static RayNeoUILifecycleManager getRayNeoUILifecycleManager() {
        return sLifeCycleManager;
    }

    public static void setRayNeoUILifecycleManager(RayNeoUILifecycleManager manager) {
        sLifeCycleManager = manager;
    }

    /**
     * Assigned in onCreate from the base class. Every state draws through it, so no state method
     * that touches views may run before onCreate.
     */
    private BindingPair<LayoutRayNeoTopupFragmentBinding> mBindingPair;
    /**
     * Created only in SelectState.onEnter and never cleared. Tap handling in initEvent therefore
     * does nothing until the select screen has been entered once, and after that the tracker stays
     * set while other states are current.
     */
    private RecyclerViewFocusTracker mFocusTracker;


    /**
     * Filled once by the constructor with one instance per state name. The same instance is reused
     * on every visit, so fields such as mPhone or mAmountTTS persist until that state's onLeave
     * clears them.
     */
    private Map<String, UIState> mUIStates;
    /**
     * The state whose views are showing. changeUIToState assigns it before calling the old state's
     * onLeave, and the delayed runnables compare against it so they can drop work belonging to a
     * state that has since been left.
     */
    private UIState mCurrentState;

    /**
     * Job that collects temple actions. It is started in initEvent and cancelled in onDestroy.
     */
    private Job templeActionJob;

    /**
     * Price text of the last confirmed package, sent as the text argument of the SELECT_ITEM agent
     * request.
     */
    private String mPendingAsrText = "";

    /**
     * The most recent flash animation from startUpdateFlashAnimator. SelectState and AmountState
     * cancel it in onLeave so the phone number stops flashing once the screen changes.
     */
    private android.animation.AnimatorSet highlightAnimator;

    /**
     * Set to true by onStop and back to false by onStart or onResume. The runnable that onStop
     * posts for 300 ms later leaves the state only if this is still true, so a quick stop/start
     * cycle leaves the views untouched.
     */
    private boolean pendingLeave = false;

    /**
     * True once the deferred leave from onStop has run, until onStart replays or a new intent
     * arrives.
     */
    private boolean leftOnStop = false;

    /**
     * Finishes the activity when the screen turns off; the screen-on event is only logged. The
     * receiver is registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Log.i(TAG, "screen off");
                finish();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                Log.i(TAG, "screen on");
            }
        }
    };

    /**
     * Runs before onCreate, so the state map exists before the first intent is handled. mUIHandler
     * stays null until onCreate creates it, and every path that posts to the handler depends on
     * onCreate having run first.
     */
    public RayNeoTopUpActivity() {
        mUIStates = new HashMap<>();
        initAllUIStates();
        mUIHandler = null;
    }


    /**
     * Reached from handleNewIntent only after the current state has declined the event. If
     * AmountState is already current it receives the same event again through onEvent; otherwise
     * the event becomes the enter event of a transition to AmountState.
     */
    private void handleAmountEvent(GlassUIUpdateEvent event) {
        Log.d(TAG, "handleAmountEvent: event=" + event);
        if (mCurrentState != null && mCurrentState.getName().equals(AmountState.NAME)) {
            mCurrentState.onEvent(event);
        } else {
            changeUIToState(AmountState.NAME, event);
        }
    }

    /**
     * Same routing as handleAmountEvent, for InputState: a second onEvent call if InputState is
     * current, otherwise a transition that passes this event to onEnter.
     */
    private void handleInputEvent(GlassUIUpdateEvent event) {
        Log.d(TAG, "handleInputEvent: event=" + event);
        if (mCurrentState != null && mCurrentState.getName().equals(InputState.NAME)) {
            mCurrentState.onEvent(event);
        } else {
            changeUIToState(InputState.NAME, event);
        }
    }

    /**
     * Runs delayed state work, dialog countdown ticks and the exit command. It is created in
     * onCreate on the main thread, so every posted runnable runs on the UI thread.
     */
    private Handler mUIHandler;

    /**
     * Called for the launch intent, for each new intent and for the replay in onStart. A null
     * intent or one with an empty type is dropped. Otherwise the work is posted to the UI thread,
     * where a finishing activity ignores it, the current state handles it first, and a declined
     * event is routed by the prefix of its type value (top_up_select, top_up_amount, top_up_input)
     * or by its exact type (dialog, loading, exit).
     */
    private void handleNewIntent(Intent intent) {
        if (intent == null) {
            Log.d(TAG, "handleNewIntent: intent is null, ignore ui update");
            return;
        }
        // Null when the type extra is empty, which ends handling here.
        GlassUIUpdateEvent updateEvent = parseUIEvent(intent);

        if (updateEvent == null) {
            Log.d(TAG, "handleNewIntent: updateEvent is null, ignore ui update");
            return;
        }

        // runOnUiThread runs the block at once when the caller is already on the UI thread, as in
        // onCreate, onNewIntent and onStart, and queues it when the caller is on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    Log.d(TAG, "handleNewIntent: activity is finishing, ignore ui update");
                    return;
                }
                // 这里逻辑是如果能被UIState对象消费就分发给UIState对象
                // 如果没有被UIState对象消费，则根据类型分发给对应的handler
                // 若要调整为完全是UIState对象分发逻辑则在对应handler内增加判断逻辑
                // 即可把UIState对象对于一个事件的情况提前
                if(mCurrentState != null) {
                    Log.d(TAG, "handleNewIntent mCurrentState = " + mCurrentState.getName());
                } else {
                    Log.d(TAG, "handleNewIntent mCurrentState = null");
                }
                // A state returns true only for the event types it recognises. The prefix checks
                // below therefore see only events the current state declined; for example, a
                // top_up_amount event that arrives while SelectState is current leads to a
                // transition to AmountState.
                if (mCurrentState != null && mCurrentState.onEvent(updateEvent)) {
                    Log.d(TAG, "handleNewIntent: current state " + mCurrentState.getName() + " handle event + " + updateEvent);
                    return;
                } else {
                    if (updateEvent.getType().value.startsWith("top_up_select")) {
                        handleSelectEvent(updateEvent);
                    } else if (updateEvent.getType().value.startsWith("top_up_amount")) {
                        handleAmountEvent(updateEvent);
                    } else if (updateEvent.getType().value.startsWith("top_up_input")) {
                        handleInputEvent(updateEvent);
                    } else if(updateEvent.getType() == GlassUIUpdateEvent.Type.SHOW_DIALOG) {
                        handleShowDialogEvent(updateEvent);
                    } else if(updateEvent.getType() == GlassUIUpdateEvent.Type.TOP_UP_LOADING) {
                        handleShowLoadingEvent(updateEvent);
                    } else if(updateEvent.getType() == GlassUIUpdateEvent.Type.COMMAND_EXIT) {
                        // The exit is posted to the handler instead of run inline, so it runs
                        // after any work already queued there.
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "handleNewIntent: exit command received");
                                // A dialog that counts down to its own finish and asks to ignore
                                // exit commands keeps the screen until its countdown ends; see
                                // isAutoFinishing.
                                if(isAutoFinishing()) {
                                    Log.d(TAG, "handleNewIntent: ignore exit command received, auto finishing");
                                    return;
                                }
                                if(!isFinishing()) {
                                    Log.i(TAG, "finish call from handleNewIntent");
                                    finish();
                                }
                            }
                        });
                    } else {
                        Log.d(TAG, "handleNewIntent: unknown event type + " + updateEvent + ", need add handle logic");
                    }
                }
            }
        });
    }


    /**
     * Confirms the package that has focus in the left list. It does nothing unless the tracker
     * exists and SelectState is current. It reads the adapter's current item and the tracker's
     * position and passes both to performSelectAction, which sends them to the agent.
     */
    private void handleSelectConfirm() {
        Log.d(TAG, "handleSelectConfirm enter");
        if (mFocusTracker == null) {
            return;
        }
        if (!(mCurrentState instanceof SelectState)) {
            return;
        }
        // Only the left list's adapter is read to find the confirmed item.
        RecyclerView leftRecyclerView = (RecyclerView) mFocusTracker.getMPair().getLeft();
        TopUpSelectAdapterWhite adapter = (TopUpSelectAdapterWhite) leftRecyclerView.getAdapter();
        if (adapter != null) {
            TopUpPrice topUpPrice = adapter.getCurrentData();
            if (topUpPrice == null) {
                // 列表为空或其他异常，记录错误日志并返回，避免崩溃
                Log.e(TAG, "handleSelectConfirm: getCurrentData() returned null, pos=" + mFocusTracker.getCurrentSelectPos());
                return;
            }
            int pos = mFocusTracker.getCurrentSelectPos();
            Log.d(TAG, "handleSelectConfirm: price=" + topUpPrice.getPrice() + " pos=" + pos);
            ((SelectState) mCurrentState).performSelectAction(topUpPrice, pos);
        }
    }


    /**
     * Same routing as handleAmountEvent, for SelectState: a second onEvent call if SelectState is
     * current, otherwise a transition that passes this event to onEnter.
     */
    private void handleSelectEvent(GlassUIUpdateEvent event) {
        Log.d(TAG, "handleSelectEvent: event=" + event);
        if (mCurrentState != null && mCurrentState.getName().equals(SelectState.NAME)) {
            mCurrentState.onEvent(event);
        } else {
            changeUIToState(SelectState.NAME, event);
        }
    }


    /**
     * Same routing, for DialogState. A dialog that is already current redraws itself from the new
     * params through onEvent.
     */
    private void handleShowDialogEvent(GlassUIUpdateEvent event) {
        Log.d(TAG, "handleShowDialogEvent: event=" + event);
        if (mCurrentState != null && mCurrentState.getName().equals(DialogState.NAME)) {
            mCurrentState.onEvent(event);
        } else {
            changeUIToState(DialogState.NAME, event);
        }
    }


    /**
     * Same routing, for LoadingState.
     */
    private void handleShowLoadingEvent(GlassUIUpdateEvent event) {
        Log.d(TAG, "handleShowLoadingEvent: event=" + event);
        if (mCurrentState != null && mCurrentState.getName().equals(LoadingState.NAME)) {
            mCurrentState.onEvent(event);
        } else {
            changeUIToState(LoadingState.NAME, event);
        }
    }


    /**
     * Maps the global state machine's state to the command that a tap sends outside the select
     * screen. Both select states give SELECT_ITEM, both phone-modify states give CONFIRM_PHONE_NUM
     * and TOPUP_AMOUNT gives CONFIRM_PAY. Any other state gives null, which the caller treats as
     * "send nothing".
     */
    private AgentRequestManager.LuckinCommandType getCommandTypeByState(GlobalState globalState) {
        switch (globalState) {
            case TOPUP_SELECT:
            case TOPUP_SELECT_NOTICE:
                return AgentRequestManager.LuckinCommandType.SELECT_ITEM;
            case TOPUP_MODIFY_PHONE:
            case TOPUP_MODIFY_RESULT:
                return AgentRequestManager.LuckinCommandType.CONFIRM_PHONE_NUM;
            case TOPUP_AMOUNT:
                return AgentRequestManager.LuckinCommandType.CONFIRM_PAY;
            default:
                return null;
        }
    }


    /**
     * Base class for the screens. changeUIToState calls onLeave on the old state and then onEnter
     * with the event that caused the switch, and handleNewIntent calls onEvent while a state is
     * current. The base methods only log, and onEvent returns false so the event falls through to
     * type routing.
     */
    protected class UIState {
        private final String name;

        public UIState(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        void onEnter(GlassUIUpdateEvent enterEvent) {
            Log.d(TAG, "UIState " + name + " onEnter");
        }

        boolean onEvent(GlassUIUpdateEvent event) {
            // return true代表已经消费，不需要继续分发
            Log.d(TAG, "UIState " + name + " onEvent");
            return false;
        }

        void onLeave() {
            Log.d(TAG, "UIState " + name + " onLeave");
        }
    }



    /**
     * Package selection screen: a horizontal price list whose focus is moved by temple gestures, a
     * phone and operator header, a notice area that can replace the listening prompt for a while,
     * and a voice task that restarts after each update.
     */
    protected class SelectState extends UIState {
        public static final String NAME = "SelectState";

        /**
         * Prompt text that resetSelectStatus passes to the voice task. It is set only by repeat
         * events that carry TTS, and it is cleared in onLeave.
         */
        private String mTTSRepeat;

        public SelectState() {
            super(NAME);
        }
        /**
         * Binds the select layout and inflates its stub on first use. On later calls the inflated
         * root is found by rl_select_root and bound, so the stub is inflated only once.
         */
        private ViewRokidTopupSelectWhiteBinding getSelectBinding(LayoutRayNeoTopupFragmentBinding bindingObj) {
            View rootV = bindingObj.getRoot().findViewById(R.id.rl_select_root);
            return ViewRokidTopupSelectWhiteBinding.bind(rootV == null ? bindingObj.selectView.inflate() : rootV);
        }

        /**
         * Sends the chosen package to the agent as SELECT_ITEM, with the price text and the list
         * position as a string. For example, price "50" at position 1 sends "50" and "1". A null
         * price sends nothing.
         */
        private void performSelectAction(TopUpPrice topUpPrice, int pos) {
            if (topUpPrice == null) {
                return;
            }
            Log.e(TAG, "performSelectAction: price = " + topUpPrice.getPrice() + " pos = " + pos);
            mPendingAsrText = topUpPrice.getPrice();
            AgentRequestManager.agentRequest(AlipayGlassSdk.getInstance(getApplicationContext()).getGlassSDKImpl().getMetaInfo(),
                    AgentRequestManager.SceneCode.topUp, AgentRequestManager.LuckinCommandType.SELECT_ITEM, mPendingAsrText, String.valueOf(pos));
        }

        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);

            // The RecyclerViews from both bindings go into one ViewPair, so one tracker serves the
            // pair.
            RecyclerView leftRecyclerView = getSelectBinding(mBindingPair.getLeft()).rvTopupType;
            RecyclerView rightRecyclerView = getSelectBinding(mBindingPair.getRight()).rvTopupType;
            ViewPair focusPair = new ViewPair<>(leftRecyclerView,
                    rightRecyclerView);
            // Each entry creates a new tracker and replaces the old one, so focus state never
            // carries over from an earlier visit.
            mFocusTracker = new RecyclerViewFocusTracker(focusPair, 700, false);
            mFocusTracker.getFocusObj().setHasFocus(true);

            // Each entry installs a fresh adapter with an empty list and selects position 0. The
            // real prices arrive in updateSelectEvent, which must run after this so that the
            // adapter exists when setData is called.
            mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                @Override
                public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                    ViewRokidTopupSelectWhiteBinding selectBinding = getSelectBinding(binding);
                    if (selectBinding != null) {
                        mBindingPair.checkIsLeft(binding);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(
                                RayNeoTopUpActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        selectBinding.rvTopupType.setLayoutManager(layoutManager);
                        TopUpSelectAdapterWhite adapter = new TopUpSelectAdapterWhite(
                                RayNeoTopUpActivity.this, new ArrayList<>());
                        adapter.setTracker(mFocusTracker);
                        selectBinding.rvTopupType.setAdapter(adapter);
                        mFocusTracker.setCurrentSelectPos(0);
                    }
                    return null;
                }
            });
            mFocusTracker.getFocusObj().setHasFocus(true);
            // The enter event goes through the same path as later events. Its boolean result is
            // ignored, so the switch to this state stands even when the event is not one
            // SelectState handles.
            updateSelectEvent(enterEvent);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            // Returns updateSelectEvent's result, so only the select START and ERROR types count
            // as handled here.
            return updateSelectEvent(event);
        }
        @Override
        void onLeave() {
            super.onLeave();
            // Cleared so that a later visit does not replay this visit's repeat prompt unless a
            // new repeat event sets it again.
            mTTSRepeat = "";
            // Listeners are removed before cancel, so the colour-restoring listener added in
            // startUpdateFlashAnimator does not run for this cancel.
            if (RayNeoTopUpActivity.this.highlightAnimator != null) {
                RayNeoTopUpActivity.this.highlightAnimator.removeAllListeners();
                RayNeoTopUpActivity.this.highlightAnimator.cancel();
            }
            // Stops the voice prompt before the screen is hidden, so no prompt continues after the
            // state has been left.
            TopUpHelper.stopVoiceTask();
            mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                @Override
                public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                    // The root is looked up rather than fetched with getSelectBinding, so leaving
                    // never inflates a screen that was never shown.
                    View view = binding.getRoot().findViewById(R.id.rl_select_root);
                    if (view != null) {
                        ViewRokidTopupSelectWhiteBinding selectBinding = ViewRokidTopupSelectWhiteBinding.bind(view);
                        selectBinding.coffeeTypeLottieView.cancelAnimation();
                        view.setVisibility(View.GONE);
                    }
                    return null;
                }
            });
        }

        /**
         * Returns the screen from a notice to its listening look. It hides the notice, shows the
         * bottom group with the looping voice animation, and restarts the voice task with
         * mTTSRepeat as the prompt text.
         */
        private void resetSelectStatus(TopUpSelectUpdateEvent selectUpdateEvent) {
            mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                @Override
                public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                    ViewRokidTopupSelectWhiteBinding selectBinding = getSelectBinding(binding);
                    selectBinding.ruixingNoticeText.setVisibility(View.GONE);
                    selectBinding.bottomGroup.setVisibility(View.VISIBLE);
                    LottieHelper.initAndPlayLottieAnimation(selectBinding.coffeeTypeLottieView,
                            "rokid_anim/rokid_voice_detect_strong.json", true);
                    Boolean isLeft = mBindingPair.checkIsLeft(binding);
                    // Only the left binding starts the voice task, so running the callback for any
                    // other binding starts none.
                    if (isLeft) {
                        TopUpHelper.startVoiceTask(GlobalState.TOPUP_SELECT, null, mTTSRepeat, "", 10);
                    }
                    return null;
                }
            });
        }

        /**
         * Parses the data as TopUpSelectUpdateEvent, or leaves it null when data is missing, and
         * stops the running voice task. It then handles START or ERROR and returns true. Any other
         * type returns false without touching the views, and an exception is logged and returns
         * false. With null data the START and ERROR callbacks change nothing, yet the method still
         * returns true.
         */
        private boolean updateSelectEvent(GlassUIUpdateEvent uiEvent) {
            Log.i(TAG, "updateSelectEvent:" + JSON.toJSONString(uiEvent));
            try {
                TopUpSelectUpdateEvent selectUpdateEvent = null;
                if (uiEvent.getData() != null) {
                    selectUpdateEvent = JSON.parseObject(uiEvent.getData(), TopUpSelectUpdateEvent.class);
                }
                TopUpHelper.stopVoiceTask();
                switch (uiEvent.getType()) {
                    // Fills the header and the price list and moves focus to the first item. It
                    // then takes one of three prompt paths: a repeat event with TTS replays that
                    // TTS at once, a notice is shown for 5000 ms before the listening prompt
                    // resumes, and otherwise the listening prompt starts at once.
                    case TOP_UP_SELECT_EVENT_START: {
                        TopUpSelectUpdateEvent finalSelectUpdateEvent = selectUpdateEvent;
                        mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                            @Override
                            public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                                ViewRokidTopupSelectWhiteBinding selectBinding = getSelectBinding(binding);
                                if (selectBinding != null && finalSelectUpdateEvent != null) {
                                    selectBinding.getRoot().setVisibility(View.VISIBLE);
                                    selectBinding.ivPhoneIcon.setVisibility(View.VISIBLE);
                                    selectBinding.tvBindPhone.setText(finalSelectUpdateEvent.getPhoneNum());
                                    // The operator text gets a fixed suffix when the number
                                    // belongs to the user. For example, operator "X" with isSelf
                                    // true shows "X" followed by that suffix.
                                    StringBuilder operatorBuilder = new StringBuilder();
                                    operatorBuilder.append(finalSelectUpdateEvent.getOperator());
                                    if (finalSelectUpdateEvent.isSelf()) {
                                        operatorBuilder.append("·本人");
                                    }
                                    selectBinding.tvLine.setVisibility(View.VISIBLE);
                                    selectBinding.tvOperator.setText(operatorBuilder.toString());
                                    TopUpSelectAdapterWhite adapter = (TopUpSelectAdapterWhite) selectBinding.rvTopupType.getAdapter();
                                    if (adapter != null) {
                                        // New data always resets focus to position 0, so an old
                                        // position can never point past the end of a shorter list.
                                        adapter.setData(finalSelectUpdateEvent.getPriceList());
                                        if (mFocusTracker != null) {
                                            mFocusTracker.getFocusObj().setHasFocus(true);
                                            mFocusTracker.setCurrentSelectPos(0);
                                        }
                                    }
                                    // A repeat takes priority: a repeat event with TTS that also
                                    // carries a notice never shows that notice.
                                    if (finalSelectUpdateEvent.isRepeat() && !TextUtils.isEmpty(finalSelectUpdateEvent.getTTS())) {
                                        mTTSRepeat = finalSelectUpdateEvent.getTTS();
                                        resetSelectStatus(finalSelectUpdateEvent);
                                    } else if (!TextUtils.isEmpty(finalSelectUpdateEvent.getNotice())) {
                                        selectBinding.ruixingNoticeText.setVisibility(View.VISIBLE);
                                        selectBinding.ruixingNoticeText.setRayNeoWhiteTheme();
                                        selectBinding.coffeeTypeLottieView.cancelAnimation();
                                        selectBinding.bottomGroup.setVisibility(View.GONE);
                                        selectBinding.ruixingNoticeText.setIcon(getDrawable(R.drawable.rokid_amount_bottom_tip_icon),
                                                getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height),
                                                getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height));
                                        selectBinding.ruixingNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
                                        selectBinding.ruixingNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                                                getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                                                getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding));
                                        selectBinding.ruixingNoticeText.setTextColorAndSize(R.color.rayneo_white_common_text_color, R.dimen.rokid_luckin_shop_name_distance_text_size);
                                        selectBinding.ruixingNoticeText.setText(finalSelectUpdateEvent.getNotice());
                                        // Runs after 5000 ms. If another state has taken over by
                                        // then, the reset is skipped so it cannot start this
                                        // screen's voice task on top of the new screen.
                                        mUIHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mCurrentState != SelectState.this) {
                                                    return;
                                                }
                                                resetSelectStatus(finalSelectUpdateEvent);
                                            }
                                        }, 5000);
                                    } else {
                                        resetSelectStatus(finalSelectUpdateEvent);
                                    }
                                    // Flashes the phone number three times. With 300 ms per fade
                                    // the whole flash takes 1800 ms.
                                    if (finalSelectUpdateEvent.isFlashPhone()) {
                                        startUpdateFlashAnimator(300, selectBinding.tvBindPhone);
                                    }
                                }
                                return null;
                            }
                        });
                        break;
                    }
                    // An error shows the notice with the tip icon and starts no voice task. After
                    // 5000 ms, if SelectState is still current, resetSelectStatus restores the
                    // listening look.
                    case TOP_UP_SELECT_EVENT_ERROR: {
                        TopUpSelectUpdateEvent finalSelectUpdateEvent = selectUpdateEvent;
                        mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                            @Override
                            public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                                ViewRokidTopupSelectWhiteBinding selectBinding = getSelectBinding(binding);
                                if (selectBinding != null && finalSelectUpdateEvent != null) {
                                    selectBinding.getRoot().setVisibility(View.VISIBLE);
                                    selectBinding.ruixingNoticeText.setVisibility(View.VISIBLE);
                                    selectBinding.coffeeTypeLottieView.cancelAnimation();
                                    selectBinding.bottomGroup.setVisibility(View.GONE);
                                    selectBinding.ruixingNoticeText.setIcon(getDrawable(R.drawable.rokid_amount_bottom_tip_icon)
                                            , getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height),
                                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height));
                                    selectBinding.ruixingNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
                                    selectBinding.ruixingNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                                            getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                                            getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding));
                                    selectBinding.ruixingNoticeText.setTextColorAndSize(R.color.rayneo_white_common_text_color, R.dimen.rokid_luckin_shop_name_distance_text_size);
                                    selectBinding.ruixingNoticeText.setRayNeoWhiteTheme();
                                    selectBinding.ruixingNoticeText.setText(finalSelectUpdateEvent.getNotice());
                                    mUIHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mCurrentState != SelectState.this) {
                                                return;
                                            }
                                            resetSelectStatus(finalSelectUpdateEvent);
                                        }
                                    }, 5000);
                                }
                                return null;
                            }
                        });
                        break;
                    }
                    // Unknown types return false before the final return true is reached, so
                    // handleNewIntent can route the event to another state.
                    default:
                        return false;
                }
                return true;
            } catch (Exception e) {
                Log.e(TAG, "BindState err", e);
            }
            return false;
        }
    }

    /**
     * Amount confirmation screen. It shows the phone and operator, the amount to pay with an
     * optional struck-through original amount, and a spoken confirmation prompt; an error swaps
     * the prompt for an icon notice for 5000 ms.
     */
    protected class AmountState extends UIState {
        public static final String NAME = "AmountState";

        /**
         * Same lookup-or-inflate pattern as getSelectBinding, for the amount root rl_amount_root.
         */
        private ViewRokidTopupAmountWhiteBinding getAmountBinding(LayoutRayNeoTopupFragmentBinding bindingObj) {
            View rootV = bindingObj.getRoot().findViewById(R.id.rl_amount_root);
            return ViewRokidTopupAmountWhiteBinding.bind(rootV == null ? bindingObj.amountView.inflate() : rootV);
        }

        /**
         * Notice text of the last START event. It is reused as the voice prompt when the prompt is
         * restored 5000 ms after an error, and it is cleared in onLeave.
         */
        private String mAmountTTS;

        /**
         * Draws the full confirmation screen from an event. The prompt is built from the
         * amount_confirm and please_say strings in the border colour, the amount digits are set
         * without animation, and the original amount appears only when present. The notice is
         * recorded in mAmountTTS, and the left binding starts the voice task with it.
         */
        private void resetAmountStatus(TopUpAmountUpdateEvent topUpAmountUpdateEvent) {
            mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                @Override
                public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                    ViewRokidTopupAmountWhiteBinding amountBinding = getAmountBinding(binding);
                    String targetText = getResources().getString(R.string.amount_confirm);
                    String targetSubText = getResources().getString(R.string.please_say);
                    int paintColor = ContextCompat.getColor(RayNeoTopUpActivity.this, R.color.rayneo_white_border_in_color);
                    amountBinding.ruixingNoticeText.clearIcon();
                    amountBinding.ruixingNoticeText.setRayNeoWhiteTheme();
                    amountBinding.ruixingNoticeText.setLottieAnimation("rokid_anim/rokid_voice_detect_strong.json",
                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_width),
                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_height));
                    amountBinding.ruixingNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
                    amountBinding.ruixingNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                            getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                            getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding));
                    amountBinding.ruixingNoticeText.setTextSize(R.dimen.rokid_common_top_tip_text_size);
                    amountBinding.ruixingNoticeText.setText(targetText, targetSubText, paintColor);

                    amountBinding.payAmountDigitView.setVisibility(View.VISIBLE);
                    amountBinding.payAmountDigitView.setContainerPaddingRight(0);
                    amountBinding.payAmountDigitView.setDigitsContainerTranslationY(getResources().getDimension(R.dimen.rokid_topup_amount_view_translation_y));
                    amountBinding.payAmountDigitView.setUpForRayNeoWhiteUI(
                            getResources().getDimension(R.dimen.rk_topup_amount_symbol_text_size),
                            getResources().getDimension(R.dimen.rk_topup_amount_small_text_size)
                    );
                    amountBinding.payAmountDigitView.setAmount(topUpAmountUpdateEvent.getAmount(), false);
                    // An empty original amount leaves the view as it was; only a non-empty value
                    // is shown, struck through by the paint flag.
                    if (!TextUtils.isEmpty(topUpAmountUpdateEvent.getOriginAmount())) {
                        amountBinding.tvOriginAmount.setVisibility(View.VISIBLE);
                        amountBinding.tvOriginAmount.setText(topUpAmountUpdateEvent.getOriginAmount());
                        amountBinding.tvOriginAmount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    mAmountTTS = topUpAmountUpdateEvent.getNotice();
                    Boolean isLeft = mBindingPair.checkIsLeft(binding);
                    if (isLeft) {
                        TopUpHelper.startVoiceTask(GlobalState.TOPUP_AMOUNT, null, topUpAmountUpdateEvent.getNotice(), "", 10);
                    }
                    return null;
                }
            });
        }
        /**
         * Same contract as updateSelectEvent: parse the data as TopUpAmountUpdateEvent, stop the
         * voice task, handle START or ERROR and return true, and return false for any other type
         * or on an exception.
         */
        private boolean updateAmountEvent(GlassUIUpdateEvent uiEvent) {
            Log.i(TAG, "updateAmountEvent:" + JSON.toJSONString(uiEvent));
            try {
                TopUpAmountUpdateEvent amountUpdateEvent = null;
                if (uiEvent.getData() != null) {
                    amountUpdateEvent = JSON.parseObject(uiEvent.getData(), TopUpAmountUpdateEvent.class);
                }
                TopUpHelper.stopVoiceTask();
                switch (uiEvent.getType()) {
                    // START writes the header first and then calls resetAmountStatus, which draws
                    // the prompt and amount and starts the voice task, so every START restarts the
                    // spoken prompt.
                    case TOP_UP_AMOUNT_EVENT_START: {
                        TopUpAmountUpdateEvent finalAmountUpdateEvent = amountUpdateEvent;
                        mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                            @Override
                            public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                                ViewRokidTopupAmountWhiteBinding amountBinding = getAmountBinding(binding);
                                if (amountBinding != null && finalAmountUpdateEvent != null) {
                                    amountBinding.getRoot().setVisibility(View.VISIBLE);
                                    amountBinding.tvBindPhone.setText(finalAmountUpdateEvent.getPhoneNum());
                                    StringBuilder operatorBuilder = new StringBuilder();
                                    operatorBuilder.append(finalAmountUpdateEvent.getOperator());
                                    if (finalAmountUpdateEvent.isSelf()) {
                                        operatorBuilder.append("·本人");
                                    }
                                    amountBinding.tvOperator.setText(operatorBuilder.toString());
                                    resetAmountStatus(finalAmountUpdateEvent);
                                    if (finalAmountUpdateEvent.isFlashPhone()) {
                                        startUpdateFlashAnimator(300, amountBinding.tvBindPhone);
                                    }
                                }
                                return null;
                            }
                        });
                        break;
                    }
                    // An error replaces the voice animation with the tip icon and the notice and
                    // starts no voice. After 5000 ms, if AmountState is still current, the
                    // confirmation prompt returns and the voice task restarts with mAmountTTS; the
                    // amount already on screen is kept.
                    case TOP_UP_AMOUNT_EVENT_ERROR: {
                        TopUpAmountUpdateEvent finalAmountUpdateEvent = amountUpdateEvent;
                        mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                            @Override
                            public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                                ViewRokidTopupAmountWhiteBinding amountBinding = getAmountBinding(binding);
                                if (amountBinding != null && finalAmountUpdateEvent != null) {
                                    amountBinding.getRoot().setVisibility(View.VISIBLE);
                                    amountBinding.ruixingNoticeText.clearLottieAnimation();
                                    amountBinding.ruixingNoticeText.setRayNeoWhiteTheme();
                                    amountBinding.ruixingNoticeText.setIcon(getDrawable(R.drawable.rokid_amount_bottom_tip_icon)
                                            , getResources().getDimensionPixelSize(R.dimen.rk_topup_input_image_width_height),
                                            getResources().getDimensionPixelSize(R.dimen.rk_topup_input_image_width_height));
                                    amountBinding.ruixingNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(R.dimen.rk_topup_input_image_margin_left));
                                    amountBinding.ruixingNoticeText.setTextPadding(getResources().getDimension(R.dimen.rk_topup_input_image_left_padding),
                                            getResources().getDimension(R.dimen.rk_topup_input_image_right_padding),
                                            getResources().getDimension(R.dimen.rk_topup_input_image_top_bottom_padding));
                                    amountBinding.ruixingNoticeText.setTextColorAndSize(R.color.rayneo_white_common_text_color, R.dimen.rokid_common_top_tip_text_size);
                                    amountBinding.ruixingNoticeText.setText(finalAmountUpdateEvent.getNotice());
                                    mUIHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Drops the restore if another state has taken over
                                            // during the 5000 ms.
                                            if (mCurrentState != AmountState.this) {
                                                return;
                                            }
                                            mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                                                @Override
                                                public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                                                    ViewRokidTopupAmountWhiteBinding amountBinding = getAmountBinding(binding);
                                                    String targetText = getResources().getString(R.string.amount_confirm);
                                                    String targetSubText = getResources().getString(R.string.please_say);
                                                    int paintColor = ContextCompat.getColor(RayNeoTopUpActivity.this, R.color.rayneo_white_border_in_color);
                                                    amountBinding.ruixingNoticeText.clearIcon();
                                                    amountBinding.ruixingNoticeText.setRayNeoWhiteTheme();
                                                    amountBinding.ruixingNoticeText.setLottieAnimation("rokid_anim/rokid_voice_detect_strong.json",
                                                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_width),
                                                            getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_height));
                                                    amountBinding.ruixingNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
                                                    amountBinding.ruixingNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                                                            getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                                                            getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding));
                                                    amountBinding.ruixingNoticeText.setTextSize(R.dimen.rokid_common_top_tip_text_size);
                                                    amountBinding.ruixingNoticeText.setText(targetText, targetSubText, paintColor);
                                                    Boolean isLeft = mBindingPair.checkIsLeft(binding);
                                                    if (isLeft) {
                                                        // mAmountTTS holds the notice of the last START
                                                        // event in this visit, or is empty after an onLeave.
                                                        TopUpHelper.startVoiceTask(GlobalState.TOPUP_AMOUNT, null, mAmountTTS, "", 10);
                                                    }
                                                    return null;
                                                }
                                            });
                                        }
                                    }, 5000);
                                }
                                return null;
                            }
                        });
                        break;
                    }
                    default:
                        Log.e(TAG, "BindState: event is not bind_event, ignore ui update");
                        return false;
                }
                return true;
            } catch (Exception e) {
                Log.e(TAG, "BindState err", e);
            }
            return false;
        }

        public AmountState() {
            super(NAME);
        }

        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            // The enter event goes through the same update path. A false result does not undo the
            // switch to this state.
            updateAmountEvent(enterEvent);
        }
        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            return updateAmountEvent(event);
        }
        @Override
        void onLeave() {
            super.onLeave();
            // Cleared so that an error restore in a later visit does not replay this visit's
            // prompt.
            mAmountTTS = "";
            if (RayNeoTopUpActivity.this.highlightAnimator != null) {
                RayNeoTopUpActivity.this.highlightAnimator.removeAllListeners();
                RayNeoTopUpActivity.this.highlightAnimator.cancel();
            }
            TopUpHelper.stopVoiceTask();
            mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                @Override
                public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                    View view = binding.getRoot().findViewById(R.id.rl_amount_root);
                    if (view != null) {
                        ViewRokidTopupAmountWhiteBinding amountBinding = ViewRokidTopupAmountWhiteBinding.bind(view);
                        amountBinding.ruixingNoticeText.clearLottieAnimation();
                        view.setVisibility(View.GONE);
                    }
                    return null;
                }
            });
        }
    }


    /**
     * Phone number entry by voice. Digits arrive as a complete number, as fragments to append, or
     * as a clear, and the notice switches between a listening animation and an icon. While the
     * number is incomplete, the left binding runs a TimerManager that alternates between two title
     * strings and plays the matching voice for each.
     */
    protected class InputState extends UIState {
        public static final String NAME = "InputState";

        /**
         * Timer that alternates the titles. It is stopped and shut down at the start of every
         * update and in onLeave, and a new instance replaces it each time an incomplete number
         * arrives.
         */
        private TimerManager mAutoChangeTitleTimer;
        /**
         * Title orders passed to startAlternatingTimer: inputChangeTitles for updates that come
         * from a change and inputWithNumChangeTitles otherwise. Both arrays hold the same two
         * strings that performAction compares against, in opposite order.
         */
        private String[] inputChangeTitles = {"手机号码不完整，请继续说", "请说出手机号码"};
        private String[] inputWithNumChangeTitles = {"请说出手机号码", "手机号码不完整，请继续说"};

        /**
         * mTTS holds the TTS of the last complete number and is replayed when an error clears
         * after 5000 ms. mPhone holds the last non-empty input text and refills the input when an
         * error event carries no phone.
         */
        private String mTTS;
        private String mPhone;
        /**
         * Same lookup-or-inflate pattern as getSelectBinding, for the input root rl_input_root.
         */
        private ViewRokidTopupInputWhiteBinding getInputBinding(LayoutRayNeoTopupFragmentBinding bindingObj) {
            View rootV = bindingObj.getRoot().findViewById(R.id.rl_input_root);
            return ViewRokidTopupInputWhiteBinding.bind(rootV == null ? bindingObj.inputView.inflate() : rootV);
        }

        public InputState() {
            super(NAME);
        }

        /**
         * Shows a plain prompt with the looping voice animation in place of any icon; used while
         * waiting for speech.
         */
        private void setNoticeTextWithLottie(String targetText) {
            mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                @Override
                public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                    ViewRokidTopupInputWhiteBinding inputBinding = getInputBinding(binding);
                    if (inputBinding != null) {
                        inputBinding.codeInputNoticeText.clearIcon();
                        inputBinding.codeInputNoticeText.setRayNeoWhiteTheme();
                        inputBinding.codeInputNoticeText.setLottieAnimation("rokid_anim/rokid_voice_detect_strong.json",
                                getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_width),
                                getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_height));
                        inputBinding.codeInputNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
                        inputBinding.codeInputNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                                getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                                getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding));
                        inputBinding.codeInputNoticeText.setTextSize(R.dimen.rokid_common_top_tip_text_size);
                        inputBinding.codeInputNoticeText.setText(targetText);
                    }
                    return null;
                }
            });
        }

        /**
         * Like setNoticeTextWithLottie, but calls the three-argument setText with a main text, a
         * sub text and a colour. Callers pass the rk_modify_amount_confirm and please_say strings
         * with the border colour.
         */
        private void setNoticeColorTextWithLottie(String targetText, String targetSubText, int paintColor) {
            mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                @Override
                public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                    ViewRokidTopupInputWhiteBinding inputBinding = getInputBinding(binding);
                    if (inputBinding != null) {
                        inputBinding.codeInputNoticeText.clearIcon();
                        inputBinding.codeInputNoticeText.setRayNeoWhiteTheme();
                        inputBinding.codeInputNoticeText.setLottieAnimation("rokid_anim/rokid_voice_detect_strong.json",
                                getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_width),
                                getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_height));
                        inputBinding.codeInputNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
                        inputBinding.codeInputNoticeText.setTextPadding(getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                                getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding),
                                getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding));
                        inputBinding.codeInputNoticeText.setTextSize(R.dimen.rokid_common_top_tip_text_size);
                        inputBinding.codeInputNoticeText.setText(targetText, targetSubText, paintColor);
                    }
                    return null;
                }
            });
        }

        /**
         * Shows a notice with the tip icon in place of the animation, using input-specific sizes
         * and padding and the common text colour; used for incomplete-number and error notices.
         */
        private void setNoticeTextWithIcon(String targetText) {
            mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                @Override
                public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                    ViewRokidTopupInputWhiteBinding inputBinding = getInputBinding(binding);
                    if (inputBinding != null) {
                        inputBinding.codeInputNoticeText.clearLottieAnimation();
                        inputBinding.codeInputNoticeText.setRayNeoWhiteTheme();
                        inputBinding.codeInputNoticeText.setIcon(getDrawable(R.drawable.rokid_amount_bottom_tip_icon)
                                , getResources().getDimensionPixelSize(R.dimen.rk_topup_input_image_width_height),
                                getResources().getDimensionPixelSize(R.dimen.rk_topup_input_image_width_height));
                        inputBinding.codeInputNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(R.dimen.rk_topup_input_image_margin_left));
                        inputBinding.codeInputNoticeText.setTextPadding(getResources().getDimension(R.dimen.rk_topup_input_image_left_padding),
                                getResources().getDimension(R.dimen.rk_topup_input_image_right_padding),
                                getResources().getDimension(R.dimen.rk_topup_input_image_top_bottom_padding));
                        inputBinding.codeInputNoticeText.setTextColorAndSize(R.color.rayneo_white_common_text_color, R.dimen.rokid_common_top_tip_text_size);
                        inputBinding.codeInputNoticeText.setText(targetText);
                    }
                    return null;
                }
            });
        }

        /**
         * Parses the data as TopUpModifyPhoneUpdateEvent and stops both the title timer and the
         * voice task, so nothing from the previous update keeps running. It then handles START or
         * ERROR and returns true; any other type or an exception returns false.
         */
        private boolean updateInputEvent(GlassUIUpdateEvent uiEvent) {
            Log.i(TAG, "updateInputEvent:" + JSON.toJSONString(uiEvent));
            try {
                TopUpModifyPhoneUpdateEvent topUpModifyPhoneUpdateEvent = null;
                if (uiEvent.getData() != null) {
                    topUpModifyPhoneUpdateEvent = JSON.parseObject(uiEvent.getData(), TopUpModifyPhoneUpdateEvent.class);
                }
                if (mAutoChangeTitleTimer != null) {
                    mAutoChangeTitleTimer.stopTimer();
                    mAutoChangeTitleTimer.shutdown();
                }
                TopUpHelper.stopVoiceTask();
                switch (uiEvent.getType()) {
                    case TOP_UP_MODIFY_EVENT_START: {
                        TopUpModifyPhoneUpdateEvent finalTopUpPhoneEvent = topUpModifyPhoneUpdateEvent;
                        mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                            @Override
                            public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                                ViewRokidTopupInputWhiteBinding inputBinding = getInputBinding(binding);
                                if (inputBinding != null && finalTopUpPhoneEvent != null) {
                                    inputBinding.getRoot().setVisibility(View.VISIBLE);
                                    inputBinding.codeInputView.setWhiteTheme();
                                    // The event decides how the input changes: complete replaces
                                    // the text with the full phone, clear empties it, and anything
                                    // else appends the fragment. For example, "138" followed by
                                    // the fragment "0000" gives "1380000".
                                    if (finalTopUpPhoneEvent.isComplete()) {
                                        inputBinding.codeInputView.setText(finalTopUpPhoneEvent.getPhone());
                                    } else if (finalTopUpPhoneEvent.isClear()) {
                                        inputBinding.codeInputView.setText("");
                                    } else {
                                        inputBinding.codeInputView.appendText(finalTopUpPhoneEvent.getPhone());
                                    }
                                    // The next branch depends on the view's text after the change,
                                    // not on the event alone, so an appended fragment is judged
                                    // together with the digits already shown.
                                    if (!TextUtils.isEmpty(inputBinding.codeInputView.getText())) {
                                        mPhone = inputBinding.codeInputView.getText();
                                        if (finalTopUpPhoneEvent.isComplete()) {
                                            String targetText = getResources().getString(R.string.rk_modify_amount_confirm);
                                            String targetSubText = getResources().getString(R.string.please_say);
                                            int paintColor = ContextCompat.getColor(RayNeoTopUpActivity.this, R.color.rayneo_white_border_in_color);
                                            // The notice is compared with the
                                            // rk_modify_amount_confirm string. A match is redrawn
                                            // in the coloured two-part form; any other notice is
                                            // shown as plain text.
                                            if (finalTopUpPhoneEvent.getNotice().equals(targetText)) {
                                                setNoticeColorTextWithLottie(targetText, targetSubText, paintColor);
                                            } else {
                                                setNoticeTextWithLottie(finalTopUpPhoneEvent.getNotice());
                                            }
                                            mTTS = finalTopUpPhoneEvent.getTts();
                                            Boolean isLeft = mBindingPair.checkIsLeft(binding);
                                            if (isLeft) {
                                                TopUpHelper.startVoiceTask(GlobalState.TOPUP_MODIFY_PHONE, null, finalTopUpPhoneEvent.getTts(), "", 10);
                                            }
                                        } else {
                                            // If the update is not from a change, the notice is
                                            // shown with the icon, the incomplete-number voice
                                            // plays once, and the left binding alternates titles
                                            // using inputWithNumChangeTitles. If it is from a
                                            // change, the notice is shown with the animation and
                                            // the ask-for-number voice, and the timer uses
                                            // inputChangeTitles with its two numeric arguments
                                            // swapped.
                                            if (!finalTopUpPhoneEvent.isFromChange()) {
                                                if (!TextUtils.isEmpty(finalTopUpPhoneEvent.getNotice())) {
                                                    setNoticeTextWithIcon(finalTopUpPhoneEvent.getNotice());
                                                    GlassVoiceMgr.playVoiceEnum(GlassVoiceEnum.GV_TOP_UP_MODIFY_PHONE_NO_COMPLETE, 1, false);
                                                }
                                                Boolean isLeft = mBindingPair.checkIsLeft(binding);
                                                if (isLeft) {
                                                    // Each tick receives one title. The ask-for-number
                                                    // title is shown with the animation and its voice,
                                                    // the incomplete title with the icon and its voice,
                                                    // and any other value changes nothing.
                                                    mAutoChangeTitleTimer = new TimerManager(new TimerManager.PeriodicAction() {
                                                        @Override
                                                        public void performAction(String oldTitle, int totalElapsedSeconds) {
                                                            Log.i(TAG, "performAction 1");
                                                            if ("请说出手机号码".equals(oldTitle)) {
                                                                setNoticeTextWithLottie(oldTitle);
                                                                GlassVoiceMgr.playVoiceEnum(GlassVoiceEnum.GV_TOP_UP_MODIFY_PHONE, 0, false);
                                                            } else if ("手机号码不完整，请继续说".equals(oldTitle)) {
                                                                setNoticeTextWithIcon(oldTitle);
                                                                GlassVoiceMgr.playVoiceEnum(GlassVoiceEnum.GV_TOP_UP_MODIFY_PHONE_NO_COMPLETE, 0, false);
                                                            }
                                                        }
                                                    });
                                                    // TimerManager receives 5, 10 and this title order
                                                    // exactly as written; the from-change branch passes
                                                    // 10, 5 and the other array.
                                                    mAutoChangeTitleTimer.startAlternatingTimer(5, 10, inputWithNumChangeTitles);
                                                }
                                            } else {
                                                if (!TextUtils.isEmpty(finalTopUpPhoneEvent.getNotice())) {
                                                    setNoticeTextWithLottie(finalTopUpPhoneEvent.getNotice());
                                                    GlassVoiceMgr.playVoiceEnum(GlassVoiceEnum.GV_TOP_UP_MODIFY_PHONE, 0, false);
                                                }
                                                Boolean isLeft = mBindingPair.checkIsLeft(binding);
                                                if (isLeft) {
                                                    mAutoChangeTitleTimer = new TimerManager(new TimerManager.PeriodicAction() {
                                                        @Override
                                                        public void performAction(String oldTitle, int totalElapsedSeconds) {
                                                            Log.i(TAG, "performAction 1");
                                                            if ("请说出手机号码".equals(oldTitle)) {
                                                                setNoticeTextWithLottie(oldTitle);
                                                                GlassVoiceMgr.playVoiceEnum(GlassVoiceEnum.GV_TOP_UP_MODIFY_PHONE, 0, false);
                                                            } else if ("手机号码不完整，请继续说".equals(oldTitle)) {
                                                                setNoticeTextWithIcon(oldTitle);
                                                                GlassVoiceMgr.playVoiceEnum(GlassVoiceEnum.GV_TOP_UP_MODIFY_PHONE_NO_COMPLETE, 0, false);
                                                            }
                                                        }
                                                    });
                                                    mAutoChangeTitleTimer.startAlternatingTimer(10, 5, inputChangeTitles);
                                                }
                                            }
                                        }
                                    } else {
                                        // If the input is empty after the change, the notice is
                                        // shown with the animation and the voice task starts with
                                        // the ask-for-number voice enum.
                                        setNoticeTextWithLottie(finalTopUpPhoneEvent.getNotice());
                                        TopUpHelper.startVoiceTask(GlobalState.TOPUP_MODIFY_PHONE, GlassVoiceEnum.GV_TOP_UP_MODIFY_PHONE, 10);
                                    }
                                }
                                return null;
                            }
                        });
                        break;
                    }
                    // An error keeps or restores the digits: clear empties them, a non-empty phone
                    // in the event replaces them, and otherwise mPhone refills them. The notice is
                    // shown with the icon and spoken once from the left binding. After 5000 ms the
                    // state re-prompts based on the digits shown at that time.
                    case TOP_UP_MODIFY_EVENT_ERROR: {
                        TopUpModifyPhoneUpdateEvent finalTopUpPhoneEvent = topUpModifyPhoneUpdateEvent;
                        mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                            @Override
                            public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                                ViewRokidTopupInputWhiteBinding inputBinding = getInputBinding(binding);
                                if (inputBinding != null && finalTopUpPhoneEvent != null) {
                                    inputBinding.getRoot().setVisibility(View.VISIBLE);
                                    inputBinding.codeInputView.setWhiteTheme();
                                    if (finalTopUpPhoneEvent.isClear()) {
                                        inputBinding.codeInputView.setText("");
                                    } else {
                                        if (!TextUtils.isEmpty(finalTopUpPhoneEvent.getPhone())) {
                                            inputBinding.codeInputView.setText(finalTopUpPhoneEvent.getPhone());
                                        } else if (!TextUtils.isEmpty(mPhone)) {
                                            inputBinding.codeInputView.setText(mPhone);
                                        }
                                    }
                                    setNoticeTextWithIcon(finalTopUpPhoneEvent.getNotice());
                                    Boolean isLeft = mBindingPair.checkIsLeft(binding);
                                    if (isLeft) {
                                        // The notice is spoken as a TTS session rather than
                                        // through TopUpHelper's voice task.
                                        GlassVoiceMgr.playTTSSession(finalTopUpPhoneEvent.getNotice(), 2, false, 0);
                                    }
                                    mUIHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Drops the re-prompt if another state has taken over
                                            // during the 5000 ms.
                                            if (mCurrentState != InputState.this) {
                                                return;
                                            }
                                            mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                                                @Override
                                                public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                                                    ViewRokidTopupInputWhiteBinding inputBinding = getInputBinding(binding);
                                                    if (!TextUtils.isEmpty(inputBinding.codeInputView.getText())) {
                                                        // Exactly 11 characters counts as a full number, and
                                                        // the confirm prompt returns with mTTS as the voice.
                                                        // Any other non-empty length, or empty text, falls
                                                        // back to asking for the number; for example, 10
                                                        // digits after an error leads to the ask prompt.
                                                        if (inputBinding.codeInputView.getText().length() == 11) {
                                                            String targetText = getResources().getString(R.string.rk_modify_amount_confirm);
                                                            String targetSubText = getResources().getString(R.string.please_say);
                                                            int paintColor = ContextCompat.getColor(RayNeoTopUpActivity.this, R.color.rayneo_white_border_in_color);
                                                            setNoticeColorTextWithLottie(targetText, targetSubText, paintColor);
                                                            Boolean isLeft = mBindingPair.checkIsLeft(binding);
                                                            if (isLeft) {
                                                                TopUpHelper.startVoiceTask(GlobalState.TOPUP_MODIFY_PHONE, null, mTTS, "", 10);
                                                            }
                                                        } else {
                                                            setNoticeTextWithLottie("请说出手机号码");
                                                            TopUpHelper.startVoiceTask(GlobalState.TOPUP_MODIFY_PHONE, GlassVoiceEnum.GV_TOP_UP_MODIFY_PHONE, 10);
                                                        }
                                                    } else {
                                                        setNoticeTextWithLottie("请说出手机号码");
                                                        TopUpHelper.startVoiceTask(GlobalState.TOPUP_MODIFY_PHONE, GlassVoiceEnum.GV_TOP_UP_MODIFY_PHONE, 10);
                                                    }
                                                    return null;
                                                }
                                            });
                                        }
                                    }, 5000);
                                }
                                return null;
                            }
                        });
                        break;
                    }
                    default:
                        Log.e(TAG, "BindState: event is not bind_event, ignore ui update");
                        return false;
                }
                return true;
            } catch (Exception e) {
                Log.e(TAG, "BindState err", e);
            }
            return false;
        }
        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            updateInputEvent(enterEvent);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            return updateInputEvent(event);
        }

        @Override
        void onLeave() {
            super.onLeave();
            // Clears the remembered TTS and phone so a later visit cannot refill the input from
            // this one.
            mTTS = "";
            mPhone = "";
            TopUpHelper.stopVoiceTask();
            if (mAutoChangeTitleTimer != null) {
                mAutoChangeTitleTimer.stopTimer();
                mAutoChangeTitleTimer.shutdown();
            }
            mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                @Override
                public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                    View view = binding.getRoot().findViewById(R.id.rl_input_root);
                    if (view != null) {
                        ViewRokidTopupInputWhiteBinding inputWhiteBinding = ViewRokidTopupInputWhiteBinding.bind(view);
                        // The input is emptied before it is hidden, so appended fragments never
                        // continue from a previous visit.
                        inputWhiteBinding.codeInputView.setText("");
                        inputWhiteBinding.codeInputNoticeText.clearLottieAnimation();
                        view.setVisibility(View.GONE);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Loading overlay. It is shown for TOP_UP_LOADING events and hidden in onLeave, with no timer
     * or voice.
     */
    protected class LoadingState extends UIState {
        public static final String NAME = "Loading";

        public LoadingState() {
            super(NAME);
        }

        /**
         * Inflates the loading stub on first use. If inflation fails, the error is logged and view
         * stays null, so nothing is shown, yet the event still counts as handled. Any other event
         * type returns false.
         */
        private boolean updateByEvent(GlassUIUpdateEvent event) {
            if (event != null && event.getType() == GlassUIUpdateEvent.Type.TOP_UP_LOADING) {
                mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                    @Override
                    public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                        View view = binding.getRoot().findViewById(R.id.cl_loading_root);
                        if (view == null) {
                            try {
                                view = binding.loadingView.inflate();
                                ViewRokidLuckinCoffeeCommonLoadingWhiteBinding.bind(view); // 触发绑定
                            } catch (Exception e) {
                                Log.e(TAG, "inflate loading_view failed", e);
                            }
                        }
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                        return null;
                    }
                });
                return true;
            }
            Log.e(TAG, "LoadingState: event type mismatch, ignore ui update");
            return false;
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
            mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                @Override
                public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                    View view = binding.getRoot().findViewById(R.id.cl_loading_root);
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Result dialog. It is parsed from JSON with a custom deserializer and shows an optional top
     * animation or image, a message, an optional sub message with an amount, and either an
     * auto-exit countdown or a bottom image. Its parsed params also drive isAutoFinishing.
     */
    protected class DialogState extends UIState {
        public static final String NAME = "Dialog";

        // 保存传入的 dialogParams，供定时器使用
        private GlassUIDialogParams dialogParams;
        /**
         * Token from the most recent parsed params, returned by getDialogToken and overwritten by
         * each accepted SHOW_DIALOG event.
         */
        private String dialogToken;

        // Dialog自动退出定时器
        private Runnable mDialogAutoExitRunnable;

        /**
         * Same lookup-or-inflate pattern as getSelectBinding, for the dialog root rl_dialog_root.
         */
        private ViewRokidCommonDialogWhiteBinding getDialogBinding(LayoutRayNeoTopupFragmentBinding bindingObj) {
            View rootV = bindingObj.getRoot().findViewById(R.id.rl_dialog_root);
            return ViewRokidCommonDialogWhiteBinding.bind(rootV == null ? bindingObj.payDialogView.inflate() : rootV);
        }

        public DialogState() {
            super(NAME);
        }

        /**
         * 启动自动退出定时器
         * @param params 对话框参数
         */
        private void startAutoExitTimer(GlassUIDialogParams params) {
            // Only one countdown runs at a time: the previous runnable is removed from the handler
            // before a new one is built, so a second dialog restarts the count.
            if (mDialogAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mDialogAutoExitRunnable);
            }
            mDialogAutoExitRunnable = new Runnable() {
                // Seconds remaining. It is copied from params once when the runnable is built, and
                // each tick decrements it.
                private int remainingTime = params.getAutoExitTimeInSeconds();
                @Override
                public void run() {
                    // Ticks once a second: it shows the current number, decrements it and reposts
                    // itself after 1000 ms, and when the number reaches 0 it finishes the
                    // activity. With 3 seconds the text shows 3 at once, 2 after 1 s and 1 after 2
                    // s, and the activity finishes after 3 s.
                    if (remainingTime > 0) {
                        // 更新 tip 文本
                        mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                            @Override
                            public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                                ViewRokidCommonDialogWhiteBinding dialogBinding = getDialogBinding(binding);
                                if (dialogBinding.bottomDialogText.getVisibility() != View.VISIBLE) {
                                    dialogBinding.bottomDialogText.setVisibility(View.VISIBLE);
                                }
                                // A non-empty tip is joined to the countdown with a full-width
                                // comma; an empty tip leaves only the formatted countdown.
                                String tipMessage = TextUtils.isEmpty(params.getTipMessage()) ? "" : params.getTipMessage() + "，";
                                dialogBinding.bottomDialogText.setText(tipMessage + String.format(getString(R.string.error_auto_exit_time_format), remainingTime));
                                return null;
                            }
                        });
                        remainingTime--;
                        mUIHandler.postDelayed(this, 1000);
                    } else {
                        // 倒计时结束，退出Activity
                        Log.i(TAG, "finish call from dialog timer end");
                        finish();
                    }
                }
            };
            // The first tick is posted rather than run inline, so it runs after the current
            // updateView callback has returned.
            mUIHandler.post(mDialogAutoExitRunnable);
        }

        /**
         * 更新金额显示
         */
        private void updateAmountDisplay(ViewRokidCommonDialogWhiteBinding dialogBinding, GlassUIDialogParams params) {
            // An empty amount hides the digits. Otherwise the digits are sized for the dialog,
            // given the currency type and set without animation.
            if (TextUtils.isEmpty(params.getAmount())) {
                dialogBinding.payAmountDigitView.setVisibility(View.GONE);
            } else {
                dialogBinding.payAmountDigitView.setVisibility(View.VISIBLE);
                dialogBinding.payAmountDigitView.setUpForRayNeoWhiteUI(
                        getResources().getDimension(R.dimen.rokid_amount_small_text_size),
                        getResources().getDimension(R.dimen.rokid_amount_symbol_small_text_size)
                );
                dialogBinding.payAmountDigitView.setCurrencyType(params.getCurrencyType());
                dialogBinding.payAmountDigitView.setAmount(params.getAmount(), false);
            }
        }

        /**
         * Accepts only SHOW_DIALOG events whose data is non-empty and parses to non-null params;
         * each failure returns false and leaves the views alone. A new ParserConfig with the
         * params deserializer is built on each call, so the custom parsing applies here without
         * changing the default parser configuration.
         */
        private boolean updateByEvent(GlassUIUpdateEvent enterEvent, boolean reStart) {
            if (enterEvent != null && enterEvent.getType() == GlassUIUpdateEvent.Type.SHOW_DIALOG) {
                String uiData = enterEvent.getData();
                if (TextUtils.isEmpty(uiData)) {
                    return false;
                }
                try {
                    ParserConfig parserConfig = new ParserConfig();
                    parserConfig.putDeserializer(GlassUIDialogParams.class, new GlassUIDialogParams.GlassUIDialogParamsDeserializer());
                    dialogParams = JSON.parseObject(uiData, GlassUIDialogParams.class, parserConfig);
                } catch (Exception e) {
                    Log.e(TAG, "DialogState: parse data error", e);
                    return false;
                }
                if (dialogParams == null) {
                    return false;
                }
                dialogToken = dialogParams.getToken();

                mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                    @Override
                    public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                        ViewRokidCommonDialogWhiteBinding dialogBinding = getDialogBinding(binding);
                        dialogBinding.getRoot().setVisibility(View.VISIBLE);
                        dialogBinding.dialogContainer.setRayNeoWhiteTheme();
                        // Both top visuals are applied through post. When params give both an
                        // animation and an image, the image block runs second and hides the
                        // animation, so the image wins.
                        if (!TextUtils.isEmpty(dialogParams.getTopAnimViewResourceId())) {
                            dialogBinding.titleImageView.setVisibility(View.GONE);
                            dialogBinding.titleLottieView.setVisibility(View.VISIBLE);
                            dialogBinding.titleLottieView.post(()->{
                                LottieHelper.setOverrideColor(Color.WHITE);
                                LottieHelper.initAndPlayLottieAnimation(dialogBinding.titleLottieView, dialogParams.getTopAnimViewResourceId(), dialogParams.getIsAnimInfinite());
                                RelativeLayout.LayoutParams lottieParams = (RelativeLayout.LayoutParams) dialogBinding.titleLottieView.getLayoutParams();
                                lottieParams.addRule(RelativeLayout.ALIGN_TOP, dialogBinding.dialogContainer.getId());
                                // The top of the animation is aligned to the container's top, and
                                // the negative margin lifts it 50 px above that edge; the image
                                // block uses 38 px.
                                lottieParams.topMargin = -50;
                                dialogBinding.titleLottieView.setLayoutParams(lottieParams);
                            });
                        }

                        if (dialogParams.getTopImageResourceId() > 0) {
                            dialogBinding.titleLottieView.setVisibility(View.GONE);
                            dialogBinding.titleLottieView.cancelAnimation();
                            dialogBinding.titleImageView.setVisibility(View.VISIBLE);
                            dialogBinding.titleImageView.post(()->{
                                dialogBinding.titleImageView.setImageResource(dialogParams.getTopImageResourceId());
                                int paintColor = ContextCompat.getColor(RayNeoTopUpActivity.this, R.color.rayneo_white_common_text_color);
                                ImageViewCompat.setImageTintList(dialogBinding.titleImageView, ColorStateList.valueOf(paintColor));
                                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) dialogBinding.titleImageView.getLayoutParams();
                                imageParams.addRule(RelativeLayout.ALIGN_TOP, dialogBinding.dialogContainer.getId());
                                imageParams.topMargin = -38;
                                dialogBinding.titleImageView.setLayoutParams(imageParams);
                            });
                        }

                        if (TextUtils.isEmpty(dialogParams.getMessage())) {
                            dialogBinding.centerDialogMessageText.setVisibility(View.GONE);
                        } else {
                            dialogBinding.centerDialogMessageText.setVisibility(View.VISIBLE);
                            dialogBinding.centerDialogMessageText.setText(dialogParams.getMessage());
                        }

                        // Pay success is recognised by an exact match of the message with the
                        // pay_success string; any other message takes the plain sub-message
                        // branch.
                        boolean isPaySuccess = getResources().getString(R.string.pay_success).equals(dialogParams.getMessage());
                        String subMessage = dialogParams.getSubMessage();
                        // A discount is detected by a substring check for the fixed keyword in the
                        // sub message; only then does the coupon animation play.
                        boolean isDiscountMessage = !TextUtils.isEmpty(subMessage) && subMessage.contains("优惠");

                        if (TextUtils.isEmpty(subMessage)) {
                            // 无副标题：直接显示金额，无动画
                            dialogBinding.groupSubmsg.setVisibility(View.GONE);
                            updateAmountDisplay(dialogBinding, dialogParams);
                        } else if (isPaySuccess) {
                            // "支付成功" + 有副标题：两阶段动画
                            mUIHandler.postDelayed(() -> {
                                // After a 400 ms delay, the container's height animation receives
                                // two callbacks. The first reveals the sub-message group and line,
                                // keeps the text invisible and fills in the amount. The second
                                // sets the text and slides it in.
                                dialogBinding.dialogContainer.animateHeightTransition(
                                        () -> {
                                            // 1. 显示容器和分割线
                                            dialogBinding.groupSubmsg.setVisibility(View.VISIBLE);
                                            dialogBinding.viewLine.setVisibility(View.VISIBLE);

                                            // 2. 默认隐藏submessage，等待动画启动
                                            dialogBinding.centerDialogSubmessageText.setVisibility(View.INVISIBLE);

                                            // 3. 初始化金额显示
                                            updateAmountDisplay(dialogBinding, dialogParams);

                                        },
                                        // 启动文字+lottie动画
                                        () -> {
                                            // 1. 设置文字内容
                                            dialogBinding.centerDialogSubmessageText.setText(subMessage);
                                            dialogBinding.centerDialogSubmessageText.setVisibility(View.VISIBLE);

                                            // 2. 启动文字动画
                                            dialogBinding.centerDialogSubmessageText.setTranslationY(-20f);
                                            dialogBinding.centerDialogSubmessageText.setAlpha(0f);
                                            // The sub message slides down 20 px into place while
                                            // fading in over 400 ms, and the discount step starts
                                            // only when this animation ends.
                                            dialogBinding.centerDialogSubmessageText.animate()
                                                    .translationY(0f)
                                                    .alpha(1f)
                                                    .setDuration(400)
                                                    .setInterpolator(new DecelerateInterpolator())
                                                    .withEndAction(() -> {
                                                        // 文字动画完成后，包含"优惠"时显示lottie
                                                        if (isDiscountMessage) {
                                                            // 先显示lottie容器，触发高度动画
                                                            TransitionSet trans = new TransitionSet()
                                                                    .addTransition(new ChangeBounds())
                                                                    .setDuration(350)
                                                                    .setInterpolator(new DecelerateInterpolator());
                                                            // ChangeBounds over 350 ms animates the wrapper's
                                                            // size change when the coupon animation becomes
                                                            // visible, instead of jumping to the new size.
                                                            TransitionManager.beginDelayedTransition(dialogBinding.submsgContentWrapper, trans);
                                                            // 显示lottie
                                                            dialogBinding.submsgLottieView.setVisibility(View.VISIBLE);
                                                            // Play is posted so that it runs after the
                                                            // visibility change has been handled. The white
                                                            // override colour is set right before the play call,
                                                            // as for the top animation.
                                                            dialogBinding.submsgLottieView.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    LottieHelper.setOverrideColor(Color.WHITE);
                                                                    LottieHelper.initAndPlayLottieAnimation(dialogBinding.submsgLottieView, "rokid_anim/rokid_topup_coupon.json", false);
                                                                }
                                                            });

                                                        }
                                                    })
                                                    .start();

                                        }
                                );
                            }, 400);
                        } else {
                            // 非"支付成功" + 有副标题：直接显示，无动画
                            dialogBinding.groupSubmsg.setVisibility(View.VISIBLE);
                            dialogBinding.viewLine.setVisibility(View.VISIBLE);
                            dialogBinding.centerDialogSubmessageText.setVisibility(View.VISIBLE);
                            dialogBinding.centerDialogSubmessageText.setText(subMessage);
                        }

                        // ========== 根据自动退出配置决定图标显示和启动定时器 ==========
                        if (dialogParams.getAutoExitTimeInSeconds() > 0) {
                            // With an auto-exit time the bottom image is hidden and only the left
                            // binding starts the countdown, so the callback starts at most one
                            // timer. Without an auto-exit time the bottom image shows and the
                            // countdown text stays hidden.
                            dialogBinding.bottomAiPayImage.setVisibility(View.GONE);
                            if (mBindingPair.checkIsLeft(binding)) {
                                startAutoExitTimer(dialogParams);
                            }
                        } else {
                            dialogBinding.bottomAiPayImage.setVisibility(View.VISIBLE);
                            dialogBinding.bottomDialogText.setVisibility(View.GONE);
                        }
                        return null;
                    }
                });
                return true;
            }
            return false;
        }

        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            // Both entry and later dialog events redraw the whole dialog from newly parsed params.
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
            // Removing the runnable stops the countdown, so leaving the dialog before the count
            // ends does not finish the activity.
            if (mDialogAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mDialogAutoExitRunnable);
            }
            mBindingPair.updateView(new Function1<LayoutRayNeoTopupFragmentBinding, Unit>() {
                @Override
                public Unit invoke(LayoutRayNeoTopupFragmentBinding binding) {
                    View view = binding.getRoot().findViewById(R.id.rl_dialog_root);
                    if (view != null) {
                        ViewRokidCommonDialogWhiteBinding commonDialogBinding = ViewRokidCommonDialogWhiteBinding.bind(view);
                        commonDialogBinding.titleLottieView.cancelAnimation();
                        view.setVisibility(View.GONE);
                    }
                    return null;
                }
            });
        }

        /**
         * 获取 dialog 的 token 值
         * @return dialog 的 token 值
         */
        public String getDialogToken() {
            return dialogToken;
        }
    }

    /**
     * Called from the constructor. changeUIToState finishes the activity for any state name
     * missing from this map.
     */
    protected void initAllUIStates() {
        mUIStates.put(SelectState.NAME, new SelectState());
        mUIStates.put(AmountState.NAME, new AmountState());
        mUIStates.put(InputState.NAME, new InputState());
        mUIStates.put(DialogState.NAME, new DialogState());
        mUIStates.put(LoadingState.NAME, new LoadingState());
    }

    /**
     * Switches screens on the main thread and reposts itself when called from another thread. An
     * unknown name finishes the activity. mCurrentState is set to the next state before the old
     * state's onLeave runs, so the old state's delayed callbacks already see that they are no
     * longer current; then the next state's onEnter runs with the triggering event. Switching to
     * the state that is already current runs its onLeave and then its onEnter.
     */
    protected void changeUIToState(String stateName, GlassUIUpdateEvent enterEvent) {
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
        if (nextState == null) {
            Log.d(TAG, "changeUIToState: next state is null for '" + stateName + "', need finish current activity");
            finish();
            return;
        }
        if(mCurrentState != null) {
            Log.d(TAG, "changeUIToState old:" + mCurrentState.getName());
        }
        Log.d(TAG, "changeUIToState next:" + nextState.getName());

        UIState oldState = mCurrentState;
        mCurrentState = nextState;

        if (oldState != null) {
            oldState.onLeave();
        }

        nextState.onEnter(enterEvent);
    }



    /**
     * True only when a dialog is current whose params ask to ignore exit commands and set a
     * positive auto-exit time. In that case COMMAND_EXIT is ignored and the countdown decides when
     * the activity finishes.
     */
    public boolean isAutoFinishing() {
        if(mCurrentState instanceof DialogState) {
            GlassUIDialogParams dialogParams = ((DialogState) mCurrentState).dialogParams;
            if(dialogParams != null && dialogParams.ignoreCommandExit() && dialogParams.getAutoExitTimeInSeconds() > 0) {
                Log.d(TAG, "isAutoFinishing called, return true");
                return  true;
            } else {
                Log.d(TAG, "isAutoFinishing called, not in ignoreCommand finishing dialog state, return false");
                return false;
            }
        }
        Log.d(TAG, "isAutoFinishing called, not in dialog state, return false");
        return false;
    }

    /**
     * The order matters here. The binding pair and the handler must exist before the launch intent
     * is handled, because states draw through mBindingPair and the error, dialog and exit paths
     * post to mUIHandler. Gestures are wired last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate called " + this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // 强制保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mBindingPair = getMBindingPair();
        registerScreenReceiver();
        // new Handler() binds to the looper of the calling thread, which is the main thread here.
        mUIHandler = new Handler();
        handleNewIntent(getIntent());
        initEvent();
    }

    /**
     * Unregisters the screen receiver registered in onCreate, cancels the gesture collection and
     * clears the Lottie cache.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterScreenReceiver();
        if (templeActionJob != null) {
            templeActionJob.cancel(null);
            templeActionJob = null;
        }
        LottieHelper.clearCache();
        Log.d(TAG, "onDestroy called " + this);
    }

    /**
     * setIntent makes the replay in onStart use this latest intent. leftOnStop is cleared because
     * handling this intent redraws the state anyway.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent called, activity " + this);
        setIntent(intent);
        leftOnStop = false;
        handleNewIntent(intent);
    }

    /**
     * Clearing pendingLeave here as well means the leave that onStop posts for 300 ms later is
     * skipped if the activity resumes within that time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pendingLeave = false;
    }

    /**
     * The replay goes through handleNewIntent with the stored intent, so the still-current state
     * receives that event again through onEvent and makes its root visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart called " + this);
        pendingLeave = false;
        // 因为onStop里面会执行当前state的leave，所以如果要从后台切到前台，那就需要重新进入一下state，状态机里面会是当前state，所以这里再触发一下
        if(mCurrentState != null && leftOnStop) {
            leftOnStop = false;
            handleNewIntent(getIntent());
        }
    }

    /**
     * The leave is delayed by 300 ms and skipped if onStart or onResume runs first. When it does
     * run, mCurrentState stays set and leftOnStop tells onStart to replay the intent. For example,
     * a stop followed by a start after 100 ms leaves nothing and replays nothing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop called " + this);
        pendingLeave = true;
        mUIHandler.postDelayed(() -> {
            if(pendingLeave) {
                if (mCurrentState != null) {
                    mCurrentState.onLeave();
                    leftOnStop = true;
                }
            }
        }, 300);
    }

    /**
     * Collects temple gestures for the activity's lifetime with collectLatest in the lifecycle
     * scope, so a newer action cancels handling of an older one that is still running. An action
     * is handled only when the focus tracker exists and has focus, the activity is at least
     * RESUMED and the action is not consumed; the tracker receives it first and then calls back
     * here.
     */
    private void initEvent() {
        // 监听TempleActionViewModel
        TempleActionViewModel templeActionViewModel = new ViewModelProvider(this).get(TempleActionViewModel.class);
        templeActionJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new kotlin.jvm.functions.Function2<CoroutineScope, Continuation<? super Unit>, Object>() {
                    @Override
                    public Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
                        return FlowKt.collectLatest(templeActionViewModel.getState(), new kotlin.jvm.functions.Function2<TempleAction, Continuation<? super kotlin.Unit>, Object>() {
                            @Override
                            public kotlin.Unit invoke(TempleAction action, Continuation<? super kotlin.Unit> continuation) {
                                if (mFocusTracker == null) {
                                    Log.d(TAG, "mFocusTracker is null");
                                    return kotlin.Unit.INSTANCE;
                                }
                                if (mFocusTracker.getFocusObj().getHasFocus() && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) &&
                                        !action.getConsumed()) {
                                    mFocusTracker.handleActionEvent(action, new kotlin.jvm.functions.Function1<TempleAction, kotlin.Unit>() {
                                        @Override
                                        public kotlin.Unit invoke(TempleAction action) {
                                            // A double click closes the screen in any state.
                                            if (action instanceof TempleAction.DoubleClick) {
                                                finish();
                                            } else if (action instanceof TempleAction.Click) {
                                                Log.d(TAG, "Click enter");
                                                if (!((TempleAction.Click) action).getConsumed()) {
                                                    // On the select screen a click confirms the focused
                                                    // package. In any other state the command comes from
                                                    // the global state machine, and only
                                                    // CONFIRM_PHONE_NUM and CONFIRM_PAY are sent, with
                                                    // empty text and position.
                                                    if (mCurrentState instanceof SelectState) {
                                                        handleSelectConfirm();
                                                    } else {
                                                        Log.d(TAG, "other state enter");
                                                        AgentRequestManager.LuckinCommandType luckinCommandType = getCommandTypeByState(GlassStateMachine.getState());
                                                        if (luckinCommandType == null) {
                                                            return kotlin.Unit.INSTANCE;
                                                        }
                                                        if (luckinCommandType == AgentRequestManager.LuckinCommandType.CONFIRM_PHONE_NUM
                                                                || luckinCommandType == AgentRequestManager.LuckinCommandType.CONFIRM_PAY) {
                                                            AgentRequestManager.agentRequest(AlipayGlassSdk.getInstance(getApplicationContext()).getGlassSDKImpl().getMetaInfo(),
                                                                    AgentRequestManager.SceneCode.topUp, luckinCommandType, "", "");
                                                        }
                                                    }
                                                }
                                            } else if (action instanceof TempleAction.SlideForward) {
                                                // Slides need no handling in this callback beyond
                                                // logging.
                                                Log.d(TAG, "SlideForward enter");
                                            } else if (action instanceof TempleAction.SlideBackward) {
                                                Log.d(TAG, "SlideBackward enter");
                                            } else if (action instanceof TempleAction.SlideUpwards) {
                                                Log.d(TAG, "SlideUpwards enter");
                                            } else if (action instanceof TempleAction.SlideDownwards) {
                                                Log.d(TAG, "SlideDownwards enter");
                                            }
                                            return kotlin.Unit.INSTANCE;
                                        }
                                    });
                                } else {
                                    Log.d(TAG, "mFocusTracker has no focus or action consumed");
                                }
                                return kotlin.Unit.INSTANCE;
                            }
                        }, continuation);
                    }
                });
    }

    /**
     * Reads the type and data extras. An empty type returns null, so the intent is ignored; data
     * may be null and is passed to GlassUIUpdateEvent.create as it is.
     */
    private GlassUIUpdateEvent parseUIEvent(Intent intent) {
        // 从Intent中获取参数
        String type = intent.getStringExtra(INTENT_KEY_TYPE);
        String data = intent.getStringExtra(INTENT_KEY_DATA);

        // 验证必要参数
        if (TextUtils.isEmpty(type)) {
            Log.d(TAG, "createDataObject: type is empty, ignore ui update");
            return null;
        }
        return GlassUIUpdateEvent.create(type, data);
    }

    /**
     * Listens for screen-on and screen-off so the receiver can finish the activity when the screen
     * turns off.
     */
    private void registerScreenReceiver() {
        // 注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(intentFilter, Intent.ACTION_SCREEN_ON);
        PrivacyAdditionalProxy.addAction(intentFilter, Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenReceiver, intentFilter);
    }

    private void unregisterScreenReceiver() {
        unregisterReceiver(mScreenReceiver);
    }

    /**
     * Flashes a text view's colour three times, fading from defaultColor to highlightColor and
     * back, with each of the six steps lasting duration ms; at 300 ms the whole flash takes 1800
     * ms. The set is kept in highlightAnimator so that leaving a state can cancel it, and its end
     * and cancel listeners leave the text in defaultColor.
     */
    private void startUpdateFlashAnimator(long duration, final TextView view) {
        Log.i(TAG, "startUpdateFlashAnimator: starting animation, duration=" + duration);
        final int highlightColor = ContextCompat.getColor(this, R.color.rayneo_white_common_text_color);
        final int defaultColor = ContextCompat.getColor(this, R.color.rayneo_white_common_text_color_50);

        // 创建三次闪烁的动画序列
        android.animation.ValueAnimator fadeInAnimator1 = android.animation.ValueAnimator.ofArgb(defaultColor, highlightColor).setDuration(duration);
        android.animation.ValueAnimator fadeOutAnimator1 = android.animation.ValueAnimator.ofArgb(highlightColor, defaultColor).setDuration(duration);

        android.animation.ValueAnimator fadeInAnimator2 = android.animation.ValueAnimator.ofArgb(defaultColor, highlightColor).setDuration(duration);
        android.animation.ValueAnimator fadeOutAnimator2 = android.animation.ValueAnimator.ofArgb(highlightColor, defaultColor).setDuration(duration);

        android.animation.ValueAnimator fadeInAnimator3 = android.animation.ValueAnimator.ofArgb(defaultColor, highlightColor).setDuration(duration);
        android.animation.ValueAnimator fadeOutAnimator3 = android.animation.ValueAnimator.ofArgb(highlightColor, defaultColor).setDuration(duration);


        // One listener is shared by all six animators and writes each interpolated ARGB value to
        // the view.
        android.animation.ValueAnimator.AnimatorUpdateListener colorUpdateListener = animator ->
                view.setTextColor((int) animator.getAnimatedValue());

        fadeInAnimator1.addUpdateListener(colorUpdateListener);
        fadeOutAnimator1.addUpdateListener(colorUpdateListener);
        fadeInAnimator2.addUpdateListener(colorUpdateListener);
        fadeOutAnimator2.addUpdateListener(colorUpdateListener);
        fadeInAnimator3.addUpdateListener(colorUpdateListener);
        fadeOutAnimator3.addUpdateListener(colorUpdateListener);

        highlightAnimator = new android.animation.AnimatorSet();
        // playSequentially runs the six steps one after another in the listed order, giving in,
        // out, in, out, in, out.
        highlightAnimator.playSequentially(fadeInAnimator1, fadeOutAnimator1, fadeInAnimator2, fadeOutAnimator2, fadeInAnimator3, fadeOutAnimator3);
        highlightAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                Log.d(TAG, "startUpdateFlashAnimator: animation cancelled");
                view.setTextColor(defaultColor); // Restore original color
            }
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                Log.d(TAG, "startUpdateFlashAnimator: animation ended");
                view.setTextColor(defaultColor); // Restore original color
            }
        });
        highlightAnimator.start();
        Log.i(TAG, "startUpdateFlashAnimator: animation started for view");
    }
}
