/*
 * Drives a phone-number binding and login screen tied to the TAOBAO third-party platform, opened
 * through a router path. onCreate reads a "token" extra into a field before wiring the buttons,
 * and both SDK calls read that field. The get-code handler validates the number and the token,
 * then asks AccountSDKAPI to send an SMS code. The login handler sends the number and code back
 * through AccountSDKAPI. On success it attempts a trust login through UccService and then closes
 * the activity. Each SDK outcome is reported to the user through tips, a short toast.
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
import android.widget.Toast
import com.ali.user.open.core.AliMemberSDK
import com.ali.user.open.ucc.UccCallback
import com.ali.user.open.ucc.UccService
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.login.R
import com.alibaba.wow.login.utils.LoginHelpUtil
import com.alibaba.wow.router.ORouter
import com.uc.account.sdk.AccountSDKAPI
import com.uc.account.sdk.core.protocol.LoginType
import com.uc.account.sdk.service.callback.LoginWithSmsCodeCallback
import com.uc.account.sdk.service.callback.SendSmsCodeCallback
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform

/**
 * Other screens reach this activity through this route string rather than by class name.
 */
@Route(path = "login://mobile_auth")
class MobileAuthActivity : Activity() {

    private lateinit var loginBtn: Button
    private lateinit var oneKeyLoginBtn: Button
    private lateinit var getCodeBtn: Button
    private lateinit var taobaoBtn: Button
    private lateinit var wechatBtn: Button
    private lateinit var alipayBtn: Button
    private lateinit var homeBtn: Button
    private lateinit var loginOutBtn: Button
    private lateinit var mobileInput: EditText
    private lateinit var codeInput: EditText
    private lateinit var messageText: TextView
    private lateinit var getPhoneNumText: TextView
    private lateinit var loginStateText: TextView

    private var extraValue: String? = null
    /**
     * Holds the "token" intent extra. It is null when the launching intent did not carry one.
     */
    private var token: String? = null

    /**
     * Must run after setContentView, because findViewById needs the inflated layout. Only the
     * login, home, get-code and logout buttons receive click handlers here.
     */
    private fun initView() {
        loginStateText = findViewById(R.id.tv_login_state)
        getCodeBtn = findViewById(R.id.btn_get_code)
        taobaoBtn = findViewById(R.id.btn_taboao)
        wechatBtn = findViewById(R.id.btn_wechat)
        alipayBtn = findViewById(R.id.btn_alipay)
        loginBtn = findViewById(R.id.btn_login)
        oneKeyLoginBtn = findViewById(R.id.btn_one_key_login)
        getPhoneNumText = findViewById(R.id.bt_get_phone_num)
        homeBtn = findViewById(R.id.home)
        mobileInput = findViewById(R.id.mobile)
        codeInput = findViewById(R.id.code)
        messageText = findViewById(R.id.message)
        loginOutBtn = findViewById(R.id.btn_login_out)
        loginBtn.setOnClickListener {
            onLoginClick(it)
        }
        homeBtn.setOnClickListener {
            onHomeClick(it)
        }
        getCodeBtn.setOnClickListener {
            onGetCodeClick(it)
        }
        loginOutBtn.setOnClickListener {
            onLoginOutClick(it)
        }
    }

    private fun onLoginClick(view: View) {
        // Both values are trimmed, so input of only spaces becomes empty and is rejected below.
        // For example, " 13800000000 " is sent as "13800000000".
        val mobileStr = mobileInput.text.toString().trim()
        val codeStr = codeInput.text.toString().trim()
        if (mobileStr.isNotEmpty() && codeStr.isNotEmpty()) {
            messageText.text = "手机号：$mobileStr,验证码：$codeStr"
        } else {
            messageText.text = "手机号或验证码不能为空"
            // Returning here keeps the SDK call from running with an empty number or code.
            return
        }

        // Unlike onGetCodeClick, this path does not check the token, so a null token is passed
        // straight to the SDK.
        AccountSDKAPI.loginThirdpartyAccountWithSmsCode(ThirdpartyPlatform.TAOBAO, mobileStr, codeStr, token, "",
            object : LoginWithSmsCodeCallback() {
                override fun onInvalidSmsCode(
                    loginType: LoginType?,
                    thirdpartyPlatform: ThirdpartyPlatform?,
                    mobile: String?,
                    authCode: String?,
                    thirdpartyToken: String?,
                    openId: String?,
                    newSmsCode: Boolean,
                    status: Int,
                    message: String?,
                    tip: String?
                ) {
                    // The SDK reports an invalid or expired code separately from a general
                    // failure, so each case gets its own toast text.
                    tips("验证码失效！tip: $tip")
                }

                override fun onLoginFailed(
                    loginType: LoginType?,
                    thirdpartyPlatform: ThirdpartyPlatform?,
                    status: Int,
                    message: String?,
                    tip: String?
                ) {
                    tips("登入失败，请重试！tip: $tip")
                }

                override fun onLoginSuccess(
                    loginType: LoginType?,
                    thirdpartyPlatform: ThirdpartyPlatform?,
                    uid: String?,
                    serviceTicket: String?,
                    avatar: String?,
                    nickName: String?,
                    register: Boolean,
                    thirdpartyNickname: String?,
                    thirdpartyAvatar: String?
                ) {
                    tips("绑定成功！已登入～")
                    // The trust login is attempted only when AliMemberSDK returns a UccService. If
                    // the service is missing, the step is skipped silently.
                    val uccService = AliMemberSDK.getService(
                        UccService::class.java
                    )
                    if (uccService != null) {
                        uccService.trustLogin(this@MobileAuthActivity, "taobao", object : UccCallback {
                            override fun onFail(p0: String?, p1: Int, p2: String?) {
                                tips("淘宝免登失败：p0: $p0 p1 $p1 p2: $p2")
                                LogUtils.d("AliMemberSDK", "trustLogin>> 淘宝免登失败")
                            }
                            override fun onSuccess(p0: String?, p1: MutableMap<Any, Any>?) {
                                tips("淘宝免登成功！")
                                LogUtils.d("AliMemberSDK", "trustLogin>> 淘宝免登成功")
                            }
                        })
                    }
                    // finish runs right after trustLogin is started and does not wait for its
                    // callback. It also runs when no service was found.
                    finish()
                }

                override fun onNotAllowedAuthenticateOrLogin(
                    permitType: Int,
                    status: Int,
                    message: String?,
                    tip: String?
                ) {
                    tips("登入失败！tip: $tip")
                }
            })
    }

    private fun onHomeClick(view: View) {
        // Navigating home does not finish this activity, so it stays on the back stack.
        ORouter.with(this).navigate("wowai://home")
    }

    private fun onGetCodeClick(view: View) {
        // This check looks at the raw, untrimmed text. Input of only spaces passes it, is trimmed
        // to an empty string, and is then judged by isValidPhone.
        if (TextUtils.isEmpty(mobileInput.text)) {
            messageText.text = "请输入手机号！"
        } else {
            val phoneNumberStr = mobileInput.text.toString().trim()
            if (!LoginHelpUtil.isValidPhone(phoneNumberStr)) {
                messageText.text = "手机号不正确！"
            } else {
                // The token is checked only after the number passes validation. When the token is
                // empty or null, no code request is sent.
                if (TextUtils.isEmpty(token)) {
                    messageText.text = "授权token为空！"
                    return
                }
                // A successful call here only means the SMS was sent. The user still has to enter
                // the code and press login to complete the binding.
                AccountSDKAPI.bindThirdpartyAccountMobile(ThirdpartyPlatform.TAOBAO, phoneNumberStr, token, "", object : SendSmsCodeCallback() {
                    override fun onNotAllowedAuthenticateOrLogin(permitType: Int, status: Int, message: String?, tip: String?) {
                        tips("发送验证码失败，请稍后重试!!!")
                    }

                    override fun onSendSmsCodeFailed(loginType: LoginType?, thirdpartyPlatform: ThirdpartyPlatform?, status: Int, message: String?, tip: String?) {
                        tips("发送验证码失败，请稍后重试!")
                    }

                    override fun onSendSmsCodeSuccess(loginType: LoginType?, thirdpartyPlatform: ThirdpartyPlatform?) {
                        tips("已发送验证码!")
                    }
                })
            }
        }
    }

    /**
     * Closes the screen with a toast and makes no SDK call, so nothing is unbound on the account
     * side.
     */
    private fun onLoginOutClick(view: View) {
        tips("取消绑定!")
        finish()
    }

    @SuppressLint("CutPasteId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_auth)
        // The token is read before initView, so the click handlers see it as soon as they are
        // wired.
        token = intent.getStringExtra("token")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Every SDK callback in this class reports its result through this one short toast.
     */
    fun tips(msg: String) {
        Toast.makeText(this@MobileAuthActivity, msg, Toast.LENGTH_SHORT).show()
    }
}
