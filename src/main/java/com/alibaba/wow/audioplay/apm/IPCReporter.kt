/*
 * Sends IPC trace events for process, connect, auth, play and AGUI play outcomes through
 * AudioPlayUtils.reportTrace. Each event has a fixed name and a small result map, with success
 * sent as 0 and failure as 1.
 */
package com.alibaba.wow.audioplay.apm

import com.alibaba.wow.audioplay.data.MusicType
import com.alibaba.wow.audioplay.util.AudioPlayUtils
import com.alibaba.wow.baseutil.app.AppUtils
import com.alibaba.wow.baseutil.app.WowApp
import kotlin.math.abs

class IPCReporter {
    // 成功为0，失败为1
    private fun Boolean.toResultCode(): Int {
        return if (this) 0 else 1
    }

    /**
     * Also sends whether the app is in the foreground at report time, along with the caller's
     * reason code.
     */
    fun reportProcess(
        success: Boolean,
        reason: Int,
    ) = AudioPlayUtils.reportTrace(
        "Ipc.QM.Process", mapOf(
            "result" to success.toResultCode(),
            "foreground" to !AppUtils.isAppBackground(WowApp.getApplication()),
            "reason" to reason
        )
    )

    fun reportConnect(success: Boolean) =
        AudioPlayUtils.reportTrace("Ipc.QM.Connect", mapOf("result" to success.toResultCode()))

    /**
     * Reports the magnitude of the auth value, so -3 and 3 both send result 3.
     */
    fun reportAuth(authValue: Int) =
        AudioPlayUtils.reportTrace("Ipc.QM.Auth", mapOf("result" to abs(authValue)))


    /**
     * The music type is sent by its enum name.
     */
    fun reportGmaPlay(
        success: Boolean,
        type: MusicType,
    ) =
        AudioPlayUtils.reportTrace(
            "Ipc.QM.GMA.Play", mapOf(
                "result" to success.toResultCode(),
                "type" to type.name
            )
        )


    fun reportAguiPlay(success: Boolean) =
        AudioPlayUtils.reportTrace("Ipc.QM.AGUI.Play", mapOf("result" to success.toResultCode()))
}
