/*
 * Holds the global switch for the advice layer. Initialization registers PrivacyAdvice with
 * AopBridge and installs AdviceUt, and it loads native hooks on debug or beta builds only.
 * isAllowed decides each request from the keep-alive state, and it returns true for every type
 * while the switch is off. setEnabled changes the switch in memory and in AdviceStatistics.
 */
package com.alibaba.wow.advice

import com.alibaba.wireless.security.aopsdk.AopBridge
import com.alibaba.wow.advice.data.RequestType
import com.alibaba.wow.advice.hook.NativeHacker
import com.alibaba.wow.advice.utils.AdviceLog
import com.alibaba.wow.advice.utils.AdviceStatistics
import com.alibaba.wow.advice.utils.AdviceUt
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.keepalive.KeepAliveCenter
import com.alibaba.wow.keepalive.data.KeepAliveState
import com.bytedance.android.bytehook.ByteHook

object WowAdvice {

    private const val TAG = "WowAdvice"

    /**
     * Read from AdviceStatistics when the object is first used; after that only setEnabled changes
     * it.
     */
    private var enabled = AdviceStatistics.isAdviceEnabled()

    @JvmStatic
    fun initialize() {
        // From here on every proxied privacy-sensitive call goes through the app's advice.
        AopBridge.register(PrivacyAdvice())
        AdviceUt.install()
        AdviceLog.info(TAG, "Global Advice initialize succeed, enable: $enabled")
        if (WowApp.debug || WowApp.beta) {
            initNativeHook()
        }
    }

    private fun initNativeHook() {
        try {
            System.loadLibrary("hacker")
            // The native library is loaded before ByteHook is set up, and hookDlopen runs after
            // init whatever result init returns, since that result is only logged.
            val hookResult = ByteHook.init(
                ByteHook.ConfigBuilder()
                    .setMode(ByteHook.Mode.AUTOMATIC)
                    .setDebug(true)
                    .setRecordable(true)
                    .build()
            )
            AdviceLog.info(TAG, "ByteHook init result: $hookResult")
            NativeHacker.hookDlopen()
            AdviceLog.info(TAG, "Native hooks enabled")
        } catch (e: Throwable) {
            // Catching Throwable also covers link errors from loadLibrary, so a failed hook setup
            // still lets initialize finish.
            AdviceLog.warn(TAG, "initNativeHook failed: ${e.message}")
        }
    }

    /**
     * 根据后台保活状态与请求类型结合返回是否允许请求
     */
    fun isAllowed(type: RequestType): Boolean {

        // 默认允许
        if (!enabled) {
            return true;
        }

        when (KeepAliveCenter.keepAliveState) {
            KeepAliveState.UNKNOWN, KeepAliveState.FOREGROUND, KeepAliveState.BACKGROUND_RUNNING -> {
                return true;
            }

            // Example: in BACKGROUND_IDLE a LOCATION request gets false while NETWORK gets true;
            // BACKGROUND_DISCONNECTED refuses every type.
            KeepAliveState.BACKGROUND_IDLE ->
                return type == RequestType.NETWORK
                        || type == RequestType.BLUETOOTH

            KeepAliveState.BACKGROUND_DISCONNECTED -> return false
        }

    }

    fun setEnabled(enable: Boolean) {
        enabled = enable
        AdviceStatistics.setAdviceEnabled(enable)
        AdviceLog.warn(TAG, "Global Advice status changed, enable: $enable")
    }

}
