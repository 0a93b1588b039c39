/*
 * Waits, then publishes a new upload UI state. The state is sent to Flutter, tracked only when it
 * differs from the stored one, and stored on the manager. Terminal states end network and battery
 * monitoring.
 */
package com.alibaba.wow.cloudstorage

import com.alibaba.wow.cloudstorage.bridge.FlutterBridge
import com.alibaba.wow.cloudstorage.data.UploadUIState
import com.alibaba.wow.cloudstorage.data.UploadUIStateData
import com.alibaba.wow.cloudstorage.utils.NetworkManager
import com.alibaba.wow.cloudstorage.utils.TrackUtils
import com.alibaba.wow.cloudstorage.utils.WowLog
import kotlinx.coroutines.delay

internal suspend fun refreshUploadUIStateAfterDelay(delayTimeMs: Long, uiStateData: UploadUIStateData, manager: CloudStorageManager, desc: String) {
    // If the coroutine is cancelled during the delay, nothing is sent, tracked or stored.
    delay(delayTimeMs)
    FlutterBridge.instance.sendUploadUIState(uiStateData)
    // This comparison runs before uploadUIState is assigned, so tracking fires only on a change.
    if (uiStateData.uiState != manager.getUploadUIStateOf().uiState) {
        TrackUtils.trackUploadLifeCycle(uiStateData, desc)
    }
    manager.uploadUIState = uiStateData
    // && binds tighter than ||, so COMPLETED always stops monitoring. CANCELED stops it only when
    // the starting flag is true: CANCELED with the flag false keeps monitoring.
    if (uiStateData.uiState == UploadUIState.COMPLETED || uiStateData.uiState == UploadUIState.CANCELED && manager.getIsStartingOf().get()) {
        WowLog.w("CloudStorageManager","refreshUploadUIState: stop monitoring, uiStateData: $uiStateData isUserCancelUploader: ${manager.getIsStartingOf().get()}")
        NetworkManager.stopMonitoring()
        manager.stopMonitorBatteryStateChange()
    }

}
