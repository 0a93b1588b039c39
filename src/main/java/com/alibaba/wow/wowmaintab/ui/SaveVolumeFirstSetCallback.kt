/*
 * Logs the result of saving the first volume setting and takes no other action, whatever the
 * response holds.
 */
package com.alibaba.wow.wowmaintab.ui

import com.alibaba.wow.oneservice.protocol.proto.WowServiceCallback
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse
import com.alibaba.wow.wowmaintab.utils.HomeLog

internal class SaveVolumeFirstSetCallback : WowServiceCallback {
    override fun onResponse(response: WowServiceResponse) {
        HomeLog.a(
            "HomeMainTabFragment",
            "save volume has already set result: ${response.result}"
        )
    }
}
