/*
 * Replaces two platform calls with privacy checks. addAction drops only the package-removed action
 * and passes any other value, null included, to the filter. getNetworkInterfaces checks WowApp's
 * foreground state and, in the background, fails instead of querying.
 */
package com.alibaba.wow.advice.proxy.fix

import android.annotation.SuppressLint
import android.content.IntentFilter
import com.alibaba.wow.advice.utils.AdviceLog
import com.alibaba.wow.baseutil.app.WowApp
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration

/**
 * 针对涉及隐私数据的方法做拦截处理
 */
@SuppressLint("unused")
class PrivacyAdditionalProxy {

    companion object {
        private const val TAG = "PrivacyAdditionalProxy"

        /**
         * 拦截 ACTION_PACKAGE_REMOVED，其余 action 正常添加
         */
        @JvmStatic
        fun addAction(intentFilter: IntentFilter, action: String?) {
            if (action == "android.intent.action.PACKAGE_REMOVED") {
                AdviceLog.warn(TAG, "addAction: ACTION_PACKAGE_REMOVED is blocked!")
            } else {
                intentFilter.addAction(action)
            }
        }

        /**
         * 应用在后台时拦截，抛出 SocketException；在前台时调用原方法
         */
        @JvmStatic
        @Throws(SocketException::class)
        fun getNetworkInterfaces(): Enumeration<NetworkInterface> {
            if (!WowApp.isForeground()) {
                AdviceLog.warn(TAG, "getNetworkInterfaces in background is blocked!")
                // Throwing the same checked exception that NetworkInterface.getNetworkInterfaces
                // declares lets callers keep their existing error handling.
                throw SocketException("No network interfaces configured")
            }
            return NetworkInterface.getNetworkInterfaces()
        }

    }
}
