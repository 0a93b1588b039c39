/*
 * Reports network type and availability, asking the host's special-need interface when
 * QQMusicConfigNew says the process is sandboxed and ApnManager otherwise. When the host interface
 * is absent, or the sandboxed path throws and is logged, each method falls back to the ApnManager
 * answer.
 */
package com.tencent.qqmusicsdk.network

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew

object NetworkChecker {
    private const val TAG = "NetworkChecker"
    @JvmStatic
    fun getNetworkType(): Int {
        if (QQMusicConfigNew.isSandboxed()) {
            try {
                // 1020 when the host reports a network, 1000 when it reports none
                return QQPlayerServiceNew.getSpecialNeedInterface()?.isNetworkAvailable()?.let {
                    if (it) 1020 else 1000
                } ?: ApnManager.getApnType()
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/network/NetworkChecker", "getNetWorkType")
                MLog.error(TAG, "getNetWorkType err: ${e.message}")
            }
        }
        return ApnManager.getApnType()
    }

    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        if (QQMusicConfigNew.isSandboxed()) {
            try {
                // A null interface falls back to ApnManager.isConnected(), but a host answer of
                // false is returned as is and not checked against the APN state.
                return QQPlayerServiceNew.getSpecialNeedInterface()?.isNetworkAvailable() ?: kotlin.run {
                    ApnManager.isConnected()
                }
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/network/NetworkChecker", "isNetworkAvailable")
                MLog.error(TAG, "isNetworkAvailable err: ${e.message}")
            }
        }
        return ApnManager.isConnected()
    }
}
