/*
 * Handles the response of a volume-setting query. When statusCode is 0 and data.result is not
 * "true", it updates volume sync, shows the sync dialog and posts a reload message that carries
 * the volume. Every other outcome, including an exception, records the volume through
 * updateVolumeSyncState.
 */
package com.alibaba.wow.wowmaintab.ui

import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.oneservice.protocol.proto.WowServiceCallback
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse
import com.alibaba.wow.wowmaintab.utils.HomeLog
import com.alibaba.wow.wowmaintab.view.VolumeSyncSettingDialog

internal class VolumeSetCallback(
    private val fragment: HomeMainTabFragment,
    private val volume: Int,
) : WowServiceCallback {
    override fun onResponse(response: WowServiceResponse) {
        val result: JSONObject? = response.result
        try {
            // A null result throws at the !! operator and falls to the catch. getIntValue returns
            // 0 for a missing key, so an absent statusCode counts as success.
            val statusCode = result!!.getIntValue("statusCode")
            val data = result.getJSONObject("data")
            HomeLog.a(
                "HomeMainTabFragment",
                "get volume has already set result: $result，data = $data"
            )
            if (statusCode == 0) {
                // A null data object takes this branch too. Only the exact string "true" skips it.
                if (data == null || data.getString("result") != "true") {
                    fragment.updateVolumeSync()
                    VolumeSyncSettingDialog.show(fragment.activity)
                    fragment.peekHandler()?.apply {
                        // arg1 carries the volume to the reload handler.
                        obtainMessage(HomeMainTabFragment.MSG_RELOAD_VIEW)?.let { message ->
                            message.arg1 = volume
                            // The reload is delayed by 600 ms after the dialog is shown.
                            fragment.peekHandler()?.sendMessageDelayed(message, 600)
                        }
                    }
                } else {
                    fragment.updateVolumeSyncState(volume)
                }
            } else {
                fragment.updateVolumeSyncState(volume)
            }
        } catch (e: Exception) {
            HomeLog.a("HomeMainTabFragment", "get volume has already set error: $e")
            fragment.updateVolumeSyncState(volume)
        }
    }
}
