/*
 * Singleton that merges incoming RemoteFileTransferData into one cached transferData and forwards
 * that merged object to Flutter or the main tab. Each dispatch method first runs
 * applyTransferData, then logs and notifies with the cache rather than the argument, so receivers
 * see fields accumulated over earlier events. The manager also reaches this cache to clear it and
 * to read or delete thumbnail names.
 */
package com.alibaba.wow.filetransfer

import android.text.TextUtils
import com.alibaba.wow.filetransfer.data.RemoteFileTransferData
import com.alibaba.wow.filetransfer.data.TransferState
import com.alibaba.wow.filetransfer.utils.FlutterNotifier
import com.alibaba.wow.filetransfer.utils.MainTabEventType
import com.alibaba.wow.filetransfer.utils.MainTabNotifier
import com.alibaba.wow.filetransfer.utils.WowLog

/**
 * 统一分发 RemoteFileTransferData 数据到 flutter 和主 Tab
 *
 */
class TransferStateDispatcher private constructor() {
    companion object {
        private const val TAG = "TransferStateDispatcher"

        /**
         * A SYNCHRONIZED lazy creates the single instance once even when first touched from
         * several threads.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TransferStateDispatcher() }
        val instance: TransferStateDispatcher by instanceLazy


    }

    /**
     * transferData的存储结构
     */
    var transferData: RemoteFileTransferData = RemoteFileTransferData(
        "", TransferState.TRANSFER_IDLE.value, "", 0, 0, 0
    )
        private set

    /**
     * Merge rules: IDLE input changes nothing; otherwise state, error code and error message
     * overwrite, while device, directory and counts overwrite only when the new value is non-empty
     * or positive, and non-empty thumbnail names go to addThumbnailFileNameList. Example: cached
     * total 10, incoming IN_PROGRESS with total 0 and imported 3 keeps total 10 and sets imported
     * 3; an incoming CANCEL then resets both to 0.
     */
    private fun applyTransferData(data: RemoteFileTransferData) {
        if (data.transferState != TransferState.TRANSFER_IDLE.value) {
            transferData.transferState = data.transferState
            if (!TextUtils.isEmpty(data.currentDevice)) {
                transferData.currentDevice = data.currentDevice
            }
            // 仅在感知/传输中/完成/错误状态下更新文件计数，其余状态清零
            if (data.transferState == TransferState.TRANSFER_AWARE.value || data.transferState == TransferState.TRANSFER_IN_PROGRESS.value || data.transferState == TransferState.TRANSFER_COMPLETED.value || data.transferState == TransferState.TRANSFER_ERROR.value) {
                if (data.totalFileCount > 0) {
                    transferData.totalFileCount = data.totalFileCount
                }
                if (data.importedFileCount > 0) {
                    transferData.importedFileCount = data.importedFileCount
                }
            } else {
                transferData.totalFileCount = 0
                transferData.importedFileCount = 0
            }
            if (data.fileDir?.isNotEmpty() == true) {
                transferData.fileDir = data.fileDir
            }
            if (data.thumbnailNameList.isNotEmpty()) {
                transferData.addThumbnailFileNameList(
                    data.thumbnailNameList,
                    "TransferStateDispatcher#attachData"
                )
            }
            transferData.errorCode = data.errorCode
            transferData.errorMessage = data.errorMessage
        }
    }

    fun clearDispatchCache(reason: String) {
        WowLog.d(TAG, "clearDispatchCacheData reason:$reason transferData: $transferData")
        transferData.clearData(reason)
    }

    fun getThumbnailNameList(): List<String> {
        return transferData.getThumbnailNameList_2()
    }

    fun deleteThumbnailCache(thumbnailName: String) {
        transferData.deleteThumbnailCache(thumbnailName, "TransferStateDispatcher#deleteThumbnailCache")
    }

    fun dispatchToFlutter(data: RemoteFileTransferData) {
        applyTransferData(data)
        WowLog.d(TAG, "dispatchToFlutter data: $data  transferData: $transferData")
        FlutterNotifier.instance.notifyFlutter(transferData)
    }

    fun dispatchToMainTab(eventType: MainTabEventType, data: RemoteFileTransferData, delayTime: Long) {
        applyTransferData(data)
        WowLog.d(TAG, "dispatchToMainTab eventType: $eventType  transferData: $transferData")
        MainTabNotifier.notifyMainTab(eventType, transferData, delayTime)
    }
}
