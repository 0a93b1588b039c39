/*
 * Shows a one-key phone login screen with a masked phone number, a login button, a privacy-policy
 * checkbox and third-party login entries. onCreate reads the protocol name and URL from the
 * arguments, and initPrivacyPolicyStyle passes them to two protocol-text flows. The second flow
 * creates the PrivacyPolicyMaintainer, which gates one-key login, third-party login and the
 * checkbox. Tapping login runs the maintainer's policy check and then startOneKeyLogin, which
 * hands a callback to the view model. The edit icon opens SmsActivity for a result, and the
 * agreement state it returns is copied back onto the checkbox.
 */
package com.alibaba.wow.login.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.baselibrary.base.BaseMvvmFragment
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.login.R
import com.alibaba.wow.login.ability.AbilityType
import com.alibaba.wow.login.ability.LoginType
import com.alibaba.wow.login.databinding.FragmentOneKeyLoginBinding
import com.alibaba.wow.login.protocol.LoginProtocolManager
import com.alibaba.wow.login.ui.SmsActivity
import com.alibaba.wow.login.ui.dialog.PrivacyPolicyMaintainer
import com.alibaba.wow.login.utils.LoginMMKVUtils
import com.alibaba.wow.login.utils.LoginToastUtils
import com.alibaba.wow.login.utils.PhoneUtils
import com.alibaba.wow.login.utils.ScreenUtils
import com.alibaba.wow.login.utils.setFontWeight
import com.alibaba.wow.login.viewmodel.OneKeyLoginFragmentViewModel
import com.alibaba.wow.login.widget.ThirdPartyLoginView
import com.uc.account.sdk.service.callback.LoginWithMobileAuthCallback
import com.uc.thirdauth.sdk.util.LoginMonitor
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * One-key login fragment
 * Fragment for one-key phone login with MVVM architecture
 */
class OneKeyLoginFragment : BaseMvvmFragment<FragmentOneKeyLoginBinding, OneKeyLoginFragmentViewModel>(),
    View.OnClickListener {
    /**
     * Set in onCreate. A non-blank name is wrapped in double angle brackets, a missing name
     * becomes an empty string, and a blank name is kept unchanged.
     */
    private var protocolName: String = ""
    private var protocolUrl: String = ""
    /**
     * Stays null until buildProtocolTextAltWithLink emits. Until then every ?. call on it is
     * skipped, so the login button, the policy toggle and the third-party interceptor do nothing.
     */
    private var privacyPolicyMaintainer: PrivacyPolicyMaintainer? = null
    companion object {
        const val TAG = "OneKeyLoginFragment"
        /**
         * Matched in onActivityResult to accept only the result of the SmsActivity launched from
         * the edit icon.
         */
        const val REQUEST_CODE_SMS_LOGIN = 0x1111
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding?.tvPhoneNumber?.setFontWeight(500)
        binding?.tvOneKeyLogin?.setFontWeight(600)
        binding?.ivEdit?.setOnClickListener(this)
        binding?.tvOneKeyLogin?.setOnClickListener(this)
        binding?.tvPrivacyPolicy?.setOnClickListener(this)
        binding?.ivPrivacyPolicy?.setOnClickListener(this)
        // Third-party login runs its action only through the maintainer's policy check. While the
        // maintainer is null, the action is never invoked.
        binding?.thirdPartyLogin?.mInterceptor = object : ThirdPartyLoginView.ThirdPartyLoginInterceptor {
            override fun intercept(action: (Boolean) -> Unit) {
                privacyPolicyMaintainer?.checkPolicyThen(childFragmentManager, action)
            }
        }
        // Get navigation bar height and adjust constraint
        binding?.thirdPartyLogin?.let {
            // The bottom margin is the navigation bar height plus 57dp. For example, a 126px bar
            // at density 3 gives 126 + 171 = 297px.
            val lp = it.layoutParams as ConstraintLayout.LayoutParams?
            if (lp != null) {
                context?.let {
                    val navigationBarHeight = ScreenUtils.getNavigationBarHeight(activity)
                    lp.bottomMargin = navigationBarHeight + ScreenUtils.dpToPx(
                        it,
                        57f
                    )
                }
            }
        }
        initPrivacyPolicyStyle()
    }

    override fun onResume() {
        super.onResume()
        // Login entries are refreshed on every resume, including the return from SmsActivity.
        binding?.thirdPartyLogin?.refreshLoginEntries()
    }

    /**
     * If "phone_number" is missing, the number keeps its layout text, and onClick returns early
     * when that text is blank.
     */
    override fun initData() {
        // Initialize phone number from arguments
        arguments?.getString("phone_number")?.let { phoneNumber ->
            binding?.tvPhoneNumber?.text = PhoneUtils.maskPhoneNumberSpaced(phoneNumber)
        }
    }

    /**
     * Start one-key login
     */
    private fun startOneKeyLogin() {
        // The monitor's "startAttempt" is recorded before the view model is called, so every
        // attempt is counted even if it fails.
        LoginMonitor.commitSuccess(LoginType.PHONE_ONE_KEY.type, "startAttempt")
        UTrackEventTool.sendCustomEventWithParams(
            "login",
            "phoneOneKey",
            "",
            mutableMapOf("state" to "start")
        )
        // This "in login" label is put back only in onLoginFail. After a success it stays.
        binding?.tvOneKeyLogin?.text = getString(R.string.in_login)
        // Call viewModel's oneKeyClick method to handle one key login
        viewModel.oneKeyClick(object : LoginWithMobileAuthCallback() {
            override fun onLoginSuccess(uid: String?, serviceTicket: String?) {
                LogUtils.d(TAG, "onLoginSuccess uid: $uid")
                // Stores 4 as the last login type in MMKV.
                LoginMMKVUtils.putInt("last_login_type", 4)
                UTrackEventTool.sendCustomEventWithParams(
                    "login",
                    "phoneOneKey",
                    "",
                    mutableMapOf("state" to "success")
                )
                LoginMonitor.commitSuccess(LoginType.PHONE_ONE_KEY.type, "loginSuccess")
            }

            override fun onLoginFail(permitType: Int, status: Int, message: String?, tip: String?) {
                LoginMonitor.commitFailed(
                    LoginType.PHONE_ONE_KEY.type,
                    "loginFailed", status.toString(), message
                )
                UTrackEventTool.sendCustomEventWithParams(
                    "login",
                    "phoneOneKey",
                    "",
                    mutableMapOf("state" to "fail")
                )
                LogUtils.d(TAG, "onLoginFail status: $status message: $message tip: $tip")
                // Puts the button label back so the user can retry.
                binding?.tvOneKeyLogin?.text = getString(R.string.one_key_login)
                context?.let {
                    LoginToastUtils.showShortErrorToast(it.getString(R.string.login_failed_and_retry))
                }
            }
        })
    }

    /**
     * Keeps the maintainer state and the checkbox icon in step. It is called by the maintainer's
     * two callbacks, by the click toggle and by the SMS activity result.
     */
    private fun updatePrivacyCheckbox(agreed: Boolean) {
        privacyPolicyMaintainer?.setAgreed(agreed)
        binding?.ivPrivacyPolicy?.setImageResource(
            if (agreed) R.drawable.ic_gray_checked else R.drawable.ic_gray_unchecked
        )
    }

    private fun initPrivacyPolicyStyle() {
        lifecycleScope.launch {
            // The block restarts whenever the lifecycle reaches CREATED again and is cancelled at
            // DESTROYED. Each run collects both flows again inside this scope.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Build protocol text with link style
                LoginProtocolManager.instance
                    .buildProtocolTextWithLink(mContext, protocolName, protocolUrl)
                    .onEach {
                        // LinkMovementMethod is needed so the clickable spans in the protocol text
                        // respond to taps.
                        binding?.tvPrivacyPolicy?.movementMethod = LinkMovementMethod.getInstance()
                        binding?.tvPrivacyPolicy?.text = it
                        LogUtils.d(TAG, "initPrivacyPolicyStyle spannableString1111: $it")
                    }.launchIn(this)

                LoginProtocolManager.instance
                    .buildProtocolTextAltWithLink(mContext, protocolName, protocolUrl)
                    .onEach {
                        // Each emission replaces the maintainer. Its two lambdas set the checkbox
                        // to checked or unchecked through updatePrivacyCheckbox.
                        privacyPolicyMaintainer = PrivacyPolicyMaintainer(
                            false,
                            it,
                            { updatePrivacyCheckbox(true) },
                            { updatePrivacyCheckbox(false) }
                        )
                        LogUtils.d(TAG, "initPrivacyPolicyStyle spannableString2222: $it")
                    }.launchIn(this)
            }
        }
    }

    override fun initImmersionBar() {
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.iv_edit) {
            context?.let {
                val intent = Intent(it, SmsActivity::class.java)
                intent.putExtra("type", AbilityType.SMS_LOGIN.ordinal)
                // Sends the current agreement, which is false while the maintainer is null, so the
                // SMS screen starts in the same state.
                intent.putExtra("is_agree_privacy_policy", privacyPolicyMaintainer?.isAgreed() == true)
                startActivityForResult(intent, REQUEST_CODE_SMS_LOGIN)
                UTrackEventTool.sendCustomEvent(
                    "wao_page_login",
                    "login_oneauth_changenum",
                    "a1z26sd3.page_login.c00320250721002.d00320250721002001"
                )
            }
        } else if (id == R.id.tv_one_key_login) {
            val phoneNumber = binding?.tvPhoneNumber?.text
            // Does not attempt login when no number is shown.
            if (phoneNumber.isNullOrBlank()) return
            // Start one key login
            privacyPolicyMaintainer?.checkPolicyThen(childFragmentManager) { agreed ->
                if (agreed) {
                    startOneKeyLogin()
                }
            }
            // This click event is sent on every tap that passes the blank check, whether or not
            // the policy is then agreed.
            UTrackEventTool.sendCustomEvent(
                "wao_page_login",
                "login_oneauth_clk",
                "a1z26sd3.page_login.c00320250721001.d00320250721001002"
            )
        } else if (id == R.id.tv_privacy_policy || id == R.id.iv_privacy_policy) {
            privacyPolicyMaintainer?.let {
                // Toggles the agreement. The event below is sent only when isAgreed() reads true
                // after the toggle.
                updatePrivacyCheckbox(!it.isAgreed())
                if (it.isAgreed()) {
                    UTrackEventTool.sendCustomEvent(
                        "wao_page_login",
                        "login_legal",
                        "a1z26sd3.page_login.c00320250721005.d00320250721005001"
                    )
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply with data changes the checkbox. A missing extra counts as not
        // agreed.
        if (requestCode == REQUEST_CODE_SMS_LOGIN && resultCode == Activity.RESULT_OK && data != null) {
            val agree = data.getBooleanExtra("is_agree_privacy_policy", false)
            updatePrivacyCheckbox(agree)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 1. Protocol name (may be null)
        protocolName = arguments?.getString("phone_protocol_name")?.let { name ->
            if (name.isNotBlank()) "\u300A$name\u300B" else name
        } ?: ""

        // 2. Protocol URL (may be null)
        protocolUrl = arguments?.getString("phone_protocol_url") ?: ""
    }
}
