/*
 * Runs a two-phase mobile number change screen on top of the account SDK. onCreate stores the
 * "token" intent extra, inflates the layout and calls initViews, which binds the views, starts a
 * device-trust check and wires the buttons. The shared authDevice flag picks the phase. While it
 * is false, sending a code and submitting verify the current number. Once it is true, they send a
 * code to the new number and bind it using the stored securityToken. The trust check or a
 * successful old-number verification can set the flag, so the old-number step is skipped on a
 * device already reported trusted.
 */
package com.alibaba.wow.login.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.login.R
import com.alibaba.wow.login.utils.LoginHelpUtil
import com.alibaba.wow.router.ORouter
import com.uc.account.sdk.AccountSDKAPI
import com.uc.account.sdk.core.protocol.AccountNetRequestTask
import com.uc.account.sdk.core.protocol.LoginType
import com.uc.account.sdk.service.callback.AuthDeviceByServiceTicketCallback
import com.uc.account.sdk.service.callback.AuthenticateWithSmsCodeCallback
import com.uc.account.sdk.service.callback.SendSmsCodeCallback
import com.uc.account.sdk.service.callback.UpdateMobilePhoneBySmsCodeCallback
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform

/**
 * Registered with the router under this path, so other modules can open the screen by the path
 * string.
 */
@Route(path = "login://change_mobile")
class ChangeMobileActivity : Activity() {
    private lateinit var loginBtn: Button
    private lateinit var oneKeyLoginBtn: Button
    private lateinit var getCodeBtn: Button
    private lateinit var taobaoBtn: Button
    private lateinit var wechatBtn: Button
    private lateinit var alipayBtn: Button
    private lateinit var homeBtn: Button
    private lateinit var logoutBtn: Button
    private lateinit var mobileInput: EditText
    private lateinit var codeInput: EditText
    private lateinit var messageView: TextView
    private lateinit var phoneNumView: TextView

    private var pendingMobile: String? = null
    private var authToken: String? = null

    internal lateinit var loginStateView: TextView
    /**
     * Phase switch read by sendSmsCode and submitMobileAuth. False means the current number still
     * needs verifying, and true means the next code binds a new number. The trust check assigns
     * its result here, and old-number verification sets it to true.
     */
    internal var authDevice = false
    internal val TAG = "ChangeMobileActivity"
    /**
     * Token passed to updateMobilePhoneBySmsCode. Both the trust check and the old-number
     * verification store it, each only when the SDK returns a non-null value, so a null response
     * keeps the previous value.
     */
    internal var securityToken = ""

    private fun initViews() {
        loginStateView = findViewById(R.id.tv_login_state)
        getCodeBtn = findViewById(R.id.btn_get_code)
        taobaoBtn = findViewById(R.id.btn_taboao)
        wechatBtn = findViewById(R.id.btn_wechat)
        alipayBtn = findViewById(R.id.btn_alipay)
        loginBtn = findViewById(R.id.btn_login)
        oneKeyLoginBtn = findViewById(R.id.btn_one_key_login)
        phoneNumView = findViewById(R.id.bt_get_phone_num)
        homeBtn = findViewById(R.id.home)
        mobileInput = findViewById(R.id.mobile)
        codeInput = findViewById(R.id.code)
        messageView = findViewById(R.id.message)
        logoutBtn = findViewById(R.id.btn_login_out)


        // Asks the SDK whether this device is trusted as soon as the views exist. The answer
        // arrives in the callback and decides which phase later button presses use. If the user
        // acts before it arrives, authDevice is still false, so the old-number path runs.
        AccountSDKAPI.authDeviceByServiceTicket(object : AuthDeviceByServiceTicketCallback() {
            override fun onRequestSuccess(
                accountNetRequestTask: AccountNetRequestTask<*>?,
                isAuthDevice: Boolean,
                securityToken: String?
            ) {
                ToastUtils.showSuccess("验证可信成功！isAuthDevice: $isAuthDevice")
                authDevice = isAuthDevice
                loginStateView.text = if (authDevice) "可信设备" else "非可信设备"
                // The qualified name is needed because the callback parameter of the same name
                // shadows the field. A null token leaves the field unchanged.
                securityToken?.let { this@ChangeMobileActivity.securityToken = it }
                LogUtils.d(TAG, "验证可信成功!!! mAuthDevice $authDevice securityToken $securityToken")
            }

            override fun onRequestFailed(status: Int, message: String?, tip: String?) {
                ToastUtils.showError("验证可信设备失败！tip: $tip")
                LogUtils.d(TAG, "验证可信设备失败!!! $tip")
            }

            override fun onNotAllowedAuthenticateOrLogin(
                permitType: Int,
                status: Int,
                message: String?,
                tip: String?
            ) {
                ToastUtils.showError("验证可信设备失败！tip: $tip")
                LogUtils.d(TAG, "验证可信设备失败!!! $tip")
            }
        })

        // Each listener passes this activity explicitly, and the handlers read and write its
        // fields through that parameter.
        loginBtn.setOnClickListener { v -> submitMobileAuth(this@ChangeMobileActivity, v) }
        homeBtn.setOnClickListener { v -> openHome(this@ChangeMobileActivity, v) }
        getCodeBtn.setOnClickListener { v ->

            sendSmsCode(this@ChangeMobileActivity, v)
        }
        logoutBtn.setOnClickListener { v -> cancelBinding(this@ChangeMobileActivity, v) }
    }

    /**
     * Handles the submit button. It first writes either the entered values or an empty-input
     * notice into messageView, then in both cases sends the code to the SDK call for the current
     * phase.
     */
    private fun submitMobileAuth(activity: ChangeMobileActivity, v: View) {
        // Inputs are trimmed, so a field holding only spaces counts as empty in the check below.
        val mobile = activity.mobileInput.text.toString().trim()
        val code = activity.codeInput.text.toString().trim()
        if (mobile.isNotEmpty() && code.isNotEmpty()) {
            activity.messageView.text = "手机号：$mobile,验证码：$code"
        } else {
            activity.messageView.text =
                    "手机号或验证码不能为空"
        }

        // 第一次输入旧手机号验证码，第二次输入新手机号验证码
        if (!activity.authDevice) {
            // Phase one checks the code sent by sendSmsCodeForAuthByServiceTicket against the
            // typed number. On success it yields the token the binding step needs.
            AccountSDKAPI.authenticateWithSmsCode(mobile, code, object : AuthenticateWithSmsCodeCallback() {
                override fun onRequestSuccess(
                    accountNetRequestTask: AccountNetRequestTask<*>?,
                    securityToken: String?
                ) {
                    ToastUtils.showSuccess("旧手机验证成功!!!")
                    activity.loginStateView.text = "输入新手机号绑定！！！"
                    // Only a non-null token advances the phase. For example, a success with a null
                    // token leaves authDevice false, so the next submit verifies the old number
                    // again.
                    securityToken?.let { securityToken ->
                        activity.securityToken = securityToken
                        activity.authDevice = true
                    }

                    LogUtils.d(activity.TAG, "旧手机验证成功!!! securityToken $securityToken")
                }

                override fun onRequestFailed(status: Int, message: String?, tip: String?) {
                    ToastUtils.showError("旧手机验证失败!!! $tip")
                    LogUtils.d(activity.TAG, "旧手机验证失败!!! $tip")
                }

                override fun onNotAllowedAuthenticateOrLogin(
                    permitType: Int,
                    status: Int,
                    message: String?,
                    tip: String?
                ) {
                    ToastUtils.showError("旧手机验证失败!!! $tip")
                    LogUtils.d(activity.TAG, "旧手机验证失败!!! $tip")
                }
            })
        }
        // 输完旧手机号验证码后，第二次输入新手机号验证码绑定新手机号
        else {
            // The mobile field is not passed here; only the code and the token from the earlier
            // step go to the SDK. Success does not change authDevice, so another submit calls this
            // binding request again.
            AccountSDKAPI.updateMobilePhoneBySmsCode(code, activity.securityToken, object : UpdateMobilePhoneBySmsCodeCallback() {
                override fun onRequestSuccess(accountNetRequestTask: AccountNetRequestTask<*>?) {
                    ToastUtils.showSuccess("新手机绑定成功!!!")
                    LogUtils.d(activity.TAG, "新手机绑定成功!!!")
                }

                override fun onRequestFailed(status: Int, message: String?, tip: String?) {
                    ToastUtils.showError("新手机绑定失败!!!")
                    LogUtils.d(activity.TAG, "新手机绑定失败!!! $tip")
                }

                override fun onNotAllowedAuthenticateOrLogin(
                    permitType: Int,
                    status: Int,
                    message: String?,
                    tip: String?
                ) {
                    ToastUtils.showError("新手机绑定失败!!!")
                    LogUtils.d(activity.TAG, "新手机绑定失败!!! $tip")
                }
            })
        }
    }

    private fun openHome(activity: ChangeMobileActivity, v: View) {
        // Opens the home screen by URI through the app router without finishing this activity.
        ORouter.with(activity).navigate("wowai://home")
    }

    /**
     * Validates the number before any request. An empty field, or one that fails
     * LoginHelpUtil.isValidPhone after trimming, writes a notice to messageView and returns
     * without calling the SDK.
     */
    private fun sendSmsCode(activity: ChangeMobileActivity, v: View) {
        if (TextUtils.isEmpty(activity.mobileInput.text)) {
            activity.messageView.text = "请输入手机号！"
            return
        }

        val mobile = activity.mobileInput.text.toString().trim()
        if (!LoginHelpUtil.isValidPhone(mobile)) {
            activity.messageView.text= "手机号不正确！"
            return
        }

        if (TextUtils.isEmpty(activity.authToken)) {
            activity.messageView.text = "授权token为空！"
        }

        // Phase one sends a code for verifying the current number by service ticket, and phase two
        // sends a code for updating the bound number. The failure toasts differ only in the digit
        // 1 or 2, which tells the two paths apart.
        if (!activity.authDevice) {
            AccountSDKAPI.sendSmsCodeForAuthByServiceTicket(mobile, object : SendSmsCodeCallback() {
                override fun onSendSmsCodeSuccess(loginType: LoginType?, thirdpartyPlatform: ThirdpartyPlatform?) {
                    ToastUtils.showSuccess("已发送验证码!")
                }

                override fun onSendSmsCodeFailed(
                    loginType: LoginType?, thirdpartyPlatform: ThirdpartyPlatform?, status: Int, message: String?, tip: String?
                ) {
                    ToastUtils.showError("发送验证码失败1，请稍后重试!")
                }

                override fun onNotAllowedAuthenticateOrLogin(permitType: Int, status: Int, message: String?, tip: String?) {
                    ToastUtils.showError("发送验证码失败1，请稍后重试!!!")
                }
            })
        } else {
            AccountSDKAPI.sendSmsCodeForUpdateMobilePhone(mobile, object : SendSmsCodeCallback() {
                override fun onSendSmsCodeSuccess(loginType: LoginType?, thirdpartyPlatform: ThirdpartyPlatform?) {
                    ToastUtils.showSuccess("已发送验证码!")
                }

                override fun onSendSmsCodeFailed(
                    loginType: LoginType?, thirdpartyPlatform: ThirdpartyPlatform?, status: Int, message: String?, tip: String?
                ) {
                    ToastUtils.showError("发送验证码失败2，请稍后重试!")
                }

                override fun onNotAllowedAuthenticateOrLogin(permitType: Int, status: Int, message: String?, tip: String?) {
                    ToastUtils.showError("发送验证码失败2，请稍后重试!!!")
                }
            })
        }
    }


    /**
     * Closes the screen without any SDK call, so a verification or binding that already succeeded
     * is not undone.
     */
    private fun cancelBinding(activity: ChangeMobileActivity, v: View) {
        ToastUtils.show("取消绑定!")
        activity.finish()
    }

    @SuppressLint("CutPasteId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_auth)

        // Read before initViews runs. A missing extra leaves it null, and sendSmsCode then writes
        // a notice about it to messageView.
        authToken = intent.getStringExtra("token")
        // Must follow setContentView, because findViewById needs the inflated layout. It also
        // starts the trust check.
        initViews()
    }


}
