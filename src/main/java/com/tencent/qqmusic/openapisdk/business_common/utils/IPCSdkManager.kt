/*
 * Holds the IPC-player flag and the user ids reported by the SDK and the APK, reloading the flag,
 * SDK uin and not-supported flag from SimpleMMKV on first use. isSameUser compares these. Of them,
 * only the SDK uin and the not-supported flag are written back here.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusiccommon.SimpleMMKV

object IPCSdkManager {
    private const val TAG = "IPCSdkManager"
    private var useIpcPlayer = false
    private var apkVersion = 0
    private var apkUin = ""
    private var sdkUin = ""
    private var notSupportUin = true

    fun setApkVersion(apkVersion: Int) {
        this.apkVersion = apkVersion
    }
    init {
        refreshIpcState()
    }

    private fun refreshIpcState() {
        useIpcPlayer = SimpleMMKV.mmkv.getBoolean("KEY_USE_IPC_PLAYER", useIpcPlayer)
        sdkUin = SimpleMMKV.mmkv.getString("KEY_USER_SDK_UIN", "") ?: ""
        notSupportUin = SimpleMMKV.mmkv.getBoolean("KEY_USER_APK_UIN_NOT_SUPPORT", true)
        MLog.info(TAG, "refreshIPCState $useIpcPlayer, uin:$sdkUin, notSupportUin:$notSupportUin")
    }

    /**
     * Changes only the flag, without setUseIpc's early return or its initIpcMode call.
     */
    internal fun setUseIpcState(state: Boolean) {
        useIpcPlayer = state
    }

    fun getApkVersion(): Int {
        return apkVersion
    }

    fun isUseIpc(): Boolean {
        return useIpcPlayer
    }

    /**
     * Example: notSupportUin true, its default, makes this true whatever the uins are; after
     * setApkUin("1") with sdkUin "2" it is false.
     */
    fun isSameUser(): Boolean {
        val result = apkUin == sdkUin || notSupportUin
        MLog.debug(TAG, "isSameUser:$result")
        return result
    }

    @Throws(NoImplFoundException::class)
    fun setUseIpc(useIpc: Boolean) {
        if (useIpcPlayer == useIpc) {
            return
        }
        // The flag is set before initIpcMode, so if that call throws NoImplFoundException,
        // isUseIpc already reports true.
        useIpcPlayer = useIpc
        if (useIpc) {
            Global.playerModuleApi.initIpcMode()
        }
        MLog.info(TAG, "openUseIpc useIpc:$useIpc")
    }

    fun setApkUin(uin: String) {
        apkUin = uin
        val mmkv = SimpleMMKV.mmkv
        // Both the stored flag and the in-memory notSupportUin change here, because
        // refreshIpcState runs only from init.
        notSupportUin = false
        mmkv.putBoolean("KEY_USER_APK_UIN_NOT_SUPPORT", false)
        MLog.info(TAG, "setApkUin:$uin")
    }

    fun setSdkUin(uin: String) {
        sdkUin = uin
        val mmkv = SimpleMMKV.mmkv
        mmkv.putString("KEY_USER_SDK_UIN", uin)
    }

    fun setNotSupportUin(notSupport: Boolean) {
        notSupportUin = notSupport
        val mmkv = SimpleMMKV.mmkv
        mmkv.putBoolean("KEY_USER_APK_UIN_NOT_SUPPORT", notSupport)
        MLog.info(TAG, "setNotSupportUin:$notSupport")
    }
}
