/*
 * Runs a phone-number and SMS-code screen whose behaviour is delegated to a BaseSmsAbility chosen
 * by the intent's "type" extra. initData reads the extras and, once the lifecycle reaches CREATED,
 * builds the ability through AbilityFactory, lets it inflate its content into the root view and
 * hands it the account's security mobile. Input flows from the two text fields through digit
 * stripping into the ability's validation, send and submit calls. The ability reports back through
 * mStateChangedCallback into updateState, which redraws labels, starts the 60-second resend
 * countdown or resets the form. mAbilityType also picks which tracking page and events are sent on
 * touches, clicks, resume and pause.
 */
package com.alibaba.wow.login.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.baselibrary.base.BaseMvvmActivity
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.login.R
import com.alibaba.wow.login.ability.AbilityFactory
import com.alibaba.wow.login.ability.AbilityType
import com.alibaba.wow.login.ability.LoginType
import com.alibaba.wow.login.ability.base.BaseSmsAbility
import com.alibaba.wow.login.ability.callback.SmsAbilityStateChangedCallback
import com.alibaba.wow.login.databinding.ActivitySmsBinding
import com.alibaba.wow.login.ut.UTrackTool
import com.alibaba.wow.login.utils.KeyboardUtils
import com.alibaba.wow.login.utils.LoginHelpUtil
import com.alibaba.wow.login.utils.LoginToastUtils
import com.alibaba.wow.login.utils.setFontFromPath
import com.alibaba.wow.login.utils.setFontWeight
import com.alibaba.wow.login.viewmodel.SmsActivityViewModel
import com.uc.account.sdk.AccountSDKAPI
import com.uc.thirdauth.sdk.util.LoginMonitor
import kotlinx.coroutines.launch

@Route(path = "wowai://login_sms")
class SmsActivity : BaseMvvmActivity<ActivitySmsBinding, SmsActivityViewModel>(), View.OnClickListener {
    companion object {
        const val TAG = "SmsActivity"
    }

    /**
     * Holds the latest resend countdown; resetInput and onDestroy cancel it.
     */
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Ordinal of AbilityType, replaced in initData from the intent; every tracking branch compares
     * it against the CHANGE_BIND, MOBILE_BIND or SMS_BIND ordinals, so other types send no page or
     * click events.
     */
    private var mAbilityType: Int = AbilityType.SMS_LOGIN.ordinal

    /**
     * Third-party token from the intent, sent as "" when absent with every code request and
     * submit.
     */
    private var mThirdPartyToken: String? = null
    /**
     * Filled from the account SDK's security mobile in initData and passed to prepareSmsRequest as
     * "" when null.
     */
    var mPhoneNumber: String? = null

    /**
     * Null until the coroutine in initData creates it; every caller uses a safe call, so until
     * then validation yields null and both buttons stay disabled.
     */
    var mAbility: BaseSmsAbility? = null

    /**
     * Every state the ability reports is routed into updateState.
     */
    private val mStateChangedCallback = object : SmsAbilityStateChangedCallback {
        override fun onStateChanged(state: Int) {
            updateState(state)
        }
    }

    /**
     * Enables confirm only when the ability accepts the digit-only phone together with the raw
     * code text; a null ability or a false result gives the disabled, nearly transparent look at
     * alpha 0.08.
     */
    private fun updateConfirmButton() {
        if (mAbility?.isValidPhoneAndCode(getPhoneNumber(), binding.etSmsCode.text?.toString()) == true) {
            binding.tvAction.isEnabled = true
            binding.tvAction.alpha = 1f
        } else {
            binding.tvAction.isEnabled = false
            binding.tvAction.alpha = 0.08f
        }
    }

    /**
     * Same rule for the send label using phone validity alone; when disabled it also switches to
     * the light text color at alpha 0.4.
     */
    private fun updateSendButton() {
        if (mAbility?.isValidPhone(getPhoneNumber()) == true) {
            binding.tvSendSms.isEnabled = true
            binding.tvSendSms.alpha = 1f
            binding.tvSendSms.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.color1F1F1F, // #1F1F1F 深色文本
                    null
                )
            )
        } else {
            binding.tvSendSms.isEnabled = false
            binding.tvSendSms.alpha = 0.4f
            binding.tvSendSms.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.colorFFFFFF, // 浅色文本
                    null
                )
            )
        }
    }

    /**
     * Keeps only digits, so separators in the field never reach validation or requests, e.g. "12
     * 34-56" becomes "123456".
     */
    private fun getPhoneNumber(): String? {
        return LoginHelpUtil.stripNonDigits(binding.etPhoneNumber.text?.toString())
    }

    /**
     * Title, subtitle and action text are re-read from the ability for every state, and both
     * buttons are re-evaluated after the state-specific step; states not listed below get only
     * these refreshes.
     */
    fun updateState(state: Int) {
        // 更新标题
        binding.tvTitle.text = mAbility?.getTitle()
        binding.tvSubtitle.text = mAbility?.getSubtitle()
        binding.tvAction.text = mAbility?.getButtonText()
        when (state) {
            // After a verified account or a dismissed dialog the form starts over empty.
            BaseSmsAbility.STATE_ACCOUNT_VERIFIED -> {
                resetInput()
            }

            BaseSmsAbility.STATE_DIALOG_DISMISSED -> {
                resetInput()
            }

            // Moves the keyboard from the code field to the phone field; posting runs the show
            // after the current work on the UI queue, so it follows the hide.
            BaseSmsAbility.STATE_SENDING_BASE -> {
                KeyboardUtils.hideSoftInput(binding.etSmsCode)
                binding.etPhoneNumber.post {
                    KeyboardUtils.showSoftInput(binding.etPhoneNumber)
                }
            }

            // Both sent states start the countdown, which hides the send label.
            BaseSmsAbility.STATE_ACCOUNT_SMS_SENT -> {
                startCountdown()
            }

            BaseSmsAbility.STATE_SMS_SENT -> {
                startCountdown()
            }

            // A failed send keeps the send label visible but retitles it, so the next click is
            // tracked as a resend and reportSendAttempt skips it.
            BaseSmsAbility.STATE_ACCOUNT_SEND_FAILED -> {
                binding.tvSendSms.text = getString(R.string.login_send_again)
                binding.tvSendSms.setFontWeight(500)
            }

            BaseSmsAbility.STATE_SEND_FAILED -> {
                binding.tvSendSms.text = getString(R.string.login_send_again)
                binding.tvSendSms.setFontWeight(500)
            }
        }
        updateSendButton()
        updateConfirmButton()
    }

    /**
     * Clearing both fields fires their text watchers, which re-evaluate the buttons and clear
     * icons; restoring the initial label makes the next send count as a first attempt again.
     */
    private fun resetInput() {
        binding.etPhoneNumber.text?.clear()
        binding.etSmsCode.text?.clear()
        binding.tvSendSms.text = getString(R.string.login_send_sms_code)
        binding.tvSendSms.visibility = View.VISIBLE
        binding.tvCountdown.visibility = View.GONE
        mCountDownTimer?.cancel()
    }

    /**
     * Reports a start attempt only for SMS login and only while the label still shows the initial
     * send text, not after a failure or finished countdown switched it to "send again".
     */
    private fun reportSendAttempt() {
        if (mAbilityType == AbilityType.SMS_LOGIN.ordinal) {
            if (binding.tvSendSms.text == getString(R.string.login_send_sms_code)) {
                LoginMonitor.commitSuccess(
                    LoginType.PHONE.type,
                    "startAttempt"
                )
            }
        }
    }

    /**
     * Swaps the send label for a countdown over 60,000 ms in 1,000 ms ticks; when it finishes, the
     * send label returns retitled "send again" at weight 500.
     */
    private fun startCountdown() {
        binding.tvSendSms.visibility = View.GONE
        binding.tvCountdown.visibility = View.VISIBLE
        binding.tvCountdown.text = getString(R.string.login_send_again_and_countdown, 60)

        mCountDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Adding 1 rounds the remaining seconds up, e.g. 59,999 ms shows 60 and 999 ms
                // shows 1, so 0 is never shown before onFinish.
                binding.tvCountdown.text =
                    getString(R.string.login_send_again_and_countdown, millisUntilFinished / 1000 + 1)
            }

            override fun onFinish() {
                binding.tvSendSms.text = getString(R.string.login_send_again)
                binding.tvSendSms.setFontWeight(500)

                binding.tvSendSms.visibility = View.VISIBLE
                binding.tvCountdown.visibility = View.GONE
            }
        }.start()
    }

    /**
     * 获取登录类型
     */
    val loginType: LoginType
        get() {
            // Yields -1 when the extra is absent; LoginType.getType decides what that maps to.
            val type = intent.getIntExtra("login_type", -1)
            return LoginType.getType(type)
        }

    override fun initData() {
        // An int extra is tried first; -1 means it is absent or stored as a string, so e.g. "3"
        // parses to 3, while blank text or unparsable text such as "x" falls back to SMS_LOGIN.
        mAbilityType = intent.getIntExtra("type", -1)
        if (mAbilityType == -1) {
            mAbilityType = try {
                val typeExtra = intent.getStringExtra("type")
                if (typeExtra.isNullOrBlank()) AbilityType.SMS_LOGIN.ordinal else typeExtra.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                AbilityType.SMS_LOGIN.ordinal
            }
        }
        mThirdPartyToken = intent.getStringExtra("third_party_token")
        // Consent defaults to false when the extra is absent.
        val isAgree = intent.getBooleanExtra("is_agree_privacy_policy", false)
        mPhoneNumber = AccountSDKAPI.getAccountInfo().securityMobile
        // The token is logged as *** unless it is null or empty.
        LogUtils.d(TAG, "initData abilityType: ${mAbilityType} mThirdPartyToken: ${if (mThirdPartyToken.isNullOrEmpty()) mThirdPartyToken else "***"} mPhoneNumber: ${mPhoneNumber}")
        // The block runs when the lifecycle reaches CREATED and is cancelled at DESTROYED; it
        // creates the ability, inflates its content into the root view and prepares the request
        // with the stored number and consent flag.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                mAbility = AbilityFactory.createAbility(
                    mContext,
                    mAbilityType,
                    null,
                    mStateChangedCallback,
                    loginType
                )
                mAbility?.inflateContent(binding.root)
                mAbility?.prepareSmsRequest(mapOf(
                    "phone_number" to (mPhoneNumber?:""),
                    "is_agree_privacy_policy" to isAgree,
                ))
            }
        }
        // These run without waiting for the coroutine; while mAbility is still null they leave
        // both buttons disabled, and later states or edits refresh them.
        updateSendButton()
        updateConfirmButton()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView(savedInstanceState: Bundle?) {
        // 设置字体权重
        binding.tvTitle.setFontWeight(600) // SemiBold
        binding.tvAction.setFontWeight(600) // SemiBold
        // Empty fields use 14sp, weight 400 and the default font; once text exists they switch to
        // 16sp, weight 700 and the bundled medium font. Both watchers repeat this on every edit.
        binding.etPhoneNumber.textSize = if (getPhoneNumber().isNullOrBlank()) 14f else 16f
        binding.etPhoneNumber.setFontWeight(if (getPhoneNumber().isNullOrBlank()) 400 else 700)
        // 初始化时设置字体
        binding.etPhoneNumber.setFontFromPath(if (getPhoneNumber().isNullOrBlank()) null else "font/alibaba_sans102_medium.ttf"
        )
        binding.etSmsCode.textSize = if (binding.etSmsCode.text.isNullOrBlank()) 14f else 16f
        binding.etSmsCode.setFontWeight(if (binding.etSmsCode.text.isNullOrBlank()) 400 else 700)
        // 初始化时设置字体
        binding.etSmsCode.setFontFromPath(if (binding.etSmsCode.text.isNullOrBlank()) null else "font/alibaba_sans102_medium.ttf"
        )
        //设置手机号输入监听
        binding.etPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The field and this watcher go to LoginHelpUtil.formatPhoneInput before the clear
            // icon, buttons and font are refreshed from the digit-only value.
            override fun afterTextChanged(s: Editable?) {
                LoginHelpUtil.formatPhoneInput(binding.etPhoneNumber, this)

                // 控制清除按钮显示
                binding.ivClearPhonenumber.visibility =
                    if (!getPhoneNumber().isNullOrBlank() && binding.etPhoneNumber.hasFocus()) View.VISIBLE else View.GONE
                updateSendButton()
                updateConfirmButton()
                binding.etPhoneNumber.textSize = if (getPhoneNumber().isNullOrBlank()) 14f else 16f
                binding.etPhoneNumber.setFontWeight(if (getPhoneNumber().isNullOrBlank()) 400 else 700
                )
                binding.etPhoneNumber.setFontFromPath(if (getPhoneNumber().isNullOrBlank()) null else "font/alibaba_sans102_medium.ttf"
                )
            }
        })

// 手机号输入框焦点变化监听
        binding.etPhoneNumber.setOnFocusChangeListener { _, hasFocus ->
            binding.ivClearPhonenumber.visibility =
                if (getPhoneNumber().isNullOrBlank() || !hasFocus) View.GONE else View.VISIBLE
        }

        // On ACTION_UP, change-bind and the two bind types each report their own enter-number
        // event; returning false leaves the touch unconsumed so the field still takes focus and
        // places the cursor.
        binding.etPhoneNumber.setOnTouchListener { _, event ->
            if (event != null && event.action == MotionEvent.ACTION_UP) {
                if (mAbilityType == AbilityType.CHANGE_BIND.ordinal) {
                    UTrackEventTool.sendCustomEvent(
                        "page_login_changenum",
                        "login_changenum_enternum",
                        "a1z26sd3.page_login_changenum.c00320250721009.d00320250721009001"
                    )
                } else if (mAbilityType == AbilityType.MOBILE_BIND.ordinal || mAbilityType == AbilityType.SMS_BIND.ordinal) {
                    UTrackEventTool.sendCustomEvent(
                        "page_login_3party",
                        "login_3party_enternum",
                        "a1z26sd3.page_login_3party.c00320250721010.d00320250721010001"
                    )
                }
            }
            false
        }
        // 验证码输入监听
        binding.etSmsCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The code field uses the same non-empty-and-focused rule for its clear icon; only
            // confirm depends on the code, so the send label is not re-evaluated here.
            override fun afterTextChanged(s: Editable?) {
                // 控制清除按钮显示
                binding.ivClearSmscode.visibility =
                    if (!s.isNullOrBlank() && binding.etSmsCode.hasFocus()) View.VISIBLE else View.GONE
                updateConfirmButton()
                binding.etSmsCode.textSize = if (binding.etSmsCode.text.isNullOrBlank()) 14f else 16f
                binding.etSmsCode.setFontWeight(if (binding.etSmsCode.text.isNullOrBlank()) 400 else 700)
                binding.etSmsCode.setFontFromPath(if (binding.etSmsCode.text.isNullOrBlank()) null else "font/alibaba_sans102_medium.ttf"
                )
            }
        })

        // 验证码输入框焦点变化监听
        binding.etSmsCode.setOnFocusChangeListener { _, hasFocus ->
            binding.ivClearSmscode.visibility =
                if (binding.etSmsCode.text.isNullOrBlank() || !hasFocus) View.GONE else View.VISIBLE
        }
        // Same pattern as the phone field, reporting the enter-code event and returning false.
        binding.etSmsCode.setOnTouchListener { _, event ->
            if (event != null && event.action == MotionEvent.ACTION_UP) {
                if (mAbilityType == AbilityType.CHANGE_BIND.ordinal) {
                    UTrackEventTool.sendCustomEvent(
                        "page_login_changenum",
                        "login_changenum_enterverify",
                        "a1z26sd3.page_login_changenum.c00320250721009.d00320250721009003"
                    )
                } else if (mAbilityType == AbilityType.MOBILE_BIND.ordinal || mAbilityType == AbilityType.SMS_BIND.ordinal) {
                    UTrackEventTool.sendCustomEvent(
                        "page_login_3party",
                        "login_3party_enterverify",
                        "a1z26sd3.page_login_3party.c00320250721010.d00320250721010003"
                    )
                }
            }
            false
        }
        // 设置点击事件监听器
        binding.ivBack.setOnClickListener(this)
        binding.tvSendSms.setOnClickListener(this)
        binding.tvAction.setOnClickListener(this)
        binding.ivClearPhonenumber.setOnClickListener(this)
        binding.ivClearSmscode.setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the view model together with the activity context.
        viewModel.onActivityResult(mContext, requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The ability is handed this activity before the default back handling runs; the back
        // arrow in onClick goes through this path too.
        mAbility?.onAttachActivity(this)
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.iv_back -> {
                onBackPressed()
            }

            R.id.tv_send_sms -> {
                // The event is chosen by label: the initial send text counts as a first send,
                // anything else as a resend.
                if (mAbilityType == AbilityType.CHANGE_BIND.ordinal) {
                    if (binding.tvSendSms.text == getString(R.string.login_send_sms_code)) {
                        UTrackEventTool.sendCustomEvent(
                            "page_login_changenum",
                            "login_changenum_sendcode",
                            "a1z26sd3.page_login_changenum.c00320250721009.d00320250721009002"
                        )
                    } else {
                        UTrackEventTool.sendCustomEvent(
                            "page_login_changenum",
                            "login_changenum_resend",
                            "a1z26sd3.page_login_changenum.c00320250721009.d00320250721009004"
                        )
                    }
                } else if (mAbilityType == AbilityType.MOBILE_BIND.ordinal || mAbilityType == AbilityType.SMS_BIND.ordinal) {
                    if (binding.tvSendSms.text == getString(R.string.login_send_sms_code)) {
                        UTrackEventTool.sendCustomEvent(
                            "page_login_3party",
                            "login_3party_sendcode",
                            "a1z26sd3.page_login_3party.c00320250721010.d00320250721010002"
                        )
                    } else {
                        UTrackEventTool.sendCustomEvent(
                            "page_login_3party",
                            "login_3party_resend",
                            "a1z26sd3.page_login_3party.c00320250721010.d00320250721010004"
                        )
                    }
                }
                reportSendAttempt()
                // Requests a code with the digit-only phone and the token, each "" when absent.
                mAbility?.requestSmsCode(
                    mutableMapOf(
                        "phone_number" to (getPhoneNumber()?:""),
                        "third_party_token" to (mThirdPartyToken?:"")
                    )
                )
            }

            R.id.tv_action -> {
                // Submits the digit-only phone, the code as typed and the token, each "" when
                // absent, then tracks the verify click for change-bind or bind flows.
                mAbility?.submit(
                    mutableMapOf(
                        "phone_number" to (getPhoneNumber()?:""),
                        "sms_code" to (binding.etSmsCode.text?.toString()?:""),
                        "third_party_token" to (mThirdPartyToken?:"")
                    )
                )
                if (mAbilityType == AbilityType.CHANGE_BIND.ordinal) {
                    UTrackEventTool.sendCustomEvent(
                        "page_login_changenum",
                        "login_changenum_verify",
                        "a1z26sd3.page_login_changenum.c00320250721009.d00320250721009005"
                    )
                } else if (mAbilityType == AbilityType.MOBILE_BIND.ordinal || mAbilityType == AbilityType.SMS_BIND.ordinal) {
                    UTrackEventTool.sendCustomEvent(
                        "page_login_3party",
                        "login_3party_veryfy",
                        "a1z26sd3.page_login_3party.c00320250721010.d00320250721010005"
                    )
                }

            }

            R.id.iv_clear_phonenumber -> {
                // Clearing fires the text watcher, which hides the clear icon and re-evaluates the
                // buttons.
                binding.etPhoneNumber.text?.clear()
            }

            R.id.iv_clear_smscode -> {
                binding.etSmsCode.text?.clear()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps further ticks from touching views after destroy; pending toasts are
        // dropped as well.
        mCountDownTimer?.cancel()
        LoginToastUtils.cancelImmediately()
    }

    override fun onPause() {
        super.onPause()
        // Change-bind and the two bind types report under separate pages when paused; other types
        // report nothing.
        if (mAbilityType == AbilityType.CHANGE_BIND.ordinal) {
            UTrackTool.trackPageWithReport(
                this,
                "page_login_changenum",
                "a1z26sd3.page_login_changenum"
            )
        } else if (mAbilityType == AbilityType.MOBILE_BIND.ordinal || mAbilityType == AbilityType.SMS_BIND.ordinal) {
            UTrackTool.trackPageWithReport(
                this,
                "page_login_3party",
                "a1z26sd3.page_login_3party"
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // The ability hears about resume first, and is skipped while still null; page tracking
        // then mirrors onPause.
        mAbility?.onResume()
        if (mAbilityType == AbilityType.CHANGE_BIND.ordinal) {
            UTrackTool.trackPage(this, "page_login_changenum", "a1z26sd3.page_login_changenum")
        } else if (mAbilityType == AbilityType.MOBILE_BIND.ordinal || mAbilityType == AbilityType.SMS_BIND.ordinal) {
            UTrackTool.trackPage(this, "page_login_3party", "a1z26sd3.page_login_3party")
        }
    }
}
