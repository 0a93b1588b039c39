/*
 * Holds the state of a remote file transfer as an object mapped to JSON by fastjson2: the paired
 * device, transfer state, file directory, file counts, error details and a bounded set of
 * thumbnail names. Each method that reads or changes the thumbnail set is synchronized on the
 * instance, and so is clearData, so concurrent callers take turns. The add methods return this
 * same instance, so calls can be chained.
 */
package com.alibaba.wow.filetransfer.data

import androidx.annotation.Keep
import com.alibaba.fastjson2.annotation.JSONField
import com.alibaba.wow.filetransfer.utils.WowLog
import java.util.TreeSet

@Keep
data class RemoteFileTransferData(
    /**
     *当前配对的设备名
     */
    @JSONField(name = "currentDevice")
    var currentDevice: String?,

    /**
     *导入状态，取值见 [TransferState]
     */
    @JSONField(name = "transferState")
    var transferState: Int,

    /**
     *文件路径
     * [fileDir]   文件根目录
     */
    @JSONField(name = "fileDir")
    var fileDir: String?,

    /**
     *当前导入的所有文件总数
     */
    @JSONField(name = "totalFileCount")
    var totalFileCount: Int = 0,

    /**
     *目前已经导入成功的文件数
     */
    @JSONField(name = "importedFileCount")
    var importedFileCount: Int = 0,

    /**
     *错误码
     */
    @JSONField(name = "errorCode")
    var errorCode: Int = 0,

    /**
     *错误信息
     */
    @JSONField(name = "errorMessage")
    var errorMessage: String = "",

    /**
     * 缩略图文件名，按文件名前17个字符倒序排列
     * 外部谨慎使用!!!
     */
    @JSONField(name = "thumbnailNameList")
    var thumbnailNameList: TreeSet<String> = TreeSet { o1, o2 ->
        (o2?.substring(0, 17) ?: "").compareTo(o1?.substring(0, 17) ?: "")
    }
) {


    /**
     * 更新缩略图，最大添加三个，多了删除最旧的，采用TreeSet,去重，并按时间倒序
     */
    @Synchronized
    fun addThumbnailFileName(
        thumbnailFileName: String, reason: String
    ): RemoteFileTransferData {
        // Membership is checked through the set's comparator, so a name whose first 17 characters
        // match a stored name counts as present and is not added.
        if (thumbnailNameList.contains(thumbnailFileName)) {
            WowLog.d(TAG, "addNewThumbnailFileName [$reason] : $thumbnailFileName already exist , just return")
            return this
        }
        WowLog.d(TAG, "addNewThumbnailFileName [$reason] start: $thumbnailFileName " +
                "count:${thumbnailNameList.size} thumbnailNameList: $thumbnailNameList")
        thumbnailNameList.add(thumbnailFileName)
        // The comparator sorts prefixes in reverse, so last() holds the smallest 17-character
        // prefix. For example, with prefixes B, C and D stored, adding A leaves A last and A is
        // removed at once, while adding E drops B.
        while (thumbnailNameList.size > MAX_THUMBNAIL_NUMBER) {
            thumbnailNameList.remove(thumbnailNameList.last())
        }
        WowLog.d(TAG, "addNewThumbnailFileName [$reason] end: $thumbnailFileName , " +
                "count:${thumbnailNameList.size} thumbnailNameList: $thumbnailNameList")
        return this
    }

    @Synchronized
    fun addThumbnailFileNameList(
        thumbnailFileNameList: TreeSet<String>?, reason: String
    ): RemoteFileTransferData {
        if (thumbnailFileNameList == null || thumbnailFileNameList.isEmpty()) {
            WowLog.d(TAG,
                "addThumbnailFileNameList [$reason] thumbnailFileNameList is null or empty, just return")
            return this
        }
        // Each name goes through addThumbnailFileName, so duplicate checks and the limit of three
        // apply to every item. The instance lock is reentrant, so the nested synchronized call
        // does not block.
        thumbnailFileNameList.forEach {
            this.addThumbnailFileName(thumbnailFileName=it, reason)
        }
        return this
    }

    @Synchronized
    fun getThumbnailNameList_2(): List<String> {
        // toList builds a new list, so callers can iterate over this snapshot after the lock is
        // released.
        return this.thumbnailNameList.toList()
    }

    @Synchronized
    fun clearData(reason: String) {
        WowLog.i(TAG, "clearData!!! reason: $reason")
        this.currentDevice = null
        this.transferState = TransferState.TRANSFER_IDLE.value
        this.fileDir = null
        this.totalFileCount = 0
        this.importedFileCount = 0
        this.errorCode = 0
        this.thumbnailNameList.clear()
    }

    @Synchronized
    fun clearThumbnailNameList(reason: String) {
        WowLog.d(TAG, "clearThumbnailNameList [$reason] start thumbnailNameList: $thumbnailNameList")
        this.thumbnailNameList.clear()
    }

    @Synchronized
    fun deleteThumbnailCache(thumbnailFileName: String, reason: String) {
        WowLog.d(TAG, "deleteThumbnailCache [$reason] start " +
                "thumbnailFileName: $thumbnailFileName thumbnailNameList: $thumbnailNameList")
        //至少保留一个
        if (thumbnailNameList.size <= 1) {
            // When zero or one names are stored, the method returns without removing anything,
            // even if the given name matches.
            return
        }
        // The match for removal goes through the comparator, so it removes the entry that shares
        // the first 17 characters.
        thumbnailNameList.remove(thumbnailFileName)
        WowLog.d(TAG, "deleteThumbnailCache [$reason] end thumbnailNameList: $thumbnailNameList")

    }

    companion object {

        private const val TAG = "RemoteFileTransferData"

        /**
         * This limit is enforced by the trimming loop in addThumbnailFileName.
         */
        private const val MAX_THUMBNAIL_NUMBER = 3

    }
}
