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
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.login.LoginManager
import com.alibaba.wow.login.R
import com.alibaba.wow.login.UserAccount
import com.alibaba.wow.login.ability.AbilityType
import com.alibaba.wow.login.utils.LoginHelpUtil
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.router.OService
import com.uc.account.sdk.AccountSDKAPI
import com.uc.account.sdk.base.phone.IPhoneMaskGetCallback
import com.uc.account.sdk.core.protocol.LoginType
import com.uc.account.sdk.service.callback.LoginWithMobileAuthCallback
import com.uc.account.sdk.service.callback.LoginWithSmsCodeCallback
import com.uc.account.sdk.service.callback.LoginWithThirdpartyAccountCallback
import com.uc.account.sdk.service.callback.SendSmsCodeCallback
import com.uc.thirdauth.sdk.taobao.TaobaoLogin
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform

/**
 * UCAccount一站式登录页面
 */
@Route(path = "login://login_start1")
class LoginStartActivity : Activity() {

    private lateinit var taobaoButton: Button
    private lateinit var taobaoUnbindButton: Button
    private lateinit var weChatUnbindButton: Button
    private lateinit var weChatButton: Button
    private lateinit var taobaoBindButton: Button
    private lateinit var weChatBindButton: Button
    private lateinit var phoneNumView: TextView
    /**
     * Null until the masked-phone query in initView succeeds; onOneKeyLoginClick reads it to
     * decide whether one-key login can start.
     */
    private var maskedPhone: String? = null

    private lateinit var loginButton: Button
    private lateinit var getCodeButton: Button
    private lateinit var oneKeyLoginButton: Button
    private lateinit var homeButton: Button

    private lateinit var loginOutButton: Button
    private lateinit var loginDestroyButton: Button
    private lateinit var changeMobileButton: Button
    private lateinit var changeMobile1Button: Button

    private lateinit var loginStateView: TextView

    private lateinit var mobileEdit: EditText
    private lateinit var codeEdit: EditText
    private lateinit var messageView: TextView

    /**
     * Silences the lint check on repeated lookups of the same view id, which initView makes for
     * R.id.btn_taboao_unbind.
     */
    @SuppressLint("CutPasteId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_test)
        initView()
    }

    /**
     * Every lateinit view field is assigned here before any listener can fire, so handlers and SDK
     * callbacks can use the fields without checks.
     */
    private fun initView() {
        loginStateView = findViewById(R.id.tv_login_state)

        getCodeButton = findViewById(R.id.btn_get_code)
        taobaoButton = findViewById(R.id.btn_taboao)
        taobaoUnbindButton = findViewById(R.id.btn_taobao_unbind)
        weChatButton = findViewById(R.id.btn_wechat)
        taobaoBindButton = findViewById(R.id.btn_taboao_bind)
        weChatBindButton = findViewById(R.id.btn_wechat_bind)

        loginButton = findViewById(R.id.btn_login)
        oneKeyLoginButton = findViewById(R.id.btn_one_key_login)
        phoneNumView = findViewById(R.id.bt_get_phone_num)
        homeButton = findViewById(R.id.home)

        mobileEdit = findViewById<EditText>(R.id.mobile)
        codeEdit = findViewById<EditText>(R.id.code)
        messageView = findViewById<TextView>(R.id.message)
        loginOutButton = findViewById(R.id.btn_login_out)
        loginDestroyButton = findViewById(R.id.btn_login_destroy)
        changeMobileButton = findViewById(R.id.btn_change_mobile)
        changeMobile1Button = findViewById(R.id.btn_change_mobile1)
        // The login state is read once, when the screen is built; the text is not refreshed after
        // later login or logout in this activity.
        loginStateView.text =
                if (UserAccount.instance.isLogin()) "登入状态：已登入" else "登入状态：未登入"
        loginButton.setOnClickListener { onLoginClick(it) }
        homeButton.setOnClickListener { onHomeClick(it) }
        oneKeyLoginButton.setOnClickListener { onOneKeyLoginClick(it) }
        getCodeButton.setOnClickListener { onGetCodeClick(it) }
        taobaoButton.setOnClickListener { onTaobaoClick(it) }
        taobaoUnbindButton.setOnClickListener { onTaobaoUnbindClick(it) }
        taobaoBindButton.setOnClickListener { onTaobaoBindClick(it) }
        // Looks up the unbind button again by id and sets a listener on it; a view keeps a single
        // click listener, so this listener replaces the one set on taobaoUnbindButton above.
        findViewById<Button>(R.id.btn_taboao_unbind)?.setOnClickListener {
            onTaobaoAccountClick(
                it
            )
        }
        findViewById<Button>(R.id.btn_wechat_unbind)?.setOnClickListener {
            onWeChatUnbindClick(
                it
            )
        }
        weChatButton.setOnClickListener { onWeChatClick(it) }
        changeMobileButton.setOnClickListener { onChangeMobileClick(it) }
        changeMobile1Button.setOnClickListener { onChangeMobile1Click(it) }

        loginOutButton.setOnClickListener { onLoginOutClick(it) }


        // Runs asynchronously and reports through the callback below, so initView returns before
        // any number is known.
        AccountSDKAPI.getLoginMaskPhone(this, 5000, object : IPhoneMaskGetCallback {
            override fun onFail(errMsg: String?) {
                LogUtils.d(
                    LoginManager.TAG,
                    "getLoginMaskPhone onFail  errMsg: $errMsg"
                )
            }

            // Only the success path fills maskedPhone and reveals the one-key button and the
            // number label; on failure the message is just logged and both keep the visibility set
            // in the layout.
            override fun onSuccess(
                phoneNumber: String?,
                vendor: String?,
                protocolName: String?,
                protocolUrl: String?
            ) {
                LogUtils.d(
                    LoginManager.TAG,
                    "getLoginMaskPhone onSuccess  phoneNumber: $phoneNumber"
                )
                maskedPhone = phoneNumber
                phoneNumView.text = "本机号码：$phoneNumber"
                oneKeyLoginButton.visibility = View.VISIBLE
                phoneNumView.visibility = View.VISIBLE
            }
        })
    }

    fun onLoginSuccess() {

    }

    /**
     * Reads the trimmed mobile and code, writes either an echo of both or a prompt into
     * messageView, then submits them to the SMS login; each outcome is reported through its own
     * callback with a toast.
     */
    private fun onLoginClick(view: View) {
        val mobile = mobileEdit.text.toString().trim()
        val code = codeEdit.text.toString().trim()
        if (mobile.isNotEmpty() && code.isNotEmpty()) {
            messageView.text = "手机号：$mobile,验证码：$code"
        } else {
            messageView.text = "手机号或验证码不能为空"
        }
        AccountSDKAPI.loginWithSmsCode(mobile, code, object : LoginWithSmsCodeCallback() {
            override fun onNotAllowedAuthenticateOrLogin(
                permitType: Int,
                status: Int,
                message: String?,
                tip: String?
            ) {
                tips("登入失败！tip: $tip")
            }

            // On success the screen shows a toast, finishes, and then calls the local
            // onLoginSuccess hook.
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
                tips("登入成功！")
                finish()
                this@LoginStartActivity.onLoginSuccess()
            }

            // Called when the server rejects the code; the SDK's tip text is appended to the toast
            // so the reason is shown.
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
        })
    }

    private fun onWeChatClick(view: View) {}

    private fun onHomeClick(view: View) {
        ORouter.with(this).navigate("wowai://home")
    }

    private fun onChangeMobileClick(view: View) {
        ORouter.with(this).navigate("login://change_mobile")
    }

    private fun onChangeMobile1Click(view: View) {
        // Passes the ordinal of AbilityType.CHANGE_BIND as the "type" parameter, so the target
        // page receives an Int and not the enum.
        ORouter.with(this).withParams(mutableMapOf("type" to AbilityType.CHANGE_BIND.ordinal)).navigate("wowai://login_sms")
    }


    /**
     * Logs out through LoginManager, confirms with a toast and closes the screen.
     */
    private fun onLoginOutClick(view: View) {
        LoginManager.instance.logout()
        tips("已退出登入!")
        finish()
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so a tap before the masked-phone query
     * has succeeded only writes a message into messageView.
     */
    private fun onOneKeyLoginClick(view: View) {
        if (!TextUtils.isEmpty(maskedPhone)) {
            AccountSDKAPI.loginWithMobileAuth(object : LoginWithMobileAuthCallback() {
                // Here the local onLoginSuccess hook runs before finish, the reverse of the order
                // used in the SMS success callback.
                override fun onLoginSuccess(uid: String?, serviceTicket: String?) {
                    tips("登入成功!")
                    this@LoginStartActivity.onLoginSuccess()
                    finish()
                }

                override fun onLoginFail(
                    permitType: Int,
                    status: Int,
                    message: String?,
                    tip: String?
                ) {
                    tips("登入失败请重试！message：$message tip: $tip")
                }
            })
        } else {
            messageView.text = "未获取到本机号码！"
        }
    }

    /**
     * Validates in two steps: an empty field stops with a prompt; otherwise the trimmed text must
     * pass LoginHelpUtil.isValidPhone. For example, an empty field shows the prompt and returns,
     * and no SMS request is made.
     */
    private fun onGetCodeClick(view: View) {
        if (TextUtils.isEmpty(mobileEdit.text)) {
            messageView.text = "请输入手机号！"
            return
        } else {
            val mobile = mobileEdit.text.toString().trim()
            if (!LoginHelpUtil.isValidPhone(mobile)) {
                messageView.text = "手机号不正确！"
                return
            }
        }

        // The field is read and trimmed again here, since the trimmed value from the validation
        // branch is local to that block.
        AccountSDKAPI.sendSmsCode(
            mobileEdit.text.toString().trim(),
            object : SendSmsCodeCallback() {
                override fun onNotAllowedAuthenticateOrLogin(
                    permitType: Int,
                    status: Int,
                    message: String?,
                    tip: String?
                ) {
                    tips("发送验证码失败，请稍后重试!!!")
                }

                override fun onSendSmsCodeFailed(
                    loginType: LoginType?,
                    thirdpartyPlatform: ThirdpartyPlatform?,
                    status: Int,
                    message: String?,
                    tip: String?
                ) {
                    tips("发送验证码失败，请稍后重试!")
                }

                override fun onSendSmsCodeSuccess(
                    loginType: LoginType?,
                    thirdpartyPlatform: ThirdpartyPlatform?
                ) {
                    tips("已发送验证码!")
                }
            })
    }


    /**
     * Starts third-party OAuth and routes every result to the shared callback field below.
     */
    private fun onTaobaoClick(view: View) {
        LogUtils.d("AliMemberSDK", "taobao click")
        TaobaoLogin.instance.oauth(this, callback)
    }

    private var callback: LoginWithThirdpartyAccountCallback =
        object : LoginWithThirdpartyAccountCallback() {
            override fun doThirdpartyAccountMobileAuth(
                loginType: LoginType?,
                thirdpartyPlatform: ThirdpartyPlatform?,
                thirdpartyToken: String?,
                openId: String?,
                thirdpartyMobile: String?
            ) {
                tips("授权成功！请绑定手机号～")
                LogUtils.d("AliMemberSDK", "doThirdpartyAccountMobileAuth thirdpartyPlatform: $thirdpartyPlatform")
                ORouter.with(this@LoginStartActivity).navigate("login://mobile_auth")
                finish()
            }

            // This branch only logs; no toast is shown.
            override fun onNotAllowedAuthenticateOrLogin(
                permitType: Int,
                status: Int,
                message: String?,
                tip: String?
            ) {
                LogUtils.d("AliMemberSDK", "onNotAllowedAuthenticateOrLogin message: $message")
            }

            override fun onUserCancelThidpartyAuth(
                loginType: LoginType?,
                thirdpartyPlatform: ThirdpartyPlatform?
            ) {
                tips("授权取消!")
                LogUtils.d("AliMemberSDK", "onUserCancelThidpartyAuth loginType: $loginType")
            }

            override fun onThirdpartyAuthFailed(
                loginType: LoginType?,
                thirdpartyPlatform: ThirdpartyPlatform?
            ) {
                tips("授权失败!")
                LogUtils.d("AliMemberSDK", "onThirdpartyAuthFailed loginType: $loginType")
            }

            override fun onLoginFailed(
                loginType: LoginType?,
                thirdpartyPlatform: ThirdpartyPlatform?,
                status: Int,
                message: String?,
                tip: String?
            ) {
                tips("授权登入失败! $tip")
                LogUtils.d("AliMemberSDK", "onLoginFailed message: $message")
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
                tips("授权登入成功!")
                LogUtils.d("AliMemberSDK", "onLoginSuccess nickName: $nickName")

                // trustLogin reports asynchronously, and finish runs right after it is started, so
                // its toasts can appear after the activity has begun finishing.
                val uccService: UccService? =
                    AliMemberSDK.getService(UccService::class.java)
                // If the SDK returns no UccService, the trust login is skipped, but the screen
                // still finishes.
                if (uccService != null) {
                    uccService.trustLogin(this@LoginStartActivity, "taobao", object : UccCallback {
                        override fun onSuccess(token: String?, extras: Map<Any, Any>?) {
                            tips("淘宝免登成功！")
                            LogUtils.d("AliMemberSDK", "trustLogin 淘宝免登成功")
                        }

                        override fun onFail(message: String?, status: Int, tip: String?) {
                            tips("淘宝免登失败：p0: $message p1 $status p2: $tip")
                            LogUtils.d("AliMemberSDK", "trustLogin 淘宝免登失败 p0: $message p2: $tip")
                        }
                    })
                }
                finish()
            }
        }

    /**
     * Asks UccService to unbind the "taobao" binding and shows the result in a toast and a log
     * line; if no service is returned, the tap does nothing.
     */
    private fun onTaobaoUnbindClick(view: View) {
        val uccService: UccService? =
            AliMemberSDK.getService(UccService::class.java)
        if (uccService != null) {
            uccService.unbind("taobao", object : UccCallback {
                override fun onSuccess(token: String?, extras: Map<Any, Any>?) {
                    LogUtils.d("AliMemberSDK", "解绑淘宝成功!")
                    tips("解绑淘宝成功！")
                }

                override fun onFail(message: String?, status: Int, tip: String?) {
                    tips("解绑淘宝失败! $message $tip")
                    LogUtils.d("AliMemberSDK", "解绑淘宝失败! $message $tip")
                }
            })
        }
    }


    /**
     * 绑定淘宝账号
     */
    private fun onTaobaoBindClick(view: View) {
        // Starts a bind through the routed AccountService with this activity and the key
        // "taobao_account_through"; both callbacks are empty, so the screen shows nothing for
        // success or failure.
        OService.getService(AccountService::class.java).bindThirdPartyAccountWithActivity(
            this, "taobao_account_through",
            object : AccountService.BindThirdPartyAccountCallback {
                override fun onBindSuccess(data: AccountService.BindThirdPartyAccountData?) {}
                override fun onFail(message: String?, status: Int, tips: String?) {}
            })
    }

    private fun onTaobaoAccountClick(view: View) {
        // Binds by uid through AccountService with the same key as onTaobaoBindClick; the result
        // callbacks are empty here too.
        OService.getService(AccountService::class.java).bindThirdPartyAccountByUid("",
            "taobao_account_through",
            object : AccountService.BindThirdPartyAccountCallback {
                override fun onBindSuccess(data: AccountService.BindThirdPartyAccountData?) {}
                override fun onFail(message: String?, status: Int, tips: String?) {}
            })
    }

    private fun onWeChatUnbindClick(view: View) {}


    override fun onResume() {
        super.onResume()
    }

    /**
     * Shows msg as a short toast with this activity as context; all the SDK callbacks above use it
     * for their feedback.
     */
    fun tips(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

}
