/*
 * Turns a P2P configuration JSON string into an on/off decision for the player's P2P controller.
 * update parses the string and derives a small number from androidId2. Only a device whose number
 * matches a configured tail number has the data stored and passed to updateConfig; any other
 * device gets P2P switched off. updateConfig forwards sections to the player's P2P configuration
 * and folds the disable lists, the play strategy and the low-memory flag into one switch, which is
 * applied and saved in preferences.
 */
package com.tencent.qqmusic.qplayer.core.p2p

import android.os.Build
import com.google.gson.Gson
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusic.qplayer.qqmusiccommon.ConfigPreferences
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

object P2PConfig {

    private const val TAG = "P2PConfig"

    /**
     * Last string given to update; it is stored before parsing, so the same string is ignored
     * later even if its parse failed.
     */
    @Volatile
    private var curConfigStr: String? = null

    @Volatile
    private var configData: P2PConfigData? = null

    /**
     * Runs only after update has stored a matching parse; the second configure argument is always
     * empty, and the holiday section is passed as null when absent.
     */
    private fun updateConfig() {
        configData?.let {
            com.tencent.qqmusicsdk.player.playermanager.p2p.P2PConfig.configure(
                it.config4Application.toString(),
                "",
                it.config4Holiday?.toString()
            )
        }


        // 在禁用列表里
        val isDisabled = configData?.disableP2PAppIdList?.contains(Global.opiAppId) ?: false

        configData?.apply {
            disableP2PChannelList?.forEach {
                QLog.d(TAG, "disableP2PChannel = $it")
            }
            disableP2PApiLevelList?.forEach {
                QLog.d(TAG, "disableP2PApiLevel = $it")
            }
        }

        val channelDisabled = configData?.disableP2PChannelList?.contains(Global.partnerName) ?: false
        val systemApiLevel = Build.VERSION.SDK_INT
        QLog.d(TAG, "systemApiLevel = $systemApiLevel")
        // The API level is compared as text, so a list entry "29" disables P2P on API 29.
        val apiLevelDisabled = configData?.disableP2PApiLevelList?.contains(systemApiLevel.toString()) ?: false
        val lowMemoryDisabled = Global.deviceConfigInfo.lowMemoryMode

        // Every condition must hold; a missing strategy or useP2P counts as off.
        val isP2POpen = !isDisabled
                &&
                (configData?.simplePlayStrategy?.useP2P ?: false)
                &&
                !channelDisabled
                &&
                !apiLevelDisabled
                &&
                !lowMemoryDisabled

        QLog.e(
            TAG,
            "updateConfig, appid " +
                    Global.opiAppId +
                    " is disabled: $isDisabled, isP2POpen: $isP2POpen, channelDisabled = $channelDisabled, apiLevelDisabled = $apiLevelDisabled, lowMemoryDisabled = $lowMemoryDisabled"
        )

        updateP2PSwitch(isP2POpen)

        ConfigPreferences.getInstance().isOpenP2P = isP2POpen
    }

    private fun updateP2PSwitch(state: Boolean) {
        com.tencent.qqmusicsdk.player.playermanager.p2p.P2PConfig.setControllerEnabled(state)
    }

    fun update(json: String?) {
        if (json.isNullOrEmpty()) {
            return
        }

        if (curConfigStr == json) return

        curConfigStr = json

        val data = try {
            Gson().fromJson(json, P2PConfigData::class.java)
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/p2p/P2PConfig", "update")
            null
        }

        QLog.d(TAG, "[update] configData: $data")

        // The last element of androidId2 is parsed as base 16, so a single hex character gives "0"
        // to "15" ('b' becomes "11"); empty or unparsable input leaves final empty, which matches
        // no tail number.
        val androidId2 = DeviceInfoManager.androidId2
        val uid = androidId2.lastOrNull()?.toString()
        var final = ""
        if (!uid.isNullOrEmpty()) {
            try {
                final = uid.toInt(16).toString()
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/p2p/P2PConfig", "update")
            }
        }
        QLog.e(TAG, "update(), uid: $uid, final: $final")

        if (data?.match(final) == true) {
            configData = data
            this.updateConfig()
        } else {
            // A failed parse or a non-matching device forces P2P off, whatever state was set
            // before.
            updateP2PSwitch(false)
            ConfigPreferences.getInstance().isOpenP2P = false
        }
    }

}
