/*
 * Runs a two-step phone login screen: the user enters a phone number, agrees to the privacy policy
 * and requests a code, then types a four-digit code that is submitted automatically. A main state
 * (send or verify) picks which view group is shown. Within verify, a sub-state picks countdown,
 * verifying or resend, and pendingSmsState remembers where to return after a verification attempt.
 * Requests go through the view model, and every result comes back through the single smsCallback,
 * which drives changeUIState. A 60-second CountDownTimer gates resending, and a window-insets
 * listener animates bottom paddings and margins as the keyboard opens and closes.
 */
package com.alibaba.wow.login.ui.fragment

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.baselibrary.base.BaseMvvmFragment
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.login.R
import com.alibaba.wow.login.ability.LoginType
import com.alibaba.wow.login.ability.callback.SmsAbilityResponseCallback
import com.alibaba.wow.login.data.ErrorCodePool
import com.alibaba.wow.login.databinding.FragmentSmsLoginBinding
import com.alibaba.wow.login.protocol.LoginProtocolManager
import com.alibaba.wow.login.ui.LoginActivity
import com.alibaba.wow.login.ui.dialog.PrivacyPolicyMaintainer
import com.alibaba.wow.login.utils.KeyboardUtils
import com.alibaba.wow.login.utils.LoginHelpUtil
import com.alibaba.wow.login.utils.LoginMMKVUtils
import com.alibaba.wow.login.utils.LoginToastUtils
import com.alibaba.wow.login.utils.PhoneUtils
import com.alibaba.wow.login.utils.QuarkUtils
import com.alibaba.wow.login.utils.ScreenUtils
import com.alibaba.wow.login.utils.setFontFromPath
import com.alibaba.wow.login.utils.setFontWeight
import com.alibaba.wow.login.viewmodel.SmsLoginFragmentViewModel
import com.alibaba.wow.login.widget.GradientStrokeDrawable
import com.alibaba.wow.login.widget.ThirdPartyLoginView
import com.uc.thirdauth.sdk.util.LoginMonitor
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Implements View.OnClickListener itself, so every view registered with setOnClickListener(this)
 * in initView is handled in onClick by view id.
 */
class SmsLoginFragment : BaseMvvmFragment<FragmentSmsLoginBinding, SmsLoginFragmentViewModel>(),
    View.OnClickListener {
    companion object {
        const val TAG = "SmsLoginFragment"

        /**
         * STATE_NONE (-1) also serves as the unset value for smsState and pendingSmsState.
         */
        const val STATE_NONE = -1
        const val STATE_SEND = 0
        const val STATE_VERIFY = 1

        /**
         * Sub-states that apply only while currentState is STATE_VERIFY; their values 10 to 12
         * never collide with the main states or with -1.
         */
        const val SMS_STATE_COUNTDOWN = 10
        const val SMS_STATE_VERIFYING = 11
        const val SMS_STATE_RESEND = 12
    }

    /**
     * Left empty without calling super, so the base class's immersion-bar setup does not run for
     * this screen.
     */
    override fun initImmersionBar() {}

    private var currentState = STATE_NONE
    /**
     * Sub-state of the verify screen; it is reset to STATE_NONE whenever the send screen is shown,
     * so the next COUNTDOWN request always counts as a change.
     */
    private var smsState = STATE_NONE
    /**
     * Sub-state to restore after a failed verification: set to the previous sub-state when
     * VERIFYING starts, and overwritten by any request that arrives while VERIFYING is showing.
     */
    private var pendingSmsState = STATE_NONE
    private var countDownTimer: CountDownTimer? = null
    /**
     * False only while a countdown runs; startCountdown clears it and resetCountdown or onFinish
     * set it back, so a repeated COUNTDOWN request never restarts a live timer.
     */
    private var canResend = true
    /**
     * Null until the protocol flow in initPrivacyPolicyMaintainer first emits; until then every
     * policy check made through the safe call does nothing.
     */
    private var privacyPolicyMaintainer: PrivacyPolicyMaintainer? = null
    /**
     * The current keyboard-margin animation, cancelled before a new one starts and in onDestroy.
     */
    private var animator: ValueAnimator? = null

    /**
     * Applies the empty/filled text styles once up front, because the TextWatchers below react
     * only to later edits. It then wires the listeners, touch tracking, clicks and keyboard-insets
     * handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initView(savedInstanceState: Bundle?) {
        // 设置字体样式
        binding?.etPhoneNumber?.setTextSize(if (getPhoneNumber().isNullOrBlank()) 14f else 16f)
        binding?.etPhoneNumber?.setFontWeight(if (getPhoneNumber().isNullOrBlank()) 400 else 700)
        binding?.etPhoneNumber?.setFontFromPath(
            if (getPhoneNumber().isNullOrBlank()) {
                null
            } else {
                "font/alibaba_sans102_medium.ttf"
            }
        )
        binding?.tvSmsLogin?.setFontWeight(600)
        initPrivacyPolicyText() // 设置隐私协议文案
        initPrivacyPolicyMaintainer() // 初始化隐私政策维护器
        binding?.tvSent?.setFontWeight(500)
        // The code field follows the same rule with a lighter filled weight: blank text gets
        // weight 400 and the default font, and any text gets 500 and the medium font.
        binding?.etSmsCode?.setFontWeight(if (binding?.etSmsCode?.text.isNullOrBlank()) 400 else 500)
        binding?.etSmsCode?.setFontFromPath(
            if (binding?.etSmsCode?.text.isNullOrBlank()) {
                null
            } else {
                "font/alibaba_sans102_medium.ttf"
            }
        )
        binding?.tvCountdown?.setFontWeight(700)
        binding?.tvSendAgain?.setFontWeight(500)

        // 设置第三方登录拦截器
        binding?.thirdPartyLogin?.mInterceptor = object : ThirdPartyLoginView.ThirdPartyLoginInterceptor {
            override fun intercept(action: (Boolean) -> Unit) {
                // Third-party login proceeds only through the maintainer's policy check, which
                // supplies the Boolean passed to action.
                privacyPolicyMaintainer?.checkPolicyThen(childFragmentManager, action)
            }
        }

        binding?.etPhoneNumber?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable?) {
                // The watcher passes itself to formatPhoneInput along with the field. Blank checks
                // here use getPhoneNumber, whose result passes through stripNonDigits rather than
                // being the raw field text.
                binding?.etPhoneNumber?.let { LoginHelpUtil.formatPhoneInput(it, this) }
                binding?.ivClear?.visibility = if (!getPhoneNumber().isNullOrBlank()) View.VISIBLE else View.GONE
                // 根据是否为空设置字号与字重
                binding?.etPhoneNumber?.setTextSize(if (getPhoneNumber().isNullOrBlank()) 14f else 16f)
                binding?.etPhoneNumber?.setFontWeight(
                    if (getPhoneNumber().isNullOrBlank()) 400 else 700
                )

                binding?.etPhoneNumber?.setFontFromPath(
                    if (getPhoneNumber().isNullOrBlank()) {
                        null
                    } else {
                        "font/alibaba_sans102_medium.ttf"
                    }
                )
            }
        })
        // Sends a tracking event each time a finger lifts over the phone field; returning false
        // lets the EditText still handle the touch for focus and cursor placement.
        binding?.etPhoneNumber?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                UTrackEventTool.sendCustomEvent(
                    "wao_page_login", "login_vericode_enternum",
                    "a1z26sd3.page_login.c00320250721008.d00320250721008002"
                )
            }
            false // 不拦截事件
        }

        // 验证码输入监听
        binding?.etSmsCode?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                LogUtils.d(TAG, "afterTextChanged s length: ${s?.length}")
                // Submits as soon as the code is exactly four characters. The sub-state switches
                // to VERIFYING first, so pendingSmsState captures the previous one, and then
                // verifyCode sends the code. Deleting a digit and typing it again submits again,
                // while clearing the field gives length 0 and does not submit.
                if (s?.length == 4) {
                    changeUIState(STATE_VERIFY, SMS_STATE_VERIFYING)
                    verifyCode()
                }

                // 根据是否为空设置字重
                binding?.etSmsCode?.setFontWeight(
                    if (s.isNullOrBlank()) 400 else 500
                )

                binding?.etSmsCode?.setFontFromPath(
                    if (s.isNullOrBlank()) {
                        null
                    } else {
                        "font/alibaba_sans102_medium.ttf"
                    }
                )
            }
        })
        // Same lift-to-track pattern as the phone field, here for the code field.
        binding?.etSmsCode?.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_UP) {
                UTrackEventTool.sendCustomEvent(
                    "wao_page_login", "login_vericode_enterverify",
                    "a1z26sd3.page_login.c00320250721008.d00320250721008004"
                )
            }
            false // 不拦截事件
        }

        // 点击监听
        binding?.tvSmsLogin?.setOnClickListener(this)
        binding?.tvPrivacyPolicy?.setOnClickListener(this)
        binding?.ivPrivacyPolicy?.setOnClickListener(this)
        binding?.tvSendAgain?.setOnClickListener(this)
        binding?.ivPrevStep?.setOnClickListener(this)
        binding?.ivClear?.setOnClickListener(this)

        // 补充底部间距
        binding?.thirdPartyLogin?.layoutParams?.let {
            (it as ConstraintLayout.LayoutParams).bottomMargin =
                ScreenUtils.getNavigationBarHeight(activity)
        }
        // Each input gets its own GradientStrokeDrawable. The insets listener is registered inside
        // post, so it is attached from the view's message queue after initView returns rather than
        // during it.
        context?.let {
            binding?.etPhoneNumber?.background = GradientStrokeDrawable(it)
            binding?.etSmsCode?.background = GradientStrokeDrawable(it)
            binding?.thirdPartyLogin?.let { view -> view.post { applyInsetsListener(view) } }
        }
    }

    /**
     * One callback object serves both requests: sendSmsCode results arrive in onCancel or onError,
     * and verifyCode results arrive in onVerified or onFailure. Each UI block sits in a try, so
     * the LoginMonitor commit after it still runs if the UI work throws.
     */
    private val smsCallback = object : SmsAbilityResponseCallback {
        override fun onCancel() {
            try {
                // This is the code-sent path. From the send or unset screen it switches to verify
                // with COUNTDOWN, and because canResend is true there, startCountdown begins the
                // 60-second timer. After a send-again click the sub-state is already COUNTDOWN, so
                // this call changes nothing and only the sent-to text, toast and keyboard follow.
                changeUIState(STATE_VERIFY, SMS_STATE_COUNTDOWN)
                binding?.tvSent?.text =
                    getString(
                        R.string.sent_to_phone_number,
                        PhoneUtils.maskPhoneNumberSpaced(getPhoneNumber())
                    )
                LoginToastUtils.showShortPlainToast(getString(R.string.login_send_sms_successfully))
                binding?.etSmsCode?.let { KeyboardUtils.showSoftInput(it) }
                UTrackEventTool.sendCustomEventWithParams(
                    "login", "phone", "",
                    mutableMapOf("state" to "onSendSuccess")
                )
            } catch (e: Exception) {
                LogUtils.i(TAG, "onSendFailed e: ${e.message}")
            }


            LoginMonitor.commitSuccess(LoginType.PHONE.type, "sendSuccess")
        }

        override fun onError(code: Int?, msg: String?, tip: String?) {
            try {
                // A failed send leaves currentState and smsState unchanged; only the error tips
                // appear and the keyboard is hidden.
                QuarkUtils.getInstance().showPhoneSmsCodeErrorTips(code, tip)
                binding?.etSmsCode?.let { KeyboardUtils.hideSoftInput(it) } // 收起键盘
                UTrackEventTool.sendCustomEventWithParams(
                    "login", "phone", "",
                    mutableMapOf("state" to "onSendFailed")
                )
            } catch (e: Exception) {
                LogUtils.i(TAG, "onSendFailed e: ${e.message}")
            }

            LoginMonitor.commitFailed(LoginType.PHONE.type, "sendFailed", code.toString(), msg)
        }

        override fun onVerified() {
            try {
                // The sub-state is VERIFYING here, so without the force flag changeUIState only
                // stores COUNTDOWN in pendingSmsState and returns, leaving the verifying hint on
                // screen.
                changeUIState(STATE_VERIFY, SMS_STATE_COUNTDOWN)
                LoginMMKVUtils.putInt("last_login_type", 5)
                LogUtils.d(TAG, "手机号验证码 login success")
                UTrackEventTool.sendCustomEventWithParams(
                    "login", "phone", "",
                    mutableMapOf("state" to "login_success")
                )
                LoginMonitor.commitSuccess(LoginType.PHONE.type, "verifySuccess")
            } catch (e: Throwable) {
                LogUtils.i(TAG, "onActionSuccessfully e: ${e.message}")
            }
        }

        override fun onFailure(code: Int?, msg: String?) {
            // 重新刷新UI
            if (currentState == STATE_VERIFY) {
                // The retry UI is restored only if the user is still on the verify screen; after
                // going back to send, only tracking and monitoring run. Forcing the refresh lets
                // changeUIState leave VERIFYING for pendingSmsState, e.g. COUNTDOWN if the timer
                // is still running or RESEND if it finished during the attempt. A code with no
                // message in ErrorCodePool shows the generic retry string.
                changeUIState(STATE_VERIFY, pendingSmsState, true)
                LoginToastUtils.showShortErrorToast(
                    ErrorCodePool.getMessage(code) ?: getString(R.string.login_failed_and_retry)
                )
            }
            UTrackEventTool.sendCustomEventWithParams(
                "login", "phone", "",
                mutableMapOf("state" to "fail")
            )

            LoginMonitor.commitFailed(LoginType.PHONE.type, "verifyFailed", code.toString(), msg)
        }
    }

    /**
     * Makes resending possible again and stops any running timer; the countdown text itself is
     * left as it was.
     */
    private fun resetCountdown() {
        canResend = true
        countDownTimer?.cancel()
    }

    /**
     * Applies the main state first and then the sub-state. Passing STATE_NONE as state skips step
     * one, and repeating the current state skips its view work. Step two runs only on the verify
     * screen and only when the sub-state actually changes.
     */
    private fun changeUIState(state: Int, smsState: Int, isForceRefreshIfInVerify: Boolean = false) {
        LogUtils.d(TAG, "changeUIState state: $state, smsState: $smsState")

        // 1. 处理主状态切换
        if (state != STATE_NONE && currentState != state) {
            currentState = state
            when (state) {
                STATE_SEND -> {
                    // Clearing smsState here means the next entry into verify always sees a change
                    // and rebuilds the sub-state views.
                    this.smsState = STATE_NONE
                    // 发送验证码页面
                    binding?.groupSend?.visibility = View.VISIBLE
                    binding?.groupVerify?.visibility = View.GONE
                    binding?.ivClear?.visibility =
                        if (!getPhoneNumber().isNullOrBlank()) View.VISIBLE else View.GONE
                    binding?.thirdPartyLogin?.visibility = View.VISIBLE
                    // 清除验证码输入框焦点，手机号输入框获取焦点
                    binding?.etSmsCode?.clearFocus()
                    binding?.etPhoneNumber?.requestFocus()
                    // 停止重发-倒计时
                    resetCountdown()
                }

                STATE_VERIFY -> {
                    // 验证码验证页面
                    binding?.groupSend?.visibility = View.GONE
                    binding?.groupVerify?.visibility = View.VISIBLE
                    binding?.ivClear?.visibility = View.GONE
                    binding?.thirdPartyLogin?.visibility = View.GONE
                    // 清除手机号输入框焦点，验证码输入框清空并获取焦点
                    binding?.etPhoneNumber?.clearFocus()
                    // Clearing the code fires its TextWatcher with length 0, which restyles the
                    // field but does not verify.
                    binding?.etSmsCode?.text?.clear()
                    binding?.etSmsCode?.requestFocus()
                }
            }
        }

        // 2. 处理子状态切换
        if (this.currentState == STATE_VERIFY &&
            this.smsState != smsState
        ) {
            // While a verification is in flight, any other sub-state request is deferred into
            // pendingSmsState instead of shown. Example: with the countdown running, the user
            // enters four digits (pending = COUNTDOWN, shown = VERIFYING). The timer then ends and
            // onFinish asks for RESEND, which only replaces pending. onFailure later forces RESEND
            // onto the screen.
            if (this.smsState == SMS_STATE_VERIFYING && !isForceRefreshIfInVerify) {
                this.pendingSmsState = smsState
                // 这里直接return，不再进入下面的if-else
                return
            } else if (smsState == SMS_STATE_VERIFYING) {
                // Entering VERIFYING remembers the sub-state it interrupts, so a failed attempt
                // can return to it.
                this.pendingSmsState = this.smsState
            } // 这里无需清空pendingSmsState

            this.smsState = smsState
            // 验证中提示
            binding?.tvCountdown?.visibility =
                if (this.smsState == SMS_STATE_COUNTDOWN) View.VISIBLE else View.GONE
            binding?.tvInVerify?.visibility =
                if (this.smsState == SMS_STATE_VERIFYING) View.VISIBLE else View.GONE
            // 发送提示
            binding?.tvSendAgain?.visibility =
                if (this.smsState == SMS_STATE_RESEND) View.VISIBLE else View.GONE
            // The timer keeps running while VERIFYING hides the countdown text. Returning to
            // COUNTDOWN with canResend false shows that text again without restarting the timer.
            when (this.smsState) {
                SMS_STATE_RESEND -> {
                    // 重发状态
                    resetCountdown()
                }

                SMS_STATE_COUNTDOWN -> {
                    // 验证码倒计时
                    if (canResend) {
                        // canResend false means a timer is already live, so it is left running.
                        startCountdown()
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Step two of changeUIState shows send-again only in RESEND, where canResend is true.
            // The COUNTDOWN switch after sending therefore starts a fresh 60-second timer at once
            // instead of waiting for the send result.
            R.id.tv_send_again -> {
                binding?.tvSent?.text = ""
                sendSmsCode()
                changeUIState(STATE_VERIFY, SMS_STATE_COUNTDOWN)
                UTrackEventTool.sendCustomEvent(
                    "wao_page_login", "login_vericode_resend",
                    "a1z26sd3.page_login.c00320250721008.d00320250721008005"
                )
            }
            R.id.tv_sms_login -> {
                // Validation and the policy check happen inside checkAndSendSmsCode; the tracking
                // event below is sent on every tap, whatever the outcome.
                checkAndSendSmsCode()
                UTrackEventTool.sendCustomEvent(
                    "wao_page_login", "login_vericode_sendcode",
                    "a1z26sd3.page_login.c00320250721008.d00320250721008003"
                )
            }

            // Flips the maintainer's agreed flag and sends the tracking event only when the flag
            // ends up agreed. Nothing happens before the maintainer exists.
            R.id.tv_privacy_policy, R.id.iv_privacy_policy -> {
                // 切换隐私政策勾选状态
                privacyPolicyMaintainer?.run {
                    setPrivacyCheckState(!isAgreed())
                    // 只有勾选时上报
                    if (isAgreed()) {
                        UTrackEventTool.sendCustomEvent(
                            "wao_page_login", "login_legal",
                            "a1z26sd3.page_login.c00320250721005.d00320250721005001"
                        )
                    }
                }
            }

            R.id.iv_prev_step -> {
                // Returns to the send screen: smsState is cleared and the countdown is stopped, so
                // a later send starts a new timer.
                changeUIState(STATE_SEND, STATE_NONE)
            }

            // Clearing the text fires the phone watcher, which hides this clear button and
            // restores the empty style.
            R.id.iv_clear -> {
                // 清空手机号输入框
                binding?.etPhoneNumber?.text?.clear()
            }
        }
    }

    /**
     * Only a phone_number argument selects the send screen here. Without it, currentState stays
     * STATE_NONE and group visibility is whatever the layout declares until a callback or click
     * calls changeUIState. setText runs through the phone watcher, so the prefilled number is
     * formatted and styled like typed input.
     */
    override fun initData() {
        arguments?.getString("phone_number")?.let {
            // 设置页面状态
            changeUIState(STATE_SEND, STATE_NONE)
            // 设置手机号
            binding?.etPhoneNumber?.setText(it)
            // 离开焦点
            binding?.etPhoneNumber?.clearFocus()
        }
    }

    /**
     * Stops the timer and the animator so their callbacks stop updating this fragment's views once
     * it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        animator?.cancel()
    }

    /**
     * 初始化隐私政策维护器
     */
    private fun initPrivacyPolicyMaintainer() {
        // Collected while the lifecycle is at least CREATED. Each emission replaces
        // privacyPolicyMaintainer with a new instance built from the emitted value, and its two
        // callbacks set the checkbox to checked and to unchecked. launchIn(this) ties the
        // collection to the repeatOnLifecycle block, so it is cancelled along with that block.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                LoginProtocolManager.instance
                    .buildProtocolTextAlt(mContext)
                    .onEach {
                        privacyPolicyMaintainer = PrivacyPolicyMaintainer(
                            false,
                            it,
                            { setPrivacyCheckState(true) },
                            { setPrivacyCheckState(false) }
                        )
                    }.launchIn(this)
            }
        }
    }

    /**
     * 初始化隐私协议文案
     */
    private fun initPrivacyPolicyText() {
        // The policy text is collected only while STARTED and collected afresh each time the
        // fragment restarts; LinkMovementMethod makes link spans in the emitted text respond to
        // taps.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                LoginProtocolManager.instance
                    .buildProtocolText(mContext)
                    .collect {
                        binding?.tvPrivacyPolicy?.movementMethod = LinkMovementMethod.getInstance()
                        binding?.tvPrivacyPolicy?.text = it
                    }
            }
        }
    }

    /**
     * 获取输入的手机号
     */
    private fun getPhoneNumber(): String? =
        LoginHelpUtil.stripNonDigits(binding?.etPhoneNumber?.text?.toString())

    /**
     * 点击选中隐私政策
     */
    private fun setPrivacyCheckState(isChecked: Boolean) {
        // Keeps the maintainer's flag and the checkbox icon in step; if the maintainer is null,
        // only the icon changes.
        privacyPolicyMaintainer?.setAgreed(isChecked)
        binding?.ivPrivacyPolicy?.setImageResource(
            if (isChecked) R.drawable.ic_gray_checked else R.drawable.ic_gray_unchecked
        )
    }

    /**
     * 检查并发送验证码
     */
    private fun checkAndSendSmsCode() {
        // An invalid number shakes the send button instead of sending. A valid one goes through
        // the maintainer's policy check, and the code is sent only when that check reports
        // agreement.
        if (LoginHelpUtil.validatePhone(context, getPhoneNumber(), true)) {
            privacyPolicyMaintainer?.checkPolicyThen(childFragmentManager) { agreed ->
                if (agreed) {
                    binding?.tvSent?.text = "" // 重置提示语
                    LoginMonitor.commitSuccess(LoginType.PHONE.type, "startAttempt")
                    sendSmsCode()
                }
            }
        } else {
            binding?.tvSmsLogin?.let { shakeView(it) } // 展示抖动UI
        }
    }

    /**
     * 发送验证码
     */
    private fun sendSmsCode() {
        UTrackEventTool.sendCustomEventWithParams(
            "login", "phone", "",
            mutableMapOf("state" to "start")
        )

        LoginMonitor.commitSuccess(LoginType.PHONE.type, "phoneSendAttempt")

        // A null phone number is sent as an empty string; the outcome arrives in
        // smsCallback.onCancel or onError.
        viewModel.sendSmsCode(getPhoneNumber() ?: "", smsCallback)
    }

    /**
     * 验证验证码
     */
    private fun verifyCode() {
        LoginMonitor.commitSuccess(LoginType.PHONE.type, "phoneVerifyAttempt")

        // Sends the phone number and the code text as typed; the outcome arrives in
        // smsCallback.onVerified or onFailure.
        viewModel.loginWithSmsCode(
            getPhoneNumber() ?: "",
            binding?.etSmsCode?.text?.toString() ?: "",
            smsCallback
        )
    }

    /**
     * 抖动动画
     */
    private fun shakeView(view: View) {
        // Moves the view 3dp right and down and back, with CycleInterpolator(2f) fitting two full
        // back-and-forth cycles into the 150 ms duration. Skipped when the fragment has no
        // context.
        context?.let { context ->
            val shakes: Animation = TranslateAnimation(
                0f,
                ScreenUtils.dpToPx(context, 3f).toFloat(),
                0f,
                ScreenUtils.dpToPx(context, 3f).toFloat()
            )
            shakes.duration = 150
            shakes.repeatMode = Animation.REVERSE
            shakes.interpolator = CycleInterpolator(2f)
            view.startAnimation(shakes)
        }
    }

    /**
     * 应用 Windows Inset 监听器，处理键盘与导航栏适配逻辑
     *
     * @param view 组件视图
     */
    private fun applyInsetsListener(view: ThirdPartyLoginView) {
        // Replaces the view's default insets handling, so every inset change, including the
        // keyboard opening and closing, goes through onApplyWindowInsets.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            onApplyWindowInsets(v, insets)
        }
    }

    /**
     * onApplyWindowInsets
     *
     * @param insets 可见空间
     */
    private fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // A zero IME bottom inset means the keyboard is hidden: the activity's video is told to
        // play then, and told not to while the keyboard is up. The cast makes this a no-op when
        // the host is not LoginActivity. The insets are returned unchanged.
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        if (imeInsets.bottom == 0) {
            (context as? LoginActivity)?.changeVideoPlayState(true)
        } else {
            (context as? LoginActivity)?.changeVideoPlayState(false)
        }

        // The application context is used only for dp-to-pixel conversions in each frame.
        animateBottomMargins(WowApp.getApplication(), imeInsets.bottom)

        return insets
    }

    /**
     * animateBottomMargins
     *
     * @param context 上下文
     * @param imeHeight inset高度
     */
    private fun animateBottomMargins(context: Context, imeHeight: Int) {
        // Cancelling first and reading the current padding and margins as start values means a new
        // animation picks up wherever the previous one stopped, without a jump.
        animator?.cancel()

        val startPaddingBottom = binding?.thirdPartyLogin?.paddingBottom ?: 0
        val startPrivacyMarginBottom =
            (binding?.tvPrivacyPolicy?.layoutParams as? ConstraintLayout.LayoutParams)?.bottomMargin
                ?: 0
        val startPrevStepMarginBottom =
            (binding?.ivPrevStep?.layoutParams as? ConstraintLayout.LayoutParams)?.bottomMargin
                ?: 0

        // Runs a 0-to-1 fraction over 300 ms; each frame interpolates all three values toward the
        // targets for this imeHeight.
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300 // 动画时长
            addUpdateListener {
                updateMarginsFrame(imeHeight, startPaddingBottom, context, startPrivacyMarginBottom, startPrevStepMarginBottom, it)
            }
            start()
        }
    }

    private fun updateMarginsFrame(
        imeHeight: Int, startPaddingBottom: Int, context: Context,
        startPrivacyMarginBottom: Int, startPrevStepMarginBottom: Int, it: ValueAnimator
    ) {
        val animatedValue = it.animatedValue as Float
        val paddingBottom: Float
        val privacyBottomMargin: Float
        val prevStepBottomMargin: Float

        // Each value is start + (target − start) × fraction. Example at 3 px per dp with the
        // keyboard hidden and a start padding of 400 px: the target is 57dp = 171 px, so at
        // fraction 0.5 the padding is 400 + (171 − 400) × 0.5 = 285.5, applied as 285.
        if (imeHeight == 0) {
            // 键盘隐藏时的目标值
            paddingBottom = startPaddingBottom + (ScreenUtils.dpToPx(context, 57f) - startPaddingBottom) * animatedValue
            privacyBottomMargin = startPrivacyMarginBottom + (ScreenUtils.dpToPx(context, 21f) - startPrivacyMarginBottom) * animatedValue
            prevStepBottomMargin = startPrevStepMarginBottom + (ScreenUtils.dpToPx(context, 190f) - startPrevStepMarginBottom) * animatedValue
        } else {
            // 键盘弹出时的目标值
            paddingBottom = startPaddingBottom + (imeHeight + ScreenUtils.dpToPx(context, 28f) - startPaddingBottom) * animatedValue
            // With the keyboard up, the padding and the back button's margin are measured from the
            // keyboard height plus 28dp and 93dp, while the policy text drops to a fixed 3dp. E.g.
            // imeHeight 900 px at 3 px per dp gives targets of 984 px and 1179 px.
            privacyBottomMargin = startPrivacyMarginBottom + (ScreenUtils.dpToPx(context, 3f) - startPrivacyMarginBottom) * animatedValue
            prevStepBottomMargin = startPrevStepMarginBottom + (imeHeight + ScreenUtils.dpToPx(context, 93f) - startPrevStepMarginBottom) * animatedValue
        }

        // toInt truncates the fractional values. Reassigning the layout params makes the views lay
        // out again with the new margins, and the casts need both views to carry ConstraintLayout
        // params.
        binding?.thirdPartyLogin?.setPadding(0, 0, 0, paddingBottom.toInt())
        binding?.tvPrivacyPolicy?.let { textView ->
            val layoutParams = textView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = privacyBottomMargin.toInt()
            textView.layoutParams = layoutParams
        }
        binding?.ivPrevStep?.let { imageView ->
            val layoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = prevStepBottomMargin.toInt()
            imageView.layoutParams = layoutParams
        }
    }

    /**
     * 开启倒计时
     */
    private fun startCountdown() {
        // Blocks further starts until this timer finishes or resetCountdown runs.
        canResend = false
        // Shows 60 at once, and any previous timer is cancelled before the new one replaces it.
        binding?.tvCountdown?.text = getString(R.string.login_countdown, 60)
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(60_000L, 1_000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds the remaining time up: 59,998 ms shows 59 + 1 = 60 and 400 ms shows 0 + 1
                // = 1, so the text never reads 0.
                binding?.tvCountdown?.text =
                    getString(R.string.login_countdown, millisUntilFinished / 1_000 + 1L)
            }

            override fun onFinish() {
                // When the minute ends, resending is allowed again and the sub-state moves to
                // RESEND; if a verification is in flight, changeUIState defers this into
                // pendingSmsState.
                canResend = true
                changeUIState(STATE_VERIFY, SMS_STATE_RESEND)
            }
        }
        countDownTimer?.start()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the third-party login entries on every resume.
        binding?.thirdPartyLogin?.refreshLoginEntries()
    }
}
