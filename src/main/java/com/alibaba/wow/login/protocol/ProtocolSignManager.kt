/*
 * Shows a protocol-update signing dialog when the home screen resumes. A login-success broadcast
 * sets `fromLogin` and clears the shared `homeResumeHandled` flag. The next home resume then runs
 * once on an IO coroutine. If the resume follows a login and a cached config with contracts
 * exists, that config is signed directly. Otherwise the contract list from `checkContract` is
 * parsed into a `ProtocolConfig` and a summary. A delayed main-thread runnable then shows
 * `SignPolicyMaintainer`, whose callbacks either sign or exit the app. `init` must run before
 * events are expected, and `unInit` must run on the same instance to unregister and dismiss the
 * dialog.
 */
package com.alibaba.wow.login.protocol

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy
import com.alibaba.wow.baseutil.app.AppUtils
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.HomeStatusService
import com.alibaba.wow.login.ui.dialog.SignPolicyMaintainer
import com.alibaba.wow.login.ui.dialog.protocolSign.ProtocolSign
import com.alibaba.wow.login.utils.ProtocolUtil
import com.alibaba.wow.router.OService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * The same `context` is used to register and unregister the receiver and to build the policy text,
 * so it must outlive the `init`/`unInit` pair.
 */
class ProtocolSignManager(private val context: Context) {
    companion object {
        private val TAG: String
            private get() = "ProtocolSignManager"

        private val actionLoginSuccess = "account_state_login_success"

        /**
         * ACTION_LOGIN_SUCCESS
         */
        val action: String
            get() = actionLoginSuccess
        /**
         * Lives in the companion, so every instance shares it. It starts false, so the first home
         * resume in the process is handled; after that, resumes are skipped until a login-success
         * broadcast resets it.
         */
        private var sHomeResumeHandled: Boolean = false

        var homeResumeHandled: Boolean
            get() = sHomeResumeHandled
            /**
             * The setter is internal, so code outside the module can read the flag but not reset
             * it.
             */
            internal set(value) {
                sHomeResumeHandled = value
            }
    }

    /**
     * Written by the receiver on the main thread and read inside the IO coroutine. Nothing in this
     * class sets it back to false.
     */
    private var fromLogin = false
    /**
     * Constructed on first access, which happens inside a coroutine on the IO dispatcher.
     */
    private val protocolSignLazy: Lazy<ProtocolSign> = lazy {
        ProtocolSign()
    }
    private val protocolSign: ProtocolSign by protocolSignLazy

    /**
     * All resume handling and both signing calls run on this IO scope, off the main thread.
     */
    private val scopeLazy: Lazy<CoroutineScope> = lazy {
        CoroutineScope(Dispatchers.IO)
    }
    private val scope by scopeLazy

    /**
     * Posts to the main looper so the dialog is built and shown on the UI thread.
     */
    private val handlerLazy: Lazy<Handler> = lazy {
        Handler(Looper.getMainLooper())
    }
    private val handler by handlerLazy
    private var policyMaintainer: SignPolicyMaintainer? = null
    /**
     * Only the most recently built runnable is kept; each flow emission replaces it before
     * posting.
     */
    private var pendingRunnable: Runnable? = null


    /**
     * Returns null when the list is empty or the first entry has no `bizzType`. Entries missing
     * any of id, name, version or URL are logged and dropped. For example, three entries where the
     * second lacks a URL give a config with two contracts. If every entry is invalid, a config
     * with an empty contract list is still returned.
     */
    private fun convertToProtocolConfig(configArray: List<UpdateProtocolBean>): ProtocolConfig? {
        if (configArray.isEmpty()) {
            return null
        }
        val firstElement = configArray[0]
        if (firstElement.bizzType.isNullOrEmpty()) {
            LogUtils.e(TAG, "[convertToProtocolConfig] firstElement.bizzType is null!")
            return null
        }
        val contractDataList = ArrayList<ProtocolBean>()
        configArray.forEach { contract ->
            if (contract.protocolId.isNullOrEmpty() ||
                contract.protocolName.isNullOrEmpty() ||
                contract.protocolVersion.isNullOrEmpty() ||
                contract.protocolURL.isNullOrEmpty()
            ) {
                LogUtils.e(TAG, "[convertToProtocolConfig] element param is null!")
            } else {
                contractDataList.add(
                    ProtocolBean(
                        contract.protocolId,
                        contract.protocolName,
                        contract.protocolVersion,
                        contract.protocolURL,
                    )
                )
            }

        }

        // The first entry's `bizzType` fills both leading fields; later entries' `bizzType` values
        // are ignored.
        val protocolConfig = ProtocolConfig(
            firstElement.bizzType,
            firstElement.bizzType,
            contractDataList
        )
        LogUtils.d(TAG, "[convertToProtocolConfig] assemble protocolConfig: $protocolConfig")
        return protocolConfig
    }

    /**
     * Appends each non-empty `upgradeSummary` followed by a newline. For example, "A", null, "B"
     * gives "A\nB\n", and an empty list gives "".
     */
    private fun buildSummary(configArray: List<UpdateProtocolBean>): String {
        var summary = ""
        configArray.forEach { contract ->
            if (contract.upgradeSummary.isNullOrEmpty()) {
                return@forEach
            }
            summary = ("$summary${contract.upgradeSummary}\n")
        }
        return summary
    }

    val loginSuccessReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                action -> {
                    LogUtils.i(TAG, "[onReceive] ACTION_LOGIN_SUCCESS")
                    fromLogin = true
                    // Clearing the shared flag lets the next home resume run the check again, now
                    // on the login path.
                    homeResumeHandled = false
                }
            }
        }
    }

    var homeStatusListener: HomeStatusService.HomeStatusListener =
        object : HomeStatusService.HomeStatusListener {
            override fun onHomePause(topActivity: Activity?) {}

            override fun onHomeResume(activity: Activity?) {
                // Skips every resume after the first until a login broadcast clears the flag.
                if (homeResumeHandled) {
                    return
                }
                // Set before the coroutine launches, so a second resume arriving meanwhile returns
                // at the guard above.
                homeResumeHandled = true
                scope.launch {
                    val protocolConfig =
                        LoginProtocolManager.instance.cacheConfig
                    // Login path: the cached config is signed directly with no dialog, but only
                    // when it has at least one contract.
                    if (fromLogin && protocolConfig != null && !protocolConfig.contractDataList.isNullOrEmpty()) {
                        protocolSign.signContract(protocolConfig)
                        return@launch
                    }
                    LogUtils.i(
                        TAG,
                        "[onHomeResume] mbFromLogin: $fromLogin protocolConfig: $protocolConfig"
                    )
                    // An empty string means there is nothing to show, so the flow stops here.
                    val contractArrayStr: String = protocolSign.checkContract()
                    if (contractArrayStr.isEmpty()) {
                        LogUtils.e(TAG, "[onHomeResume] checkContract isEmpty")
                        return@launch
                    }

                    // Parses the string as a JSON array of `UpdateProtocolBean`; a null or empty
                    // result ends the flow.
                    val configArray =
                        JSON.parseArray(
                            contractArrayStr,
                            UpdateProtocolBean::class.java
                        )
                    if (configArray.isNullOrEmpty()) {
                        LogUtils.i(TAG, "[configToFlow] parseArray null!")
                        return@launch
                    }
                    // `run` logs and returns from the whole coroutine when conversion yields null.
                    val assembleProtocolConfig: ProtocolConfig =
                        convertToProtocolConfig(configArray) ?: run {
                            LogUtils.i(TAG, "[configToFlow] convertToProtocolConfig null!")
                            return@launch
                        }

                    val summaryStr = buildSummary(configArray)
                    // `flowOf` emits a single config, so the collector produces at most one dialog
                    // per resume.
                    ProtocolUtil.getUpdatePolicyStr(
                        context,
                        flowOf(assembleProtocolConfig)
                    ).collectLatest { policyStr: SpannableString ->
                        if (activity == null || activity.isFinishing || activity.isDestroyed) {
                            LogUtils.e(TAG, "[onHomeResume] activity invalid!")
                            return@collectLatest
                        }
                        // A weak reference keeps the one-second delayed runnable from holding the
                        // activity alive.
                        val mpActivity: WeakReference<Activity> = WeakReference(activity)
                        pendingRunnable = Runnable {
                            val currentActivity = mpActivity.get()
                            // Checked again inside the runnable because the activity can finish or
                            // be destroyed during the delay.
                            if (null == currentActivity
                                || currentActivity.isFinishing
                                || currentActivity.isDestroyed
                            ) {
                                LogUtils.e(TAG, "[onHomeResume] currentActivity invalid!")
                                return@Runnable
                            }
                            // The dialog needs `supportFragmentManager`, so any activity that is
                            // not a `FragmentActivity` is logged and skipped.
                            if (currentActivity is FragmentActivity) {
                                policyMaintainer = SignPolicyMaintainer(
                                    currentActivity,
                                    false,
                                    policyStr,
                                    summaryStr,
                                    {
                                        // The accept callback signs the assembled config on the IO
                                        // scope.
                                        scope.launch {
                                            protocolSign.signContract(
                                                assembleProtocolConfig
                                            )
                                        }
                                    },
                                    {
                                        LogUtils.d(TAG, "[onHomeResume] exit app")
                                        // The decline callback exits the app through the activity
                                        // that showed the dialog.
                                        AppUtils.exitApp(currentActivity)
                                    },
                                )
                            } else {
                                LogUtils.e(
                                    TAG,
                                    "[onHomeResume] currentActivity is not FragmentActivity!"
                                )
                                return@Runnable
                            }

                            // Any exception from showing the dialog is logged rather than crashing
                            // the UI thread.
                            try {
                                policyMaintainer?.showDialog(currentActivity.supportFragmentManager)
                            } catch (e: Exception) {
                                LogUtils.e(TAG, "[onHomeResume] showDialog error: $e")
                            }
                        }
                        // The dialog appears one second after the policy text is ready.
                        pendingRunnable?.let { handler.postDelayed(it, 1000) }
                    }

                }
            }
        }

    fun init() {
        LogUtils.i(TAG, "[init] context: $context")
        val filter = IntentFilter()
        // Registers the receiver only for the login-success action; the listener is added only if
        // the home status service resolves.
        PrivacyAdditionalProxy.addAction(filter, action)
        context.registerReceiver(loginSuccessReceiver, filter)
        OService.getService(HomeStatusService::class.java)
            ?.addHomeStatusListener(homeStatusListener)
    }

    fun unInit() {
        LogUtils.i(TAG, "[unInit]")
        // Android throws if this receiver is not currently registered, so `init` must have run
        // first on this instance.
        context.unregisterReceiver(loginSuccessReceiver)
        OService.getService(HomeStatusService::class.java)
            ?.removeHomeStatusListener(homeStatusListener)
        // Dismisses the dialog if one was created; safe-call makes this a no-op otherwise.
        policyMaintainer?.dismissDialogs()
    }
}
