/*
 * Supplies the WiFi view model by handing every call to SharedViewModelManager, so callers get
 * whatever that manager returns.
 */
package com.alibaba.wow.broadcast.activity

import com.alibaba.wow.broadcast.viewmodel.BroadcastWiFiViewModel
import com.alibaba.wow.broadcast.viewmodel.SharedViewModelManager

object BroadcastWiFiViewModelProvider : () -> BroadcastWiFiViewModel {
    override operator fun invoke(): BroadcastWiFiViewModel {
        return SharedViewModelManager.getWiFiViewModel()
    }
}
