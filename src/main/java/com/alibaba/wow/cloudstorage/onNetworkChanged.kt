/*
 * Reacts to network changes by pausing or restarting cloud backup. When the checker reports no
 * network and the UI state is preparing, in progress or error, it sets isBackingUp and cancels all
 * uploads on the main thread. When the network comes back, isBackingUp is set and isStarting is
 * clear, a canceled or error state triggers startBackUp with lastRefreshTime, and the flag is then
 * cleared.
 */
package com.alibaba.wow.cloudstorage

import com.alibaba.wow.cloudstorage.data.UploadUIState
import com.alibaba.wow.cloudstorage.utils.NetworkManager
import com.alibaba.wow.cloudstorage.utils.UploadEnvChecker
import com.alibaba.wow.cloudstorage.utils.WowLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun CloudStorageManager.onNetworkChanged(
    lastNetWork: NetworkManager.NetWorkType,
    currentNetworkType: NetworkManager.NetWorkType,
) {
    val isNetworkAvailable = UploadEnvChecker.checkNetworkAvailableWhenNetWorkChanged(lastNetWork, currentNetworkType)
    val uiState = uploadUIState.uiState
    WowLog.d(
        "CloudStorageManager",
        "onNetworkChanged: isNetworkAvailable: $isNetworkAvailable isUserCancelUploader: $isStarting currentState: $uiState"
    )
    if (!isNetworkAvailable) {
        // 网络断开时暂停所有上传任务，等网络恢复后再尝试继续
        if (uiState == UploadUIState.PREPARING ||
            uiState == UploadUIState.IN_PROGRESS ||
            uiState == UploadUIState.ERROR
        ) {
            WowLog.w(
                "CloudStorageManager",
                "onNetworkChanged pause BackUp! pauseAllUploadTask, try to resume uploader when network available!"
            )
            // The flag is set before cancelling so the network-available branch can tell that this
            // stop was caused by the network.
            isBackingUp.set(true)
            withContext(Dispatchers.Main) {
                uploader?.cancelAll()
            }
        }
    } else {
        WowLog.w(
            "CloudStorageManager",
            "onNetworkChanged: isNetworkAvailable: $isNetworkAvailable shouldResumeUploader: $isBackingUp isUserCancelUploader: $isStarting currentState: $uiState"
        )
        // 网络可用时，只有在之前是因为网络中断了但是没取消云空间备份才重启上传
        if (isBackingUp.get() && !isStarting.get()) {
            if (uploadUIState.uiState == UploadUIState.CANCELED ||
                uploadUIState.uiState == UploadUIState.ERROR
            ) {
                WowLog.i(
                    "CloudStorageManager",
                    "onNetworkChanged: isNetworkAvailable: $isNetworkAvailable  shouldResumeUploader: $isBackingUp startBackUp again!"
                )
                startBackUp(lastRefreshTime)
                // Clearing the flag after the restart stops later network events from starting the
                // backup a second time.
                isBackingUp.set(false)
            }
        }
    }
}
