/*
 * Runs a full-screen top-up flow as a small state machine. Each launch or new intent carries a
 * type and a JSON data string. handleNewIntent turns them into a GlassUIUpdateEvent and, on the
 * main thread, offers it first to the current UIState's onEvent. If that returns false, the event
 * is routed by type to a handle*Event method, which forwards it again or calls changeUIToState to
 * leave the old state and enter the matching one. Each state inflates its own ViewStub on first
 * use and starts or stops voice prompts. mUIHandler carries every delayed reset and the dialog
 * countdown.
 */
package com.alipay.glass.ui.impl.rokid.topup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.alipay.android.glasspay.R;
import com.alipay.android.glasspay.databinding.LayoutRokidTopupActivityBinding;
import com.alipay.android.glasspay.databinding.ViewRokidCommonDialogBinding;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeBindBinding;
import com.alipay.android.glasspay.databinding.ViewRokidLuckinCoffeeCommonLoadingBinding;
import com.alipay.android.glasspay.databinding.ViewRokidTopupAmountBinding;
import com.alipay.android.glasspay.databinding.ViewRokidTopupInputBinding;
import com.alipay.android.glasspay.databinding.ViewRokidTopupSelectBinding;
import com.alipay.android.glasspay.databinding.ViewTopupSelectItemBinding;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.glass.AgentRequestManager;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.log.Log;
import com.alipay.glass.ui.GlassUIDialogParams;
import com.alipay.glass.ui.GlassUIUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.BaseRecyclerViewAdapter;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinBindUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpAmountUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpModifyPhoneUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpPrice;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpSelectUpdateEvent;
import com.alipay.glass.ui.voice.GlassVoiceEnum;
import com.alipay.glass.ui.voice.GlassVoiceMgr;
import com.alipay.topUp.TopUpHelper;
import com.alipay.util.GStringUtils;
import com.alipay.util.LottieHelper;
import com.alipay.util.TimerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RokidTopupActivity extends AppCompatActivity {

    private static final String TAG = "RokidTopupActivity";
    /**
     * Intent extra keys that parseUIEvent reads. An intent without a non-empty "type" extra is
     * ignored as a whole; the "data" extra may be absent and is then passed on as null.
     */
    public static final String INTENT_KEY_TYPE = "type";
    public static final String INTENT_KEY_DATA = "data";
    /**
     * The AnimatorSet most recently started by startUpdateFlashAnimator. SelectState and
     * AmountState cancel it on leave so a phone-number flash does not keep running on a hidden
     * view.
     */
    private AnimatorSet highlightAnimator;

    /**
     * Assigned in onCreate, so nothing may post to it before onCreate has run. Every delayed
     * reset, dialog countdown tick and posted exit goes through this one handler.
     */
    private Handler mUIHandler = null;

    /**
     * Base of every screen state. changeUIToState calls onLeave on the outgoing state and then
     * onEnter with the event that caused the switch. While a state is current, handleNewIntent and
     * the handle*Event methods pass later events to its onEvent. The subclasses are inner classes,
     * so they read and write the activity's bindings and handler directly.
     */
    protected class UIState {


        public UIState(String name) {
            this.name = name;
        }

        /**
         * Key into mUIStates, and the value the handle*Event methods compare to decide whether an
         * event belongs to the state already shown.
         */
        private final String name;

        public String getName() {
            return name;
        }

        /**
         * Subclasses call this first and then inflate and fill their own view. The base version
         * only logs.
         */
        void onEnter(GlassUIUpdateEvent enterEvent) {
            Log.d(TAG, "UIState " + name + " onEnter");
        }

        /**
         * Subclasses call this first and then undo what they started: timers, voice tasks and
         * animations. Finally they hide their inflated view.
         */
        void onLeave() {
            Log.d(TAG, "UIState " + name + " onLeave");
        }


        /**
         * Returning true means the event was consumed. This default returns false, so
         * handleNewIntent falls through to routing by event type.
         */
        boolean onEvent(GlassUIUpdateEvent event) {
            Log.d(TAG, "UIState " + name + " onEvent");
            return false;
        }
    }

    /**
     * Reports whether the screen is a dialog that counts down to its own finish and has asked to
     * ignore exit commands. The COMMAND_EXIT path in handleNewIntent checks this and leaves
     * closing to the countdown. Example: a dialog with ignoreCommandExit true and
     * autoExitTimeInSeconds 3 gives true; the same dialog with 0 seconds gives false, and so does
     * any state that is not DialogState.
     */
    public boolean isAutoFinishing() {
        if (mCurrentState instanceof DialogState) {
            GlassUIDialogParams dialogParams = ((DialogState) mCurrentState).dialogParams;
            // 只处理忽略命令退出且有自动退出时间的对话框
            if (dialogParams.ignoreCommandExit() && dialogParams.getAutoExitTimeInSeconds() > 0) {
                Log.d(TAG, "isAutoFinishing called, return true");
                return true;
            } else {
                Log.d(TAG, "isAutoFinishing called, not in ignoreCommand finishing dialog state, return false");
                return false;
            }
        } else {
            Log.d(TAG, "isAutoFinishing called, not in dialog state, return false");
            return false;
        }
    }

    /**
     * Shows the bound phone number with a spoken-confirmation prompt. Only
     * TOP_UP_BIND_PHONE_EVENT_START is handled; any other type returns false, which leaves the
     * switch to another state to the router.
     */
    protected class BindState extends UIState {
        public static final String NAME = "BindState";

        public BindState() {
            super(NAME);
        }

        /**
         * Parses the data into LuckinBindUpdateEvent. It then shows the bind view with its bottom
         * group, hides the loading group, and dispatches on the type. A parse error returns false
         * before any view is touched. Any exception from the view updates is logged and also
         * reported as false, which makes handleNewIntent try routing the event instead.
         */
        private boolean updateBindEvent(GlassUIUpdateEvent uiEvent) {
            Log.i(TAG, "updateBindEvent:" + JSON.toJSONString(uiEvent));
            try {
                LuckinBindUpdateEvent updateEvent = null;
                if (uiEvent.getData() != null) {
                    try {
                        updateEvent = JSON.parseObject(uiEvent.getData(), LuckinBindUpdateEvent.class);
                    } catch (Exception e) {
                        Log.e(TAG, "updateBindEvent parse error", e);
                        return false;
                    }
                }
                // These visibility changes run before the type check. So even an event this state
                // declines leaves the bind view shown until onLeave hides it.
                mBindPhoneBinding.getRoot().setVisibility(View.VISIBLE);
                mBindPhoneBinding.bottomGroup.setVisibility(View.VISIBLE);
                mBindPhoneBinding.loadingGroup.setVisibility(View.GONE);
                // Single-case switch: the start event is the only one this state draws; everything
                // else goes to the router.
                switch (uiEvent.getType()) {
                    case TOP_UP_BIND_PHONE_EVENT_START:
                        updateByBindStartEvent(updateEvent);
                        break;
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

        /**
         * Fills the tip and the masked phone number. The prompt with its animated voice icon and
         * highlighted phrase is set up only when the event's voice prompt string equals the
         * bind-confirm resource string. For any other prompt string the notice view is left as it
         * was.
         */
        private void updateByBindStartEvent(LuckinBindUpdateEvent updateEvent) {
            if (mBindPhoneBinding != null) {
                mBindPhoneBinding.tvBindTip.setText(getResources().getString(R.string.rokid_topup_bind_tip));
                // 隐藏敏感手机号
                mBindPhoneBinding.tvBindPhone.setText(GStringUtils.hidePhoneNumber(
                        updateEvent.getBindPhone()));

                // Highlight color for the "please say" phrase. The same border-in color resource
                // is used by the amount and input prompts.
                int phoneColor = ContextCompat.getColor(RokidTopupActivity.this, R.color.rokid_border_in_color);
                // The comparison is against a localized resource string, so the branch depends on
                // the sender using exactly that text.
                if (getResources().getString(R.string.rokid_luckin_bind_confirm).equals(updateEvent.getVoiceInputPromptString())) {
                    Log.i(TAG, "updateByBindStartEvent.ruixingNoticeText set enter");
                    String enterString = getResources().getString(R.string.rokid_luckin_bind_confirm);
                    String highlightString = getResources().getString(R.string.rokid_luckin_bind_please_say);
                    mBindPhoneBinding.ruixingNoticeText.setLottieAnimation("rokid_anim/rokid_voice_detect_strong.json", getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_width), getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_height)); // Set animation
                    mBindPhoneBinding.ruixingNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
                    mBindPhoneBinding.ruixingNoticeText.setTextPadding(
                            getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding), // paddingLeft
                            getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding), // paddingRight
                            getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding)  // paddingTop/Bottom
                    );
                    mBindPhoneBinding.ruixingNoticeText.setText(enterString, highlightString, phoneColor);
                }
            }
        }

        /**
         * Inflation comes first. mBindPhoneBinding is assigned only by the ViewStub inflate
         * listener, so on the first entry updateBindEvent would have no binding without it.
         */
        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            initBindView();
            updateBindEvent(enterEvent);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            return updateBindEvent(event);
        }

        /**
         * Stops the prompt animation and hides the view. The view stays inflated and is reused on
         * the next entry.
         */
        @Override
        void onLeave() {
            super.onLeave();
            mBindPhoneBinding.ruixingNoticeText.clearLottieAnimation();
            if (mBindInflatedView != null && mBindInflatedView.getVisibility() == View.VISIBLE) {
                mBindInflatedView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a horizontal list of top-up prices for a phone number and keeps a listening prompt
     * running. It owns the list adapter and layout manager and hands them to the activity on entry
     * for D-pad and Enter handling. mResetRunnable brings the screen back from a notice to the
     * listening prompt after a delay.
     */
    protected class SelectState extends UIState {
        public static final String NAME = "SelectState";

        public SelectState() {
            super(NAME);
        }

        /**
         * The adapter and layout manager are created together on the first entry, when the
         * RecyclerView has no layout manager yet. Because the inflated view is kept, later entries
         * reuse them.
         */
        private TopUpSelectAdapter selectAdapter;
        private LinearLayoutManager layoutManager;
        /**
         * Prompt spoken by resetSelectStatus. A repeat event that carries TTS sets it; otherwise
         * it falls back to the say-or-select voice message. It persists across events until
         * onLeave clears it, so a repeat prompt keeps being used by later resets.
         */
        private String mTTSRepeat;
        /**
         * The single pending delayed reset. A new notice removes it before posting its
         * replacement, and onLeave removes it, so a reset cannot restart voice on a hidden screen.
         */
        private Runnable mResetRunnable;

        /**
         * Parses TopUpSelectUpdateEvent from the data, shows the select view and stops any running
         * voice task before looking at the type. START refreshes the phone line, operator and
         * price list and then picks how to prompt. ERROR shows the notice and schedules a reset.
         * Other types return false, and exceptions are logged and return false.
         */
        private boolean updateSelectEvent(GlassUIUpdateEvent uiEvent) {
            Log.i(TAG, "updateSelectEvent:" + JSON.toJSONString(uiEvent));
            try {
                TopUpSelectUpdateEvent updateEvent = null;
                if (uiEvent.getData() != null) {
                    try {
                        updateEvent = JSON.parseObject(uiEvent.getData(), TopUpSelectUpdateEvent.class);
                    } catch (Exception e) {
                        Log.e(TAG, "updateSelectEvent parse error", e);
                        return false;
                    }
                }
                mSelectBinding.getRoot().setVisibility(View.VISIBLE);
                // stopVoiceTask
                TopUpHelper.stopVoiceTask();
                // The voice task was stopped just above. Each START branch therefore starts a new
                // one, either now through resetSelectStatus or when the delayed reset fires; ERROR
                // relies on the delayed reset alone.
                switch (uiEvent.getType()) {
                    case TOP_UP_SELECT_EVENT_START:
                        if (mSelectBinding != null && updateEvent != null) {
                            mSelectBinding.ivPhoneIcon.setVisibility(View.VISIBLE);
                            mSelectBinding.tvLine.setVisibility(View.VISIBLE);
                            mSelectBinding.tvBindPhone.setText(updateEvent.getPhoneNum());
                            // The operator line is the operator name plus a fixed marker appended
                            // when isSelf is true. AmountState builds the same line the same way.
                            StringBuilder operatorString = new StringBuilder();
                            operatorString.append(updateEvent.getOperator());
                            if (updateEvent.isSelf()) {
                                operatorString.append("·本人");
                            }
                            mSelectBinding.tvOperator.setText(operatorString.toString());
                            // setData replaces the whole list, and the focus is put back on the
                            // first price. moveFocus and the Enter key then start from position 0
                            // after every START.
                            if (selectAdapter != null) {
                                selectAdapter.setData(updateEvent.getPriceList());
                                selectAdapter.setFocusedPosition(0);
                            }
                            // Three ways to prompt. A repeat with TTS speaks that text right away.
                            // Otherwise a non-empty notice is shown with the tip icon for 5000 ms
                            // before the listening prompt returns. Otherwise the listening prompt
                            // starts at once.
                            if (updateEvent.isRepeat() && !TextUtils.isEmpty(updateEvent.getTTS())) {
                                mTTSRepeat = updateEvent.getTTS();
                                resetSelectStatus(updateEvent);
                            } else if (!TextUtils.isEmpty(updateEvent.getNotice())) {
                                mSelectBinding.ruixingNoticeText.setVisibility(View.VISIBLE);
                                mSelectBinding.coffeeTypeLottieView.cancelAnimation();
                                mSelectBinding.bottomGroup.setVisibility(View.GONE);
                                mSelectBinding.ruixingNoticeText.setIcon(getDrawable(R.drawable.rokid_amount_bottom_tip_icon), getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height), getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height));
                                mSelectBinding.ruixingNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
                                mSelectBinding.ruixingNoticeText.setTextPadding(
                                        getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding), // paddingLeft
                                        getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding), // paddingRight
                                        getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding)  // paddingTop/Bottom
                                );
                                mSelectBinding.ruixingNoticeText.setTextColorAndSize(R.color.rokid_common_text_color,R.dimen.rokid_luckin_shop_name_distance_text_size);
                                mSelectBinding.ruixingNoticeText.setText(updateEvent.getNotice());
                                final TopUpSelectUpdateEvent finalUpdateEvent = updateEvent;
                                // Only one reset may be pending. The earlier one is removed before
                                // the new one is posted, so two notices 2 s apart give a single
                                // reset, 5000 ms after the second.
                                if (mResetRunnable != null) {
                                    mUIHandler.removeCallbacks(mResetRunnable);
                                }
                                mResetRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        resetSelectStatus(finalUpdateEvent);
                                    }
                                };
                                // During these 5000 ms the voice task stays stopped and the bottom
                                // group is hidden; the reset undoes both.
                                mUIHandler.postDelayed(mResetRunnable, 5000);
                            } else {
                                resetSelectStatus(updateEvent);
                            }
                            // Flashes the phone number in six 300 ms color steps, 1800 ms in all.
                            // The flash runs independently of the prompt branch chosen above.
                            if (updateEvent.isFlashPhone()) {

                                startUpdateFlashAnimator(300, mSelectBinding.tvBindPhone);
                            }
                        }
                        break;
                    // Same notice display and 5000 ms reset as the notice branch of START, but the
                    // phone, operator and price list are left as they were. It returns true
                    // directly instead of going through the shared return below.
                    case TOP_UP_SELECT_EVENT_ERROR:
                        if (mSelectBinding != null && updateEvent != null) {
                            mSelectBinding.ruixingNoticeText.setVisibility(View.VISIBLE);
                            mSelectBinding.coffeeTypeLottieView.cancelAnimation();
                            mSelectBinding.bottomGroup.setVisibility(View.GONE);
                            mSelectBinding.ruixingNoticeText.setIcon(getDrawable(R.drawable.rokid_amount_bottom_tip_icon), getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height), getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height));
                            mSelectBinding.ruixingNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
                            mSelectBinding.ruixingNoticeText.setTextPadding(
                                    getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding), // paddingLeft
                                    getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding), // paddingRight
                                    getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding)  // paddingTop/Bottom
                            );
                            mSelectBinding.ruixingNoticeText.setTextColorAndSize(R.color.rokid_common_text_color,R.dimen.rokid_luckin_shop_name_distance_text_size);
                            mSelectBinding.ruixingNoticeText.setText(updateEvent.getNotice());
                            final TopUpSelectUpdateEvent finalUpdateEvent = updateEvent;
                            if (mResetRunnable != null) {
                                mUIHandler.removeCallbacks(mResetRunnable);
                            }
                            mResetRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    resetSelectStatus(finalUpdateEvent);
                                }
                            };
                            mUIHandler.postDelayed(mResetRunnable, 5000);
                        }
                        return true;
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

        /**
         * Puts the screen back in listening mode. It hides the notice, shows the bottom group,
         * loops the voice-detect animation and starts a TOPUP_SELECT voice task with mTTSRepeat.
         */
        private void resetSelectStatus(TopUpSelectUpdateEvent updateEvent) {
            mSelectBinding.ruixingNoticeText.setVisibility(View.GONE);
            mSelectBinding.bottomGroup.setVisibility(View.VISIBLE);
            LottieHelper.initAndPlayLottieAnimation(mSelectBinding.coffeeTypeLottieView,"rokid_anim/rokid_voice_detect_strong.json", true);
            // An empty mTTSRepeat means no repeat prompt has been given since entry, so the
            // default voice message is stored and used from now on.
            if (TextUtils.isEmpty(mTTSRepeat)) {
                mTTSRepeat = GlassVoiceEnum.GV_TOP_UP_AMOUNT_SAY_OR_SELECT.getVoiceMessage();
            }

            TopUpHelper.startVoiceTask(GlobalState.TOPUP_SELECT, null, mTTSRepeat, "", 10);
        }

        /**
         * Inflates the view, builds the list on the first entry only, then hands the list, adapter
         * and layout manager to the activity fields used by moveFocus and the Enter key. Only
         * after that does it draw the enter event.
         */
        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            initSelectView();
            // Checking the layout manager instead of the adapter field means the adapter, its
            // listener and the manager are created exactly once per inflated view.
            if (mSelectBinding != null && mSelectBinding.rvTopupType.getLayoutManager() == null) {
                layoutManager = new LinearLayoutManager(RokidTopupActivity.this, LinearLayoutManager.HORIZONTAL, false);
                mSelectBinding.rvTopupType.setLayoutManager(layoutManager);
                selectAdapter = new TopUpSelectAdapter(RokidTopupActivity.this, new ArrayList<TopUpPrice>());
                mSelectBinding.rvTopupType.setAdapter(selectAdapter);
                // A pick, by tap or by Enter's performClick, records the price as mPendingAsrText.
                // It then sends a SELECT_ITEM request for the top-up scene with that price and the
                // item position as text.
                selectAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<TopUpPrice, ViewTopupSelectItemBinding>() {
                    @Override
                    public void onItemClick(ViewTopupSelectItemBinding item, TopUpPrice data, int position) {
                        Log.e(TAG, "selectAdapter onItemClick called select item = " + data);
                        mPendingAsrText = data.getPrice();
                        AgentRequestManager.agentRequest(AlipayGlassSdk.getInstance(getApplicationContext()).getGlassSDKImpl().getMetaInfo(), AgentRequestManager.SceneCode.topUp, AgentRequestManager.LuckinCommandType.SELECT_ITEM, mPendingAsrText, String.valueOf(position));
                    }
                });
            }
            // These activity fields stay set after the state is left; moveFocus and onKeyDown
            // check only that they are non-null.
            mRecyclerView = mSelectBinding.rvTopupType;
            mBaseAdapter = selectAdapter;
            mLayoutManager = layoutManager;
            updateSelectEvent(enterEvent);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            return updateSelectEvent(event);
        }

        /**
         * Clears the repeat prompt so the next entry starts from the default. It then cancels the
         * pending reset, stops the flash, the voice task and the animation, and hides the view.
         */
        @Override
        void onLeave() {
            super.onLeave();
            mTTSRepeat = "";
            if (mResetRunnable != null) {
                mUIHandler.removeCallbacks(mResetRunnable);
                mResetRunnable = null;
            }
            // 停止颜色闪烁
            if (highlightAnimator != null) {
                // Listeners are removed before cancel, so the flash set's onAnimationCancel does
                // not run and does not reset the text color.
                highlightAnimator.removeAllListeners();
                highlightAnimator.cancel();
            }
            TopUpHelper.stopVoiceTask();
            mSelectBinding.coffeeTypeLottieView.cancelAnimation();
            if (mSelectInflatedView != null && mSelectInflatedView.getVisibility() == View.VISIBLE) {
                mSelectInflatedView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the phone line, the amount to pay and a spoken-confirmation prompt, and listens
     * through a TOPUP_AMOUNT voice task. On an error it shows the notice with the tip icon. 5000
     * ms later it restores the confirmation prompt and restarts listening with the last stored
     * prompt.
     */
    protected class AmountState extends UIState {
        public static final String NAME = "AmountState";

        public AmountState() {
            super(NAME);
        }

        /**
         * The notice of the last START event. The delayed error recovery speaks it again, and
         * onLeave clears it.
         */
        private String mAmountTTS;

        /**
         * Parses TopUpAmountUpdateEvent, shows the amount view and stops the voice task before
         * acting on the type. START draws the amount and prompt; ERROR shows the notice and
         * schedules recovery. Other types, parse errors and exceptions return false.
         */
        private boolean updateAmountEvent(GlassUIUpdateEvent uiEvent) {
            Log.i(TAG, "updateAmountEvent:" + JSON.toJSONString(uiEvent));
            try {
                TopUpAmountUpdateEvent updateEvent = null;
                if (uiEvent.getData() != null) {
                    try {
                        updateEvent = JSON.parseObject(uiEvent.getData(), TopUpAmountUpdateEvent.class);
                    } catch (Exception e) {
                        Log.e(TAG, "updateAmountEvent parse error", e);
                        return false;
                    }
                }
                // As in the other states, the view is shown and the voice task stopped even for an
                // event type that is then declined.
                mAmountBinding.getRoot().setVisibility(View.VISIBLE);
                // stopVoiceTask
                TopUpHelper.stopVoiceTask();
                switch (uiEvent.getType()) {
                    case TOP_UP_AMOUNT_EVENT_START:
                        // Both START and ERROR do nothing with a null binding or null parsed data,
                        // but ERROR still returns true.
                        if (mAmountBinding != null && updateEvent != null) {
                            mAmountBinding.tvBindPhone.setText(updateEvent.getPhoneNum());
                            StringBuilder operatorString = new StringBuilder();
                            operatorString.append(updateEvent.getOperator());
                            if (updateEvent.isSelf()) {
                                operatorString.append("·本人");
                            }
                            mAmountBinding.tvOperator.setText(operatorString.toString());
                            // resetAmountStatus both draws the amount and starts the voice task,
                            // so a handled START always ends in listening with the event's notice
                            // as the prompt.
                            resetAmountStatus(updateEvent);
                            if (updateEvent.isFlashPhone()) {
                                startUpdateFlashAnimator(300, mAmountBinding.tvBindPhone);
                            }
                        }
                        break;
                    case TOP_UP_AMOUNT_EVENT_ERROR:
                        // Shows the error notice with the icon layout, which uses the
                        // rk_topup_input dimensions rather than the animation ones. The voice task
                        // stays stopped until the delayed recovery.
                        if (mAmountBinding != null && updateEvent != null) {
                            mAmountBinding.ruixingNoticeText.clearLottieAnimation();
                            mAmountBinding.ruixingNoticeText.setIcon(getDrawable(R.drawable.rokid_amount_bottom_tip_icon), getResources().getDimensionPixelSize(R.dimen.rk_topup_input_image_width_height), getResources().getDimensionPixelSize(R.dimen.rk_topup_input_image_width_height));
                            mAmountBinding.ruixingNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(R.dimen.rk_topup_input_image_margin_left));
                            mAmountBinding.ruixingNoticeText.setTextPadding(
                                    getResources().getDimension(R.dimen.rk_topup_input_image_left_padding), // paddingLeft
                                    getResources().getDimension(R.dimen.rk_topup_input_image_right_padding), // paddingRight
                                    getResources().getDimension(R.dimen.rk_topup_input_image_top_bottom_padding)  // paddingTop/Bottom
                            );
                            mAmountBinding.ruixingNoticeText.setTextColorAndSize(R.color.rokid_common_text_color, R.dimen.rokid_common_top_tip_text_size);
                            mAmountBinding.ruixingNoticeText.setText(updateEvent.getNotice());
                            // This runnable is not stored, so it cannot be removed. The check on
                            // mCurrentState is what keeps it from rewriting the prompt or starting
                            // voice after the screen has moved to another state.
                            mUIHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // mCurrentState is reassigned before onLeave runs in
                                    // changeUIToState, so after any switch this comparison fails
                                    // and the recovery is skipped.
                                    if (mCurrentState != AmountState.this) {
                                        return;
                                    }
                                    String enterString = getResources().getString(R.string.amount_confirm);
                                    String highlightString = getResources().getString(R.string.please_say);
                                    int phoneColor = ContextCompat.getColor(RokidTopupActivity.this, R.color.rokid_border_in_color);
                                    mAmountBinding.ruixingNoticeText.clearIcon();
                                    mAmountBinding.ruixingNoticeText.setLottieAnimation("rokid_anim/rokid_voice_detect_strong.json", getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_width), getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_height)); // Set animation
                                    mAmountBinding.ruixingNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
                                    mAmountBinding.ruixingNoticeText.setTextPadding(
                                            getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding), // paddingLeft
                                            getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding), // paddingRight
                                            getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding)  // paddingTop/Bottom
                                    );
                                    mAmountBinding.ruixingNoticeText.setTextSize(R.dimen.rokid_common_top_tip_text_size);
                                    mAmountBinding.ruixingNoticeText.setText(enterString, highlightString, phoneColor);
                                    TopUpHelper.startVoiceTask(GlobalState.TOPUP_AMOUNT, null, mAmountTTS, "", 10);
                                }
                            }, 5000);
                        }
                        return true;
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

        /**
         * Sets the confirmation prompt with the animated icon and highlighted phrase. It then
         * configures and fills the amount view and shows the original amount when present. Last,
         * it stores the notice in mAmountTTS and starts listening with it.
         */
        private void resetAmountStatus(TopUpAmountUpdateEvent updateEvent) {
            String enterString = getResources().getString(R.string.amount_confirm);
            String highlightString = getResources().getString(R.string.please_say);
            int phoneColor = ContextCompat.getColor(RokidTopupActivity.this, R.color.rokid_border_in_color);
            mAmountBinding.ruixingNoticeText.clearIcon();
            mAmountBinding.ruixingNoticeText.setLottieAnimation("rokid_anim/rokid_voice_detect_strong.json", getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_width), getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_height)); // Set animation
            mAmountBinding.ruixingNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
            mAmountBinding.ruixingNoticeText.setTextPadding(
                    getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding), // paddingLeft
                    getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding), // paddingRight
                    getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding)  // paddingTop/Bottom
            );
            mAmountBinding.ruixingNoticeText.setTextSize(R.dimen.rokid_common_top_tip_text_size);
            mAmountBinding.ruixingNoticeText.setText(enterString, highlightString, phoneColor);

            // The digit view is configured on every START with the rk_topup amount dimensions, no
            // right padding and a fixed vertical shift of its digits.
            mAmountBinding.payAmountDigitView.setVisibility(View.VISIBLE);
            mAmountBinding.payAmountDigitView.setContainerPaddingRight(0);
            mAmountBinding.payAmountDigitView.setDigitsContainerTranslationY(getResources().getDimension(R.dimen.rokid_topup_amount_view_translation_y));
            mAmountBinding.payAmountDigitView.setUpForRokidUI(
                    getResources().getDimension(R.dimen.rk_topup_amount_symbol_text_size),
                    getResources().getDimension(R.dimen.rk_topup_amount_small_text_size)
            );
            mAmountBinding.payAmountDigitView.setAmount(updateEvent.getAmount(), false);
            // The original amount is shown only when it is non-empty, drawn with a strike-through
            // paint flag next to the amount to pay.
            if (!TextUtils.isEmpty(updateEvent.getOriginAmount())) {
                mAmountBinding.tvOriginAmount.setVisibility(View.VISIBLE);
                mAmountBinding.tvOriginAmount.setText(updateEvent.getOriginAmount());
                mAmountBinding.tvOriginAmount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // Stored before starting the voice task so the delayed error recovery can repeat
            // exactly this prompt.
            mAmountTTS = updateEvent.getNotice();
            TopUpHelper.startVoiceTask(GlobalState.TOPUP_AMOUNT, null, updateEvent.getNotice(), "", 10);
        }

        /**
         * Inflates the amount stub, then draws the enter event; the binding exists only after
         * inflation.
         */
        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            initAmountView();
            updateAmountEvent(enterEvent);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            return updateAmountEvent(event);
        }

        /**
         * Clears the stored prompt, stops the phone flash and the voice task, clears the prompt
         * animation and hides the view.
         */
        @Override
        void onLeave() {
            super.onLeave();
            mAmountTTS = "";
            if (highlightAnimator != null) {
                highlightAnimator.removeAllListeners();  // 确保移除所有监听器
                highlightAnimator.cancel();  // 停止所有动画
            }
            TopUpHelper.stopVoiceTask();
            mAmountBinding.ruixingNoticeText.clearLottieAnimation();
            if (mAmountInflatedView != null && mAmountInflatedView.getVisibility() == View.VISIBLE) {
                mAmountInflatedView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 修改手机号
     */
    protected class InputState extends UIState {
        /**
         * Key for mUIStates. The router reaches this state through handleInputEvent for types
         * whose value starts with top_up_input.
         */
        public static final String NAME = "InputState";

        public InputState() {
            super(NAME);
        }

        /**
         * Last non-empty text of the code input view. An ERROR event that carries no phone of its
         * own restores it.
         */
        private String mPhone;
        /**
         * Prompt from the last complete-number START. The delayed error recovery repeats it when
         * the restored number has 11 characters.
         */
        private String mTTS;
        /**
         * Alternates the prompt between asking for the number and saying it is incomplete while a
         * partial number is shown. Every event and onLeave stop and shut it down before anything
         * new starts, so at most one runs.
         */
        private TimerManager mAutoChangeTitleTimer;
        // 交替自动切换的提示文案
        private String[] inputChangeTitles = {
                "手机号码不完整，请继续说",
                "请说出手机号码"
        };

        /**
         * The same two prompts in the other order; used when the partial number did not come from
         * a change.
         */
        private String[] inputWithNumChangeTitles = {
                "请说出手机号码",
                "手机号码不完整，请继续说"
        };

        /**
         * Parses TopUpModifyPhoneUpdateEvent, shows the input view, stops the alternating timer
         * and the voice task, then handles START and ERROR. Other types, parse errors and
         * exceptions return false.
         */
        private boolean updateInputEvent(GlassUIUpdateEvent uiEvent) {
            Log.i(TAG, "updateInputEvent:" + JSON.toJSONString(uiEvent));
            try {
                TopUpModifyPhoneUpdateEvent updateEvent = null;
                if (uiEvent.getData() != null) {
                    try {
                        updateEvent = JSON.parseObject(uiEvent.getData(), TopUpModifyPhoneUpdateEvent.class);
                    } catch (Exception e) {
                        Log.e(TAG, "updateInputEvent parse error", e);
                        return false;
                    }
                }
                mInputBinding.getRoot().setVisibility(View.VISIBLE);
                // The timer is stopped before the type is known, so even a declined event ends the
                // alternating prompts.
                if (mAutoChangeTitleTimer != null) {
                    mAutoChangeTitleTimer.stopTimer();
                    mAutoChangeTitleTimer.shutdown();
                }
                // stopVoiceTask
                TopUpHelper.stopVoiceTask();
                switch (uiEvent.getType()) {
                    case TOP_UP_MODIFY_EVENT_START:

                        if (mInputBinding != null && updateEvent != null) {
                            // A complete event replaces the whole input with the phone. Otherwise
                            // isClear empties the input, or else the phone is appended to what is
                            // already shown.
                            if (updateEvent.isComplete()) {
                                // 判断Phone是完整数值
                                mInputBinding.codeInputView.setText(updateEvent.getPhone());
                            } else {
                                if (updateEvent.isClear()) {
                                    mInputBinding.codeInputView.setText("");
                                } else {
                                    mInputBinding.codeInputView.appendText(updateEvent.getPhone());
                                }
                            }
                            // Branches on what the view now shows, not on the event alone, so a
                            // fragment added to earlier digits counts as non-empty.
                            if (!TextUtils.isEmpty(mInputBinding.codeInputView.getText())) {
                                mPhone = mInputBinding.codeInputView.getText();
                                // Complete number: show the confirm prompt, store the event's TTS
                                // in mTTS and start a TOPUP_MODIFY_PHONE voice task with it.
                                if (updateEvent.isComplete()) {
                                    String enterString = getResources().getString(R.string.rk_modify_amount_confirm);
                                    String highlightString = getResources().getString(R.string.please_say);
                                    int phoneColor = ContextCompat.getColor(RokidTopupActivity.this, R.color.rokid_border_in_color);
                                    // The highlighted layout is used only when the notice equals
                                    // the confirm string exactly. Any other notice is shown plain
                                    // with the listening animation.
                                    if (updateEvent.getNotice().equals(enterString)) {
                                        setNoticeColorTextWithLottie(enterString, highlightString, phoneColor);
                                    } else {
                                        setNoticeTextWithLottie(updateEvent.getNotice());
                                    }
                                    mTTS = updateEvent.getTts();
                                    TopUpHelper.startVoiceTask(GlobalState.TOPUP_MODIFY_PHONE, null, updateEvent.getTts(), "", 10);
                                } else {
                                    // For an incomplete number the two branches differ in their
                                    // first prompt and timer set-up. Not from a change: the
                                    // incomplete notice is shown with an icon and its voice plays.
                                    // From a change: the ask-for-number notice is shown with the
                                    // animation. The arguments to startAlternatingTimer and the
                                    // order of the title arrays are swapped between the two.
                                    if (!updateEvent.isFromChange()) {
                                        if (!TextUtils.isEmpty(updateEvent.getNotice())) {
                                            setNoticeTextWithIcon(updateEvent.getNotice());
                                            GlassVoiceMgr.playVoiceEnum(GlassVoiceEnum.GV_TOP_UP_MODIFY_PHONE_NO_COMPLETE, 1, false);
                                        }
                                        // A new timer replaces the one stopped at the top of this
                                        // method; its callback decides look and voice from the
                                        // title it is given.
                                        mAutoChangeTitleTimer = new TimerManager(new TimerManager.PeriodicAction() {
                                            @Override
                                            public void performAction(String currentStatusText, int secondCount) {
                                                // The ask prompt gets the listening animation and
                                                // its voice; the incomplete prompt gets the tip icon
                                                // and its voice. Any other title is ignored.
                                                Log.i(TAG, "performAction 1");
                                                // 根据状态动态调整方法逻辑
                                                if ("请说出手机号码".equals(currentStatusText)) {
                                                    setNoticeTextWithLottie(currentStatusText);
                                                    GlassVoiceMgr.playVoiceEnum(GlassVoiceEnum.GV_TOP_UP_MODIFY_PHONE, 0, false);
                                                } else if ("手机号码不完整，请继续说".equals(currentStatusText)) {
                                                    setNoticeTextWithIcon(currentStatusText);
                                                    GlassVoiceMgr.playVoiceEnum(GlassVoiceEnum.GV_TOP_UP_MODIFY_PHONE_NO_COMPLETE, 0, false);
                                                }
                                            }
                                        });
                                        // 开始交替计时器
                                        mAutoChangeTitleTimer.startAlternatingTimer(5, 10, inputWithNumChangeTitles);
                                    } else {
                                        // The first prompt is shown only for a non-empty notice;
                                        // the timer starts either way.
                                        if (!TextUtils.isEmpty(updateEvent.getNotice())) {
                                            setNoticeTextWithLottie(updateEvent.getNotice());
                                            GlassVoiceMgr.playVoiceEnum(GlassVoiceEnum.GV_TOP_UP_MODIFY_PHONE, 0, false);
                                        }
                                        mAutoChangeTitleTimer = new TimerManager(new TimerManager.PeriodicAction() {
                                            @Override
                                            public void performAction(String currentStatusText, int secondCount) {
                                                Log.i(TAG, "performAction 1");
                                                // 根据状态动态调整方法逻辑
                                                if ("请说出手机号码".equals(currentStatusText)) {
                                                    setNoticeTextWithLottie(currentStatusText);
                                                    GlassVoiceMgr.playVoiceEnum(GlassVoiceEnum.GV_TOP_UP_MODIFY_PHONE, 0, false);
                                                } else if ("手机号码不完整，请继续说".equals(currentStatusText)) {
                                                    setNoticeTextWithIcon(currentStatusText);
                                                    GlassVoiceMgr.playVoiceEnum(GlassVoiceEnum.GV_TOP_UP_MODIFY_PHONE_NO_COMPLETE, 0, false);
                                                }
                                            }
                                        });
                                        // 开始交替计时器
                                        mAutoChangeTitleTimer.startAlternatingTimer(10, 5, inputChangeTitles);
                                    }
                                }
                            } else {
                                // Empty input: show the event notice with the listening animation
                                // and start the ask-for-number voice task.
                                setNoticeTextWithLottie(updateEvent.getNotice());
                                // 重新全局静默录音
                                TopUpHelper.startVoiceTask(GlobalState.TOPUP_MODIFY_PHONE, GlassVoiceEnum.GV_TOP_UP_MODIFY_PHONE, 10);
                            }
                        }
                        break;
                    // Restores the input, shows the error notice with an icon and speaks it, then
                    // returns to listening after 5000 ms. Like the other ERROR cases, it returns
                    // true even when nothing was parsed.
                    case TOP_UP_MODIFY_EVENT_ERROR:
                        if (mInputBinding != null && updateEvent != null) {
                            // Restore order: isClear empties the input; otherwise the event's
                            // phone wins, then the saved mPhone. If both are empty the view keeps
                            // its current text.
                            if (updateEvent.isClear()) {
                                mInputBinding.codeInputView.setText("");
                            } else {
                                if (!TextUtils.isEmpty(updateEvent.getPhone())) {
                                    mInputBinding.codeInputView.setText(updateEvent.getPhone());
                                } else {
                                    if (!TextUtils.isEmpty(mPhone)) {
                                        mInputBinding.codeInputView.setText(mPhone);
                                    }
                                }
                            }
                            // The error text is both drawn and spoken through a TTS session, while
                            // the voice task stays stopped until the delayed step below.
                            setNoticeTextWithIcon(updateEvent.getNotice());
                            // 播报错误提示
                            GlassVoiceMgr.playTTSSession(updateEvent.getNotice(), 2, false, 0);
                            // As in AmountState, this runnable cannot be removed, so it first
                            // checks that InputState is still current. Example: a restored
                            // 11-character number gets the confirm prompt and mTTS, while a
                            // 10-character number gets the ask prompt and the ask-for-number voice
                            // task.
                            mUIHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mCurrentState != InputState.this) {
                                        return;
                                    }
                                    // The decision reads the view's text at run time, not at post
                                    // time, so an event that changed the input during the 5000 ms
                                    // is taken into account.
                                    if (!TextUtils.isEmpty(mInputBinding.codeInputView.getText())) {
                                        if (mInputBinding.codeInputView.getText().length() == 11) {
                                            String enterString = getResources().getString(R.string.rk_modify_amount_confirm);
                                            String highlightString = getResources().getString(R.string.please_say);
                                            int phoneColor = ContextCompat.getColor(RokidTopupActivity.this, R.color.rokid_border_in_color);
                                            setNoticeColorTextWithLottie(enterString, highlightString, phoneColor);
                                            TopUpHelper.startVoiceTask(GlobalState.TOPUP_MODIFY_PHONE, null, mTTS, "", 10);
                                        } else {
                                            setNoticeTextWithLottie("请说出手机号码");
                                            TopUpHelper.startVoiceTask(GlobalState.TOPUP_MODIFY_PHONE, GlassVoiceEnum.GV_TOP_UP_MODIFY_PHONE, 10);
                                        }
                                    } else {
                                        setNoticeTextWithLottie("请说出手机号码");
                                        // 重新全局静默录音
                                        TopUpHelper.startVoiceTask(GlobalState.TOPUP_MODIFY_PHONE, GlassVoiceEnum.GV_TOP_UP_MODIFY_PHONE, 10);
                                    }
                                }
                            }, 5000);
                        }
                        return true;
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

        /**
         * Shows plain text with the looping voice-detect animation. The icon is cleared first so
         * only one decoration is drawn. Only the text size is set here, not the color.
         */
        private void setNoticeTextWithLottie(String enterString) {
            mInputBinding.codeInputNoticeText.clearIcon();
            mInputBinding.codeInputNoticeText.setLottieAnimation("rokid_anim/rokid_voice_detect_strong.json", getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_width), getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_height)); // Set animation
            mInputBinding.codeInputNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
            mInputBinding.codeInputNoticeText.setTextPadding(
                    getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding), // paddingLeft
                    getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding), // paddingRight
                    getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding)  // paddingTop/Bottom
            );
            mInputBinding.codeInputNoticeText.setTextSize(R.dimen.rokid_common_top_tip_text_size);
            mInputBinding.codeInputNoticeText.setText(enterString);
        }

        /**
         * Shows text with the static tip icon using the rk_topup_input dimension set, and sets
         * both color and size. The animation is cleared first. The String parameter named
         * updateEvent is the notice text itself.
         */
        private void setNoticeTextWithIcon(String updateEvent) {
            mInputBinding.codeInputNoticeText.clearLottieAnimation();
            mInputBinding.codeInputNoticeText.setIcon(getDrawable(R.drawable.rokid_amount_bottom_tip_icon), getResources().getDimensionPixelSize(R.dimen.rk_topup_input_image_width_height), getResources().getDimensionPixelSize(R.dimen.rk_topup_input_image_width_height));
            mInputBinding.codeInputNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(R.dimen.rk_topup_input_image_margin_left));
            mInputBinding.codeInputNoticeText.setTextPadding(
                    getResources().getDimension(R.dimen.rk_topup_input_image_left_padding), // paddingLeft
                    getResources().getDimension(R.dimen.rk_topup_input_image_right_padding), // paddingRight
                    getResources().getDimension(R.dimen.rk_topup_input_image_top_bottom_padding)  // paddingTop/Bottom
            );
            mInputBinding.codeInputNoticeText.setTextColorAndSize(R.color.rokid_common_text_color, R.dimen.rokid_common_top_tip_text_size);
            mInputBinding.codeInputNoticeText.setText(updateEvent);
        }

        /**
         * Like setNoticeTextWithLottie, but uses the three-argument setText to draw
         * highlightString in phoneColor.
         */
        private void setNoticeColorTextWithLottie(String enterString, String highlightString, int phoneColor) {
            mInputBinding.codeInputNoticeText.clearIcon();
            mInputBinding.codeInputNoticeText.setLottieAnimation("rokid_anim/rokid_voice_detect_strong.json", getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_width), getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_height)); // Set animation
            mInputBinding.codeInputNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
            mInputBinding.codeInputNoticeText.setTextPadding(
                    getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding), // paddingLeft
                    getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding), // paddingRight
                    getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding)  // paddingTop/Bottom
            );
            mInputBinding.codeInputNoticeText.setTextSize(R.dimen.rokid_common_top_tip_text_size);
            mInputBinding.codeInputNoticeText.setText(enterString, highlightString, phoneColor);
        }


        /**
         * Inflates the input stub before drawing, so mInputBinding exists on the first entry.
         */
        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            Log.i(TAG, "InputState onEnter");
            initInputView();
            updateInputEvent(enterEvent);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            Log.i(TAG, "InputState onEvent");
            return updateInputEvent(event);
        }

        /**
         * Empties the stored phone, prompt and input text so the next entry starts blank. It then
         * stops voice and the timer, clears the animation and hides the view.
         */
        @Override
        void onLeave() {
            super.onLeave();
            mTTS = "";
            mPhone = "";
            mInputBinding.codeInputView.setText("");
            TopUpHelper.stopVoiceTask();
            if (mAutoChangeTitleTimer != null) {
                mAutoChangeTitleTimer.stopTimer();
                mAutoChangeTitleTimer.shutdown();
            }
            mInputBinding.codeInputNoticeText.clearLottieAnimation();
            if (mInputInflatedView != null && mInputInflatedView.getVisibility() == View.VISIBLE) {
                mInputInflatedView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a result or error dialog described by GlassUIDialogParams JSON. It can show a title
     * animation or image, a message, an optional sub message with a staged reveal on pay success,
     * an amount, and an optional countdown that finishes the activity. isAutoFinishing reads
     * dialogParams.
     */
    protected class DialogState extends UIState {
        public static final String NAME = "Dialog";

        public DialogState() {
            super(NAME);
        }

        private GlassUIDialogParams dialogParams;
        /**
         * Token of the last dialog that parsed successfully, exposed through getDialogToken.
         */
        private String dialogToken;
        private boolean hasCancelButton;
        private boolean hasConfirmButton;

        public String getDialogToken() {
            return dialogToken;
        }
        /**
         * The countdown currently ticking on mUIHandler, if any. A new countdown or a dialog
         * without auto exit removes it, so only one runs.
         */
        private Runnable mDialogAutoExitRunnable;

        /**
         * Rejects null events, types other than SHOW_DIALOG, and empty data with false. A parse
         * error or null result also returns false and keeps the previous dialogParams. Only after
         * a successful parse are dialogParams and dialogToken replaced and the views redrawn.
         */
        private boolean updateByEvent(GlassUIUpdateEvent enterEvent, boolean forEnter) {
            if (enterEvent == null) {
                Log.e(TAG, "DialogState: enterEvent is null, ignore ui update");
                return false;
            }
            if (enterEvent.getType() != GlassUIUpdateEvent.Type.SHOW_DIALOG) {
                Log.e(TAG, "DialogState: enterEvent type is not SHOW_DIALOG, ignore ui update");
                return false;
            }
            String dialogParamsJson = enterEvent.getData();
            if (TextUtils.isEmpty(dialogParamsJson)) {
                Log.e(TAG, "DialogState: data is empty, ignore ui update");
                return false;
            }

            GlassUIDialogParams params = null;
            try {
                // The dialog's own deserializer is registered on a new ParserConfig for each call,
                // so fastjson's global configuration is not changed.
                ParserConfig parserConfig = new ParserConfig();
                parserConfig.putDeserializer(GlassUIDialogParams.class, new GlassUIDialogParams.GlassUIDialogParamsDeserializer());
                params = JSON.parseObject(dialogParamsJson, GlassUIDialogParams.class, parserConfig, new Feature[0]);
            } catch (Exception e) {
                Log.e(TAG, "DialogState: parse data error", e);
                return false;
            }
            if (params == null) {
                Log.e(TAG, "DialogState: params is null, ignore ui update");
                return false;
            }
            // dialogParams is replaced before drawing; the posted title runnables read this field
            // when they run.
            dialogParams = params;
            dialogToken = dialogParams.getToken();

            // All drawing of title, message, sub message and amount is skipped when the dialog
            // view failed to inflate.
            if (mCommonDialogBinding != null) {
                mCommonDialogBinding.getRoot().setVisibility(View.VISIBLE);

                // A non-empty animation resource shows the animated title; a positive image
                // resource id shows the image. When both are given the image branch runs second
                // and sets the animation view to GONE.
                if(!TextUtils.isEmpty(dialogParams.getTopAnimViewResourceId())){
                    mCommonDialogBinding.titleImageView.setVisibility(View.GONE);
                    mCommonDialogBinding.titleLottieView.setVisibility(View.VISIBLE);
                    // Deferred with post, so the animation start and the layout change run after
                    // the current update. The title is aligned to the top of dialogContainer, and
                    // a top margin of -50 px moves it 50 px above that edge.
                    mCommonDialogBinding.titleLottieView.post(new Runnable() {
                        @Override
                        public void run() {
                            LottieHelper.initAndPlayLottieAnimation(mCommonDialogBinding.titleLottieView,dialogParams.getTopAnimViewResourceId(),dialogParams.getIsAnimInfinite());
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCommonDialogBinding.titleLottieView.getLayoutParams();
                            // 顶部与 dialogContainer 对齐
                            layoutParams.addRule(RelativeLayout.ALIGN_TOP, mCommonDialogBinding.dialogContainer.getId());
                            layoutParams.topMargin = -50;
                            mCommonDialogBinding.titleLottieView.setLayoutParams(layoutParams);
                        }
                    });
                }
                // Same layout as the animation title, but with a -38 px top margin. The animation
                // view is cancelled as well as hidden.
                if(dialogParams.getTopImageResourceId()>0){
                    mCommonDialogBinding.titleLottieView.setVisibility(View.GONE);
                    mCommonDialogBinding.titleLottieView.cancelAnimation();
                    mCommonDialogBinding.titleImageView.setVisibility(View.VISIBLE);
                    mCommonDialogBinding.titleImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            mCommonDialogBinding.titleImageView.setImageResource(dialogParams.getTopImageResourceId());
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCommonDialogBinding.titleImageView.getLayoutParams();
                            // 顶部与 dialogContainer 对齐
                            layoutParams.addRule(RelativeLayout.ALIGN_TOP, mCommonDialogBinding.dialogContainer.getId());
                            layoutParams.topMargin = -38;
                            mCommonDialogBinding.titleImageView.setLayoutParams(layoutParams);
                        }
                    });
                }

                // 处理 centerDialogMessageText
                if (TextUtils.isEmpty(dialogParams.getMessage())) {
                    // An empty message hides its text view, so a dialog with only a sub message
                    // shows no main line.
                    mCommonDialogBinding.centerDialogMessageText.setVisibility(View.GONE);
                } else {
                    mCommonDialogBinding.centerDialogMessageText.setVisibility(View.VISIBLE);
                    mCommonDialogBinding.centerDialogMessageText.setText(dialogParams.getMessage());
                }

                // Pay success is detected by comparing the message with the pay_success string
                // resource. It only decides whether the sub message is revealed with the staged
                // animation.
                boolean isPaySuccess = getResources().getString(R.string.pay_success).equals(dialogParams.getMessage());

                String subMessage = dialogParams.getSubMessage();
                // The discount check looks for a fixed keyword in the sub message. When it is
                // present, the coupon animation plays after the sub message has faded in.
                boolean hasDiscount = !TextUtils.isEmpty(subMessage) && subMessage.contains("优惠");

                // 处理 centerDialogSubmessageText 和 payAmountDigitView
                if (TextUtils.isEmpty(subMessage)) {
                    // 没有 sub message，只显示金额
                    mCommonDialogBinding.groupSubmsg.setVisibility(View.GONE);
                    
                    // 处理金额显示
                    if (TextUtils.isEmpty(dialogParams.getAmount())) {
                        // Without a sub message the amount is shown directly when present, sized
                        // with the small amount dimensions and using the dialog's currency type.
                        mCommonDialogBinding.payAmountDigitView.setVisibility(View.GONE);
                    } else {
                        mCommonDialogBinding.payAmountDigitView.setVisibility(View.VISIBLE);
                        mCommonDialogBinding.payAmountDigitView.setUpForRokidUI(
                                getResources().getDimension(R.dimen.rokid_amount_small_text_size),
                                getResources().getDimension(R.dimen.rokid_amount_symbol_small_text_size)
                        );
                        mCommonDialogBinding.payAmountDigitView.setCurrencyType(dialogParams.getCurrencyType());
                        mCommonDialogBinding.payAmountDigitView.setAmount(dialogParams.getAmount(), false);
                    }
                } else {
                    // 有 sub message，显示动画效果
                    if (isPaySuccess) {
                        // 支付成功场景，先显示"支付成功"，然后展开sub message
                        mUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Staged reveal, 400 ms after the dialog is drawn.
                                // dialogContainer's animateHeightTransition receives the layout
                                // change (show the group and divider, keep the sub message text
                                // INVISIBLE, fill the amount) and a follow-up that fades the sub
                                // message in. INVISIBLE rather than GONE keeps the text's space in
                                // the layout.
                                mCommonDialogBinding.dialogContainer.animateHeightTransition(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 第一阶段：展开容器
                                        mCommonDialogBinding.groupSubmsg.setVisibility(View.VISIBLE);
                                        mCommonDialogBinding.viewLine.setVisibility(View.VISIBLE);
                                        
                                        // sub message 先占位隐藏，等待渐显动画
                                        mCommonDialogBinding.centerDialogSubmessageText.setVisibility(View.INVISIBLE);
                                        
                                        if (TextUtils.isEmpty(dialogParams.getAmount())) {
                                            mCommonDialogBinding.payAmountDigitView.setVisibility(View.GONE);
                                        } else {
                                            mCommonDialogBinding.payAmountDigitView.setVisibility(View.VISIBLE);
                                            mCommonDialogBinding.payAmountDigitView.setUpForRokidUI(
                                                    getResources().getDimension(R.dimen.rokid_amount_small_text_size),
                                                    getResources().getDimension(R.dimen.rokid_amount_symbol_small_text_size)
                                            );
                                            mCommonDialogBinding.payAmountDigitView.setCurrencyType(dialogParams.getCurrencyType());
                                            mCommonDialogBinding.payAmountDigitView.setAmount(dialogParams.getAmount(), false);
                                        }
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        mCommonDialogBinding.centerDialogSubmessageText.setText(subMessage);
                                        mCommonDialogBinding.centerDialogSubmessageText.setVisibility(View.VISIBLE);
                                        // The text starts 20 px higher and fully transparent. Over
                                        // 400 ms it moves to its place and full opacity with
                                        // deceleration.
                                        mCommonDialogBinding.centerDialogSubmessageText.setTranslationY(-20f);
                                        mCommonDialogBinding.centerDialogSubmessageText.setAlpha(0f);
                                        
                                        mCommonDialogBinding.centerDialogSubmessageText.animate()
                                                .translationY(0f)
                                                .alpha(1f)
                                                .setDuration(400)
                                                .setInterpolator(new DecelerateInterpolator())
                                                .withEndAction(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // With a discount, a 350 ms ChangeBounds transition
                                                        // on submsgContentWrapper animates the room made for
                                                        // the coupon animation. beginDelayedTransition has
                                                        // to come before the visibility change for the
                                                        // transition to capture it.
                                                        if (hasDiscount) {
                                                            // 如果有优惠，最后显示优惠券动画
                                                            TransitionSet transitionSet = new TransitionSet()
                                                                    .addTransition(new ChangeBounds())
                                                                    .setDuration(350)
                                                                    .setInterpolator(new DecelerateInterpolator());
                                                            TransitionManager.beginDelayedTransition(
                                                                    mCommonDialogBinding.submsgContentWrapper, 
                                                                    transitionSet
                                                            );
                                                            
                                                            mCommonDialogBinding.submsgLottieView.setVisibility(View.VISIBLE);
                                                            mCommonDialogBinding.submsgLottieView.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    LottieHelper.initAndPlayLottieAnimation(
                                                                            mCommonDialogBinding.submsgLottieView,
                                                                            "rokid_anim/rokid_topup_coupon.json",
                                                                            false
                                                                    );
                                                                }
                                                            });
                                                        }
                                                    }
                                                })
                                                .start();
                                    }
                                });
                            }
                        }, 400);
                    } else {
                        // 非支付成功场景，直接显示
                        mCommonDialogBinding.groupSubmsg.setVisibility(View.VISIBLE);
                        // Not a pay-success dialog: the group, divider and sub message appear at
                        // once, without the staged animation.
                        mCommonDialogBinding.viewLine.setVisibility(View.VISIBLE);
                        mCommonDialogBinding.centerDialogSubmessageText.setVisibility(View.VISIBLE);
                        mCommonDialogBinding.centerDialogSubmessageText.setText(subMessage);
                    }
                }

            }
            // Dialogs with a positive auto-exit time hide the bottom image and start a countdown.
            // Others show the image, hide the countdown text, and cancel any countdown left from
            // an earlier dialog event, which would otherwise still finish the activity.
            boolean hasAutoExitTime = dialogParams.getAutoExitTimeInSeconds() > 0;
            Log.i(TAG, "before getAutoExitTimeInSeconds = " + dialogParams.getAutoExitTimeInSeconds());
            if (hasAutoExitTime) {
                mCommonDialogBinding.bottomAiPayImage.setVisibility(View.GONE);
                startAutoExitTimer(dialogParams, false);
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
         * Replaces any running countdown with a new runnable that ticks once per second on
         * mUIHandler. Each tick with time left writes the remaining seconds, decrements and
         * reposts after 1000 ms; the tick that finds zero calls finish. Example: 3 shows 3 at
         * once, 2 after 1 s, 1 after 2 s, and finishes at 3 s.
         */
        private void startAutoExitTimer(GlassUIDialogParams dialogParams, boolean isPaySuccess) {
            if (mDialogAutoExitRunnable != null) {
                mUIHandler.removeCallbacks(mDialogAutoExitRunnable);
            }
            mDialogAutoExitRunnable = new Runnable() {
                // The counter lives in the runnable, so each new countdown starts again from the
                // full time in the current params.
                int remainingTime = dialogParams.getAutoExitTimeInSeconds();

                @Override
                public void run() {
                    // The bottom text branch shows the count before it is decremented, so the last
                    // number displayed is 1.
                    if (remainingTime > 0) {
                        if (mCommonDialogBinding != null) {
                            if (isPaySuccess) {
                                // Show in ruixing notice text
                                if (mCommonDialogBinding.ruixingNoticeText.getVisibility() != View.VISIBLE) {
                                    if (!TextUtils.isEmpty(dialogParams.getTipMessage())) {
                                        mCommonDialogBinding.ruixingNoticeText.setVisibility(View.VISIBLE);
                                        mCommonDialogBinding.ruixingNoticeText.setIcon(getDrawable(R.drawable.rokid_amount_bottom_tip_icon), getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height), getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_recom_tip_bottom_image_width_height));
                                        mCommonDialogBinding.ruixingNoticeText.setIconOrLottiePadding(getResources().getDimensionPixelSize(R.dimen.rokid_ruixing_lottie_image_margin_left));
                                        mCommonDialogBinding.ruixingNoticeText.setTextPadding(
                                                getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding), // paddingLeft
                                                getResources().getDimension(R.dimen.rokid_ruixing_notice_left_right_padding), // paddingRight
                                                getResources().getDimension(R.dimen.rokid_ruixing_notice_top_bottom_padding)  // paddingTop/Bottom
                                        );
                                        mCommonDialogBinding.ruixingNoticeText.setTextColorAndSize(R.color.rokid_common_text_color, R.dimen.rokid_luckin_shop_name_distance_text_size);
                                        mCommonDialogBinding.ruixingNoticeText.setText(dialogParams.getTipMessage());
                                    }
                                }
                            } else {
                                // Show in bottomDialogText
                                if (mCommonDialogBinding.bottomDialogText.getVisibility() != View.VISIBLE) {
                                    mCommonDialogBinding.bottomDialogText.setVisibility(View.VISIBLE);
                                    Log.i(TAG , " mCommonDialogBinding.bottomDialogText.setVisibility called ");
                                }
                                if (!TextUtils.isEmpty(dialogParams.getTipMessage())) {
                                    // A tip message, when present, is joined to the formatted
                                    // countdown with a full-width comma; without one only the
                                    // countdown is shown.
                                    mCommonDialogBinding.bottomDialogText.setText(dialogParams.getTipMessage() + "，" + String.format(getString(R.string.error_auto_exit_time_format), remainingTime));
                                } else {
                                    mCommonDialogBinding.bottomDialogText.setText(String.format(getString(R.string.error_auto_exit_time_format), remainingTime));
                                }
                            }
                        }
                        // The runnable reposts itself, so removing mDialogAutoExitRunnable from
                        // the handler stops the whole countdown.
                        remainingTime--;
                        mUIHandler.postDelayed(this, 1000);
                    } else {
                        Log.i(TAG, "finish call from dialog timer end");
                        finish();
                    }
                }
            };
            // The first tick is posted rather than run inline, so the countdown text appears on
            // the next pass of the main loop.
            mUIHandler.post(mDialogAutoExitRunnable);

        }

        /**
         * Inflates the dialog stub, then draws the enter event. A failed parse leaves the dialog
         * view as it was.
         */
        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
            initCommonDialogView();
            updateByEvent(enterEvent, true);
        }

        @Override
        boolean onEvent(GlassUIUpdateEvent event) {
            super.onEvent(event);
            return updateByEvent(event, true);
        }

        /**
         * Stops the title animation and removes the countdown, so a dialog that has been left
         * cannot finish the activity later, then hides the view.
         */
        @Override
        void onLeave() {
            super.onLeave();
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
     * Shows the shared loading view for TOP_UP_LOADING events. Other types return false, which
     * sends them to the router.
     */
    protected class LoadingState extends UIState {
        public static final String NAME = "Loading";

        public LoadingState() {
            super(NAME);
        }

        private boolean updateByEvent(GlassUIUpdateEvent enterEvent) {
            if (enterEvent == null) {
                Log.e(TAG, "LoadingState: enterEvent is null, ignore ui update");
                return false;
            }
            if (enterEvent.getType() != GlassUIUpdateEvent.Type.TOP_UP_LOADING) {
                Log.e(TAG, "LoadingState: enterEvent type is not TOP_UP_LOADING, ignore ui update");
                return false;
            }

            // With no binding the event still counts as handled and returns true.
            if (mCommonLoadingBinding != null) {
                mCommonLoadingBinding.getRoot().setVisibility(View.VISIBLE);
            }

            return true;
        }

        @Override
        void onEnter(GlassUIUpdateEvent enterEvent) {
            super.onEnter(enterEvent);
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
            if (mCommonLoadingInflatedView != null && mCommonLoadingInflatedView.getVisibility() == View.VISIBLE) {
                mCommonLoadingInflatedView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One instance of each state, keyed by NAME. changeUIToState looks states up here and finishes
     * the activity for an unknown name.
     */
    private Map<String, UIState> mUIStates = new HashMap<>();

    /**
     * States are built in the constructor, before onCreate. They hold no views until their onEnter
     * inflates them.
     */
    public RokidTopupActivity() {
        initAllUIStates();
    }

    /**
     * Each entry's key is the state's own NAME constant, which the handle*Event methods compare
     * against. A state not put here can never be entered.
     */
    protected void initAllUIStates() {
        mUIStates.put(BindState.NAME, new BindState());
        mUIStates.put(SelectState.NAME, new SelectState());
        mUIStates.put(AmountState.NAME, new AmountState());
        mUIStates.put(InputState.NAME, new InputState());
        mUIStates.put(DialogState.NAME, new DialogState());
        mUIStates.put(LoadingState.NAME, new LoadingState());
    }

    /**
     * The state whose view is shown. It is null until the first event enters a state.
     */
    private UIState mCurrentState;
    private LayoutRokidTopupActivityBinding mUIBinding;
    /**
     * Each binding is null until its ViewStub is inflated by the matching init*View method, and is
     * kept afterwards.
     */
    private ViewRokidLuckinCoffeeBindBinding mBindPhoneBinding;

    private ViewRokidTopupSelectBinding mSelectBinding;
    private ViewRokidTopupInputBinding mInputBinding;
    private ViewRokidTopupAmountBinding mAmountBinding;
    private ViewRokidCommonDialogBinding mCommonDialogBinding;
    private ViewRokidLuckinCoffeeCommonLoadingBinding mCommonLoadingBinding;

    /**
     * Roots of the inflated stubs. Non-null means the stub has been inflated, which the init*View
     * methods use to inflate at most once; each state's onLeave hides its root.
     */
    private View mBindInflatedView;
    private View mSelectInflatedView;
    private View mInputInflatedView;
    private View mAmountInflatedView;
    private View mCommonDialogInflatedView;
    private View mCommonLoadingInflatedView;


    /**
     * mCurrentState is set to the new state before the old one's onLeave and the new one's onEnter
     * run. Any check of mCurrentState made during or after them therefore sees the new state; the
     * delayed runnables in AmountState and InputState rely on that.
     */
    protected void changeUIToState(final String name, final GlassUIUpdateEvent enterEvent) {
        // Calls from other threads are re-posted to the UI thread with the same arguments and
        // return at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    changeUIToState(name, enterEvent);
                }
            });
            return;
        }
        UIState nextState = mUIStates.get(name);
        // An unknown name ends the flow instead of leaving the old state on screen.
        if (nextState == null) {
            Log.d(TAG, "changeUIToState: next state is null for '" + name + "', need finish current activity");
            finish();
            return;
        }

        if (mCurrentState != null) {
            Log.d(TAG, "changeUIToState old:" + mCurrentState.getName());
        }
        Log.d(TAG, "changeUIToState next:" + nextState.getName());
        // The old state is left even when it is the same instance as the next one, so it is torn
        // down and rebuilt.
        UIState oldState = mCurrentState;
        mCurrentState = nextState;
        if (oldState != null) {
            oldState.onLeave();
        }
        nextState.onEnter(enterEvent);
    }


    /**
     * Screen off finishes the activity; screen on is only logged.
     */
    private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // 屏幕关闭
                Log.i(TAG, "screen off");
                finish();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                Log.i(TAG, "screen on");
                // 屏幕点亮
            }
        }
    };

    /**
     * Set by SelectState.onEnter to its list, adapter and layout manager; moveFocus and the Enter
     * key act on whatever they point to.
     */
    private BaseRecyclerViewAdapter mBaseAdapter; // 当前使用的 Adapter
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Text of the last selection. Enter clears it before clicking, and the item click listener
     * sets it to the chosen price.
     */
    private String mPendingAsrText = "";
    private RecyclerView mRecyclerView;

    /**
     * Moves the adapter focus by direction (-1 or +1), treating no focus (-1) as position 0, and
     * scrolls the list to it. Moves past either end are ignored. Example: focus -1 with +1 gives
     * 1; with 3 items, focus 2 with +1 gives 3, which is out of range, so nothing changes.
     */
    private void moveFocus(int direction) {
        if (mBaseAdapter == null || mRecyclerView == null || mLayoutManager == null) {
            Log.e(TAG, "moveFocus: mBaseAdapter, mRecyclerView, or mLayoutManager is null. Cannot move focus.");
            return;
        }
        // 获取当前焦点位置
        int currentFocusPosition = mBaseAdapter.getFocusedPosition();

        // 计算新的焦点位置
        int newFocusPosition = (currentFocusPosition==-1?0:currentFocusPosition) + direction;

        // 确保新位置在有效范围内
        if (newFocusPosition < 0 || newFocusPosition >= mBaseAdapter.getItemCount()) {
            return; // 超出范围，不移动焦点
        }

        // 更新适配器中的焦点位置
        mBaseAdapter.setFocusedPosition(newFocusPosition);

        // 滚动到新的焦点位置
        mRecyclerView.scrollToPosition(newFocusPosition);

    }

    /**
     * Order matters here. The handler and root binding must exist before handleNewIntent, because
     * the first event enters a state that posts to mUIHandler and inflates stubs from mUIBinding.
     * The receiver registered here is unregistered in onDestroy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate called " + this);
        // get the support action bar and hide it
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 注册广播接收器
        registerScreenReceiver();
        // The no-argument Handler binds to the calling thread's looper; onCreate runs on the main
        // thread, so every post lands there.
        mUIHandler = new Handler();
        // The root layout holds the ViewStubs for all six state views; none are inflated until a
        // state is entered.
        mUIBinding = LayoutRokidTopupActivityBinding.inflate(getLayoutInflater());
        View root = mUIBinding.getRoot();
        setContentView(root);
        handleNewIntent(getIntent());
    }

    /**
     * Pairs with registerScreenReceiver in onCreate, then clears LottieHelper's cache for the
     * whole activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mScreenReceiver);
        // clear lottie cache
        LottieHelper.clearCache();
    }


    /**
     * Back finishes, D-pad up and down move the list focus, and Enter acts on the command type of
     * the global state. Every handled key returns true, so the framework does not process it as
     * well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.d(TAG, "KEYCODE_BACK key detected!");
                finish();
                return true;
            case KeyEvent.KEYCODE_ENTER:
                Log.d(TAG, "KEYCODE_ENTER key detected!");
                // The command type comes from GlassStateMachine's global state, not from
                // mCurrentState, so Enter follows the state reported by the rest of the app.
                AgentRequestManager.LuckinCommandType luckinAgentCommandType = getCommandTypeByState(GlassStateMachine.getState());
                if (luckinAgentCommandType == null) {
                    Log.d(TAG, "KEYCODE_ENTER commandType is null!");
                    return true;
                }
                // Phone and pay confirmations need no selection, so they send the command with
                // empty text and index.
                if (luckinAgentCommandType == AgentRequestManager.LuckinCommandType.CONFIRM_PHONE_NUM||luckinAgentCommandType == AgentRequestManager.LuckinCommandType.CONFIRM_PAY) {
                    Log.d(TAG, "KEYCODE_ENTER commandType is CONFIRM_PHONE_NUM!");
                    AgentRequestManager.agentRequest(AlipayGlassSdk.getInstance(getApplicationContext()).getGlassSDKImpl().getMetaInfo(), AgentRequestManager.SceneCode.topUp,luckinAgentCommandType, "", "");
                    return true;
                }
                // For SELECT_ITEM, Enter clicks the focused item view. With no adapter, no focus,
                // or an item that is not laid out (findViewByPosition returns null), the key is
                // consumed and nothing is sent.
                if (mBaseAdapter == null || mLayoutManager == null) {
                    Log.d(TAG, "KEYCODE_ENTER mBaseAdapter or mLayoutManager is null!");
                    return true;
                }
                int currentPosition = mBaseAdapter.getFocusedPosition();
                if(currentPosition==-1){
                    Log.d(TAG, "KEYCODE_ENTER currentPosition no position!");
                    return true;
                }
                View view = mLayoutManager.findViewByPosition(currentPosition);
                if(view==null){
                    return true;
                }
                // Cleared before the click so the click listener sets it afresh from the item's
                // data; performClick fires the view's click listener as a tap would.
                mPendingAsrText = "";
                view.performClick();
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                moveFocus(-1);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                moveFocus(1);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Maps global states to the command Enter sends: both select states to SELECT_ITEM, both
     * modify-phone states to CONFIRM_PHONE_NUM, and TOPUP_AMOUNT to CONFIRM_PAY. Any other state
     * gives null, which makes Enter do nothing.
     */
    private AgentRequestManager.LuckinCommandType getCommandTypeByState(GlobalState state) {
        switch (state) {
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
     * setIntent keeps getIntent in step with the latest event before it is handled.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent called, activity "  + this);
        // set intent as new intent
        setIntent(intent);
        handleNewIntent(intent);
    }

    /**
     * Parsing happens on the calling thread. The routing runnable always goes through
     * runOnUiThread, which runs it at once when the caller is already on the main thread.
     */
    private void handleNewIntent(Intent intent) {
        // parse intent to get update UI event, then use mCurrentState handle this event
        // if mCurrentState cannot handle, change state to next
        // if next state is null, finish current activity
        if (intent == null) {
            Log.d(TAG, "handleNewIntent: intent is null, ignore ui update");
            return;
        }
        // An intent whose type extra is empty produces no event and changes nothing on screen.
        final GlassUIUpdateEvent updateEvent = parseUIEvent(intent);
        if (updateEvent == null) {
            Log.d(TAG, "handleNewIntent: updateEvent is null, ignore ui update");
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Events arriving after finish has been called are dropped, so a late event cannot
                // enter a new state.
                if (isFinishing()) {
                    Log.d(TAG, "handleNewIntent: activity is finishing, ignore ui update");
                    return;
                }
                if (mCurrentState != null) {
                    Log.d(TAG, "handleNewIntent mCurrentState = " + mCurrentState.getName());
                } else {
                    Log.d(TAG, "handleNewIntent mCurrentState = null");
                }
                // first let current state handle this event
                if (mCurrentState != null && mCurrentState.onEvent(updateEvent)) {
                    // When the current state consumes the event, no state switch happens.
                    Log.d(TAG, "handleNewIntent: current state " + mCurrentState.getName() + " handle event + " + updateEvent);
                    return;
                }
                // The four top-up groups are matched by prefix of the type's value; dialog,
                // loading and exit are matched by identity. A type matching none of them is only
                // logged.
                if (updateEvent.getType().value.startsWith("top_up_select")) {
                    handleSelectEvent(updateEvent);
                } else if (updateEvent.getType().value.startsWith("top_up_amount")) {
                    handleAmountEvent(updateEvent);
                } else if (updateEvent.getType().value.startsWith("top_up_input")) {
                    handleInputEvent(updateEvent);
                } else if (updateEvent.getType().value.startsWith("top_up_bind_phone")) {
                    handleBindEvent(updateEvent);
                } else if (updateEvent.getType() == GlassUIUpdateEvent.Type.SHOW_DIALOG) {
                    handleShowDialogEvent(updateEvent);
                } else if (updateEvent.getType() == GlassUIUpdateEvent.Type.TOP_UP_LOADING) {
                    handleShowLoadingEvent(updateEvent);
                } else if (updateEvent.getType() == GlassUIUpdateEvent.Type.COMMAND_EXIT) {
                    // The exit is posted once more. It is skipped while an auto-finishing dialog
                    // is counting down, and also when finish has already been called.
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "handleNewIntent: exit command received");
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
                    Log.d(TAG,"handleNewIntent: unknown event type + " + updateEvent + ", need add handle logic");
                }
            }
        };
        runOnUiThread(runnable);

    }

    /**
     * Re-offers the event to the current state when that is already the loading state; otherwise
     * switches to it with this event as the enter event.
     */
    private void handleShowLoadingEvent(GlassUIUpdateEvent updateEvent) {
        Log.d(TAG, "handleShowLoadingEvent: event=" + updateEvent);
        // check current state is loading or not
        if (mCurrentState != null && mCurrentState.getName().equals(LoadingState.NAME)) {
            mCurrentState.onEvent(updateEvent);
        } else {
            changeUIToState(LoadingState.NAME, updateEvent);
        }
    }

    /**
     * Same pattern for dialogs. Once a dialog is shown, each new SHOW_DIALOG event redraws it in
     * place instead of re-entering it.
     */
    private void handleShowDialogEvent(GlassUIUpdateEvent updateEvent) {
        Log.d(TAG, "handleShowDialogEvent: event=" + updateEvent);
        // check current state is dialog or not
        if (mCurrentState != null && mCurrentState.getName().equals(DialogState.NAME)) {
            mCurrentState.onEvent(updateEvent);
        } else {
            changeUIToState(DialogState.NAME, updateEvent);
        }
    }

    /**
     * Returns null when the type extra is missing or empty. Data may be null and is passed through
     * to GlassUIUpdateEvent.create.
     */
    private GlassUIUpdateEvent parseUIEvent(Intent intent) {
        String type = intent.getStringExtra(INTENT_KEY_TYPE);
        String data = intent.getStringExtra(INTENT_KEY_DATA);
        if (TextUtils.isEmpty(type)) {
            Log.d(TAG, "createDataObject: type is empty, ignore ui update");
            return null;
        }
        return GlassUIUpdateEvent.create(type, data);
    }


    /**
     * Runs the current state's onLeave, which hides its view and stops its own timers, animations
     * and voice task where it has them. mCurrentState is left unchanged.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop called " + this);
        if (mCurrentState != null) {
            mCurrentState.onLeave();
        }
    }

    /**
     * Same pattern for the phone input: redraw in place if current, otherwise switch states.
     */
    private void handleInputEvent(GlassUIUpdateEvent updateEvent) {
        Log.d(TAG, "handleInputEvent: event=" + updateEvent);
        // check current state is input or not
        if (mCurrentState != null && mCurrentState.getName().equals(InputState.NAME)) {
            mCurrentState.onEvent(updateEvent);
        } else {
            changeUIToState(InputState.NAME, updateEvent);
        }
    }

    /**
     * Same pattern for the price list. A declined select event is offered to SelectState twice,
     * once here and once in handleNewIntent.
     */
    private void handleSelectEvent(GlassUIUpdateEvent updateEvent) {
        Log.d(TAG, "handleSelectEvent: event=" + updateEvent);
        // check current state is select or not
        if (mCurrentState != null && mCurrentState.getName().equals(SelectState.NAME)) {
            mCurrentState.onEvent(updateEvent);
        } else {
            changeUIToState(SelectState.NAME, updateEvent);
        }
    }


    /**
     * Same pattern for the amount screen.
     */
    private void handleAmountEvent(GlassUIUpdateEvent updateEvent) {
        Log.d(TAG, "handleAmountEvent: event=" + updateEvent);
        // check current state is amount or not
        if (mCurrentState != null && mCurrentState.getName().equals(AmountState.NAME)) {
            mCurrentState.onEvent(updateEvent);
        } else {
            changeUIToState(AmountState.NAME, updateEvent);
        }
    }

    /**
     * Same pattern for the bind screen.
     */
    private void handleBindEvent(GlassUIUpdateEvent updateEvent) {
        Log.d(TAG, "handleBindEvent: event=" + updateEvent);
        // check current state is bind or not
        if (mCurrentState != null && mCurrentState.getName().equals(BindState.NAME)) {
            mCurrentState.onEvent(updateEvent);
        } else {
            changeUIToState(BindState.NAME, updateEvent);
        }
    }


    /**
     * Inflates the bind stub only once: a ViewStub can be inflated a single time, so the inflated
     * root guards repeat calls. The listener runs during inflate and assigns the binding before
     * inflate returns, which onEnter relies on. Failures are logged and leave the binding null.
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

    /**
     * Same one-time stub inflation for the select view. Its binding must exist before
     * SelectState.onEnter sets up the RecyclerView.
     */
    private void initSelectView() {
        try {
            if (mSelectInflatedView == null) {
                mUIBinding.selectView.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        mSelectInflatedView = inflated;
                        mSelectBinding = ViewRokidTopupSelectBinding.bind(inflated);
                    }
                });
                mUIBinding.selectView.inflate();
            }
        } catch (Exception e) {
            Log.e(TAG, "initSelectView error", e);
        }
    }

    /**
     * Same one-time stub inflation for the phone input view.
     */
    private void initInputView() {
        try {
            if (mInputInflatedView == null) {
                mUIBinding.inputView.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        mInputInflatedView = inflated;
                        mInputBinding = ViewRokidTopupInputBinding.bind(inflated);
                    }
                });
                mUIBinding.inputView.inflate();
            }
        } catch (Exception e) {
            Log.e(TAG, "initInputView error", e);
        }
    }

    /**
     * Same one-time stub inflation for the amount view.
     */
    private void initAmountView() {
        try {
            if (mAmountInflatedView == null) {
                mUIBinding.amountView.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        mAmountInflatedView = inflated;
                        mAmountBinding = ViewRokidTopupAmountBinding.bind(inflated);
                    }
                });
                mUIBinding.amountView.inflate();
            }
        } catch (Exception e) {
            Log.e(TAG, "initAmountView error", e);
        }
    }

    /**
     * Same one-time stub inflation for the shared dialog view.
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
     * Same one-time stub inflation for the loading view.
     */
    private void initCommonLoadingView() {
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

    /**
     * The filter carries the screen-on and screen-off actions, added through
     * PrivacyAdditionalProxy.addAction rather than directly on the filter.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(filter, Intent.ACTION_SCREEN_ON);
        PrivacyAdditionalProxy.addAction(filter, Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenReceiver, filter);
    }

    /**
     * Flashes each given TextView three times between its resting color and the highlight color,
     * using six color steps of flashDuration played in sequence. It returns the view to the
     * resting color when the set ends or is cancelled. Example: 300 ms per step gives 1800 ms.
     * highlightAnimator is reassigned for each view, so it refers to the set of the last view
     * passed.
     */
    private void startUpdateFlashAnimator(long flashDuration, TextView... flashViews) {
        Log.i(TAG, "startUpdateFlashAnimator: starting animation, duration=" + flashDuration);
        // highlightColor is the common text color. The resting color is top_up_75_color, which the
        // end and cancel listeners restore.
        int highlightColor = ContextCompat.getColor(this, R.color.rokid_common_text_color);
        int textColor = ContextCompat.getColor(this, R.color.top_up_75_color);

        for (TextView flashView : flashViews) {
            // 创建6个颜色动画，不亮/亮交替闪烁3次
            ValueAnimator[] animators = new ValueAnimator[6];

            // Even slots go from resting to highlight and odd slots go back, so after the sixth
            // step the text is at the resting color again.
            for (int i = 0; i < 3; i++) {
                // 不亮 -> 亮
                animators[i * 2] = ValueAnimator.ofArgb(textColor, highlightColor)
                        .setDuration(flashDuration);
                // 亮 -> 不亮
                animators[i * 2 + 1] = ValueAnimator.ofArgb(highlightColor, textColor)
                        .setDuration(flashDuration);
            }

            // 设置颜色变化监听器
            ValueAnimator.AnimatorUpdateListener updateListener = animator -> {
                // ofArgb yields packed ARGB ints, so the animated value can be cast to int and set
                // directly.
                int color = (int) animator.getAnimatedValue();
                flashView.setTextColor(color);
            };

            // One listener shared by all six animators updates the same view.
            for (ValueAnimator animator : animators) {
                animator.addUpdateListener(updateListener);
            }

            // 按顺序播放动画
            highlightAnimator = new AnimatorSet();
            // playSequentially starts each step only when the previous one ends, which gives the
            // on-off rhythm.
            highlightAnimator.playSequentially(
                    animators[0], animators[1], animators[2],
                    animators[3], animators[4], animators[5]
            );

            // 添加结束监听器
            highlightAnimator.addListener(new AnimatorListenerAdapter() {
                // Both end and cancel restore the resting color, so a flash stopped through this
                // set does not leave the text highlighted.
                @Override
                public void onAnimationEnd(Animator animation) {
                    Log.d(TAG, "startUpdateFlashAnimator: animation ended");
                    flashView.setTextColor(textColor);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    Log.d(TAG, "startUpdateFlashAnimator: animation cancelled");
                    flashView.setTextColor(textColor);
                }
            });

            // Started right away on the main thread; the states' onLeave methods stop it through
            // highlightAnimator.
            highlightAnimator.start();

            // 日志调试
            Log.i(TAG, "startUpdateFlashAnimator: animation started for view");
        }
    }
}
