/*
 * Puts third-party login entries in a FrameLayout, runs each login flow when its entry is tapped,
 * and handles the account SDK's result callbacks. A tap in onClick passes through handleIntercept
 * to a loginByX method, which finds a live Activity through getValidActivity. For the
 * dialog-confirmed flows, the method hands the shared callback object to ThirdPartyLoginViewModel.
 * Results come back to callback, which records the login, routes to phone binding or shows a
 * failure toast, and then clears the SDK's static login callback. Entry visibility and the "last
 * login" marks depend on installed apps and on the last_login_type value stored through
 * LoginMMKVUtils.
 */
package com.alibaba.wow.login.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.use
import com.ali.user.open.tbauth.ui.context.CallbackContext
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.login.R
import com.alibaba.wow.login.ability.LoginType
import com.alibaba.wow.login.databinding.LayoutThirdPartyLoginBinding
import com.alibaba.wow.login.ui.dialog.TipsDialog
import com.alibaba.wow.login.utils.LoginHelpUtil
import com.alibaba.wow.login.utils.LoginMMKVUtils
import com.alibaba.wow.login.utils.LoginToastUtils
import com.alibaba.wow.login.utils.QuarkUtils
import com.alibaba.wow.login.viewmodel.ThirdPartyLoginViewModel
import com.alibaba.wow.router.ORouter
import com.uc.account.sdk.service.callback.LoginWithThirdpartyAccountCallback
import com.uc.account.sdk.third.AccountThirdConfig
import com.uc.thirdauth.sdk.quark.QuarkLogin
import com.uc.thirdauth.sdk.util.LoginMonitor
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform
import java.lang.ref.SoftReference

/**
 * 通用第三方登录
 * 使用方式：只需在xml中引用该控件即可
 *
 */

class ThirdPartyLoginView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    companion object {
        /**
         * Log tag that every LogUtils call in this view uses.
         */
        const val TAG = "ThirdPartyLoginView"
    }

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this FrameLayout
     * as soon as the property initializer runs, before init.
     */
    private val binding: LayoutThirdPartyLoginBinding =
        LayoutThirdPartyLoginBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Built with its plain constructor rather than through a ViewModelProvider, so each view
     * instance owns its own copy.
     */
    private val viewModel: ThirdPartyLoginViewModel = ThirdPartyLoginViewModel()
    /**
     * Holds the host Activity softly so the view does not keep it strongly; it can become null
     * after GC or onDetachedFromWindow, and getValidActivity rebuilds it.
     */
    private var activityRef: SoftReference<Activity>? = null

    /**
     * One listener object is shared by the Taobao and WeChat flows and passed to the view model.
     * Each terminal branch except onWechatRequestSuccess ends with clearSdkLoginCallback.
     */
    private val callback = object : LoginWithThirdpartyAccountCallback() {
        /**
         * 记录登录
         * @param loginPlatform 第三方平台类型
         */
        private fun recordLoginSuccess(loginPlatform: ThirdpartyPlatform?) {
            // Platforms are compared by enum name, so a null platform counts as non-WeChat. For
            // example, a null platform is stored as type 2 and reported under LoginType.TAOBAO.
            val isWechat = loginPlatform?.name == ThirdpartyPlatform.WECHAT.name
            // These codes must match updateLastLoginVisibility: 0 shows the WeChat mark and 2
            // shows the Taobao mark.
            val lastLoginType = if (isWechat) 0 else 2
            val loginType = if (isWechat) LoginType.WECHAT.type else LoginType.TAOBAO.type

            // 记录最后一次登录类型
            LoginMMKVUtils.putInt("last_login_type", lastLoginType)

            // 记录监控数据
            LoginMonitor.commitSuccess(loginType, "loginSuccess")
        }

        // The SDK calls this when the third-party account still needs a mobile number; the token
        // and platform are forwarded to the SMS binding page.
        override fun doThirdpartyAccountMobileAuth(
            loginType: com.uc.account.sdk.core.protocol.LoginType?,
            thirdpartyPlatform: ThirdpartyPlatform?,
            thirdpartyToken: String?,
            openId: String?,
            thirdpartyMobile: String?
        ) {
            LogUtils.d(
                TAG,
                "doThirdpartyAccountMobileAuth " +
                    "thirdpartyPlatform: $thirdpartyPlatform"
            )
            navigateToBindPhone(thirdpartyToken, thirdpartyPlatform)
            clearSdkLoginCallback()
        }

        // Every failure-type callback below funnels into showLoginFailure. onLoginFailed passes
        // the SDK's own status.
        override fun onLoginFailed(
            loginType: com.uc.account.sdk.core.protocol.LoginType?,
            thirdpartyPlatform: ThirdpartyPlatform?,
            status: Int,
            message: String?,
            tip: String?
        ) {
            LogUtils.d(TAG, "onLoginFailed message: $message tip: $tip")
            showLoginFailure(status, message)
            clearSdkLoginCallback()
        }

        override fun onLoginSuccess(
            loginType: com.uc.account.sdk.core.protocol.LoginType?,
            thirdpartyPlatform: ThirdpartyPlatform?,
            uid: String?,
            serviceTicket: String?,
            avatar: String?,
            nickName: String?,
            register: Boolean,
            thirdpartyNickname: String?,
            thirdpartyAvatar: String?
        ) {
            // The tracking event always uses the "taobao" label here, whatever thirdpartyPlatform
            // holds; recordLoginSuccess is what distinguishes the platforms.
            UTrackEventTool.sendCustomEventWithParams(
                "login",
                "taobao",
                "",
                mutableMapOf("state" to "success")
            )

            LogUtils.d(TAG, "onLoginSuccess nickName: $nickName")
            // Must run before clearSdkLoginCallback so the last-login type is stored for the next
            // updateLastLoginVisibility call.
            recordLoginSuccess(thirdpartyPlatform)
            handleLoginSuccess()
            clearSdkLoginCallback()
        }

        override fun onNotAllowedAuthenticateOrLogin(
            permitType: Int,
            status: Int,
            message: String?,
            tip: String?
        ) {
            LogUtils.d(TAG, "onNotAllowedAuthenticateOrLogin message: $message")
            showLoginFailure(status, message)
            clearSdkLoginCallback()
        }

        override fun onThirdpartyAuthFailed(
            loginType: com.uc.account.sdk.core.protocol.LoginType?,
            thirdpartyPlatform: ThirdpartyPlatform?
        ) {
            LogUtils.d(TAG, "onThirdpartyAuthFailed loginType: $loginType")
            // Fixed code -2 marks an auth failure on the platform side, since the SDK gives no
            // status here.
            showLoginFailure(-2, "onThirdpartyAuthFailed")
            clearSdkLoginCallback()
        }

        override fun onUserCancelThidpartyAuth(
            loginType: com.uc.account.sdk.core.protocol.LoginType?,
            thirdpartyPlatform: ThirdpartyPlatform?
        ) {
            LogUtils.d(TAG, "onUserCancelThidpartyAuth loginType: $loginType")
            // Fixed code -3 marks a user cancel; it is still reported and toasted as a failure.
            showLoginFailure(-3, "onUserCancelThidpartyAuth")
            clearSdkLoginCallback()
        }

        // This path sends the "wechat" success event and commits the WECHAT monitor. It neither
        // writes last_login_type nor calls clearSdkLoginCallback.
        override fun onWechatRequestSuccess(
            taskName: String?,
            loginType: com.uc.account.sdk.core.protocol.LoginType?,
            thirdpartyPlatform: ThirdpartyPlatform?,
            config: AccountThirdConfig?,
            openId: String?,
            accessToken: String?,
            needBindMobile: Boolean
        ) {
            UTrackEventTool.sendCustomEventWithParams(
                "login",
                "wechat",
                "",
                mutableMapOf("state" to "success")
            )
            LogUtils.d(TAG, "onLoginSuccess nickName: $openId")
            handleLoginSuccess()
            LoginMonitor.commitSuccess(LoginType.WECHAT.type, "loginSuccess")
        }
    }

    /**
     * 是否显示最近的登录
     */
    private var showLastLoginType: Boolean = false
    /**
     * 登录拦截器，回调true时才执行登录动作
     */
    var mInterceptor: ThirdPartyLoginInterceptor? = null

    init {
        // The `use` call recycles the TypedArray after reading. The attribute must be read before
        // bindClickListeners below, because refreshLoginEntries checks showLastLoginType.
        context.obtainStyledAttributes(
            attrs,
            R.styleable.ThirdPartyLoginView
        ).use {
            // 获取数据
            showLastLoginType =
                it.getBoolean(R.styleable.ThirdPartyLoginView_show_last_login_type, false)
        }

        // 保存Activity的软引用（仅在Context是Activity时）
        if (context is Activity) {
            // Only an Activity context is cached. With any other context, every later
            // getValidActivity returns null and the Qwen, Taobao and WeChat flows just log and
            // return.
            activityRef = SoftReference(context)
        } else {
            LogUtils.e(TAG, "context is not Activity instance")
        }

        bindClickListeners()
    }

    /**
     * 尝试从Context中重新获取Activity并重建软引用
     * @return 重建后的Activity，若失败则返回null
     */
    private fun rebuildActivity(): Activity? {
        // The view's context never changes, so a rebuild can only succeed when the view was
        // created with an Activity that is still neither finishing nor destroyed.
        val activity = when (val ctx = context) {
            is Activity -> ctx
            else -> null
        }?.takeIf { it.isValidActivity() }

        if (activity != null) {
            activityRef = SoftReference(activity)
            LogUtils.d(TAG, "Successfully rebuilt Activity reference")
        } else {
            LogUtils.w(TAG, "${context.let { if (it is Activity) "Context Activity exists but is invalid" 
                else "Context is not an Activity instance" }}")
        }
        return activity
    }

    private fun LayoutThirdPartyLoginBinding.updateLastLoginVisibility() {
        // When the flag is false, nothing is changed, so marks that were already shown stay
        // visible. Types with no entry, or the default -1, hide every mark.
        if (showLastLoginType) {
            val lastType = LoginMMKVUtils.getInt("last_login_type", -1)
            // The WeChat and Quark marks also need their app or login to be available, matching
            // the visibility rules for the entries in refreshLoginEntries.
            ivWechatLastLogin.visibility =
                if ((lastType == 0) && QuarkUtils.getInstance().isWechatInstalled()) VISIBLE else GONE
            ivAlipayLastLogin.visibility = if (lastType == 1) VISIBLE else GONE
            ivTaobaoLastLogin.visibility = if (lastType == 2) VISIBLE else GONE
            ivQuarkLastLogin.visibility =
                if ((lastType == 3) && QuarkUtils.getInstance().isQuarkLoginAvailable(context)) VISIBLE else GONE
            ivQwenLastLogin.visibility = if (lastType == 6) VISIBLE else GONE
        }
    }

    /**
     * 获取有效的Activity实例
     * @return 有效的Activity实例，若无法获取则返回null
     */
    private fun getValidActivity(): Activity? {
        // 优先从软引用获取有效实例
        val cachedActivity = activityRef?.get()?.takeIf { it.isValidActivity() }
        // The fast path reuses the cached reference while its Activity is alive. Otherwise the
        // code falls back to rebuildActivity, which also refreshes activityRef.
        if (cachedActivity != null) {
            return cachedActivity
        }

        // 尝试重建引用
        return rebuildActivity()?.takeIf { it.isValidActivity() }
    }

    private fun clearSdkLoginCallback() {
        // Clears the SDK's static callback holder so it no longer points at this view's callback.
        // Any exception is only logged and never propagates into the SDK callback.
        try {
            CallbackContext.loginCallback = null
        } catch (e: Exception) {
            LogUtils.e(TAG, "clearSdkLoginCallback error: ${e.message}")
        }
    }

    private fun handleIntercept(block: () -> Unit) {
        // With no interceptor, the elvis branch runs block at once. With one, intercept returns
        // Unit, which is non-null, so block runs only if the interceptor later reports true, and
        // it may do so asynchronously.
        mInterceptor?.intercept {
            if (it)
                block()
        } ?: block()
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        // Sets entry visibility before any listener is attached, so hidden entries are never
        // clickable in an initial state.
        refreshLoginEntries()

        // 登录点击事件
        binding.ivQwenLogin.setOnClickListener(this)
        binding.ivWechatLogin.setOnClickListener(this)
        binding.ivAlipayLogin.setOnClickListener(this)
        binding.ivQuarkLogin.setOnClickListener(this)
        binding.ivTaobaoLogin.setOnClickListener(this)
    }

    /**
     * 验证Activity是否有效（未销毁且未结束）
     * @receiver 待验证的Activity实例
     * @return 有效返回true，否则false
     */
    private fun Activity.isValidActivity(): Boolean {
        // Destroyed and finishing Activities are rejected so that dialogs and SDK calls are never
        // started on a dead window.
        return !(isDestroyed || isFinishing)
    }


    private fun loginByAlipay() {
    }

    private fun reservedHook() {

    }

    private fun loginByQuark() {
        // Sends only the start event and warms up the Quark app; this method passes no callback
        // and gets no result.
        UTrackEventTool.sendCustomEventWithParams(
            "login",
            "quark",
            "",
            mutableMapOf("state" to "start")
        )
        val quarkLoginSdk: QuarkLogin = QuarkLogin.instance
        quarkLoginSdk.warmupQuarkApp(context)
    }

    private fun loginByQwen() {
        UTrackEventTool.sendCustomEventWithParams(
            "login",
            "qwen",
            "",
            mutableMapOf("state" to "start")
        )
        // Without a live Activity, the flow stops after logging. The start event above has still
        // been sent.
        val activity = getValidActivity() ?: run {
            LogUtils.e(TAG, "loginByQwen fail")
            return
        }
        viewModel.getQwenAuthUrl(activity)
    }

    private fun loginByTaobao() {
        UTrackEventTool.sendCustomEventWithParams(
            "login",
            "taobao",
            "",
            mutableMapOf("state" to "start")
        )
        val activity = getValidActivity() ?: run {
            LogUtils.e(TAG, "loginByTaobao 无法执行淘宝登录：没有有效的Activity实例")
            return
        }
        // The SDK is invoked only from the confirm button. Cancel just dismisses the dialog, and
        // no failure is reported.
        TipsDialog(activity).apply {
            setTipsText(activity.getString(R.string.open_taobao_tips))
                .setLeftText(activity.getString(R.string.cancel), listener = {
                    it.dismiss()
                })
                .setRightText(activity.getString(R.string.open), listener = {
                    viewModel.loginByTaobao(activity, callback)
                    it.dismiss()
                })
                .show()
        }
    }

    private fun loginByWechat() {
        UTrackEventTool.sendCustomEventWithParams(
            "login",
            "wechat",
            "",
            mutableMapOf("state" to "start")
        )
        val activity = getValidActivity() ?: run {
            LogUtils.e(TAG, "loginByWechat 无法执行微信登录：没有有效的Activity实例")
            return
        }
        // Same confirm-before-launch flow as Taobao, using the WeChat tips text and
        // viewModel.loginByWechat.
        TipsDialog(activity).apply {
            setTipsText(activity.getString(R.string.open_wechat_tips))
                .setLeftText(activity.getString(R.string.cancel), listener = {
                    it.dismiss()
                })
                .setRightText(activity.getString(R.string.open), listener = {
                    viewModel.loginByWechat(activity, callback)
                    it.dismiss()
                })
                .show()
        }
    }

    /**
     * 跳转到绑定手机页面
     * @param thirdpartyToken 第三方token
     * @param thirdparty 第三方平台类型
     */
    private fun navigateToBindPhone(thirdpartyToken: String?, thirdparty: ThirdpartyPlatform?) {
        // LoginHelpUtil converts the SDK platform to the app's LoginType, which is used for both
        // the monitor event and the SMS binding parameters.
        val helper = LoginHelpUtil
        val loginType = helper.toLoginType(thirdparty)

        // 记录事件
        LoginMonitor.commitSuccess(loginType.type, "needBindPhone")

        // 构建参数
        val params = helper.buildSmsBindParams(
            thirdpartyToken = thirdpartyToken,
            loginType = loginType,
        )

        // 页面跳转
        ORouter.with(context)
            .withParams(params)
            .navigate("wowai://login_sms")
    }

    /**
     * 显示登录失败提示
     * @param code 错误码
     * @param message 错误信息
     */
    private fun showLoginFailure(code: Int? = -1, message: String? = "") {
        // Every failure is tracked and monitored under the Taobao labels. The code becomes its
        // decimal string, so -3 is sent as "-3", and a null code would be sent as "null".
        UTrackEventTool.sendCustomEventWithParams(
            "login",
            "taobao",
            "",
            mutableMapOf("state" to "fail")
        )
        LoginMonitor.commitFailed(
            LoginType.TAOBAO.type,
            "loginFailed",
            code.toString(),
            message
        )

        // 显示失败提示
        LoginToastUtils.showShortErrorToast(
            context.getString(R.string.login_failed_and_retry)
        )
    }

    private fun handleLoginSuccess() {
    }

    /**
     * 刷新登录入口显示状态
     */
    fun refreshLoginEntries() {
        // Public so the host can re-check installed apps, for example after returning to the
        // screen; the log line reads the Quark install state for diagnostics only.
        val quarkLoginSdk: QuarkLogin = QuarkLogin.instance
        LogUtils.d(TAG, "onResume isQuarkAppInstalled: ${quarkLoginSdk.isQuarkAppInstalled(context)}")
        // Only the Quark and WeChat entries are toggled here; the Qwen, Alipay and Taobao entries
        // keep their layout visibility.
        binding.ivQuarkLogin.visibility =
            if (QuarkUtils.getInstance().isQuarkLoginAvailable(context)) VISIBLE else GONE
        binding.ivWechatLogin.visibility =
            if (QuarkUtils.getInstance().isWechatInstalled()) VISIBLE else GONE
        binding.updateLastLoginVisibility()
    }

    /**
     * 加载登录图标
     */
    fun loadLoginIcons() {
        // Replaces the icons for three entries with alternative drawables; the other entries keep
        // their layout images.
        val quarkIcon = ContextCompat.getDrawable(context, R.drawable.ic_login_quark_2)
        val taobaoIcon = ContextCompat.getDrawable(context, R.drawable.ic_login_taobao_2)
        val weichatIcon = ContextCompat.getDrawable(context, R.drawable.ic_weichat_login)

        binding.ivQuarkLogin.setImageDrawable(quarkIcon)
        binding.ivTaobaoLogin.setImageDrawable(taobaoIcon)
        binding.ivWechatLogin.setImageDrawable(weichatIcon)
    }

    /**
     * 当点击事件触发时，根据当前View的ID，调用对应的登录方式处理逻辑
     * @param view 被点击的View
     */
    override fun onClick(view: View?) {
        // A null view or an unknown id matches no branch and does nothing.
        when (view?.id) {
            R.id.iv_qwen_login -> {
                handleIntercept {
                    loginByQwen()
                }
                // The click event is sent right after handleIntercept returns, whether or not the
                // interceptor later allows the login.
                UTrackEventTool.sendClickEvent(
                    "wao_page_login",
                    "login_qwen", "a1z26sd3.page_login.c00320250721003." +
                            "d00320250721003002")
            }
            R.id.iv_wechat_login -> {
                handleIntercept {
                    loginByWechat()
                }
                UTrackEventTool.sendClickEvent(
                    "wao_page_login",
                    "login_wechat",
                    "a1z26sd3.page_login.c00320250721003." +
                            "d00320250721003001")
            }

            // The Alipay and Quark branches send no click event.
            R.id.iv_alipay_login -> {
                handleIntercept {
                    loginByAlipay()
                }
            }

            R.id.iv_quark_login -> {
                handleIntercept {
                    loginByQuark()
                }
            }

            R.id.iv_taobao_login -> {
                handleIntercept {
                    loginByTaobao()
                }
                UTrackEventTool.sendClickEvent(
                    "wao_page_login",
                    "login_taobao",
                    "a1z26sd3.page_login.c00320250721004." +
                            "d00320250721004001")
            }
        }
    }

    /**
     * 处理View从窗口分离的事件，清理Activity的软引用
     */
    override fun onDetachedFromWindow() {
        // Dropping the reference here means any login started after detaching has to rebuild the
        // reference from context.
        super.onDetachedFromWindow()
        // 清理软引用
        activityRef = null
    }

    /**
     * Public setter, so the flag can be changed after inflation; the marks are reapplied at once
     * from the stored last_login_type.
     */
    fun setShowLastLoginType(showLastLoginType: Boolean) {
        this.showLastLoginType = showLastLoginType
        binding.updateLastLoginVisibility()
    }

    /**
     * 第三方登录拦截器
     */
    interface ThirdPartyLoginInterceptor {
        /**
         * 将要执行登录动作时回调该方法，若回调true，继续往下执行，否则终止
         */
        fun intercept(checkCallback: (Boolean) -> Unit)
    }
}
