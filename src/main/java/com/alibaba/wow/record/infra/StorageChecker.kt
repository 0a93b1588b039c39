/*
 * Decides whether the current user's record directory has enough free space by comparing the
 * system service's available-space figure for that path with a fixed 500 MB floor. isAvailable and
 * getFreeBytes both resolve the directory afresh on each call, so a missing uid reads as
 * unavailable or as zero free bytes.
 */
package com.alibaba.wow.record.infra

import com.alibaba.wow.oneservice.core.ProtocolManager
import com.alibaba.wow.oneservice.protocol.system.WowSystemServiceProtocol
import com.alibaba.wow.record.R
import com.alibaba.wow.record.domain.guard.IStorageChecker
import com.taobao.tao.log.TLog

/**
 * 录音存储容量校验器，实现 IStorageChecker，聚合存储/可用空间判断
 */
class StorageChecker : IStorageChecker {

    override val isAvailable: Boolean
        get() {
            val file = RecordPaths.getUidRecordDir(RecordUtils.currentUid)
            // No uid or no external storage means no path, so recording is reported unavailable.
            val path = file?.absolutePath ?: return false
            val service =
                ProtocolManager.getProtocolProxy(WowSystemServiceProtocol::class.java) as WowSystemServiceProtocol
            val remainingSpaceBytes = service.getAvailableStorageSpace(path)
            val remainingSpaceMB = remainingSpaceBytes / 1024 / 1024
            TLog.logi(TAG, "StorageChecker", "剩余可用空间: $remainingSpaceMB MB")
            // The comparison is in bytes, not the rounded MB figure: 524287999 bytes logs 499 MB
            // and fails.
            if (remainingSpaceBytes < MINIMUM_SPACES_LEFT) {
                return false
            }
            return true
        }

    // 存储空间不足提示文案
    override fun getStatusMessage(): String {
        return RecordUtils.getAppString(R.string.record_phone_storage_low)
    }

    // 最低剩余空间（常量）
    override fun getTotalBytes(): Long = MINIMUM_SPACES_LEFT

    // 存储空间不足提示文案
    override fun getErrorMessage(): String {
        return RecordUtils.getAppString(R.string.record_phone_storage_low)
    }

    override fun getFreeBytes(): Long {
        val file = RecordPaths.getUidRecordDir(RecordUtils.currentUid)
        val path = file?.absolutePath ?: return 0L
        val service =
            ProtocolManager.getProtocolProxy(WowSystemServiceProtocol::class.java) as WowSystemServiceProtocol
        return service.getAvailableStorageSpace(path)
    }

    override fun getStorageDirectory(): String {
        return RecordUtils.getAppString(R.string.record_phone_storage_low)
    }

    companion object {
        private const val TAG = "AIRecord"

        // 至少空余 500 MB
        private const val MINIMUM_SPACES_LEFT = 500 * 1024 * 1024L
    }
}
